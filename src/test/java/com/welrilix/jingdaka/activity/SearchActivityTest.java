/*
 * Exercises the older keyword search. open hosts HomeFragment in a bare FragmentActivity, clicks
 * its search bar, and builds SearchActivity from the intent that click started. search types a
 * keyword and taps the search icon. list reads the RecyclerView of whichever ViewPager page is
 * current, so results are checked tab by tab. tearDown resets the static Config.AppToken, because
 * a static field keeps its value from one test to the next in the same JVM.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.fragment.HomeFragment;
import com.welrilix.jingdaka.utils.Config;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Legacy search: HomeFragment's search bar → SearchActivity → goodsList{key, sort} in 5 sort tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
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

    /** The search screen as the legacy home's search bar opens it. */
    private ActivityController<SearchActivity> open() {
        // A plain FragmentActivity is enough to host HomeFragment. commitNow attaches it at once,
        // so search_rly exists when the click below looks for it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        TestSupport.waitIdle();
        host.findViewById(R.id.search_rly).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // SearchActivity is built from the started intent, so it receives the extras the search
        // bar added.
        return Robolectric.buildActivity(SearchActivity.class, next).setup();
    }

    private static ActivityController<SearchActivity> search(ActivityController<SearchActivity> c, String key) {
        ((EditText) c.get().findViewById(R.id.ed)).setText(key);
        c.get().findViewById(R.id.iv_search).performClick();
        TestSupport.waitIdle();
        return c;
    }

    private static RecyclerView list(SearchActivity ac) {
        ViewPager vp = ac.findViewById(R.id.vp);
        // currentPage is used because a ViewPager keeps neighbouring pages alive too. A lookup on
        // the pager alone could return another tab's list.
        PullLoadMoreRecyclerView page = TestSupport.currentPage(vp).findViewById(R.id.recyclerView);
        return page.getRecyclerView();
    }

    @Test
    public void keywordListsMatchingGoodsAndIsKeptInHistory() {
        ActivityController<SearchActivity> c = search(open(), "小米");
        assertEquals(Arrays.asList("小米 无线蓝牙耳机 Air2 SE", "小米 充电宝 10000mAh 快充"), TestSupport.rowTexts(list(c.get()), R.id.title));
        // History is checked only after pause, stop and destroy, so the keyword is expected to
        // reach SP searchHistory during that teardown.
        c.pause().stop().destroy();
        assertEquals("小米", SPUtils.getInstance().getString("searchHistory"));
    }

    @Test
    public void emptyKeywordIsRefused() {
        search(open(), "");
        assertEquals("请输入搜索内容", TestSupport.toastText());
    }

    @Test
    public void priceTabSortsByPriceAfterCoupon() {
        ActivityController<SearchActivity> c = search(open(), "小米");
        ((ViewPager) c.get().findViewById(R.id.vp)).setCurrentItem(1);
        TestSupport.waitIdle();
        assertEquals(Arrays.asList("小米 充电宝 10000mAh 快充", "小米 无线蓝牙耳机 Air2 SE"), TestSupport.rowTexts(list(c.get()), R.id.title));
    }

    @Test
    public void emptySearchAfterAResultKeepsTheTabsWorking() {
        // An empty search that follows a successful one must show the toast and still leave the
        // earlier keyword's tabs working. That is why page 1 lists the same reversed pair.
        ActivityController<SearchActivity> c = search(search(open(), "小米"), "");
        assertEquals("请输入搜索内容", TestSupport.toastText());
        ((ViewPager) c.get().findViewById(R.id.vp)).setCurrentItem(1);
        TestSupport.waitIdle();
        assertEquals(Arrays.asList("小米 充电宝 10000mAh 快充", "小米 无线蓝牙耳机 Air2 SE"), TestSupport.rowTexts(list(c.get()), R.id.title));
    }
}
