/*
 * Validates a VIN from a single field and then runs one of two requests. The terms request goes
 * through TermsConditionsCATask, whose reply returns through the AsyncTaskHandler callbacks. The
 * eligibility check goes through the inner VinEligibilityTask, which handles its own reply in
 * onPostExecute. Both use the vin field set by readAndValidateVin at click time. The task calls
 * the CreateAccountManager made in onCreateView on a background thread, and it shares the activity
 * reference and the failure display with the fragment.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.TermsConditionsCATask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;

import java.util.Locale;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.CreateAccountManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of account creation: the VIN. Continue checks its form and asks the server whether
 * the vehicle can be enrolled; an eligible VIN opens CreateAccountFragment with it as "vin". The
 * terms link shows the terms for the entered VIN in TermsConditionsCA.
 */
public class CreateAccountFragmentPart2 extends Fragment implements View.OnClickListener, AsyncTaskHandler {

    private BaseActivity mLaunchActivity;
    private CreateAccountManager mCreateAccountManager;
    private EditText mVin;
    private TextView mTerms;
    private Button mContinue;
    private String vin;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLaunchActivity = (BaseActivity) getActivity();
        mLaunchActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_account_vin_fragment, container, false);
        // Set again because onCreateView can run again for a fragment that is already attached,
        // for example when it returns from the back stack.
        mLaunchActivity = (BaseActivity) getActivity();
        // A new manager is made with each view, and the eligibility task uses whichever one exists
        // when it runs.
        mCreateAccountManager = new CreateAccountManager(mLaunchActivity);

        mLaunchActivity.initAppBar(true, false, false, false, false, false);
        mLaunchActivity.setTitle(getString(R.string.createaccount_title));

        mVin = (EditText) view.findViewById(R.id.create_account_vin);
        mTerms = (TextView) view.findViewById(R.id.create_account_terms);
        mContinue = (Button) view.findViewById(R.id.continuebtn);
        mTerms.setOnClickListener(this);
        mContinue.setOnClickListener(this);
        return view;
    }

    /**
     * A VIN is 17 letters and digits without I, O or Q. Returns false after showing the message.
     */
    private boolean readAndValidateVin() {
        vin = mVin.getText().toString().trim().toUpperCase(Locale.US);
        // The empty case is tested first because it would also fail the pattern; a 16-character
        // entry gets the format message, not the empty one.
        if (vin.length() == 0) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.vin_empty_validation));
            mVin.requestFocus();
            return false;
        } else if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.vin_format_validation));
            mVin.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_account_terms:
                // Unlike Continue, the terms link leaves the keyboard open.
                if (readAndValidateVin()) {
                    if (AppUtils.isOnline(mLaunchActivity)) {
                        AppUtils.displayProgressDialog(mLaunchActivity);
                        new TermsConditionsCATask(this, mLaunchActivity, vin).execute();
                    } else {
                        AppUtils.showNetworkAlert(mLaunchActivity, getString(R.string.no_network_connection));
                    }
                }
                break;
            case R.id.continuebtn:
                mLaunchActivity.closeKeyboard();
                if (readAndValidateVin()) {
                    if (AppUtils.isOnline(mLaunchActivity)) {
                        // No progress dialog is shown here, because the task's onPreExecute shows
                        // it.
                        new VinEligibilityTask(vin).execute();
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
     * Only the VIN is carried into the account form.
     */
    private void openAccountForm() {
        Fragment createAccountFragment = new CreateAccountFragment();
        Bundle args = new Bundle();
        args.putString("vin", vin);
        createAccountFragment.setArguments(args);
        mLaunchActivity.setFragment(createAccountFragment, "");
    }

    /**
     * Shared by the callback failures and the eligibility task. A message equal to the
     * network-alert string gets the network dialog, and anything else gets the API error dialog.
     */
    private void showFailure(APIResponse response) {
        String message = response.getErrorMessage();
        if (message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(mLaunchActivity, message);
        } else {
            AppUtils.showAPIError(mLaunchActivity, message);
        }
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse apiResponse, String path) {
        // Only terms replies are handled; a success for another path, or one that arrives after
        // the fragment is removed, is ignored.
        if (path.equalsIgnoreCase(AppConstants.REQUEST_TERMS_CONDITIONS_PATH) && isAdded()) {
            Bundle args = new Bundle();
            args.putString("Response", apiResponse.getResponseValue());
            // Unlike the add-vehicle flow, no nickname is passed; "createaccount" marks where the
            // user came from.
            args.putString("from", "createaccount");
            args.putString("vin", vin);
            Fragment termsFragment = new TermsConditionsCA();
            termsFragment.setArguments(args);
            mLaunchActivity.setFragment(termsFragment, "");
        }
    }

    @Override
    public void onAsyncTaskFailure(APIResponse apiResponse, String path) {
        // Failures that arrive after removal are dropped, since getString needs the fragment to be
        // attached.
        if (isAdded()) {
            showFailure(apiResponse);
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

    /**
     * Asks whether the VIN can be enrolled. A registered vehicle and one that cannot take the
     * services each get their own message; only an eligible VIN goes on to the account form.
     */
    public class VinEligibilityTask extends AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * Copied at construction, so the request uses the VIN from the click even if the field
         * changes afterwards.
         */
        private String vinNo;

        public VinEligibilityTask(String vinNo) {
            this.vinNo = vinNo;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts. onPostExecute dismisses it
            // before any other check, so it closes even when the reply is dropped.
            AppUtils.displayProgressDialog(mLaunchActivity);
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            // The only step run off the main thread, and it uses the outer fragment's manager.
            return mCreateAccountManager.vinValidationRequest(vinNo);
        }

        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();
            // A null reply or a removed fragment ends handling without any message.
            if (result == null || !isAdded()) {
                return;
            }
            if (result.isSuccess()) {
                try {
                    JSONObject eligibility = new JSONObject(result.getResponseValue());
                    // optBoolean gives false for a missing key, so a reply with neither flag gets
                    // the not-eligible message. "eligible" is checked first, so {eligible:true,
                    // registered:true} opens the form.
                    if (eligibility.optBoolean("eligible")) {
                        openAccountForm();
                    } else if (eligibility.optBoolean("registered")) {
                        AppUtils.showAPIError(mLaunchActivity, getString(R.string.nissan_error_4087));
                    } else {
                        AppUtils.showAPIError(mLaunchActivity, getString(R.string.nissan_error_EV109));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A reply not marked successful goes to the same display as the callback failures.
                showFailure(result);
            }
        }
    }
}
