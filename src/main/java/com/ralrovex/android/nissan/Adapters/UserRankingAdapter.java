/*
 * Binds world-ranking entries to the rows of a RecyclerView. Each row shows a nickname, a country
 * name and a flag looked up from the entry's country code, a monthly value with a unit chosen by
 * the ranking category, and a trophy for ranks one to five. The adapter keeps the list it is given
 * and reads the category name and selected units on every bind, so these must be set before the
 * RecyclerView asks for rows. Each holder caches its row views and sets the two custom typefaces
 * once, when it is created.
 */
package com.ralrovex.android.nissan.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan.Objects.WorldRankingDetails;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.List;

/**
 * This class is designed to show the world ranking list data
 */
public class UserRankingAdapter extends RecyclerView.Adapter<UserRankingAdapter.MyViewHolder> {

    private Context mContext;
    private List<WorldRankingDetails> userRankingWorldDetailsList;
    private int mPosition = 0;
    /**
     * Category key, compared case-insensitively in onBindViewHolder. It picks both the unit and
     * whether trip counts are trimmed, and it must not be null once a row is bound.
     */
    private String catName;
    /**
     * Only the first element is read, and only for MILEAGE and DISTANCE, where a match with
     * Utils.KILOMETER_UNIT selects the kilometre string.
     */
    private String[] selectedUnits;

    /**
     * Caching of child views
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView userNameTextView, countryNameTextView, avgMonthlyTextTextView;
        private ImageView flagImageView, trophyImageView;

        public MyViewHolder(View view) {
            super(view);
            userNameTextView = (TextView) view.findViewById(R.id.nissan_honour_name);
            countryNameTextView = (TextView) view.findViewById(R.id.country);
            // Fonts are loaded from assets each time a holder is created, not on each bind, so
            // rebinding a recycled row reads no assets.
            Typeface nissanproRegCountryVal = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/nissanproreg-webfont.ttf");
            Typeface nissanproMediumUserName = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/nissanpromedium-webfont.ttf");
            userNameTextView.setTypeface(nissanproMediumUserName);
            countryNameTextView.setTypeface(nissanproRegCountryVal);
            avgMonthlyTextTextView = (TextView) view.findViewById(R.id.avg_monthly_complete);
            flagImageView = (ImageView) view.findViewById(R.id.img_flag);
            trophyImageView = (ImageView) view.findViewById(R.id.img_stars_trophy);
        }
    }

    /**
     * Dynamic initialization of parent values like list and selected car category
     */
    public UserRankingAdapter(Context context, List<WorldRankingDetails> userRankingWorldDetailsList, String catName, String[] selectedUnits) {
        // The list is kept by reference, so getItemCount and binding follow whatever the caller's
        // list holds at that moment.
        this.userRankingWorldDetailsList = userRankingWorldDetailsList;
        this.catName = catName;
        this.selectedUnits = selectedUnits;
        this.mContext = context;
    }

    /**
     * Inflating of child views to view group of RecyclerView
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.world_eco_tpo_five_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * This method used to display list of items
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        this.mPosition = position;
        String unit = "";
        String mFormattedValue = "";

        WorldRankingDetails worldRankingDetails = userRankingWorldDetailsList.get(position);
        holder.userNameTextView.setText(worldRankingDetails.getNickName());

        // Get the country name for the country code
        holder.countryNameTextView.setText(AppUtils.getCountryNameForCode(worldRankingDetails.getCountryCode()));

        // The country code maps to a drawable name, which is turned into a resource id by name at
        // run time. When the map has no entry for the code, or an empty one, the flag image is
        // left as it was.
        String drawableName = AppUtils.populateCountryImageView(holder.flagImageView.getContext()).get(worldRankingDetails.getCountryCode());
        if (drawableName != null && !drawableName.isEmpty()) {
            int resID = holder.flagImageView.getContext().getResources().getIdentifier(drawableName, "drawable", holder.flagImageView.getContext().getPackageName());
            Drawable drawable = ContextCompat.getDrawable(holder.flagImageView.getContext(), resID);
            holder.flagImageView.setImageDrawable(drawable);
        }

        if (worldRankingDetails.getElectricMileage() == null) {
            // A missing value shows zero with the miles/kWh unit, whatever the category or the
            // selected units are.
            holder.avgMonthlyTextTextView.setText("" + mContext.getString(R.string.average_monthly) + "0" + " " + "miles/kWh");
        } else {
            mFormattedValue = worldRankingDetails.getElectricMileage();
            // Trip counts keep only the part before the first '.', so "12.0" shows as "12". A
            // value without a '.' is shown as it is.
            if (catName.equalsIgnoreCase("TRIPS") && worldRankingDetails.getElectricMileage().indexOf('.') >= 0) {
                mFormattedValue = worldRankingDetails.getElectricMileage().substring(0, worldRankingDetails.getElectricMileage().indexOf('.'));
            }

            // This is to maintain the UNIT changed by the user (Kilometers/Miles)
            if (catName.equalsIgnoreCase("MILEAGE")) {

                // Example: with MILEAGE, a value of "4.2" and kilometres selected, the row reads
                // the average_monthly string followed by "4.2 " and the kms_kwh string.
                if (selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                    unit = mContext.getResources().getString(R.string.kms_kwh);
                } else {
                    unit = "miles/kWh";
                }
            }
            if (catName.equalsIgnoreCase("ECOTREE")) {
                unit = "trees";
            }
            if (catName.equalsIgnoreCase("DISTANCE")) {
                if (selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                    unit = mContext.getResources().getString(R.string.kms_kwh);
                } else {
                    unit = "miles";
                }
            }
            if (catName.equalsIgnoreCase("TRIPS")) {
                unit = "trips";
            }
            // A category that matches none of these checks leaves unit empty, so the text ends
            // with the value and a space.
            if (catName.equalsIgnoreCase("ACCESSARIES")) {
                unit = "kWh";
            }
            if (catName.equalsIgnoreCase("BRAKING")) {
                unit = "kWh";
            }
            holder.avgMonthlyTextTextView.setText(mContext.getString(R.string.average_monthly) + mFormattedValue + " " + unit);
        }

        // Sets the awards based on the ranking number
        switch (worldRankingDetails.getRankingNumber()) {
            case 1:
                holder.trophyImageView.setImageResource(R.drawable.trophy_1);
                break;

            case 2:
                holder.trophyImageView.setImageResource(R.drawable.trophy_2);
                break;

            case 3:
                holder.trophyImageView.setImageResource(R.drawable.trophy_3);
                break;

            case 4:
                holder.trophyImageView.setImageResource(R.drawable.trophy_4);
                break;

            case 5:
                holder.trophyImageView.setImageResource(R.drawable.trophy_5);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return userRankingWorldDetailsList.size();
    }

}
