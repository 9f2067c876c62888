/*
 * Robolectric tests for the invoice list and detail screens, run against the TestSupport server as
 * user 10001, whom setUp logs in before each test. The list test reads rows from the RecyclerView
 * inside MinePullLoadMoreRecyclerView and taps one. It then feeds the started intent to
 * InvoiceDetailAc, so the detail screen is checked with exactly the extras the list passes. Other
 * cases open the detail directly by id, call loadMore past the last page, switch to a user without
 * invoices, or plant an expired token.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

/** The invoice list and an invoice's details. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        // Every test starts as 10001; a test that needs another identity overrides it after this
        // setup.
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private InvoiceListAc openList() {
        InvoiceListAc ac = Robolectric.buildActivity(InvoiceListAc.class).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static InvoiceDetailAc openDetail(Intent intent) {
        InvoiceDetailAc ac = Robolectric.buildActivity(InvoiceDetailAc.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void invoicesAreListedAndOneOpensWithItsDetails() {
        InvoiceListAc ac = openList();
        // The wrapper view is not itself a RecyclerView, so the test fetches its inner
        // RecyclerView for the adapter and the rows.
        RecyclerView rv = ((MinePullLoadMoreRecyclerView) ac.findViewById(R.id.recyclerView)).getRecyclerView();
        // User 10001 has three invoices in the store; rows 0 and 1 are checked below.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("618 电商推广", text(TestSupport.row(rv, 0), R.id.project_name_tv));
        View row = TestSupport.row(rv, 1);
        assertEquals("京大咖小程序开发一期", text(row, R.id.project_name_tv));
        assertEquals("隶属客户：北京京大咖科技有限公司", text(row, R.id.customer_name_tv));
        assertEquals("项目总额：100000.00", text(row, R.id.project_total_money_tv));

        row.findViewById(R.id.invoice_lly).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(InvoiceDetailAc.class.getName(), next.getComponent().getClassName());
        // The intent captured from the click builds the detail activity, because Robolectric
        // records started activities without launching them.
        InvoiceDetailAc detail = openDetail(next);
        assertEquals("所属客户: 北京京大咖科技有限公司", text(detail.getWindow().getDecorView(), R.id.suoshu_kehu_tv));
        assertEquals("姓名: 王会计", text(detail.getWindow().getDecorView(), R.id.kd_name_tv));
        assertEquals("开票各类: 专票", text(detail.getWindow().getDecorView(), R.id.kp_gelei_tv));
        assertEquals("开票内容小类: 软件开发服务", text(detail.getWindow().getDecorView(), R.id.kp_xiaolei_tv));
        assertEquals("开票金额: 30000.00", text(detail.getWindow().getDecorView(), R.id.kp_money_tv));
        assertEquals("tag: 年度合作,分期回款", text(detail.getWindow().getDecorView(), R.id.tag_tv));
        assertEquals("附件: http://127.0.0.1:8680/qiniu/file/jingdaka/officefile/2025/1/2/contract.pdf",
                text(detail.getWindow().getDecorView(), R.id.attachment_tv));
    }

    @Test
    public void invoiceWithoutExpressHidesTheContact() {
        // Invoice id 2, passed as an int extra, has no express delivery, so the detail screen
        // hides the courier contact block.
        InvoiceDetailAc detail = openDetail(new Intent().putExtra("id", 2));
        assertEquals("是否快递:  否", ((TextView) detail.findViewById(R.id.is_kuaidi_tv)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.kuaidi_lly).getVisibility());
    }

    @Test
    public void scrollingPastTheEndSaysNoMore() {
        InvoiceListAc ac = openList();
        ((MinePullLoadMoreRecyclerView) ac.findViewById(R.id.recyclerView)).loadMore();
        TestSupport.waitIdle();
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWithoutInvoicesSeesTheEmptyNotice() {
        // This login replaces the session from setUp, and 10002 has no invoices, so the empty
        // notice shows and the list is hidden.
        TestSupport.loginAs("10002");
        InvoiceListAc ac = openList();
        assertEquals(View.VISIBLE, ac.findViewById(R.id.show_error_tv).getVisibility());
        assertEquals(View.GONE, ac.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void expiredLoginOpensLogin() {
        // The token is overwritten after setUp's login, so the list request is refused and the
        // screen opens WXLoginActivity.
        com.blankj.utilcode.util.SPUtils.getInstance().put("token", "expired");
        InvoiceListAc ac = openList();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
