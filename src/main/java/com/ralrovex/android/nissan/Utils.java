/*
 * Holds the string keys that other classes share to store and exchange data, plus process-wide
 * flags and date helpers. The constants only work if every reader and writer uses the same text,
 * so changing a value strands any data stored under the old one. The static flags live only in
 * memory: they start false in each new process and are never saved here. The three date helpers
 * all go through reformat, which parses the server's format in a given zone and prints it in the
 * device zone.
 */
package com.ralrovex.android.nissan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Preference keys, intent extras, widget broadcast actions and a few shared flags and helpers.
 */
public class Utils {

    // Account and session preference keys
    public static final String USER_NAME = "userName";
    public static final String USER_PWD = "userPwd";
    public static final String USER_ID = "userId";
    public static final String USER_VIN = "userVin";
    public static final String MODEL_YEAR = "model_year";
    public static final String CAR_NICK_NAME = "carNickName";
    public static final String ACCOUNT_ID = "accountId";
    public static final String TOKEN = "authToken";
    public static final String CUSTOMER_ENROLLED = "customerEnrolled";
    public static final String DELETEACCOUNT = "deleteAccount";
    public static final String LOGIN_DATA = "loginData";
    public static final String REMEMBER_ME = "rememberMe";
    public static final String KEEP_ME_LOGGED = "keepMeLogged";
    public static final String KEEP_ME_LOGGED_EMPTY_VEH = "keepMeLoggedEmptyVehicle";
    public static final String IS_APP_LOGGED = "isAppLogged";
    public static final String ISEMPTY_VEHICLE = "isEmptyVehicle";
    public static final String LOGOUT_TRIGGERED = "logoutTriggered";
    public static final String USER_FIRST_LOGIN = "userFirstLogin";
    public static final String VERSION_NAME = "versionName";
    public static final String RATEPOP_COUNT = "ratePopCount";
    public static final String RATING_NOT_DONE = "ratingNotDone";
    public static final String SINGLE_TIME = "singleTime";

    // Stored after the user name: "<user name>" + suffix
    public static final String QUESTION_ID = "_QUESTION_ID";
    public static final String SHOW_ON_BOARDING = "_SHOW_ON_BOARDING";
    public static final String PIN_ENTERED = "_PIN_ENTERED";

    // Settings preference keys
    public static final String LANGUAGE = "language";
    public static final String COUNTRY = "country";
    public static final String TIME_ZONE = "timeZone";
    public static final String TIME_DISPLAY = "timeDisplay";
    public static final String DISTANCE_UNIT = "distanceUnit";
    public static final String TEMPRATURE_UNITS = "temperatureUnits";
    public static final String WEIGHT_UNITS = "weightUnits";
    public static final String TOUCH_ID_FINGERPRINT = "touchIdFingerprint";

    // Unit values stored under the unit keys
    public static final String MILES_UNIT = "Miles";
    public static final String KILOMETER_UNIT = "Kilometers";
    public static final String FAHRENHEIT_UNIT = "Fahrenheit";
    public static final String CELCIUS_UNIT = "Celsius";
    public static final String LBS_UNIT = "Pounds";
    public static final String KILOGRAM_UNIT = "Kilograms";

    // Screen state preference keys
    public static final String LAST_UPDATED_TIME = "lastUpdatedTime";
    public static final String CLIMATE_UPDATED_TIME = "climateUpdatedTime";
    public static final String ACTIVITY_HISTORY_UPDATED_TIME = "activityHistoryUpdatedTime";
    public static final String REFRESH_RUNNING = "refreshRunning";
    public static final String IS_NAVIGATION_OPEN = "isNavigationOpen";
    public static final String CRUISE_ACON = "cruiseAcOn";
    public static final String CRUISE_ACFF = "cruiseAcOff";
    public static final String ENTRY_WORLDECO = "entryWorldEco";

    // Push registration preference keys
    public static final String FCM_DEVICE_TOKEN = "fcmDeviceToken";
    public static final String DEVICE_ID_NEW = "deviceIdNew";
    public static final String PW_REGISTER_DEVICE_STATUS = "pwRegisterDeviceStatus";
    public static final String PW_REGISTER_USER_STATUS = "pwRegisterUserStatus";
    public static final String SXM_REGISTER_USER = "sxmRegisterUser";

    // Widget state preference keys
    public static final String IS_4WIDGET_ACTIVE = "is4WidgetActive";
    public static final String IS_3WIDGET_ACTIVE = "is3WidgetActive";
    public static final String IS_SINGLE_BATTERY_WIDGET_ACTIVE = "isSingleBatteryWidgetActive";
    public static final String IS_SINGLE_CLIMATE_WIDGET_ACTIVE = "isSingleClimateWidgetActive";
    public static final String IS_SINGLE_DOORLOCK_WIDGET_ACTIVE = "isSingleDoorLockWidgetActive";
    public static final String IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE = "isSingleMyCarFinderWidgetActive";
    public static final String APP_SIGNIN_MSG = "appSignInMsg";
    public static final String ALLOW_WIDGET_NAVIGATION = "allowWidgetNavigation";
    public static final String SHOW_DOOR_LOCK = "showDoorLock";
    public static final String DEFAULT_VEHICLE_DOOR_LOCK = "defaultVehicleDoorLock";

    // Intent and bundle extras
    public static final String VIN = "vin";
    public static final String ROUTE = "route";
    public static final String ZIP_CODE = "zipCode";
    public static final String IS_WIDGET = "isWidget";
    public static final String IS_CLICK = "isClick";
    public static final String IS_SUCCESS = "isSuccess";
    public static final String IS_COMPLETED = "isCompleted";
    public static final String WIDGET_NAVIGATION = "widgetNavigation";
    public static final String WIDGET_ACTION_VIN = "widgetActionVin";
    public static final String SHOW_MY_CAR_FINDER = "showMyCarFinder";
    public static final String SHOW_DOOR_PIN = "showDoorPin";
    public static final String STOLEN_VEHICLE_CALL = "stolenVehicleCall";

    // Widget broadcast actions
    public static final String APP4WIDGET_LISTENER = "com.ralrovex.android.nissan.APP4WIDGET_LISTENER";
    public static final String APP4WIDGET_LISTENER_CLIMATE = "com.ralrovex.android.nissan.APP4WIDGET_LISTENER_CLIMATE";
    public static final String APP4WIDGET_LISTENER_CLIMATE_OFF = "com.ralrovex.android.nissan.APP4WIDGET_LISTENER_CLIMATE_OFF";
    public static final String APP4WIDGET_LISTENER_CHARGE = "com.ralrovex.android.nissan.APP4WIDGET_LISTENER_CHARGE";
    public static final String APP4WIDGET_LISTENER_BATTERY_REFRESH = "com.ralrovex.android.nissan.APP4WIDGET_LISTENER_BATTERY_REFRESH";
    public static final String APP4WIDGET_DOOR = "com.ralrovex.android.nissan.APP4WIDGET_DOOR";
    public static final String WIDGET_LIST_ITEM_CLICK_LISTENER = "com.ralrovex.android.nissan.WIDGET_LIST_ITEM_CLICK_LISTENER";
    public static final String APP3WIDGET_LISTENER = "com.ralrovex.android.nissan.APP3WIDGET_LISTENER";
    public static final String APP3WIDGET_CLICK_LISTENER_CLIMATE = "com.ralrovex.android.nissan.APP3WIDGET_CLICK_LISTENER_CLIMATE";
    public static final String APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF = "com.ralrovex.android.nissan.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF";
    public static final String APP3WIDGET_CLICK_LISTENER_CHARGE = "com.ralrovex.android.nissan.APP3WIDGET_CLICK_LISTENER_CHARGE";
    public static final String APP3WIDGET_CLICK_LISTENER_DOOR = "com.ralrovex.android.nissan.APP3WIDGET_CLICK_LISTENER_DOOR";
    public static final String APP3WIDGET_CLICK_LISTENER_MY_CAR_FINDER = "com.ralrovex.android.nissan.APP3WIDGET_CLICK_LISTENER_MY_CAR_FINDER";
    public static final String SINGLE_BATTERY_WIDGET_LISTENER = "com.ralrovex.android.nissan.SINGLE_BATTERY_WIDGET_LISTENER";
    public static final String APP_SINGLE_WIDGET_BATTERY_REFRESH = "com.ralrovex.android.nissan.APP_SINGLE_WIDGET_BATTERY_REFRESH";
    public static final String APP_SINGLE_WIDGET_LISTENER_CLIMATE = "com.ralrovex.android.nissan.APP_SINGLE_WIDGET_LISTENER_CLIMATE";
    public static final String APP_SINGLE_WIDGET_CLIMATE_ACTION = "com.ralrovex.android.nissan.APP_SINGLE_WIDGET_CLIMATE_ACTION";
    public static final String APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK = "com.ralrovex.android.nissan.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK";
    public static final String APP_SINGLE_WIDGET_DOOR_LOCK_ACTION = "com.ralrovex.android.nissan.APP_SINGLE_WIDGET_DOOR_LOCK_ACTION";
    public static final String APP_SINGLE_WIDGET_LISTENER_MYCARFINDER = "com.ralrovex.android.nissan.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER";
    public static final String APP_SINGLE_WIDGET_MYCAR_FINDER_ACTION = "com.ralrovex.android.nissan.APP_SINGLE_WIDGET_MYCAR_FINDER_ACTION";

    // Subscription keys (upper-cased service names, as stored in the application's expiry map)
    public static final String[] carControlsubscriptionList = {"DOOR LOCK", "DOOR UNLOCK", "FLASH LIGHTS ON",
            "HORN & LIGHTS ON", "VALET ALERT", "VALET ALERT ON", "VALET ALERT OFF", "SPEED ALERTS",
            "CURFEW ALERTS", "BOUNDARY ALERTS"};
    /**
     * Each entry also appears in carControlsubscriptionList.
     */
    public static final String[] featureSupportedOnWatch_2017_Above = {"DOOR LOCK", "DOOR UNLOCK", "HORN & LIGHTS ON"};

    // Database key material
    public static final String _DATABASE_SECURITY_KEY = "TorneVioLeafDatabase";
    /**
     * Not final and has no initial value, so it stays null until some code assigns it.
     */
    public static String _DATABASE_SECURITY_SECRETE;

    // Files: FileUtil.INTERNAL_STORAGE or FileUtil.EXTERNAL_STORAGE
    public static String storageType = "internal";
    /**
     * Off by default.
     */
    public static boolean isLog = false;

    // Process-wide flags
    public static boolean PIN_CONFIGURED = false;
    public static boolean isSettingsChanged = false;
    public static boolean isClimateFirstSchedule = false;
    public static boolean isUpdateOn = false;
    public static boolean isFingerprintHWAvailable = false;
    public static boolean isFingerprintRegistered = false;
    public static boolean isFingerprintSuccess = false;
    /**
     * Private, so other classes reach it only through the two methods below.
     */
    private static boolean shouldHideDrawerLayout = false;

    /**
     * Carries no zone field, so the zone comes from reformat's sourceZone. parse(String) stops
     * once the pattern is matched, so trailing text such as a "Z" is ignored.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * hh is a 12-hour clock and a adds AM or PM. Locale.US in reformat keeps month names and AM/PM
     * in English.
     */
    private static final String DISPLAY_DATE_FORMAT = "MM/dd/yyyy, hh:mm a";
    private static final String DISPLAY_DATE_FORMAT_CLIMATE = "MMM dd, yyyy hh:mm a";
    private static final String DISPLAY_DATE_FORMAT_WEAR = "MMM d, yyyy hh:mm:ss a";

    public static boolean isShouldHideDrawerLayout() {
        return shouldHideDrawerLayout;
    }

    public static void setShouldHideDrawerLayout(boolean shouldHideDrawerLayout) {
        Utils.shouldHideDrawerLayout = shouldHideDrawerLayout;
    }

    /**
     * Language and country codes of the app's current locale, e.g. {"en", "US"}.
     */
    public static String[] getLocale(Context context) {
        // Uses the locale in the app's resource configuration, which can differ from the JVM
        // default.
        Locale locale = context.getResources().getConfiguration().locale;
        return new String[]{locale.getLanguage(), locale.getCountry()};
    }

    public static boolean isValidEmail(String email) {
        // Null or empty text returns false before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * "2024-03-14T21:05:00Z" gives "03/14/2024, 09:05 PM": the fields are kept as they are, in
     * the device zone. Text that does not parse is returned unchanged.
     */
    public static String getDisplayDateFormat(String dateTime) {
        // The source zone and the display zone are both the device zone, so the clock time is not
        // shifted.
        return reformat(dateTime, TimeZone.getDefault(), DISPLAY_DATE_FORMAT);
    }

    /**
     * A UTC schedule time shown in the device zone, e.g. "Mar 14, 2024 09:05 PM".
     */
    public static String getDisplayDateFormatForClimate(String dateTime) {
        // Only this helper shifts the time. For example, 21:05 in UTC on a device five hours
        // behind UTC shows as 04:05 PM.
        return reformat(dateTime, TimeZone.getTimeZone("UTC"), DISPLAY_DATE_FORMAT_CLIMATE);
    }

    /**
     * The form sent to the watch, which parses it back, e.g. "Mar 14, 2024 09:05:30 PM".
     */
    public static String getDisplayDateFormatWear(String dateTime) {
        // Keeps the seconds and prints the day without a leading zero.
        return reformat(dateTime, TimeZone.getDefault(), DISPLAY_DATE_FORMAT_WEAR);
    }

    /**
     * New formatters are made on every call because SimpleDateFormat is not thread-safe, so
     * sharing one between threads could garble results.
     */
    private static String reformat(String dateTime, TimeZone sourceZone, String pattern) {
        SimpleDateFormat source = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        source.setTimeZone(sourceZone);
        try {
            Date date = source.parse(dateTime);
            SimpleDateFormat display = new SimpleDateFormat(pattern, Locale.US);
            // Output is always in the device zone, whatever the source zone was.
            display.setTimeZone(TimeZone.getDefault());
            return display.format(date);
        } catch (ParseException e) {
            // Text that does not match the server pattern is returned as it was given, not as an
            // empty string.
            return dateTime;
        }
    }
}
