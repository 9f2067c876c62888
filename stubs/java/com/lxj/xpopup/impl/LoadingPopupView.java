// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members the app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

/** Spinner with an optional title (XPopup.get(ctx).asLoading(...)). */
public class LoadingPopupView extends CenterPopupView {
    public final TextView tv_title;

    public LoadingPopupView(Context context) {
        super(context);
        float d = getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * d);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#DD000000"));
        bg.setCornerRadius(10 * d);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        tv_title = new TextView(context);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setPadding(0, (int) (10 * d), 0, 0);
        tv_title.setVisibility(View.GONE);
        box.addView(tv_title);
        ((LinearLayout.LayoutParams) tv_title.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        ((android.widget.FrameLayout) getPopupContentView()).addView(box);
    }

    public LoadingPopupView setTitle(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }
}
