/*
 * Carries one Address, read through its getter; the class itself has no way to set that value.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * The north-east corner of a rectangular boundary alert.
 */
public class NorthEast {

    private Address address;

    public Address getAddress() {
        return address;
    }
}
