/*
 * Checks the member list reached from the main screen's Mine tab. tapMembersOnMine builds
 * MainActivity, switches to the Mine tab and taps 会员列表; the intent that starts is then used to
 * build MyTeamActivity. Its tabs are fragments found by tag, memberListFg for all members and
 * memberListFg2 for the effective ones. Each list ends with a footer row, so a count is the number
 * of members plus one. The tests cover 10001's five seeded members listed newest first, the
 * effective tab, paging past the end, and the login screen for a guest or an expired token.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My team (Mine 会员列表 → MyTeamActivity with its MemberListFg tabs): fanslist and the counts. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Taps 会员列表 on the Mine tab of the main screen; answers the main screen. */
    private static MainActivity tapMembersOnMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The main screen's setup work must finish before the Mine tab is tapped.
        TestSupport.waitIdle();
        main.findViewById(R.id.main_mine_tv).performClick();
        // The Mine fragment must exist under the tag "mine" once its tab has been tapped;
        // otherwise getView fails here.
        main.getSupportFragmentManager().findFragmentByTag("mine").getView()
                .findViewById(R.id.my_member_list_rl).performClick();
        // Returns the main screen so the caller can read what the tap started.
        return main;
    }

    private static MyTeamActivity open(Intent intent) {
        MyTeamActivity ac = Robolectric.buildActivity(MyTeamActivity.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static MinePullLoadMoreRecyclerView pull(MyTeamActivity ac, String tag) {
        return ac.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }

    private static RecyclerView list(MyTeamActivity ac, String tag) {
        return pull(ac, tag).getRecyclerView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void mineOpensTheTeamWithItsMembers() {
        TestSupport.loginAs("10001");
        Intent next = shadowOf(tapMembersOnMine()).getNextStartedActivity();
        assertEquals(MyTeamActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent keeps any extras the Mine tab put in.
        MyTeamActivity ac = open(next);
        assertEquals("会员列表", text(ac.getWindow().getDecorView(), R.id.top_title_tv));
        assertEquals("(5)", text(ac.getWindow().getDecorView(), R.id.all_two_tv));
        assertEquals(6, list(ac, "memberListFg").getAdapter().getItemCount()); // 5 members + footer
        View newest = TestSupport.row(list(ac, "memberListFg"), 0);
        assertEquals("微信用户阿张", text(newest, R.id.nickname_tv));
        // A member with no bound mobile shows 未绑定手机号 in place of a number.
        assertEquals("未绑定手机号", text(newest, R.id.mobile_tv));
        View next2 = TestSupport.row(list(ac, "memberListFg"), 1);
        assertEquals("团队成员小李", text(next2, R.id.nickname_tv));
        // Bound mobiles are masked, keeping the first three and the last four digits: 139****0004.
        assertEquals("139****0004", text(next2, R.id.mobile_tv));
    }

    @Test
    public void effectiveTabListsMembersWithOrders() {
        TestSupport.loginAs("10001");
        // Opened directly with an empty intent, since this test does not depend on the Mine route.
        MyTeamActivity ac = open(new Intent());
        ac.findViewById(R.id.show_effective_lly).performClick();
        TestSupport.waitIdle();
        assertEquals("(1)", text(ac.getWindow().getDecorView(), R.id.effective_two_tv));
        // One effective member plus the footer make 2.
        assertEquals(2, list(ac, "memberListFg2").getAdapter().getItemCount());
        assertEquals("微信用户阿张", text(TestSupport.row(list(ac, "memberListFg2"), 0), R.id.nickname_tv));
    }

    @Test
    public void loadingPastTheLastPageSaysNoMore() {
        TestSupport.loginAs("10001");
        MyTeamActivity ac = open(new Intent());
        // Calls the load-more hook directly; the five members fill the only page.
        pull(ac, "memberListFg").onScrolledToEnd();
        TestSupport.waitIdle();
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        // The footer, at position 5 after the five members, reads 没有更多了.
        assertEquals("没有更多了", text(TestSupport.row(list(ac, "memberListFg"), 5), R.id.foot_tv));
    }

    @Test
    public void guestIsSentToLogin() {
        // With no loginAs, tapping 会员列表 must start the login screen, not MyTeamActivity.
        MainActivity main = tapMembersOnMine();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredLoginOpensTheLoginScreen() {
        TestSupport.loginAs("10001");
        // The stored token is replaced after login, so the user looks logged in locally but the
        // server refuses the token.
        SPUtils.getInstance().put("token", "expired");
        MyTeamActivity ac = open(new Intent());
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
