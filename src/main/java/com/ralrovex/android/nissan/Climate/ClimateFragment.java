/*
 * Drives the climate screen: it works out the temperature unit from the country and stored
 * settings, then shows either a temperature slider or a plain start/stop control, depending on
 * whether the stored model year is "2018". The user can start or stop the climate system now, or
 * schedule a start time. Every vehicle command first opens SendToCar with startActivityForResult.
 * Scheduled requests are sent from onActivityResult (102 creates, 103 updates), while an immediate
 * toggle goes out at once through ClimateActivateTask or ClimateDeActivateTask, whose results
 * return through the AsyncTaskHandler callbacks. Fields such as temperature, executionTime and
 * firstTimeAC carry state between the slider, the date picker, the schedule fetch and the request
 * builders, and the app-wide AppConstants.acStatus keeps the start/stop label in step.
 */
package com.ralrovex.android.nissan.Climate;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.ClimateActivateTask;
import com.ralrovex.android.nissan.AsyncTasks.ClimateDeActivateTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SendToCar;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DateUtils;
import com.ralrovex.android.nissan.Utils;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the headers, buttons, pill, refresh icon and the Done text, as
 * the touch listener for the handle image, and as the AsyncTaskHandler the activate and deactivate
 * tasks report back to, since performToggleClimateAction passes this fragment to them.
 */
public class ClimateFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, AsyncTaskHandler {

    private static String TAG = ClimateFragment.class.getSimpleName();
    private TextView mAdjustNow, mTimer, mSetTimeTextview, mTempcontentTextview, mTempcontent;
    private TextView mDoneText, mSelectTime, mSelectDate, mSetTime, mSetDate;
    private TextView mRefreshStatus;
    private SeekBar mClimateHandle;
    private ClimateActivity mclimateActivity;
    private JSONObject jsonObject;
    private BaseActivity mBaseActivity;
    private ImageView mDashtop;
    private ImageView mClimateHand;
    private ImageView mCarImage;
    private ImageView mArrowRight;
    private ImageView mRefresh;
    private TextView mTempStart;
    public int tempValue;
    public String temperatureUnits;
    public int screenWidth;
    public int screenHeight;
    public RelativeLayout timerSelectLayout;
    public RelativeLayout timeSetLayout;
    public RelativeLayout tempControlLayout;
    public RelativeLayout timeSetBeforeLayout;
    public RelativeLayout pillLayout;
    public View tempBackgroundView;
    private TextView mTempset;
    private TextView mTempsetValue;
    public View handleView;
    public TextView initvalueTextView;
    public TextView minValueTextView;
    public TextView miniValueTextView;
    public TextView minimValueTextView;
    private String currentDateTimeString;
    public String shortDate;
    public String shortYear;
    public String shortTime;
    /**
     * Set temperature as text in the current unit; it is sent as preACtemp and handed to
     * ClimateActivateTask. onCreateView gives it "22" or "72", and the slider listeners overwrite
     * it with each mapped value.
     */
    public String temperature;
    /**
     * Scheduled start as a GMT timestamp in yyyy-MM-dd'T'HH:mm:ss'Z' form, filled by display()
     * from the date picker; it stays null until the picker reports a date.
     */
    public String executionTime;
    private String mRefreshperiod;
    private String mRefreshDate;
    public String lastScheduledTime;
    private TextView mDisplayTemp;
    private String mRefreshtime;
    public String executeTime;
    /**
     * Holds the result of whichever inner task's doInBackground ran last; all the schedule tasks
     * write to this one field.
     */
    private APIResponse response;
    private LinearLayout mTempvalue;
    public Button startAcButton;
    private String timezone;
    private SecurePreferences preferences;

    private VehicleControlManager mVehicleControlManager;
    /**
     * Request code for the immediate start/stop flow through SendToCar; onActivityResult acts only
     * on 102 and 103, so a 101 result triggers nothing further.
     */
    private int climateRequestCode = 101;
    private LinearLayout updateLayout;
    private String actualTime;
    public String displayDate;
    private float buttonX;
    private float buttonY;
    /**
     * Serves as index 0 throughout: span start, substring start and the rotation's start angle.
     */
    private static final int FIRST_ROW = 0;
    public Date currentDate = new Date();
    public Date executionDate = null;
    private Boolean expiredTimer = false;
    /**
     * Set by the schedule fetch: true when the server's executeTime is JSON null, false once a
     * time is parsed. It picks request code 102 (create) over 103 (update) when the user confirms
     * a time.
     */
    private Boolean firstTimeAC = false;
    private Boolean changestop = false;
    public String modelYear;
    public String displayYear;
    public String displayTime;
    private Boolean mSetTodayDate = false;
    public String utcTime;
    /**
     * Guards against overlapping schedule fetches from repeated refresh taps; cleared in the
     * fetch's onPostExecute.
     */
    public boolean refreshing = false;
    /**
     * Set once the user confirms a schedule through set_timerbfr or Done; a later successful
     * create or update only relabels Done while this is true.
     */
    public boolean scheduleRequested = false;
    private String amPm;
    /**
     * Captured when the fragment object is created; onCreateView and startRefreshTimer both format
     * this instant, not the current clock, for the "Updated on" text.
     */
    private Date date = new Date();
    public long timestamp = 0;

    /**
     * The hosting context must be a ClimateActivity, or the cast throws ClassCastException. The
     * reference is kept for the vehicle manager, VIN lookups in the tasks and navigation on
     * errors.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mclimateActivity = (ClimateActivity) context;
        mclimateActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /**
     * Binds views and listeners, then sets up in a fixed order: refresh stamp, temperature unit,
     * default date text, slider range and default temperature, start/stop label, model-year
     * layout, and last the schedule fetch. The unit must be known before setCurrentDate's
     * neighbours and checkvehiclemodel run, because checkvehiclemodel reads temperatureUnits and
     * temperature.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.climate_fragment, container, false);
        mBaseActivity = (ClimateActivity) this.getActivity();
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.climate_header));
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        mClimateHand = rootView.findViewById(R.id.handle1);
        mDashtop = rootView.findViewById(R.id.dash_top);
        mArrowRight = rootView.findViewById(R.id.arrow_right);
        mRefreshStatus=rootView.findViewById(R.id.last_updated);
        mDisplayTemp=rootView.findViewById(R.id.existing_temp);
        mCarImage=rootView.findViewById(R.id.car);
        mTempvalue=rootView.findViewById(R.id.temp_valuelinear);
        mTempcontent=rootView.findViewById(R.id.temp_content);
        mTempcontentTextview=rootView.findViewById(R.id.temp_content1);
        startAcButton=rootView.findViewById(R.id.startac);
        mTempStart=rootView.findViewById(R.id.start_now);
        mSelectDate=rootView.findViewById(R.id.selectdate);
        mSelectTime=rootView.findViewById(R.id.selecttime);
        mSetDate=rootView.findViewById(R.id.selectdatebfr);
        mSetTime=rootView.findViewById(R.id.selecttimebfr);
        mSetTimeTextview=rootView.findViewById(R.id.set_timerbfr);
        mRefresh=rootView.findViewById(R.id.refresh);
        initvalueTextView=rootView.findViewById(R.id.value1);
        minValueTextView=rootView.findViewById(R.id.value2);
        miniValueTextView=rootView.findViewById(R.id.value3);
        minimValueTextView=rootView.findViewById(R.id.value4);
        updateLayout=rootView.findViewById(R.id.update_layout);
        // Done belongs to the activity's own layout, not to rootView, so it is looked up on the
        // activity; its clicks arrive in the R.id.done case of onClick.
        mDoneText=((BaseActivity) getActivity()).findViewById(R.id.done);
        mDoneText.setOnClickListener(this);
        timerSelectLayout=rootView.findViewById(R.id.timerselect);
        timeSetLayout=rootView.findViewById(R.id.time_setlayout);
        tempControlLayout=rootView.findViewById(R.id.temp_control_layout);
        timeSetBeforeLayout=rootView.findViewById(R.id.time_setbfr);
        pillLayout=rootView.findViewById(R.id.relativepill);
        mClimateHandle = rootView.findViewById(R.id.handle);
        tempBackgroundView=rootView.findViewById(R.id.view);
        handleView=rootView.findViewById(R.id.viewhandle);
        mRefresh.setOnClickListener(this);
        pillLayout.setOnClickListener(this);
        mSetTimeTextview.setOnClickListener(this);
        mClimateHand.setOnTouchListener(this);
        mAdjustNow =  rootView.findViewById(R.id.adjudt_now_header);
        mTimer =  rootView.findViewById(R.id.timer_header);
        mTempset =  rootView.findViewById(R.id.temp_value);
        setFont();
        // Adjust Now starts underlined and grey, the same selected-tab look that handleHeaderText
        // applies later.
        SpannableString string_adjustnow = new SpannableString(getActivity().getString(R.string.adjust_now));
        string_adjustnow.setSpan(new UnderlineSpan(), FIRST_ROW, string_adjustnow.length(), 0);
        mAdjustNow.setText(string_adjustnow);
        mAdjustNow.setTextColor(ContextCompat.getColor(getActivity(),R.color.grey_logout));
        mAdjustNow.setOnClickListener(this);
        mTimer.setOnClickListener(this);

        startAcButton.setOnClickListener(this);
        timeSetLayout.setOnClickListener(this);

        timeSetBeforeLayout.setOnClickListener(this);

        mVehicleControlManager = new VehicleControlManager(mclimateActivity);
        // The model year is stored as text and compared with "2018" everywhere below; a null value
        // would make those equals calls throw.
        preferences = SecurePreferences.getInstance(getActivity());
        modelYear = preferences.getString(Utils.MODEL_YEAR
        );

        getCurrentDate();

        // Formats the creation-time date field with a literal Z, converts it with
        // Utils.getDisplayDateFormat, stores the result under CLIMATE_UPDATED_TIME and reads it
        // back for the status line.
        String updatedTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
        preferences.put(Utils.CLIMATE_UPDATED_TIME,Utils.getDisplayDateFormat(updatedTime));
        mRefreshDate=preferences.getString(Utils.CLIMATE_UPDATED_TIME);
        // The split assumes the stored display string has at least 17 characters: the first 17 go
        // to mRefreshtime and the last three to mRefreshperiod.
        mRefreshtime=mRefreshDate.substring(FIRST_ROW,17);
        mRefreshperiod=mRefreshDate.substring(mRefreshDate.length()-3);
        mRefreshStatus.setText("Updated on  "+mRefreshDate);
        String country_region = preferences.getString(Utils.COUNTRY);
        // Units come from the country only while the settings are unchanged; once changed, the
        // stored preference wins. Any other country with unchanged settings also takes the
        // stored preference.
        if (country_region.equalsIgnoreCase("United States") && Utils.isSettingsChanged == false){
            temperatureUnits = "Fahrenheit";
        } else if (country_region.equalsIgnoreCase("Canada") && Utils.isSettingsChanged == false){
            temperatureUnits="Celsius";
        }


        // Falls back to the stored unit when settings were changed or when the country matched
        // neither case above; the equalsIgnoreCase calls further down need that stored value to be
        // non-null.
        if (Utils.isSettingsChanged || temperatureUnits == null) {
            temperatureUnits = preferences.getString(Utils.TEMPRATURE_UNITS);
        }

       // Fills both date/time label pairs with the current time before any schedule is known; the
       // schedule fetch later overwrites mSetDate and mSetTime.
       setCurrentDate();

        // Celsius uses max 17 and the listener maps progress to progress + 16, so the default 22
        // °C matches progress 6. Fahrenheit uses max 31 and progress + 60, so the default 72℉
        // matches progress 12.
        if (temperatureUnits.equalsIgnoreCase("Celsius")) {
            mClimateHandle.setMax(17);
            mTempset.setText("22 °C");
            Float height = (float) handleView.getHeight();
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
            Shader shader = new LinearGradient(0, 0, 1, 0, Color.parseColor("#78d4f0"), Color.parseColor("#08d98d"), Shader.TileMode.MIRROR);
            shapeDrawable.getPaint().setShader(shader);
            handleView.setBackgroundDrawable(shapeDrawable);
            temperature = "22";
            mTempcontent.setVisibility(View.GONE);
            mTempvalue.setVisibility(View.VISIBLE);
            celsiusprogress();
        } else {
            mClimateHandle.setMax(31);
            mTempset.setText("72"+"\u2109");
            Float height = (float) handleView.getHeight();
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
            Shader shader = new LinearGradient(0, 0, 1, 0, Color.parseColor("#78d4f0"), Color.parseColor("#08d98d"), Shader.TileMode.MIRROR);
            shapeDrawable.getPaint().setShader(shader);
            handleView.setBackgroundDrawable(shapeDrawable);
            temperature = "72";
            mTempcontent.setVisibility(View.GONE);
            mTempvalue.setVisibility(View.VISIBLE);
            fahrenheitprogress();
        }
        // AppConstants.acStatus is shared across the app, so the label reflects a start made
        // elsewhere, and the listener below keeps it in step with later status changes.
        if(AppConstants.acStatus.getAcStatus()){
            mTempStart.setText(R.string.stop_now);
        }else{
            mTempStart.setText(R.string.start_now);
        }
        AppConstants.acStatus.setChangeListener(new AcStatus.listener() {
            @Override
            public void onChange(boolean status) {
                if(status){
                    mTempStart.setText(R.string.stop_now);
                }else{
                    mTempStart.setText(R.string.start_now);
                }
            }
        });

        mTempStart.setOnClickListener(this);

        // Runs after units and the default temperature are set, since it reads both; for "2018" it
        // shows the slider and an interior-temperature range, otherwise it hides the temperature
        // controls.
        checkvehiclemodel(modelYear);
        System.out.println("vehiclemodel"+modelYear);

        // In demo mode no fetch runs on open; a refresh tap still runs the task, which then takes
        // the demo call.
        if (!AppConstants.isDemoMode) {
            new getScheduledAcRequestTask().execute();
        }
        SingleDateAndTimePicker singleDayPicker =
                rootView.findViewById(R.id.single_day_picker);
        // Each picker change recomputes executionTime through display(), so a later create or
        // update request carries the most recently picked date.
        singleDayPicker.setListener(new SingleDateAndTimePicker.Listener() {
            @Override
            public void onDateChanged(String displayed, Date date) {
                display(displayed,date);
                System.out.println("actualdate"+displayDate);
                System.out.println("actualdate"+displayYear);
                System.out.println("actualdate"+displayTime);
            }
        });

        // Moves the handle image only when the drag leaves it: on ACTION_DRAG_EXITED the event's x
        // and y become its left and top margins. Returning true for every action keeps the view
        // receiving drag events, and the cast needs the handle's parent to be a RelativeLayout.
        mClimateHand.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                int x_cord, y_cord;
                final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                int action = dragEvent.getAction();
                DragEvent e = dragEvent;
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        x_cord = (int) dragEvent.getX();
                        y_cord = (int) dragEvent.getY();
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        x_cord = (int) e.getX();
                        y_cord = (int) e.getY();
                        lParams.leftMargin = x_cord;
                        lParams.topMargin = y_cord;
                        view.setLayoutParams(lParams);
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        x_cord = (int) e.getX();
                        y_cord = (int) e.getY();
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        return rootView;
    }

    /**
     * Copies the picker's text into the two pairs of date and time labels and marks the pill as
     * filled, then converts the picked Date to GMT for executionTime.
     */
    private void display(String displayed, Date date) {
        // The display string is cut by position: its last eight characters become the time and
        // characters 3 to 9 the date, while the year comes from the last four characters of
        // Date.toString().
        displayTime=displayed.substring(displayed.length() - 8);
        displayYear=date.toString().substring(date.toString().length()-4);
        displayDate=displayed.substring(3,10);
        mSelectDate.setText(displayDate + ", "+displayYear);
        mSelectTime.setText(displayTime);
        mSetDate.setText(displayDate +","+displayYear);
        mSetTime.setText(displayTime);
        pillLayout.setBackgroundResource(R.drawable.pill_copy);
        mArrowRight.setImageDrawable(getResources().getDrawable(R.drawable.climate_rightarrow));
        mSetDate.setTextColor(ContextCompat.getColor(getActivity(),R.color.textColor));
        mSetTime.setTextColor(ContextCompat.getColor(getActivity(),R.color.textColor));
        // matches the Date.toString() form, e.g. "Mon Jan 01 12:00:00 GMT+05:30 2024"
        SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        try {
            // Parsing Date.toString() rebuilds the same instant at whole-second precision. For
            // example, a local 14:30:00 at GMT+05:30 on 1 Jan 2024 becomes "2024-01-01T09:00:00Z".
            // On a ParseException, executionTime keeps its previous value.
            executionDate = df.parse(String.valueOf(date));

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
            executionTime = sdf2.format(executionDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println("Checkkkkk2222" + executionTime);
    }

    /**
     * Attaches the Fahrenheit listener. setOnSeekBarChangeListener replaces any earlier listener,
     * so whichever of this method and celsiusprogress ran last decides the mapping.
     */
    @SuppressLint("SetTextI18n")
    private void fahrenheitprogress () {
        mClimateHandle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public int savedProgress = 0;

            @Override
            public void onProgressChanged(SeekBar verSeekBar, int progress, boolean fromUser) {
                savedProgress = progress;

                final ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());

                mClimateHandle.setPadding(0, 0, 0, 0);
                // The zero-length animator sets progress to the value just reported, and each band
                // below swaps in its own progress drawable.
                ObjectAnimator anim = ObjectAnimator.ofInt(mClimateHandle, "progress", 0, savedProgress);
                anim.setDuration(0);
                anim.setInterpolator(new LinearInterpolator());
                mTempcontent.setVisibility(View.GONE);
                mTempvalue.setVisibility(View.VISIBLE);
                // Progress maps to °F as progress + 60 in three bands: 0–10 gives 60–70, 11–20
                // gives 71–80 and 21–30 gives 81–90. For example, progress 12 gives 72 in the
                // second band, with that band's gradient on tempBackgroundView and fill_grad1 on
                // the slider.
                if (savedProgress <= 10 && savedProgress >= 0) {
                    tempValue = savedProgress + 60;
                    mTempset.setText(tempValue+"\u2109");
                    temperature=String.valueOf(tempValue);
                    Shader shader = new LinearGradient(0, 0, 1, 0, Color.parseColor("#ffffff"), Color.parseColor("#0094e5"), Shader.TileMode.REPEAT);
                    shapeDrawable.getPaint().setShader(shader);
                    tempBackgroundView.setBackground(shapeDrawable);
                    anim.start();
                    mClimateHandle.setProgressDrawable(getResources().getDrawable(R.drawable.fill_gradient));
                } else if (savedProgress <= 20 && savedProgress > 10) {
                    tempValue = savedProgress + 60;
                    mTempset.setText(tempValue+"\u2109");
                    temperature=String.valueOf(tempValue);
                    Shader shader = new LinearGradient(0, 0, 1, 0, Color.parseColor("#78d4f0"), Color.parseColor("#08d98d"), Shader.TileMode.REPEAT);
                    shapeDrawable.getPaint().setShader(shader);
                    tempBackgroundView.setBackground(shapeDrawable);
                    anim.start();
                    mClimateHandle.setProgressDrawable(getResources().getDrawable(R.drawable.fill_grad1));
                } else if (savedProgress <31 && savedProgress > 20) {
                    tempValue = savedProgress + 60;
                    mTempset.setText(tempValue+"\u2109");
                    temperature=String.valueOf(tempValue);
                    Shader shader = new LinearGradient(0, 0, 1, 0, Color.parseColor("#ffb646"), Color.parseColor("#eb451f"), Shader.TileMode.REPEAT);
                    shapeDrawable.getPaint().setShader(shader);
                    tempBackgroundView.setBackground(shapeDrawable);
                    anim.start();
                    mClimateHandle.setProgressDrawable(getResources().getDrawable(R.drawable.fill_grad2));
                }

                // Any mapped value re-enables Start/Stop, which checkvehiclemodel greys out and
                // makes unclickable for "2018" while no temperature is set and the system is off.
                if(temperature!=null){
                    mTempStart.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nissan_blue));
                    mTempStart.setClickable(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Stores today's date in dd-MMM-yyyy form, e.g. "05-Mar-2024", in currentDateTimeString;
     * setCurrentDate later overwrites the same field with another pattern.
     */
    private String getCurrentDate() {
        currentDateTimeString = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        return currentDateTimeString;
    }

    /**
     * Underline plus grey gives the header the selected-tab look; onClick resets the other header
     * to plain text in blue, so the two headers swap looks on each tab change.
     */
    private  void handleHeaderText(TextView header) {
        SpannableString spannableString = new SpannableString(header.getText());
        spannableString.setSpan(new UnderlineSpan(), FIRST_ROW, spannableString.length(), 0);
        header.setText(spannableString);
        header.setTextColor(ContextCompat.getColor(getActivity(),R.color.grey_logout));
    }

    /**
     * Routes every registered click by view id. Flows that send a command first start SendToCar,
     * passing the tapped view's screen position as btnOnPositionX/Y and ScreenName
     * "ClimateScreen"; the request code then decides what onActivityResult does. The layout cases
     * switch visibility between the temperature control, the before-time layout and the picker
     * layouts.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

            // Immediate tab: selects Adjust Now, resets the timer header and restores the default
            // prompt text.
            case R.id.adjudt_now_header:
                handleHeaderText(mAdjustNow);
                ((ClimateActivity) getActivity()).initAppBar(true, true, false, false, false, false);
                mTimer.setText(getString(R.string.timer_header));
                mTimer.setTextColor(ContextCompat.getColor(getActivity(),R.color.nissan_blue));
                mTempcontent.setText(getString(R.string.default_temp_text));

                // For "2018" the immediate tab shows the temperature slider and the start control;
                // other model years show the start control alone.
                if (modelYear.equals("2018")) {
                    startAcButton.setVisibility(View.GONE);
                    timeSetLayout.setVisibility(View.GONE);
                    timerSelectLayout.setVisibility(View.GONE);
                    tempControlLayout.setVisibility(View.VISIBLE);
                    mTempStart.setVisibility(View.VISIBLE);
                    timeSetBeforeLayout.setVisibility(View.GONE);
                    mTempset.setVisibility(View.VISIBLE);
                }else{
                    mTempvalue.setVisibility(View.GONE);
                    mTempcontent.setVisibility(View.GONE);
                    mTempStart.setVisibility(View.VISIBLE);
                    timeSetLayout.setVisibility(View.GONE);
                    tempControlLayout.setVisibility(View.GONE);
                    timerSelectLayout.setVisibility(View.GONE);
                    timeSetBeforeLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.timer_header:
                // expiredTimer chooses which app bar configuration the timer tab uses.
                if (expiredTimer) {
                    ((ClimateActivity) getActivity()).initAppBar(true, true, false, false, false, false);
                }
                else {
                    ((ClimateActivity) getActivity()).initAppBar(true, false, false, true, false, false);
                }
                mTempcontent.setText(getString(R.string.default_temp_text));
                handleHeaderText(mTimer);
                mAdjustNow.setText(getString(R.string.adjust_now));
                mAdjustNow.setTextColor(ContextCompat.getColor(getActivity(),R.color.nissan_blue));
                // For "2018" with a temperature, the timer tab keeps the temperature control
                // beside the before-time layout and hides Start. Without one, an alert asks for a
                // temperature and Start stays visible so one can be chosen first.
                if (modelYear.equalsIgnoreCase("2018") && temperature != null){
                    timeSetBeforeLayout.setVisibility(View.VISIBLE);
                    mTempStart.setVisibility(View.INVISIBLE);
                    startAcButton.setVisibility(View.GONE);
                    timeSetLayout.setVisibility(View.GONE);
                    timerSelectLayout.setVisibility(View.GONE);
                    tempControlLayout.setVisibility(View.VISIBLE);
                }else if (modelYear.equalsIgnoreCase("2018") && temperature == null) {
                    AppUtils.showCommonAlert(mBaseActivity, "Select temperature to be set");
                    timeSetBeforeLayout.setVisibility(View.VISIBLE);
                    startAcButton.setVisibility(View.GONE);
                    tempControlLayout.setVisibility(View.VISIBLE);
                    mTempStart.setVisibility(View.VISIBLE);
                    mTempset.setVisibility(View.VISIBLE);
                    timeSetLayout.setVisibility(View.GONE);
                    timerSelectLayout.setVisibility(View.GONE);
                    mTempcontent.setText(R.string.default_temp_text);
                }else{
                    timeSetBeforeLayout.setVisibility(View.VISIBLE);
                    startAcButton.setVisibility(View.GONE);
                    tempControlLayout.setVisibility(View.INVISIBLE);
                    mTempvalue.setVisibility(View.GONE);
                    mTempcontent.setVisibility(View.GONE);
                    mTempStart.setVisibility(View.INVISIBLE);
                    timeSetLayout.setVisibility(View.GONE);
                    timerSelectLayout.setVisibility(View.GONE);
                }
                break;

            // Opens SendToCar right away for the set-timer row, then falls into the pill case so
            // the picker appears while the confirmation screen is up.
            case R.id.set_timerbfr:
                int[] location;
                // firstTimeAC picks 102 when no schedule exists, so the result creates one, and
                // 103 otherwise, so the result updates the existing schedule.
                if (firstTimeAC) {
                    location = new int[2];
                    v.getLocationOnScreen(location);
                    buttonX = location[0];
                    buttonY = location[1];
                    intent = new Intent(getActivity(), SendToCar.class);
                    intent.putExtra("btnOnPositionX", buttonX);
                    intent.putExtra("btnOnPositionY", buttonY);
                    intent.putExtra("ScreenName","ClimateScreen");
                    startActivityForResult(intent, 102);
                } else {
                    location = new int[2];
                    v.getLocationOnScreen(location);
                    buttonX = location[0];
                    buttonY = location[1];
                    intent = new Intent(getActivity(), SendToCar.class);
                    intent.putExtra("btnOnPositionX", buttonX);
                    intent.putExtra("btnOnPositionY", buttonY);
                    intent.putExtra("ScreenName","ClimateScreen");
                    startActivityForResult(intent, 103);
                }
                // Records that the user asked for a schedule, which lets a later successful create
                // or update relabel Done.
                scheduleRequested = true;
                // falls through to show the timer selection layout
            case R.id.relativepill:
                // For "2018" the picker labels are refilled from shortDate, shortYear and
                // shortTime, as last set by setCurrentDate or by the schedule fetch.
                if (modelYear.equalsIgnoreCase("2018")) {
                    timeSetLayout.setVisibility(View.VISIBLE);
                    timerSelectLayout.setVisibility(View.VISIBLE);
                    tempControlLayout.setVisibility(View.GONE);
                    mTempStart.setVisibility(View.INVISIBLE);
                    timeSetBeforeLayout.setVisibility(View.GONE);
                    mTempset.setVisibility(View.GONE);
                    mTempcontentTextview.setTextColor(ContextCompat.getColor(getActivity(),R.color.grey_logout));
                    mSelectDate.setText(shortDate +"," + shortYear);
                    mSelectTime.setText(shortTime);
                }else{
                    timeSetLayout.setVisibility(View.VISIBLE);
                    timerSelectLayout.setVisibility(View.VISIBLE);
                    tempControlLayout.setVisibility(View.INVISIBLE);
                    mTempStart.setVisibility(View.INVISIBLE);
                    timeSetBeforeLayout.setVisibility(View.GONE);
                    mTempset.setVisibility(View.GONE);
                    startAcButton.setVisibility(View.GONE);
                    mTempcontentTextview.setTextColor(ContextCompat.getColor(getActivity(),R.color.grey_logout));
                }
                break;

            // Confirms the picked time. "2018" requires a temperature and shows an alert
            // otherwise; other model years end the case silently when temperature is null.
            // Otherwise the same rule as the set-timer case applies: 102 when firstTimeAC is true,
            // 103 when it is false.
            case R.id.done:
                int requestCode;
                if (modelYear.equalsIgnoreCase("2018") && temperature!=null){
                    if (!firstTimeAC) {
                        location = new int[2];
                        v.getLocationOnScreen(location);
                        buttonX = location[0];
                        buttonY = location[1];
                        intent = new Intent(getActivity(), SendToCar.class);
                        requestCode = 103;
                    }else{
                        location = new int[2];
                        v.getLocationOnScreen(location);
                        buttonX = location[0];
                        buttonY = location[1];
                        intent = new Intent(getActivity(), SendToCar.class);
                        requestCode = 102;
                    }
                }else if(modelYear.equalsIgnoreCase("2018") && temperature==null){
                    AppUtils.showCommonAlert(mBaseActivity, "Select temperature to be set");
                    break;
                }
                else if (temperature == null) {
                    break;
                }
                else{
                    if (!firstTimeAC) {
                        location = new int[2];
                        v.getLocationOnScreen(location);
                        buttonX = location[0];
                        buttonY = location[1];
                        intent = new Intent(getActivity(), SendToCar.class);
                        requestCode = 103;
                    } else {
                        location = new int[2];
                        v.getLocationOnScreen(location);
                        buttonX = location[0];
                        buttonY = location[1];
                        intent = new Intent(getActivity(), SendToCar.class);
                        requestCode = 102;
                    }
                }
                // Reached only after a branch above has assigned intent and requestCode; every
                // null-temperature path breaks out before this point.
                intent.putExtra("btnOnPositionX", buttonX);
                intent.putExtra("btnOnPositionY", buttonY);
                intent.putExtra("ScreenName","ClimateScreen");
                startActivityForResult(intent, requestCode);
                scheduleRequested = true;
                break;

            // Immediate toggle: SendToCar opens with code 101, and the start or stop command goes
            // out at once through performToggleClimateAction rather than from onActivityResult.
            case R.id.start_now:
                location = new int[2];
                v.getLocationOnScreen(location);
                buttonX = location[0];
                buttonY = location[1];
                intent = new Intent(getActivity(), SendToCar.class);
                intent.putExtra("btnOnPositionX", buttonX);
                intent.putExtra("btnOnPositionY", buttonY);
                intent.putExtra("ScreenName","ClimateScreen");
                startActivityForResult(intent, climateRequestCode);
                performToggleClimateAction();
                break;

            case R.id.refresh:
                // refreshing blocks overlapping fetches. The fetch's onPostExecute clears the flag
                // and the spin on success, and on failure only while the host is a
                // ClimateActivity.
                if (!refreshing) {
                    // Spins the icon about its centre, one turn per 1000 ms, repeating until
                    // clearAnimation stops it.
                    Animation rotate = new RotateAnimation(FIRST_ROW, 359f, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setRepeatCount(Animation.INFINITE);
                    rotate.setRepeatMode(Animation.RESTART);
                    rotate.setDuration(1000);
                    mRefresh.startAnimation(rotate);
                    refreshing = true;
                    new getScheduledAcRequestTask().execute();
                }

                break;
            case R.id.time_setlayout:
                // Returns from the picker to the before-time layout; "2018" brings back the
                // temperature slider, while other years keep it invisible.
                if (modelYear.equalsIgnoreCase("2018")){
                    timeSetBeforeLayout.setVisibility(View.VISIBLE);
                    mTempset.setVisibility(View.VISIBLE);
                    timeSetLayout.setVisibility(View.GONE);
                    timerSelectLayout.setVisibility(View.GONE);
                    mTempStart.setVisibility(View.INVISIBLE);
                    startAcButton.setVisibility(View.GONE);
                    timerSelectLayout.setVisibility(View.GONE);
                    tempControlLayout.setVisibility(View.VISIBLE);
                }else{
                    timeSetBeforeLayout.setVisibility(View.VISIBLE);
                    startAcButton.setVisibility(View.GONE);
                    tempControlLayout.setVisibility(View.INVISIBLE);
                    mTempvalue.setVisibility(View.GONE);
                    mTempcontent.setVisibility(View.GONE);
                    mTempStart.setVisibility(View.INVISIBLE);
                    timeSetLayout.setVisibility(View.GONE);
                    timerSelectLayout.setVisibility(View.GONE);
                }
                break;
        }

    }
    /**
     * Reapplies the model-year layout and slider range on every resume. A null unit falls back to
     * Fahrenheit with max 31, and Celsius reattaches the Celsius listener. For Fahrenheit, the
     * listener from onCreateView stays in place.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkvehiclemodel(modelYear);
        if(temperatureUnits == null){
            temperatureUnits = "Fahrenheit";
            mClimateHandle.setMax(31);
        }
        else if (temperatureUnits.equalsIgnoreCase("Celsius")) {
            mClimateHandle.setMax(17);
            celsiusprogress();
        } else {
            mClimateHandle.setMax(31);
        }
    }

    /**
     * Attaches the Celsius listener, which maps progress to °C as progress + 16 and, like the
     * Fahrenheit one, replaces any listener set before it.
     */
    @SuppressLint("SetTextI18n")
    private void celsiusprogress(){
            mClimateHandle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public int savedProgress = 0;

                @Override
                public void onProgressChanged(SeekBar verSeekBar, int progress, boolean fromUser) {
                    savedProgress = progress;

                    final ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());

                    mClimateHandle.setPadding(0, 0, 0, 0);
                    ObjectAnimator anim = ObjectAnimator.ofInt(mClimateHandle, "progress", 0, savedProgress);
                    anim.setDuration(0);
                    anim.setInterpolator(new LinearInterpolator());
                    mTempcontent.setVisibility(View.GONE);
                    mTempvalue.setVisibility(View.VISIBLE);
                    // Progress 0–4 gives 16–20, 5–10 gives 21–26 and 11–16 gives 27–32. These band
                    // starts and the top value match the 16°, 21°, 27° and 32° labels that
                    // checkvehiclemodel sets. Example: progress 6 gives 22 °C in the middle band.
                    if (savedProgress <=4 && savedProgress >= 0) {
                        tempValue = savedProgress + 16;
                        mTempset.setText(tempValue + " °C");
                        temperature=String.valueOf(tempValue);
                        Shader shader = new LinearGradient(0, 0, 1, 0, Color.parseColor("#ffffff"), Color.parseColor("#0094e5"), Shader.TileMode.REPEAT);
                        shapeDrawable.getPaint().setShader(shader);
                        tempBackgroundView.setBackground(shapeDrawable);
                        anim.start();
                        mClimateHandle.setProgressDrawable(getResources().getDrawable(R.drawable.fill_gradient));
                    } else if (savedProgress <=10 && savedProgress > 4) {
                        tempValue = savedProgress + 16;
                        mTempset.setText(tempValue + " °C");
                        temperature=String.valueOf(tempValue);
                        Shader shader = new LinearGradient(0, 0, 1, 0, Color.parseColor("#78d4f0"), Color.parseColor("#08d98d"), Shader.TileMode.REPEAT);
                        shapeDrawable.getPaint().setShader(shader);
                        tempBackgroundView.setBackground(shapeDrawable);
                        anim.start();
                        mClimateHandle.setProgressDrawable(getResources().getDrawable(R.drawable.fill_grad1));
                    } else if (savedProgress <=16 && savedProgress > 10) {
                        tempValue = savedProgress + 16;
                        mTempset.setText(tempValue + " °C");
                        temperature = String.valueOf(tempValue);
                        Shader shader = new LinearGradient(0, 0, 1, 0, Color.parseColor("#ffb646"), Color.parseColor("#eb451f"), Shader.TileMode.REPEAT);
                        shapeDrawable.getPaint().setShader(shader);
                        tempBackgroundView.setBackground(shapeDrawable);
                        anim.start();
                        mClimateHandle.setProgressDrawable(getResources().getDrawable(R.drawable.fill_grad2));
                    }

                    if(temperature!=null){
                        mTempStart.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nissan_blue));
                        mTempStart.setClickable(true);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

    /**
     * Rewrites the "Updated on" line after a schedule fetch. It formats the date field (the
     * fragment's creation instant) in the same pattern as onCreateView, stores the converted
     * display text and reads it back, so the label shows exactly what was stored.
     */
    private void startRefreshTimer() {
        getCurrentDate();

        String displayDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
        Utils.getDisplayDateFormat(displayDate);
        preferences.put(Utils.CLIMATE_UPDATED_TIME,Utils.getDisplayDateFormat(displayDate));
        DateUtils.getDate(displayDate,timezone);

        String updatedTime=preferences.getString(Utils.CLIMATE_UPDATED_TIME);
      mRefreshStatus.setText("Updated on "+ updatedTime);
    }

    /**
     * A press on the handle image starts a drag that uses the seek bar as both shadow source and
     * local state. The image and handleView then hide and the real seek bar takes their place.
     * Returning true consumes the press; other actions return false so they pass on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(mClimateHandle);
            mClimateHand.startDrag(data, shadow, mClimateHandle, 0);
            mClimateHand.setVisibility(View.GONE);
            handleView.setVisibility(View.GONE);
            mClimateHandle.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits "dd MMM yyyy HH:mm" by position: for "05 Mar 2024 09:30", shortTime is "09:30",
     * shortDate "05 Mar" and shortYear "2024". The suffix is the last three characters of the
     * locale's default date-time text, e.g. " AM" in a 12-hour form, so the label reads "09:30
     * AM".
     */
    private String setCurrentDate(){
        currentDateTimeString = new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date());
        // The five-minute offset feeds only the suffix; the date and time labels use the unshifted
        // clock.
        Date current = new Date(System.currentTimeMillis() + (5 * 60 * 1000));
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        String currentTime = dateFormat.format(current);
        amPm = currentTime.substring(currentTime.length() - 3);
        shortTime = currentDateTimeString.substring(currentDateTimeString.length() - 5);
        shortDate = currentDateTimeString.substring(FIRST_ROW, 6);
        shortYear=currentDateTimeString.substring(7,11);
        mSetDate.setText(shortDate +","+ shortYear);
        mSetTime.setText(shortTime + amPm);
        mSelectDate.setText(shortDate +"," + shortYear);
        mSelectTime.setText(shortTime + amPm);
        return currentDateTimeString;
    }

    /**
     * Loads three font assets by path; Typeface.createFromAsset throws if a path is not found in
     * the assets folder.
     */
    private void setFont() {
        Typeface customfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanpromedium-webfont.ttf");
        mTimer.setTypeface(customfont);
        mSetTimeTextview.setTypeface(customfont);
        mTempcontentTextview.setTypeface(customfont);
        mTempcontent.setTypeface(customfont);
        Typeface customfont1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanprobold-webfont.ttf");
        mDoneText.setTypeface(customfont1);
        Typeface customfont2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanproreg-webfont.ttf");
        mAdjustNow.setTypeface(customfont2);
        mSetDate.setTypeface(customfont2);
        mSetTime.setTypeface(customfont2);
        mTempset.setTypeface(customfont2);
    }


    /**
     * Builds {"executionTime":..., "preACunit":"F" or "C", "preACtemp":...}. The unit and
     * temperature are added only for "2018", and the unit follows temperatureUnits. accumulate on
     * a fresh object acts like put.
     */
    private JSONObject prepareACRequest() {
        System.out.println("Checkkkkktemperat" + temperature);
        System.out.println("Checkkkkk2222" + executionTime);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("executionTime", executionTime);
            if (modelYear.equals("2018")) {
                jsonObject.accumulate("preACunit", temperatureUnits.equalsIgnoreCase("Celsius") ? "C" : "F");
                jsonObject.accumulate("preACtemp", temperature);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonObject;
    }

    /**
     * Wraps {"executionTime": ...} as {"remoteHVAC": {...}} and stores the outer object in the
     * jsonObject field, replacing whatever an earlier call left there. If executionTime is null,
     * JSONObject.put with a null value leaves the key out, so the inner object is empty.
     */
    private JSONObject hvacACRequest() {
        System.out.println("utctime" + utcTime);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("executionTime", executionTime);
            this.jsonObject = new JSONObject();
            this.jsonObject.accumulate("remoteHVAC", jsonObject);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return  this.jsonObject;
    }

    /**
     * For "2018", shows the 2018 car image and the temperature controls, plus a ±5 range around
     * the default vehicle's interior reading when one is recorded. Other years switch to the
     * transparent car image and hide every temperature and timer layout, leaving only Start/Stop.
     */
    private void checkvehiclemodel(String vehiclemodel) {

        if (vehiclemodel.equals("2018")) {
           if (((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle() != null
                   && ((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle().getInteriorTempRecords() != null) {
                String String_Inc_Temp = ((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle().getInteriorTempRecords().getInc_temp();
                if (String_Inc_Temp!= null && !String_Inc_Temp.isEmpty()) {
                    // The stored reading is text, so a non-numeric value throws
                    // NumberFormatException here.
                    Double mInc_Temp = Double.parseDouble(String_Inc_Temp);
                    if (temperatureUnits.equalsIgnoreCase("Celsius")) {
                        initvalueTextView.setText("16" + "\u00B0");
                        minValueTextView.setText("21" + "\u00B0");
                        miniValueTextView.setText("27" + "\u00B0");
                        minimValueTextView.setText("32" + "\u00B0");
                    }
                    // The reading is rounded first: "21.6" gives 22, so the Celsius range is
                    // 17–27. A reading that rounds to 0 shows no range at all.
                    int mdefaultTemp = (int) Math.round(mInc_Temp);
                    if (mdefaultTemp != 0) {
                        int temp1 = mdefaultTemp - 5;
                        int temp2 = mdefaultTemp + 5;
                        String country_region = ((TorneVioApplication) mBaseActivity.getApplicationContext()).getCountry();
                        // Checked in order. A "US" country or Fahrenheit units shows the converted
                        // reading ±5 in °F, so a converted 72 shows 67-77°F. Next, "CA" or Celsius
                        // shows temp1–temp2 in °C. The last branch is reached only for "IN" when
                        // the units are neither Celsius nor Fahrenheit, and it leaves out the
                        // "Temperature: " prefix.
                        if ((country_region.equalsIgnoreCase("US")) || (temperatureUnits.equalsIgnoreCase("Fahrenheit"))) {
                            int temperturFahrenheit = Math.round(AppUtils.convertCelsiusToFahrenheit(mdefaultTemp));
                            int temp3 = temperturFahrenheit - 5;
                            int temp4 = temperturFahrenheit + 5;
                            mDisplayTemp.setText("Temperature: " + temp3 + "-" + temp4 + "\u00B0F");
                        } else if ((country_region.equalsIgnoreCase("CA")) || (temperatureUnits.equalsIgnoreCase("Celsius"))) {
                            mDisplayTemp.setText("Temperature: " + temp1 + "-" + temp2 + "\u00B0C");
                        } else if ((country_region.equalsIgnoreCase("IN")) || (temperatureUnits.equalsIgnoreCase("Celsius"))) {
                            mDisplayTemp.setText(temp1 + "-" + temp2 + "\u00B0C");
                        }
                    }
                }
          }
            mCarImage.setImageResource(R.drawable.leaf_2018);
            startAcButton.setVisibility(View.GONE);
            timeSetLayout.setVisibility(View.GONE);
            timerSelectLayout.setVisibility(View.GONE);
            tempControlLayout.setVisibility(View.VISIBLE);
            mTempStart.setVisibility(View.VISIBLE);
            timeSetBeforeLayout.setVisibility(View.GONE);
            mTempset.setVisibility(View.VISIBLE);
            // With no temperature yet and the system off, Start is greyed and unclickable until a
            // slider change re-enables it; with the system on, it stays clickable as Stop.
            if(temperature==null){
                if(AppConstants.acStatus.getAcStatus()){
                    mTempStart.setText(R.string.stop_now);
                }else{
                    mTempStart.setText(R.string.start_now);
                    mTempStart.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.grey_profile_line));
                    mTempStart.setClickable(false);
                }
            }
        } else{
            mCarImage.setImageResource(R.drawable.cartransparent);
            mTempvalue.setVisibility(View.GONE);
            mDisplayTemp.setVisibility(View.GONE);
            mTempcontent.setVisibility(View.GONE);
            mTempStart.setVisibility(View.VISIBLE);
            timeSetLayout.setVisibility(View.GONE);
            tempControlLayout.setVisibility(View.GONE);
            timerSelectLayout.setVisibility(View.GONE);
            timeSetBeforeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Always carries the unit ("C" for Celsius, else "F") and the temperature, whatever the model
     * year.
     */
    private JSONObject updateACRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("executionTime", executionTime);
            jsonObject.accumulate("preACunit", temperatureUnits.equalsIgnoreCase("Celsius") ? "C" : "F");
            jsonObject.accumulate("preACtemp", temperature);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonObject;
    }


    /**
     * Receives the activate task's result. Only a body whose messageDeliveryStatus equals
     * "Success" (in any case) turns the shared status on, relabels the button to Stop and starts
     * the ClimateControlTimer singleton. "Failure" toasts only while the fragment is visible, and
     * any other value does nothing.
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse response, String flowFrom) {
        if (response != null) {
            if (response.isSuccess()) {
                try {
                    JSONObject jObjResult = new JSONObject(response.getResponseValue());
                    // optString returns an empty string when the key is missing, which matches
                    // neither case below.
                    String messageDeliveryStatus = jObjResult.optString("messageDeliveryStatus");
                    if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                        mTempStart.setText(R.string.stop_now);
                        AppConstants.acStatus.setStatus(true);
                        ClimateControlTimer.getInstance().startACTimer();
                    } else if(messageDeliveryStatus.equalsIgnoreCase("Failure") && isVisible()) {
                        Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counterpart for the deactivate task. It reads the body only while hosted by a
     * ClimateActivity, then turns the shared status off, relabels the button to Start and stops
     * the timer on "Success".
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String flowFrom) {
        if (response != null) {
            if (response.isSuccess() && (getActivity() instanceof ClimateActivity)) {
                try {
                    JSONObject jObjResult = new JSONObject(response.getResponseValue());
                    String messageDeliveryStatus = jObjResult.optString("messageDeliveryStatus");
                    if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                        mTempStart.setText(R.string.start_now);
                        AppConstants.acStatus.setStatus(false);
                        ClimateControlTimer.getInstance().stopACTimer();
                    } else if(messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                        Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Routes errors while hosted by a ClimateActivity. A network message gets the network alert,
     * and 401 marks first login and goes to the login screen. Codes 2001, 1000 and 1002 hide the
     * drawer, set the application's svl status and go home with the response body. Anything else
     * shows the API error, except in demo mode.
     */
    @Override
    public void onAsyncTaskFailure(APIResponse response, String flowFrom) {
        if (!response.isSuccess() ) {
            if(getActivity() instanceof ClimateActivity) {
                int errorCode = response.getErrorCode();
                String message = response.getErrorMessage();
                // The message is compared before the code, so a message equal to the network
                // string takes the network alert even when it comes with 401.
                if(message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mclimateActivity, message);
                } else if (errorCode == 401) {
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                    mclimateActivity.navigateToLoginScreen();
                } else if (errorCode == 2001) {
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                    mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else if (errorCode == 1000 || errorCode == 1002) {
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                    mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else {
                    if (!AppConstants.isDemoMode) {
                        AppUtils.showAPIError(mclimateActivity, message);
                    }
                }
            }
        }
    }

    /**
     * Same routing as onAsyncTaskFailure, applied to the deactivate task's errors.
     */
    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String flowFrom) {
        if (!response.isSuccess()) {
            if(getActivity() instanceof ClimateActivity) {
                int errorCode = response.getErrorCode();
                String message = response.getErrorMessage();
                if(message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mclimateActivity, message);
                } else if (errorCode == 401) {
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                    mclimateActivity.navigateToLoginScreen();
                } else if (errorCode == 2001) {
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                    mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else if (errorCode == 1000 || errorCode == 1002) {
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                    mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else {
                    if (!AppConstants.isDemoMode) {
                        AppUtils.showAPIError(mclimateActivity, message);
                    }
                }
            }
        }
    }

    /**
     * Fetches the existing schedule for the VIN in preferences and fills the before-time labels
     * from it. The result sets firstTimeAC, which decides whether the next confirmation creates or
     * updates a schedule.
     */
    public class getScheduledAcRequestTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private getScheduledAcRequestTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The auto-dismiss dialog covers the fetch on open and on refresh; onPostExecute
            // dismisses it first on every outcome.
            AppUtils.displayAutoDismissProgressDialog(getActivity());

        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public APIResponse doInBackground(Void... voids) {
            if (AppConstants.isDemoMode) {
                // Both calls send no body, and the result is also kept in the shared response
                // field.
                response = mVehicleControlManager.getScheduledAcRequestDemo(null, AppUtils.fetchVINFromPrefs(mclimateActivity));
            } else {
                response = mVehicleControlManager.getScheduledAcRequest(null, AppUtils.fetchVINFromPrefs(mclimateActivity));
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            // On success the spinner stops before parsing, so a JSON or date error still leaves
            // refresh usable.
            if (response != null && response.isSuccess()) {
                refreshing = false;
                mRefresh.clearAnimation();
                try {
                    JSONObject jObjResult = new JSONObject(response.getResponseValue());
                    lastScheduledTime = jObjResult.optString("lastScheduledTime");
                    executeTime = jObjResult.optString("executeTime");

                    // optString turns a JSON null into the text "null", which is read as no
                    // schedule: firstTimeAC becomes true and the labels show the current time.
                    if (executeTime.equalsIgnoreCase("null")) {
                        firstTimeAC = true;

                        // df1 uses the device's zone explicitly, matching the zone of the default
                        // date-time text used for the time label.
                        DateFormat df1 = new SimpleDateFormat("dd MMM yyyy HH:mm");
                        df1.setTimeZone(TimeZone.getDefault());
                        executionDate = new Date();
                        String date1 = DateFormat.getDateTimeInstance().format(executionDate);
                        String amPm = date1.substring(date1.length() - 3);
                        String formattedDate = df1.format(executionDate);

                        // The last 11 characters of the locale's default text keep seconds and the
                        // marker, e.g. " 2:35:00 PM" from "Mar 5, 2024 2:35:00 PM"; shortDate and
                        // shortYear are cut from df1 by position, as in setCurrentDate.
                        shortTime = date1.substring(date1.length() - 11);
                        shortDate = formattedDate.substring(FIRST_ROW, 6);
                        shortYear = formattedDate.substring(7, 11);
                        mSetDate.setText(shortDate + ", " + shortYear);
                        mSetTime.setText(shortTime);
                        startRefreshTimer();
                    } else {
                        String date = executeTime;
                        // The 'Z' in this pattern is a literal. The server time is in GMT, the
                        // zone the app sends it in, so dateTime is parsed in GMT and shown below
                        // in the device's zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        // This first parse runs in the device's zone and feeds only executeDate.
                        // If the text does not match, the ParseException jumps to the outer catch
                        // before firstTimeAC or any label changes.
                        Date executeDate = sdf.parse(date);
                        firstTimeAC = false;
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                        DateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm");
                        Date dateTime = null;

                        try {
                            dateTime = sdf.parse(date);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The refresh stamp is rewritten before the labels, so a label failure
                        // below still leaves an updated status line.
                        startRefreshTimer();

                        String date1 = DateFormat.getDateTimeInstance().format(dateTime);
                        String amPm = date1.substring(date1.length() - 3);
                        String currentDate = df.format(dateTime);

                        // In a GMT-05:00 zone, "2024-03-05T09:00:00Z" becomes "05 Mar 2024 04:00",
                        // so the labels read "05 Mar,2024" and, in a 12-hour locale, "04:00 AM".
                        shortTime = currentDate.substring(currentDate.length() - 5);
                        shortDate = currentDate.substring(FIRST_ROW, 6);
                        shortYear = currentDate.substring(7, 11);
                        mSetDate.setText(shortDate + "," + shortYear);
                        mSetTime.setText(shortTime + amPm);
                        Date currentDate1 = new Date(System.currentTimeMillis() + (7 * 60000));
                        executeDate.toString();
                        currentDate1.toString();
                    }

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
            } else if (!response.isSuccess() ) {

                // Unlike the success path, the spinner and refreshing flag are reset here only
                // while the host is a ClimateActivity. Codes 1000 and 1002 are not singled out, so
                // they fall through to the API-error branch.
                if(getActivity() instanceof ClimateActivity) {
                    int errorCode = response.getErrorCode();
                    refreshing = false;
                    mRefresh.clearAnimation();
                    String message = response.getErrorMessage();

                    if(message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mclimateActivity, message);
                    } else if (errorCode == 401) {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mclimateActivity.navigateToLoginScreen();
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                        mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        if (!AppConstants.isDemoMode) {
                            AppUtils.showAPIError(mclimateActivity, message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a schedule after SendToCar returns RESULT_OK for request code 102; unlike the fetch,
     * it shows no progress dialog.
     */
    public class createScheduledAcRequest extends AsyncTask<Void, APIResponse, APIResponse> {
        private createScheduledAcRequest() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            // These prints build both payloads, and hvacACRequest also replaces the jsonObject
            // field as a side effect.
            System.out.println("CheckkkkRequest" + prepareACRequest());
            System.out.println("CheckkkkRequest" + hvacACRequest());
            // Demo mode makes the demo call alone. Otherwise "2018" with a chosen temperature
            // sends the flat preAC payload, and every other case sends the remoteHVAC wrapper.
            if (AppConstants.isDemoMode) {
                response = mVehicleControlManager.createScheduledAcRequestDemo(prepareACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));

            } else if (modelYear.equalsIgnoreCase("2018") && temperature != null){
                response = mVehicleControlManager.createScheduledAcRequest(prepareACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            }else {
                response = mVehicleControlManager.createScheduledAcRequest(hvacACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            }
          return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            if (response != null && response.isSuccess()) {
                try {
                    JSONObject jObjResult = new JSONObject(response.getResponseValue());
                    String messageDeliveryStatus = jObjResult.optString("messageDeliveryStatus");
                    if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                        // Only a confirmed user request relabels Done with the update string; a
                        // "Success" body without that flag leaves Done unchanged.
                        if (scheduleRequested) {
                            mDoneText.setText(R.string.update);
                        }
                    } else if (messageDeliveryStatus.equalsIgnoreCase("Failure") && isVisible()) {
                        Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (!response.isSuccess()) {

                if (getActivity() instanceof ClimateActivity) {
                    int errorCode = response.getErrorCode();
                    String message = response.getErrorMessage();

                    if (message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mclimateActivity, message);
                    } else if (errorCode == 401) {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mclimateActivity.navigateToLoginScreen();
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                        mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        if (!AppConstants.isDemoMode) {
                            AppUtils.showAPIError(mclimateActivity, message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the schedule for request code 103, sending updateACRequest's flat payload in demo or
     * live form regardless of model year.
     */
    public class updateScheduledAcTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private updateScheduledAcTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            if (AppConstants.isDemoMode) {
                response = mVehicleControlManager.updateScheduledAcRequestDemo(updateACRequest(),
                        AppUtils.fetchVINFromPrefs(mclimateActivity));
            } else {
                response = mVehicleControlManager.updateScheduledAcRequest(updateACRequest(),
                        AppUtils.fetchVINFromPrefs(mclimateActivity));
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            if (response != null && response.isSuccess()) {
                try {
                    JSONObject jObjResult = new JSONObject(response.getResponseValue());
                    String messageDeliveryStatus = jObjResult.optString("messageDeliveryStatus");
                    if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                        if (scheduleRequested) {
                            mDoneText.setText(R.string.update);
                        }
                    } else if(messageDeliveryStatus.equalsIgnoreCase("Failure") && isVisible()) {
                        Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!response.isSuccess()) {

                if (getActivity() instanceof ClimateActivity) {
                    int errorCode = response.getErrorCode();
                    String message = response.getErrorMessage();

                    if (message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mclimateActivity, message);
                    } else if (errorCode == 401) {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mclimateActivity.navigateToLoginScreen();
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                        mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        if (!AppConstants.isDemoMode) {
                            AppUtils.showAPIError(mclimateActivity, message);
                        }
                    }
                }
            }
        }
    }
    /**
     * Stamps utcTime with the current instant in GMT, e.g. "2024-03-05T09:00:00Z", then sends a
     * stop if the shared status is on and a start otherwise. A start is skipped for "2018" when
     * temperature is null; other years start with whatever temperature holds.
     */
    private void performToggleClimateAction() {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        utcTime = sdf.format(new Date(System.currentTimeMillis()));
        if (AppConstants.acStatus.getAcStatus()) {
            new ClimateDeActivateTask(this, ConnectionManager.mContext).execute();
        } else {
            if (modelYear.equalsIgnoreCase("2018") && temperature != null){
                new ClimateActivateTask(this, ConnectionManager.mContext, temperature, utcTime).execute();
            } else if (!modelYear.equalsIgnoreCase("2018")) {
                new ClimateActivateTask(this, ConnectionManager.mContext, temperature, utcTime).execute();

            }
        }
    }
    /**
     * Sends an immediate start through activateRemoteAcRequest behind a blocking progress dialog.
     * It chooses the payload the same way a schedule create does: the flat preAC form for "2018"
     * with a temperature, the remoteHVAC wrapper otherwise.
     */
    public class HvacOnTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private HvacOnTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            System.out.println("HvacRequest" + hvacACRequest());
            if(modelYear.equalsIgnoreCase("2018") && temperature != null) {
                response = mVehicleControlManager.activateRemoteAcRequest(prepareACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            }else{
                response = mVehicleControlManager.activateRemoteAcRequest(hvacACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            if (response != null && response.isSuccess()) {
                try {
                    JSONObject jObjResult = new JSONObject(response.getResponseValue());
                    String messageDeliveryStatus = jObjResult.optString("messageDeliveryStatus");
                    if(messageDeliveryStatus.equalsIgnoreCase("Success")) {
                        mTempStart.setText(R.string.stop_now);
                        AppConstants.acStatus.setStatus(true);
                        ClimateControlTimer.getInstance().startACTimer();
                        // Status, label and timer are already updated at this point, so only the
                        // toast is skipped while the fragment is hidden.
                        if (!isVisible()) {
                            return;
                        }
                        Toast.makeText(getActivity(), "Request sent successfully", Toast.LENGTH_SHORT).show();
                    } else if (messageDeliveryStatus.equalsIgnoreCase("Failure") && isVisible()) {
                        Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!response.isSuccess()) {
                // Same routing as the other tasks, except that codes 1000 and 1002 are not singled
                // out and the generic error shows even in demo mode.
                if (getActivity() instanceof ClimateActivity) {
                    int errorCode = response.getErrorCode();
                    String message = response.getErrorMessage();

                    if (message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mclimateActivity, message);
                    } else if (errorCode == 401) {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mclimateActivity.navigateToLoginScreen();
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                        mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(mclimateActivity, message);
                    }
                }
            }
        }
    }
    /**
     * Sends an immediate stop through deactivateHVACRequest with no body; on "Success", the shared
     * status goes off, the label returns to Start and the timer stops.
     */
    public class deactivateHVACRequestTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private deactivateHVACRequestTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public APIResponse doInBackground(Void... voids) {
            return mVehicleControlManager.deactivateHVACRequest(null, AppUtils.fetchVINFromPrefs(mclimateActivity));
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            if (response != null && response.isSuccess()) {
                try {
                    JSONObject jObjResult = new JSONObject(response.getResponseValue());
                    String messageDeliveryStatus = jObjResult.optString("messageDeliveryStatus");
                    if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                        mTempStart.setText(R.string.start_now);
                        AppConstants.acStatus.setStatus(false);
                        ClimateControlTimer.getInstance().stopACTimer();
                        Toast.makeText(getActivity(), "Request sent successfully", Toast.LENGTH_SHORT).show();
                    } else if(messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                        Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!response.isSuccess() ) {

                if(getActivity() instanceof ClimateActivity) {
                    int errorCode = response.getErrorCode();
                    String message = response.getErrorMessage();

                    if(message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mclimateActivity, message);
                    } else if (errorCode == 401) {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mclimateActivity.navigateToLoginScreen();
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                        mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(mclimateActivity, message);
                    }
                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 (no schedule yet) creates a schedule and 103 updates the
        // existing one. 101 from start_now is not handled here, because that toggle is sent when
        // the button is tapped.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            new createScheduledAcRequest().execute();
        }
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            new updateScheduledAcTask().execute();
        }
    }

}
