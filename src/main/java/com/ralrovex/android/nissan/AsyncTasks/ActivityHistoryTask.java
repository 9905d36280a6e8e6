/*
 * Fetches the report and activity history for the stored vehicle and account on a background
 * thread and passes the result to an AsyncTaskHandler on the UI thread. The VIN and account id are
 * read from secure preferences once, in the constructor, so a task created before they change
 * sends the old values. Both success and failure are reported with the REQUEST_VEHICLE_HISTORY
 * path, which lets one handler tell this result apart from the results of other tasks.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

/**
 * THis class is desined to perforem all Activity History API calls inside
 * back ground thread
 */

public class ActivityHistoryTask extends AsyncTask<Void, APIResponse, APIResponse> {

    private ReportActivityManager mReportActivityManager;
    /**
     * Listener to notify parent UI fragment about API response
     */
    private AsyncTaskHandler mAsyncTaskHandler;
    private APIResponse mGetReportsAndActivtyInfoResponse;
    public String accountId;
    private String vin;
    public SecurePreferences preferences;
    private JSONObject jsonObject;
    private VehicleControlManager mVehicleControl;
    private Context context;


    public ActivityHistoryTask(AsyncTaskHandler asyncTaskHandler, Context context) {
        mReportActivityManager = new ReportActivityManager(context);
        mAsyncTaskHandler = asyncTaskHandler;
        preferences = SecurePreferences.getInstance(context);
        this.vin = preferences.getString(Utils.USER_VIN);
        this.accountId = preferences.getString(Utils.ACCOUNT_ID);
    }

    @Override
    public void onPreExecute() {
        // NA
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        //passing Vin, accountId
        mGetReportsAndActivtyInfoResponse = mReportActivityManager.getReportsAndActivityRequest(vin, accountId);
        return mGetReportsAndActivtyInfoResponse;
    }

    @Override
    public void onPostExecute(APIResponse mHourlyFromViewHistory) {

        // A null response reaches neither callback, so the handler hears nothing when the request
        // yields no response object.
        if (mGetReportsAndActivtyInfoResponse != null) {
            if (mGetReportsAndActivtyInfoResponse.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskSuccess(mGetReportsAndActivtyInfoResponse,
                        WearableServiceUtils.REQUEST_VEHICLE_HISTORY);
            } else if (!mGetReportsAndActivtyInfoResponse.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskFailure(mGetReportsAndActivtyInfoResponse,
                        WearableServiceUtils.REQUEST_VEHICLE_HISTORY);
            }
        }
    }

}
