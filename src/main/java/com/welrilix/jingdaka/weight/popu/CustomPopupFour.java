/*
 * Shows a centered dialog with an optional red title and three text lines; the second and third
 * lines act as buttons that report taps to caller-supplied callbacks. setText stores the strings,
 * and the binding body in m() applies them. The two callback setters must be called before either
 * line can be tapped. Neither tap dismisses the dialog, so closing it is left to the callbacks or
 * the caller.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;

public class CustomPopupFour extends CenterPopupView {

    private SetPopOnText1OnClick mPopText1OnClick;
    private SetPopText2OnClick setPopOnText2Click;

    private TextView title_tv, text, text1, text2;
    private String title = "", data = "", data1 = "", data2 = "";

    public CustomPopupFour(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_layout_four;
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
        title_tv = findViewById(R.id.title_tv);
        text = findViewById(R.id.text);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        // An empty or null title hides the title view entirely; any other title is shown in the
        // red_14 color.
        if (StringUtils.isEmpty(title)) {
            title_tv.setVisibility(GONE);
        } else {
            title_tv.setVisibility(VISIBLE);
            title_tv.setText(title);
            title_tv.setTextColor(getContext().getResources().getColor(R.color.red_14));

        }
        // Unlike the title, these are set unconditionally, so an empty string blanks the layout's
        // text.
        text.setText(data);
        text1.setText(data1);
        text2.setText(data2);

        // The handlers call the callbacks directly and leave the popup open.
        text1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopText1OnClick.setPopText1OnClick();
            }
        });
        text2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopOnText2Click.setPopText2OnClick();
            }
        });
    }


    public void setPopText1OnClick(SetPopOnText1OnClick mPopText1OnClick) {
        this.mPopText1OnClick = mPopText1OnClick;
    }

    public void setPopText2OnClick(SetPopText2OnClick setPopOnText2Click) {
        this.setPopOnText2Click = setPopOnText2Click;
    }

    public interface SetPopOnText1OnClick {
        void setPopText1OnClick();
    }

    public interface SetPopText2OnClick {
        void setPopText2OnClick();
    }

    /**
     * Stores the title and texts read at binding time; pass an empty title for a dialog without a
     * title.
     */
    public void setText(String title, String data, String data1, String data2) {
        this.title = title;
        this.data = data;
        this.data1 = data1;
        this.data2 = data2;
    }
}
