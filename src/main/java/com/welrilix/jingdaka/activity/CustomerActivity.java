/*
 * Shows a customer-service page in one of two modes chosen by the "type" intent extra: "1" shows a
 * bundled official-account QR image, and any other value shows the service contact list. initView
 * binds the views and reads "type". initData then requests the service contact details, and the
 * response fills wechatCode and wechat_pic for the copy and save buttons. The save actions load an
 * image with Glide, insert it into the MediaStore gallery and open WeChat's scanner. In mode "1"
 * the copy button instead refetches the user profile, caches it in SPUtils and returns it to the
 * caller with RESULT_OK before finishing.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.CustomerAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CustomerActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private TextView name_tv,left_tv,title_tv,save_tv;
    private ImageView back_iv,image;
    private LinearLayout copy_wx_ll, save_pic_ll,all_ll,show_ma_lly;
    private RecyclerView recyclerView;
    private CustomerAdapter customerAdapter;

    /**
     * All default to empty strings so the isEmpty checks in onClick give a defined result before
     * getData's asynchronous response fills them. type is replaced in initView by the intent
     * extra, and it is null when that extra is absent.
     */
    private String name="",nameCustomer="",phone="",workTime="",wechatCode="",type="",wechat_pic="";


    /**
     * Relies on initView having already bound the views and read type. In mode "1" the greeting
     * that initView put in name_tv is overwritten here. getData is started in both modes, so the
     * contact fields load even when the list is hidden.
     */
    @Override
    public void initData() {
        getData();
        // The isEmpty check comes first, so a null type never reaches equals.
        if (!StringUtils.isEmpty(type)&& type.equals("1")){
            title_tv.setText("关注公众号");
            show_ma_lly.setVisibility(View.VISIBLE);
            all_ll.setVisibility(View.GONE);
            name_tv.setText("保存图片到相册后在微信里扫描");
            left_tv.setText("已关注,更新状态");
            image.setImageResource(R.mipmap.erweima_gzh);
            JDKUtils.showShort(this,"点击保存后微信扫一扫");
        }else {
            show_ma_lly.setVisibility(View.GONE);
            all_ll.setVisibility(View.VISIBLE);
            //设置数据
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            customerAdapter = new CustomerAdapter(CustomerActivity.this);
            recyclerView.setAdapter(customerAdapter);
        }
    }

    @Override
    public void initView() {
        name_tv =findViewById(R.id.name_tv);
        back_iv=findViewById(R.id.back_iv);
        copy_wx_ll=findViewById(R.id.copy_wx_ll);
        save_pic_ll=findViewById(R.id.save_pic_ll);
        recyclerView=findViewById(R.id.recyclerView);
        left_tv=findViewById(R.id.left_tv);
        title_tv =findViewById(R.id.title_tv);
        all_ll=findViewById(R.id.all_ll);
        show_ma_lly=findViewById(R.id.show_ma_lly);
        image=findViewById(R.id.image);
        save_tv=findViewById(R.id.save_tv);
        // initData and onClick both branch on this value; it is null when the caller sent no
        // "type" extra.
        type=getIntent().getStringExtra("type");


        // Cached profile JSON, which getAppUserData also writes. The null checks fall back to the
        // plain greeting when nothing is cached, the data block is missing or the nickname is
        // empty.
        AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
        if (appUserInfoBean != null && appUserInfoBean.getData() != null && !StringUtils.isEmpty(appUserInfoBean.getData().getNickname())) {
            name_tv.setText(appUserInfoBean.getData().getNickname() + " 您好，我是您的专属客服京小咖");
        } else {
            name_tv.setText("您好，我是您的专属客服京小咖");
        }


        back_iv.setOnClickListener(this);
        save_pic_ll.setOnClickListener(this);
        copy_wx_ll.setOnClickListener(this);
        save_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // In mode "1" this button reports that the account has been followed. It signs app_id,
            // remote and uid (but not the token) with JDKUtils.jsonToMD5, shows the loading
            // indicator and leaves getAppUserData to hide it. In the other mode it copies the
            // WeChat ID, or shows a toast when wechatCode is still empty because getData has not
            // filled it.
            case R.id.copy_wx_ll:
                if (!StringUtils.isEmpty(type)&&type.equals("1")){
                    HashMap<Object, Object> map = new HashMap<>();
                    map.put("app_id", "20000");
                    map.put("remote", "getAppUserInfo");
                    map.put("uid", SPUtils.getInstance().getString("uid"));
                    String sign = JDKUtils.jsonToMD5(map);
                    showLoading();
                    getAppUserData(sign,SPUtils.getInstance().getString("uid"),SPUtils.getInstance().getString("token"));
                }else {
                    if (StringUtils.isEmpty(wechatCode)) {
                        JDKUtils.showShort(CustomerActivity.this, "信息为空");
                        return;
                    }
                    JDKUtils.copyData(CustomerActivity.this, wechatCode);
                    JDKUtils.showShort(CustomerActivity.this, "微信号已复制");
                }
                break;
            case R.id.save_tv:
                // Proceeds only when JDKUtils.getPERMS returns true; otherwise the tap does
                // nothing here.
                if (JDKUtils.getPERMS(this)) {
                    Glide.with(this)
                            .asBitmap()
                            .load(R.mipmap.erweima_gzh)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if(resource!=null){
                                        // insertImage returns the new content URI as a string, or
                                        // null on failure, in which case nothing is shown. The
                                        // millisecond suffix gives each saved copy a distinct
                                        // title: erweima_gzhao_ followed by the current
                                        // millisecond count.
                                        String imgPath= MediaStore.Images.Media.insertImage(getContentResolver(),resource,"erweima_gzhao_"+System.currentTimeMillis(),null);
                                        if (imgPath!=null&&!StringUtils.isEmpty(imgPath)){
                                            // The content URI is turned into a file path so
                                            // JDKUtils.updatePhotoMedia can refresh the gallery
                                            // entry before WeChat's scanner is opened.
                                            File originalFile=new File(JDKUtils.getRealPathFromURI(Uri.parse(imgPath),CustomerActivity.this));
                                            JDKUtils.updatePhotoMedia(originalFile,CustomerActivity.this);
                                            JDKUtils.showShort(CustomerActivity.this,"保存成功");
                                            JDKUtils.toWeChatScanDirect(CustomerActivity.this);
                                        }
                                    }
                                }
                            });
                }
                break;
            case R.id.save_pic_ll:
                if (JDKUtils.getPERMS(this)) {
                    // Mode "1" saves the same bundled QR image as save_tv; the other mode saves
                    // the contact's WeChat QR from wechat_pic.
                    if (!StringUtils.isEmpty(type)&&type.equals("1")){
                        Glide.with(this)
                                .asBitmap()
                                .load(R.mipmap.erweima_gzh)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        if(resource!=null){
                                            String imgPath= MediaStore.Images.Media.insertImage(getContentResolver(),resource,"erweima_gzhao_"+System.currentTimeMillis(),null);
                                            if (imgPath!=null&&!StringUtils.isEmpty(imgPath)){
                                                File originalFile=new File(JDKUtils.getRealPathFromURI(Uri.parse(imgPath),CustomerActivity.this));
                                                JDKUtils.updatePhotoMedia(originalFile,CustomerActivity.this);
                                                JDKUtils.showShort(CustomerActivity.this,"保存成功");
                                                JDKUtils.toWeChatScanDirect(CustomerActivity.this);
                                            }
                                        }
                                    }
                                });
                    }else {
                        // wechat_pic is empty until getData's response arrives, so a tap before
                        // then has no image URL to load.
                        Glide.with(this)
                                .asBitmap()
                                .load(wechat_pic)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        if(resource!=null){
                                            String imgPath= MediaStore.Images.Media.insertImage(getContentResolver(),resource,"erweima_gzhao_"+System.currentTimeMillis(),null);
                                            if (imgPath!=null&&!StringUtils.isEmpty(imgPath)){
                                                File originalFile=new File(JDKUtils.getRealPathFromURI(Uri.parse(imgPath),CustomerActivity.this));
                                                JDKUtils.updatePhotoMedia(originalFile,CustomerActivity.this);
                                                JDKUtils.showShort(CustomerActivity.this,"保存成功");
                                                JDKUtils.toWeChatScanDirect(CustomerActivity.this);
                                            }
                                        }
                                    }
                                });
                    }
                }
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.ac_customer;
    }

    /**
     * Posts a signed "service" request to Config.UserUrl, tagged with this activity. The signature
     * covers only app_id and remote. The response only sets fields and updates no view here.
     */
    private void getData() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "service");
        HashMap map1 = new HashMap<>();
        map1.put("app_id", "20000");
        map1.put("sign", JDKUtils.jsonToMD5(map));
        map1.put("remote", "service");
        JSONObject jsonObject1 = new JSONObject(map1);
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject1);
        request.execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (!TextUtils.isEmpty(s)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                String status = jsonObject.getString("status");
                                // Any non-zero code counts as failure: the code goes to
                                // JDKUtils.startLogin, the server message is shown in a toast, and
                                // the contact fields keep their previous values.
                                if (code != 0 || code == -1) {
                                    JDKUtils.startLogin(code, "main", CustomerActivity.this);
                                    JDKUtils.showShort(CustomerActivity.this, msg);
                                    return;
                                }
                                JSONObject data = jsonObject.getJSONObject("data");
                                nameCustomer = data.getString("name");
                                phone = data.getString("phone");
                                workTime = data.getString("work_time");
                                // wechatCode and wechat_pic feed the copy and save-picture buttons
                                // in onClick.
                                wechatCode = data.getString("wechat_code");
                                wechat_pic = data.getString("wechat_pic");
                            } else {
                                JDKUtils.showShort(CustomerActivity.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                }

        );
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Acts only when at least one permission is permanently denied, since the system request
     * dialog no longer appears in that case. AppSettingsDialog then sends the user to the app's
     * settings, with Config.PermissionsStr as the explanation.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the raw result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Refetches the logged-in user's profile using the sign, uid and token from onClick. Every
     * outcome, including a parse error or a network error, calls hideLoading to clear the
     * indicator shown in onClick.
     */
    private void getAppUserData(String sign,String uid,String token) {
        HashMap map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", "" + sign);
        map.put("remote", "getAppUserInfo");
        map.put("token", "" + token);
        map.put("uid", "" + uid);
        HttpParams params = new HttpParams();
        params.put(map);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject);
        request.execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (!TextUtils.isEmpty(s)) {
                                // A non-zero code leaves the user on this page with the server
                                // message.
                                if (code != 0) {
                                    JDKUtils.showShort(CustomerActivity.this, msg);
                                    hideLoading();
                                } else if (code == 0) {
                                    // On success the raw response is cached under AppUserInfo. Its
                                    // mobile, uid and icon URL are also stored under separate
                                    // keys, and uid is copied to Config.UID for in-memory use.
                                    SPUtils.getInstance().put("token", token);
                                    AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(s, AppUserInfoBean.class);
                                    SPUtils.getInstance().put("AppUserInfo", s);
                                    SPUtils.getInstance().put("mobile", "" + appUserInfoBean.getData().getMobile());
                                    Config.UID = "" + appUserInfoBean.getData().getUid();
                                    SPUtils.getInstance().put("uid", "" + appUserInfoBean.getData().getUid());
                                    SPUtils.getInstance().put("iconurl", appUserInfoBean.getData().getImg_url());
                                    hideLoading();
                                    // The activity's own launch intent is reused as the result, so
                                    // the caller gets back its original extras, such as type, plus
                                    // appUserJson holding the raw response.
                                    Intent intent=getIntent();
                                    intent.putExtra("appUserJson",s);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                            } else {
                                hideLoading();
                                JDKUtils.showShort(CustomerActivity.this, Config.ErrorText);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                    }
                }
        );
    }
}
