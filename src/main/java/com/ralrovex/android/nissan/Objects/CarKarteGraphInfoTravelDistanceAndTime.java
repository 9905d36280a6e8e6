/*
 * Pairs travel distance with travel time for one graph entry, both kept as unparsed strings. Each
 * getter returns null until its setter has run.
 */
package com.ralrovex.android.nissan.Objects;

public class CarKarteGraphInfoTravelDistanceAndTime {
    private String travelDistance;
    private String travelTime;

    public String getTravelDistance() {
        return travelDistance;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelDistance(String travelDistance) {
        this.travelDistance = travelDistance;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }
}
