/*
 * Drives the maps screens under Robolectric against the StubServer. Each test signs in through
 * TestSupport, then taps a home-screen tile found by its content description. The locator tests
 * build MapsAndNavigationActivity from the intent the home screen fired and run it until the map
 * library throws on its uninitialized bitmap factory. They then compare the refresh label, and the
 * lat and lon fields read by reflection, with the server's Store.Vehicle. The planner test first
 * adds its tile through the widget manager, passing the page's result back to home by hand. logOut
 * resets static state between tests.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.HomeScreen.SettingsPage;
import com.ralrovex.android.nissan.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan.MapsAndNavigation.VehicleLocatorFragment;
import com.ralrovex.android.nissan.MapsAndNavigation.WebViewFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stubserver.Store;
import stubserver.StubServer;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/** Vehicle locator and route planner, each opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * As a JUnit rule, TestSupport's set-up and tear-down run around every test in this class.
     */
    @Rule
    public final TestSupport server = new TestSupport();

    /** Statics outlive a test in the shared sandbox: put back what a log-out leaves. */
    @After
    public void logOut() throws ReflectiveOperationException {
        // Resets the first-login flag and drawer visibility, so the next test's sign-in starts
        // from the same static state as this one did.
        AppConstants.isFirstTimeLogin = true;
        Utils.setShouldHideDrawerLayout(false);
        // Nulls DatabaseHelper's static db and databaseHelper fields by reflection, so the next
        // test does not reuse the objects this test left behind.
        for (String name : new String[]{"db", "databaseHelper"}) {
            Field field = DatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void carFinderTileShowsTheLastPositionAndRefreshesIt() throws Exception {
        HomeScreenActivity home = TestSupport.signIn();
        Store.Vehicle car = vehicle(Store.DEMO_VIN);
        // The tile only fires an intent; started picks it up and upToTheMap builds the activity,
        // because Robolectric records a started activity without launching it.
        tile(home, home.getString(R.string.car_finder_widget)).performClick();
        MapsAndNavigationActivity maps = upToTheMap(started(home, MapsAndNavigationActivity.class));
        // The expected label is updated_date, a space, and the server's located instant in the
        // device's default zone, formatted as shown formats it.
        assertEquals(home.getString(R.string.updated_date) + " " + shown(car.located, TimeZone.getDefault()), text(maps, R.id.refreshdate));
        assertPosition(maps, car);

        // New coordinates go onto the live server record, so the next assertPosition shows the
        // refresh fetched the position again rather than keeping the first one.
        car.latitude = 36.1000001;
        car.longitude = -86.7000001;
        Instant before = car.located;
        maps.findViewById(R.id.refresh_icon).performClick();
        // The activity already exists, so the step is empty and upToTheMap only runs the looper
        // until the map call throws again.
        upToTheMap(() -> {
        });
        // The server stamps a newer located instant on a refresh, and the label must follow it.
        assertTrue(car.located.isAfter(before));
        assertEquals(home.getString(R.string.updated_date) + " " + shown(car.located, TimeZone.getDefault()), text(maps, R.id.refreshdate));
        assertPosition(maps, car);
    }

    /** The label used to stay empty once a time zone was chosen (Settings, Time Zone). */
    @Test
    public void locatorShowsTheTimeInTheTimeZoneChosenInSettings() throws Exception {
        HomeScreenActivity home = TestSupport.signIn();
        // Stores the zone ID under Utils.TIME_ZONE before the locator opens; the expected label is
        // then formatted in that zone instead of the default.
        SecurePreferences.getInstance(home).put(Utils.TIME_ZONE, "PST");
        tile(home, home.getString(R.string.car_finder_widget)).performClick();
        MapsAndNavigationActivity maps = upToTheMap(started(home, MapsAndNavigationActivity.class));
        assertEquals(home.getString(R.string.updated_date) + " " + shown(vehicle(Store.DEMO_VIN).located, TimeZone.getTimeZone("PST")),
                text(maps, R.id.refreshdate));
    }

    @Test
    public void routePlannerTileLoadsThePlannerWithTheCarsToken() {
        HomeScreenActivity home = TestSupport.signIn();
        // Opens the widget manager from home, toggles the car finder row and then the route
        // planner row, and confirms with done.
        TestSupport.click(home, R.id.refresh_holder);
        SettingsPage page = TestSupport.next(home, SettingsPage.class);
        RecyclerView list = page.findViewById(R.id.my_recycler_view);
        tap(list, home.getString(R.string.car_finder_widget));
        tap(list, home.getString(R.string.route_planner_widget));
        page.findViewById(R.id.done).performClick();
        TestSupport.waitUntil(page::isFinishing);
        // Robolectric does not deliver an activity result by itself, so the page's result code and
        // intent are handed to home as onActivityResult would receive them.
        shadowOf(home).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        tile(home, home.getString(R.string.route_planner_widget)).performClick();

        MapsAndNavigationActivity maps = TestSupport.next(home, MapsAndNavigationActivity.class);
        // The planner puts a WebViewFragment in fragmentHolder rather than the locator, so this
        // test waits for a loaded URL and not for the map failure.
        assertTrue(maps.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof WebViewFragment);
        WebView web = maps.findViewById(R.id.webview_placeholder);
        // Only the prefix and the vin part are checked, because the token that follows etoken= is
        // not known to the test.
        String planner = home.getString(R.string.plan_route_url) + "refer=oa&etoken=";
        TestSupport.waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith(planner));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&vin=" + Store.DEMO_VIN + "&soc="));
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private static Store.Vehicle vehicle(String vin) throws ReflectiveOperationException {
        // Store keeps vehicles in a private map keyed by VIN. The record is returned by reference,
        // so fields changed on it here show up in the server's next answer, and an unknown VIN
        // gives null.
        Field vehicles = Store.class.getDeclaredField("vehicles");
        vehicles.setAccessible(true);
        return ((Map<String, Store.Vehicle>) vehicles.get(StubServer.store())).get(vin);
    }

    /** The date as the locator's label writes it. */
    private static String shown(Instant instant, TimeZone zone) {
        // hh with a gives a 12-hour clock, so 14:05 prints as 02:05 PM; upper-casing also
        // capitalizes the month abbreviation.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy, hh:mm a", Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(Date.from(instant.truncatedTo(ChronoUnit.SECONDS))).toUpperCase();
    }

    /** The car's position the locator took from the server, which it hands on to the map. */
    private static void assertPosition(MapsAndNavigationActivity maps, Store.Vehicle v) throws ReflectiveOperationException {
        // The cast throws ClassCastException if fragmentHolder holds anything other than the
        // locator.
        VehicleLocatorFragment locator = (VehicleLocatorFragment) maps.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        // Each pair is a private field name and the expected value as text; parsing it back and
        // comparing within 1e-6 tolerates small rounding on the way into the field.
        for (String[] axis : new String[][]{{"lat", String.valueOf(v.latitude)}, {"lon", String.valueOf(v.longitude)}}) {
            Field field = VehicleLocatorFragment.class.getDeclaredField(axis[0]);
            field.setAccessible(true);
            assertEquals(Double.parseDouble(axis[1]), field.getDouble(locator), 1e-6);
        }
    }

    /** Waits for the activity to start one of this class and returns what it was sent. */
    private static Intent started(Activity from, Class<? extends Activity> expected) {
        // A one-element array lets the lambda record the match, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        TestSupport.waitUntil(() -> {
            // Drains started intents in order until one names the expected class; intents for
            // other classes are consumed and not put back.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null;
                 i = shadowOf(from).getNextStartedActivity()) {
                found[0] = expected.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts the screen this intent names and runs it up to the map (see the Runnable form). */
    private static MapsAndNavigationActivity upToTheMap(Intent intent) {
        // setup takes the activity through create, start, resume and visible, which is where the
        // map call throws.
        ActivityController<MapsAndNavigationActivity> controller = Robolectric.buildActivity(MapsAndNavigationActivity.class, intent);
        upToTheMap(controller::setup);
        return controller.get();
    }

    /**
     * Runs the step and the main looper until the locator places the car on the map: that needs
     * Play services' map renderer, which is not here, so its first call throws.
     */
    private static void upToTheMap(Runnable step) {
        try {
            step.run();
            // The condition is never true, so this only keeps the looper running; the intended way
            // out is the NullPointerException caught below.
            TestSupport.waitUntil(() -> false);
        } catch (NullPointerException e) {
            // Both the message and the frame one below the throw point (index 1) are checked, so a
            // NullPointerException from anywhere else still fails the test.
            assertEquals("IBitmapDescriptorFactory is not initialized", e.getMessage());
            assertEquals("com.google.android.gms.maps.model.BitmapDescriptorFactory", e.getStackTrace()[1].getClassName());
        }
    }

    /**
     * Polls both widget rows until a child's content description equals name, skipping a row not
     * yet inflated; if both rows match, the last one found wins.
     */
    private static View tile(HomeScreenActivity home, String name) {
        View[] found = new View[1];
        TestSupport.waitUntil(() -> {
            for (int row : new int[]{R.id.upperWidList, R.id.lowerWidList}) {
                ViewGroup group = home.findViewById(row);
                for (int i = 0; group != null && i < group.getChildCount(); i++) {
                    // A null description becomes the text null through String.valueOf, so it never
                    // matches a real title.
                    if (name.contentEquals(String.valueOf(group.getChildAt(i).getContentDescription()))) {
                        found[0] = group.getChildAt(i);
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the add or remove icon of the widget manager's row with this title. */
    private static void tap(RecyclerView list, String title) {
        // Rows are recycled, so each position is scrolled to and the list is measured and laid out
        // at its current size before its holder is looked up; a position still off screen gives a
        // null holder and is passed over.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View name = holder == null ? null : holder.itemView.findViewById(R.id.itemTitle);
            if (name != null && title.equals(((TextView) name).getText().toString())) {
                holder.itemView.findViewById(R.id.itemImage).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no row's title equals the one asked for.
        throw new AssertionError("no row " + title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
