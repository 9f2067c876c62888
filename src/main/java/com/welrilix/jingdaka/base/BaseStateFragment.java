/*
 * Fragment base whose view is the root of a StateLayoutManager chosen by the subclass. Small
 * wrappers switch it between the content, loading, empty and network-error states, and they do
 * nothing when no manager is set. A separate XPopup loading popup can be shown over the content;
 * hideLoading and view destruction dismiss it.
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
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

/**
 * 多状态 Fragment 基类（内容 / 加载中 / 空数据 / 出错 / 无网络）：
 * 子类在 initStateLayout() 里建 StateLayoutManager，基类显示它的根布局，
 * 然后 initView(view)、initListener()、loadData()。
 */
public abstract class BaseStateFragment extends Fragment {

    /**
     * These two fields are interchangeable: manager() prefers stateLayoutManager and uses
     * statusLayoutManager only when the first is null.
     */
    protected StateLayoutManager stateLayoutManager;
    protected StateLayoutManager statusLayoutManager;
    protected Context context;
    protected Context mContext;
    protected Activity mActivity;

    private MyLoadingPopupView loadingPopupView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
        this.mActivity = context instanceof Activity ? (Activity) context : getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initStateLayout must assign one of the two managers here, because manager() returns null
        // otherwise and getRootLayout is called on its result.
        initStateLayout();
        View root = manager().getRootLayout();
        // A view can have only one parent, so a root still held by an earlier container is
        // detached before it is returned.
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        loadData();
    }

    /** 子类给 stateLayoutManager 或 statusLayoutManager 赋值 */
    protected abstract void initStateLayout();

    protected abstract void loadData();

    public abstract void initListener();

    public abstract void initView(View view);

    private StateLayoutManager manager() {
        return stateLayoutManager != null ? stateLayoutManager : statusLayoutManager;
    }

    /** 内容区上盖一个加载中弹窗（已显示时不重复） */
    protected void showOneLoading() {
        // Skips when there is no activity or it is finishing, because the popup is built on the
        // activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The popup is built and registered with XPopup once, then reused. Showing is skipped
        // while it is already up, so repeated calls open nothing extra.
        if (loadingPopupView == null) {
            loadingPopupView = new MyLoadingPopupView(getActivity());
            new XPopup.Builder(getActivity())
                    .dismissOnBackPressed(false)
                    .asCustom(loadingPopupView);
        }
        if (!loadingPopupView.isShow()) {
            loadingPopupView.show();
        }
    }

    /** 切到加载中视图 */
    protected void showLoading() {
        // Unlike showOneLoading, this swaps the state layout to its loading view and opens no
        // popup.
        StateLayoutManager m = manager();
        if (m != null) {
            m.showLoading();
        }
    }

    /** 关掉加载中弹窗 */
    protected void hideLoading() {
        if (loadingPopupView != null && loadingPopupView.isShow()) {
            loadingPopupView.dismiss();
        }
    }

    protected void showContent() {
        StateLayoutManager m = manager();
        if (m != null) {
            m.showContent();
        }
    }

    protected void showEmpty() {
        StateLayoutManager m = manager();
        if (m != null) {
            m.showEmptyData();
        }
    }

    protected void showNetworkError() {
        StateLayoutManager m = manager();
        if (m != null) {
            m.showNetWorkError();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses the popup so it does not stay open after the fragment's view is gone.
        hideLoading();
        super.onDestroyView();
    }
}
