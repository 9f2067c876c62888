// Part of the stand-in for the app's backend server (not in the project): invoicing for enterprise customers
// (companyList, companyInfo, createCompany, createLinkman, linkmanList, categoryList, recommendTag,
// webCompanyTag, invoicingApplication, invoicingList, invoicingInfo). Companies, contacts, categories, tags
// and invoices are in seed invoices.json; companies, contacts and invoices belong to the user "uid".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MoreInvoiceOps {
    private MoreInvoiceOps() {
    }

    private static final String[] COMPANY_FIELDS = {"name", "name_short", "company_title", "taxpayer_number", "address",
            "tel", "bank_name", "bank_numbers"};

    static void register(Map<String, Op> ops) {
        ops.put("companyList", MoreInvoiceOps::companyList);
        ops.put("companyInfo", MoreInvoiceOps::companyInfo);
        ops.put("createCompany", MoreInvoiceOps::createCompany);
        ops.put("createLinkman", MoreInvoiceOps::createLinkman);
        ops.put("linkmanList", MoreInvoiceOps::linkmanList);
        ops.put("categoryList", (store, req) -> {
            store.user(req);
            return store.list("invoices", "categories").deepCopy();
        });
        ops.put("webCompanyTag", (store, req) -> {
            store.user(req);
            return store.list("invoices", "tags").deepCopy();
        });
        ops.put("recommendTag", MoreInvoiceOps::recommendTag);
        ops.put("invoicingApplication", MoreInvoiceOps::invoicingApplication);
        ops.put("invoicingList", MoreInvoiceOps::invoicingList);
        ops.put("invoicingInfo", MoreInvoiceOps::invoicingInfo);
    }

    private static List<JsonObject> owned(Store store, String key, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("invoices", key)) {
            if (uid.equals(Store.str(e.getAsJsonObject(), "uid"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject ownedById(Store store, String key, String uid, String id) {
        for (JsonObject o : owned(store, key, uid)) {
            if (Store.str(o, "id").equals(id.trim())) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject company(Store store, String uid, String id) throws Fail {
        JsonObject c = ownedById(store, "companies", uid, id);
        MoreOps.check(c != null, "请选择所属客户");
        return c;
    }

    private static JsonObject companyView(JsonObject c) {
        JsonObject o = Store.pick(c, COMPANY_FIELDS);
        o.addProperty("id", Store.num(c, "id", 0));
        return o;
    }

    static Object companyList(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        long size = Store.num(req, "size", Long.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (JsonObject c : owned(store, "companies", uid)) {
            if (list.size() < size) {
                list.add(companyView(c));
            }
        }
        return MoreOps.listData(list);
    }

    static Object companyInfo(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonObject c = ownedById(store, "companies", uid, Store.str(req, "id"));
        MoreOps.check(c != null, "企业不存在");
        return companyView(c);
    }

    static Object createCompany(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        MoreOps.check(Store.str(req, "uid").isEmpty() || uid.equals(Store.str(req, "uid")), "用户信息不一致，请重新登录");
        String name = Store.str(req, "name").trim();
        String tax = Store.str(req, "taxpayer_number").trim().toUpperCase();
        MoreOps.check(!name.isEmpty(), "请输入公司名称");
        MoreOps.check(!Store.str(req, "name_short").trim().isEmpty(), "请输入公司简称");
        MoreOps.check(!Store.str(req, "company_title").trim().isEmpty(), "请输入发票抬头");
        MoreOps.check(tax.matches("[0-9A-Z]{15}|[0-9A-Z]{18}|[0-9A-Z]{20}"), "纳税人识别号格式不正确");
        MoreOps.check(Store.str(req, "tel").trim().matches("[0-9-]{7,20}"), "请输入正确的电话");
        for (JsonObject c : owned(store, "companies", uid)) {
            MoreOps.check(!name.equals(Store.str(c, "name")), "该企业已存在");
            MoreOps.check(!tax.equals(Store.str(c, "taxpayer_number")), "该纳税人识别号已登记");
        }
        JsonArray all = store.list("invoices", "companies");
        JsonObject c = new JsonObject();
        c.addProperty("id", MoreOps.nextId(all, "id"));
        c.addProperty("uid", uid);
        for (String k : COMPANY_FIELDS) {
            c.addProperty(k, Store.str(req, k).trim());
        }
        c.addProperty("taxpayer_number", tax);
        all.add(c);
        JsonObject data = new JsonObject();
        data.addProperty("id", Store.num(c, "id", 0));
        return new Reply("添加成功", data);
    }

    static Object createLinkman(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonObject c = company(store, uid, Store.str(req, "belong_customer"));
        String name = Store.str(req, "name").trim();
        String tel = Store.str(req, "tel").trim();
        MoreOps.check(!name.isEmpty(), "请输入联系人姓名");
        MoreOps.check(tel.matches("1\\d{10}|[0-9-]{7,20}"), "请输入正确的联系电话");
        MoreOps.check(!Store.str(req, "address").trim().isEmpty(), "请输入收件地址");
        for (JsonObject l : owned(store, "linkmen", uid)) {
            MoreOps.check(!(Store.str(l, "belong_customer").equals(Store.str(c, "id")) && name.equals(Store.str(l, "name"))
                    && tel.equals(Store.str(l, "tel"))), "该联系人已存在");
        }
        JsonArray all = store.list("invoices", "linkmen");
        JsonObject l = new JsonObject();
        l.addProperty("id", MoreOps.nextId(all, "id"));
        l.addProperty("uid", uid);
        l.addProperty("belong_customer", Store.num(c, "id", 0));
        l.addProperty("name", name);
        l.addProperty("tel", tel);
        l.addProperty("address", Store.str(req, "address").trim());
        all.add(l);
        return new Reply("添加成功", null);
    }

    static Object linkmanList(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonObject c = company(store, uid, Store.str(req, "belong_customer"));
        String name = Store.str(req, "name").trim();
        String tel = Store.str(req, "tel").trim();
        JsonArray list = new JsonArray();
        for (JsonObject l : owned(store, "linkmen", uid)) {
            if (Store.str(l, "belong_customer").equals(Store.str(c, "id")) && Store.str(l, "name").contains(name)
                    && Store.str(l, "tel").contains(tel)) {
                JsonObject item = Store.pick(l, "name", "tel", "address");
                item.addProperty("id", Store.num(l, "id", 0));
                list.add(item);
            }
        }
        return MoreOps.listData(list);
    }

    private static JsonObject tag(Store store, String id) {
        return Store.find(store.list("invoices", "tags"), "tag_id", id);
    }

    static Object recommendTag(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonObject c = company(store, uid, Store.str(req, "belong_custom"));
        // the tags this customer's invoices used, most used first; the default set for a new customer
        Map<String, Integer> count = new HashMap<>();
        for (JsonObject inv : owned(store, "invoices", uid)) {
            if (Store.str(inv, "belong_customer").equals(Store.str(c, "id"))) {
                for (JsonElement t : MoreOps.arr(inv, "relation_tag")) {
                    count.merge(t.getAsString(), 1, Integer::sum);
                }
            }
        }
        List<String> ids = new ArrayList<>(count.keySet());
        ids.sort((a, b) -> count.get(b) - count.get(a));
        if (ids.isEmpty()) {
            for (JsonElement t : MoreOps.arr(store.seed("invoices"), "default_recommend")) {
                ids.add(t.getAsString());
            }
        }
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject t = tag(store, id);
            if (t != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.num(t, "tag_id", 0));
                o.addProperty("name", Store.str(t, "tag_name"));
                out.add(o);
            }
        }
        return out;
    }

    private static long money(JsonObject req, String key, String label) throws Fail {
        String s = Store.str(req, key).trim();
        MoreOps.check(s.matches("\\d{1,12}"), "请输入正确的" + label);
        long v = Long.parseLong(s);
        MoreOps.check(v > 0, label + "必须大于0");
        return v;
    }

    private static String code(JsonObject req, String key, String label, String... fixed) throws Fail {
        String s = Store.str(req, key).trim();
        if (Arrays.asList(fixed).contains(s)) {
            return s;
        }
        MoreOps.check(s.startsWith("q") && s.length() > 1, "请选择" + label);
        return s;
    }

    static Object invoicingApplication(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonObject c = company(store, uid, Store.str(req, "belong_customer"));
        MoreOps.check(!Store.str(req, "name").trim().isEmpty(), "请选择公司");
        String express = Store.str(req, "express");
        MoreOps.check("0".equals(express) || "1".equals(express), "请选择是否快递");
        JsonObject inv = new JsonObject();
        if ("1".equals(express)) {
            JsonObject l = ownedById(store, "linkmen", uid, Store.str(req, "contacts_id"));
            MoreOps.check(l != null && Store.str(l, "belong_customer").equals(Store.str(c, "id")), "请选择快递联系人");
            inv.addProperty("contacts_id", Store.num(l, "id", 0));
        }
        String billType = Store.str(req, "bill_type");
        MoreOps.check(billType.isEmpty() || "1".equals(billType) || "2".equals(billType), "请选择开票种类");
        String big = Store.str(req, "bill_category_big");
        String tiny = Store.str(req, "bill_category_tiny");
        if (!big.isEmpty() || !tiny.isEmpty()) {
            JsonObject b = Store.find(store.list("invoices", "categories"), "id", big);
            MoreOps.check(b != null, "请选择开票内容大类");
            MoreOps.check(tiny.isEmpty() || Store.find(MoreOps.arr(b, "list"), "id", tiny) != null, "开票内容小类不属于所选大类");
        }
        long bill = money(req, "bill_money", "开票金额");
        long total = money(req, "project_total_money", "项目总金额");
        MoreOps.check(bill <= total, "开票金额不能大于项目总金额");
        MoreOps.check(!Store.str(req, "project_name").trim().isEmpty(), "请输入项目名称");
        String percent = code(req, "project_payment_percent", "该笔款占总额比例", "c30", "c40", "c50");
        if (percent.startsWith("q")) {
            MoreOps.check(percent.substring(1).matches("\\d{1,3}") && Integer.parseInt(percent.substring(1)) <= 100
                    && Integer.parseInt(percent.substring(1)) > 0, "比例请输入1-100的整数");
        }
        long start = Store.num(req, "project_start_time", 0);
        long end = Store.num(req, "project_end_time", 0);
        MoreOps.check(start > 0 && end > 0, "请选择项目起止时间");
        MoreOps.check(end >= start, "结束时间不能早于开始时间");
        String settlement = Store.str(req, "project_settlement");
        MoreOps.check("0".equals(settlement) || "1".equals(settlement), "请选择是否结清");
        JsonArray tags = MoreOps.reqArray(req, "relation_tag");
        JsonArray tagIds = new JsonArray();
        if (tags != null) {
            for (JsonElement t : tags) {
                MoreOps.check(tag(store, t.getAsString()) != null, "标签不存在");
                tagIds.add(new JsonPrimitive(t.getAsString()));
            }
        }
        JsonArray attachments = MoreOps.reqArray(req, "attachment");
        JsonArray files = new JsonArray();
        if (attachments != null) {
            for (JsonElement a : attachments) {
                MoreOps.check(a.getAsString().matches("https?://.+"), "附件地址不正确");
                files.add(a.getAsString());
            }
        }

        JsonArray all = store.list("invoices", "invoices");
        inv.addProperty("id", MoreOps.nextId(all, "id"));
        inv.addProperty("uid", uid);
        inv.addProperty("belong_customer", Store.num(c, "id", 0));
        inv.addProperty("express", express);
        inv.addProperty("bill_type", billType);
        inv.addProperty("bill_category_big", big);
        inv.addProperty("bill_category_tiny", tiny);
        inv.addProperty("bill_money", String.valueOf(bill));
        inv.addProperty("project_name", Store.str(req, "project_name").trim());
        inv.addProperty("project_total_money", String.valueOf(total));
        inv.addProperty("project_payment_type", code(req, "project_payment_type", "回款方式", "c334", "c55", "c64", "c1"));
        inv.addProperty("project_payment_proportion", code(req, "project_payment_proportion", "该票是总项目的", "c100", "c1", "c2", "c3"));
        inv.addProperty("project_payment_percent", percent);
        inv.addProperty("project_settlement", settlement);
        inv.addProperty("project_start_time", String.valueOf(start));
        inv.addProperty("project_end_time", String.valueOf(end));
        inv.add("relation_tag", tagIds);
        inv.add("attachment", files);
        inv.addProperty("project_mark", Store.str(req, "project_mark"));
        inv.addProperty("created_at", String.valueOf(MoreOps.now()));
        all.add(inv);
        JsonObject data = new JsonObject();
        data.addProperty("id", Store.num(inv, "id", 0));
        return new Reply("开票申请已提交", data);
    }

    private static JsonObject customerName(Store store, JsonObject inv) {
        JsonObject c = Store.find(store.list("invoices", "companies"), "id", Store.str(inv, "belong_customer"));
        JsonObject o = new JsonObject();
        o.addProperty("name", c == null ? "" : Store.str(c, "name"));
        return o;
    }

    static Object invoicingList(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        List<JsonObject> mine = owned(store, "invoices", uid);
        JsonArray all = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject inv = mine.get(i);
            JsonObject item = Store.pick(inv, "id", "project_name", "project_start_time", "project_end_time",
                    "project_total_money", "bill_money");
            item.addProperty("id", Store.str(inv, "id"));
            item.add("customer", customerName(store, inv));
            all.add(item);
        }
        JsonArray page = Store.page(all, req);
        if (page.size() == 0 && Store.pageNo(req) > 1) {
            throw new Fail(-1, "暂无更多数据");
        }
        return MoreOps.listData(page);
    }

    static Object invoicingInfo(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonObject inv = ownedById(store, "invoices", uid, Store.str(req, "id"));
        MoreOps.check(inv != null, "开票记录不存在");
        JsonObject data = Store.pick(inv, "id", "express", "bill_type", "bill_money", "project_name", "project_total_money",
                "project_payment_type", "project_payment_proportion", "project_payment_percent", "project_start_time",
                "project_end_time", "project_mark", "project_settlement", "attachment");
        JsonObject c = Store.find(store.list("invoices", "companies"), "id", Store.str(inv, "belong_customer"));
        data.add("customer", c == null ? customerName(store, inv) : Store.pick(c, COMPANY_FIELDS));
        if ("1".equals(Store.str(inv, "express"))) {
            JsonObject l = Store.find(store.list("invoices", "linkmen"), "id", Store.str(inv, "contacts_id"));
            data.add("contacts", l == null ? new JsonObject() : Store.pick(l, "name", "address", "tel"));
        }
        JsonObject big = Store.find(store.list("invoices", "categories"), "id", Store.str(inv, "bill_category_big"));
        data.addProperty("bill_category_big", big == null ? "" : Store.str(big, "name"));
        JsonObject tiny = big == null ? null : Store.find(MoreOps.arr(big, "list"), "id", Store.str(inv, "bill_category_tiny"));
        JsonObject tinyName = new JsonObject();
        tinyName.addProperty("name", tiny == null ? "" : Store.str(tiny, "name"));
        data.add("category_tiny", tinyName);
        JsonArray tagNames = new JsonArray();
        for (JsonElement t : MoreOps.arr(inv, "relation_tag")) {
            JsonObject tg = tag(store, t.getAsString());
            tagNames.add(tg == null ? t.getAsString() : Store.str(tg, "tag_name"));
        }
        data.add("relation_tag", tagNames);
        if (!data.has("attachment")) {
            data.add("attachment", new JsonArray());
        }
        return data;
    }
}
