/*
 * Shows the signed-in user's profile details inside a ProfileActivity host: name, address, city,
 * state, postal code, phone and email. onAttach captures the host. onCreateView binds the views,
 * turns the end of the subheader into a tappable link to an owner web portal picked by the stored
 * country, then fills the fields from a fixed demo JSON or from GetUserInfoTask. Both sources
 * reach populateMyInfo, which parses the JSON with Gson, passes the result to the host and writes
 * the text views. On failure the task swaps the content layouts for error views and routes by
 * error code to a network alert, login, logout or home screen.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.MyInformation;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInformationFragment extends Fragment {
    private Gson gson;
    private MyInformation myInformation;
    private ProfileActivity mProfileActivity;
    private BaseActivity mBaseActivity;
    /**
     * Holds the last user-info response; GetUserInfoTask writes it on the background thread and
     * setUserInfoResponse can replace it.
     */
    private APIResponse mGetUserInfoResponse;
    private ProfileManager mProfileManager;
    private ImageView mBack, mLogoImage;
    private TextView mTitle, mHeader, mName, mAddress, mCity, mState, mPhoneNumber, mEmailId, mPincode, mContactError, mDetailsError;
    private TextView mDone;
    private LinearLayout mContactLayout, mDetailLayout;
    private SecurePreferences mPrefs;
    /**
     * Created when the fragment is constructed; it records the screen state in onCreateView and
     * onResume and the tap on the subheader link.
     */
    public AnalyticsData analytics = new AnalyticsData(getActivity());
    private SpannableString spannableString;
    private TextView subheader;
    private String subheaderString;

    public MyInformationFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a ProfileActivity; any other host throws
        // ClassCastException here. Both activity fields then point to the same object.
        mProfileActivity = (ProfileActivity) context;
        mBaseActivity = mProfileActivity;
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.myinformation, container, false);
        mName = view.findViewById(R.id.name);
        // The header view doubles as the back control and hands the press to the host's back
        // handling.
        TextView back = view.findViewById(R.id.header);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.onBackPressed();
            }
        });
        mAddress = view.findViewById(R.id.address);
        mCity = view.findViewById(R.id.city);
        mState = view.findViewById(R.id.state);
        mPincode = view.findViewById(R.id.pincode);
        mPhoneNumber = view.findViewById(R.id.phone_number);
        mEmailId = view.findViewById(R.id.emailId);
        mDetailsError = view.findViewById(R.id.details_error);
        mContactError = view.findViewById(R.id.contact_error);
        mContactLayout = view.findViewById(R.id.contacts_layout);
        mDetailLayout = view.findViewById(R.id.details_layout);
        mProfileActivity.initAppBar(true,false,false,false,false,false,true);
        mProfileActivity.setTitle(getActivity().getResources().getString(R.string.myInformation_Header));

        // GetUserInfoTask reads this manager from its background thread, so it must be created
        // before the task is executed further down.
        mProfileManager = new ProfileManager(mProfileActivity);

        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.information),getActivity().getResources().getString(R.string.profile_small),getActivity().getResources().getString(R.string.global_nav));
        subheader = view.findViewById(R.id.subheader);

        // The link setup and click handler below read the COUNTRY and LANGUAGE entries through
        // getPrefs, so this must be assigned before that block runs.
        mPrefs = SecurePreferences.getInstance(getContext());

        {
            // Logs the tap, then opens the owner portal in an external viewer with ACTION_VIEW.
            // The Canadian address is used when the stored country equals "Canada" ignoring case;
            // any other value gets the default address.
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View view) {

                    analytics.actionTrackPageInteractionSmall(getString(R.string.information), getString(R.string.profile), getString(R.string.button_info_edit), getString(R.string.information)+getString(R.string.dot)+getString(R.string.edit_small)+getString(R.string.dot)+getString(R.string.information_edit),getString(R.string.button_tapped));

                    Intent openURL;

                    if(getPrefs(MyInformationFragment.this).getString(Utils.COUNTRY).equalsIgnoreCase("Canada")){
                        Uri uri = Uri.parse("https://ca.owner-portal.example");
                        openURL = new Intent(Intent.ACTION_VIEW, uri);

                    }else {
                        Uri uri = Uri.parse("https://owner-portal.example");

                        openURL = new Intent(Intent.ACTION_VIEW, uri);

                    }
                    getProfileActivity(MyInformationFragment.this).startActivity(openURL);
                }
            };

            // Link and colour the trailing part of the subheader text
            if (getPrefs(MyInformationFragment.this).getString(Utils.COUNTRY).equalsIgnoreCase("Canada")){

                // For Canada only English and French are handled; any other stored language leaves
                // the subheader as plain, unlinked text. Both languages use the same string
                // resource and differ only in how many trailing characters are linked.
                if (getPrefs(MyInformationFragment.this).getString(Utils.LANGUAGE).equalsIgnoreCase("English")) {

                    subheaderString = getString(R.string.subscription_subhead_canada);
                    spannableString = new SpannableString(subheaderString);
                    // The span runs from length-11 to length-1, covering the ten characters before
                    // the last one and leaving the final character unlinked. For a 60-character
                    // string that is indices 49 to 58. The string needs at least 11 characters or
                    // setSpan throws. LinkMovementMethod is what makes the ClickableSpan respond
                    // to taps.
                    spannableString.setSpan(clickableSpan, subheaderString.length() - 11, subheaderString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length() - 11, subheaderString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    subheader.setText(spannableString);
                    subheader.setMovementMethod(LinkMovementMethod.getInstance());

                } else if (getPrefs(MyInformationFragment.this).getString(Utils.LANGUAGE).equalsIgnoreCase("French")) {

                    subheaderString = getString(R.string.subscription_subhead_canada);
                    spannableString = new SpannableString(subheaderString);
                    // Same as English but one character wider: length-12 to length-1 covers eleven
                    // characters, for example indices 48 to 58 of a 60-character string.
                    spannableString.setSpan(clickableSpan, subheaderString.length() - 12, subheaderString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length() - 12, subheaderString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    subheader.setText(spannableString);
                    subheader.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }else {
                // Outside Canada the text comes from the layout itself rather than from a
                // resource. Here length-14 to length-1 links the 13 characters before the final
                // one, so the layout text needs at least 14 characters.
                subheaderString = subheader.getText().toString();
                spannableString = new SpannableString(subheaderString);
                spannableString.setSpan(clickableSpan, subheaderString.length() - 14, subheaderString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length() - 14, subheaderString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                subheader.setText(spannableString);
                subheader.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        // Demo mode skips the network and feeds a fixed JSON string through the same
        // populateMyInfo path as a live response, so the views are filled before onCreateView
        // returns.
        if (AppConstants.isDemoMode) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject("{\"firstName\":\"LEAF\",\"lastName\":\"TESTER\",\"address\":\"100 Sample Street \",\"city\":\"Calgary\",\"state\":\"TN\",\"country\":\"US\",\"postalCode\":\"37067\",\"phoneNumber\":\"5555550100\",\"emailID\":\"demo.user@mail.example\"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            populateMyInfo(jsonObject.toString());
        } else {
            // An AsyncTask can run only once, so a new instance is made each time the view is
            // created.
            GetUserInfoTask getUserInfoTask = new GetUserInfoTask();
            getUserInfoTask.execute();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreateView, so on first display this state is
        // reported from both places.
        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.information),getActivity().getResources().getString(R.string.profile_small),getActivity().getResources().getString(R.string.global_nav));

    }

    /**
     * Fetches the profile off the main thread. onPreExecute shows a progress dialog,
     * doInBackground calls ProfileManager, and onPostExecute dismisses the dialog and then fills
     * the views or handles the error. It reaches the fragment's state through the static accessors
     * further down.
     */
    public class GetUserInfoTask extends AsyncTask<Void, APIResponse, APIResponse> {
        @Override
        public APIResponse doInBackground(Void... voids) {
            // Stores the response in the fragment field as well as returning it, so
            // getUserInfoResponse can still read it after the task ends.
            mGetUserInfoResponse = mProfileManager.getUserInfoRequest();
            return mGetUserInfoResponse;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public void onPostExecute(APIResponse result) {
            // The response can arrive after the user has left the screen; without the host and
            // isAdded checks, getString and the view updates would run on a detached fragment.
            if(getProfileActivity(MyInformationFragment.this)!=null && isAdded()) {
                AppUtils.dismissProgressDialog();
                // A null result matches neither branch: the dialog is dismissed and the screen
                // keeps its initial layout.
                if (result != null && result.isSuccess()) {
                    String userInfo = result.getResponseValue();
                    populateInfo(MyInformationFragment.this, userInfo);
                } else if (result != null && !result.isSuccess()) {
                    int statusCode = result.getErrorCode();
                    // Both content layouts are hidden and the error views and subheader shown
                    // before the code is examined, so every failure branch below leaves the same
                    // visible state.
                    getContactLayout(MyInformationFragment.this).setVisibility(View.GONE);
                    getDetailLayout(MyInformationFragment.this).setVisibility(View.GONE);
                    getDetailsError(MyInformationFragment.this).setVisibility(View.VISIBLE);
                    getContactError(MyInformationFragment.this).setVisibility(View.VISIBLE);
                    getSubheader(MyInformationFragment.this).setVisibility(View.VISIBLE);
                    String errorMessage = result.getErrorMessage();
                    // Order matters: a message equal to the network-alert string wins over any
                    // status code. Then 401 with "ForceUpdate" opens the update dialog, and any
                    // other 401 marks the next login as first-time and returns to login. 928 runs
                    // the host's LogoutTask. 2001 hides the drawer, sets the application status
                    // flag and opens home with the response value. Anything else shows a generic
                    // API error.
                    if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getProfileActivity(MyInformationFragment.this), errorMessage);
                    } else if (statusCode == 401) {
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(getProfileActivity(MyInformationFragment.this),"Homescreen");

                        }else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(getProfileActivity(MyInformationFragment.this), "Session Expired", Toast.LENGTH_SHORT).show();
                            getProfileActivity(MyInformationFragment.this).navigateToLoginScreen();
                        }
                    } else if (statusCode == 928) {
                        getProfileActivity(MyInformationFragment.this).new LogoutTask().execute();
                    } else if (statusCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getProfileActivity(MyInformationFragment.this).getApplicationContext()).setSvlStatus(true);
                        getProfileActivity(MyInformationFragment.this).navigateToHomeScreen(result.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(getProfileActivity(MyInformationFragment.this), errorMessage);
                    }

                }
            }
        }
    }

    /**
     * Static accessors that take the fragment as an argument; GetUserInfoTask and the link handler
     * use them to reach the fragment's private state.
     */
    public static BaseActivity getBaseActivity(MyInformationFragment myInformationFragment) {
        return myInformationFragment.mBaseActivity;
    }

    //Getters & setters

    public static SecurePreferences getPrefs(MyInformationFragment myInformationFragment) {
        return myInformationFragment.mPrefs;
    }

    public static TextView getSubheader(MyInformationFragment myInformationFragment) {
        return myInformationFragment.subheader;
    }

    public static ProfileActivity getProfileActivity(MyInformationFragment myInformationFragment) {
        return myInformationFragment.mProfileActivity;
    }

    /**
     * Stores the response and returns the same object, so a caller can assign and use it in one
     * expression.
     */
    public static APIResponse setUserInfoResponse(MyInformationFragment myInformationFragment,APIResponse apiResponse) {
        myInformationFragment.mGetUserInfoResponse = apiResponse;
        return apiResponse;
    }

    public static APIResponse getUserInfoResponse(MyInformationFragment myInformationFragment) {
        return myInformationFragment.mGetUserInfoResponse;
    }

    public static ProfileManager getProfileManager(MyInformationFragment myInformationFragment) {
        return myInformationFragment.mProfileManager;
    }

    public static void populateInfo(MyInformationFragment myInformationFragment, String userInfo) {
        myInformationFragment.populateMyInfo(userInfo);
    }

    public static LinearLayout getContactLayout(MyInformationFragment myInformationFragment) {
        return myInformationFragment.mContactLayout;
    }

    public static LinearLayout getDetailLayout(MyInformationFragment myInformationFragment) {
        return myInformationFragment.mDetailLayout;
    }

    public static TextView getDetailsError(MyInformationFragment myInformationFragment) {
        return myInformationFragment.mDetailsError;
    }

    public static TextView getContactError(MyInformationFragment myInformationFragment) {
        return myInformationFragment.mContactError;
    }

    /**
     * Every field is read from the parsed object without null checks, so the input must be JSON
     * for MyInformation. A null or empty string makes fromJson return null and the next calls
     * fail.
     */
    private void populateMyInfo(String myInfo) {
        gson = new GsonBuilder().create();
        MyInformation myInformation = gson.fromJson(myInfo, MyInformation.class);
        myInformation.toString();
        mProfileActivity.onInformationReceived(myInformation);
        // First and last names are joined by one space; a missing part shows as the text "null".
        mName.setText(myInformation.getFirstName() + " " + myInformation.getLastName());
        mAddress.setText(myInformation.getAddress());
        mCity.setText(myInformation.getCity());
        mState.setText(myInformation.getState());
        mPincode.setText(myInformation.getPostalCode());
        // Only the phone number is reformatted, through AppUtils.formatPhoneNumber; the other
        // fields are shown as received.
        mPhoneNumber.setText(AppUtils.formatPhoneNumber(myInformation.getPhoneNumber()));

        mEmailId.setText(myInformation.getEmailID());
    }

    /**
     * Returns a styled copy of the input in which the two characters at indices 22 and 23 are
     * superscript and 45% of normal size. The string needs at least 24 characters or setSpan
     * throws.
     */
    private SpannableStringBuilder prepareStringStyle(String str) {
        SpannableStringBuilder span = new SpannableStringBuilder(str);
        int startIndex = 22;
        span.setSpan(new SuperscriptSpan(), startIndex, startIndex + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new RelativeSizeSpan((float) .45), startIndex, startIndex + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }
}
