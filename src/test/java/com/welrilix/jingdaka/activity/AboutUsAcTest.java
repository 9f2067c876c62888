/*
 * Opens the about page on its own and checks its title, body text and image.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrilix.jingdaka.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about page, as SettingAc's 关于我们 opens it. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsAcTest {
    @Test
    public void showsAboutText() {
        AboutUsAc ac = Robolectric.buildActivity(AboutUsAc.class, new Intent()).setup().get();
        assertEquals("关于我们", ((TextView) ac.findViewById(R.id.top_title_tv)).getText().toString());
        // Only a fixed phrase is checked, so the rest of the text can change without failing this
        // test.
        assertTrue(((TextView) ac.findViewById(R.id.context_tv)).getText().toString().contains("京大咖app是一款购物优惠应用"));
        assertEquals(View.VISIBLE, ac.findViewById(R.id.image_iv).getVisibility());
    }
}
