package com.ralrovex.android.nissan.HomeScreen;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.ValetAlertResponse;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.Serializable;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler,
        FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler,
        AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {


    public ImageView carIcon;
    public String modelName;
    public String distanceUnit;
    public long lastClickTime = 0;

    public SettingsManager settingsManager;


    private String response;
    public String dateText;


    /* Result of an actionable widget request, kept together with the task tag and the tapped view */
    public class WidgetDetailsObj {
        private APIResponse apiResponse;
        private int tasktag;
        private View viewObj;

        public static APIResponse readApiResponse(WidgetDetailsObj detailsObj) {
            return detailsObj.apiResponse;
        }

        public APIResponse getApiResponse() {
            return apiResponse;
        }

        public int getTasktag() {
            return tasktag;
        }

        public View getViewObj() {
            return viewObj;
        }

        public void setApiResponse(APIResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public void setTasktag(int tasktag) {
            this.tasktag = tasktag;
        }

        public void setViewObj(View viewObj) {
            this.viewObj = viewObj;
        }
    }


    /**
     * One task per tapped actionable widget. resetViewAfterResponse turns the result into UI
     * updates, analytics events and follow-up status requests.
     */
    public class ActionableWidgetTask extends AsyncTask<Void, WidgetDetailsObj, WidgetDetailsObj> {

        public int widgetTag;
        public WidgetDetails widgetDetails;
        public View view;
        public Widget widget;

        /**
         * The view's tag must be a Widget (or null). The cast runs at construction, not when the
         * task executes.
         */
        public ActionableWidgetTask(int widgetTag, WidgetDetails widgetDetails, View view) {
            this.widgetTag = widgetTag;
            this.widgetDetails = widgetDetails;
            this.view = view;
            widget = (Widget) view.getTag();
        }

        public static void callResetViewAfterResponse(ActionableWidgetTask task, WidgetDetailsObj apiResponse) {
            task.resetViewAfterResponse(apiResponse);
        }

        private void resetViewAfterResponse(WidgetDetailsObj apiResponse) {

            APIResponse response = WidgetDetailsObj.readApiResponse(apiResponse);

            // Runs on every outcome, before the response is looked at.
            runValidateStatus(HomeScreenFragmentNew.this);

            // This local shadows the widgetTag field. The branches below use the tag and view
            // carried in the result holder, not the ones given to the constructor.
            int widgetTag = apiResponse.getTasktag();
            View view = apiResponse.getViewObj();
            if ((response != null) && response.isSuccess()) {

                // A success with an empty response value is still shown as a failure toast. The
                // tick animation still runs.
                if (response.getResponseValue().isEmpty() && getBaseActivity(HomeScreenFragmentNew.this) != null) {
                    Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                    tickAnimation(view);

                } else {

                    if (getBaseActivity(HomeScreenFragmentNew.this) != null) {
                        // For tags 20 and 21, the rate popup and the follow-up status request run
                        // whatever the delivery status is, even when the body fails to parse.
                        if (widgetTag == 20 || widgetTag == 21) {

                            String responseValue = response.getResponseValue();

                            try {
                                JSONObject jsonObject = new JSONObject(responseValue);
                                String messageDeliveryStatus = jsonObject.optString("messageDeliveryStatus");
                                if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                                    if (getBaseActivity(HomeScreenFragmentNew.this) != null) {
                                        // The entered PIN is saved under the key "<user
                                        // name>_PIN_ENTERED" (user "abc" gives "abc_PIN_ENTERED")
                                        // only after delivery status "Success". It is saved when
                                        // fingerprint is enabled, PIN mode is not "usePin" and
                                        // nothing is stored yet, or when the stored value is an
                                        // empty string. A non-empty stored PIN is never
                                        // overwritten here.
                                        if ((getSecurePreferences(HomeScreenFragmentNew.this).getBoolean(Utils.TOUCH_ID_FINGERPRINT)
                                                && !getUsePIN(HomeScreenFragmentNew.this).equalsIgnoreCase("usePin")
                                                && getSecurePreferences(HomeScreenFragmentNew.this) != null
                                                && getSecurePreferences(HomeScreenFragmentNew.this).getString(getSecurePreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED") == null)
                                                || (getSecurePreferences(HomeScreenFragmentNew.this).getString(getSecurePreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED") != null
                                                && getSecurePreferences(HomeScreenFragmentNew.this).getString(getSecurePreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED").equalsIgnoreCase(""))) {
                                            getSecurePreferences(HomeScreenFragmentNew.this).put(getSecurePreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED", getPinEntered(HomeScreenFragmentNew.this));
                                        }

                                        getLogTag();
                                        tickAnimation(view);
                                    }

                                } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                                    getBaseActivity(HomeScreenFragmentNew.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            showRatePopup(HomeScreenFragmentNew.this);

                            // Demo mode skips the follow-up status request, so no call is made
                            // after the action.
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            // Each handled tag returns here. A successful response with any other
                            // tag falls through and does nothing.
                            return;
                        } else if (widgetTag == 25) {
                            tickAnimation(view);
                            if (isAdded())
                                getAnalyticsData(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_light_on), getString(R.string.lights_small), getString(R.string.button_hs_light_on) + "_check", getString(R.string.button_tapped));
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        } else if (widgetTag == 26) {
                            tickAnimation(view);
                            if (isAdded())
                                getAnalyticsData(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_horn_lights), getString(R.string.horn_lights_small), getString(R.string.button_hs_horn_lights) + "_check", getString(R.string.button_tapped));
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;

                        } else if (widgetTag == 19) {
                            tickAnimation(view);
                            showRatePopup(HomeScreenFragmentNew.this);
                            if (isAdded())
                                getAnalyticsData(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_charging_strat), getString(R.string.chargesmall), getString(R.string.button_hs_charging_strat) + "_check", getString(R.string.button_tapped));
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            return;
                        } else if (widgetTag == 27) {
                            tickAnimation(view);
                            showRatePopup(HomeScreenFragmentNew.this);
                            if (isAdded())
                                getAnalyticsData(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_charging_stop), getString(R.string.chargesmall), getString(R.string.button_hs_charging_stop) + "_check", getString(R.string.button_tapped));
                            // Tag 27 logs the charging-stop event but starts no follow-up status
                            // request, unlike the other tags.
                            return;
                        } else if (widgetTag == 22) {
                            // Tags 22 and 23 clear the car icon and keep the returned
                            // serviceRequestId in dateText for later use.
                            carIcon.setImageDrawable(null);
                            tickAnimation(view);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response.getResponseValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dateText = jsonObject.optString("serviceRequestId");
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        } else if (widgetTag == 23) {
                            carIcon.setImageDrawable(null);
                            tickAnimation(view);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response.getResponseValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dateText = jsonObject.optString("serviceRequestId");
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        } else if (widgetTag == 17) {
                            tickAnimation(view);
                            showRatePopup(HomeScreenFragmentNew.this);
                            if (isAdded())
                                getAnalyticsData(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_climate_on), getString(R.string.climate_control), getString(R.string.button_hs_climate_on) + "_check", getString(R.string.button_tapped));
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        } else if (widgetTag == 18) {
                            tickAnimation(view);
                            showRatePopup(HomeScreenFragmentNew.this);
                            if (isAdded())
                                getAnalyticsData(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_climate_off), getString(R.string.climate_control), getString(R.string.button_hs_climate_off) + "_check", getString(R.string.button_tapped));
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        }


                    }
                }
            } else {


                if (response != null) {
                    final int errorCode = response.getErrorCode();
                    final String errorMsg = response.getErrorMessage();

                    // Error 701 is matched by message text, not by code, and is checked before
                    // every error code. Widget refresh is switched off before the PIN screen
                    // opens, so a refresh cannot run over the PIN prompt.
                    if (isAdded() && errorMsg.equalsIgnoreCase(getString(R.string.nissan_error_701))) {
                        setShouldNotRefreshWidgets(HomeScreenFragmentNew.this, true);
                        showPinEntryScreen(view);

                    } else {

                        if (getHomeScreenActivity(HomeScreenFragmentNew.this) != null) {

                            if (isAdded()) {
                                if (errorMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                                    AppUtils.showNetworkAlert(getBaseActivity(HomeScreenFragmentNew.this), errorMsg);
                                } else if (errorCode == 401) {
                                    if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                                        AppUtils.ForceUpdateDialog(getBaseActivity(HomeScreenFragmentNew.this), "Homescreen");
                                    } else {
                                        AppConstants.isFirstTimeLogin = true;
                                        Toast.makeText(getBaseActivity(HomeScreenFragmentNew.this), "Session Expired", Toast.LENGTH_SHORT).show();
                                        getBaseActivity(HomeScreenFragmentNew.this).new LogoutTask().execute();
                                    }

                                } else if (errorCode == 928) {
                                    getBaseActivity(HomeScreenFragmentNew.this).new LogoutTask().execute();
                                } else if (errorCode == 2001) {
                                    Utils.setShouldHideDrawerLayout(true);
                                    ((TorneVioApplication) getBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(true);
                                    getBaseActivity(HomeScreenFragmentNew.this).navigateToHomeScreen(response.getResponseValue().toString());
                                } else if (errorCode == 1000 || errorCode == 1002) {
                                    getBaseActivity(HomeScreenFragmentNew.this).new LogoutTask().execute();
                                } else {
                                    if (isAdded()) {
                                        // Uses this.widgetTag, the task's own tag, not the local
                                        // widgetTag read from the response holder. It puts the
                                        // widget's image from the image map back on the car icon
                                        // before showing the API error.
                                        int yourResourceId = TorneVioApplication.getContext().getResources().getIdentifier((String) getImageMap(HomeScreenFragmentNew.this).get(this.widgetTag), "drawable", getBaseActivity(HomeScreenFragmentNew.this).getPackageName());
                                        carIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), yourResourceId));
                                        AppUtils.showAPIError(getBaseActivity(HomeScreenFragmentNew.this), errorMsg);
                                    }

                                }
                            }

                        }
                    }
                }
            }
        }

        /**
         * Opens PIN entry for the tapped widget with request code 500. The widget's image is put
         * back on its icon first. The view must be a ViewGroup, because its children are scanned.
         */
        private void showPinEntryScreen(View view) {
            Intent mIntent = new Intent(getContext(), PinEntryActivity.class);
            mIntent.putExtra("showPinSuggestionview2", true);
            mIntent.putExtra("extras", "LockAndUnlockPinEntryNotSaved");
            ActivityManager am = (ActivityManager) getBaseActivity(HomeScreenFragmentNew.this).getSystemService(Context.ACTIVITY_SERVICE);

            // Only the top task is checked. On newer Android this list holds only the caller's own
            // tasks.
            for (ActivityManager.RunningTaskInfo taskInfo : am.getRunningTasks(1)) {
                if (taskInfo.topActivity.getClassName().equals("com.ralrovex.android.nissan.SendToCar")) {
                    // CLEAR_TOP is used only when SendToCar is in front, so PIN entry does not
                    // stack on top of it.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }

            mIntent.setAction("Invalid pin");
            // The widget object from the view tag is passed so the result handler knows which
            // action to retry.
            mIntent.putExtra("viewdetail", (Serializable) view.getTag());
            ImageView imageView = null;

            // If there are several ImageView children, the last one wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View text = ((ViewGroup) view).getChildAt(i);
                if (text instanceof ImageView) {
                    imageView = (ImageView) text;
                }
            }

            // No local shadows widgetTag here, so this is the tag given to the constructor.
            int yourResourceId = getBaseActivity(HomeScreenFragmentNew.this).getResources().getIdentifier((String) getImageMap(HomeScreenFragmentNew.this).get(widgetTag), "drawable", getBaseActivity(HomeScreenFragmentNew.this).getPackageName());
            imageView.setImageDrawable(ContextCompat.getDrawable(getHomeScreenActivity(HomeScreenFragmentNew.this), yourResourceId));

            startActivityForResult(mIntent, 500);
        }
    }

    /* Fetches the valet alert service request id, then dispatches the pending widget call */
    public class valetAlertGetNotification extends AsyncTask<Void, APIResponse, APIResponse> {

        public Object payload;

        public valetAlertGetNotification(Object payload) {
            this.payload = payload;
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            // Runs off the main thread. Account id and VIN are read from secure preferences on
            // every run.
            return settingsManager.getValetAlertNotify(getSecurePreferences(HomeScreenFragmentNew.this).getString(Utils.ACCOUNT_ID),
                    getSecurePreferences(HomeScreenFragmentNew.this).getString(Utils.USER_VIN));
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(APIResponse response) {
            if (response != null) {
                if (response.isSuccess()) {
                    String responseValue = response.getResponseValue();
                    Gson gson = new GsonBuilder().create();
                    // An empty, failed or null response skips both the id update and the pending
                    // widget call. The payload is then dropped without a retry.
                    if (responseValue.length() > 0) {
                        ValetAlertResponse valetAlertResponse = gson.fromJson(responseValue, ValetAlertResponse.class);
                        // A null id keeps the previously stored id, but the widget call is still
                        // dispatched.
                        if (valetAlertResponse.getServiceRequestId() != null) {
                            setServiceRequestId(HomeScreenFragmentNew.this, valetAlertResponse.getServiceRequestId());
                            // Also saved under "servicerequestId", so the id is still there after
                            // the fragment is gone.
                            getSecurePreferences(HomeScreenFragmentNew.this).put("servicerequestId", getServiceRequestId(HomeScreenFragmentNew.this));
                        }
                        try {
                            // The widget call goes out only after the service request id has been
                            // updated, so it uses the latest id.
                            dispatchWidgetCall(HomeScreenFragmentNew.this, payload);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    public class ChangeDefaultVehicleTask extends AsyncTask<Void, APIResponse, APIResponse> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the main thread before any background work begins.
            AppUtils.displayProgressDialog(getHomeScreenActivity(HomeScreenFragmentNew.this));
        }
    }



}
