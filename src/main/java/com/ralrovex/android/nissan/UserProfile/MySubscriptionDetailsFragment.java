/*
 * Loads the subscriptions for the stored VIN and shows them in a list, either from an embedded
 * JSON sample in demo mode or from a background request through ProfileManager. onCreateView
 * builds the screen in a fixed order: it reads preferences, styles the subheader with a coloured,
 * clickable range that opens a country-specific web portal, and superscripts part of the title. It
 * then starts loading and finally shows any pending remote-command alerts. The background task
 * parses a successful response with Gson into Subscription objects for populateMyInfo, or routes
 * failure codes to login, logout, update or home-screen handling in the host ProfileActivity.
 * Remote-command outcomes are one-shot flags in SecurePreferences: validateStatus shows an alert
 * for each flag set to SUCCESS, then overwrites it so that alert is not repeated.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.SubscriptionAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.Subscription;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;

/**
 * Shows the user's subscriptions together with a subheader link to the owners portal. Pending
 * remote-command results stored in preferences are shown as alerts when the view is created and
 * again when the request finishes, if the screen is still shown.
 */
public class MySubscriptionDetailsFragment extends Fragment {

    private Subscription mySubscription;
    private TextView mSubscriptionend;
    private ProfileManager mProfileManager;
    /**
     * Host activity captured in onAttach; every navigation, dialog and adapter call in this class
     * goes through it.
     */
    private ProfileActivity mProfileActivity;
    /**
     * Recreated on each populateMyInfo call, so the list always shows only the most recent result.
     */
    private SubscriptionAdapter subscriptionAdapter;
    /**
     * Assigned in onCreateView before prepareStringStyle, the click handler, the background task
     * or validateStatus read it, so those must not run earlier.
     */
    private SecurePreferences preferences;
    private String VIN;
    /**
     * Written on the background thread in doInBackground; onPostExecute uses the value passed to
     * it rather than this field.
     */
    private APIResponse mGetUserSubResponse;
    private Gson gson;
    private ListView mSubscriptionList;
    private View view;
    /**
     * Shared by the three subheader branches in onCreateView; only the branch that matches the
     * country and language assigns it.
     */
    private SpannableString spannableString;
    private String subheaderString;
    private TextView subheader,subtitle;
    //Analytics
    public AnalyticsData analytics=new AnalyticsData(getActivity());


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast requires the host to be a ProfileActivity; any other host throws
        // ClassCastException when the fragment attaches.
        mProfileActivity = (ProfileActivity)context;
        // Font scaling is applied at attach time, before onCreateView inflates any views.
        mProfileActivity.adjustFontScale( context.getResources().getConfiguration());

    }

    /**
     * Everything that needs views or preferences is set up here, and the subscription load starts
     * here, so it runs again each time the view is recreated.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        //Inflating the view when the fragment is created
        view = inflater.inflate(R.layout.subscriptiondetails, container, false);
        //Retrieving the view
        mSubscriptionList = (ListView) view.findViewById(R.id.subscription_list);
        ((ProfileActivity) getActivity()).initAppBar(true, false, false, false, false, false,true);
        ((ProfileActivity) getActivity()).setTitle(getString(R.string.subscription_details));
        // Must precede prepareStringStyle at the subtitle step, which reads this field without a
        // null check.
        preferences = SecurePreferences.getInstance(getContext());
        // Read once here; the background task reads the VIN from preferences again when it runs.
        VIN= preferences.getString(Utils.USER_VIN);
        subheader=(TextView)view.findViewById(R.id.subheader);

        //Clickable part of the sub header opens the owners portal for the user's country
        ClickableSpan clickableSpan = new ClickableSpan() {
            // The country is read at tap time, not at setup, so a country change after the view
            // was built still picks the matching portal.
            @Override
            public void onClick( View textView ) {
                // Any country other than a case-insensitive match for Canada, including an
                // unrecognised one, falls through to the second portal.
                if (preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada")) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://ca.vehicle-portal.example"));
                    // Started from the activity rather than the fragment, so the browser opens
                    // even though the span holds no fragment context of its own.
                    mProfileActivity.startActivity(intent);
                    // Both branches send the same analytics event; the fourth argument joins three
                    // resource strings with the dot resource between each pair, and only the
                    // opened address differs between branches.
                    analytics.actionTrack(getActivity().getResources().getString(R.string.subscriptionsmall), getActivity().getResources().getString(R.string.button_subscription_owners),
                            getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.subscriptionsmall) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.owners_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.owners_portal), getActivity().getResources().getString(R.string.button_tapped));

                } else {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://us.vehicle-portal.example"));
                    mProfileActivity.startActivity(intent);
                    analytics.actionTrack(getActivity().getResources().getString(R.string.subscriptionsmall), getActivity().getResources().getString(R.string.button_subscription_owners),
                            getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.subscriptionsmall) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.owners_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.owners_portal), getActivity().getResources().getString(R.string.button_tapped));

                }
            }
        };

        // This lookup drives the subheader layout, while the click handler uses the field lookup
        // made above.
        SecurePreferences preference = SecurePreferences.getInstance(getContext());

        // Canada selects a string resource and a language-specific offset; other countries keep
        // the text from the layout. Canadian users with a language other than English or French
        // get the layout text with no link at all.
        if (preference.getString(Utils.COUNTRY).equalsIgnoreCase("Canada")) {
            if (preference.getString(Utils.LANGUAGE).equalsIgnoreCase("English")) {
                subheaderString = getString(R.string.subscription_subhead_canada);
                spannableString = new SpannableString(subheaderString);
                // The link covers from length-11 up to but not including the last character. For a
                // 60-character string that is indices 49 to 58, and strings shorter than 11
                // characters make setSpan throw IndexOutOfBoundsException.
                spannableString.setSpan(clickableSpan, subheaderString.length()-14+3, subheaderString.length()-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Uses the same range as the clickable span, so the coloured text matches exactly
                // what responds to taps.
                spannableString
                        .setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length()-14+3, subheaderString.length()-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                subheader.setText(spannableString);
                // Without LinkMovementMethod the TextView never passes taps to the ClickableSpan,
                // so the link would be coloured but inert.
                subheader.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (preference.getString(Utils.LANGUAGE).equalsIgnoreCase("French")) {
                // French reads the same resource as English; only the start offset differs.
                subheaderString = getString(R.string.subscription_subhead_canada);

                spannableString = new SpannableString(subheaderString);
                // Starts one character earlier than English, at length-12. For a 60-character
                // string the span covers indices 48 to 58, still leaving the final character
                // unstyled.
                spannableString.setSpan(clickableSpan, subheaderString.length()-14+2, subheaderString.length()-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString
                        .setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length()-14+2, subheaderString.length()-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                subheader.setText(spannableString);
                subheader.setMovementMethod(LinkMovementMethod.getInstance());

            }
        } else {
            // Uses whatever text the layout already holds for the subheader, so the span offsets
            // depend on that layout string.
            subheaderString = subheader.getText().toString();
            spannableString = new SpannableString(subheaderString);
            // Starts at length-14, so for a 60-character string the link covers indices 46 to 58,
            // and the string needs at least 14 characters.
            spannableString.setSpan(clickableSpan, subheaderString.length() - 14, subheaderString.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString
                    .setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length() - 14,
                            subheaderString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            subheader.setText(spannableString);
            subheader.setMovementMethod(LinkMovementMethod.getInstance());
        }

        subtitle=(TextView)view.findViewById(R.id.subscription_title);
        // prepareStringStyle indexes into the title resource with fixed positions, so changing
        // that string's wording can shift or break the superscript.
        subtitle.setText(prepareStringStyle(getString(R.string.subscription_headerTxt)));

        //Manager call to retrieve the subscription details
        mProfileManager = new ProfileManager(mProfileActivity);
        //Checking if the demo mode is active
        if (AppConstants.isDemoMode) {
            // Demo data is parsed synchronously on the main thread, with no progress dialog and no
            // error routing.
            try {
                //Run app in Demo mode
                runInDemoMode();
            } catch (JSONException e) {
                // A parse failure is only logged, leaving the list empty.
                e.printStackTrace();
            }
        } else {
            //Running the async task to retrieve the subscription details
            GetUserSubscription getUserSubscription=new GetUserSubscription(VIN);
            // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
            // queueing behind them on the serial executor.
            getUserSubscription.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        //Adding analytics tracking for the screen
        analytics.startTrackStateSubYear(getString(R.string.subscriptionsmall),getString(R.string.profile_small),getString(R.string.global_nav));
        //To capture the status of Door lock, Unlock
        validateStatus();
        return view;
    }

    @Override
    public void onDetach() {
        // Only delegates; after detach isAdded() turns false, which is what onPostExecute checks
        // before touching the UI.
        super.onDetach();
    }

    /**
     * Method to populate the subscription list.
     *
     * @param profileDetails Array of subscriptions to show
     */

    private void populateMyInfo(Subscription[] profileDetails) {

        // Copies the array into an ArrayList because the adapter takes a list. A zero-length array
        // yields an empty list and a blank list view.
        ArrayList<Subscription> listSubscription = new ArrayList<Subscription>(Arrays.asList(profileDetails));
        subscriptionAdapter = new SubscriptionAdapter(mProfileActivity, listSubscription);
        // Replaces any previous adapter, so calling this twice shows only the second data set.
        mSubscriptionList.setAdapter(subscriptionAdapter);
    }
    /**
     * Method to apply the superscript styling to the subscription header text based on the language
     **/
    private SpannableStringBuilder prepareStringStyle(String message)
    {
        // The builder starts with the unstyled message; spans are laid over it without changing
        // the text.
        SpannableStringBuilder curFeatureStr = new SpannableStringBuilder(message);
        // Only English and French get styling; any other language returns the message unchanged.
        if(preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English")) {
            // Indices 13 to 14 cover one character, which is raised and shrunk to 45% size; the
            // message must be longer than 14 characters or setSpan throws.
            curFeatureStr
                    .setSpan(new SuperscriptSpan(), 13, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            curFeatureStr.setSpan(new RelativeSizeSpan(.45f), 13, 14,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else if(preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French"))
        {
            // French covers two characters, indices 22 and 23, with the same superscript and 0.45
            // scale; the message must be at least 24 characters long.
            curFeatureStr
                    .setSpan(new SuperscriptSpan(), 22, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            curFeatureStr.setSpan(new RelativeSizeSpan(.45f), 22, 24,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return curFeatureStr;
    }

    /**
     * Method used to run the app in demo mode.
     */
    private void runInDemoMode() throws JSONException {
        // Fixed sample response in the same JSON array shape the server returns, so it goes
        // through the same Gson path as live data.
        String subscriptionDetails = "[{\"id\":\"1-1A0H1DA\",\"renewalDate\":\"2018-02-07-06:00\",\"purchaseDate\":\"2017-08-07T16:25:10-05:00\",\"subscriptionStartDate\":\"2017-08-07-05:00\",\"subscriptionEndDate\":\"2018-02-06-06:00\",\"subscriptionRemainingDays\":\"153\",\"product\":{\"productID\":\"C81F3500-61B6-11E7-822D-0050569C2F81\",\"productName\":\"DriveLink Services Leaf Premium - Trial\",\"productCode\":\"NSNLFPREMTRIAL\",\"marketingName\":\"DriveLink Services Premium\",\"productLine\":\"NSNPREM\",\"services\":[\"Automatic Collision Notification\",\"Emergency Call\",\"Roadside Assistance\",\"Stolen Vehicle Locator\",\"Parked Car Finder\",\"Alarm Notification\",\"In-Vehicle Messaging\",\"In-Vehicle Messaging\",\"Maintenance Alert\",\"Vehicle Health Report\",\"Remote Door Lock\",\"Remote Door Unlock\",\"Remote Horn & Lights\",\"Boundary Alert\",\"Valet Alert\",\"Curfew Alert\",\"Speed Alert\",\"Google Send to Car\",\"Scheduled Maintenance Notification\"]}},{\"id\":\"1-1A0H1DN\",\"renewalDate\":\"2020-08-07-05:00\",\"purchaseDate\":\"2017-08-07T16:25:10-05:00\",\"subscriptionStartDate\":\"2017-08-07-05:00\",\"subscriptionEndDate\":\"2020-08-06-05:00\",\"subscriptionRemainingDays\":\"1065\",\"product\":{\"productID\":\"C85C6510-61B6-11E7-823A-0050569C2F81\",\"productName\":\"DriveLink Services Leaf Select - Trial\",\"productCode\":\"NSNLFSELECTTRIAL\",\"marketingName\":\"DriveLink Services Select\",\"productLine\":\"NSNSELECT\",\"services\":[\"In-Vehicle Messaging\",\"In-Vehicle Messaging\",\"Maintenance Alert\",\"Vehicle Health Report\",\"Remote Door Lock\",\"Remote Door Unlock\",\"Scheduled Maintenance Notification\"]}}]";

        gson = new GsonBuilder().create();
        // Gson maps each JSON object onto a Subscription by field name; fields the class does not
        // declare are ignored.
        Subscription[] profileDetails = gson.fromJson(subscriptionDetails, Subscription[].class);
        //populating the information based on the demo data obtained.
        populateMyInfo(profileDetails);
    }


    /**
     * Asynctask to get the user subscription details
     */
    public class GetUserSubscription extends AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * Stores nothing; the VIN sent with the request is read from preferences in
         * doInBackground.
         */
        public GetUserSubscription(String VIN) {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts and dismissed first thing in
            // onPostExecute.
            AppUtils.displayProgressDialog(getActivity());

        }

        /**
         * Runs on a pool thread, so the blocking network call does not stall the UI; it must not
         * touch views.
         */
        @Override
        public APIResponse doInBackground(Void... voids) {

            //Getting the vin number from preference
            String VIN= preferences.getString(Utils.USER_VIN);
            // The VIN is read at run time, so a value saved after the task was created is still
            // picked up.
            mGetUserSubResponse=mProfileManager.getSubscriptionRequest(VIN);
            return mGetUserSubResponse;
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {

            // Dismissed before the isAdded check so the dialog does not stay on screen after the
            // user has left.
            AppUtils.dismissProgressDialog();
            // Once the user has left the screen (the fragment is detached), nothing more is shown.
            if (!isAdded()) {
                return;
            }
            //To capture the status of Door lock, Unlock, lights, horn, climate, charging, curfew, speed, valet, boundary
            validateStatus();
            // A null response, or a failure with an unlisted error code, falls through every
            // branch and leaves the list unchanged with no message.
            if (apiResponse != null && apiResponse.isSuccess()) {
                //on success of the async task the response obtained is retrieved
                String subscriptionDetails = apiResponse.getResponseValue();
                // A new Gson instance is built on each success and stored in the shared field that
                // demo mode also uses.
                gson = new GsonBuilder().create();
                //Checking if the result set is greater than zero.
                if (subscriptionDetails.length() > 0) {
                    // Parsed only for a non-empty body; an empty string skips populateMyInfo, so a
                    // previous adapter, if any, stays in place.
                    Subscription[] profileDetails = gson.fromJson(subscriptionDetails, Subscription[].class);
                    //populating the subscription list from the response.
                    populateMyInfo(profileDetails);
                }
            } else if (apiResponse != null && !apiResponse.isSuccess() ) {
                String errorMessage = apiResponse.getErrorMessage();
                int errorCode=apiResponse.getErrorCode();

                // Matched against the localised network-alert text, so a change to that resource
                // changes which failures land here.
                if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message) )){

                    AppUtils.showNetworkAlert(mProfileActivity,errorMessage);
                    // Both the network alert and the generic API error are shown for the same
                    // message.
                    AppUtils.showAPIError(mProfileActivity,errorMessage);
                }
                else if(errorCode == 401)
                {
                    // A 401 carrying "ForceUpdate" prompts an app update; any other 401 is treated
                    // as an expired session.
                    if(errorMessage.equalsIgnoreCase("ForceUpdate")){
                        AppUtils.ForceUpdateDialog(mProfileActivity,"Homescreen");
                    }
                    else{
                        // Set before navigating so the login screen sees it as soon as it starts.
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mProfileActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mProfileActivity.navigateToLoginScreen();
                    }
                }
                else if(errorCode == 928)
                {
                    ProfileActivity profileActivity=mProfileActivity;
                    // LogoutTask is an inner class of ProfileActivity, so it needs the activity
                    // instance as its outer object.
                    profileActivity.new LogoutTask().execute();                }
                else if(errorCode == 2001)
                {
                    // The drawer flag and the application-level status are set before navigation
                    // so the home screen reads them on start.
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mProfileActivity.getApplicationContext()).setSvlStatus(true);
                    // The response value is passed as the navigation argument; toString on a
                    // String returns it unchanged.
                    mProfileActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
                }
            }

        }
    }

    /**
     * Each check is independent, so one call can show several alerts in the order listed, from
     * door lock through valet. Afterwards no key holds SUCCESS, so a second call with nothing new
     * set shows nothing.
     */
    private void validateStatus(){
        /*Handling Door Lock Success and Failure*/

        if (this.preferences.getString("DOORLOCK_STATUS") != null && this.preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")){
            // The null check comes first because equalsIgnoreCase is called on the stored value;
            // an absent key simply shows no alert.
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.door_lock_success));
            // Overwriting with "failure" consumes the flag, so onPostExecute's second call does
            // not repeat an alert already shown in onCreateView.
            preferences.put("DOORLOCK_STATUS", "failure");
        }
        if (this.preferences.getString("DOORUNLOCK_STATUS") != null && this.preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }
        if (this.preferences.getString("DOORLOCK_STATUS_FAILED") != null && this.preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            // The failed-outcome flags use the same convention: the value SUCCESS means the
            // failure is still waiting to be reported.
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.door_lock_failure) );
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && this.preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }

        /*Handling Lights Success and Failure*/

        if (this.preferences.getString("LIGHTS_STATUS") != null && this.preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }
        if (this.preferences.getString("LIGHTS_STATUS_FAILED") != null && this.preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }

        /*Handling Horn Success and Failure*/

        if (this.preferences.getString("HORNLIGHTS_STATUS") != null && this.preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if (this.preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && this.preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }

        /*Handling Climate Success and Failure*/

        if (this.preferences.getString("CLIMATEON_STATUS") != null && this.preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }
        if (this.preferences.getString("CLIMATEON_STATUS_FAILED") != null && this.preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("CLIMATEOFF_STATUS") != null && this.preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if (this.preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && this.preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }

        /*Handling Charging Success and Failure*/

        if (this.preferences.getString("CHARGING_STATUS") != null && this.preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }
        if (this.preferences.getString("CHARGING_STATUS_FAILED") != null && this.preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }

        /*Handling Curfew Success and Failure*/

        if (this.preferences.getString("CURFEW_ENABLE_STATUS") != null && this.preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            // The alert text embeds the stored name; if the name key is absent, string
            // concatenation inserts the word null.
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Curfew Alert " + this.preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (this.preferences.getString("CURFEW_DISABLE_STATUS") != null && this.preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Curfew Alert " + this.preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (this.preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && this.preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            // Failure messages read a separate _NAME_FAILED key, so the success and failure names
            // can differ.
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Curfew Alert " + this.preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && this.preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Curfew Alert " + this.preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }

        /*Handling Speed Success and Failure*/

        if (this.preferences.getString("SPEED_ENABLE_STATUS") != null && this.preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            // Speed, boundary and curfew alerts build their English text inline around the stored
            // name instead of using string resources.
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Speed Alert " + this.preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (this.preferences.getString("SPEED_DISABLE_STATUS") != null && this.preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Speed Alert " + this.preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (this.preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && this.preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Speed Alert " + this.preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && this.preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Speed Alert " + this.preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

        /*Handling Boundary Success and Failure*/

        if (this.preferences.getString("BOUNDARY_ENABLE_STATUS") != null && this.preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            // Boundary alerts follow the same pattern, with separate name keys for enabling,
            // disabling and each failure.
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Boundary Alert " + this.preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (this.preferences.getString("BOUNDARY_DISABLE_STATUS") != null && this.preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Boundary Alert " + this.preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (this.preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && this.preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Boundary Alert " + this.preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && this.preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, "The Boundary Alert " + this.preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        /*Handling Valet Success and Failure*/

        if (this.preferences.getString("VALET_ENABLE_STATUS") != null && this.preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            // Valet alerts use fixed string resources with no stored name, unlike curfew, speed
            // and boundary.
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (this.preferences.getString("VALET_DISABLE_STATUS") != null && this.preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if (this.preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && this.preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && this.preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mProfileActivity, getString(R.string.valet_disable_failure));
            // Last flag in the sequence; like every other one it is reset only after its alert has
            // been requested.
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }
}
