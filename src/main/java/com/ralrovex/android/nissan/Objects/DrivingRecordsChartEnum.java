/*
 * Maps four ordered steps, step_1 to step_4 in ordinal order, to a title string resource and a
 * chart layout resource.
 */
package com.ralrovex.android.nissan.Objects;

import com.ralrovex.android.nissan.R;

public enum DrivingRecordsChartEnum {

    step_1(R.string.step_1,R.layout.chart_1),
    step_2(R.string.step_2,R.layout.chart_2),
    step_3(R.string.step_3,R.layout.chart_3),
    step_4(R.string.step_4,R.layout.chart_4);

    private int mTitleResId;
    private int mLayoutResId;

    DrivingRecordsChartEnum(int mTitleResId, int mLayoutResId) {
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
     * The setters change state on a shared enum constant, so a new value is seen by every user of
     * that constant for the life of the process.
     */
    public void setmLayoutResId(int mLayoutResId) {
        this.mLayoutResId = mLayoutResId;
    }

    public void setmTitleResId(int mTitleResId) {
        this.mTitleResId = mTitleResId;
    }
}
