/*
 * Adds no behaviour to AppCompatTextView, so it keeps AppCompat tinting and theming; the
 * one-argument constructor serves creation in code.
 */
package com.ralrovex.android.nissan.Customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view. Screens set its typeface themselves; the constructors let layouts inflate it.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
