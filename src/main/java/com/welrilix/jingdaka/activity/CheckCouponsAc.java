/*
 * Shows one product's prices, coupons and a computed commission, looked up by the sku passed in
 * the launching intent, and sends the user on to buy or share it. initData signs the request
 * fields with JDKUtils.jsonToMD5 and calls getDetailData. Its callback stores couponsBean, fills
 * the header views, builds both coupon grids and sets the commission text. Later clicks read
 * couponsBean: ordering calls getShareData for a purchase short link, and sharing builds a web
 * link. A link is opened through the Kepler web view service when the shopping app package is
 * installed, otherwise through JDKUtils.startUri, with openAppAction reporting the Kepler outcome.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.CheckCouponAdapter;
import com.welrilix.jingdaka.adapter.CheckCouponTwoAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.CheckCouponsBean;
import com.welrilix.jingdaka.bean.FusionConnectionBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MobShare;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view registered in initView routes to onClick, so a new button needs both a
 * setOnClickListener call there and a matching case in the switch.
 */
public class CheckCouponsAc extends BaseActivity implements View.OnClickListener{

    private TextView top_title_tv;
    private ImageView back_iv;
    private ImageView icon;
    private TextView title;
    private TextView yuanjia_tv;
    private TextView quanhou_tv;
    private TextView load_more_tv;
    private LinearLayout place_order_lly;
    private RelativeLayout one_check_rly;
    private RelativeLayout two_check_rly;
    private RelativeLayout three_check_rly;
    private TextView show_content_one_tv;
    private LinearLayout show_content_two_lly;
    private TextView show_content_three_tv;
    private ImageView one_check_iv;
    private ImageView two_check_iv;
    private ImageView three_check_iv;
    private TextView all_butie_tv;
    private TextView butie_tv;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewTwo;
    private LinearLayout renwu_start_lly;
    private LinearLayout huiyuan_start_lly;
    private TextView top_right_tv;

    /**
     * Each flag mirrors whether its collapsible help section is visible; onClick flips the flag
     * and the view together, so they must stay in step.
     */
    private boolean show_content_one_type = false;
    private boolean show_content_three_type = false;
    private boolean show_content_two_type = false;
    /**
     * Null until the detail request succeeds; the order and share clicks check it before reading
     * product fields.
     */
    private CheckCouponsBean couponsBean;
    /**
     * Created only in the detail callback, which is why the load-more click tests it for null
     * first.
     */
    private CheckCouponAdapter checkCouponAdapter;
    /**
     * Fixed value sent with the detail request and placed into the share link and the
     * error-correction intent.
     */
    private String source="3";       //商品来源
    private String sku="";           //商品sku
    private TextView remind_tv;

    /**
     * One default parameter object reused for every Kepler page opened from this screen.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    @Override
    public int getLayout() {
        return R.layout.ac_check_coupons;
    }

    @Override
    public void initView() {
        // All lookups assume ac_check_coupons contains every one of these ids; a missing id leaves
        // a null field that fails at the setOnClickListener calls below.
        top_title_tv=findViewById(R.id.top_title_tv);
        back_iv=findViewById(R.id.back_iv);
        icon=findViewById(R.id.icon);
        title=findViewById(R.id.title);
        yuanjia_tv=findViewById(R.id.yuanjia_tv);
        quanhou_tv=findViewById(R.id.quanhou_tv);
        load_more_tv=findViewById(R.id.load_more_tv);
        place_order_lly=findViewById(R.id.place_order_lly);
        one_check_rly=findViewById(R.id.one_check_rly);
        two_check_rly=findViewById(R.id.two_check_rly);
        three_check_rly=findViewById(R.id.three_check_rly);
        show_content_one_tv=findViewById(R.id.show_content_one_tv);
        show_content_two_lly=findViewById(R.id.show_content_two_lly);
        show_content_three_tv=findViewById(R.id.show_content_three_tv);
        one_check_iv=findViewById(R.id.one_check_iv);
        two_check_iv=findViewById(R.id.two_check_iv);
        three_check_iv=findViewById(R.id.three_check_iv);
        all_butie_tv=findViewById(R.id.all_butie_tv);
        butie_tv=findViewById(R.id.butie_tv);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerViewTwo=findViewById(R.id.recyclerViewTwo);
        renwu_start_lly=findViewById(R.id.renwu_start_lly);
        huiyuan_start_lly=findViewById(R.id.huiyuan_start_lly);
        top_right_tv=findViewById(R.id.top_right_tv);

        back_iv.setOnClickListener(this);
        load_more_tv.setOnClickListener(this);
        place_order_lly.setOnClickListener(this);
        one_check_rly.setOnClickListener(this);
        two_check_rly.setOnClickListener(this);
        three_check_rly.setOnClickListener(this);
        renwu_start_lly.setOnClickListener(this);
        huiyuan_start_lly.setOnClickListener(this);
        top_right_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        top_title_tv.setText("单品优惠查询");
        top_title_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // All three help sections start collapsed, matching the false flags, so the first tap on
        // each header expands it.
        show_content_one_type=false;
        show_content_one_tv.setVisibility(View.GONE);
        show_content_two_type=false;
        show_content_two_lly.setVisibility(View.GONE);
        show_content_three_type=false;
        show_content_three_tv.setVisibility(View.GONE);
        // The sku arrives only through the intent extra "sku"; the same value is reused later for
        // the share link.
        sku=getIntent().getStringExtra("sku");

        showLoading();
        // The signature covers exactly app_id, remote, sku and source, the same four fields
        // getDetailData sends; changing one set of fields without the other makes the sign
        // disagree with the body.
        HashMap<Object,Object> md5hashMap=new HashMap<>();
        md5hashMap.put("app_id", "20000");
        md5hashMap.put("remote", "goodsInfoAll");
        md5hashMap.put("sku", sku);
        md5hashMap.put("source", source);
        getDetailData(JDKUtils.jsonToMD5(md5hashMap),sku,source);

        // The span runs from 0 to 5, the full length of the five-character bracketed label, so the
        // whole label is clickable and coloured.
        SpannableString ss = new SpannableString("【点此处】");
        MyClickableSpan span = new MyClickableSpan(this,"【点此处】");
        ss.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
        show_content_one_tv.setText("一. 如已领取，下单无法使用优惠券？ 您有待付款的订单，");
        show_content_one_tv.append(ss);
        show_content_one_tv.append("手动全部取消待付款订单，释放优惠券。\n二. 您必须通过点击上方购买方案里的商品链接去京东，取消订单后，才可以领取本站补贴。");
        // LinkMovementMethod is what makes the ClickableSpan react to taps; without it the label
        // would be coloured but inert.
        show_content_one_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.load_more_tv:
                //加载更多
                if (checkCouponAdapter!=null){
                    // The button hides itself for good once tapped, and the adapter is switched to
                    // show the rest of the coupon list.
                    load_more_tv.setVisibility(View.GONE);
                    checkCouponAdapter.showMoreType(true);
                }
                break;
            case R.id.place_order_lly:
                //下单
                if(StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))){
                    JDKUtils.startLogin(-99,"",CheckCouponsAc.this);
                }else{

                    // Until the detail request has filled couponsBean the order button does
                    // nothing.
                    if (couponsBean!=null&&couponsBean.getData()!=null){
                        showLoading();
                        // The signed map holds app_id, remote, uid, sku and couponUrl;
                        // getShareData sends these plus token, which is not part of the signature.
                        HashMap<String,Object> md5map=new HashMap<>();
                        md5map.put("app_id", "20000");
                        md5map.put("remote", "openapiTransfer");
                        md5map.put("uid", SPUtils.getInstance().getString("uid"));
                        md5map.put("sku", "" + couponsBean.getData().getSku());
                        md5map.put("couponUrl", "" + couponsBean.getData().getCoupon_url());
                        getShareData(JDKUtils.jsonToMD5(md5map),SPUtils.getInstance().getString("uid"),couponsBean.getData().getSku(),couponsBean.getData().getCoupon_url());
                    }


                }
                break;
            case R.id.one_check_rly:
                if (show_content_one_type){
                    show_content_one_type=false;
                    show_content_one_tv.setVisibility(View.GONE);
                    one_check_iv.setImageResource(R.mipmap.back_down);

                }else{
                    show_content_one_type=true;
                    show_content_one_tv.setVisibility(View.VISIBLE);
                    one_check_iv.setImageResource(R.mipmap.back_up);
                }

                break;
            case R.id.two_check_rly:
                if (show_content_two_type){
                    show_content_two_type=false;
                    show_content_two_lly.setVisibility(View.GONE);
                    two_check_iv.setImageResource(R.mipmap.back_down);

                }else{
                    show_content_two_type=true;
                    show_content_two_lly.setVisibility(View.VISIBLE);
                    two_check_iv.setImageResource(R.mipmap.back_up);
                }
                break;
            case R.id.three_check_rly:
                if (show_content_three_type){
                    show_content_three_type=false;
                    show_content_three_tv.setVisibility(View.GONE);
                    three_check_iv.setImageResource(R.mipmap.back_down);

                }else{
                    show_content_three_type=true;
                    show_content_three_tv.setVisibility(View.VISIBLE);
                    three_check_iv.setImageResource(R.mipmap.back_up);
                }
                break;
            case R.id.renwu_start_lly:
                //做任务
                if (!SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP)){
                    //隐藏态
                    startActivity(new Intent(CheckCouponsAc.this,ShareMaterialAc.class));
                }else{
                    //正常态
                    startActivity(new Intent(CheckCouponsAc.this, UserTaskAc.class));
                }

                break;
            case R.id.huiyuan_start_lly:
                //升级会员
                startActivity(new Intent(CheckCouponsAc.this,UpgradeVIPAc.class));
                break;
            case R.id.top_right_tv:
                //分享
                String AppUserInfo=SPUtils.getInstance().getString("AppUserInfo");
                String name="";
                String picture="";
                // Name and picture are taken together and only when the name is non-empty, so a
                // product without a name is shared with both left as empty strings.
                if (couponsBean!=null&&couponsBean.getData()!=null){
                    if (!StringUtils.isEmpty(couponsBean.getData().getName())){
                        name=couponsBean.getData().getName();
                        picture=couponsBean.getData().getImage();
                    }
                }
                // Without stored user info the link ends with an empty invitation_code; otherwise
                // the code is read from the parsed AppUserInfoBean.
                if (StringUtils.isEmpty(AppUserInfo)){
                    //未登录时不带邀请码
                    MobShare.shareWebWX(CheckCouponsAc.this,picture,name,"我在京东发现了一个不错的商品，赶快来看看吧。",Config.WebHost+"/AllgoodsInfo?source="+source+"&sku="+sku+"&invitation_code=");
                }else{
                    AppUserInfoBean appUserInfoBean=GsonUtils.fromJson(AppUserInfo,AppUserInfoBean.class);
                    MobShare.shareWebWX(CheckCouponsAc.this,picture,name,"我在京东发现了一个不错的商品，赶快来看看吧。",Config.WebHost+"/AllgoodsInfo?source="+source+"&sku="+sku+"&invitation_code="+appUserInfoBean.getData().getInvitation_code());
                }

                break;
        }
    }

    /**
     * Posts the detail request as JSON to Config.UserUrl, tagged with this activity; sign must be
     * the hash of the same app_id, remote, sku and source values put into the body.
     */
    private void getDetailData(String sign, String sku, String source) {

        HashMap<String,Object> mmap=new HashMap<>();
        mmap.put("app_id", "20000");
        mmap.put("remote", "goodsInfoAll");
        mmap.put("sku", sku);
        mmap.put("source", source);
        mmap.put("sign", sign);
        JSONObject jsonObject=new JSONObject(mmap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String gitBean = response.body();
                        ILog.e("goodsInfoAll=="+gitBean);
                        // getString and getInt throw JSONException when msg or code is missing,
                        // which skips to the catch, so such a response only hides the loader.
                        try {
                            if (!TextUtils.isEmpty(gitBean)) {
                                JSONObject jsonObject = new JSONObject(gitBean);
                                String msg =  jsonObject.getString("msg");
                                int code=  jsonObject.getInt("code");
                                // A nonzero code shows the server's msg as a toast and leaves the
                                // screen unfilled.
                                if (code != 0) {
                                    JDKUtils.showShort(CheckCouponsAc.this,""+msg);
                                } else  {
                                    if (code ==0){
                                        couponsBean=GsonUtils.fromJson(gitBean,CheckCouponsBean.class);
                                        Glide.with(CheckCouponsAc.this)
                                                .load(couponsBean.getData().getImage())
                                                .apply(new RequestOptions().transforms( new RoundedCorners(8)))
                                                .into(icon);

                                        title.setText(couponsBean.getData().getName());
                                        yuanjia_tv.setText("原价： "+couponsBean.getData().getPrice()+"元");
                                        quanhou_tv.setText("券后： "+couponsBean.getData().getSell_price()+"元");

                                        // The load-more button appears only when there are more
                                        // than four coupons: five coupons show it, four or none
                                        // hide it.
                                        if (couponsBean.getData().getCouponInfo()!=null&&couponsBean.getData().getCouponInfo().getCouponList().size()>4){
                                            load_more_tv.setVisibility(View.VISIBLE);
                                        }else{
                                            load_more_tv.setVisibility(View.GONE);
                                        }

                                        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                        recyclerView.setLayoutManager(staggeredGridLayoutManager);
                                        checkCouponAdapter=new CheckCouponAdapter(CheckCouponsAc.this);
                                        checkCouponAdapter.setData(couponsBean);
                                        // A 40pt gap converted to pixels is used for the top, left
                                        // and right spacing, with no bottom spacing, and the same
                                        // map is shared by both grids.
                                        int space20= AdaptScreenUtils.pt2Px(40f);
                                        HashMap<String,Integer> map=new HashMap<String,Integer>();
                                        map.put("top_space",space20);
                                        map.put("bottom_space",0);
                                        map.put("left_space",space20);
                                        map.put("right_space",space20);
                                        recyclerView.addItemDecoration(new SpacesItemDecoration(2,map,false));
                                        recyclerView.setAdapter(checkCouponAdapter);

                                        StaggeredGridLayoutManager staggeredGridLayoutManagerTwo = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                        recyclerViewTwo.setLayoutManager(staggeredGridLayoutManagerTwo);
                                        CheckCouponTwoAdapter checkCouponAdapterTwo=new CheckCouponTwoAdapter(CheckCouponsAc.this);
                                        // The second grid always shows these four fixed labels,
                                        // whatever the product data says.
                                        List<String> list=new ArrayList<>();
                                        list.add("专属红包");list.add("口令红包");list.add("专属福利");list.add("新人红包");
                                        checkCouponAdapterTwo.setData(list);
                                        recyclerViewTwo.addItemDecoration(new SpacesItemDecoration(2,map,false));
                                        recyclerViewTwo.setAdapter(checkCouponAdapterTwo);

                                        double commission=0.0;
                                        // Prices are turned into text first, so a null field
                                        // becomes "null" and is treated like an empty one, leaving
                                        // commission at 0.0.
                                        if (!StringUtils.isEmpty(""+couponsBean.getData().getSell_price())&&!(""+couponsBean.getData().getSell_price()).equals("null")){
                                            if (couponsBean.getData().getCommissionShare()!=null&&!StringUtils.isEmpty(""+couponsBean.getData().getCommissionShare())&&!(""+couponsBean.getData().getCommissionShare()).equals("null")){
                                                Double price1 = Double.valueOf(couponsBean.getData().getSell_price());
                                                Double price2 = Double.valueOf(couponsBean.getData().getCommissionShare());
                                                // Example: sell price 100 and commission share 10
                                                // give 100*10*0.9*50/10000 = 4.5, shown as "4.50".
                                                commission=Double.valueOf(couponsBean.getData().getSell_price())*Double.valueOf(couponsBean.getData().getCommissionShare())*0.9*50/10000;
                                            }else{
                                                Double price1 = Double.valueOf(couponsBean.getData().getSell_price());
                                                // Without a usable commission share the share factor
                                                // is dropped: sell price 100 gives 100*0.9*50/10000
                                                // = 0.45.
                                                commission=Double.valueOf(couponsBean.getData().getSell_price())*0.9*50/10000;
                                            }
                                        }

                                        // The "0.00" pattern always prints two decimals, so 4.5
                                        // becomes "4.50" and 0 becomes "0.00".
                                        DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                                        String p2=decimalFormat.format(commission);//format 返回的是字符串
                                        all_butie_tv.setText("VIP佣金:"+p2+"元");
                                        butie_tv.setText("任务奖励：88元");

                                    }
                                }
                            }else{
                                JDKUtils.showShort(CheckCouponsAc.this,Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block hides the loader on every success path, including
                            // an empty body and a parse failure.
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The error body is shown as it is; a null body is concatenated into the
                        // text "null".
                        String msg = response.body();
                        JDKUtils.showShort(CheckCouponsAc.this,""+msg);
                        hideLoading();
                    }
                });
    }

    /**
     * Posts the signed transfer request; the result is either a short purchase link to open or a
     * redirect to the error-correction screen.
     */
    public void getShareData(String sign, String uid, String sku, String couponUrl) {
        HashMap<String,Object> mmap=new HashMap<>();
        mmap.put("app_id", "20000");
        mmap.put("sign", sign);
        mmap.put("remote", "openapiTransfer");
        mmap.put("uid", uid + "");
        mmap.put("sku", sku + "");                //商品skuId
        mmap.put("couponUrl", couponUrl + "");     //优惠券
        mmap.put("token", SPUtils.getInstance().getString("token") + "");
        JSONObject jsonObject=new JSONObject(mmap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    @SuppressLint("ResourceType")
                    public void onSuccess(Response<String> response) {
                        String gitBean = response.body();
                        try {
                            if (!TextUtils.isEmpty(gitBean)) {
                                JSONObject jsonObject = new JSONObject(gitBean);
                                // status is read but not used further, yet a missing status key
                                // still throws and lands in the catch.
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                int code =jsonObject.getInt("code");
                                // A nonzero code shows msg and hands the code itself to
                                // startLogin; the explicit hideLoading here runs again in finally.
                                if (code != 0) {
                                    JDKUtils.showShort(CheckCouponsAc.this,""+msg);
                                    JDKUtils.startLogin(code,"",CheckCouponsAc.this);
                                    hideLoading();
                                } else  {

                                    if (code ==0){
                                        FusionConnectionBean fusionConnectionBean=GsonUtils.fromJson(gitBean,FusionConnectionBean.class);
                                        if(!TextUtils.isEmpty(fusionConnectionBean.getData().getShortUrl())){
                                            //跳转京东
                                            String shortUrl=fusionConnectionBean.getData().getShortUrl();
                                            // The installed-package check selects the path: with
                                            // the shopping app present the link opens through
                                            // Kepler and reports back to openAppAction, otherwise
                                            // it goes to JDKUtils.startUri.
                                            if (JDKUtils.checkAppsIsExist(CheckCouponsAc.this,"com.jingdong.app.mall")){
                                                KeplerApiManager.getWebViewService().openAppWebViewPage(CheckCouponsAc.this,""+shortUrl,mKeplerAttachParameter,openAppAction);
                                            }else{
                                                JDKUtils.startUri(""+shortUrl);
                                            }
                                        }else{
                                            // An empty short link leads to login when no user info
                                            // is stored, otherwise to ErrorCorrectionAc with the
                                            // product's sku, source, content and transferFlag
                                            // "true".
                                            if(StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))){
                                                JDKUtils.startLogin(-99,"",CheckCouponsAc.this);
                                            }else{
                                                Intent intent =new Intent(CheckCouponsAc.this, ErrorCorrectionAc.class);
                                                intent.putExtra("sku",""+couponsBean.getData().getSku());
                                                intent.putExtra("source",""+source);
                                                intent.putExtra("content",""+couponsBean.getData().getContent());
                                                intent.putExtra("transferFlag","true");
                                                startActivity(intent);
                                            }

                                        }

                                    }
                                }
                            }else{
                                JDKUtils.showShort(CheckCouponsAc.this,Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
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
     * Receives Kepler's status code i and string s and runs the reaction through a Handler bound
     * to the calling thread's Looper.
     */
    OpenAppAction openAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int i, final String s) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Status 3 copies s through JDKUtils.copyData and opens it as a URI; statuses
                    // 4, 2, 0 and -1100 are only logged, and any other value is ignored.
                    if (i == 3) {
                        JDKUtils.copyData(null,s);
                        JDKUtils.startUri(""+s);
                    } else if (i == 4) { //不在白名单
                        ILog.e( "不在白名单");
                    }  else if (i == 2) { // 协议错误
                        ILog.e( "协议错误");
                    } else if (i == 0) { //呼京东成功
                        ILog.e("呼京东成功");
                    } else if (i == -1100) { //网络异常
                        ILog.e( "网络异常");
                    }
                }
            });

        }
    };


    /**
     * Makes the inline label open the pending-order page, in the shopping app through Kepler when
     * it is installed, otherwise through JDKUtils.startUri.
     */
    class MyClickableSpan extends ClickableSpan {

        private Activity activity;
        private String str;

        public MyClickableSpan(Activity activity, String str) {
            this.activity = activity;
            this.str = str;
        }

        /**
         * Opens the same order-list address on both branches; only the way it is opened differs.
         */
        @Override
        public void onClick(View widget) {
            if (JDKUtils.checkAppsIsExist(CheckCouponsAc.this,"com.jingdong.app.mall")){
                KeplerApiManager.getWebViewService().openAppWebViewPage(CheckCouponsAc.this,"https://wqs.jd.com/order/orderlist_merge.shtml?tab=2&ptag=7155.1.12"+"",mKeplerAttachParameter,openAppAction);
            }else{
                JDKUtils.startUri("https://wqs.jd.com/order/orderlist_merge.shtml?tab=2&ptag=7155.1.12");
            }

        }

        /**
         * Only the colour is set and super is not called, so the usual link colour and underline
         * from ClickableSpan are not applied.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(activity.getResources().getColor(R.color.yellow_one));
        }
    }

}
