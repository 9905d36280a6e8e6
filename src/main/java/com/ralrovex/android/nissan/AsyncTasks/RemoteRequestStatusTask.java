/*
 * Looks up the status of one remote vehicle request, identified by a service request id and an
 * operation name, through VehicleControlManager on a background thread. doInBackground stores the
 * response in a field, and onPostExecute reads that field instead of its parameter; both hold the
 * same object. Only a non-null, successful response is passed to the handler, tagged
 * "requestStatus".
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class RemoteRequestStatusTask extends AsyncTask<Void, APIResponse, APIResponse> {

    private AsyncTaskHandler mAsyncTaskHandler;
    public SecurePreferences securePreferences;
    private String serreqId;
    private String operation;
    private VehicleControlManager mVehicleControl;
    private APIResponse mStatusResponseString;
    private Context context;

    /**
     * The resource argument is stored as the operation name that is sent with the service request
     * id.
     */
    public RemoteRequestStatusTask(AsyncTaskHandler asyncTaskHandler, Context context, String serviceRequestId, String resource) {

        mVehicleControl = new VehicleControlManager(context);
        mAsyncTaskHandler = asyncTaskHandler;
        securePreferences = SecurePreferences.getInstance(context);
        serreqId = serviceRequestId;
        operation = resource;

    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public APIResponse doInBackground(Void... params) {

        mStatusResponseString = mVehicleControl.getRemoteRequestStatus(serreqId, operation);

        return mStatusResponseString;
    }

    @Override
    public void onPostExecute(APIResponse response) {

        // mStatusResponseString is the object that doInBackground returned, so this check is the
        // same as testing the response parameter.
        if (mStatusResponseString != null) {
            if (mStatusResponseString.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskSuccess(mStatusResponseString, "requestStatus");
                System.out.println("firebase data:requestStatus1");
            } else if (!mStatusResponseString.isSuccess()) {

            }
        }
    }
}
