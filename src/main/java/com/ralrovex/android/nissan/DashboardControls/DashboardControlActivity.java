/*
 * Runs the vehicle-control screen. It shows a list fragment, changes the navigation to suit the
 * stored model year, and handles list taps in one of two ways: it swaps in a control fragment, or
 * it opens SettingsActivity for the alert screens. Results of remote commands are kept as flag
 * strings in SecurePreferences. validateStatus turns each flag set to SUCCESS into a one-time
 * alert and then overwrites it; it runs on create, on every list tap and after a notification
 * preference is saved. callSaveNotifPrefTask puts a JSON request body in a field, and a background
 * task then reads it and sends it through SettingsManager.
 */
package com.ralrovex.android.nissan.DashboardControls;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Settings.SettingsActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.HashMap;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list fragment's callback, so each tapped row arrives in onFragmentInteraction as
 * a tag string that is compared against string resources.
 */
public class DashboardControlActivity extends BaseActivity implements DashboardListFragment.OnFragmentInteractionListener{

    /**
     * Set to this activity in onCreate. It is the target for the hide/show navigation calls and
     * for every status alert.
     */
    private BaseActivity mBaseActivity;
    private SettingsManager mSettingsManager;
    /**
     * Request body written by callSaveNotifPrefTask and read later by
     * SaveNotifPreferencesTask.doInBackground on a worker thread. It is a single field, so it
     * holds only the most recently built body.
     */
    private JSONObject jsonObjectAlert;
    /**
     * First assigned in attachBaseContext, before onCreate, and assigned again in onCreate. Every
     * status flag, model year, language and enrollment check reads through it.
     */
    private SecurePreferences preferences;
    /**
     * Built during field initialization with this activity, which is before attachBaseContext and
     * onCreate run.
     */
    public AnalyticsData analytics = new AnalyticsData(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list fragment is the starting content. Later taps pass the control fragments to the
        // same setFragment call.
        setFragment(new DashboardListFragment(), "");
        setTitle(getString(R.string.vehicle_control_title));
        initAppBar(true, false, false, false, false, false, true);

        mBaseActivity = this;

        preferences = SecurePreferences.getInstance(this);
        // Integer.parseInt throws NumberFormatException when MODEL_YEAR is unset or not numeric,
        // so this screen needs the year stored before it opens. onFragmentInteraction checks for
        // null before parsing, but this line does not.
        int vicleYear = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
        // Three bands: below 2016, 2016 to 2017, and 2018 onward. Example: a stored "2017" fails
        // this test, passes the next one, and so hideVehicleControl runs.
        if(vicleYear < 2016){

            mBaseActivity.hideMapAndVehicleControl();    // for 2015
        }
        else if(vicleYear < 2018){

            mBaseActivity.hideVehicleControl();      // for 2016 & 2017
        }
        else {


            mBaseActivity.showVehicleControl();      // for 2018
        }

        // Runs after mBaseActivity is set, because each alert is shown on it. It shows an alert
        // for any flag that is already SUCCESS when the screen is created.
        validateStatus();
        // Reports the screen view to analytics each time the activity is created.
        analytics.startTrackStateSubYear(getString(R.string.vehicle_control),getString(R.string.vehicle_control),getString(R.string.global_nav));
    }

    /**
     * Builds the body {"preferences":[{"serviceName":..., "notificationTypes":[email, sms,
     * push]}]} for one service. Each channel entry carries a type, a category and an optIn flag.
     * The array order is email, SMS, push, even though the parameters arrive as push, email, SMS.
     * Example: ("X", true, false, false) gives optIn values false, false, true in array order.
     */
    private  JSONObject prepareJsonNotifPref(String serviceName,boolean pushStatus,boolean emailStatus,boolean smsStatus) throws JSONException {

        JSONObject jsonObjectMain = new JSONObject();
        JSONArray jsonArrayPref = new JSONArray();
        JSONObject jsonObjectPref = new JSONObject();
        jsonObjectPref.put("serviceName", serviceName);
        JSONArray jsonArrayNotif = new JSONArray();

        JSONObject jsonObjectEmail = new JSONObject();
        jsonObjectEmail.put("type", "EmailContact");
        jsonObjectEmail.put("category", "HTML");
        jsonObjectEmail.put("optIn", emailStatus);

        JSONObject jsonObjectSms = new JSONObject();
        jsonObjectSms.put("type", "TelephoneNumber");
        jsonObjectSms.put("category", "SMS");
        jsonObjectSms.put("optIn", smsStatus);

        JSONObject jsonObjectPush = new JSONObject();
        jsonObjectPush.put("type", "PushNotificationAddress");
        jsonObjectPush.put("category", "DEFAULT");
        jsonObjectPush.put("optIn", pushStatus);

        // This order fixes where each channel sits in the array, whatever order the arguments came
        // in.
        jsonArrayNotif.put(jsonObjectEmail);
        jsonArrayNotif.put(jsonObjectSms);
        jsonArrayNotif.put(jsonObjectPush);

        // The three channel objects go inside one preference object, which is the only element of
        // the top-level preferences array.
        jsonObjectPref.put("notificationTypes", jsonArrayNotif);
        jsonArrayPref.put(jsonObjectPref);
        jsonObjectMain.put("preferences", jsonArrayPref);
        return jsonObjectMain;
    }

    /**
     * Builds the request body into jsonObjectAlert and then starts a background save. The body
     * must be in the field before execute, because doInBackground reads it from there and not from
     * these arguments.
     */
    public void callSaveNotifPrefTask(Fragment fragment, String serviceName,boolean pushStatus,boolean emailStatus,boolean smsStatus) {

        try {
            jsonObjectAlert = prepareJsonNotifPref(serviceName,pushStatus,emailStatus,smsStatus);
        } catch (JSONException e) {
            // The JSONException is only printed and not rethrown, so the task below starts either
            // way and sends the current value of jsonObjectAlert.
            e.printStackTrace();
        }
        // A new task object is made on each call, because an AsyncTask instance can be executed
        // only once.
        SaveNotifPreferencesTask saveNotifPreferencesTask = new SaveNotifPreferencesTask();
        saveNotifPreferencesTask.execute();
    }

    /**
     * Sends the stored notification preferences for the current vehicle and account off the main
     * thread. A progress dialog stays up until the response is handled.
     */
    public class SaveNotifPreferencesTask extends AsyncTask<Void, APIResponse, APIResponse> {

        public SaveNotifPreferencesTask() {
            // Each new task replaces the activity's SettingsManager with a fresh one built on this
            // activity.
            mSettingsManager = new SettingsManager(DashboardControlActivity.this);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Paired with dismissProgressDialog at the start of onPostExecute.
            AppUtils.displayProgressDialog(DashboardControlActivity.this);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // VIN and account id are read from preferences at send time on the worker thread, not
            // when the task is created.
            String vinId = AppUtils.fetchVINFromPrefs(DashboardControlActivity.this);
            String nnpAccountId = AppUtils.fetchAccountFromPrefs(DashboardControlActivity.this);
            // Whatever this returns, including null, is passed to onPostExecute on the main
            // thread.
            return mSettingsManager.updateRemoteNotificationPreferenceRequest(vinId, jsonObjectAlert, nnpAccountId);
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            // Dismissed first, so the dialog closes on every outcome, a null response included.
            AppUtils.dismissProgressDialog();

            // A null response closes the dialog and shows no message; the screen stays where it
            // is.
            if (!(apiResponse == null)) {
                if (apiResponse.isSuccess()) {
                    // Shows any status flags set in the meantime before the screen goes back
                    // below.
                    validateStatus();
                    // An empty response value still counts as isSuccess, but the user sees a short
                    // "Failure!!" toast. In both sub-cases the screen then goes back.
                    if (!(apiResponse.getResponseValue().isEmpty())) {
                        apiResponse.getResponseValue();
                    } else {
                        Toast.makeText(DashboardControlActivity.this, "Failure!!", Toast.LENGTH_SHORT).show();
                    }
                    // Uses this activity's back-stack rule: it finishes the activity when one
                    // fragment entry is left, and otherwise pops one entry.
                    onBackPressed();

                } else {
                    String errorMessage = apiResponse.getErrorMessage();
                    // The error text is compared, ignoring case, with the network alert string
                    // resource. A match gets the network dialog; any other text gets the generic
                    // API error dialog.
                    if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(DashboardControlActivity.this, errorMessage);
                    } else {
                        AppUtils.showAPIError(DashboardControlActivity.this, errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Checks a fixed list of outcome flags in order. Each flag equal to SUCCESS (any case) shows
     * one alert and is then overwritten with "failure", so that alert appears only once. Flags are
     * independent, so one call can show several alerts, one per set flag, in the order listed
     * here. Unset keys and any other value are skipped. Success and failure of each command use
     * separate keys, and both use SUCCESS as the trigger value.
     */
    private void validateStatus(){

        if(preferences.getString("DOORLOCK_STATUS")!=null){
            if(preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
                // Writing "failure" instead of removing the key keeps the null test passing, but
                // the SUCCESS test then fails. Nothing shows again until something sets the flag
                // back to SUCCESS.
                preferences.put("DOORLOCK_STATUS", "failure");
            }
        }
        if(preferences.getString("DOORUNLOCK_STATUS")!=null){
            if(preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
                preferences.put("DOORUNLOCK_STATUS", "failure");
            }
        }
        // The _FAILED keys are also triggered by the value SUCCESS. The value means the event
        // happened, and the key name picks the failure message.
        if(preferences.getString("DOORLOCK_STATUS_FAILED")!=null){
            if(preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
                preferences.put("DOORLOCK_STATUS_FAILED", "failure");
            }
        }
        if(preferences.getString("DOORUNLOCK_STATUS_FAILED")!=null){
            if(preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
                preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
            }
        }
        // Lights, horn, climate on/off and charging follow the same success/failure key pair
        // pattern, each with its own string resources.
        if(preferences.getString("LIGHTS_STATUS")!=null){
            if(preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
                preferences.put("LIGHTS_STATUS", "failure");
            }
        }
        if(preferences.getString("LIGHTS_STATUS_FAILED")!=null){
            if(preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
                preferences.put("LIGHTS_STATUS_FAILED", "failure");
            }
        }
        if(preferences.getString("HORNLIGHTS_STATUS")!=null){
            if(preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.horn_success));
                preferences.put("HORNLIGHTS_STATUS", "failure");
            }
        }
        if(preferences.getString("HORNLIGHTS_STATUS_FAILED")!=null){
            if(preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
                preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
            }
        }
        if(preferences.getString("CLIMATEON_STATUS")!=null){
            if(preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_on_success));
                preferences.put("CLIMATEON_STATUS", "failure");
            }
        }
        if(preferences.getString("CLIMATEON_STATUS_FAILED")!=null){
            if(preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_on_failure));
                preferences.put("CLIMATEON_STATUS_FAILED", "failure");
            }
        }
        if(preferences.getString("CLIMATEOFF_STATUS")!=null){
            if(preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_off_success));
                preferences.put("CLIMATEOFF_STATUS", "failure");
            }
        }
        if(preferences.getString("CLIMATEOFF_STATUS_FAILED")!=null){
            if(preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_off_failure));
                preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
            }
        }
        if(preferences.getString("CHARGING_STATUS")!=null){
            if(preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_success));
                preferences.put("CHARGING_STATUS", "failure");
            }
        }
        if(preferences.getString("CHARGING_STATUS_FAILED")!=null){
            if(preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_failure));
                preferences.put("CHARGING_STATUS_FAILED", "failure");
            }
        }

        // Curfew, speed and boundary messages are built in code from a companion _NAME key read at
        // display time. That key must be written along with the status flag for the alert to name
        // the rule.
        if(preferences.getString("CURFEW_ENABLE_STATUS")!=null){
            if(preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME")+" was successfully activated on your vehicle.");
                preferences.put("CURFEW_ENABLE_STATUS", "failure");
            }
        }

        if(preferences.getString("CURFEW_DISABLE_STATUS")!=null){
            if(preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
                preferences.put("CURFEW_DISABLE_STATUS", "failure");
            }
        }

        // The failure variants read the _NAME_FAILED key, not the _NAME key used by the success
        // case.
        if(preferences.getString("CURFEW_ENABLE_STATUS_FAILED")!=null){
            if(preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
                preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
            }
        }

        if(preferences.getString("CURFEW_DISABLE_STATUS_FAILED")!=null){
            if(preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
                preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
            }
        }


        // Speed alert: the same four-key pattern as curfew, with the text changed.
        if(preferences.getString("SPEED_ENABLE_STATUS")!=null){
            if(preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME")+" was successfully activated on your vehicle.");
                preferences.put("SPEED_ENABLE_STATUS", "failure");
            }
        }

        if(preferences.getString("SPEED_DISABLE_STATUS")!=null){
            if(preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
                preferences.put("SPEED_DISABLE_STATUS", "failure");
            }
        }

        if(preferences.getString("SPEED_ENABLE_STATUS_FAILED")!=null){
            if(preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
                preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
            }
        }

        if(preferences.getString("SPEED_DISABLE_STATUS_FAILED")!=null){
            if(preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
                preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
            }
        }

        // Boundary alert: the same four-key pattern, with its own name keys.
        if(preferences.getString("BOUNDARY_ENABLE_STATUS")!=null){
            if(preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME")+" was successfully activated on your vehicle.");
                preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
            }
        }

        if(preferences.getString("BOUNDARY_DISABLE_STATUS")!=null){
            if(preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
                preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
            }
        }

        if(preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED")!=null){
            if(preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
                preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
            }
        }

        if(preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED")!=null){
            if(preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,
                        "The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
                preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
            }
        }


        // Valet alerts have no name key and use fixed string resources, like the door and climate
        // flags above.
        if(preferences.getString("VALET_ENABLE_STATUS")!=null){
            if(preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_enable_success));
                preferences.put("VALET_ENABLE_STATUS", "failure");
            }
        }

        if(preferences.getString("VALET_DISABLE_STATUS")!=null){
            if(preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_disable_success));
                preferences.put("VALET_DISABLE_STATUS", "failure");
            }
        }

        if(preferences.getString("VALET_ENABLE_STATUS_FAILED")!=null){
            if(preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_enable_failure));
                preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
            }
        }

        if(preferences.getString("VALET_DISABLE_STATUS_FAILED")!=null){
            if(preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_disable_failure));
                preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
            }
        }

    }



    @Override
    public void attachBaseContext(Context base) {
        // Runs before onCreate, so preferences is fetched here from the base context passed in,
        // because the activity has no base context of its own yet.
        preferences = SecurePreferences.getInstance(base);
        String locale = preferences.getString(Utils.LANGUAGE);
        String language = "en";
        // An unset LANGUAGE or any value other than "French" (any case) gives "en".
        if("English".equalsIgnoreCase(locale))
        {
            language = "en";
        }
        else if("French".equalsIgnoreCase(locale))
        {
            language = "fr";
        }
        // The chosen code, "en" or "fr", is applied by MyContextWrapper.wrap, and the wrapped
        // context becomes this activity's base.
        super.attachBaseContext(MyContextWrapper.wrap(base, language));
    }

    //***************************ON_FRAGMENT_INTERACTION*********************************//
    @Override
    public void onFragmentInteraction(String tag) {
        // Shows any pending status alerts before the tap is handled.
        validateStatus();
        // Tags are compared with string resources loaded in the current language. A tag that
        // matches none of them triggers only the status check above.
        if (tag.equals(getString(R.string.vehiclecontrol_lock))) {
            // Gate used by every control branch: MODEL_YEAR present and 2018 or later,
            // telematicsenabled unset or "Y", and CUSTOMER_ENROLLED unset or "Y" (any case).
            // Example: year "2019", telematics unset and enrolled "y" passes. Year "2017" or
            // enrolled "N" shows the widget_expiry error instead. A non-numeric year still throws
            // in parseInt.
            if(preferences.getString(Utils.MODEL_YEAR)!= null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR))>=2018 && (preferences.getString("telematicsenabled") == null ||
                    preferences.getString("telematicsenabled").equalsIgnoreCase("Y") )&& (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                setFragment(new LockAndUnlockFragment_Callback(), "");
            }else{
                AppUtils.showAPIError( mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
            // The title changes even when the gate fails and no new fragment is shown.
            setTitle(getString(R.string.lockandunlock_title));
            // The tap is tracked whether or not the gate passed.
            analytics.actionTrack(getResources().getString(R.string.vehicle_control), getResources().getString(R.string.button_vc_doorlocks)+getResources().getString(R.string.doorlocks), getResources().getString(R.string.doorlocks), getResources().getString(R.string.vehicle_control)+getResources().getString(R.string.dot)+getResources().getString(R.string.doorlocks)
                    +getResources().getString(R.string.dot)+getResources().getString(R.string.doorlocks_main), getResources().getString(R.string.button_tapped));
        }
        else if(tag.equals(getString(R.string.vehiclecontrol_Lights))){

            if(preferences.getString(Utils.MODEL_YEAR)!= null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR))>=2018 && (preferences.getString("telematicsenabled") == null ||
                    preferences.getString("telematicsenabled").equalsIgnoreCase("Y") ) && (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                // The lights and horn branches swap fragments inside this activity, like the lock
                // branch, but leave the title unchanged.
                setFragment(new LightsFragment(), "");
            }else{
                AppUtils.showAPIError( mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
            analytics.actionTrack(getResources().getString(R.string.vehicle_control), getResources().getString(R.string.button_vc_doorlocks)+getResources().getString(R.string.lights_small),
                    getResources().getString(R.string.lights_small), getResources().getString(R.string.vehicle_control)+getResources().getString(R.string.dot)+getResources().getString(R.string.lights_small)+getResources().getString(R.string.dot)+getResources().getString(R.string.lights_main), getResources().getString(R.string.button_tapped));
        }

        else if(tag.equals(getString(R.string.vehiclecontrol_hornsandlights))) {

            if(preferences.getString(Utils.MODEL_YEAR)!= null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR))>=2018 && (preferences.getString("telematicsenabled") == null ||
                    preferences.getString("telematicsenabled").equalsIgnoreCase("Y") )&& (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                setFragment(new HornsandLightsFragment(), "");
            }else{
                AppUtils.showAPIError( mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
            analytics.actionTrack(getResources().getString(R.string.vehicle_control), getResources().getString(R.string.button_vc_doorlocks)+getResources().getString(R.string.lights_small),
                   getResources().getString(R.string.lights_horn_), getResources().getString(R.string.vehicle_control)+getResources().getString(R.string.dot)+getResources().getString(R.string.lights_horn_)+getResources().getString(R.string.dot)+getResources().getString(R.string.lights_horn_main), getResources().getString(R.string.button_tapped));
        }
        else if(tag.equals(getString(R.string.vehiclecontrol_Findmycar))) {

        }

        else if (tag.equals(getString(R.string.vehiclecontrol_ValetAlert))) {

            if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018 && (preferences.getString("telematicsenabled") == null ||
                    preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                // Alert screens live in SettingsActivity. The "navigate" extra names the fragment
                // it should show, so these strings must match what SettingsActivity checks.
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("navigate", "ValetAlertFragment");
                startActivity(intent);
            } else {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
            // Alert taps use the alert-page tracker, with the alert kind passed as its own
            // argument.
            analytics.actionTrackalertPageTracking(getString(R.string.vehicle_control), getString(R.string.button_vc_doorlocks)+getString(R.string.valet_small)+getString(R.string.underscore_alert),
                   getString(R.string.alert_small), getString(R.string.valet_small), getString(R.string.vehicle_control_doorlocks_doorlocks_main)+getString(R.string.valet_small)+getString(R.string.underscore_alert_setting)+getString(R.string.valet_small)+getString(R.string.underscore_alert), getString(R.string.button_tapped));
        }

        else if (tag.equals(getResources().getString(R.string.vehiclecontrol_SpeedAlert))) {

            if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018 && (preferences.getString("telematicsenabled") == null ||
                    preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("navigate", "SpeedAlertFragment");
                startActivity(intent);
            } else {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
            analytics.actionTrackalertPageTracking(getString(R.string.vehicle_control), getString(R.string.button_vc_doorlocks)+getString(R.string.speed_small)+getString(R.string.underscore_alert),
                   getString(R.string.alert_small), getString(R.string.speed_small), getString(R.string.vehicle_control_doorlocks_doorlocks_main)+getString(R.string.speed_small)+getString(R.string.underscore_alert_setting)+getString(R.string.speed_small)+getString(R.string.underscore_alert), getString(R.string.button_tapped));
        }
        else if (tag.equals(getResources().getString(R.string.vehiclecontrol_CurfewAlert))) {

            if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018 && (preferences.getString("telematicsenabled") == null ||
                    preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("navigate", "CurfewAlertFragment");
                startActivity(intent);
            } else {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
            analytics.actionTrackalertPageTracking(getString(R.string.vehicle_control), getString(R.string.button_vc_doorlocks)+getString(R.string.curfew_small)+getString(R.string.underscore_alert),
                   getString(R.string.alert_small), getString(R.string.curfew_small), getString(R.string.vehicle_control_doorlocks_doorlocks_main)+getString(R.string.curfew_small)+getString(R.string.underscore_alert_setting)+getString(R.string.curfew_small)+getString(R.string.underscore_alert), getString(R.string.button_tapped));
        }

        else if (tag.equals(getString(R.string.vehiclecontrol_BoundaryAlert))) {

            if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018 && (preferences.getString("telematicsenabled") == null ||
                    preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("navigate", "BoundaryAlertFragment");
                startActivity(intent);
            } else {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
            analytics.actionTrackalertPageTracking(getString(R.string.vehicle_control), getString(R.string.button_vc_doorlocks)+getString(R.string.boundary_alert_small)+getString(R.string.underscore_alert),
                    getString(R.string.alert_small), getString(R.string.boundary_small), getString(R.string.vehicle_control_doorlocks_doorlocks_main)+getString(R.string.boundary_small)+getString(R.string.underscore_alert_setting)+getString(R.string.boundary_alert_small)+getString(R.string.underscore_alert), getString(R.string.button_tapped));
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Applies font scaling again from the current configuration whenever the activity restarts
        // after being stopped.
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls finish after super.onDestroy, while the activity is already being destroyed.
        finish();
    }

    @Override
    public void onBackPressed(){

        // Back handling depends on the fragment back stack. With exactly one entry the whole
        // activity closes instead of popping that entry. With more than one, only the top entry is
        // popped. With none, the platform default runs.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if(backStackCount == 1){
            finish();
        }
        else if(backStackCount > 1){
            // Example: with two entries, one press pops to one entry, and the next press finishes
            // the activity.
            getSupportFragmentManager().popBackStack();
        } else{
            super.onBackPressed();
        }
    }

    /**
     * on activity result for receiving result from any activity.
     *
     * @param requestCode - request code
     * @param resultCode  - response code
     * @param data        - data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * OnResume call when View is coming to front.
     */
    @Override
    public void onResume() {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("TorneVio.DashboardControlActivity", "DashboardControlActivity");
        // The Adobe Mobile SDK lifecycle collection starts here and pauses in onPause, so the two
        // calls bracket the time the activity is in the foreground.
        Config.collectLifecycleData(this);
        super.onResume();


    }

    /**
     * On Pause call on complete pausing app or another activity comes to front.
     */
    @Override
    public void onPause() {
        // Pauses the lifecycle collection started in onResume, before the platform pause runs.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }
}
