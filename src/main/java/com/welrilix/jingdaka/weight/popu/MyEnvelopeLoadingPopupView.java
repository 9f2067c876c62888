/*
 * A red-packet popup that first spins the open icon and then reveals the amount and a share
 * button. show() resets to the spinning state each time, and SetShow(amount) stops the spin and
 * shows the result. Both do nothing until m() has bound the views, since they check open_iv first.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;

/**
 * 拆红包弹窗：先播放“开”字旋转动画，SetShow(金额) 后显示领取到的金额和分享按钮
 */
public class MyEnvelopeLoadingPopupView extends CenterPopupView {

    /**
     * Called when share is tapped. Share does not close the popup.
     */
    private ShareOnClick shareOnClick;
    private ImageView open_iv;
    private TextView amount_tv;
    private TextView share_tv;
    private ImageView close_iv;

    public MyEnvelopeLoadingPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_my_envelope_loading;
    }

    @Override
    protected void m() {
        super.m();
        open_iv = findViewById(R.id.open_iv);
        amount_tv = findViewById(R.id.amount_tv);
        share_tv = findViewById(R.id.share_tv);
        close_iv = findViewById(R.id.close_iv);
        share_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareOnClick != null) {
                    shareOnClick.setShare();
                }
            }
        });
        close_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public com.lxj.xpopup.core.BasePopupView show() {
        super.show();
        // Runs after the base show so a reused popup goes back to the spinning state each time it
        // is shown.
        startOpening();
        return this;
    }

    /**
     * 每次显示时回到“拆”的状态
     */
    private void startOpening() {
        // Views are bound in m(). If they are not yet bound, the reset is skipped.
        if (open_iv == null) {
            return;
        }
        open_iv.setVisibility(VISIBLE);
        amount_tv.setVisibility(GONE);
        share_tv.setVisibility(GONE);
        // Rotates a full turn around the view's own center, using 0.5f of its width and height as
        // the pivot.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One turn every 500 ms, repeated until SetShow calls clearAnimation.
        rotate.setDuration(500);
        rotate.setRepeatCount(Animation.INFINITE);
        open_iv.startAnimation(rotate);
    }

    /**
     * 显示拆到的金额（元）
     */
    public void SetShow(String amount) {
        // Calling this before the views are bound does nothing, and the amount is not stored for
        // later.
        if (open_iv == null) {
            return;
        }
        open_iv.clearAnimation();
        open_iv.setVisibility(GONE);
        amount_tv.setVisibility(VISIBLE);
        share_tv.setVisibility(VISIBLE);
        // The amount string is shown as given, so any currency formatting must be done by the
        // caller.
        amount_tv.setText(amount);
    }

    public void setShareOnClick(ShareOnClick shareOnClick) {
        this.shareOnClick = shareOnClick;
    }

    public interface ShareOnClick {
        void setShare();
    }
}
