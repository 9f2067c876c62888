// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

/** Full-screen image viewer: the image is loaded by the app's XPopupImageLoader; a tap closes it; 保存 saves it. */
public class ImageViewerPopupView extends BasePopupView {
    public final ImageView imageView;
    public final TextView tv_save;
    private final Object url;
    private final XPopupImageLoader imageLoader;

    /**
     * srcView is ignored here, so there is no opening or closing animation from the source view as
     * in XPopup's viewer.
     */
    public ImageViewerPopupView(Context context, ImageView srcView, Object url, XPopupImageLoader imageLoader) {
        super(context);
        this.url = url;
        this.imageLoader = imageLoader;
        FrameLayout content = (FrameLayout) getPopupContentView();
        content.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        float d = getResources().getDisplayMetrics().density;
        tv_save = new TextView(context);
        tv_save.setText("保存");
        tv_save.setTextColor(Color.WHITE);
        tv_save.setTextSize(15);
        tv_save.setPadding((int) (16 * d), (int) (10 * d), (int) (16 * d), (int) (10 * d));
        tv_save.setVisibility(View.GONE);
        tv_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        lp.setMargins(0, 0, (int) (16 * d), (int) (24 * d));
        content.addView(tv_save, lp);
    }

    public ImageViewerPopupView isShowSaveButton(boolean show) {
        tv_save.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    protected FrameLayout.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void m() {
        super.m();
        if (imageLoader != null) {
            // Only this one url is loaded, always at position 0; XPopup's viewer can page through
            // a list of images.
            imageLoader.loadImage(0, url, imageView);
        }
    }

    private void save() {
        final Context context = getContext().getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String saved = null;
                try {
                    File file = imageLoader == null ? null : imageLoader.getImageFile(context, url);
                    if (file != null && file.exists()) {
                        saved = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                file.getAbsolutePath(), file.getName(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean ok = saved != null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, ok ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
