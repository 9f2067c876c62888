/*
 * Runs a product search screen whose results are fetched page by page from Config.UserUrl and
 * shown in a pull-to-refresh list. Each search goes through setId, which stores the query in
 * static fields, signs it with getjsonMd5 and sends it with getData; refresh and load-more later
 * re-read those same fields. The three tab views pick source "1", "2" or "3", and when the server
 * answers code -1 or -10001 getData retries with the next source on its own. In source "3" a sort
 * bar and a right-side filter drawer add price, sales and filter parameters. The views from
 * initView must exist before onLazyLoad or setData runs, since both touch them at once.
 */
package com.welrilix.jingdaka.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.CheckCouponsAc;
import com.welrilix.jingdaka.adapter.HomeChangeChildAdapter;
import com.welrilix.jingdaka.base.AppGlobals;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.HomeItemBean;
import com.welrilix.jingdaka.utils.Config;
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

public class JDSearchFrg extends MyLazyBaseFragment implements View .OnClickListener{

    /**
     * The most recently created instance from newInstance; it is static, so a later call replaces
     * it.
     */
    private static JDSearchFrg childFg;

    private LinearLayout his_ll,data_ll,morenpx_lly,jiage_lly,xiaoliang_lly,shaixuan_lly;
    private LinearLayout search_one_lly,search_two_lly
    ;
    private CustomPopDrawerLayout customPopDrawerLayout;
    private TextView top_title_tv,zonghe_tv,quanhj_tv,qunaje_tv,morenpx_tv,jiage_tv,xiaoliang_tv,show_error_tv;
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private ImageView jiage_iv,xiaoliang_iv;

    /**
     * Page number of the current search, shared by all instances because it is static; reset to 1
     * on each new search, raised by load-more and lowered again by onError.
     */
    private static int pageOne = 1;

    private String searchStr = "";
    /**
     * Choices from the filter drawer, kept per instance so the sort clicks can resend them with a
     * new order.
     */
    private String type="",
            isYQ="",
            isBK="",
            priceStar="",
            priceEnd="";
    /**
     * Parameters of the last request, written by setId (and source also by getData); onRefresh and
     * onLoadMore resend exactly these, so they must hold the active query before either runs.
     */
    private static String sortName="",
            sort="",
            key="",
            source="",
            pricefrom="",
            priceto="",
            owner="",
            isCoupon="",
            isPG="",
            isHot="",
            pingouPriceStart="",
            pingouPriceEnd="";

    private  HomeItemBean mHomeItemBean;
    /**
     * Items shown in the list; on page 1 it is swapped for the server's list object, on later
     * pages new items are appended to it.
     */
    private  List<HomeItemBean.DataBean.ListBean> mBeans;
    private HomeChangeChildAdapter mRecyclerViewAdapter;

    /**
     * Sort direction toggles for price and sales: false means the next click sorts "asc", true
     * means it sorts "desc".
     */
    private boolean JIAGE_TYPE= false;
    private boolean XIAOLIANG_TYPE= false;

    /**
     * Passes the search text through the fragment arguments, where onLazyLoad reads it back.
     */
    public static JDSearchFrg newInstance(Activity context, String searchStr) {
        childFg = new JDSearchFrg();
        Bundle bundle = new Bundle();
        bundle.putString("searchStr", searchStr);
        childFg.setArguments(bundle);
        return childFg;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The argument is read on each lazy load, so it replaces any text set before through
        // setData.
        searchStr = getArguments().getString("searchStr");

        // Only the first sort bar is shown at first; the second one appears once source "3" is in
        // use.
        search_two_lly.setVisibility(View.GONE);
        pageOne = 1;
        myInitData();
        setMouRenCheck();
        // The first request always uses source "1" with no filters and no sort.
        setId(pageOne, searchStr, "1", "", "", "", "", "","","","","","");


        // The drawer is built once and kept; asCustom attaches it to XPopup on the right side, and
        // show() is called later from the filter button.
        if (customPopDrawerLayout == null) {
            customPopDrawerLayout = new CustomPopDrawerLayout(getActivity());
            new XPopup.Builder(getActivity())
                    .popupPosition(PopupPosition.Right)//右边
                    .asCustom(customPopDrawerLayout);
        }
        // A new callback is set on each lazy load; it takes the drawer's choices and always sends
        // the search as source "3" from page 1.
        customPopDrawerLayout.setDetermineCallBack(new CustomPopDrawerLayout.DetermineCallBack() {
            @Override
            public void determineOnClick(String type, String isYQ, String isBK, String priceStar, String priceEnd) {

                pageOne = 1;
                JDSearchFrg.this.type = type;
                JDSearchFrg.this.isYQ = isYQ;
                JDSearchFrg.this.isBK = isBK;
                JDSearchFrg.this.priceStar = priceStar;
                JDSearchFrg.this.priceEnd = priceEnd;

                // For type "g" or "p" the drawer prices go as pricefrom/priceto and the type as
                // owner, e.g. type "g" with 10 and 50 sends pricefrom=10, priceto=50, owner=g.
                if (JDSearchFrg.this.type.equals("g") || JDSearchFrg.this.type.equals("p")) {
                    setId(pageOne, searchStr, "3", ""+JDSearchFrg.this.priceStar, ""+JDSearchFrg.this.priceEnd, ""+JDSearchFrg.this.type, ""+ sortName, ""+ sort, ""+ JDSearchFrg.this.isYQ,"", ""+ JDSearchFrg.this.isBK,"","");
                } else if (JDSearchFrg.this.type.equals("1")) {
                    // For type "1" the type goes as isPG and the prices as pingouPriceStart/End,
                    // while pricefrom, priceto and owner stay empty.
                    setId(pageOne, searchStr, "3", ""+"", ""+"", "", ""+ sortName, ""+ sort, ""+ JDSearchFrg.this.isYQ, ""+JDSearchFrg.this.type, ""+ JDSearchFrg.this.isBK, ""+ JDSearchFrg.this.priceStar, ""+ JDSearchFrg.this.priceEnd);
                } else {
                    // Any other type is cleared so later sort clicks take the last branch; prices
                    // still go as pricefrom/priceto.
                    JDSearchFrg.this.type="";
                    setId(pageOne, searchStr, "3", ""+ JDSearchFrg.this.priceStar, ""+ JDSearchFrg.this.priceEnd, "", ""+ sortName, ""+ sort, ""+ JDSearchFrg.this.isYQ,"", ""+ JDSearchFrg.this.isBK,"","");
                }
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.fg_jd_search;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {
        top_title_tv = (TextView) view.findViewById(R.id.top_title_tv);
        his_ll=(LinearLayout) view.findViewById(R.id.his_ll);
        data_ll=(LinearLayout) view.findViewById(R.id.data_ll);
        morenpx_lly=(LinearLayout) view.findViewById(R.id.morenpx_lly);
        jiage_lly=(LinearLayout) view.findViewById(R.id.jiage_lly);
        xiaoliang_lly=(LinearLayout) view.findViewById(R.id.xiaoliang_lly);
        shaixuan_lly=(LinearLayout) view.findViewById(R.id.shaixuan_lly);
        zonghe_tv=(TextView) view.findViewById(R.id.zonghe_tv);
        quanhj_tv=(TextView) view.findViewById(R.id.quanhj_tv);
        qunaje_tv=(TextView) view.findViewById(R.id.qunaje_tv);
        search_one_lly=(LinearLayout) view.findViewById(R.id.search_one_lly);
        search_two_lly=(LinearLayout) view.findViewById(R.id.search_two_lly);
        morenpx_tv=(TextView) view.findViewById(R.id.morenpx_tv);
        jiage_tv=(TextView) view.findViewById(R.id.jiage_tv);
        xiaoliang_tv=(TextView) view.findViewById(R.id.xiaoliang_tv);
        jiage_iv=(ImageView) view.findViewById(R.id.jiage_iv);
        xiaoliang_iv=(ImageView) view.findViewById(R.id.xiaoliang_iv);
        mRecyclerRefreshLayout =  view.findViewById(R.id.recyclerView);
        show_error_tv =  view.findViewById(R.id.show_error_tv);


        // Only the bar and tab containers get clicks; onClick switches on their ids.
        morenpx_lly.setOnClickListener(this);
        jiage_lly.setOnClickListener(this);
        xiaoliang_lly.setOnClickListener(this);
        shaixuan_lly.setOnClickListener(this);
        zonghe_tv.setOnClickListener(this);
        quanhj_tv.setOnClickListener(this);
        qunaje_tv.setOnClickListener(this);
    }

    // 初始化一些控件上的数据
    //初始化数据对象
    private void myInitData() {

        // A fresh list on each call, so a lazy load starts with no items from before.
        mBeans = new ArrayList<>();
        //设置RecyclerView样式
        MyLinearLayoutManager gridLayoutManager = new MyLinearLayoutManager(context);
        // 线性
        gridLayoutManager.setOrientation(1);
        //配置SpacesItemDecoration
        HashMap<String, Integer> VSForItem = new HashMap<>();
        // Only a top gap of 40 is set between items; the other sides stay at 0.
        VSForItem.put("top_space", 40);
        VSForItem.put("bottom_space", 0);
        VSForItem.put("left_space", 0);
        VSForItem.put("right_space", 0);
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(
                1, VSForItem, false));

        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();

        // Both handlers rebuild the request from the static query fields, so they repeat whatever
        // setId or a source fallback last stored.
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

                // The old items are dropped before the reload, so page 1 replaces the list rather
                // than appending to it.
                if (mBeans != null && mBeans.size() > 0) {
                    mRecyclerViewAdapter.setHasMore(false);
                    if (mBeans != null && mBeans.size() > 0) {
                        mBeans.clear();
                    }
                }

                pageOne = 1;

                // The sign is computed from the same values getData then sends, so both calls must
                // get identical arguments.
                String sign = getjsonMd5(pageOne, key, source, pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);

                getData(sign,pageOne, key,source,pricefrom,priceto,owner, sortName, sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);
            }

            @Override
            public void onLoadMore() {

                // The page is raised before sending; if the request fails, onError lowers it
                // again, e.g. 2 becomes 3 and a failed page 3 sets it back to 2.
                pageOne++;

                String sign = getjsonMd5(pageOne, key, source, pricefrom, priceto, owner, sortName, sort, isCoupon, isPG, isHot, pingouPriceStart, pingouPriceEnd);

                getData(sign,pageOne, key,source,pricefrom,priceto,owner, sortName, sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);

                mRecyclerRefreshLayout.startLoadImg();
            }
        });


        // The adapter is created once and kept across lazy loads; getData attaches it on each
        // page-1 result.
        if (mRecyclerViewAdapter == null)
            mRecyclerViewAdapter = new HomeChangeChildAdapter(getActivity(), getActivity());
    }


    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.shaixuan_lly:
                // Builds the drawer if onLazyLoad has not yet done so, then opens it.
                if (customPopDrawerLayout == null) {
                    customPopDrawerLayout = new CustomPopDrawerLayout(getActivity());
                    new XPopup.Builder(getActivity())
                            .popupPosition(PopupPosition.Right)//右边
                            .asCustom(customPopDrawerLayout);
                }
                customPopDrawerLayout.show();
                break;
            case R.id.jiage_lly:
                // Sorting restarts from page 1 and keeps the current drawer filters.
                sortName = "price";
                pageOne = 1;
                // The first click sorts "asc" and shows the price up icon through checkView; the
                // next sorts "desc" and shows down_four through muoRenCheckView, and so on in
                // turn.
                if (JIAGE_TYPE){
                    sort = "desc";
                    JIAGE_TYPE=false;
                    muoRenCheckView(jiage_tv, jiage_iv);
                }else {
                    sort = "asc";
                    JIAGE_TYPE=true;
                    checkView(jiage_tv, jiage_iv);
                }

                // Same routing of drawer values as in the drawer callback, so the chosen filter
                // stays in effect under the new order.
                if (type.equals("g") || type.equals("p")) {
                    setId(pageOne, searchStr, "3", ""+ priceStar, ""+ priceEnd, ""+type, ""+ sortName, ""+ sort, ""+ isYQ,"", ""+ isBK,"","");
                } else if (type.equals("1")) {
                    setId(pageOne, searchStr, "3", "", "", "", ""+ sortName, ""+ sort, ""+ isYQ, ""+type, ""+ isBK, ""+ priceStar, ""+ priceEnd);
                } else {
                    setId(pageOne, searchStr, "3", ""+priceStar, ""+priceEnd, "", ""+ sortName, ""+ sort, ""+ isYQ,"", ""+ isBK,"","");
                }

                break;
            case R.id.morenpx_lly:
                // Clears the sort and all drawer choices; the two sort toggles keep their state.
                pageOne = 1;
                sort = "";
                sortName = "";

                type="";
                isYQ="";
                isBK="";
                priceStar="";
                priceEnd="";

                sort = "";
                sortName = "";
                // Sends source "3" from page 1 with every filter and sort value empty.
                setId(1, searchStr, "3", "", "", "", "", "","","","","","");
                muoRenCheckView(morenpx_tv, null);
                break;
            case R.id.xiaoliang_lly:
                // Sorting by sales follows the price logic, with XIAOLIANG_TYPE as its toggle.
                sortName = "inOrderCount30Days";
                pageOne = 1;

                if (XIAOLIANG_TYPE){
                    sort = "desc";
                    XIAOLIANG_TYPE=false;
                    muoRenCheckView(xiaoliang_tv, xiaoliang_iv);
                }else {
                    sort = "asc";
                    XIAOLIANG_TYPE=true;
                    checkView(xiaoliang_tv, xiaoliang_iv);
                }
                if (type.equals("g") || type.equals("p")) {
                    setId(pageOne, searchStr, "3", ""+ priceStar, ""+ priceEnd, ""+type, ""+ sortName, ""+ sort, ""+ isYQ,"", ""+ isBK,"","");
                } else if (type.equals("1")) {
                    setId(pageOne, searchStr, "3", "", "", "", ""+ sortName, ""+ sort, ""+ isYQ, ""+type, ""+ isBK, ""+ priceStar, ""+ priceEnd);
                } else {
                    setId(pageOne, searchStr, "3", ""+priceStar, ""+priceEnd, "", ""+ sortName, ""+ sort, ""+ isYQ,"", ""+ isBK,"","");
                }

                // Only on the first sales click the sales icon is set to down_four after the
                // request is sent.
                if (isFirstXiaoliangClick){
                    xiaoliang_iv.setImageResource(R.mipmap.down_four);
                    isFirstXiaoliangClick=false;
                }

                break;
            case R.id.zonghe_tv:
                // Each tab starts from page 1 with no filters; zonghe_tv sends source "1",
                // quanhj_tv "2" and qunaje_tv "3".
                pageOne = 1;
                setRenGongStyle();
                setId(pageOne, searchStr, "1", "", "", "", "", "","","","","","");
                break;
            case R.id.quanhj_tv:
                pageOne = 1;
                setDakaStyle();

                setId(pageOne, searchStr, "2", "", "", "","","","", "","","","");
                break;
            case R.id.qunaje_tv:
                pageOne = 1;
                setQuanWangStyle();
                // Only source "3" switches to the second bar with the default sort marked.
                setId(pageOne, searchStr, "3", "", "", "", "", "","","","","","");
                search_one_lly.setVisibility(View.GONE);
                search_two_lly.setVisibility(View.VISIBLE);

                muoRenCheckView(morenpx_tv, null);

                break;
        }
    }

    /**
     * Starts true and is cleared after the first sales click, so the icon change below it runs
     * once per instance.
     */
    boolean isFirstXiaoliangClick=true;
    //点击的checkView
    private void checkView(TextView checkTextView, ImageView checkImageView) {
        // All three labels and both icons are reset first, so at most one label ends up
        // highlighted.
        morenpx_tv.setTextColor(this.getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(this.getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(this.getResources().getColor(R.color.black_three));

        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);

        switch (checkTextView.getId()){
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
        // The sort bar passes null here for the default sort, which has no icon; only price or
        // sales get a new image.
        if (checkImageView!=null) {
            switch (checkImageView.getId()) {
                case R.id.jiage_iv:
                    jiage_iv.setImageResource(R.mipmap.up_three);
                    break;
                case R.id.xiaoliang_iv:
                    xiaoliang_iv.setImageResource(R.mipmap.down_four);
                    break;
            }
        }
    }

    //默选中的checkView
    private void muoRenCheckView(TextView checkTextView, ImageView checkImageView) {
        // Same reset as checkView, but the icons are swapped: price gets down_four and sales
        // up_three.
        morenpx_tv.setTextColor(this.getResources().getColor(R.color.black_three));
        jiage_tv.setTextColor(this.getResources().getColor(R.color.black_three));
        xiaoliang_tv.setTextColor(this.getResources().getColor(R.color.black_three));

        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);

        switch (checkTextView.getId()){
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

        if (checkImageView!=null) {
            switch (checkImageView.getId()) {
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
     * Entry point for a new search: stores all parameters for refresh and load-more, shows
     * loading, empties the list, then signs and sends. It does not reset pageOne, so callers set
     * it first.
     */
    public void setId(int page, String key, String source, String pricefrom, String priceto, String owner, String sortName, String sort, String isCoupon, String isPG, String isHot, String pingouPriceStart, String pingouPriceEnd){
        this.key = key;
        this.source = source;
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

        // Clearing here means the old results are gone even if the new request fails.
        showLoading();
        if (mBeans!=null&&mBeans.size()>0)
            mBeans.clear();

        String sign = getjsonMd5(page,key, source, pricefrom,priceto,owner,sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);

        getData(sign,page,key, source, pricefrom,priceto,owner,sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);
    }

    /**
     * Builds the request map without sign and token, in the same form as getData, and returns
     * JDKUtils.jsonToMD5 of it; getData sends that as sign.
     */
    private String getjsonMd5(int page,  String key, String source, String pricefrom, String priceto, String owner, String sortName, String sort, String isCoupon, String isPG, String isHot, String pingouPriceStart, String pingouPriceEnd){
        HashMap<String,String> maps = new HashMap<>();
        maps.put( "app_id","20000");
        maps.put( "remote","search");
        maps.put("uid", SPUtils.getInstance().getString("uid"));
        maps.put( "size","10");
        maps.put( "page","" +page);
        maps.put( "source","" +source);

        // For source "3", a key that contains one of the listed host names is reduced to the first
        // URL JDKUtils.getUrlStrInString finds in it; if none is found the whole key is kept.
        if (source.equals("3") && (key.contains("u.jd.com") || key.contains("item.jd.com") || key.contains("item.m.jd.com") || key.contains("jingfen.jd.com") || key.contains("re.jd.com") || key.contains("wqitem.jd.com") || key.contains("wqitem.jd.hk"))){
            List<String>  urlStrInString = JDKUtils.getUrlStrInString(key);
            if (urlStrInString!=null&&urlStrInString.size()>0){
                maps.put( "key","" +urlStrInString.get(0));
            }else {
                maps.put( "key","" +key);
            }
            
        }else {
            maps.put( "key","" +key);
        }
        
        maps.put( "pricefrom","" +pricefrom);
        maps.put( "priceto","" +priceto);
        maps.put( "owner","" +owner);
        maps.put( "sortName","" +sortName);
        maps.put( "sort","" +sort);
        maps.put( "isCoupon","" +isCoupon);
        maps.put( "isPG","" +isPG);
        maps.put( "isHot ","" +isHot);
        maps.put( "pingouPriceStart","" +pingouPriceStart);
        maps.put( "pingouPriceEnd","" +pingouPriceEnd);
        // Any change to the keys or values above must also be made in getData, or the sign no
        // longer matches the sent fields.
        return JDKUtils.jsonToMD5(maps);
    }
    
    /**
     * Sends one search page and handles the reply; on some error codes it calls itself again with
     * the next source, so one search can make up to three requests.
     */
    private void getData( String sign,  int page, String key, String source, String pricefrom, String priceto, String owner, String sortName, String sort, String isCoupon, String isPG, String isHot, String pingouPriceStart, String pingouPriceEnd) {
        this.source = source; // 回退到下一来源后, 加载更多接着用这个来源
        HashMap<String,String> maps = new HashMap<>();
        maps.put( "app_id","20000");
        //生成md5签名参数
        maps.put( "sign",sign);
        maps.put( "remote","search");
        maps.put("uid", SPUtils.getInstance().getString("uid"));
        maps.put( "size","10");
        maps.put( "page","" +page);
        maps.put( "source","" +source);

        if (source.equals("3") && (key.contains("u.jd.com") || key.contains("item.jd.com") || key.contains("item.m.jd.com") || key.contains("jingfen.jd.com") || key.contains("re.jd.com") || key.contains("wqitem.jd.com") || key.contains("wqitem.jd.hk"))){
            List<String>  urlStrInString = JDKUtils.getUrlStrInString(key);
            if (urlStrInString!=null&&urlStrInString.size()>0){
                maps.put( "key","" +urlStrInString.get(0));
            }else {
                maps.put( "key","" +key);
            }

        }else {
            maps.put( "key","" +key);
        }
        
        maps.put( "pricefrom","" +pricefrom);
        maps.put( "priceto","" +priceto);
        maps.put( "owner","" +owner);
        maps.put( "sortName","" +sortName);
        maps.put( "sort","" +sort);
        maps.put( "isCoupon","" +isCoupon);
        maps.put( "isPG","" +isPG);
        maps.put( "isHot ","" +isHot);
        maps.put( "pingouPriceStart","" +pingouPriceStart);
        maps.put( "pingouPriceEnd","" +pingouPriceEnd);
        //组装设置post传参对象
        maps.put( "token","" +SPUtils.getInstance().getString("token"));
        // The token is added after signing, so it is sent but not part of the sign input.
        JSONObject obj = new JSONObject(maps);

        // Tagged with this fragment, so OkGo can find the request by that tag.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(obj)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Inside the callback, source, key and the other names refer to this
                            // call's parameters, not to the static fields.
                            JSONObject jsonObj = new JSONObject(response.body());
                            if (TextUtils.isEmpty(response.body())) {
                                JDKUtils.showShort(getActivity(), Config.ErrorText);
                                return;
                            }
                            jsonObj.getString("status");
                            String msg = jsonObj.getString("msg");
                            int code = jsonObj.getInt("code");
                            // Non-zero codes show no new items; only code 0 changes the list.
                            if (code != 0) {
                                // On -1, source "1" falls back to "2" and source "2" to "3", each
                                // from page 1 with the same filters.
                                if (code == -1) {
                                    if (source.equals("1")) {
                                        setDakaStyle();

                                        String sign = getjsonMd5(1,  key, "2", pricefrom,priceto,owner,sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);

                                        getData( sign,1, key, "2", pricefrom,priceto,owner,sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);
                                    }else if (source.equals("2")){
                                        setQuanWangStyle();
                                        search_one_lly.setVisibility(View.GONE);
                                        search_two_lly.setVisibility(View.VISIBLE);

                                        muoRenCheckView(morenpx_tv, null);


                                        String sign = getjsonMd5(1,  key, "3", pricefrom,priceto,owner,sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);

                                        getData( sign, 1, key, "3", pricefrom,priceto,owner,sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);
                                    }
                                    // Source "3" has no next source, so its message is shown and
                                    // the error view replaces an empty list.
                                    if (source.equals("3")) {
                                        JDKUtils.showShort(getActivity(), msg + "");
                                        if (mBeans == null||mBeans.size()==0) {
                                            mRecyclerRefreshLayout.setVisibility(View.GONE);
                                            show_error_tv.setVisibility(View.VISIBLE);
                                        }
                                        // If items are already shown, as after a load-more, they
                                        // stay and the adapter gets setHasMore(true).
                                        if (mBeans != null && mBeans.size() > 0) {
                                            if (code==-1){
                                                mRecyclerViewAdapter.setHasMore(true);
                                            }
                                            mRecyclerViewAdapter.setSource(source);
                                            mRecyclerViewAdapter.notifyDataSetChanged();
                                        }
                                        return;
                                    }
                                    return;
                                } else if (code == -10001) {
                                    // -10001 falls back the same way as -1, but from source "3" it
                                    // returns without a message or error view.
                                    if (source.equals("1")) {
                                        setDakaStyle();

                                        String sign = getjsonMd5(1,  key, "2", pricefrom,priceto,owner,sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);

                                        getData(sign,1,key, "2",pricefrom,priceto,owner,sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);
                                    }else if (source.equals("2")){
                                        setQuanWangStyle();
                                        search_one_lly.setVisibility(View.GONE);
                                        search_two_lly.setVisibility(View.VISIBLE);

                                        muoRenCheckView(morenpx_tv, null);

                                        String sign = getjsonMd5(1, key, "3", pricefrom,priceto,owner,sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);

                                        getData(sign, 1, key, "3",pricefrom,priceto,owner,sortName,sort,isCoupon,isPG,isHot,pingouPriceStart,pingouPriceEnd);
                                    }
                                    return;
                                } else if (code == -99) {
                                    // -99 leads to JDKUtils.startLogin and shows the server
                                    // message.
                                    JDKUtils.startLogin(code,"",getActivity());
                                    JDKUtils.showShort(getActivity(), msg + "");
                                    return;
                                }
                                // Any other error code shows the error view only if the list is
                                // empty, then the message.
                                if (mBeans == null||mBeans.size()==0) {
                                    mRecyclerRefreshLayout.setVisibility(View.GONE);
                                    show_error_tv.setVisibility(View.VISIBLE);
                                }
                                JDKUtils.showShort(getActivity(), msg + "");
                                return;
                            } else if (code == 0) {

                                // Success always makes the list visible again, hiding the error
                                // view from an earlier failure.
                                mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                show_error_tv.setVisibility(View.GONE);

                                mHomeItemBean = GsonUtils.fromJson(response.body(), HomeItemBean.class);

                                // Whether to append or replace depends on the shared pageOne, not
                                // on the page this request sent; source fallbacks send page 1
                                // while pageOne stays as it was.
                                if (pageOne > 1) {
                                    for (int i = 0; i < mHomeItemBean.getData().getList().size(); i++) {
                                        mBeans.add(mHomeItemBean.getData().getList().get(i));
                                    }
                                    mRecyclerViewAdapter.setSource(source);
                                    mRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    // Page 1 takes the parsed list object itself as mBeans and
                                    // re-attaches the adapter to the view.
                                    mBeans = mHomeItemBean.getData().getList();
                                    mRecyclerViewAdapter.setListData(mBeans);
                                    mRecyclerViewAdapter.setSource(source);
                                    mRecyclerRefreshLayout.setAdapter(mRecyclerViewAdapter);
                                    mRecyclerViewAdapter.notifyDataSetChanged();

                                    // When chaquanFlag is set, the first result's sku opens
                                    // CheckCouponsAc; this needs at least one item in the list.
                                    if (chaquanFlag){
                                        Intent intent = new Intent(getActivity(), CheckCouponsAc.class);
                                        intent.putExtra("sku", mBeans.get(0).getSku() + "");
                                        startActivity(intent);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Loading is hidden only if items are shown or this was source "3";
                            // during a fallback from "1" or "2" it stays up until a later reply.
                            if (mBeans != null && mBeans.size() > 0 || source.equals("3")) {
                                hideLoading();
                            }
                            mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {                    
                        super.onError(response);
                        hideLoading();
                        // Only a failed later page that is still current is undone, e.g. a failed
                        // page 3 sets pageOne to 2; a failed page 1 leaves it.
                        if (page > 1 && pageOne == page) {
                            pageOne = page - 1;
                        }
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    }
                });
    }


    /**
     * Marks source "1" and the default state: zonghe_tv highlighted, the other tabs and all sort
     * labels plain, both icons reset.
     */
    private void setMouRenCheck(){

        // The base class's context can be null, so the application's resources from AppGlobals are
        // used instead.
        if (context == null){
            zonghe_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.yellow_two));
            zonghe_tv.setBackground(AppGlobals.getsApplication().getResources().getDrawable(R.drawable.yellow_14));
            quanhj_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.black_three));
            qunaje_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.black_three));

            morenpx_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.black_three));
            jiage_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.black_three));
            xiaoliang_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.black_three));
        }else {
            zonghe_tv.setTextColor(context.getResources().getColor(R.color.yellow_two));
            zonghe_tv.setBackground(context.getResources().getDrawable(R.drawable.yellow_14));
            quanhj_tv.setTextColor(context.getResources().getColor(R.color.black_three));
            qunaje_tv.setTextColor(context.getResources().getColor(R.color.black_three));

            morenpx_tv.setTextColor(context.getResources().getColor(R.color.black_three));
            jiage_tv.setTextColor(context.getResources().getColor(R.color.black_three));
            xiaoliang_tv.setTextColor(context.getResources().getColor(R.color.black_three));
        }

        quanhj_tv.setBackground(null);
        qunaje_tv.setBackground(null);

        jiage_iv.setImageResource(R.mipmap.down_three);
        xiaoliang_iv.setImageResource(R.mipmap.down_three);

    }

    /**
     * Highlights zonghe_tv for source "1" and clears the other two tab backgrounds; unlike
     * setMouRenCheck it leaves the sort bar alone.
     */
    private void setRenGongStyle(){

        if (context == null) {

            zonghe_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.yellow_two));
            zonghe_tv.setBackground(AppGlobals.getsApplication().getResources().getDrawable(R.drawable.yellow_14));
            quanhj_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.black_three));
            qunaje_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.black_three));
        }else {
            zonghe_tv.setTextColor(context.getResources().getColor(R.color.yellow_two));
            zonghe_tv.setBackground(context.getResources().getDrawable(R.drawable.yellow_14));
            quanhj_tv.setTextColor(context.getResources().getColor(R.color.black_three));
            qunaje_tv.setTextColor(context.getResources().getColor(R.color.black_three));
        }

        quanhj_tv.setBackground(null);
        qunaje_tv.setBackground(null);

    }

    /**
     * Highlights quanhj_tv for source "2"; called from its tab and from the fallback out of source
     * "1".
     */
    private void setDakaStyle(){
        if (context == null) {
            zonghe_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.black_three));
            quanhj_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.yellow_two));
            quanhj_tv.setBackground(AppGlobals.getsApplication().getResources().getDrawable(R.drawable.yellow_14));
            qunaje_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.black_three));
        }else {
            zonghe_tv.setTextColor(context.getResources().getColor(R.color.black_three));
            quanhj_tv.setTextColor(context.getResources().getColor(R.color.yellow_two));
            quanhj_tv.setBackground(context.getResources().getDrawable(R.drawable.yellow_14));
            qunaje_tv.setTextColor(context.getResources().getColor(R.color.black_three));
        }
        zonghe_tv.setBackground(null);
        qunaje_tv.setBackground(null);

    }

    /**
     * Highlights qunaje_tv for source "3"; the fallback out of source "2" calls it together with
     * showing the second bar.
     */
    private void setQuanWangStyle(){

        if (context == null) {
            zonghe_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.black_three));
            quanhj_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.black_three));
            qunaje_tv.setTextColor(AppGlobals.getsApplication().getResources().getColor(R.color.yellow_two));
            qunaje_tv.setBackground(AppGlobals.getsApplication().getResources().getDrawable(R.drawable.yellow_14));
        }else {
            zonghe_tv.setTextColor(context.getResources().getColor(R.color.black_three));
            quanhj_tv.setTextColor(context.getResources().getColor(R.color.black_three));
            qunaje_tv.setTextColor(context.getResources().getColor(R.color.yellow_two));
            qunaje_tv.setBackground(context.getResources().getDrawable(R.drawable.yellow_14));
        }
        zonghe_tv.setBackground(null);
        quanhj_tv.setBackground(null);

    }

    private boolean chaquanFlag = false;
    /**
     * Starts a new search from outside with the given text: empties the list, shows the first bar
     * again, resets styles and sends source "1" from page 1. It needs initView to have run, since
     * it uses the views at once.
     */
    public void setData(String searchStr) {
        this.searchStr = searchStr;

        if (mBeans!=null&&mBeans.size()>0){
            if (mBeans!=null&&mBeans.size()>0)
                mBeans.clear();
        }
        if (mRecyclerViewAdapter!=null)
            mRecyclerViewAdapter.setHasMore(false);

        search_one_lly.setVisibility(View.VISIBLE);
        search_two_lly.setVisibility(View.GONE);

        pageOne = 1;
        setMouRenCheck();
        setId(pageOne, this.searchStr, "1", "", "", "", "", "","","","","","");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared when the fragment is destroyed; the static query fields and pageOne
        // keep their values.
        if (mBeans != null) {
            mBeans.clear();
        }
    }
}
