/*
 * Covers product search through the search fragment tagged "jdSearchFrg" and the history and
 * suggestion lists on the search screen, against the local test server as user 10001. search()
 * types a word, taps search and waits. The results are then read as row titles, and the yellow
 * text color marks which sort or source tab is active. The tests cover fallback from an empty
 * source, paging into the next source, price and sales sorts, the filter drawer, refused input and
 * lost login. History tests destroy the activity before reading SharedPreferences, then reopen it
 * to see what was restored.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** JD search (sources 1/2/3 with fall-back, sorts, filters) and search history and suggestions. */
@RunWith(RobolectricTestRunner.class)
public class AllSearchAcTest {
    /**
     * Kept so a test can pause, stop and destroy the screen, which is when history is expected to
     * be saved.
     */
    private ActivityController<AllSearchAc> controller;
    private AllSearchAc ac;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        // Only the suggestion test sets this property; clearing it keeps it from leaking into
        // later tests.
        System.clearProperty("stubs.hostMap");
        TestSupport.stopServer();
    }

    private void open() {
        controller = Robolectric.buildActivity(AllSearchAc.class, new Intent()).setup();
        ac = controller.get();
    }

    private void search(String word) {
        ((EditText) ac.findViewById(R.id.ed)).setText(word);
        ac.findViewById(R.id.search_tv).performClick();
        TestSupport.waitIdle();
    }

    private View jd(int id) {
        // The fragment exists only after a first search, so this returns null, and the call
        // throws, before one.
        return ac.getSupportFragmentManager().findFragmentByTag("jdSearchFrg").getView().findViewById(id);
    }

    private RecyclerView list() {
        // The list widget wraps a RecyclerView; rows are read from the inner one.
        return ((MinePullLoadMoreRecyclerView) jd(R.id.recyclerView)).getRecyclerView();
    }

    /** The goods names shown. */
    private List<String> names() {
        return TestSupport.rowTexts(list(), R.id.title);
    }

    private int color(int id) {
        return ((TextView) jd(id)).getCurrentTextColor();
    }

    private int yellow() {
        // The color of the tab that is currently selected, compared with a tab's text color.
        return ac.getResources().getColor(R.color.yellow_two);
    }

    @Test
    public void keywordFindsJdGoodsAndRowOpensTheirDetail() {
        open();
        search("手机");
        assertEquals(List.of("华为 nova 手机 8GB+128GB 亮黑色"), names());
        // With results from the first source, its tab is the one highlighted.
        assertEquals(yellow(), color(R.id.zonghe_tv));
        TestSupport.row(list(), 0).findViewById(R.id.layout).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(OptimalDetailChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100012043978", next.getStringExtra("sku"));
        // Both extras are strings; "true" is the text the detail screen is expected to receive.
        assertEquals("true", next.getStringExtra("fromHomeFlag"));
    }

    @Test
    public void emptySourceFallsBackToDakaThenQuanwang() {
        open();
        search("罗技");
        // No goods in the first source match, so the rows and the highlighted tab come from the
        // source fallen back to.
        assertEquals(List.of("罗技 无线鼠标 M330 静音"), names());
        assertEquals(yellow(), color(R.id.quanhj_tv));
        ((MinePullLoadMoreRecyclerView) jd(R.id.recyclerView)).loadMore(); // goes on from the source fallen back to
        TestSupport.waitIdle();
        // The count after one more page is kept, so the next load can be shown to add nothing.
        int shown = names().size();
        ((MinePullLoadMoreRecyclerView) jd(R.id.recyclerView)).loadMore();
        TestSupport.waitIdle();
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, names().size());
        search("兰蔻");
        assertEquals(List.of("兰蔻 小黑瓶 精华 30ml"), names());
        assertEquals(yellow(), color(R.id.qunaje_tv));
        // A search served by the last source also shows the second search bar, and its rows open a
        // different detail screen with source "3".
        assertEquals(View.VISIBLE, jd(R.id.search_two_lly).getVisibility());
        TestSupport.row(list(), 0).findViewById(R.id.layout).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(DetailMessgChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100012720924", next.getStringExtra("sku"));
        assertEquals("3", next.getStringExtra("source"));
    }

    @Test
    public void loadingPastTheLastPageGoesOnInTheNextSourceThenStops() {
        open();
        search("手机");
        ((MinePullLoadMoreRecyclerView) jd(R.id.recyclerView)).loadMore();
        // One more page after the first source's last one pulls its first row from the next
        // source, giving two names.
        TestSupport.waitIdle();
        assertEquals(List.of("华为 nova 手机 8GB+128GB 亮黑色", "倍思 手机支架 桌面 可折叠"), names());
        jd(R.id.qunaje_tv).performClick();
        TestSupport.waitIdle();
        // The third tap on a source tab appends that source's row after the two already shown
        // rather than replacing them.
        assertEquals(List.of("华为 nova 手机 8GB+128GB 亮黑色", "倍思 手机支架 桌面 可折叠", "Apple iPhone 手机壳 硅胶 保护套"), names());
        ((MinePullLoadMoreRecyclerView) jd(R.id.recyclerView)).loadMore();
        TestSupport.waitIdle();
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(3, names().size());
    }

    @Test
    public void priceAndSalesSortsOrderTheQuanwangGoods() {
        open();
        search("小米");
        jd(R.id.jiage_lly).performClick();
        TestSupport.waitIdle();
        assertEquals(List.of("小米 充电宝 10000mAh 快充", "小米 无线蓝牙耳机 Air2 SE"), names());
        jd(R.id.jiage_lly).performClick();
        TestSupport.waitIdle();
        // A second tap on the price sort reverses the order given by the first.
        assertEquals(List.of("小米 无线蓝牙耳机 Air2 SE", "小米 充电宝 10000mAh 快充"), names());
        jd(R.id.xiaoliang_lly).performClick();
        TestSupport.waitIdle();
        // The sales sort happens to give the same order as the second price tap for these two
        // goods.
        assertEquals(List.of("小米 无线蓝牙耳机 Air2 SE", "小米 充电宝 10000mAh 快充"), names());
    }

    @Test
    public void filterDrawerNarrowsByShopTypeAndPrice() {
        open();
        search("小米");
        jd(R.id.shaixuan_lly).performClick();
        BasePopupView drawer = BasePopupView.lastShown;
        assertTrue(drawer.isShow());
        drawer.findViewById(R.id.ziying_rbtn).performClick();
        ((EditText) drawer.findViewById(R.id.zuidijia_edt)).setText("100");
        ((EditText) drawer.findViewById(R.id.zuigaojia_edt)).setText("200");
        // Confirming closes the drawer and runs the search with the shop type and the 100 to 200
        // range; only one item is left.
        drawer.findViewById(R.id.determine_tv).performClick();
        TestSupport.waitIdle();
        assertFalse(drawer.isShow());
        assertEquals(List.of("小米 无线蓝牙耳机 Air2 SE"), names());
    }

    @Test
    public void pingouFilterUsesThePingouPrice() {
        open();
        search("小米");
        jd(R.id.shaixuan_lly).performClick();
        BasePopupView drawer = BasePopupView.lastShown;
        drawer.findViewById(R.id.pingou_rbtn).performClick();
        ((EditText) drawer.findViewById(R.id.zuidijia_edt)).setText("80");
        ((EditText) drawer.findViewById(R.id.zuigaojia_edt)).setText("95");
        // With the pingou option the 80 to 95 range is matched against the pingou price, which
        // keeps a different item than the plain price range.
        drawer.findViewById(R.id.determine_tv).performClick();
        TestSupport.waitIdle();
        assertEquals(List.of("小米 充电宝 10000mAh 快充"), names());
    }

    @Test
    public void emptyKeywordIsRefused() {
        open();
        ((EditText) ac.findViewById(R.id.ed)).setText("  ");
        ac.findViewById(R.id.search_tv).performClick();
        // A keyword of spaces only is treated as empty, so no search fragment is ever added.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(ac.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void lostLoginOpensTheLoginScreen() {
        open();
        // The stored token is replaced after the screen opens, so the search request itself
        // carries the unknown token.
        SPUtils.getInstance().put("token", "expired-token");
        search("手机");
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(WXLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- history and suggestions ----

    private RecyclerView history() {
        // The history list on the search screen itself, separate from the fragment's results.
        return ac.findViewById(R.id.tag_flow_recly);
    }

    @Test
    public void searchedWordsAreKeptAndTappingOneSearchesAgain() {
        open();
        search("手机");
        search("小米");
        search("手机"); // a word searched again is kept once
        // Destroying the screen is what writes history; the value is checked afterwards.
        controller.pause().stop().destroy();
        // A repeated word is not added again, so the stored order stays that of first use.
        assertEquals("手机,小米", SPUtils.getInstance().getString("searchHistory"));
        open();
        assertEquals(View.VISIBLE, ac.findViewById(R.id.his_ll).getVisibility());
        assertEquals("小米", ((TextView) TestSupport.row(history(), 1).findViewById(R.id.title_tv)).getText().toString());
        // Tapping a history row fills the box with its word and runs the search.
        TestSupport.row(history(), 1).findViewById(R.id.show_rly).performClick();
        TestSupport.waitIdle();
        assertEquals("小米", ((EditText) ac.findViewById(R.id.ed)).getText().toString());
        assertEquals(List.of("小米 无线蓝牙耳机 Air2 SE"), names());
    }

    @Test
    public void historyWordsCanBeDeletedOrCleared() {
        SPUtils.getInstance().put("searchHistory", "手机,小米,耳机");
        open();
        // Deleting row 0 of the three words leaves the other two in their order once saved.
        TestSupport.row(history(), 0).findViewById(R.id.delet_tv).performClick();
        assertEquals(2, history().getAdapter().getItemCount());
        controller.pause().stop().destroy();
        assertEquals("小米,耳机", SPUtils.getInstance().getString("searchHistory"));
        open();
        ac.findViewById(R.id.clear_iv).performClick();
        assertEquals(0, history().getAdapter().getItemCount());
        // Clearing stores an empty string at once, without waiting for destroy.
        assertEquals("", SPUtils.getInstance().getString("searchHistory"));
    }

    @Test
    public void typingShowsSuggestionsAndTappingOneSearches() throws InterruptedException {
        // Routes the suggestion service's host to this test server's port for the duration of this
        // test.
        System.setProperty("stubs.hostMap", "japi.jingtuitui.com=127.0.0.1:" + TestSupport.server.port());
        open();
        Thread.sleep(600); // the screen asks for suggestions at most once per 500 ms (wall clock)
        ((EditText) ac.findViewById(R.id.ed)).setText("手机");
        // Typing alone starts the suggestion request; no search tap is involved.
        TestSupport.waitIdle();
        RecyclerView words = ac.findViewById(R.id.associated_words_recly);
        assertEquals(View.VISIBLE, words.getVisibility());
        // While suggestions show, the history block is hidden.
        assertEquals(View.GONE, ac.findViewById(R.id.his_ll).getVisibility());
        assertEquals("手机", ((TextView) TestSupport.row(words, 0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("手机壳", ((TextView) TestSupport.row(words, 1).findViewById(R.id.title_tv)).getText().toString());
        TestSupport.row(words, 1).findViewById(R.id.show_rly).performClick();
        TestSupport.waitIdle();
        // Tapping a suggestion searches its word and puts it at the head of history, as row 0.
        assertEquals(List.of("Apple iPhone 手机壳 硅胶 保护套"), names());
        assertEquals("手机壳", ((TextView) TestSupport.row(history(), 0).findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void wordSearchedAfterDeletingAllHistoryIsKept() {
        SPUtils.getInstance().put("searchHistory", "手机");
        open();
        TestSupport.row(history(), 0).findViewById(R.id.delet_tv).performClick();
        // The list is empty after the only word is deleted; the next search must still be
        // recorded.
        assertEquals(0, history().getAdapter().getItemCount());
        search("小米");
        assertEquals(1, history().getAdapter().getItemCount());
        controller.pause().stop().destroy();
        assertEquals("小米", SPUtils.getInstance().getString("searchHistory"));
    }
}
