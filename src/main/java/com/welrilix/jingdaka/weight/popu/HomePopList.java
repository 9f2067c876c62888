/*
 * Shows a centered popup that loads an image from a URL with Glide and opens a target screen when
 * the image is tapped. The constructor takes the activity used both as Glide's lifecycle owner and
 * for opening the target, plus the url and type. In m(), the load listener decides what happens
 * when the image arrives. A first resource shows the close icon, and any later one dismisses the
 * popup. Tapping the image passes type to JDKUtils.openBannerAc when non-null, then dismisses.
 */
package com.welrilix.jingdaka.weight.popu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;

public class HomePopList extends CenterPopupView {
    private ImageView cancel_iv, show_iv;
    private LinearLayout lly;
    private String url = "", type = "", popup_name = "";
    private Activity activity;

    public HomePopList(@NonNull Context context, Activity activity, String url, String type,String popup_name) {
        super(context);
        this.activity = activity;
        this.url = url;
        this.type = type;
        this.popup_name = popup_name;

    }

    @Override
    protected int getImplLayoutId() {
        // Uses g when it is nonzero and falls back to home_pop_list otherwise.
        return g == 0 ? R.layout.home_pop_list : g;
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected void m() {
        super.m();
        cancel_iv = findViewById(R.id.cancel_iv);
        show_iv = findViewById(R.id.show_iv);
        lly = findViewById(R.id.lly);
        cancel_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // On failure Glide shows the platform stat_notify_error drawable in show_iv.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(android.R.drawable.stat_notify_error)
                .priority(Priority.HIGH)
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(activity).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                ILog.e("onLoadFailed:" + isFirstResource);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                ILog.e("onResourceReady:" + isFirstResource);
                // isFirstResource is true for the first resource delivered for this load into
                // show_iv, which reveals cancel_iv. A false value dismisses the popup at once.
                if (isFirstResource) {
                    cancel_iv.setVisibility(VISIBLE);
                } else {
                    dismiss();
                }
                // Returning false lets Glide set the drawable into show_iv itself.
                return false;
            }
        }).apply(options).into(show_iv);
        show_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null type skips navigation, but the popup is dismissed either way.
                if (type != null) JDKUtils.openBannerAc(activity,type);
                dismiss();
            }
        });
    }

    public interface SetTextHomePop {
        void setTextHomePop(TextView text);
    }
}
