/*
 * Loads one month of usage and redraws the screen whenever the month changes. onCreateView reads
 * the unit preferences, sets the current month and calls loadMonth. loadMonth either parses demo
 * JSON or asks the host activity to run its rate task with this fragment as the EVDataHandler.
 * Both paths end in onEVDataReceived, which fills the totals through buildTotals and hands the
 * trips to the adapter. Tapping the month label opens MonthYearPickerDialog; its listener writes
 * targetYear and targetMonth and calls loadMonth again, so these two fields decide which month
 * every later request asks for.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan.Adapters.ElecUsageRecordsAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.Objects.ElectricityUsageRecords;
import com.ralrovex.android.nissan.Objects.PriceSimulatorDetailInfoDate;
import com.ralrovex.android.nissan.Objects.PriceSimulatorDetailInfoResponse;
import com.ralrovex.android.nissan.Objects.PriceSimulatorDetailInfoResponsePersonalData;
import com.ralrovex.android.nissan.Objects.PriceSimulatorDetailInfoTrip;
import com.ralrovex.android.nissan.Objects.PriceSimulatorTotalInfo;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * A month's electricity usage: the totals (trips, distance, energy economy, CO2 saved) and one row
 * per trip. The data comes from ReportsAndActivity's rate simulation task. The month label opens
 * the month picker. Demo mode reads fixed JSON.
 */
public class ElectricityUsageRecordFragment extends Fragment implements View.OnClickListener, EVDataHandler {

    /**
     * Used once, to record the screen view at the end of onCreateView.
     */
    public AnalyticsData analyticsData = new AnalyticsData(getActivity());
    private ReportsAndActivity mReportsAndActivity;
    private SecurePreferences preferences;
    /**
     * Index 0 holds the distance unit, 1 the temperature unit and 2 the weight unit. buildTotals
     * reads 0 and 2, and the whole array goes to the row adapter.
     */
    private String[] selectedUnits;
    private TextView mMonth, mTrips, mDistance, mEnergyEconomy, mCo2Savings, mNoData;
    private LinearLayout mTotalsLayout;
    private RecyclerView mRecordsList;
    /**
     * targetMonth counts from 1, as getTargetMonth and the month label expect.
     */
    private int targetYear, targetMonth;

    /**
     * Only year and month are used; the day argument is ignored.
     */
    public DatePickerDialog.OnDateSetListener monthSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The month picker reports months from 1 to 12.
            targetYear = year;
            targetMonth = monthOfYear;
            // Reloading at once keeps the label and the data on the picked month.
            loadMonth();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be ReportsAndActivity; any other host throws
        // ClassCastException here.
        mReportsAndActivity = (ReportsAndActivity) getActivity();
        mReportsAndActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.electricity_usage_record_fragment, container, false);
        mReportsAndActivity = (ReportsAndActivity) getActivity();

        mReportsAndActivity.initAppBar(true, false, false, false, false, false, true);
        mReportsAndActivity.setTitle(getString(R.string.usage_records_title));

        preferences = SecurePreferences.getInstance(mReportsAndActivity);
        // The array order must match the index use in buildTotals and in ElecUsageRecordsAdapter.
        selectedUnits = new String[3];
        selectedUnits[0] = preferences.getString(Utils.DISTANCE_UNIT);
        selectedUnits[1] = preferences.getString(Utils.TEMPRATURE_UNITS);
        selectedUnits[2] = preferences.getString(Utils.WEIGHT_UNITS);

        mMonth = (TextView) view.findViewById(R.id.usage_month);
        mTotalsLayout = (LinearLayout) view.findViewById(R.id.usage_totals);
        mTrips = (TextView) view.findViewById(R.id.usage_trips);
        mDistance = (TextView) view.findViewById(R.id.usage_distance);
        mEnergyEconomy = (TextView) view.findViewById(R.id.usage_energy_economy);
        mCo2Savings = (TextView) view.findViewById(R.id.usage_co2_savings);
        mNoData = (TextView) view.findViewById(R.id.no_records);
        mRecordsList = (RecyclerView) view.findViewById(R.id.usage_records_list);
        // A RecyclerView draws nothing without a layout manager, so it is set before any adapter
        // arrives.
        mRecordsList.setLayoutManager(new LinearLayoutManager(mReportsAndActivity));
        mMonth.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        targetYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so August gives 7 and is stored as 8.
        targetMonth = calendar.get(Calendar.MONTH) + 1;
        // This must come after the views are found, because loadMonth writes mMonth and the demo
        // path fills the other views at once.
        loadMonth();

        analyticsData.startTrackStateSubSitesection(getString(R.string.usage_records_small),
                getString(R.string.reports_activity), getString(R.string.my_ev_small), getString(R.string.global_nav));
        return view;
    }

    /**
     * yyyyMM of the shown month, for example 201708.
     */
    private String getTargetMonth() {
        // The int is concatenated with the padded string, not added to it: year 2017 and month 8
        // become "2017" + "08".
        return targetYear + new DecimalFormat("00").format(targetMonth);
    }

    private void loadMonth() {
        // The label is the name from getMonthForInt followed by the year, e.g. the name for "8"
        // and then 2017.
        mMonth.setText(AppUtils.getMonthForInt(String.valueOf(targetMonth)) + " " + targetYear);
        if (AppConstants.isDemoMode) {
            // The demo trips are dated on the 3rd of whichever month is selected, so they follow
            // the picker.
            String day = targetYear + "-" + new DecimalFormat("00").format(targetMonth) + "-03";
            // The demo response goes straight into onEVDataReceived, the same path a network
            // result takes. Its two trips of 20000 and 15000 add up to the total of 35000.
            onEVDataReceived(new GsonBuilder().create().fromJson("{\"priceSimulatorDetailInfoResponsePersonalData\": {\"electricCostScale\": \"miles/kWh\", \"existFlg\": \"1\", \"priceSimulatorTotalInfo\": {\"totalCO2Reductiont\": \"4.2\", \"totalElectricMileage\": \"4.1\", \"totalNumberOfTrips\": \"2\", \"totalTravelDistance\": \"35000\"}, \"priceSimulatorDetailInfoDateList\": {\"priceSimulatorDetailInfoDate\": [{\"targetDate\": \"" + day + "\", \"priceSimulatorDetailInfoTripList\": {\"priceSimulatorDetailInfoTrip\": [{\"tripId\": \"1\", \"gpsDatetime\": \"" + day + "T08:10:00\", \"travelDistance\": \"20000\", \"electricMileage\": \"4.3\", \"cO2Reduction\": \"2.4\"}, {\"tripId\": \"2\", \"gpsDatetime\": \"" + day + "T17:40:00\", \"travelDistance\": \"15000\", \"electricMileage\": \"3.9\", \"cO2Reduction\": \"1.8\"}]}}]}}}", PriceSimulatorDetailInfoResponse.class));
        } else {
            // The task gets this fragment as its handler and reports back through
            // onEVDataReceived.
            mReportsAndActivity.runElectricRateTask(this, getTargetMonth());
        }
    }

    /**
     * Totals in the chosen units: distance in miles or whole kilometres from metres, energy economy
     * in miles/kWh or km/kWh, CO2 in kilograms or whole pounds.
     */
    private ElectricityUsageRecords buildTotals(PriceSimulatorTotalInfo totalInfo) {
        String distance;
        String energyEconomy;
        String co2;
        // Any other distance unit, including a missing one, falls through to the kilometre branch.
        if (Utils.MILES_UNIT.equalsIgnoreCase(selectedUnits[0])) {
            distance = AppUtils.getMiles(totalInfo.getTotalTravelDistance());
            energyEconomy = AppUtils.mathRoundToTwodigitsAfterPoint(totalInfo.getTotalElectricMileage()) + " " + getString(R.string.mileskw_unit);
        } else {
            // Integer.parseInt throws NumberFormatException if the total distance is not a whole
            // number.
            distance = AppUtils.converttoKmnew(Integer.parseInt(totalInfo.getTotalTravelDistance())) + " " + getString(R.string.km);
            // The server value is taken as miles/kWh, converted with convertMilesToKm and then
            // rounded to two decimals.
            energyEconomy = AppUtils.mathRoundToTwodigitsAfterPoint(String.valueOf(AppUtils.convertMilesToKm(Double.parseDouble(totalInfo.getTotalElectricMileage())))) + " " + getString(R.string.kms_kwh);
        }
        // Any weight unit other than kilograms, including a missing one, shows pounds.
        if (Utils.KILOGRAM_UNIT.equalsIgnoreCase(selectedUnits[2])) {
            // The kilogram value is shown as received, without rounding.
            co2 = totalInfo.getTotalCO2Reductiont() + " " + getString(R.string.kgs_unit);
        } else {
            // Dividing by the kilograms in one pound gives pounds. For the demo's 4.2 kg: 4.2 /
            // 0.45359237 ≈ 9.26, which rounds to 9.
            co2 = Math.round(Double.parseDouble(totalInfo.getTotalCO2Reductiont()) / 0.45359237) + getString(R.string.lbs_unit);
        }
        return new ElectricityUsageRecords(totalInfo.getTotalNumberOfTrips(), distance, energyEconomy, co2);
    }

    /**
     * Shows the totals and the trips of every day in the month, in the order received. A month
     * without trips, or null after a failed request, shows the no-data text.
     */
    @Override
    public void onEVDataReceived(PriceSimulatorDetailInfoResponse evDetailsData) {
        // The callback can arrive after the fragment has been detached, and getString would then
        // throw.
        if (!isAdded()) {
            return;
        }
        PriceSimulatorDetailInfoResponsePersonalData personalData =
                evDetailsData != null ? evDetailsData.getPriceSimulatorDetailInfoResponsePersonalData() : null;
        // The trips of all days go into one flat list, day by day, each day in its own order.
        ArrayList<PriceSimulatorDetailInfoTrip> trips = new ArrayList<>();
        if (personalData != null && personalData.getPriceSimulatorDetailInfoDateList() != null
                && personalData.getPriceSimulatorDetailInfoDateList().getPriceSimulatorDetailInfoDate() != null) {
            for (PriceSimulatorDetailInfoDate date : personalData.getPriceSimulatorDetailInfoDateList().getPriceSimulatorDetailInfoDate()) {
                if (date.getPriceSimulatorDetailInfoTripList() != null && date.getPriceSimulatorDetailInfoTripList().getPriceSimulatorDetailInfoTrip() != null) {
                    trips.addAll(date.getPriceSimulatorDetailInfoTripList().getPriceSimulatorDetailInfoTrip());
                }
            }
        }

        // The totals show only when at least one trip exists, even if the total info itself is
        // present.
        if (personalData != null && personalData.getPriceSimulatorTotalInfo() != null && !trips.isEmpty()) {
            ElectricityUsageRecords totals = buildTotals(personalData.getPriceSimulatorTotalInfo());
            mTrips.setText(getString(R.string.usage_trips, totals.getNumberOfTrips()));
            mDistance.setText(getString(R.string.usage_distance, totals.getDistanceTravelled()));
            mEnergyEconomy.setText(getString(R.string.usage_energy_economy, totals.getEnergyEconomy()));
            mCo2Savings.setText(getString(R.string.usage_co2_savings, totals.getCo2Savings()));
            mTotalsLayout.setVisibility(View.VISIBLE);
            mRecordsList.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        } else {
            mTotalsLayout.setVisibility(View.GONE);
            mRecordsList.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
        // The adapter is replaced in both branches, so an empty result also clears the previous
        // month's rows.
        mRecordsList.setAdapter(new ElecUsageRecordsAdapter(trips, selectedUnits));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.usage_month) {
            MonthYearPickerDialog pd = new MonthYearPickerDialog();
            Calendar calendar = Calendar.getInstance();
            Bundle args = new Bundle();
            // The current year and month go in as the upper limits, and the shown month as the
            // starting choice.
            args.putInt("year", calendar.get(Calendar.YEAR));
            args.putInt("maxMonth", calendar.get(Calendar.MONTH));
            args.putInt("month", targetMonth);
            pd.setArguments(args);
            pd.setListener(monthSetListener);
            pd.show(getFragmentManager(), "MonthYearPickerDialog");
        }
    }
}
