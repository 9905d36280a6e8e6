/*
 * Shows the FAQ question list. onCreateView fills a ListView with HelpAdapter from the FAQ string
 * array, registers this fragment as the item listener, and fixes the list height to the total
 * height of its rows. Tapping rows 0 to 4 opens FAQDetailFragment with the tapped position in its
 * arguments.
 */
package com.ralrovex.android.nissan.HelpAndSupport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.HelpAdapter;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FAQFragment3 extends Fragment implements AdapterView.OnItemClickListener {

    private BaseActivity mBaseActivity;
    private ListView mHelpListView;
    private ArrayList<String> mHelpList;
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;
    private int mPosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflating against the container gives the list LayoutParams, which
        // setListViewHeightBasedOnChildren later changes.
        View view = inflater.inflate(R.layout.nissan_leaf_faq, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        mHelpListView = (ListView) view.findViewById(R.id.help_support_list);

        String[] mHelpingArray = getResources().getStringArray(R.array.nissan_faq_array);
        List<String> wordList = Arrays.asList(mHelpingArray);
        //Creating an arraylist of type string
        mHelpList = new ArrayList<String>(wordList);
        HelpAdapter mHelpAdapter = new HelpAdapter(getActivity(), mHelpList);
        mHelpListView.setAdapter(mHelpAdapter);
        mHelpListView.setOnItemClickListener(this);
        // This has to come after setAdapter, because the method returns without doing anything
        // when the list has no adapter.
        setListViewHeightBasedOnChildren(mHelpListView);
        return view;
    }

    /**
     * Adds up the measured height of every row and then one divider height for each gap between
     * rows. For example, five rows of 100px with 2px dividers give 500 + 2 × 4 = 508px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as convertView makes the adapter create a fresh row view for each
            // measurement. measure(0,0) passes an UNSPECIFIED spec, so each row reports its
            // natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is fixed to the summed total, so the list is as tall as all its rows
        // together.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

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
        switch (position){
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
}
