/*
 * A plain holder with public fields and no checks: callers set the values and read them straight
 * back.
 */
package com.ralrovex.android.nissan.WidgetObjects;

/**
 * What a home-screen widget shows for one vehicle: its name, battery and range, charging state,
 * and which command animations and success marks are showing.
 */
public class WidgetVehicleData {

    public String vin;
    public String nickname;
    /**
     * A plain number, not checked against any range here.
     */
    public int modelYear;
    public int batteryPercentage;
    /**
     * The range text, as shown.
     */
    public String distance;
    public String chargingStatus;

    /**
     * The animation flags and the success flags are separate fields, each set on its own; nothing
     * here keeps them consistent with one another.
     */
    public boolean isClimateAnimation;
    public boolean isClimateOffAnimation;
    public boolean isChargeAnimation;
    public boolean isBatteryRefreshAnimation;
    public boolean isClimateSuccess;
    public boolean isClimateOffSuccess;
    public boolean isChargeSuccess;
}
