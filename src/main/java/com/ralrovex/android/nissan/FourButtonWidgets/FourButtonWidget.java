/*
 * Drives a home-screen widget that shows either a sign-in prompt or a remote-adapter list of
 * vehicle actions, and reacts to the broadcasts that this list and the app send back. updateWidget
 * builds the RemoteViews and picks the prompt or the list from a login flag and an empty-vehicle
 * flag. It also wires click intents so that list taps return to onReceive. onReceive dispatches on
 * the intent action. Status broadcasts update per-VIN animation flags, while list taps start
 * activities, a phone call or service requests after marking the tapped action as animating. Those
 * flags live in SecurePreferences as a Gson list keyed by VIN, only element 0 is used, and every
 * change is followed by notifyAppWidgetViewDataChanged so the list reloads.
 */
package com.ralrovex.android.nissan.FourButtonWidgets;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.FourButtonWidgets.service.LoginIntentService;
import com.ralrovex.android.nissan.FourButtonWidgets.service.WidgetIntentService;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.AppWidgetsAnimation;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utils;
import com.ralrovex.android.nissan.widgetUtils.AppLifeCycleCatcher;
import com.ralrovex.android.nissan.widgetUtils.StopBatteryRefreshAnimation;
import com.ralrovex.android.nissan.widgetUtils.WidgetUtlis;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Android creates a new provider instance for each broadcast, so the instance fields below carry
 * nothing from one broadcast to the next; anything that must persist is written to
 * SecurePreferences instead.
 */
public class FourButtonWidget extends AppWidgetProvider {
    /**
     * Set at the start of onReceive before any branch runs; only the list-tap branches record
     * events with it.
     */
    private AnalyticsData analytics;
    public BaseActivity ba;
    /**
     * Fetched again at the start of every entry point, so it refers to the same preference store
     * whichever callback the framework calls first.
     */
    public SecurePreferences mSecurePrefs;
    private static final int PERMISSION_CALL_PHONE = 121;

    /**
     * Fully qualified name of this provider, handed to every WidgetIntentService start call
     * together with the request path and the VIN.
     */
    public String className = FourButtonWidget.class.getName();

    /**
     * Chooses between the sign-in prompt and the action list and records which prompt text was
     * shown; the store is fetched again inside rather than taken from the preferences argument.
     */
    private static void checkSignedInStatus(RemoteViews views, boolean is_signed_in, Context context,
                                            boolean is_empty_state, SecurePreferences preferences) {
        String message = context.getResources().getString(R.string.please_login_message);

        SpannableString content = new SpannableString(message);
        // Underlines characters 7 through 13 (the end index 14 is exclusive) of the localized
        // prompt, so every translation of please_login_message must be at least 14 characters long
        // or setSpan throws IndexOutOfBoundsException.
        content.setSpan(new UnderlineSpan(), 7, 14, 0);
        views.setTextViewText(R.id.login_message, content);
        // Exactly one of the sign-in block and the list layout is visible: signed in shows the
        // list and hides the prompt, signed out does the reverse.
        if (is_signed_in)
            views.setViewVisibility(R.id.widget_sign_in, View.GONE);
        else
            views.setViewVisibility(R.id.widget_sign_in, View.VISIBLE);

        if (is_signed_in)
            views.setViewVisibility(R.id.four_button_list_view_layout, View.VISIBLE);
        else
            views.setViewVisibility(R.id.four_button_list_view_layout, View.GONE);

        SecurePreferences mSecurePrefs = SecurePreferences.getInstance(context);
        // Stores the prompt text under APP_SIGNIN_MSG; when is_empty_state is true the next block
        // overwrites both the displayed text and this stored value with empty_vehicle.
        mSecurePrefs.put(Utils.APP_SIGNIN_MSG, context.getResources().getString(R.string.please_login_message));

        if (is_empty_state) {
            // Replaces the underlined span with the plain empty_vehicle string, so the underline
            // appears only on the sign-in prompt. This runs even when signed in, but the prompt is
            // hidden in that case.
            views.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            mSecurePrefs.put(Utils.APP_SIGNIN_MSG, context.getString(R.string.empty_vehicle));
        }

    }

    /**
     * Rebuilds and pushes the full RemoteViews for one widget instance. onUpdate calls it with
     * flags read from preferences; the APP4WIDGET_LISTENER branch calls it with the login flag
     * taken from the broadcast. Each call replaces the instance's views entirely, so every click
     * target has to be set here again.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId, boolean is_signed_in, boolean is_empty_state) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.four_button_widget);

        mSecurePrefs = SecurePreferences.getInstance(context);
        checkSignedInStatus(views, is_signed_in, context, is_empty_state, mSecurePrefs);

        //adds Intent
        Intent loginScreen = new Intent(context, SplashScreenActivity.class);
        // IS_WIDGET and navigation code 300 tell the launched screen that it came from the widget
        // prompt; 300 is outside the list tap codes 301 to 310 that onReceive handles.
        loginScreen.putExtra(Utils.IS_WIDGET, true);
        loginScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        loginScreen.putExtra(Utils.WIDGET_NAVIGATION, 300);
        // Immutable because nothing is filled in at click time. Request code 0 is shared with the
        // other PendingIntents, which stay distinct because they differ in target class or action.
        PendingIntent pending = PendingIntent.getActivity(context, 0, loginScreen, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.login_message, pending);

        Intent serviceIntent = new Intent(context, FourButtonWidgetService.class);

        // List rows cannot hold their own PendingIntents. One broadcast template is registered on
        // the list instead, and each row supplies a fill-in intent whose extras (navigation code,
        // VIN, phone number) are merged in before the tap reaches onReceive.
        Intent clickIntentTemplate = new Intent(context, FourButtonWidget.class);
        clickIntentTemplate.setAction(Utils.WIDGET_LIST_ITEM_CLICK_LISTENER);
        clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // FLAG_MUTABLE lets the framework merge each row's fill-in intent into this template. With
        // an immutable template, the row extras read in the WIDGET_LIST_ITEM_CLICK_LISTENER branch
        // would not arrive.
        PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, PendingIntent.FLAG_MUTABLE);
        views.setPendingIntentTemplate(R.id.four_button_list_view, clickPendingIntentTemplate);

        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so the widget id is also encoded into the data URI; this
        // gives each instance its own adapter binding. The extra must be added before toUri is
        // called, or the id is not in the URI.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // The list content comes from FourButtonWidgetService through this adapter; the
        // notifyAppWidgetViewDataChanged calls in onReceive make the adapter reload.
        views.setRemoteAdapter(R.id.four_button_list_view, serviceIntent);


        // Applies the same visibility rule as checkSignedInStatus with the same flags; if the rule
        // changes, both places must change together.
        if (is_signed_in)
            views.setViewVisibility(R.id.widget_sign_in, View.GONE);
        else
            views.setViewVisibility(R.id.widget_sign_in, View.VISIBLE);

        if (is_signed_in)
            views.setViewVisibility(R.id.four_button_list_view_layout, View.VISIBLE);
        else
            views.setViewVisibility(R.id.four_button_list_view_layout, View.GONE);

        // Tapping the doors layout sends APP4WIDGET_DOOR back to this provider, and onReceive
        // answers that action only with the no-network toast.
        Intent unLockIntent = new Intent(context, FourButtonWidget.class);
        unLockIntent.setAction(Utils.APP4WIDGET_DOOR);
        PendingIntent doorLockIntent = PendingIntent.getBroadcast(context, 0, unLockIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.doors_layout, doorLockIntent);
        // updateAppWidget replaces the instance's views rather than merging them, which is why
        // every click handler above is set on this fresh RemoteViews.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Called when the last instance of this widget is removed; it clears the flag that onEnabled
     * and list taps set to true.
     */
    @Override
    public void onDisabled(Context context) {
        mSecurePrefs = SecurePreferences.getInstance(context);
        mSecurePrefs.put(Utils.IS_4WIDGET_ACTIVE, false);
    }

    /**
     * Called when the first instance is placed, before that instance's first onUpdate.
     */
    @Override
    public void onEnabled(Context context) {
        mSecurePrefs = SecurePreferences.getInstance(context);
        mSecurePrefs.put(Utils.IS_4WIDGET_ACTIVE, true);

    }

    /**
     * Handles both the framework's widget broadcasts and this app's own actions. Custom actions
     * are compared first, and every broadcast then falls through to super.onReceive, which routes
     * the standard update, enable and disable broadcasts to the callbacks in this class. Actions
     * are compared with equals on getAction(), so every broadcast arriving here needs a non-null
     * action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ba = new BaseActivity();
        mSecurePrefs = SecurePreferences.getInstance(context);
        analytics = new AnalyticsData(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Identifies this provider so that getAppWidgetIds returns every placed instance; status
        // updates and list taps refresh all of them, not only the one involved.
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), FourButtonWidget.class.getName());
        if (appWidgetManager != null) {
            int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
            // Pushes a login state into the widget. Each pass notifies every instance's list and
            // then rebuilds instance i, using IS_APP_LOGGED from the broadcast extras (which must
            // be present) while the empty-vehicle flag comes from preferences. With no placed
            // instances the loop does nothing.
            if (intent.getAction().equals(Utils.APP4WIDGET_LISTENER)) {
                boolean isEmptyVehicle = mSecurePrefs.getBoolean(Utils.ISEMPTY_VEHICLE, false);
                for (int i = 0; i < appWidgetIds.length; ++i) {
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                    boolean is_logged_in = intent.getExtras().getBoolean(Utils.IS_APP_LOGGED, false);
                    updateWidget(context, appWidgetManager, appWidgetIds[i], is_logged_in, isEmptyVehicle);
                }
            } else if (intent.getAction().equals(Utils.APP4WIDGET_LISTENER_CLIMATE)) {
                // Status update for a climate-on request. The VIN extra is the preference key for
                // that vehicle's animation list, and nothing happens if no list is stored for it.
                // Element 0 must exist, because the list size is not checked.
                Bundle mExtraBundle = intent.getExtras();
                String widgetMap = mSecurePrefs.getString(mExtraBundle.getString(Utils.VIN));
                if (widgetMap != null) {
                    Type itemsListType = new TypeToken<List<AppWidgetsAnimation>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<AppWidgetsAnimation> animationsList = gson.fromJson(widgetMap, itemsListType);

                    // There are three outcomes. Completed and successful clears both flags.
                    // Successful but not completed, while still animating, switches to the success
                    // state: with animateClimate true, IS_SUCCESS true and IS_COMPLETED false, the
                    // result is climateSuccess true and animateClimate false. Anything else,
                    // failures included, clears both flags. A missing boolean extra reads as
                    // false.
                    if (mExtraBundle.getBoolean(Utils.IS_COMPLETED) && mExtraBundle.getBoolean(Utils.IS_SUCCESS)) {
                        animationsList.get(0).setAnimateClimate(false);
                        animationsList.get(0).setClimateSuccess(false);
                    } else if (mExtraBundle.getBoolean(Utils.IS_SUCCESS) && animationsList.get(0).isAnimateClimate()) {
                        animationsList.get(0).setClimateSuccess(true);
                        animationsList.get(0).setAnimateClimate(false);
                    } else {
                        animationsList.get(0).setClimateSuccess(false);
                        animationsList.get(0).setAnimateClimate(false);
                    }
                    // Writes the list back under the same VIN key before notifying, so the
                    // reloaded list sees the new flags.
                    mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(animationsList));

                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                }
            } else if (intent.getAction().equals(Utils.APP4WIDGET_LISTENER_CLIMATE_OFF)) {
                // Same three-outcome handling as the climate branch, applied to the climate-off
                // flags of element 0.
                Bundle mExtraBundle = intent.getExtras();
                String widgetMap = mSecurePrefs.getString(mExtraBundle.getString(Utils.VIN));
                if (widgetMap != null) {
                    Type itemsListType = new TypeToken<List<AppWidgetsAnimation>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<AppWidgetsAnimation> animationsList = gson.fromJson(widgetMap, itemsListType);

                    if (mExtraBundle.getBoolean(Utils.IS_COMPLETED) && mExtraBundle.getBoolean(Utils.IS_SUCCESS)) {
                        animationsList.get(0).setAnimateClimateOff(false);
                        animationsList.get(0).setClimateOffSuccess(false);
                    } else if (mExtraBundle.getBoolean(Utils.IS_SUCCESS) && animationsList.get(0).isAnimateClimateOff()) {
                        animationsList.get(0).setClimateOffSuccess(true);
                        animationsList.get(0).setAnimateClimateOff(false);
                    } else {
                        animationsList.get(0).setClimateOffSuccess(false);
                        animationsList.get(0).setAnimateClimateOff(false);
                    }

                    mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(animationsList));

                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                }
            } else if (intent.getAction().equals(Utils.APP4WIDGET_LISTENER_CHARGE)) {
                // Same three-outcome handling, applied to the charge flags of element 0.
                Bundle mExtraBundle = intent.getExtras();
                String widgetMap = mSecurePrefs.getString(mExtraBundle.getString(Utils.VIN));
                if (widgetMap != null) {
                    Type itemsListType = new TypeToken<List<AppWidgetsAnimation>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<AppWidgetsAnimation> animationsList = gson.fromJson(widgetMap, itemsListType);

                    if (mExtraBundle.getBoolean(Utils.IS_COMPLETED) && mExtraBundle.getBoolean(Utils.IS_SUCCESS)) {
                        animationsList.get(0).setAnimateCharge(false);
                        animationsList.get(0).setChargeSuccess(false);
                    } else if (mExtraBundle.getBoolean(Utils.IS_SUCCESS) && animationsList.get(0).isAnimateCharge()) {
                        animationsList.get(0).setChargeSuccess(true);
                        animationsList.get(0).setAnimateCharge(false);
                    } else {
                        animationsList.get(0).setChargeSuccess(false);
                        animationsList.get(0).setAnimateCharge(false);
                    }

                    mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(animationsList));

                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                }
            } else if (intent.getAction().equals(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH)) {
                // Battery refresh has no success state: only a completed broadcast stops the
                // animation. A broadcast that is not completed writes the list back unchanged and
                // still triggers a reload.
                Bundle mExtraBundle = intent.getExtras();
                String widgetMap = mSecurePrefs.getString(mExtraBundle.getString(Utils.VIN));
                if (widgetMap != null) {
                    Type itemsListType = new TypeToken<List<AppWidgetsAnimation>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<AppWidgetsAnimation> animationsList = gson.fromJson(widgetMap, itemsListType);
                    if (mExtraBundle.getBoolean(Utils.IS_COMPLETED)) {
                        animationsList.get(0).setAnimateBatteryRefresh(false);
                    }
                    mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(animationsList));
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                }

            } else if (intent.getAction().equals(Utils.APP4WIDGET_DOOR)) {
                // Answer to the doors layout click set in updateWidget; it only shows the
                // no-network message, which is read through the application-level context.
                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                toast.show();
            } else if (intent.getAction().equals(Utils.WIDGET_LIST_ITEM_CLICK_LISTENER)) {
                // Reached by a list-row tap through the template set in updateWidget, with the
                // row's extras merged in. The active flag is set to true again before the dispatch
                // on WIDGET_NAVIGATION.
                mSecurePrefs.put(Utils.IS_4WIDGET_ACTIVE, true);
                Bundle mExtraBundle = intent.getExtras();
                // Code 306 is handled outside the try block below, so exceptions on this path are
                // not caught there.
                if (mExtraBundle.getInt(Utils.WIDGET_NAVIGATION) == 306) {
                    // Stolen vehicle call
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // The number is read as Object and concatenated, so any stored type becomes
                    // text after "tel:"; a missing extra gives "tel:null".
                    Object phoneNumber = mExtraBundle.get(Utils.STOLEN_VEHICLE_CALL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // ACTION_CALL needs CALL_PHONE to be granted. Without it the method returns at
                    // once: no call is made, no message is shown, and super.onReceive is skipped.
                    // A receiver cannot ask the user for the permission, so it must have been
                    // granted earlier from an activity.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    context.startActivity(callIntent);
                } else {
                    // Any exception in the remaining actions, such as an empty stored animation
                    // list, is caught here and printed to standard output, so the broadcast still
                    // reaches super.onReceive and the user sees nothing.
                    try {
                        // getInt returns 0 when the extra is missing, which matches no branch, so
                        // such a tap does nothing.
                        int click_action = mExtraBundle.getInt(Utils.WIDGET_NAVIGATION);
                        Intent i;
                        if (click_action == 302) {
                            // Door lock
                            mSecurePrefs.put(Utils.IS_NAVIGATION_OPEN, true);
                            // IS_NAVIGATION_OPEN was stored as true just above, before this
                            // network check, so it stays true even when the offline toast is shown
                            // instead.
                            if (WidgetUtlis.isNetworkAvailable(context)) {
                                analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget),
                                        context.getResources().getString(R.string.widget_lock),
                                        context.getResources().getString(R.string.doorlocks),
                                        context.getResources().getString(R.string.doorlocks_main_lock),
                                        context.getResources().getString(R.string.button_tapped));


                                // Goes through SplashScreenActivity when isBackground() is false
                                // or the stored login flag is false. Only when isBackground() is
                                // true and the user is logged in does it go to HomeScreenActivity.
                                // Both paths carry the VIN and ask for the door PIN.
                                if (!AppLifeCycleCatcher.get().isBackground() || !mSecurePrefs.getBoolean(Utils.IS_APP_LOGGED, false)) {
                                    i = new Intent(context, SplashScreenActivity.class);
                                    i.putExtra(Utils.IS_WIDGET, true);
                                    i.putExtra(Utils.SHOW_DOOR_PIN, true);
                                    i.putExtra(Utils.WIDGET_ACTION_VIN, mExtraBundle.getString(Utils.VIN));
                                    i.putExtra(Utils.WIDGET_NAVIGATION, click_action);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i);
                                } else {
                                    // Set just before each launch of HomeScreenActivity from the
                                    // widget; the splash paths do not set it.
                                    Utils.setShouldHideDrawerLayout(true);
                                    i = new Intent(context, HomeScreenActivity.class);
                                    i.putExtra(Utils.SHOW_DOOR_PIN, true);
                                    i.putExtra(Utils.IS_WIDGET, true);
                                    i.putExtra(Utils.WIDGET_NAVIGATION, click_action);
                                    i.putExtra(Utils.WIDGET_ACTION_VIN, mExtraBundle.getString(Utils.VIN));
                                    // NEW_TASK is required to start an activity from a receiver
                                    // context. CLEAR_TOP reuses an existing HomeScreenActivity in
                                    // the task and closes the activities above it instead of
                                    // stacking a new one.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(i);
                                }
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else if (click_action == 304) {
                            // Vehicle location
                            mSecurePrefs.put(Utils.IS_NAVIGATION_OPEN, true);
                            if (WidgetUtlis.isNetworkAvailable(context)) {
                                // Records the locator view. Unlike climate, charge and battery
                                // refresh, this action checks only for a network, not for
                                // power-saver mode.
                                analytics.trackStateContentTypeNotificationWear(context.getResources().getString(R.string.page_name_climate_widget),
                                        context.getResources().getString(R.string.vehicle_control),
                                        context.getResources().getString(R.string.widget_none),
                                        "en_US", context.getResources().getString(R.string.widget_mobile),
                                        mSecurePrefs.getString(Utils.MODEL_YEAR),
                                        context.getResources().getString(R.string.widget_google_map),
                                        context.getResources().getString(R.string.vehicle_locator_small));
                                // Same routing rule as the door branch. The splash path carries
                                // IS_WIDGET and the navigation code, while the HomeScreenActivity
                                // path carries only SHOW_MY_CAR_FINDER and the VIN.
                                if (!AppLifeCycleCatcher.get().isBackground() || !mSecurePrefs.getBoolean(Utils.IS_APP_LOGGED, false)) {
                                    i = new Intent(context, SplashScreenActivity.class);
                                    i.putExtra(Utils.IS_WIDGET, true);
                                    i.putExtra(Utils.WIDGET_ACTION_VIN, mExtraBundle.getString(Utils.VIN));
                                    i.putExtra(Utils.WIDGET_NAVIGATION, click_action);
                                    i.putExtra(Utils.SHOW_MY_CAR_FINDER, true);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i);
                                } else {
                                    // Open locate my car
                                    Utils.setShouldHideDrawerLayout(true);
                                    i = new Intent(context, HomeScreenActivity.class);
                                    i.putExtra(Utils.SHOW_MY_CAR_FINDER, true);
                                    i.putExtra(Utils.WIDGET_ACTION_VIN, mExtraBundle.getString(Utils.VIN));
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(i);
                                }
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else if (click_action == 303) {
                            // Climate on
                            if (WidgetUtlis.isNetworkAvailable(context)) {
                                // Climate, charge and battery requests are refused in power-saver
                                // mode with a long toast; door and location taps skip this check.
                                if (!WidgetUtlis.isPowerSaveMode(context)) {
                                    analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget),
                                            context.getResources().getString(R.string.cta_widget),
                                            context.getResources().getString(R.string.climate_control),
                                            context.getResources().getString(R.string.climate_control_start_climate_sending),
                                            context.getResources().getString(R.string.button_tapped));

                                    // Marks the climate action as animating before the request is
                                    // sent. If no list exists for this VIN, a new one with a
                                    // single fresh object is stored, with only this flag set and
                                    // the rest at the object's defaults. Otherwise element 0 of
                                    // the stored list is updated.
                                    String widgetMap = mSecurePrefs.getString(mExtraBundle.getString(Utils.VIN));
                                    if (widgetMap == null) {
                                        List<AppWidgetsAnimation> list = new ArrayList<>();
                                        AppWidgetsAnimation obj = new AppWidgetsAnimation();
                                        obj.setAnimateClimate(true);
                                        list.add(obj);
                                        mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(list));
                                    } else {
                                        Type itemsListType = new TypeToken<List<AppWidgetsAnimation>>() {
                                        }.getType();
                                        Gson gson = new Gson();
                                        List<AppWidgetsAnimation> animationsList = gson.fromJson(widgetMap, itemsListType);
                                        animationsList.get(0).setAnimateClimate(true);
                                        mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(animationsList));
                                    }
                                    // The list reloads before the service starts, so the animation
                                    // shows at once; the APP4WIDGET_LISTENER_CLIMATE branch
                                    // changes the flag when a status broadcast arrives.
                                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                                    // The request path embeds the VIN: for VIN "ABC" it is
                                    // "/hvac/vehicles/ABC/activateHVAC". String.valueOf turns a
                                    // missing VIN into the text "null".
                                    WidgetIntentService.startClimateOn(context, "/hvac/vehicles/" + String.valueOf(mExtraBundle.getString(Utils.VIN)) + "/activateHVAC", mExtraBundle.getString(Utils.VIN), className);
                                } else {
                                    Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else if (click_action == 310) {
                            // Climate off
                            if (WidgetUtlis.isNetworkAvailable(context)) {
                                if (!WidgetUtlis.isPowerSaveMode(context)) {
                                    analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget),
                                            context.getResources().getString(R.string.cta_widget_stop),
                                            context.getResources().getString(R.string.climate_control),
                                            context.getResources().getString(R.string.climate_control_pause_climate_sending),
                                            context.getResources().getString(R.string.button_tapped));

                                    // Same create-or-update step as for climate on, applied to the
                                    // climate-off flag.
                                    String widgetMap = mSecurePrefs.getString(mExtraBundle.getString(Utils.VIN));
                                    if (widgetMap == null) {
                                        List<AppWidgetsAnimation> list = new ArrayList<>();
                                        AppWidgetsAnimation obj = new AppWidgetsAnimation();
                                        obj.setAnimateClimateOff(true);
                                        list.add(obj);
                                        mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(list));
                                    } else {
                                        Type itemsListType = new TypeToken<List<AppWidgetsAnimation>>() {
                                        }.getType();
                                        Gson gson = new Gson();
                                        List<AppWidgetsAnimation> animationsList = gson.fromJson(widgetMap, itemsListType);
                                        animationsList.get(0).setAnimateClimateOff(true);
                                        mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(animationsList));
                                    }
                                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                                    // Same path shape as for climate on, ending in
                                    // "/deactivateHVAC" instead.
                                    WidgetIntentService.startClimateOff(context, "/hvac/vehicles/" + String.valueOf(mExtraBundle.getString(Utils.VIN)) + "/deactivateHVAC", mExtraBundle.getString(Utils.VIN), className);
                                } else {
                                    Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else if (click_action == 301) {
                            // Battery refresh
                            if (WidgetUtlis.isNetworkAvailable(context)) {
                                if (!WidgetUtlis.isPowerSaveMode(context)) {
                                    analytics.actionTrackeventstatus(context.getResources().getString(R.string.page_name_climate_widget),
                                            context.getResources().getString(R.string.widget_battery_refresh),
                                            context.getResources().getString(R.string.update_small),
                                            context.getResources().getString(R.string.widget_plugged_update),
                                            context.getResources().getString(R.string.button_tapped));

                                    // Same create-or-update step, applied to the battery-refresh
                                    // flag.
                                    String widgetMap = mSecurePrefs.getString(mExtraBundle.getString(Utils.VIN));
                                    if (widgetMap == null) {
                                        List<AppWidgetsAnimation> list = new ArrayList<>();
                                        AppWidgetsAnimation obj = new AppWidgetsAnimation();
                                        obj.setAnimateBatteryRefresh(true);
                                        list.add(obj);
                                        mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(list));
                                    } else {
                                        Type itemsListType = new TypeToken<List<AppWidgetsAnimation>>() {
                                        }.getType();
                                        Gson gson = new Gson();
                                        List<AppWidgetsAnimation> animationsList = gson.fromJson(widgetMap, itemsListType);
                                        animationsList.get(0).setAnimateBatteryRefresh(true);
                                        mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(animationsList));
                                    }
                                    // Schedules StopBatteryRefreshAnimation to run once after
                                    // 90000 ms, that is 90 seconds, on a new Timer thread, whether
                                    // or not a status broadcast arrives first. It receives the
                                    // VIN, context and preference store directly.
                                    new Timer().schedule(new StopBatteryRefreshAnimation(mExtraBundle.getString(Utils.VIN), context, mSecurePrefs), 90000);
                                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                                    // Called only after the flag is stored and the list notified,
                                    // so the animation is already showing when the refresh starts.
                                    LoginIntentService.refreshBatteryData(context, mExtraBundle.getString(Utils.VIN), false);
                                } else {
                                    Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else if (click_action == 305) {
                            // Charge on
                            if (WidgetUtlis.isNetworkAvailable(context)) {
                                if (!WidgetUtlis.isPowerSaveMode(context)) {
                                    analytics.actionTrackeventstatus(context.getResources().getString(R.string.page_name_climate_widget),
                                            context.getResources().getString(R.string.widget_charge_on),
                                            context.getResources().getString(R.string.chargesmall),
                                            context.getResources().getString(R.string.plugged_in_charge_pending),
                                            context.getResources().getString(R.string.button_tapped));
                                    // Same create-or-update step, applied to the charge flag.
                                    String widgetMap = mSecurePrefs.getString(mExtraBundle.getString(Utils.VIN));
                                    if (widgetMap == null) {
                                        List<AppWidgetsAnimation> list = new ArrayList<>();
                                        AppWidgetsAnimation obj = new AppWidgetsAnimation();
                                        obj.setAnimateCharge(true);
                                        list.add(obj);
                                        mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(list));

                                    } else {
                                        Type itemsListType = new TypeToken<List<AppWidgetsAnimation>>() {
                                        }.getType();
                                        Gson gson = new Gson();
                                        List<AppWidgetsAnimation> animationsList = gson.fromJson(widgetMap, itemsListType);
                                        animationsList.get(0).setAnimateCharge(true);
                                        mSecurePrefs.put(mExtraBundle.getString(Utils.VIN), new Gson().toJson(animationsList));
                                    }
                                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                                    // The charge request path embeds the VIN: for VIN "ABC" it is
                                    // "/battery/vehicles/ABC/remoteChargingRequest".
                                    WidgetIntentService.startCharge(context, "/battery/vehicles/" + String.valueOf(mExtraBundle.getString(Utils.VIN)) + "/remoteChargingRequest", mExtraBundle.getString(Utils.VIN), className);
                                } else {
                                    Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("Exception:" + e.getMessage());
                    }
                }
            }
            // Sits inside the null check on the widget manager, so when getInstance returns null
            // nothing is handled, not even the standard widget broadcasts.
            super.onReceive(context, intent);
        }
    }

    /**
     * Framework refresh of the given instances. Both flags come from preferences here, while the
     * APP4WIDGET_LISTENER path takes the login flag from the broadcast; if the two disagree, the
     * state shown depends on which ran last.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        mSecurePrefs = SecurePreferences.getInstance(context);
        boolean is_logged_in = mSecurePrefs.getBoolean(Utils.IS_APP_LOGGED, false);
        boolean isEmptyVehicle = mSecurePrefs.getBoolean(Utils.ISEMPTY_VEHICLE, false);
        for (int i = 0; i < appWidgetIds.length; ++i) {
            updateWidget(context, appWidgetManager, appWidgetIds[i], is_logged_in, isEmptyVehicle);

        }
        // Keeps the standard AppWidgetProvider chain; the base implementation of onUpdate does
        // nothing.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


}
