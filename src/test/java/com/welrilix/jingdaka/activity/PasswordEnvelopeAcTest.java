/*
 * Covers the code envelope screen. setUp logs in 10002, opens the screen and waits for the
 * envelope list; each row has a code field, a paste button and an open button. open() types a code
 * into the all-day row and taps open. Credits are checked through the user's withdrawable value in
 * the server store, which is kept in fen and shown in the result popup as yuan.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.weight.popu.MyEnvelopeLoadingPopupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Code red envelope. */
@RunWith(RobolectricTestRunner.class)
public class PasswordEnvelopeAcTest {
    private PasswordEnvelopeAc ac;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10002");
        ac = Robolectric.buildActivity(PasswordEnvelopeAc.class, new Intent()).setup().get();
        TestSupport.waitIdle();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The all-day envelope's row (open around the clock in the seed). */
    private View allDayRow() {
        // Row 0 is open at any hour, so tests that use it do not depend on the clock.
        return TestSupport.row((RecyclerView) ac.findViewById(R.id.recyclerView), 0);
    }

    private void open(String code) {
        View row = allDayRow();
        ((EditText) row.findViewById(R.id.mobile_num_et)).setText(code);
        row.findViewById(R.id.dismantle_tv).performClick();
        TestSupport.waitIdle();
    }

    private long withdrawable() {
        return TestSupport.server.store().userByUid("10002").get("withdrawable").getAsLong();
    }

    @Test
    public void pastedCodeOpensTheEnvelope() {
        assertEquals(2, ((RecyclerView) ac.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ac.findViewById(R.id.hongbao_ll).getVisibility());
        ((ClipboardManager) ac.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", "JDK888"));
        View row = allDayRow();
        assertTrue(((TextView) row.findViewById(R.id.title_tv)).getText().toString().startsWith("全天口令红包"));
        row.findViewById(R.id.send_num_tv).performClick();
        assertEquals("JDK888", ((EditText) row.findViewById(R.id.mobile_num_et)).getText().toString());
        row.findViewById(R.id.dismantle_tv).performClick();
        TestSupport.waitIdle();
        // Moves the main looper's clock 1.1 s ahead so that delayed work posted after opening runs
        // before the popup is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        long fen = withdrawable();
        assertTrue(fen > 0);
        // Fen are shown as yuan with two decimals, so 1234 becomes "12.34"; Locale.US keeps the
        // dot as the separator.
        assertEquals(String.format(java.util.Locale.US, "%.2f", fen / 100.0),
                ((TextView) BasePopupView.lastShown.findViewById(R.id.amount_tv)).getText().toString());
    }

    @Test
    public void emptyCodeIsRefused() {
        open("");
        assertEquals("红包码不能为空", ShadowToast.getTextOfLatestToast());
        // No loading popup appears for an empty code.
        assertFalse(BasePopupView.lastShown instanceof MyEnvelopeLoadingPopupView);
    }

    @Test
    public void wrongOrUsedCodeGetsTheServersMessage() {
        // A wrong code credits nothing, so the balance stays 0. The valid code credits once, and
        // reusing it is refused with the balance unchanged.
        open("WRONG1");
        assertEquals("红包码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, withdrawable());
        open("JDK888");
        long fen = withdrawable();
        open("JDK888");
        assertEquals("您已经领取过该红包", ShadowToast.getTextOfLatestToast());
        assertEquals(fen, withdrawable());
    }
}
