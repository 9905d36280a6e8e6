/*
 * Backs a list of curfew alerts by binding each CurfewAlertsResponse to a recycled row. A row
 * shows the first schedule's name, an on/off switch, a start–end time range and seven weekday
 * labels coloured from the schedule's recurrence rules. Row taps and switch taps go back to the
 * hosting fragment, cast to CurfewAlertFragment, with the row position read from view tags set
 * while binding. getView parses the schedule's duration, convertDateToHoursMins formats the start,
 * and getEndByDurationTime adds the duration to that start to get the end.
 */
package com.ralrovex.android.nissan.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Objects.CurfewAlertsResponse;
import com.ralrovex.android.nissan.Objects.Rrules;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Settings.CurfewAlertFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CurfewAlertAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; one instance is
     * kept as the row's plain tag.
     */
    public class ViewHolder {
        public TextView alertName;
        public TextView startEndTime;
        public TextView sunday, monday, tuesday,wednesday, thursday, friday, saturday;
        public SwitchCompat notifySwitch;

        private ViewHolder() {}
    }

    /**
     * Double-brace initialisation: an anonymous ArrayList subclass whose instance initialiser adds
     * the seven status names.
     */
    public ArrayList executionStatuses = new ArrayList<String>(){
        {
            add("SUCCESS");
            add("SCHEDULED");
            add("SUCCESS_EXECUTION_CONFIRMED");
            add("CANCEL_UPDATE_FAILED");
            add("UPDATE_INITIATED");
            add("UPDATE_SENT");
            add("UPDATE_SUCCESS");
        }
    };

    /**
     * One row per alert; when null, getCount reports 0 and getItem returns null, so getView is not
     * reached.
     */
    private List<CurfewAlertsResponse> mData;

    private final Activity activity;
    /**
     * The click listeners cast this to CurfewAlertFragment, so the adapter must be given one of
     * those.
     */
    private Fragment mFragment;
    private int mPosition;

    @Override
    public CurfewAlertsResponse getItem(int i) {

        if (mData == null)
            return null;

        return mData.get(i);
    }
    public CurfewAlertAdapter(Activity activity, List<CurfewAlertsResponse> list, Fragment fragment) {
        this.mData = list;
        this.activity = activity;
        this.mFragment = fragment;
    }

    /**
     * Lets the anonymous listeners in getView reach the fragment of the enclosing adapter
     * instance.
     */
    public static Fragment getFragment(CurfewAlertAdapter adapter) {
        return adapter.mFragment;
    }

    /**
     * Parses a timestamp with milliseconds and a zone offset such as +05:30, so the instant comes
     * from that offset, and returns its clock time as 12-hour text such as 10:00 PM. The display
     * format is given no zone, so the device's default zone is used. A ParseException propagates
     * to getView, which catches it.
     */
    private String convertDateToHoursMins(String scheduleStartDateTime) throws ParseException {
        String displayTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        sdf.setTimeZone(TimeZone.getTimeZone("IST"));
        Date schedulStartDate = sdf.parse(scheduleStartDateTime);

        SimpleDateFormat displayStatFormat = new SimpleDateFormat("hh:mm a");
        displayTime = displayStatFormat.format(schedulStartDate);

        return displayTime;
    }

    @Override
    public int getCount() {
        if (mData == null)
            return 0;

        return mData.size();
    }

    /**
     * Returns the 12-hour clock time reached by adding the duration to timeStr, in the same hh:mm
     * a form. The parts are folded into one minute count: 1 day, 2 hours, 30 minutes gives 1440 +
     * 120 + 30 = 1590. Added to 10:00 PM that gives 12:30 AM, because only the time of day is
     * printed and whole days drop out.
     */
    public String getEndByDurationTime(int d, int h, int m, String timeStr) {
        int min = d * 24 * 60;
        min = min + (h * 60) + m;
        StringBuilder minStr = new StringBuilder(min + " ");
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        Date strDate = null;
        try {
            strDate = dateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add carries minutes past midnight into later days, so a long duration wraps the
        // clock.
        Calendar cal = Calendar.getInstance();
        cal.setTime(strDate);
        cal.add(Calendar.MINUTE, min);
        return dateFormat.format(cal.getTime());
    }

    @Override
    public long getItemId(int i) {

        // Ids are the row positions themselves.
        if (mData == null)
            return 0;

        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final CurfewAlertAdapter.ViewHolder switchHolder;
        String endTime = "";
        // Child views are looked up and made bold only when a row is first inflated; a recycled
        // row gets its holder back from the tag and keeps the bold typefaces.
        if (convertView == null) {
            LayoutInflater mInflate = activity.getLayoutInflater();
            convertView = mInflate.inflate(R.layout.curfew_alert_item_row_new, null);
            switchHolder = new CurfewAlertAdapter.ViewHolder();

            switchHolder.alertName = (TextView) convertView.findViewById(R.id.tv_alert_name);
            switchHolder.notifySwitch = (SwitchCompat) convertView.findViewById(R.id.notifySwitch);
            switchHolder.startEndTime = (TextView)convertView.findViewById(R.id.tv_start_end_time);
            switchHolder.alertName.setTypeface(switchHolder.alertName.getTypeface(), Typeface.BOLD);

            switchHolder.sunday = (TextView)convertView.findViewById(R.id.tvSunday);
            switchHolder.monday = (TextView)convertView.findViewById(R.id.tvMonday);
            switchHolder.tuesday = (TextView)convertView.findViewById(R.id.tvTuesday);
            switchHolder.wednesday = (TextView)convertView.findViewById(R.id.tvWednesday);
            switchHolder.thursday = (TextView)convertView.findViewById(R.id.tvThursday);
            switchHolder.friday = (TextView)convertView.findViewById(R.id.tvFriday);
            switchHolder.saturday = (TextView)convertView.findViewById(R.id.tvSaturday);
            switchHolder.sunday.setTypeface(switchHolder.sunday.getTypeface(),Typeface.BOLD);
            switchHolder.monday.setTypeface(switchHolder.monday.getTypeface(),Typeface.BOLD);
            switchHolder.tuesday.setTypeface(switchHolder.tuesday.getTypeface(),Typeface.BOLD);
            switchHolder.wednesday.setTypeface(switchHolder.wednesday.getTypeface(),Typeface.BOLD);
            switchHolder.thursday.setTypeface(switchHolder.thursday.getTypeface(),Typeface.BOLD);
            switchHolder.friday.setTypeface(switchHolder.friday.getTypeface(),Typeface.BOLD);
            switchHolder.saturday.setTypeface(switchHolder.saturday.getTypeface(),Typeface.BOLD);
            switchHolder.startEndTime.setTypeface(switchHolder.startEndTime.getTypeface(),Typeface.BOLD);
            convertView.setTag(switchHolder);
        } else {
            switchHolder = (CurfewAlertAdapter.ViewHolder) convertView.getTag();
        }

        final CurfewAlertsResponse mCurfewAlertData = mData.get(i);

        if(mCurfewAlertData.getSchedules().size()>0) {
            switchHolder.alertName.setText(mCurfewAlertData.getSchedules().get(0).getName());
        }

        if (mCurfewAlertData.isOnDeviceStatus()) {
            switchHolder.notifySwitch.setChecked(true);
        } else {
            switchHolder.notifySwitch.setChecked(false);
        }
        // The position tag lets the switch listener below find its row, even after the row is
        // recycled and bound again.
        switchHolder.notifySwitch.setTag(i);

        // The position goes under a keyed tag so it stays apart from the holder in the plain tag;
        // the key is a resource id, which View.setTag(int, Object) requires.
        convertView.setTag(R.layout.curfew_alert_item_row_new, i);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so the tag from the latest bind is the one
                // used.
                int pos = (int) view.getTag(R.layout.curfew_alert_item_row_new);
                CurfewAlertFragment mClickHandler = (CurfewAlertFragment) CurfewAlertAdapter.getFragment(CurfewAlertAdapter.this);
                mClickHandler.onItemSelected(pos);
            }
        });

        switchHolder.notifySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // A click toggles the switch before its listener runs, so this is the new state
                // that is passed to the fragment.
                boolean status = switchHolder.notifySwitch.isChecked();
                CurfewAlertFragment mClickHandler = (CurfewAlertFragment) CurfewAlertAdapter.getFragment(CurfewAlertAdapter.this);
                mClickHandler.onSwitchHandled(status, pos);
            }
        });

        // With no schedule there is no range to compute, so the label is blanked and the row
        // returned before the parsing and the weekday colouring.
        if (mCurfewAlertData.getSchedules().size() == 0) {
            switchHolder.startEndTime.setText(" ");
            return convertView;
        }
        String startTime = mCurfewAlertData.getSchedules().get(0).getStartDateTime();
        String durationTime = mCurfewAlertData.getSchedules().get(0).getDuration();
        int days = 0, hours = 0, mins = 0;
        // Example: P1DT2H30M becomes 1DT2H30M, then the D branch reads days = 1 and leaves T2H30M,
        // the T branch leaves 2H30M, hours = 2 with indexH = 1, and the minutes are the digits
        // between H and M, 30. PT45M gives mins = 45. A bad number throws NumberFormatException,
        // which the outer catch turns into a blank label.
        try{
            // Strips the ISO-8601 duration prefixes, then reads the hours and minutes
            if(durationTime.contains("P")){
                int indexD = durationTime.length();
                durationTime = durationTime.substring(1, indexD);
            }
            // Each step cuts off what it read, so the later indexOf calls see only what remains.
            if(durationTime.contains("D")){
                int indexD = durationTime.indexOf('D');
                days = Integer.parseInt(durationTime.substring(0, indexD));
                durationTime = durationTime.substring(indexD + 1, durationTime.length());
            }
            if(durationTime.contains("T")){
                durationTime = durationTime.substring(1, durationTime.length());
            }
            int indexH = 0;
            if(durationTime.contains("H")){
                indexH = durationTime.indexOf('H');
                hours = Integer.parseInt(durationTime.substring(0, indexH));
            }
            if(durationTime.contains("M")){
                int indexM = durationTime.indexOf('M');

                // With no H the minutes start at index 0; indexH stays 0, and indexH + 1 would
                // drop the first digit.
                if(durationTime.contains("H")) {
                    mins = Integer.parseInt(durationTime.substring(indexH+1, indexM));
                } else {
                    mins = Integer.parseInt(durationTime.substring(0, indexM));
                }
            }

            // A conversion failure leaves an empty label rather than half a range.
            try {
                startTime = convertDateToHoursMins(startTime);
                endTime = getEndByDurationTime(days, hours, mins, startTime);
                // Produces text such as 10:00 PM - 12:30 AM.
                endTime = startTime+" - "+endTime;
            } catch (Exception e) {
                e.printStackTrace();
                endTime = "";
            }
            switchHolder.startEndTime.setText(endTime);
        }catch (Exception e){
            switchHolder.startEndTime.setText(" ");
        }

        int blue = activity.getResources().getColor(R.color.dark_blue);
        int black = activity.getResources().getColor(R.color.black);

        // The weekday colours come from the first schedule's rules; when the rules are null or
        // empty, the labels keep the colours they already have.
        List<Rrules> rules = mCurfewAlertData.getSchedules().get(0).getRrules();

        if(rules != null && rules.size() > 0){

            for(Rrules rule:rules){
                // A WEEKLY rule resets all seven labels to black and then turns its BYDAY days
                // blue; any other frequency turns every day blue. Each rule starts with a full
                // reset, so the last rule sets the final colours.
                if(rule.getFreq().equalsIgnoreCase("WEEKLY")){
                    switchHolder.sunday.setTextColor(black);
                    switchHolder.monday.setTextColor(black);
                    switchHolder.tuesday.setTextColor(black);
                    switchHolder.wednesday.setTextColor(black);
                    switchHolder.thursday.setTextColor(black);
                    switchHolder.friday.setTextColor(black);
                    switchHolder.saturday.setTextColor(black);
                }else{
                    switchHolder.sunday.setTextColor(blue);
                    switchHolder.monday.setTextColor(blue);
                    switchHolder.tuesday.setTextColor(blue);
                    switchHolder.wednesday.setTextColor(blue);
                    switchHolder.thursday.setTextColor(blue);
                    switchHolder.friday.setTextColor(blue);
                    switchHolder.saturday.setTextColor(blue);
                }
                List<String> byDays = rule.getByday();
                for(int n=0;n<byDays.size();n++){
                    try{
                        String day = byDays.get(n);
                        // Two-letter RRULE day codes; any other code matches no case and changes
                        // nothing.
                        switch (day){
                            case "SU" :
                                switchHolder.sunday.setTextColor(blue);
                                break;
                            case "MO" :
                                switchHolder.monday.setTextColor(blue);
                                break;
                            case "TU" :
                                switchHolder.tuesday.setTextColor(blue);
                                break;
                            case "WE" :
                                switchHolder.wednesday.setTextColor(blue);
                                break;
                            case "TH" :
                                switchHolder.thursday.setTextColor(blue);
                                break;
                            case "FR" :
                                switchHolder.friday.setTextColor(blue);
                                break;
                            case "SA" :
                                switchHolder.saturday.setTextColor(blue);
                                break;
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }
        return convertView;
    }
    /**
     * Row-tap and switch-toggle callbacks, each given the row position; the switch callback also
     * gets the new checked state.
     */
    public interface curfewAlertClickHandler {
        void onItemSelected(int arg);
        void onSwitchHandled(boolean status, int arg);
    }
}
