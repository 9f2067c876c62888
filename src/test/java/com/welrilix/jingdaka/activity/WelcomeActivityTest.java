/*
 * Robolectric tests of how WelcomeActivity starts: the first-run guide banner, the countdown shown
 * on later starts, the splash ad and its skip control, the ad interval kept in preferences, and
 * push extras passed on to the next screens. Each test resets the fake backend and the static ad
 * hooks in setUp, may prime SharedPreferences through startedBefore, and then launches the
 * activity with a launcher intent. It reads the activities started since then, in start order,
 * through started(). fillAd has to run before launch, because the ad stub hands out its fill while
 * the activity starts; it also keeps the app's interaction listener so a test can fire ad
 * callbacks itself.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.JsonObject;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Splash and first-run guide, splash ad, push extras handed to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void setUp() {
        // The fake backend has to be running before anything reads checkVersion, because
        // startedBefore calls it directly through TestSupport.server.
        TestSupport.startServer();
        // Static fields outlive a single test, so the push-click flag, the ad fill and the ad
        // request log are reset here so one test's ad cannot leak into the next.
        Config.isClickNotifyMessagePush = false;
        TTAdNative.fill = null;
        TTAdNative.requests.clear();
    }

    @After
    public void tearDown() {
        // Clearing the fill after the test as well means a later test class that never calls
        // fillAd starts with no ad.
        TTAdNative.fill = null;
        TestSupport.stopServer();
    }

    private WelcomeActivity launch(Intent intent) {
        // The intent is given the launcher action and category, so the activity sees the same
        // intent as a start from the home screen.
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start and resume, so on return the activity has already chosen
        // between guide, countdown and ad.
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    /** What a later start finds: the app has run before and MainActivity has kept checkVersion's answer (kaiping_ad as given). */
    private void startedBefore(String kaipingAd) {
        // The pushPop flag is what separates these starts from firstRunGuideLeadsToMain, which
        // leaves it unset and gets the guide banner.
        SPUtils.getInstance().put("pushPop", 1);
        // kaiping_ad is edited in the seeded config before the request is dispatched; swapping the
        // two steps would store an answer that lacks the value.
        JsonObject conf = TestSupport.server.store().seed("config").getAsJsonObject("checkVersion").getAsJsonObject("app_configuration");
        conf.addProperty("kaiping_ad", kaipingAd);
        JsonObject req = new JsonObject();
        req.addProperty("remote", "checkVersion");
        // The serialized answer goes into checkVersionData, the preference the javadoc says
        // MainActivity would have written on an earlier run.
        SPUtils.getInstance().put("checkVersionData", TestSupport.server.dispatch(req).toString());
    }

    private static List<String> started() {
        List<String> names = new ArrayList<>();
        Intent next;
        // getNextStartedActivity removes and returns the most recent start first, so each one is
        // inserted at index 0 to restore start order; Main then EveryDayRedEnvelopeAc comes out as
        // EveryDay, Main and is listed as [Main, EveryDay].
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(0, next.getComponent().getShortClassName());
        }
        return names;
    }

    private static void tapCurrentGuidePage(ViewPager pager) {
        TestSupport.currentPage(pager).findViewById(R.id.banner_image).performClick();
        // The click may only post its work to the main looper, so the looper is idled before the
        // test looks for a page change or a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunGuideLeadsToMain() {
        WelcomeActivity ac = launch(new Intent());
        MZBannerView banner = ac.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager pager = banner.getViewPager();
        tapCurrentGuidePage(pager);
        // Only the parity of the pager index is checked: after one tap it must be odd, meaning the
        // banner moved on by one page without leaving the guide.
        assertEquals(1, pager.getCurrentItem() % 2);
        // The first tap must start nothing, so the launch into Main comes only from the second
        // guide page.
        assertTrue(started().isEmpty());
        tapCurrentGuidePage(pager);
        assertEquals("[.activity.MainActivity]", started().toString());
        assertTrue(ac.isFinishing());
    }

    @Test
    public void laterStartCountsDownToMain() {
        startedBefore("0");
        WelcomeActivity ac = launch(new Intent());
        assertEquals("进入", ((TextView) ac.findViewById(R.id.welcome_time_jump_tv)).getText().toString());
        assertTrue(started().isEmpty());
        // Main must not start until looper time moves forward; two virtual seconds are enough for
        // the countdown to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[.activity.MainActivity]", started().toString());
        // With kaiping_ad "0" the countdown path never asks the ad SDK for a splash.
        assertTrue(TTAdNative.requests.isEmpty());
    }

    @Test
    public void tapEnterSkipsTheCountdown() {
        startedBefore("0");
        WelcomeActivity ac = launch(new Intent());
        ac.findViewById(R.id.welcome_time_jump_tv).performClick();
        // The tap starts Main at once, without idling, so it takes the place of the timer.
        assertEquals("[.activity.MainActivity]", started().toString());
        assertTrue(ac.isFinishing());
    }

    /**
     * Filled in only when the activity calls setSplashInteractionListener on the stubbed ad, so it
     * stays null in tests without fillAd.
     */
    private TTSplashAd.AdInteractionListener adListener;

    /** The ad network fills the splash with this view; the app's interaction listener is kept in adListener. */
    private void fillAd(final View adView) {
        // The anonymous TTSplashAd returns the given view as its splash and does nothing for the
        // countdown and download hooks.
        TTAdNative.fill = new TTSplashAd() {
            public View getSplashView() {
                return adView;
            }

            public int getInteractionType() {
                return 2;
            }

            public void setNotAllowSdkCountdown() {
            }

            public void setSplashInteractionListener(AdInteractionListener listener) {
                adListener = listener;
            }

            public void setDownloadListener(TTAppDownloadListener listener) {
            }
        };
    }

    @Test
    public void splashAdShowsWithSkipCountdown() {
        startedBefore("1");
        final View adView = new View(RuntimeEnvironment.getApplication());
        fillAd(adView);
        WelcomeActivity ac = launch(new Intent());
        // kaiping_ad "1" with no recent showing leads to exactly one splash request.
        assertEquals(1, TTAdNative.requests.size());
        // The ad view must be the first child of splash_container, which shows the activity put
        // the SDK's view in place.
        assertEquals(adView, ((FrameLayout) ac.findViewById(R.id.splash_container)).getChildAt(0));
        TextView skip = ac.findViewById(R.id.welcome_time_jump_2_tv);
        // The skip label must start with the text shown, spaces included; the label itself is used
        // as the failure message.
        assertTrue(skip.getText().toString(), skip.getText().toString().startsWith(" 跳过 "));
        assertTrue(started().isEmpty());
        skip.performClick();
        assertEquals("[.activity.MainActivity]", started().toString());
        // Showing the ad stores kaiping_ad_last_time, which adIsNotShownAgainWithinItsInterval
        // depends on.
        assertFalse(SPUtils.getInstance().getString("kaiping_ad_last_time").isEmpty());
    }

    @Test
    public void adTimeOverOpensMainOnce() {
        startedBefore("1");
        fillAd(new View(RuntimeEnvironment.getApplication()));
        launch(new Intent());
        adListener.onAdTimeOver();
        // Six virtual seconds give any leftover countdown or timer time to fire; the single-item
        // list shows that the time-over callback and any timer together start Main only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[.activity.MainActivity]", started().toString());
    }

    @Test
    public void noAdFillGoesStraightToMain() {
        startedBefore("1");
        launch(new Intent());
        // With fill left null the request is still made, and Main starts during setup without any
        // idling.
        assertEquals(1, TTAdNative.requests.size());
        assertEquals("[.activity.MainActivity]", started().toString());
    }

    @Test
    public void adIsNotShownAgainWithinItsInterval() {
        startedBefore("1");
        // Setting the last showing to now puts this start inside the ad interval, so the activity
        // has to fall back to the countdown layout.
        SPUtils.getInstance().put("kaiping_ad_last_time", System.currentTimeMillis() + "");
        WelcomeActivity ac = launch(new Intent());
        assertTrue(TTAdNative.requests.isEmpty());
        // The rely view is the one that stays visible when the activity skips the ad.
        assertEquals(View.VISIBLE, ac.findViewById(R.id.rely).getVisibility());
    }

    @Test
    public void pushExtrasOpenTheirScreenOverMain() {
        startedBefore("0");
        // The pushData extra carries a JSON page name, which the activity must pass on once the
        // countdown ends.
        launch(new Intent().putExtra("pushData", "{\"page\":\"RedTime\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Both screens start, Main first, so the pushed screen ends up above Main in the back
        // stack.
        assertEquals("[.activity.MainActivity, .activity.EveryDayRedEnvelopeAc]", started().toString());
    }
}
