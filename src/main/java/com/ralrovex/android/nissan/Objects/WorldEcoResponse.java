/*
 * Gathers a trees String and three basic-screen data parts, one each for country, world and
 * region, into one object with plain getters and setters. No field is checked or derived. Each
 * setter replaces the stored reference, and each getter returns that reference unchanged. toString
 * joins all four fields into one line and leaves each nested part to its own toString.
 */
package com.ralrovex.android.nissan.Objects;

public class WorldEcoResponse {

    /**
     * Stored as a String rather than a number, so a caller doing arithmetic on it has to parse it
     * first.
     */
    private String trees;

    private WorldEcoForestBasicScreenResponseCountryData worldEcoForestBasicScreenResponseCountryData;

    private WorldEcoForestBasicScreenResponseWorldData worldEcoForestBasicScreenResponseWorldData;

    private WorldEcoForestBasicScreenResponseRegionData worldEcoForestBasicScreenResponseRegionData;

    public String getTrees ()
    {
        return trees;
    }

    public void setTrees (String trees)
    {
        this.trees = trees;
    }

    public WorldEcoForestBasicScreenResponseCountryData getWorldEcoForestBasicScreenResponseCountryData() {
        return worldEcoForestBasicScreenResponseCountryData;
    }

    public void setWorldEcoForestBasicScreenResponseCountryData(WorldEcoForestBasicScreenResponseCountryData worldEcoForestBasicScreenResponseCountryData) {
        this.worldEcoForestBasicScreenResponseCountryData = worldEcoForestBasicScreenResponseCountryData;
    }

    public WorldEcoForestBasicScreenResponseWorldData getWorldEcoForestBasicScreenResponseWorldData() {
        return worldEcoForestBasicScreenResponseWorldData;
    }

    public void setWorldEcoForestBasicScreenResponseWorldData(WorldEcoForestBasicScreenResponseWorldData worldEcoForestBasicScreenResponseWorldData) {
        this.worldEcoForestBasicScreenResponseWorldData = worldEcoForestBasicScreenResponseWorldData;
    }


    public WorldEcoForestBasicScreenResponseRegionData getWorldEcoForestBasicScreenResponseRegionData() {
        return worldEcoForestBasicScreenResponseRegionData;
    }

    public void setWorldEcoForestBasicScreenResponseRegionData(WorldEcoForestBasicScreenResponseRegionData worldEcoForestBasicScreenResponseRegionData) {
        this.worldEcoForestBasicScreenResponseRegionData = worldEcoForestBasicScreenResponseRegionData;
    }

    /**
     * String concatenation turns a null field into the text null, so unset parts do not make this
     * throw. Nested parts print whatever their own toString returns.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [trees = "+trees+", worldEcoForestBasicScreenResponseCountryData = "+worldEcoForestBasicScreenResponseCountryData+", worldEcoForestBasicScreenResponseWorldData = "+worldEcoForestBasicScreenResponseWorldData+", worldEcoForestBasicScreenResponseRegionData = "+worldEcoForestBasicScreenResponseRegionData+"]";
    }
}
