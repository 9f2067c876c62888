// Part of the stand-in for the app's backend server (not in the project): wallet and agent settlement
// (drawlist, drawapply, drawAgentMoney, drawagent, drawagentlist). Balances are the user's withdrawable /
// income / withdrawals (fen strings, users.json); the income log, withdrawals and agent commissions are in
// seed wallet.json, keyed by uid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MoreWalletOps {
    private MoreWalletOps() {
    }

    static void register(Map<String, Op> ops) {
        ops.put("drawlist", MoreWalletOps::drawlist);
        ops.put("drawapply", MoreWalletOps::drawapply);
        ops.put("drawAgentMoney", MoreWalletOps::drawAgentMoney);
        ops.put("drawagent", MoreWalletOps::drawagent);
        ops.put("drawagentlist", MoreWalletOps::drawagentlist);
    }

    /** Appends a line to the user's income log (type "1") or withdrawals (type "2"). */
    static JsonObject log(Store store, String uid, String type, long fen, String title, String state) {
        JsonObject st = MoreOps.userState(store, "wallet", uid);
        JsonArray list = MoreOps.arr(st, "1".equals(type) ? "log" : "draws");
        JsonObject line = new JsonObject();
        line.addProperty("id", String.valueOf(MoreOps.nextId(list, "id")));
        line.addProperty("title", title);
        line.addProperty("money", String.valueOf(fen));
        line.addProperty("type", type);
        line.addProperty("state", state);
        line.addProperty("created_at", String.valueOf(MoreOps.now()));
        list.add(line);
        return line;
    }

    private static JsonArray newestFirst(JsonArray list) {
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            out.add(list.get(i));
        }
        return out;
    }

    static Object drawlist(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String type = Store.str(req, "type");
        JsonObject st = MoreOps.userState(store, "wallet", MoreOps.uid(user));
        JsonArray all = newestFirst(MoreOps.arr(st, "2".equals(type) ? "draws" : "log"));
        JsonObject data = MoreOps.listData(Store.page(all, req));
        data.addProperty("withdrawable", String.valueOf(Store.num(user, "withdrawable", 0)));
        data.addProperty("withdrawals", String.valueOf(Store.num(user, "withdrawals", 0)));
        data.addProperty("income", String.valueOf(Store.num(user, "income", 0)));
        data.addProperty("total", all.size());
        return data;
    }

    static Object drawapply(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String money = Store.str(req, "money").trim();
        MoreOps.check(money.matches("\\d{1,9}") && Long.parseLong(money) > 0, "提现金额不正确");
        long fen = Long.parseLong(money);
        String uid = MoreOps.uid(user);

        // the withdraw-type task envelope (red_pack_type 100) is paid straight out as a withdrawal
        JsonObject pack = MoreEnvelopeOps.withdrawPack(store);
        if (pack != null && fen == Store.num(pack, "money", -1) && !MoreEnvelopeOps.packTaken(store, uid, "100")) {
            MoreEnvelopeOps.takePack(store, uid, "100", fen);
            store.addFen(user, "withdrawals", fen);
            log(store, uid, "1", fen, Store.str(pack, "red_pack_name"), "1");
            log(store, uid, "2", fen, "提现红包", "0");
            return new Reply("提现成功", null);
        }

        MoreOps.check(fen >= 100, "不足1元无法提现");
        MoreOps.check(fen <= 500000, "大于5000元无法提现");
        MoreOps.check(!Store.str(user, "mobile").isEmpty(), "请先绑定手机号");
        MoreOps.check(fen < 20000 || !"0".equals(Store.str(user, "is_auth")), "请先实名认证");
        long withdrawable = Store.num(user, "withdrawable", 0);
        MoreOps.check(fen <= withdrawable, "可提现余额不足，当前可提现" + MoreOps.yuan(withdrawable) + "元");
        store.addFen(user, "withdrawable", -fen);
        store.addFen(user, "withdrawals", fen);
        log(store, uid, "2", fen, "提现到微信", "0");
        return new Reply("提现成功", null);
    }

    private static JsonObject agent(Store store, JsonObject user) throws Fail {
        JsonObject agents = MoreOps.obj(store.seed("wallet"), "agents");
        String uid = MoreOps.uid(user);
        if (!agents.has(uid) || !agents.get(uid).isJsonObject()) {
            throw new Fail(1, "您还不是代理，暂不能结算");
        }
        return agents.getAsJsonObject(uid);
    }

    private static long commissionFen(JsonObject agent) {
        return MoreOps.fen(agent, "salescommission") + MoreOps.fen(agent, "subordinatecommission")
                + MoreOps.fen(agent, "subordinatecommissionmore");
    }

    private static JsonObject pending(JsonObject agent) {
        for (JsonElement e : MoreOps.arr(agent, "applications")) {
            if ("0".equals(Store.str(e.getAsJsonObject(), "state"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static Object drawAgentMoney(Store store, JsonObject req) throws Fail {
        JsonObject agent = agent(store, store.user(req));
        JsonObject data = new JsonObject();
        data.addProperty("number_actual", String.valueOf(Store.num(agent, "number_actual", 0)));
        data.addProperty("number_required", String.valueOf(Store.num(agent, "number_required", 0)));
        data.addProperty("money", MoreOps.yuan(commissionFen(agent)));
        return data;
    }

    static Object drawagent(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        JsonObject agent = agent(store, user);
        JsonObject pending = pending(agent);
        if (pending != null) {
            throw new Fail(-1, "您已申请过结算，请耐心等待打款", settlementData(pending));
        }
        if (Store.num(agent, "number_actual", 0) < Store.num(agent, "number_required", 0)) {
            throw new Fail(1, "群人数不符合结算要求");
        }
        long total = commissionFen(agent);
        if (total <= 0) {
            throw new Fail(1, "暂无可结算的佣金");
        }
        JsonArray apps = MoreOps.arr(agent, "applications");
        JsonObject app = new JsonObject();
        app.addProperty("id", String.valueOf(MoreOps.nextId(apps, "id")));
        app.addProperty("money", MoreOps.yuan(total));
        for (String k : new String[]{"salescommission", "subordinatecommission", "subordinatecommissionmore"}) {
            app.addProperty(k, MoreOps.yuan(MoreOps.fen(agent, k)));
            agent.addProperty(k, "0.00");
        }
        app.addProperty("state", "0");
        app.addProperty("state_text", "审核中");
        app.addProperty("created_at", String.valueOf(MoreOps.now()));
        apps.add(app);
        return new Reply("申请成功，两个工作日内完成打款", settlementData(app));
    }

    private static JsonObject settlementData(JsonObject app) {
        return Store.pick(app, "money", "salescommission", "subordinatecommission", "subordinatecommissionmore");
    }

    static Object drawagentlist(Store store, JsonObject req) throws Fail {
        JsonObject agent = agent(store, store.user(req));
        JsonArray apps = MoreOps.arr(agent, "applications");
        JsonObject data = new JsonObject();
        if (apps.size() > 0) {
            data.add("list", newestFirst(apps));
        }
        return data;
    }
}
