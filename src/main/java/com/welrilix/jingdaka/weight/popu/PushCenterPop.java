/*
 * A centered popup with two actions: the back icon closes it, and the text2 view opens
 * PushSettingAc through ActivityUtils and then closes it. The Activity passed to the constructor
 * is kept only to build that Intent.
 */
package com.welrilix.jingdaka.weight.popu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.PushSettingAc;

public class PushCenterPop extends CenterPopupView {


    private Activity activity;
    private ImageView back_iv;
    private TextView text2;
    public PushCenterPop(@NonNull Context context,Activity activity) {
        super(context);
        this.activity=activity;
    }

    /**
     * Uses push_center_pop while g is 0; otherwise g itself is returned as the layout id.
     */
    @Override
    protected int getImplLayoutId() {
        // 返回自定义弹窗的布局
        return g==0? R.layout.push_center_pop:g;
    }

    /**
     * The size and animator overrides only delegate to the superclass and change no behavior.
     */
    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected void m() {
        super.m();
        back_iv=findViewById(R.id.back_iv);
        text2=findViewById(R.id.text2);

        back_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        text2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the settings screen first and then dismisses, using the stored activity
                // as the Intent's context.
                ActivityUtils.startActivity(new Intent(activity,PushSettingAc.class));
                dismiss();
            }
        });
    }
}
