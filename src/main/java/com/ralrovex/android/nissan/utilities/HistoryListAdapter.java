package com.ralrovex.android.nissan.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;

import java.util.ArrayList;

/**
 * Rows of the watch's remote command history, one per HistoryDataItem, in the order the phone
 * sent them. Unless showDayOnEveryRow is set, the day label is shown only on the first row of
 * each day.
 */
public class HistoryListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HistoryDataItem> mHistoryDataItems;
    private boolean showDayOnEveryRow;

    public HistoryListAdapter(Context context, ArrayList<HistoryDataItem> historyDataItems, boolean showDayOnEveryRow) {
        this.mContext = context;
        this.mHistoryDataItems = historyDataItems;
        this.showDayOnEveryRow = showDayOnEveryRow;
    }

    @Override
    public int getCount() {
        return mHistoryDataItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryDataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView activityText;
        TextView statusText;
        TextView timeText;
        TextView dateText;
        ImageView activityImage;
        ImageView statusSymbolImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activityhistory_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.activityText = (TextView) convertView.findViewById(R.id.activity_history);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.status);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.date);
            viewHolder.activityImage = (ImageView) convertView.findViewById(R.id.status_img_history);
            viewHolder.statusSymbolImage = (ImageView) convertView.findViewById(R.id.statussymbol);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HistoryDataItem item = mHistoryDataItems.get(position);

        String status = item.getStatus();
        viewHolder.statusSymbolImage.setVisibility(View.VISIBLE);
        if (status.equalsIgnoreCase("Failed")) {
            viewHolder.statusSymbolImage.setBackgroundResource(R.drawable.failed_copy_2);
            viewHolder.statusText.setText(R.string.failed_text);
        } else if (status.equalsIgnoreCase("INITIATED") || status.equalsIgnoreCase("SENT")) {
            viewHolder.statusSymbolImage.setVisibility(View.INVISIBLE);
            viewHolder.statusText.setText(R.string.initiated_text);
        } else if (status.equalsIgnoreCase("pending")) {
            viewHolder.statusSymbolImage.setVisibility(View.INVISIBLE);
            viewHolder.statusText.setText(R.string.pending_text);
        } else if (status.equalsIgnoreCase("scheduled")) {
            viewHolder.statusSymbolImage.setVisibility(View.INVISIBLE);
            viewHolder.statusText.setText(R.string.scheduled_text);
        } else {
            viewHolder.statusSymbolImage.setBackgroundResource(R.drawable.complete_copy_5);
            viewHolder.statusText.setText(R.string.complete_text);
        }

        String serviceType = item.getServiceType();
        String command = item.getCommand();
        if (serviceType.equalsIgnoreCase("REMOTE_HORNBLOW_LIGHTFLASH") && command.equalsIgnoreCase("Light")) {
            viewHolder.activityImage.setImageResource(R.drawable.lights_grey);
            viewHolder.activityText.setText(R.string.vehiclecontrol_Lights);
        } else if (serviceType.equalsIgnoreCase("REMOTE_HORNBLOW_LIGHTFLASH") || serviceType.equalsIgnoreCase("FLASHING_HONKING")) {
            viewHolder.activityImage.setImageResource(R.drawable.horn_lights_grey);
            viewHolder.activityText.setText(R.string.hornlights);
        } else if (serviceType.equalsIgnoreCase("FLASHING")) {
            viewHolder.activityImage.setImageResource(R.drawable.lights_grey);
            viewHolder.activityText.setText(R.string.vehiclecontrol_Lights);
        } else if (serviceType.equalsIgnoreCase("REMOTE_DOOR_LOCK")) {
            viewHolder.activityImage.setImageResource(R.drawable.lock_grey);
            viewHolder.activityText.setText(R.string.doors_locked);
        } else if (serviceType.equalsIgnoreCase("REMOTE_DOOR_UNLOCK")) {
            viewHolder.activityImage.setImageResource(R.drawable.unlock_grey);
            viewHolder.activityText.setText(R.string.doors_unlocked);
        } else {
            viewHolder.activityImage.setImageDrawable(null);
            viewHolder.activityText.setText(serviceType);
        }

        String day = item.getDay();
        if (!showDayOnEveryRow && position > 0 && day.equals(mHistoryDataItems.get(position - 1).getDay())) {
            viewHolder.dateText.setVisibility(View.GONE);
        } else {
            viewHolder.dateText.setVisibility(View.VISIBLE);
            // The phone sends English "Today"/"Yesterday", or the date with its comma turned into
            // a dot so the record keeps five fields.
            if (day.equals("Today")) {
                viewHolder.dateText.setText(R.string.today_text);
            } else if (day.equals("Yesterday")) {
                viewHolder.dateText.setText(R.string.yesterday_text);
            } else {
                viewHolder.dateText.setText(day.replace(".", ","));
            }
        }
        viewHolder.timeText.setText(item.getTime());

        return convertView;
    }
}
