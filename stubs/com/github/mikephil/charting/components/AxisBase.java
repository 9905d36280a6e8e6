/*
 * Stand-in for the MPAndroidChart library, which is not served here: only the members the app
 * calls, holding what they are given; ScatterChart draws its points, limit lines, axis labels and
 * legend simply, scaled to its size.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private float mAxisMinimum = Float.NaN;
    private float mAxisMaximum = Float.NaN;
    private int mLabelCount = 6;
    private float mGranularity;
    private boolean mDrawGridLines = true;
    private IndexAxisValueFormatter mValueFormatter;

    public void addLimitLine(LimitLine limitLine) {
        mLimitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    /**
     * NaN while not set; the chart then uses the data range.
     */
    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setLabelCount(int count) {
        // This stub stores any count as given, where MPAndroidChart clamps it to between 2 and 25.
        mLabelCount = count;
    }

    /**
     * The smallest step between two labels; 0 for none.
     */
    public float getGranularity() {
        return mGranularity;
    }

    /**
     * Setting granularity here only stores the step; MPAndroidChart also turns granularity on.
     */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    /**
     * null while not set; labels then show the value itself.
     */
    public IndexAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }
}
