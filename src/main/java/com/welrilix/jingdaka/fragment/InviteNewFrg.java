/*
 * Shows the invite layout and opens InviteNewPerpAc when its share view is tapped.
 */
package com.welrilix.jingdaka.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.InviteNewPerpAc;
import com.welrilix.jingdaka.base.BaseFragment;

public class InviteNewFrg extends BaseFragment {
    private TextView share_ma_tv;
    @Override
    public void initView(View view) {
        share_ma_tv=view.findViewById(R.id.share_ma_tv);
    }

    @Override
    public void initData() {
        // The listener is attached in initData, so initView must already have found share_ma_tv.
        share_ma_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), InviteNewPerpAc.class));
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.fg_invite_new;
    }
}
