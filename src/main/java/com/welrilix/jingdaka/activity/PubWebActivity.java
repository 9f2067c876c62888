/*
 * Hosts one WebView whose behaviour is chosen by the launching intent's "type" extra. initView
 * binds views that initData then reads, so initView must run first. initData sets the header text
 * and per-type fields, configures WebSettings and both clients, then loads "urlData", except in
 * "showTaoLogin" mode, where loading is handed to JDKUtils.openShowTaoUrl. In "personFrUrlType"
 * mode, scripts that fill the page's username and password inputs are run only on pages whose host
 * matches the start URL. The back arrow and close button can return the "info" query parameter of
 * the last followed URL to the caller, and onDestroy detaches and destroys the WebView.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.blankj.utilcode.util.ToastUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;

public class PubWebActivity extends BaseActivity implements View.OnClickListener {
    //    自定义dialog
    private LinearLayout weixin, pengyouquan;
    private TextView tv_cancel;
    private PopupWindow popupWindow;
    private ImageView back_iv;
    private TextView title, share, log_out_tv;
    /**
     * The start URL. isStartHost compares each page against its host, so replacing it changes
     * which pages get the filled-in credentials.
     */
    private String open_third_url = "";
    private String type = "";
    private String imageUrl = "", webUrl;//圖片url ， 網站url
    /**
     * Updated only in shouldOverrideUrlLoading, so it stays "" until the first followed link, and
     * the "info" check then fails.
     */
    private String thisUrl = "";
    private WebView mWebView;
    private String titleStr, description;// 設置標題 和描述
    private RelativeLayout top_rly;
    private String strCookies = "";
    /**
     * These scripts stay "" unless the type is "personFrUrlType".
     */
    private String usernameJS = "";
    private String passwordJS = "";

    /**
     * Clears every cookie held by this app's WebView cookie store and flushes the change through
     * the older CookieSyncManager, which must be created first.
     */
    public static void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Passed to JDKUtils.openShowTaoUrl. Its handleMessage ignores every message.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Kept as a field so the same client can be handed to JDKUtils.openShowTaoUrl before it is
     * installed on mWebView.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView, and returning true marks it as
            // handled. thisUrl records the target for the "info" check in onClick.
            view.loadUrl(url);
            thisUrl = url;
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The host check keeps the credential scripts off pages on other hosts reached through
            // links.
            if (isStartHost(url)) {
                mWebView.evaluateJavascript(usernameJS, null);
                mWebView.evaluateJavascript(passwordJS, null);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load.
            handler.cancel();
        }
    };

    //转义字符串，避免拼接进JS时被注入
    private static String escapeJs(String value) {
        // Backslashes must be doubled first. Otherwise the backslashes added for quotes would be
        // doubled again. Example: a'b\c becomes a\'b\\c, which stays inside the single-quoted JS
        // literal.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    //仅在与初始链接同一主机的页面填写账号密码
    private boolean isStartHost(String url) {
        // A missing start URL or page URL counts as no match.
        if (url == null || open_third_url == null) {
            return false;
        }
        // Only the host is compared, ignoring letter case and not matching subdomains. A URL with
        // no host yields null and returns false.
        String host = Uri.parse(open_third_url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    //自定义dialog
    private void showPopupWindow(Context context, @LayoutRes int layoutId) {
        // The weixin and tv_cancel taps go to this activity's onClick.
        View contentView = View.inflate(context, layoutId, null);
        weixin = contentView.findViewById(R.id.weixin);
        tv_cancel = contentView.findViewById(R.id.tv_cancel);
        pengyouquan = contentView.findViewById(R.id.pengyouquan);
        weixin.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background lets the focusable popup close on outside touches or back, which
        // then fires the dismiss listener below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the whole window while the sheet is shown. The dismiss listener restores full
        // opacity.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the alpha (0 to 1) of this activity's entire window.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void initData() {
        // Read before the type check, so types that don't read it again ("privacy",
        // "personFrUrlType") and intents with no type still load this URL.
        open_third_url = getIntent().getStringExtra("urlData");
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
            if (type.equals("personFrType")) {
                open_third_url = getIntent().getStringExtra("urlData");
                webUrl = getIntent().getStringExtra("webUrl");
                titleStr = getIntent().getStringExtra("title");
                description = getIntent().getStringExtra("description");
                imageUrl = getIntent().getStringExtra("imageUrl");
                title.setText("关于我们");
            } else if (type.equals("wxl")) {
                open_third_url = getIntent().getStringExtra("urlData");
                title.setText("项目说明");
                titleStr = "惠券汇项目介绍";
                description = "京东优惠券汇聚平台，每日实时上新。";
            } else if (type.equals("psonMoneyType")) {
                open_third_url = getIntent().getStringExtra("urlData");
                titleStr = getIntent().getStringExtra("title");
                title.setText("我的钱包");
                JDKUtils.showShort(PubWebActivity.this, "此链接只能使用一次，再次使用需重新进入我的页面刷新。");
            } else if (type.equals("personFrUrlType")) {
                title.setText("申请提现");
                // Concatenating with "" makes a missing extra the text "null", so escapeJs never
                // receives null and the field is then filled with "null".
                String username = "" + getIntent().getStringExtra("username");
                String password = "" + getIntent().getStringExtra("password");
                // Example: a password of it's gives value='it\'s'.
                usernameJS = String.format("javascript:document.getElementById('username').value='%s';", escapeJs(username));
                passwordJS = String.format("javascript:document.getElementById('password').value='%s';", escapeJs(password));
            } else if (type.equals("privacy")) {
                title.setText("隐私条例");
            } else if (type.equals("privacyAgreement")) {
                open_third_url = getIntent().getStringExtra("urlData");
                // This local shadows the title field, hence the qualified
                // PubWebActivity.this.title. The "title" extra must be present, because equals is
                // called on it.
                String title = getIntent().getStringExtra("title");
                PubWebActivity.this.title.setText(title);
                if (title.equals("注销账号")) {
                    log_out_tv.setVisibility(View.VISIBLE);
                }
            } else if (type.equals("showTaoLogin")) {
                open_third_url = getIntent().getStringExtra("urlData");
                String title = getIntent().getStringExtra("title");
                String itemid = getIntent().getStringExtra("itemid");
                getIntent().getStringExtra("uid");
                PubWebActivity.this.title.setText(title + "");
                // In this mode the share button acts as a close button, handled in onClick.
                share.setText("关闭");
                // Receives mWebView and webViewClient before the settings and clients below are
                // applied in this method.
                JDKUtils.openShowTaoUrl(PubWebActivity.this, itemid, "", "", "", open_third_url, mWebView, webViewClient, mHandler);
            }
        }
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setBlockNetworkImage(false);//解决图片不显示
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true); //支持viewport
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //缩放操作
        mWebSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        mWebSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        mWebSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        mWebSettings.setAllowFileAccess(true); //设置可以访问文件
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        mWebSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        mWebSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(webViewClient);
        if (Build.VERSION.SDK_INT >= 22) {
            // On API 22 and above this client replaces the plain one set above. Below 22 the plain
            // one stays and only onPageFinished fills the fields.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // A second fill path at full progress. Writing the same values twice leaves
                    // the inputs unchanged.
                    if (newProgress == 100 && isStartHost(view.getUrl())) {
                        mWebView.evaluateJavascript(usernameJS, null);
                        mWebView.evaluateJavascript(passwordJS, null);
                    }
                }
            });
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets HTTPS pages load HTTP sub-resources, without HTTP scripts.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//兼容模式加载http和https混合的页面（不加载http脚本）
        }
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        // The missing braces cover only the loadUrl call. "showTaoLogin" pages are loaded through
        // openShowTaoUrl instead.
        if (!type.equals("showTaoLogin"))
            mWebView.loadUrl(open_third_url);
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.webView);
        back_iv = findViewById(R.id.back_iv);
        title = findViewById(R.id.title);
        share = findViewById(R.id.share);
        top_rly = findViewById(R.id.top_rly);
        log_out_tv = findViewById(R.id.log_out_tv);
        back_iv.setOnClickListener(this);
        share.setOnClickListener(this);
        title.setOnClickListener(this);
        log_out_tv.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // onKeyDown handles back while the WebView has history, so this is reached only at the
        // first page. It finishes this screen, then opens MainActivity if none is running.
        super.onBackPressed();
        MainActivity.launchIfNoInstance(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // contains("info") matches anywhere in the URL. getQueryParameter returns null
                // when "info" is not a query key. Example: a URL ending ?info=abc returns "abc"
                // under "data" on the launching intent with RESULT_OK.
                if (type.equals("showTaoLogin")) {
                    ILog.e("thisUrl:" + thisUrl);
                    if (thisUrl.contains("info")) {
                        Intent intent = getIntent();
                        intent.putExtra("data", Uri.parse(thisUrl).getQueryParameter("info"));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        MainActivity.launchIfNoInstance(this);
                        finish();
                    }
                } else {
                    MainActivity.launchIfNoInstance(this);
                    finish();
                }
                break;
            // For "showTaoLogin" this is the close button. For every other type it opens the share
            // sheet.
            case R.id.share:
                if (type.equals("showTaoLogin")) {
                    ILog.e("thisUrl:" + thisUrl);
                    if (thisUrl.contains("info")) {
                        Intent intent = getIntent();
                        intent.putExtra("data", Uri.parse(thisUrl).getQueryParameter("info"));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    showPopupWindow(PubWebActivity.this, R.layout.popu_button);
                }
                break;
            case R.id.tv_cancel:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.log_out_tv:
                // After a 1000 ms delay it shows the received toast, hides the loader and closes
                // the screen.
                showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("已收到申请");
                        hideLoading();
                        finish();
                    }
                }, 1000);
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fullscreen in landscape, and in portrait the status bar is forced back.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy, which requires it to be detached.
        // Loading is stopped and its state cleared first.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first. Only at the first page does the key reach super
        // and onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayout() {
        return R.layout.ac_pub_web;
    }
}
