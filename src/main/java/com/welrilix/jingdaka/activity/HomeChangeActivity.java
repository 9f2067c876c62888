/*
 * Shows eight product categories as swipeable pages under a sliding tab strip, with a title that
 * follows the selected page. initView looks up the views and wires the dropdown and back buttons.
 * initData then builds one child fragment per category id, attaches the adapter and tabs, and
 * opens the page whose id came in the launching intent's "id" extra. initData uses the views that
 * initView looks up, so it needs initView to have run first. typePos tracks the current page so
 * the dropdown can open with that entry marked.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.MyPagerAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.fragment.HomeChangeChildFg;
import com.welrilix.jingdaka.weight.popu.CustomPopDown;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class HomeChangeActivity extends BaseActivity {
    private TextView title_tv;
    private RelativeLayout top_rly;
    private SlidingTabLayout tablayout;
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;
    private LinearLayout lly;
    private ImageView show_iv;
    private String[] mTitles;
    private String[] ids;
    private ImageView back_iv;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private BasePopupView popupView;
    private int typePos = 0;//当前选中的菜单

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK closes this screen as well; any other result is
        // ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Maps a category id to its title text. The labels match mTitles at index id minus one, and an
     * id outside "1".."8" leaves the title as it was.
     */
    private void selectType(String id) {
        if (id.equals("1")) {
            title_tv.setText("服饰内衣");
        } else if (id.equals("2")) {
            title_tv.setText("母婴用品");
        } else if (id.equals("3")) {
            title_tv.setText("美妆护肤");
        } else if (id.equals("4")) {
            title_tv.setText("家居日用");
        } else if (id.equals("5")) {
            title_tv.setText("鞋靴箱包");
        } else if (id.equals("6")) {
            title_tv.setText("食品饮料");
        } else if (id.equals("7")) {
            title_tv.setText("文体车品");
        } else if (id.equals("8")) {
            title_tv.setText("数码电器");
        }

    }

    @Override
    public int getLayout() {
        return R.layout.ac_home_change;
    }

    @Override
    public void initData() {
        mTitles = new String[]{"服饰内衣", "母婴用品", "美妆护肤", "家居日用", "鞋靴箱包", "食品饮料", "文体车品", "数码电器"};
        ids = new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};
        // Clearing before adding means a repeated initData call does not double the list to
        // sixteen pages.
        if (mFragments != null) {
            mFragments.clear();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // the home header puts the category id as a String "1".."8"
            typePos = Math.max(0, java.util.Arrays.asList(ids).indexOf(getIntent().getStringExtra("id")));
        }
        for (int i = 0; i < ids.length; i++) {
            mFragments.add(HomeChangeChildFg.newInstance(ids[i]));
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles, ids);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps every created page's fragment around instead of
        // dropping off-screen ones.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        tablayout.setViewPager(mViewPager);
        // The page listener is only added below, so this initial selection does not reach
        // onPageSelected; that is why selectType is called directly for it.
        mViewPager.setCurrentItem(typePos);
        selectType(ids[typePos]);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The cast holds because every entry added above is a HomeChangeChildFg.
                HomeChangeChildFg fg = (HomeChangeChildFg) mFragments.get(i);
                fg.setId(ids[i]);
                typePos = i;
                selectType(ids[i]);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initView() {
        top_rly = findViewById(R.id.top_rly);
        tablayout = findViewById(R.id.stl);
        title_tv = findViewById(R.id.title_tv);
        lly = findViewById(R.id.lly);
        show_iv = findViewById(R.id.show_iv);
        mViewPager = findViewById(R.id.vp);
        back_iv = findViewById(R.id.back_iv);
        show_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click with the current typePos, so it marks the
                // category now shown.
                CustomPopDown popDown = new CustomPopDown(HomeChangeActivity.this, typePos);
                BasePopupView popupView = new XPopup.Builder(HomeChangeActivity.this)
                        .atView(show_iv).asCustom(popDown);
                popDown.setSelctOnClick(new CustomPopDown.SelectOnClick() {
                    @Override
                    public void selectOnClick(String type, int pos) {
                        // Changing the pager fires onPageSelected, which updates typePos. Setting
                        // the title here still covers the case where pos is already the current
                        // page and no page change fires.
                        selectType(type);
                        mViewPager.setCurrentItem(pos);
                    }
                });
                if (!popDown.isShow())
                    popDown.show();
            }
        });
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
