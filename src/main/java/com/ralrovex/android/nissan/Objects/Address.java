/*
 * Getter-only holder of the address parts; nothing in the class assigns the fields, so they keep
 * null unless filled from outside.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * The street address of a boundary alert point. Unset parts are null.
 */
public class Address {

    private String street;
    private String addressLine2;
    private String city;
    private String subRegion;
    private String state;
    private String postalCode;
    private String country;

    public String getStreet() {
        return street;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getSubRegion() {
        return subRegion;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Street and city joined by ", "; a missing part shows as "null", e.g. "Main St, null".
     */
    @Override
    public String toString() {
        // Only street and city are used; the other parts never appear in this text.
        return street + ", " + city;
    }
}
