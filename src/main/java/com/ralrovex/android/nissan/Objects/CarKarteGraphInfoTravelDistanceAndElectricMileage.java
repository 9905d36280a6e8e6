/*
 * Holds one graph point pairing travel distance with electric mileage as raw strings. Setters
 * store values without parsing or checking, so getters return null until set.
 */
package com.ralrovex.android.nissan.Objects;

public class CarKarteGraphInfoTravelDistanceAndElectricMileage {
    private String electricMileage;
    private String travelDistance;

    public String getElectricMileage() {
        return electricMileage;
    }

    public String getTravelDistance() {
        return travelDistance;
    }

    public void setElectricMileage(String electricMileage) {
        this.electricMileage = electricMileage;
    }

    public void setTravelDistance(String travelDistance) {
        this.travelDistance = travelDistance;
    }
}
