// Stand-in for the app's backend server (not in the project): the paths served besides POST /api.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Paths other than /api:
 * <ul>
 * <li>/api/assoc_word: the search-suggestion service the app names by host (japi.jingtuitui.com; the OkGo stand-in sends
 * it here when that host is listed in system property stubs.hostMap). Answers {"return":0,"result":[{"kw":...}]},
 * the known words that start with the typed word first, then those containing it.</li>
 * <li>/s/CODE: the short links made by shorturl, redirecting to the long URL.</li>
 * <li>/tb_callback?code=&amp;state=uid,token: the Taobao OAuth callback, binding the user's Taobao relation id; it
 * redirects to /tb_result?info=RESULT (the page the app's web view ends on; it shows RESULT, the callback's JSON).</li>
 * <li>/img/...: the seed's images (goods, banners, avatars), a plain 400x400 PNG, for hosts mapped here.</li>
 * </ul>
 */
final class CoreRoutes {
    private static final int MAX_SUGGESTIONS = 10;
    private static byte[] png;

    private CoreRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.route("/api/assoc_word", ex -> {
            JsonObject q = BackendServer.params(ex);
            JsonObject out = new JsonObject();
            synchronized (store) {
                out.addProperty("return", 0);
                out.add("result", suggestions(store, Store.str(q, "word")));
            }
            BackendServer.send(ex, 200, "application/json; charset=utf-8", out.toString());
        });
        server.route("/s/", ex -> {
            String c = ex.getRequestURI().getPath().substring(3);
            String target;
            synchronized (store) {
                JsonObject map = store.seed("shorturls");
                target = map.has(c) ? map.get(c).getAsString() : null;
            }
            if (target == null) {
                BackendServer.send(ex, 404, "text/plain; charset=utf-8", "短链接不存在");
                return;
            }
            ex.getResponseHeaders().set("Location", target);
            BackendServer.send(ex, 302, "text/plain; charset=utf-8", target);
        });
        server.route("/tb_callback", ex -> {
            JsonObject q = BackendServer.params(ex);
            JsonObject out;
            synchronized (store) {
                out = tbCallback(store, q);
            }
            // the OAuth page then lands on the result page, whose query "info" the app's web view reads
            ex.getResponseHeaders().set("Location", "/tb_result?info="
                    + java.net.URLEncoder.encode(out.toString(), java.nio.charset.StandardCharsets.UTF_8.name()));
            BackendServer.send(ex, 302, "application/json; charset=utf-8", out.toString());
        });
        server.route("/tb_result", ex -> {
            String info = Store.str(BackendServer.params(ex), "info");
            BackendServer.send(ex, 200, "application/json; charset=utf-8", info);
        });
        server.route("/img/", ex -> BackendServer.send(ex, 200, "image/png", png()));
    }

    static JsonArray suggestions(Store store, String word) {
        String w = word.trim().toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        if (w.isEmpty()) {
            return result;
        }
        Set<String> words = new LinkedHashSet<>();
        for (JsonElement e : store.list("goods", "suggest_words")) {
            words.add(e.getAsString());
        }
        for (JsonElement e : store.list("goods", "tb_hot_keywords")) {
            words.add(e.getAsString());
        }
        for (JsonElement e : store.list("goods", "goods")) {
            words.add(Store.str(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : store.list("goods", "taobao")) {
            words.add(Store.str(e.getAsJsonObject(), "tao_title"));
        }
        for (JsonElement e : store.list("goods", "pdd")) {
            words.add(Store.str(e.getAsJsonObject(), "goods_name"));
        }
        Set<String> picked = new LinkedHashSet<>();
        for (String s : words) {
            if (s.toLowerCase(Locale.ROOT).startsWith(w)) {
                picked.add(s);
            }
        }
        for (String s : words) {
            if (s.toLowerCase(Locale.ROOT).contains(w)) {
                picked.add(s);
            }
        }
        for (String s : picked) {
            if (result.size() >= MAX_SUGGESTIONS) {
                break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("kw", s);
            result.add(o);
        }
        return result;
    }

    private static JsonObject tbCallback(Store store, JsonObject q) {
        JsonObject out = new JsonObject();
        String[] state = Store.str(q, "state").split(",", 2);
        JsonObject u = store.userByUid(state[0]);
        if (u == null || state.length < 2 || !state[1].equals(Store.str(u, "token"))) {
            out.addProperty("code", -99);
            out.addProperty("msg", Store.RELOGIN);
            return out;
        }
        if (Store.str(q, "code").isEmpty()) {
            out.addProperty("code", -2);
            out.addProperty("msg", "淘宝授权已取消");
            return out;
        }
        JsonObject pub = u.has("tb_publisher") && u.get("tb_publisher").isJsonObject() ? u.getAsJsonObject("tb_publisher") : new JsonObject();
        u.add("tb_publisher", pub);
        if (!Store.str(pub, "relation_id").isEmpty()) {
            out.addProperty("code", -1);
            out.addProperty("msg", "用户已绑定");
            return out;
        }
        String relation = String.valueOf(2750000 + Long.parseLong(Store.str(u, "uid").replaceAll("\\D", "0")) % 100000);
        pub.addProperty("relation_id", relation);
        out.addProperty("code", 0);
        out.addProperty("msg", "授权成功");
        JsonObject d = new JsonObject();
        d.addProperty("relation_id", relation);
        out.add("data", d);
        return out;
    }

    private static synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xEEEEEE));
            g.fillRect(0, 0, 400, 400);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
