/*
 * Hosts the settings screens. It applies the saved language, shows or hides vehicle controls by
 * model year, and opens either the single alert screen named by the "navigate" extra or the
 * settings list. Rows tapped in the list come back through onFragmentInteraction, which opens the
 * matching screen and keeps the four alert screens behind isRemoteServiceAllowed. Alert screens
 * save their notification channels through callSaveNotifPrefTask, which stores the body in
 * jsonObjectAlert for SaveNotifPreferencesTask to send. validateStatus runs on create, on every
 * row tap and after a successful save, and shows each remote-command result left in secure
 * preferences once.
 */
package com.ralrovex.android.nissan.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen host. The "navigate" extra opens one alert screen directly; without it the
 * settings list is shown, and its rows come back through onFragmentInteraction. The alert screens
 * save their notification channels through callSaveNotifPrefTask.
 */
public class SettingsActivity extends BaseActivity implements SettingsFragment.OnFragmentInteractionListener {

    /**
     * Request code for the PIN entry screen; onActivityResult acts only on results that carry it.
     */
    private final int pinEntryPageRequestCode = 125;
    /**
     * Always this activity, passed where BaseActivity helpers and AppUtils dialogs take an
     * activity argument.
     */
    private BaseActivity mBaseActivity;
    private SettingsManager mSettingsManager;
    /**
     * Request body for the next SaveNotifPreferencesTask, written by callSaveNotifPrefTask on the
     * main thread and read in doInBackground.
     */
    private JSONObject jsonObjectAlert;
    private SecurePreferences preferences;

    @Override
    public void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so preferences are read here from the base
        // context to pick the language; onCreate fetches them again.
        preferences = SecurePreferences.getInstance(base);
        String locale = preferences.getString(Utils.LANGUAGE);
        String language = "en";
        // Only "French" changes the language; "English", a missing value or anything else gives
        // "en".
        if ("English".equalsIgnoreCase(locale)) {
            language = "en";
        } else if ("French".equalsIgnoreCase(locale)) {
            language = "fr";
        }
        super.attachBaseContext(MyContextWrapper.wrap(base, language));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = this;
        preferences = SecurePreferences.getInstance(this);

        // A missing model year counts as 0; the stored string is parsed as a plain integer.
        int modelYear = preferences.getString(Utils.MODEL_YEAR) != null ? Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) : 0;
        // Example: year 2015 hides both the map and the vehicle controls, 2017 hides only the
        // vehicle controls, and 2018 or later shows them.
        if (modelYear < 2016) {
            mBaseActivity.hideMapAndVehicleControl();
        } else if (modelYear < 2018) {
            mBaseActivity.hideVehicleControl();
        } else {
            mBaseActivity.showVehicleControl();
        }

        // Screens opened through this extra skip isRemoteServiceAllowed; only row taps in
        // onFragmentInteraction check it. Names are matched ignoring case, and an unrecognised
        // value opens no screen.
        String fragmentToShow = getIntent().getStringExtra("navigate");
        if (fragmentToShow != null && !fragmentToShow.isEmpty()) {
            if (fragmentToShow.equalsIgnoreCase("SpeedAlertFragment")) {
                setFragment(new SpeedAlertFragment(), "");
            } else if (fragmentToShow.equalsIgnoreCase("CurfewAlertFragment")) {
                setFragment(new CurfewAlertFragment(), "");
            } else if (fragmentToShow.equalsIgnoreCase("BoundaryAlertFragment")) {
                // The "BoundaryAlertFragment" tag is required, because
                // BoundaryAlertGeofenceFragment looks the list up by it to run its create and
                // update tasks.
                setFragment(new BoundaryAlertFragment(), "BoundaryAlertFragment");
            } else if (fragmentToShow.equalsIgnoreCase("ValetAlertFragment")) {
                setFragment(new ValetAlertFragment(), "");
            }
        } else {
            SettingsFragment settingsFragment = new SettingsFragment();
            // An optional "locale" extra is passed on to the settings list as an argument; without
            // it the list gets no arguments.
            String locale = getIntent().getStringExtra("locale");
            if (locale != null) {
                Bundle args = new Bundle();
                args.putString("locale", locale);
                settingsFragment.setArguments(args);
            }
            setFragment(settingsFragment, "");
        }
        // Runs after the first screen is set, so pending command results appear over it.
        validateStatus();
    }

    /**
     * Body: {"preferences":[{"serviceName":..., "notificationTypes":[email, sms, push]}]}.
     */
    private JSONObject prepareJsonNotifPref(String serviceName, boolean pushStatus, boolean emailStatus, boolean smsStatus) throws JSONException {

        // The parameter order (push, email, sms) differs from the array order (email, sms, push);
        // each flag lands in the optIn field of its own entry.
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

        jsonArrayNotif.put(jsonObjectEmail);
        jsonArrayNotif.put(jsonObjectSms);
        jsonArrayNotif.put(jsonObjectPush);

        jsonObjectPref.put("notificationTypes", jsonArrayNotif);
        jsonArrayPref.put(jsonObjectPref);
        jsonObjectMain.put("preferences", jsonArrayPref);
        return jsonObjectMain;
    }

    public void callSaveNotifPrefTask(Fragment fragment, String serviceName, boolean pushStatus, boolean emailStatus, boolean smsStatus) {

        try {
            // The body is kept in a field because the task takes no parameters; execute() then
            // queues the task on AsyncTask's serial executor.
            jsonObjectAlert = prepareJsonNotifPref(serviceName, pushStatus, emailStatus, smsStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SaveNotifPreferencesTask saveNotifPreferencesTask = new SaveNotifPreferencesTask();
        saveNotifPreferencesTask.execute();
    }

    /**
     * Sends the notification channels of one alert service, then goes back from the alert screen.
     */
    public class SaveNotifPreferencesTask extends AsyncTask<Void, APIResponse, APIResponse> {

        public SaveNotifPreferencesTask() {
            // Each task builds a fresh SettingsManager into the activity field, which this task's
            // doInBackground then uses.
            mSettingsManager = new SettingsManager(SettingsActivity.this);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it, whatever the outcome.
            AppUtils.displayProgressDialog(SettingsActivity.this);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // The VIN and account are read from preferences when the request is sent, so they
            // follow the currently stored vehicle.
            String vinId = AppUtils.fetchVINFromPrefs(SettingsActivity.this);
            String nnpAccountId = AppUtils.fetchAccountFromPrefs(SettingsActivity.this);
            return mSettingsManager.updateRemoteNotificationPreferenceRequest(vinId, jsonObjectAlert, nnpAccountId);
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            // The dialog is dismissed first on every outcome, including a null response, which
            // otherwise shows nothing.
            AppUtils.dismissProgressDialog();

            if (!(apiResponse == null)) {
                if (apiResponse.isSuccess()) {
                    // A successful save first shows any pending command results, then leaves the
                    // alert screen through this activity's onBackPressed.
                    validateStatus();
                    // An empty response value still counts as success for navigation; only a short
                    // toast marks it.
                    if (apiResponse.getResponseValue().isEmpty()) {
                        Toast.makeText(SettingsActivity.this, "Failure!!", Toast.LENGTH_SHORT).show();
                    }
                    onBackPressed();

                } else {
                    String errorMessage = apiResponse.getErrorMessage();
                    // A network failure is told apart by comparing the message with the
                    // network_alert_message text; every other failure shows the message as an API
                    // error.
                    if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(SettingsActivity.this, errorMessage);
                    } else {
                        AppUtils.showAPIError(SettingsActivity.this, errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Alert screens open only for model year 2018 or later with telematics and enrollment unset
     * or "Y"; otherwise the widget_expiry message is shown.
     */
    private boolean isRemoteServiceAllowed() {
        // Example: year "2019" with telematics unset and enrollment "y" passes, since case is
        // ignored; year "2017" fails whatever the other values are.
        return preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018
                && (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y"))
                && (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"));
    }

    //***************************ON_FRAGMENT_INTERACTION*********************************//
    @Override
    public void onFragmentInteraction(String tag) {
        // Pending results are shown before any navigation, so they appear on top of the screen
        // that opens.
        validateStatus();
        // Tags are compared with localized strings, so the list must send exactly the text of the
        // same string resources in the current language; an unmatched tag does nothing.
        if (tag.equals(getString(R.string.about_app))) {
            setFragment(new AboutTheAppFragment(), "");
        } else if (tag.equals(getString(R.string.language_input))) {
            setFragment(new LanguageAndInputFragment(), "");
        } else if (tag.equals(getString(R.string.unitsofmeasurement_input))) {
            setFragment(new UnitsOfMeasurementFragment(), "");
        } else if (tag.equals(getString(R.string.timezone_title))) {
            setFragment(new TimeZoneFragment(), "");
        } else if (tag.equals(getString(R.string.environment_change))) {
            setFragment(new ServerFragment(), "");
        } else if (tag.equals(getString(R.string.notifications))) {
            setFragment(new NotificationAlertFragment(), "");
        } else if (tag.equals(getString(R.string.fingerprint))) {
            // The fingerprint row opens the PIN screen with an action and extras naming this
            // activity as the caller; the entered PIN comes back in onActivityResult.
            Intent pinIntent = new Intent(this, PinEntryActivity.class);
            pinIntent.setAction("SettingsActivity");
            pinIntent.putExtra("extras", "SettingsActivity");
            pinIntent.putExtra("showPinSuggestionview", true);
            startActivityForResult(pinIntent, pinEntryPageRequestCode);
        } else if (tag.equals(getString(R.string.speed_alerts_title))) {
            if (isRemoteServiceAllowed()) {
                setFragment(new SpeedAlertFragment(), "");
            } else {
                // A blocked alert screen shows the widget_expiry message instead of opening.
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
        } else if (tag.equals(getString(R.string.curfew_alerts_title))) {
            if (isRemoteServiceAllowed()) {
                setFragment(new CurfewAlertFragment(), "");
            } else {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
        } else if (tag.equals(getString(R.string.boundary_alerts_title))) {
            if (isRemoteServiceAllowed()) {
                // Uses the same tag as the "navigate" path, so the geofence screen can find the
                // list either way.
                setFragment(new BoundaryAlertFragment(), "BoundaryAlertFragment");
            } else {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
        } else if (tag.equals(getString(R.string.valet_alert_title))) {
            if (isRemoteServiceAllowed()) {
                setFragment(new ValetAlertFragment(), "");
            } else {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
        }
    }

    /**
     * The PIN entered after the fingerprint row (request 125, also used by FingerprintHandler for
     * this screen) is kept under "<user name>_PIN_ENTERED", where the fingerprint login reads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pinEntryPageRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // Only an OK result with data is kept; the stored value is the PIN screen's "result"
            // extra.
            preferences.put(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED", data.getStringExtra("result"));
        }
    }

    /**
     * Shows each pending remote-command result once; a key holding "SUCCESS" is then set to
     * "failure".
     */
    private void validateStatus() {

        // Each key holds "SUCCESS" while its message is pending; once the message is shown the key
        // is set to "failure", so later calls skip it. The *_FAILED keys follow the same rule,
        // where "SUCCESS" means a failure message is waiting. A missing key or any other value
        // shows nothing. Several pending results can each open a dialog in one call, in the fixed
        // order below.
        if(preferences.getString("DOORLOCK_STATUS")!=null){
            if(preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
                preferences.put("DOORLOCK_STATUS", "failure");
            }
        }
        if(preferences.getString("DOORUNLOCK_STATUS")!=null){
            if(preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
                preferences.put("DOORUNLOCK_STATUS", "failure");
            }
        }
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

        // Curfew, speed and boundary messages include the alert name stored under the matching
        // *_NAME or *_NAME_FAILED key. Only the status key is reset; the name stays in
        // preferences.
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


        // Speed results follow the curfew pattern, with names read from the SPEED_ name keys.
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

        // Boundary results follow the same pattern, with names read from the BOUNDARY_ name keys.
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


        // Valet results use fixed string resources, with no stored name.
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
    public void onBackPressed() {
        // With one entry left, popping would leave the activity empty, so it finishes instead;
        // with more, the top screen is removed; with none, the default back handling runs.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 1) {
            finish();
        } else if (count > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reapplies the font scale from the current configuration when the activity returns from
        // the stopped state, as the fragments do in onAttach.
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onResume() {
        // Lifecycle data collection starts here before super.onResume and is paused in onPause
        // before super.onPause, so every resume is paired with a pause.
        Config.collectLifecycleData(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }
}
