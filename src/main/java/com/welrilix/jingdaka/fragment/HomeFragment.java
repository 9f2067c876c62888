/*
 * Builds the home screen: a sliding tab strip over a ViewPager whose pages come from a category
 * list fetched from the server. Page 0 is always an OptimalFragment titled "首页优选" with id "0";
 * every other page is a HomeChildFg for one category. initView wires the views, and initData signs
 * the request and calls getData, which fills the parallel mTitles, ids and mFragments arrays
 * before attaching the adapter. A popup built from the same titles lets the user jump to any tab.
 * flowType, the current page index, highlights the chosen tag and also gates the style button,
 * which cycles ImgType only while page 0 is shown.
 */
package com.welrilix.jingdaka.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.SearchActivity;
import com.welrilix.jingdaka.adapter.MyFlowAdapter;
import com.welrilix.jingdaka.adapter.MyPagerAdapter;
import com.welrilix.jingdaka.bean.HomeFgBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private SlidingTabLayout tablayout;
    private ViewPager mViewPager;
    /**
     * MD5 signature sent with the home request. It is first computed locally and then replaced
     * from the server message after a "FAILD" status.
     */
    private String signData = "";
    /**
     * Allows a single re-request after a "FAILD" status; it is never set back to true, so later
     * failures do not retry.
     */
    private Boolean signType = true;
    private HomeFgBean mHomeFgBean;
    private List<HomeFgBean.DataBean.CateBean> cateBeans;
    private MyPagerAdapter mAdapter;
    //选项模块的头部的标题和id
    private String[] mTitles;
    /**
     * Index-aligned with mTitles and mFragments, with "0" at index 0 for the fixed first page.
     */
    private String[] ids;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private OptimalFragment mOptimalFragment;
    private ImageView show_iv;
    private TagFlowLayout mFlow;
    private MyFlowAdapter flowAdapter;
    private RelativeLayout popu_search_rly;
    private ImageView popu_slet_style;
    private ImageView slet_style;
    private PopupWindow popupWindow;
    /**
     * Index of the page last selected or opened from. It seeds the popup's highlighted tag and
     * limits style switching to page 0.
     */
    private int flowType=0;
    private List<String> mtitleList;
    private RelativeLayout rely,search_rly;
    /**
     * Display style selector that cycles 0, 1, 2 and back to 0.
     */
    private int ImgType=0;

    @Override
    public void initView(View view) {
        tablayout = view.findViewById(R.id.stl);

        rely = view.findViewById(R.id.rely);
        show_iv = view.findViewById(R.id.show_iv);
        mViewPager = view.findViewById(R.id.vp);
        slet_style = view.findViewById(R.id.slet_style);
        search_rly=view.findViewById(R.id.search_rly);
        show_iv.setOnClickListener(this);
        slet_style.setOnClickListener(this);
        search_rly.setOnClickListener(this);
        // Style 0 is paired with the style_three icon, matching the cycle in onClick.
        if (ImgType==0){
            slet_style.setImageResource(R.mipmap.style_three);
        }
    }

    @Override
    public void initData() {
        // Pushes the header down by the status bar height so that it is not drawn under it.
        BarUtils.addMarginTopEqualStatusBarHeight(rely);
        mtitleList = new ArrayList<>();
        mHomeFgBean = new HomeFgBean();
        // Without a connection no request is made, so the pager stays empty until the fragment is
        // recreated.
        if (NetworkUtils.isConnected()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("app_id", "20000");
            map.put("remote", "appHome");
            map.put("token", Config.AppToken);
            // The signature covers app_id, remote and token only; getData then sends the same
            // fields plus sign.
            signData = JDKUtils.jsonToMD5(map);
            getData();
        } else {
            ToastUtils.showLong("暂无网络连接");
        }

        //设置viewPage切换
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the OptimalFragment, so only later pages are cast to HomeChildFg and
                // given their category id from the parallel ids array.
                if (position>=1){
                    HomeChildFg mHomeChildFg= (HomeChildFg) mFragments.get(position);
                    mHomeChildFg.setId(ids[position]);
                }

                flowType=position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private MyAllInterface mAllInterface;

    public void setChangeOnClickListener(MyAllInterface varyViewHelper){
        this.mAllInterface = varyViewHelper;
    }
    /*************************************
     * 自定义PopupWindow
     ****************************************/
    @SuppressLint("ResourceAsColor")
    private void showPopupWindow(Context context, @LayoutRes int layout) {
        // A new view and PopupWindow are built on each call, replacing the stored popup and the
        // mFlow reference.
        View view = View.inflate(context, layout, null);
        mFlow = (TagFlowLayout) view.findViewById(R.id.home_fly);
        popu_search_rly = (RelativeLayout) view.findViewById(R.id.popu_search_rly);
        popu_slet_style= (ImageView) view.findViewById(R.id.popu_slet_style);
        // This local show_iv is the popup's own close icon and shadows the field of the same name.
        ImageView show_iv = (ImageView) view.findViewById(R.id.show_iv);

        popu_search_rly.setOnClickListener(this);
        popu_slet_style.setOnClickListener(this);

        popupWindow = new PopupWindow(view);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch together with focus lets a tap outside the popup dismiss it, which fires
        // the listener that restores the background alpha.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        //如果数组和不为空，则新建适配器 显示内容
        if (mTitles != null && mTitles.length > 0) {
            mtitleList = Arrays.asList(mTitles);
            flowAdapter = new MyFlowAdapter(getContext(), mtitleList);
            // Highlights the tag for the current page.
            flowAdapter.setSelectedList(new int[]{flowType});
            mFlow.setAdapter(flowAdapter);
        }
        // Dims the activity window to half opacity while the popup is shown.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(view,Gravity.TOP,0,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        //隐藏flowlayout
        show_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    backgroundAlpha(1f);
                }
            }
        });

        //跳转到选定的界面
        mFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                popupWindow.dismiss();
                // Tag positions equal page indices because the tag list is built from mTitles in
                // the same order as the pages.
                mViewPager.setCurrentItem(position);
                return false;
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.popu_slet_style:
            case R.id.slet_style:
                // Example: with ImgType 0 on page 0, a tap shows style_two and sets ImgType to 1;
                // the next taps go to 2 (style_one), then back to 0 (style_three).
                if (flowType==0){
                    if (ImgType==0){
                        slet_style.setImageResource(R.mipmap.style_two);
                        ImgType=1;
                    }else if (ImgType==1){
                        slet_style.setImageResource(R.mipmap.style_one);
                        ImgType=2;
                    }else if (ImgType==2){
                        slet_style.setImageResource(R.mipmap.style_three);
                        ImgType=0;
                    }
                    // The new style is pushed to the first page and to any registered listener,
                    // both of which may be null before data loads or before registration.
                    if (mOptimalFragment != null) {
                        mOptimalFragment.setImgType(ImgType);
                    }
                    if(mAllInterface != null){
                        mAllInterface.setChageStyleOnClick(ImgType);
                    }
                }else {
                    ToastUtils.showShort("请在优选页展开情况下切换");
                }

                break;
            case R.id.popu_search_rly:
            case R.id.search_rly:
                Intent it = new Intent(getContext(), SearchActivity.class);
                startActivity(it);
                // The popup's search bar shares this handler, so the popup is closed after the
                // search screen is launched.
                if (popupWindow!=null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                break;

            case R.id.show_iv:
                // Read the current page first so that the popup highlights it.
                flowType=mViewPager.getCurrentItem();
                // A new popup is built when none exists yet or when one is already showing.
                // Otherwise the hidden popup is reused with its highlight refreshed and the window
                // dimmed again.
                if (popupWindow == null || popupWindow.isShowing()) {
                    showPopupWindow(getContext(), R.layout.flow_layout     );
                } else {
                    if (flowAdapter != null) {
                        flowAdapter.setSelectedList(new int[]{flowType});
                    }
                    backgroundAlpha(0.5f);
                    popupWindow.showAtLocation(view,Gravity.TOP,0,0);
                }
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Requires the fragment to be attached, because getActivity() supplies the window whose
        // alpha is changed.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }


    //首页数据请求
    private void getData() {
        // Posts the signed fields as a JSON body to Config.UserUrl, tagged with this fragment, and
        // handles the reply on the callback.
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", signData);
        map.put("remote", "appHome");
        map.put("token", Config.AppToken);
        HttpParams httpParams = new HttpParams();
        httpParams.put(map);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        try {
                            JSONObject userBean = new JSONObject(s);
                            if (!TextUtils.isEmpty(s)) {
                                int code = userBean.getInt("codes");
                                String status = userBean.getString("status");
                                String msg = userBean.getString("msg");
                                // Any non-zero codes counts as failure; the code is handed to
                                // JDKUtils.startLogin together with the activity.
                                if (code != 0 || code == -1) {
                                    ToastUtils.showShort("获取数据失败," + msg);
                                    JDKUtils.startLogin(code, getActivity());
                                } else {
                                    if (status.equals("FAILD")) {
                                        // The last 32 characters of msg, with spaces removed,
                                        // become the new signature for the single retry below.
                                        signData = msg.substring(msg.length() - 32, msg.length()).replaceAll(" ", "");
                                        if (signType) {
                                            signType = false;
                                            getData();
                                        }
                                    } else {
                                        mHomeFgBean = GsonUtils.fromJson(s, HomeFgBean.class);
                                        if (mHomeFgBean.getData().getCate() != null) {
                                            cateBeans = mHomeFgBean.getData().getCate();
                                            //Fragment模块
                                            mTitles = new String[cateBeans.size() + 1];
                                            mTitles[0] = "首页优选";
                                            ids = new String[cateBeans.size() + 1];
                                            ids[0] = "0";
                                            for (int i = 0; i < cateBeans.size(); i++) {
                                                mTitles[i + 1] = cateBeans.get(i).getCate_name();
                                                ids[i + 1] = cateBeans.get(i).getP_id();
                                            }
                                            if (mFragments != null) {
                                                // Clearing first means a repeated response rebuilds
                                                // the pages instead of appending duplicates.
                                                mFragments.clear();
                                            }
                                            mOptimalFragment = OptimalFragment.newInstance("", 1);
                                            mFragments.add(mOptimalFragment);
                                            for (HomeFgBean.DataBean.CateBean temp : cateBeans)
                                                mFragments.add(HomeChildFg.newInstance(temp.getP_id(), 1));

                                            // Uses the child fragment manager because the pages
                                            // are nested inside this fragment.
                                            mAdapter = new MyPagerAdapter(getChildFragmentManager(), mFragments, mTitles, ids);

                                            mViewPager.setAdapter(mAdapter);
                                            // Bound after setAdapter, because the tab strip reads
                                            // its titles from the pager's adapter.
                                            tablayout.setViewPager(mViewPager);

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
                        super.onError(response);
                        // Shows the raw error body; a null body appears as the text "null".
                        ToastUtils.showShort(response.body() + "");
                    }
                });
    }

    /**
     * These lifecycle overrides only forward to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int setLayout() {
        return R.layout.fg_main;
    }

}
