/*
 * Shows a server-provided list of code envelopes, lets the user claim one by entering a code, and
 * shares an invitation link. initData signs a list request and calls getDataCodelist. When that
 * succeeds it fills the adapter and chains getDataUserInfoOther, which reveals the share area and
 * hides the loading indicator. An adapter callback sends a claim through getDataGrabcode, and a
 * successful claim opens MyEnvelopeLoadingPopupView with the amount. A response code of -99 from
 * any of these requests opens WXLoginActivity with request code 0, and onActivityResult then
 * reloads the list. shareMsg lazily builds a share popup and fills shareLink through an
 * asynchronous short-link request, while EventBus delivers the WX_CALL_BACK message to
 * onGetMessage.
 */
package com.welrilix.jingdaka.activity;

import android.app.Activity;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.PasswordEnvelopeAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.PasswordEnvelopeBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.popu.MyEnvelopeLoadingPopupView;
import com.welrilix.jingdaka.weight.popu.ShowBottomPopupView;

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
 * Handles clicks on the back arrow, the remind text and the share text, and receives
 * EasyPermissions callbacks. Every OkGo request here is tagged with this activity and posts JSON
 * to Config.UserUrl.
 */
public class PasswordEnvelopeAc extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private LinearLayout all_lly;
    private ImageView back_iv;
    private RecyclerView recyclerView;
    private PasswordEnvelopeAdapter passwordEnvelopeAdapter;
    /**
     * Created once in initData and reused for every successful claim. Its share action also leads
     * to shareMsg.
     */
    private MyEnvelopeLoadingPopupView myEnvelopeLoadingPopupView;
    private TextView back_hone_tv, hongbao_share_tv;
    private LinearLayout hongbao_ll;
    private RelativeLayout top_rly;
    /**
     * Short link returned by getShareLinkData. It stays empty until a shorturl request succeeds,
     * and shareMsg only asks for one while it is still empty.
     */
    private String shareLink = "";
    /**
     * Written only by getShareLinkDataTwo.
     */
    private String shareLinkTwo = "";

    @Override
    public int getLayout() {
        return R.layout.ac_password_envelope;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so onGetMessage receives MessageWrap
        // events only between those two points.
        EventBus.getDefault().register(this);
        top_rly = (RelativeLayout) findViewById(R.id.top_rly);
        hongbao_ll = (LinearLayout) findViewById(R.id.hongbao_ll);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        back_hone_tv = (TextView) findViewById(R.id.back_hone_tv);
        hongbao_share_tv = (TextView) findViewById(R.id.hongbao_share_tv);
        all_lly = (LinearLayout) findViewById(R.id.all_lly);
        // INVISIBLE keeps the layout space while hiding the share area; only a code 0 reply in
        // getDataUserInfoOther makes it visible.
        hongbao_ll.setVisibility(View.INVISIBLE);
        back_iv.setOnClickListener(this);
        back_hone_tv.setOnClickListener(this);
        hongbao_share_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        passwordEnvelopeAdapter = new PasswordEnvelopeAdapter(this);
        passwordEnvelopeAdapter.setActivity(this);
        // The sign is computed over app_id and remote only. getDataCodelist sends the same two
        // values plus sign and token, so token is sent but not part of the signed map.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "redcodelist");
        String paramsSign = JDKUtils.jsonToMD5(params);
        // Each path through getDataCodelist hides this indicator, either directly or through the
        // chained getDataUserInfoOther, which hides it on every outcome.
        showLoading();
        getDataCodelist(paramsSign);
        // The adapter passes an item id and the code the user entered. The sign covers app_id,
        // remote, rid, code and uid, and getDataGrabcode sends those same values again together
        // with sign and token.
        passwordEnvelopeAdapter.setDismantleEnvelopeOnClick(new PasswordEnvelopeAdapter.DismantleEnvelopeOnClick() {
            @Override
            public void setdismantleEnvelopeOnClick(String id, String code) {
                HashMap<Object, Object> parms = new HashMap<>();
                parms.put("app_id", "20000");
                parms.put("remote", "redgrabcode");
                parms.put("rid", id);
                parms.put("code", code);
                parms.put("uid", SPUtils.getInstance().getString("uid"));
                String sign = JDKUtils.jsonToMD5(parms);
                getDataGrabcode(sign, id, code);

            }
        });
        // Built only once. asCustom applies the builder's setting that a back press does not
        // dismiss the popup; the builder is not kept because show() is later called on the view
        // itself.
        if (myEnvelopeLoadingPopupView == null) {
            myEnvelopeLoadingPopupView = new MyEnvelopeLoadingPopupView(this);
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.FALSE)
                    .asCustom(myEnvelopeLoadingPopupView);
        }
        if (myEnvelopeLoadingPopupView != null) {
            // The popup's share action runs the same shareMsg as the hongbao_share_tv click.
            myEnvelopeLoadingPopupView.setShareOnClick(new MyEnvelopeLoadingPopupView.ShareOnClick() {
                @Override
                public void setShare() {
                    shareMsg();

                }
            });
        }
    }

    /**
     * Requests the envelope list. A code of 0 fills the adapter and starts getDataUserInfoOther.
     * Any other code hides the loading and shows msg, and -99 also opens login with request code
     * 0.
     */
    private void getDataCodelist(String paramsSign) {
        HashMap<String, String> redcodelist = new HashMap<>();
        redcodelist.put("app_id", "20000");
        redcodelist.put("remote", "redcodelist");
        redcodelist.put("sign", paramsSign);
        redcodelist.put("token", SPUtils.getInstance().getString("token"));
        JSONObject json = new JSONObject(redcodelist);
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            // An empty or non-JSON body makes this constructor throw
                            // JSONException, so the catch below handles it by hiding the loading.
                            JSONObject jsonObject = new JSONObject(body);
                            if (!TextUtils.isEmpty(body)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                String status = jsonObject.getString("status");
                                if (code != 0) {
                                    hideLoading();
                                    JDKUtils.showShort(PasswordEnvelopeAc.this, msg);
                                    if (code == -99) {
                                        Intent intent = new Intent(PasswordEnvelopeAc.this, WXLoginActivity.class);
                                        startActivityForResult(intent, 0);
                                    }
                                } else {
                                    if (code == 0) {
                                        // The whole body is mapped to PasswordEnvelopeBean. The
                                        // adapter is attached to the RecyclerView only here, so
                                        // the list stays blank until the first successful load.
                                        PasswordEnvelopeBean allCodeData = GsonUtils.fromJson(body, PasswordEnvelopeBean.class);
                                        passwordEnvelopeAdapter.setData(allCodeData);
                                        recyclerView.setAdapter(passwordEnvelopeAdapter);
                                        // The loading indicator stays up across this second
                                        // request, and getDataUserInfoOther hides it.
                                        HashMap<Object, Object> params = new HashMap<>();
                                        params.put("app_id", "20000");
                                        params.put("remote", "UserInfoOther");
                                        params.put("uid", SPUtils.getInstance().getString("uid"));
                                        String paramsSign = JDKUtils.jsonToMD5(params);
                                        getDataUserInfoOther(paramsSign);

                                    }
                                }
                            } else {
                                hideLoading();
                                JDKUtils.showShort(PasswordEnvelopeAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        // Appending "" turns a null body into the text "null" before it reaches
                        // the toast.
                        JDKUtils.showShort(PasswordEnvelopeAc.this, body + "");
                        hideLoading();

                    }
                });
    }

    /**
     * Second step after a successful list load. It sends uid with a sign computed over app_id,
     * remote and uid, and handles -99 the same way as getDataCodelist.
     */
    private void getDataUserInfoOther(String paramsSign) {
        HashMap<String, String> redcodelist = new HashMap<>();
        redcodelist.put("app_id", "20000");
        redcodelist.put("remote", "UserInfoOther");
        redcodelist.put("sign", paramsSign);
        redcodelist.put("uid", SPUtils.getInstance().getString("uid"));
        redcodelist.put("token", SPUtils.getInstance().getString("token"));
        JSONObject json = new JSONObject(redcodelist);
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (!TextUtils.isEmpty(body)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                String status = jsonObject.getString("status");
                                if (code != 0) {
                                    hideLoading();
                                    JDKUtils.showShort(PasswordEnvelopeAc.this, msg);
                                    if (code == -99) {
                                        Intent intent = new Intent(PasswordEnvelopeAc.this, WXLoginActivity.class);
                                        startActivityForResult(intent, 0);
                                    }
                                } else {
                                    if (code == 0) {
                                        // Only a code 0 reply reveals the share area and ends the
                                        // loading started in initData or onActivityResult.
                                        hongbao_ll.setVisibility(View.VISIBLE);
                                        hideLoading();
                                    }
                                }
                            } else {
                                hideLoading();
                                JDKUtils.showShort(PasswordEnvelopeAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        JDKUtils.showShort(PasswordEnvelopeAc.this, body + "");
                        hideLoading();

                    }
                });
    }

    /**
     * Claims one envelope using the id and code from the adapter callback. Unlike the two loaders,
     * it never shows or hides the loading indicator. A non-zero code shows msg, and -99 also opens
     * login.
     */
    private void getDataGrabcode(String paramsSign, String id, String code) {
        HashMap<String, String> redgrabcode = new HashMap<>();
        redgrabcode.put("app_id", "20000");
        redgrabcode.put("remote", "redgrabcode");
        redgrabcode.put("sign", paramsSign);
        redgrabcode.put("rid", id);
        redgrabcode.put("code", code);
        redgrabcode.put("uid", SPUtils.getInstance().getString("uid"));
        redgrabcode.put("token", SPUtils.getInstance().getString("token"));
        JSONObject json = new JSONObject(redgrabcode);
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (!TextUtils.isEmpty(body)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                String status = jsonObject.getString("status");
                                if (code != 0) {
                                    JDKUtils.showShort(PasswordEnvelopeAc.this, msg);
                                    if (code == -99) {
                                        Intent intent = new Intent(PasswordEnvelopeAc.this, WXLoginActivity.class);
                                        startActivityForResult(intent, 0);
                                    }
                                } else {
                                    if (code == 0) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String string = data.getString("money");
                                        // money arrives as a string. Integer.valueOf parses it and
                                        // the int widens to double, so "1234" becomes 1234.0 and
                                        // todayAmount becomes 12.34.
                                        double two = Integer.valueOf(string);
                                        double todayAmount = two / 100;
                                        // The popup is shown first. The amount is set one second
                                        // later through a Handler tied to the current thread's
                                        // looper, so the value appears after the popup.
                                        myEnvelopeLoadingPopupView.show();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                myEnvelopeLoadingPopupView.SetShow(DoubleUtil.DFtwo(todayAmount) + "");
                                            }
                                        }, 1000);
                                    }
                                }
                            } else {
                                JDKUtils.showShort(PasswordEnvelopeAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        JDKUtils.showShort(PasswordEnvelopeAc.this, body + "");
                    }
                });

    }

    /**
     * Request code 0 is used by every WXLoginActivity launch in this class. Only RESULT_OK reloads
     * the list, and that reload repeats the user-info step and shows the loading indicator again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: // 登陆返回
                if (resultCode == Activity.RESULT_OK) {
                    HashMap<Object, Object> params = new HashMap<>();
                    params.put("app_id", "20000");
                    params.put("remote", "redcodelist");
                    String paramsSign = JDKUtils.jsonToMD5(params);
                    showLoading();
                    getDataCodelist(paramsSign);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 分享口令红包
     */
    private void shareMsg() {
        // With no stored AppUserInfo the user is treated as logged out and sent to login. A
        // successful login reloads the list but does not retry the share.
        String user_data = SPUtils.getInstance().getString("AppUserInfo");
        if (StringUtils.isEmpty(user_data)) {
            Intent intent = new Intent(PasswordEnvelopeAc.this, WXLoginActivity.class);
            startActivityForResult(intent, 0);
            return;
        }
        // When JDKUtils.getPERMS returns false the method ends without building or showing
        // anything; permission results arrive through the EasyPermissions callbacks below.
        if (JDKUtils.getPERMS(this)) {
            AppUserInfoBean mUserInfoBean = GsonUtils.fromJson(user_data, AppUserInfoBean.class);
            // The long invitation URL is built from Config.WebHost and the stored invitation code,
            // for example WebHost + "/redcode?invitation_code=ABC".
            String shareContentUrl = Config.WebHost + "/redcode?invitation_code=" + mUserInfoBean.getData().getInvitation_code();
            // A short-link request is sent only while shareLink is empty. A successful reply
            // stores the link in shareLink and in Config.DETAIL_LINK.
            if (StringUtils.isEmpty(shareLink)) {
                getShareLinkData(getStareUrlMd5(shareContentUrl), shareContentUrl);
            }

            // Built only on the first share, using a capture sized by top_rly's current height and
            // the argument values at that moment. Later calls show the same instance without
            // rebuilding it.
            if (sharePopupView == null) {
                sharePopupView = new ShowBottomPopupView(this, PasswordEnvelopeAc.this);
                sharePopupView.setData(getLoadingPopupView(), "", "passwordEnvelope",
                        "", JDKUtils.captureAllBitmap(this, top_rly.getHeight()), shareContentUrl, "口令红包",
                        "芝麻芝麻，快快开门",
                        mUserInfoBean.getData().getAgent_host() + "",
                        "", "", "pages/redpacket/redEnvelopeCode/index?invitation_code=" + mUserInfoBean.getData().getInvitation_code(), shareLink + "", "", "", "");
                new XPopup.Builder(this)
                        .dismissOnBackPressed(Boolean.FALSE)
                        .asCustom(sharePopupView);
                sharePopupView.show();
            } else {
                sharePopupView.show();
            }
            return;
        }
    }

    /**
     * 获取短链接
     */
    public void getShareLinkData(String sign, String url_long) {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("app_id", "20000");
        parmas.put("remote", "shorturl");
        parmas.put("sign", sign + "");
        parmas.put("url_long", url_long + "");
        parmas.put("token", SPUtils.getInstance().getString("token"));
        JSONObject json = new JSONObject(parmas);
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                if (!TextUtils.isEmpty(body)) {
                                    int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        shareLink = data.getString("url_short");
                                        Config.DETAIL_LINK = shareLink;

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } finally {
                        }
                    }
                });
    }

    /**
     * Sends the same shorturl request as getShareLinkData but stores the result in shareLinkTwo.
     * Both methods write Config.DETAIL_LINK, so the reply handled last decides its value.
     */
    public void getShareLinkDataTwo(String sign, String url_long) {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("app_id", "20000");
        parmas.put("remote", "shorturl");
        parmas.put("sign", sign + "");
        parmas.put("url_long", url_long + "");
        parmas.put("token", SPUtils.getInstance().getString("token"));
        JSONObject json = new JSONObject(parmas);
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                if (!TextUtils.isEmpty(body)) {
                                    int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        shareLinkTwo = data.getString("url_short");
                                        Config.DETAIL_LINK = shareLinkTwo;

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } finally {
                        }
                    }
                });
    }

    /**
     * Builds the sign for a shorturl request from app_id, remote and the long URL. shareMsg passes
     * the same URL here and as url_long to getShareLinkData, so the signed value matches the sent
     * one.
     */
    public String getStareUrlMd5(String stareUrl) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "shorturl");
        params.put("url_long", stareUrl);
        String paramsSign = JDKUtils.jsonToMD5(params);
        return paramsSign;
    }

    /**
     * Used only by onGetMessage to delay the WeChat text dialog.
     */
    Handler handler = new Handler();
    /**
     * Null until the first shareMsg call that passes the login and permission checks.
     */
    ShowBottomPopupView sharePopupView = null;

    /**
     * 微信回调
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap mes) {
        // Only the WX_CALL_BACK message is handled. After 1.5 seconds a confirm dialog appears
        // that a tap outside cannot close, and confirming shares Config.WX_SHARE_CONTENT as plain
        // text through ShareSDK's WeChat platform.
        if (mes.message.equals("WX_CALL_BACK")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new XPopup.Builder(PasswordEnvelopeAc.this)
                            .dismissOnTouchOutside(Boolean.FALSE)
                            .asConfirm("", "发送文案", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Platform.ShareParams sp = new Platform.ShareParams();
                                    sp.setText(Config.WX_SHARE_CONTENT);
                                    sp.setShareType(Platform.SHARE_TEXT);
                                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                    wechat.share(sp);
                                }
                            })
                            .show();

                }
            }, 1500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // The back arrow and the system back both call MainActivity.launchIfNoInstance, so
                // leaving this screen either way leads back to the main screen.
                MainActivity.launchIfNoInstance(this);
                finish();
                break;
            case R.id.back_hone_tv:
                // Opens the remind screen on top of this one without finishing it.
                Intent intent = new Intent(this, RedEnvelopeRemindAc.class);
                startActivity(intent);
                break;
            case R.id.hongbao_share_tv:
                // Same entry point as the popup's share action.
                shareMsg();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is called before the main-screen launch, so the activity is already
        // finishing when MainActivity.launchIfNoInstance runs.
        super.onBackPressed();
        MainActivity.launchIfNoInstance(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clipboard is overwritten with an empty string every time this screen is destroyed,
        // before EventBus unregistration.
        ClipboardUtils.copyText("");
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A grant is only logged, so the share is not restarted and the user must tap share again.
        ILog.e("==onPermissionsGranted==" + requestCode);

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permission that is permanently denied opens the settings dialog with
        // Config.PermissionsStr as its rationale. A plain denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(Config.PermissionsStr)

                    .setTitle("需要权限").build().show();
        }

    }


}
