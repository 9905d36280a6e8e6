/*
 * Runs a home-screen widget with buttons for climate on, climate off, charging, door locks and
 * finding the car. Every broadcast comes into onReceive, which branches on the action. A refresh
 * action redraws every instance from saved preferences. The three remote-command actions start a
 * request through WidgetIntentService and show a progress view. The door and finder actions open
 * an activity. Click branches build a fresh layout, set their icon states on it and hand it to the
 * private updateWidget, which adds sign-in, model-year, banner and click wiring before pushing it.
 * State that lasts between broadcasts lives in SecurePreferences; the fields are reassigned on
 * each callback.
 */
package com.ralrovex.android.nissan.FourButtonWidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.FourButtonWidgets.service.WidgetIntentService;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utils;
import com.ralrovex.android.nissan.widgetUtils.AppLifeCycleCatcher;
import com.ralrovex.android.nissan.widgetUtils.StopClimateChargeAnimation;
import com.ralrovex.android.nissan.widgetUtils.WidgetUtlis;

import java.util.Timer;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * As an AppWidgetProvider this receives both system widget broadcasts and the broadcasts from the
 * PendingIntents it installs on its own buttons, all told apart by action constants from Utils.
 */
public class ThreeButtonWidget extends AppWidgetProvider {

    public Context context;
    public BaseActivity activity;
    /**
     * Fetched again at the start of every entry point before any read, so each callback works
     * against the current store rather than a value left from an earlier one.
     */
    public SecurePreferences preferences;
    /**
     * Created fresh in onReceive; only the click branches there record events with it.
     */
    private AnalyticsData analytics;

    /**
     * Switches between the sign-in panel and the button list and picks which buttons suit the
     * model year. It also writes the prompt text to APP_SIGNIN_MSG on every call, and replaces
     * both the shown text and the stored value with the empty-vehicle message when isEmptyVehicle
     * is set.
     */
    private static void checkSignedInStatus(RemoteViews views, boolean signInStatus, int year, Context context, boolean isEmptyVehicle, SecurePreferences preferences) {
        SpannableString signInString = new SpannableString(context.getResources().getString(R.string.please_login_message));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Underlines characters 7 to 13 (end index 14 is exclusive) of the sign-in message, so
        // that string must be at least 14 characters long or setSpan throws
        // IndexOutOfBoundsException.
        signInString.setSpan(underlineSpan, 7, 14, 0);
        views.setTextViewText(R.id.login_message, signInString);
        // Both visibilities come from the same flag, so exactly one of the sign-in panel and the
        // button list is shown.
        views.setViewVisibility(R.id.widget_sign_in, signInStatus ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.three_button_list_view_layout, !signInStatus ? View.GONE : View.VISIBLE);
        // A year of 0 means signed out or no saved year, and these buttons then keep their layout
        // defaults. For example, 2017 makes doors INVISIBLE and charge VISIBLE, and 2018 swaps
        // them. INVISIBLE rather than GONE keeps the slot's space.
        if (year > 0 && signInStatus) {
            String yearString = String.valueOf(year);
            views.setViewVisibility(R.id.doors_layout, year < 2018 ? View.INVISIBLE : View.VISIBLE);
            views.setViewVisibility(R.id.charge_layout, year < 2018 ? View.VISIBLE : View.INVISIBLE);
        } else {
            String yearString = String.valueOf(year);
        }
        // A second threshold: for 2015, car finder is GONE and climate off is VISIBLE; from 2016
        // on, car finder shows and climate off is removed.
        if (year > 0 && signInStatus) {
            views.setViewVisibility(R.id.my_car_finder_layout, year < 2016 ? View.GONE : View.VISIBLE);
            views.setViewVisibility(R.id.climate_off_layout, year < 2016 ? View.VISIBLE : View.GONE);
        }
        // The stored message is overwritten on every redraw, so it tracks whatever the panel last
        // showed.
        SecurePreferences securePreferences1 = SecurePreferences.getInstance(context);
        securePreferences1.put(Utils.APP_SIGNIN_MSG, context.getResources().getString(R.string.please_login_message));
        if (isEmptyVehicle) {
            // Replaces the underlined prompt set above with plain text, so the empty-vehicle
            // message carries no underline.
            views.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            securePreferences1.put(Utils.APP_SIGNIN_MSG, context.getString(R.string.empty_vehicle));
        }
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Starts from a freshly inflated layout, so no progress or success icon from an earlier click
     * survives. Refreshes, onUpdate and signed-out redraws all use this entry.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean signInStatus, int year, boolean isEmptyVehicle) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.three_button_widget);
        updateWidget(context, appWidgetManager, appWidgetId, signInStatus, year, isEmptyVehicle, views);
    }

    /** Adds the full widget state to views, after any views the caller set, and pushes it. */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean signInStatus, int year, boolean isEmptyVehicle, RemoteViews views) {
        // Pushes the views it is given, so anything the caller set on them is kept unless a step
        // here overrides it. For example, the list visibility set by the banner logic below wins
        // over the one set in checkSignedInStatus.
        preferences = SecurePreferences.getInstance(context);
        checkSignedInStatus(views, signInStatus, year, context, isEmptyVehicle, preferences);
        String yearString = String.valueOf(year);
        this.context = context;
        // Tapping the sign-in message opens SplashScreenActivity marked as coming from the widget.
        // NEW_TASK is required to start an activity from outside one, and CLEAR_TASK, which works
        // only together with it, drops any existing task of the app first.
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.putExtra(Utils.IS_WIDGET, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Utils.WIDGET_NAVIGATION, 300);
        // Request code 0 is shared by every PendingIntent in this method. They stay separate only
        // because their targets or actions differ, since extras do not count in that match. An
        // existing PendingIntent with the same action keeps its first extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.login_message, pendingIntent);

        // Each button broadcasts back to this provider with its own action. IS_CLICK marks a real
        // tap; broadcasts with the same action that lack it only change icons in onReceive.
        Intent climateClick = new Intent(context, ThreeButtonWidget.class);
        climateClick.setAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
        Bundle climateBundle = new Bundle();
        climateBundle.putBoolean(Utils.IS_CLICK, true);
        climateClick.putExtras(climateBundle);

        Intent climateOffClick = new Intent(context, ThreeButtonWidget.class);
        climateOffClick.setAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
        Bundle climateOffBundle = new Bundle();
        climateOffBundle.putBoolean(Utils.IS_CLICK, true);
        climateOffClick.putExtras(climateOffBundle);

        Intent chargeClick = new Intent(context, ThreeButtonWidget.class);
        chargeClick.setAction(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
        Bundle chargeBundle = new Bundle();
        chargeBundle.putBoolean(Utils.IS_CLICK, true);
        chargeClick.putExtras(climateBundle);

        // Finder and door intents carry no IS_CLICK extra, and their branches in onReceive never
        // check it.
        Intent myCarFinderClick = new Intent(context, ThreeButtonWidget.class);
        myCarFinderClick.setAction(Utils.APP3WIDGET_CLICK_LISTENER_MY_CAR_FINDER);

        Intent doorClick = new Intent(context, ThreeButtonWidget.class);
        doorClick.setAction(Utils.APP3WIDGET_CLICK_LISTENER_DOOR);

        // The nickname is shown only when signed in. A failed read is logged and the name stays as
        // the layout holds it.
        try {
            if (signInStatus) {
                views.setTextViewText(R.id.vehicle_name, preferences.getString("nick"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // All five broadcasts target this class, so a tap on any button arrives back in onReceive
        // under that button's action.
        PendingIntent climate = PendingIntent.getBroadcast(context, 0, climateClick, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent climateOffClick1 = PendingIntent.getBroadcast(context, 0, climateOffClick, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent charge = PendingIntent.getBroadcast(context, 0, chargeClick, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent door = PendingIntent.getBroadcast(context, 0, doorClick, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent myCarFinder = PendingIntent.getBroadcast(context, 0, myCarFinderClick, PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.charge_layout, charge);
        views.setOnClickPendingIntent(R.id.climate_on_layout, climate);
        views.setOnClickPendingIntent(R.id.climate_off_layout, climateOffClick1);
        views.setOnClickPendingIntent(R.id.doors_layout, door);
        views.setOnClickPendingIntent(R.id.my_car_finder_layout, myCarFinder);

        // Banners are checked in order. First, pending enrollment, only for years below 2018,
        // which includes 0 when signed out. Second, the other flag. Each applies when its stored
        // value matches the current VIN ignoring case. Either one hides the button list and shows
        // the banner panel.
        if (preferences.getString("enrollmentNotCompleted") != null && year < 2018
                && preferences.getString("enrollmentNotCompleted").equalsIgnoreCase(preferences.getString(Utils.USER_VIN))) {
            views.setViewVisibility(R.id.three_button_list_view_layout, View.GONE);
            views.setViewVisibility(R.id.stolen_vehicle_layout, View.VISIBLE);
            views.setTextViewText(R.id.stolen_vehicle, "Retrieve PIN/Password from your mobile app and enter into your LEAF's navigation system. See mobile app for more details.");
        } else if (preferences.getString("svlEnabled") != null && preferences.getString("svlEnabled").equalsIgnoreCase(preferences.getString(Utils.USER_VIN))) {
            views.setViewVisibility(R.id.three_button_list_view_layout, View.GONE);
            views.setViewVisibility(R.id.stolen_vehicle_layout, View.VISIBLE);
            SpannableString contentString = new SpannableString(context.getResources().getString(R.string.stolen_alert_text_widget));
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // Underlines characters 105 to 118 of the alert text, so that string must be at least
            // 119 characters long.
            contentString.setSpan(underlineSpan, 105, 119, 0);
            views.setTextViewText(R.id.stolen_vehicle, contentString);
            // ACTION_CALL dials at once instead of opening the dialer, which needs the CALL_PHONE
            // permission granted at tap time. The number comes from a string resource.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + context.getResources().getString(R.string.myDetails_phoneno_1)));
            PendingIntent callPendingIntent = PendingIntent.getActivity(context, 0, callIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.stolen_vehicle, callPendingIntent);
        } else {
            // With no banner, list visibility follows sign-in again, matching checkSignedInStatus.
            views.setViewVisibility(R.id.three_button_list_view_layout, signInStatus ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.stolen_vehicle_layout, View.GONE);
        }
        // updateAppWidget replaces the whole view for this id with these RemoteViews. That is why
        // click states must already be merged into views before this push rather than sent
        // separately.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDisabled(Context context) {
        preferences = SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_3WIDGET_ACTIVE, false);
    }

    @Override
    public void onEnabled(Context context) {
        preferences = SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_3WIDGET_ACTIVE, true);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity = new BaseActivity();
        preferences = SecurePreferences.getInstance(context);
        analytics = new AnalyticsData(context);
        AppWidgetManager widgetMan = AppWidgetManager.getInstance(context);
        // Looks up every placed instance of this provider, so a broadcast redraws all copies, not
        // only the one tapped.
        ComponentName thisWidget = new ComponentName(context.getPackageName(), ThreeButtonWidget.class.getName());
        int[] allWidgetIds = null;
        allWidgetIds = widgetMan.getAppWidgetIds(thisWidget);
        // Refresh path. The year is computed from the stored sign-in flag, but the sign-in state
        // drawn comes from the intent's IS_APP_LOGGED extra, and getExtras() must be non-null. For
        // example, stored true with extra false computes a year but shows the sign-in panel,
        // because checkSignedInStatus ignores the year when signed out.
        if (intent.getAction().equals(Utils.APP3WIDGET_LISTENER)) {
            boolean signInStatus = false;
            boolean isEmptyVehicle = false;
            int year = 0;
            signInStatus = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
            isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
            if (signInStatus && preferences.getString("modelYear") != null) {
                // Integer.valueOf throws NumberFormatException if the stored year is not a plain
                // integer.
                year = Integer.valueOf(preferences.getString("modelYear"));
            } else {
                year = 0;
            }
            for (int i : allWidgetIds) {
                updateWidget(context, widgetMan, i, intent.getExtras().getBoolean(Utils.IS_APP_LOGGED, false), year, isEmptyVehicle);
            }

        } else if (intent.getAction().equals(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE)) {
            // Picks the icon from two extras. Completed and successful puts the normal icon back.
            // Successful but not completed shows the success icon. Anything else, including a tap,
            // shows the normal icon.
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.three_button_widget);
            if (intent.getBooleanExtra(Utils.IS_COMPLETED, false) && intent.getBooleanExtra(Utils.IS_SUCCESS, false)) {
                views.setViewVisibility(R.id.climate_on_success, View.INVISIBLE);
                views.setViewVisibility(R.id.climate_on, View.VISIBLE);
            } else if (intent.getBooleanExtra(Utils.IS_SUCCESS, false)) {

                views.setViewVisibility(R.id.climate_on_success, View.VISIBLE);
                views.setViewVisibility(R.id.climate_on, View.INVISIBLE);
            } else {
                views.setViewVisibility(R.id.climate_on, View.VISIBLE);
                views.setViewVisibility(R.id.climate_on_success, View.INVISIBLE);
            }

            // A tap sends a request only with a network and power saving off; otherwise a toast is
            // shown and nothing is sent.
            if (intent.getBooleanExtra(Utils.IS_CLICK, false)) {

                if (WidgetUtlis.isNetworkAvailable(context)) {
                    if (!WidgetUtlis.isPowerSaveMode(context)) {

                        analytics.actionTrack(context.getResources()
                                        .getString(R.string.page_name_climate_widget),
                                context.getResources()
                                        .getString(R.string.cta_widget),
                                context.getResources().getString(R.string.climate_control),
                                context.getResources().getString(R.string.climate_control_start_climate_sending),
                                context.getResources().getString(R.string.button_tapped));
                        // Schedules StopClimateChargeAnimation to run once after 60000 ms, one
                        // minute, on the Timer's own background thread. The meaning of its boolean
                        // flags is set in that class.
                        Timer timer = new Timer();
                        timer.schedule(new StopClimateChargeAnimation(preferences, context, false, false, true, false), 60000);
                        // The VIN is inserted into the path as stored; a null VIN becomes the text
                        // "null".
                        String url = "/hvac/vehicles/" + preferences.getString(Utils.USER_VIN) + "/activateHVAC";

                        // The progress view is set on the same views pushed below, so it shows
                        // along with the redraw. The service gets the path, the VIN and this
                        // provider's class name.
                        views.setViewVisibility(R.id.climateAnimation, View.VISIBLE);
                        WidgetIntentService.startClimateOn(context, url, preferences.getString(Utils.USER_VIN), ThreeButtonWidget.class.getName());
                    } else {
                        Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Broadcasts without IS_CLICK hide the progress view, so a status broadcast also
                // clears it.
                views.setViewVisibility(R.id.climateAnimation, View.INVISIBLE);
            }

            boolean signInStatus = false;
            boolean isEmptyVehicle = false;
            int year = 0;
            signInStatus = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
            isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
            if (signInStatus && preferences.getString("modelYear") != null) {
                year = Integer.valueOf(preferences.getString("modelYear"));
            } else {
                year = 0;
            }
            // When signed in, the views carrying these icon and progress states are passed on and
            // kept. When signed out, a fresh layout is drawn instead, so those states are dropped
            // and only the sign-in panel shows.
            for (int i : allWidgetIds) {
                if (signInStatus) {
                    updateWidget(context, widgetMan, i, signInStatus, year, isEmptyVehicle, views);
                } else {
                    updateWidget(context, widgetMan, i, signInStatus, year, isEmptyVehicle);
                }
            }
        } else if (intent.getAction().equals(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF)) {
            // Same scheme as climate on, using the off icons, the deactivate path and a different
            // last flag for the timer task.
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.three_button_widget);
            if (intent.getBooleanExtra(Utils.IS_COMPLETED, false) && intent.getBooleanExtra(Utils.IS_SUCCESS, false)) {
                views.setViewVisibility(R.id.climate_off_success, View.INVISIBLE);
                views.setViewVisibility(R.id.climate_off, View.VISIBLE);
            } else if (intent.getBooleanExtra(Utils.IS_SUCCESS, false)) {
                views.setViewVisibility(R.id.climate_off_success, View.VISIBLE);
                views.setViewVisibility(R.id.climate_off, View.INVISIBLE);
            } else {
                views.setViewVisibility(R.id.climate_off, View.VISIBLE);
                views.setViewVisibility(R.id.climate_off_success, View.INVISIBLE);
            }

            if (intent.getBooleanExtra(Utils.IS_CLICK, false)) {

                if (WidgetUtlis.isNetworkAvailable(context)) {
                    if (!WidgetUtlis.isPowerSaveMode(context)) {


                        analytics.actionTrack(context.getResources()
                                        .getString(R.string.page_name_climate_widget),
                                context.getResources()
                                        .getString(R.string.cta_widget_stop),
                                context.getResources().getString(R.string.climate_control),
                                context.getResources().getString(R.string.climate_control_pause_climate_sending),
                                context.getResources().getString(R.string.button_tapped));

                        Timer timer = new Timer();
                        timer.schedule(new StopClimateChargeAnimation(preferences, context, false, false, true, true), 60000);
                        String url = "/hvac/vehicles/" + preferences.getString(Utils.USER_VIN) + "/deactivateHVAC";

                        views.setViewVisibility(R.id.climateOffAnimation, View.VISIBLE);
                        WidgetIntentService.startClimateOff(context, url, preferences.getString(Utils.USER_VIN), ThreeButtonWidget.class.getName());
                    } else {
                        Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }
            } else {
                views.setViewVisibility(R.id.climateOffAnimation, View.INVISIBLE);
            }

            boolean signInStatus = false;
            boolean isEmptyVehicle = false;
            int year = 0;
            signInStatus = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
            isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
            if (signInStatus && preferences.getString("modelYear") != null) {
                year = Integer.valueOf(preferences.getString("modelYear"));
            } else {
                year = 0;
            }
            for (int i : allWidgetIds) {
                if (signInStatus) {
                    updateWidget(context, widgetMan, i, signInStatus, year, isEmptyVehicle, views);
                } else {
                    updateWidget(context, widgetMan, i, signInStatus, year, isEmptyVehicle);
                }
            }
        } else if (intent.getAction().equals(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE)) {
            // Charging follows the same icon and progress scheme but records no analytics event.
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.three_button_widget);
            if (intent.getBooleanExtra(Utils.IS_COMPLETED, false) && intent.getBooleanExtra(Utils.IS_SUCCESS, false)) {
                views.setViewVisibility(R.id.charge_on_success, View.INVISIBLE);
                views.setViewVisibility(R.id.charge_image, View.VISIBLE);
            } else if (intent.getBooleanExtra(Utils.IS_SUCCESS, false)) {
                views.setViewVisibility(R.id.charge_on_success, View.VISIBLE);
                views.setViewVisibility(R.id.charge_image, View.INVISIBLE);
            } else {
                views.setViewVisibility(R.id.charge_image, View.VISIBLE);
                views.setViewVisibility(R.id.charge_on_success, View.INVISIBLE);
            }

            if (intent.getBooleanExtra(Utils.IS_CLICK, false)) {
                if (WidgetUtlis.isNetworkAvailable(context)) {
                    if (!WidgetUtlis.isPowerSaveMode(context)) {
                        Timer timer = new Timer();
                        timer.schedule(new StopClimateChargeAnimation(preferences, context, false, true, false, false), 60000);
                        String url = "/battery/vehicles/" + preferences.getString(Utils.USER_VIN) + "/remoteChargingRequest";
                        views.setViewVisibility(R.id.chargeAnimation, View.VISIBLE);
                        WidgetIntentService.startCharge(context, url, preferences.getString(Utils.USER_VIN), ThreeButtonWidget.class.getName());
                    } else {
                        Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }
            } else {
                views.setViewVisibility(R.id.chargeAnimation, View.INVISIBLE);
            }

            boolean signInStatus = false;
            boolean isEmptyVehicle = false;
            int year = 0;
            signInStatus = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
            isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
            if (signInStatus && preferences.getString("modelYear") != null) {
                year = Integer.valueOf(preferences.getString("modelYear"));
            } else {
                year = 0;
            }
            for (int i : allWidgetIds) {
                if (signInStatus) {
                    updateWidget(context, widgetMan, i, signInStatus, year, isEmptyVehicle, views);
                } else {
                    updateWidget(context, widgetMan, i, signInStatus, year, isEmptyVehicle);
                }
            }
        } else if (intent.getAction().equals(Utils.APP3WIDGET_CLICK_LISTENER_MY_CAR_FINDER)) {
            // IS_NAVIGATION_OPEN is set before the network check, so it is true even when only the
            // offline toast appears.
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (!WidgetUtlis.isNetworkAvailable(context)) {
                Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            } else {
                // The locale is passed as the fixed text "en_US", not taken from the device.
                analytics.trackStateContentTypeNotificationWear(context.getResources()
                                .getString(R.string.page_name_climate_widget),
                        context.getResources().getString(R.string.vehicle_control),
                        context.getResources().getString(R.string.widget_none),
                        "en_US", context.getResources().getString(R.string.widget_mobile),
                        preferences.getString(Utils.MODEL_YEAR),
                        context.getResources()
                                .getString(R.string.widget_google_map), context.getResources().getString(R.string.vehicle_locator_small));
                // When the app is in the background and signed in, it goes straight to
                // HomeScreenActivity. Otherwise it goes through SplashScreenActivity with widget
                // extras. Both routes need NEW_TASK because the start comes from a receiver
                // context.
                if (AppLifeCycleCatcher.get().isBackground() && preferences.getBoolean(Utils.IS_APP_LOGGED, false)) {
                    Utils.setShouldHideDrawerLayout(true);
                    Intent intentHomeScreen = new Intent(context, HomeScreenActivity.class);
                    intentHomeScreen.putExtra(Utils.SHOW_MY_CAR_FINDER, true);
                    intentHomeScreen.putExtra(Utils.WIDGET_ACTION_VIN, preferences.getString(Utils.USER_VIN));
                    intentHomeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentHomeScreen);
                } else {
                    Intent resultIntentavigTo = new Intent(context, SplashScreenActivity.class);
                    resultIntentavigTo.putExtra(Utils.IS_WIDGET, true);
                    resultIntentavigTo.putExtra(Utils.WIDGET_NAVIGATION, 304);
                    resultIntentavigTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntentavigTo.putExtra(Utils.WIDGET_ACTION_VIN, preferences.getString(Utils.USER_VIN));
                    resultIntentavigTo.putExtra(Utils.SHOW_MY_CAR_FINDER, true);
                    context.startActivity(resultIntentavigTo);
                }
            }
        } else if (intent.getAction().equals(Utils.APP3WIDGET_CLICK_LISTENER_DOOR)) {
            // Door taps also set IS_NAVIGATION_OPEN before checking the network.
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (!WidgetUtlis.isNetworkAvailable(context)) {
                Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            } else if (AppLifeCycleCatcher.get().isBackground() && preferences.getBoolean(Utils.IS_APP_LOGGED, false)) {
                // The event is recorded only on the direct route to the home screen, not on the
                // splash route below.
                analytics.actionTrack(context.getResources()
                                .getString(R.string.page_name_climate_widget),
                        context.getResources()
                                .getString(R.string.widget_lock),
                        context.getResources().getString(R.string.doorlocks),
                        context.getResources()
                                .getString(R.string.doorlocks_main_lock), context.getResources().getString(R.string.button_tapped));

                Utils.setShouldHideDrawerLayout(true);
                Intent intentHome = new Intent(context, HomeScreenActivity.class);
                intentHome.putExtra(Utils.SHOW_DOOR_PIN, true);
                intentHome.putExtra(Utils.IS_WIDGET, true);
                intentHome.putExtra(Utils.WIDGET_NAVIGATION, 302);
                intentHome.putExtra(Utils.WIDGET_ACTION_VIN, preferences.getString(Utils.USER_VIN));
                intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentHome);
            } else {
                // The splash route carries the same door extras and navigation value as the direct
                // route, so either ends up asking for the door PIN.
                Intent resultIntent = new Intent(context, SplashScreenActivity.class);
                resultIntent.putExtra(Utils.IS_WIDGET, true);
                resultIntent.putExtra(Utils.SHOW_DOOR_PIN, true);
                resultIntent.putExtra(Utils.WIDGET_NAVIGATION, 302);
                resultIntent.putExtra(Utils.WIDGET_ACTION_VIN, preferences.getString(Utils.USER_VIN));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(resultIntent);

            }
        }
        // Runs for every action, including custom ones, which the base class does not act on.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        this.context = context;
        // Perform this loop procedure for each App Widget that belongs to this provider
        preferences = SecurePreferences.getInstance(context);
        boolean signInStatus = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
        boolean isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
        int year;
        if (signInStatus && preferences.getString(Utils.MODEL_YEAR) != null) {
            // Throws NumberFormatException if the saved year is not a plain integer, which aborts
            // the whole update.
            year = Integer.valueOf(preferences.getString(Utils.MODEL_YEAR));
        } else {
            year = 0;
        }
        // Each id gets a fresh layout, so a scheduled update clears any progress or success icon
        // still showing.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId, signInStatus, year, isEmptyVehicle);

        }


    }

}
