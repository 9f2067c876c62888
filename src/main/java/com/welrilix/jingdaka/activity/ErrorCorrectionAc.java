/*
 * Collects a text report about a product identified by the "sku" and "source" intent extras and
 * posts it as a signed "addfeedback" request. initView binds the views and wires preset-reason
 * buttons that replace the text. initData then reads the extras and the cached uid and arms the
 * submit button. The "transferFlag" extra chooses which of two layouts is shown, and only the
 * default layout schedules a one-shot keyboard toggle on a Timer that onDestroy cancels. A
 * successful response closes the screen, while a failure passes the code to JDKUtils.startLogin.
 */
package com.welrilix.jingdaka.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCorrectionAc extends BaseActivity implements View.OnClickListener {

    private TextView correction_tv,one_tv,two_tv,three_tv,on_tv;
    private EditText ed;
    private RelativeLayout top_rly;
    private ImageView back_iv;
    private LinearLayout show_one_lly,show_other_lly;

    /**
     * uid is taken from the cached profile JSON in initData, and sku and source come from intent
     * extras; each is null when its source is absent.
     */
    private String uid,content,sku,source;
    private String transferFlag="";
    /**
     * Only created in the default-layout branch, so it stays null when transferFlag is "true";
     * onDestroy checks for that.
     */
    Timer keyboardTimer;

    @Override
    public void initData() {
        String infoJson = SPUtils.getInstance().getString("AppUserInfo");
        sku=getIntent().getStringExtra("sku");
        source=getIntent().getStringExtra("source");
        transferFlag=getIntent().getStringExtra("transferFlag");

        ed.requestFocus();
        // Without cached profile JSON the login flow is started with code -99, and uid stays null.
        if (StringUtils.isEmpty(infoJson)){
            JDKUtils.startLogin(-99,"main",this);
        }else {
            AppUserInfoBean appUserInfoBean= GsonUtils.fromJson(infoJson, AppUserInfoBean.class);
            uid=""+appUserInfoBean.getData().getUid();
        }

        if (transferFlag!=null&&transferFlag.equals("true")){
            show_one_lly.setVisibility(View.GONE);
            show_other_lly.setVisibility(View.VISIBLE);
        }else {
            show_one_lly.setVisibility(View.VISIBLE);
            show_other_lly.setVisibility(View.GONE);
            // Runs once, on the Timer's background thread, 500 ms after initData. ed already has
            // focus, so toggling the soft input acts on ed without a tap.
            keyboardTimer=new Timer();
            keyboardTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //定时任务内容
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 500L);
        }


        // Reads the text at the moment of the tap; empty text only produces a toast. The signature
        // covers app_id, remote, uid, sku, source and content. getData rebuilds these same entries
        // before adding sign and token, so the two maps must stay in step.
        correction_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content= ed.getText().toString();
                if (StringUtils.isEmpty(content)){
                    JDKUtils.showShort(ErrorCorrectionAc.this,"反馈内容不能为空");
                    return;
                }
                showLoading();
                //进行数据请求
                HashMap<Object, Object> map = new HashMap<>();
                map.put("app_id", "20000");
                map.put("remote", "addfeedback");
                map.put("uid",uid);
                map.put("sku", sku);
                // The "" + concatenation turns a null source into the text "null", and getData
                // does the same, so the signed value and the sent value match.
                map.put("source", ""+source);
                map.put("content", ""+content);
                String sign = JDKUtils.jsonToMD5(map);
                getData(sign, uid, sku, source, content);
            }
        });
    }

    @Override
    public void initView() {
        correction_tv=findViewById(R.id.correction_tv);
        top_rly=findViewById(R.id.top_rly);
        back_iv=findViewById(R.id.back_iv);
        on_tv=findViewById(R.id.on_tv);
        one_tv=findViewById(R.id.one_tv);
        two_tv=findViewById(R.id.two_tv);
        three_tv=findViewById(R.id.three_tv);
        ed=findViewById(R.id.ed);

        show_one_lly=findViewById(R.id.show_one_lly);
        show_other_lly=findViewById(R.id.show_other_lly);

        back_iv.setOnClickListener(this);
        one_tv.setOnClickListener(this);
        two_tv.setOnClickListener(this);
        three_tv.setOnClickListener(this);
        on_tv.setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.ac_error_correction;
    }

    /**
     * Preset buttons replace the typed text rather than adding to it. For example, one_tv sets
     * 价格不对, and the cursor then moves to index 4, its end.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
            case R.id.on_tv:
                finish();
                break;
            case R.id.one_tv:
                ed.setText("价格不对");
                break;
            case R.id.two_tv:
                ed.setText("无法领券");
                break;
            case R.id.three_tv:
                ed.setText("商品下架");
                break;
        }
        ed.setSelection(ed.getText().toString().length());
    }

    /**
     * Appends s after a space unless the text already contains it: "a" plus "b" gives "a b", while
     * adding "a" again leaves the text unchanged. Empty text is simply replaced.
     */
    private void setStr(String s) {
        String et = ed.getText().toString();
        if (StringUtils.isEmpty(et)) {
            ed.setText(s);
        } else {
            if (!et.contains(s)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(et);
                stringBuilder.append(" ");
                stringBuilder.append(s);
                ed.setText(stringBuilder.toString());
            }
        }
        ed.setSelection(ed.getText().toString().length());
    }

    /**
     * Cancelling the Timer stops a pending keyboard toggle from running after the screen is gone
     * and ends the Timer's thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
    }

    /**
     * The posted map repeats the signed entries and adds sign and token; the token is read from
     * SPUtils at send time.
     */
    private void getData(String sign,String uid,String sku,String source,String content) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "addfeedback");
        map.put("uid",uid);
        map.put("sku", sku);
        map.put("source", ""+source);
        map.put("content", ""+content);
        map.put("sign", sign);
        map.put("token",""+SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject);
        request.execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (!TextUtils.isEmpty(s)) {
                                String msg=jsonObject.getString("msg");
                                int code = jsonObject.getInt("code");
                                // Any non-zero code shows the server message, clears the loading
                                // indicator and hands the code to JDKUtils.startLogin. Code 0
                                // shows a success toast and closes the screen.
                                if (code!=0){
                                    JDKUtils.showShort(ErrorCorrectionAc.this,""+msg);
                                    hideLoading();
                                    JDKUtils.startLogin(code,"",ErrorCorrectionAc.this);
                                }else if (code == 0){
                                    JDKUtils.showShort(ErrorCorrectionAc.this,"信息反馈成功");
                                    hideLoading();
                                    finish();
                                }
                            } else {
                                JDKUtils.showShort(ErrorCorrectionAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
        );
    }
}
