/*
 * Collects one battery status report for a vehicle. It holds the operation result, the plug-in
 * state, update and notification timestamps as strings, cruising range with climate on and off,
 * the nested battery status, and three charge-time records. Every field is a plain getter/setter
 * pair with no checks, so ints read 0 and objects read null until set.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID. The runtime therefore computes one
 * from the class shape, and adding or renaming members changes it. Referenced objects are
 * serialized along with this one and must themselves be serializable when non-null.
 */
public class BatteryRecords implements Serializable {
    private String operationResult;

    private int cruisingRangeAcOff;

    /**
     * The three charge-time records are held separately, each with its own type, and any of them
     * may be null if never set.
     */
    private TimeRequired200 timeRequired200;

    /**
     * Timestamps are kept as raw strings, and no format is enforced here.
     */
    private String lastUpdatedDateAndTime;

    private String notificationDateAndTime;

    private BatteryStatus batteryStatus;

    private String pluginState;

    private TimeRequired200_6kW timeRequired200_6kW;

    private int cruisingRangeAcOn;

    private TimeRequired timeRequired;

    public String getOperationResult ()
    {
        return operationResult;
    }

    public void setOperationResult (String operationResult)
    {
        this.operationResult = operationResult;
    }

    public int getCruisingRangeAcOff ()
    {
        return cruisingRangeAcOff;
    }

    public void setCruisingRangeAcOff (int cruisingRangeAcOff)
    {
        this.cruisingRangeAcOff = cruisingRangeAcOff;
    }

    public TimeRequired200 getTimeRequired200 ()
    {
        return timeRequired200;
    }

    public void setTimeRequired200 (TimeRequired200 timeRequired200)
    {
        this.timeRequired200 = timeRequired200;
    }

    public String getLastUpdatedDateAndTime ()
    {
        return lastUpdatedDateAndTime;
    }

    public void setLastUpdatedDateAndTime (String lastUpdatedDateAndTime)
    {
        this.lastUpdatedDateAndTime = lastUpdatedDateAndTime;
    }

    public String getNotificationDateAndTime ()
    {
        return notificationDateAndTime;
    }

    public void setNotificationDateAndTime (String notificationDateAndTime)
    {
        this.notificationDateAndTime = notificationDateAndTime;
    }

    public BatteryStatus getBatteryStatus ()
    {
        return batteryStatus;
    }

    public void setBatteryStatus (BatteryStatus batteryStatus)
    {
        this.batteryStatus = batteryStatus;
    }

    public String getPluginState ()
    {
        return pluginState;
    }

    public void setPluginState (String pluginState)
    {
        this.pluginState = pluginState;
    }

    public TimeRequired200_6kW getTimeRequired200_6kW ()
    {
        return timeRequired200_6kW;
    }

    public void setTimeRequired200_6kW (TimeRequired200_6kW timeRequired200_6kW)
    {
        this.timeRequired200_6kW = timeRequired200_6kW;
    }

    public int getCruisingRangeAcOn ()
    {
        return cruisingRangeAcOn;
    }

    public void setCruisingRangeAcOn (int cruisingRangeAcOn)
    {
        this.cruisingRangeAcOn = cruisingRangeAcOn;
    }

    public TimeRequired getTimeRequired ()
    {
        return timeRequired;
    }

    public void setTimeRequired (TimeRequired timeRequired)
    {
        this.timeRequired = timeRequired;
    }

}
