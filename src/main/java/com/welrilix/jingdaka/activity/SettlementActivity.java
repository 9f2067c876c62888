/*
 * Shows the user's commission balance and settlement history. initData creates the loading popup
 * and posts a signed drawagent request. Its reply fills the amount and three commission labels,
 * and on code 0 or -1 it chains into getListData with a new sign computed over drawagentlist.
 * getListData fills the RecyclerView from a SettlementBean and, on code -1, retries with a sign
 * taken from the server message. Other nonzero codes close the popups, show the message and hand
 * off to JDKUtils.startLogin.
 */
package com.welrilix.jingdaka.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.SettlementAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.SettlementBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.CustomPopupTwo;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementActivity extends BaseActivity {

    private TextView settlement_nexts_commission, settlement_next_commission,
            settlement_commission, settlement_amount, carousel;
    private RelativeLayout top_rly;
    private ImageView back_iv;
    private RecyclerView settlement_recl;
    private SettlementBean settlementBean;
    private TextView show;
    private SettlementAdapter adapter;
    private CustomPopupTwo customPopup;
    CountDownTimer countDownTimer;
    private BasePopupView popupView;
    private MyLoadingPopupView loadingPopupView;

    /**
     * The sign passed in covers app_id, remote and uid only; the request adds sign and token on
     * top of those same fields.
     */
    private void getData(String SignStr) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "drawagent");
        map.put("sign",""+SignStr);
        map.put("uid",""+SPUtils.getInstance().getString("uid"));
        map.put("token",""+SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String body = response.body();
                JDKUtils.showShort(SettlementActivity.this,""+body);
            }
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                ILog.e("drawagent==="+body);
                try {
                    if(TextUtils.isEmpty(body)){
                        JDKUtils.showShort(SettlementActivity.this,Config.ErrorText);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    // Fallback text used when the reply has no msg. The inner catch keeps a
                    // missing msg from aborting the whole reply.
                    String msg = "数据处理中";
                    try {
                        msg = jsonObject.getString("msg");
                    } catch (JSONException je) {
                    }
                    if (code == 0) {
                        // 显示佣金数据并加载结算列表
                        JSONObject o = jsonObject.getJSONObject("data");
                        // Each label reads its value as a string straight from data. A missing key
                        // throws into the outer catch, which only closes the loading popup.
                        settlement_amount.setText(o.getString("money"));
                        settlement_commission.setText("销售佣金: " + o.getString("salescommission") + " 元");
                        settlement_next_commission.setText("下级佣金: " + o.getString("subordinatecommission") + " 元");
                        settlement_nexts_commission.setText("下下级佣金: " + o.getString("subordinatecommissionmore") + " 元");
                        // The list request gets its own sign, computed over drawagentlist with the
                        // same uid, before getListData adds sign and token.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("app_id", "20000");
                        map.put("remote", "drawagentlist");
                        map.put("uid", "" + SPUtils.getInstance().getString("uid"));
                        String sign = JDKUtils.jsonToMD5(map);
                        getListData(sign);
                    } else if (code == -1) {
                        // 已经申请
                        if (customPopup.isShow()) {
                            // 先关闭
                            customPopup.dismiss();
                        }
                        if (popupView.isShow()) {
                            // 先关闭
                            popupView.dismiss();
                        }
                        JDKUtils.showShort(SettlementActivity.this, msg);

                        // Code -1 means a settlement was already requested. A missing field here
                        // is swallowed by this inner catch, so the carousel text and the list are
                        // skipped, but the popups have already been closed above.
                        try {
                            // 显示佣金数据并加载结算列表
                            JSONObject o = jsonObject.getJSONObject("data");
                            settlement_amount.setText(o.getString("money"));
                            settlement_commission.setText("销售佣金: " + o.getString("salescommission") + " 元");
                            settlement_next_commission.setText("下级佣金: " + o.getString("subordinatecommission") + " 元");
                            settlement_nexts_commission.setText("下下级佣金: " + o.getString("subordinatecommissionmore") + " 元");

                            carousel.setText("您有 " + o.getString("money") + " 元已经申请结算,两个工作日内完成打款,请耐心等待");
                            // Selecting the view is what lets a marquee-ellipsized TextView scroll
                            // its text.
                            carousel.setSelected(true);

                            HashMap<String, Object> map = new HashMap<>();
                            map.put("app_id", "20000");
                            map.put("remote", "drawagentlist");
                            map.put("uid", "" + SPUtils.getInstance().getString("uid"));
                            String sign = JDKUtils.jsonToMD5(map);
                            getListData(sign);
                        } catch (JSONException je) {
                            // 数据不完整时不再处理
                        }

                    } else if (code != 0) {
                        // Any code other than 0 or -1 closes both popups before the login
                        // hand-off.
                        if (customPopup.isShow()) {
                            // 先关闭
                            customPopup.dismiss();
                        }
                        if (popupView.isShow()) {
                            // 先关闭
                            popupView.dismiss();
                        }
                        JDKUtils.showShort(SettlementActivity.this, msg);
                        JDKUtils.startLogin(code, "", SettlementActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (popupView.isShow()) {
                        // 先关闭
                        popupView.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Same request shape as getData but for drawagentlist. The sign comes either from the caller
     * or, on a retry, from the server's message.
     */
    private void getListData(String SignStr) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "drawagentlist");
        map.put("sign",""+SignStr);
        map.put("uid",""+SPUtils.getInstance().getString("uid"));
        map.put("token",""+SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String body = response.body();
                JDKUtils.showShort(SettlementActivity.this,""+body);
            }
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    if(TextUtils.isEmpty(body)){
                        JDKUtils.showShort(SettlementActivity.this,Config.ErrorText);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        // The whole body is parsed again into SettlementBean. A new layout manager
                        // and adapter are installed on each successful reply.
                        settlementBean = GsonUtils.fromJson(body, SettlementBean.class);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(SettlementActivity.this);
                        settlement_recl.setLayoutManager(layoutManager);
                        adapter = new SettlementAdapter(SettlementActivity.this, settlementBean);
                        settlement_recl.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // Only a null list shows the empty-state label; a list that is present
                        // keeps it hidden.
                        if (settlementBean.getData().getList() == null) {
                            show.setVisibility(View.VISIBLE);
                        } else {
                            show.setVisibility(View.GONE);
                        }
                        popupView.dismiss();
                    } else if (code == -1) {
                        // A -1 reply carries a replacement sign after a full-width colon. For
                        // example, a message ending in "：ab cd" retries with sign "abcd". Each
                        // further -1 reply with such a message starts another request. Without a
                        // colon and text after it, nothing is shown and the loading popup is left
                        // as it is.
                        if (msg.contains("：")) {
                            String[] split = msg.split("：");
                            if (split.length > 1) {
                                String signStr = split[1];
                                signStr = signStr.replaceAll(" ", "");
                                getListData(signStr);
                                return;
                            }
                        }
                    } else if (code != 0) {
                        JDKUtils.showShort(SettlementActivity.this,""+msg);
                        popupView.dismiss();
                        JDKUtils.startLogin(code, "main", SettlementActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupView.dismiss();
                }
            }
        });
    }

    @Override
    public void initData() {
        // popupView is the handle that the reply callbacks dismiss. It is built here before
        // getData starts, so it already exists when the first reply arrives.
        loadingPopupView = new MyLoadingPopupView(this);
        popupView = new XPopup.Builder(this).dismissOnBackPressed(false).asCustom(loadingPopupView);
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "drawagent");
        map.put("uid", "" + SPUtils.getInstance().getString("uid"));
        // 拿到sign串
        String signStr = JDKUtils.jsonToMD5(map);
        getData(signStr);
    }

    @Override
    public void initView() {
        // Shows the custom popup right away and keeps it open on outside touches. It is given the
        // countDownTimer field as that field stands at this moment.
        customPopup = new CustomPopupTwo(this,countDownTimer);
        new XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(customPopup).show();
        back_iv = ((ImageView) findViewById(R.id.back_iv));
        top_rly = ((RelativeLayout) findViewById(R.id.top_rly));
        settlement_amount = ((TextView) findViewById(R.id.settlement_amount));
        settlement_commission = ((TextView) findViewById(R.id.settlement_commission));
        settlement_next_commission = ((TextView) findViewById(R.id.settlement_next_commission));
        settlement_nexts_commission = ((TextView) findViewById(R.id.settlement_nexts_commission));
        settlement_recl = ((RecyclerView) findViewById(R.id.settlement_recl));
        show = ((TextView) findViewById(R.id.show));
        carousel = ((TextView)findViewById(R.id.carousel));
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.settlement_activity;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown timer if one is set, so it stops ticking once the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
