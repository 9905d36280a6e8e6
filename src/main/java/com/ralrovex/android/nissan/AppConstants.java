/*
 * Holds app-wide values as public static fields: fixed strings for service names, request paths
 * and connection states, plus mutable state such as the current user, demo flag, VIN, subscription
 * flag and one shared AcStatus object. Most fields are not final, so any class can read or
 * overwrite them. Their values last only as long as the process that loaded this class.
 */
package com.ralrovex.android.nissan;

import android.view.View;

import com.ralrovex.android.nissan.Climate.AcStatus;

public class AppConstants {

    public final static String SXM_APPLICATION_NAME_USA = "YOUR_SXM_APPLICATION_NAME_US";
    public final static String SXM_APPLICATION_NAME_CANADA = "YOUR_SXM_APPLICATION_NAME_CA";
    public final static String SXM_APPLICATION_VERSION = "1";
    public final static String LOCATOR_SERVICE_NAME = "MyCarFinderResult";
    public final static String VEHICLE_LOCATOR_ENDDATE = "19700101";
    public static String username = "demo.user@mail.example";
    public static boolean isDemoMode;
    public static View doorLockView;
    /**
     * Created once when the class loads. Every reader shares this same AcStatus object, so a
     * change made through it is seen across the app.
     */
    public static AcStatus acStatus = new AcStatus();
    public static long  PROGRESS_BAR_TIMEOUT = 90000;
    /**
     * Holds the same value as CLIMATE_TIMER_TIME_DIFFERENCE below, but the two are separate
     * fields, so reassigning one leaves the other unchanged.
     */
    public static long AC_TIMER = 300000;
    public static String VIN;
    public static long CLIMATE_TIMER_TIME_DIFFERENCE = 300000;
    public static boolean isUserSubscribed = false;
    public static String voiceActionEnabledFor = "";
    /**
     * These three connection-state strings are final, so unlike most fields here they cannot be
     * reassigned.
     */
    public static final String CONNECTED = "CONNECTED";
    public static final String QC_CONNECTED = "QC_CONNECTED";
    public static final String NOT_CONNECTED = "NOT_CONNECTED";
    public static String DEMO_MODE_VIN;

    /**
     * The key and path strings below are not final, so a reassignment anywhere changes them for
     * every later reader.
     */
    public static String ENROLL_VEHICLE = "ENROLL_VEHICLE";
    public static String IS_DEMO = "ISDEMO";
    public static final String ACTION_TASK_COMPLETED = "action.task.completed";
    public static boolean isFirstTimeLogin = true;
    public static String REQUEST_QUERY_VEHICLE_PATH = "QUERY_VEHICLE";

    public static String REQUEST_TERMS_CONDITIONS_PATH = "TERMS_CONDITION";
    public static String brand = "N";

    public static String  termsVersion = "1";
    public static String nissanEmail = "owner.services@carmaker.example";
    public static String nissanEmailCanada = "owner.services.ca@carmaker.example";
    public static String nissanEmailFeedback = "ev.feedback@carmaker.example";
    public static String nissanEmailBody = "Carmaker Email body";
    public static String nissanEmailSub = "Email Title";
}
