/*
 * Runs a paginated product search (ten items per page) against the server and shows the results in
 * a pull-to-refresh list. Search filters come from the fragment arguments on first load, or from
 * setId when a new search is pushed in, and either path restarts at page 1. Every request first
 * stores a sign from getjsonMd5 in signData, then getData posts the same payload with that sign
 * attached. The response either replaces the list (page 1), appends to it (later pages) or swaps
 * the list for an error text. pageOne and uid are static, so every instance of this fragment
 * shares them.
 */
package com.welrilix.jingdaka.fragment;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.ShowTaoAdapter;
import com.welrilix.jingdaka.bean.SearchShowTaoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taobao material search results list
 */
public class SearchShowTaoFrg extends BaseFragment {


    /**
     * Current page number, shared across instances: reset to 1 for a new search or refresh, raised
     * by load-more, and lowered again when a later page fails.
     */
    private static int pageOne = 1;
    /**
     * Read from SPUtils in lazyGetData before the first request; both the sign and the request
     * body include it.
     */
    private static String uid = "";


    private TextView show_error_tv;
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;

    /**
     * Backing list for the adapter: a page-1 response replaces this reference with the parsed list
     * and passes it to the adapter, and later pages append into it.
     */
    private List<SearchShowTaoBean.DataBean.ResultListBean.MapDataBean> mBeans;

    private ShowTaoAdapter showTaoAdapter;
    private SearchShowTaoBean showTaoBean;
    private SelectTextOnClick selectTextOnClick;


    private String q = "";
    /**
     * A price of 0 means that bound is not sent at all; see the rule in getjsonMd5.
     */
    private int end_price = 0;
    private int start_price = 0;
    private String sort = "";
    private Boolean is_overseas, has_coupon, include_good_rate, is_tmall;
    private int page_no;
    /**
     * Must be computed before each getData call, since getData reads it rather than taking it as a
     * parameter.
     */
    private String signData = "";


    private BasePopupView popupView;
    private MyLoadingPopupView loadingPopupView;


    /**
     * Registers the callback for source selection; nothing in this class calls it.
     */
    public void getSelectTextOnClick(SelectTextOnClick selectTextOnClick) {
        this.selectTextOnClick = selectTextOnClick;
    }


    @Override
    public int setLayout() {
        return R.layout.fg_home_child;
    }

    @Override
    public void initView(View view) {
        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
        show_error_tv = view.findViewById(R.id.show_error_tv);
    }

    /**
     * Builds the same request envelope as getData, with the filters serialised as JSON under
     * extra, and returns JDKUtils.jsonToMD5 of that envelope. The map2 it hashes includes the
     * current signData under sign. Price rule: start_price is sent whenever either price is
     * nonzero, and end_price only when it is nonzero. For example, start 0 and end 50 sends
     * start_price 0 and end_price 50, while start 0 and end 0 sends neither.
     */
    private String getjsonMd5(int page_no, String q, int start_price, int end_price, String sort,
                              Boolean is_overseas, Boolean is_tmall, Boolean has_coupon, Boolean include_good_rate) {
        Map<String, Object> map = new HashMap<>();
        map.put("adzone_id", "YOUR_ADZONE_ID");
        map.put("page_size", 10);
        map.put("page_no", page_no);
        map.put("q", "" + q);
        if (start_price != 0 || (start_price == 0 && end_price != 0)) {
            map.put("start_price", start_price);
        }
        if (end_price != 0) {
            map.put("end_price", end_price);
        }
        map.put("sort", "" + sort);
        map.put("is_overseas", is_overseas);
        map.put("is_tmall", "" + is_tmall);
        map.put("has_coupon", "" + has_coupon);
        map.put("include_good_rate", "" + include_good_rate);
        JSONObject jsonObject = new JSONObject(map);


        Map<String, Object> map2 = new HashMap<>();
        map2.put("app_id", "" + "20000");
        map2.put("sign", signData);
        map2.put("remote", "taobao");
        map2.put("uid", uid + "");
        map2.put("name", "taobao.tbk.dg.material.optional");

        map2.put("extra", jsonObject + "");
        map2.put("token", Config.AppToken + "");
        String md5 = JDKUtils.jsonToMD5(map2);
        return md5;
    }


    /**
     * Entry point for a new search from outside. It stores every filter, including the prices
     * (which lazyGetData never sets), and creates the loading popup with the given context if
     * needed. It then empties the list and requests page 1.
     */
    public void setId(Context context, String q, String sort, Boolean is_overseas, Boolean is_tmall,
                      Boolean has_coupon, Boolean include_good_rate, int start_price, int end_price) {
        this.q = q;
        this.sort = sort;
        this.is_overseas = is_overseas;
        this.is_tmall = is_tmall;
        this.has_coupon = has_coupon;
        this.include_good_rate = include_good_rate;
        this.start_price = start_price;
        this.end_price = end_price;

        if (loadingPopupView == null) {
            loadingPopupView = new MyLoadingPopupView(context);
        }

        if (popupView == null) {
            popupView = new XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .asCustom(loadingPopupView);
        }

        // Dismissed by getData's callback, either in the success handler's finally block or in
        // onError.
        loadingPopupView.show();


        // A new search always starts from page 1, whatever page the previous search reached.
        pageOne = 1;
        if (mBeans != null && mBeans.size() > 0) {
            mBeans.clear();
        }
        signData = getjsonMd5(1, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate);
        getData(1, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate);
    }

    @Override
    public void initData() {

        // Created with getContext here because initData runs after attach; setId reuses these
        // popups when they already exist.
        loadingPopupView = new MyLoadingPopupView(getContext());
        popupView = new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .asCustom(loadingPopupView);
        loadingPopupView.show();

        lazyGetData();
    }


    private void lazyGetData() {

        // Must be loaded before the first getjsonMd5/getData pair, since both put uid into the
        // request.
        uid = SPUtils.getInstance().getString("uid", "");

        // Requires the fragment to have arguments. Missing boolean keys read as false, and the
        // price filters keep their defaults of 0.
        q = getArguments().getString("q");
        sort = getArguments().getString("sort");
        is_overseas = getArguments().getBoolean("is_overseas");
        is_tmall = getArguments().getBoolean("is_tmall");
        has_coupon = getArguments().getBoolean("has_coupon");
        include_good_rate = getArguments().getBoolean("include_good_rate");

        mBeans = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Tints the pull-to-refresh spinner with the app's yellow colour.
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(
                getResources().getColor(R.color.yellow_two)
        );


        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            // If items are loaded, flags the adapter with setHasMore(false) and clears the list,
            // then reloads page 1 with the current filters.
            @Override
            public void onRefresh() {

                if (mBeans == null || mBeans.size() <= 0) {
                } else {
                    showTaoAdapter.setHasMore(false);
                    if (mBeans != null && mBeans.size() > 0) {
                        mBeans.clear();
                    }
                }
                pageOne = 1;
                signData = getjsonMd5(pageOne, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate);
                getData(pageOne, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate);
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request; onError undoes this when the
                // request fails.
                pageOne++;
                signData = getjsonMd5(pageOne, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate);
                getData(pageOne, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate);
                mRecyclerRefreshLayout.startLoadImg();
            }
        });
        // The adapter is created here but only attached to the list when page 1 first returns
        // items.
        showTaoAdapter = new ShowTaoAdapter(getContext(), getActivity());


        pageOne = 1;
        signData = getjsonMd5(1, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate);
        getData(1, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate);
    }


    /**
     * Posts one search page as JSON to Config.UserUrl and updates the list from the answer. The
     * envelope matches getjsonMd5's, except that the sign is the already computed signData.
     * Top-level code 0 goes on to the results, -1 shows msg, -99 starts login, and any other code
     * shows the error text when nothing is loaded yet.
     */
    private void getData(int page_no, String q, int start_price, int end_price, String sort,
                         Boolean is_overseas, Boolean is_tmall, Boolean has_coupon, Boolean include_good_rate) {


        Map<String, Object> map = new HashMap<>();
        map.put("adzone_id", "YOUR_ADZONE_ID");
        map.put("page_size", 10);
        map.put("page_no", page_no);
        map.put("q", "" + q);
        if (start_price != 0 || (start_price == 0 && end_price != 0)) {
            map.put("start_price", start_price);
        }
        if (end_price != 0) {
            map.put("end_price", end_price);
        }
        map.put("sort", "" + sort);
        map.put("is_overseas", "" + is_overseas);
        map.put("is_tmall", "" + is_tmall);
        map.put("has_coupon", "" + has_coupon);
        map.put("include_good_rate", "" + include_good_rate);
        JSONObject jsonObject = new JSONObject(map);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("app_id", "" + "20000");
        map2.put("sign", signData);
        map2.put("remote", "taobao");
        map2.put("uid", uid + "");
        map2.put("name", "taobao.tbk.dg.material.optional");
        map2.put("extra", jsonObject + "");
        map2.put("token", Config.AppToken + "");
        JSONObject jsonObject2 = new JSONObject(map2);


        // Tagging the request with this fragment lets OkGo cancel it by tag.
        PostRequest req = (PostRequest) ((PostRequest) OkGo.post(Config.UserUrl).tag(this))
                .upJson(jsonObject2);

        req.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String body = response.body();

                try {

                    JSONObject jsonObject = new JSONObject(body);

                    if (TextUtils.isEmpty(body)) {
                        ToastUtils.showShort(Config.ErrorText);
                        return;
                    }

                    // Each of status, msg and code must be present; if any is missing, getString
                    // or getInt throws and control passes to the catch and finally below.
                    jsonObject.getString("status");
                    String message = jsonObject.getString("msg");
                    int errorCode = jsonObject.getInt("code");

                    if (errorCode == 0) {
                    } else if (errorCode == -1) {

                        ToastUtils.showShort(message + "");

                        // The error text replaces the list only when no items are shown; otherwise
                        // the loaded items stay visible.
                        if (mBeans == null || mBeans.size() == 0) {
                            mRecyclerRefreshLayout.setVisibility(View.GONE);
                            show_error_tv.setVisibility(View.VISIBLE);
                        }


                        // With items already loaded, the adapter is flagged with setHasMore(true)
                        // and refreshed instead of hiding the list.
                        if (mBeans.size() > 0) {
                            if (errorCode == -1) {
                                showTaoAdapter.setHasMore(true);
                                showTaoAdapter.notifyDataSetChanged();
                            }
                        }
                        return;
                    } else if (errorCode == -99) {
                        // Code -99 hands control to JDKUtils.startLogin with the host activity.
                        JDKUtils.startLogin(errorCode, "", getActivity());
                        ToastUtils.showShort(message + "");
                        return;
                    } else {

                        if (mBeans == null || mBeans.size() == 0) {
                            mRecyclerRefreshLayout.setVisibility(View.GONE);
                            show_error_tv.setVisibility(View.VISIBLE);
                        }

                        ToastUtils.showShort(message + "");
                        return;
                    }

                    if (errorCode == 0) {

                        JSONObject datajsonObject = jsonObject.getJSONObject("data");

                        String sub_code = "";
                        String sub_msg = "";
                        String code = "";


                        // sub_code, code and sub_msg are each optional; a missing key leaves ""
                        // and only logs the exception, so the checks below stay false for it.
                        try {
                            sub_code = datajsonObject.getString("sub_code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            code = datajsonObject.getString("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            sub_msg = datajsonObject.getString("sub_msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        if (datajsonObject.getJSONObject("result_list") != null
                                && datajsonObject.getJSONObject("result_list").getJSONArray("map_data") != null) {
                            // These sub_code values, or a code of 41, are treated as a failed
                            // search: the list is hidden, the error text is shown, and sub_msg is
                            // shown as a toast when present.
                            if (sub_code.equals("50001") || sub_code.equals("30001")
                                    || sub_code.equals("4") || sub_code.equals("30002")
                                    || sub_code.equals("2") || sub_code.equals("41")
                                    || code.equals("41")
                            ) {
                                mRecyclerRefreshLayout.setVisibility(View.GONE);
                                show_error_tv.setVisibility(View.VISIBLE);

                                if (!StringUtils.isEmpty(sub_msg)) {
                                    ToastUtils.showShort(sub_msg);
                                }
                            } else {


                                mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                show_error_tv.setVisibility(View.GONE);

                                // The whole body is parsed again with Gson, this time into the
                                // typed bean.
                                showTaoBean = GsonUtils.fromJson(body, SearchShowTaoBean.class);
                                // Pages after the first append their items to the existing list
                                // and refresh the adapter; page 1 takes the else branch.
                                if (pageOne > 1) {
                                    for (int i = 0; i < showTaoBean.getData().getResult_list().getMap_data().size(); i++) {
                                        mBeans.add(showTaoBean.getData().getResult_list().getMap_data().get(i));
                                    }
                                    showTaoAdapter.notifyDataSetChanged();
                                } else {
                                    if (showTaoBean.getData().getResult_list().getMap_data() != null
                                            && showTaoBean.getData().getResult_list().getMap_data().size() > 0) {
                                        // On page 1, mBeans becomes the response's own list, and
                                        // the adapter is set on the view again, so each refresh or
                                        // new search starts from a fresh list. An empty page 1
                                        // shows the error text instead.
                                        mBeans = showTaoBean.getData().getResult_list().getMap_data();
                                        showTaoAdapter.setListData(mBeans);
                                        mRecyclerRefreshLayout.setAdapter(showTaoAdapter);
                                        showTaoAdapter.notifyDataSetChanged();
                                    } else {
                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            showTaoAdapter.notifyDataSetChanged();
                            mRecyclerRefreshLayout.setVisibility(View.GONE);
                            show_error_tv.setVisibility(View.VISIBLE);
                            ToastUtils.showShort("无结果");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    loadingPopupView.dismiss();
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                loadingPopupView.dismiss();
                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                // Undoes the load-more increment so the same page is asked for again next time.
                // For example, if page 3 fails, pageOne drops back to 2 and the next load-more
                // requests page 3 again. Page 1 is never lowered.
                if (pageOne > 1) {
                    pageOne--;
                }

                String body = response.body();


                // Shows the error body as a toast, or Config.ErrorText when the body is empty.
                ToastUtils.showShort(TextUtils.isEmpty(body) ? Config.ErrorText : body);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBeans may still be null if the fragment is destroyed before lazyGetData ran, hence the
        // check.
        if (mBeans != null) {
            mBeans.clear();
        }
    }


    /**
     * Callback that passes a chosen source string to whoever registered through
     * getSelectTextOnClick.
     */
    public interface SelectTextOnClick {
        void setSourceClick(String source);
    }
}
