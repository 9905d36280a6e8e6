/*
 * Feeds a string array to a spinner as rows built from the custom_spinner_items layout, one row
 * per array entry. getView inflates each row, writes the entry into the row's value text view and
 * stores both text views in shared fields, which setFont then reads to apply an asset font to that
 * row.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;

public class CustomAdapter extends BaseAdapter {
    private final static String TAG = "CustomAdapter";
    public Context context;
    public String[] items;
    public LayoutInflater inflater;
    public TextView titleView;
    public TextView valueView;

    public CustomAdapter(Context context, String[] array) {
        this.context = context;
        items = array;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Loads the asset font on every call and applies it to the row views last stored in titleView
     * and valueView, so it must run after getView has assigned them for the current row.
     */
    private void setFont() {
        Typeface custom_font_nissanProReg = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
        titleView.setTypeface(custom_font_nissanProReg);
        valueView.setTypeface(custom_font_nissanProReg);
    }

    public int getCount() {
        return items.length;
    }

    /**
     * Returns null for every index, and getItemId returns 0 for every index, so callers can reach
     * row text only through the public items array.
     */
    public Object getItem(int index) {
        return null;
    }

    public long getItemId(int index) {
        return 0;
    }

    /**
     * BaseAdapter's default builds drop-down rows through getView, so the open list shows the same
     * rows as the closed spinner.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    /**
     * Inflates a new row on every call without reusing the recycled view, and fills only the value
     * text view, while the title keeps whatever the layout gives it. For items {"A","B"} at index
     * 1 the row shows "B".
     */
    public View getView(int index, View view, ViewGroup group) {
        view = this.inflater.inflate(R.layout.custom_spinner_items, null);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.valueView = (TextView) view.findViewById(R.id.value);
        this.valueView.setText(this.items[index]);
        setFont();
        return view;
    }
}
