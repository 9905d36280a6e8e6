/*
 * Holds process-wide state in static fields, read and written through static and instance
 * accessors, so every instance of this class sees the same values. onCreate stores the context and
 * application, builds the controller and registers the lifecycle catcher; until it runs,
 * getContext and getApplicationInstance return null. Activities record the current screen and
 * activity here, and response callbacks compare against the current screen. The class also
 * forwards messages to each connected watch and turns comma-separated analytics data from the
 * watch into AnalyticsData calls.
 */
package com.ralrovex.android.nissan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan.activities.HomeNotificationActivity;
import com.ralrovex.android.nissan.activities.ProgressIndicatorActivity;
import com.ralrovex.android.nissan.controller.TorneVioController;
import com.ralrovex.android.nissan.widgetUtils.AppLifeCycleCatcher;
import com.ralrovex.android.nissan.utilities.Util;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TorneVioApplication extends Application {

    private static final String TAG = "TorneVioApplication";

    public enum CurrentUI {
        NoLogin, Light, Charge, Home, Horn, Door, Climate, VehicleLocator, History
    }

    /**
     * Starts as NoLogin until a screen calls setCurrentUI. The charge and climate screens drop
     * service responses when this is not their own value.
     */
    private static CurrentUI currentSelectedUI = CurrentUI.NoLogin;
    private static Activity splashScreenActivity = null;
    private static TorneVioController torneVioController = null;
    private static ProgressIndicatorActivity progressIndicatorActivity = null;
    private static HomeNotificationActivity homeNotificationActivity = null;
    /**
     * Defaults to true. BaseActivity.startProgressActivity sets it back to true before it opens
     * the progress screen.
     */
    private static boolean shouldShowProgressIndicator = true;

    private static Activity currentActivity;
    private static Application currentApplication;

    public static Context mContext;

    private static boolean svlStatus;
    private static boolean showPinPassword;
    private static boolean hasLanguageChanged;
    private static boolean defaultVehicleChanged;
    private static Vehicles mDefaultVehicle;
    private static JSONArray vinArray;
    private static String response;
    /**
     * Starts empty. setExpiryMap stores the caller's map itself, not a copy, so clearExpiryMap
     * then empties the caller's map too.
     */
    private static HashMap<String, Integer> expiryMap = new HashMap<>();
    private static ArrayList<String> subscribedList = new ArrayList<>();

    public void onCreate() {
        super.onCreate();
        mContext = this;
        Log.e(TAG, "Application on create");
        torneVioController = new TorneVioController(this);
        currentApplication = this;
        registerActivityLifecycleCallbacks(AppLifeCycleCatcher.get());
    }


    /**
     * Returns the Application stored in onCreate.
     */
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
     * Finishes the activity that was last registered. The reference is kept after finish, so a
     * later call targets the same activity again.
     */
    public static void killProgressIndicatorActivity() {
        if (progressIndicatorActivity != null)
            progressIndicatorActivity.finish();
    }

    public static void setHomeNotificationActivity(HomeNotificationActivity homeNotificationActivity) {
        TorneVioApplication.homeNotificationActivity = homeNotificationActivity;
    }

    public static void killHomeNotificationActivity() {
        if (homeNotificationActivity != null)
            homeNotificationActivity.finish();
    }

    public static boolean isShouldShowProgressIndicator() {
        return shouldShowProgressIndicator;
    }

    public static void setShouldShowProgressIndicator(boolean shouldShowProgressIndicator) {
        TorneVioApplication.shouldShowProgressIndicator = shouldShowProgressIndicator;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * True while the default vehicle is reported stolen (SVL); screens then block navigation.
     */
    public boolean getSvlStatus() {
        return svlStatus;
    }

    public void setSvlStatus(boolean svlStatus) {
        TorneVioApplication.svlStatus = svlStatus;
    }

    public boolean isShowPinPassword() {
        return showPinPassword;
    }

    public void setShowPinPassword(boolean showPinPassword) {
        TorneVioApplication.showPinPassword = showPinPassword;
    }

    public boolean isHasLanguageChanged() {
        return hasLanguageChanged;
    }

    public void setHasLanguageChanged(boolean hasLanguageChanged) {
        TorneVioApplication.hasLanguageChanged = hasLanguageChanged;
    }

    public Vehicles getmDefaultVehicle() {
        return mDefaultVehicle;
    }

    /**
     * Replacing the default vehicle with one of another VIN marks it changed until
     * setDefaultVehicleChanged(false); a marked home reads the VIN again from the stored USER_VIN.
     * Demo mode stores none (its VIN is AppConstants.DEMO_MODE_VIN), so a demo vehicle clears the
     * mark.
     */
    public void setmDefaultVehicle(Vehicles mDefaultVehicle) {
        // When either the old vehicle or the new one is null, the flag keeps its value. For
        // example, the first set after launch replaces null, so it never marks a change.
        if (AppConstants.isDemoMode) {
            defaultVehicleChanged = false;
        } else if (TorneVioApplication.mDefaultVehicle != null && mDefaultVehicle != null
                && !TextUtils.equals(TorneVioApplication.mDefaultVehicle.getUvi(), mDefaultVehicle.getUvi())) {
            defaultVehicleChanged = true;
        }
        TorneVioApplication.mDefaultVehicle = mDefaultVehicle;
    }

    public boolean isDefaultVehicleChanged() {
        return defaultVehicleChanged;
    }

    public void setDefaultVehicleChanged(boolean defaultVehicleChanged) {
        TorneVioApplication.defaultVehicleChanged = defaultVehicleChanged;
    }

    public JSONArray getVINArray() {
        return vinArray;
    }

    public void setVINArray(JSONArray vinArray) {
        TorneVioApplication.vinArray = vinArray;
    }

    /**
     * The login response JSON the home screen was opened with.
     */
    public void setResponse(String response) {
        TorneVioApplication.response = response;
    }

    /**
     * Remaining subscription days by upper-cased service name.
     */
    public HashMap<String, Integer> getExpiryMap() {
        return expiryMap;
    }

    public void setExpiryMap(HashMap<String, Integer> expiryMap) {
        TorneVioApplication.expiryMap = expiryMap;
    }

    public void clearExpiryMap() {
        expiryMap.clear();
    }

    public ArrayList<String> getSubscribedList() {
        return subscribedList;
    }

    public void setSubscribedList(ArrayList<String> subscribedList) {
        TorneVioApplication.subscribedList = subscribedList;
    }

    /**
     * Display name of the device language, e.g. "English" or "français".
     */
    public String getLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

    /**
     * Country code of the device locale, e.g. "US" or "CA".
     */
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public void startWearableService() {
        startService(new Intent(this, WearableServicePhone.class));
    }

    public void stopWearableService() {
        stopService(new Intent(this, WearableServicePhone.class));
    }

    /**
     * Sends msg on path to every connected watch.
     */
    public void sendMessageToWear(final String path, final String msg) {
        Log.d(TAG, "sendMessageToWear:" + path);
        // The bytes use the platform default charset. They are built once and the same array is
        // sent to every node.
        final byte[] data = msg.getBytes();
        // The node list is fetched asynchronously, so this method returns before any message is
        // sent. With no connected watch, the loop sends nothing.
        Wearable.getNodeClient(this).getConnectedNodes().addOnSuccessListener(new OnSuccessListener<List<Node>>() {
            @Override
            public void onSuccess(List<Node> nodes) {
                for (Node node : nodes) {
                    Wearable.getMessageClient(TorneVioApplication.this).sendMessage(node.getId(), path, data);
                }
            }
        });
    }

    /**
     * msg is "country,temperature unit,distance unit,weight unit", as the watch splits it.
     */
    public void sendMessageToWearOnCountryChanged(String path, String msg) {
        sendMessageToWear(path, msg);
    }

    /**
     * Tracks an analytics event relayed by the watch. The data is
     * "methodType,name,attribute1,...": the attributes fill the AnalyticsData wear method in
     * order and the name is its last argument.
     */
    public void sendAnalyticsData(byte[] data) {
        // String.split drops trailing empty strings, so the array can be shorter than the
        // attribute count. For example, "X,Page,a,b" gives four entries, and later positions read
        // as null through valueAt.
        String[] values = new String(data).split(String.valueOf(Util.Comma));
        String methodType = values[0];
        String name = valueAt(values, 1);
        AnalyticsData analyticsData = new AnalyticsData(this);
        // A methodType that matches none of the Util constants is ignored and tracks nothing.
        if (methodType.equals(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR)) {
            // This method takes six attributes, at positions 2 to 7, followed by the name from
            // position 1.
            analyticsData.trackStateNotificationWear(valueAt(values, 2), valueAt(values, 3), valueAt(values, 4),
                    valueAt(values, 5), valueAt(values, 6), valueAt(values, 7), name);
        } else if (methodType.equals(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION)) {
            // This variant takes seven attributes, at positions 2 to 8, which is the longest
            // payload handled here.
            analyticsData.trackStateWithStatusNotificationWear(valueAt(values, 2), valueAt(values, 3), valueAt(values, 4),
                    valueAt(values, 5), valueAt(values, 6), valueAt(values, 7), valueAt(values, 8), name);
        } else if (methodType.equals(Util.ANALYTICS_TRACK_ACTION_WEAR)) {
            analyticsData.trackActionWear(valueAt(values, 2), valueAt(values, 3), valueAt(values, 4), name);
        } else if (methodType.equals(Util.ANALYTICS_TRACK_ACTION_STATUS_WEAR)) {
            analyticsData.trackActionStatusWear(valueAt(values, 2), valueAt(values, 3), valueAt(values, 4),
                    valueAt(values, 5), name);
        } else if (methodType.equals(Util.ANALYTICS_TRACK_ACTION_NOTIFICATION_WEAR)) {
            analyticsData.trackActionNotificationWear(valueAt(values, 2), valueAt(values, 3), valueAt(values, 4),
                    valueAt(values, 5), name);
        } else if (methodType.equals(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR)) {
            analyticsData.trackActionPageTrackingWear(valueAt(values, 2), valueAt(values, 3), valueAt(values, 4),
                    valueAt(values, 5), name);
        } else if (methodType.equals(Util.ANALYTICS_TRACK_ACTION_INTERACTION_WEAR)) {
            analyticsData.trackActionInteractionWear(valueAt(values, 2), valueAt(values, 3), valueAt(values, 4),
                    valueAt(values, 5), name);
        }
    }

    /**
     * The watch leaves out null attributes, so later positions may be missing.
     */
    private static String valueAt(String[] values, int index) {
        // Returns null for any index past the end, so short payloads never throw an index error.
        return index < values.length ? values[index] : null;
    }
}
