/*
 * Runs a paged product search against Config.UserUrl and shows the results in a pull-to-refresh,
 * load-more list. The search parameters live in static fields, filled from fragment arguments by
 * lazyGetData or from outside by setId. Before each request getjsonMd5 hashes the same parameters,
 * without sign and token, into signData, which getData then sends as the sign field. getData posts
 * the JSON and, on code 0, replaces the list for page 1 or appends for later pages. On code -10001
 * it moves the source from "1" to "2" or from "2" to "3", tells the listener, and asks again for
 * page 1; a loading popup shown by initData or setId is dismissed by the response handlers.
 */
package com.welrilix.jingdaka.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.HomeChangeChildAdapter;
import com.welrilix.jingdaka.base.BaseFragment;
import com.welrilix.jingdaka.bean.HomeItemBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchChangeFrg extends BaseFragment {
    /**
     * Created in lazyGetData before the first request, but only attached to the list when a page-1
     * response arrives.
     */
    private HomeChangeChildAdapter mRecyclerViewAdapter;
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;

    private TextView show_error_tv;

    /**
     * Most recent parsed response; only its list of items is used.
     */
    private HomeItemBean mHomeItemBean;
    /**
     * Rows on screen. A page-1 response replaces this reference, and the same list object goes to
     * the adapter, so later pages can append to it and only need notifyDataSetChanged.
     */
    private List<HomeItemBean.DataBean.ListBean> mBeans;
    /**
     * Static page counter shared by every instance. It is reset to 1 by the first load, by refresh
     * and by setId, and raised by onLoadMore; getData's callback reads it, not its own page
     * argument, to choose between appending and replacing.
     */
    private static int pageOne = 1;
    /**
     * Hash from getjsonMd5, set just before every getData call; getData sends whatever is stored
     * here, so it must be recomputed after any parameter changes.
     */
    private String signData = "";
    private Boolean signType = true;

    /**
     * Search parameters are static, so they are shared across all instances of this fragment, and
     * setId on one instance changes them for the others.
     */
    private static String uid = "";
    private static String key = "";
    private static String source = "";
    private static String pricefrom = "";
    private static String priceto = "";
    private static String owner = "";
    private static String sortName = "";
    private static String sort = "";
    private static String isCoupon = "";
    private static String isPG = "";
    private static String isHot = "";
    private static String pingouPriceStart = "";
    private static String pingouPriceEnd = "";

    private MyLoadingPopupView loadingPopupView;//加载动画
    /**
     * XPopup holder for loadingPopupView with back-press dismissal turned off; showing and
     * dismissing go through loadingPopupView itself.
     */
    private BasePopupView popupView;//加载动画

    /**
     * Set through getSelectTextOnClick and called with the new source when a -10001 reply moves
     * the search to the next source.
     */
    private SelectTextOnClick selectTextOnClick;
    private String sourceType = "";

    public void getSelectText(String fragmentSource) {
        sourceType = fragmentSource;
    }

    /**
     * Callback that receives the source string this fragment switched to.
     */
    public interface SelectTextOnClick {
        void setSourceClick(String fragmentSource);
    }

    public void getSelectTextOnClick(SelectTextOnClick customOnclick) {
        selectTextOnClick = customOnclick;
    }


    /**
     * Builds the request body from the arguments plus uid, signData and the stored token, with a
     * fixed page size of 10. The caller must set signData for the same arguments first. The
     * response is then handled by branching on its code field.
     */
    private void getData(int page, String key, String source, String pricefrom, String priceto, String owner, String sortName, String sort, String isCoupon, String isPG, String isHot, String pingouPriceStart, String pingouPriceEnd) {
        HashMap<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("app_id", "20000");
        jsonMap.put("sign", signData);
        jsonMap.put("remote", "search");
        jsonMap.put("uid", uid + "");
        jsonMap.put("size", 10 + "");
        jsonMap.put("page", page + "");
        jsonMap.put("source", source + "");
        if (source.equals("3") && (key.contains("u.jd.com") || key.contains("item.jd.com") || key.contains("item.m.jd.com") || key.contains("jingfen.jd.com") || key.contains("re.jd.com") || key.contains("wqitem.jd.com") || key.contains("wqitem.jd.hk"))) {
            List<String> dataStr = JDKUtils.getUrlStrInString(key);
            if (dataStr != null && dataStr.size() > 0) {
                jsonMap.put("key", dataStr.get(0) + "");
            } else {
                jsonMap.put("key", key + "");
            }
        } else {
            jsonMap.put("key", key + "");
        }
        jsonMap.put("pricefrom", pricefrom + "");
        jsonMap.put("priceto", priceto + "");
        jsonMap.put("owner", owner + "");
        jsonMap.put("sortName", sortName + "");
        jsonMap.put("sort", sort + "");
        jsonMap.put("isCoupon", isCoupon + "");
        jsonMap.put("isPG", isPG + "");
        jsonMap.put("isHot ", isHot + "");
        jsonMap.put("pingouPriceStart", pingouPriceStart + "");
        jsonMap.put("pingouPriceEnd", pingouPriceEnd + "");
        // The token is read from SPUtils and is not part of the map that getjsonMd5 hashes.
        jsonMap.put("token", SPUtils.getInstance().getString("token") + "");
        JSONObject object = new JSONObject(jsonMap);
        // Tagging with this lets OkGo requests belonging to this fragment be cancelled by tag.
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(object)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String res = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            if (!TextUtils.isEmpty(res)) {
                                jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                // Codes handled: 0 shows results, -1 shows the message, -99 starts
                                // login, -10001 tries the next source, and any other code shows an
                                // error.
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                    show_error_tv.setVisibility(View.GONE);
                                    mHomeItemBean = GsonUtils.fromJson(res, HomeItemBean.class);
                                    // pageOne above 1 means load-more. The adapter already holds
                                    // mBeans from page 1, so appending and notifying is enough.
                                    if (pageOne > 1) {
                                        for (int i = 0; i < mHomeItemBean.getData().getList().size(); i++) {
                                            mBeans.add(mHomeItemBean.getData().getList().get(i));
                                        }
                                        mRecyclerViewAdapter.notifyDataSetChanged();
                                    } else {
                                        // Page 1 replaces the rows with the response list and
                                        // attaches the adapter again to the list.
                                        mBeans = mHomeItemBean.getData().getList();
                                        mRecyclerViewAdapter.setListData(mBeans);
                                        mRecyclerRefreshLayout.setAdapter(mRecyclerViewAdapter);
                                        mRecyclerViewAdapter.notifyDataSetChanged();
                                    }

                                } else if (code == -1) {
                                    JDKUtils.showShort(getActivity(), "" + msg);
                                    // The error text replaces the list only when nothing has been
                                    // loaded yet.
                                    if (mBeans == null || mBeans.size() == 0) {
                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                    }
                                    // With rows already shown, the adapter's has-more flag is set
                                    // to true and the list redrawn.
                                    if (mBeans.size() > 0 && code == -1) {
                                        mRecyclerViewAdapter.setHasMore(true);
                                        mRecyclerViewAdapter.notifyDataSetChanged();
                                    }
                                } else if (code == -99) {
                                    // -99 hands the code to JDKUtils.startLogin and also shows the
                                    // server message.
                                    JDKUtils.startLogin(code, "", getActivity());
                                    JDKUtils.showShort(getActivity(), "" + msg);
                                } else if (code == -10001) {
                                    //无结果
                                    //自动切换渠道
                                    if (source.equals("1")) {
                                        // No results from source "1": the listener is told first,
                                        // then page 1 is signed and requested with source "2". The
                                        // new source is passed only as an argument.
                                        selectTextOnClick.setSourceClick("2");
                                        signData = getjsonMd5(1, key, "2", pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);

                                        getData(1, key, "2", pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);
                                        // Returning still runs the finally block, so the popup is
                                        // dismissed and the pull state completed while the retry
                                        // is in flight.
                                        return;
                                    } else if (source.equals("2")) {
                                        // No results from source "2" moves on to source "3" the
                                        // same way. Any other source just falls through to the
                                        // finally block.
                                        selectTextOnClick.setSourceClick("3");
                                        signData = getjsonMd5(1, key, "3", pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);

                                        getData(1, key, "3", pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);
                                        return;
                                    }

                                } else {
                                    // Any other code shows the error text only if the list is
                                    // empty, then shows the message.
                                    if (mBeans == null || mBeans.size() == 0) {
                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                    }
                                    JDKUtils.showShort(getActivity(), "" + msg);
                                }
                            } else {
                                // An empty body shows the generic Config.ErrorText.
                                JDKUtils.showShort(getActivity(), Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every way out of onSuccess, including the early returns
                            // above.
                            loadingPopupView.dismiss();
                            mRecyclerRefreshLayout.setPullLoadMoreCompleted();

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a transport error the popup is dismissed and the response body is
                        // shown as a toast.
                        super.onError(response);
                        loadingPopupView.dismiss();
                        String above = response.body();
                        JDKUtils.showShort(getActivity(), "" + above);
                    }
                });
    }

    @Override
    public int setLayout() {
        // Shares the fg_home_child layout, which must contain recyclerView and show_error_tv.
        return R.layout.fg_home_child;
    }


    /**
     * Builds the same map as getData without sign and token, and returns JDKUtils.jsonToMD5 of it.
     * The source-"3" key rule is repeated so the hashed key equals the sent one, and any change to
     * getData's fields needs the same change here.
     */
    private String getjsonMd5(int page, String key, String source, String pricefrom, String priceto, String owner,
                             String sortName, String sort, String isCoupon, String isPG, String isHot, String pingouPriceStart, String pingouPriceEnd) {
        HashMap<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("app_id", "20000");
        jsonMap.put("remote", "search");
        jsonMap.put("uid", uid + "");
        jsonMap.put("size", 10 + "");
        jsonMap.put("page", page + "");
        jsonMap.put("source", source + "");
        if (source.equals("3") && (key.contains("u.jd.com") || key.contains("item.jd.com") || key.contains("item.m.jd.com") || key.contains("jingfen.jd.com") || key.contains("re.jd.com") || key.contains("wqitem.jd.com") || key.contains("wqitem.jd.hk"))) {
            List<String> dataStr = JDKUtils.getUrlStrInString(key);
            if (dataStr != null && dataStr.size() > 0) {
                jsonMap.put("key", dataStr.get(0) + "");
            } else {
                jsonMap.put("key", key + "");
            }
        } else {
            jsonMap.put("key", key + "");
        }
        jsonMap.put("pricefrom", pricefrom + "");
        jsonMap.put("priceto", priceto + "");
        jsonMap.put("owner", owner + "");
        jsonMap.put("sortName", sortName + "");
        jsonMap.put("sort", sort + "");
        jsonMap.put("isCoupon", isCoupon + "");
        jsonMap.put("isPG", isPG + "");
        jsonMap.put("isHot ", isHot + "");
        jsonMap.put("pingouPriceStart", pingouPriceStart + "");
        jsonMap.put("pingouPriceEnd", pingouPriceEnd + "");
        return JDKUtils.jsonToMD5(jsonMap);
    }

    @Override
    public void initView(View view) {
        // Only looks up views; list setup waits for lazyGetData.
        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
        show_error_tv = view.findViewById(R.id.show_error_tv);
    }

    private void lazyGetData() {
        // uid falls back to "" when nothing is stored.
        uid = SPUtils.getInstance().getString("uid", "");
        // Expects the fragment to have been created with an argument bundle holding these keys.
        key = getArguments().getString("key");
        source = getArguments().getString("source");
        pricefrom = getArguments().getString("pricefrom");
        priceto = getArguments().getString("priceto");
        owner = getArguments().getString("owner");
        sortName = getArguments().getString("sortName");
        sort = getArguments().getString("sort");
        isCoupon = getArguments().getString("isCoupon");
        isPG = getArguments().getString("isPG");
        pingouPriceStart = getArguments().getString("pingouPriceStart");
        pingouPriceEnd = getArguments().getString("pingouPriceEnd");

        // Starts with an empty list so the null and size checks in refresh, setId and onDestroy
        // see no rows before the first response.
        mBeans = new ArrayList<>();

        //item的间距
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // 40pt converted to pixels becomes the top gap of each item; the other three gaps are
        // zero.
        int Height = AdaptScreenUtils.pt2Px(40);
        int bottom = 0;
        int left = 0;
        int right = 0;
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("top_space", Height);// 指定对应的item距离间隔
        hashMap.put("bottom_space", bottom);// 指定对应的item距离间隔
        hashMap.put("left_space", left);// 指定对应的item距离间隔
        hashMap.put("right_space", right);// 指定对应的item距离间隔
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1, hashMap, false));

        // Refresh spinner tinted with the yellow_two color; the footer shows "正在加载" while loading
        // more.
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh acts only when rows are shown: it clears them, sets the page back to 1
                // and re-signs before fetching, so the reply takes the replace path.
                if (mBeans != null && mBeans.size() > 0) {
                    mRecyclerViewAdapter.setHasMore(false);
                    if (mBeans != null && mBeans.size() > 0) {
                        mBeans.clear();
                    }
                    pageOne = 1;
                    signData = getjsonMd5(pageOne, key, source, pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);

                    getData(pageOne, key, source, pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);
                }

            }

            @Override
            public void onLoadMore() {
                // The page is raised before signing, so the hash and the body carry the same page
                // number, and the value above 1 makes the reply append.
                pageOne = pageOne + 1;
                signData = getjsonMd5(pageOne, key, source, pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);

                getData(pageOne, key, source, pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);
                // Starts the footer loading image after the request has been sent.
                mRecyclerRefreshLayout.startLoadImg();
            }
        });

        // The adapter must exist before getData runs, because its callback uses it on every code-0
        // reply.
        mRecyclerViewAdapter = new HomeChangeChildAdapter(getContext(), getActivity());
        pageOne = 1;
        // First load for page 1, using the parameters just read from the arguments.
        signData = getjsonMd5(pageOne, key, source, pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);

        getData(pageOne, key, source, pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);
    }

    @Override
    public void onDestroy() {
        // Drops the loaded rows when the fragment is destroyed.
        super.onDestroy();
        if (mBeans != null) {
            mBeans.clear();
        }
    }

    /**
     * Starts a new search from outside the fragment. Assigning through this writes the shared
     * static fields. It creates the popup from the given context if none exists yet, shows it,
     * clears old rows and requests page 1.
     */
    public void setId(Context context, String words, String sourceA, String pricefrom, String priceto, String owner,
                      String sortName, String sort, String isCoupon, String isPG, String isHot, String pingouPriceStart, String pingouPriceEnd) {
        key = words;
        source = sourceA;
        this.pricefrom = pricefrom;
        this.priceto = priceto;
        this.owner = owner;
        this.sortName = sortName;
        this.sort = sort;
        this.isCoupon = isCoupon;
        this.isPG = isPG;
        this.isHot = isHot;
        this.pingouPriceStart = pingouPriceStart;
        this.pingouPriceEnd = pingouPriceEnd;

        // Lazy creation lets setId work before initData has built the popup.
        if (loadingPopupView == null) {
            loadingPopupView = new MyLoadingPopupView(context);
        }
        if (popupView == null) {
            popupView = new XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .asCustom(loadingPopupView);
        }
        // Shown before the request; onSuccess's finally block or onError dismisses it.
        loadingPopupView.show();
        pageOne = 1;
        // Old rows are cleared so the page-1 reply replaces them instead of mixing in.
        if (mBeans != null && mBeans.size() > 0) {
            mBeans.clear();
        }
        signData = getjsonMd5(pageOne, key, source, pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);

        getData(pageOne, key, source, pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);
    }

    @Override
    public void initData() {
        // A new popup is created on each initData and shown before lazyGetData, so it exists when
        // the first response handler dismisses it.
        loadingPopupView = new MyLoadingPopupView(getContext());
        popupView = new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .asCustom(loadingPopupView);
        loadingPopupView.show();
        lazyGetData();
    }


}
