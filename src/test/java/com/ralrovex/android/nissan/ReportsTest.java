package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.ReportsAndActivity.ReportsAndActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Activity history and the EV reports, from the drawer's Reports & Activity row. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Rule
    public final TestSupport server = new TestSupport();

    @After
    public void dismissProgress() {
        com.ralrovex.android.nissan.Utilities.AppUtils.dismissProgressDialog();
    }

    @Test
    public void explore() {
        ReportsAndActivity reports = openReports(TestSupport.signIn());
        TestSupport.waitUntil(() -> current(reports) != null && current(reports).getView() != null);
        System.out.println("FRAG " + current(reports));
        TestSupport.click(reports, R.id.ev_layout);
        TestSupport.waitUntil(() -> current(reports) instanceof com.ralrovex.android.nissan.ReportsAndActivity.EVMenuFragment);
        Fragment menu = current(reports);
        ListView list = reports.findViewById(R.id.ev_menu_list);
        System.out.println("MENU " + list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final int pos = i;
            try {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                ShadowLooper.idleMainLooper();
                TestSupport.waitUntil(() -> current(reports) != menu && current(reports).getView() != null);
                for (int k = 0; k < 30; k++) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); try { Thread.sleep(50);} catch (Exception e) {} }
                System.out.println("ITEM " + pos + " " + current(reports) + " dialog=" + dialogText());
                dump(current(reports).getView(), "  ");
            } catch (Throwable t) {
                System.out.println("ITEM " + pos + " FAILED " + t);
                t.printStackTrace(System.out);
            }
            reports.getSupportFragmentManager().popBackStackImmediate();
            ShadowLooper.idleMainLooper();
            com.ralrovex.android.nissan.Utilities.AppUtils.dismissProgressDialog();
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d != null) d.dismiss();
            list = reports.findViewById(R.id.ev_menu_list);
        }
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + t
                + (v instanceof android.widget.AdapterView ? " count=" + (((android.widget.AdapterView<?>) v).getAdapter() == null ? -1 : ((android.widget.AdapterView<?>) v).getAdapter().getCount()) : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder b = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), b);
        return b.toString();
    }

    static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), text);
    }

    static Fragment current(ReportsAndActivity reports) {
        return reports.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    /** Taps the drawer's Reports & Activity row and shows the screen it starts. */
    static ReportsAndActivity openReports(HomeScreenActivity home) {
        TestSupport.click(home, R.id.menu);
        ListView list = home.findViewById(R.id.navigationList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (home.getString(R.string.reports_activity_settings).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                ShadowLooper.idleMainLooper();
                return TestSupport.next(home, ReportsAndActivity.class);
            }
        }
        throw new AssertionError("no Reports & Activity row in the drawer");
    }
}
