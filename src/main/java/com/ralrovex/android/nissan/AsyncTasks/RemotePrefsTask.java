/*
 * Fetches the remote notification preferences for the stored vehicle and account on a background
 * thread and shows a progress dialog while the request runs. The constructor reads the account id
 * from secure preferences and the VIN through AppUtils once, so later changes to either are not
 * seen by this task. The result goes to the handler's success or failure callback under
 * REQUEST_REMOTE_NOTI_PREF, and the dialog is dismissed after that callback.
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

public class RemotePrefsTask extends AsyncTask<Void, APIResponse, APIResponse> {

    private AsyncTaskHandler mAsyncTaskHandler;
    private SettingsManager mSettingsManager;
    public String accountId;
    public SecurePreferences securePreferences;
    private String vin;
    private APIResponse mPrefsResponse;
    private BaseActivity mBaseActivity;


    /**
     * A BaseActivity is required because it serves as the preferences context and also hosts the
     * progress dialog shown in onPreExecute.
     */
    public RemotePrefsTask(AsyncTaskHandler asyncTaskHandler, BaseActivity context) {
        mAsyncTaskHandler = asyncTaskHandler;
        mBaseActivity = context;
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

        // The manager call's return value becomes the task result, so the request completes here
        // before onPostExecute runs.
        mPrefsResponse = mSettingsManager.getRemoteNotificationPrefsRequest(vin, accountId);

        return mPrefsResponse;
    }

    @Override
    public void onPostExecute(APIResponse response) {

        // A null response counts as failure, so onAsyncTaskFailure can receive null.
        if (response != null && response.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(response, WearableServiceUtils.REQUEST_REMOTE_NOTI_PREF);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(response, WearableServiceUtils.REQUEST_REMOTE_NOTI_PREF);
        }
        AppUtils.dismissProgressDialog();
    }
}
