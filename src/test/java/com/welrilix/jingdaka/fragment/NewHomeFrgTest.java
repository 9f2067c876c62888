/*
 * Robolectric tests of NewHomeFrg inside MainActivity against the fake backend: the greeting and
 * module grid, the entries that need a login, the banner, the four feeds in the child pager, and
 * the fuel-discount module. Every test calls open(), which builds MainActivity and waits for the
 * first requests, and then finds views through the fragment tagged "home". feed() taps a tab,
 * waits for the pager and returns the list inside whichever child fragment has the given class,
 * while row(), rows() and scrollToEnd() reproduce what a user sees and does on that list.
 * pullDown() reaches the home SwipeRefreshLayout's private listener through reflection, so it can
 * fire the same refresh a real pull would. Several tests change the store's users, goods and tags
 * before or during a test, and those changes are what the next request returns.
 */
package com.welrilix.jingdaka.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.activity.AllSearchAc;
import com.welrilix.jingdaka.activity.CustomerActivity;
import com.welrilix.jingdaka.activity.MainActivity;
import com.welrilix.jingdaka.activity.MobileLoginActivity;
import com.welrilix.jingdaka.activity.OptimalDetailChangeActivity;
import com.welrilix.jingdaka.activity.PubX5WebViewAc;
import com.welrilix.jingdaka.activity.SeachCouponAc;
import com.welrilix.jingdaka.activity.ShowTaoDetailAc;
import com.welrilix.jingdaka.activity.TakeawayEnvelopeAc;
import com.welrilix.jingdaka.activity.TaskDetailsActivity;
import com.welrilix.jingdaka.activity.TuanYouAc;
import com.welrilix.jingdaka.activity.WXLoginActivity;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import backend.Store;

import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home dashboard, its four feeds (京东, 关注, 淘宝, 零花钱), the fuel-discount entry: NewHomeFrg inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFrgTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private MainActivity open() {
        MainActivity ac = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private View home(MainActivity ac) {
        // All the home lookups go through the fragment tagged "home", which MainActivity shows
        // first.
        return ac.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    /** Taps a feed's tab, lets the pager's scroll settle and answers that feed's list. */
    private MinePullLoadMoreRecyclerView feed(MainActivity ac, int tabId, Class<? extends Fragment> page) {
        // Tapping the tab selects the page; currentPage then lets the pager settle, and waitIdle
        // lets the page's first request finish.
        home(ac).findViewById(tabId).performClick();
        TestSupport.currentPage(home(ac).findViewById(R.id.viewpager));
        TestSupport.waitIdle();
        // The child fragment is picked by class rather than by position, because the pager can
        // destroy and recreate pages when the user switches tabs.
        for (Fragment f : ac.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Reached only when no child fragment of the requested type is attached, which fails the
        // test with the class in its message.
        throw new AssertionError("no page " + page);
    }

    private static View row(MinePullLoadMoreRecyclerView list, int pos) {
        RecyclerView rv = list.getRecyclerView();
        // After scrollToPosition, a measure and layout at the current size make the RecyclerView
        // bind the target row, so the holder exists before itemView is read.
        if (rv.findViewHolderForAdapterPosition(pos) == null) { // below the screen: the user scrolls to it
            rv.scrollToPosition(pos);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        }
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The user's swipe up to the end of the list (which loads the next page). */
    private static void scrollToEnd(MinePullLoadMoreRecyclerView list) {
        // 100000 pixels is far past the end of every list in these tests, so it always reaches the
        // load-more trigger.
        list.getRecyclerView().scrollBy(0, 100000);
        TestSupport.waitIdle();
    }

    /** The user's pull down on the home page: NewHomeFrg's refreshLayout spins and calls its listener; true if the spinner stopped. */
    private boolean pullDown(MainActivity ac) throws Exception {
        // The listener is private in SwipeRefreshLayout, so it is read through reflection to fire
        // the exact callback the fragment registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout layout = home(ac).findViewById(R.id.refreshLayout);
        // The spinner is started first so that the return value can show whether the fragment
        // stopped it when its refresh finished.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        TestSupport.waitIdle();
        return !layout.isRefreshing();
    }

    private static int rows(MinePullLoadMoreRecyclerView list) {
        // With 10 goods and the footer the adapter reports 11, so rows() returns 10; an empty list
        // reports 0 and keeps only the footer slot.
        return list.getRecyclerView().getAdapter().getItemCount() - 1; // the last item is the footer
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void clickModule(MainActivity ac, int pos) {
        RecyclerView grid = home(ac).findViewById(R.id.rv_Grid);
        // findViewByPosition returns a view only for positions that are laid out, so the module
        // grid has to be on screen already.
        grid.getLayoutManager().findViewByPosition(pos).findViewById(R.id.all_lly).performClick();
    }


    @Test
    public void dashboardGreetsAndOpensItsEntries() {
        MainActivity ac = open();
        assertEquals("HI, 京大咖小王", text(home(ac), R.id.text_tv));
        // The grid shows ten modules; positions 0, 1, 2 and 5 are the ones these tests tap.
        assertEquals(10, ((RecyclerView) home(ac).findViewById(R.id.rv_Grid)).getAdapter().getItemCount());
        clickModule(ac, 0);
        assertEquals(TakeawayEnvelopeAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        home(ac).findViewById(R.id.check_coupon_iv).performClick();
        assertEquals(SeachCouponAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        home(ac).findViewById(R.id.kefu_lly).performClick();
        assertEquals(CustomerActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        home(ac).findViewById(R.id.search_lly).performClick();
        assertEquals(AllSearchAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modulesBehindLoginAskAGuestToSignIn() {
        SPUtils.getInstance().clear();
        MainActivity ac = open();
        assertEquals("HI, 亲爱的咖友", text(home(ac), R.id.text_tv));
        // Module 2 needs a login, so for a guest it opens the WeChat login screen in place of its
        // own page.
        clickModule(ac, 2);
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        clickModule(ac, 5); // 单品查券 is open to guests
        assertEquals(SeachCouponAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lijinBannerOpensItsPage() {
        MainActivity ac = open();
        home(ac).findViewById(R.id.banner).findViewById(R.id.banner_image).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(PubX5WebViewAc.class.getName(), next.getComponent().getClassName());
        assertEquals("大咖礼金", next.getStringExtra("title"));
        assertEquals(Config.LIJING_URL, next.getStringExtra("urlData"));
    }


    @Test
    public void jdFeedPagesOnAndOpensTheGoods() throws Exception {
        JsonArray goods = TestSupport.server.store().list("goods", "goods");
        // Each copy is a deep copy of the first item with its own sku, so the original stays as it
        // is and every copy counts as a separate item.
        for (int i = 0; i < 7; i++) { // 12 goods of source 1: two pages of 10
            JsonObject g = goods.get(0).getAsJsonObject().deepCopy();
            g.addProperty("sku", "9000000000" + i);
            goods.add(g);
        }
        MainActivity ac = open();
        MinePullLoadMoreRecyclerView list = feed(ac, R.id.attention_tv, HomeJDItemFrg.class);
        // The first page holds 10 rows and the first row is still the seeded item.
        assertEquals(10, rows(list));
        assertEquals("华为 nova 手机 8GB+128GB 亮黑色", text(row(list, 0), R.id.title));
        scrollToEnd(list);
        // Scrolling to the end loads the second page and adds the remaining 2 rows.
        assertEquals(12, rows(list));
        feed(ac, R.id.all_three_tv, HomeTaskItemFrg.class); // two tabs away and back: the pager re-creates the view, the list stays
        list = feed(ac, R.id.attention_tv, HomeJDItemFrg.class);
        assertEquals(12, rows(list));
        scrollToEnd(list);
        // Once every page is loaded, another scroll shows the no-more-data toast and adds no rows.
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(list));
        list.refresh();
        TestSupport.waitIdle();
        // refresh() goes back to page 1 only, so the count returns to 10.
        assertEquals(10, rows(list));
        row(list, 0).findViewById(R.id.home_change_item_lly).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(OptimalDetailChangeActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the tapped item's sku as an extra.
        assertEquals("100012043978", next.getStringExtra("sku"));
        assertTrue(pullDown(ac)); // after the tabs' round trip a pull still refreshes this one
    }

    @Test
    public void jdFeedWithAnExpiredLoginOpensTheLoginScreen() {
        // The expired token makes the first feed request fail its auth check while the screen
        // opens.
        SPUtils.getInstance().put("token", "expired");
        MainActivity ac = open();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        // Besides the toast and the login screen, the failure clears the saved user info.
        assertEquals("", SPUtils.getInstance().getString("AppUserInfo"));
    }


    @Test
    public void attentionFeedShowsTheSubscribedGoodsToTheEnd() throws Exception {
        MainActivity ac = open();
        MinePullLoadMoreRecyclerView list = feed(ac, R.id.all_one_tv, HomeAttentionFrg.class);
        assertEquals(9, rows(list)); // the words 手机 and 耳机 over the three sources, one after the other: 2 + 3 + 4
        assertEquals("#手机", text(row(list, 0), R.id.tag_tv));
        row(list, 0).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(OptimalDetailChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100012043978", next.getStringExtra("sku"));
        // The footer sits at index rows(list), just after the last goods row, so the list is
        // scrolled there before that row is read.
        list.getRecyclerView().scrollToPosition(rows(list));
        TestSupport.waitIdle();
        assertEquals("暂无更多数据", text(row(list, rows(list)), R.id.foot_tv));
        // The footer's layout does not contain the goods price view, so the lookup returns null.
        assertNull(row(list, rows(list)).findViewById(R.id.money_fuhao_tv)); // the footer shows no goods' ¥
        // The tags array is the store's own data, so removing and adding here changes what the
        // next request returns.
        JsonArray tags = TestSupport.server.store().userByUid("10001").getAsJsonArray("tags");
        tags.remove(0);
        tags.remove(0);
        tags.add("零食"); // the words changed elsewhere (another device): a pull down shows the new ones
        JsonArray goods = TestSupport.server.store().list("goods", "goods");
        JsonObject snack = Store.find(goods, "name", "三只松鼠 坚果大礼包 1.5kg");
        for (int i = 0; i < 20; i++) { // more than a page of 20
            JsonObject g = snack.deepCopy();
            g.addProperty("sku", "9100000000" + i);
            goods.add(g);
        }
        // The pull has to stop the spinner and reload the list with the new words.
        assertTrue(pullDown(ac));
        // Twenty snack copies fill exactly one page of 20, so no later words show up before more
        // pages are loaded.
        assertEquals(20, rows(list));
        list.getRecyclerView().scrollToPosition(0);
        TestSupport.waitIdle();
        assertEquals("#零食", text(row(list, 0), R.id.tag_tv));
        assertEquals("三只松鼠 坚果大礼包 1.5kg", text(row(list, 0), R.id.title));
        scrollToEnd(list); // the pull began the list anew: scrolling loads on
        // Paging after the pull goes on from the new first page instead of stopping as if the old
        // list had ended.
        assertTrue(rows(list) > 20);
    }

    /** A 关注 list with no words: its hint and the hot words offered to subscribe (the first 手机壳). */
    private static TagFlowLayout hotWordsOffered(MinePullLoadMoreRecyclerView list) {
        // With no goods rows the one item left is the one at index 0, which here shows the hot
        // words.
        assertEquals(0, rows(list));
        View words = row(list, 0);
        assertEquals("暂无订阅，点击关键词订阅感兴趣的商品", text(words, R.id.word_hint_tv));
        assertNull(words.findViewById(R.id.money_fuhao_tv)); // no goods' ¥ in the hot-words row
        TagFlowLayout fly = words.findViewById(R.id.word_fly);
        // The first offered word is read from the TagView's inner text view.
        assertEquals("手机壳", ((TextView) ((TagView) fly.getChildAt(0)).getTagView()).getText().toString());
        return fly;
    }

    @Test
    public void attentionWithoutWordsOffersHotWordsToSubscribe() {
        TestSupport.loginAs("10002");
        MainActivity ac = open();
        MinePullLoadMoreRecyclerView list = feed(ac, R.id.all_one_tv, HomeAttentionFrg.class);
        TagFlowLayout fly = hotWordsOffered(list);
        // Tapping the first word subscribes to it, and the waitIdle lets both the subscription and
        // the reload finish.
        fly.getChildAt(0).performClick();
        TestSupport.waitIdle();
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        // The store user's tags now contain the word, so the subscription was saved on the server
        // side.
        assertTrue(TestSupport.server.store().userByUid("10002").get("tags").toString().contains("手机壳"));
        // Once subscribed, the list reloads and shows goods tagged with the new word.
        assertEquals("#手机壳", text(row(list, 0), R.id.tag_tv));
    }

    @Test
    public void attentionForAGuestOffersHotWords() {
        SPUtils.getInstance().clear();
        MainActivity ac = open();
        // A guest gets the same empty hint and hot words as a signed-in user with no
        // subscriptions.
        hotWordsOffered(feed(ac, R.id.all_one_tv, HomeAttentionFrg.class));
    }


    @Test
    public void taobaoFeedLoadsToTheEndAndOpensTheGoods() {
        MainActivity ac = open();
        MinePullLoadMoreRecyclerView list = feed(ac, R.id.all_two_tv, HomeTBItemFrg.class);
        assertEquals(7, rows(list)); // the seed's 8 goods less an expired one
        View first = row(list, 0);
        first.findViewById(R.id.home_change_item_lly).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(ShowTaoDetailAc.class.getName(), next.getComponent().getClassName());
        // The expected id is taken from the store entry whose title matches the row shown, so the
        // check does not depend on how the feed is sorted.
        JsonObject shown = Store.find(TestSupport.server.store().list("goods", "taobao"), "tao_title", text(first, R.id.title));
        assertEquals(shown.get("tao_id").getAsString(), next.getStringExtra("item_id"));
        // fromHomeFlag is passed as the string "false", not as a boolean extra.
        assertEquals("false", next.getStringExtra("fromHomeFlag"));
        scrollToEnd(list);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(7, rows(list));
    }


    @Test
    public void taskFeedLoadsToTheEndAndOpensTheTask() {
        MainActivity ac = open();
        MinePullLoadMoreRecyclerView list = feed(ac, R.id.all_three_tv, HomeTaskItemFrg.class);
        // The task feed holds six tasks; the first one shown is checked for both title and id.
        assertEquals(6, rows(list));
        assertEquals("下载京东极速版并注册", text(row(list, 0), R.id.title_tv));
        row(list, 0).findViewById(R.id.all_ly).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The id goes to TaskDetailsActivity as a string extra, together with the task's title.
        assertEquals("12", next.getStringExtra("id"));
        assertEquals("下载京东极速版并注册", next.getStringExtra("title"));
        scrollToEnd(list);
        // As in the other feeds, a scroll past the last page only shows the no-more-data toast.
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(6, rows(list));
    }


    @Test
    public void fuelDiscountOpensTuanYouWithTheBoundMobile() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted before open(), so the fuel module goes on without
        // asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity ac = open();
        clickModule(ac, 1);
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(TuanYouAc.class.getName(), next.getComponent().getClassName());
        // The bound mobile is passed on to TuanYouAc as the mobile extra.
        assertEquals("13800000001", next.getStringExtra("mobile"));
    }

    @Test
    public void fuelDiscountWithoutMobileAsksToBindOne() {
        // User 10003 has no bound mobile, so the module shows a popup in place of starting
        // TuanYouAc.
        TestSupport.loginAs("10003");
        MainActivity ac = open();
        clickModule(ac, 1);
        TestSupport.waitIdle();
        // lastShown holds the most recently shown popup, which here is the bind-mobile prompt.
        BasePopupView popup = BasePopupView.lastShown;
        assertEquals("请绑定手机号领取85折加油券", text(popup, R.id.content_tv));
        popup.findViewById(R.id.confirm_tv).performClick();
        // Confirming the prompt opens the mobile login screen where a number can be bound.
        assertEquals(MobileLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
