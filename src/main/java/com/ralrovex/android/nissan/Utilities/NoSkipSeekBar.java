/*
 * Filters touch events before they reach the standard seek bar handling. The first touch decides
 * the whole gesture: mIsDragging records whether it hit the thumb. Later events reach the parent
 * class only while that flag holds.
 */
package com.ralrovex.android.nissan.Utilities;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar that moves only when the thumb is dragged. A touch that starts away from the thumb is
 * ignored, so a tap on the track does not make the value jump there.
 */
public class NoSkipSeekBar extends AppCompatSeekBar {

    /**
     * Set on each ACTION_DOWN and cleared on up or cancel.
     */
    private boolean mIsDragging;

    public NoSkipSeekBar(Context context) {
        super(context);
    }

    public NoSkipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar takes no part in the gesture.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN means the view is not sent the rest of that
                // gesture.
                mIsDragging = isOnThumb(event);
                if (!mIsDragging) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Up and cancel both end the drag, so a cancelled gesture cannot leave the flag set
            // for the next one.
            case MotionEvent.ACTION_CANCEL:
                if (!mIsDragging) {
                    return false;
                }
                mIsDragging = false;
                break;
            default:
                // Move events reach the parent class only during a drag that began on the thumb.
                if (!mIsDragging) {
                    return false;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The thumb's bounds are in the track's coordinates, which start after the left padding. A
     * margin of half the thumb's size on every side makes a small thumb easier to catch.
     */
    private boolean isOnThumb(MotionEvent event) {
        if (getThumb() == null) {
            return false;
        }
        Rect bounds = new Rect(getThumb().getBounds());
        // The thumb is drawn shifted by the left padding minus the thumb offset, so its bounds are
        // shifted the same way to match touch coordinates.
        bounds.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        // A negative inset grows the rectangle. For example, a 20×20 thumb becomes 40×40, reaching
        // 10 pixels past each edge.
        bounds.inset(-bounds.width() / 2, -bounds.height() / 2);
        return bounds.contains((int) event.getX(), (int) event.getY());
    }
}
