/*
 * Robolectric tests of MineTaskAc, the screen that lists the logged-in user's task enrolments in
 * one tab per state, run against the test server that TestSupport starts before each test and
 * stops after it. The activity fetches its lists while it is being set up, so each test puts its
 * server state in place first. That state comes from a dispatched "taskapply" request or from
 * tasks added straight into the store. The tests then find a tab's list through list and cell and
 * check both the rows and the server store after a cancel, a load more or a refresh.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

/** My tasks and cancelling an enrolment. */
@RunWith(RobolectricTestRunner.class)
public class MineTaskAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * setup() drives the activity through its whole start-up lifecycle. waitIdle follows so that
     * callers assert on lists already filled from the server.
     */
    private MineTaskAc open() {
        MineTaskAc ac = Robolectric.buildActivity(MineTaskAc.class).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    /** The list of the tab whose state is given ("0" 进行中, "1" 已通过, "2" 未通过). */
    private static RecyclerView list(MineTaskAc ac, String state) {
        // Tabs are matched on the "state" argument their fragment carries, not on pager position,
        // and the first match is returned.
        for (Fragment f : ac.getSupportFragmentManager().getFragments()) {
            if (state.equals(f.getArguments().getString("state"))) {
                // The id names the MinePullLoadMoreRecyclerView wrapper, and the RecyclerView
                // inside it is the one that holds the adapter.
                return ((MinePullLoadMoreRecyclerView) f.getView().findViewById(R.id.recyclerView)).getRecyclerView();
            }
        }
        // Reaching this point means no attached fragment carries the requested state.
        throw new AssertionError("no tab " + state);
    }

    /**
     * The cast means the id must name a TextView inside that row's item view.
     */
    private static TextView cell(RecyclerView rv, int row, int id) {
        return (TextView) TestSupport.row(rv, row).findViewById(id);
    }

    @Test
    public void enrolmentIsListedAndCancelled() {
        TestSupport.loginAs("10001");
        // This builds the same request shape the app sends: the remote name, the task id and the
        // user's token read back from the store. The enrolment then exists before the screen
        // opens.
        JsonObject apply = new JsonObject();
        apply.addProperty("remote", "taskapply");
        apply.addProperty("id", "12");
        apply.addProperty("token", TestSupport.server.store().userByUid("10001").get("token").getAsString());
        TestSupport.server.dispatch(apply);

        MineTaskAc ac = open();
        RecyclerView rv = list(ac, "0");
        // The single row after enrolling in task 12 shows that the seed gives user 10001 no other
        // in-progress enrolment.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("下载京东极速版并注册", cell(rv, 0, R.id.title_tv).getText().toString());
        assertEquals("取消报名", cell(rv, 0, R.id.cancel_tv).getText().toString());

        // Cancelling goes through the server, so the toast and the list are only checked after
        // waitIdle.
        cell(rv, 0, R.id.cancel_tv).performClick();
        TestSupport.waitIdle();
        assertTrue(ShadowToast.showedToast("取消任务成功"));
        assertEquals(0, list(ac, "0").getAdapter().getItemCount());
        // The server side is checked as well: task "12" must be gone from the user's "enroll"
        // object in the "tasks" seed.
        assertFalse(TestSupport.server.store().seed("tasks").getAsJsonObject("users").getAsJsonObject("10001")
                .getAsJsonObject("enroll").has("12"));
    }

    /** Load more appends the next page (10 a page), also after a pull-to-refresh. */
    @Test
    public void loadMoreAppendsTheNextPage() {
        TestSupport.loginAs("10001");
        // One request object is reused, and addProperty on "id" inside the loop replaces the
        // previous id each time.
        JsonObject apply = new JsonObject();
        apply.addProperty("remote", "taskapply");
        apply.addProperty("token", TestSupport.server.store().userByUid("10001").get("token").getAsString());
        for (int i = 0; i < 12; i++) {
            // Each new task is a deep copy of the first stored task, so the seeded one is left
            // untouched. Ids run from 200 to 211 with names 任务0 to 任务11, which gives 12 distinct
            // enrolments.
            JsonObject task = TestSupport.server.store().list("tasks", "tasks").get(0).getAsJsonObject().deepCopy();
            task.addProperty("id", "" + (200 + i));
            task.addProperty("task_name", "任务" + i);
            TestSupport.server.store().list("tasks", "tasks").add(task);
            apply.addProperty("id", "" + (200 + i));
            TestSupport.server.dispatch(apply);
        }

        MineTaskAc ac = open();
        RecyclerView rv = list(ac, "0");
        // With 12 enrolments and 10 rows to a page, the first load shows 10 and one load more
        // should add the remaining 2.
        assertEquals(10, rv.getAdapter().getItemCount());
        // The grandparent lookup depends on the wrapper's layout nesting around its inner
        // RecyclerView.
        MinePullLoadMoreRecyclerView pull = (MinePullLoadMoreRecyclerView) rv.getParent().getParent();
        pull.loadMore();
        TestSupport.waitIdle();
        // Counting distinct titles as well as items catches a second page that repeats first-page
        // rows: 12 distinct out of 12 items means pages 1 and 2 joined with nothing repeated.
        assertEquals(12, new java.util.HashSet<>(TestSupport.rowTexts(rv, R.id.title_tv)).size());
        assertEquals(12, rv.getAdapter().getItemCount());

        // The refresh must start again from page 1 (10 rows), so that the following load more asks
        // for page 2 and reaches the same 12 distinct rows. A page counter that kept counting
        // would leave a different total.
        pull.refresh();
        TestSupport.waitIdle();
        pull.loadMore();
        TestSupport.waitIdle();
        assertEquals(12, new java.util.HashSet<>(TestSupport.rowTexts(rv, R.id.title_tv)).size());
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void passedTabListsApprovedTasksWithoutCancel() {
        TestSupport.loginAs("10001");
        MineTaskAc ac = open();
        ((ViewPager) ac.findViewById(R.id.vp)).setCurrentItem(1);
        TestSupport.waitIdle();
        RecyclerView rv = list(ac, "1");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("填写购物问卷", cell(rv, 0, R.id.title_tv).getText().toString());
        // Approved rows keep the cancel view but hide it with GONE.
        assertEquals(View.GONE, cell(rv, 0, R.id.cancel_tv).getVisibility());
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        // No loginAs here, so opening the screen must start WXLoginActivity, which the activity's
        // shadow records as the next started intent.
        MineTaskAc ac = open();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
