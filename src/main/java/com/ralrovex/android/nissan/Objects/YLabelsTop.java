/*
 * Mutable pair of int tops with plain getters and setters that store any value as given. Because
 * the fields are ints, a caller must round or truncate fractional maxima before setting them.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * Tops of the two Y axes of the driving records chart: the largest distance and the largest
 * time among the plotted values, as whole numbers. Both are 0 until set.
 */
public class YLabelsTop {

    private int distance;
    private int time;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
