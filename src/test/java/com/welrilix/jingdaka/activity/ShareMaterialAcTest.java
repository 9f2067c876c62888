/*
 * Covers ShareMaterialAc in its two modes. Without the typeFlag extra it shows share materials,
 * whose poster tab loads posters and shares one through ShareSDK's WeChat platform. With typeFlag
 * set to "true" it becomes a group QR code page, which takes a picture from the Album picker,
 * uploads it to the local server and opens ShowMaAc with the resulting URL. setUp starts the
 * server, points user 10001's avatar at an image the server serves and logs that user in, so every
 * test opens the activity as 10001. Results are read from Robolectric shadows, ShareSDK.shared,
 * AlbumActivity.sResult and TestSupport's toast and gallery helpers.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Share materials (invite tab, posters with the mini-program code) and group QR code (Qiniu upload, poster saved). */
@RunWith(RobolectricTestRunner.class)
public class ShareMaterialAcTest {
    /**
     * JUnit creates this folder for each test and deletes it afterwards; the picked group picture
     * is written into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by open() and used by each test after that call; null until open() runs.
     */
    private ShareMaterialAc ac;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // the avatar drawn on the posters is served here
        TestSupport.server.store().userByUid("10001").addProperty("img_url",
                "http://127.0.0.1:" + TestSupport.server.port() + "/img/avatar/10001.png");
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private void open(Intent intent) {
        ac = Robolectric.buildActivity(ShareMaterialAc.class, intent).setup().get();
        TestSupport.waitIdle();
    }

    /** GET as a browser would (the key's Chinese characters percent-encoded). */
    private static byte[] fetch(String url) throws IOException {
        // Runs synchronously on the test thread, and try-with-resources closes the response after
        // the body has been read into a byte array; the status code is not checked, so a failed
        // fetch shows up as mismatching bytes in the caller.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    @Test
    public void inviteTabOpensTheInvitePage() {
        open(new Intent());
        ac.findViewById(R.id.share_ma_tv).performClick();
        assertEquals(InviteNewPerpAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void posterIsSharedToWeChat() {
        open(new Intent());
        // all_two_rly is the posters tab; waitIdle lets the poster and avatar requests finish
        // before sharing.
        ac.findViewById(R.id.all_two_rly).performClick();
        TestSupport.waitIdle();
        ac.findViewById(R.id.share_poster_tv).performClick();
        // The share panel is a PopupWindow, so it is found through the application shadow's latest
        // popup rather than among the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.weixin).performClick();
        // ShareSDK.shared collects each ShareParams passed to a share, so its last entry comes
        // from this tap.
        Platform.ShareParams shared = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
        assertEquals(Wechat.NAME, shared.getPlatform());
        assertEquals(Platform.SHARE_IMAGE, shared.getShareType());
        assertNotNull(shared.getImageData());
        // Requiring both sides above 100 pixels rules out a zero-sized or tiny rendered bitmap.
        assertTrue(shared.getImageData().getWidth() > 100 && shared.getImageData().getHeight() > 100);
    }

    @Test
    public void postersNeedAValidLogin() {
        // Overwriting the stored token with a value the server rejects makes the poster request
        // fail with the expired-login message.
        SPUtils.getInstance().put("token", "expired");
        open(new Intent());
        ac.findViewById(R.id.all_two_rly).performClick();
        TestSupport.waitIdle();
        assertEquals("登录已失效，请重新登录", TestSupport.toastText());
        ac.findViewById(R.id.share_poster_tv).performClick();
        // No PopupWindow was ever shown, because the posters never loaded.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void groupCodeIsUploadedAndItsPosterSaved() throws Exception {
        // Camera and storage permissions are granted up front, so the picker opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(new Intent().putExtra("typeFlag", "true"));
        ac.findViewById(R.id.show_iv).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        File picture = tmp.newFile("group.png");
        // The content is a few arbitrary bytes, enough because the upload is later compared byte
        // for byte with what the server returns.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 7, 7, 7});
        AlbumFile picked = new AlbumFile();
        picked.setPath(picture.getPath());
        picked.setThumbPath(picture.getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(picked);
        // sResult is the callback the picker reports to; calling onAction with one AlbumFile acts
        // as if the user had picked this file.
        AlbumActivity.sResult.onAction(result);

        ac.findViewById(R.id.save_tv).performClick();
        // The upload may finish after the main looper is idle, so the test polls until ShowMaAc
        // has been started instead of relying on a single waitIdle.
        TestSupport.waitUntil(() -> shadowOf(ac).peekNextStartedActivity() != null);
        Intent show = shadowOf(ac).getNextStartedActivity();
        assertEquals(ShowMaAc.class.getName(), show.getComponent().getClassName());
        String picUrl = show.getStringExtra("picUrl");
        // The URL must point at the local server's file path for team QR codes; the URL is passed
        // as the failure message.
        assertTrue(picUrl, picUrl.startsWith("http://127.0.0.1:" + TestSupport.server.port() + "/qiniu/file/jingdaka/teamqrcode/"));
        // Downloading the URL must return exactly the bytes written to the picked file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(picUrl));

        ShowMaAc poster = Robolectric.buildActivity(ShowMaAc.class, show).setup().get();
        assertEquals("京大咖小王的京东优惠群\n现金红包正在派发中", ((TextView) poster.findViewById(R.id.text_title_tv)).getText().toString());
        // galleryFor captures what the poster screen writes to the gallery, so its size grows only
        // if saving wrote data.
        ByteArrayOutputStream gallery = TestSupport.galleryFor(poster);
        poster.findViewById(R.id.save_tv).performClick();
        assertEquals("保存成功", TestSupport.toastText());
        assertTrue(gallery.size() > 0);
    }

    @Test
    public void groupCodeWithoutPictureIsRefused() {
        open(new Intent().putExtra("typeFlag", "true"));
        ac.findViewById(R.id.save_tv).performClick();
        // With no picture picked, saving is refused with a toast.
        assertEquals("请点击上方照相机上传群二维码", TestSupport.toastText());
    }

    @Test
    public void groupCodeTutorialVideoOpens() {
        open(new Intent().putExtra("typeFlag", "true"));
        ac.findViewById(R.id.show_video).performClick();
        Intent video = shadowOf(ac).getNextStartedActivity();
        assertEquals(PubX5WebViewAc.class.getName(), video.getComponent().getClassName());
        // The video opens in the web view screen, with the URL from Config passed as urlData.
        assertEquals(Config.QUNMA_VIDEO, video.getStringExtra("urlData"));
    }
}
