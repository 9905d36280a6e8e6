/*
 * Read-only value and unit; the value is 0 when unset.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * The valet alert radius: a value and its unit, "MILE" or "KILOMETER".
 */
public class Distance {

    private double value;
    private String unit;

    public double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
