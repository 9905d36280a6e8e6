/*
 * Shows the first emergency contact of the signed-in account, with its name and any cell and home
 * numbers, and lets the user tap a number to dial it or tap edit to open the owner portal screen.
 * onCreateView inflates the layout, reads the VIN and account id from secure preferences, and then
 * takes one of two paths. In demo mode it parses built-in sample JSON at once; otherwise it shows
 * a progress dialog and starts EmergencyInfoTask, which reports back through the AsyncTaskHandler
 * callbacks. On success the JSON goes to parseEmergencyConact, which fills the views; on failure
 * the error code selects an alert, the login screen, a logout or the home screen. The host must be
 * a ProfileActivity, because onAttach and onCreateView both cast to it.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.EmergencyInfoTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.EmergencyContact;
import com.ralrovex.android.nissan.Objects.EmergencyContacts;
import com.ralrovex.android.nissan.Objects.Phones;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class EmergencyContactFragment extends Fragment implements View.OnClickListener, AsyncTaskHandler {

    /**
     * Root view inflated in onCreateView; initViews and every view lookup depend on it being set
     * first.
     */
    private View view;
    private LinearLayout cellnumLayout;
    private LinearLayout homenumLayout;
    /**
     * Bound to the same R.id.cellnum view as mCellNum: parseEmergencyConact writes through
     * mCellNum, while the dial handler reads through this field.
     */
    private TextView cellPhoneno;
    /**
     * Bound to the same R.id.homenum view as mHomeNum, with the same split between the field that
     * writes and the field that reads.
     */
    private TextView homePhoneNum;
    private Gson gson;
    private String mVIN;
    private String mAccountID;
    private SecurePreferences prefs;
    private ProfileActivity mProfileActivity;
    private TextView mHeader;
    private TextView mCellNum;
    private TextView mHomeNum;
    private TextView mEditIcon;
    private BaseActivity mBaseActivity;

    /**
     * Binds each widget by id from the inflated view, so it must run after inflation and before
     * anything sets or reads view text.
     */
    private void initViews() {
        homePhoneNum = (TextView) view.findViewById(R.id.homenum);
        cellPhoneno = (TextView) view.findViewById(R.id.cellnum);
        homenumLayout = (LinearLayout)view.findViewById(R.id.homenum_layout);
        cellnumLayout = (LinearLayout)view.findViewById(R.id.cellnum_layout);
        mEditIcon = (TextView)view.findViewById(R.id.btnedit);
        mHeader = (TextView)view.findViewById(R.id.header);
        mCellNum = (TextView)view.findViewById(R.id.cellnum);
        mHomeNum = (TextView)view.findViewById(R.id.homenum);
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse response, String mAsyncTag) {
        // The response is parsed before the dialog is dismissed, so the views are filled by the
        // time the screen becomes usable. Once the user has left the screen it is not parsed.
        String strResponse = response.getResponseValue();
        if (isAdded()) parseEmergencyConact(strResponse);
        AppUtils.dismissProgressDialog();
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String mAsyncTag) {

    }

    @Override
    public void onAsyncTaskFailure(APIResponse response, String mAsyncTag) {
        AppUtils.dismissProgressDialog();
        // Once the user has left the screen (the fragment is detached), nothing more is shown.
        if (!isAdded()) {
            return;
        }
        int mErrorCode = response.getErrorCode();
        String mErrorMessage = null;
        mErrorMessage = response.getErrorMessage();
        // The network message is checked before any error code, so a network failure always gets
        // the network alert, whatever code it carries.
        if (mErrorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(mBaseActivity, mErrorMessage);

        } else if (mErrorCode == 401) {
            // Within a 401, the message "ForceUpdate" opens the update dialog instead of ending
            // the session; any other 401 flags the next login as first-time and returns to the
            // login screen.
            if (mErrorMessage.equalsIgnoreCase("ForceUpdate")) {
                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
            } else {
                AppConstants.isFirstTimeLogin= true;
                Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                mBaseActivity.navigateToLoginScreen();
            }
        } else if(mErrorCode == 928){
            // Error code 928 logs the user out through the activity's LogoutTask.
            mBaseActivity.new LogoutTask().execute();
        } else if (mErrorCode == 2001){
            // Error code 2001 hides the drawer, sets the application's Svl status and opens the
            // home screen, passing it the response value.
            Utils.setShouldHideDrawerLayout(true);
            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
            mBaseActivity.navigateToHomeScreen(response.getResponseValue().toString());
        }
        else if (mErrorCode == 1000 || mErrorCode == 1002) {
            // Error codes 1000 and 1002 also log out, by the same path as 928.
            mBaseActivity.new LogoutTask().execute();
        }
        else
        {
            // Any other code shows the server's message as an API error.
            AppUtils.showAPIError(mBaseActivity, mErrorMessage);
        }

    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String mAsyncTag) {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a ProfileActivity; onClick relies on this
        // reference to swap fragments.
        mProfileActivity = (ProfileActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.emergencycontact, container, false);
        // The same host activity, cast again and used for the app bar, dialogs and navigation.
        mBaseActivity = (ProfileActivity) getActivity();
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.emergencycontact_Header));
        prefs = SecurePreferences.getInstance(getContext());
        // The VIN and account id read here are passed to EmergencyInfoTask to identify whose
        // contacts to fetch.
        mVIN = prefs.getString(Utils.USER_VIN);
        mAccountID=prefs.getString(Utils.ACCOUNT_ID);
        initViews();
        // Demo mode parses a fixed sample response at once, without a network call or progress
        // dialog; this must follow initViews because parsing writes to the views.
        if(AppConstants.isDemoMode) {
            parseEmergencyConact("{\n" +
                    "  \"emergencyContacts\": [\n" +
                    "    {\n" +
                    "      \"id\": \"6F1BE4A0-9D46-11E7-98C7-0050569C36EA\",\n" +
                    "      \"role\": \"EMERGENCY_CONTACT\",\n" +
                    "      \"firstName\": \"John\",\n" +
                    "      \"lastName\": \"Doe\",\n" +
                    "      \"relationship\": \"FATHER\",\n" +
                    "      \"authenticationInfo\": {\n" +
                    "        \"pinConfigured\": false\n" +
                    "      },\n" +
                    "      \"contactPoints\": {\n" +
                    "        \"emails\": [],\n" +
                    "        \"phones\": [\n" +
                    "          {\n" +
                    "            \"id\": \"6F1CCF00-9D46-11E7-98C8-0050569C36EA\",\n" +
                    "            \"name\": \"Primary Telephone Number\",\n" +
                    "            \"type\": \"CELLULAR\",\n" +
                    "            \"value\": \"5555555555\",\n" +
                    "            \"contactAuthorized\": false,\n" +
                    "            \"carrier\": null\n" +
                    "          }\n" +
                    "        ],\n" +
                    "        \"pushNotificationAddress\": null\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"id\": \"0A87F2D0-9D47-11E7-990C-0050569C36EA\",\n" +
                    "      \"role\": \"EMERGENCY_CONTACT\",\n" +
                    "      \"firstName\": \"Jane\",\n" +
                    "      \"lastName\": \"Doe\",\n" +
                    "      \"relationship\": \"MOTHER\",\n" +
                    "      \"authenticationInfo\": {\n" +
                    "        \"pinConfigured\": false\n" +
                    "      },\n" +
                    "      \"contactPoints\": {\n" +
                    "        \"emails\": [],\n" +
                    "        \"phones\": [\n" +
                    "          {\n" +
                    "            \"id\": \"0A890440-9D47-11E7-990D-0050569C36EA\",\n" +
                    "            \"name\": \"Primary Telephone Number\",\n" +
                    "            \"type\": \"HOME\",\n" +
                    "            \"value\": \"5555555555\",\n" +
                    "            \"contactAuthorized\": false,\n" +
                    "            \"carrier\": null\n" +
                    "          }\n" +
                    "        ],\n" +
                    "        \"pushNotificationAddress\": null\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}");
        }else{
            // The dialog shown here is dismissed by whichever success or failure callback the task
            // calls.
            AppUtils.displayProgressDialog(mBaseActivity);
            new EmergencyInfoTask(EmergencyContactFragment.this, mBaseActivity, mVIN, mAccountID).execute();

        }
        mEditIcon.setOnClickListener(this);
        // Both dial handlers read the text on screen at tap time, so they dial the formatted
        // number set by parsing, or the layout's own text if nothing was parsed.
        homenumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number=homePhoneNum.getText().toString();
                AppUtils.dialAnumber(getContext(), number);
            }
        });

        cellnumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cellnumber=cellPhoneno.getText().toString();
                AppUtils.dialAnumber(getContext(), cellnumber);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Deserializes the JSON into EmergencyContacts and shows only the contact at index 0. In the
     * demo data, for example, the second contact and its phone are never read. An empty list
     * leaves every view unchanged.
     */
    public void parseEmergencyConact(String mEmergencyContactResponse) {
        gson = new GsonBuilder().create();
        List<EmergencyContact> emergencyContacts = gson.fromJson(mEmergencyContactResponse, EmergencyContacts.class).getEmergencyContacts();

        if(emergencyContacts.size()!=0){
            EmergencyContact ec = emergencyContacts.get(0);
            mHeader.setText(ec.getFirstName()+" "+ec.getLastName());
            List<Phones> p = ec.getContactPoints().getPhones();
           // When the contact has no phones, only the header name is set and both number rows keep
           // their layout state.
           if(p!=null && p.size()!=0){
               // Each phone is tested against both types, so a row is made visible only when a
               // matching phone exists; if two phones share a type, the later one's number is the
               // one shown.
               for(Phones eachp:p){
                   if(eachp.getType().equalsIgnoreCase(getString(R.string.phone_type_cel))){
                       cellnumLayout.setVisibility(View.VISIBLE);
                       mCellNum.setText(AppUtils.formatPhone(eachp.getValue()));
                   }
                   if(eachp.getType().equalsIgnoreCase(getString(R.string.phone_type_home))){
                       homenumLayout.setVisibility(View.VISIBLE);
                       mHomeNum.setText(AppUtils.formatPhone(eachp.getValue()));
                   }

               }
           }
        }
    }


    @Override
    public void onClick(View view) {

        // Only the edit button is handled; it swaps in OwnerPortalFragment through the host
        // activity with an empty tag.
        switch (view.getId()) {

            //navigate to edit profile page
            case R.id.btnedit:
                Fragment fragment = new OwnerPortalFragment();
                mProfileActivity.setFragment(fragment, "");
                break;

        }

    }

    /**
     * Returns the home-number TextView of the given instance; it is null until that instance's
     * onCreateView has run.
     */
    public static TextView getHomePhoneNum(EmergencyContactFragment context) {
        return context.homePhoneNum;
    }

    /**
     * Returns the cell-number TextView of the given instance, under the same condition.
     */
    public static TextView getCellPhoneNo(EmergencyContactFragment context) {
        return context.cellPhoneno;
    }
}
