/*
 * Shows a paged product search list and builds a shareable poster for a chosen row. The lazy load
 * reads keyword, sort and start page from the fragment arguments, computes a sign with getjsonMd5,
 * then getData posts the list request. When the server answers with status FAILD, the last 32
 * characters of its msg become the new sign and the request is retried once. A page flagged
 * sd_search switches later load-more calls to DeepSearch, which keeps its own sign and retry flag.
 * A share tap chains getDetailMessData, getShareData and showSharePopNew, whose image callback
 * renders the poster into bmp and opens the bottom share menu; all of these read mBeans by adapter
 * position.
 */
package com.welrilix.jingdaka.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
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
import android.widget.RelativeLayout;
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
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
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
 * Fills in the MyLazyBaseFragment hooks shown here: initView finds the views, setLayout names the
 * layout, and onLazyLoad starts loading; keyword, sort, page and share text are static fields, so
 * they are shared by every SearchFragment instance.
 */
public class SearchFragment extends MyLazyBaseFragment {


    private static SearchFragment mChildFg;
    private PullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private RecyclerViewAdapter mRecyclerViewAdapter;
    private TextView show_error_tv;
    /**
     * Static search keyword; setId and lazyGetData both overwrite it, and any other instance sees
     * the new value.
     */
    private static String key = "";
    private static String sort = "";
    /**
     * Current list page; load-more raises it before the request, and getData's onError lowers it
     * by one when the failed page is still the current one.
     */
    private static int pageOne = 1;
    /**
     * Rows shown by the adapter; a page-1 answer replaces this reference with the response list,
     * while later pages and deep search results are appended to it.
     */
    private List<HomeItemBean.DataBean.ListBean> mBeans;
    private HomeItemBean mHomeItemBean;
    /**
     * Sign sent by getData; set by getjsonMd5 before a request, or replaced by the value cut from
     * a FAILD response.
     */
    private String signData = "";
    /**
     * Sign sent by DeepSearch; set by getDeepjsonMd5 or replaced from a FAILD deep response,
     * independent of signData.
     */
    private String deepSignData = "";
    /**
     * True until the first FAILD retry in DeepSearch; nothing sets it back to true, so a fragment
     * retries a deep search at most once over its lifetime.
     */
    private Boolean deepSignType = true;
    /**
     * Same one-time retry guard for getData.
     */
    private Boolean signType = true;
    private static String p_id = "";
    /**
     * Set once a page reports sd_search and not cleared again in this class, so from then on
     * load-more goes through DeepSearch, including after a pull-to-refresh.
     */
    private Boolean deepIsOn = false;
    /**
     * sd_search_page sent by DeepSearch; set to 1 when getData sees sd_search and raised by one on
     * each deep load-more.
     */
    private int deepPage = 0;
    private AppWxLoginBean mAppWxLoginBean;
    private DetailMsgBean mDetailMsgBean;
    private UMShareListener umShareListener;
    /**
     * True only for the first load, so getData dismisses the loading popup opened in onLazyLoad;
     * refresh and load-more set it false so their requests leave popups alone.
     */
    private Boolean popuType = false;
    /**
     * Bottom share menu; showPopupWindow assigns a new instance each time it runs.
     */
    PopupWindow popupWindow = null;
    PopupWindow sharePop = null;
    /**
     * Poster bitmap rendered from the share layout; the next share tap recycles it before
     * requesting new data.
     */
    private Bitmap bmp;
    /**
     * Static share text built in getShareData and copied to the clipboard after the item name.
     */
    private static String shareContent = "";
    /**
     * Start of the QR code link; lazyGetData appends the user's q_num, shareErWeiMaUrlEnd and the
     * agent suffix, and dolowFirstPicNew appends the item sku.
     */
    private String shareErWeiMaUrl = "http://";
    private String shareErWeiMaUrlEnd = ".share.example";

    @Override
    public void initView(View view) {
        // Only looks up the list widget and the error label; adapter and listeners are set up
        // later in lazyGetData.
        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
        show_error_tv = view.findViewById(R.id.show_error_tv);
    }

    /**
     * Kept empty; loading starts from onLazyLoad.
     */
    @Override
    public void initData() {
    }

    /**
     * Computes the getData sign from the same keys and values that getData posts, minus the sign
     * key itself, so both maps have to be changed together.
     */
    private void getjsonMd5(int pageInt, String keyWord, String sortCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "goodsList");
        // Page numbers are sent as strings, e.g. 3 becomes "3".
        map.put("page", pageInt + "");
        map.put("size", "10");
        map.put("key", keyWord + "");
        map.put("sd_search", "");
        map.put("sd_search_size", "");
        map.put("sd_search_page", "");
        map.put("sort", sortCode + "");
        map.put("sortby", "");
        map.put("p_id", "");
        map.put("token", Config.AppToken);
        // Stored instead of returned: getData reads signData, so this has to run right before it.
        signData = JDKUtils.jsonToMD5(map);
    }


    /**
     * Sign for DeepSearch; it matches DeepSearch's map only while DeepSearch is passed "200" as
     * sdSearch, which both of its callers do.
     */
    private void getDeepjsonMd5(int page, String key, String sort, int sdSearchPage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "goodsList");
        map.put("page", page + "");
        map.put("size", "10");
        map.put("key", key + "");
        map.put("sd_search", "200");
        map.put("sd_search_size", "");
        map.put("sd_search_page", sdSearchPage + "");
        map.put("sort", sort + "");
        map.put("sortby", "");
        map.put("p_id", "");
        map.put("token", Config.AppToken);
        deepSignData = JDKUtils.jsonToMD5(map);
    }


    /**
     * Writes the static fields directly; lazyGetData overwrites all three from the arguments, so
     * these values last only until the lazy load runs.
     */
    public void setId(String keyWord, String sortWord, int page) {
        key = keyWord;
        sort = sortWord;
        pageOne = page;
    }

    private View viewPop;
    private View showViewPop;
    private LinearLayout weixin, pengyouquan;

    private RelativeLayout share_rly;
    private TextView pop_content_title;
    private TextView price_end;
    private TextView sell_price_end;
    private TextView quan_price_end;
    private ImageView pop_igv, erweima_img;
    /**
     * Screen width read when the fragment object is created; the poster image is stretched to this
     * width.
     */
    private double sharePopWidth = ScreenUtils.getScreenWidth();

    /**
     * Inflates a fresh poster layout for each share without attaching it to a parent; it only
     * serves as the source of the bitmap rendered in dolowFirstPicNew.
     */
    private void showSharePopNew(Context mContext, final int pos) {
        //绑定布局
        showViewPop = LayoutInflater.from(mContext).inflate(R.layout.creat_erweima_layout, null, false);
        pop_igv = showViewPop.findViewById(R.id.igv);
        pop_content_title = showViewPop.findViewById(R.id.creat_haibao);
        erweima_img = showViewPop.findViewById(R.id.erweima);
        price_end = showViewPop.findViewById(R.id.price_end);
        quan_price_end = showViewPop.findViewById(R.id.quan_price_end);
        sell_price_end = showViewPop.findViewById(R.id.sell_price_end);

        dolowFirstPicNew(showViewPop,pos,erweima_img,pop_igv,pop_content_title,price_end,quan_price_end,sell_price_end);

    }

    /**
     * Loads the item image, fills the poster views, creates the QR code through a temporary file,
     * renders the poster into bmp and then opens or closes the share menu.
     */
    private void dolowFirstPicNew(final View showViewPop, final int pos, final ImageView erweima_img, final ImageView pop_igv, final TextView pop_content_title, final TextView price_end, final TextView quan_price_end, final TextView sell_price_end) {
        //保存二维码的文件地址
        String dirPath = Config.filePath + File.separator + "jingdaka" + File.separator + "image";
        // The image directory is created first, since the QR code file is read back from it below.
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // A row without an image URL only gets a toast, and no poster or menu is made.
        if (TextUtils.isEmpty(mBeans.get(pos).getImage())) {
            ToastUtils.showShort("暂无图片数据");
        } else {
            String pic = mBeans.get(pos).getImage();
            // Glide loads in the background and calls onResourceReady on the main thread, which is
            // why the views are filled inside the callback.
            Glide.with(context)
                    .asBitmap()
                    .load(pic)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Keeps the aspect ratio at screen width: an 800 x 1200 image on a
                            // 1080 px screen gives 1080 / 800 * 1200 = 1620 px high.
                            double oldWidth = resource.getWidth();
                            double oldHeight = resource.getHeight();
                            double newWidth = sharePopWidth;
                            double newHeight = (newWidth / oldWidth) * oldHeight;

                            ViewGroup.LayoutParams para;
                            para = pop_igv.getLayoutParams();
                            // Casting to int drops the fraction, e.g. 1620.6 becomes 1620.
                            para.width = (int) sharePopWidth;
                            para.height = (int) newHeight;
                            pop_igv.setLayoutParams(para);
                            pop_igv.setImageBitmap(resource);

                            // mBeans is read again at callback time, so the row at pos when the
                            // image arrives is the one used.
                            pop_content_title.setText(mBeans.get(pos).getName());
                            //保存二维码到本地
                            JDKUtils.savePicture(getActivity(),
                                    JDKUtils.createBarcode(shareErWeiMaUrl + mBeans.get(pos).getSku()), "erweima.jpg");
                            Bitmap bitmapErWeiMa = JDKUtils.getLoacalBitmap(dirPath + "/erweima.jpg");
                            erweima_img.setImageBitmap(bitmapErWeiMa);
                            File file = new File(dirPath + "/erweima.jpg");
                            if (file.exists()) {
                                file.delete();
                            }

                            // mDetailMsgBean comes from the getDetailMessData call for this share
                            // tap; the list price is shown struck through next to the coupon and
                            // selling prices.
                            price_end.setText(mDetailMsgBean.getData().getPrice());
                            price_end.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            quan_price_end.setText(mDetailMsgBean.getData().getCoupon_price() + "元");
                            sell_price_end.setText("¥" + mDetailMsgBean.getData().getSell_price());

                            // The filled layout is rendered here, and this bitmap is what the
                            // share buttons send.
                            bmp = JDKUtils.getViewBitmapTWo(showViewPop);

                            // If a menu is already showing, this share only dismisses it and no
                            // new menu opens.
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

    /**
     * Builds a new bottom menu for the given bitmap and row and shows it over a dimmed activity;
     * each button that dismisses the menu sets the alpha back to 1.
     */
    @SuppressLint("ResourceAsColor")
    private void showPopupWindow(Context context, @LayoutRes int resource, final int pos, final Bitmap bmp) {
        viewPop = View.inflate(context, resource, null);
        weixin = viewPop.findViewById(R.id.weixin);
        TextView tv_cancel = viewPop.findViewById(R.id.tv_cancel);
        pengyouquan = viewPop.findViewById(R.id.pengyouquan);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only acts while the menu is actually showing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    JDKUtils.backgroundAlpha(getActivity(), 1f);
                    popupWindow.dismiss();
                }
            }
        });

        // The share buttons get listeners only when rows exist; otherwise only cancel reacts.
        if (mBeans != null && mBeans.size() > 0) {
            weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the image goes through the share action, so the item name and
                    // shareContent are copied to the clipboard first.
                    JDKUtils.copy(getContext(), mBeans.get(pos).getName() + "\n" + shareContent);
                    ToastUtils.showShort("复制文本成功");
                    UMImage image;

                    // The rendered poster is shared when present, with the item image as
                    // thumbnail; otherwise the plain item image URL is shared.
                    if (bmp != null) {
                        image = new UMImage(getActivity(), bmp);//bitmap文件
                        image.setThumb(new UMImage(getActivity(), mBeans.get(pos).getImage()));
                    } else {
                        image = new UMImage(getActivity(), mBeans.get(pos).getImage());
                    }
                    // Shares to the WEIXIN platform, with results reported through the listener
                    // ShareUtils wraps around umShareListener.
                    new ShareAction(getActivity())
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                            .setCallback(ShareUtils.getUMShareListener(umShareListener))//回调监听器
                            .share();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        JDKUtils.backgroundAlpha(getActivity(), 1f);
                        popupWindow.dismiss();
                    }
                }
            });

            // Same steps as the weixin button; only the platform differs, WEIXIN_CIRCLE.
            pengyouquan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    JDKUtils.copy(getContext(), mBeans.get(pos).getName() + "\n" + shareContent);
                    ToastUtils.showShort("复制文本成功");
                    UMImage image;

                    if (bmp != null) {
                        image = new UMImage(getActivity(), bmp);//bitmap文件
                        image.setThumb(new UMImage(getActivity(), mBeans.get(pos).getImage()));
                    } else {
                        image = new UMImage(getActivity(), mBeans.get(pos).getImage());
                    }
                    new ShareAction(getActivity())
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                            .setCallback(ShareUtils.getUMShareListener(umShareListener))//回调监听器
                            .share();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        JDKUtils.backgroundAlpha(getActivity(), 1f);
                        popupWindow.dismiss();
                    }
                }
            });
        }

        //创建对象  宽 高
        popupWindow = new PopupWindow(viewPop);

        //宽高  View的大小决定
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width, with height set by the menu content.
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //是否获取焦点
        popupWindow.setFocusable(false);
        //设置动画
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Dims the activity before showing; cancel and both share buttons restore alpha 1.
        JDKUtils.backgroundAlpha(getActivity(), 0.5f);
        // Placed at the bottom edge with zero x and y offsets.
        popupWindow.showAtLocation(viewPop, Gravity.BOTTOM, 0, 0);

    }

    @Override
    public int setLayout() {
        // This layout has to contain the recyclerView and show_error_tv ids that initView looks
        // up.
        return R.layout.fg_home_child;
    }

    @Override
    public void onLazyLoad() {
        // Reads the stored login JSON first, because getDetailMessData and getShareData take lm_id
        // and tg_id from mAppWxLoginBean.
        super.onLazyLoad();
        mAppWxLoginBean = GsonUtils.fromJson(SPUtils.getInstance().getString("WXJson"), AppWxLoginBean.class);
        // Touching outside cannot close this loading popup; getData's callback closes it because
        // popuType is true for this load.
        XPopup.get(getContext()).asLoading().dismissOnTouchOutside(false).show();
        lazyGetData();
    }

    /**
     * Reads the arguments, starts the first request, wires refresh and load-more, builds the QR
     * link and creates the adapter with its share handler.
     */
    private void lazyGetData() {

        // Marks this as the first load, so getData dismisses the loading popup.
        popuType = true;
        // The arguments bundle is required; without it getArguments returns null and these calls
        // throw, and a missing pageOne reads as 0.
        key = getArguments().getString("key");
        sort = getArguments().getString("sort");
        pageOne = getArguments().getInt("pageOne");
        mBeans = new ArrayList<>();
        //搜索数据集合
        getjsonMd5(1, key, sort);
        getData(pageOne, key, sort);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置刷新控件颜色
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.red_four));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        // Refresh and load-more both set popuType false, so their requests do not dismiss popups.
        mRecyclerRefreshLayout
                .setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh empties the rows and sets pageOne to 1, so getData takes the
                        // replace branch and rebinds the adapter.
                        popuType = false;
                        if (mBeans != null) {
                            mBeans.clear();
                            pageOne = 1;
                            getjsonMd5(1, key, sort);
                            getData(1, key, sort);
                        }
                        // The spinner stops after a fixed second, whether or not the request has
                        // finished.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onLoadMore() {
                        // Once deep mode is on, both counters move: pageOne 3 and deepPage 1
                        // become 4 and 2 for the next DeepSearch.
                        popuType = false;
                        if (deepIsOn) {
                            pageOne = pageOne + 1;
                            deepPage = deepPage + 1;
                            getDeepjsonMd5(pageOne, key, sort, deepPage);
                            DeepSearch(pageOne, key, sort, "200", deepPage);

                            // Deep requests get five seconds before the footer stops; its text
                            // then changes for the next load.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                    mRecyclerRefreshLayout.setFooterViewText("深度搜索中...");
                                }
                            }, 5000);
                        } else {
                            // Normal paging: next page, new sign, then the request.
                            pageOne = pageOne + 1;
                            getjsonMd5(pageOne, key, sort);
                            getData(pageOne, key, sort);
                            // Stops the footer after two seconds, whatever the request is doing.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                }
                            }, 2000);

                        }

                    }
                });

        // The stored AppUserInfo entry is required here, since its data supplies the QR link
        // parts.
        AppUserInfoBean userInfoBean = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
        // The link is built as shareErWeiMaUrl, then q_num, then shareErWeiMaUrlEnd, then the
        // agent suffix; the sku is added per share.
        shareErWeiMaUrl += userInfoBean.getData().getQ_num() + shareErWeiMaUrlEnd;
        shareErWeiMaUrl += userInfoBean.getData().getAgentOptimizationSuffix();

        // The adapter is created after getData starts; OkGo calls back later on the main thread,
        // after this method returns, so the adapter exists when the callback binds it.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext());
        mRecyclerViewAdapter.setShareOnClick(new RecyclerViewAdapter.ShareOnClick() {
            @Override
            public void setShareOnClick(int pos) {
                // This loading popup stays open until a step of the share chain dismisses it.
                XPopup.get(getActivity()).asLoading().dismissOnTouchOutside(false).show();
                // The previous poster is freed here, so the old bitmap must not still be shown or
                // shared.
                if(bmp != null && !bmp.isRecycled()){
                    bmp.recycle();
                }
                // Row data is read at tap time by adapter position.
                String sku = mBeans.get(pos).getSku();
                String data_type = mBeans.get(pos).getData_type() + "";

                // Signs the detail request with the same keys that getDetailMessData posts, minus
                // sign.
                HashMap<String, String> map = new HashMap<>();
                map.put("app_id", "20000");
                map.put("remote", "goodsInfo");
                map.put("sku", sku + "");
                map.put("data_type", data_type + "");
                map.put("token", Config.AppToken);
                String shareMd5 = JDKUtils.jsonToMD5(map);
                getDetailMessData(pos, shareMd5, sku, data_type);
            }
        });
    }

    /**
     * Posts one list page as JSON with signData. A nonzero codes hides the list and shows the
     * error label. A FAILD status replaces the sign and retries page 1 once. Otherwise the page
     * fills mBeans and may switch on deep search.
     */
    private void getData(int pageInt, final String keyWord, final String sortCode) {

        final HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", signData);
        map.put("remote", "goodsList");
        map.put("page", "" + pageInt);
        map.put("size", "10");
        map.put("key", "" + keyWord);
        map.put("sd_search", "");
        map.put("sd_search_size", "");
        map.put("sd_search_page", "");
        map.put("sort", sortCode + "");
        map.put("sortby", "");
        map.put("p_id", "");
        map.put("token", "" + Config.AppToken);
        final HttpParams params = new HttpParams();
        params.put(map);
        JSONObject jsonObject = new JSONObject(map);
        // Tagged with this fragment, so OkGo can cancel these requests by tag.
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl).tag(this);
        request.upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            if (!TextUtils.isEmpty(s)) {
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                // A missing status, msg or codes key throws JSONException and ends
                                // in the catch block.
                                int codes = jsonObject.getInt("codes");
                                // Any nonzero codes ends here: the list is hidden, the error label
                                // is shown and msg is toasted.
                                if (codes != 0 || codes == 10001) {
                                    if (popuType) {
                                        XPopup.get(getContext()).dismiss();
                                    }
                                    mRecyclerRefreshLayout.setVisibility(View.GONE);
                                    show_error_tv.setVisibility(View.VISIBLE);
                                    ToastUtils.showShort("" + msg);
                                    return;
                                } else {
                                    if (status.equals("FAILD")) {
                                        // the last 32 characters of msg carry the sign to retry with
                                        String startKey = msg.substring(msg.length() - 32, msg.length()).replaceAll(" ", "");
                                        // For a 40-character msg, substring(8, 40) takes the last
                                        // 32 characters, and removing spaces can leave a shorter
                                        // sign; a msg under 32 characters throws
                                        // StringIndexOutOfBoundsException, which this catch does
                                        // not handle.
                                        signData = startKey;

                                        // Only the first FAILD answer in the fragment's lifetime
                                        // is retried; later ones just store the new sign.
                                        if (signType) {
                                            signType = false;
                                            // Rows are cleared because the retry asks for page 1
                                            // again.
                                            if (mBeans != null) {
                                                mBeans.clear();
                                            }
                                            getData(1, keyWord, sortCode);
                                        }
                                    } else {
                                        mHomeItemBean = GsonUtils.fromJson(s, HomeItemBean.class);
                                        // The choice follows the shared pageOne, not pageInt:
                                        // above 1 the rows are appended, otherwise the response
                                        // list replaces mBeans and is bound to the adapter.
                                        if (pageOne > 1) {
                                            for (int i = 0; i < mHomeItemBean.getData().getList().size(); i++) {
                                                mBeans.add(mHomeItemBean.getData().getList().get(i));
                                            }
                                            mRecyclerViewAdapter.notifyDataSetChanged();
                                        } else {

                                            // The adapter is given this list, and later appends go
                                            // into the same object.
                                            mBeans = mHomeItemBean.getData().getList();
                                            mRecyclerViewAdapter.setListData(mBeans);
                                            mRecyclerRefreshLayout.setAdapter(mRecyclerViewAdapter);
                                            mRecyclerViewAdapter.notifyDataSetChanged();
                                        }
                                        // When sd_search is set, deep mode turns on, deepPage
                                        // starts at 1, and a deep request for the same page
                                        // follows at once.
                                        if (mHomeItemBean.getData().isSd_search()) {
                                            deepIsOn = true;
                                            deepPage = 1;
                                            getDeepjsonMd5(pageOne, keyWord, sortCode, deepPage);
                                            DeepSearch(pageOne, keyWord, sortCode, "200", deepPage);
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.showShort(Config.ErrorText);
                            }
                            if (popuType) {
                                XPopup.get(getContext()).dismiss();
                            }
                        } catch (JSONException e) {
                            if (popuType) {
                                XPopup.get(getContext()).dismiss();
                            }

                            e.printStackTrace();
                        }
                        if (popuType) {
                            XPopup.get(getContext()).dismiss();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (popuType) {
                            XPopup.get(getContext()).dismiss();
                        }
                        // Rolls back only if the failed page is still current: load-more from 4 to
                        // 5 failing sets pageOne back to 4, so the next load-more asks for 5
                        // again.
                        if (pageInt > 1 && pageOne == pageInt) {
                            pageOne = pageInt - 1;
                        }
                        // The toast shows the error response body.
                        ToastUtils.showShort("" + response.body());
                    }
                });

    }

    /**
     * Sends the list request plus sd_search and sd_search_page, signed with deepSignData. Rows are
     * appended to mBeans and never replace it. Nonzero codes are passed to JDKUtils.startLogin.
     */
    private void DeepSearch(int page, String key, String sort, String sdSearch, int sdSearchPage) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", deepSignData);
        map.put("remote", "goodsList");
        map.put("page", page + "");
        map.put("size", "10");
        map.put("key", key + "");
        map.put("sd_search", sdSearch + "");
        map.put("sd_search_size", "");
        map.put("sd_search_page", sdSearchPage + "");
        map.put("sort", sort + "");
        map.put("sortby", "");
        map.put("p_id", "");
        map.put("token", "" + Config.AppToken);
        final HttpParams params = new HttpParams();
        params.put(map);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl).tag(this);
        request.upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String success = response.body();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(success);
                            if (!TextUtils.isEmpty(success)) {
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                int codes = jsonObject.getInt("codes");
                                // On nonzero codes, msg is toasted, and codes and the activity are
                                // passed to startLogin.
                                if (codes != 0 || codes == 10001) {
                                    ToastUtils.showShort("" + msg);
                                    JDKUtils.startLogin(codes, getActivity());
                                    return;
                                } else {
                                    if (status.equals("FAILD")) {
                                        // the last 32 characters of msg carry the sign to retry with
                                        String startKey = msg.substring(msg.length() - 32, msg.length()).replaceAll(" ", "");
                                        // Keeps the new sign even when no retry follows.
                                        deepSignData = startKey;

                                        // The one retry repeats the call with the same page and
                                        // deep page.
                                        if (deepSignType) {
                                            deepSignType = false;
                                            DeepSearch(page, key, sort, sdSearch, sdSearchPage);
                                        }
                                    } else {
                                        // A deep result hides the error label.
                                        show_error_tv.setVisibility(View.GONE);

                                        mHomeItemBean = GsonUtils.fromJson(success, HomeItemBean.class);
                                        // The adapter is notified only when the deep page brings
                                        // rows.
                                        if (mHomeItemBean.getData().getList().size() > 0 && mHomeItemBean.getData().getList() != null) {
                                            for (int i = 0; i < mHomeItemBean.getData().getList().size(); i++) {
                                                mBeans.add(mHomeItemBean.getData().getList().get(i));
                                            }
                                            mRecyclerViewAdapter.notifyDataSetChanged();
                                        }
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
                        // pageOne and deepPage are not rolled back here, so the next load-more
                        // asks for the page after the failed one.
                        super.onError(response);
                        ToastUtils.showShort("" + response.body());
                    }
                });

    }


    /**
     * First step of a share: posts goodsInfo for the sku, stores mDetailMsgBean for the poster
     * prices, then signs the coupon request. Each failure branch dismisses the loading popup from
     * the share tap; on success it stays open for getShareData.
     */
    public void getDetailMessData(final int pos, String shareJsonMd5, final String sku, final String data_type) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", shareJsonMd5 + "");
        map.put("remote", "goodsInfo");
        map.put("sku", sku + "");
        map.put("data_type", data_type + "");
        map.put("token", "" + Config.AppToken);
        final HttpParams params = new HttpParams();
        params.put(map);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl).tag(this);
        request.upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String success = response.body();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(success);
                            if (!TextUtils.isEmpty(success)) {
                                String status = jsonObject.getString("status");
                                // A FAILD status closes the popup and shows the server's msg.
                                if (status.equals("FAILD")) {
                                    XPopup.get(getActivity()).dismiss();
                                    ToastUtils.showShort(jsonObject.getString("msg"));
                                } else {
                                    mDetailMsgBean = GsonUtils.fromJson(success, DetailMsgBean.class);
                                    // The coupon URL comes from the detail just parsed, and
                                    // unionId and positionId come from the login data read in
                                    // onLazyLoad; getShareData sends the same keys.
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("app_id", "20000");
                                    map.put("remote", "getCouponCodeByUnionId");
                                    map.put("couponUrl", mDetailMsgBean.getData().getCoupon_url() + "");
                                    map.put("materialIds", sku + "");
                                    map.put("unionId", mAppWxLoginBean.getData().getLm_id() + "");
                                    map.put("positionId", mAppWxLoginBean.getData().getTg_id() + "");
                                    map.put("token", Config.AppToken);
                                    String shareMd5 = JDKUtils.jsonToMD5(map);
                                    // Slogan, price and sell price are passed on for the share
                                    // text.
                                    getShareData(pos, shareMd5, sku, mDetailMsgBean.getData().getCoupon_url(),
                                            mDetailMsgBean.getData().getSlogan(), mDetailMsgBean.getData().getPrice(),
                                            mDetailMsgBean.getData().getSell_price());
                                }
                            } else {
                                XPopup.get(getActivity()).dismiss();
                                ToastUtils.showShort(Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            XPopup.get(getActivity()).dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        XPopup.get(getActivity()).dismiss();
                        ToastUtils.showShort("" + response.body());
                    }
                });
    }

    /**
     * Posts the coupon request. On success with a non-empty couponCode, it builds shareContent and
     * starts building the poster for the row at pos.
     */
    public void getShareData(final int pos, String shareJsonMd5, final String sku, String couPonUrl, final String slogan, final String price, final String sellPrice) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", shareJsonMd5);
        map.put("remote", "getCouponCodeByUnionId");
        map.put("couponUrl", couPonUrl + "");
        map.put("materialIds", sku + "");
        map.put("unionId", mAppWxLoginBean.getData().getLm_id() + "");
        map.put("positionId", mAppWxLoginBean.getData().getTg_id() + "");
        map.put("token", "" + Config.AppToken);
        final HttpParams params = new HttpParams();
        params.put(map);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl).tag(this);
        request.upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String success = response.body();
                        JSONObject jsonObject = null;
                        try {
                            // The loading popup is closed first on every onSuccess, whatever the
                            // response holds.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    XPopup.get(getActivity()).dismiss();
                                }
                            });
                            if (!TextUtils.isEmpty(success)) {
                                jsonObject = new JSONObject(success);
                                String status = jsonObject.getString("status");
                                if (status.equals("FAILD")) {
                                    ToastUtils.showShort(jsonObject.getString("msg"));
                                } else {

                                    FusionConnectionBean connectionBean = GsonUtils.fromJson(success, FusionConnectionBean.class);
                                    // An empty couponCode only shows a toast, and no poster is
                                    // built.
                                    if (!TextUtils.isEmpty(connectionBean.getData().getCouponCode())) {
                                        String couponCode = connectionBean.getData().getCouponCode();
                                        // Builds four lines: the slogan after a tag, the price,
                                        // the price after the coupon, and the coupon code, with
                                        // each price followed by 元.
                                        shareContent = "【京东】" + slogan + "\n京东价: " + price + "元" + "\n券后价: " + sellPrice + "元" + "\n领券下单: " + couponCode;
                                        showSharePopNew(getContext(), pos);
                                    } else {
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
                        // Failure closes the loading popup and toasts the response body.
                        XPopup.get(getActivity()).dismiss();
                        ToastUtils.showShort("" + response.body());
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Empties the row list; on page 1 it is the same list object the adapter was given.
        super.onDestroy();
        if (mBeans != null) {
            mBeans.clear();
        }
    }
}
