/*
 * Holds shared state for the watch screens. This state is a static VehicleDetails, the wearable
 * service used for analytics, unit choices, and language and country values kept in
 * SharedPreferences. startRefreshTimer parses the vehicle's last-update time into a date and time
 * string, then posts a Runnable on a Handler. The Runnable rewrites the given TextView once a
 * second until stopRefreshTimer clears shouldUpdate and removes the callback.
 * createDataAndSendToAnalytics joins its non-null arguments with Util.Comma and hands the text to
 * the service stored by setHomeWearableService. Until that service is set, it does nothing.
 */
package com.ralrovex.android.nissan.controller;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.activities.ChargingActivity;
import com.ralrovex.android.nissan.activities.HistoryActivity;
import com.ralrovex.android.nissan.activities.HomeNotificationActivity;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.VehicleDetails;
import com.ralrovex.android.nissan.utilities.WearableService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class TorneVioController{

    private final static String TAG = "TorneVioController";

    private String nodeId = null;
    private String defaultLanguageSelected = "English";
    private String defaultCountrySelected = "United States";
    private String currentDateTimeString;
    private Context applicationContext = null;
    private boolean mSetDate = false;
    private SharedPreferences preferences;
    /**
     * Static, so getVehicleDetails needs no instance; each new controller replaces it with a fresh
     * VehicleDetails.
     */
    private static VehicleDetails vehicleDetails;
    private long milliSeconds = 0;
    /**
     * A Handler built with no Looper argument binds to the creating thread's Looper, so the
     * Runnable and its TextView updates run on that thread.
     */
    private Handler handler = new Handler();
    private String mRefreshDate;
    private TextView textView = null;
    /**
     * Set by startRefreshTimer and cleared by stopRefreshTimer; the Runnable reschedules itself
     * only while it is true.
     */
    private boolean shouldUpdate = false;
    private Context context = null;
    /**
     * Static so the static analytics method can reach it; it stays null until
     * setHomeWearableService is called.
     */
    private static WearableService homeWearableService;
    /**
     * Filled by startRefreshTimer and kept between calls; actualdate is set to an empty string for
     * the three activities that use the "updated today at" wording.
     */
    private String actualdate,actualtime;
    private String customer_enrolled = null;
    private String temperatureUnit = Util.FAHRENHEIT_UNIT;
    private String weightUnit = Util.LBS_UNIT;
    private String distanceUnit = Util.MILES_UNIT;
    private String subscribedWatchFeatures = "";

    public TorneVioController(Application context)
    {
        Log.e(TAG,"TorneVioController created");
        vehicleDetails = new VehicleDetails();
        this.applicationContext = context;
    }

    // Re-posts itself every second while updates are enabled and refreshes the "updated" label.
    private Runnable runnable = new Runnable() {
        public void run() {
            // Because the flag is checked before re-posting, a run that is already queued does
            // nothing once stopRefreshTimer has cleared the flag.
            if(shouldUpdate) {
                handler.postDelayed(this, 1000);
                // Counts time since startRefreshTimer reset it to zero; for example 3,660,000 ms
                // gives (3660000 / 60000) % 60 = 61 % 60 = 1 minute.
                milliSeconds += 1000;
                long minutes = (milliSeconds / (1000 * 60)) % 60;
                // For these activities actualdate is empty, so the label is the "updated today at"
                // text plus the time. Other contexts get the "updated" text, an MM.dd date, two
                // spaces and the time.
                if (context instanceof ChargingActivity || context instanceof HistoryActivity || context instanceof HomeNotificationActivity) {
                    mRefreshDate = Util.getStringFromId(context, R.string.updated_today_at) + " "+
                            actualdate+" "+actualtime;
                } else {
                    mRefreshDate = Util.getStringFromId(context, R.string.updated) + " "+
                            actualdate +"  "+actualtime;
                }
                // Both fields are null only if no last-update time has ever been parsed, for
                // example when the first parse threw; the "unavailable" text is shown then.
                if(actualdate==null&&actualtime==null) {
                    textView.setText(R.string.unavilable);
                }
                else
                    textView.setText(mRefreshDate);
            }
        }
    };

    public static VehicleDetails getVehicleDetails() {
        return vehicleDetails;
    }

    public String getCustomer_enrolled() {
        return customer_enrolled;
    }

    public void setCustomer_enrolled(String customer_enrolled) {
        this.customer_enrolled = customer_enrolled;
    }

    public boolean isShouldUpdate() {
        Log.d(TAG, "isShouldUpdate::" + shouldUpdate);
        return shouldUpdate;
    }

    /**
     * Formats today's date with a day-month-year pattern using the abbreviated month; the result
     * is only logged.
     */
    private String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        currentDateTimeString = sdf.format(date);
        return currentDateTimeString;
    }

    public void startRefreshTimer(TextView textView, Context context)
    {
        Log.d(TAG, "startRefreshTimer");
        // With the Svl status set, it returns before changing anything, so a timer that is already
        // running keeps running.
        if(vehicleDetails.isSvlStatus()){return;}
        this.context = context;
        // The flag is set before the early return below, so an empty last-update time leaves it
        // true while no Runnable is queued.
        shouldUpdate = true;
        Date date = new Date();
        mSetDate = false;
        getCurrentDate();
        // Removing queued runs first keeps at most one chain alive; a second start would otherwise
        // double the tick rate.
        handler.removeCallbacks(runnable);
        String responseSystemDate = vehicleDetails.getLateUpdateTime();
        if(responseSystemDate == null || responseSystemDate.isEmpty())
            return;
        try {


            // The input must be an abbreviated month, day, four-digit year, then 12-hour time with
            // seconds and an AM/PM marker. It is parsed in the default locale, so the month names
            // and marker must match that locale.
            SimpleDateFormat sdfInput = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a");
            Date parsedLastUpdateDate = sdfInput.parse(responseSystemDate);
            if (context instanceof ChargingActivity || context instanceof HistoryActivity || context instanceof HomeNotificationActivity) {
                SimpleDateFormat sdftime = new SimpleDateFormat("hh:mm a");
                actualtime = sdftime.format(parsedLastUpdateDate);
                actualdate = "";
            } else {
                SimpleDateFormat sdftime = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat sdfdate = new SimpleDateFormat("MM.dd");
                actualtime = sdftime.format(parsedLastUpdateDate);
                actualdate = sdfdate.format(parsedLastUpdateDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"Responseactualdate: "+actualdate);
        Log.d(TAG, "Responsupdateddate: " + responseSystemDate);
        Log.d(TAG, "Responseactualtime: " + actualtime);
        Log.d(TAG, "Responsesystemdate: " + currentDateTimeString);
        // The Runnable dereferences this field, so the TextView passed in must not be null.
        this.textView = textView;
        milliSeconds = 0;
        // A zero delay shows the label at once; each later run queues itself again one second
        // ahead.
        handler.postDelayed(runnable, 0);
    }

    public void stopRefreshTimer()
    {
        Log.d(TAG, "stopRefreshTimer");
        shouldUpdate = false;
        handler.removeCallbacks(runnable);
    }

    public void setHomeWearableService(WearableService homeWearableService) {
        Log.d(TAG,"setHomeWearableService:"+homeWearableService);
        TorneVioController.homeWearableService = homeWearableService;
    }

    /**
     * Example: methodType "A", action "B", attribute1 "x", the rest null gives "A", Util.Comma,
     * "B", Util.Comma, "x". Null attributes are left out entirely, so later values shift position.
     */
    public static void createDataAndSendToAnalytics(String methodType, String trackActinName,
                                          String attribute1,String attribute2,String attribute3,String attribute4,String attribute5,String attribute6, String attribute7) {
        Log.d(TAG,"createDataAndSendToAnalytics methodType:"+methodType +" actionName:"+trackActinName+" homeWearableService:"+homeWearableService);
        if(TorneVioController.homeWearableService != null ) {
            // A null methodType or action drops the event without any message beyond the log
            // above.
            if (methodType != null && trackActinName != null) {
                StringBuilder dataToBeSend = new StringBuilder();
                dataToBeSend.append(methodType).append(Util.Comma).append(trackActinName);
                validateAndAppendDataWithComma(dataToBeSend, attribute1);
                validateAndAppendDataWithComma(dataToBeSend, attribute2);
                validateAndAppendDataWithComma(dataToBeSend, attribute3);
                validateAndAppendDataWithComma(dataToBeSend, attribute4);
                validateAndAppendDataWithComma(dataToBeSend, attribute5);
                validateAndAppendDataWithComma(dataToBeSend, attribute6);
                validateAndAppendDataWithComma(dataToBeSend, attribute7);
                TorneVioController.homeWearableService.sendRequestForAnalyticsData(dataToBeSend.toString());
            }
        }
    }

    private static StringBuilder validateAndAppendDataWithComma(StringBuilder dataToBeSend, String attribute) {
        if(attribute != null)
            dataToBeSend.append(Util.Comma).append(attribute);
        return dataToBeSend;
    }

    public String getCountrySelected() {
            // Each setting lives in its own private preferences file (mode 0), named by the same
            // key as the entry. Unset values fall back to English and United States.
            preferences = applicationContext.getSharedPreferences(Util.COUNTRY,0);
            return preferences.getString(Util.COUNTRY,defaultCountrySelected);
    }

    public void setCountrySelected(String country) {
        preferences = applicationContext.getSharedPreferences(Util.COUNTRY,0);
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        preferences.edit().putString(Util.COUNTRY,country).commit();
    }

    public String getLanguageSelected() {
        preferences = applicationContext.getSharedPreferences(Util.LANGUAGE,0);
        return preferences.getString(Util.LANGUAGE,defaultLanguageSelected);
    }

    public void setLanguageSelected(String language) {
        preferences = applicationContext.getSharedPreferences(Util.LANGUAGE,0);
        preferences.edit().putString(Util.LANGUAGE,language).commit();
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    /**
     * The phone sends the features as one ", "-separated text; each one becomes a list entry.
     */
    public ArrayList<String> getSubscribedWatchFeatures() {
        // The split is on exactly ", ", so "A, B,C" gives ["A", "B,C"]. A new list is built on
        // each call, so callers may change it.
        return new ArrayList<String>(Arrays.asList(subscribedWatchFeatures.split(", ")));
    }

    public void setSubscribedWatchFeatures(String subscribedWatchFeatures) {
        this.subscribedWatchFeatures = subscribedWatchFeatures;
    }
}
