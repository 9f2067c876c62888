// Part of the stand-in for the app's backend server (not in the project): red envelopes (redlist, redgrab,
// redtimelist, redgrabtime, grabSpecial, redcodelist, redgrabcode). The envelopes and what each user took are in
// seed envelopes.json; a grab credits the wallet once. The quota counters that UserInfoOther answers are kept
// in the user's "counters" (users.json): RedTime {TotalOfGrab fen grabbed, Limit extra grabs}, RedSpecial
// {TotalOfGrab share envelopes grabbed, Limit valid JD orders not used for one yet}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MoreEnvelopeOps {
    private MoreEnvelopeOps() {
    }

    static void register(Map<String, Op> ops) {
        ops.put("redlist", MoreEnvelopeOps::redlist);
        ops.put("redgrab", MoreEnvelopeOps::redgrab);
        ops.put("redtimelist", MoreEnvelopeOps::redtimelist);
        ops.put("redgrabtime", MoreEnvelopeOps::redgrabtime);
        ops.put("grabSpecial", MoreEnvelopeOps::grabSpecial);
        ops.put("redcodelist", MoreEnvelopeOps::redcodelist);
        ops.put("redgrabcode", MoreEnvelopeOps::redgrabcode);
        // replaces the core UserInfoOther: its counters are this file's state (the user's "counters", the
        // members of team.json as well as invited users, and each platform's valid orders)
        ops.put("UserInfoOther", MoreEnvelopeOps::userInfoOther);
    }

    private static JsonObject state(Store store, String uid) {
        return MoreOps.userState(store, "envelopes", uid);
    }

    /** The user's counter NAME (RedTime / RedSpecial) in users.json "counters". */
    static JsonObject counter(JsonObject user, String name) {
        return MoreOps.obj(MoreOps.obj(user, "counters"), name);
    }

    private static JsonObject money(long fen) {
        JsonObject o = new JsonObject();
        o.addProperty("money", String.valueOf(fen));
        return o;
    }

    private static long packAmount(JsonObject pack, String seedText) {
        if (pack.has("money")) {
            return Store.num(pack, "money", 0);
        }
        return MoreOps.amount(seedText, Store.num(pack, "money_min", 1), Store.num(pack, "money_max", 1));
    }

    // ---- task envelopes (TaskEnvelopeAc) ----

    static JsonObject withdrawPack(Store store) {
        return Store.find(store.list("envelopes", "task_packs"), "red_pack_type", "100");
    }

    static boolean packTaken(Store store, String uid, String type) {
        return MoreOps.obj(state(store, uid), "packs").has(type);
    }

    static void takePack(Store store, String uid, String type, long fen) {
        JsonObject taken = new JsonObject();
        taken.addProperty("money", String.valueOf(fen));
        taken.addProperty("time", String.valueOf(MoreOps.now()));
        MoreOps.obj(state(store, uid), "packs").add(type, taken);
    }

    static Object redlist(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("envelopes", "task_packs")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject item = Store.pick(p, "red_pack_type", "red_pack_name");
            item.addProperty("status", packTaken(store, uid, Store.str(p, "red_pack_type")) ? "1" : "0");
            list.add(item);
        }
        JsonObject data = MoreOps.listData(list);
        data.addProperty("is_drawapply", packTaken(store, uid, "100") ? "1" : "0");
        return data;
    }

    static Object redgrab(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String uid = MoreOps.uid(user);
        String type = Store.str(req, "red_pack_type");
        JsonObject pack = Store.find(store.list("envelopes", "task_packs"), "red_pack_type", type);
        MoreOps.check(pack != null, "红包不存在");
        MoreOps.check(!"100".equals(type), "提现红包需通过提现领取");
        MoreOps.check(!packTaken(store, uid, type), "您已经领取过该红包");
        if ("101".equals(type)) {
            MoreOps.check(!"1".equals(Store.str(user, "is_novice_user")), "您已经领取过新手红包");
        } else if ("102".equals(type)) {
            MoreOps.check("1".equals(Store.str(user, "is_subscribe")), "请先关注公众号");
            MoreOps.check(!"1".equals(Store.str(user, "is_sub_user")), "您已经领取过关注红包");
        }
        long fen = packAmount(pack, uid + "#pack" + type);
        takePack(store, uid, type, fen);
        MoreOps.credit(store, user, fen, Store.str(pack, "red_pack_name"));
        if ("101".equals(type)) {
            user.addProperty("is_novice_user", "1");
        } else if ("102".equals(type)) {
            user.addProperty("is_sub_user", "1");
        }
        return money(fen);
    }

    // ---- timed daily envelopes (EveryDayRedEnvelopeAc) ----

    /** 0 not started yet, 1 open, 2 over for today. */
    private static int timedState(JsonObject env) {
        int now = MoreOps.secondOfDay();
        if (now < MoreOps.clock(Store.str(env, "start_time"))) {
            return 0;
        }
        return now <= MoreOps.clock(Store.str(env, "end_time")) ? 1 : 2;
    }

    private static boolean grabbedToday(JsonObject userState, String key, String rid) {
        return MoreOps.today().equals(Store.str(MoreOps.obj(userState, key), rid));
    }

    static Object redtimelist(Store store, JsonObject req) throws Fail {
        JsonObject st = state(store, MoreOps.uid(store.user(req)));
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("envelopes", "timed")) {
            JsonObject env = e.getAsJsonObject();
            JsonObject item = Store.pick(env, "red_envelop_id", "title", "start_time", "end_time", "is_verify_orderid");
            boolean grabbed = grabbedToday(st, "timed", Store.str(env, "red_envelop_id"));
            item.addProperty("state", grabbed ? 2 : timedState(env));
            item.addProperty("is_grab", grabbed ? "1" : "0");
            out.add(item);
        }
        return out;
    }

    /** The allowance (fen) of timed envelopes: base + per valid order + per invited friend. */
    private static long timeAllowance(Store store, String uid) {
        JsonObject a = MoreOps.obj(store.seed("envelopes"), "time_allowance");
        return Store.num(a, "base", 270)
                + Store.num(a, "per_order", 60) * MoreOrderOps.validOrderCount(store, uid)
                + Store.num(a, "per_invite", 60) * MoreOrderOps.members(store, uid).size();
    }

    static Object redgrabtime(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String uid = MoreOps.uid(user);
        String rid = Store.str(req, "rid");
        JsonObject env = Store.find(store.list("envelopes", "timed"), "red_envelop_id", rid);
        MoreOps.check(env != null, "红包不存在");
        int s = timedState(env);
        MoreOps.check(s != 0, "红包还未开始，" + Store.str(env, "start_time") + " 开抢");
        MoreOps.check(s != 2, "今天的红包已结束，明天再来吧");
        JsonObject st = state(store, uid);
        MoreOps.check(!grabbedToday(st, "timed", rid), "今天已经抢过这个红包了");
        if ("1".equals(Store.str(env, "is_verify_orderid"))) {
            MoreOps.check(MoreOrderOps.validOrderCount(store, uid) > 0, "需要有效订单才能领取该红包");
        }
        JsonObject counter = counter(user, "RedTime");
        long total = Store.num(counter, "TotalOfGrab", 0);
        long left = timeAllowance(store, uid) - total;
        long fen = MoreOps.amount(uid + "#" + rid + "#" + MoreOps.today(), Store.num(env, "money_min", 1), Store.num(env, "money_max", 1));
        if (left <= 0) {
            long limit = Store.num(counter, "Limit", 0);
            MoreOps.check(limit > 0, "红包额度已用完，邀请好友或下单可增加额度");
            counter.addProperty("Limit", String.valueOf(limit - 1));
        } else {
            fen = Math.min(fen, left);
        }
        MoreOps.obj(st, "timed").addProperty(rid, MoreOps.today());
        counter.addProperty("TotalOfGrab", String.valueOf(total + fen));
        MoreOps.credit(store, user, fen, Store.str(env, "title"));
        return money(fen);
    }

    /** Valid JD orders of the user not yet used for a share envelope. */
    private static JsonArray unusedJdOrders(Store store, String uid) {
        JsonArray used = MoreOps.arr(MoreOps.obj(state(store, uid), "special"), "used_orders");
        JsonArray out = new JsonArray();
        for (JsonObject o : MoreOrderOps.userOrders(store, uid)) {
            if ("1".equals(Store.str(o, "source")) && MoreOrderOps.isValid(o) && !used.contains(o.get("orderid"))) {
                out.add(o.get("orderid"));
            }
        }
        return out;
    }

    /** Sets the user's RedSpecial Limit to the valid JD orders not used yet (after orders change). */
    static void refreshSpecialLimit(Store store, JsonObject user) {
        counter(user, "RedSpecial").addProperty("Limit", String.valueOf(unusedJdOrders(store, MoreOps.uid(user)).size()));
    }

    static Object grabSpecial(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String uid = MoreOps.uid(user);
        JsonArray unused = unusedJdOrders(store, uid);
        MoreOps.check(unused.size() > 0, "您今日无有效【京东订单】可供使用。");
        MoreOps.arr(MoreOps.obj(state(store, uid), "special"), "used_orders").add(unused.get(0));
        JsonObject counter = counter(user, "RedSpecial");
        long count = Store.num(counter, "TotalOfGrab", 0) + 1;
        counter.addProperty("TotalOfGrab", String.valueOf(count));
        counter.addProperty("Limit", String.valueOf(unused.size() - 1));
        JsonObject conf = MoreOps.obj(store.seed("envelopes"), "special");
        long fen = MoreOps.amount(uid + "#special#" + count, Store.num(conf, "money_min", 10), Store.num(conf, "money_max", 100));
        MoreOps.credit(store, user, fen, "分享红包");
        return money(fen);
    }

    // ---- password envelopes (PasswordEnvelopeAc) ----

    /** The index of the open window (0 or 1) of a password envelope, or -1 when none is open. */
    private static int openWindow(JsonObject env) {
        int now = MoreOps.secondOfDay();
        int len = (int) Store.num(env, "minutes", 60) * 60;
        String[] starts = {Store.str(env, "start_time"), Store.str(env, "start_time2")};
        for (int i = 0; i < starts.length; i++) {
            if (!starts[i].isEmpty()) {
                int s = MoreOps.clock(starts[i]);
                if (now >= s && now <= s + len) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** 0 not started (or waiting for the second window), 1 open, 2 over for today. */
    private static int codeState(JsonObject env) {
        if (openWindow(env) >= 0) {
            return 1;
        }
        int now = MoreOps.secondOfDay();
        String second = Store.str(env, "start_time2");
        int lastStart = MoreOps.clock(second.isEmpty() ? Store.str(env, "start_time") : second);
        return now < lastStart ? 0 : 2;
    }

    static Object redcodelist(Store store, JsonObject req) throws Fail {
        store.user(req);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("envelopes", "codes")) {
            JsonObject env = e.getAsJsonObject();
            JsonObject item = Store.pick(env, "red_envelop_id", "title", "start_time", "start_time2");
            if (!item.has("start_time2")) {
                item.addProperty("start_time2", Store.str(env, "start_time"));
            }
            item.addProperty("state", codeState(env));
            out.add(item);
        }
        return out;
    }

    static Object redgrabcode(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String uid = MoreOps.uid(user);
        String rid = Store.str(req, "rid");
        JsonObject env = Store.find(store.list("envelopes", "codes"), "red_envelop_id", rid);
        MoreOps.check(env != null, "红包不存在");
        int s = codeState(env);
        MoreOps.check(s != 0, "红包还未开始");
        MoreOps.check(s != 2, "红包已结束");
        MoreOps.check(Store.str(req, "code").trim().equalsIgnoreCase(Store.str(env, "code")), "红包码错误");
        String mark = MoreOps.today() + "#" + openWindow(env);
        JsonObject taken = MoreOps.obj(state(store, uid), "codes");
        MoreOps.check(!mark.equals(Store.str(taken, rid)), "您已经领取过该红包");
        long fen = MoreOps.amount(uid + "#code" + rid + "#" + mark, Store.num(env, "money_min", 1), Store.num(env, "money_max", 1));
        taken.addProperty(rid, mark);
        MoreOps.credit(store, user, fen, Store.str(env, "title"));
        return money(fen);
    }

    // ---- UserInfoOther: the quota counters the envelope screens compute with ----

    static Object userInfoOther(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String uid = MoreOps.uid(user);
        refreshSpecialLimit(store, user);
        JsonObject data = new JsonObject();
        for (String name : new String[]{"RedSpecial", "RedTime"}) {
            JsonObject c = counter(user, name);
            JsonObject out = new JsonObject();
            out.addProperty("TotalOfGrab", String.valueOf(Store.num(c, "TotalOfGrab", 0)));
            out.addProperty("Limit", String.valueOf(Store.num(c, "Limit", 0)));
            data.add(name, out);
        }
        int got = 0;
        int unconfirmed = 0;
        for (JsonObject m : MoreOrderOps.members(store, uid)) {
            if ("1".equals(Store.str(m, "reward_state"))) {
                got++;
            } else {
                unconfirmed++;
            }
        }
        JsonObject invite = new JsonObject();
        invite.addProperty("total_got", String.valueOf(got));
        invite.addProperty("total_unconfirmed", String.valueOf(unconfirmed));
        data.add("inviteRewards", invite);
        JsonObject orders = new JsonObject();
        orders.addProperty("Valid", String.valueOf(MoreOrderOps.validOrderCount(store, uid)));
        data.add("OrderState", orders);
        return data;
    }
}
