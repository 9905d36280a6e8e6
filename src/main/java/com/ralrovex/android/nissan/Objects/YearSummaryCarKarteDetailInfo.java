/*
 * Holds one year's summary figures: electric mileage, travel distance, total power consumption,
 * travel time, target year and CO2 reduction, each with a getter and setter. Every value, the year
 * included, is a String, so any sums, comparisons or unit handling happen outside this class on
 * parsed values.
 */
package com.ralrovex.android.nissan.Objects;

public class YearSummaryCarKarteDetailInfo {

    private String electricMileage;
    private String travelDistance;
    private String powerConsumptTotal;
    private String travelTime;
    /**
     * Because it is a String, two years compare character by character rather than by numeric
     * value unless they are parsed first.
     */
    private String targetYear;
    private String co2Reduction;

    public String getElectricMileage() {
        return electricMileage;
    }

    public void setElectricMileage(String electricMileage) {
        this.electricMileage = electricMileage;
    }

    public String getTravelDistance() {
        return travelDistance;
    }

    public void setTravelDistance(String travelDistance) {
        this.travelDistance = travelDistance;
    }

    public String getPowerConsumptTotal() {
        return powerConsumptTotal;
    }

    public void setPowerConsumptTotal(String powerConsumptTotal) {
        this.powerConsumptTotal = powerConsumptTotal;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public String getTargetYear() {
        return targetYear;
    }

    public void setTargetYear(String targetYear) {
        this.targetYear = targetYear;
    }

    public String getCo2Reduction() {
        return co2Reduction;
    }

    public void setCo2Reduction(String co2Reduction) {
        this.co2Reduction = co2Reduction;
    }
}
