/*
 * Shows a progress dialog on the parent of its SettingsActivity context before running, and
 * dismisses it in onPostExecute. The background step only posts an empty runnable to the main
 * looper with a 10-second delay and returns null at once, so the dialog closes as soon as that
 * post is made. Any context other than SettingsActivity throws ClassCastException.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ralrovex.android.nissan.Utilities.AppUtils;

public class ActivateDriveZoneTask extends AsyncTask<Object, Object, Object> {

    private Context mContext;

    public ActivateDriveZoneTask(Context context) {
        mContext = context;
    }

    @Override
    public void onPreExecute() {
        AppUtils.displayProgressDialog(((SettingsActivity) mContext).getParent());
    }


    @Override
    public Object doInBackground(Object[] params) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 10000L);
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        AppUtils.dismissProgressDialog();
    }


}
