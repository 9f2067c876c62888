/*
 * Covers TeamShareActivity's poster: the invitation code shown on the banner, the share popup, and
 * sharing the drawn poster as an image to Moments through ShareSDK, whose recorded list
 * ShareSDK.shared the test reads. Every test starts the stub server and logs in as 10001; the
 * second then replaces the token to take the expired-login path.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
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
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Team poster: shareImage and minicode, the poster with the invitation code shared to WeChat Moments. */
@RunWith(RobolectricTestRunner.class)
public class TeamShareActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private TeamShareActivity open() {
        TeamShareActivity ac = Robolectric.buildActivity(TeamShareActivity.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    @Test
    public void teamPosterIsSharedToMoments() {
        TeamShareActivity ac = open();
        // share_data sits inside the banner's page, so it is looked up from the banner view.
        TextView code = ac.findViewById(R.id.banner).findViewById(R.id.share_data);
        assertEquals("邀请码:JDK10001", code.getText().toString());
        ac.findViewById(R.id.share_poster_tv).performClick();
        // The share choices are a PopupWindow, found through the application's shadow as the
        // latest one opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pengyouquan).performClick();
        // The last entry in the list is the share just made.
        Platform.ShareParams shared = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
        assertEquals(com.welrilix.jingdaka.utils.MobShare.WECHAT_MOMENTS, shared.getPlatform());
        assertEquals(Platform.SHARE_IMAGE, shared.getShareType());
        // A width above 100 px shows that an image of real size was drawn.
        assertTrue(shared.getImageData().getWidth() > 100);
        // Choosing a platform also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void expiredLoginOpensTheLoginScreen() {
        SPUtils.getInstance().put("token", "expired");
        TeamShareActivity ac = open();
        assertEquals("登录已失效，请重新登录", TestSupport.toastText());
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        // With the login refused the banner holds no poster page, so the lookup finds nothing.
        assertNull(ac.findViewById(R.id.banner).findViewById(R.id.share_data));
    }
}
