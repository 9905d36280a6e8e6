/*
 * Shows the EV menu list inside either a HomeScreenActivity or a ReportsAndActivity host, picking
 * the menu strings by the stored model year. On a tap, it swaps the host's fragment to the
 * matching EV screen and logs an analytics action. Both onAttach and onCreateView resolve the host
 * into mBaseActivity. onCreateView then fills the list, sets the app bar through
 * ReportsAndActivity, sets the title and logs the screen state. Row positions 0 to 5 map in fixed
 * order to six fragments, so the order of the string arrays must match the switch.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.HelpAdapter;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
* @description This class is used for Choosing menu button.
 */
public class EVMenuFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Used as the adapter's context and for fragment navigation.
     */
    private BaseActivity mBaseActivity;
    private ListView mEVListView;
    /**
     * A growable copy of the chosen string array.
     */
    private ArrayList<String> mEvMenuList;
    /**
     * The raw stored string, compared as text rather than as a number.
     */
    private String mModelYear;
    public AnalyticsData analytics=new AnalyticsData(getActivity());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only these two host types are recognised; the font-scale call below goes through the
        // reference set here.
        if (getActivity() instanceof HomeScreenActivity) {
            mBaseActivity = (HomeScreenActivity) getActivity();
        } else if (getActivity() instanceof ReportsAndActivity) {
            mBaseActivity = (ReportsAndActivity) getActivity();
        }

        // Font scale is adjusted from the attaching context's configuration before any view is
        // inflated.
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.evmenu_fragment, container, false);

        // Must be read before populateEVList, which branches on it.
        mModelYear = SecurePreferences.getInstance(getContext()).getString("model_year");

        mEVListView = view.findViewById(R.id.ev_menu_list);
        // Row taps are handled by this fragment's onItemClick.
        mEVListView.setOnItemClickListener(this);

        if (getActivity() instanceof HomeScreenActivity) {
            mBaseActivity = (HomeScreenActivity) getActivity();
        } else if (getActivity() instanceof ReportsAndActivity) {
            mBaseActivity = (ReportsAndActivity) getActivity();
        }

        // Must come after both mEVListView and mBaseActivity are assigned, since populateEVList
        // uses both.
        populateEVList();

        //Initialize the custom actionbar
        ((ReportsAndActivity)getActivity()).initAppBar(true,false,false,
                false,false,false,true);

        ((BaseActivity)getActivity()).setTitle(getString(R.string.my_ev_header));

        // Logged each time the view is created, including when the fragment returns from the back
        // stack.
        analytics.startTrackStateSubYear(getString(R.string.my_ev_small),
                getString(R.string.reports_activity),getString(R.string.global_nav));

        return view;
    }

    /*
     * @description: called to populate the list of EV
     * @parameters: none
     * @return: void
     */
    private void populateEVList() {
        List<String> evList;

        // Only the exact text 2018, ignoring case, gets the full menu; any other value, such as
        // 2019 or 2017, gets the reduced array.
        if (mModelYear.equalsIgnoreCase("2018")) {

            evList = Arrays.asList(getResources().getStringArray(R.array.ev_menu_array));

        } else {

            evList = Arrays.asList(getResources().getStringArray(R.array.ev_menu_array_below18));

        }
        // Arrays.asList gives a fixed-size view, so the strings are copied into an ArrayList for
        // the adapter.
        mEvMenuList = new ArrayList<>(evList);
        // initialise the adapter to display the list
        HelpAdapter adapter = new HelpAdapter(mBaseActivity, mEvMenuList);
        // A fresh adapter replaces any earlier one each time the view is created.
        mEVListView.setAdapter(adapter);
    }

    /*
     * @description: called when item of list view is clicked
     * @parameters: parent - the adapter, view - the view, position - the position clicked,
     *              id - the row id
     * @return: void
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the displayed array, so cases past the end of a shorter list cannot
        // be reached.
        switch (position) {
            // the first shows the electric rate simulation
            case 0:
                    // An empty tag is passed for the replacement fragment.
                    mBaseActivity.setFragment(new ElectricRateSimulationFragment(), "");
                    // The fourth argument joins the EV label, the dot string, the item label, the
                    // dot and the item label again; with labels A and B and a period as the dot,
                    // it reads A.B.B.
                    analytics.actionTrack(getString(R.string.my_ev_small), getString(R.string.button_me_) + getString(R.string.rate_simulation_small),
                            getString(R.string.my_ev_small),getString(R.string.my_ev_small)+getString(R.string.dot)+getString(R.string.rate_simulation_small)+getString(R.string.dot)+getString(R.string.rate_simulation_small),
                            getString(R.string.button_tapped));
                break;
            case 1:
                // the second shows the electricity usage records
                mBaseActivity.setFragment(new ElectricityUsageRecordFragment(), "");
                // Same event layout as the first row, using the usage-records label.
                analytics.actionTrack(getString(R.string.my_ev_small), getString(R.string.button_me_) + getString(R.string.usage_records_small),
                        getString(R.string.my_ev_small),getString(R.string.my_ev_small)+getString(R.string.dot)+getString(R.string.usage_records_small)+getString(R.string.dot)+getString(R.string.usage_records_small),
                        getString(R.string.button_tapped));
                break;
            case 2:
                    // Same event layout, using the driving-records label.
                    mBaseActivity.setFragment(new DrivingRecordFragment(), "");
                    analytics.actionTrack(getString(R.string.my_ev_small), getString(R.string.button_me_) + getString(R.string.driving_records_small),
                            getString(R.string.my_ev_small),getString(R.string.my_ev_small)+getString(R.string.dot)+getString(R.string.driving_records_small)+getString(R.string.dot)+getString(R.string.driving_records_small),
                            getString(R.string.button_tapped));

                break;
            case 3:
                    // Same event layout, using the drive-evaluation label.
                    mBaseActivity.setFragment(new EcoDriveEvaluationFragment(), "");
                    analytics.actionTrack(getString(R.string.my_ev_small), getString(R.string.button_me_) + getString(R.string.drive_evaluation_small),
                            getString(R.string.my_ev_small),getString(R.string.my_ev_small)+getString(R.string.dot)+getString(R.string.drive_evaluation_small)+getString(R.string.dot)+getString(R.string.drive_evaluation_small),
                            getString(R.string.button_tapped));
                break;
            case 4:
                    // Same event layout, using the eco-ranking label.
                    mBaseActivity.setFragment(new EvEcoRankingFragment(), "");
                    analytics.actionTrack(getString(R.string.my_ev_small), getString(R.string.button_me_) + getString(R.string.eco_ranking),
                            getString(R.string.my_ev_small),getString(R.string.my_ev_small)+getString(R.string.dot)+getString(R.string.eco_ranking)+getString(R.string.dot)+getString(R.string.eco_ranking),
                            getString(R.string.button_tapped));
                break;
            case 5:
                    // Same event layout, using the eco-tree label.
                    mBaseActivity.setFragment(new EvEcoTreeFragment(), "");
                    analytics.actionTrack(getString(R.string.my_ev_small), getString(R.string.button_me_) + getString(R.string.eco_tree),
                            getString(R.string.my_ev_small),getString(R.string.my_ev_small)+getString(R.string.dot)+getString(R.string.eco_tree)+getString(R.string.dot)+getString(R.string.eco_tree),
                            getString(R.string.button_tapped));
                break;
            // Positions beyond 5 do nothing.
            default:
                break;
        }
    }


}
