/*
 * Shows one article: it signs and posts a request for the item named by the fragment's id and uid
 * arguments, retries once with a server-supplied sign if the first one is rejected, then fills the
 * image, title and content views. Placeholders of the form {{bid}} in the content are resolved on
 * a background thread, one signed request per bid, and the Handler then puts the finished text on
 * screen with its links sent to an in-app web view. Sharing draws the image, title and a QR code
 * for the item into a card bitmap. It then opens a bottom popup that copies the text and sends
 * that bitmap to WeChat or WeChat Moments.
 */
package com.welrilix.jingdaka.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.OptimalDetailBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sharing reads optimalDetailBean, which is filled only by a successful getData response, so the
 * share path depends on the load path having finished.
 */
public class OptimalDetailFragment extends MyLazyBaseFragment {

    private ImageView iv_url;
    private TextView title_tv, content_tv;
    private ImageView share_iv;
    private String id = "";
    /**
     * Sign for the detail request. getjsonMd5 computes it, and it is replaced once by the
     * server-supplied value when the first attempt is rejected.
     */
    private String signData = "";
    private String uid = "";
    /**
     * Last sign computed for a transferForSingle request; it is overwritten for every bid.
     */
    private String chianSignData = "";

    private OptimalDetailBean optimalDetailBean;
    /**
     * Article body. It starts as the server text, is rewritten on the background thread once
     * {{bid}} placeholders are replaced, and is the text copied to the clipboard on share.
     */
    private String content = "";
    private String copyData = "";
    /**
     * Rendered share card. When it is non-null the share buttons send it, otherwise they fall back
     * to the shareImg URL. It is recycled at the start of each new share before being rebuilt.
     */
    private Bitmap bmp;
    private String shareImg = "";
    /**
     * Bids extracted from content; listChainUrl holds the resolved link for each, at the same
     * index.
     */
    private List<String> listBid;
    private List<String> listChainUrl = new ArrayList<>();

    /**
     * Stays true until the single allowed retry with a server-supplied sign has been used.
     */
    private Boolean signType = true;
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    private OpenAppAction mOpenAppAction;
    private UMShareListener umShareListener;
    private PopupWindow popupWindow = null;
    private PopupWindow sharePop = null;
    /**
     * Screen width in pixels, read when the fragment is built. Images are scaled to this width and
     * keep their aspect ratio.
     */
    private double sharePopWidth = ScreenUtils.getScreenWidth();

    private ImageView pop_igv;
    private TextView pop_content_title;
    private ImageView erweima_img;
    private RelativeLayout share_rly;
    private View showViewPop;
    private String shareErWeiMaUrl = "http://", shareErWeiMaUrlEnd = ".promo-site.example";

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. The link-resolving thread sends message 0 here instead of touching
     * views itself.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 means the content is final: show it, make its links clickable, then
                // close the loading popup opened in onLazyLoad.
                case 0: {
                    content_tv.setText(optimalDetailBean.getData().getContent());
                    content_tv.setMovementMethod(LinkMovementMethod.getInstance());
                    CharSequence text = content_tv.getText();
                    // Only a Spannable text carries link spans to swap; a plain String skips
                    // straight to dismissing the loader.
                    if (text instanceof Spannable) {
                        int end = text.length();
                        Spannable sp = (Spannable) content_tv.getText();
                        URLSpan[] urlspans = sp.getSpans(0, end, URLSpan.class);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        // Every span is cleared from the copy, then each link range gets a
                        // MyURLSpan at its original start and end, so MyURLSpan is the only span
                        // left on those ranges.
                        style.clearSpans();
                        for (URLSpan urlspan : urlspans) {
                            MyURLSpan myURLSpan = new MyURLSpan(urlspan.getURL());
                            style.setSpan(myURLSpan, sp.getSpanStart(urlspan), sp.getSpanEnd(urlspan),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        content_tv.setText(style);
                    }
                    XPopup.get(context).dismiss();
                    break;
                }
            }
        }
    };

    @Override
    public void initView(View view) {
        // Binds the views that onLazyLoad and the network callbacks write to; they must be bound
        // before those run.
        iv_url = view.findViewById(R.id.iv_url);
        title_tv = view.findViewById(R.id.title_tv);
        content_tv = view.findViewById(R.id.content_tv);
        share_iv = view.findViewById(R.id.share_iv);
    }

    /**
     * Builds a new bottom popup from layoutId on each call and dims the activity to 0.5 while it
     * shows. Each button that closes it first restores alpha 1.
     */
    @SuppressLint("ResourceAsColor")
    private void showPopupWindow(Context context, @LayoutRes int layoutId) {
        View view = View.inflate(context, layoutId, null);
        final LinearLayout weixin = view.findViewById(R.id.weixin);
        final TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        final LinearLayout pengyouquan = view.findViewById(R.id.pengyouquan);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    backgroundAlpha(1f);
                    popupWindow.dismiss();
                }
            }
        });
        // The share buttons get listeners only once the article has loaded; otherwise only cancel
        // responds.
        if (optimalDetailBean != null) {
            weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clipboard gets the title, a newline and the current content, so any
                    // placeholders already replaced by resolved links are included.
                    if (optimalDetailBean != null) {
                        /*复制titile+content*/
                        JDKUtils.copy(getContext(), optimalDetailBean.getData().getTitle() + "\n" + content);
                        ToastUtils.showShort("复制文本成功");
                    }
                    UMImage imageUp;
                    // Prefers the rendered share card, with the article image URL as its
                    // thumbnail. Without a card, the article image URL itself is shared.
                    if (bmp != null) {
                        imageUp = new UMImage(getActivity(), bmp);
                        imageUp.setThumb(new UMImage(getActivity(), optimalDetailBean.getData().getImg() + ""));
                    } else {
                        imageUp = new UMImage(getActivity(), shareImg);
                    }
                    ShareAction share = new ShareAction(getActivity()).withMedia(imageUp);
                    // WEIXIN sends to a chat. The pengyouquan handler below is the same except
                    // that it uses WEIXIN_CIRCLE.
                    share.setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(ShareUtils.getUMShareListener(umShareListener)).share();

                    if (popupWindow != null && popupWindow.isShowing()) {
                        backgroundAlpha(1f);
                        popupWindow.dismiss();
                    }
                }
            });
            pengyouquan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (optimalDetailBean != null) {
                        /*复制文本*/
                        JDKUtils.copy(getContext(), optimalDetailBean.getData().getTitle() + "\n" + content);
                        ToastUtils.showShort("复制文本成功");
                    }
                    UMImage imageUp;
                    if (bmp != null) {
                        imageUp = new UMImage(getActivity(), bmp);
                        imageUp.setThumb(new UMImage(getActivity(), optimalDetailBean.getData().getImg() + ""));

                    } else {
                        imageUp = new UMImage(getActivity(), shareImg);
                    }
                    ShareAction share2 = new ShareAction(getActivity()).withMedia(imageUp);
                    share2.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(ShareUtils.getUMShareListener(umShareListener)).share();

                    if (popupWindow != null && popupWindow.isShowing()) {
                        backgroundAlpha(1f);
                        popupWindow.dismiss();
                    }
                }
            });
        }
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup takes no key focus; it is closed through its own buttons,
        // which also restore the alpha.
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        backgroundAlpha(0.5f);
        // Anchored to its own inflated view at the bottom, with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.5 dims it behind a popup and 1 restores
        // it. The fragment must be attached, since getActivity is dereferenced.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Signs the detail request over the same fields getData sends, minus sign itself, and stores
     * the digest in signData for getData to read.
     */
    public void getjsonMd5(String id, String uid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "webInfoOptimization");
        map.put("id", id);
        map.put("uid", uid);
        map.put("token", Config.AppToken);
        signData = JDKUtils.jsonToMD5(map);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The user profile comes from the JSON string saved under AppUserInfo; its q_num and agent
        // suffix personalise the QR link.
        AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
        String q_num = appUserInfoBean.getData().getQ_num();
        shareErWeiMaUrl = shareErWeiMaUrl + q_num + shareErWeiMaUrlEnd;
        shareErWeiMaUrl = shareErWeiMaUrl + appUserInfoBean.getData().getAgentOptimizationSuffix();
        /*显示等待动画*/
        XPopup.get(context).asLoading().dismissOnTouchOutside(false).show();
        // The loading popup just opened stays up until the Handler shows the content or an error
        // path dismisses it, and touches outside do not close it.
        lazyGetData();

        // Each tap discards the previous card bitmap and rebuilds the card from scratch, including
        // a fresh QR code.
        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bmp != null) {
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                showSharePopNew(context);
            }
        });
    }

    private void lazyGetData() {
        // Requires id and uid arguments. The sign is computed before getData because getData reads
        // signData.
        Bundle arguments = getArguments();
        id = arguments.getString("id");
        uid = arguments.getString("uid");
        /*获取加密的sign*/
        getjsonMd5(id, uid);
        /*获取数据*/
        getData(id, uid);
    }

    /**
     * Inflates the share card layout without a parent. dolowFirstPicNew fills it and renders it to
     * bmp.
     */
    private void showSharePopNew(Context context) {
        showViewPop = (View) LayoutInflater.from(context).inflate(R.layout.pop_share, null, false);
        pop_igv = showViewPop.findViewById(R.id.pop_igv);
        pop_content_title = showViewPop.findViewById(R.id.pop_content_title);
        share_rly = showViewPop.findViewById(R.id.share_rly);
        erweima_img = showViewPop.findViewById(R.id.erweima_img);
        dolowFirstPicNew(showViewPop, erweima_img, pop_igv, pop_content_title, share_rly);
    }

    private void dolowFirstPicNew(View showViewPop, ImageView erweima_img, ImageView pop_igv, final TextView pop_content_title, final RelativeLayout rlt) {
        // Makes sure the image directory exists, since the QR code file is read back from it.
        File souDir = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image");
        if (!souDir.exists()) {
            souDir.mkdirs();
        }
        // With no image URL there is nothing to draw, so only a toast appears and no share popup
        // opens.
        if (TextUtils.isEmpty(optimalDetailBean.getData().getImg())) {
            ToastUtils.showShort("暂无图片数据");
        } else {
            final String finalPath = souDir.getPath();
            String img =  optimalDetailBean.getData().getImg();
            Glide.with(context).asBitmap().load(img).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Despite the names, imgHeight holds the bitmap width and imgWidth its height.
                    // For a 1080-pixel screen and a 540x800 bitmap, scaleWidth is 2.0 and the view
                    // becomes 1080x1600.
                    double imgHeight = resource.getWidth();
                    double imgWidth = resource.getHeight();
                    double scaleWidth = sharePopWidth / imgHeight;
                    ViewGroup.LayoutParams linearParams = pop_igv.getLayoutParams();
                    linearParams.width = (int) sharePopWidth;
                    linearParams.height = (int) (scaleWidth * imgWidth);
                    pop_igv.setLayoutParams(linearParams);
                    pop_igv.setImageBitmap(resource);
                    pop_content_title.setText(optimalDetailBean.getData().getTitle());
                    /*生成二维码*/
                    JDKUtils.savePicture(getActivity(), JDKUtils.createBarcode(shareErWeiMaUrl + optimalDetailBean.getData().getId()), "erweima.jpg");
                    // The QR code for the link plus the article id was just saved as erweima.jpg.
                    // It is read back from the image directory into the card, and the file is then
                    // deleted.
                    Bitmap bitmap = JDKUtils.getLoacalBitmap(finalPath + "/erweima.jpg");
                    erweima_img.setImageBitmap(bitmap);
                    File file = new File(finalPath + "/erweima.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    // Renders the whole filled card view to the bitmap the share buttons send.
                    bmp = JDKUtils.getViewBitmapTWo(showViewPop);
                    // If the button popup is already showing, this tap closes it; otherwise it
                    // opens with the new card ready.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        backgroundAlpha(0.5f);
                        popupWindow.dismiss();
                    } else {
                        showPopupWindow(getContext(), R.layout.popu_button);
                    }
                }
            });
        }
    }

    /**
     * Share path that shows the card in a focusable, centred popup while the image downloads;
     * dolowFirstPic renders the card and closes this popup.
     */
    private void showSharePop(Context context, @LayoutRes int layoutId) {
        showViewPop = View.inflate(context, layoutId, null);
        pop_igv = showViewPop.findViewById(R.id.pop_igv);
        pop_content_title = showViewPop.findViewById(R.id.pop_content_title);
        share_rly = showViewPop.findViewById(R.id.share_rly);
        erweima_img = showViewPop.findViewById(R.id.erweima_img);

        sharePop = new PopupWindow(showViewPop, -1, -1);
        sharePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePop.setFocusable(true);
        sharePop.showAtLocation(showViewPop, Gravity.CENTER, 0, 0);
        dolowFirstPic(erweima_img, pop_igv, pop_content_title, share_rly);
    }

    /*下载首图并生成分享图*/
    private void dolowFirstPic(ImageView erweima_img, ImageView pop_igv, final TextView pop_content_title, final RelativeLayout rlt) {
        File souDir = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image");
        if (!souDir.exists()) {
            souDir.mkdirs();
        }
        if (TextUtils.isEmpty(optimalDetailBean.getData().getImg())) {
            ToastUtils.showShort("暂无图片数据");
        } else {
            // Any previous firstPic.jpg is removed so the download writes a fresh file.
            final String souPath = souDir.getPath() + File.separator;
            File fv = new File(souPath, "firstPic.jpg");
            if (fv.exists()) {
                fv.delete();
            }
            // Adds a MediaStore image row, using the directory path and the name firstPic.jpg,
            // before downloading.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, souDir.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "firstPic.jpg");
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // OkGo downloads the image straight into the image directory as firstPic.jpg;
            // onSuccess then builds the card from local files.
            OkGo.<File>get("" + optimalDetailBean.getData().getImg()).execute(new FileCallback(souPath, "firstPic.jpg") {
                @Override
                public void onSuccess(Response<File> response) {
                    /*加载本地文件*/
                    Bitmap bitmap = JDKUtils.getLoacalBitmap(Config.filePath + File.separator + "jingdaka" + File.separator + "image/firstPic.jpg");
                    pop_igv.setImageBitmap(bitmap);
                    pop_content_title.setText(optimalDetailBean.getData().getTitle());
                    /*生成二维码*/
                    JDKUtils.savePicture(getActivity(), JDKUtils.createBarcode(shareErWeiMaUrl + optimalDetailBean.getData().getId()), "erweima.jpg");
                    Bitmap bitmap2 = JDKUtils.getLoacalBitmap(Config.filePath + File.separator + "jingdaka" + File.separator + "image/erweima.jpg");
                    erweima_img.setImageBitmap(bitmap2);

                    // Both temporary files are deleted once their bitmaps are loaded, so neither
                    // stays on disk between shares.
                    File file2 = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image/firstPic.jpg");
                    File file = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image/erweima.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    if (file2.exists()) {
                        file2.delete();
                    }
                    // Only share_rly is rendered here. The centred popup is closed before the
                    // button popup is opened or closed.
                    bmp = JDKUtils.getViewBitmap(share_rly);
                    if (sharePop != null && sharePop.isShowing()) {
                        sharePop.dismiss();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        backgroundAlpha(0.5f);
                        popupWindow.dismiss();
                    } else {
                        showPopupWindow(getContext(), R.layout.popu_button);
                    }
                }

                @Override
                public void downloadProgress(Progress progress) {

                }
            });

        }
    }

    /**
     * Posts the signed request as a JSON body, tagged with this fragment so OkGo can cancel it by
     * tag.
     */
    private void getData(final String id, final String uid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", signData);
        map.put("remote", "webInfoOptimization");
        map.put("id", id);
        map.put("uid", uid);
        map.put("token", Config.AppToken + "");
        HttpParams httpParams = new HttpParams();
        httpParams.put(map);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    // The body is parsed before the empty check. An empty or non-JSON body throws,
                    // and the catch only closes the loader.
                    JSONObject jsonObject1 = new JSONObject(body);
                    if (!TextUtils.isEmpty(body)) {
                        String status = jsonObject1.getString("status");
                        String msg = jsonObject1.getString("msg");
                        int codes = jsonObject1.getInt("codes");
                        // codes 0 with status FAILD is a rejection; codes 0 with any other status
                        // is success; a non-zero codes shows msg and stops.
                        if (codes == 0) {
                            if (status.equals("FAILD")) {
                                // the server returns the expected sign at the end of msg
                                if (signType && msg.length() > 32) {
                                    // Only one retry is allowed. For a 40-character msg,
                                    // characters 8 to 39 become signData with spaces stripped, and
                                    // getData runs again; a second rejection shows msg.
                                    signType = false;
                                    signData = msg.substring(msg.length() - 32, msg.length()).replaceAll(" ", "");
                                    getData(id, uid);
                                } else {
                                    ToastUtils.showShort("" + msg);
                                    XPopup.get(context).dismiss();
                                }
                            } else {
                                // On success the whole body maps onto OptimalDetailBean.
                                optimalDetailBean = GsonUtils.fromJson(body, OptimalDetailBean.class);
                                final String img = optimalDetailBean.getData().getImg();
                                // The image is first fetched as a bitmap only to learn its size.
                                // It is then loaded again into iv_url, overridden to screen width
                                // by scaled height, with back_iocn as placeholder and error image.
                                Glide.with(context).asBitmap().load(img).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        double imgHeight = resource.getWidth();
                                        double imgWidth = resource.getHeight();
                                        double scaleWidth = sharePopWidth / imgHeight;
                                        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.back_iocn)
                                                .error(R.mipmap.back_iocn).override((int) sharePopWidth, (int) (scaleWidth * imgWidth)).fitCenter();
                                        Glide.with(context).load(img).apply(requestOptions).into(iv_url);
                                    }
                                });
                                title_tv.setText(optimalDetailBean.getData().getTitle());
                                content = optimalDetailBean.getData().getContent();
                                shareImg = optimalDetailBean.getData().getImg();
                                // Bids are pulled from the content by JDKUtils. A null or empty
                                // list sends message 0 at once, so the content is shown unchanged.
                                listBid = JDKUtils.extractMessageByRegular(content);

                                if (listBid != null) {
                                    if (listBid.size() > 0) {
                                        /*开启子线程*/
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs on a new thread because each request uses the
                                                // blocking execute. Each bid needs its own sign over
                                                // app_id, remote transferForSingle, bid, uid and
                                                // token.
                                                for (int i = 0; i < listBid.size(); i++) {
                                                    try {
                                                        String url = getChainJsonMd5(uid, listBid.get(i));
                                                        String bodyTwo = OkGo.<String>post(Config.UserUrl).tag(this)
                                                                .params("app_id", "20000")
                                                                .params("sign", url)
                                                                .params("remote", "transferForSingle")
                                                                .params("bid", "" + listBid.get(i))
                                                                .params("uid", "" + uid)
                                                                .params("token", "" + Config.AppToken)
                                                                .execute().body().string();

                                                        JSONObject objectBody = new JSONObject(bodyTwo);
                                                        String urlCellOn = null;
                                                        // A missing data object or url throws, and the catch
                                                        // records the failure text instead. Either way each
                                                        // bid adds one entry, so listChainUrl stays aligned
                                                        // with listBid.
                                                        urlCellOn = objectBody.getJSONObject("data").getString("url");
                                                        if (urlCellOn == null) {
                                                            urlCellOn = "获取下单链接失败";
                                                        } else {
                                                            urlCellOn = "" + objectBody.getJSONObject("data").getString("url");
                                                        }
                                                        listChainUrl.add(urlCellOn);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        listChainUrl.add("获取下单链接失败");
                                                    }
                                                }
                                                if (listChainUrl != null) {
                                                    if (listChainUrl.size() > 0) {
                                                        for (int i = 0; i < listChainUrl.size(); i++) {
                                                            // Replaces every {{bid}} occurrence with the
                                                            // resolved link or the failure text; a bid with no
                                                            // placeholder leaves content unchanged.
                                                            if (content.contains("{{" + listBid.get(i) + "}}")) {
                                                                content = content.replace("{{" + listBid.get(i) + "}}", listChainUrl.get(i));
                                                            }
                                                        }
                                                        // Writes the result back into the bean because the
                                                        // Handler reads the content from there, then hands
                                                        // off to the main thread.
                                                        optimalDetailBean.getData().setContent(content);
                                                        mHandler.sendEmptyMessage(0);
                                                    }
                                                }
                                            }
                                        }).start();
                                    } else {
                                        mHandler.sendEmptyMessage(0);
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        } else {
                            ToastUtils.showShort("" + msg);
                            XPopup.get(context).dismiss();
                        }
                    } else {
                        ToastUtils.showShort(Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    XPopup.get(context).dismiss();
                }
            }

            // On a network or HTTP failure, closes the loader and shows whatever body came back.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                XPopup.get(context).dismiss();
                ToastUtils.showShort(response.body() + "");

            }
        });
    }

    /*transferForSingle 转链*/
    public String getChainJsonMd5(String uid, String bid) {
        // Same signing scheme as getjsonMd5, but for transferForSingle. It is called once per bid
        // from the background thread and both stores and returns the digest.
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "transferForSingle");
        map.put("bid", "" + bid);
        map.put("uid", "" + uid);
        map.put("token", Config.AppToken);
        chianSignData = JDKUtils.jsonToMD5(map);
        return chianSignData;
    }

    @Override
    public void initData() {
    }

    @Override
    public int setLayout() {
        // Layout resource this fragment supplies to its base class.
        return R.layout.fg_optimal_detail;
    }

    /**
     * ClickableSpan的子类，处理内容中链接的点击事件
     */
    private class MyURLSpan extends ClickableSpan {
        private String url;

        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Remembers the tapped link in copyData, then opens it in the in-app web view through
            // KeplerApiManager, passing the action that JDKUtils.startJD builds for this url.
            copyData = url;
            KeplerApiManager.getWebViewService().openAppWebViewPage( context, "" + url, mKeplerAttachParameter, JDKUtils.startJD(mOpenAppAction, getContext(), url));
        }
    }

}
