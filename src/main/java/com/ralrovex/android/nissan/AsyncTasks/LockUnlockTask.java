/*
 * Locks or unlocks the stored vehicle's doors on a background thread, chosen by the lockAction
 * string. The constructor builds a JSON body holding only the authorization key and loads the VIN
 * and account ID. doInBackground sends that body to the lock or unlock request. onPostExecute
 * reports lock results through the handler's plain callbacks and unlock results through its "Off"
 * callbacks, each with its own path.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class LockUnlockTask extends AsyncTask<Void, APIResponse, APIResponse> {
    /**
     * At most one of these is set per run; onPostExecute picks the callback family by which one is
     * non-null.
     */
    private APIResponse mLockResponseString, mUnLockResponseString;
    private VehicleControlManager mVehicleControl;
    private AsyncTaskHandler mAsyncTaskHandler;
    public JSONObject remoteRequestJson;
    private JSONObject requestJson;
    public String authorizationKey, lockAction;
    private String vin;
    public SecurePreferences securePreferences;
    public String accountId;

    /**
     * The body is built here from the constructor argument, so changing the public
     * authorizationKey field afterwards does not change what is sent.
     */
    public LockUnlockTask(AsyncTaskHandler asyncTaskHandler, Context mContext,
                          String authorizationKey, String lockAction) {

        mVehicleControl = new VehicleControlManager(mContext);

        this.mAsyncTaskHandler = asyncTaskHandler;
        this.authorizationKey = authorizationKey;
        this.lockAction = lockAction;
        requestJson = doorrequest(authorizationKey);
        securePreferences = SecurePreferences.getInstance(mContext);
        vin = AppUtils.fetchVINFromPrefs(mContext);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);

    }

    /**
     * Builds only the request body and leaves the manager, handler, VIN and account ID unset.
     */
    public LockUnlockTask(String authorizationKey, String lockAction) {
        this.authorizationKey = authorizationKey;
        this.lockAction = lockAction;
        requestJson = doorrequest(authorizationKey);
    }

    /**
     * Produces {"remoteRequest": {"authorizationKey": key}} and also keeps it in the public
     * remoteRequestJson field. The body carries no action; the manager method chosen in
     * doInBackground decides lock versus unlock.
     */
    private JSONObject doorrequest(String authorizationKey) {
        JSONObject remoteRequest = new JSONObject();
        try {
            remoteRequest
                    .put("authorizationKey", authorizationKey);
            remoteRequestJson = new JSONObject();
            remoteRequestJson.put("remoteRequest",
                    remoteRequest);

        } catch (JSONException exception) {

            exception.printStackTrace();
        }

        return remoteRequestJson;
    }

    @Override
    public APIResponse doInBackground(Void... arg0) {
        // lockAction must not be null. Matching ignores case: "lock" selects lock and "UNLOCK"
        // selects unlock. Any other value, such as "open", sends nothing and returns null.
        if (lockAction.equalsIgnoreCase("Lock")) {
            mLockResponseString = mVehicleControl
                    .doorLockRequest(requestJson, vin, accountId);
            return mLockResponseString;
        } else if (lockAction.equalsIgnoreCase("UnLock")) {
            mUnLockResponseString = mVehicleControl.doorUnLockRequest(
                    requestJson, vin, accountId);
            return mUnLockResponseString;
        }
        return null;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(APIResponse responseString) {

        // Lock is checked first. If neither field was set, because the action was unrecognized or
        // the manager returned null, no handler callback runs at all.
        if (mLockResponseString != null) {
            if (mLockResponseString.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskSuccess(mLockResponseString,
                        WearableServiceUtils.REQUEST_VEHICLE_DOOR_LOCK_PATH);
            } else {
                mAsyncTaskHandler.onAsyncTaskFailure(mLockResponseString,
                        WearableServiceUtils.REQUEST_VEHICLE_DOOR_LOCK_PATH);
            }
        } else if (mUnLockResponseString != null) {
            if (mUnLockResponseString.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskSuccessOff(
                        mUnLockResponseString,
                        WearableServiceUtils.REQUEST_VEHICLE_DOOR_UNLOCK_PATH);
            } else {
                mAsyncTaskHandler
                        .onAsyncTaskFailureOff(
                                mUnLockResponseString,
                                WearableServiceUtils.REQUEST_VEHICLE_DOOR_UNLOCK_PATH);
            }
        }
    }
}
