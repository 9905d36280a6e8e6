/*
 * Stores latitude and longitude as boxed Doubles together with a latlongUOM string. No conversion
 * or range check happens here.
 */
package com.ralrovex.android.nissan.Objects;

public class Coordinate {
    /**
     * Unboxing a null latitude or longitude into a primitive double throws NullPointerException.
     */
    private Double latitude;
    private String latlongUOM;
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public String getLatlongUOM() {
        return latlongUOM;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLatlongUOM(String latlongUOM) {
        this.latlongUOM = latlongUOM;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
