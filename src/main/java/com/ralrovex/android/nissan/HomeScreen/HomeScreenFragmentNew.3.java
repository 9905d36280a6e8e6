package com.ralrovex.android.nissan.HomeScreen;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.InteriorTempRecords;
import com.ralrovex.android.nissan.Objects.LoginResponse;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DateUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataApi;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Home screen fragment that shows battery level, interior temperature and last refresh time for
 * the default vehicle, and handles fingerprint, wearable, task and dialog callbacks.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {


    private ImageView mCarImage, mRefreshIcon, mDropDown;
    private TextView mRefreshDate, mInteriortemp, mPluginStatus, mPluginPercentage, mInteriortempheader, mPluginStatusheader, mlastTripheader, mOn, mOff,
            mClimateText, mMinMilesTextView, mMaxMilesTextView, mQuickTitle, mStandardTitle, mTrickleTitle, mQuickValue, mStandardValue, mTrickleValue, mTitle;
    private View view;
    public Bundle arguments;
    public float batteryLevel;
    public String dateText;
    public Handler handler;
    public ConnectionManager connectionManager;
    private CircProgBar circularProgressBar;
    private LinearLayout mUpperLayout, mLowerLayout, mlastTrip, mClimate, mGridLayout, quickLayout, standardLayout, trickleLayout;
    private RelativeLayout mHorizontalViewPagerLayout, historyRefreshBg, historyRefreshHolder, refreshWidgetHolder, refreshWidgetBg;
    private String VIN, VehicleNickName;
    private List<Vehicles> vehicles;
    private String lastUpdatedDateTime;
    private SecurePreferences preferences;
    private String modelYear;
    private String usePIN;
    private BaseActivity mBaseActivity;
    private Vehicles mVehicle;
    private String timezone;
    private static String demoModeResponse;
    private LoginResponse logindemoResponse;

    private String response;
    private ChangeDefaultVehicleTask changeDefaultVehicleTask;
    private BatteryRecords batteryRecords;
    private InteriorTempRecords interiorTempRecords;
    private String interiorTemp;
    private float progress;
    private ImageView historyRefresh, refreshWidget;
    private Date date;
    private String username;
    private HomeScreenActivity mHomeScreenActivity;
    private BatteryStatusManager mBatteryStatusManager;
    private ReviewManager reviewManager;


    /**
     * Fills the home screen from either the demo response, a vehicle change task, or the login
     * response. Every path ends by showing the car name and animating the car.
     */
    private void initOnCreate() {
        mRefreshIcon.setOnClickListener(this);
        mBatteryStatusManager = new BatteryStatusManager(mHomeScreenActivity);
        // Returning sessions with the same language take this branch. A first login or a language
        // change rebuilds the screen from the login response below.
        if (!AppConstants.isFirstTimeLogin && !((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).isHasLanguageChanged()) {
            if (AppConstants.isDemoMode) {
                LoginResponse loginResponse = new GsonBuilder().create().fromJson(demoModeResponse, LoginResponse.class);
                logindemoResponse = loginResponse;
                vehicles = loginResponse.getVehicles();
                // The first vehicle whose uvi matches DEMO_MODE_VIN, ignoring case, supplies the
                // records. If none matches, batteryRecords and interiorTempRecords keep their
                // earlier values.
                for (Vehicles userVehicle : vehicles) {
                    if (userVehicle.getUvi().equalsIgnoreCase(AppConstants.DEMO_MODE_VIN)) {
                        batteryRecords = userVehicle.getBatteryRecords();
                        interiorTempRecords = userVehicle.getInteriorTempRecords();
                        break;
                    }
                }
                //to display in widgets.
                refreshWidgetTable(modelYear, AppConstants.DEMO_MODE_VIN);
                populateCARName();
                animateCar();

            } else {
                // The expiry map is cleared before the vehicle change task starts.
                // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
                // waiting in the default serial queue.
                if (AppUtils.isChangeVehicleEnabled) {
                    ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).clearExpiryMap();
                    changeDefaultVehicleTask = new ChangeDefaultVehicleTask();
                    changeDefaultVehicleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            LoginResponse loginResponse = new GsonBuilder().create().fromJson(response, LoginResponse.class);
            if (loginResponse != null) {
                loginResponse.getVehicles();
            }
            if (vehicles != null) {
                Vehicles vehicle = vehicles.get(0);
                String vehicleResponse = new Gson().toJson(vehicle);
                // In demo mode this path logs the wearable and the widgets out instead of saving
                // the vehicle for widget refresh.
                if (AppConstants.isDemoMode) {
                    if (ConnectionManager.mContext != null) {
                        ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                    }
                    preferences.put(Utils.ISEMPTY_VEHICLE, false);
                    mBaseActivity.logoutFromWidgets();
                } else {
                    saveResponseWidgetRefresh(vehicleResponse);
                }
            }
            // The vehicle list is reloaded for the user. The dropdown and title only respond to
            // clicks when there is more than one vehicle.
            vehicles = getVehicleList(username);
            if (vehicles.size() > 1) {
                mDropDown.setOnClickListener(this);
                mTitle.setOnClickListener(this);
                mDropDown.setVisibility(View.VISIBLE);
            } else {
                mDropDown.setVisibility(View.GONE);
            }
            // The first vehicle in the login response becomes the default and is stored on the
            // application.
            Vehicles defaultVehicle = loginResponse.getVehicles().get(0);
            mVehicle = defaultVehicle;

            // The nickname is replaced only when the default vehicle has one, so an earlier
            // nickname survives a null.
            String heresName = defaultVehicle.getNickname();
            if (heresName != null) {
                VehicleNickName = heresName;
            }
            if (VehicleNickName != null) {
                preferences.put(Utils.CAR_NICK_NAME, VehicleNickName);
            }
            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setmDefaultVehicle(mVehicle);
            checkvehiclemodel(modelYear);
            // Without battery records on the default vehicle, the whole battery, date and progress
            // bar update is skipped.
            if (defaultVehicle.getBatteryRecords() != null) {
                batteryRecords = defaultVehicle.getBatteryRecords();
                interiorTempRecords = defaultVehicle.getInteriorTempRecords();
                if (interiorTempRecords != null) {
                    interiorTemp = interiorTempRecords.getInc_temp();
                }
                if (AppConstants.isDemoMode) {
                    logindemoResponse = loginResponse;
                    String date = DateUtils.getDate(AppUtils.getCurrentUTC(), timezone);
                    mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);
                } else if ((batteryRecords == null || batteryRecords.getOperationResult() == null || batteryRecords.getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL"))) {
                    batteryRecords = fetchBatteryRecords(VIN, username);
                    if (batteryRecords != null && batteryRecords.getLastUpdatedDateAndTime() != null && !batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                        String date = DateUtils.getDate(batteryRecords.getLastUpdatedDateAndTime(), timezone);
                        mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);
                    }
                } else {
                    // Records without a timestamp give way to the stored copy. If nothing is
                    // stored, the date reads "not available".
                    if (batteryRecords.getLastUpdatedDateAndTime() == null) {
                        batteryRecords = fetchBatteryRecords(VIN, username);
                        if (batteryRecords == null) {
                            mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.not_available));
                        } else {
                            if (batteryRecords.getLastUpdatedDateAndTime() != null && !batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                                String date = DateUtils.getDate(batteryRecords.getLastUpdatedDateAndTime(), timezone);
                                mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);
                            }
                        }
                    } else {
                        // SQLCipher needs its native libraries loaded before a database is opened,
                        // so loadLibs runs before getDBInstance here and in the helpers below.
                        // Live records with a timestamp are saved with the interior temperature
                        // before they are shown.
                        SQLiteDatabase.loadLibs(mHomeScreenActivity);
                        DatabaseHelper db = DatabaseHelper.getDBInstance(mHomeScreenActivity);
                        db.updateBatteryTable(batteryRecords, VIN, username, interiorTemp);

                        String date = DateUtils.getDate(batteryRecords.getLastUpdatedDateAndTime(), timezone);
                        lastUpdatedDateTime = date;
                        mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);


                    }
                }
                // Checked again after the branches above, so any null or ELECTRIC_WAVE_ABNORMAL
                // records left at this point are swapped for the stored copy before display.
                if (batteryRecords == null || (batteryRecords.getOperationResult() != null && batteryRecords.getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL"))) {
                    batteryRecords = fetchBatteryRecords(VIN, username);
                }
                // The interior temperature comes from the live records when present, otherwise
                // from the database.
                if (interiorTempRecords == null) {
                    interiorTemp = fetchInteriorTemp(VIN, username);
                } else {
                    interiorTemp = interiorTempRecords.getInc_temp();
                }
                float percentage = populateBatteryRecords(batteryRecords, interiorTemp);
                // A zero percentage counts as no data: the bar is reset to empty instead of
                // animating to zero.
                if (percentage != 0.0f) {
                    animateCircularProgressBar(percentage);
                } else {
                    initCircularProgressBar();
                }
            }
            // Both flags are reset so the next call takes the returning-session branch.
            AppConstants.isFirstTimeLogin = false;
            if (((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).isHasLanguageChanged()) {
                ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).setHasLanguageChanged(false);
            }
        }
        populateCARName();
        animateCar();
    }

    private void initViews() {
        mHorizontalViewPagerLayout = (RelativeLayout) view.findViewById(R.id.horizontal_pager_layout);
        quickLayout = (LinearLayout) view.findViewById(R.id.quick_layout);
        standardLayout = (LinearLayout) view.findViewById(R.id.standard_layout);
        trickleLayout = (LinearLayout) view.findViewById(R.id.trickle_layout);
        historyRefresh = (ImageView) view.findViewById(R.id.history_refresh);
        historyRefreshBg = (RelativeLayout) view.findViewById(R.id.history_refresh_bg);
        historyRefreshHolder = (RelativeLayout) view.findViewById(R.id.history_refresh_holder);
        refreshWidgetHolder = (RelativeLayout) view.findViewById(R.id.refresh_holder);
        refreshWidget = (ImageView) view.findViewById(R.id.refresh);
        refreshWidgetBg = (RelativeLayout) view.findViewById(R.id.refresh_bg);
        mRefreshIcon = (ImageView) view.findViewById(R.id.refresh_icon);
        mCarImage = (ImageView) view.findViewById(R.id.thumb_img);
        mRefreshDate = (TextView) view.findViewById(R.id.refreshdate);
        AppUtils.setRefreshTextView(mRefreshDate);
        mQuickValue = (TextView) view.findViewById(R.id.quick_value);
        mStandardValue = (TextView) view.findViewById(R.id.standard_value);
        mTrickleValue = (TextView) view.findViewById(R.id.trickle_value);
        mUpperLayout = (LinearLayout) view.findViewById(R.id.upperWidList);
        mLowerLayout = (LinearLayout) view.findViewById(R.id.lowerWidList);
        mMinMilesTextView = (TextView) view.findViewById(R.id.minval);
        mMaxMilesTextView = (TextView) view.findViewById(R.id.maxval);
        circularProgressBar = (CircProgBar) view.findViewById(R.id.circularProgressbar);
        mInteriortemp = (TextView) view.findViewById(R.id.interiortemp);
        mPluginStatus = (TextView) view.findViewById(R.id.pluginstatus);
        mPluginPercentage = (TextView) view.findViewById(R.id.percentage);
        mClimate = (LinearLayout) view.findViewById(R.id.linearmile1);
        mlastTrip = (LinearLayout) view.findViewById(R.id.linearmile);
        mInteriortempheader = (TextView) view.findViewById(R.id.tempvalue);
        mPluginStatusheader = (TextView) view.findViewById(R.id.charge);
        mlastTripheader = (TextView) view.findViewById(R.id.mile);
        mOn = (TextView) view.findViewById(R.id.min);
        mOff = (TextView) view.findViewById(R.id.max);
        mClimateText = (TextView) view.findViewById(R.id.dash);
        mQuickTitle = (TextView) view.findViewById(R.id.quick_title);
        mStandardTitle = (TextView) view.findViewById(R.id.standard_title);
        mTrickleTitle = (TextView) view.findViewById(R.id.trickle_title);
        mGridLayout = (LinearLayout) view.findViewById(R.id.gridviewlayout);
    }


    private void initCircularProgressBar() {
        // getResources() throws IllegalStateException on a fragment that is not attached, so the
        // reset is skipped until the fragment is added.
        if (isAdded()) {
            circularProgressBar.setProgress(0.0f);
            circularProgressBar.setColor(ContextCompat.getColor(mHomeScreenActivity, R.color.widget_background));
            circularProgressBar.setBackgroundColor(ContextCompat.getColor(mHomeScreenActivity, R.color.widget_background));
            circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.default_stroke_width));
            circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.default_background_stroke_width));
        }
    }


    private boolean isVehicleSubscribed(String VIN, String username) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper db = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        // The database answers with a string, and parseBoolean gives true only for "true" in any
        // case. A null VIN returns false without querying.
        return Boolean.parseBoolean(VIN != null ? db.isVehicleSubscribed(VIN, username) : "false");
    }

    private boolean isWidgetPresentInChild(String VIN, String username) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper db = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        // A null VIN counts as zero widgets. Any non-zero count means a widget is present.
        int widgetAvailableCounts = VIN != null ? db.isWidgetAvailable(VIN, username) : 0;
        return widgetAvailableCounts != 0;
    }

    /**
     * Nothing is done when the review flow ends, since the flow does not report whether a review
     * was left.
     */
    private static void onReviewFlowComplete(Task<Void> task) {
    }

    // Launches the in-app review flow, or falls back to the Play Store page when no review info is available
    private void onReviewInfoReceived(Task<ReviewInfo> task) {
        // A failed request opens the Play Store page instead of the in-app flow.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();

            Task<Void> flowTask = reviewManager.launchReviewFlow(getActivity(), reviewInfo);
            flowTask.addOnCompleteListener(task1 -> onReviewFlowComplete(task1));

        } else {
            redirectToPlayStore();

        }
    }

    /**
     * A failed review request is ignored.
     */
    private static void onReviewRequestFailed(Exception e) {
    }

}
