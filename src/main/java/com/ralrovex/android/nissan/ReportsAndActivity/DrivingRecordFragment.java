/*
 * Shows a vehicle's driving summary (distance, efficiency, energy used, travel time and CO2 saved)
 * for a picked day, month or year, plus a set of swipeable charts for month and year. Tapping a
 * tab in onClick sets the mode flags isMonthActive and isYearActive, restyles the tabs and builds
 * a request JSON. A picker listener rebuilds that JSON for the value the user picks. One of three
 * AsyncTasks then fetches data through ReportActivityManager; in demo mode a run method parses a
 * fixed JSON string instead. Both routes hand the parsed model to a populate method, which
 * converts units according to the stored preferences, fills the text views and, for month and
 * year, fills mCarKarteMonthYearGraphValueList for a pager adapter whose dots onPageSelected keeps
 * in step. The request fields and mode flags are shared state, so each must be assigned before the
 * task or JSON builder that reads it runs.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrovex.android.nissan.Adapters.DrivingRecordsChartViewPagerAdapter;
import com.ralrovex.android.nissan.Adapters.DrivingRecordsYearlyChartViewPagerAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Customviews.ToolTipView;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.CarKarteGraphInfoPowerConsumption;
import com.ralrovex.android.nissan.Objects.CarKarteGraphInfoResponse;
import com.ralrovex.android.nissan.Objects.CarKarteGraphInfoResponseMonthPersonalData;
import com.ralrovex.android.nissan.Objects.CarKarteGraphInfoResponseYearPersonalData;
import com.ralrovex.android.nissan.Objects.CarKarteGraphInfoTheNumberOfTrips;
import com.ralrovex.android.nissan.Objects.CarKarteGraphInfoTravelDistanceAndElectricMileage;
import com.ralrovex.android.nissan.Objects.CarKarteGraphInfoTravelDistanceAndTime;
import com.ralrovex.android.nissan.Objects.CarKarteMonthYearGraphValue;
import com.ralrovex.android.nissan.Objects.DateSummaryCarKarteGraphInfo;
import com.ralrovex.android.nissan.Objects.DrivingRecDate;
import com.ralrovex.android.nissan.Objects.MonthSummaryCarKarteDetailInfo;
import com.ralrovex.android.nissan.Objects.MonthSummaryCarKarteGraphInfo;
import com.ralrovex.android.nissan.Objects.YearSummaryCarKarteDetailInfo;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the tabs and pickers and its own page-change listener
 * for the chart pager. onAttach and onCreateView cast the host activity to BaseActivity, so it can
 * only be hosted by a BaseActivity subclass.
 */
public class DrivingRecordFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = "DrivingRecordFragment";
    public AnalyticsData analyticsData = new AnalyticsData(getActivity());
    /**
     * Reassigned from SecurePreferences.getInstance at the start of each populate path, just
     * before the distance and weight unit preferences are read. No other method reads it.
     */
    private SecurePreferences preferences;
    /**
     * Scratch reference for the loops in the month and year setters. Each iteration creates a new
     * instance before adding it, so the list holds distinct objects even though this field ends up
     * pointing at the last one.
     */
    private CarKarteMonthYearGraphValue mCarKarteMonthYearGraphValue;
    private CarKarteMonthYearGraphValue mCarKarteYearGraphValue;
    private String TAG_DATE_PICKER_DIALOG = "TAG_DATE_PICKER_DIALOG";
    /**
     * Mode tab labels. onCreateView and each tab case in onClick rebuild all three spans so that
     * only the active tab is underlined, bold and in the selected color resource, and the other
     * two are plain in the unselected color.
     */
    private TextView mdate;
    private TextView myear;
    private TextView mmonth;
    /**
     * Tappable fields that open the day, month and year pickers. Each one also shows the value
     * that is currently selected.
     */
    private TextView mEnterdate;
    private TextView mEntermonth;
    private TextView mEnteryear;
    /**
     * Summary value views. The daily, monthly and yearly populate paths all write them, so the
     * figures on screen come from whichever response arrived last.
     */
    private TextView mDistancetravelled;
    private TextView mAverageEnergy;
    private TextView mTraveltime;
    private TextView mC02Savings;
    private TextView melecConsump;
    /**
     * Caption above the chart pager. onPageSelected switches it between the trips text, the
     * electricity consumption text and hidden.
     */
    private TextView tripGraphTitle;
    private TextView mGraphHeading;
    private TextView noGraphDataAvailable;
    private ImageView mInfoImg;
    private ViewPager mChartViewPager;
    /**
     * Rebuilt on every non-empty month or year load. setPageUiViewController reads its page count
     * to size the dot indicators.
     */
    private PagerAdapter mChartAdapter;
    private LinearLayout pager_indicator_ll;
    private LinearLayout datelinearLayout;
    private LinearLayout yearlinearLayout;
    private LinearLayout monthlinearLayout;
    private LinearLayout graphcontainer_ll;
    private RelativeLayout yearrelativeLayout;
    public final Calendar calendar = null;
    public JSONObject displayConditionJson;
    /**
     * Date sent in the daily request when the view is created: either today in yyyy-MM-dd form or
     * the last date picked.
     */
    public String targetDate;
    private String currentdate, targetMonth, targetYear, co2Reduction, travelDistance, travelTime;
    /**
     * Set by dateSetListener. onCreateView checks it so that a recreated view asks again for the
     * picked date rather than today.
     */
    public Boolean flagdateset = false;
    public SpannableString styledDate;
    private BaseActivity mReportsAndActivity;
    private ReportActivityManager mReportsManager;
    private Gson gson;
    private APIResponse drivingRecRes;
    private APIResponse mGrapghInfoRecords;
    private APIResponse mDrivingRecords;
    private JSONObject requestJson;
    private JSONObject historyrequestjson;
    private MonthSummaryCarKarteDetailInfo monthSummaryCarKarteDetailInfo;
    /**
     * Localized name of the month last picked. The day listener shows only its first three
     * characters. When the picker reports a month number outside the mapped range, the previous
     * name is kept.
     */
    private String month;
    /**
     * Unit labels sent by the server with the monthly and yearly summaries. The setters compare
     * them, ignoring case, with the km and miles unit string resources to decide whether
     * efficiency needs converting.
     */
    private String electricCostScale;
    private String yearCostScale;
    /**
     * Body shared by the month and year tasks. Their doInBackground reads the field when it runs,
     * so it holds whatever was last assigned before that point.
     */
    private JSONObject requestGraphInfoJson;
    private String powerConsumptTotal;
    /**
     * Starts as "0". The month and year setters overwrite it before they read it, so the default
     * is not used in those paths.
     */
    private String electricMileage = "0";
    /**
     * One indicator dot per pager page. setPageUiViewController rebuilds these, and onPageSelected
     * indexes them by page position, so a position must stay below dotsCount.
     */
    private ImageView[] dotsImgViewArray;
    private int dotsCount;
    public RelativeLayout pagerLayout;
    /**
     * Mode flags. createGraphInfoRequestJson and getTargetDate branch on them, so a tab click sets
     * them before it builds the request. Tapping the date tab leaves both at their previous
     * values.
     */
    private boolean isMonthActive = false;
    private boolean isYearActive = false;
    private String graphType, footerString;
    private String dateentered;
    private String displayUnit;
    private TextView footerTextView;
    private List<CarKarteGraphInfoResponse> carKarteResponse;
    /**
     * Chart points for the current month or year, one per day or per month. The setters replace it
     * with a new list on every call, and the populate methods pass it to the pager adapter.
     */
    private List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphValueList;
    private String mElectricCostScaleUnit;
    /**
     * Raw daily values from the last daily response, as strings. A null value means the field was
     * missing, and the display shows zero.
     */
    private String mDisttravelled, melectrConsump, mAveragEnergy, mTravtime, mSavings;
    /**
     * Tab label texts, read once from the layout in onCreateView. onClick rebuilds the styled
     * spans from these plain strings, so a change of tab never stacks spans on old ones.
     */
    private String mDateString, mMonthString, mYearString;
    /**
     * Position from the previous onPageSelected call. It is compared with the new position to tell
     * left swipes from right swipes for analytics on the second page.
     */
    private int lastPageSelected = 0;
    /**
     * Switches between two fixed demo data sets on successive picks. The day and month listeners
     * share it, so the switch carries across both pickers.
     */
    private boolean twoSetsDataDemoMode = false;

    /* Sets the date */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Called with the day the user picked. It builds the label and the yyyy-MM-dd target date,
        // stores the daily request in requestJson, then loads either demo data or the network
        // task. The task reads requestJson later, so the assignment must come first.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The month index from the platform DatePicker counts from zero, so 0 maps to January
            // and 11 to December. A value outside that range leaves month as it was.
            if (monthOfYear == 0) {
                month = getString(R.string.january);
            }
            if (monthOfYear == 1) {
                month = getString(R.string.february);
            }
            if (monthOfYear == 2) {
                month = getString(R.string.march);
            }
            if (monthOfYear == 3) {
                month = getString(R.string.april);
            }
            if (monthOfYear == 4) {
                month = getString(R.string.may);
            }
            if (monthOfYear == 5) {
                month = getString(R.string.june);
            }
            if (monthOfYear == 6) {
                month = getString(R.string.july);
            }
            if (monthOfYear == 7) {
                month = getString(R.string.august);
            }
            if (monthOfYear == 8) {
                month = getString(R.string.september);
            }
            if (monthOfYear == 9) {
                month = getString(R.string.october);
            }
            if (monthOfYear == 10) {
                month = getString(R.string.november);
            }
            if (monthOfYear == 11) {
                month = getString(R.string.december);
            }

            // Changes the zero-based index to the calendar month number used in the request
            // string, so index 7 becomes month 8.
            monthOfYear++;

            // Dividing by 10 gives zero only for values 1–9, which marks those that need a leading
            // zero. For example, day 9 gives status1 0, so the label becomes the first three
            // characters of the month name, then ", 09".
            int status1 = dayOfMonth / 10;
            int status2 = monthOfYear / 10;
            if (status1 == 0) {
                mEnterdate.setText(month.substring(0, 3) + ", 0" + String.valueOf(dayOfMonth));
            } else {
                mEnterdate.setText(month.substring(0, 3) + ", " + String.valueOf(dayOfMonth));
            }

            // The four branches cover every padding combination. For example, month 8 and day 9
            // give status2 0 and status1 0, so the string is the year followed by "-08-09". Month
            // 11 and day 23 need no padding and give the year followed by "-11-23".
            if (status2 == 0 && status1 == 0) {
                dateentered = year + "-0" + monthOfYear + "-0" + dayOfMonth;
            } else if (status2 == 0 && status1 != 0) {
                dateentered = year + "-0" + monthOfYear + "-" + dayOfMonth;
            } else if (status2 != 0 && status1 == 0) {
                dateentered = year + "-" + monthOfYear + "-0" + dayOfMonth;
            } else {
                dateentered = year + "-" + monthOfYear + "-" + dayOfMonth;
            }

            // flagdateset is set after the request is built, so a later onCreateView takes
            // dateentered instead of today's date.
            String date = dateentered;
            requestJson = createDateRequestJson(date);
            flagdateset = true;

            // In demo mode each pick alternates between two fixed data sets, so the values on
            // screen change even though nothing is fetched.
            if (AppConstants.isDemoMode) {
                try {
                    if (!twoSetsDataDemoMode) {
                        runInDemoModeBasic();
                        twoSetsDataDemoMode = true;
                    } else {
                        runInDemoModeBasic_1();
                        twoSetsDataDemoMode = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                new DrivingRecords().execute();
            }
        }
    };
    /**
     * Month picker callback. Because the mapping starts at 1 for January, it expects
     * MonthYearPickerDialog to report months 1 to 12. A 0 keeps the previous month name. The
     * request target is built as yyyyMM and sent through the month task or the demo month data.
     */
    public DatePickerDialog.OnDateSetListener monthSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (monthOfYear == 1) {
                month = getString(R.string.january);
            }
            if (monthOfYear == 2) {
                month = getString(R.string.february);
            }
            if (monthOfYear == 3) {
                month = getString(R.string.march);
            }
            if (monthOfYear == 4) {
                month = getString(R.string.april);
            }
            if (monthOfYear == 5) {
                month = getString(R.string.may);
            }
            if (monthOfYear == 6) {
                month = getString(R.string.june);
            }
            if (monthOfYear == 7) {
                month = getString(R.string.july);
            }
            if (monthOfYear == 8) {
                month = getString(R.string.august);
            }
            if (monthOfYear == 9) {
                month = getString(R.string.september);
            }
            if (monthOfYear == 10) {
                month = getString(R.string.october);
            }
            if (monthOfYear == 11) {
                month = getString(R.string.november);
            }
            if (monthOfYear == 12) {
                month = getString(R.string.december);
            }
            // Zero-pads one-digit months. For example, month 8 gives status 0, so the target is
            // the year followed by "08". Month 12 gives status 1, so it is the year followed by
            // "12".
            int status = monthOfYear / 10;
            if (status == 0) {
                // createGraphInfoRequestJson picks the key from isYearActive, so this body uses
                // "targetMonth" only while the year flag is false, which the month tab sets.
                requestGraphInfoJson = createGraphInfoRequestJson("DAILY", "ALL", year + "0" + String.valueOf(monthOfYear));
            } else {
                requestGraphInfoJson = createGraphInfoRequestJson("DAILY", "ALL", year + String.valueOf(monthOfYear));
            }

            // Shows the full month name and the year on the picker field, unlike the day label,
            // which keeps only three characters.
            mEntermonth.setText(month + ", " + year);

            // Uses the same demo switch as the day listener. The first month pick after a day pick
            // can therefore show the second data set.
            if (AppConstants.isDemoMode) {
                try {
                    if (!twoSetsDataDemoMode) {
                        runInDemoModeForMonth();
                        twoSetsDataDemoMode = true;
                    } else {
                        runInDemoModeForMonth_1();
                        twoSetsDataDemoMode = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                new DriveGraphMonthInfoRecordsTask().execute();
            }

        }
    };
    /**
     * Year picker callback. Only year is used; the month and day arguments are ignored. It asks
     * for monthly values across the picked year, using a key chosen by isYearActive.
     */
    public DatePickerDialog.OnDateSetListener yearSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mEnteryear.setText(String.valueOf(year));
            // With the year tab active, isYearActive is true, so the body is
            // {"dateRangeLevel":"MONTHLY","graphType":"ALL","targetYear":"<year>"}.
            requestGraphInfoJson = createGraphInfoRequestJson("MONTHLY", "ALL", String.valueOf(year));
            if (AppConstants.isDemoMode) {
                try {
                    // Demo mode has a single year data set, so repeated year picks always show the
                    // same values.
                    runInDemoModeForYear();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                new DriveGraphYearInfoRecordsTask().execute();
            }
        }
    };

    /**
     * Stores the host as BaseActivity and applies the font scale from the current configuration
     * before the view is created. onCreateView assigns mReportsAndActivity again from
     * getActivity().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mReportsAndActivity = (BaseActivity) getActivity();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        mReportsAndActivity.adjustFontScale(config);
    }

    /**
     * Converts a kilogram string to whole pounds by dividing by the kilograms in one pound and
     * rounding to the nearest integer. For example, "5" gives 11.02, which rounds to 11, and "1"
     * gives 2.2, which rounds to 2. A string that does not parse throws NumberFormatException.
     */
    private int convertKgToLbs(String kg) {
        Double killigram = Double.parseDouble(kg);
        Double lbs = killigram / 0.45359237;
        long round = Math.round(lbs);
        return (int) round;
    }

    private double metersToMiles(String meters) {
        //to convert meters to miles
        double distance = Double.parseDouble(meters) * 39.370078;
        // 63360 is the number of inches in a mile. For example, 2295 meters times 39.370078 is
        // about 90354.3 inches, and dividing gives about 1.426 miles.
        double roundoff = distance / 63360;
        double pow = Math.pow(10, 2);
        // Rounds to two decimals by scaling by 100: 1.426 becomes 142.6, which rounds to 143 and
        // gives 1.43. The km display paths then multiply this already rounded mile value by
        // 1.60934.
        roundoff = (double) Math.round(roundoff * pow) / pow;
        return roundoff;
    }

    /**
     * Inflates the layout, binds views and listeners, styles the date tab as selected, and starts
     * loading today's daily summary (or the picked date if one was already set) through the
     * network task or demo data. The analytics screen event is sent at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driving_records, container, false);

        mGraphHeading = view.findViewById(R.id.driving_records_heading);
        // The chart heading stays hidden until a month or year load finds chart data.
        mGraphHeading.setVisibility(View.INVISIBLE);

        //pager root layout
        pagerLayout = view.findViewById(R.id.pager_rll);

        mReportsAndActivity = (BaseActivity) getActivity();
        // The manager is built with the host activity. The three AsyncTasks call it from their
        // background threads.
        mReportsManager = new ReportActivityManager(mReportsAndActivity);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();

        mChartViewPager = view.findViewById(R.id.driving_records_pager);
        //set the font
        Typeface custom_font = Typeface.createFromAsset(mReportsAndActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");

        mdate = view.findViewById(R.id.dr_date);
        noGraphDataAvailable = view.findViewById(R.id.no_graph_data);
        // Only the no-data message gets the custom font loaded from the app's assets.
        noGraphDataAvailable.setTypeface(custom_font);
        datelinearLayout = view.findViewById(R.id.lldateType);
        myear = view.findViewById(R.id.dr_year);
        yearlinearLayout = view.findViewById(R.id.llyearType);
        yearlinearLayout.setOnClickListener(this);
        mmonth = view.findViewById(R.id.dr_month);
        mDistancetravelled = view.findViewById(R.id.editText_fname);
        mAverageEnergy = view.findViewById(R.id.editText_avgenergy);
        melecConsump = view.findViewById(R.id.edit_elecconsumption);
        mTraveltime = view.findViewById(R.id.editText_traveltime);
        mC02Savings = view.findViewById(R.id.editText_savings);
        mEnterdate = view.findViewById(R.id.enterdate);
        mEntermonth = view.findViewById(R.id.entermonth);
        mEnteryear = view.findViewById(R.id.enteryear);
        tripGraphTitle = view.findViewById(R.id.trip_title);
        mInfoImg = view.findViewById(R.id.info);
        mInfoImg.setOnClickListener(this);

        // Each tab's plain text is saved before it is wrapped in a span. onClick reuses these
        // saved strings to restyle the tabs.
        mMonthString = mmonth.getText().toString();
        styledDate = new SpannableString(mMonthString);
        styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mMonthString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mmonth.setText(styledDate);

        mYearString = myear.getText().toString();
        styledDate = new SpannableString(mYearString);
        styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mYearString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        myear.setText(styledDate);

        mDateString = mdate.getText().toString();
        styledDate = new SpannableString(mDateString);
        // The date tab starts selected: selected color, underline and bold across its whole text.
        // The month and year tabs get only the unselected color.
        styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_chargevalue)), 0, mDateString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        styledDate.setSpan(new UnderlineSpan(), 0, mDateString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        styledDate.setSpan(new StyleSpan(Typeface.BOLD), 0, mDateString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mdate.setText(styledDate);

        monthlinearLayout = view.findViewById(R.id.llmonthType);
        mdate.setOnClickListener(this);
        myear.setOnClickListener(this);
        mmonth.setOnClickListener(this);
        mEnterdate.setOnClickListener(this);

        String monthNumber = AppUtils.getCurrentMonth();

        // The initial date label uses the first three characters of AppUtils.getCurrentMonth() and
        // the current day. It must have at least three characters, or substring throws.
        mEnterdate.setText(monthNumber.substring(0, 3) + ", " + AppUtils.getCurrentDate());

        mEntermonth.setOnClickListener(this);
        mEnteryear.setOnClickListener(this);
        mReportsAndActivity.initAppBar(true, false, false, false, false, false, true);
        mReportsAndActivity.setTitle(getString(R.string.driving_records_title));
        pager_indicator_ll = view.findViewById(R.id.pager_dots_count_driving_records);
        // The dots stay invisible until a month or year load installs an adapter and
        // setPageUiViewController fills them.
        pager_indicator_ll.setVisibility(View.INVISIBLE);

        mGraphHeading.setVisibility(View.INVISIBLE);
        noGraphDataAvailable.setVisibility(View.INVISIBLE);
        graphcontainer_ll = view.findViewById(R.id.graph_container_view);

        Date date = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -23);
        Date otherDate = calendar.getTime();
        Date todayDate = Calendar.getInstance().getTime();
        // yyyy-MM-dd is the same layout that dateSetListener builds, so both sources of targetDate
        // produce the same request format.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentdate = dateFormat.format(todayDate);
        // On first creation flagdateset is false, so today's date is requested.
        if (flagdateset == true) {
            targetDate = dateentered;
        } else {
            targetDate = currentdate;
        }

        String dateParam = targetDate;
        requestJson = createDateRequestJson(dateParam);

        // Demo mode loads the first daily data set directly. This does not change
        // twoSetsDataDemoMode, so the next demo day pick also shows the first set.
        if (AppConstants.isDemoMode) {
            try {
                runInDemoModeBasic();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            new DrivingRecords().execute();
        }
        getTargetDate();

        //Track State Sub Site Screen for Driving Record Screen
        analyticsData.startTrackStateSubSitesection(getActivity().getResources().getString(R.string.driving_records),
                getActivity().getResources().getString(R.string.reports_activity),
                getActivity().getResources().getString(R.string.my_ev_small),
                getActivity().getResources().getString(R.string.global_nav));

        return view;
    }

    /**
     * Rebuilds the dot indicators from the adapter's page count and marks the first dot as
     * selected. It is called right after the adapter is installed and the pager is reset to page
     * 0. Index 0 assumes the adapter has at least one page.
     */
    private void setPageUiViewController() {
        // Old dots are removed first, so switching between month and year adapters does not add to
        // the previous dots.
        pager_indicator_ll.removeAllViews();
        dotsCount = mChartAdapter.getCount();
        dotsImgViewArray = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dotsImgViewArray[i] = new ImageView(mReportsAndActivity);
            dotsImgViewArray[i].setImageDrawable(getResources().getDrawable(R.drawable.ellipse_grey_not_selected));

            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // setMargins takes pixels, so the gap between dots is 8 pixels whatever the screen
            // density.
            params.setMargins(4, 0, 4, 0);
            pager_indicator_ll.addView(dotsImgViewArray[i], params);
        }

        dotsImgViewArray[0].setImageDrawable(getResources().getDrawable(R.drawable.ellipse_grey_selected));
    }

    /**
     * Fills the summary views from a monthly response and rebuilds the daily chart list. Distance
     * arrives in meters, power in watt-hours (divided by 1000 for kWh) and time in seconds. The
     * list is reset before the null check, so a null response leaves it empty and the caller shows
     * no data.
     */
    private void setDrivingRecordsMonthUI(CarKarteGraphInfoResponse response) {
        mCarKarteMonthYearGraphValueList = new ArrayList<>();

        if (response != null) {
            CarKarteGraphInfoResponseMonthPersonalData carKarteGraphInfoResponseMonthPersonalData = response.getCarKarteGraphInfoResponseMonthPersonalData();
            this.monthSummaryCarKarteDetailInfo = carKarteGraphInfoResponseMonthPersonalData.getMonthSummaryCarKarteDetailInfo();

            electricCostScale = carKarteGraphInfoResponseMonthPersonalData.getElectricCostScale();
            targetMonth = this.monthSummaryCarKarteDetailInfo.getTargetMonth();
            travelDistance = this.monthSummaryCarKarteDetailInfo.getTravelDistance();
            electricMileage = this.monthSummaryCarKarteDetailInfo.getElectricMileage();

            // preferences is fetched here as well, so the month view does not depend on an
            // earlier daily record having been populated.
            preferences = SecurePreferences.getInstance(getActivity());
            String distanceUnitPrefs = preferences.getString(Utils.DISTANCE_UNIT);
            String weightPrefs = preferences.getString(Utils.WEIGHT_UNITS);

            // A null preference falls back to miles. A stored value that is neither kilometers nor
            // miles leaves displayUnit as an earlier call set it.
            if (distanceUnitPrefs != null) {
                if (distanceUnitPrefs.equalsIgnoreCase("Kilometers")) {
                    displayUnit = "km";
                } else if (distanceUnitPrefs.equalsIgnoreCase("Miles")) {
                    displayUnit = "miles";
                }
            } else {
                displayUnit = "miles";
            }

            // Power consumption is divided by 1000 and the result is passed to the one-decimal
            // helper with "kWh" appended. For example, 950.50 becomes 0.9505 before rounding. A
            // missing value shows 0.0 with the kWh resource string.
            if (this.monthSummaryCarKarteDetailInfo != null && this.monthSummaryCarKarteDetailInfo.getPowerConsumptTotal() != null) {
                powerConsumptTotal = String.valueOf((Double.parseDouble(this.monthSummaryCarKarteDetailInfo.getPowerConsumptTotal()) / 1000.0));
                melecConsump.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(powerConsumptTotal) + "kWh");
            } else {
                melecConsump.setText(0.0 + getResources().getString(R.string.kwh_unit));
            }

            // Conversion from seconds to hours is left to AppUtils. A missing time becomes the
            // string "0.0", so the travel-time branch below sees a non-null value.
            if (this.monthSummaryCarKarteDetailInfo.getTravelTime() != null) {
                travelTime = AppUtils.convertSecondToHour(this.monthSummaryCarKarteDetailInfo.getTravelTime());
            } else {
                travelTime = "0.0";
            }

            this.co2Reduction = this.monthSummaryCarKarteDetailInfo.getCo2Reduction();
            // Meters are converted to miles first and then to km if needed. For example, 1000 m
            // gives 0.62 miles, and with km display 0.62 times 1.60934 is about 0.998, which goes
            // to the one-decimal helper.
            if (this.travelDistance != null) {
                double convertMilesRound = metersToMiles(this.travelDistance);
                if (displayUnit.equalsIgnoreCase("km")) {
                    mDistancetravelled.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(convertMilesRound * 1.60934)) + " " + displayUnit);
                } else {
                    mDistancetravelled.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(convertMilesRound)) + " " + displayUnit);
                }
            } else {
                mDistancetravelled.setText("0.0" + " " + displayUnit);
            }

            // Efficiency is shown as sent when the server's unit label matches the display unit.
            // Otherwise it is scaled by 1.60934 to go from miles/kWh to km/kWh, or by 0.621371 for
            // the reverse. For example, 2.4 miles/kWh with km display gives about 3.86. When the
            // label is null, the view keeps its earlier text.
            if (electricMileage == null) {
                mAverageEnergy.setText("0.0" + " ");
                if (displayUnit.equalsIgnoreCase("km")) {
                    mAverageEnergy.append(getResources().getString(R.string.kms_kwh));
                } else {
                    mAverageEnergy.append(getResources().getString(R.string.mileskw_unit));
                }
            } else {
                if (electricCostScale != null) {
                    if (displayUnit.equalsIgnoreCase("km")) {
                        if (electricCostScale.equalsIgnoreCase(getResources().getString(R.string.kms_kwh))) {
                            mAverageEnergy.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(Double.valueOf(electricMileage))) + " ");
                            mAverageEnergy.append(electricCostScale);
                        } else {
                            double miles_kw = Double.valueOf(electricMileage);
                            miles_kw = miles_kw * 1.60934;
                            mAverageEnergy.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(miles_kw)) + " ");
                            mAverageEnergy.append(getResources().getString(R.string.kms_kwh));
                        }
                    }

                    if (displayUnit.equalsIgnoreCase("miles")) {
                        if (electricCostScale.equalsIgnoreCase(getResources().getString(R.string.mileskw_unit))) {
                            mAverageEnergy.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(Double.valueOf(electricMileage))) + " ");
                            mAverageEnergy.append(electricCostScale);
                        } else {
                            double miles_km = Double.valueOf(electricMileage);
                            miles_km = miles_km * 0.621371;
                            mAverageEnergy.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(miles_km)) + " ");
                            mAverageEnergy.append(getResources().getString(R.string.mileskw_unit));
                        }
                    }
                }
            }

            if (travelTime != null) {
                mTraveltime.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(travelTime) + getResources().getString(R.string.hrs_unit));
            } else {
                mTraveltime.setText(0.0 + getResources().getString(R.string.hrs_unit));
            }

            // CO2 arrives in kilograms. With the kilogram preference it is shown unchanged;
            // otherwise convertKgToLbs rounds it to whole pounds. For example, "5" shows as 11.
            if (co2Reduction != null) {
                if (weightPrefs.equalsIgnoreCase(Utils.KILOGRAM_UNIT)) {
                    mC02Savings.setText(co2Reduction + " " + getResources().getString(R.string.kgs_unit));

                } else {
                    mC02Savings.setText(convertKgToLbs(co2Reduction) + "" + getResources().getString(R.string.lbs_unit));

                }
            } else {
                if (weightPrefs.equalsIgnoreCase(Utils.KILOGRAM_UNIT)) {
                    mC02Savings.setText("0 " + getResources().getString(R.string.kgs_unit));

                } else {
                    mC02Savings.setText(0 + getResources().getString(R.string.lbs_unit));

                }
            }

            // Each day entry becomes one chart point stamped with the summary's target month, so
            // the adapter receives the month together with the day number.
            List<DateSummaryCarKarteGraphInfo> dateSummaryCarKarteGraphInfos = carKarteGraphInfoResponseMonthPersonalData.getDateSummaryCarKarteGraphInfoList().getDateSummaryCarKarteGraphInfo();

            if (dateSummaryCarKarteGraphInfos != null) {
                for (int i = 0; i < dateSummaryCarKarteGraphInfos.size(); i++) {
                    DateSummaryCarKarteGraphInfo dateSummaryCarKarteGraphInfo = dateSummaryCarKarteGraphInfos.get(i);
                    // This local holds the entry's day of the month and hides the targetDate field
                    // inside the loop.
                    String targetDate = dateSummaryCarKarteGraphInfo.getCalendarDate();
                    CarKarteGraphInfoTravelDistanceAndTime carKarteGraphInfoTravelDistanceAndTime = dateSummaryCarKarteGraphInfo.getCarKarteGraphInfoTravelDistanceAndTime();
                    CarKarteGraphInfoPowerConsumption carKarteGraphInfoPowerConsumption = dateSummaryCarKarteGraphInfo.getCarKarteGraphInfoPowerConsumption();
                    CarKarteGraphInfoTravelDistanceAndElectricMileage carKarteGraphInfoTravelDistanceAndElectricMileage = dateSummaryCarKarteGraphInfo.getCarKarteGraphInfoTravelDistanceAndElectricMileage();
                    CarKarteGraphInfoTheNumberOfTrips carKarteGraphInfoTheNumberOfTrips = dateSummaryCarKarteGraphInfo.getCarKarteGraphInfoTheNumberOfTrips();

                    mCarKarteMonthYearGraphValue = new CarKarteMonthYearGraphValue();
                    mCarKarteMonthYearGraphValue.setTargetMonth(targetMonth);
                    mCarKarteMonthYearGraphValue.setCalendarDate(targetDate);
                    mCarKarteMonthYearGraphValue.setCarKarteGraphInfoTravelDistanceAndTime(carKarteGraphInfoTravelDistanceAndTime);
                    mCarKarteMonthYearGraphValue.setCarKarteGraphInfoPowerConsumption(carKarteGraphInfoPowerConsumption);
                    mCarKarteMonthYearGraphValue.setCarKarteGraphInfoTravelDistanceAndElectricMileage(carKarteGraphInfoTravelDistanceAndElectricMileage);
                    mCarKarteMonthYearGraphValue.setCarKarteGraphInfoTheNumberOfTrips(carKarteGraphInfoTheNumberOfTrips);
                    mCarKarteMonthYearGraphValueList.add(mCarKarteMonthYearGraphValue);
                }
            }
        }
    }

    /**
     * Yearly version of the month setter: it fills the summary views and builds one chart point
     * per month. The response is used without a null check, so it relies on
     * populateDrivingRecordsYearInfo having checked it. Unlike the month path, numbers are rounded
     * before they are displayed.
     */
    private void setDrivingRecordsYearUI(CarKarteGraphInfoResponse response) {
        mCarKarteMonthYearGraphValueList = new ArrayList<>();

        CarKarteGraphInfoResponseYearPersonalData carKarteGraphInfoResponseYearPersonalData = response.getCarKarteGraphInfoResponseYearPersonalData();
        YearSummaryCarKarteDetailInfo yearSummaryCarKarteDetailInfo = carKarteGraphInfoResponseYearPersonalData.getYearSummaryCarKarteDetailInfo();

        yearCostScale = carKarteGraphInfoResponseYearPersonalData.getElectricCostScale();
        targetYear = yearSummaryCarKarteDetailInfo.getTargetYear();
        travelDistance = yearSummaryCarKarteDetailInfo.getTravelDistance();
        // Efficiency, energy and time are rounded to one decimal here, so the branches below can
        // print electricMileage unchanged when the unit matches. Energy passes through
        // convertWattToKWH and time through convertSecondToHour first.
        electricMileage = AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(yearSummaryCarKarteDetailInfo.getElectricMileage());
        powerConsumptTotal = AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(AppUtils.convertWattToKWH(yearSummaryCarKarteDetailInfo.getPowerConsumptTotal()));
        travelTime = AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(AppUtils.convertSecondToHour(yearSummaryCarKarteDetailInfo.getTravelTime()));
        co2Reduction = yearSummaryCarKarteDetailInfo.getCo2Reduction();

        preferences = SecurePreferences.getInstance(getActivity());
        String distanceUnitPrefs = preferences.getString(Utils.DISTANCE_UNIT);
        String weightPrefs = preferences.getString(Utils.WEIGHT_UNITS);
        if (distanceUnitPrefs != null) {
            if (distanceUnitPrefs.equalsIgnoreCase("Kilometers")) {
                displayUnit = "km";
            } else if (distanceUnitPrefs.equalsIgnoreCase("Miles")) {
                displayUnit = "miles";
            }
        } else {
            displayUnit = "miles";
        }

        // Views and resources are touched only while the fragment is attached. The chart list
        // below is built either way, so the caller can still decide between chart and no-data.
        if (isAdded()) {
            if (travelDistance != null) {
                double convertMilesRound = metersToMiles(travelDistance);
                if (displayUnit.equalsIgnoreCase("km")) {
                    mDistancetravelled.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(convertMilesRound * 1.60934)) + " " + displayUnit);
                } else {
                    mDistancetravelled.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(convertMilesRound)) + " " + displayUnit);
                }
            } else {
                mDistancetravelled.setText("0.0" + " " + displayUnit);
            }

            if (electricMileage == null) {
                mAverageEnergy.setText("0.0" + " ");
                if (displayUnit.equalsIgnoreCase("km")) {
                    mAverageEnergy.append(getResources().getString(R.string.kms_kwh));
                } else {
                    mAverageEnergy.append(getResources().getString(R.string.mileskw_unit));
                }
            } else {
                if (yearCostScale != null) {
                    if (displayUnit.equalsIgnoreCase("km")) {
                        if (yearCostScale.equalsIgnoreCase(getResources().getString(R.string.kms_kwh))) {
                            // electricMileage was already rounded above, so it is printed without
                            // another pass through the helper when the unit matches.
                            mAverageEnergy.setText(electricMileage + " ");
                            mAverageEnergy.append(yearCostScale);
                        } else {
                            double miles_kw = Double.valueOf(electricMileage);
                            miles_kw = miles_kw * 1.60934;
                            mAverageEnergy.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(miles_kw)) + " ");
                            mAverageEnergy.append(getResources().getString(R.string.kms_kwh));
                        }
                    }

                    if (displayUnit.equalsIgnoreCase("miles")) {
                        if (yearCostScale.equalsIgnoreCase(getResources().getString(R.string.mileskw_unit))) {
                            mAverageEnergy.setText(electricMileage + " ");
                            mAverageEnergy.append(yearCostScale);
                        } else {
                            double miles_km = Double.valueOf(electricMileage);
                            miles_km = miles_km * 0.621371;
                            mAverageEnergy.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(miles_km)) + " ");
                            mAverageEnergy.append(getResources().getString(R.string.mileskw_unit));
                        }
                    }
                }
            }

            // Energy and time were rounded above and are printed directly, with their unit
            // resource strings added.
            melecConsump.setText(powerConsumptTotal + getString(R.string.kwh_unit));
            mTraveltime.setText(travelTime + getString(R.string.hrs_unit));

            if (co2Reduction == null) {
                if (weightPrefs.equalsIgnoreCase(Utils.KILOGRAM_UNIT)) {
                    mC02Savings.setText("0 " + getResources().getString(R.string.kgs_unit));
                } else {
                    mC02Savings.setText("0 " + getResources().getString(R.string.lbs_unit));
                }
            } else {
                if (weightPrefs.equalsIgnoreCase(Utils.KILOGRAM_UNIT)) {
                    mC02Savings.setText(co2Reduction + " " + getResources().getString(R.string.kgs_unit));
                } else {
                    mC02Savings.setText(convertKgToLbs(co2Reduction) + " " + getResources().getString(R.string.lbs_unit));
                }
            }
        }

        // One chart point per month entry, each stamped with the summary's target year.
        List<MonthSummaryCarKarteGraphInfo> monthSummaryCarKarteGraphInfos = carKarteGraphInfoResponseYearPersonalData.getMonthSummaryCarKarteGraphInfoList().getMonthSummaryCarKarteGraphInfo();

        if (monthSummaryCarKarteGraphInfos != null) {
            for (int i = 0; i < monthSummaryCarKarteGraphInfos.size(); i++) {

                MonthSummaryCarKarteGraphInfo monthSummaryCarKarteGraphInfo = monthSummaryCarKarteGraphInfos.get(i);
                // This local holds the entry's calendar month and hides the targetMonth field
                // inside the loop.
                String targetMonth = monthSummaryCarKarteGraphInfo.getCalendarMonth();
                CarKarteGraphInfoTravelDistanceAndTime carKarteGraphInfoTravelDistanceAndTime = monthSummaryCarKarteGraphInfo.getCarKarteGraphInfoTravelDistanceAndTime();
                CarKarteGraphInfoPowerConsumption carKarteGraphInfoPowerConsumption = monthSummaryCarKarteGraphInfo.getCarKarteGraphInfoPowerConsumption();
                CarKarteGraphInfoTravelDistanceAndElectricMileage carKarteGraphInfoTravelDistanceAndElectricMileage = monthSummaryCarKarteGraphInfo.getCarKarteGraphInfoTravelDistanceAndElectricMileage();
                CarKarteGraphInfoTheNumberOfTrips carKarteGraphInfoTheNumberOfTrips = monthSummaryCarKarteGraphInfo.getCarKarteGraphInfoTheNumberOfTrips();

                mCarKarteMonthYearGraphValue = new CarKarteMonthYearGraphValue();
                mCarKarteMonthYearGraphValue.setTargetYear(targetYear);
                mCarKarteMonthYearGraphValue.setCalendarMonth(targetMonth);
                mCarKarteMonthYearGraphValue.setCarKarteGraphInfoTravelDistanceAndTime(carKarteGraphInfoTravelDistanceAndTime);
                mCarKarteMonthYearGraphValue.setCarKarteGraphInfoPowerConsumption(carKarteGraphInfoPowerConsumption);
                mCarKarteMonthYearGraphValue.setCarKarteGraphInfoTravelDistanceAndElectricMileage(carKarteGraphInfoTravelDistanceAndElectricMileage);
                mCarKarteMonthYearGraphValue.setCarKarteGraphInfoTheNumberOfTrips(carKarteGraphInfoTheNumberOfTrips);
                mCarKarteMonthYearGraphValueList.add(mCarKarteMonthYearGraphValue);
            }
        }
    }

    /**
     * Opens DatePickerFragment at today's date, with the year, the zero-based month and the day
     * passed in the argument bundle. dateSetListener is the callback that receives the picked
     * date.
     */
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */

        final Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(dateSetListener);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Opens MonthYearPickerDialog at the current year and month. "maxMonth" and "month" both get
     * Calendar.MONTH, which counts from zero.
     */
    private void showMonthPicker() {
        MonthYearPickerDialog pd = new MonthYearPickerDialog();
        Calendar calendar1 = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calendar1.get(Calendar.YEAR));
        args.putInt("maxMonth", calendar1.get(Calendar.MONTH));
        // Formatting to two digits and parsing back gives the same integer. For example, 7 becomes
        // "07" and then 7.
        String month = new DecimalFormat("00").format(calendar1.get(Calendar.MONTH));
        args.putInt("month", Integer.parseInt(month));
        pd.setArguments(args);
        pd.setListener(monthSetListener);
        pd.show(getFragmentManager(), "MonthYearPickerDialog");

    }

    /**
     * Opens YearPickerDialog at the current year. The picked year goes to yearSetListener.
     */
    private void showYearPicker() {
        YearPickerDialog pd = new YearPickerDialog();
        Calendar calendar2 = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calendar2.get(Calendar.YEAR));
        pd.setArguments(args);
        pd.setListener(yearSetListener);
        pd.show(getFragmentManager(), "YearPickerDialog");

    }

    /**
     * Handles the tabs, the three picker fields and the info icon. A tab case sets the mode flags,
     * hides the chart, restyles the tabs, shows that mode's picker row and loads data. Picker
     * fields only open their dialogs.
     */
    @Override
    public void onClick(View v) {

        // The first child of the activity's content view is the parent for the CO2 tooltip popup.
        ViewGroup rootLayout = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        switch (v.getId()) {
            // Date tab. Hides every chart view and loads the daily summary again using the stored
            // requestJson, which is the last picked date or the date set at view creation. The
            // mode flags are not cleared.
            case R.id.dr_date:

                mGraphHeading.setVisibility(View.GONE);
                graphcontainer_ll.setVisibility(View.INVISIBLE);
                mChartViewPager.setVisibility(View.INVISIBLE);
                pager_indicator_ll.setVisibility(View.GONE);
                noGraphDataAvailable.setVisibility(View.GONE);

                styledDate = new SpannableString(mMonthString);
                styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mMonthString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mmonth.setText(styledDate);

                styledDate = new SpannableString(mYearString);
                styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mYearString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                myear.setText(styledDate);

                styledDate = new SpannableString(mDateString);
                styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_chargevalue)), 0, mDateString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                styledDate.setSpan(new UnderlineSpan(), 0, mDateString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                styledDate.setSpan(new StyleSpan(Typeface.BOLD), 0, mDateString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mdate.setText(styledDate);

                datelinearLayout.setVisibility(View.VISIBLE);
                yearlinearLayout.setVisibility(View.GONE);
                monthlinearLayout.setVisibility(View.GONE);
                analyticsData.actionTrackeventsmall(getString(R.string.driving_records), getString(R.string.button_dr_)+getString(R.string.date_small), getString(R.string.my_ev_small), getString(R.string.button_tapped));

                // Demo mode shows the second daily data set here, whatever the state of
                // twoSetsDataDemoMode.
                if (AppConstants.isDemoMode) {
                    try {
                        runInDemoModeBasic_1();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    new DrivingRecords().execute();
                }
                break;
            case R.id.dr_year:
                // The flags must be set before the request is built, because
                // createGraphInfoRequestJson takes its key from isYearActive and getTargetDate
                // returns just the year only while isYearActive is true.
                isMonthActive = false;
                isYearActive = true;
                graphcontainer_ll.setVisibility(View.GONE);
                mChartViewPager.setVisibility(View.GONE);
                mGraphHeading.setVisibility(View.GONE);
                noGraphDataAvailable.setVisibility(View.VISIBLE);

                // Asks for monthly values for the current year, using the "targetYear" key.
                requestGraphInfoJson = createGraphInfoRequestJson("MONTHLY", "ALL", getTargetDate());

                if (AppConstants.isDemoMode) {
                    try {
                        runInDemoModeForYear();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    new DriveGraphYearInfoRecordsTask().execute();
                }

                // The heading text is set after the task starts. onPostExecute runs on the main
                // thread after this handler returns, so the text is already in place when the
                // chart becomes visible.
                mGraphHeading.setText(getString(R.string.num_of_trips_per_month));

                styledDate = new SpannableString(mDateString);
                styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mDateString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mdate.setText(styledDate);

                styledDate = new SpannableString(mMonthString);
                styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mMonthString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mmonth.setText(styledDate);

                styledDate = new SpannableString(mYearString);
                styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_chargevalue)), 0, mYearString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                styledDate.setSpan(new UnderlineSpan(), 0, mYearString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                styledDate.setSpan(new StyleSpan(Typeface.BOLD), 0, mYearString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                myear.setText(styledDate);

                yearlinearLayout.setVisibility(View.VISIBLE);
                monthlinearLayout.setVisibility(View.GONE);
                datelinearLayout.setVisibility(View.GONE);
                // The year field shows the current year whatever year was picked before, which
                // matches the request built above.
                Calendar cal = Calendar.getInstance();
                int m = cal.get(Calendar.YEAR);
                mEnteryear.setText(String.valueOf(m));
                analyticsData.actionTrackeventsmall(getString(R.string.driving_records), getString(R.string.button_dr_)+getString(R.string.year_small), getString(R.string.my_ev_small), getString(R.string.button_tapped));
                break;

            // Month tab. The flags are set before getTargetDate, so it returns the year followed
            // by the two-digit current month. The request then asks for daily values with the
            // "targetMonth" key.
            case R.id.dr_month:
                isMonthActive = true;
                isYearActive = false;
                // Shows AppUtils' current month and year, which together form the period that
                // getTargetDate requests below.
                mEntermonth.setText(AppUtils.getCurrentMonth() + ", " + AppUtils.getCurrentYear());

                graphcontainer_ll.setVisibility(View.GONE);
                mChartViewPager.setVisibility(View.GONE);
                mGraphHeading.setVisibility(View.GONE);
                noGraphDataAvailable.setVisibility(View.VISIBLE);
                String monthtime = getTargetDate();
                requestGraphInfoJson = createGraphInfoRequestJson("DAILY", "ALL", monthtime);

                // Demo mode shows the second month data set here, whatever the state of
                // twoSetsDataDemoMode.
                if (AppConstants.isDemoMode) {
                    try {
                        runInDemoModeForMonth_1();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    new DriveGraphMonthInfoRecordsTask().execute();
                }

                mGraphHeading.setText(getString(R.string.num_of_trips_per_day));

                styledDate = new SpannableString(mDateString);
                styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mDateString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mdate.setText(styledDate);

                styledDate = new SpannableString(mYearString);
                styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mYearString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                myear.setText(styledDate);

                styledDate = new SpannableString(mMonthString);
                styledDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_chargevalue)), 0, mMonthString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                styledDate.setSpan(new UnderlineSpan(), 0, mMonthString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                styledDate.setSpan(new StyleSpan(Typeface.BOLD), 0, mMonthString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mmonth.setText(styledDate);

                monthlinearLayout.setVisibility(View.VISIBLE);
                yearlinearLayout.setVisibility(View.GONE);
                datelinearLayout.setVisibility(View.GONE);
                analyticsData.actionTrackeventsmall(getString(R.string.driving_records), getString(R.string.button_dr_)+getString(R.string.month_small), getString(R.string.my_ev_small), getString(R.string.button_tapped));
                break;

            case R.id.enterdate:
                showDatePicker();
                break;

            case R.id.entermonth:
                showMonthPicker();
                break;

            case R.id.enteryear:
                // The chart views are made visible before the year picker opens. If the later load
                // finds no chart data, populateDrivingRecordsYearInfo hides them again.
                graphcontainer_ll.setVisibility(View.VISIBLE);
                pager_indicator_ll.setVisibility(View.VISIBLE);
                mChartViewPager.setVisibility(View.VISIBLE);
                showYearPicker();
                break;

            case R.id.info:
                // Builds the CO2 tooltip text from a string resource and shows it anchored to the
                // info icon.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String blueText = getResources().getString(R.string.co2_tooltip_message);
                builder.append(blueText);
                ToolTipView.showAlertPopUpWindow(getActivity(), rootLayout, builder, mInfoImg, "mark");
                break;
        }
    }

    /**
     * Builds the daily request body {"displayCondition":{"TargetDate":date}} and stores it in
     * displayConditionJson as well as returning it.
     */
    public JSONObject createDateRequestJson(String date) {
        JSONObject displayCondition = new JSONObject();
        try {
            displayCondition.put("TargetDate", date);
            displayConditionJson = new JSONObject();
            displayConditionJson.put("displayCondition", displayCondition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return displayConditionJson;
    }

    /**
     * Builds the flat chart request body. The third key is "targetYear" when isYearActive is true
     * and "targetMonth" otherwise. For example, ("DAILY","ALL", year plus "08") with the month tab
     * active gives dateRangeLevel DAILY, graphType ALL and targetMonth set to that string.
     */
    public JSONObject createGraphInfoRequestJson(String dataRangeLevel, String graphType, String targetDat) {

        JSONObject requestGraphInfoParentJson = new JSONObject();
        try {
            requestGraphInfoParentJson.put("dateRangeLevel", dataRangeLevel);
            requestGraphInfoParentJson.put("graphType", graphType);
            requestGraphInfoParentJson.put(isYearActive ? "targetYear" : "targetMonth", targetDat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestGraphInfoParentJson;
    }

    /**
     * Second fixed monthly data set for demo mode. It is parsed with Gson into the same model as a
     * network response and passed to the same populate method, so demo mode runs the real display
     * code.
     */
    private void runInDemoModeForMonth_1() throws JSONException {
        Gson gson = new Gson();
        String responseStr = "{ \"carKarteGraphInfoResponseMonthPersonalData\": { \"calendarDisplayMonth\": \"201708\", \"electricCostScale\": \"miles/kWh\", \"dateSummaryCarKarteGraphInfoList\": { \"dateSummaryCarKarteGraphInfo\": [ " +
                "{ \"calendarDate\": \"09\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"7921\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"1506.6\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"2295\", \"electricMileage\": \"2.8\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"2\" } }, " +
                "{ \"calendarDate\": \"10\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"7921\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"1356.76\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"2\" } }, " +
                "{ \"calendarDate\": \"11\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"7921\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"12\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"7921\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"13\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"7921\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"14\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"7921\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"15\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"7921\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"16\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"7921\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"17\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"8450\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"18\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"8450\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"4510\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"19\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"8450\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"20\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"8450\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"21\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"8450\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"22\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"2295\", \"travelTime\": \"8450\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"3541\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"23\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"3295\", \"travelTime\": \"9250\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"24\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"3295\", \"travelTime\": \"9250\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"25\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"3295\", \"travelTime\": \"9250\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"26\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"3295\", \"travelTime\": \"9250\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"27\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"3295\", \"travelTime\": \"9250\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"28\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"3295\", \"travelTime\": \"9250\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"5310\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } } " +
                "] }, \"monthSummaryCarKarteDetailInfo\": { \"targetMonth\": \"201708\", \"travelDistance\": \"1000\", \"electricMileage\": \"2.4\", \"powerConsumptTotal\": \"950.50\", \"travelTime\": \"3600\", \"co2Reduction\": \"5\" } }, \"carKarteGraphInfoResponseYearPersonalData\": null }";
        // The fixed string has a null year section, so only the month path reads it.
        CarKarteGraphInfoResponse tabletData = gson.fromJson(responseStr, CarKarteGraphInfoResponse.class);
        populateDrivingRecordsMonthInfo(tabletData);
    }

    /**
     * First fixed monthly data set for demo mode. It uses the same parse-and-populate route as a
     * monthly network response.
     */
    private void runInDemoModeForMonth() throws JSONException {
        Gson gson = new Gson();
        String responseStr = "{ \"carKarteGraphInfoResponseMonthPersonalData\": { \"calendarDisplayMonth\": \"201708\", \"electricCostScale\": \"miles/kWh\", \"dateSummaryCarKarteGraphInfoList\": { \"dateSummaryCarKarteGraphInfo\": [ " +
                "{ \"calendarDate\": \"1\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"5521\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"2\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"5521\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"3\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"5521\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"3120\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"4\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"5521\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"5\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"5521\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"6\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"8800\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"7\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"8800\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"8\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"8800\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"1502\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"2\" } }, " +
                "{ \"calendarDate\": \"09\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"8800\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"2125\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"5\" } }, " +
                "{ \"calendarDate\": \"10\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"8800\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"11\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"12\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"13\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"4295\", \"electricMileage\": \"2.2\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"8\" } }, " +
                "{ \"calendarDate\": \"14\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"2215\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"15\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"16\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"1\" } }, " +
                "{ \"calendarDate\": \"17\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"18\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"19\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"20\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"21\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"22\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"6501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"1010\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"23\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"24\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"25\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"2.8\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"26\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7501\", \"travelTime\": \"9221\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"5\" } }, " +
                "{ \"calendarDate\": \"27\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7501\", \"travelTime\": \"10021\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"3100\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"5\" } }, " +
                "{ \"calendarDate\": \"28\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7501\", \"travelTime\": \"10021\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"6020\", \"electricMileage\": \"2.8\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } }, " +
                "{ \"calendarDate\": \"29\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7501\", \"travelTime\": \"10021\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } } " +
                ", { \"calendarDate\": \"30\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7501\", \"travelTime\": \"10021\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" } } " +
                ", { \"calendarDate\": \"31\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7501\", \"travelTime\": \"10021\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"2000\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"0\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"1\" } } " +
                "] }, \"monthSummaryCarKarteDetailInfo\": { \"targetMonth\": \"201708\", \"travelDistance\": \"2295\", \"electricMileage\": \"1.7\", \"powerConsumptTotal\": \"863.36\", \"travelTime\": \"1802\", \"co2Reduction\": \"1\" } }, \"carKarteGraphInfoResponseYearPersonalData\": null }";
        CarKarteGraphInfoResponse tabletData = gson.fromJson(responseStr, CarKarteGraphInfoResponse.class);
        populateDrivingRecordsMonthInfo(tabletData);
    }

    /**
     * Second fixed daily data set. It is parsed into DrivingRecDate and displayed by the same
     * method as a daily network response.
     */
    private void runInDemoModeBasic_1() throws JSONException {
        String responseStr = "{ \"vehicleData\": { \"vehicleImage\": \"/content/language/default/images/img/ph_car.jpg\", \"vehicleName\": \"LEAF\" }, \"personalData\": { \"dateSummaryDetailInfo\": { \"targetDate\": \"2017-08-10\", \"travelDistance\": \"2295\", \"electricMileage\": \"1.7\", \"electricCostScale\": \"miles/kWh\", \"powerConsumptTotal\": \"863.36\", \"travelTime\": \"1802\", \"cO2Reduction\": \"1\" }, \"calender\": { \"calendarDisplayMonth\": \"201708\", \"calenderDateList\": { \"calendarDate\": [ \"09\", \"10\" ] } } } }";
        Gson gson = new Gson();
        DrivingRecDate drivingRecordsMessages = gson.fromJson(responseStr, DrivingRecDate.class);
        populateDrivingRecordsData(drivingRecordsMessages);
    }

    /**
     * Single fixed yearly data set. It has a null month section and is passed to the year populate
     * method.
     */
    private void runInDemoModeForYear() throws JSONException {
        Gson gson = new Gson();
        String responseStr = "{ \"carKarteGraphInfoResponseMonthPersonalData\": null, " +
                "\"carKarteGraphInfoResponseYearPersonalData\": { \"calendarDisplayYear\": \"2017\", \"electricCostScale\": \"miles/kWh\", " +
                "\"monthSummaryCarKarteGraphInfoList\": { \"monthSummaryCarKarteGraphInfo\": [ " +
                "{ \"calendarMonth\": \"01\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"5521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"8095\", \"electricMileage\": \"1.7\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"1003.36\" } }," +
                "{ \"calendarMonth\": \"02\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"5521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"295\", \"electricMileage\": \"0.7\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"4063.36\" } }, " +
                "{ \"calendarMonth\": \"03\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"5521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"5\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"295\", \"electricMileage\": \"0.7\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"0.00\" } }," +
                "{ \"calendarMonth\": \"04\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"5521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"295\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"3063.36\" } }," +
                "{ \"calendarMonth\": \"05\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"8521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"295\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"863.36\" } }," +
                "{ \"calendarMonth\": \"06\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"8521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"10\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"295\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"863.36\" } }, " +
                "{ \"calendarMonth\": \"07\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"8521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"295\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"863.36\" } }," +
                "{ \"calendarMonth\": \"08\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"8521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"1\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"295\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"2563.36\" } }," +
                "{ \"calendarMonth\": \"09\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"5502\", \"travelTime\": \"8521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"295\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"863.36\" } }," +
                "{ \"calendarMonth\": \"10\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7502\", \"travelTime\": \"9521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"295\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"863.36\" } }, " +
                "{ \"calendarMonth\": \"11\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7502\", \"travelTime\": \"9521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"0\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"295\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"1363.36\" } }," +
                "{ \"calendarMonth\": \"12\", \"carKarteGraphInfoTravelDistanceAndTime\": { \"travelDistance\": \"7502\", \"travelTime\": \"9521\" }, \"carKarteGraphInfoTheNumberOfTrips\": { \"numberOfTrips\": \"9\" }, \"carKarteGraphInfoTravelDistanceAndElectricMileage\": { \"travelDistance\": \"295\", \"electricMileage\": \"0\" }, \"carKarteGraphInfoPowerConsumption\": { \"powerConsumptTotal\": \"863.36\" } } " +
                "] }, \"yearSummaryCarKarteDetailInfo\": { \"targetYear\": \"2017\", \"travelDistance\": \"2295\", \"electricMileage\": \"1.7\", \"powerConsumptTotal\": \"863.36\", \"travelTime\": \"1802\", \"co2Reduction\": \"1\" } } }";
        CarKarteGraphInfoResponse carKarteGraphInfoResponse = gson.fromJson(responseStr, CarKarteGraphInfoResponse.class);
        populateDrivingRecordsYearInfo(carKarteGraphInfoResponse);
    }

    /**
     * First fixed daily data set. onCreateView uses it in demo mode, and day picks alternate
     * between it and the second set.
     */
    private void runInDemoModeBasic() throws JSONException {
        String responseStr = "{ \"vehicleData\": { \"vehicleImage\": \"/content/language/default/images/img/ph_car.jpg\", \"vehicleName\": \"LEAF\" }, \"personalData\": { \"dateSummaryDetailInfo\": { \"targetDate\": \"2017-08-09\", \"travelDistance\": \"2295\", \"electricMileage\": \"2.8\", \"electricCostScale\": \"miles/kWh\", \"powerConsumptTotal\": \"506.6\", \"travelTime\": \"296\", \"co2Reduction\": \"1\" }, \"calender\": { \"calendarDisplayMonth\": \"201708\", \"calenderDateList\": { \"calendarDate\": [ \"09\", \"10\" ] } } } }";
        Gson gson = new Gson();
        DrivingRecDate histroyMessages = gson.fromJson(responseStr, DrivingRecDate.class);
        populateDrivingRecordsData(histroyMessages);
    }


    //populate daily driving records data
    private void populateDrivingRecordsData(DrivingRecDate histroyMessages) {
        // A null message leaves every view unchanged. Otherwise the daily fields are read through
        // nested getters, so the response must contain personal data with a daily summary section.
        if (histroyMessages != null) {

            mDisttravelled = histroyMessages.getPersonalData().getDateSummaryDetailInfo().getTravelDistance();
            mAveragEnergy = histroyMessages.getPersonalData().getDateSummaryDetailInfo().getElectricMileage();
            melectrConsump = histroyMessages.getPersonalData().getDateSummaryDetailInfo().getPowerConsumptTotal();
            mTravtime = histroyMessages.getPersonalData().getDateSummaryDetailInfo().getTravelTime();
            mSavings = histroyMessages.getPersonalData().getDateSummaryDetailInfo().getCO2Reduction();
            mElectricCostScaleUnit = histroyMessages.getPersonalData().getDateSummaryDetailInfo().getElectricCostScale();
            // Debug output to standard out, sent to the system log on Android.
            System.out.println("Responsepmiles_per_kw" + mDisttravelled);
            System.out.println("Responseavgenergymile" + mAveragEnergy);

            // preferences is assigned here and in the month and year handlers.
            preferences = SecurePreferences.getInstance(getActivity());
            // Distance and weight units come from the stored preferences. The same null-to-miles
            // fallback is used as in the month and year setters.
            String distanceUnitPrefs = preferences.getString(Utils.DISTANCE_UNIT);
            String weightPrefs = preferences.getString(Utils.WEIGHT_UNITS);

            if (distanceUnitPrefs != null) {
                if (distanceUnitPrefs.equalsIgnoreCase("Kilometers")) {
                    displayUnit = "km";
                } else if (distanceUnitPrefs.equalsIgnoreCase("Miles")) {
                    displayUnit = "miles";
                }
            } else {
                displayUnit = "miles";
            }

            // Same meters-to-miles-to-km route as the monthly path. For example, 2295 m gives 1.43
            // miles, or about 2.30 km.
            if (mDisttravelled == null) {
                mDistancetravelled.setText("0.0" + " " + displayUnit);
            } else {
                double convertMilesRound = metersToMiles(mDisttravelled);
                if (displayUnit.equalsIgnoreCase("km")) {
                    mDistancetravelled.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(convertMilesRound * 1.60934)) + " " + displayUnit);
                } else {
                    mDistancetravelled.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(convertMilesRound)) + " " + displayUnit);
                }
            }

            // Efficiency follows the same rule as the month path: unchanged when the server's unit
            // label matches the display unit, otherwise multiplied by 1.60934 or 0.621371. For
            // example, 2.8 miles/kWh shown in km is about 4.51.
            if (mAveragEnergy == null) {
                mAverageEnergy.setText("0.0" + " ");
                if (displayUnit.equalsIgnoreCase("km")) {
                    mAverageEnergy.append(getResources().getString(R.string.kms_kwh));
                } else {
                    mAverageEnergy.append(getResources().getString(R.string.mileskw_unit));
                }
            } else {
                if (mElectricCostScaleUnit != null) {
                    if (displayUnit.equalsIgnoreCase("km")) {
                        if (mElectricCostScaleUnit.equalsIgnoreCase(getResources().getString(R.string.kms_kwh))) {
                            mAverageEnergy.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(Double.valueOf(mAveragEnergy))) + " ");
                            mAverageEnergy.append(mElectricCostScaleUnit);
                        } else {
                            double miles_kw = Double.valueOf(mAveragEnergy);
                            miles_kw = miles_kw * 1.60934;
                            mAverageEnergy.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(miles_kw)) + " ");
                            mAverageEnergy.append(getResources().getString(R.string.kms_kwh));
                        }
                    }
                    if (displayUnit.equalsIgnoreCase("miles")) {
                        if (mElectricCostScaleUnit.equalsIgnoreCase(getResources().getString(R.string.mileskw_unit))) {
                            mAverageEnergy.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(Double.valueOf(mAveragEnergy))) + " ");
                            mAverageEnergy.append(mElectricCostScaleUnit);
                        } else {
                            double miles_km = Double.valueOf(mAveragEnergy);
                            miles_km = miles_km * 0.621371;
                            mAverageEnergy.setText(AppUtils.mathRoundToOnedigitAfterPointTenthDecimal(String.valueOf(miles_km)) + " ");
                            mAverageEnergy.append(getResources().getString(R.string.mileskw_unit));
                        }
                    }
                }
            }


            if (melectrConsump == null) {
                melecConsump.setText("0.0" + " " + getResources().getString(R.string.kwh_unit));
            } else {
                // Watt-hours to kWh, rounded to one decimal by scaling by 10. For example, 863.36
                // gives 0.86336, which scales to 8.63, rounds to 9 and shows as 0.9 kWh.
                double electricPowerPrice = (Double.valueOf(melectrConsump) / 1000.0);
                double electricPriceroundOff = electricPowerPrice;
                double pow = Math.pow(10, 1);
                electricPriceroundOff = (double) Math.round(electricPriceroundOff * pow) / pow;
                melecConsump.setText(electricPriceroundOff + " " + getResources().getString(R.string.kwh_unit));
            }

            if (mTravtime == null) {
                mTraveltime.setText("0.0" + " " + getResources().getString(R.string.hrs_unit));
            } else {
                // Seconds to hours, rounded to one decimal. For example, 1802 s is 0.5006 h, which
                // shows as 0.5, and 296 s is 0.082 h, which shows as 0.1.
                double travTimehour = (Double.valueOf(mTravtime) / 3600.0);
                double travelTimeRoundOff = travTimehour;
                double pow = Math.pow(10, 1);
                travelTimeRoundOff = (double) Math.round(travelTimeRoundOff * pow) / pow;
                mTraveltime.setText(travelTimeRoundOff + " " + getResources().getString(R.string.hrs_unit));
            }

            // Daily CO2 follows the same kilogram-or-pounds rule as the other paths, with a space
            // before the unit in both cases.
            if (mSavings == null) {
                if (weightPrefs.equalsIgnoreCase(Utils.KILOGRAM_UNIT)) {
                    mC02Savings.setText("0 " + getResources().getString(R.string.kgs_unit));

                } else {
                    mC02Savings.setText("0 " + getResources().getString(R.string.lbs_unit));

                }
            } else {
                if (weightPrefs.equalsIgnoreCase(Utils.KILOGRAM_UNIT)) {
                    mC02Savings.setText(mSavings + " " + getResources().getString(R.string.kgs_unit));

                } else {
                    mC02Savings.setText(convertKgToLbs(mSavings) + " " + getResources().getString(R.string.lbs_unit));

                }
            }
        }
    }

    //populate data to driving records month fragments
    private void populateDrivingRecordsMonthInfo(CarKarteGraphInfoResponse response) {
        // Fills the month summary, then either installs the daily chart pager or shows the no-data
        // message. A null response leaves the screen as it was.
        if (response != null) {
            setDrivingRecordsMonthUI(response);

            // A non-empty list makes all chart containers visible and hides the no-data text.
            if (mCarKarteMonthYearGraphValueList != null && mCarKarteMonthYearGraphValueList.size() > 0) {
                graphType = "monthly";
                tripGraphTitle.setText(R.string.trips);
                tripGraphTitle.setVisibility(View.VISIBLE);
                pagerLayout.setVisibility(View.VISIBLE);
                noGraphDataAvailable.setVisibility(View.GONE);
                graphcontainer_ll.setVisibility(View.VISIBLE);
                mGraphHeading.setVisibility(View.VISIBLE);
                mChartViewPager.setVisibility(View.VISIBLE);
                pager_indicator_ll.setVisibility(View.VISIBLE);
                // A new adapter is built on each load from the freshly built list, with "monthly"
                // as its graph type.
                mChartAdapter = new DrivingRecordsChartViewPagerAdapter(mReportsAndActivity, mCarKarteMonthYearGraphValueList, graphType);
                mChartViewPager.setAdapter(mChartAdapter);
                // The pager goes back to page 0, the fragment is registered as listener, and the
                // dots are rebuilt with the first one selected so that they match the page.
                mChartViewPager.setCurrentItem(0);
                mChartViewPager.setOnPageChangeListener(this);
                setPageUiViewController();
            } else {
                // No chart data: the chart and heading are hidden and the no-data message shows.
                // The summary values written by the setter stay visible.
                graphcontainer_ll.setVisibility(View.GONE);
                pager_indicator_ll.setVisibility(View.INVISIBLE);
                mChartViewPager.setVisibility(View.GONE);
                mGraphHeading.setVisibility(View.GONE);
                noGraphDataAvailable.setVisibility(View.VISIBLE);
            }
        }
    }

    //populate data to driving records year fragments
    private void populateDrivingRecordsYearInfo(CarKarteGraphInfoResponse response) {
        // Yearly version of the month populate method. It uses the yearly adapter and the "yearly"
        // graph type; a null response is ignored.
        if (response != null) {
            setDrivingRecordsYearUI(response);

            if (mCarKarteMonthYearGraphValueList != null && mCarKarteMonthYearGraphValueList.size() > 0) {
                graphType = "yearly";
                tripGraphTitle.setText(R.string.trips);
                tripGraphTitle.setVisibility(View.VISIBLE);
                mGraphHeading.setVisibility(View.VISIBLE);
                graphcontainer_ll.setVisibility(View.VISIBLE);
                pager_indicator_ll.setVisibility(View.VISIBLE);
                noGraphDataAvailable.setVisibility(View.GONE);
                mChartViewPager.setVisibility(View.VISIBLE);
                pagerLayout.setVisibility(View.VISIBLE);
                // The adapter is rebuilt from the new monthly point list on each yearly load.
                mChartAdapter = new DrivingRecordsYearlyChartViewPagerAdapter(mReportsAndActivity, mCarKarteMonthYearGraphValueList, graphType);
                mChartViewPager.setAdapter(mChartAdapter);
                mChartViewPager.setCurrentItem(0);
                mChartViewPager.setOnPageChangeListener(this);
                setPageUiViewController();
            } else {
                // Unlike the month path, this one also hides the chart caption when there is no
                // yearly data.
                graphcontainer_ll.setVisibility(View.GONE);
                pager_indicator_ll.setVisibility(View.INVISIBLE);
                mGraphHeading.setVisibility(View.GONE);
                mChartViewPager.setVisibility(View.GONE);
                noGraphDataAvailable.setVisibility(View.VISIBLE);
                tripGraphTitle.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Required by ViewPager.OnPageChangeListener; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Moves the selected dot to the new page and updates the caption and heading for that page.
     * Pages 0 to 3 are trips, distance and time, energy, and distance with efficiency, with
     * per-day text in month mode and per-month text otherwise. Positions above 3 change only the
     * dots.
     */
    @Override
    public void onPageSelected(int pos) {
        // Every dot is reset before the new one is marked, so exactly one dot is selected after
        // each change.
        for (int i = 0; i < dotsCount; i++) {
            dotsImgViewArray[i].setImageDrawable(getResources().getDrawable(R.drawable.ellipse_grey_not_selected));
        }
        dotsImgViewArray[pos].setImageDrawable(getResources().getDrawable(R.drawable.ellipse_grey_selected));

        if (pos == 0) {
            if (isMonthActive) {
                tripGraphTitle.setText(R.string.trips);
                tripGraphTitle.setVisibility(View.VISIBLE);
                mGraphHeading.setText(getString(R.string.num_of_trips_per_day));

                // In month mode each page rebuilds requestGraphInfoJson with graph type "TRIPS"
                // for the current month. No task is started here; the body waits for the next
                // month or year task.
                String timenow = getTargetDate();
                requestGraphInfoJson = createGraphInfoRequestJson("DAILY", "TRIPS", timenow);
                analyticsData.actionTrackPageInteractionSmall(getString(R.string.driving_records), getString(R.string.my_ev_small), getString(R.string.swipe_dr_right), getString(R.string.carousel)+getString(R.string.underscore)+getString(R.string.one), getString(R.string.button_tapped));

            } else {
                tripGraphTitle.setText(R.string.trips);
                tripGraphTitle.setVisibility(View.VISIBLE);
                mGraphHeading.setText(getString(R.string.num_of_trips_per_month));
                analyticsData.actionTrackPageInteractionSmall(getString(R.string.driving_records), getString(R.string.my_ev_small), getString(R.string.swipe_dr_right), getString(R.string.carousel)+getString(R.string.underscore)+getString(R.string.one), getString(R.string.button_tapped));

            }
        } else {
            if (pos == 1) {

                if (isMonthActive) {
                    tripGraphTitle.setVisibility(View.GONE);
                    mGraphHeading.setText(getString(R.string.total_dis_and_time_per_day));

                    String timenow = getTargetDate();
                    requestGraphInfoJson = createGraphInfoRequestJson("DAILY", "TRIPS", timenow);

                    // Page 1 is the only page that reports swipe direction, by comparing with
                    // lastPageSelected. Pages 0, 2 and 3 always send a fixed direction label.
                    if (lastPageSelected < pos) {
                        analyticsData.actionTrackPageInteractionSmall(getString(R.string.driving_records), getString(R.string.my_ev_small), getString(R.string.swipe_dr_right), getString(R.string.carousel)+getString(R.string.underscore)+getString(R.string.two), getString(R.string.button_tapped));

                    } else if (lastPageSelected > pos) {
                        analyticsData.actionTrackPageInteractionSmall(getString(R.string.driving_records), getString(R.string.my_ev_small), getString(R.string.swipe_dr_left), getString(R.string.carousel)+getString(R.string.underscore)+getString(R.string.two), getString(R.string.button_tapped));

                    }

                } else {
                    tripGraphTitle.setVisibility(View.GONE);
                    mGraphHeading.setText(getString(R.string.total_dis_and_time_per_month));

                    if (lastPageSelected < pos) {

                        analyticsData.actionTrackPageInteractionSmall(getString(R.string.driving_records), getString(R.string.my_ev_small), getString(R.string.swipe_dr_right), getString(R.string.carousel)+getString(R.string.underscore)+getString(R.string.two), getString(R.string.button_tapped));

                    } else if (lastPageSelected > pos) {

                        analyticsData.actionTrackPageInteractionSmall(getString(R.string.driving_records), getString(R.string.my_ev_small), getString(R.string.swipe_dr_left), getString(R.string.carousel)+getString(R.string.underscore)+getString(R.string.two), getString(R.string.button_tapped));

                    }
                }


            } else if (pos == 2) {
                // The energy page shows the kWh caption; the per-day or per-month heading depends
                // on isMonthActive.
                if (isMonthActive) {
                    tripGraphTitle.setText(R.string.elec_consmp_kwh);
                    tripGraphTitle.setVisibility(View.VISIBLE);
                    mGraphHeading.setText(getString(R.string.elec_consume_kwh_per_day));

                    String timenow = getTargetDate();
                    requestGraphInfoJson = createGraphInfoRequestJson("DAILY", "TRIPS", timenow);

                    analyticsData.actionTrackPageInteractionSmall(getString(R.string.driving_records), getString(R.string.my_ev_small), getString(R.string.swipe_dr_left), getString(R.string.carousel)+getString(R.string.underscore)+getString(R.string.three_number), getString(R.string.button_tapped));

                } else {
                    tripGraphTitle.setText(R.string.elec_consmp_kwh);
                    tripGraphTitle.setVisibility(View.VISIBLE);
                    mGraphHeading.setText(getString(R.string.elec_consume_kwh_per_month));

                    analyticsData.actionTrackPageInteractionSmall(getString(R.string.driving_records), getString(R.string.my_ev_small), getString(R.string.swipe_dr_left), getString(R.string.carousel)+getString(R.string.underscore)+getString(R.string.three_number), getString(R.string.button_tapped));

                }
            } else if (pos == 3) {
                // The distance and efficiency page hides the caption and shows only the heading.
                if (isMonthActive) {
                    tripGraphTitle.setVisibility(View.GONE);
                    mGraphHeading.setText(getString(R.string.dis_and_energy_per_day));

                    String timenow = getTargetDate();
                    requestGraphInfoJson = createGraphInfoRequestJson("DAILY", "TRIPS", timenow);
                    analyticsData.actionTrackPageInteractionSmall(getString(R.string.driving_records), getString(R.string.my_ev_small), getString(R.string.swipe_dr_left), getString(R.string.carousel)+getString(R.string.underscore)+getString(R.string.four_number), getString(R.string.button_tapped));
                } else {
                    tripGraphTitle.setVisibility(View.GONE);
                    mGraphHeading.setText(getString(R.string.dis_and_energy_per_month));
                    analyticsData.actionTrackPageInteractionSmall(getString(R.string.driving_records), getString(R.string.my_ev_small), getString(R.string.swipe_dr_left), getString(R.string.carousel)+getString(R.string.underscore)+getString(R.string.four_number), getString(R.string.button_tapped));
                }
            }
        }

        // Saved last so the next call can compare with it to find the swipe direction.
        lastPageSelected = pos;
    }

    /**
     * Required by the interface; scroll state changes are not used.
     */
    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Fetches the daily summary for the stored VIN using requestJson, then displays it or sends
     * the failure to the matching handler. A progress dialog is shown in onPreExecute and
     * dismissed first in onPostExecute.
     */
    public class DrivingRecords extends AsyncTask<Void, APIResponse, APIResponse> {
        /**
         * The private constructor can still be called from the enclosing fragment, which is the
         * only place shown that creates the task.
         */
        private DrivingRecords() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Runs on a background thread. requestJson is read here, not when the task is created,
            // so the last value assigned before execution is used.
            String vin = AppUtils.fetchVINFromPrefs(mReportsAndActivity);
            mDrivingRecords = mReportsManager.getdriveRecordsdate(vin, requestJson);
            return mDrivingRecords;
        }

        @Override
        public void onPostExecute(APIResponse result) {

            // The dialog is dismissed before the result is checked, so it closes on every outcome.
            AppUtils.dismissProgressDialog();
            Gson gson;
            GsonBuilder gsonBuilder = new GsonBuilder();
            gson = gsonBuilder.create();
            DrivingRecDate histroyMessages = null;
            if (result != null && result.isSuccess()) {
                // A success with an empty body shows a short failure toast and leaves the figures
                // unchanged.
                if (result.getResponseValue().isEmpty())
                    Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                else {
                    histroyMessages = gson.fromJson(result.getResponseValue(), DrivingRecDate.class);
                    populateDrivingRecordsData(histroyMessages);
                }

            } else {
                // Error messages appear only while the fragment is attached and the host activity
                // is known, so a result that arrives after the user has left the screen shows no
                // dialog.
                if (!result.isSuccess() && mReportsAndActivity != null && isAdded()) {
                    int errorCode = result.getErrorCode();

                    String errorMessage = result.getErrorMessage();
                    // The network-alert resource string is checked first, so a network failure
                    // message gets the network dialog whatever its error code.
                    if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mReportsAndActivity, errorMessage);
                    } else if (errorCode == 401) {
                        // A 401 with the message "ForceUpdate" opens the update dialog. Any other
                        // 401 marks the next login as a first login, shows a toast and sends the
                        // user to the login screen.
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mReportsAndActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mReportsAndActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                            mReportsAndActivity.navigateToLoginScreen();
                        }
                    } else if (errorCode == 928) {
                        // Code 928 runs the host activity's logout task.
                        mReportsAndActivity.new LogoutTask().execute();
                    } else if (errorCode == 2001) {
                        // Code 2001 hides the drawer, sets the application's status flag and goes
                        // to the home screen with the response body.
                        Utils.setShouldHideDrawerLayout(true);
                        TorneVioApplication app = (TorneVioApplication) mReportsAndActivity.getApplicationContext();
                        app.setSvlStatus(true);
                        mReportsAndActivity.navigateToHomeScreen(result.getResponseValue().toString());

                    } else {
                        // Any other code shows the server's message through the shared API error
                        // dialog.
                        AppUtils.showAPIError(mReportsAndActivity, errorMessage);
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(mReportsAndActivity);
        }
    }

    /**
     * Fetches daily chart data for a month using requestGraphInfoJson and passes it to
     * populateDrivingRecordsMonthInfo. Errors go through the same code routing as the daily task.
     */
    public class DriveGraphMonthInfoRecordsTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private DriveGraphMonthInfoRecordsTask() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            String vin = AppUtils.fetchVINFromPrefs(mReportsAndActivity);
            // The shared request field is read at run time, so a month request built by a picker
            // or tab just before execute() is the one sent.
            mGrapghInfoRecords = mReportsManager.getDriveGraphInfoMonthRecordsData(vin, requestGraphInfoJson);
            return mGrapghInfoRecords;
        }

        @Override
        public void onPostExecute(APIResponse result) {

            AppUtils.dismissProgressDialog();
            Gson gson;
            GsonBuilder gsonBuilder = new GsonBuilder();
            gson = gsonBuilder.create();
            CarKarteGraphInfoResponse histroyMessages = null;
            if (result != null && result.isSuccess()) {

                // On success an empty body is ignored without a toast, so the previous month
                // figures and chart stay on screen.
                if (!result.getResponseValue().isEmpty()) {
                    histroyMessages = gson.fromJson(result.getResponseValue(), CarKarteGraphInfoResponse.class);
                    populateDrivingRecordsMonthInfo(histroyMessages);
                }
            } else {
                if (!result.isSuccess()) {
                    int errorCode = result.getErrorCode();

                    String errorMessage = result.getErrorMessage();
                    // The attachment check sits inside the failure branch, so the error code and
                    // message are read before it is known whether a dialog can be shown.
                    if (mReportsAndActivity != null && isAdded()) {
                        if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mReportsAndActivity, errorMessage);
                        } else if (errorCode == 401) {
                            if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mReportsAndActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mReportsAndActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mReportsAndActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 928) {
                            mReportsAndActivity.new LogoutTask().execute();
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            TorneVioApplication app = (TorneVioApplication) mReportsAndActivity.getApplicationContext();
                            app.setSvlStatus(true);
                            mReportsAndActivity.navigateToHomeScreen(result.getResponseValue().toString());

                        } else {
                            AppUtils.showAPIError(mReportsAndActivity, errorMessage);
                        }
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(mReportsAndActivity);
        }
    }

    /**
     * Fetches monthly chart data for a year using requestGraphInfoJson and passes it to
     * populateDrivingRecordsYearInfo. Error handling matches the daily task.
     */
    public class DriveGraphYearInfoRecordsTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private DriveGraphYearInfoRecordsTask() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            String vin = AppUtils.fetchVINFromPrefs(mReportsAndActivity);
            // requestGraphInfoJson is read here. For a year load it should carry the "targetYear"
            // key, which needs isYearActive true when it was built.
            mGrapghInfoRecords = mReportsManager.getDriveGraphInfoYearRecordsData(vin, requestGraphInfoJson);
            return mGrapghInfoRecords;
        }

        @Override
        public void onPostExecute(APIResponse result) {

            AppUtils.dismissProgressDialog();
            Gson gson;
            GsonBuilder gsonBuilder = new GsonBuilder();
            gson = gsonBuilder.create();
            CarKarteGraphInfoResponse histroyMessages = null;
            if (result != null && result.isSuccess()) {
                // A success with an empty body shows the failure toast, as in the daily task.
                if (result.getResponseValue().isEmpty())
                    Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                else {
                    histroyMessages = gson.fromJson(result.getResponseValue(), CarKarteGraphInfoResponse.class);
                    populateDrivingRecordsYearInfo(histroyMessages);
                }
            } else {
                // Dialogs for failures are shown only while the fragment is attached, as in the
                // other tasks.
                if (!result.isSuccess() && mReportsAndActivity != null && isAdded()) {
                    int errorCode = result.getErrorCode();

                    String errorMessage = result.getErrorMessage();
                    if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mReportsAndActivity, errorMessage);
                    } else if (errorCode == 401) {
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mReportsAndActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mReportsAndActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                            mReportsAndActivity.navigateToLoginScreen();
                        }
                    } else if (errorCode == 928) {
                        mReportsAndActivity.new LogoutTask().execute();
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        TorneVioApplication app = (TorneVioApplication) mReportsAndActivity.getApplicationContext();
                        app.setSvlStatus(true);
                        mReportsAndActivity.navigateToHomeScreen(result.getResponseValue().toString());

                    } else {
                        AppUtils.showAPIError(mReportsAndActivity, errorMessage);
                    }
                }
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(mReportsAndActivity);
        }
    }

    /**
     * Builds the chart period from the current date, not from a picked value. In month mode it is
     * the year followed by the two-digit month, for example the year followed by "08" in month 8.
     * In year mode it is just the year. With neither flag set it is empty.
     */
    private String getTargetDate() {
        String mCurrentMonth;
        Calendar calendar = Calendar.getInstance();
        // "MM" zero-pads the month, so months 1 to 9 still give a six-character yyyyMM value.
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM");
        mCurrentMonth = monthDateFormat.format(calendar.getTime());

        int year = calendar.get(Calendar.YEAR);
        String timeHistories = "";
        if (isMonthActive) {
            timeHistories = String.valueOf(year) + mCurrentMonth;
        } else if (isYearActive) {
            timeHistories = String.valueOf(year);
        }
        return timeHistories;
    }

    public void removeSpanUnderlines() {
    }
}
