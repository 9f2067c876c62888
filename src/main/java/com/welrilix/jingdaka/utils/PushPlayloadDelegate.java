/*
 * Turns the extras of a tapped push notification into screens to open. playload reads "pushData"
 * and "schemeData" and parses each with parse, which also unwraps one nested layer. A pushData
 * object that carries "url" opens the in-app web page at once. Otherwise routeIntent picks an
 * activity from page, type, url, site and source. open then starts MainActivity with the target on
 * top of it. The static parse, webIntent and routeIntent helpers keep no state.
 */
package com.welrilix.jingdaka.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welrilix.jingdaka.activity.DetailMessgChangeActivity;
import com.welrilix.jingdaka.activity.EveryDayRedEnvelopeAc;
import com.welrilix.jingdaka.activity.InviteNewPerpAc;
import com.welrilix.jingdaka.activity.MainActivity;
import com.welrilix.jingdaka.activity.MyWalletAc;
import com.welrilix.jingdaka.activity.OptimalDetailChangeActivity;
import com.welrilix.jingdaka.activity.OptimalSubscriptionAc;
import com.welrilix.jingdaka.activity.PasswordEnvelopeAc;
import com.welrilix.jingdaka.activity.PddDetailActivity;
import com.welrilix.jingdaka.activity.PubX5WebViewAc;
import com.welrilix.jingdaka.activity.ShowTaoDetailAc;
import com.welrilix.jingdaka.activity.TaskDetailsActivity;
import com.welrilix.jingdaka.activity.TaskEnvelopeAc;
import com.welrilix.jingdaka.activity.UserTaskAc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理推送点击带来的 extras（"pushData" / "schemeData"，JSON）：打开对应页面，
 * 路由与 MyApplication.openAc 相同。
 */
public class PushPlayloadDelegate {

    public PushPlayloadDelegate() {
    }

    /**
     * @return true 表示已按推送数据打开了页面（主页在其下面），false 表示数据不认识，由调用方进入主页
     */
    public boolean playload(Activity activity, Bundle extras) {
        // Returning false tells the caller to open the main page itself.
        if (activity == null || extras == null) {
            return false;
        }
        // The title extra is optional; it becomes "" when missing and is later used as the web
        // page title.
        String title = extras.get("title") == null ? "" : String.valueOf(extras.get("title"));
        JSONObject data = null;
        Object pushData = extras.get("pushData");
        if (pushData != null) {
            data = parse(String.valueOf(pushData));
            // A pushData that holds "url" goes straight to the web page; page, site and any
            // schemeData are ignored.
            if (data != null && data.has("url")) {
                Intent web = webIntent(activity, data.optString("url"), title);
                open(activity, web);
                return true;
            }
        }
        Object schemeData = extras.get("schemeData");
        // When schemeData parses, it replaces pushData as the routing source. A pushData without
        // "url" is used only if schemeData is missing or is not JSON.
        if (schemeData != null) {
            JSONObject scheme = parse(String.valueOf(schemeData));
            if (scheme != null) {
                data = scheme;
            }
        }
        if (data == null) {
            return false;
        }
        Intent target = routeIntent(activity, data, title);
        // Null means routeIntent found no screen, for example a goods site/source pair it does not
        // handle.
        if (target == null) {
            return false;
        }
        open(activity, target);
        return true;
    }

    private static void open(Activity activity, Intent target) {
        Intent main = new Intent(activity, MainActivity.class);
        // MainActivity is placed first in the array so that it sits under the target and Back from
        // the target returns to it.
        activity.startActivities(new Intent[]{main, target});
    }

    /** 解析 JSON；外层还包着 "schemeData"/"pushData" 时取里面那层 */
    static JSONObject parse(String text) {
        // An empty or unparsable text yields null, never an exception.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            for (String key : new String[]{"schemeData", "pushData"}) {
                // The wrapper is unwrapped only when the outer object has no "page" key. Example:
                // {"pushData":"{\"page\":\"RedTime\"}"} holds a string value, which is parsed
                // recursively and returns {"page":"RedTime"}.
                if (json.has(key) && !json.has("page")) {
                    Object inner = json.get(key);
                    if (inner instanceof JSONObject) {
                        return (JSONObject) inner;
                    }
                    JSONObject innerJson = parse(String.valueOf(inner));
                    if (innerJson != null) {
                        return innerJson;
                    }
                }
            }
            // If neither key leads to an inner object, the outer JSON itself is used for routing.
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    static Intent webIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, PubX5WebViewAc.class);
        // PubX5WebViewAc reads the address from the "urlData" extra, and the title only when it is
        // non-empty.
        intent.putExtra("urlData", "" + url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        return intent;
    }

    /**
     * 按 page/site/source/sku/url 找到要打开的页面，没有对应页面时返回 null。
     */
    static Intent routeIntent(Context context, JSONObject json, String defaultTitle) {
        // optString returns "" for missing keys, so the equals and isEmpty checks below work on
        // absent fields.
        String page = json.optString("page");
        String site = json.optString("site");
        String source = json.optString("source");
        String type = json.optString("type");
        String sku = json.optString("sku");
        String url = json.optString("url");
        String title = json.optString("title");

        if (page.equals("goToUrl")) {
            return webIntent(context, url, TextUtils.isEmpty(title) ? defaultTitle : title);
        }
        // This check comes before the page switch, so a url on any page wins. Example:
        // {"page":"RedTime","url":"x"} opens the web page, not the red-envelope screen. type "2"
        // opens the web page even when url is empty.
        if (type.equals("2") || !TextUtils.isEmpty(url)) {
            return webIntent(context, url, null);
        }
        Intent intent;
        switch (page) {
            case "goodsInfo":
            case "GoodsDetail":
                return goodsIntent(context, site, source, sku);
            case "CommonTask":
                intent = new Intent(context, TaskDetailsActivity.class);
                intent.putExtra("id", sku);
                return intent;
            case "RedTime":
                return new Intent(context, EveryDayRedEnvelopeAc.class);
            case "RedCode":
                return new Intent(context, PasswordEnvelopeAc.class);
            case "RedTask":
                return new Intent(context, TaskEnvelopeAc.class);
            case "SubscribeJdGoodsDetail":
                intent = new Intent(context, OptimalSubscriptionAc.class);
                intent.putExtra("sku", sku);
                intent.putExtra("source", "1");
                intent.putExtra("pushJdGoodsDetail", "pushJdGoodsDetail");
                return intent;
            case "inviterewards":
                return new Intent(context, InviteNewPerpAc.class);
            case "usertask":
                return new Intent(context, UserTaskAc.class);
            case "mywallet":
                return new Intent(context, MyWalletAc.class);
            // Unknown or empty page values fall back to the goods detail lookup, which can still
            // return null.
            default:
                //其他页面按商品详情处理
                return goodsIntent(context, site, source, sku);
        }
    }

    /** site 1 京东、2 淘宝、3 拼多多 */
    private static Intent goodsIntent(Context context, String site, String source, String sku) {
        // Returns null for any site/source pair not listed. Example: site "2" with source "1"
        // gives null, so playload returns false.
        Intent intent = null;
        if (site.equals("1")) {
            if (source.equals("1")) {
                intent = new Intent(context, OptimalDetailChangeActivity.class);
                intent.putExtra("sku", sku);
            } else {
                intent = new Intent(context, DetailMessgChangeActivity.class);
                intent.putExtra("sku", sku);
                intent.putExtra("source", source);
            }
        } else if (site.equals("2")) {
            if (source.equals("6")) {
                intent = new Intent(context, ShowTaoDetailAc.class);
                intent.putExtra("item_id", sku);
                intent.putExtra("fromHomeFlag", "false");
            }
        } else if (site.equals("3")) {
            if (source.equals("1")) {
                intent = new Intent(context, PddDetailActivity.class);
                intent.putExtra("sku", sku);
                intent.putExtra("source", source);
            }
        }
        return intent;
    }
}
