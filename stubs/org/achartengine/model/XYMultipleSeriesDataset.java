/*
 * Stand-in for the achartengine library, which is not served here: only the members the app calls,
 * holding what they are given; GraphicalView draws the series simply (bars as rectangles, lines as
 * lines) scaled to its size.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    private final List<XYSeries> mSeries = new ArrayList<>();

    public void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public void addSeries(int index, XYSeries series) {
        mSeries.add(index, series);
    }

    public int getSeriesCount() {
        return mSeries.size();
    }

    public XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }
}
