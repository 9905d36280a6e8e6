/*
 * Holds the radius number as a double with a getter; no field keeps the unit.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * The radius of a circular boundary alert, e.g. {"value": 7.5, "unit": "MILE"}.
 */
public class Radius {

    private double value;

    public double getValue() {
        return value;
    }
}
