/*
 * Builds an achartengine view that plots one month of daily accumulated values over light-gray
 * full-height bars, with one line per country in thousands or one line per region in millions. The
 * data objects come in through the constructor. The type string comes through
 * getEcoForestLineChartView or showEcoForestgraphcountry, which store it in graphType for the
 * helper methods. showEcoForestgraphcountry reads the month from the chosen data and sizes every
 * series to its day count. It then derives a rounded top value and a label step, and fills a
 * dataset whose series 0 is the back bars. getRenderer then pairs each series with a renderer and
 * calls setMyChartSettings, which reads the yLabels field, so the labels must be computed before
 * the renderer is built.
 */
package com.ralrovex.android.nissan.Objects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CustomLineChart {
    private static final String TAG = "CustomLineChart";
    /**
     * Country-level response; supplies the display month and the per-country daily lists when
     * graphType matches the country string.
     */
    WorldEcoForestGraphInfoResponseCountryData mWorldecoGraphdata;
    /**
     * Region-level response; used on every path where graphType does not match the country string.
     */
    private WorldEcoForestGraphInfoResponseRegionData  mWorldecoGraphRegiondata;
    private Context mContext;
    private XYSeries backChartSeries;
    private LineChart lineChart;
    private BarChart barChart;
    private GraphicalView combinedXYChart;
    /**
     * Step between y-axis labels, set in showEcoForestgraphcountry to one fifth of the final top
     * value, e.g. 10 for a top of 50.
     */
    private int yAxisLabelsDiff = 0;
    /**
     * Y positions that receive text labels; filled in showEcoForestgraphcountry and read by
     * setMyChartSettings, so it must be set before getRenderer runs.
     */
    int[] yLabels;
    /**
     * Reset to 0 at the start of each chart build, then raised to the largest plotted value and
     * rounded up to a multiple of 25.
     */
    private int yRangeTopValue = 0;
    /**
     * Incremented once per data line in getRenderer and never reset, so a second chart built by
     * the same instance continues through the palette from where the first stopped.
     */
    private int colorCounter = 0;
    /**
     * Compared case-insensitively with the country resource string; any other value takes the
     * region path in every branch.
     */
    private String graphType = "";

    /**
     * Only the first entry, "1", is read, as the label for day index 0.
     */
    private String[] mMonth = new String[] {
            "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "10", "11", "12" };


    private List<AccumulationDateEcoMeterCountryInfo> mAccumulationDateEcoMeterGraphValueList;
    private View mView;
    /**
     * Day count of the displayed month; it bounds every per-day loop, including those in
     * prepareCountryData.
     */
    private int monthMaxDays;


    public CustomLineChart(Context context) {
        this.mContext = context;
    }

    public CustomLineChart(Context mContext, WorldEcoForestGraphInfoResponseCountryData mWorldecoGraphdata, WorldEcoForestGraphInfoResponseRegionData mWorldecoGraphRegiondata) {
        this.mContext = mContext;
        this.mWorldecoGraphdata = mWorldecoGraphdata;
        this.mWorldecoGraphRegiondata = mWorldecoGraphRegiondata;
    }

    /**
     * Maps a 1-based counter to a fixed palette: 1 and 6 give the same red, and 0 or anything
     * above 6 gives the light-blue default. The result depends only on the argument.
     */
    private int generateRandomColor(final int mColorCounter) {
        int color = 0;
        switch (mColorCounter) {
            case 1:
                color = Color.rgb(255,0,0);
                break;
            case 2:
                color = Color.rgb(0, 118, 168);
                break;
            case 3:
                color = Color.rgb(0,102,0);
                break;
            case 4:
                color = Color.rgb(0,0,0);
                break;
            case 5:
                color = Color.rgb(255,128,0);
                break;
            case 6:
                color = Color.rgb(255,0,0);
                break;
            default:
                color = Color.rgb(51,153,255);
                break;
        }
        return color;
    }

    /**
     * Parses a "yyyyMM" month and returns its day count from the calendar's actual maximum day,
     * e.g. 30 for a 30-day month. On a parse failure it prints the stack trace and returns 0,
     * which leaves every day-based loop empty.
     */
    private int getMonthMaxDate(String input_date){
        int numDays = 0;
        new StringBuilder().append("recDate = ").append(input_date);

        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        Date date = null;
        try {
            date = format.parse(input_date);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return numDays;
    }

    /**
     * Builds one renderer per dataset series, in series order, as the combined chart needs. Index
     * 0 is the light-gray back bars; every later index is a 10-wide line titled after its series
     * and coloured from the next palette slot. Both graph types build the same list.
     */
    private XYMultipleSeriesRenderer getRenderer(XYMultipleSeriesDataset dataset) {
        XYMultipleSeriesRenderer renderer = null;

        if(graphType.equalsIgnoreCase("country")){
            renderer = new XYMultipleSeriesRenderer (dataset.getSeriesCount());

            for (int i = 0; i < dataset.getSeriesCount(); i++) {
                if(i == 0){
                    XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
                    seriesRenderer.setColor(Color.LTGRAY);
                    seriesRenderer.setFillPoints(true);
                    seriesRenderer.setDisplayChartValues (false);
                    renderer.addSeriesRenderer(seriesRenderer);
                }else {
                    CountryAndRegionXYSeriesRenderer seriesRenderer = new CountryAndRegionXYSeriesRenderer(dataset.getSeriesAt(i).getTitle());
                    seriesRenderer.setFillPoints(true);
                    seriesRenderer.setDisplayChartValues(false);

                    seriesRenderer.setLineWidth(10);
                    seriesRenderer.setColor(CustomLineChart.this.generateRandomColor(++colorCounter));
                    renderer.addSeriesRenderer(seriesRenderer);
                }
            }

        } else {
            renderer = new XYMultipleSeriesRenderer(dataset.getSeriesCount());

            for (int i = 0; i < dataset.getSeriesCount(); i++) {
                if (i == 0) {
                    XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
                    seriesRenderer.setColor(Color.LTGRAY);
                    seriesRenderer.setFillPoints(true);
                    seriesRenderer.setDisplayChartValues(false);
                    renderer.addSeriesRenderer(seriesRenderer);

                } else {
                    CountryAndRegionXYSeriesRenderer seriesRenderer = new CountryAndRegionXYSeriesRenderer(dataset.getSeriesAt(i).getTitle());
                    seriesRenderer.setFillPoints(true);
                    seriesRenderer.setDisplayChartValues(false);
                    seriesRenderer.setLineWidth(10);
                    seriesRenderer.setColor(CustomLineChart.this.generateRandomColor(++colorCounter));
                    renderer.addSeriesRenderer(seriesRenderer);
                }
            }
        }
        setMyChartSettings(renderer);
        return renderer;
    }

    /**
     * Titles the given series with the code and adds one point per day index from 0 to
     * monthMaxDays-1. Days past the end of the list get 0, and list entries beyond the month are
     * ignored. The series passed in is filled and returned itself.
     */
    private XYSeries prepareCountryData(XYSeries countrySeries, AccumulationDateEcoMeterList accumulationDateEcoMeterList, String countryCode) {
        XYSeries dummyCountrySeries = countrySeries;

        List<AccumulationDateEcoMeter> accumulationDateEcoMeterList1 = accumulationDateEcoMeterList.getAccumulationDateEcoMeter();

        if(graphType.equalsIgnoreCase(mContext.getString(R.string.country))){
            dummyCountrySeries.setTitle(countryCode);

            int size = accumulationDateEcoMeterList1.size();
            for (int i = 0; i < monthMaxDays; i++) {

                if (i < size){
                    // Integer division, so 12345 plots as 12, matching the whole-thousand K
                    // labels.
                    dummyCountrySeries.add(i, accumulationDateEcoMeterList1.get(i).getAccumulationDataEcoMeter() / 1000);
                } else {
                    dummyCountrySeries.add(i, 0);
                }
            }
        } else {
            dummyCountrySeries.setTitle(countryCode);

            int size = accumulationDateEcoMeterList1.size();
            for (int i = 0; i < monthMaxDays; i++) {

                if (i < size){
                    // Region values go through the millions conversion and two-decimal rounding,
                    // then are parsed back to a double, matching the M labels.
                    dummyCountrySeries.add(i, Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertToMillion(String.valueOf(accumulationDateEcoMeterList1.get(i).getAccumulationDataEcoMeter())))));
                } else {
                    dummyCountrySeries.add(i, 0);
                }
            }
        }
        return dummyCountrySeries;
    }

    private void setMyChartSettings(XYMultipleSeriesRenderer mRenderer) {

        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        //setting the text size of the axis titles.
        mRenderer.setAxisTitleTextSize(35);
        // setting the text size of the graph lable.
        mRenderer.setLabelsTextSize (35);
        // setting the text size of the legend.
        mRenderer.setLegendTextSize (25);

        // Zero automatic X labels, so only the day labels added with addXTextLabel appear;
        // setYLabels(0) below does the same for the Y axis.
        mRenderer.setXLabels(0);
        mRenderer.setXTitle("MONTH");

        //Zoom and Pan function disable
        mRenderer.setZoomButtonsVisible (false);
        mRenderer.setPanEnabled (false, false);
        mRenderer.setClickEnabled (false);
        mRenderer.setZoomEnabled (false, false);
        mRenderer.setShowGridY (false);
        mRenderer.setShowGridX (false);
        mRenderer.setZoomEnabled (false);
        mRenderer.setExternalZoomEnabled (false);
        mRenderer.setAntialiasing (true);
        mRenderer.setInScroll (false);

        mRenderer.setLegendHeight (100);

        //set true to set the legend fit to draw area.
        mRenderer.setFitLegend (true);
        mRenderer.setShowLegend (true);

        mRenderer.setXLabelsAlign (Paint.Align.CENTER);
        mRenderer.setYLabelsAlign (Paint.Align.RIGHT);
        mRenderer.setTextTypeface ("Arial", Typeface.BOLD);
        mRenderer.setChartTitleTextSize (40);
        mRenderer.setYLabelsPadding (15);
        //fixed X axis scale wide enough for the longest month.
        mRenderer.setXAxisMin(-0.5);
        mRenderer.setXAxisMax (31);
        mRenderer.setBarSpacing (0.1f);
        mRenderer.setBarWidth(0f);
        mRenderer.setApplyBackgroundColor (true);
        mRenderer.setBackgroundColor (Color.WHITE);
        mRenderer.setMarginsColor (Color.WHITE);
        mRenderer.setLabelsColor(Color.LTGRAY);
        // Scale 0 is the only Y scale used; the text labels below are attached to it as well.
        mRenderer.setYLabelsColor(0, Color.rgb(0, 118, 168));
        mRenderer.setYLabels(0);


        // The first label is a bare 0; the others get K for country values in thousands or M for
        // region values in millions, e.g. 0, 10K, 20K, 30K, 40K.
        if(graphType.equalsIgnoreCase(mContext.getString(R.string.country))){
            for (int i = 0; i < yLabels.length; i++){
                if(i == 0){
                    mRenderer.addYTextLabel(yLabels[i], String.valueOf(yLabels[i]),0);
                } else {
                    mRenderer.addYTextLabel(yLabels[i], String.valueOf(yLabels[i])+"K",0);
                }
            }
        } else {
            for (int i = 0; i < yLabels.length; i++){
                if(i == 0){
                    mRenderer.addYTextLabel(yLabels[i], String.valueOf(yLabels[i]),0);
                } else {
                    mRenderer.addYTextLabel(yLabels[i], String.valueOf(yLabels[i])+"M",0);
                }
            }
        }

        mRenderer.setMargins(new int[]{2, 150, 50, 60});
    }

    /**
     * Uppercases the title before matching, so the match ignores case. Both known titles build the
     * same chart for the given type, and any other title returns null.
     */
    public View getEcoForestLineChartView(String string, String view) {
        View mView = null;
        this.graphType = view;

        switch (string.toUpperCase()){
            case "ECO FOREST MONTHLY FOR COUNTRY":
                mView = showEcoForestgraphcountry (view);
                break;
            case "ECO FOREST MONTHLY FOR WORLD":
                mView = showEcoForestgraphcountry (view);
                break;
        }
        return mView;
    }

    /**
     * Precondition: the data object for the chosen type must be non-null, because its display
     * month is read before any null check.
     */
    public View showEcoForestgraphcountry(String mCountryRegion) {

        this.graphType = mCountryRegion;
        yRangeTopValue = 0;

        String mRecDate="";

        if(mCountryRegion.equalsIgnoreCase(mContext.getString(R.string.country))){
            mRecDate = mWorldecoGraphdata.getCalendarDisplayMonth();
        } else {
            mRecDate = mWorldecoGraphRegiondata.getCalendarDisplayMonth();
        }

        // Every per-day array, series and loop below is sized by this count.
        monthMaxDays = getMonthMaxDate(mRecDate);
        int[] a = new int[monthMaxDays];
        double[] b = new double[monthMaxDays];

        if(this.graphType.equalsIgnoreCase(mContext.getString(R.string.country))){
            if(this.mWorldecoGraphdata!=null){
                List<AccumulationDateEcoMeterCountryInfo> accumulationDateEcoMeterCountryInfoList = this.mWorldecoGraphdata.getAccumulationDateEcoMeterCountryInfoList().getAccumulationDateEcoMeterCountryInfo();

                if(accumulationDateEcoMeterCountryInfoList != null && accumulationDateEcoMeterCountryInfoList.size() > 0){

                    for (AccumulationDateEcoMeterCountryInfo ecoMeterCountryInfo : accumulationDateEcoMeterCountryInfoList) {
                        AccumulationDateEcoMeterList list = ecoMeterCountryInfo.getAccumulationDateEcoMeterList();
                        List<AccumulationDateEcoMeter> accumulationDateEcoMeterList = list.getAccumulationDateEcoMeter();
                        for(AccumulationDateEcoMeter accumulationDateEcoMeter : accumulationDateEcoMeterList){
                            // Tracks the largest daily value in whole thousands across all
                            // countries. An empty country list sets 10 so the axis still has a
                            // range, and null data leaves the value at 0.
                            if(accumulationDateEcoMeter.getAccumulationDataEcoMeter()/1000 > yRangeTopValue){
                                yRangeTopValue = accumulationDateEcoMeter.getAccumulationDataEcoMeter()/1000;
                            }
                        }
                    }
                }else{
                    yRangeTopValue = 10;
                }
            }
        }else{
            if(this.mWorldecoGraphRegiondata!=null){
                List<AccumulationDateEcoMeterRegionInfo> accumulationDateEcoMeterCountryInfoList = this.mWorldecoGraphRegiondata.getAccumulationDateEcoMeterRegionInfoList().getAccumulationDateEcoMeterRegionInfo();

                if(accumulationDateEcoMeterCountryInfoList != null && accumulationDateEcoMeterCountryInfoList.size() > 0){

                    for (AccumulationDateEcoMeterRegionInfo ecoMeterRegionInfo : accumulationDateEcoMeterCountryInfoList) {
                        AccumulationDateEcoMeterList list = ecoMeterRegionInfo.getAccumulationDateEcoMeterList();
                        List<AccumulationDateEcoMeter> accumulationDateEcoMeterList = list.getAccumulationDateEcoMeter();
                        for(AccumulationDateEcoMeter accumulationDateEcoMeter : accumulationDateEcoMeterList){
                            // Same maximum for regions in millions; the converted value is
                            // compared as a double but stored truncated, so 12.7 becomes 12.
                            if(Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertToMillion(String.valueOf(accumulationDateEcoMeter.getAccumulationDataEcoMeter()))))  > yRangeTopValue){
                                yRangeTopValue = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertToMillion(String.valueOf(accumulationDateEcoMeter.getAccumulationDataEcoMeter()))));
                            }
                        }
                    }
                }else{
                    yRangeTopValue = 10;
                }
            }
        }

        // round the top value up so that the label step is a multiple of 5
        yRangeTopValue = (yRangeTopValue + 10)/10*10;

        // The line above lifts the top to the next multiple of 10 above it, e.g. 23 to 30 and 20
        // to 30. This loop then steps by 5 until top/5 is a multiple of 5, that is, until the top
        // is a multiple of 25, and it overshoots by one step. Starting from 30 it tries 30, 35,
        // 40, 45 and 50, stopping with a step of 10 and a top of 55.
        do {
            this.yAxisLabelsDiff = yRangeTopValue/5;
            yRangeTopValue = yRangeTopValue + 5;
        } while (!(this.yAxisLabelsDiff % 5 == 0));


        // Undoes the loop's last +5, leaving the top at the value that produced the step, 50 in
        // the example.
        yRangeTopValue = (yRangeTopValue - 5);


        // a holds 1-based day numbers for the X labels; b holds the top value for every day, the
        // height of the back bars.
        for(int i = 0; i < monthMaxDays; i++){
            a[i] = i+1;
            b[i] = yRangeTopValue;
        }

        //Step 1 : Preparing Backchart Temporary data ([Hack])
        XYSeries backChartSeries = new XYSeries("");

        // One point per zero-based day at full top height; as series 0 it is drawn as light-gray
        // bars behind the data lines.
        for (int i = 0; i < monthMaxDays; i++) {
            backChartSeries.add(i, b[i]);
        }

        //Step 3 : Adding data series to Graph
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // The back series must be added first, because the renderer loop and the chart-type loop
        // both treat index 0 as the bar series.
        dataset.addSeries(backChartSeries);

        if(this.graphType.equalsIgnoreCase(mContext.getString(R.string.country))){

            List<AccumulationDateEcoMeterCountryInfo> accumulationDateEcoMeterCountryInfoList = this.mWorldecoGraphdata.getAccumulationDateEcoMeterCountryInfoList().getAccumulationDateEcoMeterCountryInfo();

            if(accumulationDateEcoMeterCountryInfoList != null && accumulationDateEcoMeterCountryInfoList.size() > 0){
                for (AccumulationDateEcoMeterCountryInfo ecoMeterCountryInfo : accumulationDateEcoMeterCountryInfoList) {
                    String countryCode = ecoMeterCountryInfo.getCountryCode();
                    XYSeries countrySeries = new  XYSeries("");
                    AccumulationDateEcoMeterList list = ecoMeterCountryInfo.getAccumulationDateEcoMeterList();

                    // Adds one line series per country, titled with its country code, in list
                    // order.
                    countrySeries = prepareCountryData(countrySeries, list, countryCode);
                    dataset.addSeries(countrySeries);
                }
            }
        }else{

            List<AccumulationDateEcoMeterRegionInfo> accumulationDateEcoMeterCountryInfoList = this.mWorldecoGraphRegiondata.getAccumulationDateEcoMeterRegionInfoList().getAccumulationDateEcoMeterRegionInfo();

            if(accumulationDateEcoMeterCountryInfoList != null && accumulationDateEcoMeterCountryInfoList.size() > 0){
                for (AccumulationDateEcoMeterRegionInfo accumulationDateEcoMeterRegionInfo : accumulationDateEcoMeterCountryInfoList) {
                    String countryCode = accumulationDateEcoMeterRegionInfo.getRegionCode();
                    XYSeries countrySeries = new  XYSeries("");
                    AccumulationDateEcoMeterList list = accumulationDateEcoMeterRegionInfo.getAccumulationDateEcoMeterList();

                    // Region series are built by the same helper; the region code becomes the
                    // series title.
                    countrySeries = prepareCountryData(countrySeries, list, countryCode);
                    dataset.addSeries(countrySeries);
                }
            }
        }


        //Step 4 : Configuring graph and Graph Views

        yLabels = new int[yRangeTopValue/yAxisLabelsDiff];

        // top/step is always 5 here, so the labels are 0 and four steps up, e.g. 0, 10, 20, 30,
        // 40; the top itself gets no label.
        int tmpYAxisLabels = 0;
        for(int i = 0; i < yRangeTopValue/yAxisLabelsDiff; i++){
            yLabels[i] = tmpYAxisLabels;
            tmpYAxisLabels = tmpYAxisLabels + yAxisLabelsDiff;
        }

        // Called only after yLabels is filled, because setMyChartSettings reads it.
        XYMultipleSeriesRenderer renderer = getRenderer(dataset);

        // Day index 0 is labelled "1", then every fifth index from 4 gets its 1-based day number,
        // giving 1, 5, 10, 15, 20, 25, 30 for a 30-day month.
        renderer.addXTextLabel(0, mMonth[0]);
        for(int i = 4; i < monthMaxDays; i = i+5){
            renderer.addXTextLabel(i, String.valueOf(a[i]));
        }

        View mView;
        if(graphType.equalsIgnoreCase(mContext.getString(R.string.country))){


            // One chart definition per series, matched by index: bars for the back series and
            // lines for every country or region. The region branch builds the same list.
            CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[dataset.getSeriesCount()];

            for(int i = 0; i < dataset.getSeriesCount(); i++){
                if(i == 0){
                    types[i] = new CombinedXYChart.XYCombinedChartDef("Bar", i);
                }else{
                    types[i] = new CombinedXYChart.XYCombinedChartDef("Line", i);
                }
            }

            CombinedXYChart combinedXYChart = new CombinedXYChart(dataset, renderer, types);
            mView = new GraphicalView(mContext, combinedXYChart);
        }
        else {
            CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[dataset.getSeriesCount()];

            for(int i = 0; i < dataset.getSeriesCount(); i++){
                if(i == 0){
                    types[i] = new CombinedXYChart.XYCombinedChartDef("Bar", i);
                }else{
                    types[i] = new CombinedXYChart.XYCombinedChartDef("Line", i);
                }
            }

            CombinedXYChart combinedXYChart = new CombinedXYChart(dataset, renderer, types);
            mView = new GraphicalView(mContext, combinedXYChart);
        }


        return mView;
    }

}
