/*
 * Holds one vehicle's status as strings and flags, plus a list of parsed history records and a map
 * position. Each setter stores its argument unchanged, and all but setCustomerEnrolled and
 * setShowPinPasswordMessage also write it to the debug log. Getters return the stored reference
 * itself. Fields start null, except the location, which starts at a fixed coordinate, and the two
 * flags, which start false.
 */
package com.ralrovex.android.nissan.utilities;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class VehicleDetails {

    /**
     * Tag attached to every debug message the setters write.
     */
    private static final String TAG = "VehicleDetails";
    private String vin = null;
    private String customerEnrolled = null;
    private String vehicleName = null;
    private String lateUpdateTime = null;
    private String temperature = null;
    private String chargePercentage = null;
    private String minDistanceTravelled = null;
    private String maxDistanceTravelled = null;
    private String timeTravelled = null;
    private String chargeStatus = null;
    private String modelYear = null;
    /**
     * Non-null from construction, so getLocationValue returns a usable position before
     * setLocationValue is ever called.
     */
    private LatLng locationValue = new LatLng(18.6024681, 73.7750852);
    /**
     * This one list instance lasts as long as the object, because setHistoryDataItems only changes
     * its contents, so a list obtained earlier from getHistoryDataItems shows later updates.
     */
    private ArrayList<HistoryDataItem> historyDataItems = new ArrayList<HistoryDataItem>();
    private boolean svlStatus = false;
    private boolean showPinPasswordMessage = false;


    public String getCustomerEnrolled() {
        return customerEnrolled;
    }

    public void setCustomerEnrolled(String customerEnrolled) {
        this.customerEnrolled = customerEnrolled;
    }

    public ArrayList<HistoryDataItem> getHistoryDataItems() {
        return historyDataItems;
    }

    /**
     * Replaces the whole history, so a null or empty array leaves the list empty and no old
     * records survive. For example, ["a,b,c,d,e", "x,y"] yields one item built from
     * ("b","a","c","d","e"), and "x,y" is dropped.
     */
    public void setHistoryDataItems(String[] historyData) {
        Log.d(TAG, "setHistoryDataItems:"+historyData);
        this.historyDataItems.clear();
        if (historyData != null) {
            // A null element in the array would throw a NullPointerException at split, after the
            // list has already been cleared.
            for (String aHistoryData : historyData) {
                // Each record holds five comma-separated fields; others are skipped.
                // The first two fields are passed to HistoryDataItem in swapped order.
                String[] records = aHistoryData.split(",");
                // String.split drops trailing empty fields, so "a,b,c,d," gives four parts and is
                // skipped. ",b,c,d,e" keeps its empty first part and is accepted, and six or more
                // fields are skipped.
                if (records.length == 5) {
                    HistoryDataItem dataItem = new HistoryDataItem(records[1], records[0], records[2], records[3], records[4]);
                    this.historyDataItems.add(dataItem);
                }
            }
        }
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        Log.d(TAG, "setVin:"+vin);
        this.vin = vin;
    }

    public String getModelYear() {
        return modelYear;
    }

    public void setModelYear(String modelYear) {
        Log.d(TAG, "setModelYear:"+modelYear);
        this.modelYear = modelYear;
    }

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        Log.d(TAG, "setChargeStatus:"+chargeStatus);
        this.chargeStatus = chargeStatus;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        Log.d(TAG, "setVehicleName:"+vehicleName);
        this.vehicleName = vehicleName;
    }

    public String getLateUpdateTime() {
        return lateUpdateTime;
    }

    public void setLateUpdateTime(String lateUpdateTime) {
        Log.d(TAG, "setLateUpdateTime:"+lateUpdateTime);
        this.lateUpdateTime = lateUpdateTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        Log.d(TAG, "setTemperature:"+temperature);
        this.temperature = temperature;
    }

    public String getChargePercentage() {
        return chargePercentage;
    }

    public void setChargePercentage(String chargePercentage) {
        Log.d(TAG, "setChargePercentage:"+chargePercentage);
        this.chargePercentage = chargePercentage;
    }

    public String getMinDistanceTravelled() {
        return minDistanceTravelled;
    }

    public void setMinDistanceTravelled(String minDistanceTravelled) {
        Log.d(TAG, "setMinDistanceTravelled:"+minDistanceTravelled);
        this.minDistanceTravelled = minDistanceTravelled;
    }

    public String getMaxDistanceTravelled() {
        return maxDistanceTravelled;
    }

    public void setMaxDistanceTravelled(String maxDistanceTravelled) {
        Log.d(TAG, "setMaxDistanceTravelled:"+maxDistanceTravelled);
        this.maxDistanceTravelled = maxDistanceTravelled;
    }

    public String getTimeTravelled() {
        return timeTravelled;
    }

    public void setTimeTravelled(String timeTravelled) {
        Log.d(TAG, "setTimeTravelled:"+timeTravelled);
        this.timeTravelled = timeTravelled;
    }

    public LatLng getLocationValue() {
        return locationValue;
    }

    /**
     * Stores the given reference without checking it, so passing null makes getLocationValue
     * return null from then on.
     */
    public void setLocationValue(LatLng locationValue) {
        Log.d(TAG, "setLocationValue:"+locationValue);
        this.locationValue = locationValue;
    }

    public boolean isSvlStatus() {
        return svlStatus;
    }

    public void setSvlStatus(boolean svlStatus) {
        Log.d(TAG, "setSvlStatus:"+svlStatus);
        this.svlStatus = svlStatus;
    }

    public boolean isShowPinPasswordMessage() {
        return showPinPasswordMessage;
    }

    public void setShowPinPasswordMessage(boolean showPinPasswordMessage) {
        this.showPinPasswordMessage = showPinPasswordMessage;
    }
}
