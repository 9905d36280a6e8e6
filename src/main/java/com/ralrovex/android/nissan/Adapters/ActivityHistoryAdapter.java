/*
 * Turns a list of RemoteHistory records into list rows, one per record. Each row shows a status
 * label and symbol, an activity icon and label, and a date and time. The icon and label come from
 * the service type, and for horn/light requests also from the command. The date and time come from
 * the record's GMT timestamp. Rows are inflated once and rebound on reuse through a ViewHolder
 * kept in the row's tag. Each position reports its own view type, so a recycled row is only handed
 * back for the position it was built for.
 */
package com.ralrovex.android.nissan.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Objects.RemoteHistory;
import com.ralrovex.android.nissan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ActivityHistoryAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in and may be null: getCount then reports zero rows, while
     * getItem, getItemId and getView index it directly.
     */
    private ArrayList<RemoteHistory> mActivityHistoryList;
    private Context mContext;

    public ActivityHistoryAdapter(Context context, ArrayList<RemoteHistory> aList, Fragment fragment) {
        mContext = context;
        mActivityHistoryList = aList;
    }

    @Override
    public int getCount() {
        if (mActivityHistoryList != null)
            return mActivityHistoryList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return mActivityHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first element equal to the one at position, so with equal records at
        // positions 0 and 3, position 3 gets id 0.
        return mActivityHistoryList.indexOf(mActivityHistoryList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own type, together with getViewTypeCount, means a row is only
        // recycled into the position it came from; with three records the types are 0, 1 and 2.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The type count must be at least one and above every returned type: an empty list yields
        // 1, five records yield 5.
        return Math.max(1, getCount());
    }

    /**
     * Caches the six child views found once per inflated row, so rebinding a reused row skips the
     * findViewById lookups.
     */
    public class ViewHolder {

        public TextView activityText;
        public TextView statusText;
        public TextView timeText;
        public TextView dateText;
        public ImageView statusImage;
        public ImageView statusSymbolImage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activityhistory_row, null);
            viewHolder = new ViewHolder();
            viewHolder.activityText = (TextView) convertView.findViewById(R.id.activity_history);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.status);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.date);

            viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.status_img_history);
            viewHolder.statusSymbolImage = (ImageView) convertView.findViewById(R.id.statussymbol);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry skips all binding and returns the row as it was.
        if (mActivityHistoryList.get(position) != null) {
            RemoteHistory remoteHistory = mActivityHistoryList.get(position);

            // Status is matched ignoring case, and INITIATED and SENT share one label. Any status
            // not listed falls through to the complete symbol and text. The status must be
            // non-null because it is dereferenced directly.
            if (remoteHistory.getStatus().equalsIgnoreCase("Failed")) {
                viewHolder.statusSymbolImage.setBackgroundResource(R.drawable.failed_copy_2);
                viewHolder.statusText.setText(mContext.getString(R.string.failed_text));
            } else if (remoteHistory.getStatus().equalsIgnoreCase("INITIATED") || remoteHistory.getStatus().equalsIgnoreCase("SENT")) {
                viewHolder.statusSymbolImage.setVisibility(View.INVISIBLE);
                viewHolder.statusText.setText(mContext.getString(R.string.initiated_text));
            } else if (remoteHistory.getStatus().equalsIgnoreCase("pending")) {
                viewHolder.statusSymbolImage.setVisibility(View.INVISIBLE);
                viewHolder.statusText.setText(mContext.getString(R.string.pending_text));
            } else if (remoteHistory.getStatus().equalsIgnoreCase("scheduled")) {
                viewHolder.statusSymbolImage.setVisibility(View.INVISIBLE);
                viewHolder.statusText.setText(mContext.getString(R.string.scheduled_text));
            } else {
                viewHolder.statusSymbolImage.setBackgroundResource(R.drawable.complete_copy_5);
                viewHolder.statusText.setText(mContext.getString(R.string.complete_text));
            }

            // For REMOTE_HORNBLOW_LIGHTFLASH the command is compared both to a localized string
            // and to an English literal. A command matching neither, or a service type not listed,
            // leaves the icon and label as they were.
            if (remoteHistory.getServiceType().equalsIgnoreCase("REMOTE_HORNBLOW_LIGHTFLASH")) {
                if (remoteHistory.getCommand().equalsIgnoreCase(mContext.getString(R.string.light_only)) ||
                        remoteHistory.getCommand().equalsIgnoreCase("Light")) {
                    viewHolder.statusImage.setImageResource(R.drawable.lights_grey);
                    viewHolder.activityText.setText(mContext.getString(R.string.vehiclecontrol_Lights));
                } else if (remoteHistory.getCommand().equalsIgnoreCase(mContext.getString(R.string.horn_light)) ||
                        remoteHistory.getCommand().equalsIgnoreCase("Hornlight")) {
                    viewHolder.statusImage.setImageResource(R.drawable.horn_lights_grey);
                    viewHolder.activityText.setText(mContext.getString(R.string.hornlights));
                }
            } else if (remoteHistory.getServiceType().equalsIgnoreCase("FLASHING_HONKING")) {
                viewHolder.statusImage.setImageResource(R.drawable.horn_lights_grey);
                viewHolder.activityText.setText(mContext.getString(R.string.hornlights));
            } else if (remoteHistory.getServiceType().equalsIgnoreCase("FLASHING")) {
                viewHolder.statusImage.setImageResource(R.drawable.lights_grey);
                viewHolder.activityText.setText(mContext.getString(R.string.vehiclecontrol_Lights));
            } else if (remoteHistory.getServiceType().equalsIgnoreCase("REMOTE_DOOR_LOCK")) {
                viewHolder.statusImage.setImageResource(R.drawable.lock_grey);
                viewHolder.activityText.setText("Doors Locked");
            } else if (remoteHistory.getServiceType().equalsIgnoreCase("REMOTE_DOOR_UNLOCK")) {
                viewHolder.statusImage.setImageResource(R.drawable.unlock_grey);
                viewHolder.activityText.setText("Doors Unlocked");
            }

            String statusChangeDateTime = remoteHistory.getStatusChangeDateTime();
            // The stored timestamp is read as GMT, but the display formatters below use the
            // default zone. An event at 23:30 GMT viewed two hours ahead of GMT therefore reads
            // 01:30 AM on the following day. parse reads from the start of the string, so text
            // after the seconds is ignored.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));

            // This pattern carries no year, and Today and Yesterday are decided by comparing these
            // formatted strings.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

            Calendar cal = new GregorianCalendar();
            Date todayDate = new Date();
            cal.setTime(todayDate);

            String todayDateString = dateFormat.format(todayDate);
            try {
                Date gmtDateTime = df.parse(statusChangeDateTime);
                String dateString = dateFormat.format(gmtDateTime);
                String timeString = timeFormat.format(gmtDateTime);
                // step back one day, also stepping back the year when rolling past January 1st
                int day = cal.get(Calendar.DAY_OF_YEAR);
                // roll does not carry into the year, so on day 1 it wraps to the last day of the
                // same year (365 or 366). That value is larger than 1, which the check below uses
                // to move the year back.
                cal.roll(Calendar.DAY_OF_YEAR, -1);
                if (cal.get(Calendar.DAY_OF_YEAR) > day)
                    cal.roll(Calendar.YEAR, -1);
                cal.get(Calendar.DATE);
                String yesterDayDateString = dateFormat.format(cal.getTime());

                // compareTo returning 0 means the strings are equal; a date matching neither today
                // nor yesterday is shown as weekday, month and day.
                if (dateString.compareTo(todayDateString) == 0)
                    viewHolder.dateText.setText(mContext.getString(R.string.today_text));
                else if (dateString.compareTo(yesterDayDateString) == 0)
                    viewHolder.dateText.setText(mContext.getString(R.string.yesterday_text));
                else
                    viewHolder.dateText.setText(dateString);
                viewHolder.timeText.setText(timeString);

            } catch (ParseException e) {
                // On a parse failure the date and time views keep whatever text the row held
                // before.
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
