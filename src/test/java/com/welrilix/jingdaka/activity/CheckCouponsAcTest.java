/*
 * Covers the coupon detail screen for one known SKU against the local test server. setUp logs
 * nobody in, so a test calls loginAs only when it needs a user, and the rest run logged out. Tests
 * open the screen with the "sku" extra and wait for the detail to load. They then check the shown
 * title and prices, the coupon and benefit rows, and the URLs read from
 * KeplerApiManager.lastOpenUrl and the last ShareSDK share. They also check the message for an
 * unknown SKU and the login screen that opens when ordering logged out.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.kepler.jd.login.KeplerApiManager;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coupon detail (goodsInfoAll) and ordering through the coupon (openapiTransfer, Kepler). */
@RunWith(RobolectricTestRunner.class)
public class CheckCouponsAcTest {
    private static final String SKU = "100014352539";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private CheckCouponsAc open(String sku) {
        // The screen loads by the "sku" extra, so waitIdle is needed before any text is read.
        CheckCouponsAc ac = Robolectric.buildActivity(CheckCouponsAc.class, new Intent().putExtra("sku", sku)).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static String text(CheckCouponsAc ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    @Test
    public void couponDetailIsShownAndTheOrderOpensInJd() {
        TestSupport.loginAs("10002");
        // Marks the shopping app's package as installed, so the order and coupon links go to
        // KeplerApiManager.
        TestSupport.installApp("com.jingdong.app.mall");
        CheckCouponsAc ac = open(SKU);
        assertEquals("Apple iPhone 手机壳 硅胶 保护套", text(ac, R.id.title));
        assertEquals("券后： 79.00元", text(ac, R.id.quanhou_tv));
        RecyclerView coupons = ac.findViewById(R.id.recyclerView);
        assertEquals("20元优惠券", ((TextView) TestSupport.row(coupons, 0).findViewById(R.id.discount_tv)).getText().toString());
        ac.findViewById(R.id.place_order_lly).performClick();
        TestSupport.waitIdle();
        // Only the link's prefix is fixed; the assertion message shows the URL actually opened
        // when it does not match.
        assertTrue(KeplerApiManager.lastOpenUrl, KeplerApiManager.lastOpenUrl.startsWith("https://u.jd.com/"));
    }

    @Test
    public void aCouponIsTakenInJdAfterTheWarning() {
        TestSupport.installApp("com.jingdong.app.mall");
        CheckCouponsAc ac = open(SKU);
        TestSupport.row((RecyclerView) ac.findViewById(R.id.recyclerView), 0).findViewById(R.id.all_lly).performClick();
        BasePopupView pop = BasePopupView.lastShown;
        // A coupon tap first shows a warning popup; only confirming it opens the coupon URL.
        assertTrue(((TextView) pop.findViewById(R.id.content_tv)).getText().toString().startsWith("领取后请返回通过下方立即进店下单"));
        pop.findViewById(R.id.confirm_tv).performClick();
        // The coupon URL is expected to carry the key and roleId from the test data for this SKU.
        assertEquals("https://coupon.m.jd.com/coupons/show.action?key=k352539&roleId=90010", KeplerApiManager.lastOpenUrl);
    }

    @Test
    public void benefitChipsOpenTheirScreens() {
        CheckCouponsAc ac = open(SKU);
        // Row index 2 of the second list is the one expected to open the orders screen.
        TestSupport.row((RecyclerView) ac.findViewById(R.id.recyclerViewTwo), 2).findViewById(R.id.all_lly).performClick();
        assertEquals(MyOrderAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheGoodsPageWithTheInvitationCode() {
        TestSupport.loginAs("10002");
        CheckCouponsAc ac = open(SKU);
        ac.findViewById(R.id.top_right_tv).performClick();
        Platform.ShareParams sp = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
        // The invitation code is read from the server's copy of user 10002, the user logged in for
        // this share.
        String code = TestSupport.server.store().userByUid("10002").get("invitation_code").getAsString();
        // The shared URL is built from Config.WebHost with source 3, the SKU and that code.
        assertEquals(Config.WebHost + "/AllgoodsInfo?source=3&sku=" + SKU + "&invitation_code=" + code, sp.getUrl());
        assertEquals("Wechat", sp.getPlatform());
    }

    @Test
    public void unknownGoodsAreReported() {
        open("123456789");
        // A SKU the server does not know ends in a toast rather than a filled page.
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderingWithoutLoginOpensTheLoginScreen() {
        CheckCouponsAc ac = open(SKU);
        // Tapping order while logged out opens the login screen instead of an order link.
        ac.findViewById(R.id.place_order_lly).performClick();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
