package com.ralrovex.android.nissan;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.ralrovex.android.nissan.activities.HomeNotificationActivity;
import com.ralrovex.android.nissan.activities.ProgressIndicatorActivity;
import com.ralrovex.android.nissan.controller.TorneVioController;

/**
 * Process-wide holder of shared UI state. Every field is static, so values last as long as the
 * process and are shared by all activities.
 */
public class TorneVioApplication extends Application {

    private static final String TAG = "TorneVioApplication";

    public enum CurrentUI {
        NoLogin, Light, Charge, Home, Horn, Door, Climate, VehicleLocator, History
    }

    /**
     * Starts as NoLogin until an activity's onResume sets its own screen. Response callbacks
     * compare against this to drop replies meant for another screen.
     */
    private static CurrentUI currentSelectedUI = CurrentUI.NoLogin;
    private static Activity splashScreenActivity = null;
    private static TorneVioController torneVioController = null;
    private static ProgressIndicatorActivity progressIndicatorActivity = null;
    private static HomeNotificationActivity homeNotificationActivity = null;
    private static boolean shouldShowProgressIndicator = true;

    private static Activity currentActivity;
    private static Application currentApplication;

    /**
     * currentApplication is set only after the controller is built, so getApplicationInstance
     * returns null while the controller's constructor runs.
     */
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "Application on create");
        torneVioController = new TorneVioController(this);
        currentApplication = this;
    }


    public static synchronized Application getApplicationInstance() {
        return currentApplication;
    }

    public static TorneVioController getTorneVioController() {
        return torneVioController;
    }

    public static void setCurrentActivity(Activity activity) {
        Log.d(TAG, "setCurrentActivity:" + activity);
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentUI(CurrentUI requestedUI) {
        Log.d(TAG, "setCurrentUI:" + requestedUI);
        currentSelectedUI = requestedUI;
    }

    public static CurrentUI getCurrentUI() {
        return currentSelectedUI;
    }

    public static Activity getSplashScreenActivity() {
        return splashScreenActivity;
    }

    public static void setSplashScreenActivity(Activity activity) {
        splashScreenActivity = activity;
    }

    public static void setProgressIndicatorActivity(ProgressIndicatorActivity progressIndicatorActivity) {
        TorneVioApplication.progressIndicatorActivity = progressIndicatorActivity;
    }

    /**
     * Does nothing when no progress activity was registered. The stored reference is kept after
     * finish.
     */
    public static void killProgressIndicatorActivity() {
        if (progressIndicatorActivity != null)
            progressIndicatorActivity.finish();
    }

    public static void setHomeNotificationActivity(HomeNotificationActivity homeNotificationActivity) {
        TorneVioApplication.homeNotificationActivity = homeNotificationActivity;
    }

    /**
     * Does nothing when no notification activity was registered. The stored reference is kept
     * after finish.
     */
    public static void killHomeNotificationActivity() {
        if (homeNotificationActivity != null)
            homeNotificationActivity.finish();
    }

    /**
     * BaseActivity.startProgressActivity sets this to true every time it launches the progress
     * activity.
     */
    public static boolean isShouldShowProgressIndicator() {
        return shouldShowProgressIndicator;
    }

    public static void setShouldShowProgressIndicator(boolean shouldShowProgressIndicator) {
        TorneVioApplication.shouldShowProgressIndicator = shouldShowProgressIndicator;
    }
}
