/*
 * Sends a climate-off request for the stored vehicle on a background thread and reports the
 * outcome to an AsyncTaskHandler. The constructor reads the VIN, account ID and model year from
 * SecurePreferences. doInBackground passes only the VIN to VehicleControlManager. onPostExecute
 * sends the response to the handler's "Off" callbacks, tagged with the climate-off path.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

public class ClimateDeActivateTask extends AsyncTask<Void, APIResponse, APIResponse> {
	public SecurePreferences securePreferences;
	private String mTemperatureSet;
	private APIResponse response;
	public String accountId;
	private JSONObject jsonObject;
	public String hornLightCommand = "HORN_LIGHT";
	private AsyncTaskHandler mAsyncTaskHandler;
	private String vin;
	private String mTimerSelected;
	public String modelYear;
	private Context context;
	private VehicleControlManager mVehicleControlManager;

	public ClimateDeActivateTask(AsyncTaskHandler asyncTaskHandler, Context mContext) {
		mVehicleControlManager = new VehicleControlManager(mContext);
		this.mAsyncTaskHandler = asyncTaskHandler;
		securePreferences = SecurePreferences.getInstance(mContext);
		// The VIN is read once here, so a task built before the stored VIN changes still targets
		// the earlier vehicle.
		vin = securePreferences.getString(Utils.USER_VIN);
		accountId = securePreferences.getString(Utils.ACCOUNT_ID);
		modelYear = securePreferences.getString(Utils.MODEL_YEAR);
	}

	@Override
	public APIResponse doInBackground(Void... params) {
		// The request body is null, so only the VIN identifies the vehicle to the manager.
		response = mVehicleControlManager.deactivateHVACRequest(null, vin);
		return response;
	}


	@Override
	public void onPostExecute(APIResponse response) {
		// A null response counts as a failure and is still passed on, so onAsyncTaskFailureOff
		// must accept null.
		if (response != null && response.isSuccess()) {
			mAsyncTaskHandler.onAsyncTaskSuccessOff(response,
					WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_OFF_PATH);
		} else {
			mAsyncTaskHandler.onAsyncTaskFailureOff(response,
					WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_OFF_PATH);
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

	}
}
