package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * List adapter for the user's vehicles. It ticks the row whose UVI matches the stored USER_VIN.
 */
public class MyVehiclesCustomAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Vehicles> mVehiclesList;
    private SecurePreferences preferences;

    public MyVehiclesCustomAdapter(Context context, ArrayList<Vehicles> mVehiclesExternalList) {
        this.mContext = context;
        mVehiclesList = new ArrayList<>();

        // Only vehicles with a non-empty UVI and a non-empty nickname are kept, so no row shows a
        // blank name. The caller's list is left as it is, but it must not be null.
        for (Vehicles vehicle : mVehiclesExternalList) {
            if ((vehicle == null) || (vehicle.getUvi() == null) || (vehicle.getUvi().isEmpty()) || (vehicle.getNickname() == null) || (vehicle.getNickname().isEmpty())) {
            } else {
                mVehiclesList.add(vehicle);
            }
        }
        preferences = SecurePreferences.getInstance(mContext);

    }

    @Override
    public int getCount() {
        return mVehiclesList.size();
    }

    @Override
    public Vehicles getItem(int position) {
        return mVehiclesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, not in the list passed in.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            //inflate the layout
            convertView = inflater.inflate(R.layout.myvehicle_listitem, null);

            // well set up the ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.carName = (TextView) convertView.findViewById(R.id.CarName);
            viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.selectedVehicle);
            viewHolder.divider = convertView.findViewById(R.id.view);
            //Setting Typeface Font for Car's name
            AssetManager assets = convertView.getContext().getAssets();
            // The font is loaded from assets only when a new row is inflated. Recycled rows keep
            // the typeface they already have.
            String TypefaceString = "fonts/nissanproreg-webfont.ttf";
            Typeface tf = Typeface.createFromAsset(assets, TypefaceString);
            viewHolder.carName.setTypeface(tf);

            // store the holder with the view.
            convertView.setTag(viewHolder);
        } else {
            // we've just avoided calling findViewById() on resource every time
            // just use the viewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Vehicles item = getItem(position);
        viewHolder.carName.setText(item.getNickname());
        final String userVin = preferences.getString(Utils.USER_VIN);
        // The match ignores case. Visibility is set on every bind because a recycled row carries
        // over its old state. INVISIBLE keeps the icon's space in the row.
        if (item.getUvi() != null && item.getUvi().equalsIgnoreCase(userVin)) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;

    }

    public class ViewHolder {
        public TextView carName;
        public ImageView selectedIcon;
        public View divider;
    }
}
