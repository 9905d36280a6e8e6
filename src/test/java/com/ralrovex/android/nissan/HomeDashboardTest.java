/*
 * Signs in to the home dashboard against the stub server and checks the battery and climate
 * readout, the vehicle drop-down, the widget grid and its settings page, onboarding, and the
 * rate-the-app prompt. Tests change stub vehicles through reflection on the store's private map,
 * and because those are live objects, the app's next request sees the change. Shared statics are
 * reset before and after every test. The grid is read by its tiles' content descriptions,
 * RecyclerView rows are reached by forcing layout, and results of finished child activities are
 * handed back to home by hand. Vehicle switches wait first for the sign-in auto-refresh to finish.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenFragmentNew;
import com.ralrovex.android.nissan.HomeScreen.SettingsPage;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.OnBoarding.OnBoardingActivity;
import com.ralrovex.android.nissan.UserSegmentation.CongratulationsScreen;
import com.ralrovex.android.nissan.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan.UserSegmentation.SVLFragment;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.activities.CircProgBar;
import com.ralrovex.android.nissan.review.ReviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/** The home dashboard from sign-in: refresh, vehicle switch, widget grid, onboarding, rate the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    @Rule
    public final TestSupport server = new TestSupport();

    /** Statics outlive a test in the shared sandbox: start and end as after a log-out. */
    @Before
    @After
    public void loggedOut() throws ReflectiveOperationException {
        // Both hooks reset these values, so every test starts from the same logged-out values
        // whatever ran before it in the sandbox.
        AppConstants.isFirstTimeLogin = true;
        AppUtils.isChangeVehicleEnabled = false;
        Utils.setShouldHideDrawerLayout(false);
        // Nulls DatabaseHelper's two static fields by reflection, so no database handle kept from
        // an earlier test is reused.
        for (String name : new String[]{"db", "databaseHelper"}) {
            Field field = DatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void autoRefreshAndRefreshIconShowTheCarAndSaveIt() throws Exception {
        HomeScreenActivity home = TestSupport.signIn();
        // The live stub vehicle is changed after sign-in, so only the next auto refresh can bring
        // these values to the screen.
        Store.Vehicle car = vehicle(Store.DEMO_VIN);
        car.remaining = 120;
        car.pluggedIn = false;
        car.cabinTempC = 30.2;
        Thread.sleep(1000); // the records carry whole seconds; older ones don't replace newer
        // For a remaining amount of 120 the dashboard shows 50, while the saved record keeps the
        // raw 120, as the last assertion of this round checks.
        TestSupport.waitUntil(() -> "50".equals(text(home, R.id.pluginstatus)));
        TestSupport.waitUntil(() -> ((CircProgBar) home.findViewById(R.id.circularProgressbar)).getProgress() == 50f);
        assertEquals("UNPLUGGED...", text(home, R.id.charge));
        assertEquals("72", text(home, R.id.minval));
        assertEquals("80", text(home, R.id.maxval));
        // The three charge-time readouts are checked as formatted hours and minutes.
        assertEquals("3h:2m", text(home, R.id.quick_value));
        assertEquals("6h:4m", text(home, R.id.standard_value));
        assertEquals("14h:18m", text(home, R.id.trickle_value));
        assertEquals("81-91°F", text(home, R.id.interiortemp));
        // The refresh date line starts with the updated_date label.
        assertTrue(text(home, R.id.refreshdate).startsWith(home.getString(R.string.updated_date)));
        assertEquals(120, saved(home).getBatteryStatus().getBatteryRemainingAmount());

        // Second round: plugged in and charging. These values appear only after the refresh icon
        // is tapped.
        car.remaining = 216;
        car.pluggedIn = true;
        car.charging = true;
        Thread.sleep(1000);
        TestSupport.click(home, R.id.refresh_icon);
        TestSupport.waitUntil(() -> "90".equals(text(home, R.id.pluginstatus)));
        assertEquals("CHARGING...", text(home, R.id.charge));
        assertEquals(216, saved(home).getBatteryStatus().getBatteryRemainingAmount());
        // After this refresh, the saved record's plug-in state reads CONNECTED.
        assertEquals("CONNECTED", saved(home).getPluginState());
    }

    @Test
    public void titleDropDownSwitchesTheVehicle() {
        HomeScreenActivity home = TestSupport.signIn();
        pickVehicle(home, Store.DEMO_VIN_2);
        TestSupport.waitUntil(() -> "Second EV".equals(text(home, R.id.title)) && "50".equals(text(home, R.id.pluginstatus)));
        // A switch is persisted in two places: the secure preference USER_VIN and the
        // application's default vehicle.
        assertEquals(Store.DEMO_VIN_2, SecurePreferences.getInstance(home).getString(Utils.USER_VIN));
        assertEquals(Store.DEMO_VIN_2, ((TorneVioApplication) home.getApplication()).getmDefaultVehicle().getUvi());
    }

    /** Demo mode keeps its car's VIN apart from the signed-in user's: home back in front shows the picked demo car. */
    @Test
    public void demoCarPickedFromTheDropDownKeepsItsTilesWhenHomeComesBack() {
        LoginActivity login = TestSupport.start();
        TestSupport.click(login, R.id.demoMode);
        ActivityController<HomeScreenActivity> controller =
                Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        HomeScreenActivity home = controller.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // home's delayed start reads the demo reply
        assertTrue(tiles(home).contains("DOOR LOCK"));
        TestSupport.click(home, R.id.dropdown);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.my_vehicles_list);
        // Picks row 1 of the demo drop-down. The lifecycle cycle below stands for leaving home and
        // coming back, and the grid must still belong to the picked demo car.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The user opens another screen and comes back to home.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of("MAPS & NAVIGATION", "CHARGING STATIONS", "CHARGING TIMER", "CAR FINDER", "CLIMATE TIMER", "HELP & SUPPORT"), tiles(home));
        tile(home, "CAR FINDER").performClick();
        // In demo mode, Car Finder answers with the demo-mode message instead of running.
        assertEquals(home.getString(R.string.my_profile_demo_mode), text(ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_subtitle)));
    }

    @Test
    public void switchingToAStolenCarOpensTheStolenVehicleScreen() throws Exception {
        HomeScreenActivity home = TestSupport.signIn();
        // Set before the switch, so the data fetched for the second car carries the stolen status.
        vehicle(Store.DEMO_VIN_2).svlStatus = "STOLEN_NONRECOVERED";
        pickVehicle(home, Store.DEMO_VIN_2);
        TestSupport.waitUntil(() -> top(home) instanceof SVLFragment);
        assertTrue(((TorneVioApplication) home.getApplication()).getSvlStatus());
    }

    @Test
    public void refreshOfACarReportedStolenStartsHomeAgainToCheckIt() throws Exception {
        HomeScreenActivity home = TestSupport.signIn();
        vehicle(Store.DEMO_VIN).svlStatus = "SVL_IN_PROGRESS";
        // Set after sign-in: home is started again with an SVLCheck extra rather than updating in
        // place.
        HomeScreenActivity again = TestSupport.next(home, HomeScreenActivity.class);
        assertNotNull(again.getIntent().getStringExtra("SVLCheck"));
    }

    @Test
    public void switchingToACarWithEnrollmentPendingShowsItsPinAndPassword() throws Exception {
        HomeScreenActivity home = TestSupport.signIn();
        vehicle(Store.DEMO_VIN_2).enrollmentCompleted = false;
        pickVehicle(home, Store.DEMO_VIN_2);
        TestSupport.waitUntil(() -> top(home) instanceof CongratulationsScreen);
        // The pending screen receives the car's PIN and enrollment password as fragment arguments.
        assertEquals(Store.DEMO_PIN, top(home).getArguments().getString("pin"));
        assertEquals("Car0002", top(home).getArguments().getString("password"));
    }

    @Test
    public void widgetGridComesFromTheModelYearAndIsCustomised() {
        HomeScreenActivity home = TestSupport.signIn();
        TestSupport.waitUntil(() -> tiles(home).size() == 6);
        // The default grid for the demo car, in display order across the upper and lower rows.
        assertEquals(List.of("DOOR LOCK", "DOOR UNLOCK", "CLIMATE ON", "CLIMATE OFF", "START CHARGE", "CAR FINDER"), tiles(home));

        // refresh_holder opens SettingsPage, the widget manager, whose row 1 message starts with
        // the expiry label.
        TestSupport.click(home, R.id.refresh_holder);
        SettingsPage page = TestSupport.next(home, SettingsPage.class);
        RecyclerView list = page.findViewById(R.id.my_recycler_view);
        assertTrue(text(row(list, 1).itemView.findViewById(R.id.subscription_message)).startsWith(home.getString(R.string.expiry)));
        // Removes Car Finder and adds Speed Alert; Done then finishes the page, and returnTo
        // delivers its result so home shows the new grid.
        tap(list, "CAR FINDER");
        tap(list, home.getString(R.string.speed_alert_widget));
        page.findViewById(R.id.done).performClick();
        returnTo(home, page);
        TestSupport.waitUntil(() -> tiles(home).contains("SPEED ALERTS"));
        assertFalse(tiles(home).contains("CAR FINDER"));
        List<Integer> stored = new ArrayList<>();
        // The choice is also persisted: the stored widget ids for this VIN and user change to
        // match and are checked by id.
        for (Widget widget : DatabaseHelper.getDBInstance(home).queryUserSelectedWidgets(Store.DEMO_VIN, Store.DEMO_USER, true)) {
            stored.add(widget.getWidgetId());
        }
        assertTrue(stored.contains(13));
        assertFalse(stored.contains(10));
    }

    @Test
    public void expiredSubscriptionGivesTheFreeTilesAndMarksTheOthersExpired() throws Exception {
        // Moves the subscription end to yesterday in UTC before sign-in, so the very first grid is
        // the expired one.
        vehicle(Store.DEMO_VIN).subscriptionEnd = LocalDate.now(ZoneOffset.UTC).minusDays(1);
        HomeScreenActivity home = TestSupport.signIn();
        TestSupport.waitUntil(() -> tiles(home).size() == 6);
        // With the subscription expired the grid shows these six tiles, and the manager labels the
        // others, such as Door Lock, with the expired_subscription text.
        assertEquals(List.of("CHARGING TIMER", "CLIMATE TIMER", "MAPS & NAVIGATION", "CHARGING STATIONS", "HELP & SUPPORT", "SETTINGS"), tiles(home));

        TestSupport.click(home, R.id.refresh_holder);
        SettingsPage page = TestSupport.next(home, SettingsPage.class);
        RecyclerView.ViewHolder doorLock = find((RecyclerView) page.findViewById(R.id.my_recycler_view), "DOOR LOCK");
        assertTrue(text(doorLock.itemView.findViewById(R.id.subscription_message)).startsWith(home.getString(R.string.expired_subscription)));
    }

    @Test
    public void onboardingShowsOnceAfterTheFirstSignIn() {
        HomeScreenActivity home = TestSupport.signIn();
        OnBoardingActivity onboarding = TestSupport.next(home, OnBoardingActivity.class);
        TextView next = onboarding.findViewById(R.id.next);
        // Taps Next until its label becomes start_now_ob, at most four times, and draws frames
        // after each tap so the pager moves. The final tap finishes onboarding.
        for (int page = 0; page < 4 && !onboarding.getString(R.string.start_now_ob).equals(next.getText().toString()); page++) {
            next.performClick();
            drawFrames(onboarding);
        }
        next.performClick();
        assertTrue(onboarding.isFinishing());
        SecurePreferences preferences = SecurePreferences.getInstance(home);
        // Completion is stored per user, under the user's email followed by SHOW_ON_BOARDING.
        assertTrue(preferences.getBoolean(Store.DEMO_USER + Utils.SHOW_ON_BOARDING));

        // Sets USER_FIRST_LOGIN again and builds a fresh home from the same intent. Draining every
        // started intent then shows that none of them opened onboarding.
        preferences.put(Utils.USER_FIRST_LOGIN, "true");
        HomeScreenActivity later = Robolectric.buildActivity(HomeScreenActivity.class, home.getIntent()).setup().get();
        TestSupport.waitUntil(() -> tiles(later).size() == 6);
        for (Intent started = shadowOf(later).getNextStartedActivity(); started != null; started = shadowOf(later).getNextStartedActivity()) {
            assertFalse(OnBoardingActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void everyThirdWidgetActionAsksForARating() {
        HomeScreenActivity home = TestSupport.signIn();
        // Each Climate On opens SendToCar, and returnTo hands its result back. RATEPOP_COUNT
        // becomes the action number mod 3, so it reads 1, then 2, then 0 after the third, and the
        // prompt appears only at that wrap.
        for (int action = 1; action <= 3; action++) {
            tile(home, "CLIMATE ON").performClick();
            SendToCar overlay = TestSupport.next(home, SendToCar.class);
            returnTo(home, overlay);
            int done = action;
            TestSupport.waitUntil(() -> SecurePreferences.getInstance(home).getInt(Utils.RATEPOP_COUNT, 0) == done % 3);
            if (action < 3) {
                assertNull(rateDialog(home));
            }
        }
        Dialog dialog = rateDialog(home);
        assertNotNull(dialog);
        // Pressing cancel in the prompt still opens ReviewActivity and sets RATING_NOT_DONE.
        dialog.findViewById(R.id.cancel).performClick();
        TestSupport.next(home, ReviewActivity.class);
        assertTrue(SecurePreferences.getInstance(home).getBoolean(Utils.RATING_NOT_DONE));
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private static Store.Vehicle vehicle(String vin) throws ReflectiveOperationException {
        // Returns the live stub vehicle from the store's private map keyed by VIN, so changes to
        // its fields show in later server replies.
        Field vehicles = Store.class.getDeclaredField("vehicles");
        vehicles.setAccessible(true);
        return ((Map<String, Store.Vehicle>) vehicles.get(StubServer.store())).get(vin);
    }

    /** The pager scrolls as frames are drawn, which Robolectric doesn't do by itself. */
    private static void drawFrames(Activity activity) {
        // Twenty frames, each after 50 ms of main-looper time, give the pager about one second of
        // drawn animation per tap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static BatteryRecords saved(Activity home) {
        // The battery record the app saved in its database for the demo VIN and user.
        return DatabaseHelper.getDBInstance(home).queryBatteryRecords(Store.DEMO_VIN, Store.DEMO_USER);
    }

    /** Title drop-down, then the vehicle with this VIN in the list. */
    private static void pickVehicle(HomeScreenActivity home, String vin) {
        // Waits until the home fragment's auto-refresh task exists and has finished, so the switch
        // happens with no refresh in flight.
        TestSupport.waitUntil(() -> top(home) instanceof HomeScreenFragmentNew && ((HomeScreenFragmentNew) top(home)).autoRefreshTask != null
                && ((HomeScreenFragmentNew) top(home)).autoRefreshTask.getStatus() == AsyncTask.Status.FINISHED);
        TestSupport.click(home, R.id.dropdown);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.my_vehicles_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (vin.equals(((Vehicles) list.getAdapter().getItem(i)).getUvi())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Idles once so the selection's posted work runs; callers still wait for its visible
        // effects.
        ShadowLooper.idleMainLooper();
    }

    private static androidx.fragment.app.Fragment top(HomeScreenActivity home) {
        List<androidx.fragment.app.Fragment> fragments = home.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    private static List<String> tiles(Activity home) {
        List<String> names = new ArrayList<>();
        // Tiles live in two rows, and reading the upper row before the lower gives the order the
        // assertions use. Only grid_item children count, and a row that doesn't exist yet adds
        // nothing.
        for (int row : new int[]{R.id.upperWidList, R.id.lowerWidList}) {
            ViewGroup group = home.findViewById(row);
            for (int i = 0; group != null && i < group.getChildCount(); i++) {
                View tile = group.getChildAt(i);
                if (tile.getId() == R.id.grid_item) {
                    names.add(String.valueOf(tile.getContentDescription()));
                }
            }
        }
        return names;
    }

    private static View tile(Activity home, String name) {
        // The wait guarantees the tile exists, so the lookup below finds it in one of the rows.
        TestSupport.waitUntil(() -> tiles(home).contains(name));
        for (int row : new int[]{R.id.upperWidList, R.id.lowerWidList}) {
            ViewGroup group = home.findViewById(row);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (name.contentEquals(String.valueOf(group.getChildAt(i).getContentDescription()))) {
                    return group.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static Dialog rateDialog(Activity home) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs with a message view are checked, so a dismissed rate prompt
            // doesn't count.
            View message = dialog.isShowing() ? dialog.findViewById(R.id.message) : null;
            if (message != null && home.getString(R.string.rate_app).equals(text(message))) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the add or delete icon of the widget manager row with this title. */
    private static void tap(RecyclerView list, String title) {
        // The same icon adds or removes the widget depending on the row, and idling lets the
        // change apply before the next tap.
        find(list, title).itemView.findViewById(R.id.itemImage).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView.ViewHolder find(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = row(list, i);
            // A position whose holder is still unbound gives null and is skipped; when no row
            // matches, the error names the title.
            View name = holder == null ? null : holder.itemView.findViewById(R.id.itemTitle);
            if (name != null && title.equals(text(name))) {
                return holder;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolls, idles, then measures and lays out at the list's current size so the holder for
        // this position is bound, because findViewHolderForAdapterPosition returns null for an
        // unbound position.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Hands the finished child's result back to the activity that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // Robolectric doesn't call onActivityResult by itself, so once the child is finishing, its
        // intent, result code and result data are handed to the parent.
        TestSupport.waitUntil(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        // Returns null for a missing view, so a wait comparing against a constant keeps polling
        // instead of throwing.
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
