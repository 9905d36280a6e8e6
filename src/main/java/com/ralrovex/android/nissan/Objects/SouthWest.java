/*
 * Carries one Address, read through its getter; the class itself has no way to set that value.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * The south-west corner of a rectangular boundary alert.
 */
public class SouthWest {

    private Address address;

    public Address getAddress() {
        return address;
    }
}
