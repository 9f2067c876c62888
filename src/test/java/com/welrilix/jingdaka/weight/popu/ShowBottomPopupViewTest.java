package com.welrilix.jingdaka.weight.popu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.activity.DetailMessgChangeActivity;
import com.welrilix.jingdaka.activity.EveryDayRedEnvelopeAc;
import com.welrilix.jingdaka.activity.OptimalDetailChangeActivity;
import com.welrilix.jingdaka.activity.TaskDetailsActivity;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.MessageWrap;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;

import backend.BackendServer;
import backend.Store;

/** Share goods from a detail screen, share activity pages (envelope, task): the ShowBottomPopupView sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShowBottomPopupViewTest {
    private static final String SKU = "100012043978";
    /** A 1x1 PNG, served as the goods image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10002");
        // Granted up front so saving the poster to the gallery is not stopped by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The goods image is served by the test server, so the poster can load it without outside
        // network.
        TestSupport.server.route("/img/", ex -> BackendServer.send(ex, 200, "image/png", PNG));
        // The port changes from run to run, so the image URL is rewritten in setup for every test.
        Store.find(TestSupport.server.store().list("goods", "goods"), "sku", SKU)
                .addProperty("image", "http://127.0.0.1:" + TestSupport.server.port() + "/img/" + SKU + ".png");
        // DETAIL_LINK is static. Clearing it stops a link left by an earlier test from passing the
        // startsWith check.
        Config.DETAIL_LINK = "";
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static ShowBottomPopupView sheet() {
        return (ShowBottomPopupView) BasePopupView.lastShown;
    }

    private static Platform.ShareParams lastShared() {
        // The newest recorded share is the one the last click made.
        return ShareSDK.shared.get(ShareSDK.shared.size() - 1);
    }

    /** The goods detail screen with its share sheet open (分享). */
    private OptimalDetailChangeActivity shareGoods() {
        OptimalDetailChangeActivity ac = Robolectric.buildActivity(OptimalDetailChangeActivity.class,
                new Intent().putExtra("sku", SKU)).setup().get();
        TestSupport.waitIdle();
        // Opens the share sheet. The short link is made while the sheet opens, before any choice
        // is made.
        ac.findViewById(R.id.share_rly).performClick();
        TestSupport.waitIdle();
        return ac;
    }

    @Test
    public void goodsLinkIsShortenedAndCopied() {
        Activity ac = shareGoods();
        // The message argument prints the actual link if the check fails.
        assertTrue(Config.DETAIL_LINK, Config.DETAIL_LINK.startsWith("http://127.0.0.1:" + TestSupport.server.port() + "/s/"));
        sheet().findViewById(R.id.copy_link_lly).performClick();
        assertEquals(Config.DETAIL_LINK, JDKUtils.getCopy(ac));
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsAreSharedToWechatFriendsWithTheirText() {
        Activity ac = shareGoods();
        RecyclerView grid = sheet().findViewById(R.id.recyclerView);
        TestSupport.row(grid, 0).findViewById(R.id.share_lly).performClick();
        Platform.ShareParams sp = lastShared();
        assertEquals("Wechat", sp.getPlatform());
        assertEquals(Config.DETAIL_LINK, sp.getUrl());
        String copied = JDKUtils.getCopy(ac);
        // The copied text starts with the title line and holds the short link after "抢购：".
        assertTrue(copied, copied.startsWith("华为 nova 手机 8GB+128GB 亮黑色\n") && copied.contains("抢购：" + Config.DETAIL_LINK));
    }

    @Test
    public void goodsMiniProgramCardIsSentToWechat() {
        shareGoods();
        sheet().findViewById(R.id.share_xcx_lly).performClick();
        // The card is recorded later than the click, so this waits for it instead of asserting at
        // once.
        TestSupport.waitUntil(() -> !ShareSDK.shared.isEmpty());
        Platform.ShareParams sp = lastShared();
        assertEquals(Platform.SHARE_WXMINIPROGRAM, sp.getShareType());
        // The path carries sku, source=1 and the sharer's invite code, built from uid 10002.
        assertEquals("pages/goodsDetails/index?sku=" + SKU + "&source=1&invitation_code=JDK10002", sp.getWxPath());
        assertNotNull(sp.getImageData());
    }

    @Test
    public void goodsPosterIsSavedSharedAndTheTextFollowsOnReturn() {
        OptimalDetailChangeActivity ac = shareGoods();
        ByteArrayOutputStream gallery = TestSupport.galleryFor(ac);
        sheet().findViewById(R.id.copy_pic_lly).performClick();
        TestSupport.waitUntil(() -> !ShareSDK.shared.isEmpty());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The gallery stream received the saved poster's bytes.
        assertTrue(gallery.size() > 0);
        assertEquals(Platform.SHARE_IMAGE, lastShared().getShareType());
        assertNotNull(lastShared().getImageData());

        // Simulates coming back from WeChat after the image share.
        EventBus.getDefault().post(MessageWrap.getInstance("WX_CALL_BACK"));
        // Lets the delayed follow-up run; the confirm popup only appears after this wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        ((ConfirmPopupView) BasePopupView.lastShown).tv_confirm.performClick();
        assertEquals(Platform.SHARE_TEXT, lastShared().getShareType());
        // Confirming sends the text share, and that text holds the short link.
        assertEquals(Config.WX_SHARE_CONTENT, lastShared().getText());
        assertTrue(Config.WX_SHARE_CONTENT.contains(Config.DETAIL_LINK));
    }

    /** The rows of the picture from y from to y to that hold dark (text) pixels, counted as lines. */
    private static int textLines(int[] px, int w, int from, int to) {
        // A text line is a run of rows that hold ink; a single clean row between two runs splits
        // them into two lines.
        int lines = 0;
        boolean inLine = false;
        for (int y = from; y < to; y++) {
            boolean ink = false;
            for (int x = 0; x < w && !ink; x++) {
                int c = px[y * w + x];
                // The weights add up to 1000, so below 160000 means a brightness under 160 of 255.
                // Example: pure black gives 0, pure white 255000.
                ink = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 160000;
            }
            lines += ink && !inLine ? 1 : 0;
            inLine = ink;
        }
        return lines;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: the poster is read as a person and a code reader would
    public void goodsPosterShowsTitlePricesAndTheCodeOfTheLink() throws Exception {
        DetailMessgChangeActivity ac = Robolectric.buildActivity(DetailMessgChangeActivity.class, new Intent()
                .putExtra("sku", "100008348542").putExtra("source", "2").putExtra("fromHomeFlag", "true")).setup().get();
        TestSupport.waitIdle();
        ac.findViewById(R.id.share_rly).performClick();
        TestSupport.waitIdle();
        // The save needs a gallery target even though its bytes are not checked in this test.
        TestSupport.galleryFor(ac);
        sheet().findViewById(R.id.copy_pic_lly).performClick();
        TestSupport.waitUntil(() -> !ShareSDK.shared.isEmpty());
        Bitmap poster = lastShared().getImageData();
        int w = poster.getWidth();
        int[] px = new int[w * poster.getHeight()];
        poster.getPixels(px, 0, w, 0, 0, w, poster.getHeight());
        // getPixels gives ARGB ints, the form RGBLuminanceSource reads.
        Result code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, poster.getHeight(), px))));
        assertEquals(Config.DETAIL_LINK, code.getText());
        // between the goods image (a square as wide as the poster) and the code: the title's line and the prices' line
        int codeTop = (int) Math.min(code.getResultPoints()[1].getY(), code.getResultPoints()[2].getY()) - 20;
        // Points 1 and 2 are the code's upper finder-pattern centres, which lie inside the code.
        // The 20 px margin keeps the scan above the code's top edge. Only two lines are allowed,
        // so a title that wraps fails this check.
        assertEquals(2, textLines(px, w, w, codeTop));
    }

    @Test
    public void envelopePosterAndMiniProgramAreShared() {
        // A page share with no goods: a fixed poster text and a mini program path.
        EveryDayRedEnvelopeAc ac = Robolectric.buildActivity(EveryDayRedEnvelopeAc.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        ac.findViewById(R.id.hongbao_share_tv).performClick();
        TestSupport.waitIdle();
        ShowBottomPopupView sheet = sheet();
        ByteArrayOutputStream gallery = TestSupport.galleryFor(ac);
        sheet.findViewById(R.id.copy_pic_lly).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.size() > 0);
        assertEquals(Platform.SHARE_IMAGE, lastShared().getShareType());
        // The poster share also copies the page's title and slogan.
        assertEquals("每日红包\n每天一分钱，快乐一整天", JDKUtils.getCopy(ac));

        // The sheet closes after the poster share. It is shown again so the same sheet can serve
        // the mini program choice.
        sheet.show();
        sheet.findViewById(R.id.share_xcx_lly).performClick();
        Platform.ShareParams sp = lastShared();
        assertEquals(Platform.SHARE_WXMINIPROGRAM, sp.getShareType());
        assertEquals("每日红包 每日来抢", sp.getTitle());
        // The envelope path carries only the invite code, with no sku.
        assertEquals("pages/redpacket/redpacketTiming/index?invitation_code=JDK10002", sp.getWxPath());
    }

    @Test
    public void taskPagesCannotBeSentAsMiniProgram() {
        TaskDetailsActivity ac = Robolectric.buildActivity(TaskDetailsActivity.class,
                new Intent().putExtra("id", "12").putExtra("title", "任务").putExtra("text", "任务说明")).setup().get();
        TestSupport.waitIdle();
        ac.findViewById(R.id.task_details_share_ll).performClick();
        TestSupport.waitIdle();
        sheet().findViewById(R.id.share_xcx_lly).performClick();
        // Task pages refuse the mini program card, and nothing reaches ShareSDK.
        assertEquals("暂时无法分享", ShadowToast.getTextOfLatestToast());
        assertTrue(ShareSDK.shared.isEmpty());
    }
}
