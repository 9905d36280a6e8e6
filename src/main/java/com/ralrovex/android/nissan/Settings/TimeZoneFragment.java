/*
 * Lets the user choose a time zone and a time format from two spinners backed by fixed arrays,
 * writing each choice to SecurePreferences under TIME_ZONE and TIME_DISPLAY. On view creation,
 * populateSpinner looks up the stored texts, ignoring case, to find the matching positions, and
 * onCreateView then selects them. The host must be a SettingsActivity, which onAttach casts and
 * setFont later uses for its assets.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class TimeZoneFragment extends Fragment {

    private TextView timeZoneTitle;
    private TextView timeZoneDisplay;
    private Spinner mTimezoneSpinner;
    private Spinner mTineformatSpinner;
    private SettingsActivity mSettingsActivity;
    private SecurePreferences preferences;
    /**
     * Preferences store the array entry text rather than its index, so positions are recovered by
     * matching text.
     */
    public String[] timeZones = {"PST","CST","EST","GMT"};
    public String[] TimeFormats = {"12 Hour", "24 Hour"};
    /**
     * Stays 0 when nothing is stored or nothing matches, which selects "PST" and "12 Hour".
     */
    private int timeZoneSpinnerPosition = 0;
    private int timeFormatSpinnerPosition = 0;

    /**
     * For example, a stored TIME_ZONE of "est" matches index 2, so timeZoneSpinnerPosition becomes
     * 2. The loop stops at the first match.
     */
    private void populateSpinner() {
        CustomAdapter adapter = new CustomAdapter(getContext(),timeZones);
        // Drop-down width and offset are in pixels.
        mTimezoneSpinner.setDropDownWidth(1200);
        mTimezoneSpinner.setDropDownVerticalOffset(160);

        if(preferences.getString(Utils.TIME_ZONE)!=null) {
            for (int i = 0; i < timeZones.length; i++) {
                if (timeZones[i].equalsIgnoreCase(preferences.getString(Utils.TIME_ZONE))) {
                    timeZoneSpinnerPosition = i;
                    break;
                }

            }
        }

        mTimezoneSpinner.setAdapter(adapter);

        CustomAdapter adapter1 = new CustomAdapter(getContext(),TimeFormats);
        mTineformatSpinner.setDropDownWidth(1200);
        mTineformatSpinner.setDropDownVerticalOffset(160);

        if(preferences.getString(Utils.TIME_DISPLAY) != null) {
            for (int i = 0; i < TimeFormats.length; i++) {
                if (TimeFormats[i].equalsIgnoreCase(preferences.getString(Utils.TIME_DISPLAY))) {
                    timeFormatSpinnerPosition = i;
                    break;

                }

            }
        }

        mTineformatSpinner.setAdapter(adapter1);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSettingsActivity = (SettingsActivity)context;
        mSettingsActivity.adjustFontScale( context.getResources().getConfiguration());
    }
    private void setFont() {
        Typeface font = Typeface
                .createFromAsset(mSettingsActivity.getAssets(),
                        "fonts/nissanproreg-webfont.ttf");
        timeZoneTitle.setTypeface(font);
        timeZoneDisplay.setTypeface(font);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.time_zone_fragment, container,
                false);

        timeZoneTitle = (TextView) rootView.findViewById(R.id.timezone_title);
        timeZoneDisplay = (TextView) rootView.findViewById(R.id.time_display_title);
        mTimezoneSpinner = (Spinner)rootView.findViewById(R.id.zone_spinner);
        mTineformatSpinner = (Spinner)rootView.findViewById(R.id.format_spinner);
        preferences = SecurePreferences.getInstance(getActivity());

        mTimezoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners also report their initial selection, so the restored or default entry
                // is written back after layout, even when nothing was stored before.
                preferences.put(Utils.TIME_ZONE, timeZones[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTineformatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                preferences.put(Utils.TIME_DISPLAY, TimeFormats[position]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

         ((SettingsActivity)getActivity()).initAppBar(true, true, false, false,false, false);
        ((SettingsActivity)getActivity()).setTitle(getString(R.string.timezone_title));

        setFont();
        populateSpinner();
        // Must follow populateSpinner, which sets the adapters and computes both positions.
        mTimezoneSpinner.setSelection(timeZoneSpinnerPosition);
        mTineformatSpinner.setSelection(timeFormatSpinnerPosition);
        return rootView;
    }
}
