/*
 * Shows the task red-envelope screen: a chain of signed JSON POSTs to Config.UserUrl loads the
 * user profile, the envelope list and withdrawal data, then fills a two-column grid where the user
 * can grab envelopes, withdraw and share an invite. Each request sends app_id "20000", a remote
 * name, uid and token from SPUtils, and a sign that JDKUtils.jsonToMD5 builds over the same fields
 * minus sign and token. getData leads to getDataRedlist, getDataUserInfoOther and getWalletData,
 * each started only on code 0; the last one binds the adapter and dismisses the shared loading
 * popup. A successful grab or withdrawal reruns this chain.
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
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.TaskEnvelopeAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.TaskEnvelopeBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.popu.MyEnvelopeLoadingPopupView;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;
import com.welrilix.jingdaka.weight.popu.ShowBottomPopupView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the click listener for the header buttons and the EasyPermissions callbacks, which
 * fire because onRequestPermissionsResult forwards results to EasyPermissions.
 */
public class TaskEnvelopeAc extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * The height of top_rly is passed to JDKUtils.captureAllBitmap when the share popup is first
     * built. hongbao_rl stays invisible until getWalletData has bound data.
     */
    private RelativeLayout top_rly,hongbao_rl;
    private LinearLayout all_lly;
    private ImageView back_iv;
    /**
     * hongbao_is_show_iv replaces the grid when every envelope in the list has status "1".
     */
    private TextView back_hone_tv, hongbao_share_tv,hongbao_is_show_iv;
    private RecyclerView recyclerView;
    /**
     * Holds the last redlist response, parsed in getWalletData.
     */
    private TaskEnvelopeBean taskEnvelopeBean;
    private TaskEnvelopeAdapter taskEnvelopeAdapter;
    /**
     * Wraps loadingPopupView. It is shown once in initData, and each failing or final step of the
     * load chain dismisses it only while it is still showing, so refreshes started after grab or
     * withdraw never dismiss it twice.
     */
    private BasePopupView popupView;
    private MyLoadingPopupView loadingPopupView;
    /**
     * The envelope result popup, created in initData and reused by both the grab and the withdraw
     * success paths. Its share button calls shareMsg.
     */
    private MyEnvelopeLoadingPopupView myEnvelopeLoadingPopupView;

    /**
     * Short share URL handed to the share popup. It stays "" until getShareLinkData receives code
     * 0.
     */
    private String shareLink = "";

    @Override
    public int getLayout() {
        return R.layout.ac_task_envelope;
    }

    @Override
    public void initView() {
        // Paired with unregister in onDestroy. Without this registration, onGetMessage never
        // receives the WX_CALL_BACK event.
        EventBus.getDefault().register(this);
        top_rly = findViewById(R.id.top_rly);
        all_lly = findViewById(R.id.all_lly);
        back_iv = findViewById(R.id.back_iv);
        back_hone_tv = findViewById(R.id.back_hone_tv);
        hongbao_share_tv = findViewById(R.id.hongbao_share_tv);
        recyclerView = findViewById(R.id.recyclerView);
        hongbao_rl = findViewById(R.id.hongbao_rl);
        hongbao_is_show_iv = findViewById(R.id.hongbao_is_show_iv);
        all_lly = findViewById(R.id.all_lly);
        // INVISIBLE keeps the envelope area's layout space while hiding it until getWalletData
        // makes it VISIBLE.
        hongbao_rl.setVisibility(View.INVISIBLE);
        back_iv.setOnClickListener(this);
        back_hone_tv.setOnClickListener(this);
        hongbao_share_tv.setOnClickListener(this);
    }


    @Override
    public void initData() {
        loadingPopupView = new MyLoadingPopupView(this);
        // dismissOnBackPressed(false) keeps the loading popup up while the chain runs, so only the
        // response handlers take it down.
        popupView = new XPopup.Builder(this).dismissOnBackPressed(false).asCustom(loadingPopupView);


        // Two columns with vertical scrolling. The adapter is created here but attached to the
        // RecyclerView only in getWalletData, after all data have arrived.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        taskEnvelopeAdapter = new TaskEnvelopeAdapter(this, this);

        popupView.show();
        // The sign covers only app_id, remote and uid. getData then adds sign and token to the
        // posted body, which starts the load chain.
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("app_id", "20000");
        map.put("remote", "getAppUserInfo");
        map.put("uid", SPUtils.getInstance().getString("uid"));
        String Md5 = JDKUtils.jsonToMD5(map);
        getData(Md5, SPUtils.getInstance().getString("uid"), SPUtils.getInstance().getString("token"));


        // Withdraw tap from the adapter. money arrives as an int, and getDataDrawapply divides it
        // by 100 for display; for example, 30 shows as 0.3.
        taskEnvelopeAdapter.setDrwapplyOnClickk(new TaskEnvelopeAdapter.DrwapplyOnClick() {
            @Override
            public void setDrwapplyEnvelopeOnClick(int money) {
                String uid = SPUtils.getInstance().getString("uid");
                Map<Object, Object> map = new HashMap<Object, Object>();
                map.put("app_id", "20000");
                map.put("remote", "drawapply");
                map.put("uid", "" + uid);
                map.put("money", "" + money);
                String Md5 = JDKUtils.jsonToMD5(map);
                getDataDrawapply(Md5, uid, money);
            }
        });


        // Grab tap from the adapter. The envelope type is signed as a string together with uid,
        // then posted by getDataRedgrab.
        taskEnvelopeAdapter.setGrabEnvelopeOnClick(new TaskEnvelopeAdapter.grabEnvelopeOnClick() {
            @Override
            public void setGrabEnvelopeOnClick(String red_pack_type) {
                Map<Object, Object> map = new HashMap<Object, Object>();
                map.put("app_id", "20000");
                map.put("remote", "redgrab");
                map.put("red_pack_type", "" + red_pack_type);
                map.put("uid", SPUtils.getInstance().getString("uid"));
                String Md5 = JDKUtils.jsonToMD5(map);
                getDataRedgrab(Md5, red_pack_type);
            }
        });

        // On first init this check always passes. The value returned by asCustom is not kept;
        // later code calls show() on the view itself.
        if (myEnvelopeLoadingPopupView == null) {
            myEnvelopeLoadingPopupView = new MyEnvelopeLoadingPopupView(this);
            new XPopup.Builder(this).dismissOnBackPressed(false).asCustom(myEnvelopeLoadingPopupView);
        }

        if (myEnvelopeLoadingPopupView != null) {
            // The envelope popup's share button opens the same share flow as hongbao_share_tv.
            myEnvelopeLoadingPopupView.setShareOnClick(new MyEnvelopeLoadingPopupView.ShareOnClick() {
                @Override
                public void setShare() {
                    shareMsg();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every WXLoginActivity launch in this class uses request code 0. Any result other than
        // RESULT_OK leaves the screen as it was.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The login screen returns the profile JSON, which replaces the adapter's user data at
            // once. The chain then resumes at getDataRedlist, skips getAppUserInfo, and reuses
            // this JSON for binding in getWalletData.
            String appUserJson = data.getStringExtra("appUserJson");
            AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(appUserJson, AppUserInfoBean.class);
            taskEnvelopeAdapter.setAppUserData(appUserInfoBean);
            taskEnvelopeAdapter.notifyDataSetChanged();

            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("app_id", "20000");
            map.put("remote", "redlist");
            map.put("uid", "" + SPUtils.getInstance().getString("uid"));
            String Md5 = JDKUtils.jsonToMD5(map);
            getDataRedlist(Md5, appUserJson);

        }
    }


    /**
     * Created when the activity is constructed on the main thread, so runnables posted here run on
     * the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Delivered on the main thread. Only the message "WX_CALL_BACK" is handled, and message must
     * be non-null, otherwise equals throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap loginResult) {
        if (loginResult.message.equals("WX_CALL_BACK")) {
            // After a 1500 ms pause, a confirm dialog asks whether to send the copy. On confirm,
            // Config.WX_SHARE_CONTENT is shared to WeChat through ShareSDK as a plain text
            // message.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new XPopup.Builder(TaskEnvelopeAc.this).dismissOnTouchOutside(false).asConfirm("", "发送文案", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Platform.ShareParams sp = new Platform.ShareParams();
                            sp.setText(Config.WX_SHARE_CONTENT);
                            sp.setShareType(Platform.SHARE_TEXT);
                            Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                            wx.share(sp);
                        }
                    }).show();
                }
            }, 1500);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from holding the destroyed activity and delivering further
        // events to it.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onBackPressed() {
        // super runs the normal back handling first, then MainActivity.launchIfNoInstance decides
        // whether the main screen needs starting.
        super.onBackPressed();
        MainActivity.launchIfNoInstance(TaskEnvelopeAc.this);
    }

    /**
     * Nothing happens on grant. Sharing is attempted again only when the user taps share.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Created on the first share that passes the login and permission checks, then reused. Its
     * screenshot, links and shareLink value are fixed at that first build.
     */
    ShowBottomPopupView shareBottomPopupView = null;

    private void shareMsg() {
        // AppUserInfo is written by getData on code 0. Until then the user is sent to
        // WXLoginActivity, and its result returns through onActivityResult.
        String appUserJson = SPUtils.getInstance().getString("AppUserInfo");
        if (StringUtils.isEmpty(appUserJson)) {
            Intent intent = new Intent(TaskEnvelopeAc.this, WXLoginActivity.class);
            startActivityForResult(intent, 0);
            return;
        }

        // The share stops whenever JDKUtils.getPERMS returns false. Permanent denials surface
        // through onPermissionsDenied.
        if (!JDKUtils.getPERMS( TaskEnvelopeAc.this)) {
            return;
        }



        AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(appUserJson, AppUserInfoBean.class);
        if (shareBottomPopupView ==null){
            shareBottomPopupView = new ShowBottomPopupView(TaskEnvelopeAc.this,this);
            // Builds the popup from a screen capture sized by top_rly's height, the web invite
            // link under Config.WebHost with the user's invitation code, the agent host, a
            // mini-program page path with the same code, and shareLink. Later shares reuse these
            // values even if the profile changes.
            shareBottomPopupView.setData(loadingPopupView,"","taskEnvelope", "",JDKUtils.captureAllBitmap(TaskEnvelopeAc.this,top_rly.getHeight()),
                    Config.WebHost+"/redtask?invitation_code="+appUserInfoBean.getData().getInvitation_code(),
                    "任务红包",
                    "新手任务,不服来战",
                    "" + appUserInfoBean.getData().getAgent_host(),"", "",
                    "pages/redpacket/redpackettask/redppackettask?invitation_code="+appUserInfoBean.getData().getInvitation_code(),
                    "" + shareLink,"","","");
            new XPopup.Builder(TaskEnvelopeAc.this).dismissOnBackPressed(false).asCustom(shareBottomPopupView);
            shareBottomPopupView.show();
        }else {
            shareBottomPopupView.show();
        }
    }


    /**
     * First step of the load chain: posts getAppUserInfo with the given uid and token. On code 0
     * it saves the token and the raw response as AppUserInfo, then signs a redlist request and
     * calls getDataRedlist with that response. A non-zero code shows msg and dismisses the loading
     * popup, and -99 also opens WXLoginActivity. Grab and withdraw call this method again to
     * reload the whole screen.
     */
    private void getData(String sign, String uid, String token) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("app_id", "20000");
        map.put("sign", "" + sign);
        map.put("remote", "getAppUserInfo");
        map.put("token", "" + token);
        map.put("uid", "" + uid);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String str = response.body();
                        JDKUtils.showShort(TaskEnvelopeAc.this, "" + str);
                        if (popupView.isShow()) {
                            popupView.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        try {
                            JSONObject jb = new JSONObject(str);
                            // The response must contain both code and msg. Otherwise the
                            // JSONException is only printed and no later step runs.
                            int code = jb.getInt("code");
                            String msg = jb.getString("msg");
                            if (!TextUtils.isEmpty(str)) {
                                if (code != 0) {
                                    JDKUtils.showShort(TaskEnvelopeAc.this, msg);
                                    if (popupView.isShow()) {
                                        popupView.dismiss();
                                    }

                                    if (code == -99) {
                                        Intent intent = new Intent(TaskEnvelopeAc.this, WXLoginActivity.class);
                                        startActivityForResult(intent, 0);
                                    }
                                    return;

                                }

                                if (code == 0) {
                                    // The token is saved together with the profile JSON that
                                    // shareMsg later reads back.
                                    SPUtils.getInstance().put("token", token);
                                    SPUtils.getInstance().put("AppUserInfo", str);
                                    Map<Object, Object> map = new HashMap<Object, Object>();
                                    map.put("app_id", "20000");
                                    map.put("remote", "redlist");
                                    map.put("uid", "" + SPUtils.getInstance().getString("uid"));
                                    String Md5 = JDKUtils.jsonToMD5(map);
                                    getDataRedlist(Md5, str);

                                }
                            } else {
                                JDKUtils.showShort(TaskEnvelopeAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }


    /**
     * Third step: posts UserInfoOther, and only the code decides what happens next. On code 0 it
     * signs a drawlist request with type "2", page "1" and size "10" and passes redlist and
     * appUserInfo on to getWalletData. A non-zero code dismisses the popup, shows msg and hands
     * the code to JDKUtils.startLogin.
     */
    private void getDataUserInfoOther(String sign, String redlist, String appUserInfo) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("app_id", "20000");
        map.put("remote", "UserInfoOther");
        map.put("sign", sign);
        map.put("uid", SPUtils.getInstance().getString("uid"));
        map.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String str = response.body();
                        JDKUtils.showShort(TaskEnvelopeAc.this, "" + str);
                        if (popupView.isShow()) {
                            popupView.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        ILog.e("UserInfoOther==" + str);
                        try {
                            JSONObject jb = new JSONObject(str);
                            int code = jb.getInt("code");
                            String msg = jb.getString("msg");
                            // status must be present along with code and msg. A missing field
                            // throws JSONException, which dismisses the loading popup and ends the
                            // chain.
                            String status = jb.getString("status");

                            if (!TextUtils.isEmpty(str)) {
                                if (code != 0) {
                                    if (popupView.isShow()) {
                                        popupView.dismiss();
                                    }
                                    JDKUtils.showShort(TaskEnvelopeAc.this, msg);
                                    JDKUtils.startLogin(code, "", TaskEnvelopeAc.this);
                                    return;
                                }

                                if (code == 0) {
                                    Map<Object, Object> map = new HashMap<Object, Object>();
                                    map.put("app_id", "20000");
                                    map.put("remote", "drawlist");
                                    map.put("uid", "" + SPUtils.getInstance().getString("uid"));
                                    map.put("type", "2");
                                    map.put("page", "1");
                                    map.put("size", "10");

                                    // The signed fields must match what getWalletData posts. The
                                    // page is passed there as the int 1 and sent as "1", the same
                                    // as the signed value.
                                    String Md5 = JDKUtils.jsonToMD5(map);
                                    getWalletData(Md5, 1, SPUtils.getInstance().getString("uid"), "2", redlist, appUserInfo);
                                }


                            } else {
                                if (popupView.isShow()) {
                                    popupView.dismiss();
                                }
                                JDKUtils.showShort(TaskEnvelopeAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (popupView.isShow()) {
                                popupView.dismiss();
                            }
                        }
                    }
                });
    }


    /**
     * Posts redgrab for one envelope type. On success it reads data.money as an integer string and
     * divides it by 100 for display, so "150" gives 1.5. It then reloads the screen through
     * getData, shows the envelope popup, and sets the amount via DoubleUtil.DFtwo 1000 ms later.
     * Errors only show a toast, since this request never showed the loading popup.
     */
    private void getDataRedgrab(String sign, String red_pack_type) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("app_id", "20000");
        map.put("remote", "redgrab");
        map.put("sign", sign);
        map.put("red_pack_type", red_pack_type + "");
        map.put("uid", SPUtils.getInstance().getString("uid"));
        map.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String str = response.body();
                        JDKUtils.showShort(TaskEnvelopeAc.this, "" + str);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        try {
                            JSONObject jb = new JSONObject(str);
                            if (TextUtils.isEmpty(str)) {
                                JDKUtils.showShort(TaskEnvelopeAc.this, Config.ErrorText);
                                return;
                            }
                            int code = jb.getInt("code");
                            String msg = jb.getString("msg");


                            if (code != 0) {
                                JDKUtils.showShort(TaskEnvelopeAc.this, msg);
                                JDKUtils.startLogin(code, "", TaskEnvelopeAc.this);
                                return;
                            }

                            if (code == 0) {
                                // Integer.valueOf accepts only an integer string. Converting to
                                // double before dividing keeps the fraction, whereas int division
                                // would turn 150 into 1.
                                int zmonney = Integer.valueOf(jb.getJSONObject("data").getString("money"));
                                double dmonney = zmonney;
                                double real_money = dmonney / 100;

                                Map<Object, Object> map1 = new HashMap<Object, Object>();
                                map1.put("app_id", "20000");
                                map1.put("remote", "getAppUserInfo");
                                map1.put("uid", SPUtils.getInstance().getString("uid"));
                                // Calling getData refreshes the profile and the list so the
                                // grabbed envelope's new status shows. This reload runs at the
                                // same time as the popup below.
                                getData(JDKUtils.jsonToMD5(map1), SPUtils.getInstance().getString("uid"), SPUtils.getInstance().getString("token"));

                                myEnvelopeLoadingPopupView.show();
                                // The amount is written into the popup 1000 ms after show().
                                // real_money is never reassigned, so the anonymous runnable can
                                // capture it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        myEnvelopeLoadingPopupView.SetShow("" + DoubleUtil.DFtwo(real_money));

                                    }
                                }, 1000);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }


    /**
     * Final step: posts drawlist with the given page and type, where wxuid is sent as type. On
     * code 0 it parses the carried appUserInfo and redlist JSON into beans, binds them to the
     * adapter, attaches the adapter and reveals hongbao_rl. On -99 it opens login. The finally
     * block dismisses the loading popup in every outcome, including a JSONException.
     */
    private void getWalletData(String sign, int page, String uid, String wxuid, String redlist, String appUserInfo) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("app_id", "20000");
        map.put("sign", sign);
        map.put("remote", "drawlist");
        map.put("uid", "" + uid);
        map.put("type", "" + wxuid);
        map.put("page", page + "");
        map.put("size", "10");
        map.put("token", "" + SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String str = response.body();
                        JDKUtils.showShort(TaskEnvelopeAc.this, "" + str);
                        if (popupView.isShow()) {
                            popupView.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        ILog.e("drawlist===" + str);
                        try {
                            JSONObject jb = new JSONObject(str);
                            int code = jb.getInt("code");
                            String msg = jb.getString("msg");

                            if (code != 0) {
                                JDKUtils.showShort(TaskEnvelopeAc.this, "" + msg);
                                if (code == -99) {
                                    Intent intent = new Intent(TaskEnvelopeAc.this, WXLoginActivity.class);
                                    startActivityForResult(intent, 0);
                                }
                            }
                            if (code == 0) {
                                JSONObject AmtdataJson = jb.getJSONObject("data");
                                String withdrawable = AmtdataJson.getString("withdrawable");

                                // appUserInfo and redlist are the raw strings handed down the
                                // chain. Both are parsed only here, after all earlier requests
                                // have succeeded.
                                AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(appUserInfo, AppUserInfoBean.class);
                                taskEnvelopeBean = GsonUtils.fromJson(redlist, TaskEnvelopeBean.class);

                                taskEnvelopeAdapter.setAppUserData(appUserInfoBean);

                                taskEnvelopeAdapter.setData(taskEnvelopeBean);
                                // The adapter is attached only here, so the grid stays empty until
                                // the whole chain has returned code 0.
                                recyclerView.setAdapter(taskEnvelopeAdapter);
                                taskEnvelopeAdapter.notifyDataSetChanged();
                                hongbao_rl.setVisibility(View.VISIBLE);


                                // Counts entries whose status is exactly "1". A null status would
                                // throw NullPointerException on equals.
                                int m = 0;
                                if (taskEnvelopeBean.getData().getList()!=null){
                                    for (int i = 0; i < taskEnvelopeBean.getData().getList().size(); i++) {
                                        if (taskEnvelopeBean.getData().getList().get(i).getStatus().equals("1")) {
                                            m++;
                                        }
                                    }
                                }

                                // When every entry has status "1", the grid is hidden and
                                // hongbao_is_show_iv is shown. For example, statuses "1","0","1"
                                // give m = 2 of 3, so the grid stays. An empty list gives m = 0 =
                                // size and hides the grid, while a null list keeps it visible.
                                if (taskEnvelopeBean.getData().getList()!=null && m==taskEnvelopeBean.getData().getList().size()){
                                    recyclerView.setVisibility(View.GONE);
                                    hongbao_is_show_iv.setVisibility(View.VISIBLE);
                                }else {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    hongbao_is_show_iv.setVisibility(View.GONE);
                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (popupView.isShow()) {
                                popupView.dismiss();
                            }
                        }
                    }
                });
    }


    /**
     * Second step: posts redlist. On code 0 it signs UserInfoOther over app_id, remote and uid,
     * then passes the raw redlist response and the appUserInfo string to getDataUserInfoOther. A
     * non-zero code dismisses the popup, shows "获取数据失败," followed by msg, and calls
     * JDKUtils.startLogin with "main".
     */
    private void getDataRedlist(String sign, String appUserInfo) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("app_id", "20000");
        map.put("remote", "redlist");
        map.put("sign", sign);
        map.put("uid", "" + SPUtils.getInstance().getString("uid"));
        map.put("token", "" + SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String str = response.body();
                        JDKUtils.showShort(TaskEnvelopeAc.this, "" + str);

                        if (popupView.isShow()) {
                            popupView.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        ILog.e("redlist===" + str);
                        try {
                            // Parsing runs before the empty check. An empty body therefore throws
                            // JSONException, and the catch block dismisses the loading popup.
                            JSONObject jb = new JSONObject(str);
                            if (!TextUtils.isEmpty(str)) {
                                int code = jb.getInt("code");
                                String msg = jb.getString("msg");
                                if (code != 0) {

                                    if (popupView.isShow()) {
                                        popupView.dismiss();
                                    }
                                    JDKUtils.showShort(TaskEnvelopeAc.this, "获取数据失败," + msg);
                                    JDKUtils.startLogin(code, "main", TaskEnvelopeAc.this);


                                    return;
                                }


                                if (code == 0) {
                                    Map<Object, Object> map = new HashMap<Object, Object>();
                                    map.put("app_id", "20000");
                                    map.put("remote", "UserInfoOther");
                                    map.put("uid", SPUtils.getInstance().getString("uid"));
                                    String Md5 = JDKUtils.jsonToMD5(map);
                                    getDataUserInfoOther(Md5, str, appUserInfo);

                                }


                            } else {
                                if (popupView.isShow()) {
                                    popupView.dismiss();
                                }
                                JDKUtils.showShort(TaskEnvelopeAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (popupView.isShow()) {
                                popupView.dismiss();
                            }
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Launches MainActivity if needed and finishes, like onBackPressed but without the
                // default back handling.
                MainActivity.launchIfNoInstance(TaskEnvelopeAc.this);
                finish();
                break;
            case R.id.back_hone_tv:
                // Opens the reminder screen on top, and this activity stays in the back stack.
                Intent intent = new Intent(TaskEnvelopeAc.this, RedEnvelopeRemindAc.class);
               startActivity(intent);
                break;
            case R.id.hongbao_share_tv:
                shareMsg();
                break;
        }
    }


    /**
     * Posts drawapply for the given amount. On success it makes sure the envelope popup exists,
     * reloads the screen through getData, shows the popup, and 1000 ms later sets the amount money
     * / 100, so 30 gives 0.3. A non-zero code shows msg and goes to JDKUtils.startLogin, and
     * transport errors only show a toast.
     */
    public void getDataDrawapply(String sign, String uid, int money) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("app_id", "20000");
        map.put("remote", "drawapply");
        map.put("sign", "" + sign);
        map.put("uid", "" + uid);
        map.put("money", "" + money);
        map.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String str = response.body();
                        JDKUtils.showShort(TaskEnvelopeAc.this, "" + str);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        try {
                            // Here the empty check runs before parsing, so an empty body shows
                            // Config.ErrorText instead of throwing.
                            if (TextUtils.isEmpty(str)) {
                                JDKUtils.showShort(TaskEnvelopeAc.this, Config.ErrorText);
                                return;
                            }
                            JSONObject jb = new JSONObject(str);
                            int code = jb.getInt("code");
                            String msg = jb.getString("msg");


                            if (code != 0) {
                                JDKUtils.showShort(TaskEnvelopeAc.this, "" + msg);
                                JDKUtils.startLogin(code, "", TaskEnvelopeAc.this);
                                return;
                            }

                            if (code == 0) {

                                // Normally already created in initData. This guard keeps the
                                // show() below from running on null.
                                if (myEnvelopeLoadingPopupView == null) {
                                    myEnvelopeLoadingPopupView = new MyEnvelopeLoadingPopupView(TaskEnvelopeAc.this);
                                    new XPopup.Builder(TaskEnvelopeAc.this).dismissOnBackPressed(false).asCustom(myEnvelopeLoadingPopupView);
                                }

                                Map<Object, Object> map = new HashMap<Object, Object>();
                                map.put("app_id", "20000");
                                map.put("remote", "getAppUserInfo");
                                map.put("uid", SPUtils.getInstance().getString("uid"));
                                getData(JDKUtils.jsonToMD5(map), SPUtils.getInstance().getString("uid"), SPUtils.getInstance().getString("token"));

                                myEnvelopeLoadingPopupView.show();
                                // money is widened to double before dividing by 100, so a value
                                // such as 30 keeps its fraction as 0.3.
                                int zmonney = money;
                                double dmonney = zmonney;
                                double real_money = dmonney / 100;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        myEnvelopeLoadingPopupView.SetShow("" + DoubleUtil.DFtwo(real_money));
                                    }
                                }, 1000);


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }



    /**
     * Posts shorturl for url_long. On code 0 it stores data.url_short both in shareLink and in the
     * static Config.DETAIL_LINK, which is shared across the app process. Failures are ignored
     * without a toast. The sign should come from getStareUrlMd5 called with the same url_long.
     */
    public void getShareLinkData(String sign, String url_long) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("app_id", "20000");
        map.put("remote", "shorturl");
        map.put("sign", "" + sign);
        map.put("url_long", "" + url_long);
        map.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        try {
                            JSONObject jb = new JSONObject(str);
                            if (TextUtils.isEmpty(str)) {
                                return;
                            }
                            int code = jb.getInt("code");
                            if (code == 0) {
                                JSONObject data = jb.getJSONObject("data");
                                // shareLink affects the share popup only if it is set before that
                                // popup is first built, because the popup is built once and
                                // reused.
                                shareLink = data.getString("url_short");
                                Config.DETAIL_LINK = shareLink;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }


    /**
     * Builds the sign for getShareLinkData from app_id, remote "shorturl" and url_long, without
     * uid or token. The url_long must equal the one that gets posted, or the sign will not match
     * the body.
     */
    public String getStareUrlMd5(String url_long) {
        Map<Object, Object> map1 = new HashMap<Object, Object>();
        map1.put("app_id", "20000");
        map1.put("remote", "shorturl");
        map1.put("url_long", url_long);
        return JDKUtils.jsonToMD5(map1);
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanently denied permission opens the settings dialog with
        // Config.PermissionsStr. A plain denial does nothing, and the next share tap checks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(TaskEnvelopeAc.this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(Config.PermissionsStr)
                    .setTitle("需要权限")
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
