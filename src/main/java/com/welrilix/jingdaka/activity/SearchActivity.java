/*
 * Runs a search screen that shows saved search terms as tags until a search runs, then shows a
 * five-tab ViewPager of SearchFragment pages, each bound to the typed keyword and one sort code.
 * Three triggers run nearly the same sequence: tapping the search icon, an editor action, and
 * tapping a history tag. That sequence hides the keyboard, drops the old page fragments, adds five
 * fresh ones, and creates or refreshes the adapter. History is a comma-joined string read from
 * SPUtils under "searchHistory" in initData, extended on each typed search, and written back in
 * onDestroy, while mtitleList mirrors it for the tag layout. initData uses views that initView
 * looks up, so initView has to run first.
 */
package com.welrilix.jingdaka.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.MyFlowHistoryAdapter;
import com.welrilix.jingdaka.fragment.SearchFragment;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity {



    private TextView back_iv;
    private EditText edSearch;

    private SlidingTabLayout tablayout;

    private ImageView iv_search;

    private ViewPager mViewPager;

    /**
     * mTitles and mSorts are matched by index: tab i shows mTitles[i] and its fragment gets
     * mSorts[i]. getCount uses only mTitles.length, so both arrays must keep the same length, five
     * here.
     */
    private String[] mTitles = {"综合", "券后价", "券金额", "佣金比例", "佣金金额"};
    private String[] mSorts = {"0", "1", "2", "3", "4"};

    /**
     * The adapter keeps a reference to this same list, so clearing and refilling it here is what
     * the pager sees after notifyDataSetChanged.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private SearchPagerAdapter mSearchPagerAdapter;

    private TagFlowLayout pop_search_fly;
    private LinearLayout top_ly;
    private LinearLayout his_ll;
    private List<String> mtitleList;
    private MyFlowHistoryAdapter flowAdapter;
    private String historyData;//搜索历史记录
    private LinearLayout data_ll;
    private ImageView clear_iv;

    /**
     * Hands the pager one SearchFragment per tab and passes each the current keyword and its tab's
     * sort code as arguments.
     */
    public class SearchPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> mFragments;
        String[] mTitles;
        /**
         * Keyword given to every page. setData replaces it on each new search.
         */
        String keyStr = "";

        public SearchPagerAdapter(FragmentManager fm, List<Fragment> mFragments, String[] mTitles, String keyStr) {
            super(fm);
            this.mFragments = mFragments;
            this.mTitles = mTitles;
            this.keyStr = keyStr;
        }

        /**
         * Swaps only the fields, so callers must call notifyDataSetChanged afterwards for the
         * pages to rebuild.
         */
        public void setData(List<Fragment> mFragments, String keyStr) {
            this.mFragments = mFragments;
            this.keyStr = keyStr;
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment is already attached under the tag
         * built from getItemId. The sort comes from the activity's mSorts, not from this adapter's
         * fields, and "pageOne" always starts the page at 1.
         */
        @Override
        public Fragment getItem(int position) {
            SearchFragment fragment = (SearchFragment) mFragments.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("key", keyStr);
            bundle.putString("sort", mSorts[position]);
            bundle.putInt("pageOne", 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Fragment.hashCode is the object's identity hash, so each new batch of SearchFragment
         * objects normally gets ids unlike the last batch. The pager then creates them through
         * getItem instead of finding old fragments under old tags.
         */
        @Override
        public long getItemId(int position) {
            return mFragments.get(position).hashCode();
        }

        /**
         * Returning POSITION_NONE makes the pager drop and re-instantiate every page on
         * notifyDataSetChanged, which is how a new keyword reaches all five tabs.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        edSearch = findViewById(R.id.ed);
        tablayout = findViewById(R.id.stl);
        iv_search = findViewById(R.id.iv_search);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        top_ly = (LinearLayout) findViewById(R.id.top_ly);
        his_ll = (LinearLayout) findViewById(R.id.his_ll);
        data_ll = (LinearLayout) findViewById(R.id.data_ll);
        pop_search_fly = (TagFlowLayout) findViewById(R.id.pop_search_fly);
        clear_iv = (ImageView)findViewById(R.id.clear_iv);



        // Focus goes to the field up front so the keyboard that initData opens after a delay types
        // into it.
        edSearch.requestFocus();


        iv_search.setOnClickListener(new View.OnClickListener() {//点击搜索
            @Override
            public void onClick(View arg0) {
                InputMethodManager inputManager =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputManager.isActive()){//如果开启
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
                }
                // Old page views are detached and the list emptied only when the field has text,
                // so an empty submission leaves the current results in place.
                if (mFragments != null && mFragments.size() > 0 && !edSearch.getText().toString().equals("")){
                    for (int i = 0; i < mFragments.size(); i++) {
                        mViewPager.removeView(mFragments.get(i).getView());
                    }
                    mFragments.removeAll(mFragments);
                    mFragments.clear();
                    mFragments.clone();
                }

                // With an empty field the user only gets a toast: history and pages stay
                // unchanged.
                if (edSearch.getText().toString().equals("")){
                    ToastUtils.showShort("请输入搜索内容");
                }else{
                    his_ll.setVisibility(View.GONE);
                    data_ll.setVisibility(View.VISIBLE);


                    // For example, stored "a,b" and typed "c" give "a,b,c", and the tag list gains
                    // "c". With empty history the result is just "c", with no leading comma.
                    if (!TextUtils.isEmpty(historyData)) {
                        historyData = historyData + "," + edSearch.getText().toString();
                        mtitleList.add(edSearch.getText().toString());
                        flowAdapter.setData(mtitleList);
                        flowAdapter.notifyDataChanged();
                    } else {
                        historyData = edSearch.getText().toString();
                        mtitleList.add(edSearch.getText().toString());
                        flowAdapter.setData(mtitleList);
                        flowAdapter.notifyDataChanged();
                    }

                    // Only the count matters here, not the loop variable: one new fragment per
                    // sort code, so five in total.
                    for (String str : mSorts) {
                        mFragments.add(new SearchFragment());
                    }
                    // The first search creates the adapter and binds the tab strip once. Later
                    // searches reuse the adapter, hand it the refilled list and new keyword, and
                    // jump back to the first tab.
                    if (mSearchPagerAdapter == null) {
                        mSearchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), mFragments, mTitles, edSearch.getText().toString());
                        mViewPager.setAdapter(mSearchPagerAdapter);
                        mViewPager.setCurrentItem(0);
                        tablayout.setViewPager(mViewPager);
                    } else {
                        mSearchPagerAdapter.setData(mFragments, edSearch.getText().toString());
                        mViewPager.setCurrentItem(0);
                    }
                    // Needed on both branches so pages built for an earlier keyword are replaced
                    // through getItemPosition.
                    mSearchPagerAdapter.notifyDataSetChanged();
                }

            }
        });


        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Pushes the top bar below the status bar by adding a top margin equal to its height.
        BarUtils.addMarginTopEqualStatusBarHeight(top_ly);

        // The screen opens on history. Results stay hidden until a search runs.
        his_ll.setVisibility(View.VISIBLE);
        data_ll.setVisibility(View.INVISIBLE);

        historyData = SPUtils.getInstance().getString("searchHistory");
        mtitleList = new ArrayList<>();
        // The split happens before the emptiness check. An empty stored value splits into one
        // empty element, and the guard below keeps it from becoming a blank tag.
        List<String> myList = Arrays.asList(historyData.split(","));
        if (!TextUtils.isEmpty(historyData)) {
            for (int i=0; i<myList.size(); i++) {
                mtitleList.add(myList.get(i));
            }
        }
        flowAdapter = new MyFlowHistoryAdapter(this, mtitleList);
        pop_search_fly.setAdapter(flowAdapter);

        //延时弹出软键盘
        Timer timer = new Timer();
        // Opens the keyboard after 500 ms on the Timer's own thread, giving the screen time to
        // settle.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);


        pop_search_fly.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Puts the tapped term in the field with the cursor at its end. The search below
                // then runs like the icon's, except that history is not appended, so tapping a tag
                // adds no new entry.
                edSearch.setText(mtitleList.get(position));
                edSearch.setSelection(mtitleList.get(position).length());

                his_ll.setVisibility(View.GONE);
                data_ll.setVisibility(View.VISIBLE);

                InputMethodManager inputManager =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputManager.isActive()){//如果开启
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
                }

                if (mFragments != null && mFragments.size() > 0 && !edSearch.getText().toString().equals("")){
                    for (int i = 0; i < mFragments.size(); i++) {
                        mViewPager.removeView(mFragments.get(i).getView());
                    }
                    mFragments.removeAll(mFragments);
                    mFragments.clear();
                    mFragments.clone();
                }

                if (edSearch.getText().toString().equals("")){
                    ToastUtils.showShort("请输入搜索内容");
                }else{
                    his_ll.setVisibility(View.GONE);
                    data_ll.setVisibility(View.VISIBLE);

                    for (String str : mSorts) {
                        mFragments.add(new SearchFragment());
                    }
                    if (mSearchPagerAdapter == null) {
                        mSearchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), mFragments, mTitles, edSearch.getText().toString());
                        mViewPager.setAdapter(mSearchPagerAdapter);
                        mViewPager.setCurrentItem(0);
                        tablayout.setViewPager(mViewPager);
                    } else {
                        mSearchPagerAdapter.setData(mFragments, edSearch.getText().toString());
                        mViewPager.setCurrentItem(0);
                    }
                    mSearchPagerAdapter.notifyDataSetChanged();
                }


                return false;
            }
        });

        clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties both the in-memory string and the tag list. Because onDestroy saves
                // historyData, the stored history is cleared as well when the screen closes.
                historyData = "";
                if (mtitleList != null) {
                    mtitleList.clear();
                }
                flowAdapter.notifyDataChanged();
            }
        });


        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the field switches back to history. Returning false leaves the touch
                // unconsumed, so the EditText still handles focus and cursor placement.
                his_ll.setVisibility(View.VISIBLE);
                data_ll.setVisibility(View.GONE);
                return false;
            }
        });

        // actionId is not checked, so any editor action, such as the keyboard's search or enter
        // key, runs the full search, including the history append.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                InputMethodManager inputManager =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputManager.isActive()){//如果开启
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
                }
                if (mFragments != null && mFragments.size() > 0 && !edSearch.getText().toString().equals("")){
                    for (int i = 0; i < mFragments.size(); i++) {
                        mViewPager.removeView(mFragments.get(i).getView());
                    }
                    mFragments.removeAll(mFragments);
                    mFragments.clear();
                    mFragments.clone();
                }

                if (edSearch.getText().toString().equals("")){
                    ToastUtils.showShort("请输入搜索内容");
                }else{
                    his_ll.setVisibility(View.GONE);
                    data_ll.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(historyData)) {
                        historyData = historyData + "," + edSearch.getText().toString();
                        mtitleList.add(edSearch.getText().toString());
                        flowAdapter.setData(mtitleList);
                        flowAdapter.notifyDataChanged();
                    } else {
                        historyData = edSearch.getText().toString();
                        mtitleList.add(edSearch.getText().toString());
                        flowAdapter.setData(mtitleList);
                        flowAdapter.notifyDataChanged();
                    }

                    for (String str : mSorts) {
                        mFragments.add(new SearchFragment());
                    }
                    if (mSearchPagerAdapter == null) {
                        mSearchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), mFragments, mTitles, edSearch.getText().toString());
                        mViewPager.setAdapter(mSearchPagerAdapter);
                        mViewPager.setCurrentItem(0);
                        tablayout.setViewPager(mViewPager);
                    } else {
                        mSearchPagerAdapter.setData(mFragments, edSearch.getText().toString());
                        mViewPager.setCurrentItem(0);
                    }
                    mSearchPagerAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                ((SearchFragment) mFragments.get(position)).setId(edSearch.getText().toString(),mSorts[position],1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getLayout() {
        // Layout that BaseActivity inflates. It must contain every view id looked up in initView.
        return R.layout.ac_search;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History reaches storage only here. Terms added during the session live in memory until
        // the activity is destroyed.
        SPUtils.getInstance().put("searchHistory",historyData);
        // Empties the shared fragment list on teardown, so no page fragments stay referenced from
        // it.
        if (mFragments != null) {
            mFragments.removeAll(mFragments);
            mFragments.clear();
        }
    }
}
