// Stand-in for zhpan BannerViewPager 2.x (com.zhpan.bannerview), not served by any registry: only the members the app calls.
package com.zhpan.bannerview.adapter;

import androidx.viewpager.widget.ViewPager;

/** Page change callbacks of a BannerViewPager; positions are the real item positions. */
public class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
