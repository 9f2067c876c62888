/*
 * Shows one image loaded from the "urlData" intent extra, with a back arrow that closes the
 * screen.
 */
package com.welrilix.jingdaka.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;

public class ShowDataActivity extends BaseActivity {

    private ImageView back_iv;
    private ImageView show_iv;
    private RelativeLayout top_rly;

    @Override
    public void initData() {
        // Relies on initView having assigned show_iv before this runs.
        String urlData = getIntent().getStringExtra("urlData");
        // Glide loads asynchronously and ties the request to this activity's lifecycle, so the
        // load is dropped if the screen closes.
        Glide.with(this).load(urlData).into(show_iv);


    }

    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        show_iv = (ImageView) findViewById(R.id.show_iv);
        top_rly = (RelativeLayout) findViewById(R.id.top_rly);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.ac_show_data;
    }


}
