/*
 * Drives MarketingActivitiesAc along the route a user takes. A goods detail screen is built for a
 * fixed sku, its floating image is tapped, and the intent that tap starts is used to build the
 * hub. With user 10002 logged in, the envelope entry must start PasswordEnvelopeAc for a result
 * under Config.RED_ENVELOPE. Without a login, the daily entry must start WXLoginActivity.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Marketing activities hub, reached from a detail screen's floating image. */
@RunWith(RobolectricTestRunner.class)
public class MarketingActivitiesAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Opens the hub the way a detail screen does: its floating image (no mini_ad_float configured). */
    private MarketingActivitiesAc openFromDetail() {
        // These are the sku and source the detail screen is built with; no mini_ad_float is set,
        // so the floating image is expected to lead to the hub.
        Intent intent = new Intent().putExtra("sku", "100008348542").putExtra("source", "2");
        DetailMessgChangeActivity detail = Robolectric.buildActivity(DetailMessgChangeActivity.class, intent).setup().get();
        // Lets the work queued during the detail screen's setup finish before its image is tapped.
        TestSupport.waitIdle();
        detail.findViewById(R.id.show_activity_iv).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MarketingActivitiesAc.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent gives the hub exactly the extras the detail screen put
        // in.
        return Robolectric.buildActivity(MarketingActivitiesAc.class, next).setup().get();
    }

    @Test
    public void envelopeEntriesOpenTheirScreens() {
        TestSupport.loginAs("10002");
        MarketingActivitiesAc ac = openFromDetail();
        ac.findViewById(R.id.koulinghb_iv).performClick();
        ShadowActivity.IntentForResult next = shadowOf(ac).getNextStartedActivityForResult();
        assertEquals(PasswordEnvelopeAc.class.getName(), next.intent.getComponent().getClassName());
        // The request code must be Config.RED_ENVELOPE, not merely any code.
        assertEquals(Config.RED_ENVELOPE, next.requestCode);
    }

    @Test
    public void withoutLoginTheLoginScreenOpens() {
        // There is no loginAs here, so the tap meets a logged-out user.
        MarketingActivitiesAc ac = openFromDetail();
        ac.findViewById(R.id.meirihb_iv).performClick();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
