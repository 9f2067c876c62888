/*
 * Checks binding a mobile number by SMS code for user 10003, who starts with none bound. sendCode
 * types a number and taps send; bind types a code and taps bind; each then waits for the reply.
 * issuedCode reads the code the server stored for MOBILE, so the right code is known without a
 * real SMS. A good code must update both the server record and the locally saved mobile, forward
 * the withdraw extras to WalletActivity and finish the screen. A wrong, empty or malformed input
 * must be refused with a toast.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bind a mobile by SMS code (10003 has none bound). */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest {
    /**
     * This is the number that gets bound; issuedCode looks up the issued code under this key.
     */
    private static final String MOBILE = "13900000003";

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10003");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** As MyWalletAc's 提现 starts it when no mobile is bound. */
    private MobileLoginActivity open() {
        // These are the extras MyWalletAc passes along; the withdrawable amount must reach
        // WalletActivity unchanged.
        Intent intent = new Intent().putExtra("withdrawable", "800").putExtra("withdrawals", "0");
        return Robolectric.buildActivity(MobileLoginActivity.class, intent).setup().get();
    }

    private void sendCode(MobileLoginActivity ac, String mobile) {
        ((EditText) ac.findViewById(R.id.mobile_num_et)).setText(mobile);
        ac.findViewById(R.id.send_num_tv).performClick();
        TestSupport.waitIdle();
    }

    private void bind(MobileLoginActivity ac, String code) {
        ((EditText) ac.findViewById(R.id.verification_code_et)).setText(code);
        ac.findViewById(R.id.bind_tv).performClick();
        TestSupport.waitIdle();
    }

    private String issuedCode() {
        // Throws if no code was stored for MOBILE, so call it only after sendCode.
        return TestSupport.server.store().seed("sms").getAsJsonObject(MOBILE).get("code").getAsString();
    }

    @Test
    public void smsCodeBindsMobileAndGoesOnToWithdraw() {
        MobileLoginActivity ac = open();
        sendCode(ac, MOBILE);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        bind(ac, issuedCode());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MOBILE, TestSupport.server.store().userByUid("10003").get("mobile").getAsString());
        assertEquals(MOBILE, SPUtils.getInstance().getString("mobile"));
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), next.getComponent().getClassName());
        // The withdrawable amount travels through unchanged: 800 in, 800 out.
        assertEquals("800", next.getStringExtra("withdrawable"));
        assertTrue(ac.isFinishing());
    }

    @Test
    public void codeOtherThanIssuedIsRefused() {
        MobileLoginActivity ac = open();
        sendCode(ac, MOBILE);
        // Picks a six-digit code sure to differ from the issued one: 000000, unless that was
        // issued, then 111111.
        String wrong = issuedCode().equals("000000") ? "111111" : "000000";
        bind(ac, wrong);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After the refusal, the server record keeps its empty mobile.
        assertEquals("", TestSupport.server.store().userByUid("10003").get("mobile").getAsString());
        assertTrue(!ac.isFinishing());
    }

    @Test
    public void badMobileIsRefusedBeforeSending() {
        MobileLoginActivity ac = open();
        sendCode(ac, "1380000");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // The seven-digit number is refused before any code is stored for it.
        assertTrue(!TestSupport.server.store().seed("sms").has("1380000"));
    }

    @Test
    public void emptyCodeIsRefused() {
        MobileLoginActivity ac = open();
        // No code is sent first; the empty input alone must produce this toast.
        bind(ac, "");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
