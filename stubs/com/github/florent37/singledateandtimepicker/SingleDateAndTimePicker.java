/*
 * Stand-in for the SingleDateAndTimePicker library, which is not served here: a plain view holding
 * one date with the members the app calls. It shows the date as text; a tap opens the platform
 * date and then time dialogs, and the chosen date goes to the listener.
 */
package com.github.florent37.singledateandtimepicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {

    public interface Listener {
        void onDateChanged(String displayed, Date date);
    }

    private final TextView mText;
    private final Calendar mCalendar = Calendar.getInstance();
    private Listener mListener;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mText = new TextView(context);
        addView(mText);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate();
            }
        });
        showDate();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Shows the given date without telling the listener.
     */
    public void selectDate(Calendar calendar) {
        mCalendar.setTime(calendar.getTime());
        showDate();
    }

    /**
     * Hands the date shown now to the listener.
     */
    public void updateListener() {
        if (mListener != null) {
            mListener.onDateChanged(getDisplayed(), mCalendar.getTime());
        }
    }

    /**
     * The date as "EEE dd MMM HH:mm", for example "Mon 05 Feb 14:30".
     */
    private String getDisplayed() {
        return new SimpleDateFormat("EEE dd MMM HH:mm", Locale.getDefault()).format(mCalendar.getTime());
    }

    private void showDate() {
        mText.setText(getDisplayed());
    }

    private void pickDate() {
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                mCalendar.set(year, month, dayOfMonth);
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendar.set(Calendar.MINUTE, minute);
                        mCalendar.set(Calendar.SECOND, 0);
                        mCalendar.set(Calendar.MILLISECOND, 0);
                        showDate();
                        updateListener();
                    }
                }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),
                        DateFormat.is24HourFormat(getContext())).show();
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
