// Part of the stand-in for the app's backend server (not in the project): registers the operations of
// backend-api.md sections E-K (envelopes, wallet, orders and team, tasks, media/Qiniu, wages, invoices) and
// holds the helpers they share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class MoreOps {
    private MoreOps() {
    }

    public static void register(Map<String, Op> ops, BackendServer server) {
        MoreEnvelopeOps.register(ops);
        MoreWalletOps.register(ops);
        MoreOrderOps.register(ops);
        MoreTaskOps.register(ops);
        MoreWageOps.register(ops, server);
        MoreInvoiceOps.register(ops);
        new MoreMediaOps(server).register(ops);
        // the update check (checkVersion, seed config.json) points at the APK this server serves
        JsonObject config = server.store().seed("config");
        if (config.has("checkVersion") && config.getAsJsonObject("checkVersion").has("app_version")) {
            config.getAsJsonObject("checkVersion").getAsJsonObject("app_version").addProperty("ANDROID_DOWNLOAD_URL", apkUrl(server));
        }
    }

    /** The address the app reaches this server at, e.g. http://127.0.0.1:8680 (no trailing slash). */
    public static String baseUrl(BackendServer server) {
        return System.getProperty("stubs.publicUrl", "http://127.0.0.1:" + server.port());
    }

    /** The download URL of the app's APK, served by this server (for the version check's ANDROID_DOWNLOAD_URL). */
    public static String apkUrl(BackendServer server) {
        return baseUrl(server) + MoreMediaOps.APK_PATH;
    }

    static String uid(JsonObject user) {
        return Store.str(user, "uid");
    }

    /** Unix seconds. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String dateTime(long unixSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(unixSeconds * 1000));
    }

    /** Seconds since midnight of the current local day. */
    static int secondOfDay() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return c.get(java.util.Calendar.HOUR_OF_DAY) * 3600 + c.get(java.util.Calendar.MINUTE) * 60 + c.get(java.util.Calendar.SECOND);
    }

    /** "HH:mm:ss" (or "HH:mm") as seconds since midnight. */
    static int clock(String hms) {
        String[] p = hms.trim().split(":");
        int s = Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60;
        return p.length > 2 ? s + Integer.parseInt(p[2]) : s;
    }

    /** The per-user state object users.{uid} of seed NAME (created empty when missing). */
    static JsonObject userState(Store store, String seed, String uid) {
        JsonObject root = store.seed(seed);
        if (!root.has("users") || !root.get("users").isJsonObject()) {
            root.add("users", new JsonObject());
        }
        JsonObject users = root.getAsJsonObject("users");
        if (!users.has(uid) || !users.get(uid).isJsonObject()) {
            users.add(uid, new JsonObject());
        }
        return users.getAsJsonObject(uid);
    }

    /** The object key of o (created empty when missing). */
    static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    /** The array key of o (created empty when missing). */
    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** A request field holding a JSON array, sent as an array or as a string of JSON; null when neither. */
    static JsonArray reqArray(JsonObject req, String key) {
        if (!req.has(key) || req.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = req.get(key);
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        try {
            JsonElement p = JsonParser.parseString(e.getAsString());
            return p.isJsonArray() ? p.getAsJsonArray() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** {"list": list} */
    static JsonObject listData(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The next free integer of key among the objects of arr (from 1). */
    static long nextId(JsonArray arr, String key) {
        long max = 0;
        for (JsonElement e : arr) {
            if (e.isJsonObject()) {
                max = Math.max(max, Store.num(e.getAsJsonObject(), key, 0));
            }
        }
        return max + 1;
    }

    /** Fen as a yuan string with two decimals ("12.30"). */
    static String yuan(long fen) {
        String sign = fen < 0 ? "-" : "";
        long a = Math.abs(fen);
        return sign + (a / 100) + "." + (a % 100 < 10 ? "0" : "") + (a % 100);
    }

    /** A yuan amount (string or number) in fen. */
    static long fen(JsonObject o, String key) {
        return Math.round(Store.dec(o, key, 0) * 100);
    }

    /** A deterministic pseudo-random amount in [min, max] for this seed text (varies per user, envelope and day). */
    static long amount(String seedText, long min, long max) {
        if (max <= min) {
            return min;
        }
        long h = seedText.hashCode() & 0x7fffffffL;
        return min + h % (max - min + 1);
    }

    /** Credits fen to the user's withdrawable balance and writes an income line to the wallet log. */
    static void credit(Store store, JsonObject user, long fen, String title) {
        store.addFen(user, "withdrawable", fen);
        MoreWalletOps.log(store, uid(user), "1", fen, title, "1");
    }

    /** Throws Fail(-1, msg) when cond is false. */
    static void check(boolean cond, String msg) throws Fail {
        if (!cond) {
            throw new Fail(-1, msg);
        }
    }
}
