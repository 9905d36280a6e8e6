/*
 * Builds the settings screen inside SettingsActivity and sends each row tap to the activity as a
 * resource string through onFragmentInteraction. The remember-me, keep-logged-in and fingerprint
 * switches are loaded from SecurePreferences, or forced off in demo mode, and onCheckedChanged
 * writes every change back. A stored model year below 2018 hides the safety and fingerprint
 * sections. A background check of fingerprint hardware and enrollment sets the static Utils flags
 * that the fingerprint switch and the enroll dialog later read. onAttach must run before
 * onCreateView, since mSettingsActivity is used throughout.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.AlertAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * One instance serves as the listener for the alert list rows, all three switches and both buttons
 * of the enroll dialog, telling them apart by view id.
 */
public class SettingsFragment extends Fragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private OnFragmentInteractionListener mListener;
    private SettingsActivity mSettingsActivity;
    private ListView mAlertList;
    /**
     * Built by pairing alertNames and alertStatus by index; row positions in the list view index
     * straight into it.
     */
    private ArrayList<AlertType> alertList;
    private String[] alertNames;
    private String[] alertStatus;

    public SwitchCompat mRememberMe, mKeepMeLogged;
    public SwitchCompat mFingerPrintSwitch;
    private TextView mAboutTheAppTextView;
    private RelativeLayout mLanguageInputLayout;
    private RelativeLayout mUnitsOfMeaurementLayout;
    private TextView notificationpref;

    private RelativeLayout mEvironmentLayout;
    private RelativeLayout mTimeZoneLayout;
    private SecurePreferences preferences;
    private Bundle b;

    private RelativeLayout mTouchFingerPrintLayout;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog mAlertDialog1;
    private View dialogView;
    private TextView yesTextView;
    private TextView noTextView;
    private TextView dialogTitleTextview;
    private TextView fingerPrintDialogMsgTextView;
    private LayoutInflater inflater;
    private boolean isFPHWAvailable, isFPRegistered;
    private LinearLayout mSafetySecurityLayout;

    private AnalyticsData analytics;
    private RelativeLayout mTouchID;
    private View mViewAboveFingerPrint;


    /**
     * Model year parsed from preferences; it stays 0 when none is stored, which counts as below
     * 2018 and hides the year-gated sections.
     */
    private int model;
        
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String alertValue);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SettingsActivity, or this cast throws, and it must also implement
        // OnFragmentInteractionListener, or the check below throws.
        mSettingsActivity = (SettingsActivity)context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mSettingsActivity.adjustFontScale( context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);

        this.analytics = new AnalyticsData(this.getActivity());
        // The list is recreated on every view creation, so populateAlertList never adds rows
        // twice.
        alertList = new ArrayList<AlertType>();
        alertNames = mSettingsActivity.getResources().getStringArray(R.array.alert_types);
        alertStatus = mSettingsActivity.getResources().getStringArray(R.array.alert_status);
        preferences = SecurePreferences.getInstance( getContext() );

        ((SettingsActivity)getActivity()).initAppBar(true, false, false, false,false, false, true);
        ((SettingsActivity)getActivity()).setTitle(getString(R.string.settingsTitle));

        mSafetySecurityLayout = (LinearLayout)rootView.findViewById(R.id.sxm_layout);

        mTouchID = (RelativeLayout)rootView.findViewById(R.id.touch_id);

        mTouchID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingsActivity.onFragmentInteraction(mSettingsActivity.getResources().getString(R.string.fingerprint));

            }
        });
        mViewAboveFingerPrint = rootView.findViewById(R.id.view5);
        // A stored year must be numeric, or parseInt throws NumberFormatException; with no stored
        // year, model keeps its previous value.
        if (preferences.getString(Utils.MODEL_YEAR) != null) model = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
         mAboutTheAppTextView = (TextView)rootView.findViewById(R.id.about_the_app);
         mRememberMe = (SwitchCompat)rootView.findViewById(R.id.rememberme_switch);
        mKeepMeLogged = (SwitchCompat) rootView.findViewById(R.id.keepme_loggedin_switch);
        mFingerPrintSwitch = (SwitchCompat) rootView.findViewById(R.id.finger_print_switch);

        // Listeners are registered before the stored states are applied. Any setChecked(true)
        // below therefore runs onCheckedChanged, which writes the value back to preferences and
        // logs the matching analytics event.
        mKeepMeLogged.setOnCheckedChangeListener(this);
        mRememberMe.setOnCheckedChangeListener(this);
        mFingerPrintSwitch.setOnCheckedChangeListener(this);
        if(AppConstants.isDemoMode) {
            mKeepMeLogged.setChecked(false);
            mRememberMe.setChecked(false);
            mFingerPrintSwitch.setChecked(false);

        } else {
            boolean keepMeLoggedBool = preferences.getBoolean(Utils.KEEP_ME_LOGGED);
            mKeepMeLogged.setChecked(keepMeLoggedBool);
            boolean rememberBool = preferences.getBoolean(Utils.REMEMBER_ME);
            mRememberMe.setChecked(rememberBool);
            mFingerPrintSwitch.setChecked(preferences.getBoolean("fpSwitchStatus"));

            // TOUCH_ID_FINGERPRINT is rebuilt from fpSwitchStatus on each view creation, so the
            // saved switch state is what decides it.
            if(preferences.getBoolean("fpSwitchStatus")) {
                preferences.put(Utils.TOUCH_ID_FINGERPRINT, true);

            } else{
                preferences.put(Utils.TOUCH_ID_FINGERPRINT, false);

            }


        }
        mAboutTheAppTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingsActivity.onFragmentInteraction(mSettingsActivity.getResources().getString(R.string.about_app));
            }
        });
        mLanguageInputLayout = (RelativeLayout)rootView.findViewById(R.id.language_input_layout);
        mLanguageInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingsActivity.onFragmentInteraction(mSettingsActivity.getResources().getString(R.string.language_input));
            }
        });

        mUnitsOfMeaurementLayout = (RelativeLayout)rootView.findViewById(R.id.unitsofmeasurement_input_layout);
        mUnitsOfMeaurementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingsActivity.onFragmentInteraction(mSettingsActivity.getResources().getString(R.string.unitsofmeasurement_input));
            }
        });

        notificationpref = (TextView)rootView.findViewById(R.id.notification_text);
        notificationpref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifications open only when the stored model year is at least 2018 and
                // telematicsenabled and CUSTOMER_ENROLLED are each absent or "Y", ignoring case.
                // For example, "2019" with telematicsenabled "N" shows the widget_expiry error,
                // and "2017" shows it whatever the other keys hold.
                if((preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR))>=2018) && (preferences.getString("telematicsenabled")== null ||preferences.getString("telematicsenabled").equalsIgnoreCase("Y") ) && (preferences.getString(Utils.CUSTOMER_ENROLLED)== null ||preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                    mSettingsActivity.onFragmentInteraction(mSettingsActivity.getResources().getString(R.string.notifications));

                }else{
                    AppUtils.showAPIError(mSettingsActivity, getResources().getString(R.string.widget_expiry));

                }
            }
        });

        // For example, model 2017 or 0 hides the safety block, the fingerprint row and its
        // divider; 2018 or later shows them. displayTouchID may hide the fingerprint row again
        // afterwards.
        if(model< 2018){
            mSafetySecurityLayout.setVisibility(View.GONE);
            mTouchID.setVisibility(View.GONE);
            mViewAboveFingerPrint.setVisibility(View.GONE);

        }else{
            mSafetySecurityLayout.setVisibility(View.VISIBLE);
            mViewAboveFingerPrint.setVisibility(View.VISIBLE);
            mTouchID.setVisibility(View.VISIBLE);

        }

        mAlertList = (ListView)rootView.findViewById(R.id.alertList);
        mAlertList.setOnItemClickListener(this);

        // The adapter must be set before the height is measured, because
        // setListViewHeightBasedOnChildren returns without doing anything when the list has no
        // adapter.
        populateAlertList();
        setListViewHeightBasedOnChildren(mAlertList);

        displayTouchID();
        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.settings_small),getActivity().getResources().getString(R.string.settings_small),getActivity().getResources().getString(R.string.global_nav));

        return rootView;

    }

    /**
     * Runs the fingerprint checks off the main thread. The first branch covers no hardware, the
     * second hardware with nothing enrolled, and the third hardware with an enrolled fingerprint.
     * Each branch records the result in Utils.isFingerprintHWAvailable and
     * Utils.isFingerprintRegistered, which onCheckedChanged reads later. When model is below 2018
     * and hardware exists, no visibility call is made, so the row stays hidden as onCreateView
     * left it.
     */
    private void displayTouchID(){

        // Fingerprint hardware and enrollment are checked on a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without hardware the row is hidden whatever the model year.
                if(!AppUtils.isFingerPrintHardwareAvailable(mSettingsActivity)){
                    setTouchIDVisibility(View.GONE);
                    Utils.isFingerprintHWAvailable = false;
                    Utils.isFingerprintRegistered = false;
                } else if (AppUtils.isFingerPrintHardwareAvailable(mSettingsActivity) && !AppUtils.isFingerPrintHasEnrolled(mSettingsActivity)){
                    Utils.isFingerprintHWAvailable  = true;
                    Utils.isFingerprintRegistered = false;
                    if(model >=2018 && (Utils.isFingerprintHWAvailable == true && Utils.isFingerprintRegistered == false) ){
                        setTouchIDVisibility(View.VISIBLE);
                    } else if(model >= 2018 && (Utils.isFingerprintHWAvailable == true && Utils.isFingerprintRegistered == true)){
                        setTouchIDVisibility(View.VISIBLE);

                    }
                }else{
                    Utils.isFingerprintHWAvailable = true;
                    Utils.isFingerprintRegistered = true;
                    // Writes TOUCH_ID_FINGERPRINT back with the same value it already holds.
                    preferences.put(Utils.TOUCH_ID_FINGERPRINT, preferences.getBoolean(Utils.TOUCH_ID_FINGERPRINT));

                    if(model >= 2018 && (Utils.isFingerprintHWAvailable == true && Utils.isFingerprintRegistered == true)){

                        setTouchIDVisibility(View.VISIBLE);


                    } else if(model >= 2018 && (Utils.isFingerprintHWAvailable == true && Utils.isFingerprintRegistered == false)){

                        setTouchIDVisibility(View.VISIBLE);
                    }
                }

            }
        }).start();

    }

    /**
     * Views may only be changed on the UI thread. View.post queues the change there, because
     * displayTouchID calls this from its worker thread.
     */
    private void setTouchIDVisibility(final int visibility) {
        mTouchID.post(new Runnable() {
            @Override
            public void run() {
                mTouchID.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Each name at index i is paired with the status at the same index, so alert_status must have
     * at least as many entries as alert_types, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void populateAlertList(){
        for(int i=0; i<alertNames.length;i++) {
            AlertType alerItem  = new AlertType(alertNames[i], alertStatus[i]);
            alertList.add(alerItem);
        }
        BaseAdapter adapter = new AlertAdapter(mSettingsActivity, alertList);
        mAlertList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The alert name itself is sent as the interaction key, so the activity routes on that
        // text.
        String Value = alertList.get(i).getAlertName();
        mSettingsActivity.onFragmentInteraction(Value);
    }


    /**
     * Sets the list's height to fit all rows at once: the sum of the measured row heights plus one
     * divider between each pair of rows. For example, three rows of 120px with a 2px divider give
     * 360 + 2 × 2 = 364px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Both specs are 0, which is MeasureSpec.UNSPECIFIED, so each row measures at its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // In demo mode every switch shows an alert, is set back to unchecked and returns before
        // anything is stored. Otherwise the new state is saved and logged. The analytics action is
        // slidebutton_settings followed by the on or off suffix string.
        int id = buttonView.getId();

        AnalyticsData analyticsData;
        String LabelValue, ActionValue;

        switch (id) {
            case R.id.rememberme_switch:
                if( AppConstants.isDemoMode) {
                    AppUtils.showCommonAlert(mSettingsActivity, mSettingsActivity.getString(R.string.my_profile_demo_mode));
                    mRememberMe.setChecked(false);
                    return;
                }
                preferences.put(Utils.REMEMBER_ME, mRememberMe.isChecked());



                if(mRememberMe.isChecked() == false){
                    analyticsData = analytics;
                    LabelValue = mSettingsActivity.getString(R.string.settings_small);
                    ActionValue = mSettingsActivity.getString(R.string.slidebutton_settings) + mSettingsActivity.getString(R.string.remember_me_off);

                    analyticsData.actionTrackSetting(LabelValue, ActionValue, mSettingsActivity.getString(R.string.settings_small),mSettingsActivity.getString(R.string.app_access_small),mSettingsActivity.getString(R.string.button_tapped));

                } else{
                    analyticsData = analytics;
                    LabelValue = mSettingsActivity.getString(R.string.settings_small);
                    ActionValue = mSettingsActivity.getString(R.string.slidebutton_settings) + mSettingsActivity.getString(R.string.remember_me_on);

                    analyticsData.actionTrackSetting(LabelValue, ActionValue, mSettingsActivity.getString(R.string.settings_small),mSettingsActivity.getString(R.string.app_access_small),mSettingsActivity.getString(R.string.button_tapped));

                }


                break;
            case R.id.keepme_loggedin_switch:
                if( AppConstants.isDemoMode) {
                    AppUtils.showCommonAlert(mSettingsActivity, mSettingsActivity.getString(R.string.my_profile_demo_mode));
                    mKeepMeLogged.setChecked(false);

                    return;
                }

                preferences.put(Utils.KEEP_ME_LOGGED, mKeepMeLogged.isChecked());

                if(mKeepMeLogged.isChecked() == false){
                    analyticsData = analytics;
                    LabelValue = mSettingsActivity.getString(R.string.settings_small);
                    ActionValue = mSettingsActivity.getString(R.string.slidebutton_settings) + mSettingsActivity.getString(R.string.keep_logged_in_off);

                    analyticsData.actionTrackSetting(LabelValue, ActionValue, mSettingsActivity.getString(R.string.settings_small),mSettingsActivity.getString(R.string.app_access_small),mSettingsActivity.getString(R.string.button_tapped));

                } else{
                    analyticsData = analytics;
                    LabelValue = mSettingsActivity.getString(R.string.settings_small);
                    ActionValue = mSettingsActivity.getString(R.string.slidebutton_settings) + mSettingsActivity.getString(R.string.keep_logged_in_on);

                    analyticsData.actionTrackSetting(LabelValue, ActionValue, mSettingsActivity.getString(R.string.settings_small),mSettingsActivity.getString(R.string.app_access_small),mSettingsActivity.getString(R.string.button_tapped));


                }



                break;
            case R.id.finger_print_switch:
                if( AppConstants.isDemoMode) {
                    AppUtils.showCommonAlert(mSettingsActivity, mSettingsActivity.getString(R.string.my_profile_demo_mode));
                    mFingerPrintSwitch.setChecked(false);

                    return;
                }


                // Turning the switch on with hardware present but no enrolled fingerprint opens
                // the enroll dialog. The registered flag is set to true at once, and the dialog's
                // "no" button resets it.
                if(isChecked&& Utils.isFingerprintHWAvailable && !Utils.isFingerprintRegistered) {
                    createEnrollFingerPrintDialog();
                    Utils.isFingerprintRegistered = true;

                } else if(isChecked && Utils.isFingerprintRegistered){
                    preferences.put(Utils.TOUCH_ID_FINGERPRINT, true);

                } else if(!isChecked){
                    preferences.put(Utils.TOUCH_ID_FINGERPRINT, false);
                    preferences.put(preferences.getString(Utils.USER_NAME)+"_PIN_ENTERED","");

                }
                mFingerPrintSwitch.setChecked(isChecked);
                // fpSwitchStatus is the key that onCreateView reads to restore this switch and
                // TOUCH_ID_FINGERPRINT.
                preferences.put("fpSwitchStatus",isChecked);
                break;
        }
    }

    /**
     * Builds the enroll prompt from a custom layout. Both buttons route to this fragment's
     * onClick, which needs mAlertDialog1 to dismiss it.
     */
    private void createEnrollFingerPrintDialog() {
        dialogBuilder = new AlertDialog.Builder(((SettingsActivity) getActivity()));
        inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_fingerprint_layout, null);
        yesTextView = (TextView) dialogView.findViewById(R.id.noti_dlg_yes);
        noTextView = (TextView) dialogView.findViewById(R.id.noti_dlg_no);
        dialogTitleTextview = (TextView)dialogView.findViewById(R.id.title_dialog);
        dialogTitleTextview.setText(getString(R.string.title_enroll_fp));
        fingerPrintDialogMsgTextView = (TextView) dialogView.findViewById(R.id.skip_sure);
        fingerPrintDialogMsgTextView.setText(getString(R.string.finger_print_msg_body));

        yesTextView.setOnClickListener(this);
        noTextView.setOnClickListener(this);

        dialogBuilder.setView(dialogView);
        mAlertDialog1 = dialogBuilder.create();
        mAlertDialog1.show();
    }



    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            // "Yes" opens the system Settings screen for enrolling, and the switch and flags stay
            // as onCheckedChanged left them.
            case R.id.noti_dlg_yes:
                mAlertDialog1.dismiss();

                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);

                break;
            // "No" undoes the toggle. Unchecking the switch runs onCheckedChanged with false,
            // which also clears the PIN marker and saves fpSwitchStatus as false.
            case R.id.noti_dlg_no:
                Utils.isFingerprintRegistered = false;
                preferences.put(Utils.TOUCH_ID_FINGERPRINT, false);
                mFingerPrintSwitch.setChecked(false);
                mAlertDialog1.dismiss();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When arguments are present they must hold a "locale" string. The value "localization",
        // ignoring case, is cleared to an empty string before the switch to
        // LanguageAndInputFragment, so that later resumes do not switch again.
        b = getArguments();
        if(b!=null){
            String locale = b.getString("locale");
            if(!locale.isEmpty() && locale.equalsIgnoreCase("localization")) {
                b.putString("locale", "");
                mSettingsActivity.setFragment(new LanguageAndInputFragment(), "");
            }


        }

    }

}
