/*
 * Shows one row per recorded trip: its date, trip number, distance, energy economy and CO2
 * savings. Each value is converted to the user's units, which are passed in as an array.
 * onBindViewHolder turns the trip's GPS date into a "MM/dd/yy" key. It compares that key with the
 * next trip's key to pick an indented or full-width divider, and hides the divider on the last
 * row. The number formatting is done by the private helpers and AppUtils. The row views and their
 * font are set up once per holder in MyViewHolder.
 */
package com.ralrovex.android.nissan.Adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan.Objects.PriceSimulatorDetailInfoTrip;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.ReportsAndActivity.DrivingRecordFragment;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class ElecUsageRecordsAdapter extends RecyclerView.Adapter<ElecUsageRecordsAdapter.MyViewHolder> {
    private static String TAG = "ElecUsageRecordsAdapter";
    private ArrayList<PriceSimulatorDetailInfoTrip> electRecordsList = new ArrayList<>();
    private DrivingRecordFragment drivingRecordFragment;
    /**
     * Index 0 holds the distance unit and index 2 the CO2 weight unit; index 1 is not read here.
     */
    private String[] selectedUnits = null;
    /**
     * One LayoutParams object is shared by every row's divider, so its margins are set again just
     * before each assignment.
     */
    public LinearLayout.LayoutParams layoutParams;
    private SecurePreferences preferences;

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // With recycling turned off, each holder keeps the divider state it was given, such as
        // being GONE on the last row, and is not reused for another position.
        holder.setIsRecyclable(false);
        PriceSimulatorDetailInfoTrip eur = electRecordsList.get(position);
        // The same key is shown in the row and compared with the next trip's key further down to
        // choose the divider margins.
        String monthAndDate = getMonthDateInDigit(eur.getGpsDatetime());
        holder.mMonthDate.setText(monthAndDate);
        holder.numOfTripsTextView.setText(ConnectionManager.mContext.getString(R.string.trip)+eur.getTripId());
        preferences = SecurePreferences.getInstance(ConnectionManager.mContext);
        //distance travelled has to be measured either in kilometers or miles
        if(selectedUnits[0].equalsIgnoreCase(Utils.MILES_UNIT)) {
            holder.distTravelledTextView.setText(AppUtils.getMiles(eur.getTravelDistance()));                       //KM converted to miles
            holder.energyEconomyTextView.setText(formatEnergyEconomy(eur.getElectricMileage()));
        } else {
            int distInKms = AppUtils.converttoKmnew(Integer.parseInt(eur.getTravelDistance()));
            holder.distTravelledTextView.setText(distInKms + "");

            double eleUsageInWMKM = AppUtils.convertMilesToKm(Double.parseDouble(eur.getElectricMileage()));
            holder.energyEconomyTextView.setText(String.valueOf(formatEnergyEconomy(String.valueOf(eleUsageInWMKM))));
        }

        if(selectedUnits[2].equalsIgnoreCase(Utils.KILOGRAM_UNIT)) {
            holder.co2SaingsTextView.setText(String.valueOf(eur.getcO2Reduction()));
        } else {
            // Kilograms are turned into whole pounds first, for example 10 kg / 0.45359237 =
            // 22.05, which rounds to 22. The two-digit rounding helper then gets "22".
            int co2_used_in_pounds = convertKgToLbs(eur.getcO2Reduction());
            holder.co2SaingsTextView.setText(AppUtils.mathRoundToTwodigitsAfterPoint(String.valueOf(co2_used_in_pounds)));
        }

        // Rows other than the last always get a divider: it is inset 100 px on both sides when the
        // next trip falls on the same date, and full width otherwise.
        int nextPosition = position + 1;
        if(nextPosition != getItemCount()){
            if(electRecordsList.get(nextPosition) != null){
                // indent the divider when the next trip is on the same date
                if(monthAndDate.equalsIgnoreCase(getMonthDateInDigit(electRecordsList.get(nextPosition).getGpsDatetime()))){
                    layoutParams.setMargins(100,0,100,0);
                }else{
                    layoutParams.setMargins(0,0,0,0);
                }
                holder.rowDivider.setLayoutParams(layoutParams);
            }
        }
        else{
            // Only the last row hides its divider, which visually closes the list.
            holder.rowDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.record_usage_item, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mMonthDate,numOfTripsTextView, distTravelledTextView, energyEconomyTextView,co2SaingsTextView;
        public View rowDivider;
        public MyViewHolder(View view) {
            super(view);
            mMonthDate = (TextView) view.findViewById(R.id.tv_row_no_of_trips);
            numOfTripsTextView = (TextView) view.findViewById(R.id.trip_num);
            distTravelledTextView = (TextView) view.findViewById(R.id.tv_dis_travel);
            energyEconomyTextView = (TextView) view.findViewById(R.id.tv_energy_econ);
            co2SaingsTextView = (TextView) view.findViewById(R.id.tv_co2_savings);
            rowDivider= (View) view.findViewById(R.id.divider);
            setFont(view);
        }

        private void setFont(View view) {
            Typeface robotLightFont = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/nissanproreg-webfont.ttf");
            mMonthDate.setTypeface(robotLightFont, Typeface.BOLD);
            numOfTripsTextView.setTypeface(robotLightFont);
            distTravelledTextView.setTypeface(robotLightFont);
            energyEconomyTextView.setTypeface(robotLightFont);
            co2SaingsTextView.setTypeface(robotLightFont);
        }
    }

    /**
     * The list and units array are kept by reference. The divider params are full width and 2 px
     * high, and their margins are changed per row.
     */
    public ElecUsageRecordsAdapter(ArrayList<PriceSimulatorDetailInfoTrip> electRecordsList, String[] _selectedUnits) {
        this.electRecordsList = electRecordsList;
        selectedUnits = _selectedUnits;
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
    }

    /**
     * Rounds to two decimals, so "3.456" becomes "3.46". Any value that rounds to "0.00", such as
     * "0.001", is shown as a plain "0".
     */
    private String formatEnergyEconomy(String energyEconomy) {
        DecimalFormat df = new DecimalFormat("0.00");
        String formate = df.format(Double.parseDouble(energyEconomy));
        if(formate.equalsIgnoreCase("0.00")){
            return "0";
        }else {
            return formate;
        }
    }

    private String getMonthDate(String time) {
        Date date = null;
        DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String month = null;
        String d = null;
        try {
            date = timeFormat.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            month = new SimpleDateFormat("MMM").format(cal.getTime());
            DecimalFormat df = new DecimalFormat("00");
            d = df.format(Double.valueOf(cal.get(Calendar.DATE)));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month + " " + d;
    }

    /**
     * Parses a "yyyy-MM-dd" string and rebuilds it as month/day/two-digit year. The month comes
     * from the "MM" pattern and the day is padded to two digits by DecimalFormat.
     */
    private String getMonthDateInDigit(String time) {
        Date date = null;
        DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String month = null;
        String d = null;
        String year = null;
        try {
            date = timeFormat.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            month = new SimpleDateFormat("MM").format(cal.getTime());
            DecimalFormat df = new DecimalFormat("00");
            year = String.valueOf(cal.get(Calendar.YEAR));
            d = df.format(Double.valueOf(cal.get(Calendar.DATE)));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // substring(2) drops the first two digits of a four-digit year, leaving its last two.
        return month + "/" + d + "/" + year.substring(2,year.length());
    }

    private int convertKgToLbs(String kg) {
        Double kgs = Double.parseDouble(kg);
        Double kg2Pound = 0.45359237;
        // Dividing by the kilograms per pound gives pounds, which are rounded to the nearest whole
        // number.
        return (int) Math.round(kgs / kg2Pound);
    }

    @Override
    public int getItemCount() {
        return electRecordsList.size();
    }
}
