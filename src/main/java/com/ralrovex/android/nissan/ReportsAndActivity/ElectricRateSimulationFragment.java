/*
 * Shows one month's electricity cost and energy figures, and a field with the price per kWh.
 * loadMonth sets the label from targetYear and targetMonth (1 to 12), then gets the figures. Demo
 * JSON is parsed and passed straight to onEVDataReceived, the same method the activity's task
 * calls back through EVDataHandler, so both paths fill the screen alike. The save button validates
 * the typed price before RegisterElectricPriceTask sends it, and the task's success path ends in
 * loadMonth. The picker listener and the save path are the only things besides onCreateView that
 * trigger a load.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.Objects.PriceSimulatorDetailInfoResponse;
import com.ralrovex.android.nissan.Objects.PriceSimulatorDetailInfoResponsePersonalData;
import com.ralrovex.android.nissan.Objects.PriceSimulatorGetElectricPriceInfoResponse;
import com.ralrovex.android.nissan.Objects.PriceSimulatorRegisterElectricPriceRequest;
import com.ralrovex.android.nissan.Objects.PriceSimulatorRegisterElectricPriceRequestRegisterData;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.Calendar;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the electricity the car used in a month cost at the user's price per kWh: the bill and the
 * energy used by the motor, won back by regeneration and used in total. The month's figures come
 * from ReportsAndActivity's rate simulation task; saving a new price registers it and loads the
 * month again. The month label opens the month picker. Demo mode reads fixed JSON and cannot save.
 */
public class ElectricRateSimulationFragment extends Fragment implements View.OnClickListener, EVDataHandler {

    public AnalyticsData analyticsData = new AnalyticsData(getActivity());
    private ReportsAndActivity mReportsAndActivity;
    private ReportActivityManager mReportsManager;
    private Gson gson;
    private TextView mMonth, mBill, mUsed, mRegenerated, mTotal, mNoData;
    /**
     * Holds the bill and energy rows. It is visible only when the month has figures, and mNoData
     * is always set to the opposite.
     */
    private LinearLayout mFiguresLayout;
    /**
     * Filled from each response that carries a price, and read back when the user saves.
     */
    private EditText mPrice;
    private Button mSave;
    /**
     * The shown month; targetMonth runs from 1 to 12, unlike Calendar.MONTH.
     */
    private int targetYear, targetMonth;

    /**
     * Month picker callback: stores the picked year and month, then reloads. The day argument is
     * ignored.
     */
    public DatePickerDialog.OnDateSetListener monthSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The month picker reports months from 1 to 12.
            targetYear = year;
            targetMonth = monthOfYear;
            loadMonth();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a ReportsAndActivity, which this
        // class also needs for runElectricRateTask and closeKeyboard.
        mReportsAndActivity = (ReportsAndActivity) getActivity();
        mReportsAndActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.electric_rate_simulation_fragment, container, false);
        mReportsAndActivity = (ReportsAndActivity) getActivity();
        mReportsManager = new ReportActivityManager(mReportsAndActivity);
        gson = new GsonBuilder().create();

        mReportsAndActivity.initAppBar(true, false, false, false, false, false, true);
        mReportsAndActivity.setTitle(getString(R.string.rate_simulation_title));

        mMonth = (TextView) view.findViewById(R.id.rate_sim_month);
        mPrice = (EditText) view.findViewById(R.id.rate_sim_price);
        mSave = (Button) view.findViewById(R.id.rate_sim_save);
        mFiguresLayout = (LinearLayout) view.findViewById(R.id.rate_sim_figures);
        mBill = (TextView) view.findViewById(R.id.rate_sim_bill);
        mUsed = (TextView) view.findViewById(R.id.rate_sim_used);
        mRegenerated = (TextView) view.findViewById(R.id.rate_sim_regenerated);
        mTotal = (TextView) view.findViewById(R.id.rate_sim_total);
        mNoData = (TextView) view.findViewById(R.id.no_records);
        mMonth.setOnClickListener(this);
        mSave.setOnClickListener(this);

        // Starts on the current month. Calendar.MONTH is zero-based, so adding 1 matches the 1 to
        // 12 range; this must run after the view lookups, since loadMonth writes mMonth.
        Calendar calendar = Calendar.getInstance();
        targetYear = calendar.get(Calendar.YEAR);
        targetMonth = calendar.get(Calendar.MONTH) + 1;
        loadMonth();

        analyticsData.startTrackStateSubSitesection(getString(R.string.rate_simulation_small),
                getString(R.string.reports_activity), getString(R.string.my_ev_small), getString(R.string.global_nav));
        return view;
    }

    /**
     * yyyyMM of the shown month, for example 201708.
     */
    private String getTargetMonth() {
        // The "00" pattern pads one-digit months, so year 2017 and month 8 join as "2017" + "08".
        return targetYear + new DecimalFormat("00").format(targetMonth);
    }

    private void loadMonth() {
        // The label changes before the data arrives, so it shows the new month even if the request
        // fails.
        mMonth.setText(AppUtils.getMonthForInt(String.valueOf(targetMonth)) + " " + targetYear);
        if (AppConstants.isDemoMode) {
            // The demo JSON carries the shown month's yyyyMM and existFlg "1", so every month
            // shows the same fixed price, bill and figures.
            onEVDataReceived(gson.fromJson("{\"priceSimulatorDetailInfoResponsePersonalData\": {\"electricCostScale\": \"miles/kWh\", \"mainRateFlg\": \"1\", \"electricPrice\": \"0.13\", \"targetMonth\": \"" + getTargetMonth() + "\", \"electricBill\": \"21.45\", \"existFlg\": \"1\", \"totalPowerConsumptTotal\": \"165000.00\", \"totalPowerConsumptMoter\": \"171000.00\", \"totalPowerConsumptMinus\": \"24000.00\"}}", PriceSimulatorDetailInfoResponse.class));
        } else {
            // The activity runs the request and hands the result back to onEVDataReceived, with
            // this fragment as its EVDataHandler.
            mReportsAndActivity.runElectricRateTask(this, getTargetMonth());
        }
    }

    /**
     * Converts the server's watt-hour string with AppUtils.convertWattToKWH, rounds it to one
     * decimal and appends the unit with no space.
     */
    private String formatKwh(String wattHours) {
        return AppUtils.mathRoundToOnedigitAfterPoint(AppUtils.convertWattToKWH(wattHours)) + getString(R.string.kwh_unit);
    }

    /**
     * Shows the price in the field and, when the month has trips, the bill and the energy figures;
     * otherwise the no-data text. Null, after a failed request, clears the figures.
     */
    @Override
    public void onEVDataReceived(PriceSimulatorDetailInfoResponse evDetailsData) {
        // A result can arrive after the fragment has been detached. It is then dropped, since
        // getString and the views need an attached fragment.
        if (!isAdded()) {
            return;
        }
        PriceSimulatorDetailInfoResponsePersonalData personalData =
                evDetailsData != null ? evDetailsData.getPriceSimulatorDetailInfoResponsePersonalData() : null;
        if (personalData == null) {
            mFiguresLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            return;
        }
        // When the response has no price, the field keeps whatever the user typed.
        if (personalData.getElectricPrice() != null) {
            mPrice.setText(personalData.getElectricPrice());
        }
        // Only existFlg "1" counts as having figures. Any other value, null included, shows the
        // no-data text, but the price above has already been filled.
        if ("1".equals(personalData.getExistFlg())) {
            mFiguresLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            // The bill text is inserted as sent, with no rounding; only the energy totals go
            // through formatKwh.
            mBill.setText(getString(R.string.rate_sim_bill, personalData.getElectricBill()));
            mUsed.setText(getString(R.string.rate_sim_used, formatKwh(personalData.getTotalPowerConsumptMoter())));
            mRegenerated.setText(getString(R.string.rate_sim_regenerated, formatKwh(personalData.getTotalPowerConsumptMinus())));
            mTotal.setText(getString(R.string.rate_sim_total, formatKwh(personalData.getTotalPowerConsumptTotal())));
        } else {
            mFiguresLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rate_sim_month:
                // Opens the month picker with the current year, Calendar.MONTH as is under
                // "maxMonth", and the shown month (1 to 12) under "month". The result returns
                // through monthSetListener.
                MonthYearPickerDialog pd = new MonthYearPickerDialog();
                Calendar calendar = Calendar.getInstance();
                Bundle args = new Bundle();
                args.putInt("year", calendar.get(Calendar.YEAR));
                args.putInt("maxMonth", calendar.get(Calendar.MONTH));
                args.putInt("month", targetMonth);
                pd.setArguments(args);
                pd.setListener(monthSetListener);
                pd.show(getFragmentManager(), "MonthYearPickerDialog");
                break;
            case R.id.rate_sim_save:
                // Hides the keyboard before any alert or request, so it does not cover the dialog.
                mReportsAndActivity.closeKeyboard();
                double price;
                // Empty or non-numeric text is treated as 0. So "" and "abc" fail the check below,
                // as does "-1", while "0.13" passes.
                try {
                    price = Double.parseDouble(mPrice.getText().toString().trim());
                } catch (NumberFormatException e) {
                    price = 0;
                }
                // Validation runs before the demo check, so demo users still see the price error
                // for a bad value.
                if (price <= 0) {
                    AppUtils.showAPIError(mReportsAndActivity, getString(R.string.rate_sim_price_validation));
                    mPrice.requestFocus();
                } else if (AppConstants.isDemoMode) {
                    // In demo mode nothing is sent; an alert explains instead.
                    AppUtils.showCommonAlert(mReportsAndActivity, getString(R.string.my_profile_demo_mode));
                } else {
                    // The parsed double is sent, not the typed text, so "0.130" and "0.13"
                    // register the same value.
                    new RegisterElectricPriceTask(price).execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registers the price per kWh, sent as
     * {"priceSimulatorRegisterElectricPriceRequestRegisterData": {"electricPrice": price}}, and
     * then loads the shown month again so the bill uses it.
     */
    public class RegisterElectricPriceTask extends AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * Built in the constructor from the price, and sent once; an AsyncTask instance can
         * execute only once.
         */
        private JSONObject requestJson;

        private RegisterElectricPriceTask(double price) {
            // Gson writes the request object to JSON text, which is then parsed into the
            // JSONObject that the manager takes.
            PriceSimulatorRegisterElectricPriceRequestRegisterData registerData = new PriceSimulatorRegisterElectricPriceRequestRegisterData();
            registerData.setElectricPrice(price);
            PriceSimulatorRegisterElectricPriceRequest request = new PriceSimulatorRegisterElectricPriceRequest();
            request.setPriceSimulatorRegisterElectricPriceRequestRegisterData(registerData);
            try {
                requestJson = new JSONObject(gson.toJson(request));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the request; every path through onPostExecute dismisses
            // this dialog first.
            AppUtils.displayProgressDialog(mReportsAndActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Runs off the UI thread; the VIN is read from preferences on each run.
            String vin = AppUtils.fetchVINFromPrefs(mReportsAndActivity);
            return mReportsManager.getElectricRateRequest(vin, requestJson);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // Dismissed before the attachment check, so the dialog closes even after the fragment
            // has been detached.
            AppUtils.dismissProgressDialog();
            // A detached fragment cannot use getString or its views, so the result is dropped; a
            // null response is dropped silently.
            if (!isAdded() || response == null) {
                return;
            }
            if (response.isSuccess()) {
                // Copies the price from the response into the field when the response carries one;
                // otherwise the typed text stays.
                PriceSimulatorGetElectricPriceInfoResponse priceResponse = gson.fromJson(response.getResponseValue(), PriceSimulatorGetElectricPriceInfoResponse.class);
                if (priceResponse != null && priceResponse.getPriceSimulatorGetElectricPriceInfoResponseElectricData() != null) {
                    mPrice.setText(priceResponse.getPriceSimulatorGetElectricPriceInfoResponseElectricData().getElectricPrice());
                }
                // Reloads the shown month. In live mode this starts the activity's task, whose
                // result comes back through onEVDataReceived with the bill at the new price.
                loadMonth();
            } else {
                int errorCode = response.getErrorCode();
                String errorMessage = response.getErrorMessage();
                // Errors are checked in order: first the network message, compared with the string
                // resource text, then the error codes.
                if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mReportsAndActivity, errorMessage);
                } else if (errorCode == 401) {
                    // A 401 with the message "ForceUpdate" opens the force-update dialog. Any
                    // other 401 marks the next login as first-time, shows a toast and goes to the
                    // login screen.
                    if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mReportsAndActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mReportsAndActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mReportsAndActivity.navigateToLoginScreen();
                    }
                } else if (errorCode == 928) {
                    // Runs the activity's logout task.
                    mReportsAndActivity.new LogoutTask().execute();
                } else if (errorCode == 2001) {
                    // Hides the drawer, calls setSvlStatus(true) on the application and goes home
                    // with the response body.
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mReportsAndActivity.getApplicationContext()).setSvlStatus(true);
                    mReportsAndActivity.navigateToHomeScreen(response.getResponseValue());
                } else {
                    // Any other failure shows the server's message.
                    AppUtils.showAPIError(mReportsAndActivity, errorMessage);
                }
            }
        }
    }
}
