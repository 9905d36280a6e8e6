/*
 * Holds a battery's capacity, remaining amount and charging status. Capacity and remaining amount
 * are ints that default to 0, while charging status is a string that stays null until set.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * Serializable so it can travel inside a serialized battery report. With no declared
 * serialVersionUID, the runtime derives one from the class.
 */
public class BatteryStatus implements Serializable {

    private int batteryCapacity;

    private String batteryChargingStatus;

    private int batteryRemainingAmount;

    public BatteryStatus()
    {}

    public int getBatteryCapacity ()
    {
        return batteryCapacity;
    }

    public void setBatteryCapacity (int batteryCapacity)
    {
        this.batteryCapacity = batteryCapacity;
    }

    public String getBatteryChargingStatus ()
    {
        return batteryChargingStatus;
    }

    public void setBatteryChargingStatus (String batteryChargingStatus)
    {
        this.batteryChargingStatus = batteryChargingStatus;
    }

    public int getBatteryRemainingAmount ()
    {
        return batteryRemainingAmount;
    }

    public void setBatteryRemainingAmount (int batteryRemainingAmount)
    {
        this.batteryRemainingAmount = batteryRemainingAmount;
    }


}
