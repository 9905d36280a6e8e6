/*
 * Holds one swipe button's background, icon resource and pixel width. The icon drawable is loaded
 * from the resource through the stored context on every getIcon call.
 */
package com.ralrovex.android.nissan.ListViewSwipeDelete;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One button of a SwipeMenu: its width in pixels, its background and its icon.
 */
public class SwipeMenuItem {

    private Context mContext;
    private Drawable mBackground;
    /**
     * 0 means no icon, which getIcon turns into null.
     */
    private int mIconRes;
    /**
     * Defaults to 0; the row adds this to its menu width, so an item whose width is never set
     * takes no space.
     */
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setIcon(int iconRes) {
        mIconRes = iconRes;
    }

    /**
     * Null when no icon was set.
     */
    public Drawable getIcon() {
        return mIconRes == 0 ? null : ContextCompat.getDrawable(mContext, mIconRes);
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }
}
