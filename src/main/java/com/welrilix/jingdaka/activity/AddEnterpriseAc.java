/*
 * Collects a new enterprise customer's details and creates it on the server. onClick reads the
 * eight inputs with spaces removed and requires the company name and short name. It then shows
 * loading and calls setCreateCompany with the stored uid. On code 0 the activity returns result
 * 10002 and closes, which AddContactsAc takes as the cue to reload its company list. The faptt_tv
 * shortcut copies the company name into fapiao_name_et.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEnterpriseAc extends BaseActivity implements View.OnClickListener {
    private TextView top_title_tv;
    private ImageView back_iv;
    private EditText company_name_et;
    private EditText company_title_et;
    private EditText fapiao_name_et;
    private EditText nashuiren_num_et;
    private EditText address_et;
    private EditText phone_num_et;
    private EditText kaihuhang_et;
    private EditText zhanghao_et;
    private TextView verification;
    private TextView faptt_tv;

    /**
     * Sends one POST to Config.UserUrl. The body repeats param1 plus token, and sign is computed
     * from param1 by JDKUtils.jsonToMD5, so a field changed in one map needs the same change in
     * the other.
     */
    private void setCreateCompany(String uid, String name, String name_short, String company_title,
                                  String taxpayer_number, String address, String tel, String bank_name, String bank_numbers) {
        HashMap<Object, Object> param1 = new HashMap<>();
        int appId = 20000;
        param1.put("app_id", appId);
        param1.put("remote", "createCompany");
        param1.put("name", name);
        param1.put("uid",uid);
        param1.put("name_short", name_short);
        param1.put("company_title", company_title);
        param1.put("taxpayer_number", taxpayer_number);
        param1.put("address", address);
        param1.put("tel", tel);
        param1.put("bank_name", bank_name);
        param1.put("bank_numbers", bank_numbers);

        Map<String, Object> map = new HashMap<>();
        map.put("app_id",appId);
        map.put("remote","createCompany");
        map.put("token", SPUtils.getInstance().getString("token"));
        map.put("sign",JDKUtils.jsonToMD5(param1));
        map.put("name",name);
        map.put("uid",uid);
        map.put("name_short", name_short);
        map.put("company_title", company_title);
        map.put("taxpayer_number", taxpayer_number);
        map.put("address", address);
        map.put("tel", tel);
        map.put("bank_name", bank_name);
        map.put("bank_numbers", bank_numbers);
        JSONObject jo = new JSONObject(map);

        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jo)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        JDKUtils.showShort(AddEnterpriseAc.this, Config.ErrorText);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        ILog.e("createCompany:" + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Success shows a toast reading "Created successfully" and hands back
                            // the launching intent with result 10002. Other codes show msg when it
                            // is not empty and pass the code to JDKUtils.startLogin, leaving the
                            // form open.
                            if (code == 0) {
                                hideLoading();
                                JDKUtils.showShort(AddEnterpriseAc.this,"创建成功");
                                setResult(10002, getIntent());
                                finish();
                            } else {
                                hideLoading();
                                if(!StringUtils.isEmpty(msg)){
                                    JDKUtils.showShort(AddEnterpriseAc.this, msg);
                                }
                                JDKUtils.startLogin(code,"main",AddEnterpriseAc.this);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing code or msg, is only logged here;
                            // finally still hides the loading indicator, and the activity stays
                            // open.
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.ac_add_enterprise;
    }

    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);

        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        top_title_tv.setText("新增企业");

        fapiao_name_et = (EditText) findViewById(R.id.fapiao_name_et);
        nashuiren_num_et = (EditText) findViewById(R.id.nashuiren_num_et);
        address_et = (EditText) findViewById(R.id.address_et);
        phone_num_et = (EditText) findViewById(R.id.phone_num_et);
        kaihuhang_et = (EditText) findViewById(R.id.kaihuhang_et);
        zhanghao_et = (EditText) findViewById(R.id.zhanghao_et);
        company_name_et = (EditText) findViewById(R.id.company_name_et);
        company_title_et = (EditText) findViewById(R.id.company_title_et);

        verification = (TextView) findViewById(R.id.verification);
        faptt_tv = (TextView) findViewById(R.id.faptt_tv);

        back_iv.setOnClickListener(this);
        verification.setOnClickListener(this);
        faptt_tv.setOnClickListener(this);
    }

    /**
     * Nothing is loaded before the user fills in the form.
     */
    @Override
    public void initData() {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.faptt_tv:
                // Copies the company name, with spaces removed, into fapiao_name_et; for example,
                // "Acme Co" fills in "AcmeCo".
                fapiao_name_et.setText(company_name_et.getText().toString().replaceAll(" ", "").trim());
                break;
            case R.id.verification:
                // Every ASCII space is removed from each field, inner ones included, so "  A B "
                // becomes "AB".
                String company_name = company_name_et.getText().toString().replaceAll(" ", "").trim();
                String company_title = company_title_et.getText().toString().replaceAll(" ", "").trim();
                String fapiao_name = fapiao_name_et.getText().toString().replaceAll(" ", "").trim();
                String nashuiren = nashuiren_num_et.getText().toString().replaceAll(" ", "").trim();
                String address = address_et.getText().toString().trim().replaceAll(" ", "");
                String phone_num = phone_num_et.getText().toString().trim().replaceAll(" ", "");
                String bank_name = kaihuhang_et.getText().toString().trim().replaceAll(" ", "");
                String bank_number = zhanghao_et.getText().toString().trim().replaceAll(" ", "");

                // Only the company name and company_title are required; the other six fields may
                // be empty and are then sent as empty strings.
                if (StringUtils.isEmpty(company_name)) {
                    JDKUtils.showShort(this, "公司名称不能为空");
                    return;
                }

                // The toast for an empty company_title reads "Company short name cannot be empty",
                // which matches its use as name_short in the request below.
                if (StringUtils.isEmpty(company_title)) {
                    JDKUtils.showShort(this, "公司简称不能为空");
                    return;
                }

                // Loading is shown before the request, and every callback path hides it.
                showLoading();
                // Arguments are positional. company_title_et goes to name_short, fapiao_name_et to
                // company_title and nashuiren_num_et to taxpayer_number. They are followed by the
                // address, phone, kaihuhang_et and zhanghao_et values, and uid comes from SPUtils.
                setCreateCompany(SPUtils.getInstance().getString("uid"),company_name,company_title,fapiao_name,nashuiren,
                        address,phone_num,bank_name,bank_number);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
