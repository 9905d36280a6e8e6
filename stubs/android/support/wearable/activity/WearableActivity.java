/*
 * Stand-in for the Wearable Support Library (android.support.wearable), which is not served here:
 * the watch app's activities extend this class and call nothing of its own, so it is a plain
 * android.app.Activity.
 */
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {
}
