/*
 * Settings screen for a valet alert: a radius slider from 0.25 to 5.00 in the user's distance
 * unit, an on/off status switch and three notification switches for push, email and SMS. On
 * creation the current settings are fetched through SettingsManager on a background AsyncTask, or
 * parsed from an embedded response in demo mode. parseValertAlertData and the fetch task copy them
 * into the widgets and into baseline fields, and the Done button turns blue while the widgets
 * differ from those baselines. Done sends either a combined radius-and-notification request or a
 * notification-only save, while the status switch activates or deactivates the alert directly.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.Distance;
import com.ralrovex.android.nissan.Objects.NotificationTypes;
import com.ralrovex.android.nissan.Objects.ValetAlertResponse;
import com.ralrovex.android.nissan.Objects.ValetAlertStatus;
import com.ralrovex.android.nissan.OnWidgetStateChangeListener;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be castable to both BaseActivity and SettingsActivity. This instance
 * receives the click, checked-change and widget-state callbacks. The nested AsyncTasks read and
 * write its fields from onPostExecute on the main thread. The fetch and activation tasks check
 * that the fragment is still added and that the SettingsActivity reference, cleared in
 * onDestroyView, is non-null before they touch widgets.
 */
public class ValetAlertFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener ,OnWidgetStateChangeListener {
    private static final String TAG = "ValetAlertFragment";
    /**
     * Two-decimal formatter for the middle label: 3 becomes "3.00" and 0.5 becomes "0.50". The "0"
     * before the point keeps the leading zero of values below one.
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    /**
     * Scratch value for parseValertAlertData. It first holds the loaded radius in the user's unit
     * and is then turned into a slider progress.
     */
    public double radiusValue;
    /**
     * Vehicle identifier read from SecurePreferences in onCreateView and passed to every request.
     */
    public String vin;
    /**
     * Shared store for the distance unit, model year and account id. It also holds the one-shot
     * result markers that validateStatus and ValetEnableDisableStatus read and write.
     */
    public SecurePreferences securePrefs;
    public float seekOffset = 0.0F;
    private String displayUnit;
    private SeekBar seekBar;
    private DashboardControlActivity mDashboardControlActivity;
    private BaseActivity mBaseActivity;
    private AlertDialog.Builder dialogBuilder;
    private ImageButton imgHamburgerMenu;
    private TextView noTextView;
    private TextView yesTextView;
    private String mStatusRes;
    private TextView initvalueTextView;
    private TextView midValueTextView;
    private TextView maxValueTextView;
    private String displayValueinit;
    private String displayValuemid;
    private String displayValuemax;
    /**
     * Radius currently on the slider, in the user's unit. It is written by onProgressChanged and
     * parseValertAlertData and sent by the activation requests.
     */
    private double mSeekValue;
    /**
     * Radius last loaded from the server. The slider listener compares mSeekValue with it to
     * colour Done, and onClick uses it to decide whether a radius change is pending.
     */
    private double mPrevSeekValue;
    private double mSeekStep = 0.1;
    private double mSeekMin = 0.25;
    private double mSeekMax = 5.0;
    private RelativeLayout mAddSpeedLayout;
    private int mSpeedAlertsSize;
    private AlertDialog mAlertDialog;
    private ImageView backarrowActionbarImageview;
    private boolean isYesClicked = false;
    private SettingsManager mSettingsManager;
    private String accountId;
    /**
     * Service request id from the last successful fetch. DeActivateValetAlertTask passes it to the
     * server, so a deactivation carries whatever id the most recent fetch left here.
     */
    private String servicerequestId;
    private TextView mDoneButton;
    private SettingsActivity mSettingsActivity;
    /**
     * Current states of the three notification switches, kept in step by onCheckedChanged and by
     * the fetch task.
     */
    private boolean isPushNtifChecked = false;
    private boolean isEmailChecked = false;
    private boolean isSMSTextChecked = false;
    private Switch pushNotifSwitch;
    private Switch emailSwitch;
    private Switch smsTextSwitch;
    private Switch statusSwitch;
    /**
     * Baseline states of the same switches. They are set after each fetch and after a demo save,
     * and any difference from the current flags counts as an unsaved change.
     */
    private boolean isPrevPushNtifChecked = false;
    private boolean isPrevEmailChecked = false;
    private boolean isPrevSMSTextChecked = false;
    private boolean isChecked;
    private LayoutInflater inflater;
    private View dialogView;
    private VehicleControlManager mVehicleControlManager;

    private AnalyticsData analytics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast at attach time so the font-scale adjustment runs before onCreateView inflates
        // anything.
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.valert_alert_fragment, container, false);

        mBaseActivity = (BaseActivity) getActivity();
        analytics=new AnalyticsData(getActivity()) ;
        // Configures the shared app bar. The hamburger menu is then hidden, and the activity's
        // save button is shown as this screen's Done button.
        mBaseActivity.initAppBar(true, true, false, false, false, false);
        mBaseActivity.setTitle(getString(R.string.valetTitle_main));

        // The same activity is held a second time as SettingsActivity for the save, progress and
        // navigation calls it offers.
        mSettingsActivity = (SettingsActivity) getActivity();
        securePrefs = SecurePreferences.getInstance(getContext());
        vin = securePrefs.getString(Utils.USER_VIN);
        accountId = securePrefs.getString(Utils.ACCOUNT_ID);
        imgHamburgerMenu = (ImageButton) mBaseActivity.findViewById(R.id.menu);
        imgHamburgerMenu.setVisibility(View.GONE);
        mDoneButton = (TextView) mBaseActivity.findViewById(R.id.btn_save);
        mDoneButton.setVisibility(View.VISIBLE);
        // Done starts grey because nothing differs from the baselines yet. It is recoloured by
        // OnWidgetStateChange and by the slider listener.
        mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
        mDoneButton.setOnClickListener(this);
        // Used only by ValetEnableDisableStatus to query the outcome of an activate or deactivate
        // request.
        mVehicleControlManager = new VehicleControlManager(mSettingsActivity);

        statusSwitch = (Switch) view.findViewById(R.id.status_switch);
        // Reacts only to presses by the user. parseValertAlertData and the activation tasks call
        // setChecked on this switch, which also fires this listener. The isPressed check keeps
        // those programmatic updates from sending another activate or deactivate request.
        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                // The state after the change: true means the user asked to activate the alert,
                // false to deactivate it.
                boolean status = getStatusSwitch().isChecked();
                if (buttonView.isPressed()) {
                    onSwitchHandled(status);
                }
            }
        });

        initvalueTextView = (TextView) view.findViewById(R.id.value1);
        midValueTextView = (TextView) view.findViewById(R.id.value2);

        maxValueTextView = (TextView) view.findViewById(R.id.value3);

        pushNotifSwitch = (Switch) view.findViewById(R.id.pushNotifSwitch);
        emailSwitch = (Switch) view.findViewById(R.id.emailSwitch);
        smsTextSwitch = (Switch) view.findViewById(R.id.textsmsSwitch);

        // In demo mode all three channels start on and the baselines match them, so Done stays
        // grey until one changes. The switches are set before the listeners below are registered,
        // so these initial calls do not reach onCheckedChanged or its analytics.
        if (AppConstants.isDemoMode) {
            pushNotifSwitch.setChecked(true);
            emailSwitch.setChecked(true);
            smsTextSwitch.setChecked(true);

            isPushNtifChecked =pushNotifSwitch.isChecked();
            isEmailChecked=emailSwitch.isChecked();
            isSMSTextChecked=smsTextSwitch.isChecked();

            isPrevPushNtifChecked = isPushNtifChecked;
            isPrevEmailChecked = isEmailChecked;
            isPrevSMSTextChecked = isSMSTextChecked;
        }

        // From here on, every state change of these switches goes through onCheckedChanged,
        // whether from a touch or from setChecked in the fetch task.
        pushNotifSwitch.setOnCheckedChangeListener(this);

        emailSwitch.setOnCheckedChangeListener(this);

        smsTextSwitch.setOnCheckedChangeListener(this);
        // Back Button from ActionBar
        backarrowActionbarImageview = (ImageView) mBaseActivity.findViewById(R.id.back);
        // The back arrow is handled by the R.id.back case in onClick.
        backarrowActionbarImageview.setOnClickListener(this);

        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        final DecimalFormat format = new DecimalFormat("#0.00");
        // Sets the slider maximum to 475 and the end labels. This must run before any setProgress,
        // so a loaded radius up to 5.00, which is progress 475, fits the range.
        setDistanceUnit();
        int positionMax = seekBar.getMax();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String mKiloMeterUnitVal = securePrefs.getString(Utils.DISTANCE_UNIT);
                double distanceToCharge;
                "Miles".equalsIgnoreCase(mKiloMeterUnitVal);

                // Progress 0 corresponds to the minimum radius of 0.25
                double defaultValue = 0.25;
                distanceToCharge = progress * 0.01 + defaultValue;
                // Rounded to two decimals so the value compares exactly with mPrevSeekValue, which
                // parseValertAlertData computes with the same formula and rounding.
                distanceToCharge = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(String.valueOf(distanceToCharge)));
                // This is the value the activation requests send, so the label and the request
                // always agree.
                mSeekValue = distanceToCharge;

                // A radius change counts as pending only while the alert is off, since the slider
                // is disabled while it is on. Moving back to the loaded value turns Done grey
                // again. This check ignores the notification flags, which OnWidgetStateChange
                // handles on its own.
                if (getStatusSwitch().isChecked() == false && getPrevSeekValue() != getSeekValue()) {
                    getDoneButton().setTextColor(ContextCompat.getColor(getSettingsActivity(), R.color.nissan_blue));
                } else if (getStatusSwitch().isChecked() == false && (getPrevSeekValue() == getSeekValue())) {
                    getDoneButton().setTextColor(ContextCompat.getColor(getSettingsActivity(), R.color.nissan_grey));
                }

                String mDistanceUnitVal = securePrefs.getString(Utils.DISTANCE_UNIT);
                // A missing stored unit is labelled as miles here.
                if ((mDistanceUnitVal != null ? mDistanceUnitVal : "Miles").equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                    getMidValueTextView().setText("(" + format.format(getSeekValue()) + "km)");
                } else {
                    getMidValueTextView().setText("(" + format.format(getSeekValue()) + "miles)");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // One SettingsManager serves every settings request made by the nested tasks.
        mSettingsManager = new SettingsManager(getActivity());
        // The embedded response reports the alert as off with a radius in kilometres. The slider
        // is therefore enabled and set from that radius after unit conversion.
        if (AppConstants.isDemoMode) {
            parseValertAlertData("{ \"status\" : \"SUCCESS_EXECUTION_CONFIRMED\", \"activationDateTime\" : \"2017-08-28T00:26:31.738-05:00\", \"preferences\" : { \"serviceName\" : \"GEOFENCE\", \"notificationTypes\" : [ { \"type\" : \"EmailContact\", \"category\" : \"HTML\", \"optIn\" : true }, { \"type\" : \"TelephoneNumber\", \"category\" : \"SMS\", \"optIn\" : true }, { \"type\" : \"PushNotificationAddress\", \"category\" : \"DEFAULT\", \"optIn\" : true } ] }, \"onDeviceStatus\" : false, \"statusChangeDateTime\" : \"2017-08-27T18:20:56-05:00\", \"radius\" : { \"value\" : 3, \"distanceUnit\" : \"KILOMETER\" }, \"serviceType\" : \"GEOFENCE\", \"message\" : null, \"serviceRequestId\" : \"996B1470-8729-11E7-AB6D-0050569C2F81\" }");
        } else {
            // Runs on the thread pool executor so it does not queue behind other AsyncTasks on the
            // default serial executor. Its onPostExecute fills the widgets and baselines.
            new valetAlertGetNotification().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
        // Shows any result alert left pending in SecurePreferences as soon as the screen opens,
        // before the fetch returns.
        validateStatus();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.pushNotifSwitch:
                if (isChecked) {
                    isPushNtifChecked = true;
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                    mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.push_on),
                    mSettingsActivity.getResources().getString(R.string.alert_small),
                    mSettingsActivity.getResources().getString(R.string.valet_small),
                    mSettingsActivity.getResources().getString(R.string.valet_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.slide_small) +mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                    mSettingsActivity.getResources().getString(R.string.button_slide));
                } else {
                    isPushNtifChecked = false;
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                    mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.push_off),
                    mSettingsActivity.getResources().getString(R.string.alert_small),
                    mSettingsActivity.getResources().getString(R.string.valet_small),
                    mSettingsActivity.getResources().getString(R.string.valet_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.slide_small) +mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                    mSettingsActivity.getResources().getString(R.string.button_slide));

                }
                break;
            case R.id.emailSwitch:
                if (isChecked) {
                    isEmailChecked = true;
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                    mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.email_on), mSettingsActivity.getResources().getString(R.string.alert_small),
                    mSettingsActivity.getResources().getString(R.string.valet_small),
                    mSettingsActivity.getResources().getString(R.string.valet_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.slide_small) +mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                    mSettingsActivity.getResources().getString(R.string.button_slide));
                } else {
                    isEmailChecked = false;
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                    mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.email_off),
                    mSettingsActivity.getResources().getString(R.string.alert_small),
                    mSettingsActivity.getResources().getString(R.string.valet_small),
                    mSettingsActivity.getResources().getString(R.string.valet_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.slide_small) +mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                    mSettingsActivity.getResources().getString(R.string.button_slide));
                }
                break;

            case R.id.textsmsSwitch:
                if (isChecked) {
                    isSMSTextChecked = true;
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                    mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.text_on),
                    mSettingsActivity.getResources().getString(R.string.alert_small),
                    mSettingsActivity.getResources().getString(R.string.valet_small),
                    mSettingsActivity.getResources().getString(R.string.valet_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.slide_small) +mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                    mSettingsActivity.getResources().getString(R.string.button_slide));
                } else {
                    isSMSTextChecked = false;
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                    mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.text_off),
                    mSettingsActivity.getResources().getString(R.string.alert_small),
                    mSettingsActivity.getResources().getString(R.string.valet_small),
                    mSettingsActivity.getResources().getString(R.string.valet_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.slide_small) +mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                    mSettingsActivity.getResources().getString(R.string.button_slide));
                }
                break;

        }
        // Recolours Done after every change. Switching a channel back to its loaded state turns
        // Done grey again.
        OnWidgetStateChange();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSettingsActivity = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_save:
                // A demo save only shows progress and promotes the current switch states to
                // baselines, which greys Done. Nothing is sent.
                if (AppConstants.isDemoMode) {
                    if (!(isPrevPushNtifChecked == isPushNtifChecked && isPrevEmailChecked == isEmailChecked && isPrevSMSTextChecked == isSMSTextChecked)) {
                        mSettingsActivity.showProgressForDemo("Saving Changes...");
                        isPrevPushNtifChecked = pushNotifSwitch.isChecked();
                        isPrevEmailChecked = emailSwitch.isChecked();
                        isPrevSMSTextChecked = smsTextSwitch.isChecked();
                        OnWidgetStateChange();
                    }

                    break;
                } else {

                    // A radius change while the alert is off takes priority. The combined request
                    // carries the new radius and all three notification flags, so channel changes
                    // made at the same time are saved with it. Notification changes are saved
                    // alone only when the radius is unchanged or the alert is on.
                    if (statusSwitch.isChecked() == false && (mSeekValue != mPrevSeekValue)) {
                        if (AppUtils.isOnline(mBaseActivity)) {
                            new ActivateValetAlertWithNotificationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        } else {
                            AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                        }
                    } else {
                        // With no radius change, a save is started only if at least one channel
                        // differs from its baseline. Otherwise pressing Done does nothing.
                        if (!(isPrevPushNtifChecked == isPushNtifChecked && isPrevEmailChecked == isEmailChecked && isPrevSMSTextChecked == isSMSTextChecked)) {
                            if (AppUtils.isOnline(mBaseActivity)) {
                                // Saved through the activity under the service name "GEOFENCE",
                                // the same name the combined request uses in its preferences.
                                mSettingsActivity.callSaveNotifPrefTask(this, "GEOFENCE", isPushNtifChecked, isEmailChecked, isSMSTextChecked);
                            } else {
                                AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                            }
                        }
                    }
                    break;
                }
            // Confirming in the notification dialog saves the current flags, the same call as the
            // notification-only branch of Done.
            case R.id.noti_dlg_yes:
                isYesClicked = true;
                mAlertDialog.dismiss();
                if (AppUtils.isOnline(mBaseActivity)) {

                    mSettingsActivity.callSaveNotifPrefTask(this, "GEOFENCE", isPushNtifChecked, isEmailChecked, isSMSTextChecked);
                } else {
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                }
                break;

            // Declining leaves the screen without sending the pending changes.
            case R.id.noti_dlg_no:
                isYesClicked = false;
                mAlertDialog.dismiss();
                mBaseActivity.onBackPressed();
                break;

            case R.id.back:
                mBaseActivity.onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void OnWidgetStateChange() {

        if (!(isPrevPushNtifChecked == isPushNtifChecked && isPrevEmailChecked == isEmailChecked && isPrevSMSTextChecked == isSMSTextChecked)) {
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
        } else {
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));

        }
    }

    private void parseValertAlertData(String result) {
        // Copies a status response into the status switch and the slider. An empty string leaves
        // everything unchanged. The radius arrives with its own unit and is converted to the
        // stored unit before it is mapped to a slider position.
        Gson gson = new GsonBuilder().create();
        ValetAlertStatus valetAlertStatus = null;
        if (result.length() > 0) {
            valetAlertStatus = gson.fromJson(result, ValetAlertStatus.class);
            boolean isDeviceStatus;
            valetAlertStatus.getStatus();
            isDeviceStatus = valetAlertStatus.isOnDeviceStatus();
            // An active alert locks the slider. A new radius is only sent while the alert is off,
            // through Done in onClick.
            if (isDeviceStatus) {
                statusSwitch.setChecked(true);
                seekBar.setEnabled(false);
            } else if (!isDeviceStatus) {
                statusSwitch.setChecked(false);
                seekBar.setEnabled(true);
            }

            // Resets the maximum and labels first, so the middle label written further down is not
            // overwritten by the default "0.25".
            setDistanceUnit();
            Distance distance = valetAlertStatus.getRadius();
            if (distance != null) {
                String unit = distance.getUnit();
                double value = distance.getValue();
                radiusValue = value;
                try {
                    // The server's units are "MILE" and "KILOMETER". When they already match the
                    // stored preference, the value is used unchanged. If the stored unit is null,
                    // equalsIgnoreCase throws here and the catch below absorbs it, leaving the
                    // slider and baseline where they were.
                    if (securePrefs.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.KILOMETER_UNIT) && (unit.equalsIgnoreCase("MILE"))) {
                        radiusValue = AppUtils.convertMilesToKm(radiusValue);
                    }
                    if (securePrefs.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.MILES_UNIT) && (unit.equalsIgnoreCase("KILOMETER"))) {
                        radiusValue = AppUtils.convertKmToMiles(radiusValue);
                    }

                    // These first assignments hold the converted radius. Both are replaced further
                    // down by the value recomputed from the rounded progress.
                    mPrevSeekValue = radiusValue;
                    mSeekValue = radiusValue;
                    // This is the reverse of the slider mapping: progress = radius * 100 - 25. A
                    // radius of 3 gives 300 - 25 = 275, which the listener turns back into 2.75 +
                    // 0.25 = 3.00. After a unit conversion the progress is rounded: 1.864 gives
                    // 161.4, then 161, which shows as 1.86.
                    radiusValue = radiusValue * 100;
                    radiusValue = securePrefs.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase("Miles") ? radiusValue : radiusValue;
                    radiusValue = radiusValue - 25;
                    // The baseline is taken from the rounded progress with the listener's own
                    // formula, so it equals the value the slider reports.
                    mPrevSeekValue = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(String.valueOf(Math.round(radiusValue) * 0.01 + 0.25)));
                    mSeekValue = mPrevSeekValue;
                    // setProgress also fires onProgressChanged when the progress actually changes.
                    // That is what fills mSeekValue and the middle label from the loaded radius.
                    // If the progress does not change, mSeekValue keeps the baseline set above.
                    seekBar.setProgress((int) Math.round(radiusValue));

                    // The label is written from the baseline, not left to the listener. It is
                    // correct even when setProgress did not change the progress and the listener
                    // did not run.
                    if (securePrefs.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                        getMidValueTextView().setText("(" + decimalFormat.format(mPrevSeekValue) + "km)");
                    } else {
                        getMidValueTextView().setText("(" + decimalFormat.format(mPrevSeekValue) + "miles)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onSwitchHandled(boolean status) {
        // Turns a user toggle of the status switch into a request. true sends activation with the
        // current slider radius. false sends deactivation with the service request id from the
        // last fetch. In demo mode only the slider's enabled state follows the switch.
        if (AppConstants.isDemoMode) {
            mSettingsActivity.showProgressForDemo("Saving Changes...");
            seekBar.setEnabled(!status);
        } else {
            try {
                JSONObject jsonObject;
                if (status) {
                    // The radius sent is mSeekValue, the value now on the slider.
                    jsonObject = prepareValetAlertJson();
                    new ActivateValetAlertTask(mBaseActivity, jsonObject).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                } else {
                    jsonObject = prepareValetAlertJsonForDeActivate();
                    new DeActivateValetAlertTask(mBaseActivity, jsonObject).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Fetches the current settings and notification preferences. onPostExecute loads radius and
     * status through parseValertAlertData, keeps the service request id, and sets each
     * notification switch from the response. It then resets the current flags and baselines from
     * the switches so Done starts grey.
     */
    public class valetAlertGetNotification extends AsyncTask<Void, APIResponse, APIResponse> {

        private valetAlertGetNotification() {
        }

        @Override
        public void onPreExecute() {
            // The auto-dismiss progress dialog is also closed explicitly on each path of
            // onPostExecute.
            AppUtils.displayAutoDismissProgressDialog(mSettingsActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return (getSettingsManager().getValetAlertNotify(getAccountId(), vin));
        }

        @Override
        public void onPostExecute(APIResponse result) {
            // Skips all widget work when the fragment was removed or its view destroyed while the
            // request ran. Only the progress dialog is dismissed then.
            if (getSettingsActivity() != null && isAdded()) {
                if ((result != null) && result.isSuccess()) {
                    validateStatus();
                    String res = result.getResponseValue();
                    Gson gson = new GsonBuilder().create();

                    // Both parsers read the same JSON: ValetAlertStatus for status and radius,
                    // ValetAlertResponse for the request id and the notification preferences.
                    if (res.length() > 0) {
                        parseValertAlertData(res);
                        ValetAlertResponse valertResponse = gson.fromJson(res, ValetAlertResponse.class);
                        // The id is replaced only when present, so a response without one keeps
                        // the previous id for deactivation.
                        if (valertResponse.getServiceRequestId() != null) {
                            setServicerequestId(valertResponse.getServiceRequestId());
                        }
                        if (valertResponse.getPreferences() != null &&
                                valertResponse.getPreferences().getNotificationTypes() != null && valertResponse.getPreferences().getNotificationTypes().size() > 0) {
                            ArrayList<NotificationTypes> notificationTpes = new ArrayList<NotificationTypes>(valertResponse.getPreferences().getNotificationTypes());
                            // Each entry sets the switch whose type it names, matched
                            // case-insensitively. Entries of any other type are passed over.
                            // setChecked reaches onCheckedChanged only on an actual change, so the
                            // current flags follow the switches as they are set.
                            for (int i = 0; i < notificationTpes.size(); i++) {
                                NotificationTypes types = notificationTpes.get(i);
                                types.getCategory();
                                String type = types.getType();
                                Boolean optin = types.isOptIn();
                                if (type.equalsIgnoreCase("EmailContact") && optin.equals(true)) {
                                    System.out.println("ssstypespeed1" + type);
                                    System.out.println("sssoptinspeed1" + optin);
                                    getEmailSwitch().setChecked(true);
                                } else if (type.equalsIgnoreCase("EmailContact") && optin.equals(false)) {
                                    System.out.println("ssstypespeed1" + type);
                                    System.out.println("sssoptinspeed1" + optin);
                                    getEmailSwitch().setChecked(false);
                                }
                                if (type.equalsIgnoreCase("PushNotificationAddress") && optin.equals(true)) {
                                    System.out.println("ssstypespeed2" + type);
                                    System.out.println("sssoptinspeed2" + optin);
                                    getPushNotifSwitch().setChecked(true);
                                } else if (type.equalsIgnoreCase("PushNotificationAddress") && optin.equals(false)) {
                                    System.out.println("ssstypespeed2" + type);
                                    System.out.println("sssoptinspeed2" + optin);
                                    getPushNotifSwitch().setChecked(false);
                                }
                                if (type.equalsIgnoreCase("TelephoneNumber") && optin.equals(true)) {
                                    System.out.println("ssstypespeed3" + type);
                                    System.out.println("sssoptinspeed3" + optin);
                                    getSmsTextSwitch().setChecked(true);
                                } else if (type.equalsIgnoreCase("TelephoneNumber") && optin.equals(false)) {
                                    System.out.println("ssstypespeed3" + type);
                                    System.out.println("sssoptinspee3d" + optin);
                                    getSmsTextSwitch().setChecked(false);
                                }
                            }
                        }
                    }
                    AppUtils.dismissProgressDialog();
                } else if (!result.isSuccess()) {
                    AppUtils.dismissProgressDialog();
                    int errorcode = result.getErrorCode();
                    String errorMsg = result.getErrorMessage();
                    if (errorMsg.equalsIgnoreCase(getSettingsActivity().getResources().getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getSettingsActivity(), errorMsg);
                    } else if (errorcode == 401) {

                    } else if (errorcode == 2001) {

                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getSettingsActivity().getApplicationContext()).setSvlStatus(true);
                        getSettingsActivity().navigateToHomeScreen(result.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(getSettingsActivity(), errorMsg);
                    }
                }
                // Runs after both success and error. The switches' current states become both the
                // flags and the baselines, so whatever the switches show counts as saved.
                setPushNtifChecked(getPushNotifSwitch().isChecked());
                setEmailChecked(getEmailSwitch().isChecked());
                setSMSTextChecked(getSmsTextSwitch().isChecked());
                setPrevPushNtifChecked(isPushNtifChecked);
                setPrevEmailChecked(isEmailChecked);
                setPrevSMSTextChecked(isSMSTextChecked);
                OnWidgetStateChange();
            } else {
                AppUtils.dismissProgressDialog();
            }
        }
    }

    /**
     * Sends the radius and the three notification flags in one request. The body is built by
     * prepareJSONActValAlertWithNotif on the background thread, from the values at that moment.
     */
    public class ActivateValetAlertWithNotificationTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private ActivateValetAlertWithNotificationTask() {
        }

        @Override
        public void onPreExecute() {
            // This progress dialog does not dismiss itself; onPostExecute closes it first.
            AppUtils.displayProgressDialog(mSettingsActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return (getSettingsManager().activateValetAlertWithNotifRequest(prepareJSONActValAlertWithNotif(), getAccountId(), vin));
        }

        @Override
        public void onPostExecute(APIResponse result) {
            if (getSettingsActivity() != null && isAdded()) {
                AppUtils.dismissProgressDialog();
                validateStatus();
                // On success an alert is shown. When the user dismisses it, a fetch starts one
                // second later if the fragment is still attached, reloading the saved values and
                // resetting the baselines.
                if (result.isSuccess()) {
                    AppUtils.showAlertWithListner(getSettingsActivity(), getSettingsActivity().getResources().getString(R.string.processing), getSettingsActivity().getResources().getString(R.string.alert_update_message))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (getSettingsActivity() != null && isAdded()) {
                                        new valetAlertGetNotification().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                    }
                                }
                            }, 1000);
                        }
                    });
                } else if (!result.isSuccess()) {
                    int errorcode = result.getErrorCode();
                    String errorMsg = result.getErrorMessage();
                    if (errorMsg.equalsIgnoreCase(getSettingsActivity().getResources().getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getSettingsActivity(), errorMsg);
                    } else if (errorcode == 401) {
                        // A 401 with the message "ForceUpdate" shows the update dialog. Any other
                        // 401 marks the next login as first-time, shows a toast and goes to the
                        // login screen.
                        if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(getSettingsActivity(), "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(getSettingsActivity(), "Session Expired", Toast.LENGTH_SHORT).show();
                            getSettingsActivity().navigateToLoginScreen();
                        }
                    } else if (errorcode == 928) {
                        // Code 928 runs the activity's logout task.
                        mSettingsActivity.new LogoutTask().execute();
                    } else {
                        // Any other error also refetches, which puts the widgets and baselines
                        // back to the server's state.
                        new valetAlertGetNotification().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                }
            }
        }
    }


    /**
     * Reads the alert status through getValetAlertRequest and, on success, loads it with
     * parseValertAlertData. Any failure first switches the status off, then handles the error code
     * like the other tasks.
     */
    public class ValetAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private ValetAlertTask() {
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mSettingsActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse result = getSettingsManager().getValetAlertRequest(getAccountId(), vin);
            result.toString();
            return (result);
        }

        @Override
        public void onPostExecute(APIResponse result) {
            if (getSettingsActivity() != null && isAdded()) {
                // No null check on the result here, unlike the fetch and activation tasks.
                if (result.isSuccess()) {
                    String res = result.getResponseValue();
                    parseValertAlertData(res);
                } else if (!result.isSuccess()) {
                    int errorcode = result.getErrorCode();
                    getStatusSwitch().setChecked(false);
                    String errorMsg = result.getErrorMessage();
                    if (errorMsg.equalsIgnoreCase(getSettingsActivity().getResources().getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getSettingsActivity(), errorMsg);
                    } else if (errorcode == 401) {
                        if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(getSettingsActivity(), "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(getSettingsActivity(), "Session Expired", Toast.LENGTH_SHORT).show();
                            getSettingsActivity().navigateToLoginScreen();
                        }
                    } else if (errorcode == 928) {
                        getBaseActivity().new LogoutTask().execute();
                    } else if (errorcode == 2001) {

                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getBaseActivity().getApplicationContext()).setSvlStatus(true);
                        getBaseActivity().navigateToHomeScreen(result.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(getSettingsActivity(), errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Activates the alert with the body from prepareValetAlertJson. The response field
     * messageDeliveryStatus decides the widget state. "success", in any case, turns the status
     * switch on and locks the slider.
     */
    public class ActivateValetAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private JSONObject json;
        private Context mContext;

        public ActivateValetAlertTask(Context context, JSONObject json) {
            mContext = context;
            this.json = json;
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mSettingsActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse result = getSettingsManager().activateValetAlertRequest(json, getAccountId(), vin);
            return (result);
        }

        @Override
        public void onPostExecute(APIResponse result) {
            if (getSettingsActivity() != null && isAdded()) {
                AppUtils.dismissProgressDialog();
                // Shows any pending result markers before the response is handled.
                validateStatus();
                if ((result != null) && result.isSuccess()) {
                    String res = result.getResponseValue();
                    if (res.length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            setStatusRes(jsonObject.get("messageDeliveryStatus").toString());
                            if (getStatusRes().equalsIgnoreCase("success")) {
                                getStatusSwitch().setChecked(true);
                                getSeekBar().setEnabled(false);

                                // For a stored model year at or above the threshold in the code, a
                                // follow-up ValetEnableDisableStatus asks for the outcome of the
                                // "ActiveValet" request.
                                int year = Integer.parseInt(securePrefs.getString(Utils.MODEL_YEAR));
                                if (year >= 2018) {
                                    new ValetEnableDisableStatus("ActiveValet").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                                }
                            } else {
                                // Any other delivery status leaves the switch where the user put
                                // it and shows a failure alert.
                                AppUtils.showCommonAlert(getSettingsActivity(), "Activation Failure");
                            }
                            // The processing alert follows both outcomes, after the failure alert
                            // when there is one.
                            AppUtils.showAlertWithListner(getSettingsActivity(), getSettingsActivity().getResources().getString(R.string.processing), getSettingsActivity().getResources().getString(R.string.alert_update_message));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!result.isSuccess()) {
                    int errorcode = result.getErrorCode();
                    String errorMsg = result.getErrorMessage();
                    if (errorMsg.equalsIgnoreCase(getSettingsActivity().getResources().getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getSettingsActivity(), errorMsg);
                    } else if (errorcode == 401) {
                        if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(getSettingsActivity(), "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(getSettingsActivity(), "Session Expired", Toast.LENGTH_SHORT).show();
                            getSettingsActivity().navigateToLoginScreen();
                        }
                    } else if (errorcode == 928) {
                        mSettingsActivity.new LogoutTask().execute();
                    } else if (errorcode == 2001) {

                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getBaseActivity().getApplicationContext()).setSvlStatus(true);
                        getBaseActivity().navigateToHomeScreen(result.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(getSettingsActivity(), errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Counterpart of ActivateValetAlertTask for switching off. The body holds only the
     * authorization key, and the alert is identified by the service request id from the last
     * fetch. "success" turns the switch off and unlocks the slider.
     */
    public class DeActivateValetAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private JSONObject json;
        private Context mContext;

        public DeActivateValetAlertTask(Context context, JSONObject json) {
            mContext = context;
            this.json = json;
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mSettingsActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse result = getSettingsManager().deActivateValetAlertRequest(json, getAccountId(), vin, getServicerequestId());
            return (result);
        }

        @Override
        public void onPostExecute(APIResponse result) {
            if (getSettingsActivity() != null && isAdded()) {
                validateStatus();
                AppUtils.dismissProgressDialog();
                if (result.isSuccess()) {
                    String res = result.getResponseValue();
                    if (res.length() > 0) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(res);
                            // getString, unlike the activation task's get().toString(), throws a
                            // JSONException that is caught below when the field is missing.
                            setStatusRes(jsonObject.getString("messageDeliveryStatus"));
                            if (getStatusRes().equalsIgnoreCase("success")) {

                                getStatusSwitch().setChecked(false);
                                getSeekBar().setEnabled(true);

                                int year = Integer.parseInt(securePrefs.getString(Utils.MODEL_YEAR));
                                if (year >= 2018) {
                                    // Started with execute, so it runs on AsyncTask's serial
                                    // executor, whereas the activation path uses the thread pool.
                                    new ValetEnableDisableStatus("InactiveValet").execute();
                                }

                            } else {
                                AppUtils.showCommonAlert(getSettingsActivity(), "Deactivation Failure");
                            }
                            AppUtils.showAlertWithListner(getSettingsActivity(), getSettingsActivity().getResources().getString(R.string.processing), getSettingsActivity().getResources().getString(R.string.alert_update_message));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!result.isSuccess()) {
                    int errorcode = result.getErrorCode();
                    String errorMsg = result.getErrorMessage();
                    if (errorMsg.equalsIgnoreCase(getSettingsActivity().getResources().getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getSettingsActivity(), errorMsg);
                    } else if (errorcode == 401) {
                        if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(getSettingsActivity(), "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(getSettingsActivity(), "Session Expired", Toast.LENGTH_SHORT).show();
                            getSettingsActivity().navigateToLoginScreen();
                        }
                    } else if (errorcode == 2001) {

                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getBaseActivity().getApplicationContext()).setSvlStatus(true);
                        getBaseActivity().navigateToHomeScreen(result.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(getSettingsActivity(), errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Builds the combined body: valetRequest with the authorization key and a radius object of
     * unit and value, plus a preferences array with one GEOFENCE entry listing the push, email and
     * SMS opt-ins. A miles user at 1.5 with only push on gets "MILE", "1.5" and opt-ins true,
     * false, false.
     */
    private JSONObject prepareJSONActValAlertWithNotif() {

        JSONObject jsonObjectAll = new JSONObject();
        JSONObject valetObject = new JSONObject();
        JSONArray preferencesArray = new JSONArray();
        JSONArray notificationArray = new JSONArray();

        JSONObject notificationObject1 = new JSONObject();
        JSONObject notificationObject2 = new JSONObject();
        JSONObject notificationObject3 = new JSONObject();

        JSONObject preferencesObject = new JSONObject();
        JSONObject radusObject = new JSONObject();

        try {
            String unit = null;

            // Only the miles preference maps to "MILE"; any other stored value is sent as
            // "KILOMETER".
            if (securePrefs.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.MILES_UNIT)) {
                unit = "MILE";
            } else {
                unit = "KILOMETER";
            }
            double value = mSeekValue;
            radusObject.put("unit", unit);

            // The value is sent as a string. mSeekValue stays 0 until the slider or a fetch sets
            // it, and 0 is sent as the minimum 0.25.
            if (value == 0) {
                radusObject.put("value", String.valueOf(0.25));
            } else {
                radusObject.put("value", String.valueOf(value));
            }
            valetObject.put("authorizationKey", "1234");
            valetObject.putOpt("radius", radusObject);
            jsonObjectAll.put("valetRequest", valetObject);


            notificationObject1.put("type","PushNotificationAddress");
            notificationObject1.put("category","DEFAULT");
            notificationObject1.put("optIn",isPushNtifChecked);
            notificationArray.put(notificationObject1);


            notificationObject2.put("type","EmailContact");
            notificationObject2.put("category","DEFAULT");
            notificationObject2.put("optIn",isEmailChecked);
            notificationArray.put(notificationObject2);

            notificationObject3.put("type","TelephoneNumber");
            notificationObject3.put("category","SMS");
            notificationObject3.put("optIn",isSMSTextChecked);
            notificationArray.put(notificationObject3);

            preferencesObject.put("serviceName","GEOFENCE");
            preferencesObject.put("notificationTypes",notificationArray);
            preferencesArray.put(preferencesObject);


            jsonObjectAll.put("preferences", preferencesArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectAll;
    }

    /**
     * Builds the activation body, valetRequest holding the authorization key and the radius.
     * Unlike the combined body, a missing unit preference is sent as "MILE" instead of reaching
     * equalsIgnoreCase.
     */
    private JSONObject prepareValetAlertJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        String unit = null;

        if (securePrefs.getString(Utils.DISTANCE_UNIT) == null || securePrefs.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.MILES_UNIT)) {
            unit = "MILE";
        } else {
            unit = "KILOMETER";
        }
        double value = mSeekValue;
        jsonObject.put("unit", unit);
        if (value == 0) {
            jsonObject.put("value", String.valueOf(0.25));
        } else {
            jsonObject.put("value", String.valueOf(value));
        }
        JSONObject valet = new JSONObject();
        valet.put("authorizationKey", "1234");
        valet.put("radius", jsonObject);
        JSONObject activate = new JSONObject();
        activate.put("valetRequest", valet);
        return activate;
    }

    /**
     * The deactivation body carries no radius. The alert is identified by the service request id
     * that DeActivateValetAlertTask passes with it.
     */
    private JSONObject prepareValetAlertJsonForDeActivate() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("authorizationKey", "1234");
        JSONObject deactivate = new JSONObject();
        deactivate.put("valetRequest", jsonObject);
        return deactivate;
    }

    /**
     * Returns null after onDestroyView. The task callbacks use this to tell whether the view still
     * exists.
     */
    public SettingsActivity getSettingsActivity() {
        return this.mSettingsActivity;
    }

    public TextView getDoneButton() {
        return this.mDoneButton;
    }

    public TextView getMidValueTextView() {
        return this.midValueTextView;
    }

    public SettingsManager getSettingsManager() {
        return this.mSettingsManager;
    }

    public Switch getStatusSwitch() {
        return this.statusSwitch;
    }

    public double getSeekValue() {
        return this.mSeekValue;
    }

    public SeekBar getSeekBar() {
        return this.seekBar;
    }

    public BaseActivity getBaseActivity() {
        return this.mBaseActivity;
    }

    /**
     * Re-reads the stored unit, then sets the slider maximum to 475 and the end and middle labels
     * to the 0.25 and 5 limits with the unit suffix. Both units use the same range, so the slider
     * number is always in the user's own unit. A null unit takes the miles branch, and a value
     * that is neither unit leaves the slider and labels untouched.
     */
    private void setDistanceUnit() {
        String mDistanceUnitVal = null;
        securePrefs = SecurePreferences.getInstance(getActivity());
        mDistanceUnitVal = securePrefs.getString(Utils.DISTANCE_UNIT);
        if (mDistanceUnitVal == null) {
            displayUnit = "km";
            mDistanceUnitVal = "Miles";
        } else if (mDistanceUnitVal.equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
            displayUnit = "km";
        } else if (mDistanceUnitVal.equalsIgnoreCase(Utils.MILES_UNIT)) {
            displayUnit = "miles";
        }

        if (mDistanceUnitVal.equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
            seekBar.setMax(475);
            initvalueTextView.setText(0.25 + displayUnit);
            midValueTextView.setText("(0.25" + displayUnit + ")");
            maxValueTextView.setText("5" + displayUnit);
        }

        if (mDistanceUnitVal.equalsIgnoreCase(Utils.MILES_UNIT)) {
            seekBar.setMax(475);
            initvalueTextView.setText(0.25 + displayUnit);
            midValueTextView.setText("(0.25" + displayUnit + ")");
            maxValueTextView.setText("5" + displayUnit);
        }
    }

    public Switch getPushNotifSwitch() {
        return this.pushNotifSwitch;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getStatusRes() {
        return this.mStatusRes;
    }

    /**
     * Shows one alert for each pending marker and consumes it. A key holding "SUCCESS", in any
     * case, is waiting to be shown. After the alert the key is set to "failure", which here only
     * means already shown. Only ValetEnableDisableStatus writes markers in this class, for the
     * valet keys. The door, lights, horn, climate, charging, curfew, speed and boundary keys are
     * only read and reset here.
     */
    private void validateStatus() {

        if (securePrefs.getString("DOORLOCK_STATUS") != null) {
            if (securePrefs.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
                securePrefs.put("DOORLOCK_STATUS", "failure");
            }

        }
        if (securePrefs.getString("DOORUNLOCK_STATUS") != null) {
            if (securePrefs.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
                securePrefs.put("DOORUNLOCK_STATUS", "failure");
            }
        }
        if (securePrefs.getString("DOORLOCK_STATUS_FAILED") != null) {
            if (securePrefs.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
                securePrefs.put("DOORLOCK_STATUS_FAILED", "failure");

            }
        }

        if (securePrefs.getString("DOORUNLOCK_STATUS_FAILED") != null) {
            if (securePrefs.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
                securePrefs.put("DOORUNLOCK_STATUS_FAILED", "failure");
            }

        }

        if (securePrefs.getString("LIGHTS_STATUS") != null) {
            if (securePrefs.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
                securePrefs.put("LIGHTS_STATUS", "failure");
            }
        }
        if (securePrefs.getString("LIGHTS_STATUS_FAILED") != null) {
            if (securePrefs.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
                securePrefs.put("LIGHTS_STATUS_FAILED", "failure");
            }
        }

        if (securePrefs.getString("HORNLIGHTS_STATUS") != null) {
            if (securePrefs.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
                securePrefs.put("HORNLIGHTS_STATUS", "failure");
            }

        }

        if (securePrefs.getString("HORNLIGHTS_STATUS_FAILED") != null) {
            if (securePrefs.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
                securePrefs.put("HORNLIGHTS_STATUS_FAILED", "failure");
            }

        }

        if (securePrefs.getString("CLIMATEON_STATUS") != null) {
            if (securePrefs.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
                securePrefs.put("CLIMATEON_STATUS", "failure");
            }

        }
        if (securePrefs.getString("CLIMATEON_STATUS_FAILED") != null) {
            if (securePrefs.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
                securePrefs.put("CLIMATEON_STATUS_FAILED", "failure");
            }

        }
        if (securePrefs.getString("CLIMATEOFF_STATUS") != null) {
            if (securePrefs.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
                securePrefs.put("CLIMATEOFF_STATUS", "failure");
            }
        }
        if (securePrefs.getString("CLIMATEOFF_STATUS_FAILED") != null) {
            if (securePrefs.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
                securePrefs.put("CLIMATEOFF_STATUS_FAILED", "failure");
            }
        }

        if (securePrefs.getString("CHARGING_STATUS") != null) {
            if (securePrefs.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
                securePrefs.put("CHARGING_STATUS", "failure");
            }
        }

        if (securePrefs.getString("CHARGING_STATUS_FAILED") != null) {
            if (securePrefs.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
                securePrefs.put("CHARGING_STATUS_FAILED", "failure");
            }
        }

        // Curfew, speed and boundary messages insert the alert's name from a companion key, such
        // as CURFEW_ENABLE_NAME for this one.
        if (securePrefs.getString("CURFEW_ENABLE_STATUS") != null) {
            if (securePrefs.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + securePrefs.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
                securePrefs.put("CURFEW_ENABLE_STATUS", "failure");
            }
        }

        if (securePrefs.getString("CURFEW_DISABLE_STATUS") != null) {
            if (securePrefs.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + securePrefs.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
                securePrefs.put("CURFEW_DISABLE_STATUS", "failure");
            }
        }

        if (securePrefs.getString("CURFEW_ENABLE_STATUS_FAILED") != null) {
            if (securePrefs.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + securePrefs.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
                securePrefs.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
            }
        }

        if (securePrefs.getString("CURFEW_DISABLE_STATUS_FAILED") != null) {
            if (securePrefs.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + securePrefs.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
                securePrefs.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
            }
        }

        if (securePrefs.getString("SPEED_ENABLE_STATUS") != null) {
            if (securePrefs.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePrefs.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
                securePrefs.put("SPEED_ENABLE_STATUS", "failure");
            }
        }

        if (securePrefs.getString("SPEED_DISABLE_STATUS") != null) {
            if (securePrefs.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePrefs.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
                securePrefs.put("SPEED_DISABLE_STATUS", "failure");
            }
        }

        if (securePrefs.getString("SPEED_ENABLE_STATUS_FAILED") != null) {
            if (securePrefs.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePrefs.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
                securePrefs.put("SPEED_ENABLE_STATUS_FAILED", "failure");
            }
        }

        if (securePrefs.getString("SPEED_DISABLE_STATUS_FAILED") != null) {
            if (securePrefs.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePrefs.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
                securePrefs.put("SPEED_DISABLE_STATUS_FAILED", "failure");
            }
        }
        if (securePrefs.getString("BOUNDARY_ENABLE_STATUS") != null) {
            if (securePrefs.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePrefs.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
                securePrefs.put("BOUNDARY_ENABLE_STATUS", "failure");
            }
        }

        if (securePrefs.getString("BOUNDARY_DISABLE_STATUS") != null) {
            if (securePrefs.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePrefs.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
                securePrefs.put("BOUNDARY_DISABLE_STATUS", "failure");
            }
        }

        if (securePrefs.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null) {
            if (securePrefs.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePrefs.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
                securePrefs.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
            }
        }

        if (securePrefs.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null) {
            if (securePrefs.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePrefs.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
                securePrefs.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
            }
        }

        // These four valet keys are the ones ValetEnableDisableStatus leaves as "success" when the
        // screen was not visible. Their alerts appear the next time this method runs.
        if (securePrefs.getString("VALET_ENABLE_STATUS") != null) {
            if (securePrefs.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
                securePrefs.put("VALET_ENABLE_STATUS", "failure");
            }
        }

        if (securePrefs.getString("VALET_DISABLE_STATUS") != null) {
            if (securePrefs.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
                securePrefs.put("VALET_DISABLE_STATUS", "failure");
            }
        }

        if (securePrefs.getString("VALET_ENABLE_STATUS_FAILED") != null) {
            if (securePrefs.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
                securePrefs.put("VALET_ENABLE_STATUS_FAILED", "failure");
            }
        }

        if (securePrefs.getString("VALET_DISABLE_STATUS_FAILED") != null) {
            if (securePrefs.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
                securePrefs.put("VALET_DISABLE_STATUS_FAILED", "failure");
            }
        }
    }

    /**
     * Holds the last messageDeliveryStatus, which the activation tasks test right after setting
     * it.
     */
    private void setStatusRes(String status) {
        this.mStatusRes = status;
    }

    public boolean getPushNtifChecked() {
        return this.isPushNtifChecked;
    }

    public boolean getEmailChecked() {
        return this.isEmailChecked;
    }

    public boolean getSMSTextChecked() {
        return this.isSMSTextChecked;
    }

    public Switch getEmailSwitch() {
        return this.emailSwitch;
    }

    public Switch getSmsTextSwitch() {
        return this.smsTextSwitch;
    }

    public void setPushNtifChecked(boolean checked) {
        this.isPushNtifChecked = checked;
    }

    public void setEmailChecked(boolean checked) {
        isEmailChecked = checked;
    }

    public void setSMSTextChecked(boolean checked) {
        isSMSTextChecked = checked;
    }

    public double getPrevSeekValue() {
        return this.mPrevSeekValue;
    }

    public void setPrevPushNtifChecked(boolean checked) {
        isPrevPushNtifChecked = checked;
    }

    public void setPrevEmailChecked(boolean checked) {
        isPrevEmailChecked = checked;
    }

    public void setPrevSMSTextChecked(boolean checked) {
        isPrevSMSTextChecked = checked;
    }

    public String getServicerequestId() {
        return this.servicerequestId;
    }

    public void setServicerequestId(String servicerequestId) {
        this.servicerequestId = servicerequestId;
    }

    /**
     * Asks the vehicle control service for the outcome of the last valet request of the given type
     * and turns it into a one-shot message. It is built with "ActiveValet" or "InactiveValet". The
     * response's requestedState is compared case-insensitively with "ACTIVEValet" and
     * "INACTIVEValet".
     */
    public class ValetEnableDisableStatus extends AsyncTask<Void, APIResponse, APIResponse> {

        public String statusType;

        public ValetEnableDisableStatus(String statusType) {
            this.statusType = statusType;

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // One status lookup of the vehicle's latest request. A null or unsuccessful result is
            // ignored.
            return (getVehicleControlManager().getRemoteRequestStatus(vin, statusType));
        }

        @Override
        public void onPostExecute(APIResponse result) {
            // The isAdded check guards only validateStatus, which needs the activity. The result
            // is still recorded in SecurePreferences after the fragment is gone.
            if ((result != null) && result.isSuccess()) {
                if (isAdded()) {
                    validateStatus();
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(result.getResponseValue());
                    String executedStatus = object.optString("executedStatus");
                    String requestedState = object.optString("requestedState");
                    // executedStatus counts as success if it contains "SUCCESS", case-sensitively.
                    // When the screen is visible, the message appears at once and the marker is
                    // consumed. Otherwise the "success" marker stays for validateStatus to show
                    // later.
                    if (executedStatus.contains("SUCCESS")) {
                        if (requestedState.equalsIgnoreCase("ACTIVEValet")) {
                            securePrefs.put("VALET_ENABLE_STATUS", "success");
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(getSettingsActivity(), "The Valet Alert was successfully activated on your vehicle.");
                                securePrefs.put("VALET_ENABLE_STATUS", "failure");
                            }
                        }
                        if (requestedState.equalsIgnoreCase("INACTIVEValet")) {
                            securePrefs.put("VALET_DISABLE_STATUS", "success");
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(getSettingsActivity(), "The Valet Alert was successfully deactivated on your vehicle.");
                                securePrefs.put("VALET_DISABLE_STATUS", "failure");
                            }
                        }
                    } else {
                        // The failure path follows the same pattern with the _FAILED keys, so a
                        // failed activation or deactivation is reported once, now or on a later
                        // visit.
                        if (requestedState.equalsIgnoreCase("ACTIVEValet")) {
                            securePrefs.put("VALET_ENABLE_STATUS_FAILED", "success");
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(getSettingsActivity(), "The Valet Alert failed to get activated on your vehicle.");
                                securePrefs.put("VALET_ENABLE_STATUS_FAILED", "failure");
                            }
                        }
                        if (requestedState.equalsIgnoreCase("INACTIVEValet")) {
                            securePrefs.put("VALET_DISABLE_STATUS_FAILED", "success");
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(getSettingsActivity(), "The Valet Alert failed to get deactivated on your vehicle.");
                                securePrefs.put("VALET_DISABLE_STATUS_FAILED", "failure");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public VehicleControlManager getVehicleControlManager() {
        return this.mVehicleControlManager;
    }
}
