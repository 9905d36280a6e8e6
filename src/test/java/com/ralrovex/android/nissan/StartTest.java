/*
 * Drives each app's launch path under Robolectric with the StubServer rule running, and prints the
 * visible text of the screen reached. phone and watch start from their own splash activities.
 * signIn begins from the home screen that TestSupport.signIn reaches. follow then moves from each
 * started intent to the next for up to ten simulated seconds, and print walks the final view tree
 * depth first. The watch test registers the WearableService binder before building its splash, so
 * that a bind from the watch screens reaches that service.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.ralrovex.android.nissan.utilities.WearableService;


/** Starts each program under Robolectric against the stand-in server and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit runs the rule's before and after around every test, so each test gets a newly started
     * StubServer and reset app statics.
     */
    @Rule
    public final TestSupport server = new TestSupport();

    @Test
    public void phone() {
        // setup runs create, start and resume, so the splash's own start work and any delayed
        // launch are queued on the main looper before follow idles it.
        Activity splash = Robolectric.buildActivity(com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity.class).setup().get();
        Activity reached = follow(splash);
        assertNotNull(reached);
    }

    @Test
    public void signIn() {
        // The value signIn returns is not asserted: reaching the home screen without an
        // AssertionError from TestSupport is the check, and follow then only follows any further
        // launches and prints.
        follow(TestSupport.signIn());
    }

    @Test
    public void watch() {
        // The host binds the watch's service; Robolectric needs the binder handed to it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WearableService.class);
        // create runs onCreate first, because onBind below needs a created service.
        WearableService service = Robolectric.buildService(WearableService.class, intent).create().get();
        // After this, Robolectric answers a bindService for this component with this binder
        // instead of failing the bind.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), WearableService.class), service.onBind(intent));
        Activity splash = Robolectric.buildActivity(com.ralrovex.android.nissan.activities.SplashScreenActivity.class).setup().get();
        Activity reached = follow(splash);
        assertNotNull(reached);
    }

    /**
     * Runs ten rounds, and each round advances the main looper clock by one second, so launches
     * delayed by up to about ten seconds still fire. When the current activity has started
     * another, that class is built with the intent and followed from then on. One intent is
     * consumed per round. The last activity is returned even if it started nothing.
     */
    private static Activity follow(Activity activity) {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) continue;
            try {
                // Building from the started intent passes its extras to the new activity as a real
                // launch would. A class that cannot be loaded fails the test.
                activity = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    /**
     * Prints each non-empty TextView's text. A view that is not VISIBLE prunes its whole subtree.
     * The indent is passed on unchanged, so every printed line shares it.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
