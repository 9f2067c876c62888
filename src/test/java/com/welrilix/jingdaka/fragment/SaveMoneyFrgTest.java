/*
 * Hosts two feed fragments, SaveMoneyFrg and TaskListFrg, in a bare FragmentActivity and checks
 * their rows, row taps, an in-row button and the end of paging. The host helper commits the
 * fragment synchronously, waits with waitIdle and returns the RecyclerView inside the
 * PullLoadMoreRecyclerView with id recyclerView. Started activities are read from the
 * application's shadow, not from the host activity's. setUp logs in with legacyLoginAs, and
 * tearDown clears Config.AppToken before stopping the server.
 */
package com.welrilix.jingdaka.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.activity.OptimalDetailChangeActivity;
import com.welrilix.jingdaka.activity.TaskDetailsActivity;
import com.welrilix.jingdaka.activity.TaskNumActivity;
import com.welrilix.jingdaka.utils.Config;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The other feeds: SaveMoneyFrg (appHome{1} + goodsList{source 1}) and TaskListFrg (appHome{3} + tasklist), hosted in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class SaveMoneyFrgTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.legacyLoginAs("10001");
    }

    @After
    public void tearDown() {
        Config.AppToken = "";
        TestSupport.stopServer();
    }

    private static RecyclerView host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.waitIdle();
        // The wrapper is found on the activity, not on the fragment's view, and its inner
        // RecyclerView is what the tests read.
        return ((PullLoadMoreRecyclerView) host.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    @Test
    public void saveMoneyFeedListsPicksAndOpensTheirDetail() {
        RecyclerView list = host(new SaveMoneyFrg());
        assertEquals(Arrays.asList("华为 nova 手机 8GB+128GB 亮黑色", "小米 无线蓝牙耳机 Air2 SE", "美的 电饭煲 4L 智能预约",
                "三只松鼠 坚果大礼包 1.5kg", "欧莱雅 男士洗面奶 控油 100ml"), TestSupport.rowTexts(list, R.id.title));
        // Tapping the row at index 2 starts the detail screen with that row's sku as a string
        // extra.
        TestSupport.tapRow(list, 2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OptimalDetailChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100009077475", next.getStringExtra("sku"));
    }

    @Test
    public void saveMoneyPagingStopsAtTheEnd() {
        RecyclerView list = host(new SaveMoneyFrg());
        ((PullLoadMoreRecyclerView) list.getParent().getParent()).loadMore();
        TestSupport.waitIdle();
        assertEquals("暂无更多数据", TestSupport.toastText());
        // After the extra load the end-of-data toast shows and the adapter still reports 6 items.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void taskFeedListsTasksAndOpensTheirDetailAndTypes() {
        RecyclerView list = host(new TaskListFrg());
        assertEquals(Arrays.asList("下载京东极速版并注册", "关注店铺并收藏商品", "填写购物问卷", "iOS 专享：App Store 好评",
                "分享商品到朋友圈", "绑定京东账号"), TestSupport.rowTexts(list, R.id.title_tv));
        // The row at index 3, the fourth task, opens the task detail with id "14" as a string.
        TestSupport.tapRow(list, 3);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("14", next.getStringExtra("id"));
        // A button inside the first row starts a different screen from the row tap and passes
        // type_id "40".
        TestSupport.row(list, 0).findViewById(R.id.wangye_zhuce_tv).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskNumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("40", next.getStringExtra("type_id"));
    }
}
