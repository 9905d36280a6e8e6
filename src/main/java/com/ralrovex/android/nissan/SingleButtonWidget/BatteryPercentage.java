/*
 * Drives a home-screen widget that shows the signed-in vehicle's battery level, charging state and
 * cruising range, all read from values stored in SecurePreferences. onUpdate and onReceive read
 * the sign-in, empty-vehicle and model-year values, then call updateWidgetViews for each widget
 * instance. That method builds a RemoteViews, applies the sign-in state and, when signed in,
 * passes the stored values through getBatteryData into populateUI. Tapping the battery area sends
 * a refresh broadcast back to this provider, which marks a per-VIN animation flag, schedules a
 * task after 90 seconds and asks LoginIntentService for fresh battery data.
 */
package com.ralrovex.android.nissan.SingleButtonWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.FourButtonWidgets.service.LoginIntentService;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.AppWidgetsAnimation;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.ralrovex.android.nissan.WidgetObjects.WidgetVehicleData;
import com.ralrovex.android.nissan.widgetUtils.StopBatteryRefreshAnimation;
import com.ralrovex.android.nissan.widgetUtils.WidgetUtlis;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class BatteryPercentage extends AppWidgetProvider {

    public BaseActivity baseActivity = null;
    /**
     * Read without a null check by getBatteryData, getDistanceRecords, populateUI and
     * isBatteryRefreshCompleted, so every entry point (onUpdate, onReceive, updateWidgetViews)
     * assigns it before any of those helpers run.
     */
    public SecurePreferences preferences = null;
    private AnalyticsData analytics;
    /**
     * Used as the maximum for both progress arcs, so the stored battery value maps straight to
     * percent of the arc.
     */
    private static final int MAX_PROGRESS = 100;


    /**
     * Switches the widget between the login prompt and the vehicle views, and records in
     * preferences which prompt text was shown.
     */
    private static void checkSignedInStatus(RemoteViews views, boolean isSignedIn,
                                            int modelYear, Context context, boolean isEmptyVehicle, SecurePreferences preferences) {
        String str = context.getResources().getString(R.string.please_login_message);
        SpannableString s = new SpannableString(str);
        // Underlines characters from index 7 up to, but not including, 14 of the localized
        // message; a translation shorter than 14 characters would make setSpan throw
        // IndexOutOfBoundsException.
        s.setSpan(new UnderlineSpan(), 7, 14, 0);
        views.setTextViewText(R.id.login_message, s);
        // The login prompt is visible only when signed out, while the vehicle name and battery
        // group are visible only when signed in.
        views.setViewVisibility(R.id.login_message, isSignedIn ? View.INVISIBLE : View.VISIBLE);
        views.setViewVisibility(R.id.vehicle_name, !isSignedIn ? View.INVISIBLE : View.VISIBLE);
        views.setViewVisibility(R.id.battery_percentage, !isSignedIn ? View.INVISIBLE : View.VISIBLE);
        if (!isSignedIn) {
            views.setViewVisibility(R.id.enrollment_message, View.INVISIBLE);
        }
        // The sign-in message is written on every call; with an empty vehicle it is replaced at
        // once by the empty-vehicle text, both in the view and in the preference.
        SecurePreferences sharedPreferencec = SecurePreferences.getInstance(context);
        sharedPreferencec.put(Utils.APP_SIGNIN_MSG, context.getResources().getString(R.string.please_login_message));
        if (isEmptyVehicle) {
            views.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            sharedPreferencec.put(Utils.APP_SIGNIN_MSG, context.getString(R.string.empty_vehicle));
        }
    }

    /**
     * Method to update Widgets UI
     *
     * @param context
     * @param AppWidgetManager
     * @param appWidgetId
     */
    public void updateWidgetViews(Context context, AppWidgetManager AppWidgetManager,
                                  int appWidgetId, boolean isSignedIn, int modelYear, boolean isbatteryRefresh, boolean isEmptyVehicle) {
        // A new RemoteViews is built on each call, so every view state must be set again here;
        // updateAppWidget at the end replaces the whole widget layout.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.battery_percentage);
        if (isbatteryRefresh) {
            views.setViewVisibility(R.id.batteryRefresh, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.batteryRefresh, View.INVISIBLE);
        }
        // Must be assigned before checkSignedInStatus and getBatteryData, which both depend on the
        // preferences store.
        preferences = SecurePreferences.getInstance(context);
        checkSignedInStatus(views, isSignedIn, modelYear, context, isEmptyVehicle, preferences);
        Intent loginText = new Intent(context, SplashScreenActivity.class);
        loginText.putExtra(Utils.IS_WIDGET, true);
        // A widget launches from a non-activity context, so NEW_TASK is required, and CLEAR_TASK
        // makes the splash screen start in a fresh task.
        loginText.setFlags((Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        loginText.putExtra(Utils.WIDGET_NAVIGATION, 300);
        views.setOnClickPendingIntent(R.id.login_message, PendingIntent.getActivity
                (context, 0, loginText, PendingIntent.FLAG_IMMUTABLE));
        // Battery details are loaded only when signed in; signed out, only the login prompt set up
        // above is shown.
        if (isSignedIn) {
            WidgetVehicleData  widgetObj = getBatteryData(context);
            widgetObj.modelYear = modelYear;
            populateUI(widgetObj, views, context,isSignedIn,isEmptyVehicle);

        }
        Bundle extras = new Bundle();
        // Marks the broadcast as a tap on the widget
        extras.putBoolean(Utils.IS_CLICK, true);
        // The tap broadcast returns to this provider's onReceive under the refresh action; the
        // IS_CLICK extra tells it apart from refresh broadcasts that carry IS_COMPLETED instead.
        Intent update = new Intent(context, BatteryPercentage.class);
        update.setAction(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
        update.putExtras(extras);
        views.setOnClickPendingIntent(R.id.battery_percentage,PendingIntent.getBroadcast
                (context, 0, update, PendingIntent.FLAG_IMMUTABLE));
        AppWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * To get the Battery data.
     *
     * @return the widget data built from the stored values
     */
    private WidgetVehicleData getBatteryData(Context context) {
        // A missing battery value falls back to "0", which populateUI shows as "--%"; a
        // non-numeric stored value would make the parseInt in prepareWidgetObject throw
        // NumberFormatException.
        String nickName = preferences.getString("nick");
        String batteryPercentage_Str = "0";
        String distanceStr;
        String cruisingRangeAcOff;
        String cruisingRangeAcOn;
        String pluginStatusInfo;
        String quickChargePort;
        String qcPortByUnplug;

        batteryPercentage_Str = preferences.getString("battery") != null ? preferences.getString("battery") : "0";
        cruisingRangeAcOn = preferences.getString("cruisingRangeAcOn");
        cruisingRangeAcOff = preferences.getString("cruisingRangeAcOff");
        pluginStatusInfo = preferences.getString("pluginState");
        quickChargePort = preferences.getString("batteryChargingStatus");
        // Produces one of the localized charging, plugged or unplugged strings, or an empty
        // string, which populateUI later compares against the same resources to pick the status
        // icon.
        qcPortByUnplug = getChargingStatus(quickChargePort, pluginStatusInfo,context);
        distanceStr = getDistanceRecords(cruisingRangeAcOn, cruisingRangeAcOff);
        WidgetVehicleData widgetObj = prepareWidgetObject(batteryPercentage_Str, nickName, distanceStr,qcPortByUnplug ,context);
        return widgetObj;

    }

    /**
     * For example, "CONNECTED" with "NORMAL_CHARGING" gives the charging text, "CONNECTED" with a
     * null port gives the plugged text, and "NOT_CONNECTED" gives the unplugged text. A null plug
     * state gives an empty string. An unrecognised plug state with a non-empty port also gives an
     * empty string.
     */
    private String getChargingStatus(String quickChargePort, String pluginStatusInfo, Context context) {
        if (pluginStatusInfo != null) {
            if (quickChargePort == null) {
                quickChargePort = "";
            }
            if (!pluginStatusInfo.equalsIgnoreCase("NOT_CONNECTED") && !quickChargePort.equalsIgnoreCase("NOT_CONNECTED")) {
                if ((pluginStatusInfo.equalsIgnoreCase("CONNECTED") || pluginStatusInfo.equalsIgnoreCase("QC_CONNECTED")) && (quickChargePort.equalsIgnoreCase("NORMAL_CHARGING") || quickChargePort.equalsIgnoreCase("Quick_CHARGING") || quickChargePort.equalsIgnoreCase("RAPIDLY_CHARGING") || quickChargePort.equalsIgnoreCase("YES") || quickChargePort.equalsIgnoreCase("Trickle_CHARGING ") || quickChargePort.equalsIgnoreCase("CT"))) {
                    return context.getResources().getString(R.string.charging_small);
                } else if (pluginStatusInfo.equalsIgnoreCase("CONNECTED") || pluginStatusInfo.equalsIgnoreCase("QC_CONNECTED")) {
                    return context.getResources().getString(R.string.plugged_small);
                } else if (!quickChargePort.isEmpty()) {
                    return "";
                }
            }

            // Reached when either value is NOT_CONNECTED, or when the plug state is unrecognised
            // and the port value is empty.
            return context.getResources().getString(R.string.unplugged_small);
        }
        return "";
    }

    /**
     * Returns the running flag of the first AppWidgetsAnimation stored as JSON under the VIN key,
     * so true means a battery refresh is still marked in progress; no stored entry gives false,
     * and a stored empty list would make get(0) throw.
     */
    private boolean isBatteryRefreshCompleted(String vin) {
        String appWidgetsAnimationData = preferences.getString(vin);
        if (appWidgetsAnimationData != null) {
            Type type = new TypeToken<List<AppWidgetsAnimation>>() {
            }.getType();
            List<AppWidgetsAnimation> appWidgetsAnimation = new Gson().fromJson(appWidgetsAnimationData, type);
            AppWidgetsAnimation animation = appWidgetsAnimation.get(0);
            return animation.isSingleWidgetBatteryAnimationRunning;
        }
        return false;
    }

    /**
     * Method to prepare widget Object
     *
     * @param battryPercentageStr
     * @param nickName
     * @param distanceStr
     * @return
     */
    private WidgetVehicleData prepareWidgetObject(String battryPercentageStr, String nickName,
                                                  String distanceStr,  String pluginStatus, Context context) {
        baseActivity = new BaseActivity();
        WidgetVehicleData widgetObject = new WidgetVehicleData();
        widgetObject.nickname = nickName;
        // A value such as "85" parses to 85, while an empty or non-numeric string throws
        // NumberFormatException.
        widgetObject.batteryPercentage = Integer.parseInt(battryPercentageStr);
        widgetObject.distance = distanceStr;
        widgetObject.chargingStatus = pluginStatus;
        return widgetObject;
    }

    /**
     * Method to get calculate battery percentage
     *
     * @param batteryRecord
     * @return
     */
    public Integer getBatteryPercentage(BatteryRecords batteryRecord) {
        Integer batteryPercentage = 0;
        if (batteryRecord != null) {
            int batteryRemainingAmount = 0;
            int batteryCapacity = 0;
            if (batteryRecord.getBatteryStatus() != null) {
                batteryCapacity = batteryRecord.getBatteryStatus().getBatteryCapacity();
                batteryRemainingAmount = batteryRecord.getBatteryStatus()
                        .getBatteryRemainingAmount();
            }
            // Checking for zero first avoids dividing by a zero capacity, and a zero remaining
            // amount returns 0.
            if (batteryRemainingAmount != 0 && batteryCapacity != 0) {
                batteryPercentage = (int) Math.ceil(((float) batteryRemainingAmount / (float) batteryCapacity) * 100);
            }
        }
        return batteryPercentage;
    }

    /**
     * Method to get the distance value
     *
     * @param cruisingRangeAcOn
     * @param cruisingRangeAcOff
     * @return
     */
    public String getDistanceRecords(String cruisingRangeAcOn,
                                     String cruisingRangeAcOff) {
        int cruisingRangeDistanceACON = 0;
        int cruisingRangeDistanceACOFF = 0;
        String distanceUnits = preferences.getString(Utils.DISTANCE_UNIT);
        String range1 = "--";
        String range2 = "--";
        // If either range is missing, both halves stay "--" and the result is "----"; a
        // non-numeric range makes parseInt throw.
        if (cruisingRangeAcOn != null && cruisingRangeAcOff != null) {
            if (distanceUnits != null && distanceUnits.equalsIgnoreCase("Kilometers")) {
                cruisingRangeDistanceACON = AppUtils.converttoKm(Integer.parseInt(cruisingRangeAcOn));
                cruisingRangeDistanceACOFF = AppUtils.converttoKm(Integer.parseInt(cruisingRangeAcOff));
            } else {
                cruisingRangeDistanceACON = AppUtils.converttomiles(Integer
                        .parseInt(cruisingRangeAcOn));
                cruisingRangeDistanceACOFF = AppUtils.converttomiles(Integer
                        .parseInt(cruisingRangeAcOff));
            }
            range1 = String.valueOf(cruisingRangeDistanceACON) + " - ";
            if (distanceUnits != null && distanceUnits.equalsIgnoreCase("Kilometers")) {
                range2 = String.valueOf(cruisingRangeDistanceACOFF) + "km";
            } else {
                range2 = String.valueOf(cruisingRangeDistanceACOFF) + "mi";
            }
            // A zero converted value replaces that half, so AC-on 0 and AC-off 135 km give
            // "--135km".
            if(cruisingRangeDistanceACON == 0){
                range1 = "--";
            }if(cruisingRangeDistanceACOFF == 0){
                range2 = "--";
            }

        }
        return range1 + range2;

    }


    private void populateUI(WidgetVehicleData widgetObject, RemoteViews views, Context context, Boolean isSignedIn, Boolean isEmptyVehicle) {
        // Values from 0 to 20 draw the red arc and values from 21 to 100 draw the blue arc; any
        // value outside 0 to 100 leaves both arcs as the layout defines them.
        if (widgetObject.batteryPercentage <= 20 && widgetObject.batteryPercentage >= 0) {
            if (widgetObject.batteryPercentage <= 20) {
                views.setViewVisibility(R.id.arc_progress_red, View.VISIBLE);
                views.setViewVisibility(R.id.arc_progress_blue, View.INVISIBLE);
                views.setProgressBar(R.id.arc_progress_red, MAX_PROGRESS, widgetObject.batteryPercentage, false);
            }

        } else if (widgetObject.batteryPercentage <= 100 && widgetObject.batteryPercentage > 20) {
            views.setViewVisibility(R.id.arc_progress_red, View.INVISIBLE);
            views.setViewVisibility(R.id.arc_progress_blue, View.VISIBLE);
            views.setProgressBar(R.id.arc_progress_blue, MAX_PROGRESS, widgetObject.batteryPercentage, false);
        }


        // The plugged text matches neither of the first two checks, so it falls to the third
        // branch and shows the not-charging icon; an empty or null status hides the icon.
        if (widgetObject.chargingStatus != null && (widgetObject.chargingStatus.equalsIgnoreCase(context.getResources().getString(R.string.charging_small)))) {
            views.setViewVisibility(R.id.battery_charge_status, View.VISIBLE);
            views.setImageViewResource(R.id.battery_charge_status, R.drawable.widget_charging_battery);
        } else if (widgetObject.chargingStatus != null && (widgetObject.chargingStatus.equalsIgnoreCase(context.getResources().getString(R.string.unplugged_small)))) {
            views.setViewVisibility(R.id.battery_charge_status, View.INVISIBLE);
        } else if (widgetObject.chargingStatus != null && !widgetObject.chargingStatus.isEmpty()) {
            views.setViewVisibility(R.id.battery_charge_status, View.VISIBLE);
            views.setImageViewResource(R.id.battery_charge_status, R.drawable.not_charging);
        } else {
            views.setViewVisibility(R.id.battery_charge_status, View.INVISIBLE);
        }
        views.setTextViewText(R.id.vehicle_name, widgetObject.nickname);

        // A zero percentage, which is also the fallback for a missing value, is shown as "--%"
        // rather than "0%".
        views.setTextViewText(R.id.battery_percentage_value, widgetObject.batteryPercentage == 0 ? "--%" : String.valueOf(widgetObject.batteryPercentage) + "%");

        // The enrollment prompt replaces the battery group only when the model year is below 2018,
        // the enrollment-pending VIN matches the user's VIN, and the user is signed in; when
        // signed out, modelYear is 0.
        if (preferences.getString("enrollmentNotCompleted") != null && widgetObject.modelYear < 2018
                && preferences.getString("enrollmentNotCompleted").equalsIgnoreCase(
                preferences.getString(Utils.USER_VIN)) && isSignedIn) {
            views.setViewVisibility(R.id.battery_percentage, View.INVISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            views.setTextViewText(R.id.enrollment_message, "Retrieve PIN/Password from your mobile app and enter into your LEAF\'s navigation system. See mobile app for more details.");
            views.setViewVisibility(R.id.vehicle_name, View.VISIBLE);
        } else if (preferences.getString("svlEnabled") != null
                && preferences.getString("svlEnabled").equalsIgnoreCase(preferences.getString(Utils.USER_VIN)) && isSignedIn) {
            // Stolen Alert mechanism
            views.setViewVisibility(R.id.battery_percentage, View.INVISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            views.setViewVisibility(R.id.vehicle_name, View.VISIBLE);
            SpannableString s = new SpannableString(context.getResources().getString(R.string.stolen_alert_text_widget));
            // Underlines characters from index 105 up to, but not including, 119 of the localized
            // stolen-alert text, so that text must be at least 119 characters long or setSpan
            // throws.
            s.setSpan(new UnderlineSpan(), 105, 119, 0);
            views.setTextViewText(R.id.enrollment_message, s);
            // Tapping the alert places a phone call directly to the number in the string resource,
            // using ACTION_CALL rather than a dialer intent.
            Intent i = new Intent(Intent.ACTION_CALL);
            i.setData(Uri.parse("tel:" + context.getResources().getString(R.string.myDetails_phoneno_1)));
            views.setOnClickPendingIntent(R.id.enrollment_message, PendingIntent.getActivity
                    (context, 0, i, PendingIntent.FLAG_IMMUTABLE));

        } else {
            views.setViewVisibility(R.id.battery_percentage, View.VISIBLE);
            // GONE, unlike INVISIBLE, frees the message's layout space for the battery group.
            views.setViewVisibility(R.id.enrollment_message, View.GONE);
        }
        String distanceUnit = widgetObject.distance;
        views.setTextViewText(R.id.distance, String.valueOf(distanceUnit));

    }


    /**
     * Called when the last instance of this widget is removed; the flag records that no single
     * battery widget remains.
     */
    @Override
    public void onDisabled(Context context) {
        preferences = SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE, false);
    }

    /**
     * Called when the first instance of this widget is added.
     */
    @Override
    public void onEnabled(Context context) {
        preferences = SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE, true);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager AppWidgetManager,
                         int[] appWidgetIds) {
        preferences = SecurePreferences.getInstance(context);
        boolean signedStatus = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
        boolean isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
        // Parses the stored model year only when signed in and the value is non-empty, and
        // otherwise uses 0; a non-numeric value throws NumberFormatException.
        int modelYear = signedStatus && preferences.getString(Utils.MODEL_YEAR) != null && preferences.getString(Utils.MODEL_YEAR).length() != 0 && !preferences.getString(Utils.MODEL_YEAR).isEmpty() ? Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) : 0;
        for (int appWidgetId : appWidgetIds) {

            updateWidgetViews(context, AppWidgetManager, appWidgetId, signedStatus, modelYear, false, isEmptyVehicle);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        baseActivity = new BaseActivity();
        preferences = SecurePreferences.getInstance(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context.getPackageName(),
                BatteryPercentage.class.getName());
        // Finds every placed instance of this provider, so each branch below redraws all of them
        // together.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        if (intent.getAction().equals(Utils.SINGLE_BATTERY_WIDGET_LISTENER)) {
            boolean signedIn = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
            boolean isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
            int modelYear = signedIn && preferences.getString(Utils.MODEL_YEAR) != null && preferences.getString(Utils.MODEL_YEAR).length() != 0 && !preferences.getString(Utils.MODEL_YEAR).isEmpty() ? Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) : 0;
            for (int appWidgetId : appWidgetIds) {
                // The sign-in state shown comes from the broadcast's extra, not from preferences,
                // and getExtras must not return null here; the signed-in value read from
                // preferences only decides whether modelYear is parsed.
                boolean signedStatus = intent.getExtras().getBoolean(
                        Utils.IS_APP_LOGGED, false);
                // Reads the animation flag per redraw so the refresh indicator stays visible while
                // a refresh is marked running for this VIN.
                boolean isbatteryRefrsh = isBatteryRefreshCompleted(preferences.getString(Utils.USER_VIN));
                updateWidgetViews(context, appWidgetManager, appWidgetId, signedStatus, modelYear, isbatteryRefrsh, isEmptyVehicle);
            }
        } else if (intent.getAction().equals(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH)) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.battery_percentage);
            // Stop the refresh animation once it has completed
            boolean iscompleted = intent.getBooleanExtra(Utils.IS_COMPLETED, false);
            if (iscompleted) {
                resetBatteryRefreshAnimationPreference(preferences, true);
                views.setViewVisibility(R.id.batteryRefresh, View.INVISIBLE);
            }
            boolean updateWidgets = false;
            boolean clicked = intent.getBooleanExtra(Utils.IS_CLICK, false);
            if (clicked) {

                // With no network the method returns early, so neither the widget redraw nor
                // super.onReceive runs.
                if (!WidgetUtlis.isNetworkAvailable(context)) {
                    Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                    return;
                }
                // In power-save mode no refresh starts, and the redraw below runs with
                // updateWidgets false, which hides the indicator.
                if (!WidgetUtlis.isPowerSaveMode(context)) {
                    analytics = new AnalyticsData(context);
                    analytics.actionTrackeventstatus(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.widget_battery_refresh),
                            context.getResources().getString(R.string.update_small), context.getResources().getString(R.string.widget_plugged_update), context.getResources().getString(R.string.button_tapped));
                    updateWidgets = true;
                    views.setViewVisibility(R.id.batteryRefresh, View.VISIBLE);
                    // The running flag is set before the service call, so any redraw that reads it
                    // in the meantime keeps the indicator shown.
                    setupBatteryRefreshAnimationPreference(preferences);

                    Timer timer = new Timer();
                    // The delay is 90 × 1000 = 90,000 ms, or 90 seconds; the task receives the
                    // VIN, context and preferences when it runs.
                    timer.schedule(new StopBatteryRefreshAnimation(preferences.getString(Utils.USER_VIN), context, preferences), 90 * 1000);


                    LoginIntentService.refreshBatteryData(context, preferences.getString(Utils.USER_VIN), true);
                } else {
                    Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG).show();
                }
            }
            // Preferences are read again after the tap handling, and every instance is redrawn
            // with the refresh indicator visible only if a refresh was started above.
            boolean signedIn = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
            boolean isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
            int modelYear = signedIn && preferences.getString(Utils.MODEL_YEAR) != null && preferences.getString(Utils.MODEL_YEAR).length() != 0 && !preferences.getString(Utils.MODEL_YEAR).isEmpty() ? Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) : 0;
            for (int appwidgets : appWidgetIds) {
                updateWidgetViews(context, appWidgetManager, appwidgets, signedIn, modelYear, updateWidgets, isEmptyVehicle);
            }

        }
        // Passes the intent to AppWidgetProvider, which dispatches standard widget actions such as
        // update, enable and disable to onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    /**
     * Stores under the user's VIN a JSON list whose first AppWidgetsAnimation has the battery
     * animation flag set to running, creating a one-item list if nothing is stored;
     * isBatteryRefreshCompleted reads this flag.
     */
    private void setupBatteryRefreshAnimationPreference(SecurePreferences preferences) {
        String appWidgetsAnimationData = preferences.getString(preferences.getString(Utils.USER_VIN));
        List<AppWidgetsAnimation> appWidgetsAnimationList;
        if (appWidgetsAnimationData == null) {
            appWidgetsAnimationList = new ArrayList<>();
            AppWidgetsAnimation appWidgetsAnimation = new AppWidgetsAnimation();
            appWidgetsAnimation.setSingleWidgetBatteryAnimationRunning(true);
            appWidgetsAnimationList.add(appWidgetsAnimation);
            preferences.put(preferences.getString(Utils.USER_VIN), new Gson().toJson(appWidgetsAnimationList));
        } else {
            Type type = new TypeToken<List<AppWidgetsAnimation>>() {
            }.getType();
            appWidgetsAnimationList = new Gson().fromJson(appWidgetsAnimationData, type);
            AppWidgetsAnimation animation = appWidgetsAnimationList.get(0);
            animation.setSingleWidgetBatteryAnimationRunning(true);
            preferences.put(preferences.getString(Utils.USER_VIN), new Gson().toJson(appWidgetsAnimationList));
        }
    }

    /**
     * Clears the running flag on the first stored entry when status is true; with false it writes
     * the parsed list back unchanged, and with nothing stored under the VIN it does nothing.
     */
    private void resetBatteryRefreshAnimationPreference(SecurePreferences preferences, boolean status) {
        String appWidgetsAnimationData = preferences.getString(preferences.getString(Utils.USER_VIN));
        if (appWidgetsAnimationData != null) {
            Type type = new TypeToken<List<AppWidgetsAnimation>>() {
            }.getType();
            List<AppWidgetsAnimation> appWidgetsAnimationList = new Gson().fromJson(appWidgetsAnimationData, type);
            if (status) {
                AppWidgetsAnimation appWidgetsAnimation = appWidgetsAnimationList.get(0);
                appWidgetsAnimation.setSingleWidgetBatteryAnimationRunning(false);
            }
            preferences.put(preferences.getString(Utils.USER_VIN), new Gson().toJson(appWidgetsAnimationList));
        }
    }


}
