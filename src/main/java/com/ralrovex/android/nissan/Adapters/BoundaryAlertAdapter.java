/*
 * Lists Drivezone entries as rows with a bold name, an alert type, an address and an on/off
 * switch. The name comes from the zone's first schedule, and zones whose schedule is unnamed or
 * named PARKING render blank. The address is taken from the circle centre, else a rectangle
 * corner, with "null" parts stripped; polygons show none. A switch click goes to the fragment
 * given to the constructor, reached through the static accessors at the end. The click passes the
 * switch's new state and the zone at that position.
 */
package com.ralrovex.android.nissan.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Objects.Drivezone;
import com.ralrovex.android.nissan.Objects.Schedules;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Settings.BoundaryAlertFragment;

import java.util.List;

public class BoundaryAlertAdapter extends BaseAdapter {

    private List<Drivezone> driveZoneList;
    private Activity activity;
    /**
     * Must be a BoundaryAlertFragment: the switch listener casts it, so any other fragment fails
     * with ClassCastException on the first click.
     */
    private Fragment mFragment;
    private Context mContext;

    public BoundaryAlertAdapter(Activity activity, List<Drivezone> driveZoneList,
                                Fragment mFragment) {
        this.activity = activity;
        this.driveZoneList = driveZoneList;
        this.mFragment = mFragment;
    }

    @Override
    public int getCount() {
        return driveZoneList.size();
    }

    @Override
    public Object getItem(int position) {
        return driveZoneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return driveZoneList.indexOf(driveZoneList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView alertNameView;
        public TextView alertTypeView;
        public TextView alertAddressView;
        public Switch alertSwitch;
    }

    /**
     * Receives the on/off toggle of a drive zone's alert switch.
     */
    public interface switchHandler {
        void onSwitchHandled(boolean isChecked, Drivezone zone);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // The listener reads the switch through this reference when clicked, not when bound.
        final ViewHolder holderRef;

        if (convertView == null) {
            rowView = activity.getLayoutInflater().inflate(R.layout.boundary_alert_item, null);
            holder = new ViewHolder();
            holder.alertNameView = (TextView) rowView.findViewById(R.id.alertName);
            holder.alertTypeView = (TextView) rowView.findViewById(R.id.alertType);
            holder.alertAddressView = (TextView) rowView.findViewById(R.id.alertAddress);
            holder.alertSwitch = (Switch) rowView.findViewById(R.id.alert1switch);

            // Bold is applied once per inflated row; reused rows keep it because the view itself
            // persists.
            Typeface alertNameTextViewNewTypeFace = holder.alertNameView.getTypeface();
            holder.alertNameView.setTypeface(alertNameTextViewNewTypeFace, Typeface.BOLD);
            rowView.setTag(holder);
        } else
            holder = (ViewHolder) rowView.getTag();

        holderRef = holder;

        Drivezone driveZoneItem = driveZoneList.get(position);

        // Throws if a zone has no schedules; only the first schedule is consulted.
        Schedules schedules = driveZoneList.get(position).getSchedules().get(0);

        driveZoneItem.getStatus();

        String name = schedules.getName();
        // Zones whose first schedule is unnamed or named PARKING (any case) get empty text, an
        // unchecked switch and no listener.
        if (name != null && !name.equalsIgnoreCase("PARKING")) {
            holder.alertNameView.setText(schedules.getName());
            holder.alertTypeView.setText(driveZoneList.get(position).getAlertType());

            // "true" and "false" are matched ignoring case. Null, empty or other values leave the
            // switch as it was, which on a reused row can be the state of the zone bound before.
            if (driveZoneItem.getOnDeviceStatus() != null && !driveZoneItem.getOnDeviceStatus().equalsIgnoreCase("")) {
                if (driveZoneItem.getOnDeviceStatus().equalsIgnoreCase("true"))
                    holder.alertSwitch.setChecked(true);
                else if (driveZoneItem.getOnDeviceStatus().equalsIgnoreCase("false"))
                    holder.alertSwitch.setChecked(false);
            }

            // The listener is replaced on every bind. A Switch toggles before onClick runs, so
            // isChecked is the new state. The zone is looked up by position at click time, so it
            // is whatever the list holds at that index then.
            holder.alertSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new StringBuilder().append("Is switch enabled ? ").append((Object) holderRef.alertSwitch.getText());
                    boolean isEnabled = holderRef.alertSwitch.isChecked();
                    ((BoundaryAlertFragment) getFragment(BoundaryAlertAdapter.this)).
                            onSwitchHandled(isEnabled, (Drivezone) getDriveZoneList(BoundaryAlertAdapter.this).get(position));
                }
            });

            // Addresses with no "null" text are shown unchanged. Otherwise the text is trimmed,
            // stripped of all whitespace and of null parts. For example, "null, Town, null"
            // becomes "null,Town,null", then "Town,null", then "Town".
            try {
                if (driveZoneItem.getCircle() != null) {
                    if (!driveZoneItem.getCircle().getCenter().getAddress().toString().trim().replaceAll("\\s+", "").contains("null"))
                        holder.alertAddressView.setText(driveZoneItem.getCircle().getCenter().getAddress().toString());
                    else {
                        // If only "null" remains, as with "null,null" reducing to "null", the
                        // address is left blank.
                        if (!driveZoneItem.getCircle().getCenter().getAddress().toString().trim().replaceAll("\\s+", "").replaceAll("null,", "").replaceAll(",null", "").equalsIgnoreCase("null")) {
                            holder.alertAddressView.setText(driveZoneItem.getCircle().getCenter().getAddress().toString().trim().replaceAll("\\s+", "").replaceAll("null,", "").replaceAll(",null", ""));
                        } else {
                            holder.alertAddressView.setText("");
                        }
                    }
                } else if (driveZoneItem.getRectangle() != null) {
                    // The south-west corner is preferred; the north-east one is used only when
                    // south-west is null.
                    if (driveZoneItem.getRectangle().getSouthWest() != null) {
                        if (!driveZoneItem.getRectangle().getSouthWest().getAddress().toString().trim().replaceAll("\\s+", "").contains("null"))
                            holder.alertAddressView.setText(driveZoneItem.getRectangle().getSouthWest().getAddress().toString());
                        else
                            holder.alertAddressView.setText(driveZoneItem.getRectangle().getSouthWest().getAddress().toString().trim().replaceAll("\\s+", "").replaceAll("null,", "").replaceAll(",null", ""));
                    } else if (driveZoneItem.getRectangle().getNorthEast() != null) {
                        if (!driveZoneItem.getRectangle().getNorthEast().getAddress().toString().trim().replaceAll("\\s+", "").contains("null"))
                            holder.alertAddressView.setText(driveZoneItem.getRectangle().getNorthEast().getAddress().toString());
                        else
                            holder.alertAddressView.setText(driveZoneItem.getRectangle().getNorthEast().getAddress().toString().trim().replaceAll("\\s+", "").replaceAll("null,", "").replaceAll(",null", ""));
                    }
                } else if (driveZoneList.get(position).getPolygon() != null)
                    holder.alertAddressView.setText("");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            holder.alertNameView.setText("");
            holder.alertTypeView.setText("");
            holder.alertAddressView.setText("");
            holder.alertSwitch.setOnClickListener(null);
            holder.alertSwitch.setChecked(false);
        }
        return rowView;
    }

    /**
     * These accessors hand back the adapter's own list and fragment; the switch listener calls
     * them at click time.
     */
    public static List getDriveZoneList(BoundaryAlertAdapter adapter) {
        return adapter.driveZoneList;
    }

    public static Fragment getFragment(BoundaryAlertAdapter adapter) {
        return adapter.mFragment;
    }
}
