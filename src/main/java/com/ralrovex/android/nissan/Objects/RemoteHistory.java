/*
 * Holds one history entry as seven Strings, covering the request id, service type, command,
 * status, message and two date-times, each with a getter and setter. RemoteHistoryResponse
 * collects these in a list.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * It is Serializable with no declared serialVersionUID, so the computed identifier changes
 * whenever the fields change. Being Serializable is also what lets RemoteHistoryResponse serialize
 * its list.
 */
public class RemoteHistory implements java.io.Serializable {
    /**
     * Both date-times are unparsed text; this class enforces no format and no ordering between
     * activation and status change.
     */
    private String activationDateTime;
    private String command;
    private String message;
    private String serviceRequestId;
    private String serviceType;
    private String status;
    private String statusChangeDateTime;

    public String getActivationDateTime() {
        return activationDateTime;
    }

    public String getCommand() {
        return command;
    }

    public String getMessage() {
        return message;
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

    public void setActivationDateTime(String activationDateTime) {
        this.activationDateTime = activationDateTime;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setMessage(String message) {
        this.message = message;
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
