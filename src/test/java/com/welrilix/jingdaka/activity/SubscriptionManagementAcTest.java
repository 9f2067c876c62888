/*
 * Tests keyword subscriptions in SubscriptionManagementAc for user 10001, whose seeded server tags
 * are two keywords. Adding and deleting are checked in three places: the server user's tags array,
 * the MobPush tag set and the list rows. setUp also maps the japi.jingtuitui.com host onto the
 * local server through a system property, which tearDown clears.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.mob.pushsdk.MobPush;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Subscription keywords: list, add (at most 10 characters, no commas, no duplicates), delete, with the push tags. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagementAcTest {
    private SubscriptionManagementAc ac;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
        // The property routes that host's requests to the local server for the length of each
        // test.
        System.setProperty("stubs.hostMap", "japi.jingtuitui.com=127.0.0.1:" + TestSupport.server.port());
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.hostMap");
        TestSupport.stopServer();
    }

    private RecyclerView open() {
        ac = Robolectric.buildActivity(SubscriptionManagementAc.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        return ac.findViewById(R.id.recyclerView);
    }

    /**
     * The tags JSON array as text, e.g. ["手机","耳机"] for the seed.
     */
    private String serverTags() {
        return TestSupport.server.store().userByUid("10001").get("tags").toString();
    }

    /**
     * Types the word into the edit box, taps add, then waits for the server reply so the caller
     * can check toasts and tags.
     */
    private void add(String word) {
        ((EditText) ac.findViewById(R.id.ed)).setText(word);
        ac.findViewById(R.id.add_tv).performClick();
        TestSupport.waitIdle();
    }

    @Test
    public void keywordsAreListedAddedAndDeleted() {
        RecyclerView list = open();
        assertEquals(Arrays.asList("手机", "耳机"), TestSupport.rowTexts(list, R.id.title_tv));

        add("零食");
        assertEquals("关注成功，在首页刷新可看到关注内容", TestSupport.toastText());
        assertTrue(serverTags().contains("零食"));
        assertTrue(MobPush.tags.contains("零食"));
        assertEquals(Arrays.asList("手机", "耳机", "零食"), TestSupport.rowTexts(list, R.id.title_tv));

        // The keyword is put into the MobPush tags first, so its absence after the delete proves
        // it was removed rather than never there.
        MobPush.tags.add("手机");
        TestSupport.row(list, 0).findViewById(R.id.delet_tv).performClick();
        TestSupport.waitIdle();
        assertFalse(serverTags().contains("手机"));
        assertFalse(MobPush.tags.contains("手机"));
        assertEquals(Arrays.asList("耳机", "零食"), TestSupport.rowTexts(list, R.id.title_tv));
    }

    @Test
    public void badKeywordsAreRefused() {
        open();
        // Eleven characters, one over the limit.
        add("一二三四五六七八九十壹");
        assertEquals("最长不超过10个字", TestSupport.toastText());
        add("零食,饮料");
        assertEquals("禁止传入中英文逗号", TestSupport.toastText());
        add("耳机");
        assertEquals("该词已订阅", TestSupport.toastText());
        // None of the three refused words reached the server: the tags remain exactly the two
        // seeded keywords.
        assertEquals("[\"手机\",\"耳机\"]", serverTags());
    }

    @Test
    public void expiredLoginOpensTheLoginScreen() {
        // A token the server rejects makes the list load send the user to LoginAc.
        SPUtils.getInstance().put("token", "expired");
        open();
        assertEquals(LoginAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
