/*
 * Builds a DatePickerDialog from fields that setCallBack and setArguments fill, so both must run
 * before onCreateDialog does.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Day picker that reports the choice through the OnDateSetListener given to setCallBack. Call
 * setArguments with year, month (zero-based) and day before the dialog is shown. Days after
 * today cannot be picked.
 */
public class DatePickerFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener ondateSet;
    private int year, month, day;

    /**
     * The listener goes straight into the dialog; if none is set, the picked date is reported to
     * no one.
     */
    public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
        ondateSet = ondate;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Bundle.getInt returns 0 for a missing key, so a missing "month" opens on January and a
        // missing year or day opens on 0.
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), ondateSet, year, month, day);
        // Caps the selectable range at the current moment, so the newest day that can be picked is
        // today.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }
}
