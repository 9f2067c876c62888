/*
 * Shows a consent text with two tappable links and an accept and a decline button, and the user
 * must choose one of them because the back key is blocked. Each link opens PubWebActivity in its
 * "privacyAgreement" mode with that link's title and address. Accepting stores "1" under
 * Config.AUDIT_FLAG and closes this screen and any activity it started with request code 10001. If
 * NotificationsUtils reports notifications as off on the first accept, a prompt is shown once
 * before the user can continue. Declining closes every activity and ends the process without
 * storing the flag.
 */
package com.welrilix.jingdaka.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.NotificationsUtils;

public class PrivacyAc extends BaseActivity {
    private TextView content_tv, determine_tv, no_determine_tv;
    /**
     * Set true the first time the notification prompt is shown, so the next accept tap goes
     * straight through. Cancelling the prompt leaves it true.
     */
    private boolean isShowNotifPop = false;

    @Override
    public void initData() {
        SpannableString spannableRegister = new SpannableString(" 《注册协议》 ");
        // The span runs from 0 to the full length of the same literal (8 chars, padding spaces
        // included), so tapping a space beside the brackets also opens the link.
        spannableRegister.setSpan(new MyClickableSpan(this, "注册协议", "http://www.couponsite.example/app/registration.html"), 0, " 《注册协议》 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannablePrivacy = new SpannableString(" 《隐私政策》 ");
        spannablePrivacy.setSpan(new MyClickableSpan(this, "隐私政策", "http://app.couponsite.example/c/privacy.html"), 0, " 《隐私政策》 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content_tv.setText("请你务必审慎阅读、充分理解本条款各项内容，包括但不限于：为了向你提供内容分享、提醒等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。你可以阅读 ");
        content_tv.append(spannableRegister);
        content_tv.append(" 和 ");
        content_tv.append(spannablePrivacy);
        content_tv.append(" 了解详详细信息。如果你未满18周岁，请在法定监护人的陪同下阅读本条款。如你同意，请点击“同意”开始接受我们的服务。");
        // Without LinkMovementMethod the TextView never sends touches to the ClickableSpans and
        // the links would not react.
        content_tv.setMovementMethod(LinkMovementMethod.getInstance());

        determine_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three accept paths runs the same three steps. finish() only queues
                // the close, so the preference write and finishActivity below still run.
                if (NotificationsUtils.isNotificationEnabled(PrivacyAc.this)) {
                    finish();
                    //更新隐私弹框状态
                    SPUtils.getInstance().put(Config.AUDIT_FLAG, "1");
                    // Closes an activity this one started for result with request code 10001, if
                    // one is still open.
                    finishActivity(10001);
                } else {
                    if (isShowNotifPop) {
                        finish();
                        //更新隐私弹框状态
                        SPUtils.getInstance().put(Config.AUDIT_FLAG, "1");
                        finishActivity(10001);
                    } else {
                        isShowNotifPop = true;
                        // Outside touches cannot dismiss the prompt, so the user must press
                        // confirm or cancel. Cancel leaves the screen open, and with
                        // isShowNotifPop already set the next accept closes it.
                        new XPopup.Builder(PrivacyAc.this)
                                .dismissOnTouchOutside(false)
                                .asConfirm("", "您还没有开通消息通知哦,请在设置里开通", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                        //更新隐私弹框状态
                                        SPUtils.getInstance().put(Config.AUDIT_FLAG, "1");
                                        finishActivity(10001);
                                        // Runs after consent is stored, so it happens even if the
                                        // user never turns notifications on.
                                        JDKUtils.requestNotify(PrivacyAc.this);
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                }).show();
                    }
                }
            }
        });
        no_determine_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is not written on decline, so consent stays unrecorded for the next
                // launch.
                ActivityUtils.finishAllActivities();
                System.exit(0);
                ActivityUtils.startHomeActivity();
            }
        });
    }

    @Override
    public void initView() {
        content_tv = findViewById(R.id.content_tv);
        determine_tv = findViewById(R.id.determine_tv);
        no_determine_tv = findViewById(R.id.no_determine_tv);
    }

    @Override
    public int getLayout() {
        return R.layout.ac_privacy;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back stops the user from leaving without a choice. Other keys return false
        // without calling the superclass, so they are reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        }
        return false;
    }

    /**
     * Link span that opens PubWebActivity in "privacyAgreement" mode. There it shows the given
     * title and loads the given address.
     */
    class MyClickableSpan extends ClickableSpan {
        private Context context;
        private String title, url;

        public MyClickableSpan(Context context, String title, String url) {
            this.context = context;
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent1 = new Intent(PrivacyAc.this, PubWebActivity.class);
            intent1.putExtra("type", "privacyAgreement");
            // Appending "" turns a null value into the text "null", so the extra is never null.
            intent1.putExtra("urlData", url + "");
            intent1.putExtra("title", title + "");
            startActivity(intent1);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Overriding without calling super leaves out ClickableSpan's default underline and
            // link colour. Only the custom colour is applied.
            ds.setColor(context.getResources().getColor(R.color.yellow_one));
        }
    }
}
