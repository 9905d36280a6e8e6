/*
 * Starts charging for the VIN stored in secure preferences on a background thread and reports the
 * outcome to an AsyncTaskHandler with the REQUEST_VEHICLE_CHARGE_PATH path. The VIN is read once,
 * in the constructor. AppConstants.isDemoMode is read when the task runs and chooses between the
 * demo call and the real start request.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

public class ChargingTask extends AsyncTask<Void, APIResponse, APIResponse> {
    private VehicleControlManager mVehicleControl;
    private AsyncTaskHandler mAsyncTaskHandler;
    private APIResponse mChargeStatusResponseString;
    public SecurePreferences preferences;
    private String vin;
    public String accountId;
    public String hornLight = "HORN_LIGHT";
    private JSONObject jsonObject;
    private Context context;


    public ChargingTask(AsyncTaskHandler asyncTaskHandler, Context context) {
        mVehicleControl = new VehicleControlManager(context);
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
        // In demo mode the request goes to chargeDemo instead of chargeStartRequest, with the same
        // VIN.
        if (AppConstants.isDemoMode) {
            mChargeStatusResponseString = mVehicleControl.chargeDemo(vin);
        } else {
            mChargeStatusResponseString = mVehicleControl.chargeStartRequest(vin);
        }
        return mChargeStatusResponseString;
    }

    @Override
    public void onPostExecute(APIResponse mHourlyFromViewHistory) {
        // The result is taken from the field written in doInBackground, not from the parameter. A
        // null response sends no callback, and otherwise isSuccess picks the method.
        if (mChargeStatusResponseString != null) {
            if (mChargeStatusResponseString.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskSuccess(mChargeStatusResponseString, WearableServiceUtils
                        .REQUEST_VEHICLE_CHARGE_PATH);
            } else if (!mChargeStatusResponseString.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskFailure(mChargeStatusResponseString, WearableServiceUtils
                        .REQUEST_VEHICLE_CHARGE_PATH);
            }
        }
    }

}
