/*
 * Plain holder for an alert's name and status strings, each readable and replaceable through its
 * getter and setter.
 */
package com.ralrovex.android.nissan.Settings;

public class AlertType {
    private String alertName;
    private String alertStatus;
    public AlertType(String name,String status){
        this.alertName = name;
        this.alertStatus = status;
    }
    public String getAlertName() {
        return alertName;
    }
    public String getAlertStatus(){
        return alertStatus;
    }
    public void setAlertName(String name){
        this.alertName = name;
    }
    public void setAlertStatus(String status){
        this.alertStatus = status;
    }
}
