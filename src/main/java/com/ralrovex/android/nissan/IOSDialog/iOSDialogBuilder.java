/*
 * Gathers dialog settings through chained setters that each store one value and return the
 * builder, then build() applies them all to a new iOSDialog in one pass. Nothing reaches a dialog
 * before build(), so setters may be called in any order or repeated, and the last value wins. One
 * builder can build several dialogs, each getting the same values.
 */
package com.ralrovex.android.nissan.IOSDialog;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Collects the texts, fonts and button listeners of an iOSDialog; build() creates the dialog
 * without showing it.
 */
public class iOSDialogBuilder {

    private Context context;
    private String title;
    private String subtitle;
    private boolean boldPositiveLabel;
    /**
     * Defaults to true, so a dialog can be closed by back or by an outside touch unless
     * setCancelable(false) is called.
     */
    private boolean cancelable = true;
    private boolean leftAligned;
    private Typeface titleFont;
    private Typeface bodyFont;
    private String positiveLabel;
    private iOSDialogClickListener positiveListener;
    private String negativeLabel;
    private iOSDialogClickListener negativeListener;

    public iOSDialogBuilder(Context context) {
        this.context = context;
    }

    public iOSDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public iOSDialogBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public iOSDialogBuilder setBoldPositiveLabel(boolean boldPositiveLabel) {
        this.boldPositiveLabel = boldPositiveLabel;
        return this;
    }

    /**
     * false keeps the dialog open on back and on a touch outside it.
     */
    public iOSDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public iOSDialogBuilder setLeftAligned(boolean leftAligned) {
        this.leftAligned = leftAligned;
        return this;
    }

    public iOSDialogBuilder setTitleFont(Typeface titleFont) {
        this.titleFont = titleFont;
        return this;
    }

    public iOSDialogBuilder setBodyFont(Typeface bodyFont) {
        this.bodyFont = bodyFont;
        return this;
    }

    /**
     * The label and listener are stored together, but build() only uses them when the listener is
     * non-null.
     */
    public iOSDialogBuilder setPositiveListener(String label, iOSDialogClickListener listener) {
        this.positiveLabel = label;
        this.positiveListener = listener;
        return this;
    }

    public iOSDialogBuilder setNegativeListener(String label, iOSDialogClickListener listener) {
        this.negativeLabel = label;
        this.negativeListener = listener;
        return this;
    }

    public iOSDialog build() {
        iOSDialog dialog = new iOSDialog(context);
        dialog.setTitleText(title);
        dialog.setSubtitleText(subtitle);
        dialog.setFonts(titleFont, bodyFont, boldPositiveLabel);
        dialog.setLeftAligned(leftAligned);
        // Each button is set only when its listener is non-null, so a label given with a null
        // listener is dropped and that button is never configured.
        if (positiveListener != null) {
            dialog.setPositive(positiveLabel, positiveListener);
        }
        if (negativeListener != null) {
            dialog.setNegative(negativeLabel, negativeListener);
        }
        // Called after both buttons are configured, so it sees their final state.
        dialog.updateButtonDivider();
        dialog.setCancelable(cancelable);
        // Both flags follow the single cancelable value, so cancelling by outside touch can't be
        // set apart from cancelling by back.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
