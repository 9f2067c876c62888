/*
 * Shows a paged list of the user's messages. The uid comes from the AppUserInfo JSON stored in
 * SPUtils, and each signed getMsgList request asks for 10 items per page. A page-1 reply replaces
 * the data and creates a fresh adapter, while higher pages are appended to the existing list.
 * Pull-to-refresh resets page to 1, and load-more increments it; both re-sign before requesting. A
 * one-shot retry re-signs with the tail of the server message after a "FAILD" status.
 */
package com.welrilix.jingdaka.fragment;

import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.MsgRcyAdapter;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.MsgRcyBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {

    private PullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private String signData = "";
    private Boolean signType = true;
    private MsgRcyBean mMsgRcyBean;
    private MsgRcyAdapter mRcyAdapter;
    private AppUserInfoBean mAppUserInfoBean;
    private TextView top_tv;
    /**
     * Page index shared by the refresh and load-more handlers. It starts at 1 and grows by one per
     * load-more.
     */
    int page=1;

    @Override
    public void initView(View view) {
        mRecyclerRefreshLayout = (PullLoadMoreRecyclerView)view.findViewById(R.id.recyclerView);
        top_tv = view.findViewById(R.id.top_tv);
    }

    @Override
    public void initData() {
        BarUtils.addMarginTopEqualStatusBarHeight(top_tv);
        // Stored user info must exist here, since its uid is read immediately below and in every
        // later request.
        mAppUserInfoBean= GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"),AppUserInfoBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "getMsgList");
        map.put("uid", ""+ mAppUserInfoBean.getData().getUid());
        map.put("page", ""+page);
        map.put("size", "10");
        map.put("token", Config.AppToken);
        // Signs the fields without sign itself; getData sends these same values plus sign.
        signData = JDKUtils.jsonToMD5(map);
        getData(1);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        // Switches the pull-load view to a vertical linear list.
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page=1;
                getjsonMd5();
                // Empties the current list before the page-1 request, whose reply then replaces
                // the data and adapter anyway.
                if (mMsgRcyBean !=null && mMsgRcyBean.getData().getList().size()>0){
                    mMsgRcyBean.getData().getList().clear();
                }
                getData(1);
                // The spinner is stopped after a fixed 1000 ms, independent of when the response
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Incremented before signing, so the signature covers the new page number.
                page++;
                getjsonMd5();
                getData(page);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    }
                }, 1000);
            }
        });

    }

    /**
     * Re-signs for the current page field. Unlike initData, the token is not among the signed
     * fields here.
     */
    private void getjsonMd5() {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "getMsgList");
        map.put("uid", ""+ mAppUserInfoBean.getData().getUid());
        map.put("page", ""+page);
        map.put("size", "10");
        signData = JDKUtils.jsonToMD5(map);
    }

    /**
     * The parameter page shadows the field, so the callback below tests the requested page, not
     * the field.
     */
    private void getData(int page){
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", ""+ signData);
        map.put("remote", "getMsgList");
        map.put("uid", ""+ mAppUserInfoBean.getData().getUid());
        map.put("page", ""+page);
        map.put("size", "10");
        map.put("token", Config.AppToken);
        HttpParams httpParams = new HttpParams();
        httpParams.put(map);
        JSONObject jsonObject =new JSONObject(map);
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        try {
                            JSONObject msgRcyBean=new JSONObject(s);
                            if (!TextUtils.isEmpty(s)){
                                int code=msgRcyBean.getInt("codes");
                                String msg = msgRcyBean.getString("msg");
                                String status=msgRcyBean.getString("status");
                                if (code!=0 || code==-1){
                                    ToastUtils.showShort("获取数据失败,"+msg);
                                    JDKUtils.startLogin(code,getActivity());
                                }else {
                                    if (status.equals("FAILD")){
                                        // A new signature is taken only from messages longer than
                                        // 32 characters: the last 32, with spaces removed.
                                        if (msg.length()>32){
                                            signData = msg.substring(msg.length() - 32, msg.length()).replaceAll(" ", "");
                                            if (signType) {
                                                signType = false;
                                                // The single retry always requests page 1, whichever
                                                // page failed.
                                                getData(1);
                                            }
                                        }
                                    }else {
                                        MsgRcyBean pageBean =GsonUtils.fromJson(s, MsgRcyBean.class);
                                        // Example: a page-2 reply with 10 items is appended to the
                                        // existing 10, giving 20, and the adapter is notified in
                                        // place.
                                        if (page>1 && mMsgRcyBean!=null && mRcyAdapter!=null){
                                            mMsgRcyBean.getData().getList().addAll(pageBean.getData().getList());
                                            mRcyAdapter.notifyDataSetChanged();
                                        }else {
                                            mMsgRcyBean =pageBean;
                                            // A page-1 reply, or one arriving before any data
                                            // exists, replaces the bean and installs a new
                                            // adapter.
                                            mRcyAdapter=new MsgRcyAdapter(getContext(),mMsgRcyBean);
                                            mRecyclerRefreshLayout.setAdapter(mRcyAdapter);
                                        }
                                    }
                                }
                            }else {
                                ToastUtils.showShort(Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.body()+"");
                    }
                });
    }
    @Override
    public int setLayout() {
        return R.layout.fg_message;
    }

}
