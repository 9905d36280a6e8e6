/*
 * Asks MapsManager to refresh the vehicle's location. It sends a "MyCarFinderResult" request whose
 * search period runs from a fixed start date to today and whose result count is capped at one.
 * prepareStartEndDate builds the period from getCurrentDate, which also caches today's formatted
 * date in a field. onPostExecute reports under REQUEST_VEHICLE_LOCATOR, the same key
 * VehicleLocatorTask uses, so a handler receiving that key cannot tell which task produced it.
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

public class VehicleLocRefreshTask extends AsyncTask<Void, APIResponse, APIResponse> {

    private APIResponse mMapNavigationRes;
    private AsyncTaskHandler mAsyncTaskHandler;
    private MapsManager mMapsManager;
    private String currentDateTimeString;

    public VehicleLocRefreshTask(AsyncTaskHandler asyncTaskHandler, Context context) {
        mAsyncTaskHandler = asyncTaskHandler;
        mMapsManager = new MapsManager(context);

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Formats today in the device's default time zone as yyyyMMdd: a four-digit year, two-digit
     * month and two-digit day with no separators.
     */
    private String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date today = new Date();
        currentDateTimeString = df.format(today);
        return currentDateTimeString;
    }

    /**
     * Joins the fixed start date and today with a single comma and no space, and both parts use
     * the yyyyMMdd format.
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
            // The upper limit is sent as the string "1", not as a number.
            jsonObject.put("acquiredDataUpperLimit", "1");
            mMapNavigationRes = mMapsManager.vehicleLocatorRefreshRequest(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mMapNavigationRes;
    }

    @Override
    public void onPostExecute(APIResponse response) {
        // A null result skips both callbacks, so the handler hears only about non-null responses.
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
