/*
 * Offers one switch for the red envelope push tag and a label for the system notification state.
 * It reads and writes through PushSettingAc.isTagOn and setTagOn with
 * PushSettingAc.TAG_RED_ENVELOPES, so this switch and the matching one in PushSettingAc share the
 * same stored value and MobPush tag.
 */
package com.welrilix.jingdaka.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.NotificationsUtils;

/**
 * 红包提醒: 红包推送标签的开关, 以及系统通知权限
 */
public class RedEnvelopeRemindAc extends BaseActivity {

    private ImageView back_iv;
    private TextView top_title_tv;
    private Switch remind_switch;
    private TextView notify_state_tv;

    @Override
    public int getLayout() {
        return R.layout.ac_red_envelope_remind;
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = findViewById(R.id.top_title_tv);
        remind_switch = findViewById(R.id.remind_switch);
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
                JDKUtils.requestNotify(RedEnvelopeRemindAc.this);
            }
        });
    }

    @Override
    public void initData() {
        top_title_tv.setText("红包提醒");
        remind_switch.setChecked(PushSettingAc.isTagOn(PushSettingAc.TAG_RED_ENVELOPES));
        // Attached after setChecked so restoring the saved state does not send the tag to MobPush
        // again.
        remind_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PushSettingAc.setTagOn(PushSettingAc.TAG_RED_ENVELOPES, isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume so returning from system notification settings updates the
        // text.
        notify_state_tv.setText(NotificationsUtils.isNotificationEnabled(this) ? "通知已开启" : "通知未开启, 去开启");
    }
}
