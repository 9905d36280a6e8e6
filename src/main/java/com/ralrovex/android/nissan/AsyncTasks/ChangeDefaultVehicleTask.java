/*
 * Asks the server, on a background thread, to make the given VIN the default vehicle, then reports
 * the result to the calling SVLFragment through its AsyncTaskHandler methods with the
 * REQUEST_CHANGE_VEHICLE_PATH path.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan.UserSegmentation.SVLFragment;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

/**
 * This Async class is  Designed to perform seection of change Default Vehicle  call inside background Thread
 */
public class ChangeDefaultVehicleTask extends AsyncTask<Void, APIResponse, APIResponse> {

    private BatteryStatusManager mBatteryStatusManager;
    private AsyncTaskHandler mAsyncTaskHandler;
    private String vin;

    public ChangeDefaultVehicleTask(SVLFragment svlFragment, Context context, String vin) {
        mBatteryStatusManager = new BatteryStatusManager(context);
        // The fragment is stored as an AsyncTaskHandler, which requires SVLFragment to implement
        // that interface.
        mAsyncTaskHandler = svlFragment;
        this.vin = vin;

    }

    @Override
    public APIResponse doInBackground(Void... params) {
        return mBatteryStatusManager.changeDeafaultVehicleRequest(vin);
    }

    @Override
    public void onPostExecute(APIResponse response) {
        // A null response triggers no callback. Otherwise isSuccess alone decides between the
        // success and failure methods.
        if (response != null) {
            if (response.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskSuccess(response, WearableServiceUtils.REQUEST_CHANGE_VEHICLE_PATH);
            } else if (!response.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskFailure(response, WearableServiceUtils.REQUEST_CHANGE_VEHICLE_PATH);
            }
        }
    }

}
