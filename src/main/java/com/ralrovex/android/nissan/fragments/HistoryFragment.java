/*
 * Lists the vehicle's history entries in a ListView and reports scrolling to analytics.
 * onCreateView takes the entries from the controller's vehicle details, installs a scroll
 * listener, then binds a HistoryListAdapter over that same list. The listener keeps the last
 * first-visible row in previousVisibleView and compares each callback against it, sending an
 * interaction event whenever that row changes.
 */
package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.utilities.HistoryListAdapter;
import com.ralrovex.android.nissan.utilities.Util;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "HistoryFragment";

    private String mParam1;
    private String mParam2;

    private ListView mListView;
    private HistoryListAdapter historyListAdapter;
    /**
     * Starts at -1, below any row index, so the first onScroll callback with firstVisibleItem 0
     * counts as upward (0 > -1) and sends a scroll-up event.
     */
    private int previousVisibleView = -1;


    public HistoryFragment() {
    }

    public static HistoryFragment newInstance(String param1, String param2) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        Log.d(TAG, "onCreateView");
        mListView = (ListView) view.findViewById(R.id.history_list);
        // Must be non-null, because the size log on the next line dereferences it; the adapter is
        // built over this same list object.
        ArrayList historyDataItems = TorneVioApplication.getTorneVioController().getVehicleDetails().getHistoryDataItems();

        Log.d(TAG, "historyDataItems:" + historyDataItems.size());

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //not interested
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a change in the first visible row sends an event: going from row 3 to 5
                // sends scroll-up, going from 5 to 2 sends scroll-down, and callbacks that stay on
                // the same row send nothing. A jump of several rows still sends a single event.
                if (firstVisibleItem > previousVisibleView) {
                    //user scrolls up
                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_INTERACTION_WEAR,
                            getResources().getString(R.string.scroll_up),
                            getResources().getString(R.string.history_wearable),
                            getResources().getString(R.string.scroll),
                            getResources().getString(R.string.reports_activity),
                            getResources().getString(R.string.scroll_up_history),
                            null, null, null);

                } else if (firstVisibleItem < previousVisibleView) {
                    //user scrolls down
                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_INTERACTION_WEAR,
                            getResources().getString(R.string.scroll_down),
                            getResources().getString(R.string.history_wearable),
                            getResources().getString(R.string.scroll),
                            getResources().getString(R.string.reports_activity),
                            getResources().getString(R.string.scroll_down_history),
                            null, null, null);
                }
                // Updated after the comparison so the next callback compares against this one. It
                // is a field, so it is not reset when the view is rebuilt, and a new list compares
                // against the old position.
                previousVisibleView = firstVisibleItem;
            }
        });

        historyListAdapter = new HistoryListAdapter(getActivity(), historyDataItems, false);
        mListView.setAdapter(historyListAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
