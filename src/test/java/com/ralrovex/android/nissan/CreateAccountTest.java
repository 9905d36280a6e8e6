/*
 * Drives the create-account flow of LoginActivity under Robolectric against the stub server, from
 * the landing's Create Account button through the VIN step, the terms and the account form. Each
 * test starts a fresh login screen through TestSupport. It moves between steps by waiting until
 * the fragment in fragmentHolder has the expected type and a view, and it reads alerts by walking
 * the latest dialog's view tree. Results are checked on screen and in the stub store, where a null
 * vehicle shows that nothing was enrolled. enrollElsewhere posts straight to the server to set up
 * a conflicting enrollment after the form is already open.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.UserSegmentation.CongratulationsScreen;
import com.ralrovex.android.nissan.UserSegmentation.CreateAccountFragment;
import com.ralrovex.android.nissan.UserSegmentation.CreateAccountFragmentPart2;
import com.ralrovex.android.nissan.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan.UserSegmentation.TermsConditionsCA;
import com.ralrovex.android.nissan.UserSegmentation.VINErrorFragment;
import com.ralrovex.android.nissan.Utilities.AppUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.Store;
import stubserver.StubServer;

/** Creating an account and enrolling a car, from the sign-in landing's Create Account button. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

    /**
     * A VIN the store doesn't hold before the test: the first test enrolls it for EMAIL, and later
     * tests use it to cause conflicts.
     */
    private static final String NEW_VIN = "1N4AZ1CP9JC300999";
    /**
     * Used by the older-car test, where enrollment ends on the PIN and password screen instead of
     * a dialog.
     */
    private static final String OLDER_VIN = "1N4AZ0CP1GC300998";
    private static final String EMAIL = "robin@example.com";
    /**
     * Passes the form's password rules, while the all-lower-case variant in theFormChecksItsFields
     * is refused.
     */
    private static final String PASSWORD = "Secret12";

    @Rule
    public final TestSupport server = new TestSupport();

    /**
     * Runs even when a test fails, so a progress dialog that AppUtils still tracks from one test
     * is closed before the next test starts.
     */
    @After
    public void dismissProgress() {
        AppUtils.dismissProgressDialog();
    }

    @Test
    public void enrollsANewCarAndTheNewAccountSignsIn() {
        LoginActivity login = TestSupport.start();
        enterVin(login, NEW_VIN);
        // The terms detour is part of the happy path: the terms fragment replaces the VIN step,
        // and Done must bring the VIN step back before Continue.
        TestSupport.click(login, R.id.create_account_terms);
        TermsConditionsCA terms = shown(login, TermsConditionsCA.class);
        // The terms page is loaded with loadDataWithBaseURL, so the shadow's last data call holds
        // its HTML; the assertion message prints the whole page on failure.
        String html = Shadows.shadowOf((WebView) terms.getView().findViewById(R.id.create_tc_placeholder)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Subscriber Agreement"));
        TestSupport.click(login, R.id.done);
        shown(login, CreateAccountFragmentPart2.class);

        TestSupport.click(login, R.id.continuebtn);
        fillForm(shown(login, CreateAccountFragment.class), PASSWORD);
        // Enrollment ends with an alert dialog rather than a screen, and awaitDialog polls until
        // the dialog's text contains this message.
        awaitDialog("Congratulations. You have been successfully enrolled.");
        Store.Vehicle car = StubServer.store().vehicle(NEW_VIN);
        assertNotNull(car);
        // The stub store now lists the car under the new email, which shows that the enrollment
        // reached the server.
        assertEquals(EMAIL, car.owner);

        // The positive button leads to a new LoginActivity, where the new credentials must sign in
        // and the home screen's Login extra must mention the enrolled VIN.
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_positive).performClick();
        LoginActivity again = TestSupport.next(login, LoginActivity.class);
        TestSupport.click(again, R.id.btnsignin);
        TestSupport.typeLogin(again, EMAIL, PASSWORD);
        HomeScreenActivity home = TestSupport.next(again, HomeScreenActivity.class);
        assertTrue(home.getIntent().getStringExtra("Login").contains(NEW_VIN));
    }

    /** A car before 2018 is finished in the car itself: the app shows the PIN and password to enter there. */
    @Test
    public void enrollingAnOlderCarShowsItsPinAndPassword() {
        LoginActivity login = TestSupport.start();
        enterVin(login, OLDER_VIN);
        // There is no terms detour here: Continue goes straight from the VIN step to the form.
        TestSupport.click(login, R.id.continuebtn);
        fillForm(shown(login, CreateAccountFragment.class), PASSWORD);
        CongratulationsScreen congrats = shown(login, CongratulationsScreen.class);
        Store.Vehicle car = StubServer.store().vehicle(OLDER_VIN);
        // PIN and password are compared with what the store generated for this car, so the test
        // holds for whatever values the server picks.
        assertEquals(car.pin, text(congrats.getView(), R.id.pin));
        assertEquals(car.enrollmentPassword, text(congrats.getView(), R.id.password));
        congrats.getView().findViewById(R.id.continuebtn).performClick();
        // Continue on the congratulations screen returns to sign-in.
        TestSupport.next(login, LoginActivity.class);
    }

    @Test
    public void theVinStepChecksTheVin() {
        LoginActivity login = TestSupport.start();
        // After the first call, enterVin reuses the VIN step that is already current. Each refusal
        // is dismissed so that the next awaitDialog can't match the old, now hidden, dialog.
        enterVin(login, "");
        TestSupport.click(login, R.id.continuebtn);
        awaitDialog(login.getString(R.string.vin_empty_validation));
        ShadowDialog.getLatestDialog().dismiss();

        // Seventeen characters with the letter O last, so only the format check can refuse it.
        enterVin(login, "1N4AZ1CP9JC30099O");
        TestSupport.click(login, R.id.continuebtn);
        awaitDialog(login.getString(R.string.vin_format_validation));
        ShadowDialog.getLatestDialog().dismiss();

        // A VIN the store already holds passes both local checks and is refused by the server, and
        // the flow must stay on the VIN step.
        enterVin(login, Store.DEMO_VIN);
        TestSupport.click(login, R.id.continuebtn);
        awaitDialog(login.getString(R.string.nissan_error_4087));
        assertTrue(current(login) instanceof CreateAccountFragmentPart2);
    }

    @Test
    public void theFormChecksItsFields() {
        LoginActivity login = TestSupport.start();
        enterVin(login, NEW_VIN);
        TestSupport.click(login, R.id.continuebtn);
        CreateAccountFragment form = shown(login, CreateAccountFragment.class);
        // An empty form must report the first-name message.
        form.getView().findViewById(R.id.continuebtn).performClick();
        awaitDialog(login.getString(R.string.first_name_validation));
        ShadowDialog.getLatestDialog().dismiss();

        // Every field is valid except the two passwords, which differ in their last digit.
        fill(form, EMAIL, "Secret12", "Secret13");
        form.getView().findViewById(R.id.continuebtn).performClick();
        awaitDialog(login.getString(R.string.password_mismatch));
        ShadowDialog.getLatestDialog().dismiss();

        // The two passwords match but have no capital letter, unlike PASSWORD. The null vehicle
        // afterwards shows that none of the three refusals enrolled anything.
        fillForm(form, "secret12");
        awaitDialog(login.getString(R.string.create_acc_passwordrules));
        assertNull(StubServer.store().vehicle(NEW_VIN));
    }

    @Test
    public void anEmailOfAnotherAccountIsRefused() {
        LoginActivity login = TestSupport.start();
        enterVin(login, NEW_VIN);
        TestSupport.click(login, R.id.continuebtn);
        CreateAccountFragment form = shown(login, CreateAccountFragment.class);
        // The demo account's email already has an account, so the email check refuses it and no
        // vehicle is stored.
        fill(form, Store.DEMO_USER, PASSWORD, PASSWORD);
        form.getView().findViewById(R.id.continuebtn).performClick();
        awaitDialog(login.getString(R.string.email_id_validation));
        assertNull(StubServer.store().vehicle(NEW_VIN));
    }

    /** Someone else enrolled the car meanwhile: the account is made and the owner is asked for proof. */
    @Test
    public void aCarOnAnotherAccountAsksForProofOfOwnership() throws Exception {
        LoginActivity login = TestSupport.start();
        enterVin(login, NEW_VIN);
        TestSupport.click(login, R.id.continuebtn);
        CreateAccountFragment form = shown(login, CreateAccountFragment.class);
        // The form is already showing, so the VIN step's check has passed, and the conflicting
        // enrollment lands between that check and submission.
        enrollElsewhere("previous@example.com", "Password1");

        fillForm(form, PASSWORD);
        // Instead of a dialog, the flow shows VINErrorFragment. Its email line is formatted with
        // the new account's email, while the car stays with the earlier owner.
        VINErrorFragment error = shown(login, VINErrorFragment.class);
        assertEquals(login.getString(R.string.vin_error_ownership), text(error.getView(), R.id.vin_error_message));
        assertEquals(login.getString(R.string.vin_error_email, EMAIL), text(error.getView(), R.id.vin_error_email));
        assertEquals("previous@example.com", StubServer.store().vehicle(NEW_VIN).owner);
    }

    @Test
    public void aCarAlreadyOnTheAccountIsReported() throws Exception {
        LoginActivity login = TestSupport.start();
        enterVin(login, NEW_VIN);
        TestSupport.click(login, R.id.continuebtn);
        CreateAccountFragment form = shown(login, CreateAccountFragment.class);
        // Enrolled with the same email and password the form will send, so when the form is
        // submitted the account already exists and already owns the car.
        enrollElsewhere(EMAIL, PASSWORD);

        fillForm(form, PASSWORD);
        awaitDialog(login.getString(R.string.nissan_error_4015_new));
        // The refusal leaves the form in place.
        assertTrue(current(login) instanceof CreateAccountFragment);
    }

    // ---------------------------------------------------------------- helpers

    /** From the landing (or the VIN step already shown), types the VIN. */
    private static void enterVin(LoginActivity login, String vin) {
        // Clicks Create Account only from the landing. When the VIN step is already current, the
        // click is skipped and the field is simply retyped.
        if (!(current(login) instanceof CreateAccountFragmentPart2)) {
            TestSupport.click(login, R.id.btncreateaccount);
        }
        shown(login, CreateAccountFragmentPart2.class);
        ((EditText) login.findViewById(R.id.create_account_vin)).setText(vin);
    }

    /** Fills the form for EMAIL with this password and taps Continue. */
    private static void fillForm(CreateAccountFragment form, String password) {
        // The email is always EMAIL and both password fields get the same value, so of the
        // password checks only the rules can fail here.
        fill(form, EMAIL, password, password);
        form.getView().findViewById(R.id.continuebtn).performClick();
    }

    /** Fills every field of the form with a Tennessee address. */
    private static void fill(CreateAccountFragment form, String email, String password, String again) {
        View f = form.getView();
        set(f, R.id.firstname, "Robin");
        set(f, R.id.lastname, "Lee");
        set(f, R.id.address, "1 Elm Street");
        set(f, R.id.city, "Franklin");
        // Spinners are chosen by item text, with the country set before the state.
        select(f, R.id.country_spinner, "United States");
        select(f, R.id.state_spinner, "TN");
        set(f, R.id.postalcode, "37064");
        set(f, R.id.mob, "6155550199");
        select(f, R.id.network_spinner, "Verizon");
        set(f, R.id.email, email);
        set(f, R.id.confirmemail, email);
        set(f, R.id.enterpassword, password);
        set(f, R.id.reenterpassword, again);
    }

    /** Another enrollment of NEW_VIN sent to the service directly (another phone). */
    private static void enrollElsewhere(String email, String password) throws Exception {
        // Posts to the stub server's enrollment path with the VIN in it, as another phone would,
        // so the app under test isn't involved at all.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.baseUrl()
                + "/enrollment/customerEnrollment/language/en/" + NEW_VIN).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        String body = "{\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"firstName\":\"Sam\","
                + "\"lastName\":\"Lee\",\"vehicle\":{\"vin\":\"" + NEW_VIN + "\"}}";
        // Try-with-resources closes the body before getResponseCode reads the reply, and a reply
        // other than 200 fails the test right here.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static void set(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void select(View root, int id, String item) {
        // Runs pending main-thread work first so the adapter reflects earlier selections, and runs
        // it again after setSelection so any selection callback completes before the next field is
        // set.
        ShadowLooper.idleMainLooper();
        Spinner spinner = root.findViewById(id);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with the missing item's text rather than leaving the spinner on its default.
        throw new AssertionError("no " + item + " to choose");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Fragment current(LoginActivity login) {
        // The create-account steps replace one another in fragmentHolder, so the fragment found
        // there is the current step.
        return login.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    private static <T extends Fragment> T shown(LoginActivity login, Class<T> type) {
        // Waiting for the view as well matters, because callers read widgets from getView() as
        // soon as this returns.
        TestSupport.waitUntil(() -> type.isInstance(current(login)) && current(login).getView() != null);
        return type.cast(current(login));
    }

    private static void awaitDialog(String message) {
        TestSupport.waitUntil(() -> dialogText().contains(message));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog, when the dialog is hidden or when it is
        // a ProgressDialog, so the spinner shown during a request never satisfies awaitDialog.
        if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Joins the text of every TextView in the dialog's tree, one per line, so a message
        // matches whichever view it sits in.
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Buttons are TextViews too, so their labels are collected as well.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
