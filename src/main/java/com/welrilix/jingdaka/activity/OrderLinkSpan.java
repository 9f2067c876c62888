/*
 * A clickable span for one link inside the activity's content_tv text, selected by index into both
 * activity.listBid and positions. On click it finds the bid config whose bid equals listBid at
 * index. It then starts login, a data transfer, a Kepler web view page, or copies and opens the
 * landing page. Finally it recolors the link's text range.
 */
package com.welrilix.jingdaka.activity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.kepler.jd.login.KeplerApiManager;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.OptimalDetailChangeBean;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.List;

class OrderLinkSpan extends OptimalDetailChangeActivity.NoLineClickSpan {

    final OptimalDetailChangeActivity activity;

    final int index;

    final SpannableStringBuilder builder;

    /**
     * Raw list of start offsets in builder. The element at index must be an Integer, since it is
     * cast and unboxed when recoloring.
     */
    final List positions;

    final String text;

    OrderLinkSpan(OptimalDetailChangeActivity activity, int index, SpannableStringBuilder builder,
            List positions, String text) {
        // NoLineClickSpan is an inner class of OptimalDetailChangeActivity, so its constructor
        // needs activity as the enclosing instance.
        activity.super();
        this.activity = activity;
        this.index = index;
        this.builder = builder;
        this.positions = positions;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        if (activity.optimalDetailBean.getData() != null) {
            // index must be below the bidconfig count. The loop then matches by bid value rather
            // than by position, and the first match ends the loop through break in every branch.
            if (index < activity.optimalDetailBean.getData().getBidconfig().size()){
                for (int i = 0; i < activity.optimalDetailBean.getData().getBidconfig().size(); i++) {
                    if (activity.optimalDetailBean.getData().getBidconfig().get(i).getBid().equals(activity.listBid.get(index))) {
                        OptimalDetailChangeBean.DataBean.BidconfigBean bidconfigBean = activity.optimalDetailBean.getData().getBidconfig().get(i);
                        if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                            JDKUtils.startLogin(-99, "main", activity);
                            break;
                        }
                        // jd_app_pull "1" passes the bid and the matched position i to
                        // getDataTransfer. "0" with jd_app "1" checks whether the app package is
                        // installed before choosing the Kepler web view or copying and opening the
                        // link. "0" with jd_app "0" copies, toasts and opens the link. Any other
                        // combination just stops.
                        if (bidconfigBean.getJd_app_pull().equals("1")) {
                            activity.getDataTransfer(activity.listBid.get(index), i);
                            break;
                        } else {
                            if (bidconfigBean.getJd_app_pull().equals("0") && bidconfigBean.getJd_app().equals("1")) {
                                //京东APP已安装，跳转京东并打开活动页
                                if (JDKUtils.checkAppsIsExist(activity, "com.jingdong.app.mall")) {
                                    KeplerApiManager.getWebViewService()
                                            .openAppWebViewPage(activity, "" + bidconfigBean.getLanding_page(),
                                                    activity.mKeplerAttachParameter, activity.openAppStatusListener);
                                } else {
                                    //无京东APP,复制口令给用户打开京东APP跳活动页
                                    JDKUtils.copyData(null, bidconfigBean.getLanding_page());
                                    JDKUtils.startUri(bidconfigBean.getLanding_page());
                                }
                                break;
                            } else {
                                if (bidconfigBean.getJd_app_pull().equals("0") && bidconfigBean.getJd_app().equals("0")) {
                                    //返回M链手机浏览器打开活动页
                                    JDKUtils.copyData(activity, "" + bidconfigBean.getLanding_page());
                                    JDKUtils.showShort(activity, "已帮您复制链接，请到浏览器打开");
                                    JDKUtils.startUri(bidconfigBean.getLanding_page());
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Runs after every click, matched or not. It recolors from positions[index] to that value
        // plus text.length(), e.g. 12 with a 4-character text covers 12 to 16, then sets the
        // builder back on content_tv.
        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.black_four)),
                (int) positions.get(index), (int) positions.get(index) + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.content_tv.setText(builder);
    }
}
