/*
 * Shows a paged, pull-to-refresh list of goods for one category id and builds a shareable poster
 * for any item the user taps. onLazyLoad reads the stored login JSON and shows a loading dialog.
 * lazyGetData signs the first "goodsList" request through getjsonMd5 into signData, and getData
 * posts it; page 1 replaces mBeans, while later pages are appended to it. A share tap chains three
 * steps: a signed "goodsInfo" request (getDetailMessData), a signed "getCouponCodeByUnionId"
 * request (getShareData), then showSharePopNew and dolowFirstPicNew, which render the poster into
 * bmp and open showPopupWindow. These steps share pageOne, signData, popuType, mDetailMsgBean, bmp
 * and the static shareContent, so the order of calls matters.
 */
package com.welrilix.jingdaka.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.MyLazyBaseFragment;
import com.welrilix.jingdaka.adapter.RecyclerViewAdapter;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.AppWxLoginBean;
import com.welrilix.jingdaka.bean.DetailMsgBean;
import com.welrilix.jingdaka.bean.FusionConnectionBean;
import com.welrilix.jingdaka.bean.HomeItemBean;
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
 * 首页子类
 */
public class HomeChildFg extends MyLazyBaseFragment {

    private static HomeChildFg mChildFg;
    /**
     * Category id sent as "p_id" in list requests. lazyGetData overwrites it from the fragment
     * arguments, so a value set earlier through setId does not survive a lazy load.
     */
    private String p_id = "";
    /**
     * Page most recently asked for. getData's success callback reads this field, not its own
     * parameter, to choose between replacing and appending, and onError rolls it back.
     */
    private int pageOne = 1;//页码
    private PullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private HomeItemBean mHomeItemBean;
    private TextView show_error_tv;
    /**
     * Backs the adapter and is indexed by the share position "pos". A page-1 response replaces the
     * reference; later pages add to it.
     */
    private List<HomeItemBean.DataBean.ListBean> mBeans;
    private RecyclerViewAdapter mRecyclerViewAdapter;
    private AppWxLoginBean mAppWxLoginBean;
    private DetailMsgBean mDetailMsgBean;
    /**
     * MD5 signature that getjsonMd5 computes and getData sends as "sign". It can be replaced by a
     * value taken from a "FAILD" response message.
     */
    private String signData = "";
    /**
     * Lets the "FAILD" signature retry in getData run only once per instance. The shown code only
     * ever sets it to false.
     */
    private Boolean signType = true;
    private UMShareListener umShareListener;
    /**
     * Static, so every instance of this fragment shares it. getShareData sets it, and the share
     * buttons copy it to the clipboard.
     */
    private static String shareContent = "";//分享内容
    /**
     * True only during the initial load, whose loading dialog getData must close. Refresh and
     * load-more set it false because they show no dialog.
     */
    private Boolean popuType = false;
    /**
     * Records the page number of the latest load-more.
     */
    private int myTestType = 0;

    /**
     * Stores p_id and pageOne in the arguments Bundle, which lazyGetData reads back. For example,
     * newInstance("5", 1) makes the first request ask for page 1 of category "5".
     */
    public static final HomeChildFg newInstance(String p_id, int pageOne) {
        HomeChildFg fg = new HomeChildFg();
        Bundle bundle = new Bundle();
        bundle.putString("p_id", p_id);
        bundle.putInt("pageOne", pageOne);
        fg.setArguments(bundle);
        return fg;
    }

    /**
     * The value is overwritten from the arguments when lazyGetData runs.
     */
    public void setId(String p_id) {
        this.p_id = p_id;
    }

    /**
     * Also overwritten from the arguments in lazyGetData.
     */
    public void setPage(int pageOne) {
        this.pageOne = pageOne;
    }

    @Override
    public void initView(View view) {
        // These views are used later by lazyGetData and by getData's callbacks, so they must be
        // bound before onLazyLoad runs.
        mRecyclerRefreshLayout = (PullLoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        show_error_tv = (TextView) view.findViewById(R.id.show_error_tv);
    }

    /**
     * Builds the same key set that getData sends, minus "sign", and hashes it with
     * JDKUtils.jsonToMD5. It must run before each getData, with the same page and p_id, because
     * getData only reads the stored signData.
     */
    public void getjsonMd5(int pageNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "goodsList");
        map.put("page", pageNum + "");
        map.put("size", "10");
        // The empty search and sort keys are kept so that the signed key set matches the one
        // getData posts.
        map.put("key", "");
        map.put("sd_search", "");
        map.put("sd_search_size", "");
        map.put("sd_search_page", "");
        map.put("sort", "");
        map.put("sortby", "");
        map.put("p_id", p_id);
        map.put("token", Config.AppToken);
        signData = JDKUtils.jsonToMD5(map);
    }

    /**
     * The parsed login bean supplies Lm_id and Tg_id to the coupon requests in getDetailMessData
     * and getShareData.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        String headJson = SPUtils.getInstance().getString("WXJson");//获取到当前微信账户信息
        mAppWxLoginBean = GsonUtils.fromJson(headJson, AppWxLoginBean.class);
        // The dialog cannot be dismissed by touching outside it. getData's callbacks close it,
        // because lazyGetData sets popuType to true.
        XPopup.get(getContext()).asLoading().dismissOnTouchOutside(false).show();
        lazyGetData();
    }

    private void lazyGetData() {
        // Marks this as the initial load, so the first getData callback closes the dialog opened
        // in onLazyLoad.
        popuType = true;
        p_id = getArguments().getString("p_id");
        pageOne = getArguments().getInt("pageOne");
        // A non-null placeholder until the page-1 response replaces the reference. onRefresh's
        // size check and load-more's add() can run before that.
        mBeans = new ArrayList<>();
        getjsonMd5(1);//获取MD5验证码
        // The request is asynchronous, so its callback runs after this method returns, and
        // mRecyclerViewAdapter below is assigned by then.
        getData(pageOne, p_id);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Sets the colour of the swipe-refresh spinner.
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.red_four));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");//设置底部文字
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() { //刷新的时候请求服务器获得刷新数据
                // Refresh shows no loading dialog, so getData must not try to close one.
                popuType = false;
                // Old items are cleared and the adapter notified before refetching, and pageOne
                // goes back to 1. That makes getData's success branch replace the list instead of
                // appending to it.
                if (mBeans != null && mBeans.size() > 0) {
                    mBeans.clear();
                    mRecyclerViewAdapter.notifyDataSetChanged();
                }
                pageOne = 1;
                getjsonMd5(1);//获取MD5验证码
                getData(1, p_id);
                // Stops the refresh indicator after a fixed 1000 ms, whether or not the response
                // has arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() { //加载更多，往往是请求服务器得到更多的数据，然后展示出来
                popuType = false;
                // For example, after page 1 the first load-more asks for page 2. Because pageOne
                // is already 2 when the response arrives, the items are appended, and if the
                // request fails onError sets pageOne back to 1.
                pageOne += 1;//页码叠加
                myTestType = pageOne;
                getjsonMd5(pageOne);//获取MD5验证码
                getData(pageOne, p_id);
                // The load-more footer is likewise closed on a 1000 ms timer, not by the response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    }
                }, 1000);
            }
        });

        // Reads the cached user-info JSON to build the QR-code link prefix once per load.
        String result = SPUtils.getInstance().getString("AppUserInfo");//获取用户信息
        AppUserInfoBean userData = GsonUtils.fromJson(result, AppUserInfoBean.class);
        shareErWeiMaUrl = shareErWeiMaUrl + userData.getData().getQ_num() + shareErWeiMaUrlEnd;
        shareErWeiMaUrl = shareErWeiMaUrl + userData.getData().getAgentOptimizationSuffix();

        // Created here, but attached to the RecyclerView only when a page-1 response arrives in
        // getData.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext());
        mRecyclerViewAdapter.setShareOnClick(new RecyclerViewAdapter.ShareOnClick() {
            @Override
            public void setShareOnClick(int pos) {
                XPopup.get(getActivity()).asLoading().dismissOnTouchOutside(false).show();
                // Frees the previous poster before a new one is built. dolowFirstPicNew later
                // assigns the new bmp.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                //调用解析后的商品详情数据接口
                final String skuId = mBeans.get(pos).getSku();//商品id
                final String dataType = mBeans.get(pos).getData_type() + "";//商品数据源类型
                HashMap<String, String> map = new HashMap<>();
                map.put("app_id", "20000");
                map.put("remote", "goodsInfo");
                map.put("sku", skuId + "");
                map.put("data_type", dataType + "");
                map.put("token", Config.AppToken);
                // Signs exactly the keys getDetailMessData posts, minus "sign"; the two maps must
                // be kept in step.
                String mdJson = JDKUtils.jsonToMD5(map);
                getDetailMessData(pos, mdJson, skuId, dataType);
            }
        });
    }

    /**
     * Screen width in pixels, read once at construction. The poster's main image is scaled to this
     * width.
     */
    private double sharePopWidth = ScreenUtils.getScreenWidth();
    private ImageView pop_igv;
    private TextView pop_content_title;
    private LinearLayout line1;
    private ImageView erweima_img;
    private TextView price_end;
    private TextView quan_price_end;
    private TextView sell_price_end;
    private View showViewPop;
    private View viewPop;
    /**
     * Rendered poster bitmap. It is written by dolowFirstPicNew and dolowFirstPic, passed to
     * showPopupWindow, and recycled on the next share tap.
     */
    private Bitmap bmp;

    /**
     * Inflates the poster layout without a parent and without displaying it. The view is only
     * filled and rendered to a bitmap in dolowFirstPicNew.
     */
    private void showSharePopNew(Context context, int pos) {
        showViewPop = LayoutInflater.from(context).inflate(R.layout.creat_erweima_layout, null, false);
        pop_igv = (ImageView) showViewPop.findViewById(R.id.igv);//海报图
        pop_content_title = (TextView) showViewPop.findViewById(R.id.creat_haibao);//商品标题
        line1 = (LinearLayout) showViewPop.findViewById(R.id.line1);//二维码以及文案
        erweima_img = (ImageView) showViewPop.findViewById(R.id.erweima);//二维码图片
        price_end = (TextView) showViewPop.findViewById(R.id.price_end);//原价
        quan_price_end = (TextView) showViewPop.findViewById(R.id.quan_price_end);//优惠券
        sell_price_end = (TextView) showViewPop.findViewById(R.id.sell_price_end);//券后价

        dolowFirstPicNew(showViewPop, pos, erweima_img, pop_igv, pop_content_title, price_end, quan_price_end, sell_price_end);
    }

    /**
     * Centered poster popup, used by showSharePop and dolowFirstPic.
     */
    PopupWindow sharePop = null;

    /**
     * Shows the poster layout centered and full width, and dims the activity background to 0.5
     * through JDKUtils.backgroundAlpha.
     */
    private void showSharePop(Context context, @LayoutRes int layoutId, int pos) {
        showViewPop = View.inflate(context, layoutId, null);
        pop_igv = (ImageView) showViewPop.findViewById(R.id.igv);//海报图
        pop_content_title = (TextView) showViewPop.findViewById(R.id.creat_haibao);//商品标题
        line1 = (LinearLayout) showViewPop.findViewById(R.id.line1);//二维码以及文案
        erweima_img = (ImageView) showViewPop.findViewById(R.id.erweima);//二维码图片
        price_end = (TextView) showViewPop.findViewById(R.id.price_end);//原价
        quan_price_end = (TextView) showViewPop.findViewById(R.id.quan_price_end);//优惠券
        sell_price_end = (TextView) showViewPop.findViewById(R.id.sell_price_end);//券后价

        // Both -1 values equal MATCH_PARENT; the height is then changed to WRAP_CONTENT.
        sharePop = new PopupWindow(showViewPop, -1, -1);
        sharePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, such as back, away from the activity while it is
        // shown.
        sharePop.setFocusable(true);
        sharePop.setContentView(showViewPop);
        JDKUtils.backgroundAlpha(getActivity(), 0.5f);
        sharePop.showAtLocation(showViewPop, Gravity.CENTER, 0, 0);
    }

    /**
     * Creates the image cache directory and loads the item image as a Bitmap with Glide. On load
     * it sizes the image, fills the title, QR code and prices, renders the whole poster view into
     * bmp, then opens the share-target popup.
     */
    private void dolowFirstPicNew(final View showViewPop, final int pos, final ImageView erweima_img, final ImageView pop_igv, final TextView pop_content_title,
                                  final TextView price_end, final TextView quan_price_end, final TextView sell_price_end) {
        // erweima.jpg is read back from this directory, so it must match where
        // JDKUtils.savePicture writes.
        final String filePath = Config.filePath + File.separator + "jingdaka" + File.separator + "image";
        File file = new File(filePath);
        if (!file.exists()) file.mkdirs();

        // An empty image URL only shows a toast; no poster is built.
        if (TextUtils.isEmpty(mBeans.get(pos).getImage())) {
            ToastUtils.showShort("暂无图片数据");
        } else {
            final String imgUrl = mBeans.get(pos).getImage();
            Glide.with(context)
                    .asBitmap()
                    .load(imgUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            double imgWidth = resource.getWidth();
                            double imgHeight = resource.getHeight();
                            // Scales the image to the screen width while keeping its aspect ratio.
                            // For example, a 1080-pixel screen and an 800x1200 image give a factor
                            // of 1.35 and a height of 1620.
                            double changeWidth = sharePopWidth / imgWidth;
                            ViewGroup.LayoutParams r1 = pop_igv.getLayoutParams();
                            r1.width = (int) sharePopWidth;
                            r1.height = (int) (changeWidth * imgHeight);
                            pop_igv.setLayoutParams(r1);
                            pop_igv.setImageBitmap(resource);//加载图片
                            pop_content_title.setText(mBeans.get(pos).getName());//商品标题
                            //生成的二维码保存到本地
                            Bitmap createBitcode = JDKUtils.createBarcode(shareErWeiMaUrl + mBeans.get(pos).getSku());
                            // The QR bitmap goes through a file and is decoded back. Deleting the
                            // file afterwards does not affect the bitmap already decoded into the
                            // ImageView.
                            JDKUtils.savePicture(getActivity(), createBitcode, "erweima.jpg");//生成的宣传图
                            Bitmap loacalBitmap = JDKUtils.getLoacalBitmap(filePath + "/erweima.jpg"); //从本地取图片(在sdcard中获取)
                            erweima_img.setImageBitmap(loacalBitmap);//用缓存到本地的二维码图片
                            File erweimaPic = new File(filePath + "/erweima.jpg");
                            if (erweimaPic.exists()) {
                                erweimaPic.delete();
                            }
                            // mDetailMsgBean was set by getDetailMessData earlier in the same
                            // share chain.
                            price_end.setText(mDetailMsgBean.getData().getPrice());//原价
                            // setFlags replaces all paint flags with strike-through only, so the
                            // original price is drawn crossed out.
                            price_end.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            quan_price_end.setText(mDetailMsgBean.getData().getCoupon_price() + "元");//优惠券
                            sell_price_end.setText("¥" + mDetailMsgBean.getData().getSell_price());//券后价

                            // Captures the filled, off-screen poster view as the bitmap that the
                            // share buttons send.
                            bmp = JDKUtils.getViewBitmapTWo(showViewPop);//合成图片返回

                            // Opens the share-target popup only when none is showing. If one is
                            // showing, it is dismissed and no new popup opens on this call.
                            if (popupWindow != null && popupWindow.isShowing()) {
                                JDKUtils.backgroundAlpha(getActivity(), 0.5f);
                                popupWindow.dismiss();
                            } else {
                                showPopupWindow(getContext(), R.layout.popu_button, pos, bmp);
                            }
                        }
                    });
        }
    }

    //生成最终分享图
    private void dolowFirstPic(final View showViewPop, final int pos, final ImageView erweima_img, final ImageView pop_igv, final TextView pop_content_title, final LinearLayout line1,
                               final TextView price_end, final TextView quan_price_end, final TextView sell_price_end) {
        File file = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image");
        if (!file.exists()) file.mkdirs();

        if (TextUtils.isEmpty(mBeans.get(pos).getImage())) {
            ToastUtils.showShort("暂无图片数据");
        } else {
            final File dstFile = new File(file.getPath() + File.separator, "firstPic.jpg");
            // Removes a stale firstPic.jpg so the download writes a fresh file.
            if (dstFile.exists()) dstFile.delete();

            //更新到相册
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "firstPic.jpg");
            // Adds a MediaStore row for the image so it shows in the gallery.
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            String picUrl = "" + mBeans.get(pos).getImage();
            OkGo.<File>get(picUrl)
                    .execute(new FileCallback(file.getPath() + File.separator, "firstPic.jpg") {
                        @Override
                        public void onSuccess(Response<File> response) {
                            Bitmap loacalBitmap = JDKUtils.getLoacalBitmap(Config.filePath + File.separator + "jingdaka" + File.separator + "image/firstPic.jpg"); //从本地取图片(在sdcard中获取)
                            pop_igv.setImageBitmap(loacalBitmap);//加载图片
                            pop_content_title.setText(mBeans.get(pos).getName());//商品标题
                            //生成的二维码保存到本地
                            Bitmap createBitcode = JDKUtils.createBarcode(shareErWeiMaUrl + mBeans.get(pos).getSku());
                            JDKUtils.savePicture(getActivity(), createBitcode, "erweima.jpg");//生成的宣传图
                            Bitmap erweimaPic = JDKUtils.getLoacalBitmap(Config.filePath + File.separator + "jingdaka" + File.separator + "image/erweima.jpg"); //从本地取图片(在sdcard中获取)
                            erweima_img.setImageBitmap(erweimaPic);//用缓存到本地的二维码图片
                            // Both temporary files are deleted after decoding; the ImageViews keep
                            // the decoded bitmaps.
                            File picOne = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image/firstPic.jpg");//大图文件
                            File picTwo = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image/erweima.jpg");//二维码图片
                            if (picTwo.exists()) {
                                picTwo.delete();
                            }
                            if (picOne.exists()) {
                                picOne.delete();
                            }
                            price_end.setText(mDetailMsgBean.getData().getPrice());//原价
                            price_end.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            quan_price_end.setText(mDetailMsgBean.getData().getCoupon_price() + "元");//优惠券
                            sell_price_end.setText("¥" + mDetailMsgBean.getData().getSell_price());//券后价

                            sharePop.setContentView(showViewPop);
                            JDKUtils.backgroundAlpha(getActivity(), 0.5f);
                            sharePop.showAtLocation(showViewPop, Gravity.CENTER, 0, 0);

                            // Unlike dolowFirstPicNew, only the line1 region is captured, not the
                            // whole poster view.
                            bmp = JDKUtils.getViewBitmap(line1);//合成图片返回

                            if (sharePop != null && sharePop.isShowing()) {
                                sharePop.dismiss();
                            }
                            if (popupWindow != null && popupWindow.isShowing()) {
                                JDKUtils.backgroundAlpha(getActivity(), 0.5f);
                                popupWindow.dismiss();
                            } else {
                                showPopupWindow(getContext(), R.layout.popu_button, pos, bmp);
                            }
                        }

                        @Override
                        public void downloadProgress(Progress progress) {

                        }
                    });
        }
    }

    /**
     * Bottom popup with the share targets. The poster builders check it to decide whether to open
     * a new one.
     */
    PopupWindow popupWindow = null;
    private LinearLayout weixin;
    private LinearLayout pengyouquan;

    /**
     * Builds a new bottom popup on each call with cancel, WEIXIN and WEIXIN_CIRCLE actions for
     * item pos, and dims the background to 0.5. Cancel and both share buttons restore it to 1.0.
     */
    @SuppressLint("ResourceAsColor")
    private void showPopupWindow(Context context, @LayoutRes int layoutId, final int pos, final Bitmap bmp) {
        viewPop = View.inflate(context, layoutId, null);//创建popupWindow,子项自己在相应的事件中去实现
        weixin = (LinearLayout) viewPop.findViewById(R.id.weixin);//微信
        TextView tvCancel = (TextView) viewPop.findViewById(R.id.tv_cancel);//取消
        pengyouquan = (LinearLayout) viewPop.findViewById(R.id.pengyouquan);//朋友圈

        // Closing restores the activity's full opacity, undoing the dimming applied below.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    JDKUtils.backgroundAlpha(getActivity(), 1.0f);
                    popupWindow.dismiss();
                }
            }
        });

        // The share buttons get listeners only when mBeans has items; otherwise tapping them does
        // nothing.
        if (mBeans != null && mBeans.size() > 0) {
            weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item name and shareContent are copied to the clipboard first, because
                    // the share action itself carries only the image.
                    JDKUtils.copy(getContext(), mBeans.get(pos).getName() + "\n" + shareContent);//复制文本
                    ToastUtils.showShort("复制文本成功");
                    UMImage image = null;
                    // Prefers the rendered poster, with the item image URL as its thumbnail, and
                    // falls back to the network image when bmp is null.
                    if (bmp != null) {
                        image = new UMImage(getActivity(), bmp);//bitmap文件
                        image.setThumb(new UMImage(getActivity(), mBeans.get(pos).getImage()));//缩略图
                    } else {
                        image = new UMImage(getActivity(), mBeans.get(pos).getImage());//网络图片
                    }
                    new ShareAction(getActivity())
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(ShareUtils.getUMShareListener(umShareListener)).share();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        JDKUtils.backgroundAlpha(getActivity(), 1.0f);
                        popupWindow.dismiss();
                    }
                }
            });
            // Same steps as the WEIXIN button, but shares to WEIXIN_CIRCLE.
            pengyouquan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JDKUtils.copy(getContext(), mBeans.get(pos).getName() + "\n" + shareContent);//复制文本
                    ToastUtils.showShort("复制文本成功");
                    UMImage image = null;
                    if (bmp != null) {
                        image = new UMImage(getActivity(), bmp);//bitmap文件
                        image.setThumb(new UMImage(getActivity(), mBeans.get(pos).getImage()));//缩略图
                    } else {
                        image = new UMImage(getActivity(), mBeans.get(pos).getImage());//网络图片
                    }
                    new ShareAction(getActivity())
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(ShareUtils.getUMShareListener(umShareListener)).share();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        JDKUtils.backgroundAlpha(getActivity(), 1.0f);
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // A new PopupWindow replaces the field's reference on every call.
        popupWindow = new PopupWindow(viewPop);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the back key and keyboard stay with the activity while it is shown.
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        JDKUtils.backgroundAlpha(getActivity(), 0.5f);
        popupWindow.showAtLocation(viewPop, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts the "goodsList" request as JSON. On success it either replaces mBeans (pageOne 1) or
     * appends to it (pageOne above 1); on "FAILD" it retries once with a signature from the server
     * message.
     */
    private void getData(int pageNum, String p_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        // signData must already have been computed by getjsonMd5 for this page and p_id; the
        // remaining keys mirror that method's map.
        map.put("sign", signData);
        map.put("remote", "goodsList");
        map.put("page", pageNum + "");
        map.put("size", "10");
        map.put("key", "");
        map.put("sd_search", "");
        map.put("sd_search_size", "");
        map.put("sd_search_page", "");
        map.put("sort", "");
        map.put("sortby", "");
        map.put("p_id", p_id);
        map.put("token", Config.AppToken + "");
        HttpParams httpParams = new HttpParams();
        httpParams.put(map);
        JSONObject jsonObject = new JSONObject(map);
        // Tagged with the fragment, so OkGo.getInstance().cancelTag(this) can cancel these
        // requests.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String user_json = response.body();
                        try {
                            // An empty body makes this constructor throw JSONException, which is
                            // handled by the catch below.
                            JSONObject jsonObject = new JSONObject(user_json);
                            if (!TextUtils.isEmpty(user_json)) {
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                int codes = jsonObject.getInt("codes");
                                // A non-zero "codes" shows the message and the error view, and
                                // passes the code to JDKUtils.startLogin. It returns before the
                                // status is checked.
                                if (codes != 0) {
                                    ToastUtils.showShort(msg + "");
                                    show_error_tv.setVisibility(View.VISIBLE);
                                    if (popuType) XPopup.get(getActivity()).dismiss();//关闭加载圈
                                    JDKUtils.startLogin(codes, getActivity());//权限处理
                                    return;
                                }
                                if (status.equals("FAILD")) {
                                    // 失败时消息末尾32位作为新的签名重试一次
                                    if (msg.length() > 32) {
                                        // The last 32 characters of msg, with spaces removed,
                                        // become the new signature. For example, a 40-character
                                        // msg gives substring(8, 40).
                                        signData = msg.substring(msg.length() - 32, msg.length()).replaceAll(" ", "");
                                        // The retry always asks for page 1 and clears the list
                                        // first, and signType allows it only once.
                                        if (signType) {
                                            signType = false;
                                            if (mBeans != null) mBeans.clear();
                                            getData(1, p_id);
                                        }
                                    }
                                } else {
                                    show_error_tv.setVisibility(View.GONE);
                                    mHomeItemBean = GsonUtils.fromJson(user_json, HomeItemBean.class);
                                    // Uses the field pageOne, not pageNum. A load-more to page 3
                                    // sets pageOne to 3 before the call, so its response is
                                    // appended.
                                    if (pageOne > 1) {
                                        // A null list on a later page is treated as no more data.
                                        if (mHomeItemBean.getData().getList() != null) {
                                            for (int i = 0; i < mHomeItemBean.getData().getList().size(); i++) {
                                                mBeans.add(mHomeItemBean.getData().getList().get(i));
                                            }
                                            mRecyclerViewAdapter.notifyDataSetChanged();//更新列表数据
                                        } else {
                                            ToastUtils.showShort("暂无更多数据");
                                        }
                                    } else {
                                        // The response's own list becomes mBeans, and the adapter
                                        // is given it and attached to the view again on every
                                        // page-1 load.
                                        mBeans = mHomeItemBean.getData().getList();

                                        mRecyclerViewAdapter.setListData(mBeans);
                                        mRecyclerRefreshLayout.setAdapter(mRecyclerViewAdapter);
                                        mRecyclerViewAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                ToastUtils.showShort(Config.ErrorText);
                            }
                            // These dismiss calls only run for the initial load, because refresh
                            // and load-more clear popuType.
                            if (popuType) XPopup.get(getActivity()).dismiss();//关闭加载圈
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (popuType) XPopup.get(getActivity()).dismiss();//关闭加载圈
                        }
                        if (popuType) XPopup.get(getActivity()).dismiss();//关闭加载圈
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Rolls the page back only if no newer load-more has moved pageOne. For
                        // example, if page 3 fails while pageOne is still 3, it becomes 2, so the
                        // next load-more asks for page 3 again.
                        if (pageNum > 1 && pageOne == pageNum) {
                            pageOne = pageNum - 1;
                        }
                        if (popuType) XPopup.get(getActivity()).dismiss();//关闭加载圈
                        ToastUtils.showShort(response.body() + "");
                    }
                });
    }

    /**
     * Start of the QR-code link; lazyGetData appends the user's Q_num, this end and the agent
     * suffix to it.
     */
    private String shareErWeiMaUrl = "http://";
    private String shareErWeiMaUrlEnd = ".promo.example";

    /**
     * Second step of a share. It posts "goodsInfo" and keeps the parsed detail in mDetailMsgBean,
     * then signs the coupon request from the detail's coupon_url and the login bean's ids and
     * calls getShareData. On "FAILD", an empty body, a parse error or a network error it closes
     * the loading dialog instead.
     */
    public void getDetailMessData(final int pos, String md5Sign, final String sku, final String dataType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", md5Sign + "");
        map.put("remote", "goodsInfo");
        map.put("sku", sku + "");
        map.put("data_type", dataType + "");
        map.put("token", Config.AppToken + "");
        HttpParams httpParams = new HttpParams();
        httpParams.put(map);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String user_json = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(user_json);
                            if (!TextUtils.isEmpty(user_json)) {
                                String status = jsonObject.getString("status");

                                if (status.equals("FAILD")) {
                                    XPopup.get(getActivity()).dismiss();//关闭加载圈
                                    ToastUtils.showShort(jsonObject.getString("msg"));
                                } else {
                                    // Kept in a field because dolowFirstPicNew reads the prices
                                    // from it later.
                                    mDetailMsgBean = GsonUtils.fromJson(user_json, DetailMsgBean.class);

                                    // Signs exactly the keys getShareData posts, minus "sign"; the
                                    // two maps must stay identical.
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("app_id", "20000");
                                    map.put("remote", "getCouponCodeByUnionId");
                                    map.put("couponUrl", "" + mDetailMsgBean.getData().getCoupon_url());
                                    map.put("materialIds", sku + "");
                                    // mAppWxLoginBean comes from onLazyLoad, so this step depends
                                    // on that having run.
                                    map.put("unionId", mAppWxLoginBean.getData().getLm_id() + "");
                                    map.put("positionId", mAppWxLoginBean.getData().getTg_id() + "");
                                    map.put("token", Config.AppToken);
                                    String gouLiMd5 = JDKUtils.jsonToMD5(map);

                                    getShareData(pos, gouLiMd5, sku, mDetailMsgBean.getData().getCoupon_url(), mDetailMsgBean.getData().getSlogan(), mDetailMsgBean.getData().getPrice(), mDetailMsgBean.getData().getSell_price());
                                }
                            } else {
                                XPopup.get(getActivity()).dismiss();//关闭加载圈
                                ToastUtils.showShort(Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            XPopup.get(getActivity()).dismiss();//关闭加载圈
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        XPopup.get(getActivity()).dismiss();//关闭加载圈
                        ToastUtils.showShort(response.body() + "");
                    }
                });
    }

    /**
     * Third step of a share. It closes the loading dialog on every successful response, then
     * builds shareContent from the returned coupon code and opens the poster through
     * showSharePopNew.
     */
    public void getShareData(final int pos, String md5Sign, final String sku, String couponUrl, final String slogon, final String price, final String sellPrice) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", md5Sign);
        map.put("remote", "getCouponCodeByUnionId");
        map.put("couponUrl", "" + couponUrl);
        map.put("materialIds", sku + "");
        map.put("unionId", mAppWxLoginBean.getData().getLm_id() + "");//会长ID
        map.put("positionId", mAppWxLoginBean.getData().getTg_id() + "");//推广位ID
        map.put("token", Config.AppToken + "");
        HttpParams httpParams = new HttpParams();
        httpParams.put(map);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        String user_json = response.body();
                        try {
                            // The dialog is closed before the body is checked, so the later error
                            // paths only show a toast.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    XPopup.get(getActivity()).dismiss();//关闭加载圈
                                }
                            });
                            if (!TextUtils.isEmpty(user_json)) {
                                JSONObject jsonObject = new JSONObject(user_json);
                                String status = jsonObject.getString("status");

                                if (status.equals("FAILD")) {
                                    ToastUtils.showShort(jsonObject.getString("msg"));
                                } else {
                                    // This local mBeans shadows the item-list field. Inside this
                                    // block it is the coupon response, not the list.
                                    FusionConnectionBean mBeans = GsonUtils.fromJson(user_json, FusionConnectionBean.class);
                                    if (!TextUtils.isEmpty(mBeans.getData().getCouponCode())) {
                                        String couponCode = mBeans.getData().getCouponCode();
                                        // Builds four lines: a bracketed tag with the slogan, the
                                        // list price, the price after the coupon, and the coupon
                                        // code. For example, price "99" gives a second line ending
                                        // in "99元".
                                        shareContent = "【京东】" + slogon + "\n" + "京东价: " + price + "元" + "\n" + "券后价: " + sellPrice + "元" + "\n" + "领券下单: " + couponCode + "";
                                        showSharePopNew(getContext(), pos);
                                    } else {
                                        // An empty coupon code shows a toast, and no poster is
                                        // built.
                                        ToastUtils.showShort("获取数据为空");
                                    }
                                }
                            } else {
                                ToastUtils.showShort(Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        XPopup.get(getActivity()).dismiss();//关闭加载圈
                        ToastUtils.showShort(response.body() + "");
                    }
                });
    }

    @Override
    public void initData() {

    }

    /**
     * Supplies the layout that contains the recyclerView and show_error_tv ids bound in initView.
     */
    @Override
    public int setLayout() {
        return R.layout.fg_home_child;
    }
}
