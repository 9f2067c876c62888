/*
 * A centered popup that loads one image URL with Glide and closes when the image is tapped.
 */
package com.welrilix.jingdaka.weight;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;

/**
 * 查看大图弹窗，点击图片关闭
 */
public class ShowPicCustomPopup extends CenterPopupView {

    private ImageView show_pic_iv;
    private String url = "";

    public ShowPicCustomPopup(@NonNull Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_show_pic_custom;
    }

    @Override
    protected void m() {
        super.m();
        show_pic_iv = findViewById(R.id.show_pic_iv);
        Glide.with(getContext()).load(url).into(show_pic_iv);
        // The image is the only control in the popup, so tapping it is how the popup is closed.
        show_pic_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
