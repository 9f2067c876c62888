// Part of the stand-in for the app's backend server (not in the project): crowd-funded wage projects of a
// manager ("web*" ops: webFundsList, webFundsInfo, webFundsTakeList, webFundsInviteQrCode,
// webFundsTakeUserUpdate, webDelFundsTakeUser, webHistoryFunds, webSearchFundsUser, webFundsTakeUserImport,
// webFundsCreate).
// Projects and their takers ("takes") are in seed wages.json; a project belongs to the user "uid" who made it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

final class MoreWageOps {
    private MoreWageOps() {
    }

    static void register(Map<String, Op> ops, BackendServer server) {
        ops.put("webFundsList", MoreWageOps::webFundsList);
        ops.put("webFundsInfo", MoreWageOps::webFundsInfo);
        ops.put("webFundsTakeList", MoreWageOps::webFundsTakeList);
        ops.put("webFundsInviteQrCode", (store, req) -> {
            JsonObject fund = ownFund(store, req);
            String link = MoreOps.baseUrl(server) + "/wages?task_id=" + Store.str(fund, "task_id")
                    + "&inviter=" + Store.str(fund, "uid");
            JsonObject data = new JsonObject();
            data.addProperty("wx_qr_url", MoreOps.baseUrl(server) + MoreMediaOps.IMG_PATH + "qr.png?w=430&text="
                    + URLEncoder.encode(link, StandardCharsets.UTF_8));
            return data;
        });
        ops.put("webFundsTakeUserUpdate", MoreWageOps::webFundsTakeUserUpdate);
        ops.put("webDelFundsTakeUser", MoreWageOps::webDelFundsTakeUser);
        ops.put("webHistoryFunds", MoreWageOps::webHistoryFunds);
        ops.put("webSearchFundsUser", MoreWageOps::webSearchFundsUser);
        ops.put("webFundsTakeUserImport", MoreWageOps::webFundsTakeUserImport);
        ops.put("webFundsCreate", MoreWageOps::webFundsCreate);
    }

    private static List<JsonObject> ownFunds(Store store, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("wages", "funds")) {
            if (uid.equals(Store.str(e.getAsJsonObject(), "uid"))) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort((a, b) -> Long.compare(Store.num(b, "task_id", 0), Store.num(a, "task_id", 0)));
        return out;
    }

    /** The project req "task_id" of the token's user; -1 when there is none. */
    private static JsonObject ownFund(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        String id = Store.str(req, "task_id").trim();
        for (JsonObject f : ownFunds(store, uid)) {
            if (Store.str(f, "task_id").equals(id)) {
                return f;
            }
        }
        throw new Fail(-1, "项目不存在");
    }

    /** Display data of a person (registered user or team member) by uid, or null. */
    private static JsonObject person(Store store, String uid) {
        JsonObject u = store.userByUid(uid);
        if (u == null) {
            u = Store.find(store.list("team", "members"), "uid", uid);
        }
        return u;
    }

    private static String nickname(JsonObject p) {
        String n = Store.str(p, "nickname");
        return n.isEmpty() ? Store.str(p, "nick_name") : n;
    }

    private static long amounts(JsonObject fund) {
        long sum = 0;
        for (JsonElement e : MoreOps.arr(fund, "takes")) {
            sum += Store.num(e.getAsJsonObject(), "money", 0);
        }
        return sum;
    }

    static Object webFundsList(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonArray all = new JsonArray();
        for (JsonObject f : ownFunds(store, uid)) {
            JsonObject item = Store.pick(f, "task_name", "price", "task_num_limit", "tag_name", "task_desc", "remark", "created_at");
            item.addProperty("task_id", Store.num(f, "task_id", 0));
            item.addProperty("total_applicants", String.valueOf(MoreOps.arr(f, "takes").size()));
            item.addProperty("amounts", String.valueOf(amounts(f)));
            all.add(item);
        }
        JsonArray page = Store.page(all, req);
        if (page.size() == 0) {
            throw new Fail(-1, Store.pageNo(req) > 1 ? "暂无更多数据" : "暂无项目");
        }
        return MoreOps.listData(page);
    }

    static Object webFundsInfo(Store store, JsonObject req) throws Fail {
        JsonObject f = ownFund(store, req);
        JsonObject data = Store.pick(f, "task_name", "price", "task_num_limit", "tag_name", "task_desc", "remark");
        data.addProperty("task_id", Store.num(f, "task_id", 0));
        data.addProperty("amounts", String.valueOf(amounts(f)));
        return data;
    }

    static Object webFundsTakeList(Store store, JsonObject req) throws Fail {
        JsonObject f = ownFund(store, req);
        JsonArray all = new JsonArray();
        for (JsonElement e : MoreOps.arr(f, "takes")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject p = person(store, Store.str(t, "uid"));
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.num(t, "id", 0));
            item.addProperty("uid", Store.str(t, "uid"));
            item.addProperty("nickname", p == null ? "" : nickname(p));
            item.addProperty("verify_name", p == null ? "" : Store.str(p, "verify_name"));
            item.addProperty("mobile", p == null ? "" : Store.str(p, "mobile"));
            item.addProperty("img_url", p == null ? "" : Store.str(p, "img_url"));
            item.addProperty("money", Store.str(t, "money"));
            item.addProperty("money_settlement", Store.str(t, "money_settlement"));
            item.addProperty("task_mark", Store.str(t, "task_mark"));
            all.add(item);
        }
        return MoreOps.listData(Store.page(all, req));
    }

    /** The take take_id in one of the user's projects: {fund, take}; -1 when there is none. */
    private static JsonObject[] ownTake(Store store, String uid, String takeId) throws Fail {
        for (JsonObject f : ownFunds(store, uid)) {
            JsonObject t = Store.find(MoreOps.arr(f, "takes"), "id", takeId.trim());
            if (t != null) {
                return new JsonObject[]{f, t};
            }
        }
        throw new Fail(-1, "报名记录不存在");
    }

    private static long amount(JsonObject row, String key, String label) throws Fail {
        String s = Store.str(row, key).trim();
        MoreOps.check(s.matches("\\d{1,9}(\\.0+)?"), label + "金额不正确");
        return (long) Double.parseDouble(s);
    }

    static Object webFundsTakeUserUpdate(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonArray list = MoreOps.reqArray(req, "list");
        MoreOps.check(list != null && list.size() > 0, "请先修改数据");
        List<Object[]> changes = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject row = e.getAsJsonObject();
            JsonObject take = ownTake(store, uid, Store.str(row, "take_id"))[1];
            changes.add(new Object[]{take, amount(row, "money", "打款"), amount(row, "money_settlement", "结算"), Store.str(row, "task_mark")});
        }
        for (Object[] c : changes) {
            JsonObject take = (JsonObject) c[0];
            take.addProperty("money", String.valueOf(c[1]));
            take.addProperty("money_settlement", String.valueOf(c[2]));
            take.addProperty("task_mark", (String) c[3]);
        }
        return new Reply("更新成功" + changes.size() + "条", null);
    }

    static Object webDelFundsTakeUser(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonObject[] ft = ownTake(store, uid, Store.str(req, "take_id"));
        MoreOps.arr(ft[0], "takes").remove(ft[1]);
        return new Reply("删除成功", null);
    }

    static Object webHistoryFunds(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonArray out = new JsonArray();
        for (JsonObject f : ownFunds(store, uid)) {
            JsonObject item = new JsonObject();
            item.addProperty("task_id", Store.str(f, "task_id"));
            item.addProperty("task_name", Store.str(f, "task_name"));
            out.add(item);
        }
        return out;
    }

    private static JsonObject searchItem(JsonObject p, String uid, long settlementFen, String mark) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Long.parseLong(uid));
        item.addProperty("nickname", nickname(p));
        item.addProperty("img_url", Store.str(p, "img_url"));
        item.addProperty("mobile", Store.str(p, "mobile"));
        item.addProperty("verify_name", Store.str(p, "verify_name"));
        item.addProperty("money_settlement", MoreOps.yuan(settlementFen));
        item.addProperty("task_mark", mark);
        return item;
    }

    static Object webSearchFundsUser(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        String type = Store.str(req, "search_type");
        String key = Store.str(req, "search_key").trim();
        MoreOps.check(!key.isEmpty(), "请输入内容，或选择历史项目");
        JsonArray out = new JsonArray();
        if ("2".equals(type)) {
            JsonObject q = new JsonObject();
            q.addProperty("token", Store.str(req, "token"));
            q.addProperty("task_id", key);
            JsonObject f = ownFund(store, q);
            for (JsonElement e : MoreOps.arr(f, "takes")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject p = person(store, Store.str(t, "uid"));
                if (p != null && Store.str(t, "uid").matches("\\d+")) {
                    out.add(searchItem(p, Store.str(t, "uid"), Store.num(t, "money_settlement", 0), Store.str(t, "task_mark")));
                }
            }
            return out;
        }
        Map<String, JsonObject> people = new TreeMap<>();
        for (JsonElement e : store.list("team", "members")) {
            people.put(Store.str(e.getAsJsonObject(), "uid"), e.getAsJsonObject());
        }
        for (JsonElement e : store.users()) {
            people.put(Store.str(e.getAsJsonObject(), "uid"), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonObject> p : people.entrySet()) {
            boolean hit = "1".equals(type) ? key.equals(Store.str(p.getValue(), "mobile")) : nickname(p.getValue()).contains(key);
            if (hit && p.getKey().matches("\\d+") && !p.getKey().equals(uid)) {
                out.add(searchItem(p.getValue(), p.getKey(), 0, ""));
            }
        }
        MoreOps.check(out.size() > 0, "未找到相关用户");
        return out;
    }

    static Object webFundsTakeUserImport(Store store, JsonObject req) throws Fail {
        JsonObject f = ownFund(store, req);
        JsonArray list = MoreOps.reqArray(req, "list");
        MoreOps.check(list != null && list.size() > 0, "请选择数据");
        JsonArray takes = MoreOps.arr(f, "takes");
        long limit = Store.num(f, "task_num_limit", Long.MAX_VALUE);
        int ok = 0;
        JsonArray failed = new JsonArray();
        for (JsonElement e : list) {
            JsonObject row = e.getAsJsonObject();
            String who = Store.str(row, "uid").trim();
            JsonObject p = person(store, who);
            String reason = null;
            long money = 0;
            long settlement = 0;
            try {
                money = amount(row, "money", "打款");
                settlement = amount(row, "money_settlement", "结算");
            } catch (Fail bad) {
                reason = bad.getMessage();
            }
            if (p == null) {
                reason = "用户不存在";
            } else if (Store.find(takes, "uid", who) != null) {
                reason = "已在项目中";
            } else if (takes.size() >= limit) {
                reason = "项目人数已满";
            }
            if (reason != null) {
                JsonObject err = new JsonObject();
                err.addProperty("nick_name", (p == null ? who : nickname(p)) + "(" + reason + ")");
                err.addProperty("uid", who);
                failed.add(err);
                continue;
            }
            JsonObject take = new JsonObject();
            take.addProperty("id", String.valueOf(nextTakeId(store)));
            take.addProperty("uid", who);
            take.addProperty("money", String.valueOf(money));
            take.addProperty("money_settlement", String.valueOf(settlement));
            take.addProperty("task_mark", Store.str(row, "task_mark"));
            takes.add(take);
            ok++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("success_total_num", ok);
        data.addProperty("fail_total_num", failed.size());
        data.add("fail_err_msg", failed);
        return new Reply("导入成功" + ok + "条，失败" + failed.size() + "条", data);
    }

    /** A new project of the token's user: price fen (unit wage), task_num_limit people at most. */
    static Object webFundsCreate(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        String name = Store.str(req, "task_name").trim();
        String price = Store.str(req, "price").trim();
        String limit = Store.str(req, "task_num_limit").trim();
        MoreOps.check(!name.isEmpty(), "请输入任务名称");
        MoreOps.check(price.matches("[1-9]\\d{0,10}"), "请输入正确的单价");
        MoreOps.check(limit.matches("[1-9]\\d{0,8}"), "请输入上限人数");
        JsonArray funds = store.list("wages", "funds");
        JsonObject f = new JsonObject();
        f.addProperty("task_id", MoreOps.nextId(funds, "task_id"));
        f.addProperty("uid", uid);
        f.addProperty("task_name", name);
        f.addProperty("price", price);
        f.addProperty("task_num_limit", limit);
        f.addProperty("tag_name", "");
        f.addProperty("task_desc", Store.str(req, "task_desc").trim());
        f.addProperty("remark", Store.str(req, "remark").trim());
        f.addProperty("created_at", MoreOps.dateTime(MoreOps.now()));
        f.add("takes", new JsonArray());
        funds.add(f);
        JsonObject data = new JsonObject();
        data.addProperty("task_id", Store.num(f, "task_id", 0));
        return new Reply("创建成功", data);
    }

    private static long nextTakeId(Store store) {
        long max = 0;
        for (JsonElement e : store.list("wages", "funds")) {
            max = Math.max(max, MoreOps.nextId(MoreOps.arr(e.getAsJsonObject(), "takes"), "id") - 1);
        }
        return max + 1;
    }
}
