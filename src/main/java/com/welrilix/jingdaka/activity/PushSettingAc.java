/*
 * Shows and changes two push subscription switches, each kept as a MobPush tag plus a local
 * boolean, and reports whether system notifications are on. The static isTagOn and setTagOn keep
 * the local flag and the MobPush tag together and are also used by RedEnvelopeRemindAc. The
 * notification label is rewritten on every resume so it reflects a change made in system settings.
 */
package com.welrilix.jingdaka.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.mob.pushsdk.MobPush;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.NotificationsUtils;

/**
 * 推送设置: 每日优选 / 红包提醒 两个 MobPush 标签的开关, 以及系统通知权限
 */
public class PushSettingAc extends BaseActivity {

    /**
     * Each constant is both the MobPush tag name and the suffix of the SPUtils key push_tag_<tag>.
     */
    public static final String TAG_DAY_OPTIMIZATION = "local_day_optimization";
    public static final String TAG_RED_ENVELOPES = "local_red_envelopes_2";

    private ImageView back_iv;
    private TextView top_title_tv;
    private Switch day_optimization_switch;
    private Switch red_envelope_switch;
    private TextView notify_state_tv;

    /**
     * 标签默认开启(同意隐私协议/进入设置时已添加)
     */
    public static boolean isTagOn(String tag) {
        // An unset key reads as true, so a tag that was never toggled shows as on.
        return SPUtils.getInstance().getBoolean("push_tag_" + tag, true);
    }

    public static void setTagOn(String tag, boolean on) {
        if (on) {
            // The local flag is written after the MobPush call on every toggle, so the switch is
            // restored from SPUtils on the next visit.
            MobPush.addTags(new String[]{tag});
        } else {
            MobPush.deleteTags(new String[]{tag});
        }
        SPUtils.getInstance().put("push_tag_" + tag, on);
    }

    @Override
    public int getLayout() {
        return R.layout.ac_push_setting;
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = findViewById(R.id.top_title_tv);
        day_optimization_switch = findViewById(R.id.day_optimization_switch);
        red_envelope_switch = findViewById(R.id.red_envelope_switch);
        notify_state_tv = findViewById(R.id.notify_state_tv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        notify_state_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to JDKUtils.requestNotify; onResume updates this label when the user
                // comes back.
                JDKUtils.requestNotify(PushSettingAc.this);
            }
        });
    }

    @Override
    public void initData() {
        top_title_tv.setText("推送设置");
        day_optimization_switch.setChecked(isTagOn(TAG_DAY_OPTIMIZATION));
        red_envelope_switch.setChecked(isTagOn(TAG_RED_ENVELOPES));
        // Listeners are attached only after setChecked so restoring the saved state does not call
        // setTagOn.
        day_optimization_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTagOn(TAG_DAY_OPTIMIZATION, isChecked);
            }
        });
        red_envelope_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTagOn(TAG_RED_ENVELOPES, isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume, not once in initData, so returning from system settings shows
        // the current state.
        notify_state_tv.setText(NotificationsUtils.isNotificationEnabled(this) ? "通知已开启" : "通知未开启, 去开启");
    }
}
