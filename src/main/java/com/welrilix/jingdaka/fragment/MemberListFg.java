/*
 * Lazily loads a paged member list for the current user into a pull-to-refresh, load-more recycler
 * list, and shows a fallback text view when there is nothing to list. The list kind comes from the
 * "type" argument set by newInstance. lazyGetData reads uid and type, builds the adapter, requests
 * page 1 through getOrderInfo and wires the refresh and load-more listeners. These listeners share
 * the pageOne counter and the myTeamBean list. After each successful response the server's total
 * is passed to the OrderSize listener set through getOrderSize.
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
import com.welrilix.jingdaka.adapter.MyTeamAdapter;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.MyTeamBean;
import com.welrilix.jingdaka.interface_all.OrderSize;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberListFg extends MyLazyBaseFragment {
    private String uid="";
    /**
     * Page counter shared by all requests. It starts at 1, load-more increments it, refresh resets
     * it and a failed load-more rolls it back.
     */
    private int pageOne=1;
    /**
     * Each newInstance call overwrites this with the latest fragment it created.
     */
    private static MemberListFg childFg;
    private String type="";
    private TextView show_error_tv;
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private MyTeamAdapter myTeamAdapter;
    private MyTeamBean myTeamBean;
    /**
     * Receives the member total. It must be set through getOrderSize before the first successful
     * response, because it is called without a null check.
     */
    private OrderSize orderSize;

    /**
     * Signs the fields first, then builds the body from the same values plus sign and token. page
     * and size are numbers in both maps, so the signed values and the sent values match.
     */
    private void getOrderInfo(int page, String sup_id, String type) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id","20000");
        map.put("remote","fanslist");
        map.put("sup_id",sup_id);
        map.put("page",page);
        map.put("size",20);
        map.put("type",type);

        String js=JDKUtils.jsonToMD5(map);
        HashMap<Object, Object> jsThree=new HashMap<>();
        jsThree.put("app_id","20000");
        jsThree.put("sign",js);
        jsThree.put("remote","fanslist");
        jsThree.put("sup_id",sup_id);
        jsThree.put("page",page);
        jsThree.put("size",20);
        jsThree.put("type",type);
        jsThree.put("token",SPUtils.getInstance().getString("token"));
        final JSONObject jSONObject=new JSONObject(jsThree);
        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jSONObject).execute(new StringCallback() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed load-more rolls pageOne back so the next load-more asks for the same
                // page again. For example, a failure on page 3 sets pageOne to 2, and the next
                // onLoadMore requests 3 again. The rollback is skipped if another request has
                // already moved the counter.
                if(page>1&&pageOne==page){
                    pageOne=page-1;
                }
                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String data=response.body();
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    if(!TextUtils.isEmpty(data)) {
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // Any nonzero code hides the list and shows the error text, besides the
                        // toast and the JDKUtils.startLogin call.
                        if(code!=0){
                            JDKUtils.showShort(getActivity(), msg);
                            JDKUtils.startLogin(code,"",getActivity());
                            mRecyclerRefreshLayout.setVisibility(View.GONE);
                            show_error_tv.setVisibility(View.VISIBLE);
                        }else if(code==0){
                            MyTeamBean mTaskListBean_ = GsonUtils.fromJson(data,MyTeamBean.class);
                            // page is the captured argument, so the branch follows the page that
                            // was actually requested.
                            if(page>1){
                                // Later pages append in order. An empty or missing page sets the
                                // adapter's hasMore flag when items are already shown, and the
                                // no-more-data toast appears in both cases.
                                if(mTaskListBean_.getData().getList()!=null&&mTaskListBean_.getData().getList().size()>0){
                                    for (int i=0;i< mTaskListBean_.getData().getList().size();i++){
                                        myTeamBean.getData().getList().add(mTaskListBean_.getData().getList().get(i));
                                    }
                                    myTeamAdapter.notifyDataSetChanged();
                                }else {
                                    if(myTeamBean.getData().getList().size()>0){
                                        myTeamAdapter.setHasMore(true);
                                        myTeamAdapter.notifyDataSetChanged();
                                    }
                                    JDKUtils.showShort(getActivity(), "暂无更多数据");
                                }
                            }else {
                                myTeamBean =mTaskListBean_;
                                // Page 1 decides which view is visible: the list when it has
                                // items, otherwise the error text.
                                if(myTeamBean.getData().getList()!=null&&myTeamBean.getData().getList().size()!=0){
                                    show_error_tv.setVisibility(View.GONE);
                                    mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                }else {
                                    mRecyclerRefreshLayout.setVisibility(View.GONE);
                                    show_error_tv.setVisibility(View.VISIBLE);
                                }
                                myTeamAdapter.setDataBean(myTeamBean);
                                mRecyclerRefreshLayout.setAdapter(myTeamAdapter);
                                myTeamAdapter.notifyDataSetChanged();
                            }
                            // Reports the total from the held bean. After a later page this is
                            // still the page-1 bean, because appending does not replace it.
                            orderSize.getOrderSize(myTeamBean.getData().getTotal());
                        }
                    }else{
                        JDKUtils.showShort(getActivity(), Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Ends the load-more footer and the loading overlay whatever the outcome,
                    // including a parse failure.
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    hideLoading();
                }
            }
        });

    }

    /**
     * Puts the list type into the arguments so lazyGetData can read it back, including after the
     * fragment is recreated.
     */
    public static final MemberListFg newInstance(String type) {
        childFg = new MemberListFg();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        childFg.setArguments(bundle);
        return childFg;
    }

    /**
     * Stores the callback that receives the member total.
     */
    public void getOrderSize(OrderSize orderSize){
        this.orderSize=orderSize;
    }

    @Override
    public void initView(View view){
        mRecyclerRefreshLayout=view.findViewById(R.id.recyclerView);
        show_error_tv=view.findViewById(R.id.show_error_tv);
    }

    @Override
    public void initData() {

    }

    @Override
    public int setLayout() {
        return R.layout.fg_member_list;

    }

    /**
     * Must run after initView because it uses the views found there. The first request goes out
     * before the list is configured, and its response arrives later on the main thread.
     */
    private void lazyGetData() {
        showLoading();
        uid=SPUtils.getInstance().getString("uid");
        type=getArguments().getString("type");
        myTeamAdapter=new MyTeamAdapter(getContext());
        getOrderInfo(pageOne,uid,type);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Each item gets a 20pt top gap converted to pixels.
        int top_space= AdaptScreenUtils.pt2Px(20);
        HashMap<String, Integer> del = new HashMap<String, Integer>();
        del.put("top_space",top_space);
        del.put("bottom_space",0);
        del.put("left_space",0);
        del.put("right_space",0);
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1,del,false));
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        //设置成线性布局
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the shown list right away and clears hasMore, so an earlier
                // end-of-list state does not carry into the reloaded list.
                if(myTeamBean!=null&&myTeamBean.getData().getList()!=null&&myTeamBean.getData().getList().size()>0){
                    myTeamBean.getData().getList().clear();
                    myTeamAdapter.notifyDataSetChanged();
                }
                myTeamAdapter.setHasMore(false);
                pageOne=1;
                getOrderInfo(pageOne,uid,type);
            }

            @Override
            public void onLoadMore() {
                // pageOne is incremented before the request, and onError rolls it back if this
                // page fails.
                pageOne++;
                mRecyclerRefreshLayout.startLoadImg();
                getOrderInfo(pageOne,uid,type);
            }

        });

    }

    /**
     * All loading waits for this lazy-load hook; initData is empty.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        lazyGetData();
    }

}
