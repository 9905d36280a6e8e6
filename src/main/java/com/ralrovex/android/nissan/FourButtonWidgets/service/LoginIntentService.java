/*
 * Fetches vehicle data for one vehicle identifier in the background, stores the battery and status
 * details, and tells home-screen widgets to redraw. Callers enqueue work with startActionFoo or
 * refreshBatteryData, which put the identifier and flags into an Intent. onHandleWork reads the
 * action and routes it to handleActionFoo with the matching battery flag set. handleActionFoo
 * calls the remote service, parses the reply with Gson and org.json, and writes battery records to
 * the encrypted database and to SecurePreferences. It then broadcasts to whichever widgets the
 * preferences mark active, whose receivers are registered in onCreate and unregistered in
 * onDestroy.
 */
package com.ralrovex.android.nissan.FourButtonWidgets.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.InteriorTempRecords;
import com.ralrovex.android.nissan.Objects.LoginResponse;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginIntentService extends JobIntentService {

    /**
     * Action set by startActionFoo; onHandleWork sends it to the full vehicle-data fetch rather
     * than the battery-only fetch.
     */
    private static final String ACTION_FOO = "com.ralrovex.android.nissan.FourButtonWidgets.service.action.FOO";

    /**
     * Extra key for the vehicle identifier; both actions pass it to handleActionFoo as asyncKey.
     */
    private static final String EXTRA_PARAM1 = "com.ralrovex.android.nissan.FourButtonWidgets.service.extra.PARAM1";
    /**
     * Boolean extra that is passed on to handleActionFoo as showNotification.
     */
    private static final String EXTRA_PARAM2 = "com.ralrovex.android.nissan.FourButtonWidgets.service.extra.PARAM2";

    /**
     * Set on every handleActionFoo call from the shared ConnectionManager instance.
     */
    public ConnectionManager connectionManager;
    public SecurePreferences securePreferences;
    /**
     * Receiver instances created in registerBroadCastReceiver and kept so that onDestroy can
     * unregister the same objects; they stay null until onCreate runs.
     */
    public FourButtonWidget fourButtonWidget;
    public ThreeButtonWidget threeButtonWidget;
    public BatteryPercentage batteryPercentageWidget;
    public MycarFinder mycarFinderWidget;
    public DoorLock doorLockWidget;
    public ClimateON climateOnWidget;
    /**
     * Both enqueue helpers pass this id, so all work for this service goes through one
     * JobIntentService queue.
     */
    private static final int JOB_ID = 1001;
    /**
     * Action for a battery-only refresh, enqueued by refreshBatteryData.
     */
    private static final String ACTION_BATTERY_REFRESH = "com.ralrovex.android.nissan.FourButtonWidgets.service.action.batteryRefresh";
    /**
     * Boolean extra that is present only when refreshBatteryData is asked for a single-widget
     * refresh; when it is absent, onHandleWork takes the four-button path.
     */
    private static final String BATTERY_REFRESH_PARAM = "com.ralrovex.android.nissan.FourButtonWidgets.service.extra.SINGLE.WIDGET.BATTERY.REFRESH";

    private static final String ACTION_WIDGET_UI_REFRESH = "com.ralrovex.android.nissan.FourButtonWidgets.service.action.widget.ui.refresh";


    /**
     * Sends the logged-in flag to each widget type whose active flag is set in SecurePreferences,
     * with one broadcast per widget type, all carrying the same Bundle. The four- and three-button
     * checks pass an explicit false default, and the single-widget checks use the one-argument
     * getBoolean. The receivers registered in onCreate listen for these actions.
     */
    private void UpdateWidgetsUI() {

        Intent intentBroadcaster = null;
        Bundle broadcastData = new Bundle();
        // The Bundle is built once and reused, since each broadcast carries only this flag.
        broadcastData.putBoolean(Utils.IS_APP_LOGGED, securePreferences.getBoolean(Utils.IS_APP_LOGGED));

        if (securePreferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
            intentBroadcaster = new Intent(Utils.APP4WIDGET_LISTENER);
            intentBroadcaster.putExtras(broadcastData);
            sendBroadcast(intentBroadcaster);
        }

        if (securePreferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
            intentBroadcaster = new Intent(Utils.APP3WIDGET_LISTENER);
            intentBroadcaster.putExtras(broadcastData);
            sendBroadcast(intentBroadcaster);
        }

        if (securePreferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            intentBroadcaster = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
            intentBroadcaster.putExtras(broadcastData);
            sendBroadcast(intentBroadcaster);
        }

        if (securePreferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            intentBroadcaster = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            intentBroadcaster.putExtras(broadcastData);
            sendBroadcast(intentBroadcaster);
        }


        if (securePreferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            intentBroadcaster = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            intentBroadcaster.putExtras(broadcastData);
            sendBroadcast(intentBroadcaster);

        }

        if (securePreferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            intentBroadcaster = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            intentBroadcaster.putExtras(broadcastData);
            sendBroadcast(intentBroadcaster);
        }


    }

    /**
     * Fetches data for the vehicle named by asyncKey and updates storage and widgets. If either
     * battery flag is true, it calls the charging-status endpoint and ends with refresh-complete
     * broadcasts. If both are false, it calls the vehicle-data endpoint and ends with
     * UpdateWidgetsUI. onHandleWork sets at most one of the two flags to true.
     */
    private void handleActionFoo(final String asyncKey, boolean showNotification, boolean batteryRefresh, boolean singleBatteryRefresh) {
        APIResponse aPIResponse = null;
        SecurePreferences preferences = SecurePreferences.getInstance(this);
        // Stored in the field because setBatteryPercentage and UpdateWidgetsUI read
        // securePreferences rather than taking it as a parameter.
        this.securePreferences = SecurePreferences.getInstance(LoginIntentService.this);
        connectionManager = ConnectionManager.getInstance(LoginIntentService.this);
        String userName = preferences.getString("userName");

        // Rejects a missing identifier, the text null in any letter case, and a missing stored
        // user name; in each of these cases the method returns without a request or a broadcast.
        if (asyncKey != null && !asyncKey.equalsIgnoreCase("null") && userName != null) {
            Vehicles vehicles = null;
            Gson gson = new GsonBuilder().create();
            if (batteryRefresh || singleBatteryRefresh) {
                // The charging-status reply is parsed directly as one Vehicles object.
                aPIResponse = connectionManager.makeRequestWidget(null, "GET", "/battery/vehicles/" + asyncKey + "/getChargingStatusRequest", false);
                vehicles = gson.fromJson(aPIResponse.getResponseValue(), Vehicles.class);
            } else {
                aPIResponse = connectionManager.makeRequestWidget(null, "GET", "/auth/vehicles/" + asyncKey + "/getVehicleData", false);
                // The vehicle-data reply is parsed as a LoginResponse, and only its first vehicle
                // is used.
                LoginResponse loginResponse = gson.fromJson(aPIResponse.getResponseValue(), LoginResponse.class);
                // The first vehicle is taken only when the call reports success and the list is
                // non-empty; otherwise vehicles stays null and the outer else branch runs.
                if (aPIResponse.isSuccess() && loginResponse != null && loginResponse.getVehicles() != null && !loginResponse.getVehicles().isEmpty()) {
                    vehicles = loginResponse.getVehicles().get(0);
                }
            }


            // A null vehicles means nothing usable came back, so only the battery-refresh
            // completion broadcasts can follow.
            if (vehicles != null) {

                // The SQLCipher native libraries are loaded before the encrypted database helper
                // is obtained.
                SQLiteDatabase.loadLibs(this);
                DatabaseHelper dbHelper = DatabaseHelper.getDBInstance(this);

                String inc_temp = null;

                // The raw JSON is read again so that a top-level temperatureRecords object takes
                // priority over the interior temperature parsed into Vehicles.
                JSONObject response = null;
                try {
                    response = new JSONObject(aPIResponse.getResponseValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Temperature source order: first the top-level temperatureRecords.inc_temp, then
                // the vehicle's interior temperature record. optString gives an empty string
                // rather than null when the key is absent, so inc_temp is non-null whenever the
                // top-level object exists.
                if (response.optJSONObject("temperatureRecords") != null) {
                    inc_temp = response.optJSONObject("temperatureRecords").optString("inc_temp");
                } else if (vehicles.getInteriorTempRecords() != null && vehicles.getInteriorTempRecords().getInc_temp() != null) {
                    inc_temp = vehicles.getInteriorTempRecords().getInc_temp();
                }

                // There are three cases. Battery records with a temperature are saved with it.
                // Missing battery records fall back to the cached copy. Battery records without a
                // temperature are saved with a null temperature. Preference values change only
                // when asyncKey matches the saved USER_VIN, ignoring case.
                if (inc_temp != null && vehicles.getBatteryRecords() != null) {
                    dbHelper.updateBatteryTable(vehicles.getBatteryRecords(), asyncKey, securePreferences.getString(Utils.USER_NAME), inc_temp);
                    if (securePreferences.getString(Utils.USER_VIN) != null && securePreferences.getString(Utils.USER_VIN).equalsIgnoreCase(asyncKey)) {
                        setBatteryPercentage(vehicles.getBatteryRecords());
                    }
                } else if ((vehicles.getBatteryRecords() == null)) {
                    if (securePreferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
                        String userAccount = securePreferences.getString(Utils.USER_NAME);
                        String savedVIN = securePreferences.getString(Utils.USER_VIN);
                        if (userAccount != null && userAccount.length() > 0) {
                            ArrayList<Vehicles> vehiclesArrayList = dbHelper.queryVehiclesList(userAccount);
                            BatteryRecords batteryRecords = null;
                            if (vehiclesArrayList.size() > 0) {
                                for (Vehicles vehicle : vehiclesArrayList) {
                                    // Only the stored vehicle whose identifier matches the saved
                                    // one is read; when none matches, the preferences are left
                                    // unchanged.
                                    if (savedVIN != null && savedVIN.equalsIgnoreCase(vehicle.getUvi())) {
                                        batteryRecords = dbHelper.queryBatteryRecords(vehicle.getUvi(), userAccount);
                                        setBatteryPercentage(batteryRecords);
                                    }
                                }
                            }
                        }
                    }


                } else {
                    dbHelper.updateBatteryTable(vehicles.getBatteryRecords(), asyncKey, securePreferences.getString(Utils.USER_NAME), null);
                    if (securePreferences.getString(Utils.USER_VIN) != null && securePreferences.getString(Utils.USER_VIN).equalsIgnoreCase(asyncKey)) {
                        setBatteryPercentage(vehicles.getBatteryRecords());
                    }

                }


                // Both keys are seeded with an empty string so that the svlEnabled comparison
                // below never calls equalsIgnoreCase on null.
                if (securePreferences.getString("enrollmentNotCompleted") == null) {
                    securePreferences.put("enrollmentNotCompleted", "");
                }

                if (securePreferences.getString("svlEnabled") == null) {
                    securePreferences.put("svlEnabled", "");
                }

                // Records this vehicle's identifier when a non-empty pin and password are present
                // and the model year is 1 to 9 digits and below 2018. For example, "2016"
                // qualifies, while "2019" and "MY16" do not. The 9-digit cap keeps
                // Integer.parseInt within int range, since 999999999 is below 2147483647.
                if ((vehicles.getPinAndPassword() != null && vehicles.getPinAndPassword().getPin() != null && !vehicles.getPinAndPassword().getPin().isEmpty() && vehicles.getPinAndPassword().getPassword() != null && !vehicles.getPinAndPassword().getPassword().isEmpty()) && (vehicles.getModelyear() != null && !vehicles.getModelyear().isEmpty() && vehicles.getModelyear().matches("\\d{1,9}") && (Integer.parseInt(vehicles.getModelyear()) < 2018))) {
                    // This key is not cleared when the condition fails, so a value set on an
                    // earlier run stays.
                    securePreferences.put("enrollmentNotCompleted", vehicles.getUvi());
                }
                // A stolen or recovery-in-progress status stores this vehicle under svlEnabled.
                // Any other status clears the key only if it currently names this same vehicle, so
                // a flag for another vehicle is left alone.
                if ((vehicles.getSvlStatus() != null) && (vehicles.getSvlStatus().equalsIgnoreCase("SVL_IN_PROGRESS") || vehicles.getSvlStatus().equalsIgnoreCase("STOLEN_NONRECOVERED"))) {
                    securePreferences.put("svlEnabled", vehicles.getUvi());
                } else {
                    if (securePreferences.getString("svlEnabled").equalsIgnoreCase(asyncKey)) {
                        securePreferences.put("svlEnabled", "");
                    }
                }

                // Battery refreshes report completion instead of redrawing. The four-button widget
                // receives the identifier, and the single battery widget is notified only for the
                // saved vehicle.
                if (batteryRefresh || singleBatteryRefresh) {

                    if (securePreferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
                        Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH);
                        Bundle batteryRefresh1 = new Bundle();
                        batteryRefresh1.putString(Utils.VIN, asyncKey);
                        batteryRefresh1.putBoolean(Utils.IS_COMPLETED, true);
                        intent.putExtras(batteryRefresh1);
                        sendBroadcast(intent);
                    }


                    if (securePreferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
                        if (securePreferences.getString(Utils.USER_VIN) != null && securePreferences.getString(Utils.USER_VIN).equalsIgnoreCase(asyncKey)) {
                            Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
                            Bundle batteryRefresh2 = new Bundle();
                            batteryRefresh2.putBoolean(Utils.IS_COMPLETED, true);
                            intent.putExtras(batteryRefresh2);
                            sendBroadcast(intent);

                        }

                    }

                } else {
                    // A successful full fetch redraws every active widget.
                    UpdateWidgetsUI();
                }
            } else {
                // A failed battery refresh still sends the completion broadcasts, so receivers get
                // IS_COMPLETED even when nothing was stored.
                if (batteryRefresh || singleBatteryRefresh) {

                    if (securePreferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
                        Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH);
                        Bundle batteryRefresh1 = new Bundle();
                        batteryRefresh1.putString(Utils.VIN, asyncKey);
                        batteryRefresh1.putBoolean(Utils.IS_COMPLETED, true);
                        intent.putExtras(batteryRefresh1);
                        sendBroadcast(intent);
                    }


                    if (securePreferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
                        if (securePreferences.getString(Utils.USER_VIN) != null && securePreferences.getString(Utils.USER_VIN).equalsIgnoreCase(asyncKey)) {
                            Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
                            Bundle batteryRefresh2 = new Bundle();
                            batteryRefresh2.putBoolean(Utils.IS_COMPLETED, true);
                            intent.putExtras(batteryRefresh2);
                            sendBroadcast(intent);

                        }

                    }

                } else {
                    // A failed full fetch changes nothing and sends nothing.
                    return;
                }

            }
        }
    }


    /**
     * Builds new LoginResponse JSON from the stored LOGIN_DATA by copying every vehicle in order.
     * For the vehicle whose identifier matches deviceProcessToken, it replaces the battery records
     * when the reply has some and sets the interior temperature from the reply. It returns null
     * when no login data is stored. Only the vehicle list is set on the new object, so other
     * LoginResponse fields are not carried over.
     */
    private String manipulateResponseValue(SecurePreferences securePreferences, APIResponse aPIResponse, String deviceProcessToken) {
        Gson gson = new Gson();

        Vehicles vehicles = gson.fromJson(aPIResponse.getResponseValue(), Vehicles.class);
        String inc_temp = null;

        JSONObject response = null;
        try {
            response = new JSONObject(aPIResponse.getResponseValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (response.optJSONObject("temperatureRecords") != null) {
            inc_temp = response.optJSONObject("temperatureRecords").optString("inc_temp");
        }


        Vehicles addVehicle = null;
        LoginResponse loginResponse = gson.fromJson(securePreferences.getString(Utils.LOGIN_DATA), LoginResponse.class);
        LoginResponse updatedLoginResponse = new LoginResponse();
        String json = null;
        List<Vehicles> vehiclesList = new ArrayList<>();
        if (loginResponse != null) {
            for (int i = 0; i < loginResponse.getVehicles().size(); i++) {


                if (loginResponse.getVehicles().get(i).getUvi() != null && loginResponse.getVehicles().get(i).getUvi().equalsIgnoreCase(deviceProcessToken)) {
                    addVehicle = loginResponse.getVehicles().get(i);
                    if (addVehicle != null) {
                        if (vehicles.getBatteryRecords() != null) {
                            addVehicle.setBatteryRecords(vehicles.getBatteryRecords());
                        }
                        if (addVehicle.getInteriorTempRecords() != null) {
                            InteriorTempRecords interiorTempRecords = addVehicle.getInteriorTempRecords();
                            // inc_temp can be null here, which overwrites an existing temperature
                            // with null when the reply had no temperatureRecords.
                            interiorTempRecords.setInc_temp(inc_temp);
                            addVehicle.setInteriorTempRecords(interiorTempRecords);
                        }
                    }
                } else {
                    addVehicle = loginResponse.getVehicles().get(i);
                }
                vehiclesList.add(addVehicle);
            }
            updatedLoginResponse.setVehicles(vehiclesList);
            json = gson.toJson(updatedLoginResponse);
        }
        return json;
    }

    /**
     * Enqueues a battery-only refresh for one vehicle. With isSingleBatteryRefresh the extra is
     * added and onHandleWork takes the single-widget path; otherwise it takes the four-button
     * path.
     */
    public static void refreshBatteryData(Context context, String vin, boolean isSingleBatteryRefresh) {
        Intent intent = new Intent(context, LoginIntentService.class);
        intent.setAction(ACTION_BATTERY_REFRESH);
        intent.putExtra(EXTRA_PARAM1, vin);
        if (isSingleBatteryRefresh)
            intent.putExtra(BATTERY_REFRESH_PARAM, true);
        enqueueWork(context, LoginIntentService.class, JOB_ID, intent);
    }

    /**
     * Registers one receiver per widget type with RECEIVER_NOT_EXPORTED, so they are not reachable
     * by other apps' broadcasts. The actions match those sent by UpdateWidgetsUI and
     * handleActionFoo. Only the four-button and single battery receivers also take the
     * battery-refresh actions.
     */
    private void registerBroadCastReceiver() {
        fourButtonWidget = new FourButtonWidget();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH);
        intentFilter1.addAction(Utils.APP4WIDGET_LISTENER);
        registerReceiver(fourButtonWidget, intentFilter1, Context.RECEIVER_NOT_EXPORTED);

        threeButtonWidget = new ThreeButtonWidget();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(Utils.APP3WIDGET_LISTENER);
        registerReceiver(threeButtonWidget, intentFilter2, Context.RECEIVER_NOT_EXPORTED);

        batteryPercentageWidget = new BatteryPercentage();
        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
        intentFilter3.addAction(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
        registerReceiver(batteryPercentageWidget, intentFilter3, Context.RECEIVER_NOT_EXPORTED);

        doorLockWidget = new DoorLock();
        IntentFilter intentFilter4 = new IntentFilter();
        intentFilter4.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
        registerReceiver(doorLockWidget, intentFilter4, Context.RECEIVER_NOT_EXPORTED);

        mycarFinderWidget = new MycarFinder();
        IntentFilter intentFilter5 = new IntentFilter();
        intentFilter5.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
        registerReceiver(mycarFinderWidget, intentFilter5, Context.RECEIVER_NOT_EXPORTED);

        climateOnWidget = new ClimateON();
        IntentFilter intentFilter6 = new IntentFilter();
        intentFilter6.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
        registerReceiver(climateOnWidget, intentFilter6, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Writes battery summary values as strings into SecurePreferences. A null record writes zeros
     * and empty strings, so values from an earlier write do not remain.
     */
    private void setBatteryPercentage(BatteryRecords batteryRecords) {

        if (batteryRecords != null) {
            securePreferences.put("cruisingRangeAcOn", String.valueOf(batteryRecords.getCruisingRangeAcOn()));
            securePreferences.put("cruisingRangeAcOff", String.valueOf(batteryRecords.getCruisingRangeAcOff()));
            securePreferences.put("pluginState", batteryRecords.getPluginState());
            // The charging status falls back to an empty string when the record has no battery
            // status.
            securePreferences.put("batteryChargingStatus", batteryRecords.getBatteryStatus() != null ? batteryRecords.getBatteryStatus().getBatteryChargingStatus() : "");
            securePreferences.put("battery", String.valueOf(getBatteryPercentage(batteryRecords)));
        } else {
            securePreferences.put("cruisingRangeAcOn", String.valueOf(0));
            securePreferences.put("cruisingRangeAcOff", String.valueOf(0));
            securePreferences.put("pluginState", "");
            securePreferences.put("batteryChargingStatus", "");
            securePreferences.put("battery", String.valueOf(0));
        }
    }

    /**
     * Enqueues a full vehicle-data fetch for the given identifier; PeriodicBackgroundService calls
     * it once per stored vehicle.
     */
    public static void startActionFoo(Context context, String param1, boolean param2) {
        Intent intent = new Intent(context, LoginIntentService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        enqueueWork(context, LoginIntentService.class, JOB_ID, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final boolean param2 = intent.getBooleanExtra(EXTRA_PARAM2, false);
                handleActionFoo(param1, param2, false, false);
            } else if (ACTION_BATTERY_REFRESH.equals(action)) {
                final String vin = intent.getStringExtra(EXTRA_PARAM1);
                // refreshBatteryData never sets EXTRA_PARAM2, so this reads false for its Intents.
                final boolean showNotification = intent.getBooleanExtra(EXTRA_PARAM2, false);
                final boolean isSingleBatteryRefresh = intent.getBooleanExtra(BATTERY_REFRESH_PARAM, false);


                if (isSingleBatteryRefresh) {
                    handleActionFoo(vin, showNotification, false, true);
                } else {
                    handleActionFoo(vin, showNotification, true, false);

                }
            }
        }
    }

    /**
     * Returns the remaining amount over capacity as a percentage, rounded up. For example, 7
     * remaining of a capacity of 12 gives 58.33 and returns 59. It returns 0 for a null record, a
     * missing battery status, or a zero capacity or remaining amount, so it never divides by zero.
     */
    public Integer getBatteryPercentage(BatteryRecords batteryRecords) {
        int tbc = 0;
        int trc = 0;
        if (batteryRecords != null) {
            if (batteryRecords.getBatteryStatus() != null) {
                tbc = batteryRecords.getBatteryStatus().getBatteryCapacity();
                trc = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
            }
            if (trc != 0 && tbc != 0) {
                return (int) Math.ceil(((float) trc / tbc) * 100);

            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onCreate() {
        // Receivers are registered once per service instance, before any work is handled.
        super.onCreate();
        registerBroadCastReceiver();
    }

    @Override
    public void onDestroy() {

        // Each receiver is unregistered only if onCreate created it.
        if (fourButtonWidget != null) unregisterReceiver(fourButtonWidget);
        if (batteryPercentageWidget != null) unregisterReceiver(batteryPercentageWidget);
        if (threeButtonWidget != null) unregisterReceiver(threeButtonWidget);
        if (doorLockWidget != null) unregisterReceiver(doorLockWidget);
        if (mycarFinderWidget != null) unregisterReceiver(mycarFinderWidget);
        if (climateOnWidget != null) unregisterReceiver(climateOnWidget);
    }
}
