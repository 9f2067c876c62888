/*
 * Tests the X5 page container as Home's gift banner opens it, with JsInterface as its "android"
 * bridge; js() calls goAppIndex directly, as the page script would. Messages with data.model, site
 * and type route goods (type 1) to the JD, Taobao or PDD detail screen by site. Activities (type
 * 2) become converted links opened in the matching app. Messages with a top-level type run the
 * gift flows: 1 goods link, 2 free order, 3 invite, 4 Taobao code, 5 first-order gift. Chances are
 * kept in the user's tlj record.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.kepler.jd.login.KeplerApiManager;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.weight.CustomPopup;
import com.welrilix.jingdaka.weight.popu.CustomPopupFour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The X5 page container and its bridge android.goAppIndex; the free-order / first-order gift flows it runs. */
@RunWith(RobolectricTestRunner.class)
public class PubX5WebViewAcTest {
    private PubX5WebViewAc ac;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Stores the server's checkVersion reply under "checkVersionData" before any screen is
        // built, so the preference already holds it when the page opens.
        JsonObject req = new JsonObject();
        req.addProperty("remote", "checkVersion");
        SPUtils.getInstance().put("checkVersionData", TestSupport.server.dispatch(req).toString());
        // Taobao is installed for every test, so Taobao links open the app.
        TestSupport.installApp("com.taobao.taobao");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Opens the page as Home's 大咖礼金 banner does. */
    private PubX5WebViewAc open(String uid) {
        // Logging in here lets each test pick its user: Taobao routes work for 10001 but send
        // 10002 to the Taobao login.
        TestSupport.loginAs(uid);
        Intent intent = new Intent().putExtra("urlData", Config.LIJING_URL).putExtra("title", "大咖礼金").putExtra("type", "h5");
        ac = Robolectric.buildActivity(PubX5WebViewAc.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private com.tencent.smtt.sdk.WebView web() {
        return ac.findViewById(R.id.acty_web);
    }

    /** What the page's script calls: android.goAppIndex(message). */
    private void js(String message) {
        // The X5 view wraps a platform WebView; casting getView() reaches its shadow, where the
        // registered interface is found.
        Object bridge = shadowOf((android.webkit.WebView) web().getView()).getJavascriptInterface("android");
        ((PubX5WebViewAc.JsInterface) bridge).goAppIndex(message);
        // Bridge calls can start server requests, and waitIdle lets them finish before the
        // assertions.
        TestSupport.waitIdle();
    }

    private Intent next() {
        Intent i = shadowOf(ac).getNextStartedActivity();
        // Some flows launch through the activity and others through the application context, so
        // both queues are checked.
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private JsonObject tlj(String uid) {
        // tlj holds the user's free-order chance count and the first_used flag.
        return TestSupport.server.store().userByUid(uid).getAsJsonObject("tlj");
    }

    private void confirm() {
        CustomPopupFour pop = (CustomPopupFour) BasePopupView.lastShown;
        // Checks the label first, so a wrong popup fails here rather than at the click.
        assertEquals("就买它了", ((TextView) pop.findViewById(R.id.text2)).getText().toString());
        pop.findViewById(R.id.text2).performClick();
        TestSupport.waitIdle();
    }


    @Test
    public void bannerPageOpensWithItsBridge() {
        open("10001");
        assertEquals("大咖礼金", ((TextView) ac.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, ac.findViewById(R.id.share).getVisibility());
        assertEquals(Config.LIJING_URL, shadowOf((android.webkit.WebView) web().getView()).getLastLoadedUrl());
        assertTrue(shadowOf((android.webkit.WebView) web().getView()).getJavascriptInterface("android") instanceof PubX5WebViewAc.JsInterface);
    }

    @Test
    public void goodsRoutesOpenTheirDetailScreens() {
        open("10001");
        js("{\"data\":{\"model\":\"1\",\"site\":\"1\",\"type\":\"1\",\"source\":\"1\",\"sku\":\"100012043978\"}}");
        Intent jd = next();
        // model "1" on site "1" opens OptimalDetailChangeActivity with the sku.
        assertEquals(OptimalDetailChangeActivity.class.getName(), jd.getComponent().getClassName());
        assertEquals("100012043978", jd.getStringExtra("sku"));
        js("{\"data\":{\"model\":\"2\",\"site\":\"1\",\"type\":\"1\",\"sku\":\"100012043978\"}}");
        Intent jd2 = next();
        assertEquals(DetailMessgChangeActivity.class.getName(), jd2.getComponent().getClassName());
        // model "2" opens DetailMessgChangeActivity, whose source extra comes out as "3" even
        // though the message carries none.
        assertEquals("3", jd2.getStringExtra("source"));
        js("{\"data\":{\"model\":\"1\",\"site\":\"2\",\"type\":\"1\",\"sku\":\"652341234567\"}}");
        Intent tb = next();
        assertEquals(ShowTaoDetailAc.class.getName(), tb.getComponent().getClassName());
        assertEquals("652341234567", tb.getStringExtra("item_id"));
        // On site "3", both models land on PddDetailActivity.
        for (String model : new String[]{"1", "2"}) {
            js("{\"data\":{\"model\":\"" + model + "\",\"site\":\"3\",\"type\":\"1\",\"sku\":\"100000001\"}}");
            Intent pdd = next();
            assertEquals(PddDetailActivity.class.getName(), pdd.getComponent().getClassName());
            assertEquals("100000001", pdd.getStringExtra("sku"));
        }
    }

    @Test
    public void jdActivityIsConvertedAndOpenedThroughKepler() {
        TestSupport.installApp("com.jingdong.app.mall");
        open("10001");
        // Cleared so that a URL left by an earlier test cannot satisfy the check.
        KeplerApiManager.lastOpenUrl = null;
        js("{\"data\":{\"model\":\"2\",\"site\":\"1\",\"type\":\"2\",\"activityId\":\"https://item.jd.com/100012043978.html\"}}");
        assertTrue(KeplerApiManager.lastOpenUrl != null && KeplerApiManager.lastOpenUrl.length() > 0);
        // The opened URL is a converted link, not the item page that was passed in.
        assertTrue(!KeplerApiManager.lastOpenUrl.contains("item.jd.com"));
    }

    @Test
    public void taobaoActivityOpensItsLinkInTaobao() {
        open("10001");
        js("{\"data\":{\"model\":\"1\",\"site\":\"2\",\"type\":\"2\",\"activityId\":\"1585018034441\"}}");
        Intent taobao = next();
        assertEquals("com.taobao.taobao", taobao.getPackage());
        assertTrue(taobao.getDataString().startsWith("taobao://s.click.ele.me/"));
        assertTrue(taobao.getDataString().endsWith("&relationId=2750001"));
    }

    @Test
    public void pddActivityOpensItsPromotionLinkInPinduoduo() {
        TestSupport.installApp("com.xunmeng.pinduoduo");
        open("10001");
        js("{\"data\":{\"model\":\"1\",\"site\":\"3\",\"type\":\"2\",\"activityId\":\"Y9X2bc3Qmq1\"}}");
        Intent pdd = next();
        assertEquals("com.xunmeng.pinduoduo", pdd.getPackage());
        assertTrue(pdd.getDataString().startsWith("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=100000001"));
        // Launching through the bridge also leaves the PDD bind flag at "1".
        assertEquals("1", SPUtils.getInstance().getString(Config.PDD_IS_BIND_SP_KEY));
    }

    @Test
    public void taobaoRouteWithoutAuthorizationOpensTaobaoLogin() {
        open("10002");
        js("{\"data\":{\"model\":\"1\",\"site\":\"2\",\"type\":\"1\",\"sku\":\"652341234567\"}}");
        // User 10002 gets a toast and the Taobao login page, which is PubWebActivity with type
        // showTaoLogin.
        assertEquals("请先登录授权", ShadowToast.getTextOfLatestToast());
        Intent login = next();
        assertEquals(PubWebActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("showTaoLogin", login.getStringExtra("type"));
    }


    @Test
    public void freeOrderCreatesTheGiftAndOpensIt() {
        open("10001");
        js("{\"type\":\"2\",\"data\":{\"itemid\":\"609876543210\",\"itemendprice\":\"9.90\"}}");
        // User 10001 starts with one chance; confirming a 9.90 item through the popup opens a
        // taolijin link and drops the count from 1 to 0.
        confirm();
        Intent taobao = next();
        assertEquals("com.taobao.taobao", taobao.getPackage());
        assertTrue(taobao.getDataString().startsWith("taobao://uland.taobao.com/taolijin/edetail?vegasCode="));
        assertTrue(taobao.getDataString().endsWith("&relationId=2750001"));
        assertEquals(0, tlj("10001").get("chance").getAsInt());
        js("{\"type\":\"2\",\"data\":{\"itemid\":\"609876543210\",\"itemendprice\":\"9.90\"}}");
        // The second attempt still shows the popup, but confirming it is refused because no
        // chances are left.
        confirm();
        assertEquals("免单机会已用完，邀请新用户可增加机会", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeOrderAboveTheLimitIsRefused() {
        open("10001");
        js("{\"type\":\"2\",\"data\":{\"itemid\":\"652341234567\",\"itemendprice\":\"29.90\"}}");
        // A 29.90 item is refused before any popup, and the chance count stays at 1.
        assertEquals("该商品暂时无法免单", ShadowToast.getTextOfLatestToast());
        assertEquals(1, tlj("10001").get("chance").getAsInt());
    }

    @Test
    public void invitedFriendAddsAChanceOnce() {
        open("10001");
        js("{\"type\":\"3\"}");
        // The first invite report adds a chance, raising the count from 1 to 2.
        assertEquals("增加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, tlj("10001").get("chance").getAsInt());
        js("{\"type\":\"3\"}");
        // Repeating the report only shows the share prompt, and the count stays at 2.
        CustomPopup pop = (CustomPopup) BasePopupView.lastShown;
        assertEquals("每邀请一名有效新用户，可以增加一次免单机会。现在就去分享吧。", ((TextView) pop.findViewById(R.id.content_tv)).getText().toString());
        assertEquals(2, tlj("10001").get("chance").getAsInt());
    }

    @Test
    public void firstOrderGiftIsGivenOnce() {
        open("10001");
        // type "5" with estimate_price 3.50 is the first-order gift. Once it is confirmed,
        // first_used is set, and a repeat is refused after the popup.
        String msg = "{\"type\":\"5\",\"receivedPrice\":\"1\",\"data\":{\"itemid\":\"609876543210\",\"estimate_price\":\"3.50\"}}";
        js(msg);
        confirm();
        Intent taobao = next();
        assertTrue(taobao.getDataString().startsWith("taobao://uland.taobao.com/taolijin/edetail?vegasCode="));
        assertTrue(tlj("10001").get("first_used").getAsBoolean());
        js(msg);
        confirm();
        assertEquals("您已领取过新人首单礼金", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsLinkOpensTaobaoAndTaoCodeIsCopied() {
        open("10001");
        js("{\"type\":\"1\",\"data\":{\"itemid\":\"652341234567\"}}");
        Intent taobao = next();
        // type "1" opens the coupon link for the itemid in Taobao.
        assertTrue(taobao.getDataString().startsWith("taobao://uland.taobao.com/coupon/edetail?e=652341234567"));
        assertTrue(taobao.getDataString().endsWith("&relationId=2750001"));
        // type "4" copies a code wrapped in ￥ on both ends, which must be one of the server's
        // seeded tkl codes, and then opens Taobao.
        js("{\"type\":\"4\",\"data\":{\"itemid\":\"652341234567\"}}");
        BasePopupView pop = BasePopupView.lastShown;
        pop.findViewById(R.id.text2).performClick();
        String copied = ((ClipboardManager) ac.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.startsWith("￥") && copied.endsWith("￥"));
        assertTrue(TestSupport.server.store().seed("tkl").has(copied));
        assertEquals("com.taobao.taobao", next().getComponent().getPackageName());
    }
}
