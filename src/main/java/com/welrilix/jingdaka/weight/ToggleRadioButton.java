/*
 * A radio button that can be unchecked by tapping it again while it is checked.
 */
package com.welrilix.jingdaka.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * 可以再次点击取消选中的单选按钮
 */
public class ToggleRadioButton extends AppCompatRadioButton {

    public ToggleRadioButton(Context context) {
        super(context);
    }

    public ToggleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A plain RadioButton's toggle only ever checks. Flipping the state here lets a second tap
     * clear the selection.
     */
    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
