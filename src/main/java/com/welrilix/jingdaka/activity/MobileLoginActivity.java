/*
 * Binds a phone number to the signed-in account using an SMS code. initView fills the phone field
 * from the saved AppUserInfo JSON and wires two buttons. The send button checks the stored token
 * and the phone format, starts a 60-second countdown on itself and posts an smsSend request. The
 * bind button checks the stored uid and a non-empty code, then posts updateBindMobile. Both
 * requests build a signed JSON body for Config.UserUrl, with uid and token read from SPUtils. A
 * successful bind saves the number under "mobile"; if the screen was opened with both withdrawal
 * extras, it passes them on to WalletActivity before closing.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.CountDownTimerUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileLoginActivity extends BaseActivity {


    /**
     * Created on the first valid send click and reused afterwards, so each later click restarts
     * the same countdown object on send_num_tv. It stays null if no code was ever requested, which
     * onDestroy checks for.
     */
    CountDownTimerUtils sendCodeTimer = null;
    // 返回
    private ImageView back_iv;
    // 头部背景
    private RelativeLayout top_rly;
    // 获取验证码
    private TextView send_num_tv;
    // 输入手机号
    private EditText mobile_num_et;
    // 输入验证码
    private EditText verification_code_et;
    // 绑定
    private TextView bind_tv;
    /**
     * Withdrawal amounts passed in by the caller. getStringExtra returns null when an extra is
     * absent, so these may become null. The bind success path therefore checks for null, empty and
     * the literal text "null".
     */
    private String withdrawable = "";
    private String withdrawals = "";

    @Override
    public int getLayout() {
        return R.layout.ac_mobile_login;
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            withdrawable = getIntent().getStringExtra("withdrawable");
            withdrawals = getIntent().getStringExtra("withdrawals");
        }
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        send_num_tv = findViewById(R.id.send_num_tv);
        mobile_num_et = findViewById(R.id.mobile_num_et);
        verification_code_et = findViewById(R.id.verification_code_et);
        bind_tv = findViewById(R.id.bind_tv);

        top_rly = findViewById(R.id.top_rly);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置输入法软键盘参数
        mobile_num_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        verification_code_et.setInputType(InputType.TYPE_CLASS_NUMBER);

        // 将已保存的用户信息中的手机号显示在输入框中
        AppUserInfoBean bean = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
        // Fills the field only when saved user data has a non-empty mobile. With no JSON saved
        // under AppUserInfo, Gson yields null and the field stays blank.
        if (bean != null && !StringUtils.isEmpty(bean.getData().getMobile())) {
            mobile_num_et.setText(bean.getData().getMobile() + "");
        }

        // 获取短信验证码
        send_num_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending requires a stored token. The phone checks run after this one, so a user
                // without a token sees only the login prompt.
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    JDKUtils.showShort(MobileLoginActivity.this, "请先登陆");
                } else {

                    String mobile__str = mobile_num_et.getText().toString();
                    if (TextUtils.isEmpty(mobile__str)) {
                        JDKUtils.showShort(MobileLoginActivity.this, "手机号不能为空");
                        return;
                    }
                    // isMobileSimple is a loose pattern check; for example, an 11-digit number
                    // starting with 1 passes.
                    if (!RegexUtils.isMobileSimple(mobile__str)) {
                        JDKUtils.showShort(MobileLoginActivity.this, "手机号格式不正确");
                        return;
                    }
                    if (sendCodeTimer == null) {
                        sendCodeTimer = new CountDownTimerUtils(send_num_tv, 60 * 1000, 1000);
                    }
                    // The countdown starts before the request is sent, so it keeps running
                    // whatever the server replies. A total of 60 * 1000 ms in 1000 ms steps gives
                    // 60 ticks.
                    sendCodeTimer.start();
                    smsSendData(mobile__str, SPUtils.getInstance().getString("uid"), SPUtils.getInstance().getString("token"));
                }
            }
        });

        // 绑定手机号
        bind_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding checks only that a uid is stored and the code field is non-empty. The
                // phone number is sent trimmed as typed, without the format check that the send
                // button applies.
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("uid"))) {
                    JDKUtils.showShort(MobileLoginActivity.this, "请先微信登录");
                } else {
                    if (StringUtils.isEmpty(verification_code_et.getText().toString())) {
                        JDKUtils.showShort(MobileLoginActivity.this, "验证码不能为空");
                    } else {
                        // Loading is shown here and hidden again by mobileBindData, in both the
                        // finally block of onSuccess and in onError.
                        showLoading();
                        String verification = verification_code_et.getText().toString();
                        mobileBindData(mobile_num_et.getText().toString().trim(), SPUtils.getInstance().getString("uid"), SPUtils.getInstance().getString("token"), verification);
                    }
                }
            }
        });
    }


    // 绑定手机号
    private void mobileBindData(String mobile__str, String uid, String token, String code) {
        // map holds the fields that are signed. Token is left out of it and added only to map1,
        // the body actually sent, which also carries the resulting sign. Both maps must keep the
        // same app_id, remote, mobile, uid and code values, or the sign no longer matches the sent
        // fields.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "updateBindMobile");
        map.put("mobile", mobile__str);
        map.put("uid", uid);
        map.put("code", code);

        HashMap<Object, Object> map1 = new HashMap<>();
        map1.put("app_id", "20000");
        map1.put("remote", "updateBindMobile");
        map1.put("sign", JDKUtils.jsonToMD5(map));
        map1.put("mobile", mobile__str);
        map1.put("uid", uid);
        map1.put("code", code);
        map1.put("token", token);
        final JSONObject jsonObject = new JSONObject(map1);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        JSONObject object;
                        try {
                            // The body is parsed before the emptiness check, so an empty or
                            // non-JSON body throws JSONException here and is only logged. The
                            // finally block still hides the loading view.
                            object = new JSONObject(s);
                            if (!TextUtils.isEmpty(s)) {
                                int code = object.getInt("code");
                                // getString throws when msg is missing, which skips both branches
                                // below and lands in the catch. So a reply must carry msg even
                                // when code is 0.
                                String msg = object.getString("msg");
                                if (code == 0) {
                                    SPUtils.getInstance().put("mobile", mobile__str);
                                    JDKUtils.showShort(MobileLoginActivity.this, "绑定成功");

                                    // 从余额提现的绑定
                                    if (withdrawable != null && withdrawals != null
                                            && !withdrawable.equals("null")
                                            && !withdrawals.equals("null")
                                            && !StringUtils.isEmpty(withdrawable)
                                            && !StringUtils.isEmpty(withdrawals)) {
                                        // Forwarding happens only when both amounts hold real
                                        // values, for example withdrawable "12.5" and withdrawals
                                        // "3". If either is empty or "null", nothing is forwarded
                                        // and the screen simply closes.
                                        Intent intent = new Intent(MobileLoginActivity.this, WalletActivity.class);
                                        intent.putExtra("withdrawable", withdrawable);
                                        intent.putExtra("withdrawals", withdrawals);
                                        startActivityForResult(intent, 0);
                                    }
                                    // Runs on every code-0 reply, forwarded or not, so this screen
                                    // always closes after a successful bind.
                                    finish();

                                } else {
                                    JDKUtils.showShort(MobileLoginActivity.this, msg);
                                }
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
                        JDKUtils.showShort(MobileLoginActivity.this, Config.ErrorText);
                    }
                });
    }

    // 获取短信验证码
    private void smsSendData(String mobile__str, String uid, String token) {
        // Uses the same signing layout as mobileBindData: the signed map lacks token, and the sent
        // map1 adds sign and token. Type "102" is passed unchanged in both maps.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "smsSend");
        map.put("mobile", mobile__str);
        map.put("type", "102");
        map.put("uid", uid);

        HashMap<Object, Object> map1 = new HashMap<>();
        map1.put("app_id", "20000");
        map1.put("remote", "smsSend");
        map1.put("sign", JDKUtils.jsonToMD5(map));
        map1.put("mobile", mobile__str);
        map1.put("type", "102");
        map1.put("uid", uid);
        map1.put("token", token);
        final JSONObject jsonObject = new JSONObject(map1);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        ILog.e("smsSend:" + s);
                        JSONObject object;
                        try {
                            object = new JSONObject(s);
                            if (!TextUtils.isEmpty(s)) {
                                // getInt throws when code is missing or not numeric; the catch
                                // below only logs it, and the user sees no message.
                                int code = object.getInt("code");
                                // msg is optional here, unlike in the bind response. Both the
                                // success and failure codes just show it when it is present and
                                // non-empty, so a code-0 reply with no msg shows nothing.
                                String msg = "";
                                if (object.has("msg")) {
                                    msg = object.getString("msg");
                                }
                                if (code == 0) {
                                    if (!StringUtils.isEmpty(msg)) {
                                        JDKUtils.showShort(MobileLoginActivity.this, msg);
                                    }
                                } else {
                                    if (code != 0) {
                                        if (!StringUtils.isEmpty(msg)) {
                                            JDKUtils.showShort(MobileLoginActivity.this, msg);
                                        }
                                    }
                                }
                            } else {
                                JDKUtils.showShort(MobileLoginActivity.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network failure shows no toast, and the countdown started by the click
                        // keeps running until it ends.
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the timer's own finish handling directly rather than waiting for the countdown to
        // end. A timer that was never created stays null and is skipped.
        if (sendCodeTimer != null) {
            sendCodeTimer.onFinish();
        }
    }
}
