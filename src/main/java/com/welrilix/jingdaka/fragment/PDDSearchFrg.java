/*
 * Shows paged goods search results for a keyword, fetched from a remote service called "pdd"
 * through one signed JSON POST, with tabs for sort order and a side drawer for filters. Every way
 * of starting a search (the first lazy load, a new keyword via setData, a sort tab or the drawer)
 * writes the shared filter fields and goes through setId, which clears the list, shows a loading
 * dialog and calls getData. Pull-to-refresh and load-more call getData directly with the values
 * setId last stored. getData builds the request from those values and from configuration cached in
 * SPUtils, and its callback replaces the list for page 1, appends for later pages, or shows a
 * message. initView must bind the views before onLazyLoad creates the adapter and drawer that
 * onClick and setData use.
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
import com.welrilix.jingdaka.adapter.PddSearchAdapter;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.PddSearchBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MyLinearLayoutManager;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.popu.PddPopDrawerLayout;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filter fields below are shared state: setId stores them, and the refresh and load-more
 * listeners read them back to repeat the same query on another page.
 */
public class PDDSearchFrg extends MyLazyBaseFragment implements View.OnClickListener {

    /**
     * Set by each newInstance call, so it refers to the most recently created instance.
     */
    private static PDDSearchFrg childFg;

    /**
     * Keyword read from the arguments in onLazyLoad or given to setData; setId copies it into q
     * for the request.
     */
    private String searchStr = "";

    //店铺类型
    private int shangPuType = 0;
    /**
     * Sent as range_id inside the single range_list entry; the sales tab sets 5, while the other
     * tabs and the drawer set 1.
     */
    private int range_id = 1;
    /**
     * Sent as with_coupon; set from the drawer and reset to false by the default tab and by
     * setData.
     */
    private boolean youQuanType = false;
    /**
     * Sent as is_brand_goods; set from the drawer.
     */
    private boolean pinPanType = false;
    /**
     * Price bounds in whole yuan as the drawer returns them; setId stores them as start_price and
     * end_price, and getData scales positive values by 100.
     */
    private int startNum = 0;
    private int endNum = 0;
    /**
     * Created once in onLazyLoad; it is attached to the list only when a page-1 response has
     * goods.
     */
    private PddSearchAdapter pddSearchAdapter;

    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private TextView show_error_tv;
    private LinearLayout data_ll,his_ll,morenpx_lly,jiage_lly,xiaoliang_lly,shaixuan_lly,search_fly_lly,search_two_lly;
    private TextView morenpx_tv,jiage_tv,xiaoliang_tv;
    private ImageView jiage_iv;

    /**
     * Holds the most recently parsed successful response.
     */
    private PddSearchBean pddSearchBean;
    /**
     * Goods shown in the list; a page-1 result replaces this reference with the parsed goods list,
     * and later pages add their items to it.
     */
    private List<PddSearchBean.DataBean.GoodsSearchResponseBean.GoodsListBean> mBeans;

    //排序方式
    private int sort = 0;
    /**
     * Controls the price-tab toggle: while false, the next click sends sort 3 with an up arrow and
     * sets it true; while true, the next click sends sort 4 with a down arrow and sets it false.
     */
    private  boolean JIAGE_TYPE=false;//价格排序 默认顺序
    private  boolean XIAOLIANG_TYPE=false;//销量排序 默认顺序

    /**
     * Keyword last passed to setId; refresh and load-more reuse it.
     */
    private String q="";//商品关键词
    private int end_price=0;//价格区间最大值 与start_price配合使用
    private int start_price=0;//价格区间最小值 与end_price配合使用
    /**
     * Current page number: each new search resets it to 1, onLoadMore increments it, and onError
     * steps it back after a failed later page.
     */
    private int pageOne=1;

    /**
     * Created once in onLazyLoad; the filter tab's click handler relies on it already existing.
     */
    private PddPopDrawerLayout customPopDrawerLayout;

    /**
     * Stores the keyword in the arguments under "searchStr", where onLazyLoad reads it on first
     * display.
     */
    public static final PDDSearchFrg newInstance(Activity activity, String searchStr) {
        childFg = new PDDSearchFrg();
        Bundle args = new Bundle();
        args.putString("searchStr", searchStr);
        childFg.setArguments(args);
        return childFg;
    }

    /**
     * Binds the views from fg_pdd_search and routes the four tab clicks to onClick; no request is
     * made here.
     */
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

        mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
        show_error_tv = view.findViewById(R.id.show_error_tv);
        search_fly_lly = view.findViewById(R.id.search_fly_lly);
        morenpx_lly.setOnClickListener(this);
        jiage_lly.setOnClickListener(this);
        xiaoliang_lly.setOnClickListener(this);
        shaixuan_lly.setOnClickListener(this);

    }

    /**
     * Left empty; the first request is made from onLazyLoad.
     */
    @Override
    public void initData() {

    }

    /**
     * Layout whose ids initView looks up.
     */
    @Override
    public int setLayout() {
        return R.layout.fg_pdd_search;
    }

    /**
     * Each sort branch resets pageOne to 1 and calls setId, so the list is cleared and page 1 is
     * fetched with the new order.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Resets the drawer filters as well as the sort order; JIAGE_TYPE is not reset, so the
            // next price click continues its toggle from where it was.
            case R.id.morenpx_lly:
                //默认排序，同时重置筛选条件
                sort = 0;
                shangPuType = 0;
                range_id = 1;
                youQuanType = false;
                pinPanType = false;
                startNum = 0;
                endNum = 0;
                pageOne = 1;
                setId(pageOne, searchStr, sort, range_id, shangPuType, youQuanType, pinPanType, startNum, endNum);
                muoRenCheckView(morenpx_tv, null);
                break;
            case R.id.jiage_lly:
                //价格排序，每次点击切换顺序
                if (JIAGE_TYPE) {
                    sort = 4;
                    range_id = 1;
                    JIAGE_TYPE = false;
                    muoRenCheckView(jiage_tv, jiage_iv);
                } else {
                    sort = 3;
                    range_id = 1;
                    JIAGE_TYPE = true;
                    checkView(jiage_tv, jiage_iv);
                }
                pageOne = 1;
                setId(pageOne, searchStr, sort, range_id, shangPuType, youQuanType, pinPanType, startNum, endNum);
                break;
            case R.id.xiaoliang_lly:
                //销量排序
                sort = 6;
                range_id = 5;
                checkView(xiaoliang_tv, null);
                pageOne = 1;
                setId(pageOne, searchStr, sort, range_id, shangPuType, youQuanType, pinPanType, startNum, endNum);

                if (xiaoliangFirst) {
                    xiaoliangFirst = false;

                }
                break;
            case R.id.shaixuan_lly:

                // The drawer's choices come back through the callback set in onLazyLoad, which
                // starts a new search.
                customPopDrawerLayout.show();

                break;
        }
    }


    /**
     * Resets all three tab labels to black_three and the price arrow to down_three, then
     * highlights the tab whose id matches the given TextView; passing jiage_iv turns the arrow up.
     */
    private void checkView(TextView morenpxTv, ImageView imageView) {
        morenpx_tv.setTextColor(getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(getResources().getColor(R.color.black_three));

        jiage_iv.setImageResource(R.mipmap.down_three);

        switch (morenpxTv.getId()) {
            case R.id.morenpx_tv://默认排序
                morenpx_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
            case R.id.jiage_tv://价格排序
                jiage_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
            case R.id.xiaoliang_tv://销量排序
                xiaoliang_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
        }
        // A null image maps to 0, which matches no case, so only the text highlight changes.
        switch (imageView == null ? 0 : imageView.getId()) {
            case R.id.jiage_iv://价格排序
                jiage_iv.setImageResource(R.mipmap.up_three);
                break;
        }
    }

    /**
     * Same reset and highlight as checkView, except that passing jiage_iv sets the down_four
     * arrow; it is used for the default tab and for descending price order.
     */
    private void muoRenCheckView(TextView morenpxTv, ImageView imageView) {
        morenpx_tv.setTextColor(getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(getResources().getColor(R.color.black_three));

        jiage_iv.setImageResource(R.mipmap.down_three);

        switch (morenpxTv.getId()) {
            case R.id.morenpx_tv://默认排序
                morenpx_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
            case R.id.jiage_tv://价格排序
                jiage_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
            case R.id.xiaoliang_tv://销量排序
                xiaoliang_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
        }
        switch (imageView == null ? 0 : imageView.getId()) {
            case R.id.jiage_iv://价格排序
                jiage_iv.setImageResource(R.mipmap.down_four);
                break;
        }
    }

    boolean xiaoliangFirst=true;


    /**
     * Empties the shown goods list when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBeans!=null)mBeans.clear();
    }

    /**
     * Sets up the list, its listeners, the adapter and the filter drawer, then fetches page 1. The
     * adapter must exist before setId runs, because the response callback uses it.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Arguments are expected to be set by newInstance.
        searchStr = getArguments().getString("searchStr");
        MyLinearLayoutManager mLayoutManager = new MyLinearLayoutManager(getActivity());
        //设置为垂直方向
        mLayoutManager.setOrientation(1);
        //添加自定义分割线
        Map<String, Integer> maps = new HashMap<String, Integer>();
        // Spacing values handed to SpacesItemDecoration: 40 above each item and no other margins.
        maps.put("top_space", 40);
        maps.put("bottom_space", 0);
        maps.put("left_space", 0);
        maps.put("right_space", 0);
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1, maps, false));
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

                // Refresh empties the list and clears the adapter's more flag when it has items,
                // then reloads page 1 with the stored query and filters through getData directly,
                // so no loading dialog is shown.
                int size = mBeans == null ? 0 : mBeans.size();
                if (size > 0) {
                    pddSearchAdapter.setHasMore(false);
                    if (mBeans != null && mBeans.size() > 0) {
                        mBeans.clear();
                    }
                }
                pageOne = 1;
                getData(pageOne, q, start_price, end_price, sort, range_id, shangPuType, youQuanType, pinPanType);
            }

            @Override
            public void onLoadMore() {

                // The page is advanced before the request; onError rolls it back if that request
                // fails.
                pageOne = pageOne + 1;
                getData(pageOne, q, start_price, end_price, sort, range_id, shangPuType, youQuanType, pinPanType);
                mRecyclerRefreshLayout.startLoadImg();
            }
        });

        // Starts from an empty list with the default tab highlighted.
        pageOne = 1;
        mBeans = new ArrayList<>();
        checkView(morenpx_tv, null);

        // Kept across repeated lazy loads so the same adapter instance is reused.
        if (pddSearchAdapter == null) {
            pddSearchAdapter = new PddSearchAdapter(this.getContext(), getActivity());
        }
        if (mBeans != null && mBeans.size() > 0) {
            mBeans.clear();
        }
        setId(pageOne, searchStr, sort, range_id, shangPuType, youQuanType, pinPanType, startNum, endNum);

        // Built once and registered with XPopup to slide in from the right; later clicks call
        // show() on this instance.
        if (customPopDrawerLayout == null)
        {
            customPopDrawerLayout = new PddPopDrawerLayout(getActivity());
            new XPopup.Builder(getActivity()).popupPosition(PopupPosition.Right).asCustom(customPopDrawerLayout);
        }

        // The drawer returns shop type, coupon flag, brand flag and minimum and maximum price;
        // these replace the stored filters, range_id goes back to 1 and the current sort is kept.
        customPopDrawerLayout.setPddSearchCallBack(new PddPopDrawerLayout.PddSearchCallBack() {
            @Override
            public void determinePddOnClick(int i, Boolean aBoolean, Boolean aBoolean2, int i1, int i2) {
                 shangPuType=i;
                 youQuanType=aBoolean;
                 pinPanType=aBoolean2;
                 startNum=i1;
                 endNum=i2;
                 range_id=1;
                 pageOne = 1;
                 setId(pageOne, searchStr, sort, range_id, shangPuType, youQuanType, pinPanType, startNum, endNum);
            }
        });
    }


    /**
     * Starts a new search for another keyword with all filters and sort reset, like the default
     * tab, and highlights the default tab. It uses pddSearchAdapter, so onLazyLoad must have run
     * first.
     */
    public void setData(String searchStr) {
        this.searchStr = searchStr;
        if (mBeans != null && mBeans.size() > 0) {
            mBeans.clear();
        }
        sort = 0;
        range_id = 1;
        shangPuType=0;
        youQuanType=false;
        pinPanType=false;
        startNum=0;
        endNum=0;
        pageOne = 1;
        pddSearchAdapter.setHasMore(false);
        checkView(morenpx_tv, null);
        setId(pageOne, searchStr, sort, range_id, shangPuType, youQuanType, pinPanType, startNum, endNum);

    }

    /**
     * Stores every argument in the fields that refresh and load-more reuse, then fetches. Its
     * parameter order differs from getData's (sort and range_id before the filters here, prices
     * after the keyword there), so check the order when changing either call.
     */
    public void setId(int mpage, String q, int mode, int range_id, int shangPuType, Boolean youQuanType, Boolean pinPanType, int start_price, int end_price) {
        this.q = q;
        this.sort = mode;
        this.range_id = range_id;
        this.shangPuType=shangPuType;
        this.youQuanType=youQuanType;
        this.pinPanType=pinPanType;
        this.start_price = start_price;
        this.end_price = end_price;

        // Both the error callback and the finally block of the success callback hide this dialog
        // again.
        showLoading();
        if (mBeans != null && mBeans.size() > 0) {
            mBeans.clear();
        }
        getData(mpage, q, start_price, end_price, mode, range_id, shangPuType, youQuanType, pinPanType);
    }

    /**
     * Builds the "extra" search parameters, signs the request and posts it; the callback updates
     * the list for the requested page.
     */
    private void getData(int page, String keyword, int start_price, int end_price,  int sort, int range_id, int shangPuType, Boolean youQuanType, Boolean pinPanType) {

        //从本地保存的配置中读取推广位 pid 及自定义参数
        String topid = "";

        // Reads cached configuration JSON and takes data.app_configuration.pdd_pid.userconfig and
        // .android; missing keys leave them empty, and text that does not parse is caught, leaving
        // both empty.
        String checkVersionData = SPUtils.getInstance().getString("checkVersionData");

        String userconfig = "";
        try {
            JSONObject object1 = new JSONObject(checkVersionData);
            if (object1.has("data")) {
                JSONObject data = object1.getJSONObject("data");
                if (data != null) {
                    if (data.has("app_configuration")) {
                        JSONObject app_configuration = data.getJSONObject("app_configuration");
                        if (app_configuration != null) {
                            if (app_configuration.has("pdd_pid")){
                                JSONObject pdd_pid = app_configuration.getJSONObject("pdd_pid");
                                if (pdd_pid != null) {
                                    if (pdd_pid.has("userconfig")) {
                                        userconfig = pdd_pid.get("userconfig").toString();
                                    }
                                    if (pdd_pid.has("android")) {
                                        topid = pdd_pid.get("android").toString();
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject extra = new JSONObject();
        // Parsed user info is only dereferenced in the branch below where the stored AppUserInfo
        // text is not empty.
        AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(com.blankj.utilcode.util.SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);

        try {

            extra.put("keyword", keyword);//商品关键字
            extra.put("pid", topid);//推广位 pid
            // sort_type is sent as a string while page is a number; each page asks for 10 goods.
            extra.put("sort_type", sort+"");//排序方式
            extra.put("page", page);//页码
            extra.put("page_size", 10);//每页商品数量

            // Both flags are always sent, as true or false.
            extra.put("with_coupon",youQuanType);//是否只返回有优惠券的商品
            extra.put("is_brand_goods",pinPanType);//是否是品牌商品
            // Shop type 0 is the default set by the tabs and setData, and it leaves merchant_type
            // out of the request.
            if (shangPuType != 0) {
                extra.put("merchant_type", shangPuType);//店铺类型
            }

            //价格区间，大于0时由元换算为分
            JSONArray jar = new JSONArray();
            JSONObject range = new JSONObject();
            if (start_price != 0 && start_price>0) {
                range.put("range_from",(long)(start_price * 100));
            } else {
                range.put("range_from",(long)start_price);
            }
            if (end_price != 0 && end_price>0) {
                range.put("range_to",(long)(end_price * 100));
            } else {
                range.put("range_to",(long)end_price);
            }
            range.put("range_id",range_id);
            jar.put(range);
            extra.put("range_list",jar.toString());

            // Unless the stored bind flag is "1" and user info is cached, the configured
            // userconfig is sent. Otherwise a JSON object whose uid is the user's invitation code
            // is sent.
            String negotiate = SPUtils.getInstance().getString(Config.PDD_IS_BIND_SP_KEY);
            if (!negotiate.equals("1") || StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                extra.put("custom_parameters", userconfig);//自定义私有信息
            } else {
                JSONObject params = new JSONObject();
                params.put("uid", appUserInfoBean.getData().getInvitation_code());
                extra.put("custom_parameters",params.toString());//自定义私有信息
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        //生成请求签名
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "pdd");
        map.put("name", "pdd.ddk.goods.search");
        map.put("extra", extra.toString());

        Map<String, String> data = new HashMap<>();
        data.put("app_id", "20000");
        data.put("sign", JDKUtils.jsonToMD5(map));
        data.put("remote", "pdd");
        data.put("name", "pdd.ddk.goods.search");
        data.put("extra", extra.toString());

        // The request body is the JSON of the data map, logged before sending.
        JSONObject object1 = new JSONObject(data);
        ILog.e("goods.search.parmes=="+object1.toString());
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(object1)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        if (page > 1 && pageOne == page) {
                            pageOne = page - 1;
                        }
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        ILog.e("pdd.goods.search=="+str);
                        try {
                            // The body must be a JSON object with msg and code; a missing key or
                            // unparsable text ends in the catch below.
                            JSONObject object = new JSONObject(str);

                            if (!TextUtils.isEmpty(str)) {
                                String msg = object.getString("msg");
                                int code = object.getInt("code");

                                // error_code and sub_msg come from data.error_response and stay
                                // empty when it or they are absent.
                                JSONObject data1 = (object.has("data")) ? object.getJSONObject("data") : null;
                                JSONObject error_response = null;
                                if (data1 != null && data1.has("error_response")) {
                                    error_response = data1.getJSONObject("error_response");
                                }
                                String error_code = "";
                                String sub_msg = "";
                                if (error_response != null && error_response.has("error_code")) {
                                    error_code = error_response.get("error_code").toString();
                                }
                                if (error_response != null && error_response.has("sub_msg")) {
                                    sub_msg = error_response.get("sub_msg").toString();
                                }
                                // 0 is treated as success, -1 and the default case show msg, and
                                // -99 goes to login.
                                switch (code) {
                                    case 0: {
                                        if (code == 0) {

                                            //拼多多错误码 error_code

                                            if (error_code.equals("10000") ||
                                                    error_code.equals("10001") ||
                                                    error_code.equals("10016") ||
                                                    error_code.equals("10017") ||
                                                    error_code.equals("10018") ||
                                                    error_code.equals("10019") ||
                                                    error_code.equals("20004") ||
                                                    error_code.equals("20005") ||
                                                    error_code.equals("20031") ||
                                                    error_code.equals("20032") ||
                                                    error_code.equals("20034") ||
                                                    error_code.equals("20035") ||
                                                    error_code.equals("21001") ||
                                                    error_code.equals("21002") ||
                                                    error_code.equals("30000") ||
                                                    error_code.equals("30001") ||
                                                    error_code.equals("50000") ||
                                                    error_code.equals("50001") ||
                                                    error_code.equals("50002") ||
                                                    error_code.equals("52001") ||
                                                    error_code.equals("52002") ||
                                                    error_code.equals("52004") ||
                                                    error_code.equals("52101") ||
                                                    error_code.equals("52102") ||
                                                    error_code.equals("52103") ||
                                                    error_code.equals("70031") ||
                                                    error_code.equals("70032") ||
                                                    error_code.equals("70033") ||
                                                    error_code.equals("70034") ||
                                                    error_code.equals("70035") || error_code.equals("70036"))
                                            {
                                                // For the listed remote error codes, only sub_msg is
                                                // shown, and the list is left as it was.
                                                if (!StringUtils.isEmpty(sub_msg)) {
                                                    JDKUtils.showShort(getActivity(), sub_msg);
                                                }

                                            } else {
                                                // Any other code-0 response is parsed in full into
                                                // PddSearchBean and shown.
                                                mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                                show_error_tv.setVisibility(View.GONE);
                                                pddSearchBean = GsonUtils.fromJson(str, PddSearchBean.class);



                                                // Later pages add their goods to the current list;
                                                // an empty page only shows a toast and keeps pageOne
                                                // advanced.
                                                if (page > 1) {
                                                    if (pddSearchBean.getData().getGoods_search_response().getGoods_list()!=null && pddSearchBean.getData().getGoods_search_response().getGoods_list().size() > 0) {
                                                        for (int j = 0; j < pddSearchBean.getData().getGoods_search_response().getGoods_list().size(); j++) {
                                                            mBeans.add(pddSearchBean.getData().getGoods_search_response().getGoods_list().get(j));
                                                        }
                                                        pddSearchAdapter.notifyDataSetChanged();
                                                    } else {
                                                        JDKUtils.showShort(getActivity(), "暂无更多数据");
                                                    }
                                                } else {
                                                    // Page 1 replaces the list reference with the parsed
                                                    // goods, hands it to the adapter and attaches the
                                                    // adapter; an empty result hides the list and shows
                                                    // the error text instead.
                                                    if (pddSearchBean.getData().getGoods_search_response().getGoods_list()!=null && pddSearchBean.getData().getGoods_search_response().getGoods_list().size() > 0) {
                                                        mBeans=pddSearchBean.getData().getGoods_search_response().getGoods_list();
                                                        pddSearchAdapter.setListData(mBeans);
                                                        mRecyclerRefreshLayout.setAdapter(pddSearchAdapter);
                                                        pddSearchAdapter.notifyDataSetChanged();
                                                    } else {
                                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                                        show_error_tv.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        }


                                        break;
                                    }
                                    // Shows msg; with nothing listed the error text replaces the
                                    // list, otherwise the adapter's more flag is set and the list
                                    // redrawn.
                                    case -1: {

                                        JDKUtils.showShort(getActivity(), "" + msg);
                                        if (mBeans == null || mBeans.size() == 0) {
                                            mRecyclerRefreshLayout.setVisibility(View.GONE);
                                            show_error_tv.setVisibility(View.VISIBLE);
                                        }
                                        if (mBeans!=null && mBeans.size()>0 && code==-1) {
                                            pddSearchAdapter.setHasMore(true);
                                            pddSearchAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                    // Passes the code to JDKUtils.startLogin and shows msg.
                                    case -99: {
                                        JDKUtils.startLogin(code, "", getActivity());
                                        JDKUtils.showShort(getActivity(), "" + msg);
                                        break;
                                    }
                                    // Any other code shows msg, and the error text only when
                                    // nothing is listed.
                                    default:
                                        if (mBeans == null || mBeans.size() == 0) {
                                            mRecyclerRefreshLayout.setVisibility(View.GONE);
                                            show_error_tv.setVisibility(View.VISIBLE);
                                        }
                                        JDKUtils.showShort(getActivity(), "" + msg);
                                        break;
                                }


                            } else {
                                JDKUtils.showShort(getActivity(), Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            // A parse failure is reported with the same no-more-data toast used
                            // for an empty later page.
                            e.printStackTrace();
                            JDKUtils.showShort(getActivity(), "暂无更多数据");

                        }finally {
                            // Runs on every success-callback path, including parse failures, so
                            // the loading dialog and the pull or load-more indicator always end.
                            hideLoading();
                            mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                        }
                    }
                });
    }

}
