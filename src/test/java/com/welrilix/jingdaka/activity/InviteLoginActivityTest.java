/*
 * Robolectric tests drive InviteLoginActivity against the local server that TestSupport starts
 * before each test and stops after it. Each test opens the screen through open(), which saves user
 * 10002's stored token and passes uid 10002 in the intent. confirm() then types a code and waits
 * for queued work to settle before the test checks toasts, the last shown popup, the server store
 * and the activity result. The bound case shows that confirming the inviter popup writes sup_id,
 * replaces the saved token with the server's new one and returns that token as the result.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.CustomPopupThree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Inviter code after the first login. */
@RunWith(RobolectricTestRunner.class)
public class InviteLoginActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** As LoginAc starts it after appLogin answers is_invitation 0 (token already saved). */
    private InviteLoginActivity open() {
        // The token is read straight from the server store instead of coming from a login, so the
        // activity's requests authenticate as 10002 without driving LoginAc first.
        SPUtils.getInstance().put("token", TestSupport.server.store().userByUid("10002").get("token").getAsString());
        Intent intent = new Intent().putExtra("uid", "10002");
        return Robolectric.buildActivity(InviteLoginActivity.class, intent).setup().get();
    }

    private void confirm(InviteLoginActivity ac, String code) {
        ((EditText) ac.findViewById(R.id.inviteCode_et)).setText(code);
        ac.findViewById(R.id.confirm_tv).performClick();
        // Waiting lets the server round trip finish and its callbacks run, so the assertions that
        // follow see the toast or popup it produced.
        TestSupport.waitIdle();
    }

    @Test
    public void inviterIsConfirmedAndBound() {
        InviteLoginActivity ac = open();
        // The token is captured before confirming so the test can show it is replaced, not
        // rewritten with the same value.
        String oldToken = SPUtils.getInstance().getString("token");
        confirm(ac, "JDK10001");
        // BasePopupView.lastShown holds the most recently shown popup, which after a known code
        // must be the inviter confirmation.
        BasePopupView popup = BasePopupView.lastShown;
        assertTrue(popup instanceof CustomPopupThree && popup.isShow());
        assertEquals("邀请人：京大咖小王", ((TextView) popup.findViewById(R.id.nickname_tv)).getText().toString());
        // The binding is only checked after this popup's own confirm is tapped and its request
        // settles; the first tap only produced the popup.
        popup.findViewById(R.id.confirm_tv).performClick();
        TestSupport.waitIdle();

        JsonObject user = TestSupport.server.store().userByUid("10002");
        assertEquals("10001", user.get("sup_id").getAsString());
        // The saved token must equal the server's current token for 10002 and differ from the one
        // open() saved, so the bind issues a new token.
        assertEquals(user.get("token").getAsString(), SPUtils.getInstance().getString("token"));
        assertNotEquals(oldToken, SPUtils.getInstance().getString("token"));
        assertTrue(ac.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        // The same new token is returned to the caller in the result intent's token extra.
        assertEquals(user.get("token").getAsString(), shadowOf(ac).getResultIntent().getStringExtra("token"));
    }

    @Test
    public void emptyCodeIsRefused() {
        InviteLoginActivity ac = open();
        confirm(ac, "");
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCodeShowsServerMsg() {
        InviteLoginActivity ac = open();
        confirm(ac, "NOSUCH");
        assertEquals("邀请码不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        // An empty sup_id shows that the refused code bound nothing.
        assertEquals("", TestSupport.server.store().userByUid("10002").get("sup_id").getAsString());
    }

    @Test
    public void pasteFillsTheCodeOrSaysNothingToPaste() {
        InviteLoginActivity ac = open();
        // With nothing copied yet, the tap only toasts; once JDKUtils.copy has put a code on the
        // clipboard, the same tap fills the field.
        ac.findViewById(R.id.copy_tv).performClick();
        assertEquals("暂无要粘贴内容", ShadowToast.getTextOfLatestToast());
        JDKUtils.copy(ac, "JDK10001");
        ac.findViewById(R.id.copy_tv).performClick();
        assertEquals("JDK10001", ((EditText) ac.findViewById(R.id.inviteCode_et)).getText().toString());
    }
}
