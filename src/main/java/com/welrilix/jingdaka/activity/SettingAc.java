/*
 * Shows the settings screen and handles every row on it: app updates, cache clearing, logout,
 * sharing, push tags and the agreement pages. initView binds the views and click listeners, and
 * initData then reads a cached version check from SharedPreferences to decide whether an update is
 * offered. The update path is check_version_rly, then the storage and install-source permission
 * checks, then upLoadPop and showNewVersion, then downloadApk, and finally installApkO. Clearing
 * the cache deletes local folders and re-fetches the user record through getUserInfo, which
 * rewrites the cached profile and posts a MessageWrap event. Storage permission results go through
 * EasyPermissions callbacks.
 */
package com.welrilix.jingdaka.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.mob.pushsdk.MobPush;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.utils.AppUtils;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DownloadUtils;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MobShare;
import com.welrilix.jingdaka.weight.CustomPopup;
import com.welrilix.jingdaka.weight.DownloadCircleDialog;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SettingAc extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {


    private ImageView back_iv;

    /**
     * Each of these rows is bound in initView and sends its clicks to onClick, which picks its
     * branch by view id.
     */
    private RelativeLayout about_us_rly,
            customer_rly,
            check_version_rly,
            share_rly,
            clear_rly,
            service_rly,
            push_setting_rly;
    private RelativeLayout log_out_rly, privacy_rly;
    private TextView version_name_tv, check_version_tv;
    private TextView tuichu_denglu_tv;
    /**
     * Shared by installApkO and upLoadPop; each of them replaces it with a new popup before
     * registering that popup's click handler.
     */
    CustomPopup customPopup;

    // 加载框的弹窗。
    private BasePopupView popupView;

    // 加载框。
    private MyLoadingPopupView loadingPopupView;

    /**
     * Filled by showUpdatePop from the cached version data and read by showNewVersion; it stays
     * empty when the cache has no download URL, and then no download starts.
     */
    private String download_url = "";

    // 存储权限请求码
    static final int storagePermissionRequestCode = 8;

    /**
     * Set only by showUpdatePop; while it is false the check-version row just shows a toast and
     * never starts a download.
     */
    private boolean checkVersionFlag = false;
    private String version = "";
    /**
     * Created in the update popup's click handler before showNewVersion runs; downloadApk calls
     * show on it, so it must exist before any download starts.
     */
    DownloadCircleDialog downloadDialog;

    /**
     * Assigned in upLoadPop and used by downloadApk for both the target folder and the final
     * install path.
     */
    File downloadDir;

    /**
     * Posts a JSON body with app_id, sign, remote, token and uid to Config.UserUrl. The request is
     * tagged with this activity, so OkGo can cancel it by tag. Only the clear_rly branch calls it,
     * after creating loadingPopupView, which both callbacks dismiss.
     */
    private void getUserInfo(String md5, String uid, String token) {
        String url = Config.UserUrl;
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", md5 + "");
        map.put("remote", "getAppUserInfo");
        map.put("token", token + "");
        map.put("uid", uid + "");
        HttpParams params = new HttpParams();
        params.put(map);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> stringPostRequest =
                OkGo.post(url).tag(this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // The error body is shown as it is; the loading popup is closed here because
                // onSuccess will not run.
                super.onError(response);
                String errormsg = response.body();
                JDKUtils.showShort(SettingAc.this, "" + errormsg);
                loadingPopupView.dismiss();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                try {
                    // getInt and getString throw JSONException when "code" or "msg" is missing;
                    // the finally block still dismisses the loading popup in that case.
                    JSONObject jsonObj = new JSONObject(s);
                    int code = jsonObj.getInt("code");
                    String data = jsonObj.getString("msg");

                    if (!TextUtils.isEmpty(s)) {
                        // Any non-zero code shows the server's msg and stops, leaving the cached
                        // profile removed by the caller unrestored.
                        if (code != 0) {
                            JDKUtils.showShort(SettingAc.this, "" + data);
                        }
                        if (code != 0) return;

                        if (code == 0) {
                            // On code 0 the raw response is cached as AppUserInfo, and mobile, uid
                            // and icon URL are copied out of it so other screens can read single
                            // keys without parsing the JSON.
                            SPUtils.getInstance().put("token", token);
                            AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(s, AppUserInfoBean.class);
                            SPUtils.getInstance().put("AppUserInfo", s);
                            SPUtils.getInstance().put("mobile", appUserInfoBean.getData().getMobile() + "");
                            Config.UID = appUserInfoBean.getData().getUid()+"";
                            SPUtils.getInstance().put("uid", appUserInfoBean.getData().getUid() + "");
                            SPUtils.getInstance().put("iconurl", appUserInfoBean.getData().getImg_url());
                            JDKUtils.showShort(SettingAc.this, "清理成功");

                            // MINE_FLAG set to "1" plus the posted MessageWrap lets subscribers
                            // know the user data changed; the logout branch uses the same pair.
                            Config.MINE_FLAG = "1";
                            EventBus.getDefault().post(MessageWrap.getInstance("1"));
                        }
                    } else {
                        JDKUtils.showShort(SettingAc.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    loadingPopupView.dismiss();
                }

            }
        });
    }


    /**
     * 安装APK
     */
    private void installApkO(Context context, String savePath) {
        // On Android 8.0 and above an install needs the install-unknown-apps permission; without
        // it a popup sends the user to that settings page with request code 10086, and
        // onActivityResult does not act on that code, so the install does not resume by itself
        // afterwards.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) { //有安装应用的权限
                ILog.i("8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                AppUtils.installApk(context, savePath);
            } else {
                // 去开启权限
                customPopup = new CustomPopup(this, "确定");
                customPopup.setShowData("安装应用需要打开安装未知来源应用权限，请去设置中开启权限");
                new XPopup.Builder(this)
                        .dismissOnTouchOutside(Boolean.FALSE)
                        .asCustom(customPopup)
                        .show();

                customPopup.setPopuOnClick(new CustomPopup.SetPopuOnClick() {
                    @Override
                    public void setPopuOnClick() {
                        Uri packageURI = Uri.parse("package:" + context.getPackageName());
                        Intent intent1 = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        startActivityForResult(intent1, 10086);
                        customPopup.dismiss();
                    }
                });


            }

        } else {
            // Below Android 8.0 no runtime check exists; the permisType flag is stored as true and
            // the APK is installed straight away.
            SPUtils.getInstance().put("permisType", true);
            AppUtils.installApk(context, savePath);
        }

    }

    /**
     * 升级 有版本的时候。
     */
    @AfterPermissionGranted(8)
    private void showNewVersion() {
        // EasyPermissions calls this method again once every permission requested with code 8 is
        // granted, because of @AfterPermissionGranted(8). A request made with another code, such
        // as 10001 in onClick, does not bring it back.
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Ask for the storage permissions
            EasyPermissions.requestPermissions(this,
                    this.getString(R.string.app_name),
                    8,
                    perms);
        } else {

            // Relies on downloadDir and downloadDialog having been set by upLoadPop and its click
            // handler, since downloadApk uses both.
            String url = download_url + "";
            if (!StringUtils.isEmpty(url)) {
                downloadApk(this, url);
            }

        }
    }

    /**
     * 是否展示新版本提示
     */
    private void showUpdatePop(String appVerName) {
        // The appVerName argument is not read here. The decision comes from the cached
        // "checkVersionData" JSON and JDKUtils.checkVersionCode. When the cache is empty,
        // checkVersionFlag keeps its default of false.
        if (SPUtils.getInstance().getString("checkVersionData") != null &&
                !StringUtils.isEmpty(SPUtils.getInstance().getString("checkVersionData"))) {

            String checkVersionData = SPUtils.getInstance().getString("checkVersionData");
            try {
                JSONObject versionCode = new JSONObject(checkVersionData);
                int code = versionCode.getInt("code");
                // Only codes 0 and 20001 count as valid version data; any other code returns
                // before the flag or the label is touched.
                if (code != 20001 && code != 0) return;
                JSONObject data = null;
                // Missing nested keys leave intVersionCode at 0. For example,
                // {"code":0,"data":{"app_version":{"versionCode":12}}} gives 12 and leaves
                // download_url empty.
                int intVersionCode = 0;
                if (versionCode.has("data")) {
                    data = versionCode.getJSONObject("data");
                    if (data != null && data.has("app_version")) {
                        data = data.getJSONObject("app_version");
                        if (data != null && data.has("versionCode")) {
                            intVersionCode = data.getInt("versionCode");
                        }
                        if (data != null && data.has("ANDROID_DOWNLOAD_URL")) {
                            download_url = data.getString("ANDROID_DOWNLOAD_URL");
                        }
                        if (data != null && data.has("ANDROID_VERSION")) {
                            version = data.getString("ANDROID_VERSION");
                        }
                    }
                }

                // JDKUtils.checkVersionCode decides whether the fetched code counts as newer; true
                // shows the label and lets the check-version row start an update.
                if (JDKUtils.checkVersionCode(intVersionCode)) {
                    checkVersionFlag = true;
                    check_version_tv.setText("有新版本");
                    check_version_tv.setVisibility(View.VISIBLE);

                } else {
                    check_version_tv.setVisibility(View.GONE);
                    checkVersionFlag = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 版本升级
     */

    private void upLoadPop() {
        // The download folder is Config.filePath/jingdaka/download, and downloadApk saves the APK
        // as jingdaka.apk inside it.
        downloadDir = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "download");
        customPopup = new CustomPopup(this, "更新");
        new XPopup.Builder(this)
                .dismissOnTouchOutside(Boolean.TRUE)
                .asCustom(customPopup)
                .show();
        customPopup.setShowData("新版本下载!");
        // The dialog and the permission check are only set up once the user taps update; closing
        // the popup by touching outside starts nothing.
        customPopup.setPopuOnClick(new CustomPopup.SetPopuOnClick() {
            @SuppressLint("NewApi")
            @Override
            public void setPopuOnClick() {
                customPopup.dismiss();

                // create is called before showNewVersion so that downloadApk can call show on a
                // ready dialog.
                downloadDialog = new DownloadCircleDialog(SettingAc.this);
                downloadDialog.create();

                showNewVersion();

            }
        });
    }


    /**
     * DownloadUtils writes to downloadDir plus "/jingdaka.apk", and the same path is rebuilt on
     * success so installApkO gets the exact file that was written.
     */
    public void downloadApk(Activity context, String apkUrl) {
        downloadDialog.show();
        DownloadUtils.getInstance().download(apkUrl, downloadDir.getAbsolutePath() + "/", "jingdaka.apk", new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                downloadDialog.dismiss();
                JDKUtils.showShort(SettingAc.this, "下载成功，开始安装！");
                String savePath = downloadDir.getAbsolutePath() + "/" + "jingdaka.apk";
                installApkO(SettingAc.this, savePath);

            }

            @Override
            public void onDownloading(ProgressInfo progress) {
                // Shows progress.getPercent() on the dialog; once isFinish is true the message
                // changes to a done text, and the dialog stays open until onDownloadSuccess closes
                // it.
                downloadDialog.setProgress(progress.getPercent());
                if (!progress.isFinish()) {
                    progress.getSpeed();
                } else {
                    downloadDialog.setMsg("下载完成！");
                }

            }

            @Override
            public void onDownloadFailed() {
                // A failed download only closes the dialog and shows a toast; the user has to tap
                // the update row again to retry.
                downloadDialog.dismiss();
                JDKUtils.showShort(SettingAc.this, "下载失败！");
            }
        });
    }

    @Override
    public void initData() {
        // Uses the blankj AppUtils for the version name, not the project's own AppUtils. It needs
        // version_name_tv and check_version_tv, so initView must already have bound them.
        String appVerName = com.blankj.utilcode.util.AppUtils.getAppVersionName();
        version_name_tv.setText("V." + appVerName);
        showUpdatePop(appVerName);
    }


    @Override
    public void initView() {
        // Every clickable row registers this activity as its listener; a new row also needs a case
        // in onClick to do anything.
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        version_name_tv = findViewById(R.id.version_name_tv);
        tuichu_denglu_tv = findViewById(R.id.tuichu_denglu_tv);
        check_version_rly = findViewById(R.id.check_version_rly);
        check_version_tv = findViewById(R.id.check_version_tv);
        about_us_rly = findViewById(R.id.about_us_rly);
        customer_rly = findViewById(R.id.customer_rly);
        share_rly = findViewById(R.id.share_rly);
        clear_rly = findViewById(R.id.clear_rly);
        service_rly = findViewById(R.id.service_rly);
        privacy_rly = findViewById(R.id.privacy_rly);
        push_setting_rly = findViewById(R.id.push_setting_rly);
        log_out_rly = findViewById(R.id.log_out_rly);
        tuichu_denglu_tv.setOnClickListener(this);
        check_version_rly.setOnClickListener(this);
        about_us_rly.setOnClickListener(this);
        customer_rly.setOnClickListener(this);
        share_rly.setOnClickListener(this);
        clear_rly.setOnClickListener(this);
        service_rly.setOnClickListener(this);
        privacy_rly.setOnClickListener(this);
        push_setting_rly.setOnClickListener(this);
        log_out_rly.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 16061 matches the default request code of EasyPermissions' AppSettingsDialog, so this
        // toast appears when the user comes back from the settings page that onPermissionsDenied
        // opens.
        if (requestCode == 16061) {
            Toast.makeText(this, R.string.app_name, Toast.LENGTH_SHORT).show();
        }


    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.push_setting_rly:
                // The two MobPush tags are added only when the stored flag is missing, empty or
                // "0". Storing "1" afterwards stops them being added again on later taps, and the
                // push settings screen opens in every case.
                if (SPUtils.getInstance().getString(Config.MobPush_FLAG) == null ||
                        StringUtils.isEmpty(SPUtils.getInstance().getString(Config.MobPush_FLAG)) ||
                        SPUtils.getInstance().getString(Config.MobPush_FLAG).equals("0")) {
                    MobPush.addTags(new String[]{"local_day_optimization", "local_red_envelopes_2"});
                    SPUtils.getInstance().put(Config.MobPush_FLAG, "1");
                }

                startActivity(new Intent(SettingAc.this, PushSettingAc.class));
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.check_version_rly:
                // The update is offered only after showUpdatePop has set checkVersionFlag, and it
                // needs both storage permissions and, on Android 8.0 and above, the
                // unknown-sources permission before upLoadPop runs.
                if (checkVersionFlag) {

                    String[] perms = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };

                    if (EasyPermissions.hasPermissions(this, perms)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                            if (hasInstallPermission) { //有安装应用的权限
                                upLoadPop();
                            } else {
                                // The one-item array holds a local popup that the anonymous click
                                // handler can reach; it hides the customPopup field, so that field
                                // is not changed here.
                                final CustomPopup[] customPopup = {new CustomPopup(this, "确定")};
                                customPopup[0].setShowData("安装应用需要打开安装未知来源应用权限，请去设置中开启权限");
                                new XPopup.Builder(this)
                                        .dismissOnTouchOutside(Boolean.FALSE)
                                        .asCustom(customPopup[0])
                                        .show();

                                customPopup[0].setPopuOnClick(new CustomPopup.SetPopuOnClick() {
                                    @Override
                                    public void setPopuOnClick() {
                                        Uri packageURI = Uri.parse("package:" + getPackageName());
                                        Intent intent1 = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                        startActivityForResult(intent1, 10086);
                                        customPopup[0].dismiss();
                                    }
                                });
                            }

                        } else {
                            //有安装应用的权限
                            upLoadPop();
                        }

                    } else {
                        // 请授予权限。
                        JDKUtils.showShort(this, "请授予权限，否则影响使用部分功能");
                        // Uses request code 10001, which does not match
                        // @AfterPermissionGranted(8), so the user has to tap the row again after
                        // granting.
                        EasyPermissions.requestPermissions(
                                this,
                                "请授予权限，否则影响使用部分功能",
                                10001,
                                perms);
                    }

                } else {
                    JDKUtils.showShort(this, "暂无新版本");
                }
                break;
            case R.id.about_us_rly:
                startActivity(new Intent(this, AboutUsAc.class));


                break;

            case R.id.clear_rly:
                // Both loading popups are created once and reused on later taps; getUserInfo
                // depends on loadingPopupView being non-null here.
                if (loadingPopupView == null) {
                    loadingPopupView = new MyLoadingPopupView(this);
                }
                if (popupView == null)
                    popupView = new XPopup.Builder(SettingAc.this)
                            .dismissOnBackPressed(Boolean.FALSE)
                            .asCustom(loadingPopupView);

                // The cached profile is read before anything is removed, so an empty value means
                // no user is logged in and clearing stops after the local deletes.
                String appUserInfo = SPUtils.getInstance().getString("AppUserInfo");

                SPUtils.getInstance().remove("searchHistory");
                // 清除下载文件。

                JDKUtils.deleteFiles(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jingdaka" + File.separator + "download");
                JDKUtils.deleteFiles(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jingdaka" + File.separator + "logFile");

                if (StringUtils.isEmpty(appUserInfo)) {
                    JDKUtils.showShort(this, "清理成功");
                    break;
                }
                loadingPopupView.show();

                // The cached profile is removed before the fetch; only a code 0 response in
                // getUserInfo writes it back.
                SPUtils.getInstance().remove("AppUserInfo");
                String uid = SPUtils.getInstance().getString("uid");
                String token = SPUtils.getInstance().getString("token");

                // The sign is JDKUtils.jsonToMD5 over app_id, remote and uid only; the token
                // travels in the body but is not part of this signed map.
                HashMap<Object, Object> map = new HashMap<>();
                map.put("app_id", "20000");
                map.put("remote", "getAppUserInfo");
                map.put("uid", uid);
                String md5 = JDKUtils.jsonToMD5(map);
                getUserInfo(md5, uid, token);


                break;

            case R.id.tuichu_denglu_tv:

                // Logout clears the cached profile, the two Config keys, the token and the mobile
                // number, but leaves uid. It then posts the same change event as getUserInfo and
                // opens WXLoginActivity without finishing this screen.
                SPUtils.getInstance().remove("AppUserInfo");
                SPUtils.getInstance().remove(Config.PDD_IS_BIND_SP_KEY);
                SPUtils.getInstance().remove(Config.PDD_REQUEST_ID_SP_SP_KEY);
                SPUtils.getInstance().remove("token");
                SPUtils.getInstance().remove("mobile");
                Config.MINE_FLAG = "1";
                EventBus.getDefault().post(MessageWrap.getInstance("1"));
                startActivity(new Intent(SettingAc.this, WXLoginActivity.class));
                JDKUtils.showShort(this, "退出登录成功");
                break;
            case R.id.share_rly:
                // With no cached profile the shared link has an empty invitation_code; otherwise
                // the code comes from the parsed profile. The return in the first case ends
                // onClick just as break would.
                String appUserInfo2 = SPUtils.getInstance().getString("AppUserInfo");

                if (StringUtils.isEmpty(appUserInfo2)) {
                    MobShare.shareWebWX(this, "", "京大咖", "自购省钱，分享赚钱，一站式导购平台。", Config.WebHost + "/authorizeurl?invitation_code=&returnUrl=http%3a%2f%2fwww.shop-app.example%2fapp%2f");
                    return;
                }
                AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(appUserInfo2, AppUserInfoBean.class);
                String url = Config.WebHost + "/authorizeurl?invitation_code=" + appUserInfoBean.getData().getInvitation_code() + "&returnUrl=http%3a%2f%2fwww.shop-app.example%2fapp%2f";
                MobShare.shareWebWX(this, "", "京大咖", "自购省钱，分享赚钱，一站式导购平台。", url);
                break;
            case R.id.customer_rly:
                startActivity(new Intent(this, CustomerActivity.class));
                break;

            case R.id.service_rly:
                // The service, privacy and log-out rows all open PubWebActivity with the type,
                // urlData and title extras; only the URL and the title differ.
                Intent intent3 = new Intent(this, PubWebActivity.class);
                intent3.putExtra("type", "privacyAgreement");
                intent3.putExtra("urlData", "http://www.shop-app.example/app/registration.html");
                intent3.putExtra("title", "注册协议");
                startActivity(intent3);
                break;
            case R.id.privacy_rly:
                Intent intent2 = new Intent(this, PubWebActivity.class);
                intent2.putExtra("type", "privacyAgreement");
                intent2.putExtra("urlData", "http://www.shop-app.example/app/privacy.html");
                intent2.putExtra("title", "隐私政策");
                startActivity(intent2);
                break;
            case R.id.log_out_rly:
                Intent intent = new Intent(this, PubWebActivity.class);
                intent.putExtra("type", "privacyAgreement");
                intent.putExtra("urlData", "http://app.shop-app.example/c/cancel.html");
                intent.putExtra("title", "注销账号");
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permanently denied permissions lead to the app settings dialog; an ordinary denial
        // does nothing here, and the user can be asked again next time.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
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

        // Forwarding to EasyPermissions is what triggers onPermissionsGranted, onPermissionsDenied
        // and the @AfterPermissionGranted(8) call to showNewVersion.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Returns the layout used by this screen.
     */
    @Override
    public int getLayout() {
        return R.layout.ac_setting_my;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }
}
