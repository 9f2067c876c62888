/*
 * Opens the rules page, checks its title and checks that the back icon closes it.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.welrilix.jingdaka.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules page, as InviteNewPerpAc's 活动规则 opens it. */
@RunWith(RobolectricTestRunner.class)
public class ActivitysRuleAcTest {
    @Test
    public void showsRulesAndGoesBack() {
        ActivitysRuleAc ac = Robolectric.buildActivity(ActivitysRuleAc.class, new Intent()).setup().get();
        assertEquals("活动规则", ((TextView) ac.findViewById(R.id.top_title_tv)).getText().toString());
        // The click runs its handler at once, so isFinishing can be read right after it without
        // idling.
        ac.findViewById(R.id.back_iv).performClick();
        assertTrue(ac.isFinishing());
    }
}
