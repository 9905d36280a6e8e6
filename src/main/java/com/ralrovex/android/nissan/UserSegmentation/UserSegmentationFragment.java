/*
 * Builds the sign-in landing screen inside LoginActivity. It applies the saved language and a bold
 * font, then routes taps to sign-in, account creation, privacy text, terms of use or a demo mode.
 * Sign-in and account creation swap fragments in the host activity. Demo mode writes flags to
 * secure preferences and a static constant, then opens the home screen with a built-in JSON
 * vehicle list. The terms tap shows a progress dialog and starts a task that answers through the
 * AsyncTaskHandler callbacks; these dismiss the dialog and then open a terms screen or handle the
 * error. The lifecycle order matters: onAttach sets mLaunchActivity, onCreateView wires the views,
 * and onResume attaches the sign-in listener to the button those views provide.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.ralrovex.android.nissan.Customviews.CustomButton;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.TermsAndCondition.TermsAndConditionActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.CustomAlertDialog;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the create-account, privacy, terms and demo views, and as the
 * callback target of the terms task started in onClick.
 */
public class UserSegmentationFragment extends Fragment implements View.OnClickListener, AsyncTaskHandler {

    /**
     * The sign-in button gets its listener in onResume, not in onCreateView like the other
     * buttons. It receives the bold font in setFont.
     */
    private CustomButton mLogin;
    private CustomButton mCreateAccount;
    /**
     * Tappable text that starts demo mode. onCreateView underlines it so it reads as a link.
     */
    private TextView mDemoMode;
    private TextView mSegTitle;
    private TextView mVersion;
    /**
     * Secure preference store. It is read for the saved language in onCreateView and written with
     * the demo flags in onClick.
     */
    private SecurePreferences mPrefs;
    private AnalyticsData analyticsData;
    /**
     * Host activity cast to LoginActivity. All navigation, dialogs and font-scale handling go
     * through it, so this fragment only works inside LoginActivity.
     */
    private BaseActivity mLaunchActivity;
    /**
     * Privacy and terms views are wired in onCreateView and handled by onClick.
     */
    private TextView mPrivacyPolicy, mTermsConditions,mSubscriberAgreement;
    /**
     * Header text for the terms screen. onClick sets it to "TOU" just before the terms task
     * starts, and onAsyncTaskSuccess reads it when building the intent, so it must be set before
     * the task runs.
     */
    private String mClicked;


    // Set the Font Of Views
    private void setFont() {
        // Loads the font from the app assets on each call. Only the sign-in and create-account
        // buttons receive it.
        Typeface tf = Typeface.createFromAsset(mLaunchActivity.getAssets(), "fonts/nissanprobold-webfont.ttf");
        mLogin.setTypeface(tf);
        mCreateAccount.setTypeface(tf);
    }

    /**
     * Inflates the layout, binds the views and their listeners, fills the version label and
     * records the analytics screen state. Both casts to LoginActivity throw ClassCastException if
     * the host is a different activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((LoginActivity) getActivity()).initAppBar(false, false, false, false,
                false, false);
        // Assigns mLaunchActivity inside the argument, so the preference store and the field come
        // from the same host activity.
        mPrefs = SecurePreferences.getInstance(mLaunchActivity = (LoginActivity) getActivity());
        analyticsData = new AnalyticsData(getActivity());
        // The saved language decides the locale: "French" in any letter case maps to "fr" and any
        // other non-null value maps to "en". When nothing is saved, the wrap step is skipped
        // entirely.
        String mLang = mPrefs.getString(Utils.LANGUAGE);
        if (mLang != null) {
            MyContextWrapper.wrap(mLaunchActivity, mLang.equalsIgnoreCase("French") ? "fr" : "en");
        }
        /**********Initialization********/
        final View mView = inflater.inflate(
                R.layout.user_segmentation_fragment, container, false);
        mLaunchActivity.initAppBar(false, false, false, false, false, false);
        // The screen title comes from a string resource, so it follows the active locale.
        mLaunchActivity.setTitle(getString(R.string.signin_title));

        mLogin = mView.findViewById(R.id.btnsignin);
        mDemoMode = mView.findViewById(R.id.demoMode);
        mSegTitle = mView.findViewById(R.id.segtitle);
        mVersion = mView.findViewById(R.id.appversion);
        mCreateAccount = mView.findViewById(R.id.btncreateaccount);
        // The create-account, privacy, terms and demo views all share this fragment's onClick,
        // which tells them apart by view id.
        mCreateAccount.setOnClickListener(this);
        mPrivacyPolicy = mView.findViewById(R.id.privacy_policy);
        mTermsConditions = mView.findViewById(R.id.terms_condition);
        mPrivacyPolicy.setOnClickListener(this);
        mTermsConditions.setOnClickListener(this);
        mDemoMode.setOnClickListener(this);
        // The label joins two string resources with one space between them: the word for version,
        // then the app version string.
        mVersion.setText(getString(R.string.version) + " " + getString(R.string.app_version));

        // Records one analytics screen state each time the view is created, using the sign-in
        // screen name and the launch section name.
        analyticsData.startTrackState(getActivity().getResources().getString(R.string.sign_in_small), getActivity().getResources().getString(R.string.launch_section));

        // ORs the underline flag into the existing paint flags, so flags already set on the text
        // are kept.
        mDemoMode.setPaintFlags(mDemoMode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        /*******Set Font to Views******/
        setFont();
        return mView;
    }

    /**
     * Runs before onCreateView, so mLaunchActivity is set before any view code uses it. The host's
     * font scaling is adjusted from the configuration of the attached context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLaunchActivity = (LoginActivity) getActivity();
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        mLaunchActivity.adjustFontScale(config);
    }

    /**
     * Sets the sign-in listener again on every resume. Each new anonymous listener replaces the
     * previous one, so repeated resumes do not stack handlers.
     */
    @Override
    public void onResume(){
        super.onResume();
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the tap. The action path is the sign-in name, a dot, the sign-in name
                // again, a dot and the login name, all from string resources.
                analyticsData.actionTrack(getActivity().getResources().getString(R.string.sign_in_small), getActivity().getResources().getString(R.string.button_sign_in_small), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.sign_in_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.sign_in_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.login_small), getActivity().getResources().getString(R.string.button_tapped));
                // Replaces this fragment with LoginFragment in the host, passing an empty tag.
                mLaunchActivity.setFragment(new LoginFragment(), "");
            }
        });

    }

    /**
     * Handles the terms task result. Only a non-null response whose isSuccess is true is acted on,
     * and the progress dialog is dismissed only on that path. An empty body shows a failure alert;
     * any other body opens the terms screen.
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse response, String Tag) {
        if(response != null){
            if(response.isSuccess()){
                AppUtils.dismissProgressDialog();
                String responseValue = response.getResponseValue();
                // An empty body counts as no content and shows a fixed English alert instead of
                // opening the terms screen.
                if (responseValue.isEmpty()) {
                    AppUtils.showCommonAlert(mLaunchActivity, "Failed to fetch the content");
                } else {
                    try {
                        // Parses the body only as a check. A parse failure is printed, and the raw
                        // string is still passed to the terms screen below.
                        new JSONObject(responseValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The terms screen gets the raw body under "Terms" and the header stored in
                    // mClicked under "Header".
                    Intent intent = new Intent(mLaunchActivity, TermsAndConditionActivity.class);
                    intent.putExtra("Terms",responseValue);
                    intent.putExtra("Header",mClicked);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The off-variant success callback does nothing for this screen.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String Tag) {

    }

    /**
     * Handles a failed task. Checks run in a fixed order: network message, then code 401, then
     * code 2001, then a generic alert. The message is compared first, so a 401 whose message
     * equals the network alert text still shows the network alert.
     */
    @Override
    public void onAsyncTaskFailure(APIResponse response, String Tag) {
        if (!response.isSuccess()) {
            AppUtils.dismissProgressDialog();
            int output = response.getErrorCode();
            String alert = response.getErrorMessage();
            // Matches the network alert string resource ignoring case, so the same text shown in
            // another letter case still counts.
            if (alert.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(mLaunchActivity, alert);
            } else if (output == 401) {
                if(!alert.equalsIgnoreCase("ForceUpdate")){
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mLaunchActivity,"Session Expired", Toast.LENGTH_SHORT).show();
                    mLaunchActivity.navigateToLoginScreen();
                }else {
                    // Passes "Homescreen" as the second argument of the force-update dialog.
                    AppUtils.ForceUpdateDialog(mLaunchActivity,"Homescreen");
                }

            } else if (output == 2001) {
                //Svl Vehicle: Navigate to Homescreen
                Utils.setShouldHideDrawerLayout(true);
                ((TorneVioApplication) mLaunchActivity.getApplicationContext()).setSvlStatus(true);
                mLaunchActivity.navigateToHomeScreen(response.getResponseValue().toString());
            } else {
                // Any other failure code shows the server's error message in a generic API alert.
                AppUtils.showAPIError(mLaunchActivity, alert);
            }
        }
    }


    /**
     * The off-variant failure callback does nothing for this screen.
     */
    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String Tag) {

    }

    /**
     * Dispatches by view id. An id not listed here is ignored. The sign-in button is not handled
     * here because it has its own listener from onResume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.demoMode:
                // Demo mode writes three markers: the first-login preference as the string "true",
                // the demo preference as a boolean, and the static demo flag that other code can
                // read without touching preferences.
                mPrefs.put(Utils.USER_FIRST_LOGIN, "true");
                mPrefs.put(AppConstants.IS_DEMO, true);
                AppConstants.isDemoMode = true;
                // Built-in demo payload. It holds a top-level "vehicles" array of two entries,
                // each with battery records, interior temperature records and a subscription list,
                // plus "displayMessage" and "displayNoTemperatureMessage" fields. Any field the
                // home screen expects must be kept in this text.
                String result = "{\n" +
                        "    \"vehicles\": [{\n" +
                        "                 \"uvi\": \"0N8AT2MV7JW300005\",\n" +
                        "                 \"brands\": \"N\",\n" +
                        "                 \"modelcode\": \"22518\",\n" +
                        "                 \"modelname\": \"ROGUE\",\n" +
                        "                 \"modelyear\": \"2018\",\n" +
                        "                 \"extcolor\": \"WHITE\",\n" +
                        "                 \"nickname\": \"My 2018 LEAF\",\n" +
                        "                 \"batteryRecords\": {\n" +
                        "                 \"operationResult\": \"START\",\n" +
                        "                 \"lastUpdatedDateAndTime\": \"2017-10-12T18:42:48\",\n" +
                        "                 \"batteryStatus\": {\n" +
                        "                 \"batteryChargingStatus\": \"Quick_CHARGING\",\n" +
                        "                 \"batteryCapacity\": 12,\n" +
                        "                 \"batteryRemainingAmount\": 4,\n" +
                        "                 \"soc\": {\n" +
                        "                 \"value\": 45\n" +
                        "                 }\n" +
                        "                 },\n" +
                        "                 \"pluginState\": \"CONNECTED\",\n" +
                        "                 \"cruisingRangeAcOn\": 78858,\n" +
                        "                 \"cruisingRangeAcOff\": 86905,\n" +
                        "                 \"timeRequired\": null,\n" +
                        "                 \"timeRequired200\": null,\n" +
                        "                 \"timeRequired200_6kW\": {\n" +
                        "                 \"hourRequiredToFull\": 4,\n" +
                        "                 \"minutesRequiredToFull\": 0\n" +
                        "                 },\n" +
                        "                 \"notificationDateAndTime\": \"2017-05-05T18:07:58Z\"\n" +
                        "                 },\n" +
                        "                 \"interiorTempRecords\": {\n" +
                        "                 \"operationResult\": \"START\",\n" +
                        "                 \"operationDateAndTime\": \"2017-08-19T21:46:06\",\n" +
                        "                 \"notificationDateAndTime\": \"2017-08-19T21:46:34\",\n" +
                        "                 \"inc_temp\": \"18.33\"\n" +
                        "                 },\n" +
                        "                 \"subcriptionList\": [\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-19V7UTL\",\n" +
                        "                                     \"renewalDate\": \"2018-01-10-06:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-07-10T13:57:41-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C4B1C540-F429-11E6-8300-0050569C36EA\",\n" +
                        "                                     \"productName\": \"NissanConnect Services Premium - Trial\",\n" +
                        "                                     \"productCode\": \"NSNPREMTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Premium\",\n" +
                        "                                     \"productLine\": \"NSNPREM\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"Journey Planner\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     },\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-19V7UTY\",\n" +
                        "                                     \"renewalDate\": \"2018-01-10-06:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-07-10T13:57:41-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C4AFA260-F429-11E6-82FF-0050569C36EA\",\n" +
                        "                                     \"productName\": \"NissanConnect Services Premium Plus - Trial\",\n" +
                        "                                     \"productCode\": \"NSNPREMPLUSTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Premium Plus\",\n" +
                        "                                     \"productLine\": \"NSNPREMPLUS\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"Automatic Collision Notification\",\n" +
                        "                                                  \"Emergency Call\",\n" +
                        "                                                  \"Roadside Assistance\",\n" +
                        "                                                  \"Stolen Vehicle Locator\",\n" +
                        "                                                  \"Parked Car Finder\",\n" +
                        "                                                  \"Alarm Notification\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"Maintenance Alert\",\n" +
                        "                                                  \"Vehicle Health Report\",\n" +
                        "                                                  \"Remote Door Lock\",\n" +
                        "                                                  \"Remote Door Unlock\",\n" +
                        "                                                  \"Remote Engine Start / Stop\",\n" +
                        "                                                  \"Remote Horn & Lights\",\n" +
                        "                                                  \"Boundary Alert\",\n" +
                        "                                                  \"Valet Alert\",\n" +
                        "                                                  \"Curfew Alert\",\n" +
                        "                                                  \"Speed Alert\",\n" +
                        "                                                  \"Arrival Alert\",\n" +
                        "                                                  \"Connected Search\",\n" +
                        "                                                  \"Destination Download\",\n" +
                        "                                                  \"Destination Assistance\",\n" +
                        "                                                  \"Journey Planner\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     },\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-19V7UUB\",\n" +
                        "                                     \"renewalDate\": \"2020-07-10-05:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-07-10T13:57:41-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C4A5DE60-F429-11E6-82FE-0050569C36EA\",\n" +
                        "                                     \"productName\": \"NissanConnect Services Select - Trial\",\n" +
                        "                                     \"productCode\": \"NSNSELECTTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Select\",\n" +
                        "                                     \"productLine\": \"NSNSELECT\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"Maintenance Alert\",\n" +
                        "                                                  \"Vehicle Health Report\",\n" +
                        "                                                  \"Remote Door Lock\",\n" +
                        "                                                  \"Remote Door Unlock\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     }\n" +
                        "                                     ],\n" +
                        "                 \"genType\": null,\n" +
                        "                 \"deviceId\": null,\n" +
                        "                 \"svlStatus\": null,\n" +
                        "                 \"accountId\": null,\n" +
                        "                 \"contactId\": null,\n" +
                        "                 \"subscriberType\": null,\n" +
                        "                 \"subscriptionId\": null,\n" +
                        "                 \"firstName\": null,\n" +
                        "                 \"lastName\": null,\n" +
                        "                 \"rdlRequestId\": null,\n" +
                        "                 \"rdulRequestId\": null,\n" +
                        "                 \"accountStatus\": null,\n" +
                        "                 \"productSpecificationCode\": null,\n" +
                        "                 \"remoteStartReqId\": null,\n" +
                        "                 \"remoteStopReqId\": null\n" +
                        "                 },{\n" +
                        "                 \"uvi\": \"0N4CZ0CP9JC053667\",\n" +
                        "                 \"brands\": \"N\",\n" +
                        "                 \"modelcode\": \"17118\",\n" +
                        "                 \"modelname\": \"LEAF\",\n" +
                        "                 \"modelyear\": \"2017\",\n" +
                        "                 \"extcolor\": \"RED\",\n" +
                        "                 \"nickname\": \"My 2017 LEAF\",\n" +
                        "                 \"batteryRecords\": {\n" +
                        "                 \"operationResult\": \"START\",\n" +
                        "                 \"lastUpdatedDateAndTime\": \"2017-10-12T18:42:48\",\n" +
                        "                 \"batteryStatus\": {\n" +
                        "                 \"batteryChargingStatus\": \"NOT_CHARGING\",\n" +
                        "                 \"batteryCapacity\": 240,\n" +
                        "                 \"batteryRemainingAmount\": 129\n" +
                        "                 },\n" +
                        "                 \"pluginState\": \"NOT_CONNECTED\",\n" +
                        "                 \"cruisingRangeAcOn\": 85296,\n" +

                        "                 \"cruisingRangeAcOff\": 94951,\n" +
                        "                 \"timeRequired\": {\n" +
                        "                 \"hourRequiredToFull\": 20,\n" +
                        "                 \"minutesRequiredToFull\": 30\n" +
                        "                 },\n" +
                        "                 \"timeRequired200\":{\n" +
                        "                 \"hourRequiredToFull\": 7,\n" +
                        "                 \"minutesRequiredToFull\": 0\n" +
                        "                 },\n" +
                        "                 \"timeRequired200_6kW\": {\n" +
                        "                 \"hourRequiredToFull\": 3,\n" +
                        "                 \"minutesRequiredToFull\": 0\n" +
                        "                 },\n" +
                        "                 \"notificationDateAndTime\": \"2017-08-22T19:22:39\"\n" +
                        "                 },\n" +
                        "                 \"interiorTempRecords\": null,\n" +
                        "                 \"subcriptionList\": [\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-1A05DXI\",\n" +
                        "                                     \"renewalDate\": \"2018-02-03-06:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-08-03T15:10:29-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C81F3500-61B6-11E7-822D-0050569C2F81\",\n" +
                        "                                     \"productName\": \"NissanConnect Services LEAF Premium - Trial\",\n" +
                        "                                     \"productCode\": \"NSNLFPREMTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Premium\",\n" +
                        "                                     \"productLine\": \"NSNPREM\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"Automatic Collision Notification\",\n" +
                        "                                                  \"Emergency Call\",\n" +
                        "                                                  \"Roadside Assistance\",\n" +
                        "                                                  \"Stolen Vehicle Locator\",\n" +
                        "                                                  \"Parked Car Finder\",\n" +
                        "                                                  \"Alarm Notification\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"Maintenance Alert\",\n" +
                        "                                                  \"Vehicle Health Report\",\n" +
                        "                                                  \"Remote Door Lock\",\n" +
                        "                                                  \"Remote Door Unlock\",\n" +
                        "                                                  \"Remote Horn & Lights\",\n" +
                        "                                                  \"Boundary Alert\",\n" +
                        "                                                  \"Valet Alert\",\n" +
                        "                                                  \"Curfew Alert\",\n" +
                        "                                                  \"Speed Alert\",\n" +
                        "                                                  \"Arrival Alert\",\n" +
                        "                                                  \"Google Send to Car\",\n" +
                        "                                                  \"Scheduled Maintenance Notification\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     },\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-1A05DXV\",\n" +
                        "                                     \"renewalDate\": \"2020-08-03-05:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-08-03T15:10:29-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C85C6510-61B6-11E7-823A-0050569C2F81\",\n" +
                        "                                     \"productName\": \"NissanConnect Services LEAF Select - Trial\",\n" +
                        "                                     \"productCode\": \"NSNLFSELECTTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Select\",\n" +
                        "                                     \"productLine\": \"NSNSELECT\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"Maintenance Alert\",\n" +
                        "                                                  \"Vehicle Health Report\",\n" +
                        "                                                  \"Remote Door Lock\",\n" +
                        "                                                  \"Remote Door Unlock\",\n" +
                        "                                                  \"Scheduled Maintenance Notification\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     }\n" +
                        "                                     ],\n" +
                        "                 \"genType\": null,\n" +
                        "                 \"deviceId\": null,\n" +
                        "                 \"svlStatus\": null,\n" +
                        "                 \"accountId\": null,\n" +
                        "                 \"contactId\": null,\n" +
                        "                 \"subscriberType\": null,\n" +
                        "                 \"subscriptionId\": null,\n" +
                        "                 \"firstName\": null,\n" +
                        "                 \"lastName\": null,\n" +
                        "                 \"rdlRequestId\": null,\n" +
                        "                 \"rdulRequestId\": null,\n" +
                        "                 \"accountStatus\": null,\n" +
                        "                 \"productSpecificationCode\": null,\n" +
                        "                 \"remoteStartReqId\": null,\n" +
                        "                 \"remoteStopReqId\": null\n" +
                        "                 }\n" +
                        "                 ],\n" +
                        "    \"displayMessage\": null,\n" +
                        "    \"displayNoTemperatureMessage\": \"InteriorTemperature Records are  not available for the VIN\"\n" +
                        "}\n";



                // Opens the home screen with the demo payload under the "Login" extra. This
                // fragment stays in the back stack of its host activity.
                Intent intent =
                        new Intent(mLaunchActivity, HomeScreenActivity.class);
                intent.putExtra("Login", result);
                startActivity(intent);
                break;
            // Logs the create-account tap with a path ending in the personal-info name, then shows
            // the second part of the account creation flow in the host activity.
            case R.id.btncreateaccount:
                analyticsData.actionTrack(getActivity().getResources().getString(R.string.sign_in_small), getActivity().getResources().getString(R.string.button_account_create), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.sign_in_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.sign_in_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.create_personal_info), getActivity().getResources().getString(R.string.button_tapped));
                ((LoginActivity) getActivity()).setFragment(new CreateAccountFragmentPart2(), "");
                break;
            case R.id.privacy_policy:
                new CustomAlertDialog();
                // The dialog is built from three string resources (text before the link, the
                // privacy link, text after the link) plus the app name, and is shown at once. No
                // network call is made.
                CustomAlertDialog.create(mLaunchActivity, getString(R.string.pre_privacy_policy),
                        getString(R.string.link_privacy_policy), getString(R.string.post_privacy_policy),getResources().getString(R.string.app_name)).show();

                break;
            // Terms of use: the header is stored before the task starts, so the success callback
            // can read it.
            case R.id.terms_condition:
                mClicked = "TOU";
                // The analytics entry reuses the sign-in button label, with a path ending in the
                // terms name.
                analyticsData.actionTrack(getActivity().getResources().getString(R.string.sign_in_small), getActivity().getResources().getString(R.string.button_sign_in_small), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.sign_in_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.sign_in_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.terms_condition), getActivity().getResources().getString(R.string.button_tapped));
                // Shows the progress dialog before the task starts. Only the onAsyncTaskSuccess
                // path for a successful response and the onAsyncTaskFailure path for an
                // unsuccessful one dismiss it.
                AppUtils.displayProgressDialog(mLaunchActivity);
                // Starts the terms request with tag "TC". The shared context from
                // ConnectionManager is used, and this fragment is passed as the callback handler.
                new TermsConditionsTask(UserSegmentationFragment.this, ConnectionManager.mContext,"TC").execute();
                break;

        }
    }



}
