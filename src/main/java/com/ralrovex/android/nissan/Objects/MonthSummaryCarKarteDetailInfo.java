/*
 * Holds one month's detail figures: CO2 reduction, electric mileage, total power consumption,
 * target month, travel distance and travel time. Every figure is stored as a string.
 */
package com.ralrovex.android.nissan.Objects;

public class MonthSummaryCarKarteDetailInfo {
    /**
     * Each numeric figure here is text, so totals or averages need parsing, and a null or blank
     * value throws NumberFormatException.
     */
    private String co2Reduction;

    public String getCo2Reduction() {
        return co2Reduction;
    }

    public void setCo2Reduction(String co2Reduction) {
        this.co2Reduction = co2Reduction;
    }

    private String electricMileage;

    public String getElectricMileage() {
        return electricMileage;
    }

    public void setElectricMileage(String electricMileage) {
        this.electricMileage = electricMileage;
    }

    private String powerConsumptTotal;

    public String getPowerConsumptTotal() {
        return powerConsumptTotal;
    }

    public void setPowerConsumptTotal(String powerConsumptTotal) {
        this.powerConsumptTotal = powerConsumptTotal;
    }

    /**
     * targetMonth is an unchecked string, so comparing months as text orders them correctly only
     * if every value uses the same zero-padded layout.
     */
    private String targetMonth;

    public String getTargetMonth() {
        return targetMonth;
    }

    public void setTargetMonth(String targetMonth) {
        this.targetMonth = targetMonth;
    }

    private String travelDistance;

    public String getTravelDistance() {
        return travelDistance;
    }

    public void setTravelDistance(String travelDistance) {
        this.travelDistance = travelDistance;
    }

    /**
     * The string carries no unit, and this class never converts or interprets it.
     */
    private String travelTime;

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }
}
