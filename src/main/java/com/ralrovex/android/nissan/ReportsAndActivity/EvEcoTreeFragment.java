/*
 * Loads and shows the eco forest through a chain of requests. onCreateView builds requestJson for
 * the current month, and loadEcoForest starts EcoForestBasicTask, or parses demo JSON.
 * datapopulate fills the counts and only then starts EcoForestGraphTask, whose result reaches
 * graphDatapopulate. graphDatapopulate builds the chart pager and its indicator dots. Reset asks
 * for confirmation, runs EcoForestResetTask and, on success, goes back through loadEcoForest, so
 * the whole chain runs again. All three tasks send failures to showError, and they share
 * requestJson, the manager and the host activity.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrovex.android.nissan.Adapters.EcoForestAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Objects.AccumulationTotalEcoCountryInfo;
import com.ralrovex.android.nissan.Objects.AccumulationTotalEcoWorldInfo;
import com.ralrovex.android.nissan.Objects.WorldEcoForestGraphInfoResponse;
import com.ralrovex.android.nissan.Objects.WorldEcoResponse;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The eco forest: the trees grown from this car's CO2 savings, the country and world totals, and
 * a two-page chart of the trees grown each day of the month in the country and the region. The
 * basic request runs first and the chart request after its result is shown. Reset starts this
 * car's forest again from zero. Demo mode reads fixed JSON and cannot reset.
 */
public class EvEcoTreeFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Used once, to record the screen view at the end of onCreateView.
     */
    public AnalyticsData analyticsData = new AnalyticsData(getActivity());
    private BaseActivity mBaseActivity;
    private ReportActivityManager mReportsManager;
    private SecurePreferences preferences;
    private Gson gson;
    /**
     * Index 2 holds the weight unit that formatCo2 reads; indexes 0 and 1 hold the distance and
     * temperature units.
     */
    private String[] selectedUnits;
    /**
     * It is built once per view, so the basic and graph requests keep asking for the month in
     * which the screen was opened.
     */
    private JSONObject requestJson;
    private TextView mTrees, mCountryTotal, mWorldTotal, mNoGraphData;
    private Button mReset;
    private ViewPager mChartViewPager;
    private LinearLayout pager_indicator_ll;
    /**
     * The dot views and their count are rebuilt by setPageUiViewController, and onPageSelected
     * relies on them matching the pager's pages.
     */
    private ImageView[] dotsImgViewArray;
    private int dotsCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) getActivity();
        // The cast requires the host to be a BaseActivity.
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ev_eco_tree_fragment, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        // The manager is bound to the host activity and is called from the tasks' background
        // threads.
        mReportsManager = new ReportActivityManager(mBaseActivity);
        gson = new GsonBuilder().create();

        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.eco_tree_captl));

        preferences = SecurePreferences.getInstance(mBaseActivity);
        selectedUnits = new String[3];
        selectedUnits[0] = preferences.getString(Utils.DISTANCE_UNIT);
        selectedUnits[1] = preferences.getString(Utils.TEMPRATURE_UNITS);
        selectedUnits[2] = preferences.getString(Utils.WEIGHT_UNITS);

        mTrees = (TextView) view.findViewById(R.id.eco_tree_count);
        mCountryTotal = (TextView) view.findViewById(R.id.eco_tree_country);
        mWorldTotal = (TextView) view.findViewById(R.id.eco_tree_world);
        mNoGraphData = (TextView) view.findViewById(R.id.no_graph_data);
        mChartViewPager = (ViewPager) view.findViewById(R.id.chart_view_pager);
        pager_indicator_ll = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
        mReset = (Button) view.findViewById(R.id.eco_tree_reset);
        mReset.setOnClickListener(this);

        // The request body must exist before loadEcoForest, because both fetch tasks send it.
        requestJson = buildRequestJson();
        loadEcoForest();

        analyticsData.startTrackStateSubSitesection(getString(R.string.eco_tree),
                getString(R.string.reports_activity), getString(R.string.my_ev_small), getString(R.string.global_nav));
        return view;
    }

    /**
     * {"targetMonth": "yyyyMM"} for the current month.
     */
    private JSONObject buildRequestJson() {
        JSONObject requestBody = new JSONObject();
        try {
            // SimpleDateFormat with "yyyyMM" turns August 2017 into "201708". If put throws, the
            // body stays empty and the exception is only printed.
            requestBody.put("targetMonth", new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    private void loadEcoForest() {
        if (AppConstants.isDemoMode) {
            // Demo data goes through datapopulate, which then loads the demo chart as well.
            datapopulate("{\"trees\": \"12\", \"worldEcoForestBasicScreenResponseCountryData\": {\"accumulationTotalEcoCountryInfo\": {\"accumulationDataCO2Reduction\": \"5230\", \"accumulationDataEcoMeter\": \"523\"}}, \"worldEcoForestBasicScreenResponseWorldData\": {\"accumulationTotalEcoWorldInfo\": {\"accumulationDataCO2Reduction\": \"18400\", \"accumulationDataEcoMeter\": \"1840\"}}}");
        } else {
            new EcoForestBasicTask().execute();
        }
    }

    /**
     * Whole kilograms, or pounds when the weight unit is not kilograms.
     */
    private String formatCo2(String kg) {
        // A missing value is shown as 0, not passed to parseDouble.
        if (kg == null) {
            kg = "0";
        }
        if (Utils.KILOGRAM_UNIT.equalsIgnoreCase(selectedUnits[2])) {
            // The value is rounded to whole kilograms, e.g. "5230.6" becomes 5231.
            return Math.round(Double.parseDouble(kg)) + " " + getString(R.string.kgs_unit);
        }
        // Dividing by the kilograms in one pound gives pounds: 5230 / 0.45359237 ≈ 11530.2, which
        // rounds to 11530.
        return Math.round(Double.parseDouble(kg) / 0.45359237) + getString(R.string.lbs_unit);
    }

    /**
     * Fills the tree count and the totals, then loads the chart.
     */
    public void datapopulate(String response) {
        // Each part of the response is applied only when present. A missing country or world block
        // leaves that text as it was.
        WorldEcoResponse ecoResponse = gson.fromJson(response, WorldEcoResponse.class);
        if (ecoResponse != null) {
            // A missing tree count shows as 0.
            mTrees.setText(getString(R.string.eco_tree_trees, ecoResponse.getTrees() == null ? "0" : ecoResponse.getTrees()));
            if (ecoResponse.getWorldEcoForestBasicScreenResponseCountryData() != null
                    && ecoResponse.getWorldEcoForestBasicScreenResponseCountryData().getAccumulationTotalEcoCountryInfo() != null) {
                AccumulationTotalEcoCountryInfo country = ecoResponse.getWorldEcoForestBasicScreenResponseCountryData().getAccumulationTotalEcoCountryInfo();
                mCountryTotal.setText(getString(R.string.eco_tree_country_total, country.getAccumulationDataEcoMeter(), formatCo2(country.getAccumulationDataCO2Reduction())));
            }
            if (ecoResponse.getWorldEcoForestBasicScreenResponseWorldData() != null
                    && ecoResponse.getWorldEcoForestBasicScreenResponseWorldData().getAccumulationTotalEcoWorldInfo() != null) {
                AccumulationTotalEcoWorldInfo world = ecoResponse.getWorldEcoForestBasicScreenResponseWorldData().getAccumulationTotalEcoWorldInfo();
                mWorldTotal.setText(getString(R.string.eco_tree_world_total, world.getAccumulationDataEcoMeter(), formatCo2(world.getAccumulationDataCO2Reduction())));
            }
        }
        // The chart request starts here, after the basic result is on screen. A reload after reset
        // therefore refreshes both parts.
        if (AppConstants.isDemoMode) {
            graphDatapopulate("{\"worldEcoForestGraphInfoResponseCountryData\": {\"calendarDisplayMonth\": \"201708\", \"accumulationDateEcoMeterCountryInfoList\": {\"accumulationDateEcoMeterCountryInfo\": [{\"countryCode\": \"US\", \"accumulationDateEcoMeterList\": {\"accumulationDateEcoMeter\": [{\"calendarDate\": 1, \"accumulationDataEcoMeter\": 4000}, {\"calendarDate\": 2, \"accumulationDataEcoMeter\": 9000}, {\"calendarDate\": 3, \"accumulationDataEcoMeter\": 15000}]}}]}}, \"worldEcoForestGraphInfoResponseRegionData\": {\"calendarDisplayMonth\": \"201708\", \"accumulationDateEcoMeterRegionInfoList\": {\"accumulationDateEcoMeterRegionInfo\": [{\"regionCode\": \"US-SOUTH\", \"accumulationDateEcoMeterList\": {\"accumulationDateEcoMeter\": [{\"calendarDate\": 1, \"accumulationDataEcoMeter\": 1000000}, {\"calendarDate\": 2, \"accumulationDataEcoMeter\": 3000000}, {\"calendarDate\": 3, \"accumulationDataEcoMeter\": 4000000}]}}]}}}");
        } else {
            new EcoForestGraphTask().execute();
        }
    }

    /**
     * The chart needs both the country and the region data; without them the no-data text shows.
     */
    public void graphDatapopulate(String response) {
        // The "{}" that the graph task sends for an empty body parses to an object with no country
        // or region data, so the no-data branch runs.
        WorldEcoForestGraphInfoResponse graphResponse = gson.fromJson(response, WorldEcoForestGraphInfoResponse.class);
        if (graphResponse != null && graphResponse.getWorldEcoForestGraphInfoResponseCountryData() != null
                && graphResponse.getWorldEcoForestGraphInfoResponseRegionData() != null) {
            EcoForestAdapter adapter = new EcoForestAdapter(mBaseActivity, graphResponse.getWorldEcoForestGraphInfoResponseCountryData(),
                    graphResponse.getWorldEcoForestGraphInfoResponseRegionData());
            mChartViewPager.setVisibility(View.VISIBLE);
            pager_indicator_ll.setVisibility(View.VISIBLE);
            mNoGraphData.setVisibility(View.GONE);
            mChartViewPager.setAdapter(adapter);
            mChartViewPager.setCurrentItem(0);
            // The listener moves the highlighted dot as pages change.
            mChartViewPager.addOnPageChangeListener(this);
            // The dots are built from the adapter's count, so there is one dot per chart page.
            setPageUiViewController(adapter.getCount());
        } else {
            mChartViewPager.setVisibility(View.GONE);
            pager_indicator_ll.setVisibility(View.GONE);
            mNoGraphData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One indicator dot per chart page, the first one highlighted.
     */
    private void setPageUiViewController(int count) {
        // Old dots are removed first, so a reload does not append a second set.
        pager_indicator_ll.removeAllViews();
        dotsCount = count;
        dotsImgViewArray = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dotsImgViewArray[i] = new ImageView(mBaseActivity);
            dotsImgViewArray[i].setBackgroundResource(R.drawable.ellipse_grey_not_selected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the gap between dots is 4 px on each side.
            params.setMargins(4, 0, 4, 0);
            pager_indicator_ll.addView(dotsImgViewArray[i], params);
        }
        dotsImgViewArray[0].setBackgroundResource(R.drawable.ellipse_grey_selected);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset before the selected one is highlighted, so only one dot stays
        // highlighted.
        for (int i = 0; i < dotsCount; i++) {
            dotsImgViewArray[i].setBackgroundResource(R.drawable.ellipse_grey_not_selected);
        }
        dotsImgViewArray[position].setBackgroundResource(R.drawable.ellipse_grey_selected);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.eco_tree_reset) {
            // Demo mode only shows an alert; no request is sent.
            if (AppConstants.isDemoMode) {
                AppUtils.showCommonAlert(mBaseActivity, getString(R.string.my_profile_demo_mode));
            } else {
                new AlertDialog.Builder(mBaseActivity)
                        .setTitle(getString(R.string.eco_tree_captl))
                        .setMessage(getString(R.string.eco_tree_reset_confirm))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The reset request starts only after OK; Cancel has no listener
                                // and just closes the dialog.
                                new EcoForestResetTask().execute();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        }
    }

    /**
     * The error routing shared by the three requests: network alert, forced update or expired
     * session on 401, logout on 928, the SVL home screen on 2001, otherwise the server message.
     */
    private void showError(APIResponse response) {
        int errorCode = response.getErrorCode();
        String errorMessage = response.getErrorMessage();
        // The network message is checked before any error code, so a matching message wins
        // whatever the code is.
        if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
        } else if (errorCode == 401) {
            // Code 401 means two things, told apart by the message: "ForceUpdate" opens the update
            // dialog, and anything else is treated as an expired session.
            if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
            } else {
                // The flag is set before the app goes to the login screen.
                AppConstants.isFirstTimeLogin = true;
                Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                mBaseActivity.navigateToLoginScreen();
            }
        } else if (errorCode == 928) {
            // LogoutTask is an inner class of BaseActivity, so it is created through the host
            // instance.
            mBaseActivity.new LogoutTask().execute();
        } else if (errorCode == 2001) {
            // The drawer is hidden and the SVL status is set before the home screen opens with the
            // response value.
            Utils.setShouldHideDrawerLayout(true);
            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
            mBaseActivity.navigateToHomeScreen(response.getResponseValue());
        } else {
            AppUtils.showAPIError(mBaseActivity, errorMessage);
        }
    }

    /**
     * Fetches the tree count and the country and world totals for the stored VIN.
     */
    public class EcoForestBasicTask extends AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * The outer fragment can still call this private constructor, because Java allows access
         * to an inner class's private members.
         */
        private EcoForestBasicTask() {
        }

        @Override
        public void onPreExecute() {
            // It runs on the main thread before the request, and onPostExecute closes the dialog
            // again.
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // The VIN is read on the background thread, just before the request.
            String vin = AppUtils.fetchVINFromPrefs(mBaseActivity);
            return mReportsManager.getworldEcoForestRequest(vin, requestJson);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // The dialog closes before the checks, so it also closes when the fragment is detached
            // or the response is null.
            AppUtils.dismissProgressDialog();
            // A detached fragment or a null response ends the task without any message.
            if (!isAdded() || response == null) {
                return;
            }
            if (response.isSuccess()) {
                // A success with an empty body shows a toast and leaves the screen as it was.
                if (response.getResponseValue().isEmpty()) {
                    Toast.makeText(mBaseActivity, "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    datapopulate(response.getResponseValue());
                }
            } else {
                showError(response);
            }
        }
    }

    /**
     * Fetches the month's daily tree counts for the chart. Started only from datapopulate.
     */
    public class EcoForestGraphTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private EcoForestGraphTask() {
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            String vin = AppUtils.fetchVINFromPrefs(mBaseActivity);
            // It sends the same request body as the basic call, so the chart is for the same
            // month.
            return mReportsManager.getEcoForestGraph(vin, requestJson);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            if (!isAdded() || response == null) {
                return;
            }
            if (response.isSuccess()) {
                if (response.getResponseValue().isEmpty()) {
                    // An empty success is sent on as "{}" so that the chart area switches to the
                    // no-data text.
                    graphDatapopulate("{}");
                } else {
                    graphDatapopulate(response.getResponseValue());
                }
            } else {
                showError(response);
            }
        }
    }

    /**
     * Resets this car's eco forest and then reloads the screen.
     */
    public class EcoForestResetTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private EcoForestResetTask() {
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            String vin = AppUtils.fetchVINFromPrefs(mBaseActivity);
            // The reset request sends only the VIN, without requestJson.
            return mReportsManager.resetecoforest(vin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            if (!isAdded() || response == null) {
                return;
            }
            if (response.isSuccess()) {
                // The reload runs the basic request again and, after it, the chart.
                loadEcoForest();
            } else {
                showError(response);
            }
        }
    }
}
