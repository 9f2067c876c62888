/*
 * Runs a product search screen: the user types, taps a history entry or picks a suggestion, and
 * the screen posts a signed search request and pages the results into a pull-to-refresh list.
 * Every new search goes through setId, which copies the query into static fields, resets to page 1
 * and calls getData; refresh and load-more rebuild their requests from those static fields, so the
 * last setId call defines what later pages fetch. getData walks a fixed source order, retrying
 * with source "2" and then "3" when the server answers code -1 or -10001, and keeps the loading
 * popup up across that chain. History is kept twice: as the comma-joined historyData string, saved
 * on typed searches, and as mtitleList, which the history list shows and which onDestroy writes
 * back over the saved string.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.HomeChangeChildAdapter;
import com.welrilix.jingdaka.bean.HomeItemBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MyLinearLayoutManager;
import com.welrilix.jingdaka.weight.popu.CustomPopDrawerLayout;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sort and filter choices live in instance fields that drive the buttons, while the query actually
 * sent lives in the static fields that setId writes; a price or sales click rebuilds the query
 * from the instance fields, so both sets must stay in step.
 */
public class SearchChangeTwoAc extends BaseActivity implements View.OnClickListener {
    private ImageView back_iv;
    private TextView back_tv;
    private TextView top_title_tv;
    private SlidingTabLayout tablayout;
    private MyLoadingPopupView loadingPopupView;
    /**
     * Holds whichever XPopup wrapper was built last: myInitData stores the loading-popup wrapper,
     * then initData replaces it with the filter-drawer wrapper.
     */
    private BasePopupView popupView;
    private EditText edSearch;
    private LinearLayout top_ly, his_ll, data_ll, jiage_lly, xiaoliang_lly,shaixuan_lly,morenpx_lly;
    private TextView quanhj_tv,qunaje_tv;
    private ImageView clear_iv,jiage_iv,xiaoliang_iv;
    private RecyclerView associated_words_recly, tag_flow_recly;
    /**
     * Comma-joined history saved under searchHistory and split on commas when read, so a keyword
     * that contains a comma comes back as two entries on the next load.
     */
    private String historyData;
    /**
     * In-memory history that TagFlowAdapter reads directly by position; any change to it needs a
     * notify call on tagFlowAdapter.
     */
    private List<String> mtitleList;
    private TagFlowAdapter tagFlowAdapter;
    private AssociatedWordsAdapter associatedWordsAdapter;
    /**
     * Suggestion words reused across replies: cleared and refilled in place, and this same list
     * object is handed to AssociatedWordsAdapter.
     */
    private List<String> stringList;
    private TextView zonghe_tv;
    private LinearLayout search_one_lly,search_two_lly;
    /**
     * Filter-drawer choices, kept so a later price or sales click resends them; morenpx_lly clears
     * them, the three tab texts do not.
     */
    private String type = "";
    private String isYQ = "";
    private String isBK = "";
    private String priceStar = "";
    private String priceEnd = "";
    /**
     * Next direction for price and sales sorting: false means the next click sends asc, true means
     * desc. The flags flip independently, so moving from price to sales and back does not restart
     * the price alternation.
     */
    private boolean JIAGE_TYPE = false;
    private boolean XIAOLIANG_TYPE = false;
    private TextView morenpx_tv,jiage_tv,xiaoliang_tv;

    /**
     * Page of the latest list request, static and therefore shared by every instance in the
     * process; setId and refresh set it to 1, load-more raises it, and getData's callbacks read it
     * to choose append or replace.
     */
    private static int pageOne = 1;
    private TextView show_error_tv;
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    /**
     * Rows shown by mRecyclerViewAdapter; a first page replaces this reference with the parsed
     * list, later pages append to it.
     */
    private List<HomeItemBean.DataBean.ListBean> mBeans;
    private HomeItemBean mHomeItemBean;
    private HomeChangeChildAdapter mRecyclerViewAdapter;
    /**
     * When true, a successful first page opens CheckCouponsAc for the first row and finishes this
     * screen; the finally block in getData also finishes it.
     */
    private boolean chaquanFlag = false;

    private CustomPopDrawerLayout customPopDrawerLayout;


    /**
     * Query values of the last setId call, static so they are shared process-wide and outlive this
     * instance; refresh and load-more rebuild the sign and the request from them.
     */
    private static String uid = "", key = "", source = "", pricefrom = "", priceto = "", owner = "", sort = "", sortName = "", isCoupon = "", isPG = "", isHot = "", pingouPriceStart = "", pingouPriceEnd = "";


    @Override
    public int getLayout() {
        return R.layout.ac_search_change_two;
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        back_tv = findViewById(R.id.back_tv);
        top_title_tv = findViewById(R.id.top_title_tv);
        edSearch = findViewById(R.id.ed);
        tablayout = findViewById(R.id.stl);
        top_ly = findViewById(R.id.top_ly);
        his_ll = findViewById(R.id.his_ll);
        data_ll = findViewById(R.id.data_ll);
        associated_words_recly = findViewById(R.id.associated_words_recly);
        tag_flow_recly = findViewById(R.id.tag_flow_recly);
        clear_iv = findViewById(R.id.clear_iv);
        morenpx_lly = findViewById(R.id.morenpx_lly);
        jiage_lly = findViewById(R.id.jiage_lly);
        xiaoliang_lly = findViewById(R.id.xiaoliang_lly);
        shaixuan_lly = findViewById(R.id.shaixuan_lly);
        zonghe_tv = findViewById(R.id.zonghe_tv);
        quanhj_tv = findViewById(R.id.quanhj_tv);
        qunaje_tv = findViewById(R.id.qunaje_tv);
        search_one_lly = findViewById(R.id.search_one_lly);
        search_two_lly = findViewById(R.id.search_two_lly);
        morenpx_tv = findViewById(R.id.morenpx_tv);
        jiage_tv = findViewById(R.id.jiage_tv);
        xiaoliang_tv = findViewById(R.id.xiaoliang_tv);
        jiage_iv = findViewById(R.id.jiage_iv);
        xiaoliang_iv = findViewById(R.id.xiaoliang_iv);
        mRecyclerRefreshLayout = findViewById(R.id.recyclerView);
        show_error_tv = findViewById(R.id.show_error_tv);

        edSearch.requestFocus();
        back_iv.setOnClickListener(this);
        back_tv.setOnClickListener(this);
        morenpx_lly.setOnClickListener(this);
        jiage_lly.setOnClickListener(this);
        xiaoliang_lly.setOnClickListener(this);
        shaixuan_lly.setOnClickListener(this);
        clear_iv.setOnClickListener(this);
        zonghe_tv.setOnClickListener(this);
        quanhj_tv.setOnClickListener(this);
        qunaje_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Read raw with spaces kept, unlike the enter-key path, which strips spaces before
        // searching.
        String value = edSearch.getText().toString();
        switch (v.getId()) {
            case R.id.back_iv:
            case R.id.back_tv:
                finish();
                break;
            // Empties history in memory and on screen only; nothing is written to preferences
            // here, and onDestroy later saves the now-empty list.
            case R.id.clear_iv:
                historyData = "";
                if (mtitleList != null) {
                    mtitleList.clear();
                }
                tagFlowAdapter.notifyDataSetChanged();
                associated_words_recly.setVisibility(View.GONE);
                break;
            // The three tab texts request source 1, 2 or 3 with no filter or sort; type, isYQ and
            // the other drawer fields are left set, so a later price or sales click resends the
            // earlier filter.
            case R.id.zonghe_tv:
                zonghe_tv.setTextColor(getResources().getColor(R.color.yellow_two));
                quanhj_tv.setTextColor(getResources().getColor(R.color.black_three));
                qunaje_tv.setTextColor(getResources().getColor(R.color.black_three));
                setId(this, value,"1","","","","","","","","","","");
                break;
            case R.id.quanhj_tv:
                quanhj_tv.setTextColor(getResources().getColor(R.color.yellow_two));
                zonghe_tv.setTextColor(getResources().getColor(R.color.black_three));
                qunaje_tv.setTextColor(getResources().getColor(R.color.black_three));
                setId(this, value,"2","","","","","","","","","","");
                break;
            // Only source 3 switches to the second bar with the default, price, sales and filter
            // controls, and marks default as selected.
            case R.id.qunaje_tv:
                qunaje_tv.setTextColor(getResources().getColor(R.color.yellow_two));
                quanhj_tv.setTextColor(getResources().getColor(R.color.black_three));
                zonghe_tv.setTextColor(getResources().getColor(R.color.black_three));
                setId(this, value,"3","","","","","","","","","","");
                search_one_lly.setVisibility(View.GONE);
                search_two_lly.setVisibility(View.VISIBLE);
                muoRenCheckView(morenpx_tv,null);
                break;
            // Resets every sort and filter field and reruns source 3 with the bare keyword;
            // JIAGE_TYPE and XIAOLIANG_TYPE are not reset, so the next price click continues its
            // own alternation.
            case R.id.morenpx_lly:
                sort = "";
                sortName = "";
                type = "";
                isYQ = "";
                isBK = "";
                priceStar = "";
                priceEnd = "";
                sort = "";
                sortName = "";
                setId(this, value,"3","","","","","","","","","","");
                muoRenCheckView(morenpx_tv,null);
                break;
            // Price sort alternates per click. Example: JIAGE_TYPE false sends asc, sets the flag
            // true and checkView shows up_three; the next click sends desc, sets it false and
            // muoRenCheckView shows down_four.
            case R.id.jiage_lly:
                sortName = "price";
                if (JIAGE_TYPE) {
                    sort = "desc";
                    JIAGE_TYPE = false;
                    muoRenCheckView(jiage_tv,jiage_iv);
                } else {
                    sort = "asc";
                    JIAGE_TYPE = true;
                    checkView(jiage_tv,jiage_iv);
                }
                // The argument layout follows the drawer type, as in determineOnClick: g or p puts
                // the prices in pricefrom/priceto and type in owner; 1 puts type in isPG and the
                // prices in pingouPriceStart/End; anything else sends the prices without a type.
                if (type.equals("g")||type.equals("p")){
                    setId(this, value,"3",""+priceStar,""+priceEnd,""+type,""+sortName,""+sort,""+isYQ,"",""+isBK,"","");
                }else if (type.equals("1")){
                    setId(this, value,"3","","","",""+sortName,""+sort,""+isYQ,""+type,""+isBK,""+priceStar,""+priceEnd);
                }else {
                    setId(this, value,"3",""+priceStar,""+priceEnd,"",""+sortName,""+sort,""+isYQ,"",""+isBK,"","");
                }
                break;
            // Sales sort uses the same toggle with sortName inOrderCount30Days, but its arrows are
            // the reverse of price: asc shows down_four through checkView, desc shows up_three
            // through muoRenCheckView.
            case R.id.xiaoliang_lly:
                sortName = "inOrderCount30Days";
                if (XIAOLIANG_TYPE) {
                    sort = "desc";
                    XIAOLIANG_TYPE = false;
                    muoRenCheckView(xiaoliang_tv,xiaoliang_iv);
                } else {
                    sort = "asc";
                    XIAOLIANG_TYPE = true;
                    checkView(xiaoliang_tv,xiaoliang_iv);
                }
                if (type.equals("g")||type.equals("p")){
                    setId(this, value,"3",""+priceStar,""+priceEnd,""+type,""+sortName,""+sort,""+isYQ,"",""+isBK,"","");
                }else if (type.equals("1")){
                    setId(this, value,"3","","","",""+sortName,""+sort,""+isYQ,""+type,""+isBK,""+priceStar,""+priceEnd);
                }else {
                    setId(this, value,"3",""+priceStar,""+priceEnd,"",""+sortName,""+sort,""+isYQ,"",""+isBK,"","");
                }

                // Runs once per instance: the first sales click sets down_four and clears the
                // flag, later clicks keep the arrow chosen by checkView or muoRenCheckView.
                if (xiaoliangArrowPending){
                    xiaoliang_iv.setImageResource(R.mipmap.down_four);
                    xiaoliangArrowPending=false;
                }

                break;
            // initData already builds the drawer, so this branch only creates one if that field is
            // still null; the drawer's confirm action reaches determineOnClick set in initData.
            case R.id.shaixuan_lly:
                if (customPopDrawerLayout == null){
                    customPopDrawerLayout= new CustomPopDrawerLayout(this);
                    new XPopup.Builder(this)
                            .popupPosition(PopupPosition.Right)
                            .asCustom(customPopDrawerLayout);
                }
                customPopDrawerLayout.show();
                break;
        }
    }

    /**
     * Marks tv as the active sort label: all three labels turn black_three and both arrows
     * down_three, then tv turns yellow_one. With iv given, price shows up_three and sales shows
     * down_four; pass null for the default label, which has no arrow.
     */
    private void checkView(TextView tv,ImageView iv){
        morenpx_tv.setTextColor(getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(getResources().getColor(R.color.black_three));

        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);

        switch (tv.getId()){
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


        if (iv!=null){
            switch (iv.getId()){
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
     * Same reset and highlight as checkView with the opposite arrow pair: price gets down_four,
     * sales up_three. Called with morenpx_tv and null it just selects the default label.
     */
    private void muoRenCheckView(TextView tv,ImageView iv){
        morenpx_tv.setTextColor(getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(getResources().getColor(R.color.black_three));

        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);

        switch (tv.getId()){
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


        if (iv!=null){
            switch (iv.getId()){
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
     * Returns both bars to their first state before a new keyword search: zonghe_tv highlighted,
     * sort labels unselected, both arrows down_three. Sort flags and filter fields are left
     * unchanged.
     */
    private void setMouRenCheck(){
        zonghe_tv.setTextColor(getResources().getColor(R.color.yellow_two));
        quanhj_tv.setTextColor(getResources().getColor(R.color.black_three));
        qunaje_tv.setTextColor(getResources().getColor(R.color.black_three));

        morenpx_tv.setTextColor(getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(getResources().getColor(R.color.black_three));

        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);

    }

    @Override
    public void initData() {
        top_title_tv.setText("搜索");
        his_ll.setVisibility(View.VISIBLE);
        data_ll.setVisibility(View.INVISIBLE);
        historyData = SPUtils.getInstance().getString("searchHistory");

        mtitleList = new ArrayList<>();
        // Splitting an empty string yields one empty entry, which is why the copy below is guarded
        // by isEmpty.
        List<String> list = Arrays.asList(historyData.split(","));

        if (!TextUtils.isEmpty(historyData)) {
            for (int i = 0; i < list.size(); i++) {
                mtitleList.add(list.get(i));
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchChangeTwoAc.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        tag_flow_recly.setLayoutManager(linearLayoutManager);
        tagFlowAdapter = new TagFlowAdapter(SearchChangeTwoAc.this);
        tag_flow_recly.setAdapter(tagFlowAdapter);

        myInitData();


        // A keyword passed as the data extra searches at once with source 1 and joins history,
        // like the enter-key path but without stripping spaces.
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("data"))) {
            String yuan_title = getIntent().getStringExtra("data");
            edSearch.setText(yuan_title);
            edSearch.setSelection(yuan_title.length());
            his_ll.setVisibility(View.GONE);
            data_ll.setVisibility(View.VISIBLE);
            search_one_lly.setVisibility(View.VISIBLE);
            search_two_lly.setVisibility(View.GONE);


            // The duplicate check compares whole entries: with history "a,b", keyword "b" appends
            // nothing, while keyword "ab" gives "a,b,ab".
            if (!TextUtils.isEmpty(historyData)) {
                if (list != null && list.size() > 0) {
                    if (!list.contains(yuan_title)) {
                        historyData = historyData + "," + yuan_title;
                    }
                }
            } else {
                historyData = yuan_title;
            }
            if (!mtitleList.contains(yuan_title)) {
                mtitleList.add(yuan_title);
            }
            tagFlowAdapter.notifyDataSetChanged();
            setMouRenCheck();

            setId(this, yuan_title,"1","","","","","","","","","","");

            SPUtils.getInstance().put("searchHistory", historyData);
        } else {
            // With no keyword, the soft keyboard is toggled once, 500 ms later, from the Timer's
            // own thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 500);
        }


        // Touching the box returns to the history view and turns suggestions back on; returning
        // false lets the EditText still handle the touch for cursor and focus.
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                his_ll.setVisibility(View.VISIBLE);
                associated_words_recly.setVisibility(View.GONE);
                data_ll.setVisibility(View.GONE);
                firstType = true;
                return false;
            }
        });

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the enter key's ACTION_DOWN searches; the matching ACTION_UP, other editor
                // actions and a null event return false and get default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // All spaces are removed, so "red shoe" is searched and stored as "redshoe".
                    String yuan_title = edSearch.getText().toString().replace(" ", "");
                    if (StringUtils.isEmpty(yuan_title)) {
                        ToastUtils.showShort("请输入搜索内容");
                    } else {
                        his_ll.setVisibility(View.GONE);
                        associated_words_recly.setVisibility(View.GONE);
                        data_ll.setVisibility(View.VISIBLE);
                        search_one_lly.setVisibility(View.VISIBLE);
                        search_two_lly.setVisibility(View.GONE);


                        if (!TextUtils.isEmpty(historyData)) {
                            List<String> list = Arrays.asList(historyData.split(","));
                            if (list != null && list.size() > 0) {
                                if (!list.contains(yuan_title)) {
                                    historyData = historyData + "," + yuan_title;
                                }
                            }
                        } else {
                            historyData = yuan_title;
                        }
                        if (!mtitleList.contains(yuan_title)) {
                            mtitleList.add(yuan_title);
                        }
                        tagFlowAdapter.notifyDataSetChanged();
                        setMouRenCheck();
                        setId(SearchChangeTwoAc.this, yuan_title,"1","","","","","","","","","","");

                        // Saved at once, but onDestroy later overwrites this key from mtitleList.
                        SPUtils.getInstance().put("searchHistory", historyData);
                    }
                    return true;
                }
                return false;
            }
        });

        // Built here so the callback can be attached before the first filter click; popupView now
        // points at this drawer wrapper instead of the loading wrapper.
        if (customPopDrawerLayout == null){
            customPopDrawerLayout= new CustomPopDrawerLayout(this);
            popupView = new XPopup.Builder(this)
                    .popupPosition(PopupPosition.Right)
                    .asCustom(customPopDrawerLayout);
        }
        customPopDrawerLayout.setDetermineCallBack(new CustomPopDrawerLayout.DetermineCallBack() {
            @Override
            public void determineOnClick(String type, String isYQ, String p, String priceStar, String priceEnd) {
                SearchChangeTwoAc.this.type = type;
                SearchChangeTwoAc.this.isYQ = isYQ;
                SearchChangeTwoAc.this.isBK = p;
                SearchChangeTwoAc.this.priceStar = priceStar;
                SearchChangeTwoAc.this.priceEnd = priceEnd;

                String yuan_title = edSearch.getText().toString().replaceAll(" ", "");

                if (SearchChangeTwoAc.this.type.equals("g")||SearchChangeTwoAc.this.type.equals("p")){
                    setId(SearchChangeTwoAc.this, yuan_title,"3",""+SearchChangeTwoAc.this.priceStar,""+SearchChangeTwoAc.this.priceEnd,""+ SearchChangeTwoAc.this.type,""+sortName,""+sort,""+SearchChangeTwoAc.this.isYQ,"",""+SearchChangeTwoAc.this.isBK,"","");
                }else if (SearchChangeTwoAc.this.type.equals("1")){
                    setId(SearchChangeTwoAc.this, yuan_title,"3","","","",""+sortName,""+sort,""+SearchChangeTwoAc.this.isYQ,""+SearchChangeTwoAc.this.type,""+SearchChangeTwoAc.this.isBK,""+SearchChangeTwoAc.this.priceStar,""+SearchChangeTwoAc.this.priceEnd);
                }else {
                    // Any other type is normalised to empty so later price and sales clicks take
                    // their last branch as well.
                    SearchChangeTwoAc.this.type="";
                    setId(SearchChangeTwoAc.this, yuan_title,"3",""+SearchChangeTwoAc.this.priceStar,""+SearchChangeTwoAc.this.priceEnd,"",""+sortName,""+sort,""+SearchChangeTwoAc.this.isYQ,"",""+SearchChangeTwoAc.this.isBK,"","");
                }
            }
        });

        associatedWords();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == -1){
            finish();
        }
    }

    /**
     * Only prepares the suggestion list and watcher; the adapter is attached to
     * associated_words_recly when the first usable suggestion reply arrives.
     */
    private void associatedWords() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchChangeTwoAc.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        associated_words_recly.setLayoutManager(linearLayoutManager);
        associatedWordsAdapter = new AssociatedWordsAdapter(SearchChangeTwoAc.this);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank or whitespace-only box shows history again and hides suggestions without
                // sending a request.
                if (s.toString().trim().isEmpty()) {
                    his_ll.setVisibility(View.VISIBLE);
                    associated_words_recly.setVisibility(View.GONE);
                } else {
                    // firstType is false after a suggestion is picked and stays so until the box
                    // is touched, so edits in between fetch no suggestions.
                    if (firstType) {
                        newTime = TimeUtils.getNowMills();
                        ILog.e("newTime==" + newTime);
                        // throttle suggestion requests to one per 500 ms
                        if (newTime - oldTime > 500) {
                            // oldTime moves only when a request goes out, and an edit inside the
                            // window is dropped, not delayed. Example: oldTime 1000, edits at 1300
                            // and 1600: the 1300 edit sends nothing, the 1600 one sends and
                            // oldTime becomes 1600.
                            oldTime = newTime;
                            his_ll.setVisibility(View.GONE);
                            associated_words_recly.setVisibility(View.VISIBLE);
                            getAssociatedWords(s.toString());
                        }
                    }
                }
            }
        });
    }



    /**
     * Builds the sign value by hashing, through JDKUtils.jsonToMD5, the same fields getData posts
     * minus sign and token. Keys and string forms have to match getData's map, including the isHot
     * key written with a trailing space in both, for the sign to cover the posted values.
     */
    private String getjsonMd5(int pageOne,String key,String source,String pricefrom,String priceto,String owner,String sortName, String sort,String isCoupon,String isPG,String isHot,String pingouPriceStart,String pingouPriceEnd){
        HashMap<String, Object> mHashMaps = new HashMap<>();
        mHashMaps.put("app_id", "20000");
        mHashMaps.put("remote", "search");
        // uid is the static field; every other value comes from a parameter that shadows the
        // static field of the same name.
        mHashMaps.put("uid", ""+uid);
        mHashMaps.put("size", "10");
        mHashMaps.put("page", ""+pageOne);
        mHashMaps.put("source", ""+source);
        mHashMaps.put("key", ""+key);
        mHashMaps.put("pricefrom", ""+pricefrom);
        mHashMaps.put("priceto", ""+priceto);
        mHashMaps.put("owner", ""+owner);
        mHashMaps.put("sortName", ""+sortName);
        mHashMaps.put("sort", ""+sort);
        mHashMaps.put("isCoupon", ""+isCoupon);
        mHashMaps.put("isPG", ""+isPG);
        mHashMaps.put("isHot ", ""+isHot);
        mHashMaps.put("pingouPriceStart", ""+pingouPriceStart);
        mHashMaps.put("pingouPriceEnd", ""+pingouPriceEnd);

        return JDKUtils.jsonToMD5(mHashMaps);
    }

    /**
     * Sets up the loading popup, the result list and its pull handlers; the adapter is created
     * here but attached to the list only when getData receives a first page.
     */
    private void myInitData() {
        loadingPopupView = new MyLoadingPopupView(this);
        popupView = new XPopup.Builder(this).dismissOnBackPressed(false).asCustom(loadingPopupView);

        mBeans = new ArrayList<>();
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));

        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();

        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                if (mBeans!=null&&mBeans.size()>0){
                    mRecyclerViewAdapter.setHasMore(false);

                    if (mBeans!=null&&mBeans.size()>0){
                        mBeans.clear();
                    }
                }
                pageOne = 1;
                String pageUrlTwo = getjsonMd5(pageOne,key, source, pricefrom, priceto, owner, sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);
                getData(pageUrlTwo, pageOne, key, source, pricefrom, priceto, owner, sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so the callback sees a value above 1 and appends;
                // onError lowers it back if that page fails. Example: page 2 loaded, load-more
                // sends page 3, a failure resets pageOne to 2 so the next load-more asks for 3
                // again.
                pageOne++;
                String pageUrlTwo = getjsonMd5(pageOne,key, source, pricefrom, priceto, owner, sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);
                getData(pageUrlTwo, pageOne, key, source, pricefrom, priceto, owner, sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);
                mRecyclerRefreshLayout.startLoadImg();
            }
        });

        mRecyclerViewAdapter  = new HomeChangeChildAdapter(this, this);
        pageOne = 1;
    }



    /**
     * Starts a new search: stores the twelve query values in the static fields for later paging,
     * shows the loading popup, resets to page 1 and clears rows. Parameters map in order to key,
     * source, pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart
     * and pingouPriceEnd.
     */
    public void setId(Context context, String keyTwo,String sourceTwo,String priceTwoStar,String priceTwoend,String ownerTwo,String sortNameTwo,String sortTwo,String isYQ,String isZQ,String pinPai,String priceTwoStarOne,String priceTwoendOne){
        key = keyTwo;
        source = sourceTwo;

        pricefrom = priceTwoStar;
        priceto = priceTwoend;

        owner = ownerTwo;
        sortName = sortNameTwo;
        sort = sortTwo;

        isCoupon = isYQ;
        isPG = isZQ;
        isHot  = pinPai;

        pingouPriceStart = priceTwoStarOne;
        pingouPriceEnd = priceTwoendOne;



        // loadingPopupView normally exists from myInitData; these guards only build one when it is
        // still missing.
        if (loadingPopupView == null){
            loadingPopupView = new MyLoadingPopupView(context);
        }
        if (popupView == null){
            popupView = new XPopup.Builder(context).dismissOnBackPressed(false).asCustom(loadingPopupView);
        }
        loadingPopupView.show();
        pageOne = 1;
        // Clearing here lets a fallback chain start with no rows, which the finally block in
        // getData uses to keep the popup shown.
        if (mBeans!=null&&mBeans.size()>0){
            mBeans.clear();
        }
        String pageUrlTwo = getjsonMd5(pageOne,key, source, pricefrom, priceto, owner, sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);
        getData(pageUrlTwo, pageOne, keyTwo, sourceTwo, priceTwoStar, priceTwoend, ownerTwo, sortNameTwo, sortTwo, isYQ,isZQ,pinPai,priceTwoStarOne,priceTwoendOne);
    }


    /**
     * Posts one search page as JSON to Config.UserUrl, signed with urlTwo and tagged with this
     * activity. The request uses the pageOne parameter, but the callback chooses append or replace
     * from the static pageOne, so callers set both to the same page.
     */
    private void getData(String urlTwo,int pageOne ,String keyTwo,String sourceTwo,String priceTwoStar,String priceTwoend,String ownerTwo,String sortNameTwo,String sortTwo,String isYQ,String isZQ,String pinPai,String priceTwoStarOne,String priceTwoendOne) {
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("app_id", "20000");
        mHashMap.put("sign", urlTwo);
        mHashMap.put("remote", "search");
        mHashMap.put("uid", ""+uid);
        mHashMap.put("size", "10");
        mHashMap.put("page", ""+pageOne);
        mHashMap.put("source", ""+sourceTwo);
        mHashMap.put("key", ""+keyTwo);
        mHashMap.put("pricefrom", ""+priceTwoStar);
        mHashMap.put("priceto", ""+priceTwoend);
        mHashMap.put("owner", ""+ownerTwo);
        mHashMap.put("sortName", ""+sortNameTwo);
        mHashMap.put("sort", ""+sortTwo);
        mHashMap.put("isCoupon", ""+isYQ);
        mHashMap.put("isPG", ""+isZQ);
        mHashMap.put("isHot ", ""+pinPai);
        mHashMap.put("pingouPriceStart", ""+priceTwoStarOne);
        mHashMap.put("pingouPriceEnd", ""+priceTwoendOne);
        // The token is posted but is not part of the fields hashed into the sign.
        mHashMap.put("token",""+Config.AppToken);
        JSONObject jsonObject = new JSONObject(mHashMap);

        PostRequest<String> requestData = OkGo.<String>post(Config.UserUrl).tag(this);
        requestData.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                // Marks that this callback has started a follow-up request for the next source;
                // the finally block then keeps the loading popup up while no rows are shown.
                boolean fallback = false;
                try {
                    try {
                        // An empty or non-JSON body throws here, and getString and getInt throw on
                        // a missing key; each case ends in the JSONException catch with fallback
                        // still false.
                        JSONObject jsonData = new JSONObject(data);
                        if (!TextUtils.isEmpty(data)) {
                            String status = jsonData.getString("status");
                            String errorMsg = jsonData.getString("msg");
                            int code = jsonData.getInt("code");
                            if (code == 0) {
                                associated_words_recly.setVisibility(View.GONE);
                                mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                show_error_tv.setVisibility(View.GONE);
                                mHomeItemBean = GsonUtils.fromJson(data, HomeItemBean.class);

                                // Reads the static counter, not the page parameter: above 1 the
                                // rows are appended, otherwise the parsed list becomes mBeans and
                                // the adapter is reattached to the list.
                                if (SearchChangeTwoAc.pageOne > 1) {
                                    for (int i = 0; i < mHomeItemBean.getData().getList().size(); i++) {
                                        mBeans.add(mHomeItemBean.getData().getList().get(i));
                                    }
                                    mRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    mBeans = mHomeItemBean.getData().getList();
                                    mRecyclerViewAdapter.setListData(mBeans);
                                    mRecyclerRefreshLayout.setAdapter(mRecyclerViewAdapter);

                                    mRecyclerViewAdapter.notifyDataSetChanged();

                                    if (chaquanFlag){
                                        Intent intent = new Intent(SearchChangeTwoAc.this, CheckCouponsAc.class);
                                        intent.putExtra("sku",""+mBeans.get(0).getSku());
                                        intent.putExtra("source",""+mBeans.get(0).getSource());
                                        startActivity(intent);
                                        finish();
                                    }

                                }
                            }else if (code == -1) {
                                // no result for this source: fall back to the next one
                                fallback = sourceTwo.equals("1") || sourceTwo.equals("2");
                                // Source 1 falls back to 2 and source 2 to 3, each as page 1 with
                                // the same filters, and the tab highlight moves along. Example: a
                                // keyword with nothing under source 1 sends source 2; if that also
                                // returns -1, source 3 is sent and the second bar appears.
                                if (sourceTwo.equals("1")) {
                                    quanhj_tv.setTextColor(getResources().getColor(R.color.yellow_two));
                                    zonghe_tv.setTextColor(getResources().getColor(R.color.black_three));
                                    qunaje_tv.setTextColor(getResources().getColor(R.color.black_three));
                                    String pageUrlTwo = getjsonMd5(1,keyTwo, "2", priceTwoStar, priceTwoend, ownerTwo, sortNameTwo, sortTwo,isYQ,isZQ,pinPai,priceTwoStarOne,priceTwoendOne);
                                    getData(pageUrlTwo, 1, keyTwo, "2", priceTwoStar, priceTwoend, ownerTwo, sortNameTwo, sortTwo,isYQ,isZQ,pinPai,priceTwoStarOne,priceTwoendOne);
                                } else if (sourceTwo.equals("2")) {
                                    qunaje_tv.setTextColor(getResources().getColor(R.color.yellow_two));
                                    quanhj_tv.setTextColor(getResources().getColor(R.color.black_three));
                                    zonghe_tv.setTextColor(getResources().getColor(R.color.black_three));
                                    associated_words_recly.setVisibility(View.GONE);
                                    search_one_lly.setVisibility(View.GONE);
                                    search_two_lly.setVisibility(View.VISIBLE);
                                    muoRenCheckView(morenpx_tv,null);
                                    String pageUrlTwo = getjsonMd5(1, keyTwo, "3", priceTwoStar, priceTwoend, ownerTwo, sortNameTwo, sortTwo,isYQ,isZQ,pinPai,priceTwoStarOne,priceTwoendOne);
                                    getData(pageUrlTwo, 1, keyTwo, "3", priceTwoStar, priceTwoend, ownerTwo, sortNameTwo, sortTwo,isYQ,isZQ,pinPai,priceTwoStarOne,priceTwoendOne);
                                }
                                // Source 3 ends the chain: the server message is toasted, the
                                // error text replaces an empty list, and when rows are already
                                // shown setHasMore(true) is passed to the adapter.
                                if (sourceTwo.equals("3")) {
                                    ToastUtils.showShort(""+errorMsg);

                                    if (mBeans==null||mBeans.size()==0){
                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                    }


                                    if (mBeans.size()>0 && code==-1){
                                        mRecyclerViewAdapter.setHasMore(true);
                                        mRecyclerViewAdapter.notifyDataSetChanged();
                                    }

                                }
                            }else if (code == -10001) {
                                // -10001 follows the same 1 to 2 to 3 chain as -1, but a source 3
                                // answer ends with no toast and no error text.
                                fallback = sourceTwo.equals("1") || sourceTwo.equals("2");
                                if (sourceTwo.equals("1")) {
                                    quanhj_tv.setTextColor(getResources().getColor(R.color.yellow_two));
                                    zonghe_tv.setTextColor(getResources().getColor(R.color.black_three));
                                    qunaje_tv.setTextColor(getResources().getColor(R.color.black_three));
                                    String pageUrlTwo = getjsonMd5(1, keyTwo, "2", priceTwoStar, priceTwoend, ownerTwo, sortNameTwo, sortTwo,isYQ,isZQ,pinPai,priceTwoStarOne,priceTwoendOne);
                                    getData(pageUrlTwo, 1, keyTwo, "2", priceTwoStar, priceTwoend, ownerTwo, sortNameTwo, sortTwo,isYQ,isZQ,pinPai,priceTwoStarOne,priceTwoendOne);
                                } else if (sourceTwo.equals("2")) {
                                    qunaje_tv.setTextColor(getResources().getColor(R.color.yellow_two));
                                    quanhj_tv.setTextColor(getResources().getColor(R.color.black_three));
                                    zonghe_tv.setTextColor(getResources().getColor(R.color.black_three));
                                    search_one_lly.setVisibility(View.GONE);
                                    associated_words_recly.setVisibility(View.GONE);
                                    search_two_lly.setVisibility(View.VISIBLE);
                                    muoRenCheckView(morenpx_tv,null);
                                    String pageUrlTwo = getjsonMd5(1, keyTwo, "3", priceTwoStar, priceTwoend, ownerTwo, sortNameTwo, sortTwo,isYQ,isZQ,pinPai,priceTwoStarOne,priceTwoendOne);
                                    getData(pageUrlTwo, 1, keyTwo, "3", priceTwoStar, priceTwoend, ownerTwo, sortNameTwo, sortTwo,isYQ,isZQ,pinPai,priceTwoStarOne,priceTwoendOne);
                                }
                            }else if (code == -99) {
                                // -99 hands off to JDKUtils.startLogin and shows the server
                                // message; existing rows are left as they are.
                                JDKUtils.startLogin(code, "", SearchChangeTwoAc.this);
                                ToastUtils.showShort("" + errorMsg);
                            }else {
                                // Any other code shows the error text only when no rows are
                                // present, so a failed later page keeps the rows already loaded.
                                if (mBeans==null||mBeans.size()==0){
                                    mRecyclerRefreshLayout.setVisibility(View.GONE);
                                    show_error_tv.setVisibility(View.VISIBLE);
                                    associated_words_recly.setVisibility(View.GONE);
                                }
                                ToastUtils.showShort("" + errorMsg);
                            }
                        } else {
                            ToastUtils.showShort(Config.ErrorText);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } finally {
                    // The loading popup closes unless a fallback request is pending while no rows
                    // are shown. Example: source 1 returns -1 on an empty list, fallback is true
                    // and the popup stays for the source 2 call; a parse error leaves fallback
                    // false and closes it.
                    if (((mBeans!=null&&mBeans.size()>0)||!fallback)&&loadingPopupView.isShow()){
                        loadingPopupView.dismiss();
                    }

                    // Ends the pull or load-more indicator on every reply, including one that has
                    // just started a fallback request.
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();

                    if (chaquanFlag)finish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if(loadingPopupView.isShow()) loadingPopupView.dismiss();
                if (pageOne > 1 && SearchChangeTwoAc.pageOne == pageOne) {
                    SearchChangeTwoAc.pageOne = pageOne - 1;
                }
                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                String data = response.body();
                ToastUtils.showShort("" + data);
            }
        });
    }

    /**
     * Fetches suggestions for value, URL-encoded into the query. Only a reply with return 0 and a
     * non-empty result array replaces the shown words; any other reply leaves the previous
     * suggestions in place.
     */
    public void getAssociatedWords(String value){
        String url = "http://japi.jingtuitui.com/api/assoc_word?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&word="+Uri.encode(value);
        PostRequest<String> stringPostRequest = OkGo.<String>post(url).tag(this);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                ILog.e(""+data);
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonData = new JSONObject(data);
                        int aReturn = jsonData.getInt("return");
                        JSONArray array = jsonData.getJSONArray("result");
                        if (aReturn == 0 && aReturn == 0 && array.length() > 0) {
                            if (stringList == null) {
                                stringList = new ArrayList<>();
                            } else {
                                stringList.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                // Each result item has to be an object with a kw string; another
                                // shape throws and is caught below.
                                String kw = ((JSONObject) array.get(i)).getString("kw");
                                stringList.add(kw + "");
                            }
                            associatedWordsAdapter.setData(stringList);
                            // Setting the adapter again on every reply rebinds all rows from the
                            // refilled list.
                            associated_words_recly.setAdapter(associatedWordsAdapter);
                        }
                    } else {
                        ToastUtils.showShort(Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String data = response.body();
                ToastUtils.showShort(""+data);
            }
        });

    }


    /**
     * Lists suggestion words with the history row layout, its delete control hidden; picking a
     * word searches it with source 1 and adds it to history.
     */
    private class AssociatedWordsAdapter extends RecyclerView.Adapter<AssociatedWordsAdapter.MyViewHolder> {
        private Context context;
        private List<String> strings;

        public AssociatedWordsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list object, so refills of stringList show up on the next bind.
         */
        private void setData(List<String> strings) {
            this.strings = strings;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.tag_flow_item, null);
            MyViewHolder myViewHolder = new MyViewHolder(v);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final String idea = strings.get(position);
            holder.title_tv.setText(idea);
            holder.delet_tv.setVisibility(View.INVISIBLE);
            holder.show_rly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText runs the TextWatcher before the lines below, with firstType at its
                    // current value; the visibility changes that follow override whatever the
                    // watcher showed.
                    edSearch.setText(strings.get(position));
                    edSearch.setSelection(strings.get(position).length());
                    his_ll.setVisibility(View.GONE);
                    associated_words_recly.setVisibility(View.GONE);
                    data_ll.setVisibility(View.VISIBLE);
                    search_one_lly.setVisibility(View.VISIBLE);
                    search_two_lly.setVisibility(View.GONE);

                    firstType = false;

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // History is updated in memory only here; unlike the enter-key path,
                    // searchHistory is not saved now but is written by onDestroy from mtitleList.
                    if (!edSearch.getText().toString().equals("")) {
                        if (!TextUtils.isEmpty(historyData)) {
                            List<String> list = Arrays.asList(historyData.split(","));
                            if (list != null && list.size() > 0) {
                                if (!list.contains(edSearch.getText().toString())) {
                                    historyData = historyData + "," + edSearch.getText();
                                }
                            }
                        } else {
                            historyData = edSearch.getText().toString();
                        }
                        if (!mtitleList.contains(edSearch.getText().toString())) {
                            mtitleList.add(edSearch.getText().toString());
                        }
                        tagFlowAdapter.notifyDataSetChanged();
                        setMouRenCheck();
                        setId(SearchChangeTwoAc.this, edSearch.getText().toString(),"1","","","","","","","","","","");
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return strings == null ? 0 : strings.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView title_tv;
            private TextView delet_tv;
            private RelativeLayout show_rly;

            public MyViewHolder(View v) {
                super(v);
                title_tv = v.findViewById(R.id.title_tv);
                delet_tv = v.findViewById(R.id.delet_tv);
                show_rly = v.findViewById(R.id.show_rly);
            }
        }
    }


    /**
     * Shows mtitleList as history rows with a delete control, reading the list live, so every
     * change to mtitleList needs a notify call on this adapter.
     */
    private class TagFlowAdapter extends RecyclerView.Adapter<TagFlowAdapter.MyViewHolder> {
        private Context context;

        public TagFlowAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.tag_flow_item, null);
            MyViewHolder myViewHolder = new MyViewHolder(v);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final String idea = mtitleList.get(position);
            holder.title_tv.setText(idea);
            holder.delet_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time; notifyItemRangeChanged rebinds the rows
                    // after the removed one so their captured positions shift down. Example:
                    // [a,b,c], deleting b at 1 leaves [a,c] and rebinds c with position 1. The
                    // guard skips a stale position equal to the size.
                    if (mtitleList.size() > 0 && position != mtitleList.size()) {
                        mtitleList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, mtitleList.size() - position);
                    }

                }
            });
            holder.show_rly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Searches the tapped entry with source 1; the history order is unchanged and
                    // nothing is saved.
                    edSearch.setText(mtitleList.get(position));
                    edSearch.setSelection(mtitleList.get(position).length());
                    his_ll.setVisibility(View.GONE);
                    associated_words_recly.setVisibility(View.GONE);
                    data_ll.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    if (edSearch.getText().toString().equals("")) {
                        ToastUtils.showShort("请输入搜索内容");
                    } else {
                        his_ll.setVisibility(View.GONE);
                        associated_words_recly.setVisibility(View.GONE);
                        data_ll.setVisibility(View.VISIBLE);
                        search_one_lly.setVisibility(View.VISIBLE);
                        search_two_lly.setVisibility(View.GONE);
                        setMouRenCheck();
                        setId(SearchChangeTwoAc.this, edSearch.getText().toString(),"1","","","","","","","","","","");

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mtitleList == null ? 0 : mtitleList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView title_tv;
            private TextView delet_tv;
            private RelativeLayout show_rly;

            public MyViewHolder(View v) {
                super(v);
                title_tv = v.findViewById(R.id.title_tv);
                delet_tv = v.findViewById(R.id.delet_tv);
                show_rly = v.findViewById(R.id.show_rly);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mtitleList == null && mtitleList.size() <= 0) {
            SPUtils.getInstance().remove("searchHistory");
            SPUtils.getInstance().put("searchHistory", "");
        } else {
            // Rewrites the saved history from mtitleList joined by commas, so additions and
            // deletions made on this screen replace what the search handlers saved earlier.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mtitleList.size(); i++) {
                stringBuffer.append(mtitleList.get(i));
                if (i != (mtitleList.size() - 1)) {
                    stringBuffer.append(",");
                }
            }
            SPUtils.getInstance().remove("searchHistory");
            SPUtils.getInstance().put("searchHistory", stringBuffer.toString());
        }

        // Empties the shared row list so the adapter holds no rows once the screen is gone.
        if (mBeans!=null){
            mBeans.clear();
        }


    }

    /**
     * True for each new instance; the first sales click in onClick clears it.
     */
    boolean xiaoliangArrowPending = true;

    /**
     * Time the last suggestion request went out, starting at creation, so edits within the first
     * 500 ms of the screen send none; newTime holds the current edit's time.
     */
    private long oldTime = TimeUtils.getNowMills(), newTime;
    /**
     * Gates suggestion fetching in afterTextChanged: touching the box sets it true, picking a
     * suggestion sets it false.
     */
    private boolean firstType = true;
}
