/*
 * Stand-in for the Wearable Support Library (android.support.wearable), which is not served here:
 * the watch app only implements its OnMenuItemClickListener.
 */
package android.support.wearable.view.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

public class WearableActionDrawer extends WearableDrawerView {

    public interface OnMenuItemClickListener {
        /**
         * Nothing here calls it, whereas the library drawer calls it on menu taps.
         */
        boolean onMenuItemClick(MenuItem menuItem);
    }

    public WearableActionDrawer(Context context) {
        super(context);
    }

    public WearableActionDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
