package com.ralrovex.android.nissan.HomeScreen;

import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DateUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Date;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/********************************************************************************************
 * This class is used for showing the UI of home screen
 */

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    private ImageView mRefreshIcon, mDropDown;
    private TextView mMinMilesTextView, mMaxMilesTextView;

    private SecurePreferences preferences;

    private HomeScreenActivity mHomeScreenActivity;
    private BaseActivity mBaseActivity;
    private TextView mRefreshDate,mOff,mOn,mClimateText,mPluginStatusheader,mlastTripheader,mInteriortempheader, mPluginPercentage,mInteriortemp,mQuickTitle,mQuickValue,mStandardTitle,mStandardValue,mTrickleTitle,mTrickleValue;
    private TextView mPluginStatus;
    private String timezone;
    private String modelYear,username;
    public String modelName;
    private VehicleControlManager mVehicleControlManager;
    private String VIN,interiorTemp;
    public String distanceUnit;

    private List<Vehicles> vehicles;
    private Date date;
    private BatteryRecords batteryRecords;





    /*******************************************************************************
     *  Saves the battery records of a refresh response in the local database and updates the UI
     * @param response the server response as JSON
     */
    private void saveResponseRefresh(String response) {

        if (response != null && !response.isEmpty()) {

            try {
                // This is the json in string to Vehicles model object converter
                Gson mDateGson = new GsonBuilder().create();

                JSONObject jsonObject = new JSONObject(response);

                // Battery data is used only when a batteryRecords object is present and its
                // operationResult is not ELECTRIC_WAVE_ABNORMAL, compared case-insensitively.
                // Every other response falls back to the stored copy.
                if (jsonObject.has("batteryRecords") && jsonObject.optJSONObject("batteryRecords") != null && !jsonObject.optJSONObject("batteryRecords").optString("operationResult").equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {

                    JSONObject batteryRecordsJson = jsonObject.optJSONObject("batteryRecords");

                    Vehicles vehicle = mDateGson.fromJson(response, Vehicles.class);

                    DatabaseHelper mDbInstance = DatabaseHelper.getDBInstance(mHomeScreenActivity);

                    String lastUpdatedData = mDbInstance.queryLastUpdatedDate(VIN, username);

                    Date lastUpdatedDBDateTime = DateUtils.getUTCDate(lastUpdatedData);

                    Date lastUpdatedServerDateTime = DateUtils.getUTCDate(vehicle.getBatteryRecords().getLastUpdatedDateAndTime());

                    // Both cruising ranges are stored only when both keys exist and both read as
                    // nonzero ints. Otherwise both are reset to "0", so no stale pair is left from
                    // an earlier refresh. optInt truncates, so a range of 0.5 counts as zero,
                    // while 120 is stored as "120.0".
                    if (batteryRecordsJson.has("cruisingRangeAcOn") && batteryRecordsJson.has("cruisingRangeAcOff") && batteryRecordsJson.optInt("cruisingRangeAcOn") != 0 && batteryRecordsJson.optInt("cruisingRangeAcOff") != 0) {

                        Double cBatteryRemaining = batteryRecordsJson.optDouble("cruisingRangeAcOn");
                        Double cPercentageBatteryRemaining = batteryRecordsJson.optDouble("cruisingRangeAcOff");


                        preferences.put(Utils.CRUISE_ACON, String.valueOf(cBatteryRemaining));
                        preferences.put(Utils.CRUISE_ACFF, String.valueOf(cPercentageBatteryRemaining));
                    } else {
                        preferences.put(Utils.CRUISE_ACON, "0");
                        preferences.put(Utils.CRUISE_ACFF, "0");
                    }

                    // Server data replaces the stored copy only when nothing is stored yet or the
                    // stored time is strictly earlier. Equal timestamps keep the stored copy. The
                    // empty check short-circuits, so before() is never reached for an empty stored
                    // date.
                    if (((lastUpdatedData.isEmpty())) || (lastUpdatedDBDateTime.before(lastUpdatedServerDateTime))) {


                        if (jsonObject.optJSONObject("temperatureRecords") != null) {
                            interiorTemp = jsonObject.optJSONObject("temperatureRecords").optString("inc_temp");

                        }

                        batteryRecords = vehicle.getBatteryRecords();



                        batteryRecords = vehicle.getBatteryRecords() == null ? fetchBatteryRecords(VIN, username) : vehicle.getBatteryRecords();

                        // optString at 121 yields an empty string, not null, when inc_temp is
                        // missing, so this fallback runs only when the field is still null. A
                        // value kept from an earlier call also skips it.
                        interiorTemp = interiorTemp == null ? fetchInteriorTemp(VIN, username) : interiorTemp;



                        // The database is written before the UI so that the next refresh compares
                        // against this timestamp.
                        mDbInstance.updateBatteryTable(batteryRecords, VIN, username, interiorTemp);
                        upDateField(batteryRecords, interiorTemp);
                    } else {

                        // Stored values are loaded and shown only while the fragment is attached
                        // to its activity.
                        if (isAdded()) {
                            fetchBRTempFromDB();


                            upDateField(batteryRecords, interiorTemp);
                        }
                    }
                    // The widget is updated from the response even when the stored copy was kept
                    // as newer.
                    updateAppWidgetUI(vehicle);
                } else {
                    if(isAdded()) {
                        fetchBRTempFromDB();

                        upDateField(batteryRecords, interiorTemp);
                    }

                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null or empty response shows the stored copy instead.
            fetchBRTempFromDB();

            upDateField(batteryRecords, interiorTemp);

        }

        // This runs after every path that ends normally, including a caught JSONException, so the
        // refresh flag is cleared and the spinning icon stops.
        preferences.put(Utils.REFRESH_RUNNING,false);
        mRefreshIcon.clearAnimation();
    }

    /*******************************************************************************
     *  Saves the battery records of a widget refresh response in the local database and updates the UI and the widget
     * @param response the server response as JSON
     */
    private void saveResponseWidgetRefresh(String response) {

        if (response != null && !response.isEmpty()) {

            try {
                // This is the json in string to Vehicles model object converter
                Gson mDateGson = new GsonBuilder().create();

                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("batteryRecords") && jsonObject.optJSONObject("batteryRecords") != null && !jsonObject.optJSONObject("batteryRecords").optString("operationResult").equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                    JSONObject batteryRecordsJson = jsonObject.optJSONObject("batteryRecords");
                    Vehicles vehicle = mDateGson.fromJson(response, Vehicles.class);

                    DatabaseHelper mDbInstance = DatabaseHelper.getDBInstance(mHomeScreenActivity);

                    String lastUpdatedData = mDbInstance.queryLastUpdatedDate(VIN, username);
                    Date lastUpdatedDBDateTime = DateUtils.getUTCDate(lastUpdatedData);
                    Date lastUpdatedServerDateTime = DateUtils.getUTCDate(vehicle.getBatteryRecords().getLastUpdatedDateAndTime());
                    if (((lastUpdatedData.isEmpty())) || (lastUpdatedDBDateTime.before(lastUpdatedServerDateTime))) {

                        if (jsonObject.optJSONObject("temperatureRecords") != null) {
                            interiorTemp = jsonObject.optJSONObject("temperatureRecords").optString("inc_temp");
                        }
                        batteryRecords = vehicle.getBatteryRecords();


                        batteryRecords = vehicle.getBatteryRecords() == null ? fetchBatteryRecords(VIN, username) : vehicle.getBatteryRecords();

                        interiorTemp = interiorTemp == null ? fetchInteriorTemp(VIN, username) : interiorTemp;



                        mDbInstance.updateBatteryTable(batteryRecords, VIN, username, interiorTemp);
                        upDateField(batteryRecords, interiorTemp);
                    } else {

                        if (isAdded()) {
                            fetchBRTempFromDB();

                            upDateField(batteryRecords, interiorTemp);
                        }
                    }
                    updateAppWidgetUI(vehicle);
                } else {
                    // Even without usable battery data, the widget is still refreshed from the
                    // parsed response.
                    Vehicles vehicle = mDateGson.fromJson(response, Vehicles.class);
                    updateAppWidgetUINobattery(vehicle);
                    if(isAdded()) {
                        fetchBRTempFromDB();

                        upDateField(batteryRecords, interiorTemp);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fetchBRTempFromDB();

            upDateField(batteryRecords, interiorTemp);

        }

        preferences.put(Utils.REFRESH_RUNNING,false);
        mRefreshIcon.clearAnimation();
    }
    /*******************************************************************************
     *  Sends the latest battery records as a local broadcast
     * @param batteryRecords the battery records to send
     */

    private void sendBroadcast(BatteryRecords batteryRecords) {
        Intent lastUpdatedDate = new Intent("LastUpdatedDateBattery");
        lastUpdatedDate.putExtra("lastUpdate",batteryRecords);
        // The "from" extra lets receivers tell this sender apart from other senders of the same
        // action.
        lastUpdatedDate.putExtra("from", "Homescreen");
        LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(lastUpdatedDate);
    }


    /*******************************************************************************
     *  this is used for setting the Vehicle dialog below the drop-down arrow
     * @param dialog the dialog to set up
     */


    private void setDialog(Dialog dialog) {
        // The title feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vehicle_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // With TOP gravity, y is an offset in pixels from the top, so the dialog opens 20 px below
        // the drop-down's bottom edge. For example, a bottom of 140 gives y = 160.
        wlp.y = mDropDown.getBottom() + 20;
        window.setAttributes(wlp);
        // The dim is cleared so the home screen stays fully visible behind the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }









    /*******************************************************************************
     *  used to set the font
     */
    private void setFont(){
        Typeface typefaceRegular = Typeface.createFromAsset(mHomeScreenActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mRefreshDate.setTypeface(typefaceRegular);
        mlastTripheader.setTypeface(typefaceRegular);
        mOff.setTypeface(typefaceRegular);
        mOn.setTypeface(typefaceRegular);
        mClimateText.setTypeface(typefaceRegular);
        mPluginStatusheader.setTypeface(typefaceRegular);
        mInteriortempheader.setTypeface(typefaceRegular);
        mQuickTitle.setTypeface(typefaceRegular);
        mStandardTitle.setTypeface(typefaceRegular);
        mTrickleTitle.setTypeface(typefaceRegular);

        Typeface typefaceBold = Typeface.createFromAsset(mHomeScreenActivity.getAssets(), "fonts/nissanprobold-webfont.ttf");
        mMinMilesTextView.setTypeface(typefaceBold);
        mMaxMilesTextView.setTypeface(typefaceBold);

        mPluginStatus.setTypeface(typefaceBold);
        mPluginPercentage.setTypeface(typefaceBold);
        mInteriortemp.setTypeface(typefaceBold);
        mQuickValue.setTypeface(typefaceBold);
        mStandardValue.setTypeface(typefaceBold);
        mTrickleValue.setTypeface(typefaceBold);
    }

    /*******************************************************************************
     * Increments the rate pop-up count; once it passes 2 the count is reset to 0
     * and the rate app dialog from AppUtils.java is shown
     */

    private void showRatePOpUP() {
        // The count goes 1, 2, 3. On the third call it passes 2 and resets to 0, so the dialog is
        // considered once every third call.
        int ratePopCount = preferences.getInt(Utils.RATEPOP_COUNT, 0);

        ratePopCount = ratePopCount + 1;
        preferences.putInt(Utils.RATEPOP_COUNT, ratePopCount);
        int ratePopupCount = preferences.getInt(Utils.RATEPOP_COUNT, 0);

        if (ratePopupCount > 2) {
            preferences.putInt(Utils.RATEPOP_COUNT, 0);
            // The dialog is offered only while the RATING_NOT_DONE preference is false.
            if(!preferences.getBoolean(Utils.RATING_NOT_DONE)){
                if (mHomeScreenActivity != null)
                    AppUtils.showDialogRateApp(mHomeScreenActivity, "", getString(R.string.rate_app), HomeScreenFragmentNew.this);
            }

        }


    }

    /*******************************************************************************
     * Shows the battery records and the last updated date
     * @param batteryRecords the battery records to show
     * @param interiorTemp the interior temperature to show
     * @return the battery percentage
     */
    private float upDateField(BatteryRecords batteryRecords, String interiorTemp) {



        float percentage= 0;

        percentage = populateBatteryRecords(batteryRecords, interiorTemp);

        // A percentage of exactly 0 resets the progress bar instead of animating it.
        if(percentage != 0){
            animateCircularProgressBar(percentage);
        }else{
            initCircularProgressBar();
        }


        // The "default" time zone is used when no zone is stored or the stored one is empty.
        timezone = (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) ? preferences.getString(Utils.TIME_ZONE) : "default";



        // Demo mode shows the current UTC time and sends no broadcast.
        if(AppConstants.isDemoMode){
            String latestData =DateUtils.getDate(AppUtils.getCurrentUTC(),timezone);
            mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date)
            +" "+latestData);
        }else{

            // A timestamp of "0" is treated the same as a missing one and shows the not-available
            // text.
            if (batteryRecords != null && batteryRecords.getLastUpdatedDateAndTime() != null && !batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                String latestData = DateUtils.getDate(batteryRecords.getLastUpdatedDateAndTime(), timezone);

                mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date)
                        + " " + latestData);
            } else {
                mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.not_available));
            }

            // The broadcast is sent even when batteryRecords is null.
            sendBroadcast(batteryRecords);
        }

        return percentage;




    }





        private void startRefreshAnimation(){

            // The rotation goes from 0 to 359 degrees about the centre, so the restart frame does
            // not repeat the 0/360 position and cause a visible hitch.
            Animation rotateAnimation = new RotateAnimation(0.0f,359.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            // Each turn takes one second and repeats until clearAnimation is called when the
            // refresh finishes.
            rotateAnimation.setDuration(1000);

        mRefreshIcon.startAnimation(rotateAnimation);
        // A fixed English text is used when ConnectionManager has no context to resolve the
        // string.
        if (ConnectionManager.mContext != null) {
            mRefreshDate.setText( ConnectionManager.mContext.getString(R.string.please_wait));
        } else {
            mRefreshDate.setText("Please wait...");
        }

    }



}
