/*
 * Lets the user pick a date and time on a wheel picker and then create, update or cancel a
 * scheduled climate session for the vehicle. onCreateView reads the temperature, unit, car color
 * and any existing execution time from the fragment arguments, builds the screen, and shows
 * whether a future schedule already exists. A click on the set, done or cancel control first opens
 * SendToCar for a result; onActivityResult then starts one of three AsyncTask inner classes by
 * request code (102 create, 103 update, 104 cancel). Those tasks share the fields holding the
 * chosen time, unit and temperature, and post results back into the same views. Pending outcome
 * flags for other vehicle commands are read from SecurePreferences and shown once each by
 * validateStatus.
 */
package com.ralrovex.android.nissan.Climate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SendToCar;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by ClimateActivity: onAttach and onCreateView cast getActivity() to it, so any
 * other host fails with a ClassCastException.
 */
public class ClimateTimerFragment extends Fragment implements View.OnClickListener {
    /**
     * Same object as mclimateActivity, held under its BaseActivity type for app bar, title and
     * alert calls.
     */
    private BaseActivity mBaseActivity;
    /**
     * Month-and-day part of the picker's display text, shown with yearText in mSelectDate.
     */
    public String dateLabel;
    public String timeText;
    public String dayMonth;
    public String yearText;
    public String yearPart;
    public String timeOfDay;
    /**
     * Only declared here; progress is shown and hidden through ClimateActivity.showProgress and
     * hideProgress instead.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set in onAttach and onCreateView and cleared in onDestroy; every async callback checks it
     * for null before touching views, so a result that arrives after destruction updates nothing.
     */
    private ClimateActivity mclimateActivity;
    /**
     * Picked time as UTC text in the pattern yyyy-MM-dd'T'HH:mm:ss'Z', filled by display() and
     * sent as executionTime in every create and update body; it stays null until the picker
     * reports a change.
     */
    public String executionTimeText;
    private TextView mSelectDate;
    private TextView mSelectTime;
    private TextView mRefreshStatus;
    private TextView mSetTemp;
    private TextView mDoneText;
    /**
     * Instant captured when the fragment object is built; onCreateView formats it into the stored
     * refresh time.
     */
    private Date date = new Date();
    /**
     * Holds the remoteHVAC wrapper built by hvacACRequest, which returns this field rather than
     * its local.
     */
    private JSONObject jsonObject;
    /**
     * Screen position of the tapped control, passed to SendToCar as btnOnPositionX and
     * btnOnPositionY.
     */
    private float x, y;
    /**
     * Model year string from preferences; the value "2018" switches on the temperature label, the
     * 2018 car image, the temperature fields in requests and the first-schedule branch in onClick.
     */
    public String modelYear;
    private String mRefreshtime;
    private String currentDateTimeString;
    private String mRefreshperiod;
    private String mRefreshDate;
    private SecurePreferences preferences;
    private ImageView mCarImage;
    private String mCarcolor;
    /**
     * Last execution time from the arguments with "Z" appended, so a value such as
     * 2030-01-01T08:00:00 becomes parseable by the GMT pattern in validateLastExecutionTime.
     */
    private String executionTime;
    public String tempUnit;
    /**
     * Date last reported by the picker listener; null until the user moves the picker, and
     * checkValidTimeForClimate rejects null.
     */
    private Date selectedDateSpinner;
    public View dividerView;
    private TextView mUpdateTimer;
    private TextView mCancelTimer;
    private ImageView mDisplayClock;
    /**
     * Temperature value from the arguments, sent unchanged as preACtemp and shown after the
     * set_temp label.
     */
    private String mTemperatureServer;
    /**
     * Written by the create and update tasks in doInBackground and returned from there;
     * onPostExecute works on its own parameter, not on this field.
     */
    private APIResponse response;
    private String TAG = "ClimateTimerFragment";
    /**
     * Built in onCreateView from the activity; all three tasks call it from their background
     * threads.
     */
    private VehicleControlManager mVehicleControlManager;
    /**
     * Date and time wheel from the SingleDateAndTimePicker library; null until onCreateView finds
     * it in the layout.
     */
    private SingleDateAndTimePicker singleDateAndTimePicker = null;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all data
     * comes in through arguments.
     */
    public ClimateTimerFragment() {

    }


    /**
     * Builds the view and wires it up; the order matters, because setCurrentDate writes default
     * labels that validateLastExecutionTime may then overwrite when a future schedule exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.climate_timer, container, false);
        Bundle bundle = this.getArguments();
        // When the arguments exist, Temperature and TempUnit must be present, since toString is
        // called on each; tempUnit is then used unconditionally further down, so the arguments are
        // required in practice.
        if (bundle != null) {
            mTemperatureServer = bundle.get("Temperature").toString();
            tempUnit = bundle.get("TempUnit").toString();
            mCarcolor = String.valueOf(bundle.get("CarColor"));
            // A missing executionTime becomes the text nullZ, which fails parsing in
            // validateLastExecutionTime, so the screen then keeps its layout defaults.
            executionTime = String.valueOf(bundle.get("executionTime") + "Z");
        }

        mBaseActivity = (ClimateActivity) getActivity();
        mclimateActivity = (ClimateActivity) getActivity();
        // Must run after the host activity is known, since the app bar, title and the done view
        // all belong to the activity.
        mBaseActivity.initAppBar(true, false, false, true, false, false);

        mBaseActivity.setTitle(getString(R.string.climate_header));
        mVehicleControlManager = new VehicleControlManager(mclimateActivity);
        mSelectDate = (TextView) view.findViewById(R.id.selectdate);
        mSelectTime = (TextView) view.findViewById(R.id.selecttime);
        mUpdateTimer = (TextView) view.findViewById(R.id.set_timer);
        mCancelTimer = (TextView) view.findViewById(R.id.cancel_timer);
        mSetTemp = (TextView) view.findViewById(R.id.set_temp);
        mRefreshStatus = (TextView) view.findViewById(R.id.refresh);
        mDisplayClock = (ImageView) view.findViewById(R.id.clockicon);
        dividerView = (View) view.findViewById(R.id.view);
        mCarImage = (ImageView) view.findViewById(R.id.car);
        // The done view belongs to the activity's own layout, not this fragment's; this fragment
        // still registers itself as its click listener, so R.id.done is handled in onClick.
        mDoneText = ((BaseActivity) getActivity()).findViewById(R.id.done);
        setFont();
        mDoneText.setOnClickListener(this);
        mUpdateTimer.setOnClickListener(this);
        mCancelTimer.setOnClickListener(this);
        // The label is built while tempUnit still holds the full word; any value other than
        // Celsius (case ignored) gets the Fahrenheit sign.
        if (tempUnit.equalsIgnoreCase("Celsius")) {
            mSetTemp.setText(getResources().getString(R.string.set_temp) + mTemperatureServer + "\u00B0C");
        } else
            mSetTemp.setText(getResources().getString(R.string.set_temp) + mTemperatureServer + "\u00B0F");
        mSetTemp.setTypeface(mSetTemp.getTypeface(), Typeface.BOLD);
        getCurrentDate();
        preferences = SecurePreferences.getInstance(getActivity());
        // Formats the construction-time instant in local time with a literal Z, converts it with
        // Utils.getDisplayDateFormat, stores it and reads it back.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String s = sdf.format(date);
        preferences.put(Utils.CLIMATE_UPDATED_TIME, Utils.getDisplayDateFormat(s));
        mRefreshDate = preferences.getString(Utils.CLIMATE_UPDATED_TIME);
        // Assumes the stored display string is at least 17 characters long; the last three
        // characters are kept separately as the period part.
        mRefreshtime = mRefreshDate.substring(0, 17);
        String sub = mRefreshDate;
        mRefreshperiod = sub.substring(sub.length() - 3);
        modelYear = preferences.getString(Utils.MODEL_YEAR);
        // Only the exact model year 2018 shows the temperature line; other years keep its space
        // but hide it.
        if (modelYear.equalsIgnoreCase("2018"))
            mSetTemp.setVisibility(View.VISIBLE);
        else
            mSetTemp.setVisibility(View.INVISIBLE);
        // Shortens the unit to the single letter sent as preACunit; any other text, such as an
        // empty string, passes through unchanged.
        if (tempUnit.equalsIgnoreCase("Fahrenheit"))
            tempUnit = "F";
        else if (tempUnit.equalsIgnoreCase("Celsius"))
            tempUnit = "C";
        dividerView.getHeight();
        Paint paint;
        ShapeDrawable mDrawable;
        // Picks one of three two-color gradients for the divider by car color code: "1", "2", or
        // anything else, including the text "null" when CarColor is absent.
        if (mCarcolor.equalsIgnoreCase("1")) {
            mDrawable = new ShapeDrawable(new RectShape());
            paint = mDrawable.getPaint();
            LinearGradient linearGradient = new LinearGradient(0, 0, 1, 0, Color.parseColor("#ffffff"),
                    Color.parseColor("#0094e5"),
                    Shader.TileMode.REPEAT);
            paint.setShader(linearGradient);
        } else if (mCarcolor.equalsIgnoreCase("2")) {
            mDrawable = new ShapeDrawable(new RectShape());
            paint = mDrawable.getPaint();
            LinearGradient linearGradient = new LinearGradient(0, 0, 1, 0, Color.parseColor("#78d4f0"),
                    Color.parseColor("#08d98d"),
                    Shader.TileMode.REPEAT);
            paint.setShader(linearGradient);
        } else {
            mDrawable = new ShapeDrawable(new RectShape());
            paint = mDrawable.getPaint();
            LinearGradient linearGradient = new LinearGradient(0, 0, 1, 0, Color.parseColor("#ffb646"),
                    Color.parseColor("#eb451f"),
                    Shader.TileMode.REPEAT);
            paint.setShader(linearGradient);
        }
        dividerView.setBackgroundDrawable(mDrawable);
        if (modelYear.equals("2018"))
            mCarImage.setImageResource(R.drawable.leaf_2018);
        else
            mCarImage.setImageResource(R.drawable.cartransparent);
        // Starts the picker at the current time; selectedDateSpinner still stays null until the
        // listener fires.
        singleDateAndTimePicker = (SingleDateAndTimePicker) view.findViewById(R.id.single_day_picker);
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date());
        singleDateAndTimePicker.selectDate(calendar);

        // Each picker change records the new date, re-enables the save controls (they are disabled
        // while an active schedule is shown), and redraws the date and time labels.
        singleDateAndTimePicker.setListener(new SingleDateAndTimePicker.Listener() {
            @Override
            public void onDateChanged(String displayed, Date date) {
                date.toGMTString();
                selectedDateSpinner = date;
                toggleSaveButton(true);
                display(displayed, date);
            }
        });
        // Fills the labels with today's date and a time five minutes ahead before any picker
        // change.
        setCurrentDate();
        // May switch the screen into the update state when the passed execution time is still in
        // the future.
        validateLastExecutionTime();
        // Shows any pending result alerts left in preferences by other vehicle commands.
        validateStatus();
        return view;
    }

    /**
     * Returns true only when a date has been picked and it lies strictly after now plus five
     * minutes, cut to the whole minute. Example: at 10:02:37 the bound is 10:07:00, so a pick of
     * 10:07:00 fails and 10:08 passes.
     */
    private boolean checkValidTimeForClimate() {

        Date date = new Date();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date);
        calendar1.add(Calendar.MINUTE, 5);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date outputDate = null;
        try {
            // The format-then-parse round trip drops seconds and milliseconds from the bound; on a
            // parse failure outputDate stays null.
            outputDate = formatter.parse(formatter.format(calendar1.getTime()));
        } catch (ParseException e) {
        }
        if (selectedDateSpinner != null && selectedDateSpinner.after(outputDate))
            return true;
        else
            return false;

    }

    /**
     * Redraws the date and time labels for the picked date and stores its UTC form in
     * executionTimeText, the field every create or update request sends.
     */
    private void display(final String displayed, final Date date) {
        // In 24-hour mode kk prints hours 1 to 24, so a time just after midnight shows as 24:05;
        // otherwise getTimeValue gives the 12-hour form.
        if (android.text.format.DateFormat.is24HourFormat(mclimateActivity)) {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("kk:mm");
            timeText = mSimpleDateFormat.format(date);
        } else {
            timeText = getTimeValue(date);
        }
        String s = date.toString();
        // Date.toString ends with the four-digit year, so its last four characters are the year.
        yearText = s.substring(s.length() - 4);
        // Takes characters 3 through 9 of the picker's display text; this relies on the library's
        // display layout.
        dateLabel = displayed.substring(3, 10);
        mSelectDate.setText(dateLabel + ", " + yearText);
        mSelectTime.setText(timeText);
        SimpleDateFormat dateFormatJava = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Formatting in GMT turns local time into UTC, for example 18:30 at UTC+05:30 becomes
        // ...T13:00:00Z.
        dateFormatJava.setTimeZone(TimeZone.getTimeZone("GMT"));
        executionTimeText = dateFormatJava.format(date);

        new StringBuilder()
                .append("date:").append(date)
                .append(" selectedDate:").append(executionTimeText);
    }

    /**
     * Resets the labels to the default schedule: today's date and a time five minutes from now,
     * and asks the picker to notify its listener again.
     */
    private String setCurrentDate() {
        long curTime = Calendar.getInstance().getTimeInMillis();
        long fiveMinutesLater = curTime + (5 * 60 * 1000);
        Date mDate = new Date(fiveMinutesLater);
        // Pattern dd MMM yyyy HH:mm: the substrings below take day and month from the first six
        // characters, the year from characters 7 to 10 and the time from the last five, which
        // holds for three-letter month names.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
        currentDateTimeString = dateFormat.format(new Date());
        timeOfDay = currentDateTimeString.substring(currentDateTimeString.length() - 5);
        dayMonth = currentDateTimeString.substring(0, 6);
        yearPart = currentDateTimeString.substring(7, 11);
        mSelectDate.setText(dayMonth + "," + yearPart);
        // Only the time label uses the five-minute offset; the date label comes from the current
        // date.
        mSelectTime.setText(getTimeValue(mDate));
        singleDateAndTimePicker.updateListener();
        return currentDateTimeString;
    }

    /**
     * Stores today's date as dd-MMM-yyyy in currentDateTimeString; setCurrentDate overwrites that
     * field later in onCreateView.
     */
    private String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        currentDateTimeString = dateFormat.format(new Date());
        return currentDateTimeString;

    }

    /**
     * Loads the typeface from the app's assets each time; only the status text uses it.
     */
    private void setFont() {
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanproreg-webfont.ttf");
        mRefreshStatus.setTypeface(font);
    }


    /**
     * Shows the newly scheduled time under the current-schedule heading, built from
     * executionTimeText, and reveals the clock icon.
     */
    private void startRefreshTimer() {
        mRefreshStatus.setText(getResources().getString(R.string.current_schedual)
                + "\n" + Utils.getDisplayDateFormatForClimate(executionTimeText));
        mDisplayClock.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the set and done controls on or off together and greys the done text when off; skipped
     * once mclimateActivity has been cleared in onDestroy.
     */
    private void toggleSaveButton(boolean enabled) {
        if (mclimateActivity != null) {
            mUpdateTimer.setClickable(enabled);
            mDoneText.setClickable(enabled);
            if (enabled)
                mDoneText.setTextColor(getResources().getColor(R.color.nissan_blue));
            else
                mDoneText.setTextColor(getResources().getColor(R.color.grey));
        }
    }


    /**
     * Builds a 12-hour label such as 01:05 PM and also stores it in timeText. Calendar.HOUR runs 0
     * to 11, so hour 0 is shown as 12: 13:05 gives 01:05 PM and 00:30 gives 12:30 AM. A null date
     * gives an empty string.
     */
    private String getTimeValue(Date time) {
        if (time != null) {
            Calendar timeCal = Calendar.getInstance();
            timeCal.setTime(time);
            String timeSet = "";
            if (timeCal.get(Calendar.AM_PM) == Calendar.PM) {
                timeSet += " PM";
            } else {
                timeSet += " AM";
            }
            String hour = Integer.toString(timeCal.get(Calendar.HOUR));
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            String minute = Integer.toString(timeCal.get(Calendar.MINUTE));
            if (minute.length() == 1) {
                minute = "0" + minute;
            }

            return timeText = (hour.equalsIgnoreCase("00") ? "12" : hour) + ":" + minute + timeSet;
        }
        return "";
    }


    /**
     * Takes the host references as early as possible and applies the activity's font scale to the
     * new configuration.
     */
    @Override

    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (ClimateActivity) getActivity();
        mclimateActivity = (ClimateActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /**
     * Switches the screen to its existing-schedule state when the passed execution time, read as
     * UTC, is after now: status shows that time, the set button becomes update, cancel appears,
     * the temperature line is removed and saving stays off until the picker changes. A past time
     * shows the pick-a-time prompt and hides the clock; a parse failure changes nothing.
     */
    private void validateLastExecutionTime() {
        if (executionTime != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            try {
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date date = dateFormat.parse(executionTime);
                if (date.after(new Date(System.currentTimeMillis()))) {
                    mRefreshStatus.setText(getResources().getString(R.string.current_schedual)
                            + "\n" + Utils.getDisplayDateFormatForClimate(executionTime));
                    mUpdateTimer.setText(R.string.update_timer);
                    mDisplayClock.setVisibility(View.VISIBLE);
                    mSetTemp.setVisibility(View.GONE);
                    mCancelTimer.setVisibility(View.VISIBLE);
                    toggleSaveButton(false);
                } else {
                    mRefreshStatus.setText(getActivity().getResources().getString(R.string.select_schedual_time));
                    mDisplayClock.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                new StringBuilder()
                        .append("Error in Parse Date ")
                        .append(e);
            }
        }
    }

    /**
     * Each key below is a one-shot flag written elsewhere: a stored value of SUCCESS, case
     * ignored, shows its alert and is then overwritten with failure, so the alert appears only
     * once. Several alerts can fire in one call, and missing keys are skipped by the null checks.
     */
    private void validateStatus() {
        if (preferences.getString("DOORLOCK_STATUS") != null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS") != null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }
        if (preferences.getString("LIGHTS_STATUS") != null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }
        if (preferences.getString("LIGHTS_STATUS_FAILED") != null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS") != null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS") != null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS") != null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CHARGING_STATUS") != null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }
        if (preferences.getString("CHARGING_STATUS_FAILED") != null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }
        // The curfew, speed and boundary alerts also read a stored name, placed inside the message
        // text.
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS") != null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS") != null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("VALET_ENABLE_STATUS") != null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS") != null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }


    /**
     * Runs after SendToCar closes; only RESULT_OK starts the request, with 102 creating a
     * schedule, 103 updating it and 104 cancelling it, matching the codes chosen in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                String result = String.valueOf(resultCode);
                new createScheduledAcRequest().execute();
            }
        }
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                String result = String.valueOf(resultCode);
                new updateScheduledAcTask().execute();
            }
        }

        if (requestCode == 104) {
            if (resultCode == Activity.RESULT_OK) {
                String result = String.valueOf(resultCode);
                new CancelClimateChangeTask().execute();
            }
        }
    }


    /**
     * Body for create and live update: executionTime always, plus preACunit and preACtemp only for
     * model year 2018. Since each key is new, accumulate stores a plain value, not an array.
     */
    private JSONObject prepareACRequest() {

        System.out.println("Checkkkkktemperat" + mTemperatureServer);
        System.out.println("Checkkkkk2222" + executionTimeText);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("executionTime", executionTimeText);
            if (modelYear.equals("2018")) {
                jsonObject.accumulate("preACunit", tempUnit);
                jsonObject.accumulate("preACtemp", mTemperatureServer);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Wraps executionTime in a remoteHVAC object, stores the result in the jsonObject field and
     * returns that field.
     */
    private JSONObject hvacACRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("executionTime", executionTimeText);
            this.jsonObject = new JSONObject();
            this.jsonObject.accumulate("remoteHVAC", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.jsonObject;
    }

    /**
     * Update body that always carries unit and temperature; only the demo-mode update task uses
     * it.
     */
    private JSONObject updateACRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("executionTime", executionTimeText);
            jsonObject.accumulate("preACunit", tempUnit);
            jsonObject.accumulate("preACtemp", mTemperatureServer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Every action needs a network connection first. Set and done share the same logic; all three
     * actions then need a numeric model year of at least 2018, with telematicsenabled and customer
     * enrollment either missing or Y, else an expiry error is shown.
     */
    @Override
    public void onClick(View v) {
        if (AppUtils.isOnline(mBaseActivity)) {
            Intent intent;
            switch (v.getId()) {
                case R.id.set_timer:
                    if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018 && (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                        // Rejects times not more than five minutes ahead, and a screen where the
                        // picker was never moved, before anything is sent.
                        if (!checkValidTimeForClimate()) {
                            AppUtils.showAPIError(mclimateActivity, getResources().getString(R.string.not_valid_time));
                            return;
                        }
                        // Model years other than exactly 2018, such as 2019, always go to the
                        // update flow (103); a year of 2017 never gets here because of the check
                        // above.
                        if (!modelYear.equalsIgnoreCase("2018")) {

                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            x = location[0];  //x-position
                            y = location[1];

                            Intent intent1 = new Intent(getActivity(), SendToCar.class);
                            intent1.putExtra("btnOnPositionX", x);
                            intent1.putExtra("btnOnPositionY", y);
                            intent1.putExtra("ScreenName", "ClimateScreen");
                            startActivityForResult(intent1, 103);

                        } else {
                            // For 2018 cars the create flow (102) is used only on a first schedule
                            // with no update already on; otherwise the update flow (103).
                            if (!Utils.isClimateFirstSchedule || Utils.isUpdateOn) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                x = location[0];  //x-position
                                y = location[1];

                                Intent intent1 = new Intent(getActivity(), SendToCar.class);
                                intent1.putExtra("btnOnPositionX", x);
                                intent1.putExtra("btnOnPositionY", y);
                                intent1.putExtra("ScreenName", "ClimateScreen");
                                startActivityForResult(intent1, 103);
                            } else {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                x = location[0];  //x-position
                                y = location[1];
                                intent = new Intent(getActivity(), SendToCar.class);
                                intent.putExtra("btnOnPositionX", x);
                                intent.putExtra("btnOnPositionY", y);
                                intent.putExtra("ScreenName", "ClimateScreen");
                                startActivityForResult(intent, 102);

                            }
                        }
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    break;
                case R.id.done:
                    if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018 && (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                        if (!checkValidTimeForClimate()) {
                            AppUtils.showAPIError(mclimateActivity, getResources().getString(R.string.not_valid_time));
                            return;
                        }
                        if (!modelYear.equalsIgnoreCase("2018")) {

                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            x = location[0];  //x-position
                            y = location[1];

                            Intent intent1 = new Intent(getActivity(), SendToCar.class);
                            intent1.putExtra("btnOnPositionX", x);
                            intent1.putExtra("btnOnPositionY", y);
                            intent1.putExtra("ScreenName", "ClimateScreen");
                            startActivityForResult(intent1, 103);

                        } else {
                            if (!Utils.isClimateFirstSchedule || Utils.isUpdateOn) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                x = location[0];  //x-position
                                y = location[1];

                                Intent intent1 = new Intent(getActivity(), SendToCar.class);
                                intent1.putExtra("btnOnPositionX", x);
                                intent1.putExtra("btnOnPositionY", y);
                                intent1.putExtra("ScreenName", "ClimateScreen");
                                startActivityForResult(intent1, 103);
                            } else {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                x = location[0];  //x-position
                                y = location[1];
                                intent = new Intent(getActivity(), SendToCar.class);
                                intent.putExtra("btnOnPositionX", x);
                                intent.putExtra("btnOnPositionY", y);
                                intent.putExtra("ScreenName", "ClimateScreen");
                                startActivityForResult(intent, 102);

                            }
                        }
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    break;
                case R.id.cancel_timer:
                    // Cancel needs no time check, since it sends no time.
                    if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018 && (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        x = location[0];  //x-position
                        y = location[1];
                        intent = new Intent(getActivity(), SendToCar.class);
                        intent.putExtra("btnOnPositionX", x);
                        intent.putExtra("btnOnPositionY", y);
                        intent.putExtra("ScreenName", "ClimateScreen");
                        startActivityForResult(intent, 104);
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));


                    break;
            }
        } else
            AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clearing the reference makes pending task callbacks skip all UI work after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mclimateActivity = null;
    }

    /**
     * Creates a schedule on the vehicle: shows progress, sends prepareACRequest to the demo or
     * live endpoint by AppConstants.isDemoMode, then handles the reply on the main thread.
     */
    public class createScheduledAcRequest extends AsyncTask<Void, APIResponse, APIResponse> {
        private createScheduledAcRequest() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            System.out.println("CheckkkkRequest" + prepareACRequest());
            System.out.println("CheckkkkRequest" + hvacACRequest());
            // Demo mode calls the demo variant with the same body and VIN source.
            if (AppConstants.isDemoMode) {
                response = mVehicleControlManager.createScheduledAcRequestDemo(prepareACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            } else {
                response = mVehicleControlManager.createScheduledAcRequest(prepareACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // Nothing below runs once the fragment is destroyed, including the broadcast and
            // validateStatus.
            if (mclimateActivity != null) {
                mclimateActivity.hideProgress();
                if ((response != null) && (response.isSuccess())) {
                    try {
                        // A successful transport reply still carries its own
                        // messageDeliveryStatus; only Success or Failure, case ignored, triggers a
                        // reaction, and other values show nothing.
                        JSONObject jsonResponse = new JSONObject(response.getResponseValue());
                        String messageDeliveryStatus = jsonResponse.optString("messageDeliveryStatus");
                        if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                            mUpdateTimer.setText(R.string.update_timer);
                            mSetTemp.setVisibility(View.GONE);
                            mCancelTimer.setVisibility(View.VISIBLE);
                            startRefreshTimer();
                            toggleSaveButton(false);
                            // Marks a schedule as active so the next submit from a 2018 car goes
                            // through the update flow (103) instead of create.
                            Utils.isUpdateOn = true;
                            // Leaves the screen right after showing the new schedule.
                            getActivity().onBackPressed();

                        } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                            if (isVisible()) {
                                Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response != null && !response.isSuccess()) {
                    if (getActivity() instanceof ClimateActivity) {
                        int errorCode = response.getErrorCode();
                        String errorMessage = response.getErrorMessage();
                        if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mclimateActivity, errorMessage);
                        } else if (errorCode == 401) {
                            if (errorMessage.equalsIgnoreCase("ForceUpdate"))
                                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                            else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mclimateActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 928) {
                            mclimateActivity.new LogoutTask().execute();
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                            mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                        } else if (!AppConstants.isDemoMode) {
                            AppUtils.showAPIError(mclimateActivity, errorMessage);
                        }
                    }
                }
                // Sent after every finished reply, success or not, so other listeners can refresh;
                // pending one-shot alerts are then shown.
                Intent i = new Intent("action.task.completed");
                getActivity().sendBroadcast(i);
                validateStatus();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // mclimateActivity must still be set here, which holds when the task starts from
            // onActivityResult.
            mclimateActivity.showProgress();
        }
    }

    /**
     * Updates the existing schedule; its reply handling matches createScheduledAcRequest, except
     * that Utils.isUpdateOn is left as it is.
     */
    public class updateScheduledAcTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private updateScheduledAcTask() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // The demo call sends updateACRequest with unit and temperature always included, while
            // the live call sends prepareACRequest, which includes them only for model year 2018.
            if (AppConstants.isDemoMode) {
                response = mVehicleControlManager.updateScheduledAcRequestDemo(updateACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            } else {
                response = mVehicleControlManager.updateScheduledAcRequest(prepareACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            if (mclimateActivity != null) {
                mclimateActivity.hideProgress();
                if ((response != null) && (response.isSuccess())) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.getResponseValue());
                        String messageDeliveryStatus = jsonResponse.optString("messageDeliveryStatus");
                        if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                            mUpdateTimer.setText(R.string.update_timer);
                            mSetTemp.setVisibility(View.GONE);
                            mCancelTimer.setVisibility(View.VISIBLE);
                            startRefreshTimer();
                            toggleSaveButton(false);
                            // Leaves the screen after a confirmed update.
                            getActivity().onBackPressed();
                        } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                            if (isVisible()) {
                                Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response != null && !response.isSuccess()) {
                    if (getActivity() instanceof ClimateActivity) {
                        int errorCode = response.getErrorCode();
                        String errorMessage = response.getErrorMessage();
                        if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mclimateActivity, errorMessage);

                        } else if (errorCode == 401) {
                            if (errorMessage.equalsIgnoreCase("ForceUpdate"))
                                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                            else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mclimateActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 928) {
                            mclimateActivity.new LogoutTask().execute();
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                            mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                        } else if (!AppConstants.isDemoMode) {
                            AppUtils.showAPIError(mclimateActivity, errorMessage);
                        }
                    }
                }
                Intent i = new Intent("action.task.completed");
                getActivity().sendBroadcast(i);
                validateStatus();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mclimateActivity.showProgress();
        }
    }

    /**
     * Cancels the scheduled session; the request has no body, only the VIN from preferences.
     */
    public class CancelClimateChangeTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private CancelClimateChangeTask() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return mVehicleControlManager.cancelScheduledAcRequest(null, AppUtils.fetchVINFromPrefs(mclimateActivity));
        }

        @Override
        public void onPostExecute(APIResponse response) {
            if (mclimateActivity != null) {
                mclimateActivity.hideProgress();
                if ((response != null) && (response.isSuccess())) {
                    try {
                        JSONObject postObject = new JSONObject(response.getResponseValue());


                        Toast toast = null;
                        String messageDeliveryStatus = postObject.optString("messageDeliveryStatus");
                        // A confirmed cancel returns the screen to its blank state: prompt text,
                        // no clock or cancel button, picker reset to now, default labels, and
                        // saving enabled again.
                        if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                            mRefreshStatus.setText(getActivity().getResources().getString(R.string.select_schedual_time));
                            mDisplayClock.setVisibility(View.GONE);
                            mCancelTimer.setVisibility(View.GONE);
                            mSetTemp.setVisibility(View.VISIBLE);
                            new StringBuilder()
                                    .append("singleDateAndTimePicker default:")
                                    .append(Calendar.getInstance());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date());
                            singleDateAndTimePicker.selectDate(calendar);
                            mUpdateTimer.setText(getResources().getString(R.string.set_timer));
                            setCurrentDate();
                            toggleSaveButton(true);
                            // Also clears the shared AC status, stops the shared climate timer,
                            // and turns off Utils.isUpdateOn so a later 2018 submit may use the
                            // create flow again.
                            AppConstants.acStatus.setStatus(false);
                            ClimateControlTimer.getInstance().stopACTimer();
                            Utils.isUpdateOn = false;
                            toast = Toast.makeText(getActivity(), "Request sent successfully", Toast.LENGTH_SHORT);
                            toast.show();
                        } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                            toast = Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response != null && !response.isSuccess()) {
                    if (getActivity() instanceof ClimateActivity) {
                        int errorCode = response.getErrorCode();
                        String errorMessage = response.getErrorMessage();
                        if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mclimateActivity, errorMessage);

                        } else if (errorCode == 401) {
                            if (errorMessage.equalsIgnoreCase("ForceUpdate"))
                                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                            else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mclimateActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 928) {
                            mclimateActivity.new LogoutTask().execute();
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                            mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                        } else {
                            AppUtils.showAPIError(mclimateActivity, errorMessage);
                        }
                    }

                }
                Intent i = new Intent("action.task.completed");
                // Uses the activity reference checked above, not getActivity(), to send the
                // completion broadcast.
                mclimateActivity.sendBroadcast(i);
                validateStatus();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows progress before the background call; the matching hide is in onPostExecute.
            mclimateActivity.showProgress();
        }
    }


}
