/*
 * Checks the wallet screen against the server's wallet seed. It covers the balance header, the
 * withdrawal records shown by default, the income records behind the second tab, paging by scroll,
 * the two conditions on the withdraw button, and an expired token. open logs in as the given user,
 * builds the screen and waits for its first load. scrollToBottom gives the window a real 1080×1280
 * layout, so the nested scroll view has heights to scroll by, then scrolls it to the end, which is
 * what asks the screen for the next page.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Wallet overview and records (Mine 我的钱包 → MyWalletAc): drawlist type 2 withdrawals, type 1 income. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static MyWalletAc open(String uid) {
        // Login comes first, so the screen's first request carries this user's token.
        TestSupport.loginAs(uid);
        MyWalletAc ac = Robolectric.buildActivity(MyWalletAc.class).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View record(MyWalletAc ac, int position) {
        return TestSupport.row((RecyclerView) ac.findViewById(R.id.recyclerView), position);
    }

    /** Lays the screen out phone-sized and scrolls the records to their bottom, as a finger would. */
    private static void scrollToBottom(MyWalletAc ac) {
        View root = ac.getWindow().getDecorView();
        // Without a measure and layout pass, nothing in the window has a size, so there would be
        // no distance to scroll.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1280);
        NestedScrollView scroll = ac.findViewById(R.id.nestedScrollView);
        // The offset is the content height minus the viewport height, the furthest the view can
        // move; for example, content 2000 tall in a viewport 1200 tall gives 800.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // Lets the load-more request set off by the scroll finish.
        TestSupport.waitIdle();
    }

    @Test
    public void balancesAndWithdrawalsAreShown() {
        MyWalletAc ac = open("10001");
        assertEquals("我的钱包", text(ac.getWindow().getDecorView(), R.id.top_title_tv));
        assertEquals("123.45", text(ac.getWindow().getDecorView(), R.id.amount_tv));
        assertEquals("累计提现376.55元", text(ac.getWindow().getDecorView(), R.id.all_money));
        assertEquals("确认中500.00元", text(ac.getWindow().getDecorView(), R.id.quer_tv));
        // The default tab lists the two seeded withdrawals.
        assertEquals(2, ((RecyclerView) ac.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        View newest = record(ac, 0);
        assertEquals("提现到微信", text(newest, R.id.title_tv));
        // Withdrawals are shown with a minus sign.
        assertEquals("-276.55", text(newest, R.id.money_tv));
        assertEquals("已到账", text(newest, R.id.state_tv));
    }

    @Test
    public void incomeTabListsTheEarnings() {
        MyWalletAc ac = open("10001");
        // Switching to the income tab fills the same list view with income records.
        ac.findViewById(R.id.show_effective_rly).performClick();
        TestSupport.waitIdle();
        assertEquals(3, ((RecyclerView) ac.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        View newest = record(ac, 0);
        assertEquals("订单返利 250101123450001", text(newest, R.id.title_tv));
        // Income is shown with a plus sign.
        assertEquals("+5.39", text(newest, R.id.money_tv));
    }

    @Test
    public void scrollingLoadsPagesUntilNoMore() {
        // Before the screen opens, ten copies of the first seeded record are added under ids 3 to
        // 12; deepCopy leaves the original record untouched.
        JsonArray draws = TestSupport.server.store().seed("wallet").getAsJsonObject("users")
                .getAsJsonObject("10001").getAsJsonArray("draws");
        for (int i = 3; i <= 12; i++) {
            JsonObject d = draws.get(0).getAsJsonObject().deepCopy();
            d.addProperty("id", String.valueOf(i));
            draws.add(d);
        }
        MyWalletAc ac = open("10001");
        RecyclerView list = ac.findViewById(R.id.recyclerView);
        // The first page stops at 10 of the 12 records.
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToBottom(ac);
        // One scroll brings the remaining 2: 10 + 2 = 12.
        assertEquals(12, list.getAdapter().getItemCount());
        scrollToBottom(ac);
        // A second scroll finds nothing more, so the count stays at 12.
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void withdrawNeedsABalanceAndABoundMobile() {
        // User 10002 has nothing to withdraw, so the tap stops at the amount check.
        MyWalletAc empty = open("10002");
        empty.findViewById(R.id.wallet_tv).performClick();
        assertEquals("提现金额必须大于0元", ShadowToast.getTextOfLatestToast());
        // User 10003 has a balance but no bound mobile, so the tap starts MobileLoginActivity and
        // hands it the withdrawable amount, 800.
        MyWalletAc noMobile = open("10003");
        noMobile.findViewById(R.id.wallet_tv).performClick();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(noMobile).getNextStartedActivity();
        assertEquals(MobileLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("800", next.getStringExtra("withdrawable"));
    }

    @Test
    public void expiredLoginOpensTheLoginScreen() {
        TestSupport.loginAs("10001");
        // The token is replaced after login, so the server refuses it on the first load.
        SPUtils.getInstance().put("token", "expired");
        MyWalletAc ac = Robolectric.buildActivity(MyWalletAc.class).setup().get();
        TestSupport.waitIdle();
        // The screen reports the lost login with a toast and also starts the login screen.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(WXLoginActivity.class.getName(),
                shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
