/*
 * Sends a lights-only command to the stored vehicle on a background thread and reports the result
 * to an AsyncTaskHandler under the light path. The constructor loads the VIN and account ID.
 * doInBackground builds the JSON body and calls the same hornAndLightRequest used for horn
 * commands, so only the command string selects lights alone. onPostExecute decides from the stored
 * response field.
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

public class LightsOnTask extends AsyncTask<Void, APIResponse, APIResponse> {
	public SecurePreferences securePreferences;
	/**
	 * Both this command and the key are public and are read only inside doInBackground, so they
	 * can be changed before execute().
	 */
	public String lightCommand = "LIGHT_ONLY";
	public String defaultAuthorizationKey = "1234";
	private APIResponse mLightsResponseString;
	private VehicleControlManager mVehicleControl;
	private AsyncTaskHandler mAsyncTaskHandler;
	private String vin;
	public String accountId;

	public LightsOnTask(AsyncTaskHandler asyncTaskHandler, Context mContext) {

		mVehicleControl = new VehicleControlManager(mContext);

		this.mAsyncTaskHandler = asyncTaskHandler;
		securePreferences = SecurePreferences.getInstance(mContext);
		this.vin = AppUtils.fetchVINFromPrefs(mContext);
		accountId = securePreferences.getString(Utils.ACCOUNT_ID);
	}

	@Override
	public APIResponse doInBackground(Void... arg0) {
		// The response is also kept in a field, which onPostExecute checks instead of its
		// argument.
		mLightsResponseString = mVehicleControl.hornAndLightRequest(
				buildRemoteRhlRequest(lightCommand,defaultAuthorizationKey), vin,accountId);

		return mLightsResponseString;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(APIResponse responseString) {

		// Null or unsuccessful responses go to onAsyncTaskFailure, so the handler must accept
		// null.
		if (mLightsResponseString != null
				&& mLightsResponseString.isSuccess()) {
			mAsyncTaskHandler.onAsyncTaskSuccess(mLightsResponseString,
					WearableServiceUtils.REQUEST_VEHICLE_LIGHT_PATH);
		} else {
			mAsyncTaskHandler.onAsyncTaskFailure(mLightsResponseString,
					WearableServiceUtils.REQUEST_VEHICLE_LIGHT_PATH);
		}

	}


	/**
	 * @param command
	 * @param authorizationKey
	 * @return JSONObject
	 */
	public JSONObject buildRemoteRhlRequest(String command, String authorizationKey) {
		// Each call builds fresh objects, giving {"remoteRHLRequest": {"command": "LIGHT_ONLY",
		// "authorizationKey": key}} for the defaults. If a put throws, the returned outer object
		// is empty rather than null.
		JSONObject remoteRequestJson = new JSONObject();
		JSONObject remoteRequest = new JSONObject();
		try {
			remoteRequest
					.put("command", command);
			remoteRequest.put("authorizationKey", authorizationKey);
			remoteRequestJson.put("remoteRHLRequest", remoteRequest);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return remoteRequestJson;
	}
}
