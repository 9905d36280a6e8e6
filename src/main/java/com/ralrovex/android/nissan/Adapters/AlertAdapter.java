/*
 * Binds a list of AlertType entries to single-text rows showing each alert's name, inflating a row
 * once and reusing it through a ViewHolder kept in the row's tag.
 */
package com.ralrovex.android.nissan.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Settings.AlertType;

import java.util.ArrayList;

public class AlertAdapter extends BaseAdapter {

    /**
     * Must be non-null: getCount calls size on it directly.
     */
    private ArrayList<AlertType> alertList;
    private Context mContext;

    public AlertAdapter(Context context, ArrayList<AlertType> aList) {
        mContext = context;
        alertList = aList;
    }

    @Override
    public int getCount() {
        return alertList.size();
    }

    @Override
    public Object getItem(int position) {
        return alertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf gives the first equal element's index, so duplicates share the lower position as
        // their id.
        return alertList.indexOf(alertList.get(position));
    }


    public class ViewHolder {
        public TextView alertTypeView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        ViewHolder holder;
        final LayoutInflater inflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            rowView = inflater.inflate(R.layout.alert_item_row, null);
            holder = new ViewHolder();
            holder.alertTypeView = (TextView) rowView.findViewById(R.id.alert_type);
            rowView.setTag(holder);
        } else
            holder = (ViewHolder) rowView.getTag();

        AlertType alertType = alertList.get(position);
        // Every bind overwrites the text, so a reused row never keeps the previous alert's name.
        holder.alertTypeView.setText(alertType.getAlertName());

        return rowView;
    }
}
