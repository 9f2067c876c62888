/*
 * Shows a home-tab feed made of a banner and a paged product list, both loaded from Config.UserUrl
 * and drawn by one HomeTBAdapter inside a pull-to-refresh list. BaseStateFragment drives
 * initStateLayout and loadData, and initView wires the list and its refresh and load-more
 * listener. loadData sends the banner request and the page-1 request together; both are signed
 * posts whose callbacks push results into the shared adapter. homeTBItemBean is the one bean the
 * adapter shows, and later pages are appended into it. The page field is the cursor shared by
 * refresh, load-more and the error path, and the banner pager handed back by the adapter is
 * started and stopped with the fragment's lifecycle.
 */
package com.welrilix.jingdaka.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.HomeTBAdapter;
import com.welrilix.jingdaka.base.BaseStateFragment;
import com.welrilix.jingdaka.bean.HomeChangeBannerBean;
import com.welrilix.jingdaka.bean.HomeTBItemBean;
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

public class HomeTBFrg extends BaseStateFragment {
    private  LinearLayout lly;
    private View view;
    private BannerViewPager mBannerViewPager;
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private HomeTBAdapter homeTBAdapter;
    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh or loadData, is raised by
     * load-more and is lowered again when that load-more request fails.
     */
    private int page = 1;
    /**
     * Bean from the last page-1 success. Later pages are appended into its content list, so it
     * holds every item shown. It is null until the first page-1 response is parsed.
     */
    private  HomeTBItemBean homeTBItemBean;

    @Override
    protected void initStateLayout() {
        // Maps each state to its own layout; the content layout is the same one HomeTBItemFrg
        // uses. The retry listener and the network listener both restart the full load through
        // loadData.
        stateLayoutManager = StateLayoutManager.newBuilder(context)
                .contentView(R.layout.ac_save_money)
                .emptyDataView(R.layout.custom_empty_view)
                .errorView(R.layout.activity_error)
                .netWorkErrorView(R.layout.custom_network_error)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showOneLoading();
                        //刷新
                        loadData();
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        showOneLoading();
                        //刷新
                        loadData();
                    }
                })
                .build();
    }



    @Override
    protected void loadData() {
        // When offline, the network-error state is shown and the method stops, so neither request
        // is sent.
        if (!NetworkUtils.isConnected()) {
            JDKUtils.showShort(getActivity(), "暂无网络连接，请先设置网络");
            showNetworkError();
            hideLoading();
            return;
        }
        showOneLoading();
        getBannerData();

        // Empties the current list before page 1 is fetched. The adapter is not notified here; the
        // page-1 success later replaces the bean and sets the adapter again.
        if (homeTBItemBean!=null&&homeTBItemBean.getData().getContent().size()>0){
            homeTBItemBean.getData().getContent().clear();
        }
        page = 1;
        getData(page);
    }

    @Override
    public void initView(View view) {
        this.view = view;
        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
        lly = view.findViewById(R.id.lly);
        homeTBAdapter = new HomeTBAdapter(getActivity(), context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //设置顶部间隔
        int topSpace = AdaptScreenUtils.pt2Px(40);
        //设置item的间隔
        Map<String, Integer> spaceInfo = new HashMap<>();
        // Only the top gap is non-zero: 40 pt converted to pixels for this screen, while the
        // bottom, left and right gaps are 0.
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
        // Pull-down clears the shown items at once and reloads page 1. Load-more asks for the next
        // page and starts the footer's loading image. In both cases getData's callbacks end the
        // indicator.
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                if (homeTBItemBean!=null&&homeTBItemBean.getData().getContent().size()>0){
                    homeTBItemBean.getData().getContent().clear();
                    // The adapter is notified right after clearing, so the list is empty while
                    // page 1 loads.
                    homeTBAdapter.notifyDataSetChanged();
                }
                page = 1;
                getData(page);
            }

            @Override
            public void onLoadMore() {
                //有更多执行这里
                page++;
                // page is raised before the call. If the request fails, onError lowers it again: 2
                // becomes 3 and then goes back to 2, so the next load-more asks for page 3 again.
                getData(page);
                mRecyclerRefreshLayout.startLoadImg();
            }
        });
        // The adapter hands over its BannerViewPager once it has one. Until then mBannerViewPager
        // is null, and the lifecycle methods below skip it.
        homeTBAdapter.getBannerCallback(new HomeTBAdapter.GetBanner() {
            @Override
            public void getBannerCallback(BannerViewPager bannerViewPager) {
                mBannerViewPager = bannerViewPager;
            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBannerViewPager != null) {
            mBannerViewPager.stopLoop();
        }
    }

    @Override
    public void onPause() {
        // Auto-scroll is stopped before super.onPause and restarted after super.onResume, so it is
        // paused while the fragment is not resumed.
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

    /**
     * Fetches the banner images and passes both the URL list and the parsed bean to the adapter.
     */
    private void getBannerData() {
        HashMap<Object, Object> jsonMap = new HashMap<>();
        HashMap<Object, Object> xmap = new HashMap<>();
        jsonMap.put("app_id", "20000");
        jsonMap.put("remote", "appHome");
        jsonMap.put("type", "2");
        
        // xmap carries the same three fields plus a sign that JDKUtils.jsonToMD5 computes over
        // jsonMap, which is every field except sign itself.
        xmap.put("app_id", "20000");
        xmap.put("remote", "appHome");
        xmap.put("type", "2");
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
                        // On failure only a toast with the response body is shown, and the adapter
                        // keeps its earlier banner data.
                        JDKUtils.showShort(getContext(), s + "");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        ILog.e("appHome=type=2=" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (!TextUtils.isEmpty(s)) {
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                int code = jsonObject.getInt("code");
                                // Any non-zero code is passed to JDKUtils.startLogin with that
                                // code, and no banner is set.
                                if (code != 0) {
                                    JDKUtils.startLogin(code, "main", getActivity());
                                    return;
                                }
                                if (code == 0) {
                                    HomeChangeBannerBean bannerList = GsonUtils.fromJson(s, HomeChangeBannerBean.class);
                                    // Collects each banner's img_url in order, so list index j
                                    // matches banner j in the bean passed to setBannerData.
                                    List<String> list = new ArrayList<>();
                                    for (int j = 0; j < bannerList.getData().getBanner().size(); j++) {
                                        String typesTransaction = bannerList.getData().getBanner().get(j).getImg_url();
                                        list.add(typesTransaction);
                                    }

                                    homeTBAdapter.setBannerUrls(list);

                                    homeTBAdapter.setBannerData(bannerList);
                                    homeTBAdapter.notifyDataSetChanged();
                                }
                            } else {
                                JDKUtils.showShort(getContext(), Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 查询数据
     */
    private void getData(int page) {
        // The page parameter shadows the field, so the callbacks below see the page this request
        // asked for even if the field changes in the meantime. Each request asks for 20 items
        // sorted by new, with fixed filters; page 3 produces "page":"3" inside the extra string.
        String data = "{\"page\":\"" + page + "\",\"page_size\":\"20\",\"sort\":\"new\",\"sale_num_start\":\"5000\",\"py_baoyou\":\"1\"}";
        HashMap<Object, Object> jsonMap = new HashMap<>();
        HashMap<Object, Object> xmap = new HashMap<>();
        jsonMap.put("app_id", "20000");
        jsonMap.put("remote", "zhetaoke");
        jsonMap.put("name", "api_all.ashx");
        jsonMap.put("extra", data + "");
        // uid and token are read from SPUtils and have "" appended. token is sent in xmap but is
        // not put in jsonMap, so the sign does not cover it.
        jsonMap.put("uid", SPUtils.getInstance().getString("uid") + "");

        xmap.put("app_id", "20000");
        xmap.put("remote", "zhetaoke");
        xmap.put("name", "api_all.ashx");
        xmap.put("extra", data + "");
        xmap.put("uid", SPUtils.getInstance().getString("uid") + "");
        xmap.put("token", SPUtils.getInstance().getString("token") + "");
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
                        JDKUtils.showShort(getContext(), s + "");
                        // The cursor is rolled back only for a load-more that no later refresh or
                        // load-more has overtaken. If page 3 fails while the field is still 3, the
                        // field becomes 2. If a refresh had reset it to 1, it stays 1.
                        if (page > 1 && HomeTBFrg.this.page == page) {
                            HomeTBFrg.this.page--;
                        }
                        // Ends the pull and load-more indicators and the loading view, as the
                        // success path does in its finally block.
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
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
                                // Only code 0 is parsed. Any other code shows msg and goes to
                                // JDKUtils.startLogin.
                                if (code == 0) {
                                    HomeTBItemBean homeTBItem = null;
                                    try {
                                        homeTBItem = GsonUtils.fromJson(s, HomeTBItemBean.class);
                                    } catch (Exception e) {
                                    }
                                    if (code != 0) {
                                        return;
                                    }
                                    // On load-more, the new items are appended into
                                    // homeTBItemBean, the object the adapter already holds. Change
                                    // animations are turned off first, so the full-range notify
                                    // does not cross-fade every visible row.
                                    if (page > 1) {
                                        if (homeTBItem.getData().getContent()!=null){
                                            for (int j = 0; j < homeTBItem.getData().getContent().size(); j++) {
                                                homeTBItemBean.getData().getContent().add(homeTBItem.getData().getContent().get(j));
                                            }
                                            SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerRefreshLayout.getRecyclerView().getItemAnimator();
                                            animator.setSupportsChangeAnimations(false);
                                            homeTBAdapter.notifyItemRangeChanged(0, homeTBAdapter.getItemCount());
                                        }else if (homeTBItemBean.getData().getContent() == null||homeTBItemBean.getData().getContent().size()==0){
                                            JDKUtils.showShort(getContext(), "暂无更多数据");
                                        }
                                    } else {
                                        // Page 1 replaces the bean outright and sets the adapter
                                        // again, which rebinds the list from the top.
                                        homeTBItemBean = homeTBItem;

                                        homeTBAdapter.setData(homeTBItemBean);
                                        mRecyclerRefreshLayout.setAdapter(homeTBAdapter);
                                    }
                                } else {
                                    JDKUtils.showShort(getContext(), "" + msg);
                                    JDKUtils.startLogin(code, "main", getActivity());
                                }
                            } else {
                                JDKUtils.showShort(getContext(), Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after every outcome, including a JSONException, so the
                            // indicators and the loading view are cleared whatever the response
                            // held.
                            mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                            hideLoading();
                        }
                    }
                });
    }
}
