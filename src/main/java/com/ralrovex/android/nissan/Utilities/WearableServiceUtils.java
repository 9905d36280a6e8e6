/*
 * Shared static state: a set of string request paths, each starting with '/', and one widget
 * control counter read and written through a static getter and setter. Nothing here needs an
 * instance; every member is static.
 */
package com.ralrovex.android.nissan.Utilities;

public class WearableServiceUtils {

    /**
     * Public and non-final, so any code can reassign these values at runtime. Each request value
     * is distinct, and all of them start with '/'.
     */
    public static String REQUEST_WEAR_LOGIN = "/WEAR_LOGIN";
    public static String REQUEST_REMOTE_NOTI_PREF = "/REMOTE_NOTI_PREF";
    /**
     * "/REMOTE_NOTI_PREF" is a prefix of this value, so code matching paths with startsWith on the
     * shorter one would also catch this one.
     */
    public static String REQUEST_UPDATEREMOTE_NOTI_PREF = "/REMOTE_NOTI_PREF_UPDATE";

    public static String REQUEST_LOGIN_PATH = "/LOGIN";
    public static String REQUEST_LOGOUT_PATH = "/LOGOUT";
    public static String REQUEST_CHANGE_VEHICLE_PATH = "/CHANGE_VEHICLE";
    public static String REQUEST_VEHICLE_CHANGE_INFO_PATH = "/VEHICLE_CHANGE_INFO";
    public static String REQUEST_VEHICLE_HISTORY = "/VEHICLE_HISTORY";
    public static String REQUEST_BATTERY_REFRESH = "/VEHICLE_BATTERY_REFRESH";

    public static String REQUEST_PIN_PASSWORD = "/PIN_PASSWORD";

    public static String REQUEST_VEHICLE_LIGHT_PATH = "/VEHICLE_LIGHT";
    public static String REQUEST_VEHICLE_HORN_PATH = "/VEHICLE_HORN";
    public static String REQUEST_VEHICLE_LOCATOR = "/VEHICLE_LOCATOR";
    public static String REQUEST_VEHICLE_DOOR_LOCK_PATH = "/VEHICLE_DOOR_LOCK";
    public static String REQUEST_VEHICLE_DOOR_UNLOCK_PATH = "/VEHICLE_DOOR_UNLOCK";

    public static String REQUEST_VEHICLE_CLIMATE_ON_PATH = "/VEHICLE_CLIMATE_ON";
    public static String REQUEST_VEHICLE_CLIMATE_OFF_PATH = "/VEHICLE_CLIMATE_OFF";
    public static String REQUEST_VEHICLE_CHARGE_PATH = "/VEHICLE_CHARGE";
    public static String REQUEST_VEHICLE_DETAILS_PATH = "/VEHICLE_DETAILS";

    public static String REQUEST_EMPTY_VEHICLE = "/EMPTY_VEHICLE";
    /**
     * Not a request path like the values around it.
     */
    public static String EMPTY_STRING = "";
    public static String REQUEST_LANGUAGE_CHANGE_PATH = "/LANGUAGE_CHANGE";
    public static String REQUEST_COUNTRY_CHANGE_PATH = "/COUNTRY_CHANGE";
    /**
     * "/VEHICLE_CHANGE" is likewise a prefix of "/VEHICLE_CHANGE_INFO", so only an exact equals
     * match separates them.
     */
    public static String REQUEST_VEHICLE_CHANGE_PATH = "/VEHICLE_CHANGE";

    public static String REQUEST_ANALYTICS_PATH = "/ANALYTICS";

    /**
     * -1 means the count has not been set yet.
     */
    private static int totalNumberOfWidgetControl = -1;

    /**
     * Gives -1 until a setter call stores a value. Storing -1 makes the count look unset again.
     */
    public static int getTotalNumberOfWidgetControl() {
        return totalNumberOfWidgetControl;
    }

    /**
     * Stores any value without range checks, negative numbers included.
     */
    public static void setTotalNumberOfWidgetControl(int totalNumberOfWidgetControl) {
        // Logs the incoming value before it is stored, so the log line shows the new count.
        LogUtils.d(LogUtils.TAG, "setTotalNumberOfWidgetControl count:" + totalNumberOfWidgetControl);

        // The class name is needed here because the parameter shadows the field. Without it the
        // parameter would be assigned and the count would stay -1.
        WearableServiceUtils.totalNumberOfWidgetControl = totalNumberOfWidgetControl;
    }
}
