/*
 * Builds the two keyword search activities and their two page fragments directly, and checks the
 * goods titles each list shows. The activities get their keyword as the "data" extra and search
 * during setup. The fragments get their query as Bundle arguments and are placed in a bare
 * FragmentActivity by hosted. setUp logs in the legacy way and uses the stubs.hostMap property to
 * point japi.jingtuitui.com at the local test server. tearDown clears that property and
 * Config.AppToken, so neither carries into other tests.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The search pages nothing opens: SearchChangeTwoAc (JD search{source 1 → 2 → 3}) and SearchShowTaoTwoAc
 * (taobao{taobao.tbk.dg.material.optional}), started with the keyword extra "data" they read.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchChangeTwoAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.legacyLoginAs("10001");
        System.setProperty("stubs.hostMap", "japi.jingtuitui.com=127.0.0.1:" + TestSupport.server.port());
    }

    @After
    public void tearDown() {
        // System properties and the static token last for the whole JVM, so both are reset here.
        System.clearProperty("stubs.hostMap");
        Config.AppToken = "";
        TestSupport.stopServer();
    }

    private static RecyclerView list(android.app.Activity ac) {
        return ((PullLoadMoreRecyclerView) ac.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    @Test
    public void jdSearchFallsBackToTheSourceThatHasTheGoods() {
        SearchChangeTwoAc ac = Robolectric.buildActivity(SearchChangeTwoAc.class, new Intent().putExtra("data", "罗技")).setup().get();
        TestSupport.waitIdle();
        // Only one title comes back for 罗技: the one from the source the search falls through to
        // after the earlier sources find nothing. The keyword is also saved as searchHistory.
        assertEquals(Collections.singletonList("罗技 无线鼠标 M330 静音"), TestSupport.rowTexts(list(ac), R.id.title));
        assertEquals("罗技", SPUtils.getInstance().getString("searchHistory"));
    }

    @Test
    public void wholeWebTabSearchesAllJdGoods() {
        SearchChangeTwoAc ac = Robolectric.buildActivity(SearchChangeTwoAc.class, new Intent().putExtra("data", "小米")).setup().get();
        TestSupport.waitIdle();
        // The qunaje_tv tab switches to the whole-web JD search, which lists both goods for 小米.
        ac.findViewById(R.id.qunaje_tv).performClick();
        TestSupport.waitIdle();
        assertEquals(Arrays.asList("小米 无线蓝牙耳机 Air2 SE", "小米 充电宝 10000mAh 快充"), TestSupport.rowTexts(list(ac), R.id.title));
    }

    @Test
    public void emptyKeywordIsRefused() {
        SearchChangeTwoAc ac = Robolectric.buildActivity(SearchChangeTwoAc.class).setup().get();
        ((EditText) ac.findViewById(R.id.ed)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容", TestSupport.toastText());
    }

    @Test
    public void taobaoSearchListsMatchingGoods() {
        SearchShowTaoTwoAc ac = Robolectric.buildActivity(SearchShowTaoTwoAc.class, new Intent().putExtra("data", "手机壳")).setup().get();
        TestSupport.waitIdle();
        assertEquals(Collections.singletonList("手机壳 iPhone 防摔 透明"), TestSupport.rowTexts(list(ac), R.id.title));
    }

    private static RecyclerView hosted(androidx.fragment.app.Fragment fragment, android.os.Bundle args) {
        fragment.setArguments(args);
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its recyclerView exists for list. waitIdle
        // lets the fragment's request answer first.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.waitIdle();
        return list(host);
    }

    @Test
    public void jdSearchPageListsTheSourcesGoodsForItsArguments() {
        android.os.Bundle args = new android.os.Bundle();
        // Every filter key is passed as an empty string, so key and source are the only arguments
        // that carry values.
        for (String k : new String[]{"pricefrom", "priceto", "owner", "sortName", "sort", "isCoupon", "isPG", "pingouPriceStart", "pingouPriceEnd"}) {
            args.putString(k, "");
        }
        args.putString("key", "手机");
        args.putString("source", "3");
        // Three goods are expected, in the order the server answers for 手机 from source 3.
        assertEquals(Arrays.asList("华为 nova 手机 8GB+128GB 亮黑色", "倍思 手机支架 桌面 可折叠", "Apple iPhone 手机壳 硅胶 保护套"),
                TestSupport.rowTexts(hosted(new com.welrilix.jingdaka.fragment.SearchChangeFrg(), args), R.id.title));
    }

    @Test
    public void taobaoSearchPageListsGoodsForItsArguments() {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("q", "蓝牙耳机");
        args.putString("sort", "");
        assertEquals(Collections.singletonList("蓝牙耳机 降噪 运动"),
                TestSupport.rowTexts(hosted(new com.welrilix.jingdaka.fragment.SearchShowTaoFrg(), args), R.id.title));
    }
}
