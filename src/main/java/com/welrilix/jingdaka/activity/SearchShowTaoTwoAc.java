/*
 * Runs a product search screen: it keeps the search-history list, sends signed search requests and
 * shows the results a page at a time. initView binds the views and click listeners, then initData
 * loads the stored history, sets up both lists through myInitData, and either searches at once
 * with the launching intent's "data" extra or shows the keyboard. Every search path computes a
 * signature with getjsonMd5 and passes it, with the same parameters, to getData, which posts the
 * request and fills mBeans and ShowTaoAdapter. setId and the Enter, history-tap and intent paths
 * record the query in fields such as q, sort, start_price and end_price, which pull-to-refresh and
 * load-more reuse; the static pageOne tracks the page. The history is written back to SPUtils in
 * onDestroy.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.ShowTaoAdapter;
import com.welrilix.jingdaka.bean.SearchShowTaoBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MyLinearLayoutManager;
import com.welrilix.jingdaka.utils.SoftKeyboardUtils;
import com.welrilix.jingdaka.weight.popu.CustomPopDrawerLayout;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 淘宝搜索（页面2）
 */
public class SearchShowTaoTwoAc extends BaseActivity implements View.OnClickListener {

    private LinearLayout top_ly;

    ImageView back_iv;
    TextView back_tv,top_title_tv;
    EditText edSearch;
    SlidingTabLayout tablayout;
    FrameLayout frame_lyt;
    /**
     * his_ll and search_fly_lly belong to the history view and data_ll to the result view; each
     * search path hides the first two and shows data_ll, and touching the search box reverses
     * that.
     */
    LinearLayout his_ll, morenpx_lly, jiage_lly, xiaoliang_lly, shaixuan_lly, data_ll, search_two_lly;

    /**
     * Search terms joined by commas and stored under the SPUtils key "searchShowTaoHistory"; a
     * term that itself contains a comma comes back as several entries when the string is split.
     */
    private String historyData;
    TagFlowAdapter tagFlowAdapter;
    /**
     * In-memory history that TagFlowAdapter renders; onDestroy joins it with commas and overwrites
     * the stored string, so its content, not historyData, is what finally persists.
     */
    List<String> mtitleList;
    RecyclerView tag_flow_recly;

    /**
     * Right-side filter drawer; its confirm callback, set in initData, is the only place the
     * overseas, tmall, coupon, good-rate and price filters change other than the default-sort
     * reset.
     */
    private CustomPopDrawerLayout customPopDrawerLayout;
    BasePopupView popupView;

    TextView morenpx_tv, jiage_tv, xiaoliang_tv, show_error_tv;
    ImageView jiage_iv, xiaoliang_iv, clear_iv;

    private LinearLayout search_fly_lly;

    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;

    private MyLoadingPopupView loadingPopupView;

    /**
     * Last response parsed by Gson in getData; only its map_data list is read.
     */
    private SearchShowTaoBean showTaoBean;
    /**
     * Page number of the last request. Being static, it is shared by every instance of this
     * activity and outlives each one; new searches reset it to 1, load-more increments it and a
     * failed request rolls it back.
     */
    private static int pageOne = 1;
    /**
     * Read from SPUtils in initData before any request, because both the signature and the request
     * body include it.
     */
    private static String uid = "";

    private ShowTaoAdapter showTaoAdapter;

    /**
     * Rows shown in the result list: page 1 replaces this reference with the response list, later
     * pages append to it.
     */
    private List<SearchShowTaoBean.DataBean.ResultListBean.MapDataBean> mBeans;


    /**
     * Filter values chosen in the drawer; setId copies them into the fields that refresh and
     * load-more read.
     */
    private Boolean is_overseas = false;//是否海外商品
    private Boolean is_tmall = false;//是否天猫商品
    private Boolean has_coupon = false;//是否有券
    private Boolean include_good_rate = false;//是否好评
    /**
     * Price range from the drawer; 0 means no bound, and setId stores it into start_price and
     * end_price for later pages.
     */
    private int startNum = 0;//价格开始
    private int endNum = 0;//价格结束
    private String sort = "";//排序

    /**
     * Toggle state for the price and sales tabs: false means the next tap sorts ascending and sets
     * it true, true means the next tap sorts descending and sets it false.
     */
    private boolean JIAGE_TYPE = false;
    private boolean XIAOLIANG_TYPE = false;
    private String content = "";

    /**
     * Query used by pull-to-refresh and load-more, so later pages repeat the same search the user
     * started.
     */
    private String q = "";
    /**
     * Price bounds last passed through setId; refresh and load-more send these rather than
     * startNum and endNum.
     */
    private int end_price = 0;
    private int start_price = 0;


    /**
     * Looks up every view used later and registers this activity as click listener for back, the
     * three sort tabs, the filter tab and the history clear icon; it must run before initData,
     * which uses these fields.
     */
    @Override
    public void initView() {

        back_iv = findViewById(R.id.back_iv);
        back_tv = findViewById(R.id.back_tv);
        top_title_tv  = findViewById(R.id.top_title_tv);
        edSearch = findViewById(R.id.ed);
        tablayout = findViewById(R.id.stl);
        frame_lyt = findViewById(R.id.frame_lyt);
        top_ly = findViewById(R.id.top_ly);

        tag_flow_recly = findViewById(R.id.tag_flow_recly);

        his_ll = findViewById(R.id.his_ll);
        data_ll = findViewById(R.id.data_ll);
        clear_iv = findViewById(R.id.clear_iv);
        morenpx_lly = findViewById(R.id.morenpx_lly);
        jiage_lly = findViewById(R.id.jiage_lly);
        xiaoliang_lly = findViewById(R.id.xiaoliang_lly);
        shaixuan_lly = findViewById(R.id.shaixuan_lly);
        search_two_lly = findViewById(R.id.search_two_lly);
        morenpx_tv = findViewById(R.id.morenpx_tv);
        jiage_tv = findViewById(R.id.jiage_tv);
        xiaoliang_tv = findViewById(R.id.xiaoliang_tv);
        jiage_iv = findViewById(R.id.jiage_iv);
        xiaoliang_iv = findViewById(R.id.xiaoliang_iv);

        xiaoliang_iv = findViewById(R.id.xiaoliang_iv);
        mRecyclerRefreshLayout = findViewById(R.id.recyclerView);
        show_error_tv = findViewById(R.id.show_error_tv);
        search_fly_lly = findViewById(R.id.search_fly_lly);
        // Focus goes to the search box so typed text and the delayed keyboard in initData land
        // there.
        edSearch.requestFocus();

        back_iv.setOnClickListener(this);
        back_tv.setOnClickListener(this);

        morenpx_lly.setOnClickListener(this);
        jiage_lly.setOnClickListener(this);
        xiaoliang_lly.setOnClickListener(this);
        shaixuan_lly.setOnClickListener(this);

        clear_iv.setOnClickListener(this);

    }


    /**
     * Loads history, prepares both lists, creates the loading popup and filter drawer, and wires
     * the search box; myInitData has to run before any search because getData uses
     * mRecyclerRefreshLayout and showTaoAdapter.
     */
    @Override
    public void initData() {
        top_title_tv .setText("淘宝搜索");

        uid = SPUtils.getInstance().getString("uid", "");
        // The screen opens in history mode; a search started from the intent switches it to
        // results right away.
        his_ll.setVisibility(View.VISIBLE);
        search_fly_lly.setVisibility(View.VISIBLE);
        data_ll.setVisibility(View.INVISIBLE);

        historyData = SPUtils.getInstance().getString("searchShowTaoHistory");
        mtitleList = new ArrayList<>();
        // The empty check matters because splitting an empty string yields one empty element; for
        // example "a,b" gives two entries while "" gives none.
        List<String> li = Arrays.asList(historyData.split(","));

        if (!TextUtils.isEmpty(historyData)) {
            for (int i = 0; i < li.size(); i++) {
                mtitleList.add(li.get(i));
            }
        }

        // History rows are laid out vertically, one term per row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tag_flow_recly.setLayoutManager(linearLayoutManager);
        tagFlowAdapter = new TagFlowAdapter(this);
        tag_flow_recly.setAdapter(tagFlowAdapter);

        myInitData();

        // Binds the loading popup to XPopup with back-press dismissal off, so a running request
        // cannot be closed with the back key; it is shown before each search and dismissed in
        // getData's callbacks.
        loadingPopupView = new MyLoadingPopupView(this);
        new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .asCustom(loadingPopupView);

        // When launched with a non-empty "data" extra the screen searches immediately instead of
        // waiting for input.
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("data"))) {
            //防止历史数据重复添加
            String data = getIntent().getStringExtra("data");
            edSearch.setText(data);
            // Puts the caret after the prefilled text, for example at index 4 for a four-character
            // term.
            edSearch.setSelection(data.length());

            if (!loadingPopupView.isShow()) {
                loadingPopupView.show();
            }
            // The term joins historyData only when not already among its comma-separated entries:
            // with "a,b", searching "b" leaves it unchanged and "c" gives "a,b,c".
            if (!TextUtils.isEmpty(historyData)) {
                List<String> list = Arrays.asList(historyData.split(","));
                if (list != null && list.size() > 0) {
                    if (!list.contains(data)) {
                        historyData = historyData + "," + data;
                    }
                }
            } else {
                historyData = data;
            }
            mtitleList.add(data);
            tagFlowAdapter.notifyDataSetChanged();
            his_ll.setVisibility(View.GONE);
            search_fly_lly.setVisibility(View.GONE);
            data_ll.setVisibility(View.VISIBLE);

            // Clears every sort highlight, then marks the default tab in yellow_two, since a new
            // search always starts unsorted.
            setMouRenCheck();
            morenpx_tv.setTextColor(getResources().getColor(R.color.yellow_two));

            // Saved at once so the history survives even before onDestroy rewrites it from
            // mtitleList.
            SPUtils.getInstance().put("searchShowTaoHistory", historyData);
            // A fresh search restarts at page 1 and empties the old rows so page 1 results replace
            // rather than join them.
            pageOne = 1;
            if (mBeans != null && mBeans.size() > 0) {
                mBeans.clear();
            }
            //获取搜索数据
            q = data;
            // Default search: price bounds 0, empty sort and all four flags false; the same values
            // go to getjsonMd5 and getData so the signature matches the body.
            String md5 = getjsonMd5(pageOne, data, 0, 0, "", false, false, false, false);
            getData(md5, pageOne, data, 0, 0, "", false, false, false, false);

            SoftKeyboardUtils.hideSoftKeyboard(this);
        } else {
            // Without an extra, the keyboard is requested 500 ms later from a Timer thread instead
            // of during initData.
            new Timer().schedule(new TimerTask() {
                public void run() {
                    SoftKeyboardUtils.showSoftKeyboard(SearchShowTaoTwoAc.this);
                }
            }, 500);
        }

        // Any touch on the search box returns to history mode.
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                his_ll.setVisibility(View.VISIBLE);
                search_fly_lly.setVisibility(View.VISIBLE);
                data_ll.setVisibility(View.GONE);
                // Returning false lets the EditText still handle the touch itself, such as
                // focusing and placing the caret.
                return false;
            }
        });

        // Enter starts a search from the typed text; reacting only to ACTION_DOWN keeps one key
        // press from searching twice.
        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Toggles the soft keyboard while the input method is active, taking it
                        // off screen once a search begins.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // All spaces are removed, so "red shoe" is searched as "redshoe", and a box
                    // holding only spaces counts as empty and shows a toast.
                    String data = edSearch.getText().toString().replace(" ", "");
                    if (StringUtils.isEmpty(data)) {
                        ToastUtils.showShort("请输入搜索内容");
                    } else {
                        his_ll.setVisibility(View.GONE);
                        search_fly_lly.setVisibility(View.GONE);
                        data_ll.setVisibility(View.VISIBLE);

                        // Same history rule as the intent path: the term is appended only when not
                        // already among the stored entries.
                        if (!TextUtils.isEmpty(historyData)) {
                            List<String> li = Arrays.asList(historyData.split(","));
                            if (li != null && li.size() > 0) {
                                if (!li.contains(data)) {
                                    historyData = historyData + "," + data;
                                }
                            }
                        } else {
                            historyData = data;
                        }
                        mtitleList.add(data);
                        tagFlowAdapter.notifyDataSetChanged();
                        if (!loadingPopupView.isShow()) {
                            loadingPopupView.show();
                        }
                        setMouRenCheck();
                        morenpx_tv.setTextColor(getResources().getColor(R.color.yellow_two));
                        SPUtils.getInstance().put("searchShowTaoHistory", historyData);
                        pageOne = 1;
                        if (mBeans != null && mBeans.size() > 0) {
                            mBeans.clear();
                        }
                        //获取搜索数据
                        q = data;
                        // Enter always searches with default sort and filters, like the intent
                        // path.
                        String md5 = getjsonMd5(pageOne, data, 0, 0, "", false, false, false, false);
                        getData(md5, pageOne, data, 0, 0, "", false, false, false, false);
                    }
                }
                return false;
            }
        });

        // The drawer and its popup are created once; the null checks keep a second initData call
        // from building duplicates.
        if (customPopDrawerLayout == null){
            customPopDrawerLayout = new CustomPopDrawerLayout(this);
            customPopDrawerLayout.setShowTaobao("showtao");
        }
        if (popupView == null){
            popupView = new XPopup.Builder(this)
                    .popupPosition(PopupPosition.Right)
                    .asCustom(customPopDrawerLayout);
        }
        // When the drawer is confirmed, its choices are stored and the search reruns from page 1
        // with the current sort and box text; the first argument, isTrue, is the overseas flag.
        customPopDrawerLayout.setShowTaoCallBackCallBack(new CustomPopDrawerLayout.ShowTaoCallBack() {
            @Override
            public void determineShowTaoOnClick(Boolean isTrue, Boolean is_tmall, Boolean has_coupon, Boolean include_good_rate,
                                                int startNum, int endNum) {

                SearchShowTaoTwoAc.this.is_overseas = isTrue;
                SearchShowTaoTwoAc.this.is_tmall = is_tmall;
                SearchShowTaoTwoAc.this.has_coupon = has_coupon;
                SearchShowTaoTwoAc.this.include_good_rate = include_good_rate;
                SearchShowTaoTwoAc.this.startNum = startNum;
                SearchShowTaoTwoAc.this.endNum = endNum;
                // Spaces are stripped the same way as on Enter so the drawer searches the same
                // term the user typed.
                setId(SearchShowTaoTwoAc.this, edSearch.getText().toString().replace(" ", ""),
                        sort, isTrue, is_tmall, has_coupon, include_good_rate, startNum, endNum);

            }
        });

    }


    /**
     * Handles back, history clearing, the three sort tabs and the filter tab; only the sort tabs
     * start a new search here.
     */
    @Override
    public void onClick(View v) {
        // Read once per click, spaces removed; the sort tabs search with this text, not with the
        // stored q.
        String data = edSearch.getText().toString().replace(" ", "");
        switch (v.getId()) {
            case R.id.back_iv:
            case R.id.back_tv:
                finish();
                break;
            // Clears the stored, in-memory and on-screen history together and hides the history
            // area.
            case R.id.clear_iv:
                historyData = "";
                SPUtils.getInstance().put("searchShowTaoHistory", historyData);
                if (mtitleList != null) {
                    mtitleList.clear();
                }
                tagFlowAdapter.notifyDataSetChanged();
                search_fly_lly.setVisibility(View.GONE);
                break;
            // The default tab drops sorting and every drawer filter, then searches again with all
            // defaults.
            case R.id.morenpx_lly:
                sort = "";
                is_overseas = false;
                is_tmall= false;
                has_coupon = false;
                include_good_rate = false;
                is_overseas = false;
                is_overseas = false;
                startNum = 0;
                endNum = 0;

                //重新获取搜索数据
                setId(this, data, sort, is_overseas, is_tmall, has_coupon, include_good_rate, startNum, endNum);
                // Passing null as the icon changes only the label colours, leaving both arrows at
                // down_three.
                muoRenCheckView(morenpx_tv, null);
                break;
            // Price tab alternates direction: the first tap sends price_asc, the next price_desc,
            // the one after that price_asc again.
            case R.id.jiage_lly:

                // The descending branch draws its icon through muoRenCheckView and the ascending
                // one through checkView.
                if (JIAGE_TYPE) {
                    sort = "price_desc";
                    JIAGE_TYPE = false;
                    muoRenCheckView(jiage_tv, jiage_iv);

                } else {
                    sort = "price_asc";
                    JIAGE_TYPE = true;
                    checkView(jiage_tv, jiage_iv);

                }
                setId(this, data, sort, is_overseas, is_tmall, has_coupon, include_good_rate, startNum, endNum);
                break;
            // Sales tab works like the price tab: total_sales_asc on the first tap, then
            // total_sales_desc, alternating.
            case R.id.xiaoliang_lly:
                if (XIAOLIANG_TYPE) {
                    sort = "total_sales_desc";
                    XIAOLIANG_TYPE = false;
                    muoRenCheckView(xiaoliang_tv, xiaoliang_iv);
                } else {
                    sort = "total_sales_asc";
                    XIAOLIANG_TYPE = true;
                    checkView(xiaoliang_tv, xiaoliang_iv);
                }

                //重新获取搜索数据
                setId(this, data, sort, is_overseas, is_tmall, has_coupon, include_good_rate, startNum, endNum);
                // r starts true and is cleared here, so this runs only on the first sales tap in
                // the activity's life; that tap always takes the ascending branch.
                if (r) {
                    xiaoliang_iv.setImageResource(R.mipmap.down_four);
                    r = false;
                }
                break;
            // Only opens the drawer; the new search starts when the drawer's confirm callback
            // runs.
            case R.id.shaixuan_lly:
                customPopDrawerLayout.show();

                break;
        }
    }

    /**
     * Draws the ascending state: resets all labels to black_three and both arrows to down_three,
     * then highlights the given label in yellow_one and sets its arrow to up_three for price or
     * down_four for sales.
     */
    private void checkView(TextView type, ImageView iv) {
        morenpx_tv.setTextColor(getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(getResources().getColor(R.color.black_three));
        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);

        switch (type.getId()) {
            case R.id.morenpx_tv:
                morenpx_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
            case R.id.jiage_tv:
                jiage_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
            case R.id.xiaoliang_tv:
                xiaoliang_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
        }
        // iv may be null, in which case only the label highlight changes.
        if (iv != null) {
            switch (iv.getId()) {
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
     * Draws the descending state with the same reset, then sets the arrow to down_four for price
     * or up_three for sales, so the two tabs use opposite icons for the same direction.
     */
    private void muoRenCheckView(TextView type, ImageView iv) {
        morenpx_tv.setTextColor(getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(getResources().getColor(R.color.black_three));
        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);

        switch (type.getId()) {
            case R.id.morenpx_tv:
                morenpx_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
            case R.id.jiage_tv:
                jiage_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
            case R.id.xiaoliang_tv:
                xiaoliang_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                break;
        }
        if (iv != null) {
            switch (iv.getId()) {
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
     * One-shot flag used by the sales tab, cleared after its first tap.
     */
    boolean r = true;

    /**
     * Resets every tab to unhighlighted without marking any; callers then colour the default label
     * yellow_two.
     */
    private void setMouRenCheck() {
        morenpx_tv.setTextColor(getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(getResources().getColor(R.color.black_three));
        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);
    }

    /**
     * A result for request code 0 with resultCode -1 (Activity.RESULT_OK) closes this screen as
     * well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == -1) {
            finish();
        }
    }


    /**
     * Layout inflated for this activity.
     */
    @Override
    public int getLayout() {
        return R.layout.ac_search_showtao_two;
    }

    //计算请求签名
    private String getjsonMd5(int page_no, String q, int start_price, int end_price, String sort, Boolean is_overseas,
                              Boolean is_tmall, Boolean has_coupon, Boolean include_good_rate) {
        // Builds the same extra map as getData, but the signed body leaves out sign and token. Any
        // key added to or removed from one of the two methods must also change in the other, or
        // the signature no longer covers what is sent.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("adzone_id", "YOUR_ADZONE_ID");
        // Results come ten per page, so page 3 covers items 21 to 30.
        map.put("page_size", 10);
        map.put("page_no", page_no);
        map.put("q", q + "");

        // start_price is sent whenever either bound is non-zero: start 0 with end 50 sends both
        // keys with start_price 0, start 20 with end 0 sends only start_price, and 0 with 0 sends
        // neither.
        if (start_price != 0 || (start_price == 0 && end_price != 0)) {
            map.put("start_price", start_price);
        }
        if (end_price != 0) {
            map.put("end_price", end_price);
        }

        //排序
        if (!StringUtils.isEmpty(sort)) {
            map.put("sort", sort + "");
        }

        // Each flag key is always present, holding "true" when set and an empty string otherwise;
        // a null Boolean argument would throw NullPointerException when unboxed.
        if (is_overseas) {
            map.put("is_overseas", is_overseas + "");
        } else {
            map.put("is_overseas", "");
        }
        if (is_tmall) {
            map.put("is_tmall", is_tmall + "");
        } else {
            map.put("is_tmall", "");
        }
        if (has_coupon) {
            map.put("has_coupon", has_coupon + "");
        } else {
            map.put("has_coupon", "");
        }
        if (include_good_rate) {
            map.put("include_good_rate", include_good_rate + "");
        } else {
            map.put("include_good_rate", "");
        }

        // extra is placed in the body as a JSON string, not as a nested object, both here and in
        // getData.
        JSONObject extra = new JSONObject(map);
        Map<String, Object> mapbody = new HashMap<String, Object>();
        // app_id, remote, uid and name are the fixed fields that enter the signature.
        mapbody.put("app_id", "YOUR_APP_ID");
        mapbody.put("remote", "taobao");
        mapbody.put("uid", uid + "");
        mapbody.put("name", "taobao.tbk.dg.material.optional");
        mapbody.put("extra", extra.toString() + "");
        // The returned string is what getData sends as the sign field.
        return JDKUtils.jsonToMD5(mapbody);
    }


    /**
     * Stores every search parameter in fields so refresh and load-more repeat the same query, then
     * restarts the search at page 1 with the loading popup shown.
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

        // context is used only when a popup still has to be created.
        if (loadingPopupView == null) {
            loadingPopupView = new MyLoadingPopupView(context);
        }
        if (popupView== null) {
            popupView = new XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .asCustom(loadingPopupView);
        }
        // Shown before every request; getData's success and error callbacks both dismiss it.
        loadingPopupView.show();

        // Resetting pageOne keeps getData's page check treating the response as a first page to
        // replace, not to append.
        pageOne = 1;
        if (mBeans != null && mBeans.size() > 0) {
            mBeans.clear();
        }
        //重新获取搜索数据
        String md5 = getjsonMd5(1, q, start_price, end_price, sort, is_overseas, is_tmall,
                has_coupon, include_good_rate);

        getData(md5, 1, q, start_price, end_price, sort, is_overseas,
                is_tmall, has_coupon, include_good_rate);


    }

    /**
     * Creates the row list and sets up pull-to-refresh and load-more, both of which reuse the
     * query fields last stored by a search.
     */
    private void myInitData() {

        // Must exist before any response arrives, since getData appends to it and checks its size.
        mBeans = new ArrayList<>();
        LinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();

        // Refresh reloads page 1 of the stored query; load-more asks for the next page and relies
        // on getData's onError to undo the increment.
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clearing before the page-1 request means a failed refresh leaves the list empty
                // instead of showing old rows.
                if (mBeans != null && mBeans.size() > 0) {
                    showTaoAdapter.setHasMore(false);
                    //重新获取搜索数据
                    if (mBeans != null && mBeans.size() > 0) {
                        mBeans.clear();
                    }
                }
                pageOne = 1;
                String md5 = getjsonMd5(pageOne, q, start_price, end_price, sort, is_overseas, is_tmall,
                        has_coupon, include_good_rate);

                getData(md5, pageOne, q, start_price, end_price, sort, is_overseas,
                        is_tmall, has_coupon, include_good_rate);
            }


            @Override
            public void onLoadMore() {
                // Incremented before the request, for example 1 to 2; if it fails, onError sets it
                // back to 1 so the next load-more asks for page 2 again.
                pageOne++;

                String md5 = getjsonMd5(pageOne, q, start_price, end_price, sort, is_overseas, is_tmall,
                        has_coupon, include_good_rate);

                getData(md5, pageOne, q, start_price, end_price, sort, is_overseas,
                        is_tmall, has_coupon, include_good_rate);
                mRecyclerRefreshLayout.startLoadImg();

            }
        });

        // The adapter is attached to the list only when a first page with rows arrives.
        showTaoAdapter = new ShowTaoAdapter(this, this);
        pageOne = 1;

    }


    private void getData(String sign, int page_no, String q, int start_price, int end_price, String sort, Boolean is_overseas,
                         Boolean is_tmall, Boolean has_coupon, Boolean include_good_rate) {

        // Sends one search request: rebuilds the extra map exactly as getjsonMd5 does, adds sign
        // and the app token to the body and posts it as JSON to Config.UserUrl, with callbacks
        // that update the list.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("adzone_id", "YOUR_ADZONE_ID");
        map.put("page_size", 10);
        map.put("page_no", page_no);
        map.put("q", q + "");

        // Same price-key rule as the signature: start_price appears whenever either bound is
        // non-zero.
        if (start_price != 0 || (start_price == 0 && end_price != 0)) {
            map.put("start_price", start_price);
        }
        if (end_price != 0) {
            map.put("end_price", end_price);
        }

        if (!StringUtils.isEmpty(sort)) {
            map.put("sort", sort + "");
        }

        if (is_overseas) {
            map.put("is_overseas", is_overseas + "");
        } else {
            map.put("is_overseas", "");
        }
        if (is_tmall) {
            map.put("is_tmall", is_tmall + "");
        } else {
            map.put("is_tmall", "");
        }
        if (has_coupon) {
            map.put("has_coupon", has_coupon + "");
        } else {
            map.put("has_coupon", "");
        }
        if (include_good_rate) {
            map.put("include_good_rate", include_good_rate + "");
        } else {
            map.put("include_good_rate", "");
        }

        // Turned into a string below so the body carries extra as text, matching what was signed.
        JSONObject extra = new JSONObject(map);

        Map<String, Object> mapbody = new HashMap<String, Object>();
        mapbody.put("app_id", "YOUR_APP_ID");
        // sign and token are added only here, so they are outside the signed content.
        mapbody.put("sign", sign);
        mapbody.put("remote", "taobao");
        mapbody.put("uid", uid + "");
        mapbody.put("name", "taobao.tbk.dg.material.optional");
        mapbody.put("extra", extra.toString() + "");
        mapbody.put("token", "" + Config.AppToken);
        JSONObject body = new JSONObject(mapbody);

        // The request is tagged with this activity; the callbacks run later and touch the views
        // and fields directly.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(body)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Handles the reply: checks the top-level code, then the service's result
                        // fields, then fills or replaces the list; every path ends in the finally
                        // block.
                        String responseData = response.body();
                        try {
                            // An empty or non-JSON body throws JSONException here and ends in the
                            // catch, which shows a toast.
                            JSONObject json = new JSONObject(responseData);
                            if (TextUtils.isEmpty(responseData)) {
                                ToastUtils.showShort(Config.ErrorText);
                                return;
                            }
                            String msg = json.getString("msg");
                            // Any non-zero code returns before the data is read: -1 shows the
                            // message and keeps existing rows, -99 goes to login, other codes show
                            // the error text when there are no rows.
                            int code = json.getInt("code");
                            if (code != 0) {
                                // With no rows yet, the list is swapped for the error text; with
                                // rows, they stay visible and the adapter is told more is
                                // available.
                                if (code == -1) {
                                    ToastUtils.showShort(msg + "");
                                    if (mBeans == null || mBeans.size() == 0) {
                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                    }
                                    if (mBeans.size() > 0) {
                                        if (code == -1) {
                                            showTaoAdapter.setHasMore(true);
                                            showTaoAdapter.notifyDataSetChanged();
                                        }
                                    }

                                } else if (code == -99) {
                                    // Code -99 hands off to the shared login flow before showing
                                    // the server message.
                                    JDKUtils.startLogin(code, "", SearchShowTaoTwoAc.this);
                                    ToastUtils.showShort(msg + "");
                                } else {
                                    // For other errors, the error text replaces the list only when
                                    // nothing has been loaded.
                                    if (mBeans == null || mBeans.size() == 0) {
                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                    }
                                    ToastUtils.showShort(msg + "");
                                }

                                return;
                            }
                            if (code != 0) {
                                return;
                            }
                            // These three default to empty strings, and each is read in its own
                            // try so one missing key does not skip the others.
                            String sub_code = "";
                            String sub_msg = "";
                            String searchCodee = "";

                            // getJSONObject and getJSONArray throw when the key is missing, so an
                            // absent data, result_list or map_data ends in the outer catch.
                            JSONObject dataObj = json.getJSONObject("data");
                            try {
                                sub_code = dataObj.getString("sub_code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                searchCodee = dataObj.getString("code");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                sub_msg = dataObj.getString("sub_msg");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (dataObj.getJSONObject("result_list") != null) {
                                if (dataObj.getJSONObject("result_list").getJSONArray("map_data") != null) {
                                    // These sub_code values, or a data code of "41", are treated
                                    // as a failed search: the list is hidden, the error text shown
                                    // and sub_msg, if any, shown as a toast.
                                    if (sub_code.equals("50001") || sub_code.equals("30001") ||
                                            sub_code.equals("4") || sub_code.equals("30002") ||
                                            sub_code.equals("2") || sub_code.equals("41") ||
                                            searchCodee.equals("41")) {

                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                        if (!StringUtils.isEmpty(sub_msg)) {
                                            ToastUtils.showShort(sub_msg);
                                        }

                                    } else {
                                        mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                        show_error_tv.setVisibility(View.GONE);

                                        // The body is parsed a second time with Gson to get typed
                                        // rows; the org.json object above is used only for the
                                        // checks.
                                        showTaoBean = GsonUtils.fromJson(responseData, SearchShowTaoBean.class);
                                        // Uses the shared pageOne, not page_no: a later page
                                        // appends, so ten new items take a list of 10 to 20, while
                                        // page 1 replaces the rows.
                                        if (pageOne > 1) {
                                            for (int i = 0; i < showTaoBean.getData().getResult_list().getMap_data().size(); i++) {
                                                mBeans.add(showTaoBean.getData().getResult_list().getMap_data().get(i));
                                            }

                                            showTaoAdapter.notifyDataSetChanged();
                                        } else {
                                            // An empty first page shows the error text instead of
                                            // the list.
                                            if (showTaoBean.getData().getResult_list().getMap_data() != null
                                                    && showTaoBean.getData().getResult_list().getMap_data().size() > 0) {
                                                // The response list becomes mBeans and is handed to
                                                // the adapter, and the adapter is set on the view
                                                // again for each first page.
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
                            } else {
                                showTaoAdapter.notifyDataSetChanged();
                                mRecyclerRefreshLayout.setVisibility(View.GONE);
                                show_error_tv.setVisibility(View.VISIBLE);
                                ToastUtils.showShort("无结果");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort("暂无更多数据");
                        } finally {
                            // Runs after every success path, including the early returns, so the
                            // loading popup and the refresh or load-more indicator never stay on
                            // screen.
                            loadingPopupView.dismiss();
                            mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                        }
                    }

                    // A failed request also dismisses the popup and stops the indicator, and shows
                    // the response body as a toast.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        loadingPopupView.dismiss();
                        // Only pages after the first roll back: a failed page 3 sets pageOne to 2,
                        // while page 1 stays 1.
                        if (page_no > 1) {
                            pageOne = page_no - 1;
                        }
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                        ToastUtils.showShort(response.body() + "");
                    }
                });
    }


    /**
     * Saves the in-memory history as the stored search history and empties the result rows.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The else branch also covers an empty list, storing an empty string.
        if (mtitleList == null && mtitleList.size() <= 0) {
            SPUtils.getInstance().remove("searchShowTaoHistory");
            SPUtils.getInstance().put("searchShowTaoHistory", "");
        } else {
            // Joins without a trailing comma: ["a","b","c"] becomes "a,b,c".
            StringBuffer mStringBuffer = new StringBuffer();
            for (int i = 0; i < mtitleList.size(); i++) {
                mStringBuffer.append(mtitleList.get(i));
                if (i == mtitleList.size() - 1) {
                    //不能在后面添加逗号
                } else {
                    mStringBuffer.append(",");
                }

            }
            SPUtils.getInstance().remove("searchShowTaoHistory");
            SPUtils.getInstance().put("searchShowTaoHistory", mStringBuffer.toString());
        }

        // The list is cleared rather than dropped, so the adapter holding it ends up empty as
        // well.
        if (mBeans != null) {
            mBeans.clear();
        }

    }

    /**
     * Lists mtitleList in the history view; each row can be deleted, or tapped to search that term
     * with default sort and filters.
     */
    private class TagFlowAdapter extends RecyclerView.Adapter<TagFlowAdapter.MyViewHolder> {
        private Context context;

        public TagFlowAdapter(Context context) {
            this.context = context;
        }

        /**
         * Holds the term text, its delete button and the tappable row area.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView title_tv, delet_tv;
            private RelativeLayout show_rly;

            public MyViewHolder(View itemView) {
                super(itemView);
                title_tv = (TextView) itemView.findViewById(R.id.title_tv);
                delet_tv = (TextView) itemView.findViewById(R.id.delet_tv);
                show_rly = itemView.findViewById(R.id.show_rly);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout_ attributes on the item's root are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.tag_flow_item, null);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // position is captured when the row is bound; the listeners below use that value until
            // the row is bound again.
            String tag = mtitleList.get(position);
            holder.title_tv.setText(tag);

            // Deleting changes only mtitleList and the view; the stored history picks up the
            // change in onDestroy.
            holder.delet_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mtitleList.size() > 0) {
                        // The size check keeps a stale position equal to the list size from being
                        // passed to remove.
                        if (position != mtitleList.size()) {
                            mtitleList.remove(position);
                            notifyItemRemoved(position);
                            // Rebinds the rows after the removed one so their captured positions
                            // move down by one; removing row 1 of 4 rebinds 2 rows starting at 1.
                            notifyItemRangeChanged(position, mtitleList.size() - position);
                        }
                    }
                }
            });

            // Tapping a row fills the box with its term, switches to the result view, toggles the
            // keyboard and runs a default search; unlike Enter, it does not add to the history.
            holder.show_rly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edSearch.setText(mtitleList.get(position));
                    edSearch.setSelection(mtitleList.get(position).length());

                    his_ll.setVisibility(View.GONE);
                    search_fly_lly.setVisibility(View.GONE);
                    data_ll.setVisibility(View.VISIBLE);

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // The term is read back from the box with spaces removed, so it matches what
                    // Enter would search.
                    String data = edSearch.getText().toString().replace(" ", "");
                    if (StringUtils.isEmpty(data)) {
                        ToastUtils.showShort("请输入搜索内容");
                    } else {
                        his_ll.setVisibility(View.GONE);
                        search_fly_lly.setVisibility(View.GONE);
                        data_ll.setVisibility(View.VISIBLE);
                        // Resets the tab highlights and marks the default tab, because this search
                        // has no sort.
                        setMouRenCheck();
                        morenpx_tv.setTextColor(getResources().getColor(R.color.yellow_two));
                        if (!loadingPopupView.isShow()) {
                            loadingPopupView.show();
                        }
                        // Restarts at page 1 with an empty list, and q is updated so refresh and
                        // load-more follow this term.
                        pageOne = 1;
                        if (mBeans != null && mBeans.size() > 0) {
                            mBeans.clear();
                        }
                        //获取搜索数据
                        q = data;
                        String md5 = getjsonMd5(pageOne, data, 0, 0, "", false, false, false, false);
                        getData(md5, pageOne, data, 0, 0, "", false, false, false, false);

                    }

                }
            });
        }

        /**
         * Returns 0 when mtitleList is null, so a null list shows no rows.
         */
        @Override
        public int getItemCount() {
            return mtitleList == null ? 0 : mtitleList.size();
        }
    }


}
