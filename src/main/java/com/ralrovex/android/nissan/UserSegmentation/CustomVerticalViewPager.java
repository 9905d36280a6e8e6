/*
 * Extends ViewPager to page either horizontally or vertically, with the direction taken from a
 * layout attribute or set in code. In vertical mode, each touch event's X and Y are swapped,
 * scaled to the view's size, before the stock horizontal logic sees them. A page transformer then
 * cancels the horizontal slide and moves pages along Y instead.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralrovex.android.nissan.R;

/**
 * Swipes with horizontal and vertical
 */
public class CustomVerticalViewPager extends ViewPager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Holds only HORIZONTAL (0) or VERTICAL (1). The one-argument constructor fixes it to
     * HORIZONTAL.
     */
    private int mSwipeOrientation;


    public CustomVerticalViewPager(Context context) {
        super(context);
        mSwipeOrientation = HORIZONTAL;
    }

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeOrientation(context, attrs);
    }


    private void setSwipeOrientation(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomViewPager);

        // Reads the first attribute of the CustomViewPager styleable and falls back to HORIZONTAL
        // when the layout omits it.
        mSwipeOrientation = a.getInteger(0, HORIZONTAL);
        // release the TypedArray so that it can be reused.
        a.recycle();

        initSwipeMethods();
    }

    /**
     * Only VERTICAL changes anything: it installs the transformer with reversed drawing order and
     * turns off the overscroll effect. Choosing HORIZONTAL afterwards does not remove a
     * transformer already set.
     */
    private void initSwipeMethods() {
        if (mSwipeOrientation == VERTICAL) {
            setPageTransformer(true, new VerticalPageTransformer());
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    public void setSwipeOrientation(int swipeOrientation) {
        // Any other value throws IllegalStateException before the field changes.
        if (swipeOrientation == HORIZONTAL || swipeOrientation == VERTICAL) {
            mSwipeOrientation = swipeOrientation;
        } else {
            throw new IllegalStateException("Swipe Orientation can be either CustomViewPager.HORIZONTAL or " +
                    "CustomViewPager.VERTICAL");
        }

        initSwipeMethods();
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Maps between the two axes proportionally. On a 400x800 view, a touch at (100,600)
        // becomes (600/800*400, 100/400*800) = (300,200), and applying the swap again restores
        // (100,600).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mSwipeOrientation == VERTICAL) {
            float dx = ev.getX();
            float dy = ev.getY();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    Math.abs(0.0F - dx);
                    Math.abs(0.0F - dy);
                    break;
            }

            // The swap makes vertical finger motion look like horizontal drag to ViewPager's
            // detection. The second swap then undoes it, because the same event object is passed
            // on to the children.
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            // swap back so that children receive the original coordinates
            swapXY(ev);
            return intercepted;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        if (mSwipeOrientation == VERTICAL) {
            // Not swapped back, because the pager itself consumes this event.
            intercepted = super.onTouchEvent(swapXY(ev));
        } else {
            intercepted = super.onTouchEvent(ev);
        }
        return intercepted;
    }

    public class VerticalPageTransformer implements PageTransformer {

        private VerticalPageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]

                view.setAlpha(1);

                // Counteract the default swipe

                view.setTranslationX(view.getWidth() * -position);

                // set Y position to swipe in from top

                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
