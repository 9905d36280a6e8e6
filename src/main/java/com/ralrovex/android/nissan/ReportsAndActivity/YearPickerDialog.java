/*
 * Offers years from MIN_YEAR up to the year passed in the arguments and opens on that latest year.
 * setArguments stores the limit, onCreateDialog builds the dialog around it, and OK hands the
 * value to dateSetListener. Both must be set before show, because the dialog reads them when it is
 * created.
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

/**
 * Year picker that reports the choice through an OnDateSetListener, with month and day 0. It uses
 * the month-and-year layout with the month picker hidden. Call setArguments with year, the latest
 * year offered, and setListener before the dialog is shown.
 */
public class YearPickerDialog extends DialogFragment {
    /**
     * The lowest year the picker offers.
     */
    private static final int MIN_YEAR = 2010;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * This value is both the highest year offered and the starting value.
     */
    private int getyear;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialog = inflater.inflate(R.layout.date_picker_dialog, null);
        // The shared layout is reused, and its month picker is hidden so only the year can be
        // chosen.
        dialog.findViewById(R.id.picker_month).setVisibility(View.GONE);
        final NumberPicker yearPicker = (NumberPicker) dialog.findViewById(R.id.picker_year);

        yearPicker.setMinValue(MIN_YEAR);
        // Max and value are the same, so the picker opens on the latest year.
        yearPicker.setMaxValue(getyear);
        yearPicker.setValue(getyear);

        builder.setView(dialog)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The DatePicker argument is null here, so listeners must not use it;
                        // month and day are always 0.
                        dateSetListener.onDateSet(null, yearPicker.getValue(), 0, 0);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog and does not call the listener.
                        YearPickerDialog.this.getDialog().cancel();
                    }
                });
        return builder.create();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The year is read when the arguments are set, so this call must come before
        // onCreateDialog. A Bundle without "year" gives 0.
        getyear = args.getInt("year");
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.dateSetListener = listener;
    }
}
