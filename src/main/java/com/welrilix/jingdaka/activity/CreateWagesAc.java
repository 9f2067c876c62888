/*
 * Lets the user fill in a wage task and send it to the server as a signed JSON post, optionally
 * pre-filled from an existing task passed in the intent. initView wires the back and submit
 * buttons, initData sets the title and copies the name and price from the extra, and submit
 * validates the fields, builds the request and handles the reply. Prices are typed in yuan with up
 * to two decimals but travel as whole hundredths, so a stored price is divided by 100 for display
 * and an entered one multiplied by 100 before sending. On success the screen closes with RESULT_OK
 * so the caller can refresh.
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
import com.welrilix.jingdaka.bean.WebFundListBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.JDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 创建工资任务(remote "webFundsCreate"). 可选 extra "parcelable"(WebFundListBean.DataBean.ListBean): 复制已有任务的名称与单价.
 * 成功后 RESULT_OK(列表刷新).
 */
public class CreateWagesAc extends BaseActivity {

    private ImageView back_iv;
    private TextView top_title_tv;
    private EditText task_name_edt;
    private EditText price_edt;
    private EditText task_num_limit_edt;
    private EditText task_desc_edt;
    private EditText remark_edt;
    private TextView submit_tv;

    @Override
    public int getLayout() {
        return R.layout.ac_create_wages;
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = findViewById(R.id.top_title_tv);
        task_name_edt = findViewById(R.id.task_name_edt);
        price_edt = findViewById(R.id.price_edt);
        task_num_limit_edt = findViewById(R.id.task_num_limit_edt);
        task_desc_edt = findViewById(R.id.task_desc_edt);
        remark_edt = findViewById(R.id.remark_edt);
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
                submit();
            }
        });
    }

    @Override
    public void initData() {
        top_title_tv.setText("创建工资");
        WebFundListBean.DataBean.ListBean bean = getIntent().getParcelableExtra("parcelable");
        if (bean != null) {
            task_name_edt.setText(bean.getTask_name());
            if (!StringUtils.isEmpty(bean.getPrice())) {
                // The stored price is in hundredths; dividing by 100 and formatting with
                // DoubleUtil.DFtwo shows it in yuan, e.g. 1234 becomes 12.34. The empty check
                // keeps parseDouble from receiving an empty string.
                price_edt.setText(DoubleUtil.DFtwo(DoubleUtil.div(Double.parseDouble(bean.getPrice()), 100)));
            }
        }
    }

    private void submit() {
        String taskName = task_name_edt.getText().toString().trim();
        String price = price_edt.getText().toString().trim();
        String numLimit = task_num_limit_edt.getText().toString().trim();
        if (StringUtils.isEmpty(taskName)) {
            JDKUtils.showShort(this, "请输入任务名称");
            return;
        }
        // The pattern check runs first, so parseDouble only sees text that already matched
        // Config.REGEX_MONEY; the second test also turns away zero amounts that the pattern
        // accepts.
        if (!RegexUtils.isMatch(Config.REGEX_MONEY, price) || Double.parseDouble(price) <= 0) {
            JDKUtils.showShort(this, "请输入正确的单价，最高可精确到分");
            return;
        }
        // Accepts 1 to 999999999: a non-zero first digit and at most nine digits in all, so zero,
        // leading zeros and empty input fail, and the later Integer.parseInt cannot overflow.
        if (!RegexUtils.isMatch("^[1-9]\\d{0,8}$", numLimit)) {
            JDKUtils.showShort(this, "请输入上限人数");
            return;
        }

        // This map holds every sent field except sign and token and is what JDKUtils.jsonToMD5
        // turns into the sign value; its keys and values mirror paramsMap below so the sign is
        // derived from the same data that is sent.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "webFundsCreate");
        map.put("task_name", taskName);
        // Converts yuan to hundredths and drops any fraction with the int cast, e.g. 12.34 is sent
        // as 1234.
        map.put("price", (int) DoubleUtil.mul(Double.parseDouble(price), 100));
        map.put("task_num_limit", Integer.parseInt(numLimit));
        map.put("task_desc", task_desc_edt.getText().toString().trim());
        map.put("remark", remark_edt.getText().toString().trim());

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", "webFundsCreate");
        paramsMap.put("sign", JDKUtils.jsonToMD5(map));
        paramsMap.put("task_name", taskName);
        paramsMap.put("price", (int) DoubleUtil.mul(Double.parseDouble(price), 100));
        paramsMap.put("task_num_limit", Integer.parseInt(numLimit));
        paramsMap.put("task_desc", task_desc_edt.getText().toString().trim());
        paramsMap.put("remark", remark_edt.getText().toString().trim());
        // token goes only into the sent body and is not part of the signed map.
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
                            JDKUtils.showShort(CreateWagesAc.this, jsonObject.getString("msg"));
                            // The server message is shown for both outcomes; code 0 closes with
                            // RESULT_OK, and any other code is passed to JDKUtils.startLogin while
                            // the screen stays open.
                            if (code == 0) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                JDKUtils.startLogin(code, "main", CreateWagesAc.this);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or lacks code or msg ends here with the
                            // generic error text, leaving the entered fields for another try.
                            JDKUtils.showShort(CreateWagesAc.this, Config.ErrorText);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        JDKUtils.showShort(CreateWagesAc.this, Config.ErrorText);
                    }
                });
    }
}
