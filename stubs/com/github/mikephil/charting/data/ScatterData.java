/*
 * Stand-in for the MPAndroidChart library, which is not served here: only the members the app
 * calls, holding what they are given; ScatterChart draws its points, limit lines, axis labels and
 * legend simply, scaled to its size.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterData {

    private final List<IScatterDataSet> mDataSets;

    public ScatterData(List<IScatterDataSet> dataSets) {
        mDataSets = dataSets;
    }

    public List<IScatterDataSet> getDataSets() {
        return mDataSets;
    }

    /**
     * Applies to every data set.
     */
    public void setDrawValues(boolean enabled) {
        for (IScatterDataSet set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}
