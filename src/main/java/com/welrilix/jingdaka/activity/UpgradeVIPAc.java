/*
 * Shows whether the cached user is a VIP, meaning is_agent equals "1" in the AppUserInfo JSON kept
 * in SPUtils, and lets a non-VIP apply for the upgrade. Tapping upgrade with no cached user info
 * calls JDKUtils.startLogin with code -99 instead of the server. post sends remote upgradeVip and
 * on success calls itself with getAppUserInfo; that second reply replaces the cached user info, is
 * announced over EventBus and redraws the state. Both requests use the same signed body built from
 * app_id, remote and uid.
 */
package com.welrilix.jingdaka.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.MessageWrap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 升级VIP(代理, AppUserInfo is_agent "1"): 申请升级(remote "upgradeVip"), 成功后刷新用户信息
 */
public class UpgradeVIPAc extends BaseActivity {

    private ImageView back_iv;
    private TextView top_title_tv;
    private TextView vip_state_tv;
    private TextView upgrade_tv;

    @Override
    public int getLayout() {
        return R.layout.ac_upgrade_vip;
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = findViewById(R.id.top_title_tv);
        vip_state_tv = findViewById(R.id.vip_state_tv);
        upgrade_tv = findViewById(R.id.upgrade_tv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        upgrade_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cache means no user info is known here, so no request is sent.
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                    JDKUtils.startLogin(-99, "main", UpgradeVIPAc.this);
                    return;
                }
                post("upgradeVip");
            }
        });
    }

    @Override
    public void initData() {
        top_title_tv.setText("升级VIP");
        showState();
    }

    private void showState() {
        String info = SPUtils.getInstance().getString("AppUserInfo");
        // Missing or empty info yields null and so the non-VIP state.
        AppUserInfoBean bean = StringUtils.isEmpty(info) ? null : GsonUtils.fromJson(info, AppUserInfoBean.class);
        boolean isVip = bean != null && bean.getData() != null && "1".equals(bean.getData().getIs_agent());
        vip_state_tv.setText(isVip ? "您已是VIP会员" : "您还不是VIP会员");
        // The upgrade button is hidden for VIPs, so the application can only be started from the
        // non-VIP state.
        upgrade_tv.setVisibility(isVip ? View.GONE : View.VISIBLE);
    }

    /**
     * remote "upgradeVip" 申请升级, 成功后 "getAppUserInfo" 刷新缓存的用户信息
     */
    private void post(final String remote) {
        // uid comes from SPUtils and is part of the signed map for both remote values.
        String uid = SPUtils.getInstance().getString("uid");
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", remote);
        map.put("uid", uid);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", remote);
        paramsMap.put("sign", JDKUtils.jsonToMD5(map));
        paramsMap.put("uid", uid);
        paramsMap.put("token", SPUtils.getInstance().getString("token"));

        showLoading();
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(new JSONObject(paramsMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideLoading();
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            // Any non-zero code, in either step, shows the message, passes the
                            // code to JDKUtils.startLogin and stops the chain.
                            if (code != 0) {
                                JDKUtils.showShort(UpgradeVIPAc.this, jsonObject.getString("msg"));
                                JDKUtils.startLogin(code, "main", UpgradeVIPAc.this);
                                return;
                            }
                            // First step: show the server message, then fetch fresh user info,
                            // which shows the loading state again.
                            if (remote.equals("upgradeVip")) {
                                JDKUtils.showShort(UpgradeVIPAc.this, jsonObject.getString("msg"));
                                post("getAppUserInfo");
                            } else {
                                // Second step: the entire reply body is cached as AppUserInfo, so
                                // showState parses it with AppUserInfoBean the same way as the
                                // stored copy.
                                SPUtils.getInstance().put("AppUserInfo", body);
                                // Posts MessageWrap with "1" to EventBus subscribers before this
                                // screen redraws its own state.
                                EventBus.getDefault().post(MessageWrap.getInstance("1"));
                                showState();
                            }
                        } catch (JSONException e) {
                            JDKUtils.showShort(UpgradeVIPAc.this, Config.ErrorText);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        JDKUtils.showShort(UpgradeVIPAc.this, Config.ErrorText);
                    }
                });
    }
}
