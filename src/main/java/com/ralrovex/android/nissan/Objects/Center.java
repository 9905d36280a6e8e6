/*
 * Pairs a boundary centre's Address with its Coordinate; either is null when unset.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * The centre of a circular boundary alert: its address and coordinate.
 */
public class Center {

    private Address address;
    private Coordinate coordinate;

    public Address getAddress() {
        return address;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }
}
