/*
 * Holds an accumulated eco-meter value together with an eco-meter level, both kept as unparsed
 * strings. A region record nests one of these.
 */
package com.ralrovex.android.nissan.Objects;

public class AccumulationTotalEcoMeterInfo {

    private String accumulationDataEcoMeter;

    private String ecoMeterLevel;

    public AccumulationTotalEcoMeterInfo()
    {}

    public String getAccumulationDataEcoMeter ()
    {
        return accumulationDataEcoMeter;
    }

    public void setAccumulationDataEcoMeter (String accumulationDataEcoMeter)
    {
        this.accumulationDataEcoMeter = accumulationDataEcoMeter;
    }

    public String getEcoMeterLevel ()
    {
        return ecoMeterLevel;
    }

    public void setEcoMeterLevel (String ecoMeterLevel)
    {
        this.ecoMeterLevel = ecoMeterLevel;
    }

    /**
     * Shows both fields under a ClassPojo label, with a null field printed as the word null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [accumulationDataEcoMeter = "+accumulationDataEcoMeter+", ecoMeterLevel = "+ecoMeterLevel+"]";
    }
}
