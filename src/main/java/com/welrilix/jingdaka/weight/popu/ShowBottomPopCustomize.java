/*
 * Shows a bottom sheet with up to four text rows taken from the constructor strings, hiding each
 * empty row together with its divider. n() binds the views, hides the empty rows, sets the texts
 * and routes taps. Rows one to three call the listeners given through the three setters, and row
 * four only dismisses the sheet. Each listener is a plain field, so it must be set before its row
 * is tapped.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.welrilix.jingdaka.R;

/**
 * @desc
 *      真正用于展示的Popup布局和类
 */
public class ShowBottomPopCustomize extends BottomPopupView {
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView textbar1;
    private TextView textbar2;
    private TextView textbar3;
    /**
     * The three listeners stay null until the matching setter is called.
     */
    private SetText1OnClick setText1OnClick;
    private SetText2OnClick setText2OnClick;
    private SetText3OnClick setText3OnClick;

    private String str1;
    private String str2;
    private String str3;
    private String str4;


    public ShowBottomPopCustomize(@NonNull Context context, String str1,String str2,String str3,String str4) {
        super(context);
        this.str1 = str1;
        this.str2 = str2;
        this.str3 = str3;
        this.str4 = str4;
    }

    @Override
    protected void n() {
        super.n();
        /** 初始化 **/
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);

        /** 控制横线 **/
        textbar1 = findViewById(R.id.textbar1);
        textbar2 = findViewById(R.id.textbar2);
        textbar3 = findViewById(R.id.textbar3);


        // 不显示时，将横线给隐藏起来
        if (StringUtils.isEmpty(str1)) {
            text1.setVisibility(GONE);
            textbar1.setVisibility(GONE);
        }
        if (StringUtils.isEmpty(str2)) {
            text2.setVisibility(GONE);
            textbar2.setVisibility(GONE);
        }
        if (StringUtils.isEmpty(str3)) {
            text3.setVisibility(GONE);
            textbar3.setVisibility(GONE);
        }

        // Row four shares textbar3 with row three, so that divider hides when either str3 or str4
        // is empty; for example, str3 "Copy" and str4 "" show row three with no divider under it.
        if (StringUtils.isEmpty(str4)) {
            text4.setVisibility(GONE);
            textbar3.setVisibility(GONE);
        }
        // Texts are set even for hidden rows; setText with null just leaves the row blank.
        text1.setText(str1);
        text2.setText(str2);
        text3.setText(str3);
        text4.setText(str4);

        text1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a row whose listener was never set throws NullPointerException.
                setText1OnClick.setText1OnClick();
            }
        });
        text2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setText2OnClick.setText2OnClick();
            }
        });
        text3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setText3OnClick.setText3OnClick();
            }
        });
        text4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fourth row has no callback and only closes the sheet.
                dismiss();
            }
        });
    }

    public void setText1OnClick(SetText1OnClick setText1OnClick) {
        this.setText1OnClick = setText1OnClick;
    }

    public void setText2OnClick(SetText2OnClick setText2OnClick) {
        this.setText2OnClick = setText2OnClick;
    }

    public void setText3OnClick(SetText3OnClick setText3OnClick) {
        this.setText3OnClick = setText3OnClick;
    }

    // 返回自定义弹窗的布局
    @Override
    protected int getImplLayoutId() {
        // This layout must contain every id looked up in n().
        return R.layout.xpop_botton_customize;
    }

    public interface SetText1OnClick {
        void setText1OnClick();
    }

    public interface SetText2OnClick {
        void setText2OnClick();
    }

    public interface SetText3OnClick {
        void setText3OnClick();
    }
}
