/*
 * Feeds a grid of day cells from two collections the caller owns: each position's entry in
 * dayValues decides whether the cell is blank or shows its day number, and countsByDay supplies
 * the text under it. The constructor keeps the caller's list and map themselves rather than
 * copies, so later changes to them are seen by the next getCount and getView calls. getView reuses
 * a recycled cell through the ViewHolder kept in its tag.
 */
package com.ralrovex.android.nissan.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * Calendar grid of day cells. dayValues holds day numbers, with 0 marking a padding cell, and
 * countsByDay maps a day number to the text shown under it.
 */
public class EcoDriveEvalCalendarGridAdapter extends BaseAdapter {

    private Context mContext;

    private Calendar currentDate;
    public  TreeMap countsByDay = new TreeMap();
    public  ArrayList dayValues = new ArrayList();
    /**
     * Static, so it is shared by every instance and holds the size from the most recent getCount
     * call.
     */
    public static int count = -1;
    private static ViewHolder mHolder;
    private List<Date> monthlyDates;

    /**
     * cal must hold only Integer values, because getView casts and unboxes each entry before
     * comparing it with 0.
     */
    public EcoDriveEvalCalendarGridAdapter(Context context, Calendar calendar, ArrayList<Integer> cal, TreeMap<Integer, String> countsByDay) {
        this.mContext = context;
        this.dayValues = cal;
        this.countsByDay = countsByDay;
    }

    @Override
    public int getCount() {
        // Records the size in the static count as a side effect.
        count = dayValues.size();
        return count;
    }

    @Override
    public Object getItem(int i) {
        return dayValues.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so ids shift whenever dayValues changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mHolder = new ViewHolder();

        // Only a new cell is inflated and its views looked up; a recycled cell brings its holder
        // in its tag, which avoids repeated findViewById calls.
        if(view == null){
            view = mInflater.inflate(R.layout.eco_drive_custom_calendar_item, viewGroup, false);
            mHolder.dateTextview = (TextView) view.findViewById(R.id.cal_date_item_row);
            mHolder.countTextviewValue = (TextView) view.findViewById(R.id.cal_date_item_row_value);
            view.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Padding cells use INVISIBLE rather than GONE so they still take up their grid slot.
        if(((Integer)dayValues.get(i)) == 0) {
            mHolder.dateTextview.setVisibility(View.INVISIBLE);
            mHolder.countTextviewValue.setVisibility(View.INVISIBLE);
        } else {
            mHolder.dateTextview.setVisibility(View.VISIBLE);
            mHolder.countTextviewValue.setVisibility(View.VISIBLE);
            // Keys are Integer day numbers. The value is cast to CharSequence, which the
            // String values given to the constructor satisfy.
            if(countsByDay.containsKey(dayValues.get(i))) {
                mHolder.countTextviewValue.setText((CharSequence) countsByDay.get(dayValues.get(i)));
            } else {
                // Cleared on purpose, because a recycled cell may still show the text of the day
                // it held before.
                mHolder.countTextviewValue.setText("");
            }
            // The number is turned into text first, so 7 shows as "7"; setText with an int would
            // be read as a string resource id.
            mHolder.dateTextview.setText(((Integer)dayValues.get(i)).toString());
        }
        return view;
    }

    public static class ViewHolder {
        public TextView dateTextview, countTextviewValue;
    }
}
