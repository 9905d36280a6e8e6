/*
 * Drives a home-screen widget with a single climate-start button for the signed-in user's vehicle.
 * onUpdate and the listener broadcast read the login state, the empty-vehicle flag and the model
 * year from SecurePreferences. They rebuild every instance through updateWidget, which layers
 * sign-in visibility, click targets and enrollment or stolen-vehicle notices onto one RemoteViews
 * before pushing it. A tap on the button comes back to onReceive as a broadcast that records an
 * analytics event, starts the request through WidgetIntentService, schedules
 * StopClimateChargeAnimation for 60 seconds later and shows the animation. onEnabled and
 * onDisabled keep a preference flag that tracks whether any instance exists.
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
import com.ralrovex.android.nissan.FourButtonWidgets.service.WidgetIntentService;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utils;
import com.ralrovex.android.nissan.widgetUtils.StopClimateChargeAnimation;
import com.ralrovex.android.nissan.widgetUtils.WidgetUtlis;

import java.util.Timer;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import static com.ralrovex.android.nissan.Utils.APP_SIGNIN_MSG;
import static com.ralrovex.android.nissan.Utils.ISEMPTY_VEHICLE;
import static com.ralrovex.android.nissan.Utils.IS_APP_LOGGED;
import static com.ralrovex.android.nissan.Utils.MODEL_YEAR;
import static com.ralrovex.android.nissan.Utils.USER_VIN;

public class ClimateON extends AppWidgetProvider {
    /**
     * Reassigned from SecurePreferences.getInstance at the start of each callback, so no callback
     * depends on a value left by an earlier one.
     */
    public SecurePreferences preferences;
    private AnalyticsData analytics;
    public BaseActivity activity;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        preferences=SecurePreferences.getInstance(context);

        boolean isLoggedIn = preferences.getBoolean(IS_APP_LOGGED, false);
        boolean isEmptyVehicle = preferences.getBoolean(ISEMPTY_VEHICLE, false);
        // modelYear stays 0 when logged out or when no year is stored, and 0 passes the
        // modelYear<2018 test in updateWidget. A stored value that is not a whole number makes
        // Integer.valueOf throw NumberFormatException.
        int modelYear = 0;
        if (isLoggedIn) {
            if (preferences.getString(MODEL_YEAR) != null) {
                modelYear = Integer.valueOf(preferences.getString(MODEL_YEAR));
            }
        }
        // Each instance gets its own RemoteViews, built from the same preference values read once
        // above.
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId, isLoggedIn,
                    modelYear, isEmptyVehicle);
        }
    }

    /**
     * Builds a fresh climate_on layout so no view state from an earlier push carries over, then
     * delegates to the overload that fills and pushes it.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int widgetId, boolean isLoggedIn, int modelYear, boolean isEmptyVehicle) {

        RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
                R.layout.climate_on);
        updateWidget(context, appWidgetManager, widgetId, isLoggedIn, modelYear, isEmptyVehicle, widgetViews);
    }

    /** Adds the full widget state to widgetViews, after any views the caller set, and pushes it. */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId,
                              boolean isLoggedIn, int modelYear, boolean isEmptyVehicle, RemoteViews widgetViews) {

        // Sign-in visibility is set first. The enrollment and stolen-vehicle branches below run
        // afterwards and override climate_on_layout, so this order decides which view is shown.
        preferences=SecurePreferences.getInstance(context);
        checkSignedInStatus(widgetViews, isLoggedIn, modelYear,
                context, isEmptyVehicle,preferences);

        // Tapping the sign-in prompt opens the splash screen with the widget marker and navigation
        // value 300, and the clear-task flags start it as a fresh task. Request code 0 and no
        // widget id in the intent give every instance the same PendingIntent.
        Intent backIntent = new Intent(context, SplashScreenActivity.class);
        backIntent.putExtra(Utils.IS_WIDGET, true);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        backIntent.putExtra(Utils.WIDGET_NAVIGATION, 300);
        PendingIntent backPending = PendingIntent.getActivity(context, 0,
                backIntent, PendingIntent.FLAG_IMMUTABLE);
        widgetViews.setOnClickPendingIntent(R.id.login_message, backPending);

        // The nickname is written only when logged in; otherwise checkSignedInStatus has already
        // set vehicle_name to GONE.
        if (isLoggedIn) {
            widgetViews.setTextViewText(R.id.vehicle_name,
                    preferences.getString("nick"));
        }

        // The button broadcasts back to this provider with IS_CLICK true and no IS_SUCCESS extra,
        // which onReceive treats as a new start request.
        Bundle climateBundle = new Bundle();
        climateBundle.putBoolean(Utils.IS_CLICK, true);
        Intent startClimate = new Intent(context, ClimateON.class);
        startClimate.setAction(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
        startClimate.putExtras(climateBundle);
        PendingIntent startClimateON = PendingIntent.getBroadcast(context, 0,
                startClimate, PendingIntent.FLAG_IMMUTABLE);
        widgetViews.setOnClickPendingIntent(R.id.climate_on, startClimateON);

        // This branch takes priority over the stolen-vehicle branch. It requires login, a model
        // year below 2018, and a stored enrollmentNotCompleted value that matches the current VIN
        // ignoring case. Example: year 2017, enrollmentNotCompleted "abc1" and VIN "ABC1" hide the
        // button and show the PIN message.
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
            widgetViews.setViewVisibility(R.id.climate_on_layout,
                    View.INVISIBLE);
            widgetViews.setViewVisibility(R.id.enrollment_message,
                    View.VISIBLE);
            widgetViews.setTextViewText(R.id.enrollment_message, "Retrieve PIN/Password from your mobile app and enter into your LEAF's navigation system. See mobile app for more details.");
        } else if (preferences.getString("svlEnabled") != null
                && preferences
                .getString("svlEnabled")
                .equalsIgnoreCase(
                        preferences
                                .getString(Utils.USER_VIN))
                && isLoggedIn) {
            // Reached when svlEnabled matches the current VIN ignoring case and the user is logged
            // in, with no model-year limit. The notice replaces the button.
            widgetViews.setViewVisibility(R.id.climate_on_layout,
                    View.INVISIBLE);
            widgetViews.setViewVisibility(R.id.enrollment_message,
                    View.VISIBLE);
            SpannableString stolenAlertTitle = new SpannableString(
                    context.getResources().getString(R.string.stolen_alert_text_widget));
            // Underlines characters 105 to 118 of the string resource. setSpan throws
            // IndexOutOfBoundsException if that text is shorter than 119 characters.
            stolenAlertTitle.setSpan(new UnderlineSpan(), 105, 119, 0);
            widgetViews.setTextViewText(R.id.enrollment_message, stolenAlertTitle);
            // When the message is tapped, ACTION_CALL places the call to the resource phone number
            // directly instead of opening the dialer.
            Intent stolenIntent = new Intent(Intent.ACTION_CALL);
            stolenIntent.setData(Uri.parse("tel:" + context.getResources().getString(R.string.myDetails_phoneno_1)));
            PendingIntent stolen = PendingIntent.getActivity(context, 0, stolenIntent, PendingIntent.FLAG_IMMUTABLE);
            widgetViews.setOnClickPendingIntent(R.id.enrollment_message, stolen);
        } else {

            // Every logged-out case lands here, since both branches above require login, so the
            // INVISIBLE set by checkSignedInStatus becomes GONE.
            widgetViews.setViewVisibility(R.id.enrollment_message,
                    View.GONE);

        }
        appWidgetManager.updateAppWidget(widgetId, widgetViews);

    }

    @Override
    public void onDisabled(Context context) {
        preferences=SecurePreferences.getInstance(context);
        // Cleared when the last instance is removed and set again in onEnabled when the first one
        // is added.
        preferences.put(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE, false);
    }

    @Override
    public void onEnabled(Context context) {
        preferences=SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity= new BaseActivity();
        preferences=SecurePreferences.getInstance(context);
        // Every instance of this provider is updated together, whichever one was tapped, because
        // the click intent carries no widget id.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context.getPackageName(),ClimateON.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        // The listener action is a plain refresh of all instances from the current preferences.
        if (intent.getAction().equals(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE)) {

            boolean isLoggedIn = preferences.getBoolean(IS_APP_LOGGED, false);
            boolean isEmptyVehicle = preferences.getBoolean(ISEMPTY_VEHICLE, false);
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
        } else if (intent.getAction().equals(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION)) {
            RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
                    R.layout.climate_on);

            // IS_COMPLETED and IS_SUCCESS both true restore the button. IS_SUCCESS alone shows the
            // success view. Anything else, including the button's own tap, shows the button.
            if(intent.getBooleanExtra(Utils.IS_COMPLETED,false)&&intent.getBooleanExtra(Utils.IS_SUCCESS, false))
            {
                widgetViews.setViewVisibility(R.id.climate_on_success, View.INVISIBLE);
                widgetViews.setViewVisibility(R.id.climate_on, View.VISIBLE);
            }else if(intent.getBooleanExtra(Utils.IS_SUCCESS, false))
            {
                widgetViews.setViewVisibility(R.id.climate_on_success, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.climate_on, View.INVISIBLE);
            }else
            {
                widgetViews.setViewVisibility(R.id.climate_on, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.climate_on_success, View.INVISIBLE);
            }

            // Only a tap starts a request; any other intent on this action hides the animation.
            if(intent.getBooleanExtra(Utils.IS_CLICK, false)) {

                if (WidgetUtlis.isNetworkAvailable(context)) {
                    if (!WidgetUtlis.isPowerSaveMode(context)) {
                        analytics = new AnalyticsData(context);
                        analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget),
                                context.getResources().getString(R.string.cta_widget),
                                context.getResources().getString(R.string.climate_control),
                                context.getResources().getString(R.string.climate_control_start_climate_sending),
                                context.getResources().getString(R.string.button_tapped));


                        // StopClimateChargeAnimation runs on the Timer's thread sixty seconds
                        // later, whether or not the request has answered.
                        Timer timer = new Timer();
                        StopClimateChargeAnimation stopClimateChargeAnimation = new StopClimateChargeAnimation(preferences, context, true, false, false, false);
                        timer.schedule(stopClimateChargeAnimation, 60000);

                        widgetViews.setViewVisibility(R.id.climateAnimation, View.VISIBLE);
                        // The path is built from the stored VIN: VIN X1 gives
                        // /hvac/vehicles/X1/activateHVAC. The VIN and this provider's class name
                        // are passed along with it.
                        String url = "/hvac/vehicles/" + preferences.getString(USER_VIN) + "/activateHVAC";
                        WidgetIntentService.startClimateOn(context, url, preferences.getString(USER_VIN), ClimateON.class.getName());

                    } else {
                        // With power saving on, nothing is sent and no analytics event is
                        // recorded, but the view updates below still run.
                        Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }
            }else
            {
                widgetViews.setViewVisibility(R.id.climateAnimation, View.INVISIBLE);
            }

            // Preferences are read again here so the push reflects the current login state.
            boolean isLoggedIn = preferences.getBoolean(IS_APP_LOGGED, false);
            boolean isEmptyVehicle = preferences.getBoolean(ISEMPTY_VEHICLE, false);
            int modelYear = 0;
            if (isLoggedIn) {
                if (preferences.getString(MODEL_YEAR) != null) {
                    modelYear = Integer.valueOf(preferences.getString(MODEL_YEAR));
                }
            }
            // When logged in, the views set in this branch (the button, the success view and the
            // animation) are pushed together with the full widget state, so the name and click
            // handlers stay. When logged out, the full sign-in layout is rebuilt instead, so a tap
            // never replaces the login prompt.
            for (int widgetId : appWidgetIds) {
                if(isLoggedIn) {
                    updateWidget(context, appWidgetManager, widgetId, isLoggedIn, modelYear, isEmptyVehicle, widgetViews);
                }else{
                    updateWidget(context, appWidgetManager, widgetId, isLoggedIn,
                            modelYear, isEmptyVehicle);
                }
            }
        }
        // Runs after the custom actions so that AppWidgetProvider can route the standard widget
        // broadcasts to onUpdate, onEnabled and onDisabled. The base class ignores these custom
        // actions.
        super.onReceive(context, intent);
    }

    /**
     * Sets the visibility of the login prompt, the vehicle name and the climate layout from
     * isLoggedIn. It also stores the prompt text under APP_SIGNIN_MSG, replaced by the
     * empty-vehicle text when the account has no vehicle.
     */
    private static void checkSignedInStatus(RemoteViews widgetViews,
                                            boolean isLoggedIn, int modelYear, Context context,
                                            boolean isEmptyVechile,
                                            SecurePreferences preferences) {
        SpannableString signedinText = new SpannableString(
                context.getResources().getString(R.string.please_login_message));
        // Underlines characters 7 to 13 of the prompt, so the resource must be at least 14
        // characters long.
        signedinText.setSpan(new UnderlineSpan(), 7, 14, 0);
        widgetViews.setTextViewText(R.id.login_message, signedinText);

        if (!isLoggedIn) {
            widgetViews.setViewVisibility(R.id.login_message, View.VISIBLE);
            widgetViews.setViewVisibility(R.id.vehicle_name, View.GONE);
            widgetViews.setViewVisibility(R.id.climate_on_layout,
                    View.INVISIBLE);
            widgetViews.setViewVisibility(R.id.enrollment_message,
                    View.INVISIBLE);
        } else {
            widgetViews.setViewVisibility(R.id.login_message, View.GONE);
            widgetViews.setViewVisibility(R.id.vehicle_name, View.VISIBLE);
            widgetViews.setViewVisibility(R.id.climate_on_layout,
                    View.VISIBLE);
        }

        SecurePreferences preferenc = SecurePreferences.getInstance(context);
        preferenc.put(APP_SIGNIN_MSG, context.getResources().getString(R.string.please_login_message));

        // Only the prompt's text is replaced; visibility stays as set above, so the empty-vehicle
        // text shows only when logged out.
        if (isEmptyVechile) {
            widgetViews.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            preferenc.put(APP_SIGNIN_MSG, context.getString(R.string.empty_vehicle));
        }
    }


}
