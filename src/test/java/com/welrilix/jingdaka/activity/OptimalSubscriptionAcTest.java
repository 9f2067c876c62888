/*
 * Tests of OptimalSubscriptionAc, where a goods item's tags are subscribed and a timed reminder is
 * set, against the test server with user 10001 logged in before each test. The screen is opened
 * either with the full extras of the goods detail (open) or with the push-style extras that carry
 * only a sku. Results are read from toasts, the server store (the user's "tags" and the "pushes"
 * list), and the static recorders MobPush.tags, BasePopupView.lastShown and
 * DateTimePicker.lastShown. remindInTwoHours drives the picker and returns the push the server
 * stored.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.mob.pushsdk.MobPush;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import cn.addapp.pickers.picker.DateTimePicker;

/** Subscribe to a goods' tags and restock reminder (mobpush, at least 10 minutes ahead). */
@RunWith(RobolectricTestRunner.class)
public class OptimalSubscriptionAcTest {
    /**
     * Set by open or by a test itself before any helper that reads it, such as remindInTwoHours,
     * runs.
     */
    private OptimalSubscriptionAc ac;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** As the goods detail's 订阅 opens it. */
    private void open() {
        // The two comma-separated values in "tagList" show up as tag rows 0 and 1. The image URL
        // points at the local test server's port.
        Intent intent = new Intent()
                .putExtra("name", "小米 蓝牙 耳机")
                .putExtra("content", "限时 抢购{{price}}")
                .putExtra("image", "http://127.0.0.1:" + TestSupport.server.port() + "/img/goods.png")
                .putExtra("tagList", "蓝牙耳机,小米")
                .putExtra("sku", "100012043978");
        ac = Robolectric.buildActivity(OptimalSubscriptionAc.class, intent).setup().get();
    }

    @Test
    public void goodsTagsAreSubscribed() {
        open();
        RecyclerView tags = ac.findViewById(R.id.recyclerView);
        // Each tap appends the row's tag and a space to the edit field, which gives "蓝牙耳机 小米 "
        // after both taps.
        TestSupport.row(tags, 0).findViewById(R.id.one_tv).performClick();
        TestSupport.row(tags, 1).findViewById(R.id.one_tv).performClick();
        assertEquals("蓝牙耳机 小米 ", ((EditText) ac.findViewById(R.id.ed)).getText().toString());

        // A successful submit does three things: it writes the tags to the server user, adds them
        // to MobPush.tags and finishes the activity.
        ac.findViewById(R.id.subscrip_tv).performClick();
        TestSupport.waitIdle();
        assertEquals("提交成功", TestSupport.toastText());
        String serverTags = TestSupport.server.store().userByUid("10001").get("tags").toString();
        assertTrue(serverTags.contains("蓝牙耳机") && serverTags.contains("小米"));
        assertTrue(MobPush.tags.contains("蓝牙耳机") && MobPush.tags.contains("小米"));
        assertTrue(ac.isFinishing());
    }

    @Test
    public void emptyTagsAreRefused() {
        open();
        // The refusal toast is checked without waitIdle, so it is raised before any request is
        // sent.
        ac.findViewById(R.id.subscrip_tv).performClick();
        assertEquals("请填入相关标签", TestSupport.toastText());
    }

    @Test
    public void withoutNotificationsTheUserIsAskedToTurnThemOn() {
        open();
        // With notifications turned off through the NotificationManager shadow, submitting shows a
        // popup asking to enable them.
        shadowOf((NotificationManager) ac.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ((EditText) ac.findViewById(R.id.ed)).setText("小米");
        ac.findViewById(R.id.subscrip_tv).performClick();
        assertNotNull(BasePopupView.lastShown);
        assertTrue(BasePopupView.lastShown.isShow());
        // The user's tags still hold the seeded value, so nothing was sent while notifications
        // were off.
        assertEquals("[\"手机\",\"耳机\"]", TestSupport.server.store().userByUid("10001").get("tags").toString());
    }

    /** Sets a reminder two hours ahead on the screen open and gives the push the server keeps. */
    private JsonObject remindInTwoHours() {
        ac.findViewById(R.id.remind_tv).performClick();
        // The target is now plus two hours. Calendar.MONTH counts from 0, so 1 is added for the
        // picker's month argument.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        DateTimePicker.lastShown.setSelectedItem(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1,
                at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        DateTimePicker.lastShown.confirm();
        TestSupport.waitIdle();
        assertEquals("定时成功", TestSupport.toastText());
        // Index 0 is read on the assumption that this is the only push stored during the test.
        return TestSupport.server.store().list("pushes", "list").get(0).getAsJsonObject();
    }

    @Test
    public void restockReminderIsScheduled() {
        open();
        JsonObject push = remindInTwoHours();
        assertEquals("100012043978", push.get("sku").getAsString());
        // The title is "开抢提醒:" followed by two spaces and the name with its spaces removed, so "小米
        // 蓝牙 耳机" becomes "小米蓝牙耳机".
        assertEquals("开抢提醒:  小米蓝牙耳机", push.get("title").getAsString());
        // taskTime is in milliseconds. Only "more than an hour ahead" is required, so picking
        // whole minutes against a two-hour target still passes.
        assertTrue(push.get("taskTime").getAsLong() > System.currentTimeMillis() + 60 * 60 * 1000L);
    }

    /** Opened from a push (sku only), the reminder is titled with the name of the goods loaded from goodsInfo. */
    @Test
    public void reminderFromAPushIsTitledWithTheLoadedGoodsName() {
        // These extras carry no name, so the name must be loaded from goodsInfo. waitIdle lets
        // that load finish before the reminder is set.
        Intent push = new Intent().putExtra("pushJdGoodsDetail", "1").putExtra("sku", "100012043978").putExtra("source", "1");
        ac = Robolectric.buildActivity(OptimalSubscriptionAc.class, push).setup().get();
        TestSupport.waitIdle();
        JsonObject pushed = remindInTwoHours();
        assertEquals("开抢提醒:  华为nova手机8GB+128GB亮黑色", pushed.get("title").getAsString());
    }

    @Test
    public void reminderTooSoonIsRefused() {
        open();
        ac.findViewById(R.id.remind_tv).performClick();
        // Confirming the picker without choosing a time gives a time the screen treats as under 10
        // minutes ahead. The refusal then stores no push.
        DateTimePicker.lastShown.confirm();
        TestSupport.waitIdle();
        assertEquals("请设置10分钟以后的时间", TestSupport.toastText());
        assertFalse(TestSupport.server.store().list("pushes", "list").size() > 0);
    }
}
