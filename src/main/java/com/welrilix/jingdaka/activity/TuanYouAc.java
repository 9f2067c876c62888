/*
 * Asks the server for a web address for the given mobile number and opens it in an embedded
 * WebView. initView sets up the WebView with JavaScript, DOM storage and geolocation, keeps http
 * and https pages inside it and hands other link schemes to outside apps. initData sends the
 * signed request and, on code 0, loads the returned data.url. Back, from the toolbar or the
 * device, first steps back through the page history before closing the screen.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 团油加油打折: 用绑定的手机号(extra "mobile")向后台换取团油 H5 地址(remote "tuanyou"), 在 WebView 中打开
 */
public class TuanYouAc extends BaseActivity {

    private ImageView back_iv;
    private TextView top_title_tv;
    private WebView tuan_you_web;

    @Override
    public int getLayout() {
        return R.layout.ac_tuan_you;
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = findViewById(R.id.top_title_tv);
        tuan_you_web = findViewById(R.id.tuan_you_web);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the toolbar button also walks back through page
                // history first.
                onBackPressed();
            }
        });

        WebSettings settings = tuan_you_web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        tuan_you_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to any origin that asks; the last argument false means the grant
                // is not retained.
                callback.invoke(origin, true, false);
            }
        });
        tuan_you_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // startsWith("http") matches both http and https; returning false lets the WebView
                // load them itself.
                if (url.startsWith("http")) {
                    return false;
                }
                // 导航/支付等外部 app
                try {
                    // Other schemes are opened through ACTION_VIEW; if no app handles one, the
                    // exception is printed and the current page stays.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from trying to load the non-web address itself.
                return true;
            }
        });
    }

    @Override
    public void initData() {
        top_title_tv.setText("加油打折");
        String mobile = getIntent().getStringExtra("mobile");

        // The signed fields are app_id, remote, uid and mobile; token is added only to the sent
        // body.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "tuanyou");
        map.put("uid", SPUtils.getInstance().getString("uid"));
        map.put("mobile", mobile);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", "tuanyou");
        paramsMap.put("sign", JDKUtils.jsonToMD5(map));
        paramsMap.put("uid", SPUtils.getInstance().getString("uid"));
        paramsMap.put("mobile", mobile);
        paramsMap.put("token", SPUtils.getInstance().getString("token"));

        showLoading();
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(new JSONObject(paramsMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                tuan_you_web.loadUrl(jsonObject.getJSONObject("data").getString("url"));
                            } else {
                                // Any non-zero code shows the server message and is passed to
                                // JDKUtils.startLogin, and no page is loaded.
                                JDKUtils.showShort(TuanYouAc.this, jsonObject.getString("msg"));
                                JDKUtils.startLogin(code, "main", TuanYouAc.this);
                            }
                        } catch (JSONException e) {
                            JDKUtils.showShort(TuanYouAc.this, Config.ErrorText);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        JDKUtils.showShort(TuanYouAc.this, Config.ErrorText);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (tuan_you_web.canGoBack()) {
            tuan_you_web.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity's own teardown.
        tuan_you_web.destroy();
        super.onDestroy();
    }
}
