/*
 * Posts a caller-built login JSON body through LoginManager on a background thread. It reports the
 * outcome to the activity that created it, tagged "SOFTLOGIN". The activity passed first is cast
 * to AsyncTaskHandler in the constructor, so an activity that does not implement that interface
 * throws ClassCastException when the task is constructed.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.LoginManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class SoftLoginTask extends AsyncTask<Void, APIResponse, APIResponse> {

    public LoginManager loginManager;
    private JSONObject loginObj;
    private AsyncTaskHandler handler;
    private ConnectionManager cm;

    public SoftLoginTask(Activity applicationContext, Context baseContext, JSONObject loginObj) {

        loginManager = new LoginManager(applicationContext);
        handler = (AsyncTaskHandler) applicationContext;
        this.loginObj = loginObj;

    }

    @Override
    public APIResponse doInBackground(Void... voids) {
        return loginManager.loginPostRequest(loginObj);
    }

    @Override
    public void onPostExecute(APIResponse response) {
        // A null response is treated as failure and passed to onAsyncTaskFailure as null.
        if (response != null && response.isSuccess()) {
            handler.onAsyncTaskSuccess(response, "SOFTLOGIN");
        } else {
            handler.onAsyncTaskFailure(response, "SOFTLOGIN");
        }
    }
}
