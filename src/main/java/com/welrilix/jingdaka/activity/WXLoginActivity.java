/*
 * Drives WeChat-based sign-in and hands the outcome back to whichever screen launched this one.
 * Tapping the WeChat button sends an OAuth request through the WeChat SDK, and the flow resumes
 * only when a MessageWrapLogin event arrives. That event triggers a signed userAppWxLogin POST to
 * Config.UserUrl, then either an invitation step in InviteLoginActivity or a getAppUserInfo fetch,
 * plus a SubscribeList fetch that turns server values into MobPush tags. Token, uid and profile
 * data go into SPUtils and Config, and the activity finishes with RESULT_OK; alternate routes lead
 * to LoginAc or back to MainActivity.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.WeiXinUtil;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.MessageWrapLogin;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXLoginActivity extends BaseActivity {

    private TextView title_tv;
    private ImageView back_iv;
    private IWXAPI api;
    private TextView wx_login;

    private RelativeLayout top_rl;
    private TextView version_name_tv;
    private String signData = "";
    private Boolean signType;
    private Boolean signWXType;
    private String signUserData = "";
    /**
     * Session token from the userAppWxLogin reply; getH5LoginData also copies it to
     * Config.AppToken and the token preference.
     */
    private String token = "";
    /**
     * Parsed from the getAppUserInfo reply in getData; its data part supplies the mobile, uid and
     * image URL that are persisted.
     */
    private AppUserInfoBean mAppUserInfoBean;
    private String className = "";
    private MyLoadingPopupView loadingPopupView;
    /**
     * Wraps loadingPopupView with back-press dismissal disabled, so the user stays on the loading
     * state while a login request runs; the failure and completion paths of getData and
     * getH5LoginData dismiss it.
     */
    private BasePopupView popupView;
    /**
     * Filled asynchronously by the MobPush callback in initData; any login request sent before
     * that callback fires carries the initial value instead.
     */
    private String registrationId = "";
    private TextView other_tv;
    /**
     * Raw mobile_login.android switch read from the cached version-check JSON; it decides whether
     * other_tv, the alternate login link, is shown.
     */
    private String androidStr = "";
    private TextView back_tv;
    private TextView mobile_login;

    {
        signType = true;
        signWXType = signType;
    }

    @Override
    public int getLayout() {
        return R.layout.ac_wx_login;
    }

    @Override
    public void initData() {

        // The registration id arrives through a callback rather than a return value, so it is kept
        // in the field for later requests.
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String s) {
                registrationId = s;
            }
        });
        loadingPopupView = new MyLoadingPopupView(this);
        popupView = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .asCustom(loadingPopupView);
        // Paired with unregister in onDestroy; onGetMessage receives events only while this
        // registration holds.
        EventBus.getDefault().register(this);
        version_name_tv.setText("V." + AppUtils.getAppVersionName());

        className = getIntent().getStringExtra("className");
        // Walks data.app_configuration.mobile_login.android in the cached JSON; a missing key at
        // any level leaves androidStr unchanged, and a missing or malformed cache throws
        // JSONException, which is caught so the screen still opens.
        String string = SPUtils.getInstance().getString("checkVersionData");
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    if (data.has("app_configuration")) {
                        JSONObject app_configuration = data.getJSONObject("app_configuration");
                        if (app_configuration != null) {
                            if (app_configuration.has("mobile_login")) {
                                JSONObject mobile_login = app_configuration.getJSONObject("mobile_login");
                                if (mobile_login != null) {
                                    if (mobile_login.has("android")) {
                                        androidStr = mobile_login.get("android").toString();
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // '1' shows the alternate login link, and '0' or an empty value hides it; any other value
        // leaves the layout's visibility untouched.
        if (androidStr.equals("1")) {
            other_tv.setVisibility(View.VISIBLE);
        } else if (androidStr.equals("0") || StringUtils.isEmpty(androidStr)) {
            other_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        regToWx();
        wx_login = findViewById(R.id.wx_login);
        title_tv = findViewById(R.id.title_tv);
        back_iv = findViewById(R.id.back_iv);
        top_rl = findViewById(R.id.top_rl);
        version_name_tv = findViewById(R.id.version_name_tv);
        other_tv = findViewById(R.id.other_tv);
        back_tv = findViewById(R.id.back_tv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back arrow hands control to MainActivity, which launchIfNoInstance starts
                // only when it decides to, then closes this screen without setting a result.
                MainActivity.launchIfNoInstance(WXLoginActivity.this);
                finish();
            }
        });
        //直接关闭登录界面
        back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFirstInstance holds, launchIfNoInstance is used; otherwise MainActivity
                // starts with NEW_TASK and CLEAR_TASK, which clears the current task so
                // MainActivity becomes its only activity.
                if (MainActivity.isFirstInstance()) {
                    MainActivity.launchIfNoInstance(WXLoginActivity.this);

                } else {
                    Intent intent = new Intent(WXLoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
            }

        });
        other_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WXLoginActivity.this, LoginAc.class);
                // Request code 1: a RESULT_OK from LoginAc is passed straight through as this
                // screen's own success in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before WeChat is launched, so an offline tap only shows
                // a toast and sends no auth request.
                if (NetworkUtils.isConnected()) {
                    microLetterNative();
                } else {
                    JDKUtils.showShort(WXLoginActivity.this, "暂无网络连接，请先设置网络");
                }

            }
        });
    }

    /**
     * Fetches the profile for uid (remote getAppUserInfo) using the token and a caller-computed
     * sign whose signed map covers only app_id, remote and uid. On code 0 it persists the token,
     * raw reply, mobile, uid and image URL, updates Config.UID, and finishes with RESULT_OK. On a
     * non-zero code it shows the server msg and dismisses the popup. Both the direct WeChat path
     * and the invitation path end here.
     */
    private void getData(String sign, String uid, String token) {
        HashMap infoMap = new HashMap<>();
        infoMap.put("app_id", "20000");
        // The "" + prefix turns a null argument into the text null instead of putting a null value
        // in the map.
        infoMap.put("sign", "" + sign);
        infoMap.put("remote", "getAppUserInfo");
        infoMap.put("token", "" + token);
        infoMap.put("uid", "" + uid);
        HttpParams httpParams = new HttpParams();
        httpParams.put(infoMap);
        JSONObject jsonObject = new JSONObject(infoMap);
        // tag(this) ties the request to this activity so OkGo can find or cancel it by that tag.
        PostRequest<String> mPostRequest = OkGo.<String>post(Config.UserUrl).tag(this);

        mPostRequest.upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        // Shows the error body when there is one, otherwise Config.ErrorText, and
                        // dismisses the popup so the user can try again.
                        JDKUtils.showShort(WXLoginActivity.this, TextUtils.isEmpty(body) ? Config.ErrorText : body);
                        popupView.dismiss();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        int code;
                        String msg;

                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            code = jsonObject.getInt("code");
                            msg = jsonObject.getString("msg");
                            if (!TextUtils.isEmpty(body)) {
                                if (code != 0) {
                                    JDKUtils.showShort(WXLoginActivity.this, msg);
                                    popupView.dismiss();
                                } else {
                                    if (code == 0) {
                                        // Here token is the getData parameter, which shadows the
                                        // field, so the value the caller passed is stored, whether
                                        // it came from the WeChat reply or from
                                        // InviteLoginActivity's result.
                                        SPUtils.getInstance().put("token", token);
                                        mAppUserInfoBean = GsonUtils.fromJson(body, AppUserInfoBean.class);
                                        // The full reply is kept under AppUserInfo next to the
                                        // individual fields taken from mAppUserInfoBean.getData();
                                        // uid goes into both Config.UID and preferences.
                                        SPUtils.getInstance().put("AppUserInfo", body);
                                        SPUtils.getInstance().put("mobile", "" + mAppUserInfoBean.getData().getMobile());
                                        Config.UID = "" + mAppUserInfoBean.getData().getUid();
                                        SPUtils.getInstance().put("uid", "" + mAppUserInfoBean.getData().getUid());
                                        SPUtils.getInstance().put("iconurl", mAppUserInfoBean.getData().getImg_url());
                                        JDKUtils.showShort(WXLoginActivity.this, "登录成功");
                                        // When any of the three Config flags matches, a
                                        // MessageWrap carrying '1' is posted to whatever EventBus
                                        // subscribers of that type are registered.
                                        if (Config.TASKDETAIKS_FLAG.equals("1") || (Config.MINE_FLAG.equals("1")) || Config.HOMEATTION_FLAG.equals("0")) {
                                            //发送事件
                                            EventBus.getDefault().post(MessageWrap.getInstance("1"));
                                        }

                                        popupView.dismiss();

                                        // Returns the launching intent with RESULT_OK so the
                                        // caller's onActivityResult can detect a completed login.
                                        Intent intent = getIntent();
                                        setResult(RESULT_OK, intent);
                                        WXLoginActivity.this.finish();


                                    }
                                }
                            } else {

                                JDKUtils.showShort(WXLoginActivity.this, Config.ErrorText);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }

    /**
     * Exchanges the WeChat code stored under wxcode, any stored h5_invitation_code and the push
     * registration id for a session via remote userAppWxLogin. Apart from sign, the fields sent
     * must match the map that onGetMessage signs, or the sign will not correspond to the body. On
     * code 0 the token is saved; then the invitation screen opens or getData runs, and
     * getSubscribeList starts in either case.
     */
    private void getH5LoginData(String sign) {
        HashMap<Object, Object> infoMap = new HashMap<>();
        infoMap.put("app_id", "20000");
        infoMap.put("sign", "" + sign);
        infoMap.put("remote", "userAppWxLogin");
        infoMap.put("registrationId", "" + registrationId);
        infoMap.put("code", "" + SPUtils.getInstance().getString("wxcode"));
        infoMap.put("invitation_code", "" + SPUtils.getInstance().getString("h5_invitation_code"));
        JSONObject jsonObject = new JSONObject(infoMap);
        PostRequest<String> mPostRequest = OkGo.<String>post(Config.UserUrl).tag(this);

        mPostRequest.upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        JDKUtils.showShort(WXLoginActivity.this, TextUtils.isEmpty(body) ? Config.ErrorText : body);
                        popupView.dismiss();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        String status;
                        int code;
                        String msg;

                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            status = jsonObject.getString("status");
                            code = jsonObject.getInt("code");
                            msg = jsonObject.getString("msg");
                            if (!TextUtils.isEmpty(body)) {
                                if (code != 0) {
                                    JDKUtils.showShort(WXLoginActivity.this, "" + msg);
                                    popupView.dismiss();
                                } else {
                                    if (code == 0) {
                                        // Every key read from data is required: getString throws
                                        // JSONException when one is missing, which skips the rest
                                        // of this branch.
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String token_data = data.getString("token");
                                        String uid = data.getString("uid");
                                        String is_invitation = data.getString("is_invitation");
                                        String bind_wx = data.getString("bind_wx");
                                        String state = data.getString("state");
                                        String token_expire = data.getString("token_expire");
                                        // The token is stored in the field, Config.AppToken and
                                        // preferences before branching, so both the invitation
                                        // path and getData can use it.
                                        token = token_data;
                                        Config.AppToken = token;
                                        SPUtils.getInstance().put("token", token);
                                        // is_invitation '0' sends the user to InviteLoginActivity
                                        // with request code 0, and its result resumes the flow in
                                        // onActivityResult; the popup is dismissed first because
                                        // that screen takes over.
                                        if (is_invitation.equals("0")) {
                                            popupView.dismiss();
                                            Intent intent1 = new Intent(WXLoginActivity.this, InviteLoginActivity.class);
                                            intent1.putExtra("uid", uid);
                                            startActivityForResult(intent1, 0);

                                        } else {
                                            // No invitation step is needed: the code signs app_id,
                                            // remote and uid, without the token, and loads the
                                            // profile directly.
                                            HashMap<Object, Object> map = new HashMap<>();
                                            map.put("app_id", "20000");
                                            map.put("remote", "getAppUserInfo");
                                            map.put("uid", uid);
                                            signUserData = JDKUtils.jsonToMD5(map);
                                            getData(signUserData, uid, token);

                                        }

                                        // Runs for both branches: signs the SubscribeList fields
                                        // except token, then fetches the push tags.
                                        HashMap<Object, Object> map1 = new HashMap<>();
                                        map1.put("app_id", "20000");
                                        map1.put("remote", "SubscribeList");
                                        map1.put("uid", "" + uid);
                                        map1.put("registrationId", "" + registrationId);
                                        String signMapData = JDKUtils.jsonToMD5(map1);

                                        getSubscribeList(signMapData, uid, registrationId, token);


                                    }
                                }
                            } else {

                                JDKUtils.showShort(WXLoginActivity.this, Config.ErrorText);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }

    /**
     * Fetches the user's subscription list and registers each entry as a MobPush tag. A non-zero
     * code, an empty array or unparsable JSON changes nothing, and errors are not shown, so login
     * proceeds regardless of this request.
     */
    private void getSubscribeList(String sign, String uid, String registrationId, String token) {
        final HashMap<Object, Object> infoMap = new HashMap<>();
        infoMap.put("app_id", "20000");
        infoMap.put("remote", "SubscribeList");
        infoMap.put("sign", sign);
        infoMap.put("uid", "" + uid);
        infoMap.put("registrationId", "" + registrationId);
        infoMap.put("token", token);
        JSONObject jsonObject = new JSONObject(infoMap);

        PostRequest<String> mPostRequest = OkGo.<String>post(Config.UserUrl).tag(this);
        mPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    String body = response.body();
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        List<String> list = new ArrayList<>();
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                // Each element is turned into text with "" +, so a reply of [3, 7]
                                // becomes the tags "3" and "7".
                                list.add("" + data.get(i));
                            }
                            String[] tags = list.toArray(new String[list.size()]);
                            MobPush.addTags(tags);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });

    }

    /**
     * Starts WeChat OAuth. If WeiXinUtil.success rejects the device, a toast reports that the
     * WeChat client is missing; otherwise a SendAuth request goes out through WeiXinUtil.reg.
     * Nothing here waits for the reply; login continues only when onGetMessage receives a
     * MessageWrapLogin carrying '1'.
     */
    private void microLetterNative() {


        if (!WeiXinUtil.success(this)) {
            JDKUtils.showShort(this, "您的设备未安装微信客户端");
        } else {

            SendAuth.Req req = new SendAuth.Req();
            //授权读取用户信息
            req.scope = "snsapi_userinfo";
            //自定义信息
            req.state = "wechat_sdk_demo_test";
            //向微信发送请求
            WeiXinUtil.reg(this).sendReq(req);

        }
    }


    /**
     * 初始化微信api
     */
    private void regToWx() {
        // The third argument true asks the SDK to check the app signature; registerApp must follow
        // before requests can be sent.
        api = (WXAPIFactory.createWXAPI(this, Config.WX_APPID, true));
        // 将应用的appId注册到微信
        api.registerApp(Config.WX_APPID);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String uid = extras.getString("uid");
            String token = extras.getString("token");
            HashMap<Object, Object> map = new HashMap<>();
            map.put("app_id", "20000");
            map.put("remote", "getAppUserInfo");
            map.put("uid", uid);
            String sign = JDKUtils.jsonToMD5(map);
            popupView.show();

            getData(sign, uid, token);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the register call in initData; without it the finished activity would stay
        // registered and keep receiving MessageWrapLogin events.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrapLogin messageWrap) {
        if (messageWrap.message.equals("0")) {

            JDKUtils.showShort(this, "获取失败");
        } else if (messageWrap.message.equals("1")) {
            // These keys and values must stay identical to those in getH5LoginData, because the
            // sign is computed here while the request body is rebuilt there.
            final HashMap<Object, Object> infoMap = new HashMap<>();
            infoMap.put("app_id", "20000");
            infoMap.put("remote", "userAppWxLogin");
            infoMap.put("registrationId", "" + registrationId);
            infoMap.put("code", "" + SPUtils.getInstance().getString("wxcode"));
            infoMap.put("invitation_code", "" + SPUtils.getInstance().getString("h5_invitation_code"));
            String sign = JDKUtils.jsonToMD5(infoMap);
            popupView.show();

            getH5LoginData(sign);
        }

    }


}
