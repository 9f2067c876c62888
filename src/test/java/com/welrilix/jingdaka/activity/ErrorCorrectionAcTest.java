/*
 * Tests ErrorCorrectionAc, which files feedback on goods identified by a sku and a source. A
 * preset reason fills the text box, and sending stores the feedback on the server and closes the
 * screen. Empty feedback is refused with a toast.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Goods error feedback. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCorrectionAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private ErrorCorrectionAc open() {
        Intent intent = new Intent().putExtra("sku", "100012043978").putExtra("source", "1");
        return Robolectric.buildActivity(ErrorCorrectionAc.class, intent).setup().get();
    }

    @Test
    public void feedbackIsSentAndKept() {
        ErrorCorrectionAc ac = open();
        // two_tv is a preset reason; tapping it writes "无法领券" into the text box.
        ac.findViewById(R.id.two_tv).performClick();
        assertEquals("无法领券", ((EditText) ac.findViewById(R.id.ed)).getText().toString());
        ac.findViewById(R.id.correction_tv).performClick();
        TestSupport.waitIdle();
        // The sent text must show up in the server's feedback list.
        assertTrue(TestSupport.server.store().list("feedback", "list").toString().contains("无法领券"));
        assertTrue(ac.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        ErrorCorrectionAc ac = open();
        ac.findViewById(R.id.correction_tv).performClick();
        // The refusal comes without a request, so no wait is needed.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
