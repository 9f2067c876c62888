/*
 * Shows the signed-in user's header (avatar, nickname, invitation code) from values cached in
 * SPUtils preferences and routes taps on the page's rows to other activities. Most rows first
 * check for a non-empty "AppUserInfo" preference and start login instead when it is empty. The
 * settlement row adds an agent check and a day-of-month check, then posts a signed JSON request
 * whose counts decide between opening SettlementActivity and a popup. The fragment registers with
 * EventBus in initData and unregisters in onDestroy; a "1" event reloads or clears the header.
 * Header loading needs initView to have bound the views first.
 */
package com.welrilix.jingdaka.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.CustomerActivity;
import com.welrilix.jingdaka.activity.MineTaskAc;
import com.welrilix.jingdaka.activity.MobileLoginActivity;
import com.welrilix.jingdaka.activity.MyOrderAc;
import com.welrilix.jingdaka.activity.MyTeamActivity;
import com.welrilix.jingdaka.activity.MyWalletAc;
import com.welrilix.jingdaka.activity.RealTimeAc;
import com.welrilix.jingdaka.activity.SettingAc;
import com.welrilix.jingdaka.activity.SettlementActivity;
import com.welrilix.jingdaka.activity.ShareMaterialAc;
import com.welrilix.jingdaka.activity.UpgradeVIPAc;
import com.welrilix.jingdaka.activity.WXLoginActivity;
import com.welrilix.jingdaka.base.BaseFragment;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.CustomPopup;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.popu.CustomPopupFour;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view bound in initView, so onClick dispatches on
 * the view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{


    private TextView tuichu_denglu_tv;

    private LinearLayout invitation_code_ll;//邀请码
    private TextView invitation_code_tv;
    private RelativeLayout my_apply_settlement_rl;
    private RelativeLayout my_about_us_rl;
    private RelativeLayout my_real_time_order_rl;
    private RelativeLayout my_member_list_rl;
    private RelativeLayout my_task_rl;
    private RelativeLayout my_share_material_rl;
    private RelativeLayout my_wallet_rl;
    private RelativeLayout my_order_rl;
    /**
     * Read from the "iconurl" preference, not from the parsed user bean; refreshed in getMineData
     * and on a "1" event.
     */
    private String iconUrl = "";
    private TextView my_edit_information_tv;
    private TextView my_name_tv;
    private ImageView my_head_iv;
    /**
     * Stays null until a non-empty "AppUserInfo" preference has been parsed; the agent-only
     * branches of onClick read it only after their login gate has seen that string non-empty.
     */
    private AppUserInfoBean mAppUserInfoBean;
    private String webUrl;//分享的网页地址
    private String title;//标题
    private String description;//描述
    private String imageUrl;//图片地址
    private RelativeLayout vip_rl;//升级vip

    @Override
    public int setLayout() {
        return R.layout.fg_mine;
    }

    @Override
    public void initData() {
        // Pairs with the unregister in onDestroy; onGetMessage receives events only while
        // registered.
        EventBus.getDefault().register(this);
        getMineData();
    }

    /**
     * When "AppUserInfo" holds a JSON string, Gson parses it into mAppUserInfoBean and the avatar,
     * nickname and invitation code are shown; when it is empty nothing changes, so the layout's
     * default header stays as it is.
     */
    private void getMineData() {

        iconUrl = SPUtils.getInstance().getString("iconurl");
        String infoBeanStr = SPUtils.getInstance().getString("AppUserInfo");
        if (!StringUtils.isEmpty(infoBeanStr)) {
            mAppUserInfoBean = GsonUtils.fromJson(infoBeanStr, AppUserInfoBean.class);

            //加载用户头像信息
            JDKUtils.loadCirclePic(context, iconUrl, my_head_iv);

            my_name_tv.setText(mAppUserInfoBean.getData().getNickname());
            // Appending "" makes the argument a String whatever type getInvitation_code returns.
            invitation_code_tv.setText(mAppUserInfoBean.getData().getInvitation_code() + "");//邀请码
            // Each share field is copied only when both data and share_info exist; otherwise the
            // earlier value of that field is kept.
            if (mAppUserInfoBean.getData() != null && mAppUserInfoBean.getData().getShare_info() != null) {
                webUrl = mAppUserInfoBean.getData().getShare_info().getShare_url();
            }
            if (mAppUserInfoBean.getData() != null && mAppUserInfoBean.getData().getShare_info() != null) {
                title = mAppUserInfoBean.getData().getShare_info().getShare_title();
            }
            if (mAppUserInfoBean.getData() != null && mAppUserInfoBean.getData().getShare_info() != null) {
                description = mAppUserInfoBean.getData().getShare_info().getShare_content();
            }
            if (mAppUserInfoBean.getData() != null && mAppUserInfoBean.getData().getShare_info() != null) {
                imageUrl = mAppUserInfoBean.getData().getShare_info().getImg_url();
            }
        }

    }

    @Override
    public void initView(View view) {
        // Each id must exist in fg_mine, because the matching setOnClickListener call below is
        // made on whatever findViewById returns.
        my_order_rl = view.findViewById(R.id.my_order_rl);
        my_task_rl = view.findViewById(R.id.my_task_rl);
        my_wallet_rl = view.findViewById(R.id.my_wallet_rl);
        my_share_material_rl = view.findViewById(R.id.my_share_material_rl);
        my_member_list_rl = view.findViewById(R.id.my_member_list_rl);
        my_real_time_order_rl = view.findViewById(R.id.my_real_time_order_rl);
        my_apply_settlement_rl = view.findViewById(R.id.my_apply_settlement_rl);
        my_about_us_rl = view.findViewById(R.id.my_about_us_rl);
        my_name_tv = view.findViewById(R.id.my_name_tv);
        my_edit_information_tv = view.findViewById(R.id.my_edit_information_tv);
        my_head_iv = view.findViewById(R.id.my_head_iv);
        invitation_code_tv = view.findViewById(R.id.invitation_code_tv);
        invitation_code_ll = view.findViewById(R.id.invitation_code_ll);
        vip_rl = view.findViewById(R.id.vip_rl);

        // Each of these views routes to this fragment's onClick, so a new clickable row needs both
        // a listener here and a case in that switch.
        my_order_rl.setOnClickListener(this);
        my_task_rl.setOnClickListener(this);
        my_wallet_rl.setOnClickListener(this);
        my_share_material_rl.setOnClickListener(this);
        my_member_list_rl.setOnClickListener(this);
        my_real_time_order_rl.setOnClickListener(this);
        my_apply_settlement_rl.setOnClickListener(this);
        my_about_us_rl.setOnClickListener(this);
        my_head_iv.setOnClickListener(this);
        my_edit_information_tv.setOnClickListener(this);
        invitation_code_ll.setOnClickListener(this);
        my_name_tv.setOnClickListener(this);
        vip_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Login is judged by whether the cached user JSON string is non-empty, not by the token;
        // it is read on every tap, so a login finished elsewhere counts from the next tap.
        String need_login = SPUtils.getInstance().getString("AppUserInfo");
        switch (v.getId()) {

            // Not logged in: MINE_FLAG is set to "1", login is started through
            // JDKUtils.startLogin, and the method returns before the break so no screen opens. The
            // same gate is repeated in the other protected cases.
            case R.id.my_order_rl:
                if (StringUtils.isEmpty(need_login)) {
                    Config.MINE_FLAG = "1";
                    JDKUtils.startLogin(-99, "main", getActivity());
                    return;
                }
                //我的订单
                startActivity(new Intent(getContext(), MyOrderAc.class));

                break;
            case R.id.my_apply_settlement_rl:
                //申请结算
                if (StringUtils.isEmpty(need_login)) {
                    Config.MINE_FLAG = "1";
                    JDKUtils.startLogin(-99, "main", getActivity());
                    return;
                }

                // Only an is_agent value equal to the string "1" passes; any other value shows a
                // toast and stops before the date check.
                if (!mAppUserInfoBean.getData().getIs_agent().equals("1")) {
                    JDKUtils.showShort(getActivity(), "非代理暂无权限");
                    return;
                }
                // Calendar.DATE is the day of month in the device's default time zone; for example
                // on the 19th the notice popup appears and no request is sent, while on the 22nd
                // getSettlementData runs.
                Calendar calendar = Calendar.getInstance();
                int date = calendar.get(Calendar.DATE);
                if (date ==18 || date==19 ||date==20 ||date==21 ) {
                    //弹框  每月18、19、20、21日为系统出账日，非上述日期均可申请。
                    if (payoutDatePopup == null) {
                        // The popup is built once and kept in payoutDatePopup; later taps on a
                        // blocked day call show() on the same instance instead of building a new
                        // XPopup.
                        payoutDatePopup = new CustomPopup(context, "取消");

                        payoutDatePopup.setShowData("每月18、19、20、21日为系统出账日，非上述日期均可申请。");
                        // Back press and outside touches are disabled, so the popup's own button
                        // is the way to close it.
                        new XPopup.Builder(context)
                                .dismissOnBackPressed(Boolean.FALSE)
                                .dismissOnTouchOutside(Boolean.FALSE)
                                .asCustom(payoutDatePopup)
                                .show();

                    } else {
                        payoutDatePopup.show();
                    }
                    // The callback is set again on every blocked tap, replacing the earlier one;
                    // it dismisses only while the popup is showing.
                    payoutDatePopup.setPopuOnClick(new CustomPopup.SetPopuOnClick() {
                        @Override
                        public void setPopuOnClick() {
                            if (payoutDatePopup.isShow()) {
                                payoutDatePopup.dismiss();
                            }
                        }
                    });
                } else {
                    getSettlementData();
                }
                break;
            // The settings row opens SettingAc without any login gate.
            case R.id.my_about_us_rl:
                //设置
                startActivity(new Intent(getContext(), SettingAc.class));
                break;
            case R.id.my_real_time_order_rl:
                //实时订单
                if (StringUtils.isEmpty(need_login)) {
                    Config.MINE_FLAG = "1";
                    JDKUtils.startLogin(-99, "main", getActivity());
                    return;
                }

                if (!mAppUserInfoBean.getData().getIs_agent().equals("1")) {
                    JDKUtils.showShort(getActivity(), "非代理暂无权限");
                    return;
                }
                startActivity(new Intent(context, RealTimeAc.class));
                break;
            case R.id.my_member_list_rl:
                //会员列表
                if (StringUtils.isEmpty(need_login)) {
                    Config.MINE_FLAG = "1";
                    JDKUtils.startLogin(-99, "main", getActivity());
                    return;
                }
                startActivity(new Intent(context, MyTeamActivity.class));

                break;
            case R.id.my_task_rl:
                //任务详情
                if (StringUtils.isEmpty(need_login)) {
                    Config.MINE_FLAG = "1";
                    JDKUtils.startLogin(-99, "main", getActivity());
                    return;
                }
                startActivity(new Intent(context, MineTaskAc.class));
                break;
            case R.id.my_wallet_rl:
                //我的钱包
                if (StringUtils.isEmpty(need_login)) {
                    Config.MINE_FLAG = "1";
                    JDKUtils.startLogin(-99, "main", getActivity());
                    return;
                }
                startActivity(new Intent(context, MyWalletAc.class));
                break;
            case R.id.my_share_material_rl:
                //分享资料
                if (StringUtils.isEmpty(need_login)) {
                    Config.MINE_FLAG = "1";
                    JDKUtils.startLogin(-99, "main", getActivity());
                    return;
                }
                startActivity(new Intent(context, ShareMaterialAc.class));
                break;

            // Uses the "token" preference, not "AppUserInfo", as its login test, and only shows a
            // toast rather than starting login.
            case R.id.my_edit_information_tv:
                //编辑信息
                String token = SPUtils.getInstance().getString("token");
                if (StringUtils.isEmpty(token)) {
                    JDKUtils.showShort(getActivity(), "请先登陆");
                    return;
                }
                startActivity(new Intent(context, MobileLoginActivity.class));

                break;
            // Name and avatar share one branch: when not logged in they open WXLoginActivity
            // directly rather than going through startLogin; when logged in the tap does nothing.
            case R.id.my_name_tv://头像  登录
            case R.id.my_head_iv:
                String need_login1 = SPUtils.getInstance().getString("AppUserInfo");
                if (StringUtils.isEmpty(need_login1)) {
                    Config.MINE_FLAG = "1";
                    //去登录
                    startActivity(new Intent(getContext(), WXLoginActivity.class));
                }

                break;
            case R.id.invitation_code_ll://邀请码点击
                // Checks the bean for null first, so tapping before any user info was loaded shows
                // the "no code" toast instead of reading data.
                if (mAppUserInfoBean != null && !StringUtils.isEmpty(mAppUserInfoBean.getData().getInvitation_code())) {
                    JDKUtils.copyData(context, mAppUserInfoBean.getData().getInvitation_code());
                    JDKUtils.showShort(getActivity(), "复制成功");
                } else {
                    JDKUtils.showShort(getActivity(), "暂无邀请码");
                }
                break;
            // VIP upgrade opens with no login check.
            case R.id.vip_rl:
                startActivity(new Intent(getContext(), UpgradeVIPAc.class));
                break;
        }
    }

    /**
     * Created on the first tap on a blocked day and reused for the rest of the fragment's life.
     */
    CustomPopup payoutDatePopup;

    /**
     * Builds two maps: map holds only app_id, remote and uid, and the result of
     * JDKUtils.jsonToMD5(map) becomes mapData's sign entry next to the same fields plus token, so
     * token is sent but not part of the signed set. mapData is posted as a JSON body to
     * Config.UserUrl.
     */
    private void getSettlementData() {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "drawAgentMoney");
        map.put("uid", SPUtils.getInstance().getString("uid") + "");

        Map<String, String> mapData = new HashMap<>();
        mapData.put("app_id", "20000");
        mapData.put("sign", JDKUtils.jsonToMD5(map) + "");
        mapData.put("remote", "drawAgentMoney");
        mapData.put("token", SPUtils.getInstance().getString("token") + "");
        mapData.put("uid", SPUtils.getInstance().getString("uid") + "");

        JSONObject object = new JSONObject(mapData);
        OkGo.<String>post(Config.UserUrl)//
                .tag(this)//
                .upJson(object)//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // Shows the raw response body as the toast text.
                        super.onError(response);
                        String json = response.body();
                        JDKUtils.showShort(getActivity(), "" + json);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        try {
                            JSONObject object = new JSONObject(json);
                            // code and msg are required in every response, and data with
                            // number_actual, number_required and money when code is 0; a missing
                            // key or non-JSON body lands in the JSONException catch, which only
                            // prints the trace, so the user sees nothing.
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            if (code == 0) {
                                JSONObject data = object.getJSONObject("data");
                                String number_actual = data.getString("number_actual");
                                String number_required = data.getString("number_required");
                                String money = data.getString("money");

                                // The counts are compared as integers: for example number_actual
                                // "12" against number_required "10" opens SettlementActivity,
                                // while "8" against "10" shows the popup with the money, 10 and 8
                                // filled in.
                                if (Integer.valueOf(number_actual) >= Integer.valueOf(number_required)) {
                                    startActivity(new Intent(getContext(), SettlementActivity.class));
                                } else if (Integer.valueOf(number_actual) < Integer.valueOf(number_required)) {
                                    //弹框
                                    CustomPopupFour popup = new CustomPopupFour(context);
                                    popup.setText("", "结算金额： " + money + " 元\n群人数不符合结算要求。\n要求人数：" + number_required + "，实际人数：" + number_actual + "。\n请增加群人数后联系客服更新数据",
                                            "取消", "好的");

                                    // The first callback only dismisses; the second opens
                                    // CustomerActivity and then dismisses.
                                    popup.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
                                        @Override
                                        public void setPopText1OnClick() {
                                            popup.dismiss();
                                        }
                                    });
                                    popup.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
                                        @Override
                                        public void setPopText2OnClick() {
                                            startActivity(new Intent(context, CustomerActivity.class));
                                            popup.dismiss();
                                        }
                                    });
                                    // A new CustomPopupFour is built for each response, unlike the
                                    // reused payout popup; outside touches do not close it.
                                    new XPopup.Builder(context)
                                            .dismissOnTouchOutside(Boolean.FALSE)
                                            .asCustom(popup)
                                            .show();


                                }
                            } else {
                                // Any non-zero code shows msg and passes that server code to
                                // JDKUtils.startLogin, where the click gates above pass -99
                                // instead.
                                JDKUtils.showShort(getActivity(), msg + "");
                                JDKUtils.startLogin(code, "main", getActivity());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in initData so the bus does not keep delivering to this fragment
        // after destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates views. Only the message "1" is handled: with
     * stored user info it repeats getMineData's header load; with none it resets the header to an
     * empty avatar, the "请登录" prompt and a blank code, unlike getMineData, which leaves the header
     * untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        String flag = messageWrap.message;

        if (flag.equals("1")) {
            iconUrl = SPUtils.getInstance().getString("iconurl");
            String infoBeanStr = SPUtils.getInstance().getString("AppUserInfo");
            if (!StringUtils.isEmpty(infoBeanStr)) {
                mAppUserInfoBean = GsonUtils.fromJson(infoBeanStr, AppUserInfoBean.class);
                //加载用户头像信息
                JDKUtils.loadCirclePic(context, iconUrl, my_head_iv);

                my_name_tv.setText(mAppUserInfoBean.getData().getNickname());
                invitation_code_tv.setText(mAppUserInfoBean.getData().getInvitation_code() + "");//邀请码
                if (mAppUserInfoBean.getData() != null && mAppUserInfoBean.getData().getShare_info() != null) {
                    webUrl = mAppUserInfoBean.getData().getShare_info().getShare_url();
                }
                if (mAppUserInfoBean.getData() != null && mAppUserInfoBean.getData().getShare_info() != null) {
                    title = mAppUserInfoBean.getData().getShare_info().getShare_title();
                }
                if (mAppUserInfoBean.getData() != null && mAppUserInfoBean.getData().getShare_info() != null) {
                    description = mAppUserInfoBean.getData().getShare_info().getShare_content();
                }
                if (mAppUserInfoBean.getData() != null && mAppUserInfoBean.getData().getShare_info() != null) {
                    imageUrl = mAppUserInfoBean.getData().getShare_info().getImg_url();
                }

            } else {
                JDKUtils.loadCirclePic(context, "", my_head_iv);
                my_name_tv.setText("请登录");
                invitation_code_tv.setText("");
            }

        }

    }
}
