/*
 * Drives the search activity's tab opened by tb_rly and checks its list, row tap, sort buttons,
 * filter drawer, price check, empty result and pull-to-refresh. Unlike searchPdd, searchTaobao
 * always types the word and taps search before opening the tab, so every test here runs with a
 * keyword. All lookups go through tb, which reads from the fragment tagged tbSearchFrg in the
 * activity stored in ac, so searchTaobao must run first; names returns the title texts of the
 * inner list's rows.
 */
package com.welrilix.jingdaka.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.activity.AllSearchAc;
import com.welrilix.jingdaka.activity.ShowTaoDetailAc;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Taobao search: the 淘宝 tab of AllSearchAc (zhetaoke api_quanwang.ashx). */
@RunWith(RobolectricTestRunner.class)
public class TBSearchFrgTest {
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

    private void searchTaobao(String word) {
        // A new activity is built per call and replaces ac, so each test works on a fresh search
        // screen.
        ac = Robolectric.buildActivity(AllSearchAc.class, new Intent()).setup().get();
        ((EditText) ac.findViewById(R.id.ed)).setText(word);
        ac.findViewById(R.id.search_tv).performClick();
        TestSupport.waitIdle();
        ac.findViewById(R.id.tb_rly).performClick();
        TestSupport.waitIdle();
    }

    private View tb(int id) {
        return ac.getSupportFragmentManager().findFragmentByTag("tbSearchFrg").getView().findViewById(id);
    }

    private List<String> names() {
        RecyclerView list = ((MinePullLoadMoreRecyclerView) tb(R.id.recyclerView)).getRecyclerView();
        return TestSupport.rowTexts(list, R.id.title);
    }

    @Test
    public void taobaoTabFindsGoodsAndRowOpensTheirDetail() {
        searchTaobao("手机");
        // The keyword gives three rows in the server's order; the row at index 1 is tapped below
        // and its detail gets item_id and fromHomeFlag "true".
        assertEquals(List.of("夏季 纯棉 短袖T恤 男 宽松", "手机壳 iPhone 防摔 透明", "数据线 Type-C 快充 2米"), names());
        RecyclerView list = ((MinePullLoadMoreRecyclerView) tb(R.id.recyclerView)).getRecyclerView();
        TestSupport.row(list, 1).findViewById(R.id.layout).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(ShowTaoDetailAc.class.getName(), next.getComponent().getClassName());
        assertEquals("609876543210", next.getStringExtra("item_id"));
        assertEquals("true", next.getStringExtra("fromHomeFlag"));
    }

    @Test
    public void priceAndSalesSortsOrderTheGoods() {
        searchTaobao("手机");
        // The first price tap puts the three rows in one order.
        tb(R.id.jiage_lly).performClick();
        TestSupport.waitIdle();
        assertEquals(List.of("手机壳 iPhone 防摔 透明", "数据线 Type-C 快充 2米", "夏季 纯棉 短袖T恤 男 宽松"), names());
        // A second tap on the same button reverses the whole list, so the button toggles
        // direction.
        tb(R.id.jiage_lly).performClick();
        TestSupport.waitIdle();
        assertEquals(List.of("夏季 纯棉 短袖T恤 男 宽松", "数据线 Type-C 快充 2米", "手机壳 iPhone 防摔 透明"), names());
        // The sales sort gives the same order as the unsorted search result.
        tb(R.id.xiaoliang_lly).performClick();
        TestSupport.waitIdle();
        assertEquals(List.of("夏季 纯棉 短袖T恤 男 宽松", "手机壳 iPhone 防摔 透明", "数据线 Type-C 快充 2米"), names());
    }

    @Test
    public void filterDrawerKeepsTmallGoodsInThePriceRange() {
        searchTaobao("手机");
        tb(R.id.shaixuan_lly).performClick();
        BasePopupView drawer = BasePopupView.lastShown;
        assertTrue(drawer.isShow());
        // The jd_rg option group is GONE in this tab's drawer.
        assertEquals(View.GONE, drawer.findViewById(R.id.jd_rg).getVisibility());
        // The shop option, the zhikanbk option and a 20 to 30 price range together leave a single
        // row.
        drawer.findViewById(R.id.showtao_tianmao_rbtn).performClick();
        drawer.findViewById(R.id.zhikanbk_rbtn).performClick();
        ((EditText) drawer.findViewById(R.id.zuidijia_edt)).setText("20");
        ((EditText) drawer.findViewById(R.id.zuigaojia_edt)).setText("30");
        drawer.findViewById(R.id.determine_tv).performClick();
        TestSupport.waitIdle();
        assertEquals(List.of("夏季 纯棉 短袖T恤 男 宽松"), names());
    }

    @Test
    public void overlongPriceIsRefused() {
        searchTaobao("手机");
        tb(R.id.shaixuan_lly).performClick();
        BasePopupView drawer = BasePopupView.lastShown;
        ((EditText) drawer.findViewById(R.id.zuigaojia_edt)).setText("123456789");
        drawer.findViewById(R.id.determine_tv).performClick();
        assertEquals("请输入正确价格", ShadowToast.getTextOfLatestToast());
        assertTrue(drawer.isShow());
    }

    @Test
    public void noResultShowsTaobaoMessage() {
        searchTaobao("火锅底料");
        // An empty result both shows a toast and swaps visibility from the list to the error view.
        assertEquals("无结果", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tb(R.id.show_error_tv).getVisibility());
        assertEquals(View.GONE, tb(R.id.recyclerView).getVisibility());
    }

    @Test
    public void pullToRefreshSearchesTheSameWordAgain() {
        searchTaobao("手机");
        ((MinePullLoadMoreRecyclerView) tb(R.id.recyclerView)).refresh();
        TestSupport.waitIdle();
        assertEquals(List.of("夏季 纯棉 短袖T恤 男 宽松", "手机壳 iPhone 防摔 透明", "数据线 Type-C 快充 2米"), names());
    }
}
