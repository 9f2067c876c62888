/*
 * Tests the consent screen, where agreeing stores "1" under Config.AUDIT_FLAG and finishes the
 * screen. With notifications off, agreeing shows a confirm popup instead, and the flag stays unset
 * until the popup is confirmed. Confirming then finishes the screen and opens the system's
 * notification settings for the app. The second link in the consent text opens the privacy policy
 * page.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Privacy consent: PrivacyAc (the consent popup MainActivity shows is in MainActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static PrivacyAc open() {
        // Built without an intent, since the screen needs no extras.
        return Robolectric.buildActivity(PrivacyAc.class).setup().get();
    }

    private static void notificationsOff() {
        // Disabled on the application's manager before opening, so the check at agree time sees
        // it.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
    }

    @Test
    public void agreeingKeepsTheConsent() {
        PrivacyAc ac = open();
        assertTrue(((TextView) ac.findViewById(R.id.content_tv)).getText().toString().contains("《隐私政策》"));
        ac.findViewById(R.id.determine_tv).performClick();
        assertEquals("1", SPUtils.getInstance().getString(Config.AUDIT_FLAG));
        assertTrue(ac.isFinishing());
    }

    @Test
    public void withNotificationsOffAgreeingAsksToTurnThemOn() {
        notificationsOff();
        PrivacyAc ac = open();
        ac.findViewById(R.id.determine_tv).performClick();
        ConfirmPopupView confirm = (ConfirmPopupView) BasePopupView.lastShown;
        assertEquals("您还没有开通消息通知哦,请在设置里开通", confirm.tv_content.getText().toString());
        // Not stored yet, because the popup has to be confirmed first.
        assertEquals("", SPUtils.getInstance().getString(Config.AUDIT_FLAG));
        confirm.tv_confirm.performClick();
        assertEquals("1", SPUtils.getInstance().getString(Config.AUDIT_FLAG));
        assertTrue(ac.isFinishing());
        // Settings are started through the application, so the intent is read from the
        // application's shadow.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        PrivacyAc ac = open();
        TextView content = ac.findViewById(R.id.content_tv);
        // Spans come in text order; index 1 is the 《隐私政策》 link.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[1].onClick(content);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PubWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("隐私政策", next.getStringExtra("title"));
    }
}
