/*
 * Opens order details for logged-in user 10001 from an order_id extra and waits for the load. The
 * first row must show the goods title, quantity and amount with the error view hidden, and another
 * user's order must be refused with a toast.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** Order goods (MyOrderAc → 订单详情). */
@RunWith(RobolectricTestRunner.class)
public class OrderOptimaDetailAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private OrderOptimaDetailAc open(String orderId) {
        Intent intent = new Intent().putExtra("order_id", orderId);
        OrderOptimaDetailAc ac = Robolectric.buildActivity(OrderOptimaDetailAc.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    /**
     * Reads the TextView with that id under any root view, such as a window's decor view or a list
     * row.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void orderGoodsAreListed() {
        OrderOptimaDetailAc ac = open("250102123450002");
        assertEquals("订单详情", text(ac.getWindow().getDecorView(), R.id.top_title_tv));
        // The pull-to-load wrapper holds the real RecyclerView; getRecyclerView unwraps it for
        // TestSupport.row.
        RecyclerView list = ((MinePullLoadMoreRecyclerView) ac.findViewById(R.id.recyclerView)).getRecyclerView();
        View row = TestSupport.row(list, 0);
        assertEquals("三只松鼠 每日坚果 750g 礼盒", text(row, R.id.title_tv));
        assertEquals("数量: 2", text(row, R.id.num_tv));
        assertEquals("订单金额: ¥ 138.00", text(row, R.id.money_tv));
        assertEquals(View.GONE, ac.findViewById(R.id.show_error_tv).getVisibility());
    }

    @Test
    public void someoneElsesOrderIsRefused() {
        // This order id is not owned by 10001, so the screen only shows a toast.
        open("250108123450008");
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
