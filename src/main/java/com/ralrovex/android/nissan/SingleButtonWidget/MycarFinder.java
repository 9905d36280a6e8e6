/*
 * A home-screen widget that shows one button for finding the user's car, or a sign-in or status
 * message in its place. onUpdate and a custom listener broadcast both read login, empty-vehicle
 * and model-year state from SecurePreferences and call refreshWidget for each widget id.
 * refreshWidget applies the default visibilities through checkSignedInStatus, then picks one of
 * four status branches. Tapping the button broadcasts back to this provider, and onReceive either
 * opens the app or shows a no-network toast. onEnabled and onDisabled keep a preference flag that
 * records whether any instance of this widget exists.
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

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utils;
import com.ralrovex.android.nissan.widgetUtils.AppLifeCycleCatcher;
import com.ralrovex.android.nissan.widgetUtils.WidgetUtlis;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Implementation of App Widget functionality.
 */
public class MycarFinder extends AppWidgetProvider {
    /**
     * Fetched again from SecurePreferences.getInstance at the start of every callback, so no
     * callback depends on a value set by an earlier one.
     */
    public SecurePreferences securePreferences;
    /**
     * Created only when a button tap arrives while a network is available.
     */
    private AnalyticsData analytics;
    public BaseActivity baseActivity;

    /**
     * Sets the baseline visibilities for logged-in and logged-out states. It also saves the
     * message shown to logged-out users under APP_SIGNIN_MSG, so that text is readable outside the
     * widget.
     */
    private static void checkSignedInStatus(RemoteViews views, boolean isAppLogged, int modelYear,
                                            Context context,boolean isEmptyVehicle,SecurePreferences securePreferences) {
        SpannableString content = new SpannableString(context.getResources().getString(R.string.please_login_message));
        // The login string must be at least 14 characters long, or setSpan throws. Characters 7
        // through 13 are underlined, because the end index is exclusive.
        content.setSpan(new UnderlineSpan(), 7, 14, 0);
        views.setTextViewText(R.id.login_message, content);

        // Uses INVISIBLE rather than GONE, so hidden views keep their space and the layout does
        // not shift when the login state flips.
        views.setViewVisibility(R.id.login_message, isAppLogged ? View.INVISIBLE : View.VISIBLE);
        views.setViewVisibility(R.id.vehicle_name, !isAppLogged ? View.INVISIBLE : View.VISIBLE);
        views.setViewVisibility(R.id.my_car_finder_layout, !isAppLogged ? View.INVISIBLE : View.VISIBLE);
        // Hidden here by default; only the legacy-vehicle branch in refreshWidget shows it again.
        views.setViewVisibility(R.id.legacy_vehicle, View.INVISIBLE);
        if (!isAppLogged) {
            // Only cleared when logged out. When logged in, refreshWidget's branches decide this
            // view's visibility.
            views.setViewVisibility(R.id.enrollment_message, View.INVISIBLE);
        }
        SecurePreferences preferences = SecurePreferences.getInstance(context);
        // The saved message is first reset to the login text, then replaced when the account has
        // no vehicle. For example, isEmptyVehicle true while logged in saves the empty-vehicle
        // text, but login_message itself stays invisible.
        preferences.put(Utils.APP_SIGNIN_MSG,context.getResources().getString(R.string.please_login_message));
        if (isEmptyVehicle){
            views.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            preferences.put(Utils.APP_SIGNIN_MSG,context.getString(R.string.empty_vehicle));
        }
    }

    /**
     * Returns true only when an active network exists and reports connected. getActiveNetworkInfo
     * returns null when there is no default network.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a fresh RemoteViews for one widget id and pushes it whole, so every visibility must
     * be set on each call. Branches that come later override the defaults from
     * checkSignedInStatus.
     */
    public void refreshWidget(Context context, AppWidgetManager appWidgetManager,
                              int appWidgetId, boolean isAppLogged, int modelYear,boolean isEmptyVehicle) {
        CharSequence widgetText = context.getString(R.string.appwidget_text);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mycar_finder);
        securePreferences = SecurePreferences.getInstance(context);
        checkSignedInStatus(views, isAppLogged, modelYear,context,isEmptyVehicle,securePreferences);
        Intent intent1 = new Intent(context, SplashScreenActivity.class);
        intent1.putExtra(Utils.IS_WIDGET, true);
        // Clearing the task means tapping the login message always starts the splash screen in a
        // fresh task.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Navigation code 300 marks a tap on the login message. A button tap in onReceive sends
        // 304 instead.
        intent1.putExtra(Utils.WIDGET_NAVIGATION, 300);
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.login_message, pendingIntent1);
        if (isAppLogged) {
            securePreferences.getString(Utils.USER_NAME);
            String vin = securePreferences.getString(Utils.USER_VIN);
            views.setTextViewText(R.id.vehicle_name, securePreferences.getString("nick"));
        }
        // An explicit broadcast back to this class; onReceive handles it under the finder action.
        Intent intent = new Intent(context, MycarFinder.class);
        intent.setAction(Utils.APP_SINGLE_WIDGET_MYCAR_FINDER_ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.my_car_finder, pendingIntent);


        // Checked first, so it wins over the stolen-vehicle and legacy branches. It fires when the
        // stored VIN matches the user's VIN, ignoring case, and the year is below 2018. For
        // example, year 2017 with both VINs "ABC" shows the fixed instruction text. Year 0,
        // meaning unknown, also passes the test.
        if ((securePreferences.getString("enrollmentNotCompleted") != null) && (modelYear <2018) &&
                securePreferences.getString("enrollmentNotCompleted").equalsIgnoreCase(securePreferences.getString(Utils.USER_VIN)) && isAppLogged) {
            views.setViewVisibility(R.id.my_car_finder_layout, View.INVISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            views.setTextViewText(R.id.enrollment_message, "Retrieve PIN/Password from your mobile app and enter into your LEAF's navigation system. See mobile app for more details.");
        } else if ((securePreferences.getString("svlEnabled") != null) &&
                securePreferences.getString("svlEnabled").equalsIgnoreCase(securePreferences.getString(Utils.USER_VIN)) && isAppLogged) {
            views.setViewVisibility(R.id.my_car_finder_layout, View.INVISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            // Underlined message
            SpannableString enrollmentContent = new SpannableString(context.getResources().getString(R.string.stolen_alert_text_widget));
            // The stolen-alert string must be at least 119 characters long, or setSpan throws.
            // Characters 105 through 118 are underlined.
            enrollmentContent.setSpan(new UnderlineSpan(), 105, 119, 0);
            views.setTextViewText(R.id.enrollment_message, enrollmentContent);

//setting onClick event
            Intent interest = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL places the call directly rather than opening the dialer, and it needs
            // the CALL_PHONE permission.
            interest.setData(Uri.parse("tel:" + context.getResources().getString(R.string.myDetails_phoneno_1)));
            PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, interest,PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.enrollment_message, pendingIntent2);
        } else if (modelYear < 2016 && modelYear != 0 && isAppLogged) {
            views.setViewVisibility(R.id.legacy_vehicle, View.VISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.GONE);
            views.setViewVisibility(R.id.my_car_finder_layout, View.INVISIBLE);
            views.setTextViewText(R.id.legacy_vehicle, context.getResources().getString(R.string.myFinder_unavailability));
        } else {
            // GONE removes the enrollment message from the layout, leaving the button area as
            // checkSignedInStatus set it.
            views.setViewVisibility(R.id.enrollment_message, View.GONE);
        }
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Runs when the last instance of this widget is removed.
     */
    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        securePreferences = SecurePreferences.getInstance(context);
        securePreferences.put(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE,false);
    }

    /**
     * Runs when the first instance of this widget is placed.
     */
    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is enabled
        securePreferences = SecurePreferences.getInstance(context);
        securePreferences.put(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE, true);
    }

    /**
     * Handles two custom actions, then passes every broadcast to super. This is needed so the
     * standard update, enabled and disabled broadcasts still reach onUpdate, onEnabled and
     * onDisabled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int modelYear = 0;
        baseActivity = new BaseActivity();
        securePreferences = SecurePreferences.getInstance(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName mycarFinder = new ComponentName(context.getPackageName(), MycarFinder.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(mycarFinder);
        Intent intent1;
        boolean isEmptyVehicle = false;
        // For the listener broadcast, the login flag passed to refreshWidget comes from the intent
        // extra. The stored login flag only decides whether the model year is parsed.
        if (intent.getAction().equals(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER)) {

            isEmptyVehicle = securePreferences.getBoolean(Utils.ISEMPTY_VEHICLE,false);
            boolean isSignedIn = securePreferences.getBoolean(Utils.IS_APP_LOGGED,false);
            // If the stored flag says signed out, modelYear stays 0, which skips the
            // legacy-vehicle branch.
            if (isSignedIn &&securePreferences.getString(Utils.MODEL_YEAR)!=null)
                modelYear = Integer.valueOf(securePreferences.getString(Utils.MODEL_YEAR));
            for (int appWidgetId : appWidgetIds) {
                // The extra is read again on every pass, but it gives the same value for every
                // widget id.
                boolean isAppLogged = intent.getExtras().getBoolean(Utils.IS_APP_LOGGED, false);
                refreshWidget(context, appWidgetManager, appWidgetId, isAppLogged, modelYear,isEmptyVehicle);
            }
        } else if (intent.getAction().equals(Utils.APP_SINGLE_WIDGET_MYCAR_FINDER_ACTION)) {
            // The app opens only when a network is available; otherwise only a toast is shown.
            Boolean isNetwork = WidgetUtlis.isNetworkAvailable(context);
            if (isNetwork) {
                analytics = new AnalyticsData(context);
                // When the app is in the background and logged in, the tap opens
                // HomeScreenActivity directly. Every other case goes through SplashScreenActivity
                // with navigation code 304.
                if (AppLifeCycleCatcher.get().isBackground() && securePreferences.getBoolean(Utils.IS_APP_LOGGED,false)) {
                analytics.trackStateContentTypeNotificationWear(
                            context.getResources().getString(R.string.page_name_climate_widget),
                            context.getResources().getString(R.string.vehicle_control),
                            context.getResources().getString(R.string.widget_none),
                            "en_US",
                            context.getResources().getString(R.string.widget_mobile),
                            securePreferences.getString(Utils.MODEL_YEAR),
                            context.getResources().getString(R.string.widget_google_map),
                            context.getResources().getString(R.string.vehicle_locator_small)
                    );
                    Utils.setShouldHideDrawerLayout(true);
                    // Set in both branches before launching.
                    securePreferences.put(Utils.IS_NAVIGATION_OPEN, true);
                    intent1 = new Intent(context, HomeScreenActivity.class);
                    intent1.putExtra(Utils.SHOW_MY_CAR_FINDER, true);
                    intent1.putExtra(Utils.WIDGET_ACTION_VIN, securePreferences.getString(Utils.USER_VIN));
                    // NEW_TASK is required because startActivity is called from a receiver context
                    // rather than an activity.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    securePreferences.put(Utils.IS_NAVIGATION_OPEN, true);
                    intent1 = new Intent(context, SplashScreenActivity.class);
                    intent1.putExtra(Utils.IS_WIDGET, true);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra(Utils.WIDGET_NAVIGATION, 304);
                    intent1.putExtra(Utils.WIDGET_ACTION_VIN, securePreferences.getString(Utils.USER_VIN));
                    intent1.putExtra(Utils.SHOW_MY_CAR_FINDER, true);
                }
                context.startActivity(intent1);
            } else {
                // Takes the toast text from the application context's resources.
                Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            }
        }
        super.onReceive(context, intent);
    }

    /**
     * Unlike the listener path, the login state here comes from preferences, so both inputs to
     * refreshWidget reflect stored state.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        int modelYear = 0;
        securePreferences = SecurePreferences.getInstance(context);
        boolean isAppLogged = securePreferences.getBoolean(Utils.IS_APP_LOGGED,false);
        boolean isEmptyVehicle = securePreferences.getBoolean(Utils.ISEMPTY_VEHICLE,false);
        // Year stays 0 when logged out or when no year is stored.
        if (isAppLogged && securePreferences.getString(Utils.MODEL_YEAR) != null)
            modelYear = Integer.valueOf(securePreferences.getString(Utils.MODEL_YEAR));
        for (int appWidgetId : appWidgetIds) {
            refreshWidget(context, appWidgetManager, appWidgetId, isAppLogged, modelYear,isEmptyVehicle);
        }
    }
}
