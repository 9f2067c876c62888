/*
 * Withdrawal screen. It reads the withdrawable balance in cents from the launching intent, shows
 * it in yuan, and validates the typed amount before posting a drawapply request to Config.UserUrl.
 * Each onResume reloads the user profile through getUserInfoData, which caches the response and
 * mobile number in SPUtils; the withdraw button checks that cached mobile. Both requests sign
 * app_id, remote, uid (and money for withdrawals) with JDKUtils.jsonToMD5, then add sign and token
 * to the JSON body. A successful withdrawal hands RESULT_OK back to the caller and closes the
 * screen.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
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
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity {
    private TextView wallet, all_money, wx_name_tv, top_title_tv, show_amount_tv, all_tv;
    private ImageView back_iv, close_iv, show_iv;
    private EditText amount_edt;
    private TextView save_pic_tv;
    private RelativeLayout top_rly;
    private AppUserInfoBean mAppUserInfoBean;
    /**
     * Balance that may be withdrawn, in yuan, set once in initData from the intent extra. It stays
     * 0.0 when the extra is missing or empty, so every positive amount is then rejected as larger
     * than the balance.
     */
    double withdrawable = 0.0;

    @Override
    public int getLayout() {
        return R.layout.ac_wallet;
    }

    /**
     * Posts the withdrawal; sign must come from a map holding the same money string passed here,
     * since token and sign are added after signing. On code 0 it shows a success toast, returns
     * the launching intent with RESULT_OK and finishes. On any other code it shows the server
     * message, hides loading and lets JDKUtils.startLogin act on the code with an empty target. An
     * empty body only shows Config.ErrorText.
     */
    private void getData(String sign, String money) {

        Map<String, String> maps = new HashMap<>();
        maps.put("app_id", "20000");
        maps.put("remote", "drawapply");
        maps.put("sign", sign + "");
        maps.put("uid", "" + SPUtils.getInstance().getString("uid"));
        maps.put("money", money + "");
        maps.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(maps);

        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                        String body = response.body();//请求返回值处理

                        try {
                            if (!TextUtils.isEmpty(body)) {
                                JSONObject jSONObject = new JSONObject(body);
                                int code = jSONObject.getInt("code");
                                String msg = jSONObject.getString("msg");
                                if (code != 0) {//请求失败，提示并交由登录逻辑处理
                                    if (!StringUtils.isEmpty(msg)) {
                                        JDKUtils.showShort(WalletActivity.this, msg);
                                    }
                                    hideLoading();
                                    JDKUtils.startLogin(code, "", WalletActivity.this);

                                } else if (code == 0) {//请求成功获取数据
                                    JDKUtils.showShort(WalletActivity.this, "提现成功");
                                    //设置一个结果并且关闭当前页面
                                    Intent intent = getIntent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else
                                JDKUtils.showShort(WalletActivity.this, Config.ErrorText);
                        } catch (JSONException e) {
                            // Unparseable JSON only logs the stack trace and hides the loading
                            // indicator; the user sees no message.
                            e.printStackTrace();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        hideLoading();
                    }
                });
    }

    /**
     * Loads the user profile and parses it into mAppUserInfoBean. It caches the raw body under
     * AppUserInfo and the mobile under mobile, then fills in the WeChat payee name and the
     * withdrawable label. Non-zero codes show the message and go to JDKUtils.startLogin with main
     * as the target.
     */
    private void getUserInfoData(String s) {

        Map<String, String> maps = new HashMap<>();
        maps.put("app_id", "20000");
        maps.put("sign", s + "");
        maps.put("remote", "getAppUserInfo");
        maps.put("token", SPUtils.getInstance().getString("token") + "");
        maps.put("uid", SPUtils.getInstance().getString("uid"));

        JSONObject jsonObject = new JSONObject(maps);

        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                        String body = response.body();//请求返回值处理
                        ILog.e("" + body);
                        try {
                            JSONObject jSONObject = new JSONObject(body);
                            int code = jSONObject.getInt("code");
                            String msg = jSONObject.getString("msg");
                            if (code != 0) {//请求失败，提示并交由登录逻辑处理
                                JDKUtils.showShort(WalletActivity.this, "" + msg);
                                JDKUtils.startLogin(code, "main", WalletActivity.this);

                            } else if (code == 0) {//请求成功获取数据

                                if (mAppUserInfoBean != null)
                                    mAppUserInfoBean = null;
                                mAppUserInfoBean = GsonUtils.fromJson(body, AppUserInfoBean.class);
                                // The cached mobile stored next is what the withdraw button checks
                                // before letting a request go out.
                                SPUtils.getInstance().put("AppUserInfo", body);
                                SPUtils.getInstance().put("mobile", "" + mAppUserInfoBean.getData().getMobile());
                                wx_name_tv.setText("微信收款 (" + mAppUserInfoBean.getData().getNickname() + ")");
                                // withdrawable was set from the intent in initData, so the label
                                // shows the launch value; e.g. 123.45 displays as 可提现金额123.45元.
                                show_amount_tv.setText("可提现金额" + withdrawable + "元");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Hides the loading shown by onResume whether parsing succeeded or
                            // threw.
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
     * Dims or restores the whole window by setting its alpha; bgAlpha is meant to lie between 0.0
     * and 1.0.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    @Override
    public void initData() {
        top_title_tv.setText("提现");
        // The withdrawable extra is a string of cents.
        String money = getIntent().getStringExtra("withdrawable");
        String withdrawal = getIntent().getStringExtra("withdrawals");
        if (money != null) {
            // Converts cents to yuan: e.g. "12345" is divided by 100 to 123.45, passed through
            // DoubleUtil.DFtwo and parsed back into a double. A non-numeric extra makes
            // Double.valueOf throw NumberFormatException.
            if (!StringUtils.isEmpty(money))
                withdrawable = Double.valueOf(DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(money), 100)));
        }

        KeyboardUtils.showSoftInput(amount_edt);
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-empty cached mobile is required; getUserInfoData stores it on each
                // successful profile load. Without it the user is sent to MobileLoginActivity.
                if (SPUtils.getInstance().getString("mobile") != null && !StringUtils.isEmpty(SPUtils.getInstance().getString("mobile"))) {
                    if (!StringUtils.isEmpty(amount_edt.getText().toString())) {
                        Double aDouble;
                        try {
                            // The text is parsed first so the comparisons below have a number. Any
                            // text that is not a number gets the precision message and stops here.
                            aDouble = Double.valueOf(amount_edt.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            JDKUtils.showShort(WalletActivity.this, "请输入正确的提现金额，最高可精确到分");
                            return;
                        }
                        // Checks run in this order and the first failure wins: above balance, not
                        // positive, not matching Config.REGEX_MONEY, under 1, over 5000. For
                        // example, 0.5 with a balance of 10 passes the first three checks and
                        // stops at the under-1 message.
                        if (aDouble > withdrawable) {
                            JDKUtils.showShort(WalletActivity.this, "金额不能大于可提现金额");
                            return;
                        }
                        if (aDouble <= 0) {
                            JDKUtils.showShort(WalletActivity.this, "金额必须大于0元");
                            return;
                        }
                        if (!RegexUtils.isMatch(Config.REGEX_MONEY, amount_edt.getText().toString().trim())) {
                            JDKUtils.showShort(WalletActivity.this, "请输入正确的提现金额，最高可精确到分");
                            return;
                        }
                        if (aDouble < 1) {
                            JDKUtils.showShort(WalletActivity.this, "不足1元无法提现");
                            return;
                        }
                        if (aDouble > 5000) {
                            JDKUtils.showShort(WalletActivity.this, "大于5000元无法提现");
                            return;
                        }
                        // Amounts from 1 up to but not including 200 are sent at once; amounts
                        // from 200 to 5000 go through the identity check first.
                        if (aDouble >= 1 && aDouble < 200) {
                            showLoading();

                            Map<String, String> maps = new HashMap<>();
                            maps.put("app_id", "20000");
                            maps.put("remote", "drawapply");
                            maps.put("uid", "" + SPUtils.getInstance().getString("uid"));
                            // money is sent in cents and truncated by the int cast; e.g. 150.5
                            // becomes 15050. The signed map leaves out token and sign, which
                            // getData adds afterwards.
                            maps.put("money", (int) DoubleUtil.mul(aDouble, 100) + "");
                            getData(JDKUtils.jsonToMD5(maps), (int) DoubleUtil.mul(aDouble, 100) + "");
                        } else if (aDouble >= 200 && aDouble <= 5000) {

                            // Only when a loaded profile reports is_auth as "0" is the user sent
                            // to VerifyIdentidyActivity (request code 0) instead of withdrawing.
                            // With no profile loaded, or any other is_auth value, the request goes
                            // ahead.
                            if (mAppUserInfoBean != null && mAppUserInfoBean.getData().getIs_auth() != null && mAppUserInfoBean.getData().getIs_auth().equals("0")) {//还没有认证
                                Intent intent = new Intent(WalletActivity.this, VerifyIdentidyActivity.class);
                                intent.putExtra("uid", "" + SPUtils.getInstance().getString("uid"));
                                startActivityForResult(intent, 0);
                                JDKUtils.showShort(WalletActivity.this, "请先实名认证");
                            } else {
                                showLoading();
                                Map<String, String> maps = new HashMap<>();
                                maps.put("app_id", "20000");
                                maps.put("remote", "drawapply");
                                maps.put("uid", "" + SPUtils.getInstance().getString("uid"));
                                maps.put("money", (int) DoubleUtil.mul(aDouble, 100) + "");
                                getData(JDKUtils.jsonToMD5(maps), (int) DoubleUtil.mul(aDouble, 100) + "");
                            }
                        }
                    } else {
                        JDKUtils.showShort(WalletActivity.this, "请输入提现金额");
                    }
                } else {//请先绑定手机号

                    JDKUtils.showShort(WalletActivity.this, "请先绑定手机号");
                    Intent intent = new Intent(WalletActivity.this, MobileLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        all_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the field with the balance in Double text form, e.g. 123.45 becomes
                // "123.45", and moves the cursor to the end.
                amount_edt.setText(withdrawable + "");
                amount_edt.setSelection((withdrawable + "").length());

            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        wallet = findViewById(R.id.wallet);
        amount_edt = findViewById(R.id.amount_edt);
        all_money = findViewById(R.id.all_money);
        back_iv = findViewById(R.id.back_iv);
        top_rly = findViewById(R.id.top_rly);
        wx_name_tv = findViewById(R.id.wx_name_tv);
        top_title_tv = findViewById(R.id.top_title_tv);
        show_amount_tv = findViewById(R.id.show_amount_tv);
        all_tv = findViewById(R.id.all_tv);
        // Focuses the amount field so the soft keyboard opened in initData types into it.
        amount_edt.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, e.g. after returning from verification or phone binding, so
        // is_auth and the cached mobile are current for the next withdrawal attempt.
        showLoading();
        Map<String, String> maps = new HashMap<>();
        maps.put("app_id", "20000");
        maps.put("remote", "getAppUserInfo");
        maps.put("uid", "" + SPUtils.getInstance().getString("uid"));

        getUserInfoData(JDKUtils.jsonToMD5(maps));
    }
}
