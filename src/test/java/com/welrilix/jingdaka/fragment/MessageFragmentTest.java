/*
 * Robolectric tests of the legacy MessageFragment over the fake backend with a legacy login.
 * open() attaches the fragment to a bare FragmentActivity and waits until the first getMsgList
 * page has arrived. The tests then read the title, content and date columns and drive paging by
 * calling the pull list's end-of-scroll and refresh methods directly. The paging test adds
 * messages to the store before open(), so the first page is already built from them.
 */
package com.welrilix.jingdaka.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.activity.WXLoginActivity;
import com.welrilix.jingdaka.utils.Config;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Legacy message list: getMsgList{uid, page, size 10} → 【title】 content, date; hosted in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        // Every test except the expired-token one relies on this login; that test replaces the
        // token after it.
        TestSupport.legacyLoginAs("10001");
    }

    @After
    public void tearDown() {
        Config.AppToken = "";
        TestSupport.stopServer();
    }

    private FragmentActivity open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is added synchronously and the request then finishes in waitIdle, so open()
        // returns with the list filled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        TestSupport.waitIdle();
        return host;
    }

    @Test
    public void usersAndEveryonesMessagesAreListedNewestFirst() {
        FragmentActivity host = open();
        RecyclerView list = ((PullLoadMoreRecyclerView) host.findViewById(R.id.recyclerView)).getRecyclerView();
        // Titles are shown wrapped in 【】, and the order is newest first across the user's own
        // messages and those sent to everyone.
        assertEquals(Arrays.asList("【618 活动预告】", "【提现成功】", "【返利到账】", "【欢迎使用京大咖】"), TestSupport.rowTexts(list, R.id.title));
        assertEquals("您申请的 100.00 元提现已到账。", TestSupport.rowTexts(list, R.id.context).get(1));
        assertEquals("2025-01-05 18:00", TestSupport.rowTexts(list, R.id.date).get(1));
    }

    @Test
    public void signedOutUserIsSentToLogin() {
        // Replacing the static token after login makes the first request fail its auth check.
        Config.AppToken = "expired";
        FragmentActivity host = open();
        assertEquals("获取数据失败,登录已失效，请重新登录", TestSupport.toastText());
        // The failed load starts the WeChat login screen as well as showing the toast.
        assertEquals(WXLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextPageIsAddedBelowAndRefreshStartsOver() {
        // Eight messages plus the four seeded ones make 12: a first page of 10 and a second page
        // of 2.
        for (int i = 1; i <= 8; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("uid", "10001");
            m.addProperty("title", "通知" + i);
            m.addProperty("content", "第 " + i + " 条通知");
            // The day is built from a single digit, which holds only while i stays at 9 or below.
            m.addProperty("created_at", "2025-06-0" + i + " 08:00");
            TestSupport.server.store().list("users", "messages").add(m);
        }
        PullLoadMoreRecyclerView pull = open().findViewById(R.id.recyclerView);
        assertEquals(10, TestSupport.rowTexts(pull.getRecyclerView(), R.id.title).size());
        pull.onScrolledToEnd();
        TestSupport.waitIdle();
        List<String> titles = TestSupport.rowTexts(pull.getRecyclerView(), R.id.title);
        // 通知8 is the newest added message and the seeded welcome message is the oldest, so they
        // frame the two merged pages.
        assertEquals(Arrays.asList("【通知8】", "【欢迎使用京大咖】"), Arrays.asList(titles.get(0), titles.get(titles.size() - 1)));
        assertEquals(12, titles.size());
        pull.refresh();
        TestSupport.waitIdle();
        // After the refresh the looper is moved on 1.1 virtual seconds so any work the refresh
        // posted with a delay has run before the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Refresh replaces the list with the first page alone, so the count falls from 12 back to
        // 10.
        assertEquals(10, TestSupport.rowTexts(pull.getRecyclerView(), R.id.title).size());
        pull.onScrolledToEnd();
        TestSupport.waitIdle();
        // Scrolling to the end after a refresh again adds page 2, so the page counter started over
        // instead of going on to page 3.
        assertEquals(12, TestSupport.rowTexts(pull.getRecyclerView(), R.id.title).size());
    }
}
