/*
 * Shows the signed-in user's vehicles in a list and turns pending remote-command results into
 * one-time alerts. onCreateView finds the host activity (ProfileActivity or HomeScreenActivity)
 * and reads the user name from SecurePreferences. It then fills the list, from a built-in JSON
 * sample in demo mode or from the encrypted local database otherwise, sets up the host's app bar,
 * and wires the add and item click listeners. populateVehicleList has to run before the item
 * listener is attached, because it is the method that assigns the ListView. onResume picks the
 * header image from the default vehicle's model year, and validateStatus reads status flags from
 * the same preferences, alerts on each one and then clears it.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DialogFragment, but the shown code only returns a view from onCreateView and drives the host's
 * app bar and fragment navigation; it never calls show or builds a dialog.
 */
public class MyVehicleFragment extends DialogFragment {

    /**
     * Tappable "add" row; its listener swaps the host to AddNewVehicleFragment.
     */
    private LinearLayout mAddLayout;
    /**
     * Assigned inside populateVehicleList, not in onCreateView, so it is null until that method
     * has run.
     */
    private ListView myVehiclesLv;
    /**
     * Root of the inflated layout; populateVehicleList looks up the ListView through it, so it
     * must be set before that call.
     */
    private View view;
    /**
     * The host activity, cast according to its concrete type. It supplies navigation, the app bar,
     * the Context for preferences and the database, and the adapter's Context.
     */
    private BaseActivity mProfileActivity;
    /**
     * Header image whose drawable onResume replaces when a default vehicle exists.
     */
    private ImageView vehicleImage;
    /**
     * Used only in demo mode, to map each JSON vehicle object to a Vehicles instance.
     */
    private Gson gson;
    /**
     * Shared store that holds the user name and the remote-command status flags read by
     * validateStatus.
     */
    private SecurePreferences preferences;
    /**
     * The same host activity, cast straight to BaseActivity; validateStatus passes it to AppUtils
     * as the alert's owner.
     */
    private BaseActivity mBaseActivity;
    /**
     * Key for the database query; in demo mode it is read but not used.
     */
    private String userName;
    /**
     * Created per view in onCreateView and read by the click listeners through getAnalytics.
     */
    private AnalyticsData analytics;

    /**
     * Empty public no-argument constructor, which the fragment framework uses when it recreates
     * the fragment.
     */
    public MyVehicleFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Builds the screen in a fixed order: the view first, then the host and its preferences, then
     * the list, then the app bar and listeners, and the status alerts last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myvehicle, container, false);
        analytics = new AnalyticsData(getActivity());
        // Either branch stores the host in a BaseActivity field. With any other host,
        // mProfileActivity keeps its earlier value, which is null for a fresh fragment.
        if (getActivity() instanceof ProfileActivity) {
            mProfileActivity = (ProfileActivity) getActivity();
        } else if (getActivity() instanceof HomeScreenActivity) {
            mProfileActivity = (HomeScreenActivity) getActivity();
        }
        gson = new GsonBuilder().create();
        // Preferences must be ready before the user name is read and before validateStatus runs at
        // the end of this method.
        preferences = SecurePreferences.getInstance(mProfileActivity);

        mBaseActivity = (BaseActivity) getActivity();

        // Read before populateVehicleList because the live-mode query filters vehicles by this
        // name.
        userName = preferences.getString(Utils.USER_NAME);
        vehicleImage = view.findViewById(R.id.myVehicleImg);
        // Must come before setOnItemClickListener, since this call is what assigns myVehiclesLv.
        populateVehicleList();
        // The seven flags are passed straight to the host's app bar set-up; what each one switches
        // is defined in BaseActivity.
        mProfileActivity.initAppBar(true, false, false, false, false, false, true);
        mProfileActivity.setTitle(getString(R.string.myvehicle_header));
        mProfileActivity.showAppBar();
        // Looked up after the list is filled; the order does not matter for this view, which
        // belongs to the same inflated layout.
        mAddLayout = view.findViewById(R.id.add_layout);

        mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the current screen with the add-vehicle fragment under the tag
                // "NewVIN"; the static accessor reaches the field from inside the anonymous class.
                getProfileActivity(MyVehicleFragment.this).setFragment(new AddNewVehicleFragment() , "NewVIN");
                // Records the tap with four text values and an event type, all taken from string
                // resources. The fourth value is built as vehicles + dot + add + dot + vehicles +
                // underscore + add, and the second as button-vehicles + underscore + add.
                getAnalytics(MyVehicleFragment.this).actionTrack(getActivity().getResources().getString(R.string.vehicles_small),
                        getActivity().getResources().getString(R.string.button_vehicles)+getActivity().getResources().getString(R.string.underscore)+getActivity().getResources().getString(R.string.add_full_small),
                        getActivity().getResources().getString(R.string.profile_small),
                        getActivity().getResources().getString(R.string.vehicles_small)+getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.add_full_small)+getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.vehicles_small)+getActivity().getResources().getString(R.string.underscore)+
                                getActivity().getResources().getString(R.string.add_full_small),
                        getActivity().getResources().getString(R.string.button_tapped));

            }
        });
        // Logs that this screen was viewed, using the vehicles, profile and global-nav resource
        // labels. It runs once per onCreateView, so a recreated view logs again.
        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.vehicles_small),getActivity().getResources().getString(R.string.profile_small),getActivity().getResources().getString(R.string.global_nav));
        // Tapping a vehicle only records an analytics event; this listener opens no screen and
        // does not use position or id.
        myVehiclesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same layout as the add event, with the edit label in place of the add label, so
                // the fourth value reads vehicles + dot + edit + dot + vehicles + underscore +
                // edit.
                getAnalytics(MyVehicleFragment.this).actionTrack(getActivity().getResources().getString(R.string.vehicles_small),
                        getActivity().getResources().getString(R.string.button_vehicles)+getActivity().getResources().getString(R.string.underscore)+getActivity().getResources().getString(R.string.edit_small),
                        getActivity().getResources().getString(R.string.profile_small),
                        getActivity().getResources().getString(R.string.vehicles_small)+getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.edit_small)+getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.vehicles_small)+getActivity().getResources().getString(R.string.underscore)+
                                getActivity().getResources().getString(R.string.edit_small),
                        getActivity().getResources().getString(R.string.button_tapped));
            }
        });
        // Runs after the list and the app bar are in place, so any pending command results pop up
        // over the finished screen.
        validateStatus();
        return view;
    }

   /**
    * Static accessor that lets the anonymous click listeners read the fragment's host field
    * through MyVehicleFragment.this; it returns whatever onCreateView stored, which may be null if
    * the host matched neither expected type.
    */
   public static BaseActivity getProfileActivity(MyVehicleFragment vehicleFragment)
    {
        return  vehicleFragment.mProfileActivity;
    }

    /**
     * Static accessor for the analytics field, used by both click listeners; its value is set in
     * onCreateView, so it must only be called after that method has run.
     */
    public static AnalyticsData getAnalytics(MyVehicleFragment vehicleFragment)
    {
        return vehicleFragment.analytics;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

   /**
    * Refreshes the header image on each resume, so a change of default vehicle made on another
    * screen shows up when the user returns.
    */
   @Override
    public void onResume() {
        super.onResume();
        int modelYear = 0;
        // The default vehicle is held on the Application object; with none set, the image stays as
        // inflated from the layout.
        if (((TorneVioApplication) ((getActivity()).getApplicationContext())).getmDefaultVehicle() != null) {
            // The model year is stored as text and parsed here. For example, "2017" gives 2017,
            // which takes the pre-2018 branch below, and "2018" takes the other branch.
            modelYear = Integer.valueOf(((TorneVioApplication) ((getActivity()).getApplicationContext())).getmDefaultVehicle().getModelyear());
            // Demo and live modes differ only in the image used for pre-2018 vehicles; both use
            // the same image from 2018 on.
            if(AppConstants.isDemoMode) {
                if (modelYear < 2018) {
                    // Demo mode, model year below 2018: for instance 2017 shows
                    // new_cartransparent.
                    vehicleImage.setImageDrawable(getResources().getDrawable(R.drawable.new_cartransparent, null));

                } else {
                    // Model year 2018 or later in demo mode: shows car_2018_climate_small.
                    vehicleImage.setImageDrawable(getResources().getDrawable(R.drawable.car_2018_climate_small, null));
                }
            }
            else
            {
                if (modelYear < 2018) {
                    // Live mode, model year below 2018: shows the generic ic_myvehicle image.
                    vehicleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_myvehicle, null));

                } else {
                    // Live mode, 2018 and later, uses the same drawable as demo mode.
                    vehicleImage.setImageDrawable(getResources().getDrawable(R.drawable.car_2018_climate_small, null));
                }
            }


        }

    }

    /**
     * Fills myVehiclesLv from one of two sources chosen by AppConstants.isDemoMode. It reads view,
     * mProfileActivity, gson and userName, so onCreateView must set all four before calling it.
     */
    private void populateVehicleList() {
        DatabaseHelper dbHelper;
        // Loads the SQLCipher native libraries before any encrypted database is opened; it runs in
        // both modes, even though only the live branch uses the database.
        SQLiteDatabase.loadLibs(mProfileActivity);
        if (AppConstants.isDemoMode) {
            try {
                // Built-in sample data: a JSON object whose "vehicles" array holds two vehicle
                // records, each with battery, temperature and subscription details.
                JSONObject vehicleObj = new JSONObject("{ \"vehicles\": [{ \"uvi\": \"0N8AT2MV7JW300005\", \"brands\": \"N\", \"modelcode\": \"22518\", \"modelname\": \"ROGUE\", \"modelyear\": \"2018\", \"extcolor\": \"WHITE\", \"nickname\": \"My 2018 LEAF\", \"batteryRecords\": { \"operationResult\": \"START\", \"lastUpdatedDateAndTime\": \"2017-05-05T18:07:38Z\", \"batteryStatus\": { \"batteryChargingStatus\": \"Quick_CHARGING\", \"batteryCapacity\": 12, \"batteryRemainingAmount\": 4 }, \"pluginState\": \"CONNECTED\", \"cruisingRangeAcOn\": 78858, \"cruisingRangeAcOff\": 86905, \"timeRequired\": { \"hourRequiredToFull\": 16, \"minutesRequiredToFull\": 30 }, \"timeRequired200\": { \"hourRequiredToFull\": 6, \"minutesRequiredToFull\": 0 }, \"timeRequired200_6kW\": { \"hourRequiredToFull\": 4, \"minutesRequiredToFull\": 0 }, \"notificationDateAndTime\": \"2017-05-05T18:07:58Z\" }, \"interiorTempRecords\": { \"operationResult\": \"START\", \"operationDateAndTime\": \"2017-08-19T21:46:06\", \"notificationDateAndTime\": \"2017-08-19T21:46:34\", \"inc_temp\": \"18.33\" }, \"subcriptionList\": [ { \"id\": \"1-19V7UTL\", \"renewalDate\": \"2018-01-10-06:00\", \"purchaseDate\": \"2017-07-10T13:57:41-05:00\", \"subscriptionStartDate\": \"2017-07-10-05:00\", \"subscriptionEndDate\": \"2018-01-09-06:00\", \"subscriptionRemainingDays\": \"0\", \"product\": { \"productID\": \"C4B1C540-F429-11E6-8300-0050569C36EA\", \"productName\": \"NissanConnect Services Premium - Trial\", \"productCode\": \"NSNPREMTRIAL\", \"marketingName\": \"NissanConnect Services Premium\", \"productLine\": \"NSNPREM\", \"services\": [ \"Journey Planner\" ] } }, { \"id\": \"1-19V7UTY\", \"renewalDate\": \"2018-01-10-06:00\", \"purchaseDate\": \"2017-07-10T13:57:41-05:00\", \"subscriptionStartDate\": \"2017-07-10-05:00\", \"subscriptionEndDate\": \"2018-01-09-06:00\", \"subscriptionRemainingDays\": \"0\", \"product\": { \"productID\": \"C4AFA260-F429-11E6-82FF-0050569C36EA\", \"productName\": \"NissanConnect Services Premium Plus - Trial\", \"productCode\": \"NSNPREMPLUSTRIAL\", \"marketingName\": \"NissanConnect Services Premium Plus\", \"productLine\": \"NSNPREMPLUS\", \"services\": [ \"Automatic Collision Notification\", \"Emergency Call\", \"Roadside Assistance\", \"Stolen Vehicle Locator\", \"Parked Car Finder\", \"Alarm Notification\", \"In-Vehicle Messaging\", \"In-Vehicle Messaging\", \"Maintenance Alert\", \"Vehicle Health Report\", \"Remote Door Lock\", \"Remote Door Unlock\", \"Remote Engine Start / Stop\", \"Remote Horn & Lights\", \"Boundary Alert\", \"Valet Alert\", \"Curfew Alert\", \"Speed Alert\", \"Arrival Alert\", \"Connected Search\", \"Destination Download\", \"Destination Assistance\", \"Journey Planner\" ] } }, { \"id\": \"1-19V7UUB\", \"renewalDate\": \"2020-07-10-05:00\", \"purchaseDate\": \"2017-07-10T13:57:41-05:00\", \"subscriptionStartDate\": \"2017-07-10-05:00\", \"subscriptionEndDate\": \"2020-07-09-05:00\", \"subscriptionRemainingDays\": \"1074\", \"product\": { \"productID\": \"C4A5DE60-F429-11E6-82FE-0050569C36EA\", \"productName\": \"NissanConnect Services Select - Trial\", \"productCode\": \"NSNSELECTTRIAL\", \"marketingName\": \"NissanConnect Services Select\", \"productLine\": \"NSNSELECT\", \"services\": [ \"In-Vehicle Messaging\", \"In-Vehicle Messaging\", \"Maintenance Alert\", \"Vehicle Health Report\", \"Remote Door Lock\", \"Remote Door Unlock\" ] } } ], \"genType\": null, \"deviceId\": null, \"svlStatus\": null, \"accountId\": null, \"contactId\": null, \"subscriberType\": null, \"subscriptionId\": null, \"firstName\": null, \"lastName\": null, \"rdlRequestId\": null, \"rdulRequestId\": null, \"accountStatus\": null, \"productSpecificationCode\": null, \"remoteStartReqId\": null, \"remoteStopReqId\": null },{ \"uvi\": \"0N4CZ0CP9JC053667\", \"brands\": \"N\", \"modelcode\": \"17118\", \"modelname\": \"LEAF\", \"modelyear\": \"2017\", \"extcolor\": \"RED\", \"nickname\": \"My 2017 LEAF\", \"batteryRecords\": { \"operationResult\": \"START\", \"lastUpdatedDateAndTime\": \"2017-08-22T19:22:02\", \"batteryStatus\": { \"batteryChargingStatus\": \"NOT_CHARGING\", \"batteryCapacity\": 240, \"batteryRemainingAmount\": 129 }, \"pluginState\": \"NOT_CONNECTED\", \"cruisingRangeAcOn\": 85296, \"cruisingRangeAcOff\": 94951, \"timeRequired\": { \"hourRequiredToFull\": 20, \"minutesRequiredToFull\": 30 }, \"timeRequired200\": { \"hourRequiredToFull\": 7, \"minutesRequiredToFull\": 0 }, \"timeRequired200_6kW\": { \"hourRequiredToFull\": 3, \"minutesRequiredToFull\": 0 }, \"notificationDateAndTime\": \"2017-08-22T19:22:39\" }, \"interiorTempRecords\": null, \"subcriptionList\": [ { \"id\": \"1-1A05DXI\", \"renewalDate\": \"2018-02-03-06:00\", \"purchaseDate\": \"2017-08-03T15:10:29-05:00\", \"subscriptionStartDate\": \"2017-08-03-05:00\", \"subscriptionEndDate\": \"2018-02-02-06:00\", \"subscriptionRemainingDays\": \"164\", \"product\": { \"productID\": \"C81F3500-61B6-11E7-822D-0050569C2F81\", \"productName\": \"NissanConnect Services Leaf Premium - Trial\", \"productCode\": \"NSNLFPREMTRIAL\", \"marketingName\": \"NissanConnect Services Premium\", \"productLine\": \"NSNPREM\", \"services\": [ \"Automatic Collision Notification\", \"Emergency Call\", \"Roadside Assistance\", \"Stolen Vehicle Locator\", \"Parked Car Finder\", \"Alarm Notification\", \"In-Vehicle Messaging\", \"In-Vehicle Messaging\", \"Maintenance Alert\", \"Vehicle Health Report\", \"Remote Door Lock\", \"Remote Door Unlock\", \"Remote Horn & Lights\", \"Boundary Alert\", \"Valet Alert\", \"Curfew Alert\", \"Speed Alert\", \"Arrival Alert\", \"Google Send to Car\", \"Scheduled Maintenance Notification\" ] } }, { \"id\": \"1-1A05DXV\", \"renewalDate\": \"2020-08-03-05:00\", \"purchaseDate\": \"2017-08-03T15:10:29-05:00\", \"subscriptionStartDate\": \"2017-08-03-05:00\", \"subscriptionEndDate\": \"2020-08-02-05:00\", \"subscriptionRemainingDays\": \"1076\", \"product\": { \"productID\": \"C85C6510-61B6-11E7-823A-0050569C2F81\", \"productName\": \"NissanConnect Services Leaf Select - Trial\", \"productCode\": \"NSNLFSELECTTRIAL\", \"marketingName\": \"NissanConnect Services Select\", \"productLine\": \"NSNSELECT\", \"services\": [ \"In-Vehicle Messaging\", \"In-Vehicle Messaging\", \"Maintenance Alert\", \"Vehicle Health Report\", \"Remote Door Lock\", \"Remote Door Unlock\", \"Scheduled Maintenance Notification\" ] } } ], \"genType\": null, \"deviceId\": null, \"svlStatus\": null, \"accountId\": null, \"contactId\": null, \"subscriberType\": null, \"subscriptionId\": null, \"firstName\": null, \"lastName\": null, \"rdlRequestId\": null, \"rdulRequestId\": null, \"accountStatus\": null, \"productSpecificationCode\": null, \"remoteStartReqId\": null, \"remoteStopReqId\": null } ], \"displayMessage\": null, \"displayNoTemperatureMessage\": \"InteriorTemperature Records are not available for the VIN\" }");

                // Raw ArrayList assigned to a typed variable; the loop below adds only Vehicles
                // objects.
                ArrayList<Vehicles> vehiclesList = new ArrayList();
                JSONArray jsonArray = vehicleObj.getJSONArray("vehicles");
                // Converts each array element back to a string and lets Gson map it onto Vehicles.
                // JSON fields with no matching Java field are skipped by Gson, and fields missing
                // from the JSON keep their default values.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Vehicles vehicle = gson.fromJson(String.valueOf(obj), Vehicles.class);
                    vehiclesList.add(vehicle);
                }

                // Assigned before the adapter is set, so the list shows the two sample vehicles
                // once parsing succeeds.
                myVehiclesLv = view.findViewById(R.id.myVehicles_listview);
                MyVehiclesCustomAdapter myVehiclesCustomAdapter = new MyVehiclesCustomAdapter(
                        mProfileActivity, vehiclesList);
                myVehiclesLv.setAdapter(myVehiclesCustomAdapter);

            } catch (JSONException e) {
                // A parse failure is only printed; the list is then left without an adapter and
                // shows nothing.
                e.printStackTrace();
            }

            // Assigns the ListView again outside the try, so the field is set even when the JSON
            // throws and the caller's setOnItemClickListener still has a view to attach to.
            myVehiclesLv = view.findViewById(R.id.myVehicles_listview);

        }

        else
        {
            // Live mode gets the shared database helper and lists the vehicles stored for the
            // current user name.
            dbHelper = DatabaseHelper.getDBInstance(mProfileActivity);
            // The result goes straight to the adapter; what comes back when no vehicles, or no
            // user name, are stored depends on DatabaseHelper.
            ArrayList<Vehicles> vehiclesList = dbHelper.queryVehiclesList(userName);

            myVehiclesLv = view.findViewById(R.id.myVehicles_listview);
            MyVehiclesCustomAdapter myVehiclesCustomAdapter = new MyVehiclesCustomAdapter(
                    mProfileActivity, vehiclesList);
            // Each call builds a new adapter, so repeated calls replace the list contents rather
            // than adding to them.
            myVehiclesLv.setAdapter(myVehiclesCustomAdapter);

        }
    }

    /**
     * Turns pending remote-command results into alerts. Each key is treated as a one-shot flag: a
     * value of "SUCCESS" (any letter case) shows its message, and the key is then overwritten with
     * "failure" so the same alert does not show again. The *_FAILED keys use the same "SUCCESS"
     * trigger, which there means a failed result is waiting to be shown; null or any other value
     * shows nothing. Checks run in the written order, so several pending flags give several alerts
     * in that order.
     */
    private void validateStatus() {
        // The null check guards equalsIgnoreCase; a key that has never been written is skipped.
        if (preferences.getString("DOORLOCK_STATUS") != null
                && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            // Overwriting rather than removing the key means later checks find "failure" and stay
            // quiet until the flag is set to "SUCCESS" again.
            preferences.put("DOORLOCK_STATUS", "failure");
        }

        if (preferences.getString("DOORUNLOCK_STATUS") != null
                && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }
        // The failed door-lock and door-unlock flags are separate keys from the success ones, so
        // both a success and a failure alert can show in one pass.
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null
                && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null
                && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }
        // Lights, horn-and-lights, climate on/off and charging all follow the same pattern: a pair
        // of keys per command, each mapped to its own string resource.
        if (preferences.getString("LIGHTS_STATUS") != null
                && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS_FAILED") != null
                && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS") != null
                && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null
                && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }

        // The climate commands have two separate pairs of keys, one for switching on and one for
        // switching off, each with its own success and failure messages.
        if (preferences.getString("CLIMATEON_STATUS") != null
                && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }

        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null
                && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CLIMATEOFF_STATUS") != null
                && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }

        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null
                && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }

        // Charging has one success key and one failure key, each mapped to its own string
        // resource.
        if (preferences.getString("CHARGING_STATUS") != null
                && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }

        if (preferences.getString("CHARGING_STATUS_FAILED") != null
                && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }

        /* CURFEW status */
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null
                && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Curfew, speed and boundary alerts build their text from a second key holding the
            // alert's name. If that key holds null, Java string concatenation inserts the literal
            // text "null" into the message.
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            // Only the status key is reset; the name key keeps its value until something else
            // overwrites it.
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS") != null
                && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null
                && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            // Failure messages read a separate *_NAME_FAILED key rather than the name key used for
            // success.
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null
                && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }

        /* SPEED status */
        if (preferences.getString("SPEED_ENABLE_STATUS") != null
                && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Same four-key pattern as curfew (enable, disable and a failure key for each), with
            // the speed alert's name inserted into the message.
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS") != null
                && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null
                && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null
                && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

         /* Boundary status */
        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null
                && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Boundary alerts follow the curfew pattern too: four status keys, each paired with
            // its own name key.
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null
                && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null
                && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null
                && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        /* VALET status */
        if (preferences.getString("VALET_ENABLE_STATUS") != null
                && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Valet results use fixed string resources instead of built text, since no name key is
            // read for them.
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS") != null
                && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null
                && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null
                && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            // Last check in the sequence; after this pass, every key that held "SUCCESS" now holds
            // "failure".
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }
}
