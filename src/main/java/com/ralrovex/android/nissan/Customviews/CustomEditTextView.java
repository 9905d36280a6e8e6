/*
 * Adds no behaviour to AppCompatEditText, so it keeps AppCompat tinting and theming; the
 * one-argument constructor serves creation in code.
 */
package com.ralrovex.android.nissan.Customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field. Screens set its typeface themselves; the constructors let layouts inflate it.
 */
public class CustomEditTextView extends AppCompatEditText {

    public CustomEditTextView(Context context) {
        super(context);
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
