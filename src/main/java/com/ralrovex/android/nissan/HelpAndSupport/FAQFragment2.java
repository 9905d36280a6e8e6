/*
 * Shows the help-and-support screen. onCreateView inflates the layout and sets click listeners on
 * the help, stolen-vehicle, roadside, phone and email rows. It fills in formatted phone numbers
 * chosen by the stored country, and uses the stored model year to decide whether the
 * stolen-vehicle row shows and which vehicle controls the host activity exposes. onClick routes
 * each tap to an FAQ detail fragment, a call dialog or an email helper, then logs an analytics
 * event. It reads preferences, which only onCreateView sets, so clicks depend on the view having
 * been created.
 */
package com.ralrovex.android.nissan.HelpAndSupport;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.HelpAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.TermsAndCondition.ExpandableListAdapter;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Serves as both the click listener for the contact rows and a list item listener that opens FAQ
 * detail pages by position.
 */
public class FAQFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Host activity cast to BaseActivity; it supplies fragment navigation, the app bar, the title
     * and vehicle-control visibility. It is assigned in onAttach and again in onCreateView.
     */
    private BaseActivity mBaseActivity;
    private ListView mHelpListView;
    private ArrayList<String> mHelpList;
    private LinearLayout mPhoneLayout, mEmailLayout,mRoadsideAssistLayout,mSLVLayout;
    private ExpandableListView expListView;
    private TextView mEmail, mPhone1,mPhone2,helpFAQ,mRoadSideAssNum, customerTitle;
    private ExpandableListAdapter listAdapter;
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;
    private int mPosition;
    private RelativeLayout helparrowRelative;
    /**
     * Used for the screen-state event in onCreateView; onClick builds its own local AnalyticsData
     * instead.
     */
    private AnalyticsData analytics;
    /**
     * Assigned in onCreateView and read there and in onClick to get the country and model year.
     */
    private SecurePreferences preferences;

      @Override
          public void onAttach(Context context) {
              super.onAttach(context);
              // The cast throws ClassCastException if the host is not a BaseActivity. Font scaling
              // is adjusted here, before any view is inflated.
              mBaseActivity = (BaseActivity) getActivity();
              mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
          }


    @Override
    public void onClick(View v) {
        AnalyticsData analytics = new AnalyticsData(mBaseActivity);
        // In demo mode, every row except help shows the demo alert and returns before any dialog
        // or analytics call.
        if (AppConstants.isDemoMode && v.getId() != R.id.help_layout) {
            AppUtils.showCommonAlert(getActivity(), mBaseActivity
                    .getString(R.string.my_profile_demo_mode));
            return;
        }
        switch (v.getId()) {
            // The help row logs a tap and opens FAQDetailFragment with no arguments, unlike
            // onItemClick, which passes a position.
            case R.id.help_layout: //Help
                analytics.actionTrackeventsmall(
                        getActivity().getResources().getString(R.string.help_support),
                        (getActivity().getResources().getString(R.string.button_help_))+(getActivity().getResources().getString(R.string.faq_small)),
                        getActivity().getResources().getString(R.string.help_support),
                        getActivity().getResources().getString(R.string.button_tapped));
                FAQDetailFragment fAQDetailFragment = new FAQDetailFragment();
                mBaseActivity.setFragment(fAQDetailFragment, "");
                break;
            // Shows a call dialog titled with the stolen-vehicle label, then logs the call with an
            // action label made by joining two resource strings with no separator.
            case R.id.report_sv_layout:
                if (preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada")) {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.report_stolen_vehicle), getString(R.string.myDetails_phoneno_1));
                } else {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.report_stolen_vehicle), getString(R.string.myDetails_phoneno_1));
                }
                analytics.actionTrackCallType(
                        getActivity().getResources().getString(R.string.help_support),
                        getActivity().getResources().getString(R.string.button_call)+getActivity().getResources().getString(R.string.report_stolen_small),
                        getActivity().getResources().getString(R.string.call_intent),
                        getActivity().getResources().getString(R.string.report_stolen_small),
                        getActivity().getResources().getString(R.string.button_tapped));
                break;
            case R.id.roadside_assistance_layout:
                // The country match ignores case. "canada" selects the roadside_assistance_canada
                // number, and any other country uses myDetails_phoneno.
                if (preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada")) {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.roadside_assistance), getString(R.string.roadside_assistance_canada));
                } else {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.roadside_assistance), getString(R.string.myDetails_phoneno));
                }
                analytics.actionTrackCallType(
                        getActivity().getResources().getString(R.string.help_support),
                        getActivity().getResources().getString(R.string.button_call)+getActivity().getResources().getString(R.string.roadside_assistance),
                        getActivity().getResources().getString(R.string.call_intent),
                        getActivity().getResources().getString(R.string.roadside_assistance),
                        getActivity().getResources().getString(R.string.button_tapped));
                break;
            case R.id.phone_layout:
                if (preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada")) {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.customer_service_title), getString(R.string.customer_service_mob));
                } else {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.customer_service_title), getString(R.string.customer_service_mob));
                }
                analytics.actionTrackCallType(
                        getActivity().getResources().getString(R.string.help_support),
                        getActivity().getResources().getString(R.string.button_call)+getActivity().getResources().getString(R.string.customer_service),
                        getActivity().getResources().getString(R.string.call_intent),
                        getActivity().getResources().getString(R.string.customer_service),
                        getActivity().getResources().getString(R.string.button_tapped));
                break;
            // Hands off to AppUtils.sendAnEmail, then records an email-intent event rather than a
            // call event.
            case R.id.email_layout:
                AppUtils.sendAnEmail(mBaseActivity);
                analytics.actionTrackCallType(
                        getActivity().getResources().getString(R.string.help_support),
                        (getActivity().getResources().getString(R.string.button_email))+(getActivity().getResources().getString(R.string.customer_service)),
                        getActivity().getResources().getString(R.string.email_intent),
                        getActivity().getResources().getString(R.string.customer_service),
                        getActivity().getResources().getString(R.string.button_tapped));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.help_and_support, container, false);
        analytics = new AnalyticsData(getActivity());
        listDataChild = new HashMap<String, List<String>>();
        mBaseActivity = (BaseActivity) getActivity();

        helparrowRelative=(RelativeLayout)view.findViewById(R.id.help_layout);
        helparrowRelative.setOnClickListener(this);

        mSLVLayout=(LinearLayout)view.findViewById(R.id.report_sv_layout);
        mSLVLayout.setOnClickListener(this);
        new AnalyticsData(mBaseActivity);
        preferences = SecurePreferences.getInstance(getActivity());

        // Integer.parseInt throws NumberFormatException if the stored year is not a plain integer.
        // Examples: 2015 hides the stolen-vehicle row and calls hideMapAndVehicleControl; 2017
        // hides the row and calls hideVehicleControl; 2018 or later shows the row and calls
        // showVehicleControl.
        int modelYear= Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
        if(modelYear<2016) {
            mSLVLayout.setVisibility(View.GONE);
            mBaseActivity.hideMapAndVehicleControl();
        }
        else if(modelYear<2018) {
            mSLVLayout.setVisibility(View.GONE);
            mBaseActivity.hideVehicleControl();
        } else {
            mSLVLayout.setVisibility(View.VISIBLE);
            mBaseActivity.showVehicleControl();
        }
        // The seven flags are passed straight through to BaseActivity.initAppBar.
        mBaseActivity.initAppBar(true, false, false, false,
                false, false,true);
        mPhoneLayout = (LinearLayout) view.findViewById(R.id.phone_layout);
        mPhoneLayout.setOnClickListener(this);
        mPhone1 = (TextView) view.findViewById(R.id.phone_number);

        mRoadSideAssNum=(TextView)view.findViewById(R.id.roadside_assistance_number);
        // The typeface is loaded from assets each time the view is created and applied only to the
        // customer-service title, in bold.
        Typeface typeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanproreg-webfont.ttf");
        customerTitle=(TextView)view.findViewById(R.id.customer_service_title);
        customerTitle.setTypeface(typeface, Typeface.BOLD);
        mPhone2 = (TextView) view.findViewById(R.id.report_sv_number);
        // Differentiate the numbers as per the user's Country.
        if(preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada")){
            // For Canada, all three numbers come from string resources and pass through
            // AppUtils.formatPhone before display.
            mPhone1.setText(AppUtils.formatPhone(getString(R.string.customer_service_mob)));
            mPhone2.setText(AppUtils.formatPhone(getString(R.string.myDetails_phoneno_1)));
            mRoadSideAssNum.setText(AppUtils.formatPhone(getString(R.string.roadside_assistance_canada)));
        }else{
            mPhone1.setText(AppUtils.formatPhone(getString(R.string.customer_service_mob)));
            // Outside Canada, the roadside number is not a resource lookup. The text already set
            // in the inflated layout is read back and reformatted in place.
            mRoadSideAssNum.setText(AppUtils.formatPhone(mRoadSideAssNum.getText().toString()));
            mPhone2.setText(AppUtils.formatPhone(getString(R.string.myDetails_phoneno_1)));
        }

        mEmailLayout = (LinearLayout) view.findViewById(R.id.email_layout);
        mEmailLayout.setOnClickListener(this);
        mRoadsideAssistLayout = (LinearLayout) view.findViewById(R.id.roadside_assistance_layout);
        mRoadsideAssistLayout.setOnClickListener(this);
        mEmail = (TextView) view.findViewById(R.id.email);

        // Arrays.asList gives a fixed-size list backed by the array, so it is copied into an
        // ArrayList before being handed to HelpAdapter.
        String[] mHelpingArray = getResources().getStringArray(R.array.nissan_faq_array);
        List<String> wordList = Arrays.asList(mHelpingArray);
        //Creating an arraylist of type string
        mHelpList = new ArrayList<String>(wordList);
        HelpAdapter mHelpAdapter = new HelpAdapter(getActivity(), mHelpList);
        helpFAQ=(TextView)view.findViewById(R.id.help_faq);
        // Sets the activity title from R.string.help_grid each time the view is created.
        mBaseActivity.setTitle(getResources().getString(R.string.help_grid));

        // Records the screen-state event once per view creation, not per resume.
        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.help_support),getActivity().getResources().getString(R.string.help_support), getActivity().getResources().getString(R.string.global_nav));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {

        Fragment fragment = null;
        Bundle bundle = new Bundle();
        fragment = new FAQDetailFragment();
        bundle.putInt("position", position);
        if (position == 0) {
            fragment.setArguments(bundle);
            mBaseActivity.setFragment(fragment, "");
        }
        switch (position) {
            case 1:
                fragment.setArguments(bundle);
                mBaseActivity.setFragment(fragment, "");
                break;
            case 2:
                fragment.setArguments(bundle);
                mBaseActivity.setFragment(fragment, "");
                break;
            case 3:
                fragment.setArguments(bundle);
                mBaseActivity.setFragment(fragment, "");
                break;
            case 4:
                fragment.setArguments(bundle);
                mBaseActivity.setFragment(fragment, "");
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        CharSequence helpfaq = AppUtils.applySuperscript(getString(R.string.nissan_faq_header), "\u00AE");

        helpFAQ.setText(helpfaq);
    }
}
