/*
 * Shows a paged product list inside a parent NewHomeFrg and is set up lazily when the tab is first
 * loaded. onLazyLoad creates the adapter, requests page 1, and then wires the list decoration, the
 * pull and load-more listener, and a refresh hook on the parent. All three reload paths go through
 * getData, whose callbacks keep homeTBItemBean as the single bean the adapter shows. The page
 * field is the cursor shared by these paths. When the parent starts a refresh, its
 * SwipeRefreshLayout is kept here so that each response can stop its spinner.
 */
package com.welrilix.jingdaka.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.HomeTBItemAdapter;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.HomeTBItemBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTBItemFrg extends MyLazyBaseFragment {

    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    /**
     * Next page to request. It is reset to 1 by either refresh path, raised by load-more and
     * lowered again when that load-more fails.
     */
    private int page = 1;
    private HomeTBItemAdapter homeTBItemAdapter;
    /**
     * The parent's SwipeRefreshLayout, known only after the parent's refresh hook has fired with
     * index "2".
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set from the parent's hook; while it is true, each response stops the parent's spinner. It
     * stays false, and mSwipeRefreshLayout is left untouched, until that hook runs.
     */
    private boolean IsRefresh = false;
    /**
     * Bean from the last page-1 success. Later pages are appended into its content list, which the
     * adapter also holds.
     */
    private HomeTBItemBean homeTBItemBean;

    @Override
    public void initView(View view) {
        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
    }

    public static final HomeTBItemFrg newInstance() {
        HomeTBItemFrg fragment = new HomeTBItemFrg();
        return fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public int setLayout() {
        // Same layout as HomeTBFrg's content view; initView only looks up its recyclerView.
        return R.layout.ac_save_money;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // When offline, this call only shows a toast; it creates no adapter and wires no
        // listeners.
        if (!NetworkUtils.isConnected()) {
            JDKUtils.showShort(getActivity(), "暂无网络连接，请先设置网络");
            return;
        }
        // The adapter is created before getData so that the page-1 callback can hand it the bean.
        // It is attached to the list only in that callback.
        homeTBItemAdapter = new HomeTBItemAdapter(getActivity(), context);
        showLoading();
        getData(page);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //设置顶部间隔
        int topSpace = AdaptScreenUtils.pt2Px(40);
        //设置item的间隔
        Map<String, Integer> spaceInfo = new HashMap<>();
        // Only the top gap is non-zero: 40 pt converted to pixels for this screen.
        spaceInfo.put("top_space", topSpace);//top间隔
        spaceInfo.put("bottom_space", 0);//下间隔
        spaceInfo.put("left_space", 0);//左间隔
        spaceInfo.put("right_space", 0);//右间隔
        //添加线性分割
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1, spaceInfo, false));

        //getSwipeRefreshLayout返回下拉刷新控件，用于设置下拉刷新控件的颜色，监听等操作。
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        // This list's own pull-down clears it at once and reloads page 1. Load-more requests the
        // next page and shows the footer's loading image, and getData's error path rolls page back
        // if that request fails.
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                if (homeTBItemBean!=null&&homeTBItemBean.getData().getContent().size()>0){
                    homeTBItemBean.getData().getContent().clear();
                    homeTBItemAdapter.notifyDataSetChanged();
                }
                page = 1;
                getData(page);
            }

            @Override
            public void onLoadMore() {
                //有更多执行这里
                page++;
                getData(page);
                mRecyclerRefreshLayout.startLoadImg();
            }
        });
        ((NewHomeFrg) getParentFragment()).refreshDataOnClick(new NewHomeFrg.refreshData() {
            @Override
            public void refreshDataInterface(SwipeRefreshLayout layout, boolean isRefresh, String index) {
                if (index.equals("2")) {
                    // Kept so that getData's callbacks can end the parent's spinner while
                    // isRefresh is true.
                    mSwipeRefreshLayout = layout;
                    IsRefresh = isRefresh;
                    if (homeTBItemBean!=null&&homeTBItemBean.getData().getContent().size()>0){
                        homeTBItemBean.getData().getContent().clear();
                        homeTBItemAdapter.notifyDataSetChanged();
                    }
                    page = 1;
                    getData(page);
                }
            }
        });

    }

    /**
     * 查询数据
     */
    private void getData(int page) {
        // Same query as HomeTBFrg's list, without its py_baoyou filter. The page parameter shadows
        // the field, so the callbacks compare against the page this request asked for.
        String data = "{\"page\":\"" + page + "\",\"page_size\":\"20\",\"sort\":\"new\",\"sale_num_start\":\"5000\"}";
        HashMap<Object, Object> jsonMap = new HashMap<>();
        HashMap<Object, Object> xmap = new HashMap<>();
        jsonMap.put("app_id", "20000");
        jsonMap.put("remote", "zhetaoke");
        jsonMap.put("name", "api_all.ashx");
        jsonMap.put("extra", data + "");
        jsonMap.put("uid", SPUtils.getInstance().getString("uid"));

        xmap.put("app_id", "20000");
        xmap.put("remote", "zhetaoke");
        xmap.put("name", "api_all.ashx");
        xmap.put("extra", data + "");
        xmap.put("uid", SPUtils.getInstance().getString("uid"));
        // token is sent in xmap but left out of jsonMap, so the sign covers app_id, remote, name,
        // extra and uid only.
        xmap.put("token", SPUtils.getInstance().getString("token"));
        xmap.put("sign", JDKUtils.jsonToMD5(jsonMap));

        JSONObject jsonObject = new JSONObject(xmap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String s = response.body();
                        JDKUtils.showShort(getActivity(), s + "");
                        // A failed load-more is rolled back only if the field still holds that
                        // page. If page 4 fails while the field is at 4, the field becomes 3, so
                        // the next load-more retries page 4.
                        if (page > 1 && HomeTBItemFrg.this.page == page) {
                            HomeTBItemFrg.this.page--;
                        }
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                        // The parent's spinner is stopped only if the last parent hook passed
                        // isRefresh as true.
                        if (IsRefresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (!TextUtils.isEmpty(s)) {
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                int code = jsonObject.getInt("code");
                                // A non-zero code shows msg and goes to JDKUtils.startLogin. If
                                // items are already shown and the code is -1, the adapter is given
                                // setHasMore(true) and redrawn.
                                if (code != 0) {
                                    JDKUtils.showShort(getActivity(), "" + msg);
                                    JDKUtils.startLogin(code, "main", getActivity());

                                    if (homeTBItemBean != null && homeTBItemBean.getData().getContent().size() > 0) {
                                        if (code == -1) {
                                            homeTBItemAdapter.setHasMore(true);
                                            homeTBItemAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else if (code == 0) {
                                    HomeTBItemBean homeTBItem = GsonUtils.fromJson(s, HomeTBItemBean.class);
                                    // Load-more appends into the bean the adapter already holds,
                                    // then notifies every row with change animations turned off. A
                                    // null content list shows the no-more-data toast only when
                                    // nothing is shown yet.
                                    if (page > 1) {
                                        if (homeTBItem.getData().getContent() != null) {
                                            for (int j = 0; j < homeTBItem.getData().getContent().size(); j++) {
                                                homeTBItemBean.getData().getContent().add(homeTBItem.getData().getContent().get(j));
                                            }
                                            SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerRefreshLayout.getRecyclerView().getItemAnimator();
                                            animator.setSupportsChangeAnimations(false);
                                            homeTBItemAdapter.notifyItemRangeChanged(0, homeTBItemAdapter.getItemCount());
                                        } else if (homeTBItemBean.getData().getContent() == null || homeTBItemBean.getData().getContent().size() == 0) {
                                            JDKUtils.showShort(getActivity(), "暂无更多数据");
                                        }
                                    } else {
                                        // Page 1 replaces the bean and attaches the adapter; on a
                                        // first load this is when the list first gets an adapter.
                                        homeTBItemBean = homeTBItem;

                                        homeTBItemAdapter.setData(homeTBItemBean);
                                        mRecyclerRefreshLayout.setAdapter(homeTBItemAdapter);
                                    }
                                }
                            } else {
                                JDKUtils.showShort(getActivity(), Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Clears the list indicators, the parent's spinner when flagged, and
                            // the loading view after any response, including a JSONException.
                            mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                            if (IsRefresh) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            hideLoading();
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
