/*
 * Requests the PIN and password for the stored VIN on a background thread and reports the result
 * to an AsyncTaskHandler under the PIN-password path. The VIN is read at construction. The request
 * body is built from it when doInBackground runs, and onPostExecute picks the success or failure
 * callback from the response.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PinPasswordTask extends AsyncTask<Void, APIResponse, APIResponse> {

	private AsyncTaskHandler mAsyncTaskHandler;
	private ProfileManager mProfileManager;
	private String vin;
	private APIResponse mPinPasswordResponse;

	public PinPasswordTask(AsyncTaskHandler asyncTaskHandler, Context context) {
		mProfileManager = new ProfileManager(context);
		this.mAsyncTaskHandler = asyncTaskHandler;
		this.vin = AppUtils.fetchVINFromPrefs(context);
	}

	@Override
	public APIResponse doInBackground(Void... params) {
		// The body is built on the background thread just before the call, from the VIN captured
		// at construction.
		mPinPasswordResponse = mProfileManager
				.getPINPassword(buildPinPasswordRequest(vin));
		return mPinPasswordResponse;
	}

	@Override
	public void onPostExecute(APIResponse responseString) {
		// Null and unsuccessful responses both reach onAsyncTaskFailure, so the handler must
		// accept null.
		if (responseString != null && responseString.isSuccess()) {
			mAsyncTaskHandler.onAsyncTaskSuccess(responseString,
					WearableServiceUtils.REQUEST_PIN_PASSWORD);
		} else {
			mAsyncTaskHandler.onAsyncTaskFailure(responseString,
					WearableServiceUtils.REQUEST_PIN_PASSWORD);
		}
	}

	/**
	 * @param vin
	 *            vehicle identification number
	 * @return the PIN and password request JSON
	 */
	public JSONObject buildPinPasswordRequest(String vin) {
		// Produces {"getPinAndPassword": {"vin": vin, "brand": "N"}} with the brand fixed. With
		// org.json, putting a null value removes the key, so a null VIN leaves "vin" out of the
		// inner object.
		JSONObject requestJson = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("vin", vin);
			jsonObject.put("brand", "N");
			requestJson.put("getPinAndPassword", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return requestJson;
	}
}
