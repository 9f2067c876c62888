/*
 * Walks the app through Robolectric on a phone-sized screen using real touch events, with native
 * graphics so views get real sizes and positions. It starts from the splash screen and goes on
 * through the guide, home, search, a module, a goods row, the mine tab, sign-in and the wallet.
 * touch() sends a down and up event through the root view, after onScreen() has scrolled the
 * target into view and checked its bounds. opened() takes the intent the last touch recorded,
 * builds that activity and checks its controls with controlsIn(). The app stays on MainActivity
 * throughout: each screen it starts is built separately and then left, and the next touch goes to
 * MainActivity's views again.
 */
package com.welrilix.jingdaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrilix.jingdaka.activity.AllSearchAc;
import com.welrilix.jingdaka.activity.OptimalDetailChangeActivity;
import com.welrilix.jingdaka.activity.MainActivity;
import com.welrilix.jingdaka.activity.MyWalletAc;
import com.welrilix.jingdaka.activity.TakeawayEnvelopeAc;
import com.welrilix.jingdaka.activity.WXLoginActivity;
import com.welrilix.jingdaka.activity.WelcomeActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app on a phone of 360 x 740 dp, drawn for real: from the launcher by touches (a finger's down and up at the
 * centre of what it taps) through the first-run guide, the consent popup, the home tab, search, a home module, a goods
 * row, the 我的 tab, sign-in and the wallet. On each screen reached, each control (a view with a click listener, an
 * input) has a size and lies on the screen, once scrolled to where its scrolling parent can bring it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest {

    /**
     * The backend must be running before any activity is built, because screens send requests as
     * they start. The MainActivity static is cleared so that the splash screen's launch behaves
     * like a first start.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.noMainActivity();
    }

    @After
    public void tearDown() {
        // Runs after every test, so a failing assert still frees the server's port.
        TestSupport.stopServer();
    }

    @Test
    public void eachWayInFromTheStartIsOnTheScreenAndTakesATouch() {
        // An ACTION_MAIN intent, as the launcher would send; setup() takes the activity through
        // create, start and resume so its views are laid out.
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ViewPager guide = ((MZBannerView) splash.findViewById(R.id.banner)).getViewPager();
        // The page is looked up again before each tap, because the page shown may change after the
        // first tap; currentPage settles the pager's scroll before it answers.
        touch(TestSupport.currentPage(guide).findViewById(R.id.banner_image));
        touch(TestSupport.currentPage(guide).findViewById(R.id.banner_image));
        // Passes only if the guide's taps started MainActivity; from here on the test keeps
        // touching this instance's views.
        Activity main = opened(MainActivity.class);

        View consent = main.findViewById(R.id.determine_tv);
        touch(consent);
        // After the touch, the consent button, and with it its popup, must no longer be shown;
        // controls are checked only after that, so the home screen's own controls are walked.
        assertFalse(consent.isShown());
        controlsOnScreen(main);

        touch(main.findViewById(R.id.search_lly));
        // The returned activity is not kept: the search screen only has to open and have its
        // controls on screen.
        opened(AllSearchAc.class);
        RecyclerView modules = main.findViewById(R.id.rv_Grid);
        // Position 0 must already be laid out; otherwise findViewHolderForAdapterPosition gives
        // null and the test fails with a NullPointerException.
        touch(modules.findViewHolderForAdapterPosition(0).itemView);
        opened(TakeawayEnvelopeAc.class);
        touch(main.findViewById(R.id.all_two_tv));
        touch(main.findViewById(R.id.attention_tv));
        // The goods list is read from whichever page the home pager shows after the two touches
        // above; PullLoadMoreRecyclerView wraps the RecyclerView that holds the rows.
        RecyclerView goods = ((PullLoadMoreRecyclerView) TestSupport.currentPage(main.findViewById(R.id.viewpager))
                .findViewById(R.id.recyclerView)).getRecyclerView();
        touch(goods.findViewHolderForAdapterPosition(0).itemView);
        opened(OptimalDetailChangeActivity.class);

        touch(main.findViewById(R.id.main_mine_tv));
        controlsOnScreen(main);
        touch(main.findViewById(R.id.my_head_iv));
        opened(WXLoginActivity.class);
        // The sign-in is written straight into SP after the login screen has opened, so the wallet
        // touch that follows runs as a signed-in user.
        TestSupport.loginAs("10002");
        touch(main.findViewById(R.id.my_wallet_rl));
        opened(MyWalletAc.class);
    }

    /** The screen the last touch opened: started, then shown, with its controls on the screen. */
    private static Activity opened(Class<? extends Activity> screen) {
        // Takes the next intent from the application's queue of started activities; it is null if
        // the touch started nothing.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened, " + screen.getSimpleName() + " expected", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so the screen gets the extras its caller put in.
        Activity ac = Robolectric.buildActivity(screen, next).setup().get();
        // Its start-up requests and posted work finish before its controls are checked, so views
        // filled in by answers are included.
        TestSupport.waitIdle();
        controlsOnScreen(ac);
        return ac;
    }

    /** A finger's tap at the centre of v, which must have a size and lie on the screen. */
    private static void touch(View v) {
        onScreen(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre in window coordinates: a view at 100,200 that is 80x40 is tapped at 140,220.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = v.getRootView();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Sent through the root, the events go to whatever view lies under that point, as a
        // finger's would, rather than straight to v.
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        // Obtained events come from a shared pool and go back to it once they have been
        // dispatched.
        down.recycle();
        up.recycle();
        TestSupport.waitIdle();
    }

    /** Brought into view by its scrolling parents, v has a size and lies inside its window. */
    private static void onScreen(View v) {
        assertTrue(name(v) + " is not shown", v.isShown());
        // With immediate set to true, each scrolling ancestor is asked to bring the whole of v
        // into view; idling the looper then runs any work the scroll posted.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue(name(v) + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
        // Bounds are measured against the root view's size. A view at y 2200 that is 100 tall, in
        // a root 2220 tall, fails because 2300 > 2220.
        assertTrue(name(v) + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + " is off the screen",
                at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
    }

    /** Each control shown on the screen (outside lists and pages not shown) is on it. */
    private static void controlsOnScreen(Activity ac) {
        controlsIn(ac.getWindow().getDecorView());
    }

    /**
     * Recurses depth-first. A subtree that is GONE or INVISIBLE is skipped, and so is every
     * RecyclerView, rows and all. Within a ViewPager, only the child whose left edge equals the
     * pager's scrollX is visited, which is the page on screen; pages the pager keeps alongside it
     * are passed over.
     */
    private static void controlsIn(View v) {
        if (v.getVisibility() != View.VISIBLE || v instanceof RecyclerView) {
            return;
        }
        // isShown also checks every ancestor's visibility, so a control inside a hidden parent is
        // not held to the bounds check.
        if ((v.hasOnClickListeners() || v instanceof EditText) && v.isShown()) {
            onScreen(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                if (!(v instanceof ViewPager) || child.getLeft() == v.getScrollX()) {
                    controlsIn(child);
                }
            }
        }
    }

    /**
     * A view with no id makes getResourceEntryName throw, and then the name is built from the
     * class and the nearest named ancestor, such as "ImageView in my_head_iv".
     */
    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName() + " in " + name((View) v.getParent());
        }
    }
}
