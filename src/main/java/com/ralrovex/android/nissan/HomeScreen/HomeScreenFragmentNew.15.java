package com.ralrovex.android.nissan.HomeScreen;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;
import com.google.gson.GsonBuilder;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener,
        FingerprintDialogHandler, FingerprintSuccessFailure,
        ServiceConnection, DataApi.DataListener,
        AsyncTaskHandler, AsyncTaskHandlerAutoRefresh,
        DialogHandlerInterface {
    public String modelName;
    public String lastUpdatedPrefText;
    public ImageView carIcon;
    public ConnectionManager connectionManager;
    public Handler handler;
    private SecurePreferences preferences;
    private String response;
    public String dateText;
    /**
     * Zero means no timestamp has been recorded yet.
     */
    public long lastTimestamp = 0L;

    /**
     * Carries the result of one widget request back to the UI thread, together with the tile view
     * it belongs to and that widget's key as the task tag.
     */
    public class WidgetDetailsObj{
        private View viewObj;
        private APIResponse apiResponse;
        private int tasktag;

        public static APIResponse apiResponseOf(WidgetDetailsObj obj) {
            return obj.apiResponse;
        }

        public View getViewObj() {
            return viewObj;
        }

        public int getTasktag() {
            return tasktag;
        }

        public APIResponse getApiResponse() {
            return apiResponse;
        }

        public void setViewObj(View viewObj) {
            this.viewObj = viewObj;
        }

        public void setTasktag(int tasktag) {
            this.tasktag = tasktag;
        }

        public void setApiResponse(APIResponse apiResponse) {
            this.apiResponse = apiResponse;
        }
    }


    /**
     * Sends one widget's request in the background, shows its progress animation while the request
     * runs, and resets the tile once the response arrives.
     */
    public class ActionableWidgetTask extends AsyncTask<Void, HomeScreenFragmentNew.WidgetDetailsObj, HomeScreenFragmentNew.WidgetDetailsObj> {
        public int widgetKey;
        public WidgetDetails details;
        public View view;
        public Widget widget;

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            // A Handler created here is bound to the looper of the thread that runs onPreExecute,
            // so the posted start of the progress animation runs on that thread, not on the worker
            // thread.
            final Handler handler1 = new Handler();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    handler1.post(new Runnable() {
                        @Override
                        public void run() {
                            if (details.getAnimDrawable() != null)
                                details.getAnimDrawable().start();
                        }
                    });

                }
            });
            thread.start();
        }


        /**
         * The view must be a ViewGroup. When it holds several ImageView children, the last one
         * found receives the check animation.
         */
        private void tickAnimation(View view) {
            ImageView imageView = null;
            int k = 0;
            while (k < ((ViewGroup) view).getChildCount()) {
                View v = ((ViewGroup) view).getChildAt(k);
                if (v instanceof ImageView) {
                    imageView = (ImageView) v;
                }
                k++;
            }
            final ImageView d = imageView;
            d.setBackgroundResource(R.drawable.check_frameanimation_new);
            final AnimationDrawable animation = (AnimationDrawable) d.getBackground();
            animation.start();
            // This replaces the fragment-wide handler field on every call, so the field refers
            // only to the latest tick animation.
            handler = new Handler();
            // Ten seconds after the check animation starts, if it is still running, it is replaced
            // by the widget's own image. That image is looked up by widgetKey in the image map and
            // resolved as a drawable name in the activity's package.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animation.isRunning()) {
                        d.setBackgroundResource(android.R.color.transparent);
                        // getIdentifier returns 0 when no drawable has the mapped name.
                        int drawable = TorneVioApplication.getContext().getResources()
                                .getIdentifier((String) HomeScreenFragmentNew.getImageMap(HomeScreenFragmentNew.this).get(widgetKey), "drawable",
                                        HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this).getPackageName());
                        d.setImageDrawable(ContextCompat.getDrawable(HomeScreenFragmentNew.getHomeScreenActivity(HomeScreenFragmentNew.this), drawable));

                    }
                }
            }, 10000);
        }

        @Override
        public WidgetDetailsObj doInBackground(Void... params) {
            APIResponse response = null;

            // In demo mode no network request is made; a canned response is used instead. If
            // building it throws, the wrapper carries a null response.
            if (! AppConstants.isDemoMode) {
                connectionManager = ConnectionManager.getInstance(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this));
                response = connectionManager.makeRequest(details.getJsonObj(), details.getRequestType(), details.getUrl(), false);

                // Both branches wrap the response with this task's view and widgetKey so that
                // onPostExecute can tell which tile the result belongs to.
                WidgetDetailsObj widgetDetailsObj = new WidgetDetailsObj();
                widgetDetailsObj.setApiResponse(response);
                widgetDetailsObj.setViewObj(this.view);
                widgetDetailsObj.setTasktag(this.widgetKey);

                return widgetDetailsObj;
            } else {
                try {
                    response = HomeScreenFragmentNew.getDemoApiResponse(HomeScreenFragmentNew.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WidgetDetailsObj widgetDetailsObj = new WidgetDetailsObj();
                widgetDetailsObj.setApiResponse(response);
                widgetDetailsObj.setViewObj(this.view);
                widgetDetailsObj.setTasktag(this.widgetKey);
                return widgetDetailsObj;
            }
        }

        @Override
        public void onPostExecute(HomeScreenFragmentNew.WidgetDetailsObj response1) {
            super.onPostExecute(response1);
            // The base activity is taken again from getActivity() on every completion before the
            // widgets are refreshed.
            HomeScreenFragmentNew.setBaseActivity(HomeScreenFragmentNew.this, (BaseActivity) getActivity());
            HomeScreenFragmentNew.refreshWidgets(HomeScreenFragmentNew.this, false);
            new GsonBuilder().create();
            carIcon = (ImageView) view.findViewById(R.id.grid_image);

            if (! AppConstants.isDemoMode) {

                // The background is cleared only when a progress animation was running on this
                // widget.
                if (details.getAnimDrawable() != null) {
                    details.getAnimDrawable().stop();
                    carIcon.setBackgroundResource(android.R.color.transparent);
                }

                resetViewAfterResponse(response1);
            } else {
                // In demo mode the progress animation keeps running for five seconds before the
                // view is reset, whereas a real response resets the view at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (details.getAnimDrawable() != null) {
                            details.getAnimDrawable().stop();
                            carIcon.setBackgroundResource(android.R.color.transparent);
                        }
                        ActionableWidgetTask.resetView(ActionableWidgetTask.this, response1);
                    }
                }, 5000);

            }


        }
    }

    /**
     * Polls the outcome of a remote vehicle command selected by requestId, then records it in
     * secure preferences and alerts the user when this fragment is visible.
     */
    public class RemoteStatusApi extends AsyncTask<Void, APIResponse, APIResponse> {

        public int requestId;

        public RemoteStatusApi(int requestId) {
            this.requestId = requestId;

        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse response = null;
            //obtain the status of the remote request
            int minYearFor37HourData = Integer.parseInt(HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).getString(Utils.MODEL_YEAR));
            if (minYearFor37HourData >= 2018) {

                // Request ids map to status types: 19 charging, 22 and 23 valet on and off, 17 and
                // 18 hvac, 25 and 26 horn and lights, 20 and 21 doors. Any other id returns null.
                if (requestId == 19) {
                    response = HomeScreenFragmentNew.getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(null, "charging");
                }
                else if (requestId == 22) {
                    // Only the valet queries pass dateText; the other types pass null for it.
                    response = HomeScreenFragmentNew.getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(dateText,
                            "ActiveValet");
                }
                else if (requestId == 23) {
                    response = HomeScreenFragmentNew.getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(dateText,
                            "InactiveValet");
                }
                else if (requestId == 17
                        || requestId == 18) {
                    response = HomeScreenFragmentNew.getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(null, "hvac");
                }
                else if (requestId == 25
                        || requestId == 26) {
                    response = HomeScreenFragmentNew.getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(null,
                            "hornlights");
                }
                else if (requestId == 20
                        || requestId == 21) {
                    response = HomeScreenFragmentNew.getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(null,
                            "doors");
                }
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            //update the view according to the response obtained
            if (response != null && response.isSuccess()) {


                    String result;
                    JSONObject response1 = null;

                    try {
                        result =response.getResponseValue();
                        response1 = new JSONObject(result);

                        String executedStatus = response1.optString("executedStatus");
                        String requestedState = response1.optString("requestedState");

                        // optString returns an empty string rather than null when "executedStatus"
                        // is absent, so a reply without it takes the failure branch. The status
                        // only has to contain "SUCCESS", not equal it.
                        if (executedStatus != null && executedStatus.contains("SUCCESS")) {
                            //Climate ON
                            if(requestedState.equalsIgnoreCase("ON"))
                            {
                                // Each outcome uses the same pattern: the key is set to "success"
                                // first and put back to "failure" only after the alert was shown.
                                // A key that still reads "success" therefore marks an outcome that
                                // arrived while this fragment was not visible.
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CLIMATEON_STATUS","success");
                                if(isVisible()) {

                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.climate_on_success));

                                    // The climate flag changes only when the alert is shown; an
                                    // outcome received while hidden leaves acStatus as it was.
                                    AppConstants.acStatus.setStatus(true);
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CLIMATEON_STATUS","failure");
                                }
                            }

                            //Climate OFF
                            if(requestedState.equalsIgnoreCase("OFF"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CLIMATEOFF_STATUS","success");
                                if(isVisible()) {
                                    AppConstants.acStatus.setStatus(false);
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.climate_off_success));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CLIMATEOFF_STATUS","failure");
                                }
                            }

                            //Charging ON
                            if(requestedState.equalsIgnoreCase("CHARGEON"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CHARGING_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.charging_success));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CHARGING_STATUS","failure");
                                }
                            }

                            //Door LOCK
                            if(requestedState.equalsIgnoreCase("LOCK"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("DOORLOCK_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.door_lock_success));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("DOORLOCK_STATUS","failure");
                                }
                            }

                            //Door UNLOCK
                            if(requestedState.equalsIgnoreCase("UNLOCK"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("DOORUNLOCK_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.door_unlock_success));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("DOORUNLOCK_STATUS","failure");
                                }
                            }

                            //Valet Enable
                            if(requestedState.equalsIgnoreCase("ACTIVEValet"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("VALET_ENABLE_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), "The Valet Alert was successfully activated on your vehicle.");
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("VALET_ENABLE_STATUS", "failure");
                                }
                            }

                            //Valet Disable
                            if(requestedState.equalsIgnoreCase("INACTIVEValet"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("VALET_DISABLE_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), "The Valet Alert was successfully deactivated on your vehicle.");
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("VALET_DISABLE_STATUS","failure");
                                }
                            }

                            //Lights Flash
                            if(requestedState.equalsIgnoreCase("FLASHING"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("LIGHTS_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.light_success));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("LIGHTS_STATUS","failure");
                                }
                            }

                            //Honk Flash
                            if(requestedState.equalsIgnoreCase("FLASHING_HONKING"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("HORNLIGHTS_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.horn_success));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("HORNLIGHTS_STATUS","failure");
                                }
                            }
                        }
                        else {
                            //Climate ON
                            if(requestedState.equalsIgnoreCase("ON"))
                            {
                                // Failures use separate keys with a "_FAILED" suffix but the same
                                // "success" then "failure" sequence, so a pending failure notice
                                // does not overwrite a pending success notice.
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CLIMATEON_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.climate_on_failure));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CLIMATEON_STATUS_FAILED","failure");
                                }
                            }

                            //Climate OFF
                            if(requestedState.equalsIgnoreCase("OFF"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CLIMATEOFF_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.climate_off_failure));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CLIMATEOFF_STATUS_FAILED","failure");
                                }
                            }

                            //Charging ON
                            if(requestedState.equalsIgnoreCase("CHARGEON"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CHARGING_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.charging_failure));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("CHARGING_STATUS_FAILED","failure");
                                }
                            }

                            //Door LOCK
                            if(requestedState.equalsIgnoreCase("LOCK"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("DOORLOCK_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.door_lock_failure));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("DOORLOCK_STATUS_FAILED","failure");
                                }
                            }

                            //Door UNLOCK
                            if(requestedState.equalsIgnoreCase("UNLOCK"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("DOORUNLOCK_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.door_unlock_failure));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("DOORUNLOCK_STATUS_FAILED","failure");
                                }
                            }

                            //Valet Enable
                            if(requestedState.equalsIgnoreCase("ACTIVEValet"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("VALET_ENABLE_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), "The Valet Alert failed to get activated on your vehicle.");
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("VALET_ENABLE_STATUS_FAILED","failure");
                                }
                            }

                            //Valet Disable
                            if(requestedState.equalsIgnoreCase("INACTIVEValet"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("VALET_DISABLE_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), "The Valet Alert failed to get deactivated on your vehicle.");
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("VALET_DISABLE_STATUS_FAILED","failure");
                                }
                            }

                            //Lights Flash
                            if(requestedState.equalsIgnoreCase("FLASHING"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("LIGHTS_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.light_failure));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("LIGHTS_STATUS_FAILED","failure");
                                }
                            }

                            //Honk Flash
                            if(requestedState.equalsIgnoreCase("FLASHING_HONKING"))
                            {
                                HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("HORNLIGHTS_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(HomeScreenFragmentNew.getBaseActivity(HomeScreenFragmentNew.this), getString(R.string.horn_failure));
                                    HomeScreenFragmentNew.getSecurePreferences(HomeScreenFragmentNew.this).put("HORNLIGHTS_STATUS_FAILED","failure");
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            }
        }
    }

}
