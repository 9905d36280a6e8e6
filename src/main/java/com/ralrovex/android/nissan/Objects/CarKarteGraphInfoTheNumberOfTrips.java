/*
 * Holds a number of trips as a string rather than an int, so callers must parse it and handle
 * null.
 */
package com.ralrovex.android.nissan.Objects;

public class CarKarteGraphInfoTheNumberOfTrips {

    private String numberOfTrips;

    public CarKarteGraphInfoTheNumberOfTrips()
    {}

    public String getNumberOfTrips ()
    {
        return numberOfTrips;
    }

    public void setNumberOfTrips (String numberOfTrips)
    {
        this.numberOfTrips = numberOfTrips;
    }

}
