/*
 * Tests each row of SettingAc with user 10001 logged in and the test server running. Results are
 * read from the next started activity, toasts, SPUtils values, and the records kept in
 * MobPush.tags, ShareSDK.shared and BasePopupView.lastShown. open stores the built activity in the
 * ac field, which next() and later clicks in the same test read, so open must run first. The
 * version tests call cacheVersionCheck before open, because the screen takes its update state from
 * the cached checkVersionData.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Switch;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.mob.pushsdk.MobPush;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** SettingAc: log out, push settings, update download, clear cache, about and agreements, account cancellation, invitation link. */
@RunWith(RobolectricTestRunner.class)
public class SettingAcTest {
    /**
     * Set by open and read by next and by any click after the first; it is null until open runs.
     */
    private SettingAc ac;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private SettingAc open() {
        ac = Robolectric.buildActivity(SettingAc.class, new Intent()).setup().get();
        return ac;
    }

    private Intent next() {
        return shadowOf(ac).getNextStartedActivity();
    }

    /** MainActivity's start-up caches the server's checkVersion answer as SP checkVersionData. */
    private void cacheVersionCheck(int versionCode) {
        // Seeds the config record and sets its checkVersion app_version.versionCode. It then asks
        // the server's dispatch for the checkVersion remote directly and stores that JSON under
        // checkVersionData. The tests treat 1 as the installed code and 2 as a newer one.
        JsonObject config = TestSupport.server.store().seed("config");
        config.getAsJsonObject("checkVersion").getAsJsonObject("app_version").addProperty("versionCode", versionCode);
        JsonObject req = new JsonObject();
        req.addProperty("remote", "checkVersion");
        SPUtils.getInstance().put("checkVersionData", TestSupport.server.dispatch(req).toString());
    }

    @Test
    public void logOutClearsTheLoginAndOpensSignIn() {
        // Logging out empties both the token and AppUserInfo, so getString returns an empty string
        // for each.
        open().findViewById(R.id.tuichu_denglu_tv).performClick();
        assertEquals("退出登录成功", TestSupport.toastText());
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals("", SPUtils.getInstance().getString("AppUserInfo"));
        assertEquals(WXLoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pushSettingsAddTheDefaultTagsAndSwitchThem() {
        open().findViewById(R.id.push_setting_rly).performClick();
        // Opening push settings adds both default tags before PushSettingAc starts.
        assertTrue(MobPush.tags.contains("local_day_optimization") && MobPush.tags.contains("local_red_envelopes_2"));
        Intent intent = next();
        assertEquals(PushSettingAc.class.getName(), intent.getComponent().getClassName());

        PushSettingAc push = Robolectric.buildActivity(PushSettingAc.class, intent).setup().get();
        Switch daily = push.findViewById(R.id.day_optimization_switch);
        assertTrue(daily.isChecked());
        // Turning off the daily switch removes only its own tag, and the other default tag stays.
        daily.performClick();
        assertFalse(MobPush.tags.contains("local_day_optimization"));
        assertTrue(MobPush.tags.contains("local_red_envelopes_2"));
    }

    @Test
    public void defaultPushTagsAreAddedOnlyOnce() {
        open().findViewById(R.id.push_setting_rly).performClick();
        // Once the tags are cleared, a second click must not add them back, so the defaults are
        // not added again on later visits.
        MobPush.tags.clear();
        ac.findViewById(R.id.push_setting_rly).performClick();
        assertTrue(MobPush.tags.isEmpty());
    }

    @Test
    public void newVersionIsDownloadedAndInstalled() throws IOException {
        cacheVersionCheck(2);
        // Both storage permissions and package installs are allowed up front, so the update click
        // goes on to its dialog instead of ending in the permission toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        open();
        assertEquals("有新版本", ((android.widget.TextView) ac.findViewById(R.id.check_version_tv)).getText().toString());
        ac.findViewById(R.id.check_version_rly).performClick();
        // lastShown is the update dialog the row click just opened, and its confirm button starts
        // the download.
        BasePopupView.lastShown.findViewById(R.id.confirm_tv).performClick();
        // The download finishes some time after the click, so the test polls until the success
        // toast appears.
        TestSupport.waitUntil(() -> "下载成功，开始安装！".equals(TestSupport.toastText()));
        assertEquals("下载成功，开始安装！", TestSupport.toastText());

        File apk = new File(Config.filePath + "/jingdaka/download/jingdaka.apk");
        // The same file is fetched again from /download/app.apk and compared byte for byte with
        // the saved jingdaka.apk.
        byte[] served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://127.0.0.1:" + TestSupport.server.port() + "/download/app.apk").build()).execute().body().bytes();
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data uses the app's fileprovider authority.
        assertEquals("com.welrilix.jingdaka.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void sameVersionHasNoUpdate() {
        cacheVersionCheck(1);
        open().findViewById(R.id.check_version_rly).performClick();
        assertEquals("暂无新版本", TestSupport.toastText());
    }

    @Test
    public void updateWithoutStoragePermissionAsksForIt() {
        cacheVersionCheck(2);
        // No permissions are granted here, so the same update click ends in the permission toast.
        open().findViewById(R.id.check_version_rly).performClick();
        assertEquals("请授予权限，否则影响使用部分功能", TestSupport.toastText());
    }

    @Test
    public void clearCacheDeletesFilesAndReloadsTheProfile() throws IOException {
        SPUtils.getInstance().put("searchHistory", "耳机");
        // An empty file is placed in the download folder so that clearing can be seen to delete
        // it.
        File download = new File(Environment.getExternalStorageDirectory(), "jingdaka/download/old.apk");
        download.getParentFile().mkdirs();
        new FileOutputStream(download).close();
        open().findViewById(R.id.clear_rly).performClick();
        TestSupport.waitIdle();
        assertEquals("清理成功", TestSupport.toastText());
        assertFalse(download.exists());
        assertEquals("", SPUtils.getInstance().getString("searchHistory"));
        // searchHistory is emptied, yet AppUserInfo is written back with the code JDK10001, so the
        // profile is fetched again after clearing.
        assertTrue(SPUtils.getInstance().getString("AppUserInfo").contains("JDK10001"));
    }

    @Test
    public void clearCacheWhenLoggedOutNeedsNoRequest() {
        // Without AppUserInfo, clearing still reports success and AppUserInfo stays empty, because
        // no profile is written back.
        SPUtils.getInstance().remove("AppUserInfo");
        open().findViewById(R.id.clear_rly).performClick();
        assertEquals("清理成功", TestSupport.toastText());
        assertEquals("", SPUtils.getInstance().getString("AppUserInfo"));
    }

    @Test
    public void aboutAndAgreementsAreOpened() {
        open().findViewById(R.id.about_us_rly).performClick();
        assertEquals(AboutUsAc.class.getName(), next().getComponent().getClassName());
        ac.findViewById(R.id.service_rly).performClick();
        Intent registration = next();
        assertEquals("注册协议", registration.getStringExtra("title"));
        assertEquals("http://www.shop-app.example/app/registration.html", registration.getStringExtra("urlData"));
        ac.findViewById(R.id.privacy_rly).performClick();
        Intent privacy = next();
        assertEquals(PubWebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("title"));
    }

    @Test
    public void accountCancellationIsTakenWithoutARequest() {
        open().findViewById(R.id.log_out_rly).performClick();
        Intent intent = next();
        assertEquals("注销账号", intent.getStringExtra("title"));
        PubWebActivity web = Robolectric.buildActivity(PubWebActivity.class, intent).setup().get();
        web.findViewById(R.id.log_out_tv).performClick();
        // The main looper is advanced 1100 ms so the delayed toast and finish can run. A shorter
        // wait would reach the assertions before they happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("已收到申请", TestSupport.toastText());
        assertTrue(web.isFinishing());
    }

    @Test
    public void invitationLinkIsSharedToWeChat() {
        open().findViewById(R.id.share_rly).performClick();
        // The last entry in ShareSDK.shared is the share this click just made.
        Platform.ShareParams shared = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
        assertEquals(Platform.SHARE_WEBPAGE, shared.getShareType());
        // The link carries the invitation_code from AppUserInfo. When AppUserInfo is removed, the
        // code is empty but the link is still shared.
        assertTrue(shared.getUrl().startsWith(Config.WebHost + "/authorizeurl?invitation_code=JDK10001&"));
    }

    @Test
    public void invitationLinkWhenLoggedOutHasNoCode() {
        SPUtils.getInstance().remove("AppUserInfo");
        open().findViewById(R.id.share_rly).performClick();
        Platform.ShareParams shared = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
        assertTrue(shared.getUrl().startsWith(Config.WebHost + "/authorizeurl?invitation_code=&"));
    }
}
