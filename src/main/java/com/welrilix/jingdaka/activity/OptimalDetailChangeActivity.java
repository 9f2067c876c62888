/*
 * Shows one product's detail screen. It posts a signed JSON request for the goods info of a sku,
 * then fills in the banner or single image, the title, the publish time, the price, the estimated
 * return and the content text, where bid placeholders become clickable order links. The sku comes
 * from the launching intent on the first onResume, or from the scene params in onReturnSceneData.
 * Tapping an order link or the order button calls getDataTransfer with a bid. That request runs on
 * a background thread and, by response code, opens the returned url, or routes to login,
 * error-correction or prompt screens. The goods info response sets optimalDetailBean and listBid,
 * and the click handlers read them, returning early while the bean is still null.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.BannerViewHolder;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.OptimalDetailChangeBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.popu.ShowBottomPopupView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * Receives its own view clicks, scene restores and permission results. It registers with EventBus
 * in initView and unregisters in onDestroy, so the WX_CALL_BACK subscriber is live only between
 * those two calls.
 */
public class OptimalDetailChangeActivity extends BaseActivity implements View.OnClickListener, SceneRestorable, EasyPermissions.PermissionCallbacks {
    private ImageView back_iv;
    private RelativeLayout top_rly;
    /**
     * Holds the sku being shown. It is overwritten from the intent extra on every onResume and
     * from the "sku" scene param in onReturnSceneData.
     */
    private String id = "";//商品id
    private MZBannerView banner;
    private TextView title_tv;
    private TextView release_time_tv;//发布时间
    private TextView price_tv;//二次转链价格
    private TextView price_one_tv;//一次转链价格
    private TextView xinren_start_tv;
    private TextView chaoji_start_tv;//开始分享
    private TextView zhuangx_start_tv;//进入签到页面
    private TextView yongj_start_tv;//升级VIP
    TextView content_tv;
    private LinearLayout show_butie_lly;  //显示补贴布局
    private ImageView show_iv; //上下箭头
    private LinearLayout butie_lly; //补贴
    private RelativeLayout zhezhao_rly;//蒙层视图
    private RelativeLayout xiadan_rly;//下单
    private RelativeLayout show_home_rly;//返回首页
    private RelativeLayout error_correction_rly; //纠错
    private RelativeLayout share_rly;//去分享
    private LinearLayout butie_all_lly;
    private LinearLayout all_price_lly; //价格布局
    private ImageView iv_url;//只有一张显示的图片
    private ImageView show_activity_iv;//营销活动
    OptimalDetailChangeBean optimalDetailBean;
    private TextView yongj_price_tv;//佣金
    private TextView left_size_tv; //viewpager顶部的示例
    private TextView right_size_tv;//viewpager顶部的示例
    private RelativeLayout banner_icon_rly;
    private RelativeLayout subscription_rly;//订阅
    private RelativeLayout banner_rly;
    private LinearLayout top_lly;
    private TextView chaquan_tv;//去查券
    private TextView subscrip_tv;//去订阅
    private TextView wuquan_tv;
    private LinearLayout wuquan_lly;
    /**
     * Read from the cached config in initData. "1" uses the configured img and link. Empty or "0"
     * falls back to a GIF and to MarketingActivitiesAc. Any other value loads nothing and makes
     * the icon tap do nothing.
     */
    private String is_open = "";//营销活动活动状态判断
    /**
     * Holds the goods content after each "{{bid}}" placeholder has been replaced with the link
     * text.
     */
    private String content = "";
    /**
     * Filled asynchronously by getShareLinkData. It stays empty until a code-0 shorturl response
     * arrives, and once set it is not requested again.
     */
    private String shareLink = "";
    private String shareImg = "";
    private String img = "";
    private String link = "";
    private String shareCotn = "";
    /**
     * Used as the source value in the share URL and in the mini-program path built in the
     * share_rly handler.
     */
    private String source = "1";
    private String allChainUrl = "";
    /**
     * Passed unchanged to openAppWebViewPage whenever a transfer url is opened through the SDK.
     */
    KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Becomes "true" once the launching intent carries a non-empty fromHomeFlag extra. The home
     * button then sets a result before finishing.
     */
    private String fromHomeFlag = "false";
    /**
     * Screen width in pixels. It is used as the side of the square single-image area, so a 1080 px
     * wide screen gives a 1080 by 1080 image box.
     */
    private double sharePopWidth = ScreenUtils.getScreenWidth();
    /**
     * Guards onResume so the goods info is fetched only on the first resume and not again each
     * time the screen returns to the foreground.
     */
    private boolean isSourceFlag = false;
    /**
     * Used to delay the WeChat text prompt shown after a WX_CALL_BACK event.
     */
    Handler wxCallbackHandler = new Handler();

    /**
     * Marks each occurrence of name in str as a clickable, red order link, one span per entry in
     * listBid. The i-th occurrence is paired with index i. For example, name " 去京东下单" and str "A
     * 去京东下单B 去京东下单" give indexes [1, 8, -1]; with two bids, the spans cover [1,7) and [8,14).
     */
    private SpannableStringBuilder getClickableSpan(final String name, String str) {
        SpannableStringBuilder ss = new SpannableStringBuilder("" + str);

        // 记录每个关键字的下标，末尾为 -1
        List<Integer> listIndex = new ArrayList<Integer>();
        // Starts the index list. If name never appears, the list is just [-1].
        int index = str.indexOf(name); //下单的下标
        listIndex.add(index);
        while (index != -1) {
            // Searching from index + 1 also finds overlapping matches. The loop ends right after
            // it appends the final -1.
            index = str.indexOf(name, index + 1);
            listIndex.add(index);
        }

        // The span count follows listBid, not the number of matches. Precondition: str holds at
        // least listBid.size() occurrences of name, because a -1 start index would otherwise reach
        // setSpan.
        if (listBid != null && listBid.size() > 0) {
            for (int i = 0; i < listBid.size(); i++) {
                // OrderLinkSpan receives the occurrence index i together with the builder, the
                // index list and the link text.
                ss.setSpan(new OrderLinkSpan(this, i, ss, listIndex, name),
                        listIndex.get(i), listIndex.get(i) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Adds a second span over the same range so the link text is drawn in the
                // red_eight color.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_eight)), listIndex.get(i), listIndex.get(i) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * 设置部分文字点击事件
     */
    public abstract class NoLineClickSpan extends ClickableSpan {
        @Override
        public abstract void onClick(View widget);

        /**
         * Keeps the paint's link color but removes the underline, so a subclass span looks like a
         * link without the usual underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Bids pulled out of the raw content by JDKUtils.extractMessageByRegular in the goods info
     * response. A null or empty list disables both span creation and getDataTransfer.
     */
    List<String> listBid;

    /**
     * Resolves a bid into a url through a synchronous form POST on a new thread. It acts on the
     * reply on the UI thread by code: "-99" goes to login, "-1" goes to error correction, "0"
     * opens the url, and anything else shows a toast. It does nothing at all unless listBid is
     * non-empty, even when it is called from the order button. pos is only forwarded to the prompt
     * screen.
     */
    final void getDataTransfer(String mbid, int pos) {
        if (listBid != null && listBid.size() > 0) {
            // Login is judged only by whether the cached AppUserInfo string is non-empty. Without
            // it, the login screen opens and no request is sent.
            String userInfoBeanStr = SPUtils.getInstance().getString("AppUserInfo");
            if (StringUtils.isEmpty(userInfoBeanStr)) {
                JDKUtils.startLogin(-99, "main", OptimalDetailChangeActivity.this);
                return;
            }
            // Shows loading before the thread starts. Every branch below, including the exception
            // path, calls hideLoading, so any new branch must do the same.
            showLoading();
            //显示loading状态
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // execute() blocks, so this must stay off the main thread. Inside the
                        // Runnable, this is the Runnable, so the request is tagged with that
                        // instance. The sign covers only app_id, remote, bid and uid through
                        // getChainJsonMd5, not the token.
                        String responseStr = OkGo.post(Config.UserUrl).tag(this)
                                .params("app_id", "20000", new boolean[0])
                                .params("sign", getChainJsonMd5(SPUtils.getInstance().getString("uid", ""), mbid), new boolean[0])
                                .params("remote", "transferForSingle", new boolean[0])
                                .params("bid", mbid, new boolean[0])
                                .params("uid", SPUtils.getInstance().getString("uid", ""), new boolean[0])
                                .params("token", "" + SPUtils.getInstance().getString("token"), new boolean[0])
                                .execute().body().string();
                        ILog.e("transferForSingle==" + mbid + "==" + responseStr);
                        // A body that is not valid JSON throws here and lands in the outer catch,
                        // which only hides loading.
                        final JSONObject object = new JSONObject(responseStr);
                        // View changes and activity starts are posted back to the main thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // The code is read as a string so numeric and string codes compare
                                // the same way; for example, a numeric 0 becomes "0". A missing
                                // code stays "" and falls to the last branch.
                                String codeTransfer = "";
                                try {
                                    if (object != null && object.has("code")) {
                                        codeTransfer = object.get("code").toString();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The message is read only to show it on the "-99" path.
                                String msgTransfer = "";
                                try {
                                    if (object != null && object.has("msg")) {
                                        msgTransfer = object.get("msg").toString();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (codeTransfer.equals("-99")) {
                                    hideLoading();
                                    if (!StringUtils.isEmpty(msgTransfer)) {
                                        JDKUtils.showShort(OptimalDetailChangeActivity.this, msgTransfer);
                                    }
                                    JDKUtils.startLogin(-99, "main", OptimalDetailChangeActivity.this);
                                } else if (codeTransfer.equals("-1")) {
                                    hideLoading();
                                    Intent intent = new Intent(OptimalDetailChangeActivity.this, ErrorCorrectionAc.class);
                                    intent.putExtra("sku", "" + optimalDetailBean.getData().getSku());
                                    intent.putExtra("source", "1");
                                    intent.putExtra("content", "" + optimalDetailBean.getData().getContent());
                                    intent.putExtra("transferFlag", "true");
                                    startActivity(intent);
                                } else if (codeTransfer.equals("0")) {
                                    hideLoading();
                                    if (object != null && object.has("data")) {
                                        try {
                                            if (object.getJSONObject("data") != null && object.getJSONObject("data").has("url")) {
                                                String url = object.getJSONObject("data").get("url").toString();
                                                if (JDKUtils.checkAppsIsExist(OptimalDetailChangeActivity.this, "com.jingdong.app.mall")) {
                                                    KeplerApiManager.getWebViewService().openAppWebViewPage(OptimalDetailChangeActivity.this, url, mKeplerAttachParameter, openAppStatusListener);
                                                } else {
                                                    if (!StringUtils.isEmpty(url)) {
                                                        JDKUtils.copyData(null, url);
                                                        JDKUtils.startUri(url);
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Any other code shows the expired toast. The prompt screen
                                    // opens only when the reply has no data field, and it receives
                                    // the whole bean and pos.
                                    hideLoading();
                                    JDKUtils.showShort(OptimalDetailChangeActivity.this, "活动已过期");
                                    if (object == null || !object.has("data")) {
                                        Intent intent = new Intent(OptimalDetailChangeActivity.this, OptimalDetailPromptAc.class);
                                        intent.putExtra("isDetailError", false);
                                        intent.putExtra("parcelable", optimalDetailBean);
                                        intent.putExtra("pos", pos);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Network, IO and JSON failures all end here. Only the loading state is
                        // cleared, and no message is shown.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideLoading();  //隐藏加载状态
                            }
                        });
                    }
                }
            }).start();
        }
    }


    /**
     * Posts goodsInfo for the sku as a JSON body and renders the reply. A non-zero code shows msg
     * and may route to login (-99) or to the prompt screen (-10001). Code 0 fills the bean, the
     * images, the texts, the price block, listBid and the mask.
     */
    private void getGoodsInfoData(String id) {
        // This unsigned map is the input to the sign. It must carry the same fields and values as
        // mapNet minus the sign, or the sign will not match the body.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "goodsInfo");
        map.put("sku", id);
        map.put("source", "1");

        HashMap<String, Object> mapNet = new HashMap<>();
        mapNet.put("app_id", "20000");
        mapNet.put("remote", "goodsInfo");
        mapNet.put("sku", id);
        mapNet.put("source", "1");
        // The sign is an MD5 made by JDKUtils.jsonToMD5 over the four unsigned fields.
        mapNet.put("sign", JDKUtils.jsonToMD5(map));
        JSONObject jsonObject = new JSONObject(mapNet);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a transport error the loading state is cleared and nothing else is
                        // shown.
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            String s = response.body();
                            ILog.e("goodsInfo===" + s);
                            // The body is parsed before the emptiness check, so malformed JSON
                            // goes straight to the catch at the end, which only prints the trace.
                            JSONObject object = new JSONObject(s);
                            if (!TextUtils.isEmpty(s)) {
                                String msg = object.getString("msg");
                                int code = object.getInt("code");
                                // Any non-zero code shows msg and clears loading first. Only -99
                                // and -10001 take further action.
                                if (code != 0) {
                                    JDKUtils.showShort(OptimalDetailChangeActivity.this, "" + msg);
                                    hideLoading();
                                    if (code == -99) {
                                        JDKUtils.startLogin(code, "", OptimalDetailChangeActivity.this);
                                    } else if (code == -10001) {
                                        // For -10001 this screen closes and the prompt screen
                                        // opens with isDetailError true.
                                        finish();
                                        Intent intent = new Intent(OptimalDetailChangeActivity.this, OptimalDetailPromptAc.class);
                                        intent.putExtra("isDetailError", true);
                                        intent.putExtra("source", "1");
                                        intent.putExtra("site", "1");
                                        startActivity(intent);
                                    }
                                } else if (code == 0) {
                                    // The parsed bean becomes the shared state that the click
                                    // handlers read, and from here on they stop returning early.
                                    optimalDetailBean = GsonUtils.fromJson(s, OptimalDetailChangeBean.class);
                                    // With two or more pictures the banner is used. The first
                                    // picture is loaded as a bitmap only to size the banner area
                                    // before the pages are set.
                                    if (optimalDetailBean.getData().getPics() != null && optimalDetailBean.getData().getPics().size() > 1) {
                                        //有多张图片走banner逻辑,不隐藏MZBannerView
                                        banner.setVisibility(View.VISIBLE);
                                        iv_url.setVisibility(View.GONE);
                                        String url = optimalDetailBean.getData().getPics().get(0);
                                        Glide.with(OptimalDetailChangeActivity.this).asBitmap()
                                                .load(url)
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                        double widthVideo = resource.getWidth(); // 图片原始宽度
                                                        double heightVideo = resource.getHeight(); // 图片原始高度
                                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        // The height is set to the bitmap's width in pixels,
                                                        // giving a square box; an 800 by 600 first picture
                                                        // makes banner_rly 800 px tall. The pages are set
                                                        // only after this bitmap arrives, so if it fails to
                                                        // load the banner stays empty.
                                                        layoutParams.height = (int) widthVideo;
                                                        banner_rly.setLayoutParams(layoutParams);
                                                        banner.setPages(optimalDetailBean.getData().getPics(), new MZHolderCreator<BannerViewHolder>() {
                                                            @Override
                                                            public BannerViewHolder createViewHolder() {
                                                                return new BannerViewHolder();
                                                            }
                                                        });
                                                        // Starts the page counter at "1" and "/N"; with 3
                                                        // pictures it reads 1/3, and onPageSelected updates
                                                        // the left part to position + 1.
                                                        left_size_tv.setText("1");
                                                        right_size_tv.setText("/" + optimalDetailBean.getData().getPics().size());
                                                        banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
                                                            @Override
                                                            public void onPageSelected(int position) {
                                                                left_size_tv.setText("" + (position + 1));
                                                            }

                                                            @Override
                                                            public void onPageScrolled(int arg0, float arg1, int arg2) {
                                                            }

                                                            @Override
                                                            public void onPageScrollStateChanged(int arg0) {
                                                            }
                                                        });
                                                    }
                                                });
                                    } else if (optimalDetailBean.getData().getPics() != null && optimalDetailBean.getData().getPics().size() == 1) {
                                        //单张图片走iv逻辑, 隐藏MZBannerView
                                        banner.setVisibility(View.GONE);
                                        iv_url.setVisibility(View.VISIBLE);
                                        // With exactly one picture, data.image is loaded rather
                                        // than the pics entry, and nothing loads if image is
                                        // empty. The box is a square of the screen width, and the
                                        // picture is fit-centered inside it.
                                        if (!StringUtils.isEmpty(optimalDetailBean.getData().getImage())) {
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.height = (int) sharePopWidth;
                                            banner_rly.setLayoutParams(layoutParams);
                                            RequestOptions options = new RequestOptions()
                                                    .placeholder(R.mipmap.back_iocn) // 设置加载中图
                                                    .error(R.mipmap.back_iocn)  // 设置加载失败图
                                                    .override((int) sharePopWidth, (int) sharePopWidth)
                                                    .fitCenter();
                                            Glide.with(OptimalDetailChangeActivity.this).load(optimalDetailBean.getData().getImage())
                                                    .apply(options).into(iv_url);
                                        }
                                    }

                                    //name 商品名称
                                    title_tv.setText(optimalDetailBean.getData().getName());
                                    // updated_at is taken as seconds; appending "000" turns it
                                    // into milliseconds, so "123" becomes 123000 ms.
                                    Date date = TimeUtils.millis2Date(Long.parseLong(optimalDetailBean.getData().getUpdated_at() + "000"));
                                    // Today's posts show "HH:mm 发布" and older ones show "MM-dd
                                    // HH:mm 发布", in the device's default time zone.
                                    if (TimeUtils.isToday(Long.parseLong(optimalDetailBean.getData().getUpdated_at() + "000"))) { //判断是否是今天
                                        SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");
                                        release_time_tv.setText(dfs.format(date) + " 发布");
                                    } else {
                                        SimpleDateFormat dfs = new SimpleDateFormat("MM-dd HH:mm");
                                        release_time_tv.setText(dfs.format(date) + " 发布");
                                    }

                                    // Stays 0 when there is no usable sell price or parsing fails,
                                    // which shows "预估返: 0.00元".
                                    double commission = 0;
                                    // Only the first bidconfig entry drives the price and the
                                    // estimate.
                                    if (optimalDetailBean.getData().getBidconfig() != null && optimalDetailBean.getData().getBidconfig().size() > 0) {
                                        // An empty first bid hides the price row, but the check
                                        // just below can make it visible again.
                                        if (StringUtils.isEmpty(optimalDetailBean.getData().getBidconfig().get(0).getBid())) {
                                            all_price_lly.setVisibility(View.INVISIBLE);
                                        }
                                        OptimalDetailChangeBean.DataBean.BidconfigBean bean = optimalDetailBean.getData().getBidconfig().get(0);
                                        // The price row is shown only for a single bidconfig entry
                                        // whose sell price is non-empty and not the literal text
                                        // "null".
                                        if (!StringUtils.isEmpty(bean.getSell_price())
                                                && !bean.getSell_price().equals("null")
                                                && optimalDetailBean.getData().getBidconfig().size() <= 1) {
                                            all_price_lly.setVisibility(View.VISIBLE);
                                            price_tv.setText(bean.getSell_price()); //二次转链数值
                                        } else {
                                            all_price_lly.setVisibility(View.INVISIBLE);
                                        }

                                        if (!StringUtils.isEmpty(bean.getSell_price()) && !bean.getSell_price().equals("null")) {
                                            try {
                                            // Estimate = sell_price × commissionShare × 0.9 × 50 /
                                            // 10000. With 100 and 20 that is 100 × 20 × 0.9 =
                                            // 1800, × 50 = 90000, / 10000 = 9.0. Without a share,
                                            // 100 × 0.9 × 50 / 10000 = 0.45.
                                            if (bean.getCommissionShare() != null && !StringUtils.isEmpty("" + bean.getCommissionShare())) {
                                                double sell_price = Double.valueOf(bean.getSell_price());
                                                double commissionShare = Double.valueOf(bean.getCommissionShare());
                                                commission = (Double.valueOf(bean.getSell_price()) * Double.valueOf(bean.getCommissionShare()) * 0.9) * 50 / 10000;
                                            } else {
                                                double sell_price = Double.valueOf(bean.getSell_price());
                                                commission = (Double.valueOf(bean.getSell_price()) * 0.9) * 50 / 10000;
                                            }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The pattern "0.00" always gives two decimals, so 9.0
                                        // shows as "9.00" and 0.45 as "0.45".
                                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                                        yongj_price_tv.setText("预估返: " + df.format(commission) + "元");

                                        price_one_tv.setText("超级任务: 补贴88元"); //一次转链数值

                                        // These rules run after the price checks above, so they
                                        // decide the final visibility. More than one url, or a
                                        // single url with an empty skuId, hides the subsidy toggle
                                        // and the price. Otherwise the subsidy block is shown.
                                        if (optimalDetailBean.getData().getUrl_count() > 1) {
                                            show_butie_lly.setVisibility(View.GONE);
                                            all_price_lly.setVisibility(View.INVISIBLE);
                                        } else if (optimalDetailBean.getData().getUrl_count() == 1 && StringUtils.isEmpty(optimalDetailBean.getData().getBidconfig().get(0).getSkuId())) {
                                            show_butie_lly.setVisibility(View.GONE);
                                            all_price_lly.setVisibility(View.INVISIBLE);
                                        } else {
                                            butie_all_lly.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // With no bidconfig data, the subsidy toggle and the price
                                        // are both hidden.
                                        show_butie_lly.setVisibility(View.GONE);   //bidconfig无数据
                                        all_price_lly.setVisibility(View.INVISIBLE);
                                    }

                                    //content 商品内容
                                    content = optimalDetailBean.getData().getContent();
                                    // shareImg is kept from the bean, and listBid is extracted
                                    // from the content before any placeholder is replaced.
                                    shareImg = optimalDetailBean.getData().getImage();
                                    listBid = JDKUtils.extractMessageByRegular(content);
                                    if (listBid != null && listBid.size() > 0) { //多条链，下单布局
                                        for (int i = 0; i < listBid.size(); i++) {
                                            // Each "{{bid}}" is replaced everywhere it occurs.
                                            // "Buy {{abc}} now" with listBid ["abc"] becomes "Buy
                                            // 去京东下单 now". A repeated placeholder gives more link
                                            // texts than spans.
                                            if (content.contains("{{" + listBid.get(i) + "}}")) {
                                                content = content.replace("{{" + listBid.get(i) + "}}", " 去京东下单");
                                            }
                                        }
                                        // The link text passed here must match the replacement
                                        // text exactly, including its leading space, or no index
                                        // is found.
                                        content_tv.setText(getClickableSpan(" 去京东下单", "" + content));
                                        // LinkMovementMethod is what lets the TextView pass taps
                                        // on to the ClickableSpans.
                                        content_tv.setMovementMethod(LinkMovementMethod.getInstance());
                                        // Loading is cleared on both content branches once the
                                        // text is set.
                                        hideLoading();
                                    } else {
                                        content_tv.setText(content);
                                        hideLoading();
                                    }

                                    // is_show "0" covers the page with the mask and the no-coupon
                                    // message. Tapping the mask hides them again in onClick.
                                    if (optimalDetailBean.getData().getIs_show().equals("0")) {
                                        zhezhao_rly.setVisibility(View.VISIBLE);
                                        wuquan_lly.setVisibility(View.VISIBLE);
                                        wuquan_tv.setVisibility(View.VISIBLE);
                                    } else {
                                        zhezhao_rly.setVisibility(View.GONE);
                                    }

                                }
                            } else {
                                // An empty body shows the generic error text from Config.
                                JDKUtils.showShort(OptimalDetailChangeActivity.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * Signs a transferForSingle request over app_id, remote, bid and uid. The values must match
     * the params sent in getDataTransfer. A null bid or uid is signed as the text "null".
     */
    public String getChainJsonMd5(String uid, String mbid) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "transferForSingle");
        map.put("bid", "" + mbid);
        map.put("uid", "" + uid);
        return JDKUtils.jsonToMD5(map);
    }

    /**
     * 生成短链接
     *
     * @param longUrl
     */
    public void getShareLinkData(String longUrl) {
        // The sign covers app_id, remote and url_long. The token is sent alongside but is not
        // signed.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "shorturl");
        map.put("url_long", longUrl);

        HashMap<String, Object> mapNet = new HashMap<>();
        mapNet.put("app_id", "20000");
        mapNet.put("remote", "shorturl");
        mapNet.put("sign", JDKUtils.jsonToMD5(map));
        mapNet.put("url_long", longUrl);
        mapNet.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(mapNet);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // On a transport error the raw body is shown as a toast, and a null body
                        // shows as "null".
                        super.onError(response);
                        String msg = response.body();
                        JDKUtils.showShort(OptimalDetailChangeActivity.this, "" + msg);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            String msg = response.body();
                            JSONObject object = new JSONObject(msg);
                            if (!TextUtils.isEmpty(msg)) {
                                int code = object.getInt("code");
                                // Only code 0 stores a link. Any other code leaves shareLink
                                // empty, so the next share tap requests it again.
                                if (code == 0) {
                                    JSONObject dataObject = object.getJSONObject("data");
                                    shareLink = dataObject.getString("url_short");
                                    // The short link is also written to the static
                                    // Config.DETAIL_LINK, where any other screen can read it.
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
    public int getLayout() {
        return R.layout.ac_optimal_detail_change;
    }

    @Override
    public void initData() {
        //先取本地checkversion
        String checkdata = SPUtils.getInstance().getString("checkVersionData");
        try {
            JSONObject jsonObject = new JSONObject(checkdata);
            if (jsonObject.has("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null && data.has("app_configuration")) {
                    JSONObject app_configuration = data.getJSONObject("app_configuration");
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
        // This branching matches the show_activity_iv click: "1" loads the configured image, any
        // other non-"0" value loads nothing, and empty or "0" loads the fallback GIF.
        if (!StringUtils.isEmpty(is_open) && !is_open.equals("0")) {
            if (is_open.equals("1")) {
                JDKUtils.glideLoadPic(OptimalDetailChangeActivity.this, img, show_activity_iv);
            }
        } else {
            String url = "http://static.shop.example/static/img/red.94e995c.gif";
            JDKUtils.loadGIF(OptimalDetailChangeActivity.this, url, show_activity_iv);
        }
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        banner = (MZBannerView) findViewById(R.id.banner);
        title_tv = (TextView) findViewById(R.id.title_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        price_one_tv = (TextView) findViewById(R.id.price_one_tv);
        xinren_start_tv = (TextView) findViewById(R.id.xinren_start_tv);
        chaoji_start_tv = (TextView) findViewById(R.id.chaoji_start_tv);
        zhuangx_start_tv = (TextView) findViewById(R.id.zhuangx_start_tv);
        yongj_price_tv = (TextView) findViewById(R.id.yongj_price_tv);
        yongj_start_tv = (TextView) findViewById(R.id.yongj_start_tv);
        content_tv = (TextView) findViewById(R.id.content_tv);
        show_iv = (ImageView) findViewById(R.id.show_iv);
        show_butie_lly = (LinearLayout) findViewById(R.id.show_butie_lly);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        top_rly = (RelativeLayout) findViewById(R.id.top_rly);
        zhezhao_rly = (RelativeLayout) findViewById(R.id.zhezhao_rly);
        butie_lly = (LinearLayout) findViewById(R.id.butie_lly);
        xiadan_rly = (RelativeLayout) findViewById(R.id.xiadan_rly);
        release_time_tv = (TextView) findViewById(R.id.release_time_tv);
        butie_all_lly = (LinearLayout) findViewById(R.id.butie_all_lly);
        all_price_lly = (LinearLayout) findViewById(R.id.all_price_lly);
        show_home_rly = (RelativeLayout) findViewById(R.id.show_home_rly);
        error_correction_rly = (RelativeLayout) findViewById(R.id.error_correction_rly);
        iv_url = (ImageView) findViewById(R.id.iv_url);
        show_activity_iv = (ImageView) findViewById(R.id.show_activity_iv);
        share_rly = (RelativeLayout) findViewById(R.id.share_rly);
        subscription_rly = (RelativeLayout) findViewById(R.id.subscription_rly);
        left_size_tv = (TextView) findViewById(R.id.left_size_tv);
        right_size_tv = (TextView) findViewById(R.id.right_size_tv);
        banner_icon_rly = (RelativeLayout) findViewById(R.id.banner_icon_rly);
        banner_rly = (RelativeLayout) findViewById(R.id.banner_rly);
        chaquan_tv = (TextView) findViewById(R.id.chaquan_tv);
        subscrip_tv = (TextView) findViewById(R.id.subscrip_tv);
        wuquan_tv = (TextView) findViewById(R.id.wuquan_tv);
        wuquan_lly = (LinearLayout) findViewById(R.id.wuquan_lly);
        show_butie_lly.setOnClickListener(this);
        zhuangx_start_tv.setOnClickListener(this);
        yongj_start_tv.setOnClickListener(this);
        zhezhao_rly.setOnClickListener(this);
        xiadan_rly.setOnClickListener(this);
        show_home_rly.setOnClickListener(this);
        error_correction_rly.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        show_activity_iv.setOnClickListener(this);
        share_rly.setOnClickListener(this);
        subscription_rly.setOnClickListener(this);
        chaquan_tv.setOnClickListener(this);
        subscrip_tv.setOnClickListener(this);
        xinren_start_tv.setOnClickListener(this);
        chaoji_start_tv.setOnClickListener(this);
    }

    /**
     * Flipped on each tap of the subsidy toggle to show or hide butie_lly and swap the arrow icon.
     */
    boolean butieExpanded = false;
    /**
     * Created on the first share tap and reused afterwards, so later taps only call show and
     * setData.
     */
    ShowBottomPopupView sharePopup = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With a non-empty bidconfig, the first entry's skuId is required and passed to coupon
            // lookup. An empty list falls back to data.sku. A null bidconfig shows the not-found
            // toast.
            case R.id.chaquan_tv:
                if (optimalDetailBean == null) {
                    return;
                }
                if (optimalDetailBean.getData().getBidconfig() != null) {
                    if (optimalDetailBean.getData().getBidconfig().size() >= 1 && optimalDetailBean.getData().getBidconfig().get(0) != null) {
                        if (StringUtils.isEmpty(optimalDetailBean.getData().getBidconfig().get(0).getSkuId())) {
                            JDKUtils.showShort(OptimalDetailChangeActivity.this, "获取数据为空");
                            return;
                        }
                        Intent intent = new Intent(OptimalDetailChangeActivity.this, CheckCouponsAc.class);
                        intent.putExtra("sku", "" + optimalDetailBean.getData().getBidconfig().get(0).getSkuId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OptimalDetailChangeActivity.this, CheckCouponsAc.class);
                        intent.putExtra("sku", "" + optimalDetailBean.getData().getSku());
                        startActivity(intent);
                    }
                } else {
                    JDKUtils.showShort(OptimalDetailChangeActivity.this, "未找到商品");
                }
                break;
            // Opens the subscription screen with the bean's fields but, unlike subscription_rly,
            // without a login check.
            case R.id.subscrip_tv:
                if (optimalDetailBean == null) {
                    return;
                }
                Intent intent = new Intent(OptimalDetailChangeActivity.this, OptimalSubscriptionAc.class);
                intent.putExtra("name", "" + optimalDetailBean.getData().getName());
                intent.putExtra("content", "" + optimalDetailBean.getData().getContent());
                intent.putExtra("image", "" + optimalDetailBean.getData().getImage());
                intent.putExtra("tagList", "" + optimalDetailBean.getData().getTagList());
                intent.putExtra("sku", "" + optimalDetailBean.getData().getSku());
                startActivity(intent);
                break;
            case R.id.chaoji_start_tv:  //超级任务
                // A cached boolean flag decides whether the task screen or the share-material
                // screen opens.
                if (SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP)) {
                    startActivity(new Intent(OptimalDetailChangeActivity.this, UserTaskAc.class));
                } else {
                    startActivity(new Intent(OptimalDetailChangeActivity.this, ShareMaterialAc.class));
                }
                break;
            case R.id.subscription_rly:  //订阅
                // Needs both a cached login and a loaded bean before opening the subscription
                // screen with name, content, image, tagList and sku.
                String userInfoBeanStr = SPUtils.getInstance().getString("AppUserInfo");
                if (StringUtils.isEmpty(userInfoBeanStr)) {
                    JDKUtils.startLogin(-99, "main", OptimalDetailChangeActivity.this);
                    return;
                }
                if (optimalDetailBean == null) {
                    return;
                }
                Intent subscription = new Intent(OptimalDetailChangeActivity.this, OptimalSubscriptionAc.class);
                subscription.putExtra("name", "" + optimalDetailBean.getData().getName());
                subscription.putExtra("content", "" + optimalDetailBean.getData().getContent());
                subscription.putExtra("image", "" + optimalDetailBean.getData().getImage());
                subscription.putExtra("tagList", "" + optimalDetailBean.getData().getTagList());
                subscription.putExtra("sku", "" + optimalDetailBean.getData().getSku());
                startActivity(subscription);
                break;
            case R.id.error_correction_rly:
                // Opens error correction with transferFlag "false" after the login and bean
                // checks.
                String str = SPUtils.getInstance().getString("AppUserInfo");
                if (StringUtils.isEmpty(str)) {
                    JDKUtils.startLogin(-99, "main", OptimalDetailChangeActivity.this);
                    return;
                }
                if (optimalDetailBean == null) {
                    return;
                }
                Intent error_intent = new Intent(OptimalDetailChangeActivity.this, ErrorCorrectionAc.class);
                error_intent.putExtra("sku", "" + optimalDetailBean.getData().getSku());
                error_intent.putExtra("source", "1");
                error_intent.putExtra("content", "" + optimalDetailBean.getData().getContent());
                error_intent.putExtra("transferFlag", "false");
                startActivity(error_intent);
                break;
            case R.id.share_rly:
                // Needs a cached login, a loaded bean and a passing JDKUtils.getPERMS check. The
                // detail URL is built from WebHost, source, sku and invitation code; source "1",
                // sku "123" and code "ab" give WebHost +
                // "/goodsinfo?source=1&sku=123&invitation_code=ab".
                String userStr = SPUtils.getInstance().getString("AppUserInfo");
                if (StringUtils.isEmpty(userStr)) {
                    JDKUtils.startLogin(-99, "main", OptimalDetailChangeActivity.this);
                    return;
                }
                if (optimalDetailBean == null) {
                    return;
                }
                if (JDKUtils.getPERMS(this)) {
                    AppUserInfoBean userInfoBean = GsonUtils.fromJson(userStr, AppUserInfoBean.class);
                    String productDetailUrl = Config.WebHost + "/goodsinfo?source=" + source + "&sku=" + optimalDetailBean.getData().getSku()
                            + "&invitation_code=" + userInfoBean.getData().getInvitation_code();
                    // The short link request is asynchronous, so setData below gets whatever
                    // shareLink holds now, which is empty on the first tap.
                    if (StringUtils.isEmpty(shareLink)) {
                        getShareLinkData(productDetailUrl);
                    }
                    if (sharePopup == null) {
                        sharePopup = new ShowBottomPopupView(this, this);
                        // The XPopup builder attaches the popup once, and later taps reuse the
                        // same instance.
                        new XPopup.Builder(this).dismissOnBackPressed(false).asCustom(sharePopup);
                        sharePopup.show();
                    } else {
                        sharePopup.show();
                    }
                    String originPrice = "";
                    String sell_price = "";
                    // Prices are passed only when there is exactly one bidconfig entry; otherwise
                    // both stay empty strings.
                    if (optimalDetailBean.getData().getBidconfig() != null && optimalDetailBean.getData().getBidconfig().size() == 1) {
                        OptimalDetailChangeBean.DataBean.BidconfigBean bidconfigBean = optimalDetailBean.getData().getBidconfig().get(0);
                        if (!StringUtils.isEmpty(bidconfigBean.getPrice())) {
                            originPrice = bidconfigBean.getPrice();
                        }
                        if (!StringUtils.isEmpty(bidconfigBean.getSell_price())) {
                            sell_price = bidconfigBean.getSell_price();
                        }
                    }
                    // Passes the detail URL, name, content, agent host, sku, a mini-program path
                    // built from sku, source and invitation code, the current shareLink and both
                    // prices.
                    sharePopup.setData(getLoadingPopupView(), "1", "commodity", optimalDetailBean.getData().getImage(),
                            null, Config.WebHost + "/goodsinfo?source=" + source + "&sku=" + optimalDetailBean.getData().getSku()
                                    + "&invitation_code=" + userInfoBean.getData().getInvitation_code(), "" + optimalDetailBean.getData().getName(),
                            optimalDetailBean.getData().getContent(), "" + userInfoBean.getData().getAgent_host(), "" + optimalDetailBean.getData().getSku(),
                            "", "pages/goodsDetails/index?sku="
                                    + optimalDetailBean.getData().getSku() + "&source="
                                    + source + "&invitation_code=" + userInfoBean.getData().getInvitation_code(), shareLink, "1", originPrice, sell_price
                    );
                }
                break;
            case R.id.xinren_start_tv:
                startActivity(new Intent(OptimalDetailChangeActivity.this, InviteNewPerpAc.class));
                break;
            case R.id.zhuangx_start_tv://开始签到
                startActivity(new Intent(OptimalDetailChangeActivity.this, EveryDayRedEnvelopeAc.class));
                break;
            case R.id.show_activity_iv:
                // Uses the same is_open rule as initData: "1" opens the configured link, empty or
                // "0" opens MarketingActivitiesAc, and any other value does nothing.
                if (!StringUtils.isEmpty(is_open) && !is_open.equals("0")) {
                    if (is_open.equals("1")) {
                        JDKUtils.openBannerAc(OptimalDetailChangeActivity.this, link);
                    }
                } else {
                    startActivity(new Intent(OptimalDetailChangeActivity.this, MarketingActivitiesAc.class));
                }
                break;
            case R.id.yongj_start_tv:
                startActivity(new Intent(OptimalDetailChangeActivity.this, UpgradeVIPAc.class));
                break;
            case R.id.back_iv:
                // Finishes and then calls MainActivity.launchIfNoInstance, the same step taken by
                // onBackPressed and the home button.
                finish();
                MainActivity.launchIfNoInstance(OptimalDetailChangeActivity.this);
                break;
            case R.id.zhezhao_rly:
                // Hides the mask and the no-coupon message with INVISIBLE, so they still keep
                // their space in the layout.
                zhezhao_rly.setVisibility(View.INVISIBLE);
                wuquan_lly.setVisibility(View.INVISIBLE);
                wuquan_tv.setVisibility(View.INVISIBLE);
                break;
            case R.id.show_home_rly:
                if (fromHomeFlag.equals("true")) {
                    // -1 equals Activity.RESULT_OK, and the launching intent is returned as the
                    // result data.
                    setResult(-1, getIntent());
                    finish();
                    MainActivity.launchIfNoInstance(OptimalDetailChangeActivity.this);
                } else {
                    finish();
                    MainActivity.launchIfNoInstance(OptimalDetailChangeActivity.this);
                }
                break;
            case R.id.xiadan_rly:
                if (optimalDetailBean == null) {
                    return;
                }
                // Several urls must be opened from the links in the content. Otherwise the first
                // bid is transferred with pos 0, which still needs a non-empty listBid inside
                // getDataTransfer.
                if (optimalDetailBean.getData().getUrl_count() > 1) {
                    JDKUtils.showShort(OptimalDetailChangeActivity.this, "请点击正文里的链接");
                    return;
                }
                if (optimalDetailBean.getData().getBidconfig() == null || optimalDetailBean.getData().getBidconfig().isEmpty()) {
                    return;
                }
                getDataTransfer(optimalDetailBean.getData().getBidconfig().get(0).getBid(), 0);
                break;
            case R.id.show_butie_lly:
                // Each tap toggles butie_lly between GONE and VISIBLE and swaps the arrow icon to
                // match.
                if (butieExpanded) {
                    //true ，显示隐藏
                    butie_lly.setVisibility(View.GONE);
                    butieExpanded = false;
                    show_iv.setImageResource(R.mipmap.down_five);
                } else {
                    butie_lly.setVisibility(View.VISIBLE);
                    butieExpanded = true;
                    show_iv.setImageResource(R.mipmap.up_five);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onReturnSceneData(Scene scene) {
        if (scene != null) {
            HashMap<String, String> stringsMap = new HashMap<>();
            HashMap<String, Object> objectHashMap = scene.getParams();
            if (objectHashMap != null) {
                for (Map.Entry<String, Object> entry : objectHashMap.entrySet()) {
                    stringsMap.put("" + entry.getKey(), "" + entry.getValue());
                    ILog.e("===" + entry.getValue());
                }
                showLoading(); //显示加载状态
                id = stringsMap.get("sku").toString();
                getGoodsInfoData(id);//请求详情数据
            }
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(Config.PermissionsStr).setTitle("需要权限").build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Handles the open-app status from the Kepler SDK. Statuses 3 and 4 copy the url and open it
     * with startUri. Statuses 2, 0 and -1100 are only logged, and any other status is ignored. The
     * work is posted to a Handler bound to the Looper of the thread that calls onStatus.
     */
    OpenAppAction openAppStatusListener = new OpenAppAction() {
        @Override
        public void onStatus(final int status, final String url) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 3) {
                        JDKUtils.copyData(null, url);
                        JDKUtils.startUri("" + url);
                        ILog.e("未安装京东");
                    } else if (status == 4) {
                        ILog.e("不在白名单");
                        JDKUtils.copyData(null, url);
                        JDKUtils.startUri("" + url);
                    } else if (status == 2) {
                        ILog.e("协议错误");
                    } else if (status == 0) {
                        ILog.e("呼京东成功");
                    } else if (status == -1100) {
                        ILog.e("网络异常");
                    }
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        id = getIntent().getStringExtra("sku");// 获取传递的sku参数
        if (!StringUtils.isEmpty(getIntent().getStringExtra("fromHomeFlag"))) {
            fromHomeFlag = "true";
        }
        //请求详情数据
        if (!isSourceFlag && getIntent() != null && getIntent().getStringExtra("sku") != null) {
            showLoading(); //显示加载状态
            getGoodsInfoData(id);
            isSourceFlag = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap msg) {
        if (msg.message.equals("WX_CALL_BACK")) {
            wxCallbackHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new XPopup.Builder(OptimalDetailChangeActivity.this)
                            .dismissOnTouchOutside(false)
                            .asConfirm("", "发送文案", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Platform.ShareParams imageSp = new Platform.ShareParams();
                                    imageSp.setText(Config.WX_SHARE_CONTENT);
                                    imageSp.setShareType(Platform.SHARE_TEXT);
                                    Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                                    weChat.share(imageSp);
                                }
                            })
                            .show();
                }
            }, 1500);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.launchIfNoInstance(OptimalDetailChangeActivity.this);
    }
}
