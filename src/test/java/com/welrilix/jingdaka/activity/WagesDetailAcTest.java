/*
 * Tests of WagesDetailAc, the payroll detail for one project named by the "taskId" extra, against
 * the test server's "wages"/"funds" store, where each fund holds a "takes" array of payees. Rows
 * are edited through the row's own 修改/更新 toggle (edit), and each outcome is checked on both the
 * toast and the store. Amounts typed in yuan are stored as whole fen strings: 180 becomes "18000"
 * and 90.5 becomes "9050". Invalid input is refused before any request, which leaves the seeded
 * "20000" in place.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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

/** Payroll detail: payees, editing their amounts, deleting, the batch price. */
@RunWith(RobolectricTestRunner.class)
public class WagesDetailAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private WagesDetailAc open(String taskId) {
        // The project id goes in as a String extra under "taskId".
        WagesDetailAc ac = Robolectric.buildActivity(WagesDetailAc.class, new Intent().putExtra("taskId", taskId)).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static RecyclerView list(WagesDetailAc ac) {
        return ((MinePullLoadMoreRecyclerView) ac.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    private static String text(WagesDetailAc ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    /**
     * Funds are picked by their index in the store list, not by task id. In these tests index 0
     * backs taskId "1" and index 1 backs taskId "2".
     */
    private static JsonArray takes(int fund) {
        return TestSupport.server.store().list("wages", "funds").get(fund).getAsJsonObject().getAsJsonArray("takes");
    }

    /** Taps 修改 on the row, types the amounts and taps 更新. */
    private static void edit(RecyclerView rv, int row, String payment, String settlement) {
        // The first tap on revise_tv makes the row's amount fields editable, and the second tap
        // submits them. Every edit also sets the remark to "补发".
        View item = TestSupport.row(rv, row);
        item.findViewById(R.id.revise_tv).performClick();
        ((EditText) item.findViewById(R.id.dakuan_price_tv)).setText(payment);
        ((EditText) item.findViewById(R.id.jiesaun_price_tv)).setText(settlement);
        ((EditText) item.findViewById(R.id.mark_tv)).setText("补发");
        item.findViewById(R.id.revise_tv).performClick();
    }

    @Test
    public void payeesAreShownEditedAndDeleted() {
        WagesDetailAc ac = open("1");
        // The header values come from the seeded fund and are shown with two decimals.
        assertEquals("总支出: 400.00", text(ac, R.id.all_expenditure_tv));
        assertEquals("单价: 200.00", text(ac, R.id.danjia_tv));
        assertEquals("上限人数: 10", text(ac, R.id.person_num_tv));
        RecyclerView rv = list(ac);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Amount fields are EditTexts even when not being edited, so their text is read the same
        // way.
        assertEquals("100.00", ((EditText) TestSupport.row(rv, 1).findViewById(R.id.jiesaun_price_tv)).getText().toString());

        edit(rv, 0, "180", "90.5");
        TestSupport.waitIdle();
        // The toast reports how many rows the update changed.
        assertEquals("更新成功1条", ShadowToast.getTextOfLatestToast());
        JsonObject take = takes(0).get(0).getAsJsonObject();
        assertEquals("18000", take.get("money").getAsString());
        assertEquals("9050", take.get("money_settlement").getAsString());
        assertEquals("补发", take.get("task_mark").getAsString());

        // Deleting row 1 must shrink both the server's takes and the adapter, from 2 entries to 1.
        TestSupport.row(rv, 1).findViewById(R.id.delete_tv).performClick();
        TestSupport.waitIdle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, takes(0).size());
        assertEquals(1, list(ac).getAdapter().getItemCount());
    }

    @Test
    public void amountsAreChecked() {
        RecyclerView rv = list(open("1"));
        // One check is shown per input, in this order: empty payment, zero payment, more than two
        // decimals in the payment, then more than two decimals in the settlement.
        edit(rv, 0, "", "");
        assertEquals("打款金额不能为空", ShadowToast.getTextOfLatestToast());
        edit(rv, 0, "0", "");
        assertEquals("打款金额必须大于0元", ShadowToast.getTextOfLatestToast());
        edit(rv, 0, "1.234", "");
        assertEquals("请输入正确的打款金额，最高可精确到分", ShadowToast.getTextOfLatestToast());
        edit(rv, 0, "10", "1.234");
        assertEquals("请输入正确的结算金额，最高可精确到分", ShadowToast.getTextOfLatestToast());
        // After all four refusals the first payee's money is still the seeded 20000 fen (200.00
        // yuan).
        assertEquals("20000", takes(0).get(0).getAsJsonObject().get("money").getAsString());
    }

    @Test
    public void paymentThatIsNotANumberIsRefused() {
        RecyclerView rv = list(open("1"));
        // A lone "." is not a number and gets the same format message as too many decimals.
        edit(rv, 0, ".", "");
        assertEquals("请输入正确的打款金额，最高可精确到分", ShadowToast.getTextOfLatestToast());
        assertEquals("20000", takes(0).get(0).getAsJsonObject().get("money").getAsString());
    }

    @Test
    public void batchPriceIsSubmittedOnlyAfterItIsSet() {
        // Before opening, fund 1's first payee gets money "1000", and a copy with id "4" and uid
        // "10003" is added, so project "2" lists two payees.
        takes(1).get(0).getAsJsonObject().addProperty("money", "1000");
        JsonObject second = takes(1).get(0).getAsJsonObject().deepCopy();
        second.addProperty("id", "4");
        second.addProperty("uid", "10003");
        takes(1).add(second);
        WagesDetailAc ac = open("2");
        // Submitting for review is refused until the batch price has been applied.
        ac.findViewById(R.id.tijiao_shenhe_tv).performClick();
        assertEquals("请操作批量单价", ShadowToast.getTextOfLatestToast());

        // The batch price fills every row's payment with 50.00, and submitting then stores 5000
        // fen for both payees and reports 2 rows.
        ac.findViewById(R.id.piliang_danjia_tv).performClick();
        assertEquals("50.00", ((EditText) TestSupport.row(list(ac), 0).findViewById(R.id.dakuan_price_tv)).getText().toString());
        assertEquals("50.00", ((EditText) TestSupport.row(list(ac), 1).findViewById(R.id.dakuan_price_tv)).getText().toString());
        ac.findViewById(R.id.tijiao_shenhe_tv).performClick();
        TestSupport.waitIdle();
        assertEquals("更新成功2条", ShadowToast.getTextOfLatestToast());
        assertEquals("5000", takes(1).get(0).getAsJsonObject().get("money").getAsString());
        assertEquals("5000", takes(1).get(1).getAsJsonObject().get("money").getAsString());
    }

    @Test
    public void importOpensTheImportScreenForTheProject() {
        WagesDetailAc ac = open("2");
        ac.findViewById(R.id.top_right_tv).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(WagesImportDataAc.class.getName(), next.getComponent().getClassName());
        // The String taskId "2" reaches the import screen as the int extra "task_id".
        assertEquals(2, next.getIntExtra("task_id", 0));
    }

    @Test
    public void expiredLoginOpensLogin() {
        // The token kept in SPUtils under "token" is replaced before opening, so the first request
        // runs with a token the server rejects.
        com.blankj.utilcode.util.SPUtils.getInstance().put("token", "expired");
        WagesDetailAc ac = open("1");
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
