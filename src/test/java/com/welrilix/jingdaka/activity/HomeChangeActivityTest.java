/*
 * Tests the Taobao home feed (HomeTBFrg) and the category pages it opens. The fragment is hosted
 * in a plain FragmentActivity. In its feed, row 0 is a head of category buttons and the goods
 * follow from row 1. A category tap starts HomeChangeActivity on the matching ViewPager tab. The
 * tests check that page's goods, its pull-to-refresh, and which detail screen a goods row opens
 * with which extra. The legacy login token is a static field, so it is reset after each test.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.fragment.HomeTBFrg;
import com.welrilix.jingdaka.utils.Config;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Taobao home (HomeTBFrg, hosted in a plain FragmentActivity) and its 8 category pages (HomeChangeActivity, goodsList{source 2, p_id}). */
@RunWith(RobolectricTestRunner.class)
public class HomeChangeActivityTest {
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

    private static RecyclerView feed() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so it starts its load right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeTBFrg()).commitNow();
        TestSupport.waitIdle();
        // The inner RecyclerView holds the rows, inside the PullLoadMoreRecyclerView wrapper.
        return ((PullLoadMoreRecyclerView) host.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    /** The category page as a category of the Taobao home's head opens it. */
    private static HomeChangeActivity category(int headView) {
        // Row 0 of the feed is the head, which holds the category buttons.
        TestSupport.row(feed(), 0).findViewById(headView).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeChangeActivity ac = Robolectric.buildActivity(HomeChangeActivity.class, next).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static RecyclerView page(HomeChangeActivity ac) {
        PullLoadMoreRecyclerView list = TestSupport.currentPage((ViewPager) ac.findViewById(R.id.vp)).findViewById(R.id.recyclerView);
        return list.getRecyclerView();
    }

    @Test
    public void categoryOfTheHeadOpensOnItsOwnTabWithItsGoods() {
        HomeChangeActivity ac = category(R.id.muyin_yp_lly);
        assertEquals("母婴用品", ((TextView) ac.findViewById(R.id.title_tv)).getText().toString());
        // The 母婴用品 category opens on tab index 1, not on the first tab.
        assertEquals(1, ((ViewPager) ac.findViewById(R.id.vp)).getCurrentItem());
        RecyclerView list = page(ac);
        assertEquals(Collections.singletonList("飞利浦 电动牙刷 HX6730"), TestSupport.rowTexts(list, R.id.title));
        TestSupport.row(list, 0).findViewById(R.id.layout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailMessgChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100004770263", next.getStringExtra("sku"));
    }

    @Test
    public void pullToRefreshReloadsTheGoodsOfTheTabShown() {
        HomeChangeActivity ac = category(R.id.muyin_yp_lly);
        PullLoadMoreRecyclerView list = TestSupport.currentPage((ViewPager) ac.findViewById(R.id.vp)).findViewById(R.id.recyclerView);
        // A refresh on the shown tab loads the same single item again.
        list.refresh();
        TestSupport.waitIdle();
        assertEquals(Collections.singletonList("飞利浦 电动牙刷 HX6730"), TestSupport.rowTexts(list.getRecyclerView(), R.id.title));
    }

    @Test
    public void taobaoFeedListsLiveGoodsThatOpenTheirDetail() {
        RecyclerView feed = feed();
        java.util.List<String> titles = TestSupport.rowTexts(feed, R.id.context_tv);
        // Only live goods are listed, 7 of them; 零食大礼包 is left out.
        assertEquals(7, titles.size());
        assertTrue(titles.contains("保温杯 316不锈钢 500ml") && !titles.contains("零食大礼包 一整箱"));
        // The title list starts with the goods, while adapter row 0 is the head, so adding 1 gives
        // the adapter row: a title at index 2 is row 3.
        int row = titles.indexOf("保温杯 316不锈钢 500ml") + 1;
        TestSupport.row(feed, row).findViewById(R.id.home_change_item_lly).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowTaoDetailAc.class.getName(), next.getComponent().getClassName());
        // Taobao goods open ShowTaoDetailAc keyed by item_id, not by sku.
        assertEquals("645678901234", next.getStringExtra("item_id"));
    }
}
