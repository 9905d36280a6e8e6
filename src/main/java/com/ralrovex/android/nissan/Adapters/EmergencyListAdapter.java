/*
 * Lists a user's emergency contacts. Each row shows the contact's full name, primary phone number
 * and relationship. getView reuses rows through a ViewHolder kept in the view's tag. On every bind
 * it attaches a click listener to the phone field that dials the displayed number, or shows a
 * demo-mode alert instead. The activity given to the constructor supplies the inflater, strings
 * and dialog host.
 */
package com.ralrovex.android.nissan.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.Objects.EmergencyContact;
import com.ralrovex.android.nissan.Objects.Phones;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;

import java.util.List;

public class EmergencyListAdapter extends BaseAdapter implements ListAdapter {

    private final Activity activity;
    private List<EmergencyContact> mContactList;

    public EmergencyListAdapter(Activity activity, List<EmergencyContact> mContactList) {
        this.mContactList = mContactList;
        this.activity = activity;
    }

    /**
     * A static accessor, so the anonymous click listener can reach the adapter's activity through
     * EmergencyListAdapter.this.
     */
    public static Activity getActivity(EmergencyListAdapter adapter) {
        return adapter.activity;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, and getItem returns null for it.
        return mContactList == null ? 0 : mContactList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContactList == null ? null : mContactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell contacts apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row brings its holder back from the tag; only a new row inflates the layout
        // and looks up its views.
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.emergency_list, null);
            holder = new ViewHolder();

            holder.nameTextView = (TextView) convertView.findViewById(R.id.em_name_json);

            holder.primaryPhoneTextView = (TextView) convertView.findViewById(R.id.em_primary_json);

            holder.relationshipTextView = (TextView) convertView.findViewById(R.id.em_relationship_json);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind, so a recycled row never keeps a previous
        // contact's handler. It dials whatever text the field currently shows, which is the
        // formatted number.
        holder.primaryPhoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In demo mode, tapping only explains that the feature is unavailable, and no call
                // dialog opens.
                if (AppConstants.isDemoMode) {
                    AppUtils.showCommonAlert(getActivity(EmergencyListAdapter.this), getActivity(EmergencyListAdapter.this).getString(R.string.my_profile_demo_mode));
                    return;
                }
                String number = ((TextView) view).getText().toString();
                AppUtils.callEVDialog(getActivity(EmergencyListAdapter.this), "", number);
            }
        });

        EmergencyContact emergencyContact = (EmergencyContact) getItem(position);

        if (emergencyContact != null) {
            // A full name needs both parts; if either part is null, a fixed placeholder is shown
            // instead.
            if (emergencyContact.getFirstName() != null && emergencyContact.getLastName() != null) {
                holder.nameTextView.setText(emergencyContact.getFirstName() + " " + emergencyContact.getLastName());
            } else {
                holder.nameTextView.setText("Name info is not available");
            }
        }

        if (emergencyContact.getContactPoints() != null &&
                emergencyContact.getContactPoints().getPhones() != null) {
            // Only phones named "Primary Telephone Number", ignoring case, are shown, and the last
            // match wins. With no match the field is left empty.
            holder.primaryPhoneTextView.setText("");
            for (Phones phone : emergencyContact.getContactPoints().getPhones()) {
                if (phone.getName() != null && phone.getName().equalsIgnoreCase("Primary Telephone Number")) {
                    if (phone.getValue() != null) {
                        holder.primaryPhoneTextView.setText(AppUtils.formatPhone(phone.getValue()));
                    }
                }
            }
        } else {
            holder.primaryPhoneTextView.setText("");
        }

        holder.relationshipTextView.setText(holder.relationshipTextView != null ? emergencyContact.getRelationship() : "no relationship info");
        return convertView;
    }

    public class ViewHolder {
        public TextView nameTextView;
        public TextView primaryPhoneTextView;
        public TextView relationshipTextView;

        private ViewHolder() {}
    }
}
