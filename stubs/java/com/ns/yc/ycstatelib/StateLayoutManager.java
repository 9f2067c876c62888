// Stand-in for YCStateLib (com.ns.yc.ycstatelib), not served by any registry: only the members the app calls.
package com.ns.yc.ycstatelib;

import android.content.Context;

/** Built with newBuilder(ctx)...build(); switches its root layout between content and state views. */
public class StateLayoutManager {
    final Context context;
    final int contentLayoutResId;
    final int emptyDataLayoutResId;
    final int errorLayoutResId;
    final int loadingLayoutResId;
    final int netWorkErrorLayoutResId;
    final OnRetryListener onRetryListener;
    final OnNetworkListener onNetworkListener;
    private final StateFrameLayout rootFrameLayout;

    private StateLayoutManager(Builder builder) {
        context = builder.context;
        contentLayoutResId = builder.contentLayoutResId;
        emptyDataLayoutResId = builder.emptyDataLayoutResId;
        errorLayoutResId = builder.errorLayoutResId;
        loadingLayoutResId = builder.loadingLayoutResId;
        netWorkErrorLayoutResId = builder.netWorkErrorLayoutResId;
        onRetryListener = builder.onRetryListener;
        onNetworkListener = builder.onNetworkListener;
        rootFrameLayout = new StateFrameLayout(context, this);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public StateFrameLayout getRootLayout() {
        return rootFrameLayout;
    }

    public void showContent() {
        rootFrameLayout.showContent();
    }

    public void showEmptyData() {
        rootFrameLayout.showEmptyData();
    }

    public void showError() {
        rootFrameLayout.showError();
    }

    public void showLoading() {
        rootFrameLayout.showLoading();
    }

    public void showNetWorkError() {
        rootFrameLayout.showNetWorkError();
    }

    public static final class Builder {
        private final Context context;
        private int contentLayoutResId;
        private int emptyDataLayoutResId;
        private int errorLayoutResId;
        private int loadingLayoutResId;
        private int netWorkErrorLayoutResId;
        private OnRetryListener onRetryListener;
        private OnNetworkListener onNetworkListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder contentView(int layoutResId) {
            contentLayoutResId = layoutResId;
            return this;
        }

        public Builder emptyDataView(int layoutResId) {
            emptyDataLayoutResId = layoutResId;
            return this;
        }

        public Builder errorView(int layoutResId) {
            errorLayoutResId = layoutResId;
            return this;
        }

        public Builder loadingView(int layoutResId) {
            loadingLayoutResId = layoutResId;
            return this;
        }

        public Builder netWorkErrorView(int layoutResId) {
            netWorkErrorLayoutResId = layoutResId;
            return this;
        }

        public Builder onRetryListener(OnRetryListener listener) {
            onRetryListener = listener;
            return this;
        }

        public Builder onNetworkListener(OnNetworkListener listener) {
            onNetworkListener = listener;
            return this;
        }

        public StateLayoutManager build() {
            return new StateLayoutManager(this);
        }
    }
}
