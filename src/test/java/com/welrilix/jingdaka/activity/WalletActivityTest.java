/*
 * Tests withdrawing to WeChat against user records on the test server. open logs in, puts the
 * stored withdrawable and withdrawals values into the intent, and returns the controller so a test
 * can pause and resume the screen. withdraw types an amount in yuan and taps the button. The
 * checks read the toast and the stored values in fen. A successful withdrawal lowers withdrawable,
 * finishes the screen and returns RESULT_OK. One test goes from a refused large withdrawal through
 * the identity screen and back.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Withdraw to WeChat (and the identity check before 200 元 or more). */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private JsonObject user(String uid) {
        return TestSupport.server.store().userByUid(uid);
    }

    /** As MyWalletAc's 提现 starts it: the balances in fen as extras. */
    private ActivityController<WalletActivity> open(String uid) {
        TestSupport.loginAs(uid);
        Intent intent = new Intent()
                .putExtra("withdrawable", user(uid).get("withdrawable").getAsString())
                .putExtra("withdrawals", user(uid).get("withdrawals").getAsString());
        // setup runs the screen through create, start and resume. waitIdle then lets its loading
        // finish before the test types anything.
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class, intent).setup();
        TestSupport.waitIdle();
        return controller;
    }

    private void withdraw(WalletActivity ac, String yuan) {
        ((EditText) ac.findViewById(R.id.amount_edt)).setText(yuan);
        ac.findViewById(R.id.wallet).performClick();
        TestSupport.waitIdle();
    }

    @Test
    public void withdrawLowersBalance() {
        WalletActivity ac = open("10001").get();
        // User 10001 starts with 12345 fen, shown as 123.45 元. Withdrawing 100 yuan leaves 12345 −
        // 10000 = 2345, and withdrawals then reads 47655.
        assertEquals("微信收款 (京大咖小王)", ((TextView) ac.findViewById(R.id.wx_name_tv)).getText().toString());
        assertEquals("可提现金额123.45元", ((TextView) ac.findViewById(R.id.show_amount_tv)).getText().toString());
        withdraw(ac, "100");
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2345", user("10001").get("withdrawable").getAsString());
        assertEquals("47655", user("10001").get("withdrawals").getAsString());
        assertTrue(ac.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
    }

    @Test
    public void amountAboveAvailableIsRefused() {
        WalletActivity ac = open("10001").get();
        // 123.46 is one fen above the 123.45 available, so it is refused and the stored 12345 is
        // unchanged.
        withdraw(ac, "123.46");
        assertEquals("金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        assertEquals("12345", user("10001").get("withdrawable").getAsString());
    }

    @Test
    public void amountUnderOneYuanIsRefused() {
        WalletActivity ac = open("10001").get();
        // 0.5 yuan is under the 1 yuan minimum.
        withdraw(ac, "0.5");
        assertEquals("不足1元无法提现", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceNeverGoesBelowZero() {
        WalletActivity ac = open("10001").get();
        user("10001").addProperty("withdrawable", "5000"); // spent elsewhere since the wallet page loaded
        withdraw(ac, "100");
        // The screen still holds the 12345 it opened with, but the server now has 5000. The
        // refusal names the server's 50.00, nothing is deducted, and the screen stays open.
        assertEquals("可提现余额不足，当前可提现50.00元", ShadowToast.getTextOfLatestToast());
        assertEquals("5000", user("10001").get("withdrawable").getAsString());
        assertTrue(!ac.isFinishing());
    }

    @Test
    public void largeAmountNeedsIdentityFirst() {
        // Giving 10002 30000 fen (300 yuan) makes 250 yuan affordable and at or above the 200 yuan
        // identity threshold.
        user("10002").addProperty("withdrawable", "30000");
        ActivityController<WalletActivity> controller = open("10002");
        WalletActivity ac = controller.get();
        withdraw(ac, "250");
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(VerifyIdentidyActivity.class.getName(), next.getComponent().getClassName());

        // The verify screen is built from the very intent the wallet started, and it returns
        // RESULT_OK after a valid name and ID number.
        VerifyIdentidyActivity verify = Robolectric.buildActivity(VerifyIdentidyActivity.class, next).setup().get();
        ((EditText) verify.findViewById(R.id.real_name_edt)).setText("李新");
        ((EditText) verify.findViewById(R.id.id_card_edt)).setText("11010519491231002X");
        verify.findViewById(R.id.submit_tv).performClick();
        TestSupport.waitIdle();
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        controller.pause().resume(); // back on the wallet page: the profile is reloaded
        TestSupport.waitIdle();
        // After the resume, the profile saved in SPUtils reports is_auth 1. The second 250 yuan
        // attempt passes and leaves 30000 − 25000 = 5000.
        assertTrue(SPUtils.getInstance().getString("AppUserInfo").contains("\"is_auth\":\"1\""));
        withdraw(ac, "250");
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5000", user("10002").get("withdrawable").getAsString());
    }

    @Test
    public void noMobileSendsToBinding() {
        // User 10003 has no mobile number, so even 5 yuan is refused and MobileLoginActivity is
        // started.
        WalletActivity ac = open("10003").get();
        withdraw(ac, "5");
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(MobileLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredLoginOpensLoginScreen() {
        TestSupport.loginAs("10001");
        // This time the server-side token of 10001 is changed instead of the local one, and the
        // balances are passed directly. Loading then reports the lost login and starts
        // WXLoginActivity.
        user("10001").addProperty("token", "expired");
        WalletActivity ac = Robolectric.buildActivity(WalletActivity.class,
                new Intent().putExtra("withdrawable", "12345").putExtra("withdrawals", "0")).setup().get();
        TestSupport.waitIdle();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
