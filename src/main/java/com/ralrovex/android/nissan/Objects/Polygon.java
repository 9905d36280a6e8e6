/*
 * Holds one coordinate, with latitude and longitude as float plus a latlongUOM string, behind
 * plain accessors. A float keeps about seven significant digits, so 35.123456 may read back
 * slightly different.
 */
package com.ralrovex.android.nissan.Objects;

public class Polygon {
    private String latlongUOM;
    private float latitude;
    private float longitude;

    public float getLatitude() {
        return latitude;
    }

    public String getLatlongUOM() {
        return latlongUOM;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLatlongUOM(String latlongUOM) {
        this.latlongUOM = latlongUOM;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
