/*
 * Fills a spinner from a String array, inflating the custom_spinner_single_item row per item and
 * setting its title in a font loaded from the app's assets. In the drop-down, position 0 gets a
 * row whose title is hidden, and the other positions reuse getView's row.
 */
package com.ralrovex.android.nissan.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;

public class CustomSpinnerAdapter extends BaseAdapter {

    public Context context;
    public String[] items;
    public LayoutInflater inflater;
    private static final String TAG = "CustomAdapter";

    public TextView titleView;
    /**
     * One Holder is shared by all drop-down rows; it only points at the title of the row being
     * built.
     */
    public Holder holder = new Holder();
    public Typeface typeface;

    public CustomSpinnerAdapter(Context context,String[] items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Loaded once here, so each row reuses this Typeface instead of reading the asset again.
        typeface = Typeface.createFromAsset(context.getAssets(),  "fonts/nissanproreg-webfont.ttf");
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The recycled view argument is ignored, so every call inflates a new row.
        view = inflater.inflate(R.layout.custom_spinner_single_item, viewGroup, false);
        titleView = view.findViewById(R.id.title);
        titleView.setText(items[i]);
        titleView.setTypeface(typeface);
        return view;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        View row = ((LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.custom_spinner_single_item, viewGroup, false);

        holder.title = (TextView) row.findViewById(R.id.title);
        holder.title.setTypeface(typeface);

        // Position 0 keeps the inflated row with its title hidden. Other positions take
        // BaseAdapter's default, which calls getView with no view to reuse, so they match the
        // closed spinner's row.
        if (i == 0 || i == getCount()) {
            holder.title.setVisibility(View.GONE);
        } else {
            row = super.getDropDownView(i, null, viewGroup);
        }

        return row;
    }

    public class Holder {
        public TextView title;

        private Holder() {}
    }
}
