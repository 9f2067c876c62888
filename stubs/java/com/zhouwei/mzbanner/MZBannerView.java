// Stand-in for MZBannerView (com.zhouwei.mzbanner), not served by any registry: only the members the app calls.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping banner: an androidx ViewPager whose pages come from MZViewHolders, with auto play
 * (start/pause) and a dot indicator. Page change listeners get the real item positions.
 */
public class MZBannerView<T> extends RelativeLayout {
    private static final int LOOP_FACTOR = 500;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private final List<ViewPager.OnPageChangeListener> listeners = new ArrayList<>();
    private MZHolderCreator holderCreator;
    private boolean indicatorVisible = true;
    private boolean canLoop = true;
    private boolean playing;
    private int delay = 3000;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (playing && data.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < itemCount() ? next : 0);
                handler.postDelayed(this, delay);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Pages are shown at full width with no page transformer. The library's MZ mode, which is
        // on by default there, scales the neighbouring pages into view.
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = Math.round(10 * density);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (data.isEmpty()) {
                    return;
                }
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                if (data.isEmpty()) {
                    return;
                }
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Sets the items and the creator of their page holders, and shows the first item. */
    public void setPages(List<T> datas, MZHolderCreator mzHolderCreator) {
        if (datas == null || mzHolderCreator == null) {
            return;
        }
        data.clear();
        data.addAll(datas);
        holderCreator = mzHolderCreator;
        viewPager.setAdapter(new MZPagerAdapter());
        viewPager.setCurrentItem(isLooped() ? LOOP_FACTOR / 2 * data.size() : 0, false);
        buildIndicator();
    }

    /** Starts auto play. */
    public void start() {
        if (playing || data.size() <= 1) {
            return;
        }
        playing = true;
        handler.postDelayed(loopRunnable, delay);
    }

    /** Stops auto play. */
    public void pause() {
        playing = false;
        handler.removeCallbacks(loopRunnable);
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        indicator.setVisibility(visible && data.size() > 1 ? VISIBLE : GONE);
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (playing && action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(loopRunnable);
        } else if (playing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            handler.removeCallbacks(loopRunnable);
            handler.postDelayed(loopRunnable, delay);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(loopRunnable);
        super.onDetachedFromWindow();
    }

    private boolean isLooped() {
        return canLoop && data.size() > 1;
    }

    private int itemCount() {
        return isLooped() ? data.size() * LOOP_FACTOR : data.size();
    }

    private int realPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    /**
     * Each dot is a plain oval, white when selected and half-transparent white otherwise. The
     * library draws its indicator from drawables that can be set with setIndicatorRes.
     */
    private void buildIndicator() {
        indicator.removeAllViews();
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            lp.gravity = Gravity.CENTER_VERTICAL;
            indicator.addView(dot, lp);
        }
        indicator.setVisibility(indicatorVisible && data.size() > 1 ? VISIBLE : GONE);
        updateIndicator();
    }

    private void updateIndicator() {
        int current = data.isEmpty() ? 0 : realPosition(viewPager.getCurrentItem());
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(drawable);
        }
    }

    private class MZPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return itemCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int real = realPosition(position);
            MZViewHolder<T> holder = (MZViewHolder<T>) holderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), real, data.get(real));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
