/*
 * An item decoration for lists, grids and staggered grids. Top and bottom spacing is applied to
 * every item as given. The pixel sizes come from a key map where missing entries count as 0. With
 * more than one column, spanIndex finds the item's column, and the left and right spacing are
 * divided so every gap between columns totals the full value. includeEdge decides whether the
 * outer edges also get that spacing.
 */
package com.welrilix.jingdaka.weight;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Map;

/**
 * 条目间距。spaces 的 key："top_space"、"bottom_space"、"left_space"、"right_space"（像素）。
 * spanCount 为列数（列表传 1 / LinearLayoutManager.VERTICAL）；多列时左右间距在列之间均分，
 * includeEdge 为 true 时最外侧也留出左右间距。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int top;
    private int bottom;
    private int left;
    private int right;
    private boolean includeEdge;

    public SpacesItemDecoration(int spanCount, Map<String, Integer> spaces, boolean includeEdge) {
        // Clamped so 0 or negative column counts act as a single column and the later divisions
        // and modulos never divide by zero.
        this.spanCount = Math.max(1, spanCount);
        this.top = value(spaces, "top_space");
        this.bottom = value(spaces, "bottom_space");
        this.left = value(spaces, "left_space");
        this.right = value(spaces, "right_space");
        this.includeEdge = includeEdge;
    }

    /**
     * Returns 0 for a null map or a missing key, so callers may pass only the sides they need.
     */
    private static int value(Map<String, Integer> spaces, String key) {
        if (spaces == null || spaces.get(key) == null) {
            return 0;
        }
        return spaces.get(key);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.top = top;
        outRect.bottom = bottom;
        // A single column has no gaps between columns to share, so left and right are used
        // unchanged.
        if (spanCount <= 1) {
            outRect.left = left;
            outRect.right = right;
            return;
        }
        int column = spanIndex(view, parent);
        if (includeEdge) {
            // With spanCount 3 and left = right = 30, columns 0, 1 and 2 get left 30, 20, 10 and
            // right 10, 20, 30. Each gap between columns is 10 + 20 = 30, and both outer edges get
            // 30.
            outRect.left = left - column * left / spanCount;
            outRect.right = (column + 1) * right / spanCount;
        } else {
            // With spanCount 3 and 30 px, columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10,
            // 0. Gaps are still 30, and the outer edges get nothing. Integer division can drop a
            // pixel when the space isn't divisible by spanCount.
            outRect.left = column * left / spanCount;
            outRect.right = right - (column + 1) * right / spanCount;
        }
    }

    /**
     * Works out the item's column, preferring the span index stored by the grid layout managers
     * because adapter position and column differ once items span several columns.
     */
    private int spanIndex(View view, RecyclerView parent) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The modulo keeps the result inside 0..spanCount-1 even if the layout's span count is
        // larger than the one given here.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            return ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex() % spanCount;
        }
        if (lp instanceof GridLayoutManager.LayoutParams) {
            return ((GridLayoutManager.LayoutParams) lp).getSpanIndex() % spanCount;
        }
        // Used for layouts without span info. A negative position, as for a view being removed, is
        // treated as column 0.
        int position = parent.getChildAdapterPosition(view);
        return position < 0 ? 0 : position % spanCount;
    }
}
