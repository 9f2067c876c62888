/*
 * Shows search results for a keyword in a refreshable, pageable list, with a sort bar (default,
 * price, sales) and a right-side filter drawer. lazyGetData reads the keyword passed through
 * newInstance, sets up the list and drawer, and sends the first request. Sort taps, drawer choices
 * and setData all write the shared query fields (q, sort, flags, price range) and then call setId,
 * which clears the list and requests a page. Pull-to-refresh and load-more re-read those same
 * fields. getData posts a JSON body whose sign comes from getjsonMd5, then either replaces the
 * list (page 1) or appends to it. initView must run before onLazyLoad, because lazyGetData uses
 * the views it binds.
 */
package com.welrilix.jingdaka.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.ShowTaoAdapter;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.SearchShowTaoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MyLinearLayoutManager;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.popu.CustomPopDrawerLayout;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘宝搜索
 * */
public class TBSearchFrg extends MyLazyBaseFragment implements View.OnClickListener {


    /**
     * Holds the instance most recently built by newInstance; each call overwrites it.
     */
    private static TBSearchFrg childFg;
    private ImageView jiage_iv, xiaoliang_iv;
    private TextView morenpx_tv, jiage_tv, xiaoliang_tv;
    private CustomPopDrawerLayout customPopDrawerLayout;

    private LinearLayout his_ll, data_ll, morenpx_lly, jiage_lly, xiaoliang_lly, shaixuan_lly, search_two_lly,search_fly_lly;
    private TextView show_error_tv;
    /**
     * Keyword in use. It is filled from the fragment arguments in lazyGetData and replaced by
     * setData.
     */
    private String searchStr = "";
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private ShowTaoAdapter showTaoAdapter;
    /**
     * List shared with showTaoAdapter. A page-1 response replaces it with the response's own list,
     * later pages append to it, and a new search or refresh clears it.
     */
    private List<SearchShowTaoBean.DataBean.ContentBean> mBeans;
    private SearchShowTaoBean showTaoBean;

    //淘宝lab
    private Boolean is_overseas = false;// 是否海外商品

    private Boolean is_tmall = false;// 是否只显示天猫商品

    private Boolean has_coupon = false;// 是否有优惠券

    private Boolean include_good_rate = false;// 是否好评

    /**
     * startNum and endNum hold the price range picked in the filter drawer. setId copies them into
     * start_price and end_price, which refresh and load-more read.
     */
    private int startNum = 0;//最低价格

    private int endNum = 0;//最高价格
    /**
     * An empty value means no sort key is put in the request, so the server's default order
     * applies.
     */
    private String sort ="";//排序

    /**
     * True after an ascending price tap, so the next price tap sends price_desc and sets it back
     * to false; XIAOLIANG_TYPE toggles the same way for sales.
     */
    private boolean JIAGE_TYPE = false;//价格状态
    private boolean XIAOLIANG_TYPE = false;//销量状态

    /**
     * Keyword used by refresh and load-more. It is set in lazyGetData and on every setId call.
     */
    private String q = "";
    private int end_price = 0;
    private int start_price = 0;
    /**
     * Page that refresh and load-more request. A new query resets it to 1, load-more raises it
     * first, and a failed request rolls it back.
     */
    private int pageOne = 1;//当前页
    /**
     * Nothing here sets this flag back to true, so its branch in onClick runs only once per
     * fragment instance.
     */
    boolean firstXiaoliangClick=true;//第一次点击销量


    @Override
    public int setLayout() {
        return R.layout.fg_tb_search;
    }

    @Override
    public void initView(View view) {


        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
        show_error_tv = view.findViewById(R.id.show_error_tv);


        his_ll = view.findViewById(R.id.his_ll);
        data_ll = view.findViewById(R.id.data_ll);

        morenpx_lly = view.findViewById(R.id.morenpx_lly);
        jiage_lly = view.findViewById(R.id.jiage_lly);
        xiaoliang_lly = view.findViewById(R.id.xiaoliang_lly);
        shaixuan_lly = view.findViewById(R.id.shaixuan_lly);

        search_two_lly = view.findViewById(R.id.search_two_lly);


        morenpx_tv = view.findViewById(R.id.morenpx_tv);
        jiage_tv = view.findViewById(R.id.jiage_tv);
        xiaoliang_tv = view.findViewById(R.id.xiaoliang_tv);


        jiage_iv = view.findViewById(R.id.jiage_iv);
        xiaoliang_iv = view.findViewById(R.id.xiaoliang_iv);

        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
        show_error_tv = view.findViewById(R.id.show_error_tv);

        //固定顶部
        search_fly_lly = view.findViewById(R.id.search_fly_lly);

        //默认点击
        morenpx_lly.setOnClickListener(this);
        // All four sort-bar items share the onClick below, which tells them apart by view id.
        jiage_lly.setOnClickListener(this);
        xiaoliang_lly.setOnClickListener(this);
        shaixuan_lly.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //默认排序
            case R.id.morenpx_lly:
                // Default sort clears sort and every filter, including the drawer's price range.
                // setId then receives literal defaults, which also resets start_price and
                // end_price.
                sort = "";

                is_overseas = false;//是否海外商品
                is_tmall = false;//是否只显示天猫商品
                has_coupon = false;// 是否有优惠券
                include_good_rate = false;//是否好评
                startNum = 0;//最低价格
                endNum = 0;//最高价格
                pageOne = 1;
                setId(1, searchStr, "", false, false, false, false, 0, 0);

                muoRenCheckView(morenpx_tv, null);

                break;
            //按价格
            case R.id.jiage_lly:

                // The first price tap finds JIAGE_TYPE false and sends price_asc with an up arrow
                // (checkView). The second tap sends price_desc with a down arrow
                // (muoRenCheckView). Later taps keep alternating.
                if (JIAGE_TYPE) {
                    //点击降序
                    sort = "price_desc";
                    JIAGE_TYPE = false;
                    muoRenCheckView(jiage_tv, jiage_iv);
                } else {
                    //点击升序
                    sort = "price_asc";
                    JIAGE_TYPE = true;
                    checkView(jiage_tv, jiage_iv);
                }
                // A sort change always starts again from page 1 and keeps the current filters.
                pageOne = 1;
                setId(1, searchStr, sort, is_overseas, is_tmall, has_coupon, include_good_rate, startNum, endNum);


                break;
            //按销量
            case R.id.xiaoliang_lly:


                // Sales works the same way: the first tap sends sale_num_asc, the next sends
                // sale_num_desc, and so on alternately.
                if (XIAOLIANG_TYPE) {
                    //点击降序
                    sort = "sale_num_desc";
                    XIAOLIANG_TYPE = false;

                    muoRenCheckView(xiaoliang_tv, xiaoliang_iv);

                } else {
                    //点击升序
                    sort = "sale_num_asc";
                    XIAOLIANG_TYPE = true;
                    checkView(xiaoliang_tv, xiaoliang_iv);
                }
                pageOne = 1;
                setId(1, searchStr, sort, is_overseas, is_tmall, has_coupon, include_good_rate, startNum, endNum);

                // On the very first sales tap the arrow is forced to down_four after checkView has
                // run, whatever checkView chose.
                if (firstXiaoliangClick) {
                    xiaoliang_iv.setImageResource(R.mipmap.down_four);
                    firstXiaoliangClick = false;
                }

                break;
            //按筛选
            case R.id.shaixuan_lly:
                // The drawer is created in lazyGetData, so this tap relies on lazy load having
                // already run.
                customPopDrawerLayout.show();//显示右边弹窗
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list the adapter shares with this fragment.
        if (mBeans != null) {
            mBeans.clear();
        }
    }


    /**
     * The keyword goes into the arguments under "searchStr", the key lazyGetData reads it back
     * from.
     */
    public static final TBSearchFrg newInstance(Activity context, String searchStr) {

        childFg = new TBSearchFrg();

        Bundle bundle = new Bundle();
        bundle.putString("searchStr", searchStr);
        childFg.setArguments(bundle);
        return childFg;
    }

    /**
     * 第一次加载数据
     * */
    @Override
    public void onLazyLoad() {
        // Runs on first display. All view setup and the first request happen here, not in
        // initData.
        super.onLazyLoad();
        lazyGetData();
    }

    private void lazyGetData() {
        // q starts equal to the argument, so refresh and load-more query the same keyword as the
        // first load.
        searchStr = getArguments().getString("searchStr");
        q = searchStr;


        mBeans = new ArrayList<>();
        MyLinearLayoutManager hotGoodsTypeLayoutManager = new MyLinearLayoutManager(getActivity());
        hotGoodsTypeLayoutManager.setOrientation(MyLinearLayoutManager.VERTICAL);

        // Every item gets 40 of top spacing and none on the other sides.
        HashMap<String, Integer> spaceMap = new HashMap<>();
        spaceMap.put("top_space", 40);
        spaceMap.put("bottom_space", 0);
        spaceMap.put("left_space", 0);
        spaceMap.put("right_space", 0);
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1, spaceMap, false));


        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        // Pull-down and load-more both call getData with the current field values, not with the
        // literal defaults used for the first load.
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {


                // Refresh turns off the adapter's has-more state and empties the list. Page 1 then
                // replaces the list anyway.
                if (mBeans != null && mBeans.size() > 0) {
                    showTaoAdapter.setHasMore(false);
                    if (mBeans != null && mBeans.size() > 0) {
                        mBeans.clear();
                    }
                }
                pageOne = 1;
                getData(getjsonMd5(pageOne, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate), pageOne, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate);


            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request. If it fails, onError lowers it again, so
                // a failed page-3 load leaves pageOne at 2 and the next pull retries page 3.
                pageOne++;
                getData(getjsonMd5(pageOne, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate), pageOne, q, start_price, end_price, sort, is_overseas, is_tmall, has_coupon, include_good_rate);
                mRecyclerRefreshLayout.startLoadImg();
            }
        });

        // The adapter is created once and reused if lazy load runs again.
        if (showTaoAdapter == null) {
            showTaoAdapter = new ShowTaoAdapter(getActivity(), getActivity());
        }

        pageOne = 1;

        // The loading view is hidden again in getData's onError and in the finally block of
        // onSuccess.
        showLoading();
        //默认先获取数据
        setMouRenCheck();
        // After the reset, default sort is highlighted yellow_two as the starting choice.
        morenpx_tv.setTextColor(getResources().getColor(R.color.yellow_two));


        if (mBeans != null && mBeans.size() > 0) {
            mBeans.clear();
        }
        // The first request passes literal defaults (no price range, no sort, all flags off),
        // which match the fields' starting values.
        getData(getjsonMd5(pageOne, searchStr, 0, 0, "", false, false, false, false), pageOne, searchStr, 0, 0, "", false, false, false, false);


        //右边弹窗
        if (customPopDrawerLayout == null) {
            // The drawer is built once. The XPopup builder attaches it as a popup that slides in
            // from the right, and onClick later shows it.
            customPopDrawerLayout = new CustomPopDrawerLayout(getActivity());
            customPopDrawerLayout.setShowTaobao("showtao");
            new XPopup.Builder(getActivity())
                    .popupPosition(PopupPosition.Right)
                    .asCustom(customPopDrawerLayout);
        }
        // Confirming the drawer copies its choices into the filter fields and reloads page 1
        // through setId, keeping the current sort.
        customPopDrawerLayout.setShowTaoCallBackCallBack(new CustomPopDrawerLayout.ShowTaoCallBack() {
            @Override
            public void determineShowTaoOnClick(Boolean isOverseas, Boolean isTmall, Boolean hasCoupon, Boolean includeGoodRate, int start, int end) {

                is_overseas = isOverseas;
                is_tmall = isTmall;
                has_coupon = hasCoupon;
                include_good_rate = includeGoodRate;
                startNum = start;
                endNum = end;

                pageOne = 1;
                setId(pageOne, searchStr, sort, is_overseas, is_tmall, has_coupon, include_good_rate, startNum, endNum);
            }
        });
    }


    /**
     * 根据sign获取相关结果
     */
    private void getData(String sign, final int pagea, String q, int start_price, int end_price, String sort, Boolean is_overseas, Boolean is_tmall, Boolean has_coupon, Boolean include_good_rate) {


        /******************* replaceAll() 去掉空格回车等*******************************/
        String qs = q.replaceAll("\n", "").replaceAll(" ", "");

        //开始拼接extra
        HashMap<String, Object> map4 = new HashMap<String, Object>();
        // The extra map is built the same way in getjsonMd5, so the sign matches the sent content.
        // The keyword has newlines and spaces removed first, so "red  shoes\n" is sent as
        // "redshoes".
        map4.put("adzone_id", "YOUR_ADZONE_ID");//推广位
        map4.put("page_size", 10);//每页数量
        map4.put("page", pagea);//页码
        map4.put("q", "" + qs + "");//关键字keyword
        // The condition reduces to start_price != 0 || end_price != 0. For example, 0..50 sends
        // start_price 0 and end_price 50, 10..0 sends only start_price 10, and 0..0 sends neither.
        if (start_price != 0 || start_price == 0 && end_price != 0) {
            map4.put("start_price", start_price);//最低价格
        }
        if (end_price != 0) {
            map4.put("end_price", end_price);//最高价格
        }
        if (!StringUtils.isEmpty(sort)) {
            map4.put("sort", "" + sort + "");//排序
        }
        //是否海外商品
        if (is_overseas) {
            map4.put("haiwai", "1");
        } else {
            map4.put("haiwai", "");
        }
        //是否只显示天猫商品
        if (is_tmall) {
            map4.put("tj", "tmall");
        } else {
            map4.put("tj", "");
        }
        //是否有优惠券
        if (has_coupon) {
            map4.put("youquan", "1");
        } else {
            map4.put("youquan", "");
        }
        //是否好评
        if (include_good_rate) {
            map4.put("haoping", "1");
        } else {
            map4.put("haoping", "");
        }

        // The inner map is serialized to a JSON string and nested as a string in the extra field
        // of the outer object.
        JSONObject extraObj = new JSONObject(map4);
        //  第一层封装
        HashMap<String, Object> map3 = new HashMap<String, Object>();
        // The outer body adds sign and token to the same fields that getjsonMd5 hashes. uid and
        // token are read from SPUtils storage.
        map3.put("app_id", "20000");
        map3.put("sign", sign);
        map3.put("remote", "zhetaoke");
        map3.put("uid", SPUtils.getInstance().getString("uid"));
        map3.put("name", "api_quanwang.ashx");
        map3.put("extra", "" + extraObj.toString() + "");
        map3.put("token", "" + SPUtils.getInstance().getString("token") + "");
        JSONObject obj4 = new JSONObject(map3);

        // The whole outer object is posted as a JSON body to Config.UserUrl, and the request is
        // tagged with this fragment.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(obj4)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        // Only pages past the first are rolled back. A failed page-1 load leaves
                        // pageOne at 1.
                        if (pagea > 1) {
                            pageOne = pagea - 1;
                        }
                        // Ends the refresh or load-more indicator, whichever started the request.
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {

                        String body = response.body();

                        ILog.e("api_quanwang.ashx==" + body);

                        try {
                            // org.json throws on unparsable text, and the catch below turns that
                            // into a "暂无更多数据" toast.
                            JSONObject js = new JSONObject(body);

                            if (TextUtils.isEmpty(body)) {
                                JDKUtils.showShort(getActivity(), Config.ErrorText);
                                return;
                            }

                            String msg = js.getString("msg");
                            int code = js.getInt("code");
                            String sub_msg = "";
                            String errorCode = "";
                            String dataCode = "";
                            // The top-level code selects the outcome: -1 is a server message, 0 is
                            // data, -99 sends the user to login, and any other code shows msg.
                            switch (code) {
                                case -1:
                                    JDKUtils.showShort(getActivity(), msg + "");
                                    // The error text replaces the list only when nothing is loaded
                                    // yet. If items are already shown, the adapter's has-more
                                    // state is switched on instead.
                                    if (mBeans == null || mBeans.size() == 0) {
                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                    }
                                    if (mBeans.size() > 0 && code == -1) {
                                        showTaoAdapter.setHasMore(true);
                                        showTaoAdapter.notifyDataSetChanged();
                                    }

                                    break;
                                case 0:

                                    // sub_code, code and sub_msg are each read in their own try
                                    // block, so a missing one leaves its variable empty and the
                                    // others are still read.
                                    JSONObject data = js.getJSONObject("data");
                                    try {
                                        errorCode = data.getString("sub_code");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }

                                    try {
                                        dataCode = data.getString("code");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }


                                    try {
                                        sub_msg = data.getString("sub_msg");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    // getJSONArray throws when content is missing, which jumps to
                                    // the outer catch rather than reaching the else branch.
                                    if (data.getJSONArray("content") != null) {

                                        // Any of these sub_code values, or an inner code of 41,
                                        // hides the list and shows the error text, plus sub_msg as
                                        // a toast if it is present.
                                        if (errorCode.equals("50001") || errorCode.equals("30001") || errorCode.equals("4")
                                                || errorCode.equals("30002") || errorCode.equals("2") || errorCode.equals("41") || dataCode.equals("41")) {
                                            mRecyclerRefreshLayout.setVisibility(View.GONE);
                                            show_error_tv.setVisibility(View.VISIBLE);
                                            if (!StringUtils.isEmpty(sub_msg)) {
                                                JDKUtils.showShort(getActivity(), sub_msg);
                                            }
                                        } else {
                                            mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                            show_error_tv.setVisibility(View.GONE);

                                            // The full body is parsed again with Gson into
                                            // SearchShowTaoBean to get typed items.
                                            showTaoBean = GsonUtils.fromJson(body, SearchShowTaoBean.class);

                                            // The branch depends on the field pageOne, not the
                                            // page this request carried. Above page 1 the items
                                            // are appended to mBeans; otherwise the list is
                                            // replaced.
                                            if (pageOne > 1) {
                                                for (int i = 0; i < showTaoBean.getData().getContent().size(); i++) {
                                                    mBeans.add(showTaoBean.getData().getContent().get(i));
                                                }

                                                showTaoAdapter.notifyDataSetChanged();
                                            } else {
                                                if (showTaoBean.getData().getContent() != null && showTaoBean.getData().getContent().size() > 0) {
                                                    // Page 1 hands the response's list to the adapter
                                                    // and sets the adapter on the view again. An empty
                                                    // page 1 shows the error text instead.
                                                    mBeans = showTaoBean.getData().getContent();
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

                                        JDKUtils.showShort(getActivity(), "无结果");
                                    }


                                    break;
                                case -99:
                                    // Code -99 starts the login flow through JDKUtils and shows
                                    // the server message.
                                    JDKUtils.startLogin(code, "", getActivity());
                                    JDKUtils.showShort(getActivity(), msg + "");
                                    break;
                                default:
                                    // Other codes hide the list only when it is empty, then show
                                    // msg.
                                    if (mBeans == null || mBeans.size() == 0) {
                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                    }
                                    JDKUtils.showShort(getActivity(), msg + "");
                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            JDKUtils.showShort(getActivity(), "暂无更多数据");
                        } finally {
                            // Runs on every exit path, including the early return on an empty
                            // body, so loading and pull state are always ended.
                            hideLoading();
                            mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                        }
                    }


                });

    }

    /**
     * 获取秘钥
     */
    private String getjsonMd5(int pagea, String q, int start_price, int end_price, String sort, Boolean is_overseas, Boolean is_tmall, Boolean has_coupon, Boolean include_good_rate) {



        /******************* replaceAll() 去掉空格回车等*******************************/
        String qs = q.replaceAll("\n", "").replaceAll(" ", "");

        //开始拼接extra
        HashMap<String, Object> map4 = new HashMap<String, Object>();
        // This map must mirror the one in getData key for key. If a key is added to only one of
        // them, the sign is computed over different content than is sent.
        map4.put("adzone_id", "YOUR_ADZONE_ID");//推广位
        map4.put("page_size", 10);//每页数量
        map4.put("page", pagea);//页码
        map4.put("q", "" + qs + "");//关键字keyword
        if (start_price != 0 || start_price == 0 && end_price != 0) {
            map4.put("start_price", start_price);//最低价格
        }
        if (end_price != 0) {
            map4.put("end_price", end_price);//最高价格
        }
        if (!StringUtils.isEmpty(sort)) {
            map4.put("sort", "" + sort + "");//排序
        }
        //是否海外商品
        if (is_overseas) {
            map4.put("haiwai", "1");
        } else {
            map4.put("haiwai", "");
        }
        //是否只显示天猫商品
        if (is_tmall) {
            map4.put("tj", "tmall");
        } else {
            map4.put("tj", "");
        }
        //是否有优惠券
        if (has_coupon) {
            map4.put("youquan", "1");
        } else {
            map4.put("youquan", "");
        }
        //是否好评
        if (include_good_rate) {
            map4.put("haoping", "1");
        } else {
            map4.put("haoping", "");
        }

        JSONObject extraObj = new JSONObject(map4);
        //  第一层封装
        HashMap<String, Object> map3 = new HashMap<String, Object>();
        // The map has the same outer fields as the request but without sign and token, since the
        // sign cannot cover itself.
        map3.put("app_id", "20000");
        map3.put("remote", "zhetaoke");
        map3.put("uid", SPUtils.getInstance().getString("uid"));
        map3.put("name", "api_quanwang.ashx");
        map3.put("extra", "" + extraObj.toString() + "");

        // JDKUtils.jsonToMD5 turns the outer map into the string that getData sends as sign.
        String md5 = JDKUtils.jsonToMD5(map3);

        return md5;
    }


    /**
     * 排序点击赋值
     * */
    public void setId(final int pageOne, final String q, String sort, final Boolean is_overseas, final Boolean is_tmall, final Boolean has_coupon, final Boolean include_good_rate, final int startNum, final int endNum) {
        // Stores the query so refresh and load-more repeat it. Here startNum and endNum become
        // start_price and end_price. The pageOne parameter shadows the field, so callers set the
        // field to 1 themselves before calling.
        this.q = q;
        this.sort = sort;
        this.is_overseas = is_overseas;
        this.is_tmall = is_tmall;
        this.has_coupon = has_coupon;
        this.include_good_rate = include_good_rate;
        this.start_price = startNum;
        this.end_price = endNum;

        // Loading stays visible until getData's callback hides it.
        showLoading();

        // The list is emptied before the request, so a page-1 response never mixes with older
        // items.
        if (mBeans != null && mBeans.size() > 0) {
            mBeans.clear();
        }

        getData(getjsonMd5(pageOne, q, startNum, endNum, sort, is_overseas, is_tmall, has_coupon, include_good_rate), pageOne, q, startNum, endNum, sort, is_overseas, is_tmall, has_coupon, include_good_rate);
    }

    /**
     * 默认排序
     * */
    private void muoRenCheckView(TextView zhongxing, ImageView jiageIv) {
        // The method first resets all three labels to black_three and both arrows to down_three,
        // then highlights the given label. When an icon is passed, price gets down_four and sales
        // gets up_three. A null icon, as default sort uses, leaves both arrows reset.
        morenpx_tv.setTextColor(this.getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(this.getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(this.getResources().getColor(R.color.black_three));

        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);

        switch (zhongxing.getId()) {
            case R.id.morenpx_tv:
                morenpx_tv.setTextColor(this.getResources().getColor(R.color.yellow_one));
                break;
            case R.id.jiage_tv:
                jiage_tv.setTextColor(this.getResources().getColor(R.color.yellow_one));
                break;
            case R.id.xiaoliang_tv:
                xiaoliang_tv.setTextColor(this.getResources().getColor(R.color.yellow_one));
                break;
        }
        if(jiageIv!=null) {
            switch (jiageIv.getId()) {
                case R.id.jiage_iv:
                    jiage_iv.setImageResource(R.mipmap.down_four);
                    break;
                case R.id.xiaoliang_iv:
                    xiaoliang_iv.setImageResource(R.mipmap.up_three);
                    break;
            }
        }

    }

    /**
     * This does the same reset as muoRenCheckView, but the arrows are swapped: price gets up_three
     * and sales gets down_four. Ascending taps use this method.
     */
    private void checkView(TextView zhongxing, ImageView jiageIv) {
        morenpx_tv.setTextColor(this.getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(this.getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(this.getResources().getColor(R.color.black_three));

        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);

        switch (zhongxing.getId()) {
            case R.id.morenpx_tv:
                morenpx_tv.setTextColor(this.getResources().getColor(R.color.yellow_one));
                break;
            case R.id.jiage_tv:
                jiage_tv.setTextColor(this.getResources().getColor(R.color.yellow_one));
                break;
            case R.id.xiaoliang_tv:
                xiaoliang_tv.setTextColor(this.getResources().getColor(R.color.yellow_one));
                break;
        }

        if(jiageIv!=null){
            switch (jiageIv.getId()) {
                case R.id.jiage_iv:
                    jiage_iv.setImageResource(R.mipmap.up_three);
                    break;
                case R.id.xiaoliang_iv:
                    xiaoliang_iv.setImageResource(R.mipmap.down_four);
                    break;
            }
        }
    }




    /**
     * 默认选中
     * */
    private void setMouRenCheck() {
        // Leaves every label and arrow unselected. lazyGetData then colors the default label
        // itself.
        morenpx_tv.setTextColor(this.getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(this.getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(this.getResources().getColor(R.color.black_three));

        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);
    }

    /**
     * 更换搜索词后重新加载
     * */
    public void setData(String searchStr) {
        // Public entry for a new keyword. It clears the list and resets sort, filters and the
        // drawer's price range. The q field itself is only updated by the setId call at the end.
        this.searchStr = searchStr;
        if (mBeans != null && mBeans.size() > 0) {
            if (mBeans != null && mBeans.size() > 0) {
                mBeans.clear();
            }
        }

        sort ="";

        is_overseas = false;//是否海外商品
        is_tmall = false;//是否只显示天猫商品
        has_coupon = false;// 是否有优惠券
        include_good_rate = false;//是否好评
        is_overseas = false;
        is_overseas = false;
        startNum = 0;
        endNum = 0;
        if (showTaoAdapter != null) {
            // The adapter's has-more state is switched off only if the adapter already exists,
            // which it does once lazy load has run.
            showTaoAdapter.setHasMore(false);
        }
        pageOne = 1;

        // The default sort label is highlighted with both arrows reset before the new search is
        // requested.
        muoRenCheckView(morenpx_tv, null);
        setId(pageOne, searchStr, sort, is_overseas, is_tmall, has_coupon, include_good_rate, startNum, endNum);
    }


}
