/*
 * Tests of HomeFragment on its own inside a bare FragmentActivity, signed in through
 * legacyLoginAs, against the test server. feed and page reach the pull-to-load list of whichever
 * pager page is current. The tests check the category tabs, the post order, and link expansion
 * through the loading popup. They also check that tapping a link's ClickableSpan reaches
 * KeplerApiManager.lastOpenUrl, and that the detail pager's "pageOne" extra follows the feed's
 * paging.
 */
package com.welrilix.jingdaka.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kepler.jd.login.KeplerApiManager;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.activity.OptimalDetailActivity;
import com.welrilix.jingdaka.utils.Config;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Store;

/**
 * The legacy home (HomeFragment, hosted in a plain FragmentActivity): category tabs from appHome, 优选 posts
 * (webListOptimization, transferForSingle) and their detail pager (OptimalDetailActivity, webInfoOptimization) with Kepler links.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private FragmentActivity host;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.legacyLoginAs("10001");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists before setUp waits for
        // the first loads.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        TestSupport.waitIdle();
    }

    @After
    public void tearDown() {
        // Config.AppToken is static and cleared after each test, so one test's login does not
        // carry over to the next.
        Config.AppToken = "";
        TestSupport.stopServer();
    }

    private PullLoadMoreRecyclerView feed() {
        // Every pager page is expected to hold a recyclerView of the library's
        // PullLoadMoreRecyclerView type.
        return TestSupport.currentPage((ViewPager) host.findViewById(R.id.vp)).findViewById(R.id.recyclerView);
    }

    private RecyclerView page() {
        return feed().getRecyclerView();
    }

    /** Taps the first link in the text, as a finger would. */
    private static void tapLink(TextView text) {
        // Spans are read over the whole text and the first one is clicked. Text with no link fails
        // the test with an index error.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
    }

    @Test
    public void postOpensInTheDetailPagerWithItsBuyLinks() {
        host.findViewById(R.id.slet_style).performClick();
        host.findViewById(R.id.slet_style).performClick(); // third style: the picture wall, whose pictures open the detail
        // Row 1 of the picture wall is tapped. Robolectric only records the started intent, so the
        // detail activity is built from that intent by hand.
        TestSupport.row(page(), 1).findViewById(R.id.optimal_three_ly).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        OptimalDetailActivity ac = Robolectric.buildActivity(OptimalDetailActivity.class, next).setup().get();
        TestSupport.waitIdle();
        // Link conversion is asynchronous, so the test waits until the content text holds a
        // converted link before reading it.
        TestSupport.waitUntil(() -> ((TextView) ac.findViewById(R.id.content_tv)).getText().toString().contains("u.jd.com"));
        TextView content = TestSupport.currentPage((ViewPager) ac.findViewById(R.id.optimal_detail_vp)).findViewById(R.id.content_tv);
        // The title is read from the same parent as the current page's content view.
        assertEquals("小米 无线蓝牙耳机 Air2 SE", ((TextView) ((android.view.View) content.getParent()).findViewById(R.id.title_tv)).getText().toString());
        assertTrue(content.getText().toString(), content.getText().toString().contains("抢购：https://u.jd.com/"));
        tapLink(content);
        assertTrue(KeplerApiManager.lastOpenUrl, KeplerApiManager.lastOpenUrl.startsWith("https://u.jd.com/"));
    }

    @Test
    public void postsAreListedNewestFirstAndExpandWithTheirLinks() {
        RecyclerView list = page();
        // Posts are compared by their content text in the order the list shows them, newest first.
        assertEquals(Arrays.asList("华为 nova 手机 8GB+128GB 亮黑色", "小米 无线蓝牙耳机 Air2 SE", "美的 电饭煲 4L 智能预约",
                "三只松鼠 坚果大礼包 1.5kg", "欧莱雅 男士洗面奶 控油 100ml"), TestSupport.rowTexts(list, R.id.content));
        TestSupport.row(list, 0).findViewById(R.id.show_more_iv).performClick();
        TestSupport.waitUntil(() -> !BasePopupView.lastShown.isShow()); // the links are in once the loading closes
        TextView expanded = TestSupport.row(list, 0).findViewById(R.id.button_tv);
        assertTrue(expanded.getText().toString(), expanded.getText().toString().contains("抢购：https://u.jd.com/"));
        tapLink(expanded);
        assertTrue(KeplerApiManager.lastOpenUrl, KeplerApiManager.lastOpenUrl.startsWith("https://u.jd.com/"));
    }

    /** A link that fails to convert says so in its own place: the next link stays on its own placeholder. */
    @Test
    public void aFailedLinkLeavesTheOtherLinksInTheirPlaces() {
        Store store = TestSupport.server.store();
        // Removing bid "b0439781" from the goods store makes that one link's conversion fail.
        store.list("goods", "bids").remove(Store.find(store.list("goods", "bids"), "bid", "b0439781"));
        TestSupport.row(page(), 0).findViewById(R.id.show_more_iv).performClick();
        TestSupport.waitUntil(() -> !BasePopupView.lastShown.isShow());
        String expanded = ((TextView) TestSupport.row(page(), 0).findViewById(R.id.button_tv)).getText().toString();
        // The failure text takes the first link's place, and the second link is still converted on
        // its own line.
        assertTrue(expanded, expanded.contains("抢购：获取下单链接失败\n拼购价更低：https://u.jd.com/"));
    }

    /** Pulled to refresh after a load more, the feed is back on page 1 (the detail pager then loads on from page 2). */
    @Test
    public void pullToRefreshStartsAgainFromPageOne() {
        // The feed moves to a later page and is then refreshed before the picture wall is opened.
        feed().loadMore();
        TestSupport.waitIdle();
        feed().refresh();
        TestSupport.waitIdle();
        host.findViewById(R.id.slet_style).performClick();
        host.findViewById(R.id.slet_style).performClick();
        TestSupport.row(page(), 1).findViewById(R.id.optimal_three_ly).performClick();
        // The extra defaults to 0 when absent, so 1 means the detail was started with the feed
        // back on page 1.
        assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("pageOne", 0));
    }

    @Test
    public void categoryTabsComeFromTheHomeAndListTheirGoods() {
        ViewPager vp = host.findViewById(R.id.vp);
        // Tab titles come from appHome, with the first and third tabs checked by index.
        assertEquals("首页优选", vp.getAdapter().getPageTitle(0));
        assertEquals("家电", vp.getAdapter().getPageTitle(2));
        // The home tab's rows are read by R.id.content, while the category tab's rows are read by
        // R.id.title.
        vp.setCurrentItem(2);
        TestSupport.waitIdle();
        assertEquals(Arrays.asList("美的 电饭煲 4L 智能预约", "飞利浦 电动牙刷 HX6730", "格力 空调扇 冷风扇 家用", "九阳 豆浆机 免滤 1.2L"),
                TestSupport.rowTexts(page(), R.id.title));
    }
}
