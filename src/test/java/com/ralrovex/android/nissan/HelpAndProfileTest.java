/*
 * Robolectric tests that sign in against a stub server and drive the Help and Profile screens,
 * checking what they show, which intents they start and what they change on the server. Each test
 * starts from the home screen returned by TestSupport.signIn and opens a screen through the
 * navigation drawer by matching a row's title. It then waits until the expected fragment sits last
 * in the fragment manager and has a view. Dialogs are found through ShadowDialog's latest dialog.
 * Server-side effects are checked, and once set up in advance, through the store that
 * StubServer.store() returns.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.HelpAndSupport.FAQDetailFragment;
import com.ralrovex.android.nissan.HelpAndSupport.HelpAndSupportActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.UserProfile.AddNewVehicleFragment;
import com.ralrovex.android.nissan.UserProfile.LoginandSecurityFragment;
import com.ralrovex.android.nissan.UserProfile.MyInformationFragment;
import com.ralrovex.android.nissan.UserProfile.MySubscriptionDetailsFragment;
import com.ralrovex.android.nissan.UserProfile.MyVehicleFragment;
import com.ralrovex.android.nissan.UserProfile.NewEmergencyContactFragment;
import com.ralrovex.android.nissan.UserProfile.OwnerPortalFragment;
import com.ralrovex.android.nissan.UserProfile.ProfileActivity;
import com.ralrovex.android.nissan.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan.UserSegmentation.NavigationDrawerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** Help and FAQ, and the profile screens, from sign-in through the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndProfileTest {

    /**
     * Declared as a JUnit rule so its setup and teardown wrap each test; the tests use
     * TestSupport's static helpers and never read this field.
     */
    @Rule
    public final TestSupport server = new TestSupport();

    @Test
    public void aFaqRowOpensItsAnswers() {
        HelpAndSupportActivity help = open(TestSupport.signIn(), HelpAndSupportActivity.class, R.string.help_grid);
        ListView topics = help.findViewById(R.id.help_support_list);
        // The help list is expected to hold exactly five topics.
        assertEquals(5, topics.getAdapter().getCount());
        // Tapping the second topic (position 1) is done with a freshly built row view, since the
        // list is not laid out on screen.
        topics.performItemClick(topics.getAdapter().getView(1, null, topics), 1, 1);
        ListView faq = waitFor(help, FAQDetailFragment.class).getView().findViewById(R.id.exp_list);
        ListAdapter answers = faq.getAdapter();
        // Position 4 is the fifth question in the expandable list; each getView call with a null
        // convertView builds a new row.
        assertEquals("How do I reset my PIN?", text(answers.getView(4, null, faq), R.id.lblListHeader));
        answers.getView(4, null, faq).performClick();
        // The row is built again after the click so it reflects the expanded state rather than the
        // view that was clicked.
        View row = answers.getView(4, null, faq);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lblListItem).getVisibility());
        assertEquals("Open Profile, then PIN and Password, and follow the steps.", text(row, R.id.lblListItem));

        // Back leaves the answers for the topics, and back again leaves Help.
        help.onBackPressed();
        // The fragment does not leave at once, so the test waits before checking that one back
        // press keeps the activity open.
        TestSupport.waitUntil(() -> !(top(help) instanceof FAQDetailFragment));
        assertFalse(help.isFinishing());
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpCallsCustomerServiceAndWritesAnEmail() {
        HelpAndSupportActivity help = open(TestSupport.signIn(), HelpAndSupportActivity.class, R.string.help_grid);
        // CALL_PHONE is granted up front so that confirming the dialog can start the call intent.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TestSupport.click(help, R.id.phone_layout);
        answer(R.id.ios_dialog_positive);
        Intent call = Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + help.getString(R.string.myDetails_phoneno), call.getDataString());

        TestSupport.click(help, R.id.email_layout);
        // The email is started wrapped in a chooser, so the actual send intent is read from the
        // chooser's EXTRA_INTENT extra.
        Intent chooser = Shadows.shadowOf(help).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(AppConstants.nissanEmail, email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void myInformationComesFromTheServerAndLinksToTheOwnerPortal() {
        ProfileActivity profile = profile(TestSupport.signIn());
        TestSupport.click(profile, R.id.myInformation);
        MyInformationFragment info = waitFor(profile, MyInformationFragment.class);
        // The name arrives from the server after the fragment shows, so the test polls for it
        // instead of reading it once.
        TestSupport.waitUntil(() -> "Alex Rivera".equals(text(info.getView(), R.id.name)));

        TextView subheader = info.getView().findViewById(R.id.subheader);
        Spanned link = (Spanned) subheader.getText();
        // The first ClickableSpan in the subheader is fired directly, as a tap on the linked words
        // would, and must start a VIEW intent.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(subheader);
        Intent portal = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("https://owner-portal.example", portal.getDataString());
    }

    @Test
    public void subscriptionsListTheVehiclesServices() {
        ProfileActivity profile = profile(TestSupport.signIn());
        TestSupport.click(profile, R.id.subscription);
        ListView list = waitFor(profile, MySubscriptionDetailsFragment.class).getView().findViewById(R.id.subscription_list);
        // Both checks are needed: the adapter is null until the reply arrives, and then it must
        // hold exactly one service.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("EV Services Premium Plus",
                text(list.getAdapter().getView(0, null, list), R.id.subscription_premiunplustxt));
    }

    @Test
    public void pinAndPasswordOfAnOlderCar() {
        HomeScreenActivity home = TestSupport.signIn();
        // Switching to the second vehicle first; the home title changing to its nickname shows the
        // switch took effect before the profile opens.
        pickVehicle(home, Store.DEMO_VIN_2);
        TestSupport.waitUntil(() -> "Second EV".equals(text(home.getWindow().getDecorView(), R.id.title)));
        ProfileActivity profile = profile(home);
        // For this vehicle the subscription row is hidden altogether.
        assertEquals(View.GONE, profile.findViewById(R.id.subscription_layout).getVisibility());
        TestSupport.click(profile, R.id.loginandsecurity);
        LoginandSecurityFragment pinPassword = waitFor(profile, LoginandSecurityFragment.class);
        TestSupport.waitUntil(() -> Store.DEMO_PIN.equals(text(pinPassword.getView(), R.id.pin)));
        assertEquals("Car0002", text(pinPassword.getView(), R.id.password));
    }

    @Test
    public void emergencyContactsListAndOwnerPortal() throws ReflectiveOperationException {
        // The second contact is stored with no phone details.
        account(Store.DEMO_USER).emergencyContacts.get(1).remove("contactPoints");
        ProfileActivity profile = profile(TestSupport.signIn());
        TestSupport.click(profile, R.id.emergengycontact);
        NewEmergencyContactFragment contacts = waitFor(profile, NewEmergencyContactFragment.class);
        ListView list = contacts.getView().findViewById(R.id.emergency_alert_list);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Sam Rivera", text(second, R.id.em_name_json));
        assertEquals("FATHER", text(second, R.id.em_relationship_json));
        assertEquals("", text(second, R.id.em_primary_json));

        TestSupport.click(profile, R.id.btnedit);
        OwnerPortalFragment portal = waitFor(profile, OwnerPortalFragment.class);
        android.webkit.WebView web = portal.getView().findViewById(R.id.webview_placeholder);
        // The edit button opens a WebView fragment whose loaded URL must match the charging
        // stations string resource.
        assertEquals(profile.getString(R.string.vehicle_charging_stations_url), Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void turningThePhoneWhileSubscriptionsOrContactsLoadKeepsTheApp() {
        HomeScreenActivity home = TestSupport.signIn();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The same steps run for both rows, each time with a new profile screen opened from the
        // one home screen.
        for (int row : new int[]{R.id.subscription, R.id.emergengycontact}) {
            ProfileActivity profile = profile(home);
            // The requests wait until the phone has been turned and has lost its connection.
            PausedExecutorService network = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(network);
            TestSupport.click(profile, row);
            profile.recreate();
            ShadowLooper.idleMainLooper();
            // The connection is dropped after recreation but before the queued requests run, so
            // they complete while offline.
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
            network.runAll();
            // Resetting the executor hands later AsyncTasks back to the default one.
            ShadowPausedAsyncTask.overrideExecutor(null);
            ShadowLooper.idleMainLooper();
            // The reply reaches the screen left behind: its spinner closes and nothing else shows.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Connectivity is restored so the next pass of the loop starts online.
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void myVehiclesList() {
        ProfileActivity profile = profile(TestSupport.signIn());
        TestSupport.click(profile, R.id.myVehicleslayout);
        ListView list = waitFor(profile, MyVehicleFragment.class).getView().findViewById(R.id.myVehicles_listview);
        // Two vehicles belong to the demo account; each adapter item is a Vehicles object.
        assertEquals(2, list.getAdapter().getCount());
        Vehicles second = (Vehicles) list.getAdapter().getItem(1);
        assertEquals("Second EV", second.getNickname());
    }

    @Test
    public void addVehicleChecksTheVinThenEnrollsIt() {
        ProfileActivity profile = profile(TestSupport.signIn());
        TestSupport.click(profile, R.id.myVehicleslayout);
        waitFor(profile, MyVehicleFragment.class);
        TestSupport.click(profile, R.id.add_layout);
        AddNewVehicleFragment add = waitFor(profile, AddNewVehicleFragment.class);
        EditText vin = add.getView().findViewById(R.id.add_vehicle_vin);
        // This VIN has 16 characters, so continuing must show the length error instead of calling
        // the server.
        vin.setText("1N4AZ1CP5JC30000");
        ((EditText) add.getView().findViewById(R.id.add_vehicle_nickname)).setText("Third EV");
        TestSupport.click(profile, R.id.add_vehicle_continue);
        assertEquals("Please enter a valid 17-character VIN.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // This VIN has 17 characters, so the request goes through and the new vehicle is stored
        // with the typed nickname under the signed-in user.
        vin.setText("1N4AZ1CP5KC300009");
        TestSupport.click(profile, R.id.add_vehicle_continue);
        TestSupport.waitUntil(() -> "Congratulations. You have been successfully enrolled.".equals(dialogText()));
        assertEquals("Third EV", StubServer.store().vehicle("1N4AZ1CP5KC300009").nickname);
        assertEquals(Store.DEMO_USER, StubServer.store().vehicle("1N4AZ1CP5KC300009").owner);
    }

    @Test
    public void dealerRowOpensTheDealerLocator() {
        ProfileActivity profile = profile(TestSupport.signIn());
        TestSupport.click(profile, R.id.dealerinformation);
        Intent locator = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, locator.getAction());
        assertEquals(profile.getString(R.string.dealer_locator_link), locator.getDataString());
    }

    @Test
    public void deleteAccountRemovesTheVehicleAndLogsOut() {
        ProfileActivity profile = profile(TestSupport.signIn());
        TestSupport.click(profile, R.id.delete);
        // Confirming the delete dialog must end on the login screen with the demo vehicle gone
        // from the store.
        answer(R.id.ios_dialog_positive);
        TestSupport.next(profile, LoginActivity.class);
        assertNull(StubServer.store().vehicle(Store.DEMO_VIN));
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Activity> T open(HomeScreenActivity home, Class<T> expected, int title) {
        // Every drawer row is built through the adapter and compared with the title string
        // ignoring case; TestSupport.next then returns the activity of the expected class that was
        // started.
        ListView drawer = BaseActivity.getNavigationList(home);
        ListAdapter adapter = drawer.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, drawer);
            // Rows whose tag is not a ViewHolder are skipped without reading any title.
            if (row.getTag() instanceof NavigationDrawerAdapter.ViewHolder
                    && ((NavigationDrawerAdapter.ViewHolder) row.getTag()).textTitle.getText().toString()
                    .equalsIgnoreCase(home.getString(title))) {
                // The loop does not stop at a match, so every row with that title gets clicked.
                drawer.performItemClick(row, i, adapter.getItemId(i));
            }
        }
        return TestSupport.next(home, expected);
    }

    @SuppressWarnings("unchecked")
    private static Store.Account account(String email) throws ReflectiveOperationException {
        // The store's private accounts map is read through reflection; Map.get yields null for an
        // unknown email.
        Field accounts = Store.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        return ((Map<String, Store.Account>) accounts.get(StubServer.store())).get(email);
    }

    private static ProfileActivity profile(HomeScreenActivity home) {
        return open(home, ProfileActivity.class, R.string.profile);
    }

    private static void pickVehicle(HomeScreenActivity home, String vin) {
        // Opens the vehicle dropdown, clicks each list entry whose getUvi equals the given VIN,
        // then idles the main looper so the selection is handled before returning.
        TestSupport.click(home, R.id.dropdown);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.my_vehicles_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (vin.equals(((Vehicles) list.getAdapter().getItem(i)).getUvi())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static Fragment top(BaseActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment the fragment manager lists is treated as the one on top; null when
        // none are attached.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    private static <T extends Fragment> T waitFor(BaseActivity activity, Class<T> type) {
        // Both checks matter: a fragment can already be on top before onCreateView has given it a
        // view.
        TestSupport.waitUntil(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
        return type.cast(top(activity));
    }

    private static String text(View root, int id) {
        // Throws a ClassCastException when the id is not a TextView and a NullPointerException
        // when the id is not found under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void answer(int button) {
        // Waits for a dialog that is showing, clicks the given button inside it, then idles the
        // main looper so the click's effects run.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists, the latest one is hidden or it has no subtitle view,
        // so polling callers that compare a literal with this value just keep waiting.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ios_dialog_subtitle) != null
                ? text(dialog.getWindow().getDecorView(), R.id.ios_dialog_subtitle) : null;
    }
}
