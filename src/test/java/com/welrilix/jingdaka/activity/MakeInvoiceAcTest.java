/*
 * Tests the invoice application form against a local test server, with a user logged in before
 * each test. The helpers type into fields, tap submit, and pick rows or texts in the popup shown
 * last. They also set dates through the last shown DateTimePicker and choose a customer, and
 * filledIn() chains them into one complete form. After a submit, tests check either the toast of
 * the first failing check or the invoice the server stored, read as the last entry of its invoices
 * list. An invoice count still at 2 shows a refused form never reached the store. Other tests
 * cover the default categories, the customer needed before contacts, and the debounced customer
 * and tag searches.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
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

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.addapp.pickers.picker.DateTimePicker;

/** Applying for an invoice. */
@RunWith(RobolectricTestRunner.class)
public class MakeInvoiceAcTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("10001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static MakeInvoiceAc open() {
        MakeInvoiceAc ac = Robolectric.buildActivity(MakeInvoiceAc.class).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    private static void type(MakeInvoiceAc ac, int id, String text) {
        ((EditText) ac.findViewById(id)).setText(text);
    }

    private static String text(MakeInvoiceAc ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    /**
     * Submitting runs the form's checks in a fixed order and reports only the first failure, which
     * is why formIsCheckedBeforeSending repairs one field per submit.
     */
    private static void submit(MakeInvoiceAc ac) {
        ac.findViewById(R.id.verification).performClick();
    }

    /** Taps the row of the popup list shown last. */
    private static void pickInPopup(int row) {
        // Taps the given row of the list in the popup shown last, through TestSupport.tapRow.
        TestSupport.tapRow((RecyclerView) BasePopupView.lastShown.findViewById(R.id.recyclerView), row);
    }

    private static void pickDate(MakeInvoiceAc ac, int field, int year, int month, int day) {
        // Opens the picker from the field's row, then sets and confirms a date; months are
        // 1-based, so 2031, 1, 2 shows as 2031-01-02, and hour and minute stay 0.
        ac.findViewById(field).performClick();
        DateTimePicker.lastShown.setSelectedItem(year, month, day, 0, 0);
        DateTimePicker.lastShown.confirm();
    }

    private static void chooseCustomer(MakeInvoiceAc ac, int row) {
        // Choosing a customer fills its details, such as the taxpayer number checked later, and
        // the wait lets them arrive before the next step.
        ac.findViewById(R.id.kehu_lly).performClick();
        pickInPopup(row);
        TestSupport.waitIdle();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status but 200 returns null without reading a body, which lets the caller poll until
        // the uploaded file is served.
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the item showing text in the popup shown last (attach lists). */
    private static void pickInPopup(String text) {
        java.util.ArrayList<android.view.View> hits = new java.util.ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case,
        // and the first hit is tapped; with no hit, get(0) throws and fails the test.
        BasePopupView.lastShown.findViewsWithText(hits, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        hits.get(0).performClick();
    }

    /** Fills the whole form for the first customer, with its first contact (express) and the tag 加急. */
    private static MakeInvoiceAc filledIn() {
        MakeInvoiceAc ac = open();
        chooseCustomer(ac, 0);
        ((SwitchCompat) ac.findViewById(R.id.is_kuaidi_switch)).setChecked(true);
        ac.findViewById(R.id.xingming_lly).performClick();
        TestSupport.waitIdle();
        pickInPopup(0);
        ac.findViewById(R.id.pupiao_rab).performClick();
        ac.findViewById(R.id.kaipiao_dalei_lly).performClick();
        pickInPopup("广告服务");
        ac.findViewById(R.id.kaipiao_xiaolei_lly).performClick();
        pickInPopup("广告设计");
        type(ac, R.id.kaiPiao_money_et, "3000");
        type(ac, R.id.project_name_et, "京大咖小程序开发二期");
        type(ac, R.id.project_money_et, "10000.5");
        ac.findViewById(R.id.huikuanfangshi_55_rab).performClick();
        ac.findViewById(R.id.zhongkuan_rab).performClick();
        // Choosing the other proportion calls for a free percentage, typed as 35 below.
        ac.findViewById(R.id.zongErBiLi_other_rab).performClick();
        type(ac, R.id.zongErBiLi_other_et, "35");
        pickDate(ac, R.id.start_date_lly, 2031, 1, 2);
        pickDate(ac, R.id.end_date_lly, 2031, 6, 30);
        ac.findViewById(R.id.shiFouHuiKuang_one_rab).performClick();
        ac.findViewById(R.id.tag_lly).performClick();
        pickInPopup(1);
        type(ac, R.id.task_et, "二期首款");
        return ac;
    }

    private static JsonObject lastInvoice() {
        // The server store's invoices list; its last entry is the invoice just submitted.
        JsonArray all = TestSupport.server.store().list("invoices", "invoices");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    public void applicationWithContactTagsAndFileIsSubmitted() throws Exception {
        MakeInvoiceAc ac = filledIn();
        assertEquals("91110105MA01ABCD1X", text(ac, R.id.nashuiren_num_et));
        assertEquals("13700000001", text(ac, R.id.kuaidi_tel_et));
        assertEquals("2031-01-02", text(ac, R.id.start_date_et));
        RecyclerView tags = ac.findViewById(R.id.tag_recycler);
        assertEquals(3, tags.getAdapter().getItemCount());
        TestSupport.row(tags, 0).findViewById(R.id.lly).performClick();

        // Writes a small file in the cache directory as the chosen document; the picker's answer
        // is then delivered as its URI under SELECTED_DOCS.
        File doc = new File(ac.getCacheDir(), "contract-v2.pdf");
        Files.write(doc.toPath(), "contract v2".getBytes(StandardCharsets.UTF_8));
        ac.findViewById(R.id.select_file_tv).performClick();
        Intent picker = shadowOf(ac).getNextStartedActivityForResult().intent;
        assertEquals("droidninja.filepicker.FilePickerActivity", picker.getComponent().getClassName());
        ArrayList<Uri> docs = new ArrayList<>();
        docs.add(Uri.fromFile(doc));
        // receiveResult feeds the result back to the request just captured, as the file picker
        // would return it.
        shadowOf(ac).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCS", docs));
        RecyclerView files = ac.findViewById(R.id.file_recyclerview);
        assertEquals(doc.getPath(), ((TextView) TestSupport.row(files, 0).findViewById(R.id.title_tv)).getText().toString());

        submit(ac);
        TestSupport.waitIdle();
        assertEquals("开票申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(ac.isFinishing());
        JsonObject inv = lastInvoice();
        // Form values arrive converted: the amount 3000 is stored as 300000 and the project total
        // 10000.5 as 1000050, a factor of 100, and the typed percentage 35 arrives as q35.
        assertEquals("1", inv.get("contacts_id").getAsString());
        assertEquals("2", inv.get("bill_type").getAsString());
        assertEquals("22", inv.get("bill_category_tiny").getAsString());
        assertEquals("300000", inv.get("bill_money").getAsString());
        assertEquals("1000050", inv.get("project_total_money").getAsString());
        assertEquals("c55", inv.get("project_payment_type").getAsString());
        assertEquals("c2", inv.get("project_payment_proportion").getAsString());
        assertEquals("q35", inv.get("project_payment_percent").getAsString());
        assertEquals("[\"1\",\"2\"]", inv.get("relation_tag").toString());
        // The attachment URL points at the test server and keeps the file name at its end.
        String url = inv.getAsJsonArray("attachment").get(0).getAsString();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + TestSupport.server.port() + "/qiniu/file/jingdaka/officefile/")
                && url.endsWith("/contract-v2.pdf"));
        // The upload may finish after the submit toast, so the URL is polled until it answers 200
        // before its body is compared with what was written.
        TestSupport.waitUntil(() -> {
            try {
                return get(url) != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("contract v2", get(url));
    }

    @Test
    public void formIsCheckedBeforeSending() {
        MakeInvoiceAc ac = open();
        // With nothing chosen, the category fields already show a default main category and
        // sub-category.
        assertEquals("信息技术服务", text(ac, R.id.kaipiao_dalei_et));
        assertEquals("软件开发服务", text(ac, R.id.kaipiao_xiaolei_et));
        // Each submit below trips the next check in order: customer, express contact while the
        // switch is on, invoice kind, empty amount, zero, more than two decimals, payment method,
        // project share, start date, then date order.
        submit(ac);
        assertEquals("请选择所属客户", ShadowToast.getTextOfLatestToast());
        ((SwitchCompat) ac.findViewById(R.id.is_kuaidi_switch)).setChecked(true);
        submit(ac);
        assertEquals("快递联系人姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((SwitchCompat) ac.findViewById(R.id.is_kuaidi_switch)).setChecked(false);
        chooseCustomer(ac, 1);
        submit(ac);
        assertEquals("请选择专票各类", ShadowToast.getTextOfLatestToast());
        ac.findViewById(R.id.zhuanpiao_rab).performClick();
        submit(ac);
        assertEquals("开票金额不能为空", ShadowToast.getTextOfLatestToast());
        // 0 is refused as not above zero, and 1.234 for having three decimals, one more than cents
        // allow.
        type(ac, R.id.kaiPiao_money_et, "0");
        submit(ac);
        assertEquals("开票金额必须大于0元", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.kaiPiao_money_et, "1.234");
        submit(ac);
        assertEquals("请输入正确的开票金额，最高可精确到分", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.kaiPiao_money_et, "100");
        type(ac, R.id.project_name_et, "双十一推广");
        type(ac, R.id.project_money_et, "100");
        submit(ac);
        assertEquals("请选择或输入回款方式", ShadowToast.getTextOfLatestToast());
        ac.findViewById(R.id.huikuanfangshi_1_rab).performClick();
        submit(ac);
        assertEquals("请选择 该票是总项目的？", ShadowToast.getTextOfLatestToast());
        ac.findViewById(R.id.all_project_rab).performClick();
        ac.findViewById(R.id.zongErBiLi_50_rab).performClick();
        submit(ac);
        assertEquals("开始时间不能为空", ShadowToast.getTextOfLatestToast());
        // A start of 2031-06-30 after an end of 2031-01-02 is refused.
        pickDate(ac, R.id.start_date_lly, 2031, 6, 30);
        pickDate(ac, R.id.end_date_lly, 2031, 1, 2);
        submit(ac);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(2, TestSupport.server.store().list("invoices", "invoices").size());
    }

    @Test
    public void amountThatIsNotANumberIsRefused() {
        MakeInvoiceAc ac = open();
        chooseCustomer(ac, 1);
        ac.findViewById(R.id.zhuanpiao_rab).performClick();
        // A lone dot passes the empty check but is not a number, and gets the same refusal as too
        // many decimals.
        type(ac, R.id.kaiPiao_money_et, ".");
        submit(ac);
        assertEquals("请输入正确的开票金额，最高可精确到分", ShadowToast.getTextOfLatestToast());
        assertEquals(2, TestSupport.server.store().list("invoices", "invoices").size());
    }

    @Test
    public void defaultCategoryOffersItsSubCategories() {
        MakeInvoiceAc ac = open();
        ac.findViewById(R.id.kaipiao_xiaolei_lly).performClick();
        // The sub-categories offered by default belong to the default main category, which stays
        // as it was after the pick.
        pickInPopup("技术咨询");
        assertEquals("信息技术服务", text(ac, R.id.kaipiao_dalei_et));
        assertEquals("技术咨询", text(ac, R.id.kaipiao_xiaolei_et));
    }

    @Test
    public void serverRefusesAnInvoiceAboveTheProjectTotal() {
        MakeInvoiceAc ac = filledIn();
        // A project total of 2000 below the invoice amount of 3000 passes the form's checks, but
        // the server refuses it, so its message shows and nothing is stored.
        type(ac, R.id.project_money_et, "2000");
        submit(ac);
        TestSupport.waitIdle();
        assertEquals("开票金额不能大于项目总金额", ShadowToast.getTextOfLatestToast());
        assertEquals(2, TestSupport.server.store().list("invoices", "invoices").size());
    }

    @Test
    public void contactNeedsACustomerFirst() {
        MakeInvoiceAc ac = open();
        ac.findViewById(R.id.xingming_lly).performClick();
        // Opening contacts without a customer is refused with the customer toast, while adding a
        // contact opens AddContactsAc directly.
        assertEquals("请选择所属客户", ShadowToast.getTextOfLatestToast());
        ac.findViewById(R.id.add_contacts_tv).performClick();
        assertEquals(AddContactsAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    /** Typed fast, the customer search filters the last text once typing stops; a text matching nothing empties the list. */
    @Test
    public void customerSearchFiltersTheLastTextTyped() {
        MakeInvoiceAc ac = open();
        ac.findViewById(R.id.kehu_lly).performClick();
        EditText search = BasePopupView.lastShown.findViewById(R.id.ed);
        RecyclerView list = BasePopupView.lastShown.findViewById(R.id.recyclerView);
        // Two texts set back to back leave only the second to be searched once the main looper has
        // advanced 900 ms.
        search.setText("北京");
        search.setText("上海");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(Arrays.asList("上海优选贸易有限公司"), TestSupport.rowTexts(list, R.id.content_tv));
        search.setText("广州");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        TestSupport.waitIdle();
        // A text matching no customer must empty both the adapter and the shown children, so no
        // stale rows remain on screen.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }

    /** Typed fast, the tag search filters the last text once typing stops. */
    @Test
    public void tagSearchFiltersTheLastTextTyped() {
        MakeInvoiceAc ac = open();
        ac.findViewById(R.id.tag_lly).performClick();
        EditText search = BasePopupView.lastShown.findViewById(R.id.ed);
        // Only the second text is searched, and its matches show in recyclerView2 of the same
        // popup.
        search.setText("加急");
        search.setText("推广");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        RecyclerView found = BasePopupView.lastShown.findViewById(R.id.recyclerView2);
        assertEquals(Arrays.asList("电商推广"), TestSupport.rowTexts(found, R.id.content_tv));
    }
}
