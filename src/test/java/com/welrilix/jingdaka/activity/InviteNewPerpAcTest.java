/*
 * Tests the invite-new rewards screen against a local test server: open() builds InviteNewPerpAc
 * and waits, and the helpers read texts from the window's decor view and the invitee list in
 * recycler_two. After a login, tests read what the server returned: the balance, the rewarded and
 * unrewarded totals, the six-item task strip, the invitee rows, and the popups and screens each
 * entry opens. Other tests change server data or the user URL before or after opening. These cover
 * refresh, paging by scrolling, an expired or missing token, a network error on open and a MobLink
 * scene restored into the open page.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.mob.moblink.MobLink;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.weight.popu.CustomPopupFour;
import com.welrilix.jingdaka.weight.popu.MyEnvelopeNewPerPopView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Invite-new rewards (Home 邀请有奖 → InviteNewPerpAc): userTask strip, inviteRewards tabs, getAppUserInfo on refresh. */
@RunWith(RobolectricTestRunner.class)
public class InviteNewPerpAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static InviteNewPerpAc open() {
        InviteNewPerpAc ac = Robolectric.buildActivity(InviteNewPerpAc.class).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View screen(InviteNewPerpAc ac) {
        return ac.getWindow().getDecorView();
    }

    private static RecyclerView invitees(InviteNewPerpAc ac) {
        return ac.findViewById(R.id.recycler_two);
    }

    @Test
    public void tasksTotalsAndRewardedInviteesAreShown() {
        TestSupport.loginAs("10001");
        InviteNewPerpAc ac = open();
        // Totals carry two decimals and put the count on the first line and the sum on the second:
        // two rewarded invitees give ¥ 2.00, three unrewarded give ¥ 3.00.
        assertEquals("1000.00", text(screen(ac), R.id.money_tv));
        assertEquals("已获得奖励(2人)\n¥ 2.00", text(screen(ac), R.id.reward_one_tv));
        assertEquals("未获得奖励(3人)\n¥ 3.00", text(screen(ac), R.id.reward_two_tv));
        RecyclerView strip = ac.findViewById(R.id.recycler_one);
        // The task strip has six entries; the first is the novice envelope, already received, and
        // the last is the super envelope.
        assertEquals(6, strip.getAdapter().getItemCount());
        View first = TestSupport.row(strip, 0);
        assertEquals("领取新手红包", text(first, R.id.context_two_tv));
        assertEquals("已领取", text(first, R.id.context_tv));
        assertEquals("超级红包", text(TestSupport.row(strip, 5), R.id.context_two_tv));
        assertEquals(3, invitees(ac).getAdapter().getItemCount()); // 2 invitees + footer
        View row = TestSupport.row(invitees(ac), 0);
        assertEquals("微信用户阿张", text(row, R.id.one_tv));
        // An invitee's own amount shows one decimal, unlike the two-decimal totals above.
        assertEquals("获得 ¥ 1.0", text(row, R.id.two_tv));
        assertEquals("已到账", text(row, R.id.four_tv));
    }

    @Test
    public void unrewardedTabAndItsReminders() {
        TestSupport.loginAs("10001");
        InviteNewPerpAc ac = open();
        // Switching to the unrewarded tab loads another list: its 4 adapter items are the 3
        // unrewarded invitees counted in the label plus the footer.
        ac.findViewById(R.id.reward_two_tv).performClick();
        TestSupport.waitIdle();
        assertEquals(4, invitees(ac).getAdapter().getItemCount());
        assertEquals("确认中", text(TestSupport.row(invitees(ac), 0), R.id.four_tv));

        View notFollowing = TestSupport.row(invitees(ac), 1);
        assertEquals("未关注", text(notFollowing, R.id.four_tv));
        // An invitee who does not follow the account gets a confirm popup; confirming opens
        // CustomerActivity with type "1", its follow-the-account mode.
        notFollowing.findViewById(R.id.four_tv).performClick();
        ConfirmPopupView confirm = (ConfirmPopupView) BasePopupView.lastShown;
        assertEquals("您需要关注公众号才可以领取", confirm.tv_content.getText().toString());
        confirm.tv_confirm.performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));

        View notWithdrawn = TestSupport.row(invitees(ac), 2);
        assertEquals("未提现", text(notWithdrawn, R.id.four_tv));
        // An invitee who has not withdrawn gets a reminder popup; its first choice opens a group
        // popup, whose second choice starts TaskDetailsActivity with the id checked below.
        notWithdrawn.findViewById(R.id.show_more_iv).performClick();
        BasePopupView remind = BasePopupView.lastShown;
        assertTrue(remind instanceof CustomPopupFour);
        remind.findViewById(R.id.text1).performClick();
        // Each popup is read from BasePopupView.lastShown right after the tap that shows it, so
        // reading it any later could return a different popup.
        BasePopupView group = BasePopupView.lastShown;
        assertTrue(text(group, R.id.text).startsWith("稍后打开新人进群任务后"));
        group.findViewById(R.id.text2).performClick();
        next = shadowOf(ac).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("98", next.getStringExtra("id"));
    }

    @Test
    public void entriesOpenTheirScreens() {
        TestSupport.loginAs("10001");
        InviteNewPerpAc ac = open();
        // Entry 3 of the task strip leads to the orders screen; the withdraw text and the more
        // icon lead to the wallet and the activity rules.
        TestSupport.row((RecyclerView) ac.findViewById(R.id.recycler_one), 3).findViewById(R.id.all_lly).performClick();
        assertEquals(MyOrderAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        ac.findViewById(R.id.withdraw_tv).performClick();
        assertEquals(MyWalletAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        ac.findViewById(R.id.more_iv).performClick();
        assertEquals(ActivitysRuleAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshReloadsTheUsersBalances() throws Exception {
        TestSupport.loginAs("10001");
        InviteNewPerpAc ac = open();
        // The income is changed on the server after the first load, so only a reload that asks the
        // server again can show the new balance and store it in preferences.
        TestSupport.server.store().userByUid("10001").addProperty("income", "150000");
        // setRefreshing does not call the listener, so the private mListener is read by reflection
        // and its onRefresh invoked, as a finished pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(ac.findViewById(R.id.refreshLayout))).onRefresh();
        TestSupport.waitIdle();
        assertEquals("2000", text(screen(ac), R.id.money_tv));
        assertTrue(SPUtils.getInstance().getString("AppUserInfo").contains("\"income\":\"150000\""));
    }

    @Test
    public void scrollingLoadsPagesUntilNoMore() {
        // Appends 21 copies of the first seeded member, each with its own uid and a creation time
        // one second apart, so the team holds more invitees than the first load shows.
        JsonArray members = TestSupport.server.store().list("team", "members");
        for (int i = 0; i < 21; i++) {
            JsonObject m = members.get(0).getAsJsonObject().deepCopy();
            m.addProperty("uid", String.valueOf(30000 + i));
            m.addProperty("created_at", String.valueOf(1730000000 + i));
            members.add(m);
        }
        TestSupport.loginAs("10001");
        InviteNewPerpAc ac = open();
        // The first load fills 21 adapter items; one scroll to the bottom raises it to 24, and
        // another finds nothing more, shows the no-more-data toast and leaves the count at 24.
        assertEquals(21, invitees(ac).getAdapter().getItemCount());
        scrollToBottom(ac);
        assertEquals(24, invitees(ac).getAdapter().getItemCount());
        scrollToBottom(ac);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(24, invitees(ac).getAdapter().getItemCount());
    }

    /** Lays the screen out phone-sized and scrolls the invitees to their bottom, as a finger would. */
    private static void scrollToBottom(InviteNewPerpAc ac) {
        View root = ac.getWindow().getDecorView();
        // Measures the decor view at exactly 1080 by 1280 and lays it out, so the scroll view and
        // its child have real measured heights to compute the bottom from.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1280);
        NestedScrollView scroll = ac.findViewById(R.id.nestedScrollView);
        // Scrolls to the child's height minus the viewport's, the lowest offset: a 3000-pixel
        // child in a 1280-pixel view scrolls to 1720, where the page is expected to load more.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        TestSupport.waitIdle();
    }

    @Test
    public void newUserIsOfferedTheNoviceEnvelope() {
        TestSupport.loginAs("10003");
        InviteNewPerpAc ac = open();
        // A new user is greeted by the novice envelope popup, sees show_error_tv and has no
        // rewarded invitees yet.
        assertTrue(BasePopupView.lastShown instanceof MyEnvelopeNewPerPopView);
        assertEquals(View.VISIBLE, ac.findViewById(R.id.show_error_tv).getVisibility());
        assertEquals("已获得奖励(0人)\n¥ 0.00", text(screen(ac), R.id.reward_one_tv));
    }

    @Test
    public void expiredLoginOpensTheLoginScreen() {
        TestSupport.loginAs("10001");
        // A token the server no longer accepts makes the page start the WeChat login screen as
        // soon as it opens.
        SPUtils.getInstance().put("token", "expired");
        InviteNewPerpAc ac = open();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logging in from the login screen the page opened (no token kept) loads the page once: one more novice envelope, not two stacked. */
    @Test
    public void loginFromTheLoginScreenOffersTheEnvelopeOnce() {
        TestSupport.loginAs("10003");
        // With no token at all the page starts the login screen at once; logging in and delivering
        // RESULT_OK to that request is what reloads it.
        SPUtils.getInstance().remove("token");
        InviteNewPerpAc ac = open();
        Intent login = shadowOf(ac).getNextStartedActivity();
        assertEquals(WXLoginActivity.class.getName(), login.getComponent().getClassName());
        int before = envelopesShown(ac);
        TestSupport.loginAs("10003");
        shadowOf(ac).receiveResult(login, Activity.RESULT_OK, null);
        TestSupport.waitIdle();
        // Exactly one more visible envelope is allowed; a second reload would stack another one
        // over the page.
        assertEquals(before + 1, envelopesShown(ac));
    }

    /** The novice envelopes showing over the page (each shown popup is a child of its content). */
    private static int envelopesShown(InviteNewPerpAc ac) {
        // Only envelope popups under android.R.id.content that still report isShow are counted, so
        // dismissed ones are left out.
        ViewGroup content = ac.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof MyEnvelopeNewPerPopView && ((BasePopupView) child).isShow()) {
                n++;
            }
        }
        return n;
    }

    /** A task list lost to a network error still sets the page up: loading hidden, and a later refresh shows the invitees. */
    @Test
    public void networkErrorOnOpenThenRefreshShowsTheInvitees() throws Exception {
        TestSupport.loginAs("10001");
        String url = Config.UserUrl;
        // Points the user API at a local port the request cannot reach, so the first load fails;
        // the loading popup must still be hidden afterwards.
        Config.UserUrl = "http://127.0.0.1:1/api";
        InviteNewPerpAc ac = open();
        assertFalse(ac.getLoadingPopupView().isShow());
        // Restores the real URL before the refresh so that request reaches the server and fills
        // the invitee list.
        Config.UserUrl = url;
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(ac.findViewById(R.id.refreshLayout))).onRefresh();
        TestSupport.waitIdle();
        assertEquals(3, invitees(ac).getAdapter().getItemCount()); // 2 invitees + footer
    }

    /** A MobLink scene restored into the open page reloads it and hides the loading popup. */
    @Test
    public void restoredSceneReloadsAndHidesTheLoading() {
        TestSupport.loginAs("10001");
        InviteNewPerpAc ac = open();
        // Delivers a view intent for the invite page, carrying an invitation code, to the already
        // open activity as a new MobLink intent.
        MobLink.updateNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://jdk.example/inviteRewards?invitation_code=ABC")), ac);
        TestSupport.waitIdle();
        assertFalse(ac.getLoadingPopupView().isShow());
    }
}
