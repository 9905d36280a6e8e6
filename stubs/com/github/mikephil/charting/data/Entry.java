/*
 * Stand-in for the MPAndroidChart library, which is not served here: only the members the app
 * calls, holding what they are given; ScatterChart draws its points, limit lines, axis labels and
 * legend simply, scaled to its size.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float mX;
    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
