/*
 * Counts down on a verification-code button. The button is disabled and shows the seconds left
 * while the timer runs, then is re-enabled with a retry label.
 */
package com.welrilix.jingdaka.weight;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮倒计时
 */
public class CountDownTimerUtils extends CountDownTimer {

    /**
     * The button must be non-null, since every tick and the finish write to it without a check.
     */
    private TextView mTextView;

    /**
     * @param textView          倒计时显示在该按钮上
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 间隔（毫秒）
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling is repeated on every tick, so the button stays locked for the whole countdown.
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        // Integer division truncates. Example: 59500 ms left shows "59秒后重发".
        mTextView.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        // cancel() is called in onFinish before the button is restored.
        cancel();
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
        mTextView.setEnabled(true);
    }
}
