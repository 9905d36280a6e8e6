/*
 * Shows the reports-and-activity menu inside the ReportsAndActivity host and hides the
 * activity-history entry for model years before 2018. Tapping the EV entry swaps in
 * EVMenuFragment. Tapping the history entry opens ActivityHistoryFragment at once in demo mode;
 * otherwise GetReportsAndActivityInfoTask first fetches history in the background through
 * ReportActivityManager using the stored VIN and account ID. On the main thread the task then
 * opens the history screen or routes the error to an alert, login, logout or the home screen.
 * onAttach must run before onCreateView, since the host reference it stores feeds the manager.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.ActivityHistoryAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.RemoteHistory;
import com.ralrovex.android.nissan.Objects.RemoteHistoryResponse;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class ReportsFragment extends Fragment implements View.OnClickListener {

    public AnalyticsData analyticsData = new AnalyticsData(getActivity());

    private LinearLayout mEvlayout;

    public SecurePreferences securePreferences;

    private Gson gson;
    private ActivityHistoryAdapter mActivityHistoryAdapter;

    private LinearLayout activityHistoryLayout;

    private ListView mActivityHistoryView;
    private LinearLayout mHistoryLayout;
    private ReportActivityManager mReportActivityManager;
    private APIResponse mGetReportsAndActivtyInfoResponse;

    /**
     * Host activity captured in onAttach and used by the manager, the adapter and every error
     * route.
     */
    private ReportsAndActivity mReportsActivity;

    /**
     * Callback shape for a parsed history list; populateRemoteHistory passes the full, untruncated
     * list to the host's onHistoryDataReceived.
     */
    public interface HistoryDataListener {
        void onHistoryDataReceived(ArrayList<RemoteHistory> remoteHistory);
    }

    public ReportsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the fragment is attached to any other activity.
        mReportsActivity = (ReportsAndActivity) context;

        Configuration config = context.getResources().getConfiguration();
        mReportsActivity.adjustFontScale(config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.reportsandactivity_main, container, false);
        ((ReportsAndActivity) getActivity()).initAppBar(true, false, false, false, false, false, true);
        ((ReportsAndActivity) getActivity()).setTitle(getString(R.string.reportsandactivity_Header));

        // Relies on mReportsActivity, which onAttach has already set by the time the view is
        // created.
        mReportActivityManager = new ReportActivityManager(mReportsActivity);

        securePreferences = SecurePreferences.getInstance(getContext());

        gson = new GsonBuilder()
                .create();

        mActivityHistoryView = viewGroup.findViewById(R.id.history_list);
        activityHistoryLayout=viewGroup.findViewById(R.id.history_layout);
        String[] activityHistory = getResources().getStringArray(R.array.activity_history_array);

        // Uses the same view id as activityHistoryLayout, so both fields refer to one view: this
        // one has its visibility set and the other gets the click listener.
        mHistoryLayout = viewGroup.findViewById(R.id.history_layout);

        // Activity history is only available for model year 2018 and later
        int modelYear = Integer.parseInt(securePreferences.getString(Utils.MODEL_YEAR));
        // Integer.parseInt throws NumberFormatException if the stored model year is null or not
        // numeric, so it must be saved before this screen opens. For example, 2017 hides the
        // entry, while 2018 shows it.
        if (modelYear < 2018) {
            mHistoryLayout.setVisibility(View.GONE);
        } else {
            // In demo mode the visibility is left as the layout defines it.
            if (!AppConstants.isDemoMode) {
                mHistoryLayout.setVisibility(View.VISIBLE);
            }
        }

        mEvlayout=viewGroup.findViewById(R.id.ev_layout);
        // Both entries report to onClick below, which dispatches on the view id.
        mEvlayout.setOnClickListener(this);
        activityHistoryLayout.setOnClickListener(this);

        return viewGroup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ev_layout:
                // Goes through the host's setFragment with an empty tag.
                Fragment evMenuFragment = new EVMenuFragment();
                ((ReportsAndActivity) getActivity()).setFragment(evMenuFragment, "");

                //Analytics for My EV button
                analyticsData.actionTrack(getString(R.string.reports_activity), getString(R.string.button_ra_) + getString(R.string.my_ev_small), getString(R.string.reports_activity),
                        getString(R.string.reports_activity) + getString(R.string.dot) + getString(R.string.my_ev_small) + getString(R.string.dot) + getString(R.string.my_ev_small),
                        getString(R.string.button_tapped));
                break;

            case R.id.history_layout:
                Fragment fragment=null;
                // In live mode the history screen opens only after the task succeeds, but the
                // analytics event below is recorded at tap time whatever the fetch outcome.
                if(!AppConstants.isDemoMode) {
                    new GetReportsAndActivityInfoTask().execute();
                } else{
                    fragment = new ActivityHistoryFragment();
                    ((ReportsAndActivity) getActivity()).setFragment(fragment, "");
                }
                //Analytics for Activity History button
                analyticsData.actionTrack(getString(R.string.reports_activity), getString(R.string.button_ra_) + getString(R.string.activity_history_small), getString(R.string.reports_activity),
                        getString(R.string.reports_activity) + getString(R.string.dot) + getString(R.string.activity_history_small) + getString(R.string.dot) + getString(R.string.activity_history_small),
                        getString(R.string.button_tapped));
                break;
        }
    }

    private APIResponse getReportsAndActivityInfoResponse() {
        return mGetReportsAndActivtyInfoResponse;
    }

    /**
     * Called on the background thread and read back immediately on that same thread in
     * doInBackground.
     */
    private void setReportsAndActivityInfoResponse(APIResponse apiResponse) {
        mGetReportsAndActivtyInfoResponse = apiResponse;
    }

    /**
     * Returns a fixed JSON history payload of three entries, in the shape that
     * populateRemoteHistory parses.
     */
    private String runInDemoMode() {
        String response = "{ \"remoteHistoryList\":[ { \"status\":\"SUCCESS\", \"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\", \"serviceRequestId\":\"16CA4590-BB1D-11E7-87C0-0050569C2F81\", \"message\":null, \"activationDateTime\":\"2017-10-27T08:45:27-05:00\", \"statusChangeDateTime\":\"2017-10-27T09:00:27-05:00\", \"command\":\"HORN_LIGHT\" }, { \"status\":\"SUCCESS\", \"serviceType\":\"REMOTE_DOOR_UNLOCK\", \"serviceRequestId\":\"9CB79DB0-B979-11E7-956C-0050569C2F81\", \"message\":\"PIN for the Contact ID: 2175808 is not verified\", \"activationDateTime\":\"2017-10-25T06:42:43-05:00\", \"statusChangeDateTime\":\"2017-10-25T06:42:43-05:00\", \"command\":null }, { \"status\":\"SUCCESS\", \"serviceType\":\"REMOTE_DOOR_LOCK\", \"serviceRequestId\":\"EAA79890-B96F-11E7-9517-0050569C2F81\", \"message\":\"PIN for the Contact ID: 2175808 is not verified\", \"activationDateTime\":\"2017-10-25T05:33:20-05:00\", \"statusChangeDateTime\":\"2017-10-25T05:33:20-05:00\", \"command\":null } ] }";
        return response;
    }

    private ReportActivityManager getReportActivityManager() {
        return mReportActivityManager;
    }

    /**
     * Parses the JSON into RemoteHistoryResponse. If the list is empty, nothing is shown, but the
     * progress dialog is still dismissed.
     */
    private void populateRemoteHistory(String response) {

        RemoteHistoryResponse remoteHistoryResponse = gson.fromJson(response, RemoteHistoryResponse.class);

        if (remoteHistoryResponse.getRemoteHistoryList().size() > 0) {
           ArrayList<RemoteHistory> remoteHistoryArrayList = new ArrayList<RemoteHistory>(remoteHistoryResponse.getRemoteHistoryList());
            mReportsActivity.onHistoryDataReceived(remoteHistoryArrayList);
           // Only the first three entries go to the on-screen adapter. For example, five entries
           // send all five to the host and show entries 0 to 2.
           if(remoteHistoryArrayList.size() > 3){ArrayList<RemoteHistory> tempRemoteHistoryArrayList = new ArrayList<RemoteHistory>();
        	tempRemoteHistoryArrayList.addAll(remoteHistoryArrayList.subList(0, 3));
        	mActivityHistoryAdapter = new ActivityHistoryAdapter(mReportsActivity, tempRemoteHistoryArrayList,this);}
        	else
        		mActivityHistoryAdapter = new ActivityHistoryAdapter(mReportsActivity, remoteHistoryArrayList,this);
            mActivityHistoryView.setAdapter(mActivityHistoryAdapter);
            mActivityHistoryAdapter.notifyDataSetChanged();
            // Resizes the list so that every row it holds is laid out at full height.
            setListViewHeightBasedOnChildren(mActivityHistoryView);
        }

        AppUtils.dismissProgressDialog();
    }

    /**
     * Shows a progress dialog before the request, and every branch of onPostExecute dismisses it.
     */
    public class GetReportsAndActivityInfoTask extends AsyncTask<Void, APIResponse,
            APIResponse> {

        @Override
        public APIResponse doInBackground(Void... voids) {
            String accountId = securePreferences.getString(Utils.ACCOUNT_ID);

            // The VIN is read from preferences via the host activity. The result is stored in the
            // field and then returned, so onPostExecute receives it.
            setReportsAndActivityInfoResponse(getReportActivityManager().getReportsAndActivityRequest(AppUtils.fetchVINFromPrefs((ReportsAndActivity) getActivity()), accountId));
            return getReportsAndActivityInfoResponse();
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            // Success opens the history screen only when the response value is non-empty; an empty
            // value just closes the dialog and stays here.
            if (apiResponse != null && apiResponse.isSuccess()) {

                String reportandActivity = apiResponse.getResponseValue();
                new GsonBuilder().create();
                AppUtils.dismissProgressDialog();
                if (reportandActivity.length() > 0) {
                    Fragment fragment = new ActivityHistoryFragment();
                    ((ReportsAndActivity) getActivity()).setFragment(fragment, "");
                }
            } else {

                // A null response is treated as a network failure.
                if (apiResponse == null) {
                    AppUtils.dismissProgressDialog();
                    AppUtils.showNetworkAlert(getReportsActivity(), getReportsActivity().getString(R.string.network_alert_message));
                } else if (!apiResponse.isSuccess()) {

                    AppUtils.dismissProgressDialog();

                    int errCode = apiResponse.getErrorCode();
                    final String errMsg = apiResponse.getErrorMessage();

                    // An error message equal to the network alert text is checked before any error
                    // code, so it shows the network alert even for codes handled below.
                    if(errMsg.equalsIgnoreCase(getReportsActivity().getString(R.string.network_alert_message))){
                        AppUtils.showNetworkAlert(getReportsActivity(), errMsg);
                    } else if (errCode == 401) {
                        if(errMsg.equalsIgnoreCase("ForceUpdate")){
                            AppUtils.ForceUpdateDialog(getReportsActivity(),"Homescreen");
                        }else{
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(getReportsActivity(),"Session Expired",Toast.LENGTH_SHORT).show();
                            getReportsActivity().navigateToLoginScreen();
                        }
                    } else if(errCode == 928){
                        // Code 928 runs the host's logout task.
                        getReportsActivity().new LogoutTask().execute();
                    } else if (errCode == 2001) {
                        // Code 2001 hides the drawer, sets the SVL status on the application and
                        // goes home with the response value.
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getReportsActivity().getApplicationContext()).setSvlStatus(true);
                        getReportsActivity().navigateToHomeScreen(apiResponse.getResponseValue().toString());
                    }
                    else {
                        // Any other failure shows its message through the generic API error
                        // dialog.
                        AppUtils.showAPIError(getReportsActivity(), errMsg);
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }
    }

    private ReportsAndActivity getReportsActivity() {
        return mReportsActivity;
    }

    /**
     * Measures each row with measure(0, 0), which is an unspecified spec in both dimensions, then
     * sets the height to the sum of the rows plus the dividers between them. For example, three
     * 100px rows with a 2px divider give 300 + 2 × 2 = 304. With no adapter, the list is left
     * untouched.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
