/*
 * Checks the activity history and the EV report screens that open from the drawer's Reports &
 * Activity row. Each screen is reached by signing in, opening the reports activity from the drawer
 * and clicking a row; shown then waits until the fragment in fragmentHolder has the expected type
 * and a view. The numbers each screen shows are recomputed by sum from the trips the server store
 * holds for the demo car, and since those depend on today's date, several tests take a branch when
 * a window has no trips. Remote commands for the history list are posted straight to the server
 * over HTTP with the signed-in account's token, as if sent from another phone.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.ReportsAndActivity.ActivityHistoryFragment;
import com.ralrovex.android.nissan.ReportsAndActivity.DrivingRecordFragment;
import com.ralrovex.android.nissan.ReportsAndActivity.EVMenuFragment;
import com.ralrovex.android.nissan.ReportsAndActivity.EcoDriveEvaluationFragment;
import com.ralrovex.android.nissan.ReportsAndActivity.ElectricRateSimulationFragment;
import com.ralrovex.android.nissan.ReportsAndActivity.ElectricityUsageRecordFragment;
import com.ralrovex.android.nissan.ReportsAndActivity.EvEcoRankingFragment;
import com.ralrovex.android.nissan.ReportsAndActivity.EvEcoTreeFragment;
import com.ralrovex.android.nissan.ReportsAndActivity.RegionalEcoRankingFragment;
import com.ralrovex.android.nissan.ReportsAndActivity.ReportsAndActivity;
import com.ralrovex.android.nissan.ReportsAndActivity.ReportsFragment;
import com.ralrovex.android.nissan.ReportsAndActivity.WorldEcoRankingFragment;
import com.ralrovex.android.nissan.Utilities.AppUtils;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.Store;
import stubserver.StubServer;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/** Activity history and the EV reports, from the drawer's Reports & Activity row. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Held as a JUnit rule so TestSupport's per-test setup and teardown wrap every test here.
     */
    @Rule
    public final TestSupport server = new TestSupport();

    @After
    public void dismissProgress() {
        // Closes any progress dialog the app left open through AppUtils, so it is not carried into
        // the next test.
        AppUtils.dismissProgressDialog();
    }

    // ---------------------------------------------------------------- activity history

    @Test
    public void activityHistoryListsCommandsNewestFirstAndRefreshes() throws Exception {
        HomeScreenActivity home = TestSupport.signIn();
        // A door lock sent straight to the server, so the history has one row before the screen
        // opens.
        command(home, "rdl/createRDL", "{\"remoteRequest\":{\"authorizationKey\":\"" + Store.DEMO_PIN + "\"}}");
        ReportsAndActivity reports = openReports(home);
        TestSupport.click(reports, R.id.history_layout);
        ActivityHistoryFragment history = shown(reports, ActivityHistoryFragment.class);
        // The list fills in from the server's answer, so the test waits for the row count first.
        TestSupport.waitUntil(() -> historyRows(history).size() == 1);
        assertEquals(List.of("Doors Locked"), historyRows(history));

        // Waits just over a second so the second command's time differs from the first even at
        // one-second precision, making newest-first order testable.
        Thread.sleep(1100);
        command(home, "rhl/createRHL", "{\"remoteRHLRequest\":{\"command\":\"HORN_LIGHT\"}}");
        // The activity's refresh button fetches the history again for the open fragment.
        reports.findViewById(R.id.refresh).performClick();
        TestSupport.waitUntil(() -> historyRows(history).size() == 2);
        // Horn and lights shows under its string resource, the lock under a literal label.
        assertEquals(List.of(home.getString(R.string.hornlights), "Doors Locked"), historyRows(history));
        // The status line starts with the updated_date text.
        assertTrue(((TextView) reports.findViewById(R.id.history_status)).getText().toString()
                .startsWith(home.getString(R.string.updated_date)));
    }

    /** Without the car's telematics service the screen shows the expiry message and asks for nothing. */
    @Test
    public void activityHistoryNeedsTheTelematicsService() throws Exception {
        HomeScreenActivity home = TestSupport.signIn();
        command(home, "rdl/createRDL", "{\"remoteRequest\":{\"authorizationKey\":\"" + Store.DEMO_PIN + "\"}}");
        // As the sign-in stores it for a car whose telematics service has ended.
        SecurePreferences.getInstance(home).put("telematicsenabled", "N");
        ReportsAndActivity reports = openReports(home);
        TestSupport.click(reports, R.id.history_layout);
        ActivityHistoryFragment history = shown(reports, ActivityHistoryFragment.class);
        // The message may sit in any text view of the dialog, so all of its text is searched.
        awaitDialog(home.getString(R.string.widget_expiry));
        // No rows: the screen asked for nothing.
        assertTrue(historyRows(history).isEmpty());
    }

    @Test
    public void olderCarsHaveNoActivityHistory() {
        synchronized (StubServer.store()) {
            // Set before sign-in, so the home screen and the reports menu are built for a 2016
            // car.
            car().modelYear = "2016";
        }
        HomeScreenActivity home = TestSupport.signIn();
        // The history refresh holder on home is hidden as well as the history row in the menu.
        assertFalse(home.findViewById(R.id.history_refresh_holder).isShown());
        ReportsAndActivity reports = openReports(home);
        assertFalse(reports.findViewById(R.id.history_layout).isShown());
        assertTrue(reports.findViewById(R.id.ev_layout).isShown());
    }

    // ---------------------------------------------------------------- EV reports

    @Test
    public void drivingRecordsShowADayAndChartTheMonthAndYear() {
        ReportsAndActivity reports = openEvMenu();
        // Row 2 of the EV menu is driving records.
        openMenuItem(reports, 2, DrivingRecordFragment.class);
        LocalDate day = LocalDate.now(ZoneOffset.UTC).minusDays(1);
        // Walks back from yesterday (UTC) to the latest day with a trip, so the picked date has a
        // record.
        while (sum(day, day)[0] == 0) {
            day = day.minusDays(1);
        }
        TestSupport.click(reports, R.id.enterdate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so March is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Metres to miles at 1609.344 m a mile: 16093.44 m gives 10.0 miles.
        double miles = sum(day, day)[1] / 1609.344;
        // The text is a number then " miles"; a gap of up to 0.1 allows for the app's rounding.
        TestSupport.waitUntil(() -> text(reports, R.id.editText_fname).endsWith(" miles")
                && Math.abs(Double.parseDouble(text(reports, R.id.editText_fname).split(" ")[0]) - miles) <= 0.1);

        TestSupport.click(reports, R.id.dr_month);
        ViewPager pager = reports.findViewById(R.id.driving_records_pager);
        TestSupport.waitUntil(() -> pager.isShown() && pager.getAdapter() != null);
        // The month view's pager has four pages, each a chart.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0) instanceof GraphicalView);

        TestSupport.click(reports, R.id.dr_year);
        TestSupport.waitUntil(() -> pager.isShown() && pager.getAdapter() != null && pager.getChildAt(0) instanceof GraphicalView);
        // The year field shows the current year in the default zone.
        assertEquals(String.valueOf(LocalDate.now().getYear()), text(reports, R.id.enteryear));
    }

    @Test
    public void ecoRankingEntryOpensTheWorldRanking() {
        synchronized (StubServer.store()) {
            // Cleared before the menu opens, so the world ranking link starts disabled.
            car().worldRankingEntry = false;
        }
        ReportsAndActivity reports = openEvMenu();
        openMenuItem(reports, 4, EvEcoRankingFragment.class);
        TextView world = reports.findViewById(R.id.worldeco);
        assertFalse(world.isClickable());
        // Entering the ranking enables the link and sets the flag in the store.
        TestSupport.click(reports, R.id.enterev);
        TestSupport.waitUntil(world::isClickable);
        assertTrue(car().worldRankingEntry);
        world.performClick();
        shown(reports, WorldEcoRankingFragment.class);
    }

    @Test
    public void regionalRankingShowsTheCarsRankAndTwelveMonths() {
        ReportsAndActivity reports = openEvMenu();
        openMenuItem(reports, 4, EvEcoRankingFragment.class);
        TestSupport.click(reports, R.id.regionaleco);
        shown(reports, RegionalEcoRankingFragment.class);
        YearMonth month = YearMonth.now(ZoneOffset.UTC);
        double[] mine = sum(month.atDay(1), month.atEndOfMonth());
        // Miles per kWh to one decimal: 32186.88 m over 2000 Wh is 20 miles over 2 kWh, so 10.0;
        // no energy gives 0.0. No space comes before "miles/kWh".
        String mileage = String.format(Locale.US, "%.1f", mine[2] <= 0 ? 0 : (mine[1] / 1609.344) / (mine[2] / 1000));
        TestSupport.waitUntil(() -> text(reports, R.id.electric_mileage).startsWith(mileage + "miles/kWh"));
        assertTrue(List.of("GOLD", "SILVER", "BRONZE").contains(text(reports, R.id.ranking_class)));
        // The rank is a whole number of at least 1.
        assertTrue(Integer.parseInt(text(reports, R.id.ranking_number)) >= 1);
        ViewPager pager = reports.findViewById(R.id.chart_view_pager);
        TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getChildAt(0) instanceof GraphicalView);
    }

    @Test
    public void worldRankingListsTheTopFiveAndTheDriverWithdraws() {
        ReportsAndActivity reports = openEvMenu();
        openMenuItem(reports, 4, EvEcoRankingFragment.class);
        TestSupport.click(reports, R.id.enterev);
        TestSupport.waitUntil(() -> reports.findViewById(R.id.worldeco).isClickable());
        reports.findViewById(R.id.worldeco).performClick();
        shown(reports, WorldEcoRankingFragment.class);
        RecyclerView list = reports.findViewById(R.id.world_eco_top_five_recyclerview);
        // The list either gets an adapter or the empty view shows when nobody is ranked.
        TestSupport.waitUntil(() -> list.getAdapter() != null || reports.findViewById(R.id.empty).isShown());
        assertTrue(nicknames(list).size() <= 5);

        // The month so far, up to two days back: the car's own driving puts its nickname in the list.
        LocalDate end = LocalDate.now().minusDays(2);
        // Only when the car drove this month up to two days back is its nickname expected in the
        // month's list.
        if (sum(end.withDayOfMonth(1), end)[0] > 0) {
            // The daily adapter is kept so the wait can tell when the month's list replaces it.
            RecyclerView.Adapter<?> daily = list.getAdapter();
            TestSupport.click(reports, R.id.month_world_eco_ranking);
            TestSupport.waitUntil(() -> list.getAdapter() != daily && nicknames(list).contains("Alex"));
        }

        TestSupport.click(reports, R.id.leave_world_ranking);
        TestSupport.waitUntil(() -> dialogText().contains(reports.getString(R.string.leave_ranking_msg)));
        // The okay button of the leave dialog withdraws the car and returns to the ranking menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();
        shown(reports, EvEcoRankingFragment.class);
        // Withdrawing clears the flag in the store and disables the world link again.
        assertFalse(car().worldRankingEntry);
        assertTrue(reports.findViewById(R.id.enterev).isShown());
        assertFalse(reports.findViewById(R.id.worldeco).isClickable());
    }

    @Test
    public void ecoTreeShowsTheTreesGrownAndResets() {
        ReportsAndActivity reports = openEvMenu();
        openMenuItem(reports, 5, EvEcoTreeFragment.class);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // Trees are kilometres times 0.12 over 10, cut to a whole number: 250000 m is 250 km, so
        // 30 and then 3 trees. The year 2000 start takes in every trip.
        int grown = (int) (sum(LocalDate.of(2000, 1, 1), today)[1] / 1000 * 0.12 / 10);
        TestSupport.waitUntil(() -> text(reports, R.id.eco_tree_count).equals(reports.getString(R.string.eco_tree_trees, String.valueOf(grown))));
        assertTrue(reports.findViewById(R.id.chart_view_pager).isShown());

        TestSupport.click(reports, R.id.eco_tree_reset);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the reset only today's trips count, by the same arithmetic.
        int sinceReset = (int) (sum(today, today)[1] / 1000 * 0.12 / 10);
        TestSupport.waitUntil(() -> text(reports, R.id.eco_tree_count).equals(reports.getString(R.string.eco_tree_trees, String.valueOf(sinceReset))));
        // The store records today (UTC) as the reset day.
        assertEquals(today, car().ecoForestResetOn);
    }

    @Test
    public void electricRateSimulationPricesTheMonthAndTakesANewPrice() {
        ReportsAndActivity reports = openEvMenu();
        openMenuItem(reports, 0, ElectricRateSimulationFragment.class);
        YearMonth month = YearMonth.now(ZoneOffset.UTC);
        // The saved price loads as 0.13 before it is overwritten.
        TestSupport.waitUntil(() -> text(reports, R.id.rate_sim_price).equals("0.13"));
        ((EditText) reports.findViewById(R.id.rate_sim_price)).setText("0.20");
        TestSupport.click(reports, R.id.rate_sim_save);
        // The saved text reaches the store as exactly 0.20.
        TestSupport.waitUntil(() -> car().electricPrice == 0.20);
        // With no trips this month the screen shows no_records and there is no bill to check.
        if (totalWh(month) == 0) {
            TestSupport.waitUntil(() -> reports.findViewById(R.id.no_records).isShown());
            return;
        }
        // The bill is kWh times the new price, to two decimals: 12500 Wh is 12.5 kWh, so 2.50.
        String bill = String.format(Locale.US, "%.2f", totalWh(month) / 1000 * 0.20);
        TestSupport.waitUntil(() -> text(reports, R.id.rate_sim_bill).equals(reports.getString(R.string.rate_sim_bill, bill)));
    }

    @Test
    public void electricityUsageRecordsListTheMonthsTrips() {
        ReportsAndActivity reports = openEvMenu();
        openMenuItem(reports, 1, ElectricityUsageRecordFragment.class);
        YearMonth month = YearMonth.now(ZoneOffset.UTC);
        int trips = (int) sum(month.atDay(1), month.atEndOfMonth())[0];
        RecyclerView list = reports.findViewById(R.id.usage_records_list);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // One list row for each trip that started this month (UTC).
        assertEquals(trips, list.getAdapter().getItemCount());
        if (trips > 0) {
            assertEquals(reports.getString(R.string.usage_trips, String.valueOf(trips)), text(reports, R.id.usage_trips));
        } else {
            assertTrue(reports.findViewById(R.id.no_records).isShown());
        }
    }

    @Test
    public void ecoDriveEvaluationShowsTheMonthAndADaysLevels() {
        ReportsAndActivity reports = openEvMenu();
        openMenuItem(reports, 3, EcoDriveEvaluationFragment.class);
        GridView calendar = reports.findViewById(R.id.eco_eval_calendar);
        TestSupport.waitUntil(() -> calendar.getAdapter() != null);
        YearMonth month = YearMonth.now();
        // getValue runs Monday 1 to Sunday 7, so % 7 puts Sunday at 0: a month starting on a
        // Wednesday gets 3 leading blanks.
        int blanks = month.atDay(1).getDayOfWeek().getValue() % 7;
        assertEquals(blanks + month.lengthOfMonth(), calendar.getAdapter().getCount());
        LocalDate day = month.atDay(1);
        // Finds the first day this month with a trip; it passes the month's end when there is
        // none.
        while (!day.isAfter(month.atEndOfMonth()) && sum(day, day)[0] == 0) {
            day = day.plusDays(1);
        }
        if (day.isAfter(month.atEndOfMonth())) {
            assertTrue(reports.findViewById(R.id.no_records).isShown());
            return;
        }
        // Cells are zero-based after the blanks: 3 blanks and day 5 give cell 7.
        int position = blanks + day.getDayOfMonth() - 1;
        calendar.performItemClick(calendar.getAdapter().getView(position, null, calendar), position, 0);
        // The date reads as the full English month name, the day, a comma and the year.
        assertEquals(month.getMonth().getDisplayName(java.time.format.TextStyle.FULL, Locale.US) + " " + day.getDayOfMonth()
                + ", " + month.getYear(), text(reports, R.id.eco_eval_date));
        assertTrue(reports.findViewById(R.id.eco_eval_detail).isShown());
    }

    // ---------------------------------------------------------------- helpers

    private static Store.Vehicle car() {
        return StubServer.store().vehicle(Store.DEMO_VIN);
    }

    /** Trips, metres and Wh the demo car logged from one day to another. */
    private static double[] sum(LocalDate from, LocalDate to) {
        // Index 0 counts trips, 1 adds metres, 2 adds Wh; both ends are included, and a trip
        // counts on the UTC day it started.
        double[] sum = new double[3];
        // The trips are read while holding the store's monitor, the same one the tests take to
        // change the vehicle.
        synchronized (StubServer.store()) {
            for (Store.Trip t : car().trips) {
                LocalDate day = t.start.atZone(ZoneOffset.UTC).toLocalDate();
                if (!day.isBefore(from) && !day.isAfter(to)) {
                    sum[0]++;
                    sum[1] += t.distanceM;
                    sum[2] += t.totalWh();
                }
            }
        }
        return sum;
    }

    private static double totalWh(YearMonth month) {
        // The month's Wh, from its first day to its last.
        return sum(month.atDay(1), month.atEndOfMonth())[2];
    }

    /** A remote command sent to the car from elsewhere (another phone of the account). */
    private static void command(HomeScreenActivity home, String path, String body) throws Exception {
        SecurePreferences prefs = SecurePreferences.getInstance(home);
        // The path is built from the demo VIN and the account id the sign-in stored.
        URL url = new URL(StubServer.baseUrl() + "/remote/vehicles/" + Store.DEMO_VIN + "/accounts/"
                + prefs.getString(Utils.ACCOUNT_ID) + "/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The token the app saved at sign-in authorises the request.
        connection.setRequestProperty("Authorization", "Bearer " + prefs.getString(Utils.TOKEN));
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            // The JSON body is written as UTF-8; closing the stream ends the request body.
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than 200 fails the test at once.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static List<String> historyRows(ActivityHistoryFragment history) {
        ListView list = history.getView().findViewById(R.id.history_list);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty list; each row view is built fresh from the adapter.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.activity_history)).getText().toString());
        }
        return rows;
    }

    private static List<String> nicknames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // A holder is created and bound for every position, so rows beyond the screen are
            // counted too.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.nissan_honour_name)).getText().toString());
        }
        return names;
    }

    private static String text(ReportsAndActivity reports, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) reports.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T shown(ReportsAndActivity reports, Class<T> type) {
        // Checks both type and view, since a fragment can sit in the holder before its view is
        // made.
        TestSupport.waitUntil(() -> {
            Fragment f = reports.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
            return type.isInstance(f) && f.getView() != null;
        });
        // Read again after the wait, the same fragment the wait accepted.
        return type.cast(reports.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder));
    }

    /** Signs in, opens Reports & Activity from the drawer and taps My EV. */
    private static ReportsAndActivity openEvMenu() {
        ReportsAndActivity reports = openReports(TestSupport.signIn());
        // My EV is the ev_layout row; its menu fragment must show before a row can be clicked.
        TestSupport.click(reports, R.id.ev_layout);
        shown(reports, EVMenuFragment.class);
        return reports;
    }

    private static <T extends Fragment> T openMenuItem(ReportsAndActivity reports, int position, Class<T> type) {
        ListView menu = reports.findViewById(R.id.ev_menu_list);
        // Clicks the row by its position; the id is given as 0.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
        // Runs the work the click posted, so the fragment swap has begun.
        ShadowLooper.idleMainLooper();
        return shown(reports, type);
    }

    /** Taps the drawer's Reports & Activity row and shows the reports menu it starts. */
    private static ReportsAndActivity openReports(HomeScreenActivity home) {
        // Opens the drawer, then searches its items, compared as strings, for the Reports &
        // Activity label.
        TestSupport.click(home, R.id.menu);
        ListView list = home.findViewById(R.id.navigationList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (home.getString(R.string.reports_activity_settings).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                ShadowLooper.idleMainLooper();
                // The reports activity is the next one home started, and its menu fragment must
                // show before it is returned.
                ReportsAndActivity reports = TestSupport.next(home, ReportsAndActivity.class);
                shown(reports, ReportsFragment.class);
                return reports;
            }
        }
        // Reached only when no drawer item matches the label.
        throw new AssertionError("no Reports & Activity row in the drawer");
    }

    private static void awaitDialog(String message) {
        // Matches any part of the dialog's text, so extra text around the message is allowed.
        TestSupport.waitUntil(() -> dialogText().contains(message));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            // An empty string when no dialog is up, so contains checks keep failing until one
            // shows.
            return "";
        }
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            // Every TextView's text, buttons and edit fields included, each followed by a newline.
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth-first over the children, in their on-screen order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
