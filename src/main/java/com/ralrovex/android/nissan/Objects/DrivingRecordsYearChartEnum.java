/*
 * Uses the same step titles as DrivingRecordsChartEnum but pairs them with the yearly_chart
 * layouts, so steps 1 to 4 map to yearly_chart_1 to yearly_chart_4.
 */
package com.ralrovex.android.nissan.Objects;

import com.ralrovex.android.nissan.R;

public enum DrivingRecordsYearChartEnum {

    step_1(R.string.step_1, R.layout.yearly_chart_1),
    step_2(R.string.step_2, R.layout.yearly_chart_2),
    step_3(R.string.step_3, R.layout.yearly_chart_3),
    step_4(R.string.step_4, R.layout.yearly_chart_4);

    private int mTitleResId;
    private int mLayoutResId;

    DrivingRecordsYearChartEnum(int mTitleResId, int mLayoutResId) {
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
     * Enum constants are single shared instances, so calling a setter alters the resource id for
     * every caller until the process ends.
     */
    public void setmLayoutResId(int mLayoutResId) {
        this.mLayoutResId = mLayoutResId;
    }

    public void setmTitleResId(int mTitleResId) {
        this.mTitleResId = mTitleResId;
    }
}
