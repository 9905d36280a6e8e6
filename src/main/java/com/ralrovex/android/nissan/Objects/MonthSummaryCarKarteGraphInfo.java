/*
 * Pairs a calendar month string with four further objects, each of its own type, exposed through
 * plain getters and setters. Each reference stays null until set. Getters return the stored
 * instance itself, so a change made to an object fetched here is seen by every holder of that same
 * reference.
 */
package com.ralrovex.android.nissan.Objects;

public class MonthSummaryCarKarteGraphInfo {
    /**
     * Stored as text with no format check.
     */
    private String calendarMonth;

    public String getCalendarMonth() {
        return calendarMonth;
    }
    public void setCalendarMonth(String calendarMonth) {
        this.calendarMonth = calendarMonth;
    }

    /**
     * Null until set, so callers should null-check before reading into it.
     */
    private CarKarteGraphInfoPowerConsumption carKarteGraphInfoPowerConsumption;

    public CarKarteGraphInfoPowerConsumption getCarKarteGraphInfoPowerConsumption() {
        return carKarteGraphInfoPowerConsumption;
    }
    public void setCarKarteGraphInfoPowerConsumption(CarKarteGraphInfoPowerConsumption carKarteGraphInfoPowerConsumption) {
        this.carKarteGraphInfoPowerConsumption = carKarteGraphInfoPowerConsumption;
    }

    /**
     * Stored by reference, as with the other three graph fields, and never copied on set or get.
     */
    private CarKarteGraphInfoTheNumberOfTrips carKarteGraphInfoTheNumberOfTrips;

    public CarKarteGraphInfoTheNumberOfTrips getCarKarteGraphInfoTheNumberOfTrips() {
        return carKarteGraphInfoTheNumberOfTrips;
    }
    public void setCarKarteGraphInfoTheNumberOfTrips(CarKarteGraphInfoTheNumberOfTrips carKarteGraphInfoTheNumberOfTrips) {
        this.carKarteGraphInfoTheNumberOfTrips = carKarteGraphInfoTheNumberOfTrips;
    }

    /**
     * Same ownership rule: the setter keeps the very object passed in.
     */
    private CarKarteGraphInfoTravelDistanceAndElectricMileage carKarteGraphInfoTravelDistanceAndElectricMileage;

    public CarKarteGraphInfoTravelDistanceAndElectricMileage getCarKarteGraphInfoTravelDistanceAndElectricMileage() {
        return carKarteGraphInfoTravelDistanceAndElectricMileage;
    }
    public void setCarKarteGraphInfoTravelDistanceAndElectricMileage(CarKarteGraphInfoTravelDistanceAndElectricMileage carKarteGraphInfoTravelDistanceAndElectricMileage) {
        this.carKarteGraphInfoTravelDistanceAndElectricMileage = carKarteGraphInfoTravelDistanceAndElectricMileage;
    }

    /**
     * The last of the four graph objects, held under the same reference rules.
     */
    private CarKarteGraphInfoTravelDistanceAndTime carKarteGraphInfoTravelDistanceAndTime;

    public CarKarteGraphInfoTravelDistanceAndTime getCarKarteGraphInfoTravelDistanceAndTime() {
        return carKarteGraphInfoTravelDistanceAndTime;
    }
    public void setCarKarteGraphInfoTravelDistanceAndTime(CarKarteGraphInfoTravelDistanceAndTime carKarteGraphInfoTravelDistanceAndTime) {
        this.carKarteGraphInfoTravelDistanceAndTime = carKarteGraphInfoTravelDistanceAndTime;
    }
}
