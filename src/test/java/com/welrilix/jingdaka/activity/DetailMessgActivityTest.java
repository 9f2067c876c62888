/*
 * Exercises the legacy goods detail screen and the share screen it opens, reaching the detail as a
 * user does: a search on SearchActivity, then a tap on its first result. Before each test a local
 * server is started, a legacy login is made, and the image host is routed to that server so goods
 * pictures download from it. Tests check the shown title and coupon link, and that buying opens
 * that link through Kepler. They also check that sharing copies the text and sends the poster to
 * WeChat, how saving pictures to the gallery behaves, and that the poster's first picture leaves
 * no gallery row.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kepler.jd.login.KeplerApiManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import backend.Store;

/** Legacy goods detail (goodsInfo{sku, data_type} + getCouponCodeByUnionId → Kepler) and ShareActivity. */
@RunWith(RobolectricTestRunner.class)
// Umeng push's PushAgent (Java 7 class file without stack map frames) loads on the JVM once Robolectric rewrites it
@Config(instrumentedPackages = {"com.umeng", "com.alibaba.sdk", "com.taobao", "org.android", "anet.channel", "anetwork.channel", "org.repackage"})
public class DetailMessgActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.legacyLoginAs("10001");
        // Routes the image host onto the test server's port through the stubs.hostMap property so
        // picture downloads are answered locally; tearDown clears it so no later test inherits the
        // mapping.
        System.setProperty("stubs.hostMap", "img.jingdaka.example=127.0.0.1:" + TestSupport.server.port());
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.hostMap");
        // The legacy login leaves a token in the static Config.AppToken, which outlives the test,
        // so it is reset before the server stops.
        com.welrilix.jingdaka.utils.Config.AppToken = "";
        TestSupport.stopServer();
    }

    /** The detail screen as a row of the legacy search list opens it. */
    private DetailMessgActivity open(String key) {
        // The detail is not built directly: the search screen runs the query, and the intent
        // started by its first result row is captured and replayed, so the detail receives exactly
        // the extras a real tap passes.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.ed)).setText(key);
        search.findViewById(R.id.iv_search).performClick();
        TestSupport.waitIdle();
        PullLoadMoreRecyclerView page = TestSupport.currentPage((ViewPager) search.findViewById(R.id.vp)).findViewById(R.id.recyclerView);
        RecyclerView list = page.getRecyclerView();
        TestSupport.row(list, 0).findViewById(R.id.layout).performClick();
        // getNextStartedActivity takes the intent off the application's queue of started
        // activities, so a later call returns the next one started, not this one again.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DetailMessgActivity ac = Robolectric.buildActivity(DetailMessgActivity.class, next).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static String text(android.app.Activity ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsAreShownBoughtAndShared() {
        DetailMessgActivity ac = open("罗技");
        assertEquals("罗技 无线鼠标 M330 静音", text(ac, R.id.title));
        // The detail shows the link after a label and a space; stripping that prefix leaves the
        // bare link, which must start with the short-link prefix checked here and is what later
        // steps compare against.
        String link = text(ac, R.id.detail_end_tv).replace("领券下单: ", "");
        assertTrue(link, link.startsWith("https://u.jd.com/"));
        ac.findViewById(R.id.receive_ll).performClick();
        // Tapping the receive row must hand that same link to Kepler, which records it in
        // KeplerApiManager.lastOpenUrl.
        assertEquals(link, KeplerApiManager.lastOpenUrl);

        ac.findViewById(R.id.earn_tv).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        TestSupport.waitIdle();
        share.findViewById(R.id.save_text_ll).performClick();
        String copied = ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied share text must end with the label and link joined without the space that the
        // detail screen shows.
        assertTrue(copied, copied.endsWith("领券下单:" + link));
        share.findViewById(R.id.weixin_ll).performClick();
        // ShareAction.shared records each share; entry 0 must target WeChat and carry the poster
        // as a bitmap, and the success toast follows.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shared.get(0).getPlatform());
        assertTrue("the poster picture is shared", ShareAction.shared.get(0).getImage().asBitmap() != null);
        assertEquals("分享成功", TestSupport.toastText());
    }

    private ShareActivity share() {
        DetailMessgActivity ac = open("罗技");
        ac.findViewById(R.id.earn_tv).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        TestSupport.waitIdle();
        return share;
    }

    @Test
    public void chosenPicturesAndThePosterGoToTheGallery() {
        TestSupport.acceptMediaImages();
        ShareActivity share = share();
        // Ticks the first picture row while the poster stays ticked by default, so saving writes
        // two images: 1 chosen picture + 1 poster = 2 scanner broadcasts counted below.
        TestSupport.row((RecyclerView) share.findViewById(R.id.rcyc), 0).findViewById(R.id.receive_ll).performClick();
        share.findViewById(R.id.save_pic_ll).performClick();
        TestSupport.waitIdle();
        assertEquals("保存成功", TestSupport.toastText());
        int scanned = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) {
                scanned++;
            }
        }
        assertEquals(2, scanned);
    }

    @Test
    public void savingWithNothingChosenIsRefused() {
        ShareActivity share = share();
        ((android.view.View) share.findViewById(R.id.headImage).getParent()).performClick(); // untick the poster
        // With the poster unticked and no picture row ticked, saving is refused with a toast.
        share.findViewById(R.id.save_pic_ll).performClick();
        assertEquals("请选择要保存的图片", TestSupport.toastText());
    }

    /** The first picture, downloaded for the poster only, leaves no row behind in the phone's gallery. */
    @Test
    public void posterPictureLeavesNoGalleryRow() {
        ShareActivity share = share();
        ShadowContentResolver gallery = shadowOf(share.getContentResolver());
        int inserted = 0;
        // Counts gallery inserts whose display name is firstPic.jpg; exactly one is expected, the
        // first picture downloaded for the poster.
        for (ShadowContentResolver.InsertStatement insert : gallery.getInsertStatements()) {
            if ("firstPic.jpg".equals(insert.getContentValues().getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME))) {
                inserted++;
            }
        }
        int deleted = 0;
        // Deletes are counted by URI prefix under the external images collection, so any item
        // deleted there counts; as many deletes as inserts are required, leaving no row behind.
        for (ShadowContentResolver.DeleteStatement delete : gallery.getDeleteStatements()) {
            if (delete.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/")) {
                deleted++;
            }
        }
        assertEquals(1, inserted);
        assertEquals(inserted, deleted);
    }
}
