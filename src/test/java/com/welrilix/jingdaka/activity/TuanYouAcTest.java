/*
 * Checks that TuanYouAc loads the fuel-discount web page for the number passed in the "mobile"
 * extra, and that an expired token sends the user to login instead. Each test runs with the stub
 * server up and 10001 logged in.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Fuel discount: TuanYouAc as the home module opens it (extra mobile). */
@RunWith(RobolectricTestRunner.class)
public class TuanYouAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private TuanYouAc open(String mobile) {
        TuanYouAc ac = Robolectric.buildActivity(TuanYouAc.class, new Intent().putExtra("mobile", mobile)).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    @Test
    public void opensTheFuelPageOfTheBoundMobile() {
        TuanYouAc ac = open("13800000001");
        assertEquals("加油打折", ((TextView) ac.findViewById(R.id.top_title_tv)).getText().toString());
        WebView web = ac.findViewById(R.id.tuan_you_web);
        // The mobile becomes the platformCode query parameter of the loaded URL; the shadow
        // WebView records the last URL it loaded.
        assertEquals("https://open.czb365.com/redirection/todo/?platformType=92652519&platformCode=13800000001",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anExpiredLoginOpensTheLoginScreen() {
        // Replacing the token after login makes the server refuse the session when the activity
        // opens.
        com.blankj.utilcode.util.SPUtils.getInstance().put("token", "expired");
        TuanYouAc ac = open("13800000001");
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
