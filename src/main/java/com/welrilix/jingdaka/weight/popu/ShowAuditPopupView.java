/*
 * Shows a centered consent dialog whose body text holds two tappable agreement links, and either
 * records consent or closes the app, depending on the button pressed. m() binds the views, builds
 * the text from plain strings and two SpannableStrings that each carry a MyClickableSpan, and
 * wires both buttons. Agreeing stores Config.AUDIT_FLAG as "1", schedules MobPush setup 3000 ms
 * later, and asks for notification permission when it is off. Declining finishes all activities
 * and ends the process. MyClickableSpan opens PubWebActivity with the link's title and URL.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.mob.pushsdk.MobPush;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.PubWebActivity;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.NotificationsUtils;

public class ShowAuditPopupView extends CenterPopupView {

    private TextView content_tv;
    private TextView determine_tv;
    private TextView no_determine_tv;
    private NestedScrollView scrollView;
    private LinearLayout lly;

    public ShowAuditPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void m() {
        super.m();
        // These ids must exist in the layout returned by getImplLayoutId, or the later setText and
        // setOnClickListener calls fail on null.
        content_tv = findViewById(R.id.content_tv);
        determine_tv = findViewById(R.id.determine_tv);
        no_determine_tv = findViewById(R.id.no_determine_tv);
        lly = findViewById(R.id.lly);
        // The span covers the whole string, padding spaces included, so a tap on the spaces beside
        // the title also opens the page.
        SpannableString spanZhuCe = new SpannableString(" 《注册协议》 ");
        spanZhuCe.setSpan(new MyClickableSpan(getContext(), "注册协议", "http://www.terms-host.example/app/registration.html"), 0, spanZhuCe.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString spanYinSi = new SpannableString(" 《隐私政策》 ");
        spanYinSi.setSpan(new MyClickableSpan(getContext(), "隐私政策", "http://www.terms-host.example/app/privacy.html"), 0, spanYinSi.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // setText replaces any earlier content, then each append adds one piece in reading order,
        // and the two links keep their spans.
        content_tv.setText("请你务必审慎阅读、充分理解本条款各项内容，包括但不限于：为了向你提供内容分享、提醒等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。你可以阅读 ");
        content_tv.append(spanZhuCe);
        content_tv.append(" 和 ");
        content_tv.append(spanYinSi);
        content_tv.append(" 了解详详细信息。如果你未满18周岁，请在法定监护人的陪同下阅读本条款。如你同意，请点击“同意”开始接受我们的服务。");
        // 如果想文本里的超链接可以点击，则必须要设置一个 LinkMovementMethod
        content_tv.setMovementMethod(LinkMovementMethod.getInstance());

        // The agree button persists consent first, then closes the dialog, then defers the push
        // setup and checks notification permission.
        determine_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //需要先记录用户是否审核成功
                //推送标签
                SPUtils.getInstance().put(Config.AUDIT_FLAG, "1");
                dismiss();
                // The Handler is bound to the looper of the thread handling the click, so the
                // MobPush calls run on that thread 3000 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MobPush.restartPush();
                        MobPush.setClickNotificationToLaunchMainActivity(true);
                        MobPush.addTags(new String[]{"local_day_optimization", "local_red_envelopes_2"});
                    }
                }, 3000);
                //这里试一下是否开启了,提示开启
                if (!NotificationsUtils.isNotificationEnabled(getContext())) {
                    // The prompt cannot be closed by touching outside it; only confirming calls
                    // requestNotify, and cancelling leaves notifications off.
                    new XPopup.Builder(getContext()).dismissOnTouchOutside(false).asConfirm("", "您还没有开通消息通知哦,请在设置里开通", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            JDKUtils.requestNotify(getContext());
                        }
                    }).show();
                }
            }
        });
        // The decline button closes the dialog, finishes every activity, and ends the process with
        // status 0.
        no_determine_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ActivityUtils.finishAllActivities();
                System.exit(0); // 其中的0表示正常退出，非0表示异常退出（这里可以随便写一个数）
                ActivityUtils.startHomeActivity();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpop_center_show_audit;
    }

    /**
     * The class is non-static, so the intent is built from the popup's getContext(), while the
     * stored context is used only for the link colour.
     */
    class MyClickableSpan extends ClickableSpan {

        private Context context;
        private String title;
        private String url;

        /*
         * 我们需要用到此
         * 对象携带一些数据
         *
         * */
        public MyClickableSpan(Context context, String title, String url) {
            this.context = context;
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            //点击响应
            //这里停留跳转到网页界面
            //需要先启动一个网页界面
            Intent intent = new Intent(getContext(), PubWebActivity.class);
            intent.putExtra("type", "privacyAgreement");
            // Appending "" turns a null url or title into the literal string "null" instead of
            // passing null.
            intent.putExtra("urlData", url + "");
            intent.putExtra("title", title + "");
            ActivityUtils.startActivity(intent);
        }

        /*
         * 设置颜色属性
         * */
        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link styling, including the underline, is
            // skipped and only the colour is set.
            ds.setColor(context.getResources().getColor(R.color.yellow_one));
        }
    }
}
