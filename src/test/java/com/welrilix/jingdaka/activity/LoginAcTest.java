/*
 * Robolectric tests for LoginAc's mobile and password login against the TestSupport server.
 * login() opens the activity with an empty intent, fills both fields, taps bind_tv and waits for
 * the request. The tests then check toasts, the saved uid, token and AppUserInfo, the push tags
 * and the activity result. The first-login case follows the hand-off to InviteLoginActivity and
 * feeds its result back into LoginAc with receiveResult to finish the login.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.mob.pushsdk.MobPush;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Mobile and password login. */
@RunWith(RobolectricTestRunner.class)
public class LoginAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** As WXLoginActivity's other_tv starts it: a plain intent for a result. */
    private LoginAc login(String mobile, String password) {
        LoginAc ac = Robolectric.buildActivity(LoginAc.class, new Intent()).setup().get();
        ((EditText) ac.findViewById(R.id.mobile_num_et)).setText(mobile);
        ((EditText) ac.findViewById(R.id.verification_code_et)).setText(password);
        ac.findViewById(R.id.bind_tv).performClick();
        TestSupport.waitIdle();
        return ac;
    }

    @Test
    public void loginLoadsProfileAndPushTags() {
        LoginAc ac = login("13800000001", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", SPUtils.getInstance().getString("uid"));
        assertEquals("tok10001aaaaaaaaaaaaaaaaaaaaaaaa", SPUtils.getInstance().getString("token"));
        assertTrue(SPUtils.getInstance().getString("AppUserInfo").contains("京大咖小王"));
        // A successful login also sets push tags, including the one checked here.
        assertTrue(MobPush.tags.contains("手机"));
        assertTrue(ac.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginAc ac = login("13800000001", "");
        assertEquals("请填写手机号或密码", ShadowToast.getTextOfLatestToast());
        // The refusal leaves no token saved.
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void wrongPasswordShowsServerMsg() {
        LoginAc ac = login("13800000001", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getInstance().getString("uid"));
    }

    @Test
    public void firstLoginAsksForInviterCodeThenLogsIn() {
        // Mobile 13800000002 belongs to 10002, who has no inviter yet, so instead of finishing,
        // LoginAc starts InviteLoginActivity carrying that uid.
        LoginAc ac = login("13800000002", "abcdef");
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(InviteLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("uid"));
        InviteLoginActivity invite = Robolectric.buildActivity(InviteLoginActivity.class, next).setup().get();
        ((EditText) invite.findViewById(R.id.inviteCode_et)).setText("JDK10001");
        invite.findViewById(R.id.confirm_tv).performClick();
        TestSupport.waitIdle();
        // The inviter popup's confirm performs the bind and sets the invite screen's result.
        BasePopupView.lastShown.findViewById(R.id.confirm_tv).performClick();
        TestSupport.waitIdle();
        // Robolectric does not pass results between these activities on its own, so the invite
        // screen's result code and intent are handed to LoginAc, which then completes the login.
        shadowOf(ac).receiveResult(next, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        TestSupport.waitIdle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10002", SPUtils.getInstance().getString("uid"));
        assertTrue(ac.isFinishing());
    }
}
