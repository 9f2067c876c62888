/*
 * Tests of WagesNumsAc, the payroll project list, against the test server. The list is split into
 * three tabs, each a fragment with a "state" argument. The tests cover the rows of a tab, the
 * invite poster that the 邀请 action shares through ShareSDK, and row actions that start
 * WagesDetailAc or CreateWagesAc. They also cover the list reloading when the create screen
 * returns RESULT_OK. Storage permissions are granted and acceptMediaImages is called before each
 * test, ahead of the poster tests that check the shared image data.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.bean.WebFundListBean;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Payroll list by tab and the invite poster. */
@RunWith(RobolectricTestRunner.class)
public class WagesNumsAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.acceptMediaImages();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private WagesNumsAc open() {
        WagesNumsAc ac = Robolectric.buildActivity(WagesNumsAc.class).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    /** The list of the tab whose state is given ("0" 未打款, "1" 已打款, "2" 已结算). */
    private static RecyclerView list(WagesNumsAc ac, String state) {
        // Fragments whose view is null are skipped. The pager destroys the views of far pages, and
        // otherTabListsTheProjectsToo comes back to such a tab.
        for (Fragment f : ac.getSupportFragmentManager().getFragments()) {
            if (state.equals(f.getArguments().getString("state")) && f.getView() != null) {
                return ((MinePullLoadMoreRecyclerView) f.getView().findViewById(R.id.recyclerView)).getRecyclerView();
            }
        }
        throw new AssertionError("no tab " + state);
    }

    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) TestSupport.row(rv, row).findViewById(id)).getText().toString();
    }

    @Test
    public void projectsAreListedAndTheInvitePosterIsShared() {
        TestSupport.loginAs("10001");
        WagesNumsAc ac = open();
        RecyclerView rv = list(ac, "0");
        assertEquals(3, rv.getAdapter().getItemCount());
        // Titles are a bracketed number followed by the project name, and the bounty is shown with
        // two decimals.
        assertEquals("【1】社群运营助理", text(rv, 0, R.id.title_tv));
        assertEquals("50.00", text(rv, 0, R.id.bounty_tv));
        assertEquals("【2】春节门店促销兼职", text(rv, 1, R.id.title_tv));

        TestSupport.row(rv, 1).findViewById(R.id.invitation_tv).performClick();
        // Sharing happens asynchronously, so the test waits until ShareSDK.shared records an
        // entry. The entry must then be an image share with image bytes.
        TestSupport.waitUntil(() -> !ShareSDK.shared.isEmpty());
        Platform.ShareParams sp = ShareSDK.shared.get(0);
        assertEquals(Platform.SHARE_IMAGE, sp.getShareType());
        assertNotNull(sp.getImageData());
    }

    @Test
    public void otherTabListsTheProjectsToo() {
        TestSupport.loginAs("10001");
        WagesNumsAc ac = open();
        ViewPager vp = ac.findViewById(R.id.vp);
        // Tabs are visited one step at a time, and currentPage is called after each move.
        vp.setCurrentItem(1);
        TestSupport.currentPage(vp);
        vp.setCurrentItem(2);
        TestSupport.currentPage(vp);
        TestSupport.waitIdle();
        assertEquals("【2】春节门店促销兼职", text(list(ac, "2"), 1, R.id.title_tv));

        // back to 未打款, whose view the pager destroyed on the way: the same projects, and 邀请 still shares
        vp.setCurrentItem(0);
        TestSupport.currentPage(vp);
        RecyclerView rv = list(ac, "0");
        // The returning tab must show the same three projects in the same order.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("【1】社群运营助理", text(rv, 0, R.id.title_tv));
        assertEquals("【2】春节门店促销兼职", text(rv, 1, R.id.title_tv));
        TestSupport.row(rv, 0).findViewById(R.id.invitation_tv).performClick();
        TestSupport.waitUntil(() -> !ShareSDK.shared.isEmpty());
        assertNotNull(ShareSDK.shared.get(0).getImageData());
    }

    @Test
    public void rowsOpenDetailAndCopy() {
        TestSupport.loginAs("10001");
        WagesNumsAc ac = open();
        RecyclerView rv = list(ac, "0");
        TestSupport.row(rv, 1).findViewById(R.id.all_ly).performClick();
        // The detail start is read from the application's shadow, unlike the copy and create
        // starts, which are read from the activity's shadow.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WagesDetailAc.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("taskId"));

        TestSupport.row(rv, 0).findViewById(R.id.copy_tv).performClick();
        Intent copy = shadowOf(ac).getNextStartedActivity();
        assertEquals(CreateWagesAc.class.getName(), copy.getComponent().getClassName());
        // Copying hands the row's ListBean to CreateWagesAc as the "parcelable" extra. Its task
        // name carries no bracket prefix.
        assertEquals("社群运营助理", ((WebFundListBean.DataBean.ListBean) copy.getParcelableExtra("parcelable")).getTask_name());
        ac.findViewById(R.id.create_wages_tv).performClick();
        assertEquals(CreateWagesAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    /** A project made on 创建工资 shows in the list once that screen returns. */
    @Test
    public void createdProjectIsListedOnReturn() {
        TestSupport.loginAs("10001");
        WagesNumsAc ac = open();
        ac.findViewById(R.id.create_wages_tv).performClick();
        // The create screen is started for a result. The new fund (task_id 3, with no takes) is
        // put into the store while it is open, and RESULT_OK is then delivered through
        // receiveResult.
        Intent create = shadowOf(ac).getNextStartedActivityForResult().intent;
        JsonObject fund = new JsonObject();
        fund.addProperty("task_id", 3);
        fund.addProperty("uid", "10001");
        fund.addProperty("task_name", "门店盘点");
        fund.addProperty("price", "10000");
        fund.add("takes", new JsonArray());
        TestSupport.server.store().list("wages", "funds").add(fund);

        shadowOf(ac).receiveResult(create, Activity.RESULT_OK, null);
        TestSupport.waitIdle();
        RecyclerView rv = list(ac, "0");
        // The list now holds 4 projects, and the new project comes first.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("【0】门店盘点", text(rv, 0, R.id.title_tv));
    }

    @Test
    public void managerWithoutProjectsIsTold() {
        TestSupport.loginAs("10002");
        WagesNumsAc ac = open();
        // User 10002 has no projects, so the screen shows a toast instead of rows.
        assertEquals("暂无项目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredLoginOpensLogin() {
        TestSupport.loginAs("10001");
        // loginAs runs first and the stored token is then replaced, so the screen opens as a
        // logged-in user whose token is rejected.
        com.blankj.utilcode.util.SPUtils.getInstance().put("token", "expired");
        WagesNumsAc ac = open();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
