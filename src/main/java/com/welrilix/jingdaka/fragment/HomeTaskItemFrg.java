/*
 * Lazily loads a paged task list from the user endpoint and shows it in a pull-to-refresh,
 * load-more recycler list. onLazyLoad builds the adapter, sends the first request and wires two
 * refresh sources: the list's own pull and load-more listener, and a callback registered on the
 * parent NewHomeFrg. Every request goes through getData, which posts a JSON body signed by
 * getjsonMd5 for the same page. A page-1 response replaces mTaskListBean and a later page is
 * appended to it. The page field and mTaskListBean are shared by all these paths, so each refresh
 * resets page to 1 before it asks for data.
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
import com.welrilix.jingdaka.adapter.HomeTaskItemAdapter;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.TaskListBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTaskItemFrg extends MyLazyBaseFragment {
    /**
     * Next page to request: 1 replaces the list and higher values append to it. onLoadMore
     * increments it and both refresh paths reset it to 1.
     */
    private int page = 1;
    /**
     * List currently bound to the adapter; it stays null until the first page-1 response succeeds.
     */
    private TaskListBean mTaskListBean;
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private HomeTaskItemAdapter homeTaskItemAdapter;
    /**
     * Swipe layout handed in by the parent's refresh callback; when IsRefresh is true, the finally
     * block in getData stops its spinner.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean IsRefresh = false;
    /**
     * signM must be the getjsonMd5 signature for the same page, because this body repeats the
     * hashed app_id, remote, type_id, page and size values and adds sign and token. The page is
     * sent as a string.
     */
    private void getData(int page,String signM){
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id","20000");
        map.put("remote","tasklist");
        map.put("sign",signM);
        map.put("type_id","42,41,40,39,38,37,36,35");
        map.put("page",""+page);
        map.put("size","10");
        // The token is added after signing, so it is not part of the hashed fields.
        map.put("token", SPUtils.getInstance().getString("token"));
        final JSONObject jSONObject=new JSONObject(map);
        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jSONObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String data=response.body();
                JDKUtils.showShort(getActivity(),""+data);
                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String datas=response.body();
                try {
                    JSONObject jsonObject=new JSONObject(datas);
                    if(!TextUtils.isEmpty(datas)) {
                        // A missing status, msg or code key throws JSONException and jumps to the
                        // catch; the finally block still clears the loading UI.
                        jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        int code = jsonObject.getInt("code");
                        // A nonzero code shows the server's msg and passes the code to
                        // JDKUtils.startLogin.
                        if(code!=0){
                            JDKUtils.showShort(getActivity(), "" + msg);
                            JDKUtils.startLogin(code,"main",getActivity());
                            if(mTaskListBean!=null&&mTaskListBean.getData().getList().size()>0){
                                // Only code -1 with items already shown sets the adapter's hasMore
                                // flag and redraws the list.
                                if(code==-1){
                                    homeTaskItemAdapter.setHasMore(true);
                                    homeTaskItemAdapter.notifyDataSetChanged();
                                }
                            }
                        }else if(code==0){
                            TaskListBean mTaskListBean_ = GsonUtils.fromJson(datas,TaskListBean.class);
                            // page here is the method argument captured by this callback, not the
                            // field, so a later onLoadMore cannot change which branch this
                            // response takes.
                            if(page>1){
                                if(mTaskListBean_.getData().getList()!=null){
                                    // Appends the new items in order; for example, 10 shown items
                                    // plus a 10-item page 2 give 20 rows.
                                    for (int i=0;i<mTaskListBean_.getData().getList().size();i++){
                                        mTaskListBean.getData().getList().add(mTaskListBean_.getData().getList().get(i));
                                    }
                                    ((SimpleItemAnimator) mRecyclerRefreshLayout.
                                            getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
                                    // Change animations are switched off first, so redrawing every
                                    // row from 0 to getItemCount() does not make the rows already
                                    // shown flash.
                                    homeTaskItemAdapter.notifyItemRangeChanged(0, homeTaskItemAdapter.getItemCount());
                                }else {
                                    // When a later page has no list, the no-more-data toast
                                    // appears only if the held list is empty too.
                                    if(mTaskListBean.getData().getList()==null||mTaskListBean.getData().getList().size()==0){
                                        JDKUtils.showShort(getActivity(), "暂无更多数据");
                                    }
                                }
                            }else {
                                // Page 1 replaces the held list and rebinds the adapter; both
                                // refresh paths show fresh data this way.
                                mTaskListBean=mTaskListBean_;
                                homeTaskItemAdapter.setData(mTaskListBean);
                                mRecyclerRefreshLayout.setAdapter(homeTaskItemAdapter);
                            }
                        }
                    }else{
                        JDKUtils.showShort(getActivity(), Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs after success, a server error or a parse failure alike, so the
                    // load-more footer, the parent's spinner and the loading overlay are always
                    // cleared.
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    if(IsRefresh){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    hideLoading();
                }
            }
        });

    }

    /**
     * Creates the fragment without arguments; all setup waits for onLazyLoad.
     */
    public static final HomeTaskItemFrg newInstance() {
        HomeTaskItemFrg fragmentPermit = new HomeTaskItemFrg();
        return fragmentPermit;
    }

    /**
     * Signs the request fields without sign and token, with page as a string to match getData;
     * JDKUtils.jsonToMD5 does the hashing.
     */
    public String getjsonMd5(int page){
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id","20000");
        map.put("remote","tasklist");
        map.put("type_id","42,41,40,39,38,37,36,35");
        map.put("page",""+page);
        map.put("size","10");
        String js= JDKUtils.jsonToMD5(map);
        return  js;
    }

    @Override
    public void initView(View view){
        mRecyclerRefreshLayout=view.findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int setLayout() {
        return R.layout.ac_save_money;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Without a connection only the toast appears, and no adapter, listeners or parent
        // callback are set up.
        if(!NetworkUtils.isConnected()) {
            JDKUtils.showShort(getActivity(), "暂无网络连接，请先设置网络");
            return;
        }
        homeTaskItemAdapter=new HomeTaskItemAdapter(getActivity(),a);
        showLoading();
        // The first request goes out before the list is configured. Its callback arrives later on
        // the main thread, so the setup below finishes first.
        getData(page,getjsonMd5(page));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Each item gets a 40pt top gap converted to pixels and no gap on the other sides.
        int top_space= AdaptScreenUtils.pt2Px(40);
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
                // Clearing the held list before the page-1 request means the response replaces an
                // empty list. The null check covers a refresh that comes before any data has
                // arrived.
                if(mTaskListBean!=null&&mTaskListBean.getData().getList().size()>0){
                    mTaskListBean.getData().getList().clear();
                }
                page=1;
                getData(1,getjsonMd5(1));
            }

            @Override
            public void onLoadMore() {
                // page is incremented before the request, so the new value is both sent and
                // signed.
                page++;
                getData(page,getjsonMd5(page));
                mRecyclerRefreshLayout.startLoadImg();
            }

        });
        ((NewHomeFrg)getParentFragment()).refreshDataOnClick(new NewHomeFrg.refreshData() {
            @Override
            public void refreshDataInterface(SwipeRefreshLayout mSwipeRefreshLayout_, boolean IsRefresh_,String type) {
                // Only type "3" reloads this list. The parent's layout and flag are kept so the
                // finally block in getData can stop its spinner.
                if(type.equals("3")){
                    mSwipeRefreshLayout=mSwipeRefreshLayout_;
                    IsRefresh=IsRefresh_;
                    if(mTaskListBean!=null&&mTaskListBean.getData().getList().size()>0){
                        mTaskListBean.getData().getList().clear();
                    }
                    page=1;
                    getData(1,getjsonMd5(1));
                }
            }
        });
    }
}
