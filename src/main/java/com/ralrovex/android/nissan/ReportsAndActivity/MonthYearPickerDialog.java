/*
 * Builds a dialog with month and year number pickers bounded by the year and zero-based month
 * passed through setArguments, and reports the chosen pair to the listener from setListener when
 * OK is tapped. Changing the year reopens all twelve months for earlier years and caps them again
 * for the latest year.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralrovex.android.nissan.R;

import java.util.Calendar;

public class MonthYearPickerDialog extends DialogFragment {
    private static final int MAX_YEAR = 2018;
    /**
     * Lowest selectable year.
     */
    private static final int MIn_YEAR = 2010;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * getyear and maxMonth come from setArguments and must be set before the dialog is built;
     * getyear is the latest year and maxMonth the zero-based last month allowed in it.
     */
    private int getyear,getmonth,maxMonth;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        Calendar cal = Calendar.getInstance();

        View dialog = inflater.inflate(R.layout.date_picker_dialog, null);
        final NumberPicker monthPicker = (NumberPicker) dialog.findViewById(R.id.picker_month);
        final NumberPicker yearPicker = (NumberPicker) dialog.findViewById(R.id.picker_year);

        monthPicker.setMinValue(1);
        // Month values are 1-based, so a zero-based maxMonth of 4 gives a range of 1 to 5.
        monthPicker.setMaxValue(maxMonth+1);
        String months[]=getResources().getStringArray(R.array.month_names);

        monthPicker.setDisplayedValues(months);

        yearPicker.setMinValue(MIn_YEAR);
        yearPicker.setMaxValue(getyear);
        // Starts on the current calendar year; the picker's range is 2010 to getyear.
        yearPicker.setValue(cal.get(Calendar.YEAR));
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    // With getyear 2018 and maxMonth 4, picking 2017 allows months 1 to 12 and
                    // picking 2018 allows 1 to 5.
                    monthPicker.setMaxValue(newVal<getyear ? 12:maxMonth+1);
            }
        });

        builder.setView(dialog)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        if (dateSetListener != null) {
                            // Passes a null view, the 1-based month and day 0, since only month
                            // and year are picked.
                            dateSetListener.onDateSet(null,yearPicker.getValue(),monthPicker.getValue(),0);
                        }
                        getmonth=monthPicker.getValue();
                        getyear=yearPicker.getValue();

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MonthYearPickerDialog.this.getDialog().cancel();
                    }
                });
        return builder.create();
    }

    @Override
    public void setArguments(Bundle args) {
        // args must not be null; the keys year, month and maxMonth read as 0 when absent.
        super.setArguments(args);
        getyear= args.getInt("year");
        getmonth = args.getInt("month");
        maxMonth = args.getInt("maxMonth");
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.dateSetListener = listener;
    }
}
