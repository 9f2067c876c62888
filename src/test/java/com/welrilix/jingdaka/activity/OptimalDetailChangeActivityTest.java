/*
 * Drives the goods detail screen under Robolectric against the local test server. Each test starts
 * the server and usually logs in a seeded user. open() then builds the screen from a sku extra and
 * waits for the goods info to load. Buying is exercised by calling the clickable spans in the
 * goods text, then checking the next started intent, toasts, the Kepler open URL or the server
 * store. Some tests change the store's bids after the screen has loaded but before a link is
 * tapped, so only the link conversion sees the change.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

/** View JD 优选 goods, buy it (transferForSingle, Kepler), prompt, and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class OptimalDetailChangeActivityTest {
    /**
     * Seeded goods id that the server resolves; unknownGoodsOpensThePrompt uses an id the store
     * lacks.
     */
    private static final String SKU = "100012043978";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private OptimalDetailChangeActivity open(String sku) {
        // fromHomeFlag is passed as the string "true", not as a boolean extra. setup() runs the
        // activity up to resumed, and waitIdle lets the goods request finish before any view is
        // read.
        Intent intent = new Intent().putExtra("sku", sku).putExtra("fromHomeFlag", "true");
        OptimalDetailChangeActivity ac = Robolectric.buildActivity(OptimalDetailChangeActivity.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    /** Taps the i-th " 去京东下单" link in the goods text. */
    private void tapContentLink(OptimalDetailChangeActivity ac, int i) {
        TextView content = ac.findViewById(R.id.content_tv);
        // Spans are gathered over the whole text in order, so i counts links from the start, and
        // an index past the last link throws ArrayIndexOutOfBoundsException. Calling onClick
        // directly stands in for a touch.
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[i].onClick(content);
    }

    private static JsonObject bid(String id) {
        // Returns the entry in the store's goods/bids list whose "bid" field equals id. Tests
        // remove this entry or add properties to it to change how the server answers when a link
        // is converted.
        return Store.find(TestSupport.server.store().list("goods", "bids"), "bid", id);
    }

    @Test
    public void goodsAreShownFromGoodsInfo() {
        TestSupport.loginAs("10002");
        OptimalDetailChangeActivity ac = open(SKU);
        assertEquals("华为 nova 手机 8GB+128GB 亮黑色", ((TextView) ac.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("预估返: 67.47元", ((TextView) ac.findViewById(R.id.yongj_price_tv)).getText().toString());
        String content = ((TextView) ac.findViewById(R.id.content_tv)).getText().toString();
        // The label shows that the link text was built, and the absence of "{{" shows every
        // template placeholder was replaced. The content doubles as the failure message.
        assertTrue(content, content.contains("抢购： 去京东下单") && !content.contains("{{"));
    }

    @Test
    public void contentLinkIsConvertedAndOpenedInJd() {
        TestSupport.loginAs("10002");
        OptimalDetailChangeActivity ac = open(SKU);
        // Installed before the tap, so the converted link is handed to the JD app by its package.
        TestSupport.installApp("com.jingdong.app.mall");
        tapContentLink(ac, 0);
        // Conversion finishes asynchronously, so the test waits until KeplerApiManager.lastOpenUrl
        // is set.
        TestSupport.waitUntil(() -> KeplerApiManager.lastOpenUrl != null);
        assertTrue(KeplerApiManager.lastOpenUrl, KeplerApiManager.lastOpenUrl.startsWith("https://u.jd.com/"));
        // the installed JD app opens it, and no copy + browser follows
        Intent jd = shadowOf(ac).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jd.getAction());
        assertEquals("com.jingdong.app.mall", jd.getPackage());
        assertEquals(KeplerApiManager.lastOpenUrl, jd.getDataString());
        // Idles first so that any fallback launch would already be queued before checking that
        // nothing else started.
        TestSupport.waitIdle();
        assertNull(shadowOf(ac).getNextStartedActivity());
    }

    @Test
    public void buyButtonAsksForTheContentLinkWhenThereAreSeveral() {
        TestSupport.loginAs("10002");
        OptimalDetailChangeActivity ac = open(SKU);
        // The goods text holds several links, so the buy button does not pick one and only shows a
        // toast.
        ac.findViewById(R.id.xiadan_rly).performClick();
        assertEquals("请点击正文里的链接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownGoodsOpensThePrompt() {
        TestSupport.loginAs("10002");
        // The store lacks this id, so the screen forwards to the prompt and finishes itself
        // without waiting for a tap.
        OptimalDetailChangeActivity ac = open("123456789");
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(OptimalDetailPromptAc.class.getName(), next.getComponent().getClassName());
        assertTrue(ac.isFinishing());
        OptimalDetailPromptAc prompt = Robolectric.buildActivity(OptimalDetailPromptAc.class, next).setup().get();
        assertEquals("您查找的内容已过期或不支持推广", ((TextView) prompt.findViewById(R.id.content_tv)).getText().toString());
        assertFalse(prompt.findViewById(R.id.chaquan_tv).isShown()); // no goods to look up or subscribe to
        assertFalse(prompt.findViewById(R.id.subscrip_tv).isShown());
    }

    @Test
    public void unpromotableLinkOpensErrorCorrection() {
        TestSupport.loginAs("10002");
        OptimalDetailChangeActivity ac = open(SKU);
        // The bid is removed after loading, so the goods still show but converting the first link
        // fails. The screen then opens ErrorCorrectionAc with transferFlag "true".
        TestSupport.server.store().list("goods", "bids").remove(bid("b0439781"));
        tapContentLink(ac, 0);
        // peek leaves the intent queued for the getNextStartedActivity call below.
        TestSupport.waitUntil(() -> shadowOf(ac).peekNextStartedActivity() != null);
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(ErrorCorrectionAc.class.getName(), next.getComponent().getClassName());
        assertEquals("true", next.getStringExtra("transferFlag"));
    }

    @Test
    public void expiredLinkOpensThePromptWhichReportsAndLooksUpCoupons() {
        TestSupport.loginAs("10002");
        OptimalDetailChangeActivity ac = open(SKU);
        // Flagged in place after loading, so only the tap's conversion sees the bid as expired.
        bid("b0439781").addProperty("expired", true);
        tapContentLink(ac, 0);
        TestSupport.waitUntil(() -> shadowOf(ac).peekNextStartedActivity() != null);
        assertEquals("活动已过期", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(OptimalDetailPromptAc.class.getName(), next.getComponent().getClassName());

        OptimalDetailPromptAc prompt = Robolectric.buildActivity(OptimalDetailPromptAc.class, next).setup().get();
        // The prompt posts a feedback record when it is created; waitIdle lets that record reach
        // the store.
        TestSupport.waitIdle();
        assertTrue(TestSupport.server.store().list("feedback", "list").toString().contains("系统纠错处理"));
        // Unlike the unknown-goods prompt, this one carries the sku, so its coupon and
        // subscription buttons both open their screens.
        prompt.findViewById(R.id.chaquan_tv).performClick();
        Intent coupons = shadowOf(prompt).getNextStartedActivity();
        assertEquals(CheckCouponsAc.class.getName(), coupons.getComponent().getClassName());
        assertEquals(SKU, coupons.getStringExtra("sku"));
        prompt.findViewById(R.id.subscrip_tv).performClick();
        assertEquals(OptimalSubscriptionAc.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingWithoutLoginOpensTheLoginScreen() {
        // There is no loginAs and no wait here, so the tap itself redirects to WXLoginActivity.
        OptimalDetailChangeActivity ac = open(SKU);
        tapContentLink(ac, 0);
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(WXLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
