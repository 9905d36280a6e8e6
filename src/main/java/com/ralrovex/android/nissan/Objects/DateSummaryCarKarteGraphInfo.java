/*
 * Holds one calendar date string together with four graph-info objects for that date: power
 * consumption, number of trips, travel distance with electric mileage, and travel distance with
 * time. Instances are collected in DateSummaryCarKarteGraphInfoList. Each setter stores its
 * argument and each getter returns the same reference, with no copying, checking or derived
 * values.
 */
package com.ralrovex.android.nissan.Objects;

public class DateSummaryCarKarteGraphInfo {
    /**
     * Kept as a raw string and never parsed or checked here, so callers that compare or sort dates
     * must do that themselves.
     */
    private String calendarDate;
    /**
     * Each of the four graph-info references starts null and stays null until its setter runs, so
     * readers should check for null before use.
     */
    private CarKarteGraphInfoPowerConsumption carKarteGraphInfoPowerConsumption;
    private CarKarteGraphInfoTheNumberOfTrips carKarteGraphInfoTheNumberOfTrips;
    private CarKarteGraphInfoTravelDistanceAndElectricMileage carKarteGraphInfoTravelDistanceAndElectricMileage;
    private CarKarteGraphInfoTravelDistanceAndTime carKarteGraphInfoTravelDistanceAndTime;

    public String getCalendarDate() {
        return calendarDate;
    }

    public CarKarteGraphInfoPowerConsumption getCarKarteGraphInfoPowerConsumption() {
        return carKarteGraphInfoPowerConsumption;
    }

    public CarKarteGraphInfoTheNumberOfTrips getCarKarteGraphInfoTheNumberOfTrips() {
        return carKarteGraphInfoTheNumberOfTrips;
    }

    public CarKarteGraphInfoTravelDistanceAndElectricMileage getCarKarteGraphInfoTravelDistanceAndElectricMileage() {
        return carKarteGraphInfoTravelDistanceAndElectricMileage;
    }

    public CarKarteGraphInfoTravelDistanceAndTime getCarKarteGraphInfoTravelDistanceAndTime() {
        return carKarteGraphInfoTravelDistanceAndTime;
    }

    public void setCalendarDate(String calendarDate) {
        this.calendarDate = calendarDate;
    }

    public void setCarKarteGraphInfoPowerConsumption(CarKarteGraphInfoPowerConsumption carKarteGraphInfoPowerConsumption) {
        this.carKarteGraphInfoPowerConsumption = carKarteGraphInfoPowerConsumption;
    }

    public void setCarKarteGraphInfoTheNumberOfTrips(CarKarteGraphInfoTheNumberOfTrips carKarteGraphInfoTheNumberOfTrips) {
        this.carKarteGraphInfoTheNumberOfTrips = carKarteGraphInfoTheNumberOfTrips;
    }

    public void setCarKarteGraphInfoTravelDistanceAndElectricMileage(CarKarteGraphInfoTravelDistanceAndElectricMileage carKarteGraphInfoTravelDistanceAndElectricMileage) {
        this.carKarteGraphInfoTravelDistanceAndElectricMileage = carKarteGraphInfoTravelDistanceAndElectricMileage;
    }

    public void setCarKarteGraphInfoTravelDistanceAndTime(CarKarteGraphInfoTravelDistanceAndTime carKarteGraphInfoTravelDistanceAndTime) {
        this.carKarteGraphInfoTravelDistanceAndTime = carKarteGraphInfoTravelDistanceAndTime;
    }
}
