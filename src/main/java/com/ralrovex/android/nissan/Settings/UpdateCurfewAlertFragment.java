/*
 * Edits one stored curfew alert. onCreateView fills the name field, the start and end time labels,
 * the status, in-vehicle and all-day switches and the seven weekday boxes from a serialized alert
 * in the arguments, then copies every widget state into paired previous and current flags. Widget
 * listeners and the two time pickers update the current side and call OnWidgetStateChange, which
 * turns the save button blue and wires its click listener once any pair differs. Save checks the
 * name, days and time order, builds a weekly schedule JSON with a GMT start and a PT..H..M
 * duration, and sends it through UpdateCurfewAlertTask; in demo mode it only re-snapshots the
 * flags.
 */
package com.ralrovex.android.nissan.Settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.CurfewAlertsResponse;
import com.ralrovex.android.nissan.Objects.Rrules;
import com.ralrovex.android.nissan.Objects.Schedules;
import com.ralrovex.android.nissan.OnWidgetStateChangeListener;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
 * The fragment is itself the click listener for the time labels, the seven day boxes, the status
 * and in-vehicle switches and the save button, and the checked-change listener for the same
 * switches and boxes; the all-day switch uses its own anonymous listener instead.
 */
public class UpdateCurfewAlertFragment extends Fragment implements View.OnClickListener, OnWidgetStateChangeListener, CompoundButton.OnCheckedChangeListener {

    private EditText mAlertName;
    private SimpleDateFormat dateFormatter;
    private TimePickerDialog mStartTimePickerDialog;
    private TimePickerDialog mEndTimePickerDialog;
    private LinearLayout mWeekLayout;
    private TextView mDoneButton;
    private TextView mTestDoneButton;
    private Toolbar mToolbar;
    private BaseActivity mSettingsActivity;
    /**
     * Filled in Sunday-to-Saturday order in onCreateView; isAllDaysUnSelected and isDaysSelected
     * scan this list, while prepareUpdateCurfewAlertJSON reads the week layout's children
     * directly.
     */
    private ArrayList<AppCompatCheckBox> mCheckBoxList;
    /**
     * Both times are parsed from "h:mm a" labels with no date, so they fall on the epoch day in
     * the device zone; calculateDuration relies on both sharing that day.
     */
    private Date startTimeSelected;
    private Date outTimeSelected;
    private SwitchCompat mStatusSwitch;
    private SwitchCompat mInVehicleSwitch;
    private SwitchCompat mAllDaySwitch;
    private AppCompatCheckBox appCompatCheckBoxSun;
    private AppCompatCheckBox appCompatCheckBoxMon;
    private AppCompatCheckBox appCompatCheckBoxTue;
    private AppCompatCheckBox appCompatCheckBoxWed;
    private AppCompatCheckBox appCompatCheckBoxThu;
    private AppCompatCheckBox appCompatCheckBoxFri;
    private AppCompatCheckBox appCompatCheckBoxSat;
    private Bundle bundle;
    private BaseActivity mBaseActivity;
    public String accountId;
    public String userVin;
    /**
     * Stays empty unless the arguments supply an alert; it identifies the alert in both the update
     * and the delete request.
     */
    private String serviceRequestID = "";
    private TextView mStartTimeTextView, mEndTimeTextView, mTitle;
    /**
     * Written by convertStartTime from the stored start, read in the device default zone.
     */
    public int hour, minute;
    /**
     * Holds the end label in "h:mm a" form; getEndByDurationTime and the end picker both write it.
     */
    private String endTime;
    private String startTime;
    /**
     * The raw stored start of the last schedule read; convertToGMT reuses its date part up to the
     * 'T'.
     */
    private String startDateTime;
    private CurfewAlertsResponse selectedValue = null;
    private ArrayList<String> mAlertNameList;
    private String name, duration, endTimeGMT, durationMiddle;
    public SettingsManager settingsManager;
    /**
     * The non-demo save path does nothing unless this is true; a name edit or any differing flag
     * pair sets it.
     */
    private boolean isCurfewViewStateChanged = false;
    public SecurePreferences securePreferences;

    /**
     * Each Prev/Curr pair holds one widget's state at load (or at the last demo save) and its live
     * state; when every pair and both time strings match, there is nothing to save and the button
     * is grey.
     */
    private boolean isPrevStatusNtifChecked = false;
    private boolean isCurrStatusNtifChecked = false;

    private boolean isPrevInVehicleNtifChecked = false;
    private boolean isCurrInVehicleNtifChecked = false;

    private boolean isPrevAlldayNtifChecked = false;
    private boolean isCurrAlldayNtifChecked = false;

    private boolean isPrevSunChecked = false;
    private boolean isCurrSunChecked = false;

    private boolean isPrevMonChecked = false;
    private boolean isCurrMonChecked = false;

    private boolean isPrevTueChecked = false;
    private boolean isCurrTueChecked = false;

    private boolean isPrevWedChecked = false;
    private boolean isCurrWedChecked = false;

    private boolean isPrevThuChecked = false;
    private boolean isCurrThuChecked = false;

    private boolean isPrevFriChecked = false;
    private boolean isCurrFriChecked = false;

    private boolean isPrevSatChecked = false;
    private boolean isCurrSatChecked = false;

    /**
     * Start label in "h:mm AM" form; getCurrentDateTime turns it into the GMT start time sent to
     * the server.
     */
    private String selectedStartTime;
    /**
     * Current time labels, set only by the pickers; they are compared case-insensitively with the
     * Prev strings below, which initWidgetsPrevStatus and the demo save fill from the labels.
     */
    private String startTimeCurrent = "";
    private String endTimeCurrent = "";
    private String startTimePrev= "";
    private String endTimePrev= "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a BaseActivity; this cast fails for any other activity.
        mBaseActivity = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.new_curfew_alert_fragment, container, false);
        // A SettingsActivity is used as is; any other host is cast to DashboardControlActivity, so
        // the fragment can only live in one of those two.
        mSettingsActivity = getActivity() instanceof SettingsActivity ? (SettingsActivity) getActivity() : (DashboardControlActivity) getActivity();
        mSettingsActivity.initAppBar(true, false, false, true, false, false);
        mSettingsActivity.setTitle(getString(R.string.curfew_alert_title));
        securePreferences = SecurePreferences.getInstance(getContext());
        userVin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        settingsManager = new SettingsManager(mSettingsActivity);
        // The activity's own done button is hidden and the save button shown grey; no click
        // listener is attached to save yet, so taps do nothing until a change is detected.
        mTestDoneButton = mBaseActivity.findViewById(R.id.done);
        mTestDoneButton.setVisibility(View.GONE);
        mDoneButton = mSettingsActivity.findViewById(R.id.btn_save);
        mDoneButton.setVisibility(View.VISIBLE);
        mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));


        mAlertName = (EditText) view.findViewById(R.id.alertNameTitle);
        // Loaded from the app assets on every view creation; createFromAsset throws if the font
        // file is absent.
        Typeface typeface = Typeface.createFromAsset(mSettingsActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mAlertName.setTypeface(typeface);
        mWeekLayout = (LinearLayout) view.findViewById(R.id.linearcheckbox);
        mStatusSwitch = (SwitchCompat) view.findViewById(R.id.status_switch);
        // Status and in-vehicle switches get both listeners: the checked listener updates their
        // Curr flag, the click listener has no branch for them in onClick.
        mStatusSwitch.setOnCheckedChangeListener(this);
        mInVehicleSwitch = (SwitchCompat) view.findViewById(R.id.in_vehicle_switch);
        // The all-day switch gets no click listener and is not routed through onCheckedChanged;
        // its anonymous listener below drives the day boxes instead.
        mAllDaySwitch = (SwitchCompat) view.findViewById(R.id.all_day_switch);
        mStatusSwitch.setOnClickListener(this);
        mInVehicleSwitch.setOnClickListener(this);
        mInVehicleSwitch.setOnCheckedChangeListener(this);
        mCheckBoxList = new ArrayList<AppCompatCheckBox>();
        // Runs before the day boxes receive listeners, so clearing them here updates no flags.
        for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
            AppCompatCheckBox cb = (AppCompatCheckBox) mWeekLayout.getChildAt(i);
            cb.setChecked(false);
        }
        // Turning all-day on checks all seven boxes; turning it off clears them only while all
        // seven are still checked, so after a user unticks Sunday (which turns all-day off in
        // onClick) the other six stay ticked.
        mAllDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
                        AppCompatCheckBox cb = (AppCompatCheckBox) mWeekLayout.getChildAt(i);
                        cb.setChecked(true);
                        // The flag is set inside the loop, so it changes only when the layout has
                        // children; this switch never calls OnWidgetStateChange itself, but each
                        // box it toggles does through onCheckedChanged.
                        isCurrAlldayNtifChecked = isChecked;
                    }
                } else {
                    // Re-enables each box before clearing it, since all seven boxes were found
                    // still checked.
                    if (isDaysSelected()) {
                        for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
                            View view = mWeekLayout.getChildAt(i);
                            view.setEnabled(true);
                            AppCompatCheckBox cb = (AppCompatCheckBox) view;
                            cb.setChecked(false);
                            isCurrAlldayNtifChecked = isChecked;
                        }
                    }
                }
            }
        });
        dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        mStartTimeTextView = (TextView) view.findViewById(R.id.startTime);
        mStartTimeTextView.setOnClickListener(this);
        mEndTimeTextView = (TextView) view.findViewById(R.id.endTime);
        mEndTimeTextView.setOnClickListener(this);

        // The ids checkBox to checkBox6 stand for Sunday through Saturday, matching the day codes
        // used when loading and saving.
        appCompatCheckBoxSun = (AppCompatCheckBox) view.findViewById(R.id.checkBox);
        appCompatCheckBoxMon = (AppCompatCheckBox) view.findViewById(R.id.checkBox1);
        appCompatCheckBoxTue = (AppCompatCheckBox) view.findViewById(R.id.checkBox2);
        appCompatCheckBoxWed = (AppCompatCheckBox) view.findViewById(R.id.checkBox3);
        appCompatCheckBoxThu = (AppCompatCheckBox) view.findViewById(R.id.checkBox4);
        appCompatCheckBoxFri = (AppCompatCheckBox) view.findViewById(R.id.checkBox5);
        appCompatCheckBoxSat = (AppCompatCheckBox) view.findViewById(R.id.checkBox6);

        // Click listeners keep the all-day switch in step with the boxes; the checked listeners
        // below keep the Curr day flags in step.
        appCompatCheckBoxSun.setOnClickListener(this);
        appCompatCheckBoxMon.setOnClickListener(this);
        appCompatCheckBoxTue.setOnClickListener(this);
        appCompatCheckBoxWed.setOnClickListener(this);
        appCompatCheckBoxThu.setOnClickListener(this);
        appCompatCheckBoxFri.setOnClickListener(this);
        appCompatCheckBoxSat.setOnClickListener(this);

        appCompatCheckBoxSun.setOnCheckedChangeListener(this);
        appCompatCheckBoxMon.setOnCheckedChangeListener(this);
        appCompatCheckBoxTue.setOnCheckedChangeListener(this);
        appCompatCheckBoxWed.setOnCheckedChangeListener(this);
        appCompatCheckBoxThu.setOnCheckedChangeListener(this);
        appCompatCheckBoxFri.setOnCheckedChangeListener(this);
        appCompatCheckBoxSat.setOnCheckedChangeListener(this);

        mCheckBoxList.add(appCompatCheckBoxSun);
        mCheckBoxList.add(appCompatCheckBoxMon);
        mCheckBoxList.add(appCompatCheckBoxTue);
        mCheckBoxList.add(appCompatCheckBoxWed);
        mCheckBoxList.add(appCompatCheckBoxThu);
        mCheckBoxList.add(appCompatCheckBoxFri);
        mCheckBoxList.add(appCompatCheckBoxSat);

        // Without arguments the form stays empty, the time fields stay null and every label is
        // blank.
        bundle = this.getArguments();
        if (bundle != null) {
            // The key must hold a CurfewAlertsResponse; its service request id, in-vehicle flag
            // and schedules fill the form.
            selectedValue = (CurfewAlertsResponse) bundle.getSerializable("curfewAlertSelelctedobj");
            serviceRequestID = selectedValue.getServiceRequestId();
            mInVehicleSwitch.setChecked(selectedValue.isInVehicleWarning());
            // Each schedule overwrites the same labels, fields and boxes, so with several
            // schedules the last one shows, while day boxes accumulate across all of them.
            for (Schedules schedule : selectedValue.getSchedules()) {
                startDateTime = schedule.getStartDateTime();
                // The last two characters are cut so the rest matches convertStartTime's
                // "yyyy-MM-dd'T'HH:mm:ss" pattern.
                String result = startDateTime.substring(0, startDateTime.length() - 2);
                try {
                    startTime = convertStartTime(result);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                new StringBuilder().append("startTime....").append(startTime);
                // The 24-hour "HH:mm" result is split and reformatted: "18:05" gives hour 18,
                // minute 5 and the label "6:05 PM".
                String[] separated= startTime.split(":");
                String hourText=separated[0];
                String minut=separated[1];
                String local_time = formatTime(Integer.parseInt(hourText), Integer.parseInt(minut));
                selectedStartTime = local_time;
                mStartTimeTextView.setText(local_time);
                // With no duration the end label keeps whatever endTime already held.
                if (schedule.getDuration() != null) {
                    // Split the stored duration (e.g. PT2H30M) into days, hours and minutes
                    duration = schedule.getDuration();
                    new StringBuilder().append("duration....").append(duration);
                    // Assumes the P is the first character; removing it leaves "T2H30M" or "1DT2H"
                    // for the day check below.
                    if(duration.contains("P")) {
                        duration = duration.substring(1, duration.length());
                    }
                    int day = 0;
                    int d = 0;
                    int h = 0;
                    int t = 0;
                    int min = 0;
                    // A day part is read and cut off, so "P1DT2H" yields 1 day, 2 hours and 0
                    // minutes.
                    if(duration.contains("D")) {
                        d = duration.indexOf('D');
                        day = Integer.parseInt(duration.substring(0, d));
                        duration = duration.substring(d + 1, duration.length());
                    }
                    // After any day part is gone, the T is assumed to lead and is cut, leaving
                    // e.g. "2H30M".
                    if(duration.contains("T")) {
                        duration = duration.substring(1, duration.length());
                    }
                    // For "2H30M", h is 1 and hour becomes 2; with no H, hour stays 0.
                    if(duration.contains("H")) {
                        h = duration.indexOf('H');
                    }
                    int hour = 0;
                    if(duration.contains("H")) {
                        hour = Integer.parseInt(duration.substring(0, h));
                    }
                    if(duration.contains("M")) {
                        t = duration.indexOf('M');
                    }
                    // Minutes sit between H and M when both exist: "2H30M" gives substring(2, 4) =
                    // 30; "45M" alone gives 45.
                    if(duration.contains("M")) {
                        if(duration.contains("H")) {
                            min = Integer.parseInt(duration.substring(h + 1, t));
                        } else {
                            min = Integer.parseInt(duration.substring(0, t));
                        }
                    }
                    // Adds the whole duration to the local start label: "6:05 PM" plus 2 h 30 min
                    // gives "8:35 PM".
                    endTime = getEndByDurationTime(day, hour, min, local_time);
                }
                new StringBuilder().append("endTime....").append(endTime);
                // Joins the stored start's date part with the local end label, e.g. "8:35 PM"
                // becomes the date, then "T8:35 PM:00.000Z"; no zone shift is applied.
                endTimeGMT = convertToGMT(endTime);
                mEndTimeTextView.setText(endTime);
                new StringBuilder().append("endTimeGMT....").append(endTimeGMT);

                // The name is set before the watcher is attached, so filling it here does not
                // count as an edit.
                name = schedule.getName();
                mAlertName.setText(name);
                // A name edit marks the form changed and wires the save button directly, without
                // the flag comparison; each schedule adds one more watcher.
                mAlertName.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        isCurfewViewStateChanged = true;
                        mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
                        mDoneButton.setOnClickListener(UpdateCurfewAlertFragment.this);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                String status = selectedValue.getStatus();

                // Both labels are parsed to epoch-day dates so calculateDuration can work even if
                // the user never opens a picker.
                if (local_time != null && endTime != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.US);
                    try {
                        startTimeSelected = formatter.parse(local_time);
                        outTimeSelected = formatter.parse(endTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                switch (status) {
                    case "UPDATE_SUCCESS":
                        break;
                    case "SUCCESS":
                        break;
                    case "SCHEDULED":
                        break;
                    case "SUCCESS_EXECUTION_CONFIRMED":
                        break;
                    case "UPDATE_INITIATED":
                        break;
                    case "UPDATE_FAILED":
                        break;
                    case "UPDATE_SENT":
                        break;
                    case "CANCELLATION_INITIATED":
                        break;
                    case "CANCELLATION_SUCCESS":
                        break;
                    case "CANCELLATION_FAILED":
                        break;
                    case "CANCELLATION_SENT":
                        break;
                    case "CANCEL_UPDATE_INITIATED":
                        break;
                    case "CANCEL_UPDATE_SENT":
                        break;
                    case "CANCEL_UPDATE_SUCCESS":
                        break;
                    case "CANCEL_UPDATE_FAILED":
                        break;
                    case "FAILED":
                        break;
                    case "INITIATED":
                        break;
                    case "SENT":
                        break;
                    default:
                        break;
                }
                // A WEEKLY rule turns all-day off and any other frequency turns it on, which
                // through the all-day listener ticks all seven boxes.
                List<Rrules> rRulesList = schedule.getRrules();
                for (Rrules r : rRulesList) {
                    String freq = r.getFreq();
                    freq.toString();
                    if (freq.equalsIgnoreCase("WEEKLY")) {
                        mAllDaySwitch.setChecked(false);
                    } else {
                        mAllDaySwitch.setChecked(true);
                    }
                    // Unknown day codes match no case and are skipped; codes are case-sensitive.
                    List<String> bydayList = r.getByday();
                    for (int i = 0; i < bydayList.size(); i++) {
                        try {
                            final String day = bydayList.get(i);
                            switch (bydayList.get(i)) {
                                case "SU":
                                    appCompatCheckBoxSun.setChecked(true);
                                    break;
                                case "MO":
                                    appCompatCheckBoxMon.setChecked(true);
                                    break;
                                case "TU":
                                    appCompatCheckBoxTue.setChecked(true);
                                    break;
                                case "WE":
                                    appCompatCheckBoxWed.setChecked(true);
                                    break;
                                case "TH":
                                    appCompatCheckBoxThu.setChecked(true);
                                    break;
                                case "FR":
                                    appCompatCheckBoxFri.setChecked(true);
                                    break;
                                case "SA":
                                    appCompatCheckBoxSat.setChecked(true);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Set once per rule; with several rules the status switch ends on the
                    // schedule's enable value regardless.
                    mStatusSwitch.setChecked(schedule.isEnable());
                }
            }
        }
        // Both pickers open at the device's current time in 12-hour mode, not at the loaded alert
        // times.
        final Calendar calendar = Calendar.getInstance();
        mStartTimePickerDialog = new TimePickerDialog(mSettingsActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startTime = hourOfDay + ":" + minute;

                // formatTime gives "h:mm AM/PM", which the "hh:mm a" parser accepts, so the stored
                // date and the label agree.
                startTime = formatTime(hourOfDay, minute);

                SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a", Locale.US);

                try {
                    startTimeSelected = fmt.parse(startTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = formatTime(hourOfDay, minute);
                mStartTimeTextView.setText(startTime);
                // startTimeCurrent feeds the change check; selectedStartTime feeds
                // getCurrentDateTime when saving.
                startTimeCurrent = startTime;
                selectedStartTime = startTime;
                OnWidgetStateChange();

            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        // The end picker updates the label and change state only when the formatted time parses
        // back.
        mEndTimePickerDialog = new TimePickerDialog(mSettingsActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String localTime = "";
                localTime = formatTime(hourOfDay, minute);

                SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a", Locale.US);
                try {
                    outTimeSelected = fmt.parse(localTime);

                    endTime = localTime;
                    mEndTimeTextView.setText(endTime);
                    endTimeCurrent = endTime;

                    OnWidgetStateChange();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        // Setting switches and boxes during loading already fired the checked listeners; this
        // snapshot makes every Prev/Curr pair equal again, so the next call leaves save grey, then
        // queued command results are shown.
        initWidgetsPrevStatus();
        OnWidgetStateChange();
        validateStatus();
        return view;
    }

    /**
     * Sets the same button states as OnWidgetStateChange, but its grey branch also needs both time
     * labels to differ from their snapshots.
     */
    private void OnDemoWidgetStateChange() {
        if (isPrevStatusNtifChecked == isCurrStatusNtifChecked && isPrevInVehicleNtifChecked == isCurrInVehicleNtifChecked
                && isPrevAlldayNtifChecked == isCurrAlldayNtifChecked && isPrevSunChecked == isCurrSunChecked
                && isPrevMonChecked == isCurrMonChecked && isPrevTueChecked == isCurrTueChecked && isPrevWedChecked == isCurrWedChecked
                && isPrevThuChecked == isCurrThuChecked && isPrevFriChecked == isCurrFriChecked && isPrevSatChecked == isCurrSatChecked
                && (!startTimePrev.equalsIgnoreCase(startTimeCurrent)) && (!endTimePrev.equalsIgnoreCase(endTimeCurrent))) {
            isCurfewViewStateChanged = false;
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));

        } else {
            isCurfewViewStateChanged = true;
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
            mDoneButton.setOnClickListener(UpdateCurfewAlertFragment.this);
        }
    }

    /**
     * Grey with isCurfewViewStateChanged false when all ten flag pairs and both time strings
     * match; otherwise blue, flagged and wired for clicks.
     */
    @Override
    public void OnWidgetStateChange() {
        if (isPrevStatusNtifChecked == isCurrStatusNtifChecked && isPrevInVehicleNtifChecked == isCurrInVehicleNtifChecked
                && isPrevAlldayNtifChecked == isCurrAlldayNtifChecked && isPrevSunChecked == isCurrSunChecked
                && isPrevMonChecked == isCurrMonChecked && isPrevTueChecked == isCurrTueChecked && isPrevWedChecked == isCurrWedChecked
                && isPrevThuChecked == isCurrThuChecked && isPrevFriChecked == isCurrFriChecked && isPrevSatChecked == isCurrSatChecked
                && (startTimePrev.equalsIgnoreCase(startTimeCurrent)) && (endTimePrev.equalsIgnoreCase(endTimeCurrent))) {
            isCurfewViewStateChanged = false;
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));

        } else {
            isCurfewViewStateChanged = true;
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
            // The listener stays attached after the state returns to grey; the non-demo save then
            // stops at the isCurfewViewStateChanged check.
            mDoneButton.setOnClickListener(UpdateCurfewAlertFragment.this);
        }
    }

    /**
     * Converts 24-hour input to a 12-hour label: 0 gives "12:MM AM", 1 to 11 AM, 12 PM, 13 to 23
     * minus 12 PM; e.g. (9, 5) gives "9:05 AM", (18, 5) gives "6:05 PM".
     */
    private String formatTime(int hourOfDay, int minute) {
        String ampm = "PM";
        if (hourOfDay > 12) {
            hourOfDay = hourOfDay - 12;
            ampm = "PM";
        } else if (hourOfDay == 0) {
            hourOfDay = hourOfDay + 12;
            ampm = "AM";
        } else if (hourOfDay == 12) {
            ampm = "PM";
        } else {
            ampm = "AM";
        }
        // Only the minute is zero-padded, so hours never carry a leading zero.
        String min = (minute < 10) ? ("0" + minute) : String.valueOf(minute);
        return hourOfDay + ":" + min + " " + ampm;
    }

    /**
     * Parses the "h:mm a" label onto the epoch day, adds the duration in minutes and formats back;
     * it also stores the result in endTime.
     */
    public String getEndByDurationTime(int day, int hour, int min, String time) {

        DateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.US);
        Calendar instance = Calendar.getInstance();
        Date dateObj = null;
        try {
            dateObj = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        instance.setTime(dateObj);
        // Wraps past midnight on the clock face: "11:00 PM" plus 2 h gives "1:00 AM"; one whole
        // day adds 1440 minutes and returns the same clock time.
        instance.add(Calendar.MINUTE, ((day * 24 * 60) + (hour * 60) + min));
        endTime = dateFormat.format(instance.getTime());
        new StringBuilder().append("endTime....").append(endTime);
        return endTime;
    }

    /**
     * Compares both labels as times on the same epoch day, so an overnight window such as start
     * "11:00 PM", end "1:00 AM" counts as end before start.
     */
    public boolean isEndTimeBeforeStart() {
        if (mStartTimeTextView.getText().toString() == null || mEndTimeTextView.getText().toString() == null) {
            return false;
        } else {
            // Blank or malformed labels fail to parse and surface as a RuntimeException rather
            // than a false result.
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
            Date d1 = null;
            Date d2 = null;
            boolean isBefore = false;
            try {
                d1 = dateFormat.parse(mEndTimeTextView.getText().toString());
                d2 = dateFormat.parse(mStartTimeTextView.getText().toString());
                isBefore = d1.before(d2);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            if (isBefore) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Plain text comparison ignoring case and surrounding spaces; it works because both labels
     * come from the same unpadded "h:mm a" forms.
     */
    public boolean isStartTimeSameAsEnd() {
        if (mStartTimeTextView.getText().toString() == null || mEndTimeTextView.getText().toString() == null) {
            return false;
        } else {
            return mStartTimeTextView.getText().toString().toLowerCase().trim().equalsIgnoreCase(mEndTimeTextView.getText().toString().toLowerCase().trim());
        }
    }

    /**
     * A CompoundButton toggles before its click listener runs, so the day checks below see the new
     * state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTime:
                mStartTimePickerDialog.show();
                break;
            case R.id.endTime:
                mEndTimePickerDialog.show();
                break;
            // If all seven boxes are ticked, all-day is turned on; otherwise isDaysSelected is
            // false, so all-day is turned off, leaving the ticked boxes untouched.
            case R.id.checkBox:
            case R.id.checkBox1:
            case R.id.checkBox2:
            case R.id.checkBox3:
            case R.id.checkBox4:
            case R.id.checkBox5:
            case R.id.checkBox6:
                if (appCompatCheckBoxSun.isChecked() && appCompatCheckBoxMon.isChecked() && appCompatCheckBoxTue.isChecked()
                        && appCompatCheckBoxWed.isChecked() && appCompatCheckBoxThu.isChecked() && appCompatCheckBoxFri.isChecked()
                        && appCompatCheckBoxSat.isChecked()) {
                    if (!mAllDaySwitch.isChecked())
                        mAllDaySwitch.setChecked(true);
                } else {
                    if (!isDaysSelected()) {
                        mAllDaySwitch.setChecked(false);
                    }
                }
                break;
            // Non-demo save checks in order: network, a detected change, a nonempty name, at least
            // one day or all-day, end not before start, end not equal to start; only then is the
            // JSON built and sent.
            case R.id.btn_save:
                if (!AppConstants.isDemoMode) {
                    if (AppUtils.isOnline(mBaseActivity)) {
                        if (isCurfewViewStateChanged) {
                            try {
                                if (isAlertNameEmpty()) {
                                    String errorMessage = getResources().getString(R.string.curfew_alert_name_validation);
                                    AppUtils.showAPIError(mSettingsActivity, errorMessage);
                                } else if (mAllDaySwitch.isChecked() || !isAllDaysUnSelected()) {
                                    if (isEndTimeBeforeStart()) {
                                        String errorMessage = "Start Time cannot be later than End Time";
                                        AppUtils.showAPIError(mSettingsActivity, errorMessage);
                                    } else if (isStartTimeSameAsEnd()) {
                                        String errorMessage = "Start Time and End Time cannot be same";
                                        AppUtils.showAPIError(mSettingsActivity, errorMessage);
                                    } else {
                                        JSONObject bodyData = prepareUpdateCurfewAlertJSON();
                                        new StringBuilder().append(" BODY ").append(bodyData.toString());
                                        // Runs on the thread-pool executor, so it does not wait
                                        // behind other AsyncTasks queued on the serial executor.
                                        new UpdateCurfewAlertTask(bodyData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                } else {
                                    AppUtils.showCommonAlert(mSettingsActivity, "Please select a day to proceed");
                                }
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                    }
                } else {
                    // Demo save acts only when some pair or time string differs; it copies the
                    // live widget states into the Prev side instead of calling the server.
                    if (isPrevStatusNtifChecked != isCurrStatusNtifChecked || isPrevInVehicleNtifChecked != isCurrInVehicleNtifChecked
                            || isPrevAlldayNtifChecked != isCurrAlldayNtifChecked || isPrevSunChecked != isCurrSunChecked
                            || isPrevMonChecked != isCurrMonChecked || isPrevTueChecked != isCurrTueChecked || isPrevWedChecked != isCurrWedChecked
                            || isPrevThuChecked != isCurrThuChecked || isPrevFriChecked != isCurrFriChecked || isPrevSatChecked != isCurrSatChecked
                            || (!startTimePrev.equalsIgnoreCase(startTimeCurrent)) || (!endTimePrev.equalsIgnoreCase(endTimeCurrent))) {
                        mSettingsActivity.showProgressForDemo("Saving Changes...");
                        isPrevStatusNtifChecked = mStatusSwitch.isChecked();
                        isPrevInVehicleNtifChecked = mInVehicleSwitch.isChecked();
                        isPrevAlldayNtifChecked = mAllDaySwitch.isChecked();
                        // The Curr all-day flag is forced to match, because the all-day listener
                        // sets it only inside its loops.
                        if (isPrevAlldayNtifChecked) {
                            isCurrAlldayNtifChecked = true;
                        } else {
                            isCurrAlldayNtifChecked = false;
                        }
                        isPrevSunChecked = appCompatCheckBoxSun.isChecked();
                        isPrevMonChecked = appCompatCheckBoxMon.isChecked();
                        isPrevTueChecked = appCompatCheckBoxTue.isChecked();
                        isPrevWedChecked = appCompatCheckBoxWed.isChecked();
                        isPrevThuChecked = appCompatCheckBoxThu.isChecked();
                        isPrevFriChecked = appCompatCheckBoxFri.isChecked();
                        isPrevSatChecked = appCompatCheckBoxSat.isChecked();
                        // Time snapshots come from the labels, so they match startTimeCurrent and
                        // endTimeCurrent only if those were set by the pickers.
                        startTimePrev = mStartTimeTextView.getText().toString();
                        endTimePrev = mEndTimeTextView.getText().toString();
                        new StringBuilder().append(isPrevStatusNtifChecked).append(" : ").append(isCurrStatusNtifChecked);
                        new StringBuilder().append(isPrevInVehicleNtifChecked).append(" : ").append(isCurrInVehicleNtifChecked);
                        new StringBuilder().append(isPrevAlldayNtifChecked).append(" : ").append(isCurrAlldayNtifChecked);
                        new StringBuilder().append(isPrevSunChecked).append(" : ").append(isCurrSunChecked);
                        new StringBuilder().append(isPrevMonChecked).append(" : ").append(isCurrMonChecked);
                        new StringBuilder().append(isPrevTueChecked).append(" : ").append(isCurrTueChecked);
                        new StringBuilder().append(isPrevWedChecked).append(" : ").append(isCurrWedChecked);
                        new StringBuilder().append(isPrevThuChecked).append(" : ").append(isCurrThuChecked);
                        new StringBuilder().append(isPrevFriChecked).append(" : ").append(isCurrFriChecked);
                        new StringBuilder().append(isPrevSatChecked).append(" : ").append(isCurrSatChecked);
                        new StringBuilder().append(startTimePrev).append(" : ").append(startTimeCurrent);
                        new StringBuilder().append(endTimePrev).append(" : ").append(endTimeCurrent);
                        // Recomputes the button colour from the refreshed snapshot; usually every
                        // pair now matches and the button goes grey.
                        if (isPrevStatusNtifChecked == isCurrStatusNtifChecked && isPrevInVehicleNtifChecked == isCurrInVehicleNtifChecked
                                && isPrevAlldayNtifChecked == isCurrAlldayNtifChecked && isPrevSunChecked == isCurrSunChecked
                                && isPrevMonChecked == isCurrMonChecked && isPrevTueChecked == isCurrTueChecked && isPrevWedChecked == isCurrWedChecked
                                && isPrevThuChecked == isCurrThuChecked && isPrevFriChecked == isCurrFriChecked && isPrevSatChecked == isCurrSatChecked
                                && (startTimePrev.equalsIgnoreCase(startTimeCurrent)) && (endTimePrev.equalsIgnoreCase(endTimeCurrent))) {
                            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
                        } else {
                            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Resolves the host again at attach time so font scaling runs before onCreateView.
        mSettingsActivity = getActivity() instanceof SettingsActivity ? (SettingsActivity) getActivity() : (DashboardControlActivity) getActivity();
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Routes the status, in-vehicle and seven day widgets to their Curr flag, then
        // re-evaluates the save button; other ids only trigger the re-evaluation.
        switch (buttonView.getId()) {
            case R.id.status_switch:
                isCurrStatusNtifChecked = isChecked;
                break;
            case R.id.in_vehicle_switch:
                isCurrInVehicleNtifChecked = isChecked;
                break;
            case R.id.checkBox:
                isCurrSunChecked = isChecked;
                break;
            case R.id.checkBox1:
                isCurrMonChecked = isChecked;
                break;
            case R.id.checkBox2:
                isCurrTueChecked = isChecked;
                break;
            case R.id.checkBox3:
                isCurrWedChecked = isChecked;
                break;
            case R.id.checkBox4:
                isCurrThuChecked = isChecked;
                break;
            case R.id.checkBox5:
                isCurrFriChecked = isChecked;
                break;
            case R.id.checkBox6:
                isCurrSatChecked = isChecked;
                break;
        }
        OnWidgetStateChange();
    }

    /**
     * Sends the edited alert: progress dialog on the UI thread, the request off it, then result
     * handling back on the UI thread.
     */
    public class UpdateCurfewAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        public JSONObject curfewJson;

        public UpdateCurfewAlertTask(JSONObject bodyData) {
            curfewJson = bodyData;
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            new StringBuilder().append("JSON Data...").append(curfewJson);
            // The body goes with the service request id, account id and VIN read from secure
            // preferences in onCreateView.
            return settingsManager.updateCurfewAlertRequest(curfewJson, serviceRequestID, accountId, userVin);
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            AppUtils.dismissProgressDialog();
            // Queued vehicle command results are shown before the update outcome.
            validateStatus();
            if (apiResponse != null && apiResponse.isSuccess()) {
                new StringBuilder().append("updateCurfewAlertResponse...").append(apiResponse.getResponseValue());
                // On success a processing alert is shown, and dismissing it leaves this screen
                // through the activity's back handling.
                AppUtils.showAlertWithListner(getActivity(), getActivity().getResources().getString(R.string.processing), getActivity().getResources().getString(R.string.alert_update_message)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mSettingsActivity.onBackPressed();
                    }
                });
            } else {
                if (!apiResponse.isSuccess()) {
                    int errorCode = apiResponse.getErrorCode();
                    String errorMessage = apiResponse.getErrorMessage();
                    // An error message equal to the network alert text takes precedence over any
                    // error code.
                    if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message)))
                        AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                    else if (errorCode == 401) {
                        // A 401 with "ForceUpdate" asks for an app update; any other 401 marks a
                        // first-time login, reports the expired session and returns to login.
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                            mSettingsActivity.navigateToLoginScreen();
                        }
                    } else if (errorCode == 928) {
                        // Code 928 starts the host activity's logout task.
                        mSettingsActivity.new LogoutTask().execute();
                    } else if (errorCode == 2001) {
                        // Code 2001 hides the drawer, sets the SVL status on the application and
                        // sends the response value to the home screen.
                        Utils.setShouldHideDrawerLayout(true);
                        TorneVioApplication mTorneVioApplication = (TorneVioApplication) mSettingsActivity.getApplicationContext();
                        mTorneVioApplication.setSvlStatus(true);
                        mSettingsActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
                    } else
                        AppUtils.showAPIError(mSettingsActivity, errorMessage);
                } else {
                    new StringBuilder().append("updateCurfewAlertResponse...").append(apiResponse.getResponseValue());
                    AppUtils.showCommonAlert(mSettingsActivity, "Curfew Alert Update Failed!!!");
                }
            }
            // Only the status flag's snapshot is refreshed after a result; the other pairs keep
            // their earlier values.
            isPrevStatusNtifChecked = mStatusSwitch.isChecked();
        }
    }

    /**
     * Also stores the current text in name; only an empty string fails, so a name of spaces
     * passes.
     */
    private boolean isAlertNameEmpty() {
        name = mAlertName.getText().toString();
        return name.isEmpty();
    }

    /**
     * Exact, case-sensitive match against mAlertNameList; a null or empty list always passes.
     */
    private boolean isUniqueName() {

        name = mAlertName.getText().toString();
        if (mAlertNameList != null && !mAlertNameList.isEmpty() && mAlertNameList.contains(name)) {
            Toast.makeText(mSettingsActivity, "Please enter a unique alert name", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * True only when all seven boxes are unticked; the count relies on the list holding exactly
     * seven boxes.
     */
    private boolean isAllDaysUnSelected() {
        boolean isAllDaysUnSelected = false;
        int unSelectedCount = 0;
        for (int i = 0; i < mCheckBoxList.size(); i++) {
            if (!mCheckBoxList.get(i).isChecked()) {
                unSelectedCount++;
            }
        }
        if (unSelectedCount == 7)
            isAllDaysUnSelected = true;
        return isAllDaysUnSelected;
    }

    /**
     * True only when every box is ticked; an empty list also gives true.
     */
    private boolean isDaysSelected() {
        for (int i = 0; i < mCheckBoxList.size(); i++) {
            if (!mCheckBoxList.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds today's device-local date plus the selected start in GMT "HH:mm:ss"; with no selected
     * start the result ends in a bare "T".
     */
    private String getCurrentDateTime() throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(Calendar.getInstance().getTime());
        String time = "";
        SimpleDateFormat date_format = new SimpleDateFormat("hh:mm ayyyy-MM-dd", Locale.US);

        if (selectedStartTime != null) {
            // The date is glued directly after AM/PM, which the "hh:mm ayyyy-MM-dd" pattern
            // mirrors, so the start is read as that local day.
            Date start_date = date_format.parse(selectedStartTime + date);
            SimpleDateFormat b = new SimpleDateFormat("HH:mm:ss");
            // Only the time is shifted: "6:05 PM" in a zone five and a half hours ahead of GMT
            // gives "12:35:00".
            b.setTimeZone(TimeZone.getTimeZone("GMT"));
            String finalTime = b.format(start_date);
            time = finalTime;
        }
        new StringBuilder().append(date).append("T").append(time);
        return date + "T" + time;
    }

    /**
     * Body shape: inVehicleWarning plus one schedule holding name, priority 0, duration,
     * startDateTime, one rule and enable.
     */
    private JSONObject prepareUpdateCurfewAlertJSON() throws ParseException, JSONException {

        Map<Integer, String> days = new HashMap<>();
        days.put(1, "SU");
        days.put(2, "MO");
        days.put(3, "TU");
        days.put(4, "WE");
        days.put(5, "TH");
        days.put(6, "FR");
        days.put(7, "SA");
        JSONObject jsonBody = new JSONObject();
        JSONArray bydayarray = new JSONArray();
        // All-day sends all seven codes in Sunday-first order; otherwise each ticked child of the
        // week layout adds its code.
        if (mAllDaySwitch.isChecked()) {
            bydayarray.put("SU");
            bydayarray.put("MO");
            bydayarray.put("TU");
            bydayarray.put("WE");
            bydayarray.put("TH");
            bydayarray.put("FR");
            bydayarray.put("SA");
        } else {
            // Child index i maps to days key i + 1, so the layout's first child must be Sunday for
            // codes to match the boxes.
            for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
                if (((AppCompatCheckBox) mWeekLayout.getChildAt(i)).isChecked()) {
                    bydayarray.put(days.get(i + 1));
                }
            }
        }
        new StringBuilder().append("byday array ").append(bydayarray);

        String firstDate = getCurrentDateTime();

        JSONObject obj2 = new JSONObject();
        // Frequency is always WEEKLY here, so a reloaded alert shows all-day off, with the sent
        // days ticked.
        obj2.put("freq", "WEEKLY");
        obj2.put("byday", bydayarray);
        JSONArray array2 = new JSONArray();
        array2.put(obj2);

        JSONObject jsonBody1 = new JSONObject();
        // The Editable itself is put; the JSON text uses its string form.
        jsonBody1.put("name", mAlertName.getText());
        jsonBody1.put("priority", 0);
        String duration = calculateDuration();
        jsonBody1.put("duration", duration);
        jsonBody1.put("startDateTime", firstDate);
        jsonBody1.put("rrules", array2);
        jsonBody1.put("enable", mStatusSwitch.isChecked());

        JSONArray array = new JSONArray();
        array.put(jsonBody1);
        jsonBody.put("inVehicleWarning", mInVehicleSwitch.isChecked());
        jsonBody.put("schedules", array);
        new StringBuilder().append("Duration").append(duration);
        return jsonBody;
    }

    /**
     * Returns the length of the window from start to end, wrapping past midnight, as "PT<h>H<m>M".
     */
    private String calculateDuration() throws ParseException {
        String dateStart = "";
        String dateStop = "";
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date d1 = null;
        Date d2 = null;
        // Formatting to "HH:mm" and parsing back drops anything below a minute.
        dateStart = format.format(startTimeSelected);
        dateStop = format.format(outTimeSelected);
        d1 = format.parse(dateStart);
        d2 = format.parse(dateStop);
        long diff = 0;
        // Both orders make diff negative or zero: start 18:05, end 20:35 gives -2 h 30 min; start
        // 23:00, end 01:00 gives -22 h; equal times give 0 and "PT0H0M".
        if (d2.getTime() > d1.getTime()) {
            diff = d1.getTime() - d2.getTime();
        } else {
            diff = d2.getTime() - d1.getTime();
        }
        if (diff < 0) {
            // Wrap around midnight
            Date dx = format.parse("24:00");
            Date zero = format.parse("00:00");

            // From start to the next midnight plus end since midnight: 18:05 to 20:35 gives 5 h 55
            // min plus 20 h 35 min = 26 h 30 min; 23:00 to 01:00 gives 1 h plus 1 h.
            long answer1 = dx.getTime() - startTimeSelected.getTime();
            answer1 += (outTimeSelected.getTime() - zero.getTime());

            diff = answer1;
        }
        // Days are split off but not emitted, so 26 h 30 min becomes 1 day, 2 h, 30 min and yields
        // "PT2H30M".
        long days = (int) (diff / (1000 * 60 * 60 * 24));
        long hours = (int) ((diff - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
        long mins = (int) (diff - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);

        return "PT" + hours + "H" + mins + "M";
    }

    /**
     * Deletes the alert named by serviceRequestID; the constructor is private, so only this class
     * can start it.
     */
    public class DeleteCurfewAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private DeleteCurfewAlertTask() {
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... params) {

            // The delete request carries no body.
            return settingsManager.deleteCurfewAlert(null, serviceRequestID, accountId, userVin);
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            AppUtils.dismissProgressDialog();
            // A nonempty success response is parsed as JSON and its messageDeliveryStatus read; a
            // parse failure is only printed.
            if (apiResponse != null && apiResponse.isSuccess()) {
                String result = apiResponse.getResponseValue();
                JSONObject jsonObject = null;
                if (result != null && result.length() > 0) {
                    try {
                        jsonObject = new JSONObject(result);
                        jsonObject.optString("messageDeliveryStatus").equalsIgnoreCase("Success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                new StringBuilder().append("Dlete curfew request succesful called..serviceRquestID..").append(serviceRequestID);
            } else {
                // Errors are routed exactly as in UpdateCurfewAlertTask.
                if (!apiResponse.isSuccess()) {
                    int errorCode = apiResponse.getErrorCode();
                    String errorMessage = apiResponse.getErrorMessage();
                    if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message)))
                        AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                    else if (errorCode == 401) {
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                            mSettingsActivity.navigateToLoginScreen();
                        }
                    } else if (errorCode == 928) {
                        mSettingsActivity.new LogoutTask().execute();
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        TorneVioApplication mTorneVioApplication = (TorneVioApplication) mSettingsActivity.getApplicationContext();
                        mTorneVioApplication.setSvlStatus(true);
                        mSettingsActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
                    } else
                        AppUtils.showAPIError(mSettingsActivity, errorMessage);
                }
            }
            // Shown after both branches, so even a handled error ends with the processing alert
            // and a back navigation on dismiss.
            AppUtils.showAlertWithListner(getActivity(), getActivity().getResources().getString(R.string.processing), getActivity().getResources().getString(R.string.alert_update_message)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mSettingsActivity.onBackPressed();
                }
            });
        }
    }

    /**
     * Reads a stored start as yyyy-MM-dd'T'HH:mm:ss in GMT, the zone the start is sent in (see
     * getCurrentDateTime). It returns the clock time in
     * the device default zone as 24-hour "HH:mm", e.g. "18:05". It also sets the hour and minute
     * fields from the same instant in the default zone.
     */
    private String convertStartTime(String time) throws ParseException {
        SimpleDateFormat formatter, out_formatter;
        String str;
        Date date = null;
        String started_localTime = "";
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Throws ParseException for input not matching the pattern; onCreateView only prints it.
        date = formatter.parse(time);

        new StringBuilder().append("value....").append(date);

        // The deprecated getters read the instant in the device default zone, matching the
        // returned label.
        hour = date.getHours();
        minute = date.getMinutes();

        out_formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        TimeZone.getDefault().getDisplayName();
        started_localTime = out_formatter.format(date);
        // The last five characters of "MM-dd-yyyy HH:mm" are the "HH:mm" part, e.g. "18:05".
        str = started_localTime.substring(started_localTime.length() - 5, started_localTime.length());
        return str;
    }

    /**
     * Builds a timestamp string from the stored start's date and the given label without
     * converting zones; endTimeGMT receives it.
     */
    private String convertToGMT(String time) {
        // Keeps everything up to and including the 'T'; with no 'T', indexOf gives -1 and the
        // prefix is empty.
        String temp = startDateTime.substring(0, startDateTime.indexOf('T') + 1);
        String endTime = "";
        new StringBuilder().append("copyTemp....").append(temp);
        endTime = temp + time + ":00" + ".000Z";
        new StringBuilder().append("copyTemp....").append(endTime);
        return endTime;
    }

    /**
     * Copies each widget's state into both halves of its pair, so every comparison starts equal
     * and the save button starts grey.
     */
    private void initWidgetsPrevStatus() {
        startTimePrev = mStartTimeTextView.getText().toString();
        startTimeCurrent = mStartTimeTextView.getText().toString();
        endTimePrev = mEndTimeTextView.getText().toString();
        endTimeCurrent = mEndTimeTextView.getText().toString();
        new StringBuilder().append("startTimePrev...").append(startTimePrev);
        new StringBuilder().append("startTimeCurrent...").append(startTimeCurrent);
        new StringBuilder().append("endTimePrev...").append(endTimePrev);
        new StringBuilder().append("endTimeCurrent...").append(endTimeCurrent);
        // Must run after the loaded values are applied; called earlier, the loaded settings
        // themselves would count as changes.
        isPrevStatusNtifChecked = mStatusSwitch.isChecked();
        isPrevInVehicleNtifChecked = mInVehicleSwitch.isChecked();
        isPrevAlldayNtifChecked = mAllDaySwitch.isChecked();
        isPrevSunChecked = appCompatCheckBoxSun.isChecked();
        isPrevMonChecked = appCompatCheckBoxMon.isChecked();
        isPrevTueChecked = appCompatCheckBoxTue.isChecked();
        isPrevWedChecked = appCompatCheckBoxWed.isChecked();
        isPrevThuChecked = appCompatCheckBoxThu.isChecked();
        isPrevFriChecked = appCompatCheckBoxFri.isChecked();
        isPrevSatChecked = appCompatCheckBoxSat.isChecked();
        isCurrStatusNtifChecked = mStatusSwitch.isChecked();
        isCurrInVehicleNtifChecked = mInVehicleSwitch.isChecked();
        isCurrAlldayNtifChecked = mAllDaySwitch.isChecked();
        isCurrSunChecked = appCompatCheckBoxSun.isChecked();
        isCurrMonChecked = appCompatCheckBoxMon.isChecked();
        isCurrTueChecked = appCompatCheckBoxTue.isChecked();
        isCurrWedChecked = appCompatCheckBoxWed.isChecked();
        isCurrThuChecked = appCompatCheckBoxThu.isChecked();
        isCurrFriChecked = appCompatCheckBoxFri.isChecked();
        isCurrSatChecked = appCompatCheckBoxSat.isChecked();
    }

    // Shows any pending vehicle command results stored in preferences, then resets them
    private void validateStatus() {
        // Each key whose value is "SUCCESS" in any case shows its message once and is then
        // overwritten with "failure"; a missing key is skipped.
        if (securePreferences.getString("DOORLOCK_STATUS") != null && securePreferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            securePreferences.put("DOORLOCK_STATUS", "failure");
        }
        if (securePreferences.getString("DOORUNLOCK_STATUS") != null && securePreferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            securePreferences.put("DOORUNLOCK_STATUS", "failure");
        }
        // The _FAILED keys also use "SUCCESS" as the trigger value that shows their failure
        // message.
        if (securePreferences.getString("DOORLOCK_STATUS_FAILED") != null && securePreferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            securePreferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("DOORUNLOCK_STATUS_FAILED") != null && securePreferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            securePreferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("LIGHTS_STATUS") != null && securePreferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            securePreferences.put("LIGHTS_STATUS", "failure");
        }
        if (securePreferences.getString("LIGHTS_STATUS_FAILED") != null && securePreferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            securePreferences.put("LIGHTS_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("HORNLIGHTS_STATUS") != null && securePreferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            securePreferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if (securePreferences.getString("HORNLIGHTS_STATUS_FAILED") != null && securePreferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            securePreferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("CLIMATEON_STATUS") != null && securePreferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            securePreferences.put("CLIMATEON_STATUS", "failure");
        }
        if (securePreferences.getString("CLIMATEON_STATUS_FAILED") != null && securePreferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            securePreferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("CLIMATEOFF_STATUS") != null && securePreferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            securePreferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if (securePreferences.getString("CLIMATEOFF_STATUS_FAILED") != null && securePreferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            securePreferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("CHARGING_STATUS") != null && securePreferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            securePreferences.put("CHARGING_STATUS", "failure");
        }
        if (securePreferences.getString("CHARGING_STATUS_FAILED") != null && securePreferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            securePreferences.put("CHARGING_STATUS_FAILED", "failure");
        }
        // Curfew, speed and boundary messages insert a name stored under a matching _NAME key; a
        // missing name is shown as "null".
        if (securePreferences.getString("CURFEW_ENABLE_STATUS") != null && securePreferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            String status = "The Curfew Alert " + securePreferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, status);
            securePreferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("CURFEW_DISABLE_STATUS") != null && securePreferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            String disable_status = "The Curfew Alert " + securePreferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, disable_status);
            securePreferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            String failure_status = "The Curfew Alert " + securePreferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, failure_status);
            securePreferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            String disable_status_failed = "The Curfew Alert " + securePreferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, disable_status_failed);
            securePreferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("SPEED_ENABLE_STATUS") != null && securePreferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            String status = "The Speed Alert " + securePreferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, status);
            securePreferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("SPEED_DISABLE_STATUS") != null && securePreferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            String disable_status = "The Speed Alert " + securePreferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, disable_status);
            securePreferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (securePreferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && securePreferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            String failure_status = "The Speed Alert " + securePreferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, failure_status);
            securePreferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && securePreferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            String disable_status_failed = "The Speed Alert " + securePreferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, disable_status_failed);
            securePreferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("BOUNDARY_ENABLE_STATUS") != null && securePreferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            String status = "The Boundary Alert " + securePreferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, status);
            securePreferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("BOUNDARY_DISABLE_STATUS") != null && securePreferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            String disable_status = "The Boundary Alert " + securePreferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, disable_status);
            securePreferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            String failure_status = "The Boundary Alert " + securePreferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, failure_status);
            securePreferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            String disable_status_failed = "The Boundary Alert " + securePreferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.";
            AppUtils.showCommonAlertStatus(mBaseActivity, disable_status_failed);
            securePreferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }
        // Valet results use fixed string resources, and no name is read for them.
        if (securePreferences.getString("VALET_ENABLE_STATUS") != null && securePreferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            securePreferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("VALET_DISABLE_STATUS") != null && securePreferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            securePreferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if (securePreferences.getString("VALET_ENABLE_STATUS_FAILED") != null && securePreferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            securePreferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("VALET_DISABLE_STATUS_FAILED") != null && securePreferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            securePreferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }
}
