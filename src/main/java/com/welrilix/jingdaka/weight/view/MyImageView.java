/*
 * An image view that shrinks to 90% while pressed and returns to full size on release or cancel.
 * The touch event is still passed to the base class, so clicks and long clicks keep working.
 */
package com.welrilix.jingdaka.weight.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按下时缩小、松开时还原的图标
 */
public class MyImageView extends AppCompatImageView {

    /**
     * Scale applied while pressed. 0.9f means 90% of the normal size around the view's pivot.
     */
    private static final float PRESSED_SCALE = 0.9f;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is not masked, so multi-touch pointer events fall to default and leave the
        // scale unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(PRESSED_SCALE);
                setScaleY(PRESSED_SCALE);
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up, so the view also returns to full size when a parent takes
            // over the gesture.
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1f);
                setScaleY(1f);
                break;
            default:
                break;
        }
        // Returning the base result keeps click handling. Returning true here would swallow
        // clicks.
        return super.onTouchEvent(event);
    }
}
