/*
 * Exercises the agent settlement flow against the local test server. Each test starts the server,
 * logs a seeded user in, and then either taps the settlement entry on the Mine tab of MainActivity
 * or builds SettlementActivity directly. It then checks toasts, popups, started activities and the
 * wallet data held by the server store. Tests that go through Mine branch on the device's current
 * day of month, because on days 18 to 21 a notice is shown instead, so only one branch runs on a
 * given day. Wallet fields are changed through agent() before a screen loads whenever a test needs
 * a different balance or group size.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.weight.CustomPopup;
import com.welrilix.jingdaka.weight.CustomPopupTwo;
import com.welrilix.jingdaka.weight.popu.CustomPopupFour;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Agent settlement: Mine 申请结算 (drawAgentMoney group-size check) → SettlementActivity (drawagent, drawagentlist). */
@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest {
    @Before
    public void setUp() {
        // Each test starts the server here and stops it in tearDown, so every helper below relies
        // on TestSupport.server being live.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Gives agent 10001's object from the seeded wallet; tests both change it before a screen
     * loads and read the server-side results from it afterwards.
     */
    private static JsonObject agent() {
        return TestSupport.server.store().seed("wallet").getAsJsonObject("agents").getAsJsonObject("10001");
    }

    /** The 18th to 21st are the system's payout days: Mine refuses settlement then (whatever today is, the test checks its rule). */
    private static boolean payoutDay() {
        // Calendar.DATE is the day of month in the default time zone; the bounds are inclusive, so
        // the 18th and 21st give true and the 17th and 22nd give false.
        int date = Calendar.getInstance().get(Calendar.DATE);
        return date >= 18 && date <= 21;
    }

    private static MainActivity tapSettlementOnMine() {
        // setup() runs create, start and resume, and waitIdle lets the startup requests answer
        // before the Mine tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        main.findViewById(R.id.main_mine_tv).performClick();
        // The Mine fragment is looked up by its tag after the tab click, and the settlement row is
        // clicked in its view; the following waitIdle lets the group-size check answer.
        main.getSupportFragmentManager().findFragmentByTag("mine").getView()
                .findViewById(R.id.my_apply_settlement_rl).performClick();
        TestSupport.waitIdle();
        return main;
    }

    private static void assertPayoutDayNotice() {
        // lastShown holds the most recently shown popup; the payout notice must be a CustomPopup
        // whose content text names the four payout days.
        assertTrue(BasePopupView.lastShown instanceof CustomPopup);
        assertEquals("每月18、19、20、21日为系统出账日，非上述日期均可申请。", text(BasePopupView.lastShown, R.id.content_tv));
    }

    private static SettlementActivity open() {
        SettlementActivity ac = Robolectric.buildActivity(SettlementActivity.class).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    /**
     * Casts without a check, so the id must name a TextView (or a subclass such as EditText)
     * inside view, else the test fails with a ClassCastException or NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void mineOpensSettlementWhenTheGroupIsBigEnough() {
        TestSupport.loginAs("10001");
        MainActivity main = tapSettlementOnMine();
        // On payout days the settlement path is never reached, so only the notice and the absence
        // of a started activity are checked before returning.
        if (payoutDay()) {
            assertPayoutDayNotice();
            assertNull(shadowOf(main).getNextStartedActivity());
            return;
        }
        // Otherwise agent 10001's seeded group size passes the check and SettlementActivity is
        // started.
        assertEquals(SettlementActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooSmallAGroupSendsToCustomerService() {
        TestSupport.loginAs("10001");
        // Lowering the actual group size to 50 makes it fall short of the required 100 that the
        // popup reports.
        agent().addProperty("number_actual", "50");
        MainActivity main = tapSettlementOnMine();
        if (payoutDay()) {
            assertPayoutDayNotice();
            return;
        }
        BasePopupView popup = BasePopupView.lastShown;
        assertTrue(popup instanceof CustomPopupFour);
        // startsWith allows further text after these three lines; the 51.00 is the sum of the
        // three seeded commissions, 35.60 + 12.40 + 3.00.
        assertTrue(text(popup, R.id.text).startsWith("结算金额： 51.00 元\n群人数不符合结算要求。\n要求人数：100，实际人数：50。"));
        // The popup's text2 view leads to the customer service screen.
        popup.findViewById(R.id.text2).performClick();
        assertEquals(CustomerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nonAgentIsRefusedOnMine() {
        // User 10002 is not an agent, and this test has no payout-day branch, so the refusal toast
        // is expected on any day.
        TestSupport.loginAs("10002");
        MainActivity main = tapSettlementOnMine();
        assertEquals("非代理暂无权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void applicationShowsCommissionsAndHistory() {
        TestSupport.loginAs("10001");
        SettlementActivity ac = open();
        View screen = ac.getWindow().getDecorView();
        // The amount is the total of the three lines below: 35.60 + 12.40 + 3.00 = 51.00.
        assertEquals("51.00", text(screen, R.id.settlement_amount));
        assertEquals("销售佣金: 35.60 元", text(screen, R.id.settlement_commission));
        assertEquals("下级佣金: 12.40 元", text(screen, R.id.settlement_next_commission));
        assertEquals("下下级佣金: 3.00 元", text(screen, R.id.settlement_nexts_commission));
        RecyclerView history = ac.findViewById(R.id.settlement_recl);
        // Two history rows: the application made by opening this screen, shown first as in
        // progress, and a seeded earlier one shown as paid.
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("结算金额: 51.00 元", text(TestSupport.row(history, 0), R.id.money_tv));
        assertEquals("打款中", text(TestSupport.row(history, 0), R.id.state_tv));
        assertEquals("已打款", text(TestSupport.row(history, 1), R.id.state_tv));
        // Opening the screen applies for settlement, and the server's stored sales commission is
        // zero afterwards.
        assertEquals("0.00", agent().get("salescommission").getAsString());
    }

    @Test
    public void pendingApplicationShowsTheBanner() {
        TestSupport.loginAs("10001");
        open();
        // The second open finds the first application still pending, so it shows the toast and
        // banner instead of applying again; the application count stays at the seeded one plus
        // one.
        SettlementActivity again = open();
        assertEquals("您已申请过结算，请耐心等待打款", ShadowToast.getTextOfLatestToast());
        assertEquals("您有 51.00 元已经申请结算,两个工作日内完成打款,请耐心等待", text(again.getWindow().getDecorView(), R.id.carousel));
        assertEquals("51.00", text(again.getWindow().getDecorView(), R.id.settlement_amount));
        assertEquals(2, agent().getAsJsonArray("applications").size());
    }

    @Test
    public void noticeUnlocksAfterItsCountdown() {
        TestSupport.loginAs("10001");
        // No waitIdle before reading the notice, so its confirm button is checked while still
        // disabled.
        Robolectric.buildActivity(SettlementActivity.class).setup();
        BasePopupView notice = BasePopupView.lastShown;
        assertTrue(notice instanceof CustomPopupTwo);
        assertFalse(notice.findViewById(R.id.confirm_tv).isEnabled());
        TestSupport.waitIdle();
        // Advancing the main looper by six seconds runs the countdown's delayed steps, after which
        // the button shows its final text and is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("我知道了", text(notice, R.id.confirm_tv));
        assertTrue(notice.findViewById(R.id.confirm_tv).isEnabled());
    }

    @Test
    public void nothingToSettleIsRefused() {
        // All three commissions are zeroed before login and opening, so the total to settle is
        // 0.00.
        agent().addProperty("salescommission", "0.00");
        agent().addProperty("subordinatecommission", "0.00");
        agent().addProperty("subordinatecommissionmore", "0.00");
        TestSupport.loginAs("10001");
        open();
        assertEquals("暂无可结算的佣金", ShadowToast.getTextOfLatestToast());
        // The notice is not left showing and no application is added, so the count stays at the
        // seeded one.
        assertFalse(BasePopupView.lastShown.isShow());
        assertEquals(1, agent().getAsJsonArray("applications").size());
    }
}
