/*
 * Drives a home-screen widget with a single door-lock button for the signed-in user's vehicle.
 * onUpdate and the listener broadcast rebuild every instance through updateWidget. updateWidget
 * applies sign-in and model-year visibility in updateUi, wires the sign-in prompt and the button,
 * then overrides the result with enrollment or stolen-vehicle notices before pushing. A tap on the
 * button returns as a broadcast that, when a network is available, opens the app with the door-PIN
 * flag set rather than sending a request from the widget. onEnabled and onDisabled keep a
 * preference flag that tracks whether any instance exists.
 */
package com.ralrovex.android.nissan.SingleButtonWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utils;
import com.ralrovex.android.nissan.widgetUtils.AppLifeCycleCatcher;
import com.ralrovex.android.nissan.widgetUtils.WidgetUtlis;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import static com.ralrovex.android.nissan.Utils.APP_SIGNIN_MSG;
import static com.ralrovex.android.nissan.Utils.ISEMPTY_VEHICLE;
import static com.ralrovex.android.nissan.Utils.IS_APP_LOGGED;
import static com.ralrovex.android.nissan.Utils.MODEL_YEAR;

public class DoorLock extends AppWidgetProvider {
    /**
     * Reassigned from SecurePreferences.getInstance at the start of each callback, so no callback
     * depends on a value left by an earlier one.
     */
    public SecurePreferences preferences;
    private AnalyticsData analytics;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        preferences=SecurePreferences.getInstance(context);

        boolean isLoggedIn = preferences.getBoolean(IS_APP_LOGGED, false);
        boolean isEmptyVehicle = preferences.getBoolean(ISEMPTY_VEHICLE, false);

        // Stays 0 when logged out or when no year is stored. updateUi treats 0 as unknown and
        // skips the legacy notice.
        int modelYear = 0;
        if (isLoggedIn) {
            if (preferences.getString(MODEL_YEAR) != null) {
                modelYear = Integer.valueOf(preferences.getString(MODEL_YEAR));
            }
        }
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId, isLoggedIn,
                    modelYear, isEmptyVehicle);
        }
    }

    /**
     * Builds a fresh door_lock layout on each call, so every visibility comes from this pass.
     * updateUi runs first, and the enrollment and stolen-vehicle branches below override it.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int widgetId, boolean isLoggedIn, int modelYear, boolean isEmptyVechile) {

        RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
                R.layout.door_lock);

        preferences=SecurePreferences.getInstance(context);
        updateUi(widgetViews, isLoggedIn, modelYear, context, isEmptyVechile,preferences);

        // Tapping the sign-in prompt opens the splash screen as a fresh task, with the widget
        // marker and navigation value 300.
        Intent backIntent = new Intent(context, SplashScreenActivity.class);
        backIntent.putExtra(Utils.IS_WIDGET, true);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        backIntent.putExtra(Utils.WIDGET_NAVIGATION, 300);
            PendingIntent backPending = PendingIntent.getActivity(context, 0, backIntent,
                    PendingIntent.FLAG_IMMUTABLE);

        widgetViews.setOnClickPendingIntent(R.id.login_message, backPending);
        // Logged out writes an empty string; updateUi has already set vehicle_name to GONE in that
        // case.
        widgetViews.setTextViewText(R.id.vehicle_name,
                isLoggedIn ? preferences.getString("nick") : "");

        // The button broadcasts back to this provider with no extras. Request code 0 and no widget
        // id give every instance the same PendingIntent.
        Intent intentDoorLock = new Intent(context, DoorLock.class);
        intentDoorLock.setAction(Utils.APP_SINGLE_WIDGET_DOOR_LOCK_ACTION);
        PendingIntent pendingDoorLock = PendingIntent.getBroadcast(context, 0,
                intentDoorLock, PendingIntent.FLAG_IMMUTABLE);
        widgetViews.setOnClickPendingIntent(R.id.door_image, pendingDoorLock);

        // Requires login, a model year below 2018, and enrollmentNotCompleted matching the VIN
        // ignoring case. It also hides the legacy notice that updateUi may have shown, so for an
        // unenrolled 2016 vehicle the PIN message is shown instead of the legacy notice.
        if (preferences.getString("enrollmentNotCompleted") != null
                && modelYear<2018
                &&
                preferences
                        .getString(
                                "enrollmentNotCompleted")
                        .equalsIgnoreCase(
                                preferences
                                        .getString(Utils.USER_VIN))
                && isLoggedIn) {
            widgetViews.setViewVisibility(R.id.doorLock,
                    View.INVISIBLE);
            widgetViews.setViewVisibility(R.id.enrollment_message,
                    View.VISIBLE);
            widgetViews.setViewVisibility(R.id.legacy_vehicle,
                    View.INVISIBLE);
            widgetViews.setTextViewText(R.id.enrollment_message, "Retrieve PIN/Password from your mobile app and enter into your LEAF's navigation system. See mobile app for more details.");
        } else if (preferences.getString("svlEnabled") != null
                && preferences
                .getString("svlEnabled")
                .equalsIgnoreCase(
                        preferences
                                .getString(Utils.USER_VIN))
                && isLoggedIn) {
            // The stolen-vehicle notice hides both the legacy notice and the lock button, the
            // button as GONE, whatever the model year.
            widgetViews.setViewVisibility(R.id.legacy_vehicle,
                    View.INVISIBLE);
            widgetViews.setViewVisibility(R.id.doorLock, View.GONE);
            widgetViews.setViewVisibility(R.id.enrollment_message,
                    View.VISIBLE);

            SpannableString stolenAlertTitle = new SpannableString(
                    context.getResources().getString(R.string.stolen_alert_text_widget));
            // Underlines characters 105 to 118 of the resource. setSpan throws
            // IndexOutOfBoundsException if the text is shorter than 119 characters.
            stolenAlertTitle.setSpan(new UnderlineSpan(), 105, 119, 0);
            widgetViews.setTextViewText(R.id.enrollment_message, stolenAlertTitle);
            // When the message is tapped, ACTION_CALL places the call to the resource phone number
            // directly instead of opening the dialer.
            Intent stolenIntent = new Intent(
                    Intent.ACTION_CALL);
            stolenIntent
                    .setData(Uri.parse("tel:"
                            + context.getResources().getString(
                            R.string.myDetails_phoneno_1)));
            PendingIntent stolen = PendingIntent
                    .getActivity(
                            context,
                            0,
                            stolenIntent,
                            PendingIntent.FLAG_IMMUTABLE);
            widgetViews.setOnClickPendingIntent(
                    R.id.enrollment_message, stolen);
        } else {

            // Logged-out widgets always land here because both branches above require login, which
            // turns updateUi's INVISIBLE into GONE.
            widgetViews.setViewVisibility(R.id.enrollment_message, View.GONE);

        }

        appWidgetManager.updateAppWidget(widgetId, widgetViews);

    }

    @Override
    public void onDisabled(Context context) {
        preferences=SecurePreferences.getInstance(context);
        // Cleared when the last instance is removed and set again in onEnabled when the first one
        // is added.
        preferences.put(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE, false);
    }

    @Override
    public void onEnabled(Context context) {
        preferences=SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences=SecurePreferences.getInstance(context);
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        ComponentName thisWidget = new ComponentName(context.getPackageName(),
                DoorLock.class.getName());
        // All instances are refreshed together on the listener action, since the broadcasts carry
        // no widget id.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        appWidgetIds.toString();

        if (intent.getAction().equals(
                Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK)) {

            boolean isLoggedIn = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
            boolean isEmptyVechile = preferences.getBoolean(ISEMPTY_VEHICLE, false);

            int modelYear = 0;
            if (isLoggedIn) {
                if (preferences.getString("modelYear") != null) {
                    modelYear = Integer.valueOf(preferences.getString("modelYear"));
                }
            }
            for (int widgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, widgetId, isLoggedIn,
                        modelYear, isEmptyVechile);
            }
        } else if (intent.getAction().equals(
                Utils.APP_SINGLE_WIDGET_DOOR_LOCK_ACTION)) {


            // Without a connection only a toast is shown, and the widget views are left unchanged.
            if(WidgetUtlis.isNetworkAvailable(context)) {
                    analytics=new AnalyticsData(context);
                    Intent homeActivity;
                    // A logged-in app running in the background opens the home screen directly
                    if(AppLifeCycleCatcher.get().isBackground()&&preferences.getBoolean(IS_APP_LOGGED,false))
                    {
                        analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget),
                                context.getResources().getString(R.string.widget_lock),
                                context.getResources().getString(R.string.doorlocks),
                                context.getResources().getString(R.string.doorlocks_main_lock),
                                context.getResources().getString(R.string.button_tapped));
                        // Sets the drawer state and IS_NAVIGATION_OPEN before the activity starts.
                        // Both launch paths set IS_NAVIGATION_OPEN, but only this path records the
                        // analytics event.
                        Utils.setShouldHideDrawerLayout(true);
                        preferences.put(Utils.IS_NAVIGATION_OPEN, true);
                         homeActivity = new Intent(context, HomeScreenActivity.class);
                        homeActivity.putExtra(Utils.SHOW_DOOR_PIN, true);
                        homeActivity.putExtra(Utils.IS_WIDGET, true);
                        homeActivity.putExtra(Utils.WIDGET_NAVIGATION, 302);
                        homeActivity.putExtra(Utils.WIDGET_ACTION_VIN, preferences.getString(Utils.USER_VIN));

                        // NEW_TASK is required to start an activity from a receiver context.
                        // CLEAR_TOP brings an existing home screen instance to the top instead of
                        // stacking another.
                        homeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    }else
                    {
                        preferences.put(Utils.IS_NAVIGATION_OPEN, true);
                        // In every other case, including a logged-out app in the background, the
                        // splash screen starts with the same door-PIN extras and navigation value
                        // 302.
                        homeActivity = new Intent(context, SplashScreenActivity.class);
                        homeActivity.putExtra(Utils.IS_WIDGET, true);
                        homeActivity.putExtra(Utils.SHOW_DOOR_PIN, true);
                        homeActivity.putExtra(Utils.WIDGET_NAVIGATION, 302);
                        homeActivity.putExtra(Utils.WIDGET_ACTION_VIN, preferences.getString(Utils.USER_VIN));
                        homeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(homeActivity);

            }else{
                Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection),Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after the custom actions so that AppWidgetProvider can route the standard widget
        // broadcasts to onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Sets the visibility of the prompt, the lock and the legacy notice from login and model year.
     * It then stores the prompt text under APP_SIGNIN_MSG, replaced by the empty-vehicle text when
     * the account has no vehicle.
     */
    private static void updateUi(RemoteViews widgetViews, boolean isLoggedIn, int modelYear, Context context, boolean isEmptyVechile, SecurePreferences preferences) {
        SpannableString signedinText = new SpannableString(
                context.getResources().getString(R.string.please_login_message));
        // Underlines characters 7 to 13 of the prompt, so the resource must be at least 14
        // characters long.
        signedinText.setSpan(new UnderlineSpan(), 7, 14, 0);
        widgetViews.setTextViewText(R.id.login_message, signedinText);

        if (!isLoggedIn) {
            widgetViews.setViewVisibility(R.id.login_message, View.VISIBLE);
            widgetViews.setViewVisibility(R.id.vehicle_name, View.GONE);
            widgetViews.setViewVisibility(R.id.doorLock,
                    View.INVISIBLE);
            widgetViews.setViewVisibility(R.id.legacy_vehicle,
                    View.GONE);
            widgetViews.setViewVisibility(R.id.enrollment_message,
                    View.INVISIBLE);
        } else {
            widgetViews.setViewVisibility(R.id.login_message, View.GONE);
            widgetViews.setViewVisibility(R.id.vehicle_name, View.VISIBLE);
            widgetViews.setViewVisibility(R.id.doorLock,
                    View.VISIBLE);
            widgetViews.setViewVisibility(R.id.legacy_vehicle,
                    View.GONE);
        }
        // Vehicles older than 2018 show the legacy notice instead of the lock button
        if (modelYear < 2018&&modelYear!=0) {
            // The 0 check skips this when logged out or when no year is stored. Example: 2017
            // shows the notice and vehicle name and hides the prompt and button, while 2018 keeps
            // the login-based visibilities.
            widgetViews.setViewVisibility(R.id.legacy_vehicle,
                    View.VISIBLE);
            widgetViews.setViewVisibility(R.id.login_message, View.INVISIBLE);
            widgetViews.setViewVisibility(R.id.vehicle_name, View.VISIBLE);
            widgetViews.setViewVisibility(R.id.doorLock,
                    View.INVISIBLE);
        }
        // The prompt is stored on every update, so APP_SIGNIN_MSG follows the empty-vehicle flag
        // from the latest pass.
        SecurePreferences preferenc = SecurePreferences.getInstance(context);
        preferenc.put(APP_SIGNIN_MSG, context.getResources().getString(R.string.please_login_message));

        // Only the prompt's text changes; its visibility stays as set above, so the empty-vehicle
        // text shows only when logged out.
        if (isEmptyVechile) {
            widgetViews.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            preferenc.put(APP_SIGNIN_MSG, context.getString(R.string.empty_vehicle));
        }
    }
}
