// Part of the stand-in for the app's backend server (not in the project): paid tasks (tasklist, taskinfo,
// taskapply, tasksubmit, taskapplycancel, mytasklist) and the new-user / VIP task lists (userTask). Tasks and
// each user's enrolments are in seed tasks.json. enroll: 0 not joined, 1 joined, 2 in review, 3 done, 4 rejected.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Serves the paid-task and checklist requests from seed tasks.json, keeping each user's enrolments
 * in a per-user "tasks" state object keyed by task id. taskapply sets an enrolment to state 1, or
 * straight to 2 when no info_more field has is_update "1". tasksubmit moves a state-1 enrolment to
 * 2 once every required field passes its type check, and taskapplycancel removes a state-1
 * enrolment. taskapply raises the task's task_num, taskapplycancel lowers it but not below zero,
 * and a rejected (4) enrolment may apply again without the place limit check or a new increment.
 * Tasks named in require_user_tasks are checked at apply or submit time, as require_user_tasks_at
 * says, through allComplete, which counts progress the same way userTask reports it per checklist
 * item; items whose task_id is "0" never block completion. tasklist and mytasklist filter by
 * comma-separated type_id and page through Store.page, and tasklist fails with code -1 when its
 * page is empty.
 */
final class MoreTaskOps {
    private MoreTaskOps() {
    }

    static void register(Map<String, Op> ops) {
        ops.put("tasklist", MoreTaskOps::tasklist);
        ops.put("taskinfo", MoreTaskOps::taskinfo);
        ops.put("taskapply", MoreTaskOps::taskapply);
        ops.put("tasksubmit", MoreTaskOps::tasksubmit);
        ops.put("taskapplycancel", MoreTaskOps::taskapplycancel);
        ops.put("mytasklist", MoreTaskOps::mytasklist);
        ops.put("userTask", MoreTaskOps::userTask);
    }

    /** The user of req's token; null when no token is sent (browsing before login); -99 for an unknown token. */
    private static JsonObject optionalUser(Store store, JsonObject req) throws Fail {
        return Store.str(req, "token").isEmpty() ? null : store.user(req);
    }

    private static JsonObject task(Store store, String id) throws Fail {
        JsonObject t = Store.find(store.list("tasks", "tasks"), "id", id.trim());
        MoreOps.check(t != null, "任务不存在");
        return t;
    }

    private static JsonObject enrolments(Store store, String uid) {
        return MoreOps.obj(MoreOps.userState(store, "tasks", uid), "enroll");
    }

    private static String enroll(Store store, String uid, String taskId) {
        JsonObject e = enrolments(store, uid);
        return e.has(taskId) ? Store.str(e.getAsJsonObject(taskId), "state") : "0";
    }

    private static Set<String> typeIds(JsonObject req) {
        Set<String> out = new HashSet<>();
        for (String s : Store.str(req, "type_id").split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static JsonObject listItem(JsonObject t) {
        return Store.pick(t, "id", "task_type_id", "task_name", "task_desc", "price", "task_num", "task_num_limit",
                "support_android", "support_ios", "end_date");
    }

    static Object tasklist(Store store, JsonObject req) throws Fail {
        Set<String> types = typeIds(req);
        JsonArray all = new JsonArray();
        for (JsonElement e : store.list("tasks", "tasks")) {
            JsonObject t = e.getAsJsonObject();
            if ("0".equals(Store.str(t, "listed")) || !types.isEmpty() && !types.contains(Store.str(t, "task_type_id"))) {
                continue;
            }
            all.add(listItem(t));
        }
        JsonArray page = Store.page(all, req);
        if (page.size() == 0) {
            throw new Fail(-1, Store.pageNo(req) > 1 ? "暂无更多数据" : "暂无任务");
        }
        return MoreOps.listData(page);
    }

    static Object taskinfo(Store store, JsonObject req) throws Fail {
        JsonObject user = optionalUser(store, req);
        JsonObject t = task(store, Store.str(req, "task_id"));
        JsonObject data = listItem(t);
        data.addProperty("enroll", user == null ? "0" : enroll(store, MoreOps.uid(user), Store.str(t, "id")));
        data.add("info_more", MoreOps.arr(t, "info_more").deepCopy());
        return data;
    }

    static Object taskapply(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String uid = MoreOps.uid(user);
        JsonObject t = task(store, Store.str(req, "id"));
        String id = Store.str(t, "id");
        String state = enroll(store, uid, id);
        MoreOps.check(!"1".equals(state), "您已报名该任务，请提交任务信息");
        MoreOps.check(!"2".equals(state), "任务审核中");
        MoreOps.check(!"3".equals(state), "任务已完成");
        MoreOps.check(!"0".equals(Store.str(t, "support_android")), "该任务不支持安卓设备");
        long end = Store.num(t, "end_date", 0);
        MoreOps.check(end == 0 || end > MoreOps.now(), "任务已结束");
        long taken = Store.num(t, "task_num", 0);
        boolean again = "4".equals(state);
        MoreOps.check(again || taken < Store.num(t, "task_num_limit", Long.MAX_VALUE), "任务名额已满");
        if ("apply".equals(Store.str(t, "require_user_tasks_at"))) {
            MoreOps.check(allComplete(store, user, Store.str(t, "require_user_tasks")), "请先完成任务");
        }
        boolean nothingToFill = true;
        for (JsonElement e : MoreOps.arr(t, "info_more")) {
            nothingToFill &= !"1".equals(Store.str(e.getAsJsonObject(), "is_update"));
        }
        JsonObject en = new JsonObject();
        en.addProperty("state", nothingToFill ? "2" : "1");
        en.addProperty("created_at", MoreOps.now());
        en.addProperty("updated_at", MoreOps.now());
        en.add("info", new JsonObject());
        enrolments(store, uid).add(id, en);
        if (!again) {
            t.addProperty("task_num", String.valueOf(taken + 1));
        }
        return new Reply("报名成功", null);
    }

    static Object tasksubmit(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String uid = MoreOps.uid(user);
        JsonObject t = task(store, Store.str(req, "id"));
        String id = Store.str(t, "id");
        String state = enroll(store, uid, id);
        MoreOps.check(!"0".equals(state), "请先报名该任务");
        MoreOps.check("1".equals(state), "2".equals(state) ? "任务审核中" : "任务已结束");
        if ("submit".equals(Store.str(t, "require_user_tasks_at"))) {
            MoreOps.check(allComplete(store, user, Store.str(t, "require_user_tasks")), "请先完成任务");
        }
        JsonObject info = Store.jsonField(req, "info_more");
        for (JsonElement e : MoreOps.arr(t, "info_more")) {
            JsonObject field = e.getAsJsonObject();
            if (!"1".equals(Store.str(field, "is_update"))) {
                continue;
            }
            String title = Store.str(field, "title");
            String value = Store.str(info, Store.str(field, "id")).trim();
            MoreOps.check(!value.isEmpty(), "请填写 " + title);
            switch (Store.str(field, "type")) {
                case "1":
                    MoreOps.check(value.startsWith("http://") || value.startsWith("https://"), title + " 请上传图片");
                    break;
                case "2":
                    MoreOps.check(value.matches("\\d+"), title + " 请输入纯数字");
                    break;
                case "3":
                    MoreOps.check(value.matches("1\\d{10}"), title + " 手机号格式不正确");
                    break;
                default:
                    break;
            }
        }
        JsonObject en = enrolments(store, uid).getAsJsonObject(id);
        en.add("info", info);
        en.addProperty("state", "2");
        en.addProperty("updated_at", MoreOps.now());
        return new Reply("提交成功，请等待审核", null);
    }

    static Object taskapplycancel(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        JsonObject t = task(store, Store.str(req, "id"));
        String id = Store.str(t, "id");
        String state = enroll(store, uid, id);
        MoreOps.check(!"0".equals(state), "您未报名该任务");
        MoreOps.check("1".equals(state), "任务已提交，无法取消报名");
        enrolments(store, uid).remove(id);
        t.addProperty("task_num", String.valueOf(Math.max(0, Store.num(t, "task_num", 0) - 1)));
        return new Reply("取消成功", null);
    }

    static Object mytasklist(Store store, JsonObject req) throws Fail {
        String uid = MoreOps.uid(store.user(req));
        Set<String> types = typeIds(req);
        String tab = Store.str(req, "state");
        Set<String> states = new HashSet<>("1".equals(tab) ? Arrays.asList("3") : "2".equals(tab) ? Arrays.asList("4") : Arrays.asList("1", "2"));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : enrolments(store, uid).entrySet()) {
            JsonObject en = e.getValue().getAsJsonObject();
            JsonObject t = Store.find(store.list("tasks", "tasks"), "id", e.getKey());
            String state = Store.str(en, "state");
            if (t == null || !states.contains(state) || !types.isEmpty() && !types.contains(Store.str(t, "task_type_id"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String k : new String[]{"id", "task_name", "task_type_id", "support_ios", "support_android", "task_desc",
                    "task_num_limit", "task_num", "price"}) {
                item.addProperty(k, Store.str(t, k));
            }
            item.addProperty("amounts", "3".equals(state) ? Store.str(t, "price") : "0");
            item.addProperty("status", "1".equals(state) ? "0" : "1");
            item.addProperty("state", state);
            item.addProperty("end_date", Store.num(t, "end_date", 0));
            item.addProperty("created_at", Store.num(en, "created_at", 0));
            item.addProperty("updated_at", Store.num(en, "updated_at", 0));
            list.add(item);
        }
        return MoreOps.listData(Store.page(list, req));
    }

    // ---- userTask: the new-user (task_type 1) and VIP (task_type 2) checklists ----

    /** {done, target, doneWithdraw} of one checklist item for this user. */
    private static long[] progress(Store store, JsonObject user, JsonObject item) {
        String uid = MoreOps.uid(user);
        String check = Store.str(item, "check");
        long target = Store.num(item, "target", 1);
        long done = 0;
        long withdrawn = 0;
        JsonObject env = MoreOps.userState(store, "envelopes", uid);
        if (check.startsWith("pack:")) {
            done = MoreEnvelopeOps.packTaken(store, uid, check.substring(5)) ? 1 : 0;
        } else if (check.startsWith("task:")) {
            done = "3".equals(enroll(store, uid, check.substring(5))) ? 1 : 0;
        } else if ("subscribe".equals(check)) {
            done = "1".equals(Store.str(user, "is_subscribe")) ? 1 : 0;
        } else if ("timed".equals(check)) {
            done = MoreOps.obj(env, "timed").size();
        } else if ("code".equals(check)) {
            done = MoreOps.obj(env, "codes").size();
        } else if ("special".equals(check)) {
            done = Store.num(MoreEnvelopeOps.counter(user, "RedSpecial"), "TotalOfGrab", 0);
        } else if ("withdraw".equals(check)) {
            done = MoreOps.arr(MoreOps.userState(store, "wallet", uid), "draws").size();
        } else if ("orders".equals(check)) {
            done = MoreOrderOps.validOrderCount(store, uid);
        } else if ("invites".equals(check)) {
            for (JsonObject m : MoreOrderOps.members(store, uid)) {
                done++;
                withdrawn += "1".equals(Store.str(m, "reward_state")) ? 1 : 0;
            }
        } else {
            done = MoreOps.arr(MoreOps.userState(store, "tasks", uid), "done").contains(item.get("task_id")) ? 1 : 0;
        }
        return new long[]{Math.min(done, target), target, withdrawn};
    }

    private static boolean complete(long[] p, JsonObject item) {
        return p[0] >= p[1] && p[2] >= Store.num(item, "target_withdraw", 0);
    }

    private static boolean allComplete(Store store, JsonObject user, String taskType) {
        for (JsonElement e : MoreOps.arr(MoreOps.obj(store.seed("tasks"), "user_tasks"), taskType)) {
            JsonObject item = e.getAsJsonObject();
            if (!"0".equals(Store.str(item, "task_id")) && !complete(progress(store, user, item), item)) {
                return false;
            }
        }
        return true;
    }

    static Object userTask(Store store, JsonObject req) throws Fail {
        JsonObject user = optionalUser(store, req);
        String type = Store.str(req, "task_type");
        JsonArray items = MoreOps.arr(MoreOps.obj(store.seed("tasks"), "user_tasks"), type);
        MoreOps.check(items.size() > 0, "任务类型不存在");
        JsonArray list = new JsonArray();
        boolean all = user != null;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject out = Store.pick(item, "task_id", "task_name", "task_desc", "reward");
            long[] p = user == null ? new long[]{0, Store.num(item, "target", 1), 0} : progress(store, user, item);
            boolean done = user != null && complete(p, item);
            all &= done || "0".equals(Store.str(item, "task_id"));
            out.addProperty("complete", done ? "1" : "0");
            out.addProperty("completion", p[0] + "/" + p[1]);
            out.addProperty("completion_fans", p[0] + "/" + p[1]);
            long tw = Store.num(item, "target_withdraw", 0);
            out.addProperty("completion_withdraw", Math.min(p[2], tw) + "/" + tw);
            list.add(out);
        }
        JsonObject data = MoreOps.listData(list);
        String since = user == null ? "" : Store.str(user, "registrationtime");
        data.addProperty("registrationtime", since.isEmpty() ? String.valueOf(MoreOps.now()) : since);
        data.addProperty("token_valid", all ? "1" : "0");
        return data;
    }
}
