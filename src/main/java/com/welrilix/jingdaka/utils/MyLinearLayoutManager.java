/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException, such as
 * RecyclerView's inconsistency error after data changes, and logs it instead of letting it end the
 * app.
 */
package com.welrilix.jingdaka.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据刷新时 RecyclerView 的 "Inconsistency detected" 越界异常不让应用崩溃
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; the layout pass that threw is abandoned, and
        // other exceptions still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            ILog.e("MyLinearLayoutManager: " + e.getMessage());
        }
    }
}
