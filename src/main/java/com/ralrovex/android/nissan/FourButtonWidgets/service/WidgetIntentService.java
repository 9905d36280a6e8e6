/*
 * Runs remote vehicle commands started from home-screen widgets (climate on, climate off, charge
 * start) on a background worker thread and reports progress to the widgets by broadcast. Each
 * static starter packs a request URL, VIN and route into an Intent and enqueues it. onHandleWork
 * then picks a handler by action. The handler POSTs through ConnectionManager, sends a "success,
 * not completed" broadcast only if the request succeeded, waits seven seconds, then sends a
 * "completed" broadcast either way. Widget receivers are registered in onCreate and unregistered
 * in onDestroy. onTaskRemoved resets widget state for every stored vehicle of the saved user.
 */
package com.ralrovex.android.nissan.FourButtonWidgets.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.Objects.AppWidgetsAnimation;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

public class WidgetIntentService extends JobIntentService {
    /**
     * Static, so every instance shares it. It is assigned in registerBroadCastReceiver (via
     * onCreate), onHandleWork and onTaskRemoved, and the broadcast helpers read it assuming one of
     * those already ran.
     */
    private static SecurePreferences preferences;

    /**
     * The intent action is the only thing onHandleWork uses to choose a handler; an action
     * matching none of the three constants is silently ignored.
     */
    public static final String ACTION_ClIMATE_OFF ="com.ralrovex.android.nissan.FourButtonWidgets.service.action.CLIAMATEOFF";
    private static final int JOB_ID_CLIMATE = 999;
    public static final String ACTION_ClIMATE = "com.ralrovex.android.nissan.FourButtonWidgets.service.action.CLIAMATE";
    private static final int JOB_ID_CHARGE = 1001;
    /**
     * All three starters enqueue under this one ID, so JobIntentService delivers their work to
     * onHandleWork one item at a time; a queued command waits for the previous handler, including
     * its seven-second sleep.
     */
    private static final int JOB_ID = 1000;

    /**
     * Reassigned from ConnectionManager.getInstance at the start of every handler.
     */
    public ConnectionManager connectionManager;
    /**
     * Kept only so unregisterBroadCastReceiver can tell which receivers were registered; a null
     * field means its widget flag was off in onCreate.
     */
    public ThreeButtonWidget threeButtonWidgetReceiver;
    public FourButtonWidget fourButtonWidgetReceiver;
    public ClimateON climateOnWidgetReceiver;


    /**
     * Extra key for the string each handler passes to makeRequestWidget as its request target (the
     * url in the other two handlers).
     */
    public static final String CLIMATE_ON_PARAM = "com.ralrovex.android.nissan.FourButtonWidgets.service.extra.CliamteOn";
    public static final String CLIMATE_OFF_PARAM = "com.ralrovex.android.nissan.FourButtonWidgets.service.extra.CliamteOff";
    public static final String ACTION_CHARGE = "com.ralrovex.android.nissan.FourButtonWidgets.service.action.charge";
    public static final String CHARGE_START_PARAM = "com.ralrovex.android.nissan.FourButtonWidgets.service.extra.charge";

    /**
     * Queues a charge start request for the given vehicle; the result is
     * broadcast to the widget named by the route.
     */
    public static void startCharge(Context context, String start, String vin, String route) {
        Intent intent = new Intent(context, WidgetIntentService.class);
        intent.setAction(ACTION_CHARGE);
        intent.putExtra(CHARGE_START_PARAM, start);
        intent.putExtra(Utils.VIN, vin);
        intent.putExtra(Utils.ROUTE, route);
        // The route is expected to be the class name of the widget that should hear the result,
        // e.g. FourButtonWidget.class.getName(); any other value makes the helpers send nothing,
        // and a null route fails in their equalsIgnoreCase calls.
        enqueueWork(context,WidgetIntentService.class,JOB_ID,intent);
    }


    /**
     * Same packing as startCharge, but under ACTION_ClIMATE with the URL stored in
     * CLIMATE_ON_PARAM.
     */
    public static void startClimateOn(Context context, String job, String vin, String route) {
        Intent intent = new Intent(context, WidgetIntentService.class);
        intent.setAction(ACTION_ClIMATE);
        intent.putExtra(CLIMATE_ON_PARAM, job);
        intent.putExtra(Utils.VIN, vin);
        intent.putExtra(Utils.ROUTE, route);
        enqueueWork(context, WidgetIntentService.class, JOB_ID, intent);
    }

    /**
     * Climate-off counterpart; its results go only to the four- and three-button widgets, since
     * sendClimatOffBroadcast has no single-widget branch.
     */
    public static void startClimateOff(Context context, String start, String vin, String route) {
        Intent intent = new Intent(context, WidgetIntentService.class);
        intent.setAction(ACTION_ClIMATE_OFF);
        intent.putExtra(CLIMATE_OFF_PARAM, start);
        intent.putExtra(Utils.VIN, vin);
        intent.putExtra(Utils.ROUTE, route);
        enqueueWork(context, WidgetIntentService.class, JOB_ID, intent);
    }

    /**
     * Unlike the other two handlers, this one sends a JSON body carrying the current UTC time from
     * AppUtils as executionTime. If building the body throws, the request still goes out with
     * whatever the object holds.
     */
    private void handleActionClimateOn(String CliamteOn, String vin, String route) {
        connectionManager = ConnectionManager.getInstance(this);
        JSONObject timeObject = new JSONObject();
        try {
            timeObject.put("executionTime", AppUtils.getCurrentUTC());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // isSuccess gates only the first, not-completed broadcast; on failure the widget gets no
        // update until the completed broadcast after the wait.
        if (connectionManager.makeRequestWidget(timeObject, "POST", CliamteOn, false).isSuccess()) {
            sendClimateOnBroadcast(vin, true, false, route);
        }
        try {
            // 1000 * 7 = 7000 ms; this blocks the worker thread. If the thread is interrupted, the
            // completed broadcast below is skipped and the widget keeps its in-progress state.
            Thread.sleep(1000 * 7);
            sendClimateOnBroadcast(vin, true, true, route);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void handleChargeStart(String url, String vin, String route) {
        connectionManager = ConnectionManager.getInstance(this);
        // Charge start posts with a null body, unlike climate on.
        if (connectionManager.makeRequestWidget(null, "POST", url, false).isSuccess()) {
            sendChargeBroadcast(vin, true, false, route);
        }
        try {
            // Same seven-second wait as climate on, after which the completed broadcast is sent
            // whether the POST succeeded or not.
            Thread.sleep(1000 * 7);
            sendChargeBroadcast(vin, true, true, route);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void handleActionClimateOff(String url, String vin, String route) {
        connectionManager = ConnectionManager.getInstance(this);
        // Climate off also posts with no body; success gates only the first broadcast, as in the
        // other handlers.
        if (connectionManager.makeRequestWidget(null, "POST", url, false).isSuccess()) {
            sendClimatOffBroadcast(vin, true, false, route);
        }
        try {
            Thread.sleep(1000 * 7);
            sendClimatOffBroadcast(vin, true, true, route);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Android instantiates services reflectively, so a public no-argument constructor must exist.
     */
    public WidgetIntentService() {
    }

    /**
     * These three overrides only delegate to JobIntentService and leave stop and interrupt
     * behaviour unchanged.
     */
    @Override
    public boolean isStopped() {
        return super.isStopped();
    }

    @Override
    public boolean onStopCurrentWork() {

        return super.onStopCurrentWork();
    }

    @Override
    public void setInterruptIfStopped(boolean interruptIfStopped) {
        super.setInterruptIfStopped(interruptIfStopped);
    }

    @Override
    public void onHandleWork(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();
            preferences = SecurePreferences.getInstance(this);
            if (ACTION_ClIMATE.equals(action)) {
                final String param1 = intent.getStringExtra(CLIMATE_ON_PARAM);
                final String vin = intent.getStringExtra(Utils.VIN);
                final String route = intent.getStringExtra(Utils.ROUTE);
                handleActionClimateOn(param1, vin, route);
            } else if (ACTION_ClIMATE_OFF.equals(action)) {
                final String param1 = intent.getStringExtra(CLIMATE_OFF_PARAM);
                final String vin = intent.getStringExtra(Utils.VIN);
                final String route = intent.getStringExtra(Utils.ROUTE);
                handleActionClimateOff(param1, vin, route);
            } else if (ACTION_CHARGE.equals(action)) {
                final String param1 = intent.getStringExtra(CHARGE_START_PARAM);
                final String vin = intent.getStringExtra(Utils.VIN);
                final String route = intent.getStringExtra(Utils.ROUTE);
                handleChargeStart(param1, vin, route);
            }

        }
    }

    /**
     * Called when the app's task is swiped away. It first pushes IS_SUCCESS=false and
     * IS_COMPLETED=false to each active widget type so in-progress indicators stop, then clears
     * stored animation state per vehicle.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent1.putExtras(bundle);
            sendBroadcast(intent1);
        }
        // The three-button widget gets separate resets for charge and climate; no climate-off
        // reset is sent here.
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            Intent intent1 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent1.putExtras(bundle);
            sendBroadcast(intent1);
        }

        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            Intent intent1 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent1.putExtras(bundle);
            sendBroadcast(intent1);

            // Broadcasts the same climate reset a second time with the identical bundle.
            Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            intent.putExtras(bundle);
            sendBroadcast(intent);

        }

        // SQLCipher's native libraries have to be loaded before the encrypted database helper can
        // open it.
        SQLiteDatabase.loadLibs(this);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(this);
        preferences = SecurePreferences.getInstance(this);
        String userName = preferences.getString(Utils.USER_NAME);
        // With no saved user name there are no vehicles to look up, so only the broadcasts above
        // take effect.
        if (userName != null && !TextUtils.isEmpty(userName)) {
            ArrayList<Vehicles> vehiclesList = databaseHelper.queryVehiclesList(userName);
            if (vehiclesList.size() > 0) {
                for (Vehicles vehicles : vehiclesList) {
                    // The vehicle's getUvi value serves as the preference key that
                    // resetWidgetAnimations looks up.
                    resetWidgetAnimations(vehicles.getUvi());
                }
            }
        }

        super.onTaskRemoved(rootIntent);

    }

    /**
     * Registers a receiver for each widget type whose active flag is set, so the broadcasts this
     * service sends reach those widgets while it lives. RECEIVER_NOT_EXPORTED keeps other apps
     * from delivering to them.
     */
    private void registerBroadCastReceiver() {
        preferences = SecurePreferences.getInstance(this);
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            threeButtonWidgetReceiver = new ThreeButtonWidget();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            filter.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            filter.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            this.registerReceiver(threeButtonWidgetReceiver, filter, RECEIVER_NOT_EXPORTED);
        }
        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
            fourButtonWidgetReceiver = new FourButtonWidget();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Utils.APP4WIDGET_LISTENER_CLIMATE);
            filter.addAction(Utils.APP4WIDGET_LISTENER_CHARGE);
            filter.addAction(Utils.APP4WIDGET_LISTENER_CLIMATE_OFF);
            this.registerReceiver(fourButtonWidgetReceiver, filter, RECEIVER_NOT_EXPORTED);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            climateOnWidgetReceiver = new ClimateON();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            this.registerReceiver(climateOnWidgetReceiver, filter, RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Unregisters only receivers that registerBroadCastReceiver actually created; unregistering
     * one that was never registered would throw IllegalArgumentException.
     */
    private void unregisterBroadCastReceiver() {

        if (threeButtonWidgetReceiver != null) {
            this.unregisterReceiver(threeButtonWidgetReceiver);
        }
        if (fourButtonWidgetReceiver != null) {
            this.unregisterReceiver(fourButtonWidgetReceiver);
        }
        if (climateOnWidgetReceiver != null) {
            this.unregisterReceiver(climateOnWidgetReceiver);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any work item is handled, so receivers are in place before the first handler
        // broadcasts.
        registerBroadCastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are released here; they are created again in the next onCreate if the service
        // restarts.
        unregisterBroadCastReceiver();

    }

    /**
     * Each widget branch fires only when its active flag is true and the route equals that
     * widget's class name, ignoring case. Example: route = FourButtonWidget.class.getName() with
     * IS_4WIDGET_ACTIVE true sends one APP4WIDGET_LISTENER_CLIMATE broadcast; the other branches
     * fail the name check. Only the four-button bundle carries the VIN.
     */
    public void sendClimateOnBroadcast(String vin, boolean val, boolean completed, String route) {
        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
            if (route.equalsIgnoreCase(FourButtonWidget.class.getName())) {
                Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_CLIMATE);
                Bundle bundle = new Bundle();
                bundle.putString(Utils.VIN, vin);
                bundle.putBoolean(Utils.IS_SUCCESS, val);
                bundle.putBoolean(Utils.IS_COMPLETED, completed);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            if (route.equalsIgnoreCase(ThreeButtonWidget.class.getName())) {
                Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
                Bundle bundle = new Bundle();
                bundle.putBoolean(Utils.IS_SUCCESS, val);
                bundle.putBoolean(Utils.IS_COMPLETED, completed);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            if (route.equalsIgnoreCase(ClimateON.class.getName())) {
                Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
                Bundle bundle = new Bundle();
                bundle.putBoolean(Utils.IS_SUCCESS, val);
                bundle.putBoolean(Utils.IS_COMPLETED, completed);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }
    }


    /**
     * Same routing as sendClimateOnBroadcast but limited to the four- and three-button widgets; a
     * route naming ClimateON gets no broadcast.
     */
    private void sendClimatOffBroadcast(String vin, boolean val, boolean completed, String route) {
        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
            if (route.equalsIgnoreCase(FourButtonWidget.class.getName())) {
                Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_CLIMATE_OFF);
                Bundle bundle = new Bundle();
                bundle.putString(Utils.VIN, vin);
                bundle.putBoolean(Utils.IS_SUCCESS, val);
                bundle.putBoolean(Utils.IS_COMPLETED, completed);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            if (route.equalsIgnoreCase(ThreeButtonWidget.class.getName())) {
                Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
                Bundle bundle = new Bundle();
                bundle.putBoolean(Utils.IS_SUCCESS, val);
                bundle.putBoolean(Utils.IS_COMPLETED, completed);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Charge results follow the same route and flag checks; only the four-button bundle includes
     * the VIN, and the single climate widget is never notified.
     */
    public void sendChargeBroadcast(String vin, boolean val, boolean completed, String route) {

        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
            if (route.equalsIgnoreCase(FourButtonWidget.class.getName())) {
                Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_CHARGE);
                Bundle bundle = new Bundle();
                bundle.putString(Utils.VIN, vin);
                bundle.putBoolean(Utils.IS_SUCCESS, val);
                bundle.putBoolean(Utils.IS_COMPLETED, completed);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            if (route.equalsIgnoreCase(ThreeButtonWidget.class.getName())) {
                Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
                Bundle bundle = new Bundle();
                bundle.putBoolean(Utils.IS_SUCCESS, val);
                bundle.putBoolean(Utils.IS_COMPLETED, completed);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Acts only when a preference already exists under this VIN. It overwrites that entry with a
     * list holding one AppWidgetsAnimation whose four animation flags are false. If the
     * four-button widget is active, it also gets a climate broadcast with success and completed
     * both false.
     */
    public void resetWidgetAnimations(String vin) {
        if (preferences.getString(vin) != null) {
            ArrayList<AppWidgetsAnimation> widgetsAnimationList = new ArrayList<AppWidgetsAnimation>();
            AppWidgetsAnimation widgetsAnimation = new AppWidgetsAnimation();
            widgetsAnimation.setAnimateClimate(false);
            widgetsAnimation.setAnimateCharge(false);
            widgetsAnimation.setAnimateBatteryRefresh(false);
            widgetsAnimation.setSingleWidgetBatteryAnimationRunning(false);
            widgetsAnimationList.add(widgetsAnimation);
            // Stored as the Gson JSON form of a one-element list, replacing any earlier
            // per-vehicle animation state rather than merging with it.
            preferences.put(vin, new Gson().toJson(widgetsAnimationList));
            if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {

                // Only the climate action is reset for the four-button widget; no charge broadcast
                // is sent here.
                Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_CLIMATE);
                Bundle bundle = new Bundle();
                bundle.putString(Utils.VIN, vin);
                bundle.putBoolean(Utils.IS_SUCCESS, false);
                bundle.putBoolean(Utils.IS_COMPLETED, false);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }
    }

}
