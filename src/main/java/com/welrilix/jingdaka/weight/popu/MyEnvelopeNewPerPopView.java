/*
 * A new-user red-packet popup. Claiming closes it and opens the task red-packet screen. Closing it
 * with the icon can chain into the follow-account red-packet popup when setData(true) was called
 * first. The chained popup takes the full screen, can't be closed by back or outside touch, and
 * gets a translucent black background.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.TaskEnvelopeAc;

/**
 * 新人红包弹窗（邀请页）。领取跳转任务红包页；关闭时若还有关注红包未领，接着弹出关注红包弹窗
 */
public class MyEnvelopeNewPerPopView extends CenterPopupView {

    /**
     * Read only when the close icon is tapped, so setData must be called before that tap.
     */
    private boolean isShowAttentionRed = false;
    private ImageView close_iv;
    private TextView title_tv;
    private TextView receive_tv;

    public MyEnvelopeNewPerPopView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_my_envelope_new_per;
    }

    @Override
    protected void m() {
        super.m();
        close_iv = findViewById(R.id.close_iv);
        title_tv = findViewById(R.id.title_tv);
        receive_tv = findViewById(R.id.receive_tv);
        title_tv.setText("新人专享红包");
        receive_tv.setText("立即领取");
        receive_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The claim path never shows the follow popup, whatever isShowAttentionRed is.
                dismiss();
                getContext().startActivity(new Intent(getContext(), TaskEnvelopeAc.class));
            }
        });
        close_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The new popup is shown after this one starts closing, so only one of the two is
                // active at a time.
                if (isShowAttentionRed) {
                    showAttentionPop();
                }
            }
        });
    }

    private void showAttentionPop() {
        MyEnvelopeAttentionPopView attentionPopView = new MyEnvelopeAttentionPopView(getContext());
        // Full-screen limits let the popup layout fill the screen. Back and outside touch are
        // disabled so it closes only through its own buttons.
        BasePopupView basePopupView = new XPopup.Builder(getContext())
                .maxWidth(ScreenUtils.getScreenWidth())
                .maxHeight(ScreenUtils.getScreenHeight())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(attentionPopView);
        // The background is set before show, so the popup appears with it already in place.
        basePopupView.getPopupContentView().setBackgroundColor(getResources().getColor(R.color.black));
        // Alpha 180 of 255 makes the black about 70% opaque, so the screen behind stays faintly
        // visible.
        basePopupView.getPopupContentView().getBackground().setAlpha(180);
        attentionPopView.show();
    }

    /**
     * @param isShowAttentionRed 关注红包是否还未领取
     */
    public void setData(boolean isShowAttentionRed) {
        // Pass true when the follow red packet hasn't been claimed yet, so closing this popup
        // offers it next.
        this.isShowAttentionRed = isShowAttentionRed;
    }
}
