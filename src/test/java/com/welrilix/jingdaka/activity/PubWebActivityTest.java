/*
 * Tests PubWebActivity, which chooses its behavior from the "type" extra and loads urlData into a
 * WebView. For privacyAgreement, it shows the given title and hides the cancel button except on
 * the account cancellation page; pressing back returns to MainActivity. For personFrUrlType, it
 * shows a fixed title and fills the login form by script once the page finishes.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import java.time.Duration;

/** The system web page PubWebActivity, shown by type (the Taobao authorization through it: TakeawayEnvelopeAcTest). */
@RunWith(RobolectricTestRunner.class)
public class PubWebActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private PubWebActivity open(Intent intent) {
        return Robolectric.buildActivity(PubWebActivity.class, intent).setup().get();
    }

    private WebView web(PubWebActivity ac) {
        return ac.findViewById(R.id.webView);
    }

    @Test
    public void agreementPageIsShownAndBackReturnsHome() {
        // Robolectric's WebView only records the URL; nothing is fetched.
        String url = "http://www.shop-app.example/app/privacy.html";
        PubWebActivity ac = open(new Intent().putExtra("type", "privacyAgreement").putExtra("urlData", url).putExtra("title", "隐私政策"));
        assertEquals("隐私政策", ((TextView) ac.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf(web(ac)).getLastLoadedUrl());
        assertEquals(View.GONE, ac.findViewById(R.id.log_out_tv).getVisibility());
        ac.findViewById(R.id.back_iv).performClick();
        assertTrue(ac.isFinishing());
        // Back finishes the page and also starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountCancellationPageTakesTheRequest() {
        PubWebActivity ac = open(new Intent().putExtra("type", "privacyAgreement")
                .putExtra("urlData", "http://app.shop-app.example/c/cancel.html").putExtra("title", "注销账号"));
        // With this URL and title, the cancel button is shown.
        assertEquals(View.VISIBLE, ac.findViewById(R.id.log_out_tv).getVisibility());
        ac.findViewById(R.id.log_out_tv).performClick();
        // The request goes out after a delay: 1.1 s of looper time lets it start, then waitIdle
        // lets the reply arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestSupport.waitIdle();
        assertEquals("已收到申请", TestSupport.toastText());
        assertTrue(ac.isFinishing());
    }

    @Test
    public void orderAdminPageFillsTheLoginFormSafely() {
        String url = "http://admin.jingdaka.example/login";
        PubWebActivity ac = open(new Intent().putExtra("type", "personFrUrlType").putExtra("urlData", url)
                .putExtra("username", "agent10001").putExtra("password", "pa'ss"));
        assertEquals("申请提现", ((TextView) ac.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf(web(ac)).getLastLoadedUrl());
        // The test calls the registered client's onPageFinished itself to trigger the form fill.
        shadowOf(web(ac)).getWebViewClient().onPageFinished(web(ac), url);
        // The password fill is the last script run. The single quote in "pa'ss" is escaped as \'
        // so it cannot end the JavaScript string; the Java literal writes this as \\'.
        assertEquals("javascript:document.getElementById('password').value='pa\\'ss';", shadowOf(web(ac)).getLastEvaluatedJavascript());
    }
}
