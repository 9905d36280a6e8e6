/*
 * Links each of three chart steps to a title string resource and a layout resource, both integer
 * ids from R. Declaration order gives step_1 to step_3 the ordinals 0 to 2.
 */
package com.ralrovex.android.nissan.Objects;

import com.ralrovex.android.nissan.R;

public enum ChartObjectEnum {
    step_1(R.string.step_1, R.layout.chart_1),
    step_2(R.string.step_2, R.layout.chart_2),
    step_3(R.string.step_3, R.layout.chart_3);

    private int mTitleResId;
    private int mLayoutResId;

    ChartObjectEnum(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }
    
    public int getLayoutResId() {
        return mLayoutResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }
    
}
