/*
 * Shows the signed-in user's tasks for one state in a list that supports pull-to-refresh and
 * load-more, and fetches each page by POSTing JSON to Config.UserUrl. The state is stored in the
 * fragment arguments by newInstance and read only when the lazy load fires. onLazyLoad then builds
 * the adapter, wires the refresh, load-more and cancel callbacks, and requests page 1. Each
 * request carries a sign built from the same fields it sends, minus sign and token, so the map
 * builders must stay in step. taskList and pageOne are shared by all callbacks, and a missing uid
 * starts login instead of loading.
 */
package com.welrilix.jingdaka.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.MineTaskChildAdapter;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.MineTaskChildBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineTaskChildFrg extends MyLazyBaseFragment implements View.OnClickListener {
    /**
     * Overwritten by each newInstance call, so it holds only the most recently created instance.
     */
    private static MineTaskChildFrg childFg;
    /**
     * Sent unchanged in every list request and folded into its sign.
     */
    private String type_id = "42,41,40,39,38,37,36,35";
    /**
     * Defaults to "0" until lazyGetData replaces it with the argument. Later list requests and
     * their signs read this field.
     */
    private String state = "0";
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private MineTaskChildAdapter adapter;
    private TextView show_error_tv;

    /**
     * Rows accumulate here page after page. Refresh and a successful cancel clear the list. The
     * adapter is given this same list through setData.
     */
    ArrayList<MineTaskChildBean.DataBean.ListBean> taskList = new ArrayList<>();
    /**
     * Last page requested. Load-more increments it before sending, so the first load-more after a
     * refresh asks for page 2.
     */
    private int pageOne = 1;
    /**
     * Set true after a successful cancel and false on refresh or load-more.
     */
    private Boolean popuType = false;

    @Override
    public int setLayout() {
        return R.layout.fg_mine_task_child;
    }

    @Override
    public void initView(View contentView) {
        mRecyclerRefreshLayout = (MinePullLoadMoreRecyclerView) contentView.findViewById(R.id.recyclerView);
        show_error_tv = (TextView) contentView.findViewById(R.id.show_error_tv);
        show_error_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_error_tv:

                break;
        }
    }

    // 获取对象
    public static final MineTaskChildFrg newInstance(String state) {
        // The state goes into the Bundle under "state". lazyGetData reads it from there, so
        // instances must come from this method or carry the same key.
        childFg = new MineTaskChildFrg();
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        childFg.setArguments(bundle);
        return childFg;
    }

    @Override
    public void onLazyLoad() {
        // The base lazy-load work runs first, then the list is set up and the first page is
        // fetched.
        super.onLazyLoad();
        lazyGetData();
    }

    private void lazyGetData() {
        // This needs the arguments set by newInstance. The value read here also replaces anything
        // passed to setState earlier.
        state = getArguments().getString("state");
        adapter = new MineTaskChildAdapter(getContext(), state);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());  // 线性布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Only a top gap of 25pt, converted to pixels, separates items; the other sides are zero.
        int i1 = AdaptScreenUtils.pt2Px(25);
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("top_space", i1);
        map.put("bottom_space", 0);
        map.put("left_space", 0);
        map.put("right_space", 0);
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1, map, false));
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        // The footer shows "正在加载" (loading) while a further page is fetched.
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is incremented before signing, so the sign and the request agree. For
                // example, after page 1, both use page 2.
                mRecyclerRefreshLayout.startLoadImg();
                popuType = false;
                pageOne = pageOne + 1;
                getData(pageOne,getjsonMd5(pageOne,type_id,""+state),type_id);
            }

            @Override
            public void onRefresh() {

                popuType = false;
                // Clearing here makes old rows disappear before the response arrives. Resetting
                // pageOne to 1 makes the next load-more ask for page 2.
                if (taskList != null && taskList.size() > 0) {
                    taskList.clear();
                    adapter.notifyDataSetChanged();
                }
                pageOne = 1;
                getData(1, getjsonMd5(1, type_id,""+state), type_id);
            }
        });
        // The missing-uid branch below hides this, and so do the list request's callbacks.
        showLoading();

        if (adapter != null) {
            adapter.setCancelOnClick(new MineTaskChildAdapter.CancelOnClick() {
                @Override
                public void setCancleOnClick(String taskId, int cacelPositon) {
                    // The sign covers app_id, remote, uid and id, which are exactly the fields
                    // cacelTaskData sends besides sign and token. Changing either side breaks the
                    // match.
                    showLoading();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("app_id", "20000");
                    map.put("remote", "taskapplycancel");
                    map.put("uid", "" + SPUtils.getInstance().getString("uid"));
                    map.put("id", "" + taskId);

                    String sign = JDKUtils.jsonToMD5(map);
                    cacelTaskData(taskId, sign, cacelPositon);
                }
            });
        }
        // With no uid stored, the list is hidden, the error text is shown and login is started
        // with code -99. The method returns before any request is sent.
        if (StringUtils.isEmpty(SPUtils.getInstance().getString("uid"))) {
            hideLoading();
            mRecyclerRefreshLayout.setVisibility(View.GONE);
            show_error_tv.setVisibility(View.VISIBLE);
            JDKUtils.startLogin(-99, "main", getActivity());
            return;
        } else {
            mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
            show_error_tv.setVisibility(View.GONE);
        }
        // The initial load always asks for page 1.
        getData(1, getjsonMd5(1, type_id,""+state), type_id);
    }

    // 获取MD5
    public String getjsonMd5(int page, String type_id,String state) {
        // These fields must mirror what getData sends apart from sign and token. The type_id and
        // state parameters shadow the fields, and callers pass the field values.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app_id", "20000");
        map.put("remote", "mytasklist");
        map.put("type_id", ""+type_id);
        map.put("uid", ""+SPUtils.getInstance().getString("uid"));
        map.put("state", ""+state);
        map.put("page", ""+page);
        String sign = JDKUtils.jsonToMD5(map);
        return sign;
    }

    // 取消任务
    private void cacelTaskData(String taskId, String sign, int cacelPositon) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app_id", "20000");
        map.put("remote", "taskapplycancel");
        map.put("sign", sign);
        map.put("uid", ""+SPUtils.getInstance().getString("uid"));
        map.put("id", ""+taskId);
        // The token is sent but left out of the sign.
        map.put("token", SPUtils.getInstance().getString("token"));

        // The map is posted as a JSON body. tag(this) groups the request under this fragment in
        // OkGo.
        JSONObject json = new JSONObject(map);
        ((PostRequest)((PostRequest) OkGo.post(Config.UserUrl)
                .tag(this)).upJson(json)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String datasaas = response.body();
                    JSONObject jsonObject = new JSONObject(datasaas);
                    if (!TextUtils.isEmpty(datasaas)) {

                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");

                        // A non-zero code shows the server's msg and passes the code to
                        // JDKUtils.startLogin with origin "main".
                        if (code != 0) {
                            hideLoading();
                            JDKUtils.showShort(getContext(), "" + msg);
                            JDKUtils.startLogin(code, "main", getActivity());
                        } else {
                            if (code == 0) {
                                JDKUtils.showShort(getContext(), "取消任务成功");
                                if (taskList != null && taskList.size() > 0) {
                                    // No single row is removed: the list is emptied and page 1 is
                                    // fetched again, so the view reflects the server's current
                                    // list.
                                    taskList.clear();
                                }
                                // 每取消一次就去刷新数据
                                popuType = true;
                                pageOne = 1;
                                getData(1, getjsonMd5(1, type_id,""+state), type_id);
                            }
                        }
                    } else {
                        JDKUtils.showShort(getContext(), Config.ErrorText);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This runs in every case, including just after the refresh request is queued.
                    // That request's own callbacks hide loading again when it ends.
                    hideLoading();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
                // On a network or HTTP error, the raw response body is shown as a toast.
                String datasaas = response.body();
                JDKUtils.showShort(getContext(), "" + datasaas);
            }
        });
    }

    private void getData(int currentPage, String sign, String typeid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app_id", "20000");
        map.put("remote", "mytasklist");
        map.put("sign", sign);
        map.put("type_id", ""+typeid);

        map.put("uid", ""+SPUtils.getInstance().getString("uid"));
        // This reads the state field, not a parameter, and the caller signed with the same field,
        // so the two stay consistent.
        map.put("state", ""+state);
        map.put("page", ""+currentPage);
        // As in the cancel request, the token travels outside the sign.
        map.put("token", SPUtils.getInstance().getString("token"));

        JSONObject json = new JSONObject(map);
        ((PostRequest)((PostRequest) OkGo.post(Config.UserUrl)
                .tag(this)).upJson(json)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String mytasklist = response.body();
                    JSONObject object = new JSONObject(mytasklist);
                    if (!TextUtils.isEmpty(mytasklist)) {
                        int code = object.getInt("code");
                        String msg = object.getString("msg");
                        String status = object.getString("status");
                        // A non-zero code shows msg, passes the code to startLogin with an empty
                        // origin, and reveals the error text.
                        if (code != 0) {
                            JDKUtils.showShort(getContext(), msg);
                            JDKUtils.startLogin(code, "", getActivity());
                            show_error_tv.setVisibility(View.VISIBLE);
                        } else {
                            JSONObject jsonObject = new JSONObject(mytasklist);
                            JSONObject data = jsonObject.getJSONObject("data");

                            // An empty page toasts "暂无数据" (no data). The error text appears only
                            // if nothing has loaded yet, so an empty page 3 during load-more keeps
                            // pages 1 and 2 visible. pageOne stays incremented.
                            if (data.getJSONArray("list") == null || data.getJSONArray("list").length() == 0) {
                                JDKUtils.showShort(getContext(), "暂无数据");
                                if (taskList.isEmpty()) {
                                    show_error_tv.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                                return;
                            } else {
                                JSONArray jsonArray = data.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getString throws JSONException when a key is missing. That
                                    // sends the whole page to the outer catch, and rows already
                                    // added from this page stay in taskList.
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    String id = jsonObject1.getString("id");
                                    String task_name = jsonObject1.getString("task_name");
                                    String task_type_id = jsonObject1.getString("task_type_id");
                                    String support_ios = jsonObject1.getString("support_ios");
                                    String support_android = jsonObject1.getString("support_android");

                                    String task_desc = jsonObject1.getString("task_desc");
                                    String task_num_limit = jsonObject1.getString("task_num_limit");
                                    String task_num = jsonObject1.getString("task_num");
                                    String price = jsonObject1.getString("price");
                                    String amounts = jsonObject1.getString("amounts");
                                    String status2 = jsonObject1.getString("status");
                                    // Each date defaults to 0 when it is missing or not an int, so
                                    // a bad date does not drop the row.
                                    int end_date = 0;
                                    try {
                                        end_date = jsonObject1.getInt("end_date");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    int created_at = 0;
                                    try {
                                        created_at = jsonObject1.getInt("created_at");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    int updated_at = 0;
                                    try {
                                        updated_at = jsonObject1.getInt("updated_at");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // This local shadows the state field. It holds the row's own
                                    // state from the response, and the field used for requests is
                                    // unchanged.
                                    String state = jsonObject1.getString("state");

                                    // 设值
                                    MineTaskChildBean.DataBean.ListBean listBean = new MineTaskChildBean.DataBean.ListBean();
                                    listBean.setId(id);
                                    listBean.setTask_name(task_name);
                                    listBean.setTask_type_id(task_type_id);
                                    listBean.setSupport_ios(support_ios);
                                    listBean.setSupport_android(support_android);
                                    listBean.setTask_desc(task_desc);
                                    listBean.setTask_num_limit(task_num_limit);
                                    listBean.setTask_num(task_num);
                                    listBean.setPrice(price);
                                    listBean.setAmounts(amounts);
                                    listBean.setStatus(status2);
                                    listBean.setEnd_date(end_date);
                                    listBean.setCreated_at(created_at);
                                    listBean.setUpdated_at(updated_at);
                                    listBean.setState(state);
                                    taskList.add(listBean);
                                }
                                // 传入数据集
                                show_error_tv.setVisibility(View.GONE);
                                mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                // The adapter is given the full accumulated list and reattached on
                                // every successful page.
                                adapter.setData(taskList);
                                mRecyclerRefreshLayout.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        JDKUtils.showShort(getContext(), Config.ErrorText);
                    }
                } catch (JSONException e) {
                    // A parse failure shows "暂无数据" and the error text.
                    e.printStackTrace();
                    JDKUtils.showShort(getContext(), "暂无数据");
                    show_error_tv.setVisibility(View.VISIBLE);
                } finally {
                    // The finally block also runs after the early return for an empty page, so the
                    // refresh or load-more indicator is always stopped.
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    hideLoading();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The indicator is also stopped on error, so the list can be pulled again.
                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                hideLoading();
                String errormessg = response.body();
                JDKUtils.showShort(getContext(), "" + errormessg);
            }
        });
    }

    /**
     * This changes the state used by later list requests and their signs. The adapter keeps the
     * state it was built with, and lazyGetData overwrites this value from the arguments.
     */
    public void setState(String s) {
        this.state = s;
    }
}
