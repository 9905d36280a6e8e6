/*
 * Holds a country's accumulated CO2-reduction and eco-meter values as strings, so any numeric use
 * needs parsing by the caller.
 */
package com.ralrovex.android.nissan.Objects;

public class AccumulationTotalEcoCountryInfo {
    private String accumulationDataCO2Reduction;

    private String accumulationDataEcoMeter;

    public AccumulationTotalEcoCountryInfo()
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
     * Prints both fields, eco-meter first, under a generic ClassPojo label. A null field appears
     * as the text null, and neither value is parsed or formatted.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [accumulationDataEcoMeter = "+accumulationDataEcoMeter+", accumulationDataCO2Reduction = "+accumulationDataCO2Reduction+"]";
    }
}
