/*
 * Nine read-only profile values; the class has no setters or constructor, so its own code never
 * assigns the fields and they keep null unless filled from outside.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * The account holder's profile from the user information response. Every value is text and may be
 * null.
 */
public class MyInformation {

    private String firstName;
    private String lastName;
    private String address;
    private String city;
    private String state;
    private String country;
    private String postalCode;
    private String phoneNumber;
    /**
     * Returned by getEmailID under the same name.
     */
    private String emailID;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmailID() {
        return emailID;
    }
}
