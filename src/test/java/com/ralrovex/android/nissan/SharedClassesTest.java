/*
 * Exercises the app's shared classes directly, without going through its screens: DatabaseHelper
 * tables, SecurePreferences under the Utils keys, the database key from SecurityUtil, the touch
 * handling of SwipeMenuListView and NoSkipSeekBar, and LocaleHelper. The database and login tests
 * rely on TestSupport starting the app and on the stub server's Store data. The touch tests put
 * each view in a bare activity at a fixed size and feed it synthetic MotionEvents through touch
 * and dispatch, idling the main looper between events so that posted work runs.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.Helper.LocaleHelper;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenuItem;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenuListView;
import com.ralrovex.android.nissan.Objects.LeafModels;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.Security.SecurityHashGenerator;
import com.ralrovex.android.nissan.Security.SecurityUtil;
import com.ralrovex.android.nissan.Utilities.NoSkipSeekBar;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.LoginManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/** The rules the shared classes carry that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest {

    @Rule
    public final TestSupport server = new TestSupport();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void databaseTablesSeededAtStartThenWrittenAndRead() {
        // The seeded widget rows checked below are expected to come from this app start.
        TestSupport.start();
        DatabaseHelper db = DatabaseHelper.getDBInstance(app);
        // Subscribed and unsubscribed widgets for a model year come back as comma-separated id
        // strings in stored order.
        LeafModels models2018 = db.queryWidgetData("2018");
        assertEquals("20,21,17,18,19,10", models2018.getSubscribedwidgets());
        assertEquals("9,12,1,2,7,8", models2018.getUnsubscribedwidgets());
        Widget doorLock = db.queryWidgetFromMaster("20", true);
        assertEquals("Door Lock", doorLock.getWidgetName());

        String vin = "1N4AZ1CP0JCTEST01", user = "tables@example.com";
        Vehicles car = new Vehicles();
        car.setUvi(vin);
        car.setNickname("Test EV");
        db.insertInToVehicleTable(car, user, true);
        // The user's vehicle list holds exactly the one VIN just inserted.
        assertEquals(Collections.singletonList(vin), db.queryUserVehicleList(user));
        assertEquals("Test EV", db.queryCarName(vin, user));
        // Subscription is stored and read back as the string "false", not as a boolean.
        db.updateVehicleSubscription(vin, user, "false");
        assertEquals("false", db.isVehicleSubscribed(vin, user));

        // The table is cleared first so the counts below cover only the two widgets written here.
        db.clearChildWidgetTable(vin, user);
        db.updateChildWidgetTable(vin, user, doorLock);
        db.updateChildWidgetTable(vin, user, db.queryWidgetFromMaster("10", false));
        // With true, only widget 20 of the two written rows comes back, while isWidgetAvailable
        // still returns 2 for the same VIN and user.
        List<Widget> onGrid = db.queryUserSelectedWidgets(vin, user, true);
        assertEquals(1, onGrid.size());
        assertEquals(20, onGrid.get(0).getWidgetId());
        assertEquals(2, db.isWidgetAvailable(vin, user));
    }

    @Test
    public void preferencesUnderUtilsKeysReachTheirReaders() throws Exception {
        SecurePreferences prefs = SecurePreferences.getInstance(app);
        assertNull(prefs.getString(Utils.USER_VIN));
        assertTrue(prefs.getBoolean(Utils.RATING_NOT_DONE, true));
        // Starts from the default 0, so the stored count becomes 1.
        prefs.putInt(Utils.RATEPOP_COUNT, prefs.getInt(Utils.RATEPOP_COUNT, 0) + 1);
        prefs.put(Utils.KEEP_ME_LOGGED, true);
        prefs.put(Utils.USER_FIRST_LOGIN, "true");
        // A second instance, taken from an activity context, sees the same values. A boolean
        // stored as true reads back as the string "true", and the string "true" reads back as a
        // boolean.
        SecurePreferences later = SecurePreferences.getInstance(Robolectric.buildActivity(Activity.class).get());
        assertEquals(1, later.getInt(Utils.RATEPOP_COUNT, 0));
        assertEquals("true", later.getString(Utils.KEEP_ME_LOGGED));
        assertTrue(later.getBoolean(Utils.USER_FIRST_LOGIN));

        // LoginManager reads the stored user and VIN by their literal names: the same user logging
        // in again asks for the stored vehicle, which the server then puts first.
        prefs.put(Utils.USER_NAME, Store.DEMO_USER);
        prefs.put(Utils.USER_VIN, Store.DEMO_VIN_2);
        JSONObject body = new JSONObject().put("authenticate",
                new JSONObject().put("userid", Store.DEMO_USER).put("password", Store.DEMO_PASSWORD));
        // loginPostRequest returns its response here without a callback, and the first vehicle in
        // the reply must be the stored VIN.
        JSONObject reply = new JSONObject(new LoginManager(app).loginPostRequest(body).getResponseValue());
        assertEquals(Store.DEMO_VIN_2, reply.getJSONArray("vehicles").getJSONObject(0).getString("uvi"));
    }

    @Test
    public void databaseKeyIsDerivedPerDeviceAndFallsBackWithoutDeviceId() throws Exception {
        assertThrows(SecurityHashGenerator.CannotPerformOperationException.class,
                () -> SecurityHashGenerator.createHash(Utils._DATABASE_SECURITY_KEY, ""));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        // Without a device id, getDBEncryptionKey falls back to the fixed key itself.
        assertEquals(Utils._DATABASE_SECURITY_KEY, SecurityUtil.getDBEncryptionKey(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With a device id set, the key is 64 characters, differs from the fixed key, and is the
        // same on a second call.
        String key = SecurityUtil.getDBEncryptionKey(app);
        assertEquals(64, key.length());
        assertNotEquals(Utils._DATABASE_SECURITY_KEY, key);
        assertEquals(key, SecurityUtil.getDBEncryptionKey(app));
    }

    @Test
    public void swipeListAndSeekBarTouchRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        // Each row's menu gets one item 100 px wide.
        list.setMenuCreator(menu -> {
            SwipeMenuItem delete = new SwipeMenuItem(activity);
            delete.setWidth(100);
            menu.addMenuItem(delete);
        });
        // Set to -1 so an assertion fails if the listener never runs.
        int[] clicked = {-1, -1};
        list.setOnMenuItemClickListener((position, menu, index) -> {
            clicked[0] = position;
            clicked[1] = index;
            return true;
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"Home", "Work"}));
        show(activity, list, 480, 800);
        // Aims 10 px into the second row, whose list position is 1.
        float y = list.getChildAt(1).getTop() + 10;
        // Drags left 200 px, past the 100 px menu width, to open the menu. The tap at x 440 then
        // falls within the rightmost 100 px, where the item sits, giving position 1 and item index
        // 0.
        touch(list, 400, y, 200);
        touch(list, 440, y, 440);
        assertEquals(1, clicked[0]);
        assertEquals(0, clicked[1]);

        NoSkipSeekBar seekBar = new NoSkipSeekBar(activity);
        GradientDrawable thumb = new GradientDrawable();
        thumb.setSize(40, 40);
        seekBar.setThumb(thumb);
        seekBar.setMax(100);
        show(activity, seekBar, 500, 60);
        // A press at x 400, away from the thumb, leaves progress at 0, so touches that miss the
        // thumb do not move it.
        touch(seekBar, 400, 30, 400);
        assertEquals(0, seekBar.getProgress());
        // This is the thumb centre in the seek bar's coordinates. Dragging from there to x 300 of
        // the 500 px width takes progress above 40.
        float thumbX = seekBar.getPaddingLeft() + thumb.getBounds().centerX() - seekBar.getThumbOffset();
        touch(seekBar, thumbX, 30, 300);
        assertTrue(seekBar.getProgress() > 40);
    }

    @Test
    public void localeHelperSwitchesTheLocaleTheAppReads() {
        // The default locale is restored in finally, so a change made by setLocale cannot reach
        // later tests.
        Locale before = Locale.getDefault();
        try {
            LocaleHelper.setLocale(app, "fr");
            assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("fr", Utils.getLocale(app)[0]);
        } finally {
            Locale.setDefault(before);
        }
    }

    private static void show(Activity activity, View view, int width, int height) {
        // The view is laid out at an exact size in a FrameLayout, and the looper is idled so
        // layout finishes before any touch.
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
    }

    /** Presses at (fromX, y), moves to (toX, y) and lifts there; then lets animations and clicks run. */
    private static void touch(View view, float fromX, float y, float toX) {
        // All events share one down time, so the view treats them as a single gesture.
        long down = SystemClock.uptimeMillis();
        dispatch(view, down, MotionEvent.ACTION_DOWN, fromX, y);
        for (int step = 1; step <= 5; step++) {
            // Five evenly spaced moves; from 400 to 200 they land at 360, 320, 280, 240 and 200.
            dispatch(view, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, y);
        }
        dispatch(view, down, MotionEvent.ACTION_UP, toX, y);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void dispatch(View view, long downTime, int action, float x, float y) {
        // Each event is recycled after dispatch, and a 10 ms idle moves the clock on so every
        // event gets a later time.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
}
