/*
 * Runs the first step of a date-then-time chain that writes into a static EditText. It opens a
 * date picker seeded from the field's year-month-day text, or from today's date. When a date is
 * picked, it formats the date and opens SelectTimeFragment, passing the date and any existing time
 * as arguments. The static view must be set before the dialog is shown, and it is handed on to
 * SelectTimeFragment.view so the time picker can write the combined value back.
 */
package com.ralrovex.android.nissan.Settings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private final Calendar calendar = Calendar.getInstance();
    private int yy = calendar.get(Calendar.YEAR);
    private int mm = calendar.get(Calendar.MONTH);
    private int dd = calendar.get(Calendar.DAY_OF_MONTH);
    public static View view;
    private String minValue = "";
    private String existingTimeValue = "";

    private void selectTime(View view, String date) {
        SelectTimeFragment stf = new SelectTimeFragment();
        Bundle bundle = new Bundle();
        // The time picker seeds its clock from the "min_value" key, so the existing time value is
        // what goes there, not minValue.
        bundle.putString("min_value", existingTimeValue);
        bundle.putString("date_value", date);
        stf.setArguments(bundle);
        SelectTimeFragment.view = view;
        stf.show(getActivity().getSupportFragmentManager(), "TimePicker");
    }

    @SuppressWarnings("deprecation")
    public Dialog createDatePickerDialog(int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        System.out.println("@@## minValue ==> " + minValue);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        if (view != null) {
            if (getArguments() != null && getArguments().get("min_value") != null) {
                minValue = getArguments().getString("min_value");
            }
            if (getArguments() != null && getArguments().get("existing_time_Value") != null) {
                existingTimeValue = getArguments().getString("existing_time_Value");
            }
            String str = ((EditText) view).getText().toString();
            if (str.isEmpty()) {
                return createDatePickerDialog(yy, mm, dd);
            } else {
                // Only the text before the first space is parsed, split on hyphens into year,
                // month and day. A month part of 03 becomes 3 and is passed as 2, because
                // DatePickerDialog counts months from 0.
                str = str.split(" ")[0];
                String[] values = str.split("-");
                yy = Integer.parseInt(values[0]);
                mm = Integer.parseInt(values[1]);
                dd = Integer.parseInt(values[2]);
                return createDatePickerDialog(yy, mm - 1, dd);
            }
        } else {
            return createDatePickerDialog(yy, mm, dd);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (SelectDateFragment.view != null) {
            // The picker reports months from 0, so one is added back before zero-padding; month 0
            // and day 5 become "01" and "05".
            month++;
            String monthStr = (month < 10) ? ("0" + month) : month + "";
            String dayStr = (day < 10) ? ("0" + day) : day + "";
            String date = year + "-" + monthStr + "-" + dayStr;
            selectTime(SelectDateFragment.view, date);
        }
    }
}
