/*
 * Stand-in for the MPAndroidChart library, which is not served here: only the members the app
 * calls, holding what they are given; ScatterChart draws its points, limit lines, axis labels and
 * legend simply, scaled to its size.
 */
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Names an axis value by the label at its rounded index; values outside the labels get "".
 */
public class IndexAxisValueFormatter {

    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    public String getFormattedValue(float value) {
        // 2.6 names label 3 here; MPAndroidChart gives "" when round and cast differ.
        int index = Math.round(value);
        return index >= 0 && index < mValues.size() ? mValues.get(index) : "";
    }
}
