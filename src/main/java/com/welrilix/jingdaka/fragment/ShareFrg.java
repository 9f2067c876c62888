/*
 * Shows the share screen and opens CustomerActivity when the contact text is tapped. The listener
 * is set in initData, which the base class calls after initView has bound contact_tv.
 */
package com.welrilix.jingdaka.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.CustomerActivity;

public class ShareFrg extends BaseFragment {


    private RelativeLayout top_rly;

    private TextView contact_tv;

    @Override
    public int setLayout() {
        return R.layout.fg_share;
    }

    @Override
    public void initView(View view) {
        top_rly = view.findViewById(R.id.top_rly);
        contact_tv = view.findViewById(R.id.contact_tv);
    }

    @Override
    public void initData() {

        contact_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity serves as the Intent context; the fragment is attached at this point
                // because it is handling a click.
                startActivity(new Intent(getActivity(), CustomerActivity.class));
            }
        });
    }
}
