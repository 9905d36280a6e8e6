/*
 * Polls battery status for the stored VIN on a background thread and delivers the response to an
 * AsyncTaskHandlerAutoRefresh. The path string given at construction is echoed back so the caller
 * can tell requests apart. The manager, preferences and VIN all come from the static
 * ConnectionManager.mContext, so that context must be set before this task is built. The
 * ServiceConnection and DataListener callbacks do nothing.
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

public class HomeScreenAutorefreshTask extends AsyncTask<Void, APIResponse, APIResponse>
implements ServiceConnection, DataApi.DataListener {

	private BatteryStatusManager mBatteryStatusManager;

	private APIResponse mBatteryStstusResponseString;

	private String vin;
	private AsyncTaskHandlerAutoRefresh mAsyncTaskHandlerAutoRefresh;

	public SecurePreferences securePreferences;


	private String mPath;

	/**
	 * The mContext argument is never read; every dependency is built from
	 * ConnectionManager.mContext instead.
	 */
	public HomeScreenAutorefreshTask(
			AsyncTaskHandlerAutoRefresh asyncTaskHandlerAutoRefresh,
			Context mContext, String path) {

		this.mAsyncTaskHandlerAutoRefresh = asyncTaskHandlerAutoRefresh;
		mBatteryStatusManager = new BatteryStatusManager(ConnectionManager.mContext);
		this.mPath = path;
		securePreferences = SecurePreferences
				.getInstance(ConnectionManager.mContext);
		vin = AppUtils.fetchVINFromPrefs(ConnectionManager.mContext);
	}

	@Override
	public APIResponse doInBackground(Void... params) {
		// The response is kept in a field as well as returned, so onPostExecute reaches the same
		// object through both the field and its argument.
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
		// Field and argument are the same object, so a null response fails the first test and
		// takes the failure branch. The second condition is the complement of the first, so
		// exactly one callback runs.
		if (mBatteryStstusResponseString != null && responseString.isSuccess()) {
			mAsyncTaskHandlerAutoRefresh.onAsyncAutoRefreshTaskSuccess(
					responseString, mPath);
		} else if (responseString == null || !responseString.isSuccess()) {
			mAsyncTaskHandlerAutoRefresh.onAsyncAutoRefreshTaskFailure(
					responseString, mPath);
		}
	}



	/**
	 * This and the two service callbacks below are empty and only satisfy the implemented
	 * interfaces.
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
