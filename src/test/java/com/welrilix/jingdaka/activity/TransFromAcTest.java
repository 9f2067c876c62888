/*
 * Tests TransFromAc's link conversion: pasting from the clipboard, converting, copying the result,
 * opening a converted link through KeplerApiManager, and two refusals. open passes an optional
 * "data" extra; when present, the activity converts it on opening without any click. Every test
 * logs in as 10002 against the stub server, which returns the converted links.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.kepler.jd.login.KeplerApiManager;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.welrilix.jingdaka.utils.JDKUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Universal link conversion (转链): transfer, copy, links opened through Kepler. */
@RunWith(RobolectricTestRunner.class)
public class TransFromAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10002");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private TransFromAc open(String data) {
        Intent intent = new Intent();
        // Leaving the extra out, rather than putting null, covers the entry where the user pastes
        // text.
        if (data != null) {
            intent.putExtra("data", data);
        }
        TransFromAc ac = Robolectric.buildActivity(TransFromAc.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    @Test
    public void pastedTextIsConvertedCopiedAndItsLinkOpensInJd() {
        TransFromAc ac = open(null);
        // Puts text on the clipboard for paste_content_ly to read. The link sits between two words
        // so the test can check that only the link is replaced.
        JDKUtils.copy(ac, "好价手机 https://item.jd.com/100012043978.html 快抢");
        ac.findViewById(R.id.paste_content_ly).performClick();
        ac.findViewById(R.id.chain_content_ly).performClick();
        TestSupport.waitIdle();
        TextView result = ac.findViewById(R.id.content_end_tv);
        String converted = result.getText().toString();
        // The words around the link must come through unchanged; only the link is swapped for a
        // short link.
        assertTrue(converted, converted.startsWith("好价手机 https://u.jd.com/") && converted.endsWith(" 快抢"));
        ac.findViewById(R.id.cope_content_ly).performClick();
        assertEquals(converted, JDKUtils.getCopy(ac));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        Spanned text = (Spanned) result.getText();
        // The converted text carries a ClickableSpan on the link. Clicking the first one should
        // open it through KeplerApiManager, whose lastOpenUrl records the URL.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(result);
        // split(" ")[1] is the link because the text has exactly one space on each side of it.
        assertEquals(converted.split(" ")[1], KeplerApiManager.lastOpenUrl);
    }

    @Test
    public void textFromTheHomePopupIsConvertedOnOpening() {
        TransFromAc ac = open("https://item.jd.com/100008348542.html");
        // No click here: the extra alone starts the conversion.
        assertTrue(((TextView) ac.findViewById(R.id.content_end_tv)).getText().toString().startsWith("https://u.jd.com/"));
    }

    @Test
    public void nothingToConvertIsRefused() {
        TransFromAc ac = open(null);
        ac.findViewById(R.id.chain_content_ly).performClick();
        // Nothing was pasted or typed, so the activity refuses.
        assertEquals("暂无要转链内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpromotableGoodsAreRefused() {
        TransFromAc ac = open(null);
        ((EditText) ac.findViewById(R.id.content_tv)).setText("https://item.jd.com/100007300763.html");
        // The server answers this item as not convertible.
        ac.findViewById(R.id.chain_content_ly).performClick();
        TestSupport.waitIdle();
        assertEquals("您输入的商品已过期或者不支持推广", ShadowToast.getTextOfLatestToast());
    }
}
