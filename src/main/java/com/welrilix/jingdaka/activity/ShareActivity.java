/*
 * Builds the share screen for one product whose details arrive in the launching intent, along with
 * a coupon link in copyData. initData fills the price labels and the share text, then
 * dolowFirstPic downloads the first picture and draws a QR code from copyData; CreatViewPic then
 * captures the poster view line1 into bmp. Clicks copy the share text to the clipboard, send bmp
 * to WeChat or Moments through UMeng, or save the poster and the pictures chosen in the adapter to
 * the gallery. bmp is null until that download succeeds, and firstCbx mirrors the poster check box
 * in inverse.
 */
package com.welrilix.jingdaka.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.ShareImgRcyAdapter;
import com.welrilix.jingdaka.bean.AppWxLoginBean;
import com.welrilix.jingdaka.bean.DetailMsgBean;
import com.welrilix.jingdaka.bean.FusionConnectionBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private TextView title, sell_price, price, coupon, commission_money, copywriting, creat_haibao, price_end, quan_price_end
            , sell_price_end, commission_money_tv;
    private LinearLayout save_pic_ll, save_text_ll, weixin_ll, pengpq_ll, line1, creat_layout, top_ly;
    private ImageView igv, erweima, headImage;
    private RelativeLayout top_rly, receive_ll;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private ShareImgRcyAdapter mImgRcyAdapter;
    private DetailMsgBean.DataBean data;
    private AppWxLoginBean mAppWxLoginBean;
    private FusionConnectionBean mFusionConnectionBean;
    private String signData = "", shareDate = "";
    private Boolean signType = true;
    private String copyData = "";
    /**
     * Holds the inverse of mCheckBox: false while the poster box is checked, true while it is
     * unchecked; initView and the receive_ll click flip both together, and dolowPic reads this
     * flag to decide whether to save the poster.
     */
    private Boolean firstCbx = true;
    /**
     * Filled with the product SKU in initData; saveBitmap uses it as the poster's file name, so
     * SKU 123 gives 123.jpg.
     */
    private String erweimaName = "";
    private CheckBox mCheckBox;
    /**
     * Poster image taken from line1's drawing cache in CreatViewPic; it stays null until the first
     * picture has downloaded, which dolowPic checks before saving it, and onDestroy recycles it.
     */
    private Bitmap bmp;
    MediaScannerConnection mediaScannerConnection;

    @Override
    public int getLayout() {
        return R.layout.ac_share;
    }

    @Override
    public void initView() {
        PushAgent.getInstance(this).onAppStart();
        title = findViewById(R.id.title);
        sell_price = findViewById(R.id.sell_price);
        price = findViewById(R.id.price);
        coupon = findViewById(R.id.coupon);
        commission_money = findViewById(R.id.commission_money);
        copywriting = findViewById(R.id.copywriting);
        save_pic_ll = findViewById(R.id.save_pic_ll);
        save_text_ll = findViewById(R.id.save_text_ll);
        weixin_ll = findViewById(R.id.weixin_ll);
        pengpq_ll = findViewById(R.id.pengpq_ll);
        igv = findViewById(R.id.igv);
        erweima = findViewById(R.id.erweima);
        creat_haibao = findViewById(R.id.creat_haibao);
        line1 = findViewById(R.id.line1);
        scrollView = findViewById(R.id.scrollView);
        creat_layout = findViewById(R.id.creat_layout);
        headImage = findViewById(R.id.headImage);
        mCheckBox = findViewById(R.id.mCheckBox);
        receive_ll = findViewById(R.id.receive_ll);
        price_end = findViewById(R.id.price_end);
        quan_price_end = findViewById(R.id.quan_price_end);
        sell_price_end = findViewById(R.id.sell_price_end);
        top_ly = findViewById(R.id.top_ly);
        top_rly = findViewById(R.id.top_rly);
        commission_money_tv = findViewById(R.id.commission_money_tv);
        save_pic_ll.setOnClickListener(this);
        save_text_ll.setOnClickListener(this);
        weixin_ll.setOnClickListener(this);
        pengpq_ll.setOnClickListener(this);
        receive_ll.setOnClickListener(this);
        recyclerView = findViewById(R.id.rcyc);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Because firstCbx starts true, the first pass checks the box and sets the flag to false,
        // so a new screen starts with the poster selected for saving.
        if (firstCbx) {
            mCheckBox.setChecked(true);
            firstCbx = false;
        } else {
            mCheckBox.setChecked(false);
            firstCbx = true;
        }
    }

    @Override
    public void initData() {
        BarUtils.addMarginTopEqualStatusBarHeight(top_rly);
        // The loading popup stays up while the first picture downloads and the poster is composed;
        // dolowFirstPic and CreatViewPic both dismiss it.
        XPopup.get(this)
                .asLoading("正在更新数据...")
                .dismissOnTouchOutside(true)
                .show();
        // The screen needs a serialized DataBean under "listBean"; data is read on the next line,
        // so a missing extra throws a NullPointerException here.
        data = (DetailMsgBean.DataBean) getIntent().getSerializableExtra("listBean");
        erweimaName = data.getSku();
        // The coupon link becomes the last line of the share text and is also encoded into the QR
        // code in dolowFirstPic.
        copyData = getIntent().getStringExtra("copyData");
        title.setText(data.getName());
        sell_price.setText("¥" + data.getSell_price());
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        price.setText("¥" + data.getPrice());
        coupon.setText(data.getCoupon_price() + "元优惠券");
        commission_money.setText("预计赚" + data.getCommission_money());
        commission_money_tv.setText("预计赚" + data.getCommission_money() + "元");
        //粘贴复文本
        copywriting.setText("【京东】" + data.getSlogan() + "\n" + "京东价:" + data.getPrice() + "\n" + "券后价:"
                + data.getSell_price() + "\n" + "领券下单:" + copyData);
        // With HORIZONTAL orientation the span count of 2 means two rows that scroll sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        mImgRcyAdapter = new ShareImgRcyAdapter(this, data.getPics());
        recyclerView.setAdapter(mImgRcyAdapter);
        // Starts the asynchronous download that ends in CreatViewPic building the poster.
        dolowFirstPic();
        //获得屏幕宽度
        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, width);
        igv.setLayoutParams(linearParams);
        creat_haibao.setText("" + data.getName());
        price_end.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        price_end.setText(data.getPrice());
        quan_price_end.setText(data.getCoupon_price() + "元");
        sell_price_end.setText("¥" + data.getSell_price());
    }

    @Override
    public void onClick(View v) {
        // Rebuilt on every click from the same fields as copywriting, so the clipboard text
        // matches what the screen shows.
        shareDate = "【京东】" + data.getSlogan() + "\n" + "京东价:" + data.getPrice() + "\n" + "券后价:"
                + data.getSell_price() + "\n" + "领券下单:" + copyData;
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("simple text copy", shareDate);
        switch (v.getId()) {
            case R.id.save_pic_ll:
                dolowPic();
                break;
            case R.id.save_text_ll:
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("复制成功");
                break;
            // The text is copied first because the share below carries only the image; the user
            // pastes the text into WeChat by hand.
            case R.id.weixin_ll:
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("复制文本成功");
                // Shares the composed poster, with the first product picture URL as its thumbnail
                // when there is one.
                UMImage shareImage = new UMImage(this, bmp);
                if (data.getPics().size() > 0) {
                    shareImage.setThumb(new UMImage(this, data.getPics().get(0) + ""));
                }
                new ShareAction(ShareActivity.this).withMedia(shareImage)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener).share();
                break;
            // Same steps as the WeChat case but for Moments, with an inline listener that shows
            // the same toasts as shareListener.
            case R.id.pengpq_ll:
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("复制文本成功");
                UMImage shareImage1 = new UMImage(this, bmp);
                if (data.getPics().size() > 0) {
                    shareImage1.setThumb(new UMImage(this, data.getPics().get(0) + ""));
                }
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(shareImage1)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                ToastUtils.showShort("分享成功");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                ToastUtils.showShort("分享失败");
                            }


                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                ToastUtils.showShort("分享取消");
                            }
                        }).share();
                break;
            case R.id.receive_ll:
                // Toggles the box and the flag together so the inverse relation between them
                // holds.
                if (firstCbx) {
                    mCheckBox.setChecked(true);
                    firstCbx = false;
                } else {
                    mCheckBox.setChecked(false);
                    firstCbx = true;
                }
                break;
        }
    }

    /**
     * Captures the poster layout line1 as a bitmap and shows it; the capture is posted to a
     * Handler, so it runs in a later message on the main looper, after the current callback has
     * returned and the images set just before it are in place. The bitmap then fills igv and a
     * copy with 8-pixel rounded corners fills headImage, the creating layout gives way to the
     * scroll view, and the loading popup is closed.
     */
    private void CreatViewPic() {
        line1.setDrawingCacheEnabled(true);
        line1.buildDrawingCache();
        new Handler().post(new Runnable() {
            public void run() {
                bmp = line1.getDrawingCache();
                igv.setImageBitmap(bmp);
                Glide.with(ShareActivity.this).load(bmp).apply(new RequestOptions().transforms(new RoundedCorners(8))).into(headImage);
                creat_layout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                XPopup.get(ShareActivity.this).dismiss();
            }
        });
    }

    /**
     * Writes the bitmap as JPEG at quality 60 to jingdaka/image/<SKU>.jpg, replacing any older
     * file. The folder must already exist, which dolowPic ensures. Errors are only printed, so the
     * caller is not told whether the write worked.
     */
    public void saveBitmap(Bitmap bm) {
        File f = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image/", erweimaName + ".jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 60, out);   //质量
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves to the gallery the poster if its box is checked, and every picture selected in the
     * adapter.
     */
    private void dolowPic() {
        File dirs = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image");
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        //图片下载
        if (firstCbx && (mImgRcyAdapter.getListPic() == null || mImgRcyAdapter.getListPic().size() == 0)) {
            ToastUtils.showShort(R.string.set_pic);
        } else {
            // The poster is selected but not yet built because the first picture has not finished
            // downloading.
            if (!firstCbx && bmp == null) {
                ToastUtils.showShort("暂无图片数据");
                return;
            }
            // The box is unchecked and the flag reset after saving, so the next save leaves out
            // the poster unless the user checks it again. The poster is written to the app folder
            // and also inserted into MediaStore, whose Uri is resolved to a path and handed to
            // JDKUtils.updatePhotoMedia.
            if (!firstCbx) {
                mCheckBox.setChecked(false);
                firstCbx = true;
                saveBitmap(bmp);
                String url = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "erweimaName" , null );
                if (url != null) {
                    JDKUtils.updatePhotoMedia(new File(JDKUtils.getRealPathFromURI(Uri.parse(url), ShareActivity.this)), ShareActivity.this);
                }
            }
            // Each selected picture is loaded by Glide asynchronously and inserted into the
            // gallery in onResourceReady. The toast after this block appears once the loads have
            // been started, before they finish.
            if (mImgRcyAdapter.getListPic() != null && mImgRcyAdapter.getListPic().size() > 0) {

                for (int i = 0, len = mImgRcyAdapter.getListPic().size(); i < len; i++) {
                    Glide.with(this).asBitmap().load(mImgRcyAdapter.getListPic().get(i)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            //插入相册
                            String url = MediaStore.Images.Media.insertImage(ShareActivity.this.getContentResolver(), resource, "" , null );
                            if (url != null) {
                                JDKUtils.updatePhotoMedia(new File(JDKUtils.getRealPathFromURI(Uri.parse(url), ShareActivity.this)), ShareActivity.this);
                            }
                        }
                    });
                    // On the last iteration, once per save, setListPic(true, true) is called after
                    // all loads have been requested but before they complete.
                    if ((len - 1) == i) {
                        mImgRcyAdapter.setListPic(true, true);
                    }
                }
            }
            ToastUtils.showShort("保存成功");
        }
    }

    /**
     * Downloads the first product picture, shows it, and draws the QR code, then calls
     * CreatViewPic so the poster is captured with both images.
     */
    private void dolowFirstPic() {
        File dirs1 = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image");
        if (!dirs1.exists()) {
            dirs1.mkdirs();
        }

        // With no pictures the poster is never built, bmp stays null, and the loading popup stays
        // open until touched outside.
        if (data.getPics().size() == 0) {
            ToastUtils.showShort("暂无图片数据");
        } else {
            // An older firstPic.jpg is removed so the download writes a fresh file.
            File file1 = new File(dirs1.getPath() + File.separator, "firstPic.jpg");
            if (file1.exists()) {
                file1.delete();
            }
            // Inserts a MediaStore row named firstPic.jpg and keeps its Uri, so the success
            // callback can delete that row along with the local file.
            ContentValues values = new ContentValues();
            // _data is no longer writable (Android 10+): the media store names the file itself
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "firstPic.jpg");
            Uri firstPicUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // OkGo writes the picture at the first URL to jingdaka/image/firstPic.jpg; the success
            // callback then reads that file back.
            OkGo.<File>get(data.getPics().get(0) + "")
                    .execute(new FileCallback(dirs1.getPath() + File.separator, "firstPic.jpg") {  //文件下载时，需要指定下载的文件目录和文件名
                        @Override
                        public void onSuccess(Response<File> response) {
                            //下载成功
                            Bitmap bm1 = JDKUtils.getLoacalBitmap(Config.filePath + File.separator + "jingdaka" + File.separator + "image/firstPic.jpg"); //从本地取图片(在cdcard中获取)
                            igv.setImageBitmap(bm1);
                            // The QR code drawn from copyData is saved as erweima.jpg and then
                            // read back from that file into the erweima view.
                            JDKUtils.savePicture(ShareActivity.this, JDKUtils.createBarcode("" + copyData), "erweima.jpg");
                            Bitmap bm2 = JDKUtils.getLoacalBitmap(Config.filePath + File.separator + "jingdaka" + File.separator + "image/erweima.jpg");
                            erweima.setImageBitmap(bm2);
                            //删除本地图片
                            File file = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image/firstPic.jpg");
                            File erweima = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image/erweima.jpg");
                            if (file.exists()) {
                                erweima.delete();
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                            //相册里的这条记录随本地图片一起删掉
                            if (firstPicUri != null) {
                                getContentResolver().delete(firstPicUri, null, null);
                            }
                            // Called last, once both images are set, so the captured poster
                            // includes them.
                            CreatViewPic();
                        }

                        @Override
                        public void downloadProgress(Progress progress) {

                        }
                    });
            // Runs as soon as the request is queued, before the download completes; CreatViewPic
            // calls dismiss again when the poster is ready.
            XPopup.get(this).dismiss();
        }
    }

    /**
     * Callback for the WeChat share; it reports success, failure, or cancel with a toast, and the
     * start of a share is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showShort("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showShort("分享失败");
        }


        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showShort("分享取消");
        }
    };

    /**
     * Releases the UMeng share resources held for this activity and frees the poster bitmap if it
     * was built and not yet recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }
}
