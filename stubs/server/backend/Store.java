// Stand-in for the app's backend server (not in the project): the in-memory state, loaded from stubs/server/seed/*.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every seed file stubs/server/seed/NAME.json is one JsonObject, reached by {@code seed("NAME")} and changed in place.
 * users.json holds {"list":[profile...]}: each profile is what getAppUserInfo answers, plus "password" and "token"
 * (never sent back), and its balances withdrawable / income / withdrawals as fen strings.
 * Ops run under this object's lock (BackendServer synchronizes on it), so they may change the state freely.
 */
public final class Store {
    public static final String RELOGIN = "登录已失效，请重新登录";

    private final Map<String, JsonObject> seeds = new LinkedHashMap<>();
    private long counter = System.currentTimeMillis() % 100000;

    /** The seed's images (host img.jingdaka.example) are served by this server, at {@code base}. */
    public Store(File seedDir, String base) {
        File[] files = seedDir.listFiles();
        if (files == null) {
            throw new IllegalStateException("seed dir not found: " + seedDir.getAbsolutePath());
        }
        for (File f : files) {
            String name = f.getName();
            if (!name.endsWith(".json")) {
                continue;
            }
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
                        .replace("http://img.jingdaka.example", base);
                seeds.put(name.substring(0, name.length() - 5), JsonParser.parseString(text).getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("bad seed file " + f + ": " + e, e);
            }
        }
    }

    /** The seed NAME.json (an empty object, kept, when there is no such file). */
    public synchronized JsonObject seed(String name) {
        JsonObject o = seeds.get(name);
        if (o == null) {
            o = new JsonObject();
            seeds.put(name, o);
        }
        return o;
    }

    /** The array {@code key} of seed NAME (created empty when missing). */
    public synchronized JsonArray list(String name, String key) {
        JsonObject o = seed(name);
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** All users (the live objects of users.json "list"). */
    public synchronized JsonArray users() {
        return list("users", "list");
    }

    /** The user whose token is req "token"; -99 when it is missing or unknown. */
    public synchronized JsonObject user(JsonObject req) throws Fail {
        String token = str(req, "token");
        if (token.length() > 0) {
            for (JsonElement e : users()) {
                JsonObject u = e.getAsJsonObject();
                if (token.equals(str(u, "token"))) {
                    return u;
                }
            }
        }
        throw new Fail(-99, RELOGIN);
    }

    /**
     * For ops a guest may call: null when req carries no token (missing, "" or "null"), the user when the token is
     * known, -99 when a token is given but unknown.
     */
    public synchronized JsonObject optionalUser(JsonObject req) throws Fail {
        String token = str(req, "token").trim();
        if (token.isEmpty() || "null".equals(token)) {
            return null;
        }
        return user(req);
    }

    /** The user whose token is req "token", or null (for ops that work without login). */
    public synchronized JsonObject userOrNull(JsonObject req) {
        try {
            return user(req);
        } catch (Fail f) {
            return null;
        }
    }

    public synchronized JsonObject userByUid(String uid) {
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            if (uid.equals(str(u, "uid"))) {
                return u;
            }
        }
        return null;
    }

    public synchronized JsonObject userByMobile(String mobile) {
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            if (mobile.equals(str(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** A fresh unique number (ids, tokens). */
    public synchronized long next() {
        return ++counter;
    }

    /** A fresh 32-hex token. */
    public synchronized String newToken() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /** Adds fen to a fen-string field of an object (e.g. a user's "withdrawable"). Returns the new value. */
    public synchronized long addFen(JsonObject o, String key, long fen) {
        long v = num(o, key, 0) + fen;
        o.addProperty(key, String.valueOf(v));
        return v;
    }

    // ---- helpers for reading requests and seed objects ----

    /** The value of key as a string ("" when missing or null); numbers are given in their plain form. */
    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    /** The value of key as a number, given as a number or a numeric string; def when missing or not numeric. */
    public static long num(JsonObject o, String key, long def) {
        String s = str(o, key).trim();
        if (s.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    /** The value of key as a decimal; def when missing or not numeric. */
    public static double dec(JsonObject o, String key, double def) {
        String s = str(o, key).trim();
        if (s.isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** req "page" (from 1, default 1). */
    public static int pageNo(JsonObject req) {
        return (int) Math.max(1, num(req, "page", 1));
    }

    /** req "size" (default 10). */
    public static int pageSize(JsonObject req) {
        long s = num(req, "size", 10);
        return (int) (s <= 0 ? 10 : s);
    }

    /** The items of page req "page" (from 1) of size req "size" (string or number); empty past the end. */
    public static JsonArray page(JsonArray all, JsonObject req) {
        return page(all, pageNo(req), pageSize(req));
    }

    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = (Math.max(1, page) - 1) * size;
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i).deepCopy());
        }
        return out;
    }

    /** A copy of o keeping only the given keys (missing ones are left out). */
    public static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                out.add(k, o.get(k).deepCopy());
            }
        }
        return out;
    }

    /** The first object of arr whose key equals value, or null. */
    public static JsonObject find(JsonArray arr, String key, String value) {
        for (JsonElement e : arr) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The JSON value of a string field holding JSON (e.g. "extra"), or an empty object. */
    public static JsonObject jsonField(JsonObject req, String key) {
        String s = str(req, key);
        if (req.has(key) && req.get(key).isJsonObject()) {
            return req.getAsJsonObject(key);
        }
        try {
            JsonElement e = JsonParser.parseString(s);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
        }
        return new JsonObject();
    }
}
