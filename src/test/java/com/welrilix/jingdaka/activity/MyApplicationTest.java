/*
 * Checks what the application does at start-up and at its entry points. The SDKs must get their
 * settings, and tapping a push notification must start the screen its JSON names. A MobLink link's
 * invitation_code and sku must be saved to SPUtils, both when the link reaches a running
 * WelcomeActivity and when it starts one. openNotification hands a message to the last receiver
 * registered with MobPush and returns the activity the application then started.
 * Config.isClickNotifyMessagePush and Config.MOB_LINK_AIMS are static flags these paths set, so
 * tearDown resets them.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.moblink.MobLink;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** MyApplication: SDK set-up, opening a push notification, a MobLink scene's params kept. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // These flags are static and survive between tests, so they are reset here.
        Config.isClickNotifyMessagePush = false;
        Config.MOB_LINK_AIMS = false;
        TestSupport.stopServer();
    }

    /** The user taps a notification: MobPush hands it to the receiver this application registered. */
    private static Intent openNotification(String title, String key, String json) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put(key, json);
        // Takes the receiver added last to MobPush.receivers, which is taken to be the one this
        // application registered.
        MobPushReceiver receiver = MobPush.receivers.get(MobPush.receivers.size() - 1);
        // The JSON goes into the extras under key, with title as the message title and an empty
        // content.
        receiver.onNotifyMessageOpenedReceive(RuntimeEnvironment.getApplication(), new MobPushNotifyMessage(title, "", extras));
        // Runs what the receiver posted to the main looper, so the activity start has happened
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Activities started from the application context are read off the application's shadow,
        // not off an activity's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void setUpHandsTheSdksTheirSettings() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("京大咖", TTAdSdk.config.getAppName());
        assertNotNull(MobLink.restoreSceneListener);
        // The value itself is the assertion message, so a failure shows the address that was set.
        assertTrue(StrategyBean.a, StrategyBean.a.startsWith("http://127.0.0.1"));
    }

    @Test
    public void notificationOpensTheGoodsItNames() {
        Intent next = openNotification("好价提醒", "pushData",
                "{\"page\":\"goodsInfo\",\"site\":\"1\",\"source\":\"1\",\"sku\":\"100012043978\"}");
        // A payload with page goodsInfo and an sku opens OptimalDetailChangeActivity and passes
        // the sku on.
        assertEquals(OptimalDetailChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100012043978", next.getStringExtra("sku"));
        // Opening a notification also raises this flag.
        assertTrue(Config.isClickNotifyMessagePush);
    }

    @Test
    public void notificationWithUrlOpensTheWebPage() {
        Intent next = openNotification("活动", "pushData", "{\"url\":\"http://127.0.0.1/h5/redtime\"}");
        // A payload with a url field opens the web view instead, with the url as urlData and the
        // notification title as title.
        assertEquals(PubX5WebViewAc.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/redtime", next.getStringExtra("urlData"));
        assertEquals("活动", next.getStringExtra("title"));
    }

    @Test
    public void linkSceneParamsAreKept() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // newIntent delivers the link to the WelcomeActivity that is already running.
        welcome.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://link.jingdaka.example/goods?invitation_code=JDK10001&sku=100012043978")));
        assertEquals("JDK10001", SPUtils.getInstance().getString("h5_invitation_code"));
        assertEquals("100012043978", SPUtils.getInstance().getString("h5_sku"));
        assertTrue(Config.MOB_LINK_AIMS);
    }

    @Test
    public void linkThatStartsTheAppColdIsRestored() {
        // Here the link is the launch intent itself, so it is handled during the first setup.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://link.jingdaka.example/goods?invitation_code=JDK10002&sku=100009077475"))).setup();
        assertEquals("JDK10002", SPUtils.getInstance().getString("h5_invitation_code"));
        assertEquals("100009077475", SPUtils.getInstance().getString("h5_sku"));
        assertTrue(Config.MOB_LINK_AIMS);
    }
}
