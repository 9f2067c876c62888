/*
 * Shows a paged, pull-to-refresh list of goods for one p_id, which arrives through newInstance's
 * argument bundle. initView reads the arguments and wires the list widget. loadData is also rerun
 * by the state layout's retry and network listeners; it checks connectivity and then starts page 1
 * through lazyGetData. getGoodsListData is the one request path: refresh and load-more set pageOne
 * before calling it. Its callback either replaces mBeans and attaches the adapter (first page) or
 * appends to mBeans (later pages). The shared fields pageOne, mBeans and popuType carry this state
 * between the listeners and the callback.
 */
package com.welrilix.jingdaka.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.HomeChangeChildAdapter;
import com.welrilix.jingdaka.base.BaseStateFragment;
import com.welrilix.jingdaka.bean.HomeItemBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeChangeChildFg extends BaseStateFragment {
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private HomeChangeChildAdapter HomeChangeChildAdapter;
    /**
     * Set true in initView and cleared by lazyGetData, onRefresh and onLoadMore before they
     * request; the success callback calls hideLoading only while it is true, whereas onError
     * always calls it.
     */
    private Boolean popuType = false;
    /**
     * Rows shown by the adapter: the first page replaces it with the parsed list, which is passed
     * to setListData, and later pages append to it before notifying the adapter.
     */
    private List<HomeItemBean.DataBean.ListBean> mBeans;
    /**
     * Page number of the newest request, starting at 1; load-more raises it before requesting and
     * onError lowers it once, so a failed page 3 leaves it at 2.
     */
    private int pageOne = 1;
    private HomeItemBean mHomeItemBean;
    private static String uid = "";
    private String p_id = "";
    private static String shareContent = "";
    private TextView show_error_tv;

    /**
     * Keeps p_id in the arguments bundle rather than a field, so initView can read it back after
     * the system recreates the fragment.
     */
    public static final HomeChangeChildFg newInstance(String p_id) {
        HomeChangeChildFg fragment = new HomeChangeChildFg();
        Bundle bundle = new Bundle();
        bundle.putString("p_id", p_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When offline it shows a toast, switches to the network-error view and hides loading without
     * sending anything; otherwise it restarts from page 1.
     */
    @Override
    protected void loadData() {
        if (!NetworkUtils.isConnected()) {
            JDKUtils.showShort(getActivity(), "暂无网络连接，请先设置网络");
            showNetworkError();
            hideLoading();
            return;
        }
        lazyGetData();

    }

    /**
     * Resets to a first-page load by clearing the adapter's has-more flag and any loaded rows,
     * then requesting page 1. The null check matters because mBeans is only created in initView.
     */
    private void lazyGetData() {
        if (HomeChangeChildAdapter != null) {
            HomeChangeChildAdapter.setHasMore(false);
        }
        popuType = false;
        if (mBeans != null && mBeans.size() > 0) {
            mBeans.clear();
        }
        pageOne = 1;
        getGoodsListData(1, p_id);
    }

    @Override
    protected void initStateLayout() {
        // Both the retry and the network callbacks show the loading view and rerun loadData, so a
        // retry while still offline lands back on the network-error view.
        stateLayoutManager = StateLayoutManager.newBuilder(context)
                .contentView(R.layout.fg_home_change_child)
                .emptyDataView(R.layout.custom_empty_view)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.custom_app_loading)
                .netWorkErrorView(R.layout.custom_network_error)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showLoading();
                        loadData();
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        showLoading();
                        loadData();
                    }
                })
                .build();

    }

    @Override
    public void initListener() {
    }
    /**
     * Must run before any request, because the response callbacks use the list widget,
     * show_error_tv, the adapter and p_id, all set here.
     */
    @Override
    public void initView(View view) {
        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
        show_error_tv = view.findViewById(R.id.show_error_tv);

        uid = SPUtils.getInstance().getString("uid","");
        popuType = true;
        p_id = getArguments().getString("p_id");
        mBeans = new ArrayList<>();
        HomeChangeChildAdapter = new HomeChangeChildAdapter(getContext(), getActivity());
        LinearLayoutManager layoutManager = new  LinearLayoutManager(getContext());
        layoutManager.setOrientation( LinearLayoutManager.VERTICAL);
        // The decoration receives a 40 pt top gap, converted to pixels for the current screen, and
        // zero for the other sides.
        int space = AdaptScreenUtils.pt2Px(40);
        HashMap<String,Integer> datasM=new HashMap<>();
        datasM.put("top_space",space);
        datasM.put("bottom_space",0);
        datasM.put("left_space",0);
        datasM.put("right_space",0);
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1,datasM,false));
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                popuType = false;
                pageOne = pageOne + 1;
                getGoodsListData(pageOne,p_id);
                mRecyclerRefreshLayout.startLoadImg();
            }
            @Override
            public void onRefresh() {
                if (HomeChangeChildAdapter!=null){
                    HomeChangeChildAdapter.setHasMore(false);
                }
                popuType= false;
                if (mBeans!=null&&mBeans.size()>0) {
                    mBeans.clear();
                    HomeChangeChildAdapter.notifyDataSetChanged();
                }
                pageOne = 1;
                getGoodsListData(pageOne,p_id);
            }
        });



    }
    /**
     * The fields are built twice. map, without sign, is hashed by JDKUtils.jsonToMD5 to make sign.
     * mapObject holds the same fields plus sign and is posted as the JSON body, so a new field
     * must go into both maps. Tagging with this fragment lets OkGo cancel the request by tag.
     */
    private void getGoodsListData(int page, String p_id) {
        HashMap<String,String> map =new HashMap();
        map.put("app_id", "20000");//2、app_id传递公共参数20000
        map.put("remote", "goodsList");
        map.put("page", page+"");//4、pageNum
        map.put("size", "10");//5、size
        map.put("source", "2");
        map.put("p_id", p_id);
        HashMap<String,String> mapObject =new HashMap<>();
        mapObject.put("app_id", "20000");//2、app_id传递公共参数20000
        mapObject.put("sign", JDKUtils.jsonToMD5(map));//3、md5之后map再转json
        mapObject.put("remote", "goodsList");
        mapObject.put("page", page+"");//4、pageNum
        mapObject.put("size", "10");//5、size
        mapObject.put("source", "2");
        mapObject.put("p_id", p_id);
        HttpParams httpParams = new HttpParams();
        httpParams.put(mapObject);
        JSONObject jsonObject = new JSONObject(mapObject);
        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject=new JSONObject(body);
                    if (!TextUtils.isEmpty(body)){
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        int code = jsonObject.getInt("code");
                        // A non-zero code shows msg and passes the code to JDKUtils.startLogin.
                        // When no rows are loaded it also reveals show_error_tv; when rows are
                        // present and the code is -1, it sets the adapter's has-more flag.
                        if (code!=0) {
                            JDKUtils.showShort(getActivity(), msg+"");
                            if (mBeans==null||mBeans.size()==0){
                                show_error_tv.setVisibility(View.VISIBLE);
                            }
                            if (popuType){
                                hideLoading();
                            }
                            JDKUtils.startLogin(code, "main", getActivity());
                            if (mBeans!=null&&mBeans.size()>0){
                                if (code == -1) {
                                    HomeChangeChildAdapter.setHasMore(true);
                                    HomeChangeChildAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (code == 0) {
                            show_error_tv.setVisibility(View.GONE);
                            mHomeItemBean = GsonUtils.fromJson(body, HomeItemBean.class);
                            // The field pageOne, not the page argument, decides append versus
                            // replace. A later page with a null list only shows a toast and leaves
                            // the rows as they are.
                            if (pageOne > 1) {
                                if (mHomeItemBean.getData().getList()!=null) {
                                    for (int i = 0; i < mHomeItemBean.getData().getList().size(); i++) {
                                        mBeans.add(mHomeItemBean.getData().getList().get(i));
                                    }
                                    HomeChangeChildAdapter.notifyDataSetChanged();
                                }else {
                                    JDKUtils.showShort(getActivity(),"暂无更多数据");
                                }
                            } else {
                                // The first page swaps in the parsed list and reattaches the
                                // adapter, so the list rebinds from scratch.
                                mBeans = mHomeItemBean.getData().getList();
                                HomeChangeChildAdapter.setListData(mBeans);
                                mRecyclerRefreshLayout.setAdapter(HomeChangeChildAdapter);
                                HomeChangeChildAdapter.notifyDataSetChanged();
                            }
                        }
                        // Reached for every non-empty body, error code or not, so the content view
                        // stays up and show_error_tv carries the error state.
                        showContent();

                    }else {
                        showEmpty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every success path, including a JSONException, so the refresh
                    // spinner and the load-more footer are always stopped.
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    if (popuType) {
                        hideLoading();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Undoes the load-more increment so the failed page is asked for again next time;
                // page 1 is never lowered.
                if (pageOne > 1) {
                    pageOne = pageOne - 1;
                }
                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                hideLoading();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces p_id for later requests, but initView overwrites it from the arguments, so a value
     * set before initView does not last.
     */
    public void setId(String id) {
        this.p_id = id;
    }
}
