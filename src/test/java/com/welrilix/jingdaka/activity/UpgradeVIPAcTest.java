/*
 * Checks UpgradeVIPAc in three cases. A logged-in non-VIP user upgrades, after which the stored
 * user info and the server record both show is_agent "1". A logged-out user is sent to login. An
 * expired token also leads to login and leaves the server record unchanged. open builds the
 * activity without waiting, so tests that need the server's answer call waitIdle after the click.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Upgrade to VIP. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeVIPAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private UpgradeVIPAc open() {
        return Robolectric.buildActivity(UpgradeVIPAc.class).setup().get();
    }

    @Test
    public void userBecomesVip() {
        TestSupport.loginAs("10002");
        UpgradeVIPAc ac = open();
        assertEquals("您还不是VIP会员", ((TextView) ac.findViewById(R.id.vip_state_tv)).getText().toString());
        ac.findViewById(R.id.upgrade_tv).performClick();
        TestSupport.waitIdle();
        assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
        assertEquals("您已是VIP会员", ((TextView) ac.findViewById(R.id.vip_state_tv)).getText().toString());
        // After the upgrade the button is hidden.
        assertEquals(View.GONE, ac.findViewById(R.id.upgrade_tv).getVisibility());
        // The upgrade also rewrites the locally stored AppUserInfo JSON, not just the label.
        assertTrue(SPUtils.getInstance().getString("AppUserInfo").contains("\"is_agent\":\"1\""));
        assertEquals("1", TestSupport.server.store().userByUid("10002").get("is_agent").getAsString());
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        UpgradeVIPAc ac = open();
        ac.findViewById(R.id.upgrade_tv).performClick();
        // Logged out, the click alone starts the login screen.
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredLoginOpensLogin() {
        TestSupport.loginAs("10002");
        SPUtils.getInstance().put("token", "expired");
        UpgradeVIPAc ac = open();
        ac.findViewById(R.id.upgrade_tv).performClick();
        TestSupport.waitIdle();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        // The refused request must not have upgraded the account.
        assertEquals("0", TestSupport.server.store().userByUid("10002").get("is_agent").getAsString());
    }
}
