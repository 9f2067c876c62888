/*
 * Shows a centered dialog with three text lines, a back icon that closes it, and a tappable third
 * line reported to a callback. The texts come from setText and are applied when the views are
 * bound. Its listener fields use CustomPopupFour's interface types, so callers can pass the same
 * callback objects to either popup.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;

public class CustomPopupFive extends CenterPopupView {
    private CustomPopupFour.SetPopOnText1OnClick mPopText1OnClick;
    private CustomPopupFour.SetPopText2OnClick setPopOnText2Click;

    private TextView text, text1, text2;
    private ImageView back_iv;
    private String data = "", data1 = "", data2 = "";

    public CustomPopupFive(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_layout_five;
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
        back_iv = findViewById(R.id.back_iv);
        text = findViewById(R.id.text);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        // Each text is applied only when non-empty, so an empty or null value leaves the layout's
        // own text in place.
        if (!StringUtils.isEmpty(data)) {
            text.setText(data);
        }
        if (!StringUtils.isEmpty(data1)) {
            text1.setText(data1);
        }
        if (!StringUtils.isEmpty(data2)) {
            text2.setText(data2);
        }

        // Tapping the third line only forwards to the callback and does not dismiss. The callback
        // must be set through setPopText2OnClick before the tap.
        text2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopOnText2Click.setPopText2OnClick();
            }
        });

        back_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Takes CustomPopupFour's interface type, not the nested one declared below.
     */
    public void setPopText1OnClick(CustomPopupFour.SetPopOnText1OnClick mPopText1OnClick) {
        this.mPopText1OnClick = mPopText1OnClick;
    }

    public void setPopText2OnClick(CustomPopupFour.SetPopText2OnClick setPopOnText2Click) {
        this.setPopOnText2Click = setPopOnText2Click;
    }

    /**
     * Same shape as CustomPopupFour's interfaces; the setters here take CustomPopupFour's types
     * rather than these.
     */
    public interface SetPopOnText1OnClick {
        void setPopText1OnClick();
    }

    public interface SetPopText2OnClick {
        void setPopText2OnClick();
    }

    /**
     * Stores the three texts; call it before the views are bound, since binding reads them once.
     */
    public void setText(String data, String data1, String data2) {
        this.data = data;
        this.data1 = data1;
        this.data2 = data2;
    }
}
