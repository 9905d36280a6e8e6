/*
 * Shows one month's driven days in a calendar grid and the evaluation of a chosen day. loadMonth
 * drives everything: it sets the month label, then gets the month's JSON either from a fixed demo
 * string or from DriveAnalysisDetailTask, which hands it to datapopulate on the UI thread.
 * datapopulate rebuilds summariesByDay, dayValues and the grid adapter together, so a cell
 * position maps to a day number and that day number maps to its summary; onItemClick relies on
 * that pairing. targetYear and targetMonth (1 to 12) are shared by the label, the request, the
 * grid and the detail date, and the picker listener changes both before reloading.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.EcoDriveEvalCalendarGridAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.CustomCalendarGridView;
import com.ralrovex.android.nissan.Objects.DateSummary;
import com.ralrovex.android.nissan.Objects.DriveAnalysisDetailResponse;
import com.ralrovex.android.nissan.Objects.DriveAnalysisDetailResponsePersonalData;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeMap;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A month calendar of the days driven, each showing that day's energy economy. Tapping a driven
 * day shows its evaluation: energy economy and the energy used by the motor and the accessories
 * and won back by regeneration, each with its level from 1 to 5. The month label opens the month
 * picker. Demo mode reads fixed JSON.
 */
public class EcoDriveEvaluationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public AnalyticsData analyticsData = new AnalyticsData(getActivity());
    private BaseActivity mBaseActivity;
    private ReportActivityManager mReportsManager;
    private SecurePreferences preferences;
    private Gson gson;
    /**
     * Unit preferences read in onCreateView: distance at index 0, temperature at 1 and weight at
     * 2. Only the distance unit changes what this screen shows.
     */
    private String[] selectedUnits;
    private TextView mMonth, mNoData, mDate, mMileage, mMotor, mAux, mRegen;
    private LinearLayout mDetailLayout;
    private CustomCalendarGridView mCalendar;
    /**
     * One entry per grid cell in position order: 0 for each blank before the 1st, then the day
     * numbers 1 to the month's last. datapopulate replaces the list on every load.
     */
    private ArrayList<Integer> dayValues = new ArrayList<>();
    /**
     * The day's summary by day number, for the days in the shown month that have one.
     */
    private HashMap<Integer, DateSummary> summariesByDay = new HashMap<>();
    /**
     * Set from every response that has personal data, null included. When it is null,
     * formatMileage falls back to the default unit string.
     */
    private String electricCostScale;
    /**
     * The shown month. targetMonth runs from 1 to 12, unlike Calendar's zero-based months, so the
     * code adds or subtracts 1 where the two meet.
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
        // The cast throws ClassCastException unless the host activity is a BaseActivity. Font
        // scaling is applied before the view is inflated.
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eco_drive_evaluation_fragment, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        mReportsManager = new ReportActivityManager(mBaseActivity);
        gson = new GsonBuilder().create();

        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.eco_drive_evaluation_title));

        preferences = SecurePreferences.getInstance(mBaseActivity);
        // Only index 0 is read later, in formatMileage and datapopulate.
        selectedUnits = new String[3];
        selectedUnits[0] = preferences.getString(Utils.DISTANCE_UNIT);
        selectedUnits[1] = preferences.getString(Utils.TEMPRATURE_UNITS);
        selectedUnits[2] = preferences.getString(Utils.WEIGHT_UNITS);

        mMonth = (TextView) view.findViewById(R.id.eco_eval_month);
        mCalendar = (CustomCalendarGridView) view.findViewById(R.id.eco_eval_calendar);
        mNoData = (TextView) view.findViewById(R.id.no_records);
        mDetailLayout = (LinearLayout) view.findViewById(R.id.eco_eval_detail);
        mDate = (TextView) view.findViewById(R.id.eco_eval_date);
        mMileage = (TextView) view.findViewById(R.id.eco_eval_mileage);
        mMotor = (TextView) view.findViewById(R.id.eco_eval_motor);
        mAux = (TextView) view.findViewById(R.id.eco_eval_aux);
        mRegen = (TextView) view.findViewById(R.id.eco_eval_regen);
        mMonth.setOnClickListener(this);
        mCalendar.setOnItemClickListener(this);

        // Starts on the current month. Calendar.MONTH is zero-based, so adding 1 brings it into
        // the 1 to 12 range; August, which Calendar reports as 7, becomes 8.
        Calendar calendar = Calendar.getInstance();
        targetYear = calendar.get(Calendar.YEAR);
        targetMonth = calendar.get(Calendar.MONTH) + 1;
        // Must follow the view lookups, because loadMonth writes mMonth and datapopulate fills the
        // grid and detail views.
        loadMonth();

        analyticsData.startTrackStateSubSitesection(getString(R.string.drive_evaluation_small),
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
        // The label changes before any data arrives, so it shows the new month while the request
        // runs and also after a failure.
        mMonth.setText(AppUtils.getMonthForInt(String.valueOf(targetMonth)) + " " + targetYear);
        if (AppConstants.isDemoMode) {
            // The demo target dates are built from the shown year and month, so the two demo days,
            // the 2nd and the 5th, fall inside whatever month is displayed and the grid marks
            // them.
            datapopulate("{\"driveAnalysisDetailResponsePersonalData\": {\"electricCostScale\": \"miles/kWh\", \"dateSummaryList\": {\"dateSummary\": [{\"targetDate\": \"" + targetYear + "-" + new DecimalFormat("00").format(targetMonth) + "-02\", \"powerConsumptMoter\": 5200.0, \"powerConsumptAUX\": 600.0, \"powerConsumptMinus\": 900.0, \"electricMileage\": 4.1, \"powerConsumptMoterLevel\": 4, \"powerConsumptAUXLevel\": 3, \"powerConsumptMinusLevel\": 4, \"electricMileageLevel\": 4}, {\"targetDate\": \"" + targetYear + "-" + new DecimalFormat("00").format(targetMonth) + "-05\", \"powerConsumptMoter\": 7400.0, \"powerConsumptAUX\": 1500.0, \"powerConsumptMinus\": 700.0, \"electricMileage\": 3.2, \"powerConsumptMoterLevel\": 2, \"powerConsumptAUXLevel\": 2, \"powerConsumptMinusLevel\": 3, \"electricMileageLevel\": 2}]}}}");
        } else {
            // Live data reaches datapopulate only through a successful task result with a
            // non-empty body.
            new DriveAnalysisDetailTask(getTargetMonth()).execute();
        }
    }

    /**
     * With kilometer units, the value is converted by AppUtils.convertMilesToKm and given the
     * km-per-kWh label. Otherwise it stays as sent, with the server's unit text or the default
     * label. Both use two decimals, so the demo mileage 4.1 in miles shows as "4.10 miles/kWh".
     */
    private String formatMileage(double milesPerKwh) {
        DecimalFormat twoDecimals = new DecimalFormat("0.00");
        if (Utils.KILOMETER_UNIT.equalsIgnoreCase(selectedUnits[0])) {
            return twoDecimals.format(AppUtils.convertMilesToKm(milesPerKwh)) + " " + getString(R.string.kms_kwh);
        }
        return twoDecimals.format(milesPerKwh) + " " + (electricCostScale != null ? electricCostScale : getString(R.string.mileskw_unit));
    }

    /**
     * Divides watt-hours by 1000 and rounds the text to one decimal, then appends the unit with no
     * space. The demo motor use of 5200.0 becomes "5.2" before the unit.
     */
    private String formatKwh(double wattHours) {
        return AppUtils.mathRoundToOnedigitAfterPoint(String.valueOf(wattHours / 1000)) + getString(R.string.kwh_unit);
    }

    /**
     * Builds the calendar: one blank cell per weekday before the 1st, then every day of the month,
     * with the energy economy under each day driven. The latest day driven is shown below.
     */
    public void datapopulate(String response) {
        // The old month's state is cleared first, so a response without summaries leaves no stale
        // day tappable.
        summariesByDay.clear();
        dayValues = new ArrayList<>();
        // Maps each day to its formatted energy economy text, kept in day order, for the grid
        // adapter to print under that day.
        TreeMap<Integer, String> countsByDay = new TreeMap<>();
        DateSummary latest = null;

        // A null result or missing personal data leaves both maps empty and falls through to the
        // no-data view below.
        DriveAnalysisDetailResponse analysis = gson.fromJson(response, DriveAnalysisDetailResponse.class);
        if (analysis != null && analysis.getDriveAnalysisDetailResponsePersonalData() != null) {
            DriveAnalysisDetailResponsePersonalData personalData = analysis.getDriveAnalysisDetailResponsePersonalData();
            electricCostScale = personalData.getElectricCostScale();
            if (personalData.getDateSummaryList() != null && personalData.getDateSummaryList().getDateSummary() != null) {
                for (DateSummary summary : personalData.getDateSummaryList().getDateSummary()) {
                    // Keys both maps by day of month. A second summary for the same day replaces
                    // the first in both maps.
                    int day = AppUtils.getDayNumForDate(summary.getTargetDate());
                    summariesByDay.put(day, summary);
                    // The grid text uses one decimal and is converted to kilometers when that unit
                    // is chosen; the demo 4.1 shows as "4.1" in miles.
                    countsByDay.put(day, new DecimalFormat("0.0").format(Utils.KILOMETER_UNIT.equalsIgnoreCase(selectedUnits[0])
                            ? AppUtils.convertMilesToKm(summary.getElectricMileage()) : summary.getElectricMileage()));
                    // Keeps the summary with the highest day number. Because the test is strict,
                    // on a tie the first one read stays as latest.
                    if (latest == null || day > AppUtils.getDayNumForDate(latest.getTargetDate())) {
                        latest = summary;
                    }
                }
            }
        }

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence targetMonth - 1. Setting the day to 1 makes
        // DAY_OF_WEEK give the weekday the month starts on.
        calendar.set(targetYear, targetMonth - 1, 1);
        // Counts the cells before the 1st in a Sunday-first grid. Calendar.SUNDAY is 1, so a month
        // that starts on a Tuesday (DAY_OF_WEEK 3) gets 2 blanks, and one that starts on a Sunday
        // gets none.
        int blanks = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) {
            dayValues.add(0);
        }
        // The month length comes from AppUtils.getMaxDaysInMonth. August 2017, which starts on a
        // Tuesday and has 31 days, yields two zeros and then 1 to 31, 33 cells in all.
        int maxDays = AppUtils.getMaxDaysInMonth(calendar);
        for (int day = 1; day <= maxDays; day++) {
            dayValues.add(day);
        }
        // Creates a new adapter on every load, passing the calendar set to the 1st of the shown
        // month, the cell list and the economy texts.
        mCalendar.setAdapter(new EcoDriveEvalCalendarGridAdapter(mBaseActivity, calendar, dayValues, countsByDay));

        // The latest driven day is shown by default. With no driven day, the detail is hidden and
        // the no-data text is shown.
        if (latest != null) {
            mNoData.setVisibility(View.GONE);
            showDay(latest);
        } else {
            mNoData.setVisibility(View.VISIBLE);
            mDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the detail from one summary. The date label takes its month and year from the shown
     * month and only its day from the summary. Each line pairs a formatted value with its level;
     * on demo day 5, for example, mileage 3.20 sits at level 2 and the motor's 7.4 kWh at level 2.
     */
    private void showDay(DateSummary summary) {
        mDetailLayout.setVisibility(View.VISIBLE);
        mDate.setText(AppUtils.getMonthForInt(String.valueOf(targetMonth)) + " " + AppUtils.getDayNumForDate(summary.getTargetDate()) + ", " + targetYear);
        mMileage.setText(getString(R.string.eco_eval_mileage, formatMileage(summary.getElectricMileage()), summary.getElectricMileageLevel()));
        mMotor.setText(getString(R.string.eco_eval_motor, formatKwh(summary.getPowerConsumptMoter()), summary.getPowerConsumptMoterLevel()));
        mAux.setText(getString(R.string.eco_eval_aux, formatKwh(summary.getPowerConsumptAUX()), summary.getPowerConsumptAUXLevel()));
        mRegen.setText(getString(R.string.eco_eval_regen, formatKwh(summary.getPowerConsumptMinus()), summary.getPowerConsumptMinusLevel()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes dayValues, where blanks hold 0. summariesByDay holds only driven
        // days, so a tap on a blank or an undriven day finds null and changes nothing.
        DateSummary summary = summariesByDay.get(dayValues.get(position));
        if (summary != null) {
            showDay(summary);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the month picker with the current year, Calendar.MONTH as is under "maxMonth", and
        // the shown month (1 to 12) under "month". The choice comes back through monthSetListener.
        if (v.getId() == R.id.eco_eval_month) {
            MonthYearPickerDialog pd = new MonthYearPickerDialog();
            Calendar calendar = Calendar.getInstance();
            Bundle args = new Bundle();
            args.putInt("year", calendar.get(Calendar.YEAR));
            args.putInt("maxMonth", calendar.get(Calendar.MONTH));
            args.putInt("month", targetMonth);
            pd.setArguments(args);
            pd.setListener(monthSetListener);
            pd.show(getFragmentManager(), "MonthYearPickerDialog");
        }
    }

    /**
     * Fetches the day-by-day drive analysis of one month, sent as {"targetMonth": "yyyyMM"}.
     */
    public class DriveAnalysisDetailTask extends AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * Built once in the constructor. The task is single-use, since AsyncTask allows only one
         * execute per instance.
         */
        private JSONObject requestJson = new JSONObject();

        private DriveAnalysisDetailTask(String month) {
            try {
                requestJson.put("targetMonth", month);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the request starts; every path through onPostExecute
            // dismisses this dialog first.
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Runs off the UI thread and reads the VIN from preferences on each run.
            String vin = AppUtils.fetchVINFromPrefs(mBaseActivity);
            return mReportsManager.getdriveAnalysisDetail(vin, requestJson);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // Dismissed before the attachment check, so the dialog closes even when the fragment
            // has left its activity.
            AppUtils.dismissProgressDialog();
            // A detached fragment cannot use getString or its views, so the result is dropped. A
            // null response is dropped too, with no message.
            if (!isAdded() || response == null) {
                return;
            }
            if (response.isSuccess()) {
                // A success with an empty body keeps the previous grid and shows a toast instead.
                if (response.getResponseValue().isEmpty()) {
                    Toast.makeText(mBaseActivity, "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    datapopulate(response.getResponseValue());
                }
            } else {
                int errorCode = response.getErrorCode();
                String errorMessage = response.getErrorMessage();
                // Errors are checked in order: first the network message, matched against the text
                // of the string resource, then the error codes.
                if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
                } else if (errorCode == 401) {
                    // A 401 with the message "ForceUpdate" opens the force-update dialog. Any
                    // other 401 marks the next login as first-time, shows a toast and goes to the
                    // login screen.
                    if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mBaseActivity.navigateToLoginScreen();
                    }
                } else if (errorCode == 928) {
                    // Runs the activity's logout task.
                    mBaseActivity.new LogoutTask().execute();
                } else if (errorCode == 2001) {
                    // Hides the drawer, calls setSvlStatus(true) on the application and goes home,
                    // passing along the response body.
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                    mBaseActivity.navigateToHomeScreen(response.getResponseValue());
                } else {
                    // Any other failure shows the server's message.
                    AppUtils.showAPIError(mBaseActivity, errorMessage);
                }
            }
        }
    }
}
