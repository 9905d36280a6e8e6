/*
 * Defines two steps that reuse the step_1 and step_2 titles and the chart_1 and chart_2 layouts,
 * matching the first two entries of DrivingRecordsChartEnum.
 */
package com.ralrovex.android.nissan.Objects;

import com.ralrovex.android.nissan.R;

public enum EcoForestChartEnum {

    step_1(R.string.step_1, R.layout.chart_1),
    step_2(R.string.step_2, R.layout.chart_2);

    private int mTitleResId;
    private int mLayoutResId;

    EcoForestChartEnum(int mTitleResId, int mLayoutResId) {
        this.mTitleResId = mTitleResId;
        this.mLayoutResId = mLayoutResId;
    }

    public int getmLayoutResId() {
        return mLayoutResId;
    }

    public int getmTitleResId() {
        return mTitleResId;
    }

    /**
     * Mutates a shared constant, so the change is visible everywhere that constant is used.
     */
    public void setmLayoutResId(int mLayoutResId) {
        this.mLayoutResId = mLayoutResId;
    }

    public void setmTitleResId(int mTitleResId) {
        this.mTitleResId = mTitleResId;
    }
}
