// Stand-in for zhpan BannerViewPager 2.x (com.zhpan.bannerview), not served by any registry: only the members the app calls.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhpan.bannerview.adapter.OnPageChangeListenerAdapter;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: an androidx ViewPager that binds each item through the HolderCreator's ViewHolder,
 * optionally loops and auto-plays, with a dot indicator. Page styles 2 (multi page) and
 * 4 (multi page, overlapping) show the neighbour pages at the sides.
 */
public class BannerViewPager<T, VH extends ViewHolder<T>> extends FrameLayout {
    public static final int PAGE_STYLE_NORMAL = 0;
    public static final int PAGE_STYLE_MULTI_PAGE = 2;
    public static final int PAGE_STYLE_MULTI_PAGE_OVERLAP = 4;
    private static final int LOOP_FACTOR = 500;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private HolderCreator<VH> holderCreator;
    private OnPageChangeListenerAdapter pageChangeListener;
    private boolean showIndicator = true;
    private int indicatorVisibility = View.VISIBLE;
    private int normalRadius;
    private int checkedRadius;
    private int interval = 3000;
    private boolean canLoop = true;
    private boolean autoPlay = true;
    private boolean looping;
    private int pageMargin;
    private int revealWidth;
    private int pageStyle = PAGE_STYLE_NORMAL;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (looping && data.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1 < adapterCount() ? viewPager.getCurrentItem() + 1 : 0);
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        normalRadius = Math.round(3 * density);
        checkedRadius = normalRadius;
        setClipChildren(false);
        viewPager = new ViewPager(context);
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = Math.round(10 * density);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null && !data.isEmpty()) {
                    pageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                if (pageChangeListener != null && !data.isEmpty()) {
                    pageChangeListener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public BannerViewPager<T, VH> showIndicator(boolean show) {
        this.showIndicator = show;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderRadius(int normalRadius, int checkedRadius) {
        this.normalRadius = normalRadius;
        this.checkedRadius = checkedRadius;
        return this;
    }

    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T, VH> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T, VH> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    public BannerViewPager<T, VH> setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
        return this;
    }

    public BannerViewPager<T, VH> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageChangeListener(OnPageChangeListenerAdapter listener) {
        this.pageChangeListener = listener;
        return this;
    }

    /** Binds the items and shows the first one; starts auto play when enabled. */
    public void create(List<T> list) {
        stopLoop();
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        if (pageStyle == PAGE_STYLE_MULTI_PAGE || pageStyle == PAGE_STYLE_MULTI_PAGE_OVERLAP) {
            int side = revealWidth + pageMargin;
            viewPager.setPadding(side, 0, side, 0);
            viewPager.setPageMargin(pageStyle == PAGE_STYLE_MULTI_PAGE_OVERLAP ? -pageMargin / 2 : pageMargin);
            viewPager.setOffscreenPageLimit(2);
            if (pageStyle == PAGE_STYLE_MULTI_PAGE_OVERLAP) {
                viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        float scale = 1f - Math.min(1f, Math.abs(position)) * 0.15f;
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                    }
                });
            }
        } else {
            viewPager.setPadding(0, 0, 0, 0);
            viewPager.setPageMargin(pageMargin);
        }
        viewPager.setAdapter(new BannerAdapter());
        int start = 0;
        if (isLooped()) {
            start = LOOP_FACTOR / 2 * data.size();
        }
        viewPager.setCurrentItem(start, false);
        buildIndicator();
        if (autoPlay) {
            startLoop();
        }
    }

    public void startLoop() {
        if (!looping && autoPlay && data.size() > 1) {
            looping = true;
            handler.postDelayed(loopRunnable, interval);
        }
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopRunnable);
    }

    /** The real position of the item shown. */
    public int getCurrentItem() {
        return data.isEmpty() ? 0 : realPosition(viewPager.getCurrentItem());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only auto play is handled here: the loop stops when the view is detached and this stub never
     * restarts it on reattach, unlike the library's BannerViewPager, whose onAttachedToWindow
     * calls startLoop again.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    private boolean isLooped() {
        return canLoop && data.size() > 1;
    }

    private int adapterCount() {
        return isLooped() ? data.size() * LOOP_FACTOR : data.size();
    }

    private int realPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        indicator.setVisibility(showIndicator && data.size() > 1 ? indicatorVisibility : View.GONE);
        for (int i = 0; i < data.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
            lp.leftMargin = normalRadius;
            lp.rightMargin = normalRadius;
            lp.gravity = Gravity.CENTER_VERTICAL;
            indicator.addView(dot, lp);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        int current = getCurrentItem();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View dot = indicator.getChildAt(i);
            boolean checked = i == current;
            int radius = checked ? checkedRadius : normalRadius;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(checked ? 0xFFFFFFFF : 0x80FFFFFF);
            dot.setBackground(drawable);
            ViewGroup.LayoutParams lp = dot.getLayoutParams();
            lp.width = radius * 2;
            lp.height = radius * 2;
            dot.setLayoutParams(lp);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return adapterCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int real = realPosition(position);
            VH holder = holderCreator.createViewHolder();
            View itemView = LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false);
            holder.onBind(itemView, data.get(real), real, data.size());
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
