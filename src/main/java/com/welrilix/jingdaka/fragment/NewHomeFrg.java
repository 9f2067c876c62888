/*
 * Builds a home screen with a greeting, a two-image banner, a five-column grid of ten shortcut
 * modules, a four-page tab pager with a hand-made tab strip, and a floating side panel that slides
 * in and out. initData reads the view fields that initView binds, so initView must run first. The
 * pager listener and the tab-label clicks both call selectType, which keeps the label colours and
 * underline images in step with the visible page. Pull-to-refresh is passed to every listener
 * registered through refreshDataOnClick, and it is enabled only while the app bar is fully
 * expanded. Many actions read the stored "AppUserInfo" string and the
 * Config.IS_JDK_SHOW_ONLINE_VERSION_SP flag from SPUtils to choose between login, one screen and
 * another.
 */
package com.welrilix.jingdaka.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.lxj.xpopup.XPopup;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.AllSearchAc;
import com.welrilix.jingdaka.activity.CustomerActivity;
import com.welrilix.jingdaka.activity.EveryDayRedEnvelopeAc;
import com.welrilix.jingdaka.activity.InviteNewPerpAc;
import com.welrilix.jingdaka.activity.MobileLoginActivity;
import com.welrilix.jingdaka.activity.PasswordEnvelopeAc;
import com.welrilix.jingdaka.activity.PubX5WebViewAc;
import com.welrilix.jingdaka.activity.SeachCouponAc;
import com.welrilix.jingdaka.activity.ShareMaterialAc;
import com.welrilix.jingdaka.activity.SubscriptionManagementAc;
import com.welrilix.jingdaka.activity.TakeawayEnvelopeAc;
import com.welrilix.jingdaka.activity.TaskEnvelopeAc;
import com.welrilix.jingdaka.activity.TuanYouAc;
import com.welrilix.jingdaka.activity.UserTaskAc;
import com.welrilix.jingdaka.adapter.HomeModuleAdapter;
import com.welrilix.jingdaka.adapter.MyPagerAdapter;
import com.welrilix.jingdaka.base.BaseFragment;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.HomeModuleItem;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MobShare;
import com.welrilix.jingdaka.weight.CustomPopup;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the tab labels, the two promo images and the floating panel
 * buttons, and as the EasyPermissions callback target, so results passed through
 * onRequestPermissionsResult reach onPermissionsDenied.
 */
public class NewHomeFrg extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private MZBannerView bannerView;
    private TextView text_tv;

    private TextView attention_tv, all_one_tv, all_two_tv, all_three_tv;
    private ImageView attention_iv, show_round_one_iv, show_round_two_iv, show_round_three_iv, check_coupon_iv, supper_task_iv;
    private RecyclerView rv_Grid;
    private ViewPager mViewPager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyPagerAdapter mAdapter;
    private LinearLayout kefu_lly, zhiding_lly, zhankai_lly, guanbi_lly, search_lly, xuanfu_lly, dingyue_lly;
    private RelativeLayout rely;
    HomeModuleAdapter moduleAdapter;
    private CoordinatorLayout coordinator_ly;
    private AppBarLayout appbar;
    private IsShowHomeAttentionFrg isShowHomeAttentionFrg;
    /**
     * The key is the listener's runtime class, so a second registration from an instance of the
     * same class replaces the earlier one. LinkedHashMap keeps the refresh calls in registration
     * order.
     */
    private LinkedHashMap<Class<?>, refreshData> refreshData = new LinkedHashMap<>(); // 每个标签页一个, 各自按下标过滤
    private IsShowNewHomeFrg isShowNewHomeFrg;
    private String[] mTitles;
    private String[] ids;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<HomeModuleItem> moduleItemList = new ArrayList<>();
    /**
     * Index of the last selected pager page. initData uses it as the starting page, and
     * onPageSelected updates it.
     */
    private int typePos = 0;

    @Nullable
    @Override
    public Object getReturnTransition() {
        return super.getReturnTransition();
    }

    @Override
    public int setLayout() {
        return R.layout.fg_new_home;
    }

    @SuppressLint("NewApi")
    @Override
    public void initData() {
        // The greeting below falls back to a default text when this parse yields null.
        AppUserInfoBean infoBean = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
        if (!SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP)) {
            supper_task_iv.setImageResource(R.mipmap.home_banner_five);
        } else {
            supper_task_iv.setImageResource(R.mipmap.home_banner_five);
        }
        // The grid, the banner and the width measurement must come before the slide animations,
        // because inFromRight and outToRight translate by xuanfuWidth, which getViewWidth fills.
        initGird();
        initBanner();
        getViewWidth();
        // The panel starts open: the full panel slides in and the collapsed handle slides out.
        inFromRight(xuanfu_lly);
        xuanfu_lly.setVisibility(View.VISIBLE);
        outToRight(zhankai_lly);
        zhankai_lly.setVisibility(View.INVISIBLE);
        // After 5 seconds the panel collapses by itself. TimerTask runs off the main thread, so
        // the view changes are posted with runOnUiThread, and they are skipped once the fragment
        // no longer has an activity.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            outToRight(xuanfu_lly);
                            xuanfu_lly.setVisibility(View.INVISIBLE);
                            inFromRight(zhankai_lly);
                            zhankai_lly.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, 5 * 1000);
        // ids.length drives the fragment loop below, so mTitles, ids and the loop branches must
        // stay the same length. MyPagerAdapter receives both arrays.
        mTitles = new String[]{"京东", "关注", "淘宝", "零花钱"};
        ids = new String[]{"0", "1", "2", "3"};

        // Styles the tab strip the same way selectType(0) does. The page-change listener is only
        // added after setCurrentItem, so the first page never triggers selectType by itself.
        all_one_tv.setTextColor(getResources().getColor(R.color.black_four));
        all_two_tv.setTextColor(getResources().getColor(R.color.black_four));
        all_three_tv.setTextColor(getResources().getColor(R.color.black_four));
        attention_tv.setTextColor(getResources().getColor(R.color.yellow_one));

        show_round_one_iv.setVisibility(View.INVISIBLE);
        show_round_two_iv.setVisibility(View.INVISIBLE);
        show_round_three_iv.setVisibility(View.INVISIBLE);
        attention_iv.setVisibility(View.VISIBLE);

        if (infoBean != null) {
            text_tv.setText("HI, " + infoBean.getData().getNickname());
        } else {
            text_tv.setText("HI, " + "亲爱的咖友");
        }

        // mFragments is created with the field, so this check always passes. Clearing it means a
        // second initData run rebuilds four pages instead of appending four more.
        if (mFragments != null) {
            mFragments.clear();
        }
        HomeJDItemFrg jdFrg = null;
        // Page order is fixed by the index: 0 HomeJDItemFrg, 1 HomeAttentionFrg, 2 HomeTBItemFrg,
        // 3 HomeTaskItemFrg.
        for (int i = 0; i < ids.length; i++) {
            if (i == 0) {
                HomeJDItemFrg homeAttentionFrg = new HomeJDItemFrg();
                jdFrg = homeAttentionFrg;
                mFragments.add(homeAttentionFrg);
            } else if (i == 1) {
                HomeAttentionFrg homeAttentionFrg = new HomeAttentionFrg();
                mFragments.add(homeAttentionFrg);
            } else if (i == 2) {
                HomeTBItemFrg newFragment = HomeTBItemFrg.newInstance();
                mFragments.add(newFragment);
            } else if (i == 3) {
                HomeTaskItemFrg newFragment = HomeTaskItemFrg.newInstance();
                mFragments.add(newFragment);
            }
        }
        // Relays the first page's callback to the IsShowNewHomeFrg listener set by
        // isShowNewHomeFrgOnClick. codeType is ignored, and nothing happens if no listener was
        // set.
        if (jdFrg != null) {
            jdFrg.showNewHomeFrg(new MyAllInterface() {
                @Override
                public void showNewHomeFrg(int codeType) {
                    if (isShowNewHomeFrg != null) {
                        isShowNewHomeFrg.isShowNewHomeFrg();
                    }
                }
            });
        }
        // Uses the child fragment manager, so the page fragments are owned by this fragment rather
        // than by the activity.
        mAdapter = new MyPagerAdapter(getChildFragmentManager(), mFragments, mTitles, ids);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(typePos);
        // Only onPageSelected has work to do. It records the page in typePos and restyles the tab
        // strip, so swiping and tapping a tab end in the same state.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                typePos = position;
                selectType(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every registered listener gets the same call with the current page index as a
                // string. For example, on the third page each listener receives "2" and can decide
                // from it whether the refresh concerns it.
                for (refreshData refresh : refreshData.values()) {
                    refresh.refreshDataInterface(mSwipeRefreshLayout, true, mViewPager.getCurrentItem() + "");
                }
            }
        });
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and negative while it is
                // scrolled up. Refresh is allowed only at 0, so a downward drag on a collapsed bar
                // scrolls the content instead of starting a refresh.
                if (verticalOffset >= 0) {
                    /**滑动到顶部*/
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    /**滑动到非顶部*/
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * Fills the module list in a fixed order. The click handler below relies on that order, since
     * it dispatches on position: 0 takeaway, 1 the toggled item, 2 to 9 the rest in the order
     * listed.
     */
    private void initGird() {
        moduleItemList.add(new HomeModuleItem("外卖红包", R.mipmap.home_icon_one));
        // Reuses an item that setTitle has already created, so its label is kept. Position 1 is
        // the slot that setTitle refreshes with notifyItemChanged(1).
        if(toggleModuleItem == null){
            toggleModuleItem = new HomeModuleItem("加油打折", R.mipmap.home_icon_two);
        }
        moduleItemList.add(toggleModuleItem);
        moduleItemList.add(new HomeModuleItem("新人福利", R.mipmap.home_icon_three));
        moduleItemList.add(new HomeModuleItem("口令红包", R.mipmap.home_icon_four));
        moduleItemList.add(new HomeModuleItem("每日红包", R.mipmap.home_icon_five));
        moduleItemList.add(new HomeModuleItem("单品查券", R.mipmap.home_icon_six));
        moduleItemList.add(new HomeModuleItem("个性订阅", R.mipmap.home_icon_seven));
        moduleItemList.add(new HomeModuleItem("超级任务", R.mipmap.home_icon_eight));
        moduleItemList.add(new HomeModuleItem("邀请有奖", R.mipmap.home_icon_nine));
        moduleItemList.add(new HomeModuleItem("在线客服", R.mipmap.home_icon_ten));
        // Five columns with ten items gives two rows of five. SpacesItemDecoration is given the
        // same column count along with 40-pixel top, left and right spacing and no bottom spacing.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        rv_Grid.setLayoutManager(gridLayoutManager);
        HashMap<String, Integer> spaceMap = new HashMap<>();
        spaceMap.put("top_space", 40);
        spaceMap.put("bottom_space", 0);
        spaceMap.put("left_space", 40);
        spaceMap.put("right_space", 40);
        rv_Grid.addItemDecoration(new SpacesItemDecoration(5, spaceMap, false));
        moduleAdapter = new HomeModuleAdapter(getContext(), moduleItemList);
        rv_Grid.setAdapter(moduleAdapter);
        moduleAdapter.notifyDataSetChanged();
        moduleAdapter.setClickCallBack(new HomeModuleAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int pos) {
                // Positions 0, 5 and 7 open without a login. Every other position needs a
                // non-empty "AppUserInfo" string, otherwise the login flow starts and nothing else
                // happens. For example, tapping position 4 with nothing stored leads to login, not
                // to EveryDayRedEnvelopeAc.
                if (pos != 0 && pos != 5 && pos != 7) {
                    if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                        JDKUtils.startLogin(-99, "main", getActivity());
                        return;
                    }
                }
                if (pos == 0) {
                    startActivity(new Intent(getActivity(), TakeawayEnvelopeAc.class));
                } else if (pos == 1) {
                    ILog.e("pos == 1===" + SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP));
                    // When the flag is false, position 1 opens ShareMaterialAc instead, which
                    // matches the label that setTitle picks for that case.
                    if (!SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP)) {
                        startActivity(new Intent(mContext, ShareMaterialAc.class));
                        return;
                    }
                    // The fuel screen needs a stored mobile number. Without one, a popup offers to
                    // open MobileLoginActivity.
                    if (SPUtils.getInstance().getString("mobile") != null && !StringUtils.isEmpty(SPUtils.getInstance().getString("mobile"))) {
                        // TuanYouAc opens only when JDKUtils.getLocationPERMS returns true. When
                        // it returns false this tap starts no activity.
                        if (JDKUtils.getLocationPERMS(getActivity())) {
                            Intent intent = new Intent(getActivity(), TuanYouAc.class);
                            intent.putExtra("mobile", SPUtils.getInstance().getString("mobile") + "");
                            startActivity(intent);
                        }
                    } else {
                        // The popup is shown before its text and click handler are set, and its
                        // button opens MobileLoginActivity and then dismisses it.
                        CustomPopup customPopup = new CustomPopup(getActivity(), "好的");
                        new XPopup.Builder(getActivity()).dismissOnTouchOutside(true).asCustom(customPopup).show();
                        customPopup.setShowData("请绑定手机号领取85折加油券");
                        customPopup.setPopuOnClick(new CustomPopup.SetPopuOnClick() {
                            @SuppressLint("NewApi")
                            @Override
                            public void setPopuOnClick() {
                                startActivity(new Intent(getActivity(), MobileLoginActivity.class));
                                customPopup.dismiss();
                            }
                        });
                    }
                } else if (pos == 2) {
                    startActivity(new Intent(getActivity(), TaskEnvelopeAc.class));
                } else if (pos == 3) {
                    startActivity(new Intent(getActivity(), PasswordEnvelopeAc.class));
                } else if (pos == 4) {
                    startActivity(new Intent(getActivity(), EveryDayRedEnvelopeAc.class));
                } else if (pos == 5) {
                    startActivity(new Intent(getActivity(), SeachCouponAc.class));
                } else if (pos == 6) {
                    startActivity(new Intent(getActivity(), SubscriptionManagementAc.class));
                } else if (pos == 7) {
                    // Uses the same flag rule as the supper_task_iv click in onClick:
                    // ShareMaterialAc when false, UserTaskAc when true.
                    if (!SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP)) {
                        startActivity(new Intent(mContext, ShareMaterialAc.class));
                        return;
                    } else {
                        startActivity(new Intent(getActivity(), UserTaskAc.class));
                    }
                } else if (pos == 8) {
                    startActivity(new Intent(getActivity(), InviteNewPerpAc.class));
                } else if (pos == 9) {
                    startActivity(new Intent(getActivity(), CustomerActivity.class));
                }
            }
        });
    }

    /**
     * The banner pages are the two drawable resource ids. Their order matters, because
     * MyBannerViewHolder's click handler dispatches on position 0 and 1.
     */
    private void initBanner() {
        List<Integer> listBanner = new ArrayList<>();
        listBanner.add(R.mipmap.home_banner_one);
        listBanner.add(R.mipmap.home_banner_two);
        bannerView.setPages(listBanner, new MZHolderCreator<MyBannerViewHolder>() {
            @Override
            public MyBannerViewHolder createViewHolder() {
                return new MyBannerViewHolder();
            }
        });
        //开始轮播
        bannerView.start();
        // Auto-play is started here and also in onResume, and it is paused in onPause.
        bannerView.setIndicatorVisible(false);
    }

    /**
     * banner适配器
     */
    public class MyBannerViewHolder implements MZViewHolder<Object> {
        /**
         * The banner library calls createView and then onBind on the same holder, so this field
         * links the inflated view to the data bound into it.
         */
        private ImageView mImageView;

        /**
         * Inflates one banner page with no parent, and keeps its image view for onBind.
         */
        @Override
        public View createView(Context context) {
            //这里自定义页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        /**
         * data is a drawable resource id from initBanner, which Glide loads directly. The memory
         * cache is skipped for these loads.
         */
        @Override
        public void onBind(final Context context, final int position, Object data) {
            //数据绑定
            RequestOptions options = new RequestOptions().skipMemoryCache(true);

            Glide.with(context)
                    .load(data)
                    .apply(options)
                    .into(mImageView);
            // Position 0 opens the shared web view with Config.LIJING_URL and type "h5". Position
            // 1 opens the invite screen. Any other position does nothing on tap.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        Intent intent = new Intent(getActivity(), PubX5WebViewAc.class);
                        intent.putExtra("urlData", Config.LIJING_URL);
                        intent.putExtra("title", "大咖礼金");
                        intent.putExtra("type", "h5");
                        startActivity(intent);
                    } else if (position == 1) {
                        startActivity(new Intent(getActivity(), InviteNewPerpAc.class));
                    }
                }
            });
        }
    }

    /**
     * Binds every view field and click listener. initData and all the click handlers use these
     * fields, so this must run before them.
     */
    @Override
    public void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        attention_iv = (ImageView) view.findViewById(R.id.attention_iv);
        show_round_one_iv = (ImageView) view.findViewById(R.id.show_round_one_iv);
        show_round_two_iv = (ImageView) view.findViewById(R.id.show_round_two_iv);
        show_round_three_iv = (ImageView) view.findViewById(R.id.show_round_three_iv);

        attention_tv = (TextView) view.findViewById(R.id.attention_tv);
        all_one_tv = (TextView) view.findViewById(R.id.all_one_tv);
        all_two_tv = (TextView) view.findViewById(R.id.all_two_tv);
        all_three_tv = (TextView) view.findViewById(R.id.all_three_tv);
        rv_Grid = (RecyclerView) view.findViewById(R.id.rv_Grid);
        bannerView = (MZBannerView) view.findViewById(R.id.banner);
        text_tv = (TextView) view.findViewById(R.id.text_tv);
        coordinator_ly = (CoordinatorLayout) view.findViewById(R.id.coordinator_ly);
        appbar = (AppBarLayout) view.findViewById(R.id.appbar);
        rely = (RelativeLayout) view.findViewById(R.id.rely);

        check_coupon_iv = (ImageView) view.findViewById(R.id.check_coupon_iv);
        supper_task_iv = (ImageView) view.findViewById(R.id.supper_task_iv);

        xuanfu_lly = (LinearLayout) view.findViewById(R.id.xuanfu_lly);
        zhankai_lly = (LinearLayout) view.findViewById(R.id.zhankai_lly);
        kefu_lly = (LinearLayout) view.findViewById(R.id.kefu_lly);
        zhiding_lly = (LinearLayout) view.findViewById(R.id.zhiding_lly);
        guanbi_lly = (LinearLayout) view.findViewById(R.id.guanbi_lly);
        dingyue_lly = (LinearLayout) view.findViewById(R.id.dingyue_lly);
        search_lly = (LinearLayout) view.findViewById(R.id.search_lly);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);

        // All of these clicks go to onClick, which switches on the view id. A view registered here
        // without a matching case does nothing.
        attention_tv.setOnClickListener(this);
        all_one_tv.setOnClickListener(this);
        all_two_tv.setOnClickListener(this);
        all_three_tv.setOnClickListener(this);
        check_coupon_iv.setOnClickListener(this);
        supper_task_iv.setOnClickListener(this);


        zhankai_lly.setOnClickListener(this);
        kefu_lly.setOnClickListener(this);
        zhiding_lly.setOnClickListener(this);
        dingyue_lly.setOnClickListener(this);
        guanbi_lly.setOnClickListener(this);
        search_lly.setOnClickListener(this);
    }

    /**
     * Stores the callback that the first page's showNewHomeFrg relay in initData calls. A later
     * call replaces the earlier callback.
     */
    public void isShowNewHomeFrgOnClick(IsShowNewHomeFrg isShowNewHomeFrg) {
        this.isShowNewHomeFrg = isShowNewHomeFrg;
    }

    /**
     * Callback with no arguments, fired when the first pager page reports its event.
     */
    public interface IsShowNewHomeFrg {
        void isShowNewHomeFrg();
    }

    /**
     * Stores the attention-page callback. Calling this again replaces the earlier callback.
     */
    public void isShowAttentionFrgOnClick(IsShowHomeAttentionFrg isShowHomeAttentionFrg) {
        this.isShowHomeAttentionFrg = isShowHomeAttentionFrg;
    }

    /**
     * Callback that carries one boolean flag for the attention page.
     */
    public interface IsShowHomeAttentionFrg {
        void isShowHomeAttentionFrg(boolean isShowHomeAttentionFrg);
    }

    /**
     * Natural width of the floating panel in pixels. It stays 0 until getViewWidth runs, and at 0
     * both slide animations have no visible travel.
     */
    int xuanfuWidth = 0;

    /**
     * Measures the panel with UNSPECIFIED specs, so it returns the panel's natural width even
     * before layout has run. The result is stored in xuanfuWidth for the animations.
     */
    private int getViewWidth() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        xuanfu_lly.measure(w, h);
        xuanfuWidth = xuanfu_lly.getMeasuredWidth();
        return xuanfu_lly.getMeasuredWidth();
    }

    //从右边进入
    Animation inAnimation;

    /**
     * Slides a layout from xuanfuWidth pixels to the right back to its place in 500 ms. For
     * example, with a width of 120 the layout starts 120 pixels off to the right and ends at 0.
     */
    private void inFromRight(LinearLayout layout) {
        inAnimation = new TranslateAnimation(xuanfuWidth, 0, 0, 0);
        inAnimation.setDuration(500);
        layout.setAnimation(inAnimation);
    }

    //从右边出去
    Animation outAnimation;

    /**
     * The reverse of inFromRight: the layout moves from its place to xuanfuWidth pixels to the
     * right in 500 ms. setAnimation only attaches the animation, and the visibility change that
     * follows each call decides what stays on screen.
     */
    private void outToRight(LinearLayout layout) {
        outAnimation = new TranslateAnimation(0, xuanfuWidth, 0, 0);
        outAnimation.setDuration(500);
        layout.setAnimation(outAnimation);
    }


    /**
     * Handles the promo images, the tab labels and the floating panel buttons in one switch on the
     * view id.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_coupon_iv:
                startActivity(new Intent(getActivity(), SeachCouponAc.class));
                break;
            case R.id.supper_task_iv:
                // When the flag is false this returns right after starting ShareMaterialAc. When
                // it is true it opens UserTaskAc.
                if (!SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP)) {
                    startActivity(new Intent(mContext, ShareMaterialAc.class));
                    return;
                } else {
                    startActivity(new Intent(getActivity(), UserTaskAc.class));
                }
                break;
            // Each label both restyles the strip and moves the pager. attention_tv maps to page 0,
            // and all_one_tv to all_three_tv map to pages 1 to 3.
            case R.id.attention_tv:
                selectType(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.all_one_tv:
                selectType(1);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.all_two_tv:
                selectType(2);
                mViewPager.setCurrentItem(2);
                break;
            case R.id.all_three_tv:
                selectType(3);
                mViewPager.setCurrentItem(3);
                break;
            // zhankai_lly expands the panel and guanbi_lly collapses it. These are the same four
            // steps that initData and its timer perform.
            case R.id.zhankai_lly:
                inFromRight(xuanfu_lly);
                xuanfu_lly.setVisibility(View.VISIBLE);
                outToRight(zhankai_lly);
                zhankai_lly.setVisibility(View.INVISIBLE);
                break;
            case R.id.guanbi_lly:
                outToRight(xuanfu_lly);
                xuanfu_lly.setVisibility(View.INVISIBLE);
                inFromRight(zhankai_lly);
                zhankai_lly.setVisibility(View.VISIBLE);
                break;
            case R.id.kefu_lly:
                startActivity(new Intent(mContext, CustomerActivity.class));
                break;
            case R.id.search_lly:
                startActivity(new Intent(getActivity(), AllSearchAc.class));
                break;
            // Scrolls back to the top by setting the app bar behavior's offset to 0, which fully
            // expands the bar and so lets pull-to-refresh work again. Nothing happens if the
            // behavior is not an AppBarLayout.Behavior.
            case R.id.zhiding_lly:
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appbar
                        .getLayoutParams();
                // 拿到 appbarlayout的行为
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                // 强转一下类型是AppBarLayout的Behavior
                if (behavior instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                    // 获取滑动的距离
                    int topAndBottomOffset = appBarLayoutBehavior
                            .getTopAndBottomOffset();

                    // 如果滑动的距离不等于0 就等于0
                    if (topAndBottomOffset != 0) {
                        appBarLayoutBehavior.setTopAndBottomOffset(0);
                    }
                }
                break;
            // Shares a web page through MobShare. With no stored user info the invitation code in
            // the link is left empty. Otherwise the link carries the code from the parsed user
            // info.
            case R.id.dingyue_lly:
                String userinfostr = SPUtils.getInstance().getString("AppUserInfo");
                if (StringUtils.isEmpty(userinfostr)) {
                    MobShare.shareWebWX(mContext, "", "京大咖", "自购省钱，分享赚钱，一站式导购平台。", Config.WebHost + "/authorizeurl?invitation_code=&returnUrl=http%3a%2f%2fwww.app.example%2fapp%2f");
                    return;
                }
                AppUserInfoBean userInfoBean = GsonUtils.fromJson(userinfostr, AppUserInfoBean.class);
                MobShare.shareWebWX(mContext, "", "京大咖", "自购省钱，分享赚钱，一站式导购平台。", Config.WebHost + "/authorizeurl?invitation_code=" + userInfoBean.getData().getInvitation_code() + "&returnUrl=http%3a%2f%2fwww.app.example%2fapp%2f");
                break;
        }
    }

    /**
     * Highlights one of four labels and shows its matching indicator, and resets the other three:
     * 0 uses attention_tv and attention_iv, and 1 to 3 use all_one_tv to all_three_tv with
     * show_round_one_iv to show_round_three_iv. Any other value changes nothing.
     */
    private void selectType(int pos) {
        if (pos == 1) {
            all_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
            all_two_tv.setTextColor(getResources().getColor(R.color.black_four));
            all_three_tv.setTextColor(getResources().getColor(R.color.black_four));
            attention_tv.setTextColor(getResources().getColor(R.color.black_four));

            show_round_one_iv.setVisibility(View.VISIBLE);
            show_round_two_iv.setVisibility(View.INVISIBLE);
            show_round_three_iv.setVisibility(View.INVISIBLE);
            attention_iv.setVisibility(View.INVISIBLE);
        } else if (pos == 2) {
            all_one_tv.setTextColor(getResources().getColor(R.color.black_four));
            all_two_tv.setTextColor(getResources().getColor(R.color.yellow_one));
            all_three_tv.setTextColor(getResources().getColor(R.color.black_four));
            attention_tv.setTextColor(getResources().getColor(R.color.black_four));

            show_round_one_iv.setVisibility(View.INVISIBLE);
            show_round_two_iv.setVisibility(View.VISIBLE);
            show_round_three_iv.setVisibility(View.INVISIBLE);
            attention_iv.setVisibility(View.INVISIBLE);
        } else if (pos == 3) {
            all_one_tv.setTextColor(getResources().getColor(R.color.black_four));
            all_two_tv.setTextColor(getResources().getColor(R.color.black_four));
            all_three_tv.setTextColor(getResources().getColor(R.color.yellow_one));
            attention_tv.setTextColor(getResources().getColor(R.color.black_four));
            attention_iv.setVisibility(View.INVISIBLE);

            show_round_one_iv.setVisibility(View.INVISIBLE);
            show_round_two_iv.setVisibility(View.INVISIBLE);
            show_round_three_iv.setVisibility(View.VISIBLE);
        } else if (pos == 0) {
            all_one_tv.setTextColor(getResources().getColor(R.color.black_four));
            all_two_tv.setTextColor(getResources().getColor(R.color.black_four));
            all_three_tv.setTextColor(getResources().getColor(R.color.black_four));
            attention_tv.setTextColor(getResources().getColor(R.color.yellow_one));
            attention_iv.setVisibility(View.VISIBLE);

            show_round_one_iv.setVisibility(View.INVISIBLE);
            show_round_two_iv.setVisibility(View.INVISIBLE);
            show_round_three_iv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 刷新数据接口
     */
    public void refreshDataOnClick(refreshData refreshData) {
        // Registers a refresh listener under its class, replacing any listener of the same class
        // that was registered before.
        this.refreshData.put(refreshData.getClass(), refreshData);
    }

    /**
     * Called on every pull-to-refresh with the refresh layout, true, and the current page index as
     * a string.
     */
    public interface refreshData {
        void refreshDataInterface(SwipeRefreshLayout mSwipeRefreshLayout, boolean isRefresh, String catId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Refreshes the greeting each time the fragment is shown again. It uses the default greeting
     * when nothing is stored, and leaves the text unchanged if the parse gives null.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            String userinfo = SPUtils.getInstance().getString("AppUserInfo");
            if (StringUtils.isEmpty(userinfo)) {
                text_tv.setText("HI, " + "亲爱的咖友");
                return;
            }
            AppUserInfoBean bean = GsonUtils.fromJson(userinfo, AppUserInfoBean.class);
            if (bean != null) {
                text_tv.setText("HI, " + bean.getData().getNickname());
            }
        }
    }

    /**
     * Stops the banner auto-play while the fragment is paused. onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        bannerView.pause();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * When a permission is permanently denied, the only place left to grant it is system settings,
     * so a dialog with Config.PermissionsStr explains this and leads there.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(Config.PermissionsStr).setTitle("需要权限").build().show();
        }
    }

    /**
     * Passes the platform result on to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Restarts the banner auto-play that onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        bannerView.start();
    }

    /**
     * The module item at grid position 1, whose label changes with the flag. It is shared by
     * initGird and setTitle, so whichever runs first creates it.
     */
    HomeModuleItem toggleModuleItem;

    /**
     * Relabels the position-1 module from the flag: "加油打折" when true, "分享红包" when false. If the
     * item does not exist yet, it is created and added to moduleItemList.
     */
    public void setTitle() {
        if(toggleModuleItem == null){
            if(SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP)){
                toggleModuleItem = new HomeModuleItem("加油打折", R.mipmap.home_icon_two);
            }else{
                toggleModuleItem = new HomeModuleItem("分享红包", R.mipmap.home_icon_two);
            }
            moduleItemList.add(toggleModuleItem);
        }else {
            if(SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP)){
                toggleModuleItem.setModuleName("加油打折");
            }else{
                toggleModuleItem.setModuleName("分享红包");
            }
        }
        // Refreshes only slot 1, and only once the adapter exists and holds at least two items.
        // Before initGird runs there is no adapter, and the new label is picked up when the grid
        // is built.
        if(moduleAdapter != null && moduleAdapter.moduleItemList.size() > 1){
            moduleAdapter.notifyItemChanged(1);
        }
    }

}
