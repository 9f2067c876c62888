/*
 * Shows the signed-in user's subscription feed as a paged list, with a strip of suggested keywords
 * the user can tap to subscribe. Setup waits for onLazyLoad, which creates the adapter, starts the
 * keyword and feed requests, and wires up the list, the popup and the parent's refresh callback.
 * getMySubscribeInfoListData fetches feed pages. It adds each response to the shared mOptimalBean
 * and, from inside its own callback, keeps requesting further pages and then the next source until
 * a stop condition is met. The page, source and dataIsEnd fields carry that walk between calls.
 * Subscribing or unsubscribing resets those fields and reloads the feed from page 1 of source 1.
 */
package com.welrilix.jingdaka.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.ut.device.UTDevice;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.PushSettingAc;
import com.welrilix.jingdaka.activity.SubscriptionManagementAc;
import com.welrilix.jingdaka.adapter.HomeAttentionAdapter;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.OptimalBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onLazyLoad casts getParentFragment() to NewHomeFrg, so this fragment has to be placed as a child
 * of that fragment type.
 */
public class HomeAttentionFrg extends MyLazyBaseFragment {

    /**
     * Only load-more is enabled on this view; refresh comes from the parent fragment's callback.
     */
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout; // 自定义上（下）拉刷新view
    /**
     * Created in onLazyLoad. It stays null when onLazyLoad returns early for lack of network, and
     * in that case none of the listeners below are registered either.
     */
    private HomeAttentionAdapter homeAttentionAdapter; // 适配器
    /**
     * page is the page within the current source and starts at 1. source starts at 1 and goes up
     * when a source's last page is reached. allSize is both the page size sent to the server and
     * the item count (20) below which the feed keeps fetching pages on its own. currentpage and
     * maxpage are only filled in from responses with a non-zero code.
     */
    private int page = 1, currentpage = 0, maxpage = 0, source = 1, allSize = 20; // 页数
    /**
     * Holds the feed built up so far: the first successful response is stored whole, and later
     * pages only add their list items to it. Every reset path clears its list, and that is what
     * makes the next response replace it instead of being added.
     */
    private OptimalBean mOptimalBean; // 第一次接口获取的数据
    /**
     * Filled later by the MobPush.getRegistrationId callback. Until that callback runs it is the
     * empty string, and the subscribe and unsubscribe requests send that value.
     */
    private String registrationId = ""; // 推送注册id
    /**
     * Set through showNewHomeFrg.
     */
    private MyAllInterface allInterface;
    /**
     * Set only when the last page of source 3 arrives; while it is true, onLoadMore does nothing.
     * The refresh paths clear it, but the reloads after subscribe and unsubscribe do not touch it.
     */
    private boolean dataIsEnd = false; // 当前分类的数据是否全部加载完成
    /**
     * Copied from the parent's refresh callback. When it is true, the branches that end a load
     * stop mSwipeRefreshLayout's spinner; that field is set in the same callback.
     */
    private boolean IsRefresh = false; // 是否走了刷新方法
    /**
     * The parent's SwipeRefreshLayout, passed in through refreshDataInterface.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean theFirstBack = true;

    @Override
    public int setLayout() {
        return R.layout.fg_home_attention;
    }

    @Override
    public void initView(View view) {
        // Only the list view is looked up here; everything else waits for onLazyLoad.
        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
    }

    /**
     * Left empty; loading starts in onLazyLoad.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The push registration id arrives later through this callback, so requests sent before it
        // returns carry an empty registrationId.
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String s) {
                registrationId = s;
                ILog.e("registrationId===" + registrationId);
            }
        });
        // Without a connection the method stops here, before the adapter, the list settings or any
        // listener exist.
        if (!NetworkUtils.isConnected()) {
            JDKUtils.showShort(getActivity(), "暂无网络连接，请先设置网络");
            return;
        }
        // The adapter is built before the requests are sent because their callbacks pass word and
        // feed data to it.
        homeAttentionAdapter = new HomeAttentionAdapter(getActivity(), a);
        // The loading indicator stays up until hideLoading is called by an error handler or by a
        // feed branch that ends the load.
        showLoading();
        // Starts the feed walk at page 1 of source 1 with 20 items per page; the callback itself
        // requests any later pages and sources.
        getMySubscribeInfoListData(page, source, allSize);
        // Keyword suggestions load alongside the feed and do not touch the paging fields.
        getWordsData();
        // 创建一个垂直布局的LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 添加分割线
        int top_space = AdaptScreenUtils.pt2Px(40f); // 上边的间距
        int bottom_space = 0; // 下边的间距
        int left_space = 0; // 左边的间距
        int right_space = 0; // 右边的间距
        HashMap<String, Integer> map = new HashMap<>();
        map.put("top_space", top_space); // 数据的上偏移量
        map.put("bottom_space", bottom_space); // 数据的下偏移量
        map.put("left_space", left_space); // 数据的左偏移量
        map.put("right_space", right_space); // 数据的右偏移量
        // Only the orientation of linearLayoutManager, vertical, is passed on; the manager itself
        // is not given to the list in this method.
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(linearLayoutManager.getOrientation(), map, false));
        // 设置刷新控件颜色
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        // 设置底部字（正在加载。。。）
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        // 设置显示方式
        mRecyclerRefreshLayout.setLinearLayout();
        // 是否允许上拉加载更多
        mRecyclerRefreshLayout.setPushRefreshEnable(true);
        // 是否允许下拉刷新
        mRecyclerRefreshLayout.setPullRefreshEnable(false);
        // 是否启用刷新
        mRecyclerRefreshLayout.setIsRefresh(false);
        // 是否启用下拉刷新
        mRecyclerRefreshLayout.setSwipeRefreshEnable(false);
        // 为Recyclerview添加刷新加载回调
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            // 下拉刷新被触发
            @Override
            public void onRefresh() {
                // Pull and swipe refresh are switched off on this view above; the parent's
                // refreshData callback further down performs the same reset. Clearing the list
                // makes the next response replace mOptimalBean.
                if (mOptimalBean != null && mOptimalBean.getData() != null &&
                        mOptimalBean.getData().getList() != null && mOptimalBean.getData().getList().size() > 0) {
                    mOptimalBean.getData().getList().clear();
                }
                // All paging state goes back to its start so the walk begins again at page 1 of
                // source 1.
                dataIsEnd = false;
                currentpage = 0;
                maxpage = 0;
                source = 1;
                page = 1;
                getMySubscribeInfoListData(page, source, allSize);
            }

            // 上拉加载更多被触发
            @Override
            public void onLoadMore() {
                ILog.e("onLoadMore");
                // Once the last page of source 3 has loaded, further scrolls to the bottom request
                // nothing.
                if (!dataIsEnd) {
                    ILog.e("startLoadImg");
                    mRecyclerRefreshLayout.startLoadImg();
                    // The page field is advanced before the request, so the callback compares the
                    // requested page with the server's max page. For example, with 20 or more
                    // items already loaded, page 2 of source 2 with maxpage 2 moves the walk on to
                    // page 1 of source 3.
                    page = page + 1;
                    getMySubscribeInfoListData(page, source, allSize);
                }
            }
        });
        // The adapter reports which row's menu was tapped. i indexes into mOptimalBean's list, so
        // it only matches rows the adapter currently shows.
        homeAttentionAdapter.setShowMoreItem(new HomeAttentionAdapter.ShowMoreItem() {
            @Override
            public void showMoreItemOnClick(int i) {
                // Options are matched by position: 0 unsubscribes the row's tag, 1 opens push
                // settings, 2 opens subscription management.
                new XPopup.Builder(getContext()).asBottomList("", new String[]{"取消关注", "开启推送", "订阅设置"}, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position == 0) {
                            showLoading();
                            // The sign covers app_id, remote, uid, registrationId and taglist.
                            // Token is added only to the body that setSubscribeDelTag sends, so it
                            // is not part of the signed map.
                            HashMap<Object, Object> headerMap = new HashMap<>();
                            headerMap.put("app_id", "20000"); // app_id：20000
                            headerMap.put("remote", "SubscribeTagDel"); // 接口名
                            headerMap.put("uid", "" + SPUtils.getInstance().getString("uid"));
                            headerMap.put("registrationId", registrationId);
                            // The tag of the tapped row is the one that gets removed.
                            headerMap.put("taglist", mOptimalBean.getData().getList().get(i).getTag());
                            String sign = JDKUtils.jsonToMD5(headerMap);
                            setSubscribeDelTag(sign, registrationId, mOptimalBean.getData().getList().get(i).getTag());
                        } else if (position == 1) {
                            startActivity(new Intent(getActivity(), PushSettingAc.class));
                        } else if (position == 2) {
                            a.startActivity(new Intent(a, SubscriptionManagementAc.class));
                        }
                    }
                }).show();
            }
        });
        ((NewHomeFrg) getParentFragment()).refreshDataOnClick(new NewHomeFrg.refreshData() { // 下拉刷新
            @Override
            public void refreshDataInterface(SwipeRefreshLayout mSwipeRefreshLayout, boolean isRefresh, String type) {
                // Only type "1" is handled; the parent's other type values are ignored.
                if (type.equals("1")) {
                    if (mOptimalBean != null && mOptimalBean.getData() != null &&
                            mOptimalBean.getData().getList() != null && mOptimalBean.getData().getList().size() > 0) {
                        mOptimalBean.getData().getList().clear();
                    }
                    // The parent's refresh layout and flag are kept so that whichever feed
                    // response ends this reload can stop the spinner.
                    HomeAttentionFrg.this.mSwipeRefreshLayout = mSwipeRefreshLayout;
                    IsRefresh = isRefresh;
                    dataIsEnd = false;
                    // The footer goes back to its loading form (adapter hasMore false, list
                    // hasMore true), the reverse of the pair set when the end is reached.
                    homeAttentionAdapter.setHasMore(false);
                    mRecyclerRefreshLayout.setHasMore(true);
                    currentpage = 0;
                    maxpage = 0;
                    source = 1;
                    page = 1;
                    getMySubscribeInfoListData(page, source, allSize);
                }
            }
        });
        // Tapping a suggested keyword subscribes to it, or starts login when no AppUserInfo is
        // stored.
        homeAttentionAdapter.setWordOnClick(new HomeAttentionAdapter.SetWordOnClick() {
            @Override
            public void setWordOnClick(String click) {
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                    JDKUtils.startLogin(-99, "main", getActivity());
                } else {
                    showLoading();
                    // The signed fields are app_id, remote, uid, registrationId and taglist.
                    // setSubscribeTag sends the same set plus sign and token.
                    HashMap<Object, Object> headerMap = new HashMap<>();
                    headerMap.put("app_id", "20000"); // app_id：20000
                    headerMap.put("remote", "SubscribeTag"); // 接口名
                    headerMap.put("uid", "" + SPUtils.getInstance().getString("uid"));
                    headerMap.put("registrationId", registrationId);
                    headerMap.put("taglist", click);
                    String sign = JDKUtils.jsonToMD5(headerMap);
                    setSubscribeTag(sign, registrationId, click);
                }
            }
        });
    }

    /**
     * 添加订阅
     */
    private void setSubscribeTag(String sign, String registrationId, String taglist) {
        // Sends the signed fields plus sign and token as a JSON body to Config.UserUrl; remote
        // names the server action.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("app_id", "20000"); // app_id：20000
        headers.put("remote", "SubscribeTag"); // 接口名
        headers.put("sign", sign); // 校验码
        headers.put("uid", "" + SPUtils.getInstance().getString("uid")); // UID
        headers.put("token", SPUtils.getInstance().getString("token")); // Token
        headers.put("registrationId", registrationId);
        headers.put("taglist", taglist);
        JSONObject jsonObject = new JSONObject(headers);
        // tag(this) groups the request under this fragment in OkGo, so it can be cancelled
        // together with the fragment's other requests by that tag.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responses = response.body();
                        try {
                            // Parsing happens before the emptiness check. An empty body makes the
                            // JSONObject constructor throw, and the catch handles it.
                            JSONObject jsonObject = new JSONObject(responses);
                            if (!TextUtils.isEmpty(responses)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                // Code 0 means success, and the keyword is also added to this
                                // device's MobPush tags.
                                if (code == 0) {
                                    MobPush.addTags(new String[]{taglist});
                                    JDKUtils.showShort(getActivity(), "订阅成功");
                                } else {
                                    // Any other code shows the server message and passes the code
                                    // to JDKUtils.startLogin.
                                    JDKUtils.showShort(getActivity(), msg);
                                    JDKUtils.startLogin(code, "main", getActivity());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block reloads the feed after every response, whether it
                            // succeeded, failed or could not be parsed. hideLoading runs right
                            // after the reload request is sent, not after the reload returns.
                            if (mOptimalBean != null && mOptimalBean.getData() != null &&
                                    mOptimalBean.getData().getList() != null && mOptimalBean.getData().getList().size() > 0) {
                                mOptimalBean.getData().getList().clear();
                            }
                            currentpage = 0;
                            maxpage = 0;
                            source = 1;
                            page = 1;
                            getMySubscribeInfoListData(page, source, allSize);
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                    }
                });
    }

    /**
     * 取消订阅
     */
    private void setSubscribeDelTag(String sign, final String registrationId, String taglist) {
        // Same request shape as setSubscribeTag, with remote set to SubscribeTagDel.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("app_id", "20000"); // app_id：20000
        headers.put("remote", "SubscribeTagDel"); // 接口名
        headers.put("sign", sign); // 校验码
        headers.put("uid", "" + SPUtils.getInstance().getString("uid")); // UID
        headers.put("token", SPUtils.getInstance().getString("token")); // Token
        headers.put("registrationId", registrationId);
        headers.put("taglist", taglist);
        JSONObject jsonObject = new JSONObject(headers);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responses = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(responses);
                            if (!TextUtils.isEmpty(responses)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                // Unlike setSubscribeTag, the reload runs only on success, and the
                                // loading indicator stays up while the feed reloads.
                                if (code == 0) {
                                    if (mOptimalBean != null && mOptimalBean.getData() != null &&
                                            mOptimalBean.getData().getList() != null && mOptimalBean.getData().getList().size() > 0) {
                                        mOptimalBean.getData().getList().clear();
                                    }
                                    currentpage = 0;
                                    maxpage = 0;
                                    source = 1;
                                    page = 1;
                                    getMySubscribeInfoListData(page, source, allSize);
                                } else {
                                    // Each failure path hides the loading indicator here because
                                    // no reload follows.
                                    hideLoading();
                                    JDKUtils.showShort(getActivity(), msg);
                                }
                            } else {
                                hideLoading();
                                JDKUtils.showShort(getActivity(), Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            hideLoading();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                    }
                });
    }

    /**
     * Loads suggested keywords through the server's zhetaoke action (page 1, size 10, type 1 in
     * the extra string) and passes them to the adapter.
     */
    private void getWordsData() {
        // The signed map holds app_id, remote, name and extra, and the sent map adds sign. In both
        // maps extra is a JSON string, not a nested object.
        HashMap<Object, Object> headerMap = new HashMap<>();
        headerMap.put("app_id", "20000"); // app_id：20000
        headerMap.put("remote", "zhetaoke"); // 接口名
        headerMap.put("name", "api_guanjianci.ashx");
        headerMap.put("extra", "{\"page\":\"1\",\"page_size\":\"10\",\"type\":\"1\"}");
        HashMap<Object, Object> headerMaps = new HashMap<>();
        headerMaps.put("app_id", "20000"); // app_id：20000
        headerMaps.put("remote", "zhetaoke"); // 接口名
        headerMaps.put("sign", JDKUtils.jsonToMD5(headerMap));
        headerMaps.put("name", "api_guanjianci.ashx");
        headerMaps.put("extra", "{\"page\":\"1\",\"page_size\":\"10\",\"type\":\"1\"}");
        JSONObject jsonObject = new JSONObject(headerMaps);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responses = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(responses);
                            // The response has two levels of status: code 0 on the outer object,
                            // then status 200 inside data. A non-200 status leaves the adapter's
                            // word list unchanged and shows no message.
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                JSONObject datas = jsonObject.getJSONObject("data");
                                int status = datas.getInt("status");
                                JSONArray content = datas.getJSONArray("content");
                                if (status == 200) {
                                    List<String> wordList = new ArrayList<>();
                                    // Each entry adds its keywords string in response order. An
                                    // entry without that key throws, and the list built so far is
                                    // dropped.
                                    for (int i = 0; i < content.length(); i++) {
                                        JSONObject jsonObject1 = content.getJSONObject(i);
                                        String title = jsonObject1.getString("keywords");
                                        wordList.add(title);
                                    }
                                    homeAttentionAdapter.setWordList(wordList);
                                }
                            } else {
                                JDKUtils.showShort(getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                    }
                });
    }

    /**
     * 我的订阅导购列表
     */
    private void getMySubscribeInfoListData(int p, int s, int size) {
        // The sign covers app_id, remote, uid, source, page, size and the three device fields, and
        // the body adds sign and token. Page, source and size are put in as integers, so the JSON
        // holds them as numbers.
        HashMap<Object, Object> headerMap = new HashMap<>();
        headerMap.put("app_id", "20000"); // app_id：20000
        headerMap.put("remote", "mySubscribeInfoList"); // 接口名
        headerMap.put("uid", "" + SPUtils.getInstance().getString("uid"));
        headerMap.put("source", s);
        headerMap.put("page", p);
        headerMap.put("size", size);
        // The UTDID device id is sent with an empty device_encrypt and the type UTDID.
        headerMap.put("device_value", UTDevice.getUtdid(getActivity()));
        headerMap.put("device_encrypt", "");
        headerMap.put("device_type", "UTDID");
        HashMap<String, Object> headerMapss = new HashMap<>();
        headerMapss.put("app_id", "20000"); // app_id：20000
        headerMapss.put("remote", "mySubscribeInfoList"); // 接口名
        headerMapss.put("sign", JDKUtils.jsonToMD5(headerMap));
        headerMapss.put("uid", "" + SPUtils.getInstance().getString("uid"));
        headerMapss.put("token", SPUtils.getInstance().getString("token"));
        headerMapss.put("source", s);
        headerMapss.put("page", p);
        headerMapss.put("size", size);
        headerMapss.put("device_value", UTDevice.getUtdid(getActivity()));
        headerMapss.put("device_encrypt", "");
        headerMapss.put("device_type", "UTDID");
        JSONObject jsonObject = new JSONObject(headerMapss);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    // The handler stores the page and also picks the next step: add or replace,
                    // finish, fetch the next page, or move to the next source. Follow-up requests
                    // start here, so one call can chain several requests.
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responses = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(responses);
                            if (!TextUtils.isEmpty(responses)) {
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    // The same body is parsed twice: once as a JSONObject to read
                                    // code, and once by Gson into OptimalBean.
                                    OptimalBean mBean = GsonUtils.fromJson(responses, OptimalBean.class);
                                    ILog.e("size:" + (mBean != null && mBean.getData() != null && mBean.getData().getList() != null
                                            ? mBean.getData().getList().size() : 0));
                                    // When the built-up list is not empty, each new item is added
                                    // in order; an empty or missing page list adds nothing.
                                    if (mOptimalBean != null && mOptimalBean.getData() != null &&
                                            mOptimalBean.getData().getList() != null && mOptimalBean.getData().getList().size() > 0) {
                                        if (mBean != null && mBean.getData() != null &&
                                                mBean.getData().getList() != null && mBean.getData().getList().size() > 0) {
                                            for (int j = 0; j < mBean.getData().getList().size(); j++) {
                                                mOptimalBean.getData().getList().add(mBean.getData().getList().get(j));
                                            }
                                        }
                                    } else {
                                        // An empty built-up list means a first load or a reset, so
                                        // the whole response replaces mOptimalBean and the adapter
                                        // is set on the list again. When info says the user has no
                                        // subscribed words, the footer and spinner are stopped
                                        // first.
                                        if (mBean.getData() != null && mBean.getData().getInfo() != null &&
                                                mBean.getData().getInfo().equals("该用户无订阅词")) {
                                            mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                            if (IsRefresh) {
                                                mSwipeRefreshLayout.setRefreshing(false);
                                            }
                                        }
                                        mOptimalBean = mBean;
                                        homeAttentionAdapter.setData(mOptimalBean);
                                        mRecyclerRefreshLayout.setAdapter(homeAttentionAdapter);
                                    }
                                    // A response with no data object ends the load here, before
                                    // any page comparison reads getMaxpage.
                                    if (mBean.getData() == null) {
                                        hideLoading();
                                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                        if (IsRefresh) {
                                            mSwipeRefreshLayout.setRefreshing(false);
                                        }
                                        return;
                                    }
                                    // End of the whole feed: the last page of source 3 sets
                                    // dataIsEnd and puts the footer in its end state (adapter
                                    // hasMore true, list hasMore false).
                                    if (s == 3 && p == mBean.getData().getMaxpage()) {
                                        dataIsEnd = true;
                                        hideLoading();
                                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                        if (IsRefresh) {
                                            mSwipeRefreshLayout.setRefreshing(false);
                                        }
                                        homeAttentionAdapter.setHasMore(true);
                                        mRecyclerRefreshLayout.setHasMore(false);
                                        homeAttentionAdapter.notifyDataSetChanged();
                                    } else {
                                        // On the last page of a source, the walk restarts at page
                                        // 1 of the next source. For example, source 1 with maxpage
                                        // 1: the call for page 1 is followed at once by a call for
                                        // page 1 of source 2. A source above 3 only stops the
                                        // footer and spinner.
                                        if (mBean.getCode() == -10 || p == mBean.getData().getMaxpage()) {
                                            if (source > 3) {
                                                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                                if (IsRefresh) {
                                                    mSwipeRefreshLayout.setRefreshing(false);
                                                }
                                            } else {
                                                page = 1;
                                                source = source + 1;
                                                getMySubscribeInfoListData(page, source, allSize);
                                            }
                                        } else {
                                            // On a page in the middle of a source, the next page
                                            // is fetched at once while fewer than allSize (20)
                                            // items are built up, so the first screen fills. For
                                            // example, 8 items after page 1 of source 1, with
                                            // maxpage and max_page both 3, requests page 2.
                                            if (mOptimalBean != null && mOptimalBean.getData() != null &&
                                                    mOptimalBean.getData().getList() != null &&
                                                    mOptimalBean.getData().getList().size() < allSize) {
                                                if (mBean.getData().getMax_page() != 0) {
                                                    page = p + 1;
                                                    getMySubscribeInfoListData(page, source, allSize);
                                                } else {
                                                    // With max_page 0 no further page is fetched;
                                                    // comparing current_page with max_page picks the
                                                    // footer's loading form when below and its end form
                                                    // when equal.
                                                    if (mBean.getData().getCurrent_page() < mBean.getData().getMax_page()) {
                                                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                                        if (IsRefresh) {
                                                            mSwipeRefreshLayout.setRefreshing(false);
                                                        }
                                                        homeAttentionAdapter.setHasMore(false);
                                                        mRecyclerRefreshLayout.setHasMore(true);
                                                        homeAttentionAdapter.notifyDataSetChanged();
                                                    } else if (mBean.getData().getCurrent_page() == mBean.getData().getMax_page()) {
                                                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                                        if (IsRefresh) {
                                                            mSwipeRefreshLayout.setRefreshing(false);
                                                        }
                                                        homeAttentionAdapter.setHasMore(true);
                                                        mRecyclerRefreshLayout.setHasMore(false);
                                                        homeAttentionAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            } else if (mOptimalBean != null && mOptimalBean.getData() != null &&
                                                    mOptimalBean.getData().getList() != null &&
                                                    mOptimalBean.getData().getList().size() >= allSize) {
                                                // At allSize items or more the automatic chain
                                                // stops, and further pages wait for onLoadMore.
                                                hideLoading();
                                                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                                if (IsRefresh) {
                                                    mSwipeRefreshLayout.setRefreshing(false);
                                                }
                                                homeAttentionAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else {
                                    // 页码信息缺失或格式不符时沿用旧值
                                    try {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        // currentpage has to be stored as an Integer for this
                                        // cast. Any other type, or a missing key, throws into the
                                        // catch before maxpage is read.
                                        currentpage = (Integer) dataObject.get("currentpage");
                                        maxpage = dataObject.getInt("maxpage");
                                    } catch (Exception e) {
                                    }
                                    // Non-zero codes follow the same end and source-change rules,
                                    // using the fields read above or the values kept from an
                                    // earlier response.
                                    if (s == 3 && p == maxpage) {
                                        hideLoading();
                                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                        if (IsRefresh) {
                                            mSwipeRefreshLayout.setRefreshing(false);
                                        }
                                        homeAttentionAdapter.setData(mOptimalBean);
                                        mRecyclerRefreshLayout.setAdapter(homeAttentionAdapter);
                                        homeAttentionAdapter.setHasMore(true);
                                        mRecyclerRefreshLayout.setHasMore(false);
                                        homeAttentionAdapter.notifyDataSetChanged();
                                    } else {
                                        // Code -10 is handled the same way as reaching a source's
                                        // last page.
                                        if (code == -10 || p == maxpage) {
                                            if (source > 3) {
                                                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                                if (IsRefresh) {
                                                    mSwipeRefreshLayout.setRefreshing(false);
                                                }
                                            } else {
                                                page = 1;
                                                source = source + 1;
                                                getMySubscribeInfoListData(page, source, allSize);
                                            }
                                        } else {
                                            if (mOptimalBean != null && mOptimalBean.getData() != null &&
                                                    mOptimalBean.getData().getList() != null &&
                                                    mOptimalBean.getData().getList().size() < allSize) {
                                                if (maxpage != 0) {
                                                    // The next page is requested directly as p + 1; the
                                                    // page field is not changed on this path.
                                                    getMySubscribeInfoListData(p + 1, source, allSize);
                                                } else {
                                                    // maxpage 0 ends the load with the footer in its end
                                                    // state.
                                                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                                                    if (IsRefresh) {
                                                        mSwipeRefreshLayout.setRefreshing(false);
                                                    }
                                                    homeAttentionAdapter.setHasMore(true);
                                                    mRecyclerRefreshLayout.setHasMore(false);
                                                    homeAttentionAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                JDKUtils.showShort(getActivity(), Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            // Parse failures are only printed; the footer, the spinner and the
                            // loading indicator are left as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                        if (IsRefresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called from outside to pass this fragment a MyAllInterface, which is kept in allInterface.
     */
    public void showNewHomeFrg(MyAllInterface allInterface) {
        this.allInterface = allInterface;
    }
}
