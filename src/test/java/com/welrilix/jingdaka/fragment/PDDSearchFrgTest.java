/*
 * Drives the search activity's tab opened by pdd_rly through Robolectric and checks its listing,
 * sort buttons, filter drawer, price check and empty state. setUp starts the TestSupport server
 * and logs in before each test, and tearDown stops it. Each test first calls searchPdd, which
 * builds a fresh AllSearchAc and stores it in ac; pdd, list and openDrawer all read from that
 * activity, so they work only after searchPdd has run. Views are looked up inside the fragment
 * tagged pddSearchFrg, not across the whole activity.
 */
package com.welrilix.jingdaka.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.activity.AllSearchAc;
import com.welrilix.jingdaka.activity.PddDetailActivity;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** PDD search: the 拼多多 tab of AllSearchAc (pdd pdd.ddk.goods.search). */
@RunWith(RobolectricTestRunner.class)
public class PDDSearchFrgTest {
    /**
     * Set by searchPdd in each test; every helper below dereferences it, so calling one before
     * searchPdd throws a NullPointerException.
     */
    private AllSearchAc ac;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Types the word (none: the box left empty), searches when there is one, then opens the 拼多多 tab. */
    private void searchPdd(String word) {
        ac = Robolectric.buildActivity(AllSearchAc.class, new Intent()).setup().get();
        // An empty word skips both the typing and the search button, so the tab opens with the box
        // blank; tests pass "" to get the list with no keyword.
        if (!word.isEmpty()) {
            ((EditText) ac.findViewById(R.id.ed)).setText(word);
            ac.findViewById(R.id.search_tv).performClick();
            TestSupport.waitIdle();
        }
        // The tab click always comes after any search, and a second waitIdle follows it, so
        // callers read the tab's views only after both steps.
        ac.findViewById(R.id.pdd_rly).performClick();
        TestSupport.waitIdle();
    }

    private View pdd(int id) {
        // Resolving the id inside the fragment's own view picks the tab's widget even if the
        // activity holds another view with that id; if no fragment has that tag, findFragmentByTag
        // returns null and this throws.
        return ac.getSupportFragmentManager().findFragmentByTag("pddSearchFrg").getView().findViewById(id);
    }

    private RecyclerView list() {
        // The recyclerView id holds the custom pull-to-load wrapper; the rows live in the inner
        // RecyclerView it hands back.
        return ((MinePullLoadMoreRecyclerView) pdd(R.id.recyclerView)).getRecyclerView();
    }

    private BasePopupView openDrawer() {
        pdd(R.id.shaixuan_lly).performClick();
        // The popup is taken from BasePopupView.lastShown after the click, and the assertion fails
        // the test here if the filter click showed nothing.
        BasePopupView drawer = BasePopupView.lastShown;
        assertTrue(drawer.isShow());
        return drawer;
    }

    @Test
    public void pddTabFindsGoodsAndRowOpensTheirDetail() {
        searchPdd("蓝牙耳机");
        // The keyword yields exactly one row; clicking its layout view starts the detail screen
        // with that row's sku and fromHomeFlag as the string "true".
        assertEquals(List.of("蓝牙耳机 半入耳 超长续航"), TestSupport.rowTexts(list(), R.id.title));
        TestSupport.row(list(), 0).findViewById(R.id.layout).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(PddDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Y9X2bc3Qmq5", next.getStringExtra("sku"));
        assertEquals("true", next.getStringExtra("fromHomeFlag"));
    }

    @Test
    public void priceAndSalesSortsOrderTheGoods() {
        searchPdd("");
        // With no keyword the price button is tapped; names.get(5) needs at least six rows, or it
        // throws IndexOutOfBoundsException.
        pdd(R.id.jiage_lly).performClick();
        TestSupport.waitIdle();
        List<String> names = TestSupport.rowTexts(list(), R.id.title);
        assertEquals("手机支架 懒人 床头", names.get(0));
        assertEquals("蓝牙耳机 半入耳 超长续航", names.get(5));
        // A second tap on the same price button flips the order, so the name that was at index 5
        // moves to index 0.
        pdd(R.id.jiage_lly).performClick();
        TestSupport.waitIdle();
        assertEquals("蓝牙耳机 半入耳 超长续航", TestSupport.rowTexts(list(), R.id.title).get(0));
        // The sales button replaces the price sort and brings a different name to the top.
        pdd(R.id.xiaoliang_lly).performClick();
        TestSupport.waitIdle();
        assertEquals("儿童 保温杯 带吸管", TestSupport.rowTexts(list(), R.id.title).get(0));
    }

    @Test
    public void filterDrawerKeepsShopTypeCouponAndPriceRange() {
        searchPdd("");
        BasePopupView drawer = openDrawer();
        drawer.findViewById(R.id.qiYe_rbtn).performClick();
        drawer.findViewById(R.id.geRen_rbtn).performClick(); // the choice changed: only it stays ticked
        assertFalse(((CompoundButton) drawer.findViewById(R.id.qiYe_rbtn)).isChecked());
        // The coupon option and a 20 to 30 price range are combined with the shop type, and only
        // the two expected rows pass all three, in that order.
        drawer.findViewById(R.id.zhikanyq_rbtn).performClick();
        ((EditText) drawer.findViewById(R.id.zuidijia_edt)).setText("20");
        ((EditText) drawer.findViewById(R.id.zuigaojia_edt)).setText("30");
        // Nothing is filtered until determine_tv is clicked; the rows are read only after
        // waitIdle.
        drawer.findViewById(R.id.determine_tv).performClick();
        TestSupport.waitIdle();
        assertEquals(List.of("抽纸 原木 30包整箱", "苹果 烟台红富士 5斤"), TestSupport.rowTexts(list(), R.id.title));
    }

    @Test
    public void startPriceAboveMaxPriceIsRefused() {
        searchPdd("");
        BasePopupView drawer = openDrawer();
        ((EditText) drawer.findViewById(R.id.zuidijia_edt)).setText("50");
        ((EditText) drawer.findViewById(R.id.zuigaojia_edt)).setText("10");
        drawer.findViewById(R.id.determine_tv).performClick();
        assertEquals("起始价格需要小于最大价格", ShadowToast.getTextOfLatestToast());
        assertTrue(drawer.isShow());
        assertEquals(0, OkGo.pendingCount);
    }

    @Test
    public void startPriceAloneFindsGoodsFromThatPriceUp() {
        searchPdd("");
        BasePopupView drawer = openDrawer();
        ((EditText) drawer.findViewById(R.id.zuidijia_edt)).setText("30");
        // Only the start price is set and the max box stays empty; the search still runs, keeps
        // the one row from 30 up, and closes the drawer.
        drawer.findViewById(R.id.determine_tv).performClick();
        TestSupport.waitIdle();
        assertEquals(List.of("蓝牙耳机 半入耳 超长续航"), TestSupport.rowTexts(list(), R.id.title));
        assertFalse(drawer.isShow());
    }

    @Test
    public void noMatchShowsTheEmptyState() {
        // A keyword with no match swaps visibility: the error text view becomes VISIBLE and the
        // list wrapper GONE.
        searchPdd("火锅底料");
        assertEquals(View.VISIBLE, pdd(R.id.show_error_tv).getVisibility());
        assertEquals(View.GONE, pdd(R.id.recyclerView).getVisibility());
    }
}
