/*
 * Shows one product's detail page and lets the user buy, share or report it. The sku and source
 * come from the launching Intent in initData, or from a restored MobLink scene in
 * onReturnSceneData; either path calls getGoodsInfoData. That call fills mDetailMsgBean and the
 * banner, prices and estimated return. Click handlers in onClick read mDetailMsgBean, so most of
 * them do nothing until a fetch has succeeded. Buying goes through getShareData, which opens the
 * returned short URL through the Kepler SDK or as a plain URI. Sharing builds a page URL, asks
 * getShareLinkData for a short link stored in shareLink, and fills a reusable bottom popup; an
 * EventBus message later offers to send text to WeChat.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.BannerViewHolder;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.DetailMsgBean;
import com.welrilix.jingdaka.bean.FusionConnectionBean;
import com.welrilix.jingdaka.utils.Config;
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
 * Also receives MobLink scene restores and EasyPermissions callbacks. It registers itself on
 * EventBus in initView and unregisters in onDestroy.
 */
public class DetailMessgChangeActivity extends BaseActivity implements View.OnClickListener, SceneRestorable, EasyPermissions.PermissionCallbacks {

    private MZBannerView banner;
    private TextView title_tv;
    private TextView price_tv;
    private TextView price_one_tv;
    private TextView yongj_price_tv;
    private TextView chaoji_start_tv;
    private TextView zhuangx_start_tv;
    private TextView xinren_start_tv;
    private TextView yongj_start_tv;
    private TextView content_tv;
    private ImageView show_iv;
    private LinearLayout show_butie_lly;
    private RelativeLayout top_rly;
    private TextView zhezhao_tv;
    private LinearLayout butie_lly;
    private RelativeLayout xiadan_rly;
    private LinearLayout butie_all_lly;
    private LinearLayout all_price_lly;
    private RelativeLayout show_home_rly;
    private RelativeLayout error_correction_rly;
    private ImageView iv_url;
    private TextView detail_end_tv;
    private ImageView back_iv;
    private ImageView show_activity_iv;
    private RelativeLayout share_rly;
    private TextView left_size_tv;
    private TextView right_size_tv;
    private RelativeLayout banner_rly;
    /**
     * The sku of the product shown. It is read from the "sku" extra or set by a restored scene.
     */
    private String id = "";
    /**
     * Floating-ad settings read from the cached config in initData. is_open chooses the ad image
     * and also what a tap on show_activity_iv opens.
     */
    private String is_open = "";
    private String img = "";
    /**
     * The short URL last returned by getShareData. It is opened directly or copied to the
     * clipboard.
     */
    private String copyData = "";
    private String link = "";
    private String backType = "";
    /**
     * Selects how the goods response is parsed: "3" is parsed field by field, any other value goes
     * through Gson. It is also echoed in share URLs and correction requests.
     */
    private String source = "";
    private String sku = "";
    /**
     * Short link for sharing, filled asynchronously by getShareLinkData. While it is empty, each
     * share tap requests it again.
     */
    private String shareLink = "";
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    private String fromSearchFlag = "false";
    /**
     * Becomes "true" when the Intent carries a non-empty "fromHomeFlag". The home button then
     * returns RESULT_OK before finishing.
     */
    private String fromHomeFlag = "false";
    /**
     * Screen width in pixels, read once when the activity object is built. It is used for both
     * sides of the square banner.
     */
    private double sharePopWidth = ScreenUtils.getScreenWidth();
    /**
     * Makes sure initData starts the goods request from the Intent at most once per instance.
     */
    private boolean isSourceFlag = false;

    @Override
    public int getLayout() {
        return R.layout.ac_detail_msg_change;
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread building the
     * activity. It delays the WeChat confirm dialog by 1500 ms.
     */
    Handler handler = new Handler();

    @Override
    public void initView() {
        // Must run before any MessageWrap is posted, or onGetMessage will not see it; it is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);
        banner = findViewById(R.id.banner);
        title_tv = findViewById(R.id.title_tv);
        price_tv = findViewById(R.id.price_tv);
        price_one_tv = findViewById(R.id.price_one_tv);
        yongj_price_tv = findViewById(R.id.yongj_price_tv);
        chaoji_start_tv = findViewById(R.id.chaoji_start_tv);
        zhuangx_start_tv = findViewById(R.id.zhuangx_start_tv);
        xinren_start_tv = findViewById(R.id.xinren_start_tv);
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

        // Every listener below is this activity, so all taps land in the single onClick switch on
        // the view id.
        show_butie_lly.setOnClickListener(this);
        zhuangx_start_tv.setOnClickListener(this);
        yongj_start_tv.setOnClickListener(this);
        zhezhao_tv.setOnClickListener(this);
        xiadan_rly.setOnClickListener(this);
        show_home_rly.setOnClickListener(this);
        detail_end_tv.setOnClickListener(this);
        error_correction_rly.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        show_activity_iv.setOnClickListener(this);
        share_rly.setOnClickListener(this);
        xinren_start_tv.setOnClickListener(this);
        chaoji_start_tv.setOnClickListener(this);
    }


    @Override
    public void initData() {
        // The Intent is read only when a restored scene has not already set id and source. A later
        // initData call therefore keeps the scene values.
        if (id == null || StringUtils.isEmpty(id)) {
            id = getIntent().getStringExtra("sku");
        }
        if (source == null || StringUtils.isEmpty(source)) {
            source = getIntent().getStringExtra("source");
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("fromHomeFlag"))) {
            fromHomeFlag = "true";
        }
        // Fetches only when the Intent actually has a "sku" extra and no fetch was started here
        // before. Launches without it rely on onReturnSceneData.
        if (isSourceFlag == false && getIntent() != null && getIntent().getStringExtra("sku") != null) {
            showLoading();
            getGoodsInfoData(id, source);
            isSourceFlag = true;
        }
        // Reads data.app_configuration.mini_ad_float from the cached config. When the stored
        // string is empty or not JSON, the constructor throws, the catch only prints it, and
        // is_open, img and link keep their earlier values. Each key is read only if present, so
        // missing keys also leave the defaults.
        String checkVersionData = SPUtils.getInstance().getString("checkVersionData");
        try {
            JSONObject jsonTotal = new JSONObject(checkVersionData);
            if (jsonTotal.has("data")) {
                JSONObject dataObj = jsonTotal.getJSONObject("data");
                if (dataObj != null && dataObj.has("app_configuration")) {
                    JSONObject apmObj = dataObj.getJSONObject("app_configuration");
                    if (apmObj != null && apmObj.has("mini_ad_float")) {
                        JSONObject mini_ad_floatObj = apmObj.getJSONObject("mini_ad_float");
                        if (mini_ad_floatObj != null && mini_ad_floatObj.has("is_open")) {
                            is_open = mini_ad_floatObj.get("is_open").toString();
                        }
                        if (mini_ad_floatObj != null && mini_ad_floatObj.has("img")) {
                            img = mini_ad_floatObj.get("img").toString();
                        }
                        if (mini_ad_floatObj != null && mini_ad_floatObj.has("link")) {
                            link = mini_ad_floatObj.get("link").toString();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An is_open of "1" shows the configured img. An is_open of "0" or empty shows the bundled
        // GIF. Any other value loads nothing into show_activity_iv.
        if (!StringUtils.isEmpty(is_open)) {
            if (is_open.equals("0")) {
                JDKUtils.loadGIF(this, "http://static.example/static/img/red.94e995c.gif", show_activity_iv);
            } else if (is_open.equals("1")) {
                JDKUtils.glideLoadPic(this, img, show_activity_iv);
            }
        } else {
            JDKUtils.loadGIF(this, "http://static.example/static/img/red.94e995c.gif", show_activity_iv);
        }
    }

    /**
     * Whether butie_lly is expanded; show_butie_lly taps toggle it and swap the arrow image.
     */
    boolean butieExpanded = false;

    @Override
    public void onReturnSceneData(Scene scene) {
        // Copies every scene parameter into a String map by concatenation, so a null value becomes
        // the text "null". It then stores sku and source in the fields before fetching, so later
        // clicks and share URLs use them.
        if (scene != null) {
            HashMap<String, String> mapArray = new HashMap<>();
            if (scene.getParams() != null) {
                for (Map.Entry<String, Object> dict : scene.getParams().entrySet()) {
                    mapArray.put(dict.getKey() + "", dict.getValue() + "");
                }
                showLoading();
                id = mapArray.get("sku").toString();
                source = mapArray.get("source").toString();
                getGoodsInfoData(mapArray.get("sku").toString(), source);
            }
        }
    }

    /**
     * Null until the first response with code 0 is parsed. The buy, share and correction handlers
     * test it before use.
     */
    private DetailMsgBean mDetailMsgBean;

    /**
     * Posts a signed goodsInfo request. The sign is jsonToMD5 over the same four entries that
     * jsonMap0 sends next to it, so both maps have to list the same fields and values.
     */
    private void getGoodsInfoData(String sku, String source) {
        HashMap<Object, Object> jsonMap = new HashMap<>();
        jsonMap.put("app_id", "20000");
        jsonMap.put("remote", "goodsInfo");
        jsonMap.put("sku", sku);
        jsonMap.put("source", source);

        HashMap<Object, Object> jsonMap0 = new HashMap<>();
        jsonMap0.put("app_id", "20000");
        jsonMap0.put("sign", JDKUtils.jsonToMD5(jsonMap));
        jsonMap0.put("remote", "goodsInfo");
        jsonMap0.put("sku", sku);
        jsonMap0.put("source", source);

        JSONObject jsonObject = new JSONObject(jsonMap0);

        // The request is tagged with this activity, and the JSON object is sent as the request
        // body.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request only hides the loading view; the page stays empty and
                        // mDetailMsgBean stays null.
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String requestData = response.body();
                        ILog.e("goodsInfo==" + requestData);
                        try {
                            // A body that is not valid JSON throws JSONException, which the catch
                            // below prints. The finally block hides the loading view on every
                            // outcome of onSuccess.
                            JSONObject jsonTotal = new JSONObject(requestData);
                            if (!TextUtils.isEmpty(requestData)) {
                                String msg = jsonTotal.getString("msg");
                                int code = jsonTotal.getInt("code");

                                if (code != 0) {
                                    // For -10001 this page finishes and opens
                                    // OptimalDetailPromptAc as a detail error with source "2". Any
                                    // other non-zero code only toasts msg, and so does -10001 when
                                    // msg is not empty.
                                    if (code == -10001) {
                                        hideLoading();
                                        finish();
                                        Intent intent = new Intent(DetailMessgChangeActivity.this, OptimalDetailPromptAc.class);
                                        intent.putExtra("isDetailError", true);
                                        intent.putExtra("source", "2");
                                        intent.putExtra("site", "1");
                                        startActivity(intent);
                                    }
                                    if (!StringUtils.isEmpty(msg)) {
                                        JDKUtils.showShort(DetailMessgChangeActivity.this, msg);
                                    }
                                } else if (code == 0) {
                                    // The "3" response is read key by key with getString, which
                                    // throws if any listed key is absent. commission_money is read
                                    // without being stored, so its absence still aborts the parse.
                                    if (source.equals("3")) {
                                        JSONObject dataObj = jsonTotal.getJSONObject("data");
                                        String sku = dataObj.getString("sku");
                                        String name = dataObj.getString("name");
                                        String content = dataObj.getString("content");
                                        String image = dataObj.getString("image");
                                        String couponPrice = dataObj.getString("coupon_price");
                                        String price = dataObj.getString("price");
                                        String sellPrice = dataObj.getString("sell_price");
                                        dataObj.getString("commission_money");
                                        String commissionShare = dataObj.getString("commissionShare");
                                        String couponUrl = dataObj.getString("coupon_url");
                                        String urlCount = dataObj.getString("url_count");
                                        // pics arrives as a string holding a JSON array, and a
                                        // value that is not an array yields an empty list. Each
                                        // element is printed with its quotes and then stripped:
                                        // "a.jpg" in quotes becomes a.jpg.
                                        String pics = dataObj.getString("pics");

                                        List<String> picList = new ArrayList<>();
                                        JsonParser parser = new JsonParser();  //创建JSON解析器
                                        JsonElement parsedPics = parser.parse(pics);
                                        JsonArray array = parsedPics.isJsonArray() ? parsedPics.getAsJsonArray() : new JsonArray();
                                        for (JsonElement ele : array) {
                                            String str = String.valueOf(ele);
                                            str = str.replaceAll("\"", "");
                                            picList.add(str);
                                        }

                                        mDetailMsgBean = new DetailMsgBean();
                                        DetailMsgBean.DataBean mDataBean = new DetailMsgBean.DataBean();
                                        mDetailMsgBean.setCode(code);
                                        mDetailMsgBean.setMsg(msg);
                                        mDetailMsgBean.setStatus("");
                                        mDataBean.setContent(content);
                                        // Empty prices get defaults in a fixed order: sell_price
                                        // falls to "0.00" first, then coupon_price and price fall
                                        // back to that sell price. With sell "" and price "", both
                                        // become 0.0.
                                        if (sellPrice.equals("")) {
                                            sellPrice = "0.00";
                                        }
                                        mDataBean.setSell_price(Double.valueOf(sellPrice));
                                        if (couponPrice.equals("")) {
                                            couponPrice = sellPrice;
                                        }

                                        Double mCouponPrice = Double.valueOf(couponPrice);
                                        // The coupon price is cut to an int, so 12.8 is stored as
                                        // 12.
                                        mDataBean.setCoupon_price(new Double(mCouponPrice).intValue());
                                        mDataBean.setCoupon_url(couponUrl);
                                        mDataBean.setImage(image);
                                        mDataBean.setName(name);
                                        mDataBean.setCommissionShare(commissionShare);
                                        mDataBean.setPics(picList);
                                        if (price.equals("")) {
                                            price = sellPrice;
                                        }
                                        mDataBean.setPrice(Double.valueOf(price));
                                        mDataBean.setSku(sku);
                                        // An empty url_count counts as 1. With more than one, the
                                        // order button only tells the user to use the link in the
                                        // text.
                                        if (urlCount.equals("")) {
                                            urlCount = "1";
                                        }
                                        mDataBean.setUrl_count(Integer.valueOf(urlCount));
                                        mDetailMsgBean.setData(mDataBean);

                                    } else {
                                        mDetailMsgBean = GsonUtils.fromJson(requestData, DetailMsgBean.class);
                                    }
                                    // square banner: width and height both set to the screen width
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Both sides are set to sharePopWidth, giving a square banner
                                    // as wide as the screen.
                                    param.width = (int) sharePopWidth;

                                    param.height = (int) sharePopWidth;
                                    banner_rly.setLayoutParams(param);
                                    // Each picture URL becomes one banner page built by a new
                                    // BannerViewHolder.
                                    banner.setPages(mDetailMsgBean.getData().getPics(), new MZHolderCreator<BannerViewHolder>() {
                                        @Override
                                        public BannerViewHolder createViewHolder() {
                                            return new BannerViewHolder();
                                        }
                                    });

                                    // The counter starts at page 1 of the picture count.
                                    // onPageSelected gets a zero-based position and adds one, so
                                    // position 2 of 5 shows "3" and "/5".
                                    left_size_tv.setText("1");
                                    right_size_tv.setText("/" + mDetailMsgBean.getData().getPics().size());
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

                                    title_tv.setText(mDetailMsgBean.getData().getName());
                                    price_tv.setText(mDetailMsgBean.getData().getSell_price() + "");
                                    // The text block is name, content and the sell price followed
                                    // by 元, each on its own line.
                                    String proImage = mDetailMsgBean.getData().getName() + "\n" + mDetailMsgBean.getData().getContent() + "\n售价: " + mDetailMsgBean.getData().getSell_price() + "元";
                                    content_tv.setText(proImage);
                                    Double moneyDouble = 0.00;
                                    // The sell price is turned into text so a null price reads
                                    // "null" and hides the price row. Otherwise the estimate is
                                    // sell_price × commissionShare × 0.9 × 50 / 10000: price 100
                                    // and share 20 give 9.0. Without a share it is sell_price ×
                                    // 0.9 × 50 / 10000, so 100 gives 0.45.
                                    if (!StringUtils.isEmpty(mDetailMsgBean.getData().getSell_price() + "") && !(mDetailMsgBean.getData().getSell_price() + "").equals("null")) {
                                        if (mDetailMsgBean.getData().getCommissionShare() != null && !StringUtils.isEmpty(mDetailMsgBean.getData().getCommissionShare() + "") && !(mDetailMsgBean.getData().getCommissionShare() + "").equals("null")) {
                                            Double sellPriceDouble = Double.valueOf(mDetailMsgBean.getData().getSell_price());
                                            Double commissionShare = Double.valueOf(mDetailMsgBean.getData().getCommissionShare());
                                            moneyDouble = Double.valueOf(mDetailMsgBean.getData().getSell_price()) * (Double.valueOf(mDetailMsgBean.getData().getCommissionShare())) * 0.9 * 50 / 10000;
                                        } else {
                                            Double sellPriceDouble = Double.valueOf(mDetailMsgBean.getData().getSell_price());
                                            moneyDouble = Double.valueOf(mDetailMsgBean.getData().getSell_price()) * 0.9 * 50 / 10000;
                                        }
                                        all_price_lly.setVisibility(View.VISIBLE);
                                    } else {
                                        all_price_lly.setVisibility(View.GONE);
                                    }
                                    // Two fixed decimals: 9.0 shows as 9.00 and 0.45 as 0.45. When
                                    // the price row is hidden, the estimate stays 0.00.
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    yongj_price_tv.setText("预估返: " + df.format(moneyDouble) + "元");
                                    // This subsidy line is a fixed string and does not depend on
                                    // the response.
                                    price_one_tv.setText("超级任务: 补贴88元");
                                }
                            } else {
                                JDKUtils.showShort(DetailMessgChangeActivity.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_butie_lly:
                // Toggles between expanded and collapsed. The flag and the arrow icon are updated
                // together so the next tap reverses the state.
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
            case R.id.zhuangx_start_tv:
                startActivity(new Intent(this, EveryDayRedEnvelopeAc.class));
                break;
            case R.id.yongj_start_tv:
                startActivity(new Intent(this, UpgradeVIPAc.class));
                break;

            case R.id.xinren_start_tv:
                startActivity(new Intent(this, InviteNewPerpAc.class));
                break;
            case R.id.chaoji_start_tv:
                // The stored online-version flag picks the screen: ShareMaterialAc when it is
                // false or absent, UserTaskAc when it is true.
                if (!SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP)) {
                    startActivity(new Intent(DetailMessgChangeActivity.this, ShareMaterialAc.class));
                } else {
                    startActivity(new Intent(DetailMessgChangeActivity.this, UserTaskAc.class));
                }
                break;
            case R.id.zhezhao_tv:
                // Hides the mask view and sets the window alpha back to 1.0.
                zhezhao_tv.setVisibility(View.GONE);
                JDKUtils.backgroundAlpha(this, 1.0f);//透明度
                break;

            case R.id.show_home_rly:
                // Both branches finish and make sure MainActivity exists. The only difference is
                // that the flagged case first returns RESULT_OK with the original Intent.
                if (fromSearchFlag.equals("true") || fromHomeFlag.equals("true")) {
                    setResult(RESULT_OK, getIntent());
                    finish();
                    MainActivity.launchIfNoInstance(this);
                } else {
                    finish();
                    MainActivity.launchIfNoInstance(this);
                }
                break;
            case R.id.detail_end_tv:
                // A missing "AppUserInfo" entry counts as logged out and opens login with code
                // -99. Otherwise, once details are loaded, the conversion link is requested.
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                    JDKUtils.startLogin(-99, "main", this);
                } else if (mDetailMsgBean != null) {
                    showLoading();
                    getShareData(mDetailMsgBean.getData().getSku(), mDetailMsgBean.getData().getCoupon_url());
                }
                break;
            case R.id.xiadan_rly:
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                    JDKUtils.startLogin(-99, "main", this);
                } else {
                    // More than one order URL blocks direct ordering with a toast. A count of 1 or
                    // less goes to getShareData the same way as detail_end_tv.
                    if (mDetailMsgBean != null && mDetailMsgBean.getData().getUrl_count() > 1) {
                        JDKUtils.showShort(this,"请点击正文里的去京东下单");
                    } else if (mDetailMsgBean != null) {
                        showLoading();
                        getShareData(mDetailMsgBean.getData().getSku(), mDetailMsgBean.getData().getCoupon_url());
                    }
                }
                break;
            case R.id.error_correction_rly:
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                    JDKUtils.startLogin(-99, "main", this);
                } else if (mDetailMsgBean != null) {
                    // transferFlag "false" marks a correction the user started. getShareData sends
                    // "true" when no short URL came back.
                    Intent intent = new Intent(DetailMessgChangeActivity.this, ErrorCorrectionAc.class);
                    intent.putExtra("sku", mDetailMsgBean.getData().getSku() + "");
                    intent.putExtra("source", source + "");
                    intent.putExtra("content", mDetailMsgBean.getData().getContent() + "");
                    intent.putExtra("transferFlag", "false");
                    startActivity(intent);
                }
                break;
            case R.id.back_iv:
                finish();
                MainActivity.launchIfNoInstance(this);
                break;
            case R.id.show_activity_iv:
                // Mirrors the image choice in initData: empty or "0" opens MarketingActivitiesAc,
                // and "1" opens the configured link. Other values do nothing.
                if (StringUtils.isEmpty(is_open) || is_open.equals("0")) {
                    startActivity(new Intent(this, MarketingActivitiesAc.class));
                } else if (is_open.equals("1")) {
                    JDKUtils.openBannerAc(this, link);
                }
                break;
            case R.id.share_rly:
                String userInfo = SPUtils.getInstance().getString("AppUserInfo");
                if (StringUtils.isEmpty(userInfo)) {
                    JDKUtils.startLogin(-99, "main", this);
                } else {
                    // Needs granted permissions from JDKUtils.getPERMS and loaded details. The
                    // page URL carries source, sku and the user's invitation code read from the
                    // stored user info.
                    if (JDKUtils.getPERMS(this) && mDetailMsgBean != null) {
                        AppUserInfoBean mAppUserInfoBean = GsonUtils.fromJson(userInfo, AppUserInfoBean.class);
                        String mainUrl = Config.WebHost + "/goodsinfo?source=" + source + "&sku=" + mDetailMsgBean.getData().getSku() + "&invitation_code=" + mAppUserInfoBean.getData().getInvitation_code();
                        // The short-link request is asynchronous, so setData below gets shareLink
                        // as it is at this moment. The fetched link is only used by taps after
                        // onSuccess has stored it.
                        if (StringUtils.isEmpty(shareLink)) {
                            getShareLinkData(getStareUrlMd5(mainUrl), mainUrl);
                        }
                        // Line breaks are removed from the content, then the original price,
                        // discount price and an order-link label follow on their own lines.
                        String description = mDetailMsgBean.getData().getContent().replaceAll("\n", "") + "\n原价: " + mDetailMsgBean.getData().getPrice() + "元\n折扣价: " + mDetailMsgBean.getData().getSell_price() + "元\n下单链接: ";
                        // The popup is built and attached to XPopup once, with back-press
                        // dismissal off, and later taps just show it again. setData runs after
                        // show on both paths.
                        if (sharePopupView == null) {
                            sharePopupView = new ShowBottomPopupView(DetailMessgChangeActivity.this, this);
                            new XPopup.Builder(DetailMessgChangeActivity.this).dismissOnBackPressed(false).asCustom(sharePopupView);
                            sharePopupView.show();
                        } else
                            sharePopupView.show();
                        // The mini-program path repeats sku, source and invitation code as query
                        // parameters. The original and sell prices are passed as strings.
                        sharePopupView.setData(this.getLoadingPopupView(), source + "", "commodity", mDetailMsgBean.getData().getImage(), null, mainUrl, mDetailMsgBean.getData().getName() + "", description, mAppUserInfoBean.getData().getAgent_host() + "", mDetailMsgBean.getData().getSku() + "", "", "pages/goodsDetails/index?sku=" + mDetailMsgBean.getData().getSku() + "&source=" + source + "&invitation_code=" + mAppUserInfoBean.getData().getInvitation_code(), shareLink, "1", String.valueOf(mDetailMsgBean.getData().getPrice()), String.valueOf(mDetailMsgBean.getData().getSell_price()));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests a short URL for url through the shorturl remote. The caller supplies the sign from
     * getStareUrlMd5, which covers app_id, remote and url_long but not the token added here.
     */
    public void getShareLinkData(String sign, String url) { //生成短链接
        HashMap<String, String> jsonMap = new HashMap<>();
        jsonMap.put("app_id", "20000");
        jsonMap.put("remote", "shorturl");
        jsonMap.put("sign", sign + "");
        jsonMap.put("url_long", url + "");
        jsonMap.put("token", SPUtils.getInstance().getString("token"));
        HttpParams params = new HttpParams();
        params.put(jsonMap);

        JSONObject jsonObject = new JSONObject(jsonMap);
        // Only the JSON body is sent; params is filled but not attached to the request.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String result = response.body();
                        // On failure the raw response body is shown as a toast, which may be
                        // empty.
                        JDKUtils.showShort(DetailMessgChangeActivity.this, "" + result);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (!TextUtils.isEmpty(result)) {
                                int code = jsonObject.getInt("code");
                                // On code 0 the short URL is kept in shareLink for this page and
                                // in Config.DETAIL_LINK for other code. Other codes leave both
                                // unchanged.
                                if (code == 0) { //获取成功
                                    JSONObject dataObj = jsonObject.getJSONObject("data");
                                    shareLink = dataObj.getString("url_short");
                                    Config.DETAIL_LINK = shareLink;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the sign for getShareLinkData from the same app_id, remote and url_long values that
     * request sends.
     */
    public String getStareUrlMd5(String url) {
        HashMap<Object, Object> jsonMap = new HashMap<>();
        jsonMap.put("app_id", "20000");
        jsonMap.put("remote", "shorturl");
        jsonMap.put("url_long", url);
        return JDKUtils.jsonToMD5(jsonMap);
    }

    /**
     * Asks openapiTransfer for a short purchase URL. The sign covers app_id, remote, uid, sku and
     * couponUrl, while token is sent alongside but left out of the signed map.
     */
    public void getShareData(String sku, String couponUrl) {
        HashMap<Object, Object> jsonMap = new HashMap<>();
        jsonMap.put("app_id", "20000");
        jsonMap.put("remote", "openapiTransfer");
        jsonMap.put("uid", SPUtils.getInstance().getString("uid"));
        jsonMap.put("sku", sku + "");
        jsonMap.put("couponUrl", couponUrl);

        HashMap<String, String> jsonMap0 = new HashMap<>();
        jsonMap0.put("app_id", "20000");
        jsonMap0.put("sign", JDKUtils.jsonToMD5(jsonMap));
        jsonMap0.put("remote", "openapiTransfer");
        jsonMap0.put("uid", SPUtils.getInstance().getString("uid"));
        jsonMap0.put("sku", sku + "");
        jsonMap0.put("couponUrl", couponUrl);
        jsonMap0.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(jsonMap0);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // As with the goods request, a failure only removes the loading view.
                        hideLoading();
                    }

                    @SuppressLint("ResourceType")
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                // status and msg are read but not used. getString still throws if
                                // either is absent, which skips the rest through the catch.
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                int code = jsonObject.getInt("code");
                                // Any non-zero code shows the expired-activity toast and passes
                                // that code to startLogin.
                                if (code != 0) {
                                    JDKUtils.showShort(DetailMessgChangeActivity.this, "活动已过期");
                                    JDKUtils.startLogin(code, "main", DetailMessgChangeActivity.this);
                                    hideLoading();
                                } else if (code == 0) { //获取成功
                                    mFusionConnectionBean = GsonUtils.fromJson(result, FusionConnectionBean.class);
                                    // A non-empty short URL is stored in copyData. If the package
                                    // named in the checkAppsIsExist call is installed, Kepler
                                    // opens it in that app and reports through openAppListener;
                                    // otherwise the URL is copied to the clipboard and opened as a
                                    // URI.
                                    if (!TextUtils.isEmpty(mFusionConnectionBean.getData().getShortUrl())) {
                                        copyData = mFusionConnectionBean.getData().getShortUrl();
                                        if (JDKUtils.checkAppsIsExist(DetailMessgChangeActivity.this, "com.jingdong.app.mall")) {
                                            //直接调转到京东
                                            KeplerApiManager.getWebViewService().openAppWebViewPage(DetailMessgChangeActivity.this, copyData + "", mKeplerAttachParameter, openAppListener);
                                        } else {
                                            JDKUtils.copyData(null, copyData);
                                            JDKUtils.startUri(copyData + "");
                                        }
                                    } else {
                                        // An empty short URL opens the correction screen with
                                        // transferFlag "true" for a logged-in user. For a
                                        // logged-out user it opens login first.
                                        if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                                            JDKUtils.startLogin(-99, "main", DetailMessgChangeActivity.this);
                                        } else {
                                            Intent intent = new Intent(DetailMessgChangeActivity.this, ErrorCorrectionAc.class);
                                            intent.putExtra("sku", mDetailMsgBean.getData().getSku() + "");
                                            intent.putExtra("source", source + "");
                                            intent.putExtra("content", mDetailMsgBean.getData().getContent() + "");
                                            intent.putExtra("transferFlag", "true");
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } else {
                                JDKUtils.showShort(DetailMessgChangeActivity.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }
                });
    }

    // status codes reported by the Kepler SDK when opening the JD app
    OpenAppAction openAppListener = new OpenAppAction() {
        // Kepler may report from another thread. The work is posted through a Handler created in
        // onStatus, which uses the looper of the thread calling onStatus.
        @Override
        public void onStatus(final int status, final String url) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Only status 3 acts: it falls back to copying the URL and opening it as a
                    // URI, like the path for a missing app. Status 2, 4, 0 and -1100 only write a
                    // log line, and other values are ignored.
                    if (status == 2) {
                        ILog.e("协议错误");
                    } else if (status == 3) {
                        JDKUtils.copyData(null, url);
                        JDKUtils.startUri(url + "");
                    } else if (status == 4) {
                        ILog.e("不在白名单");
                    } else if (status == 0) {
                        ILog.e("呼京东成功");
                    } else if (status == -1100) {
                        ILog.e("网络异常");
                    }
                }
            });
        }
    };

    /**
     * After the normal back handling finishes this page, MainActivity is started when no instance
     * of it exists.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.launchIfNoInstance(this);
    }

    /**
     * Last parsed openapiTransfer response; only its short URL is read.
     */
    private FusionConnectionBean mFusionConnectionBean;
    /**
     * Created on the first share tap and reused by later share taps.
     */
    ShowBottomPopupView sharePopupView = null;

    /**
     * Runs on the main thread. It reacts only to "WX_CALL_BACK": after 1500 ms it shows a confirm
     * dialog that cannot be closed by an outside touch. Confirming shares Config.WX_SHARE_CONTENT
     * as plain text through ShareSDK's Wechat platform.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap message) {
        if (message.message.equals("WX_CALL_BACK")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new XPopup.Builder(DetailMessgChangeActivity.this)
                            .dismissOnTouchOutside(false)
                            .asConfirm("", "发送文案", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Platform.ShareParams sharedParams = new Platform.ShareParams();
                                    sharedParams.setText(Config.WX_SHARE_CONTENT);
                                    sharedParams.setShareType(Platform.SHARE_TEXT);
                                    Platform weChatFriend = ShareSDK.getPlatform(Wechat.NAME);
                                    weChatFriend.share(sharedParams);
                                }
                            })
                            .show();
                }
            }, 1500);
        }
    }

    /**
     * Unregisters from EventBus so no further MessageWrap events reach this activity after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only delegates to the base class; no pause work is done here.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Only delegates to the base class; the page is not refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Passing this as the receiver makes EasyPermissions call onPermissionsGranted or
     * onPermissionsDenied below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A grant is only logged with its request code; the user must tap share again to continue.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        ILog.e("==onPermissionsGranted==" + requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the dialog that sends the user to app settings. A plain
        // denial does nothing, so the next share tap asks again through JDKUtils.getPERMS.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(Config.PermissionsStr).setTitle("需要权限").build().show();
        }
    }
}
