/*
 * Runs the identity screen under Robolectric, logged in as 10002, against the test server that
 * TestSupport starts before each test and stops after it. Each test opens the screen with a uid
 * extra, types a name and an ID number, taps submit and waits. It then checks the latest toast,
 * checks that the stored is_auth of 10002 is still "0", and checks that the screen has not begun
 * finishing.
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

/** The identity check (the passing path is in WalletActivityTest.largeAmountNeedsIdentityFirst). */
@RunWith(RobolectricTestRunner.class)
public class VerifyIdentidyActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10002");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** As WalletActivity starts it. */
    private VerifyIdentidyActivity submit(String name, String idCard) {
        // The uid extra 10002 matches the logged-in user, so the screen and the server store refer
        // to the same account.
        VerifyIdentidyActivity ac = Robolectric.buildActivity(VerifyIdentidyActivity.class,
                new Intent().putExtra("uid", "10002")).setup().get();
        ((EditText) ac.findViewById(R.id.real_name_edt)).setText(name);
        ((EditText) ac.findViewById(R.id.id_card_edt)).setText(idCard);
        ac.findViewById(R.id.submit_tv).performClick();
        // Waiting here means every caller reads toasts and the store only after the click's work
        // has run.
        TestSupport.waitIdle();
        return ac;
    }

    @Test
    public void badIdCardIsRefused() {
        // The number has only 12 digits and is refused with the format toast, so the account stays
        // unverified.
        VerifyIdentidyActivity ac = submit("李新", "110105194912");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertEquals("0", TestSupport.server.store().userByUid("10002").get("is_auth").getAsString());
        assertTrue(!ac.isFinishing());
    }

    @Test
    public void idCardOfAnotherAccountIsRefused() {
        // Giving 10001 the same ID number first makes it already taken, so submitting it for 10002
        // is refused.
        TestSupport.server.store().userByUid("10001").addProperty("id_card", "11010519491231002X");
        VerifyIdentidyActivity ac = submit("李新", "11010519491231002X");
        assertEquals("该身份证号已认证其他账号", ShadowToast.getTextOfLatestToast());
        assertEquals("0", TestSupport.server.store().userByUid("10002").get("is_auth").getAsString());
        assertTrue(!ac.isFinishing());
    }
}
