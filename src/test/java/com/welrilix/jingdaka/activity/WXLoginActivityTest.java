/*
 * Drives WeChat login under Robolectric against a fresh test server. A test installs a fake WeChat
 * package, taps the login button on WXLoginActivity, and then plays WeChat's reply: it sends a
 * SendAuth response through the open SDK's message channel into WXEntryActivity. After waiting,
 * the tests check the values saved in SPUtils (wxcode, uid, token, AppUserInfo), the toast, the
 * push tags in MobPush.tags, and whether the login screen finishes. installWeChat must run before
 * the tap. Without it the tap ends at the not-installed toast and no activity is started.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.mob.pushsdk.MobPush;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** WeChat login through the WeChat open SDK and the app's WXEntryActivity, push tags from the subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class WXLoginActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The WeChat app on the device, signed as the SDK expects. */
    private static void installWeChat() throws Exception {
        // Reads the SDK's private expected signature by reflection, so the fake package carries
        // exactly the signature the SDK compares against.
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        // Registering the package with the shadow package manager is what lets the SDK see WeChat
        // as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat answers: it calls the app's .wxapi.WXEntryActivity through the SDK's channel, the response in the extras. */
    private static void weChatAnswers(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // resp.toBundle writes the response fields. The token key and the sendresp content with
        // the app's WX_APPID are added around them, in the form the SDK's channel carries.
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = extras;
        args.content = "weixin://sendresp?appid=" + com.welrilix.jingdaka.utils.Config.WX_APPID;
        MMessageActV2.send(app, args);
        // MMessageActV2.send delivers by starting an activity. The recorded intent is therefore
        // taken back, checked to target WXEntryActivity, and used to build that activity so it
        // handles the reply.
        Intent callback = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), callback.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, callback).setup();
    }

    private static SendAuth.Resp authResp(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        return resp;
    }

    private WXLoginActivity tapWeChatLogin() {
        // Every test enters login with the className extra MineFragment. The tap on wx_login
        // either sends the auth request or shows the not-installed toast.
        WXLoginActivity ac = Robolectric.buildActivity(WXLoginActivity.class,
                new Intent().putExtra("className", "MineFragment")).setup().get();
        ac.findViewById(R.id.wx_login).performClick();
        return ac;
    }

    @Test
    public void weChatSignInLogsInAndSubscribesPushTags() throws Exception {
        installWeChat();
        WXLoginActivity ac = tapWeChatLogin();
        // The auth request leaves as an activity start aimed at the WeChat package and asks for
        // the snsapi_userinfo scope.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));

        // An ERR_OK reply with code wx-code-10003 logs in as uid 10003 on the test server. The
        // saved AppUserInfo then holds that account's nickname, and the screen finishes.
        weChatAnswers(authResp(BaseResp.ErrCode.ERR_OK, "wx-code-10003"));
        TestSupport.waitIdle();
        assertEquals("wx-code-10003", SPUtils.getInstance().getString("wxcode"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10003", SPUtils.getInstance().getString("uid"));
        assertTrue(SPUtils.getInstance().getString("AppUserInfo").contains("微信用户阿张"));
        // The subscription tag 零食 appears among the MobPush tags after login.
        assertTrue(MobPush.tags.contains("零食"));
        assertTrue(ac.isFinishing());
    }

    @Test
    public void withoutWeChatInstalledNothingIsSent() {
        // WeChat is not installed here, so no request is sent and nothing is recorded as started.
        tapWeChatLogin();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deniedAuthorizationIsReported() throws Exception {
        installWeChat();
        WXLoginActivity ac = tapWeChatLogin();
        // A denied reply carries no code. The app shows 获取失败, the token read from SPUtils is still
        // the empty string, and the screen stays open.
        weChatAnswers(authResp(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        TestSupport.waitIdle();
        assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertTrue(!ac.isFinishing());
    }

    @Test
    public void newWeChatAccountJoinsTheInviterOfTheKeptLink() throws Exception {
        installWeChat();
        // A kept invitation code JDK10001 makes the newly created account record 10001 as its
        // sup_id. That account is read back from the store by the uid the login saved.
        SPUtils.getInstance().put("h5_invitation_code", "JDK10001");
        tapWeChatLogin();
        weChatAnswers(authResp(BaseResp.ErrCode.ERR_OK, "wx-code-new-user"));
        TestSupport.waitIdle();
        JsonObject user = TestSupport.server.store().userByUid(SPUtils.getInstance().getString("uid"));
        assertEquals("wx-code-new-user", user.get("wx_code").getAsString());
        assertEquals("10001", user.get("sup_id").getAsString());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
