/*
 * Describes one curfew alert service request: its id, type, status, the time that status changed,
 * the schedules it covers and two on/off flags. It is Serializable without an explicit
 * serialVersionUID, so the id comes from the class structure and changes to the fields alter it.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class CurfewAlertsResponse implements Serializable {
    private List<Schedules> schedules;
    private String serviceRequestId;
    private String serviceType;
    private String status;
    /**
     * The status change time is kept as a string, so ordering or parsing it is left to callers.
     */
    private String statusChangeDateTime;
    /**
     * Both flags are primitives, so they read false rather than null when never set.
     */
    private boolean inVehicleWarning;
    private boolean onDeviceStatus;

    public List<Schedules> getSchedules() {
        return schedules;
    }

    public String getServiceRequestId() {
        return serviceRequestId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusChangeDateTime() {
        return statusChangeDateTime;
    }


    /**
     * The boolean getters use the is prefix, so bean-style mapping sees properties named
     * inVehicleWarning and onDeviceStatus.
     */
    public boolean isInVehicleWarning() {
        return inVehicleWarning;
    }

    public boolean isOnDeviceStatus() {
        return onDeviceStatus;
    }

    public void setInVehicleWarning(boolean inVehicleWarning) {
        this.inVehicleWarning = inVehicleWarning;
    }

    public void setOnDeviceStatus(boolean onDeviceStatus) {
        this.onDeviceStatus = onDeviceStatus;
    }


    public void setSchedules(List<Schedules> schedules) {
        this.schedules = schedules;
    }

    public void setServiceRequestId(String serviceRequestId) {
        this.serviceRequestId = serviceRequestId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusChangeDateTime(String statusChangeDateTime) {
        this.statusChangeDateTime = statusChangeDateTime;
    }
}
