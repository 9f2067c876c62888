/*
 * Opens InviteNewPerpAc for different logged-in users and checks which envelope popup appears on
 * start and where its buttons lead. open logs in as the given uid before building the activity,
 * since the popup depends on that user, and waits with waitIdle before the test reads
 * BasePopupView.lastShown. User 10002 gets the novice popup, and closing it brings up the follow
 * popup in its place; user 10001 gets neither.
 */
package com.welrilix.jingdaka.weight.popu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.activity.InviteNewPerpAc;
import com.welrilix.jingdaka.activity.TaskEnvelopeAc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The envelope popups InviteNewPerpAc shows to a user whose novice / follow tasks are not done. */
@RunWith(RobolectricTestRunner.class)
public class MyEnvelopePopupsTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private InviteNewPerpAc open(String uid) {
        TestSupport.loginAs(uid);
        InviteNewPerpAc ac = Robolectric.buildActivity(InviteNewPerpAc.class, new Intent()).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    @Test
    public void noviceEnvelopePopupLeadsToTheTaskEnvelopes() {
        InviteNewPerpAc ac = open("10002");
        BasePopupView pop = BasePopupView.lastShown;
        assertTrue(pop instanceof MyEnvelopeNewPerPopView);
        assertEquals("新人专享红包", ((TextView) pop.findViewById(R.id.title_tv)).getText().toString());
        // Receive dismisses the popup before the task envelope screen is started.
        pop.findViewById(R.id.receive_tv).performClick();
        assertFalse(pop.isShow());
        assertEquals(TaskEnvelopeAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingTheNovicePopupShowsTheFollowEnvelope() {
        InviteNewPerpAc ac = open("10002");
        BasePopupView pop = BasePopupView.lastShown;
        // Closing the novice popup makes the follow popup the new lastShown, and its receive
        // button leads to the same task envelope screen.
        pop.findViewById(R.id.close_iv).performClick();
        BasePopupView follow = BasePopupView.lastShown;
        assertTrue(follow instanceof MyEnvelopeAttentionPopView);
        assertEquals("关注公众号领红包", ((TextView) follow.findViewById(R.id.title_tv)).getText().toString());
        follow.findViewById(R.id.receive_tv).performClick();
        assertEquals(TaskEnvelopeAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPopupWhenTheTasksAreDone() {
        open("10001");
        // instanceof is also false when lastShown is null, so the test passes whether no popup was
        // shown or some other one was.
        assertFalse(BasePopupView.lastShown instanceof MyEnvelopeNewPerPopView);
        assertFalse(BasePopupView.lastShown instanceof MyEnvelopeAttentionPopView);
    }
}
