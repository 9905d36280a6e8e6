/*
 * Holds one interior-temperature record as four strings, set and read through plain accessors.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization, and every field
 * is a String, which is itself serializable.
 */
public class InteriorTempRecords implements Serializable {
    /**
     * inc_temp is text, so using it as a number needs parsing, and a null or non-numeric value
     * will throw.
     */
    private String inc_temp, notificationDateAndTime, operationDateAndTime, operationResult;

    public String getInc_temp() {
        return inc_temp;
    }

    public String getNotificationDateAndTime() {
        return notificationDateAndTime;
    }

    public String getOperationDateAndTime() {
        return operationDateAndTime;
    }

    public String getOperationResult() {
        return operationResult;
    }

    public void setInc_temp(String inc_temp) {
        this.inc_temp = inc_temp;
    }

    public void setNotificationDateAndTime(String notificationDateAndTime) {
        this.notificationDateAndTime = notificationDateAndTime;
    }

    public void setOperationDateAndTime(String operationDateAndTime) {
        this.operationDateAndTime = operationDateAndTime;
    }

    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declaration, beginning with
        // operationResult.
        return "ClassPojo [operationResult = " + operationResult + ", notificationDateAndTime = " + notificationDateAndTime + ", inc_temp = " + inc_temp + ", operationDateAndTime = " + operationDateAndTime + "]";
    }
}
