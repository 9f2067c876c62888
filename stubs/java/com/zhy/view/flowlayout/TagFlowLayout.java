// Stand-in for hongyang FlowLayout (com.zhy.view.flowlayout), not served by any registry: only the members the app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout filled from a TagAdapter. Single selection: a click selects the tag (unselecting the previous one,
 * or unselecting it if it was selected), calls the adapter's onSelected/unSelected, then the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private final Set<Integer> mSelectedView = new HashSet<Integer>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView container = new TagView(getContext());
            MarginLayoutParams lp;
            if (tagView.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams src = (MarginLayoutParams) tagView.getLayoutParams();
                lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(src.leftMargin, src.topMargin, src.rightMargin, src.bottomMargin);
            } else {
                int m = (int) (5 * getResources().getDisplayMetrics().density);
                lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(m, m, m, m);
            }
            container.setLayoutParams(lp);
            tagView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(tagView);
            addView(container);
            if (preChecked.contains(i)) {
                setChildChecked(i, container);
            }
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(container, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(container.getTagView(), position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void setChildChecked(int position, TagView view) {
        view.setChecked(true);
        mSelectedView.add(position);
        mTagAdapter.onSelected(position, view.getTagView());
    }

    private void setChildUnChecked(int position, TagView view) {
        view.setChecked(false);
        mSelectedView.remove(position);
        mTagAdapter.unSelected(position, view.getTagView());
    }

    /**
     * Here only one tag can be selected at a time, because selecting a tag unselects every other
     * one. The library's TagFlowLayout reads a max_select limit that defaults to -1, meaning no
     * limit, so there a click adds the tag to the selection.
     */
    private void doSelect(TagView child, int position) {
        if (child.isChecked()) {
            setChildUnChecked(position, child);
            return;
        }
        for (Integer pos : new HashSet<Integer>(mSelectedView)) {
            View other = getChildAt(pos);
            if (other instanceof TagView) {
                setChildUnChecked(pos, (TagView) other);
            }
        }
        setChildChecked(position, child);
    }
}
