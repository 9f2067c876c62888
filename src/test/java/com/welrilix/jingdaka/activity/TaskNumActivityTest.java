/*
 * Checks TaskNumActivity's task list for one type: the header and rows for type 42, switching the
 * type through the select popup, opening a task, and paging past the end. list takes the inner
 * RecyclerView out of the pull-to-load-more wrapper, and text reads one TextView from an adapter
 * row. Row counts come from the stub server's seed, so they change if the seed does.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BasePopupView;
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

/** Task list by type. */
@RunWith(RobolectricTestRunner.class)
public class TaskNumActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private TaskNumActivity open(String typeId) {
        TaskNumActivity ac = Robolectric.buildActivity(TaskNumActivity.class, new Intent().putExtra("type_id", typeId)).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static RecyclerView list(TaskNumActivity ac) {
        // Row lookups need the inner RecyclerView, not the wrapper that R.id.recyclerView names.
        return ((MinePullLoadMoreRecyclerView) ac.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) TestSupport.row(rv, row).findViewById(id)).getText().toString();
    }

    @Test
    public void typePickedListsItsTasks() {
        TaskNumActivity ac = open("42");
        assertEquals("综合任务", ((TextView) ac.findViewById(R.id.top_tv)).getText().toString());
        RecyclerView rv = list(ac);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("下载京东极速版并注册", text(rv, 0, R.id.title_tv));
        assertEquals("赏3.00元", text(rv, 0, R.id.bounty_tv));
        assertEquals("18人已赚,剩余82个", text(rv, 0, R.id.three_tv));

        ac.findViewById(R.id.select_ly).performClick();
        // The popup opened by select_ly lists the types; picking one reloads the list, hence the
        // waitIdle.
        BasePopupView.lastShown.findViewById(R.id.wangye_zhuce_tv).performClick();
        TestSupport.waitIdle();
        assertEquals("网页注册", ((TextView) ac.findViewById(R.id.top_tv)).getText().toString());
        rv = list(ac);
        // The new type's single task replaces the two earlier rows.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("填写购物问卷", text(rv, 0, R.id.title_tv));

        TestSupport.row(rv, 0).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The row click passes the task id as a String extra.
        assertEquals("14", next.getStringExtra("id"));
    }

    @Test
    public void pagingStopsWhenNoMoreTasks() {
        TaskNumActivity ac = open("42");
        ((MinePullLoadMoreRecyclerView) ac.findViewById(R.id.recyclerView)).loadMore();
        TestSupport.waitIdle();
        assertEquals("获取数据失败,暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(ac).getAdapter().getItemCount());
    }
}
