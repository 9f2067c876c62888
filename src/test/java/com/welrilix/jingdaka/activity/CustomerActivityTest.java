/*
 * Drives the customer service screen in Robolectric against a local test server that is started
 * before and stopped after each test. Each test logs a user in, opens the activity through open(),
 * and checks what the screen does. In the default mode it shows a greeting and six FAQ rows, where
 * only the tapped row's answer is visible, and it copies the service's WeChat id to the clipboard.
 * With the extra type "1" the same copy row asks the server for the user again: a followed account
 * is saved and handed back as the result, while an expired token only shows a toast.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customer service: FAQ, the service's WeChat id copied; type 1 (follow the official account) updates the follow state. */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Runs the activity through its full setup lifecycle with the given intent, then waits before
     * returning, so the profile and FAQ loaded from the server are on screen when a test reads
     * them.
     */
    private CustomerActivity open(Intent intent) {
        CustomerActivity ac = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    @Test
    public void faqIsShownAndTheWeChatIdCopied() {
        TestSupport.loginAs("10001");
        CustomerActivity ac = open(new Intent());
        assertEquals("京大咖小王 您好，我是您的专属客服京小咖", ((TextView) ac.findViewById(R.id.name_tv)).getText().toString());
        RecyclerView faq = ac.findViewById(R.id.recyclerView);
        assertEquals("如何获取邀请码", TestSupport.rowTexts(faq, R.id.content).get(0));
        assertEquals(6, faq.getAdapter().getItemCount());
        TestSupport.row(faq, 1).findViewById(R.id.all_lly).performClick();
        TextView answer = TestSupport.row(faq, 1).findViewById(R.id.next_tv);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().contains("申请退款"));
        // rows bound afresh (their holders reused for other rows) show only the opened answer
        faq.swapAdapter(faq.getAdapter(), false);
        // Of the six rows, only index 1, the one tapped, may keep its answer visible after the
        // rebind; any other row, even one bound on a reused holder, must be GONE.
        for (int i = 0; i < 6; i++) {
            assertEquals("row " + i, i == 1 ? View.VISIBLE : View.GONE, TestSupport.row(faq, i).findViewById(R.id.next_tv).getVisibility());
        }

        ac.findViewById(R.id.copy_wx_ll).performClick();
        assertEquals("微信号已复制", TestSupport.toastText());
        ClipboardManager clipboard = (ClipboardManager) ac.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("jingdaka_kf", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void followedAccountUpdatesTheState() {
        TestSupport.loginAs("10002");
        CustomerActivity ac = open(new Intent().putExtra("type", "1"));
        assertEquals("关注公众号", ((TextView) ac.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, ac.findViewById(R.id.show_ma_lly).getVisibility());
        // the user followed the official account in WeChat: the server knows it
        TestSupport.server.store().userByUid("10002").addProperty("is_subscribe", "1");
        // In this mode the copy row re-reads the user from the server; the follow state can change
        // only because the store was edited just before the tap.
        ac.findViewById(R.id.copy_wx_ll).performClick();
        TestSupport.waitIdle();
        // The refreshed user must reach preferences under AppUserInfo and also go back to the
        // caller as the appUserJson extra with RESULT_OK, after which the screen finishes.
        assertTrue(SPUtils.getInstance().getString("AppUserInfo").contains("\"is_subscribe\":\"1\""));
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        assertTrue(shadowOf(ac).getResultIntent().getStringExtra("appUserJson").contains("\"is_subscribe\":\"1\""));
        assertTrue(ac.isFinishing());
    }

    @Test
    public void followStateWithAnExpiredLoginIsNotTaken() {
        TestSupport.loginAs("10002");
        // Replacing the stored token makes the server reject the user request, so the screen shows
        // the expired-login toast and stays open instead of returning a result.
        SPUtils.getInstance().put("token", "expired");
        CustomerActivity ac = open(new Intent().putExtra("type", "1"));
        ac.findViewById(R.id.copy_wx_ll).performClick();
        TestSupport.waitIdle();
        assertEquals("登录已失效，请重新登录", TestSupport.toastText());
        assertFalse(ac.isFinishing());
    }
}
