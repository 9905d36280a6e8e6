/*
 * Holds a total power-consumption figure as a string. It is null until set, so callers must parse
 * it and handle null themselves.
 */
package com.ralrovex.android.nissan.Objects;

public class CarKarteGraphInfoPowerConsumption {

    private String powerConsumptTotal;

    public CarKarteGraphInfoPowerConsumption()
    {}

    public String getPowerConsumptTotal ()
    {
        return powerConsumptTotal;
    }

    public void setPowerConsumptTotal (String powerConsumptTotal)
    {
        this.powerConsumptTotal = powerConsumptTotal;
    }

}
