/*
 * Holds the summary totals of a price-simulator result as seven Strings with plain getters and
 * setters. It is nested inside PriceSimulatorDetailInfoResponsePersonalData, which keeps its own
 * three totalPowerConsumpt fields separately from these.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorTotalInfo {

    /**
     * The accessors use exactly the name totalCO2Reductiont, so any mapping by name must match
     * that spelling.
     */
    private String totalCO2Reductiont;
    private String totalElectricMileage;
    /**
     * The trip count is text, not an int; parse it before counting and expect null when it is
     * unset.
     */
    private String totalNumberOfTrips;
    /**
     * These three sums are stored as given; nothing here checks them against the per-trip
     * powerConsumpt values in PriceSimulatorDetailInfoTrip.
     */
    private String totalPowerConsumptMinus;
    private String totalPowerConsumptMoter;
    private String totalPowerConsumptTotal;
    private String totalTravelDistance;

    public String getTotalCO2Reductiont() {
        return totalCO2Reductiont;
    }

    public String getTotalElectricMileage() {
        return totalElectricMileage;
    }

    public String getTotalNumberOfTrips() {
        return totalNumberOfTrips;
    }

    public String getTotalPowerConsumptMinus() {
        return totalPowerConsumptMinus;
    }

    public String getTotalPowerConsumptMoter() {
        return totalPowerConsumptMoter;
    }

    public String getTotalPowerConsumptTotal() {
        return totalPowerConsumptTotal;
    }

    public String getTotalTravelDistance() {
        return totalTravelDistance;
    }

    public void setTotalCO2Reductiont(String totalCO2Reductiont) {
        this.totalCO2Reductiont = totalCO2Reductiont;
    }

    public void setTotalElectricMileage(String totalElectricMileage) {
        this.totalElectricMileage = totalElectricMileage;
    }

    public void setTotalNumberOfTrips(String totalNumberOfTrips) {
        this.totalNumberOfTrips = totalNumberOfTrips;
    }

    public void setTotalPowerConsumptMinus(String totalPowerConsumptMinus) {
        this.totalPowerConsumptMinus = totalPowerConsumptMinus;
    }

    public void setTotalPowerConsumptMoter(String totalPowerConsumptMoter) {
        this.totalPowerConsumptMoter = totalPowerConsumptMoter;
    }

    public void setTotalPowerConsumptTotal(String totalPowerConsumptTotal) {
        this.totalPowerConsumptTotal = totalPowerConsumptTotal;
    }

    public void setTotalTravelDistance(String totalTravelDistance) {
        this.totalTravelDistance = totalTravelDistance;
    }

}
