/*
 * Holds the two parts of a forest-graph reply, country data and region data, as plain fields with
 * getters and setters. Each getter returns the stored object itself rather than a copy, so a
 * change made through it changes what this object holds. Either part stays null until its setter
 * runs.
 */
package com.ralrovex.android.nissan.Objects;

public class WorldEcoForestGraphInfoResponse {

    private WorldEcoForestGraphInfoResponseCountryData worldEcoForestGraphInfoResponseCountryData;

    /**
     * The region and country parts are independent, so setting one leaves the other unchanged.
     */
    private WorldEcoForestGraphInfoResponseRegionData worldEcoForestGraphInfoResponseRegionData;

    public WorldEcoForestGraphInfoResponseCountryData getWorldEcoForestGraphInfoResponseCountryData() {
        return worldEcoForestGraphInfoResponseCountryData;
    }

    public void setWorldEcoForestGraphInfoResponseCountryData(WorldEcoForestGraphInfoResponseCountryData worldEcoForestGraphInfoResponseCountryData) {
        this.worldEcoForestGraphInfoResponseCountryData = worldEcoForestGraphInfoResponseCountryData;
    }

    public WorldEcoForestGraphInfoResponseRegionData getWorldEcoForestGraphInfoResponseRegionData() {
        return worldEcoForestGraphInfoResponseRegionData;
    }

    public void setWorldEcoForestGraphInfoResponseRegionData(WorldEcoForestGraphInfoResponseRegionData worldEcoForestGraphInfoResponseRegionData) {
        this.worldEcoForestGraphInfoResponseRegionData = worldEcoForestGraphInfoResponseRegionData;
    }
}
