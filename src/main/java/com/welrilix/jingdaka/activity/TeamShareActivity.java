/*
 * Shows a team invitation poster in a banner and lets the user share a snapshot of it. initData
 * parses the stored user info, then getData signs and posts a "shareImage" request. Its success
 * adds one banner entry and chains getUrlData, whose "minicode" response supplies the code image
 * URL and only then fills the banner. Each page scales its share area from the background bitmap
 * against the screen width, and the poster button renders that area to a bitmap for the bottom
 * popup. createView relies on share_poster_tv having been found by initView.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.TeamShareBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MobShare;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//团队海报分享
public class TeamShareActivity extends BaseActivity {
    /**
     * Gets its pages only after the minicode response succeeds, so it stays empty if either
     * request fails.
     */
    private MZBannerView banner;
    /**
     * Index of the page last selected, kept by the listener added in getUrlData and passed to
     * showPopupWindow.
     */
    private int pos = 0;
    private List<String> mPicUrlList = new ArrayList<>();
    private AppUserInfoBean mAppUserInfoBean;
    /**
     * Banner data: one Integer per successful shareImage response, each handed to onBind as data
     * and turned into one TeamBZViewHolder page.
     */
    private List<Integer> mList = new ArrayList<>();
    private TeamShareBean mTeamShareBean;
    /**
     * Set from data.url of the minicode response before setPages runs, so onBind can load it; null
     * until then.
     */
    private String erweimaUrl;
    private RelativeLayout top_rly;
    final String imagePath = Config.filePath + File.separator + "jingdaka" + File.separator + "image";
    private View viewPop, showViewPop;
    private PopupWindow popupWindow;
    /**
     * Doubles so the ratio in onResourceReady is not integer division; width starts as the screen
     * width and is overwritten with the background bitmap's width there, and height is set only
     * there.
     */
    private double width = ScreenUtils.getScreenWidth(), height;
    private ImageView back_iv;
    private LinearLayout weixin, pengyouquan;
    private TextView share_poster_tv, share_ma_tv;


    /**
     * Posts a JSON body to Config.UserUrl; sign comes from getjsonMd5, which hashes these same
     * fields except sign and token, so any field changed here must change there too.
     */
    private void getData(String sign) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", sign);
        map.put("remote", "shareImage");
        map.put("uid", "" + SPUtils.getInstance().getString("uid", ""));
        map.put("token", "" + SPUtils.getInstance().getString("token"));
        HttpParams params = new HttpParams();
        params.put(map);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest request = OkGo.<String>post(Config.UserUrl).tag(this);
        request.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject result = new JSONObject(body);
                    // A non-zero code shows the server msg and hands the code to
                    // JDKUtils.startLogin; code 0 adds a page and starts the second request.
                    if (!TextUtils.isEmpty(body)) {
                        String msg = result.getString("msg");
                        int code = result.getInt("code");
                        if (code != 0) {
                            JDKUtils.showShort(TeamShareActivity.this, "" + msg);
                            JDKUtils.startLogin(code, "", TeamShareActivity.this);
                        } else {
                            if (code == 0) {
                                mPicUrlList.add("http://img.cdn.example/share/poster.jpg");
                                // Stores the list size after the add, so the first success appends
                                // 1.
                                mList.add(mPicUrlList.size());
                                // Chained here so the banner is built only after both requests
                                // succeed, in this order.
                                getUrlData(getUrlMd5());
                            }
                        }
                    } else {
                        JDKUtils.showShort(TeamShareActivity.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The raw response body is shown as the toast text.
                super.onError(response);
                String body = response.body();
                JDKUtils.showShort(TeamShareActivity.this, "" + body);
            }
        });
    }

    /**
     * Requests the code image: width 240, a fixed page path, and scene "i=" plus the invitation
     * code; getUrlMd5 hashes the same fields except sign and token, so both must stay in step.
     */
    private void getUrlData(String sign) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "minicode");
        map.put("sign", "" + sign);
        map.put("width", "240");
        map.put("page", "pages/index/index");
        // mAppUserInfoBean is non-null here because initData calls getData only after parsing it.
        map.put("scene", "i=" + mAppUserInfoBean.getData().getInvitation_code());
        map.put("uid", "" + SPUtils.getInstance().getString("uid", ""));
        map.put("token", "" + SPUtils.getInstance().getString("token"));
        HttpParams params = new HttpParams();
        params.put(map);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest request = OkGo.<String>post(Config.UserUrl).tag(this);
        request.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject result = new JSONObject(body);
                    if (!TextUtils.isEmpty(body)) {
                        String msg = result.getString("msg");
                        int code = result.getInt("code");
                        if (code != 0) {
                            JDKUtils.showShort(TeamShareActivity.this, "" + msg);
                            JDKUtils.startLogin(code, "", TeamShareActivity.this);
                        } else {
                            if (code == 0) {
                                JSONObject data = result.getJSONObject("data");
                                erweimaUrl = data.getString("url");
                            }
                            // One TeamBZViewHolder is created per mList entry; erweimaUrl is
                            // already set at this point, so onBind can use it.
                            banner.setPages(mList, new MZHolderCreator<TeamBZViewHolder>() {
                                @Override
                                public TeamBZViewHolder createViewHolder() {
                                    return new TeamBZViewHolder();
                                }
                            });
                            banner.setIndicatorVisible(false);

                            // Only onPageSelected matters; it keeps pos in step with the visible
                            // page.
                            banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    pos = position;
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                        }


                    } else {
                        JDKUtils.showShort(TeamShareActivity.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String body = response.body();
                JDKUtils.showShort(TeamShareActivity.this, "" + body);
            }
        });
    }

    /**
     * pop_layout must contain weixin, pengyouquan and tv_cancel views. Opening dims the activity
     * to 0.5 alpha, so every dismiss path here first restores alpha 1.
     */
    @SuppressLint("ResourceAsColor")
    private void showPopupWindow(Context mContext, @LayoutRes int pop_layout, int position, Bitmap url) {
        viewPop = View.inflate(mContext, pop_layout, null);
        weixin = viewPop.findViewById(R.id.weixin);
        TextView tv_cancel = viewPop.findViewById(R.id.tv_cancel);
        pengyouquan = viewPop.findViewById(R.id.pengyouquan);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    JDKUtils.backgroundAlpha(TeamShareActivity.this, 1f);
                    popupWindow.dismiss();
                }
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url is the snapshot bitmap of the share area; the remaining arguments are passed
                // as empty strings.
                MobShare.shareWX(TeamShareActivity.this, url, "", "", "");
                if (popupWindow != null && popupWindow.isShowing()) {
                    JDKUtils.backgroundAlpha(TeamShareActivity.this, 1f);
                    popupWindow.dismiss();
                }
            }
        });
        pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobShare.shareWXMoments(TeamShareActivity.this, url, "", "", "");
                if (popupWindow != null && popupWindow.isShowing()) {
                    JDKUtils.backgroundAlpha(TeamShareActivity.this, 1f);
                    popupWindow.dismiss();
                }
            }
        });
        // Created full-width and content-high, then made non-focusable with outside touches off,
        // so in this code it closes only through its three buttons or the poster button's toggle.
        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // PupupWindow窗口的创建动画
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 这里是位置显示方式,在底部
        JDKUtils.backgroundAlpha(this, 0.5f);
        // Shown at the bottom edge with no offset, using the popup_anim style set above.
        popupWindow.showAtLocation(viewPop, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds and fills one banner page: background, code image, invitation text, and a share area
     * sized to the background's aspect ratio.
     */
    class TeamBZViewHolder implements MZViewHolder<Integer> {
        ScrollView scrollContainer;
        LinearLayout bannerLinearLayout;
        ConstraintLayout constraintContainer;
        private ImageView mImageView, erweima_iv;
        private TextView share_data;
        RelativeLayout shareLayout;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.team_banner_item, null);
            // Views are kept in fields so onBind and the async callback below can reach the same
            // page's views.
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            erweima_iv = (ImageView) view.findViewById(R.id.erweima_iv);
            shareLayout = (RelativeLayout) view.findViewById(R.id.rely_share);
            share_data = (TextView) view.findViewById(R.id.share_data);

            // 获取背景图宽高，按屏幕宽度缩放分享区域
            Glide.with(TeamShareActivity.this)
                    .asBitmap()
                    .load(R.mipmap.team_share_bg)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Overwrites the activity field width, which therefore holds the
                            // bitmap width after any page has loaded.
                            width = resource.getWidth();
                            height = resource.getHeight();
                            //获取自身的LayoutParams
                            int viewWidth = ScreenUtils.getScreenWidth();
                            double rate = viewWidth / width;
                            double viewHeight = rate * height;
                            ViewGroup.LayoutParams lp = shareLayout.getLayoutParams();
                            lp.width = viewWidth;
                            lp.height = (int) viewHeight;
                            // The cap keeps the share area no taller than the screen width.
                            if (lp.height > viewWidth) {
                                lp.height = viewWidth;
                            }
                            //重新设置宽度
                            shareLayout.setLayoutParams(lp);

                            ViewGroup.LayoutParams lp2 = erweima_iv.getLayoutParams();
                            // 150 is scaled by the same rate, so the code image keeps its size
                            // relative to the background.
                            double viewWidthAndHeight = rate * 150;
                            lp2.width = lp2.height = (int) viewWidthAndHeight;
                            erweima_iv.setLayoutParams(lp2);
                        }
                    });
            // share_poster_tv belongs to the activity, so each created page replaces this listener
            // and the button snapshots the shareLayout of the most recently created page.
            share_poster_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Renders the share area as it is on screen at click time. The button toggles:
                    // a showing popup is dismissed, otherwise a new one is built.
                    Bitmap url = JDKUtils.getViewBitmap(shareLayout);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        JDKUtils.backgroundAlpha(TeamShareActivity.this, 1f);
                        popupWindow.dismiss();
                    } else {
                        showPopupWindow(TeamShareActivity.this, R.layout.popu_button, pos, url);
                    }
                }
            });
            return view;
        }

        /**
         * Loads the background with 10px rounded corners, loads the code image with back_iocn as
         * placeholder and error image, and shows the invitation code; data itself is not read.
         */
        @Override
        public void onBind(Context context, int position, Integer data) {
            // 数据绑定，图片加载
            RequestOptions options = new RequestOptions()
                    .transforms(new RoundedCorners(10));
            Glide.with(context).load(R.mipmap.team_share_bg).apply(options).into(mImageView);
            // 数据绑定
            RequestOptions options1 = new RequestOptions()
                    // 设置占位符
                    .placeholder(R.mipmap.back_iocn)
                    // 设置错误占位符
                    .error(R.mipmap.back_iocn)
                    // 居中缩放
                    .fitCenter();
            Glide.with(context).load(erweimaUrl).apply(options1).into(erweima_iv);
            share_data.setText("邀请码:" + mAppUserInfoBean.getData().getInvitation_code());
        }
    }


    /**
     * Signature for getUrlData: the same keys and values minus sign and token, hashed by
     * JDKUtils.jsonToMD5.
     */
    public String getUrlMd5() {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "minicode");
        map.put("width", "240");
        map.put("page", "pages/index/index");
        map.put("scene", "i=" + mAppUserInfoBean.getData().getInvitation_code());
        map.put("uid", "" + SPUtils.getInstance().getString("uid", ""));
        String sign = JDKUtils.jsonToMD5(map);
        return sign;
    }

    /**
     * Signature for getData: app_id, remote and uid only, hashed the same way.
     */
    public String getjsonMd5() {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "shareImage");
        map.put("uid", "" + SPUtils.getInstance().getString("uid", ""));
        String sign = JDKUtils.jsonToMD5(map);
        return sign;
    }


    @Override
    public int getLayout() {
        return R.layout.ac_team_share;
    }

    @Override
    public void initData() {
        // Without stored user info it returns before any request, so the banner stays empty and no
        // page is created.
        String userInfoBeanJson = SPUtils.getInstance().getString("AppUserInfo");
        if (StringUtils.isEmpty(userInfoBeanJson)) {
            return;
        }
        mAppUserInfoBean = GsonUtils.fromJson(userInfoBeanJson, AppUserInfoBean.class);
        getData(getjsonMd5());
    }

    @Override
    public void initView() {
        // These lookups must precede page creation, because createView sets a listener on
        // share_poster_tv.
        top_rly = findViewById(R.id.top_rly);
        banner = findViewById(R.id.banner);
        back_iv = findViewById(R.id.back_iv);
        share_poster_tv = findViewById(R.id.share_poster_tv);
        share_ma_tv = findViewById(R.id.share_ma_tv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share_ma_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // typeFlag is passed as the string "true", not a boolean extra.
                Intent share = new Intent(TeamShareActivity.this, ShareMaterialAc.class);
                share.putExtra("typeFlag", "true");
                startActivity(share);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
