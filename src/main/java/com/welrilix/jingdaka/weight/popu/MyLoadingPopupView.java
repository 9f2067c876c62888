/*
 * A centered loading popup with an indeterminate progress spinner and a fixed loading text.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;

/**
 * 加载中弹窗
 */
public class MyLoadingPopupView extends CenterPopupView {

    private ProgressBar loading_pb;
    private TextView loading_tv;

    public MyLoadingPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_my_loading;
    }

    /**
     * Overrides the base popup's maximum width with 0.
     */
    @Override
    protected int getMaxWidth() {
        return 0;
    }

    @Override
    protected void m() {
        super.m();
        loading_pb = findViewById(R.id.loading_pb);
        loading_tv = findViewById(R.id.loading_tv);
        // Indeterminate mode animates without a progress value, since nothing reports how far the
        // load has gone.
        loading_pb.setIndeterminate(true);
        loading_tv.setText("加载中...");
    }
}
