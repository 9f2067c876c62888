/*
 * Hosts a web page in an embedded com.tencent.smtt WebView and turns JSON messages that the page
 * sends through a JavaScript bridge into native actions: opening item screens, requesting signed
 * promotion links from the backend, creating gift credits, and showing share popups. Every backend
 * call builds two maps: a smaller one that JDKUtils.jsonToMD5 turns into the "sign" value, and the
 * full map that is posted as JSON to Config.UserUrl through OkGo, tagged with this activity. Login
 * and authorization state is read again from SPUtils ("token", "uid", "AppUserInfo", "mobile",
 * "checkVersionData") at each check and parsed into the shared userInfo field, which later steps
 * read for the relation id and the invitation code. Authorization attempts started through
 * JDKUtils report back through mHandler. The share button and the add-chance flow share one lazily
 * built bitmap and one PopupWindow field.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.ShowTaoDetailBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MobShare;
import com.welrilix.jingdaka.weight.CustomPopup;
import com.welrilix.jingdaka.weight.popu.CustomPopupFive;
import com.welrilix.jingdaka.weight.popu.CustomPopupFour;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getLayout, initView and initData override BaseActivity; initView must run before initData,
 * because initData configures the views that initView binds.
 */
public class PubX5WebViewAc extends BaseActivity {

    /**
     * Bound in initView, configured and loaded in initData, and torn down in onDestroy; its back
     * history drives goBack.
     */
    private WebView mWebView;

    /**
     * Title bar container that onConfigurationChanged hides in landscape and shows in portrait.
     */
    private RelativeLayout top_rly;

    /**
     * The share label is made visible only for "freeorder" launches or a "type" extra of "h5";
     * clicking it opens the share popup.
     */
    private TextView title_tv,share;
    private ImageView back_iv;
    /**
     * weixin and pengyouquan are reassigned every time showPopupWindow inflates a new popup, so
     * they always point at the latest popup's buttons.
     */
    private LinearLayout weixin,pengyouquan,show_lly;
    /**
     * Holds the most recently created share popup; each showPopupWindow call replaces it, and the
     * toggle logic checks isShowing on this reference.
     */
    private PopupWindow popupWindow;
    /**
     * Share image, built on first need by makeSharePic and then reused by both the share button
     * and the add-chance popup for the life of this activity.
     */
    private Bitmap bmp;

    /**
     * Refreshed from the cached "AppUserInfo" JSON by isLogin, isLoginTwo, isLoginTB and the share
     * click; code that runs after a passing check reads the relation id and invitation code from
     * it.
     */
    AppUserInfoBean userInfo = null;

    /**
     * Kept in a field so the copy button's callback can dismiss the same popup it belongs to.
     */
    CustomPopupFive popupFive;

    /**
     * A Handler built without a Looper binds to the thread that constructs it, which is the main
     * thread here because field initializers run while the activity is created. It is passed to
     * JDKUtils.showTaoLogin and JDKUtils.openShowTaoUrl; each handled case first clears the loader
     * that was shown before those calls. What 0 shows message.obj as a toast, 3 opens the
     * authorization page, 4 shows a cancel toast, and any other value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    hideLoading();
                    // For what 0 the sender must attach a non-null obj, since toString is called
                    // on it directly.
                    String str = message.obj.toString();
                    JDKUtils.showShort(PubX5WebViewAc.this, str);
                    break;
                case 3:
                    hideLoading();
                    Intent intent = new Intent(PubX5WebViewAc.this, PubWebActivity.class);
                    intent.putExtra("type", "showTaoLogin");
                    // The state parameter joins the stored uid and token with a comma, so the
                    // redirect target can tie the authorization to this user.
                    intent.putExtra("urlData", "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=https://u.shop.example/tb_callback&state=" + SPUtils.getInstance().getString("uid") + "," + SPUtils.getInstance().getString("token") + "&view=wap");
                    intent.putExtra("title", "淘宝授权");
                    intent.putExtra("itemid", "");
                    intent.putExtra("uid", "" + SPUtils.getInstance().getString("uid"));
                    // Request code 0 is the value onActivityResult checks before handling the
                    // authorization result.
                    startActivityForResult(intent, 0);
                    break;
                case 4:
                    hideLoading();
                    JDKUtils.showShort(PubX5WebViewAc.this, "取消授权登录");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.ac_pub_x5_web;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String str = data.getStringExtra("data");
            ILog.e("onActivityResult==" + str);
            // Defaults to 2 so that an unparsable result matches neither the 0 nor the -1 branch
            // and nothing further happens.
            int code = 2;
            try {
                JSONObject object = new JSONObject(str);
                code = object.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String str3 = "";
            try {
                JSONObject object = new JSONObject(str);
                code = object.getInt("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (code == 0) {
                // The loader shown here is cleared by the finally block in getUserData's success
                // callback.
                showLoading();
                Map<Object, Object> publicRequest = new HashMap<>();
                publicRequest.put("app_id", "20000");
                publicRequest.put("remote", "getAppUserInfo");
                publicRequest.put("uid", SPUtils.getInstance().getString("uid"));

                // Reloads the profile into "AppUserInfo", which is what the relation-id checks in
                // isLogin and isLoginTB read.
                getUserData();
            } else if (code == -1) {
                if (!StringUtils.isEmpty(str3)) {

                    JDKUtils.showShort(this, "" + "" + str3);
                } else {
                    JDKUtils.showShort(this, "用户已绑定");
                }
            }
        }
    }

    /**
     * Fetches the user profile through the "getAppUserInfo" remote call. The signature covers only
     * app_id, remote and uid, while the posted body also carries the token. On code 0 the raw
     * response string is stored unchanged under "AppUserInfo", the key every login check parses,
     * and "mobile" is stored from the userInfo field, meaning the profile parsed by the most
     * recent login check rather than this response.
     */
    private void getUserData() {

        Map<Object, Object> publicRequest = new HashMap<>();
        publicRequest.put("app_id", "20000");
        publicRequest.put("remote", "getAppUserInfo");
        publicRequest.put("uid", SPUtils.getInstance().getString("uid"));

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("app_id", "20000");
        // The signature is computed from publicRequest, so any field added to the signed set must
        // be added to both maps with identical values.
        requestParams.put("sign", "" + JDKUtils.jsonToMD5(publicRequest));
        requestParams.put("remote", "getAppUserInfo");
        requestParams.put("token", "" + SPUtils.getInstance().getString("token"));
        requestParams.put("uid", "" + SPUtils.getInstance().getString("uid"));

        JSONObject jsonObject = new JSONObject(requestParams);

        // Tagging the request with this activity lets OkGo requests be looked up or cancelled by
        // the activity as a group.
        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);

            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                try {
                    // An empty or non-JSON body makes the JSONObject constructor throw, so it
                    // lands in the catch and only the finally block runs.
                    JSONObject object2 = new JSONObject(result);
                    int code = object2.getInt("code");
                    String msg = object2.getString("msg");

                    if (!TextUtils.isEmpty(result)) {

                        // A non-zero code shows the server's msg and leaves the cached profile
                        // untouched.
                        if (code != 0) {
                            JDKUtils.showShort(PubX5WebViewAc.this, msg);

                        } else if (code == 0) {
                            SPUtils.getInstance().put("AppUserInfo", result);
                            SPUtils.getInstance().put("mobile", "" + userInfo.getData().getMobile());
                        }

                    } else {
                        JDKUtils.showShort(PubX5WebViewAc.this, Config.ErrorText);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block clears the loader on every successful HTTP callback,
                    // whatever the body contained.
                    hideLoading();
                }

            }
        });
    }
    /**
     * 判断是否登录的方法
     */
    private boolean isLogin() {

        // Runs four checks in order and returns true only when all pass: a stored token and cached
        // profile (otherwise it starts the login flow with code -99 and source "main"), a bound
        // mobile number (otherwise it opens MobileLoginActivity), the store app installed
        // (otherwise it opens the download address), and a non-empty relation id in the profile
        // (otherwise it starts authorization). The userInfo field is re-parsed before any check,
        // so callers that receive true can read it right away.
        String token = SPUtils.getInstance().getString("token");
        String jd_Authorize = SPUtils.getInstance().getString("AppUserInfo");
        userInfo = GsonUtils.fromJson(jd_Authorize, AppUserInfoBean.class);
        // Null and empty strings both count as missing, and the token and the cached profile must
        // both be present.
        if (jd_Authorize == null || token == null || StringUtils.isEmpty(jd_Authorize) || StringUtils.isEmpty(token)) {
            JDKUtils.startLogin(-99,"main",this);
            return false;
        }

        // "mobile" is written by getUserData; an empty value sends the user to bind a phone number
        // first.
        if (SPUtils.getInstance().getString("mobile") == null || StringUtils.isEmpty(SPUtils.getInstance().getString("mobile"))) {

            JDKUtils.showShort(this, "请先绑定手机号");
            startActivity(new Intent(PubX5WebViewAc.this, MobileLoginActivity.class));

            return false;
        }

        // The package check runs before the relation-id check, so a user without the app is sent
        // to download it before being asked to authorize.
        if (!JDKUtils.checkAppsIsExist(PubX5WebViewAc.this, "com.taobao.taobao")) {
            JDKUtils.showShort(PubX5WebViewAc.this, "请先下载淘宝手机版");
            JDKUtils.startUri(Config.DOWLOAD_TB_URL);
            return false;
        }

        // A non-empty relation id in the cached profile is the only sign of a completed
        // authorization; the other checks above do not look at it.
        if (userInfo != null && (userInfo.getData() != null && userInfo.getData().getTb_publisher().getRelation_id() != null && !StringUtils.isEmpty(userInfo.getData().getTb_publisher().getRelation_id()))) {
            return true;
        } else {
            JDKUtils.showShort(PubX5WebViewAc.this, "请先登录授权");

            // The loader stays up until showTaoLogin reports back through mHandler, whose handled
            // cases all call hideLoading.
            showLoading();
            JDKUtils.showTaoLogin(null,mHandler);

            return false;
        }
    }
    private boolean isLoginTwo() {

        // Applies only the first gate of isLogin (stored token and cached profile) and also
        // refreshes userInfo; the model-based routes use it so that browsing needs login but not
        // authorization.
        String token = SPUtils.getInstance().getString("token");
        String jd_Authorize = SPUtils.getInstance().getString("AppUserInfo");
        userInfo = GsonUtils.fromJson(jd_Authorize, AppUserInfoBean.class);
        if (jd_Authorize == null || token == null || StringUtils.isEmpty(jd_Authorize) || StringUtils.isEmpty(token)) {
            JDKUtils.startLogin(-99,"main",this);
            return false;
        }


        return true;

    }
    /**
     * Applies only the relation-id gate of isLogin, starting authorization through mHandler when
     * it fails; it does not check the token itself, so callers run it after isLoginTwo.
     */
    private boolean isLoginTB() {

        String token = SPUtils.getInstance().getString("token");
        String jd_Authorize = SPUtils.getInstance().getString("AppUserInfo");
        // userInfo is refreshed here because getZhetaokeLinkData's callers read the relation id
        // from the field right after this returns true.
        userInfo = GsonUtils.fromJson(jd_Authorize, AppUserInfoBean.class);

        if (userInfo != null && (userInfo.getData() != null && userInfo.getData().getTb_publisher().getRelation_id() != null && !StringUtils.isEmpty(userInfo.getData().getTb_publisher().getRelation_id()))) {
            return true;
        } else {
            JDKUtils.showShort(PubX5WebViewAc.this, "请先登录授权");

            showLoading();
            JDKUtils.showTaoLogin(null,mHandler);

            return false;
        }
    }

    @Override
    public void initView() {

        // Binds the views that initData configures and that onConfigurationChanged toggles; the
        // layout must contain all five ids.
        back_iv = (ImageView) findViewById(R.id.back_iv);
        mWebView = (WebView) findViewById(R.id.acty_web);
        share= (TextView) findViewById(R.id.share);
        top_rly= (RelativeLayout) findViewById(R.id.top_rly);
        title_tv= (TextView) findViewById(R.id.title_tv);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished first, then MainActivity.v is called with this
                // activity, the same order onBackPressed uses.
                finish();
                MainActivity.v(PubX5WebViewAc.this);
            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {

        // Runs after initView, since it needs mWebView, share and title_tv. It configures the
        // WebView, installs the bridge and clients, picks the page to load from the launch intent,
        // and wires the share button.
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);//加载图片
        settings.setJavaScriptEnabled(true);//启用JS脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        // LOAD_NO_CACHE makes every load go to the network, so the page always reflects current
        // server content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebChromeClient(new WebChromeClient());
        // Exposes JsInterface to page scripts as the global object "android", so the page calls
        // android.goAppIndex with a JSON string.
        mWebView.addJavascriptInterface(new JsInterface(),"android");


        mWebView.requestFocus();
        // Returning false lets the WebView load each navigated link itself instead of handing it
        // to the system.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                return false;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clears the loader shown before loadUrl; this callback fires for each page that
                // finishes loading.
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }


        });

        // The boolean "freeorder" extra takes priority: it loads Config.LIJING_URL with a fixed
        // title and a visible share label, and all other extras are ignored.
        if(getIntent()!=null&&getIntent().getBooleanExtra("freeorder",false)){
            showLoading();
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText("大咖礼金");
            share.setVisibility(View.VISIBLE);
            share.setText("分享");
            mWebView.loadUrl(Config.LIJING_URL);
        }else{
            // A "type" of "h5" shows the share label and "banner" hides it; any other value leaves
            // the layout's default visibility.
            if(getIntent()!=null&&getIntent().getStringExtra("type")!=null&&!StringUtils.isEmpty(getIntent().getStringExtra("type").toString())){
                if(getIntent().getStringExtra("type").toString().equals("h5")){
                    share.setVisibility(View.VISIBLE);
                    share.setText("分享");
                }
                if(getIntent().getStringExtra("type").toString().equals("banner")){
                    share.setVisibility(View.GONE);
                    share.setText("分享");
                }
            }
            if(getIntent()!=null&&getIntent().getStringExtra("title")!=null&&!StringUtils.isEmpty(getIntent().getStringExtra("title").toString())){
                title_tv.setVisibility(View.VISIBLE);
                title_tv.setText(getIntent().getStringExtra("title").toString());
            }
            // A page loads only when "urlData" is non-empty; otherwise nothing is loaded and no
            // loader is shown.
            if(getIntent()!=null&&getIntent().getStringExtra("urlData")!=null&&!StringUtils.isEmpty(getIntent().getStringExtra("urlData"))){
                showLoading();
                mWebView.loadUrl(getIntent().getStringExtra("urlData"));
            }
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share action needs only a cached profile, not a token or an authorization; a
                // missing or unparsable profile starts the login flow instead.
                String jd_Authorize = SPUtils.getInstance().getString("AppUserInfo");
                userInfo = GsonUtils.fromJson(jd_Authorize, AppUserInfoBean.class);

                if (jd_Authorize == null || StringUtils.isEmpty(jd_Authorize) || userInfo == null) {
                    JDKUtils.startLogin(-99,"main",PubX5WebViewAc.this);
                } else {
                    // The bitmap is built once, with the invitation code the profile had at that
                    // time, and reused on later taps.
                    if(bmp==null){
                        bmp = makeSharePic(PubX5WebViewAc.this, Config.WebHost+"/authorizeurl?invitation_code="+userInfo.getData().getInvitation_code()+"&returnUrl=http%3a%2f%2fstatic.shop.example%2fconfig%2ffirstorder_app_link.html");
                    }
                    // A tap while the popup is open dismisses it instead of stacking a second
                    // popup.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        JDKUtils.backgroundAlpha(PubX5WebViewAc.this,0.5f);
                        popupWindow.dismiss();
                    } else {
                        showPopupWindow(PubX5WebViewAc.this,R.layout.popu_button,bmp);
                    }

                }

            }
        });
    }

    @Override
    protected void onPause() {
        // These three lifecycle overrides add nothing beyond the superclass behaviour.
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Computes the signature that getZhetaokeData must receive, covering app_id, remote, uid, name
     * and the extra string. The extra JSON is built by string concatenation with relation_id and
     * num_iid inserted as they are, so it must stay byte-for-byte identical to the string
     * getZhetaokeData builds, or the server-side signature check would see different content.
     */
    public  String getjsonMd5Two(String relation_id,String num_iid){

        String extra = "{\"sid\":\"YOUR_SID\",\"pid\":\"YOUR_TB_PID\",\"num_iid\":\"" + num_iid + "\",\"signurl\":\"5\",\"relation_id\":\"" + relation_id + "\"}";

        Map<Object, Object> publicRequest1 = new HashMap<>();
        publicRequest1.put("app_id", "20000");
        publicRequest1.put("remote", "zhetaoke");
        publicRequest1.put("uid",""+SPUtils.getInstance().getString("uid"));
        publicRequest1.put("name", "open_gaoyongzhuanlian.ashx");
        publicRequest1.put("extra",""+extra.toString() );


        return JDKUtils.jsonToMD5(publicRequest1);


    }

    /**
     * Queries the member authority status through the "pdd" remote call, using the given pid and
     * custom parameters. It stores the returned bind flag and request id in SPUtils, and when
     * clike is true it passes the bind flag straight to getDataTransfer, chaining the link
     * generation. When the chain runs, the loader the caller showed is cleared by
     * getDataTransfer's finally block.
     */
    public void  beiAnSearchData(String goodsSign, String pId, String customParameters, boolean clike){

        // A local variable shadows the field, so this method does not change the shared userInfo.
        AppUserInfoBean userInfo=null;
        String jd_Authorize = SPUtils.getInstance().getString("AppUserInfo");
        userInfo = GsonUtils.fromJson(jd_Authorize, AppUserInfoBean.class);
        Map<Object, Object> publicRequest = new HashMap<>();
        publicRequest.put("app_id", "20000");
        publicRequest.put("remote", "pdd");
        publicRequest.put("name", "pdd.ddk.member.authority.query");

        JSONObject object=new JSONObject();
        try {
            // Values are URL-encoded before they are placed in the JSON, the same way
            // getDataTransfer encodes its values.
            object.put("pid", EncodeUtils.urlEncode(pId));

            // When the profile has an invitation code, custom_parameters becomes the URL-encoded
            // JSON {"uid": invitationCode}; otherwise the caller's customParameters is used
            // unchanged.
            if(userInfo!=null&&userInfo.getData()!=null&&!StringUtils.isEmpty(userInfo.getData().getInvitation_code())){
                JSONObject object2=new JSONObject();

                object2.put("uid", userInfo.getData().getInvitation_code());
                object.put("custom_parameters", EncodeUtils.urlEncode(object2.toString()));
            }else{
                object.put("custom_parameters",customParameters);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same object.toString() is used in the signed map and in the posted body, so both
        // carry identical text; the token is posted but not signed.
        publicRequest.put("extra", object.toString());

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("app_id", "20000");
        requestParams.put("remote", "pdd");
        requestParams.put("name", "pdd.ddk.member.authority.query");
        requestParams.put("extra", object.toString());
        requestParams.put("sign", JDKUtils.jsonToMD5(publicRequest));
        requestParams.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(requestParams);
        ILog.e("object:" + object.toString());

        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);

            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                ILog.e("pdd==authority.query==" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (!TextUtils.isEmpty(result)) {
                        int code = object.getInt("code");
                        String msg = object.get("msg").toString();
                        JSONObject data = null;
                        JSONObject error_data = null;

                        // Each level of the response is guarded with has(), so a missing part
                        // leaves null or an empty string instead of throwing.
                        if (object.has("data")) {
                            data = object.getJSONObject("data");
                        }

                        if (data != null && data.has("error_response")) {
                            error_data = data.getJSONObject("error_response");
                        }
                        String error_code = "";
                        if (error_data != null && error_data.has("error_code")) {
                            error_code = error_data.get("error_code").toString();
                        }

                        String sub_msg = "";
                        if (error_data != null && error_data.has("sub_msg")) {
                            sub_msg = error_data.get("sub_msg").toString();
                        }

                        JSONObject jsonObject1 = null;
                        if (data != null && data.has("authority_query_response")) {
                            jsonObject1 = data.getJSONObject("authority_query_response");
                        }

                        // The bind flag is cached under Config.PDD_IS_BIND_SP_KEY; the goAppIndex
                        // routes read it to skip this query once it equals "1".
                        if (jsonObject1 != null && jsonObject1.has("bind")) {
                            String bind = jsonObject1.get("bind").toString();
                            //保存当前是否绑定状态
                            SPUtils.getInstance().put(Config.PDD_IS_BIND_SP_KEY, bind);
                            // clike chooses between a status-only query and the full chain that
                            // ends in opening a generated link.
                            if (clike) {
                                getDataTransfer(goodsSign, pId, customParameters, bind);
                            }

                        }

                        // The request id is cached under its own key for later steps to read.
                        if (jsonObject1 != null && jsonObject1.has("request_id")) {
                            //保存当前生成的request_id
                            SPUtils.getInstance().put(Config.PDD_REQUEST_ID_SP_SP_KEY, jsonObject1.get("request_id").toString());
                        }

                        if (code == 0) {
                            // A code of 0 can still carry an upstream error inside
                            // data.error_response. Only the listed error codes show sub_msg; any
                            // other code passes silently. For example, error_code "10001" with a
                            // non-empty sub_msg shows that text, while an unlisted code shows
                            // nothing.
                            if (error_code.equals("10000") || error_code.equals("10001") || error_code.equals("10016") || error_code.equals("10017") || error_code.equals("10018") || error_code.equals("10019") || error_code.equals("20004")
                                    || error_code.equals("20005") || error_code.equals("20031") || error_code.equals("20032") || error_code.equals("20034")
                                    || error_code.equals("20035") || error_code.equals("21001") || error_code.equals("21002") || error_code.equals("30000") || error_code.equals("30001")
                                    || error_code.equals("50000") || error_code.equals("50001") || error_code.equals("50002") || error_code.equals("52001") || error_code.equals("52002")
                                    || error_code.equals("52004") || error_code.equals("52101") || error_code.equals("52102") || error_code.equals("52103")
                                    || error_code.equals("70031") || error_code.equals("70032") || error_code.equals("70033") || error_code.equals("70034")
                                    || error_code.equals("70035") || error_code.equals("70036")) {

                                if (!StringUtils.isEmpty(sub_msg)) {
                                    JDKUtils.showShort(PubX5WebViewAc.this, sub_msg);
                                }
                            }

                        } else {
                            // A non-zero top-level code shows msg and passes the code to
                            // JDKUtils.startLogin, which decides what to do with it.
                            JDKUtils.showShort(PubX5WebViewAc.this, "" + msg);
                            JDKUtils.startLogin(code,"",PubX5WebViewAc.this);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });


    }

    /**
     * Generates a promotion link for goodsSign through the "pdd" remote call and opens its
     * schema_url in the target app. bind must be non-null because equals is called on it; callers
     * pass either the JSON value or SPUtils.getString, which returns an empty string for a missing
     * key.
     */
    private void getDataTransfer(String goodsSign, String pId, String customParameters, String bind) {
        String goods_sign = goodsSign;


        // Parsed separately from the userInfo field, so this method reads the latest cached
        // profile whichever check ran last.
        AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);


        Map<Object, Object> publicRequest = new HashMap<>();
        publicRequest.put("app_id", "20000");
        publicRequest.put("remote", "pdd");
        publicRequest.put("name", "pdd.ddk.goods.promotion.url.generate");

        JSONObject object = new JSONObject();
        try {
            object.put("goods_sign", EncodeUtils.urlEncode(goods_sign));
            object.put("p_id", EncodeUtils.urlEncode(pId));
            // A schema URL is always requested, because the schema_url field is the only link this
            // method opens.
            object.put("generate_schema_url", EncodeUtils.urlEncode("true"));
            // An authority URL is requested unless the member is already bound: bind "1" sends
            // "false", while "0" or "" sends "true".
            if (!bind.equals("1")) {
                object.put("generate_authority_url", EncodeUtils.urlEncode("true"));
            } else {
                object.put("generate_authority_url", EncodeUtils.urlEncode("false"));
            }

            // Same custom_parameters rule as beiAnSearchData: the invitation code wrapped as
            // {"uid": ...} and URL-encoded, or else the caller's value.
            if (appUserInfoBean != null && appUserInfoBean.getData() != null
                    && !StringUtils.isEmpty(appUserInfoBean.getData().getInvitation_code())) {
                JSONObject object2 = new JSONObject();
                object2.put("uid", appUserInfoBean.getData().getInvitation_code());

                object.put("custom_parameters", EncodeUtils.urlEncode(object2.toString()));
            } else {
                object.put("custom_parameters", customParameters);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        publicRequest.put("extra", object.toString());

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("app_id", "20000");
        // The signature covers app_id, remote, name and extra; the token is added only to the
        // posted body.
        requestParams.put("sign", JDKUtils.jsonToMD5(publicRequest));
        requestParams.put("remote", "pdd");
        requestParams.put("name", "pdd.ddk.goods.promotion.url.generate");
        requestParams.put("extra", object.toString());
        requestParams.put("token", SPUtils.getInstance().getString("token"));


        JSONObject jsonObject = new JSONObject(requestParams);
        ILog.e("promotion.url.generate==" + object.toString());

        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);

            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                ILog.e("pdd.generate==" + result);
                try {

                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    String msg = object.getString("msg");

                    JSONObject data = null;
                    if (object.has("data")) {
                        data = object.getJSONObject("data");
                    }

                    JSONObject error_data = null;
                    String error_code = "";
                    String sub_msg = "";

                    if (data != null && data.has("error_response")) {
                        error_data = data.getJSONObject("error_response");
                    }

                    if (error_data != null && error_data.has("error_code")) {
                        error_code = error_data.get("error_code").toString();
                    }


                    if (error_data != null && error_data.has("sub_msg")) {
                        sub_msg = error_data.get("sub_msg").toString();
                    }

                    if (code == 0) {
                        // A listed upstream error code ends the flow with the fixed toast;
                        // returning inside the try still runs the finally block, so the loader is
                        // cleared.
                        if (error_code.equals("10000") || error_code.equals("10001") || error_code.equals("10016") || error_code.equals("10017") || error_code.equals("10018") || error_code.equals("10019") || error_code.equals("20004")
                                || error_code.equals("20005") || error_code.equals("20031") || error_code.equals("20032") || error_code.equals("20034")
                                || error_code.equals("20035") || error_code.equals("21001") || error_code.equals("21002") || error_code.equals("30000") || error_code.equals("30001")
                                || error_code.equals("50000") || error_code.equals("50001") || error_code.equals("50002") || error_code.equals("52001") || error_code.equals("52002")
                                || error_code.equals("52004") || error_code.equals("52101") || error_code.equals("52102") || error_code.equals("52103")
                                || error_code.equals("70031") || error_code.equals("70032") || error_code.equals("70033") || error_code.equals("70034")
                                || error_code.equals("70035") || error_code.equals("70036")) {
                            JDKUtils.showShort(PubX5WebViewAc.this, "活动已过期");
                            return;
                        }
                        JSONObject jsonObject1 = null;
                        if (data != null && data.has("goods_promotion_url_generate_response")) {
                            jsonObject1 = data.getJSONObject("goods_promotion_url_generate_response");
                        }
                        JSONArray jsonArray = null;
                        if (jsonObject1 != null && jsonObject1.has("goods_promotion_url_list")) {
                            jsonArray = jsonObject1.getJSONArray("goods_promotion_url_list");
                        }

                        if (jsonArray != null) {

                            // Only the first generated link is used; an empty list makes get(0)
                            // throw JSONException, which ends in the catch with the loader
                            // cleared.
                            JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);

                            String mobile_url = "";
                            if (jsonObject2 != null && jsonObject2.has("mobile_url")) {
                                mobile_url = jsonObject2.get("mobile_url").toString();
                            }


                            String mobile_short_url = "";
                            if (jsonObject2 != null && jsonObject2.has("mobile_short_url")) {
                                mobile_short_url = jsonObject2.get("mobile_short_url").toString();
                            }

                            if (jsonObject2 != null && jsonObject2.has("we_app_web_view_url")) {
                                String we_app_web_view_url = jsonObject2.get("we_app_web_view_url").toString();

                            }

                            if (jsonObject2 != null && jsonObject2.has("short_url")) {
                                String short_url = jsonObject2.get("short_url").toString();

                            }

                            //拉起拼多多
                            if (jsonObject2 != null && jsonObject2.has("schema_url")) {
                                String schema_url = jsonObject2.get("schema_url").toString();
                                // The generated schema URL is opened only when the target app is
                                // installed; otherwise the user gets a toast and the download
                                // address.
                                if (JDKUtils.checkAppsIsExist(PubX5WebViewAc.this, "com.xunmeng.pinduoduo")) {

                                    JDKUtils.openPdd(schema_url);
                                } else {
                                    JDKUtils.showShort(PubX5WebViewAc.this, "请先下载拼多多APP");
                                    JDKUtils.startUri(Config.DOWLOAD_PDD_URL);

                                }
                            }

                            if (jsonObject2 != null && jsonObject2.has("we_app_web_view_short_url")) {
                                String we_app_web_view_short_url = jsonObject2.get("we_app_web_view_short_url").toString();

                            }

                        }
                    } else {
                        // A non-zero code shows msg when present and passes the code to
                        // JDKUtils.startLogin.
                        if (code != 0) {
                            if (!StringUtils.isEmpty(msg)) {
                                JDKUtils.showShort(PubX5WebViewAc.this, msg);
                            }

                            JDKUtils.startLogin(code,"",PubX5WebViewAc.this);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    hideLoading();
                }
            }
        });


    }

    /**
     * Requests promotion data for item num_iid, signed beforehand by getjsonMd5Two with the same
     * relation_id and num_iid. The reply's data.status decides the outcome: 1012, -1 and 1005 end
     * in toasts, and 200 parses ShowTaoDetailBean and uses the first content entry. openTb opens
     * its coupon_click_url, and show_share shows its tkl in a copy popup; type 1 of goAppIndex
     * sets only openTb, and type 4 sets only show_share.
     */
    private void getZhetaokeData(String sign,String relation_id,String num_iid,Boolean openTb,Boolean show_share) {
        // Must match the extra string built in getjsonMd5Two exactly, since the passed-in sign was
        // computed over that text.
        String extra = "{\"sid\":\"YOUR_SID\",\"pid\":\"YOUR_TB_PID\",\"num_iid\":\"" + num_iid + "\",\"signurl\":\"5\",\"relation_id\":\"" + relation_id + "\"}";

        Map<Object, Object> publicRequest1 = new HashMap<>();
        publicRequest1.put("app_id", "20000");
        publicRequest1.put("remote", "zhetaoke");
        publicRequest1.put("uid",""+SPUtils.getInstance().getString("uid"));
        publicRequest1.put("name","open_gaoyongzhuanlian.ashx");
        publicRequest1.put("extra",""+extra.toString());
        publicRequest1.put("sign", ""+sign);
        // Unlike the other calls, sign and token go into the same map that is posted, so the body
        // carries the signed fields plus these two.
        publicRequest1.put("token",SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(publicRequest1);

        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network failures clear the loader that goAppIndex showed before calling this
                // method.
                hideLoading();

            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                try {
                    JSONObject object1 = new JSONObject(result);
                    if(!TextUtils.isEmpty(result)){

                        String msg = object1.getString("msg");
                        // data is read without a has() check, so a reply without it throws and
                        // ends in the catch with the loader cleared.
                        JSONObject data = object1.getJSONObject("data");
                        String err_msg = "";
                        int code =0;
                        // A missing status leaves code at 0, which matches none of the branches
                        // below, so nothing is shown.
                        try {
                            code= data.getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            err_msg= data.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // An upstream sub_msg is shown whenever present, before the status
                        // branches, so an error status may produce a second toast below.
                        try {
                            err_msg= data.getJSONObject("error_response").getString("sub_msg");
                            JDKUtils.showShort(PubX5WebViewAc.this, err_msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Statuses 1012, -1 and 1005 end with the fixed toast.
                        if(code==1012||code==-1||code==1005){
                            if(!StringUtils.isEmpty(err_msg)){

                                JDKUtils.showShort(PubX5WebViewAc.this, msg);
                            }

                            JDKUtils.showShort(PubX5WebViewAc.this, "商品已过期");
                        }else if(code==200){
                            ShowTaoDetailBean showTaoDetailBean = GsonUtils.fromJson(result, ShowTaoDetailBean.class);
                            if(openTb){
                                if (JDKUtils.checkAppsIsExist(PubX5WebViewAc.this, "com.taobao.taobao")) {
                                    // The first content entry's coupon_click_url is handed to
                                    // openShowTaoUrl together with mHandler, whose cases report
                                    // the outcome.
                                    JDKUtils.openShowTaoUrl(PubX5WebViewAc.this, num_iid,
                                            "", "", "", showTaoDetailBean.getData().getContent().get(0).getCoupon_click_url(),null,null,mHandler);

                                } else {
                                    JDKUtils.showShort(PubX5WebViewAc.this, "请下载淘宝APP");
                                    JDKUtils.startUri(Config.DOWLOAD_TB_URL);

                                }
                            }
                            if(show_share){
                                popupFive = new CustomPopupFive(PubX5WebViewAc.this);
                                // The popup body puts the tkl value in parentheses before the
                                // fixed instructions.
                                popupFive.setText("("+ showTaoDetailBean.getData().getContent().get(0).getTkl()+")\n 复制淘口令 \n 打开手机淘宝领取首单礼金","只领首单礼金，不要下单","复制淘口令");
                                popupFive.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
                                    @Override
                                    public void setPopText2OnClick() {
                                        // The tkl text is copied to the clipboard first, then the
                                        // installed app is launched so the user can paste it
                                        // there.
                                        JDKUtils.copyData(PubX5WebViewAc.this, showTaoDetailBean.getData().getContent().get(0).getTkl());//复制淘口令

                                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
                                        startActivity(intent);
                                        popupFive.dismiss();
                                    }
                                });
                                // Tapping outside does not close the popup; only its buttons do.
                                XPopup.Builder builder = new XPopup.Builder(PubX5WebViewAc.this)
                                        .dismissOnTouchOutside(Boolean.FALSE);
                                builder.asCustom(popupFive).show();
                            }
                        }

                    }else{
                        JDKUtils.showShort(PubX5WebViewAc.this, Config.ErrorText);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    hideLoading();
                }

            }
        });

    }
    private void getZhetaokeLinkData( String relation_id,String id) {
// Shows its own loader, unlike getZhetaokeData, whose callers show it.
showLoading();

        // The activity id goes into promotion_scene_id, and the relation id goes into the extra
        // JSON; both are inserted as they are.
        String extra = "{\"sid\":\"YOUR_SID\",\"adzone_id\":\"YOUR_ADZONE_ID\",\"site_id\":\"YOUR_SITE_ID\",\"promotion_scene_id\":\"" + id + "\",\"platform\":\"2\",\"relation_id\":\"" + relation_id + "\"}";
        Map<Object, Object> publicRequest = new HashMap<>();
        publicRequest.put("app_id", "20000");
        publicRequest.put("remote", "zhetaoke");
        publicRequest.put("name", "open_activitylink_get.ashx");
        publicRequest.put("extra", extra.toString());

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("app_id", "20000");
        requestParams.put("remote", "zhetaoke");
        requestParams.put("name", "open_activitylink_get.ashx");
        requestParams.put("extra", extra.toString());
        // The signature covers app_id, remote, name and extra; the token is posted but not signed.
        requestParams.put("sign", JDKUtils.jsonToMD5(publicRequest));
        requestParams.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(requestParams);

        PostRequest<String> post = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        post.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();

            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                ILog.e("open_activitylink_get==" + result);
                try {
                    JSONObject object1 = new JSONObject(result);
                    if (!TextUtils.isEmpty(result)) {

                        JSONObject data = null;

                        // Walks data -> tbk_sc_activity_info_get_response -> data -> click_url
                        // with has() checks, so any missing level leaves click_url empty.
                        if (object1.has("data")) {
                            data = object1.getJSONObject("data");
                        }
                        JSONObject tbk_sc_activity_info_get_response = null;
                        if (data != null && data.has("tbk_sc_activity_info_get_response")) {
                            tbk_sc_activity_info_get_response = data.getJSONObject("tbk_sc_activity_info_get_response");
                        }
                        JSONObject data2 = null;
                        if (tbk_sc_activity_info_get_response != null && tbk_sc_activity_info_get_response.has("data")) {
                            data2 = tbk_sc_activity_info_get_response.getJSONObject("data");
                        }
                        String click_url = "";
                        if (data2 != null) {
                            try {
                                if (data2.has("click_url")) {
                                    click_url = data2.getString("click_url");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // The relation id is appended as a query parameter: a click_url ending in
                        // ?e=abc with relation id 55 becomes ?e=abc&relationId=55.
                        if (!StringUtils.isEmpty(click_url)) {
                            //打开淘宝
                            if (JDKUtils.checkAppsIsExist(PubX5WebViewAc.this, "com.taobao.taobao")) {
                                JDKUtils.openShowTaoUrl(PubX5WebViewAc.this, "",
                                        "", "", "", click_url + "&relationId=" + relation_id,null,null,mHandler);

                            } else {
                                JDKUtils.showShort(PubX5WebViewAc.this, "请下载淘宝APP");
                                JDKUtils.startUri(Config.DOWLOAD_TB_URL);

                            }
                        } else {



                            // With no click_url, the expiry toast appears only when data holds an
                            // error_response; otherwise the reply ends silently.
                            JSONObject error_response = null;
                            if (data != null && data.has("error_response")) {
                                error_response = data.getJSONObject("error_response");
                                JDKUtils.showShort(PubX5WebViewAc.this, "活动已过期");
                            }
                        }

                    } else {
                        JDKUtils.showShort(PubX5WebViewAc.this, Config.ErrorText);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    hideLoading();
                }

            }
        });

    }
    /**
     * Converts the text in url, which goAppIndex passes as an activity id, through the "transfer"
     * remote call, which returns the converted link in data.wenan. When the app checked here is
     * installed and the link is non-empty, the link opens through KeplerApiManager's
     * openAppWebViewPage with an empty KeplerAttachParameter and a callback built by
     * JDKUtils.startJDAction; otherwise the user gets a toast and the download address.
     */
    private void getTransferData(String url) {
        showLoading();

        Map<Object, Object> publicRequest = new HashMap<>();
        publicRequest.put("app_id", "20000");
        publicRequest.put("remote", "transfer");
        publicRequest.put("uid", "" + SPUtils.getInstance().getString("uid"));
        publicRequest.put("wenan", url);

        Map<String, String> request = new HashMap<>();
        request.put("app_id", "20000");
        // The signature covers app_id, remote, uid and wenan; the token is posted unsigned.
        request.put("sign", "" + JDKUtils.jsonToMD5(publicRequest));
        request.put("remote", "transfer");
        request.put("wenan", "" + url);
        request.put("uid", "" + SPUtils.getInstance().getString("uid"));
        request.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(request);

        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                ILog.e("transfer=====" + result);

                try {
                    JSONObject object1 = new JSONObject(result);
                    int code = object1.getInt("code");
                    String msg = object1.getString("msg");


                    if (code == 0) {

                        JSONObject wenan = object1.getJSONObject("data");
                        // This local url shadows the method parameter and holds the converted link
                        // from the reply.
                        String url = wenan.getString("wenan");
                        if (JDKUtils.checkAppsIsExist(PubX5WebViewAc.this, "com.jingdong.app.mall") && !StringUtils.isEmpty(url)) {
                            KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
                            KeplerApiManager.getWebViewService().openAppWebViewPage(PubX5WebViewAc.this, ""+url, keplerAttachParameter, JDKUtils.startJDAction(PubX5WebViewAc.this, "JDUri",Config.DOWLOAD_JD_URL));


                        } else {
                            JDKUtils.showShort(PubX5WebViewAc.this, "请下载京东APP");
                            JDKUtils.startUri(Config.DOWLOAD_JD_URL);
                        }
                    } else {
                        // A non-zero code is passed to JDKUtils.startLogin with source "main"
                        // before msg is shown.
                        if (code != 0) {
                            JDKUtils.startLogin(code,"main",PubX5WebViewAc.this);
                            JDKUtils.showShort(PubX5WebViewAc.this, msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    hideLoading();
                }
            }
        });

    }
    /**
     * Same flow as getTransferData, but it sends a bid through the "transferForSingle" remote call
     * and reads the link from data.url.
     */
    private void getTransferForSingleData(String bid) {
        showLoading();

        Map<Object, Object> publicRequest = new HashMap<>();
        publicRequest.put("app_id", "20000");
        publicRequest.put("remote", "transferForSingle");
        publicRequest.put("bid", "" + bid);
        publicRequest.put("uid", "" + SPUtils.getInstance().getString("uid"));

        Map<String, String> request = new HashMap<>();
        request.put("app_id", "20000");
        request.put("sign", "" + JDKUtils.jsonToMD5(publicRequest));
        request.put("remote", "transferForSingle");
        request.put("bid", "" +bid);
        request.put("uid", "" + SPUtils.getInstance().getString("uid"));
        request.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(request);

        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                ILog.e("transferForSingle=====" + result);

                try {
                    JSONObject object1 = new JSONObject(result);
                    int code = object1.getInt("code");
                    String msg = object1.getString("msg");


                    if (code == 0) {
                        JSONObject data = object1.getJSONObject("data");

                        // A reply without data.url is caught here, so nothing opens, and the outer
                        // finally still clears the loader.
                        try {
                            String url = data.getString("url");
                            if (JDKUtils.checkAppsIsExist(PubX5WebViewAc.this, "com.jingdong.app.mall") && !StringUtils.isEmpty(url)) {
                                KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
                                KeplerApiManager.getWebViewService().openAppWebViewPage(PubX5WebViewAc.this, ""+url, keplerAttachParameter, JDKUtils.startJDAction(PubX5WebViewAc.this, "JDUri",Config.DOWLOAD_JD_URL));

                            } else {
                                JDKUtils.showShort(PubX5WebViewAc.this, "请下载京东APP");
                                JDKUtils.startUri(Config.DOWLOAD_JD_URL);

                            }
                        } catch (JSONException e) {
                            // no url in the response: nothing to open
                        }
                    } else {
                        if (code != 0) {
                            JDKUtils.startLogin(code,"main",PubX5WebViewAc.this);
                            JDKUtils.showShort(PubX5WebViewAc.this, msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    hideLoading();
                }
            }
        });

    }
    /**
     * Walks back through the WebView's page history and finishes the activity only when no earlier
     * page is left.
     */
    public void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; MainActivity.v is then called with it, matching the back
        // arrow's handler.
        super.onBackPressed();
        MainActivity.v(this);
    }

    /**
     * Object exposed to page scripts as "android". Its only bridge method, goAppIndex, takes one
     * JSON string and routes it to a native action.
     */
    public class JsInterface {
        @JavascriptInterface
        public void goAppIndex(String wxMessage) {
            //网页在桥接线程里调用，弹窗和跳转都回到主线程做
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goAppIndex(wxMessage);
                    }
                });
                return;
            }
            ILog.e("goAppIndex==" + wxMessage);
            String type = "";
            Double receivedPrice = 0.00;//领取的金额
            String id = "";
            Double per_face = 0.00;//估算价格
            Double itemendprice = 0.00;//实际售卖价
            String model="";
            String site="";
            String source_type="";
            String sku="";
            String source="";
            String activityId="";
            try {
                JSONObject object = new JSONObject(wxMessage);
                type=object.getString("type");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject object = new JSONObject(wxMessage);
                // String.valueOf followed by Double.valueOf accepts the value whether the page
                // sends it as a JSON number or a numeric string.
                receivedPrice= Double.valueOf(String.valueOf(object.get("receivedPrice")));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONObject object = new JSONObject(wxMessage);
                // A missing "data" object or "itemid" key leaves id empty, which the type 1 and
                // type 4 branches treat as "do nothing".
                id = String.valueOf(object.getJSONObject("data").get("itemid"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject object = new JSONObject(wxMessage);
                per_face = Double.valueOf(object.getJSONObject("data").get("estimate_price").toString());


            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject object = new JSONObject(wxMessage);
                itemendprice = Double.valueOf(object.getJSONObject("data").get("itemendprice").toString());


            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject object = new JSONObject(wxMessage);

                // The optional fields use has(), so an absent key keeps "" silently, while an
                // absent "data" object throws and is caught.
                if (object.getJSONObject("data").has("model")) {
                    model = object.getJSONObject("data").get("model").toString();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                JSONObject object = new JSONObject(wxMessage);

                if (object.getJSONObject("data").has("site")) {
                    site = object.getJSONObject("data").get("site").toString();
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject object = new JSONObject(wxMessage);

                if (object.getJSONObject("data").has("type")) {
                    // data.type is kept as source_type, separate from the top-level type that
                    // chose the branch.
                    source_type = object.getJSONObject("data").get("type").toString();
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject object = new JSONObject(wxMessage);

                if (object.getJSONObject("data").has("sku")) {
                    sku = object.getJSONObject("data").get("sku").toString();
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject object = new JSONObject(wxMessage);

                if (object.getJSONObject("data").has("source")) {
                    source = object.getJSONObject("data").get("source").toString();
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject object = new JSONObject(wxMessage);

                if (object.getJSONObject("data").has("activityId")) {
                    activityId = object.getJSONObject("data").get("activityId").toString();
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Type 1 needs an item id and a full isLogin pass, then fetches promotion data and
            // opens the item in the app.
            if(type.equals("1")){
                if(StringUtils.isEmpty(id)){
                    return;
                }

                if(isLogin()){
                    showLoading();

                    // userInfo was refreshed by isLogin just above, and the same relation id feeds
                    // both the signature and the request so that they match.
                    getZhetaokeData(getjsonMd5Two(userInfo.getData().getTb_publisher().getRelation_id(),""+id),userInfo.getData().getTb_publisher().getRelation_id(),""+id,true,false);
                }






            }else if(type.equals("2")){

                // Type 2 compares the item's price with the taolijin_miandan limit taken from the
                // cached "checkVersionData" configuration; a missing or unreadable configuration
                // leaves the limit empty and the branch does nothing.
                String jd_Authorize = SPUtils.getInstance().getString("checkVersionData");

                String taolijin_miandan="";

                try {
                    JSONObject object = new JSONObject(jd_Authorize);
                    taolijin_miandan = object.getJSONObject("data").getJSONObject("app_configuration").getString("taolijin_miandan");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // isLogin is evaluated first, so its prompts appear even when the limit is
                // missing.
                if(isLogin()&&taolijin_miandan!=null&&!StringUtils.isEmpty(taolijin_miandan)){
                    // The credit is the selling price minus 0.01. For example, itemendprice 5.00
                    // with a limit of 10 gives 4.99, which is within the limit and opens the
                    // confirm popup; itemendprice 12 gives 11.99, which is over 10 and shows the
                    // "cannot be free" toast.
                    Double per_face1 = DoubleUtil.sub(Double.valueOf(itemendprice), 0.01);
                    Double taoMianDan = Double.valueOf(taolijin_miandan);
                    ILog.e("per_face=="+per_face1+"=="+"itemendprice=="+itemendprice+"=="+"taolijin_miandan=="+taolijin_miandan);
                    if (per_face1 > taoMianDan) {
                        JDKUtils.showShort(PubX5WebViewAc.this,"该商品暂时无法免单");

                    } else {
                        CustomPopupFour customPopupFour = new CustomPopupFour(PubX5WebViewAc.this);
                        XPopup.Builder builder = new XPopup.Builder(PubX5WebViewAc.this)
                                .dismissOnTouchOutside(Boolean.FALSE);
                        // The builder wraps the popup; the popup itself is shown further down,
                        // after both button callbacks are set.
                        builder.asCustom(customPopupFour);
                        customPopupFour.setText("", "【特别提示\n" + "" +
                                        "一旦确认，您只能购买该商品，中途更换或退出，都会消耗一次机会\n" +
                                        "页面上看到的价格，未计算首单礼金，结算时会抵扣掉\n" +
                                        "部分商品可能无货，您可以点下单或预览查看是否价格是否正确\n" +
                                        "如果价格错误，可联系客服回复",
                                "我再想想", "就买它了");
                        customPopupFour.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
                            @Override
                            public void setPopText1OnClick() {
                                customPopupFour.dismiss();
                            }
                        });

                        // id is reassigned earlier in the method, so Java requires this
                        // effectively final copy for the anonymous callback to capture.
                        String finalId = id;
                        customPopupFour.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {

                            @Override
                            public void setPopText2OnClick() {
                                customPopupFour.dismiss();

                                showLoading();
                                ILog.e("finalItemid=="+ finalId);
                                // A credit under 1 is sent as "1"; for example itemendprice 0.5
                                // gives 0.49, so the request uses 1. Otherwise the credit goes out
                                // formatted by DoubleUtil.DFtwo, such as "4.99".
                                if (per_face1  < 1) {

                                    getTljCreateData("1", "" + finalId);
                                } else if(per_face1  > taoMianDan){
                                    JDKUtils.showShort(PubX5WebViewAc.this,"该商品，不可免单");
                                }else{
                                    getTljCreateData("" + DoubleUtil.DFtwo(per_face1), "" + finalId);
                                }
                            }
                        });
                        customPopupFour.show();



                    }
                }


            }else if(type.equals("3")){
// Type 3 asks the server for an extra free chance after a full isLogin pass; its result is handled
// in getTljAddChanceData.
if(isLogin()){
    getTljAddChanceData();
}

            }else if(type.equals("4")){
                // Type 4 follows the type 1 path, but it shows the copy popup instead of opening
                // the item.
                if(StringUtils.isEmpty(id)){
                    return;
                }

                if(isLogin()){
                    showLoading();
                    ILog.e("itemid=="+id);
                    getZhetaokeData(getjsonMd5Two(userInfo.getData().getTb_publisher().getRelation_id(),""+id),userInfo.getData().getTb_publisher().getRelation_id(),""+id,false,true);
                }


            }else if(type.equals("5")){
                // Type 5 reads its limit from taolijin_user_update in the same cached
                // configuration.
                String jd_Authorize = SPUtils.getInstance().getString("checkVersionData");

                String taolijin_user_update="";

                try {
                    JSONObject object = new JSONObject(jd_Authorize);
                    taolijin_user_update = object.getJSONObject("data").getJSONObject("app_configuration").getString("taolijin_user_update");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(isLogin()&&taolijin_user_update!=null&&!StringUtils.isEmpty(taolijin_user_update)){

                    // The credit is estimate_price minus 0.01 minus the amount already received.
                    // For example, 20 - 0.01 - 5 gives 14.99; with a limit of 15 the confirm popup
                    // appears and 14.99 is sent through getTljCreateData5.
                    Double per_face1 = DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(per_face), 0.01),Double.valueOf(receivedPrice));
                    Double taoMianDan = Double.valueOf(taolijin_user_update);
                    ILog.e("per_face=="+per_face1+"=="+"estimate_price=="+per_face+"=="+"taolijin_user_update=="+taolijin_user_update);

                    if (per_face1 > taoMianDan) {
                        JDKUtils.showShort(PubX5WebViewAc.this,"该商品暂时无法购买");

                    } else {
                        CustomPopupFour customPopupFour = new CustomPopupFour(PubX5WebViewAc.this);
                        XPopup.Builder builder = new XPopup.Builder(PubX5WebViewAc.this)
                                .dismissOnTouchOutside(Boolean.FALSE);
                        builder.asCustom(customPopupFour);
                        // The popup text includes receivedPrice, so the user confirms the amount
                        // the page reported.
                        customPopupFour.setText("", "【请确认是否成功领取首单礼金"+receivedPrice+"元】\n" +
                                        "一旦确认，您只能购买该商品，中途更换或退出，都会消耗一次机会\n" +
                                        "页面上看到的价格，未计算首单礼金，结算时会抵扣掉\n" +
                                        "部分商品可能无货，您可以点下单或预览查看是否价格是否正确\n" +
                                        "如果价格错误，可联系客服回复",
                                "我再想想", "就买它了");
                        customPopupFour.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
                            @Override
                            public void setPopText1OnClick() {
                                customPopupFour.dismiss();
                            }
                        });

                        String finalId = id;
                        customPopupFour.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {

                            @Override
                            public void setPopText2OnClick() {
                                customPopupFour.dismiss();

                                showLoading();
                                // Same rounding rule as type 2: a credit below 1 is sent as "1",
                                // and anything else is formatted by DoubleUtil.DFtwo.
                                if (per_face1  < 1) {

                                    getTljCreateData5("1", "" + finalId);
                                } else if(per_face1  > taoMianDan){
                                    JDKUtils.showShort(PubX5WebViewAc.this,"该商品暂时无法购买");
                                }else{
                                    getTljCreateData5("" + DoubleUtil.DFtwo(per_face1), "" + finalId);
                                }
                            }
                        });
                        customPopupFour.show();



                    }
                }



            }else if(model.equals("1")){

                // Model routes need only a login (isLoginTwo); the site 2 routes add the isLoginTB
                // authorization check themselves.
                if(isLoginTwo()){

                    // Site "1", data type "1": source "1" opens OptimalDetailChangeActivity, "6"
                    // opens ShowTaoDetailAc with the sku as item_id, and any other source opens
                    // DetailMessgChangeActivity with the source passed along.
                    if (site.equals("1")) {

                        if(source_type.equals("1")){
                            if(!StringUtils.isEmpty(sku)){
                                if(source.equals("1")){
                                    Intent intent = new Intent(PubX5WebViewAc.this, OptimalDetailChangeActivity.class);

                                    intent.putExtra("sku",sku);
                                    startActivity(intent);
                                }else if(source.equals("6")){
                                    Intent intent = new Intent(PubX5WebViewAc.this, ShowTaoDetailAc.class);
                                    intent.putExtra("item_id", sku);
                                    intent.putExtra("fromHomeFlag", "false");
                                    startActivity(intent);

                                }else{
                                    Intent intent = new Intent(PubX5WebViewAc.this, DetailMessgChangeActivity.class);
                                    intent.putExtra("sku",sku);
                                    intent.putExtra("source",source);
                                    startActivity(intent);
                                }

                            }
                        }else if(source_type.equals("2")){
                            if(!StringUtils.isEmpty(activityId)){

                            }
                        }
                    } else if(site.equals("2")){
                        if(source_type.equals("1")){
                            // isLoginTB runs before the sku check, so its authorization prompt can
                            // appear even when the sku is empty.
                            if(isLoginTB()&&!StringUtils.isEmpty(sku)){
                                ILog.e("isLoginTB==sku=="+ sku);
                                Intent intent = new Intent(PubX5WebViewAc.this, ShowTaoDetailAc.class);
                                intent.putExtra("item_id", sku);
                                intent.putExtra("fromHomeFlag", "false");
                                startActivity(intent);
                            }
                        }else if(source_type.equals("2")){
                            if(isLoginTB()&&!StringUtils.isEmpty(activityId)){
                                // userInfo holds the relation id here because isLoginTB refreshed
                                // it in the same condition.
                                getZhetaokeLinkData(userInfo.getData().getTb_publisher().getRelation_id(),activityId);

                            }
                        }
                    }else if(site.equals("3")){
                        // Site "3": data type "1" opens PddDetailActivity with the sku, and data
                        // type "2" generates a link for activityId.
                        if(source_type.equals("1")){
                            //拼多多商品：商品ID
                            if(!StringUtils.isEmpty(sku)){
                                ILog.e("isLoginPdd==sku=="+ sku);
                                Intent intent = new Intent(PubX5WebViewAc.this, PddDetailActivity.class);
                                intent.putExtra("sku",sku);
                                intent.putExtra("fromHomeFlag","false");
                                startActivity(intent);

                            }
                        }else if(source_type.equals("2")){
                            if(!StringUtils.isEmpty(activityId)){
                                String pid = "";
                                String customParameters = "";
                                // pid and customParameters come from
                                // data.app_configuration.pdd_pid in the cached configuration
                                // ("android" and "userconfig"); any missing level leaves them
                                // empty.
                                String jd_Authorize = SPUtils.getInstance().getString("checkVersionData");

                                try {
                                    JSONObject object = new JSONObject(jd_Authorize);
                                    if (object.has("data")) {
                                        JSONObject data = object.getJSONObject("data");
                                        if (data != null && data.has("app_configuration")) {
                                            JSONObject app_configuration = data.getJSONObject("app_configuration");
                                            if (app_configuration != null && app_configuration.has("pdd_pid")) {
                                                JSONObject pdd_pid = app_configuration.getJSONObject("pdd_pid");

                                                if (pdd_pid != null && pdd_pid.has("userconfig")) {
                                                    customParameters = pdd_pid.get("userconfig").toString();
                                                }
                                                if (pdd_pid != null && pdd_pid.has("android")) {
                                                    pid = pdd_pid.get("android").toString();
                                                }

                                            }


                                        }


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // SPUtils returns an empty string for a missing key, so equals is
                                // safe here. Until a bind flag of "1" has been cached, the
                                // authority query runs first and chains into link generation;
                                // after that, the link is generated directly with the cached flag.
                                if (!SPUtils.getInstance().getString(Config.PDD_IS_BIND_SP_KEY).equals("1")) {
                                    //先查询是否有备案 然后查询绑定东东ID成功之后才在转链
                                    showLoading();

                                    beiAnSearchData(activityId, pid, customParameters, true);
                                } else {
                                    showLoading();

                                    getDataTransfer(activityId, pid, customParameters, SPUtils.getInstance().getString(Config.PDD_IS_BIND_SP_KEY));
                                }




                            }
                        }
                    }

                }

            }else if(model.equals("2")){

                // Model "2" matches model "1" except for site "1": a data type "1" always opens
                // DetailMessgChangeActivity with source "3", and a data type "2" converts the
                // activity id through getTransferData.
                if(isLoginTwo()){

                    if (site.equals("1")) {

                        if(source_type.equals("1")){
                            if(!StringUtils.isEmpty(sku)){
                                ILog.e("isLoginTwo==sku=="+ sku);
                                Intent intent = new Intent(PubX5WebViewAc.this, DetailMessgChangeActivity.class);
                                intent.putExtra("sku",sku);
                                intent.putExtra("source","3");
                                startActivity(intent);

                            }
                        }else if(source_type.equals("2")){
                            if(!StringUtils.isEmpty(activityId)){
                                getTransferData(activityId);

                            }
                        }
                    } else if(site.equals("2")){
                        if(source_type.equals("1")){

                            if(isLoginTB()&&!StringUtils.isEmpty(sku)){
                                ILog.e("isLoginTB==sku=="+ sku);

                                Intent intent = new Intent(PubX5WebViewAc.this, ShowTaoDetailAc.class);
                                intent.putExtra("item_id", sku);
                                intent.putExtra("fromHomeFlag", "false");
                                startActivity(intent);
                            }
                        }else if(source_type.equals("2")){

                            if(isLoginTB()&&!StringUtils.isEmpty(activityId)){
                                getZhetaokeLinkData(userInfo.getData().getTb_publisher().getRelation_id(),activityId);

                            }
                        }
                    }else if(site.equals("3")){
                        if(source_type.equals("1")){
                            if(!StringUtils.isEmpty(sku)){
                                ILog.e("isLoginPdd==sku=="+ sku);
                                Intent intent = new Intent(PubX5WebViewAc.this, PddDetailActivity.class);
                                intent.putExtra("sku",sku);
                                intent.putExtra("fromHomeFlag","false");
                                startActivity(intent);

                            }
                        }else if(source_type.equals("2")){

                            if(!StringUtils.isEmpty(activityId)){
                                String pid = "";
                                String customParameters = "";
                                String jd_Authorize = SPUtils.getInstance().getString("checkVersionData");

                                try {
                                    JSONObject object = new JSONObject(jd_Authorize);
                                    if (object.has("data")) {
                                        JSONObject data = object.getJSONObject("data");
                                        if (data != null && data.has("app_configuration")) {
                                            JSONObject app_configuration = data.getJSONObject("app_configuration");
                                            if (app_configuration != null && app_configuration.has("pdd_pid")) {
                                                JSONObject pdd_pid = app_configuration.getJSONObject("pdd_pid");

                                                if (pdd_pid != null && pdd_pid.has("userconfig")) {
                                                    customParameters = pdd_pid.get("userconfig").toString();
                                                }
                                                if (pdd_pid != null && pdd_pid.has("android")) {
                                                    pid = pdd_pid.get("android").toString();
                                                }

                                            }


                                        }


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (!SPUtils.getInstance().getString(Config.PDD_IS_BIND_SP_KEY).equals("1")) {
                                    //先查询是否有备案 然后查询绑定东东ID成功之后才在转链
                                    showLoading();

                                    beiAnSearchData(activityId, pid, customParameters, true);
                                } else {
                                    showLoading();

                                    getDataTransfer(activityId, pid, customParameters, SPUtils.getInstance().getString(Config.PDD_IS_BIND_SP_KEY));
                                }
                            }
                        }
                    }

                }


            }


        }
    }

    /**
     * 免单领取新人权益
     * @param per_face
     * @param id
     */
    private void getTljCreateData(String per_face ,String id) {
        // Creates a gift credit of per_face for item id through the "tljCreate" remote call,
        // signing app_id, remote, uid, item_id and per_face. A missing code is read as 0, so it
        // follows the success path. On success it opens data.result.model.send_url with
        // "&relationId=" plus the relation id appended, through openShowTaoUrl with mHandler; any
        // other code shows msg.
        ILog.e("per_face=="+per_face);
        Map<Object, Object> publicRequest = new HashMap<>();
        publicRequest.put("app_id", "20000");
        publicRequest.put("remote", "tljCreate");
        publicRequest.put("uid", "" + SPUtils.getInstance().getString("uid"));
        publicRequest.put("item_id", id);
        publicRequest.put("per_face", per_face);

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("app_id", "20000");
        requestParams.put("remote", "tljCreate");
        requestParams.put("uid", ""+SPUtils.getInstance().getString("uid"));
        requestParams.put("item_id", id);
        requestParams.put("per_face", per_face);
        requestParams.put("sign", "" + JDKUtils.jsonToMD5(publicRequest));
        requestParams.put("token", SPUtils.getInstance().getString("token"));


        JSONObject jsonObject = new JSONObject(requestParams);

        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network failures clear the loader that the confirm callback showed before
                // calling this method.
                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                ILog.e("tljCreate==" + result);

                try {
                    JSONObject object = new JSONObject(result);

                    int code = 0;
                    try {
                        code = object.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String msg = "";
                    try {
                        msg = object.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (code == 0) {
                        JSONObject data = null;
                        String send_url = "";
                        try {
                            data = object.getJSONObject("data");
                            // A missing level in data.result.model.send_url is caught here, so
                            // nothing opens, and the outer finally still clears the loader.
                            send_url = data.getJSONObject("result").getJSONObject("model").getString("send_url");
                            // userInfo was set by the isLogin call that admitted the type 2
                            // branch, so the relation id is available.
                            ILog.e(id+"===AAAAAAA==="+send_url+"===="+userInfo.getData().getTb_publisher().getRelation_id());

                            JDKUtils.openShowTaoUrl(PubX5WebViewAc.this, id,
                                    "", "", "", send_url+"&relationId="+userInfo.getData().getTb_publisher().getRelation_id(),null,null,mHandler);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        JDKUtils.showShort(PubX5WebViewAc.this,msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    hideLoading();
                }
            }
        });
    }

    /**
     * 免单领取新人权益
     * @param per_face
     * @param id
     */
    private void getTljCreateData5(String per_face ,String id) {

        // Same request as getTljCreateData with "type" set to "2" in both the signed and the
        // posted maps; the returned send_url is opened as it is, with no relation id appended.
        Map<Object, Object> publicRequest = new HashMap<>();
        publicRequest.put("app_id", "20000");
        publicRequest.put("remote", "tljCreate");
        publicRequest.put("uid", "" + SPUtils.getInstance().getString("uid"));
        publicRequest.put("item_id", id);
        publicRequest.put("per_face", per_face);
        publicRequest.put("type", "2");

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("app_id", "20000");
        requestParams.put("remote", "tljCreate");
        requestParams.put("uid", ""+SPUtils.getInstance().getString("uid"));
        requestParams.put("item_id", id);
        requestParams.put("per_face", per_face);
        requestParams.put("type", "2");
        requestParams.put("sign", "" + JDKUtils.jsonToMD5(publicRequest));
        requestParams.put("token", SPUtils.getInstance().getString("token"));


        JSONObject jsonObject = new JSONObject(requestParams);

        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                ILog.e("tljCreate5==" + result);

                try {
                    JSONObject object = new JSONObject(result);

                    int code = 0;
                    try {
                        code = object.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String msg = "";
                    try {
                        msg = object.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (code == 0) {
                        JSONObject data = null;
                        String send_url = "";
                        try {
                            data = object.getJSONObject("data");
                            send_url = data.getJSONObject("result").getJSONObject("model").getString("send_url");
                            JDKUtils.openShowTaoUrl(PubX5WebViewAc.this, id,
                                    "", "", "", send_url,null,null,mHandler);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        JDKUtils.showShort(PubX5WebViewAc.this,msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    hideLoading();
                }
            }
        });
    }

    /**
     * 免单增加一次机会
     */
    private void getTljAddChanceData() {
        // Asks the "tljAddChance" remote call for one more free chance. Code 0 shows a success
        // toast, -4 opens a popup whose button leads to the share sheet, and any other code shows
        // msg when non-empty.
        Map<Object, Object> publicRequest = new HashMap<>();
        publicRequest.put("app_id", "20000");
        publicRequest.put("remote", "tljAddChance");
        publicRequest.put("uid", SPUtils.getInstance().getString("uid"));

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("app_id", "20000");
        requestParams.put("remote", "tljAddChance");
        requestParams.put("uid", SPUtils.getInstance().getString("uid"));
        requestParams.put("sign", JDKUtils.jsonToMD5(publicRequest));
        requestParams.put("token", SPUtils.getInstance().getString("token"));


        JSONObject jsonObject = new JSONObject(requestParams);

        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                ILog.e("tljAddChance==" + result);

                try {
                    JSONObject object = new JSONObject(result);

                    int code = 0;
                    String msg = "";
                    // Both reads share one try, so a missing code also skips reading msg; code
                    // then stays 0, and the reply counts as a success.
                    try {
                        code = object.getInt("code");
                        msg = object.getString("msg");
                    } catch (JSONException e) {
                        // keep the values read so far
                    }

                    if (code == 0) {
                        JDKUtils.showShort(PubX5WebViewAc.this,"增加成功");
                    } else {
                        if (code==-4) {
                            // The explanation popup can be closed by tapping outside; its button
                            // dismisses it and opens the same share sheet as the share label.
                            CustomPopup customPopup = new CustomPopup(PubX5WebViewAc.this, "好的");
                            customPopup.setShowData("每邀请一名有效新用户，可以增加一次免单机会。现在就去分享吧。");
                            XPopup.Builder builder = new XPopup.Builder(PubX5WebViewAc.this)
                                    .dismissOnTouchOutside(Boolean.TRUE);
                            builder.asCustom(customPopup).show();

                            customPopup.setPopuOnClick(new CustomPopup.SetPopuOnClick() {
                                @SuppressLint("NewApi")
                                @Override
                                public void setPopuOnClick() {
                                    customPopup.dismiss();
                                    if(bmp==null){
                                        // userInfo comes from the isLogin call that admitted type
                                        // 3, so the invitation code is available to build the
                                        // share image.
                                        bmp = makeSharePic(PubX5WebViewAc.this, Config.WebHost+"/authorizeurl?invitation_code="+userInfo.getData().getInvitation_code()+"&returnUrl=http%3a%2f%2fstatic.shop.example%2fconfig%2ffirstorder_app_link.html");
                                    }
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        JDKUtils.backgroundAlpha(PubX5WebViewAc.this,0.5f);
                                        popupWindow.dismiss();
                                    } else {
                                        showPopupWindow(PubX5WebViewAc.this,R.layout.popu_button,bmp);
                                    }
                                }
                            });


                        }else{
                            if(!StringUtils.isEmpty(msg)){
                                JDKUtils.showShort(PubX5WebViewAc.this, msg);
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    hideLoading();
                }
            }
        });
    }
    @SuppressLint({"ResourceAsColor", "NewApi"})
    private void showPopupWindow(Context context, @LayoutRes int layoutId, Bitmap finalBmp) {

        View contentView = View.inflate(context, layoutId, null);
        weixin = (LinearLayout)contentView. findViewById(R.id.weixin);
        TextView viewById = (TextView)contentView. findViewById(R.id.tv_cancel);
        pengyouquan = (LinearLayout)contentView. findViewById(R.id.pengyouquan);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {

                    JDKUtils. backgroundAlpha(PubX5WebViewAc.this,1f);
                    popupWindow.dismiss();

                }

            }


        });

        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobShare.shareWX(PubX5WebViewAc.this, finalBmp, "", "", "");

                if (popupWindow != null && popupWindow.isShowing()) {

                    JDKUtils. backgroundAlpha(PubX5WebViewAc.this,1f);
                    popupWindow.dismiss();
                }

            }
        });
        pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobShare.shareWXMoments(PubX5WebViewAc.this, finalBmp, "", "", "");


                if (popupWindow != null && popupWindow.isShowing()) {

                    JDKUtils. backgroundAlpha(PubX5WebViewAc.this,1f);
                    popupWindow.dismiss();

                }


            }
        });

        // The constructor's focusable flag is overridden right after by setFocusable(false), and
        // outside touches do not close the popup, so only its buttons dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // The activity window is dimmed to half opacity while the sheet is up; the button handlers
        // restore it.
        JDKUtils. backgroundAlpha(PubX5WebViewAc.this,0.5f);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);


    }

    /**
     * Read when the activity is constructed, so later changes in screen width do not affect the
     * share image size.
     */
    private int sharePopWidth = ScreenUtils.getScreenWidth();

    /**
     * 生成分享图片
     *
     * @param context
     * @param shareUrl 分享连接
     * @return
     */
    private Bitmap makeSharePic(Activity context, String shareUrl) {
        // Inflates the share layout off screen, sizes it from the screen width, puts a 300x300 QR
        // code of shareUrl into erweima_img, and renders the view to a bitmap through
        // JDKUtils.getViewBitmapTWo.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share_all_one, null, false);
        ImageView mIGV = (ImageView) view.findViewById(R.id.pop_igv);
        RelativeLayout share_rly = (RelativeLayout) view.findViewById(R.id.share_rly);
        ImageView erweima_img= (ImageView) view.findViewById(R.id.erweima_img);

        ViewGroup.LayoutParams layoutParams = share_rly.getLayoutParams();
        layoutParams.width = sharePopWidth;
        // The height is 1.5 times the width plus 100, using integer division: a width of 1080
        // gives 1080 + 540 + 100 = 1720.
        layoutParams.height = sharePopWidth  +sharePopWidth / 2+100;
        // The root view gets the same LayoutParams object as share_rly, so it is laid out with the
        // same size before rendering.
        view.setLayoutParams(layoutParams);

        erweima_img.setImageBitmap(JDKUtils.createQRImage(shareUrl, 300, 300));
        return JDKUtils.getViewBitmapTWo(view);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The WebView is detached from its parent before being stopped, cleared and destroyed;
        // destroy comes last because the WebView must not be used after it.
        if (mWebView != null) {

            ViewParent parent = mWebView.getParent();//释放资源
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();

            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();

        }

    }

     @Override
     public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
         int mOrientation = getResources().getConfiguration().orientation;
         if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){

             top_rly.setVisibility(View.GONE);
         }else if(mOrientation == Configuration.ORIENTATION_PORTRAIT){

             top_rly.setVisibility(View.VISIBLE);
         }
     }
}
