/*
 * Hosts the reports screens: attachBaseContext wraps the context in English or French from the
 * stored language, and onCreate hides or shows map and vehicle controls by model year, then opens
 * the fragment named by the navigate extra or ReportsFragment. A fragment implementing
 * EVDataHandler can request a price simulation through runElectricRateTask or
 * callElectricRateTask; ElectricRateSimulationTask parses the reply into
 * PriceSimulatorDetailInfoResponse and returns it through onEVDataReceived, or null on an error
 * reply. ReportsFragment pushes its history list here through onHistoryDataReceived, and
 * getHistoryList hands it out. Back presses pop the fragment back stack and finish the activity at
 * its last entry.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Helper.LocaleHelper;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.Objects.PriceSimulatorDetailInfoResponse;
import com.ralrovex.android.nissan.Objects.RemoteHistory;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class ReportsAndActivity extends BaseActivity implements ReportsFragment.HistoryDataListener {

    private static final String TAG = "ReportsAndActivity";
    private BaseActivity mBaseActivity;
    private int mPosition = 0;
    private Gson gson;
    private ReportActivityManager mReportsManager;
    private ImageView[] mDotsImageViewArray;
    public AnalyticsData analyticsData3 = new AnalyticsData(this);
    private ArrayList<RemoteHistory> mHistoryList;
    private SecurePreferences preferences;

    @Override
    public void attachBaseContext(Context base) {
        // Runs before onCreate, so preferences is first set here; the chosen code is applied
        // through MyContextWrapper to the base context.
        preferences = SecurePreferences.getInstance(base);
        String selectedLanguage = preferences.getString(Utils.LANGUAGE);

        // Any stored language other than "French", or none, falls back to English.
        String language = "en";

        if ("English".equalsIgnoreCase(selectedLanguage)) {
            language = "en";
        } else if ("French".equalsIgnoreCase(selectedLanguage)) {
            language = "fr";
        }

        super.attachBaseContext(MyContextWrapper.wrap(base, language));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Repeats the language choice from attachBaseContext and applies it with LocaleHelper
        // after a configuration change.
        String selectedLanguage = preferences.getString(Utils.LANGUAGE);

        String language = "en";

        if (selectedLanguage.equalsIgnoreCase("English")) {
            language = "en";
        } else if (selectedLanguage.equalsIgnoreCase("French")) {
            language = "fr";
        }

        LocaleHelper.setLocale(mBaseActivity, language);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new GsonBuilder().create();
        mBaseActivity = ReportsAndActivity.this;

        preferences = SecurePreferences.getInstance(this);
        String modelYear = preferences.getString(Utils.MODEL_YEAR);

        // MODEL_YEAR must hold a numeric string, or parseInt throws. For example 2015 hides map
        // and vehicle controls, 2017 hides only vehicle controls, and 2018 or later shows them.
        int modelYearInt = Integer.parseInt(modelYear);
        if(modelYearInt < 2016) {
            mBaseActivity.hideMapAndVehicleControl();
        }else
        if(modelYearInt < 2018) {
            mBaseActivity.hideVehicleControl();
        }else {
            mBaseActivity.showVehicleControl();
        }

        String fragmentToShow  = getIntent().getStringExtra("navigate");
        Fragment fg = null;
        // A missing or empty extra opens the reports menu. An unknown name returns without setting
        // any fragment.
        if(fragmentToShow != null && !fragmentToShow.isEmpty()) {
            if (fragmentToShow.equalsIgnoreCase("ActivityHistoryFragment")) {
                fg = new ActivityHistoryFragment();
            } else if (fragmentToShow.equalsIgnoreCase("EvEcoTreeFragment")) {
                fg = new EvEcoTreeFragment();
            } else if (fragmentToShow.equalsIgnoreCase("EvEcoRankingFragment")) {
                fg = new EvEcoRankingFragment();
            }else{
                return;
            }
        }else{
            fg = new ReportsFragment();
        }
        setFragment(fg, "");
    }


    public void onBackPressed() {
        // At one entry the activity finishes instead of popping to an empty container; with more
        // it pops one; with none the default handling applies.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 1) {
            finish();
        } else if (count > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reapplies the font scale when the activity comes back from being stopped.
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause(){
        // Pauses Adobe lifecycle collection; onResume resumes it.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onResume(){
        Map<String, String> data = new HashMap<>();
        data.put("TorneVio.ReportsAndActivity", "ReportsAndActivity");
        // Pairs with pauseCollectingLifecycleData in onPause.
        Config.collectLifecycleData(this);
        super.onResume();
    }

    /**
     * The fragment passed in must implement EVDataHandler, or the cast in the constructor throws.
     * Each instance replaces the activity's mReportsManager.
     */
    public class ElectricRateSimulationTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private EVDataHandler frg;
        private String selDate;
        public ElectricRateSimulationTask(Fragment fg, String selDate) {
            frg = (EVDataHandler)fg;
            mReportsManager = new ReportActivityManager(ReportsAndActivity.this);
            this.selDate=selDate;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(ReportsAndActivity.this);
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            APIResponse priceSimulatorResponse = null;
            String vin = AppUtils.fetchVINFromPrefs(ReportsAndActivity.this);
            // Requests the simulation for the stored VIN and the selected date off the main
            // thread.
            priceSimulatorResponse = mReportsManager.getElectricRateSimulationRequest(vin,selDate);
            return priceSimulatorResponse;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            if(response != null && response.isSuccess()) {
                // An empty successful body shows a failure toast and the fragment is not called
                // back.
                if(response.getResponseValue().isEmpty())
                    Toast.makeText(ReportsAndActivity.this, "Failure!!", Toast.LENGTH_SHORT).show();
                else {
                    String evPriceSimulationDetails = response.getResponseValue();
                    // The JSON body is mapped with Gson into PriceSimulatorDetailInfoResponse
                    // before being handed to the fragment.
                    PriceSimulatorDetailInfoResponse souceLocResponse = gson.fromJson(evPriceSimulationDetails, PriceSimulatorDetailInfoResponse.class);

                    frg.onEVDataReceived(souceLocResponse);

                }
            }else if(response != null && !response.isSuccess()){
                int code = response.getErrorCode();
                // The fragment receives null on any error reply, before the alert is chosen; a
                // null response calls nothing.
                frg.onEVDataReceived(null);
                String Msg = response.getErrorMessage();
                // Error routing matches EvEcoRankingFragment: network message first, then 401
                // force update or session expiry, then code 928 logout, else a generic API error.
                if (Msg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(ReportsAndActivity.this, Msg);
                } else if (code == 401) {
                    if (Msg.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(ReportsAndActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                        navigateToLoginScreen();
                    }
                }else if (code == 928) {
                    mBaseActivity.new LogoutTask().execute();
                }
                else {
                    AppUtils.showAPIError(ReportsAndActivity.this, Msg);
                }
            }
        }
    }

    @Override
    public void onHistoryDataReceived(ArrayList<RemoteHistory> historyList) {
        // Keeps the reference given by ReportsFragment; getHistoryList returns it as a raw
        // ArrayList, and null until the first callback.
        mHistoryList = historyList;
    }

    public ArrayList getHistoryList() {
        return mHistoryList;
    }
    public void runElectricRateTask(Fragment fg,String selDate){
        new ElectricRateSimulationTask(fg,selDate).execute();
    }

    public void callElectricRateTask(Fragment fg, String selDate) {
        // Does the same as runElectricRateTask.
        new ElectricRateSimulationTask(fg, selDate).execute();
    }

}
