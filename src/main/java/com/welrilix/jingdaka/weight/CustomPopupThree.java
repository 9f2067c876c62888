/*
 * A centered confirm popup that shows an inviter's nickname and round avatar, both given to the
 * constructor. Cancel always closes the popup. Confirm only forwards to the listener from
 * setPopuOnClick and leaves the popup open.
 */
package com.welrilix.jingdaka.weight;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;

/**
 * 绑定邀请人确认弹窗：显示邀请人头像和昵称
 */
public class CustomPopupThree extends CenterPopupView {

    private SetPopuOnClick setPopuOnClick;
    private ImageView avatar_iv;
    private TextView nickname_tv;
    private TextView cancel_tv;
    private TextView confirm_tv;
    private String nickName = "";
    private String imgUrl = "";

    /**
     * nickName and imgUrl are read only in m(), so changing them after construction would need new
     * setters that also update the views.
     */
    public CustomPopupThree(@NonNull Context context, String nickName, String imgUrl) {
        super(context);
        this.nickName = nickName;
        this.imgUrl = imgUrl;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_popup_three;
    }

    @Override
    protected void m() {
        super.m();
        avatar_iv = findViewById(R.id.avatar_iv);
        nickname_tv = findViewById(R.id.nickname_tv);
        cancel_tv = findViewById(R.id.cancel_tv);
        confirm_tv = findViewById(R.id.confirm_tv);
        // The nickname is shown after the fixed 邀请人： prefix, for example 邀请人：Tom.
        nickname_tv.setText("邀请人：" + nickName);
        // circleCropTransform crops the loaded image to a circle before it is shown in avatar_iv.
        Glide.with(getContext()).load(imgUrl).apply(RequestOptions.circleCropTransform()).into(avatar_iv);
        cancel_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm does not dismiss. The listener must close the popup itself if needed, and with
        // no listener the tap does nothing.
        confirm_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setPopuOnClick != null) {
                    setPopuOnClick.setPopuOnClick();
                }
            }
        });
    }

    public void setPopuOnClick(SetPopuOnClick setPopuOnClick) {
        this.setPopuOnClick = setPopuOnClick;
    }

    public interface SetPopuOnClick {
        void setPopuOnClick();
    }
}
