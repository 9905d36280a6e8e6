/*
 * Shows a settings screen with a country spinner and a language spinner, preselects each from
 * values saved in SecurePreferences, and saves the chosen pair when the activity's Done view is
 * tapped. onCreateView wires the listeners, then populateSpinner computes the saved positions
 * before the two setSelection calls apply them. shouldIgnoreSelection is raised just before those
 * calls so that the language listener does not flag a language change for the first callback after
 * setup. The fragment relies on its host being a SettingsActivity, cached in onAttach, for fonts,
 * app bar setup, relaunching and back navigation. After setup and after saving, validateStatus
 * shows any pending vehicle command result alerts stored in preferences and clears their flags.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Handles clicks only for the Done view, which belongs to the activity layout rather than to this
 * fragment's view.
 */
public class LanguageAndInputFragment extends Fragment implements View.OnClickListener {
    /**
     * Array order defines spinner indices. Index 0 is the default when no saved country matches,
     * and the listener maps a selected index straight back into this array.
     */
    public String countries[] = {"United States", "Canada"};
    /**
     * With a single entry, langSpinnerPosition can only resolve to 0 and posLang can only become
     * "English".
     */
    public String languages[] = {"English"};
    private TextView countryTitle, languageTitle;
    private Spinner mCountrySpinner;
    private Spinner mLanguageSpinner;
    /**
     * Both positions start at 0 and are overwritten by populateSpinner only on a case-insensitive
     * match with the saved value.
     */
    private int countrySpinnerPosition = 0;
    private int langSpinnerPosition = 0;
    private LinearLayout countrySpinnerLinearLayout;
    private LinearLayout lin_language;



    private SecurePreferences preferences;
    /**
     * The language listener reads this value: a non-zero value makes a selection relaunch the host
     * activity.
     */
    private int countlang = 0;
    /**
     * Set by either spinner listener, including the callbacks caused by the setSelection calls in
     * onCreateView. onClick saves only while it is true.
     */
    public boolean selectionChanged = false;

    public CustomAdapter countryAdapter;
    public CustomAdapter languageAdapter;
    private TextView mDoneText;
    /**
     * Hold the last selected country and language strings. They stay null until the matching
     * listener fires, and onClick writes them to preferences.
     */
    private String pos, posLang;
    /**
     * True only between the setup setSelection calls and the next language callback. It keeps that
     * programmatic selection from marking the language as changed.
     */
    private boolean shouldIgnoreSelection = false;
    /**
     * Cached in onAttach so that the listeners, setFont and validateStatus can reach the host
     * without casting getActivity again.
     */
    private SettingsActivity mSettingsActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.language_and_input_fragment, container, false);
        // Init the views-ids
        countryTitle = (TextView) view.findViewById(R.id.country_title);
        languageTitle = (TextView) view.findViewById(R.id.language_title);
        mCountrySpinner = (Spinner) view.findViewById(R.id.country_spinner);
        mLanguageSpinner = (Spinner) view.findViewById(R.id.language_spinner);
        countrySpinnerLinearLayout = (LinearLayout) view.findViewById(R.id.country_spinner_top_ll);
        lin_language = (LinearLayout) view.findViewById(R.id.lin_language);
        preferences = SecurePreferences.getInstance(getActivity());
        // The Done view is looked up in the activity, not in the inflated view. Each new view
        // creation attaches this fragment as its click listener again.
        mDoneText = (TextView)((BaseActivity)getActivity()).findViewById(R.id.done);
        mDoneText.setOnClickListener(this);

        // Must run after the view lookups above, because setScale adjusts languageTitle,
        // mLanguageSpinner and lin_language.
        setScale();
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View view, int i, long l) {
                selectionChanged = true;
                // Keeps the name rather than the index, so onClick can store it directly under
                // Utils.COUNTRY.
                pos = countries[i];
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View view, int i, long l) {
                // Flags a language change only when the selection is not the programmatic one from
                // setup, the host is cached and the fragment is still attached.
                if((!shouldIgnoreSelection) && (mSettingsActivity != null) && (isAdded()))
                    ((TorneVioApplication) mSettingsActivity.getApplicationContext()).setHasLanguageChanged(true);
                // Cleared after the check, so only the first callback after setup is skipped.
                // Every later user selection is flagged.
                shouldIgnoreSelection = false;
                selectionChanged = true;
                posLang = languages[i];
                // Relaunches the host by reusing its current intent with the "locale" extra set to
                // "localization" and the single-top flag. finish is called before startActivity so
                // the old instance is closed.
                if(countlang != 0) {

                    Intent intent = mSettingsActivity.getIntent();

                    intent.putExtra("locale", "localization");
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mSettingsActivity.finish();
                    startActivity(intent);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // setFont reads assets through mSettingsActivity, which onAttach has set before
        // onCreateView runs.
        setFont();
        // populateSpinner only computes the saved positions and sets the adapters. The two
        // setSelection calls below apply those positions.
        populateSpinner();
        // Raised before setSelection, because the resulting language callback is delivered later
        // and must see the flag.
        shouldIgnoreSelection = true;
        mCountrySpinner.setSelection(countrySpinnerPosition);
        mLanguageSpinner.setSelection(langSpinnerPosition);
        ((SettingsActivity) getActivity()).initAppBar(true, false, false, true, false, false);
        ((SettingsActivity) getActivity()).setTitle(getString(R.string.language_input_title));
        // Shows any pending command alerts as soon as the screen opens.
        validateStatus();
        return view;
    }

    /**
     * Builds an adapter for each spinner from its array and resolves the saved country and
     * language to indices. A missing or unmatched value leaves the index at its previous value,
     * which is 0 on first creation.
     */
    public void populateSpinner() {
        // Spinner Country

        countryAdapter = new CustomAdapter(getContext(), countries);
        // Drop-down width and offsets are in pixels, so the popup geometry is the same whatever
        // the screen density.
        mCountrySpinner.setDropDownWidth(1200);
        mCountrySpinner.setDropDownVerticalOffset(160);
        mCountrySpinner.setDropDownHorizontalOffset(3);


        // For example, a saved "canada" matches "Canada" ignoring case and gives position 1, while
        // a saved value found in neither entry leaves position 0. A null value skips the loop.
        if (preferences.getString(Utils.COUNTRY) != null) {
            for (int i = 0; i < countries.length; i++) {
                if (countries[i].equalsIgnoreCase(preferences.getString(Utils.COUNTRY))) {
                    countrySpinnerPosition = i;

                    break;
                }
            }
        }
        // The adapter is set after the position is found, but no item is selected here.
        // onCreateView selects it afterwards.
        mCountrySpinner.setAdapter(countryAdapter);

        //spinner language
        languageAdapter = new CustomAdapter(getContext(), languages);
        mLanguageSpinner.setDropDownWidth(1200);
        mLanguageSpinner.setDropDownVerticalOffset(160);
        mLanguageSpinner.setDropDownHorizontalOffset(3);


        // The same lookup as for the country. A saved "english" gives position 0.
        if (preferences.getString(Utils.LANGUAGE) != null) {
            for (int i = 0; i < languages.length; i++) {
                if (languages[i].equalsIgnoreCase(preferences.getString(Utils.LANGUAGE))) {
                    langSpinnerPosition = i;

                    break;
                }
            }
        }
        mLanguageSpinner.setAdapter(languageAdapter);

    }



    /**
     * Loads the typeface from the host's assets on each call and applies it only to the two title
     * labels, leaving the spinner text to CustomAdapter.
     */
    private void setFont() {

        Typeface face = Typeface.createFromAsset(mSettingsActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");

        countryTitle.setTypeface(face);
        languageTitle.setTypeface(face);
    }

    private int getSpinnerItemPosition(Spinner spinner, String compareItem) {
        return 0;
    }

    private void setScale(){

        // Holds the horizontal dots per inch truncated to an int. For example, 270.6 becomes 270,
        // which falls inside the range below.
        int apiVersion = (int)getResources().getDisplayMetrics().xdpi;
        // The inclusive 250 to 300 band gets the adjusted spacing. Outside it, the layout keeps
        // its XML values.
        if (apiVersion>=250 && apiVersion<=300){

            // Padding values are raw pixels, not dp, so the shift is tied to the dpi band checked
            // above.
            languageTitle.setPadding(0, 70, 10, 0);
            mLanguageSpinner.setPadding(80, 70, 10, 0);
            // The cast requires lin_language's parent to be a LinearLayout. Any other parent type
            // throws ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lin_language.getLayoutParams();
            // The negative top margin pulls the language row up by 42 pixels.
            params.setMargins(0, -42, 0, 0);
            // Setting the params back requests a new layout so the changed margin takes effect.
            lin_language.setLayoutParams(params);


        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SettingsActivity, or this cast throws. The font scale is adjusted
        // from the attaching context's configuration before any view is created.
        mSettingsActivity = (SettingsActivity)getActivity();
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /**
     * Checks each command result flag in turn and shows one alert for every flag that is pending,
     * so several alerts can appear in one call.
     */
    private void validateStatus() {
        // Pattern for every block: a flag equal to "SUCCESS", ignoring case, means an alert is
        // pending. It is then overwritten with "failure" so the same alert is not shown again.
        // Keys ending in _FAILED use the same "SUCCESS" value to mean the failure alert is
        // pending.
        if (preferences.getString("DOORLOCK_STATUS") != null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS") != null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }

        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS") != null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS_FAILED") != null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS") != null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CLIMATEON_STATUS") != null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }

        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CLIMATEOFF_STATUS") != null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }

        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CHARGING_STATUS") != null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }

        if (preferences.getString("CHARGING_STATUS_FAILED") != null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Curfew, speed and boundary alerts build their text from literal English plus a name
            // stored under a companion key, instead of using a string resource.
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert "+ preferences.getString("CURFEW_ENABLE_NAME") +  " was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert "+ preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert "+ preferences.getString("CURFEW_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert "+ preferences.getString("CURFEW_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS") != null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert "+ preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("SPEED_DISABLE_STATUS") != null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert "+ preferences.getString("SPEED_DISABLE_NAME")+ " was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert "+ preferences.getString("SPEED_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert "+ preferences.getString("SPEED_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert "+ preferences.getString("BOUNDARY_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert "+ preferences.getString("BOUNDARY_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert "+ preferences.getString("BOUNDARY_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert "+ preferences.getString("BOUNDARY_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        // Valet alerts use string resources, like the door, light, horn, climate and charging
        // alerts.
        if(preferences.getString("VALET_ENABLE_STATUS") != null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if(preferences.getString("VALET_DISABLE_STATUS") != null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }

        if(preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }
    @Override
    public void onClick(View v) {
        // Only the Done view is handled. Clicks from any other view fall through the switch.
        switch (v.getId()){
            case R.id.done:
                // Saves only after a spinner listener has fired since this fragment was created.
                if(selectionChanged){
                    Utils.isSettingsChanged = true;
                    // Both values are stored even if only one spinner fired. The other may still
                    // be null at this point.
                    preferences.put(Utils.LANGUAGE, posLang);
                    preferences.put(Utils.COUNTRY, pos);
                    ((TorneVioApplication)TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LANGUAGE_CHANGE_PATH, posLang);
                    mDoneText.setClickable(true);
                    ((SettingsActivity)getActivity()).onBackPressed();
                    validateStatus();
                }
                else{
                    // With nothing changed, the Done view is made non-clickable.
                    mDoneText.setClickable(false);
                }
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Delegates to the default handling. The fragment does not rebuild its views here.
        super.onConfigurationChanged(newConfig);
    }
}
