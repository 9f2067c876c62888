/*
 * Base holder for rows that bind one T through bindData and reach their child views by id through
 * a per-holder cache. Each helper gets its view from findViewCached and then sets text, text
 * color, image, background or a click listener. The text, text-color and image helpers skip views
 * of another type; the click and background helpers need the id to exist.
 */
package com.welrilix.jingdaka.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MyBaseViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Maps view id to view and is filled lazily; each holder has its own because each owns its own
     * itemView.
     */
    private SparseArray<View> mViews;

    public MyBaseViewHolder(@NonNull View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    /**
     * 抽象 绑定数据 方法
     *
     * @param data  当前实体类数据
     * @param count 位置的数量
     * @param position  当前位置 */

    public abstract void bindData(T data, int count, int position);

    /**
     * 按 id 查找 view 并缓存
     *
     */

    protected <V extends View> V findViewCached(@IdRes int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {

            view = this.itemView.findViewById(viewId);
            // A null result is stored too, so an absent id is searched again on the next call.
            mViews.put(viewId, view);
        }

        // Unchecked cast to the caller's type; a wrong type fails with ClassCastException where
        // the result is assigned.
        return (V) view;
    }

    /**
     * 设置TextView对应 string src
     */

    protected void setViewTextRes(int viewId, @StringRes int res) {
        View view = findViewCached(viewId);
        // Views that are not TextViews are left alone without an error.
        if (view instanceof TextView) {
            ((TextView) view).setText(res);
        }
    }

    /**
     * 设置对应TextView text
     */
    protected void setViewText(int viewId, String text) {
        View view = findViewCached(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * 设置对应view 的点击监听
     */
    protected void setViewOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewCached(viewId);
        // No type or null check here, so the id must be present in itemView.
        view.setOnClickListener(listener);

    }

    /**
     * 设置对应ImageView 图片资源
     */

    protected void setViewImageResource(@IdRes int viewId, @DrawableRes int res) {
        View view = findViewCached(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(res);
        }
    }


    /**
     * 设置viewbackground
     */
    protected void setViewBackgroundResource(int viewId, @DrawableRes int res) {
        View view = findViewCached(viewId);
        view.setBackgroundResource(res);
    }

    /**
     * Takes a color value, not a resource id, unlike setViewBackgroundResource.
     */
    protected void setViewBackgroundColor(int viewId, @ColorInt int color) {
        View view = findViewCached(viewId);
        view.setBackgroundColor(color);
    }


    /**
     * 设置对应TextView 字体颜色
     */
    protected void setViewTextColor(int viewId, @ColorInt int color) {
        View view = findViewCached(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

}
