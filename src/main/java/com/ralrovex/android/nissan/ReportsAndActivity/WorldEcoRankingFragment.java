/*
 * Shows the top five entries of the world eco ranking for one period (daily, weekly or monthly)
 * and one ranking category, and lets the user withdraw from the world ranking. onCreateView sets
 * up the views and loads the units from SecurePreferences. It then either passes a built-in demo
 * JSON string to datapopulate or runs TopFiveWorldEcoRankingTask, which builds its request from
 * the period flags and catNameSelected and passes a successful reply to datapopulate. datapopulate
 * parses the reply with Gson and keeps, for each ranked driver, only the value whose ranking code
 * matches catNameSelected; it converts distances into the user's unit and binds the rows to the
 * RecyclerView, or shows the empty view. Tapping a period tab or picking a category changes that
 * shared state and reloads the list the same way, while the leave link's confirm path runs
 * WorldEcoRankingStatus, which sends an ABSTENTION entry and stores the entry flag per VIN.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan.Adapters.UserRankingAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.RankingInfo;
import com.ralrovex.android.nissan.Objects.RankingInfoList;
import com.ralrovex.android.nissan.Objects.UserRanking;
import com.ralrovex.android.nissan.Objects.WorldRankedInfoDailyRanking;
import com.ralrovex.android.nissan.Objects.WorldRankedInfoDailyRankingList;
import com.ralrovex.android.nissan.Objects.WorldRankedInfoMonthlyRankingList;
import com.ralrovex.android.nissan.Objects.WorldRankedInfoWeeklyRankingList;
import com.ralrovex.android.nissan.Objects.WorldRankingDetails;
import com.ralrovex.android.nissan.Objects.WorldRankingTop100InfoResponse;
import com.ralrovex.android.nissan.Objects.WorldRankingTop100InfoResponseWorldData;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted only by ReportsAndActivity: onAttach and onCreateView cast the activity to that type, so
 * any other host throws ClassCastException. The fragment is the click listener for the three
 * period tabs, the category label and arrow, and the leave link. It also receives the OK and
 * cancel callbacks of the leave confirmation as its DialogHandlerInterface.
 */
public class WorldEcoRankingFragment extends Fragment implements View.OnClickListener, DialogHandlerInterface {
    private static final String TAG = WorldEcoRankingFragment.class.getSimpleName();
    /**
     * Created in onCreateView; every tracking call in the click and dialog handlers assumes it is
     * already set.
     */
    public AnalyticsData analytics;
    public TextView leaveTextView;

    /**
     * Scratch span shared by all styling steps; each step replaces it with a new SpannableString
     * before setting spans, so no span carries over from one tab to another.
     */
    public SpannableString spannedText;
    private OnFragmentInteractionListener mListener;
    private Context mContext;
    private TextView mDailyTextView;
    private TextView mWeeklyTextView;
    private TextView mMonthlyTextView;
    private TextView topFiveWorldTextview;
    private TextView emptyTextView;
    private RecyclerView worldEcoRecyclerView;
    private UserRankingAdapter mUserRankingAdapter;
    private List<UserRanking> userRankingArrayList = new ArrayList<>();
    /**
     * Rows handed to UserRankingAdapter for whichever period loaded last, not only the daily one.
     * datapopulate replaces it with a new list for each non-empty reply, and the period tab
     * handlers clear it first.
     */
    private ArrayList<WorldRankingDetails> topFiveWorldDailyDataList = new ArrayList<>();
    private ReportActivityManager mReportsManager;
    private ReportsAndActivity mReportsAndActivity;

    private String mDailyString;
    private String mWeeklyString;
    private String mMonthlyString;
    /**
     * After any tab click exactly one of the three flags is true. TopFiveWorldEcoRankingTask tests
     * daily, then weekly, and otherwise asks for monthly data. onCreateView sets only
     * isDailyEnabled, so the first load is daily.
     */
    private boolean isDailyEnabled;
    private boolean isWeeklyEnabled;
    private boolean isMonthlyEnabled;
    /**
     * Ranking code sent as RankingCode and matched, ignoring case, against each rankingCode in the
     * reply. It starts as MILEAGE, so the first load ranks by that code; the category dialog
     * replaces it with a string resource value.
     */
    private String catNameSelected = "MILEAGE";
    private HashMap<String, ArrayList> listContainerHashMap;
    private SecurePreferences preferences;
    /**
     * Both are written on the background thread of their tasks and returned from doInBackground
     * from there.
     */
    private APIResponse topFiveWorldRankingResponse, EvworldEco;
    /**
     * Category labels from R.array.world_eco_category, loaded in onCreateView before the dialog
     * can be opened. The dialog works on a copy, so removing an entry there leaves this array
     * whole.
     */
    private String[] categoryName;
    private TextView categoryTextView;
    private TextView catTabSelected;
    private ImageView rightArrowImageView;
    private BaseActivity mBaseActivity;
    /**
     * Request body for WorldEcoRankingStatus. okClicked sets it before starting the task, and
     * doInBackground reads it.
     */
    private JSONObject requestJson;
    private String entry;
    /**
     * Read once in onCreateView. It is the suffix of the ENTRY_WORLDECO preference key, so the
     * entry flag is stored per vehicle.
     */
    private String VIN;
    private Boolean mWorldecostatus;
    /**
     * Three slots allocated in onCreateView and filled by initUnits: index 0 holds the distance
     * unit, 1 the temperature unit and 2 the weight unit. The whole array is passed to
     * UserRankingAdapter together with the rows.
     */
    private String[] selectedUnits;

    public WorldEcoRankingFragment() {
        // Required empty public constructor
    }

    /**
     * Turns a ranking value into the user's distance unit. Only when selectedUnits[0] equals
     * KILOMETER_UNIT, ignoring case, and the selected category is MILEAGE or DISTANCE, is the
     * value converted and reformatted. Otherwise the server
     * string is returned untouched, keeping its own digits. selectedUnits must already be filled
     * by initUnits, and the value must parse as a double, or Double.valueOf throws.
     */
    private String convertMilageInSelectedUnit(String value) {
        if (selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT)
                && (catNameSelected.equalsIgnoreCase("MILEAGE") || catNameSelected.equalsIgnoreCase("DISTANCE"))) {
            double mDistance = AppUtils.convertMilesToKm(Double.valueOf(value));
            // Locale.US fixes the decimal separator as a point whatever the device locale. The
            // pattern "0.00" always gives two decimals: a converted 4.5061 becomes "4.51" and 3.0
            // becomes "3.00".
            DecimalFormat decimal = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            decimal.applyPattern("0.00");

            return decimal.format(mDistance);
        } else {
            return value;
        }
    }

    /**
     * Opens a list dialog of ranking categories. Picking one sets catNameSelected and the label in
     * catTabSelected, closes the dialog and reloads the ranking: from demo JSON in demo mode,
     * otherwise with a new task. Nothing happens while mBaseActivity is null, that is, before
     * onAttach or onCreateView has set it.
     */
    private void createCategoryListDialog() {
        if (mBaseActivity != null) {
            final Dialog dialog = new Dialog(mBaseActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.vehicle_dialog);

            ListView lst1 = (ListView) dialog.findViewById(R.id.my_vehicles_list);
            // Copied into an ArrayList because the list returned by Arrays.asList has a fixed
            // size, and its remove would throw UnsupportedOperationException.
            List<String> myStringArray = new ArrayList<String>(Arrays.asList(categoryName));
            String modelYear = preferences.getString("model_year");
            // When the stored model year is "2018", the eco tree label is removed. The removal
            // matches by string value, so the array entry must equal R.string.eco_tree_captl
            // exactly. A null or any other year keeps the full list.
            if(modelYear!=null&&modelYear.equals("2018"))
            {
                myStringArray.remove(mBaseActivity.getResources().getString(R.string.eco_tree_captl));
            }
            ArrayAdapter<String> stringAdapter = new ArrayAdapter<String>(mBaseActivity, R.layout.layout_category_list_world_eco, myStringArray);
            lst1.setAdapter(stringAdapter);

            lst1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selectedItem = (String) parent.getItemAtPosition(position);
                    // Switches on the displayed English labels. An item whose text matches no case
                    // leaves both catNameSelected and the label unchanged, yet the list below is
                    // still reloaded with the old category.
                    switch (selectedItem) {
                        case "Number of Trips":
                            // Each case pairs the request code in catNameSelected with a formatted
                            // display label. The code must equal, ignoring case, a rankingCode the
                            // server returns, or datapopulate keeps no rows and the list comes out
                            // empty.
                            catNameSelected = mBaseActivity.getResources().getString(R.string.trips);
                            catTabSelected.setText(AppUtils.formatString(mBaseActivity.getResources().getString(R.string.num_of_trips), mBaseActivity));
                            break;
                        case "Regenerated Energy":
                            catNameSelected = mBaseActivity.getResources().getString(R.string.braking_cat);
                            catTabSelected.setText(AppUtils.formatString(mBaseActivity.getResources().getString(R.string.re_gen_enegry), mBaseActivity));
                            break;
                        case "Eco Tree":
                            catNameSelected = mBaseActivity.getResources().getString(R.string.eco_tree_cat);
                            catTabSelected.setText(AppUtils.formatString(mBaseActivity.getResources().getString(R.string.eco_tree_captl), mBaseActivity));
                            break;
                        case "Electricity Consume By Accessories":
                            catNameSelected = mBaseActivity.getResources().getString(R.string.accessaries_cat);
                            catTabSelected.setText(AppUtils.formatString(mBaseActivity.getResources().getString(R.string.accesaries_elec_consume), mBaseActivity));
                            break;
                        case "Distance Travel":
                            catNameSelected = mBaseActivity.getResources().getString(R.string.distance_cat);
                            catTabSelected.setText(AppUtils.formatString(mBaseActivity.getResources().getString(R.string.dist_travel), mBaseActivity));
                            break;
                        case "Energy Economy":
                            catNameSelected = mBaseActivity.getResources().getString(R.string.mileage);
                            catTabSelected.setText(AppUtils.formatString(mBaseActivity.getResources().getString(R.string.energy_economy), mBaseActivity));
                            break;
                    }
                    // The dialog closes on every pick, including one that matched no case.
                    dialog.dismiss();
                    if (AppConstants.isDemoMode) {
                        // The demo reply holds only a daily list, and datapopulate checks the
                        // daily list first. So in demo mode a new category always shows the two
                        // daily demo drivers' values for that code, whichever period tab is
                        // active.
                        String DemoResponse = "{ \"worldRankingTop100InfoResponseWorldData\":{\"electricCostScale\":\"miles/kWh\"," +
                                "\"worldRankedInfoMonthlyRankingList\":null," +
                                "\"worldRankedInfoWeeklyRankingList\":null," +
                                "\"worldRankedInfoDailyRankingList\": [{\"worldRankedInfoDailyRanking\": [{\"rankingNumber\": 1," +
                                "\"nickname\": \"Driver101\"," +
                                "\"rankingInfoList\": [{\"rankingInfo\": [{\"rankingCode\": \"MILEAGE\"," +
                                "\"rankingValue\": \"1.6\"},{\"rankingCode\":\"ECOTREE\",\"rankingValue\": \"0.0\"},{\"rankingCode\": \"DISTANCE\"," +
                                "\"rankingValue\": \"0.0\"},{\"rankingCode\": \"BRAKING\",\"rankingValue\": \"0.0\"},{\"rankingCode\": \"TRIPS\"," +
                                "\"rankingValue\": \"8.0\"},{\"rankingCode\": \"ACCESSARIES\",\"rankingValue\": \"0.0\"}]}]," +
                                "\"countryCode\": \"US\"},{\"rankingNumber\": 2,\"nickname\": \"Driver202\"," +
                                "\"rankingInfoList\": [{\"rankingInfo\": [{\"rankingCode\": \"MILEAGE\"," +
                                "\"rankingValue\": \"2.8\"}, {\"rankingCode\": \"ECOTREE\"," +
                                "\"rankingValue\": \"0.0\" },{\"rankingCode\": \"DISTANCE\"," +
                                "\"rankingValue\": \"5.4\"},{\"rankingCode\": \"BRAKING\",\"rankingValue\": \"0.2\"}, " +
                                "{\"rankingCode\": \"TRIPS\",\"rankingValue\": \"4.0\"},{\"rankingCode\": \"ACCESSARIES\"," +
                                "\"rankingValue\": \"0.4\"}]}],\"countryCode\": \"US\"} ]}]" +
                                "        }" +
                                "        }";
                        datapopulate(DemoResponse);
                    } else {
                        // An AsyncTask instance can run only once, so each reload creates a new
                        // task.
                        new TopFiveWorldEcoRankingTask().execute();
                    }

                }
            });
            // Back or a tap outside closes the dialog without changing the category or reloading.
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Wraps an entry code as {"entryCode": entry}. If put throws, the exception is printed and the
     * object is returned without that key.
     */
    public JSONObject createEntryRequest(String entry) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("entryCode", entry);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    /**
     * Builds the top-five request: group "1", the category from catNameSelected as it is when this
     * runs, the range level from the caller ("DAILY", "WEEKLY" or "MONTHLY"), and a yyyy-MM-dd
     * target date, all as strings. It is called inside doInBackground, so it reads catNameSelected
     * on the background thread.
     */
    private JSONObject getJSONWorldTopFive(String range, String targetDate) {
        JSONObject request = new JSONObject();
        try {
            request.put("RankingGroupId", "1");
            request.put("RankingCode", catNameSelected);
            request.put("RankingDateRangeLevel", range);
            request.put("TargetDate", targetDate);
            // Start index 1 and end index 5 ask for entries one through five, sorted with
            // RANK_ASC; showing more rows means changing DisplayEndIndex.
            request.put("DisplayStartIndex", "1");
            request.put("DisplayEndIndex", "5");
            request.put("SortKey", "RANK_ASC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    private String getTargetDate() {

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);

        return formattedDate;
    }

    /**
     * Returns the date two days before the device's current date, as yyyy-MM-dd, and all three
     * ranges use it as TargetDate. Calendar.add on DAY_OF_MONTH carries across month and year
     * borders, so on the 1st of a month it gives the second-to-last day of the previous month. It
     * uses the default time zone.
     */
    private String getTwoDaysBackDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -2);
        Date resultDate = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(resultDate);
    }

    /**
     * Parses a ranking reply and shows it. Of the three lists, the daily one is used if non-null,
     * else the weekly one, else the monthly one, whichever tab flag is set. A reply without the
     * world-data object leaves the views as they were. Example: the daily demo JSON with
     * catNameSelected MILEAGE and a non-kilometre unit gives two rows, rank 1 with "1.6" and rank
     * 2 with "2.8"; with TRIPS the rows read "8.0" and "4.0".
     */
    public void datapopulate(String responseVal) {
        Gson gson = new GsonBuilder().create();
        // Reloads the units on every call so that a unit change since the last load applies. It
        // must run before any convertMilageInSelectedUnit call below, which reads
        // selectedUnits[0].
        initUnits();
        WorldRankingTop100InfoResponse worldRankingTopFiveInfoResponse = gson.fromJson(responseVal, WorldRankingTop100InfoResponse.class);
        WorldRankingTop100InfoResponseWorldData topFiveResponseData = worldRankingTopFiveInfoResponse.getWorldRankingTop100InfoResponseWorldData();
        if (topFiveResponseData != null) {
            if (topFiveResponseData.getWorldRankedInfoDailyRankingList() != null) {
                List<WorldRankedInfoDailyRankingList> rankingList = topFiveResponseData.getWorldRankedInfoDailyRankingList();
                if (rankingList.size() > 0) {
                    // A new list for each reply, into which the rows of every outer ranking item
                    // gather.
                    topFiveWorldDailyDataList = new ArrayList<>();
                    for (WorldRankedInfoDailyRankingList rankingItem : rankingList) {
                        List<WorldRankedInfoDailyRanking> worldRankedInfoDaily = rankingItem.getWorldRankedInfoDailyRanking();
                        if (worldRankedInfoDaily != null && worldRankedInfoDaily.size() > 0) {
                            for (WorldRankedInfoDailyRanking dailyRankings : worldRankedInfoDaily) {
                                WorldRankingDetails details = new WorldRankingDetails();
                                details.setCountryCode(dailyRankings.getCountryCode());
                                details.setRankingNumber(dailyRankings.getRankingNumber());
                                details.setNickName(dailyRankings.getNickname());
                                List<RankingInfoList> rankingInfoLists = dailyRankings.getRankingInfoList();
                                if (rankingInfoLists != null && rankingInfoLists.size() > 0) {
                                    // Only the first RankingInfoList of a driver is read; any
                                    // later ones are ignored.
                                    RankingInfoList cat = rankingInfoLists.get(0);
                                    for (int m = 0; m < cat.getRankingInfo().size(); m++) {
                                        RankingInfo rankingInfo = cat.getRankingInfo().get(m);
                                        String rankingCode = rankingInfo.getRankingCode();
                                        // A driver is added once for each matching code; a driver
                                        // with no matching code is left out, so fewer than five
                                        // rows can show. If the same code appears twice, the same
                                        // details object is added twice, and both rows show the
                                        // value set last.
                                        if (rankingCode != null && rankingCode.equalsIgnoreCase(catNameSelected)) {
                                            // setElectricMileage holds the value for every
                                            // category, not only mileage; only MILEAGE and
                                            // DISTANCE values are converted, and the others pass
                                            // through as sent.
                                            details.setElectricMileage(convertMilageInSelectedUnit(rankingInfo.getRankingValue()));
                                            topFiveWorldDailyDataList.add(details);
                                        }

                                    }

                                }


                            }
                            // The adapter, layout manager and animator are rebuilt once per outer
                            // item that has rankings. With several such items, the last rebuild
                            // shows all the rows gathered up to then.
                            mUserRankingAdapter = new UserRankingAdapter(mContext, topFiveWorldDailyDataList, catNameSelected, selectedUnits);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mBaseActivity);
                            worldEcoRecyclerView.setLayoutManager(mLayoutManager);
                            worldEcoRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            worldEcoRecyclerView.setAdapter(mUserRankingAdapter);
                            emptyTextView.setVisibility(View.GONE);
                            worldEcoRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            // Each outer item sets the visibility, so the final state follows the
                            // last outer item in the reply.
                            emptyTextView.setVisibility(View.VISIBLE);
                            worldEcoRecyclerView.setVisibility(View.GONE);
                        }

                    }

                } else {
                    // An empty daily list shows the empty view; the weekly and monthly lists are
                    // not looked at, even if present.
                    emptyTextView.setVisibility(View.VISIBLE);
                    worldEcoRecyclerView.setVisibility(View.GONE);
                }
            } else if (topFiveResponseData.getWorldRankedInfoWeeklyRankingList() != null) {
                List<WorldRankedInfoWeeklyRankingList> rankingList = topFiveResponseData.getWorldRankedInfoWeeklyRankingList();
                if (rankingList.size() > 0) {
                    topFiveWorldDailyDataList = new ArrayList<>();
                    for (WorldRankedInfoWeeklyRankingList rankingItem : rankingList) {
                        List<WorldRankedInfoDailyRanking> worldRankedInfoWeekly = rankingItem.getWorldRankedInfoWeeklyRanking();
                        if (worldRankedInfoWeekly != null && worldRankedInfoWeekly.size() > 0) {
                            for (WorldRankedInfoDailyRanking weeklyRankings : worldRankedInfoWeekly) {

                                WorldRankingDetails details = new WorldRankingDetails();
                                details.setCountryCode(weeklyRankings.getCountryCode());
                                details.setRankingNumber(weeklyRankings.getRankingNumber());
                                details.setNickName(weeklyRankings.getNickname());
                                List<RankingInfoList> rankingInfoLists = weeklyRankings.getRankingInfoList();
                                if (rankingInfoLists != null && rankingInfoLists.size() > 0) {
                                    RankingInfoList cat = rankingInfoLists.get(0);
                                    for (int m = 0; m < cat.getRankingInfo().size(); m++) {
                                        RankingInfo rankingInfo = cat.getRankingInfo().get(m);
                                        String rankingCode = rankingInfo.getRankingCode();
                                        if (rankingCode != null && rankingCode.equalsIgnoreCase(catNameSelected)) {
                                            details.setElectricMileage(convertMilageInSelectedUnit(rankingInfo.getRankingValue()));
                                            topFiveWorldDailyDataList.add(details);
                                        }

                                    }

                                }


                            }
                            mUserRankingAdapter = new UserRankingAdapter(mContext, topFiveWorldDailyDataList, catNameSelected, selectedUnits);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mBaseActivity);
                            worldEcoRecyclerView.setLayoutManager(mLayoutManager);
                            worldEcoRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            worldEcoRecyclerView.setAdapter(mUserRankingAdapter);
                            emptyTextView.setVisibility(View.GONE);
                            worldEcoRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextView.setVisibility(View.VISIBLE);
                            worldEcoRecyclerView.setVisibility(View.GONE);
                        }

                    }

                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                    worldEcoRecyclerView.setVisibility(View.GONE);
                }
            } else if (topFiveResponseData.getWorldRankedInfoMonthlyRankingList() != null) {
                List<WorldRankedInfoMonthlyRankingList> rankingList = topFiveResponseData.getWorldRankedInfoMonthlyRankingList();
                if (rankingList.size() > 0) {
                    topFiveWorldDailyDataList = new ArrayList<>();
                    for (WorldRankedInfoMonthlyRankingList rankingItem : rankingList) {
                        List<WorldRankedInfoDailyRanking> worldRankedInfoMonthly = rankingItem.getWorldRankedInfoMonthlyRanking();
                        if (worldRankedInfoMonthly != null && worldRankedInfoMonthly.size() > 0) {
                            for (WorldRankedInfoDailyRanking dailyRankings : worldRankedInfoMonthly) {
                                WorldRankingDetails details = new WorldRankingDetails();
                                details.setCountryCode(dailyRankings.getCountryCode());
                                details.setRankingNumber(dailyRankings.getRankingNumber());
                                details.setNickName(dailyRankings.getNickname());
                                List<RankingInfoList> rankingInfoLists = dailyRankings.getRankingInfoList();
                                if (rankingInfoLists != null && rankingInfoLists.size() > 0) {
                                    RankingInfoList cat = rankingInfoLists.get(0);
                                    for (int m = 0; m < cat.getRankingInfo().size(); m++) {
                                        RankingInfo rankingInfo = cat.getRankingInfo().get(m);
                                        String rankingCode = rankingInfo.getRankingCode();
                                        if (rankingCode != null && rankingCode.equalsIgnoreCase(catNameSelected)) {
                                            details.setElectricMileage(convertMilageInSelectedUnit(rankingInfo.getRankingValue()));
                                            topFiveWorldDailyDataList.add(details);
                                        }
                                    }
                                }
                            }
                            mUserRankingAdapter = new UserRankingAdapter(mContext, topFiveWorldDailyDataList, catNameSelected, selectedUnits);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mBaseActivity);
                            worldEcoRecyclerView.setLayoutManager(mLayoutManager);
                            worldEcoRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            worldEcoRecyclerView.setAdapter(mUserRankingAdapter);
                            emptyTextView.setVisibility(View.GONE);
                            worldEcoRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextView.setVisibility(View.VISIBLE);
                            worldEcoRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                    worldEcoRecyclerView.setVisibility(View.GONE);
                }
            } else {
                // None of the three lists is present, so the empty view is shown.
                emptyTextView.setVisibility(View.VISIBLE);
                worldEcoRecyclerView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Writes the three unit preferences into selectedUnits. The array must already be allocated,
     * as onCreateView does before its first call here, or this throws NullPointerException.
     */
    private void initUnits(){
        selectedUnits[0] = preferences.getString(Utils.DISTANCE_UNIT);
        selectedUnits[1] = preferences.getString(Utils.TEMPRATURE_UNITS);
        selectedUnits[2] = preferences.getString(Utils.WEIGHT_UNITS );
    }

    /**
     * Keeps the context, later passed to UserRankingAdapter, and casts the host activity. Font
     * scaling is applied from the current configuration before the view is created.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mBaseActivity = (ReportsAndActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }



    /**
     * The order of steps matters: preferences and selectedUnits must exist before initUnits, and
     * every view used by datapopulate must be found before the demo branch, which calls it at
     * once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_world_eco_ranking, container, false);
        mBaseActivity = (ReportsAndActivity) getActivity();
        analytics = new AnalyticsData(getActivity());
        mBaseActivity.initAppBar(true, false, false, false,false,false,true);
        mBaseActivity.setTitle(getString(R.string.world_eco_rankings_title));
        mReportsManager = new ReportActivityManager(mBaseActivity);
        preferences = SecurePreferences.getInstance(getActivity());
        // Allocated here, before initUnits writes into it and before any datapopulate call.
        selectedUnits=new String[3];
        initUnits();
        Typeface nissanMedium = Typeface.createFromAsset(mBaseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
        mDailyTextView = (TextView) rootView.findViewById(R.id.date_world_eco_ranking);
        mWeeklyTextView = (TextView) rootView.findViewById(R.id.week_world_eco_ranking);
        mMonthlyTextView = (TextView) rootView.findViewById(R.id.month_world_eco_ranking);
        topFiveWorldTextview = (TextView) rootView.findViewById(R.id.top_5_world);
        mDailyTextView.setTypeface(nissanMedium, Typeface.BOLD);
        mWeeklyTextView.setTypeface(nissanMedium, Typeface.BOLD);
        mMonthlyTextView.setTypeface(nissanMedium, Typeface.BOLD);
        topFiveWorldTextview.setTypeface(nissanMedium, Typeface.BOLD);
        emptyTextView = (TextView) rootView.findViewById(R.id.empty);
        // Loaded here because createCategoryListDialog copies it whenever the category label or
        // arrow is tapped.
        categoryName = mBaseActivity.getResources().getStringArray(R.array.world_eco_category);
        categoryTextView = (TextView) rootView.findViewById(R.id.tab_category_list);
        catTabSelected = (TextView) rootView.findViewById(R.id.tab_category_list_selected);
        rightArrowImageView = (ImageView) rootView.findViewById(R.id.right_arrow_category);
        catTabSelected.setOnClickListener(this);
        rightArrowImageView.setOnClickListener(this);
        // The daily tab starts selected and gets the same colour, bold and underline that the
        // daily click handler applies.
        mDailyString = mDailyTextView.getText().toString();
        spannedText = new SpannableString(mDailyString);
        spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_chargevalue)), 0, mDailyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannedText.setSpan(new StyleSpan(Typeface.BOLD), 0, mDailyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannedText.setSpan(new UnderlineSpan(), 0, mDailyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mDailyTextView.setText(spannedText);
        isDailyEnabled = true;
        mDailyTextView.setOnClickListener(this);
        mWeeklyTextView.setOnClickListener(this);
        mMonthlyTextView.setOnClickListener(this);
        mWeeklyString = mDailyTextView.getText().toString();
        mMonthlyString = mMonthlyTextView.getText().toString();
        leaveTextView = (TextView) rootView.findViewById(R.id.leave_world_ranking);
        // Only the first five characters are coloured; the text from the layout needs at least
        // five characters, or setSpan throws IndexOutOfBoundsException.
        spannedText = new SpannableString(leaveTextView.getText().toString());
        spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        leaveTextView.setText(spannedText);
        leaveTextView.setOnClickListener(this);
        // Found before the demo branch below, since demo mode calls datapopulate synchronously and
        // it changes this view and emptyTextView.
        worldEcoRecyclerView = rootView.findViewById(R.id.world_eco_top_five_recyclerview);
        VIN = AppUtils.fetchVINFromPrefs(mBaseActivity);
        mWorldecostatus = preferences.getBoolean(Utils.ENTRY_WORLDECO + VIN);

        // Demo mode shows canned ranking data instead of calling the service
        if (AppConstants.isDemoMode) {
            String DemoResponse = "{ \"worldRankingTop100InfoResponseWorldData\":{\"electricCostScale\":\"miles/kWh\"," +
                    "\"worldRankedInfoMonthlyRankingList\":null," +
                    "\"worldRankedInfoWeeklyRankingList\":null," +
                    "\"worldRankedInfoDailyRankingList\": [{\"worldRankedInfoDailyRanking\": [{\"rankingNumber\": 1," +
                    "\"nickname\": \"Driver101\"," +
                    "\"rankingInfoList\": [{\"rankingInfo\": [{\"rankingCode\": \"MILEAGE\"," +
                    "\"rankingValue\": \"1.6\"},{\"rankingCode\":\"ECOTREE\",\"rankingValue\": \"0.0\"},{\"rankingCode\": \"DISTANCE\"," +
                    "\"rankingValue\": \"0.0\"},{\"rankingCode\": \"BRAKING\",\"rankingValue\": \"0.0\"},{\"rankingCode\": \"TRIPS\"," +
                    "\"rankingValue\": \"8.0\"},{\"rankingCode\": \"ACCESSARIES\",\"rankingValue\": \"0.0\"}]}]," +
                    "\"countryCode\": \"US\"},{\"rankingNumber\": 2,\"nickname\": \"Driver202\"," +
                    "\"rankingInfoList\": [{\"rankingInfo\": [{\"rankingCode\": \"MILEAGE\"," +
                    "\"rankingValue\": \"2.8\"}, {\"rankingCode\": \"ECOTREE\"," +
                    "\"rankingValue\": \"0.0\" },{\"rankingCode\": \"DISTANCE\"," +
                    "\"rankingValue\": \"5.4\"},{\"rankingCode\": \"BRAKING\",\"rankingValue\": \"0.2\"}, " +
                    "{\"rankingCode\": \"TRIPS\",\"rankingValue\": \"4.0\"},{\"rankingCode\": \"ACCESSARIES\"," +
                    "\"rankingValue\": \"0.4\"}]}],\"countryCode\": \"US\"} ]}]" +
                    "        }" +
                    "        }";
            datapopulate(DemoResponse);

        } else {
            // Loads daily data for catNameSelected, since isDailyEnabled was set above and the
            // other flags are still false.
            new TopFiveWorldEcoRankingTask().execute();
        }

        // Records a screen view each time the view is created.
        analytics.startTrackStateSubSitesection(getActivity().getResources().getString(R.string.er_world_ranking), getActivity().getResources().getString(R.string.reports_activity),getActivity().getResources().getString(R.string.my_ev_small),getActivity().getResources().getString(R.string.global_nav));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment leaves its activity.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any id not listed falls through with no effect.
        switch (v.getId()) {
            case R.id.date_world_eco_ranking:
                // Cleared at once; datapopulate later swaps in a new list when a reply with
                // rankings arrives.
                if (topFiveWorldDailyDataList.size() > 0)
                    topFiveWorldDailyDataList.clear();
                isDailyEnabled = true;
                isWeeklyEnabled = false;
                isMonthlyEnabled = false;
                // getText().toString() drops the old spans, so each rebuilt SpannableString starts
                // plain. The selected tab gets colour, bold and underline, while the other two get
                // only the blue colour, which removes their earlier bold and underline.
                mDailyString = mDailyTextView.getText().toString();
                spannedText = new SpannableString(mDailyString);
                spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_chargevalue)), 0, mDailyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannedText.setSpan(new StyleSpan(Typeface.BOLD), 0, mDailyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannedText.setSpan(new UnderlineSpan(), 0, mDailyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mDailyTextView.setText(spannedText);
                mWeeklyString = mWeeklyTextView.getText().toString();
                spannedText = new SpannableString(mWeeklyString);

                spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mWeeklyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mWeeklyTextView.setText(spannedText);
                mMonthlyString = mMonthlyTextView.getText().toString();
                spannedText = new SpannableString(mMonthlyString);

                spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mMonthlyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mMonthlyTextView.setText(spannedText);
                // The same daily demo reply as in onCreateView, so the daily tab in demo mode
                // always shows the same two rows.
                if (AppConstants.isDemoMode) {
                    String DemoResponse = "{ \"worldRankingTop100InfoResponseWorldData\":{\"electricCostScale\":\"miles/kWh\"," +
                            "\"worldRankedInfoMonthlyRankingList\":null," +
                            "\"worldRankedInfoWeeklyRankingList\":null," +
                            "\"worldRankedInfoDailyRankingList\": [{\"worldRankedInfoDailyRanking\": [{\"rankingNumber\": 1," +
                            "\"nickname\": \"Driver101\"," +
                            "\"rankingInfoList\": [{\"rankingInfo\": [{\"rankingCode\": \"MILEAGE\"," +
                            "\"rankingValue\": \"1.6\"},{\"rankingCode\":\"ECOTREE\",\"rankingValue\": \"0.0\"},{\"rankingCode\": \"DISTANCE\"," +
                            "\"rankingValue\": \"0.0\"},{\"rankingCode\": \"BRAKING\",\"rankingValue\": \"0.0\"},{\"rankingCode\": \"TRIPS\"," +
                            "\"rankingValue\": \"8.0\"},{\"rankingCode\": \"ACCESSARIES\",\"rankingValue\": \"0.0\"}]}]," +
                            "\"countryCode\": \"US\"},{\"rankingNumber\": 2,\"nickname\": \"Driver202\"," +
                            "\"rankingInfoList\": [{\"rankingInfo\": [{\"rankingCode\": \"MILEAGE\"," +
                            "\"rankingValue\": \"2.8\"}, {\"rankingCode\": \"ECOTREE\"," +
                            "\"rankingValue\": \"0.0\" },{\"rankingCode\": \"DISTANCE\"," +
                            "\"rankingValue\": \"5.4\"},{\"rankingCode\": \"BRAKING\",\"rankingValue\": \"0.2\"}, " +
                            "{\"rankingCode\": \"TRIPS\",\"rankingValue\": \"4.0\"},{\"rankingCode\": \"ACCESSARIES\"," +
                            "\"rankingValue\": \"0.4\"}]}],\"countryCode\": \"US\"} ]}]" +
                            "        }" +
                            "        }";
                    datapopulate(DemoResponse);
                } else {
                    new TopFiveWorldEcoRankingTask().execute();
                }
                // The event label joins the button prefix with the tab's short name.
                analytics.actionTrackeventsmall(getActivity().getResources().getString(R.string.er_world_ranking),getActivity().getResources().getString(R.string.button_er_)+getActivity().getResources().getString(R.string.date_small),getActivity().getResources().getString(R.string.my_ev_small),getActivity().getResources().getString(R.string.button_tapped));
                break;
            // The weekly tab follows the same steps, with the weekly flag set and the weekly text
            // highlighted.
            case R.id.week_world_eco_ranking:
                if (topFiveWorldDailyDataList.size() > 0)
                    topFiveWorldDailyDataList.clear();
                isDailyEnabled = false;
                isWeeklyEnabled = true;
                isMonthlyEnabled = false;
                mWeeklyString = mWeeklyTextView.getText().toString();
                spannedText = new SpannableString(mWeeklyString);
                spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_chargevalue)), 0, mWeeklyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannedText.setSpan(new StyleSpan(Typeface.BOLD), 0, mWeeklyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannedText.setSpan(new UnderlineSpan(), 0, mWeeklyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mWeeklyTextView.setText(spannedText);
                mMonthlyString = mMonthlyTextView.getText().toString();
                spannedText = new SpannableString(mMonthlyString);
                spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mMonthlyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mMonthlyTextView.setText(spannedText);
                mDailyString = mDailyTextView.getText().toString();
                spannedText = new SpannableString(mDailyString);
                spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mDailyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mDailyTextView.setText(spannedText);
                if (AppConstants.isDemoMode) {
                    // The weekly demo reply holds one driver in the weekly list and a null daily
                    // list, so datapopulate falls through to its weekly branch.
                    String DemoResponse = "{ \"worldRankingTop100InfoResponseWorldData\":{\"electricCostScale\":\"miles/kWh\"," +
                            "\"worldRankedInfoMonthlyRankingList\":null," +
                            "\"worldRankedInfoWeeklyRankingList\":[{\"worldRankedInfoWeeklyRanking\": [{\"rankingNumber\": 1," +
                            "\"nickname\": \"Driver202\"," +
                            "\"rankingInfoList\": [{\"rankingInfo\":[{\"rankingCode\": \"MILEAGE\"," +
                            "\"rankingValue\": \"2.8\"},{\"rankingCode\": \"ECOTREE\",\"rankingValue\": \"0.0\"},{\"rankingCode\": \"DISTANCE\"," +
                            "\"rankingValue\": \"5.4\"},{\"rankingCode\": \"BRAKING\",\"rankingValue\": \"0.2\"},{\"rankingCode\":\"TRIPS\",\"rankingValue\":\"4.0\"},{\"rankingCode\": \"ACCESSARIES\"," +
                            "\"rankingValue\": \"0.4\"}]}]," +
                            "\"countryCode\": \"US\"}]}]," +
                            "\"worldRankedInfoDailyRankingList\": null" +
                            "}" +
                            "}";
                    datapopulate(DemoResponse);
                } else {
                    new TopFiveWorldEcoRankingTask().execute();
                }
                analytics.actionTrackeventsmall(getActivity().getResources().getString(R.string.er_world_ranking),getActivity().getResources().getString(R.string.button_er_)+getActivity().getResources().getString(R.string.week_small),getActivity().getResources().getString(R.string.my_ev_small),getActivity().getResources().getString(R.string.button_tapped));
                break;
            // The monthly tab sets only isMonthlyEnabled, which the task's final else also picks.
            case R.id.month_world_eco_ranking:
                if (topFiveWorldDailyDataList.size() > 0)
                    topFiveWorldDailyDataList.clear();
                isDailyEnabled = false;
                isWeeklyEnabled = false;
                isMonthlyEnabled = true;
                mDailyString = mDailyTextView.getText().toString();
                spannedText = new SpannableString(mDailyString);
                spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mDailyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mDailyTextView.setText(spannedText);
                mWeeklyString = mWeeklyTextView.getText().toString();
                spannedText = new SpannableString(mWeeklyString);
                spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), 0, mWeeklyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mWeeklyTextView.setText(spannedText);
                mMonthlyString = mMonthlyTextView.getText().toString();
                spannedText = new SpannableString(mMonthlyString);
                spannedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_chargevalue)), 0, mMonthlyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannedText.setSpan(new StyleSpan(Typeface.BOLD), 0, mMonthlyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannedText.setSpan(new UnderlineSpan(), 0, mMonthlyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mMonthlyTextView.setText(spannedText);
                if (AppConstants.isDemoMode) {
                    // The monthly demo reply holds two drivers in the monthly list, with the daily
                    // and weekly lists null. With MILEAGE and non-kilometre units, the rows show
                    // "2.1" and "2.0"; with kilometre units and DISTANCE, "116.5" and "17.1" are
                    // converted and shown with two decimals.
                    String DemoResponse = "{ \"worldRankingTop100InfoResponseWorldData\":{\"electricCostScale\":\"miles/kWh\"," +
                            "\"worldRankedInfoMonthlyRankingList\":[{\"worldRankedInfoMonthlyRanking\": [{\"rankingNumber\": 1," +
                            "\"nickname\": \"Driver202\"," +
                            "\"rankingInfoList\": [{\"rankingInfo\": [{\"rankingCode\": \"MILEAGE\"," +
                            "\"rankingValue\": \"2.1\"},{\"rankingCode\": \"ECOTREE\","+
                            "\"rankingValue\": \"0.0\"},{\"rankingCode\": \"DISTANCE\"," +
                            "\"rankingValue\": \"116.5\"},{\"rankingCode\": \"BRAKING\"," +
                            "\"rankingValue\": \"10.0\"},{\"rankingCode\": \"TRIPS\"," +
                            "\"rankingValue\": \"52.0\"}, {\"rankingCode\": \"ACCESSARIES\"," +
                            "\"rankingValue\": \"21.7\"}]}]," +
                            "\"countryCode\": \"US\"},{\"rankingNumber\": 2," +
                            "\"nickname\":\"Driver101\",\"rankingInfoList\":"+
                            " [{\"rankingInfo\": [{\"rankingCode\": \"MILEAGE\"," +
                            "\"rankingValue\": \"2.0\"},{\"rankingCode\": \"ECOTREE\"," +
                            "\"rankingValue\": \"0.0\"},{\"rankingCode\":" +
                            "\"DISTANCE\",\"rankingValue\": \"17.1\"},{\"rankingCode\":" +
                            " \"BRAKING\",\"rankingValue\": \"1.5\"},{\"rankingCode\":" +
                            " \"TRIPS\",\"rankingValue\": \"10.0\"},{\"rankingCode\":" +
                            "\"ACCESSARIES\",\"rankingValue\": \"6.6\"}]}],\"countryCode\": \"US\"}]}]," +
                            "\"worldRankedInfoWeeklyRankingList\": null," +
                            "\"worldRankedInfoDailyRankingList\": null" +
                            "}" +
                            "}";
                    datapopulate(DemoResponse);
                } else {
                    new TopFiveWorldEcoRankingTask().execute();
                }
                analytics.actionTrackeventsmall(getActivity().getResources().getString(R.string.er_world_ranking),getActivity().getResources().getString(R.string.button_er_)+getActivity().getResources().getString(R.string.month_small),getActivity().getResources().getString(R.string.my_ev_small),getActivity().getResources().getString(R.string.button_tapped));
                break;
            // The category label and its arrow open the same dialog.
            case R.id.tab_category_list_selected:
            case R.id.right_arrow_category:
                createCategoryListDialog();
                break;
            case R.id.leave_world_ranking:
                // The confirm dialog is shown only while the fragment is attached, since it uses
                // activity strings and passes this fragment as the callback for okClicked and
                // cancelClicked.
                if (isAdded()) {
                    AppUtils.showDialog(mBaseActivity, mBaseActivity.getString(R.string.leave_ranking_msg), mBaseActivity.getString(R.string.world_ranking_title), this);
                }
                break;

        }
    }

    @Override
    public void okClicked() {
        analytics.actionTrackInteraction(getActivity().getResources().getString(R.string.er_world_ranking_msg),getActivity().getResources().getString(R.string.er_wr_ctaid_ok),getActivity().getResources().getString(R.string.my_ev_small),getActivity().getResources().getString(R.string.er_wr_pagetrack_ok),getActivity().getResources().getString(R.string.modal_closed),getActivity().getResources().getString(R.string.button_tapped));
        entry = "ABSTENTION";
        requestJson = createEntryRequest(entry);
        if (AppConstants.isDemoMode) {
            preferences.put(Utils.ENTRY_WORLDECO + VIN, false);
            mBaseActivity.onBackPressed();
        } else {
            new WorldEcoRankingStatus().execute();
        }
    }

    @Override
    public void cancelClicked() {
        analytics.actionTrackInteraction(getActivity().getResources().getString(R.string.er_world_ranking_msg),getActivity().getResources().getString(R.string.er_wr_ctaid_cancel),getActivity().getResources().getString(R.string.my_ev_small),getActivity().getResources().getString(R.string.er_wr_pagetrack_cancel),getActivity().getResources().getString(R.string.modal_closed),getActivity().getResources().getString(R.string.button_tapped));
    }

    /**
     * Sends the ABSTENTION entry for this VIN in the background while a progress dialog is shown.
     * A successful, non-empty reply stores ENTRY_WORLDECO plus VIN as false and closes the screen
     * through onBackPressed. A failed reply stores the flag as true and then handles the error.
     */
    public class WorldEcoRankingStatus extends AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * Private, so only this fragment creates instances.
         */
        private WorldEcoRankingStatus() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            System.out.println("ResponseVin"+VIN);

            // Reads the VIN and requestJson fields, which the main thread set before execute.
            EvworldEco = mReportsManager.worldRankingRegister(VIN, requestJson);
            return EvworldEco;
        }

        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();
            Gson gson = new GsonBuilder().create();
            APIResponse response = result;
            // A null result matches neither branch: only the progress dialog is dismissed.
            if (response != null && response.isSuccess()) {

                // Success with an empty body shows a toast, keeps the user on this screen and
                // leaves the stored flag unchanged.
                if (response.getResponseValue().isEmpty()) {
                    Toast.makeText(mBaseActivity, "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    String responseVal = response.getResponseValue();


                    // Any non-empty body counts as success; its content is not checked before the
                    // flag is cleared.
                    preferences.put(Utils.ENTRY_WORLDECO + VIN, false);
                    mBaseActivity.onBackPressed();

                }
            } else if (response != null && !response.isSuccess()) {
                int errorCode = response.getErrorCode();
                // Every failure writes true, so the vehicle stays marked as entered.
                preferences.put(Utils.ENTRY_WORLDECO + VIN, true);
                    System.out.println("ResponseVinwrong response");
                String errorMessage = response.getErrorMessage();

                // The network alert text is checked before any code, so a reply carrying that
                // message shows the network alert whatever its code.
                if (errorMessage.equalsIgnoreCase(mBaseActivity.getString(R.string.network_alert_message)))
                    AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
                else if (errorCode == 401) {
                    // Code 401 with message ForceUpdate opens the forced-update dialog. Any other
                    // 401 sets isFirstTimeLogin, shows "Session Expired" and goes to the login
                    // screen.
                    if (errorMessage.equalsIgnoreCase("ForceUpdate"))
                        AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                    else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mBaseActivity.navigateToLoginScreen();
                    }
                } else if (errorCode == 928)
                    mBaseActivity.new LogoutTask().execute();
                else if (errorCode == 2001) {
                    // Code 2001 hides the drawer, sets the status on the application object and
                    // goes home with the response value; code 928 starts the host's logout task.
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                    mBaseActivity.navigateToHomeScreen(response.getResponseValue().toString());

                } else {

                    // Any other failure shows the server's message in the generic API error
                    // dialog.
                    AppUtils.showAPIError(mBaseActivity, errorMessage);
                }

            }
        }

    }

    /**
     * Loads the top five for the current period and category while a progress dialog is shown. The
     * range is chosen in doInBackground from the flags at that moment, and all three ranges send
     * the same two-days-back date.
     */
    public class TopFiveWorldEcoRankingTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private TopFiveWorldEcoRankingTask() {
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // The VIN is read from preferences again on each run, rather than taken from the VIN
            // field.
            String vinCode = AppUtils.fetchVINFromPrefs(mBaseActivity);
            // The flags are checked as daily, then weekly; anything else falls to monthly.
            if (isDailyEnabled) {
                topFiveWorldRankingResponse = mReportsManager.getWorldRankingTopFiveInfo(vinCode, getJSONWorldTopFive("DAILY", getTwoDaysBackDate()));
            } else if (isWeeklyEnabled) {
                topFiveWorldRankingResponse = mReportsManager.getWorldRankingTopFiveInfo(vinCode, getJSONWorldTopFive("WEEKLY", getTwoDaysBackDate()));
            } else {
                topFiveWorldRankingResponse = mReportsManager.getWorldRankingTopFiveInfo(vinCode, getJSONWorldTopFive("MONTHLY", getTwoDaysBackDate()));

            }

            return topFiveWorldRankingResponse;
        }

        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();
            APIResponse response = result;
            String responseVal;
            // onPostExecute runs on the UI thread, so datapopulate can update the views from here.
            if (response != null && response.isSuccess()) {
                // Success with an empty body shows only a toast; the list and the empty view keep
                // their previous state.
                if (response.getResponseValue().isEmpty()) {
                    Toast.makeText(mBaseActivity, "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    responseVal = response.getResponseValue();
                    datapopulate(responseVal);
                }
            } else if (response != null && !response.isSuccess()) {
                int errorCode = response.getErrorCode();
                String errorMessage = response.getErrorMessage();
                // Same error dispatch as in WorldEcoRankingStatus: network message first, then
                // codes 401, 928 and 2001, then the generic error dialog.
                if (errorMessage.equalsIgnoreCase(mBaseActivity.getString(R.string.network_alert_message)))
                    AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
                else if (errorCode == 401) {
                    if (errorMessage.equalsIgnoreCase("ForceUpdate"))
                        AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                    else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mBaseActivity.navigateToLoginScreen();
                    }
                } else if (errorCode == 928)
                    mBaseActivity.new LogoutTask().execute();
                else if (errorCode == 2001) {
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                    mBaseActivity.navigateToHomeScreen(response.getResponseValue().toString());

                } else {

                    AppUtils.showAPIError(mBaseActivity, errorMessage);
                }
                // After any failure the list is hidden and the empty view shown, even after a
                // navigation call above. A null result changes nothing but the dismissed dialog.
                emptyTextView.setVisibility(View.VISIBLE);
                worldEcoRecyclerView.setVisibility(View.GONE);
            }
        }
    }
}
