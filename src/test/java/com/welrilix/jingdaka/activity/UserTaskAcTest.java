/*
 * Tests UserTaskAc, which has a new-user tab and a VIP tab, each with a checklist and one
 * enrol/submit button. The helpers edit the stub server's seed in place: userState fetches or
 * creates a user's entry under a seed, and the two finish helpers add the records that complete
 * each checklist. Tests make these edits before open so the activity's first load sees them. They
 * then drive the tab switch and the button, and check toasts, labels and the enrolment record left
 * on the server.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The super task: new-user / VIP checklists, enrolling and submitting. */
@RunWith(RobolectricTestRunner.class)
public class UserTaskAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Get-or-create: it adds an empty object under key when missing, so chained calls never meet
     * null. It changes the parent in place.
     */
    private static JsonObject obj(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private static JsonObject userState(String seed, String uid) {
        // Example: userState("tasks", "10001") returns seed tasks → users → 10001, creating users
        // and 10001 if they are absent.
        return obj(obj(TestSupport.server.store().seed(seed), "users"), uid);
    }

    /** Given: 10001 also took the withdraw envelope, grabbed a timed envelope and used a code (the seed has the rest of the new-user checklist). */
    private static void finishNewUserChecklist() {
        JsonObject env = userState("envelopes", "10001");
        JsonObject pack = new JsonObject();
        pack.addProperty("money", "30");
        // Pack 100 is the withdraw envelope.
        obj(env, "packs").add("100", pack);
        obj(env, "timed").addProperty("t1", "2025-01-01");
        obj(env, "codes").add("c1", new JsonObject());
    }

    /** Given: 10001's new-user task was approved and two more valid orders came in (the seed has the rest of the VIP checklist). */
    private static void finishVipChecklist() {
        JsonObject done = new JsonObject();
        done.addProperty("state", "3");
        // State "3" on task 100 marks the new-user task as approved; a fresh submission leaves
        // "2".
        obj(userState("tasks", "10001"), "enroll").add("100", done);
        // Loops over a deep copy because the body adds to the same list; iterating the live array
        // while adding to it would throw ConcurrentModificationException.
        for (JsonElement e : TestSupport.server.store().list("orders", "list").deepCopy()) {
            JsonObject o = e.getAsJsonObject();
            // Clones the first order of 10001 whose validCode is "17" twice. It returns after that
            // first match and adds nothing if no order matches.
            if ("10001".equals(o.get("uid").getAsString()) && "17".equals(o.get("validCode").getAsString())) {
                for (int i = 0; i < 2; i++) {
                    JsonObject copy = o.deepCopy();
                    // New ids 999900000 and 999900001 keep the copies distinct from the original.
                    copy.addProperty("orderid", "99990000" + i);
                    TestSupport.server.store().list("orders", "list").add(copy);
                }
                return;
            }
        }
    }

    private UserTaskAc open() {
        UserTaskAc ac = Robolectric.buildActivity(UserTaskAc.class).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static String text(UserTaskAc ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    private static String rowName(UserTaskAc ac, int row) {
        return ((TextView) TestSupport.row(ac.findViewById(R.id.recyclerView), row).findViewById(R.id.one_tv)).getText().toString();
    }

    @Test
    public void vipTaskIsEnrolledAndSubmitted() {
        TestSupport.loginAs("10001");
        finishNewUserChecklist();
        finishVipChecklist();
        UserTaskAc ac = open();
        // The new-user tab shows first, and its button reads as done.
        assertEquals("领取新手红包", rowName(ac, 0));
        assertEquals("已完成", text(ac, R.id.submit_audit_tv));

        // title_two_tv switches to the VIP tab and reloads its list.
        ac.findViewById(R.id.title_two_tv).performClick();
        TestSupport.waitIdle();
        assertEquals("完成新人任务", rowName(ac, 0));
        assertEquals("报名", text(ac, R.id.submit_audit_tv));

        // The first press enrols; the second submits, as the label changes show.
        ac.findViewById(R.id.submit_audit_tv).performClick();
        TestSupport.waitIdle();
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("提交审核", text(ac, R.id.submit_audit_tv));

        ac.findViewById(R.id.submit_audit_tv).performClick();
        TestSupport.waitIdle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("任务审核中", text(ac, R.id.submit_audit_tv));
        JsonObject vip = userState("tasks", "10001").getAsJsonObject("enroll").getAsJsonObject("101");
        assertEquals("2", vip.get("state").getAsString());
        // The submitted info holds "1" under key 156.
        assertEquals("1", vip.getAsJsonObject("info").get("156").getAsString());
    }

    @Test
    public void enrolNeedsFinishedChecklist() {
        TestSupport.loginAs("10001");
        UserTaskAc ac = open();
        // With only the seed's records the checklist is incomplete, so enrolling is refused.
        ac.findViewById(R.id.submit_audit_tv).performClick();
        assertEquals("请先完成任务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipTabNeedsNewUserTasksFirst() {
        TestSupport.loginAs("10001");
        UserTaskAc ac = open();
        // Without finishNewUserChecklist the VIP tab stays locked.
        ac.findViewById(R.id.title_two_tv).performClick();
        assertEquals("请先完成新人任务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipTabOffersUpgradeToNonVip() {
        // Makes 10001 a non-VIP on the server, so the VIP tab offers the upgrade instead of the
        // list.
        TestSupport.server.store().userByUid("10001").addProperty("is_agent", "0");
        TestSupport.loginAs("10001");
        finishNewUserChecklist();
        UserTaskAc ac = open();
        ac.findViewById(R.id.title_two_tv).performClick();
        TestSupport.waitIdle();
        BasePopupView popup = BasePopupView.lastShown;
        assertEquals("该任务需要VIP会员完成", ((TextView) popup.findViewById(R.id.text)).getText().toString());
        // text2 in the popup leads to UpgradeVIPAc.
        popup.findViewById(R.id.text2).performClick();
        assertEquals(UpgradeVIPAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        UserTaskAc ac = open();
        ac.findViewById(R.id.title_two_tv).performClick();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipTabBeforeTheTaskListArrivesSaysTryAgain() {
        TestSupport.loginAs("10001");
        UserTaskAc ac;
        // The tab is clicked while this block holds the store's lock and before any waitIdle, so
        // the click comes before the task list is loaded.
        synchronized (TestSupport.server.store()) {
            ac = Robolectric.buildActivity(UserTaskAc.class).setup().get();
            ac.findViewById(R.id.title_two_tv).performClick();
        }
        // Clicked too early, the activity only shows Config.ErrorText and stays open; once idle,
        // the list loads as usual.
        assertEquals(Config.ErrorText, ShadowToast.getTextOfLatestToast());
        assertFalse(ac.isFinishing());
        TestSupport.waitIdle();
        assertEquals("领取新手红包", rowName(ac, 0));
    }
}
