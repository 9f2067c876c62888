/*
 * Supplies a ViewPager with a fixed list of fragments and their page titles. The page count comes
 * from the fragment list, and titles are read by the same index, so the titles array needs at
 * least as many entries as there are fragments.
 */
package com.welrilix.jingdaka.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;//Viewpager所需要显示的Fragment链表

    String[] titles;// 每个Fragment所需要显示的标题
    String[] extraTitles;// 额外的标题数组

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles, String[] extraTitles) {
        super(fm);

        this.fragments = fragments;
        this.titles = titles;
        this.extraTitles = extraTitles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Swaps the array that getPageTitle reads and triggers no refresh itself.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }
}
