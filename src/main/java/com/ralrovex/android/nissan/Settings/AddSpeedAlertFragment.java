/*
 * Lets the user enter a speed limit and an on/off state for one speed alert, then saves it to the
 * server. onCreateView reads the VIN, account, unit and country from secure preferences and picks
 * the unit label. When an alert JSON is passed in the arguments, it also fills the fields from it.
 * The Save button in the activity's app bar calls onClick, which checks the number and, outside
 * demo mode and when online, builds the request with prepareSpeedAlertJSON and runs
 * SaveSpeedAlertTask. The task's result handling needs mSettingsActivity, which onDestroyView
 * clears, so a result that arrives after the screen has closed is dropped.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DemoProgressDilalog;
import com.ralrovex.android.nissan.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a speed alert, or edits the one passed as JSON under "speed_alert_selected". The speed is
 * entered in the stored distance unit and sent as MPH or KPH.
 */
public class AddSpeedAlertFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in onAttach and onCreateView and cleared in onDestroyView; the task
     * callbacks check it for null before using it.
     */
    private BaseActivity mSettingsActivity;
    private SettingsManager mSettingsManager;
    private SecurePreferences securePreferences;
    private EditText mSpeedValue;
    private TextView mSpeedUnit, mDoneButton;
    private SwitchCompat mStatusSwitch;
    /**
     * The parsed alert being edited; null means a new alert. It makes SaveSpeedAlertTask update
     * rather than add, and makes prepareSpeedAlertJSON patch a copy rather than build a fresh
     * body.
     */
    private JSONObject selectedAlert;
    public String userVin, accountId;
    public String distanceUnit;
    public String country;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSettingsActivity = (BaseActivity) getActivity();
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_speed_alert_fragment, container, false);
        mSettingsActivity = (BaseActivity) getActivity();
        mSettingsActivity.initAppBar(true, false, false, true, false, false);
        mSettingsActivity.setTitle(getString(R.string.speed_alerts));

        securePreferences = SecurePreferences.getInstance(getContext());
        userVin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        distanceUnit = securePreferences.getString(Utils.DISTANCE_UNIT);
        country = securePreferences.getString(Utils.COUNTRY);
        // With no stored unit, miles are the default; kilometres apply only when the country is
        // Canada and Utils.isSettingsChanged is false.
        if (distanceUnit == null) {
            distanceUnit = Utils.MILES_UNIT;
            if (country.equalsIgnoreCase("Canada") && !Utils.isSettingsChanged) {
                distanceUnit = Utils.KILOMETER_UNIT;
            }
        }
        mSettingsManager = new SettingsManager(mSettingsActivity);

        // The Save button lives in the activity's app bar, not in this layout, so it is looked up
        // on the activity and this fragment takes over its click listener.
        mDoneButton = (TextView) mSettingsActivity.findViewById(R.id.done);
        mDoneButton.setText(getString(R.string.save));
        mDoneButton.setOnClickListener(this);

        mSpeedValue = (EditText) rootView.findViewById(R.id.speed_alert_value);
        mSpeedUnit = (TextView) rootView.findViewById(R.id.speed_alert_unit);
        mStatusSwitch = (SwitchCompat) rootView.findViewById(R.id.speed_alert_enable_switch);
        mSpeedUnit.setText(getSpeedType());
        // New alerts start enabled; for an edited alert the switch may be turned off below from
        // its first schedule.
        mStatusSwitch.setChecked(true);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("speed_alert_selected") != null) {
            try {
                selectedAlert = new JSONObject(bundle.getString("speed_alert_selected"));
                JSONObject speedThreshold = selectedAlert.optJSONObject("speedThreshold");
                if (speedThreshold != null) {
                    // The value shown is the threshold converted into this screen's unit, which
                    // may differ from the stored number.
                    mSpeedValue.setText(String.valueOf(displayedSpeed(speedThreshold)));
                }
                JSONArray schedules = selectedAlert.optJSONArray("schedules");
                // Only the first schedule is read; with no schedules the switch stays on.
                if (schedules != null && schedules.optJSONObject(0) != null) {
                    mStatusSwitch.setChecked(schedules.optJSONObject(0).optBoolean("enable"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    private String getSpeedType() {
        // Any unit other than the kilometre constant, compared ignoring case, gives "MPH".
        return distanceUnit.equalsIgnoreCase(Utils.KILOMETER_UNIT) ? "KPH" : "MPH";
    }

    /**
     * A stored threshold in the other unit is converted the way SpeedAlertAdapter shows it.
     */
    private int displayedSpeed(JSONObject speedThreshold) {
        int value = speedThreshold.optInt("value");
        String type = speedThreshold.optString("type");
        // Example: 40 stored as MPH and shown in KPH gives round(64.4) = 64; 100 stored as KPH and
        // shown in MPH gives round(62.0) = 62. When the units match, the stored value is returned
        // unchanged.
        if (type.equalsIgnoreCase("MPH") && getSpeedType().equals("KPH")) {
            return (int) Math.round(value * 1.61);
        } else if (type.equalsIgnoreCase("KPH") && getSpeedType().equals("MPH")) {
            return (int) Math.round(value * 0.62);
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                // Empty, non-numeric, zero, negative or too-large input all end with a speed of 0
                // or less and only show the prompt; for example "abc" fails to parse and becomes
                // 0.
                String speedText = mSpeedValue.getText().toString().trim();
                int speed = 0;
                if (speedText.length() > 0) {
                    try {
                        speed = Integer.parseInt(speedText);
                    } catch (NumberFormatException e) {
                        speed = 0;
                    }
                }
                if (speed <= 0) {
                    AppUtils.showCommonAlert(mSettingsActivity, "Please enter a speed");
                } else if (AppConstants.isDemoMode) {
                    DemoProgressDilalog.showProgressForDemo(mSettingsActivity, "Saving Changes...");
                } else if (!AppUtils.isOnline(mSettingsActivity)) {
                    AppUtils.showAPIError(mSettingsActivity, getString(R.string.no_network_connection));
                } else {
                    try {
                        // The thread-pool executor lets this task run alongside other AsyncTasks
                        // instead of waiting in the serial queue.
                        new SaveSpeedAlertTask(prepareSpeedAlertJSON(speed)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * An edit sends the selected alert with the new threshold and switch state; a new alert gets
     * one schedule named after its limit, e.g. "Speed Limit 25 MPH", starting now.
     */
    private JSONObject prepareSpeedAlertJSON(int speed) throws JSONException {
        // The threshold always carries the typed value and this screen's unit label, so an alert
        // stored in KPH and edited on a miles screen is sent back as MPH.
        JSONObject speedThreshold = new JSONObject();
        speedThreshold.put("value", speed);
        speedThreshold.put("type", getSpeedType());
        String name = "Speed Limit " + speed + " " + getSpeedType();

        if (selectedAlert != null) {
            // Parsing the string form gives a separate copy, so the edits below leave
            // selectedAlert as it was loaded.
            JSONObject body = new JSONObject(selectedAlert.toString());
            body.put("speedThreshold", speedThreshold);
            JSONArray schedules = body.optJSONArray("schedules");
            if (schedules != null && schedules.optJSONObject(0) != null) {
                JSONObject schedule = schedules.optJSONObject(0);
                schedule.put("name", name);
                schedule.put("enable", mStatusSwitch.isChecked());
                // optJSONObject returns null both when "rrules" is absent and when it holds a
                // non-object such as JSON null, so only an object value stays in the request.
                if (schedule.optJSONObject("rrules") == null) {
                    schedule.remove("rrules");
                }
            }
            return body;
        }

        // The current time is formatted in GMT with a literal 'Z' suffix and used as the new
        // schedule's start.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        JSONObject schedule = new JSONObject();
        schedule.put("name", name);
        schedule.put("enable", mStatusSwitch.isChecked());
        schedule.put("startDateTime", format.format(new Date()));
        JSONArray schedules = new JSONArray();
        schedules.put(schedule);

        JSONObject body = new JSONObject();
        body.put("serviceType", "SPEED_ALERT");
        body.put("ignitionCycleReport", false);
        body.put("speedThreshold", speedThreshold);
        body.put("schedules", schedules);
        return body;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a task finishing after the view is gone sees null and returns early.
        mSettingsActivity = null;
    }

    /**
     * Adds the alert, or updates the selected one under its serviceRequestId.
     */
    public class SaveSpeedAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * Built on the main thread before execute and only read in doInBackground.
         */
        public JSONObject requestBody;

        public SaveSpeedAlertTask(JSONObject requestBody) {
            this.requestBody = requestBody;
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mSettingsActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Reads the fragment's fields from the background thread; all of them are set in
            // onCreateView before the Save button can start a task.
            if (selectedAlert != null) {
                return mSettingsManager.updateSpeedAlert(requestBody, selectedAlert.optString("serviceRequestId"), accountId, userVin);
            }
            return mSettingsManager.addNewSpeedAlert(requestBody, accountId, userVin);
        }

        @Override
        public void onPostExecute(final APIResponse response) {
            // A result that arrives after the view is destroyed or the fragment is detached is
            // dropped without touching the UI.
            if (mSettingsActivity == null || !isAdded())
                return;

            AppUtils.dismissProgressDialog();
            if (response != null && response.isSuccess()) {
                AppUtils.showAlertWithListner(mSettingsActivity, mSettingsActivity.getResources().getString(R.string.processing),
                        mSettingsActivity.getResources().getString(R.string.alert_update_message))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (mSettingsActivity != null) {
                                    mSettingsActivity.onBackPressed();
                                }
                            }
                        });
            } else if (response != null) {
                int errorCode = response.getErrorCode();
                String errorMessage = response.getErrorMessage();
                // A network failure is recognised by comparing the message text with the
                // network_alert_message string, and this check runs before any error code is
                // looked at.
                if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                } else if (errorCode == 401) {
                    // A 401 whose message is "ForceUpdate" opens the update dialog; any other 401
                    // sets the first-login flag, shows a toast and returns to the login screen.
                    if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mSettingsActivity.navigateToLoginScreen();
                    }
                } else if (errorCode == 928) {
                    mSettingsActivity.new LogoutTask().execute();
                } else if (errorCode == 2001) {
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mSettingsActivity.getApplicationContext()).setSvlStatus(true);
                    // Code 2001 sets the drawer-hiding flag and the application's status flag,
                    // then goes home with the response value.
                    mSettingsActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else {
                    // Any other error code shows the server's message.
                    AppUtils.showAPIError(mSettingsActivity, errorMessage);
                }
            }
        }
    }
}
