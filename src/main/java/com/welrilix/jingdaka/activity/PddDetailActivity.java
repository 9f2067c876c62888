/*
 * Shows one goods item fetched by the "sku" intent extra, and drives ordering, sharing, error
 * reporting and promotion-page navigation from it. initData reads cached app configuration from
 * SPUtils into pddId, userconfig and the floating-ad fields, then calls getGoodsInfoData, whose
 * callback stores pddDetailBean and fills the views. Clicks that need goods details read that
 * bean, so they do nothing until it has loaded. Ordering calls getDataTransfer directly when the
 * cached bind flag is "1"; otherwise it first runs beiAnSearchData, which forwards the bind value
 * it receives. Each server call posts a signed JSON body to Config.UserUrl through OkGo, and the
 * three PDD requests hide the loading view in their callbacks.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.BannerViewHolder;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.PddDetailBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.popu.CustomPopupFour;
import com.welrilix.jingdaka.weight.popu.ShowBottomPopupView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult, can
 * report grant and denial results back to this activity.
 */
public class PddDetailActivity extends BaseActivity implements  View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private RelativeLayout top_rly;//顶部
    private ImageView show_iv;
    private TextView right_size_tv;
    private RelativeLayout error_correction_rly;
    private RelativeLayout share_rly;
    private LinearLayout all_price_lly;
    private RelativeLayout xiadan_rly;
    private LinearLayout top_lly;
    private RelativeLayout banner_rly;
    private RelativeLayout show_home_rly;
    private TextView left_size_tv;
    private LinearLayout show_butie_lly;
    private LinearLayout butie_lly;
    private LinearLayout butie_all_lly;
    private TextView wuquan_tv;
    private MZBannerView banner;// 头部轮播
    private TextView title_tv;//标题
    private TextView price_one_tv;
    private TextView price_tv;//价格
    private TextView chaoji_start_tv;
    private TextView zhuangx_start_tv;
    private TextView old_price_tv;
    private TextView xinren_start_tv;
    private ImageView iv_url;
    private TextView yongj_price_tv;//佣金
    private TextView yongj_start_tv;
    private TextView content_tv;//内容
    private ImageView back_iv;
    /**
     * Goods sign from the "sku" extra. Without that extra it stays empty, no goods request is
     * sent, and a later order request sends an empty goods_sign.
     */
    private String id = "";
    /**
     * Set from the whole goods response body. The share and error-correction clicks check it down
     * to the first goods_details entry before reading it.
     */
    private PddDetailBean pddDetailBean;
    /**
     * Short share link, filled asynchronously by getShareLinkData. While it is empty, each share
     * tap requests one.
     */
    private String shareLink = "";
    /**
     * Last schema_url received by getDataTransfer, handed to JDKUtils.openPdd.
     */
    private String pddUrl = "";
    /**
     * Floating-ad settings from the mini_ad_float config. "1" selects img and link; "0" or empty
     * selects the fixed GIF and MarketingActivitiesAc; any other value selects neither.
     */
    private String is_open = "";
    private String img = "";
    private String link = "";
    private ImageView show_activity_iv;
    /**
     * Fallback custom_parameters value, sent raw in the three PDD requests when the stored user
     * has no invitation code.
     */
    private String userconfig = "";
    /**
     * Promotion id from the pdd_pid "android" config entry, sent url-encoded as pid or p_id. It is
     * empty when the config is missing.
     */
    private String pddId = "";
    /**
     * String flag that is "true" only when a non-empty fromHomeFlag extra arrived. It decides
     * whether show_home_rly returns RESULT_OK to the caller.
     */
    private String fromHomeFlag="false";
    /**
     * Screen width in pixels, read when the activity object is constructed. It is used as both the
     * height and the decode size of the square image area.
     */
    private double sharePopWidth=ScreenUtils.getScreenWidth();
    /**
     * Created with the activity, so posts run on its thread. It delays the share-text confirm
     * after a WeChat callback.
     */
    Handler handler = new Handler();
    /**
     * Built on the first share tap and then reused; its data is bound only at creation.
     */
    ShowBottomPopupView shareBottomPopup = null;

    @Override
    public int getLayout() {
        // Layout that must contain every view id bound in initView, or findViewById returns null
        // and the listener setup fails.
        return R.layout.ac_pdd_detail_change;
    }

    @Override
    public void initData() {
        // When the key is absent, SPUtils returns an empty string. new JSONObject then throws, the
        // catch only logs it, and every config field stays empty.
        String checkVersionData = SPUtils.getInstance().getString("checkVersionData");
        try {
            JSONObject jsonObject = new JSONObject(checkVersionData);
            // Values read before a parse failure are kept. For example, if pdd_pid exists but is
            // not an object, getJSONObject throws, mini_ad_float is never read, is_open stays
            // empty, and the GIF path below is taken.
            if (jsonObject.has("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null && data.has("app_configuration")) {
                    JSONObject app_configuration = data.getJSONObject("app_configuration");
                    if (app_configuration != null && app_configuration.has("pdd_pid")) {
                        JSONObject app_configs = app_configuration.getJSONObject("pdd_pid");
                        if (app_configs != null && app_configs.has("userconfig")) {
                            userconfig = app_configs.get("userconfig").toString();
                        }
                        if (app_configs != null && app_configs.has("android")) {
                            pddId = app_configs.get("android").toString();
                        }
                    }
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
        // Any non-empty fromHomeFlag extra counts; its actual value is never compared.
        if(!StringUtils.isEmpty(getIntent().getStringExtra("fromHomeFlag"))){
            fromHomeFlag="true";
        }
        // The goods request is sent only with a sku extra. The showLoading here is balanced by
        // hideLoading in getGoodsInfoData's callbacks.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("sku") != null) {
                id = getIntent().getStringExtra("sku");
                showLoading();
                getGoodsInfoData(id);
            }
        }
        // Floating-ad image: is_open "1" loads img, "0" or empty loads the fixed GIF, and any
        // other value leaves show_activity_iv unloaded. show_activity_iv must already be bound by
        // initView, and the click handler uses the same split.
        if (!StringUtils.isEmpty(is_open)) {
            if (is_open.equals("0")) {
                JDKUtils.loadGIF(PddDetailActivity.this, "http://img.shopapp.example/static/img/red.94e995c.gif", show_activity_iv);
            } else if (is_open.equals("1")) {
                JDKUtils.glideLoadPic(this, img, show_activity_iv);
            }
        } else {
            JDKUtils.loadGIF(PddDetailActivity.this, "http://img.shopapp.example/static/img/red.94e995c.gif", show_activity_iv);

        }

    }

    @Override
    public void initView() {
        // Registers this instance for onGetMessage. EventBus throws if the same subscriber
        // registers twice, so this must run once per instance; it is balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);//注册事件
        banner=findViewById(R.id.banner);
        title_tv = findViewById(R.id.title_tv);
        price_tv = findViewById(R.id.price_tv);
        old_price_tv = findViewById(R.id.old_price_tv);
        price_one_tv = findViewById(R.id.price_one_tv);
        xinren_start_tv = findViewById(R.id.xinren_start_tv);
        chaoji_start_tv = findViewById(R.id.chaoji_start_tv);
        zhuangx_start_tv = findViewById(R.id.zhuangx_start_tv);
        yongj_price_tv = findViewById(R.id.yongj_price_tv);
        yongj_start_tv = findViewById(R.id.yongj_start_tv);
        content_tv = findViewById(R.id.content_tv);
        show_iv = findViewById(R.id.show_iv);
        show_butie_lly = findViewById(R.id.show_butie_lly);
        back_iv = findViewById(R.id.back_iv);
        top_rly = findViewById(R.id.top_rly);
        butie_lly = findViewById(R.id.butie_lly);
        xiadan_rly = findViewById(R.id.xiadan_rly);
        butie_all_lly = findViewById(R.id.butie_all_lly);
        all_price_lly = findViewById(R.id.all_price_lly);
        show_home_rly = findViewById(R.id.show_home_rly);
        error_correction_rly = findViewById(R.id.error_correction_rly);
        iv_url = findViewById(R.id.iv_url);
        show_activity_iv = findViewById(R.id.show_activity_iv);
        share_rly = findViewById(R.id.share_rly);
        left_size_tv = findViewById(R.id.left_size_tv);
        right_size_tv = findViewById(R.id.right_size_tv);
        banner_rly = findViewById(R.id.banner_rly);
        // Every listener below is this activity, so all taps reach onClick, which dispatches on
        // the view id. A view bound here without a listener gets no click handling.
        show_butie_lly.setOnClickListener(this);
        zhuangx_start_tv.setOnClickListener(this);
        yongj_start_tv.setOnClickListener(this);
        xiadan_rly.setOnClickListener(this);
        show_home_rly.setOnClickListener(this);
        error_correction_rly.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        show_activity_iv.setOnClickListener(this);
        share_rly.setOnClickListener(this);
        xinren_start_tv.setOnClickListener(this);
        chaoji_start_tv.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, WX_CALL_BACK events no longer reach onGetMessage for this instance.
        EventBus.getDefault().unregister(this);//销毁事件
    }

    /**
     * Starts false with butie_lly collapsed. The first tap on show_butie_lly expands the layout
     * and switches show_iv to the up arrow; the next tap reverses both.
     */
    boolean butieExpanded = false; //补贴布局
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_butie_lly://显示或隐藏，补贴布局
                if (butieExpanded) {//隐藏补贴布局
                    butie_lly.setVisibility(View.GONE);
                    butieExpanded = false;
                    show_iv.setImageResource(R.mipmap.down_five);
                } else {//显示补贴布局
                    butie_lly.setVisibility(View.VISIBLE);
                    butieExpanded = true;
                    show_iv.setImageResource(R.mipmap.up_five);
                }
                break;
            case R.id.xiadan_rly://立即下单
                // Ordering requires a stored AppUserInfo string. Without one, the login screen
                // opens with code -99 and no request is made.
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                    //显示未登录页面
                    JDKUtils.startLogin(-99, "main", this);
                } else {
                    // SPUtils returns an empty string for a missing key, so an unset bind flag
                    // also goes through beiAnSearchData(true), which queries, stores and forwards
                    // the flag. Only a stored "1" skips that query and orders directly.
                    if (!SPUtils.getInstance().getString(Config.PDD_IS_BIND_SP_KEY).equals("1")) {
                        showLoading();
                        beiAnSearchData(true);
                    } else {
                        showLoading();
                        //发送给服务端，获取推广链接
                        getDataTransfer(id, SPUtils.getInstance().getString(Config.PDD_IS_BIND_SP_KEY));
                    }
                }
                break;
            case R.id.show_home_rly://去首页
                // Both branches finish and then launch MainActivity if none exists. Only the
                // home-origin case first sets RESULT_OK with the original intent, so the calling
                // screen receives a result.
                if(fromHomeFlag.equals("true")){
                    setResult(RESULT_OK,getIntent());
                    finish();
                    MainActivity.launchIfNoInstance(this);
                }else{
                    finish();
                    MainActivity.launchIfNoInstance(this);
                }
                break;
            case R.id.error_correction_rly://我要纠错
                //我要纠错
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                    //显示未登录页面
                    JDKUtils.startLogin(-99, "main", this);
                } else {
                    // Without a loaded first goods_details entry, the tap does nothing. The null
                    // chain guards every level of the Gson-built bean.
                    if (pddDetailBean != null && pddDetailBean.getData() != null && pddDetailBean.getData().getGoods_detail_response() != null && pddDetailBean.getData().getGoods_detail_response().getGoods_details() != null && !pddDetailBean.getData().getGoods_detail_response().getGoods_details().isEmpty() && pddDetailBean.getData().getGoods_detail_response().getGoods_details().get(0) != null) {
                        PddDetailBean.DataBean.GoodsDetailResponseBean.GoodsDetailsBean goodsDetailsBean = pddDetailBean.getData().getGoods_detail_response().getGoods_details().get(0);
                        Intent intent = new Intent(PddDetailActivity.this, ErrorCorrectionAc.class);
                        intent.putExtra("sku", goodsDetailsBean.getGoods_id());
                        // source "3" and transferFlag "false" are fixed strings. The empty-string
                        // prefix turns a null description into the text "null" rather than a null
                        // extra.
                        intent.putExtra("source", "3");
                        intent.putExtra("content", "" + goodsDetailsBean.getGoods_desc());
                        intent.putExtra("transferFlag","false");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.back_iv://返回事件
                // Same exit as onBackPressed: finish, then start MainActivity only if no instance
                // exists.
                finish();
                MainActivity.launchIfNoInstance(this);
                break;
            case R.id.show_activity_iv://活动详情
                // Mirrors initData: "0" or empty opens MarketingActivitiesAc, "1" opens link
                // through JDKUtils.openBannerAc, and any other non-empty value does nothing.
                if (!StringUtils.isEmpty(is_open)) {
                    if (is_open.equals("0")) {
                        //活动activity
                        startActivity(new Intent(PddDetailActivity.this, MarketingActivitiesAc.class));
                    } else if (is_open.equals("1")) {
                        //跳转网页
                        JDKUtils.openBannerAc(PddDetailActivity.this, link);
                    }
                } else {
                    //活动activity
                    startActivity(new Intent(PddDetailActivity.this, MarketingActivitiesAc.class));
                }
                break;
            case R.id.share_rly://分享
                //检查是否登录
                String AppUserInfo = SPUtils.getInstance().getString("AppUserInfo");
                // The return leaves onClick at once, so a logged-out user triggers no link request
                // and no popup.
                if (StringUtils.isEmpty(AppUserInfo)) {
                    //显示未登录页面
                    JDKUtils.startLogin(-99, "main", this);
                    return;
                }
                // Sharing continues only when JDKUtils.getPERMS returns true; otherwise this tap
                // ends here.
                if (JDKUtils.getPERMS(this)) {
                    //分享弹窗
                    if (pddDetailBean != null && pddDetailBean.getData() != null && pddDetailBean.getData().getGoods_detail_response() != null && pddDetailBean.getData().getGoods_detail_response().getGoods_details() != null && !pddDetailBean.getData().getGoods_detail_response().getGoods_details().isEmpty() && pddDetailBean.getData().getGoods_detail_response().getGoods_details().get(0) != null) {
                        PddDetailBean.DataBean.GoodsDetailResponseBean.GoodsDetailsBean goodsDetailsBean = pddDetailBean.getData().getGoods_detail_response().getGoods_details().get(0);
                        // The stored user JSON is parsed again. Its invitation code feeds both
                        // URLs and the mini-program path, and its agent host goes to the popup.
                        AppUserInfoBean appUserInfoBean1 = GsonUtils.fromJson(AppUserInfo, AppUserInfoBean.class);
                        // returnUrl carries site=3, source=3, the goods id and the invitation
                        // code. It is url-encoded before being appended, so its own query stays
                        // inside the single returnUrl parameter of the authorize URL.
                        String url = Config.WebHost + "/authorizeurl?invitation_code=" + appUserInfoBean1.getData().getInvitation_code();
                        String returnUrl = Config.WebHost + "/view?site=3&source=3&sku=" + goodsDetailsBean.getGoods_id() + "&invitation_code=" + appUserInfoBean1.getData().getInvitation_code();
                        String a = url + "&returnUrl=" + EncodeUtils.urlEncode(returnUrl);
                        // While shareLink is empty, each tap asks for a short link.
                        // getShareLinkData writes it to shareLink and Config.DETAIL_LINK when the
                        // response arrives.
                        if (StringUtils.isEmpty(shareLink)) {
                            getShareLinkData(a);
                        }
                        // The share text lists the normal and group prices, each passed with 100
                        // to DoubleUtil.div and formatted by DoubleUtil.DFtwo, and ends with the
                        // order-link label.
                        String shareContentStr = "原价: " + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(goodsDetailsBean.getMin_normal_price()), 100)) + "元\n" +
                                "折扣价: " + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(goodsDetailsBean.getMin_group_price()), 100)) + "元\n" +
                                "下单链接: ";
                        // The popup is built and bound to this goods data on the first tap only.
                        // Later taps reshow the same instance, and the back key does not dismiss
                        // it.
                        if (shareBottomPopup == null) {
                            shareBottomPopup = new ShowBottomPopupView(PddDetailActivity.this, PddDetailActivity.this);
                            new XPopup.Builder(PddDetailActivity.this).dismissOnBackPressed(false).asCustom(shareBottomPopup);
                            // The arguments include the long link a, the current shareLink value,
                            // a mini-program path with sku, source=3 and the invitation code, and
                            // both prices formatted as in the share text.
                            shareBottomPopup.setData(PddDetailActivity.this.getLoadingPopupView(), "1", "commodity", goodsDetailsBean.getGoods_image_url(), null,
                                    a, goodsDetailsBean.getGoods_name(), shareContentStr, "" + appUserInfoBean1.getData().getAgent_host(), "" + goodsDetailsBean.getGoods_id(), "", "pages/goodsDetails/index?sku=" + goodsDetailsBean.getGoods_id() + "&source=3" + "&invitation_code=" + appUserInfoBean1.getData().getInvitation_code(), shareLink, "3", DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(goodsDetailsBean.getMin_normal_price()), 100)), DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(goodsDetailsBean.getMin_group_price()), 100)));
                            shareBottomPopup.show();
                        } else {
                            shareBottomPopup.show();
                        }

                    }

                }
                break;
            case R.id.xinren_start_tv:
                startActivity(new Intent(this,InviteNewPerpAc.class));
                break;
            case R.id.chaoji_start_tv:
                // getBoolean defaults to false, so without the stored flag ShareMaterialAc opens.
                if (SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP)) {
                   startActivity(new Intent(this, UserTaskAc.class));
                } else {
                   startActivity(new Intent(this,ShareMaterialAc.class));
                }
                break;
            case R.id.zhuangx_start_tv:
                startActivity(new Intent(this, EveryDayRedEnvelopeAc.class));
                break;
            case R.id.yongj_start_tv:
                startActivity(new Intent(this, UpgradeVIPAc.class));
                break;
            default:
        }
    }

    /**
     * Zero-commission warning, created on the first showPop call and reused afterwards.
     */
    CustomPopupFour customPopup = null;//自定义弹窗

    /**
     * Requests a promotion URL for goods_sign and opens it. The second argument is the bind flag:
     * "1" sends generate_authority_url "false", and any other value sends "true". The body holds
     * app_id, remote, name, extra and token, plus a sign that JDKUtils.jsonToMD5 computes over a
     * separate map without the token. Any field added to extra reaches both maps through
     * promotionObject.
     */
    private void getDataTransfer(String goods_sign, String pddInvitationCode) {
        String AppUserInfo = SPUtils.getInstance().getString("AppUserInfo");
        // A logged-out user has an empty stored string, which Gson turns into no bean. The check
        // below then falls back to userconfig.
        AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(AppUserInfo, AppUserInfoBean.class);
        HashMap<Object, Object> promotionMap = new HashMap<>();
        promotionMap.put("app_id", "20000");
        promotionMap.put("remote", "pdd");
        promotionMap.put("name", "pdd.ddk.goods.promotion.url.generate");
        JSONObject promotionObject = new JSONObject();
        try {
            // Each value is url-encoded before being placed in the JSON that becomes the extra
            // string.
            promotionObject.put("goods_sign", EncodeUtils.urlEncode(goods_sign));
            promotionObject.put("p_id", EncodeUtils.urlEncode(pddId));
            promotionObject.put("generate_schema_url", EncodeUtils.urlEncode("true"));
            if (pddInvitationCode.equals("1")) {
                promotionObject.put("generate_authority_url", EncodeUtils.urlEncode("false"));
            } else {
                promotionObject.put("generate_authority_url", EncodeUtils.urlEncode("true"));
            }
            // With an invitation code, custom_parameters is a url-encoded {"uid": code} object;
            // otherwise it is the raw userconfig string. The goods and authority requests use the
            // same rule.
            if (appUserInfoBean != null && appUserInfoBean.getData() != null && !StringUtils.isEmpty(appUserInfoBean.getData().getInvitation_code())) {
                JSONObject custom_parameters = new JSONObject();
                custom_parameters.put("uid", appUserInfoBean.getData().getInvitation_code());
                promotionObject.put("custom_parameters", EncodeUtils.urlEncode(custom_parameters.toString()));
            } else {
                promotionObject.put("custom_parameters", userconfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        promotionMap.put("extra", promotionObject.toString());
        HashMap<Object, Object> Map2 = new HashMap<>();
        Map2.put("app_id", "20000");
        Map2.put("sign", JDKUtils.jsonToMD5(promotionMap));
        Map2.put("remote", "pdd");
        Map2.put("name", "pdd.ddk.goods.promotion.url.generate");
        Map2.put("extra", promotionObject.toString());
        Map2.put("token", SPUtils.getInstance().getString("token"));
        // The map becomes the JSON request body, so its five keys plus the sign are exactly what
        // is posted.
        JSONObject changeObject = new JSONObject(Map2);
        //发送给服务端，获取推广链接
        ILog.e("promotion.url.generate==" + promotionObject.toString());
        ((PostRequest) OkGo.<String>post(Config.UserUrl).tag(this)).upJson(changeObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String getString = response.body();
                ILog.e("pdd.generate==" + getString);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(getString);
                    // getInt and getString throw when code or msg is missing. The catch then only
                    // logs, and the finally still hides the loading view.
                    int code = jsonObject.getInt("code");
                    // 错误信息
                    String msg = jsonObject.getString("msg");
                    JSONObject data = null;
                    if (jsonObject.has("data")) {
                        data = jsonObject.getJSONObject("data");
                    }
                    JSONObject error_response = null;
                    if (data != null && data.has("error_response")) {
                        error_response = data.getJSONObject("error_response");
                    }
                    String error_code = "";
                    String sub_msg = "";
                    if (error_response != null && error_response.has("error_code")) {
                        error_code = error_response.get("error_code").toString();
                    }
                    if (error_response != null && error_response.has("sub_msg")) {
                        sub_msg = error_response.get("sub_msg").toString();
                    }
                    // With code 0, an error_code from this fixed list shows a toast and opens
                    // nothing. The same list is repeated in getGoodsInfoData and beiAnSearchData,
                    // so any edit should keep all three copies equal.
                    if (code == 0) {
                        if (error_code.equals("10000") || error_code.equals("10001") || error_code.equals("10016") ||
                                error_code.equals("10017") || error_code.equals("10018") || error_code.equals("10019") ||
                                error_code.equals("20004") || error_code.equals("20005") || error_code.equals("20031") ||
                                error_code.equals("20032") || error_code.equals("20034") || error_code.equals("20035") ||
                                error_code.equals("21001") || error_code.equals("21002") || error_code.equals("30000") ||
                                error_code.equals("30001") || error_code.equals("50000") || error_code.equals("50001") ||
                                error_code.equals("50002") || error_code.equals("52001") || error_code.equals("52002") ||
                                error_code.equals("52004") || error_code.equals("52101") || error_code.equals("52102") ||
                                error_code.equals("52103") || error_code.equals("70031") || error_code.equals("70032") ||
                                error_code.equals("70033") || error_code.equals("70034") || error_code.equals("70035") ||
                                error_code.equals("70036")) {
                            JDKUtils.showShort(PddDetailActivity.this, "活动已过期");
                        } else {
                            if (data != null && data.has("goods_promotion_url_generate_response")) {
                                JSONObject goods_promotion_url_generate_response = data.getJSONObject("goods_promotion_url_generate_response");
                                if (goods_promotion_url_generate_response != null && goods_promotion_url_generate_response.has("goods_promotion_url_list")) {
                                    JSONArray goods_promotion_url_list = goods_promotion_url_generate_response.getJSONArray("goods_promotion_url_list");
                                    if (goods_promotion_url_list != null) {
                                        // Only the first entry of goods_promotion_url_list is
                                        // read. An empty array makes get(0) throw a JSONException,
                                        // which is caught below, so nothing opens.
                                        JSONObject goods_promotion_url_listObject0j = (JSONObject) goods_promotion_url_list.get(0);
                                        String we_app_info = "";
                                        if (goods_promotion_url_listObject0j != null && goods_promotion_url_listObject0j.has("mobile_url")) {
                                            we_app_info = goods_promotion_url_listObject0j.get("mobile_url").toString();
                                        }
                                        String mobile_short_url = "";
                                        if (goods_promotion_url_listObject0j != null && goods_promotion_url_listObject0j.has("mobile_short_url")) {
                                            mobile_short_url = goods_promotion_url_listObject0j.get("mobile_short_url").toString();
                                        }
                                        String web_app_info = "";
                                        if (goods_promotion_url_listObject0j != null && goods_promotion_url_listObject0j.has("we_app_web_view_url")) {
                                            web_app_info = goods_promotion_url_listObject0j.get("we_app_web_view_url").toString();
                                        }
                                        String url_short = "";
                                        if (goods_promotion_url_listObject0j != null && goods_promotion_url_listObject0j.has("short_url")) {
                                            url_short = goods_promotion_url_listObject0j.get("short_url").toString();
                                        }
                                        String url_schema = "";
                                        if (goods_promotion_url_listObject0j != null && goods_promotion_url_listObject0j.has("schema_url")) {
                                            // schema_url is the only field that leads to an
                                            // action. It is stored in pddUrl and opened with
                                            // JDKUtils.openPdd when the checked package is
                                            // installed; otherwise a toast is shown and
                                            // Config.DOWLOAD_PDD_URL is opened through
                                            // JDKUtils.startUri.
                                            url_schema = goods_promotion_url_listObject0j.get("schema_url").toString();
                                            pddUrl = url_schema;
                                            if (JDKUtils.checkAppsIsExist(PddDetailActivity.this, "com.xunmeng.pinduoduo")) {
                                                JDKUtils.openPdd(pddUrl);
                                            } else {
                                                //去下载拼多多
                                                JDKUtils.showShort(PddDetailActivity.this, "请先下载拼多多APP");
                                                JDKUtils.startUri(Config.DOWLOAD_PDD_URL);
                                            }
                                        }

                                        String app_web_info = "";
                                        if (goods_promotion_url_listObject0j != null && goods_promotion_url_listObject0j.has("we_app_web_view_short_url")) {
                                            app_web_info = goods_promotion_url_listObject0j.get("we_app_web_view_short_url").toString();
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // A non-zero code shows msg when it is non-empty and then always passes
                        // the code to JDKUtils.startLogin.
                        if (code != 0) {
                            if (!StringUtils.isEmpty(msg)) {
                                JDKUtils.showShort(PddDetailActivity.this, msg);
                            }
                        }
                        JDKUtils.startLogin(code, "", PddDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every branch and after a caught parse error, so the showLoading
                    // made before this request is cleared.
                    hideLoading();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network failure only clears the loading view; no message is shown.
                hideLoading();
            }
        });

    }

    /**
     * Nothing happens on grant; the share action runs again only when the user taps share.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanently denied permission leads to the settings dialog, with
        // Config.PermissionsStr as its rationale. A plain denial is ignored here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(Config.PermissionsStr)
                    .setTitle("需要权限")
                    .build()
                    .show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions with this activity as receiver is what makes it call
        // onPermissionsGranted or onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Subscribe用来标注一个接受消息的方法.
     *
     * @param wrap
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    //在ui线程执行
    public void onGetMessage(MessageWrap wrap) {
        // Runs on the main thread and reacts only to the WX_CALL_BACK message. After 1500 ms, a
        // confirm popup appears that touching outside does not dismiss. Confirming shares
        // Config.WX_SHARE_CONTENT as plain text through the ShareSDK Wechat platform.
        if (wrap.message.equals("WX_CALL_BACK")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new XPopup.Builder(PddDetailActivity.this).dismissOnTouchOutside(Boolean.FALSE)
                            .asConfirm("", "发送文案", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Platform.ShareParams sp = new Platform.ShareParams();
                                    sp.setText(Config.WX_SHARE_CONTENT);
                                    sp.setShareType(Platform.SHARE_TEXT);
                                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                    wechat.share(sp);
                                }
                            }).show();

                }
            }, 1500);

        }
    }

    /**
     * Asks the shorturl remote to shorten link, with a sign over app_id, remote and url_long but
     * not the token. On code 0, url_short from data becomes both shareLink and the shared
     * Config.DETAIL_LINK. Other codes, network errors and parse failures leave both unchanged and
     * show nothing.
     */
    public void getShareLinkData(String link) {
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("app_id", "20000");
        dataMap.put("remote", "shorturl");
        dataMap.put("url_long", link);
        HashMap<Object, Object> Map2 = new HashMap<>();
        Map2.put("app_id", "20000");
        Map2.put("remote", "shorturl");
        Map2.put("sign", JDKUtils.jsonToMD5(dataMap));
        Map2.put("url_long", link);
        Map2.put("token", SPUtils.getInstance().getString("token"));
        JSONObject changeObject = new JSONObject(Map2);

        ((PostRequest) OkGo.<String>post(Config.UserUrl).tag(this)).upJson(changeObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String getString = response.body();
                JSONObject jsonObject = null;
                try {
                    // An empty body fails in this constructor with a JSONException, which is only
                    // logged, so shareLink stays empty.
                    jsonObject = new JSONObject(getString);
                    if (!TextUtils.isEmpty(getString)) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            shareLink = data.getString("url_short");
                            Config.DETAIL_LINK = shareLink;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {

                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });

    }

    /**
     * Fetches goods details for id through the pdd.ddk.goods.detail remote and fills the screen.
     * The request is built like getDataTransfer's: url-encoded goods_sign and pid,
     * custom_parameters chosen by invitation code, and a sign over the map without the token.
     */
    private void getGoodsInfoData(String id) {
        String AppUserInfo = SPUtils.getInstance().getString("AppUserInfo");
        AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(AppUserInfo, AppUserInfoBean.class);
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("app_id", "20000");
        dataMap.put("remote", "pdd");
        dataMap.put("name", "pdd.ddk.goods.detail");
        JSONObject object = new JSONObject();
        try {
            object.put("goods_sign", EncodeUtils.urlEncode(id));
            object.put("pid", EncodeUtils.urlEncode(pddId));
            if (appUserInfoBean != null && appUserInfoBean.getData() != null && !StringUtils.isEmpty(appUserInfoBean.getData().getInvitation_code())) {
                JSONObject custom_parameters = new JSONObject();
                custom_parameters.put("uid", appUserInfoBean.getData().getInvitation_code());
                object.put("custom_parameters", EncodeUtils.urlEncode(custom_parameters.toString()));
            } else {
                object.put("custom_parameters", userconfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataMap.put("extra", object.toString());
        HashMap<Object, Object> dataMap2 = new HashMap<>();
        dataMap2.put("app_id", "20000");
        dataMap2.put("remote", "pdd");
        dataMap2.put("extra", object.toString());
        dataMap2.put("name", "pdd.ddk.goods.detail");
        dataMap2.put("token", SPUtils.getInstance().getString("token"));
        dataMap2.put("sign", JDKUtils.jsonToMD5(dataMap));
        JSONObject changeObject = new JSONObject(dataMap2);

        ((PostRequest) OkGo.<String>post(Config.UserUrl).tag(this)).upJson(changeObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String getString = response.body();
                ILog.e("pdd===" + getString);
                JSONObject jsonObject = null;
                try {
                    // An empty body shows Config.ErrorText. Otherwise msg and code must both
                    // exist, or the JSONException is only logged and the views stay unfilled.
                    if (!TextUtils.isEmpty(getString)) {
                        jsonObject = new JSONObject(getString);
                        String msg = jsonObject.getString("msg");
                        int code = jsonObject.getInt("code");
                        JSONObject data = null;
                        if (jsonObject.has("data")) {
                            data = jsonObject.getJSONObject("data");
                        }
                        JSONObject error_response = null;
                        if (data != null && data.has("error_response")) {
                            error_response = data.getJSONObject("error_response");
                        }
                        String error_code = "";
                        String sub_msg = "";
                        if (error_response != null && error_response.has("error_code")) {
                            error_code = error_response.get("error_code").toString();
                        }
                        if (error_response != null && error_response.has("sub_msg")) {
                            sub_msg = error_response.get("sub_msg").toString();
                        }
                        // A non-zero code shows msg, clears loading and passes the code to
                        // JDKUtils.startLogin; no views are filled.
                        if (code != 0) {
                            //显示未登录页面
                            JDKUtils.showShort(PddDetailActivity.this, "" + msg);
                            hideLoading();
                            JDKUtils.startLogin(code, "", PddDetailActivity.this);
                        } else if (code == 0) {
                            if (error_code.equals("10000") || error_code.equals("10001") || error_code.equals("10016") ||
                                    error_code.equals("10017") || error_code.equals("10018") || error_code.equals("10019") ||
                                    error_code.equals("20004") || error_code.equals("20005") || error_code.equals("20031") ||
                                    error_code.equals("20032") || error_code.equals("20034") || error_code.equals("20035") ||
                                    error_code.equals("21001") || error_code.equals("21002") || error_code.equals("30000") ||
                                    error_code.equals("30001") || error_code.equals("50000") || error_code.equals("50001") ||
                                    error_code.equals("50002") || error_code.equals("52001") || error_code.equals("52002") ||
                                    error_code.equals("52004") || error_code.equals("52101") || error_code.equals("52102") ||
                                    error_code.equals("52103") || error_code.equals("70031") || error_code.equals("70032") ||
                                    error_code.equals("70033") || error_code.equals("70034") || error_code.equals("70035") ||
                                    error_code.equals("70036")) {
                                // A listed error code ends this screen. It finishes itself, toasts
                                // sub_msg if present, and opens OptimalDetailPromptAc with
                                // isDetailError true, source "0" and site "3".
                                hideLoading();
                                //跳转暂无权限页面
                                PddDetailActivity.this.finish();
                                if (!StringUtils.isEmpty(sub_msg)) {
                                    JDKUtils.showShort(PddDetailActivity.this, sub_msg);
                                }
                                //跳转
                                Intent intent = new Intent(PddDetailActivity.this, OptimalDetailPromptAc.class);
                                intent.putExtra("isDetailError", true);
                                intent.putExtra("source", "0");
                                intent.putExtra("site", "3");
                                startActivity(intent);
                            } else {
                                //显示商品信息
                                pddDetailBean = GsonUtils.fromJson(getString, PddDetailBean.class);
                                // The whole body has just been stored in pddDetailBean for later
                                // clicks. The views are filled only when the first goods_details
                                // entry exists, and only that entry is shown.
                                if (pddDetailBean.getData() != null && pddDetailBean.getData().getGoods_detail_response() != null && pddDetailBean.getData().getGoods_detail_response().getGoods_details() != null && !pddDetailBean.getData().getGoods_detail_response().getGoods_details().isEmpty() && pddDetailBean.getData().getGoods_detail_response().getGoods_details().get(0) != null) {
                                    PddDetailBean.DataBean.GoodsDetailResponseBean.GoodsDetailsBean goodsDetailsBean = pddDetailBean.getData().getGoods_detail_response().getGoods_details().get(0);
                                    // A non-empty gallery list fills the banner; otherwise a
                                    // non-null goods_image_url goes to iv_url. With neither, both
                                    // image views keep their layout defaults.
                                    if (goodsDetailsBean.getGoods_gallery_urls() != null && goodsDetailsBean.getGoods_gallery_urls().size() > 0) {
                                        //显示轮播图
                                        banner.setVisibility(View.VISIBLE);
                                        iv_url.setVisibility(View.GONE);
                                        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        linearParams.weight = (int) sharePopWidth;
//设置高度
                                        linearParams.height = (int) sharePopWidth;
                                        banner_rly.setLayoutParams(linearParams);
                                        // Each gallery URL becomes one banner page, rendered by a
                                        // new BannerViewHolder from the creator.
                                        banner.setPages(goodsDetailsBean.getGoods_gallery_urls(), new MZHolderCreator<BannerViewHolder>() {
                                            @Override
                                            public BannerViewHolder createViewHolder() {
                                                return new BannerViewHolder();
                                            }
                                        });
                                        // The counter starts at 1 of N, and onPageSelected writes
                                        // position + 1. With 5 images, selecting the third page
                                        // (position 2) shows 3 beside /5.
                                        left_size_tv.setText("1");
                                        right_size_tv.setText("/" + goodsDetailsBean.getGoods_gallery_urls().size());
                                        banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onPageSelected(int position) {
                                                //在这里更新UI
                                                left_size_tv.setText("" + (position + 1));
                                            }

                                            @Override
                                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                            }

                                            @Override
                                            public void onPageScrollStateChanged(int state) {

                                            }
                                        });

                                    } else {
                                        if (goodsDetailsBean.getGoods_image_url() != null) {
                                            //显示图片
                                            banner.setVisibility(View.GONE);
                                            iv_url.setVisibility(View.VISIBLE);
                                            LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            linearParams.weight = (int) sharePopWidth;
//设置高度
                                            linearParams.height = (int) sharePopWidth;
                                            banner_rly.setLayoutParams(linearParams);
                                            // Placeholder and error both show back_iocn. The image
                                            // is loaded at screen width in both dimensions and
                                            // fitted inside iv_url.
                                            RequestOptions options = new RequestOptions()
                                                    .placeholder(R.mipmap.back_iocn)
                                                    .error(R.mipmap.back_iocn)
                                                    .override((int)sharePopWidth,(int)sharePopWidth)
                                                    .fitCenter()
                                                    ;
                                            Glide.with(PddDetailActivity.this).load(goodsDetailsBean.getGoods_image_url()).apply(options).into(iv_url);
                                        }
                                    }
                                    //标题
                                    title_tv.setText(goodsDetailsBean.getGoods_name());
                                    //折扣价
                                    price_tv.setText("" + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(goodsDetailsBean.getMin_group_price()), 100)));
                                    // Both prices come from stored values passed with 100 to
                                    // DoubleUtil.div and formatted by DoubleUtil.DFtwo. The old
                                    // price is drawn with a strike-through.
                                    old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                                    //原价
                                    old_price_tv.setText("\u00a5" + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(goodsDetailsBean.getMin_normal_price()), 100)));
                                    // The price row is shown or hidden based on the string form of
                                    // min_group_price.
                                    if (!StringUtils.isEmpty(String.valueOf(goodsDetailsBean.getMin_group_price()))) {
                                        all_price_lly.setVisibility(View.VISIBLE);
                                    } else {
                                        all_price_lly.setVisibility(View.GONE);
                                    }

                                    //佣金
                                    yongj_price_tv.setText("预估返: " + DoubleUtil.DFtwo(DoubleUtil.mul(DoubleUtil.mul(Double.valueOf(goodsDetailsBean.getMin_group_price()), Double.valueOf(goodsDetailsBean.getPredict_promotion_rate())),8e-06)) + "元");
                                    //补贴
                                    price_one_tv.setText("超级任务: 补贴88元");
                                    //详情
                                    content_tv.setText(goodsDetailsBean.getGoods_desc());
                                    // The estimated return in yongj_price_tv multiplies
                                    // min_group_price, predict_promotion_rate and 8e-06 through
                                    // two DoubleUtil.mul calls. The loading view is cleared here,
                                    // before the warning; the finally clears it again.
                                    hideLoading();
                                    // A predict_promotion_rate of exactly 0 opens the
                                    // zero-commission warning after the views are filled.
                                    if (goodsDetailsBean.getPredict_promotion_rate()==0) {
                                        //显示弹窗
                                        showPop(PddDetailActivity.this);
                                    }
                                }
                            }
                        }

                    } else {
                        JDKUtils.showShort(PddDetailActivity.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every success path, including parse failures and the early returns
                    // above.
                    hideLoading();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
            }
        });

    }
    /**
     * Shows the zero-commission warning; touching outside does not dismiss it. The popup object is
     * created once, but its texts and both button listeners are set on every call, replacing
     * earlier ones. The first button only dismisses; the second dismisses and opens AboutUsAc with
     * a title and the explanation text.
     */
    private void showPop(Activity activitys) {
        if (customPopup == null) {
            customPopup = new CustomPopupFour(activitys);
        }
        customPopup.setText("商品0佣金风险提醒", "建议分享给您的拼多多的微信小号拿佣金。\n本提示与拼多多比介订单佣金调整新规相关，如何规避低佣风险，具体详见《拼多多新规说明》", "继续下单", "查看提示");
        customPopup.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {

            @Override
            public void setPopText1OnClick() {
                customPopup.dismiss();
            }
        });
        customPopup.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
            @Override
            public void setPopText2OnClick() {
                customPopup.dismiss();
                Intent intent = new Intent(activitys, AboutUsAc.class);
                intent.putExtra("title", "什么是比价订单");
                intent.putExtra("data", "什么是比价定单？\n" +
                        "先在【拼多多】主站打开过的商品，再返回【好物汇】查询刚买的订单\n" +
                        "\n" +
                        "比价订单，对佣金有什么影响？\n" +
                        "比价订单佣金为0\n" +
                        "\n" +
                        "如何避免:\n" +
                        "方法一：\n" +
                        "A账户：QQ登录的【拼多多app】：负责查询\n" +
                        "B账户：微信登录的【拼多多小程序】：负责购买\n" +
                        "方法二：\n" +
                        "直接第一次就通过好物汇搜索商品并下单\n");
                startActivity(intent);
            }
        });

        // A new XPopup builder wraps the reused popup on each call.
        new XPopup.Builder(activitys)
                .dismissOnTouchOutside(false)
                .asCustom(customPopup)
                .show();
    }
    /**
     *查询备案信息
     */
    public void beiAnSearchData(boolean transFormFlag) {
        // Queries pdd.ddk.member.authority.query for pddId and stores the returned bind and
        // request_id values under their Config keys. When transFormFlag is true and a bind value
        // arrives, it is forwarded to getDataTransfer for the current id, which then owns the
        // loading view. The request is built like the others, with the sign over the map without
        // the token.
        AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
        HashMap<Object, Object> promotionMap = new HashMap<>();
        promotionMap.put("app_id", "20000");
        promotionMap.put("remote", "pdd");
        promotionMap.put("name", "pdd.ddk.member.authority.query");
        JSONObject promotionObject = new JSONObject();
        try {
            promotionObject.put("pid", EncodeUtils.urlEncode(pddId));
            if (appUserInfoBean != null && appUserInfoBean.getData() != null && !StringUtils.isEmpty(appUserInfoBean.getData().getInvitation_code())) {
                JSONObject custom_parameters = new JSONObject();
                custom_parameters.put("uid", appUserInfoBean.getData().getInvitation_code());
                promotionObject.put("custom_parameters", EncodeUtils.urlEncode(custom_parameters.toString()));
            } else {
                promotionObject.put("custom_parameters", userconfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        promotionMap.put("extra", promotionObject.toString());
        HashMap<Object, Object> Map2 = new HashMap<>();
        Map2.put("app_id", "20000");
        Map2.put("remote", "pdd");
        Map2.put("name", "pdd.ddk.member.authority.query");
        Map2.put("extra", promotionObject.toString());
        Map2.put("sign", JDKUtils.jsonToMD5(promotionMap));
        Map2.put("token", SPUtils.getInstance().getString("token"));
        JSONObject changeObject = new JSONObject(Map2);
        //发送给服务端，查询备案
        ILog.e("object:" + promotionObject.toString());
        ((PostRequest) OkGo.<String>post(Config.UserUrl).tag(this)).upJson(changeObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String getString = response.body();
                ILog.e("pdd==authority.query==" + getString);
                JSONObject jsonObject = null;
                // Set once getDataTransfer has been started, so the finally leaves the loading
                // view to that request. For example, a response with bind "0" stores "0", calls
                // getDataTransfer(id, "0"), and loading stays visible until the promotion reply.
                boolean transferred = false;
                try {
                    jsonObject = new JSONObject(getString);

                    if (!TextUtils.isEmpty(getString)) {
                        int code = jsonObject.getInt("code");
                        String msg=jsonObject.get("msg").toString();

                        JSONObject data = null;
                        if (jsonObject.has("data")) {
                            data = jsonObject.getJSONObject("data");
                        }
                        JSONObject error_response = null;
                        if (data != null && data.has("error_response")) {
                            error_response = data.getJSONObject("error_response");
                        }
                        String error_code = "";
                        String sub_msg = "";
                        if (error_response != null && error_response.has("error_code")) {
                            error_code = error_response.get("error_code").toString();
                        }
                        if (error_response != null && error_response.has("sub_msg")) {
                            sub_msg = error_response.get("sub_msg").toString();
                        }
                        JSONObject authority_query_response = null;
                        if (data == null || !data.has("authority_query_response")) {
                        } else {
                            authority_query_response = data.getJSONObject("authority_query_response");
                        }
                        String pid = "";
                        // The bind value is saved and, when asked, forwarded as soon as the field
                        // is present, before code is checked below.
                        if (authority_query_response != null && authority_query_response.has("bind")) {
                            pid = authority_query_response.get("bind").toString();
                            SPUtils.getInstance().put(Config.PDD_IS_BIND_SP_KEY, pid);
                            if(transFormFlag){
                                transferred = true;
                                getDataTransfer(id, pid);
                            }
                        }
                        // request_id is stored only when present; an earlier stored value is
                        // otherwise kept.
                        if (authority_query_response != null && authority_query_response.has("request_id")) {
                            SPUtils.getInstance().put(Config.PDD_REQUEST_ID_SP_SP_KEY, authority_query_response.get("request_id").toString());
                        }
                        // With code 0, a listed error_code only toasts sub_msg when present. A
                        // non-zero code shows msg and passes the code to JDKUtils.startLogin.
                        if (code == 0) {
                            if (error_code.equals("10000") || error_code.equals("10001") || error_code.equals("10016") ||
                                    error_code.equals("10017") || error_code.equals("10018") || error_code.equals("10019") ||
                                    error_code.equals("20004") || error_code.equals("20005") || error_code.equals("20031") ||
                                    error_code.equals("20032") || error_code.equals("20034") || error_code.equals("20035") ||
                                    error_code.equals("21001") || error_code.equals("21002") || error_code.equals("30000") ||
                                    error_code.equals("30001") || error_code.equals("50000") || error_code.equals("50001") ||
                                    error_code.equals("50002") || error_code.equals("52001") || error_code.equals("52002") ||
                                    error_code.equals("52004") || error_code.equals("52101") || error_code.equals("52102") ||
                                    error_code.equals("52103") || error_code.equals("70031") || error_code.equals("70032") ||
                                    error_code.equals("70033") || error_code.equals("70034") || error_code.equals("70035") ||
                                    error_code.equals("70036")) {
                                if (!StringUtils.isEmpty(sub_msg)) {
                                    JDKUtils.showShort(PddDetailActivity.this, sub_msg);
                                }
                            }

                        } else {
                            //显示未登录页面
                            JDKUtils.showShort(PddDetailActivity.this, "" + msg);
                            JDKUtils.startLogin(code, "", PddDetailActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Without a forwarded request, the loading view is cleared here, including
                    // after a caught parse error.
                    if (!transferred) {
                        hideLoading();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a network failure the loading view is cleared and the bind flag is left as
                // stored.
                hideLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After super handles the back press, MainActivity is launched only if no instance exists,
        // matching the back_iv and show_home_rly paths.
        super.onBackPressed();
        MainActivity.launchIfNoInstance(PddDetailActivity.this);
    }
}
