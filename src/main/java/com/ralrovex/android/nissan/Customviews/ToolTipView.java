/*
 * Shows a message tooltip in a popup next to an anchor view, and closes the most recently shown
 * one. Each show method inflates a tooltip layout and puts the message in its text view. It then
 * builds the popup with ToolTipPopup.create, sizes it from the screen width, shows it offset from
 * the anchor and returns it. The static mDropdown field links the show methods to closeDialog.
 */
package com.ralrovex.android.nissan.Customviews;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;

/**
 * this class is used to show and close tooltip popup windows
 */

public class ToolTipView {
    /**
     * Holds only the last popup shown; a new show call replaces the reference without dismissing
     * the earlier popup.
     */
    private static PopupWindow mDropdown;

    /**
     * Does nothing if no popup has been shown yet or the last one is already dismissed.
     */
    public static void closeDialog() {
        if (mDropdown != null) {
            if (mDropdown.isShowing())
                mDropdown.dismiss();
        }
    }

    public static PopupWindow showAlertPopUpWindow(Context context, ViewGroup viewGroup, SpannableStringBuilder message, View view, String heading) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ToolTipLayout toolTipLayout = (ToolTipLayout) inflater.inflate(R.layout.tooltip_layout, viewGroup, false);
        TextView textViewMessage = toolTipLayout.findViewById(R.id.toolTip_message_tv);
        textViewMessage.setText(message);
        float dialogWidth = context.getResources().getDisplayMetrics().widthPixels;
        mDropdown = ToolTipPopup.create(context, toolTipLayout);
        // Integer division after the cast: a 1081 px wide screen gives a 540 px popup.
        if (dialogWidth > 0)
            mDropdown.setWidth((int) (dialogWidth) / 2);
        // The x offset puts the popup at the anchor's right edge; the y offset lifts it by the
        // anchor's height plus 22 px, so its top sits 22 px above the anchor's top.
        mDropdown.showAsDropDown(view, view.getWidth(), -(view.getHeight() + 22), Gravity.TOP | Gravity.LEFT);
        // These flags are set after showing, so PopupWindow applies them on the next show or
        // update call.
        mDropdown.setOutsideTouchable(true);
        mDropdown.setFocusable(false);
        return mDropdown;
    }


    public static PopupWindow showAlertPopUpWindowExtendedWidth(Context context, ViewGroup viewGroup, SpannableStringBuilder message, View view, String heading) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ToolTipLayout toolTipLayout = (ToolTipLayout) inflater.inflate(R.layout.tooltip_layout, viewGroup, false);
        TextView textViewMessage = toolTipLayout.findViewById(R.id.toolTip_message_tv);
        textViewMessage.setText(message);
        float dialogWidth = context.getResources().getDisplayMetrics().widthPixels;
        mDropdown = ToolTipPopup.create(context, toolTipLayout);
        if (dialogWidth > 0)
            mDropdown.setWidth((int) (dialogWidth / 1.5f));
        mDropdown.showAsDropDown(view, view.getWidth(), -(view.getHeight() + 22), Gravity.TOP | Gravity.LEFT);
        mDropdown.setOutsideTouchable(true);
        mDropdown.setFocusable(false);
        return mDropdown;
    }

    public static PopupWindow showAlertPopUpWindowExtendedWidthpsw(Context context, ViewGroup viewGroup, SpannableStringBuilder message, View view, String heading) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses a different layout from the other two methods but the same message text view id.
        ToolTipLayout toolTipLayout = (ToolTipLayout) inflater.inflate(R.layout.tooltip_layout_psw, viewGroup, false);
        TextView textViewMessage = toolTipLayout.findViewById(R.id.toolTip_message_tv);
        textViewMessage.setText(message);
        float dialogWidth = context.getResources().getDisplayMetrics().widthPixels;
        mDropdown = ToolTipPopup.create(context, toolTipLayout);
        if (dialogWidth > 0)
            mDropdown.setWidth((int) (dialogWidth / 1));
        // Uses a larger lift of 50 px and right gravity, matching the full-width popup.
        mDropdown.showAsDropDown(view, view.getWidth(), -(view.getHeight() + 50), Gravity.TOP | Gravity.RIGHT);
        mDropdown.setOutsideTouchable(true);
        mDropdown.setFocusable(false);
        return mDropdown;
    }
}
