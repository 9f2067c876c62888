/*
 * A centered popup that shows one message and one confirm button whose label the caller passes to
 * the constructor. Text given to setShowData is kept in a field and pushed into the view once m()
 * has bound it. The confirm button calls the listener from setPopuOnClick, or closes the popup
 * when no listener is set.
 */
package com.welrilix.jingdaka.weight;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;

/**
 * 通用提示弹窗：一段提示文字 + 一个按钮（按钮文字由调用方指定）
 */
public class CustomPopup extends CenterPopupView {

    /**
     * Optional confirm handler. While it is set, tapping confirm does not close the popup by
     * itself, so the handler has to call dismiss() if the popup should close.
     */
    private SetPopuOnClick setPopuOnClick;
    private TextView content_tv;
    private TextView confirm_tv;
    private String buttonText = "";
    /**
     * Starts as an empty string, so the message stays blank unless setShowData is called.
     */
    private String data = "";

    public CustomPopup(@NonNull Context context, String buttonText) {
        super(context);
        this.buttonText = buttonText;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_popup;
    }

    /**
     * Binds the two text views, fills them from the stored fields and wires the confirm button.
     * Values stored before this runs appear here.
     */
    @Override
    protected void m() {
        super.m();
        content_tv = findViewById(R.id.content_tv);
        confirm_tv = findViewById(R.id.confirm_tv);
        content_tv.setText(data);
        confirm_tv.setText(buttonText);
        confirm_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the button falls back to closing the popup.
                if (setPopuOnClick != null) {
                    setPopuOnClick.setPopuOnClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 设置提示文字，弹窗已显示时立即刷新
     */
    public void setShowData(String data) {
        this.data = data;
        // Before m() has bound content_tv, only the field is updated, and m() later copies it into
        // the view.
        if (content_tv != null) {
            content_tv.setText(data);
        }
    }

    public void setPopuOnClick(SetPopuOnClick setPopuOnClick) {
        this.setPopuOnClick = setPopuOnClick;
    }

    public interface SetPopuOnClick {
        void setPopuOnClick();
    }
}
