/*
 * Builds the FAQ screen and then shows alerts for any pending vehicle command results.
 * onCreateView reads the stored country, picks matching question and answer string arrays, pairs
 * them into FAQ objects for the ListView adapter, and sets the activity's header and title text.
 * validateStatus then checks a fixed set of preference keys: each one whose value equals "SUCCESS"
 * (ignoring case) shows one alert and is overwritten with "failure", so that alert appears only
 * once. The host activity must be a BaseActivity, because both onAttach and onCreateView cast to
 * it, and preferences must be assigned before the country lookup and validateStatus run.
 */
package com.ralrovex.android.nissan.HelpAndSupport;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.FAQAdapter;
import com.ralrovex.android.nissan.Objects.FAQ;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class FAQDetailFragment extends Fragment {

    /**
     * Host activity, cast in onAttach and again in onCreateView; supplies resources, the header
     * view, the title and the alert context.
     */
    private BaseActivity mBaseActivity;
    private TextView headerTextView;
    /**
     * Replaced with a new list on every onCreateView, so a recreated view starts from an empty
     * list instead of appending a second copy of the FAQs.
     */
    private ArrayList<FAQ> faqArrayList;
    private ListView expListView;
    private FAQAdapter listAdapter;
    /**
     * Assigned only in onCreateView; both the country branch and validateStatus read it, so
     * neither may run before that assignment.
     */
    private SecurePreferences preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any activity that is not a
        // BaseActivity.
        mBaseActivity = (BaseActivity) getActivity();
        // Font scale is adjusted from the attaching context's configuration before onCreateView
        // inflates any text.
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.faq_fragment, container, false);
        faqArrayList=new ArrayList<>();
        mBaseActivity = (BaseActivity) getActivity();
        // The header TextView belongs to the activity's layout, not this fragment's view, so it is
        // looked up through the activity; if the layout lacks it, findViewById returns null and
        // the next line fails.
        headerTextView = mBaseActivity.findViewById(R.id.nissan_header);
        // The header string must be at least 12 characters long, because prepareStringStyle styles
        // index 11.
        headerTextView.setText(prepareStringStyle(getString(R.string.nissan_faq_header)));

        // get the listview
        expListView =  mView.findViewById(R.id.exp_list);
        preferences= SecurePreferences.getInstance(getContext());

        // Parallel lists: entry i of listDataHeader is the question whose answer is entry i of
        // listDataChild.
        List<String> listDataHeader;
        List<String> listDataChild ;
        // Only two countries have their own arrays. Any other stored value falls through to the
        // else branch and uses the US arrays. The match ignores case, so "united states" also
        // selects the US branch.
        if (preferences.getString(Utils.COUNTRY).equalsIgnoreCase("United States")) {
            listDataHeader = Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_keys_us));
            listDataChild =  Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_value_us));
        }else if (preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada")) {
            listDataHeader = Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_keys_ca));
            listDataChild = Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_value_ca));
        }else {
            listDataHeader = Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_keys_us));
            listDataChild = Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_value_us));
        }
        // preparing list data
        prepareListData(listDataHeader,listDataChild);

        // show pending vehicle command status alerts
        validateStatus();
        // The title goes through AppUtils.applySuperscript with the registered-trademark sign,
        // while the header TextView uses the index-based span from prepareStringStyle.
        mBaseActivity.setTitle(AppUtils.applySuperscript(getString(R.string.nissan_faq_header), "\u00ae"));

        return mView;
    }

    /*
    * Preparing the list data
    */
    private void prepareListData(List<String> listDataHeader,List<String> listDataChild) {

        // Pairs are built only when the two arrays have the same length. For example, with 10 keys
        // and 9 values nothing is added, and the adapter below is still set with an empty list, so
        // the screen shows no entries rather than mismatched answers.
        if (listDataHeader.size() == listDataChild.size()) {
            for (int index = 0; index < listDataHeader.size(); index++) {
                // Both values are already Strings, so toString returns the same text.
                faqArrayList.add(new FAQ(listDataHeader.get(index).toString(),listDataChild.get(index).toString()));
            }
        }
        // The adapter is created even when faqArrayList is empty. It receives the same list object
        // that the loop filled.
        listAdapter = new FAQAdapter(mBaseActivity, faqArrayList);

        // setting list adapter
        expListView.setAdapter(listAdapter);
    }

    /**
     * Raises the single character at index 11 by applying a superscript and a 0.7 relative size
     * over the range 11 to 12, where the end index is exclusive. A string shorter than 12
     * characters makes setSpan throw IndexOutOfBoundsException.
     */
    private SpannableStringBuilder prepareStringStyle(String finalValue) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(finalValue);
        spannableString.setSpan(new SuperscriptSpan(), 11, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 11, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return  spannableString ;
    }

    /**
     * Each block follows one pattern: read a status key, and if it holds "SUCCESS", show its alert
     * and write "failure" back. The blocks are independent and run in order, so several pending
     * flags produce several alerts in the order listed here. For the _FAILED keys, "SUCCESS" means
     * a failure message is pending, not that the command succeeded.
     */
    private void validateStatus(){
        // The null check comes before equalsIgnoreCase, so a key that was never written is skipped
        // instead of throwing.
        if(preferences.getString("DOORLOCK_STATUS")!=null &&
                preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_lock_success));
            // Writing "failure" clears the flag, so reopening the FAQ screen does not show the
            // same alert again.
            preferences.put("DOORLOCK_STATUS","failure");
        }

        // The unlock result uses its own key, so a lock alert and an unlock alert can both appear
        // in one pass.
        if(preferences.getString("DOORUNLOCK_STATUS")!=null &&
                preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS","failure");
        }

        // The failure flag for a command is kept separately from its success flag and is cleared
        // the same way.
        if(preferences.getString("DOORLOCK_STATUS_FAILED")!=null &&
                preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED","failure");
        }

        if(preferences.getString("DOORUNLOCK_STATUS_FAILED")!=null &&
                preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED","failure");
        }

        // The lights, horn, climate and charging blocks below use string resources for their
        // messages, like the door blocks.
        if(preferences.getString("LIGHTS_STATUS")!=null &&
                preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS","failure");
        }

        if(preferences.getString("LIGHTS_STATUS_FAILED")!=null &&
                preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED","failure");
        }

        if(preferences.getString("HORNLIGHTS_STATUS")!=null &&
                preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS","failure");
        }

        if(preferences.getString("HORNLIGHTS_STATUS_FAILED")!=null &&
                preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED","failure");
        }

        if(preferences.getString("CLIMATEON_STATUS")!=null &&
                preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS","failure");
        }

        if(preferences.getString("CLIMATEON_STATUS_FAILED")!=null &&
                preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED","failure");
        }

        if(preferences.getString("CLIMATEOFF_STATUS")!=null &&
                preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS","failure");
        }

        if(preferences.getString("CLIMATEOFF_STATUS_FAILED")!=null &&
                preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED","failure");
        }

        if(preferences.getString("CHARGING_STATUS")!=null &&
                preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS","failure");
        }

        if(preferences.getString("CHARGING_STATUS_FAILED")!=null &&
                preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED","failure");
        }

        // Curfew, speed and boundary messages are built inline with the alert name read from a
        // companion _NAME preference, so they do not come from string resources.
        if(preferences.getString("CURFEW_ENABLE_STATUS")!=null &&
                preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            // The name is read at display time, so it must have been stored before this screen
            // opens. Only the status key is overwritten afterwards, and the _NAME value stays in
            // preferences.
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME")+" was successfully" +
                    " activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS","failure");
        }

        if(preferences.getString("CURFEW_DISABLE_STATUS")!=null &&
                preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME")+" was successfully" +
                    " deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS","failure");
        }

        // Failed curfew results read their name from a separate _NAME_FAILED key, not from the key
        // the success message uses.
        if(preferences.getString("CURFEW_ENABLE_STATUS_FAILED")!=null &&
                preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME_FAILED")+" failed to" +
                    " get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED","failure");
        }

        if(preferences.getString("CURFEW_DISABLE_STATUS_FAILED")!=null &&
                preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME_FAILED")+" failed to" +
                    " get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED","failure");
        }

        // Speed alerts follow the same four-way pattern as curfew: enable and disable, each with a
        // success flag and a failed flag, and each with its own name key.
        if(preferences.getString("SPEED_ENABLE_STATUS")!=null &&
                preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME")+" was successfully activated" +
                    " on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS","failure");
        }

        if(preferences.getString("SPEED_DISABLE_STATUS")!=null &&
                preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME")+" was successfully deactivated" +
                    " on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS","failure");
        }

        if(preferences.getString("SPEED_ENABLE_STATUS_FAILED")!=null &&
                preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME_FAILED")+" failed to get activated" +
                    " on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED","failure");
        }

        if(preferences.getString("SPEED_DISABLE_STATUS_FAILED")!=null &&
                preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME_FAILED")+" failed to" +
                    " get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED","failure");
        }

        // Boundary alerts repeat the curfew pattern with their own status and name keys.
        if(preferences.getString("BOUNDARY_ENABLE_STATUS")!=null &&
                preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME")+" was successfully activated" +
                    " on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS","failure");
        }

        if(preferences.getString("BOUNDARY_DISABLE_STATUS")!=null &&
                preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME")+" was successfully" +
                    " deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS","failure");
        }

        if(preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED")!=null &&
                preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME_FAILED")+" failed" +
                    " to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED","failure");
        }

        if(preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED")!=null &&
                preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME_FAILED")+" failed" +
                    " to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED","failure");
        }
        // Valet results return to string-resource messages, because no alert name is stored for
        // them.
        if(preferences.getString("VALET_ENABLE_STATUS")!=null &&
                preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS","failure");
        }

        if(preferences.getString("VALET_DISABLE_STATUS")!=null &&
                preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS","failure");
        }

        if(preferences.getString("VALET_ENABLE_STATUS_FAILED")!=null &&
                preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED","failure");
        }

        // This is the last check, so when several flags are pending, a valet disable failure alert
        // is raised after all the others.
        if(preferences.getString("VALET_DISABLE_STATUS_FAILED")!=null &&
                preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED","failure");
        }
    }

}
