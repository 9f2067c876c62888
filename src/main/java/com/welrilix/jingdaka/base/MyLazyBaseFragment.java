/*
 * Fragment base that keeps its first inflated view for the fragment's whole lifetime. It runs
 * onLazyLoad at most once: the first time the fragment is resumed, has a view, is marked visible
 * and is not hidden. Three callbacks re-check those conditions, covering plain resumes, ViewPager
 * visibility hints and show/hide transactions. A loading popup is built on first use and dismissed
 * when the view is destroyed.
 */
package com.welrilix.jingdaka.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lxj.xpopup.XPopup;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

/**
 * 懒加载 Fragment 基类：视图建好后 initView(view)、initData()，
 * 第一次对用户可见（resumed 且可见）时调用一次 onLazyLoad()。
 * 视图只建一次：ViewPager 销毁视图后再建时沿用原视图，列表与数据仍在，不重新加载。
 */
public abstract class MyLazyBaseFragment extends Fragment {

    protected Context context;
    protected Activity a;

    /**
     * Set before onLazyLoad runs and never cleared, so the load happens once per fragment
     * instance.
     */
    private boolean lazyLoaded;
    private View rootView;
    private MyLoadingPopupView loadingPopupView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.a = context instanceof Activity ? (Activity) context : getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first creation inflates a fresh view. Later creations hand back the cached view,
        // detached from its old parent because a view can have only one.
        if (rootView == null) {
            return inflater.inflate(setLayout(), container, false);
        }
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning the cached view makes view equal rootView, so initView and initData are
        // skipped when the view is created again.
        if (view != rootView) { // 第一次建的视图
            rootView = view;
            initView(view);
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint can arrive before the view exists. tryLazyLoad then waits, and the later onResume
        // tries again.
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyLoad();
        }
    }

    private void tryLazyLoad() {
        // Example: a resumed page whose visible hint is false waits until a later
        // setUserVisibleHint(true) passes all the checks.
        if (!lazyLoaded && isResumed() && getView() != null && getUserVisibleHint() && !isHidden()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    public abstract int setLayout();

    public abstract void initView(View view);

    public abstract void initData();

    /** 第一次可见时加载数据，子类覆盖时先调 super.onLazyLoad() */
    public void onLazyLoad() {
    }

    public MyLoadingPopupView getLoading() {
        if (loadingPopupView == null) {
            // Falls back to the context stored in onAttach when no activity is attached.
            Context ctx = getActivity() != null ? getActivity() : context;
            loadingPopupView = new MyLoadingPopupView(ctx);
            new XPopup.Builder(ctx)
                    .dismissOnBackPressed(false)
                    .asCustom(loadingPopupView);
        }
        return loadingPopupView;
    }

    public void showLoading() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        MyLoadingPopupView popupView = getLoading();
        if (!popupView.isShow()) {
            popupView.show();
        }
    }

    public void hideLoading() {
        if (loadingPopupView != null && loadingPopupView.isShow()) {
            loadingPopupView.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }
}
