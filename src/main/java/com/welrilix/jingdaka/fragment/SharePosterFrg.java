/*
 * Builds a shareable poster screen in two chained POST requests to Config.UserUrl: "shareImage"
 * returns the poster background URLs, and only once those are stored does "minicode" return a code
 * image URL. The second callback sizes and fills a non-looping BannerViewPager, one page per
 * background, and NetViewHolder draws each page from its background, the code image and the user's
 * avatar. NetViewHolder records each bound page in posterViews, and onPageSelected keeps selectPos
 * in step. Tapping share_poster_tv turns posterViews[selectPos] into posterBitmap and shows a
 * bottom popup whose weixin and pengyouquan buttons hand that bitmap to MobShare.
 */
package com.welrilix.jingdaka.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.ShareMaterialAc;
import com.welrilix.jingdaka.base.BaseFragment;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.TeamShareBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MobShare;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.adapter.OnPageChangeListenerAdapter;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description ：我的-分享海报
 */
public class SharePosterFrg extends BaseFragment {
    private TextView share_poster_tv,share_ma_tv,share_data;
    private ImageView banner_image,erweima_iv;
    private LinearLayout show_lly;
    private BannerViewPager banner_view;
    /**
     * Background URLs in server order; each entry becomes one banner page, so its index matches
     * the banner position.
     */
    private List<String> mPicUrlList = new ArrayList<>();
    /**
     * Index of the selected banner page; it starts at 0, which matches the first page before any
     * swipe.
     */
    private int selectPos = 0;
    /**
     * Null until the first popup opens; showPopupWindow replaces it on each call.
     */
    private PopupWindow popupWindow;
    private LinearLayout weixin, pengyouquan;
    /**
     * Parsed from the stored profile JSON and may be null, so each use checks it and its getData()
     * first.
     */
    private AppUserInfoBean mAppUserInfoBean;

    @Override
    public int setLayout() {
        return R.layout.fg_share_poster;
    }

    @Override
    public void initView(View view) {
        share_poster_tv = view.findViewById(R.id.share_poster_tv);
        share_ma_tv = view.findViewById(R.id.share_ma_tv);
        banner_image = view.findViewById(R.id.banner_image);
        erweima_iv = view.findViewById(R.id.erweima_iv);
        share_data = view.findViewById(R.id.share_data);
        show_lly = view.findViewById(R.id.show_lly);
        banner_view = view.findViewById(R.id.banner_view);
        share_ma_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ShareMaterialAc.class);
                // The flag is a String extra "true", not a boolean, so the receiving screen must
                // read it with getStringExtra.
                intent.putExtra("typeFlag", "true");
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the views bound in initView, so it must run after it, and starts the request chain with
     * the stored uid.
     */
    @Override
    public void initData() {
        mAppUserInfoBean = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
        getData(SPUtils.getInstance().getString("uid"));

        share_poster_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // no poster page has been bound yet
                if (selectPos >= posterViews.size() || posterViews.get(selectPos) == null) {
                    return;
                }
                // Frees the snapshot from the previous tap, so at most one poster bitmap is held
                // at a time.
                if (posterBitmap != null) {
                    posterBitmap.recycle();
                }
                // Renders the selected page's rely_share layout, so the shared image shows
                // background, code and avatar as laid out on screen.
                posterBitmap = JDKUtils.getViewBitmap(posterViews.get(selectPos));
                // A second tap while the popup is open closes it and restores full window alpha;
                // otherwise the popup opens with the new snapshot.
                if (popupWindow != null && popupWindow.isShowing()) {
                    JDKUtils.backgroundAlpha(getActivity(), 1f);
                    popupWindow.dismiss();
                } else {
                    showPopupWindow(getActivity(), R.layout.popu_button, posterBitmap);
                }


            }
        });
    }

    /**
     * Fetches the poster backgrounds; on code 0 it fills mPicUrlList and then calls getUrlData.
     */
    private void getData(String uids) {
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "shareImage");
        hashMap.put("uid", uids);
        HashMap<Object, Object> hashMap2 = new HashMap<>();
        hashMap2.put("app_id", "20000");
        // The sign covers only app_id, remote and uid from hashMap; hashMap2 adds sign and token
        // to it for the request body.
        hashMap2.put("sign", JDKUtils.jsonToMD5(hashMap));
        hashMap2.put("remote", "shareImage");
        hashMap2.put("uid", uids);
        hashMap2.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(hashMap2);
        // Tagging with this fragment puts the request under OkGo's tag-based cancel.
        PostRequest request = OkGo.post(Config.UserUrl).tag(this);
        request.upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Joining with "" turns a null body into the text "null" rather than
                        // throwing.
                        String body = response.body();//这个就是返回来的结果
                        JDKUtils.showShort(getActivity(), "" + body);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // A body that is not a JSON object, or lacks "msg" or "code", throws
                        // JSONException, which is caught below with only a stack trace and no
                        // toast.
                        try {
                            String mString = response.body();//这个就是返回来的结果
                            JSONObject object = new JSONObject(mString);
                            if (!TextUtils.isEmpty(mString)) {
                                String msg = object.getString("msg");
                                int status = object.getInt("code");
                                // Code 0 means success; any other code shows the server's msg.
                                if (status != 0) {
                                    JDKUtils.showShort(getActivity(), "" + msg);
                                } else if (status == 0) {
                                    TeamShareBean bean = GsonUtils.fromJson(mString, TeamShareBean.class);
                                    // Appends each data entry's bg URL in order; these entries are
                                    // the banner's pages.
                                    for (int i = 0; i < bean.getData().size(); i++) {
                                        mPicUrlList.add(bean.getData().get(i).getBg());
                                    }

                                    // Chained here because the banner built in getUrlData's
                                    // callback reads mPicUrlList, which must be filled first.
                                    getUrlData(SPUtils.getInstance().getString("uid"));
                                }
                            } else {
                                JDKUtils.showShort(getActivity(), Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests the code image with the same signing scheme as getData, adding width "240", a page
     * path and a scene built from the invitation code.
     */
    private void getUrlData(String uids) {
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "minicode");
        hashMap.put("width", "240");
        hashMap.put("page", "pages/index/index");
        // With invitation code "AB12" the scene is "i=AB12"; a missing profile or empty code sends
        // just "i=".
        if (mAppUserInfoBean != null && mAppUserInfoBean.getData() != null && !StringUtils.isEmpty(mAppUserInfoBean.getData().getInvitation_code())) {
            hashMap.put("scene", "i=" + mAppUserInfoBean.getData().getInvitation_code());
        } else {
            hashMap.put("scene", "i=");
        }
        hashMap.put("uid", uids);
        // hashMap2 repeats every signed field with the same values and adds sign and token, so the
        // posted fields match the signed ones.
        HashMap hashMap2 = new HashMap<>();
        hashMap2.put("app_id", "20000");
        hashMap2.put("remote", "minicode");
        hashMap2.put("sign", JDKUtils.jsonToMD5(hashMap));
        hashMap2.put("width", "240");
        hashMap2.put("page", "pages/index/index");
        if (mAppUserInfoBean != null && mAppUserInfoBean.getData() != null && !StringUtils.isEmpty(mAppUserInfoBean.getData().getInvitation_code())) {
            hashMap2.put("scene", "i=" + mAppUserInfoBean.getData().getInvitation_code());
        } else {
            hashMap2.put("scene", "i=");
        }
        hashMap2.put("uid", uids);
        hashMap2.put("token", SPUtils.getInstance().getString("token"));
        HttpParams params = new HttpParams();
        params.put(hashMap2);
        JSONObject jsonObject = new JSONObject(hashMap2);
        PostRequest request = OkGo.post(Config.UserUrl).tag(this);
        request.upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String body = response.body();//这个就是返回来的结果
                        JDKUtils.showShort(getActivity(), "" + body);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String mString = response.body();//这个就是返回来的结果
                            JSONObject object = new JSONObject(mString);
                            if (!TextUtils.isEmpty(mString)) {
                                String msg = object.getString("msg");
                                int status = object.getInt("code");
                                if (status != 0) {
                                    JDKUtils.showShort(getActivity(), "" + msg);
                                } else if (status == 0) {
                                    // data.url is the code image URL, passed to NetViewHolder so
                                    // every page shows the same code.
                                    JSONObject object1 = object.getJSONObject("data");
                                    String url = object1.getString("url");
                                    // The banner spans the screen width with height width +
                                    // width/3; on a 1080 px wide screen integer division gives
                                    // 1080 + 360 = 1440 px.
                                    int screenWidth = ScreenUtils.getScreenWidth();
                                    ViewGroup.LayoutParams layoutParams = banner_view.getLayoutParams();
                                    // The cast requires banner_view's parent to be a LinearLayout,
                                    // or it throws ClassCastException.
                                    LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) layoutParams;
                                    layoutParam.width = screenWidth;
                                    layoutParam.height = screenWidth + screenWidth / 3;
                                    banner_view.setLayoutParams(layoutParam);
                                    // Looping, autoplay and the indicator are off, so page
                                    // positions map one-to-one onto mPicUrlList and posterViews.
                                    // The margin and reveal width both come from R.dimen.seventy,
                                    // so neighbouring pages peek in at the sides.
                                    banner_view.showIndicator(false)
                                            .setIndicatorVisibility(View.GONE)
                                            .setCanLoop(false)
                                            .setAutoPlay(false)
                                            .setPageMargin(getActivity().getResources().getDimensionPixelOffset(R.dimen.seventy))
                                            .setRevealWidth(getActivity().getResources().getDimensionPixelOffset(R.dimen.seventy))
                                            .setPageStyle(0x00000004)
                                            .setHolderCreator(new NetViewHolder(url))
                                            .setOnPageChangeListener(new OnPageChangeListenerAdapter() {
                                                @Override
                                                public void onPageScrollStateChanged(int state) {
                                                    super.onPageScrollStateChanged(state);
                                                }

                                                @Override
                                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                                                }

                                                @Override
                                                public void onPageSelected(int position) {
                                                    super.onPageSelected(position);
                                                    // With looping off, position indexes posterViews
                                                    // directly, which the share click relies on.
                                                    selectPos = position;
                                                }
                                            })
                                            .create(mPicUrlList);
                                    // Called after create so the pages stay still until the user
                                    // swipes.
                                    banner_view.stopLoop();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private RelativeLayout rely_share;
    /**
     * Indexed by banner position, holding that page's rely_share view or null; onBind writes it
     * and the share click reads it.
     */
    ArrayList<View> posterViews = new ArrayList<>();

    /**
     * Acts as its own factory: createViewHolder makes a fresh holder with the same code URL for
     * each page. As an inner class it reads the fragment's mAppUserInfoBean and posterViews.
     */
    public class NetViewHolder implements ViewHolder<String>, HolderCreator<NetViewHolder> {
        private RelativeLayout rely_share;
        private String erweimaUrl;

        public NetViewHolder(String erweimaUrl) {
            this.erweimaUrl = erweimaUrl;
        }

        @Override
        public NetViewHolder createViewHolder() {
            return new NetViewHolder(erweimaUrl);
        }

        @Override
        public int getLayoutId() {
            return R.layout.banner_item_three;
        }

        @Override
        public void onBind(View itemView, String data, int position, int size) {
            ImageView image = itemView.findViewById(R.id.banner_image);
            rely_share = itemView.findViewById(R.id.rely_share);
            ImageView bank_iv = itemView.findViewById(R.id.bank_iv);
            ImageView head_iv = itemView.findViewById(R.id.head_iv);
            // Background and code image share these options: the same placeholder and error image,
            // and corners rounded by 30 px through Glide.
            RequestOptions mRequestOptions = new RequestOptions()
                    .placeholder(R.mipmap.back_iocn)//图片加载出来前，显示的图片
                    .error(R.mipmap.back_iocn) //图片加载失败后，显示的图
                    .skipMemoryCache(false)
                    .transforms(new RoundedCorners(30));
            Glide.with((Context) context).load(data).apply(mRequestOptions).into(image);
            Glide.with((Context) context).load(erweimaUrl).apply(mRequestOptions).into(bank_iv);
            // The avatar loads only when the profile has an image URL; otherwise head_iv keeps its
            // layout default.
            if (mAppUserInfoBean != null && mAppUserInfoBean.getData() != null && !StringUtils.isEmpty(mAppUserInfoBean.getData().getImg_url())) {
                JDKUtils.loadCirclePic(context, mAppUserInfoBean.getData().getImg_url(), head_iv);
            }
            // Pads with nulls so set(position) works when pages bind out of order; binding
            // position 2 on an empty list adds three nulls and then fills index 2. Rebinding a
            // position overwrites its entry.
            while (posterViews.size() <= position) {
                posterViews.add(null);
            }
            posterViews.set(position, rely_share);
        }
    }

    /**
     * Snapshot of the last page shared; the next share tap recycles it before replacing it.
     */
    Bitmap posterBitmap;

    /**
     * Builds a new popup on each call. The cancel, weixin and pengyouquan buttons close it and
     * reset the activity alpha to 1f, and the two share buttons first pass the same bitmap to
     * MobShare with empty text arguments.
     */
    @SuppressLint("ResourceAsColor")
    private void showPopupWindow(Context context, @LayoutRes int resourceId, final Bitmap bitmap) {
        View view = View.inflate(context, resourceId, null);
        weixin = (LinearLayout) view.findViewById(R.id.weixin);
        TextView close = (TextView) view.findViewById(R.id.tv_cancel);
        pengyouquan = (LinearLayout) view.findViewById(R.id.pengyouquan);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    JDKUtils.backgroundAlpha(getActivity(), 1f);
                    popupWindow.dismiss();
                }
            }
        });

        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared image is the bitmap captured when the popup opened, not a fresh
                // render of the page.
                MobShare.shareWX(getActivity(), bitmap, "", "", "");
                if (popupWindow != null && popupWindow.isShowing()) {
                    JDKUtils.backgroundAlpha(getActivity(), 1f);
                    popupWindow.dismiss();
                }
            }
        });

        pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobShare.shareWXMoments(getActivity(), bitmap, "", "", "");
                if (popupWindow != null && popupWindow.isShowing()) {
                    JDKUtils.backgroundAlpha(getActivity(), 1f);
                    popupWindow.dismiss();
                }
            }
        });
        // The constructor's focusable true is overridden just below, and outside touches are off.
        // The popup is closed through its own buttons or a second tap on share_poster_tv.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Dims the activity to half alpha. No dismiss listener is set, so each dismiss path resets
        // alpha to 1f itself.
        JDKUtils.backgroundAlpha(getActivity(), 0.5f);
        // Shown full width at the bottom of the window that holds the inflated view.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
