/*
 * Shows a paged feed of posts fetched from a signed JSON endpoint, and turns each post into
 * something that can be bought or shared. Each request is signed first: getjsonMd5 hashes the
 * request parameters into signData, and getData sends that sign, so the two must be called in that
 * order with the same page. The parent fragment's style callback and the imgType field switch
 * between two linear layouts and a two-column staggered grid. Tapping a post sends one request per
 * embedded {{id}} on a worker thread to get an order link. The share path draws the post image,
 * the title and a QR code into an off-screen card, captures it as bmp and offers it in a bottom
 * popup. mBeans, ids, pageOne and the share views are shared by all of these callbacks.
 */
package com.welrilix.jingdaka.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.MyLazyBaseFragment;
import com.welrilix.jingdaka.activity.OptimalDetailActivity;
import com.welrilix.jingdaka.adapter.OptimalAdapter;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.OptimalBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.ShareUtils;
import com.welrilix.jingdaka.weight.RecyclerViewItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the hooks of MyLazyBaseFragment. initData must run before onLazyLoad, because
 * onLazyLoad reads mAppUserInfoBean, which initData parses.
 */
public class OptimalFragment extends MyLazyBaseFragment {

    /**
     * The static field holds the instance most recently built by newInstance. lazyGetData reaches
     * the parent fragment through it, not through this.
     */
    private static OptimalFragment childFg;
    private PullLoadMoreRecyclerView mRecyclerRefreshLayout;
    /**
     * The page is static, so every instance of this class shares it. lazyGetData seeds it from the
     * arguments, a refresh resets it to 1 and load-more increments it. getData reads it to decide
     * whether to append to the list (above 1) or replace it.
     */
    private static int pageOne = 1;
    private OptimalBean mOptimalBean;
    /**
     * Post ids in list order. They are handed to the detail screen together with the tapped
     * position, so they must stay aligned with mBeans.
     */
    private ArrayList<String> ids;
    /**
     * The sign sent by getData. getjsonMd5 fills it, and a FAILD reply from the server overwrites
     * it.
     */
    private String signData = "";
    private String chianSignData = "";
    private String uid = "";
    private String copyData = "";
    private String open_third_url = "";
    /**
     * Lets the FAILD sign retry in getData happen at most once per instance: the first retry sets
     * this to false.
     */
    private Boolean signType = true;
    /**
     * True only for the first load started from lazyGetData, so the loading dialog shown in
     * onLazyLoad is dismissed when the reply arrives. Refresh and load-more set it to false
     * because they show no dialog.
     */
    private Boolean popuType = false;
    private TextView show_error_tv;
    private OptimalAdapter mOptimalAdapter;
    private List<OptimalBean.DataBean.ListBean> mBeans;
    AppUserInfoBean mAppUserInfoBean;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * One shared decoration instance, so it can be removed before it is added again. Repeated
     * switches to the grid therefore do not stack the spacing.
     */
    private RecyclerViewItemDecoration mViewItemDecoration = new RecyclerViewItemDecoration(30);
    /**
     * Chooses the layout that getData applies when the first page arrives: 0 is linear, 1 is
     * linear with adapter type 1, 2 is the two-column grid. On later pages, 0 triggers a full
     * refresh and any other value a single-item notify.
     */
    private int imgType;
    private int typeStyle;
    private String shareErWeiMaUrl = "http://";
    private String shareErWeiMaUrlEnd = ".qr-share.example";
    /**
     * Content view of the bottom popup with the two share buttons, rebuilt on each showPopupWindow
     * call.
     */
    private View viewPop;
    private LinearLayout weixin;
    private LinearLayout pengyouquan;
    private ImageView pop_igv;
    private TextView pop_content_title;
    private RelativeLayout share_rly;
    private ImageView erweima_img;//二维码
    /**
     * The share card view. It is filled with the image, the title and the QR code, then captured
     * into bmp.
     */
    private View showViewPop;
    //    生成普通图片
    private Bitmap bmp;

    private UMShareListener umShareListener;
    /**
     * The bottom button popup. dolowFirstPicNew closes it if it is showing, and otherwise opens a
     * new one.
     */
    PopupWindow popupWindow = null;
    /**
     * Assigned only in showSharePop. While it stays null, each share tap inflates a fresh card
     * through showSharePopNew instead of reusing the card views held in the fields.
     */
    PopupWindow sharePop = null;
    /**
     * Column width used for the sized image URLs. The division is done on ints before widening, so
     * a 1081-pixel screen gives (1081-40)/2 = 520, not 520.5.
     */
    private double widthEnd = (ScreenUtils.getScreenWidth() - 40) / 2;
    /**
     * Target width of the image in the share card. It starts at the full screen width, and the
     * image height is scaled to match it.
     */
    private double sharePopWidth = ScreenUtils.getScreenWidth();
    /**
     * Reused by every image-size callback in getData and emptied after each URL is built. Glide
     * delivers these callbacks on the main thread, so the builds do not interleave.
     */
    private StringBuilder mStringBuilder = new StringBuilder();


    /**
     * Stores p_id and the start page in the arguments. It also records the new instance in the
     * static childFg field, which lazyGetData later uses.
     */
    public static final OptimalFragment newInstance(String p_id, int pageOne) {
        OptimalFragment.childFg = new OptimalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("p_id", p_id);
        bundle.putInt("pageOne", pageOne);
        OptimalFragment.childFg.setArguments(bundle);
        return OptimalFragment.childFg;
    }

    @Override
    public int setLayout() {
        // The layout must contain the recyclerView and show_error_tv ids that initView looks up.
        return R.layout.fg_home_child;
    }

    @Override
    public void initView(View view) {
        // Both views are looked up once here. getData and the pull listeners use them later, so
        // this must run before lazyGetData.
        mRecyclerRefreshLayout = (PullLoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        show_error_tv = (TextView) view.findViewById(R.id.show_error_tv);
    }

    @Override
    public void onLazyLoad() {
        // The QR prefix must be complete before any share card is drawn. The loading dialog cannot
        // be closed by tapping outside; getData closes it once the first reply arrives, because
        // popuType is true.
        super.onLazyLoad();
        shareErWeiMaUrl = shareErWeiMaUrl + mAppUserInfoBean.getData().getQ_num() + shareErWeiMaUrlEnd;
        shareErWeiMaUrl = shareErWeiMaUrl + mAppUserInfoBean.getData().getAgentOptimizationSuffix();

        XPopup.get(getContext()).asLoading().dismissOnTouchOutside(false).show();
        lazyGetData();
    }

    /**
     * Has an effect only if it is called before the first page reply, since getData reads imgType
     * when it sets up the layout.
     */
    public void setImgType(int type) {
        imgType = type;
    }

    @Override
    public void initData() {
        // Parses the user profile stored as JSON under "AppUserInfo". onLazyLoad and the QR prefix
        // depend on it.
        mAppUserInfoBean = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
    }

    /**
     * Hashes the same fields that getData sends, except the sign itself, through
     * JDKUtils.jsonToMD5. The sign covers the page number, so the page passed here must match the
     * page that getData then requests, as in getjsonMd5(2) followed by getData(2).
     */
    public void getjsonMd5(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "webListOptimization");
        params.put("page", page + "");
        params.put("size", "10");
        params.put("uid", uid + "");
        params.put("token", Config.AppToken);
        signData = JDKUtils.jsonToMD5(params);
    }

    /**
     * Resets the list state, wires the adapter and the parent's style callback, starts the first
     * request and sets up pull-to-refresh. It runs only from onLazyLoad.
     */
    private void lazyGetData() {
        //判断是开始一进来就显示Popu还是触发下拉刷新再显示Popu
        popuType = true;

        pageOne = getArguments().getInt("pageOne");
        mBeans = new ArrayList<>();
        ids = new ArrayList<>();
        // The uid is parsed again from the stored profile, not taken from mAppUserInfoBean. It
        // goes into every signed request.
        uid = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class).getData().getUid() + "";

        // Created once and reused by each switch to grid style, so the scroll listener added there
        // invalidates spans on the manager that is actually attached.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        ((HomeFragment) childFg.getParentFragment()).setChangeOnClickListener(new MyAllInterface() {
            // The callback is registered on the parent, cast to HomeFragment, of the instance held
            // in childFg; any other parent type would throw a ClassCastException. It refers to
            // mOptimalAdapter, which is assigned a few lines below. That works because the
            // callback runs only on a later click.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void setChageStyleOnClick(int type) {
                if (type == 0) {
                    mOptimalAdapter.setType(0);
                    // Setting a new LinearLayoutManager discards the grid arrangement, and
                    // notifyDataSetChanged rebinds every row for type 0.
                    mRecyclerRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
                    mOptimalAdapter.notifyDataSetChanged();

                } else if (type == 1) {
                    mOptimalAdapter.setType(1);
                    mRecyclerRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
                    // Only position 0 is notified, with an empty payload.
                    mOptimalAdapter.notifyItemChanged(0, "");


                } else if (type == 2) {     //瀑布流
                    mOptimalAdapter.setType(2);
                    // Removing the decoration before adding it keeps exactly one decoration
                    // attached, however often type 2 is selected.
                    mRecyclerRefreshLayout.getRecyclerView().removeItemDecoration(mViewItemDecoration);
                    mRecyclerRefreshLayout.getRecyclerView().setLayoutManager(mStaggeredGridLayoutManager);
                    mRecyclerRefreshLayout.getRecyclerView().addItemDecoration(mViewItemDecoration);
                    //滚动时重新分配span，解决瀑布流图片错乱的问题
                    mRecyclerRefreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            mStaggeredGridLayoutManager.invalidateSpanAssignments();
                        }
                    });
                    // With GAP_HANDLING_NONE the manager does not move items to close gaps on its
                    // own. The invalidateSpanAssignments call on each scroll-state change handles
                    // re-spanning instead.
                    mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                    if (mBeans != null && mBeans.size() > 0) {
                        // Notifies the position equal to the list size, which is one past the last
                        // post, and only when there is at least one post.
                        mOptimalAdapter.notifyItemChanged(mBeans.size(), "");
                    }

                }
            }
        });
        // The share, buy and show-more callbacks below all index mBeans by the adapter position
        // they are given.
        mOptimalAdapter = new OptimalAdapter(getContext(), getActivity());
        //转链、分享的监听
        mOptimalAdapter.setShareOnClickListener(new OptimalAdapter.ShareOnClick() {
            @Override
            public void setShareOnClick(int pos) {
                //已转链的才分享
                if (mBeans.get(pos).getTypeFlag() == 1) {
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    if (sharePop != null) {
                        // Reuses the card views stored in the fields only after showSharePop has
                        // created sharePop.
                        dolowFirstPicNew(showViewPop, pos, erweima_img, pop_igv, pop_content_title, share_rly);
                    } else {
                        showSharePopNew(context, pos);
                    }
                }
            }
        });
        //去抢购的监听
        mOptimalAdapter.setStartAcOnClickListener(new OptimalAdapter.StartAcOnClick() {
            @Override
            public void setStartAcOnClick(int pos) {
                // The detail screen receives the full id list, the tapped position and the current
                // page, so it can map the position back to an id.
                Intent intent = new Intent(getActivity(), OptimalDetailActivity.class);
                intent.putStringArrayListExtra("ids", ids);
                intent.putExtra("uid", uid);
                intent.putExtra("pos", pos);
                intent.putExtra("pageOne", pageOne);
                startActivity(intent);
            }
        });
        //点击查看全部
        mOptimalAdapter.setShowMoreOnClickListener(new OptimalAdapter.ShowMoreOnClick() {

            @Override
            public void setShowMoreOnClick(int pos, boolean b, int position, String shareType) {
                // Conversion runs only when b is true and position is 1; every other combination
                // does nothing.
                if (b) {
                    if (position == 1) {
                        final OptimalBean.DataBean.ListBean bean = mBeans.get(pos);
                        String content = bean.getContent();
                        //从原文提取商品Id ——> {{xxxxxxxx}}，每次转链用自己的两个集合
                        final List<String> listBid = JDKUtils.extractMessageByRegular(content);
                        final List<String> listChainUrl = new ArrayList<>();
                        // A null or empty id list means no dialog, no thread and no change to the
                        // post.
                        if (listBid != null && listBid.size() > 0) {
                            XPopup.get(getActivity()).asLoading().dismissOnTouchOutside(false).show();
                            // The OkGo execute() call below is synchronous, and blocking network
                            // calls on the main thread are rejected by Android, so the loop runs
                            // on a plain thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Requests are sequential, one per id. Each iteration adds
                                    // exactly one entry, the link or the failure text, so index i
                                    // of listChainUrl always belongs to index i of listBid.
                                    for (int i = 0; i < listBid.size(); i++) {
                                        try {
                                            String json_data = OkGo.<String>post(Config.UserUrl).tag(this)
                                                    .params("app_id", "20000")
                                                    .params("sign", getChainJsonMd5(uid, listBid.get(i)))
                                                    .params("remote", "transferForSingle")
                                                    .params("bid", "" + listBid.get(i))
                                                    .params("uid", "" + uid)
                                                    .params("token", "" + Config.AppToken)
                                                    .execute().body().string();
                                            JSONObject jsonOb = new JSONObject(json_data);
                                            // Reads data.url from the reply. A network error, bad
                                            // JSON or a missing key throws, and the catch below
                                            // then adds the failure text for that id.
                                            String url = jsonOb.getJSONObject("data").getString("url") == null ? "获取下单链接失败" : "" + jsonOb.getJSONObject("data").getString("url");
                                            listChainUrl.add(url);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            listChainUrl.add("获取下单链接失败");
                                        }
                                    }
                                    // Each {{id}} is replaced by its link; for example, "buy
                                    // {{123}} now" with link u1 becomes "buy u1 now". replace
                                    // swaps every occurrence, so a duplicate id finds nothing left
                                    // to replace.
                                    String content = bean.getContent();
                                    if (listChainUrl.size() > 0) {
                                        for (int i = 0; i < listChainUrl.size(); i++) {
                                            if (content.contains("{{" + listBid.get(i) + "}}")) {
                                                content = content.replace("{{" + listBid.get(i) + "}}", listChainUrl.get(i));
                                            }
                                        }
                                    }

                                    // The bean is changed from the worker thread. typeFlag 1 is
                                    // what later lets a plain share tap through.
                                    bean.setContent(content);
                                    bean.setListChainUrl(listChainUrl);
                                    bean.setTypeFlag(1);
                                    listChainUrl.clear();
                                    listBid.clear();

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // the list is only read on the main thread: refreshed meanwhile, the post is no longer at pos
                                            if (mBeans.indexOf(bean) != pos) {
                                                XPopup.get(getActivity()).dismiss();
                                                return;
                                            }
                                            // The "start" payload asks the adapter for a partial
                                            // rebind of that single row.
                                            mOptimalAdapter.notifyItemChanged(pos, "start");
                                            XPopup.get(getActivity()).dismiss();
                                            if (bmp != null && !bmp.isRecycled()) {
                                                bmp.recycle();
                                            }
                                            // The value "shareType" continues straight into
                                            // sharing with the new links; any other value only
                                            // converts them.
                                            if (shareType.equals("shareType")) {
                                                if (sharePop != null) {
                                                    dolowFirstPicNew(showViewPop, pos, erweima_img, pop_igv, pop_content_title, share_rly);
                                                } else {
                                                    if (bmp != null && !bmp.isRecycled()) {
                                                        bmp.recycle();
                                                    }
                                                    showSharePopNew(context, pos);
                                                }
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    }


                }
            }
        });


        // The sign must exist before getData reads signData. The first request uses the page taken
        // from the arguments.
        getjsonMd5(1);
        getData(OptimalFragment.pageOne);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.red_four));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // popuType false means this reply will not try to dismiss a dialog. Page 1 in
                // getData replaces mBeans with the parsed list anyway; ids is cleared only when
                // the old list was non-empty.
                popuType = false;
                pageOne = 1;
                if (mBeans != null && mBeans.size() > 0) {
                    ids.clear();
                    mBeans.clear();
                }
                getjsonMd5(1);
                getData(1);
                // The pull indicator stops after a fixed one second, whether or not the reply has
                // arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                popuType = false;

                // The page is advanced before signing, so page 1 becomes 2 and both the sign and
                // the request use 2. A failed or empty reply does not roll it back.
                pageOne += 1;
                getjsonMd5(pageOne);
                getData(pageOne);
                // Load-more waits two seconds before ending the footer spinner, again independent
                // of the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    }
                }, 2000);
            }
        });

    }

    /**
     * 分享的pop
     * context 上下文
     * popu_view 你的布局id
     */
    @SuppressLint("ResourceAsColor")
    private void showPopupWindow(Context context, @LayoutRes int popu_view, int pos, Bitmap bmp) {
        // Builds the bottom share popup for post pos. The bmp parameter hides the field of the
        // same name, so the buttons share the card that was rendered when the popup was built.
        viewPop = View.inflate(context, popu_view, null);
        weixin = viewPop.findViewById(R.id.weixin);
        final TextView tv_cancel = viewPop.findViewById(R.id.tv_cancel);
        pengyouquan = viewPop.findViewById(R.id.pengyouquan);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing restores full window alpha, undoing the 0.5 dim applied when the popup
                // opened.
                if (popupWindow != null && popupWindow.isShowing()) {
                    backgroundAlpha(1.0f);
                    popupWindow.dismiss();
                }
            }
        });
        // The share buttons get listeners only when the list is non-empty; otherwise only cancel
        // responds.
        if (mBeans != null && mBeans.size() > 0) {
            weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //在这里复制文本
                    JDKUtils.copy(getContext(), mBeans.get(pos).getTitle() + "\n" + mBeans.get(pos).getContent());
                    ToastUtils.showShort("复制文本成功");
                    UMImage image;
                    // With a rendered card, the card itself is shared and the post image URL
                    // becomes its thumbnail. Without one, only the post image URL is shared.
                    if (bmp != null) {
                        image = new UMImage(getActivity(), bmp);
                        UMImage thumb = new UMImage(getActivity(), mBeans.get(pos).getImg().toString());
                        image.setThumb(thumb);
                    } else {
                        image = new UMImage(getActivity(), mBeans.get(pos).getImg());
                    }
                    // Shares to the WEIXIN platform. The listener is passed through
                    // ShareUtils.getUMShareListener rather than used directly.
                    new ShareAction(getActivity()).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(ShareUtils.getUMShareListener(umShareListener)).share();

                    if (popupWindow != null && popupWindow.isShowing()) {
                        backgroundAlpha(1.0f);
                        popupWindow.dismiss();
                    }

                }
            });
            pengyouquan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the same title and content text as the other button before sharing.
                    JDKUtils.copy(getContext(), mBeans.get(pos).getTitle() + "\n" + mBeans.get(pos).getContent());
                    ToastUtils.showShort("复制文本成功");
                    UMImage image;
                    if (bmp != null) {
                        image = new UMImage(getActivity(), bmp);
                        UMImage thumb = new UMImage(getActivity(), mBeans.get(pos).getImg().toString());
                        image.setThumb(thumb);
                    } else {
                        image = new UMImage(getActivity(), mBeans.get(pos).getImg());
                    }
                    // Same as the other button, but the target is the WEIXIN_CIRCLE platform.
                    new ShareAction(getActivity()).withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(ShareUtils.getUMShareListener(umShareListener)).share();

                    if (popupWindow != null && popupWindow.isShowing()) {
                        backgroundAlpha(1.0f);
                        popupWindow.dismiss();
                    }
                }
            });
        }

        popupWindow = new PopupWindow(viewPop);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is not focusable, so the dim is restored only by its own buttons.
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Dims the window before showing, and the popup is anchored to the bottom edge at full
        // width.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(viewPop, Gravity.BOTTOM, 0, 0);
    }


    /**
     * pop打开时其他屏幕变暗效果
     */
    public void backgroundAlpha(float f) {
        // Sets the alpha of the whole activity window: 1.0 is fully opaque, and 0.5 makes
        // everything behind the popup half transparent.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 分享的显示
     */
    private void showSharePopNew(Context context, int pos) {
        // The card is inflated without a parent and never shown in a window. It serves only as the
        // source that dolowFirstPicNew fills and captures.
        showViewPop = LayoutInflater.from(context).inflate(R.layout.pop_share, null, false);
        pop_igv = showViewPop.findViewById(R.id.pop_igv);
        pop_content_title = showViewPop.findViewById(R.id.pop_content_title);
        share_rly = showViewPop.findViewById(R.id.share_rly);
        erweima_img = showViewPop.findViewById(R.id.erweima_img);

        dolowFirstPicNew(showViewPop, pos, erweima_img, pop_igv, pop_content_title, share_rly);

    }

    private void showSharePop(Context context, @LayoutRes int popu_view, int pos) {
        // Unlike showSharePopNew, this shows the card itself in a centered, focusable popup and
        // fills it through the file-download path in dolowFirstPic.
        showViewPop = View.inflate(context, popu_view, null);
        pop_igv = showViewPop.findViewById(R.id.pop_igv);
        pop_content_title = showViewPop.findViewById(R.id.pop_content_title);
        share_rly = showViewPop.findViewById(R.id.share_rly);
        erweima_img = showViewPop.findViewById(R.id.erweima_img);

        sharePop = new PopupWindow(showViewPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // From here on, dolowFirstPicNew scales the card image using the MATCH_PARENT constant as
        // its width.
        sharePopWidth = ViewGroup.LayoutParams.MATCH_PARENT;

        sharePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePop.setFocusable(true);
        //设置sharePop的View
        sharePop.setContentView(showViewPop);

        //设置背景透明度
        backgroundAlpha(0.5f);
        //居中显示
        sharePop.showAtLocation(showViewPop, Gravity.CENTER, 0, 0);

        // Called after the popup is shown, so the views fill in once the download finishes.
        dolowFirstPic(pos, erweima_img, pop_igv, pop_content_title, share_rly);
    }

    /**
     * 拿到第一张图生成bitmap
     */
    private void dolowFirstPicNew(View showViewPop, int pos, ImageView erweima_img, ImageView pop_igv, TextView pop_content_title
            , RelativeLayout shareRly) {
        // Makes sure the working directory exists before any QR file is saved there.
        String filePath = Config.filePath + File.separator + "jingdaka" + File.separator + "image";
        File file1 = new File(filePath);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        // A post without an image shows a toast and produces no card and no popup.
        if (TextUtils.isEmpty(mBeans.get(pos).getImg())) {
            ToastUtils.showShort("暂无图片数据");
        } else {
            String finalImg = mBeans.get(pos).getImg();
            // Glide decodes the image to a Bitmap and calls back on the main thread, so the views
            // can be changed directly inside the callback.
            Glide.with(context).asBitmap()
                    .load(finalImg)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            double width = resource.getWidth();
                            double height = resource.getHeight();
                            double targetWidth = sharePopWidth;
                            // Keeps the aspect ratio: an 800×600 image on a 1080-pixel target gets
                            // 1080/800×600 = 810 pixels of height.
                            Double imgHight = ((targetWidth / width) * height);
                            ViewGroup.LayoutParams params = pop_igv.getLayoutParams();
                            params.width = (int) sharePopWidth;
                            params.height = imgHight.intValue();
                            pop_igv.setLayoutParams(params);
                            pop_igv.setImageBitmap(resource);

                            pop_content_title.setText(mBeans.get(pos).getTitle());

                            // The QR code for prefix + post id is saved as erweima.jpg and read
                            // back into the view. The file is deleted only after the bitmap has
                            // been loaded.
                            JDKUtils.savePicture(getActivity(), JDKUtils.createBarcode(shareErWeiMaUrl + mBeans.get(pos).getId()), "erweima.jpg");
                            Bitmap bm = JDKUtils.getLoacalBitmap(filePath + "/erweima.jpg");
                            erweima_img.setImageBitmap(bm);
                            File file3 = new File(filePath + "/erweima.jpg");
                            if (file3.exists()) {
                                file3.delete();
                            }
                            // The card is captured only after the image, title and QR code are
                            // set, so the bitmap contains all three.
                            bmp = JDKUtils.getViewBitmapTWo(showViewPop);
                            // If the button popup is already showing, this result closes it
                            // instead of opening a second one.
                            if (popupWindow != null && popupWindow.isShowing()) {
                                backgroundAlpha(0.5f);
                                popupWindow.dismiss();
                            } else {
                                showPopupWindow(getContext(), R.layout.popu_button, pos, bmp);
                            }
                        }
                    });
        }
    }

    /**
     * 拿到第一张图生成bitmap
     */
    private void dolowFirstPic(int pos, ImageView erweima_img, ImageView pop_igv, TextView pop_content_title, RelativeLayout shareRly) {
        // An older path that downloads the post image to firstPic.jpg with OkGo and fills the card
        // from that file. It does not set bmp.
        File file1 = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image");
        if (!file1.exists()) {
            file1.mkdirs();
        }
        if (TextUtils.isEmpty(mBeans.get(pos).getImg())) {
            ToastUtils.showShort("暂无图片数据");
        } else {
            // An old file is removed so the download writes a fresh copy under the same name.
            File file = new File(file1.getPath() + File.separator, "firstPic.jpg");
            if (file.exists()) {
                file.delete();
            }
            // Adds a MediaStore image entry for the directory and file name before the download
            // starts.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file1.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "firstPic.jpg");
            getActivity().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OkGo.<File>get("" + mBeans.get(pos).getImg())
                    .execute(new FileCallback(file1.getPath() + File.separator, "firstPic.jpg") {
                        @Override
                        public void onSuccess(Response<File> response) {
                            // Reads the downloaded file into a bitmap that Glide then displays.
                            Bitmap bm = JDKUtils.getLoacalBitmap(Config.filePath + File.separator + "jingdaka" + File.separator + "image/firstPic.jpg");
                            Glide.with(context).load(bm).into(pop_igv);

                            pop_content_title.setText(mBeans.get(pos).getTitle());

                            JDKUtils.savePicture(getActivity(), JDKUtils.createBarcode(shareErWeiMaUrl + mBeans.get(pos).getId()), "erweima.jpg");
                            Bitmap bm_erweima = JDKUtils.getLoacalBitmap(Config.filePath + File.separator + "jingdaka" + File.separator + "image/erweima.jpg");
                            erweima_img.setImageBitmap(bm_erweima);
                            // Both temporary files are deleted once their bitmaps are in the
                            // views.
                            File file2 = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image/firstPic.jpg");
                            File file3 = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image/erweima.jpg");
                            if (file3.exists()) {
                                file3.delete();
                            }
                            if (file2.exists()) {
                                file2.delete();
                            }

                        }

                        @Override
                        public void downloadProgress(Progress progress) {

                        }
                    });
        }
    }


    /**
     * Posts the signed parameters as a JSON body. A nonzero codes value is an error, status FAILD
     * asks for a sign retry, and anything else is a page of posts.
     */
    private void getData(int page) {

        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("sign", signData);
        params.put("remote", "webListOptimization");
        params.put("page", "" + page);
        params.put("size", "10");
        params.put("uid", uid);
        params.put("token", "" + Config.AppToken);

        HttpParams httpParams = new HttpParams();
        httpParams.put(params);

        JSONObject jsonObject = new JSONObject(params);

        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject jsonObject = new JSONObject(body);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // A missing status, msg or codes key throws JSONException and ends in the
                        // catch below.
                        int codes = jsonObject.getInt("codes");

                        if (codes != 0) {
                            // Shows the server message and the error text, then hands the code to
                            // JDKUtils.startLogin.
                            ToastUtils.showShort("" + msg);
                            show_error_tv.setVisibility(View.VISIBLE);
                            if (popuType) {
                                XPopup.get(getActivity()).dismiss();
                            }
                            JDKUtils.startLogin(codes, getActivity());
                            return;
                        } else {
                            // The msg ends with a 32-character sign. For a 40-character msg,
                            // substring(8, 40) takes it and spaces are stripped. A msg of 32
                            // characters or fewer, or a second FAILD, gets no retry.
                            if (status.equals("FAILD")) {
                                if (msg.length() > 32) {
                                    signData = msg.substring(msg.length() - 32, msg.length()).replaceAll(" ", "");
                                    if (signType) {
                                        signType = false;
                                        if (mBeans != null) {
                                            mBeans.clear();
                                        }
                                        // The retry asks for page 1 with the new sign and does not
                                        // call getjsonMd5, so the sign from msg is sent as is.
                                        getData(1);
                                    }
                                }
                            } else {
                                show_error_tv.setVisibility(View.GONE);
                                mOptimalBean = GsonUtils.fromJson(body, OptimalBean.class);
                                // A page above 1 appends to the list; page 1 replaces it,
                                // including after a refresh, which resets the page to 1.
                                if (pageOne > 1) {
                                    mRecyclerRefreshLayout.getRecyclerView().getItemAnimator().setChangeDuration(300);
                                    mRecyclerRefreshLayout.getRecyclerView().getItemAnimator().setMoveDuration(300);

                                    //当数据为空时预防报空指针错误
                                    if (mOptimalBean.getData().getList() != null) {
                                        for (int i = 0; i < mOptimalBean.getData().getList().size(); i++) {
                                            ids.add(mOptimalBean.getData().getList().get(i).getId());
                                            OptimalBean.DataBean.ListBean listBean = mOptimalBean.getData().getList().get(i);
                                            String content = listBean.getContent();
                                            //把商品Id替换成占位文字
                                            List<String> listBid = JDKUtils.extractMessageByRegular(content);
                                            // Every {{id}} becomes placeholder text in
                                            // contentOther, while content keeps the ids for the
                                            // later link conversion. For example, "x {{123}}" gets
                                            // the placeholder in place of {{123}}.
                                            for (String item : listBid) {
                                                content = content.replace("{{" + item + "}}", "☆商品链接");
                                            }
                                            listBean.setContentOther(content);
                                            mBeans.add(listBean);
                                        }

                                    } else {
                                        // An empty page only shows a toast; the page counter stays
                                        // advanced.
                                        ToastUtils.showShort("暂无更多数据");
                                    }

                                    // Type 0 rebinds everything. The other types notify only the
                                    // position just past the new end, with payload "4".
                                    if (imgType == 0) {
                                        mOptimalAdapter.notifyDataSetChanged();
                                    } else {
                                        mOptimalAdapter.notifyItemChanged(mBeans.size(), "4");
                                    }

                                } else {
                                    // The parsed list object itself becomes mBeans. ids is
                                    // appended to rather than reset here.
                                    mBeans = mOptimalBean.getData().getList();

                                    if (mBeans != null && mBeans.size() > 0) {
                                        for (int i = 0; i < mBeans.size(); i++) {
                                            ids.add(mBeans.get(i).getId());
                                            String content = mBeans.get(i).getContent();
                                            //把商品Id替换成占位文字
                                            List<String> listBid = JDKUtils.extractMessageByRegular(content);
                                            for (String item : listBid) {
                                                content = content.replace("{{" + item + "}}", "☆商品链接");
                                            }
                                            mBeans.get(i).setContentOther(content);

                                        }
                                    }
                                    if (mBeans != null && mBeans.size() > 0) {
                                        for (int i = 0; i < mBeans.size(); i++) {
                                            String img = mBeans.get(i).getImg();
                                            // Strips any query from the URL. For example, with w =
                                            // 520 and a 1000×1500 image, "a.jpg?x=1" becomes
                                            // "a.jpg?imageView2/1/w/520/h/780".
                                            int queryIndex = img.indexOf("?");
                                            String finalImg = queryIndex >= 0 ? img.substring(0, queryIndex) : img;
                                            // The index is captured, so the URL built when loading
                                            // completes is written to whatever mBeans holds at
                                            // that index at that moment.
                                            int finalI = i;
                                            Glide.with(context).asBitmap().load(finalImg).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    double width = resource.getWidth();
                                                    double height = resource.getHeight();
                                                    double targetWidth = widthEnd;
                                                    mStringBuilder.append(finalImg);
                                                    mStringBuilder.append("?imageView2/1/w/");
                                                    mStringBuilder.append(((int) widthEnd));
                                                    mStringBuilder.append("/h/");
                                                    mStringBuilder.append((int) ((targetWidth / width) * height));
                                                    // The sized URL replaces the post image after
                                                    // setDatas has already run, because Glide finishes
                                                    // later.
                                                    mBeans.get(finalI).setImg(mStringBuilder.toString());
                                                    mStringBuilder.delete(0, mStringBuilder.length());
                                                }
                                            });
                                        }
                                    }

                                    // The layout is applied and the adapter attached only for the
                                    // first page; later pages reuse both.
                                    if (imgType == 0) {
                                        mOptimalAdapter.setType(0);
                                        mRecyclerRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
                                        mRecyclerRefreshLayout.getRecyclerView().getItemAnimator().setChangeDuration(300);
                                        mRecyclerRefreshLayout.getRecyclerView().getItemAnimator().setMoveDuration(300);
                                    } else if (imgType == 1) {
                                        mOptimalAdapter.setType(1);
                                        mRecyclerRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
                                    } else if (imgType == 2) {
                                        mOptimalAdapter.setType(2);
                                        mRecyclerRefreshLayout.getRecyclerView().removeItemDecoration(mViewItemDecoration);
                                        // Grid style here uses a new two-column manager, not
                                        // mStaggeredGridLayoutManager.
                                        mRecyclerRefreshLayout.getRecyclerView().setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                                        mRecyclerRefreshLayout.getRecyclerView().setHasFixedSize(true);
                                        mRecyclerRefreshLayout.getRecyclerView().setNestedScrollingEnabled(false);
                                        mRecyclerRefreshLayout.getRecyclerView().addItemDecoration(mViewItemDecoration);
                                    }
                                    mOptimalAdapter.setDatas(mBeans);
                                    mRecyclerRefreshLayout.setAdapter(mOptimalAdapter);
                                    mOptimalAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } else {
                        ToastUtils.showShort(Config.ErrorText);
                    }
                    // Reached after every success path except codes != 0, which returns earlier;
                    // it closes the first-load dialog.
                    if (popuType) {
                        XPopup.get(getActivity()).dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (popuType) {
                        XPopup.get(getActivity()).dismiss();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Shows the error body as a toast and closes the dialog only on the first load.
                ToastUtils.showShort("" + response.body());
                if (popuType) {
                    XPopup.get(getActivity()).dismiss();
                }
            }
        });

    }

    /**
     * Signs a single link conversion the same way getjsonMd5 does, from app id, remote name, bid,
     * uid and token. It is called on the worker thread and also stores the result in
     * chianSignData.
     */
    public String getChainJsonMd5(String uid, String bid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "transferForSingle");
        params.put("bid", "" + bid);
        params.put("uid", "" + uid);
        params.put("token", Config.AppToken);
        chianSignData = JDKUtils.jsonToMD5(params);
        return chianSignData;
    }

    @Override
    public void onDestroyView() {
        // Adds nothing beyond the base class.
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK for this activity, then recycles the last rendered card if it is
        // still live.
        UMShareAPI.get(getActivity()).release();
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

}
