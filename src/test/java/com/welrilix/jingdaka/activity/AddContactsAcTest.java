/*
 * Covers the new-contact form against the local test server. setUp starts the server and logs in
 * as user 10001 for each test, and tearDown stops it. The tests pick a customer from the popup
 * list, fill in the fields and submit. One checks the stored record and the result code, one
 * checks the order of the required-field messages, and one checks the screen's handling of a user
 * with no customers.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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

/** A new contact of a customer. */
@RunWith(RobolectricTestRunner.class)
public class AddContactsAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        // loginAs sets the user whose customers the picker lists; a test can call it again to
        // switch user.
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static AddContactsAc open() {
        AddContactsAc ac = Robolectric.buildActivity(AddContactsAc.class).setup().get();
        // Waits for the screen's startup requests so the customer list is ready before any tap.
        TestSupport.waitIdle();
        return ac;
    }

    /**
     * setText fills the field directly and does not go through key events.
     */
    private static void type(AddContactsAc ac, int id, String text) {
        ((EditText) ac.findViewById(id)).setText(text);
    }

    @Test
    public void contactIsCreatedForTheChosenCustomer() {
        AddContactsAc ac = open();
        ac.findViewById(R.id.kehu_lly).performClick();
        // The customer picker is a popup, so it is read from the last popup shown rather than from
        // the activity's views.
        RecyclerView companies = BasePopupView.lastShown.findViewById(R.id.recyclerView);
        assertEquals(2, companies.getAdapter().getItemCount());
        // Row index 1 is the second customer; its name must be copied into kehu_et, and its id is
        // what the saved contact points to.
        TestSupport.tapRow(companies, 1);
        assertEquals("上海优选贸易有限公司", ((EditText) ac.findViewById(R.id.kehu_et)).getText().toString());
        type(ac, R.id.name_et, "刘出纳");
        type(ac, R.id.address_et, "上海市浦东新区张江路 88 号 3 层");
        type(ac, R.id.phone_num_et, "13700000009");
        ac.findViewById(R.id.verification).performClick();
        TestSupport.waitIdle();

        // The result code is the one this screen is expected to hand back to its caller on
        // success.
        assertEquals(10001, shadowOf(ac).getResultCode());
        assertTrue(ac.isFinishing());
        JsonArray linkmen = TestSupport.server.store().list("invoices", "linkmen");
        // The new contact is taken as the last entry of the stored list.
        JsonObject l = linkmen.get(linkmen.size() - 1).getAsJsonObject();
        assertEquals("刘出纳", l.get("name").getAsString());
        assertEquals("2", l.get("belong_customer").getAsString());
    }

    @Test
    public void customerNameAddressAndPhoneAreRequired() {
        AddContactsAc ac = open();
        ac.findViewById(R.id.verification).performClick();
        // Each tap shows only the first missing field, so the test fills one field at a time:
        // customer, then name, then address, then phone.
        assertEquals("所属客户不能为空", ShadowToast.getTextOfLatestToast());
        ac.findViewById(R.id.kehu_lly).performClick();
        TestSupport.tapRow((RecyclerView) BasePopupView.lastShown.findViewById(R.id.recyclerView), 0);
        ac.findViewById(R.id.verification).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.name_et, "刘出纳");
        ac.findViewById(R.id.verification).performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.address_et, "北京市朝阳区望京街 10 号");
        ac.findViewById(R.id.verification).performClick();
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        // The stored list must still hold 2 entries, so none of the refused taps wrote a contact.
        assertEquals(2, TestSupport.server.store().list("invoices", "linkmen").size());
    }

    @Test
    public void userWithoutCustomersIsAskedToAddOne() {
        TestSupport.loginAs("10002");
        AddContactsAc ac = open();
        ac.findViewById(R.id.kehu_lly).performClick();
        // With no customers, tapping the picker shows a toast instead of a list.
        assertEquals("请新增企业客户", ShadowToast.getTextOfLatestToast());
        ac.findViewById(R.id.add_enterprise_tv).performClick();
        assertEquals(AddEnterpriseAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
