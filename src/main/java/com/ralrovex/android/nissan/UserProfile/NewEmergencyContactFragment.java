/*
 * Shows the account's emergency contacts in a list, with a tappable line and a fallback button
 * that open an external portal chosen by the stored country. onCreateView reads the VIN, account
 * ID and country from SecurePreferences. In demo mode it then parses a built-in JSON sample;
 * otherwise it starts EmergencyInfoTask on the thread pool, and onAsyncTaskSuccess or
 * onAsyncTaskFailure handles the outcome. Both paths feed parseEmergencyConact, which fills the
 * ListView or swaps in the error layout when the list is empty. validateStatus runs when the
 * screen opens and after each callback while the fragment is attached; it shows each pending
 * vehicle-command alert stored in preferences once, then resets its flag.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.EmergencyListAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.EmergencyInfoTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.EmergencyContact;
import com.ralrovex.android.nissan.Objects.EmergencyContacts;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DemoProgressDilalog;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * NewEmergencyContactFragment lists the emergency contacts and links to the owner portal.
 */
public class NewEmergencyContactFragment extends Fragment implements View.OnClickListener, AsyncTaskHandler, AdapterView.OnItemClickListener {

    /**
     * Adapter built from the parsed contact list. It is null until the first non-empty parse and
     * is replaced by a new one on each later non-empty parse.
     */
    public EmergencyListAdapter emergencyListAdapter;
    /**
     * List that shows the contacts. It is assigned in onCreateView before any parse, because
     * parseEmergencyConact sets its adapter.
     */
    public ListView emergencyAlertList;
    /*Declaring Variables*/
    private View view;
    /**
     * Host activity typed as BaseActivity. It holds the same object as mProfileActivity and is set
     * in onCreateView by casting getActivity().
     */
    private BaseActivity mBaseActivity;
    /**
     * Set in onAttach, which runs before onCreateView, so the click handlers and the portal span
     * can use it.
     */
    private ProfileActivity mProfileActivity;
    private TextView mEditIcon;
    public TextView visitPortal;
    /**
     * Text of the portal line that the clickable span is laid over. For Canada it comes from a
     * country-specific string; otherwise it comes from the layout's own text.
     */
    private String subheaderString;
    private SpannableString spannableString;
    /**
     * These point at the same views as mCellNum and mHomeNum, since initViews looks both pairs up
     * by R.id.cellnum and R.id.homenum.
     */
    private TextView cellPhoneno,homePhoneNum;
    private LinearLayout cellnumLayout,homenumLayout;
    /**
     * Shared store that supplies the VIN, account ID and country. validateStatus also reads and
     * writes the pending alert flags in it.
     */
    private SecurePreferences preferences;
    private Gson gson;
    private String mAccountID,mVIN;
    private AnalyticsData analytics;
    /**
     * Toggled by parseEmergencyConact: when no contacts come back, the list layout is hidden and
     * the error layout is shown.
     */
    private LinearLayout mListlayout, mErrorLayout;
    private TextView mHeader, mCellNum, mHomeNum;
    private Button mPortalButton;
    private TextView errorTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because initViews looks up every child through it.
        view = inflater.inflate(R.layout.emergency_listview, container, false);
        analytics=new AnalyticsData(getActivity());
        // The cast means the fragment works only when hosted by ProfileActivity; any other host
        // throws ClassCastException here.
        mBaseActivity = (ProfileActivity) getActivity();
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.emergencycontact_Header));
        preferences = SecurePreferences.getInstance(mBaseActivity.getApplicationContext());
        // VIN and account ID are read once here and passed to EmergencyInfoTask; they are not read
        // again later.
        mVIN = preferences.getString(Utils.USER_VIN);
        mAccountID = preferences.getString(Utils.ACCOUNT_ID);

        // initViews must run before either branch below, because parseEmergencyConact uses
        // mListlayout and mErrorLayout, and the demo branch parses at once.
        initViews();
        // Looked up before the demo branch for the same reason: the synchronous parse sets this
        // list's adapter.
        emergencyAlertList = (ListView) view.findViewById(R.id.emergency_alert_list);
        // Demo mode parses a fixed JSON sample on the main thread instead of calling the network,
        // so the list is filled before onCreateView returns.
        if (AppConstants.isDemoMode) {

            DemoProgressDilalog.getInstance();
            DemoProgressDilalog.showProgressForDemo(getActivity(), "Getting info");
            String response = "{ \"emergencyContacts\": [ { \"id\": \"6F1BE4A0-9D46-11E7-98C7-0050569C36EA\", \"role\": \"EMERGENCY_CONTACT\", \"firstName\": \"John\", \"lastName\": \"Doe\", \"relationship\": \"FATHER\", \"authenticationInfo\": { \"pinConfigured\": false }, \"contactPoints\": { \"emails\": [], \"phones\": [ { \"id\": \"6F1CCF00-9D46-11E7-98C8-0050569C36EA\", \"name\": \"Primary Telephone Number\", \"type\": \"CELLULAR\", \"value\": \"5555555555\", \"contactAuthorized\": false, \"carrier\": null } ], \"pushNotificationAddress\": null } }, { \"id\": \"0A87F2D0-9D47-11E7-990C-0050569C36EA\", \"role\": \"EMERGENCY_CONTACT\", \"firstName\": \"Jane\", \"lastName\": \"Doe\", \"relationship\": \"MOTHER\", \"authenticationInfo\": { \"pinConfigured\": false }, \"contactPoints\": { \"emails\": [], \"phones\": [ { \"id\": \"0A890440-9D47-11E7-990D-0050569C36EA\", \"name\": \"Primary Telephone Number\", \"type\": \"HOME\", \"value\": \"5555555555\", \"contactAuthorized\": false, \"carrier\": null } ], \"pushNotificationAddress\": null } } ] }";
            parseEmergencyConact(response);
        } else {

            // The progress dialog shown here is dismissed in both onAsyncTaskSuccess and
            // onAsyncTaskFailure.
            AppUtils.displayProgressDialog(mBaseActivity);
            // The fragment passes itself first, as the AsyncTaskHandler for the request, together
            // with the activity, VIN and account ID.
            EmergencyInfoTask mEmergencyInfoTask = new EmergencyInfoTask(this, mBaseActivity, mVIN, mAccountID);
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            mEmergencyInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        visitPortal = (TextView) view.findViewById(R.id.visitportal);
        errorTextView = (TextView) view.findViewById(R.id.error_text);

        // Opens the owner portal for the user's country
        final ClickableSpan clickableSpan = new ClickableSpan() {
            // The portal choice here matches the one in onClick for the error button, so both must
            // change together to stay in step.
            @Override
            public void onClick(View textView) {
                Intent intent;
                // The stored country must be non-null here, since equalsIgnoreCase is called on it
                // directly. Any value other than Canada, in any letter case, gets the second
                // portal.
                if (preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada"))
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://canada-portal.example"));
                else
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://owners-portal.example"));

                // Started through the host activity captured in onAttach.
                mProfileActivity.startActivity(intent);
            }
        };


        // The country decides both the error text and which slice of the portal line becomes the
        // link.
        if(preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada")) {

            errorTextView.setText(getString(R.string.em_error_text_CA));
            subheaderString = getString(R.string.visit_portal_canada);
            spannableString = new SpannableString(subheaderString);
            // Only the last 11 characters become the link; for a 40-character string the span
            // covers indexes 29 to 40. The string must be at least 11 characters long, or the
            // start index goes negative. With EXCLUSIVE_INCLUSIVE, text appended at the end would
            // join the span.
            spannableString.setSpan(clickableSpan, subheaderString.length() - 11, subheaderString.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The colour span covers the same range as the link, so the tappable part is the
            // coloured part.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length() - 11, subheaderString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            visitPortal.setText(spannableString);
            // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the span
            // shows but never fires.
            visitPortal.setMovementMethod(LinkMovementMethod.getInstance());
        }else{

            // Outside Canada the text comes from the layout, and the last 13 characters are
            // linked; for a 50-character string that is indexes 37 to 50.
            subheaderString = visitPortal.getText().toString();

            spannableString = new SpannableString(subheaderString);
            spannableString.setSpan(clickableSpan, subheaderString.length() - 13, subheaderString.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Same range as the link span above, so colour and tap area match.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length() - 13, subheaderString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            visitPortal.setText(spannableString);
            visitPortal.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // This first call shows any pending status alerts as soon as the screen opens. Both async
        // callbacks call it again while the screen is still shown.
        validateStatus();
        // Records a screen view with three localized labels for the screen, its section and the
        // navigation area.
        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.emergency_contact),getActivity().getResources().getString(R.string.profile_small),getActivity().getResources().getString(R.string.global_nav));
        return view;
    }

    //Initialize all UI components and assigning values
    private void initViews() {

        // Font loaded from the app's assets and applied only to the portal button.
        Typeface regular = Typeface.createFromAsset(mBaseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");

        homePhoneNum = (TextView)view.findViewById(R.id.homenum);
        cellPhoneno = (TextView)view.findViewById(R.id.cellnum);
        homenumLayout=(LinearLayout)view.findViewById(R.id.homenum_layout);
        cellnumLayout=(LinearLayout)view.findViewById(R.id.cellnum_layout);
        mHeader = (TextView) view.findViewById(R.id.header);
        // These are the same views as cellPhoneno and homePhoneNum above.
        mCellNum = (TextView) view.findViewById(R.id.cellnum);
        mHomeNum = (TextView) view.findViewById(R.id.homenum);

        mListlayout = (LinearLayout) view.findViewById(R.id.contact_layout);
        mErrorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        mPortalButton = (Button) view.findViewById(R.id.error_button);
        mPortalButton.setTypeface(regular);
        // Both the portal button and the edit icon route to this fragment's onClick, which tells
        // them apart by view id.
        mPortalButton.setOnClickListener(this);
        mEditIcon = (TextView) view.findViewById(R.id.btnedit);
        mEditIcon.setOnClickListener(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView, so mProfileActivity is ready for the clicks and the span set
        // up there. The cast requires a ProfileActivity host.
        mProfileActivity = (ProfileActivity) context;
        // Applies the host's font-scale handling, using the current configuration, each time the
        // fragment attaches.
        mProfileActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public void onClick(View v) {

        // Only the two ids registered in initViews are handled; any other id falls through the
        // switch with no effect.
        switch (v.getId()) {

            case R.id.btnedit:
                // Replaces this screen with OwnerPortalFragment, passing an empty string as the
                // second argument.
                mProfileActivity.setFragment(new OwnerPortalFragment(), "");
                break;
            case R.id.error_button:
                Intent intent;
                // Same country rule as the portal span: Canada, in any letter case, gets the first
                // portal, and every other value gets the second.
                if(preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada"))
                    intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://canada-portal.example"));
                else
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://owners-portal.example"));
                mProfileActivity.startActivity(intent);

        }
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse apiResponse, String syncTaskName) {
        // The success value is read as a String, so the task must deliver the raw JSON text.
        String emergencyContactData = apiResponse.getResponseValue();
        // Parsing happens before the dialog is dismissed, so the list or the error layout is in
        // place when the spinner goes away.
        parseEmergencyConact(emergencyContactData);

        AppUtils.dismissProgressDialog();
        // The status check runs only while the fragment is attached, since validateStatus reads
        // strings from its resources.
        if (isAdded()) validateStatus();
    }

    //Parsing the Emergency Contact details and show that details in the list view.
    public void parseEmergencyConact(String phoneData) {

        // A new Gson is built on each call and kept in the gson field.
        gson = new GsonBuilder().create();
        // Maps the top-level JSON object to EmergencyContacts. In the demo sample, that object is
        // an emergencyContacts array of two contacts, each with names, a relationship and a list
        // of phones.
        EmergencyContacts eData = gson.fromJson(phoneData, EmergencyContacts.class);
        List<EmergencyContact> emergencyAlert = eData.getEmergencyContacts();
        // With two contacts, as in the demo sample, an adapter is created and set. With zero, the
        // list layout is hidden and the error layout with the portal button is shown instead.
        if (emergencyAlert.size() != 0) {
            emergencyListAdapter = new EmergencyListAdapter(mBaseActivity, emergencyAlert);
            emergencyAlertList.setAdapter(emergencyListAdapter);

        } else {
            mListlayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onAsyncTaskFailure(APIResponse apiResponse, String syncTaskName) {
        // The dialog is dismissed before the isAdded check, so it closes even when the user has
        // already left.
        AppUtils.dismissProgressDialog();
        // Once the user has left the screen (the fragment is detached), nothing more is shown.
        if (!isAdded()) {
            return;
        }
        // The error code is read from the response as an int.
        int ERROR_CODE = apiResponse.getErrorCode();
        // Pending status alerts are shown before the error is handled, so they appear even when
        // the code below leaves the screen.
        validateStatus();
        String sMessage = apiResponse.getErrorMessage();
        // A message that matches the network alert string takes priority over any error code.
        if (sMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(mBaseActivity, sMessage);
        }
        else {
            // A 401 forces an app update when the message is ForceUpdate, in any letter case;
            // otherwise it ends the session.
            if (ERROR_CODE == 401) {
                if (sMessage.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                } else {
                    // Set before navigating, so the login flow treats the next login as a
                    // first-time login.
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                    mBaseActivity.navigateToLoginScreen();
                }
            } else if (ERROR_CODE == 928) {
                // Creates the LogoutTask inner class bound to the host activity and runs it.
                mBaseActivity.new LogoutTask().execute();

            } else if (ERROR_CODE == 2001 || ERROR_CODE == 1000 || ERROR_CODE == 1002) {

                // For codes 2001, 1000 and 1002, a drawer flag and an application-wide status flag
                // are set before leaving for the home screen, which receives the response value as
                // text.
                Utils.setShouldHideDrawerLayout(true);
                ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                mBaseActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());

            } else {
                // Any other code shows the server's message as a generic API error.
                AppUtils.showAPIError(mBaseActivity, sMessage);

            }
        }
    }


    /**
     * Required by AsyncTaskHandler; this screen does nothing for these callbacks.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse apiResponse, String syncTaskName) {
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse apiResponse, String syncTaskName) {
    }

    /**
     * Taps on list rows are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onDetach() {
        // Only the framework's own detach handling runs; no fields are cleared here.
        super.onDetach();
    }

//Validating the success, failed status of feature, when coming to the device back.
    private void validateStatus(){

        // Every block follows one pattern. A key whose value is SUCCESS, in any letter case, shows
        // its alert and is then overwritten with failure, so later calls stay silent. The _FAILED
        // keys use the same SUCCESS value to mean that a failure alert is pending. The blocks are
        // checked in order, and several alerts can be shown in one call.
        if(preferences.getString("DOORLOCK_STATUS")!=null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS", "failure");
        }
        if(preferences.getString("DOORUNLOCK_STATUS")!=null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }
        if(preferences.getString("DOORLOCK_STATUS_FAILED")!=null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if(preferences.getString("DOORUNLOCK_STATUS_FAILED")!=null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }
        if(preferences.getString("LIGHTS_STATUS")!=null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }
        if(preferences.getString("LIGHTS_STATUS_FAILED")!=null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }
        if(preferences.getString("HORNLIGHTS_STATUS")!=null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if(preferences.getString("HORNLIGHTS_STATUS_FAILED")!=null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }
        if(preferences.getString("CLIMATEON_STATUS")!=null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }
        if(preferences.getString("CLIMATEON_STATUS_FAILED")!=null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if(preferences.getString("CLIMATEOFF_STATUS")!=null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if(preferences.getString("CLIMATEOFF_STATUS_FAILED")!=null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }
        if(preferences.getString("CHARGING_STATUS")!=null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }
        if(preferences.getString("CHARGING_STATUS_FAILED")!=null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }
        if(preferences.getString("CURFEW_ENABLE_STATUS")!=null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            // Curfew, speed and boundary messages add the name stored under a separate name key,
            // read at display time. Only the status key is reset afterwards; the name key is left
            // as it is.
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if(preferences.getString("CURFEW_DISABLE_STATUS")!=null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if(preferences.getString("CURFEW_ENABLE_STATUS_FAILED")!=null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if(preferences.getString("CURFEW_DISABLE_STATUS_FAILED")!=null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }
        if(preferences.getString("SPEED_ENABLE_STATUS")!=null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if(preferences.getString("SPEED_DISABLE_STATUS")!=null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if(preferences.getString("SPEED_ENABLE_STATUS_FAILED")!=null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if(preferences.getString("SPEED_DISABLE_STATUS_FAILED")!=null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }
        if(preferences.getString("BOUNDARY_ENABLE_STATUS")!=null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if(preferences.getString("BOUNDARY_DISABLE_STATUS")!=null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if(preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED")!=null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if(preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED")!=null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }
        if(preferences.getString("VALET_ENABLE_STATUS")!=null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            // Valet alerts use string resources, like the door, light, horn, climate and charging
            // alerts above.
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if(preferences.getString("VALET_DISABLE_STATUS")!=null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if(preferences.getString("VALET_ENABLE_STATUS_FAILED")!=null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if(preferences.getString("VALET_DISABLE_STATUS_FAILED")!=null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }

    }
}
