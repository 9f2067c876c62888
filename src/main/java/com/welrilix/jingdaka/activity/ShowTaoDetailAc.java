/*
 * Shows one product's detail page. It takes the item id from the launch intent or a MobLink scene,
 * posts a signed lookup to Config.UserUrl through OkGo, and fills the banner, title, prices and
 * estimated-return text from the first content entry of the parsed ShowTaoDetailBean. Values
 * cached in SPUtils ("AppUserInfo", "uid", "token", "checkVersionData") supply the relation id,
 * the floating activity image and the rebate text. The order button repeats the same lookup with a
 * flag that hands the coupon link to JDKUtils.openShowTaoUrl instead of redrawing the page. When
 * no relation id exists, it starts an authorization flow; a successful result refreshes the cached
 * user info and reloads the product.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.BannerViewHolder;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.FusionConnectionBean;
import com.welrilix.jingdaka.bean.ShowTaoDetailBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.popu.ShowBottomPopupView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 淘宝详情
 */
public class ShowTaoDetailAc extends BaseActivity implements View.OnClickListener, SceneRestorable, EasyPermissions.PermissionCallbacks {
    /**
     * Paged image view filled with the main picture and the small-images value after a successful
     * lookup.
     */
    private MZBannerView banner;
    private TextView title_tv, price_tv, price_one_tv, zhuangx_start_tv, xinren_start_tv, chaoji_start_tv, yongj_price_tv, yongj_start_tv;
    /**
     * Together with left_size_tv, shows the banner counter as "current" and "/total".
     */
    private TextView right_size_tv;
    private LinearLayout all_price_lly, top_lly;
    private TextView left_size_tv;
    private ImageView show_iv;
    private LinearLayout show_butie_lly;
    private RelativeLayout top_rly;
    /**
     * Overlay made visible when the lookup reports one of the expired statuses; tapping it hides
     * it again and restores full window alpha.
     */
    private TextView zhezhao_tv;
    private LinearLayout butie_lly;
    private RelativeLayout xiadan_rly;
    private LinearLayout butie_all_lly;
    private RelativeLayout show_home_rly, error_correction_rly, share_rly;
    private ImageView iv_url;
    private RelativeLayout banner_rly;
    private TextView detail_end_tv;
    private ImageView back_iv;
    private ImageView show_activity_iv;
    private TextView old_price_tv;
    private ImageView show_msg_iv;
    private TextView content_tv;
    private FusionConnectionBean mFusionConnectionBean;


    /**
     * MobLink scene entry point. Each scene parameter is copied into a string map, and "" + turns
     * keys and values into text, so a null value becomes "null". The "sku" value becomes the item
     * id and is stored in itemid so later order and share taps use it. Nothing happens, and no
     * loading is shown, when the scene or its parameters are null.
     */
    @Override
    public void onReturnSceneData(Scene scene) {
        if (scene != null) {
            HashMap<String, String> map = new HashMap<>();
            if (scene.getParams() != null) {
                for (Map.Entry<String, Object> entry : scene.getParams().entrySet()) {
                    map.put("" + entry.getKey(), "" + entry.getValue());
                }
                // The loading view shown here is hidden by getGoodInfoData's onError or by the
                // finally block of its onSuccess.
                showLoading();
                userJson = SPUtils.getInstance().getString("AppUserInfo");
                appUserInfo = GsonUtils.fromJson(userJson, AppUserInfoBean.class);
                if (appUserInfo != null && appUserInfo.getData() != null) {
                    // When no cached profile exists, relationid keeps its previous value, which
                    // starts as "".
                    relationid = appUserInfo.getData().getTb_publisher().getRelation_id();
                }
                String itemId = map.get("sku").toString();
                itemid = itemId;
                getGoodInfoData(relationid, itemId, false);
            }
        }
    }

    /**
     * Created on the first share tap and reused by every later one.
     */
    ShowBottomPopupView shareBottomPopupView = null;
    /**
     * Result of the last successful lookup. It stays null until then, and the share and
     * error-correction taps check it before reading it.
     */
    private ShowTaoDetailBean showTaoDetailBean;


    /**
     * Created on the activity's thread, so messages run on the main looper; it is passed to
     * JDKUtils.openShowTaoUrl and JDKUtils.showTaoLogin. What 0 hides loading and toasts msg.obj
     * as text, 3 opens the authorization web page, 4 toasts a cancel notice, and any other value
     * is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideLoading();
                    String message = msg.obj.toString();
                    JDKUtils.showShort(ShowTaoDetailAc.this, message);
                    break;
                case 3:
                    hideLoading();
                    Intent intent = new Intent(ShowTaoDetailAc.this, PubWebActivity.class);
                    intent.putExtra("type", "showTaoLogin");
                    // The state parameter joins the cached uid and token with a comma.
                    intent.putExtra("urlData", "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_TAOBAO_APP_KEY&redirect_uri=https://u.shop.example/tb_callback&state=" + SPUtils.getInstance().getString("uid") + "," + SPUtils.getInstance().getString("token") + "&view=wap");
                    intent.putExtra("title", "淘宝授权");
                    intent.putExtra("itemid", itemid + "");
                    intent.putExtra("uid", SPUtils.getInstance().getString("uid") + "");
                    // Request code 0 is the only one onActivityResult handles.
                    startActivityForResult(intent, 0);
                    break;
                case 4:
                    hideLoading();
                    JDKUtils.showShort(ShowTaoDetailAc.this, "取消授权登录");
                    break;
            }
        }
    };

    /**
     * Stays empty until read from the cached profile or from refreshed user info. While it is
     * empty and the profile has none either, the order button starts authorization instead of a
     * lookup.
     */
    private String relationid = "";
    /**
     * Filled asynchronously by getShoutUrl; while it is empty, every share tap requests a new
     * short link.
     */
    private String shareLink = "";

    AppUserInfoBean appUserInfo;
    /**
     * These three come from the mini_ad_float configuration and decide both the floating image and
     * what tapping it opens.
     */
    private String is_open = "";
    private String img = "";
    private String link = "";

    /**
     * Sets up the item id, loads the product, and reads the floating-image configuration. The
     * intent's item_id is used only when itemid is still empty, so an id already set by a restored
     * scene wins. The lookup itself starts only when the intent carries an item_id extra.
     */
    @Override
    public void initData() {
        showLoading();

        if (itemid == null || StringUtils.isEmpty(itemid)) {
            itemid = getIntent().getStringExtra("item_id");
        }
        // Any non-empty fromHomeFlag extra counts as true, whatever its text.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("fromHomeFlag"))) {
            fromHomeFlag = "true";
        }


        if (!isSourceFlag && getIntent() != null && getIntent().getStringExtra("item_id") != null) {
            userJson = SPUtils.getInstance().getString("AppUserInfo");
            appUserInfo = GsonUtils.fromJson(userJson, AppUserInfoBean.class);
            if (appUserInfo != null && appUserInfo.getData() != null) {
                relationid = appUserInfo.getData().getTb_publisher().getRelation_id();
            }


            getGoodInfoData(relationid, itemid, false);
        }


        // Walks checkVersionData through data, app_configuration and mini_ad_float. If a level is
        // missing, the fields below it stay "". An empty or malformed string makes the JSONObject
        // constructor throw, and the catch leaves all three fields "".
        String data = SPUtils.getInstance().getString("checkVersionData");
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("data")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                if (jsonObject1 != null && jsonObject1.has("app_configuration")) {
                    JSONObject app_configuration = jsonObject1.getJSONObject("app_configuration");
                    if (app_configuration != null && app_configuration.has("mini_ad_float")) {
                        JSONObject mini_ad_float = app_configuration.getJSONObject("mini_ad_float");
                        if (mini_ad_float != null && mini_ad_float.has("is_open")) {
                            is_open = mini_ad_float.get("is_open").toString();
                        }
                        if (mini_ad_float != null && mini_ad_float.has("img")) {
                            img = mini_ad_float.get("img").toString();
                        }
                        if (mini_ad_float != null && mini_ad_float.has("link")) {
                            link = mini_ad_float.get("link").toString();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty or "0" is_open shows the fixed GIF, and "1" loads the configured img. Any other
        // value leaves the image view unset.
        if (StringUtils.isEmpty(is_open) || is_open.equals("0")) {
            JDKUtils.loadGIF(this, "http://a204.shop.example/static/img/red.94e995c.gif", show_activity_iv);
        } else if (is_open.equals("1")) {
            JDKUtils.glideLoadPic(this, img, show_activity_iv);
        }

    }


    /**
     * Binds the views and routes all clickable ones to onClick. The EventBus registration here is
     * paired with the unregister in onDestroy.
     */
    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        banner = findViewById(R.id.banner);
        title_tv = findViewById(R.id.title_tv);
        price_tv = findViewById(R.id.price_tv);
        price_one_tv = findViewById(R.id.price_one_tv);
        zhuangx_start_tv = findViewById(R.id.zhuangx_start_tv);
        xinren_start_tv = findViewById(R.id.xinren_start_tv);
        chaoji_start_tv = findViewById(R.id.chaoji_start_tv);
        yongj_price_tv = findViewById(R.id.yongj_price_tv);
        yongj_start_tv = findViewById(R.id.yongj_start_tv);
        content_tv = findViewById(R.id.content_tv);

        show_iv = findViewById(R.id.show_iv);
        show_butie_lly = findViewById(R.id.show_butie_lly);
        top_rly = findViewById(R.id.top_rly);
        zhezhao_tv = findViewById(R.id.zhezhao_tv);
        butie_lly = findViewById(R.id.butie_lly);
        xiadan_rly = findViewById(R.id.xiadan_rly);
        butie_all_lly = findViewById(R.id.butie_all_lly);
        all_price_lly = findViewById(R.id.all_price_lly);
        show_home_rly = findViewById(R.id.show_home_rly);
        error_correction_rly = findViewById(R.id.error_correction_rly);
        iv_url = findViewById(R.id.iv_url);
        detail_end_tv = findViewById(R.id.detail_end_tv);
        back_iv = findViewById(R.id.back_iv);
        show_activity_iv = findViewById(R.id.show_activity_iv);
        share_rly = findViewById(R.id.share_rly);
        left_size_tv = findViewById(R.id.left_size_tv);
        right_size_tv = findViewById(R.id.right_size_tv);
        banner_rly = findViewById(R.id.banner_rly);
        old_price_tv = findViewById(R.id.old_price_tv);
        show_msg_iv = findViewById(R.id.show_msg_iv);
        show_butie_lly.setOnClickListener(this);
        zhuangx_start_tv.setOnClickListener(this);
        yongj_start_tv.setOnClickListener(this);
        xinren_start_tv.setOnClickListener(this);
        chaoji_start_tv.setOnClickListener(this);
        zhezhao_tv.setOnClickListener(this);
        xiadan_rly.setOnClickListener(this);
        show_home_rly.setOnClickListener(this);
        detail_end_tv.setOnClickListener(this);
        error_correction_rly.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        show_activity_iv.setOnClickListener(this);
        share_rly.setOnClickListener(this);
        show_msg_iv.setOnClickListener(this);


    }


    /**
     * Handles only request code 0 with RESULT_OK. The "data" extra is parsed twice, once for code
     * and once for msg, so a missing msg does not lose the code. Code starts at 2, so a failed
     * parse falls into the else branch. A code of 0 re-fetches user info, and getUserData then
     * reloads the product.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String data1 = data.getStringExtra("data");
                int code = 2;
                ILog.e(data1 + "");

                try {
                    JSONObject jsonObject = new JSONObject(data1);
                    code = jsonObject.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String msg = "";
                try {
                    JSONObject jsonObject2 = new JSONObject(data1);
                    msg = jsonObject2.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == 0) {
                    showLoading();
                    //获取用户信息
                    HashMap<Object, Object> map = new HashMap<Object, Object>();
                    map.put("app_id", "20000");
                    map.put("remote", "getAppUserInfo");
                    map.put("uid", SPUtils.getInstance().getString("uid"));
                    // The sign covers only app_id, remote and uid; the token is sent beside it.
                    String sign = JDKUtils.jsonToMD5(map);
                    getUserData(sign, SPUtils.getInstance().getString("uid"), SPUtils.getInstance().getString("token"));

                } else {
                    // msg starts as "" and stays empty when absent, so the fixed fallback text is
                    // shown instead.
                    if (!StringUtils.isEmpty(msg + "")) {
                        JDKUtils.showShort(ShowTaoDetailAc.this, msg + "" + "");
                    } else {
                        JDKUtils.showShort(ShowTaoDetailAc.this, "用户已绑定");
                    }
                }
            }
        }
    }


    /**
     * Looks up the product for relation id r_id and item id n_id. When boo is true, the coupon
     * click URL goes to JDKUtils.openShowTaoUrl; when false, the page is rendered. The extra
     * string is built by concatenation, so n_id "123" with an empty r_id gives
     * ..."num_iid":"123",..."relation_id":""}. The parmas map exists only to compute the MD5 sign
     * over its five fields; params repeats them, adds sign and token, and is posted as the JSON
     * body.
     */
    private void getGoodInfoData(String r_id, String n_id, Boolean boo) {

        String extra = "{\"sid\":\"YOUR_SID\",\"pid\":\"YOUR_PID\",\"num_iid\":\"" + n_id + "\",\"signurl\":\"5\",\"relation_id\":\"" + r_id + "\"}";
        HashMap<Object, Object> parmas = new HashMap<Object, Object>();
        parmas.put("app_id", "20000");
        parmas.put("remote", "zhetaoke");
        parmas.put("uid", SPUtils.getInstance().getString("uid"));
        parmas.put("name", "open_gaoyongzhuanlian.ashx");
        parmas.put("extra", extra.toString());

        Map<String, Object> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "zhetaoke");
        params.put("uid", SPUtils.getInstance().getString("uid"));
        params.put("name", "open_gaoyongzhuanlian.ashx");
        params.put("extra", extra.toString());
        params.put("sign", JDKUtils.jsonToMD5(parmas));
        params.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(params);
        PostRequest request = OkGo.post(Config.UserUrl)
                .tag(this);
        request.upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // Only the loading view is hidden, so the page stays unfilled on a network error.
                super.onError(response);
                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                ILog.e("open_gaoyongzhuanlian.ashx" + "==" + body + "");
                try {
                    // The body is parsed before the emptiness check, so an empty body throws
                    // JSONException here and the finally block still hides loading.
                    JSONObject json1 = new JSONObject(body);
                    //返回结果
                    if (!TextUtils.isEmpty(body)) {
                        // This top-level msg is the text toasted in the expired branch, while
                        // data's own msg only decides whether that toast appears.
                        String shopInfoStr = json1.getString("msg");
                        JSONObject data = json1.getJSONObject("data");
                        // Status stays 0 when absent, which matches no branch below, so nothing is
                        // rendered.
                        int status = 0;


                        try {
                            status = data.getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String msg = "";
                        try {
                            msg = data.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // error_response is optional. When it is present, its sub_msg replaces msg
                        // and its code is compared as a string.
                        String code = "";
                        try {
                            JSONObject object = data.getJSONObject("error_response");
                            if (object.has("sub_msg")) {
                                msg = object.getString("sub_msg");
                            }
                            if (object.has("code")) {
                                code = object.get("code").toString();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Code "15" is checked before any status. It closes this page and opens
                        // OptimalDetailPromptAc with isDetailError true, source "0" and site "2".
                        if (code.equals("15")) {
                            hideLoading();
                            finish();
                            JDKUtils.showShort(ShowTaoDetailAc.this, "活动已过期");
                            //跳转到最优详情提示
                            Intent intent = new Intent(ShowTaoDetailAc.this, OptimalDetailPromptAc.class);
                            intent.putExtra("isDetailError", true);
                            intent.putExtra("source", "0");
                            intent.putExtra("site", "2");
                            startActivity(intent);
                        } else if (status == 1012 || status == -1 || status == 1005) {
                            if (!StringUtils.isEmpty(msg)) {
                                JDKUtils.showShort(ShowTaoDetailAc.this, shopInfoStr);
                            }
                            zhezhao_tv.setVisibility(View.VISIBLE);
                            JDKUtils.backgroundAlpha(ShowTaoDetailAc.this, 0.5f);
                            JDKUtils.showShort(ShowTaoDetailAc.this, "商品已过期");
                        } else if (status == 200) {
                            showTaoDetailBean = GsonUtils.fromJson(body, ShowTaoDetailBean.class);
                            if (boo) {
                                // Order path: the page is not redrawn, and mHandler receives any
                                // messages from the helper.
                                JDKUtils.openShowTaoUrl(ShowTaoDetailAc.this, n_id, "", "", "", showTaoDetailBean.getData().getContent().get(0).getCoupon_click_url(), null, null, mHandler);
                            } else {
                                ShowTaoDetailBean.DataBean.ContentBean dataBean = showTaoDetailBean.getData().getContent().get(0);
                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Makes the banner container square, with both sides equal to the
                                // screen width read at construction; for example, 1080 px gives
                                // 1080 by 1080.
                                linearParams.width = (int) sharePopWidth;
                                linearParams.height = (int) sharePopWidth;
                                banner_rly.setLayoutParams(linearParams);
                                // Exactly two pages are added: pict_url, and the small_images
                                // value as one string. The counter therefore starts at "1" and
                                // "/2", and onPageSelected turns the zero-based position into the
                                // 1-based page shown.
                                if (dataBean != null && dataBean.getSmall_images() != null) {
                                    List<String> path = new ArrayList<>();
                                    path.add(dataBean.getPict_url());
                                    path.add(dataBean.getSmall_images());
                                    banner.setPages(path, new MZHolderCreator<BannerViewHolder>() {
                                        @Override
                                        public BannerViewHolder createViewHolder() {
                                            return new BannerViewHolder();
                                        }
                                    });
                                    left_size_tv.setText("1");
                                    right_size_tv.setText("/" + path.size());
                                    //图片滚动监听事件
                                    banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                        }

                                        @Override
                                        public void onPageSelected(int position) {
                                            left_size_tv.setText((position + 1) + "");
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state) {

                                        }
                                    });
                                }

                                if (dataBean != null && dataBean.getTao_title() != null) {
                                    String title = dataBean.getTao_title();
                                    title_tv.setText(title);
                                }
                                // quanhou_jiage and size arrive as text and must parse with
                                // Double.valueOf before DoubleUtil.DFtwo formats them.
                                price_tv.setText(DoubleUtil.DFtwo(Double.valueOf(dataBean.getQuanhou_jiage())) + "");
                                // setFlags replaces every paint flag with strike-through, rather
                                // than adding it to the existing ones.
                                old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                old_price_tv.setText("¥" + DoubleUtil.DFtwo(Double.valueOf(dataBean.getSize())));
                                content_tv.setText(dataBean.getJianjie());
                                DecimalFormat df = new DecimalFormat("0.00");
                                // Estimated return is the after-coupon price times
                                // min_commission_rate times 0.008, using DoubleUtil.mul. For
                                // example, price 50 and rate 10 give 50 × 10 × 0.008 = 4, shown as
                                // 4.00 through the "0.00" format.
                                Double down_price_data = DoubleUtil.mul(DoubleUtil.mul(Double.valueOf(dataBean.getQuanhou_jiage()), Double.valueOf(dataBean.getMin_commission_rate())), 0.008);

                                price_one_tv.setText("超级任务: " + "补贴88元");


                                // Any missing key here throws, leaving both values "", which is
                                // then treated as switched off.
                                String checkVersionData = SPUtils.getInstance().getString("checkVersionData");
                                String taobao_rebeat_open = "";
                                String taobao_rebeat_money = "";
                                try {
                                    JSONObject jsonObject = new JSONObject(checkVersionData);
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    JSONObject app_configuration = jsonObject1.getJSONObject("app_configuration");
                                    taobao_rebeat_open = app_configuration.getString("taobao_rebeat_open");
                                    taobao_rebeat_money = app_configuration.getString("taobao_rebeat_money");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Off (empty or "0") shows only the estimated return and hides the
                                // info icon. "1" shows the icon and appends "+" plus the
                                // configured money. Any other value leaves both as the layout set
                                // them.
                                if (taobao_rebeat_open == null || StringUtils.isEmpty(taobao_rebeat_open) || taobao_rebeat_open.equals("0")) {
                                    yongj_price_tv.setText("预估返: " + df.format(down_price_data) + "元 ");
                                    show_msg_iv.setVisibility(View.GONE);
                                } else if (taobao_rebeat_open.equals("1")) {
                                    show_msg_iv.setVisibility(View.VISIBLE);
                                    yongj_price_tv.setText("预估返: " + df.format(down_price_data) + "元 +" + taobao_rebeat_money);
                                }

                            }
                        }
                    } else {
                        JDKUtils.showShort(ShowTaoDetailAc.this, Config.ErrorText);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every parsed outcome, including the order path and the branch that
                    // closes the page.
                    hideLoading();

                }

            }
        });
    }

    //获取用户信息
    private void getUserData(String sign, String uid, String token) {
        // Fetches the user profile with the given sign, uid and token. The request body is the
        // JSON of params. A non-zero code toasts the server's msg. A zero code caches the profile
        // and reloads the product in page mode.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("sign", "" + sign + "");//签名
        params.put("remote", "getAppUserInfo");
        params.put("token", "" + token + "");
        params.put("uid", "" + uid + "");
        HttpParams httpParams = new HttpParams();
        httpParams.put(params);
        JSONObject jsonObject = new JSONObject(params);
        PostRequest request = OkGo.post(Config.UserUrl)
                .tag(this);
        request.upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On error, the body may be null, which "" + turns into the text "null".
                String body = response.body();
                JDKUtils.showShort(ShowTaoDetailAc.this, "" + body);
                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject json1 = new JSONObject(body);//用户基本信息
                    int info = json1.getInt("code");
                    String message = json1.getString("msg");
                    //返回结果
                    if (!TextUtils.isEmpty(body)) {
                        if (info != 0) {
                            JDKUtils.showShort(ShowTaoDetailAc.this, message);
                            hideLoading();
                        } else if (info == 0) {
                            // Overwrites the cached profile and mobile number, so later share and
                            // order taps read the refreshed relation id.
                            userJson = body;
                            SPUtils.getInstance().put("AppUserInfo", userJson);
                            AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(userJson, AppUserInfoBean.class);
                            SPUtils.getInstance().put("mobile", "" + appUserInfoBean.getData().getMobile());
                            relationid = appUserInfoBean.getData().getTb_publisher().getRelation_id();

                            getGoodInfoData(relationid, itemid, false);

                        }
                    } else {
                        JDKUtils.showShort(ShowTaoDetailAc.this, Config.ErrorText);
                        hideLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }
        });
    }


    @Override
    public int getLayout() {
        return R.layout.ac_show_tao_detail;
    }

    /**
     * Set from the restored scene or the intent, and used in every lookup, in the share URL, and
     * in the authorization intent.
     */
    private String itemid = "";

    private String fromSearchFlag = "false";
    /**
     * Becomes "true" when the intent carries a non-empty fromHomeFlag. Either flag being "true"
     * makes the home button return RESULT_OK.
     */
    private String fromHomeFlag = "false";

    /**
     * Dispatches every registered view by id. The error-correction, share and order buttons first
     * require a cached "AppUserInfo"; without it, they start login with request -99 and "main" and
     * return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhezhao_tv:
                // Undoes the expired state by hiding the overlay and restoring window alpha to 1.
                zhezhao_tv.setVisibility(View.GONE);
                JDKUtils.backgroundAlpha(this, 1f);
                break;
            case R.id.error_correction_rly:
                //纠错反馈
                String userJson2 = SPUtils.getInstance().getString("AppUserInfo");
                if (StringUtils.isEmpty(userJson2)) {
                    JDKUtils.startLogin(-99, "main", ShowTaoDetailAc.this);
                    return;
                }
                // Available only after a successful lookup. It sends the first entry's tao_id and
                // jianjie with source "6".
                if (showTaoDetailBean != null && showTaoDetailBean.getData().getContent().get(0) != null) {
                    Intent intent = new Intent(ShowTaoDetailAc.this, ErrorCorrectionAc.class);
                    intent.putExtra("sku", "" + showTaoDetailBean.getData().getContent().get(0).getTao_id());
                    intent.putExtra("source", "6");
                    intent.putExtra("content", "" + showTaoDetailBean.getData().getContent().get(0).getJianjie());
                    intent.putExtra("transferFlag", "false");
                    startActivity(intent);
                }
                break;
            case R.id.back_iv:
                // Closes this page, then calls MainActivity.launchIfNoInstance.
                finish();
                MainActivity.launchIfNoInstance(ShowTaoDetailAc.this);
                break;
            case R.id.show_activity_iv:
                // Uses the same is_open rule as the image in initData. Empty or "0" opens
                // MarketingActivitiesAc, and "1" opens the configured link.
                if (StringUtils.isEmpty(is_open) || is_open.equals("0")) {
                    startActivity(new Intent(ShowTaoDetailAc.this, MarketingActivitiesAc.class));
                } else if (is_open.equals("1")) {
                    JDKUtils.openBannerAc(ShowTaoDetailAc.this, link);
                }
                break;
            case R.id.share_rly:
                //分享
                String userJson = SPUtils.getInstance().getString("AppUserInfo");
                if (StringUtils.isEmpty(userJson)) {
                    JDKUtils.startLogin(-99, "main", ShowTaoDetailAc.this);
                    return;
                }
                // Everything below runs only when JDKUtils.getPERMS reports the needed
                // permissions.
                if (JDKUtils.getPERMS((ShowTaoDetailAc.this))) {


                    AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(userJson, AppUserInfoBean.class);
                    String invitation_code = appUserInfoBean.getData().getInvitation_code();
                    // s is the authorize URL and d is the view URL, carrying site 2, source 6, the
                    // item id and the invitation code. d is URL-encoded as returnUrl so its & and
                    // = do not split the outer query. For example, item 123 and code ABC give s +
                    // "&returnUrl=" + the encoded form of
                    // "...view?site=2&source=6&sku=123&invitation_code=ABC".
                    String s = Config.WebHost + "/authorizeurl?invitation_code=" + invitation_code;
                    String d = Config.WebHost + "/view?site=2&source=6&sku=" + itemid + "&invitation_code=" + invitation_code;
                    String web_url = s + "&returnUrl=" + EncodeUtils.urlEncode(d);
                    // The short link arrives asynchronously, so the first tap passes the
                    // still-empty shareLink to setData, and later taps use the stored one.
                    if (StringUtils.isEmpty(shareLink)) {
                        String new_s = s + "&returnUrl=" + EncodeUtils.urlEncode(d);
                        getShoutUrl(new_s);
                    }

                    // Without lookup data, the share stops here, after having requested the short
                    // link.
                    if (showTaoDetailBean == null) {
                        break;
                    }
                    String jianjie = showTaoDetailBean.getData().getContent().get(0).getJianjie();
                    // The text joins the description, the original price, the after-coupon price
                    // and the tkl value, each price formatted like the page.
                    String text = jianjie + "\n【原价】: " + DoubleUtil.DFtwo(Double.valueOf(showTaoDetailBean.getData().getContent().get(0).getSize()))
                            + "元" + "\n【券后价】: " + DoubleUtil.DFtwo(Double.valueOf(showTaoDetailBean.getData().getContent().get(0).getQuanhou_jiage()))
                            + "元\n" + "復製评论: " + showTaoDetailBean.getData().getContent().get(0).getTkl() + "\n去【tao寳】下单 ";

                    // The popup is built once through XPopup so back presses do not dismiss it,
                    // and it is reused on later taps.
                    if (shareBottomPopupView == null) {
                        shareBottomPopupView = new ShowBottomPopupView(this, this);
                        new XPopup.Builder(ShowTaoDetailAc.this)
                                .dismissOnBackPressed(false)
                                .asCustom(shareBottomPopupView);

                        shareBottomPopupView.show();

                    } else {
                        shareBottomPopupView.show();
                    }
                    //标题: 9 + 商品名称 + 【在售】商品原价 + 【券后限时秒杀】商品券后价
                    String title = "9" + showTaoDetailBean.getData().getContent().get(0).getTao_title() + "\n  【在售】" + DoubleUtil.DFtwo(Double.valueOf(showTaoDetailBean.getData().getContent().get(0).getSize()))
                            + "元\n【券后限时秒杀】" + DoubleUtil.DFtwo(Double.valueOf(showTaoDetailBean.getData().getContent().get(0).getQuanhou_jiage())) + "元\n------------------\n";
                    String content = "【注册邀请码】" + appUserInfoBean.getData().getInvitation_code() + "\n------------------\n" + showTaoDetailBean.getData().getContent().get(0).getJianjie() + "\n9覆→制，(" + showTaoDetailBean.getData().getContent().get(0).getTkl() + "/ 用Τāō◇Βāō买";
                    // Passes the loading popup, source "6", type "commodity", the main picture,
                    // web_url, the agent host, both title forms, the content, the short link, "2",
                    // and the raw size and price strings.
                    shareBottomPopupView.setData(getLoadingPopupView(), "6", "commodity", showTaoDetailBean.getData().getContent().get(0).getPict_url(), null, web_url, "" + showTaoDetailBean.getData().getContent().get(0).getTao_title(), text, appUserInfoBean.getData().getAgent_host() + "", title + "", content + "", "", shareLink, "2", showTaoDetailBean.getData().getContent().get(0).getSize(), showTaoDetailBean.getData().getContent().get(0).getQuanhou_jiage());
                }

                break;
            // These three buttons open fixed screens without any login or data check.
            case R.id.xinren_start_tv:
                startActivity(new Intent(ShowTaoDetailAc.this, InviteNewPerpAc.class));
                break;
            case R.id.zhuangx_start_tv:
                startActivity(new Intent(ShowTaoDetailAc.this, EveryDayRedEnvelopeAc.class));
                break;
            case R.id.yongj_start_tv:
                startActivity(new Intent(ShowTaoDetailAc.this, UpgradeVIPAc.class));
                break;
            case R.id.chaoji_start_tv:
                // A missing key reads as false, which opens ShareMaterialAc; true opens
                // UserTaskAc.
                boolean boo = SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP);

                if (!boo) {
                    startActivity(new Intent(ShowTaoDetailAc.this, ShareMaterialAc.class));
                } else {
                    startActivity(new Intent(ShowTaoDetailAc.this, UserTaskAc.class));
                }


                break;
            case R.id.show_msg_iv:
                JDKUtils.showShort(ShowTaoDetailAc.this, "每日首单，奖励XX元，补贴在确认收货后并订单结算后统一发放");
                break;
            case R.id.xiadan_rly:
                String userJson1 = SPUtils.getInstance().getString("AppUserInfo");
                if (StringUtils.isEmpty(userJson1)) {
                    JDKUtils.startLogin(-99, "main", ShowTaoDetailAc.this);
                    return;
                }
                AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(userJson1, AppUserInfoBean.class);
                // Authorization starts only when both the field and the cached profile lack a
                // relation id. Its progress then arrives on mHandler.
                if (StringUtils.isEmpty(relationid)) {
                    if (appUserInfoBean.getData() != null && StringUtils.isEmpty(appUserInfoBean.getData().getTb_publisher().getRelation_id())) {
                        showLoading();
                        showLoading();
                        JDKUtils.showTaoLogin(null, mHandler);
                        return;
                    }
                }

                // The installed-app check comes after the relation check, so a user without a
                // relation id is sent to authorization first. If the app is missing, the user is
                // sent to the download address instead.
                if (!JDKUtils.checkAppsIsExist(ShowTaoDetailAc.this, "com.taobao.taobao")) {
                    JDKUtils.showShort(ShowTaoDetailAc.this, "请先下载淘宝手机版");
                    JDKUtils.startUri(Config.DOWLOAD_TB_URL);
                    return;
                }

                // The relationid field is preferred over the cached profile's value, and both
                // paths look up in order mode.
                if (!StringUtils.isEmpty(relationid)) {
                    showLoading();
                    getGoodInfoData(relationid, itemid, true);
                } else if (!StringUtils.isEmpty(appUserInfoBean.getData().getTb_publisher().getRelation_id())) {
                    showLoading();

                    getGoodInfoData(appUserInfoBean.getData().getTb_publisher().getRelation_id(), itemid, true);
                }


                break;
            case R.id.show_home_rly:
                // When either flag is "true", the launch intent is returned with RESULT_OK before
                // finishing, so the caller receives a result. MainActivity.launchIfNoInstance runs
                // in both cases.
                if (fromSearchFlag.equals("true") || fromHomeFlag.equals("true")) {
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    finish();
                }
                MainActivity.launchIfNoInstance(ShowTaoDetailAc.this);
                break;

            case R.id.show_butie_lly:
                // butieExpanded mirrors the visibility of butie_lly and picks the arrow icon to
                // match.
                if (butieExpanded) {
                    butie_lly.setVisibility(View.GONE);
                    butieExpanded = false;
                    show_iv.setImageResource(R.mipmap.down_five);

                } else {
                    butie_lly.setVisibility(View.VISIBLE);
                    butieExpanded = true;
                    show_iv.setImageResource(R.mipmap.up_five);
                }
                break;

        }
    }

    /**
     * Keeps the default finishing, then makes the same MainActivity call as the back icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.launchIfNoInstance(ShowTaoDetailAc.this);
    }

    //获取分享短链接
    public void getShoutUrl(String url_long) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("app_id", "20000");
        params.put("remote", "shorturl");
        params.put("url_long", url_long);

        Map<String, String> params2 = new HashMap<>();
        params2.put("app_id", "20000");
        params2.put("remote", "shorturl");
        params2.put("sign", JDKUtils.jsonToMD5(params) + "");
        params2.put("url_long", url_long + "");
        params2.put("token", SPUtils.getInstance().getString("token"));
        HttpParams httpParams = new HttpParams();
        httpParams.put(params2);

        JSONObject jsonObject = new JSONObject(params2);
        PostRequest request = OkGo.post(Config.UserUrl)
                .tag(this);
        request.upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String body = response.body();
                JDKUtils.showShort(ShowTaoDetailAc.this, "" + body);
            }

            @Override
            public void onSuccess(Response<String> response) {

                String body = response.body();
                try {
                    JSONObject json1 = new JSONObject(body);

                    //返回结果
                    if (!TextUtils.isEmpty(body)) {
                        int info = json1.getInt("code");

                        if (info != 0) {
                            return;
                        } else if (info == 0) {
                            JSONObject data = json1.getJSONObject("data");
                            shareLink = data.getString("url_short");
                            Config.DOWN_LINK = shareLink;
                            Config.DETAIL_LINK = shareLink;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView, so events stop reaching a destroyed page.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and reacts only to "WX_CALL_BACK". After 1500 ms, it shows a confirm
     * dialog that outside touches cannot close. Confirming shares Config.WX_SHARE_CONTENT as plain
     * text through the ShareSDK Wechat platform.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap msg) {
        if (msg.message.equals("WX_CALL_BACK")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new XPopup.Builder(ShowTaoDetailAc.this)
                            .dismissOnTouchOutside(false)
                            .asConfirm("", "发送文案",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            Platform.ShareParams sp = new Platform.ShareParams();
                                            sp.setText(Config.WX_SHARE_CONTENT);
                                            sp.setShareType(Platform.SHARE_TEXT);
                                            Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                                            wx.share(sp);
                                        }
                                    }).show();
                }
            }, 1500);
        }
    }


    /**
     * Main-thread handler used only for the delayed dialog, separate from mHandler.
     */
    Handler handler = new Handler();

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Screen width read once when the activity object is constructed, and used as the banner's
     * side length.
     */
    private double sharePopWidth = ScreenUtils.getScreenWidth();
    private String userJson = "";

    /**
     * initData loads from the intent only while this is false.
     */
    private boolean isSourceFlag = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts false, so the first tap on show_butie_lly shows butie_lly and switches to the up
     * icon.
     */
    boolean butieExpanded = false;


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Acts only when some permission was permanently denied, showing a settings dialog with
     * Config.PermissionsStr as rationale; otherwise nothing happens.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(ShowTaoDetailAc.this, perms)) {
            new AppSettingsDialog.Builder(ShowTaoDetailAc.this).setRationale(Config.PermissionsStr)
                    .setTitle("需要权限")
                    .build().show();
        }
    }

    /**
     * Forwards results to EasyPermissions so it can call the grant and deny callbacks above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
