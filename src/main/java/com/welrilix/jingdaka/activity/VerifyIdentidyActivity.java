/*
 * Collects a real name and an 18-digit ID card number, checks them locally, and submits them with
 * the uid from the intent extra as a signed request. The submit listener runs the two checks in
 * order and calls verifyIdentity only when both pass; verifyIdentity builds the signed body, shows
 * loading and handles the reply. The server message is shown either way, and code 0 ends the
 * screen with RESULT_OK so the caller can react.
 */
package com.welrilix.jingdaka.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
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
 * 实名认证(extra "uid"): 提交姓名与身份证号(remote "verifyIdentity"), 成功后 RESULT_OK
 */
public class VerifyIdentidyActivity extends BaseActivity {

    private ImageView back_iv;
    private TextView top_title_tv;
    private EditText real_name_edt;
    private EditText id_card_edt;
    private TextView submit_tv;

    @Override
    public int getLayout() {
        return R.layout.ac_verify_identidy;
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = findViewById(R.id.top_title_tv);
        real_name_edt = findViewById(R.id.real_name_edt);
        id_card_edt = findViewById(R.id.id_card_edt);
        submit_tv = findViewById(R.id.submit_tv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = real_name_edt.getText().toString().trim();
                String idCard = id_card_edt.getText().toString().trim();
                // The name only has to be non-empty after trimming; no other rule applies.
                if (StringUtils.isEmpty(name)) {
                    JDKUtils.showShort(VerifyIdentidyActivity.this, "请输入真实姓名");
                    return;
                }
                // RegexUtils.isIDCard18 checks the 18-character format, so 15-digit numbers and
                // empty input are rejected before any request.
                if (!RegexUtils.isIDCard18(idCard)) {
                    JDKUtils.showShort(VerifyIdentidyActivity.this, "请输入正确的身份证号");
                    return;
                }
                verifyIdentity(name, idCard);
            }
        });
    }

    @Override
    public void initData() {
        top_title_tv.setText("实名认证");
    }

    private void verifyIdentity(String name, String idCard) {
        // uid is read from the intent extra here, not from SPUtils.
        String uid = getIntent().getStringExtra("uid");
        // The signed map holds every sent field except sign and token, so the name and ID number
        // are covered by the sign.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "verifyIdentity");
        map.put("uid", uid);
        map.put("real_name", name);
        map.put("id_card", idCard);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", "verifyIdentity");
        paramsMap.put("sign", JDKUtils.jsonToMD5(map));
        paramsMap.put("uid", uid);
        paramsMap.put("real_name", name);
        paramsMap.put("id_card", idCard);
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
                            JDKUtils.showShort(VerifyIdentidyActivity.this, jsonObject.getString("msg"));
                            if (code == 0) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // Non-zero codes keep the screen open after the message and are
                                // passed to JDKUtils.startLogin.
                                JDKUtils.startLogin(code, "main", VerifyIdentidyActivity.this);
                            }
                        } catch (JSONException e) {
                            // Malformed replies show the generic error and leave the entered data
                            // for another try.
                            JDKUtils.showShort(VerifyIdentidyActivity.this, Config.ErrorText);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        JDKUtils.showShort(VerifyIdentidyActivity.this, Config.ErrorText);
                    }
                });
    }
}
