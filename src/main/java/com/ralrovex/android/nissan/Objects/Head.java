/*
 * Plain holder for a response header made of six strings, each read and written only through its
 * own getter and setter. Nothing is validated or defaulted, so any field never set stays null.
 */
package com.ralrovex.android.nissan.Objects;

public class Head {

    /**
     * code and operationResult are separate strings, and nothing here relates one to the other or
     * checks what values they hold.
     */
    private String code;
    private String operationResult;
    private String userId;
    private String vin;
    private String receivedDate;
    private String resultKey;
    public String getCode() {
        return code;
    }
    public String getOperationResult() {
        return operationResult;
    }
    public String getReceivedDate() {
        return receivedDate;
    }
    public String getResultKey() {
        return resultKey;
    }
    public String getUserId() {
        return userId;
    }
    public String getVin() {
        return vin;
    }


    public void setCode(String code) {
        this.code = code;
    }
    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }
    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }
    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setVin(String vin) {
        this.vin = vin;
    }
}
