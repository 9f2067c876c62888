/*
 * Launch screen that picks one of three paths and then opens the app. On the first run it shows a
 * two-page image carousel. Otherwise, when the cached config allows it and enough time has passed,
 * it shows a full-screen splash ad; in all other cases it waits two seconds. getLayout runs
 * dealPushResponse to capture push extras into bundle and isShowPush, and initView reads the
 * launch counter and cached config to choose the path. Each path ends in goToMainActivity, which
 * cancels the shared timer, routes either to MainActivity or to PushPlayloadDelegate, and
 * finishes.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.mob.pushsdk.MobPushUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.config.TTAdManagerHolder;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.PushPlayloadDelegate;
import com.welrilix.jingdaka.utils.StatusBarTransparentUtil;
import com.welrilix.jingdaka.weight.CustomPopup;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onReturnSceneData, required by SceneRestorable, only logs; scene routing for new intents goes
 * through MobLink.updateNewIntent in onNewIntent.
 */
public class WelcomeActivity extends BaseActivity implements SceneRestorable {
    private FrameLayout splash_container;
    private ImageView img;
    private RelativeLayout rely;
    private MZBannerView banner;
    private CustomPopup customPopup;
    private CountDownTimer timer;
    /**
     * Raw JSON string cached in SPUtils under "checkVersionData"; when it is empty, the ad path is
     * never taken.
     */
    private String checkVersionData="";
    /**
     * Only the value "1" enables the splash ad; it is read from data.app_configuration.kaiping_ad.
     */
    private String kaiping_ad="";
    /**
     * Minimum number of seconds between two splash ads, compared against the seconds elapsed since
     * kaiping_ad_last_time; it stays "0" when the config lacks the key.
     */
    private String kaiping_ad_time="0";

    private RelativeLayout splash_rely;
    private TextView welcome_time_jump_2_tv;
    private TextView welcome_time_jump_tv;
    //开屏广告加载超时时间(毫秒)
    private static final int AD_TIME_OUT = 5000;
    /**
     * Ad slot code passed to AdSlot; getExtraInfo replaces it when the intent carries a non-empty
     * "splash_rit" extra.
     */
    private String mCodeId = "YOUR_SPLASH_CODE_ID";
    /**
     * Selects the AdSlot sizing: when true, the express view size is given in dp; when false, the
     * image size is given in pixels.
     */
    private boolean mIsExpress = false;

    /**
     * The back key is consumed for both key-down and key-up, so the user cannot leave the launch
     * screen before it routes; every other key goes to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Extras later handed to PushPlayloadDelegate: either the launching intent's extras or a new
     * Bundle holding only "schemeData".
     */
    private Bundle bundle=null;
    private TTAdNative mTTAdNative;
    /**
     * When true, goToMainActivity routes through the push delegate instead of opening MainActivity
     * directly.
     */
    private Boolean isShowPush=false;
    private boolean pushTag=false;

    /**
     * Carousel page holder; each page's data is a drawable resource id supplied by startLoop.
     */
    public class MyBannerViewHolder implements MZViewHolder<Object> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Object data) {
            // Falls back to an error image if loading fails and skips Glide's memory cache for
            // these pages.
            RequestOptions options = new RequestOptions().error(R.mipmap.back_iocn).skipMemoryCache(true);
            Glide.with(context).load(data).apply(options).into(mImageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The carousel has no timer, so tapping is the only way forward: page 0
                    // advances to page 1, and tapping page 1 leaves the screen.
                    if (position == 0) {
                        banner.getViewPager().setCurrentItem(1);
                    } else if(position == 1) {
                       goToMainActivity();
                    }
                }
            });
        }
    }

    @Override
    public int getLayout() {
        // Push extras are parsed whenever the layout id is requested, so bundle and isShowPush
        // reflect the launching intent.
        dealPushResponse(getIntent());

        return R.layout.ac_welcom;
    }
    /**
     * Resets bundle, then takes one of two branches. With extras, playload decides whether there
     * is a push to handle. Without extras, the activity's current intent is parsed as a scheme
     * plugin push instead.
     */
    private void dealPushResponse(Intent intent) {
        this.bundle=null;
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        this.bundle=bundle;

        if (bundle == null) {
            if (getIntent() == null) {
                return;
            }

            JSONArray pluginExtra = new JSONArray();
            // This reads getIntent() rather than the parameter; onNewIntent calls setIntent before
            // this method, so both refer to the same intent.
            pluginExtra = com.mob.pushsdk.MobPushUtils.parseSchemePluginPushIntent(getIntent());
            String data = pluginExtra.toString();

            ILog.e("-------------dealPushResponse==data:" + data);

            // The payload is kept only when the serialized array contains "schemeData=". In that
            // case, its first element is wrapped under the key "schemeData" and isShowPush is set.
            if (data.contains("schemeData=")) {
                JSONObject schemeDataJson = null;
                try {
                    // getJSONObject(0) throws JSONException when the array is empty or its first
                    // item is not an object; the catch leaves schemeDataJson null, so nothing is
                    // stored.
                    if(pluginExtra.getJSONObject(0)==null){

                    }else{
                        schemeDataJson = pluginExtra.getJSONObject(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (schemeDataJson != null) {
                    String schemeData = schemeDataJson.toString();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("schemeData", schemeData);
                    this.bundle=mBundle;
                    ILog.e("data===" + schemeData);
                    this.isShowPush = true;
                }
            }

            return;
        } else {//直接返回value 推送
            isShowPush = playload(bundle);

        }
    }

    /**
     * 判断推送附带的数据是否需要处理
     * @param bundle 推送 extras
     * @return 需要处理时返回 true
     */
    public boolean playload(Bundle bundle) {
        // Copies every extra except pluginExtra and mobpush_link_v into a string map and reports
        // whether a push needs handling. For example, {pluginExtra, workId} leaves only {workId},
        // which returns false, while {workId, title} returns true. Any exception also yields
        // false.
        if (bundle == null) {
            return false;
        }
        try {
            Set<String> set = bundle.keySet();
            if (set == null || set.isEmpty()) {
                return false;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            for (String key : set) {
                if (key.equals("pluginExtra")||key.equals("mobpush_link_v")) {
                    continue;
                } else {
                    Object obj = bundle.get(key);
                    map.put(key, String.valueOf(obj));
                }

            }
            if (map.isEmpty()) {
                return false;
            }

            Set<String> keySet = map.keySet();
            // A lone profile or workId key is not treated as a push.
            if(keySet!=null&&keySet.size()==1){
                if(keySet.contains("profile")||keySet.contains("workId")){
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
    HashMap sceneParams;

    @Override
    public void initData() {
        // Deletes a leftover test.apk in the app's download folder under Config.filePath, if one
        // exists.
        File file=new File(Config.filePath + File.separator + "jingdaka" + File.separator + "download","test.apk");
        if(file.exists()){
            file.delete();
        }
    }

    @Override
    public void initView() {
        // Launch counter. SPUtils.getInt returns -1 for a missing key, so the first launch stores
        // 0 and shows the carousel at the check below; later launches store 1, 2 and so on and
        // take the ad or delay path.
        SPUtils.getInstance().put("pushPop", SPUtils.getInstance().getInt("pushPop")+1);

        StatusBarTransparentUtil.setStatusBarFullTransparent(WelcomeActivity.this);
        rely = findViewById(R.id.rely);
        splash_container = (FrameLayout) findViewById(R.id.splash_container);
        welcome_time_jump_tv = (TextView) findViewById(R.id.welcome_time_jump_tv);
        img = (ImageView) findViewById(R.id.img);
        welcome_time_jump_2_tv = findViewById(R.id.welcome_time_jump_2_tv);
        splash_rely = findViewById(R.id.splash_rely);
        // The status bar was just made transparent, so both skip labels are pushed down by its
        // height to stay visible.
        BarUtils.addMarginTopEqualStatusBarHeight(welcome_time_jump_tv);
        BarUtils.addMarginTopEqualStatusBarHeight(welcome_time_jump_2_tv);

        checkVersionData = SPUtils.getInstance().getString("checkVersionData");
        // A missing or malformed cached string throws JSONException here, which leaves kaiping_ad
        // empty and kaiping_ad_time at "0" and so leads to the two-second delay path.
        try {
            JSONObject checkVersionDataJsonObject = new JSONObject(checkVersionData);
            if(checkVersionDataJsonObject.has("data")){
                JSONObject dataJson = checkVersionDataJsonObject.getJSONObject("data");
                if(dataJson!=null&&dataJson.has("app_configuration")){
                    JSONObject app_configuration = dataJson.getJSONObject("app_configuration");
                    if(app_configuration!=null&&app_configuration.has("kaiping_ad")){
                        kaiping_ad=app_configuration.get("kaiping_ad").toString();
                    }
                    if(app_configuration!=null&&app_configuration.has("kaiping_ad_time")){
                        kaiping_ad_time=app_configuration.get("kaiping_ad_time").toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if(SPUtils.getInstance().getInt("pushPop")<=0){
            startLoop();
        }else{
            // Cuts the last three digits of the millisecond timestamp to get seconds; for example,
            // 1700000000123 becomes 1700000000. kaiping_ad_last_time is truncated the same way.
            String currentTime = String.valueOf(TimeUtils.getNowMills());
            currentTime = currentTime.substring(0, currentTime.length() - 3);
            String last_time="0";
            if(SPUtils.getInstance().getString("kaiping_ad_last_time") != null && !StringUtils.isEmpty(SPUtils.getInstance().getString("kaiping_ad_last_time"))){
                last_time= String.valueOf(SPUtils.getInstance().getString("kaiping_ad_last_time"));
                last_time = last_time.substring(0, last_time.length() - 3);
            }
            if(checkVersionData==null||kaiping_ad==null||StringUtils.isEmpty(checkVersionData)||StringUtils.isEmpty(kaiping_ad)){
                rely.setVisibility(View.VISIBLE);
                splash_rely.setVisibility(View.GONE);
                dengAll();
            }else if(kaiping_ad.equals("1")&&Integer.valueOf(currentTime)-Integer.valueOf(last_time)>Integer.valueOf(kaiping_ad_time)){
                rely.setVisibility(View.GONE);
                splash_rely.setVisibility(View.VISIBLE);

                //step1:创建TTAdNative对象
                mTTAdNative = TTAdManagerHolder.get(WelcomeActivity.this).createAdNative(this);
                // Must run before loadSplashAd so the AdSlot uses any code id and express flag
                // passed in the intent.
                getExtraInfo();

                loadSplashAd();
            }else{
                rely.setVisibility(View.VISIBLE);
                splash_rely.setVisibility(View.GONE);
                dengAll();
            }

         }


        // Skip label for the no-ad path; cancelling the timer first stops the countdown from
        // routing a second time.
        welcome_time_jump_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                goToMainActivity();
            }
        });

        // Skip label for the ad path; it also records the dismissal time, which restarts the
        // throttle window.
        welcome_time_jump_2_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                SPUtils.getInstance().put("kaiping_ad_last_time", TimeUtils.getNowMills()+"");
                goToMainActivity();
            }
        });


    }

    /**
     * Shows the two-image carousel with its indicator hidden; no timer is started on this path.
     */
    private void startLoop() {
        banner = findViewById(R.id.banner);
        banner.setVisibility(View.VISIBLE);
        List<Integer> mDatas=new ArrayList<>();
        mDatas.add(R.mipmap.loop_one);
        mDatas.add(R.mipmap.loop_two);
        // 设置数据
        banner.setPages(mDatas, new MZHolderCreator<MyBannerViewHolder>() {
            @Override
            public MyBannerViewHolder createViewHolder() {
                return new MyBannerViewHolder();
            }
        });

        //设置指示器是否可见
        banner.setIndicatorVisible(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //必须要设置这一句，否则新的跳转参数无法接收到，一直都是第一次的跳转参数
        setIntent(intent);
        // The new intent's push data replaces bundle and recomputes isShowPush before MobLink sees
        // it.
        dealPushResponse(intent);
        MobLink.updateNewIntent(getIntent(),this);
    }


    /**
     * 如果没有广告 2秒之后自动进入主页
     */
    private void dengAll() {
        // Two-second countdown ticking every second; the ticks only set the label, and onFinish
        // opens the app.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
                welcome_time_jump_tv.setText("进入");
            }

            @Override
            public void onFinish() {
                timer.cancel();
                goToMainActivity();
            }
        }.start();
    }

    /**
     * 所有信息处理完毕从后，可以在跳转进入程序主页
     */
    private void goToMainActivity() {
        // Cancelling the shared timer keeps a pending countdown from calling this again after
        // another path has already left.
        if (timer != null) {
            timer.cancel();
        }
        ILog.e("isShowPush:"+isShowPush+"==="+Config.isClickNotifyMessagePush);

        // Without a push, MainActivity opens. With a push that was not already handled through a
        // notification click, the delegate gets the bundle, and MainActivity opens only if the
        // delegate returns false. If Config.isClickNotifyMessagePush is already set, it is cleared
        // and no activity is started here. In every case the screen finishes.
        if (isShowPush) {
            if (!Config.isClickNotifyMessagePush) {
                PushPlayloadDelegate pushPlayloadDelegate = new PushPlayloadDelegate();
                if (pushPlayloadDelegate.playload(WelcomeActivity.this, bundle)) {

                } else {
                    ILog.e("goToMainActivity==false");
                    Intent intent = new Intent(this, MainActivity.class);
                    WelcomeActivity.this.startActivity(intent);
                }
            } else {

                Config.isClickNotifyMessagePush = false;

            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            WelcomeActivity.this.startActivity(intent);
        }
        finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the task was only brought to the front, the launch screen closes at once instead of
        // running again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //如果已经从后台启动,则不需要广告页直接关闭
            finish();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReturnSceneData(Scene scene) {
        ILog.e( "-----onReturnSceneData----" );

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the splash ad view from its container when the activity is destroyed.
        if (splash_container != null) {
            splash_container.removeAllViews();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // CountDownTimer.start restarts from the full duration, so returning to this screen gives
        // the countdown its whole length again.
        if (timer != null) {
            timer.start();
        }
    }













    /**
     * 加载开屏广告
     */
    private void loadSplashAd(){
        //step4:创建开屏广告请求参数AdSlot
        AdSlot adSlot = null;
        // The express size is the app screen converted to dp, while the image size is the raw
        // screen in pixels.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setExpressViewAcceptedSize(SizeUtils.px2dp(ScreenUtils.getAppScreenWidth()), SizeUtils.px2dp(ScreenUtils.getAppScreenHeight()))
                    .build();
        }else{
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    //图片尺寸使用屏幕宽高,单位px
                    .setImageAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight())
                    .build();
        }
        //step5:请求广告，待广告请求结果返回后，调用onSplashAdLoad方法
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                ILog.e("onError:"+message);
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                ILog.e( "开屏广告加载超时");
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                ILog.e( "开屏广告请求成功" );
                // The app's own countdown of AD_TIME_OUT ms, ticking every second. l / 1000
                // truncates, so 4300 ms left shows 4. When it finishes, it records the dismissal
                // time and leaves.
                timer = new CountDownTimer(AD_TIME_OUT, 1000) {
                    @Override
                    public void onTick(long l) {
                        welcome_time_jump_2_tv.setBackground(getResources().getDrawable(R.drawable.round_gray_1));
                        welcome_time_jump_2_tv.setText(" 跳过 " + l / 1000);
                    }

                    @Override
                    public void onFinish() {
                        SPUtils.getInstance().put("kaiping_ad_last_time", TimeUtils.getNowMills()+"");
                        timer.cancel();
                        goToMainActivity();
                    }
                }.start();
                // The countdown is already running, so a null ad still leaves the screen after
                // five seconds.
                if(ad == null){
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is shown only while the activity is alive. The SDK's own countdown
                // is disabled so that the timer above is the one that ends the ad; otherwise the
                // time is recorded and the screen leaves at once.
                if (view != null && splash_container != null && !WelcomeActivity.this.isFinishing()) {

                    //把SplashView 添加到ViewGroup中
                    splash_container.removeAllViews();
                    splash_container.addView(view);
                    //不使用SDK的倒计时,使用自定义的倒计时逻辑
                    ad.setNotAllowSdkCountdown();
                } else {
                    SPUtils.getInstance().put("kaiping_ad_last_time", TimeUtils.getNowMills()+"");
                    goToMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        ILog.e("onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ILog.e( "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        ILog.e("onAdSkip");
                        SPUtils.getInstance().put("kaiping_ad_last_time", TimeUtils.getNowMills()+"");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        ILog.e("onAdTimeOver");
                        SPUtils.getInstance().put("kaiping_ad_last_time", TimeUtils.getNowMills()+"");
                        goToMainActivity();
                    }
                });
                //下载类广告
                if(ad.getInteractionType() == 4){
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Ensures the active-download message is logged only once, however many
                        // progress callbacks arrive.
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {
                            ILog.e("onIdle");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if(!hasShow){
                                ILog.e("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            ILog.e("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            ILog.e("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            ILog.e("下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            ILog.e("安装完成...");
                        }
                    });
                }
            }
        },AD_TIME_OUT);
    }
    /**
     * get intent info from other activity
     * 从其他页面获取启动该页面的intent信息，
     */
    private void getExtraInfo() {
        // Without an intent, the defaults stay. An empty "splash_rit" keeps the current code id,
        // while is_express is overwritten on each call and defaults to false.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(codeId)) {
            this.mCodeId = codeId;
        }
        this.mIsExpress = intent.getBooleanExtra("is_express",false);
    }
}
