/*
 * Lets the user add a contact person under an existing enterprise customer. initData loads the
 * company list from the server into enterprise and companyNames. Tapping the customer field opens
 * a searchable popup over those names. The submit button validates four fields, looks up the
 * chosen name's id in enterprise and posts it with the contact. Adding an enterprise opens
 * AddEnterpriseAc for a result, and a 10002 result reloads the list, while a saved contact returns
 * 10001 to the caller and closes.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.EnterpriseBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.popu.TagSearchAttachPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContactsAc extends BaseActivity implements View.OnClickListener{
    private TextView top_title_tv;
    private ImageView back_iv;
    private EditText kehu_et;
    private EditText name_et;
    private EditText address_et;
    private EditText phone_num_et;
    private TextView verification;
    private int page = 1;
    private TextView add_enterprise_tv;
    private LinearLayout kehu_lly;
    /**
     * Built on the first tap of the customer field and reused on later taps.
     */
    TagSearchAttachPop tagSearchPop;
    /**
     * Display names from the last successful company-list response, in server order; they feed the
     * popup and are cleared in onDestroy.
     */
    List<String> companyNames = new ArrayList<>();
    /**
     * Parsed company-list response; it stays null until a load succeeds, which the submit path
     * checks before looking up ids.
     */
    EnterpriseBean enterprise = null;


    /**
     * Fetches the company list with one POST to Config.UserUrl. On success it replaces enterprise
     * and companyNames; otherwise it shows the server message. Every callback path ends by hiding
     * the loading indicator.
     */
    private void getCompanyList(String account,int size,int page) {
        HashMap<Object, Object> param1 = new HashMap<>();
        int appId = 20000;
        param1.put("app_id", appId);
        param1.put("remote", "companyList");
        param1.put("size", size);

        Map<String, Object> map = new HashMap<>();
        map.put("app_id",appId);
        map.put("remote","companyList");
        map.put("token", SPUtils.getInstance().getString("token"));
        // sign is computed by JDKUtils.jsonToMD5 over param1, which holds every body field except
        // token and sign, so keep the two maps in step when a field changes.
        map.put("sign",JDKUtils.jsonToMD5(param1));
        map.put("size",size);
        JSONObject jo = new JSONObject(map);

        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jo)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        JDKUtils.showShort(AddContactsAc.this, Config.ErrorText);
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        ILog.e("companyList=="+body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Code 0 is the only success case; any other code shows msg when it is
                            // not empty and then passes the code to JDKUtils.startLogin.
                            if (code == 0) {
                                enterprise = GsonUtils.fromJson(body, EnterpriseBean.class);
                                // Names are cleared before refilling, so a reload replaces the
                                // list instead of appending to it: 3 old names followed by a
                                // 4-company response leaves 4 names, not 7.
                                if(companyNames != null && companyNames.size() > 0){
                                    companyNames.clear();
                                }
                                for(int i=0;i < enterprise.getData().getList().size(); i++){
                                    companyNames.add(enterprise.getData().getList().get(i).getName());
                                }
                            } else {
                                hideLoading();
                                if(!StringUtils.isEmpty(msg)){
                                    JDKUtils.showShort(AddContactsAc.this, msg);
                                }
                                JDKUtils.startLogin(code,"main",AddContactsAc.this);
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks code or msg, lands here; only
                            // the stack trace is printed, and finally still hides the loading
                            // indicator.
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }
                });
    }

    /**
     * Posts a new contact tied to the company id belong_customer, with sign built from param1 the
     * same way as in getCompanyList.
     */
    private void getCreateLinkman(String name, String tel, String address, int belong_customer) {
        HashMap<Object, Object> param1 = new HashMap<>();
        int appId = 20000;
        param1.put("app_id", appId);
        param1.put("remote", "createLinkman");
        param1.put("name", name);
        param1.put("tel", tel);
        param1.put("address", address);
        param1.put("belong_customer", belong_customer);

        Map<String, Object> map = new HashMap<>();
        map.put("app_id",appId);
        map.put("remote","createLinkman");
        map.put("token", SPUtils.getInstance().getString("token"));
        map.put("sign",JDKUtils.jsonToMD5(param1));
        map.put("name",name);
        map.put("tel",tel);
        map.put("address",address);
        map.put("belong_customer",belong_customer);
        JSONObject jo = new JSONObject(map);

        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jo)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        JDKUtils.showShort(AddContactsAc.this, Config.ErrorText);
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        ILog.e("createLinkman=="+body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Only -1 and 0 are acted on: -1 shows msg and calls startLogin, and 0
                            // returns 10001 and closes. Any other code just ends with the loading
                            // indicator hidden by finally.
                            if (code == -1) {
                                hideLoading();
                                if(!StringUtils.isEmpty(msg)){
                                    JDKUtils.showShort(AddContactsAc.this, msg);
                                }
                                JDKUtils.startLogin(code,"main",AddContactsAc.this);
                            } else if (code == 0) {
                                hideLoading();
                                // The launching intent is handed back unchanged with result 10001.
                                setResult(10001, getIntent());
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.ac_add_contacts;
    }

    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);

        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        top_title_tv.setText("新增联系人");

        kehu_et = (EditText) findViewById(R.id.kehu_et);
        name_et = (EditText) findViewById(R.id.name_et);
        address_et = (EditText) findViewById(R.id.address_et);
        phone_num_et = (EditText) findViewById(R.id.phone_num_et);

        verification = (TextView) findViewById(R.id.verification);

        add_enterprise_tv = (TextView) findViewById(R.id.add_enterprise_tv);
        kehu_lly = (LinearLayout) findViewById(R.id.kehu_lly);


        back_iv.setOnClickListener(this);
        verification.setOnClickListener(this);
        add_enterprise_tv.setOnClickListener(this);
        kehu_lly.setOnClickListener(this);
        kehu_et.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The customer field is passed to setEditTextEnable with false; its text is filled from
        // the popup selection in onClick.
        JDKUtils.setEditTextEnable(false, kehu_et);
        showLoading();
        // Both the first load and the reload in onActivityResult pass size 1000.
        getCompanyList("",1000,page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with result 10002 triggers a reload. AddEnterpriseAc returns that code
        // after creating a company, so the new company then appears among the popup names.
        if(resultCode == 10002){
            getCompanyList("",1000,page);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.verification:
                // Each field is trimmed and then stripped of every ASCII space, inner ones
                // included: " Acme Co " becomes "AcmeCo".
                String trim = kehu_et.getText().toString().trim().replaceAll(" ", "");
                String name = name_et.getText().toString().trim().replaceAll(" ", "");
                String address = address_et.getText().toString().trim().replaceAll(" ", "");
                String phone = phone_num_et.getText().toString().trim().replaceAll(" ", "");

                // Checks run in the order customer, name, address, phone; the first empty field
                // shows its message and stops the submit.
                if(StringUtils.isEmpty(trim)){
                    JDKUtils.showShort(this,"所属客户不能为空");
                    return;
                }

                if(StringUtils.isEmpty(name)){
                    JDKUtils.showShort(this,"姓名不能为空");
                    return;
                }

                if(StringUtils.isEmpty(address)){
                    JDKUtils.showShort(this,"地址不能为空");
                    return;
                }

                if(StringUtils.isEmpty(phone)){
                    JDKUtils.showShort(this,"电话不能为空");
                    return;
                }

                // The customer text must equal a name in enterprise exactly to get its id; the
                // first match shows loading, sends the request and stops the loop. If no name
                // matches, no request is sent and no message is shown.
                if(enterprise != null && enterprise.getData() != null && enterprise.getData().getList().size() > 0){
                    for(int i = 0;i < enterprise.getData().getList().size();i++){
                        if(trim.equals(enterprise.getData().getList().get(i).getName())){
                            showLoading();
                            getCreateLinkman(name,phone,address,enterprise.getData().getList().get(i).getId());
                            break;
                        }
                    }
                }

                break;
            case R.id.add_enterprise_tv:
                Intent intent = new Intent(this,AddEnterpriseAc.class);
                // AddEnterpriseAc answers with result 10002 on success, which onActivityResult
                // uses to reload the list.
                startActivityForResult(intent,10002);
                break;
            case R.id.kehu_et:
            case R.id.kehu_lly:
                // With no names loaded, for example before the first response or after an empty
                // list, the popup is not opened and the user is told to add an enterprise
                // customer.
                if (companyNames == null || companyNames.size() <= 0) {
                    JDKUtils.showShort(this,"请新增企业客户");
                    return;
                }

                if (tagSearchPop == null) {
                    tagSearchPop = new TagSearchAttachPop(this);
                    tagSearchPop.setData(companyNames);
                    // The popup is anchored to kehu_lly and sized to its width at that moment, and
                    // the back key does not dismiss it.
                    XPopup.Builder builder = new XPopup.Builder(this)
                            .dismissOnBackPressed(false)
                            .atView(kehu_lly)
                            .popupWidth(kehu_lly.getWidth());
                    builder.asCustom(tagSearchPop);
                }
                if (tagSearchPop != null && !tagSearchPop.isShow()) {
                    tagSearchPop.show();
                }

                // The listener is set again on every tap; the chosen name is written into kehu_et,
                // where the submit path then matches it.
                tagSearchPop.setOnClick(new TagSearchAttachPop.SetOnClick() {
                    @Override
                    public void setOnClick(String city, int pos) {
                        kehu_et.setText(city);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is released only when it holds names; an empty list stays non-null.
        if(companyNames != null && companyNames.size() > 0){
            companyNames.clear();
            companyNames = null;
        }
    }
}
