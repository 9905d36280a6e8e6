/*
 * Requests the terms and conditions for the account-creation flow for one VIN. doInBackground
 * wraps the VIN and the "N" brand value in an object under "getTermsAndConditions" and sends that
 * envelope through CreateAccountManager. The progress dialog is dismissed, and then the response
 * goes to the handler under REQUEST_TERMS_CONDITIONS_PATH.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.Utilities.AppUtils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.CreateAccountManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsConditionsCATask extends AsyncTask<Void, APIResponse, APIResponse> {

    private AsyncTaskHandler mAsyncTaskHandler;
    private Context context;
    private String vin;
    private CreateAccountManager mCreateAccountManager;
    /**
     * The envelope and params are filled only in doInBackground. Both are public, so callers can
     * inspect the request body once the task has run.
     */
    public JSONObject requestEnvelope = new JSONObject();
    public JSONObject requestParams = new JSONObject();

    public TermsConditionsCATask(AsyncTaskHandler asyncTaskHandler, Context context, String vin) {

        mCreateAccountManager = new CreateAccountManager(context);
        this.context = context;
        this.vin = vin;
        mAsyncTaskHandler = asyncTaskHandler;
    }

    @Override
    public APIResponse doInBackground(Void... voids) {

        // A JSONException only prints a stack trace, and the request is still sent with whatever
        // keys were added before it.
        try {
            requestParams.put("vin",vin);
            requestParams.put("brand","N");
            requestEnvelope.put("getTermsAndConditions",requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mCreateAccountManager.getTermsAndConditionsCARequest(requestEnvelope);
    }


    @Override
    public void onPostExecute(APIResponse response) {

        // The dialog is dismissed before the callbacks here, whereas RemotePrefsTask dismisses it
        // after them.
        AppUtils.dismissProgressDialog();
        if (response != null && response.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(response, AppConstants.REQUEST_TERMS_CONDITIONS_PATH);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(response, AppConstants.REQUEST_TERMS_CONDITIONS_PATH);
        }
    }
}
