/*
 * Supplies the rows of a vehicle drop-down list, showing each vehicle's nickname and a marker on
 * the vehicle whose id matches the current VIN. The constructor copies only usable vehicles into
 * its own list, and getCount, getItem and getView all index that filtered list, so positions can
 * differ from those in the caller's list. The current VIN is read from secure preferences on every
 * getView call, or taken from the demo constant in demo mode.
 */
package com.ralrovex.android.nissan.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class VehicleSelectionAdapter extends BaseAdapter {

    private Context mContext;
    private SecurePreferences preferences;
    private ArrayList<Vehicles> mVehiclesList;

    public VehicleSelectionAdapter(Context context, ArrayList<Vehicles> vehicleList) {
        mContext = context;
        mVehiclesList = new ArrayList<>();

        // Vehicles that are null, or that lack a non-empty id or nickname, are dropped. The
        // caller's list is not changed, and if every vehicle is dropped the list has no rows.
        for (Vehicles vehicles : vehicleList) {
            if (vehicles != null && vehicles.getUvi() != null && (!vehicles.getUvi().isEmpty()) && vehicles
                    .getNickname() != null && (!vehicles.getNickname().isEmpty())) {
                mVehiclesList.add(vehicles);
            }

        }

        preferences = SecurePreferences.getInstance(mContext);
    }

    @Override
    public int getCount() {
        return mVehiclesList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id names a row slot rather than a particular
        // vehicle.
        return position;
    }

    @Override
    public Vehicles getItem(int position) {
        return mVehiclesList.get(position);
    }

    public class ViewHolder {
        public TextView carNameTextView;
        public ImageView selectedVehicleImageView;
        public View divider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only when no recycled view is passed in is a new row inflated, its views looked up and
        // stored as the tag, and its typeface set. Recycled rows reuse the tagged holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.homescreen_dropdown, null);
            holder = new ViewHolder();
            holder.carNameTextView = (TextView) convertView.findViewById(R.id.CarName);
            holder.selectedVehicleImageView = (ImageView) convertView.findViewById(R.id.selectedVehicle);
            holder.divider = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
            Typeface carNameTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/nissanproreg-webfont" +
                    ".ttf");
            holder.carNameTextView.setTypeface(carNameTypeFace);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Vehicles vehicles = getItem(position);
        holder.carNameTextView.setText(vehicles.getNickname());

        String vin = "";
        if (AppConstants.isDemoMode) {
            vin = AppConstants.DEMO_MODE_VIN;
        } else {
            vin = preferences.getString(Utils.USER_VIN);
        }
        // The id is compared without regard to case. INVISIBLE rather than GONE keeps the marker's
        // space, so the rows line up.
        if (vehicles.getUvi() != null && vehicles.getUvi().equalsIgnoreCase(vin)) {

            holder.selectedVehicleImageView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedVehicleImageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
