/*
 * Lists speed alerts from a JSON array. Each row shows the threshold converted into the user's
 * distance unit, with a switch reflecting the first schedule's "enable" flag. getView reuses rows
 * through a ViewHolder tag and rebinds the values on each call. It also attaches a click listener
 * that passes the switch's new state and the alert JSON to the fragment given to the constructor.
 * That fragment must be a SpeedAlertFragment for the cast in the listener to succeed.
 */
package com.ralrovex.android.nissan.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Settings.SpeedAlertFragment;
import com.ralrovex.android.nissan.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeedAlertAdapter extends BaseAdapter implements ListAdapter {

    private JSONArray jsonArray;
    /**
     * Holds the position of the row bound most recently, not the row the user selected.
     */
    public int currentPosition;
    private String distanceUnits;
    private Fragment mFragment;
    private final Activity activity;

    /**
     * The click path calls onSwitchHandled directly on SpeedAlertFragment.
     */
    public interface switchHandler {
        public void onSwitchHandled(boolean isChecked, JSONObject alert);
    }

    public SpeedAlertAdapter(Activity activity, JSONArray jsonArray, String distanceUnits, Fragment fragment) {
        this.jsonArray = jsonArray;
        this.activity = activity;
        this.distanceUnits = distanceUnits;
        this.mFragment = fragment;
    }

    @Override
    public int getCount() {
        return jsonArray == null ? 0 : jsonArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject returns null for a position without an object, and getView skips binding
        // such a row.
        return jsonArray == null ? null : jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the alert's "id" field, and optLong gives 0 when that field is
        // missing.
        return getItem(position).optLong("id");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        currentPosition = position;
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            convertView = layoutInflater.inflate(R.layout.speed_alert_item_row, null);
            holder = new ViewHolder();

            holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            holder.statusTextView = (TextView) convertView.findViewById(R.id.status);
            holder.speedAlertSwitch = (Switch) convertView.findViewById(R.id.speed_alertswitch);
            // Bold is applied once when the row is created, so recycled rows keep it.
            holder.nameTextView.setTypeface(holder.nameTextView.getTypeface(),
                    Typeface.BOLD);
            holder.statusTextView.setTypeface(holder.statusTextView.getTypeface(), Typeface.BOLD);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JSONObject speedAlert = getItem(position);

        if (speedAlert != null) {
            JSONObject scheduleToBeFound = null;
            if (speedAlert.optJSONArray("schedules") != null) {
                // Only the first schedule drives the switch. Without a first schedule the
                // switch keeps its earlier state.
                scheduleToBeFound = speedAlert.optJSONArray("schedules").optJSONObject(0);
                if (scheduleToBeFound != null) {
                    holder.speedAlertSwitch.setChecked(scheduleToBeFound.optBoolean("enable"));
                }
            }

            JSONObject speedObject = speedAlert.optJSONObject("speedThreshold");
            String speedType = speedObject.optString("type");

            //distance user selected is KM (Kilometers)
            if (speedType.equalsIgnoreCase("MPH") && distanceUnits.equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                int distInKms = Integer.parseInt(speedObject.optString("value"));
                int distInMiles = (int) Math.round(distInKms * 1.61);
                holder.nameTextView.setText(String.valueOf(distInMiles) + " ");
                holder.statusTextView.setText("KPH");
            } else if (speedObject.optString("type").equalsIgnoreCase("KPH") && distanceUnits.equalsIgnoreCase(Utils.MILES_UNIT)) {
                int distInMiles = Integer.parseInt(speedObject.optString("value"));
                int distInKms = (int) Math.round(distInMiles * 0.62);
                holder.nameTextView.setText(String.valueOf(distInKms) + " ");
                holder.statusTextView.setText("MPH");
            } else {
                // When the units already match, the stored value is shown unchanged, and the label
                // follows the user's unit.
                holder.nameTextView.setText(speedObject.optString("value") + " ");
                holder.statusTextView.setText(distanceUnits.equalsIgnoreCase("Miles") ? "MPH" : "KPH");
            }

            final ViewHolder switchHolder = holder;
            // A Switch toggles itself before the click reaches this listener, so isChecked reads
            // the new state that the user just chose.
            holder.speedAlertSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean switchState = switchHolder.speedAlertSwitch.isChecked();
                    // getItem is called again at click time, so the handler gets the alert
                    // currently at this position in the array.
                    SpeedAlertFragment speedAlertListener = (SpeedAlertFragment) getFragment(SpeedAlertAdapter.this);
                    speedAlertListener.onSwitchHandled(switchState, getItem(position));
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView nameTextView;
        public TextView statusTextView;
        public Switch speedAlertSwitch;

        private ViewHolder() {}
    }

    public static Fragment getFragment(SpeedAlertAdapter speedAlertAdapter) {
        return speedAlertAdapter.mFragment;
    }
}
