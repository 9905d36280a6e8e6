/*
 * The constructor inflates the layout with both buttons and their divider hidden, and the setters
 * then fill in texts, fonts and buttons. updateButtonDivider must be called after the buttons are
 * decided. Each button passes the dialog itself to its listener, and nothing here dismisses the
 * dialog, so a listener has to do that.
 */
package com.ralrovex.android.nissan.IOSDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;

/**
 * Alert in the iOS style: a title, a message and one or two text buttons side by side, the
 * negative one on the left. Built by iOSDialogBuilder; a button without a listener is hidden.
 */
public class iOSDialog extends Dialog {

    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mPositive;
    private TextView mNegative;
    private View mButtonDivider;

    iOSDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ios_dialog_layout);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitle = (TextView) findViewById(R.id.ios_dialog_title);
        mSubtitle = (TextView) findViewById(R.id.ios_dialog_subtitle);
        mPositive = (TextView) findViewById(R.id.ios_dialog_positive);
        mNegative = (TextView) findViewById(R.id.ios_dialog_negative);
        mButtonDivider = findViewById(R.id.ios_dialog_button_divider);
        mPositive.setVisibility(View.GONE);
        mNegative.setVisibility(View.GONE);
        mButtonDivider.setVisibility(View.GONE);
    }

    void setTitleText(String title) {
        mTitle.setText(title);
    }

    void setSubtitleText(String subtitle) {
        mSubtitle.setText(subtitle);
    }

    /**
     * A null font leaves the layout's font on the title, or on the subtitle and negative label.
     */
    void setFonts(Typeface titleFont, Typeface bodyFont, boolean boldPositiveLabel) {
        if (titleFont != null) {
            mTitle.setTypeface(titleFont);
        }
        if (bodyFont != null) {
            mSubtitle.setTypeface(bodyFont);
            mNegative.setTypeface(bodyFont);
        }
        // The positive label keeps the body font; bold is applied on top of it.
        mPositive.setTypeface(bodyFont, boldPositiveLabel ? Typeface.BOLD : Typeface.NORMAL);
    }

    void setLeftAligned(boolean leftAligned) {
        // START aligns the message with the reading direction; false centres it.
        mSubtitle.setGravity(leftAligned ? Gravity.START : Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The listener must not be null, because a click calls it directly.
     */
    void setPositive(String label, final iOSDialogClickListener listener) {
        mPositive.setText(label);
        mPositive.setVisibility(View.VISIBLE);
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(iOSDialog.this);
            }
        });
    }

    /**
     * Works the same way as setPositive, for the left-hand button.
     */
    void setNegative(String label, final iOSDialogClickListener listener) {
        mNegative.setText(label);
        mNegative.setVisibility(View.VISIBLE);
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(iOSDialog.this);
            }
        });
    }

    /**
     * The divider between the buttons is shown only when both buttons are.
     */
    void updateButtonDivider() {
        // Reads the visibility left by setPositive and setNegative, so the result is right only
        // once both have been called or skipped.
        boolean both = mPositive.getVisibility() == View.VISIBLE && mNegative.getVisibility() == View.VISIBLE;
        mButtonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }
}
