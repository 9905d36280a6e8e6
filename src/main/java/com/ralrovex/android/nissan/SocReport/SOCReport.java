/*
 * Shows a 30-day scatter chart of battery state-of-charge readings, with an average-charge
 * caption, inside the "EV Reports" screen. onCreateView looks up the views, configures the chart
 * and starts GetSocStatus. If that response's "value" is "true", GetSocReport fetches the report
 * for the VIN stored in preferences. On success it sets avgTextView and calls populateChart, which
 * gets per-day points from parseSocRecords and x-axis text from getDateLabels. Both tasks read
 * mBaseActivity and mVehicleControlManager, and both draw into socChart and avgTextView, so
 * onCreateView must assign these fields before either task runs.
 */
package com.ralrovex.android.nissan.SocReport;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SOC.SOCData;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SOCReport extends Fragment {


  /**
   * Assigned only when the host activity is a HomeScreenActivity or a MapsAndNavigationActivity;
   * for any other host it keeps its default null.
   */
  private BaseActivity mBaseActivity;
  private VehicleControlManager mVehicleControlManager;
  public ScatterChart socChart;
  public TextView avgTextView;
  private AnalyticsData analytics;

  /**
   * Splits on single spaces, upper-cases each word's first character and lower-cases the rest, and
   * returns null for null input. A space is appended after a word unless the builder already
   * matches the input length, so "ab cd" gives "Ab Cd" with no trailing space. populateChart
   * passes three-letter month prefixes, so "MARCH" becomes "Mar".
   */
  public static String toCamelCase(final String init) {
    if (init == null)
      return null;
    final StringBuilder ret = new StringBuilder(init.length());
    for (final String word : init.split(" ")) {
      if (!word.isEmpty()) {
        ret.append(Character.toUpperCase(word.charAt(0)));
        ret.append(word.substring(1).toLowerCase());
      }
      if (!(ret.length() == init.length()))
        ret.append(" ");
    }
    return ret.toString();
  }

  /**
   * Builds 30 "MMM dd" labels by stepping back 0 to 29 days from the current date. The list is
   * then reversed so that index 0 is 29 days ago and index 29 is today. The indices match the
   * 0-based day numbers that parseSocRecords stores, so IndexAxisValueFormatter can map x value d
   * to label d.
   */
  public List getDateLabels() {
    List dateLabels = new ArrayList<String>();
    DateFormat df = new SimpleDateFormat("MMM dd");

    for (int i = 0; i <= 29; i++) {
      Date date = new Date();
      Calendar c = new GregorianCalendar();
      c.setTime(date);

      c.add(Calendar.DATE, -i);
      String date1 = df.format(c.getTime());

      dateLabels.add(date1);

    }
    Collections.reverse(dateLabels);
    return dateLabels;
  }

  /**
   * Reads keys "day1" to "day30" from the first object of the "socrecords" array and returns a
   * list of SOCData. Each entry's date holds the 0-based day index as a string. A JSONException is
   * rethrown as a RuntimeException, so a missing key or array aborts the whole parse.
   */
  public ArrayList parseSocRecords(JSONObject object, String currentMonth) {

    ArrayList<SOCData> socDataList = new ArrayList<>();
    try {
      JSONArray socrecords = object.getJSONArray("socrecords");
      int d = 0;
      for (int i = 0; i < 30; i++) {
        d = i;
        // The switch has only a default branch, so every one of the 30 iterations takes it.
        switch (d) {
          default:
            JSONObject jsonObject = (JSONObject) socrecords.get(0);
            String day = jsonObject.getString("day" + (d + 1));

            if (!day.equalsIgnoreCase("[]")) {

              // Each day is a bracketed list of quoted key:value pairs
              String toCheck = "day" + (d + 1);
              // Here row is the day string with its outer brackets removed. If it holds no comma
              // there is exactly one quoted pair; for example, ["x:45"] gives row "x:45" with
              // quotes, then s = x:45, and the value 45 is parsed.
              String row = day.substring(1, day.length() - 1);
              String[] separated = day.split(",");
              if (toCheck != null && !row.contains(",")) {
                toCheck += " not";

                String s = row.substring(1, row.length() - 1);
                toCheck += s + " not_";
                String[] keyValuePair = s.split(":");
                toCheck += keyValuePair[0] + " final " + keyValuePair[1];

                toCheck += keyValuePair[0].substring(0, keyValuePair[0].length()) + " final " + keyValuePair[1].substring(0, keyValuePair[1].length());
                // The text after the first colon must be a plain integer, or Integer.parseInt
                // throws a NumberFormatException that the JSONException handler does not catch.
                SOCData socData = new SOCData(String.valueOf(d), Integer.parseInt(keyValuePair[1].substring(0, keyValuePair[1].length())));
                socDataList.add(socData);

              } else {
                // Splitting the raw day string on commas leaves bracket and quote debris on the
                // ends. For ["x:45","y:60"], the first piece loses the leading [" and the trailing
                // quote, the last piece loses its leading quote and the trailing "], and middle
                // pieces lose only their quotes. Each pair becomes its own SOCData with the same
                // day index, so one day can plot several points in the same column.
                for (int k = 0; k < separated.length; k++) {
                  String s1 = separated[k];

                  String s = "";
                  if (k == 0) {
                    s = s1.substring(2, s1.length() - 1);
                  } else if (k == separated.length - 1) {
                    s = s1.substring(1, s1.length() - 2);
                  } else {
                    s = s1.substring(1, s1.length() - 1);
                  }

                  String[] keyValuePair = s.split(":");
                  SOCData socData = new SOCData(String.valueOf(d), Integer.parseInt(keyValuePair[1].substring(0, keyValuePair[1].length())));
                  socDataList.add(socData);

                  String d1 = keyValuePair[0].substring(0, keyValuePair[0].length()) + " final " + keyValuePair[1].substring(0, keyValuePair[1].length());
                }

              }
            } else {
              // Day without records
              SOCData socData = new SOCData(String.valueOf(d), -4);
              // -4 is below 30, so populateChart puts this entry in the outside set. It also lies
              // under the y-axis minimum of -1, so the empty day is plotted out of view.
              socDataList.add(socData);
            }


            break;
        }
      }

    } catch (JSONException e) {
      throw new RuntimeException(e);
    }

    String s = socDataList.size() + "";
    return socDataList;


  }


  /**
   * Each parsed value from 30 to 80 inclusive goes to the blue "Target Zone" set, and any other
   * value goes to the black "Outside Zone" set. In both cases x is the day index. The transparent
   * emptySet instead uses the list position i as x. The 30 and 80 bounds match the two dashed
   * limit lines drawn below.
   */
  public void populateChart(JSONObject data, String currentMonth, String startMonth, String endMonth, String startDate, String endDate) {


    ArrayList soc = parseSocRecords(data, currentMonth);
    ArrayList socValues = new ArrayList<>();
    ArrayList socOutbetween = new ArrayList<Entry>();
    ArrayList emptySet = new ArrayList<Entry>();
    List labels = getDateLabels();

    String size = soc.size() + "";

    if (soc.size() > 0) {

      for (int i = 0; i < soc.size(); i++) {

        size = ((SOCData) soc.get(i)).date + "";

        if (((SOCData) soc.get(i)).soc >= 30 && ((SOCData) soc.get(i)).soc <= 80) {
          size = ((SOCData) soc.get(i)).soc + "  " + ((SOCData) soc.get(i)).date + " targeted";
          socValues.add(new Entry(Integer.parseInt(((SOCData) soc.get(i)).date) / 1f, ((SOCData) soc.get(i)).soc));

        } else {
          size = ((SOCData) soc.get(i)).soc + "  " + ((SOCData) soc.get(i)).date + " outside";
          socOutbetween.add(new Entry(Integer.parseInt(((SOCData) soc.get(i)).date) / 1f, ((SOCData) soc.get(i)).soc));
        }

        emptySet.add(new Entry(i / 1f, ((SOCData) soc.get(i)).soc));

      }
    }
    // Both points sit at y = -10, below the axis minimum of -1 set later, so they are not visible.
    // They do keep the target set non-empty even when no reading falls in range.
    socValues.add(new Entry(12f, -10));
    socValues.add(new Entry(12, -10));

    // Replaces the first and last computed labels with the server's range. For example, startMonth
    // "MARCH" with startDate "05" gives "Mar 05". Each end is replaced only when its month has at
    // least three characters and its date is non-null.
    if (labels != null && labels.size() > 0) {

      if (startDate != null && startMonth != null && startMonth.length() >= 3) {
        String s = toCamelCase(startMonth.substring(0, 3)) + " " + startDate;
        labels.set(0, s);
      }
      if (endDate != null && endMonth != null && endMonth.length() >= 3) {
        String s1 = toCamelCase(endMonth.substring(0, 3)) + " " + endDate;
        labels.set(labels.size() - 1, s1);
      }

    }

    ScatterDataSet set1 = new ScatterDataSet(socValues, "Target Zone");
    set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
    set1.setColor(Color.BLUE);
    set1.setDrawValues(false);

    ScatterDataSet set2 = new ScatterDataSet(socOutbetween, "Outside Zone");
    ScatterDataSet empty = new ScatterDataSet(emptySet, "");
    set2.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
    set2.setDrawValues(false);
    set2.setDrawHighlightIndicators(false);
    set1.setDrawHighlightIndicators(false);
    set2.setColor(Color.BLACK);
    empty.setColor(Color.TRANSPARENT);
    set1.setScatterShapeSize(25f);
    set2.setScatterShapeSize(25f);


    YAxis leftAxis = socChart.getAxisLeft();
    // The dashed lines at 80 and 30 mark the edges of the target band that the 30–80 test above
    // uses.
    LimitLine ll1 = new LimitLine(80, "");
    LimitLine ll2 = new LimitLine(30, "");
    ll1.enableDashedLine(10f, 10f, 0f);

    ll2.enableDashedLine(10f, 10f, 0f);
    ll1.setLineColor(Color.BLACK);
    ll2.setLineColor(Color.BLACK);
    leftAxis.addLimitLine(ll1);
    leftAxis.addLimitLine(ll2);
    // Together, the y range of -1 to 102 and the x maximum of 30 hide the -4 and -10 filler
    // points.
    leftAxis.setAxisMinimum(-1f);
    leftAxis.setAxisMaximum(102f);
    leftAxis.setLabelCount(9);

    YAxis rightAxis = socChart.getAxisRight();
    rightAxis.setEnabled(false);

    XAxis xAxis = socChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setAxisMaximum(30f);
    leftAxis.setDrawGridLines(false);
    xAxis.setDrawGridLines(false);

    List uniqueColors = new ArrayList<>();
    // With a granularity of 29, axis labels are spaced 29 units apart, in line with index 0 and
    // index 29, the two labels overwritten from the server range.
    xAxis.setLabelCount(2);
    xAxis.setGranularity(29);
    xAxis.setAvoidFirstLastClipping(true);
    ArrayList<IScatterDataSet> dataSets = new ArrayList<>();
    dataSets.add(set1); // add the data sets
    dataSets.add(set2);
    dataSets.add(empty);

    // create a data object with the data sets
    ScatterData data1 = new ScatterData(dataSets);
    data1.setDrawValues(false);


    // IndexAxisValueFormatter looks up each x value as an index into labels, which is why labels
    // must hold exactly one entry per day index.
    socChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));

    socChart.setData(data1);
    socChart.setDrawGridBackground(true);
    socChart.invalidate();

  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The fields socChart and avgTextView are assigned here, before GetSocStatus starts, because
    // both tasks' onPostExecute methods write to them.
    View root = inflater.inflate(R.layout.activity_socreport, container, false);
    avgTextView = root.findViewById(R.id.avg_tv);
    socChart = root.findViewById(R.id.chart1);
    if (getActivity() instanceof HomeScreenActivity) {
      mBaseActivity = (HomeScreenActivity) getActivity();
    } else if (getActivity() instanceof MapsAndNavigationActivity) {
      mBaseActivity = (MapsAndNavigationActivity) getActivity();
    }
    //Show appbar
    mBaseActivity.initAppBar(true, false, false, false, false, false, true);
    //Set title
    mBaseActivity.setTitle("EV Reports");
    //Initialize managers
    mVehicleControlManager = new VehicleControlManager(getActivity());

    socChart.getDescription().setEnabled(false);
    socChart.setDrawGridBackground(false);
    socChart.setTouchEnabled(false);
    socChart.setMaxHighlightDistance(50f);
    // enable dragging (moving the chart with the finger) for the chart (this does not work together with pinch-zoom)
    socChart.setDragEnabled(false);
    // enable scaling (zooming in and out by gesture) for the chart (separate x and y scaling and pinch-zoom are mutually exclusive)
    socChart.setScaleEnabled(false);
    socChart.setMaxVisibleValueCount(100);
    socChart.setPinchZoom(true);

    Legend l = socChart.getLegend();
    l.setEnabled(true);
    l.setDrawInside(true);
    l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
    l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
    l.setDrawInside(false);
    l.setXEntrySpace(4f);
    l.setYEntrySpace(4f);
    l.setWordWrapEnabled(true);
    // Only the status check starts here; the report itself is requested from
    // GetSocStatus.onPostExecute, and only after that check succeeds.
    new GetSocStatus().execute();
    return root;
  }

  /**
   * The progress dialog is shown before the request and dismissed first in onPostExecute, whatever
   * the outcome. doInBackground reads the VIN from preferences and calls getSOCReport off the main
   * thread.
   */
  public class GetSocReport extends AsyncTask<Void, APIResponse, APIResponse> {

    private GetSocReport() {
    }

    @Override
    public void onPreExecute() {
      AppUtils.displayProgressDialog(getBaseActivity());
    }

    @Override
    public APIResponse doInBackground(Void... params) {
      String VIN = AppUtils.fetchVINFromPrefs(getContext());

      return getVehicleControlManager().getSOCReport(VIN);
    }

    @Override
    public void onPostExecute(APIResponse result) {
      AppUtils.dismissProgressDialog();
      if (result != null && result.isSuccess()) {


        try {

          JSONObject data = new JSONObject(result.getResponseValue());
          String avg = data.optString("avg");
          String currentDateString = data.optString("month");
          String startMonth = data.optString("startMonth");
          String endMonth = data.optString("endMonth");
          String startDate = data.optString("startDate");
          String endDate = data.optString("endDate");
          String vin = data.optString("vin");

          // org.json's optString turns a JSON null into the text "null", so this check catches a
          // report whose avg is null. A missing key yields "" and takes the chart branch instead.
          if ("null".equals(avg)) {
            AppUtils.showCommonAlert(getBaseActivity(), "There are no EV Reports. Please check later");
          } else {
            avgTextView.setText(avg + "% Average Charge");
            populateChart(data, currentDateString, startMonth, endMonth, startDate, endDate);
          }
          String value = data.toString();

        } catch (JSONException e) {
          e.printStackTrace();
        }

      } else if (result == null) {
        return;
      } else if (result.getErrorCode() != 0 && ( result.getErrorCode() == 1000 ) || result.getErrorCode() == 1002) {
        getBaseActivity().navigateToLoginScreen();
      } else if (result.getErrorCode() != 0 && result.getErrorCode() == 1007) {
        AppUtils.showCommonAlert(getBaseActivity(), "An error occurred while creation EV Reports");
      } else if( result.getErrorCode() == 500){
        AppUtils.showAPIErrorBack(getBaseActivity(),"Internal server error");
      }
    }
  }

  /**
   * The flow matches GetSocReport, except that getSOCStatus is called without a VIN. The status
   * result decides whether the report is fetched at all.
   */
  public class GetSocStatus extends AsyncTask<Void, APIResponse, APIResponse> {

    private GetSocStatus() {
    }

    @Override
    public void onPreExecute() {
      AppUtils.displayProgressDialog(getBaseActivity());
    }

    @Override
    public APIResponse doInBackground(Void... params) {

      return getVehicleControlManager().getSOCStatus();
    }

    @Override
    public void onPostExecute(APIResponse result) {
      AppUtils.dismissProgressDialog();
      if (result != null && result.isSuccess()) {


        try {

          JSONObject data = new JSONObject(result.getResponseValue());
          String value = data.optString("value");
          // optString never returns null. When "value" is "true" (any case), the report task is
          // chained. Otherwise the "message" text is shown in an alert, and an absent message
          // shows as an empty string.
          if(value != null && value.equalsIgnoreCase("true")){
            new GetSocReport().execute();
          }else {
            String message = data.optString("message");
            if(message != null)
            AppUtils.showCommonAlert(getBaseActivity(), message);
          }
          String response = data.toString();

        } catch (JSONException e) {
          e.printStackTrace();
        }

      } else if (result == null) {
        return;
      } else if (result.getErrorCode() != 0 && ( result.getErrorCode() == 1000 ) || result.getErrorCode() == 1002) {
        getBaseActivity().navigateToLoginScreen();
      } else if (result.getErrorCode() != 0 && result.getErrorCode() == 1007) {
        AppUtils.showCommonAlert(getBaseActivity(), "An error occurred while creation EV Reports");
      }
    }
  }

  /**
   * Returns base activity
   *
   * @return BaseActivity
   */
  private BaseActivity getBaseActivity() {
    return mBaseActivity;
  }

  /**
   * Returns VehicleControlManager instance
   */
  private VehicleControlManager getVehicleControlManager() {
    return mVehicleControlManager;
  }
}
