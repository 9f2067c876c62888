/*
 * Signs a user in by mobile number and password, then loads and stores the user's profile. A tap
 * on bind_tv checks both fields, signs the request fields with JDKUtils.jsonToMD5 and posts them
 * in getLoginData. A successful login saves the token, then either opens InviteLoginActivity for
 * an invitation code or calls getData at once; onActivityResult resumes into getData once that
 * screen returns RESULT_OK. Alongside this, getSubscribeList turns the user's subscription list
 * into MobPush tags. getData writes the profile to SPUtils and Config, returns RESULT_OK to the
 * caller and finishes; the stored AppUserInfo is what the other screens here test for a signed-in
 * user.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginAc extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv;
    private TextView top_title_tv;
    private TextView bind_tv;
    private EditText mobile_num_et;//手机号
    /**
     * Its text is sent as the password value of the login request.
     */
    private EditText verification_code_et;//密码
    /**
     * Set from the login response; getData takes its token as a parameter rather than reading this
     * field.
     */
    private String token = "";
    /**
     * Sent with both the login request and the subscription request.
     */
    private String registrationId = "";

    /**
     * loadingPopupView is shown directly when login starts, while popupView wraps it through
     * XPopup and is the one dismissed; back press does not close it, so it stays up until a
     * response path dismisses it.
     */
    private MyLoadingPopupView loadingPopupView;
    private BasePopupView popupView;


    /**
     * Relies on initView having bound the views first, since top_title_tv and mobile_num_et are
     * used here.
     */
    @Override
    public void initData() {

        // The ID arrives later through this callback, so a login sent before it fires carries an
        // empty registrationId; a null result would be sent as the text "null" because of the + ""
        // below.
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String s) {
                registrationId = s;
            }
        });

        top_title_tv.setText("手机号登录");
        KeyboardUtils.showSoftInput(mobile_num_et);
        loadingPopupView = new MyLoadingPopupView(this);
        popupView = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .asCustom(loadingPopupView);

    }

    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        bind_tv = (TextView) findViewById(R.id.bind_tv);
        mobile_num_et = (EditText) findViewById(R.id.mobile_num_et);
        verification_code_et = (EditText) findViewById(R.id.verification_code_et);

        back_iv.setOnClickListener(this);
        bind_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.bind_tv:
                // Empty mobile or password stops here with a toast and no request; the mobile
                // number gets no format check.
                if (StringUtils.isEmpty(mobile_num_et.getText().toString()) || StringUtils.isEmpty(verification_code_et.getText().toString())) {
                    JDKUtils.showShort(this, "请填写手机号或密码");
                    return;
                }
                loadingPopupView.show();
                // The signing map holds exactly the fields getLoginData sends, minus sign itself,
                // so a key added to one map needs the same entry in the other.
                HashMap<Object, Object> authMap = new HashMap<>();
                authMap.put("app_id", "20000");
                authMap.put("remote", "appLogin");
                authMap.put("mobile", mobile_num_et.getText().toString());
                authMap.put("login_type", "100");
                authMap.put("registrationId", registrationId + "");
                authMap.put("password", verification_code_et.getText().toString());
                String JM = JDKUtils.jsonToMD5(authMap);
                getLoginData("" + JM, mobile_num_et.getText().toString(), "100", verification_code_et.getText().toString(), "");
                break;

        }
    }

    @Override
    public int getLayout() {
        return R.layout.ac_login;
    }

    //登录数据
    private void getLoginData(String sign, String modile, String loginType, String password, String invitationnum) {
        // Posts the login fields as a JSON body to Config.UserUrl; the response's code picks the
        // path: non-zero shows msg, zero continues the sign-in.
        HashMap<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", "appLogin");
        paramsMap.put("sign", sign + "");
        paramsMap.put("registrationId", registrationId + "");
        paramsMap.put("mobile", modile);
        paramsMap.put("login_type", loginType);
        paramsMap.put("password", password);

        JSONObject jsonObject = new JSONObject(paramsMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // getString and getInt throw JSONException when status, code or msg is
                            // absent, which ends in the catch below with Config.ErrorText.
                            String status = jsonObject.getString("status");
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (!TextUtils.isEmpty(body)) {
                                if (code != 0) {
                                    JDKUtils.showShort(LoginAc.this, msg + "");
                                    popupView.dismiss();
                                } else if (code == 0) {
                                    // Every one of these data keys is required; a missing one
                                    // throws and the sign-in stops in the catch.
                                    JSONObject loginJB = jsonObject.getJSONObject("data");
                                    String token = loginJB.getString("token");
                                    String uid = loginJB.getString("uid");
                                    String is_invitation = loginJB.getString("is_invitation");
                                    String bind_wx = loginJB.getString("bind_wx");
                                    String state = loginJB.getString("state");
                                    String token_expire = loginJB.getString("token_expire");
                                    // The token goes to three places: this field, Config.AppToken
                                    // for later requests, and SPUtils under "token".
                                    LoginAc.this.token = token;
                                    Config.AppToken = token;
                                    SPUtils.getInstance().put("token", token);
                                    // is_invitation "0" sends the user to enter an invitation code
                                    // first, with requestCode 0 matched in onActivityResult; any
                                    // other value fetches the profile at once.
                                    if (is_invitation.equals("0")) {//未登过邀请码
                                        popupView.dismiss();
                                        Intent intent = new Intent(LoginAc.this, InviteLoginActivity.class);
                                        intent.putExtra("uid", uid);
                                        startActivityForResult(intent, 0);//上传邀请码
                                    } else {
                                        // Signs app_id, remote and uid, the same fields getData
                                        // sends minus sign and token.
                                        HashMap<Object, Object> paramsMap = new HashMap<>();
                                        paramsMap.put("app_id", "20000");
                                        paramsMap.put("remote", "getAppUserInfo");
                                        paramsMap.put("uid", uid);

                                        String sign = JDKUtils.jsonToMD5(paramsMap);
                                        getData("" + sign, uid, token);

                                    }
                                    // Runs after both branches above, so the subscription tags are
                                    // loaded whether or not the invitation step comes first.
                                    HashMap<Object, Object> paramsMap = new HashMap<>();
                                    paramsMap.put("app_id", "20000");
                                    paramsMap.put("remote", "SubscribeList");
                                    paramsMap.put("uid", uid + "");
                                    paramsMap.put("registrationId", registrationId + "");
                                    String subscribeliststr = JDKUtils.jsonToMD5(paramsMap);
                                    getSubscribeList(subscribeliststr, uid, registrationId, token);

                                }
                            } else {
                                JDKUtils.showShort(LoginAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupView.dismiss();
                            JDKUtils.showShort(LoginAc.this, Config.ErrorText);
                        }
                    }

                    //此处调用覆写的方法。
                    @Override
                    public void onError(Response<String> response) {

                        super.onError(response);
                        // Shows the response body when there is one, else Config.ErrorText, and
                        // dismisses the popup in either case.
                        String body = response.body();
                        popupView.dismiss();
                        JDKUtils.showShort(LoginAc.this, TextUtils.isEmpty(body) ? Config.ErrorText : body);
                    }
                });
    }

    //获取用户信息
    private void getData(String sign, String uid, String token) {
        // Fetches the profile for uid with the given token; called from the login callback and
        // from onActivityResult, and the only place this screen sets RESULT_OK.
        HashMap<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("sign", sign + "");
        paramsMap.put("remote", "getAppUserInfo");
        paramsMap.put("token", token + "");
        paramsMap.put("uid", uid + "");
        JSONObject jsonObject = new JSONObject(paramsMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // As in the login callback, a missing code or msg throws and ends in
                            // the catch with the generic error text.
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (!TextUtils.isEmpty(body)) {
                                if (code != 0) {
                                    JDKUtils.showShort(LoginAc.this, msg);
                                    popupView.dismiss();
                                } else if (code == 0) {
                                    // Stores the token passed in, which comes either from the
                                    // login response or from InviteLoginActivity's result extras.
                                    SPUtils.getInstance().put("token", token);
                                    AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(body, AppUserInfoBean.class);
                                    // The full JSON body is kept under AppUserInfo as well as
                                    // parsed; MarketingActivitiesAc, MineTaskAc and MineWagesAc
                                    // read that key back, and an empty value there counts as
                                    // signed out.
                                    SPUtils.getInstance().put("AppUserInfo", body);
                                    SPUtils.getInstance().put("mobile", appUserInfoBean.getData().getMobile() + "");
                                    // uid is kept both in Config.UID for the running process and
                                    // in SPUtils under "uid".
                                    Config.UID = appUserInfoBean.getData().getUid() + "";
                                    SPUtils.getInstance().put("uid", appUserInfoBean.getData().getUid() + "");
                                    SPUtils.getInstance().put("iconurl", appUserInfoBean.getData().getImg_url());
                                    JDKUtils.showShort(LoginAc.this, "登录成功");
                                    popupView.dismiss();
                                    //关闭当前页面 或者刷新首页
                                    if (Config.TASKDETAIKS_FLAG.equals("1") || Config.MINE_FLAG.equals("1") || Config.HOMEATTION_FLAG.equals("0")) {
                                        // A MessageWrap of "1" is posted on EventBus when any one
                                        // of the three Config flags holds the tested value; for
                                        // example MINE_FLAG equal to "1" is enough on its own.
                                        EventBus.getDefault().post(MessageWrap.getInstance("1"));
                                    }
                                    // The launching intent is handed back as the result data, so
                                    // the caller gets its own extras back with RESULT_OK.
                                    Intent mIntent = getIntent();
                                    setResult(RESULT_OK, mIntent);
                                    finish();
                                }
                            } else {
                                JDKUtils.showShort(LoginAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupView.dismiss();
                            JDKUtils.showShort(LoginAc.this, Config.ErrorText);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        popupView.dismiss();
                        // Same handling as the login request's onError: raw body or
                        // Config.ErrorText, with the popup dismissed.
                        JDKUtils.showShort(LoginAc.this, TextUtils.isEmpty(body) ? Config.ErrorText : body);

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the invitation screen's successful result is handled; its extras must carry uid and
        // token, and uid is signed the same way as on the direct route before getData runs.
        if (requestCode == 0 && resultCode == RESULT_OK) {//邀请码已上传
            Bundle extras = data.getExtras();
            String uid = extras.getString("uid");
            String token = extras.getString("token");
            HashMap<Object, Object> map = new HashMap<>();
            map.put("app_id", "20000");
            map.put("remote", "getAppUserInfo");
            map.put("uid", uid);
            String sign = JDKUtils.jsonToMD5(map);
            // The popup was dismissed before the invitation screen opened, so it is shown again
            // for the profile request.
            popupView.show();
            getData(sign, uid, token);
        }
    }

    //获取订阅分类列表并添加推送标签
    private void getSubscribeList(String subscribeliststr, String uid, String registrationId, String token) {
        // The signature covers app_id, remote, uid and registrationId; token is added to the
        // request only.
        HashMap<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", "SubscribeList");
        paramsMap.put("sign", subscribeliststr);
        paramsMap.put("uid", uid + "");
        paramsMap.put("registrationId", registrationId + "");
        paramsMap.put("token", token);
        JSONObject jsonObject = new JSONObject(paramsMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        String responsebody = response.body();
                        ILog.e("SubscribeList===" + responsebody);
                        try {
                            JSONObject jsonObject = new JSONObject(responsebody);
                            int code = jsonObject.getInt("code");
                            // A non-zero code, a missing key or a network error is ignored without
                            // any message; the sign-in goes on without tags.
                            if (code == 0) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                List<String> stringList = new ArrayList<>();
                                if (data != null) {
                                    if (data.length() > 0) {
                                        for (int i = 0; i < data.length(); i++) {
                                            // Each array element is turned into a string with +
                                            // "", so a number 12 becomes "12"; an empty array adds
                                            // no tags.
                                            stringList.add(data.get(i) + "");
                                        }
                                        MobPush.addTags(stringList.toArray(new String[stringList.size()]));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

}
