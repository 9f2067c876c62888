/*
 * Shows a takeaway red-envelope promotion screen. It fetches a promotion click link from the app's
 * backend, opens that link in the shopping app, and prepares material for sharing. Each backend
 * call posts a JSON body to Config.UserUrl, and that body carries a sign computed over the same
 * fields minus sign and token. Each signing helper must therefore stay in step with its request
 * builder. initData prefetches the click link, and a successful getData chains into getTaoLingData
 * for a share token. The link, token and short URLs are cached both in fields and in static Config
 * fields, and the authorization path returns through onActivityResult, which reloads the profile
 * and then the link.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;
import com.welrilix.jingdaka.weight.popu.ShowBottomPopupView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles clicks for its own views and takes the EasyPermissions callbacks for the permission
 * check done before sharing.
 */
public class TakeawayEnvelopeAc extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ImageView back_iv;
    private TextView top_title_tv,place_order_tv,share_tv;
    private LinearLayout all_lly;
    private RelativeLayout top_rl;
    private MyLoadingPopupView loadingPopupView;
    private AppUserInfoBean mAppUserInfoBean;
    private String userJson = "";
    /**
     * Relation id from the stored profile; it stays empty until a profile with one is loaded, and
     * it is sent inside the extra JSON of the link request.
     */
    private String relationid = "";
    /**
     * click_url from the last successful link response; once non-empty, tapping the order button
     * opens it directly instead of asking the server again.
     */
    private String startOpenUrl = "";
    /**
     * The share short link, share token and download short link below are each fetched by share()
     * only while still empty.
     */
    private String shareLink="";
    private String taokouling="";
    private String shareDownLink="";

    /**
     * Runs on the main thread. what 0 shows the error text carried in obj, what 3 starts the
     * in-app authorization page, and what 4 reports a cancelled authorization; each first closes
     * the loading popup if it is showing.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (loadingPopupView.isShow()) loadingPopupView.dismiss();
                    String errorStr = msg.obj.toString();
                    JDKUtils.showShort(TakeawayEnvelopeAc.this, errorStr);
                    break;
                case 3:
                    if (loadingPopupView.isShow()) loadingPopupView.dismiss();
                    Intent intent = new Intent(TakeawayEnvelopeAc.this, PubWebActivity.class);
                    intent.putExtra("type", "showTaoLogin");
                    // The state parameter carries the stored uid and token joined by a comma;
                    // request code 0 below is the one onActivityResult checks for this page's
                    // result.
                    intent.putExtra("urlData", "https://oauth.taobao.com/authorize?" +
                            "" + "response_type=code" +
                            "&client_id=YOUR_TAOBAO_APP_KEY" +
                            "&redirect_uri=https://u.app.example/tb_callback" +
                            "&state=" + SPUtils.getInstance().getString("uid") + "," + SPUtils.getInstance().getString("token") +
                            "&view=wap");
                    intent.putExtra("title", "淘宝授权");
                    intent.putExtra("itemid", "");
                    intent.putExtra("uid", "" + SPUtils.getInstance().getString("uid"));
                    startActivityForResult(intent, 0);
                    break;
                case 4:
                    if (loadingPopupView.isShow()) loadingPopupView.dismiss();
                    JDKUtils.showShort(TakeawayEnvelopeAc.this, "取消授权登录");
                    break;
            }
        }
    };
    /**
     * Built on the first share and reused for every later one.
     */
    ShowBottomPopupView bottomPopupView=null;
    /**
     * Set after a successful authorization so that the next link response requests a fresh token
     * even when one is already cached.
     */
    boolean taoAuthorized=false;
    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = findViewById(R.id.top_title_tv);
        place_order_tv = findViewById(R.id.place_order_tv);
        share_tv = findViewById(R.id.share_tv);
        top_rl = findViewById(R.id.top_rl);

        back_iv.setOnClickListener(this);
        place_order_tv.setOnClickListener(this);
        share_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        top_title_tv.setText("饿了么");
        loadingPopupView = new MyLoadingPopupView(this);
        // Attaches the popup to XPopup once, with back-press dismissal disabled, before any show()
        // call made by the methods below.
        new XPopup.Builder(TakeawayEnvelopeAc.this).dismissOnBackPressed(false).asCustom(loadingPopupView);
        userJson = SPUtils.getInstance().getString("AppUserInfo");
        mAppUserInfoBean = GsonUtils.fromJson(userJson, AppUserInfoBean.class);
        // With no stored profile or no data in it, relationid stays empty and the link is
        // requested with an empty relation id.
        if (mAppUserInfoBean != null && mAppUserInfoBean.getData() != null)
            relationid = mAppUserInfoBean.getData().getTb_publisher().getRelation_id();
        // Prefetch with userTao false: the link is cached but not opened.
        getData(getjsonMd5Two(relationid), relationid, false);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, used by the authorization page started from mHandler, is handled;
        // results other than RESULT_OK are ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String resultData = data.getStringExtra("data");
                int code=2;
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    code = jsonObject.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    code = jsonObject.getInt("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A zero code means authorization succeeded. The profile is reloaded through
                // getUserData, which calls getData to refresh the link and, because taoAuthorized
                // is now true, the token as well.
                if (code==0) {
                    taoAuthorized=true;
                    loadingPopupView.show();
                    // The sign covers app_id, remote and uid only; getUserData also sends the
                    // token, which stays outside the sign.
                    HashMap<Object, Object> hashMap = new HashMap<>();
                    hashMap.put("app_id", "20000");
                    hashMap.put("remote", "getAppUserInfo");
                    hashMap.put("uid", SPUtils.getInstance().getString("uid"));
                    String sign = JDKUtils.jsonToMD5(hashMap);
                    getUserData(sign, SPUtils.getInstance().getString("uid"), SPUtils.getInstance().getString("token"));
                } else if (code==-1) {
                    String msgError = "";
                    if (!StringUtils.isEmpty(msgError))
                        JDKUtils.showShort(this, "" + msgError);
                    else
                        JDKUtils.showShort(this, "用户已绑定");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.back_iv) {
            finish();
        } else if (resId == R.id.place_order_tv) {
            // A missing stored profile means no login, so the login screen opens instead.
            String userJson = SPUtils.getInstance().getString("AppUserInfo");
            if (StringUtils.isEmpty(userJson)) {
                JDKUtils.startLogin(-99, "main", this);
            } else {
                AppUserInfoBean mAppUserInfoBean = GsonUtils.fromJson(userJson, AppUserInfoBean.class);
                // Goes on to open the link when a relation id is known, from the field or from the
                // stored profile, or when the profile has no data; otherwise it takes the
                // authorization branch below.
                if (!StringUtils.isEmpty(relationid) || mAppUserInfoBean.getData() == null || !StringUtils.isEmpty(mAppUserInfoBean.getData().getTb_publisher().getRelation_id())) {
                    if (JDKUtils.checkAppsIsExist(this, "com.taobao.taobao")) {
                        // Prefers the cached link. Otherwise it fetches with userTao true so
                        // getData opens the link once it arrives, taking the relation id first
                        // from the field and then from the stored profile.
                        if (!StringUtils.isEmpty(startOpenUrl)) {
                            JDKUtils.openShowTaoUrl(this, "", "", "", "",
                                    startOpenUrl, null, null, mHandler);
                        } else if (!StringUtils.isEmpty(relationid)) {
                            loadingPopupView.show();
                            getData(getjsonMd5Two(relationid), relationid, true);
                        } else if (mAppUserInfoBean.getData() != null && !StringUtils.isEmpty(mAppUserInfoBean.getData().getTb_publisher().getRelation_id())) {
                            loadingPopupView.show();
                            getData(getjsonMd5Two(mAppUserInfoBean.getData().getTb_publisher().getRelation_id()), mAppUserInfoBean.getData().getTb_publisher().getRelation_id(), true);
                        }
                    } else {
                        // When the app is not installed, the download address is copied to the
                        // clipboard and then opened.
                        JDKUtils.showShort(this, "请先下载手机淘宝");
                        JDKUtils.copyData(null, Config.DOWLOAD_TB_URL);
                        JDKUtils.startUri(Config.DOWLOAD_TB_URL);
                    }
                } else {
                    // The loading popup stays up while showTaoLogin runs; mHandler closes it on
                    // messages 0, 3 and 4.
                    if (!loadingPopupView.isShow())
                        loadingPopupView.show();
                    JDKUtils.showTaoLogin(null,mHandler);
                }
            }
        }else if(resId==R.id.share_tv){
            share();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permission denied with don't-ask-again leads to the system settings dialog; an
        // ordinary denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(Config.PermissionsStr).setTitle("需要权限").build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what makes EasyPermissions call onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * Requests the promotion link for relation_id_one, and sign must come from getjsonMd5Two with
     * the same id because the extra JSON is signed. On success it caches click_url in startOpenUrl
     * and Config.TAKEAWAY_LING, opens it when userTao is true, and asks for a share token when
     * none is cached or after authorization.
     */
    private void getData(String sign, String relation_id_one, boolean userTao) {
        String extra = "{\"sid\":\"YOUR_SID\",\"adzone_id\":\"YOUR_ADZONE_ID\",\"site_id\":\"YOUR_SITE_ID\",\"promotion_scene_id\":\"YOUR_PROMOTION_SCENE_ID\",\"platform\":\"2\",\"relation_id\":\"" + relation_id_one + "\"}";
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "zhetaoke");
        map.put("name", "open_activitylink_get.ashx");
        map.put("extra", extra.toString() + "");
        map.put("sign", sign + "");
        map.put("token", SPUtils.getInstance().getString("token"));
        JSONObject paramsTwo = new JSONObject(map);

        PostRequest<String> kudService = OkGo.<String>post(Config.UserUrl).tag(this);

        kudService.upJson(paramsTwo).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On failure only the loading popup is closed, and startOpenUrl keeps its earlier
                // value.
                if (loadingPopupView.isShow()) loadingPopupView.dismiss();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String datas = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(datas);
                    if (!TextUtils.isEmpty(datas)) {
                        jsonObject.getString("msg");
                        String clickUrl_two = "";
                        JSONObject jsonObject_two = jsonObject.getJSONObject("data");
                        // The link is read from
                        // data.tbk_sc_activity_info_get_response.data.click_url; a missing level
                        // above click_url throws to the outer catch and leaves startOpenUrl
                        // unchanged.
                        JSONObject tpwd_create_response_two = jsonObject_two.getJSONObject("tbk_sc_activity_info_get_response");

                        JSONObject data_data = tpwd_create_response_two.getJSONObject("data");
                        // A missing click_url alone is caught here, so startOpenUrl becomes empty
                        // and the next tap on the order button fetches again.
                        try {
                            clickUrl_two = data_data.getString("click_url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        startOpenUrl = clickUrl_two;
                        Config.TAKEAWAY_LING = startOpenUrl;

                        if (userTao)
                            JDKUtils.openShowTaoUrl(TakeawayEnvelopeAc.this, "", "", "", "", startOpenUrl, null, null, mHandler);

                        // For example, the first load with no token fetches one, and a later
                        // reload from onActivityResult refreshes it because taoAuthorized is true.
                        if(StringUtils.isEmpty(taokouling)||taoAuthorized){
                            getTaoLingData(getTaoLingMd5(startOpenUrl), startOpenUrl);
                        }
                    } else {
                        JDKUtils.showShort(TakeawayEnvelopeAc.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the loading popup after each success response,
                    // including the chained calls from getUserData and onClick.
                    if (loadingPopupView.isShow()) loadingPopupView.dismiss();
                }
            }
        });
    }
    /**
     * Reloads the user profile after authorization. On code 0, the raw response replaces the
     * stored AppUserInfo and mobile entries, the relation id is taken from it, and getData fetches
     * the link again; any other code shows the server's msg.
     */
    private void getUserData(String sign, String uid, String token) {

        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", sign + "");
        map.put("remote", "getAppUserInfo");
        map.put("token", token + "");
        map.put("uid", uid + "");

        JSONObject paramsTwo = new JSONObject(map);

        PostRequest<String> kudService = OkGo.<String>post(Config.UserUrl).tag(this);

        kudService.upJson(paramsTwo).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String errorStr = response.body();
                JDKUtils.showShort(TakeawayEnvelopeAc.this, "" + errorStr);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String datas = response.body();
                try {
                    JSONObject jsonObject_bke = new JSONObject(datas);
                    int code = jsonObject_bke.getInt("code");
                    String msgString = jsonObject_bke.getString("msg");

                    if (!TextUtils.isEmpty(datas)) {
                        if (code != 0) {
                            JDKUtils.showShort(TakeawayEnvelopeAc.this, msgString);
                        } else if (code == 0) {
                            // The raw response is stored as is, so later reads in onClick and
                            // share parse the new profile.
                            userJson = datas;
                            SPUtils.getInstance().put("AppUserInfo", datas);
                            mAppUserInfoBean = GsonUtils.fromJson(datas, AppUserInfoBean.class);
                            SPUtils.getInstance().put("mobile", "" + mAppUserInfoBean.getData().getMobile());
                            relationid = mAppUserInfoBean.getData().getTb_publisher().getRelation_id();

                            getData(getjsonMd5Two(relationid), relationid, false);
                        }
                    } else {
                        JDKUtils.showShort(TakeawayEnvelopeAc.this, Config.ErrorText);
                        if (loadingPopupView.isShow()) loadingPopupView.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingPopupView.isShow()) loadingPopupView.dismiss();
                }
            }
        });
    }

    /**
     * Needs a stored profile and a passing JDKUtils.getPERMS check. It starts up to three async
     * fetches for whatever is still missing, then shows the popup with the values cached at that
     * moment; the fetches only fill the fields and Config for later use.
     */
    private void share() {
        String dataJson = SPUtils.getInstance().getString("AppUserInfo");
        if (StringUtils.isEmpty(dataJson)) {
            JDKUtils.startLogin(-99, "main", this);
        } else {
            if(JDKUtils.getPERMS(this)) {
                AppUserInfoBean mAppUserInfoBean = GsonUtils.fromJson(dataJson, AppUserInfoBean.class);
                // dfStare embeds the user's invitation code; it is shortened into shareLink and
                // also passed to the popup as the long URL.
                String dfStare = "http://shop.app.example/authorizeurl?invitation_code=" +
                        mAppUserInfoBean.getData().getInvitation_code() + "&returnUrl=http%3a%2f%2fwww.app.example%2fapp%2f";
                if (StringUtils.isEmpty(shareLink)) {
                    getShareLinkData(getStareUrlMd5(dfStare), dfStare);
                }
                if (StringUtils.isEmpty(taokouling)) {
                    getTaoLingData(getTaoLingMd5(startOpenUrl), startOpenUrl);
                }
                // This link is built on Config.WebHost rather than the fixed host above, so it is
                // shortened on its own into shareDownLink.
                if (StringUtils.isEmpty(shareDownLink)) {
                    getShoutUrl(Config.WebHost + "/authorizeurl?invitation_code=" +
                            mAppUserInfoBean.getData().getInvitation_code() + "&returnUrl=http%3a%2f%2fwww.app.example%2fapp%2f");
                }

                // Created and attached once; later shares show the same instance again.
                if (bottomPopupView == null) {
                    bottomPopupView = new ShowBottomPopupView(TakeawayEnvelopeAc.this, this);
                    new XPopup.Builder(TakeawayEnvelopeAc.this).dismissOnBackPressed(false).asCustom(bottomPopupView);
                    bottomPopupView.show();
                } else {
                    bottomPopupView.show();
                }
                // Cached values that are still empty reach setData as empty strings, and the
                // screenshot is taken using top_rl's height.
                String antuo="【注册邀请码】"+mAppUserInfoBean.getData().getInvitation_code();
                bottomPopupView.setData(loadingPopupView, "6", "takeaway", "", JDKUtils.captureAllBitmap(this, top_rl.getHeight()),
                        dfStare, "", "" + "京大咖X饿了么，开启撒红包模式。\n打开手淘，立即下单。",
                        mAppUserInfoBean.getData().getAgent_host() + "", "" + taokouling, antuo, "", shareLink,"","","");
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.ac_takeaway_envelope;
    }

    /**
     * Requests a share token for planUrl, and sign must come from getTaoLingMd5 with the same URL
     * because extra is signed. On code 0, the token at data.data.model goes to taokouling and
     * Config.TAOKOULING; other codes and parse errors leave both unchanged.
     */
    public void getTaoLingData(String sign, String planUrl) {

        String extra = "";
        HashMap<Object, Object> map_extra = new HashMap<>();
        map_extra.put("text", "外卖红包");
        map_extra.put("url", planUrl);
        // extra is built from a JSONObject exactly as in getTaoLingMd5, so the signed string and
        // the sent string match.
        JSONObject extra_json = new JSONObject(map_extra);
        extra = extra_json.toString();

        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "taobao");
        map.put("name", "taobao.tbk.tpwd.create");
        map.put("sign", sign + "");
        map.put("uid", SPUtils.getInstance().getString("uid") + "");
        map.put("extra", extra + "");
        map.put("token", SPUtils.getInstance().getString("token"));

        HttpParams httpParams = new HttpParams();//参数
        httpParams.put(map);
        JSONObject paramsTwo = new JSONObject(map);
        PostRequest<String> kudService = OkGo.<String>post(Config.UserUrl).tag(this);
        kudService.upJson(paramsTwo);
        kudService.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String errorStr = response.body();
                JDKUtils.showShort(TakeawayEnvelopeAc.this, "" + errorStr);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String datas = response.body();
                try {
                    JSONObject jsonObject_bke = new JSONObject(datas);
                    if (!TextUtils.isEmpty(datas)) {
                        if (jsonObject_bke.getInt("code") == 0) {
                            JSONObject dataObject = jsonObject_bke.getJSONObject("data");
                            JSONObject msgObject = dataObject.getJSONObject("data");
                            taokouling = msgObject.getString("model");
                            Config.TAOKOULING=taokouling;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Signs app_id, remote, name, uid and extra; sign and token are left out because the request
     * adds them after signing.
     */
    public String getTaoLingMd5(String planUrl) {

        String extra = "";
        HashMap<Object, Object> map_extra = new HashMap<>();
        map_extra.put("text", "外卖红包");
        map_extra.put("url", planUrl);
        JSONObject extra_json = new JSONObject(map_extra);
        extra = extra_json.toString();

        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "taobao");
        map.put("name", "taobao.tbk.tpwd.create");
        map.put("uid", SPUtils.getInstance().getString("uid"));
        map.put("extra", extra + "");
        return JDKUtils.jsonToMD5(map);
    }
    /**
     * Shortens longUrl, and sign must come from getStareUrlMd5 with the same URL. On code 0,
     * data.url_short is stored in shareLink and Config.DETAIL_LINK.
     */
    public void getShareLinkData(String sign,String longUrl) {

        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "shorturl");
        map.put("sign", sign + "");
        map.put("url_long",longUrl+"");
        map.put("token", SPUtils.getInstance().getString("token"));
        JSONObject paramsTwo = new JSONObject(map);
        PostRequest<String> kudService = OkGo.<String>post(Config.UserUrl).tag(this);

        kudService.upJson(paramsTwo);
        kudService.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String errorStr = response.body();
                JDKUtils.showShort(TakeawayEnvelopeAc.this, "" + errorStr);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String datas = response.body();
                try {
                    JSONObject jsonObject_bke = new JSONObject(datas);
                    if (!TextUtils.isEmpty(datas)) {
                        if (jsonObject_bke.getInt("code") == 0) {
                            JSONObject dataObject = jsonObject_bke.getJSONObject("data");
                            shareLink = dataObject.getString("url_short");
                            Config.DETAIL_LINK=shareLink;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Works the same way as getShareLinkData, but it computes its own sign and stores
     * data.url_short in shareDownLink and Config.DOWN_LINK.
     */
    public void getShoutUrl(String longUrl) {

        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "shorturl");
        map.put("url_long",longUrl);

        HashMap<String, String> map_two = new HashMap<>();
        map_two.put("app_id", "20000");
        map_two.put("remote", "shorturl");
        // map holds exactly the signed fields, and map_two is that set plus sign and token.
        map_two.put("sign", JDKUtils.jsonToMD5(map) + "");
        map_two.put("url_long",longUrl+"");
        map_two.put("token", SPUtils.getInstance().getString("token"));
        HttpParams httpParams = new HttpParams();//参数
        httpParams.put(map_two);
        JSONObject paramsTwo = new JSONObject(map_two);
        PostRequest kudService = OkGo.<String>post(Config.UserUrl).tag(this);

        kudService.upJson(paramsTwo);
        kudService.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String errorStr = response.body();
                JDKUtils.showShort(TakeawayEnvelopeAc.this, "" + errorStr);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String datas = response.body();
                try {
                    JSONObject jsonObject_bke = new JSONObject(datas);
                    if (!TextUtils.isEmpty(datas)) {
                        if (jsonObject_bke.getInt("code") == 0) {
                            JSONObject dataObject = jsonObject_bke.getJSONObject("data");
                            shareDownLink = dataObject.getString("url_short");
                            Config.DOWN_LINK=shareDownLink;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Sign for the short-URL request over app_id, remote and url_long, matching the body fields of
     * getShareLinkData.
     */
    public String getStareUrlMd5(String longUrl) {

        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "shorturl");
        map.put("url_long",longUrl);
        return JDKUtils.jsonToMD5(map);
    }
    /**
     * Sign for getData's request. The extra string must match getData's byte for byte, including
     * key order and the relation id, or the two signs differ.
     */
    public String getjsonMd5Two(String relationIdOne) {

        String extra = "{\"sid\":\"YOUR_SID\",\"adzone_id\":\"YOUR_ADZONE_ID\",\"site_id\":\"YOUR_SITE_ID\",\"promotion_scene_id\":\"YOUR_PROMOTION_SCENE_ID\",\"platform\":\"2\",\"relation_id\":\"" + relationIdOne + "\"}";
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "zhetaoke");
        map.put("name", "open_activitylink_get.ashx");
        map.put("extra", extra.toString() + "");

        return JDKUtils.jsonToMD5(map);
    }
}
