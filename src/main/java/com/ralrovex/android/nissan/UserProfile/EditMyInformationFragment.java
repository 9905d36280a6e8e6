/*
 * Lets the user edit their profile details and send them to the server. When the view is created,
 * the form is filled from the MyInformation held by ProfileActivity, and the activity's own Save
 * and Cancel buttons are wired up. Save hides the keyboard. In demo mode it then only shows a
 * progress message; otherwise it builds a JSON request from the field text into requestJson, logs
 * an analytics action and starts EditInfoTask. That task sends requestJson through ProfileManager
 * on a background thread and reports the reply on the UI thread. Cancel restores the app bar and
 * navigates back.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Customviews.CustomEditTextView;
import com.ralrovex.android.nissan.Objects.MyInformation;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMyInformationFragment extends Fragment {

    private View view;
    private ProfileActivity mProfileActivity;
    private BaseActivity mBaseActivity;
    private TextView mSaveButton;
    private TextView mCancelButton;
    private MyInformation myInformation;
    private CustomEditTextView firstName;
    private CustomEditTextView lastName;
    private CustomEditTextView address;
    private CustomEditTextView city;
    private CustomEditTextView state;
    private CustomEditTextView postalCode;
    private CustomEditTextView primaryNumber;
    private CustomEditTextView email;
    private TextView mTitle;
    private ProfileManager mProfileManager;
    /**
     * Latest APIResponse from editUserInfoRequest, written by EditInfoTask on its background
     * thread.
     */
    private APIResponse mMyInfoResponseString;
    /**
     * Request built on each Save tap and read by EditInfoTask, so it must be assigned before the
     * task starts.
     */
    private JSONObject requestJson;

    /**
     * Closes the keyboard before saving, when some view in the activity holds focus, since its
     * window token tells the input manager which keyboard to close.
     */
    private void hideSoftKeyboard() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Fills each field from myInformation, so it must run after initViews has found the views and
     * after myInformation is loaded. The phone number is shown formatted by
     * AppUtils.formatPhoneNumber, and Save later sends the field's text, so the formatted form is
     * what gets sent unless the user changes it.
     */
    private void initEditTexts() {
        firstName.setText(myInformation.getFirstName());
        lastName.setText(myInformation.getLastName());
        address.setText(myInformation.getAddress());
        city.setText(myInformation.getCity());
        state.setText(myInformation.getState());
        postalCode.setText(myInformation.getPostalCode());
        primaryNumber.setText(AppUtils.formatPhoneNumber(myInformation.getPhoneNumber()));
        email.setText(myInformation.getEmailID());
    }

    /**
     * Looks up the form fields inside this fragment's inflated layout, so view must already be
     * set.
     */
    private void initViews() {
        firstName = (CustomEditTextView) view.findViewById(R.id.editText_fname);
        lastName = (CustomEditTextView) view.findViewById(R.id.editText_lname);
        address = (CustomEditTextView) view.findViewById(R.id.editText_address);
        city = (CustomEditTextView) view.findViewById(R.id.editText_city);
        state = (CustomEditTextView) view.findViewById(R.id.editText_state);
        postalCode = (CustomEditTextView) view.findViewById(R.id.editText_postalcode);
        primaryNumber = (CustomEditTextView) view.findViewById(R.id.editText_primaryno);
        email = (CustomEditTextView) view.findViewById(R.id.editText_email);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A cast on attach, so attaching this fragment to any activity other than ProfileActivity
        // throws ClassCastException.
        mProfileActivity = ((ProfileActivity) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AnalyticsData analyticsTracker = new AnalyticsData(getActivity());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.edit_myinformation, container, false);
        ProfileActivity profileActivity = ((ProfileActivity) getActivity());
        // Loaded before initEditTexts, which reads it to fill the fields.
        myInformation = profileActivity.getMyInformation();
        initViews();
        initEditTexts();
        mBaseActivity = (BaseActivity) getActivity();
        mProfileManager =  new ProfileManager(mBaseActivity);
        ((ProfileActivity) getActivity()).initAppBar(false, false, false, false, true, true);
        ((ProfileActivity) getActivity()).setTitle(getString(R.string.myInformation_Header));
        // Save and Cancel live in the activity's layout, not in this fragment's view, so they are
        // found through the activity.
        mSaveButton = (TextView) mBaseActivity.findViewById(R.id.btn_save);
        mCancelButton = (TextView) mBaseActivity.findViewById(R.id.btn_cancel);
        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // In demo mode no request is built and nothing is sent; only a progress message is
                // shown.
                if (AppConstants.isDemoMode) {
                    getBaseActivity().showProgressForDemo("Saving Changes...");

                }
                else {
                    // Only the first element of the locale array is sent, as the request's
                    // language.
                    String[] myLocale = Utils.getLocale(getActivity().getApplicationContext());
                    String language = myLocale[0];
                    // Country is not editable on this form, so it comes from the loaded
                    // MyInformation, and brand comes from AppConstants.
                    requestJson = buildUpdateRequest(getFirstName().getText().toString(), getLastName().getText().toString(), AppConstants.brand, getAddress().getText().toString(),
                            getCity().getText().toString(), getState().getText().toString(), getMyInformation().getCountry().toString(), getPrimaryNumber().getText().toString(), getPostalCode().getText().toString(), language);
                    // The event label is built from string resources in this order: information,
                    // underscore, edit, dot, save, dot, information.
                    analyticsTracker.actionTrack(getActivity().getResources().getString(R.string.information_edit), getActivity().getResources().getString(R.string.button_info_save),
                            getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.information)
                                    + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.edit_small) + getActivity().getResources().getString(R.string.dot) +
                            getActivity().getResources().getString(R.string.save_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.information),
                            getActivity().getResources().getString(R.string.button_tapped));
                    // Runs after requestJson is assigned on the line above, because the task reads
                    // that field when it sends.
                    new EditInfoTask().execute();
                }
            }

        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showAppBar();
                // Same label pattern as Save, except that the edit resource takes the place of the
                // save segment.
                analyticsTracker.actionTrack(getActivity().getResources().getString(R.string.information_edit), getActivity().getResources().getString(R.string.button_info_cancel),
                        getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.information)
                                + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.edit_small) + getActivity().getResources().getString(R.string.dot) +
                        getActivity().getResources().getString(R.string.edit_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.information),
                        getActivity().getResources().getString(R.string.button_tapped));
                // Leaves the screen through the activity's back handling; nothing is sent.
                getActivity().onBackPressed();
            }

        });
        // Starts form tracking each time the view is created.
        analyticsTracker.startTrackForm(getActivity().getResources().getString(R.string.global_nav), getActivity().getResources().getString(R.string.profile_small),
                getActivity().getResources().getString(R.string.form_small), getActivity().getResources().getString(R.string.my_info_form), getActivity().getResources().getString(R.string.information_edit));
        return view;
    }

    public MyInformation getMyInformation() {
        return this.myInformation;

    }

    public BaseActivity getBaseActivity() {
        return this.mBaseActivity;
    }

    public CustomEditTextView getAddress() {
        return this.address;
    }

    public CustomEditTextView getCity() {
        return this.city;
    }

    public CustomEditTextView getState() {
        return this.state;
    }

    public CustomEditTextView getPostalCode() {
        return this.postalCode;
    }

    public CustomEditTextView getFirstName() {
        return this.firstName;
    }

    public CustomEditTextView getLastName() {
        return this.lastName;
    }

    public CustomEditTextView getPrimaryNumber() {
        return this.primaryNumber;
    }

    public APIResponse getMyInfoResponse() {
        return this.mMyInfoResponseString;
    }

    /**
     * Stores the response and returns the same object.
     */
    public APIResponse setMyInfoResponse(APIResponse response) {
        this.mMyInfoResponseString = response;
        return this.mMyInfoResponseString;
    }

    public ProfileManager getProfileManager() {
        return this.mProfileManager;
    }

    public ProfileActivity getProfileActivity() {
        return this.mProfileActivity;
    }

    public JSONObject getRequestJson() {
        return this.requestJson;
    }

    public JSONObject setRequestJson(JSONObject request) {
        this.requestJson = request;
        return this.requestJson;
    }

    /**
     * An inner class, so it reads and writes the fragment's fields. onPreExecute shows a progress
     * dialog and doInBackground makes the network call off the main thread. onPostExecute then
     * dismisses the dialog and shows an outcome.
     */
    public class EditInfoTask extends AsyncTask<Void, APIResponse, APIResponse> {

        @Override
        public APIResponse doInBackground(Void... params) {
            // Stored in the field and then returned through the getter, so the fragment's field
            // and the task result are the same object.
            mMyInfoResponseString = getProfileManager().editUserInfoRequest(getRequestJson());
            return getMyInfoResponse();
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // Dismissed before the isAdded check, so the dialog also closes when the user has
            // already left the screen.
            AppUtils.dismissProgressDialog();
            // Once the user has left the screen (the fragment is detached), nothing more is shown.
            if (!isAdded()) {
                return;
            }
            String responseString;
            // There are three cases: transport success with a body, transport failure with an
            // error, or a null response. A null response shows nothing.
            if (response != null && response.isSuccess()) {
                responseString = response.getResponseValue();
                try {
                    // Saved only when the body's status equals SUCCESS, ignoring case, so
                    // {"status":"success"} passes. If status is missing, optString gives an empty
                    // string and the failure alert is shown.
                    if ((new JSONObject(responseString).optString("status")).equalsIgnoreCase("SUCCESS")) {
                        AppUtils.showCommonAlert(getProfileActivity(), "Information Saved Successfully");
                        (EditMyInformationFragment.this.getActivity()).onBackPressed();
                    } else {
                        AppUtils.showCommonAlert(getProfileActivity(), "Failure.. Please try again");
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON only prints the trace; no alert appears.
                    e.printStackTrace();
                }
            } else if (response != null && !response.isSuccess()) {
                int errorCode = response.getErrorCode();
                String errorMessage = response.getErrorMessage();
                // A network failure is recognised by matching the message text to a string
                // resource, and this check comes before the 401 check.
                if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(getProfileActivity(), errorMessage);
                } else if (errorCode == 401) {
                    // A 401 is treated as an expired session: the flag is set, a toast is shown,
                    // and the activity goes to its login screen.
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(getProfileActivity(), "Session Expired", Toast.LENGTH_SHORT).show();
                    getProfileActivity().navigateToLoginScreen();
                } else {
                    // Any other failure shows the server's error message.
                    AppUtils.showAPIError(getProfileActivity(), errorMessage);
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            AppUtils.displayProgressDialog(getActivity());
        }
    }

    /**
     * Holds the most recently built request; each call to buildUpdateRequest replaces it.
     */
    public JSONObject updateRequest;

    /**
     * Wraps the fields in an object under the key updateuser, for example
     * {"updateuser":{"firstname":...,"phone":...,"userid":...}}. userid is the stored user name
     * read from SecurePreferences, not a form field.
     */
    public JSONObject buildUpdateRequest(String firstName, String lastName, String brand, String address, String city, String state, String country, String phone, String postalCode, String language) {

        JSONObject userObject = new JSONObject();
        try {

            userObject.put("firstname",firstName);
            userObject.put("lastname", lastName);
            userObject.put("brand-s", brand);
            userObject.put("address", address);
            userObject.put("city", city);
            userObject.put("state", state);
            userObject.put("country", country);
            userObject.put("phone", phone);
            userObject.put("postalcode", postalCode);
            userObject.put("language-s", language);
            userObject.put("userid", SecurePreferences.getInstance(getContext()).getString(Utils.USER_NAME));

            // A new wrapper is created on every call, so earlier requests are not changed.
            updateRequest = new JSONObject();
            updateRequest.put("updateuser", userObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return updateRequest;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((ProfileActivity) getActivity()).showAppBar();

    }
}
