/*
 * Second step of the date-time chain. It shows a time picker with 24-hour mode turned off, seeded
 * from an hour:minute string in its arguments or else the current time. When a time is picked, it
 * writes the given date plus the zero-padded time into the static EditText.
 */
package com.ralrovex.android.nissan.Settings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class SelectTimeFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener{

    private final Calendar calendar = Calendar.getInstance();
    private int mHour = calendar.get(Calendar.HOUR_OF_DAY);
    private int mMinute = calendar.get(Calendar.MINUTE);
    public static View view;
    private String minValue = "";
    private String dateValue = "";

    @SuppressWarnings("deprecation")
    public Dialog createTimePickerDialog(int hourOfDay, int minute) {
        return new TimePickerDialog(getActivity(), this, hourOfDay, minute,
                false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(view != null){
            // Both arguments are read without a null check, so this path needs setArguments with
            // "min_value" and "date_value", as SelectDateFragment supplies them; an empty
            // min_value falls back to the current time.
            minValue = getArguments().getString("min_value");
            dateValue = getArguments().getString("date_value");
            if(minValue.isEmpty())
                return createTimePickerDialog(mHour, mMinute); // Create a new instance of TimePickerDialog and return it
            else{
                String []values = minValue.split(":");
                mHour = Integer.parseInt(values[0]);
                mMinute = Integer.parseInt(values[1]);
                return createTimePickerDialog(mHour, mMinute);
            }

        } else{
            return createTimePickerDialog(mHour, mMinute); // Create a new instance of TimePickerDialog and return it
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if(SelectTimeFragment.view != null){
            // With hour 9 and minute 5, the field receives the date value, a space, then "09:05".
            // This matches the layout that SelectDateFragment splits back into a date.
            String hourStr = (hourOfDay < 10) ? ("0"+hourOfDay) : hourOfDay+"";
            String minuteStr = (minute < 10) ? ("0"+minute) : minute+"";
            String dateTime = hourStr+":"+minuteStr;
            ((EditText) SelectTimeFragment.view).setText(dateValue+" "+dateTime);
        }
    }
}
