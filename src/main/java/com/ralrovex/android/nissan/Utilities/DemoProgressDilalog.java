package com.ralrovex.android.nissan.Utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * The Class DemoProgressDilalog.
 */
public class DemoProgressDilalog {
    /**
     * The progress dialog.
     */
    public static ProgressDialog progressDialog;
    /**
     * The object DemoProgressDilalog.
     */
    private static DemoProgressDilalog objDemoProgressDilalog;

    /**
     * Instantiates a new demo progress dilalog.
     */
    private DemoProgressDilalog() {

    }

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static DemoProgressDilalog getInstance() {
        // Lazy and unsynchronized; the instance carries no state, and the static methods never use
        // it.
        if (objDemoProgressDilalog == null) {
            objDemoProgressDilalog = new DemoProgressDilalog();
        }
        return objDemoProgressDilalog;
    }

    /**
     * Show progress.
     *
     * @param context the context
     * @param message the message
     */
    public static void showProgressForDemo(Context context, String message) {

        progressDialog = new ProgressDialog(context);
        // Message must be non-null; an empty one shows the default saving text.
        if (message.isEmpty()) {
            progressDialog.setMessage(AppUtils.formatString(
                    "Saving Changes...", context));
        } else {
            progressDialog.setMessage(AppUtils.formatString(message, context));
        }
        int margin = 120;

        // Displays narrower than 1000 px get 70 side margins, others 120.
        if (AppUtils.getDisplayDimensions(context).x < 1000) {
            margin = 70;
        }


        AppUtils.setMargins(progressDialog, margin, 0, margin,
                0);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Handler binds to the calling thread's looper, so call from the main thread. The dialog
        // cannot be cancelled by the user and is dismissed after 3000 ms. The task dismisses
        // the dialog created by this call.
        final ProgressDialog dialog = progressDialog;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dialog.dismiss();
                if (progressDialog == dialog) {
                    progressDialog = null;
                }

            }
        }, 3000);
    }

}
