/*
 * Runs a daily red-envelope screen. On start it loads a list of timed envelopes from the server,
 * puts one locally built special envelope in front of them, and then loads the user's counters.
 * Those counters decide whether a tap grabs an envelope or first asks the user to invite friends.
 * Every request posts a JSON body to Config.UserUrl with the stored uid and token and a sign from
 * JDKUtils.jsonToMD5. That sign is built over a separate map holding app_id, remote, uid and any
 * extra keys. A grab returns an amount in hundredths, which a popup reveals after one second; that
 * popup and the share button both lead to shareMsg, and server code -99 on the list, user-info and
 * grab calls opens WXLoginActivity, whose successful result reloads the page.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.EveryDayRedEnvelopeAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.EnvelopeBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.popu.CustomPopupFour;
import com.welrilix.jingdaka.weight.popu.MyEnvelopeLoadingPopupView;
import com.welrilix.jingdaka.weight.popu.ShowBottomPopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Owns the envelope list, the counters parsed from user info and the cached share sheet; it
 * handles clicks on the back, remind and share views and receives EasyPermissions callbacks.
 */
public class EveryDayRedEnvelopeAc extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private LinearLayout all_lly;
    private RelativeLayout top_rly;

    private ImageView back_iv;
    private TextView back_hone_tv, hongbao_share_tv;

    /**
     * Short links returned by the shorturl remote; shareLinkTwo also serves as a cache, since
     * shareMsg requests a link only while it is empty.
     */
    private String shareLink = "",shareLinkTwo="";
    private RecyclerView recyclerView;
    private EveryDayRedEnvelopeAdapter envelopeAdapter;
    /**
     * Backing list for the adapter. After a load, index 0 holds the local "firstType" entry and
     * the rest are the server envelopes in response order.
     */
    private List<EnvelopeBean.DataBean> beanList = new ArrayList<>();
    private LinearLayout hongbao_ll;

    /**
     * Shows the opening popup at once, which back does not dismiss, and fills in the amount one
     * second later through SetShow with DoubleUtil.DFtwo. The amount is already in currency units:
     * a server value of 123 arrives here as 1.23.
     */
    private void envelopeLoadingPopup(Double money) {
        final MyEnvelopeLoadingPopupView loadingPopup = new MyEnvelopeLoadingPopupView(this);
        XPopup.Builder builder1 = new XPopup.Builder(this).dismissOnBackPressed(false);
        builder1.asCustom(loadingPopup);
        if (loadingPopup != null) {//拆红包页面分享

            // The popup's share action reuses shareMsg, so sharing from here goes through the same
            // login and permission checks as the header share button.
            loadingPopup.setShareOnClick(new MyEnvelopeLoadingPopupView.ShareOnClick() {
                @Override
                public void setShare() {
                    shareMsg();

                }
            });
        }
        loadingPopup.show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadingPopup.SetShow("" + DoubleUtil.DFtwo(money));
            }
        }, 1000);

    }

    /**
     * Grabs one timed envelope identified by redId. The sign must be computed over the same
     * app_id, remote, rid and uid values; the tap handler in initData builds that map before
     * calling this.
     */
    private void getDataGrabtime(String sign, String redId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "redgrabtime");
        hashMap.put("sign", sign);
        hashMap.put("rid", "" + redId);
        hashMap.put("uid", SPUtils.getInstance().getString("uid"));
        hashMap.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(hashMap);

        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String errMsg = response.body();
                JDKUtils.showShort(EveryDayRedEnvelopeAc.this, "" + errMsg);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!TextUtils.isEmpty(json)) {

                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // Any non-zero code shows the server message and stops. Code -99 also
                        // opens the login screen with request code 0, whose RESULT_OK reloads the
                        // page in onActivityResult.
                        if (code != 0) {
                            JDKUtils.showShort(EveryDayRedEnvelopeAc.this, msg);
                            if (code == -99) {
                                //跳转到登录页面
                                Intent intent = new Intent(EveryDayRedEnvelopeAc.this, WXLoginActivity.class);
                                startActivityForResult(intent, 0);
                            }
                            return;
                        }
                        if (code == 0) {
                            // data.money is an integer string in hundredths, and dividing by 100.0
                            // keeps the fraction, so "250" becomes 2.5 rather than 2.
                            int money = Integer.valueOf(jsonObject.getJSONObject("data").getString("money"));
                            envelopeLoadingPopup(money / 100.0);
                        }
                    } else {
                        JDKUtils.showShort(EveryDayRedEnvelopeAc.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the timed-envelope list as the first request of a page load. On success it chains into
     * getDataUserInfoOther, so the loading indicator opened by the caller is closed by whichever
     * request ends the chain; failure paths here close it directly.
     */
    private void getDataTimelist(String sign) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "redtimelist");
        hashMap.put("sign", sign);
        hashMap.put("uid", SPUtils.getInstance().getString("uid"));
        hashMap.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(hashMap);

        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String errMsg = response.body();
                JDKUtils.showShort(EveryDayRedEnvelopeAc.this, "" + errMsg);
                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                ILog.e("redtimelist==" + json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!TextUtils.isEmpty(json)) {

                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        // A non-zero code ends the chain here, so the user-info counters keep
                        // their earlier values. On a first load userInfoJson also stays empty,
                        // which makes later taps show only the failure toast.
                        if (code != 0) {
                            hideLoading();
                            JDKUtils.showShort(EveryDayRedEnvelopeAc.this, msg);
                            if (code == -99) {
                                //跳转到登录页面
                                Intent intent = new Intent(EveryDayRedEnvelopeAc.this, WXLoginActivity.class);
                                startActivityForResult(intent, 0);
                            }
                            return;
                        }
                        if (code == 0) {

                            // The special envelope is built locally rather than returned by the
                            // server. The tap handler compares its id "firstType" to route it to
                            // grabSpecial instead of redgrabtime.
                            EnvelopeBean.DataBean bean = new EnvelopeBean.DataBean();
                            bean.setTitle("分享红包");
                            bean.setState(1);
                            bean.setRed_envelop_id("firstType");
                            bean.setIs_verify_orderid("1");

                            // Inserted at index 0 after the list was cleared, so it heads the
                            // two-column grid.
                            beanList.add(0, bean);
                            EnvelopeBean bean1 = GsonUtils.fromJson(json, EnvelopeBean.class);
                            for (int i = 0; i < bean1.getData().size(); i++) {//定时
                                beanList.add(bean1.getData().get(i));
                            }
                            // The adapter is attached only here, once data has arrived, not when
                            // it is created in initData.
                            envelopeAdapter.setData(beanList);
                            recyclerView.setAdapter(envelopeAdapter);
                            envelopeAdapter.notifyDataSetChanged();

                            // The user-info sign covers app_id, remote and uid only; the token and
                            // the sign itself stay out of the signed map.
                            HashMap<Object, Object> roomInfoMap = new HashMap<Object, Object>();
                            roomInfoMap.put("app_id", "20000");
                            roomInfoMap.put("remote", "UserInfoOther");
                            roomInfoMap.put("uid", SPUtils.getInstance().getString("uid"));
                            String Sign = JDKUtils.jsonToMD5(roomInfoMap);
                            getDataUserInfoOther(Sign);
                        }
                    } else {
                        hideLoading();
                        JDKUtils.showShort(EveryDayRedEnvelopeAc.this, Config.ErrorText);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();

                }
            }
        });
    }

    /**
     * Raw body of the last UserInfoOther response. The tap handler re-parses it and refuses to
     * grab unless it is non-empty with code 0, so a tap before this request finishes only shows a
     * toast.
     */
    String userInfoJson = "";
    int count = 0;

    /**
     * Reads the counters that gate grabbing: the special envelope's grab total and limit, the
     * timed envelope's grab total and limit, invite totals and the valid-order count. From these
     * it derives ordinarySize and ordinaryEndSize, then closes the loading indicator.
     */
    private void getDataUserInfoOther(String sign) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "UserInfoOther");
        hashMap.put("sign", sign);
        hashMap.put("uid", SPUtils.getInstance().getString("uid"));
        hashMap.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(hashMap);

        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                userInfoJson = response.body();

                try {
                    JSONObject jsonObject = new JSONObject(userInfoJson);
                    if (!TextUtils.isEmpty(userInfoJson)) {

                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        if (code != 0) {
                            hideLoading();
                            JDKUtils.showShort(EveryDayRedEnvelopeAc.this, msg);
                            if (code == -99) {
                                //跳转到登录页面
                                Intent intent = new Intent(EveryDayRedEnvelopeAc.this, WXLoginActivity.class);
                                startActivityForResult(intent, 0);
                            }
                            return;
                        }
                        if (code == 0) {
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            String TotalOfGrabRedTime = "0";
                            // Each section is parsed in its own try block, so a missing or
                            // malformed section leaves only its own values at their defaults or
                            // earlier values while the other sections still load.
                            try {
                                //特殊红包数量
                                JSONObject jjj = jsonObjectData.getJSONObject("RedSpecial");
                                specialGrabTotal = jjj.getString("TotalOfGrab");
                                specialLimit = Integer.valueOf(jjj.getString("Limit"));
                            } catch (Exception e) {
                            }

                            try {//定时红包
                                JSONObject jjj = jsonObjectData.getJSONObject("RedTime");
                                TotalOfGrabRedTime = jjj.getString("TotalOfGrab");

                                try {//时间的限制数量
                                    ordinaryLimit = Integer.valueOf(jjj.getString("Limit"));
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                            }


                            try {//邀请数量
                                JSONObject invite = jsonObjectData.getJSONObject("inviteRewards");
                                totalGot = invite.getString("total_got");
                                totalUnconfirmed = invite.getString("total_unconfirmed");
                            } catch (Exception e) {
                            }


                            String Valid = "0";
                            try {
                                //订单有效数
                                JSONObject valid = jsonObjectData.getJSONObject("OrderState");
                                Valid = valid.getString("Valid");
                            } catch (Exception e) {
                            }

                            // Remaining timed-grab allowance. Each invite (confirmed or not) adds
                            // 60, each valid order adds 60, there is a base of 270, and grabs
                            // already made are subtracted. For example got 1, unconfirmed 0, Valid
                            // 2 and TotalOfGrab 800 give 60 + 270 + 120 - 800 = -350.
                            ordinarySize = ((Integer.valueOf(totalGot) + Integer.valueOf(totalUnconfirmed)) * 60) + Integer.valueOf(270) + Integer.valueOf(Valid) * 60 - Integer.valueOf(TotalOfGrabRedTime);

                            // (TotalOfGrab - 270 - 60 * Valid) / 60 - 邀请数量
                            Double sub = DoubleUtil.sub(DoubleUtil.div(DoubleUtil.sub(DoubleUtil.sub(Double.valueOf(TotalOfGrabRedTime),
                                    Double.valueOf(270)), DoubleUtil.mul(Double.valueOf(Valid), Double.valueOf(60))), Double.valueOf(60)),
                                    DoubleUtil.add(Double.valueOf(totalGot), Double.valueOf(totalUnconfirmed)));
                            // sub is the number of further invites to ask for. With the numbers
                            // above it is (800 - 270 - 120) / 60 - 1 = 5.83, which rounds up to 6;
                            // any result at or below zero still asks for 1.
                            if (sub <= 0) {
                                ordinaryEndSize = 1;
                            } else if (sub > 0) {
                                ordinaryEndSize = (int) Math.ceil(sub);
                            } else if (sub == 0) {
                                ordinaryEndSize = 1;
                            }
                            ILog.e("total_got==" + totalGot + "==total_unconfirmed==" + totalUnconfirmed + "===TotalOfGrabRedTime=" + TotalOfGrabRedTime
                                    + "==ordinarySzie==" + ordinarySize + "==ordinaryEndSize==" + ordinaryEndSize + "==ordinaryLimit==" + ordinaryLimit);
                            // On the success path the indicator closes here, only after both the
                            // list and the user-info request have succeeded.
                            hideLoading();
                        }
                    } else {
                        hideLoading();
                        JDKUtils.showShort(EveryDayRedEnvelopeAc.this, Config.ErrorText);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }
        });

    }

    /**
     * Builds an invite prompt whose wording depends on type ("22", "34", "typeThree" or
     * "ordinaryRed"), with count as the number of friends still needed; any other type leaves the
     * text unset. The second button opens InviteNewPerpAc, the first only dismisses, and tapping
     * outside does not close it.
     */
    private void showPopCenter(int count, String type) {
        CustomPopupFour popup = new CustomPopupFour(EveryDayRedEnvelopeAc.this);
        if (type.equals("22")) {
            popup.setText("", "您本次抽到大额红包，请邀请" + count + "位好友助力拆红包吧", "取消", "好的");

        } else if (type.equals("34")) {
            popup.setText("", "您本次抽到8.8元大额红包，请邀请" + count + "位好友助力拆红包吧", "取消", "好的");

        } else if (type.equals("typeThree")) {
            popup.setText("", "请邀请" + count + "位好友助力拆红包哈", "取消", "好的");

        } else if (type.equals("ordinaryRed")) {
            popup.setText("", "请增加新的订单或者邀请" + count + "位朋友帮您助力拆红包吧", "取消", "好的");


        }
        popup.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
            @Override
            public void setPopText1OnClick() {
                popup.dismiss();
            }
        });

        popup.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
            @Override
            public void setPopText2OnClick() {
                popup.dismiss();
                Intent intent = new Intent(EveryDayRedEnvelopeAc.this, InviteNewPerpAc.class);
                startActivity(intent);
            }
        });
        new XPopup.Builder(EveryDayRedEnvelopeAc.this)
                .dismissOnTouchOutside(false)
                .asCustom(popup)
                .show();

    }

    /**
     * Counters filled by getDataUserInfoOther and read by the tap handler. They are kept as
     * strings, converted with Integer.valueOf at each use, and start at "0" so the arithmetic
     * works before user info arrives.
     */
    String specialGrabTotal = "0", totalGot = "0", totalUnconfirmed = "0";

    /**
     * ordinarySize and ordinaryEndSize come from the formulas in getDataUserInfoOther.
     * specialLimit starts at 0, which makes the special envelope refuse grabs until user info
     * reports a positive limit.
     */
    int ordinarySize = 0, specialLimit, ordinaryLimit = 0, ordinaryEndSize = 0;

    /**
     * Grabs the locally listed special envelope through the grabSpecial remote, and sends its
     * amount to the same opening popup as a timed grab.
     */
    private void getFirstEvenlope(String sign) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "grabSpecial");
        hashMap.put("uid", SPUtils.getInstance().getString("uid"));
        hashMap.put("sign", sign);
        hashMap.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(hashMap);

        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();

            }

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Code -99 is tested before the general non-zero case, so the message is shown
                    // and the login screen opens, while other non-zero codes only show the
                    // message.
                    if (code == -99) {
                        JDKUtils.showShort(EveryDayRedEnvelopeAc.this, msg);
                        //跳转到登录页面
                        Intent intent = new Intent(EveryDayRedEnvelopeAc.this, WXLoginActivity.class);
                        startActivityForResult(intent, 0);
                        return;
                    }
                    if (code != 0) {
                        JDKUtils.showShort(EveryDayRedEnvelopeAc.this, msg);
                        return;
                    }
                    // Same hundredths convention as the timed grab: "88" is shown as 0.88.
                    int money = Integer.valueOf(jsonObject.getJSONObject("data").getString("money"));

                    envelopeLoadingPopup(money / 100.0);


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }


    /**
     * Share sheet created on the first shareMsg call and reused afterwards, so its screenshot and
     * links are fixed at that moment.
     */
    ShowBottomPopupView bottomPopup = null;
    /**
     * Created while the activity is constructed on the main thread, so its delayed runnables run
     * on the main thread.
     */
    Handler handler = new Handler();

    /**
     * Runs on the main thread per ThreadMode.MAIN. On a WX_CALL_BACK message it waits 1.5 seconds,
     * then offers a confirm dialog that shares Config.WX_SHARE_CONTENT as plain text through the
     * ShareSDK WeChat platform; other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {//点击分享是跳转到第三方微信，所以这里就分享文案

        if (messageWrap.message.equals("WX_CALL_BACK")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    new XPopup.Builder(EveryDayRedEnvelopeAc.this)
                            .dismissOnTouchOutside(false)
                            .asConfirm("", "发送文案", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Platform.ShareParams wechatParams = new Platform.ShareParams();
                                    wechatParams.setText(Config.WX_SHARE_CONTENT + "");
                                    wechatParams.setShareType(Platform.SHARE_TEXT);
                                    Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                                    wechatPlatform.share(wechatParams);
                                }
                            })
                            .show();

                }
            }, 1500);
        }


    }

    /**
     * Share entry point for the header button and the opening popup. Without a stored AppUserInfo
     * it opens the login screen; otherwise it continues only when JDKUtils.getPERMS returns true.
     */
    private void shareMsg() {
        String AppUserInfo = SPUtils.getInstance().getString("AppUserInfo");

        if (StringUtils.isEmpty(AppUserInfo)) {
            Intent intent = new Intent(this, WXLoginActivity.class);
            startActivityForResult(intent, 0);
        } else {
            if (JDKUtils.getPERMS(EveryDayRedEnvelopeAc.this)) {
                AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(AppUserInfo, AppUserInfoBean.class);
                // The share URL embeds the user's invitation code, and the same code goes into the
                // mini-program page path passed to the popup below.
                String shareUrl = Config.WebHost + "/redtime?invitation_code=" + appUserInfoBean.getData().getInvitation_code();

                // The short-link request is asynchronous. On the first call the popup below
                // therefore gets shareLinkTwo as it is at that moment, which is empty unless an
                // earlier request has already finished.
                if (StringUtils.isEmpty(shareLinkTwo))
                    getShareLinkDataTwo(getStareUrlMd5(shareUrl), shareUrl);


                if (bottomPopup==null){
                    // The screenshot is captured here with top_rly's current height, and only
                    // once, because later calls reuse this popup.
                    bottomPopup = new ShowBottomPopupView(EveryDayRedEnvelopeAc.this, EveryDayRedEnvelopeAc.this);
                    bottomPopup.setData(getLoadingPopupView(), "", "everyDayEnvelope", "", JDKUtils.captureAllBitmap(EveryDayRedEnvelopeAc.this, top_rly.getHeight()), shareUrl
                            , "每日红包", "每天一分钱，快乐一整天"
                            , appUserInfoBean.getData().getAgent_host() + "", "", "", "pages/redpacket/redpacketTiming/index?invitation_code=" + appUserInfoBean.getData().getInvitation_code()
                            , shareLinkTwo + "", "", "", "");

                    XPopup.Builder builder1 = new XPopup.Builder(EveryDayRedEnvelopeAc.this)
                            .dismissOnBackPressed(false);

                    builder1.asCustom(bottomPopup);

                    bottomPopup.show();
                }else {
                    bottomPopup.show();
                }

            }
        }
    }

    /**
     * Registers for EventBus here, paired with the unregister in onDestroy, and binds views and
     * click listeners; initData reads recyclerView, so it relies on this binding having run first.
     */
    @Override
    public void initView() {

        EventBus.getDefault().register(this);
        top_rly = findViewById(R.id.top_rly);
        back_iv = findViewById(R.id.back_iv);
        back_hone_tv = findViewById(R.id.back_hone_tv);
        hongbao_share_tv = findViewById(R.id.hongbao_share_tv);
        recyclerView = findViewById(R.id.recyclerView);
        hongbao_ll = findViewById(R.id.hongbao_ll);
        all_lly = findViewById(R.id.all_lly);


        back_iv.setOnClickListener(this);
        back_hone_tv.setOnClickListener(this);
        hongbao_share_tv.setOnClickListener(this);

    }

    /**
     * Request code 0 is what every login redirect in this class uses. On RESULT_OK the list is
     * cleared and reloaded through getDataTimelist, which also refreshes the user-info counters
     * for the newly logged-in user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            HashMap<Object, Object> roomInfoMap = new HashMap<Object, Object>();
            roomInfoMap.put("app_id", "20000");
            roomInfoMap.put("remote", "redtimelist");
            roomInfoMap.put("uid", SPUtils.getInstance().getString("uid"));

            String Sign = JDKUtils.jsonToMD5(roomInfoMap);
            showLoading();
            // Clearing first matters because getDataTimelist appends items and re-inserts the
            // local special entry; without it a reload would show duplicates.
            if (beanList!=null&&beanList.size()>0){
                beanList.clear();
            }

            getDataTimelist(Sign);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.ac_everyday_red_envelopeac;
    }


    /**
     * Sets up a two-column vertical staggered grid and starts the list and user-info load under a
     * loading indicator. It also registers the tap handler that decides whether a tapped envelope
     * is grabbed or answered with an invite prompt.
     */
    @Override
    public void initData() {


        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,

                StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        envelopeAdapter = new EveryDayRedEnvelopeAdapter(this);


        showLoading();

        HashMap<Object, Object> roomInfoMap = new HashMap<Object, Object>();
        roomInfoMap.put("app_id", "20000");
        roomInfoMap.put("remote", "redtimelist");
        roomInfoMap.put("uid", SPUtils.getInstance().getString("uid"));

        String Sign = JDKUtils.jsonToMD5(roomInfoMap);
        getDataTimelist(Sign);


        // The handler receives the tapped envelope's id. "firstType" means the local special
        // envelope, and any other value is sent as rid to redgrabtime.
        envelopeAdapter.setGrabEnvelopeOnClick(new EveryDayRedEnvelopeAdapter.grabEnvelopeOnClick() {
            @Override
            public void setGrabEnvelopeOnClick(String EnvelopeType) {
                // Every check below uses counters parsed from userInfoJson, so without a stored
                // successful response the grab is refused with a toast.
                if (StringUtils.isEmpty(userInfoJson)) {
                    JDKUtils.showShort(EveryDayRedEnvelopeAc.this, "拆包失败,请联客服");
                    return;
                }

                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(userInfoJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    JDKUtils.showShort(EveryDayRedEnvelopeAc.this, "拆包失败,请联客服");
                    return;
                }

                try {
                    int code = jsonObject.getInt("code");
                    if (code != 0) {
                        JDKUtils.showShort(EveryDayRedEnvelopeAc.this, "拆包失败,请联客服");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    JDKUtils.showShort(EveryDayRedEnvelopeAc.this, "拆包失败,请联客服");
                    return;
                }

                if (EnvelopeType.equals("firstType")) {


                    // A limit of 0 or less means no special grab is available, and the toast
                    // appears without any request.
                    if (specialLimit <= 0) {
                        JDKUtils.showShort(EveryDayRedEnvelopeAc.this, "您今日无有效【京东订单】可供使用。");
                    } else {
                        // count is confirmed plus unconfirmed invites, compared against the
                        // thresholds below.
                        int count = Integer.valueOf(totalGot) + Integer.valueOf(totalUnconfirmed);
                        // At grab totals of exactly 22 and 34 the user needs at least 1 and 5
                        // invites; for example a total of 34 with 2 invites asks for 3 more using
                        // the "34" wording.
                        if (Integer.valueOf(specialGrabTotal) == 22) {
                            if (count < 1) {
                                showPopCenter(1 - count, "22");
                                return;
                            }
                        }
                        if (Integer.valueOf(specialGrabTotal) == 34) {
                            if (count < 5) {
                                showPopCenter(5 - count, "34");
                                return;
                            }
                        }

                        // Splits off the ones digit: for 61, tens is 6, tensValue 60 and lastDigit
                        // 1; for 75, lastDigit is 5.
                        int tens = Integer.valueOf(specialGrabTotal) / 10;
                        int tensValue = Integer.valueOf(tens) * 10;
                        int lastDigit = Integer.valueOf(specialGrabTotal) - tensValue;

                        // Above 50 a total ending in 1 needs at least 1 invite, and above 70 one
                        // ending in 5 needs at least 5; for 75 with 2 invites the prompt asks for
                        // 3 more.
                        if (Integer.valueOf(specialGrabTotal) > 50 && lastDigit == 1) {//个位为1
                            if (Integer.valueOf(specialLimit) > 0) {
                                if (count < 1) {
                                    showPopCenter(1 - count, "typeThree");
                                    return;
                                }
                            }
                        }

                        if (Integer.valueOf(specialGrabTotal) > 70 && lastDigit == 5) {//个位为5
                            if (Integer.valueOf(specialLimit) > 0) {
                                if (count < 5) {
                                    showPopCenter(5 - count, "typeThree");
                                    return;
                                }
                            }
                        }


                        // Passing every check sends the grabSpecial request, signed over app_id,
                        // remote and uid.
                        HashMap<Object, Object> mapObject = new HashMap<Object, Object>();
                        mapObject.put("app_id", "20000");
                        mapObject.put("remote", "grabSpecial");
                        mapObject.put("uid", SPUtils.getInstance().getString("uid"));
                        String Sign = JDKUtils.jsonToMD5(mapObject);
                        getFirstEvenlope(Sign);
                    }

                } else {


                    // A timed envelope is blocked only when the limit is 0 and the remaining
                    // allowance is used up. The prompt then shows ordinaryEndSize, which the
                    // formula in getDataUserInfoOther sets to at least 1.
                    if (ordinaryLimit == 0 && ordinarySize <= 0) {
                        showPopCenter(ordinaryEndSize, "ordinaryRed");
                    } else {
                        // The rid in the signed map has to equal the rid sent by getDataGrabtime,
                        // so both take the same EnvelopeType.
                        HashMap<Object, Object> mapObject = new HashMap<Object, Object>();
                        mapObject.put("app_id", "20000");
                        mapObject.put("remote", "redgrabtime");
                        mapObject.put("rid", "" + EnvelopeType);
                        mapObject.put("uid", SPUtils.getInstance().getString("uid"));
                        String Sign22 = JDKUtils.jsonToMD5(mapObject);
                        getDataGrabtime(Sign22, EnvelopeType);
                    }
                }


            }


        });

    }

    /**
     * back_hone_tv opens RedEnvelopeRemindAc, back_iv closes this screen and starts MainActivity
     * through launchIfNoInstance, and hongbao_share_tv runs shareMsg.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_hone_tv:
                //红包提醒
                Intent intent = new Intent(this, RedEnvelopeRemindAc.class);
                startActivity(intent);
                break;
            case R.id.back_iv:
                finish();
                MainActivity.launchIfNoInstance(this);
                break;

            case R.id.hongbao_share_tv:

                //分享
                shareMsg();

                break;


        }
    }


    /**
     * Requests a short link for longUrl and stores it in shareLink and Config.DETAIL_LINK;
     * transport errors and non-zero codes leave both unchanged.
     */
    public void getShareLinkData(String sign, String longUrl) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "shorturl");
        hashMap.put("sign", "" + sign);
        hashMap.put("url_long", "" + longUrl);
        hashMap.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(hashMap);

        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!TextUtils.isEmpty(json)) {

                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            shareLink = dataObject.getString("url_short");
                            Config.DETAIL_LINK = shareLink;

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Same shorturl request as getShareLinkData, but the result goes into shareLinkTwo, which
     * shareMsg checks before asking again; it also overwrites Config.DETAIL_LINK.
     */
    public void getShareLinkDataTwo(String sign, String longUrl) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "shorturl");
        hashMap.put("sign", "" + sign);
        hashMap.put("url_long", "" + longUrl);
        hashMap.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(hashMap);

        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!TextUtils.isEmpty(json)) {

                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            shareLinkTwo = dataObject.getString("url_short");
                            Config.DETAIL_LINK = shareLinkTwo;

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds the sign for a shorturl request over app_id, remote and url_long. The URL given here
     * must be the same string later sent as url_long.
     */
    public String getStareUrlMd5(String longUrl) {
        HashMap<Object, Object> mapObject = new HashMap<Object, Object>();
        mapObject.put("app_id", "20000");
        mapObject.put("remote", "shorturl");
        mapObject.put("url_long", longUrl);

        String Sign = JDKUtils.jsonToMD5(mapObject);
        return Sign;
    }

    /**
     * Like the back icon, the system back key also starts MainActivity through launchIfNoInstance
     * after the default handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        MainActivity.launchIfNoInstance(this);
    }

    /**
     * Removes the EventBus subscription made in initView, so onGetMessage stops receiving events
     * once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

    }

    /**
     * Only a permanently denied permission brings up a dialog that leads to app settings, with
     * Config.PermissionsStr as the rationale; other denials pass silently.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(Config.PermissionsStr)
                    .setTitle("需要权限")
                    .build()
                    .show();
        }

    }

    /**
     * Forwarding the result to EasyPermissions is what makes onPermissionsGranted and
     * onPermissionsDenied run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求权限的结果
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
