/*
 * Shows three red-envelope entry images and opens the matching screen for each, only for a
 * signed-in user. Sign-in is judged by a non-empty AppUserInfo value in SPUtils, written by
 * LoginAc; without it, any tap goes to JDKUtils.startLogin instead.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;

//营销活动
public class MarketingActivitiesAc extends BaseActivity implements View.OnClickListener {


    private ImageView back_iv;
    private RelativeLayout top_rly;

    /**
     * Each of these three images opens its own activity, all launched with the same request code
     * Config.RED_ENVELOPE.
     */
    private ImageView meirihb_iv;//每日红包
    private ImageView koulinghb_iv;//口令红包
    private ImageView fanlihb_iv;//返利红包


    @Override
    public void initView() {
        meirihb_iv = (ImageView) findViewById(R.id.meirihb_iv);
        koulinghb_iv = (ImageView) findViewById(R.id.koulinghb_iv);
        fanlihb_iv = (ImageView) findViewById(R.id.fanlihb_iv);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        top_rly = (RelativeLayout) findViewById(R.id.top_rly);
        meirihb_iv.setOnClickListener(this);
        koulinghb_iv.setOnClickListener(this);
        fanlihb_iv.setOnClickListener(this);
        back_iv.setOnClickListener(this);
    }


    @Override
    public int getLayout() {
        return R.layout.fg_marketing_activities;
    }

    /**
     * Nothing is loaded; the screen is static.
     */
    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        // The check runs before the switch, so while signed out even back_iv leads to the login
        // screen rather than closing this one.
        if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
            JDKUtils.startLogin(-99, "main", MarketingActivitiesAc.this);
            return;
        }

        switch (v.getId()) {
            case R.id.back_iv://返回
                finish();
                break;
            case R.id.meirihb_iv:
                startActivityForResult(new Intent(MarketingActivitiesAc.this, EveryDayRedEnvelopeAc.class), Config.RED_ENVELOPE);
                break;
            case R.id.koulinghb_iv:
                startActivityForResult(new Intent(MarketingActivitiesAc.this, PasswordEnvelopeAc.class), Config.RED_ENVELOPE);
                break;
            case R.id.fanlihb_iv:
                startActivityForResult(new Intent(MarketingActivitiesAc.this, TaskEnvelopeAc.class), Config.RED_ENVELOPE);
                break;
        }
    }

}
