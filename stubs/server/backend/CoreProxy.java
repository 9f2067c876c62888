// Stand-in for the app's backend server (not in the project): the pdd / taobao / zhetaoke proxies and the Taobao gift operations.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * backend-api.md §D. The upstream services (PDD Jinbao, Taobao Union, 折淘客) are answered from goods.json "pdd" and
 * "taobao", in the upstream shapes the client reads; "name" selects the upstream method, "extra" carries its parameters.
 */
final class CoreProxy {
    private CoreProxy() {
    }

    static void register(Map<String, Op> ops, BackendServer server) {
        ops.put("pdd", CoreProxy::pdd);
        ops.put("taobao", CoreProxy::taobao);
        ops.put("zhetaoke", CoreProxy::zhetaoke);
        ops.put("tljCreate", CoreProxy::tljCreate);
        ops.put("tljAddChance", CoreProxy::tljAddChance);
        ops.put("tuanyou", CoreProxy::tuanyou);
    }

    /** 团油 (TuanYouAc, fuel discount): the 团油 platform's H5 address for the user's bound mobile. */
    private static Object tuanyou(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        String mobile = Store.str(req, "mobile").trim();
        if (mobile.isEmpty() || !mobile.equals(Store.str(u, "mobile"))) {
            throw new Fail(-1, "请先绑定手机号");
        }
        JsonObject d = new JsonObject();
        d.addProperty("url", "https://open.czb365.com/redirection/todo/?platformType=92652519&platformCode=" + mobile);
        return d;
    }

    // ---- helpers ----

    /** A value of extra, URL-decoded when the client encoded it. */
    private static String ex(JsonObject extra, String key) {
        String v = Store.str(extra, key);
        if (v.contains("%")) {
            try {
                return URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return v;
            }
        }
        return v;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
    }

    private static boolean yes(String v) {
        return "true".equalsIgnoreCase(v) || "1".equals(v) || "tmall".equals(v);
    }

    private static List<JsonObject> objects(JsonArray arr) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray pageOf(List<JsonObject> list, int page, int size) {
        JsonArray all = new JsonArray();
        for (JsonObject o : list) {
            all.add(o);
        }
        return Store.page(all, page, size);
    }

    /** Page {@code page} of the Taobao goods, each in the shape the Taobao searches answer. */
    private static JsonArray tbItems(List<JsonObject> list, int page, int size) {
        JsonArray items = new JsonArray();
        for (JsonElement e : pageOf(list, page, size)) {
            items.add(tbItem(e.getAsJsonObject()));
        }
        return items;
    }

    private static JsonObject pddError(String code, String msg) {
        JsonObject err = new JsonObject();
        err.addProperty("error_code", code);
        err.addProperty("error_msg", msg);
        err.addProperty("sub_msg", msg);
        JsonObject d = new JsonObject();
        d.add("error_response", err);
        return d;
    }

    /** The user named by the token, else by custom_parameters {"uid": invitation_code}; null when none. */
    private static JsonObject pddUser(Store store, JsonObject req, JsonObject extra) throws Fail {
        JsonObject u = store.optionalUser(req);
        if (u != null) {
            return u;
        }
        JsonObject custom = JsonParser.parseString("{}").getAsJsonObject();
        try {
            JsonElement e = JsonParser.parseString(ex(extra, "custom_parameters"));
            if (e.isJsonObject()) {
                custom = e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
        }
        String code = Store.str(custom, "uid");
        for (JsonElement e : store.users()) {
            if (!code.isEmpty() && code.equals(Store.str(e.getAsJsonObject(), "invitation_code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- D1 pdd ----

    private static Object pdd(Store store, JsonObject req) throws Fail {
        String name = Store.str(req, "name");
        JsonObject extra = Store.jsonField(req, "extra");
        JsonArray all = store.list("goods", "pdd");
        store.optionalUser(req);
        switch (name) {
            case "pdd.ddk.goods.search":
                return pddSearch(store, all, extra);
            case "pdd.ddk.goods.detail": {
                JsonObject g = Store.find(all, "goods_sign", ex(extra, "goods_sign"));
                if (g == null) {
                    return pddError("50001", "商品已下架或不存在");
                }
                JsonObject item = Store.pick(g, "goods_sign", "goods_id", "goods_name", "goods_desc", "goods_image_url",
                        "goods_thumbnail_url", "goods_gallery_urls", "min_group_price", "min_normal_price", "predict_promotion_rate",
                        "has_coupon", "sales");
                JsonArray details = new JsonArray();
                details.add(item);
                JsonObject resp = new JsonObject();
                resp.add("goods_details", details);
                JsonObject d = new JsonObject();
                d.add("goods_detail_response", resp);
                return d;
            }
            case "pdd.ddk.goods.promotion.url.generate": {
                JsonObject g = Store.find(all, "goods_sign", ex(extra, "goods_sign"));
                if (g == null) {
                    return pddError("50001", "商品已下架或不存在");
                }
                JsonObject u = pddUser(store, req, extra);
                String who = u == null ? "guest" : Store.str(u, "uid");
                String c = CoreGoods.code("pdd", who, Store.str(g, "goods_sign"), ex(extra, "p_id"));
                store.seed("pdd_short").addProperty(c, Store.str(g, "goods_sign")); // p.pinduoduo.com/c leads to this goods
                JsonObject link = new JsonObject();
                // These PDD links are built here from the stored goods and a code derived in this
                // stub, with fixed hosts, whereas PDD's own promotion.url.generate returns links
                // that PDD issues; a p.pinduoduo.com code made here leads back to its goods only
                // through pdd_short in this stub's own goods search.
                link.addProperty("mobile_url", "https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=" + Store.str(g, "goods_id") + "&pid=" + ex(extra, "p_id") + "&cpsSign=" + c);
                link.addProperty("mobile_short_url", "https://p.pinduoduo.com/" + c);
                link.addProperty("short_url", "https://p.pinduoduo.com/" + c);
                link.addProperty("schema_url", "pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=" + Store.str(g, "goods_id") + "&cpsSign=" + c);
                link.addProperty("we_app_web_view_url", "https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=" + Store.str(g, "goods_id") + "&wx=1&cpsSign=" + c);
                link.addProperty("we_app_web_view_short_url", "https://p.pinduoduo.com/w" + c);
                if (yes(ex(extra, "generate_authority_url")) && u != null) {
                    // the authority link is handed out; opening it authorises the user (pdd.ddk.member.authority.query then says bind 1)
                    u.addProperty("pdd_bind", "1");
                }
                JsonArray list = new JsonArray();
                list.add(link);
                JsonObject resp = new JsonObject();
                resp.add("goods_promotion_url_list", list);
                JsonObject d = new JsonObject();
                d.add("goods_promotion_url_generate_response", resp);
                return d;
            }
            case "pdd.ddk.member.authority.query": {
                JsonObject u = pddUser(store, req, extra);
                JsonObject resp = new JsonObject();
                resp.addProperty("bind", u != null && "1".equals(Store.str(u, "pdd_bind")) ? "1" : "0");
                resp.addProperty("request_id", "pdd" + store.next());
                JsonObject d = new JsonObject();
                d.add("authority_query_response", resp);
                return d;
            }
            default:
                throw new Fail(1, "unknown name " + name);
        }
    }

    private static Object pddSearch(Store store, JsonArray all, JsonObject extra) throws Fail {
        String keyword = ex(extra, "keyword");
        if (keyword.contains("%")) {
            try {
                keyword = URLDecoder.decode(keyword, StandardCharsets.UTF_8); // HomePop sends a pasted link url-encoded
            } catch (IllegalArgumentException ignored) {
            }
        }
        String linkSign = null;
        if (keyword.startsWith("http")) {
            // a goods link searches for that goods: goods_sign=… in the link, or a short link handed out by promotion.url.generate
            int at = keyword.indexOf("goods_sign=");
            if (at >= 0) {
                linkSign = keyword.substring(at + 11).split("[&#]")[0];
            } else {
                String code = keyword.replaceAll("^https?://p\\.pinduoduo\\.com/([\\w]+).*$", "$1");
                JsonObject shorts = store.seed("pdd_short");
                linkSign = shorts.has(code) ? shorts.get(code).getAsString() : "";
            }
            keyword = "";
        }
        boolean withCoupon = yes(ex(extra, "with_coupon"));
        boolean brand = yes(ex(extra, "is_brand_goods"));
        String merchant = ex(extra, "merchant_type");
        long from = -1;
        long to = -1;
        String ranges = ex(extra, "range_list");
        if (!ranges.isEmpty()) {
            try {
                JsonArray r = JsonParser.parseString(ranges).getAsJsonArray();
                if (r.size() > 0) {
                    from = Store.num(r.get(0).getAsJsonObject(), "range_from", -1);
                    to = Store.num(r.get(0).getAsJsonObject(), "range_to", -1);
                }
            } catch (RuntimeException ignored) {
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : objects(all)) {
            if (!keyword.trim().isEmpty() && !CoreGoods.matches(Store.str(g, "goods_name") + " " + Store.str(g, "tags"), keyword)) {
                continue;
            }
            if (linkSign != null && !linkSign.equals(Store.str(g, "goods_sign"))) {
                continue;
            }
            long price = Store.num(g, "min_group_price", 0);
            if ((from > 0 && price < from) || (to > 0 && price > to)) {
                continue;
            }
            if ((withCoupon && !flag(g, "has_coupon")) || (brand && !flag(g, "is_brand_goods"))) {
                continue;
            }
            if (!merchant.isEmpty() && !"0".equals(merchant) && !merchant.equals(Store.str(g, "merchant_type"))) {
                continue;
            }
            list.add(g);
        }
        // PDD sort_type: 1/2 佣金比例 ↑/↓, 3/4 价格 ↑/↓, 5/6 销量 ↑/↓, 0 综合
        Comparator<JsonObject> c = null;
        switch (ex(extra, "sort_type")) {
            case "1":
            case "2":
                c = Comparator.comparingLong(o -> Store.num(o, "predict_promotion_rate", 0));
                break;
            case "3":
            case "4":
                c = Comparator.comparingLong(o -> Store.num(o, "min_group_price", 0));
                break;
            case "5":
            case "6":
                c = Comparator.comparingLong(o -> Store.num(o, "sales", 0));
                break;
            default:
                break;
        }
        if (c != null) {
            String s = ex(extra, "sort_type");
            list.sort("2".equals(s) || "4".equals(s) || "6".equals(s) ? c.reversed() : c);
        }
        int page = (int) Math.max(1, Store.num(extra, "page", 1));
        int size = (int) Store.num(extra, "page_size", 10);
        JsonArray items = new JsonArray();
        for (JsonElement e : pageOf(list, page, size <= 0 ? 10 : size)) {
            items.add(Store.pick(e.getAsJsonObject(), "goods_sign", "goods_id", "goods_name", "goods_thumbnail_url",
                    "goods_image_url", "min_group_price", "min_normal_price", "predict_promotion_rate", "has_coupon", "sales"));
        }
        JsonObject resp = new JsonObject();
        resp.add("goods_list", items);
        resp.addProperty("total_count", list.size());
        resp.addProperty("list_id", "list" + page);
        JsonObject d = new JsonObject();
        d.add("goods_search_response", resp);
        return d;
    }

    // ---- Taobao goods, shared by taobao and zhetaoke ----

    private static List<JsonObject> tbSearch(Store store, String q, double start, double end, String sort,
                                             boolean overseas, boolean tmall, boolean coupon, boolean goodRate) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : objects(store.list("goods", "taobao"))) {
            if (t.has("expired") && t.get("expired").getAsBoolean()) {
                continue;
            }
            if (!q.trim().isEmpty() && !CoreGoods.matches(Store.str(t, "tao_title") + " " + Store.str(t, "tags"), q)) {
                continue;
            }
            double p = Store.dec(t, "quanhou_jiage", 0);
            if ((start > 0 && p < start) || (end > 0 && p > end)) {
                continue;
            }
            if ((overseas && !flag(t, "haiwai")) || (tmall && !flag(t, "tmall")) || (coupon && !flag(t, "has_coupon"))
                    || (goodRate && !flag(t, "good_rate"))) {
                continue;
            }
            list.add(t);
        }
        Comparator<JsonObject> c = null;
        if (sort.startsWith("price")) {
            c = Comparator.comparingDouble(o -> Store.dec(o, "quanhou_jiage", 0));
        } else if (sort.contains("sale") || sort.equals("new")) {
            c = Comparator.comparingLong(o -> Store.num(o, "volume", 0));
        } else if (sort.startsWith("tk_rate") || sort.startsWith("commission")) {
            c = Comparator.comparingDouble(o -> Store.dec(o, "min_commission_rate", 0));
        }
        if (c != null) {
            list.sort(sort.endsWith("asc") ? c : c.reversed());
        }
        return list;
    }

    /** The item shapes of both upstreams: zhetaoke names (tao_id, title, quanhou_jiage, size) and Taobao's. */
    private static JsonObject tbItem(JsonObject t) {
        JsonObject o = Store.pick(t, "tao_id", "tao_title", "title", "pict_url", "small_images", "quanhou_jiage", "size",
                "jianjie", "min_commission_rate", "volume");
        o.addProperty("item_id", Store.str(t, "tao_id"));
        o.addProperty("zk_final_price", Store.str(t, "size"));
        o.addProperty("user_type", flag(t, "tmall") ? 1 : 0);
        return o;
    }

    private static JsonObject tbItem(Store store, String id) {
        return Store.find(store.list("goods", "taobao"), "tao_id", id.trim());
    }

    // ---- D2 taobao ----

    private static Object taobao(Store store, JsonObject req) throws Fail {
        String name = Store.str(req, "name");
        JsonObject extra = Store.jsonField(req, "extra");
        switch (name) {
            case "taobao.tbk.dg.material.optional": {
                store.user(req);
                List<JsonObject> list = tbSearch(store, ex(extra, "q"), Store.dec(extra, "start_price", -1),
                        Store.dec(extra, "end_price", -1), ex(extra, "sort"), yes(ex(extra, "is_overseas")),
                        yes(ex(extra, "is_tmall")), yes(ex(extra, "has_coupon")), yes(ex(extra, "include_good_rate")));
                int page = (int) Math.max(1, Store.num(extra, "page_no", 1));
                int size = (int) Store.num(extra, "page_size", 10);
                JsonArray items = tbItems(list, page, size <= 0 ? 10 : size);
                if (items.size() == 0 && page > 1) {
                    throw new Fail(-1, "暂无更多数据");
                }
                JsonObject result = new JsonObject();
                result.add("map_data", items);
                JsonObject d = new JsonObject();
                d.add("result_list", result);
                d.addProperty("total_results", list.size());
                return d;
            }
            case "taobao.tbk.tpwd.create": {
                JsonObject u = store.user(req);
                String url = ex(extra, "url");
                if (!url.startsWith("http")) {
                    JsonObject d = new JsonObject();
                    JsonObject err = new JsonObject();
                    err.addProperty("sub_msg", "链接不合法");
                    d.add("error_response", err);
                    throw new Fail(-1, "链接不合法", d);
                }
                // The password is derived here from the user's uid, the URL and the text, then
                // kept in the tpwd seed, whereas Taobao's tpwd.create returns a password that
                // Taobao issues and resolves.
                String model = "￥" + CoreGoods.code("tpwd", Store.str(u, "uid"), url, ex(extra, "text")).toUpperCase() + "￥";
                store.seed("tpwd").addProperty(model, url);
                JsonObject inner = new JsonObject();
                inner.addProperty("model", model);
                inner.addProperty("password_simple", model);
                JsonObject d = new JsonObject();
                d.add("data", inner);
                return d;
            }
            default:
                throw new Fail(1, "unknown name " + name);
        }
    }

    // ---- D3 zhetaoke ----

    private static Object zhetaoke(Store store, JsonObject req) throws Fail {
        String name = Store.str(req, "name");
        JsonObject extra = Store.jsonField(req, "extra");
        switch (name) {
            case "open_gaoyongzhuanlian.ashx": {
                // goods details are seen without a login too (the link then carries no user)
                JsonObject u = store.optionalUser(req);
                JsonObject t = tbItem(store, ex(extra, "num_iid"));
                JsonObject d = new JsonObject();
                if (t == null) {
                    d.addProperty("status", -1);
                    d.addProperty("msg", "商品不存在或已下架");
                    return new Reply("商品不存在或已下架", d);
                }
                if (t.has("expired") && t.get("expired").getAsBoolean()) {
                    JsonObject err = new JsonObject();
                    err.addProperty("code", "15");
                    err.addProperty("sub_msg", "该商品已下架或推广活动已结束");
                    d.addProperty("status", 301);
                    d.add("error_response", err);
                    return new Reply("活动已过期", d);
                }
                String relation = ex(extra, "relation_id");
                JsonObject item = tbItem(t);
                String uid = u == null ? "" : Store.str(u, "uid");
                String click = Store.str(t, "coupon_click_url") + "&pid=" + ex(extra, "pid") + "&uid=" + uid
                        + (relation.isEmpty() ? "" : "&relationId=" + relation);
                item.addProperty("coupon_click_url", click);
                String tkl = "￥" + CoreGoods.code("tkl", uid, Store.str(t, "tao_id")).toUpperCase() + "￥";
                store.seed("tkl").addProperty(tkl, Store.str(t, "tao_id"));
                item.addProperty("tkl", tkl);
                JsonArray content = new JsonArray();
                content.add(item);
                d.addProperty("status", 200);
                d.addProperty("msg", "ok");
                d.add("content", content);
                return d;
            }
            case "open_activitylink_get.ashx": {
                store.user(req);
                String relation = ex(extra, "relation_id");
                JsonObject d = new JsonObject();
                if (relation.isEmpty()) {
                    JsonObject err = new JsonObject();
                    err.addProperty("code", "15");
                    err.addProperty("sub_msg", "请先完成淘宝授权");
                    d.add("error_response", err);
                    return new Reply("请先完成淘宝授权", d);
                }
                JsonObject data = new JsonObject();
                data.addProperty("click_url", "https://s.click.ele.me/" + CoreGoods.code("ele", relation, ex(extra, "promotion_scene_id"))
                        + "?relationId=" + relation);
                data.addProperty("page_name", "外卖红包");
                JsonObject resp = new JsonObject();
                resp.add("data", data);
                d.add("tbk_sc_activity_info_get_response", resp);
                return d;
            }
            case "api_all.ashx": {
                store.user(req);
                List<JsonObject> list = tbSearch(store, "", -1, -1, ex(extra, "sort"), false, false, false, false);
                long minSales = Store.num(extra, "sale_num_start", 0);
                list.removeIf(t -> Store.num(t, "volume", 0) < minSales);
                int page = (int) Math.max(1, Store.num(extra, "page", 1));
                int size = (int) Store.num(extra, "page_size", 20);
                JsonArray items = tbItems(list, page, size <= 0 ? 20 : size);
                if (items.size() == 0) {
                    throw new Fail(-1, "暂无更多数据");
                }
                JsonObject d = new JsonObject();
                d.addProperty("status", 200);
                d.add("content", items);
                return d;
            }
            case "api_quanwang.ashx": {
                store.user(req);
                List<JsonObject> list = tbSearch(store, ex(extra, "q"), Store.dec(extra, "start_price", -1),
                        Store.dec(extra, "end_price", -1), ex(extra, "sort"), yes(ex(extra, "haiwai")), yes(ex(extra, "tj")),
                        yes(ex(extra, "youquan")), yes(ex(extra, "haoping")));
                int page = (int) Math.max(1, Store.num(extra, "page", 1));
                int size = (int) Store.num(extra, "page_size", 10);
                JsonArray items = tbItems(list, page, size <= 0 ? 10 : size);
                if (items.size() == 0 && page > 1) {
                    throw new Fail(-1, "暂无更多数据");
                }
                JsonObject d = new JsonObject();
                d.addProperty("status", 200);
                d.add("content", items);
                if (items.size() == 0) {
                    // nothing matches: the Taobao union answer passed through (sub_code 50001)
                    d.addProperty("sub_code", "50001");
                    d.addProperty("sub_msg", "无结果");
                }
                return d;
            }
            case "api_guanjianci.ashx": {
                store.optionalUser(req);
                JsonArray words = store.list("goods", "tb_hot_keywords");
                int page = (int) Math.max(1, Store.num(extra, "page", 1));
                int size = (int) Store.num(extra, "page_size", 10);
                JsonArray content = new JsonArray();
                JsonArray all = new JsonArray();
                for (JsonElement w : words) {
                    JsonObject o = new JsonObject();
                    o.addProperty("keywords", w.getAsString());
                    all.add(o);
                }
                for (JsonElement e : Store.page(all, page, size <= 0 ? 10 : size)) {
                    content.add(e);
                }
                JsonObject d = new JsonObject();
                d.addProperty("status", 200);
                d.add("content", content);
                return d;
            }
            case "open_shangpin_id.ashx": {
                store.user(req);
                String text = ex(extra, "content");
                JsonObject d = new JsonObject();
                String found = null;
                for (Map.Entry<String, JsonElement> e : store.seed("tkl").entrySet()) {
                    if (text.contains(e.getKey().replace("￥", ""))) {
                        found = e.getValue().getAsString(); // a 淘口令 handed out by open_gaoyongzhuanlian
                    }
                }
                for (JsonObject t : objects(store.list("goods", "taobao"))) {
                    String id = Store.str(t, "tao_id");
                    if (found != null) {
                        break;
                    }
                    if (text.contains(id) || text.contains(Store.str(t, "tao_title").replace(" ", ""))) {
                        found = id;
                        break;
                    }
                }
                if (found == null) {
                    d.addProperty("status", 301);
                    return new Reply("未识别到淘宝商品", d);
                }
                d.addProperty("item_id", found);
                d.addProperty("status", 200);
                return d;
            }
            default:
                throw new Fail(1, "unknown name " + name);
        }
    }

    // ---- D4/D5 Taobao gift (淘礼金) ----

    private static JsonObject tlj(JsonObject u) {
        if (!u.has("tlj") || !u.get("tlj").isJsonObject()) {
            u.add("tlj", JsonParser.parseString("{\"chance\":0,\"granted\":0,\"first_used\":false}"));
        }
        return u.getAsJsonObject("tlj");
    }

    /** Without type: a free order, using one chance (limit taolijin_miandan). type 2: the first-order gift, once (limit taolijin_user_update). */
    private static Object tljCreate(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        JsonObject t = tbItem(store, Store.str(req, "item_id"));
        if (t == null || (t.has("expired") && t.get("expired").getAsBoolean())) {
            throw new Fail(-1, "该商品暂不支持淘礼金");
        }
        double face = Store.dec(req, "per_face", 0);
        if (face <= 0) {
            throw new Fail(-1, "礼金面额不正确");
        }
        JsonObject conf = store.seed("config").getAsJsonObject("checkVersion").getAsJsonObject("app_configuration");
        JsonObject state = tlj(u);
        boolean first = "2".equals(Store.str(req, "type"));
        if (first) {
            if (face > Store.dec(conf, "taolijin_user_update", 0)) {
                throw new Fail(-1, "礼金面额超出新人首单限额");
            }
            if (state.get("first_used").getAsBoolean()) {
                throw new Fail(-1, "您已领取过新人首单礼金");
            }
            state.addProperty("first_used", true);
        } else {
            if (face > Store.dec(conf, "taolijin_miandan", 0)) {
                throw new Fail(-1, "该商品暂时无法免单");
            }
            long chance = Store.num(state, "chance", 0);
            if (chance <= 0) {
                throw new Fail(-4, "免单机会已用完，邀请新用户可增加机会");
            }
            state.addProperty("chance", chance - 1);
        }
        // The vegas code that serves as rights_id and sits in send_url is derived here from the
        // uid, the item id and a store counter, whereas Taobao's gift creation returns an id that
        // Taobao issues; this stub also keeps the chance and first-order counts on the user
        // itself.
        String vegas = CoreGoods.code("tlj", Store.str(u, "uid"), Store.str(t, "tao_id"), String.valueOf(store.next())).toUpperCase();
        JsonObject model = new JsonObject();
        model.addProperty("send_url", "https://uland.taobao.com/taolijin/edetail?vegasCode=" + vegas + "&type=qtz&itemId=" + Store.str(t, "tao_id"));
        model.addProperty("rights_id", vegas);
        JsonObject result = new JsonObject();
        result.add("model", model);
        result.addProperty("success", true);
        JsonObject d = new JsonObject();
        d.add("result", result);
        return new Reply("创建成功", d);
    }

    /** One more free-order chance per invited user not yet counted; -4 when there is none. */
    private static Object tljAddChance(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        String uid = Store.str(u, "uid");
        int invited = 0;
        for (JsonElement e : store.users()) {
            if (uid.equals(Store.str(e.getAsJsonObject(), "sup_id"))) {
                invited++;
            }
        }
        JsonObject state = tlj(u);
        long granted = Store.num(state, "granted", 0);
        if (invited <= granted) {
            throw new Fail(-4, "暂无可增加的免单机会");
        }
        state.addProperty("granted", granted + 1);
        state.addProperty("chance", Store.num(state, "chance", 0) + 1);
        return new Reply("增加成功", null);
    }
}
