/*
 * Builds the screen for creating a weekly curfew alert. The user names the alert, picks a start
 * and end time with two time pickers, chooses days with seven check boxes tied to an all-day
 * switch, and sets the enable and in-vehicle warning switches. The Save button in the host
 * activity's toolbar runs the checks in onClick; prepareNewCurfewAlertJSON then turns the form
 * into a request body with the help of calculateDuration and getCurrentDateTime, and
 * CreateCurfewAlertTask sends it off the main thread and maps the result to dialogs or navigation.
 * The time pickers fill startDate, endDate and startTimeText for those builders, and isUniqueName
 * must run first because it fills name. validateStatus shows one-shot vehicle status messages kept
 * in secure preferences.
 */
package com.ralrovex.android.nissan.Settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.CurfewAlertsResponse;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DemoProgressDilalog;
import com.ralrovex.android.nissan.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener, this fragment, handles clicks on the Save button, both time labels, the in-vehicle
 * switch and all seven day boxes, and onClick tells them apart by view id. The host activity must
 * be a SettingsActivity or a DashboardControlActivity, because onAttach and onCreateView cast it
 * to one of the two.
 */
public class NewCurfewAlertFragment extends Fragment implements View.OnClickListener{

    /**
     * Host activity. onAttach sets it and onDestroyView clears it to null, so the async task
     * checks it for null before it touches the UI.
     */
    private BaseActivity mSettingsActivity;

    private EditText mAlertName;


    private LinearLayout mWeekLayout;
    /**
     * The all-day switch and the day boxes keep each other in step; see the all-day listener and
     * the check box cases in onClick.
     */
    private SwitchCompat mStatusSwitch, mInVehicleSwitch, mAllDaySwitch;
    private TimePickerDialog mStartTimePickerDialog, mEndTimePickerDialog;



    private TextView mStartTimeTextView, mEndTimeTextView, mDoneButton, mTitle;
    private SettingsManager mSettingsManager;
    /**
     * The seven day boxes in the order Sunday to Saturday. isAllDaysUnSelected and isDaysSelected
     * read this list.
     */
    private ArrayList<AppCompatCheckBox> mCheckBoxList;
    /**
     * Names of the alerts that already exist, taken from the fragment arguments. It stays null
     * when there are no arguments, and isUniqueName then only checks that the name is not empty.
     */
    private ArrayList<String> mAlertNameList;

    /**
     * Parsed from "h:mm AM/PM" text with a pattern that has no date, so each holds that clock time
     * on the epoch day. Each stays null until its picker is set, and onClick uses null to ask the
     * user to pick a time.
     */
    public Date startDate, endDate;

    /**
     * The start label text, kept so that getCurrentDateTime can parse it again together with
     * today's date.
     */
    public String startTimeText;



    public CurfewAlertsResponse curfewAlertsResponse;
    /**
     * Alert name as typed. isUniqueName fills it and prepareNewCurfewAlertJSON reads it, so the
     * check must run before the body is built.
     */
    private String name;
    private SimpleDateFormat dateFormatter;
    /**
     * Day codes sent in the request. prepareNewCurfewAlertJSON rebuilds it on each save.
     */
    public JSONArray selectedDays;
    public BaseActivity baseActivity;

    private AppCompatCheckBox appCompatCheckBoxSun, appCompatCheckBoxMon, appCompatCheckBoxTue, appCompatCheckBoxWed, appCompatCheckBoxThu, appCompatCheckBoxFri, appCompatCheckBoxSat;
    /**
     * Source for the VIN and account id sent with the request, and the store of the status flags
     * that validateStatus reads and resets.
     */
    public SecurePreferences securePreferences;
    public String userVin,accountId;
    private Toolbar mToolbar;
    private Bundle bundle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.new_curfew_alert_fragment, container, false);
        // Picks the cast that matches the host type. A host of any other type would throw
        // ClassCastException here.
        mSettingsActivity = (getActivity() instanceof SettingsActivity) ? (SettingsActivity) getActivity() : (DashboardControlActivity) getActivity();


        // Sets up the host's app bar, which holds the done view looked up below.
        mSettingsActivity.initAppBar(true,false,false,true,false,false);
        mSettingsActivity.setTitle(getString(R.string.curfew_alert_title));






        securePreferences = SecurePreferences.getInstance(getContext());
        // Read once here and passed to the add-alert request in doInBackground.
        userVin = securePreferences.getString(Utils.USER_VIN);
        accountId =securePreferences.getString(Utils.ACCOUNT_ID);

        mSettingsManager = new SettingsManager(mSettingsActivity);
        mCheckBoxList = new ArrayList<>();
        selectedDays = new JSONArray();

        baseActivity = (BaseActivity) getActivity();
        // The done view belongs to the activity's layout, not to rootView, so the activity is
        // searched. Its label becomes Save and its clicks reach onClick.
        mDoneButton = (TextView) baseActivity.findViewById(R.id.done);
        mDoneButton.setText(baseActivity.getResources().getString(R.string.save));
        mDoneButton.setOnClickListener(this);

        mAlertName = (EditText) rootView.findViewById(R.id.alertNameTitle);
        // Loads the font from the app's assets and applies it to the name field only.
        Typeface customFont = Typeface.createFromAsset(mSettingsActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mAlertName.setTypeface(customFont);
        mWeekLayout = (LinearLayout) rootView.findViewById(R.id.linearcheckbox);


        mStatusSwitch = (SwitchCompat) rootView.findViewById(R.id.status_switch);
        mInVehicleSwitch = (SwitchCompat) rootView.findViewById(R.id.in_vehicle_switch);
        mAllDaySwitch = (SwitchCompat) rootView.findViewById(R.id.all_day_switch);
        mInVehicleSwitch.setOnClickListener(this);
        // Month/day/year formatter; nothing in this class reads it after this line.
        dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);


        mStartTimeTextView = (TextView) rootView.findViewById(R.id.startTime);
        mStartTimeTextView.setOnClickListener(this);


        mEndTimeTextView = (TextView) rootView.findViewById(R.id.endTime);
        mEndTimeTextView.setOnClickListener(this);

        appCompatCheckBoxSun = (AppCompatCheckBox) rootView.findViewById(R.id.checkBox);
        appCompatCheckBoxMon = (AppCompatCheckBox) rootView.findViewById(R.id.checkBox1);
        appCompatCheckBoxTue = (AppCompatCheckBox) rootView.findViewById(R.id.checkBox2);
        appCompatCheckBoxWed = (AppCompatCheckBox) rootView.findViewById(R.id.checkBox3);
        appCompatCheckBoxThu = (AppCompatCheckBox) rootView.findViewById(R.id.checkBox4);
        appCompatCheckBoxFri = (AppCompatCheckBox) rootView.findViewById(R.id.checkBox5);
        appCompatCheckBoxSat = (AppCompatCheckBox) rootView.findViewById(R.id.checkBox6);

        mCheckBoxList.add(appCompatCheckBoxSun);
        mCheckBoxList.add(appCompatCheckBoxMon);
        mCheckBoxList.add(appCompatCheckBoxTue);
        mCheckBoxList.add(appCompatCheckBoxWed);
        mCheckBoxList.add(appCompatCheckBoxThu);
        mCheckBoxList.add(appCompatCheckBoxFri);
        mCheckBoxList.add(appCompatCheckBoxSat);

        // Each day box sends its clicks to onClick, which turns the all-day switch on or off to
        // match the boxes.
        appCompatCheckBoxSun.setOnClickListener(this);
        appCompatCheckBoxMon.setOnClickListener(this);
        appCompatCheckBoxTue.setOnClickListener(this);
        appCompatCheckBoxWed.setOnClickListener(this);
        appCompatCheckBoxThu.setOnClickListener(this);
        appCompatCheckBoxFri.setOnClickListener(this);
        appCompatCheckBoxSat.setOnClickListener(this);

        // Every child of the week layout is cast to AppCompatCheckBox, so that layout must hold
        // only day boxes. Starts with all days enabled and unchecked.
        for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
            View child = mWeekLayout.getChildAt(i);
            child.setEnabled(true);
            ((AppCompatCheckBox) child).setChecked(false);
        }

        // This local variable hides the bundle field, and CreateCurfewAlertTask reads only the
        // field.
        Bundle bundle = this.getArguments();

        // The time pickers are always created. The startTime and endTime clicks call show() on
        // them.
        if (bundle != null) {
            // With arguments present, the existing names are loaded for the duplicate check and
            // the day boxes are disabled. The loop further down enables them again.
            mAlertNameList = bundle.getStringArrayList("alertNameList");

            for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
                mWeekLayout.getChildAt(i).setEnabled(false);
            }
        }

            // Both pickers open at the current hour and minute. The false argument selects the
            // 12-hour view with AM/PM.
            final Calendar calendar = Calendar.getInstance();
            mStartTimePickerDialog = new TimePickerDialog(mSettingsActivity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int i, int i1) {
                    // The pattern matches the "h:mm AM/PM" text that formatTime builds. For
                    // example, 9:05 PM parses to 21:05 on the epoch day.
                    SimpleDateFormat sd = new SimpleDateFormat("hh:mm a", Locale.US);
                    String time = formatTime(i, i1);

                    // The text is stored before parsing, so it is set even if the parse fails.
                    startTimeText = time;


                    try {
                        // On a parse failure the trace is printed and startDate keeps its earlier
                        // value, which may be null.
                        startDate = sd.parse(time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The label is what isEndBeforeStart and isStartSameAsEnd compare later.
                    mStartTimeTextView.setText(time);


                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
            mEndTimePickerDialog = new TimePickerDialog(mSettingsActivity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int i, int i1) {
                    // The end picker is built with the same clock and 12-hour view as the start
                    // picker.
                    String time = formatTime(i, i1);
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                    try {
                        // The end time and label change only after a start time has been picked.
                        // Otherwise the user is asked to pick a start first.
                        if (startDate == null){
                        // Neither endDate nor the label changes, so the user must pick the end
                        // time again after choosing a start.
                        AppUtils.showCommonAlert(mSettingsActivity, "Please select a Start time first");

                        }else {
                        // Parsed the same way as the start time, to the epoch day, so the two
                        // Dates can be compared.
                        endDate = sdf.parse(time);
                        mEndTimeTextView.setText(time);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);




        // Enables every day box, whatever the arguments branch did above.
        for (int i=0;i<mWeekLayout.getChildCount();i++){
            AppCompatCheckBox appCompatCheckBox =(AppCompatCheckBox) mWeekLayout.getChildAt(i);
            appCompatCheckBox.setEnabled(true);

        }


        // Checking all-day ticks every day box. Unchecking it clears the boxes only when all seven
        // are still ticked. onClick unchecks this switch when the user clears a single day; at
        // that point not all boxes are ticked, so the other days keep their state.
        mAllDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
                        AppCompatCheckBox child = (AppCompatCheckBox)mWeekLayout.getChildAt(i);
                        child.setChecked(true);
                    }


                } else {
                    // True only when all seven boxes are ticked, which is the case when the user
                    // turns the switch off directly.
                    if (isDaysSelected()) {
                        for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
                            View child = mWeekLayout.getChildAt(i);
                            child.setEnabled(true);
                            ((AppCompatCheckBox) child).setChecked(false);
                        }
                    }
                }
            }
        });


        // Shows any pending status messages as soon as the screen opens.
        validateStatus();


        return rootView;
    }



    /**
     * Returns true only when every box in mCheckBoxList is unchecked. The local counter counts
     * unchecked boxes despite its name, and it is compared with 7, the size of the week.
     */
    private boolean isAllDaysUnSelected() {
        boolean mIsAllDaySelected = false;
        int selectedDays = 0;
        for (int i=0;i<mCheckBoxList.size();i++) {
            {
                if (!mCheckBoxList.get(i).isChecked())
                    selectedDays++;
            }
        }

        if (selectedDays == 7)
            mIsAllDaySelected = true;

        return mIsAllDaySelected;
    }

    /**
     * Returns true only when every day box is ticked. It stops at the first unticked box; for an
     * empty list it returns true.
     */
    private boolean isDaysSelected() {
        boolean mIsAllDaySelected = true;
        for (int i = 0; i < mCheckBoxList.size(); i++) {
            if (!mCheckBoxList.get(i).isChecked()) {
                mIsAllDaySelected = false;
                break;
            }
        }
        return mIsAllDaySelected;
    }


    @Override
    public void onClick(View v) {

        // Order of the Save checks: a unique, non-empty name; then a start time; then an end time;
        // then at least one day unless all-day is on; then the end must not be before the start or
        // equal to it. Only when all pass is anything sent.
        switch (v.getId()) {

            case R.id.done:
                // isUniqueName shows its own error when it fails, so this branch adds no message.
                if (isUniqueName()) {
                    if (startDate == null) {
                        AppUtils.showCommonAlert(mSettingsActivity, "Please enter a Start time");
                    } else if (endDate == null) {
                        AppUtils.showCommonAlert(mSettingsActivity, "Please enter an end time");
                    } else if (!mAllDaySwitch.isChecked() && isAllDaysUnSelected()) {
                        AppUtils.showCommonAlert(mSettingsActivity, "Please select a day to proceed");
                    } else {



                        // Compares the label texts, not startDate and endDate. For example, start
                        // 10:00 PM and end 6:00 AM fails here, so an alert cannot cross midnight.
                        if (isEndBeforeStart()) {
                            AppUtils.showAPIError(mSettingsActivity, "Start Time cannot be later than End Time");
                        } else if (isStartSameAsEnd()){
                            AppUtils.showAPIError(mSettingsActivity, "Start Time and End Time cannot be same");
                        }else {

                            // In demo mode only a progress dialog is shown; no request is built or
                            // sent.
                            if (AppConstants.isDemoMode) {


                                DemoProgressDilalog.getInstance();
                                DemoProgressDilalog.showProgressForDemo(mSettingsActivity, "Saving Changes...");

                            }
                            else {
                                try {
                                    // A JSON or parse failure while building the body is printed,
                                    // and no task starts.
                                    JSONObject body = prepareNewCurfewAlertJSON();
                                    // Runs on the shared thread pool, so this task does not wait
                                    // behind other AsyncTasks on the serial executor.
                                    new CreateCurfewAlertTask(body).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } catch (JSONException | ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                break;

            // All seven day box ids share one branch, which keeps the all-day switch in step with
            // the boxes.
            case R.id.checkBox:
            case R.id.checkBox6:
            case R.id.checkBox5:
            case R.id.checkBox4:
            case R.id.checkBox2:
            case R.id.checkBox3:
            case R.id.checkBox1:
                // When all seven are ticked, the switch is turned on. Its listener then ticks all
                // boxes again, which changes nothing.
                if (appCompatCheckBoxSun.isChecked() && appCompatCheckBoxMon.isChecked() && appCompatCheckBoxTue.isChecked() && appCompatCheckBoxWed.isChecked() && appCompatCheckBoxThu.isChecked() && appCompatCheckBoxFri.isChecked() && appCompatCheckBoxSat.isChecked()) {
                    if (!mAllDaySwitch.isChecked())
                        mAllDaySwitch.setChecked(true);
                } else if (!isDaysSelected()) {
                    mAllDaySwitch.setChecked(false);
                }
                break;




            case R.id.status_switch:
                // Flips the status switch by hand. No click listener for it is set in
                // onCreateView.
                if (mStatusSwitch.isChecked()) {
                    mStatusSwitch.setChecked(false);
                } else {
                    mStatusSwitch.setChecked(true);
                }

                break;
            case R.id.startTime:
                // The pickers were built in onCreateView and are reused, so they reopen at the
                // last time chosen.
                mStartTimePickerDialog.show();
                break;
            case R.id.endTime:
                mEndTimePickerDialog.show();
                break;
            default:
                break;
        }
    }


    /**
     * Turns a 24-hour picker value into "h:mm AM/PM" text, with the hour not padded and the
     * minutes padded to two digits. Worked cases: (0, 7) gives "12:07 AM", (9, 5) gives "9:05 AM",
     * (12, 30) gives "12:30 PM", (21, 45) gives "9:45 PM".
     */
    private String formatTime(int hour,int minutes) {
        String time = "";
        String amppm = "";


        // Hours 13 to 23 become 1 to 11 PM. Hour 0 becomes 12 AM, hour 12 stays 12 PM, and 1 to 11
        // are AM.
        if (hour > 12) {
            hour -= 12;
            amppm = "PM";
        }else  if (hour == 0) {
            hour+=12;
            amppm = "AM";
        }
        else  if (hour == 12) {

            amppm = "PM";
        }

        else {
            amppm = "AM";
        }




        // Pads single-digit minutes, so 5 becomes "05".
        String minute = minutes<10? "0"+minutes: String.valueOf(minutes);


        time = hour + ":" + minute + " " + amppm;
        return time;
    }


    /**
     * Reads the typed name into the name field as a side effect. Returns false and shows an error
     * for an empty name, or for a name already in mAlertNameList. The match is exact and
     * case-sensitive, and the text is not trimmed, so " Home" differs from "Home".
     */
    private boolean isUniqueName() {
        boolean mIsUnique = true;
        name = mAlertName.getText().toString();
        if (name.length() == 0) {
            mIsUnique = false;
            AppUtils.showAPIError(mSettingsActivity, getResources().getString(R.string.curfew_alert_name_validation));
        } else if (mAlertNameList != null && !mAlertNameList.isEmpty() && mAlertNameList.contains(name)) {
            AppUtils.showAPIError(mSettingsActivity, "Please enter a unique alert name");
            mIsUnique = false;
        }
        return mIsUnique;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a task that finishes after the view is gone returns early in
        // onPostExecute.
        mSettingsActivity = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
         // The activity is attached by this point, so getActivity() returns it here. The host's
         // font scale is adjusted from the configuration of the attached context.
         mSettingsActivity = (getActivity() instanceof SettingsActivity) ? (SettingsActivity) getActivity() : (DashboardControlActivity) getActivity();
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /**
     * Parses both labels with "hh:mm aa" and returns true when the end time is earlier in the day.
     * Equal times return false; isStartSameAsEnd catches those. A label that does not parse throws
     * a RuntimeException.
     */
    public boolean isEndBeforeStart(){
        if (mStartTimeTextView.getText().toString() != null && mEndTimeTextView.getText().toString() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            boolean beforeStart = false;
            try {
                beforeStart = sdf.parse(mEndTimeTextView.getText().toString()).before(sdf.parse(mStartTimeTextView.getText().toString()));
            } catch (ParseException pe) {
                throw new RuntimeException(pe);
            }

            if (beforeStart) {
                return true;
            }

        }
        return false;
    }


    /**
     * Compares the two label texts, ignoring case and outer spaces. For example, "9:00 PM" and
     * "9:00 pm" count as the same.
     */
    public boolean isStartSameAsEnd() {
        if (mStartTimeTextView.getText().toString() != null && mEndTimeTextView.getText().toString() != null) {

            if (mStartTimeTextView.getText().toString().toLowerCase().trim().equalsIgnoreCase(mEndTimeTextView.getText().toString().toLowerCase().trim())) {
                return true;
            }

        }
        return false;
    }



    /**
     * Builds the request body: inVehicleWarning from its switch, and one schedule holding the
     * name, an ISO-8601 duration, a start date-time, a weekly rrule listing the chosen day codes,
     * and the enable flag from the status switch. The name must already be filled by isUniqueName,
     * and startDate, endDate and startTimeText must be set.
     */
    private JSONObject prepareNewCurfewAlertJSON() throws ParseException, JSONException {
        // Maps child position plus one to a day code, so child 0 gives "SU" and child 6 gives
        // "SA". This relies on the week layout listing the days from Sunday to Saturday.
        Map<Integer, String> daysMap = new HashMap<>();
        daysMap.put(1, "SU");
        daysMap.put(2, "MO");
        daysMap.put(3, "TU");
        daysMap.put(4, "WE");
        daysMap.put(5, "TH");
        daysMap.put(6, "FR");
        daysMap.put(7, "SA");
        JSONObject body = new JSONObject();
        selectedDays = new JSONArray();
        // With all-day on, all seven codes are sent whatever the boxes show.
        if (mAllDaySwitch.isChecked()) {

            selectedDays.put("SU");
            selectedDays.put("MO");
            selectedDays.put("TU");
            selectedDays.put("WE");
            selectedDays.put("TH");
            selectedDays.put("FR");
            selectedDays.put("SA");
        } else {
            for (int day = 0; day < mWeekLayout.getChildCount(); day++) {
                AppCompatCheckBox child = (AppCompatCheckBox)mWeekLayout.getChildAt(day);
                if (child.isChecked()) {
                    selectedDays.put(daysMap.get(day + 1));
                }
            }
        }

        // Both values come from the picked times; each can throw ParseException, which the caller
        // catches.
        String duration = calculateDuration();

        String startDateTimeStr = getCurrentDateTime();


        JSONObject repRules = new JSONObject();
        // A single rule: repeat weekly on the listed days.
        repRules.put("freq", "WEEKLY");
        repRules.put("byday", selectedDays);

        JSONArray rruleArray = new JSONArray();
        rruleArray.put(repRules);

        JSONObject scheduleJson = new JSONObject();
        scheduleJson.put("name", name);
        scheduleJson.put("duration", duration);

        scheduleJson.put("startDateTime", startDateTimeStr);
        scheduleJson.put("rrules", rruleArray);
        scheduleJson.put("enable", mStatusSwitch.isChecked());

        JSONArray schedulesArray = new JSONArray();
        schedulesArray.put(scheduleJson);

        body.put("pin", "1234");
        body.put("inVehicleWarning", mInVehicleSwitch.isChecked());
        body.put("schedules", schedulesArray);
        return body;
    }


    /**
     * Returns the time from start to end as "PT<h>H<m>M". Both Dates are first cut to HH:mm in the
     * default pattern and parsed again, then subtracted. Whole days are dropped from the text.
     */
    private String calculateDuration() throws ParseException {
        String duration = "";
        long difference = 0;
        long days, hours, minutes;
        long dateDiff;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String startTimeString = format.format(startDate);
        String endTimeString = format.format(endDate);
        Date startTime  = format.parse(startTimeString);

        Date endTime  = format.parse(endTimeString);

        // The difference is taken as start minus end when the end is later, so a normal same-day
        // range comes out negative and goes through the branch below.
        if (endTime.getTime() > startTime.getTime()) {

            dateDiff = startTime.getTime() - endTime.getTime();
        } else {
            dateDiff = endTime.getTime() - startTime.getTime();
        }
        difference = dateDiff;

        // Negative difference: count from the start time up to midnight plus the end time
        if(difference < 0){
            Date dateMax = format.parse("24:00");
            Date dateMin = format.parse("00:00");
            // Worked case, start 9:00 AM and end 5:00 PM: the difference above is -8 hours. The
            // lenient parse of "24:00" gives the next midnight, so this gives (24:00 - 9:00) +
            // (17:00 - 0:00) = 15 + 17 = 32 hours.
            difference = (dateMax.getTime() - startDate.getTime()) + (endDate.getTime() - dateMin.getTime());;
        }


        // Splits the difference into days, hours and minutes. Continuing the worked case, 32 hours
        // gives days = 1, hours = 8 and minutes = 0, so the result is "PT8H0M".
        days = (int) (difference / (1000 * 60 * 60 * 24));
        hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
        minutes = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
        duration = "PT"+hours+"H"+minutes+"M";
        return duration;
    }


    /**
     * Joins startTimeText with today's local date and parses the result as local time, then writes
     * the clock part in GMT with a literal 'Z'. For example, "9:05 AM" in a zone five hours behind
     * GMT gives a time part of "14:05:00Z". The result is today's local date, then "T", then that
     * GMT time.
     */
    private String getCurrentDateTime() throws ParseException {
        String startDateFormat = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // No separator is added between the two strings, so the parse pattern below joins its time
        // and date parts the same way.
        String formattedTime = startTimeText+startDateFormat;
        Date startDate = new SimpleDateFormat("hh:mm ayyyy-MM-dd", Locale.US).parse(formattedTime);
        DateFormat format = new SimpleDateFormat("HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String STime  = format.format(startDate);

        String dateTime = startDateFormat+"T"+STime;


        return dateTime;
    }


    /**
     * Sends one add-curfew-alert request in the background and reports the outcome on the UI
     * thread. Build it with the JSON body from prepareNewCurfewAlertJSON.
     */
    public class CreateCurfewAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {

        public JSONObject requestBody;

        public CreateCurfewAlertTask(JSONObject requestBody) {
            this.requestBody = requestBody;
        }

        @Override
        public void onPreExecute() {
            // Shows a progress dialog. onPostExecute dismisses it, unless the fragment is gone by
            // then.
            AppUtils.displayAutoDismissProgressDialog(mSettingsActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse apiResponse = null;
            // The request is made only while the bundle field is null. Otherwise no call is made
            // and the result is null. The "from" checks below have empty bodies and change
            // nothing.
            apiResponse = bundle ==  null ?mSettingsManager.addNewCurfewAlertRequest(requestBody, accountId, userVin): null;
            if (bundle != null) {
                if (bundle.getString("from") != null) {
                    if (bundle.getString("from").equalsIgnoreCase("manage")){

                    }


                }
            }

            return apiResponse;
        }

        @Override
        public void onPostExecute(final APIResponse response) {
            // Returns early when the view was destroyed or the fragment detached, because every
            // step below needs the activity.
            if (mSettingsActivity == null || !isAdded())
                return;

            AppUtils.dismissProgressDialog();
            // Shows any status messages that arrived while the request was running.
            validateStatus();
            if (response != null && response.isSuccess()) {
                // On success, a confirmation dialog is shown, and its dismissal goes back from
                // this screen.
                AppUtils.showAlertWithListner(mSettingsActivity, mSettingsActivity.getResources().getString(R.string.processing),
                        mSettingsActivity.getResources().getString(R.string.alert_update_message))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mSettingsActivity.onBackPressed();
                            }
                        });

            } else if (!response.isSuccess()) {
                int error_code = response.getErrorCode();
                String errorMessage = response.getErrorMessage();

                // The error text is checked first: a network message gets the network alert,
                // whatever its code.
                if(errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))){
                    AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                }else if (error_code == 401) {
                    // A 401 whose message is "ForceUpdate" asks for an app update. Any other 401
                    // is treated as an expired session: a flag is set, a toast is shown and the
                    // app goes to login.
                    if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mSettingsActivity.navigateToLoginScreen();
                    }
                } else if (error_code == 928) {
                    // Code 928 starts the host activity's logout task.
                    mSettingsActivity.new LogoutTask().execute();
                } else if (error_code == 2001) {
                    // Code 2001 hides the drawer, sets the status flag on the application, and
                    // goes to the home screen with the response value as text.
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mSettingsActivity.getApplicationContext()).setSvlStatus(true);
                    mSettingsActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else {
                    // Any other failure shows the server's error message.
                    AppUtils.showAPIError(mSettingsActivity, errorMessage);
                }

            }

        }
    }

    /**
     * Each pair of checks follows one rule: when a stored status key reads "SUCCESS", ignoring
     * case, the matching message is shown and the key is set to "failure". Each message therefore
     * appears once, on whichever screen calls this first. A missing key (null) is skipped.
     */
    private void validateStatus() {
        if (securePreferences.getString("DOORLOCK_STATUS") != null ? securePreferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.door_lock_success));
            securePreferences.put("DOORLOCK_STATUS", "failure");
        }
        if (securePreferences.getString("DOORUNLOCK_STATUS") != null ? securePreferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.door_unlock_success));
            securePreferences.put("DOORUNLOCK_STATUS", "failure");
        }

        if (securePreferences.getString("DOORLOCK_STATUS_FAILED") != null ? securePreferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.door_lock_failure));
            securePreferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("DOORUNLOCK_STATUS_FAILED") != null ? securePreferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.door_unlock_failure));
            securePreferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }


        if (securePreferences.getString("LIGHTS_STATUS") != null ? securePreferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.light_success));
            securePreferences.put("LIGHTS_STATUS", "failure");
        }

        if (securePreferences.getString("LIGHTS_STATUS_FAILED") != null ? securePreferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.light_failure));
            securePreferences.put("LIGHTS_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("HORNLIGHTS_STATUS") != null ? securePreferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.horn_success));
            securePreferences.put("HORNLIGHTS_STATUS", "failure");
        }

        if (securePreferences.getString("HORNLIGHTS_STATUS_FAILED") != null ? securePreferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.horn_failure));
            securePreferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("CLIMATEON_STATUS") != null ? securePreferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.climate_on_success));
            securePreferences.put("CLIMATEON_STATUS", "failure");
        }

        if (securePreferences.getString("CLIMATEON_STATUS_FAILED") != null ? securePreferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.climate_on_failure));
            securePreferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("CLIMATEOFF_STATUS") != null ? securePreferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.climate_off_success));
            securePreferences.put("CLIMATEOFF_STATUS", "failure");
        }

        if (securePreferences.getString("CLIMATEOFF_STATUS_FAILED") != null ? securePreferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.climate_off_failure));
            securePreferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("CHARGING_STATUS") != null ? securePreferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.charging_success));
            securePreferences.put("CHARGING_STATUS", "failure");
        }

        if (securePreferences.getString("CHARGING_STATUS_FAILED") != null ? securePreferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.charging_failure));
            securePreferences.put("CHARGING_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("CURFEW_ENABLE_STATUS") != null ? securePreferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            // The curfew, speed and boundary messages include an alert name read from a second
            // key. The value is joined as it is, so a missing name shows as the text "null".
            AppUtils.showCommonAlertStatus(baseActivity, "The Curfew Alert "+securePreferences.getString("CURFEW_ENABLE_NAME")+" was successfully activated on your vehicle.");
            securePreferences.put("CURFEW_ENABLE_STATUS", "failure");
        }

        if (securePreferences.getString("CURFEW_DISABLE_STATUS") != null ? securePreferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity,  "The Curfew Alert "+securePreferences.getString("CURFEW_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            securePreferences.put("CURFEW_DISABLE_STATUS", "failure");
        }

        if (securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null ? securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, "The Curfew Alert "+securePreferences.getString("CURFEW_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            securePreferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null ? securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity,  "The Curfew Alert "+securePreferences.getString("CURFEW_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            securePreferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("SPEED_ENABLE_STATUS") != null ? securePreferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, "The Speed Alert "+securePreferences.getString("SPEED_ENABLE_NAME")+" was successfully activated on your vehicle.");
            securePreferences.put("SPEED_ENABLE_STATUS", "failure");
        }

        if (securePreferences.getString("SPEED_DISABLE_STATUS") != null ? securePreferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity,  "The Speed Alert "+securePreferences.getString("SPEED_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            securePreferences.put("SPEED_DISABLE_STATUS", "failure");
        }

        if (securePreferences.getString("SPEED_ENABLE_STATUS_FAILED") != null ? securePreferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, "The Speed Alert "+securePreferences.getString("SPEED_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            securePreferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("SPEED_DISABLE_STATUS_FAILED") != null ? securePreferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity,  "The Speed Alert "+securePreferences.getString("SPEED_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            securePreferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("BOUNDARY_ENABLE_STATUS") != null ? securePreferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, "The Boundary Alert "+securePreferences.getString("BOUNDARY_ENABLE_NAME")+" was successfully activated on your vehicle.");
            securePreferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }

        if (securePreferences.getString("BOUNDARY_DISABLE_STATUS") != null ? securePreferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity,  "The Boundary Alert "+securePreferences.getString("BOUNDARY_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            securePreferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }

        if (securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null ? securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, "The Boundary Alert "+securePreferences.getString("BOUNDARY_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            securePreferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null ? securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity,  "The Boundary Alert "+securePreferences.getString("BOUNDARY_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            securePreferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        // The valet messages use fixed strings from resources with no alert name.
        if (securePreferences.getString("VALET_ENABLE_STATUS") != null ? securePreferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.valet_enable_success));
            securePreferences.put("VALET_ENABLE_STATUS", "failure");
        }

        if (securePreferences.getString("VALET_DISABLE_STATUS") != null ? securePreferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.valet_disable_success));
            securePreferences.put("VALET_DISABLE_STATUS", "failure");
        }

        if (securePreferences.getString("VALET_ENABLE_STATUS_FAILED") != null ? securePreferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.valet_enable_failure));
            securePreferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }

        if (securePreferences.getString("VALET_DISABLE_STATUS_FAILED") != null ? securePreferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS") : false) {
            AppUtils.showCommonAlertStatus(baseActivity, getString(R.string.valet_disable_failure));
            securePreferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }

    }
}
