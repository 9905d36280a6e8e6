/*
 * Requests a password reset for the entered e-mail address. The address is prefilled from the
 * stored user name, checked for emptiness and format, then sent with a fixed country "US" and
 * brand "N". An AsyncTask posts the JSON request off the main thread behind a progress dialog. On
 * completion it shows success, a network alert or an API error according to the response. The
 * fragment relies on its host being a LoginActivity, captured in onAttach before onCreateView
 * runs.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.Customviews.CustomEditTextView;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.PasswordResetManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a password reset for the entered e-mail address
 */
public class ForgotPasswordFragment extends Fragment implements OnClickListener {


    public PasswordResetManager passwordResetManager;
    public String userName;
    public JSONObject requestBody;
    public SecurePreferences preferences;
    public String country;
    public String brand;
    public Button resetButton, cancelButton;
    /**
     * Assigned in onAttach, which runs before onCreateView, so it is ready when the view is built.
     */
    private LoginActivity mLoginActivity;


    private CustomEditTextView mUserEmail;
    private APIResponse mPwdResetString;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.forgot_password_fragment, container, false);
        LoginActivity myActivity = (LoginActivity) getActivity();
        myActivity.initAppBar(true, false, false, false, false, false);
        mLoginActivity.setTitle(getString(R.string.forgot_password_title));
        Typeface mFont = Typeface.createFromAsset(mLoginActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");

        passwordResetManager = new PasswordResetManager(mLoginActivity);
        mUserEmail = (CustomEditTextView) rootView.findViewById(R.id.email);
        resetButton = (Button) rootView.findViewById(R.id.reset);
        cancelButton = (Button) rootView.findViewById(R.id.cancel);

        mUserEmail.setTypeface(mFont);
        resetButton.setTypeface(mFont);
        cancelButton.setTypeface(mFont);

        resetButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        preferences = SecurePreferences.getInstance(getContext());
        userName = preferences.getString("userName");
        /** Fill EditText with userName*/
        if (userName != null && !userName.equalsIgnoreCase(AppConstants.username)) {
            mUserEmail.setText(userName);
        }
        country = "US";
        brand = "N";
        return rootView;
    }

    /**
     * Builds {"forgotpassword":{"userid","country","brand"}}, keeps the result in requestBody and
     * returns it.
     */
    public JSONObject buildResetRequest( String userName, String country, String brand) {
        JSONObject apiObject = new JSONObject();

        try {
            apiObject.put("userid", userName);
            apiObject.put("country", country);
            apiObject.put("brand", brand);

            requestBody = new JSONObject();
            requestBody.put("forgotpassword", apiObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mLoginActivity = (LoginActivity) context;

        mLoginActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.reset:
                // Checks run in order on the trimmed text: an empty field gets the empty-email
                // alert, a malformed address gets the format alert, and only a valid address
                // starts PasswordResetTask.
                if (mUserEmail.getText().toString().trim().isEmpty()) {
                    AppUtils.showCommonAlert(mLoginActivity, mLoginActivity.getResources().getString(R.string.empty_email_validation));
                } else {
                    if (Utils.isValidEmail(mUserEmail.getText().toString().trim())) {
                        new PasswordResetTask().execute();
                    } else {
                        AppUtils.showCommonAlert(mLoginActivity, mLoginActivity.getResources().getString(R.string.email_validation));
                    }
                }
                break;
            case R.id.cancel:
                // Cancel reuses the activity's own back handling rather than popping the fragment
                // directly.
                mLoginActivity.onBackPressed();
                break;
            default:
                break;
        }
    }


    public class PasswordResetTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private PasswordResetTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here is dismissed first thing in onPostExecute, whatever the
            // outcome.
            AppUtils.displayProgressDialog(getActivity());
        }

        @SuppressWarnings("unchecked")
        @Override
        public APIResponse doInBackground(Void... params) {

            // Runs on a background thread, so the blocking passwordResetRequest call does not
            // stall the UI.
            String userName = mUserEmail.getText().toString().trim();
            mPwdResetString = passwordResetManager.passwordResetRequest(buildResetRequest(userName, country, brand));
            return mPwdResetString;

        }

        @Override
        public void onPostExecute(APIResponse passwordResetString) {
            AppUtils.dismissProgressDialog();
            // A null response only closes the progress dialog and shows nothing.
            if (passwordResetString != null && passwordResetString.isSuccess()) {
                passwordResetString.getResponseValue();

                try {
                    JSONObject apiResponse = new JSONObject(passwordResetString.getResponseValue());
                    String verifyTrue = apiResponse.optString("status");
                    // Success requires the response body's "status" field to equal "Success",
                    // ignoring case. Any other status shows the generic "Failure" error.
                    if (verifyTrue.equalsIgnoreCase("Success")) {
                        mUserEmail.setText("");
                        AppUtils.showCommonAlert(mLoginActivity, mLoginActivity.getResources().getString(R.string.pwdreset_msg));

                    } else {

                        AppUtils.showAPIError(mLoginActivity, "Failure");
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, so the user sees no message.
                    e.printStackTrace();
                }

            } else if (passwordResetString != null && !passwordResetString.isSuccess()) {

                String error = passwordResetString.getErrorMessage();
                // The error text is compared with the app's own network message to choose the
                // network alert over the generic reset error.
                if (error.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mLoginActivity, error);
                } else {
                    AppUtils.showAPIError(mLoginActivity, "Failed to reset");
                }
            }

        }

    }

}
