/*
 * Drives the agent real-time order screen with Robolectric against the test server.
 * tapRealTimeOnMine builds MainActivity, switches to the fragment tagged "mine" and clicks its
 * order row. open builds RealTimeAc from a given intent and waits idle, and list and text read
 * rows back from the fragment tagged "realTime" plus the tab index. Each test logs in a seeded
 * user first, because the user id (10001 or 10002) decides whether entry is allowed. The token
 * stored in SPUtils decides whether the screen stays open or hands over to WXLoginActivity.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Agent real-time orders: Mine 实时订单 (agents only) → RealTimeAc with its RealTimeFragment tabs. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeAcTest {
    /**
     * Runs with tearDown's stopServer, so each test has its own server run from start to end.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Taps 实时订单 on the Mine tab of the main screen; answers the main screen. */
    private static MainActivity tapRealTimeOnMine() {
        // waitIdle after setup lets the main screen finish its start-up work before the Mine tab
        // is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        main.findViewById(R.id.main_mine_tv).performClick();
        // The fragment is found by its "mine" tag only after the tab click, so the click must have
        // attached it by then. Callers then read the outcome from the shadow's next started
        // activity or from the latest toast.
        main.getSupportFragmentManager().findFragmentByTag("mine").getView()
                .findViewById(R.id.my_real_time_order_rl).performClick();
        return main;
    }

    private static RealTimeAc open(Intent intent) {
        RealTimeAc ac = Robolectric.buildActivity(RealTimeAc.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static RecyclerView list(RealTimeAc ac, int tab) {
        // Tab fragments are tagged "realTime" plus the index, so tab 0 is "realTime0" and tab 2 is
        // "realTime2". The inner RecyclerView is unwrapped from the pull-to-load view.
        return ((MinePullLoadMoreRecyclerView) ac.getSupportFragmentManager().findFragmentByTag("realTime" + tab)
                .getView().findViewById(R.id.recyclerView)).getRecyclerView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void agentSeesTheTeamsOrdersWithCommission() {
        TestSupport.loginAs("10001");
        // The intent the Mine click started is passed on to open, so RealTimeAc gets whatever
        // extras that click put in it.
        Intent next = shadowOf(tapRealTimeOnMine()).getNextStartedActivity();
        assertEquals(RealTimeAc.class.getName(), next.getComponent().getClassName());
        RealTimeAc ac = open(next);
        assertEquals("全部(5)", text(ac.getWindow().getDecorView(), R.id.real_time_all_tv));
        assertEquals(6, list(ac, 0).getAdapter().getItemCount()); // 5 orders + footer
        // Position 1 is read, so the fields checked below belong to the adapter's second item.
        View row = TestSupport.row(list(ac, 0), 1);
        assertEquals("蓝月亮 深层洁净洗衣液 3kg", text(row, R.id.title_tv));
        assertEquals("250106123450006", text(row, R.id.order_num_tv));
        assertEquals("已付款", text(row, R.id.order_status_tv));
        assertEquals("¥ 49.90", text(row, R.id.order_money_tv));
        assertEquals("¥ 预估佣金:1.25", text(row, R.id.back_money_tv));
    }

    @Test
    public void tabsSplitCreditedAndInvalidOrders() {
        TestSupport.loginAs("10001");
        RealTimeAc ac = open(new Intent());
        // waitIdle between each tab click and the read lets that tab's request answer before its
        // item count is checked.
        ac.findViewById(R.id.real_time_credited_tv).performClick();
        TestSupport.waitIdle();
        assertEquals(4, list(ac, 1).getAdapter().getItemCount());
        assertEquals("已付款", text(TestSupport.row(list(ac, 1), 0), R.id.order_status_tv));
        ac.findViewById(R.id.real_time_invalid_tv).performClick();
        TestSupport.waitIdle();
        assertEquals(3, list(ac, 2).getAdapter().getItemCount());
        assertEquals("待付款", text(TestSupport.row(list(ac, 2), 0), R.id.order_status_tv));
    }

    @Test
    public void nonAgentIsRefusedOnMine() {
        TestSupport.loginAs("10002");
        MainActivity main = tapRealTimeOnMine();
        // A refused entry shows this toast and starts nothing, so the next started activity stays
        // null.
        assertEquals("非代理暂无权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void expiredLoginOpensTheLoginScreen() {
        TestSupport.loginAs("10001");
        // The token is overwritten after login, so the user still looks logged in locally, but
        // RealTimeAc's request with this token ends in WXLoginActivity being started.
        SPUtils.getInstance().put("token", "expired");
        RealTimeAc ac = open(new Intent());
        assertEquals(WXLoginActivity.class.getName(),
                shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
