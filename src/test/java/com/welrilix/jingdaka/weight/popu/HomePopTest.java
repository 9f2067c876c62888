/*
 * Shows HomePop over a bare Activity for a piece of copied text, taps one of its icons and checks
 * which screen starts with which extras, and what the clipboard holds afterwards. choose builds
 * the popup with setText, shows it through XPopup.Builder, clicks the given id and waits; next
 * takes the next started intent from the host's shadow and asserts its class. Tests that call
 * choose several times rely on each choice starting one activity, so next reads the intents in
 * order. Links to known goods open detail screens, while plain words or links to unknown goods
 * open the search activity with a flag for the tab.
 */
package com.welrilix.jingdaka.weight.popu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lxj.xpopup.XPopup;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.activity.AllSearchAc;
import com.welrilix.jingdaka.activity.DetailMessgChangeActivity;
import com.welrilix.jingdaka.activity.PasswordEnvelopeAc;
import com.welrilix.jingdaka.activity.PddDetailActivity;
import com.welrilix.jingdaka.activity.SeachCouponAc;
import com.welrilix.jingdaka.activity.ShowTaoDetailAc;
import com.welrilix.jingdaka.activity.TransFromAc;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Clipboard smart paste: each choice of HomePop goes where the code sends it. */
@RunWith(RobolectricTestRunner.class)
public class HomePopTest {
    /**
     * Built fresh in setUp for each test; the popups are shown over it and its shadow records the
     * started intents.
     */
    private Activity host;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Shows the popup for the copied text and taps the choice. */
    private HomePop choose(String copied, int choice) {
        HomePop pop = new HomePop(host, host).setText(copied);
        new XPopup.Builder(host).asCustom(pop).show();
        pop.findViewById(choice).performClick();
        TestSupport.waitIdle();
        return pop;
    }

    private Intent next(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started screens in order; a null here fails with a NullPointerException.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void jdLinkWithOneHitOpensTheGoodsDetail() {
        // A jd_mImg choice on a link whose number the server knows opens the detail with that sku,
        // source "3" and fromHomeFlag "false", and dismisses the popup.
        HomePop pop = choose("兰蔻小黑瓶 https://item.jd.com/100012720924.html", R.id.jd_mImg);
        Intent next = next(DetailMessgChangeActivity.class);
        assertEquals("100012720924", next.getStringExtra("sku"));
        assertEquals("3", next.getStringExtra("source"));
        assertEquals("false", next.getStringExtra("fromHomeFlag"));
        assertFalse(pop.isShow());
    }

    @Test
    public void jdWordsOrUnknownLinkOpenJdSearch() {
        choose("小米 充电宝", R.id.jd_mImg);
        Intent next = next(AllSearchAc.class);
        assertEquals("小米 充电宝", next.getStringExtra("data"));
        assertEquals("jd", next.getStringExtra("flag"));
        // A link of the same shape with a number the server does not know also falls back to
        // search with flag jd.
        choose("https://item.jd.com/999999999.html", R.id.jd_mImg);
        assertEquals("jd", next(AllSearchAc.class).getStringExtra("flag"));
    }

    @Test
    public void taobaoTextOfKnownGoodsOpensTheTaobaoDetail() {
        // Text equal to a known listing's title opens that listing's detail by item_id, with
        // fromHomeFlag "false".
        choose("手机壳 iPhone 防摔 透明", R.id.tb_mImg);
        Intent next = next(ShowTaoDetailAc.class);
        assertEquals("609876543210", next.getStringExtra("item_id"));
        assertEquals("false", next.getStringExtra("fromHomeFlag"));
    }

    @Test
    public void otherTaobaoTextOpensTheTaobaoTabOfSearch() {
        choose("蓝牙耳机", R.id.tb_mImg);
        Intent next = next(AllSearchAc.class);
        assertEquals("tb", next.getStringExtra("flag"));
        // The intent from the popup is fed to a new AllSearchAc, which opens the tbSearchFrg tab
        // and shows rows for the copied word without a tab click.
        AllSearchAc search = Robolectric.buildActivity(AllSearchAc.class, next).setup().get();
        TestSupport.waitIdle();
        View list = search.getSupportFragmentManager().findFragmentByTag("tbSearchFrg").getView().findViewById(R.id.recyclerView);
        RecyclerView rows = ((MinePullLoadMoreRecyclerView) list).getRecyclerView();
        assertEquals(List.of("蓝牙耳机 降噪 运动"), TestSupport.rowTexts(rows, R.id.title));
    }

    @Test
    public void pddLinksOpenThePddDetail() {
        // The sku passed on is the goods_sign value taken from the full goods link.
        choose("https://mobile.yangkeduo.com/goods.html?goods_sign=Y9X2bc3Qmq3&refer=share", R.id.pdd_myImg);
        assertEquals("Y9X2bc3Qmq3", next(PddDetailActivity.class).getStringExtra("sku"));
        // A short link the test server generated for another goods_sign leads back to that sign,
        // and plain text falls back to search with flag pdd.
        choose("【拼多多】手机支架 " + sharedPddShortLink("Y9X2bc3Qmq2"), R.id.pdd_myImg);
        assertEquals("Y9X2bc3Qmq2", next(PddDetailActivity.class).getStringExtra("sku"));
        choose("抽纸", R.id.pdd_myImg);
        assertEquals("pdd", next(AllSearchAc.class).getStringExtra("flag"));
    }

    /** A p.pinduoduo.com short link of the goods, as PDD's promotion gives one out for sharing. */
    private String sharedPddShortLink(String goodsSign) {
        // Builds the request for TestSupport.server.dispatch from remote, name and extra fields;
        // extra is a JSON string, not a nested object.
        JsonObject req = new JsonObject();
        req.addProperty("remote", "pdd");
        req.addProperty("name", "pdd.ddk.goods.promotion.url.generate");
        req.addProperty("extra", "{\"goods_sign\":\"" + goodsSign + "\",\"p_id\":\"1_2\"}");
        JsonObject resp = TestSupport.server.dispatch(req);
        // Reads data, then the generate response, then the URL list, and takes short_url from its
        // first entry; if any level is absent the call chain throws.
        return resp.getAsJsonObject("data").getAsJsonObject("goods_promotion_url_generate_response")
                .getAsJsonArray("goods_promotion_url_list").get(0).getAsJsonObject().get("short_url").getAsString();
    }

    @Test
    public void toolChoicesHandTheTextOver() {
        String text = "https://item.jd.com/100003129456.html";
        // Each of the three tool icons forwards the raw text unchanged as data, and after the
        // envelope choice the clipboard still holds that text.
        choose(text, R.id.zl_mImg);
        assertEquals(text, next(TransFromAc.class).getStringExtra("data"));
        choose(text, R.id.search_coupon_mImg);
        assertEquals(text, next(SeachCouponAc.class).getStringExtra("data"));
        choose("DK8888", R.id.pass_envelope_mImg);
        assertEquals("DK8888", next(PasswordEnvelopeAc.class).getStringExtra("data"));
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DK8888", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void cancelEmptiesTheClipboard() {
        // Cancel dismisses the popup and leaves an empty string as the primary clip's text; the
        // clip itself is not null, since item 0 is read.
        HomePop pop = choose("小米 充电宝", R.id.cancel_iv);
        assertFalse(pop.isShow());
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
