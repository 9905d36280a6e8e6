/*
 * Fetches emergency information for a caller-supplied account ID and VIN on a background thread.
 * It reports the result to the handler under the literal tag "EmergencyInfo".
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

public class EmergencyInfoTask extends AsyncTask<Void, APIResponse, APIResponse> {

	private AsyncTaskHandler mAsyncTaskHandler;
	private ProfileManager mProfileManager;
	public String vin, accountId;
	private Context mContext;

	/**
	 * Both identifiers come from the caller here, not from stored preferences.
	 */
	public EmergencyInfoTask(AsyncTaskHandler asyncTaskHandler, Context context,String accountId,String vin) {
		this.mAsyncTaskHandler = asyncTaskHandler;
		this.mContext = context;
		mProfileManager = new ProfileManager(context);
		this.accountId = accountId;
		this.vin = vin;
	}

	@Override
	public APIResponse doInBackground(Void... params) {
		return mProfileManager.getEmergencyInfoRequest(accountId, vin);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(APIResponse responseString) {
		// Null and unsuccessful responses both go to onAsyncTaskFailure with the same tag, so the
		// handler must accept a null response.
		if (responseString != null && responseString.isSuccess()) {
			mAsyncTaskHandler.onAsyncTaskSuccess(responseString,
					"EmergencyInfo");
		} else {
			mAsyncTaskHandler.onAsyncTaskFailure(responseString,
					"EmergencyInfo");
		}
	}

}
