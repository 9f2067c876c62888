/*
 * Shows a paged list of orders, filtered by the type argument, in a pull-to-refresh RecyclerView
 * that loads its data lazily. onLazyLoad builds the list, the adapter and the listeners, then
 * requests page 1. getOrderInfo posts a signed request and either rebuilds from the first page or
 * appends later pages to listBeans, the list handed to the adapter. pageOne tracks the last
 * requested page and is rolled back when a later page fails. Type 0 keeps every order and reports
 * the total through OrderSize. Type 1 keeps orders whose validCode is at least 16, and type 2
 * keeps those below 16.
 */
package com.welrilix.jingdaka.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.RealTimeAdapter;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.RealTimeBean;
import com.welrilix.jingdaka.interface_all.OrderSize;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeFragment extends MyLazyBaseFragment {
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private RealTimeAdapter realTimeAdapter;
    /**
     * Holds the instance most recently created by newInstance; each call overwrites it.
     */
    private static RealTimeFragment childFg;
    private List<RealTimeBean.DataBean.ListBean> listBeans;
    private TextView show_error_tv;
    private String type = "";
    /**
     * Set by getOrderSize. The first type 0 page calls it with the server total, so it must be set
     * before that page arrives.
     */
    private OrderSize orderSize;
    /**
     * Last requested page, starting at 1. Load more increments it, refresh resets it to 1, and a
     * failed later page steps it back.
     */
    private int pageOne=1;
    /**
     * The type string goes into the arguments Bundle and is read back in lazyGetData. It must be
     * 0, 1 or 2 for any orders to be added.
     */
    public static final RealTimeFragment newInstance(String type){
        childFg = new RealTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        childFg.setArguments(bundle);
        return childFg;
    }

    public void getOrderSize(OrderSize getOrderSize){
        orderSize = getOrderSize;
    }

    private String uid="";
    @Override
    public int setLayout() {
        return R.layout.fg_mine_task_child;
    }

    @Override
    public void initView(View view) {
        mRecyclerRefreshLayout = (MinePullLoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        show_error_tv = view.findViewById(R.id.show_error_tv);
        show_error_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        lazyGetData();
    }

    /**
     * Runs on the first lazy load. It reads uid and type, creates a fresh empty list and adapter,
     * fires the page 1 request and then configures the RecyclerView. The adapter is attached only
     * when the first page response arrives.
     */
    private void  lazyGetData(){
        showLoading();
        uid = SPUtils.getInstance().getString("uid");
        type = getArguments().getString("type");
        listBeans = new ArrayList<>();
        realTimeAdapter = new RealTimeAdapter(getContext());
        getOrderInfo(pageOne,uid);
        LinearLayoutManager mManager = new LinearLayoutManager(getContext());
        mManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Each item gets a 40 pt top gap converted to pixels, with no other spacing.
        int space = AdaptScreenUtils.pt2Px(40);
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("top_space", space);
        map.put("bottom_space", 0);
        map.put("left_space", 0);
        map.put("right_space", 0);
        SpacesItemDecoration decoration = new SpacesItemDecoration(1, map, false);
        mRecyclerRefreshLayout.addItemDecoration(decoration);

        //设置刷新样式颜色
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");

        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is bumped before the request. If that page fails, onError restores it
                // so the next load more asks for the same page.
                pageOne = pageOne+1;
                mRecyclerRefreshLayout.startLoadImg();
                getOrderInfo(pageOne,uid);
            }

            @Override
            public void onRefresh() {
                // Clearing hasMore, emptying the list and resetting to page 1 sends the response
                // down the first-page path, which reattaches the adapter.
                realTimeAdapter.setHasMore(false);
                //刷新时清除原有数据
                if (listBeans!=null&&listBeans.size()>0){
                    listBeans.clear();
                    realTimeAdapter.notifyDataSetChanged();
                }
                pageOne=1;
                getOrderInfo(pageOne,uid);
            }
        });
    }

    /**
     * Signs app_id, remote, uid, page and size with JDKUtils.jsonToMD5, then sends those fields
     * plus the sign and the stored token. The signed map must hold the same values as the request,
     * and size is fixed at 10.
     */
    private void getOrderInfo(int page, String uid) {
        HashMap<Object, Object> params1 = new HashMap<>();
        params1.put("app_id", "20000");
        params1.put("remote","orderlistagent");
        params1.put("uid",uid);
        params1.put("page",page);
        params1.put("size",10);
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote","orderlistagent");
        params.put("sign",JDKUtils.jsonToMD5(params1));
        params.put("uid",uid);
        params.put("page",page);
        params.put("size",10);
        params.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Rolls back only when the failed page is still the latest one requested. Page 3
                // failing with pageOne 3 sets it to 2, while a page 1 failure leaves pageOne at 1.
                if (page>1&&pageOne==page){
                    pageOne=page-1;
                }
                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                hideLoading();
            }
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (!TextUtils.isEmpty(body)){
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // Any non-zero code hides the list, shows the error text and hands the
                        // code to JDKUtils.startLogin.
                        if (code!=0){
                            JDKUtils.showShort(getActivity(),msg);
                            JDKUtils.startLogin(code,"",getActivity());
                            mRecyclerRefreshLayout.setVisibility(View.GONE);
                            show_error_tv.setVisibility(View.VISIBLE);
                        }else if (code==0){
                            RealTimeBean realBean = GsonUtils.fromJson(body, RealTimeBean.class);
                            // Later pages append filtered orders to the existing list and only
                            // notify the adapter; they never trigger another automatic fetch.
                            if (page>1){
                                if (realBean.getData().getList()!=null&&realBean.getData().getList().size()>0){
                                    for (int i = 0; i < realBean.getData().getList().size(); i++) {
                                        // Filtering is done per item. With type 1 an order with
                                        // validCode 20 is kept and one with 8 is dropped, type 2
                                        // does the reverse, and type 0 keeps all.
                                        if (type.equals("1")){
                                            //入账
                                            if(Integer.valueOf(realBean.getData().getList().get(i).getValidCode())
                                                    >=16){
                                                listBeans.add(realBean.getData().getList().get(i));
                                            }
                                        }else if (type.equals("2")){
                                            //失效
                                            if (Integer.valueOf(realBean.getData().getList().get(i).getValidCode())
                                                    <16){
                                                listBeans.add(realBean.getData().getList().get(i));
                                            }
                                        }else if (type.equals("0")){
                                            listBeans.add(realBean.getData().getList().get(i));
                                        }

                                    }
                                    realTimeAdapter.notifyDataSetChanged();
                                }else {
                                    // An empty later page marks the end. The end-of-data state and
                                    // toast appear only if more than 10 orders are already shown.
                                    if (listBeans.size()>10){
                                        realTimeAdapter.setHasMore(true);
                                        realTimeAdapter.notifyDataSetChanged();
                                        JDKUtils.showShort(getActivity(),"暂无更多数据");
                                    }
                                }

                                // Visibility follows the accumulated list, so an empty later page
                                // still leaves earlier orders on screen.
                                if (listBeans==null||listBeans.size()==0){
                                    mRecyclerRefreshLayout.setVisibility(View.GONE);
                                    show_error_tv.setVisibility(View.VISIBLE);
                                }else {
                                    show_error_tv.setVisibility(View.GONE);
                                    mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                }
                                hideLoading();
                            }else {
                                // On page 1, visibility is decided from the raw server list before
                                // filtering. A page whose orders are all filtered out therefore
                                // still shows the list view.
                                if (realBean.getData().getList()==null||realBean.getData().getList().size()==0){
                                    mRecyclerRefreshLayout.setVisibility(View.GONE);
                                    show_error_tv.setVisibility(View.VISIBLE);
                                }else {
                                    show_error_tv.setVisibility(View.GONE);
                                    mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                }
                                if (type.equals("1")&&realBean.getData().getList()!=null){
                                    //入账
                                    for (int i = 0; i < realBean.getData().getList().size(); i++) {
                                        if(Integer.valueOf(realBean.getData().getList().get(i).getValidCode())
                                                >=16){
                                            listBeans.add(realBean.getData().getList().get(i));
                                        }

                                    }
                                }else if (type.equals("2")&&realBean.getData().getList()!=null){
                                    //失效
                                    for (int i = 0; i < realBean.getData().getList().size(); i++) {
                                        if (Integer.valueOf(realBean.getData().getList().get(i).getValidCode())
                                                <16){
                                            listBeans.add(realBean.getData().getList().get(i));
                                        }

                                    }
                                }else if (type.equals("0")){
                                    // Type 0 takes the server list itself, or a new empty list
                                    // when that is null, instead of filtering, and it reports the
                                    // total order count.
                                    listBeans = realBean.getData().getList()!=null?realBean.getData().getList():new ArrayList<>();
                                    orderSize.getOrderSize(realBean.getData().getTotal());
                                }
                                //第一次加载，若数据少于6条则继续加载下一页
                                if (listBeans.size()<6){
                                    pageOne = page+1;
                                    getOrderInfo(pageOne,uid);
                                }else {
                                    hideLoading();
                                }
                                // The adapter is given the list and reattached on every first-page
                                // response, including after a refresh.
                                realTimeAdapter.setData(listBeans);
                                mRecyclerRefreshLayout.setAdapter(realTimeAdapter);
                                realTimeAdapter.notifyDataSetChanged();
                            }

                        }
                    }else {
                        JDKUtils.showShort(getActivity(),Config.ErrorText);
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                        hideLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                }finally {
                    // The finally block clears the pull/load state and the loading view after
                    // every success callback, whichever branch ran.
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    hideLoading();
                }

            }
        });
    }
}
