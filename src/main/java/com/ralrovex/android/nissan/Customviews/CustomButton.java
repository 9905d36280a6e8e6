/*
 * Adds no behaviour to AppCompatButton, so it keeps AppCompat tinting and theming; the
 * one-argument constructor serves creation in code.
 */
package com.ralrovex.android.nissan.Customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button. Screens set its typeface themselves; the constructors let layouts inflate it.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
