/*
 * Drives one form whose two buttons share a validation step. readAndValidateVin stores the trimmed
 * VIN and nickname in fields, and the task then started reports back through the AsyncTaskHandler
 * callbacks, which tell the two requests apart by path. Those callbacks reuse the stored fields,
 * so later edits to the form change nothing until the next click. A terms reply opens the terms
 * screen, and an enrollment reply is parsed and mapped to an alert or the VIN error screen.
 * onDestroyView clears the activity reference so that late replies are ignored.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.CustomerEnrollmentTask;
import com.ralrovex.android.nissan.AsyncTasks.TermsConditionsCATask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Objects.EnrollmentResponse;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.UserSegmentation.TermsConditionsCA;
import com.ralrovex.android.nissan.UserSegmentation.VINErrorFragment;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.Locale;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a vehicle to the signed-in account: the VIN and nickname are sent as a vehicle-only
 * enrollment (customerEnrollment false) with the account's credentials. The credentials come from
 * the USER_NAME / USER_PWD arguments when the login screen opens this form, otherwise from the
 * stored login. The terms link shows the terms for the entered VIN in TermsConditionsCA.
 */
public class AddNewVehicleFragment extends Fragment implements View.OnClickListener, AsyncTaskHandler {

    private BaseActivity mLaunchActivity;
    private SecurePreferences mPrefs;
    private EditText mVinEditText, mNickNameEditText;
    private TextView mTermsTextView;
    private Button mContinueButton;
    private String userName, password;
    private String vin, nickName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; the cast fails otherwise.
        mLaunchActivity = (BaseActivity) getActivity();
        mLaunchActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_new_vehicle_fragment, container, false);
        // Set again here because onDestroyView nulls it, and a view that is created again for an
        // attached fragment does not pass through onAttach.
        mLaunchActivity = (BaseActivity) getActivity();
        mPrefs = SecurePreferences.getInstance(mLaunchActivity);
        mLaunchActivity.initAppBar(true, false, false, false, false, false);
        mLaunchActivity.setTitle(getString(R.string.add_vehicle_title));

        Bundle args = getArguments();
        // Arguments are used only when they carry a user name; a missing bundle or name falls back
        // to the stored login. The password always comes from the same source as the name, so the
        // pair stays matched.
        if (args != null && args.getString(Utils.USER_NAME) != null) {
            userName = args.getString(Utils.USER_NAME);
            password = args.getString(Utils.USER_PWD);
        } else {
            userName = mPrefs.getString(Utils.USER_NAME);
            password = mPrefs.getString(Utils.USER_PWD);
        }

        mVinEditText = (EditText) view.findViewById(R.id.add_vehicle_vin);
        mNickNameEditText = (EditText) view.findViewById(R.id.add_vehicle_nickname);
        mTermsTextView = (TextView) view.findViewById(R.id.add_vehicle_terms);
        mContinueButton = (Button) view.findViewById(R.id.add_vehicle_continue);
        mTermsTextView.setOnClickListener(this);
        mContinueButton.setOnClickListener(this);
        return view;
    }

    /**
     * A VIN is 17 letters and digits without I, O or Q. Returns false after showing the message.
     */
    private boolean readAndValidateVin() {
        // Upper-casing before the check lets lower-case input pass: " 1hgcm82633a004352 " becomes
        // "1HGCM82633A004352", which is 17 allowed characters. Both fields are set even when the
        // check fails.
        vin = mVinEditText.getText().toString().trim().toUpperCase(Locale.US);
        nickName = mNickNameEditText.getText().toString().trim();
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            AppUtils.showAPIError(mLaunchActivity, "Please enter a valid 17-character VIN.");
            mVinEditText.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_vehicle_terms:
                // Demo mode stops the terms request before anything is read from the form.
                if (AppConstants.isDemoMode) {
                    AppUtils.showCommonAlert(mLaunchActivity, mLaunchActivity.getString(R.string.my_profile_demo_mode));
                } else if (readAndValidateVin()) {
                    if (AppUtils.isOnline(mLaunchActivity)) {
                        AppUtils.displayProgressDialog(mLaunchActivity);
                        new TermsConditionsCATask(this, mLaunchActivity, vin).execute();
                    } else {
                        AppUtils.showNetworkAlert(mLaunchActivity, getString(R.string.no_network_connection));
                    }
                }
                break;
            case R.id.add_vehicle_continue:
                // The keyboard is closed before any branch, so it goes away even when demo mode or
                // validation stops the request.
                mLaunchActivity.closeKeyboard();
                if (AppConstants.isDemoMode) {
                    AppUtils.showCommonAlert(mLaunchActivity, mLaunchActivity.getString(R.string.my_profile_demo_mode));
                } else if (readAndValidateVin()) {
                    if (AppUtils.isOnline(mLaunchActivity)) {
                        try {
                            AppUtils.displayProgressDialog(mLaunchActivity);
                            // The body is built before the task exists, so a JSONException means
                            // no request is sent.
                            new CustomerEnrollmentTask(prepareAddVehicleJSON(), this, mLaunchActivity).execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showNetworkAlert(mLaunchActivity, getString(R.string.no_network_connection));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same body as the add-vehicle enrollment of TermsConditionsCA, with the entered nickname.
     */
    private JSONObject prepareAddVehicleJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("email", userName);
        json.put("password", password);
        // These flags mark a vehicle-only enrollment with terms accepted, for the account whose
        // email and password were chosen in onCreateView.
        json.put("termsAndConditions", true);
        json.put("customerEnrollment", false);
        json.put("vehicleEnrollment", true);

        JSONObject address = new JSONObject();
        // The address carries only the country, read from stored preferences.
        address.put("country", mPrefs.getString(Utils.COUNTRY));
        json.put("address", address);

        // The telematics list is fixed: every vehicle added here requests the same three codes in
        // this order.
        JSONArray telematics = new JSONArray();
        telematics.put("NS");
        telematics.put("EV");
        telematics.put("CW");
        JSONObject vehicle = new JSONObject();
        vehicle.put("vin", vin);
        vehicle.put("telematics", telematics);
        // The nickname may be empty, since readAndValidateVin checks only the VIN.
        vehicle.put("nickname", nickName);
        json.put("vehicle", vehicle);

        JSONObject customAttributes = new JSONObject();
        customAttributes.put("accountSource", "CUSTOMER");
        json.put("customAttributes", customAttributes);
        return json;
    }

    /**
     * Looks up the string "nissan_error_" plus the code; empty when there is none.
     */
    private String getErrorMessageViaCode(String errorCode) {
        // getIdentifier returns 0 when no string with the built name exists in the app's package,
        // and that gives the empty result.
        int resId = mLaunchActivity.getResources().getIdentifier("nissan_error_" + errorCode, "string", mLaunchActivity.getPackageName());
        return resId != 0 ? mLaunchActivity.getResources().getString(resId) : "";
    }

    private void showVinError(String errorCode) {
        Fragment vinErrorFragment = new VINErrorFragment();
        // Hands the error screen the VIN and credentials this form used, with "addvehicle" as the
        // screen the user came from.
        Bundle errorBundle = new Bundle();
        errorBundle.putString("ErrorCode", errorCode);
        errorBundle.putString("vin", vin);
        errorBundle.putString("email", userName);
        errorBundle.putString("password", password);
        errorBundle.putString("fromScreen", "addvehicle");
        vinErrorFragment.setArguments(errorBundle);
        mLaunchActivity.setFragment(vinErrorFragment, "vinFrg");
    }

    /**
     * Fully enrolled (NS as well from model year 2018): the congratulations alert, after which the
     * user signs in again. Partial enrollment shows which service failed; proof-of-ownership codes
     * open VINErrorFragment; other errors show their message.
     */
    private void handleEnrollmentResponse(APIResponse result) {
        EnrollmentResponse enrollment = new GsonBuilder().create().fromJson(result.getResponseValue(), EnrollmentResponse.class);
        // Gson yields null for an empty body, and handling then ends without any message.
        if (enrollment == null) {
            return;
        }
        boolean isVehEnroll = enrollment.isVehicleEnrollment();
        boolean isEVEnroll = enrollment.isEnrollmentEV();
        boolean isNSEnroll = enrollment.isEnrollmentNS();
        // The model year defaults to 0 when absent, which counts as before 2018, so NS is not
        // required. For example, year "2017" with the vehicle and EV enrolled is a full success
        // even though NS failed.
        int model = 0;
        if (enrollment.getModelYear() != null && !enrollment.getModelYear().isEmpty()) {
            model = Integer.parseInt(enrollment.getModelYear());
        }
        String errorCode = "";
        String errorMessage = "";
        if (enrollment.getErrorDetails() != null) {
            errorCode = enrollment.getErrorDetails().getErrorCode();
            errorMessage = enrollment.getErrorDetails().getErrorDescription();
        }

        if (errorCode == null || errorCode.isEmpty()) {
            if (isVehEnroll && isEVEnroll && (model < 2018 || isNSEnroll)) {
                AppUtils.showCommonAlertCongrats(mLaunchActivity, "Congratulations. You have been successfully enrolled.", "addvehicle");
            } else if (isVehEnroll && !isEVEnroll) {
                AppUtils.showAPIError(mLaunchActivity, getString(R.string.account_creation_ev_failure));
            } else if (isVehEnroll && !isNSEnroll) {
                AppUtils.showAPIError(mLaunchActivity, getString(R.string.account_creation_ns_failure));
            } else {
                AppUtils.showAPIError(mLaunchActivity, getString(R.string.vin_error_detail));
            }
        } else if (errorCode.equalsIgnoreCase(getString(R.string.POO_ERROR_MSP105))
                || errorCode.equalsIgnoreCase(getString(R.string.POO_ERROR_MRP105))
                || errorCode.equalsIgnoreCase(getString(R.string.POO_ERROR_MVO105))
                || errorCode.equalsIgnoreCase("4016")
                || errorCode.equalsIgnoreCase(getString(R.string.POO_ERROR_MSV105))) {
            showVinError(errorCode);
        } else if (errorCode.equalsIgnoreCase("4015") || errorCode.equalsIgnoreCase("EV109")) {
            // For 4015 and EV109 a local string is preferred; the server's description is used
            // only when no such string exists.
            String message = getErrorMessageViaCode(errorCode);
            AppUtils.showAPIError(mLaunchActivity, message.isEmpty() ? errorMessage : message);
        } else {
            // Any other code shows the server description when it has non-blank text, and a fixed
            // fallback string otherwise.
            AppUtils.showAPIError(mLaunchActivity,
                    (errorMessage != null && errorMessage.trim().length() > 0) ? errorMessage : getString(R.string.file_upload_failure));
        }
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse apiResponse, String path) {
        // Replies can arrive after the view is destroyed or the fragment is removed; these checks
        // drop them then.
        if (mLaunchActivity == null || !isAdded()) {
            return;
        }
        // Both requests report here, told apart by path; a success for any other path is ignored.
        if (path.equalsIgnoreCase(AppConstants.REQUEST_TERMS_CONDITIONS_PATH)) {
            Bundle args = new Bundle();
            // The raw terms response is passed on unparsed, with the VIN and nickname read at
            // click time and "addvehicle" as the origin.
            args.putString("Response", apiResponse.getResponseValue());
            args.putString("from", "addvehicle");
            args.putString("vin", vin);
            args.putString("nickname", nickName);
            Fragment termsFragment = new TermsConditionsCA();
            termsFragment.setArguments(args);
            mLaunchActivity.setFragment(termsFragment, "");
        } else if (path.equalsIgnoreCase(AppConstants.ENROLL_VEHICLE)) {
            // A call that completes but whose response is not marked successful is rerouted to the
            // failure handler; a null response is dropped.
            if (apiResponse != null && apiResponse.isSuccess()) {
                handleEnrollmentResponse(apiResponse);
            } else if (apiResponse != null) {
                onAsyncTaskFailure(apiResponse, path);
            }
        }
    }

    @Override
    public void onAsyncTaskFailure(APIResponse apiResponse, String path) {
        // Same guards as the success callback, plus a null response.
        if (mLaunchActivity == null || !isAdded() || apiResponse == null) {
            return;
        }
        String message = apiResponse.getErrorMessage();
        // The text decides the dialog: a message equal to the network-alert string gets the
        // network dialog, and any other gets the API error dialog.
        if (message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(mLaunchActivity, message);
        } else {
            AppUtils.showAPIError(mLaunchActivity, message);
        }
    }

    /**
     * The two Off callbacks are required by AsyncTaskHandler and do nothing here.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse apiResponse, String path) {
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse apiResponse, String path) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With this cleared, the guards in both callbacks drop replies that arrive after the view
        // is gone.
        mLaunchActivity = null;
    }
}
