/*
 * Tests the payroll-project form in CreateWagesAc. Each test runs against a local test server and
 * is logged in as user 10001. The form is filled by typing into its edit texts and tapping submit.
 * The outcome is then checked in three places: the toast, the activity result, and the funds kept
 * in the server store. One test opens the form with an existing row as a parcelable extra and
 * checks that the copy is pre-filled. Another shows that the fields are validated one at a time,
 * name first, and that nothing reaches the server until all of them pass.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.bean.WebFundListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Creating (or copying) a payroll project. */
@RunWith(RobolectricTestRunner.class)
public class CreateWagesAcTest {
    /**
     * The server is started before the login, and it is stopped again in tearDown so that no test
     * sees another's server.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * The view with this id is cast to EditText, so it must be an edit text or the cast throws.
     */
    private static void type(Activity ac, int id, String text) {
        ((EditText) ac.findViewById(id)).setText(text);
    }

    @Test
    public void newProjectIsCreatedAndListed() {
        CreateWagesAc ac = Robolectric.buildActivity(CreateWagesAc.class, new Intent()).setup().get();
        type(ac, R.id.task_name_edt, "双十一打包员");
        type(ac, R.id.price_edt, "150.5");
        type(ac, R.id.task_num_limit_edt, "8");
        type(ac, R.id.task_desc_edt, "仓库打包");
        type(ac, R.id.remark_edt, "日结");
        ac.findViewById(R.id.submit_tv).performClick();
        // Lets the create request and its callbacks finish before the toast and the result are
        // read.
        TestSupport.waitIdle();
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(ac).getResultCode());
        assertTrue(ac.isFinishing());
        // The store starts with two funds, as the size check in fieldsAreChecked shows, so the new
        // project is the entry at index 2.
        JsonObject fund = TestSupport.server.store().list("wages", "funds").get(2).getAsJsonObject();
        // The price is kept in hundredths: 150.5 typed becomes 150.5 × 100 = 15050.
        assertEquals("15050", fund.get("price").getAsString());
        assertEquals("8", fund.get("task_num_limit").getAsString());

        WagesNumsAc list = Robolectric.buildActivity(WagesNumsAc.class).setup().get();
        TestSupport.waitIdle();
        // The list sits inside the first fragment of WagesNumsAc, wrapped in a
        // MinePullLoadMoreRecyclerView, whose inner RecyclerView holds the rows.
        RecyclerView rv = ((com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView)
                list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView)).getRecyclerView();
        // Row 0 is the project just created; its title is the name prefixed with "【0】".
        assertEquals("【0】双十一打包员", ((TextView) TestSupport.row(rv, 0).findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void copyStartsFromTheRowsNameAndPrice() {
        WebFundListBean list = com.blankj.utilcode.util.GsonUtils.fromJson(
                "{\"data\":{\"list\":[{\"task_id\":2,\"task_name\":\"社群运营助理\",\"price\":\"5000\"}]}}", WebFundListBean.class);
        // The copied row travels under the extra key "parcelable", so the bean must be a
        // Parcelable.
        Intent intent = new Intent().putExtra("parcelable", (android.os.Parcelable) list.getData().getList().get(0));
        CreateWagesAc ac = Robolectric.buildActivity(CreateWagesAc.class, intent).setup().get();
        assertEquals("社群运营助理", ((EditText) ac.findViewById(R.id.task_name_edt)).getText().toString());
        // The stored price "5000" is shown divided by 100 with two decimals: 5000 / 100 gives
        // "50.00".
        assertEquals("50.00", ((EditText) ac.findViewById(R.id.price_edt)).getText().toString());
    }

    @Test
    public void fieldsAreChecked() {
        CreateWagesAc ac = Robolectric.buildActivity(CreateWagesAc.class, new Intent()).setup().get();
        ac.findViewById(R.id.submit_tv).performClick();
        // An empty form fails first on the task name.
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.task_name_edt, "双十一打包员");
        // Three decimals are finer than a cent, so "1.234" is refused while "10" passes on to the
        // next check.
        type(ac, R.id.price_edt, "1.234");
        ac.findViewById(R.id.submit_tv).performClick();
        assertEquals("请输入正确的单价，最高可精确到分", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.price_edt, "10");
        ac.findViewById(R.id.submit_tv).performClick();
        assertEquals("请输入上限人数", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the server, so only the two starting funds remain.
        assertEquals(2, TestSupport.server.store().list("wages", "funds").size());
    }
}
