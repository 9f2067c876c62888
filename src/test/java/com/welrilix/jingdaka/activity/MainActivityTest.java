/*
 * Tests MainActivity against the local backend. Before each test the server is started fresh and
 * the MainActivity static is cleared. start() builds the activity through resume and waits until
 * its requests settle, and shown() finds popups among the direct children of the content view. The
 * tests cover the consent popup, the clipboard offer, the stored configuration, tab switching, and
 * opening MainActivity when none exists. Tear-down destroys the last started activity before the
 * server stops.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.mob.pushsdk.MobPush;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.weight.popu.HomePop;
import com.welrilix.jingdaka.weight.popu.ShowAuditPopupView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** MainActivity: hosts the home and mine tabs, loads the app configuration (checkVersion) the other screens read. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds the controller from the latest start() so tear-down can destroy it; a test that starts
     * twice must destroy the first one itself.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.noMainActivity();
    }

    @After
    public void tearDown() {
        if (main != null) {
            // The activity is destroyed while the server is still running.
            main.pause().stop().destroy();
        }
        TestSupport.stopServer();
    }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitIdle();
        return main.get();
    }

    /** The popups of a type laid over the screen. */
    private static <T extends BasePopupView> List<T> shown(Activity ac, Class<T> type) {
        // Only direct children of android.R.id.content are checked, so a popup added anywhere else
        // is not counted.
        List<T> found = new ArrayList<>();
        ViewGroup content = ac.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                found.add(type.cast(content.getChildAt(i)));
            }
        }
        return found;
    }

    /** The first start asks for consent (copied text is offered only after it); agreeing turns on the default push tags, and a later start asks no more. */
    @Test
    public void firstStartAsksConsentOnceAndAgreeTurnsOnDefaultPush() {
        // The text is copied before the start, so an offer would be possible at once; the assert
        // on HomePop then shows that consent comes first.
        ClipboardUtils.copyText("兰蔻小黑瓶 https://item.jd.com/100012720924.html");
        MainActivity ac = start();
        List<ShowAuditPopupView> consent = shown(ac, ShowAuditPopupView.class);
        assertEquals(1, consent.size());
        assertTrue(shown(ac, HomePop.class).isEmpty());
        // Read before agreeing, so the assert below checks that the agreement caused exactly one
        // restart.
        int restarts = MobPush.restartCount;
        consent.get(0).findViewById(R.id.determine_tv).performClick();
        assertEquals("1", SPUtils.getInstance().getString(Config.AUDIT_FLAG));
        // Advancing the clock by 3 s runs the delayed work that sets the tags and restarts push.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(MobPush.tags.contains("local_day_optimization"));
        assertTrue(MobPush.tags.contains("local_red_envelopes_2"));
        assertEquals(restarts + 1, MobPush.restartCount);
        // SP is not cleared between the two starts, so the stored AUDIT_FLAG carries over. The
        // clipboard still holds the text, so the second start offers it.
        main.pause().stop().destroy();
        ac = start();
        assertTrue(shown(ac, ShowAuditPopupView.class).isEmpty());
        assertEquals(1, shown(ac, HomePop.class).size());
    }

    /** Copied text is offered once per visit to the front; 转链 converts it in TransFromAc. */
    @Test
    public void copiedTextIsOfferedOncePerVisitToTheFront() {
        // The stored flag marks consent as already given, so no consent popup covers the offer.
        SPUtils.getInstance().put(Config.AUDIT_FLAG, "1");
        String link = "兰蔻小黑瓶 https://item.jd.com/100012720924.html";
        ClipboardUtils.copyText(link);
        MainActivity ac = start();
        // A pause and resume within the same visit must still leave exactly one offer, not a
        // second one.
        main.pause().resume();
        assertEquals(1, shown(ac, HomePop.class).size());
        shown(ac, HomePop.class).get(0).findViewById(R.id.zl_mImg).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(TransFromAc.class.getName(), next.getComponent().getClassName());
        // The extra carries the whole copied text, title included, not just the link.
        assertEquals(link, next.getStringExtra("data"));
        assertTrue(shown(ac, HomePop.class).isEmpty());
        ClipboardUtils.copyText(link);
        // Stopping and restarting counts as a new visit to the front, so the text copied again is
        // offered again.
        main.pause().stop().restart().start().resume();
        assertEquals(1, shown(ac, HomePop.class).size());
    }

    @Test
    public void startLoadsTheConfigurationItsReadersUse() throws Exception {
        MainActivity ac = start();
        // The start stores the whole checkVersion answer under "checkVersionData"; the
        // configuration sits at data.app_configuration.
        JSONObject conf = new JSONObject(SPUtils.getInstance().getString("checkVersionData"))
                .getJSONObject("data").getJSONObject("app_configuration");
        assertEquals("0", conf.getString("kaiping_ad"));
        assertEquals("10001_200001", conf.getJSONObject("pdd_pid").getString("android"));
        assertTrue(SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP));
        assertTrue(ac.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        // Built after MainActivity's start, so the login screen reads the configuration that the
        // start stored.
        WXLoginActivity login = Robolectric.buildActivity(WXLoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.other_tv).getVisibility());
    }

    @Test
    public void serverVersionBelowTheAppsHidesTheOnlineState() {
        // The seed is changed before start(), so the checkVersion answer carries versionCode 0.
        TestSupport.server.store().seed("config").getAsJsonObject("checkVersion")
                .getAsJsonObject("app_version").addProperty("versionCode", 0);
        start();
        // The read defaults to true, so a false result shows the start actually stored false.
        assertFalse(SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP, true));
    }

    @Test
    public void mineTabShowsMineFragment() {
        MainActivity ac = start();
        ac.findViewById(R.id.main_mine_tv).performClick();
        TestSupport.waitIdle();
        assertTrue(ac.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
        assertFalse(ac.getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }

    @Test
    public void closingAScreenOpensMainOnlyWhenThereIsNone() {
        // With the MainActivity static cleared, there is no instance, so closing the login screen
        // must start MainActivity.
        WXLoginActivity login = Robolectric.buildActivity(WXLoginActivity.class).setup().get();
        login.findViewById(R.id.back_iv).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        start();
        assertTrue(MainActivity.isFirstInstance());
        // The queue is cleared so that a null result below proves launchIfNoInstance started
        // nothing while an instance exists.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity.launchIfNoInstance(login);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
