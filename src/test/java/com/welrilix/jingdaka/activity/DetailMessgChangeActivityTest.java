/*
 * Tests DetailMessgChangeActivity, which opens from a sku and a source ("2" and "3" here, both as
 * strings). It loads the goods from the server and buys them through the Kepler stub. The tests
 * cover how the goods are shown and that ordering needs a login. They also cover how expired goods
 * are handled, whether they are expired on open or only at the moment of ordering. Taps made
 * before the goods answer arrives have no effect.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.kepler.jd.login.KeplerApiManager;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** View and buy JD 大咖券 (source 2) / 全网 (source 3) goods: goodsInfo, openapiTransfer, Kepler. */
@RunWith(RobolectricTestRunner.class)
public class DetailMessgChangeActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private DetailMessgChangeActivity open(String sku, String source) {
        // fromHomeFlag is passed as the string "true".
        Intent intent = new Intent().putExtra("sku", sku).putExtra("source", source).putExtra("fromHomeFlag", "true");
        DetailMessgChangeActivity ac = Robolectric.buildActivity(DetailMessgChangeActivity.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static String text(DetailMessgChangeActivity ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsAreShownAndBoughtThroughJd() {
        TestSupport.loginAs("10002");
        DetailMessgChangeActivity ac = open("100008348542", "2");
        assertEquals("罗技 无线鼠标 M330 静音", text(ac, R.id.title_tv));
        // The price is shown with two decimals.
        assertEquals("109.00", text(ac, R.id.price_tv));
        // Marks the JD app as installed before ordering.
        TestSupport.installApp("com.jingdong.app.mall");
        ac.findViewById(R.id.xiadan_rly).performClick();
        TestSupport.waitIdle();
        assertTrue(KeplerApiManager.lastOpenUrl, KeplerApiManager.lastOpenUrl.startsWith("https://u.jd.com/"));
    }

    @Test
    public void wholeWebGoodsAreReadFieldByField() {
        // No login is needed just to view source-3 goods.
        DetailMessgChangeActivity ac = open("100014352539", "3");
        assertEquals("Apple iPhone 手机壳 硅胶 保护套", text(ac, R.id.title_tv));
        assertEquals("预估返: 5.33元", text(ac, R.id.yongj_price_tv));
    }

    @Test
    public void expiredGoodsOpenThePrompt() {
        DetailMessgChangeActivity ac = open("100007300763", "3");
        // Goods that are already expired open OptimalDetailPromptAc with isDetailError set,
        // instead of staying on the detail.
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(OptimalDetailPromptAc.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isDetailError", false));
    }

    @Test
    public void goodsExpiringBeforeTheOrderSayActivityExpired() {
        TestSupport.loginAs("10002");
        DetailMessgChangeActivity ac = open("100008348542", "2");
        // The goods expire only after the detail has loaded, so it is the order tap's own check
        // that fails.
        Store.find(TestSupport.server.store().list("goods", "goods"), "sku", "100008348542").addProperty("expired", true);
        ac.findViewById(R.id.xiadan_rly).performClick();
        TestSupport.waitIdle();
        assertEquals("活动已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(null, KeplerApiManager.lastOpenUrl);
    }

    @Test
    public void orderTappedBeforeTheGoodsAnswerDoesNothing() {
        TestSupport.loginAs("10002");
        Intent intent = new Intent().putExtra("sku", "100008348542").putExtra("source", "2").putExtra("fromHomeFlag", "true");
        DetailMessgChangeActivity ac;
        // Holding the store's lock across the build and the three taps keeps the goods answer from
        // arriving until the taps are done; after release the detail still fills in, but none of
        // the taps opened anything.
        synchronized (TestSupport.server.store()) {
            ac = Robolectric.buildActivity(DetailMessgChangeActivity.class, intent).setup().get();
            ac.findViewById(R.id.xiadan_rly).performClick();
            ac.findViewById(R.id.detail_end_tv).performClick();
            ac.findViewById(R.id.error_correction_rly).performClick();
        }
        TestSupport.waitIdle();
        assertEquals("罗技 无线鼠标 M330 静音", text(ac, R.id.title_tv));
        assertEquals(null, KeplerApiManager.lastOpenUrl);
        assertEquals(null, shadowOf(ac).getNextStartedActivity());
    }

    @Test
    public void orderingWithoutLoginOpensTheLoginScreen() {
        DetailMessgChangeActivity ac = open("100008348542", "2");
        // Without a login the order tap goes straight to WXLoginActivity.
        ac.findViewById(R.id.xiadan_rly).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(WXLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
