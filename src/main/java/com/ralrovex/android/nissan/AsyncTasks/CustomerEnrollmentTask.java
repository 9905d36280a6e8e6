/*
 * Submits an enrollment JSON on a background thread, taking the VIN from its nested "vehicle"
 * object. It then hides the progress dialog and hands the result to the handler under
 * ENROLL_VEHICLE.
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

public class CustomerEnrollmentTask extends AsyncTask<Void, APIResponse, APIResponse> {
	private CreateAccountManager mCreateAccountManager;
	private AsyncTaskHandler mAsyncTaskHandler;
	public JSONObject enrollmentJson;

	public CustomerEnrollmentTask(JSONObject enrollmentJson,
			AsyncTaskHandler mAsyncTaskHandler, Context context) {
		mCreateAccountManager = new CreateAccountManager(context);
		this.enrollmentJson = enrollmentJson;
		this.mAsyncTaskHandler = mAsyncTaskHandler;
	}

	@Override
	public APIResponse doInBackground(Void... params) {
		APIResponse response = null;
		try {
			// enrollmentJson must hold a "vehicle" object with a "vin" string. If either is
			// missing, getJSONObject or getString throws and no request is sent.
			response = mCreateAccountManager.createAccountRequest(
					enrollmentJson,
					enrollmentJson.getJSONObject("vehicle")
							.getString("vin"));
		} catch (JSONException e) {
			// After the exception the method falls through and returns null.
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public void onPostExecute(APIResponse response) {
		AppUtils.dismissProgressDialog();
		// onAsyncTaskSuccess runs for every outcome, including a null or unsuccessful response, so
		// the handler has to inspect the response itself.
		mAsyncTaskHandler.onAsyncTaskSuccess(response,
				AppConstants.ENROLL_VEHICLE);
	}
}
