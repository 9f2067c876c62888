/*
 * Shows a paged list of goods in a pull-to-refresh recycler view, inside a fragment whose state
 * layout switches between content, empty, error and network-error views. loadData checks
 * connectivity and then sends two independent signed POSTs: one for banner images and one for a
 * page of goods. Both results feed the same SaveMoneyAdapter. The page field and mOptimalBean are
 * shared between the refresh and load-more listener and the request callbacks: page 1 replaces the
 * bean, and later pages append to its list. The callbacks rely on the adapter and recycler created
 * in initView, and the banner pager the adapter hands back is started and stopped with resume,
 * pause and destroy.
 */
package com.welrilix.jingdaka.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.SaveMoneyAdapter;
import com.welrilix.jingdaka.base.BaseStateFragment;
import com.welrilix.jingdaka.bean.HomeChangeBannerBean;
import com.welrilix.jingdaka.bean.OptimalBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveMoneyFrg extends BaseStateFragment {
    /**
     * Pull-to-refresh recycler that shows the goods list; its refresh and load-more indicators are
     * ended after every goods response.
     */
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    /**
     * Accumulated goods result. Page 1 replaces it, and later pages add their items to its list,
     * so it holds every page loaded since the last refresh.
     */
    private OptimalBean mOptimalBean;
    private SaveMoneyAdapter saveMoneyAdapter;
    /**
     * Last requested page, counted from 1. It is incremented before a load-more request and rolled
     * back if that request fails.
     */
    private int page = 1;
    /**
     * Stays null until the adapter passes the banner pager through its callback, so every loop
     * call checks it first.
     */
    private BannerViewPager mBannerViewPager;
    private LinearLayout lly;

    @Override
    protected void loadData() {
        // With no connection, no request is sent; the network-error view is shown instead, and its
        // listener calls loadData again.
        if (!NetworkUtils.isConnected()) {
            JDKUtils.showShort(getActivity(), "暂无网络连接，请先设置网络");
            showNetworkError();
            hideLoading();
        } else {
            // Empties the list held from earlier loads before any new response arrives, so stale
            // items are not mixed with fresh ones.
            if (mOptimalBean != null) {
                if (mOptimalBean.getData() != null && mOptimalBean.getData().getList() != null && mOptimalBean.getData().getList().size() > 0) {
                    mOptimalBean.getData().getList().clear();
                }
            }
            showOneLoading();
            getBannerData();
            // Requests whatever page the field currently holds. The banner and goods requests run
            // in parallel, so their callbacks can finish in either order.
            getData(page);
        }
    }

    /**
     * 获取轮播图数据
     */
    private void getBannerData() {
        // Map used only to compute the signature. It holds the same fields as the request except
        // the signature itself.
        Map<Object, Object> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "appHome");
        params.put("type", "1");
        Map<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "appHome");
        /**签名为参数取md5*/
        map.put("sign", JDKUtils.jsonToMD5(params));
        map.put("type", "1");
        JSONObject jsonObject = new JSONObject(map);
        @SuppressWarnings("unchecked")
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl).tag(this);
        request.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                ILog.e("appHome=type=1=" + result);
                JSONObject jsonObject;
                try {
                    // The body is parsed before the emptiness check, so an empty or non-JSON body
                    // ends in the catch block rather than the error toast.
                    jsonObject = new JSONObject(result);
                    if (!TextUtils.isEmpty(result)) {
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        jsonObject.getString("status");
                        // Any nonzero code shows the server message and hands the code to
                        // startLogin; only code 0 is parsed into the banner bean.
                        if (code != 0) {
                            JDKUtils.showShort(getActivity(), "获取数据失败," + msg);
                            JDKUtils.startLogin(code, "main", getActivity());
                        } else if (code == 0) {
                            HomeChangeBannerBean mHomeChangeBannerBean = GsonUtils.fromJson(result, HomeChangeBannerBean.class);
                            List<String> bannerUrls = new ArrayList<>();
                            // Collects image URLs in banner order, so index i of the URL list
                            // matches banner i of the bean passed next.
                            for (int i = 0; i < mHomeChangeBannerBean.getData().getBanner().size(); i++) {
                                bannerUrls.add(mHomeChangeBannerBean.getData().getBanner().get(i).getImg_url());
                            }
                            saveMoneyAdapter.setBannerUrls(bannerUrls);
                            saveMoneyAdapter.setBannerData(mHomeChangeBannerBean);
                            saveMoneyAdapter.notifyDataSetChanged();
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

    private void getData(final int p) {
        // Signature input holds only the paging fields. The token is added to the sent map but is
        // never part of what gets signed.
        Map<Object, Object> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "goodsList");
        params.put("page", "" + p);
        params.put("size", "10");
        params.put("source", "1");
        Map<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        /**签名为参数取md5*/
        map.put("sign", JDKUtils.jsonToMD5(params));
        map.put("remote", "goodsList");
        map.put("page", "" + p);
        map.put("size", "10");
        map.put("source", "1");
        map.put("token", "" + SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(map);
        @SuppressWarnings("unchecked")
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl).tag(this);
        request.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String result = response.body();
                JDKUtils.showShort(getActivity(), result + "");
                // Undoes the increment from onLoadMore so the same page is requested again. For
                // example, if page 3 fails while page is 3, page becomes 2, and the next load-more
                // asks for 3 again. If a refresh has reset page to 1 in the meantime, 1 differs
                // from 3 and the reset is kept.
                if (p > 1 && page == p) {
                    page = p - 1;
                }
                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        int code = jsonObject.getInt("code");
                        if (code != 0) {
                            JDKUtils.showShort(getActivity(), msg + "");
                            JDKUtils.startLogin(code, "main", getActivity());
                        } else if (code == 0) {
                            OptimalBean homeOptimal = GsonUtils.fromJson(result, OptimalBean.class);
                            // Pages after the first are appended to the existing bean's list. This
                            // assumes page 1 has already set mOptimalBean with a non-null list.
                            if (p > 1) {//分页
                                if ((homeOptimal.getData().getList()) != null) {
                                    for (int i = 0; i < homeOptimal.getData().getList().size(); i++) {
                                        mOptimalBean.getData().getList().add(homeOptimal.getData().getList().get(i));
                                    }
                                    saveMoneyAdapter.notifyDataSetChanged();
                                } else if (mOptimalBean.getData().getList() == null || mOptimalBean.getData().getList().size() == 0) {
                                    JDKUtils.showShort(getActivity(), "暂无更多数据");
                                }
                            } else {
                                // Page 1 replaces the bean and reattaches the adapter, so the
                                // recycler rebinds from scratch.
                                mOptimalBean = homeOptimal;
                                saveMoneyAdapter.setData(mOptimalBean);
                                mRecyclerRefreshLayout.setAdapter(saveMoneyAdapter);
                            }
                        }
                    } else {
                        JDKUtils.showShort(getActivity(), Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeds, the code is nonzero, or JSON parsing throws,
                    // so the refresh or load-more spinner and the loading view are always ended
                    // after a response.
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    hideLoading();
                }
            }
        });
    }

    @Override
    protected void initStateLayout() {
        // Builds the four state views the base class switches between. The retry and network
        // listeners do the same thing and simply run loadData again.
        stateLayoutManager = StateLayoutManager.newBuilder(mContext)
                .contentView(R.layout.ac_save_money)
                .emptyDataView(R.layout.custom_empty_view) //设置空数据页面
                .errorView(R.layout.activity_error) //设置异常页面
                .netWorkErrorView(R.layout.custom_network_error) //设置网络错误页面
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showOneLoading();
                        loadData();
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        showOneLoading();
                        loadData();
                    }
                })
                .build();
    }

    @Override
    public void initView(View view) {
        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
        lly = view.findViewById(R.id.lly);
        // Registers for MessageWrap events handled by onGetMessage; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        saveMoneyAdapter = new SaveMoneyAdapter(getActivity(), mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The 40 pt gap is converted to pixels and applied only above each item; the other three
        // sides get 0.
        int space = AdaptScreenUtils.pt2Px(40);
        Map<String, Integer> spaceMap = new HashMap<>();
        spaceMap.put("top_space", space);
        spaceMap.put("bottom_space", 0);
        spaceMap.put("left_space", 0);
        spaceMap.put("right_space", 0);
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(LinearLayoutManager.VERTICAL, spaceMap, false));
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clears the shown list right away, so the old items disappear while page 1 is
                // being fetched again.
                if (mOptimalBean != null) {
                    if (mOptimalBean.getData() != null && mOptimalBean.getData().getList() != null && mOptimalBean.getData().getList().size() > 0) {
                        mOptimalBean.getData().getList().clear();
                        saveMoneyAdapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getData(1);
            }

            @Override
            public void onLoadMore() {
                // The increment happens before the request so that onError can compare page with
                // the requested page and roll it back.
                page++;
                getData(page);
                mRecyclerRefreshLayout.startLoadImg();
            }
        });
        // The adapter creates the banner pager, and this callback is how the fragment gets a
        // reference to control its looping.
        saveMoneyAdapter.getBannerCallback(new SaveMoneyAdapter.GetBanner() {
            @Override
            public void getBannerCallback(BannerViewPager viewPager) {
                mBannerViewPager = viewPager;
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView, so a destroyed fragment no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        if (mBannerViewPager != null) {
            mBannerViewPager.stopLoop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        // Only the message "1" has an effect: it rebinds just the adapter's first position, not
        // the whole list.
        if (messageWrap.message.equals("1")) {
            saveMoneyAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onPause() {
        // Stops the banner loop before the fragment pauses, so no scrolling runs while it is
        // hidden; onResume starts it again.
        if (mBannerViewPager != null) {
            mBannerViewPager.stopLoop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBannerViewPager != null) {
            mBannerViewPager.startLoop();
        }
    }
}
