/*
 * Exercises TaskEnvelopeAc's envelope list against the stub server: grabbing the novice envelope,
 * the withdraw envelope that is paid out as a withdrawal, and the follow envelope that first asks
 * the user to follow. open logs in before building the activity, and tap clicks a row's envelope
 * area and then advances the main looper. Results are read from three places: the popup last shown
 * through BasePopupView.lastShown, the user record in the server store, and the user info saved in
 * SPUtils. Amounts on the server are in fen, while the popup shows yuan with two decimals.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Novice task envelopes (rows: 100 withdraw envelope, 101 novice, 102 follow the official account). */
@RunWith(RobolectricTestRunner.class)
public class TaskEnvelopeAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private TaskEnvelopeAc open(String uid) {
        TestSupport.loginAs(uid);
        TaskEnvelopeAc ac = Robolectric.buildActivity(TaskEnvelopeAc.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private View row(TaskEnvelopeAc ac, int position) {
        return TestSupport.row((RecyclerView) ac.findViewById(R.id.recyclerView), position);
    }

    private void tap(TaskEnvelopeAc ac, int position) {
        row(ac, position).findViewById(R.id.hongbao_ll).performClick();
        TestSupport.waitIdle();
        // Moves the main looper clock 1100 ms ahead so main-thread work posted with a delay up to
        // that long runs before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private String shownAmount() {
        // Reads whichever popup was shown last; throws a NullPointerException if none was shown.
        return ((TextView) BasePopupView.lastShown.findViewById(R.id.amount_tv)).getText().toString();
    }

    private JsonObject user(String uid) {
        return TestSupport.server.store().userByUid(uid);
    }

    @Test
    public void noviceEnvelopeIsGrabbedOnce() {
        TaskEnvelopeAc ac = open("10003");
        assertEquals(View.VISIBLE, ac.findViewById(R.id.hongbao_rl).getVisibility());
        assertEquals("新手红包", ((TextView) row(ac, 1).findViewById(R.id.name_tv)).getText().toString());
        // The balance is taken before the tap because the test doesn't fix the amount grabbed. For
        // example, a gain of 88 fen must show as 0.88.
        long before = user("10003").get("withdrawable").getAsLong();
        tap(ac, 1);
        long fen = user("10003").get("withdrawable").getAsLong() - before;
        assertTrue(fen > 0);
        // Locale.US keeps the decimal point a dot whatever the default locale is.
        assertEquals(String.format(java.util.Locale.US, "%.2f", fen / 100.0), shownAmount());
        // Once grabbed, the row's all_ll is hidden.
        assertEquals(View.GONE, row(ac, 1).findViewById(R.id.all_ll).getVisibility());
        assertTrue(SPUtils.getInstance().getString("AppUserInfo").contains("\"is_novice_user\":\"1\""));
    }

    @Test
    public void withdrawEnvelopeIsPaidOutAsAWithdrawal() {
        TaskEnvelopeAc ac = open("10003");
        long before = user("10003").get("withdrawals").getAsLong();
        tap(ac, 0);
        assertEquals("0.30", shownAmount());
        // 30 fen matches the 0.30 shown.
        assertEquals(before + 30, user("10003").get("withdrawals").getAsLong());
        // Clearing lastShown lets the second tap prove that no popup opens and the withdrawals do
        // not grow again.
        BasePopupView.lastShown = null;
        tap(ac, 0);
        assertEquals(null, BasePopupView.lastShown);
        assertEquals(before + 30, user("10003").get("withdrawals").getAsLong());
    }

    @Test
    public void followEnvelopeAsksToFollowTheOfficialAccountFirst() {
        TaskEnvelopeAc ac = open("10002");
        tap(ac, 2);
        assertEquals("请先关注公众号", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), next.getComponent().getClassName());
        // The prompt opens CustomerActivity with type "1" and leaves is_sub_user at "0" on the
        // server.
        assertEquals("1", next.getStringExtra("type"));
        assertEquals("0", user("10002").get("is_sub_user").getAsString());
    }

    @Test
    public void expiredLoginOpensWeChatLogin() {
        TestSupport.loginAs("10003");
        // Overwrites the stored token after logging in, so the activity's first request is made
        // with a token the server refuses.
        SPUtils.getInstance().put("token", "expired");
        TaskEnvelopeAc ac = Robolectric.buildActivity(TaskEnvelopeAc.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
