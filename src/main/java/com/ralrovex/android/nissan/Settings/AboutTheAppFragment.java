package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.TermsConditionsTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.TermsAndCondition.TermsAndConditionActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.CustomAlertDialog;
import com.ralrovex.android.nissan.Utils;

import java.util.Calendar;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutTheAppFragment extends Fragment implements View.OnClickListener, AsyncTaskHandler {

    /**
     * Set in onCreateView from the host activity, and then used as the context for dialogs, the
     * intent, and navigation calls such as login, home and logout.
     */
    private BaseActivity mAboutApp;
    private TextView mTermsConditions, privacyPolicyTv, aboutTitle, copyright;
    /**
     * Assigned in onAttach and used only there to apply the host's font scale.
     */
    private SettingsActivity mSettingsActivity;
    private AnalyticsData analytics;
    private SecurePreferences preferences;
    /**
     * Set to "TOU" just before the terms task starts, and later sent as the "Header" extra to the
     * activity that shows the terms.
     */
    private String mClicked;


    public AboutTheAppFragment() {

    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than SettingsActivity.
        mSettingsActivity = (SettingsActivity) getActivity();
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View aboutTheAppView = inflater.inflate(R.layout.about_the_app_fragment, container,
                false);
        mAboutApp = (SettingsActivity) getActivity();
        preferences = SecurePreferences.getInstance(getContext());
        analytics = new AnalyticsData(getActivity());
        mAboutApp.initAppBar(true, false, false, false, false, false, true);
        mAboutApp.setTitle(getString(R.string.about_app_header));

        mTermsConditions = aboutTheAppView.findViewById(R.id.termsandcondition);
        privacyPolicyTv = aboutTheAppView.findViewById(R.id.tagline);
        aboutTitle = aboutTheAppView.findViewById(R.id.about_title);
        copyright = aboutTheAppView.findViewById(R.id.copyright);
        privacyPolicyTv.setOnClickListener(this);
        mTermsConditions.setOnClickListener(this);

        // Records an analytics state for this screen using three localized strings: this screen,
        // the settings section and the global navigation.
        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.about_app_small), getActivity().getResources().getString(R.string.settings_small),
                getActivity().getResources().getString(R.string.global_nav));

        TextView startingStateTextView = aboutTheAppView.findViewById(R.id.version);
        // The label is read from the freshly inflated layout every time, so the "V" is added only
        // once per view; for example "3.2" becomes "V3.2".
        String Version = startingStateTextView.getText().toString();
        Version = "V" + Version;
        startingStateTextView.setText(Version);

        String headerTitle = mAboutApp.getResources().getString(R.string.app_header_title);
        SpannableString spanString = new SpannableString(headerTitle);
        // Both spans cover only the character at index 13, the fourteenth character, raising it
        // and drawing it at 60% size; the header string must be at least 14 characters long or
        // setSpan throws IndexOutOfBoundsException.
        spanString.setSpan(new SuperscriptSpan(), 13, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(new RelativeSizeSpan(0.6f), 13, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        aboutTitle.setText(spanString);
        // The year comes from the device clock; onResume repeats this so the line changes if the
        // screen comes back after a new year begins.
        int yr = Calendar.getInstance().get(Calendar.YEAR);
        copyright.setText(getString(R.string.copyright) + " " + yr + " Example Auto Group, all rights reserved.");
        return aboutTheAppView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tagline:
                new CustomAlertDialog();
                // create is called statically with the text before the link, the link, the text
                // after it, and the app name as the title; show then displays the dialog.
                CustomAlertDialog.create(mAboutApp, getString(R.string.pre_privacy_policy), getString(R.string.link_privacy_policy), getString(R.string.post_privacy_policy), getResources().getString(R.string.app_name)).show();
                break;

            case R.id.termsandcondition:

                mClicked = "TOU";
                // The progress dialog stays up until one of the callbacks dismisses it.
                AppUtils.displayProgressDialog(mAboutApp);
                // The fragment passes itself as the handler, so the task's result arrives in
                // onAsyncTaskSuccess or onAsyncTaskFailure with the "TC" request name.
                TermsConditionsTask termsConditionsTask = new TermsConditionsTask(this, ConnectionManager.mContext, "TC");
                // With THREAD_POOL_EXECUTOR this task can run in parallel with other AsyncTasks,
                // not in the default serial queue behind them.
                termsConditionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                break;
        }

    }

    /**
     * Acts only on a non-null response whose isSuccess is true; any other response returns here
     * with no action.
     */
    public void onAsyncTaskSuccess(APIResponse apiResponse, String apiName) {
        if (apiResponse != null)
            if (apiResponse.isSuccess()) {
                AppUtils.dismissProgressDialog();
                // Pending vehicle-command alerts are shown before the terms content is handled, so
                // they appear even when the content fetch fails.
                validateStatus();
                String responseVal = apiResponse.getResponseValue();
                if (responseVal.isEmpty()) {
                    AppUtils.showCommonAlert(mAboutApp, "Failed to fetch the content");
                } else {
                    try {
                        // The parsed object is discarded and a JSONException is only printed, so
                        // the raw text is passed on whether or not it parses as JSON.
                        new JSONObject(responseVal);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw response goes in the "Terms" extra and the label chosen on click
                    // goes in "Header".
                    Intent i = new Intent(mAboutApp, TermsAndConditionActivity.class);
                    i.putExtra("Terms", responseVal);
                    i.putExtra("Header", mClicked);
                    startActivity(i);
                }
            }
    }

    public void onAsyncTaskSuccessOff(APIResponse apiResponse, String toggleApi) {

    }

    public void onAsyncTaskFailure(APIResponse apiResponse, String apiName) {
        // Runs only for a response whose isSuccess is false; it dismisses the dialog and shows any
        // pending vehicle alerts before it handles the error.
        if (!apiResponse.isSuccess()) {
            AppUtils.dismissProgressDialog();
            validateStatus();

            int errorCode = apiResponse.getErrorCode();
            String msg = apiResponse.getErrorMessage();

            // The message is compared, ignoring case, before any error code is checked, so a
            // network-message failure gets the network alert whatever its code.
            if (msg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(mAboutApp, msg);
            } else if (errorCode == 401) {
                // A 401 whose message is "ForceUpdate" opens the update dialog; any other 401
                // counts as an expired session, so it sets the first-login flag, shows a toast and
                // goes to login.
                if (msg.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mAboutApp, "Homescreen");
                } else {
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mAboutApp, "Session Expired", Toast.LENGTH_SHORT).show();
                    mAboutApp.navigateToLoginScreen();
                }
            } else if (errorCode == 928) {
                // LogoutTask is an inner class of BaseActivity, so it has to be created through
                // the host instance.
                final BaseActivity.LogoutTask logoutTask = mAboutApp.new LogoutTask();
                logoutTask.execute();
            } else if (errorCode == 2001) {
                // Code 2001 sets the drawer-hiding flag and the application's svl status, then
                // goes home passing the response value.
                Utils.setShouldHideDrawerLayout(true);
                ((TorneVioApplication) mAboutApp.getApplicationContext()).setSvlStatus(true);
                mAboutApp.navigateToHomeScreen(apiResponse.getResponseValue().toString());
            } else {
                // Any message and code not matched above falls through to the generic API error
                // dialog.
                AppUtils.showAPIError(mAboutApp, msg);
            }

        }
    }

    public void onAsyncTaskFailureOff(APIResponse apiResponse, String toggleApi) {

    }

    /**
     * For each key in a fixed order (door lock and unlock, lights, horn, climate on and off,
     * charging, curfew, speed, boundary, valet), a stored value of "SUCCESS" in any case means a
     * message is pending; this holds for the _FAILED keys too, where "SUCCESS" marks a pending
     * failure message. Each pending key shows one alert and is then overwritten with "failure", so
     * it shows only once. Null keys and any other value are skipped, and one call can show several
     * alerts in a row.
     */
    private void validateStatus() {

        // The null check comes first so that equalsIgnoreCase is never called on a missing value.
        if (preferences.getString("DOORLOCK_STATUS") != null) {
            if (preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.door_lock_success));
                // Overwriting the value with "failure" consumes it; the next call skips this key
                // until some other code stores "SUCCESS" again.
                preferences.put("DOORLOCK_STATUS", "failure");
            }
        }
        if (preferences.getString("DOORUNLOCK_STATUS") != null) {
            if (preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.door_unlock_success));
                preferences.put("DOORUNLOCK_STATUS", "failure");
            }
        }
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null) {
            if (preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.door_lock_failure));
                preferences.put("DOORLOCK_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null) {
            if (preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.door_unlock_failure));
                preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("LIGHTS_STATUS") != null) {
            if (preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.light_success));
                preferences.put("LIGHTS_STATUS", "failure");
            }
        }
        if (preferences.getString("LIGHTS_STATUS_FAILED") != null) {
            if (preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.light_failure));
                preferences.put("LIGHTS_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("HORNLIGHTS_STATUS") != null) {
            if (preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.horn_success));
                preferences.put("HORNLIGHTS_STATUS", "failure");
            }
        }
        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null) {
            if (preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.horn_failure));
                preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("CLIMATEON_STATUS") != null) {
            if (preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.climate_on_success));
                preferences.put("CLIMATEON_STATUS", "failure");
            }
        }
        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null) {
            if (preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.climate_on_failure));
                preferences.put("CLIMATEON_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("CLIMATEOFF_STATUS") != null) {
            if (preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.climate_off_success));
                preferences.put("CLIMATEOFF_STATUS", "failure");
            }
        }
        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null) {
            if (preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.climate_off_failure));
                preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("CHARGING_STATUS") != null) {
            if (preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.charging_success));
                preferences.put("CHARGING_STATUS", "failure");
            }
        }
        if (preferences.getString("CHARGING_STATUS_FAILED") != null) {
            if (preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.charging_failure));
                preferences.put("CHARGING_STATUS_FAILED", "failure");
            }
        }
        // Curfew, speed and boundary messages are built inline from a matching name key; if that
        // key is missing, Java string concatenation inserts the word "null" in the text.
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null) {
            if (preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
                preferences.put("CURFEW_ENABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS") != null) {
            if (preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
                preferences.put("CURFEW_DISABLE_STATUS", "failure");
            }
        }
        // The failure messages read their own name keys with the _FAILED suffix, not the names
        // used by the success messages.
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null) {
            if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
                preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null) {
            if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
                preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
            }
        }
        // Same pattern as curfew: the alert name comes from SPEED_ENABLE_NAME, and the status key
        // is reset after the alert is shown.
        if (preferences.getString("SPEED_ENABLE_STATUS") != null) {
            if (preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
                preferences.put("SPEED_ENABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("SPEED_DISABLE_STATUS") != null) {
            if (preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
                preferences.put("SPEED_DISABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null) {
            if (preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
                preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null) {
            if (preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
                preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
            }
        }
        // Same pattern again, with boundary name keys inserted into the message.
        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null) {
            if (preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
                preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null) {
            if (preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
                preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null) {
            if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
                preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null) {
            if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
                preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
            }
        }
        // The valet messages come from string resources, so no name key is read.
        if (preferences.getString("VALET_ENABLE_STATUS") != null) {
            if (preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.valet_enable_success));
                preferences.put("VALET_ENABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("VALET_DISABLE_STATUS") != null) {
            if (preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.valet_disable_success));
                preferences.put("VALET_DISABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null) {
            if (preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.valet_enable_failure));
                preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null) {
            if (preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mAboutApp, getString(R.string.valet_disable_failure));
                preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int yr = Calendar.getInstance().get(Calendar.YEAR);
        copyright.setText(getString(R.string.copyright) + " " + yr + " Example Auto Group, all rights reserved.");
    }
}
