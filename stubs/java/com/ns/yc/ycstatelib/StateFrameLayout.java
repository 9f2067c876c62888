// Stand-in for YCStateLib (com.ns.yc.ycstatelib), not served by any registry: only the members the app calls.
package com.ns.yc.ycstatelib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Root of a StateLayoutManager: holds the inflated content layout and, on demand, the empty/error/loading/
 * network-error layouts; exactly one of them is visible.
 */
public class StateFrameLayout extends FrameLayout {
    private final StateLayoutManager manager;
    private View contentView;
    private View emptyDataView;
    private View errorView;
    private View loadingView;
    private View netWorkErrorView;

    public StateFrameLayout(Context context, StateLayoutManager manager) {
        super(context);
        this.manager = manager;
        if (manager.contentLayoutResId != 0) {
            contentView = LayoutInflater.from(context).inflate(manager.contentLayoutResId, this, false);
            addView(contentView);
        }
    }

    private View inflate(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        return view;
    }

    private void showOnly(View visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == visible ? VISIBLE : GONE);
        }
    }

    void showContent() {
        showOnly(contentView);
    }

    void showEmptyData() {
        if (emptyDataView == null && manager.emptyDataLayoutResId != 0) {
            emptyDataView = inflate(manager.emptyDataLayoutResId);
        }
        showOnly(emptyDataView);
    }

    void showError() {
        if (errorView == null && manager.errorLayoutResId != 0) {
            errorView = inflate(manager.errorLayoutResId);
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (manager.onRetryListener != null) {
                        manager.onRetryListener.onRetry();
                    }
                }
            });
        }
        showOnly(errorView);
    }

    void showNetWorkError() {
        if (netWorkErrorView == null && manager.netWorkErrorLayoutResId != 0) {
            netWorkErrorView = inflate(manager.netWorkErrorLayoutResId);
            netWorkErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (manager.onNetworkListener != null) {
                        manager.onNetworkListener.onNetwork();
                    }
                }
            });
        }
        showOnly(netWorkErrorView);
    }

    void showLoading() {
        if (loadingView == null) {
            if (manager.loadingLayoutResId != 0) {
                loadingView = inflate(manager.loadingLayoutResId);
            } else {
                ProgressBar progressBar = new ProgressBar(getContext());
                addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                loadingView = progressBar;
            }
        }
        showOnly(loadingView);
    }
}
