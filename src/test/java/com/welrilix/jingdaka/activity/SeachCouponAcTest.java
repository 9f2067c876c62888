/*
 * Checks the single-item coupon lookup against the test server with user 10002 logged in. Text
 * reaches SeachCouponAc in three ways: a clipboard paste, typing into content_ed, or the "data"
 * extra. A lookup either starts CheckCouponsAc carrying the found "sku" extra, or shows a toast
 * and starts nothing. query sets the text, clicks the search row and waits idle, so the server's
 * answer is handled before the test reads toasts or started activities.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Single-item coupon lookup: SeachCouponAc searches source 3 and opens CheckCouponsAc. */
@RunWith(RobolectricTestRunner.class)
public class SeachCouponAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10002");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private SeachCouponAc open(Intent intent) {
        return Robolectric.buildActivity(SeachCouponAc.class, intent).setup().get();
    }

    /**
     * Setting the text directly skips the paste button. The click on chain_content_ly starts the
     * lookup, and waitIdle lets its answer arrive.
     */
    private void query(SeachCouponAc ac, String text) {
        ((EditText) ac.findViewById(R.id.content_ed)).setText(text);
        ac.findViewById(R.id.chain_content_ly).performClick();
        TestSupport.waitIdle();
    }

    @Test
    public void pastedJdLinkOpensItsCoupons() {
        SeachCouponAc ac = open(new Intent());
        ClipboardManager cm = (ClipboardManager) ac.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip wraps the item link in extra words. The expected sku 100012720924 is the number
        // in the link's path, so the lookup must pick the id out of the surrounding text.
        cm.setPrimaryClip(ClipData.newPlainText("text", "好价 https://item.jd.com/100012720924.html 快抢"));
        ac.findViewById(R.id.paste_content_ly).performClick();
        // Paste copies the clip text into the field unchanged, extra words included.
        assertEquals("好价 https://item.jd.com/100012720924.html 快抢", ((EditText) ac.findViewById(R.id.content_ed)).getText().toString());
        ac.findViewById(R.id.chain_content_ly).performClick();
        TestSupport.waitIdle();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(CheckCouponsAc.class.getName(), next.getComponent().getClassName());
        assertEquals("100012720924", next.getStringExtra("sku"));
    }

    @Test
    public void textHandedOverSearchesAtOnce() {
        // With a "data" extra the lookup runs during setup, so only waitIdle is needed before
        // reading the next activity. Here the sku comes from the server's answer to the keyword,
        // not from a link.
        SeachCouponAc ac = open(new Intent().putExtra("data", "九阳 豆浆机"));
        TestSupport.waitIdle();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(CheckCouponsAc.class.getName(), next.getComponent().getClassName());
        assertEquals("100003129456", next.getStringExtra("sku"));
    }

    @Test
    public void emptyQueryIsRefused() {
        SeachCouponAc ac = open(new Intent());
        // An empty query gets this toast and no CheckCouponsAc is started.
        query(ac, "");
        assertEquals("请输入查询内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ac).getNextStartedActivity());
    }

    @Test
    public void unknownGoodsFindsNothing() {
        SeachCouponAc ac = open(new Intent());
        // A well-formed link whose item the server does not know ends in the empty-result toast
        // rather than an opened screen.
        query(ac, "https://item.jd.com/999999999.html");
        assertEquals("查询为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ac).getNextStartedActivity());
    }

    @Test
    public void lostLoginOpensTheLoginScreen() {
        SeachCouponAc ac = open(new Intent());
        // The token is replaced after the screen is built, so only the search request sees the
        // expired value, and that request leads to WXLoginActivity.
        com.blankj.utilcode.util.SPUtils.getInstance().put("token", "expired-token");
        query(ac, "九阳 豆浆机");
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
