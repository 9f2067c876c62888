/*
 * Builds a QR-code poster for the signed-in user and lets them save it to the gallery. initData
 * parses stored user info and builds an invite link from the web host, the user's invitation code
 * and the URL-encoded "picUrl" extra. It renders that link as a 300×300 QR bitmap and fills in a
 * title and a validity note dated seven days ahead. The save button snapshots the whole lly
 * layout, inserts it into MediaStore, hands the resulting file to JDKUtils, and recycles the
 * snapshot. EasyPermissions callbacks open the app-settings dialog when a permission is
 * permanently denied.
 */
package com.welrilix.jingdaka.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ShowMaAc extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private TextView text_title_tv;
    private LinearLayout lly;
    private TextView text2;
    private ImageView image, back_iv;
    private TextView save_tv;
    private String picUrl = "";

    @Override
    public void initData() {
        picUrl = getIntent().getStringExtra("picUrl");
        // If nothing is stored or parsing yields null, all QR setup is skipped. The back and save
        // listeners below are still attached.
        AppUserInfoBean appUserInFo = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
        if (appUserInFo != null) {
            if (appUserInFo.getData() != null) {
                // URL-encoding picUrl keeps its own "?" and "&" from being read as parameters of
                // the outer link.
                String url = Config.WebHost + "/" + "authorizeurl?invitation_code=" + appUserInFo.getData().getInvitation_code() + "&returnUrl=" + EncodeUtils.urlEncode(picUrl);
                Calendar calendar = Calendar.getInstance();
                // Adds 604800 seconds (seven days) to the seconds field. The default lenient
                // Calendar carries the overflow into later fields, so 28 March becomes 4 April.
                calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + (60 * 60 * 24 * 7));
                // Calendar.MONTH is zero-based, so 1 is added for display.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                text_title_tv.setText(appUserInFo.getData().getNickname() + "的京东优惠群\n" + "现金红包正在派发中");
                Bitmap qrImage = JDKUtils.createQRImage(url, 300, 300);
                // The helper's result is checked before use, so a null or recycled bitmap leaves
                // the image view unchanged.
                if (qrImage != null && !qrImage.isRecycled()) {
                    image.setImageBitmap(qrImage);
                }
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                text2.setText("该二维码7天内（" + month + "月" + day + "日）前有效，重新进入将更新");
            }
        }

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission helper returns false, this click does nothing else.
                if (JDKUtils.getPERMS(ShowMaAc.this)) {
                    // Snapshots the whole layout, so the saved picture includes the title, QR code
                    // and validity note as shown on screen.
                    Bitmap bitmap = JDKUtils.getViewBitmapTWo(lly);
                    // insertImage returns the new image's content URI as a string, or null if the
                    // insert fails. The current time in milliseconds is used as the title.
                    String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, System.currentTimeMillis() + "", null);
                    if (url != null) {
                        Uri uri = Uri.parse(url);
                        JDKUtils.updatePhotoMedia(new File(JDKUtils.getRealPathFromURI(uri, ShowMaAc.this)), ShowMaAc.this);
                        JDKUtils.showShort(ShowMaAc.this, "保存成功");
                    }
                    // The snapshot is recycled whether or not the insert succeeded, since nothing
                    // uses it afterwards.
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();//回收bitmap空间
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        text_title_tv = findViewById(R.id.text_title_tv);
        lly = (LinearLayout) findViewById(R.id.lly);
        text2 = (TextView) findViewById(R.id.text2);
        image = findViewById(R.id.image);
        save_tv = findViewById(R.id.save_tv);
        back_iv = findViewById(R.id.back_iv);

    }

    @Override
    public int getLayout() {
        return R.layout.ac_show_ma;
    }

    /**
     * A grant does not resume the save; the user has to tap save again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the settings dialog; an ordinary denial is silent.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(Config.PermissionsStr)
                    .setTitle("需要权限")
                    .build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so EasyPermissions can dispatch them to the two callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, ShowMaAc.this);
    }
}
