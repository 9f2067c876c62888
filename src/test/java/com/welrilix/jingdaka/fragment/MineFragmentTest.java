/*
 * Robolectric tests of the mine tab: MineFragment opened inside MainActivity by tapping its tab,
 * checked against the fake backend for users 10001 and 10002 or for a guest with cleared
 * preferences. mine() builds the activity, switches tabs and returns the fragment's view, and it
 * sets the ac field that next() and the clipboard check read. The tests check the profile texts,
 * the screen each entry opens, the login redirect for guests and its refresh by event, the
 * agent-only entry, and copying the invitation code.
 */
package com.welrilix.jingdaka.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.activity.MainActivity;
import com.welrilix.jingdaka.activity.MyOrderAc;
import com.welrilix.jingdaka.activity.MyWalletAc;
import com.welrilix.jingdaka.activity.RealTimeAc;
import com.welrilix.jingdaka.activity.SettingAc;
import com.welrilix.jingdaka.activity.WXLoginActivity;
import com.welrilix.jingdaka.weight.MessageWrap;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mine tab (profile and entries) and copying the invitation code: MineFragment inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        // Each test starts signed in as 10001 unless it signs in as someone else or clears
        // preferences to act as a guest.
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Set only by mine(), so next() and the clipboard test must run after mine() has been called.
     */
    private MainActivity ac;

    /** Opens MainActivity and taps its 我的 tab; answers the mine fragment's view. */
    private View mine() {
        ac = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        ac.findViewById(R.id.main_mine_tv).performClick();
        TestSupport.waitIdle();
        // The tab click adds the fragment under the tag "mine", and the waitIdle before the lookup
        // lets its profile request finish.
        return ac.getSupportFragmentManager().findFragmentByTag("mine").getView();
    }

    private String next() {
        // Takes the most recent start and uses it up, so each click has to be followed by exactly
        // one call; with nothing started the call throws.
        return shadowOf(ac).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileAndOpensItsEntries() {
        View mine = mine();
        assertEquals("京大咖小王", text(mine, R.id.my_name_tv));
        assertEquals("JDK10001", text(mine, R.id.invitation_code_tv));
        // Every entry tap is read back by next() before the next tap, so each assertion sees only
        // the screen that entry opened.
        mine.findViewById(R.id.my_order_rl).performClick();
        assertEquals(MyOrderAc.class.getName(), next());
        mine.findViewById(R.id.my_wallet_rl).performClick();
        assertEquals(MyWalletAc.class.getName(), next());
        mine.findViewById(R.id.my_real_time_order_rl).performClick();
        assertEquals(RealTimeAc.class.getName(), next());
        mine.findViewById(R.id.my_about_us_rl).performClick();
        assertEquals(SettingAc.class.getName(), next());
    }

    @Test
    public void aGuestIsSentToLoginAndSeesTheProfileAfterIt() {
        // Clearing SharedPreferences removes the stored login, so the tab opens as a guest.
        SPUtils.getInstance().clear();
        View mine = mine();
        mine.findViewById(R.id.my_order_rl).performClick();
        assertEquals(WXLoginActivity.class.getName(), next());
        TestSupport.loginAs("10002");
        // The fragment has to refresh from this event alone, since the same view is checked again
        // without reopening the tab.
        EventBus.getDefault().post(MessageWrap.getInstance("1")); // what the login screens post once signed in
        assertEquals("新用户小李", text(mine, R.id.my_name_tv));
        assertEquals("JDK10002", text(mine, R.id.invitation_code_tv));
    }

    @Test
    public void realTimeOrdersAreForAgentsOnly() {
        // User 10002 is not an agent in the seed, which is why the real-time entry is refused for
        // them.
        TestSupport.loginAs("10002");
        mine().findViewById(R.id.my_real_time_order_rl).performClick();
        assertEquals("非代理暂无权限", ShadowToast.getTextOfLatestToast());
        // The refusal only shows a toast: no activity is started.
        assertEquals(null, shadowOf(ac).getNextStartedActivity());
    }


    @Test
    public void copiesTheInvitationCode() {
        mine().findViewById(R.id.invitation_code_ll).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) ac.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the same code the profile shows, so the copy takes the displayed
        // invitation code.
        assertEquals("JDK10001", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aGuestHasNoInvitationCode() {
        SPUtils.getInstance().clear();
        mine().findViewById(R.id.invitation_code_ll).performClick();
        // A guest gets a toast instead of a copy.
        assertEquals("暂无邀请码", ShadowToast.getTextOfLatestToast());
    }
}
