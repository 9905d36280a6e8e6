/*
 * Drives the app through remote vehicle commands, started from tiles on the home grid or from rows
 * of the car controls list, and checks both the alert the app shows and the vehicle record that
 * StubServer.store() keeps. Each test signs in through TestSupport, taps, answers the confirmation
 * dialog, types the PIN digit by digit, then hands each finished screen's result back to the
 * screen that started it with returnTo, innermost screen first. The helpers read only the latest
 * dialog ShadowDialog knows of, so an alert must be dismissed before the next command can be
 * checked. Tests that change the vehicle do it while holding the store's monitor.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovex.android.nissan.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan.DashboardControls.DashboardListFragment;
import com.ralrovex.android.nissan.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.HomeScreen.SettingsPage;
import com.ralrovex.android.nissan.Settings.FingerPrintActivity;
import com.ralrovex.android.nissan.Settings.PinResetActivity;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Remote commands from the home grid and the car controls menu, from the phone app's start against
 * the stand-in server: confirmation, PIN or fingerprint, the send-to-car overlay, the command, its
 * status poll and the result alert.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandsTest {

    /**
     * Held as a JUnit rule so TestSupport's per-test setup and teardown wrap every test here; the
     * field itself is never read.
     */
    @Rule
    public final TestSupport server = new TestSupport();

    @Test
    public void doorLockFromHomeAsksForThePinAndReportsTheLock() {
        // The tile is tapped straight away, with no putOnGrid, unlike the lights tiles.
        HomeScreenActivity home = TestSupport.signIn();
        tile(home, R.string.door_lock_widget).performClick();
        // Yes on the dialog the tile opens; the PIN screen is looked for only after it is
        // answered.
        answer(R.id.ios_dialog_positive);
        PinEntryActivity pin = TestSupport.next(home, PinEntryActivity.class);
        // The header shows the enter_4_digit_pin_wrong text even on the first try, before any PIN
        // has been typed.
        assertEquals(home.getString(R.string.enter_4_digit_pin_wrong), text(pin, R.id.header1));
        type(pin, Store.DEMO_PIN);
        // The PIN screen must finish and its result must reach home before the send-to-car overlay
        // is looked for.
        returnTo(home, pin);
        SendToCar overlay = TestSupport.next(home, SendToCar.class);
        returnTo(home, overlay);
        awaitAlert(home, R.string.door_lock_success);
        // Read after the alert is on screen, so the store already holds the command's effect.
        assertTrue(car().locked);
    }

    @Test
    public void doorUnlockFromHome() {
        HomeScreenActivity home = TestSupport.signIn();
        tile(home, R.string.door_unlock_widget).performClick();
        answer(R.id.ios_dialog_positive);
        PinEntryActivity pin = TestSupport.next(home, PinEntryActivity.class);
        type(pin, Store.DEMO_PIN);
        returnTo(home, pin);
        returnTo(home, TestSupport.next(home, SendToCar.class));
        awaitAlert(home, R.string.door_unlock_success);
        assertFalse(car().locked);
    }

    @Test
    public void lightsFromHome() {
        HomeScreenActivity home = TestSupport.signIn();
        // Lights is added through the widget manager first, because its tile is not tapped
        // directly as door lock's is.
        putOnGrid(home, R.string.lights_on_widget);
        overlayCommand(home, R.string.lights_on_widget);
        awaitAlert(home, R.string.light_success);
    }

    @Test
    public void hornAndLightsFromHome() {
        HomeScreenActivity home = TestSupport.signIn();
        putOnGrid(home, R.string.hornlights_on_widget);
        overlayCommand(home, R.string.hornlights_on_widget);
        awaitAlert(home, R.string.horn_success);
    }

    @Test
    public void chargeFromHome() {
        HomeScreenActivity home = TestSupport.signIn();
        // Charge needs no confirmation or PIN: one tap, then the overlay, then the result alert.
        overlayCommand(home, R.string.start_charge_widget);
        awaitAlert(home, R.string.charging_success);
        assertTrue(car().charging);
    }

    /** An unplugged car can't charge: the request is delivered, but its status poll reports failure. */
    @Test
    public void chargeOfAnUnpluggedCarReportsFailure() {
        HomeScreenActivity home = TestSupport.signIn();
        // Unplugging happens after sign-in and before the tap, so only the command's status poll
        // sees it.
        synchronized (StubServer.store()) {
            car().pluggedIn = false;
        }
        overlayCommand(home, R.string.start_charge_widget);
        awaitAlert(home, R.string.charging_failure);
        assertFalse(car().charging);
    }

    @Test
    public void climateOnFromHome() {
        HomeScreenActivity home = TestSupport.signIn();
        overlayCommand(home, R.string.climate_start_widget);
        awaitAlert(home, R.string.climate_on_success);
        assertTrue(car().hvacOn);
    }

    @Test
    public void climateOffFromHome() {
        HomeScreenActivity home = TestSupport.signIn();
        overlayCommand(home, R.string.climate_stop_widget);
        awaitAlert(home, R.string.climate_off_success);
        assertFalse(car().hvacOn);
    }

    /** Valet off reads the active alert's service request id before it sends the request. */
    @Test
    public void valetOnThenOffFromHome() {
        HomeScreenActivity home = TestSupport.signIn();
        putOnGrid(home, R.string.valet_on_widget, R.string.valet_off_widget);
        overlayCommand(home, R.string.valet_on_widget);
        // The valet texts are matched as literal strings, not string resources.
        TestSupport.waitUntil(() -> "The Valet Alert was successfully activated on your vehicle.".equals(alert()));
        // Dismisses the activation alert so that the next awaited alert is the deactivation one,
        // since alert() reads only the latest dialog.
        answer(R.id.ios_dialog_positive);
        overlayCommand(home, R.string.valet_off_widget);
        TestSupport.waitUntil(() -> "The Valet Alert was successfully deactivated on your vehicle.".equals(alert()));
        // valet is a JSON object; after the off command its onDeviceStatus must read false.
        assertFalse(car().valet.get("onDeviceStatus").getAsBoolean());
    }

    @Test
    public void carControlsLockAsksForThePinInTheOverlay() {
        DashboardControlActivity controls = openCarControls(TestSupport.signIn());
        // On this path the overlay starts the PIN screen, so results flow PIN to overlay, then
        // overlay to the controls screen.
        SendToCar overlay = confirmDoors(controls, R.id.lock_layout);
        PinEntryActivity pin = TestSupport.next(overlay, PinEntryActivity.class);
        type(pin, Store.DEMO_PIN);
        returnTo(overlay, pin);
        returnTo(controls, overlay);
        awaitAlert(controls, R.string.door_lock_success);
        assertTrue(car().locked);
    }

    /**
     * With fingerprint on, the overlay opens the fingerprint screen; the platform's answer (its
     * callback) is handed in, and with no PIN saved yet the PIN is asked once.
     */
    @Test
    public void carControlsUnlockWithFingerprint() {
        HomeScreenActivity home = TestSupport.signIn();
        // Set on home's preferences before the controls open, so the overlay sees fingerprint as
        // turned on.
        SecurePreferences.getInstance(home).put(Utils.TOUCH_ID_FINGERPRINT, true);
        DashboardControlActivity controls = openCarControls(home);
        SendToCar overlay = confirmDoors(controls, R.id.unlock_layout);
        FingerPrintActivity fingerprint = TestSupport.next(overlay, FingerPrintActivity.class);
        // The fingerprint screen is passed as both arguments, and the success callback is called
        // with a null result in place of the platform's answer.
        new FingerprintHandler(fingerprint, fingerprint).onAuthenticationSucceeded(null);
        PinEntryActivity pin = TestSupport.next(fingerprint, PinEntryActivity.class);
        type(pin, Store.DEMO_PIN);
        // Three returns, innermost first: PIN to fingerprint, fingerprint to overlay, overlay to
        // controls.
        returnTo(fingerprint, pin);
        returnTo(overlay, fingerprint);
        returnTo(controls, overlay);
        awaitAlert(controls, R.string.door_unlock_success);
        assertFalse(car().locked);
    }

    @Test
    public void carControlsWrongPinGetsTheCodesMessage() {
        DashboardControlActivity controls = openCarControls(TestSupport.signIn());
        SendToCar overlay = confirmDoors(controls, R.id.unlock_layout);
        PinEntryActivity pin = TestSupport.next(overlay, PinEntryActivity.class);
        // Any four digits other than Store.DEMO_PIN; the server rejects them.
        type(pin, "9999");
        returnTo(overlay, pin);
        returnTo(controls, overlay);
        awaitAlert(controls, R.string.nissan_error_701);
        // The car stays locked, as it is after sign-in when no unlock has gone through.
        assertTrue(car().locked);
    }

    /** Backing out of the PIN closes the overlay as cancelled, and nothing is sent. */
    @Test
    public void carControlsPinCancelledSendsNothing() {
        DashboardControlActivity controls = openCarControls(TestSupport.signIn());
        SendToCar overlay = confirmDoors(controls, R.id.unlock_layout);
        PinEntryActivity pin = TestSupport.next(overlay, PinEntryActivity.class);
        // The PIN screen's back button, not the system back key.
        pin.findViewById(R.id.backbutn).performClick();
        returnTo(overlay, pin);
        returnTo(controls, overlay);
        // The overlay finishes with RESULT_CANCELED, which is how the controls screen learns that
        // nothing was sent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(overlay).getResultCode());
        // Runs any posted work first, so an alert queued by a send would be showing before the
        // null check.
        ShadowLooper.idleMainLooper();
        assertTrue(car().locked);
        assertNull(alert());
    }

    @Test
    public void carControlsLights() {
        DashboardControlActivity controls = openCarControls(TestSupport.signIn());
        // Row 1 of the menu is lights; the test below takes row 2 for horn and lights.
        choose(controls, 1);
        TestSupport.click(controls, R.id.on_layout);
        returnTo(controls, TestSupport.next(controls, SendToCar.class));
        awaitAlert(controls, R.string.light_success);
    }

    @Test
    public void carControlsHornAndLights() {
        DashboardControlActivity controls = openCarControls(TestSupport.signIn());
        choose(controls, 2);
        TestSupport.click(controls, R.id.on_layout);
        returnTo(controls, TestSupport.next(controls, SendToCar.class));
        awaitAlert(controls, R.string.horn_success);
    }

    /** The door result that arrives after the user has left the lock screen shows on the next tap in the menu. */
    @Test
    public void doorResultArrivingAfterLeavingIsShownLater() {
        DashboardControlActivity controls = openCarControls(TestSupport.signIn());
        SendToCar overlay = confirmDoors(controls, R.id.lock_layout);
        PinEntryActivity pin = TestSupport.next(overlay, PinEntryActivity.class);
        type(pin, Store.DEMO_PIN);
        returnTo(overlay, pin);
        returnTo(controls, overlay);
        // Leaves the lock screen for the menu while the command's status poll is still running.
        controls.onBackPressed();
        controls.getSupportFragmentManager().executePendingTransactions();
        SecurePreferences preferences = SecurePreferences.getInstance(controls);
        // The result lands in the DOORLOCK_STATUS preference while no lock screen is open to show
        // it.
        TestSupport.waitUntil(() -> "success".equals(preferences.getString("DOORLOCK_STATUS")));
        // Nothing is shown while the user is away from the lock screen.
        assertNull(alert());
        choose(controls, 1);
        // Tapping any row, here lights, brings up the stored door lock result.
        assertEquals(controls.getString(R.string.door_lock_success), alert());
    }

    /** Forgot PIN on the PIN screen: the stored security question must be answered right. */
    @Test
    public void forgotPinResetsItWithTheSecurityAnswer() {
        HomeScreenActivity home = TestSupport.signIn();
        tile(home, R.string.door_lock_widget).performClick();
        answer(R.id.ios_dialog_positive);
        PinEntryActivity pin = TestSupport.next(home, PinEntryActivity.class);
        pin.findViewById(R.id.forgot_pin).performClick();
        PinResetActivity reset = TestSupport.next(pin, PinResetActivity.class);
        // The question text comes from the server, so the test waits for it to load.
        TestSupport.waitUntil(() -> "What was the name of your first pet?".equals(text(reset, R.id.security_question_tv)));
        ((EditText) reset.findViewById(R.id.enter_new_pin)).setText("4321");
        ((EditText) reset.findViewById(R.id.security_ans)).setText("Max");
        reset.findViewById(R.id.save_reset_pin).performClick();
        // A wrong answer gets this literal message, and the PIN stays as it was.
        TestSupport.waitUntil(() -> "The answer to the security question is not correct.".equals(alert()));
        answer(R.id.ios_dialog_positive);
        assertEquals(Store.DEMO_PIN, car().pin);
        ((EditText) reset.findViewById(R.id.security_ans)).setText(Store.DEMO_ANSWER);
        // Same new PIN, now with the stored answer.
        reset.findViewById(R.id.save_reset_pin).performClick();
        awaitAlert(reset, R.string.reset_pin_success);
        assertEquals("4321", car().pin);
        answer(R.id.ios_dialog_positive);
        // Dismissing the success alert closes the reset screen.
        assertTrue(reset.isFinishing());
    }

    /** A plan without horn and lights: the menu's lights rows show the expiry message instead of opening. */
    @Test
    public void carControlsOutsideThePlanAreRefused() {
        synchronized (StubServer.store()) {
            // Removed before sign-in, so the plan the app loads already lacks the service.
            car().services.remove("Remote Horn & Lights");
        }
        DashboardControlActivity controls = openCarControls(TestSupport.signIn());
        choose(controls, 1);
        awaitAlert(controls, R.string.widget_expiry);
        // The holder still shows the list: the refused row opened nothing.
        assertTrue(controls.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof DashboardListFragment);
    }

    @Test
    public void carControlsNeedALiveSubscription() {
        synchronized (StubServer.store()) {
            // The subscription ended yesterday in UTC; set before sign-in so the app loads it
            // expired.
            car().subscriptionEnd = LocalDate.now(ZoneOffset.UTC).minusDays(1);
        }
        HomeScreenActivity home = TestSupport.signIn();
        putOnGrid(home, R.string.vehicle_control_widget);
        // Adding the tile to the grid raises no alert; only tapping it does.
        assertNull(alert());
        tile(home, R.string.vehicle_control_widget).performClick();
        awaitAlert(home, R.string.widget_expiry);
        // Drains every intent home started; none may be for the controls screen.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(DashboardControlActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    private static Store.Vehicle car() {
        return StubServer.store().vehicle(Store.DEMO_VIN);
    }

    /** Taps a grid tile whose command runs behind the send-to-car overlay, and lets the overlay close. */
    private static void overlayCommand(HomeScreenActivity home, int name) {
        // The tile is found by its content description, which equals the widget's label.
        tile(home, name).performClick();
        returnTo(home, TestSupport.next(home, SendToCar.class));
    }

    private static DashboardControlActivity openCarControls(HomeScreenActivity home) {
        // The controls tile is added to the grid first, then tapped.
        putOnGrid(home, R.string.vehicle_control_widget);
        tile(home, R.string.vehicle_control_widget).performClick();
        return TestSupport.next(home, DashboardControlActivity.class);
    }

    /** Door row of the menu, lock or unlock, Yes on the confirmation: the overlay that asks for the PIN. */
    private static SendToCar confirmDoors(DashboardControlActivity controls, int button) {
        // Row 0 is the doors row; button is lock_layout or unlock_layout.
        choose(controls, 0);
        TestSupport.click(controls, button);
        answer(R.id.ios_dialog_positive);
        return TestSupport.next(controls, SendToCar.class);
    }

    /** Taps a row of the car controls menu. */
    private static void choose(DashboardControlActivity controls, int position) {
        // The list shows up only once the menu fragment has a view, so the test waits for it.
        TestSupport.waitUntil(() -> controls.findViewById(R.id.dashboardlist) != null);
        ListView list = controls.findViewById(R.id.dashboardlist);
        // performItemClick needs a row view, so one is built from the adapter with no recycled
        // view; position is passed as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs the work the click posted, so a screen or alert it opens is there on return.
        ShadowLooper.idleMainLooper();
    }

    private static void awaitAlert(Activity activity, int message) {
        // The message resource is read through the given activity and compared with the latest
        // dialog's subtitle.
        TestSupport.waitUntil(() -> activity.getString(message).equals(alert()));
    }

    /** Widget manager from the home screen: the last preferred tiles make way for these. */
    private static void putOnGrid(HomeScreenActivity home, int... names) {
        // The refresh_holder view opens the widget manager page.
        TestSupport.click(home, R.id.refresh_holder);
        SettingsPage page = TestSupport.next(home, SettingsPage.class);
        RecyclerView list = page.findViewById(R.id.my_recycler_view);
        for (int n = 0; n < names.length; n++) {
            // The index is read anew on each pass, since the taps change preferredWidgets; two
            // names give two taps.
            row(list, page.preferredWidgets.size()).itemView.findViewById(R.id.itemImage).performClick();
        }
        for (int name : names) {
            String label = home.getString(name);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = row(list, i);
                View title = holder.itemView.findViewById(R.id.itemTitle);
                // The first row whose title equals the label is tapped; a label with no row taps
                // nothing.
                if (title != null && label.equals(text(title))) {
                    holder.itemView.findViewById(R.id.itemImage).performClick();
                    break;
                }
            }
        }
        // Done saves the grid, and the page's result is passed back to home so the grid reloads.
        page.findViewById(R.id.done).performClick();
        returnTo(home, page);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolling alone does not bind the row, so the looper is run and the list is measured and
        // laid out by hand at its current size.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The holder for the position, which can be null if the row was not laid out.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static View tile(Activity home, int name) {
        String label = home.getString(name);
        // A one-element array lets the lambda hand out the view it found, since a lambda can only
        // read effectively final locals.
        View[] found = new View[1];
        // Searches the whole window again each time, until the grid has drawn the tile.
        TestSupport.waitUntil(() -> (found[0] = find(home.getWindow().getDecorView(), label)) != null);
        return found[0];
    }

    private static View find(View view, String description) {
        // Only views with id grid_item whose content description matches count; String.valueOf
        // turns a missing description into "null".
        if (view.getId() == R.id.grid_item && description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        // Depth-first over the children; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), description);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static void answer(int button) {
        // Waits until a dialog has been shown and is still up, then taps the given button in it.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog is up; otherwise the text of its ios_dialog_subtitle view.
        return dialog != null && dialog.isShowing() ? text(dialog.findViewById(R.id.ios_dialog_subtitle)) : null;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        // Null when there is no such view; any other view must be a TextView, or the cast fails.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static void type(PinEntryActivity pin, String digits) {
        for (char c : digits.toCharArray()) {
            // Looks the digit's button up by resource name, so '4' finds the id named button4 in
            // the app's package.
            int id = pin.getResources().getIdentifier("button" + c, "id", pin.getPackageName());
            pin.findViewById(id).performClick();
        }
    }

    /** Hands the finished child's result back to the activity that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must have finished before its result code and intent are final.
        TestSupport.waitUntil(child::isFinishing);
        // Robolectric does not deliver results between activities, so the child's own starting
        // intent is handed to the parent, which matches it to the request it made.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
