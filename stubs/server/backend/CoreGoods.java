// Stand-in for the app's backend server (not in the project): catalog, goods and link-conversion operations.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * backend-api.md §B over goods.json: "goods" are JD goods whose "source" is 1 (优选, with {{bid}} links from "bids"),
 * 2 (大咖) or 3 (全网); searches filter, sort and page them; links are made per user and goods.
 */
final class CoreGoods {
    private static final Pattern SKU_IN_URL = Pattern.compile("(\\d{6,})");
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.:]+(/[\\w\\-./?%&=#+~]*)?");

    private CoreGoods() {
    }

    static void register(Map<String, Op> ops, BackendServer server) {
        ops.put("appHome", CoreGoods::appHome);
        ops.put("goodsList", CoreGoods::goodsList);
        ops.put("search", CoreGoods::search);
        ops.put("goodsInfo", CoreGoods::goodsInfo);
        ops.put("goodsInfoAll", CoreGoods::goodsInfoAll);
        ops.put("getCouponCodeByUnionId", CoreGoods::getCouponCodeByUnionId);
        ops.put("openapiTransfer", CoreGoods::openapiTransfer);
        ops.put("transfer", CoreGoods::transfer);
        ops.put("transferForSingle", CoreGoods::transferForSingle);
        ops.put("shorturl", (store, req) -> shorturl(store, req, server));
        ops.put("webListOptimization", CoreGoods::webListOptimization);
        ops.put("webInfoOptimization", CoreGoods::webInfoOptimization);
        ops.put("mySubscribeInfoList", CoreGoods::mySubscribeInfoList);
    }

    // ---- helpers ----

    static JsonArray goods(Store store) {
        return store.list("goods", "goods");
    }

    static JsonObject goodsBySku(Store store, String sku) {
        return Store.find(goods(store), "sku", sku.trim());
    }

    private static boolean expired(JsonObject o) {
        return o.has("expired") && o.get("expired").getAsBoolean();
    }

    /** The words of the keyword (blank-separated); a goods matches when its text holds every word. */
    static boolean matches(String text, String key) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String w : key.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!w.isEmpty() && !t.contains(w)) {
                return false;
            }
        }
        return true;
    }

    /** A stable short code for a user and a thing (goods, bid, text). */
    static String code(String... parts) {
        long h = 1125899906842597L;
        for (String p : parts) {
            for (int i = 0; i < p.length(); i++) {
                h = 31 * h + p.charAt(i);
            }
            h = 31 * h + '|';
        }
        String s = "0000000" + Long.toString(h & Long.MAX_VALUE, 36);
        return s.substring(s.length() - 8);
    }

    /** The JD union (affiliate) link of a goods for a user. */
    static String unionLink(String uid, String sku) {
        return "https://u.jd.com/" + code("jd", uid, sku);
    }

    private static List<JsonObject> objects(JsonArray arr) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }

    /** The list item of HomeItemBean / OptimalBean (goods lists). */
    private static JsonObject listItem(JsonObject g) {
        return Store.pick(g, "sku", "data_type", "source", "name", "image", "price", "sell_price", "coupon_price",
                "commission_money", "commissionShare", "inOrderCount30Days", "owner", "isPG", "pingou_price", "coupon_url");
    }

    // ---- B1 appHome ----

    private static Object appHome(Store store, JsonObject req) throws Fail {
        store.optionalUser(req);
        JsonObject seed = store.seed("goods");
        String type = Store.str(req, "type");
        JsonObject banners = seed.getAsJsonObject("banners");
        JsonObject d = new JsonObject();
        if (type.isEmpty()) {
            d.add("cate", seed.getAsJsonArray("cate").deepCopy());
            d.add("banner", banners.has("0") ? banners.get("0").deepCopy() : new JsonArray());
        } else {
            d.add("banner", banners.has(type) ? banners.get(type).deepCopy() : new JsonArray());
        }
        return d;
    }

    // ---- B2 goodsList ----

    /** goodsList sort codes of SearchFragment: 0 综合, 1 券后价 ↑, 2 券金额 ↓, 3 佣金比例 ↓, 4 佣金金额 ↓. */
    private static void sortByCode(List<JsonObject> list, String code) {
        Comparator<JsonObject> c = null;
        switch (code) {
            case "1":
                c = Comparator.comparingDouble(o -> Store.dec(o, "sell_price", 0));
                break;
            case "2":
                c = Comparator.comparingDouble((JsonObject o) -> Store.dec(o, "coupon_price", 0)).reversed();
                break;
            case "3":
                c = Comparator.comparingDouble((JsonObject o) -> Store.dec(o, "commissionShare", 0)).reversed();
                break;
            case "4":
                c = Comparator.comparingDouble((JsonObject o) -> Store.dec(o, "commission_money", 0)).reversed();
                break;
            default:
                break;
        }
        if (c != null) {
            list.sort(c);
        }
    }

    private static Object goodsList(Store store, JsonObject req) throws Fail {
        store.optionalUser(req);
        String source = Store.str(req, "source");
        String pid = Store.str(req, "p_id");
        String key = Store.str(req, "key").trim();
        int page = Store.pageNo(req);
        int size = Store.pageSize(req);
        if (!source.isEmpty()) {
            // HomeJDItemFrg / SaveMoneyFrg (source 1) and HomeChangeChildFg (source 2): -1 past the last page
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : objects(goods(store))) {
                if (source.equals(Store.str(g, "source")) && !expired(g) && (pid.isEmpty() || pid.equals(Store.str(g, "p_id")))) {
                    list.add(listItem(g));
                }
            }
            JsonArray items = Store.page(array(list), page, size);
            if (items.size() == 0) {
                throw new Fail(-1, page > 1 ? "暂无更多数据" : "暂无商品");
            }
            JsonObject d = new JsonObject();
            d.addProperty("total", list.size());
            d.add("list", items);
            d.addProperty("sd_search", false);
            return d;
        }
        boolean deep = "200".equals(Store.str(req, "sd_search"));
        List<JsonObject> normal = new ArrayList<>();
        List<JsonObject> deeper = new ArrayList<>();
        for (JsonObject g : objects(goods(store))) {
            if (expired(g) || (!pid.isEmpty() && !pid.equals(Store.str(g, "p_id")))) {
                continue;
            }
            if (key.isEmpty() || matches(Store.str(g, "name"), key)) {
                normal.add(listItem(g));
            } else if (matches(Store.str(g, "content") + " " + Store.str(g, "tagList"), key)) {
                deeper.add(listItem(g));
            }
        }
        String sort = Store.str(req, "sort");
        sortByCode(normal, sort);
        sortByCode(deeper, sort);
        JsonObject d = new JsonObject();
        if (deep) {
            // deep search: the goods whose description (not name) holds the keyword, paged by sd_search_page
            int deepPage = (int) Math.max(1, Store.num(req, "sd_search_page", 1));
            d.add("list", Store.page(array(deeper), deepPage, size));
            d.addProperty("sd_search", false);
            d.addProperty("total", deeper.size());
            return d;
        }
        if (!key.isEmpty() && normal.isEmpty() && deeper.isEmpty()) {
            throw new Fail(-10001, "查询为空，换个关键词试试");
        }
        JsonArray items = Store.page(array(normal), page, size);
        boolean lastPage = (long) page * size >= normal.size();
        d.addProperty("total", normal.size());
        d.addProperty("sd_search", !key.isEmpty() && lastPage && !deeper.isEmpty() && items.size() > 0);
        if (items.size() > 0 || !key.isEmpty() || page == 1) {
            d.add("list", items);
        }
        // a category list past its end leaves "list" out: HomeChildFg then shows "暂无更多数据"
        return d;
    }

    // ---- B3 search ----

    private static double price(JsonObject g) {
        return Store.dec(g, "sell_price", 0);
    }

    private static Object search(Store store, JsonObject req) throws Fail {
        store.optionalUser(req);
        String source = Store.str(req, "source");
        if (source.isEmpty()) {
            source = "1";
        }
        String key = Store.str(req, "key").trim();
        String skuFromUrl = null;
        Matcher url = URL.matcher(key);
        if (url.find()) {
            Matcher m = SKU_IN_URL.matcher(url.group());
            if (m.find()) {
                skuFromUrl = m.group(1);
            }
        }
        double from = Store.dec(req, "pricefrom", -1);
        double to = Store.dec(req, "priceto", -1);
        String owner = Store.str(req, "owner");
        boolean coupon = "1".equals(Store.str(req, "isCoupon"));
        boolean pg = "1".equals(Store.str(req, "isPG"));
        boolean hot = "1".equals(Store.str(req, "isHot ")) || "1".equals(Store.str(req, "isHot"));
        double pgFrom = Store.dec(req, "pingouPriceStart", -1);
        double pgTo = Store.dec(req, "pingouPriceEnd", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : objects(goods(store))) {
            if (expired(g)) {
                continue;
            }
            if (!"3".equals(source) && !source.equals(Store.str(g, "source"))) {
                continue; // 1 优选 and 2 大咖 search their own goods; 3 (全网) searches all JD goods
            }
            if (skuFromUrl != null) {
                if (!skuFromUrl.equals(Store.str(g, "sku"))) {
                    continue;
                }
            } else if (!key.isEmpty() && !key.equals(Store.str(g, "sku")) && !matches(Store.str(g, "name"), key)) {
                continue;
            }
            double p = price(g);
            if ((from > 0 && p < from) || (to > 0 && p > to)) {
                continue;
            }
            if (!owner.isEmpty() && !owner.equals(Store.str(g, "owner"))) {
                continue;
            }
            if (coupon && Store.dec(g, "coupon_price", 0) <= 0) {
                continue;
            }
            if (hot && !"1".equals(Store.str(g, "isHot"))) {
                continue;
            }
            if (pg) {
                double pp = Store.dec(g, "pingou_price", -1);
                if (!"1".equals(Store.str(g, "isPG")) || (pgFrom > 0 && pp < pgFrom) || (pgTo > 0 && pp > pgTo)) {
                    continue;
                }
            }
            list.add(g);
        }
        String sortName = Store.str(req, "sortName");
        boolean desc = "desc".equalsIgnoreCase(Store.str(req, "sort"));
        Comparator<JsonObject> c = null;
        if ("price".equals(sortName)) {
            c = Comparator.comparingDouble(CoreGoods::price);
        } else if ("inOrderCount30Days".equals(sortName)) {
            c = Comparator.comparingDouble(o -> Store.dec(o, "inOrderCount30Days", 0));
        } else if (!sortName.isEmpty()) {
            c = Comparator.comparingDouble(o -> Store.dec(o, sortName, 0));
        }
        if (c != null) {
            list.sort(desc ? c.reversed() : c);
        }
        if (list.isEmpty()) {
            throw new Fail(-10001, "查询为空");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : list) {
            items.add(listItem(g));
        }
        JsonArray pageItems = Store.page(array(items), req);
        if (pageItems.size() == 0) {
            throw new Fail(-1, "暂无更多数据");
        }
        JsonObject d = new JsonObject();
        d.add("list", pageItems);
        d.addProperty("totalCount", list.size());
        d.addProperty("sd_search", false);
        return d;
    }

    // ---- B4/B5 goods detail ----

    private static JsonArray bidconfig(Store store, JsonObject g) {
        JsonArray out = new JsonArray();
        if (!g.has("bids")) {
            return out;
        }
        JsonArray bids = store.list("goods", "bids");
        for (JsonElement id : g.getAsJsonArray("bids")) {
            JsonObject b = Store.find(bids, "bid", id.getAsString());
            if (b != null) {
                out.add(Store.pick(b, "bid", "skuId", "price", "sell_price", "commissionShare", "jd_app", "jd_app_pull", "landing_page"));
            }
        }
        return out;
    }

    private static String noScheme(String url) {
        int i = url.indexOf("://");
        return i < 0 ? url : url.substring(i + 3);
    }

    private static Object goodsInfo(Store store, JsonObject req) throws Fail {
        store.optionalUser(req);
        String sku = Store.str(req, "sku");
        JsonObject g = goodsBySku(store, sku);
        if (g == null || expired(g)) {
            throw new Fail(-10001, g == null ? "商品不存在" : "商品已失效");
        }
        String source = Store.str(req, "source");
        if (req.has("data_type") && source.isEmpty()) {
            // DetailMessgActivity: DetailMsgBean, pics as host+path (the client puts "http://" in front)
            JsonObject d = Store.pick(g, "sku", "name", "price", "sell_price", "coupon_price", "remainNum", "num",
                    "start_date", "end_date", "commission_money", "coupon_url", "slogan", "image", "content", "commissionShare");
            JsonArray pics = new JsonArray();
            for (JsonElement p : g.getAsJsonArray("pics")) {
                pics.add(noScheme(p.getAsString()));
            }
            d.add("pics", pics);
            return d;
        }
        if ("1".equals(source)) {
            // OptimalDetailChangeBean
            JsonObject d = Store.pick(g, "sku", "source", "name", "image", "pics", "updated_at", "is_show", "tagList", "content");
            JsonArray bids = bidconfig(store, g);
            d.addProperty("url_count", bids.size());
            d.add("bidconfig", bids);
            return d;
        }
        JsonObject d = Store.pick(g, "sku", "source", "name", "content", "image", "pics", "price", "sell_price",
                "commission_money", "commissionShare", "coupon_url", "slogan", "remainNum", "num", "start_date", "end_date");
        d.addProperty("coupon_price", String.valueOf(Store.num(g, "coupon_price", 0)));
        d.addProperty("url_count", "1");
        return d;
    }

    private static Object goodsInfoAll(Store store, JsonObject req) throws Fail {
        store.optionalUser(req);
        JsonObject g = goodsBySku(store, Store.str(req, "sku"));
        if (g == null || expired(g)) {
            throw new Fail(-10001, g == null ? "商品不存在" : "商品已失效");
        }
        JsonObject d = Store.pick(g, "sku", "name", "image", "content", "price", "sell_price", "commissionShare", "coupon_url");
        JsonArray coupons = new JsonArray();
        if (Store.num(g, "coupon_price", 0) > 0) {
            JsonObject c = new JsonObject();
            c.addProperty("discount", String.valueOf(Store.num(g, "coupon_price", 0)));
            c.addProperty("quota", Store.str(g, "coupon_quota"));
            c.addProperty("link", Store.str(g, "coupon_url"));
            coupons.add(c);
        }
        JsonObject info = new JsonObject();
        info.add("couponList", coupons);
        d.add("couponInfo", info);
        return d;
    }

    // ---- B6-B10 links ----

    private static Object getCouponCodeByUnionId(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        JsonObject g = goodsBySku(store, Store.str(req, "materialIds"));
        if (g == null || expired(g)) {
            throw new Fail(-1, "活动已过期");
        }
        String union = Store.str(req, "unionId").isEmpty() ? Store.str(u, "uid") : Store.str(req, "unionId");
        JsonObject item = new JsonObject();
        item.addProperty("couponCode", "https://u.jd.com/" + code("jdunion", union, Store.str(req, "positionId"),
                Store.str(g, "sku"), Store.str(req, "couponUrl")));
        item.addProperty("materialId", Store.str(g, "sku"));
        return item;
    }

    private static Object openapiTransfer(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        JsonObject g = goodsBySku(store, Store.str(req, "sku"));
        if (g == null || expired(g)) {
            throw new Fail(-1, "活动已过期");
        }
        JsonObject d = new JsonObject();
        d.addProperty("shortUrl", unionLink(Store.str(u, "uid"), Store.str(g, "sku")));
        return d;
    }

    /** Replaces every JD goods link or sku in the text with the user's union link; -1 when none is promotable. */
    private static Object transfer(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        String text = Store.str(req, "wenan");
        if (text.trim().isEmpty()) {
            throw new Fail(-1, "请输入要转换的文案或链接");
        }
        StringBuffer out = new StringBuffer();
        String pic = "";
        int converted = 0;
        Matcher m = URL.matcher(text);
        while (m.find()) {
            Matcher s = SKU_IN_URL.matcher(m.group());
            JsonObject g = s.find() ? goodsBySku(store, s.group(1)) : null;
            String repl = m.group();
            if (g != null && !expired(g)) {
                repl = unionLink(Store.str(u, "uid"), Store.str(g, "sku"));
                if (pic.isEmpty()) {
                    pic = Store.str(g, "image");
                }
                converted++;
            }
            m.appendReplacement(out, Matcher.quoteReplacement(repl));
        }
        m.appendTail(out);
        String result = out.toString();
        if (converted == 0) {
            // a bare sku in the text
            Matcher s = SKU_IN_URL.matcher(text);
            while (s.find()) {
                JsonObject g = goodsBySku(store, s.group(1));
                if (g != null && !expired(g)) {
                    result = result.replace(s.group(1), unionLink(Store.str(u, "uid"), Store.str(g, "sku")));
                    pic = pic.isEmpty() ? Store.str(g, "image") : pic;
                    converted++;
                }
            }
        }
        if (converted == 0) {
            throw new Fail(-1, "您输入的商品已过期或者不支持推广");
        }
        JsonObject d = new JsonObject();
        d.addProperty("wenan", result);
        d.addProperty("pic", pic);
        return d;
    }

    private static Object transferForSingle(Store store, JsonObject req) throws Fail {
        JsonObject u = store.user(req);
        String bid = Store.str(req, "bid");
        JsonObject b = Store.find(store.list("goods", "bids"), "bid", bid);
        if (b == null) {
            throw new Fail(-1, "该商品不支持推广");
        }
        if (expired(b)) {
            throw new Fail(-10001, "活动已过期", Fail.NO_DATA);
        }
        JsonObject d = new JsonObject();
        d.addProperty("url", "https://u.jd.com/" + code("bid", Store.str(u, "uid"), bid));
        d.addProperty("bid", bid);
        d.addProperty("skuId", Store.str(b, "skuId"));
        return d;
    }

    /** The base of short links: system property stubs.shortBase, else this server. */
    private static String shortBase(BackendServer server) {
        String base = System.getProperty("stubs.shortBase", "");
        return base.isEmpty() ? "http://127.0.0.1:" + server.port() : base;
    }

    private static Object shorturl(Store store, JsonObject req, BackendServer server) throws Fail {
        store.optionalUser(req);
        String longUrl = Store.str(req, "url_long").trim();
        try {
            URI uri = new URI(longUrl);
            if (uri.getScheme() == null || uri.getHost() == null) {
                throw new Fail(-1, "链接格式不正确");
            }
        } catch (java.net.URISyntaxException e) {
            throw new Fail(-1, "链接格式不正确");
        }
        JsonObject map = store.seed("shorturls");
        String c = null;
        for (Map.Entry<String, JsonElement> e : map.entrySet()) {
            if (e.getValue().getAsString().equals(longUrl)) {
                c = e.getKey();
            }
        }
        if (c == null) {
            c = code("short", longUrl);
            map.addProperty(c, longUrl);
        }
        JsonObject d = new JsonObject();
        d.addProperty("url_short", shortBase(server) + "/s/" + c);
        d.addProperty("url_long", longUrl);
        return d;
    }

    // ---- B11/B12 优选 posts (one per source-1 goods) ----

    private static JsonObject post(JsonObject g) {
        JsonObject p = new JsonObject();
        p.addProperty("id", Store.str(g, "sku"));
        p.addProperty("title", Store.str(g, "name"));
        p.addProperty("img", Store.str(g, "image"));
        p.addProperty("content", Store.str(g, "content"));
        p.addProperty("name", Store.str(g, "name"));
        p.addProperty("image", Store.str(g, "image"));
        p.addProperty("sku", Store.str(g, "sku"));
        p.addProperty("source", "1");
        p.addProperty("updated_at", Store.str(g, "updated_at"));
        return p;
    }

    private static Object webListOptimization(Store store, JsonObject req) throws Fail {
        store.optionalUser(req);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject g : objects(goods(store))) {
            if ("1".equals(Store.str(g, "source")) && !expired(g)) {
                posts.add(post(g));
            }
        }
        posts.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "updated_at", 0)).reversed());
        JsonArray items = Store.page(array(posts), req);
        JsonObject d = new JsonObject();
        d.addProperty("total", posts.size());
        if (items.size() > 0 || Store.pageNo(req) == 1) {
            d.add("list", items);
        }
        // past the end "list" is left out: the feed then shows "暂无更多数据"
        return d;
    }

    private static Object webInfoOptimization(Store store, JsonObject req) throws Fail {
        store.optionalUser(req);
        JsonObject g = goodsBySku(store, Store.str(req, "id"));
        if (g == null || !"1".equals(Store.str(g, "source")) || expired(g)) {
            throw new Fail(-10001, "该内容已下架");
        }
        return post(g);
    }

    // ---- B13 feed of the subscribed keywords ----

    /** Source 1: 优选 goods, 2: other JD goods, 3: Taobao goods; each item carries the tag it matched. A guest (known by device) has no words. */
    private static Object mySubscribeInfoList(Store store, JsonObject req) throws Fail {
        JsonObject u = store.optionalUser(req);
        int source = (int) Store.num(req, "source", 1);
        int page = Store.pageNo(req);
        int size = Store.pageSize(req);
        JsonArray tags = u == null ? new JsonArray() : CoreOps.tags(u);
        if (tags.size() == 0) {
            JsonObject d = pageInfo(1, 1);
            d.addProperty("info", "该用户无订阅词");
            d.add("list", new JsonArray());
            return d;
        }
        List<JsonObject> found = new ArrayList<>();
        if (source == 3) {
            for (JsonObject t : objects(store.list("goods", "taobao"))) {
                String tag = firstTag(tags, Store.str(t, "tao_title") + " " + Store.str(t, "tags"));
                if (tag != null && !expired(t)) {
                    JsonObject item = Store.pick(t, "tao_id", "pict_url", "quanhou_jiage", "size");
                    item.addProperty("tag", tag);
                    item.addProperty("sku", Store.str(t, "tao_id"));
                    item.addProperty("source", "3");
                    item.addProperty("name", Store.str(t, "tao_title"));
                    item.addProperty("title", Store.str(t, "tao_title"));
                    item.addProperty("image", Store.str(t, "pict_url"));
                    item.addProperty("img", Store.str(t, "pict_url"));
                    item.addProperty("price", Store.str(t, "size"));
                    item.addProperty("sell_price", Store.str(t, "quanhou_jiage"));
                    item.addProperty("content", Store.str(t, "jianjie"));
                    found.add(item);
                }
            }
        } else if (source == 1 || source == 2) {
            for (JsonObject g : objects(goods(store))) {
                boolean mine = source == 1 ? "1".equals(Store.str(g, "source")) : !"1".equals(Store.str(g, "source"));
                String tag = mine && !expired(g) ? firstTag(tags, Store.str(g, "name") + " " + Store.str(g, "tagList")) : null;
                if (tag != null) {
                    JsonObject item = listItem(g);
                    item.addProperty("tag", tag);
                    item.addProperty("id", Store.str(g, "sku"));
                    item.addProperty("title", Store.str(g, "name"));
                    item.addProperty("img", Store.str(g, "image"));
                    item.addProperty("content", Store.str(g, "content"));
                    found.add(item);
                }
            }
        }
        int maxPage = (found.size() + size - 1) / size;
        JsonArray items = Store.page(array(found), page, size);
        if (items.size() == 0) {
            throw new Fail(-10, "该来源暂无更多订阅内容", pageInfo(page, Math.max(maxPage, 0)));
        }
        JsonObject d = pageInfo(page, maxPage);
        d.addProperty("info", "");
        d.add("list", items);
        return d;
    }

    private static String firstTag(JsonArray tags, String text) {
        for (JsonElement t : tags) {
            if (matches(text, t.getAsString())) {
                return t.getAsString();
            }
        }
        return null;
    }

    private static JsonObject pageInfo(int page, int maxPage) {
        JsonObject d = new JsonObject();
        d.addProperty("current_page", page);
        d.addProperty("currentpage", page);
        d.addProperty("max_page", maxPage);
        d.addProperty("maxpage", maxPage);
        return d;
    }
}
