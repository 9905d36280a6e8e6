/*
 * Robolectric tests that sign in through TestSupport, open the climate or charging screen from the
 * navigation drawer, act on it and then check both the on-screen text and the stub server's stored
 * vehicle. The private helpers carry each flow: openClimate or openCharging waits until the screen
 * is ready, pick and save drive the schedule dialogs, and returnTo hands the SendToCar overlay's
 * result back to the screen that started it. awaitAlert then polls the latest dialog for the
 * expected message. Writes to the stub's vehicle are made while holding the store's lock. Static
 * app state is reset around every test so one test's screens, timers and flags cannot reach the
 * next.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.ralrovex.android.nissan.Charge.ChargingActivity;
import com.ralrovex.android.nissan.Climate.ClimateActivity;
import com.ralrovex.android.nissan.Climate.ClimateControlTimer;
import com.ralrovex.android.nissan.Climate.ClimateFragmentNew;
import com.ralrovex.android.nissan.Climate.ClimateTimerFragment;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import stubserver.Store;
import stubserver.StubServer;

/** The climate screen (now and scheduled) and the charging screen, from sign-in through the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ClimateChargingTest {

    @Rule
    public final TestSupport server = new TestSupport();

    /**
     * LocalBroadcastManager is a static singleton: the screens of earlier tests, never destroyed,
     * would still hear this test's battery broadcasts.
     */
    @Before
    public void forgetEarlierReceivers() throws ReflectiveOperationException {
        // Clearing the private cached instance makes the next LocalBroadcastManager.getInstance
        // build a fresh manager with an empty receiver table; if the library renamed this field,
        // getDeclaredField would throw and every test would fail in setup.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The A/C state, its timer and the schedule flags are statics: put back what a fresh process has. */
    @After
    public void forgetClimate() {
        // Puts back the value that acTimerTurnsTheButtonBackToStart shrinks.
        AppConstants.AC_TIMER = 300000;
        // Stopping the timer first keeps a countdown started in this test from firing into the
        // next one.
        ClimateControlTimer.getInstance().stopACTimer();
        // The listener is removed before the status is reset, so resetting it notifies no screen
        // left over from this test.
        AppConstants.acStatus.setChangeListener(null);
        AppConstants.acStatus.setStatus(false);
        Utils.isClimateFirstSchedule = false;
        Utils.isUpdateOn = false;
    }

    // ------------------------------------------------------------------ climate now

    @Test
    public void climateScreenShowsTheCabinAndRefreshReadsTheSchedule() {
        // openClimate returns only once the climate fragment has a view and its executeTime is
        // set.
        ClimateActivity climate = openClimate(TestSupport.signIn());
        assertEquals("Temperature: 70-80\u00B0F", text(climate, R.id.existing_temp));
        assertEquals(climate.getString(R.string.set_timer), text(climate, R.id.start_timer));
        // Held so the write does not interleave with the stub server's own access to the store.
        synchronized (StubServer.store()) {
            car().hvacSchedule = schedule(inHours(3));
        }
        // Once a schedule exists on the server, refreshing turns the timer button's label from
        // set_timer into update_timer.
        climate.findViewById(R.id.refresh).performClick();
        TestSupport.waitUntil(() -> climate.getString(R.string.update_timer).equals(text(climate, R.id.start_timer)));
        assertFalse(fragment(climate, ClimateFragmentNew.class).refreshing);
    }

    @Test
    public void startSendsTheChosenTemperatureAndReportsThePoll() {
        ClimateActivity climate = openClimate(TestSupport.signIn());
        ((SeekBar) climate.findViewById(R.id.handle)).setProgress(18);
        assertEquals("78\u00B0F", text(climate, R.id.temp_content2));
        startNow(climate);
        awaitAlert(climate, R.string.climate_on_success);
        assertTrue(car().hvacOn);
        assertEquals("78", car().hvacTemp);
        assertEquals("F", car().hvacUnit);
        assertEquals(climate.getString(R.string.stop_now), text(climate, R.id.start_now));
    }

    @Test
    public void stopAfterStart() {
        ClimateActivity climate = openClimate(TestSupport.signIn());
        startNow(climate);
        awaitAlert(climate, R.string.climate_on_success);
        // Dismisses the success alert, so the latest dialog stops showing; alert() then returns
        // null until the off message appears in a new dialog.
        answer();
        startNow(climate);
        awaitAlert(climate, R.string.climate_off_success);
        assertFalse(car().hvacOn);
        assertEquals(climate.getString(R.string.start_now), text(climate, R.id.start_now));
    }

    /** With no model year stored, the climate screen still opens. */
    @Test
    public void climateScreenOpensWithoutAModelYear() {
        // Opens the screen through the drawer instead of openClimate, because openClimate would
        // also wait for executeTime, and this test only needs the fragment to appear.
        HomeScreenActivity home = TestSupport.signIn();
        SecurePreferences.getInstance(home).put(Utils.MODEL_YEAR, null);
        drawer(home, R.string.climate_control_widget);
        ClimateActivity climate = TestSupport.next(home, ClimateActivity.class);
        TestSupport.waitUntil(() -> fragment(climate, ClimateFragmentNew.class) != null);
    }

    /** The climate started from the app runs for AC_TIMER; then the button offers to start again. */
    @Test
    public void acTimerTurnsTheButtonBackToStart() {
        // A short timer lets the whole on-then-off cycle finish while the test waits.
        AppConstants.AC_TIMER = 3000;
        ClimateActivity climate = openClimate(TestSupport.signIn());
        startNow(climate);
        // The first wait sees the button switch to stop_now after the start; the second sees it
        // return to start_now once the timer runs out.
        TestSupport.waitUntil(() -> climate.getString(R.string.stop_now).equals(text(climate, R.id.start_now)));
        TestSupport.waitUntil(() -> climate.getString(R.string.start_now).equals(text(climate, R.id.start_now)));
        assertFalse(AppConstants.acStatus.getAcStatus());
    }

    /** Only the 2018 car takes a temperature: a later one is started with the timer body alone. */
    @Test
    public void startOfANewerCarSendsNoTemperature() {
        synchronized (StubServer.store()) {
            // Set before signing in, so the app sees 2019 from the start.
            car().modelYear = "2019";
        }
        ClimateActivity climate = openClimate(TestSupport.signIn());
        assertEquals(View.GONE, climate.findViewById(R.id.temp_control_layout).getVisibility());
        startNow(climate);
        awaitAlert(climate, R.string.climate_on_success);
        assertTrue(car().hvacOn);
        // hvacTemp stays null because the start request carried no temperature.
        assertNull(car().hvacTemp);
    }

    /** A car reported stolen takes no remote command: the app goes home with the drawer hidden. */
    @Test
    public void startOfAStolenCarGoesHome() {
        ClimateActivity climate = openClimate(TestSupport.signIn());
        synchronized (StubServer.store()) {
            // Set after the screen has opened, so only the start command meets the stolen status.
            car().svlStatus = "SVL_IN_PROGRESS";
        }
        startNow(climate);
        HomeScreenActivity home = TestSupport.next(climate, HomeScreenActivity.class);
        // The new home screen's app bar clears the flag; its own refresh meets the stolen car again.
        TestSupport.waitUntil(Utils::isShouldHideDrawerLayout);
        // The application object keeps the stolen flag that the home screen's refresh sets.
        assertTrue(((TorneVioApplication) home.getApplication()).getSvlStatus());
        assertFalse(car().hvacOn);
    }

    // ------------------------------------------------------------------ climate schedules

    @Test
    public void scheduleCreatedIsReadBack() {
        ClimateActivity climate = openClimate(TestSupport.signIn());
        ClimateTimerFragment timer = openTimer(climate);
        // inHours keeps whole minutes, so the time the pickers can express equals utc(when)
        // exactly.
        Calendar when = inHours(2);
        pick(timer, when);
        save(climate, R.id.set_timer);
        // After the overlay's result returns, the timer is replaced by the climate fragment again.
        TestSupport.waitUntil(() -> fragment(climate, ClimateFragmentNew.class) != null);
        assertEquals(utc(when), car().hvacSchedule.get("executionTime").getAsString());
        // F and 72 are what the screen sends when the seek bar was never moved.
        assertEquals("F", car().hvacSchedule.get("preACunit").getAsString());
        assertEquals("72", car().hvacSchedule.get("preACtemp").getAsString());

        // After a refresh, reopening the timer shows the current schedule in the refresh view,
        // with the date formatted by Utils.getDisplayDateFormatForClimate.
        climate.findViewById(R.id.refresh).performClick();
        TestSupport.waitUntil(() -> climate.getString(R.string.update_timer).equals(text(climate, R.id.start_timer)));
        openTimer(climate);
        assertEquals(climate.getString(R.string.current_schedual) + "\n" + Utils.getDisplayDateFormatForClimate(utc(when)),
                text(climate, R.id.refresh));
        assertEquals(View.VISIBLE, climate.findViewById(R.id.cancel_timer).getVisibility());
    }

    @Test
    public void scheduleUpdatedFromTheAppBar() {
        // A schedule three hours out already exists; the app bar's done button replaces it with
        // one five hours out.
        synchronized (StubServer.store()) {
            car().hvacSchedule = schedule(inHours(3));
        }
        ClimateActivity climate = openClimate(TestSupport.signIn());
        ClimateTimerFragment timer = openTimer(climate);
        Calendar when = inHours(5);
        pick(timer, when);
        save(climate, R.id.done);
        TestSupport.waitUntil(() -> fragment(climate, ClimateFragmentNew.class) != null);
        assertEquals(utc(when), car().hvacSchedule.get("executionTime").getAsString());
    }

    @Test
    public void scheduleCancelled() {
        synchronized (StubServer.store()) {
            car().hvacSchedule = schedule(inHours(3));
        }
        ClimateActivity climate = openClimate(TestSupport.signIn());
        openTimer(climate);
        save(climate, R.id.cancel_timer);
        // Once cancelled, the refresh view goes back to the select_schedual_time prompt.
        TestSupport.waitUntil(() -> climate.getString(R.string.select_schedual_time).equals(text(climate, R.id.refresh)));
        assertNull(car().hvacSchedule);
        assertEquals(View.GONE, climate.findViewById(R.id.cancel_timer).getVisibility());
    }

    /** Leaving the timer while the schedule is on its way: the reply finds no screen and is dropped. */
    @Test
    public void scheduleReplyAfterLeavingTheTimer() {
        ClimateActivity climate = openClimate(TestSupport.signIn());
        pick(openTimer(climate), inHours(2));
        save(climate, R.id.set_timer);
        // Leaving happens before the reply arrives, and executePendingTransactions pops the timer
        // fragment at once rather than on a later frame.
        climate.onBackPressed();
        climate.getSupportFragmentManager().executePendingTransactions();
        // The server stores the schedule even though no screen is left to hear the reply.
        TestSupport.waitUntil(() -> car().hvacSchedule != null);
        TestSupport.waitUntil(() -> fragment(climate, ClimateFragmentNew.class) != null);
        // A reply that found no screen must not have closed the activity.
        assertFalse(climate.isFinishing());
    }

    /** A schedule must lie more than five minutes ahead: nothing is sent otherwise. */
    @Test
    public void scheduleTooSoonIsRefused() {
        ClimateActivity climate = openClimate(TestSupport.signIn());
        ClimateTimerFragment timer = openTimer(climate);
        // Three minutes ahead falls inside the five-minute minimum.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 3);
        pick(timer, soon);
        // Clicked directly rather than through save, since save would wait for an overlay that
        // must never start.
        climate.findViewById(R.id.set_timer).performClick();
        awaitAlert(climate, R.string.not_valid_time);
        // openedTheOverlay drains the started-activity queue, looking for a SendToCar intent.
        assertFalse(openedTheOverlay(climate));
        assertNull(car().hvacSchedule);
    }

    // ------------------------------------------------------------------ charging

    @Test
    public void chargingScreenShowsTheSavedBatteryAndPlug() {
        // openCharging waited for the home screen's saved battery record, so these values come
        // from that record and not from a new fetch.
        ChargingActivity charge = openCharging(TestSupport.signIn());
        assertEquals(charge.getString(R.string.charge_status), text(charge, R.id.charge_status));
        assertEquals("1h:50m", text(charge, R.id.quick_value));
        assertEquals("3h:39m", text(charge, R.id.standard_value));
        assertEquals("8h:35m", text(charge, R.id.trickle_value));
        assertTrue(text(charge, R.id.refresh_status).startsWith(charge.getString(R.string.updated_date)));
    }

    @Test
    public void refreshShowsTheCarAsItIsNow() throws Exception {
        ChargingActivity charge = openCharging(TestSupport.signIn());
        synchronized (StubServer.store()) {
            // The changed values only appear after the refresh below fetches a newer record.
            car().remaining = 216;
            car().pluggedIn = false;
        }
        Thread.sleep(1000); // the records carry whole seconds; older ones don't replace newer
        charge.findViewById(R.id.refresh).performClick();
        TestSupport.waitUntil(() -> "00h:37m".equals(text(charge, R.id.quick_value)));
        assertEquals(charge.getString(R.string.charging_status), text(charge, R.id.charge_status));
    }

    @Test
    public void startChargingThroughTheOverlay() {
        ChargingActivity charge = openCharging(TestSupport.signIn());
        // The on button opens the SendToCar overlay; the outcome alert appears only after returnTo
        // delivers the overlay's result.
        charge.findViewById(R.id.on).performClick();
        SendToCar overlay = TestSupport.next(charge, SendToCar.class);
        returnTo(charge, overlay);
        awaitAlert(charge, R.string.charging_success);
        assertTrue(car().charging);
    }

    /** An unplugged car can't charge: the request is delivered, but its status poll reports failure. */
    @Test
    public void startChargingOfAnUnpluggedCarReportsFailure() {
        ChargingActivity charge = openCharging(TestSupport.signIn());
        synchronized (StubServer.store()) {
            // Unplugged after the screen has opened, so the command itself is still sent.
            car().pluggedIn = false;
        }
        charge.findViewById(R.id.on).performClick();
        returnTo(charge, TestSupport.next(charge, SendToCar.class));
        awaitAlert(charge, R.string.charging_failure);
        assertFalse(car().charging);
    }

    @Test
    public void chargingNeedsA2018OrLaterCar() {
        synchronized (StubServer.store()) {
            // Set before signing in; tapping on then shows the widget_expiry alert and starts no
            // overlay.
            car().modelYear = "2016";
        }
        ChargingActivity charge = openCharging(TestSupport.signIn());
        charge.findViewById(R.id.on).performClick();
        awaitAlert(charge, R.string.widget_expiry);
        assertFalse(openedTheOverlay(charge));
    }

    // ------------------------------------------------------------------ helpers

    private static Store.Vehicle car() {
        // Returns the live record held in the store, not a copy, so assertions see whatever the
        // server last wrote.
        return StubServer.store().vehicle(Store.DEMO_VIN);
    }

    private static ClimateActivity openClimate(HomeScreenActivity home) {
        drawer(home, R.string.climate_control_widget);
        ClimateActivity climate = TestSupport.next(home, ClimateActivity.class);
        // Both checks are needed: the fragment can have a view before executeTime is filled in,
        // and tests act only after both are true.
        TestSupport.waitUntil(() -> fragment(climate, ClimateFragmentNew.class) != null
                && fragment(climate, ClimateFragmentNew.class).executeTime != null);
        return climate;
    }

    /** The charging screen shows what the home screen saved: wait for its first save. */
    private static ChargingActivity openCharging(HomeScreenActivity home) {
        SecurePreferences preferences = SecurePreferences.getInstance(home);
        // Waits for a stored battery record and for the refresh flag to clear, so the charging
        // screen opens onto finished data.
        TestSupport.waitUntil(() -> DatabaseHelper.getDBInstance(home).queryBatteryRecords(
                Store.DEMO_VIN, Store.DEMO_USER) != null && !preferences.getBoolean(Utils.REFRESH_RUNNING));
        drawer(home, R.string.charge);
        return TestSupport.next(home, ChargingActivity.class);
    }

    private static void startNow(ClimateActivity climate) {
        // The overlay is only waited out here; its result is not forwarded, unlike in save and the
        // charging tests.
        climate.findViewById(R.id.start_now).performClick();
        SendToCar overlay = TestSupport.next(climate, SendToCar.class);
        TestSupport.waitUntil(overlay::isFinishing);
    }

    private static ClimateTimerFragment openTimer(ClimateActivity climate) {
        climate.findViewById(R.id.start_timer).performClick();
        // fragment() stays null until the timer fragment has a view, so the wait covers both the
        // transaction and the view's creation.
        TestSupport.waitUntil(() -> fragment(climate, ClimateTimerFragment.class) != null);
        return fragment(climate, ClimateTimerFragment.class);
    }

    /** Taps the picker and answers its date and time dialogs. */
    private static void pick(ClimateTimerFragment timer, Calendar when) {
        // Each positive click is followed by idling the main looper so the date listener runs and
        // opens the time dialog; getLatestDialog then returns that new dialog.
        timer.getView().findViewById(R.id.single_day_picker).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar's zero-based month goes straight in, since DatePickerDialog counts months from
        // zero too.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a schedule button and lets the send-to-car overlay play and close. */
    private static void save(ClimateActivity climate, int button) {
        climate.findViewById(button).performClick();
        returnTo(climate, TestSupport.next(climate, SendToCar.class));
    }

    /**
     * Seconds and milliseconds are zeroed while minutes are kept: at 14:37:52, inHours(2) gives
     * 16:37:00.000.
     */
    private static Calendar inHours(int hours) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.HOUR_OF_DAY, hours);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        return when;
    }

    /**
     * Formats in GMT with Locale.US digits: 16:37:00 local time in a zone two hours ahead of GMT
     * gives "…T14:37:00Z".
     */
    private static String utc(Calendar when) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(when.getTime());
    }

    /**
     * Holds only executionTime, which is enough for the screen to treat a schedule as existing.
     */
    private static JsonObject schedule(Calendar when) {
        JsonObject schedule = new JsonObject();
        schedule.addProperty("executionTime", utc(when));
        return schedule;
    }

    /**
     * Returns null while the holder shows another fragment type or the view is not created yet, so
     * callers can poll it inside waitUntil.
     */
    private static <T extends Fragment> T fragment(BaseActivity activity, Class<T> type) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        return type.isInstance(shown) && shown.getView() != null ? type.cast(shown) : null;
    }

    /**
     * Opens the menu, then matches the title against each adapter item; the click uses a freshly
     * built row view, and idling the looper runs the click's handler.
     */
    private static void drawer(BaseActivity activity, int title) {
        TestSupport.click(activity, R.id.menu);
        ListView list = activity.findViewById(R.id.navigationList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (activity.getString(title).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails loudly when no drawer row carries the title, instead of letting later waits time
        // out.
        throw new AssertionError("no drawer row " + activity.getString(title));
    }

    /**
     * getNextStartedActivity consumes the queue, so the loop ends at null or at the first
     * SendToCar intent; later intents stay unread.
     */
    private static boolean openedTheOverlay(Activity activity) {
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(SendToCar.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Hands the finished child's result back to the activity that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // The child's result code and intent are read only once it is finishing, and its own start
        // intent is passed back to identify the request.
        TestSupport.waitUntil(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void awaitAlert(Activity activity, int message) {
        // Polls until the latest showing dialog's subtitle equals the message.
        TestSupport.waitUntil(() -> activity.getString(message).equals(alert()));
    }

    private static void answer() {
        // Presses the positive button of the latest dialog and idles the looper so its click
        // handler runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_positive).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog or it is no longer showing, which is how a dismissed
        // alert stops matching.
        return dialog != null && dialog.isShowing() ? text(dialog.findViewById(R.id.ios_dialog_subtitle)) : null;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        // A missing view gives null rather than an exception, so an assertion reports a mismatch;
        // any view found is assumed to be a TextView.
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
