/*
 * Shows a centered popup holding a piece of copied text and lets the user send it to one of
 * several destinations: the jd, tb and pdd searches, a transform screen, a coupon search or a
 * password-envelope screen. setText stores the text whether or not the views exist yet, and the
 * view-binding override attaches one click listener per image button. The jd, tb and pdd buttons
 * may first ask the server, through searchData/getData, getShowTaoMsgData or getPddSearchData,
 * whether the text resolves to a single product. When it does, a detail screen opens; otherwise
 * AllSearchAc opens. Each request is a signed JSON post to Config.UserUrl, and all three share one
 * lazily created loading popup that the success handler hides.
 */
package com.welrilix.jingdaka.weight.popu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.AllSearchAc;
import com.welrilix.jingdaka.activity.DetailMessgChangeActivity;
import com.welrilix.jingdaka.activity.PasswordEnvelopeAc;
import com.welrilix.jingdaka.activity.PddDetailActivity;
import com.welrilix.jingdaka.activity.SeachCouponAc;
import com.welrilix.jingdaka.activity.ShowTaoDetailAc;
import com.welrilix.jingdaka.activity.TransFromAc;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.HomeItemBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePop extends CenterPopupView {

    /**
     * Text shown in content_tv. It starts as an empty string, so binding the views before setText
     * shows nothing. The pdd handler reads this field directly, while the jd and tb handlers read
     * content_tv's text, which setText and the binding step keep equal to it.
     */
    private String content = "";
    private TextView content_tv;
    private ImageView cancel_iv;
    private LinearLayout jd_lly, tb_lly, pdd_lly, zl_lly, search_coupon_lly, pass_envelope_lly;
    private TextView test_tv;
    /**
     * Image buttons that act as the click targets; each one gets a single listener that routes the
     * text to one destination.
     */
    private MyImageView tb_mImg, jd_mImg, zl_mImg, search_coupon_mImg, pass_envelope_mImg, pdd_myImg;
    /**
     * Shared loading indicator. It is built on first use by the jd, tb or pdd handler and reused
     * after that. Each response handler's finally block hides it, so it must exist before any
     * request is sent.
     */
    private MyLoadingPopupView loadingPopupView;

    /**
     * Host activity used to start every target screen and to show toasts. It is kept apart from
     * the context handed to the superclass.
     */
    private Activity activity;
    /*
     * 京东联盟对象
     * */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    private SetTextHomePop setTextHomePop;

    /**
     * Stores the text and, if the views are already bound, shows it at once; if called earlier,
     * the binding step picks it up from content. Returns this so it can be chained after
     * construction, e.g. new HomePop(ctx, act).setText(text).show().
     */
    public HomePop setText(String string) {
        this.content = string;
        if (content_tv != null) {
            content_tv.setText("" + string);
        }
        return this;
    }

    /**
     * The popup itself is built on context; activity is what every handler uses for navigation, so
     * both must be supplied.
     */
    public HomePop(@NonNull Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        // A nonzero g takes precedence; when g is 0 the popup inflates home_pop_layout.
        return g == 0 ? R.layout.home_pop_layout : g;
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected void m() {
        super.m();
        content_tv = findViewById(R.id.content_tv);
        cancel_iv = findViewById(R.id.cancel_iv);
        jd_lly = findViewById(R.id.jd_lly);
        tb_lly = findViewById(R.id.tb_lly);
        pdd_lly = findViewById(R.id.pdd_lly);
        zl_lly = findViewById(R.id.zl_lly);
        test_tv = findViewById(R.id.test_tv);
        tb_mImg = findViewById(R.id.tb_mImg);
        jd_mImg = findViewById(R.id.jd_mImg);
        zl_mImg = findViewById(R.id.zl_mImg);
        search_coupon_mImg = findViewById(R.id.search_coupon_mImg);
        pass_envelope_mImg = findViewById(R.id.pass_envelope_mImg);
        pdd_myImg = findViewById(R.id.pdd_myImg);
        search_coupon_lly = findViewById(R.id.search_coupon_lly);
        pass_envelope_lly = findViewById(R.id.pass_envelope_lly);
        content_tv.setText("" + content);
        // Closing the popup also overwrites the clipboard with an empty string before dismissing.
        cancel_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardUtils.copyText("");
                dismiss();
            }
        });
        jd_mImg.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Reads the displayed text. Text containing any of the seven listed host fragments
                // goes to the server lookup; anything else goes straight to AllSearchAc with flag
                // jd.
                String text = content_tv.getText().toString();
                if (text.contains("u.jd.com") || text.contains("item.jd.com") || text.contains("item.m.jd.com") || text.contains("jingfen.jd.com") || text.contains("re.jd.com") || text.contains("wqitem.jd.com") || text.contains("wqitem.jd.hk")) {
                    //检测到京东商品
                    if (loadingPopupView==null) {
                        // First use creates the loading popup. asCustom applies the builder's
                        // settings, including that the back key does not dismiss it, to the view
                        // itself, so the returned object need not be kept and later show() calls
                        // reuse those settings.
                        loadingPopupView = new MyLoadingPopupView(activity);
                        new XPopup.Builder(activity).dismissOnBackPressed(false).asCustom(loadingPopupView);
                    }
                    // Order: clear the clipboard, close this popup, show the loading indicator,
                    // then send the request. The callback only uses activity, content_tv and
                    // loadingPopupView, all still held after this popup is dismissed.
                    ClipboardUtils.copyText("");
                    dismiss();
                    loadingPopupView.show();
                    searchData(text);
                } else {
                    Intent intent = new Intent(activity, AllSearchAc.class);
                    intent.putExtra("data", "" + content_tv.getText().toString());
                    intent.putExtra("flag", "jd");
                    activity.startActivity(intent);
                    ClipboardUtils.copyText("");
                    dismiss();
                }
            }
        });
        tb_mImg.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Every tb click goes to the server lookup with the displayed text. Unlike the jd
                // button, there is no host check, and the clipboard is left as it is.
                if (loadingPopupView==null) {
                    loadingPopupView = new MyLoadingPopupView(activity);
                    new XPopup.Builder(activity).dismissOnBackPressed(false).asCustom(loadingPopupView);
                }
                dismiss();
                loadingPopupView.show();
                getShowTaoMsgData(content_tv.getText().toString());
            }
        });
        pdd_myImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //带 goods_sign 的链接直接进入拼多多商品详情
                if (content.contains("https") && content.contains("goods_sign=")) {
                    // Takes everything after the 11-character goods_sign= marker and cuts at the
                    // first &. For content "https…?goods_sign=abc&pid=1", str1 becomes "abc&pid=1"
                    // and then "abc". An empty result, as when the marker ends the text, opens
                    // nothing.
                    String str1 = content.substring(content.indexOf("goods_sign=") + 11, content.length());
                    if (str1.contains("&")) {
                        str1 = str1.substring(0, str1.indexOf("&"));
                    }
                    if (!StringUtils.isEmpty(str1)) {
                        Intent intent = new Intent(activity, PddDetailActivity.class);
                        intent.putExtra("sku", str1);
                        activity.startActivity(intent);
                    }
                } else if (content.contains("https://p.pinduoduo.com/")) {
                    //短链接：取出第一个网址进行搜索
                    ArrayList<String> urlStrInString = JDKUtils.getUrlStrInString(content);
                    // Walks the extracted strings and uses only the first one that starts with
                    // http. If none qualifies, no request is sent and the popup just closes below.
                    if (urlStrInString.size() > 0) {
                        for (int i = 0; i < urlStrInString.size(); i++) {
                            String s = urlStrInString.get(i).toString().trim();
                            if (s.startsWith("http")) {
                                //合法的网址
                                if (loadingPopupView==null) {
                                    loadingPopupView = new MyLoadingPopupView(activity);
                                    new XPopup.Builder(activity).dismissOnBackPressed(false).asCustom(loadingPopupView);
                                }
                                loadingPopupView.show();
                                // The chosen link becomes the search keyword, while the full
                                // content is passed along for the AllSearchAc fallback.
                                getPddSearchData(s.trim(), content);
                                break;
                            }
                        }
                    }
                } else {
                    // Text matching neither pattern goes to AllSearchAc with flag pdd.
                    Intent intent = new Intent(activity, AllSearchAc.class);
                    intent.putExtra("data", content);
                    intent.putExtra("flag", "pdd");
                    activity.startActivity(intent);
                }

                // Runs for all three branches, after any request has already started. Clearing and
                // dismissing here does not stop the pending lookup.
                ClipboardUtils.copyText("");
                dismiss();
            }
        });
        zl_mImg.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Hands the text to TransFromAc without any server lookup.
                Intent intent = new Intent(activity, TransFromAc.class);
                intent.putExtra("data", "" + content);
                activity.startActivity(intent);
                ClipboardUtils.copyText("");
                dismiss();
            }
        });
        search_coupon_mImg.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Passes the text unchanged to SeachCouponAc, again without a lookup.
                Intent intent = new Intent(activity, SeachCouponAc.class);
                intent.putExtra("data", "" + content);
                activity.startActivity(intent);
                ClipboardUtils.copyText("");
                dismiss();
            }
        });

        pass_envelope_mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one puts content back on the clipboard instead of
                // clearing it, then opens PasswordEnvelopeAc with the same text.
                ClipboardUtils.copyText(content);
                Intent intent = new Intent(activity, PasswordEnvelopeAc.class);
                intent.putExtra("data", "" + content);
                activity.startActivity(intent);
                dismiss();

            }
        });
    }


    /**
     * Keeps the given callback in setTextHomePop, replacing any earlier one.
     */
    public void setPopuOnClick(SetTextHomePop setTextHomePop) {
        this.setTextHomePop = setTextHomePop;
    }

    /**
     * Callback shape that receives the popup's content text view.
     */
    public interface SetTextHomePop {
        void setTextHomePop(TextView content_tv);
    }


    /*
     * 搜索接口
     * */
    private void searchData(String text) {
        // Always asks for page 1 of source "3" with every filter empty. The sign is computed from
        // exactly the arguments passed to getData, so the signed fields and the sent fields agree.
        String jsonToMD5 = getjsonMd5(1, text, "3", "", "", "", "", "", "", "", "", "", "");
        getData(jsonToMD5, 1, text, "3", "", "", "", "", "", "", "", "", "", "");

    }

    /*
     * 请求获取数据 map集合
     * */
    private void getData(String jsonToMd5, int page, String key, String source, String pricefrom, String priceto, String owner, String sortName,
                         String sort, String isCoupon, String isPG, String isHot, String pingouPriceStart, String pingouPriceEnd) {
        // Builds the request body. It must carry the same keys and values as the map in
        // getjsonMd5, plus sign and token, so any key added or renamed here has to change there
        // too.
        final HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("sign", jsonToMd5);
        hashMap.put("remote", "search");
        hashMap.put("uid", "" + SPUtils.getInstance().getString("uid"));
        hashMap.put("size", "2");
        hashMap.put("page", "" + page);
        hashMap.put("source", "" + source);
        if (source.equals("3")) {
            // key is only added for source "3" text that contains one of the listed host
            // fragments, which the jd click handler already checked. The first URL found is sent,
            // e.g. "look at <url> now" sends just <url>; with no URL found, the whole text is
            // sent.
            if (key.contains("u.jd.com") || key.contains("item.jd.com") || key.contains("item.m.jd.com") || key.contains("jingfen.jd.com") || key.contains("re.jd.com") || key.contains("wqitem.jd.com") || key.contains("wqitem.jd.hk")) {
                List<String> urlStrInString = JDKUtils.getUrlStrInString(key);
                if (urlStrInString != null && urlStrInString.size() > 0) {

                    hashMap.put("key", "" + urlStrInString.get(0));
                } else {
                    hashMap.put("key", "" + key);
                }
            }
        }
        hashMap.put("pricefrom", "" + pricefrom);
        hashMap.put("priceto", "" + priceto);
        hashMap.put("owner", "" + owner);
        hashMap.put("sortName", "" + sortName);
        hashMap.put("sort", "" + sort);
        hashMap.put("isCoupon", "" + isCoupon);
        hashMap.put("isPG", "" + isPG);
        hashMap.put("isHot ", "" + isHot);
        hashMap.put("pingouPriceStart", "" + pingouPriceStart);
        hashMap.put("pingouPriceEnd", "" + pingouPriceEnd);
        hashMap.put("token", "" + SPUtils.getInstance().getString("token"));
        // Serializes the map as the JSON body; the post is tagged with this popup so OkGo can
        // cancel it by tag.
        JSONObject jsonObject = new JSONObject(hashMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // Logs the raw body before parsing.
                        ILog.e("" + json);
                        try {
                            // A body that is not JSON throws JSONException here, which skips all
                            // navigation and goes straight to the finally block.
                            JSONObject jsonObject = new JSONObject(json);
                            if (!TextUtils.isEmpty(json)) {
                                // status, msg and code are required: getString and getInt throw if
                                // a field is absent, which also skips navigation.
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                int code = jsonObject.getInt("code");
                                if (code != 0) {
                                    //-1 提示信息，-99 需要登录，其余跳转到搜索界面
                                    if (code == -1) {
                                        JDKUtils.showShort(activity, "" + msg);
                                    } else if (code == -99) {
                                        JDKUtils.startLogin(code, "", activity);
                                        JDKUtils.showShort(activity, "" + msg);
                                    } else {
                                        Intent intent = new Intent(activity, AllSearchAc.class);
                                        intent.putExtra("data", "" + content_tv.getText().toString());
                                        intent.putExtra("flag", "jd");
                                        activity.startActivity(intent);
                                    }

                                } else {
                                    if (code == 0) {

                                        // The success body is mapped to HomeItemBean. Exactly one
                                        // result opens DetailMessgChangeActivity with the first
                                        // item's sku and the request's source. Any other count,
                                        // e.g. 0 or 3, opens AllSearchAc with flag jd.
                                        HomeItemBean homeItemBean = GsonUtils.fromJson(json, HomeItemBean.class);
                                        if (homeItemBean.getData().getTotalCount() == 1) {
                                            Intent intent = new Intent(activity, DetailMessgChangeActivity.class);
                                            intent.putExtra("sku", "" + homeItemBean.getData().getList().get(0).getSku());
                                            intent.putExtra("source", "" + source);
                                            intent.putExtra("fromHomeFlag", "false");
                                            activity.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(activity, AllSearchAc.class);
                                            intent.putExtra("data", "" + content_tv.getText().toString());
                                            intent.putExtra("flag", "jd");
                                            activity.startActivity(intent);
                                        }


                                    } else {
                                        Intent intent = new Intent(activity, AllSearchAc.class);
                                        intent.putExtra("data", "" + content_tv.getText().toString());
                                        intent.putExtra("flag", "jd");
                                        activity.startActivity(intent);
                                    }
                                }


                            } else {
                                //返回内容为空，提示错误
                                JDKUtils.showShort(activity, Config.ErrorText);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Hides the loading indicator after the success callback, whichever
                            // branch ran, including a JSONException.
                            if (loadingPopupView.isShow()) {
                                loadingPopupView.dismiss();
                            }
                        }
                    }
                });
    }

    /*
     * 生成签名数据，获取list集合数据
     * page
     * key
     * source
     * pricefrom
     * priceto
     * owner
     * sortName
     * sort
     * isCoupon
     * isPG
     * isHot
     * pingouPriceStart
     * pingouPriceEnd
     *
     * */

    private String getjsonMd5(int page, String key, String source, String pricefrom, String priceto, String owner, String sortName,
                              String sort, String isCoupon, String isPG, String isHot, String pingouPriceStart, String pingouPriceEnd) {
        // Holds the same keys and values as getData's body, minus sign and token;
        // JDKUtils.jsonToMD5 turns this map into the signature.
        final HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "search");
        hashMap.put("uid", "" + SPUtils.getInstance().getString("uid"));
        hashMap.put("size", "2");
        hashMap.put("page", "" + page);
        hashMap.put("source", "" + source);
        if (source.equals("3")) {
            if (key.contains("u.jd.com") || key.contains("item.jd.com") || key.contains("item.m.jd.com") || key.contains("jingfen.jd.com") || key.contains("re.jd.com") || key.contains("wqitem.jd.com") || key.contains("wqitem.jd.hk")) {
                List<String> urlStrInString = JDKUtils.getUrlStrInString(key);
                if (urlStrInString != null && urlStrInString.size() > 0) {

                    hashMap.put("key", "" + urlStrInString.get(0));
                } else {
                    hashMap.put("key", "" + key);
                }
            }
        }
        hashMap.put("pricefrom", "" + pricefrom);
        hashMap.put("priceto", "" + priceto);
        hashMap.put("owner", "" + owner);
        hashMap.put("sortName", "" + sortName);
        hashMap.put("sort", "" + sort);
        hashMap.put("isCoupon", "" + isCoupon);
        hashMap.put("isPG", "" + isPG);
        hashMap.put("isHot ", "" + isHot);
        hashMap.put("pingouPriceStart", "" + pingouPriceStart);
        hashMap.put("pingouPriceEnd", "" + pingouPriceEnd);
        return JDKUtils.jsonToMD5(hashMap);
    }


    /*
     * 使用淘宝商品查看密码请求淘客淘宝SKU
     * */
    private void getShowTaoMsgData(String content) {
        // Removes every newline and space before embedding, e.g. "abc 12\n3" becomes "abc123". The
        // result is then spliced into the extra JSON string by concatenation.
        content = content.replaceAll("\n", "").replaceAll(" ", "");
        String extra = "{\"sid\":\"32122\",\"content\":\"" + content + "\",\"type\":\"1\"}";
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "zhetaoke");
        map.put("name", "open_shangpin_id.ashx");
        map.put("extra", "" + extra);
        map.put("uid", "" + SPUtils.getInstance().getString("uid"));
        // extra2 is built from the same pieces as extra, so the signed map and the sent map carry
        // identical extra text; map2 adds sign and token.
        String extra2 = "{\"sid\":\"32122\",\"content\":\"" + content + "\",\"type\":\"1\"}";
        HashMap<Object, Object> map2 = new HashMap<>();
        map2.put("app_id", "20000");
        // The signature covers app_id, remote, name, extra and uid, but not token.
        map2.put("sign", JDKUtils.jsonToMD5(map));
        map2.put("remote", "zhetaoke");
        map2.put("name", "open_shangpin_id.ashx");
        map2.put("extra", "" + extra2);
        map2.put("uid", "" + SPUtils.getInstance().getString("uid"));
        map2.put("token", "" + SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(map2);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String msg = jsonObject.getString("msg");
                            int code = jsonObject.getInt("code");
                            // Any nonzero code, not only a login code, shows msg and is handed to
                            // JDKUtils.startLogin with "main". No search screen is opened on this
                            // path.
                            if (code != 0) {
                                JDKUtils.showShort(activity, "" + msg);

                                JDKUtils.startLogin(code, "main", activity);
                            } else {

                                if (code == 0) {
                                    String item_id = "";
                                    // item_id and status are optional. A missing data object or
                                    // field leaves item_id empty, and a missing status leaves it
                                    // at 0.
                                    try {
                                        item_id = jsonObject.getJSONObject("data").getString("item_id");
                                    } catch (Exception e) {
                                    }
                                    int status = 0;
                                    try {
                                        status = jsonObject.getInt("status");
                                    } catch (Exception e) {
                                    }
                                    // Example: item_id "123" with status 200 or no status opens
                                    // ShowTaoDetailAc. An empty item_id, or status 301, falls back
                                    // to AllSearchAc with flag tb.
                                    if (!StringUtils.isEmpty(item_id) && status != 301) {
                                        Intent intent = new Intent(activity, ShowTaoDetailAc.class);
                                        intent.putExtra("item_id", item_id);
                                        intent.putExtra("fromHomeFlag", "false");
                                        activity.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(activity, AllSearchAc.class);
                                        intent.putExtra("data", "" + content_tv.getText().toString());
                                        intent.putExtra("flag", "tb");
                                        activity.startActivity(intent);
                                    }


                                } else {
                                    Intent intent = new Intent(activity, AllSearchAc.class);
                                    intent.putExtra("data", "" + content_tv.getText().toString());
                                    intent.putExtra("flag", "tb");
                                    activity.startActivity(intent);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Hides the loading indicator once the success callback finishes, on
                            // every branch including a parse failure.
                            if (loadingPopupView.isShow()) {
                                loadingPopupView.dismiss();
                            }
                        }


                    }
                });
    }

    private void getPddSearchData(String s, String content) {
        // Both values start empty and are filled from the cached checkVersionData JSON at
        // data.app_configuration.pdd_pid, from its userconfig and android fields respectively.
        String custom_parameters = "";
        String pddPid = "";
        String str = SPUtils.getInstance().getString("checkVersionData");
        try {
            // Any missing level leaves the defaults. A cache that is not JSON, or a level that is
            // not an object, throws JSONException; it is caught, so the search still goes ahead
            // with whatever was read.
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("data")) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                if (jsonObject2 != null && jsonObject2.has("app_configuration")) {
                    JSONObject app_configuration = jsonObject2.getJSONObject("app_configuration");
                    if (app_configuration != null && app_configuration.has("pdd_pid")) {
                        JSONObject pdd_pid = app_configuration.getJSONObject("pdd_pid");
                        if (pdd_pid != null && pdd_pid.has("userconfig")) {
                            custom_parameters = pdd_pid.get("userconfig").toString();
                        }
                        if (pdd_pid != null && pdd_pid.has("android")) {
                            pddPid = pdd_pid.get("android").toString();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject_extra = new JSONObject();
        String appUserInfoSP = SPUtils.getInstance().getString("AppUserInfo");
        // Parsed up front, but only read when the bind check below passes.
        AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(appUserInfoSP, AppUserInfoBean.class);
        try {
            // keyword and pid are URL-encoded before being placed in extra.
            jsonObject_extra.put("keyword", EncodeUtils.urlEncode(s));
            jsonObject_extra.put("pid", EncodeUtils.urlEncode(pddPid));
            // When the bind flag is "1" and user info is stored, custom_parameters becomes the
            // URL-encoded JSON with the invitation code as uid; e.g. code ABC gives the encoding
            // of {"uid":"ABC"}. Otherwise the configured userconfig value is used as is, without
            // encoding.
            if (SPUtils.getInstance().getString(Config.PDD_IS_BIND_SP_KEY).equals("1") && !StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {

                JSONObject uIdObject = new JSONObject();
                uIdObject.put("uid", appUserInfoBean.getData().getInvitation_code());
                jsonObject_extra.put("custom_parameters", EncodeUtils.urlEncode(uIdObject.toString()));
            } else {
                jsonObject_extra.put("custom_parameters", custom_parameters);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Signed map: app_id, remote, name and extra only. Unlike the other two requests, no uid
        // is included.
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "pdd");
        hashMap.put("name", "pdd.ddk.goods.search");
        hashMap.put("extra", jsonObject_extra.toString());
        // The sent map repeats the signed fields with the same extra string and adds sign and
        // token.
        HashMap<Object, Object> hashMap2 = new HashMap<>();
        hashMap2.put("app_id", "20000");
        hashMap2.put("sign", JDKUtils.jsonToMD5(hashMap));//md5签名
        hashMap2.put("remote", "pdd");
        hashMap2.put("name", "pdd.ddk.goods.search");
        hashMap2.put("extra", jsonObject_extra.toString());//不用再次加密
        hashMap2.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(hashMap2);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        ILog.e("pdd.search==" + json);
                        try {
                            JSONObject jsonObject1 = new JSONObject(json);
                            // code and msg are required, so a missing one throws and lands in the
                            // catch below. Every nested object is optional and stays null when
                            // absent.
                            int code = jsonObject1.getInt("code");
                            String msg = jsonObject1.getString("msg");
                            JSONObject data_all = null, error_response = null, goods_search_response = null;
                            JSONArray goods_list = null;
                            if (jsonObject1.has("data")) {
                                data_all = jsonObject1.getJSONObject("data");
                            }
                            if (data_all != null && data_all.has("error_response")) {
                                error_response = data_all.getJSONObject("error_response");
                            }
                            if (data_all != null && data_all.has("goods_search_response")) {
                                goods_search_response = data_all.getJSONObject("goods_search_response");
                            }
                            if (goods_search_response != null && goods_search_response.has("goods_list")) {
                                goods_list = goods_search_response.getJSONArray("goods_list");
                            }
                            String error_code = "";
                            if (error_response != null && error_response.has("error_code")) {
                                // get(...).toString() turns a numeric error_code such as 10000
                                // into "10000", so the string comparisons below match whether the
                                // server sends a number or a string. With no error_response, the
                                // code stays empty and matches none of them.
                                error_code = error_response.get("error_code").toString();
                            }
                            if (error_response != null && error_response.has("sub_msg")) {
                                String sub_msg = error_response.get("sub_msg").toString();
                            }
                            if (code == 0) {
                                if (error_code.equals("10000") || error_code.equals("10001") || error_code.equals("10016") || error_code.equals("10017") || error_code.equals("10018") || error_code.equals("10019") ||
                                        error_code.equals("20004") || error_code.equals("20005") || error_code.equals("20031") || error_code.equals("20032") || error_code.equals("20034")
                                        || error_code.equals("20035") || error_code.equals("21001") || error_code.equals("21002")
                                        || error_code.equals("30000") || error_code.equals("30001") || error_code.equals("50000") || error_code.equals("50001") || error_code.equals("50002") || error_code.equals("52001")
                                        || error_code.equals("52002") || error_code.equals("52004")
                                        || error_code.equals("52101") || error_code.equals("52102") || error_code.equals("52103") || error_code.equals("70031") || error_code.equals("70032") ||
                                        error_code.equals("70033") || error_code.equals("70034") || error_code.equals("70035") || error_code.equals("70036")) {
                                    //开放平台返回错误码，跳转到搜索列表
                                    Intent intent = new Intent(activity, AllSearchAc.class);
                                    intent.putExtra("data", "" + content);
                                    intent.putExtra("flag", "pdd");
                                    activity.startActivity(intent);

                                } else {
                                    // Only a list of exactly one goods entry that carries
                                    // goods_sign opens PddDetailActivity. One entry without it,
                                    // several entries, or an empty or missing list all open
                                    // AllSearchAc with flag pdd and the full content.
                                    if (goods_list != null && goods_list.length() == 1) {
                                        //跳转到商品详情页面
                                        if (goods_list.getJSONObject(0) != null && goods_list.getJSONObject(0).has("goods_sign")) {
                                            Intent intent = new Intent(activity, PddDetailActivity.class);
                                            intent.putExtra("sku", "" + goods_list.getJSONObject(0).get("goods_sign").toString());
                                            intent.putExtra("source", "");
                                            intent.putExtra("fromHomeFlag", "false");
                                            activity.startActivity(intent);
                                        }else {
                                            Intent intent = new Intent(activity, AllSearchAc.class);
                                            intent.putExtra("data", "" + content);
                                            intent.putExtra("flag", "pdd");
                                            activity.startActivity(intent);
                                        }
                                    } else if ((goods_list != null && goods_list.length() > 1)) {
                                        //跳转到列表页面
                                        Intent intent = new Intent(activity, AllSearchAc.class);
                                        intent.putExtra("data", "" + content);
                                        intent.putExtra("flag", "pdd");
                                        activity.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(activity, AllSearchAc.class);
                                        intent.putExtra("data", "" + content);
                                        intent.putExtra("flag", "pdd");
                                        activity.startActivity(intent);
                                    }
                                }
                            } else {
                                // A nonzero code also falls back to the list, with no message
                                // shown.
                                Intent intent = new Intent(activity, AllSearchAc.class);
                                intent.putExtra("data", "" + content);
                                intent.putExtra("flag", "pdd");
                                activity.startActivity(intent);

                            }
                        } catch (JSONException e) {
                            // Unlike the jd and tb handlers, a parse failure here still opens
                            // AllSearchAc with the original content.
                            e.printStackTrace();
                            Intent intent = new Intent(activity, AllSearchAc.class);
                            intent.putExtra("data", "" + content);
                            intent.putExtra("flag", "pdd");
                            activity.startActivity(intent);
                        } finally {
                            // Hides the loading indicator after whichever branch ran, including
                            // the catch.
                            if (loadingPopupView.isShow()) {
                                loadingPopupView.dismiss();
                            }
                        }


                    }
                });
    }


}
