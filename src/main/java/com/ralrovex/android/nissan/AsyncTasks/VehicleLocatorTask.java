/*
 * Requests the vehicle's current location through MapsManager.vehicleLocatorRequest. It sends a
 * "MyCarFinderResult" body whose search period spans a fixed start date up to today, with at most
 * one result. The body is identical to VehicleLocRefreshTask's and only the manager method
 * differs. The handler is called under REQUEST_VEHICLE_LOCATOR for both success and failure, and
 * both tasks share that key.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.MapsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleLocatorTask extends AsyncTask<Void, APIResponse, APIResponse> {

    private APIResponse mMapNavigationRes;
    private AsyncTaskHandler mAsyncTaskHandler;
    private MapsManager mMapsManager;
    private String currentDateTimeString;

    public VehicleLocatorTask(AsyncTaskHandler asyncTaskHandler, Context context) {
        mAsyncTaskHandler = asyncTaskHandler;
        mMapsManager = new MapsManager(context);

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Uses the default locale and time zone, so near midnight the date follows the device clock
     * rather than any server zone.
     */
    private String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date today = new Date();
        currentDateTimeString = df.format(today);
        return currentDateTimeString;
    }

    /**
     * The result is a single string, the start date then a comma then today's date, which is
     * placed into "searchPeriod".
     */
    private String prepareStartEndDate() {
        String startEnd = "";
        String fromDate = "19700101";
        String currentDate = getCurrentDate();
        startEnd = fromDate + "," + currentDate;
        return startEnd;
    }

    @Override
    public APIResponse doInBackground(Void... params) {

        String formattedDate = prepareStartEndDate();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serviceName", "MyCarFinderResult");
            jsonObject.put("searchPeriod", formattedDate);
            // "acquiredDataUpperLimit" is a string value, limiting the server's reply to one
            // location record.
            jsonObject.put("acquiredDataUpperLimit", "1");
            mMapNavigationRes = mMapsManager.vehicleLocatorRequest(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mMapNavigationRes;
    }

    @Override
    public void onPostExecute(APIResponse response) {
        // When the result is null neither handler method runs. A non-null result reaches exactly
        // one of them, depending on isSuccess.
        if (mMapNavigationRes != null) {
            if (mMapNavigationRes.isSuccess()) {
                mMapNavigationRes.getResponseValue();
                mAsyncTaskHandler.onAsyncTaskSuccess(mMapNavigationRes, WearableServiceUtils.REQUEST_VEHICLE_LOCATOR);
            } else if (!mMapNavigationRes.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskFailure(mMapNavigationRes, WearableServiceUtils.REQUEST_VEHICLE_LOCATOR);
            }
        }
    }
}
