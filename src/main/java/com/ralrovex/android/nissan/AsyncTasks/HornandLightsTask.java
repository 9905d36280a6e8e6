/*
 * Sends a horn-and-lights command to the stored vehicle on a background thread and reports the
 * result to an AsyncTaskHandler under the horn path. The constructor loads the VIN and account ID.
 * doInBackground wraps the command and authorization key into a JSON body through
 * buildRemoteRhlRequest. onPostExecute reads the stored response field rather than its argument.
 * The ServiceConnection and DataListener callbacks are empty.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class HornandLightsTask extends AsyncTask<Void, APIResponse, APIResponse>
        implements ServiceConnection, DataApi.DataListener {
    public SecurePreferences securePreferences;
    /**
     * The command and the key below are public and are read only when doInBackground runs, so a
     * caller can change them before execute().
     */
    public String hornLightCommand = "HORN_LIGHT";
    public String defaultAuthorizationKey = "1234";
    private APIResponse mHornLightsResponseString;
    private VehicleControlManager mVehicleControl;
    private AsyncTaskHandler mAsyncTaskHandler;
    private JSONObject jsonObject;
    private String vin;
    public String accountId;


    public HornandLightsTask(AsyncTaskHandler asyncTaskHandler, Context mContext) {

        this.mAsyncTaskHandler = asyncTaskHandler;
        mVehicleControl = new VehicleControlManager(mContext);

        securePreferences = SecurePreferences.getInstance(mContext);
        vin = AppUtils.fetchVINFromPrefs(mContext);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
    }

    @Override
    public APIResponse doInBackground(Void... params) {

        // The body is built on the background thread at call time from the current field values.
        mHornLightsResponseString = mVehicleControl.hornAndLightRequest(buildRemoteRhlRequest(
                hornLightCommand,defaultAuthorizationKey), vin, accountId);

        return mHornLightsResponseString;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(APIResponse responseString) {

        // The field holds the same response as the argument; a null response goes to
        // onAsyncTaskFailure unchanged.
        if (mHornLightsResponseString != null
                && mHornLightsResponseString.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(mHornLightsResponseString,
                    WearableServiceUtils.REQUEST_VEHICLE_HORN_PATH);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(mHornLightsResponseString,
                    WearableServiceUtils.REQUEST_VEHICLE_HORN_PATH);
        }
    }

    @Override
    public void onServiceConnected(ComponentName arg0, IBinder arg1) {

    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {

    }

    /**
     * @param command
     * @param authorizationKey
     * @return JSONObject
     */
    public JSONObject buildRemoteRhlRequest(String command, String authorizationKey) {
        // Produces {"remoteRHLRequest": {"command": command, "authorizationKey":
        // authorizationKey}}. For example, the defaults put "HORN_LIGHT" as the command inside the
        // wrapper.
        JSONObject remoteRequest = new JSONObject();
        try {
            remoteRequest
                    .put("command", command);
            remoteRequest.put("authorizationKey", authorizationKey);
            // The wrapper is stored in the jsonObject field and replaced on each call.
            jsonObject = new JSONObject();
            jsonObject.put("remoteRHLRequest", remoteRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put throws before the field is reassigned, this returns the previous call's object,
        // or null on the first call.
        return jsonObject;
    }

    @Override
    public void onDataChanged(DataEventBuffer arg0) {
    }

}
