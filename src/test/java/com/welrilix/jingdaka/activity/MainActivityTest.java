package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** MainActivity: hosts the home and mine tabs, loads the app configuration (checkVersion) the other screens read. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // a fresh start has no MainActivity (one left over by an earlier test would stay in the static)
        java.lang.reflect.Field instance = MainActivity.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        TestSupport.stopServer();
    }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitIdle();
        return main.get();
    }

    @Test
    public void startLoadsTheConfigurationItsReadersUse() throws Exception {
        MainActivity ac = start();
        JSONObject conf = new JSONObject(SPUtils.getInstance().getString("checkVersionData"))
                .getJSONObject("data").getJSONObject("app_configuration");
        assertEquals("0", conf.getString("kaiping_ad"));
        assertEquals("10001_200001", conf.getJSONObject("pdd_pid").getString("android"));
        assertTrue(SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP));
        assertTrue(ac.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        WXLoginActivity login = Robolectric.buildActivity(WXLoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.other_tv).getVisibility());
    }

    @Test
    public void serverVersionBelowTheAppsHidesTheOnlineState() {
        TestSupport.server.store().seed("config").getAsJsonObject("checkVersion")
                .getAsJsonObject("app_version").addProperty("versionCode", 0);
        start();
        assertFalse(SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP, true));
    }

    @Test
    public void mineTabShowsMineFragment() {
        MainActivity ac = start();
        ac.findViewById(R.id.main_mine_tv).performClick();
        TestSupport.waitIdle();
        assertTrue(ac.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
        assertFalse(ac.getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }

    @Test
    public void closingAScreenOpensMainOnlyWhenThereIsNone() {
        WXLoginActivity login = Robolectric.buildActivity(WXLoginActivity.class).setup().get();
        login.findViewById(R.id.back_iv).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        start();
        assertTrue(MainActivity.isFirstInstance());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity.launchIfNoInstance(login);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
