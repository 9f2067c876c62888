/*
 * Shows a paged list of the user's orders, fetched by signed JSON POSTs to Config.UserUrl. On lazy
 * load it reads uid from SPUtils and permission and searchStr from the arguments, sets up the
 * pull-to-refresh list and requests page 1. After that, refresh resets to page 1, load-more
 * advances pageOne, and setSearchShowData restarts at page 1 with a new filter. A page-1 response
 * replaces myOrderBean and binds the adapter, later pages append to its list, and each code-0
 * response reports the total to the OrderSize listener. A share action on the envelope popup
 * builds a share URL, asks for a short link and shows a bottom share popup.
 */
package com.welrilix.jingdaka.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.MyOrderAdapter;
import com.welrilix.jingdaka.base.AppGlobals;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.MyOrderBean;
import com.welrilix.jingdaka.interface_all.OrderSize;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.popu.MyEnvelopeLoadingPopupView;
import com.welrilix.jingdaka.weight.popu.ShowBottomPopupView;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult, can
 * call back into this fragment.
 */
public class MyOrderFragment extends MyLazyBaseFragment implements EasyPermissions.PermissionCallbacks {

    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private String uid = "";
    private String permission = "";
    private String shareLink = "";
    private String searchStr = "";
    private MyOrderAdapter myOrderAdapter;
    private MyOrderBean myOrderBean;
    /**
     * Page of the latest list request. It starts at 1, refresh and search reset it to 1, load-more
     * increments it, and a failed later page steps it back.
     */
    private int pageOne = 1;
    private RelativeLayout all_lly;
    private TextView show_error_tv;
    /**
     * Static reference to the last instance built by newInstance; each call overwrites it.
     */
    private static MyOrderFragment childFg;
    private ShowBottomPopupView showBottomPopupView = null;
    private MyEnvelopeLoadingPopupView myEnvelopeLoadingPopupView;
    private OrderSize orderSize;

    /**
     * The keys "permission" and "searchStr" must match the ones lazyGetData reads back from
     * getArguments.
     */
    public static final MyOrderFragment newInstance(String data,String param2) {
        childFg = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("permission", data);
        bundle.putString("searchStr", param2);
        childFg.setArguments(bundle);
        return childFg;
    }

    //获取我的订单数
    public void getOrderSize(OrderSize orderSize){
        // Stores the listener that getOrderInfo calls with the order total after each code-0
        // response, so it should be set before the first load finishes.
        this.orderSize=orderSize;
    }

    @Override
    public int setLayout() {
        return R.layout.fg_mine_task_child;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {
        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
        all_lly = view.findViewById(R.id.all_lly);
        show_error_tv = view.findViewById(R.id.show_error_tv);
        show_error_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    //懒加载
    @Override
    public void onLazyLoad() {
        // Runs the base lazy-load logic first, then does all setup and the first request of this
        // fragment.
        super.onLazyLoad();
        lazyGetData();

    }

    private void lazyGetData() {
        // Shows the loading view; it is hidden again in the finally block or in onError of the
        // request callback.
        showLoading();
        uid = SPUtils.getInstance().getString("uid");
        permission = getArguments().getString("permission");
        searchStr = getArguments().getString("searchStr");
        // The adapter exists before the request starts; the response handler later gives it
        // myOrderBean and attaches it to the list.
        myOrderAdapter = new MyOrderAdapter(getContext());
        getOrderInfo(pageOne, uid, permission, searchStr);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Only the top gap is non-zero: 40 pt is converted to pixels for the current screen, and
        // the side and bottom gaps stay at 0.
        int top = AdaptScreenUtils.pt2Px(40);
        HashMap<String, Integer> spaceMap = new HashMap<>();
        spaceMap.put("top_space", top);
        spaceMap.put("bottom_space", 0);
        spaceMap.put("left_space", 0);
        spaceMap.put("right_space", 0);
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(
                LinearLayoutManager.VERTICAL, spaceMap, false));
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(
                getResources().getColor(R.color.yellow_two)
        );
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clears the "no more data" state that an empty later page may have set.
                myOrderAdapter.setHasMore(false);
                // Empties the current list in place so the adapter, which holds the same bean,
                // shows nothing while page 1 reloads; the null checks cover a refresh before any
                // data has arrived.
                if (myOrderBean != null
                        && myOrderBean.getData() != null
                        && myOrderBean.getData().getList() != null
                        && myOrderBean.getData().getList().size() > 0) {
                    myOrderBean.getData().getList().clear();
                    myOrderAdapter.notifyDataSetChanged();
                }
                pageOne = 1;
                getOrderInfo(pageOne, uid, permission, searchStr);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onError moves it back if that request
                // fails.
                pageOne++;
                mRecyclerRefreshLayout.startLoadImg();
                getOrderInfo(pageOne, uid, permission, searchStr);
            }
        });
        //红包弹窗
        if (myEnvelopeLoadingPopupView == null) {
            // The envelope popup is built only once per fragment instance, with back-press
            // dismissal turned off.
            myEnvelopeLoadingPopupView = new MyEnvelopeLoadingPopupView(getActivity());
            new XPopup.Builder(getActivity())
                    .dismissOnBackPressed(false)
                    .asCustom(myEnvelopeLoadingPopupView);
        }
        if (myEnvelopeLoadingPopupView != null) {
            myEnvelopeLoadingPopupView.setShareOnClick(new MyEnvelopeLoadingPopupView.ShareOnClick() {
                @Override
                public void setShare() {
                    String userInfoStr = SPUtils.getInstance().getString("AppUserInfo");
                    // Without stored user info the share action sends the user to login, passing
                    // -99 and "main", instead of sharing.
                    if (StringUtils.isEmpty(userInfoStr)) {
                        JDKUtils.startLogin(-99, "main", getActivity());
                    } else {
                        myEnvelopeLoadingPopupView.dismiss();
                        // The share goes ahead only when getPERMS returns true; otherwise the tap
                        // just closes the envelope popup.
                        boolean permissionsReadBoolean = JDKUtils.getPERMS(getActivity());
                        if (permissionsReadBoolean) {
                            AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(userInfoStr, AppUserInfoBean.class);
                            String token = appUserInfoBean.getData().getInvitation_code();
                            String orderShare = Config.WebHost + "/redtime?invitation_code=" + token;
                            // The short link is requested only while shareLink is empty. The
                            // request is asynchronous, so the popup set up below receives whatever
                            // shareLink holds at this moment.
                            if (StringUtils.isEmpty(shareLink)) {
                                getShareLinkData(orderShare);
                            }
                            // The bottom popup is built on the first tap and then reused, so its
                            // data, including the screenshot from captureAllBitmap, comes from
                            // that first tap.
                            if (showBottomPopupView == null) {
                                //弹窗样式
                                showBottomPopupView = new ShowBottomPopupView(getActivity(), getActivity());
                                showBottomPopupView.setData(getLoading(),"", "everyDayEnvelope", "",
                                        JDKUtils.captureAllBitmap(getActivity(), 0),
                                        orderShare, "每日红包", "每天一分钱，快乐一整天",
                                        appUserInfoBean.getData().getAgent_host()+"",
                                        "", "", "pages/redpacket/redpacketTiming/index?invitation_code="
                                                + appUserInfoBean.getData().getInvitation_code(),
                                        shareLink+"", "", "", ""
                                );
                                new XPopup.Builder(getActivity())
                                        .dismissOnBackPressed(false)
                                        .asCustom(showBottomPopupView);
                                showBottomPopupView.show();

                            } else {
                                showBottomPopupView.show();
                            }
                        }
                    }
                }
            });
        }
    }

    //订单数据
    private void getOrderInfo(int page, String uid, String type, String searchStr) {
        // Two maps are built. map holds the fields that are signed, without sign or token. hashMap
        // is the request body: the same fields plus the MD5 signature and the stored token. For
        // page 2 with search "abc", both maps carry page 2, size 10 and name "abc".
        HashMap<Object, Object> map = new HashMap();
        map.put("app_id", "20000");
        map.put("remote", "orderlist");
        map.put("uid", uid);
        map.put("page", page);
        map.put("size", 10);
        map.put("permission", type);
        // name is added only for a non-empty search, and the same check is used for the body
        // below, so the signed fields always match the sent ones.
        if(!StringUtils.isEmpty(searchStr)){
            map.put("name", searchStr);
        }
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "orderlist");
        hashMap.put("sign", JDKUtils.jsonToMD5(map));
        hashMap.put("uid", uid);
        hashMap.put("page", page);
        hashMap.put("size", 10);
        if(!StringUtils.isEmpty(searchStr)){
            hashMap.put("name", searchStr);
        }
        hashMap.put("permission", type);
        hashMap.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(hashMap);
        // Tags the request with this fragment instance.
        PostRequest<String> post = OkGo.<String>post(Config.UserUrl).tag(this);
        post.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                ILog.e("orderlist:" + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (!TextUtils.isEmpty(body)) {
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // A non-zero code shows the server message, using the application context
                        // when the fragment is detached, passes the code to startLogin and swaps
                        // the list for the error view.
                        if (code != 0) {
                            if (getActivity() != null) {
                                JDKUtils.showShort(getActivity(), msg);
                            } else {
                                JDKUtils.showShort(AppGlobals.getsApplication(), msg);
                            }
                            if (getActivity() != null) {
                                JDKUtils.startLogin(code,"",getActivity());
                            }
                            mRecyclerRefreshLayout.setVisibility(View.GONE);
                            show_error_tv.setVisibility(View.VISIBLE);
                        } else {
                            if (code == 0) {
                                MyOrderBean data = GsonUtils.fromJson(body, MyOrderBean.class);
                                // Later pages append each returned item to the existing
                                // myOrderBean list, so page 1 must have loaded first.
                                if (page > 1) {
                                    if(data.getData().getList()!=null
                                            && data.getData().getList().size()>0){
                                        for (int i = 0; i < data.getData().getList().size(); i++) {
                                            myOrderBean.getData().getList().add(data.getData().getList().get(i));
                                        }
                                        myOrderAdapter.notifyDataSetChanged();
                                    }else{
                                        // An empty later page marks the adapter as having no more
                                        // items, only if something is already listed, and shows a
                                        // toast.
                                        if(myOrderBean.getData().getList().size() > 0){
                                            myOrderAdapter.setHasMore(true);
                                            myOrderAdapter.notifyDataSetChanged();
                                        }
                                        if (getActivity() != null) {
                                            JDKUtils.showShort(getActivity(), "暂无更多数据");
                                        } else {
                                            JDKUtils.showShort(AppGlobals.getsApplication(), "暂无更多数据");
                                        }
                                    }
                                } else {
                                    // Page 1 replaces the stored bean. An empty or missing list
                                    // shows the error view instead of the list, and the adapter is
                                    // reattached on every page-1 load.
                                    myOrderBean = data;
                                    if(myOrderBean.getData().getList()==null || myOrderBean.getData().getList().size()==0){
                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                    }else{
                                        show_error_tv.setVisibility(View.GONE);
                                        mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                    }
                                    myOrderAdapter.setData(myOrderBean);
                                    mRecyclerRefreshLayout.setAdapter(myOrderAdapter);
                                    myOrderAdapter.notifyDataSetChanged();
                                }
                                // The total is reported after every code-0 response, for page 1
                                // and for later pages alike.
                                if(myOrderBean!=null && myOrderBean.getData()!=null){
                                    orderSize.getOrderSize(myOrderBean.getData().getTotal());
                                }
                            }
                        }
                    } else {
                        if (getActivity() != null) {
                            JDKUtils.showShort(getActivity(), Config.ErrorText);
                        } else {
                            JDKUtils.showShort(AppGlobals.getsApplication(), Config.ErrorText);
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                } finally {
                    //刷新关闭
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    hideLoading();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Steps back only if pageOne still equals the failed page. A failed page 3 turns
                // pageOne from 3 into 2, but if a refresh reset it to 1 in the meantime it stays
                // at 1.
                if (page > 1 && pageOne == page) {
                    pageOne = page - 1;
                }
                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                hideLoading();
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode,
                permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the app settings dialog, with Config.PermissionsStr as its
        // rationale; other denials do nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(Config.PermissionsStr)
                    .setTitle("需要权限")
                    .build()
                    .show();
        }
    }

    //生成短链接
    public void getShareLinkData(String url) {
        // Same signing pattern as getOrderInfo: the MD5 covers app_id, remote and url_long, and
        // the body adds sign and token.
        HashMap<Object, Object> map = new HashMap();
        map.put("app_id", "20000");
        map.put("remote", "shorturl");
        map.put("url_long", url);
        HashMap<String, String> hashMap0 = new HashMap<>();
        hashMap0.put("app_id", "20000");
        hashMap0.put("remote", "shorturl");
        hashMap0.put("sign", JDKUtils.jsonToMD5(map));
        hashMap0.put("url_long", url);
        hashMap0.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(hashMap0);
        PostRequest<String> post = OkGo.<String>post(Config.UserUrl).tag(this);
        post.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (!TextUtils.isEmpty(body)) {
                        int code = jsonObject.getInt("code");
                        // On code 0 the short URL goes into shareLink and the global
                        // Config.DETAIL_LINK. Any other code leaves shareLink empty, so the next
                        // share tap asks again.
                        if (code == 0) {
                            jsonObject = jsonObject.getJSONObject("data");
                            shareLink = jsonObject.getString("url_short");
                            Config.DETAIL_LINK = shareLink;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

            }
        });
    }

    //搜索查询
    public void setSearchShowData(String searchStr){
        // Resets the list the way onRefresh does, but without notifying the adapter. uid and
        // permission keep the values set by lazyGetData and are empty strings before it runs.
        showLoading();
        if(myOrderAdapter!=null){
            myOrderAdapter.setHasMore(false);
        }
        if (myOrderBean != null
                && myOrderBean.getData() != null
                && myOrderBean.getData().getList() != null
                && myOrderBean.getData().getList().size() > 0) {
            myOrderBean.getData().getList().clear();
        }
        pageOne = 1;
        // Stores the term so that later refresh and load-more requests keep the same filter.
        this.searchStr = searchStr;
        getOrderInfo(1, uid, permission, searchStr);
    }
}
