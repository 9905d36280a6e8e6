/*
 * A GridView that measures to the full height of all its rows rather than to a bounded height it
 * would scroll within.
 */
package com.ralrovex.android.nissan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class CustomCalendarGridView extends GridView {
    public CustomCalendarGridView(Context context) {
        super(context);
    }

    public CustomCalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MEASURED_SIZE_MASK with AT_MOST offers the largest height a measure spec can carry, so
        // the grid measures every row instead of fitting its parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = getLayoutParams();
        // Writes the measured height back into the layout params so later layout passes use it;
        // getLayoutParams must not return null here.
        params.height = getMeasuredHeight();
    }
}
