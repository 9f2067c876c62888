/*
 * A centered notice popup with a fixed title and three rules. Its confirm button stays disabled
 * during a five-second countdown. m() sets the text, disables the button, creates the timer if
 * none was supplied, and starts it. dismiss() cancels the timer before the base dismissal, so no
 * tick fires after the popup closes.
 */
package com.welrilix.jingdaka.weight;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;

/**
 * 结算须知弹窗：倒计时结束后才能点击“我知道了”
 */
public class CustomPopupTwo extends CenterPopupView {

    /**
     * Countdown length in seconds, used both for the timer duration and for the first label shown.
     */
    private static final int COUNT_SECONDS = 5;

    /**
     * May be supplied through the constructor. Otherwise m() creates it, and the same instance is
     * reused and restarted each time m() runs.
     */
    private CountDownTimer countDownTimer;
    private TextView title_tv;
    private TextView content_tv;
    private TextView confirm_tv;

    public CustomPopupTwo(@NonNull Context context, CountDownTimer countDownTimer) {
        super(context);
        this.countDownTimer = countDownTimer;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_popup_two;
    }

    @Override
    protected void m() {
        super.m();
        title_tv = findViewById(R.id.title_tv);
        content_tv = findViewById(R.id.content_tv);
        confirm_tv = findViewById(R.id.confirm_tv);
        title_tv.setText("结算须知");
        content_tv.setText("1、申请结算后，两个工作日内完成打款，请耐心等待。\n"
                + "2、每月18、19、20、21日为系统出账日，出账日内不可申请结算。\n"
                + "3、结算金额包含销售佣金、下级佣金和下下级佣金。");
        // Disabled so the notice can't be closed by tapping confirm until onFinish enables it.
        confirm_tv.setEnabled(false);
        confirm_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A timer passed to the constructor is started as it is. Only the timer built here updates
        // the label and enables confirm_tv.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(COUNT_SECONDS * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division plus one rounds the remaining time up. For example, 3990 ms
                    // left gives 3 + 1 = 4s, so the label counts down from 5 and never shows 0.
                    confirm_tv.setText("我知道了(" + (millisUntilFinished / 1000 + 1) + "s)");
                }

                @Override
                public void onFinish() {
                    confirm_tv.setText("我知道了");
                    confirm_tv.setEnabled(true);
                }
            };
        }
        // Set now so the button shows 5s right away, before the first tick arrives.
        confirm_tv.setText("我知道了(" + COUNT_SECONDS + "s)");
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling first stops any pending onTick or onFinish from touching the views once the
        // popup is closing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }
}
