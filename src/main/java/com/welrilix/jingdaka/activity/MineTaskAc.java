/*
 * Shows the user's tasks in three swipeable tabs, one MineTaskChildFrg per state, and offers a
 * team settings link to managers. initData reads the stored AppUserInfo to decide whether
 * team_setting_tv is visible, builds the fragments and joins the ViewPager to the
 * SlidingTabLayout; it needs initView to have bound the views first. Each page selection passes
 * that page's state id back to its fragment.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.MyPagerAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.fragment.MineTaskChildFrg;

import java.util.ArrayList;

public class MineTaskAc extends BaseActivity {

    private SlidingTabLayout tablayout;
    private MyPagerAdapter mAdapter;
    private String[] mTitles;
    private ViewPager mViewPager;
    private MineTaskChildFrg mineTaskChildFrg;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Parallel to mTitles and mFragments: index i gives the state id for tab i, so the three must
     * keep the same length and order.
     */
    private String[] ids;


    private ImageView back_iv;
    private TextView team_setting_tv;



    @Override
    public void initData() {

        //判断是否是管理员
        String appInfo = SPUtils.getInstance().getString("AppUserInfo");
        // Only a parsed profile with non-null data and manager equal to 1 shows the link; a
        // missing profile or any other value hides it.
        if (appInfo != null && !StringUtils.isEmpty(appInfo)) {
            AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(appInfo, AppUserInfoBean.class);
            if (appUserInfoBean.getData() != null && appUserInfoBean.getData().getManager() == 1) {
                team_setting_tv.setVisibility(View.VISIBLE);
            } else {
                team_setting_tv.setVisibility(View.GONE);
            }
        } else {
            team_setting_tv.setVisibility(View.GONE);
        }

        mTitles = new String[]{"进行中", "已通过", "未通过"};
        ids = new String[]{"0", "1", "2"};
        // Clearing first keeps a repeated initData from adding a second set of fragments.
        if (mFragments != null) {
            mFragments.clear();
        }
        // The first tab's fragment is also kept in mineTaskChildFrg; the other two exist only in
        // mFragments.
        mineTaskChildFrg = MineTaskChildFrg.newInstance(ids[0]);//我的任务
        mFragments.add(mineTaskChildFrg);
        for (int i = 1; i < ids.length; i++) {
            mFragments.add(MineTaskChildFrg.newInstance(ids[i]));
        }

        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles, ids);

        mViewPager.setAdapter(mAdapter);
        //ViewPager和上部tab相关联
        tablayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Selecting tab 2, for instance, calls setState("2") on the third fragment; the cast
            // requires every entry of mFragments to be a MineTaskChildFrg.
            @Override
            public void onPageSelected(int position) {
                ((MineTaskChildFrg) mFragments.get(position)).setState(ids[position]);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initView() {
        tablayout = (SlidingTabLayout) findViewById(R.id.stl);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        team_setting_tv = (TextView) findViewById(R.id.team_setting_tv);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens MineWagesAc without checking the manager flag again; the link is hidden for other
        // users.
        team_setting_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startActivity(new Intent(MineTaskAc.this, MineWagesAc.class));

            }
        });
    }


    @Override
    public int getLayout() {
        return R.layout.fg_mine_task;
    }

}
