/*
 * Covers the new-enterprise form against the local test server, logged in as user 10001. filledIn
 * fills every field with one valid company and takes the taxpayer number as its only variable.
 * This lets the success case and the server-side refusal share the same input. The tests check the
 * saved company and result code, the order of the two required-field messages, and that a taxpayer
 * number the server rejects leaves the store unchanged.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new enterprise customer. */
@RunWith(RobolectricTestRunner.class)
public class AddEnterpriseAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static void type(AddEnterpriseAc ac, int id, String text) {
        ((EditText) ac.findViewById(id)).setText(text);
    }

    private static AddEnterpriseAc filledIn(String taxpayer) {
        AddEnterpriseAc ac = Robolectric.buildActivity(AddEnterpriseAc.class).setup().get();
        type(ac, R.id.company_name_et, "深圳好物电子商务有限公司");
        type(ac, R.id.company_title_et, "好物电商");
        // The click comes after the company name is typed; companyIsCreated expects that name
        // copied into fapiao_name_et.
        ac.findViewById(R.id.faptt_tv).performClick();
        type(ac, R.id.nashuiren_num_et, taxpayer);
        type(ac, R.id.address_et, "深圳市南山区科技园 1 号");
        type(ac, R.id.phone_num_et, "0755-12345678");
        type(ac, R.id.kaihuhang_et, "建设银行深圳科技园支行");
        type(ac, R.id.zhanghao_et, "44201234567890");
        return ac;
    }

    @Test
    public void companyIsCreated() {
        AddEnterpriseAc ac = filledIn("91440300MA5F12345X");
        assertEquals("深圳好物电子商务有限公司", ((EditText) ac.findViewById(R.id.fapiao_name_et)).getText().toString());
        ac.findViewById(R.id.verification).performClick();
        TestSupport.waitIdle();
        // The toast and the result code both depend on the server's answer, hence the wait before
        // them.
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10002, shadowOf(ac).getResultCode());
        assertTrue(ac.isFinishing());
        JsonArray companies = TestSupport.server.store().list("invoices", "companies");
        JsonObject c = companies.get(companies.size() - 1).getAsJsonObject();
        assertEquals("好物电商", c.get("name_short").getAsString());
        assertEquals("深圳好物电子商务有限公司", c.get("company_title").getAsString());
        // uid is compared as a string; it must match the user logged in during setUp.
        assertEquals("10001", c.get("uid").getAsString());
    }

    @Test
    public void nameAndShortNameAreRequired() {
        // No wait is needed: the checks run on the device before any request, so the toasts appear
        // on the click.
        AddEnterpriseAc ac = Robolectric.buildActivity(AddEnterpriseAc.class).setup().get();
        ac.findViewById(R.id.verification).performClick();
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.company_name_et, "深圳好物电子商务有限公司");
        ac.findViewById(R.id.verification).performClick();
        // The name is checked before the short name, so the second message shows only once the
        // name is filled.
        assertEquals("公司简称不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusesABadTaxpayerNumber() {
        AddEnterpriseAc ac = filledIn("123");
        ac.findViewById(R.id.verification).performClick();
        TestSupport.waitIdle();
        // The refusal text comes back from the server and is shown as the toast.
        assertEquals("纳税人识别号格式不正确", ShadowToast.getTextOfLatestToast());
        // The count stays at 2, so a refused save writes no company.
        assertEquals(2, TestSupport.server.store().list("invoices", "companies").size());
    }
}
