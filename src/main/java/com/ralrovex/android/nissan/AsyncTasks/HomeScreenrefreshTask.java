/*
 * Requests battery status for the stored VIN on a background thread and passes the response to an
 * AsyncTaskHandler, along with the caller-given path. Dependencies are built from the static
 * ConnectionManager.mContext, which must already be set. The wearable and service callbacks are
 * empty.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class HomeScreenrefreshTask extends
AsyncTask<Void, APIResponse, APIResponse> implements ServiceConnection,
DataApi.DataListener {

	private BatteryStatusManager mBatteryStatusManager;

	private APIResponse mBatteryStstusResponseString;

	private String vin;
	private AsyncTaskHandler mAsyncTaskHandler;

	public SecurePreferences securePreferences;

	private String mPath;

	/**
	 * mContext is not used; ConnectionManager.mContext supplies the manager, preferences and VIN.
	 */
	public HomeScreenrefreshTask(AsyncTaskHandler asyncTaskHandler,
			Context mContext, String path) {

		this.mAsyncTaskHandler = asyncTaskHandler;
		mBatteryStatusManager = new BatteryStatusManager(
				ConnectionManager.mContext);
		this.mPath = path;
		securePreferences = SecurePreferences
				.getInstance(ConnectionManager.mContext);
		vin = AppUtils.fetchVINFromPrefs(ConnectionManager.mContext);
	}

	@Override
	public APIResponse doInBackground(Void... params) {
		// Storing the response in a field means onPostExecute's field check and argument refer to
		// one object.
		mBatteryStstusResponseString = mBatteryStatusManager
				.checkBatteryStatus(vin);

		return mBatteryStstusResponseString;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	public void onPostExecute(APIResponse responseString) {
		// A null response skips the first branch and reaches onAsyncTaskFailure with null. Any
		// non-null response goes to success or failure according to isSuccess().
		if (mBatteryStstusResponseString != null && responseString.isSuccess()) {
			mAsyncTaskHandler
					.onAsyncTaskSuccess(responseString, mPath);
		} else if (responseString == null || !responseString.isSuccess()) {
			mAsyncTaskHandler
					.onAsyncTaskFailure(responseString, mPath);
		}
	}

	/**
	 * The three interface callbacks here have empty bodies.
	 */
	@Override
	public void onDataChanged(DataEventBuffer arg0) {

	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder arg1) {

	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {

	}

}
