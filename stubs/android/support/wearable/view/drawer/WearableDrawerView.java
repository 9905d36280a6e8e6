/*
 * Stand-in for the Wearable Support Library (android.support.wearable), which is not served here:
 * a drawer with the members the watch app calls. It is a plain FrameLayout holding its content;
 * peeking shows it and closing hides it, without animation.
 */
package android.support.wearable.view.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WearableDrawerView extends FrameLayout {

    public WearableDrawerView(Context context) {
        super(context);
    }

    public WearableDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void peekDrawer() {
        // Shows the whole drawer, where the library shows only its peek.
        setVisibility(VISIBLE);
    }

    public void closeDrawer() {
        setVisibility(GONE);
    }
}
