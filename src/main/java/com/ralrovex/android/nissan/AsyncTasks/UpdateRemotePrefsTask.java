/*
 * Sends updated remote notification preferences for the stored vehicle and account on a background
 * thread, with a progress dialog shown while it runs. The caller's JSON body is passed through as
 * given, and the account id and VIN are read once in the constructor. A successful response
 * triggers no handler callback; a failure is reported under REQUEST_UPDATEREMOTE_NOTI_PREF. In
 * both cases the dialog is dismissed and the activity's back action is invoked afterwards.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.os.AsyncTask;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

public class UpdateRemotePrefsTask extends AsyncTask<Void, APIResponse, APIResponse> {

    private AsyncTaskHandler mAsyncTaskHandler;
    private SettingsManager mSettingsManager;
    private JSONObject json;
    public String accountId;
    public SecurePreferences securePreferences;
    private String vin;
    private APIResponse mPrefsResponse;
    private BaseActivity mBaseActivity;


    /**
     * The BaseActivity hosts the progress dialog and also receives onBackPressed when the request
     * ends, so it needs to still be active when the task finishes.
     */
    public UpdateRemotePrefsTask(AsyncTaskHandler asyncTaskHandler, BaseActivity context, JSONObject jsonObject) {
        mAsyncTaskHandler = asyncTaskHandler;
        mBaseActivity = context;
        json = jsonObject;
        securePreferences = SecurePreferences.getInstance(context);
        mSettingsManager = new SettingsManager(mBaseActivity);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        vin = AppUtils.fetchVINFromPrefs(mBaseActivity);
    }

    @Override
    public void onPreExecute() {

        AppUtils.displayProgressDialog(mBaseActivity);
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        // The argument order is VIN, then the JSON body, then the account id.
        mPrefsResponse = mSettingsManager.updateRemoteNotificationPreferenceRequest(vin, json, accountId);

        return mPrefsResponse;
    }

    @Override
    public void onPostExecute(APIResponse response) {

        if (response != null && response.isSuccess()) {
            // Success needs no callback; the screen is closed below.
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(response, WearableServiceUtils.REQUEST_UPDATEREMOTE_NOTI_PREF);
        }
        // This runs after the failure callback, so the handler reacts while the dialog and screen
        // are still up. onBackPressed comes last.
        AppUtils.dismissProgressDialog();
        mBaseActivity.onBackPressed();
    }
}
