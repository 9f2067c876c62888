/*
 * Application entry point for the main process. It installs MultiDex, starts the crash, ad, push
 * and deep-link SDKs on the main thread, then hands four SDK setups to a thread pool. It also
 * clears a log folder under external storage. Tapped push notifications travel from the MobPush
 * receiver through pushHandler to openAc, which reads JSON from the extras and opens the matching
 * screen. A lifecycle callback counts visible activities so Config.IS_COPY resets when the app
 * goes to the background, and SceneListener saves deep-link parameters into SPUtils for other code
 * to read.
 */
package com.welrilix.jingdaka.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.lzy.okgo.OkGo;
import com.mob.MobApplication;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.moblink.MobLink;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.xunmeng.duoduojinbao.JinbaoUtil;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.config.TTAdManagerHolder;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends MobApplication {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps the pool size to the range 2..4. With 8 cores it is max(2, min(7, 4)) = 4; with 2
     * cores it is max(2, min(1, 4)) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Net count of started minus stopped activities, kept by the callback registered in getCopy; 0
     * means no activity is visible.
     */
    public int activityCount;
    /**
     * Set to 1 when any activity resumes and to 0 when any activity stops.
     */
    public int onActivityResumed;
    /**
     * Assigned only in onCreate of the main process, so it stays null in other processes and
     * before onCreate runs.
     */
    public static MyApplication instance=null;

    /**
     * Application context, set at the same point as instance and with the same limit: null outside
     * the main process.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }
    /**
     * Holds the title of the last opened notification that had one; openAc uses it as the web page
     * title, so an opened notification without a title reuses the previous one.
     */
    private String pushTitle="";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super so the secondary dex files are loaded before onCreate touches any
        // class stored in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //只在主进程中初始化
        if (!getPackageName().equals(ProcessUtils.getCurrentProcessName())) {
            // Every other process of the app stops here, so none of the SDKs below, nor the static
            // context and instance, are set up there.
            return;
        }

        setTheme(R.style.AppTheme);
        // The four init tasks below run at the same time on this pool, so they finish in no fixed
        // order and none may depend on another.
        final ExecutorService exec = Executors.newFixedThreadPool(CORE_POOL_SIZE);
        context = getApplicationContext();
        // Must be set before the tasks are submitted, because initJD passes instance to
        // KeplerApiManager from a worker thread.
        instance = this;

        OkGo.getInstance().init(this);
        Config.firstStartApp ="0";

        //初始化Bugly
        initBugly();

        //初始化广告SDK
        TTAdManagerHolder.init(context);

        // Both push receiver registration and the scene listener are added after MobSDK.init.
        MobSDK.init(this, "YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");

        aboutMobPush();
        mobLink();

        // When JDKUtils.isModel reports either brand, badges are turned off; any other device gets
        // them on.
        if (JDKUtils.isModel("oppo") || JDKUtils.isModel("vivo")){
            MobPush.setShowBadge(false);
        }else{
            MobPush.setShowBadge(true);
        }

        //初始化京东
        exec.submit(new Runnable() {
            // Each task is a separate Runnable, so a failing init cannot stop the others from
            // being submitted.
            @Override
            public void run() {
                initJD();
            }
        });

        //初始化手淘
        exec.submit(new Runnable() {
            @Override
            public void run() {
                initShouTao();
            }
        });

        //初始化拼多多资源
        exec.submit(new Runnable() {
            @Override
            public void run() {
                initPdd();
            }
        });
        //加载X5内核
        exec.submit(new Runnable() {
            @Override
            public void run() {
                initX5Web();
            }
        });

        // Registers the lifecycle callbacks that keep activityCount and onActivityResumed up to
        // date.
        getCopy();

        //清理日志文件
        String path= Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jingdaka" + File.separator + "logFile" + File.separator;
        // The path is the external storage root plus "jingdaka/logFile/", with a trailing
        // separator.
        JDKUtils.getDeleteFiles(path);
    }

    private void aboutMOB() {
        //提交用户隐私授权结果，同意授权
        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                ILog.e("MobSDK:隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable t) {
                ILog.e("MobSDK:隐私协议授权结果提交：失败");
            }
        });

    }

    private void initBugly() {
        //崩溃上报发往本机的服务(stubs), 不出本机
        CrashReport.setServerUrl(Config.UserUrl.replace("/api", "/bugly"));
        // The last argument turns off the SDK's debug mode.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private void initX5Web() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            // Only logs the result; a false arg0 does not stop the app.
            @Override
            public void onViewInitFinished(boolean arg0) {
                //arg0 表示x5内核是否被加载
                ILog.e("加载内核是否成功:"+arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //初始化X5 环境
        QbSdk.initX5Environment(this, cb);
    }

    private void initJD() {
        // Uses the static instance, which was assigned before this task was submitted.
        KeplerApiManager.asyncInitSdk(instance, "YOUR_KEPLER_APP_KEY",
                "YOUR_KEPLER_APP_SECRET", new AsyncInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("jdk", "京东: 授权成功:Kepler asyncInitSdk onSuccess ");
                    }

                    @Override
                    public void onFailure() {
                        Log.e("jdk", "京东: Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
                    }
                });
    }

    private void initShouTao() {
        // The result only reaches the log; no flag records whether the trade SDK is ready.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onFailure(int code, String msg) {
                ILog.e("手淘:初始化失败:"+"code="+code +"  msg:"+msg );
            }

            @Override
            public void onSuccess() {
                ILog.e("手淘:初始化成功");
            }
        });
    }

    private void initPdd() {
        // ret is only logged; callers cannot check whether the init succeeded.
        JinbaoUtil.init(this, new JinbaoUtil.IOnInitCallback() {
            @Override
            public void onInitEnd(boolean ret) {
                ILog.e("拼多多:初始化客户端SDK（拉起）："+ret);
            }
        });
    }

    private void mobLink() {
        // One SceneListener is registered for the life of the process.
        MobLink.setRestoreSceneListener(new SceneListener());

    }
    private void aboutMobPush() {
        // Only a notification tap does work; received messages and tag or alias callbacks are
        // ignored.
        MobPush.addPushReceiver(new MobPushReceiver() {
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {

            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {

            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
                ILog.e("MyApplication==onNotifyMessageOpenedReceive:"+message.toString());
                // Casts the extras to String; a non-string value under pushData or schemeData
                // would throw here, before the title is saved.
                ILog.e("pushData:"+(String)message.getExtrasMap().get("pushData"));
                ILog.e("schemeData:"+(String)message.getExtrasMap().get("schemeData"));
                // If the title is null, pushTitle keeps its earlier value.
                if (message.getTitle()!=null){
                    pushTitle=message.getTitle().toString();
                }
                // Marks that the app was opened from a notification, for code that reads Config.
                Config.isClickNotifyMessagePush=true;
                // The extras map travels as msg.obj with what = 1, the only code handleMessage
                // acts on.
                Message msg=new Message();
                msg.what=1;
                msg.obj=message.getExtrasMap();
                pushHandler.sendMessage(msg);
            }

            @Override
            public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {

            }

            @Override
            public void onAliasCallback(Context context, String alias, int operation, int errorCode) {


            }
        });
    }

    /**
     * Created in a field initializer while the Application is built on the main thread, so it
     * binds to the main looper and openAc runs there.
     */
    Handler pushHandler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A null extras map is dropped, so openAc never receives null.
                    if(msg.obj!=null)
                    openAc(msg.obj);
                    break;
                default:
                    break;
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing by
            // default.
            return false;
        }
    });

    /**
     * Turns a deep-link scene into saved values and leaves navigation to the rest of the app.
     */
    class SceneListener implements RestoreSceneListener {
        @Override
        public Class<? extends Activity> willRestoreScene(Scene scene) {
            // Set on every scene, before its parameters are read.
            Config.MOB_LINK_AIMS=true;
            //获取传递的参数
            final Map<String, String> params = new HashMap<String, String>();
            // Each key and value is turned into a String with toString, so every parameter value
            // must be non-null.
            for (Map.Entry<String, Object> entry : scene.getParams().entrySet()) {
                params.put(entry.getKey().toString(), entry.getValue().toString());
            }
            // The saved values use the keys h5_invitation_code and h5_sku, not the names from the
            // link.
            if (params.containsKey("invitation_code")) {
                SPUtils.getInstance().put("h5_invitation_code",params.get("invitation_code").toString());
            }
            if (params.containsKey("sku")) {
                SPUtils.getInstance().put("h5_sku",params.get("sku").toString());
            }
            //不指定还原页面
            return null;
        }
        @Override
        public  void completeRestore(Scene scene) {
            //页面还原/跳转完成后被调用
        }
        @Override
        public  void notFoundScene(Scene scene) {
            //没有找到给定场景标识的页面时被调用
        }
    }

    /**
     * The method is only about visibility tracking; it reads no clipboard itself.
     */
    private void getCopy() {
        //监听页面生命周期，用于判断activity是前台还是后台
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {
                ++activityCount;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onActivityResumed=1;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                --activityCount;
                // Since onActivityResumed is set to 0 just before the test, the test depends on
                // activityCount alone. Moving from activity A to B runs B's start before A's stop,
                // so the count goes 1, 2, 1 and the flag survives; only the last stop brings it to
                // 0.
                onActivityResumed=0;
                //所有页面都不可见时清除标记数据
                if (activityCount == 0 && onActivityResumed == 0) {
                    Config.IS_COPY = false;
                    ILog.e("main==剪切板内容==IS_COPY "+Config.IS_COPY);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Uses pushData first. If it holds a JSON object with "url", a web page opens at once.
     * Otherwise schemeData, when present, replaces it as the JSON to route on.
     */
    private void openAc(Object objData) {
        String pushUrlOrRefId ="";
        //取推送data内 pushData
        //如果url存在，可以直接拿来展示，否则使用josn格式，提取参数
        try {
            // Any failure here, such as a failed cast or pushData that is not JSON, is swallowed,
            // and pushUrlOrRefId keeps whatever it held when the failure happened.
            HashMap<String,Object> mData = (HashMap<String,Object> )objData;
            if (mData.containsKey("pushData")){
                // If pushData holds no "url" and there is no schemeData, its own JSON is routed
                // below. For example, {"page":"RedTime"} opens EveryDayRedEnvelopeAc.
                pushUrlOrRefId =mData.get("pushData").toString();
                JSONObject jsonObject=new JSONObject(pushUrlOrRefId);
                if (jsonObject.has("url")){
                    Intent intent=new Intent(context, PubX5WebViewAc.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("urlData", jsonObject.get("url").toString());
                    intent.putExtra("title", pushTitle);
                    startActivity(intent);
                    return;
                }
                if (mData.containsKey("schemeData")){
                    pushUrlOrRefId =mData.get("schemeData").toString();
                }
            }
        } catch (Exception e) { }
        //取data内 url
        JSONObject jsonObject = null;
        // With no pushData, pushUrlOrRefId is "", parsing fails, jsonObject stays null and every
        // field below stays "", so no screen opens.
        try {
            jsonObject = new JSONObject(pushUrlOrRefId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each field is read on its own and defaults to "" when missing, so one bad key does not
        // clear the others.
        String page = "";
        try {
            if (jsonObject != null && jsonObject.has("page"))
                page = jsonObject.get("page").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String site = "";
        try {
            if (jsonObject != null && jsonObject.has("site"))
                site = jsonObject.get("site").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String source = "";
        try {
            if (jsonObject != null && jsonObject.has("source"))
                source = jsonObject.get("source").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String type = "";
        try {
            if (jsonObject != null && jsonObject.has("type"))
                type = jsonObject.get("type").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sku = "";
        try {
            if (jsonObject != null && jsonObject.has("sku"))
                sku = jsonObject.get("sku").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "";
        try {
            if (jsonObject != null && jsonObject.has("url"))
                url = jsonObject.get("url").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String title = "";
        try {
            if (jsonObject != null && jsonObject.has("title"))
                title = jsonObject.get("title").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Checked first and the only branch that fills in a missing title: an empty "title" falls
        // back to pushTitle.
        if (page.equals("goToUrl")) {
            Intent home = new Intent(context, PubX5WebViewAc.class);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.putExtra("urlData", url);
            home.putExtra("title", StringUtils.isEmpty(title) ? pushTitle : title);
            startActivity(home);
            return;
        }
        // Any non-empty url, or type "2", opens the web view with no title extra; every branch
        // below therefore runs only with an empty url.
        if (type.equals("2") || !StringUtils.isEmpty(url)) {
            Intent intent = new Intent(context, PubX5WebViewAc.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("urlData", "" + url);
            startActivity(intent);
            return;
        }
        // The goods-detail rules are repeated in the final else, so an unlisted page is routed by
        // site and source the same way. Site "2" opens only with source "6", and sites "1" and "3"
        // open as listed; any other site opens nothing.
        if (page.equals("goodsInfo") || page.equals("GoodsDetail")) {
            if (site.equals("1")) {
                if (source.equals("1")) {
                    Intent home = new Intent(context, OptimalDetailChangeActivity.class);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.putExtra("sku", sku);
                    startActivity(home);
                } else {
                    Intent home = new Intent(context, DetailMessgChangeActivity.class);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.putExtra("sku", sku);
                    home.putExtra("source", source);
                    startActivity(home);
                }
            } else if (site.equals("2")) {
                if (source.equals("6")) {
                    Intent home = new Intent(context, ShowTaoDetailAc.class);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The item id for this screen is taken from the sku field.
                    home.putExtra("item_id", sku);
                    home.putExtra("fromHomeFlag", "false");
                    startActivity(home);
                }
            } else if (site.equals("3")) {
                if (source.equals("1")) {
                    Intent home = new Intent(context, PddDetailActivity.class);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.putExtra("sku", sku);
                    home.putExtra("source", source);
                    startActivity(home);
                }
            }
        } else if (page.equals("CommonTask")) {
            Intent intent = new Intent(context, TaskDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For CommonTask the sku field carries the task id.
            intent.putExtra("id", sku);
            startActivity(intent);
        } else if (page.equals("RedTime")) {
            Intent intent = new Intent(context, EveryDayRedEnvelopeAc.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (page.equals("RedCode")) {
            Intent intent = new Intent(context, PasswordEnvelopeAc.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (page.equals("RedTask")) {
            Intent intent = new Intent(context, TaskEnvelopeAc.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (page.equals("SubscribeJdGoodsDetail")) {
            Intent intent = new Intent(context, OptimalSubscriptionAc.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sku", sku);
            // The source is fixed to "1" here, whatever the payload holds.
            intent.putExtra("source", "1");
            intent.putExtra("pushJdGoodsDetail", "pushJdGoodsDetail");
            // From this branch on, the start goes through the static application context instead
            // of this object; both carry FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity
            // context needs.
            context.startActivity(intent);
        } else if (page.equals("inviterewards")) {
            Intent intent = new Intent(context, InviteNewPerpAc.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (page.equals("usertask")) {
            Intent intent = new Intent(context, UserTaskAc.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (page.equals("mywallet")) {
            Intent intent = new Intent(context, MyWalletAc.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            //其他页面按商品详情处理
            if (site.equals("1")) {
                // Reached for any page not named above, including "" when the payload has no page
                // key.
                if (source.equals("1")) {
                    Intent home = new Intent(context, OptimalDetailChangeActivity.class);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.putExtra("sku", sku);
                    startActivity(home);
                } else {
                    Intent home = new Intent(context, DetailMessgChangeActivity.class);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.putExtra("sku", sku);
                    home.putExtra("source", source);
                    startActivity(home);
                }
            } else if (site.equals("2")) {
                if (source.equals("6")) {
                    Intent home = new Intent(context, ShowTaoDetailAc.class);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.putExtra("item_id", sku);
                    home.putExtra("fromHomeFlag", "false");
                    startActivity(home);
                }
            } else if (site.equals("3")) {
                if (source.equals("1")) {
                    Intent home = new Intent(context, PddDetailActivity.class);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.putExtra("sku", sku);
                    home.putExtra("source", source);
                    startActivity(home);
                }
            }
        }
    }

}
