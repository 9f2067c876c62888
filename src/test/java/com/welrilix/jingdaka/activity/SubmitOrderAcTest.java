/*
 * Tests SubmitOrderAc, where a logged-in user types or pastes order numbers into a growing list of
 * rows and submits them to claim those orders. Every test runs as user 10001. Ownership is then
 * checked in the server store's order list by orderid, so a successful claim shows up as uid 10001
 * on that order. add_tv appends a row and bind_tv submits all rows.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Claim orders by number (MyOrderAc → 提交订单). */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * No waitIdle here; tests call it after the actions that reach the server.
     */
    private SubmitOrderAc open() {
        return Robolectric.buildActivity(SubmitOrderAc.class).setup().get();
    }

    /**
     * Looks a row up in the screen's recyclerView by position.
     */
    private static View row(SubmitOrderAc ac, int position) {
        return TestSupport.row((RecyclerView) ac.findViewById(R.id.recyclerView), position);
    }

    /**
     * Finds the order whose orderid matches in the store's orders list and returns its uid.
     */
    private static String owner(String orderId) {
        JsonObject o = Store.find(TestSupport.server.store().list("orders", "list"), "orderid", orderId);
        return Store.str(o, "uid");
    }

    @Test
    public void twoOrderNumbersAreClaimed() {
        SubmitOrderAc ac = open();
        ((EditText) row(ac, 0).findViewById(R.id.num_et)).setText("250108123450008");
        // A second row is added before the second number is typed into it.
        ac.findViewById(R.id.add_tv).performClick();
        ((EditText) row(ac, 1).findViewById(R.id.num_et)).setText("250109223450009");
        ac.findViewById(R.id.bind_tv).performClick();
        TestSupport.waitIdle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit toasts and closes the screen.
        assertTrue(ac.isFinishing());
        assertEquals("10001", owner("250108123450008"));
        assertEquals("10001", owner("250109223450009"));
    }

    @Test
    public void addedRowsKeepTheirOwnNumbers() {
        SubmitOrderAc ac = open();
        RecyclerView list = ac.findViewById(R.id.recyclerView);
        List<String> typed = new ArrayList<>();
        // Ten rows with distinct numbers, e.g. i = 3 gives 250103123450008; after scrolling back
        // to the top, each row must still show its own number, so typed text must not move between
        // rows when views are reused.
        for (int i = 0; i < 10; i++) {
            if (i > 0) {
                ac.findViewById(R.id.add_tv).performClick();
            }
            typed.add("25010" + i + "123450008");
            ((EditText) row(ac, i).findViewById(R.id.num_et)).setText(typed.get(i));
        }
        TestSupport.waitIdle();
        list.scrollToPosition(0);
        TestSupport.waitIdle();
        // rowTexts reads num_et from each row in order, and the result must equal the typed list.
        assertEquals(typed, TestSupport.rowTexts(list, R.id.num_et));
    }

    @Test
    public void pastedNumberFillsTheRow() {
        SubmitOrderAc ac = open();
        // With an empty clipboard the paste button only toasts.
        row(ac, 0).findViewById(R.id.copy_text_tv).performClick();
        assertEquals("粘贴的内容为空", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) ac.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", "250110123450010"));
        row(ac, 0).findViewById(R.id.copy_text_tv).performClick();
        assertEquals("250110123450010", ((EditText) row(ac, 0).findViewById(R.id.num_et)).getText().toString());
        // Submitting the pasted row claims that order for 10001.
        ac.findViewById(R.id.bind_tv).performClick();
        TestSupport.waitIdle();
        assertEquals("10001", owner("250110123450010"));
    }

    @Test
    public void emptyNumberIsRefused() {
        SubmitOrderAc ac = open();
        ac.findViewById(R.id.bind_tv).performClick();
        assertEquals("请填写订单号", ShadowToast.getTextOfLatestToast());
        // An empty row is refused before anything is sent, and the screen stays open.
        assertFalse(ac.isFinishing());
    }

    @Test
    public void anotherUsersOrderIsRefused() {
        SubmitOrderAc ac = open();
        ((EditText) row(ac, 0).findViewById(R.id.num_et)).setText("250106123450006");
        ac.findViewById(R.id.bind_tv).performClick();
        TestSupport.waitIdle();
        // The order is seeded as owned by 10003; the server's refusal is shown and the ownership
        // does not change.
        assertEquals("订单 250106123450006 已被其他用户绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(ac.isFinishing());
        assertEquals("10003", owner("250106123450006"));
    }
}
