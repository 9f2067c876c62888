/*
 * Shows a paged task list with a banner at its head, inside a layout that can switch between
 * content, empty, error and network-error views. loadData checks connectivity, empties any list
 * already shown, resets to page 1 and sends two separate asynchronous POSTs, one for banner data
 * and one for the first page of tasks. Each request body carries its fields plus a "sign" made by
 * JDKUtils.jsonToMD5 from the same fields without sign or token. Pull-to-refresh and load-more
 * call getData again with currentPage: page 1 replaces mTaskListBean and attaches the adapter, and
 * later pages append to that same list. The adapter hands its banner view back through a callback
 * so the lifecycle methods can start and stop its looping.
 */
package com.welrilix.jingdaka.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.TaskListAdapter;
import com.welrilix.jingdaka.base.BaseStateFragment;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.HomeChangeBannerBean;
import com.welrilix.jingdaka.bean.TaskListBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskListFrg extends BaseStateFragment implements View.OnClickListener {
    /**
     * Page last asked for. onLoadMore raises it before the request, and a failed request for a
     * page above 1 sets it back by one, so the next load-more asks for the same page again.
     */
    int currentPage = 1;
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private TextView top_tv, select_tv;
    private ImageView jiaobiao_iv;
    private TaskListAdapter mTaskListAdapter;
    /**
     * Held list from the latest page-1 response; later pages add their items to its inner list, so
     * the adapter given this bean sees them after a notify.
     */
    private TaskListBean mTaskListBean;
    private AppUserInfoBean mAppUserInfoBean;

    /**
     * Stays null until the adapter's callback delivers its banner, so each lifecycle method checks
     * it first.
     */
    private BannerViewPager mBannerViewPager;

    @Override
    protected void initStateLayout() {
        // Both the retry tap and the network listener show the loading view and rerun loadData,
        // which is the full reload path.
        statusLayoutManager = StateLayoutManager.newBuilder(mActivity)
                .contentView(R.layout.fg_tasklist)
                .emptyDataView(R.layout.custom_empty_view)//空数据View
                .errorView(R.layout.activity_error)
                .netWorkErrorView(R.layout.custom_network_error)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // 这里是指加载失败后，点击屏幕时候的操作，
                        // 一般实现为重新加载数据
                        showOneLoading();
                        loadData();
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        // 这里是指自动提示无网络框消失后，用户刷新的操作，
                        // 一般实现为重新加载数据
                        showOneLoading();
                        loadData();
                    }
                })
                .build();
    }

    @Nullable
    @Override
    public Object getReturnTransition() {
        return super.getReturnTransition();
    }

    @Override
    protected void loadData() {

        // With no connection nothing is requested: a toast, the network-error view, and the
        // loading view hidden.
        if (!NetworkUtils.isConnected()) {
            JDKUtils.showShort(getActivity(), "暂无网络连接，请先设置网络");
            showNetworkError();
            hideLoading();
        } else {
            // The list is emptied in place and the adapter notified, so old rows vanish before the
            // reload; before the first response mTaskListBean is still null.
            if (mTaskListBean != null && mTaskListBean.getData().getList() != null) {
                if (mTaskListBean.getData().getList().size() > 0) {
                    mTaskListBean.getData().getList().clear();
                    mTaskListAdapter.notifyDataSetChanged();
                }
            }
            // Resetting here makes a load-more after this reload ask for page 2.
            currentPage = 1;
            showOneLoading();
            // Both requests run at once and can finish in either order; only the list request's
            // callbacks hide the loading view.
            getBannerData();
            getData(currentPage);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initView(View view) {
        mRecyclerRefreshLayout = (MinePullLoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        jiaobiao_iv = (ImageView) view.findViewById(R.id.jiaobiao_iv);
        mTaskListAdapter = new TaskListAdapter(getContext(), getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // 40pt converted to pixels for the current screen, used as the top gap above each item;
        // the other three sides get no gap.
        int avSpace = AdaptScreenUtils.pt2Px(40);

        Map<String, Integer> map = new HashMap<>();
        map.put("top_space", avSpace);
        map.put("bottom_space", 0);
        map.put("left_space", 0);
        map.put("right_space", 0);

        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1,
                map, false));


        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources()
                .getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");

        mRecyclerRefreshLayout.setLinearLayout();
        // Refresh repeats loadData's clear and reset but skips the network check, the loading view
        // and the banner request.
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                if (mTaskListBean != null && mTaskListBean.getData().getList() != null) {
                    if (mTaskListBean.getData().getList().size() > 0) {
                        mTaskListBean.getData().getList().clear();
                        mTaskListAdapter.notifyDataSetChanged();
                    }
                }
                currentPage = 1;
                getData(1);
            }

            @Override
            public void onLoadMore() {
                // The counter moves before the request is sent; if page 3 fails, onError puts it
                // back to 2.
                currentPage = currentPage + 1;
                getData(currentPage);
                mRecyclerRefreshLayout.startLoadImg();
            }
        });

        // The adapter builds the banner view itself, so the fragment only gets a handle to it
        // through this callback.
        mTaskListAdapter.getBannerCallback(new TaskListAdapter.GetBanner() {
            @Override
            public void getBannerCallback(BannerViewPager mBannerViewPagerOne) {
                mBannerViewPager = mBannerViewPagerOne;
            }
        });
    }

    /**
     * banner数据
     */
    private void getBannerData() {

        // This map only feeds the signature: the same fields as the body below, without "sign".
        Map<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "appHome");
        map.put("type", "3");

        Map<Object, Object> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "appHome");
        hashMap.put("sign", JDKUtils.jsonToMD5(map));
        hashMap.put("type", "3");
        JSONObject jsonObject = new JSONObject(hashMap);
        // Tagging with the fragment lets OkGo find or cancel this request by tag.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String data = response.body();
                        ILog.e("appHome=type=3=" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (!TextUtils.isEmpty(data)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                String status = jsonObject.getString("status");
                                // Any non-zero code shows the server message, hands the code to
                                // JDKUtils.startLogin and leaves the banner unchanged.
                                if (code != 0) {
                                    JDKUtils.showShort(getContext(), "获取数据失败," + msg);
                                    JDKUtils.startLogin(code, "main", getActivity());
                                    return;
                                }
                                if (code == 0) {
                                    // Each banner's img_url is collected in server order, and the
                                    // adapter also gets the whole bean; one notify redraws the
                                    // list with the new banner.
                                    HomeChangeBannerBean mBean = GsonUtils.fromJson(data,
                                            HomeChangeBannerBean.class);
                                    List<String> bannerUrls = new ArrayList<String>();
                                    for (int j = 0; j < mBean.getData().getBanner().size(); j++) {
                                        bannerUrls.add(mBean.getData().getBanner().get(j).getImg_url());
                                    }
                                    mTaskListAdapter.setBannerUrls(bannerUrls);
                                    mTaskListAdapter.setBannerData(mBean);
                                    mTaskListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                JDKUtils.showShort(getContext(), Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String ServerData = response.body();
                        // Prefixing "" turns a null body into the text "null" instead of throwing.
                        JDKUtils.showShort(getContext(), "" + ServerData);
                    }
                });
    }

    /**
     * 列表数据
     */
    private void getData(final int page) {

        // Signed fields for one page of tasks: type_id goes as one comma-joined string and each
        // page holds 10 items. The token is added only to the body, not to the signed map.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "tasklist");
        map.put("type_id", "42,41,40,39,38,37,36,35");//type_id是个逗号隔开的拼接字符串
        map.put("page", "" + page);
        map.put("size", "10");

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "tasklist");
        hashMap.put("sign", JDKUtils.jsonToMD5(map));
        hashMap.put("type_id", "42,41,40,39,38,37,36,35");//type_id是个逗号隔开的拼接字符串
        hashMap.put("page", "" + page);
        hashMap.put("size", "10");
        hashMap.put("token", SPUtils.getInstance().getString("token"));
        HttpParams params = new HttpParams();
        params.put(hashMap);
        JSONObject jsonObject = new JSONObject(hashMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String data = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (TextUtils.isEmpty(data)) {
                                JDKUtils.showShort(getContext(), Config.ErrorText);
                                return;
                            }
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            String status = jsonObject.getString("status");
                            // Code -1 ends quietly with no toast; the finally block still stops
                            // the pull spinners and hides loading.
                            if (code == -1) {
                                return;
                            }
                            if (code != 0) {
                                JDKUtils.showShort(getContext(), "获取数据失败," + msg);
                                JDKUtils.startLogin(code, "main", getActivity());
                                return;
                            }
                            if (code == 0) {
                                TaskListBean mBean = GsonUtils.fromJson(data, TaskListBean.class);
                                // Later pages add each item to the held list and notify the
                                // adapter; a null or empty list gives a "no more data" toast
                                // instead.
                                if (page > 1) {
                                    if (mBean.getData().getList() != null) {
                                        if (mBean.getData().getList().size() > 0) {
                                            for (int i = 0; i < mBean.getData().getList().size(); i++) {
                                                mTaskListBean.getData().getList().add(mBean.getData().getList().get(i));
                                            }
                                            mTaskListAdapter.notifyDataSetChanged();
                                        } else {
                                            JDKUtils.showShort(getContext(), "暂无更多数据");
                                        }
                                    } else {
                                        JDKUtils.showShort(getContext(), "暂无更多数据");
                                    }
                                } else {
                                    // Page 1 replaces the held bean and attaches the adapter, so
                                    // the adapter is set on the recycler once the first data
                                    // arrives.
                                    mTaskListBean = mBean;
                                    mTaskListAdapter.setData(mTaskListBean);
                                    mRecyclerRefreshLayout.setAdapter(mTaskListAdapter);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after every onSuccess outcome, including early returns and a
                            // JSONException, so the refresh or load-more state always ends and
                            // loading hides.
                            mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String ServerData = response.body();
                        JDKUtils.showShort(getContext(), "" + ServerData);
                        // Undoes onLoadMore's increment so a retry asks for the page that failed;
                        // page 1 needs no rollback.
                        if (page > 1) {
                            currentPage = page - 1;
                        }
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                        hideLoading();
                    }
                });
    }

    @Override
    public void onPause() {
        // The banner loop stops before the fragment pauses and restarts in onResume, so it does
        // not cycle while hidden.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBannerViewPager != null) {
            mBannerViewPager.stopLoop();
        }
    }
}
