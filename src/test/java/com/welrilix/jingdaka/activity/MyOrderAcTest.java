/*
 * Checks the my-orders screen for user 10001 against the seeded orders. There are five in all:
 * three under the effective tab and two under the other, each tab being a fragment found by tag
 * (mOrderFragment for 全部, then myOrderFragment2 and myOrderFragment3). Lists show newest first and
 * end with a footer row, so a tab of n orders reports n + 1 items. Row tests use 全部 positions: row
 * 1 is a 天猫 order, row 3 a price-compared one and row 4 the oldest, with sku 100001. An expired
 * token must clear the saved user info and start the login screen.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.weight.CustomPopup;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My orders (tabs, name search), a row's actions. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private MyOrderAc open() {
        MyOrderAc ac = Robolectric.buildActivity(MyOrderAc.class).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static MinePullLoadMoreRecyclerView pull(MyOrderAc ac, String tag) {
        // Fragments are looked up by tag, so a tab must have been created before its list is read.
        return ac.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }

    private static RecyclerView list(MyOrderAc ac, String tag) {
        return pull(ac, tag).getRecyclerView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row of the order shown at position in the 全部 tab. */
    private static View row(MyOrderAc ac, int position) {
        // Positions count from the newest order; the footer comes after the last order.
        return TestSupport.row(list(ac, "mOrderFragment"), position);
    }

    @Test
    public void ordersAreListedNewestFirstWithTheirCount() {
        MyOrderAc ac = open();
        // The count is read from the header in the decor view, not from the list.
        assertEquals("(5)", text(ac.getWindow().getDecorView(), R.id.all_two_tv));
        assertEquals(6, list(ac, "mOrderFragment").getAdapter().getItemCount()); // 5 orders + footer
        View first = row(ac, 0);
        assertEquals("拼多多 百亿补贴 电动牙刷", text(first, R.id.title_tv));
        assertEquals("来源: 拼多多", text(first, R.id.from_tv));
        assertEquals("订单号: 250105323450005", text(first, R.id.order_num_tv));
        assertEquals("订单状态: 无佣金订单", text(first, R.id.order_status_tv));
        assertEquals("订单金额: ¥ 79.00", text(first, R.id.order_money_tv));
        assertEquals("预估返利: ¥ 3.16", text(first, R.id.back_money_tv));
    }

    @Test
    public void tabsSplitValidAndInvalidOrders() {
        MyOrderAc ac = open();
        // Tapping the tab brings up myOrderFragment2; waiting lets its list load before it is
        // read.
        ac.findViewById(R.id.show_effective_lly).performClick();
        TestSupport.waitIdle();
        assertEquals("(3)", text(ac.getWindow().getDecorView(), R.id.effective_two_tv));
        assertEquals("订单状态: 已付款", text(TestSupport.row(list(ac, "myOrderFragment2"), 0), R.id.order_status_tv));
        ac.findViewById(R.id.show_null_lly).performClick();
        TestSupport.waitIdle();
        assertEquals("(2)", text(ac.getWindow().getDecorView(), R.id.null_two_tv));
        // Two orders plus the footer make 3.
        assertEquals(3, list(ac, "myOrderFragment3").getAdapter().getItemCount());
    }

    @Test
    public void searchByGoodsName() {
        MyOrderAc ac = open();
        ((EditText) ac.findViewById(R.id.ed)).setText("坚果");
        // The search filters the 全部 tab by goods name: 坚果 matches one order, and the footer makes
        // 2.
        ac.findViewById(R.id.search_tv).performClick();
        TestSupport.waitIdle();
        assertEquals(2, list(ac, "mOrderFragment").getAdapter().getItemCount());
        assertEquals("三只松鼠 每日坚果 750g 礼盒", text(row(ac, 0), R.id.title_tv));
    }

    @Test
    public void loadingPastTheLastPageSaysNoMore() {
        MyOrderAc ac = open();
        // Calls the load-more hook directly instead of scrolling; all five orders came on the
        // first page, so the next one is empty.
        pull(ac, "mOrderFragment").onScrolledToEnd();
        TestSupport.waitIdle();
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        // Nothing is appended: there are still 5 orders plus the footer.
        assertEquals(6, list(ac, "mOrderFragment").getAdapter().getItemCount());
    }

    @Test
    public void expiredLoginOpensTheLoginScreen() {
        // The server refuses this token, and the screen must treat that as a lost login.
        SPUtils.getInstance().put("token", "expired");
        MyOrderAc ac = open();
        assertEquals(WXLoginActivity.class.getName(),
                shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        // The saved user info is cleared, not only the screen switched.
        assertTrue(SPUtils.getInstance().getString("AppUserInfo").isEmpty());
    }

    // A row's actions

    @Test
    public void tappingAJdRowOpensItsGoodsDetail() {
        MyOrderAc ac = open();
        // Tapping the body of row 4, the oldest order, opens the goods detail with sku 100001 and
        // source 3.
        row(ac, 4).findViewById(R.id.all_lly).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(DetailMessgChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100001", next.getStringExtra("sku"));
        assertEquals("3", next.getStringExtra("source"));
    }

    @Test
    public void buyAgainAndAfterSale() {
        MyOrderAc ac = open();
        View tmall = row(ac, 1);
        assertEquals("来源: 天猫", text(tmall, R.id.from_tv));
        // On the 天猫 row, 复购 opens ShowTaoDetailAc with the order's item_id.
        tmall.findViewById(R.id.fugou_tv).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(ShowTaoDetailAc.class.getName(), next.getComponent().getClassName());
        assertEquals("600001", next.getStringExtra("item_id"));
        // The same control on row 4 opens CheckCouponsAc with the sku instead, so its target
        // depends on the order's source.
        row(ac, 4).findViewById(R.id.fugou_tv).performClick();
        next = shadowOf(ac).getNextStartedActivity();
        assertEquals(CheckCouponsAc.class.getName(), next.getComponent().getClassName());
        assertEquals("100001", next.getStringExtra("sku"));
        // On row 4, 售后 opens CustomerActivity.
        row(ac, 4).findViewById(R.id.shouhou_tv).performClick();
        assertEquals(CustomerActivity.class.getName(),
                shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void priceComparedOrderExplainsItself() {
        MyOrderAc ac = open();
        View nuts = row(ac, 3);
        assertEquals("比价订单", text(nuts, R.id.order_detail_tv));
        // Row 3's detail control reads 比价订单, while row 4 hides that control entirely.
        assertEquals(View.GONE, row(ac, 4).findViewById(R.id.order_detail_tv).getVisibility());
        row(ac, 3).findViewById(R.id.order_detail_tv).performClick();
        TestSupport.waitIdle();
        // lastShown holds the most recently shown popup, the one the click opened.
        BasePopupView popup = BasePopupView.lastShown;
        assertTrue(popup instanceof CustomPopup);
        // The popup's content must explain that the order was judged as price-compared.
        assertTrue(text(popup, R.id.content_tv).contains("被判定为比价"));
    }

    @Test
    public void multiItemOrderOpensItsOrderDetail() {
        // Edits the seeded order in the store before the screen opens, so the first load already
        // sees the change.
        JsonObject nuts = Store.find(TestSupport.server.store().list("orders", "list"), "orderid", "250102123450002");
        // With price_compare_status 0, the same row's control changes to 订单详情 and opens the order
        // detail.
        nuts.addProperty("price_compare_status", "0");
        MyOrderAc ac = open();
        View row = row(ac, 3);
        assertEquals("订单详情", text(row, R.id.order_detail_tv));
        row.findViewById(R.id.order_detail_tv).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(OrderOptimaDetailAc.class.getName(), next.getComponent().getClassName());
        // The order id passed on is the one that was edited in the store.
        assertEquals("250102123450002", next.getStringExtra("order_id"));
    }
}
