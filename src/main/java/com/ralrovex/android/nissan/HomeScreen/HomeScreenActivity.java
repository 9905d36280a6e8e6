/*
 * Hosts the screens shown after login and keeps the stored vehicle data in step with the login
 * response. onCreate resets the widget flags in SecurePreferences, parses the login JSON (from the
 * intent or from stored LOGIN_DATA) with Gson, and syncs its vehicles into the SQLCipher vehicles
 * table. It then picks the SVL screen, the congratulations (PIN and password) screen or
 * HomeScreenFragmentNew. When launched from the splash screen, SoftLoginTask logs in again in the
 * background; on success it stores account tokens and battery summaries, registers widget
 * receivers, schedules PeriodicBackgroundService and re-runs a reduced parse in
 * initLoginResponseShiv. The username and vehicleList fields are set by either parse method and
 * must be in place before populateVehicleTable runs.
 */
package com.ralrovex.android.nissan.HomeScreen;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.service.LoginIntentService;
import com.ralrovex.android.nissan.FourButtonWidgets.service.PeriodicBackgroundService;
import com.ralrovex.android.nissan.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan.MessageHandler;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.LoginResponse;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.PWRegisterDeviceService;
import com.ralrovex.android.nissan.PWRegisterUserService;
import com.ralrovex.android.nissan.PWSXMRegisterUserService;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan.UserSegmentation.CongratulationsScreen;
import com.ralrovex.android.nissan.UserSegmentation.SVLFragment;
import com.ralrovex.android.nissan.UserZipLatLng;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.LoginManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenActivity extends BaseActivity implements TextToSpeech.OnInitListener, MessageHandler {
    private static final String TAG = "HomeScreenActivity";
    /**
     * Request codes checked in onRequestPermissionsResult; both are accepted there, but only
     * USER_REGISTRATION_CALLED_READ_STATE leads to a service start.
     */
    private static final int DEVICE_REGISTRATION_CALLED_READ_STATE = 121;
    private static final int USER_REGISTRATION_CALLED_READ_STATE = 122;
    /**
     * Set first in attachBaseContext, which runs before onCreate, and set again in onCreate; every
     * flag, VIN and login string this class reads or writes goes through it.
     */
    public SecurePreferences securePreferences;
    public TelephonyManager telephonyManager;
    /**
     * Extras of the launching intent, captured in initLoginResponse; naviageteToHome copies the
     * widget values from here, not from an intent delivered later to onNewIntent.
     */
    public Bundle intentExtras;
    /**
     * Written by SoftLoginTask.doInBackground on a worker thread; if the login call throws, it
     * keeps its earlier value, which is null on the first run.
     */
    public APIResponse apiResponse;
    public ThreeButtonWidget threeButtonWidget;
    public FourButtonWidget fourButtonWidget;
    /**
     * Set when the login exception message mentions MissingWebViewPackageException; onPostExecute
     * reads it to show the WebView alert and then resets it to false.
     */
    public boolean webViewMissing = false;
    /**
     * This receiver and the other widget receiver fields stay null unless the matching
     * widget-active flag is set when SoftLoginTask succeeds.
     */
    public BatteryPercentage batteryPercentageWidget;
    public DoorLock doorLockWidget;
    public ClimateON climateOnWidget;
    public MycarFinder mycarFinderWidget;
    private String nickName;
    private String username;
    private String query;
    /**
     * Vehicles from the most recently parsed login response; populateVehicleTable iterates it, so
     * a parse method must run before either overload.
     */
    private ArrayList<Vehicles> vehicleList;
    private TextToSpeech textToSpeech;
    private static final String ACTION_VOICE_SEARCH = "com.google.android.gms.actions.SEARCH_ACTION";
    private JSONObject jsonObject;
    /**
     * Assigned to this at the start of onCreate; the parse methods use it for the application
     * context, and getBaseActivity hands it to dialogs.
     */
    private BaseActivity mBaseActivity;

    /**
     * Syncs vehicleList into the vehicles table without starting any service. For example, if the
     * user's rows hold VINs A, B and C and the login lists B and D, then D is inserted, B is
     * updated, and A and C are deleted for this username.
     */
    private void populateVehicleTable() {

        Cursor c = null;
        try {
            // The SQLCipher native libraries must be loaded before DatabaseHelper opens the
            // encrypted database.
            SQLiteDatabase.loadLibs(this);
            DatabaseHelper db = DatabaseHelper.getDBInstance(this);
            // The count covers every row in the table, not just this user's rows, so the
            // insert-only branch runs only when the whole table is empty.
            c = DatabaseHelper.getSqliteDB().rawQuery("select * from vehicles", null);
            boolean isFirstTime = c.getCount() == 0;
            if (isFirstTime) {
                for (Vehicles vehicle : vehicleList) {
                    // parseSubscriptionList runs on each vehicle before it is written, and
                    // isUserSubscribed() is then evaluated once per insert or update.
                    parseSubscriptionList(vehicle);
                    db.insertInToVehicleTable(vehicle, username, isUserSubscribed());
                    BatteryRecords batteryRecords = vehicle.getBatteryRecords();
                }
            } else {
                // VINs already stored; membership in this list decides between insert and update
                // for each vehicle in the login.
                ArrayList<String> vinList = db.queryVehicleList();
                // Collects the login's VINs so that stored VINs missing from the login can be
                // found after the loop.
                ArrayList<String> vins = new ArrayList<>();
                for (Vehicles vehicle : vehicleList) {
                    String vin = vehicle.getUvi();
                    vins.add(vin);
                    parseSubscriptionList(vehicle);

                    if (!vinList.contains(vin)) {
                        db.insertInToVehicleTable(vehicle, username, isUserSubscribed());
                    } else {
                        db.updateVehicleDetails(vehicle, username, isUserSubscribed());
                    }
                    BatteryRecords batteryRecords = vehicle.getBatteryRecords();

                }

                // Stale rows are removed only when a username is known; TextUtils.isEmpty already
                // rejects null, so the explicit null test adds nothing.
                if (username != null && !TextUtils.isEmpty(username)) {
                    ArrayList<Vehicles> dbvehicleList = (ArrayList<Vehicles>) db.queryVehiclesList(username);
                    ArrayList<String> dbVins = new ArrayList<>();
                    for (Vehicles vehicle : dbvehicleList) {
                        String dbVIN = vehicle.getUvi();
                        dbVins.add(dbVIN);
                    }
                    // Copies the stored VINs and then removes every VIN present in the login,
                    // which leaves only the VINs the user no longer has.
                    List<String> removedVins = new ArrayList<>(dbVins);

                    removedVins.removeAll(vins);

                    if (removedVins.size() > 0) {
                        for (int i = 0; i < removedVins.size(); i++) {
                            db.deleteUserVins(removedVins.get(i), username);
                        }
                    }
                }

            }
        } finally {
            // The cursor is used only for its row count and is closed here whether or not the sync
            // throws.
            c.close();
        }
    }

    /**
     * Same sync as the overload without parameters, but also starts LoginIntentService for each
     * vehicle that has no battery records. The service is skipped only when the intent carries
     * both SHOW_MY_CAR_FINDER and SHOW_DOOR_PIN as true.
     */
    private void populateVehicleTable(Intent intent) {
        Cursor c = null;
        try {
            SQLiteDatabase.loadLibs(this);
            DatabaseHelper db = DatabaseHelper.getDBInstance(this);
            c = DatabaseHelper.getSqliteDB().rawQuery("select * from vehicles", null);
            boolean isFirstTime = c.getCount() == 0;
            if (isFirstTime) {
                for (Vehicles vehicle : vehicleList) {
                    parseSubscriptionList(vehicle);
                    db.insertInToVehicleTable(vehicle, username, isUserSubscribed());
                    BatteryRecords batteryRecords = vehicle.getBatteryRecords();

                    // Truth example: with SHOW_MY_CAR_FINDER true and SHOW_DOOR_PIN false, !(true
                    // && false) is true, so a vehicle with null battery records still starts the
                    // service.
                    if (batteryRecords == null && !(intent.getBooleanExtra(Utils.SHOW_MY_CAR_FINDER, false) && intent.getBooleanExtra(Utils.SHOW_DOOR_PIN, false))) {
                        LoginIntentService.startActionFoo(this, vehicle.getUvi(), isUserSubscribed());
                    }
                }
            } else {
                ArrayList<String> vinList = db.queryVehicleList();
                ArrayList<String> vins = new ArrayList<>();
                for (Vehicles vehicle : vehicleList) {
                    String vin = vehicle.getUvi();
                    vins.add(vin);
                    parseSubscriptionList(vehicle);

                    if (!vinList.contains(vin)) {
                        db.insertInToVehicleTable(vehicle, username, isUserSubscribed());
                        BatteryRecords batteryRecords = vehicle.getBatteryRecords();
                        // The same battery-record test as the first-run branch applies to newly
                        // inserted vehicles here and to updated vehicles in the else branch below.
                        if (batteryRecords == null && !(intent.getBooleanExtra(Utils.SHOW_MY_CAR_FINDER, false) && intent.getBooleanExtra(Utils.SHOW_DOOR_PIN, false))) {
                            LoginIntentService.startActionFoo(this, vehicle.getUvi(), isUserSubscribed());
                        }
                    } else {
                        db.updateVehicleDetails(vehicle, username, isUserSubscribed());
                        BatteryRecords batteryRecords = vehicle.getBatteryRecords();

                        if (batteryRecords == null && !(intent.getBooleanExtra(Utils.SHOW_MY_CAR_FINDER, false) && intent.getBooleanExtra(Utils.SHOW_DOOR_PIN, false))) {
                            LoginIntentService.startActionFoo(this, vehicle.getUvi(), isUserSubscribed());
                        }
                    }

                }

                if (username != null && !TextUtils.isEmpty(username)) {
                    ArrayList<Vehicles> dbvehicleList = (ArrayList<Vehicles>) db.queryVehiclesList(username);
                    ArrayList<String> dbVins = new ArrayList<>();
                    for (Vehicles vehicle : dbvehicleList) {
                        String dbVIN = vehicle.getUvi();
                        dbVins.add(dbVIN);
                    }
                    List<String> removedVins = new ArrayList<>(dbVins);

                    removedVins.removeAll(vins);

                    if (removedVins.size() > 0) {
                        for (int i = 0; i < removedVins.size(); i++) {
                            db.deleteUserVins(removedVins.get(i), username);
                        }
                    }
                }
            }
        } finally {
            c.close();
        }
    }

    // Static accessors used by the delayed runnable and the inner tasks.
    public static void registerUserDelayed(HomeScreenActivity context, SecurePreferences securePreferences) {
        // Reached from the Runnable that onCreate posts with a 5000 ms delay.
        context.firebaseRegisterUser(securePreferences);
    }

    public static BaseActivity getBaseActivity(HomeScreenActivity context) {
        // Gives SoftLoginTask and ForceUpdateTask the activity that owns their alert dialogs.
        return context.mBaseActivity;
    }

    public static void updateBatteryData(HomeScreenActivity context, LoginResponse response) {
        // Called from SoftLoginTask.onPostExecute only after it checks that the parsed vehicle
        // list is not empty.
        context.UpdateBatteryRefreshData(response);
    }

    public static void initLoginResponseWithLink(HomeScreenActivity context, String response, String path) {
        // Re-runs the reduced login parse with the fresh response. initLoginResponseShiv compares
        // deepLink with null, so the "" passed when there is no data URI counts as a link.
        context.initLoginResponseShiv(response, path);
    }

    /**
     * Writes the first vehicle's summary (nickname, model year, battery percent, range text, plug
     * and charging state) into SecurePreferences under plain keys, and always ends by setting
     * "Login" to true.
     */
    private void UpdateBatteryRefreshData(LoginResponse response) {
        if (response.getVehicles() != null) {
            // With no vehicles in the response, the nickname and model year fall back to the
            // values already stored under CAR_NICK_NAME and MODEL_YEAR.
            securePreferences.put("nick", response.getVehicles().get(0).getNickname());
            securePreferences.put("modelYear", response.getVehicles().get(0).getModelyear());
        } else {
            securePreferences.put("nick", securePreferences.getString(Utils.CAR_NICK_NAME));
            securePreferences.put("modelYear", securePreferences.getString(Utils.MODEL_YEAR));
        }

        BatteryRecords batteryRecords = response.getVehicles().get(0).getBatteryRecords();
        if (batteryRecords != null) {
            int capacity = 0;
            int percentRemaining = 0;
            int batteryPercent = 0;
            if (batteryRecords.getBatteryStatus() != null) {
                capacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                percentRemaining = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
            }

            // The guard prevents division by zero. Worked example: remaining 18 and capacity 24
            // give 75.0, stored as "75"; remaining 5 and capacity 12 give 41.67, which Math.ceil
            // rounds up to "42".
            if (percentRemaining != 0 && capacity != 0)
                batteryPercent = (int) Math.ceil(((float) percentRemaining / (float) capacity) * 100);
            securePreferences.put("battery", String.valueOf(batteryPercent));

            int acOnRemainRange = batteryRecords.getCruisingRangeAcOn();
            int acOffRemainRange = batteryRecords.getCruisingRangeAcOff();

            // Both range values pass through AppUtils.converttomiles for the display string; the
            // unconverted values are stored separately further down.
            acOnRemainRange = AppUtils.converttomiles(acOnRemainRange);
            acOffRemainRange = AppUtils.converttomiles(acOffRemainRange);

            // Builds "<acOn>-<acOff>mi". For example, 40 and 55 give "40-55mi", 0 and 55 give
            // "--55mi", 40 and 0 give "40---", and 0 and 0 give "----".
            String acOnRange = String.valueOf(acOnRemainRange) + "-";
            String acOffRange = String.valueOf(acOffRemainRange) + "mi";
            if(acOnRemainRange==0)
                acOnRange="--";
            if(acOffRemainRange==0)
                acOffRange="--";
            securePreferences.put("distance", acOnRange + acOffRange);
            // The raw, unconverted ranges go under their own keys, apart from the display string.
            securePreferences.put("cruisingRangeAcOn", String.valueOf(batteryRecords.getCruisingRangeAcOn()));
            securePreferences.put("cruisingRangeAcOff", String.valueOf(batteryRecords.getCruisingRangeAcOff()));

            securePreferences.put("pluginState", batteryRecords.getPluginState());
            // Stores an empty string when the record has no battery status, so readers never get
            // null for this key.
            securePreferences.put("batteryChargingStatus", batteryRecords.getBatteryStatus() != null ? batteryRecords.getBatteryStatus().getBatteryChargingStatus() : "");
        } else {
            // Without battery records, the numeric values reset to "0" and the state strings reset
            // to empty; the "distance" text is left unchanged.
            securePreferences.put("cruisingRangeAcOn", String.valueOf(0));
            securePreferences.put("cruisingRangeAcOff", String.valueOf(0));

            securePreferences.put("pluginState", "");
            securePreferences.put("batteryChargingStatus", "");
            securePreferences.put("battery", String.valueOf(0));

        }
        securePreferences.put("Login", true);
    }

    /**
     * Closes the congratulations screen only when it is both attached and visible. The back press
     * goes through onBackPressed, which then logs out or shows the home fragment depending on how
     * many VINs are stored.
     */
    private void closePinAndPasswordScreen() {
        Fragment congratsFragment = getSupportFragmentManager().findFragmentByTag("CongratulationsScreen");
        if (congratsFragment != null && congratsFragment.isVisible()) {
            mBaseActivity.onBackPressed();
        }
    }

    /**
     * Does nothing once device registration is recorded; otherwise it caches the Firebase
     * instance id and starts the device registration, which records it.
     */
    private void firebaseRegisterDevice(SecurePreferences securePreferences) {
        if (securePreferences.getBoolean(Utils.PW_REGISTER_DEVICE_STATUS)) {
            return;
        }
        String token = FirebaseInstanceId.getInstance().getId();
        if (token != null) {
            securePreferences.put(Utils.DEVICE_ID_NEW, FirebaseInstanceId.getInstance().getId());
        }
        startService(new Intent(this, PWRegisterDeviceService.class));

    }

    /**
     * Skips only when both the PW and the SXM registration flags are set; either one missing
     * triggers a new registration. Both services receive whatever DEVICE_ID_NEW holds, and each
     * skips its own registration once recorded. If the instance id is null, that is the value
     * stored earlier.
     */
    private void firebaseRegisterUser(SecurePreferences securePreferences) {
        if (securePreferences.getBoolean(Utils.PW_REGISTER_USER_STATUS) && securePreferences.getBoolean(Utils.SXM_REGISTER_USER)) {
            return;
        }

        String token = FirebaseInstanceId.getInstance().getId();
        if (token != null) {
            securePreferences.put(Utils.DEVICE_ID_NEW, FirebaseInstanceId.getInstance().getId());
        }

        Intent intent = new Intent(this, PWSXMRegisterUserService.class);
        intent.putExtra("deviceId", securePreferences.getString(Utils.DEVICE_ID_NEW));
        startService(intent);
        startService(new Intent(intent).setClass(this, PWRegisterUserService.class));
    }


    /**
     * Reads the stored vehicles for userName from DatabaseHelper and returns them as the list that
     * queryVehiclesList produced.
     */
    private ArrayList<Vehicles> getVehicleList(String userName) {
        DatabaseHelper db = DatabaseHelper.getDBInstance(this);
        ArrayList<Vehicles> vehicleList = (ArrayList<Vehicles>) db.queryVehiclesList(userName);
        for (Vehicles vehicle : vehicleList) {
            String nickName = vehicle.getNickname() + "::" + vehicle.getUvi();

        }

        return vehicleList;
    }

    /**
     * Handles the car-finder and door-lock widget extras in turn, so one intent can trigger both.
     * When the widget's VIN matches the current USER_VIN, navigation happens at once; otherwise
     * pending flags are stored and USER_VIN switches to the widget's vehicle.
     */
    private void handleWidgetNavigation(Intent intent){
        closePinAndPasswordScreen();
        if (intent.getBooleanExtra(Utils.SHOW_MY_CAR_FINDER, false)) {
            // The comparison ignores case and calls equalsIgnoreCase on the stored USER_VIN. In
            // onCreate that value has just been written by initLoginResponse, provided the default
            // vehicle has a VIN and demo mode is off.
            if(securePreferences.getString(Utils.USER_VIN).equalsIgnoreCase(intent.getStringExtra(Utils.WIDGET_ACTION_VIN))){
                mBaseActivity.handlingWidgetNavigation(304,mBaseActivity);
                // The car-finder request is cleared once it has been handled for the current
                // vehicle.
                securePreferences.put(Utils.SHOW_MY_CAR_FINDER,false);
            }else{
                // A pending car-finder request clears any pending door-lock request, and the
                // door-lock branch below does the reverse, so at most one of the two stays
                // pending.
                securePreferences.put(Utils.SHOW_DOOR_LOCK, false);
                securePreferences.put(Utils.SHOW_MY_CAR_FINDER,true);
                securePreferences.put(Utils.ALLOW_WIDGET_NAVIGATION,true);
                securePreferences.put(Utils.USER_VIN,intent.getStringExtra(Utils.WIDGET_ACTION_VIN));
                securePreferences.put(Utils.WIDGET_ACTION_VIN,intent.getStringExtra(Utils.WIDGET_ACTION_VIN));
            }
        }
        if (intent.getBooleanExtra(Utils.SHOW_DOOR_PIN, false)) {
            if(securePreferences.getString(Utils.USER_VIN).equalsIgnoreCase(intent.getStringExtra(Utils.WIDGET_ACTION_VIN))){
                mBaseActivity.handlingWidgetNavigation(302,mBaseActivity);
                // Marks that the door-lock action targets the default vehicle, and clears the
                // pending door-lock flag because navigation has already happened.
                securePreferences.put(Utils.DEFAULT_VEHICLE_DOOR_LOCK,true);
                securePreferences.put(Utils.SHOW_DOOR_LOCK, false);
            }else{
                securePreferences.put(Utils.SHOW_MY_CAR_FINDER, false);
                securePreferences.put(Utils.ALLOW_WIDGET_NAVIGATION, true);
                securePreferences.put(Utils.SHOW_DOOR_LOCK, true);
                securePreferences.put(Utils.USER_VIN,intent.getStringExtra(Utils.WIDGET_ACTION_VIN));
                securePreferences.put(Utils.WIDGET_ACTION_VIN,intent.getStringExtra(Utils.WIDGET_ACTION_VIN));

            }
        }


    }


    /**
     * Full login parse used at creation. The username comes from AppConstants in demo mode and
     * from SecurePreferences otherwise. The JSON comes from the intent's "Login" extra, or from
     * stored LOGIN_DATA when that extra is absent. The first vehicle becomes the default and
     * decides which fragment is shown.
     */
    private void initLoginResponse(Intent intent) {
        if (AppConstants.isDemoMode) {
            username = AppConstants.username;
        } else {
            username = securePreferences.getString(Utils.USER_NAME);
        }

        String loginResponse = intent.getStringExtra("Login");
        String appLink = intent.getStringExtra("appLink");

        if (loginResponse == null) {
            if (securePreferences.getString(Utils.LOGIN_DATA) != null)
                loginResponse = securePreferences.getString(Utils.LOGIN_DATA);
        }

        // Uses getIntent() rather than the intent parameter; onCreate passes getIntent(), so in
        // practice both are the same.
        intentExtras = getIntent().getExtras();
        Bundle extras = new Bundle();
        Gson gson = new GsonBuilder().create();
        // Gson returns null for a null JSON string, so when neither the intent nor the preferences
        // hold login data, the else branch shows the no-vehicle error.
        LoginResponse mLoginResponse = gson.fromJson(loginResponse, LoginResponse.class);

        if (mLoginResponse != null && mLoginResponse.getVehicles() != null && !mLoginResponse.getVehicles().isEmpty() && mLoginResponse.getVehicles().get(0) != null) {
            ((TorneVioApplication) getApplicationContext()).setmDefaultVehicle(mLoginResponse.getVehicles().get(0));
            vehicleList = (ArrayList<Vehicles>) mLoginResponse.getVehicles();
            Vehicles defaultVehicle = mLoginResponse.getVehicles().get(0);
            nickName = defaultVehicle.getNickname();
            // In demo mode the stored USER_VIN is left untouched, and so is telematicsenabled
            // below.
            if (defaultVehicle.getUvi() != null && !AppConstants.isDemoMode)
                securePreferences.put(Utils.USER_VIN, defaultVehicle.getUvi());
            if (defaultVehicle.getModelyear() != null)
                securePreferences.put(Utils.MODEL_YEAR, defaultVehicle.getModelyear());

            if (defaultVehicle.getBatteryRecords() != null && defaultVehicle.getBatteryRecords().getLastUpdatedDateAndTime() != null) {
                String dateString = Utils.getDisplayDateFormat(defaultVehicle.getBatteryRecords().getLastUpdatedDateAndTime());
                securePreferences.put(Utils.LAST_UPDATED_TIME, (dateString));
            }
            if (defaultVehicle.getTelematicsenabled() != null && !AppConstants.isDemoMode) {
                securePreferences.put("telematicsenabled", defaultVehicle.getTelematicsenabled());
            }
            // The JSON in use is stored back so that later fallbacks, onBackPressed and the
            // reduced parse can read it.
            securePreferences.put(Utils.LOGIN_DATA, loginResponse);
            // Needs username and vehicleList, both assigned above, and passes the intent so that
            // widget-launched starts can suppress the battery service.
            populateVehicleTable(intent);
            Fragment fragment = null;
            String tag = "";
            Bundle bundle = null;
            // Either status, compared without regard to case, marks SVL on the application and
            // shows SVLFragment with the login JSON; none of the enrollment checks below run in
            // that case.
            if (defaultVehicle.getSvlStatus() != null && (defaultVehicle.getSvlStatus().equalsIgnoreCase("SVL_IN_PROGRESS") || (defaultVehicle.getSvlStatus().equalsIgnoreCase("STOLEN_NONRECOVERED")))) {
                securePreferences.put("svlEnabled", defaultVehicle.getUvi());
                ((TorneVioApplication) getApplicationContext()).setSvlStatus(true);
                bundle = new Bundle();
                bundle.putString("Login", loginResponse);
                fragment = new SVLFragment();
                fragment.setArguments(bundle);
            } else {
                // A missing model year or one of 2018 or later goes straight to home. For example,
                // "2019" goes home, while "2017" falls through to the enrollment checks.
                // Integer.parseInt throws on a value that is not numeric.
                if (defaultVehicle.getModelyear() == null || Integer.parseInt(defaultVehicle.getModelyear()) >= 2018) {
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
                    naviageteToHome(extras, loginResponse, appLink, intent);
                }
                else if (defaultVehicle.getEnrollmentCompleted()) {
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
                    naviageteToHome(extras, loginResponse, appLink, intent);

                } else {
                    ((TorneVioApplication) getApplicationContext()).setSvlStatus(false);
                    // The PIN and password screen is considered only when the default vehicle
                    // carries both a non-empty PIN and a non-empty password; otherwise home is
                    // shown.
                    if (defaultVehicle.getPinAndPassword() != null &&
                            (defaultVehicle.getPinAndPassword().getPin() != null && !defaultVehicle.getPinAndPassword().getPin().isEmpty()) &&
                            (defaultVehicle.getPinAndPassword().getPassword() != null && !defaultVehicle.getPinAndPassword().getPassword().isEmpty())) {
                        securePreferences.put("enrollmentNotCompleted", defaultVehicle.getUvi());
                        // The onboarding flag key is the username followed by SHOW_ON_BOARDING, so
                        // each user account has its own flag.
                        boolean showOnBoarding = securePreferences.getBoolean(securePreferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING);
                        // An appLink extra skips the congratulations screen; the PIN and password
                        // are then handed to the home fragment through extras instead.
                        if (showOnBoarding && appLink == null) {
                            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(true);
                            bundle = new Bundle();
                            bundle.putString("from", "HomeScreen");
                            bundle.putString("Login", loginResponse);
                            bundle.putString("pin", defaultVehicle.getPinAndPassword().getPin());
                            bundle.putString("password", defaultVehicle.getPinAndPassword().getPassword());
                            fragment = new CongratulationsScreen();
                            fragment.setArguments(bundle);
                            tag = "CongratulationsScreen";
                        } else {
                            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
                            extras.putString("pin", defaultVehicle.getPinAndPassword().getPin());
                            extras.putString("password", defaultVehicle.getPinAndPassword().getPassword());
                            naviageteToHome(extras, loginResponse, appLink, intent);
                        }
                    } else {
                        ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
                        naviageteToHome(extras, loginResponse, appLink, intent);
                    }

                }
            }
            // Only the SVL and congratulations paths leave a fragment here; every home path has
            // already called setFragment inside naviageteToHome.
            if (fragment != null)
                setFragment(fragment, tag);

        } else {
            // Reached when the login is missing or has no usable first vehicle.
            AppUtils.showAPIError(this, getResources().getString(R.string.no_vehicle_error_message), this);

        }
    }

    /**
     * Reduced parse run after a successful soft login. It stores the same default-vehicle values
     * and syncs with populateVehicleTable(), which starts no services. It replaces the current
     * fragment only for SVL, or for the congratulations screen when no link is given; every other
     * path returns and leaves the screen as it is.
     */
    private void initLoginResponseShiv(String loginResponse, String deepLink) {
        if (AppConstants.isDemoMode) {
            username = AppConstants.username;
        } else {
            username = securePreferences.getString(Utils.USER_NAME);
        }

        if (loginResponse == null) {
            if (securePreferences.getString(Utils.LOGIN_DATA) != null)
                loginResponse = securePreferences.getString(Utils.LOGIN_DATA);
        }

        Gson gson = new GsonBuilder().create();
        LoginResponse mLoginResponse = gson.fromJson(loginResponse, LoginResponse.class);

        if (mLoginResponse != null && mLoginResponse.getVehicles() != null && !mLoginResponse.getVehicles().isEmpty() && mLoginResponse.getVehicles().get(0) != null) {
            ((TorneVioApplication) getApplicationContext()).setmDefaultVehicle(mLoginResponse.getVehicles().get(0));
            vehicleList = (ArrayList<Vehicles>) mLoginResponse.getVehicles();
            Vehicles defaultVehicle = mLoginResponse.getVehicles().get(0);
            nickName = defaultVehicle.getNickname();
            if (defaultVehicle.getUvi() != null && !AppConstants.isDemoMode)
                securePreferences.put(Utils.USER_VIN, defaultVehicle.getUvi());

            if (defaultVehicle.getModelyear() != null)
                securePreferences.put(Utils.MODEL_YEAR, defaultVehicle.getModelyear());
            System.out.println("model year:homescreenactivity-1155" + defaultVehicle.getModelyear());

            if (defaultVehicle.getBatteryRecords() != null && defaultVehicle.getBatteryRecords().getLastUpdatedDateAndTime() != null) {
                String dateString = Utils.getDisplayDateFormat(defaultVehicle.getBatteryRecords().getLastUpdatedDateAndTime());
                securePreferences.put(Utils.LAST_UPDATED_TIME, (dateString));
            }
            if (defaultVehicle.getTelematicsenabled() != null && !AppConstants.isDemoMode) {
                securePreferences.put("telematicsenabled", defaultVehicle.getTelematicsenabled());
            }

            securePreferences.put(Utils.LOGIN_DATA, loginResponse);
            populateVehicleTable();
            Fragment fragment = null;
            String tag = "";
            Bundle bundle = null;
            if (defaultVehicle.getSvlStatus() != null && (defaultVehicle.getSvlStatus().equalsIgnoreCase("SVL_IN_PROGRESS") || defaultVehicle.getSvlStatus().equalsIgnoreCase("STOLEN_NONRECOVERED"))) {
                securePreferences.put("svlEnabled", defaultVehicle.getUvi());
                ((TorneVioApplication) getApplicationContext()).setSvlStatus(true);
                bundle = new Bundle();
                bundle.putString("Login", loginResponse);
                fragment = new SVLFragment();
                fragment.setArguments(bundle);
            } else {

                // One combined test stands in for the two home branches of initLoginResponse; here
                // they return instead of navigating, and setShowPinPassword is not changed.
                if (defaultVehicle.getModelyear() == null || Integer.parseInt(defaultVehicle.getModelyear()) >= 2018
                        || defaultVehicle.getEnrollmentCompleted()) {
                    return;
                } else {
                    ((TorneVioApplication) getApplicationContext()).setSvlStatus(false);
                    if (defaultVehicle.getPinAndPassword() != null &&
                            (defaultVehicle.getPinAndPassword().getPin() != null && !defaultVehicle.getPinAndPassword().getPin().isEmpty()) &&
                            (defaultVehicle.getPinAndPassword().getPassword() != null && !defaultVehicle.getPinAndPassword().getPassword().isEmpty())) {
                        securePreferences.put("enrollmentNotCompleted", defaultVehicle.getUvi());
                        boolean showOnBoarding = securePreferences.getBoolean(securePreferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING);
                        // Only a null deepLink allows the congratulations screen; onPostExecute
                        // passes a path segment or "", and the screen shows only when
                        // getLastPathSegment returned null.
                        if (showOnBoarding && (deepLink == null)) {
                            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(true);
                            bundle = new Bundle();
                            bundle.putString("from", "HomeScreen");

                            bundle.putString("Login", loginResponse);
                            bundle.putString("pin", defaultVehicle.getPinAndPassword().getPin());
                            bundle.putString("password", defaultVehicle.getPinAndPassword().getPassword());
                            fragment = new CongratulationsScreen();
                            fragment.setArguments(bundle);
                            tag = "CongratulationsScreen";
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }
            if (fragment != null)
                setFragment(fragment, tag);

        } else {
            AppUtils.showAPIError(this, getResources().getString(R.string.no_vehicle_error_message), this);

        }
    }

    /**
     * Builds the home fragment's arguments from the given extras, the login JSON and an optional
     * appLink, marks SVL off on the application and shows HomeScreenFragmentNew under its class
     * name as tag.
     */
    private void naviageteToHome(Bundle extras, String loginResponse, String appLink, Intent intent) {
        ((TorneVioApplication) getApplicationContext()).setSvlStatus(false);
        HomeScreenFragmentNew homeScreenFragmentNew = null;


        // intentExtras is null when the launching intent had no extras; in that case IS_WIDGET and
        // WIDGET_NAVIGATION are simply left out, and otherwise they default to false and 0.
        if (intentExtras != null) {
            extras.putBoolean(Utils.IS_WIDGET, intentExtras.getBoolean(Utils.IS_WIDGET, false));
            extras.putInt(Utils.WIDGET_NAVIGATION, intentExtras.getInt(Utils.WIDGET_NAVIGATION, 0));
        }

        extras.putString("Login", loginResponse);
        if (appLink != null)
            extras.putString("appLink", appLink);

        homeScreenFragmentNew = new HomeScreenFragmentNew();
        homeScreenFragmentNew.setArguments(extras);
        setFragment(homeScreenFragmentNew, "HomeScreenFragmentNew");
    }

    /**
     * Checks AppConstants.voiceActionEnabledFor for "battery", then "interior", then "location",
     * and speaks only the first match. QUEUE_FLUSH drops any speech still queued. Only the
     * location case also opens MapsAndNavigationActivity on the vehicle locator with auto refresh.
     */
    private void speakOut() {
        String userNickName = securePreferences.getString(Utils.CAR_NICK_NAME);
        if (AppConstants.voiceActionEnabledFor.contains("battery")) {
            textToSpeech.speak("Hey " + userNickName + " , Hold on finding your battery percentage.", TextToSpeech.QUEUE_FLUSH, null, null);
        } else if (AppConstants.voiceActionEnabledFor.contains("interior")) {
            textToSpeech.speak("Hey " + userNickName + " ," + "Hold on finding your car interior temperature.", TextToSpeech.QUEUE_FLUSH, null, null);
        } else if (AppConstants.voiceActionEnabledFor.contains("location")) {
            textToSpeech.speak("Hey " + userNickName + "," + "Hold on finding your car location.", TextToSpeech.QUEUE_FLUSH, null, null);
            Intent intent = new Intent(this, MapsAndNavigationActivity.class);
            intent.putExtra("navigate", "Vehicle Locator");
            intent.putExtra("autoRefreshVehicle", true);
            startActivity(intent);
        }
    }

    private void zipCodeLatLng() {
        // Starts the UserZipLatLng service with a fixed ZIP_CODE extra written in the code.
        Intent intent = new Intent(this, UserZipLatLng.class);
        intent.putExtra(Utils.ZIP_CODE, "560045");
        startService(intent);
    }

    @Override
    public void handlePOONavigation(String from) {

    }

    @Override
    public void handleNewPinMessage(String message) {
        // A new-PIN message is handled as a back press, which on the congratulations screen leads
        // to logout or home.
        this.onBackPressed();
    }

    @Override
    public void handleErrorMessage(String message) {

    }

    @Override
    public void handleLoginNavigation() {
        this.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every attached fragment receives each result, including fragments that did not make the
        // request, so each fragment must filter on requestCode.
        List<Fragment> l = getSupportFragmentManager().getFragments();
        for (Fragment f : l)
            f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the last fragment in the manager is the congratulations screen, back is consumed
        // here: a single stored VIN logs out, more than one returns home with stored LOGIN_DATA.
        // For example, three fragments give index 2.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            int size = getSupportFragmentManager().getFragments().size();
            int index = (size > 0) ? (size - 1) : size;
            if (getSupportFragmentManager().getFragments() != null &&
                    getSupportFragmentManager().getFragments().get(index) instanceof CongratulationsScreen) {
                ArrayList<String> vinArray = queryVehicleList();
                if (vinArray != null && vinArray.size() == 1) {
                    new LogoutTask().execute();
                } else if (vinArray.size() > 1) {
                    navigateToHomeScreenFragment(securePreferences.getString(Utils.LOGIN_DATA));
                }
                // The press is consumed even when neither branch runs, for example when the VIN
                // list is empty, so the activity is not closed from this screen.
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the view with id R.id.back is handled; clicks from any other view do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. Widget and logout flags are reset first; mBaseActivity is set before
        // initLoginResponse, which uses it; login parsing runs before handleWidgetNavigation,
        // which compares against the USER_VIN written by the parse; device registration runs at
        // once and user registration 5 seconds later.
        super.onCreate(savedInstanceState);

        securePreferences = SecurePreferences.getInstance(this);
        securePreferences.put(Utils.SHOW_MY_CAR_FINDER, false);
        securePreferences.put(Utils.SHOW_DOOR_LOCK, false);
        securePreferences.put(Utils.LOGOUT_TRIGGERED, false);
        securePreferences.put(Utils.IS_APP_LOGGED, true);
        mBaseActivity = this;
        String userIdValue = securePreferences.getString(Utils.USER_NAME);
        if(!AppConstants.isDemoMode) {
            new ForceUpdateTask(mContext).execute();
            }
        boolean isComingFromSSP = false;
        Bundle sspBundle = getIntent().getExtras();
        // The soft login runs only when the "scr" extra equals "Splash", ignoring case, and demo
        // mode is off.
        if (sspBundle != null && sspBundle.getString("scr") != null && sspBundle.getString("scr").equalsIgnoreCase("Splash")) {
            isComingFromSSP = true;
        }

        if (isComingFromSSP && !AppConstants.isDemoMode)
            new SoftLoginTask(this, buildAuthenticationJson()).execute();

        // Runs at once with the intent or stored data; a successful SoftLoginTask later calls
        // initLoginResponseShiv with the fresh server response.
        initLoginResponse(getIntent());
        handleWidgetNavigation(getIntent());
        firebaseRegisterDevice(securePreferences);

        // new Handler() binds to the main thread's looper here, so user registration runs on the
        // UI thread after 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                registerUserDelayed(HomeScreenActivity.this, securePreferences);
            }
        }, 5000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // textToSpeech is stopped and shut down only when it has been set; otherwise onDestroy
        // just calls finish().
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        finish();
    }

    @Override
    public void onInit(int i) {
        // Speaks only after a successful engine start and when US English is usable; missing or
        // unsupported language data silently skips speakOut.
        if (i == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.US);
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                speakOut();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only widget navigation is handled again; the login is not re-parsed, and since setIntent
        // is not called, getIntent() and intentExtras still refer to the first intent.
        handleWidgetNavigation(intent);
    }

    @Override
    public void onPause() {
        // Lifecycle data collection is paused before the superclass pause.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Needs a matching request code, a non-empty result array and a first result of
        // PERMISSION_GRANTED.
        if ((requestCode == DEVICE_REGISTRATION_CALLED_READ_STATE || requestCode == USER_REGISTRATION_CALLED_READ_STATE) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The permission is checked again against the live state before
            // telephonyManager.getDeviceId() is read.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (requestCode == USER_REGISTRATION_CALLED_READ_STATE) {
                Intent intent = new Intent(this, PWSXMRegisterUserService.class);
                intent.putExtra("deviceId", telephonyManager.getDeviceId());
                startService(intent);
            }

        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A language change flagged on the application rebuilds the activity, which runs
        // attachBaseContext again with the new language.
        if (((TorneVioApplication) getApplicationContext()).isHasLanguageChanged())
            recreate();
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawer is hidden only when SVL status is set on the application and Utils also asks
        // for it; onStart below applies the same check.
        if (((TorneVioApplication) getApplicationContext()).getSvlStatus() && Utils.isShouldHideDrawerLayout()) {
            hideDrawerLayoutIfVisible();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (((TorneVioApplication) getApplicationContext()).getSvlStatus() && Utils.isShouldHideDrawerLayout())
            hideDrawerLayoutIfVisible();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the preferences are taken from newBase. Only a stored language
        // equal to "French", ignoring case, selects "fr"; null, "English" or any other value
        // selects "en". For example, "FRENCH" gives "fr" and "Spanish" gives "en".
        securePreferences = SecurePreferences.getInstance(newBase);
        String language = securePreferences.getString(Utils.LANGUAGE);
        String languageCode = "en";
        if (language != null && !language.equalsIgnoreCase("English") && language.equalsIgnoreCase("French")) {
            languageCode = "fr";
        }
        super.attachBaseContext(MyContextWrapper.wrap(newBase, languageCode));
    }

    /**
     * Builds {"authenticate": {userid, password, country "US", brand-s "N", language-s}} from
     * stored credentials and the first value of Utils.getLocale. The result is also kept in the
     * jsonObject field; if a put throws before the field is replaced, the earlier field value is
     * returned, which is null on the first call.
     */
    public JSONObject buildAuthenticationJson() {
        String language = Utils.getLocale(getApplicationContext())[0];
        String countryCode = "US";

        JSONObject authenticate = new JSONObject();
        try {

            authenticate.put("userid", securePreferences.getString(Utils.USER_NAME));
            authenticate.put("password", securePreferences.getString(Utils.USER_PWD));
            authenticate.put("country", countryCode);
            authenticate.put("brand-s", "N");
            authenticate.put("language-s", language);

            jsonObject = new JSONObject();
            jsonObject.put("authenticate", authenticate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Background re-login. onPreExecute shows a progress dialog, doInBackground posts loginObj
     * through LoginManager, and onPostExecute dismisses the dialog and either applies the response
     * or shows an error alert.
     */
    public class SoftLoginTask extends AsyncTask<Void, APIResponse, APIResponse> {
        public LoginManager loginManager;
        private JSONObject loginObj;
        private ConnectionManager cm;

        public SoftLoginTask(Activity context, JSONObject loginObj) {
            this.loginManager = new LoginManager(context);
            this.loginObj = loginObj;
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            try {
                // A failure without the WebView message falls through and returns the apiResponse
                // field as it was, which onPostExecute then treats as an error.
                apiResponse = loginManager.loginPostRequest(this.loginObj);
            } catch (Exception e) {
                if (e.getMessage() != null && e.getMessage().contains("MissingWebViewPackageException")) {
                    webViewMissing = true;
                    return apiResponse;
                }
            }
            return apiResponse;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(HomeScreenActivity.this);

        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            AppUtils.dismissProgressDialog();
            if (apiResponse != null && apiResponse.isSuccess()) {
                ((TorneVioApplication) TorneVioApplication.mContext).startWearableService();

                String loginResponse = apiResponse.getResponseValue();
                // An empty response body stops processing, while a null body continues into the
                // parse below.
                if (loginResponse != null && loginResponse.isEmpty())
                    return;
                LoginResponse mLoginResponse = new GsonBuilder().create().fromJson(loginResponse, LoginResponse.class);
                // When more than one vehicle is returned and the first has no VIN, the second
                // vehicle's VIN (if any) becomes USER_VIN and processing stops. For example,
                // vehicles [null, "X"] store "X". A single vehicle without a VIN also stops
                // processing.
                if (mLoginResponse != null && mLoginResponse.getVehicles() != null && mLoginResponse.getVehicles().size() > 1 && mLoginResponse.getVehicles().get(0).getUvi() == null) {
                    if (mLoginResponse.getVehicles().get(1).getUvi() != null) {
                        securePreferences.put(Utils.USER_VIN, (mLoginResponse.getVehicles().get(1).getUvi()));
                    }
                    return;
                } else if (mLoginResponse.getVehicles() != null && mLoginResponse.getVehicles().size() != 0 && mLoginResponse.getVehicles().get(0).getUvi() == null) {
                    return;
                }

                JSONObject accObj = null;

                try {
                    // The raw JSON is parsed again for account fields. getString throws when a key
                    // is missing, and once the exception is caught, any keys after the missing one
                    // are not stored.
                    accObj = new JSONObject(apiResponse.getResponseValue());
                    securePreferences.put(Utils.ACCOUNT_ID, accObj.getString("accountID"));
                    securePreferences.put(Utils.TOKEN, accObj.getString("authToken"));
                    securePreferences.put(Utils.CUSTOMER_ENROLLED, accObj.getString("customerEnrolled"));

                    JSONObject authenticationObj = accObj.optJSONObject("authenticationInfo");
                    if (authenticationObj != null) {
                        // Sets the static Utils.PIN_CONFIGURED flag and stores the first security
                        // question's id under the username followed by QUESTION_ID.
                        Utils.PIN_CONFIGURED = accObj.getJSONObject("authenticationInfo").getBoolean("pinConfigured");
                        if (authenticationObj.optJSONArray("securityQuestions") != null) {
                            securePreferences.put(securePreferences.getString(Utils.USER_NAME) + Utils.QUESTION_ID, accObj.getJSONObject("authenticationInfo").getJSONArray("securityQuestions").getJSONObject(0).getString("questionId"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The widget broadcasts, job scheduling, reduced parse and VIN array below all run
                // only when the raw JSON has a "vehicles" array.
                JSONArray vehiclesJSONArray = accObj.optJSONArray("vehicles");
                if (vehiclesJSONArray != null) {
                    Uri data = getIntent().getData();
                    // Battery summaries are refreshed only when the parsed vehicle list is
                    // non-empty.
                    if (!mLoginResponse.getVehicles().isEmpty()) updateBatteryData(HomeScreenActivity.this, mLoginResponse);

                    // Each widget flagged active gets a non-exported receiver for its listener
                    // action, followed by a broadcast on that action with IS_APP_LOGGED set to
                    // true. The same pattern repeats for the single battery, climate, door-lock
                    // and car-finder widgets and the four-button widget.
                    if (securePreferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
                        threeButtonWidget = new ThreeButtonWidget();
                        registerReceiver(threeButtonWidget, new IntentFilter(Utils.APP3WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);
                        Intent intent = new Intent(Utils.APP3WIDGET_LISTENER);
                        Bundle extras = new Bundle();
                        extras.putBoolean(Utils.IS_APP_LOGGED, true);
                        intent.putExtras(extras);
                        sendBroadcast(intent);
                    }

                    if (securePreferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
                        batteryPercentageWidget = new BatteryPercentage();
                        registerReceiver(batteryPercentageWidget, new IntentFilter(Utils.SINGLE_BATTERY_WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);
                        Intent intent = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
                        Bundle extras = new Bundle();
                        extras.putBoolean(Utils.IS_APP_LOGGED, true);
                        intent.putExtras(extras);
                        sendBroadcast(intent);
                    }
                    if (securePreferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
                        climateOnWidget = new ClimateON();
                        registerReceiver(climateOnWidget, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE), RECEIVER_NOT_EXPORTED);
                        Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
                        Bundle extras = new Bundle();
                        extras.putBoolean(Utils.IS_APP_LOGGED, true);
                        intent.putExtras(extras);
                        sendBroadcast(intent);
                    }
                    if (securePreferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
                        doorLockWidget = new DoorLock();
                        registerReceiver(doorLockWidget, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK), RECEIVER_NOT_EXPORTED);
                        Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
                        Bundle extras = new Bundle();
                        extras.putBoolean(Utils.IS_APP_LOGGED, true);
                        intent.putExtras(extras);
                        sendBroadcast(intent);
                    }
                    if (securePreferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
                        mycarFinderWidget = new MycarFinder();
                        registerReceiver(mycarFinderWidget, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER), RECEIVER_NOT_EXPORTED);
                        Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
                        Bundle extras = new Bundle();
                        extras.putBoolean(Utils.IS_APP_LOGGED, true);
                        intent.putExtras(extras);
                        sendBroadcast(intent);
                    }
                    if (securePreferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
                        fourButtonWidget = new FourButtonWidget();
                        registerReceiver(fourButtonWidget, new IntentFilter(Utils.APP4WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);
                        Intent intent = new Intent(Utils.APP4WIDGET_LISTENER);
                        Bundle extras = new Bundle();
                        extras.putBoolean(Utils.IS_APP_LOGGED, true);
                        intent.putExtras(extras);
                        sendBroadcast(intent);
                    }
                    // Schedules PeriodicBackgroundService as job id 0 with at least 1000 ms delay;
                    // scheduling again with the same id replaces the pending job.
                    ComponentName serviceComponent = new ComponentName(getApplicationContext(), PeriodicBackgroundService.class);
                    JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
                    builder.setMinimumLatency(1000);
                    JobScheduler jobScheduler = getSystemService(JobScheduler.class);
                    jobScheduler.schedule(builder.build());
                    // The reduced parse gets the data URI's last path segment, or "" when the
                    // activity was started without a URI.
                    if (data != null) {
                        initLoginResponseWithLink(HomeScreenActivity.this, loginResponse, data.getLastPathSegment());
                    } else {

                        initLoginResponseWithLink(HomeScreenActivity.this, loginResponse, "");
                    }
                    // Runs after the reduced parse, so the application's VIN array is built from
                    // the same vehicles array.
                    prepareVINArray(vehiclesJSONArray);
                }


            } else {
                // The WebView alert takes priority over all error codes, and the flag is cleared
                // first so that a later failure is not reported as a WebView problem.
                if (webViewMissing) {
                    webViewMissing = false;
                    AppUtils.showCommonAlert(getBaseActivity(HomeScreenActivity.this), "Please Enable Android System WebView from Phone Settings.\n" +
                            "Setting -> Apps -> Android System WebView ->Enable, if already Disable. ");
                } else {
                    // Codes 910, 1002 and 1008 each select their own alert; any other code, or a
                    // null response, shows nothing. saveFirstTimeEntryInPrefs runs on every
                    // failure that is not a WebView problem.
                    String errorMsg = apiResponse != null ? apiResponse.getErrorMessage() : null;
                    if (apiResponse == null) {
                        // No response arrived, so there is no error code to show.
                    } else if (apiResponse.getErrorCode() == 910) {
                        AppUtils.showCommonAlertCongrats(getBaseActivity(HomeScreenActivity.this), getResources().getString(R.string.nissan_error_910), "home");
                    } else if (apiResponse.getErrorCode() == 1002) {
                        AppUtils.showCommonAlertCongrats(HomeScreenActivity.this, "Our servers are conducting routine maintenance, it will be back up and running soon. We apologize for any inconvenience. Thank you for your patience.", "home");
                    } else if (apiResponse.getErrorCode() == 1008) {
                        AppUtils.showCommonAlertCongrats(HomeScreenActivity.this, apiResponse.getErrorMessage(), "home");
                    }
                    saveFirstTimeEntryInPrefs();
                }
            }

        }
    }

    /**
     * Collects the VINs of vehicles whose "modelyear" parses to exactly 2018 into a dense JSON
     * array and stores it on the application. For example, years "2018", "2019", "2018" give the
     * first and third VINs at indexes 0 and 1. Empty years and the literal text "null" are
     * skipped.
     */
    @Override
    public void prepareVINArray(JSONArray vehiclesJSONArray) {

        JSONArray jSONArray = new JSONArray();
        ArrayList<String> vinArrayList = new ArrayList<>();
        int idx = 0;

        for (int i = 0; i < vehiclesJSONArray.length(); i++) {
            try {

                JSONObject jsonObject = vehiclesJSONArray.optJSONObject(i);
                String modYear = jsonObject.optString("modelyear");

                if (modYear != null && !modYear.isEmpty() && !modYear.equalsIgnoreCase("null")) {
                    if (Integer.parseInt(modYear) == 2018) {
                        // idx advances only on a match, so the array has no gaps; a JSONException
                        // from getString("uvi") skips just that vehicle.
                        jSONArray.put(idx, jsonObject.getString("uvi").toString());
                        idx++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TorneVioApplication) getApplicationContext()).setVINArray(jSONArray);
    }

    /**
     * Fetches the force-update settings with GET /auth/getForceUpdateVersion and shows the update
     * dialog when the installed version is lower than androidMinVersion and forceUpdateAndroid is
     * "true", ignoring case.
     */
    public class ForceUpdateTask extends AsyncTask<Void, APIResponse, APIResponse> {
        public Context context;
        private ConnectionManager cm;

        public ForceUpdateTask(Context context) {
            this.cm = ConnectionManager.getInstance(context);
            this.context = context;
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return this.cm.makeRequest(null, "GET", "/auth/getForceUpdateVersion", false);
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            if (apiResponse != null && apiResponse.isSuccess()) {
                String getForceUpdateResponse = apiResponse.getResponseValue();
                try {
                    JSONObject jsonResponse = new JSONObject(getForceUpdateResponse);

                    String forceValueandroid;

                    // getString throws when a key is missing; the catch at the end of
                    // onPostExecute then swallows the exception and no dialog is shown.
                    forceValueandroid = jsonResponse.getString("forceUpdateAndroid") != null ? jsonResponse.getString("forceUpdateAndroid") : "";

                    String androidversion;

                    androidversion = jsonResponse.getString("androidMinVersion") != null ? jsonResponse.getString("androidMinVersion") : "";


                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = null;
                    try {
                        info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String versionNameFromDevice = info.versionName;
                    String currentversion = versionNameFromDevice;


                    // Versions are compared as integers with the dots removed. For example,
                    // installed "3.1.0" becomes 310 and a minimum of "3.2.0" becomes 320, so with
                    // forceUpdateAndroid "TRUE" the dialog is shown.
                    if ((Integer.parseInt(currentversion.replace(".", ""))) < (Integer.parseInt(androidversion.replace(".", ""))) && (forceValueandroid.equalsIgnoreCase("true"))) {
                        AppUtils.ForceUpdateDialog(getBaseActivity(HomeScreenActivity.this), "Homescreen");
                    }
                } catch (Exception e) {
                }

            }

        }
    }
}
