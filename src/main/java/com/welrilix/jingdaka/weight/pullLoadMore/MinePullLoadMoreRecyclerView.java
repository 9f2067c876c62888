/*
 * Extends the library's pull-to-refresh list with three helpers. Each works on a member inherited
 * from the base class: the footer view, the inner RecyclerView, or the swipe-refresh layout.
 */
package com.welrilix.jingdaka.weight.pullLoadMore;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

/**
 * 下拉刷新 / 上拉加载更多列表，在 PullLoadMoreRecyclerView 上增加：
 * 加载更多时显示底部加载动画、直接添加分割线、单独开关下拉刷新手势
 */
public class MinePullLoadMoreRecyclerView extends PullLoadMoreRecyclerView {

    public MinePullLoadMoreRecyclerView(Context context) {
        super(context);
    }

    public MinePullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始加载更多：显示底部的加载动画和文字，setPullLoadMoreCompleted() 时隐藏
     */
    public void startLoadImg() {
        // Only makes the footer visible. Nothing here hides it again.
        mFooterView.setVisibility(VISIBLE);
    }

    /**
     * Forwards to the inner RecyclerView, because this wrapper is not the list that lays out the
     * items.
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    /**
     * 是否允许下拉手势刷新
     */
    public void setSwipeRefreshEnable(boolean enable) {
        // Turns off only the pull gesture. Load-more at the bottom is a separate setting.
        mSwipeRefreshLayout.setEnabled(enable);
    }
}
