/*
 * Turns on remote climate control for the stored vehicle on a background thread and reports the
 * result to an AsyncTaskHandler with the REQUEST_VEHICLE_CLIMATE_ON_PATH path. The constructor
 * fixes the timer, temperature, VIN, model year and temperature unit letter. doInBackground then
 * builds one of two JSON payloads from those fields and sends it. The scheduled payload carries
 * the timer, unit and temperature, while the HVAC payload carries only the timer, nested under
 * remoteHVAC.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ClimateActivateTask extends AsyncTask<Void, APIResponse, APIResponse> {
    private VehicleControlManager mVehicleControlManager;
    private AsyncTaskHandler mAsyncTaskHandler;
    private String mTemperatureSet = "";
    private String mTimerSelected = "";
    public SecurePreferences preferences;
    private String vin;
    public String accountId;
    public String modelYear;
    private String tempUnit;
    public String hornLight = "HORN_LIGHT";
    private JSONObject jsonObject;
    private Context context;
    private APIResponse response;
    private String mtempSet = "";
    private String mTimerSet = "";
    private String mTempUnits;

    /**
     * Constructor, takes the temperature and timer and fetches the vin, model year and temperature units from the prefs
     */
    public ClimateActivateTask(AsyncTaskHandler asyncTaskHandler, Context context, String mTemperatureSet,
                               String mTimerSelected) {

        mVehicleControlManager = new VehicleControlManager(context);
        mAsyncTaskHandler = asyncTaskHandler;

        // Null timer or temperature arguments leave the empty-string defaults, so the later
        // isEmpty check and the payload builders never read a null for these two fields.
        if (mTemperatureSet != null) {
            this.mTemperatureSet = mTemperatureSet;
        }
        if (mTimerSelected != null) {
            this.mTimerSelected = mTimerSelected;
        }

        preferences = SecurePreferences.getInstance(context);
        this.vin = preferences.getString(Utils.USER_VIN);
        this.accountId = preferences.getString(Utils.ACCOUNT_ID);
        // The stored model year must parse as an integer, or construction fails with
        // NumberFormatException.
        int year = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
        this.modelYear = preferences.getString(Utils.MODEL_YEAR);
        mTempUnits = preferences.getString(Utils.TEMPRATURE_UNITS);


        // To maintain the celcious and fahrenheit as it selected
        if (mTempUnits.equals(Utils.CELCIUS_UNIT)) {
            tempUnit = "C";
        } else if (mTempUnits.equals(Utils.FAHRENHEIT_UNIT)) {
            tempUnit = "F";
        }


    }

    @Override
    public void onPreExecute() {
        // NA
        super.onPreExecute();
    }

    /**
     * Builds the climate request payload with the timer only, for models other than 2018
     * or when no temperature is selected
     */
    private JSONObject hvacACRequest() {

        JSONObject remoteHVAC = new JSONObject();
        try {

            remoteHVAC.accumulate("executionTime", mTimerSelected);

            // The timer is wrapped as {"remoteHVAC": {"executionTime": timer}} and also kept in
            // the jsonObject field, which each call replaces.
            jsonObject = new JSONObject();
            jsonObject.accumulate("remoteHVAC", remoteHVAC);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * Builds the climate request payload with timer, temperature unit and temperature, for 2018 models
     */
    private JSONObject scheduleACRequest() {
        // Example: timer "10", Celsius and temperature "22" give
        // {"executionTime":"10","preACunit":"C","preACtemp":"22"}.
        JSONObject payload = new JSONObject();
        try {
            payload.accumulate("executionTime", mTimerSelected);
            payload.accumulate("preACunit", tempUnit);
            payload.accumulate("preACtemp", mTemperatureSet);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }


    @Override
    public APIResponse doInBackground(Void... params) {

        // Demo mode always sends the scheduled payload, whatever the model year or temperature.
        if (AppConstants.isDemoMode) {
            response = mVehicleControlManager.activateRemoteAcRequestDemo(scheduleACRequest(), vin);
        } else {
            // A 2018 model with a selected temperature uses the scheduled request,
            // everything else uses the HVAC request
            if ((modelYear.equalsIgnoreCase("2018") && mTemperatureSet != null && (!mTemperatureSet.isEmpty()))) {
                response = mVehicleControlManager.activateRemoteAcRequest(scheduleACRequest(), vin);
                System.out.println("ResinscheduleChecest" + scheduleACRequest());
            } else {
                response = mVehicleControlManager.activateRemoteAcRequest(hvacACRequest(), vin);
                System.out.println("ResinsCheckkkkRequest" + hvacACRequest());
            }
        }
        // Each builder call makes a new payload from the same fields, so the printed objects match
        // the one that was sent.
        System.out.println("CheckkkkRequest" + scheduleACRequest());
        System.out.println("CheckkkkRequest" + hvacACRequest());
        return response;
    }


    @Override
    public void onPostExecute(APIResponse response) {
        // A null response is reported as a failure with null passed in, so onAsyncTaskFailure must
        // accept a null response here.
        if (response != null && response.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(response, WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_ON_PATH);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(response, WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_ON_PATH);

        }
    }

}
