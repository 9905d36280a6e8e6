/*
 * Bundles four display values for one usage record: number of trips, distance travelled, energy
 * economy and CO2 savings, all strings set together by the only constructor.
 */
package com.ralrovex.android.nissan.Objects;

public class ElectricityUsageRecords {

    /**
     * The fields are public as well as having setters, so they can be changed directly without
     * going through the accessors.
     */
    public String numberOfTrips;
    public String distanceTravelled;
    public String energyEconomy;
    public String co2Savings;

    /**
     * There is no no-argument constructor, so every instance needs all four values up front; nulls
     * are accepted and stored as given.
     */
    public ElectricityUsageRecords(String numberOfTrips, String distanceTravelled, String energyEconomy, String co2Savings) {
        this.numberOfTrips = numberOfTrips;
        this.distanceTravelled = distanceTravelled;
        this.energyEconomy = energyEconomy;
        this.co2Savings = co2Savings;
    }

    public String getCo2Savings() {
        return co2Savings;
    }

    public String getDistanceTravelled() {
        return distanceTravelled;
    }

    public String getEnergyEconomy() {
        return energyEconomy;
    }

    public String getNumberOfTrips() {
        return numberOfTrips;
    }

    public void setCo2Savings(String co2Savings) {
        this.co2Savings = co2Savings;
    }

    public void setDistanceTravelled(String distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }

    public void setEnergyEconomy(String energyEconomy) {
        this.energyEconomy = energyEconomy;
    }

    public void setNumberOfTrips(String numberOfTrips) {
        this.numberOfTrips = numberOfTrips;
    }
}
