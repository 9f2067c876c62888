// Stand-in for the app's backend server (not in the project): account, message, subscription and configuration operations.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Operations of backend-api.md §A (account), §C (subscriptions, push), the configuration that MainActivity caches as
 * SP "checkVersionData" (op "checkVersion"), plus the registration of the catalog (CoreGoods), proxy (CoreProxy)
 * operations and the non-/api routes (CoreRoutes).
 */
final class CoreOps {
    /** Profile fields kept in users.json that getAppUserInfo never sends. */
    private static final String[] PRIVATE = {"password", "token", "wx_code", "tags", "counters", "tlj", "invite_state", "pdd_bind",
            "real_name", "id_card"};
    private static final Random RANDOM = new Random();

    private CoreOps() {
    }

    static void register(Map<String, Op> ops, BackendServer server) {
        ops.put("appLogin", CoreOps::appLogin);
        ops.put("userAppWxLogin", CoreOps::userAppWxLogin);
        ops.put("invitecode", CoreOps::invitecode);
        ops.put("bindInvitation", CoreOps::bindInvitation);
        ops.put("getAppUserInfo", CoreOps::getAppUserInfo);
        ops.put("upgradeVip", CoreOps::upgradeVip);
        ops.put("smsSend", CoreOps::smsSend);
        ops.put("updateBindMobile", CoreOps::updateBindMobile);
        ops.put("verifyIdentity", CoreOps::verifyIdentity);
        ops.put("service", (store, req) -> store.seed("config").getAsJsonObject("service").deepCopy());
        ops.put("getMsgList", CoreOps::getMsgList);
        ops.put("addfeedback", CoreOps::addfeedback);
        ops.put("SubscribeList", CoreOps::subscribeList);
        ops.put("SubscribeTag", CoreOps::subscribeTag);
        ops.put("SubscribeTagDel", CoreOps::subscribeTagDel);
        ops.put("mobpush", CoreOps::mobpush);
        ops.put("checkVersion", (store, req) -> store.seed("config").getAsJsonObject("checkVersion").deepCopy());
        CoreGoods.register(ops, server);
        CoreProxy.register(ops, server);
        CoreRoutes.register(server);
    }

    // ---- A1/A2 login ----

    private static Object appLogin(Store store, JsonObject req) throws Fail {
        String mobile = Store.str(req, "mobile").trim();
        String password = Store.str(req, "password");
        if (mobile.isEmpty() || password.isEmpty()) {
            throw new Fail(-1, "请输入手机号和密码");
        }
        JsonObject u = store.userByMobile(mobile);
        if (u == null) {
            throw new Fail(-1, "该手机号未注册");
        }
        if (!password.equals(Store.str(u, "password"))) {
            throw new Fail(-1, "密码错误");
        }
        keepRegistrationId(u, req);
        return new Reply("登录成功", loginData(store, u));
    }

    /** WeChat sign-in: the code names the WeChat account; an unknown one opens a new account (bound to the inviter of invitation_code when valid). */
    private static Object userAppWxLogin(Store store, JsonObject req) throws Fail {
        String code = Store.str(req, "code").trim();
        if (code.isEmpty()) {
            throw new Fail(-1, "微信授权失败，请重试");
        }
        JsonObject u = null;
        for (JsonElement e : store.users()) {
            if (code.equals(Store.str(e.getAsJsonObject(), "wx_code"))) {
                u = e.getAsJsonObject();
            }
        }
        if (u == null) {
            u = newUser(store, code);
            JsonObject inviter = byInvitationCode(store, Store.str(req, "invitation_code"));
            if (inviter != null) {
                u.addProperty("sup_id", Store.str(inviter, "uid"));
                u.addProperty("is_invitation", "1");
                u.addProperty("invite_state", "2");
            }
            store.users().add(u);
        }
        keepRegistrationId(u, req);
        return new Reply("登录成功", loginData(store, u));
    }

    private static JsonObject newUser(Store store, String wxCode) {
        String uid = String.valueOf(20000 + store.users().size() + 1);
        while (store.userByUid(uid) != null) {
            uid = String.valueOf(Long.parseLong(uid) + 1);
        }
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("mobile", "");
        u.addProperty("password", "");
        u.addProperty("token", store.newToken());
        u.addProperty("wx_code", wxCode);
        u.addProperty("nickname", "微信用户" + uid);
        u.addProperty("nick_name", "微信用户" + uid);
        u.addProperty("img_url", "http://img.jingdaka.example/img/avatar/default.png");
        u.addProperty("invitation_code", "JDK" + uid);
        u.addProperty("sup_id", "");
        u.addProperty("is_invitation", "0");
        u.addProperty("bind_wx", "1");
        u.addProperty("state", "1");
        u.addProperty("agent_host", "http://h5.jingdaka.example");
        u.addProperty("is_agent", "0");
        u.addProperty("is_auth", "0");
        u.addProperty("is_verify", 0);
        u.addProperty("manager", 0);
        u.addProperty("open_third_task", 0);
        u.addProperty("is_novice_user", "1");
        u.addProperty("is_sub_user", "0");
        u.addProperty("is_subscribe", "0");
        u.addProperty("withdrawable", "0");
        u.addProperty("income", "0");
        u.addProperty("withdrawals", "0");
        u.addProperty("q_num", "q" + uid);
        u.addProperty("agentOptimizationSuffix", "");
        u.addProperty("redirect_url", "http://h5.jingdaka.example/redirect?uid=" + uid);
        JsonObject share = new JsonObject();
        share.addProperty("share_url", "http://h5.jingdaka.example/authorizeurl?invitation_code=JDK" + uid);
        share.addProperty("share_title", "京大咖：领券再返利");
        share.addProperty("share_content", "和我一起用京大咖，购物省钱还能赚");
        share.addProperty("img_url", "http://img.jingdaka.example/img/share/logo.png");
        u.add("share_info", share);
        u.add("order_admin_info", JsonParser.parseString(
                "{\"order_admin_host\":\"\",\"form_info\":{\"params\":{\"username\":\"\",\"password\":\"\"}}}"));
        u.add("tb_publisher", JsonParser.parseString("{\"relation_id\":\"\"}"));
        u.addProperty("pdd_bind", "0");
        u.add("tags", new JsonArray());
        u.add("counters", JsonParser.parseString(
                "{\"RedSpecial\":{\"TotalOfGrab\":\"0\",\"Limit\":\"1\"},\"RedTime\":{\"TotalOfGrab\":\"0\",\"Limit\":\"3\"}}"));
        u.add("tlj", JsonParser.parseString("{\"chance\":0,\"granted\":0,\"first_used\":false}"));
        u.addProperty("invite_state", "");
        return u;
    }

    private static void keepRegistrationId(JsonObject u, JsonObject req) {
        String rid = Store.str(req, "registrationId");
        if (!rid.isEmpty() && !"null".equals(rid)) {
            u.addProperty("registrationId", rid);
        }
    }

    private static JsonObject loginData(Store store, JsonObject u) {
        if (Store.str(u, "token").isEmpty()) {
            u.addProperty("token", store.newToken());
        }
        JsonObject d = new JsonObject();
        d.addProperty("token", Store.str(u, "token"));
        d.addProperty("uid", Store.str(u, "uid"));
        d.addProperty("is_invitation", Store.str(u, "is_invitation"));
        d.addProperty("bind_wx", Store.str(u, "bind_wx"));
        d.addProperty("state", Store.str(u, "state"));
        d.addProperty("token_expire", String.valueOf(System.currentTimeMillis() / 1000 + 30L * 86400));
        return d;
    }

    // ---- A3/A4 invitation ----

    private static JsonObject byInvitationCode(Store store, String code) {
        code = code.trim();
        if (code.isEmpty()) {
            return null;
        }
        for (JsonElement e : store.users()) {
            if (code.equalsIgnoreCase(Store.str(e.getAsJsonObject(), "invitation_code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The inviter of code for the user uid, after the checks shared by invitecode and bindInvitation. */
    private static JsonObject inviterFor(Store store, String uid, String code) throws Fail {
        JsonObject u = store.userByUid(uid);
        if (u == null) {
            throw new Fail(-99, Store.RELOGIN);
        }
        if (code.trim().isEmpty()) {
            throw new Fail(-1, "请输入邀请码");
        }
        JsonObject inviter = byInvitationCode(store, code);
        if (inviter == null) {
            throw new Fail(-1, "邀请码不存在，请核对后重新输入");
        }
        if (Store.str(inviter, "uid").equals(uid)) {
            throw new Fail(-1, "不能填写自己的邀请码");
        }
        if (!Store.str(u, "sup_id").isEmpty()) {
            throw new Fail(-1, "您已绑定过邀请人");
        }
        return inviter;
    }

    private static Object invitecode(Store store, JsonObject req) throws Fail {
        JsonObject inviter = inviterFor(store, Store.str(req, "uid"), Store.str(req, "invitecode"));
        JsonObject d = new JsonObject();
        d.addProperty("nickname", Store.str(inviter, "nickname"));
        d.addProperty("img_url", Store.str(inviter, "img_url"));
        return d;
    }

    private static Object bindInvitation(Store store, JsonObject req) throws Fail {
        String uid = Store.str(req, "uid");
        JsonObject inviter = inviterFor(store, uid, Store.str(req, "invitation_code"));
        JsonObject u = store.userByUid(uid);
        u.addProperty("sup_id", Store.str(inviter, "uid"));
        u.addProperty("is_invitation", "1");
        u.addProperty("invite_state", "2");
        u.addProperty("token", store.newToken());
        JsonObject d = new JsonObject();
        d.addProperty("token", Store.str(u, "token"));
        return new Reply("绑定成功", d);
    }

    // ---- A5 profile (A6 UserInfoOther is MoreEnvelopeOps', over the envelope state) ----

    /** The profile as getAppUserInfo sends it (private fields left out). */
    static JsonObject profile(JsonObject u) {
        JsonObject p = u.deepCopy();
        for (String k : PRIVATE) {
            p.remove(k);
        }
        p.remove("registrationId");
        return p;
    }

    private static Object getAppUserInfo(Store store, JsonObject req) throws Fail {
        return profile(store.user(req));
    }

    /** UpgradeVIPAc: makes the user a VIP (agent); getAppUserInfo reports is_agent "1" afterwards. */
    private static Object upgradeVip(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        if ("1".equals(Store.str(u, "is_agent"))) {
            throw new Fail(-1, "您已是VIP会员");
        }
        u.addProperty("is_agent", "1");
        return new Reply("升级成功", null);
    }

    // ---- A7/A8 bind a mobile number ----

    private static boolean isMobile(String m) {
        return m.matches("1\\d{10}");
    }

    /** Sends (records) a 6-digit code for the mobile; the code is kept in store.seed("sms") and printed to the server log. */
    private static Object smsSend(Store store, JsonObject req) throws Fail {
        store.user(req);
        String mobile = Store.str(req, "mobile").trim();
        if (!isMobile(mobile)) {
            throw new Fail(-1, "请输入正确的手机号");
        }
        JsonObject sms = store.seed("sms");
        JsonObject conf = store.seed("config").getAsJsonObject("sms");
        long now = System.currentTimeMillis();
        if (sms.has(mobile)) {
            long sent = Store.num(sms.getAsJsonObject(mobile), "sent_at", 0);
            if (now - sent < Store.num(conf, "resend_seconds", 60) * 1000) {
                throw new Fail(-1, "验证码发送太频繁，请稍后再试");
            }
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject rec = new JsonObject();
        rec.addProperty("code", code);
        rec.addProperty("sent_at", now);
        rec.addProperty("type", Store.str(req, "type"));
        sms.add(mobile, rec);
        System.out.println("[backend stand-in] SMS code for " + mobile + ": " + code);
        return new Reply("验证码已发送", null);
    }

    private static Object updateBindMobile(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        String mobile = Store.str(req, "mobile").trim();
        String code = Store.str(req, "code").trim();
        if (!isMobile(mobile)) {
            throw new Fail(-1, "请输入正确的手机号");
        }
        JsonObject sms = store.seed("sms");
        JsonObject rec = sms.has(mobile) ? sms.getAsJsonObject(mobile) : null;
        long valid = Store.num(store.seed("config").getAsJsonObject("sms"), "valid_seconds", 300) * 1000;
        if (rec == null || !code.equals(Store.str(rec, "code"))) {
            throw new Fail(-1, "验证码错误");
        }
        if (System.currentTimeMillis() - Store.num(rec, "sent_at", 0) > valid) {
            throw new Fail(-1, "验证码已过期，请重新获取");
        }
        JsonObject owner = store.userByMobile(mobile);
        if (owner != null && owner != u) {
            throw new Fail(-1, "该手机号已绑定其他账号");
        }
        u.addProperty("mobile", mobile);
        sms.remove(mobile);
        return new Reply("绑定成功", null);
    }

    // ---- identity check before large withdrawals (VerifyIdentidyActivity) ----

    /** Keeps the real name and ID card number (never sent back) and marks the user authenticated (is_auth "1"). */
    private static Object verifyIdentity(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        String name = Store.str(req, "real_name").trim();
        String idCard = Store.str(req, "id_card").trim().toUpperCase();
        if (name.isEmpty()) {
            throw new Fail(-1, "请输入真实姓名");
        }
        if (!idCard.matches("[1-9]\\d{16}[\\dX]")) {
            throw new Fail(-1, "请输入正确的身份证号");
        }
        for (JsonElement e : store.users()) {
            JsonObject o = e.getAsJsonObject();
            if (o != u && idCard.equals(Store.str(o, "id_card"))) {
                throw new Fail(-1, "该身份证号已认证其他账号");
            }
        }
        u.addProperty("real_name", name);
        u.addProperty("id_card", idCard);
        u.addProperty("is_auth", "1");
        return new Reply("认证成功", null);
    }

    // ---- A10/A11 messages and feedback ----

    private static Object getMsgList(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        String uid = Store.str(u, "uid");
        JsonArray mine = new JsonArray();
        JsonArray all = store.list("users", "messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            String to = Store.str(m, "uid");
            if ("*".equals(to) || uid.equals(to)) {
                mine.add(Store.pick(m, "title", "content", "created_at"));
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", mine.size());
        d.add("list", Store.page(mine, req));
        return d;
    }

    private static Object addfeedback(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        String content = Store.str(req, "content").trim();
        if (content.isEmpty()) {
            throw new Fail(-1, "请填写纠错内容");
        }
        JsonArray list = store.list("feedback", "list");
        for (JsonElement e : list) {
            JsonObject f = e.getAsJsonObject();
            if (Store.str(f, "uid").equals(Store.str(u, "uid")) && Store.str(f, "sku").equals(Store.str(req, "sku"))
                    && Store.str(f, "content").equals(content)) {
                throw new Fail(-1, "您已提交过相同的反馈");
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("uid", Store.str(u, "uid"));
        f.addProperty("sku", Store.str(req, "sku"));
        f.addProperty("source", Store.str(req, "source"));
        f.addProperty("content", content);
        f.addProperty("created_at", System.currentTimeMillis() / 1000);
        list.add(f);
        return new Reply("提交成功，感谢您的反馈", null);
    }

    // ---- C subscriptions and push ----

    static JsonArray tags(JsonObject u) {
        if (!u.has("tags") || !u.get("tags").isJsonArray()) {
            u.add("tags", new JsonArray());
        }
        return u.getAsJsonArray("tags");
    }

    private static Set<String> split(String taglist) {
        Set<String> out = new LinkedHashSet<>();
        for (String t : taglist.split("[,，\\s]+")) {
            if (!t.trim().isEmpty()) {
                out.add(t.trim());
            }
        }
        return out;
    }

    private static Object subscribeList(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        keepRegistrationId(u, req);
        return tags(u).deepCopy();
    }

    private static Object subscribeTag(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        keepRegistrationId(u, req);
        Set<String> wanted = split(Store.str(req, "taglist"));
        if (wanted.isEmpty()) {
            throw new Fail(-1, "请输入订阅关键词");
        }
        JsonArray tags = tags(u);
        Set<String> have = new LinkedHashSet<>();
        for (JsonElement e : tags) {
            have.add(e.getAsString());
        }
        int added = 0;
        for (String t : wanted) {
            if (t.length() > 20) {
                throw new Fail(-1, "关键词不能超过20个字");
            }
            if (have.add(t)) {
                tags.add(t);
                added++;
            }
        }
        if (added == 0) {
            throw new Fail(-1, "已订阅过该关键词");
        }
        if (tags.size() > 0) {
            u.addProperty("is_subscribe", "1");
        }
        return new Reply("订阅成功", null);
    }

    private static Object subscribeTagDel(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        Set<String> gone = split(Store.str(req, "taglist"));
        JsonArray tags = tags(u);
        JsonArray kept = new JsonArray();
        int removed = 0;
        for (JsonElement e : tags) {
            if (gone.contains(e.getAsString())) {
                removed++;
            } else {
                kept.add(e);
            }
        }
        if (removed == 0) {
            throw new Fail(-1, "未订阅该关键词");
        }
        u.add("tags", kept);
        return new Reply("取消订阅成功", null);
    }

    /** Schedules a MobPush notification (kept in store.seed("pushes")); answers MobPush's {status, error}. */
    private static Object mobpush(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        JsonObject extra = Store.jsonField(req, "extra");
        JsonObject d = new JsonObject();
        JsonObject notify = extra.has("pushNotify") && extra.get("pushNotify").isJsonObject() ? extra.getAsJsonObject("pushNotify") : null;
        if (notify == null) {
            d.addProperty("status", 400);
            d.addProperty("error", "推送内容不能为空");
            return d;
        }
        long time = Store.num(notify, "taskTime", 0);
        if (time <= System.currentTimeMillis()) {
            d.addProperty("status", 400);
            d.addProperty("error", "提醒时间已过");
            return d;
        }
        String sku = "";
        if (extra.has("pushForward") && extra.get("pushForward").isJsonObject()) {
            JsonObject fwd = extra.getAsJsonObject("pushForward");
            if (fwd.has("schemeDataList") && fwd.get("schemeDataList").isJsonArray()) {
                JsonObject skuPair = Store.find(fwd.getAsJsonArray("schemeDataList"), "key", "sku");
                sku = skuPair == null ? "" : Store.str(skuPair, "value");
            }
        }
        JsonArray pushes = store.list("pushes", "list");
        for (JsonElement e : pushes) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "uid").equals(Store.str(u, "uid")) && Store.str(p, "sku").equals(sku)
                    && Store.num(p, "taskTime", 0) == time) {
                d.addProperty("status", 400);
                d.addProperty("error", "已设置过该提醒");
                return d;
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("uid", Store.str(u, "uid"));
        p.addProperty("sku", sku);
        p.addProperty("taskTime", time);
        p.addProperty("title", Store.str(notify, "title"));
        p.addProperty("content", Store.str(notify, "content"));
        p.add("extra", extra);
        p.addProperty("name", Store.str(req, "name"));
        pushes.add(p);
        d.addProperty("status", 200);
        d.addProperty("error", "");
        d.addProperty("res", "push" + store.next());
        return d;
    }
}
