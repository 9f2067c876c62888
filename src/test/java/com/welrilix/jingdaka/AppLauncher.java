/*
 * Drives one start of the app the way a user's tap on its icon would, then prints a text outline
 * of the first real screen. It resolves the LAUNCHER activity from the manifest and builds that
 * splash. It either taps through the first-run guide or lets the main looper clock run out the
 * countdown. It then checks that the splash asked for MainActivity, builds MainActivity from that
 * same intent, and walks its view tree. The walk prints inputs, non-blank texts and list row
 * counts, with indents that follow the view nesting.
 */
package com.welrilix.jingdaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrilix.jingdaka.activity.MainActivity;
import com.welrilix.jingdaka.utils.Config;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under Robolectric, talking to stubs' backend server that runs as its own process (the URL comes from
 * the system property jingdaka.userUrl, which Config reads; default http://127.0.0.1:8680/api): the manifest's
 * Application, then its LAUNCHER activity (the splash, taking the first-run guide as a user does), then the screen the
 * splash opens (MainActivity), and prints what that screen shows. Its name matches no surefire include pattern, so a
 * plain `mvn test` skips it:
 *
 *   mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Limiting the query to this app's own package keeps the launcher lookup from matching any
        // other app's activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no LAUNCHER activity in the manifest", info);
        System.out.println("Server: " + Config.UserUrl);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher activity: " + info.activityInfo.name);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setClassName gives the intent an explicit component; setup() then takes the activity
        // through create, start and resume.
        Activity splash = Robolectric.buildActivity(cls, main.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        View guide = splash.findViewById(R.id.banner);
        // The guide banner is only on screen at first start, so its visibility picks which path
        // the splash takes.
        if (guide != null && guide.isShown()) {
            // first start: the two guide pages, tapped through
            ViewPager pager = ((MZBannerView) guide).getViewPager();
            System.out.println("First-run guide shown: tapping through it");
            // Each click on the current page's image moves on; the second click on the last page
            // is expected to leave the splash.
            TestSupport.currentPage(pager).findViewById(R.id.banner_image).performClick();
            TestSupport.currentPage(pager).findViewById(R.id.banner_image).performClick();
        } else {
            // later starts: the countdown (or the splash ad)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        // Reads the intent the splash started; null means the splash never navigated.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("Splash opened: " + next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the screen's startup requests answer before the tree is printed.
        TestSupport.waitIdle();
        System.out.println("---- " + screen.getClass().getSimpleName() + " shows ----");
        dump(screen.getWindow().getDecorView(), "");
    }

    /**
     * Hidden views return before recursion, so a hidden container drops its whole subtree from the
     * output.
     */
    private static void dump(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        // Only ids whose top byte is 0x7f, the package byte of the app's own resources, get a
        // name; for 0x7f0a0012, 0x7f0a0012 >>> 24 is 0x7f.
        String id = (v.getId() >>> 24) == 0x7f ? idName(v) : "";
        if (v instanceof EditText) {
            System.out.println(indent + "[input " + id + "] " + ((EditText) v).getText() + " (hint: " + ((EditText) v).getHint() + ")");
        } else if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            // Whitespace-only text is skipped, and newlines become spaces so each view stays on
            // one printed line.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(indent + text.toString().replace('\n', ' ') + (id.isEmpty() ? "" : "   [" + id + "]"));
            }
        } else if (v instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) v).getAdapter();
            System.out.println(indent + "[list " + id + "] " + (adapter == null ? 0 : adapter.getItemCount()) + " rows");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Rows under a list get an extra "  | " prefix so they read as that list's children.
            String inner = v instanceof RecyclerView ? indent + "  | " : indent;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), inner);
            }
        }
    }

    private static String idName(View v) {
        try {
            // An id with no resource entry throws, which is turned into an empty name so the dump
            // carries on.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static void main(String[] args) {
        // Allows a run outside a test runner, with exit code 0 only when the test passed.
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }
}
