/*
 * Shows a vehicle screen that switches the user's default vehicle and then refreshes the
 * home-screen widgets. The vehicle picker reads the user's vehicles from the local encrypted
 * database, and a choice starts ChangeDefaultVehicleTask, whose result comes back through the
 * AsyncTaskHandler callbacks. On success the first vehicle in the reply is cached in
 * SecurePreferences and on the application object. The fragment stays on screen for an
 * SVL_IN_PROGRESS or STOLEN_NONRECOVERED status and otherwise hands the reply to
 * HomeScreenFragmentNew; in both cases it then pushes state to the active widgets. onAttach must
 * run first, because every method uses the host activity captured there.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.VehicleSelectionAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.ChangeDefaultVehicleTask;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenFragmentNew;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.LoginResponse;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Serves as the click listener for the dropdown, title and call button, and as the handler that
 * receives the results of ChangeDefaultVehicleTask.
 */
public class SVLFragment extends Fragment implements View.OnClickListener, AsyncTaskHandler {

    /**
     * Read from SecurePreferences in onCreateView and used as the key for the local vehicle query,
     * so the picker stays empty until it is set.
     */
    private String username;
    /**
     * Raw JSON from the "Login" fragment argument; it stays null when the fragment has no
     * arguments.
     */
    private String login;

    private TextView mTitle;
    private ImageView mDropDown;
    private TextView mNickName;
    private Button mCallButton;
    private ArrayList<Vehicles> vehicles;
    /**
     * Set in onAttach by casting the context, so this fragment can only be hosted by a
     * HomeScreenActivity.
     */
    private HomeScreenActivity mHomeScreenActivity;
    private TextView emNameSmall;
    private String modelYear;
    /**
     * Overwritten by every parse, whether in processLoginResponse, populateCarDetails or
     * onAsyncTaskSuccess, so it always holds the most recently parsed reply.
     */
    private LoginResponse loginResponse;

    private TextView alertText;
    private String mName;
    private SecurePreferences preferences;
    /**
     * Tracks each receiver added through registerWidgetReceiver so that unregisterWidgetReceivers
     * can remove them all together.
     */
    private final ArrayList<BroadcastReceiver> mWidgetReceivers = new ArrayList<>();

    public SVLFragment() {

    }

    /**
     * Loads the SQLCipher native libraries before the helper opens the database, then returns the
     * stored vehicles for the current username.
     */
    private ArrayList<Vehicles> getVehicleList() {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper db = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        return db.queryVehiclesList(username);
    }

    /**
     * Runs on each resume. A car-finder or door-lock widget tap is acted on only when
     * ALLOW_WIDGET_NAVIGATION is also set; the default vehicle then becomes the VIN the widget
     * stored under WIDGET_ACTION_VIN.
     */
    private void handleAppWidgetAction() {
        preferences = SecurePreferences.getInstance(getActivity());
        if ((preferences.getBoolean(Utils.SHOW_MY_CAR_FINDER, false) && preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION, false))
                || (preferences.getBoolean(Utils.SHOW_DOOR_LOCK, false) && preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION, false))) {
            // Both result callbacks dismiss this progress dialog, whether the task succeeds or
            // fails.
            AppUtils.displayProgressDialog(mHomeScreenActivity);
            ChangeDefaultVehicleTask changeDefaultVehicleTask = new ChangeDefaultVehicleTask(this, ConnectionManager.mContext, preferences.getString(Utils.WIDGET_ACTION_VIN));
            changeDefaultVehicleTask.execute();
        }
    }

    /**
     * Builds the vehicle picker as a title-less popup pinned to the top of the screen just below
     * the dropdown arrow.
     */
    private void loadVehicleList() {
        final Dialog mDialog = new Dialog(mHomeScreenActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.vehicle_dialog);
        Window mWindow = mDialog.getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        // The offset is the dropdown's bottom edge plus 30 px. For example, a bottom of 120 places
        // the dialog 150 px from the top.
        mLayoutParams.y = mDropDown.getBottom() + 30;
        mWindow.setAttributes(mLayoutParams);
        // Clearing the dim flag keeps the screen behind the popup fully visible.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ListView vehicleList = mDialog.findViewById(R.id.my_vehicles_list);
        // The list is queried again each time the picker opens, so it reflects whatever the
        // database holds at that moment.
        vehicles = getVehicleList();

        vehicleList.setAdapter(new VehicleSelectionAdapter(mHomeScreenActivity, vehicles));
        vehicleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker is closed before the task starts, so only the progress dialog stays
                // on screen while the request runs.
                mDialog.dismiss();
                AppUtils.displayProgressDialog(getHomeScreenActivity(SVLFragment.this));
                // The Uvi of the tapped row is sent as the new default vehicle, and the result
                // returns to this fragment's callbacks.
                ChangeDefaultVehicleTask changeDefaultVehicleTask = new ChangeDefaultVehicleTask(SVLFragment.this, ConnectionManager.mContext, ((Vehicles) parent.getItemAtPosition(position)).getUvi());
                changeDefaultVehicleTask.execute();

            }
        });
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * Gives the anonymous item listener access to the host activity; it returns null if called
     * before onAttach.
     */
    public static HomeScreenActivity getHomeScreenActivity(SVLFragment hs) {
        return hs.mHomeScreenActivity;
    }

    /**
     * Parses the reply again and treats its first vehicle as the current one, filling both
     * nickname views and a short model label.
     */
    private void populateCarDetails(String login) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        loginResponse = gson.fromJson(login, LoginResponse.class);
        if (loginResponse != null) {
            ArrayList<Vehicles> vehicles = (ArrayList<Vehicles>) loginResponse.getVehicles();
            if (vehicles != null && vehicles.get(0) != null) {
                Vehicles vehicle = vehicles.get(0);
                String nickname = vehicle.getNickname();
                mTitle.setText(nickname);
                mNickName.setText(nickname);
                modelYear = vehicle.getModelyear();
                if (modelYear != null && !modelYear.isEmpty()) {
                    // Drops the first two characters of the year. For example, "2019" becomes
                    // "19", and the label reads "MY19 LEAF".
                    String year = modelYear.substring(2);
                    emNameSmall.setText("MY" + year + " LEAF");
                }
            }
        }
    }

    /**
     * Decides whether the title acts as a vehicle switcher from the count of locally stored
     * vehicles, not from the vehicles in the parsed reply, and then shows the reply's first
     * nickname.
     */
    private void processLoginResponse(String login) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        loginResponse = gson.fromJson(login, LoginResponse.class);
        ArrayList<Vehicles> vehiclesList = getVehicleList();
        if (loginResponse != null && vehiclesList != null) {
            // With two or more stored vehicles, the arrow is shown and both views open the picker.
            // With one or none, the arrow is hidden and the title no longer reacts to clicks,
            // although onCreateView had attached a listener to it.
            if (vehiclesList.size() > 1) {
                mDropDown.setOnClickListener(this);
                mTitle.setOnClickListener(this);
                mDropDown.setVisibility(View.VISIBLE);
            } else {
                mDropDown.setVisibility(View.GONE);
                mTitle.setClickable(false);
            }

            if (loginResponse.getVehicles().get(0) != null) {
                String nickname = loginResponse.getVehicles().get(0).getNickname();
                mTitle.setText(nickname);
                mNickName.setText(nickname);
            }
            loginResponse.getVehicles().get(0);
        }
    }

    /**
     * Registers the receiver on the host activity as not exported, so only broadcasts from this
     * app reach it, and records it for later removal.
     */
    private void registerWidgetReceiver(BroadcastReceiver receiver, String action) {
        mHomeScreenActivity.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        mWidgetReceivers.add(receiver);
    }

    /**
     * Clearing the list after unregistering means a second call does not try to unregister the
     * same receivers again.
     */
    private void unregisterWidgetReceivers() {
        for (BroadcastReceiver receiver : mWidgetReceivers) {
            mHomeScreenActivity.unregisterReceiver(receiver);
        }
        mWidgetReceivers.clear();
    }

    /**
     * Removes the previous receivers first so that repeated vehicle switches do not pile them up.
     * Then, for each widget whose preference flag is on, it registers a new receiver of that
     * widget's type and at once broadcasts to it. The broadcast either resets the progress extras
     * (IS_SUCCESS and IS_COMPLETED set to false) or marks the app as logged in. Next it stores the
     * vehicle's summary values under plain string keys, and it sends the battery widget broadcasts
     * only after those values are stored.
     */
    private void updateAppWidgetUI(Vehicles vehicle) {
        unregisterWidgetReceivers();
        // The three-button widget receives three broadcasts: a charge reset, a climate reset and a
        // logged-in notice.
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent.putExtras(bundle);
            mHomeScreenActivity.sendBroadcast(intent);
            // When the single climate widget is also active, this receiver also gets the later
            // climate broadcast, because both receivers are registered for the same action.
            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Intent climateIntent = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle climateBundle = new Bundle();
            climateBundle.putBoolean(Utils.IS_SUCCESS, false);
            climateBundle.putBoolean(Utils.IS_COMPLETED, false);
            climateIntent.putExtras(climateBundle);
            mHomeScreenActivity.sendBroadcast(climateIntent);
            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP3WIDGET_LISTENER);
            Intent appWidgetIntent = new Intent(Utils.APP3WIDGET_LISTENER);
            Bundle appWidgetBundle = new Bundle();
            appWidgetBundle.putBoolean(Utils.IS_APP_LOGGED, true);
            appWidgetIntent.putExtras(appWidgetBundle);
            mHomeScreenActivity.sendBroadcast(appWidgetIntent);
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new ClimateON(), Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Intent appSingleWidgetIntent = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle appSingleWidgetBundle = new Bundle();
            appSingleWidgetBundle.putBoolean(Utils.IS_SUCCESS, false);
            appSingleWidgetBundle.putBoolean(Utils.IS_COMPLETED, false);
            appSingleWidgetIntent.putExtras(appSingleWidgetBundle);
            mHomeScreenActivity.sendBroadcast(appSingleWidgetIntent);
            registerWidgetReceiver(new ClimateON(), Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            Intent appWidgetIntentCharge = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            Bundle bundleCharge = new Bundle();
            bundleCharge.putBoolean(Utils.IS_APP_LOGGED, true);
            appWidgetIntentCharge.putExtras(bundleCharge);
            mHomeScreenActivity.sendBroadcast(appWidgetIntentCharge);
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new DoorLock(), Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Intent appWidgetIntentDoor = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Bundle bundleLock = new Bundle();
            bundleLock.putBoolean(Utils.IS_APP_LOGGED, true);
            appWidgetIntentDoor.putExtras(bundleLock);
            mHomeScreenActivity.sendBroadcast(appWidgetIntentDoor);
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new MycarFinder(), Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Intent appWidgetIntentMyCarFinder = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Bundle bundleCarFinder = new Bundle();
            bundleCarFinder.putBoolean(Utils.IS_APP_LOGGED, true);
            appWidgetIntentMyCarFinder.putExtras(bundleCarFinder);
            mHomeScreenActivity.sendBroadcast(appWidgetIntentMyCarFinder);
        }

        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
            registerWidgetReceiver(new FourButtonWidget(), Utils.APP4WIDGET_LISTENER);
            Intent intent = new Intent(Utils.APP4WIDGET_LISTENER);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent.putExtras(bundle);
            mHomeScreenActivity.sendBroadcast(intent);
        }

        // With no vehicle, the nickname and model year fall back to the values cached earlier
        // under CAR_NICK_NAME and MODEL_YEAR.
        if (vehicle != null) {
            preferences.put("nick", vehicle.getNickname());
            preferences.put("modelYear", vehicle.getModelyear());
        } else {
            preferences.put("nick", preferences.getString(Utils.CAR_NICK_NAME));
            preferences.put("modelYear", preferences.getString(Utils.MODEL_YEAR));
        }
        BatteryRecords mainObjBatteryRecord = vehicle.getBatteryRecords();
        if (mainObjBatteryRecord != null) {
            int batteryCapacity = 0;
            int batteryRemainingAmount = 0;
            int batteryPercent = 0;
            if (mainObjBatteryRecord.getBatteryStatus() != null) {
                batteryCapacity = mainObjBatteryRecord.getBatteryStatus().getBatteryCapacity();
                batteryRemainingAmount = mainObjBatteryRecord.getBatteryStatus().getBatteryRemainingAmount();
            }
            // A percentage is computed only when both the remaining amount and the capacity are
            // nonzero, and it is rounded up. For example, 30 of 40 gives 75, and 31 of 40 gives
            // 77.5, which becomes 78. Otherwise the stored value is 0.
            if (batteryRemainingAmount != 0 && batteryCapacity != 0) {
                float batteryRemainingAmountFloat = batteryRemainingAmount;
                float batteryCapacityFloat = batteryCapacity;
                float batteryPercentTemp = (batteryRemainingAmountFloat / batteryCapacityFloat) * 100;
                batteryPercent = (int) Math.ceil(batteryPercentTemp);
            }
            preferences.put("battery", String.valueOf(batteryPercent));
            int cruisingRangeAcOn = mainObjBatteryRecord.getCruisingRangeAcOn();
            int cruisingRangeAcOff = mainObjBatteryRecord.getCruisingRangeAcOff();
            // Both ranges go through AppUtils.converttomiles before display, and a converted value
            // of zero shows as "--". For example, 80 and 95 give "80-95mi", 0 and 95 give
            // "--95mi", and 80 and 0 give "80---".
            int cruisingRangeAcOnMiles = AppUtils.converttomiles(cruisingRangeAcOn);
            int cruisingRangeAcOffMiles = AppUtils.converttomiles(cruisingRangeAcOff);
            String mCruisingRangeAcOn = String.valueOf(cruisingRangeAcOnMiles) + "-";
            String mCruisingRangeAcOff = String.valueOf(cruisingRangeAcOffMiles) + "mi";
            if (cruisingRangeAcOnMiles == 0) {
                mCruisingRangeAcOn = "--";
            }
            if (cruisingRangeAcOffMiles == 0) {
                mCruisingRangeAcOff = "--";
            }
            preferences.put("distance", mCruisingRangeAcOn + mCruisingRangeAcOff);
            // The unconverted range values are stored under separate keys alongside the display
            // string.
            preferences.put("cruisingRangeAcOn", String.valueOf(cruisingRangeAcOn));
            preferences.put("cruisingRangeAcOff", String.valueOf(cruisingRangeAcOff));
            preferences.put("pluginState", mainObjBatteryRecord.getPluginState());
            preferences.put("batteryChargingStatus", mainObjBatteryRecord.getBatteryStatus() != null
                    ? mainObjBatteryRecord.getBatteryStatus().getBatteryChargingStatus() : "");
        } else {
            preferences.put("cruisingRangeAcOn", String.valueOf(0));
            preferences.put("cruisingRangeAcOff", String.valueOf(0));
            preferences.put("pluginState", "");
            preferences.put("batteryChargingStatus", "");
            preferences.put("battery", String.valueOf(0));
        }
        // The battery widget is told both that a refresh has completed and that the app is logged
        // in.
        if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new BatteryPercentage(), Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_COMPLETED, true);
            intent.putExtras(bundle);
            mHomeScreenActivity.sendBroadcast(intent);

            registerWidgetReceiver(new BatteryPercentage(), Utils.SINGLE_BATTERY_WIDGET_LISTENER);
            Intent nissanIntent = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
            Bundle nissanBundle = new Bundle();
            nissanBundle.putBoolean(Utils.IS_APP_LOGGED, true);
            nissanIntent.putExtras(nissanBundle);
            mHomeScreenActivity.sendBroadcast(nissanIntent);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Captures the host before onCreateView runs, since the view setup reads the app bar views
        // and the preferences through it.
        mHomeScreenActivity = (HomeScreenActivity) context;
        mHomeScreenActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The title and dropdown live in the activity's app bar, so they are looked up through the
        // activity, not through rootView.
        View rootView = inflater.inflate(R.layout.svl_fragment, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument is read with toString, so any stored value type under "Login" is
            // accepted.
            login = (bundle.get("Login")).toString();
        }
        preferences = SecurePreferences.getInstance(getActivity());
        username = preferences.getString(Utils.USER_NAME);
        mHomeScreenActivity.initAppBar(true, true, true, false, false, false);
        mHomeScreenActivity.setTransparentAppbar();
        mTitle = mHomeScreenActivity.findViewById(R.id.title);
        mDropDown = mHomeScreenActivity.findViewById(R.id.dropdown);
        // Listeners are attached here unconditionally, and processLoginResponse then removes the
        // title's clickability when there is only one vehicle.
        mDropDown.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mNickName = rootView.findViewById(R.id.em_name_big);
        emNameSmall = rootView.findViewById(R.id.em_name);
        alertText = rootView.findViewById(R.id.alert_text);
        // Must run after the title, dropdown and nickname views are found, because it writes to
        // all three.
        processLoginResponse(login);
        mCallButton = rootView.findViewById(R.id.enterev);
        mCallButton.setOnClickListener(this);
        mHomeScreenActivity.refreshHamburgerMenu();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking on every resume lets a widget tap that brought the app forward switch the
        // vehicle even when the fragment already exists.
        handleAppWidgetAction();
    }

    @Override
    public void onDestroy() {
        // Unregisters the widget receivers before the fragment is torn down, so none stay attached
        // to the host activity.
        unregisterWidgetReceivers();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The dropdown and the title both open the picker, and the call button dials the number
        // stored in the svl_number string resource.
        switch (v.getId()) {
            case R.id.dropdown:
            case R.id.title:
                loadVehicleList();
                break;
            case R.id.enterev:
                String url = getString(R.string.svl_number);
                AppUtils.dialAnumber(mHomeScreenActivity, url);
                break;
        }

    }

    /**
     * Handles the reply after a vehicle switch. It caches the first vehicle's identity, chooses
     * between staying on this screen and moving to the home screen based on its svlStatus, and
     * then refreshes the widgets.
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse response, String apiCallType) {
        AppUtils.dismissProgressDialog();
        Vehicles mainObj;
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        loginResponse = gson.fromJson(response.getResponseValue(), LoginResponse.class);
        if (response.getResponseValue() != null && !response.getResponseValue().isEmpty()) {
            if (loginResponse != null) {
                ArrayList<Vehicles> vehicles = (ArrayList<Vehicles>) loginResponse.getVehicles();
                if (vehicles != null && vehicles.get(0) != null) {
                    mainObj = vehicles.get(0);
                    ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).setmDefaultVehicle(mainObj);
                    // Each cached field is overwritten only when the reply has a usable value;
                    // otherwise the earlier value is kept.
                    if ((mainObj.getUvi() != null) && (!mainObj.getUvi().isEmpty()))
                        preferences.put(Utils.USER_VIN, mainObj.getUvi());
                    if (mainObj.getModelyear() != null)
                        preferences.put(Utils.MODEL_YEAR, mainObj.getModelyear());
                    if ((mainObj.getNickname() != null) && (!mainObj.getNickname().isEmpty()))
                        preferences.put(Utils.CAR_NICK_NAME, mainObj.getNickname());

                    if (mainObj.getBatteryRecords() != null && mainObj.getBatteryRecords().getLastUpdatedDateAndTime() != null)
                        preferences.put(Utils.LAST_UPDATED_TIME, Utils.getDisplayDateFormat(mainObj.getBatteryRecords().getLastUpdatedDateAndTime()));

                    // An SVL_IN_PROGRESS or STOLEN_NONRECOVERED status, compared without regard to
                    // case, keeps the user on this screen, records the VIN under "svlEnabled" and
                    // redraws the car details from the reply.
                    if (mainObj.getSvlStatus() != null && (mainObj.getSvlStatus().equalsIgnoreCase("SVL_IN_PROGRESS") || (mainObj.getSvlStatus().equalsIgnoreCase("STOLEN_NONRECOVERED")))) {
                        preferences.put("svlEnabled", mainObj.getUvi());
                        ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).setSvlStatus(true);
                        populateCarDetails(response.getResponseValue());
                    } else {
                        // Any other status replaces this fragment with HomeScreenFragmentNew and
                        // passes it the same JSON under the "Login" key that this fragment reads.
                        AppConstants.isFirstTimeLogin = true;
                        ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).setSvlStatus(false);
                        Bundle bundle = new Bundle();
                        bundle.putString("Login", response.getResponseValue());
                        HomeScreenFragmentNew homeScreenFragment = new HomeScreenFragmentNew();
                        homeScreenFragment.setArguments(bundle);
                        mHomeScreenActivity.setFragment(homeScreenFragment, "HomeScreenFragmentNew");
                    }

                    // The widgets are refreshed in both branches, after the preferences above have
                    // been updated.
                    updateAppWidgetUI(mainObj);
                }
            }
        } else {
            // An empty or missing response body shows the generic error dialog, and nothing is
            // cached.
            AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.svl_message), getString(R.string.message));
        }
    }

    /**
     * Offline results need no handling here.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String apiCallType) {

    }

    @Override
    public void onAsyncTaskFailure(APIResponse response, String apiCallType) {
        AppUtils.dismissProgressDialog();
        // The error message is checked before the code, so a network-alert message wins over any
        // error code. When the response reports success, this method only dismisses the progress
        // dialog.
        if (!response.isSuccess()) {
            int errorCode = response.getErrorCode();
            String errorMessage = response.getErrorMessage();

            if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(mHomeScreenActivity, errorMessage);
            } else if (errorCode == 401) {
                // A 401 code carrying the message "ForceUpdate" opens the update dialog; any other
                // 401 is treated as an expired session and sends the user to the login screen.
                if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mHomeScreenActivity, "Homescreen");
                } else {
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mHomeScreenActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                    mHomeScreenActivity.navigateToLoginScreen();
                }
            } else if (errorCode == 928) {
                // Codes 928, 1000 and 1002 all run the host activity's logout task.
                mHomeScreenActivity.new LogoutTask().execute();
            } else if (errorCode == 2001) {
                // Code 2001 hides the drawer and marks the app as being in SVL status, and the
                // user stays on the current screen.
                Utils.setShouldHideDrawerLayout(true);
                ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).setSvlStatus(true);
            } else if (errorCode == 1000 || errorCode == 1002) {
                mHomeScreenActivity.new LogoutTask().execute();
            } else {
                AppUtils.showAPIError(mHomeScreenActivity, errorMessage);
            }
        }
    }

    /**
     * Offline failures need no handling here.
     */
    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String apiCallType) {

    }

}
