/*
 * An item decoration that gives every item the same padding on all four sides.
 */
package com.welrilix.jingdaka.weight;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表/瀑布流每个条目四周留出 space/2 的间隔
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public RecyclerViewItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Integer division, so adjacent items are separated by two halves. For example, space 15
        // gives 7 per side and a 14 px gap, and an odd space loses 1 px.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
