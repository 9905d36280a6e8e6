/*
 * Shows the EV eco ranking screen with links to world and regional rankings and an Enter button
 * that registers the current vehicle for the world ranking. onCreateView reads a per-VIN entry
 * flag from SecurePreferences, and onResume uses it to either show Enter and disable the world
 * link or hide Enter and enable it. Tapping Enter builds a JSON body and, outside demo mode, runs
 * WorldEcoRankingStatus, which calls the reports manager off the main thread. On a non-empty
 * successful reply that task calls enterEco to set the flag, persist it and update the views.
 * Error replies are routed by message and code to network alerts, login, logout or home.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.GsonBuilder;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class EvEcoRankingFragment extends Fragment implements View.OnClickListener {
    private BaseActivity mBaseActivity;
    private Button mEnter;
    private TextView mRegRanking;
    private TextView mWorldRanking;
    public AnalyticsData analyticsData = new AnalyticsData(getActivity());
    private String entry;
    /**
     * True once this vehicle has been entered into the world ranking; loaded per VIN in
     * onCreateView, set by enterEco and read by onResume to choose which views are enabled.
     */
    private Boolean mWorldecostatus = false;
    private APIResponse evworldEco;
    private String VIN;
    public SecurePreferences securePreferences;
    private ReportActivityManager mReportsManager;
    /**
     * Built on each Enter tap before the task starts, then read by doInBackground as the request
     * body.
     */
    private JSONObject requestJson;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be ReportsAndActivity, otherwise this cast throws ClassCastException.
        mBaseActivity = (ReportsAndActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }


    @Override
    public void onClick(View value) {
        switch (value.getId()) {
            case R.id.worldeco:
                // The world link can only be tapped after entry, since onResume makes it
                // unclickable until then.
                mBaseActivity.setFragment(new WorldEcoRankingFragment(), "");
                analyticsData.actionTrackPageInteractionSmall(getActivity().getResources().getString(R.string.eco_ranking), getActivity().getResources().getString(R.string.my_ev_small), getActivity().getResources().getString(R.string.button_er_) + getActivity().getResources().getString(R.string.world_ranking),getActivity().getResources().getString(R.string.eco_ranking)+getActivity().getResources().getString(R.string.dot)+getActivity().getResources().getString(R.string.world_ranking)+getActivity().getResources().getString(R.string.er)+getActivity().getResources().getString(R.string.world_ranking), getActivity().getResources().getString(R.string.button_tapped));
                break;

            case R.id.regionaleco:
                mBaseActivity.setFragment(new RegionalEcoRankingFragment(), "");
                analyticsData.actionTrackPageInteractionSmall(getActivity().getResources().getString(R.string.eco_ranking), getActivity().getResources().getString(R.string.my_ev_small), getActivity().getResources().getString(R.string.button_er_) + getActivity().getResources().getString(R.string.your_ranking),getActivity().getResources().getString(R.string.eco_ranking)+getActivity().getResources().getString(R.string.dot)+getActivity().getResources().getString(R.string.your_ranking)+getActivity().getResources().getString(R.string.er)+getActivity().getResources().getString(R.string.your_ranking), getActivity().getResources().getString(R.string.button_tapped));
                break;

            case R.id.enterev:
                entry = "ENTRY";
                // Produces the body {"entryCode":"ENTRY"} for the registration call.
                requestJson = buildEntryJson(entry);
                // Demo mode skips the network call and marks the vehicle as entered locally.
                if (AppConstants.isDemoMode) {
                    enterEco();
                } else
                new WorldEcoRankingStatus().execute();

                // Logged as soon as the tap is handled, before and regardless of the registration
                // result.
                analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.eco_ranking), getActivity().getResources().getString(R.string.button_er_enter), getActivity().getResources().getString(R.string.my_ev_small), getActivity().getResources().getString(R.string.button_tapped));

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View innerView = inflater.inflate(R.layout.evecoranking_fragment, container, false);
        mBaseActivity = (ReportsAndActivity) getActivity();
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.evevo_title));

        mReportsManager = new ReportActivityManager(mBaseActivity);

        mWorldRanking = (TextView) innerView.findViewById(R.id.worldeco);
        mEnter = (Button) innerView.findViewById(R.id.enterev);
        Typeface myTypeface = Typeface.createFromAsset(mBaseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mEnter.setTypeface(myTypeface);
        mWorldRanking.setOnClickListener(this);
        mRegRanking = (TextView) innerView.findViewById(R.id.regionaleco);
        mRegRanking.setOnClickListener(this);
        // setOnClickListener makes each view clickable, so onResume, which runs later, has the
        // final say on whether the world link responds.
        mEnter.setOnClickListener(this);
        securePreferences = SecurePreferences.getInstance(getContext());
        VIN = AppUtils.fetchVINFromPrefs(mBaseActivity);
        // The key joins Utils.ENTRY_WORLDECO with the VIN, so entry state is kept separately for
        // each vehicle.
        mWorldecostatus = securePreferences.getBoolean(Utils.ENTRY_WORLDECO + VIN);
        System.out.println("ecostate"+mWorldecostatus);

        analyticsData.startTrackStateSubSitesection(getActivity().getResources().getString(R.string.eco_ranking), getActivity().getResources().getString(R.string.reports_activity), getActivity().getResources().getString(R.string.my_ev_small), getActivity().getResources().getString(R.string.global_nav));

        return innerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not entered yet: show Enter, grey out the world link and drop its arrow; the else branch
        // is the same state enterEco sets.
        if(!mWorldecostatus)
        {
            mEnter.setVisibility(View.VISIBLE);
            mWorldRanking.setClickable(false);
            mWorldRanking.setTextColor(getResources().getColor(R.color.grey_profile_line));
            mWorldRanking.setCompoundDrawablesWithIntrinsicBounds(0,0,0, 0);

        }
        else
        {
            mEnter.setVisibility(View.INVISIBLE);
            mWorldRanking.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow, 0);
            mWorldRanking.setClickable(true);
            mWorldRanking.setTextColor(getResources().getColor(R.color.home_chargevalue));
        }
    }

    /**
     * Applies the entered state to the views and writes the flag under the same per-VIN key
     * onCreateView reads, so it survives recreating the fragment. Callers are onClick and
     * onPostExecute, both on the main thread.
     */
    public void enterEco() {
        mWorldecostatus = true;
        mEnter.setVisibility(View.INVISIBLE);
        mWorldRanking.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0);
        securePreferences.put(Utils.ENTRY_WORLDECO + VIN, true);
        mWorldRanking.setClickable(true);
        mWorldRanking.setTextColor(getResources().getColor(R.color.home_chargevalue));
    }

    /**
     * Wraps the given code under the key entryCode; on JSONException the stack trace is printed
     * and the object is returned without it.
     */
    public JSONObject buildEntryJson (String entry){
        JSONObject obj = new JSONObject();
        try {
            obj.put("entryCode",entry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;

    }

    /**
     * The private constructor means only this fragment starts the task. The progress dialog shown
     * in onPreExecute is dismissed first in onPostExecute on every path.
     */
    public class WorldEcoRankingStatus extends AsyncTask<Void, APIResponse, APIResponse> {

        private WorldEcoRankingStatus() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            System.out.println("ResponseVin" + VIN);
            // Runs off the main thread and reads the VIN and requestJson fields set before
            // execute.
            evworldEco = mReportsManager.worldRankingRegister(VIN, requestJson);
            return evworldEco;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            new GsonBuilder().create();
            if(response != null && response.isSuccess()) {

                // A successful reply with an empty body still counts as failure; any non-empty
                // body marks the vehicle as entered without its content being read.
                if(response.getResponseValue().isEmpty())
                    Toast.makeText(mBaseActivity, "Failure!!", Toast.LENGTH_SHORT).show();

                else {
                    response.getResponseValue();
                    enterEco();
                }
            }else if(response != null && !response.isSuccess()){
                int code = response.getErrorCode();
                String Msg = response.getErrorMessage();
                // The network message is checked before the code, so a network failure shows the
                // network alert whatever its code.
                if (Msg.equalsIgnoreCase(mBaseActivity.getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mBaseActivity, Msg);
                } else if (code == 401) {
                    if (Msg.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mBaseActivity.navigateToLoginScreen();
                    }
                }else if (code == 928) {
                    // Code 928 runs the host's LogoutTask.
                    mBaseActivity.new LogoutTask().execute();
                }
                else if(code == 2001 ) {
                    // Code 2001 hides the drawer, sets the application's svl status and opens the
                    // home screen with the response value.
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                    mBaseActivity.navigateToHomeScreen(response.getResponseValue());
                }
                else {
                    AppUtils.showAPIError(mBaseActivity, Msg);
                }
            }
        }
    }

}
