/*
 * Tests the PDD goods screen, opened with a goods sign in the "sku" extra. Ordering needs a login
 * and then produces a promotion link launched in the installed PDD app; when the app is missing,
 * it shows a toast and opens the download page. Goods with zero commission show a warning popup on
 * opening, and an unknown sign forwards to the prompt.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.weight.popu.CustomPopupFour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** View and buy PDD goods: pdd goods.detail, member.authority.query, goods.promotion.url.generate. */
@RunWith(RobolectricTestRunner.class)
public class PddDetailActivityTest {
    /**
     * Launches made through the application context are queued on this object's shadow, not on the
     * activity's.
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

    private PddDetailActivity open(String goodsSign) {
        Intent intent = new Intent().putExtra("sku", goodsSign).putExtra("fromHomeFlag", "true");
        PddDetailActivity ac = Robolectric.buildActivity(PddDetailActivity.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    @Test
    public void goodsAreShownAndOrderedInThePddApp() {
        TestSupport.loginAs("10002");
        // Installed before opening, so ordering launches the app instead of the download page.
        TestSupport.installApp("com.xunmeng.pinduoduo");
        PddDetailActivity ac = open("Y9X2bc3Qmq1");
        assertEquals("抽纸 原木 30包整箱", ((TextView) ac.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("29.90", ((TextView) ac.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("预估返: 3.59元", ((TextView) ac.findViewById(R.id.yongj_price_tv)).getText().toString());
        ac.findViewById(R.id.xiadan_rly).performClick();
        TestSupport.waitIdle();
        // After ordering, the local bind flag reads "0" while the server records pdd_bind "1" for
        // the user.
        assertEquals("0", SPUtils.getInstance().getString(Config.PDD_IS_BIND_SP_KEY));
        Intent pdd = shadowOf(app).getNextStartedActivity();
        assertEquals("com.xunmeng.pinduoduo", pdd.getPackage());
        // The deep link opens the app's coupon landing page for goods_id 100000001, the id this
        // sign resolves to.
        assertTrue(pdd.getDataString(), pdd.getDataString().startsWith("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=100000001"));
        assertEquals("1", TestSupport.server.store().userByUid("10002").get("pdd_bind").getAsString());
    }

    @Test
    public void withoutThePddAppItsDownloadPageOpens() {
        TestSupport.loginAs("10002");
        PddDetailActivity ac = open("Y9X2bc3Qmq1");
        // There is no installApp here, so ordering falls back to the download page.
        ac.findViewById(R.id.xiadan_rly).performClick();
        TestSupport.waitIdle();
        assertEquals("请先下载拼多多APP", ShadowToast.getTextOfLatestToast());
        assertEquals(Config.DOWLOAD_PDD_URL, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void zeroCommissionGoodsWarnBeforeOrdering() {
        // The warning pops up on opening, even without a login.
        PddDetailActivity ac = open("Y9X2bc3Qmq4");
        CustomPopupFour pop = (CustomPopupFour) BasePopupView.lastShown;
        assertEquals("商品0佣金风险提醒", ((TextView) pop.findViewById(R.id.title_tv)).getText().toString());
        // The popup's text2 button opens the explanation page about comparison orders.
        pop.findViewById(R.id.text2).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(AboutUsAc.class.getName(), next.getComponent().getClassName());
        assertEquals("什么是比价订单", next.getStringExtra("title"));
    }

    @Test
    public void missingGoodsOpenThePrompt() {
        PddDetailActivity ac = open("nosuchgoods");
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(OptimalDetailPromptAc.class.getName(), next.getComponent().getClassName());
        // site "3" tells the prompt which platform the goods came from; the X5 bridge also routes
        // site "3" to this screen.
        assertEquals("3", next.getStringExtra("site"));
        assertTrue(ac.isFinishing());
    }

    @Test
    public void orderingWithoutLoginOpensTheLoginScreen() {
        PddDetailActivity ac = open("Y9X2bc3Qmq1");
        // Without a login, the tap opens WXLoginActivity synchronously.
        ac.findViewById(R.id.xiadan_rly).performClick();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
