/*
 * Displays a fixed rules page: initView binds the back arrow to the shared click handler, and
 * initData sets the title text, which reads "Activity rules".
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;

public class ActivitysRuleAc extends BaseActivity implements View.OnClickListener{
    private TextView top_title_tv;
    private ImageView back_iv;
    @Override
    public int getLayout() {
        return R.layout.ac_activitys_rule;
    }

    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);

        top_title_tv = (TextView) findViewById(R.id.top_title_tv);

        back_iv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        top_title_tv.setText("活动规则");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so the switch has one case, and
        // closing the activity is its whole effect.
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
