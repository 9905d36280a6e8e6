/*
 * Holds one car-location record: each field starts null and changes only through its setter.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * One row of the my_car_finder table. All values are kept as text, like the table's columns.
 */
public class MyCarFinder {

    private String vin;
    private String last_time_stamp;
    /**
     * Latitude and longitude are kept as text, so readers must parse them. Nothing here checks
     * that they are numeric.
     */
    private String latitude;
    private String longitude;
    private String user_id;

    public String getVin() {
        return vin;
    }

    public String getLast_time_stamp() {
        return last_time_stamp;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setLast_time_stamp(String last_time_stamp) {
        this.last_time_stamp = last_time_stamp;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
