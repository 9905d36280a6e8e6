/*
 * Wraps a ToolTipLayout in a PopupWindow sized to its content. Instances are made only through
 * create, so the background is always set.
 */
package com.ralrovex.android.nissan.Customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup window that holds a ToolTipLayout. The background is transparent so the bubble drawn by
 * the layout is all that shows, and a tap outside the window reaches the popup.
 */
public class ToolTipPopup extends PopupWindow {

    private ToolTipPopup(ToolTipLayout content) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The window wraps its content until the caller sets a width.
     */
    public static ToolTipPopup create(Context context, ToolTipLayout toolTipLayout) {
        ToolTipPopup popup = new ToolTipPopup(toolTipLayout);
        // The background is transparent rather than absent, so the window area outside the
        // bubble's rounded corners stays see-through.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return popup;
    }
}
