/*
 * Lets the user pick one image from the album or camera, preview it, upload it to Qiniu storage,
 * and then open ShowMaAc with the resulting public address. During setup the activity signs a
 * qnToken request and posts it to Config.UserUrl. The reply stores the upload token and open URL
 * in fields that the save click reads later, so saving works only after that reply has arrived.
 * Picking an image stores its thumbnail path in imageFile, which the save handler checks before it
 * builds an object key and uploads. Permission results go through EasyPermissions, and a settings
 * dialog is offered when a permission is permanently denied.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;
import com.yanzhenjie.album.api.widget.Widget;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SettingActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private Boolean canSee = false;
    private RelativeLayout top_rly;
    private ImageView show_back_iv, show_iv, back_iv;
    /**
     * Shared string state: initData sets signData before getData sends it, the qnToken reply fills
     * qiNiuToken and qn_open_url, imageFile holds the picked thumbnail path, and picUrl holds the
     * public address of the last upload.
     */
    private String signData = "", uploadSignData = "", qiNiuToken = "", imageFile = "", phone = "", picUrl = "",
            qn_open_url = "";
    private TextView save_tv, top_title_tv, show_video;
    private MyLoadingPopupView loadingPopupView;
    AppUserInfoBean userInfo;

    @Override
    public int getLayout() {
        return R.layout.ac_setting;
    }

    /**
     * Posts a qnToken request signed with signData, so initData must compute signData first. On
     * code 0 it reads the upload token and open URL from the second entry of data.list. Any other
     * code is passed to JDKUtils.startLogin and its message is shown as a toast.
     */
    private void getData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", "" + signData);
        map.put("remote", "qnToken");
        map.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String body = response.body();
                JDKUtils.showShort(SettingActivity.this, "" + body);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (!TextUtils.isEmpty(body)) {
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        if (code != 0) {
                            JDKUtils.startLogin(code, "", SettingActivity.this);
                            JDKUtils.showShort(SettingActivity.this, msg);
                        } else if (code == 0) {
                            // 读取七牛上传 token 和访问地址
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray list = data.getJSONArray("list");
                            // Index 1 is read, so the list needs at least two entries. With fewer,
                            // getJSONObject throws and the catch below leaves the token empty, so
                            // a later save reports a token error.
                            if (list.getJSONObject(1) != null) {
                                JSONObject o = null;
                                o = list.getJSONObject(1);
                                qiNiuToken = o.getString("upload_token");
                                qn_open_url = o.getString("open_url");
                            }
                        }
                    } else {
                        JDKUtils.showShort(SettingActivity.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the loading popup only once, so back-press cannot dismiss it. The sign is computed
     * over app_id and remote only, the same pair getData sends without its sign and token fields.
     * The token request then starts, and Album is set up to draw thumbnails through MediaLoader.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void initData() {
        // 加载框
        if (loadingPopupView == null) {
            loadingPopupView = new MyLoadingPopupView(this);
            new XPopup.Builder(this).dismissOnBackPressed(false).asCustom(loadingPopupView);
        }
        HashMap<String, Object> signMap = new HashMap<>();
        signMap.put("app_id", "20000");
        signMap.put("remote", "qnToken");
        signData = JDKUtils.jsonToMD5(signMap);
        getData();

        // 使用默认配置
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new MediaLoader())
                .build());
    }

    /**
     * Image loader used by Album, drawing with Glide. The AlbumFile overload forwards its path to
     * the String overload, so both use the same placeholder and error images.
     */
    public class MediaLoader implements AlbumLoader {

        @Override
        public void load(ImageView imageView, AlbumFile albumFile) {
            load(imageView, albumFile.getPath());
        }

        @Override
        public void load(ImageView imageView, String url) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.back_iocn)
                    .error(R.mipmap.back_iocn)
                    .placeholder(R.drawable.logo);
            Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
        }
    }

    @Override
    public void initView() {
        show_back_iv = ((ImageView) findViewById(R.id.show_back_iv));
        back_iv = ((ImageView) findViewById(R.id.back_iv));
        save_tv = ((TextView) findViewById(R.id.save_tv));
        top_rly = ((RelativeLayout) findViewById(R.id.top_rly));
        show_iv = ((ImageView) findViewById(R.id.show_iv));
        top_title_tv = ((TextView) findViewById(R.id.top_title_tv));
        show_video = ((TextView) findViewById(R.id.show_video));
        back_iv.setOnClickListener(this);
        save_tv.setOnClickListener(this);
        show_iv.setOnClickListener(this);
        show_back_iv.setOnClickListener(this);
        show_video.setOnClickListener(this);

        // 标题文字
        top_title_tv.setText("上传图片");
    }

    /**
     * Handles four clickable controls: back closes the screen, either image view opens the picker,
     * save uploads the picked image, and show_video opens a web view with the video URL in video
     * mode.
     */
    @SuppressLint("Range")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.show_iv || id == R.id.show_back_iv) {
            // 打开相册
            if (JDKUtils.getCameraPERMS(this)) {
                // The picker opens only when both JDKUtils permission checks return true;
                // otherwise this click does nothing more.
                if (JDKUtils.getPERMS(this)) {
                    Album.image(this) // Image selection.
                            .multipleChoice() //  为多选。
                            .camera(true) // 显示照相机。
                            .widget(
                                    Widget.newDarkBuilder(this)
                                            .title("请选择图片")
                                            .statusBarColor(getResources().getColor(R.color.red_four)) // Status bar color.
                                            .toolBarColor(getResources().getColor(R.color.red_four)) // Toolbar color.
                                            // 选择框选中颜色
                                            .mediaItemCheckSelector(getResources().getColor(R.color.red_four),
                                                    getResources().getColor(R.color.red_four))
                                            //专辑目录框选中颜色
                                            .bucketItemCheckSelector(getResources().getColor(R.color.red_four),
                                                    getResources().getColor(R.color.red_four))
                                            .build()
                            )
                            // 每行显示数量
                            .columnCount(3)
                            // 最多选择数
                            .selectCount(1)
                            .checkedList(null)
                            // 类型过滤
                            .filterMimeType(null)
                            // 文件大小过滤
                            .filterSize(null)
                            .afterFilterVisibility(true)
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                // selectCount(1) allows only one selection, so index 0 is the
                                // chosen file. Its thumbnail path, not the full image path, is
                                // what gets previewed here and uploaded on save.
                                @Override
                                public void onAction(@NonNull ArrayList<AlbumFile> result) {

                                    // 拿到后在赋值
                                    imageFile = result.get(0).getThumbPath();
                                    File file = new File(imageFile);
                                    RequestOptions options = new RequestOptions()
                                            .placeholder(R.mipmap.back_iocn)
                                            .error(R.mipmap.back_iocn)
                                            .placeholder(R.drawable.logo);
                                    Glide.with(SettingActivity.this)
                                            .load(file)
                                            .apply(options)
                                            .into(show_iv);
                                }
                            })
                            .onCancel(new Action<String>() {
                                @Override
                                public void onAction(@NonNull String result) {

                                }
                            }).start();
                }
            }
        } else if (id == R.id.save_tv) {
            // 用七牛的 token 上传群二维码
            File file = new File(Config.filePath + File.separator
                    + "jingdaka" + File.separator + "image");
            if (!file.exists()) {
                file.mkdirs(); //  创建文件夹
            }
            // The upload source is the path saved by the picker. If it does not name an existing
            // file, the user is asked to pick the group QR image and saving stops.
            File file1 = new File(imageFile);
            if (!file1.exists()) {
                JDKUtils.showShort(this, "请点击上方照相机上传群二维码");
                return;
            }
            userInfo = GsonUtils.fromJson(SPUtils.getInstance()
                    .getString("AppUserInfo"), AppUserInfoBean.class);
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
            // The key is teamqrcode/ plus a six-digit year-and-month folder from the yyyyMM
            // pattern, followed by a name built from the stored nickname and the current
            // milliseconds. This gives repeated saves by the same user distinct keys.
            String qnFName = "teamqrcode/" + simpleDateFormat.format(date)
                    + "/长按识别进入" + userInfo.getData().getNickname() +
                    "的京东内购群" + System.currentTimeMillis() + ".png";
            // 生成上传管理器
            final UploadManager uploadManager = JDKUtils.qiniuUploadManager();
            // An empty token means the qnToken reply has not arrived or did not carry one. In that
            // case the upload is skipped and an error toast is shown.
            if (!TextUtils.isEmpty(qiNiuToken)) {
                loadingPopupView.show();
                uploadManager.put(file1, qnFName, qiNiuToken,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                if (info.isOK()) {
                                    // The public address is the open URL prefix joined with the
                                    // key returned by Qiniu. It is handed to ShowMaAc as the
                                    // picUrl extra.
                                    picUrl = qn_open_url + key;
                                    Intent intent = new Intent(SettingActivity.this, ShowMaAc.class);
                                    intent.putExtra("picUrl", picUrl);
                                    startActivity(intent);
                                } else {
                                    JDKUtils.showShort(SettingActivity.this, "上传失败");
                                }

                                // Runs after both success and failure, so the loading popup never
                                // stays up once the upload callback fires.
                                if (loadingPopupView.isShow()) {
                                    loadingPopupView.dismiss();
                                }
                            }
                        }, null);
            } else {
                JDKUtils.showShort(this, "上传 token 出错");
            }
        } else if (R.id.show_video == id) {
            Intent intent = new Intent(this, PubX5WebViewAc.class);
            intent.putExtra("urlData", Config.QUNMA_VIDEO);
            intent.putExtra("type", "video");
            startActivity(intent);
        }
    }

    /**
     * Passes system permission results to EasyPermissions, which then calls onPermissionsGranted
     * or onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults,
                SettingActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode,
                                     @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode,
                                    List<String> perms) {
        // The settings dialog opens only when a permission is permanently denied; an ordinary
        // denial shows nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(Config.PermissionsStr)
                    .setTitle("需要权限")
                    .build().show();
        }
    }
}
