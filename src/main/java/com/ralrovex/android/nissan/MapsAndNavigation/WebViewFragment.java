/*
 * Shows a web page in a WebView, taking the URL and screen title from the fragment arguments
 * "dataToDisplay" and "screenTitle". When hosted in MapsAndNavigationActivity and the stored
 * preferences allow it, it also runs Getetoken in the background. A successful reply supplies a
 * parameter that is appended to the route-planner URL and loaded into the same WebView. Progress
 * dialogs, and one shared Timer whose tasks fire after timeout ms, bound how long the user waits.
 * validateStatus turns pending vehicle-command status flags from SecurePreferences into one-time
 * alerts, and onDestroy cancels the task, the timer and both dialogs.
 */
package com.ralrovex.android.nissan.MapsAndNavigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.UserProfile.ProfileActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.Timer;
import java.util.TimerTask;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.TimeoutProvider;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the activity of loading different WebViews.
 */
public class WebViewFragment extends Fragment {
    private static String TAG = "WebViewFragment";
    private ProfileManager mProfileManager;
    private BaseActivity mBaseActivity;
    private ProgressDialog mProgressDialog;
    private WebView mWebView;
    private String mUrl;
    /**
     * Written on the main thread in onPostExecute and read on the Timer's thread in the task that
     * onPreExecute schedules; volatile makes the write visible to that thread.
     */
    private volatile boolean gotResponse = false;
    private String mTitleText;
    //Analytics
    private AnalyticsData mAnalytics;
    /**
     * Created only on the MapsAndNavigationActivity path when the preference checks pass, so it
     * stays null otherwise, and onDestroy checks for that.
     */
    private Getetoken mGetEtoken;
    /**
     * Assigned on the worker thread in doInBackground and read in onPostExecute, where it is the
     * same object passed in as apiResponse.
     */
    private APIResponse mGetRoutePlanner;
    /**
     * Holds the "parameteracon" field of the reply JSON; optString returns an empty string rather
     * than null when that key is missing.
     */
    public String etokenParameter;
    private SecurePreferences preferences;
    private String VIN;
    /**
     * Runs every one-shot dismiss task, both those from onPageStarted and the one from
     * onPreExecute, on a single background thread; after onDestroy calls cancel, any further
     * schedule call on it throws IllegalStateException.
     */
    public final Timer timer = new Timer();
    private static Context mContext;
    /**
     * Delay in ms for every task scheduled on timer; it is read from TimeoutProvider in
     * onCreateView before the first page load can schedule anything.
     */
    public int timeout;



    /**
     * Resolves the host as a BaseActivity by checking the activity's concrete type, then applies
     * that activity's font-scale adjustment to the current configuration.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof MapsAndNavigationActivity) {
            mBaseActivity = (MapsAndNavigationActivity) context;
        }
        else if (getActivity() instanceof ProfileActivity) {
            mBaseActivity = (ProfileActivity) context;
        }
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /**
     * Inflates the layout, sets up preferences, analytics and timeout, then starts the token fetch
     * when the host and preferences allow it. It then loads the argument URL with its own
     * dialog-driven client, records analytics by title and shows any pending status alerts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.web_view_fragment, container, false);

        // preferences must be set here, before the model-year check and before validateStatus,
        // both of which read it.
        preferences = SecurePreferences.getInstance(getActivity());
        mWebView = (WebView) view.findViewById(R.id.webview_placeholder);
        setFontSize(mWebView);
        mAnalytics = new AnalyticsData(getActivity());
        timeout = new TimeoutProvider().provideTimeout("webViewFragment");

        if (getActivity() instanceof MapsAndNavigationActivity) {
            mBaseActivity = (MapsAndNavigationActivity) getActivity();
            mProfileManager = new ProfileManager(((MapsAndNavigationActivity) mBaseActivity));
            // All three must hold: MODEL_YEAR is present and parses to 2018 or more ("2019"
            // passes, "2017" fails), and telematicsenabled and CUSTOMER_ENROLLED are each either
            // absent or "Y" in any case. A non-numeric stored year makes Integer.parseInt throw
            // NumberFormatException.
            if ((preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018) &&
                    (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) &&
                    (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {

                // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
                // AsyncTasks instead of queuing behind them on the default serial executor.
                mGetEtoken = new Getetoken();
                mGetEtoken.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                // Only the widget_expiry error is shown; the argument URL below is still loaded.
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
        } else if (getActivity() instanceof ProfileActivity) {
            mBaseActivity = (ProfileActivity) getActivity();
        }

        // getArguments() must be non-null; mTitleText also selects the analytics branch below.
        mUrl = getArguments().getString("dataToDisplay");
        mTitleText = getArguments().getString("screenTitle");

        mBaseActivity.setTitle(mTitleText);
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);

        // Built on the host activity and used only by the first WebViewClient; the client
        // installed after a successful token fetch uses the shared AppUtils dialog instead.
        mProgressDialog = new ProgressDialog(mBaseActivity);

        // Configure related browser settings
        mWebView.getSettings().setJavaScriptEnabled(true);
        // An initial scale of 1 percent together with wide viewport and overview mode makes the
        // page open zoomed out to fit the screen width; the two zoom settings below let the user
        // zoom back in.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);

        // Configure the client to use when opening URLs
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressDialog.dismiss();
            }

            // Runs on every page start, including redirects. Each start shows the dialog again and
            // schedules one more dismiss task, so with a timeout of 30000 ms a page still loading
            // after 30 s loses its dialog anyway.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                mProgressDialog.setMessage("Please wait...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                // Dismiss the dialog once the timeout has elapsed
                timer.schedule(new TimerTask() {
                    public void run() {
                        getProgressDialog().dismiss();
                        // Cancels only this TimerTask, not the shared timer; since the task is
                        // one-shot, this just marks it done.
                        cancel();
                    }
                }, timeout);


            }
        });

        // The argument URL loads at once; if Getetoken later succeeds, onPostExecute loads a
        // different URL into the same WebView.
        mWebView.loadUrl(mUrl);


        //ANALYTICS CODE
        if (mTitleText.equalsIgnoreCase(getString(R.string.route_planner_title))) {
            mAnalytics.startTrackContent(getActivity().getResources().getString(R.string.global_nav), getActivity().getResources().getString(R.string.maps_navigation_small), getActivity().getResources().getString(R.string.app_web_page), getActivity().getResources().getString(R.string.plan_route_small));

        } else if (mTitleText.equalsIgnoreCase(getString(R.string.charging_stations_title))) {
            mAnalytics.startTrackContent(getActivity().getResources().getString(R.string.global_nav), getActivity().getResources().getString(R.string.maps_navigation_small), getActivity().getResources().getString(R.string.app_web_page), getActivity().getResources().getString(R.string.view_charge_stations_small));
        }
        // Also called again from onPostExecute, so an alert flagged after this call can still
        // appear once the reply arrives.
        validateStatus();

        return view;
    }


    /**
     * getDimension returns twelve_dp converted to pixels for this screen, and the cast truncates
     * it, so a density of 2.0 gives 24.0 and a default font size of 24.
     */
    private void setFontSize(WebView webView) {
        int fetchFontSize = (int) getResources().getDimension(R.dimen.twelve_dp);
        webView.getSettings().setDefaultFontSize(fetchFontSize);
    }


    /**
     * Lifecycle order is onPreExecute on the main thread, doInBackground on a worker thread, then
     * onPostExecute on the main thread; a cancelled task skips onPostExecute.
     */
    public class Getetoken extends AsyncTask<Void, APIResponse, APIResponse> {
        @Override
        public APIResponse doInBackground(Void... params) {

            // Reads the VIN from preferences and fetches the token on the worker thread.
            // mProfileManager is set only on the MapsAndNavigationActivity path, which is also the
            // only path that starts this task.
            preferences = SecurePreferences.getInstance(getContext());
            VIN = preferences.getString(Utils.USER_VIN);
            System.out.println("ResponseVIN"+VIN);
            mGetRoutePlanner = mProfileManager.getEtokenRoutePlanner(VIN);
            return mGetRoutePlanner;
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            // Set first so the task onPreExecute scheduled, which reads this flag on the timer's
            // thread, does not back out of the screen once any reply has arrived.
            gotResponse = true;
            // A reply counts as success only when it is non-null and isSuccess() is true;
            // everything else goes to the error branch below.
            if ((mGetRoutePlanner != null) && mGetRoutePlanner.isSuccess()) {
                try {
                    System.out.println("ResponseVIN"+VIN);
                    // Called before parsing, so pending status alerts appear even if the JSON
                    // below fails to parse.
                    validateStatus();
                    // A JSONException from this parse or read is caught at the end and only
                    // printed; the argument URL loaded earlier stays on screen.
                    JSONObject jsonObject = new JSONObject(mGetRoutePlanner.getResponseValue());
                    etokenParameter = jsonObject.optString("parameteracon");
                    String etoken = etokenParameter;
                    String etokentemp = etokenParameter;
                    // An empty response value shows a "Failure!!" toast and leaves the page as
                    // loaded; anything else builds the new URL.
                    if (apiResponse.getResponseValue().isEmpty()) {
                        Toast.makeText(getActivity(),"Failure!!",Toast.LENGTH_SHORT).show();
                    } else {
                        String response = apiResponse.getResponseValue().toString();
                        if (etokenParameter != null) {
                            // Both environment branches build the same URL: plan_route_url, then
                            // "refer=oa&", then the parameter. For a parameter "a=b", that gives
                            // plan_route_url followed by "refer=oa&a=b".
                            if (preferences.getString("environment") != null && preferences.getString("environment").equalsIgnoreCase("PRODUCTION")){
                                mUrl = getString(R.string.plan_route_url) + "refer=oa&" + etokenParameter;
                            } else {
                                mUrl = getString(R.string.plan_route_url) + "refer=oa&" + etokenParameter;
                            }

                            String url = mUrl;
                            String parameter = etokenParameter;

                            mWebView.getSettings().setJavaScriptEnabled(true);
                            mWebView.setInitialScale(1);
                            mWebView.getSettings().setUseWideViewPort(true);
                            mWebView.getSettings().setLoadWithOverviewMode(true);
                            mWebView.getSettings().setBuiltInZoomControls(true);
                            mWebView.getSettings().setSupportZoom(true);

                            // Configure the client to use when opening URLs
                            mWebView.setWebViewClient(new WebViewClient() {

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    if (getProgressDialog() != null) {
                                        AppUtils.dismissProgressDialog();
                                    }
                                }

                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                }
                            });

                            mWebView.loadUrl(mUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when the reply is missing or unsuccessful. A missing reply reports
                // nothing; errors are only reported while hosted in MapsAndNavigationActivity.
                if (apiResponse != null && !apiResponse.isSuccess()) {
                    if (getActivity() instanceof MapsAndNavigationActivity) {
                        validateStatus();
                        int errorCode = apiResponse.getErrorCode();
                        String alertMessage = apiResponse.getErrorMessage();
                        // A network-alert message is checked first and takes priority over every
                        // error code.
                        if (alertMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mBaseActivity, alertMessage);
                        } else if (errorCode == 401) {
                            if (alertMessage.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mBaseActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 928) {
                            // Code 928 starts the host activity's LogoutTask.
                            mBaseActivity.new LogoutTask().execute();
                        } else if (errorCode == 2001) {
                            // Code 2001 hides the drawer, sets the SVL status on the application
                            // object and navigates home, passing the reply's response value.
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                            mBaseActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
                        } else {
                            // Any other failure shows its message through the generic API error
                            // dialog.
                            AppUtils.showAPIError(mBaseActivity, alertMessage);
                        }
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. It shows the shared AppUtils dialog
            // and schedules a one-shot task on the fragment's timer, which onDestroy cancels.
            // After timeout ms it dismisses that dialog and leaves the screen unless
            // onPostExecute has already set gotResponse.
            AppUtils.displayProgressDialog(getActivity());
            timer.schedule(new TimerTask() {
                public void run() {
                    AppUtils.dismissProgressDialog();
                    cancel();
                    // Leave the screen if no response arrived within the timeout
                    if (!gotResponse) {
                        mBaseActivity.onBackPressed();
                    }
                }
            }, timeout);
        }
    }

    /**
     * Each of these blocks reads a status key from preferences. When the value equals "SUCCESS" in
     * any case, it shows one alert and then writes "failure", so each alert appears only once. The
     * keys are checked independently and in this fixed order, so one call can show several alerts;
     * keys ending in _FAILED hold the pending failure alerts.
     */
    private void validateStatus(){
        if (preferences.getString("DOORLOCK_STATUS") != null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS") != null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS") != null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }
        if (preferences.getString("LIGHTS_STATUS_FAILED") != null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS") != null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CLIMATEON_STATUS") != null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS") != null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CHARGING_STATUS") != null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }
        if (preferences.getString("CHARGING_STATUS_FAILED") != null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }

        // The alert name comes from a companion key. With CURFEW_ENABLE_STATUS "success" and
        // CURFEW_ENABLE_NAME "Night", the text reads "The Curfew Alert Night was successfully
        // activated on your vehicle." A missing name is concatenated as "null".
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("SPEED_ENABLE_STATUS") != null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS") != null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("VALET_ENABLE_STATUS") != null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS") != null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }

    /**
     * Returns the field as it is at call time; onDestroy sets it to null, and the Timer thread and
     * the second WebViewClient both read it through here.
     */
    private ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the fetch, and a cancelled AsyncTask skips onPostExecute. The
        // timer's pending tasks are dropped, and both the fragment's dialog and the shared
        // AppUtils dialog are dismissed.
        super.onDestroy();
        // mGetEtoken is null when the task was never started, because the host or the preference
        // checks did not allow it.
        if (mGetEtoken != null) {
            mGetEtoken.cancel(true);
        }
        timer.cancel();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        AppUtils.dismissProgressDialog();
    }
}
