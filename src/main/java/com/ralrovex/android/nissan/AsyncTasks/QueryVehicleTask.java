/*
 * Looks up a caller-supplied VIN through CreateAccountManager on a background thread. It reports
 * the result to an AsyncTaskHandler under REQUEST_QUERY_VEHICLE_PATH.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan.AppConstants;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.CreateAccountManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

public class QueryVehicleTask extends
		AsyncTask<Void, APIResponse, APIResponse> {
	private Context context;
	private CreateAccountManager mCreateAccountManager;
	private String vin;
	private AsyncTaskHandler mAsyncTaskHandler;

	public QueryVehicleTask(
			AsyncTaskHandler asyncTaskHandler,
			Context mContext, String vin) {
		mCreateAccountManager = new CreateAccountManager(mContext);
		this.context = mContext;
		this.vin = vin;
		this.mAsyncTaskHandler = asyncTaskHandler;
	}

	@Override
	public APIResponse doInBackground(Void... params) {
		// The VIN comes from the constructor, not from stored preferences.
		APIResponse response = mCreateAccountManager
				.queryVehicleRequest(vin);
		return response;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	public void onPostExecute(APIResponse responseString) {
		// The else-if condition is the exact complement of the first, so one callback always runs.
		// A null response is passed to onAsyncTaskFailure.
		if (responseString != null && responseString.isSuccess()) {
			mAsyncTaskHandler.onAsyncTaskSuccess(responseString,
					AppConstants.REQUEST_QUERY_VEHICLE_PATH);
		} else if (responseString == null || !responseString.isSuccess()) {
			mAsyncTaskHandler.onAsyncTaskFailure(responseString,
					AppConstants.REQUEST_QUERY_VEHICLE_PATH);
		}
	}
}
