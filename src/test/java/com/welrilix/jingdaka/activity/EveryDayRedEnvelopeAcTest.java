/*
 * Tests EveryDayRedEnvelopeAc and the reminder screen behind it. Row 0 of the envelope list is the
 * share envelope and row 1 is the timed one. Each tap is followed by the server round trip and
 * 1100 ms of main-looper time, so the popup the tap leads to is the last one shown. The user's
 * withdrawable balance (in fen) and the per-envelope counters are read straight from the server
 * store. This shows when money is paid, when a popup asks for an invited friend instead, and that
 * an expired token sends the user to WeChat login.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.weight.popu.CustomPopupFour;
import com.welrilix.jingdaka.weight.popu.MyEnvelopeLoadingPopupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Daily red envelope, its reminder entry. */
@RunWith(RobolectricTestRunner.class)
public class EveryDayRedEnvelopeAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private EveryDayRedEnvelopeAc open(String uid) {
        TestSupport.loginAs(uid);
        EveryDayRedEnvelopeAc ac = Robolectric.buildActivity(EveryDayRedEnvelopeAc.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private void tapRow(EveryDayRedEnvelopeAc ac, int position) {
        TestSupport.tapRow((RecyclerView) ac.findViewById(R.id.recyclerView), position);
        TestSupport.waitIdle();
        // Lets delayed work on the main looper run, so the popup is up before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private long withdrawable(String uid) {
        // The balance is kept in fen as a whole number.
        return TestSupport.server.store().userByUid(uid).get("withdrawable").getAsLong();
    }

    private JsonObject counter(String uid, String name) {
        // Per-envelope counters such as TotalOfGrab and Limit, under the envelope's name.
        return TestSupport.server.store().userByUid(uid).getAsJsonObject("counters").getAsJsonObject(name);
    }

    @Test
    public void timedEnvelopeIsGrabbedAndItsAmountShown() {
        EveryDayRedEnvelopeAc ac = open("10002");
        RecyclerView rv = ac.findViewById(R.id.recyclerView);
        assertEquals(4, rv.getAdapter().getItemCount());
        tapRow(ac, 1);
        long fen = withdrawable("10002");
        assertTrue(fen > 0);
        MyEnvelopeLoadingPopupView pop = (MyEnvelopeLoadingPopupView) BasePopupView.lastShown;
        // The popup shows fen as yuan with two decimals in US format, for example 123 fen becomes
        // "1.23".
        assertEquals(String.format(java.util.Locale.US, "%.2f", fen / 100.0),
                ((TextView) pop.findViewById(R.id.amount_tv)).getText().toString());
    }

    @Test
    public void shareEnvelopeIsPaidOncePerValidJdOrder() { // 10003: one grabbed, two valid JD orders
        EveryDayRedEnvelopeAc ac = open("10003");
        long before = withdrawable("10003");
        tapRow(ac, 0);
        assertTrue(BasePopupView.lastShown instanceof MyEnvelopeLoadingPopupView);
        assertTrue(withdrawable("10003") > before);
        tapRow(ac, 0);
        // The first tap took the grab count from 1 to 2 and the second from 2 to 3, one paid grab
        // for each of the two valid orders.
        assertEquals("3", counter("10003", "RedSpecial").get("TotalOfGrab").getAsString());
        long after = withdrawable("10003");
        tapRow(ac, 0);
        assertEquals(after, withdrawable("10003"));
        // With both orders used, the third tap pays nothing and says there is no valid order
        // today.
        assertEquals("您今日无有效【京东订单】可供使用。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bigShareEnvelopeAsksForAnInvitedFriend() {
        // Set before opening, so this grab count leads to the big-envelope popup; the count itself
        // stays 22.
        counter("10003", "RedSpecial").addProperty("TotalOfGrab", "22");
        EveryDayRedEnvelopeAc ac = open("10003");
        tapRow(ac, 0);
        CustomPopupFour pop = (CustomPopupFour) BasePopupView.lastShown;
        assertEquals("您本次抽到大额红包，请邀请1位好友助力拆红包吧", ((TextView) pop.findViewById(R.id.text)).getText().toString());
        assertEquals("22", counter("10003", "RedSpecial").get("TotalOfGrab").getAsString());
    }

    @Test
    public void usedUpTimedQuotaLeadsToInvitingFriends() {
        counter("10002", "RedTime").addProperty("TotalOfGrab", "270");
        // A grab count of 270 with a limit of 0 means the timed quota is used up.
        counter("10002", "RedTime").addProperty("Limit", "0");
        EveryDayRedEnvelopeAc ac = open("10002");
        tapRow(ac, 1);
        CustomPopupFour pop = (CustomPopupFour) BasePopupView.lastShown;
        assertEquals("请增加新的订单或者邀请1位朋友帮您助力拆红包吧", ((TextView) pop.findViewById(R.id.text)).getText().toString());
        // text2 on the popup opens the friend-invite screen.
        pop.findViewById(R.id.text2).performClick();
        assertEquals(InviteNewPerpAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0L, withdrawable("10002"));
    }

    @Test
    public void expiredLoginOpensWeChatLogin() {
        TestSupport.loginAs("10002");
        // The token is overwritten after login, so loading the envelopes fails on open.
        SPUtils.getInstance().put("token", "expired");
        EveryDayRedEnvelopeAc ac = Robolectric.buildActivity(EveryDayRedEnvelopeAc.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderEntryOpensTheReminderSettings() {
        EveryDayRedEnvelopeAc ac = open("10002");
        // back_hone_tv is the reminder entry, not a way home.
        ac.findViewById(R.id.back_hone_tv).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(RedEnvelopeRemindAc.class.getName(), next.getComponent().getClassName());
        RedEnvelopeRemindAc remind = Robolectric.buildActivity(RedEnvelopeRemindAc.class, next).setup().get();
        android.widget.Switch sw = remind.findViewById(R.id.remind_switch);
        // The reminder starts out on.
        assertTrue(sw.isChecked());
        // Switching it off removes the red-envelope tag from MobPush and from PushSettingAc's
        // record.
        sw.performClick();
        assertTrue(!com.mob.pushsdk.MobPush.tags.contains(PushSettingAc.TAG_RED_ENVELOPES));
        assertTrue(!PushSettingAc.isTagOn(PushSettingAc.TAG_RED_ENVELOPES));
    }
}
