/*
 * Holds the world-wide accumulated CO2-reduction and eco-meter values as strings. Its fields and
 * toString match the country record in name and layout, but the two classes share no common type.
 */
package com.ralrovex.android.nissan.Objects;

public class AccumulationTotalEcoWorldInfo {

    private String accumulationDataCO2Reduction;

    private String accumulationDataEcoMeter;

    public AccumulationTotalEcoWorldInfo()
    {}

    public String getAccumulationDataCO2Reduction ()
    {
        return accumulationDataCO2Reduction;
    }

    public void setAccumulationDataCO2Reduction (String accumulationDataCO2Reduction)
    {
        this.accumulationDataCO2Reduction = accumulationDataCO2Reduction;
    }

    public String getAccumulationDataEcoMeter ()
    {
        return accumulationDataEcoMeter;
    }

    public void setAccumulationDataEcoMeter (String accumulationDataEcoMeter)
    {
        this.accumulationDataEcoMeter = accumulationDataEcoMeter;
    }

    /**
     * Prints the eco-meter value before the CO2 reduction, the reverse of the field order.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [accumulationDataEcoMeter = "+accumulationDataEcoMeter+", accumulationDataCO2Reduction = "+accumulationDataCO2Reduction+"]";
    }
}
