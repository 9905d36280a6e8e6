/*
 * Holds one speed-alert setting: request id, service type, status and its date-times, two boolean
 * flags, a SpeedThreshold and a list of Schedule entries. It has only plain getters and setters,
 * so nothing here validates the threshold or checks the schedules. It is Serializable with a fixed
 * serialVersionUID of 1.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class SpeedAlert implements Serializable{
	private static final long serialVersionUID = 1L;
	private String activationDateTime;
    /**
     * Both flags are primitives and read false until set, so a default cannot be told apart from
     * an explicit false.
     */
    private boolean ignitionCycleReport;
    private boolean onDeviceStatus;
    /**
     * Null until set; the getter returns this list itself, so adding or removing schedules through
     * it changes this object.
     */
    private List<Schedule> schedules;

    private String serviceRequestId;

    private String serviceType;

    /**
     * May be null when it was never set, so check it before reading.
     */
    private SpeedThreshold speedThreshold;

    private String status;

    private String statusChangeDateTime;

    /**
     * Static accessor for the fixed serialVersionUID, which is always 1.
     */
    public static long getSerialversionuid ()
    {
        return serialVersionUID;
    }

    public String getActivationDateTime ()
    {
        return activationDateTime;
    }

    public boolean isIgnitionCycleReport ()
    {
        return ignitionCycleReport;
    }

    public boolean isOnDeviceStatus ()
    {
        return onDeviceStatus;
    }

    public List<Schedule> getSchedules ()
    {
        return schedules;
    }

    public String getServiceRequestId ()
    {
        return serviceRequestId;
    }

    public String getServiceType ()
    {
        return serviceType;
    }

    public SpeedThreshold getSpeedThreshold ()
    {
        return speedThreshold;
    }

    public String getStatus ()
    {
        return status;
    }

    public String getStatusChangeDateTime ()
    {
        return statusChangeDateTime;
    }

    public void setActivationDateTime (String activationDateTime)
    {
        this.activationDateTime = activationDateTime;
    }

    public void setIgnitionCycleReport (boolean ignitionCycleReport)
    {
        this.ignitionCycleReport = ignitionCycleReport;
    }

    public void setOnDeviceStatus (boolean onDeviceStatus)
    {
        this.onDeviceStatus = onDeviceStatus;
    }

    public void setSchedules (List<Schedule> schedules)
    {
        this.schedules = schedules;
    }

    public void setServiceRequestId (String serviceRequestId)
    {
        this.serviceRequestId = serviceRequestId;
    }

    public void setServiceType (String serviceType)
    {
        this.serviceType = serviceType;
    }

    public void setSpeedThreshold (SpeedThreshold speedThreshold)
    {
        this.speedThreshold = speedThreshold;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public void setStatusChangeDateTime (String statusChangeDateTime)
    {
        this.statusChangeDateTime = statusChangeDateTime;
    }
}
