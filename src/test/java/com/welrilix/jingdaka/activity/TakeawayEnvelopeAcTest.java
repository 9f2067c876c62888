/*
 * Tests the takeaway screen's order button and the Taobao authorization it can lead to. For user
 * 10001, who has a relation id, with Taobao installed the button opens Config.TAKEAWAY_LING in
 * Taobao; without Taobao it opens a download page. For user 10002, who has no relation id, it
 * starts PubWebActivity for a result, and authorize() plays the browser's part so the callback's
 * result comes back to the screen. Config.TAKEAWAY_LING carries the current relation id, so its
 * ending shows which id the app holds after login or authorization.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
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

import java.net.HttpURLConnection;
import java.net.URL;

/** Takeaway envelope, Taobao authorization through PubWebActivity (reached from its 去下单). */
@RunWith(RobolectricTestRunner.class)
public class TakeawayEnvelopeAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Logs in before building, so the screen loads with that user's relation id.
     */
    private TakeawayEnvelopeAc open(String uid) {
        TestSupport.loginAs(uid);
        TakeawayEnvelopeAc ac = Robolectric.buildActivity(TakeawayEnvelopeAc.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    @Test
    public void orderOpensTheEleActivityInTaobao() {
        TestSupport.installApp("com.taobao.taobao");
        TakeawayEnvelopeAc ac = open("10001");
        // The takeaway link must be an https link, which the order button turns into a taobao
        // scheme link.
        assertTrue(Config.TAKEAWAY_LING.startsWith("https://s.click.ele.me/"));
        assertTrue(Config.TAOKOULING.startsWith("￥"));
        ac.findViewById(R.id.place_order_tv).performClick();
        TestSupport.waitIdle();
        Intent taobao = shadowOf(ac).getNextStartedActivity();
        assertEquals("com.taobao.taobao", taobao.getPackage());
        assertEquals(Config.TAKEAWAY_LING.replaceFirst("^https://", "taobao://"), taobao.getDataString());
        assertTrue(taobao.getDataString().endsWith("relationId=2750001"));
    }

    @Test
    public void withoutTaobaoTheDownloadPageOpens() {
        TakeawayEnvelopeAc ac = open("10001");
        ac.findViewById(R.id.place_order_tv).performClick();
        assertEquals("请先下载手机淘宝", ShadowToast.getTextOfLatestToast());
        assertEquals(Config.DOWLOAD_TB_URL, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** No relation id yet, 去下单 opens the Taobao OAuth page; authorizing binds the relation id, which is kept. */
    @Test
    public void taobaoAuthorizationBindsTheRelationId() throws Exception {
        TestSupport.installApp("com.taobao.taobao");
        TakeawayEnvelopeAc ac = open("10002");
        ac.findViewById(R.id.place_order_tv).performClick();
        TestSupport.waitIdle();
        PubWebActivity web = authorize(ac);
        assertEquals("淘宝授权", ((android.widget.TextView) web.findViewById(R.id.title)).getText().toString());
        // The web page's share button closes it, carrying the result received from the callback
        // page.
        web.findViewById(R.id.share).performClick();
        assertTrue(web.isFinishing());
        // Handing the web page's result intent back as the result of the request the takeaway
        // screen started completes the binding.
        shadowOf(ac).receiveResult(shadowOf(ac).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(web).getResultIntent());
        TestSupport.waitIdle();
        // The server now stores relation id 2760002 for 10002, and both the app's saved user info
        // and the takeaway link pick it up.
        assertEquals("2760002", TestSupport.server.store().userByUid("10002").getAsJsonObject("tb_publisher").get("relation_id").getAsString());
        assertTrue(SPUtils.getInstance().getString("AppUserInfo").contains("\"relation_id\":\"2760002\""));
        assertTrue(Config.TAKEAWAY_LING.endsWith("relationId=2760002"));
    }

    @Test
    public void accountBoundElsewhereIsReported() throws Exception {
        TestSupport.installApp("com.taobao.taobao");
        TakeawayEnvelopeAc ac = open("10002");
        // The relation id is set on the server only after the screen loaded, so the app still
        // treats 10002 as unbound while the server reports the account as already bound.
        TestSupport.server.store().userByUid("10002").getAsJsonObject("tb_publisher").addProperty("relation_id", "2799999");
        ac.findViewById(R.id.place_order_tv).performClick();
        TestSupport.waitIdle();
        PubWebActivity web = authorize(ac);
        web.findViewById(R.id.share).performClick();
        shadowOf(ac).receiveResult(shadowOf(ac).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(web).getResultIntent());
        assertEquals("用户已绑定", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the authorization page the screen started, and does what the browser does there: the user agrees, Taobao
     * sends the page to the app's callback (its redirect_uri, served by stubs' server), which ends on the result page.
     */
    private PubWebActivity authorize(TakeawayEnvelopeAc ac) throws Exception {
        // peek leaves the request in the queue, so callers can still take it afterwards with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(ac).peekNextStartedActivityForResult().intent;
        assertEquals(PubWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("showTaoLogin", intent.getStringExtra("type"));
        PubWebActivity web = Robolectric.buildActivity(PubWebActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // The page loads the Taobao OAuth URL, whose redirect_uri and state are reused below.
        Uri oauth = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals("oauth.taobao.com", oauth.getHost());
        Uri callback = Uri.parse(oauth.getQueryParameter("redirect_uri"));
        // The state value is passed back unchanged, percent-encoded, together with a fixed code.
        String query = "code=tbcode1&state=" + Uri.encode(oauth.getQueryParameter("state"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestSupport.server.port()
                + callback.getPath() + "?" + query).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        // Location is a path; joined with the callback's scheme and host, it forms the URL the web
        // view would load next.
        String landing = callback.getScheme() + "://" + callback.getHost() + c.getHeaderField("Location");
        c.disconnect();
        // The web view client handles the landing URL as if the page had navigated there, which is
        // where the activity picks up the result.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, landing);
        return web;
    }
}
