/*
 * Tests the goods detail screen ShowTaoDetailAc, opened with an item_id and fromHomeFlag "false",
 * against the local server. It covers detail loading and the order button's outcomes: opening the
 * coupon link in the installed Taobao app, sending a user without Taobao authorization to
 * PubWebActivity, opening a download page when Taobao is absent, and opening the login screen for
 * a guest. It also covers the redirect for ended goods and taps made before the details arrive.
 * Login state and installed apps are set per test through TestSupport before the activity is
 * built.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** View and buy Taobao goods: zhetaoke open_gaoyongzhuanlian, then the coupon link opened in Taobao. */
@RunWith(RobolectricTestRunner.class)
public class ShowTaoDetailAcTest {
    /**
     * The seeded item whose details and coupon link the server returns; its id also appears in the
     * coupon URL.
     */
    private static final String ITEM = "652341234567";
    /**
     * Used for shadows that track app-wide launches, such as the download page started outside the
     * activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private ShowTaoDetailAc open(String itemId) {
        Intent intent = new Intent().putExtra("item_id", itemId).putExtra("fromHomeFlag", "false");
        ShowTaoDetailAc ac = Robolectric.buildActivity(ShowTaoDetailAc.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    @Test
    public void goodsAreShownAndTheCouponOpensInTaobao() {
        TestSupport.loginAs("10001");
        // Registering the Taobao package makes the order button take the app path instead of the
        // download page.
        TestSupport.installApp("com.taobao.taobao");
        ShowTaoDetailAc ac = open(ITEM);
        assertEquals("夏季 纯棉 短袖T恤 男 宽松", ((TextView) ac.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("29.90", ((TextView) ac.findViewById(R.id.price_tv)).getText().toString());
        ac.findViewById(R.id.xiadan_rly).performClick();
        TestSupport.waitIdle();
        Intent tb = shadowOf(ac).getNextStartedActivity();
        assertEquals("com.taobao.taobao", tb.getPackage());
        String url = tb.getDataString();
        // The coupon link is rewritten to the taobao scheme, and user 10001's relation id 2750001
        // must be part of it.
        assertTrue(url, url.startsWith("taobao://uland.taobao.com/coupon/edetail?e=" + ITEM) && url.contains("relationId=2750001"));
    }

    @Test
    public void aUserWithoutTaobaoAuthorisationIsSentToAuthorise() {
        // User 10002 has no Taobao authorization, so ordering starts the authorization page
        // instead.
        TestSupport.loginAs("10002");
        TestSupport.installApp("com.taobao.taobao");
        ShowTaoDetailAc ac = open(ITEM);
        ac.findViewById(R.id.xiadan_rly).performClick();
        TestSupport.waitIdle();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(PubWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("showTaoLogin", next.getStringExtra("type"));
        // the user cancels on Taobao's page: the callback's answer comes back and its message is shown
        shadowOf(ac).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("data", "{\"code\":-2,\"msg\":\"淘宝授权已取消\"}"));
        assertEquals("淘宝授权已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTaobaoItsDownloadPageOpens() {
        TestSupport.loginAs("10001");
        // No installApp call, so Taobao counts as not installed.
        ShowTaoDetailAc ac = open(ITEM);
        ac.findViewById(R.id.xiadan_rly).performClick();
        assertEquals("请先下载淘宝手机版", ShadowToast.getTextOfLatestToast());
        // The download page is started through the application, so it is read from the application
        // shadow, not the activity's.
        assertEquals(Config.DOWLOAD_TB_URL, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void endedGoodsOpenThePrompt() {
        TestSupport.loginAs("10001");
        // This item id is seeded as ended: the screen toasts, opens the prompt screen with site
        // "2" and finishes itself.
        ShowTaoDetailAc ac = open("667890123456");
        assertEquals("活动已过期", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(OptimalDetailPromptAc.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("site"));
        assertTrue(ac.isFinishing());
    }

    @Test
    public void shareAndErrorFeedbackTappedBeforeTheDetailAnswerDoNothing() {
        TestSupport.loginAs("10001");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("item_id", ITEM).putExtra("fromHomeFlag", "false");
        ShowTaoDetailAc ac;
        // Building and tapping inside a block synchronized on the store holds back the detail
        // answer until the block ends, so both taps land before any details exist.
        synchronized (TestSupport.server.store()) {
            ac = Robolectric.buildActivity(ShowTaoDetailAc.class, intent).setup().get();
            ac.findViewById(R.id.share_rly).performClick();
            ac.findViewById(R.id.error_correction_rly).performClick();
        }
        TestSupport.waitIdle();
        assertEquals("夏季 纯棉 短袖T恤 男 宽松", ((TextView) ac.findViewById(R.id.title_tv)).getText().toString());
        // Neither early tap started an activity, even after the details had loaded.
        assertEquals(null, shadowOf(ac).getNextStartedActivity());
    }

    @Test
    public void goodsAreSeenWithoutLoginButOrderingOpensTheLoginScreen() {
        // No loginAs: details still load, but ordering goes to the login screen.
        ShowTaoDetailAc ac = open(ITEM);
        assertEquals("夏季 纯棉 短袖T恤 男 宽松", ((TextView) ac.findViewById(R.id.title_tv)).getText().toString());
        ac.findViewById(R.id.xiadan_rly).performClick();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
