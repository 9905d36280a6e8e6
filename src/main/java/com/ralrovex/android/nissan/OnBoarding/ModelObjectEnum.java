package com.ralrovex.android.nissan.OnBoarding;

import com.ralrovex.android.nissan.R;

/**
* @description  This enum is used for defining the screens.
* @parameters title string resource id and layout resource id.
 */
public enum ModelObjectEnum {

    /**
     * Declaration order sets page order: ViewPagerAdapter indexes values() by pager position and
     * switches on positions 0 to 3.
     */
    step_1(R.string.step_1, R.layout.step_1),
    step_2(R.string.step_2, R.layout.step_2),
    step_3(R.string.step_3, R.layout.step_3),
    step_4(R.string.step_1, R.layout.step_4);

    private int mTitleResId;
    private int mLayoutResId;

    ModelObjectEnum(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }

}
