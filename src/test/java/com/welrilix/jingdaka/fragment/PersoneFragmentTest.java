/*
 * Hosts PersoneFragment in a bare FragmentActivity under android.R.id.content and checks its
 * profile display, update action, share, order admin link, expired-token handling and which taps
 * work before the profile arrives. setUp starts the TestSupport server and logs in with
 * legacyLoginAs rather than loginAs. tearDown sets the static Config.AppToken back to "" before
 * stopping the server, so a later test starts without the token. open commits the fragment at once
 * and then calls waitIdle, so a test reads views that have had their load.
 */
package com.welrilix.jingdaka.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.activity.CustomerActivity;
import com.welrilix.jingdaka.activity.PubWebActivity;
import com.welrilix.jingdaka.activity.WXLoginActivity;
import com.welrilix.jingdaka.activity.WalletActivity;
import com.welrilix.jingdaka.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Legacy personal center and its Umeng 推广 share, hosted as its own code expects: a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersoneFragmentTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.legacyLoginAs("10001");
    }

    @After
    public void tearDown() {
        Config.AppToken = "";
        TestSupport.stopServer();
    }

    private FragmentActivity open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so host.findViewById finds its views
        // right after this line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersoneFragment()).commitNow();
        TestSupport.waitIdle();
        return host;
    }

    @Test
    public void profileIsShownUpdatedAndLeadsToTheWallet() {
        FragmentActivity host = open();
        assertEquals("京大咖小王", ((TextView) host.findViewById(R.id.my_login_name)).getText().toString());
        assertEquals("已认证", ((TextView) host.findViewById(R.id.certification_tv)).getText().toString());
        // The update row gives a success toast after waitIdle, and the understand row then starts
        // the wallet screen.
        host.findViewById(R.id.update_user_info_rl).performClick();
        TestSupport.waitIdle();
        assertEquals("更新成功", TestSupport.toastText());
        host.findViewById(R.id.my_relative_understand).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotionIsSharedToWeChatAsTheUsersInvitePage() {
        FragmentActivity host = open();
        host.findViewById(R.id.my_account_relativeLayout).performClick();
        // The first recorded ShareAction is checked for its platform and for a target link that
        // carries the logged-in user's invitation code.
        ShareAction share = ShareAction.shared.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals("http://h5.jingdaka.example/authorizeurl?invitation_code=JDK10001", share.getWeb().toUrl());
        assertEquals("分享成功", TestSupport.toastText());
    }

    @Test
    public void orderAdminPageOpensSignedInAfterTheNotice() {
        FragmentActivity host = open();
        host.findViewById(R.id.my_relative_invest).performClick();
        TestSupport.waitIdle();
        // The order admin tap shows a notice popup; only its confirm button starts the web screen,
        // which gets the login page address and the agent's username and password as extras.
        BasePopupView.lastShown.findViewById(R.id.confirm_tv).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PubWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://admin.jingdaka.example/login", next.getStringExtra("urlData"));
        assertEquals("agent10001", next.getStringExtra("username"));
        assertEquals("agentpass", next.getStringExtra("password"));
    }

    @Test
    public void unknownTokenSendsToLogin() {
        // An expired token is stored under WXJson before the fragment opens, and the fragment then
        // starts the login screen instead of showing the profile.
        SPUtils.getInstance().put("WXJson", "{\"data\":{\"token\":\"expired\"}}");
        FragmentActivity host = open();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectionAndAgentAddressWaitForTheProfileButCustomerServiceOpens() {
        // This test builds the host itself so it can skip open's waitIdle: the clicks land before
        // the profile loads, the collection and agent-address taps show no popup, and customer
        // service still opens at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersoneFragment()).commitNow();
        host.findViewById(R.id.my_company_collectText).performClick();
        host.findViewById(R.id.my_company_relative).performClick();
        // A null lastShown means neither tap showed any popup in this test.
        assertNull(BasePopupView.lastShown);
        host.findViewById(R.id.customer_rl).performClick();
        assertEquals(CustomerActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The trailing waitIdle runs the pending load only after all the assertions.
        TestSupport.waitIdle();
    }
}
