/*
 * Shows wage records in three tabs, each a MineWagesChildFrg built from a status id ("0", "1" or
 * "2"), paged by a ViewPager linked to a SlidingTabLayout. initData needs initView to have run
 * first, because it uses the pager and tab views found there. The selected tab index is kept in
 * pos, so that when the create screen returns with RESULT_OK only the visible tab's fragment is
 * refreshed.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.MyPagerAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.fragment.MineWagesChildFrg;
import com.welrilix.jingdaka.utils.ILog;

import java.util.ArrayList;

public class WagesNumsAc extends BaseActivity {
    private ImageView back_iv;
    private SlidingTabLayout tablayout;
    private ViewPager mViewPager;
    private String[] mTitles;
    private String[] ids;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private MyPagerAdapter mAdapter;
    private MineWagesChildFrg mineWagesChildFrg;
    private TextView create_wages_tv;
    /**
     * Starts at 0 to match the first page shown.
     */
    private int pos = 0;

    @Override
    public int getLayout() {
        return R.layout.ac_wages_num;
    }

    @Override
    public void initData() {
        mTitles = new String[]{"未打款", "已打款", "已结算"};
        // ids and mTitles are indexed together, and onPageSelected uses the same position to index
        // mFragments, so all three must keep the same length and order.
        ids = new String[]{"0", "1", "2"};

        // Clearing stops a repeat call from leaving old fragments ahead of the new ones.
        if (mFragments != null) {
            mFragments.clear();
        }

        mineWagesChildFrg = MineWagesChildFrg.newInstance(ids[0]);
        mFragments.add(mineWagesChildFrg);
        for (int i = 1; i < ids.length; i++) {
            mFragments.add(MineWagesChildFrg.newInstance(ids[i]));
        }

        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles, ids);
        mViewPager.setAdapter(mAdapter);
        tablayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ILog.e("pos:" + position);
                // On every tab tap or swipe, the page's status id is pushed into its fragment
                // again.
                pos = position;
              ((MineWagesChildFrg)mFragments.get(position)).setState(ids[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initView() {
        tablayout = findViewById(R.id.stl);
        mViewPager = findViewById(R.id.vp);
        back_iv = findViewById(R.id.back_iv);
        create_wages_tv = findViewById(R.id.create_wages_tv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        create_wages_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1001 is the request code that onActivityResult checks for.
                startActivityForResult(new Intent(WagesNumsAc.this, CreateWagesAc.class), 1001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out, leaves the list untouched.
        if (requestCode == 1001 && resultCode == RESULT_OK) {//刷新数据
            ((MineWagesChildFrg) mFragments.get(pos)).setRefresh();
        }
    }
}
