/*
 * Tests importing payees into payroll task 2 as user 10001 against the test server. Rows come
 * either from a name or mobile search, or from a history project picked in a popup list. A row is
 * checked, given a payment and a settlement, and imported with import_tv. The result text sits in
 * content_tv of BasePopupView.lastShown, and the stored takes of fund index 1 show what was saved.
 * Confirming the popup sets RESULT_OK and finishes the screen. inPopup walks a popup's view tree
 * so a test can tap an entry by its text.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Importing payees into a payroll project. */
@RunWith(RobolectricTestRunner.class)
public class WagesImportDataAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private WagesImportDataAc open() {
        WagesImportDataAc ac = Robolectric.buildActivity(WagesImportDataAc.class, new Intent().putExtra("task_id", 2)).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static void search(WagesImportDataAc ac, String key) {
        ((EditText) ac.findViewById(R.id.search_edit)).setText(key);
        ac.findViewById(R.id.search_tv).performClick();
        TestSupport.waitIdle();
    }

    /** The view showing text in the popup shown last. */
    private static View inPopup(View v, String text) {
        // Depth-first search: a TextView with exactly this text is returned, otherwise the
        // children are tried in order and the first hit wins. With no match it returns null, and
        // the caller's performClick then throws NullPointerException.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = inPopup(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static JsonArray takes() {
        return TestSupport.server.store().list("wages", "funds").get(1).getAsJsonObject().getAsJsonArray("takes");
    }

    @Test
    public void foundUserIsImportedWithAmounts() {
        WagesImportDataAc ac = open();
        // Searching 小孙 finds exactly one member, uid 20003.
        search(ac, "小孙");
        RecyclerView rv = ac.findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = TestSupport.row(rv, 0);
        assertEquals("团队成员小孙", ((TextView) row.findViewById(R.id.name_ni_tv)).getText().toString());
        ((CheckBox) row.findViewById(R.id.check_cb)).setChecked(true);
        ((EditText) row.findViewById(R.id.dakuan_price_et)).setText("50");
        ((EditText) row.findViewById(R.id.jiesuan_price_et)).setText("20.5");
        ac.findViewById(R.id.import_tv).performClick();
        TestSupport.waitIdle();

        assertEquals("成功导入：1条数据", ((TextView) BasePopupView.lastShown.findViewById(R.id.content_tv)).getText().toString());
        assertEquals(2, takes().size());
        assertEquals("20003", takes().get(1).getAsJsonObject().get("uid").getAsString());
        assertEquals("5000", takes().get(1).getAsJsonObject().get("money").getAsString());
        assertEquals("2050", takes().get(1).getAsJsonObject().get("money_settlement").getAsString());
        BasePopupView.lastShown.findViewById(R.id.confirm_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        assertTrue(ac.isFinishing());
    }

    @Test
    public void historyProjectListsItsPayeesAndDuplicatesAreReported() {
        // Adding a payee with uid 20001 and money 100 to task 2 in advance gives the later import
        // one member who is already in the project.
        takes().add(com.google.gson.JsonParser.parseString("{\"id\":\"9\",\"uid\":\"20001\",\"money\":\"100\"}"));
        WagesImportDataAc ac = open();
        ac.findViewById(R.id.history_select_one).performClick();
        // Picking the project 春节门店促销兼职 lists its two payees, and row 1 shows 100.00 in its
        // settlement field.
        inPopup(BasePopupView.lastShown, "春节门店促销兼职").performClick();
        TestSupport.waitIdle();
        RecyclerView rv = ac.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("100.00", ((EditText) TestSupport.row(rv, 1).findViewById(R.id.jiesuan_price_et)).getText().toString());

        ac.findViewById(R.id.all_select_tv).performClick();
        TestSupport.row(rv, 0);
        ac.findViewById(R.id.import_tv).performClick();
        // Both rows are selected but no payment has been typed, so the import is refused.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) TestSupport.row(rv, 0).findViewById(R.id.dakuan_price_et)).setText("10");
        ((EditText) TestSupport.row(rv, 1).findViewById(R.id.dakuan_price_et)).setText("10");
        // With both payments set, one row is imported. The other is reported in the same popup as
        // an abnormal user already in the project.
        ac.findViewById(R.id.import_tv).performClick();
        TestSupport.waitIdle();
        assertEquals("成功导入：1条数据\n异常用户：团队成员小赵(已在项目中)",
                ((TextView) BasePopupView.lastShown.findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    public void mobileSearchNeedsAMobileNumber() {
        WagesImportDataAc ac = open();
        // Switching the search label to 手机号 makes search validate mobile numbers: the 7-digit
        // 1390000 is refused, and 13900000004 finds 团队成员小李.
        ac.findViewById(R.id.label_select_one).performClick();
        inPopup(BasePopupView.lastShown, "手机号").performClick();
        search(ac, "1390000");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        search(ac, "13900000004");
        RecyclerView rv = ac.findViewById(R.id.recyclerView);
        assertEquals("团队成员小李", ((TextView) TestSupport.row(rv, 0).findViewById(R.id.name_ni_tv)).getText().toString());
    }

    @Test
    public void emptySearchAndNothingSelectedAreRefused() {
        WagesImportDataAc ac = open();
        // An empty search with no history project is refused. After the broad search 小, importing
        // with nothing checked is refused. A search with no match shows 未找到相关用户.
        ac.findViewById(R.id.search_tv).performClick();
        assertEquals("请输入内容，或选择历史项目", ShadowToast.getTextOfLatestToast());
        search(ac, "小");
        ac.findViewById(R.id.import_tv).performClick();
        assertEquals("请选择数据", ShadowToast.getTextOfLatestToast());
        search(ac, "没有这个人");
        assertEquals("未找到相关用户", ShadowToast.getTextOfLatestToast());
    }
}
