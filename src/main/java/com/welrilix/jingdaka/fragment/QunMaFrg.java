/*
 * Lets the user pick a group QR code image, uploads it to Qiniu cloud storage and opens ShowMaAc
 * with the resulting public URL. initData first requests a Qiniu upload token and an open URL from
 * the user server. The picker callback stores the chosen image path in imageFile. The save button
 * then uploads that file with the token and builds the picture URL from the open URL plus the
 * upload key. Saving therefore works only after the token request has succeeded and an image has
 * been picked, and a loading popup covers the upload.
 */
package com.welrilix.jingdaka.fragment;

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
import com.welrilix.jingdaka.activity.PubX5WebViewAc;
import com.welrilix.jingdaka.activity.ShowMaAc;
import com.welrilix.jingdaka.base.BaseFragment;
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

/**
 * 群码模块
 * */
public class QunMaFrg extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ImageView show_iv,show_back_iv;
    private TextView save_tv,top_title_tv,show_video;
    private RelativeLayout top_rly;
    /**
     * Public URL prefix from the token response; the uploaded key is appended to it to form
     * picUrl.
     */
    private String qn_open_url = "";
    private Boolean canSee=false;

    private String signData="";
    private String uploadSignData="";
    /**
     * Qiniu upload token from the same response. It stays empty until getData succeeds, and while
     * it is empty save shows the token error toast instead of uploading.
     */
    private String qiNiuToken="";
    /**
     * Path of the picked image, set by the picker callback. Until the picker sets it, the exists()
     * check in save fails and the user is asked to upload a group QR code.
     */
    private String imageFile="";
    private String phone="";
    private String picUrl="";
    /**
     * Created once in initData and reused. It is shown before an upload and dismissed in the
     * completion handler whatever the outcome.
     */
    private MyLoadingPopupView loadingPopupView;

    @Override
    public int setLayout() {
        return R.layout.frg_qun_ma;
    }

    @Override
    public void initView(View view) {
        show_back_iv=view.findViewById(R.id.show_back_iv);
        save_tv=view.findViewById(R.id.save_tv);
        top_rly=view.findViewById(R.id.top_rly);
        show_iv=view.findViewById(R.id.show_iv);
        top_title_tv=view.findViewById(R.id.top_title_tv);
        show_video=view.findViewById(R.id.show_video);
        save_tv.setOnClickListener(this);
        show_iv.setOnClickListener(this);
        show_back_iv.setOnClickListener(this);
        show_video.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The null check keeps repeated initData calls from building a second popup.
        // dismissOnBackPressed(false) means only the upload handler closes it.
        if (loadingPopupView == null) {
            loadingPopupView = new MyLoadingPopupView(getActivity());
            new XPopup.Builder(getActivity())
                    .dismissOnBackPressed(false)
                    .asCustom(loadingPopupView);
        }
        // The sign covers only app_id and remote, and these must match the values getData sends
        // under the same keys. The token field is added to the request without being signed.
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "qnToken");
        signData = JDKUtils.jsonToMD5(hashMap);
        getData();
        // Album needs a global loader before the picker is opened in onClick; MediaLoader draws
        // previews through Glide.
        Album.initialize(AlbumConfig.newBuilder(getActivity()).setAlbumLoader(new MediaLoader()).build());
    }

    /**
     * Posts app_id, sign, remote and the stored login token as JSON to Config.UserUrl. On code 0
     * it reads the upload token and open URL from the second element of data.list.
     */
    private void getData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id","20000");
        params.put("sign",""+signData);
        params.put("remote","qnToken");
        params.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(Config.UserUrl).tag(getActivity()).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String body = response.body();
                JDKUtils.showShort(getActivity(),""+body);
            }
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (!TextUtils.isEmpty(body)){
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // A non-zero code is passed to JDKUtils.startLogin together with the
                        // message toast, and the token fields keep their previous values.
                        if (code!=0){
                            JDKUtils.startLogin(code,"",getActivity());
                            JDKUtils.showShort(getActivity(),msg);
                        }else if (code==0){
                            JSONObject userObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = userObject.getJSONArray("list");
                            // Index 1 is read directly. If the list has fewer than two entries,
                            // getJSONObject throws JSONException, which is caught below and leaves
                            // qiNiuToken as it was.
                            if (jsonArray.getJSONObject(1)!= null){
                                JSONObject listObject = jsonArray.getJSONObject(1);
                                qiNiuToken=listObject.getString("upload_token");
                                qn_open_url = listObject.getString("open_url");
                            }
                        }
                    }else {
                        JDKUtils.showShort(getActivity(), Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    @SuppressLint("Range")
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.save_tv:
                //保存
                File file = new File(Config.filePath + File.separator + "jingdaka"+File.separator+"image");
                if (!file.exists()){
                    file.mkdirs();
                }
                File imgFile = new File(imageFile);
                if (!imgFile.exists()){
                    JDKUtils.showShort(getActivity(),"请点击上方照相机上传群二维码");
                    return;
                }
                // User info is parsed again from SharedPreferences on each tap, so the nickname in
                // the key reflects the latest stored profile.
                userInfo = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
                String dateTime = format.format(date);
                // The key is teamqrcode/, then the six-digit year and month folder, then a caption
                // built around the user's nickname, the current millisecond time and .png. The
                // millisecond suffix keeps repeated uploads by the same user in one month from
                // colliding.
                String key = "teamqrcode/"+dateTime+"/"+"长按识别进入"+userInfo.getData().getNickname()+"的京东内购群"+System.currentTimeMillis()+".png";
                UploadManager uploadManager = JDKUtils.qiniuUploadManager();
                if (!TextUtils.isEmpty(qiNiuToken)){
                    loadingPopupView.show();
                    // The upload runs asynchronously with no extra options; the handler below
                    // decides success from ResponseInfo.
                    uploadManager.put(imgFile, key, qiNiuToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()){
                                // The open URL and key are joined as they are, with no separator
                                // added, so the prefix stored from the token response decides the
                                // final URL form.
                                picUrl = qn_open_url + key;
                                Intent intent = new Intent(getActivity(), ShowMaAc.class);
                                intent.putExtra("picUrl",picUrl);
                                startActivity(intent);
                            }else {
                                JDKUtils.showShort(getActivity(),"上传失败");
                            }
                            // Dismissed after both success and failure, so the popup does not stay
                            // up once the upload finishes.
                            if (loadingPopupView.isShow()){
                                loadingPopupView.dismiss();
                            }
                        }
                    }, null);
                }else {
                    JDKUtils.showShort(getActivity(),"上传 token 出错");
                }
                break;
            case R.id.show_back_iv:
            case R.id.show_iv:
                // The picker opens only when both JDKUtils permission checks return true;
                // otherwise the tap does nothing in this method.
                if (JDKUtils.getCameraPERMS(getActivity())&&JDKUtils.getPERMS(getActivity())){
                    // multipleChoice is limited by selectCount(1) to one image, with the camera
                    // offered as a source. The dark widget is tinted red_four throughout.
                    Album.image(getActivity())
                            .multipleChoice().camera(true)
                            .widget(Widget.newDarkBuilder(getActivity()).title("请选择图片").statusBarColor(getResources().getColor(R.color.red_four)).toolBarColor(getResources().getColor(R.color.red_four))
                                    .mediaItemCheckSelector(getResources().getColor(R.color.red_four), getResources().getColor(R.color.red_four)).bucketItemCheckSelector(getResources().getColor(R.color.red_four), getResources().getColor(R.color.red_four)).build())
                            .columnCount(3)
                            .selectCount(1)
                            .checkedList(null)
                            .filterSize(null)
                            .filterMimeType(null)
                            .afterFilterVisibility(true)
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                    // The thumbnail path, not getPath, is what gets stored and
                                    // later uploaded; index 0 is the one chosen image.
                                    imageFile = result.get(0).getThumbPath();
                                    File file = new File(imageFile);
                                    // The second placeholder call replaces the first, so logo
                                    // shows while loading and back_iocn only on error. MediaLoader
                                    // uses the same options.
                                    RequestOptions requestOptions = new RequestOptions();
                                    requestOptions.placeholder(R.mipmap.back_iocn)
                                            .error(R.mipmap.back_iocn)
                                            .placeholder(R.drawable.logo);
                                    Glide.with(getActivity()).load(file).apply(requestOptions).into(show_iv);
                                }
                            })
                            .onCancel(new Action<String>() {
                                @Override
                                public void onAction(@NonNull String result) {
                                }
                            })
                            .start();

                }
                break;
            case R.id.show_video:
                Intent intent = new Intent(getActivity(), PubX5WebViewAc.class);
                intent.putExtra("urlData", Config.QUNMA_VIDEO);
                intent.putExtra("type", "video");
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapter between the Album picker and Glide. An AlbumFile is drawn by its full path through
     * the String overload.
     */
    public class MediaLoader implements AlbumLoader {
        @Override
        public void load(ImageView imageView, AlbumFile albumFile) {
            load(imageView, albumFile.getPath());
        }

        @Override
        public void load(ImageView imageView, String url) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.back_iocn)
                    .error(R.mipmap.back_iocn)
                    .placeholder(R.drawable.logo);
            Glide.with(imageView.getContext()).load(url).apply(requestOptions).into(imageView);
        }
    }

    /**
     * Runtime permission results must be forwarded so EasyPermissions can call
     * onPermissionsGranted or onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing is reopened on grant; the user has to tap the image again to start the picker.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permanently denied permissions lead to the settings dialog, because the system
        // prompt can no longer be shown for them. Other denials are ignored.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(Config.PermissionsStr)
                    .setTitle("需要权限")
                    .build()
                    .show();
        }
    }
    /**
     * Filled from the stored AppUserInfo JSON each time save is tapped; its nickname goes into the
     * upload key.
     */
    AppUserInfoBean userInfo;
}
