/*
 * Groups the four kinds of graph data for one calendar period with the date fields that label it.
 * Date, month, target month and target year are kept as strings, so any formatting or numeric
 * comparison falls to the caller. Each nested graph object is held by reference: a setter stores
 * the given instance and a getter hands back that same instance, so changes made through it show
 * up here.
 */
package com.ralrovex.android.nissan.Objects;

public class CarKarteMonthYearGraphValue {
    /**
     * Calendar date and month are stored apart from targetMonth and targetYear, and nothing here
     * keeps the two pairs consistent with each other.
     */
    private String calendarDate;
    private String calendarMonth;
    /**
     * Any of the four graph objects may be null if never set, so a caller reading one must check
     * it before use.
     */
    private CarKarteGraphInfoPowerConsumption carKarteGraphInfoPowerConsumption;
    private CarKarteGraphInfoTheNumberOfTrips carKarteGraphInfoTheNumberOfTrips;
    private CarKarteGraphInfoTravelDistanceAndElectricMileage
            carKarteGraphInfoTravelDistanceAndElectricMileage;
    private CarKarteGraphInfoTravelDistanceAndTime carKarteGraphInfoTravelDistanceAndTime;
    private String targetMonth;
    private String targetYear;

    public String getCalendarDate() {
        return calendarDate;
    }

    public String getCalendarMonth() {
        return calendarMonth;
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

    public String getTargetMonth() {
        return targetMonth;
    }

    public String getTargetYear() {
        return targetYear;
    }

    public void setCalendarDate(String calendarDate) {
        this.calendarDate = calendarDate;
    }

    public void setCalendarMonth(String calendarMonth) {
        this.calendarMonth = calendarMonth;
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

    public void setTargetMonth(String targetMonth) {
        this.targetMonth = targetMonth;
    }

    public void setTargetYear(String targetYear) {
        this.targetYear = targetYear;
    }
}
