/*
 * Base class for screen fragments that fixes the order of setup. The view is inflated from the
 * layout id returned by setLayout, initView runs on that view as soon as it exists, and initData
 * runs later, once the host activity is created, so views are already bound when data loading
 * starts. The context given at attach is kept for subclasses. The state helpers all forward to
 * stateLayoutManager, which this class never assigns, so a subclass must set it before calling any
 * of them.
 */
package com.welrilix.jingdaka.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ns.yc.ycstatelib.StateLayoutManager;

public abstract class  BaseFragment  extends Fragment {


    protected Context context;
    protected StateLayoutManager stateLayoutManager;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from attach, so it is null until the fragment is attached and stays set afterwards.
        this.context=context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setLayout(),container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData always runs after initView, because onViewCreated comes before
        // onActivityCreated.
        initData();
    }


    protected void showContentState() {
        stateLayoutManager.showContent();
    }

    protected void showEmptyState() {
        stateLayoutManager.showEmptyData();
    }

    protected void showErrorState() {
        stateLayoutManager.showError();
    }

    protected void showNetworkErrorState() {
        stateLayoutManager.showNetWorkError();
    }

    protected void showLoadingState() {
        stateLayoutManager.showLoading();
    }


    private void initBaseView() {
    }



    /**
     * Subclasses return a layout resource id, which onCreateView inflates.
     */
    public abstract int setLayout();
    public abstract void initView(View view);
    public abstract void initData();

}
