/*
 * Gives each test a fresh environment, plus the steps the tests share. As a JUnit rule it resets
 * app statics, routes outside network to a closed proxy port, starts StubServer and publishes its
 * URL as a system property, and starts the Firebase provider. After the test it drains running
 * AsyncTasks, stops the server and resets the statics again. waitUntil is the loop everything else
 * rests on: it advances the main looper while background threads finish. next, click and typeLogin
 * wait on started intents or views, and start and signIn chain them into the phone app's launch
 * and sign-in.
 */
package com.ralrovex.android.nissan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Shared by the tests: the stand-in server (a JUnit rule), running the main looper while the app's
 * AsyncTasks work on their own threads, following started activities, and signing in through the
 * program's own screens from its start.
 */
public final class TestSupport extends ExternalResource {

    @Override
    protected void before() {
        // Resetting before as well as after means the first test in a sandbox also starts from
        // these values.
        resetStatics();
        // Libraries (Firebase Installations) call their servers on the internet: a closed local
        // port stands as the proxy, so nothing leaves the machine.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "1");
        }
        // The URL that StubServer.start returns is published under this key before any activity is
        // built.
        System.setProperty("tornevio.server.url", StubServer.start());
        // Android starts the manifest's FirebaseInitProvider before the app; Robolectric doesn't.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ralrovex.android.nissan.firebaseinitprovider");
    }

    @Override
    protected void after() {
        // Tasks still working hand their results to this test's main looper, not the next test's.
        java.util.concurrent.ThreadPoolExecutor tasks =
                (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // The wait is capped at five seconds of real time so that a task that never ends cannot
        // hang the suite. The looper is idled between checks so that results the tasks post back
        // get run.
        long end = System.currentTimeMillis() + 5_000;
        while (tasks.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs results posted by tasks that finished during the final sleep.
        ShadowLooper.idleMainLooper();
        // The server stops only after the tasks have drained, so requests already in flight still
        // get their answers.
        StubServer.stop();
        System.clearProperty("tornevio.server.url");
        com.ralrovex.android.nissan.Utilities.AppUtils.dismissProgressDialog();
        resetStatics();
    }

    /**
     * The app keeps state in static fields, which live on from one test to the next in one
     * Robolectric sandbox: each test starts as a fresh process would.
     */
    private static void resetStatics() {
        AppConstants.isDemoMode = false;
        AppConstants.isFirstTimeLogin = true;
        com.ralrovex.android.nissan.Utilities.AppUtils.isChangeVehicleEnabled = false;
        Utils.setShouldHideDrawerLayout(false);
        // DatabaseHelper's static db and databaseHelper are set to null by reflection, so no
        // handle from the previous test's application is reused. A renamed field fails every test
        // here.
        try {
            for (String name : new String[]{"db", "databaseHelper"}) {
                java.lang.reflect.Field field = com.ralrovex.android.nissan.Database.DatabaseHelper.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, its clock moving on 100 ms a round (splash and poll delays), until the
     * condition holds; fails after ten seconds of real time.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The ten-second limit is real time, not looper time. For example, a 2 s splash delay
        // needs 20 rounds of 100 ms, which is roughly 0.4 s of real time given the 20 ms sleeps.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            // Runs queued work and moves the clock on in one step. The sleep after it gives
            // background threads time to post their results.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds runs anything that the last round posted for the
        // current time.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the activity to start another one, then creates and shows that one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // The lambda cannot assign a local, so the matching intent is passed out through this
        // one-element array.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
            // Intents for other classes are consumed and dropped while searching, so a later next
            // for one of those classes will not find it.
            while (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getClassName().equals(expected.getName()))) {
                intent = Shadows.shadowOf(from).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        // setup creates, starts and resumes the new activity with the started intent. The idle
        // after it runs what its resume posted.
        T activity = Robolectric.buildActivity(expected, started[0]).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The phone app from its launcher to the sign-in landing. */
    public static com.ralrovex.android.nissan.UserSegmentation.LoginActivity start() {
        Activity splash = Robolectric.buildActivity(
                com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity.class).setup().get();
        return next(splash, com.ralrovex.android.nissan.UserSegmentation.LoginActivity.class);
    }

    /** Types into the login form of the landing's sign-in screen and taps Sign In. */
    public static void typeLogin(Activity login, String user, String password) {
        // The username field can appear later than the activity, so the wait guards against a
        // null. The password field and button are assumed to be there once it shows.
        waitUntil(() -> login.findViewById(R.id.username) != null);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
        login.findViewById(R.id.signin).performClick();
    }

    /** From the program's start: landing, Sign In, the seeded account; returns the home screen reached. */
    public static com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity signIn() {
        com.ralrovex.android.nissan.UserSegmentation.LoginActivity login = start();
        // btnsignin on the landing brings up the form whose fields typeLogin fills, all within the
        // same LoginActivity.
        click(login, R.id.btnsignin);
        typeLogin(login, Store.DEMO_USER, Store.DEMO_PASSWORD);
        // The sign-in goes through StubServer with the seeded account, and next waits until the
        // home screen has been started.
        return next(login, com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity.class);
    }

    /** Waits for a view with this id to show, then taps it. */
    public static void click(Activity activity, int id) {
        // isShown also requires every ancestor to be visible and the view to be attached, so a
        // view inside a hidden container keeps the wait going.
        waitUntil(() -> {
            View view = activity.findViewById(id);
            return view != null && view.isShown();
        });
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
