/*
 * Builds AChartEngine chart views for driving records: trip counts, distance against travel time,
 * distance against energy economy and electricity consumption, per day or per month, plus a
 * fixed-value chart and a monthly grade, rank or energy-economy chart.
 * getDrivingRecordsBarChartView picks a builder from the chart title; monthly builders take the
 * list passed to it, while daily builders read the list given to the two-argument constructor.
 * Each builder fills XYSeries, puts a light-gray background series under the data, configures an
 * XYMultipleSeriesRenderer and wraps a CombinedXYChart in a GraphicalView. The unit read from
 * SecurePreferences at construction picks miles or kilometres for the distance series.
 */
package com.ralrovex.android.nissan.Objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.view.View;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.CombinedXYChart.XYCombinedChartDef;
import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * The AbstractChart drawing overrides at the bottom are empty; every view handed out is drawn by a
 * CombinedXYChart built inside the method that returns it. An instance carries the daily record
 * list and the distance unit read at construction, and the trip and consumption builders also
 * store the view they build in mView and mChartView.
 */
public class CustomBarChart extends AbstractChart {
	private Context mContext;
	/**
	 * X-axis text for the twelve months, indexed 0 to 11, read only by getBarChartWithBackground
	 * to label positions 0 to 11.
	 */
	private String[] mMonth = new String[]{"1","2", "3", "4","5", "6", "7", "8", "9","10", "11", "12"};
	/**
	 * List given to the two-argument constructor; the daily builders index it by position and take
	 * the target month from element 0, so every daily chart needs it non-null and non-empty, and
	 * it is null after the one-argument constructor.
	 */
	private List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphValueList;
	/**
	 * Holds the view most recently built by one of the trip-count or electricity builders, each of
	 * which stores its GraphicalView here and returns it.
	 */
	private View mView;
	private GraphicalView combinedXYChart;
	private static final String TAG="CustomBarChart";
	private BarChart barChart;
	private LineChart lineChart;
	private View mChartView;
	/**
	 * Read in both constructors for the distance unit, and read again by getBarChartWithBackground
	 * to choose its energy-economy title.
	 */
	SecurePreferences preferences;
	/**
	 * Unit string cached at construction and compared case-insensitively with Utils.MILES_UNIT;
	 * any other value selects kilometres, and a null value makes the equalsIgnoreCase calls in the
	 * distance builders throw NullPointerException.
	 */
	String distanceUnit;

	/**
	 * Leaves the record list null, so with this instance only the monthly builders, which take
	 * their list as an argument, getBarChartView and getBarChartWithBackground can run without the
	 * daily list.
	 */
	public CustomBarChart(Context context) {
		preferences = SecurePreferences.getInstance(context);
		distanceUnit = preferences.getString(Utils.DISTANCE_UNIT);	
		this.mContext=context;
	}

	/**
	 * Keeps a reference to the caller's list, not a copy; the daily builders read it directly,
	 * while the monthly builders and the daily energy chart work on copies from
	 * createTemporaryList.
	 */
	public CustomBarChart(Context context, List<CarKarteMonthYearGraphValue> graphValueList) {
		preferences = SecurePreferences.getInstance(context);
		distanceUnit = preferences.getString(Utils.DISTANCE_UNIT);
		mContext = context;
		mCarKarteMonthYearGraphValueList = graphValueList;
	}

	// Converts meters to kilometers rounded to two decimals.
	private double calculateRoundOff(String getValue) {
		// Example: "12345" gives 12.345, times 100 is 1234.5, Math.round gives 1235, and dividing
		// by 100.0 yields 12.35; a non-numeric string throws NumberFormatException.
		double unitValue = Double.parseDouble(getValue) / 1000;//in Km
		return (double) (Math.round(unitValue * 100.0))/100.0;
	}

	/**
	 * Builds a new list of new CarKarteMonthYearGraphValue holders carrying only the fields the
	 * charts read: year, target month, calendar month and date, travel distance and time, total
	 * power consumption, distance and electric mileage, and trip count. The matching loops remove
	 * records as they consume them, and doing that on this separate list keeps the caller's list
	 * at full length. A null nested info object in a source record makes its getter chain throw
	 * NullPointerException.
	 */
	private List<CarKarteMonthYearGraphValue> createTemporaryList(List<CarKarteMonthYearGraphValue> graphValues){

		List<CarKarteMonthYearGraphValue> mCarKarteGraphValueList = new ArrayList<CarKarteMonthYearGraphValue>();

		for (CarKarteMonthYearGraphValue graphData : graphValues){

			CarKarteGraphInfoTravelDistanceAndTime carKarteGraphInfoTravelDistanceAndTime = new CarKarteGraphInfoTravelDistanceAndTime();
			carKarteGraphInfoTravelDistanceAndTime.setTravelDistance(graphData.getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance());
			carKarteGraphInfoTravelDistanceAndTime.setTravelTime(graphData.getCarKarteGraphInfoTravelDistanceAndTime().getTravelTime());

			CarKarteGraphInfoPowerConsumption carKarteGraphInfoPowerConsumption = new CarKarteGraphInfoPowerConsumption();
			carKarteGraphInfoPowerConsumption.setPowerConsumptTotal(graphData.getCarKarteGraphInfoPowerConsumption().getPowerConsumptTotal());

			CarKarteGraphInfoTravelDistanceAndElectricMileage carKarteGraphInfoTravelDistanceAndElectricMileage = new CarKarteGraphInfoTravelDistanceAndElectricMileage();
			carKarteGraphInfoTravelDistanceAndElectricMileage.setTravelDistance(graphData.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance());
			carKarteGraphInfoTravelDistanceAndElectricMileage.setElectricMileage(graphData.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage());

			CarKarteGraphInfoTheNumberOfTrips carKarteGraphInfoTheNumberOfTrips = new CarKarteGraphInfoTheNumberOfTrips();
			carKarteGraphInfoTheNumberOfTrips.setNumberOfTrips(graphData.getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips());

			CarKarteMonthYearGraphValue carKarteGraphValue = new CarKarteMonthYearGraphValue();
			carKarteGraphValue.setTargetYear(graphData.getTargetYear());
			carKarteGraphValue.setTargetMonth(graphData.getTargetMonth());
			carKarteGraphValue.setCalendarMonth(graphData.getCalendarMonth());
			carKarteGraphValue.setCalendarDate(graphData.getCalendarDate());

			carKarteGraphValue.setCarKarteGraphInfoTravelDistanceAndTime(carKarteGraphInfoTravelDistanceAndTime);
			carKarteGraphValue.setCarKarteGraphInfoPowerConsumption(carKarteGraphInfoPowerConsumption);
			carKarteGraphValue.setCarKarteGraphInfoTravelDistanceAndElectricMileage(carKarteGraphInfoTravelDistanceAndElectricMileage);
			carKarteGraphValue.setCarKarteGraphInfoTheNumberOfTrips(carKarteGraphInfoTheNumberOfTrips);

			// Source order is kept, so when two records share a month or date the matching loops
			// still find the earlier one first.
			mCarKarteGraphValueList.add(carKarteGraphValue);
		}
		return mCarKarteGraphValueList;
	}

	/**
	 * Replaces automatic Y labels with hand-placed ones: scale 0 (blue, left) up to
	 * TopYValueOfLeft and scale 2 (black, right) up to YTopValueOfRight, each top split into four
	 * equal steps. Callers pass whole-number tops and call setYLabels(0) beforehand, so the chart
	 * draws no automatic labels beside these. The returned renderer is the same object that was
	 * passed in.
	 */
	private XYMultipleSeriesRenderer customizeYLabels(XYMultipleSeriesRenderer multipleRenderer,  double TopYValueOfLeft,  double YTopValueOfRight) {

		double[] arr = new double[5];
		double[] arrR = new double[5];
		String[] labels = new String[5];
		String[] labelsR = new String[5];

		// Example: a top of 25 gives a step of 6.25; the integer branch truncates after each
		// addition, so the steps come out as 6, 12, 18 and 24 rather than exact quarters.
		double value = TopYValueOfLeft / 4;
		double rValue = YTopValueOfRight / 4;
		arr[0] = 0;
		labels[0] = AppUtils.formatString("0", mContext).toString();
		// Zero is registered on scale 0 here; in each loop iteration below the next step is
		// computed from the current one and the current step is registered with its label.
		multipleRenderer.addYTextLabel(arr[0], labels[0], 0);

		// Every top reaches one branch: 20 and other multiples of four take this one, anything
		// above 20 takes it too, and anything below 20 that does not divide by four takes the
		// one-decimal branch.
		if(TopYValueOfLeft%4==0 || TopYValueOfLeft>20){
			for (int i=0;i<4;i++) {
				arr[i+1] = (int)(arr[i]+value);
				labels[i + 1] = String.valueOf((int) (arr[i] + value));
				multipleRenderer.addYTextLabel(arr[i], labels[i], 0);
			}
		}
		else if(TopYValueOfLeft<20){
			// Example: a top of 7 gives a step of 1.75, so the steps are 1.75, 3.5, 5.25 and 7,
			// each label rounded to one decimal by AppUtils.
			for (int i=0;i<4;i++) {
				arr[i+1] = arr[i]+value;
				labels[i + 1] = AppUtils.mathRoundToOnedigitAfterPoint(String.valueOf(arr[i] + value));
				multipleRenderer.addYTextLabel(arr[i], labels[i], 0);
			}
		}

		labelsR[0] = AppUtils.formatString("0", mContext).toString();
		// Zero is registered straight onto scale 2; labelsR[0] is also filled so the loop can
		// register it again from the array at step 0.
		multipleRenderer.addYTextLabel(0,AppUtils.formatString("0", mContext).toString(), 2);

		// Same branching as the left axis, applied to the scale-2 top: a time top of 4 divides by
		// four and yields whole steps 1, 2, 3 and 4.
		if(YTopValueOfRight%4==0 || YTopValueOfRight>20){
			for (int i = 0; i < 4; i++) {
				arrR[i + 1] = (int) (arrR[i] + rValue);
				labelsR[i + 1] = String.valueOf((int) (arrR[i] + rValue));
				multipleRenderer.addYTextLabel(arrR[i], labelsR[i], 2);
			}
		}
		else if(YTopValueOfRight<20){
			for (int i = 0; i < 4; i++) {
				arrR[i+1] = arrR[i]+rValue;
				labelsR[i + 1] = AppUtils.mathRoundToOnedigitAfterPoint(String.valueOf(arrR[i] + rValue));
				multipleRenderer.addYTextLabel(arrR[i], labelsR[i], 2);
			}
		}

		// Colours follow the series: black for the scale-2 line and the same blue as the data bars
		// for scale 0.
		multipleRenderer.setYLabelsColor(2, Color.rgb(0, 0, 0));
		multipleRenderer.setYLabelsColor(0, Color.rgb(0, 118, 168));

		return multipleRenderer;
	}


	/*----------------------------------------------------------------------------------------
	 * (1) Calculate the data values for Distance Travelled vs. Time for the 12 months
	 * ---------------------------------------------------------------------------------------- */

	private View distanceVSTimePerMonth(List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphValueList) {

		//Storing Monthly values
		double[] mValueXLabels = new double[12];
		// Builds the monthly distance-against-time chart from the list passed in: a gray
		// background bar per month on scale 0, blue distance bars on scale 1 and a black time line
		// on scale 2. Months are matched by getCalendarMonth parsed as 1 to 12, and months with no
		// record plot zero.
		double[] mValueYAxis = new double[12];
		double distance[] = new double[12];
		double time[] = new double[12];

		
		
		//To find the top range of the both Y-axis 		
		YLabelsTop yLabelsTopRange = new YLabelsTop();
		 // Both tops are running maxima truncated to whole units: records converting to 12.7 and
		 // 8.2 distance units with 1.5 and 3.9 hours give 12 and 3, which the +1 below raises to
		 // 13 and 4.
		 yLabelsTopRange = getYRangeTopValue(mCarKarteMonthYearGraphValueList);		
		 int topYMaxValue = yLabelsTopRange.getDistance();
		 int maxTime = yLabelsTopRange.getTime();

		//Extending the Graph for Y Axis a bit
		int topYMaxDistance = topYMaxValue + 1;
		int topYMaxTime = maxTime + 1;

		//Create a temporary list for to generate the value of the month
		List<CarKarteMonthYearGraphValue> mCarKarteMonthGraphValue = createTemporaryList(mCarKarteMonthYearGraphValueList);
		
		//Populating the value Y axis value 0 and X-axis with 1 extra to draw the axis line
		boolean remove = false;
		// For each month the inner loop takes the first copy record whose calendar month equals
		// the month number, removes it and breaks, so remove is true only when a match was taken;
		// otherwise both values are zeroed. A later record for an already-passed month is never
		// plotted because the month index has moved on. A calendar month that is not an integer
		// string throws NumberFormatException.
		for(int i = 0; i<12; i++){

			mValueXLabels[i] = (i+1);
			// Every background bar has the same height, the distance top, so the gray columns fill
			// the full scale-0 range behind each month.
			mValueYAxis[i] = topYMaxDistance;

			if (mCarKarteMonthGraphValue.size()!=0){

				for (int j = 0; j<mCarKarteMonthGraphValue.size(); j++ ){

					if( ((i+1))==(Integer.parseInt(mCarKarteMonthGraphValue.get(j).getCalendarMonth()))){
						
						if(distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
							// Distance is converted by AppUtils into miles or kilometres according
							// to distanceUnit and rounded to two decimals before being parsed back
							// into a double.
							distance[i] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToMile(mCarKarteMonthGraphValue.get(j).getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance())));
						}  else {
							distance[i] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToKilometer(mCarKarteMonthGraphValue.get(j).getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance())));
						}

						// Travel time goes through AppUtils' second-to-hour conversion and the
						// same two-decimal rounding, so it matches the scale-2 labels built from
						// getYRangeTopValue.
						time[i] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertSecondToHour(mCarKarteMonthGraphValue.get(j).getCarKarteGraphInfoTravelDistanceAndTime().getTravelTime())));
						// The removal at index j is followed at once by break, so the inner loop
						// never steps over an element after the list shifts.
						mCarKarteMonthGraphValue.remove(j);
						remove = true;
						break;
					}
					else{
						remove = false;
					}
				} // this loop is for remove the temporary list values
			}
			else{
				remove = false;
			}

			if (!remove) {
				distance[i] = 0;
				time[i] = 0;
			}
		}//If the month is not in the mCarKarte list then assign zeros to it


		/*-------------------------------------------------------------------
		 * setting Distance Data
		 * ------------------------------------------------------------------*/

		XYSeries y1 = new XYSeries("y1", 0);
		// The number passed to each XYSeries is its scale, tying the background to scale 0,
		// distance to scale 1 and time to scale 2 and to the Y ranges and labels set for those
		// scales below.
		XYSeries distanceData;
		if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
			distanceData= new XYSeries(AppUtils.formatString("DISTANCE TRAVELLED (MILES)", mContext).toString(), 1);
		} else {
			distanceData = new XYSeries(AppUtils.formatString("DISTANCE TRAVELLED (KM)", mContext).toString(), 1);
		}

		XYSeries timeData = new XYSeries("TIME (HOURS)", 2);

		//setting Distance Data
		for (int i = 0; i < 12; i++) {
			// X positions run 0 to 11, one per month; the text labels added later show position i
			// as month i+1.
			y1.add(i, mValueYAxis[i]);
			distanceData.add(i, distance[i]);
			timeData.add(i, time[i]);
		}

		//Adding the datasets
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Dataset order must line up with the series renderers from getRenderer and with the chart
		// types array: background bar, distance bar, then time line.
		dataset.addSeries(0, y1);
		dataset.addSeries(1, distanceData);
		dataset.addSeries(2, timeData);

		//Setting Renderer
		XYMultipleSeriesRenderer multipleRenderer = getRenderer();

		// The range starts at -0.5 so the bar at position 0 has half a slot of room, and ends at
		// 12 to leave space after the bar at position 11.
		multipleRenderer.setXAxisMin(-0.5);
		multipleRenderer.setXAxisMax(12);

		// With automatic X labels turned off, only the month numbers added as text labels appear.
		multipleRenderer.setXLabels(0);
		for (int i=0;i<12;i++) {
			multipleRenderer.addXTextLabel(i, String.valueOf((int) mValueXLabels[i]));
		}

		// The shared settings run before the margin, legend and Y-range calls that follow, so
		// those calls replace the helper's margins and legend height.
		setMyChartSettingsForMonth(multipleRenderer);
		multipleRenderer.setYLabels(0);
		double maxY = topYMaxDistance;
		double maxYTime = topYMaxTime;
		multipleRenderer = customizeYLabels(multipleRenderer, maxY, maxYTime);
		multipleRenderer.setShowLegend(true);
		multipleRenderer.setLegendTextSize(25);
		multipleRenderer.setMargins(new int[]{0, 80, 80, 50});

		multipleRenderer.setLegendHeight(20);

		multipleRenderer.setYAxisMin(0);
		// Scales 0 and 2 get tops equal to the tops used for their labels; setYAxisMin without a
		// scale number applies to scale 0.
		multipleRenderer.setYAxisMax(maxY,0);
		multipleRenderer.setYAxisMax(maxYTime, 2);

		//Setting two type of Graphs
		XYCombinedChartDef[] types = new XYCombinedChartDef[]{new XYCombinedChartDef("Bar", 0), new XYCombinedChartDef("Bar", 1), new XYCombinedChartDef("Line", 2)};

		//Combined Chart
		CombinedXYChart combinedChart = new CombinedXYChart(dataset, multipleRenderer, types);

		//Setting Graph Chart View
		return new GraphicalView(mContext, combinedChart);
	}

	/**
	 * Creates a three-scale renderer with the series renderers used by all four distance charts,
	 * added at indexes 0, 1 and 2 to pair with the dataset series of the same index: a light-gray
	 * background bar hidden from the legend, a blue data bar and a black line of width 3. Label
	 * and legend text sizes set here are replaced later by the settings helper and the caller.
	 */
	private XYMultipleSeriesRenderer getRenderer() {
		XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer(3);

		multipleRenderer.setAxisTitleTextSize(35);
		multipleRenderer.setLabelsTextSize(35);
		multipleRenderer.setLegendTextSize(15);
		//Y-axis Bar Graph
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.LTGRAY);
		renderer.setShowLegendItem(false);
		renderer.setFillPoints(true);
		multipleRenderer.addSeriesRenderer(0, renderer);

		//First Bar Graph
		XYSeriesRenderer render = new XYSeriesRenderer();
		render.setColor(Color.rgb(0, 118, 168));
		render.setFillPoints(true);
		render.setLineWidth(10);
		multipleRenderer.addSeriesRenderer(1, render);

		//Line graph
		XYSeriesRenderer renderer2 = new XYSeriesRenderer();
		renderer2.setColor(Color.BLACK);
		renderer2.setLineWidth(3);
		multipleRenderer.addSeriesRenderer(2, renderer2);

		return multipleRenderer;
	}

	/**
	 * Turns a yyyyMM target month into the slot count used by the daily charts: the first four
	 * characters are the year and the rest the month, which is re-padded to two digits and parsed
	 * back with the same pattern. A string shorter than four characters or with non-digit parts
	 * throws before parsing, and a ParseException is printed and leaves the result at 0.
	 */
	private int getMonthMaxDate(String calendarMonth)
	{

		String recDate;
		Date date;
		String tempYear, tempMonth;
		int monthdays = 0;
		String pattern = "yyyyMM";
		int iYear, iMonth, daysInMonth;
		String strDate;
		DateFormat format = new SimpleDateFormat(pattern);
		tempYear = calendarMonth.substring(0, 4);
		tempMonth = calendarMonth.substring(4, calendarMonth.length());
		iYear = Integer.parseInt(tempYear);
		iMonth = Integer.parseInt(tempMonth);
		GregorianCalendar cal = new GregorianCalendar(iYear, iMonth, 1);
		daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Padding means a single-digit month such as "20243" is parsed as "202403".
		strDate = tempYear;
		if (String.valueOf(iMonth).length() <= 1) {
			strDate += "0" + String.valueOf(iMonth);
		} else {
			strDate += String.valueOf(iMonth);
		}
		recDate = strDate;

		try {
			date = format.parse(recDate);
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(date);
			// Calendar.getMaximum reports the largest DAY_OF_MONTH the calendar allows over all
			// months and ignores the date just set, so any parsable input returns 31.
			monthdays = cal1.getMaximum(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return monthdays;
	}


	/*----------------------------------------------------------------------------------------
	 * (1) Calculate the data values for Distance Travelled vs. Time
	 * ---------------------------------------------------------------------------------------- */

	public View distanceDataOfDisVSTime() {

		// Builds the daily distance-against-time chart from the constructor's list, whose element
		// 0 supplies the target month. Records are matched by position: element i is plotted only
		// when its calendar date equals i+1, and its distance and time are truncated to whole
		// numbers, so 12.8 plots as 12. Slots with no record or past the list's end keep Java's
		// default 0.
		String calendarMonth = mCarKarteMonthYearGraphValueList.get(0).getTargetMonth();

		int numberOfDays = getMonthMaxDate(calendarMonth);

		//Storing daily values
		double[] mValueXLabels = new double[numberOfDays];
		double[] mValueYAxis = new double[numberOfDays];
		double distance[] = new double[numberOfDays];
		double time[] = new double[numberOfDays];
		
		
		//To find the top range of the both Y-axis 
		YLabelsTop yLabelsTopRange = new YLabelsTop();
		// The axis tops come from every record in the list, including records whose date did not
		// match their position and so are not plotted.
		yLabelsTopRange = getYRangeTopValue(mCarKarteMonthYearGraphValueList);

		int topYMaxValue = yLabelsTopRange.getDistance();
		int maxTime = yLabelsTopRange.getTime();

		//Extending the Graph for Y Axis a bit
		int topYMaxDistance = topYMaxValue + 1;
		int topYMaxTime = maxTime + 1;

		for(int i = 0; i<numberOfDays; i++){

			mValueXLabels[i] = (i+1);//<-- storing the day in double format
			mValueYAxis[i] = topYMaxDistance;

			// The size test keeps the lookup inside the list; a calendar date that is not an
			// integer string throws NumberFormatException.
			if (mCarKarteMonthYearGraphValueList.size()>i) {
				if ((i+1)==(Integer.parseInt(mCarKarteMonthYearGraphValueList.get(i).getCalendarDate()))){  // This is Days
					String distanceData, timeData;
					
					if(distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
						distanceData = AppUtils.convertMeterToMile(mCarKarteMonthYearGraphValueList.get(i).getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance());
					} else {
						distanceData = AppUtils.convertMeterToKilometer(mCarKarteMonthYearGraphValueList.get(i).getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance());
					}

					 timeData = AppUtils.convertSecondToHour(mCarKarteMonthYearGraphValueList.get(i).getCarKarteGraphInfoTravelDistanceAndTime().getTravelTime());
					
					distance[i] = (int)Double.parseDouble(distanceData);
					time[i] = (int)Double.parseDouble(timeData);
				}
				else{
					distance[i] = 0;
					time[i] = 0;
				}
			}
		}

		
		/*-------------------------------------------------------------------
		 * setting Distance Data
		 * ------------------------------------------------------------------*/
		XYSeries y1 = new XYSeries(" ", 0);
		XYSeries distanceData;
		if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
			distanceData= new XYSeries(AppUtils.formatString("DISTANCE TRAVELLED (MILES)", mContext).toString(), 1);
		} else {
			distanceData = new XYSeries(AppUtils.formatString("DISTANCE TRAVELLED (KM)", mContext).toString(), 1);
		}
		XYSeries timeData = new XYSeries(AppUtils.formatString("TIME (HOURS)", mContext).toString(), 2);

		//setting Distance Data
		for (int i = 0; i < numberOfDays; i++) {

			y1.add(i, mValueYAxis[i]);
			distanceData.add(i, distance[i]);
			timeData.add(i, time[i]);
		}

		//Adding the datasets
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(0, y1);
		dataset.addSeries(1, distanceData);
		dataset.addSeries(2, timeData);
		
		//Setting Renderer
		XYMultipleSeriesRenderer multipleRenderer = getRenderer();

		//Setting X-label
		multipleRenderer.setXLabels(0);
		// Day 1 is labelled at position 0, then every fifth day from position 4, giving labels 1,
		// 5, 10, 15, 20, 25 and 30 when there are 31 slots.
		multipleRenderer.addXTextLabel(0, String.valueOf((int)mValueXLabels[0]));
		for (int i=4; i<numberOfDays; i=i+5) {
			multipleRenderer.addXTextLabel(i, String.valueOf((int) mValueXLabels[i]));
		}

		// setMyChartSettings supplies the day-word X title and shared styling; the margins call
		// right after replaces the margins it set.
		setMyChartSettings(multipleRenderer);
		multipleRenderer.setMargins(new int[]{0, 80, 80, 50});
		multipleRenderer.setYLabels(0);

		double maxY = topYMaxDistance;
		// Calculating the minor portions of the right and the left Y-axis
		double maxYTime = topYMaxTime;
		multipleRenderer = customizeYLabels(multipleRenderer, maxY, maxYTime);

		multipleRenderer.setYLabelsVerticalPadding(-10);
		multipleRenderer.setShowLegend(true);
		multipleRenderer.setLegendHeight(1700);
		multipleRenderer.setFitLegend(true);
		multipleRenderer.setLegendTextSize(25);
		multipleRenderer.setXAxisMin(-0.5);
		// The X range ends at 31.5 whatever numberOfDays is, leaving half a slot after position
		// 31.
		multipleRenderer.setXAxisMax(31.5);
		multipleRenderer.setYAxisMin(0);
		multipleRenderer.setYAxisMax(maxY,0);
		multipleRenderer.setYAxisMax(maxYTime,2);

		//Setting two type of Graphs
		XYCombinedChartDef[] types = new XYCombinedChartDef[]{new XYCombinedChartDef("Bar", 0), new XYCombinedChartDef("Bar", 1), new XYCombinedChartDef("Line", 2)};

		//Combined Chart
		CombinedXYChart combinedChart = new CombinedXYChart(dataset, multipleRenderer, types);

		//Setting Graph Chart View
		return new GraphicalView(mContext, combinedChart);
	}


	//1)Method to Calculate the top Y-range values
	private YLabelsTop getYRangeTopValue(List<CarKarteMonthYearGraphValue> carKarteMonthYearGraphValue){

		// Returns the largest distance in the chosen unit and the largest travel time in hours
		// over the list, each truncated to an int. The three-way comparison works as two
		// independent running maxima: both move when a record reaches both tops, only time moves
		// when distance stays at or below its top, only distance moves when time stays at or below
		// its top, and a record below both changes nothing. An empty list returns 0 and 0, which
		// callers raise to 1.
		YLabelsTop yLabelsTops = new YLabelsTop();
		int topYDistance = 0;
		int topYTime = 0;

		for (CarKarteMonthYearGraphValue carKarteMonthGraphValue : carKarteMonthYearGraphValue ){
			// Converting the data to the selected distance unit
			String distance = distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)
					? AppUtils.convertMeterToMile(carKarteMonthGraphValue.getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance())
					: AppUtils.convertMeterToKilometer(carKarteMonthGraphValue.getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance());
			//Time Conversion
			String time = AppUtils.convertSecondToHour(carKarteMonthGraphValue.getCarKarteGraphInfoTravelDistanceAndTime().getTravelTime());

			// Comparisons use the unrounded converted values against the truncated tops, so 12.3
			// against a top of 12 passes and simply writes 12 again.
			if(Double.parseDouble(distance)>=topYDistance && Double.parseDouble(time)>=topYTime){
				topYDistance = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distance));
				topYTime = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(time));
			}
			else{
				if (Double.parseDouble(distance)<=topYDistance && Double.parseDouble(time)>=topYTime)
					topYTime = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(time));
				else if (Double.parseDouble(distance)>=topYDistance && Double.parseDouble(time)<=topYTime)
					topYDistance = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distance));
			}
		}

		yLabelsTops.setDistance(topYDistance);
		yLabelsTops.setTime(topYTime);

		return yLabelsTops;
	}

	//3) Rounds the Y-range max value up for the top of the axis
	private int getRoundOffYMax(int maxvalue)
	{
		// Rounds a maximum up to an axis top: up to 10 adds 1 (7 becomes 8); 11 to 100 goes to the
		// next multiple of 10 above it (37 becomes 40, 50 becomes 60); 101 to 1000 to the next
		// multiple of 100 (345 becomes 400); 1001 to 10000 to the next multiple of 1000; 10001 to
		// 100000 to the next multiple of 10000 (45000 becomes 50000). Values above 100000 come
		// back unchanged, and zero or negative input takes the +1 branch.
		if (maxvalue <= 10) {
			maxvalue = maxvalue + 1;
		} else if (maxvalue > 100) {
			if (maxvalue <= 1000) {
				maxvalue = (maxvalue + 100) / 100 * 100;
			} else if (maxvalue > 10000) {
				if (maxvalue > 100000) {
					maxvalue = maxvalue;
				}
				else {
					maxvalue = (maxvalue + 10000) / 10000 * 10000;
				}
			} else {
				maxvalue = (maxvalue + 1000) / 1000 * 1000;
			}
		} else {
			maxvalue = (maxvalue + 10) / 10 * 10;
		}
		return maxvalue;
	}

	// 3) Customisation of Graph

	private void setGraphSettingsFor3Graph(XYMultipleSeriesRenderer renderer){


		// Applies a horizontal layout with the month-word X title, zoom, pan and clicks off, white
		// background, bold Arial, scale 2's axis and labels on the right and scales 0 and 1 on the
		// left, blue scale-0 and black scale-2 labels. Unlike setMyChartSettingsForMonth it also
		// turns off the legend and the automatic Y labels.
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		renderer.setXTitle(mContext.getString(R.string.month_word));
		renderer.setChartTitle("");
		renderer.setShowLegend(false);
		renderer.setYAxisAlign(Paint.Align.RIGHT, 2);
		renderer.setYLabelsAlign(Paint.Align.LEFT, 2);
		renderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
		renderer.setYAxisAlign(Paint.Align.LEFT, 0);
		renderer.setYAxisAlign(Paint.Align.LEFT, 1);
		renderer.setYLabelsAlign(Paint.Align.RIGHT, 1);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setYLabelsPadding(20);
		renderer.setShowGrid(false);
		renderer.setLabelsTextSize(30);


		renderer.setBarWidth(10);
		renderer.setBarSpacing(0.1f);
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false);

		renderer.setFitLegend(true);
		renderer.setLegendHeight(30);
		renderer.setPanEnabled(false,false);
		renderer.setClickEnabled(false);
		renderer.setInScroll(false);
		renderer.setMargins(new int[] { 40, 80, 50, 70 });
		renderer.setLabelsColor(Color.LTGRAY);
		renderer.setXLabelsColor(Color.LTGRAY);

		renderer.setYLabels(0);

		renderer.setYLabelsColor(0, Color.rgb(0, 118, 168));
		renderer.setYLabelsColor(2, Color.BLACK);

		renderer.setTextTypeface("Arial", Typeface.BOLD);


	}

	/**
	 * Shared layout for the two monthly three-scale charts: X title of the month word after five
	 * spaces, scale 2 aligned right with left-aligned labels, scales 0 and 1 on the left, axes and
	 * grid hidden, zoom, pan and clicks off, white background, bold Arial and blue scale-0 and
	 * black scale-2 labels. Callers run it after getRenderer and before their own margin, legend
	 * and Y-range calls, which take precedence over what it sets here.
	 */
	private void setMyChartSettingsForMonth(XYMultipleSeriesRenderer renderer){
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		renderer.setXTitle("     "+ mContext.getString(R.string.month_word));
		renderer.setAxisTitleTextSize(35);
		renderer.setChartTitle("");
		renderer.setYAxisAlign(Paint.Align.RIGHT, 2);
		renderer.setYLabelsAlign(Paint.Align.LEFT, 2);
		renderer.setYAxisAlign(Paint.Align.LEFT, 0);
		renderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
		renderer.setYAxisAlign(Paint.Align.LEFT, 1);
		renderer.setYLabelsAlign(Paint.Align.RIGHT, 1);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setYLabelsPadding(20);
		renderer.setShowAxes(false);
		renderer.setShowGrid(false);

		// / for text in the x-axis size
		renderer.setLabelsTextSize(30);

		renderer.setBarWidth(10);
		renderer.setBarSpacing(0.1f);
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false,false);
		renderer.setZoomEnabled(false);

		renderer.setFitLegend(true);
		renderer.setLegendHeight(30);
		renderer.setClickEnabled(false);
		renderer.setInScroll(false);
		renderer.setMargins(new int[] { 0, 80, 50, 50 });
		renderer.setLabelsColor(Color.LTGRAY);
		renderer.setXLabelsColor(Color.LTGRAY);
		renderer.setYLabelsColor(0, Color.rgb(0, 118, 168));
		renderer.setYLabelsColor(2, Color.BLACK);
		renderer.setTextTypeface(AppUtils.formatString("Arial", mContext).toString(), Typeface.BOLD);

	}

	/**
	 * Daily counterpart of setMyChartSettingsForMonth with the day word as X title; it leaves the
	 * scale-0 label colour alone, and the daily charts get that blue from customizeYLabels, which
	 * they call afterwards.
	 */
	private void setMyChartSettings(XYMultipleSeriesRenderer renderer) {

		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		renderer.setXTitle("     "+ mContext.getString(R.string.day_word));
		renderer.setAxisTitleTextSize(35);
		renderer.setChartTitle("");
		renderer.setYAxisAlign(Paint.Align.RIGHT, 2);
		renderer.setYLabelsAlign(Paint.Align.LEFT, 2);
		renderer.setYAxisAlign(Paint.Align.LEFT, 0);
		renderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
		renderer.setYAxisAlign(Paint.Align.LEFT, 1);
		renderer.setYLabelsAlign(Paint.Align.RIGHT, 1);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setYLabelsPadding(20);
		renderer.setShowAxes(false);
		renderer.setShowGrid(false);

		// / for text in the x-axis size
		renderer.setLabelsTextSize(30);

		renderer.setBarWidth(10);
		renderer.setBarSpacing(0.1f);
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false,false);
		renderer.setZoomEnabled(false);

		renderer.setFitLegend(true);
		renderer.setLegendHeight(30);
		renderer.setClickEnabled(false);
		renderer.setInScroll(false);
		renderer.setMargins(new int[] { 0, 80, 50, 50 });

		renderer.setLabelsColor(Color.LTGRAY);
		renderer.setXLabelsColor(Color.LTGRAY);

		renderer.setYLabelsColor(2, Color.BLACK);

		renderer.setTextTypeface(
				AppUtils.formatString("Arial", mContext).toString(),
				Typeface.BOLD);

	}

	/*---------------------------------------------------------------------------------------------------
	 * (10). View for Number of Trips Monthly Graph
	 * ---------------------------------------------------------------------------------------------------*/
	@SuppressWarnings("deprecation")
	private View showNumOfTripsPerMonth(List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphValueList) {
		// Builds the monthly trip-count chart from the list passed in: a gray background bar at
		// the rounded-up maximum for every month and a blue bar per month with its trip count.
		// Counts are read with Integer.parseInt, so a count that is not an integer string throws
		// NumberFormatException.
		int month = 0;
		int[] allMonths = new int[12];
		int[] yLabels = new int[12];

		int minValue = 0;

		// Getting the max number of trips
		for (CarKarteMonthYearGraphValue values1 : mCarKarteMonthYearGraphValueList) {
			if ((Integer.parseInt(values1
					.getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips()) >= minValue)) {
				minValue = Integer.parseInt(values1
						.getCarKarteGraphInfoTheNumberOfTrips()
						.getNumberOfTrips());
			}

		}

		
		// Y-label top value
		minValue = minValue + 10;
		// Adding 10 then dropping the remainder gives the next multiple of ten above the maximum:
		// 23 and 27 both become 30, 30 becomes 40, and an empty list gives 10.
		int finalYValue = minValue / 10 * 10;

		// Y-axis label
		final ArrayList<String> yList = new ArrayList<String>();
		yList.add(0, "0");

		// Total elements in the YList
		month = 0;
		int valueNeeded = 5;
		for (int i = 0; i <= finalYValue; i = i + valueNeeded) {

			if (Integer.parseInt(yList.get(month)) + valueNeeded <= finalYValue) {
				yList.add(String.valueOf((Integer.parseInt(yList.get(month)) + valueNeeded)));
				month += 1;
			}

			else
				break;
		}

		for (int i = 0; i < 12; i++) {
			// month
			yLabels[i] = i + 1;
			allMonths[i] = finalYValue;

		}

		/* Setting the data on the bar chart */
		XYSeries y1 = new XYSeries("");
		XYSeries valueData = new XYSeries("");

		// adding zero to all the records of month
		List<CarKarteMonthYearGraphValue> mCarKarteGraphValueList = new ArrayList<CarKarteMonthYearGraphValue>();
		mCarKarteGraphValueList = createTemporaryList(mCarKarteMonthYearGraphValueList);


		// For each month 1 to 12 the first copy record whose calendar month matches is plotted and
		// removed, and b records whether a match was taken; a month with no record gets a
		// zero-valued point instead. A later record for the same month is never plotted.
		boolean b = false;
		for(int i=1;i<=12;i++) {

		 	if(mCarKarteGraphValueList.size()!=0){
				for (int j = 0; j< mCarKarteGraphValueList.size(); j++) {

					if ((i) == Integer.parseInt(mCarKarteGraphValueList.get(j).getCalendarMonth())) {

						double numberOfTrips = Double.parseDouble(mCarKarteGraphValueList.get(j).getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips());
						valueData.add(i-1, numberOfTrips);
						// To remove the list item after assigning it to y-axis
						mCarKarteGraphValueList.remove(j);
						b = true;
						break;
					}
					else {b=false;}
				}
			}
		 	else b = false;

			if (!b) valueData.add(i, 0.0);

		}


		// Background bars sit at finalYValue on positions 0 to 11, one per month.
		for (int i = 0; i < 12; i++) {
			y1.add(i, allMonths[i]);
		}

		final XYMultipleSeriesDataset multipleSeriesDataset = new XYMultipleSeriesDataset();
		// Series are added without indexes, so their order pairs them with plot1Renderer and
		// plot2Renderer and with chart definitions 0 and 1.
		multipleSeriesDataset.addSeries(y1);
		multipleSeriesDataset.addSeries(valueData);

		final XYSeriesRenderer plot1Renderer = new XYSeriesRenderer();
		plot1Renderer.setColor(Color.LTGRAY);
		plot1Renderer.setFillPoints(true);
		plot1Renderer.setLineWidth(10);
		// Only the background series shows its value on the bars; the trip bars hide theirs.
		plot1Renderer.setDisplayChartValues(true);

		final XYSeriesRenderer plot2Renderer = new XYSeriesRenderer();
		plot2Renderer.setColor(Color.rgb(0, 118, 168));
		plot2Renderer.setFillPoints(true);
		plot2Renderer.setLineWidth(10);
		plot2Renderer.setDisplayChartValues(false);

		final XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		multipleRenderer
				.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		multipleRenderer.setXLabels(0);
		multipleRenderer
				.setXTitle(mContext.getString(R.string.month_word));

		multipleRenderer.setAxisTitleTextSize(35);
		// for text in the x-axis size
		multipleRenderer.setLabelsTextSize(23);
		multipleRenderer.setZoomButtonsVisible(false);

		multipleRenderer.setPanEnabled(false,false);
		multipleRenderer.setClickEnabled(false);
		multipleRenderer.setZoomEnabled(false, false);
		multipleRenderer.setShowGridY(false);
		multipleRenderer.setShowGridX(false);
		multipleRenderer.setShowGrid(false);
		multipleRenderer.setZoomEnabled(false);
		multipleRenderer.setExternalZoomEnabled(false);
		multipleRenderer.setAntialiasing(true);
		multipleRenderer.setInScroll(false);
		multipleRenderer.setShowLegend(false);

		multipleRenderer.setXLabelsAlign(Align.CENTER);
		multipleRenderer.setYLabelsAlign(Align.RIGHT);
		multipleRenderer.setTextTypeface(
				AppUtils.formatString("Arial", mContext).toString(),
				Typeface.BOLD);
		multipleRenderer.setChartTitleTextSize(40);

		multipleRenderer.setMargins(new int[] { 0, 80, 80, 50 });
		// Unlike the distance charts, Y labels here are left to the library: about five across 0
		// to finalYValue.
		multipleRenderer.setYLabels(5);
		multipleRenderer.setYLabelsColor(0, Color.rgb(0, 118, 168));
		multipleRenderer.setYAxisMax(finalYValue);
		multipleRenderer.setYAxisMin(0);
		multipleRenderer.setYLabelsPadding(15);
		multipleRenderer.setXAxisMin(-0.5);
		// The range -0.5 to 11.5 leaves half a slot on each side of the twelve month positions.
		multipleRenderer.setXAxisMax(11.5);
		multipleRenderer.setBarSpacing(0.1f);
		multipleRenderer.setBarWidth(0);

		multipleRenderer.setApplyBackgroundColor(true);
		multipleRenderer.setBackgroundColor(Color.WHITE);
		multipleRenderer.setMarginsColor(Color.WHITE);
		multipleRenderer.setLabelsColor(Color.LTGRAY);

		// Month values
		for (int i = 0; i < 12; i++) {
			// Position i is labelled with month i+1 from yLabels.
			multipleRenderer.addXTextLabel(i, String.valueOf(yLabels[i]));
		}

		// Setting the multirenderer series
		multipleRenderer.addSeriesRenderer(plot1Renderer);
		multipleRenderer.addSeriesRenderer(plot2Renderer);

		XYCombinedChartDef[] chartDef = {
				new XYCombinedChartDef("Bar", 0),
				new XYCombinedChartDef("Bar", 1) };

		CombinedXYChart cXYChart = new CombinedXYChart(multipleSeriesDataset,
				multipleRenderer, chartDef);
		mChartView = new GraphicalView(mContext, cXYChart);
		mView = mChartView;
		return mView;
	}


	/*--------------------------------------------------------------------------------------------------------------------------
	 * (11). Show distance travelled vs. Energy Economy for Daily Graph
	 * -------------------------------------------------------------------------------------------------------------------------*/
	private View showDistanceTravelledVsEnergyPerDay() {

		// Builds the daily distance-against-energy-economy chart from the constructor's list,
		// taking the target month from element 0. Unlike distanceDataOfDisVSTime it matches
		// records by calendar date through a removable copy, so the list may be in any order and
		// may skip days; distances keep two decimals.
		String calendarMonth = mCarKarteMonthYearGraphValueList.get(0).getTargetMonth();

		//Get the total days in a month
		int numberOfDays = getMonthMaxDate(calendarMonth);

		//Storing daily values
		double[] mValueXLabels = new double[numberOfDays];
		double[] mValueYAxis = new double[numberOfDays];
		double[] mDistance = new double[numberOfDays];
		double[] mEnergyEconomyData = new double[numberOfDays];

		// To find the top range of the both Y-axis
		String distancevalue, energyEconomy;
		int  topYEnergyEconomyRange = 0;
		int  topYAxisDistanceRange = 0;

		// Runs the same two-maxima search as getYRangeTopValue, with energy economy used as given.
		// Both tops are truncated to whole numbers before the +1 below.
		for (CarKarteMonthYearGraphValue mCarKarte: mCarKarteMonthYearGraphValueList){
			
			//The data in meters is first converted into the selected distance unit
			distancevalue = mCarKarte.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance();
			if(distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
				distancevalue = AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToMile(distancevalue));
			} else {
				distancevalue = AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToKilometer(distancevalue));
			}

			//Getting the Electric Mileage Value
			energyEconomy  = mCarKarte.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage();

			if(Double.parseDouble(distancevalue)>=topYAxisDistanceRange && Double.parseDouble(energyEconomy)>=topYEnergyEconomyRange){

				topYAxisDistanceRange = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distancevalue));
				topYEnergyEconomyRange = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(energyEconomy));
			}
	    	else{
				if (Double.parseDouble(distancevalue)<=topYAxisDistanceRange && Double.parseDouble(energyEconomy)>=topYEnergyEconomyRange)
					topYEnergyEconomyRange = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(energyEconomy));
				else if (Double.parseDouble(distancevalue)>=topYAxisDistanceRange && Double.parseDouble(energyEconomy)<=topYEnergyEconomyRange)
					topYAxisDistanceRange = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distancevalue));
			}
		}

		//Extending the Graph for Y Axis a bit
		int topYRangeEnergyEconomy = topYEnergyEconomyRange + 1;
		// Distance drives both the background height and scale 0, and energy economy drives scale
		// 2.
		int topYRangeAxisDistance = topYAxisDistanceRange + 1;

		//Create a temporary list for to generate the value of the day
		List<CarKarteMonthYearGraphValue> mCarKarteMonthGraphValue = createTemporaryList(mCarKarteMonthYearGraphValueList);

		//Populating the value Y axis value 0 and X-axis with 1 extra to draw the axis line
		boolean remove = false;

		// For each day slot the inner loop takes the first copy record whose calendar date equals
		// the day number, removes it and breaks; slots with no match are zeroed. A calendar date
		// that is not an integer string throws NumberFormatException.
		for(int i = 0; i<numberOfDays; i++){

			mValueXLabels[i] = (i+1);//<-- storing the day in double format

			mValueYAxis[i] = topYRangeAxisDistance;

			if (mCarKarteMonthGraphValue.size()!=0){

				for (int j = 0; j<mCarKarteMonthGraphValue.size(); j++ ){

					if( (i+1)==(Integer.parseInt(mCarKarteMonthGraphValue.get(j).getCalendarDate()))){

						if(distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
							mDistance[i] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToMile(mCarKarteMonthGraphValue.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance())));
						} else {
							mDistance[i] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToKilometer(mCarKarteMonthGraphValue.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance())));
						}

						// Energy economy is parsed as stored, with no conversion; only the series
						// title changes with distanceUnit.
						mEnergyEconomyData[i] = Double.parseDouble(mCarKarteMonthGraphValue.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage());
						mCarKarteMonthGraphValue.remove(j);
						remove = true;
						break;
					}
					else{
						remove = false;
					}
				} // this loop is for remove the temporary list values
			}
			else{
				remove = false;
			}

			if (!remove) {
				mDistance[i] = 0;
				mEnergyEconomyData[i] = 0;
			}
		}//If the day is not in the mCarKarte list then assign zeros to it


		// The background series shares scale 0 with the distance axis, and the energy series uses
		// scale 2 so it reads against the right-hand labels.
		XYSeries line1 = new XYSeries("y1", 0);
		XYSeries mileDataSeries;
		XYSeries energyData;

		if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
			mileDataSeries = new XYSeries(AppUtils.formatString("DISTANCE TRAVELLED (MILES)", mContext).toString(), 1);
			energyData = new XYSeries(AppUtils.formatString("ENERGY ECONOMY(MILES/kWh)", mContext).toString(), 2);

		} else {
			mileDataSeries = new XYSeries(AppUtils.formatString("DISTANCE TRAVELLED (KM)", mContext).toString(), 1);
			energyData = new XYSeries(AppUtils.formatString("ENERGY ECONOMY(KM/kWh)", mContext).toString(), 2);
		}

		for (int i = 0; i < numberOfDays; i++) {

			line1.add(i,mValueYAxis[i]);
			mileDataSeries.add(i,mDistance[i]);
			energyData.add(i, mEnergyEconomyData[i]);
		}

		//Adding the series to the dataset
		final XYMultipleSeriesDataset multipleSeriesDataset = new XYMultipleSeriesDataset();

		multipleSeriesDataset.addSeries(0,line1);
		multipleSeriesDataset.addSeries(1,mileDataSeries);
		multipleSeriesDataset.addSeries(2,energyData);

		//Setting the multiRenderer
		XYMultipleSeriesRenderer multipleRenderer = getRenderer();

		//Storing the days in X-loop
		multipleRenderer.setXLabels(0);
		// Same X labelling as distanceDataOfDisVSTime: day 1 at position 0, then every fifth day.
		multipleRenderer.addXTextLabel(0, String.valueOf((int)mValueXLabels[0]));
		for (int i=4; i<numberOfDays; i=i+5) {
			multipleRenderer.addXTextLabel(i, String.valueOf((int) mValueXLabels[i]));
		}

		setMyChartSettings(multipleRenderer);
		multipleRenderer.setMargins(new int[]{0, 80, 80, 50});

		multipleRenderer.setYLabels(0);
		//Setting the left and right secondary and primary Y-value axis
		double maxYRightAxisRange =  topYRangeAxisDistance;
		double maxYLeftAxisRange =  topYRangeEnergyEconomy;

		// Distance is the first top, so it sets scale 0 on the left axis; energy economy is the
		// second and sets scale 2 on the right.
		multipleRenderer = customizeYLabels(multipleRenderer, maxYRightAxisRange, maxYLeftAxisRange);
		multipleRenderer.setShowLegend(true);
		multipleRenderer.setLegendTextSize(25);
		multipleRenderer.setYAxisMin(0);
		multipleRenderer.setYAxisMax(maxYRightAxisRange,0);
		multipleRenderer.setYAxisMax(maxYLeftAxisRange,2);
		multipleRenderer.setYLabelsColor(0, Color.rgb(0, 118, 168));
		multipleRenderer.setXAxisMin(-0.5);
		multipleRenderer.setXAxisMax(31.5);

		//Setting two type of Graphs
		XYCombinedChartDef[] types = new XYCombinedChartDef[]{new XYCombinedChartDef("Bar", 0), new XYCombinedChartDef("Bar", 1), new XYCombinedChartDef("Line", 2)};

		//Combined Chart
		CombinedXYChart combinedChart = new CombinedXYChart(multipleSeriesDataset, multipleRenderer, types);

		//Setting Graph Chart View
		return new GraphicalView(mContext, combinedChart);
	}


	/*--------------------------------------------------------------------------------------------------------------------------
	 * (12). Show distance travelled vs. Energy Economy for monthly Graph
	 * -------------------------------------------------------------------------------------------------------------------------*/
	private View showDistanceTravelledVsEnergyPerMonth(List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphList) {

		//Storing Monthly values
		double[] mValueXLabels = new double[12];
		// Monthly counterpart of the daily energy chart, working on the list passed in and
		// matching records by calendar month 1 to 12. Its top search compares the converted
		// distance without the two-decimal rounding the daily version applies first; both store
		// truncated int tops.
		double[] mValueYAxis = new double[12];
		double[] mDistance = new double[12];
		double[] mEnergyEconomyData = new double[12];

		// To find the top range of the both Y-axis
		String distancevalue, energyEconomy;
		int  topYEnergyEconomyRange = 0;
		int  topYAxisDistanceRange = 0;

		for (CarKarteMonthYearGraphValue mCarKarte: mCarKarteMonthYearGraphList){
			
			//The data in meters is first converted into the selected distance unit
			distancevalue = mCarKarte.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance();
			if(distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
				distancevalue = AppUtils.convertMeterToMile(distancevalue);
			} else {
				distancevalue = AppUtils.convertMeterToKilometer(distancevalue);
			}

			//Getting the Electric Mileage Value
			energyEconomy  = mCarKarte.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage();

			// Same two running maxima as getYRangeTopValue: records of (8.4, 6.2) then (15.9, 5.1)
			// leave the tops at 15 and 6, which become 16 and 7 below.
			if(Double.parseDouble(distancevalue)>=topYAxisDistanceRange && Double.parseDouble(energyEconomy)>=topYEnergyEconomyRange){

				topYAxisDistanceRange = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distancevalue));
				topYEnergyEconomyRange = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(energyEconomy));
			}
			else{
				if (Double.parseDouble(distancevalue)<=topYAxisDistanceRange && Double.parseDouble(energyEconomy)>=topYEnergyEconomyRange)
					topYEnergyEconomyRange = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(energyEconomy));
				else if (Double.parseDouble(distancevalue)>=topYAxisDistanceRange && Double.parseDouble(energyEconomy)<=topYEnergyEconomyRange)
					topYAxisDistanceRange = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distancevalue));
			}
		}

		//Extending the Graph for Y Axis a bit
		int topYRangeEnergyEconomy = topYEnergyEconomyRange + 1;
		int topYRangeAxisDistance = topYAxisDistanceRange + 1;

		//Create a temporary list for to generate the value of the month
		List<CarKarteMonthYearGraphValue> mCarKarteMonthGraphValue = createTemporaryList(mCarKarteMonthYearGraphList);

		//Populating the value Y axis value 0 and X-axis with 1 extra to draw the axis line
		boolean remove = false;
		// Matching and zero-filling work as in distanceVSTimePerMonth, with values taken from the
		// distance-and-electric-mileage record instead.
		for(int i = 0; i<12; i++){

			mValueXLabels[i] = (i+1);
			mValueYAxis[i] = topYRangeAxisDistance;

			if (mCarKarteMonthGraphValue.size()!=0){

				for (int j = 0; j<mCarKarteMonthGraphValue.size(); j++ ){

					if( ((i+1))==(Integer.parseInt(mCarKarteMonthGraphValue.get(j).getCalendarMonth()))){

						if(distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
							mDistance[i] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToMile(mCarKarteMonthGraphValue.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance())));
						} else {
							mDistance[i] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToKilometer(mCarKarteMonthGraphValue.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance())));
						}

						mEnergyEconomyData[i] = Double.parseDouble(mCarKarteMonthGraphValue.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage());
						mCarKarteMonthGraphValue.remove(j);
						remove = true;
						break;
					}
					else{
						remove = false;
					}
				} // this loop is for remove the temporary list values
			}
			else{
				remove = false;
			}

			if (!remove) {
				mDistance[i] = 0;
				mEnergyEconomyData[i] = 0;
			}
		}//If the month is not in the mCarKarte list then assign zeros to it


		XYSeries line1 = new XYSeries("y1", 0);
		XYSeries mileDataSeries;
		XYSeries energyData;

		if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
			mileDataSeries = new XYSeries(AppUtils.formatString("DISTANCE TRAVELLED (MILES)", mContext).toString(), 1);
			energyData = new XYSeries(AppUtils.formatString("ENERGY ECONOMY(MILES/kWh)", mContext).toString(), 2);

		} else {
			mileDataSeries = new XYSeries(AppUtils.formatString("DISTANCE TRAVELLED (KM)", mContext).toString(), 1);
			energyData = new XYSeries(AppUtils.formatString("ENERGY ECONOMY(KM/kWh)", mContext).toString(), 2);
		}


		for (int i = 0; i < 12; i++) {

			line1.add(i,mValueYAxis[i]);
			mileDataSeries.add(i,mDistance[i]);
			energyData.add(i, mEnergyEconomyData[i]);
		}

		//Adding the series to the dataset
		final XYMultipleSeriesDataset multipleSeriesDataset = new XYMultipleSeriesDataset();

		multipleSeriesDataset.addSeries(0,line1);
		multipleSeriesDataset.addSeries(1,mileDataSeries);
		multipleSeriesDataset.addSeries(2,energyData);

		//Setting the multiRenderer
		XYMultipleSeriesRenderer multipleRenderer = getRenderer();

		multipleRenderer.setXAxisMin(-0.5);
		multipleRenderer.setXAxisMax(12);

		multipleRenderer.setXLabels(0);
		for (int i=0;i<12;i++) {
			multipleRenderer.addXTextLabel(i, String.valueOf((int) mValueXLabels[i]));
		}

		setMyChartSettingsForMonth(multipleRenderer);

		multipleRenderer.setYLabels(0);
		//Setting the left and right secondary and primary Y-value axis
		double maxYRightAxisRange =  topYRangeAxisDistance;
		double maxYLeftAxisRange =  topYRangeEnergyEconomy;

		// As in the daily energy chart, distance sets scale 0 on the left and energy economy scale
		// 2 on the right.
		multipleRenderer = customizeYLabels(multipleRenderer, maxYRightAxisRange, maxYLeftAxisRange);
		multipleRenderer.setShowLegend(true);
		multipleRenderer.setLegendTextSize(25);
		multipleRenderer.setMargins(new int[]{0, 80, 80, 50});
		multipleRenderer.setLegendHeight(20);
		multipleRenderer.setYAxisMin(0);
		multipleRenderer.setYAxisMax(maxYRightAxisRange,0);
		multipleRenderer.setYAxisMax(maxYLeftAxisRange,2);
		multipleRenderer.setYLabelsColor(0, Color.rgb(0, 118, 168));

		//Setting two type of Graphs
		XYCombinedChartDef[] types = new XYCombinedChartDef[]{new XYCombinedChartDef("Bar", 0), new XYCombinedChartDef("Bar", 1), new XYCombinedChartDef("Line", 2)};

		//Combined Chart
		CombinedXYChart combinedChart = new CombinedXYChart(multipleSeriesDataset, multipleRenderer, types);

		//Setting Graph Chart View
		return new GraphicalView(mContext, combinedChart);
	}


	/*---------------------------------------------------------------------------------------------------
	 * (13). View for Electric Consumption Monthly Graph
	 * ---------------------------------------------------------------------------------------------------*/
	private View showElectricConsumptionPerMonth(List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphValueList) {
		// Builds the monthly electricity chart from the list passed in, dividing each stored power
		// total by 1000 and truncating it to an int before plotting, so 12345.6 plots as 12.
		// Layout follows showNumOfTripsPerMonth but with about four automatic Y labels, a legend
		// area with both series hidden from it, and different final margins.
		int month = 0;
		int[] allMonths = new int[12];
		int[] yLabels = new int[12];

		// To get the max Y-axis value
		int minValue = 0;
		for (CarKarteMonthYearGraphValue values1 : mCarKarteMonthYearGraphValueList) {

			if (((Double.parseDouble(values1.getCarKarteGraphInfoPowerConsumption().getPowerConsumptTotal()) / 1000) >= minValue)) {

				// The cast applies before the division, so this is integer division: 12345.6
				// becomes 12345 and then 12, while the comparison above uses the exact 12.3456.
				minValue = (int) Double.parseDouble(values1
						.getCarKarteGraphInfoPowerConsumption()
						.getPowerConsumptTotal())/1000 ;

			}
		}

		// Y-label top value  
		minValue = minValue + 10;
		// Next multiple of ten above the largest value: a maximum of 12 gives 20, and an empty
		// list gives 10.
		int finalYValue = minValue / 10 * 10;

		// Y-axis label
		final ArrayList<String> yList = new ArrayList<String>();
		yList.add(0, "0");

		// Total elements in the YList
		month = 0;
		int valueNeeded = 1;

		for (int i = 0; i <= finalYValue; i = i + valueNeeded) {

			if (Integer.parseInt(yList.get(month)) + valueNeeded <= finalYValue) {
				yList.add(String.valueOf((Integer.parseInt(yList.get(month)) + valueNeeded)));
				month += 1;
			}
			else
				break;
		}


		//allMonths = all y-values, yLabels = all X labels

		for (int i = 0; i < 12; i++) {

			yLabels[i] = i + 1;// <-- month
			allMonths[i] = finalYValue;
		}

		/* the data for the bar chart */
		XYSeries y1 = new XYSeries("");
		XYSeries valueData = new XYSeries("");


		// Building a new list so that original list didn't get affected
		List<CarKarteMonthYearGraphValue> mCarKarteGraphValueList = new ArrayList<CarKarteMonthYearGraphValue>();
		mCarKarteGraphValueList = createTemporaryList(mCarKarteMonthYearGraphValueList);

		boolean b=false;
		// Same first-match, remove and zero-fill scheme as the monthly trip chart, keyed on
		// calendar month.
		for (int i=1; i<=12; i++) {

			//On the bases of calendar month fill the list
			if(mCarKarteGraphValueList.size()!=0){

				for (int j = 0; j< mCarKarteGraphValueList.size(); j++) {

					if (i == Integer.parseInt(mCarKarteGraphValueList.get(j).getCalendarMonth())) {

						// Truncation here matches the truncated maximum, so a bar never exceeds
						// the value used for the top.
						int powerConsumption = (int) (Double.parseDouble(mCarKarteGraphValueList.get(j).getCarKarteGraphInfoPowerConsumption().getPowerConsumptTotal()) / 1000);
						valueData.add(i-1, powerConsumption);
						// To remove the list item after assigning it to y-axis
						mCarKarteGraphValueList.remove(j);
						b= true;
						break;
					}
					else {b=false;}
				}
			}
			else b =false;
			if(b==false) valueData.add(i, 0.0);
		}

		for (int i = 0; i < 12; i++) {
			y1.add(i, allMonths[i]);
		}


		final XYMultipleSeriesDataset multipleSeriesDataset = new XYMultipleSeriesDataset();
		multipleSeriesDataset.addSeries(y1);
		multipleSeriesDataset.addSeries(valueData);

		final XYSeriesRenderer plot1Renderer = new XYSeriesRenderer();
		plot1Renderer.setColor(Color.LTGRAY);
		plot1Renderer.setFillPoints(true);
		// Both series are hidden from the legend, so the legend enabled below draws no items.
		plot1Renderer.setShowLegendItem(false);
		plot1Renderer.setLineWidth(10);
		plot1Renderer.setDisplayChartValues(true);

		final XYSeriesRenderer plot2Renderer = new XYSeriesRenderer();
		plot2Renderer.setColor(Color.rgb(0, 118, 168));
		plot2Renderer.setFillPoints(true);
		plot2Renderer.setShowLegendItem(false);
		plot2Renderer.setLineWidth(10);
		plot2Renderer.setDisplayChartValues(false);

		final XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		multipleRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		multipleRenderer.setXLabels(1);

		multipleRenderer.setXTitle("---------------------------- MONTH ----------------------------");
		// This title replaces the one set on the previous line, so the chart shows the localized
		// month word.
		multipleRenderer.setXTitle(mContext.getString(R.string.month_word));
		multipleRenderer.setAxisTitleTextSize(35);
		// for text in the x-axis size
		multipleRenderer.setLabelsTextSize(23);
		multipleRenderer.setZoomButtonsVisible(false);

		multipleRenderer.setPanEnabled(false,false);
		multipleRenderer.setClickEnabled(false);
		multipleRenderer.setZoomEnabled(false, false);
		multipleRenderer.setShowGridY(false);
		multipleRenderer.setShowGridX(false);
		multipleRenderer.setFitLegend(true);
		multipleRenderer.setShowGrid(false);
		multipleRenderer.setZoomEnabled(false);
		multipleRenderer.setExternalZoomEnabled(false);
		multipleRenderer.setAntialiasing(true);
		multipleRenderer.setInScroll(false);
		multipleRenderer.setLegendHeight(100);
		multipleRenderer.setFitLegend(true);
		multipleRenderer.setShowLegend(true);

		multipleRenderer.setXLabelsAlign(Align.CENTER);
		multipleRenderer.setYLabelsAlign(Align.RIGHT);
		multipleRenderer.setTextTypeface(AppUtils.formatString("Arial", mContext).toString(), Typeface.BOLD);
		multipleRenderer.setChartTitleTextSize(40);
		multipleRenderer.setYLabels(4);
		multipleRenderer.setYAxisMax(finalYValue);
		multipleRenderer.setYAxisMin(0);
		multipleRenderer.setYLabelsPadding(15);
		multipleRenderer.setMargins(new int[] { 0, 80, 80, 50 });

		multipleRenderer.setXAxisMin(-0.5);
		multipleRenderer.setXAxisMax(11.5);
		multipleRenderer.setBarSpacing(0.1f);
		multipleRenderer.setBarWidth(0);

		multipleRenderer.setApplyBackgroundColor(true);
		multipleRenderer.setBackgroundColor(Color.WHITE);
		multipleRenderer.setMarginsColor(Color.WHITE);
		multipleRenderer.setLabelsColor(Color.LTGRAY);
		// These margins replace the ones set a few lines above and are the ones the chart uses.
		multipleRenderer.setMargins(new int[] { 40, 80, 50, 70 });

		// Y- labels
		multipleRenderer.setYLabelsColor(0, Color.rgb(0, 118, 168));

		// Turning X labels off here replaces the earlier setXLabels(1), leaving only the text
		// labels below.
		multipleRenderer.setXLabels(0);
		// Month values
		multipleRenderer.addXTextLabel(0, AppUtils.formatString("1", mContext).toString());
		for (int i = 1; i < 12; i++) {
			multipleRenderer.addXTextLabel(i, String.valueOf(yLabels[i]));
		}


		// Setting the multirenderer series
		multipleRenderer.addSeriesRenderer(plot1Renderer);
		multipleRenderer.addSeriesRenderer(plot2Renderer);

		XYCombinedChartDef[] chartDef = {
				new XYCombinedChartDef("Bar", 0),
				new XYCombinedChartDef("Bar", 1) };

		CombinedXYChart cXYChart = new CombinedXYChart(multipleSeriesDataset, multipleRenderer, chartDef);
		mChartView = new GraphicalView(mContext, cXYChart);
		mView = mChartView;

		return mView;
	}



	/*---------------------------------------------------------------------------------------------------
	 * (15). View for Number of Trips Daily Graph
	 * ---------------------------------------------------------------------------------------------------*/
	private View showNumOfTripsPerDay() {

		// Builds the daily trip chart from the constructor's list, with the slot count from
		// getMonthMaxDate of element 0's target month. The running maximum starts at 10, so the Y
		// top is at least 20 even when every count is lower.
		int numberOfDays = getMonthMaxDate(mCarKarteMonthYearGraphValueList.get(0).getTargetMonth()); //<== Get total days in a month

		int month = 0;
		int[] allDays = new int[numberOfDays];
		int[] yLabels = new int[numberOfDays];

		int minValue = 10;

		// Getting the max number of trips
		for (CarKarteMonthYearGraphValue values1 : mCarKarteMonthYearGraphValueList) {

			if ((Integer.parseInt(values1.getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips()) >= minValue)) {
				minValue = Integer.parseInt(values1.getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips());
			}
		}

		// Y-label top value
		minValue = minValue + 10;
		// Example: a largest count of 4 leaves the maximum at 10, giving 20; a largest count of 17
		// gives 27 and then 20.
		int finalYValue = (minValue / 10) * 10;

		// Y-axis label
		final ArrayList<String> yList = new ArrayList<String>();
		yList.add(0, "0");

		// Total elements in the YList
		month = 0;
		int valueNeeded = 5;

		for (int i = 0; i <= finalYValue; i = i + valueNeeded) {

			if (Integer.parseInt(yList.get(month)) + valueNeeded <= finalYValue) {
				yList.add(String.valueOf((Integer.parseInt(yList.get(month)) + valueNeeded)));
				month += 1;
			}
			else
				break;
		}

		for (int i = 0; i < numberOfDays; i++) {
			// day
			yLabels[i] = i + 1;
			allDays[i] = finalYValue;
		}

		/* the data for the bar chart */
		XYSeries y1 = new XYSeries("");
		XYSeries valueData = new XYSeries("");

		// Records are plotted by position: element i goes to slot i whatever its calendar date,
		// and slots past the list's end get no data point at all rather than a zero.
		for (int i = 0; i < numberOfDays; i++) {
			y1.add(i, allDays[i]);

			if ((mCarKarteMonthYearGraphValueList.size() > i) && (mCarKarteMonthYearGraphValueList.get(i) != null) && (mCarKarteMonthYearGraphValueList.get(i).getCalendarDate() != "")) {
				double numberOfTrips = Double.parseDouble(mCarKarteMonthYearGraphValueList.get(i).getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips());
				valueData.add(i, numberOfTrips);
			}
		}

		final XYMultipleSeriesDataset multipleSeriesDataset = new XYMultipleSeriesDataset();
		multipleSeriesDataset.addSeries(y1);
		multipleSeriesDataset.addSeries(valueData);

		final XYSeriesRenderer plot1Renderer = new XYSeriesRenderer();
		plot1Renderer.setColor(Color.LTGRAY);
		plot1Renderer.setFillPoints(true);
		plot1Renderer.setLineWidth(10);
		plot1Renderer.setDisplayChartValues(true);

		final XYSeriesRenderer plot2Renderer = new XYSeriesRenderer();
		plot2Renderer.setColor(Color.rgb(0, 118, 168));
		plot2Renderer.setFillPoints(true);
		plot2Renderer.setLineWidth(10);
		plot2Renderer.setDisplayChartValues(false);

		final XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		multipleRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		multipleRenderer.setXLabels(0);
		multipleRenderer.setXTitle(mContext.getString(R.string.day_word));

		multipleRenderer.setMargins(new int[] { 0, 80, 80, 30 });
		multipleRenderer.setAxisTitleTextSize(35);
		// for text in the x-axis size
		multipleRenderer.setLabelsTextSize(23);
		multipleRenderer.setZoomButtonsVisible(false);

		multipleRenderer.setPanEnabled(false,false);
		multipleRenderer.setClickEnabled(false);
		multipleRenderer.setZoomEnabled(false, false);
		multipleRenderer.setShowGridY(false);
		multipleRenderer.setShowGridX(false);
		multipleRenderer.setShowGrid(false);
		multipleRenderer.setZoomEnabled(false);
		multipleRenderer.setExternalZoomEnabled(false);
		multipleRenderer.setAntialiasing(true);
		multipleRenderer.setInScroll(false);
		multipleRenderer.setShowLegend(false);

		multipleRenderer.setXLabelsAlign(Align.CENTER);
		multipleRenderer.setYLabelsAlign(Align.RIGHT);
		multipleRenderer.setTextTypeface(
				AppUtils.formatString("Arial", mContext).toString(),
				Typeface.BOLD);
		multipleRenderer.setChartTitleTextSize(40);

		multipleRenderer.setYLabels(5);
		multipleRenderer.setYAxisMax(finalYValue);
		multipleRenderer.setYAxisMin(0);
		multipleRenderer.setYLabelsPadding(15);
		multipleRenderer.setXAxisMin(-0.5);
		// The X range ends at numberOfDays, so with 31 slots the last bar at position 30 keeps a
		// slot of space after it.
		multipleRenderer.setXAxisMax(numberOfDays);
		multipleRenderer.setBarSpacing(0.1f);
		multipleRenderer.setBarWidth(0);

		multipleRenderer.setApplyBackgroundColor(true);
		multipleRenderer.setBackgroundColor(Color.WHITE);
		multipleRenderer.setMarginsColor(Color.WHITE);
		multipleRenderer.setLabelsColor(Color.LTGRAY);

	
		multipleRenderer.setYLabelsColor(0, Color.rgb(0, 118, 168));

		// Day values
		multipleRenderer.addXTextLabel(0, "1");
		for (int i=4; i<numberOfDays; i=i+5) {
			multipleRenderer.addXTextLabel(i, String.valueOf(yLabels[i]));
		}

		// Setting the multirenderer series
		multipleRenderer.addSeriesRenderer(plot1Renderer);
		multipleRenderer.addSeriesRenderer(plot2Renderer);

		XYCombinedChartDef[] chartDef = {
				new XYCombinedChartDef("Bar", 0),
				new XYCombinedChartDef("Bar", 1) };

		CombinedXYChart cXYChart = new CombinedXYChart(multipleSeriesDataset,
				multipleRenderer, chartDef);
		mChartView = new GraphicalView(mContext, cXYChart);
		mView = mChartView;
		return mView;
	}



	/*---------------------------------------------------------------------------------------------------
	 * (2) Electric ConsumptionDaily
	 * ---------------------------------------------------------------------------------------------------*/
	private View showElectricConsumptionPerDay() {

		// Builds the daily electricity chart from the constructor's list with a fixed 31 slots,
		// plotting each record's power total divided by 1000 at its list position. The running
		// maximum starts at 3, so the Y top is at least 10.
		int month = 0;
		int[] allDays = new int[31];
		int[] yLabels = new int[31];

		int minValue = 3;
		
		// Getting the max power consumption
		for (CarKarteMonthYearGraphValue values1 : mCarKarteMonthYearGraphValueList) {

			if ((Double.parseDouble(values1.getCarKarteGraphInfoPowerConsumption().getPowerConsumptTotal()) / 1000) >= minValue) {

				minValue = (int) Double.parseDouble(values1
						.getCarKarteGraphInfoPowerConsumption()
						.getPowerConsumptTotal()) / 1000;
			}
		}

		// Y-label top value 
		minValue = minValue + 10;
		// Example: a largest value of 2.5 leaves the maximum at 3, giving 13 and then 10; a
		// largest value of 14.2 truncates to 14, giving 24 and then 20.
		int finalYValue = minValue / 10 * 10;

		// Y-axis label 
		final ArrayList<String> yList = new ArrayList<>();
		yList.add(0, "0");

		// Total elements in the YList
		month = 0;

		for (int i = 0; i <= finalYValue; i++) {

			if (Integer.parseInt(yList.get(month)) + 1 <= finalYValue) {
				yList.add(String.valueOf(Integer.parseInt(yList.get(month)) + 1));
				month += 1;
			} else
				break;
		}

		for (int i = 0; i < 31; i++) {
			// day
			yLabels[i] = i + 1;
			allDays[i] = finalYValue;

		}

		
		/* Setting the data on the bar chart */
		XYSeries y1 = new XYSeries("");
		XYSeries valueData = new XYSeries("");

		for (int i = 0; i < 31; i++) {
			y1.add(i, allDays[i]);

			// Position i takes list element i; unlike the monthly chart the plotted value keeps
			// its fraction, so 2345 plots as 2.345.
			if ((mCarKarteMonthYearGraphValueList.size() > i) && (mCarKarteMonthYearGraphValueList.get(i) != null) && (mCarKarteMonthYearGraphValueList.get(i).getCalendarDate() != "")) {
				
				double powerConsumption = Double.parseDouble(mCarKarteMonthYearGraphValueList.get(i).getCarKarteGraphInfoPowerConsumption().getPowerConsumptTotal());
				valueData.add(i, powerConsumption / 1000);
			}
		}

		final XYMultipleSeriesDataset multipleSeriesDataset = new XYMultipleSeriesDataset();
		multipleSeriesDataset.addSeries(y1);
		multipleSeriesDataset.addSeries(valueData);

		final XYSeriesRenderer plot1Renderer = new XYSeriesRenderer();
		plot1Renderer.setColor(Color.LTGRAY);
		plot1Renderer.setFillPoints(true);
		plot1Renderer.setLineWidth(10);
		plot1Renderer.setDisplayChartValues(true);

		final XYSeriesRenderer plot2Renderer = new XYSeriesRenderer();
		plot2Renderer.setColor(Color.rgb(0, 118, 168));
		plot2Renderer.setFillPoints(true);
		plot2Renderer.setLineWidth(10);
		plot2Renderer.setDisplayChartValues(false);

		final XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		multipleRenderer
				.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		multipleRenderer.setXLabels(0);
		multipleRenderer.setXTitle(mContext.getString(R.string.day_word));
		multipleRenderer.setAxisTitleTextSize(35);
		// for text in the x-axis size
		multipleRenderer.setLabelsTextSize(23);
		multipleRenderer.setZoomButtonsVisible(false);

		multipleRenderer.setPanEnabled(false,false);
		multipleRenderer.setClickEnabled(false);
		multipleRenderer.setZoomEnabled(false, false);
		multipleRenderer.setShowGridY(false);
		multipleRenderer.setShowGridX(false);
		multipleRenderer.setShowGrid(false);
		multipleRenderer.setZoomEnabled(false);
		multipleRenderer.setExternalZoomEnabled(false);
		multipleRenderer.setAntialiasing(true);
		multipleRenderer.setInScroll(false);
		multipleRenderer.setShowLegend(false);

		multipleRenderer.setXLabelsAlign(Align.CENTER);
		multipleRenderer.setYLabelsAlign(Align.RIGHT);
		multipleRenderer.setTextTypeface(AppUtils.formatString("Arial", mContext).toString(), Typeface.BOLD);
		multipleRenderer.setChartTitleTextSize(40);

		multipleRenderer.setYLabels(4);
		multipleRenderer.setYAxisMax(finalYValue);
		multipleRenderer.setYAxisMin(0);
		multipleRenderer.setYLabelsPadding(15);
		multipleRenderer.setMargins(new int[] { 0, 80, 80, 30 });
		multipleRenderer.setXAxisMin(-0.5);
		multipleRenderer.setXAxisMax(31);
		multipleRenderer.setBarSpacing(0.1f);
		multipleRenderer.setBarWidth(0);

		multipleRenderer.setApplyBackgroundColor(true);
		multipleRenderer.setBackgroundColor(Color.WHITE);
		multipleRenderer.setMarginsColor(Color.WHITE);
		multipleRenderer.setLabelsColor(Color.LTGRAY);

		// Y- labels
		multipleRenderer.setYLabelsColor(0, Color.rgb(0, 118, 168));


		// X- labels
		multipleRenderer.addXTextLabel(0, AppUtils.formatString("1", mContext).toString());
		// Labels 1, 5, 10, 15, 20, 25 and 30 go at positions 0, 4, 9, 14, 19, 24 and 29.
		for (int i=4; i<31; i=i+5) {
			multipleRenderer.addXTextLabel(i, String.valueOf(yLabels[i]));
		}

		// Setting the multirenderer series
		multipleRenderer.addSeriesRenderer(plot1Renderer);
		multipleRenderer.addSeriesRenderer(plot2Renderer);

		XYCombinedChartDef[] chartDef = {new XYCombinedChartDef("Bar", 0), new XYCombinedChartDef("Bar", 1)};
		CombinedXYChart cXYChart = new CombinedXYChart(multipleSeriesDataset, multipleRenderer, chartDef);
		mChartView =  new GraphicalView(mContext, cXYChart);
		mView = mChartView;
		return mView;
	}


// =================================================================================================================================
	
	public View getDrivingRecordsBarChartView(String selectedGraph,
											  List<CarKarteMonthYearGraphValue> graphlistmap) {
		
		// Chooses a builder by comparing the upper-cased title exactly, so any other wording or
		// spacing, including one space where the distance-and-time titles have two before PER,
		// returns null. The four daily titles ignore graphlistmap and use the constructor's list;
		// the four monthly titles use graphlistmap. A null title throws NullPointerException.
		View view = null;
		if (selectedGraph.toUpperCase().equals("NUMBER OF TRIPS PER DAY")) {

			view = showNumOfTripsPerDay();

		} else if (selectedGraph.toUpperCase().equals("TOTAL DISTANCE TRAVELLED AND TIME  PER DAY")) {

			view = distanceDataOfDisVSTime();

		} else if (selectedGraph.toUpperCase().equals("DISTANCE TRAVELLED AND ENERGY ECONOMY PER DAY")) {

			view = showDistanceTravelledVsEnergyPerDay();

		} else if (selectedGraph.toUpperCase().equals("ELECTRICITY CONSUMPTION (KWH) PER DAY")) {

			view = showElectricConsumptionPerDay();

		} else if (selectedGraph.toUpperCase().equals("NUMBER OF TRIPS PER MONTH")) {

			view = showNumOfTripsPerMonth(graphlistmap);

		} else if (selectedGraph.toUpperCase().equals("TOTAL DISTANCE TRAVELLED AND TIME  PER MONTH")) {

			view = distanceVSTimePerMonth(graphlistmap);

		} else if (selectedGraph.toUpperCase().equals("DISTANCE TRAVELLED AND ENERGY ECONOMY PER MONTH")) {

			view = showDistanceTravelledVsEnergyPerMonth(graphlistmap);

		} else if (selectedGraph.toUpperCase().equals("ELECTRICITY CONSUMPTION (KWH) PER MONTH")) {

			view = showElectricConsumptionPerMonth(graphlistmap);

		}
		
		return view;
	}

	/**
	 * Left empty; the views returned by this class are drawn by the CombinedXYChart each builder
	 * creates.
	 */
	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height,
			Paint paint) {

	}

	/**
	 * Left empty, as legend shapes are drawn by the CombinedXYChart inside each returned view.
	 */
	@Override
	public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer,
			float x, float y, int seriesIndex, Paint paint) {
	
	}

	/**
	 * Reports no legend shape width, in line with the empty drawLegendShape.
	 */
	@Override
	public int getLegendShapeWidth(int seriesIndex) {
		
		return 0;
	}

	/**
	 * Builds a chart from no records at all: 32 gray background bars whose height depends on the
	 * metric (10 for trips, 80 for distance and time, 3 for electricity, 10 otherwise) and 32 blue
	 * bars all of value 2. The title, Y labels and Y range come from a second comparison of the
	 * metric further down.
	 */
	@SuppressWarnings("deprecation")
	public View getBarChartView(String metrics) {

		XYSeries y1 = new XYSeries("");
		XYSeries valueData = new XYSeries("");

		int intialvalue = 0;
		int[] allDaysPrice = new int[32];
		int[] yLabels = new int[32];
		int[] valueForPrice = new int[32];

		// Only indexes 0 to 30 are filled, so yLabels[31] keeps Java's default 0 and becomes the
		// text at position 31.
		for (int i = 0; i < 31; i++) {
			yLabels[i] = i + 1;
		}

		for (int i = 0; i < 32; i++) {
			valueForPrice[i] = 10;
		}

		// This block compares against the formatString output of each title, while the title block
		// below compares the raw strings.
		if (metrics.equalsIgnoreCase(AppUtils.formatString("NUMBER OF TRIPS PER DAY", mContext).toString())) {

				for (int i = 0; i < 32; i++) {
					valueForPrice[i] = 10;
					intialvalue = 2;
					allDaysPrice[i] = intialvalue;
				}

		} else if (metrics.equalsIgnoreCase(AppUtils.formatString("TOTAL DISTANCE TRAVELLED AND TIME  PER DAY", mContext).toString())) {

				for (int i = 0; i < 32; i++) {
					valueForPrice[i] = 80;
					intialvalue = 20;
					allDaysPrice[i] = intialvalue;
				}

		}else if (metrics.equalsIgnoreCase(AppUtils.formatString("ELECTRICITY CONSUMPTION (KWH) PER DAY", mContext).toString())) {

				for (int i = 0; i < 32; i++) {
					valueForPrice[i] = 3;
					intialvalue = 1;
					allDaysPrice[i] = intialvalue;
				}

		} else {

				for (int i = 0; i < 32; i++) {
					valueForPrice[i] = 10;
					intialvalue = 20;
					allDaysPrice[i] = intialvalue;
				}

		}
		
		/* the data for the bar chart */

		for (int i = 0; i < 32; i++) {
			// Background heights come from valueForPrice and every data bar is 2, on positions 0
			// to 31.
			y1.add(i, valueForPrice[i]);
			valueData.add(i, 2);
		}

		final XYMultipleSeriesDataset multipleSeriesDataset = new XYMultipleSeriesDataset();
		multipleSeriesDataset.addSeries(y1);
		multipleSeriesDataset.addSeries(valueData);

		final XYSeriesRenderer plot1Renderer = new XYSeriesRenderer();
		plot1Renderer.setColor(Color.LTGRAY);
		plot1Renderer.setFillPoints(true);
		plot1Renderer.setLineWidth(10);
		plot1Renderer.setDisplayChartValues(true);

		final XYSeriesRenderer plot2Renderer = new XYSeriesRenderer();
		plot2Renderer.setColor(Color.rgb(0, 118, 168));
		plot2Renderer.setFillPoints(true);
		plot2Renderer.setLineWidth(10);
		plot2Renderer.setDisplayChartValues(true);

		XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		multipleRenderer
				.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		multipleRenderer.setXLabels(1);
		multipleRenderer.setXTitle(mContext.getString(R.string.month_word));

		multipleRenderer.setAxisTitleTextSize(35);
		// for text in the x-axis size
		multipleRenderer.setLabelsTextSize(30);

		multipleRenderer.setFitLegend(true);
		multipleRenderer.setAntialiasing(true);
		multipleRenderer.setLegendHeight(100);
		multipleRenderer.setFitLegend(true);
		multipleRenderer.setShowLegend(true);

		multipleRenderer.setXLabelsAlign(Align.CENTER);
		multipleRenderer.setYLabelsAlign(Align.RIGHT);
		multipleRenderer.setTextTypeface("Arial", Typeface.BOLD);
		multipleRenderer.setChartTitleTextSize(40);
		// Each branch fixes the Y range and hand-places its labels: 0, 5 and 10 up to 10; 0 to 80
		// in steps of 20; 0 to 3 in steps of 1; and 0, 5 and 10 up to 10 for any other metric.
		if (metrics.equalsIgnoreCase("NUMBER OF TRIPS PER MONTH")) {
			multipleRenderer.setChartTitle(AppUtils.formatString("NUMBER OF TRIPS PER DAY", mContext).toString());
			multipleRenderer.setYLabels(3);
			multipleRenderer.addYTextLabel(0, AppUtils.formatString("0", mContext).toString());
			multipleRenderer.addYTextLabel(5, AppUtils.formatString("5", mContext).toString());
			multipleRenderer.addYTextLabel(10, AppUtils.formatString("10", mContext).toString());
			multipleRenderer.setYAxisMax(10);
			multipleRenderer.setYAxisMin(0);
			multipleRenderer.setXAxisMin(1);

		} else if (metrics.equalsIgnoreCase("TOTAL DISTANCE TRAVELLED AND TIME  PER DAY")) {
			multipleRenderer.setChartTitle(AppUtils.formatString("TOTAL DISTANCE TRAVELLED AND TIME  PER DAY", mContext).toString());
			multipleRenderer.setYLabels(5);
			multipleRenderer.addYTextLabel(0, AppUtils.formatString("0", mContext).toString());
			multipleRenderer.addYTextLabel(20, AppUtils.formatString("20", mContext).toString());
			multipleRenderer.addYTextLabel(40, AppUtils.formatString("40", mContext).toString());
			multipleRenderer.addYTextLabel(60, AppUtils.formatString("60", mContext).toString());
			multipleRenderer.addYTextLabel(80, AppUtils.formatString("80", mContext).toString());
			multipleRenderer.setYAxisMax(80);
			multipleRenderer.setYAxisMin(0);
		}else if (metrics.equalsIgnoreCase("ELECTRICITY CONSUMPTION (KWH) PER DAY")) {
			multipleRenderer.setChartTitle(AppUtils.formatString("ELECTRICITY CONSUMPTION (KWH) PER DAY", mContext).toString());
			multipleRenderer.setYLabels(4);
			multipleRenderer.addYTextLabel(0, AppUtils.formatString("0", mContext).toString());
			multipleRenderer.addYTextLabel(1, AppUtils.formatString("1", mContext).toString());
			multipleRenderer.addYTextLabel(2, AppUtils.formatString("2", mContext).toString());
			multipleRenderer.addYTextLabel(3, AppUtils.formatString("3", mContext).toString());
			multipleRenderer.setYAxisMax(3);
			multipleRenderer.setYAxisMin(0);
		} else {
			multipleRenderer.setChartTitle(AppUtils.formatString("DISTANCE TRAVELLED AND ENERGY ECONOMY PER DAY", mContext).toString());
			multipleRenderer.setYLabels(3);
			multipleRenderer.addYTextLabel(0, AppUtils.formatString("0", mContext).toString());
			multipleRenderer.addYTextLabel(5, AppUtils.formatString("5", mContext).toString());
			multipleRenderer.addYTextLabel(10, AppUtils.formatString("10", mContext).toString());
			multipleRenderer.setYAxisMax(10);
			multipleRenderer.setYAxisMin(0);
		}
		multipleRenderer.setZoomButtonsVisible(false);
		multipleRenderer.setPanEnabled(false,false);
		multipleRenderer.setClickEnabled(false);
		multipleRenderer.setZoomEnabled(false, false);
		multipleRenderer.setShowGridY(false);
		multipleRenderer.setShowGridX(false);
		multipleRenderer.setFitLegend(true);
		multipleRenderer.setShowGrid(false);
		multipleRenderer.setZoomEnabled(false);
		multipleRenderer.setExternalZoomEnabled(false);
		multipleRenderer.setAntialiasing(true);
		multipleRenderer.setInScroll(false);
		multipleRenderer.setYLabelsPadding(20);
		multipleRenderer.setXAxisMin(-0.5);
		// Only positions 0 to 11 fall inside this X range, so twelve of the 32 slots are visible.
		multipleRenderer.setXAxisMax(11.5);
		multipleRenderer.setBarSpacing(0.1f);
		multipleRenderer.setBarWidth(0);

		multipleRenderer.setApplyBackgroundColor(true);
		multipleRenderer.setBackgroundColor(Color.WHITE);
		multipleRenderer.setMarginsColor(Color.WHITE);
		multipleRenderer.setLabelsColor(Color.LTGRAY);
		multipleRenderer.setMargins(new int[] { 40, 120, 50, 70 });

		// Labels are added for all 32 positions, reading yLabels up to index 31.
		for (int i = 0; i < 32; i++) {
			multipleRenderer.addXTextLabel(i, String.valueOf(yLabels[i]));
		}
		// Setting the multirenderer series
		multipleRenderer.addSeriesRenderer(plot1Renderer);
		multipleRenderer.addSeriesRenderer(plot2Renderer);

		XYCombinedChartDef[] chartDef = {
				new XYCombinedChartDef("Bar", 0),
				new XYCombinedChartDef("Bar", 0),
				new XYCombinedChartDef("Bar", 1) };

		CombinedXYChart cXYChart = new CombinedXYChart(multipleSeriesDataset,
				multipleRenderer, chartDef);

		View chartView = new GraphicalView(mContext, cXYChart);
		return chartView;
	}

	/**
	 * Plots one value per month from a map keyed 1 to 12 as a blue line over gray background bars.
	 * GRADE maps grade names to 1 to 4 under a top of 4; RANK plots integers under a top from
	 * getRoundOffYMax of the highest rank; any other metric plots decimals under a top from
	 * getRoundOffYMax of the largest value plus one, titled as energy economy. Months absent from
	 * the map get no point, and a present value that does not parse throws NumberFormatException.
	 */
	@SuppressWarnings("deprecation")
	public View getBarChartWithBackground(HashMap<Integer, String> monthlyBasedMetrics, String metrics) {
		int maxRank = 0;
		int[] allMonths = null;

		int finalYValue = 0;
		double myMaxValue = 0;
		XYSeries y1 = new XYSeries("");
		XYSeries valueData = new XYSeries("");

		if (metrics.equalsIgnoreCase(AppUtils.formatString("GRADE", mContext).toString())) {
			allMonths = new int[] { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
		} else if (metrics.equalsIgnoreCase(AppUtils.formatString("RANK", mContext).toString())) {

			for (int i = 1; i <= 12; i++) {
				// Example: ranks 3, 37 and 12 give a maximum of 37, which getRoundOffYMax turns
				// into 40.
				if (monthlyBasedMetrics.get(i) != null && (Integer.parseInt(monthlyBasedMetrics.get(i))) > maxRank) {
					maxRank = Integer.parseInt(monthlyBasedMetrics.get(i));
				}

			}

			maxRank = getRoundOffYMax(maxRank);
			allMonths = new int[] { maxRank, maxRank, maxRank, maxRank,
					maxRank, maxRank, maxRank, maxRank, maxRank, maxRank, maxRank,
					maxRank };

		}  else {

			for (int i = 1; i <= 12; i++) {
				if (monthlyBasedMetrics.get(i) != null
						&& (Double.parseDouble(monthlyBasedMetrics.get(i))) > myMaxValue) {
					// Each candidate is truncated after adding one, so 7.4 becomes 8 and
					// getRoundOffYMax gives 9; a largest value of 45.2 becomes 46 and then 50.
					myMaxValue = (int) ((Double.parseDouble(monthlyBasedMetrics
							.get(i))) + 1);
				}
			}

			myMaxValue = getRoundOffYMax((int)myMaxValue);
			allMonths = new int[] { (int) myMaxValue, (int) myMaxValue,
					(int) myMaxValue, (int) myMaxValue, (int) myMaxValue,
					(int) myMaxValue, (int) myMaxValue, (int) myMaxValue,
					(int) myMaxValue, (int) myMaxValue, (int) myMaxValue,
					(int) myMaxValue };
		}
		/* the data for the bar chart */
		for (int i = 0; i < 12; i++) {
			y1.add(i, allMonths[i]);
		}

		ArrayList<String> yList = null;

		// This choice of Y label list compares the raw metric name, while the background and label
		// blocks compare formatString output.
		if (metrics.equalsIgnoreCase("GRADE")) {
			yList = new ArrayList(Arrays.asList("PLATINUM", "GOLD", "SILVER", "BRONZE"));
			for (int i = 1; i <= 12; i++) {
				if (monthlyBasedMetrics.get(i) != null
						&& monthlyBasedMetrics.get(i) != "") {
					// Grade names match case-sensitively: PLATINUM 4, GOLD 3, SILVER 2, BRONZE 1;
					// any other text leaves that month without a point.
					switch (monthlyBasedMetrics.get(i)) {
						case "SILVER":
							valueData.add(i - 1, 2.0);
							break;
						case "PLATINUM":
							valueData.add(i - 1, 4.0);
							break;
						case "GOLD":
							valueData.add(i - 1, 3.0);
							break;
						case "BRONZE":
							valueData.add(i - 1, 1.0);
							break;
						default:
							break;
					}
				}
			}
		} else if (metrics.equalsIgnoreCase("RANK")) {

			yList = new ArrayList(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"));
			for (int i = 1; i <= 12; i++) {
				// Ranks are read with Integer.parseInt, so a rank written with a decimal point
				// throws NumberFormatException.
				if (monthlyBasedMetrics.get(i) != null
						&& monthlyBasedMetrics.get(i) != "")
					valueData.add(i - 1,
							Integer.parseInt(monthlyBasedMetrics.get(i)));
			}

		} else {
			yList = new ArrayList(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"));

			for (int i = 1; i <= 12; i++) {
				if (monthlyBasedMetrics.get(i) != null
						&& monthlyBasedMetrics.get(i) != "") {
					valueData.add(i - 1,
							Double.parseDouble(monthlyBasedMetrics.get(i)));

				}

			}

		}

		final XYMultipleSeriesDataset multipleSeriesDataset = new XYMultipleSeriesDataset();
		multipleSeriesDataset.addSeries(y1);
		multipleSeriesDataset.addSeries(valueData);

		final XYSeriesRenderer plot1Renderer = new XYSeriesRenderer();
		plot1Renderer.setColor(Color.LTGRAY);
		plot1Renderer.setFillPoints(true);
		plot1Renderer.setLineWidth(10);

		final XYSeriesRenderer plot2Renderer = new XYSeriesRenderer();
		plot2Renderer.setColor(Color.rgb(0, 118, 168));
		plot2Renderer.setFillPoints(true);
		plot2Renderer.setLineWidth(10);
		plot2Renderer.setDisplayChartValues(false);

		final XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		multipleRenderer
				.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		multipleRenderer.setXLabels(0);
		multipleRenderer.setXTitle(mContext.getString(R.string.month_word));

		multipleRenderer.setAxisTitleTextSize(35);
		// for text in the x-axis size
		multipleRenderer.setLabelsTextSize(30);
		multipleRenderer.setZoomButtonsVisible(false);
		multipleRenderer.setPanEnabled(false,false);
		multipleRenderer.setClickEnabled(false);
		multipleRenderer.setZoomEnabled(false, false);
		multipleRenderer.setShowGridY(false);
		multipleRenderer.setShowGridX(false);
		multipleRenderer.setFitLegend(true);
		multipleRenderer.setShowGrid(false);
		multipleRenderer.setZoomEnabled(false);
		multipleRenderer.setExternalZoomEnabled(false);
		multipleRenderer.setAntialiasing(true);
		multipleRenderer.setInScroll(false);
		multipleRenderer.setLegendHeight(30);
		multipleRenderer.setFitLegend(true);
		multipleRenderer.setShowLegend(false);

		multipleRenderer.setXLabelsAlign(Align.CENTER);
		multipleRenderer.setYLabelsAlign(Align.RIGHT);
		multipleRenderer.setTextTypeface(
				AppUtils.formatString("Arial", mContext).toString(),
				Typeface.BOLD);
		multipleRenderer.setChartTitleTextSize(40);

		// Heights 1 to 4 carry the grade names, so a plotted 3 sits on the Gold label and the top
		// of 4 on Platinum.
		if (metrics.equalsIgnoreCase(AppUtils.formatString("GRADE", mContext).toString())) {
			multipleRenderer.setYLabels(4);
			multipleRenderer.addYTextLabel(1, AppUtils.formatString("Bronze", mContext).toString());
			multipleRenderer.addYTextLabel(2, AppUtils.formatString("Silver", mContext).toString());
			multipleRenderer.addYTextLabel(3, AppUtils.formatString("Gold", mContext).toString());
			multipleRenderer.addYTextLabel(4, AppUtils.formatString("Platinum", mContext).toString());
			multipleRenderer.setYAxisMax(4);
			multipleRenderer.setYAxisMin(0);
			multipleRenderer.setChartTitle(AppUtils.formatString("GRADE", mContext).toString());

		} else if (metrics.equalsIgnoreCase(AppUtils.formatString("RANK", mContext).toString())) {
			finalYValue = maxRank;
			multipleRenderer.setYLabels(5);
			// Labels 1 to 10 go at heights 1 to 10 whatever finalYValue is.
			for (int i = 0; i < yList.size(); i++) {
				multipleRenderer.addYTextLabel(i + 1, String.valueOf(i + 1));
			}
			multipleRenderer.setYAxisMax(finalYValue);
			multipleRenderer.setYAxisMin(0);
			multipleRenderer.setChartTitle(AppUtils.formatString("RANK", mContext).toString());
		} else {

			finalYValue = (int) myMaxValue;
			multipleRenderer.setYLabels(5);
			for (int i = 0; i < yList.size(); i++) {
				multipleRenderer.addYTextLabel(i + 1, String.valueOf(i + 1));
			}
			multipleRenderer.setYAxisMax(finalYValue);
			multipleRenderer.setYLabels(5);
			multipleRenderer.setYAxisMin(0);

			// The unit preference is read again here instead of using distanceUnit, and only a
			// case-insensitive match of Utils.KILOMETER_UNIT picks the km/kWh title; any other
			// value gets miles/kWh.
			if (preferences.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(
					Utils.KILOMETER_UNIT)) {
				multipleRenderer.setChartTitle(AppUtils
						.formatString("ENERGY ECONOMY (" + mContext.getResources().getString(R.string.kms_kwh) + ")",
								mContext).toString());

			} else {
				multipleRenderer.setChartTitle(AppUtils.formatString(
						"ENERGY ECONOMY (miles/kWh)", mContext).toString());
			}

		}

		multipleRenderer.setYLabelsPadding(20);
		multipleRenderer.setXAxisMin(-0.5);
		multipleRenderer.setXAxisMax(11.5);
		multipleRenderer.setBarSpacing(0.1f);
		multipleRenderer.setBarWidth(0);

		multipleRenderer.setApplyBackgroundColor(true);
		multipleRenderer.setBackgroundColor(Color.WHITE);
		multipleRenderer.setMarginsColor(Color.WHITE);
		multipleRenderer.setLabelsColor(Color.LTGRAY);
		multipleRenderer.setMargins(new int[] { 70, 150, 50, 70 });

		// Month values
		for (int i = 0; i < 12; i++) {
			// Position i shows mMonth[i], the month number i+1.
			multipleRenderer.addXTextLabel(i, mMonth[i]);
		}

		// Setting the multirenderer series
		multipleRenderer.addSeriesRenderer(plot1Renderer);
		multipleRenderer.addSeriesRenderer(plot2Renderer);

		// The data series is drawn as a line rather than bars, over the background bars of series
		// 0.
		XYCombinedChartDef[] chartDef = {
				new XYCombinedChartDef("Bar", 0),
				new XYCombinedChartDef("Line", 1) };

		CombinedXYChart cXYChart = new CombinedXYChart(multipleSeriesDataset,
				multipleRenderer, chartDef);

		View chartView = new GraphicalView(mContext, cXYChart);

		return chartView;
	}

}
