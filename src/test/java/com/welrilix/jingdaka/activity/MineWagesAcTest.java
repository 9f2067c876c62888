/*
 * Checks the project-management tree menu. Each leaf row, found by its label, must start its own
 * screen. A tap while logged out must start WXLoginActivity, and tapping a group row must fold its
 * children away. tap scans the adapter's rows for the label, clicks the first match and returns
 * the next started activity, or null when the click started none.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The project-management menu. */
@RunWith(RobolectricTestRunner.class)
public class MineWagesAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Taps the tree row named name and gives the screen it opened (null when none). */
    private static Intent tap(MineWagesAc ac, String name) {
        RecyclerView rv = ac.findViewById(R.id.recyclerView);
        // The scan goes by adapter positions, so only rows currently in the adapter can be found;
        // children of a folded group cannot.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            android.view.View row = TestSupport.row(rv, i);
            if (name.equals(((TextView) row.findViewById(R.id.itemGroupNameTv)).getText().toString())) {
                row.performClick();
                // This is null when the click started no activity, as for group rows or 客户列表.
                return shadowOf(ac).getNextStartedActivity();
            }
        }
        // Thrown when no row currently carries that label.
        throw new AssertionError("no node " + name);
    }

    @Test
    public void eachNodeOpensItsScreen() {
        TestSupport.loginAs("10001");
        MineWagesAc ac = Robolectric.buildActivity(MineWagesAc.class).setup().get();
        assertEquals("项目管理", ((TextView) ac.findViewById(R.id.top_title_tv)).getText().toString());
        String[][] nodes = {{"创建工资", CreateWagesAc.class.getName()}, {"工资列表", WagesNumsAc.class.getName()},
                {"发票申请", MakeInvoiceAc.class.getName()}, {"发票列表", InvoiceListAc.class.getName()},
                {"新建企业", AddEnterpriseAc.class.getName()}, {"新建客户", AddContactsAc.class.getName()}};
        for (String[] node : nodes) {
            // The label is passed as the assertion message, so a failure names the node whose
            // screen was wrong.
            assertEquals(node[0], node[1], tap(ac, node[0]).getComponent().getClassName());
        }
        // 客户列表 is present in the tree but starts nothing.
        assertNull(tap(ac, "客户列表"));
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        MineWagesAc ac = Robolectric.buildActivity(MineWagesAc.class).setup().get();
        // Without loginAs, the 工资列表 leaf opens the login screen instead of WagesNumsAc.
        assertEquals(WXLoginActivity.class.getName(), tap(ac, "工资列表").getComponent().getClassName());
    }

    @Test
    public void tappingAGroupFoldsItsChildren() {
        TestSupport.loginAs("10001");
        MineWagesAc ac = Robolectric.buildActivity(MineWagesAc.class).setup().get();
        RecyclerView rv = ac.findViewById(R.id.recyclerView);
        // With every group expanded, the tree shows 10 rows.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertNull(tap(ac, "发票管理"));
        // Folding 发票管理 removes its two children, 10 − 2 = 8, while its own label row stays in the
        // list.
        assertEquals(8, rv.getAdapter().getItemCount());
    }
}
