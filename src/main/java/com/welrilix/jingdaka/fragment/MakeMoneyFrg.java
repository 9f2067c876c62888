/*
 * Empty fragment with no views and no data; setLayout returns 0 instead of a layout resource.
 */
package com.welrilix.jingdaka.fragment;

import android.view.View;

import com.welrilix.jingdaka.base.BaseFragment;

public class MakeMoneyFrg extends BaseFragment {
    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public int setLayout() {
        return 0;
    }
}
