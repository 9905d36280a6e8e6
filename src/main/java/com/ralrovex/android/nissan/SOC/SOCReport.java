/*
 * Shows a month of battery state-of-charge readings as a scatter chart. onCreate configures the
 * chart and, outside demo mode, starts GetSocStatus. GetSocStatus fetches a status and starts
 * GetSocReport only when that status's "value" is "true". GetSocReport's result fills the average
 * label and goes to showSocChart, which calls parseSocRecords to turn the per-day record strings
 * into SOCData points. Each task opens the shared progress dialog before it runs and dismisses it
 * when it finishes.
 */
package com.ralrovex.android.nissan.SOC;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.ArrayList;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity holds the chart and manager references that the nested tasks reach through the
 * static accessors at the bottom.
 */
public class SOCReport extends BaseActivity {

    public ScatterChart chart;
    private BaseActivity mBaseActivity;
    private AnalyticsData analytics;

    /**
     * Created in onCreate and read by both tasks' background work through
     * getVehicleControlManager.
     */
    private VehicleControlManager mVehicleControlManager;

    /**
     * Receives the report's "avg" value followed by a percent suffix.
     */
    public TextView avgTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout goes into the base activity's fragment holder, so the views found below must
        // come from that layout.
        inflateIntoFragmentHolder(R.layout.activity_socreport);

        avgTextView = (TextView) findViewById(R.id.avg_tv);

        setTitle("SOC REPORT");

        initAppBar(false, false, false, false, false, false, true);

        analytics = new AnalyticsData(this);

        mBaseActivity = this;
        // Built after mBaseActivity is set, because it is constructed from that reference.
        mVehicleControlManager = new VehicleControlManager(mBaseActivity);

        chart = (ScatterChart) findViewById(R.id.chart1);
        chart.getDescription().setEnabled(false);

        chart.setDrawGridBackground(false);
        // With touch, drag and scale off, the chart is display-only, so the highlight distance and
        // pinch zoom settings have no visible effect.
        chart.setTouchEnabled(false);

        chart.setMaxHighlightDistance(50f);

        chart.setDragEnabled(false);

        chart.setScaleEnabled(false);

        chart.setMaxVisibleValueCount(100);
        chart.setPinchZoom(true);

        // get the legend
        Legend l = chart.getLegend();

        l.setEnabled(true);
        l.setDrawInside(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);

        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // This overrides the earlier setDrawInside(true), so the legend is drawn outside the chart
        // area.
        l.setDrawInside(false);
        l.setXEntrySpace(4f);
        l.setYEntrySpace(4f);
        l.setWordWrapEnabled(true);

        // In demo mode no request is made and only an alert is shown, so the chart stays empty.
        if (!AppConstants.isDemoMode)
            new GetSocStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            AppUtils.showCommonAlert(mBaseActivity, mBaseActivity.getString(R.string.my_profile_demo_mode));
    }

    /**
     * Matches month names case-insensitively; any name not in either list returns 28, for example
     * "February", an empty string or an abbreviation.
     */
    public int getDaysInMonth(String month) {
        if (month.equalsIgnoreCase("april") || month.equalsIgnoreCase("june") || month.equalsIgnoreCase("september") || month.equalsIgnoreCase("november"))
            return 30;
        else if (month.equalsIgnoreCase("january") || month.equalsIgnoreCase("march") || month.equalsIgnoreCase("may") || month.equalsIgnoreCase("july") || month.equalsIgnoreCase("august") || month.equalsIgnoreCase("october") || month.equalsIgnoreCase("december"))
            return 31;
        else
            return 28;
    }

    /**
     * Reads one string per day, "day1" up to the month's length, from the first object of
     * "socrecords". A day with no readings is the literal "[]". Any JSONException, such as a
     * missing key, is rethrown unchecked.
     */
    public ArrayList parseSocRecords(JSONObject json, String monthName) {
        String socLevel = null;
        ArrayList<SOCData> socDataArrayList = new ArrayList<SOCData>();
        try {
            JSONArray socArray = json.getJSONArray("socrecords");
            int daysInMonth = getDaysInMonth(monthName);
            for (int i = 0; i < daysInMonth; i++) {
                // Every day key is looked up in the same first array element.
                JSONObject daysObj = (JSONObject) socArray.get(0);
                socLevel = daysObj.getString("day" + (i + 1));
                if (socLevel.equalsIgnoreCase("[]"))
                    continue;
                // entries are split on the raw value, so the outer brackets stay on the first and last one
                String[] dataArray = socLevel.split(",");
                // Removes the outer square brackets. The trimmed string is used only to check for
                // a comma and for the single-entry path.
                socLevel = socLevel.substring(1, socLevel.length() - 1);
                if (socLevel.contains(",")) {
                    for (int j = 0; j < dataArray.length; j++) {
                        String day = dataArray[j];
                        String value;
                        // The first piece drops "[{" and "}". The last piece drops "{" and "}]".
                        // Middle pieces drop only the braces. Tracing the example above gives
                        // "x:10" and "y:20".
                        if (j == 0)
                            value = day.substring(2, day.length() - 1);
                        else if (j == dataArray.length - 1)
                            value = day.substring(1, day.length() - 2);
                        else
                            value = day.substring(1, day.length() - 1);
                        // The text after the first colon must parse as an int, or Integer.parseInt
                        // throws.
                        String socDataVal[] = value.split(":");
                        SOCData socData = new SOCData(socDataVal[0].substring(0, socDataVal[0].length()), Integer.parseInt(socDataVal[1].substring(0, socDataVal[1].length())));
                        socDataArrayList.add(socData);
                    }
                    continue;
                } else {
                    // A single entry needs one more trim. "[{x:10}]" becomes "{x:10}" at the
                    // earlier trim and "x:10" here.
                    socLevel = socLevel.substring(1, socLevel.length() - 1);
                    String[] socDataVal = socLevel.split(":");
                    SOCData socData = new SOCData(socDataVal[0].substring(0, socDataVal[0].length()), Integer.parseInt(socDataVal[1].substring(0, socDataVal[1].length())));
                    socDataArrayList.add(socData);
                }
            }
        } catch (
                JSONException e) {
            throw new RuntimeException(e);
        }
        return socDataArrayList;
    }

    /**
     * First step of the chain. It decides whether a report is worth requesting.
     */
    public class GetSocStatus extends AsyncTask<Void, APIResponse, APIResponse> {

        private GetSocStatus() {
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            AppUtils.fetchVINFromPrefs(getApplicationContext());
            // Runs on a pool thread, so it uses only the manager and no views.
            return getVehicleControlManager(SOCReport.this).getSOCStatus();
        }

        @Override
        public void onPostExecute(APIResponse  result) {
            AppUtils.dismissProgressDialog();
            if (result != null && result.isSuccess()) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.getResponseValue());
                    String value = jsonObject.optString("value");
                    // optString gives an empty string for a missing key, so only a "value" equal
                    // to "true" in any case continues.
                    if (value != null && value.equalsIgnoreCase("true")) {
                        // The report task shows its own progress dialog, right after this one
                        // dismisses the first.
                        new GetSocReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(mBaseActivity);
        }
    }

    /**
     * Second step. It fetches the report for the VIN stored in preferences and renders it on the
     * UI thread.
     */
    public class GetSocReport extends AsyncTask<Void, APIResponse, APIResponse> {

        private GetSocReport() {
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            // The VIN is read on the background thread, just before the request that uses it.
            String selectedVin = AppUtils.fetchVINFromPrefs(getApplicationContext());
            return getVehicleControlManager(SOCReport.this).getSOCReport(selectedVin);
        }

        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();
            if (result != null && result.isSuccess()) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.getResponseValue());
                    String avg = jsonObject.optString("avg");
                    String monthName = jsonObject.optString("month");
                    if (avg != null) {
                        avgTextView.setText(avg + ("% Average Charge"));
                    }
                    // Parsing and charting run here on the UI thread, and parse failures surface
                    // from showSocChart as unchecked exceptions.
                    showSocChart(jsonObject, monthName);
                    jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(mBaseActivity);
        }
    }

    /**
     * Builds two point series from the parsed readings, adds 30 and 80 dashed limit lines, fixes
     * the axis ranges and redraws.
     */
    public void showSocChart(JSONObject response, String month1) {

        ArrayList<SOCData> socDataArrayList = parseSocRecords(response, month1);
        List<Entry> values = new ArrayList<Entry>();
        List<Entry> values1 = new ArrayList<Entry>();
        List days = new ArrayList();

        if (socDataArrayList != null && socDataArrayList.size() > 0) {
            for (int i = 0; i < socDataArrayList.size(); i++) {
                // Strictly between 30 and 80 counts as in the zone, so readings of exactly 30 or
                // 80 go to the outside series. For example, 30 is outside and 31 is inside.
                if (socDataArrayList.get(i).soc > 30 && socDataArrayList.get(i).soc < 80) {
                    // The x value is the reading's position in the parsed list, not its day
                    // number, because a day can hold several readings or none.
                    values.add(new Entry((i) / 1.0f, socDataArrayList.get(i).soc));
                } else {
                    values1.add(new Entry((i) / 1.0f, socDataArrayList.get(i).soc));
                }
                // Labels follow that same position. The reading at index 4 is labelled with the
                // month name and 5.
                days.add(month1 + " " + (i + 1));
            }
        }

        ScatterDataSet series1 = new ScatterDataSet(values, "Target Zone");
        series1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        series1.setColor(Color.BLUE);
        series1.setDrawValues(false);


        // Holds readings at or outside the limits, drawn in black beside the blue target-zone
        // series.
        ScatterDataSet series2 = new ScatterDataSet(values1, "Outside Zone");
        series2.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        series2.setDrawValues(false);
        series2.setDrawHighlightIndicators(false);
        series1.setDrawHighlightIndicators(false);
        series2.setColor(Color.BLACK);

        series1.setScatterShapeSize(15);
        series2.setScatterShapeSize(15);

        AxisBase yAxis = chart.getAxisLeft();
        LimitLine ll1 = new LimitLine(80, "");
        LimitLine ll2 = new LimitLine(30f, "");

        // customize the limit lines:
        ll1.enableDashedLine(10f, 10f, 0f);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll1.setLineColor(Color.BLACK);
        ll2.setLineColor(Color.BLACK);
        yAxis.addLimitLine(ll1);
        yAxis.addLimitLine(ll2);

        // define the range for the y axis:
        yAxis.setAxisMinimum(0f);
        // The y range is fixed at 0 to 100, so the limit lines are always in view.
        yAxis.setAxisMaximum(100f);

        // number of y axis labels:
        yAxis.setLabelCount(9);

        chart.getAxisRight().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The x axis ends at index 30, so points at later positions fall outside it.
        xAxis.setAxisMaximum(30f);
        yAxis.setDrawGridLines(false);
        xAxis.setDrawGridLines(false);

        List<Integer> intList = new ArrayList<>();

        xAxis.setLabelCount(2);
        // With two labels and a step of 29, labels appear only near the first and last positions.
        xAxis.setGranularity(29f);

        xAxis.setAvoidFirstLastClipping(true);

        // create a data object with the data sets
        ArrayList<IScatterDataSet> scatterDataSets = new ArrayList<>();
        scatterDataSets.add(series1);
        scatterDataSets.add(series2);
        ScatterData scatterData = new ScatterData(scatterDataSets);
        scatterData.setDrawValues(false);
        // IndexAxisValueFormatter maps each x index to the label at that position in days.
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(days));

        // set data
        chart.setData(scatterData);

        // This turns the grid background back on, which onCreate had switched off.
        chart.setDrawGridBackground(true);
        chart.invalidate();
    }

    /**
     * Lets the nested tasks reach the activity reference set in onCreate.
     */
    public static BaseActivity getBaseActivity(SOCReport pop) {
        return pop.mBaseActivity;
    }

    /**
     * Returns null if called before onCreate has created the manager.
     */
    public static VehicleControlManager getVehicleControlManager(SOCReport pop) {
        return pop.mVehicleControlManager;
    }
}
