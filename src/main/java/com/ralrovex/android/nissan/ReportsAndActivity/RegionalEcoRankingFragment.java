/*
 * Shows the user's regional eco ranking: a summary card with ranking class, rank number, personal
 * and champion electric mileage, plus a swipeable chart of monthly grade, rank and mileage.
 * onCreateView binds the views, reads units and country from SecurePreferences and hides the card.
 * It then either feeds built-in sample JSON (demo mode) or runs RegionalEcoRankingBasicTask. A
 * handled basic response goes to datapopulate, which fills the card and then starts
 * RegionalEcoRankingDetailTask (or more sample JSON), whose result goes to graphDatapopulate to
 * build the chart pages and dot indicator. The two tasks reach the fragment's fields through
 * static accessors, and the page-change callbacks keep the dots and analytics in step with the
 * pager.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrovex.android.nissan.Adapters.ChartViewPagerAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.MonthSummaryNationalRanking;
import com.ralrovex.android.nissan.Objects.MonthSummaryNationalRankingList;
import com.ralrovex.android.nissan.Objects.MonthSummaryRankingChampionData;
import com.ralrovex.android.nissan.Objects.MonthSummaryRankingPersonalData;
import com.ralrovex.android.nissan.Objects.NationalRankingBasicScreenResponse;
import com.ralrovex.android.nissan.Objects.NationalRankingBasicScreenResponseChampionDate;
import com.ralrovex.android.nissan.Objects.NationalRankingBasicScreenResponsePersonalDate;
import com.ralrovex.android.nissan.Objects.NationalRankingDetailInfoResponse;
import com.ralrovex.android.nissan.Objects.NationalRankingDetailInfoResponseRankingData;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewPager.OnPageChangeListener so it can register itself on the chart pager in
 * graphDatapopulate; the listener callbacks drive the dot indicator and the swipe analytics.
 */
public class RegionalEcoRankingFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Analytics helper used for the screen-state call at the end of onCreateView and for the
     * carousel swipe events in onPageScrolled.
     */
    public AnalyticsData analyticsData = new AnalyticsData(getActivity());
    /**
     * Personal and champion wrappers parsed from the basic ranking response in datapopulate; both
     * must be non-null for the card text to be filled.
     */
    public NationalRankingBasicScreenResponsePersonalDate personalDate;
    public NationalRankingBasicScreenResponseChampionDate championDate;
    /**
     * Month summaries unwrapped from personalDate and championDate; personalData drives class,
     * rank, stars and mileage, while championData drives only the champion mileage text.
     */
    public MonthSummaryRankingPersonalData personalData;
    public MonthSummaryRankingChampionData championData;
    /**
     * Body sent with the basic ranking request; built once in onCreateView before the task starts,
     * and read by the task through getRequestJson.
     */
    private JSONObject requestJson;
    /**
     * English country display name to ISO country code, filled in onCreateView so the stored
     * country name can be turned into a flag drawable.
     */
    private Map<String, String> countries = new HashMap<>();
    private RelativeLayout rankingLayoutRll;
    private ImageView starsImageView;
    private ImageView trophyImageView;
    private ImageView flagImageView;
    /**
     * One indicator dot per chart page, created in setPageUiViewController; dotsCount holds its
     * length for onPageSelected.
     */
    private ImageView[] dotsImgViewArray;
    private View mView;
    /**
     * Last responses of the basic and detail requests, written on the background thread by the
     * tasks through the static setters and read back by the same task.
     */
    private APIResponse mRegionalEcoRankingresponse;
    private APIResponse mRegionalEcoRankingDetailResponse;
    private static final String TAG = "RegionalEcoRankingFrag";
    private Context mContext;
    private OnFragmentInteractionListener mListener;
    private TextView rankinClassTextView;
    private TextView rankingNumberTextView;
    private TextView honourNameTextView;
    private TextView countryTextView;
    private TextView electricMileageTextView;
    private TextView monthSummaryRankingChampionDataTextView;
    private TextView yourScoreTextview;
    private TextView twelveMonthsGradeTextview;
    private TextView noGraphDataTextView;
    private BaseActivity mBaseActivity;
    private ReportActivityManager mReportsManager;
    private LinearLayout footer_ll;
    private ViewPager mChartViewPager;
    private ChartViewPagerAdapter mChartAdapter;
    private LinearLayout pager_indicator_ll;
    private String[] mMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private int mPosition = 0;
    private int dotsCount;
    /**
     * Raw list filled by graphDatapopulate with the grade, rank and mileage maps in that order,
     * then handed to ChartViewPagerAdapter.
     */
    public List chartData = new ArrayList<>();
    private SecurePreferences preferences;
    /**
     * Three unit choices filled by initUnits: distance, temperature and weight; only the distance
     * slot is compared against Utils.KILOMETER_UNIT in this class.
     */
    private String[] selectedUnits;
    private Gson gson;
    /**
     * Per-month chart values keyed by month number 1 to 12. They are filled but never cleared
     * here, so a later response overwrites the months it contains and keeps any others.
     */
    private HashMap<Integer, String> gradeHashMap = new HashMap<>();
    private HashMap<Integer, String> rankHashMap = new HashMap<>();
    private HashMap<Integer, String> energyHashMap = new HashMap<>();

    /**
     * Static accessors let the inner AsyncTasks read and write the fragment's fields; each setter
     * stores the value and returns it, so doInBackground can use the assignment inline.
     */
    public static BaseActivity getBaseActivity(RegionalEcoRankingFragment regionalEcoRankingFragment) {
        return regionalEcoRankingFragment.mBaseActivity;
    }

    public static APIResponse getRegionalRankingResponse(RegionalEcoRankingFragment regionalEcoRankingFragment) {
        return regionalEcoRankingFragment.mRegionalEcoRankingresponse;
    }

    public static APIResponse setRegionalRankingResponse(RegionalEcoRankingFragment regionalEcoRankingFragment, APIResponse newRegionalEcoRankingResponse) {
        regionalEcoRankingFragment.mRegionalEcoRankingresponse = newRegionalEcoRankingResponse;
        return newRegionalEcoRankingResponse;
    }

    public static JSONObject getRequestJson(RegionalEcoRankingFragment regionalEcoRankingFragment) {
        return regionalEcoRankingFragment.requestJson;
    }

    public static ReportActivityManager getReportsManager(RegionalEcoRankingFragment regionalEcoRankingFragment) {
        return regionalEcoRankingFragment.mReportsManager;
    }

    public static APIResponse getRegionalRankingDetailResponse(RegionalEcoRankingFragment regionalEcoRankingFragment) {
        return regionalEcoRankingFragment.mRegionalEcoRankingDetailResponse;
    }

    public static APIResponse setRegionalRankingDetailResponse(RegionalEcoRankingFragment regionalEcoRankingFragment, APIResponse newRegionalEcoRankingDetailResponse) {
        regionalEcoRankingFragment.mRegionalEcoRankingDetailResponse = newRegionalEcoRankingDetailResponse;
        return newRegionalEcoRankingDetailResponse;
    }

    // Turns a "yyyyMM" value into the month number without leading zero
    private String getMonth(String dateStr) throws ParseException {
        // Parses with the default locale and reformats with pattern "M", so "201703" yields "3"
        // and "201712" yields "12". Text that does not match yyyyMM throws ParseException, which
        // graphDatapopulate catches per entry.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyyMM");
        Date dateObj = curFormater.parse(dateStr);
        SimpleDateFormat postFormater = new SimpleDateFormat("M");

        return postFormater.format(dateObj);
    }

    /**
     * Reads the stored unit choices into selectedUnits; selectedUnits and preferences must both be
     * set first, as onCreateView does just before calling this.
     */
    private void initUnits() {
        selectedUnits[0] = preferences.getString(Utils.DISTANCE_UNIT);
        selectedUnits[1] = preferences.getString(Utils.TEMPRATURE_UNITS);
        selectedUnits[2] = preferences.getString(Utils.WEIGHT_UNITS);

    }

    /**
     * Binds the chart pager, its dot container and the no-data label, applying the asset font; the
     * twelve-month heading starts hidden and is shown by graphDatapopulate only when chart data
     * exists.
     */
    private void initView(View mView) {
        Typeface tf = Typeface.createFromAsset(mBaseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");

        mChartViewPager = (ViewPager) mView.findViewById(R.id.chart_view_pager);
        pager_indicator_ll = (LinearLayout) mView.findViewById(R.id.viewPagerCountDots);
        noGraphDataTextView = (TextView) mView.findViewById(R.id.no_graph_data);
        noGraphDataTextView.setTypeface(tf);
        twelveMonthsGradeTextview = (TextView) mView.findViewById(R.id.twelve_months_grade_tv);
        twelveMonthsGradeTextview.setTypeface(tf, Typeface.BOLD);
        twelveMonthsGradeTextview.setVisibility(View.GONE);

    }

    /**
     * Builds the dot indicator from the adapter's page count, so mChartAdapter must be set before
     * this runs.
     */
    private void setPageUiViewController() {
        dotsCount = mChartAdapter.getCount();
        dotsImgViewArray = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dotsImgViewArray[i] = new ImageView(mBaseActivity);
            dotsImgViewArray[i].setBackgroundResource(R.drawable.ellipse_grey_not_selected);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so the dots get 4 px on each side whatever the
            // screen density.
            params.setMargins(4, 0, 4, 0);
            pager_indicator_ll.addView(dotsImgViewArray[i], params);
        }
        // Highlights the first dot to match setCurrentItem(0) in graphDatapopulate.
        dotsImgViewArray[0].setBackgroundResource(R.drawable.ellipse_grey_selected);
    }

    /**
     * Matches the ranking class exactly and case-sensitively. For example "GOLD" sets three stars
     * and the gold gradient, while "gold" or an empty string falls to the default, which only sets
     * the silver gradient and leaves the stars image unchanged. A null argument would make the
     * switch throw, which is why datapopulate checks for null first.
     */
    private void setStars(String rankingClass) {
        switch (rankingClass) {
            case "BRONZE":
                starsImageView.setBackgroundResource(R.drawable.stars_1);
                rankingLayoutRll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.gradient_bronze));
                break;
            case "SILVER":
                starsImageView.setBackgroundResource(R.drawable.stars_2);
                rankingLayoutRll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.gradient_silver));
                break;
            case "GOLD":
                starsImageView.setBackgroundResource(R.drawable.stars_3);
                rankingLayoutRll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.gradient_gold));
                break;
            case "PLATINUM":
                starsImageView.setBackgroundResource(R.drawable.stars_5);
                rankingLayoutRll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.gradient_platinum));
                break;
            default:
                rankingLayoutRll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.gradient_silver));
                break;


        }


        // The trophy image is the same for every class.
        trophyImageView.setBackgroundResource(R.drawable.trophy_default);
    }

    /**
     * Parses the basic ranking JSON and fills the summary card, then starts the chart stage, so
     * the detail request only begins after a basic response has been handled. Must run on the main
     * thread after onCreateView has bound the views.
     */
    public void datapopulate(String response) {
        // The card, footer and score label were hidden in onCreateView; they are made visible
        // before parsing, so they show even when the response lacks the expected parts.
        rankingLayoutRll.setVisibility(View.VISIBLE);
        footer_ll.setVisibility(View.VISIBLE);
        yourScoreTextview.setVisibility(View.VISIBLE);


        NationalRankingBasicScreenResponse aPIResponse = gson.fromJson(response, NationalRankingBasicScreenResponse.class);
        if (aPIResponse != null) {
            String electricCostScale = aPIResponse.getElectricCostScale();
            String summaryDate = aPIResponse.getSummaryDate();
            personalDate = aPIResponse.getNationalRankingBasicScreenResponsePersonalDate();
            championDate = aPIResponse.getNationalRankingBasicScreenResponseChampionDate();

            // Both wrappers are required; if either is missing, the card keeps its layout defaults
            // and the code goes straight on to the chart stage.
            if (personalDate != null && championDate != null) {
                personalData = personalDate.getMonthSummaryRankingPersonalData();
                championData = championDate.getMonthSummaryRankingChampionData();
                String tmpString = "";

                if (championData != null && championData.getElectricMileage() != null) {
                    if (selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                        // Kilometre mode parses the mileage string with Double.valueOf, converts
                        // it with AppUtils.convertMilesToKm and shows two decimals plus the km/kWh
                        // label, e.g. a converted 3.54 shows as "3.54" and the label. A
                        // non-numeric string throws NumberFormatException, which is not caught
                        // here. Other units show the raw string with the response's
                        // electricCostScale.
                        double eltricMileage_kilometer = AppUtils.convertMilesToKm(Double.valueOf(championData.getElectricMileage()));
                        DecimalFormat oneDecimal = new DecimalFormat("0.00");
                        monthSummaryRankingChampionDataTextView.setText(oneDecimal.format(eltricMileage_kilometer) + " " + getResources().getString(R.string.kms_kwh));
                    } else
                        monthSummaryRankingChampionDataTextView.setText(championData.getElectricMileage() + " " + electricCostScale);

                } else {
                    // Missing champion mileage shows zero in the unit the user picked.
                    if (selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT))
                        monthSummaryRankingChampionDataTextView.setText("0.00" + " " + getResources().getString(R.string.kms_kwh));
                    else
                        monthSummaryRankingChampionDataTextView.setText("0.00" + " " + electricCostScale);
                }


                // When personalData is null, the card only gets the default background through
                // setStars(""), and its text views keep their layout text.
                if (personalData != null) {
                    if (personalData.getRankingClass() != null) {
                        rankinClassTextView.setText(personalData.getRankingClass());
                        setStars(personalData.getRankingClass());
                    } else
                        rankinClassTextView.setText("NA");

                    // A missing rank number shows as an empty string.
                    if (personalData.getRankingNumber() != null)
                        rankingNumberTextView.setText(personalData.getRankingNumber());
                    else
                        rankingNumberTextView.setText(tmpString);

                    // Personal mileage uses the same kilometre conversion as the champion value; a
                    // null value shows "0" followed by the unit text.
                    if (personalData.getElectricMileage() != null) {
                        if (selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                            double eltricMileage_kilometer = AppUtils.convertMilesToKm(Double.valueOf(personalData.getElectricMileage()));
                            DecimalFormat oneDecimal = new DecimalFormat("0.00");
                            electricMileageTextView.setText(oneDecimal.format(eltricMileage_kilometer) + " " + getResources().getString(R.string.kms_kwh));
                        } else
                            electricMileageTextView.setText(personalData.getElectricMileage() + electricCostScale);
                    } else {
                        if (selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT))
                            electricMileageTextView.setText("0" + getResources().getString(R.string.kms_kwh));
                        else
                            electricMileageTextView.setText("0" + electricCostScale);

                    }
                } else
                    setStars("");
            }
        }
        // Demo mode uses fixed sample data instead of the server request
        if (AppConstants.isDemoMode) {
            // Sample detail data with one entry per month of a single year, in the same shape that
            // the live detail response is parsed as.
            graphDatapopulate("{\"nationalRankingDetailInfoResponseRankingData\": {\"electricCostScale\": \"miles/kWh\",\"monthSummaryNationalRankingList\":{\"monthSummaryNationalRanking\":[{\"calendarDisplayMonth\": \"201701\",\"rankingClass\": \"BRONZE\",\"rankingNumber\": \"2\",\"electricMileage\": \"2.0\"},{\"calendarDisplayMonth\": \"201702\",\"rankingClass\": \"SILVER\",\"rankingNumber\": \"1\",\"electricMileage\": \"3.0\"},{\"calendarDisplayMonth\": \"201703\",\"rankingClass\": \"GOLD\",\"rankingNumber\": \"2\",\"electricMileage\": \"1.0\"},{\"calendarDisplayMonth\": \"201704\",\"rankingClass\": \"SILVER\",\"rankingNumber\": \"1\",\"electricMileage\": \"2.0\"},{\"calendarDisplayMonth\": \"201705\",\"rankingClass\": \"BRONZE\",\"rankingNumber\": \"2\",\"electricMileage\":\"2.0\"},{\"calendarDisplayMonth\": \"201706\",\"rankingClass\": \"GOLD\",\"rankingNumber\": \"2\",\"electricMileage\": \"2.0\"},{\"calendarDisplayMonth\": \"201707\",\"rankingClass\": \"BRONZE\",\"rankingNumber\": \"2\",\"electricMileage\": \"3.0\"},{\"calendarDisplayMonth\": \"201708\",\"rankingClass\": \"SILVER\",\"rankingNumber\": \"2\",\"electricMileage\": \"1.0\"},{\"calendarDisplayMonth\": \"201709\",\"rankingClass\": \"BRONZE\",\"rankingNumber\": \"2\",\"electricMileage\": \"2.0\"},{\"calendarDisplayMonth\": \"201710\",\"rankingClass\": \"GOLD\",\"rankingNumber\": \"2\",\"electricMileage\": \"4.0\"},{\"calendarDisplayMonth\": \"201711\",\"rankingClass\": \"SILVER\",\"rankingNumber\": \"1\",\"electricMileage\": \"1.0\"},{\"calendarDisplayMonth\": \"201712\",\"rankingClass\": \"BRONZE\",\"rankingNumber\": \"2\",\"electricMileage\": \"2.0\"}]}}}");
        } else {
            // Live mode starts the detail request from here, after the basic response has been
            // applied to the card.
            new RegionalEcoRankingDetailTask().execute();
        }
    }

    /**
     * Parses the detail JSON into per-month grade, rank and mileage maps and shows them as chart
     * pages. A null rankingData hides the pager and shows the no-data label; a missing ranking
     * list returns without changing any view; a null parse result changes nothing.
     */
    public void graphDatapopulate(String response) {
        NationalRankingDetailInfoResponse aPIResponse;
        String electricCostScale = "";
        String tmpString = "201705";

        try {
            tmpString = getMonth("201705");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        aPIResponse = gson.fromJson(response, NationalRankingDetailInfoResponse.class);

        if (aPIResponse != null) {
            NationalRankingDetailInfoResponseRankingData rankingData = aPIResponse.getNationalRankingDetailInfoResponseRankingData();

            if (rankingData != null) {
                electricCostScale = rankingData.getElectricCostScale();
                MonthSummaryNationalRankingList tmp = rankingData.getMonthSummaryNationalRankingList();
                if (tmp == null)
                    return;
                List tmpList = tmp.getMonthSummaryNationalRanking();
                if (tmpList != null && tmpList.size() > 0) {
                    // Each entry is keyed by its calendar month only, so two entries for the same
                    // month in different years collapse to whichever comes later in the list.
                    Iterator it = tmpList.iterator();

                    while (it.hasNext()) {
                        MonthSummaryNationalRanking tmpData = (MonthSummaryNationalRanking) it.next();
                        String calendarDisplayMonth = tmpData.getCalendarDisplayMonth();
                        try {
                            String month = getMonth(calendarDisplayMonth);
                            String rankingClass = tmpData.getRankingClass();
                            // Integer.parseInt on the getMonth result turns "201703" into key 3.
                            gradeHashMap.put(Integer.parseInt(month), rankingClass);
                            String rankingNumber = tmpData.getRankingNumber();
                            rankHashMap.put(Integer.parseInt(month), rankingNumber);
                            String electricMileage = tmpData.getElectricMileage();
                            if (selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                                // In kilometre mode the converted value is cast to int, which
                                // drops the fraction, so a converted 4.83 is stored as "4";
                                // otherwise the raw mileage string is stored.
                                double electricMileage_kilometer = AppUtils.convertMilesToKm(Double.valueOf(electricMileage));
                                energyHashMap.put(Integer.parseInt(month), String.valueOf((int) electricMileage_kilometer));
                            } else
                                energyHashMap.put(Integer.parseInt(month), electricMileage);

                        } catch (ParseException e) {
                            // An unparseable month skips only that entry; the remaining entries
                            // are still read.
                            e.printStackTrace();
                        }
                    }

                    // chartData is cleared only when the list has entries, so an empty list leaves
                    // the maps from an earlier call in place.
                    chartData.clear();
                    chartData.add(gradeHashMap);
                    chartData.add(rankHashMap);
                    chartData.add(energyHashMap);

                }

                if (chartData != null && chartData.size() > 0) {
                    // Builds a fresh adapter for the current maps, shows the chart views and
                    // registers this fragment as the page listener; the dot indicator is built
                    // last because it reads the adapter's page count.
                    mChartAdapter = new ChartViewPagerAdapter(mBaseActivity, chartData);
                    twelveMonthsGradeTextview.setVisibility(View.VISIBLE);
                    mChartViewPager.setVisibility(View.VISIBLE);
                    pager_indicator_ll.setVisibility(View.VISIBLE);
                    noGraphDataTextView.setVisibility(View.GONE);
                    mChartViewPager.setAdapter(mChartAdapter);
                    mChartViewPager.setCurrentItem(0);
                    mChartViewPager.setOnPageChangeListener(this);
                    setPageUiViewController();
                    // Returning here keeps the no-data fallback below from hiding the chart just
                    // shown.
                    return;

                } else {
                    twelveMonthsGradeTextview.setVisibility(View.GONE);

                }


            }

            // Reached when rankingData is null or no chart data exists: the pager and dots are
            // hidden and the no-data label is shown.
            mChartViewPager.setVisibility(View.GONE);
            pager_indicator_ll.setVisibility(View.GONE);
            noGraphDataTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds {"targetMonth": year followed by the two-digit current month}, e.g. March of year Y
     * gives "Y03". It uses the device calendar in the default time zone, so the value follows the
     * local clock.
     */
    public JSONObject buildRequestJson() {
        SimpleDateFormat dt = new SimpleDateFormat("MM");
        JSONObject requestBody = new JSONObject();
        try {
            Calendar cal = Calendar.getInstance();
            String formattedMonth = dt.format(cal.getTime());
            int year = cal.get(Calendar.YEAR);
            String result = String.valueOf(year) + formattedMonth;
            requestBody.put("targetMonth", result);
        } catch (JSONException e1) {
            // On a JSONException the trace is logged and the object is returned as it stands.
            e1.printStackTrace();
        }
        return requestBody;
    }


    /**
     * Stores the context and casts the host: ReportsAndActivity when the context is one, otherwise
     * HomeScreenActivity, so any other host fails the cast here. The font scale is adjusted before
     * any view is inflated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mBaseActivity = (context instanceof ReportsAndActivity) ? (ReportsAndActivity) getActivity() : (HomeScreenActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /**
     * Hands the dot views and their count to the listener when one is set; the uri argument is not
     * used, and mListener is cleared in onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.doCommunicate(dotsImgViewArray, dotsCount);
        }
    }

    /**
     * Order matters here: views and units must be ready before datapopulate, because in demo mode
     * it runs synchronously and goes straight on to graphDatapopulate, which needs the chart views
     * bound by initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Repeats the host cast from onAttach using the stored context, then creates the request
        // manager used by both tasks and the Gson instance used to parse both responses.
        mBaseActivity = (mContext instanceof ReportsAndActivity) ? (ReportsAndActivity) getActivity() : (HomeScreenActivity) getActivity();
        mReportsManager = new ReportActivityManager(mBaseActivity);
        gson = new GsonBuilder().create();
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.layout_your_eco_ranking, container, false);

        // preferences and a three-slot selectedUnits must exist before initUnits writes into them.
        preferences = SecurePreferences.getInstance(getActivity());
        selectedUnits = new String[3];
        initUnits();
        rankingLayoutRll = (RelativeLayout) mView.findViewById(R.id.detail_rll_your_eco);
        starsImageView = (ImageView) mView.findViewById(R.id.img_stars);
        rankinClassTextView = (TextView) mView.findViewById(R.id.ranking_class);
        rankingNumberTextView = (TextView) mView.findViewById(R.id.ranking_number);
        honourNameTextView = (TextView) mView.findViewById(R.id.nissan_honour_name);
        countryTextView = (TextView) mView.findViewById(R.id.country);
        electricMileageTextView = (TextView) mView.findViewById(R.id.electric_mileage);
        monthSummaryRankingChampionDataTextView = (TextView) mView.findViewById(R.id.month_summary_ranking_champion_data);
        trophyImageView = (ImageView) mView.findViewById(R.id.img_stars_trophy);
        footer_ll = (LinearLayout) mView.findViewById(R.id.bottom_score_rll);
        yourScoreTextview = (TextView) mView.findViewById(R.id.your_score_your_eco);
        flagImageView = (ImageView) mView.findViewById(R.id.img_flag);
        Typeface tf = Typeface.createFromAsset(mBaseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
        honourNameTextView.setTypeface(tf, Typeface.BOLD);


        // Sets the host's app bar flags and title for this screen.
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.regional_ranking_title));

        initView(mView);

        // Demo mode shows a fixed name string; otherwise the stored user name is shown only when
        // it is present and non-empty, leaving the layout text in place.
        if (AppConstants.isDemoMode) {
            honourNameTextView.setText(R.string.honour_name_your_eco);
        } else {
            if (preferences.getString(Utils.USER_NAME) != null && !preferences.getString(Utils.USER_NAME).isEmpty())
                honourNameTextView.setText(preferences.getString(Utils.USER_NAME));
        }
        // When a country name is stored, it is shown and turned into a flag: English display name
        // to ISO code through countries, ISO code to drawable name through
        // AppUtils.populateCountryImageView, then drawable name to resource id. getIdentifier
        // returns 0 when no drawable has that name.
        if (preferences.getString(Utils.COUNTRY) != null && !preferences.getString(Utils.COUNTRY).isEmpty()) {
            countryTextView.setText(preferences.getString(Utils.COUNTRY));
            HashMap<String, String> mapCountryImages = AppUtils.populateCountryImageView(flagImageView.getContext());


            // Map English country names to their ISO codes
            for (String countryShortCode : Locale.getISOCountries()) {
                // A locale with an empty language and only the country code gives the country's
                // name through getDisplayCountry, e.g. code "FR" gives "France" in English.
                Locale locale = new Locale("", countryShortCode);
                String countryName = locale.getDisplayCountry(Locale.ENGLISH);

                countries.put(countryName, countryShortCode);
            }
            String countryCode = mapCountryImages.get(countries.get(preferences.getString(Utils.COUNTRY)));

            int imageId = flagImageView.getContext().getResources().getIdentifier(countryCode, "drawable",
                    flagImageView.getContext().getPackageName());
            flagImageView.setImageDrawable(ContextCompat.getDrawable(flagImageView.getContext(), imageId));
        }


        // Hidden rather than gone, so the layout keeps its space until datapopulate makes them
        // visible.
        rankingLayoutRll.setVisibility(View.INVISIBLE);
        footer_ll.setVisibility(View.INVISIBLE);
        yourScoreTextview.setVisibility(View.INVISIBLE);

        // Built before the basic task starts because doInBackground reads it through
        // getRequestJson.
        requestJson = buildRequestJson();
        if (AppConstants.isDemoMode) {
            // Sample basic data, parsed by the same path as a live response.
            datapopulate("{ \"electricCostScale\": \"miles/kWh\", \"summaryDate\": \"2017-08-31\", \"nationalRankingBasicScreenResponsePersonalDate\": { \"monthSummaryRankingPersonalData\": { \"targetMonth\": \"201708\", \"rankingClass\": \"SILVER\", \"rankingNumber\": \"2\", \"electricMileage\": \"2.0\" } }, \"nationalRankingBasicScreenResponseChampionDate\": { \"monthSummaryRankingChampionData\": { \"targetMonth\": \"201708\", \"electricMileage\": \"2.2\" } } }");
        } else {
            // Live mode: the progress dialog shows in onPreExecute, and the result reaches
            // datapopulate on the main thread.
            new RegionalEcoRankingBasicTask().execute();
        }


        // Records the screen view with four resource strings as the page and section names.
        analyticsData.startTrackStateSubSitesection(
                getActivity().getResources().getString(R.string.er_your_ranking),
                getActivity().getResources().getString(R.string.reports_activity),
                getActivity().getResources().getString(R.string.my_ev_small),
                getActivity().getResources().getString(R.string.global_nav));

        // Read after a demo run may already have set the pager to page 0; onPageScrolled uses it
        // to label swipes that land on the middle page.
        lastPosition = mChartViewPager.getCurrentItem();

        return mView;
    }

    @Override
    public void onDetach() {
        // Drops the listener so onButtonPressed does nothing once the fragment is detached.
        super.onDetach();
        mListener = null;
    }


    /**
     * Sends a swipe analytics event for positions 0, 1 and 2, with carousel index one, two or
     * three. ViewPager calls this repeatedly while a scroll is under way, so each call at a
     * matching position sends its own event. For position 1 the direction label depends on
     * lastPosition: 0 gives the right-swipe label, 2 the left-swipe label, and any other value
     * sends nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (position == 0) {
            analyticsData.actionTrackPageInteractionSmall(
                    getActivity().getResources().getString(R.string.er_your_ranking),
                    getActivity().getResources().getString(R.string.my_ev_small),
                    getActivity().getResources().getString(R.string.swipe_yr_left),
                    getActivity().getResources().getString(R.string.carousel) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.one),
                    getActivity().getResources().getString(R.string.button_tapped));
        }
        if (position == 1) {
            if (lastPosition == 0) {
                analyticsData.actionTrackPageInteractionSmall(
                        getActivity().getResources().getString(R.string.er_your_ranking),
                        getActivity().getResources().getString(R.string.my_ev_small),
                        getActivity().getResources().getString(R.string.swipe_yr_right),
                        getActivity().getResources().getString(R.string.carousel) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.two),
                        getActivity().getResources().getString(R.string.button_tapped));

            } else if (lastPosition == 2) {
                analyticsData.actionTrackPageInteractionSmall(
                        getActivity().getResources().getString(R.string.er_your_ranking),
                        getActivity().getResources().getString(R.string.my_ev_small),
                        getActivity().getResources().getString(R.string.swipe_yr_left),
                        getActivity().getResources().getString(R.string.carousel) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.two),
                        getActivity().getResources().getString(R.string.button_tapped));
            }
        }

        if (position == 2) {
            analyticsData.actionTrackPageInteractionSmall(
                    getActivity().getResources().getString(R.string.er_your_ranking),
                    getActivity().getResources().getString(R.string.my_ev_small),
                    getActivity().getResources().getString(R.string.swipe_yr_right),
                    getActivity().getResources().getString(R.string.carousel) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.three),
                    getActivity().getResources().getString(R.string.button_tapped));
        }

    }

    /**
     * Page index that the middle-page swipe label is judged against; set from the pager in
     * onCreateView.
     */
    private int lastPosition = 0;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot and then highlights the selected one; needs dotsImgViewArray built by
        // setPageUiViewController, with position inside its range.
        for (int i = 0; i < dotsCount; i++) {
            dotsImgViewArray[i].setBackgroundResource(R.drawable.ellipse_grey_not_selected);
        }
        dotsImgViewArray[position].setBackgroundResource(R.drawable.ellipse_grey_selected);


    }

    /**
     * Fetches the basic ranking for the stored VIN with the targetMonth body. The private
     * constructor still lets the enclosing fragment create it.
     */
    public class RegionalEcoRankingBasicTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private RegionalEcoRankingBasicTask() {
            super();
        }

        @Override
        public APIResponse doInBackground(Void... params) {

            // Runs off the main thread; the response is stored in the fragment through the static
            // setter and read back for the return value.
            String VIN = AppUtils.fetchVINFromPrefs(getBaseActivity(RegionalEcoRankingFragment.this));

            APIResponse APIResponse = setRegionalRankingResponse(RegionalEcoRankingFragment.this, getReportsManager(RegionalEcoRankingFragment.this).getRegionalRankingBasicRequest(VIN, getRequestJson(RegionalEcoRankingFragment.this)));

            return getRegionalRankingResponse(RegionalEcoRankingFragment.this);
        }

        @Override
        public void onPostExecute(APIResponse driverChgStatusResponse) {
            // Runs on the main thread; the dialog from onPreExecute is dismissed first on every
            // path.
            AppUtils.dismissProgressDialog();
            if (driverChgStatusResponse != null && driverChgStatusResponse.isSuccess()) {
                // A success with an empty body only shows a toast, and the chart stage is never
                // started.
                if (driverChgStatusResponse.getResponseValue().isEmpty()) {
                    Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    String responsevalue = driverChgStatusResponse.getResponseValue();
                    datapopulate(responsevalue);
                }
            } else {
                // Errors are handled only while the fragment is added, since getString and the
                // dialogs need a host. A null response does nothing beyond dismissing the dialog.
                if (driverChgStatusResponse != null && !driverChgStatusResponse.isSuccess() && isAdded()) {
                    int errorCode = driverChgStatusResponse.getErrorCode();
                    String errorMessage = driverChgStatusResponse.getErrorMessage();
                    // Handling order: a message equal to the network alert text shows the network
                    // alert; code 401 with "ForceUpdate" shows the update dialog; any other 401
                    // sets isFirstTimeLogin, shows a session toast and goes to login; 928 runs the
                    // host's LogoutTask; anything else goes to AppUtils.showAPIErrorBack.
                    if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getBaseActivity(RegionalEcoRankingFragment.this), errorMessage);
                    } else {
                        if (errorCode == 401) {
                            if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(getBaseActivity(RegionalEcoRankingFragment.this), "Homescreen");

                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(getBaseActivity(RegionalEcoRankingFragment.this), "Session Expired", Toast.LENGTH_SHORT).show();
                                getBaseActivity(RegionalEcoRankingFragment.this).navigateToLoginScreen();
                            }
                        } else if (errorCode == 928) {
                            getBaseActivity(RegionalEcoRankingFragment.this).new LogoutTask().execute();
                        } else {
                            AppUtils.showAPIErrorBack(getBaseActivity(RegionalEcoRankingFragment.this), errorMessage);
                        }
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(getBaseActivity(RegionalEcoRankingFragment.this));
        }
    }

    /**
     * Fetches the per-month ranking data for the stored VIN; started from datapopulate once a live
     * basic response has been applied.
     */
    public class RegionalEcoRankingDetailTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private RegionalEcoRankingDetailTask() {
            super();
        }

        @Override
        public APIResponse doInBackground(Void... params) {

            String VIN = AppUtils.fetchVINFromPrefs(getBaseActivity(RegionalEcoRankingFragment.this));

            // Stores the detail response in the fragment through the static setter, then returns
            // it from the same field.
            APIResponse APIResponse = setRegionalRankingDetailResponse(RegionalEcoRankingFragment.this, getReportsManager(RegionalEcoRankingFragment.this).getRegionalRankingDetailRequest(VIN));

            return getRegionalRankingDetailResponse(RegionalEcoRankingFragment.this);
        }

        @Override
        public void onPostExecute(APIResponse driverChgStatusResponse) {
            // Dismisses the progress dialog before handling the result.
            AppUtils.dismissProgressDialog();

            String tmpString = "";

            try {
                tmpString = getMonth("201705");
            } catch (ParseException e) {

                e.printStackTrace();
            }


            // A non-empty success body goes to graphDatapopulate; an empty one only shows a toast
            // and leaves the chart views as they were.
            if (driverChgStatusResponse != null && driverChgStatusResponse.isSuccess()) {
                if (driverChgStatusResponse.getResponseValue().isEmpty()) {
                    Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    String responsevalue = driverChgStatusResponse.getResponseValue();
                    graphDatapopulate(responsevalue);
                }
            } else {
                if (driverChgStatusResponse != null && !driverChgStatusResponse.isSuccess()) {
                    int errorCode = driverChgStatusResponse.getErrorCode();
                    String errorMessage = driverChgStatusResponse.getErrorMessage();
                    // Error handling follows the basic task's order, except for the extra 2001
                    // case and a final fallback that uses AppUtils.showAPIError instead of
                    // showAPIErrorBack.
                    if (isAdded()) {
                        if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(getBaseActivity(RegionalEcoRankingFragment.this), errorMessage);
                        } else {
                            if (errorCode == 401) {
                                if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                                    AppUtils.ForceUpdateDialog(getBaseActivity(RegionalEcoRankingFragment.this), "Homescreen");

                                } else {
                                    AppConstants.isFirstTimeLogin = true;
                                    Toast.makeText(getBaseActivity(RegionalEcoRankingFragment.this), "Session Expired", Toast.LENGTH_SHORT).show();
                                    getBaseActivity(RegionalEcoRankingFragment.this).navigateToLoginScreen();
                                }
                            } else if (errorCode == 928) {
                                getBaseActivity(RegionalEcoRankingFragment.this).new LogoutTask().execute();
                            } else if (errorCode == 2001) {
                                // Code 2001 hides the drawer, calls setSvlStatus(true) on the
                                // application and sends the host to the home screen with the
                                // response value.
                                Utils.setShouldHideDrawerLayout(true);
                                ((TorneVioApplication) getBaseActivity(RegionalEcoRankingFragment.this).getApplicationContext()).setSvlStatus(true);
                                getBaseActivity(RegionalEcoRankingFragment.this).navigateToHomeScreen(driverChgStatusResponse.getResponseValue().toString());
                            } else {
                                AppUtils.showAPIError(getBaseActivity(RegionalEcoRankingFragment.this), errorMessage);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Shows the progress dialog on the main thread before the request starts.
            AppUtils.displayProgressDialog(getBaseActivity(RegionalEcoRankingFragment.this));

        }
    }
}
