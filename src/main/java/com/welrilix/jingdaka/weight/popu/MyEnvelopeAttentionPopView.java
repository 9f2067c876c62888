/*
 * A centered popup offering a red packet for following an official account. Its claim button
 * closes the popup and opens the task red-packet screen, and the close icon only dismisses it.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.TaskEnvelopeAc;

/**
 * 关注公众号红包弹窗（邀请页）。领取跳转任务红包页
 */
public class MyEnvelopeAttentionPopView extends CenterPopupView {

    private ImageView close_iv;
    private TextView title_tv;
    private TextView receive_tv;

    public MyEnvelopeAttentionPopView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_my_envelope_attention;
    }

    @Override
    protected void m() {
        super.m();
        close_iv = findViewById(R.id.close_iv);
        title_tv = findViewById(R.id.title_tv);
        receive_tv = findViewById(R.id.receive_tv);
        title_tv.setText("关注公众号领红包");
        receive_tv.setText("立即领取");
        receive_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the popup is already closing when the new screen starts.
                dismiss();
                getContext().startActivity(new Intent(getContext(), TaskEnvelopeAc.class));
            }
        });
        // Closing here shows no other popup and opens no screen.
        close_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
