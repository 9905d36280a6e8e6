/*
 * Exercises the watch app end to end against the phone's bridge and StubServer, with Pair carrying
 * the traffic by hand. Each test builds a Pair, signing the phone app in first if needed, then
 * launches the watch splash and steps the protocol. toPhone takes what the watch's Link recorded
 * and calls the phone service's onMessageReceived; messageToWatch and dataToWatch take what the
 * phone recorded and call the watch service. Every take waits through TestSupport.waitUntil, so
 * the order of calls in a test must follow the order in which the sides send, and a path that is
 * never sent fails after ten seconds. Screens are followed with TestSupport.next and checked by
 * their text.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.ralrovex.android.nissan.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan.activities.ChargingActivity;
import com.ralrovex.android.nissan.activities.ClimateActivity;
import com.ralrovex.android.nissan.activities.DoorlockActivity;
import com.ralrovex.android.nissan.activities.HistoryActivity;
import com.ralrovex.android.nissan.activities.HomeNotificationActivity;
import com.ralrovex.android.nissan.activities.HornlightsActivity;
import com.ralrovex.android.nissan.activities.LightsActivity;
import com.ralrovex.android.nissan.activities.VehicleLocatorActivity;
import com.ralrovex.android.nissan.activities.HomeScreenActivity;
import com.ralrovex.android.nissan.activities.ProgressIndicatorActivity;
import com.ralrovex.android.nissan.activities.NoLoginActivity;
import com.ralrovex.android.nissan.activities.SplashScreenActivity;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.WearableService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The watch app and the phone's watch bridge. The wearable data layer needs Google Play services,
 * which doesn't run here: each side's client is a {@link Link} (one paired node) that keeps what
 * the side sends, and the test hands it to the other side as the platform would (a MessageEvent to
 * onMessageReceived, a changed data item to onDataChanged).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /**
     * before runs ahead of each test, so StubServer is up by the time Pair.phoneSignedIn signs in
     * through it.
     */
    @Rule
    public final TestSupport server = new TestSupport();

    @Test
    public void startLoggedInOpensDashboard() {
        Pair pair = Pair.phoneSignedIn();
        HomeScreenActivity home = dashboard(pair);
        // The expected name and charge are those of the seeded demo vehicle in Store, as the phone
        // read them at sign-in.
        assertEquals("My EV", text(home, R.id.car_name));
        assertEquals("70%", text(home, R.id.plugin_value));
        assertEquals(home.getString(R.string.plugged_homescreen), text(home, R.id.plugin_status));
        // The phone's update time is one the watch reads back: "Updated MM.dd  hh:mm AM".
        TestSupport.waitUntil(() -> text(home, R.id.last_updated).matches(
                home.getString(R.string.updated) + " \\d\\d\\.\\d\\d  \\d\\d:\\d\\d [AP]M"));
    }

    @Test
    public void startNotLoggedInShowsReason() {
        Pair pair = Pair.phoneSignedOut();
        // This splash has no dashboard helper: the signed-out phone answers the login request with
        // a message rather than a data item, and that message leads to NoLoginActivity.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        pair.toPhone(Util.REQUEST_LOGIN_PATH);
        pair.messageToWatch(Util.REQUEST_LOGIN_PATH);
        NoLoginActivity noLogin = TestSupport.next(splash, NoLoginActivity.class);
        assertEquals(noLogin.getString(R.string.app_not_active), text(noLogin, R.id.no_login_message));
    }

    @Test
    public void refreshShowsProgressThenNotificationWithNewValues() {
        Pair pair = Pair.phoneSignedIn();
        HomeScreenActivity home = dashboard(pair);
        // Changing the store before the refresh shows that the screen is repainted from a new
        // request: the test expects 50% afterwards, where the seeded car showed 70%.
        StubServer.store().vehicle(Store.DEMO_VIN).remaining = 120;
        TestSupport.click(home, R.id.refresh_icon);
        ProgressIndicatorActivity progress = TestSupport.next(home, ProgressIndicatorActivity.class);
        pair.toPhone(Util.REQUEST_VEHICLE_DETAILS_PATH);
        pair.dataToWatch(Util.REQUEST_VEHICLE_DETAILS_PATH);
        // The notification is started by the home screen, not by the progress screen, which is
        // finishing by the time the data arrives.
        HomeNotificationActivity notification = TestSupport.next(home, HomeNotificationActivity.class);
        assertEquals("50%", text(home, R.id.plugin_value));
        assertEquals("50%", text(notification, R.id.charge_value));
        assertTrue(progress.isFinishing());
    }

    @Test
    public void chargeStartsCharging() {
        Pair pair = Pair.phoneSignedIn();
        ChargingActivity charge = open(dashboard(pair), R.string.charge, ChargingActivity.class);
        TestSupport.click(charge, R.id.start_charge);
        pair.toPhone(Util.REQUEST_VEHICLE_CHARGE_PATH);
        pair.messageToWatch(Util.REQUEST_VEHICLE_CHARGE_PATH);
        // charge_value exists only once the reply has been handled, so the wait keeps the
        // assertions from reading a missing view.
        TestSupport.waitUntil(() -> charge.findViewById(R.id.charge_value) != null);
        assertEquals("70%", text(charge, R.id.charge_value));
        assertEquals("100 miles ", text(charge, R.id.min_miles_value));
        assertEquals("111 miles " + charge.getString(R.string.climate_off), text(charge, R.id.max_miles_value));
        assertTrue(StubServer.store().vehicle(Store.DEMO_VIN).charging);
    }

    @Test
    public void climateOnSendsChosenTemperature() {
        Pair pair = Pair.phoneSignedIn();
        ClimateActivity climate = open(dashboard(pair), R.string.climate, ClimateActivity.class);
        TestSupport.click(climate, R.id.climate_on);
        // One tap on plus raises the temperature by one step from the screen's starting value. The
        // watch sends the result as text, which the assertion below expects to read 73.
        TestSupport.click(climate, R.id.plus);
        TestSupport.click(climate, R.id.send_to_vehicle);
        assertEquals("73", new String(pair.toPhone(Util.REQUEST_VEHICLE_CLIMATE_ON_PATH).data));
        pair.messageToWatch(Util.REQUEST_VEHICLE_CLIMATE_ON_PATH);
        TestSupport.waitUntil(() -> climate.findViewById(R.id.lbl_climate_staus) != null);
        assertEquals(climate.getString(R.string.climate_status_on), text(climate, R.id.lbl_climate_staus));
        Store.Vehicle car = StubServer.store().vehicle(Store.DEMO_VIN);
        assertTrue(car.hvacOn);
        // The phone passes the watch's text on unchanged, so the stored temperature equals the
        // payload.
        assertEquals("73", car.hvacTemp);
    }

    @Test
    public void climateOffStopsClimate() {
        Pair pair = Pair.phoneSignedIn();
        // Climate starts on in the store so that the off command has a change to show.
        StubServer.store().vehicle(Store.DEMO_VIN).hvacOn = true;
        ClimateActivity climate = open(dashboard(pair), R.string.climate, ClimateActivity.class);
        TestSupport.click(climate, R.id.climate_off);
        pair.toPhone(Util.REQUEST_VEHICLE_CLIMATE_OFF_PATH);
        pair.messageToWatch(Util.REQUEST_VEHICLE_CLIMATE_OFF_PATH);
        TestSupport.waitUntil(() -> climate.findViewById(R.id.lbl_climate_staus) != null);
        assertEquals(climate.getString(R.string.climate_status_off), text(climate, R.id.lbl_climate_staus));
        assertFalse(StubServer.store().vehicle(Store.DEMO_VIN).hvacOn);
    }

    /** Yes sends the placeholder "00000"; the server refuses it as a wrong PIN and the watch asks for the PIN. */
    @Test
    public void doorsUnlockWithPin() {
        Pair pair = Pair.phoneSignedIn();
        DoorlockActivity doors = open(dashboard(pair), R.string.doors, DoorlockActivity.class);
        TestSupport.click(doors, R.id.unlock);
        TestSupport.click(doors, R.id.yes);
        assertEquals("00000", new String(pair.toPhone(Util.REQUEST_VEHICLE_DOOR_UNLOCK_PATH).data));
        byte[] answer = pair.messageToWatch(Util.REQUEST_VEHICLE_DOOR_UNLOCK_PATH).data;
        // The first byte of the answer is left out. The rest is the error text and its code, 701,
        // joined by a comma, which is what makes the watch open the PIN pad.
        assertEquals(doors.getString(R.string.nissan_error_701) + ",701", new String(answer, 1, answer.length - 1));
        // These four keys give Store.DEMO_PIN, as the assertion after them checks.
        typePin(doors, R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4);
        assertEquals(Store.DEMO_PIN, new String(pair.toPhone(Util.REQUEST_VEHICLE_DOOR_UNLOCK_PATH).data));
        pair.messageToWatch(Util.REQUEST_VEHICLE_DOOR_UNLOCK_PATH);
        TestSupport.waitUntil(() -> doors.findViewById(R.id.lbl_door_status) != null);
        assertEquals(doors.getString(R.string.doors_unlocked), text(doors, R.id.lbl_door_status));
        assertFalse(StubServer.store().vehicle(Store.DEMO_VIN).locked);
    }

    /** A wrongly typed PIN is refused too, and that refusal is reported rather than asked again. */
    @Test
    public void doorsLockWithAWrongPinIsRefused() {
        Pair pair = Pair.phoneSignedIn();
        // The doors start unlocked so that a refused lock leaves a state the last assertion can
        // tell apart from success.
        StubServer.store().vehicle(Store.DEMO_VIN).locked = false;
        DoorlockActivity doors = open(dashboard(pair), R.string.doors, DoorlockActivity.class);
        TestSupport.click(doors, R.id.lock);
        TestSupport.click(doors, R.id.yes);
        pair.toPhone(Util.REQUEST_VEHICLE_DOOR_LOCK_PATH);
        pair.messageToWatch(Util.REQUEST_VEHICLE_DOOR_LOCK_PATH);
        // Tapping the same key four times gives the PIN 1111.
        typePin(doors, R.id.imageView1, R.id.imageView1, R.id.imageView1, R.id.imageView1);
        assertEquals("1111", new String(pair.toPhone(Util.REQUEST_VEHICLE_DOOR_LOCK_PATH).data));
        pair.messageToWatch(Util.REQUEST_VEHICLE_DOOR_LOCK_PATH);
        // The wait is on the lock button rather than a status label, because a refusal is shown as
        // a toast.
        TestSupport.waitUntil(() -> doors.findViewById(R.id.lock) != null);
        assertEquals(doors.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast());
        assertFalse(StubServer.store().vehicle(Store.DEMO_VIN).locked);
    }

    @Test
    public void lightsFlash() {
        Pair pair = Pair.phoneSignedIn();
        LightsActivity lights = open(dashboard(pair), R.string.lights, LightsActivity.class);
        TestSupport.click(lights, R.id.lights_on);
        pair.toPhone(Util.REQUEST_VEHICLE_LIGHT_PATH);
        pair.messageToWatch(Util.REQUEST_VEHICLE_LIGHT_PATH);
        TestSupport.waitUntil(() -> lights.findViewById(R.id.lbl_light_status) != null);
        assertEquals(lights.getString(R.string.light_success), text(lights, R.id.lbl_light_status));
    }

    @Test
    public void hornAndLights() {
        Pair pair = Pair.phoneSignedIn();
        HornlightsActivity horn = open(dashboard(pair), R.string.lights_horn, HornlightsActivity.class);
        TestSupport.click(horn, R.id.horn_lights_on);
        pair.toPhone(Util.REQUEST_VEHICLE_HORN_PATH);
        pair.messageToWatch(Util.REQUEST_VEHICLE_HORN_PATH);
        TestSupport.waitUntil(() -> horn.findViewById(R.id.lbl_hornlight_status) != null);
        assertEquals(horn.getString(R.string.horn_success), text(horn, R.id.lbl_hornlight_status));
    }

    @Test
    public void historyListsRemoteCommands() {
        Pair pair = Pair.phoneSignedIn();
        HomeScreenActivity home = dashboard(pair);
        // A lights command from the watch, so that the history has a row.
        pair.phone.onMessageReceived(new Sent(Util.REQUEST_VEHICLE_LIGHT_PATH, new byte[0], null).event());
        // The phone's reply to that command is taken off the phone Link and dropped; it is never
        // delivered to the watch.
        pair.phoneLink.take(Util.REQUEST_VEHICLE_LIGHT_PATH, false);
        HistoryActivity history = open(home, R.string.history, HistoryActivity.class);
        pair.toPhone(Util.REQUEST_VEHICLE_HISTORY_PATH);
        // History comes back as a data item, so the watch receives it through onDataChanged.
        pair.dataToWatch(Util.REQUEST_VEHICLE_HISTORY_PATH);
        TestSupport.waitUntil(() -> history.findViewById(R.id.history_list) != null);
        ListView list = history.findViewById(R.id.history_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(history.getString(R.string.vehiclecontrol_Lights), ((TextView) row.findViewById(R.id.activity_history)).getText().toString());
        // The date reads as today because the command was made moments earlier in this test.
        assertEquals(history.getString(R.string.today_text), ((TextView) row.findViewById(R.id.date)).getText().toString());
    }

    /** The data layer tells the watch only of changed items: an unchanged history must still come. */
    @Test
    public void historyOpenedAgainArrivesThoughUnchanged() {
        Pair pair = Pair.phoneSignedIn();
        HomeScreenActivity home = dashboard(pair);
        // The second visit produces identical bytes, so dataToWatch does not call onDataChanged,
        // and the list must come from the message the phone also sends on the history path,
        // delivered just before.
        for (int visit = 0; visit < 2; visit++) {
            HistoryActivity history = open(home, R.string.history, HistoryActivity.class);
            pair.toPhone(Util.REQUEST_VEHICLE_HISTORY_PATH);
            pair.messageToWatch(Util.REQUEST_VEHICLE_HISTORY_PATH);
            pair.dataToWatch(Util.REQUEST_VEHICLE_HISTORY_PATH);
            TestSupport.waitUntil(() -> history.findViewById(R.id.history_list) != null);
            // Finishing the screen lets the next open start a new HistoryActivity from the drawer.
            history.finish();
        }
    }

    /** Drawing the position needs the map, which Play services would make ready: the test stops there. */
    @Test
    public void carFinderGetsVehiclePosition() {
        Pair pair = Pair.phoneSignedIn();
        open(dashboard(pair), R.string.my_car_finder, VehicleLocatorActivity.class);
        pair.toPhone(Util.REQUEST_VEHICLE_LOCATION_PATH);
        Store.Vehicle car = StubServer.store().vehicle(Store.DEMO_VIN);
        // The position is read from the phone's data item, which is never handed to the watch
        // here.
        DataMap position = pair.phoneLink.take(Util.REQUEST_VEHICLE_LOCATION_PATH, true).map();
        // The coordinates travel as strings, so they are compared within 1e-6 rather than exactly.
        assertEquals(car.latitude, Double.parseDouble(position.getString("latitude_value")), 1e-6);
        assertEquals(car.longitude, Double.parseDouble(position.getString("longitude_value")), 1e-6);
    }

    @Test
    public void analyticsRelayedToPhone() {
        Pair pair = Pair.phoneSignedIn();
        HomeScreenActivity home = dashboard(pair);
        // Debug logging must be on for the analytics library to log each queued request under the
        // ADBMobile tag, which the wait below reads.
        Config.setDebugLogging(true);
        // The home screen's page view reaches the phone as a message whose text begins with the
        // event kind and the page name, joined by commas.
        String record = new String(pair.toPhone(Util.REQUEST_ANALYTICS_PATH).data);
        assertTrue(record, record.startsWith(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION + ","
                + home.getString(R.string.homescreen_wearable) + ","));
        String page = "pageName=" + Uri.encode(home.getString(R.string.homescreen_wearable));
        TestSupport.waitUntil(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADBMobile")) {
                // The record counts as relayed once the phone's analytics queue holds a request
                // carrying both the page name and the wearable platform.
                if (item.msg.contains("Request Queued") && item.msg.contains(page) && item.msg.contains("platform=wearable")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void refreshFailureShowsPhoneReason() {
        Pair pair = Pair.phoneSignedIn();
        HomeScreenActivity home = dashboard(pair);
        // With the server stopped, the phone's request for the vehicle details fails.
        StubServer.stop();
        TestSupport.click(home, R.id.refresh_icon);
        ProgressIndicatorActivity progress = TestSupport.next(home, ProgressIndicatorActivity.class);
        pair.toPhone(Util.REQUEST_VEHICLE_DETAILS_PATH);
        // The test expects the failed answer's first byte to be 0.
        assertEquals(0, pair.messageToWatch(Util.REQUEST_VEHICLE_DETAILS_PATH).data[0]);
        TestSupport.waitUntil(progress::isFinishing);
        assertEquals(home.getString(R.string.polling_error), ShadowToast.getTextOfLatestToast());
    }

    /** The watch from its launcher to the dashboard; the splash goes behind it. */
    private static HomeScreenActivity dashboard(Pair pair) {
        // The Pair must exist before this, so that a bind from the watch screens gets its
        // WearableService.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash's login request goes to the phone, which replies with the vehicle details as
        // a data item. Delivering that item to the watch is what starts the home screen.
        pair.toPhone(Util.REQUEST_LOGIN_PATH);
        pair.dataToWatch(Util.REQUEST_VEHICLE_DETAILS_PATH);
        HomeScreenActivity home = TestSupport.next(splash.get(), HomeScreenActivity.class);
        // Pausing and stopping the splash puts it behind home as a real launch would; it is not
        // destroyed.
        splash.pause().stop();
        return home;
    }

    /** Taps the drawer row with this label and follows the screen it opens. */
    private static <T extends Activity> T open(HomeScreenActivity home, int label, Class<T> screen) {
        // Each row's lblOperation text is compared with the label's string. Every matching row is
        // clicked, because the loop does not stop at the first match.
        ViewGroup rows = home.findViewById(R.id.drawer_row);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.lblOperation)).getText().toString().equals(home.getString(label))) {
                row.performClick();
            }
        }
        return TestSupport.next(home, screen);
    }

    /** Taps these keys of the PIN pad once it shows. */
    private static void typePin(Activity activity, int... keys) {
        for (int key : keys) {
            // Each click waits for its key to show, so the PIN pad may appear after typePin is
            // called.
            TestSupport.click(activity, key);
        }
    }

    private static String text(Activity activity, int id) {
        // A missing view throws NullPointerException and a view that is not a TextView throws
        // ClassCastException; either fails the test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The watch's WearableService and the phone's WearableServicePhone, paired through two links. */
    static final class Pair {
        final WearableService watch;
        final WearableServicePhone phone;
        final Link watchLink = new Link();
        final Link phoneLink = new Link();
        /**
         * Keeps the last bytes handed to the watch for each data path, so that an unchanged item
         * is not delivered again.
         */
        private final Map<String, byte[]> delivered = new HashMap<>();

        private Pair(WearableService watch, WearableServicePhone phone) {
            this.watch = watch;
            this.phone = phone;
            // Replacing each service's mGoogleApiClient sends every Wearable call that service
            // makes to that Link's enqueue, where it is recorded.
            setField(watch, "mGoogleApiClient", watchLink);
            setField(phone, "mGoogleApiClient", phoneLink);
        }

        static Pair phoneSignedIn() {
            // Signs the phone app in through StubServer first, so the phone side holds a session
            // when the bridge is asked for data.
            TestSupport.signIn();
            return create();
        }

        static Pair phoneSignedOut() {
            return create();
        }

        /** Starts both services; activities binding WearableService get this one. */
        private static Pair create() {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, WearableService.class);
            WearableService watch = Robolectric.buildService(WearableService.class, intent).create().get();
            IBinder binder = watch.onBind(intent);
            Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindService(new ComponentName(app, WearableService.class), binder);
            // The phone service is built without an intent and is never bound; the test calls its
            // callbacks directly.
            WearableServicePhone phone = Robolectric.buildService(WearableServicePhone.class).create().get();
            return new Pair(watch, phone);
        }

        /** Waits for the watch to send a message on this path and hands it to the phone. */
        Sent toPhone(String path) {
            // Takes only messages: a data item on the same path is left for dataToWatch.
            Sent sent = watchLink.take(path, false);
            phone.onMessageReceived(sent.event());
            return sent;
        }

        /** Waits for the phone's message on this path and hands it to the watch. */
        Sent messageToWatch(String path) {
            Sent sent = phoneLink.take(path, false);
            watch.onMessageReceived(sent.event());
            return sent;
        }

        /**
         * Waits for the phone's data item on this path and hands it to the watch when its content
         * changed, as the data layer does; returns its data map.
         */
        DataMap dataToWatch(String path) {
            Sent sent = phoneLink.take(path, true);
            // put returns the previous bytes for the path, or null, so the first item on a path is
            // always delivered. For example, two history visits with equal bytes deliver only the
            // first.
            if (!Arrays.equals(delivered.put(path, sent.item.getData()), sent.item.getData())) {
                watch.onDataChanged(sent.buffer());
            }
            return sent.map();
        }
    }

    /** One thing a side sent: a message (path, data) or a data item. */
    static final class Sent {
        /**
         * For a message, item is null; for a data item, data is null and path is the item's URI
         * path.
         */
        final String path;
        final byte[] data;
        final PutDataRequest item;

        Sent(String path, byte[] data, PutDataRequest item) {
            this.path = path;
            this.data = data;
            this.item = item;
        }

        DataMap map() {
            // Meant for data items only: on a message, item is null and this call throws.
            return DataMap.fromByteArray(item.getData());
        }

        MessageEvent event() {
            return new MessageEvent() {
                // The request id and source node are fixed, so the receiver always sees the single
                // paired node.
                public int getRequestId() { return 1; }
                public String getPath() { return path; }
                public byte[] getData() { return data; }
                public String getSourceNodeId() { return Link.NODE; }
            };
        }

        DataEventBuffer buffer() {
            // A read-only view of the request: setData ignores its argument and there are no
            // assets.
            DataItem dataItem = new DataItem() {
                public Uri getUri() { return item.getUri(); }
                public byte[] getData() { return item.getData(); }
                public DataItem setData(byte[] bytes) { return this; }
                public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
                public DataItem freeze() { return this; }
                public boolean isDataValid() { return true; }
            };
            DataEvent event = new DataEvent() {
                public DataItem getDataItem() { return dataItem; }
                // Every event is TYPE_CHANGED, so the watch never receives a deletion.
                public int getType() { return DataEvent.TYPE_CHANGED; }
                public DataEvent freeze() { return this; }
                public boolean isDataValid() { return true; }
            };
            return Events.of(event);
        }
    }

    /**
     * The buffer the data layer hands to onDataChanged. Its DataHolder doesn't load on this JVM
     * (its bytecode fails verification), so the buffer is made without running its constructor.
     */
    static final class Events extends DataEventBuffer {
        /**
         * Set only in of. No constructor runs, so this list is the only state an Events instance
         * has.
         */
        private List<DataEvent> events;

        private Events() {
            // Never runs, because of creates instances without calling a constructor.
            super(null);
        }

        static Events of(DataEvent event) {
            try {
                // allocateInstance makes an Events without running any constructor, so neither the
                // DataEventBuffer nor the DataHolder setup runs, and all fields start as null.
                Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
                unsafeField.setAccessible(true);
                Object unsafe = unsafeField.get(null);
                Events events = (Events) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, Events.class);
                events.events = Collections.singletonList(event);
                return events;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Only iteration is backed by the events list.
         */
        @Override public Iterator<DataEvent> iterator() { return events.iterator(); }
    }

    /**
     * A connected data-layer client with one paired node. It answers the node lookup and keeps
     * each message and data item the side sends, in order.
     */
    static final class Link extends GoogleApiClient {
        /**
         * Also used as the source node of every event, and skipped when a message call's fields
         * are scanned for its path.
         */
        static final String NODE = "paired-node";
        /**
         * Synchronized because the sides may send from other threads while take scans the list.
         * take also locks it while iterating, as a synchronized list requires.
         */
        private final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());

        /** Waits for the side to send a message (or a data item) on this path; returns it and forgets it. */
        Sent take(String path, boolean item) {
            // The lambda cannot assign a local, so the match is passed out through this
            // one-element array.
            Sent[] found = new Sent[1];
            TestSupport.waitUntil(() -> {
                synchronized (sent) {
                    for (Sent s : sent) {
                        // The item flag keeps a message and a data item on the same path apart.
                        // The earliest matching entry wins.
                        if (s.path.equals(path) && (s.item != null) == item) {
                            found[0] = s;
                            sent.remove(s);
                            return true;
                        }
                    }
                    return false;
                }
            });
            return found[0];
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
            // Each Wearable API call arrives here as a request object; the kind of result it makes
            // names the call, and its fields hold what is sent (node, path and bytes, or the item).
            Result kind = failedResult(call);
            Result answer = kind;
            if (kind instanceof NodeApi.GetConnectedNodesResult) {
                answer = new NodeApi.GetConnectedNodesResult() {
                    public List<Node> getNodes() { return Collections.singletonList(node()); }
                    public Status getStatus() { return Status.RESULT_SUCCESS; }
                };
            } else if (kind instanceof MessageApi.SendMessageResult) {
                String path = null;
                byte[] data = null;
                // The path is taken to be the only String field other than the node id. If several
                // fields qualify, the last one in field order is used.
                for (Object value : fieldValues(call)) {
                    if (value instanceof String && !NODE.equals(value)) {
                        path = (String) value;
                    } else if (value instanceof byte[]) {
                        data = (byte[]) value;
                    }
                }
                sent.add(new Sent(path, data, null));
                answer = new MessageApi.SendMessageResult() {
                    public int getRequestId() { return 1; }
                    public Status getStatus() { return Status.RESULT_SUCCESS; }
                };
            } else if (kind instanceof DataApi.DataItemResult) {
                for (Object value : fieldValues(call)) {
                    if (value instanceof PutDataRequest) {
                        PutDataRequest request = (PutDataRequest) value;
                        sent.add(new Sent(request.getUri().getPath(), null, request));
                    }
                }
            }
            ((BasePendingResult) call).setResult(answer);
            // setResult above has already completed the pending result, so an await on it returns
            // without further looper work.
            return call;
        }

        private static Node node() {
            return new Node() {
                public String getId() { return NODE; }
                public String getDisplayName() { return NODE; }
                public boolean isNearby() { return true; }
            };
        }

        /**
         * getDeclaredMethod searches only the call's own class, so this fails the test if that
         * class inherits createFailedResult instead of declaring it.
         */
        private static Result failedResult(Object call) {
            try {
                Method create = call.getClass().getDeclaredMethod("createFailedResult", Status.class);
                create.setAccessible(true);
                return (Result) create.invoke(call, Status.RESULT_SUCCESS);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Reads only the fields declared on the call's own class, not inherited ones.
         */
        private static List<Object> fieldValues(Object call) {
            List<Object> values = new ArrayList<>();
            try {
                for (Field field : call.getClass().getDeclaredFields()) {
                    field.setAccessible(true);
                    values.add(field.get(call));
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return values;
        }

        /**
         * The looper and context point at the main thread and the application, and the client
         * always reports itself connected, so the services never wait for a connection.
         */
        @Override public Looper getLooper() { return Looper.getMainLooper(); }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public boolean isConnected() { return true; }
        @Override public boolean isConnecting() { return false; }
        @Override public boolean hasConnectedApi(Api<?> api) { return true; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public void connect() { }
        @Override public ConnectionResult blockingConnect() { return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public void disconnect() { }
        @Override public void reconnect() { }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
        @Override public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) { }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }

    /**
     * The field must be declared on the target's own class. A missing name fails the test with an
     * AssertionError.
     */
    private static void setField(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
