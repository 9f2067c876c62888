// Part of the stand-in for the app's backend server (not in the project): orders and team (orderlist,
// orderlistagent, orderGoods, orderadd, fanslist, inviteRewards). Orders are in seed orders.json (an order's
// "uid" is the user who claimed it, "" while unclaimed); the invited members of each user are in seed
// team.json, joined with the users of users.json whose "sup_id" is the inviter.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MoreOrderOps {
    private MoreOrderOps() {
    }

    /** validCode values counted as valid (effective) orders, per source: 1 JD, 2 Taobao, 3 PDD. */
    private static final Set<String> VALID_JD = new HashSet<>(Arrays.asList("15", "16", "17", "18"));
    private static final Set<String> VALID_TB = new HashSet<>(Arrays.asList("3", "12", "14"));
    private static final Set<String> VALID_PDD = new HashSet<>(Arrays.asList("0", "1", "2", "3", "5"));

    private static final String[] ORDER_FIELDS = {"orderid", "name", "images", "orderTime", "estimateCosPrice",
            "rebate_money", "source", "skuId", "skuNum", "order_type", "price_compare_status", "validCode"};

    static void register(Map<String, Op> ops) {
        ops.put("orderlist", MoreOrderOps::orderlist);
        ops.put("orderlistagent", MoreOrderOps::orderlistagent);
        ops.put("orderGoods", MoreOrderOps::orderGoods);
        ops.put("orderadd", MoreOrderOps::orderadd);
        ops.put("fanslist", MoreOrderOps::fanslist);
        ops.put("inviteRewards", MoreOrderOps::inviteRewards);
    }

    static boolean isValid(JsonObject order) {
        String code = Store.str(order, "validCode").trim();
        switch (Store.str(order, "source")) {
            case "1":
                return VALID_JD.contains(code);
            case "3":
                return VALID_PDD.contains(code);
            default:
                return VALID_TB.contains(code);
        }
    }

    /** The user's orders, newest first. */
    static List<JsonObject> userOrders(Store store, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("orders", "list")) {
            if (uid.equals(Store.str(e.getAsJsonObject(), "uid"))) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort((a, b) -> Long.compare(Store.num(b, "orderTime", 0), Store.num(a, "orderTime", 0)));
        return out;
    }

    static int validOrderCount(Store store, String uid) {
        int n = 0;
        for (JsonObject o : userOrders(store, uid)) {
            if (isValid(o)) {
                n++;
            }
        }
        return n;
    }

    /**
     * The members invited by supId: the rows of team.json plus the registered users whose sup_id is supId
     * (reward state: their invite_state, else their progress: 3 not following the official account, 2 not withdrawn yet, 1 paid).
     */
    static List<JsonObject> members(Store store, String supId) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : store.list("team", "members")) {
            JsonObject m = e.getAsJsonObject();
            if (supId.equals(Store.str(m, "sup_id"))) {
                out.add(m);
                seen.add(Store.str(m, "uid"));
            }
        }
        long reward = Store.num(store.seed("team"), "invite_reward", 100);
        for (JsonElement e : store.users()) {
            JsonObject u = e.getAsJsonObject();
            if (supId.equals(Store.str(u, "sup_id")) && !seen.contains(Store.str(u, "uid"))) {
                JsonObject m = Store.pick(u, "uid", "nickname", "img_url", "mobile");
                m.addProperty("sup_id", supId);
                String since = Store.str(u, "registrationtime");
                m.addProperty("created_at", since.isEmpty() ? String.valueOf(MoreOps.now()) : since);
                String state = Store.str(u, "invite_state");
                if (!state.matches("[1-4]")) {
                    state = !"1".equals(Store.str(u, "is_subscribe")) ? "3" : Store.num(u, "withdrawals", 0) > 0 ? "1" : "2";
                }
                m.addProperty("reward_state", state);
                m.addProperty("reward_money", String.valueOf(reward));
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(Store.num(b, "created_at", 0), Store.num(a, "created_at", 0)));
        return out;
    }

    private static JsonObject listWithTotal(JsonArray all, JsonObject req) {
        JsonObject data = MoreOps.listData(Store.page(all, req));
        data.addProperty("total", all.size());
        return data;
    }

    static Object orderlist(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String permission = Store.str(req, "permission");
        String name = Store.str(req, "name").trim();
        JsonArray all = new JsonArray();
        for (JsonObject o : userOrders(store, MoreOps.uid(user))) {
            if ("1".equals(permission) && !isValid(o) || "0".equals(permission) && isValid(o)) {
                continue;
            }
            if (!name.isEmpty() && !Store.str(o, "name").contains(name) && !Store.str(o, "orderid").contains(name)) {
                continue;
            }
            all.add(Store.pick(o, ORDER_FIELDS));
        }
        return listWithTotal(all, req);
    }

    static Object orderlistagent(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        MoreOps.check("1".equals(Store.str(user, "is_agent")), "您还不是代理，暂无实时订单");
        String uid = MoreOps.uid(user);
        Set<String> team = new HashSet<>();
        team.add(uid);
        for (JsonObject m : members(store, uid)) {
            team.add(Store.str(m, "uid"));
        }
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : store.list("orders", "list")) {
            JsonObject o = e.getAsJsonObject();
            if ("1".equals(Store.str(o, "source")) && team.contains(Store.str(o, "uid"))) {
                orders.add(o);
            }
        }
        orders.sort((a, b) -> Long.compare(Store.num(b, "orderTime", 0), Store.num(a, "orderTime", 0)));
        JsonArray all = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject item = Store.pick(o, "orderid", "name", "images", "validCode", "estimateCosPrice", "commission_money");
            item.addProperty("orderTime", String.valueOf(Store.num(o, "orderTime", 0) * 1000));
            all.add(item);
        }
        return listWithTotal(all, req);
    }

    static Object orderGoods(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonObject order = Store.find(store.list("orders", "list"), "orderid", Store.str(req, "order").trim());
        boolean mine = order != null && uid.equals(Store.str(order, "uid"));
        if (order != null && !mine) {
            for (JsonObject m : members(store, uid)) {
                mine |= Store.str(m, "uid").equals(Store.str(order, "uid"));
            }
        }
        MoreOps.check(mine, "订单不存在");
        JsonArray goods = MoreOps.arr(order, "goods");
        if (goods.size() > 0) {
            return goods;
        }
        JsonArray one = new JsonArray();
        JsonObject g = Store.pick(order, "skuId", "name", "images", "skuNum", "estimateCosPrice", "rebate_money", "validCode");
        g.addProperty("price", Store.str(order, "estimateCosPrice"));
        one.add(g);
        return one;
    }

    static Object orderadd(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String uid = MoreOps.uid(user);
        List<JsonObject> claim = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (String raw : Store.str(req, "orderid").split("[,，\\s]+")) {
            String id = raw.trim();
            if (id.isEmpty() || !ids.add(id)) {
                continue;
            }
            MoreOps.check(id.matches("\\d{6,24}"), "订单号格式不正确：" + id);
            JsonObject o = Store.find(store.list("orders", "list"), "orderid", id);
            MoreOps.check(o != null, "未查询到订单 " + id + "，请稍后再试");
            String owner = Store.str(o, "uid");
            MoreOps.check(!owner.equals(uid), "订单 " + id + " 已提交过");
            MoreOps.check(owner.isEmpty(), "订单 " + id + " 已被其他用户绑定");
            claim.add(o);
        }
        MoreOps.check(!claim.isEmpty(), "请填写订单号");
        for (JsonObject o : claim) {
            o.addProperty("uid", uid);
            if (isValid(o)) {
                store.addFen(user, "income", MoreOps.fen(o, "rebate_money"));
            }
        }
        MoreEnvelopeOps.refreshSpecialLimit(store, user);
        return new Reply("提交成功", null);
    }

    static Object fanslist(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        String supId = Store.str(req, "sup_id");
        MoreOps.check(supId.isEmpty() || supId.equals(uid), "只能查看自己的团队");
        boolean onlyValid = "1".equals(Store.str(req, "type"));
        JsonArray all = new JsonArray();
        for (JsonObject m : members(store, uid)) {
            int orders = validOrderCount(store, Store.str(m, "uid"));
            if (onlyValid && orders == 0) {
                continue;
            }
            JsonObject item = Store.pick(m, "uid", "nickname", "img_url", "created_at");
            String mobile = Store.str(m, "mobile");
            item.addProperty("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
            item.addProperty("order_num", String.valueOf(orders));
            item.addProperty("is_valid", orders > 0 ? "1" : "0");
            all.add(item);
        }
        return listWithTotal(all, req);
    }

    static Object inviteRewards(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        String supId = Store.str(req, "sup_id");
        MoreOps.check(supId.isEmpty() || supId.equals(uid), "只能查看自己的邀请");
        boolean paid = "1".equals(Store.str(req, "type"));
        JsonArray all = new JsonArray();
        for (JsonObject m : members(store, uid)) {
            String state = Store.str(m, "reward_state");
            if (paid != "1".equals(state)) {
                continue;
            }
            JsonObject item = Store.pick(m, "nickname", "img_url");
            item.addProperty("money", String.valueOf(Store.num(m, "reward_money", 0)));
            item.addProperty("create_time", Store.str(m, "created_at"));
            item.addProperty("state", state);
            all.add(item);
        }
        JsonObject data = MoreOps.listData(Store.page(all, req));
        data.addProperty("total", String.valueOf(all.size()));
        return data;
    }
}
