/*
 * Shows a paged, pull-to-refresh goods list inside NewHomeFrg, loaded when onLazyLoad runs.
 * onLazyLoad creates the adapter and the loading popup, requests page 1 and sets up the list
 * widget. It also registers with the parent, so the parent's refresh with tag "0" restarts page 1
 * here. getData posts a signed JSON request to Config.UserUrl; on code 0, page 1 replaces
 * mOptimalBean and reattaches the adapter, while later pages append to its list. Each successful
 * response then stops the footer, the parent's spinner when IsRefresh is set and the popup, and
 * sends 0 to allInterface.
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
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.HomeJDItemAdapter;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.OptimalBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeJDItemFrg extends MyLazyBaseFragment   {
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private HomeJDItemAdapter homeJDItemAdapter;
    private OptimalBean mOptimalBean;
    /**
     * Page of the newest request; load-more raises it and every refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Supplied with mSwipeRefreshLayout by the parent's refresh callback; until then it is false,
     * so the callbacks never touch the null spinner.
     */
    private boolean IsRefresh =false;
    private MyLoadingPopupView loadingPopupView;
    /**
     * Set by showNewHomeFrg and called with 0 after each successful response.
     */
    private MyAllInterface allInterface;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public int setLayout() {
        return R.layout.ac_save_money;
    }


    @Override
    public void initData() {

    }

    /**
     * The caller signs the fields without token, using getjsonMd5, while the posted JSON also
     * carries token. Both page values passed in must be the same number, or the sign covers a
     * different page than the one requested.
     */
    private void getData(int page, String sign) {
        HashMap<String, String> map = new HashMap();
        map.put("app_id", "20000");//2、app_id传递公共参数20000
        map.put("sign", sign);//3、md5之后map再转json
        map.put("remote", "goodsList");
        map.put("page", page + "");//4、pageNum
        map.put("size", "10");//5、size
        map.put("source", "1");
        map.put("token", "" + SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (!TextUtils.isEmpty(body)) {
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        int code = jsonObject.getInt("code");
                        // A non-zero code shows msg and hands the code to JDKUtils.startLogin;
                        // with rows already loaded, code -1 sets the has-more flag. The return
                        // still runs the finally block.
                        if (code != 0) {
                            JDKUtils.showShort(getActivity(), msg + "");

                            JDKUtils.startLogin(code, "main", getActivity());
                            if (mOptimalBean != null && mOptimalBean.getData().getList().size() > 0) {
                                if (code == -1) {
                                    homeJDItemAdapter.setHasMore(true);
                                    homeJDItemAdapter.notifyDataSetChanged();
                                }
                            }
                            return;
                        }
                        if (code == 0) {
                            OptimalBean optimalBean = GsonUtils.fromJson(body, OptimalBean.class);
                            // Uses the page value captured by this request rather than the field
                            // to choose append or replace.
                            if (page > 1) {
                                if (optimalBean.getData().getList() != null) {
                                    for (int i = 0; i < optimalBean.getData().getList().size(); i++) {
                                        mOptimalBean.getData().getList().add(optimalBean.getData().getList().get(i));
                                    }
                                    ((SimpleItemAnimator) mRecyclerRefreshLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
                                    homeJDItemAdapter.notifyItemRangeChanged(0, homeJDItemAdapter.getItemCount());
                                } else if (mOptimalBean.getData().getList() == null || mOptimalBean.getData().getList().size() == 0) {
                                    JDKUtils.showShort(getActivity(), "暂无更多数据");
                                }

                            } else {
                                // Page 1 takes the parsed bean as the whole data set and
                                // reattaches the adapter.
                                mOptimalBean = optimalBean;
                                homeJDItemAdapter.setData(mOptimalBean);
                                mRecyclerRefreshLayout.setAdapter(homeJDItemAdapter);
                            }
                        }
                    } else {
                        JDKUtils.showShort(getActivity(), Config.ErrorText);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after the early return and after a JSONException too, so each
                    // successful HTTP response stops the footer, the popup and the parent's
                    // spinner.
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    if (IsRefresh) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (loadingPopupView.isShow()) {
                        loadingPopupView.dismiss();
                    }
                    if (allInterface != null) {
                        allInterface.showNewHomeFrg(0);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Lowers page only while this request is still the newest; if page 3 fails after
                // the user has moved on to 4, the field stays at 4.
                if (page > 1 && HomeJDItemFrg.this.page == page) {
                    HomeJDItemFrg.this.page--;
                }
                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                if (IsRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Signs the same fields getData posts, minus sign and token, so the two field sets must change
     * together.
     */
    public String getjsonMd5(int page) {
        HashMap<String, String> mapObject = new HashMap<>();
        mapObject.put("app_id", "20000");//2、app_id传递公共参数20000
        mapObject.put("remote", "goodsList");
        mapObject.put("page", page + "");//4、pageNum
        mapObject.put("size", "10");//5、size
        mapObject.put("source", "1");
        String josn = JDKUtils.jsonToMD5(mapObject);
        return josn;
    }

    @Override
    public void initView(View view) {
        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // When offline it returns before creating the adapter, the popup or the listeners, so none
        // of them exist after that call.
        if (!NetworkUtils.isConnected()) {
            JDKUtils.showShort(getActivity(), "暂无网络连接，请先设置网络");
            return;
        }
        homeJDItemAdapter = new HomeJDItemAdapter(getActivity(), context);
        loadingPopupView = new MyLoadingPopupView(context);
        // Only binds the popup to XPopup; it is not shown here, and the success callback dismisses
        // it only if it is showing.
        new XPopup.Builder(context).asCustom(loadingPopupView);
        // The first request goes out before the list widget is configured; the adapter is attached
        // later, in the response callback.
        getData(page, getjsonMd5(page));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int space = AdaptScreenUtils.pt2Px(40);
        HashMap<String, Integer> datasM = new HashMap<>();
        datasM.put("top_space", space);
        datasM.put("bottom_space", 0);
        datasM.put("left_space", 0);
        datasM.put("right_space", 0);
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1, datasM, false));
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raises page first, so this request's page is above 1 and its response appends.
                page = page + 1;
                getData(page, getjsonMd5(page));
                mRecyclerRefreshLayout.startLoadImg();
            }

            @Override
            public void onRefresh() {
                // Clears the current rows in place and notifies the adapter before requesting page
                // 1.
                if (mOptimalBean != null && mOptimalBean.getData().getList().size() > 0) {
                    mOptimalBean.getData().getList().clear();
                    homeJDItemAdapter.notifyDataSetChanged();
                }
                page = 1;
                getData(1, getjsonMd5(1));
            }
        });

        ((NewHomeFrg) getParentFragment()).refreshDataOnClick(new NewHomeFrg.refreshData() {
            @Override
            public void refreshDataInterface(SwipeRefreshLayout mSwipeRefreshLayout, boolean IsRefresh, String tag) {
                if (tag.equals("0")) {
                    HomeJDItemFrg.this.mSwipeRefreshLayout = mSwipeRefreshLayout;
                    HomeJDItemFrg.this.IsRefresh = IsRefresh;
                    if (HomeJDItemFrg.this.mOptimalBean != null && HomeJDItemFrg.this.mOptimalBean.getData().getList().size() > 0) {
                        HomeJDItemFrg.this.mOptimalBean.getData().getList().clear();
                        HomeJDItemFrg.this.homeJDItemAdapter.notifyDataSetChanged();
                    }
                    HomeJDItemFrg.this.page = 1;
                    getData(1, getjsonMd5(1));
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

    /**
     * Stores the callback that getData's success path notifies with 0.
     */
    public void showNewHomeFrg(MyAllInterface mallInterface) {
        this.allInterface = mallInterface;
    }

}
