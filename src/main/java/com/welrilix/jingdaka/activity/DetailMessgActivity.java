/*
 * Shows the details of one product item and gets the coupon link used to share it or buy it. The
 * item comes in through the intent. initData signs and sends a "goodsInfo" request. When that
 * succeeds, the response fills the banner and the price views. A second, separately signed
 * "getCouponCodeByUnionId" request is then built from the response's coupon URL and the stored
 * login ids. The coupon code it returns goes into copyData, which the share, buy and link buttons
 * all pass on. A loading popup opened in initData is closed when the share request finishes or
 * when either request fails. initData relies on the views looked up in initView.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.BannerViewHolder;
import com.welrilix.jingdaka.bean.AppWxLoginBean;
import com.welrilix.jingdaka.bean.DetailMsgBean;
import com.welrilix.jingdaka.bean.FusionConnectionBean;
import com.welrilix.jingdaka.bean.HomeItemBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailMessgActivity extends BaseActivity {

    /**
     * MD5 signature from JDKUtils.jsonToMD5 over a request's parameters without "sign" itself; it
     * is sent as "sign". It is first computed for goodsInfo, may be replaced by a value taken from
     * a failure message, and is recomputed for the share request.
     */
    private  String signData = "";
    /**
     * List item from the "dataBean" intent extra. Its sku and data_type go into both requests, and
     * its price fields feed the share text.
     */
    private HomeItemBean.DataBean.ListBean data;
    private MZBannerView banner;
    private TextView title,price,coupon_num,coupon_price,sell_price,validity_period,earn_tv,detail_end_tv,detail_tv,receive_other_ll;
    private LinearLayout receive_ll;
    private ImageView back_iv;
    /**
     * Stays null until goodsInfo succeeds, so taps on the guarded buttons before then do nothing.
     */
    private DetailMsgBean mDetailMsgBean;
    private Intent mIntent;
    /**
     * Login data parsed from the SPUtils key "WXJson". Its lm_id and tg_id become unionId and
     * positionId in the share request.
     */
    private AppWxLoginBean mAppWxLoginBean;
    private FusionConnectionBean mFusionConnectionBean;
    /**
     * Empty until the share request returns a non-empty coupon code. It is then handed to the
     * Kepler web view, ShareActivity and PubWebActivity.
     */
    private String copyData = "";

    /**
     * Allows exactly one resend of goodsInfo after a "FAILD" status; the second failure only shows
     * the message.
     */
    private Boolean signType = true;

    @Override
    public void initView() {
        banner = findViewById(R.id.banner);
        back_iv = findViewById(R.id.back_iv);
        coupon_price = findViewById(R.id.coupon_price);
        validity_period = findViewById(R.id.validity_period);
        title = findViewById(R.id.title);
        sell_price = findViewById(R.id.sell_price);
        price = findViewById(R.id.price);
        coupon_num = findViewById(R.id.coupon_num);
        detail_tv = findViewById(R.id.detail_tv);
        detail_end_tv = findViewById(R.id.detail_end_tv);
        earn_tv = findViewById(R.id.earn_tv);
        receive_other_ll = findViewById(R.id.receive_other_ll);
        receive_ll = findViewById(R.id.receive_ll);
    }

    @Override
    public int getLayout() {
        return R.layout.ac_detail_msg;
    }

    @Override
    public void initData() {
        // This popup is closed in getShareData's finally block, in either onError, or after a
        // repeated signature failure in getData.
        XPopup.get(this).dismissOnTouchOutside(false).asLoading().show();//这里dismiss指的是否可以点击外侧消失

        // Pushes the back button below the status bar so it is not drawn under it.
        BarUtils.addMarginTopEqualStatusBarHeight(back_iv);

        // The extra must hold a ListBean, because getSku and getData_type are called on it
        // straight away.
        data = (HomeItemBean.DataBean.ListBean)getIntent().getSerializableExtra("dataBean");
        // These keys and values match what getData sends, apart from "sign", so the hash covers
        // the same content the server receives.
        Map<String, Object> map = new HashMap<>();
        map.put("app_id",  "20000");
        map.put("remote", "goodsInfo");
        map.put("sku", data.getSku()+"");
        map.put("data_type", data.getData_type()+"");
        map.put("token",  Config.AppToken);
        signData = JDKUtils.jsonToMD5(map);
        getData();

        // Opens ShareActivity only after the detail has loaded. copyData may still be empty if the
        // share request has not returned yet.
        earn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDetailMsgBean != null){
                    Intent intent = new Intent(DetailMessgActivity.this,ShareActivity.class);
                    intent.putExtra("listBean",mDetailMsgBean.getData());
                    intent.putExtra("copyData",copyData);
                    startActivity(intent);
                }


            }
        });

        //自省购买
        receive_other_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buy buttons open copyData through the Kepler web view service, passing the
                // shared attach parameter and mOpenAppAction for the outcome.
                if (mDetailMsgBean != null){
                    KeplerApiManager.getWebViewService().openAppWebViewPage(DetailMessgActivity.this,
                            "" + copyData,
                            mKeplerAttachParameter, mOpenAppAction);
                }

            }
        });

        //领券购买
        receive_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDetailMsgBean != null){
                    KeplerApiManager.getWebViewService().openAppWebViewPage(DetailMessgActivity.this,
                            "" + copyData,
                            mKeplerAttachParameter, mOpenAppAction);
                }

            }
        });

       // This link has no mDetailMsgBean check; it opens whatever copyData holds, which is the
       // empty string before the coupon code arrives.
       detail_end_tv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               KeplerApiManager.getWebViewService().openAppWebViewPage(DetailMessgActivity.this,
                       ""  + copyData,
                       mKeplerAttachParameter, mOpenAppAction);
           }
       });

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Must run before the share parameters are built, since map1 and getShareData both read
     * mAppWxLoginBean.getData().
     */
    private void getWXLoginData(){
        mAppWxLoginBean = GsonUtils.fromJson(SPUtils.getInstance().getString("WXJson"), AppWxLoginBean.class);
    }

    /**
     * Default attach parameter shared by every openAppWebViewPage call here.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Receives the result of opening a Kepler page. The handling is posted through a Handler
     * created on the calling thread's looper rather than run inline.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(int status, String type) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // 白名单成功时在应用内网页打开
                    if (status ==3){

                        Intent intent1 = new Intent(DetailMessgActivity.this,
                                PubWebActivity.class);
                        intent1.putExtra("urlData",copyData);
                        startActivity(intent1);
                        return;
                    }

                    // Statuses 4, 2, 0 and -1100 are only logged. Any other status falls through
                    // and is ignored.
                    if (status == 4){
                       //不在白名单
                        ILog.e("不在白名单");
                        return;
                    }

                    if (status == 2){
                        ILog.e("协议错误");
                        return;
                    }

                    if(status ==0){
                        ILog.e("呼京东成功");
                        return;
                    }

                    if(status ==-1100){
                        ILog.e("网络异常");
                        return;
                    }

                }
            });

        }
    };


    /**
     * Sends goodsInfo with the current signData. It is called from initData and, at most once
     * more, from its own failure branch.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();

        map.put("app_id", "20000");
        map.put("sign", "" + signData);
        map.put("remote", "goodsInfo");
        map.put("sku", data.getSku()+"");
        map.put("data_type", data.getData_type()+"");
        map.put("token", "" + Config.AppToken);
        HttpParams httpParams = new HttpParams();
        httpParams.put(map);
        // The map becomes the JSON body; every value is a string because of the +""
        // concatenations. The tag lets OkGo cancel requests by this activity.
        JSONObject jsonObject = new JSONObject(map);
        //传递json
        OkGo.<String>post(Config.UserUrl)        //请求方式和请求url
                .tag(this)                       //请求的 tag, 主要用于取消对应的请求
                .upJson(jsonObject)               //上传 Json String
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String rspStr = response.body();
                        try {
                            if (!TextUtils.isEmpty(rspStr)) {
                                JSONObject jsonObject = new JSONObject(rspStr);
                                // Compares against the exact text "FAILD". A body without "status"
                                // makes getString throw JSONException, which the catch below
                                // handles.
                                if (jsonObject.getString("status").equals("FAILD")) {
                                   //签名错误 需重传
                                    String msg = jsonObject.getString("msg");
                                    // Takes the last 32 characters of the message as the new
                                    // signature and strips spaces. For example, a 40-character
                                    // message gives substring(8, 40); a message shorter than 32
                                    // characters is kept whole because of Math.max.
                                    signData = msg.substring(Math.max(0, msg.length()-32),msg.length()).replaceAll(" ","");
                                    if (signType){
                                        signType = false;
                                        getData();
                                    } else {
                                        ToastUtils.showShort(msg);
                                        XPopup.get(DetailMessgActivity.this).dismiss();
                                    }


                                } else {
                                    // Parsed only when status is not "FAILD", so a successful
                                    // response is expected to carry a data object.
                                    mDetailMsgBean = GsonUtils.fromJson(rspStr,DetailMsgBean.class);

                                    List<String> urlList = new ArrayList<>();
                                    if (mDetailMsgBean.getData().getPics() != null && mDetailMsgBean.getData().getPics().size()>0){
                                        for (int i = 0; i< mDetailMsgBean.getData().getPics().size();i++){
                                            urlList.add("http://" + mDetailMsgBean.getData().getPics().get(i));
                                        }
                                        // The original list is emptied and then replaced by the
                                        // prefixed list, so the banner receives only full URLs.
                                        mDetailMsgBean.getData().getPics().clear();
                                        mDetailMsgBean.getData().setPics(urlList);
                                    }


                                    // Each page is drawn by a new BannerViewHolder. Scrolling
                                    // starts here and is later paused and resumed in onPause and
                                    // onResume.
                                    banner.setPages(mDetailMsgBean.getData().getPics(), new MZHolderCreator<BannerViewHolder>() {
                                        @Override
                                        public BannerViewHolder createViewHolder() {
                                            return new BannerViewHolder();
                                        }
                                    });
                                    banner.start();

                                    title.setText(mDetailMsgBean.getData().getName());
                                    // setFlags replaces every paint flag with strike-through only.
                                    // sell_price shows getPrice crossed out, while price shows
                                    // getSell_price.
                                    sell_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    sell_price.setText("¥" +mDetailMsgBean.getData().getPrice());
                                    price.setText("¥" + mDetailMsgBean.getData().getSell_price());
                                    coupon_price.setText(mDetailMsgBean.getData().getCoupon_price() +"优惠券");
                                    coupon_num.setText("优惠券剩余数量 " + mDetailMsgBean.getData().getRemainNum() +"/" +  mDetailMsgBean.getData().getNum());
                                    // The coupon count and validity views are filled but then
                                    // hidden with GONE.
                                    coupon_num.setVisibility(View.GONE);
                                    validity_period.setText("有效期" + TimeUtils.millis2String( mDetailMsgBean.getData().getStart_date()) + " - " +  TimeUtils.millis2String( mDetailMsgBean.getData().getEnd_date()));
                                    validity_period.setVisibility(View.GONE);


                                    // The share button and the self-buy button both show the same
                                    // commission_money.
                                    earn_tv.setText("分享赚\n¥" + mDetailMsgBean.getData().getCommission_money());
                                    receive_other_ll.setText("自省买\n¥" + mDetailMsgBean.getData().getCommission_money());
                                    // Loads the login bean before map1 reads lm_id and tg_id from
                                    // it.
                                    getWXLoginData();

                                    Map<String,Object> map1 = new HashMap<>();
                                    map1.put("app_id",  "20000");
                                    map1.put("remote", "getCouponCodeByUnionId");
                                    map1.put("couponUrl",  mDetailMsgBean.getData().getCoupon_url()+"");
                                    map1.put("materialIds",  data.getSku()+"");
                                    map1.put("unionId",  mAppWxLoginBean.getData().getLm_id()+"");
                                    map1.put("positionId",  mAppWxLoginBean.getData().getTg_id()+"");
                                    map1.put("token",  Config.AppToken);

                                    // Replaces the goodsInfo signature with one over the share
                                    // parameters. getShareData must send the same keys and values
                                    // plus "sign".
                                    signData = JDKUtils.jsonToMD5(map1);
                                    getShareData();

                                }
                            } else {
                                ToastUtils.showShort(Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a transport error the response body is shown and the loading popup is
                        // closed.
                        ToastUtils.showShort( ""  + response.body());
                        XPopup.get(DetailMessgActivity.this).dismiss();
                    }
                });
    }

    /**
     * Sends getCouponCodeByUnionId. This is only called after mDetailMsgBean and mAppWxLoginBean
     * are set in getData's success branch.
     */
    public void getShareData() {
        HashMap<String, String> map = new HashMap<>();

        map.put("app_id",  "20000");
        map.put("sign", signData);
        map.put("remote", "getCouponCodeByUnionId");
        map.put("couponUrl",  mDetailMsgBean.getData().getCoupon_url()+"");
        map.put("materialIds",data.getSku()+"");
        map.put("unionId",  mAppWxLoginBean.getData().getLm_id()+"");
        map.put("positionId",  mAppWxLoginBean.getData().getTg_id()+"");
        map.put("token", "" +  Config.AppToken);

        HttpParams httpParams = new HttpParams();
        httpParams.put(map);
        JSONObject jsonObject = new JSONObject(map);
        //传递json
        OkGo.<String>post(Config.UserUrl)        //请求方式和请求url
                .tag(this)                       //请求的 tag, 主要用于取消对应的请求
                .upJson(jsonObject)               //上传 Json String
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String rspStr = response.body();

                        try {
                            if (!TextUtils.isEmpty(rspStr)) {
                                JSONObject jsonObject = new JSONObject(rspStr);
                                // A failure status here only shows the message; there is no
                                // signature retry, unlike getData.
                                if (jsonObject.getString("status").equals("FAILD")) {
                                    ToastUtils.showShort(jsonObject.getString("msg"));

                                } else {
                                    mFusionConnectionBean = GsonUtils.fromJson(rspStr,FusionConnectionBean.class);

                                    // Only a non-empty coupon code updates copyData and the text
                                    // views; otherwise a toast reports empty data.
                                    if (!TextUtils.isEmpty(mFusionConnectionBean.getData().getCouponCode())){
                                        copyData = mFusionConnectionBean.getData().getCouponCode();

                                        // The prices in this text come from the list item in data,
                                        // not from the detail response, while the slogan comes
                                        // from the response.
                                        String detailTv = "【京东】" + mDetailMsgBean.getData().getSlogan() + "\n京东价: " + data.getPrice() + "元\n券后价: " + data.getSell_price() +  "元";
                                        detail_tv.setText(detailTv);
                                        detail_end_tv.setText("领券下单: " + copyData );
                                        // setFlags leaves only the underline flag set, so
                                        // anti-aliasing is turned back on in the next step.
                                        detail_end_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                                        detail_end_tv.getPaint().setAntiAlias(true);
                                    }else {
                                        ToastUtils.showShort("获取数据为空");
                                    }

                                }
                            } else {
                                ToastUtils.showShort(Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every onSuccess path, including failure statuses and JSON
                            // errors, so the loading popup always closes once this response
                            // arrives.
                            XPopup.get(DetailMessgActivity.this).dismiss();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        XPopup.get(DetailMessgActivity.this).dismiss();
                        ToastUtils.showShort( ""  + response.body());
                    }
                });
    }


    @Override
    public void onPause() {
        // Stops banner scrolling while the activity is not visible.
        super.onPause();
        //结束轮播
        banner.pause();
    }

    @Override
    public void onResume() {
        // Restarts scrolling when the activity returns. This runs on every resume, in addition to
        // the start call in getData.
        super.onResume();
        //开始轮播
        banner.start();
    }

}
