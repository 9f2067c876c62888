/*
 * Hides or shows the soft keyboard for an activity through InputMethodManager, using the window
 * token of an EditText, the focused view or the decor view.
 */
package com.welrilix.jingdaka.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示与隐藏
 */
public final class SoftKeyboardUtils {

    private SoftKeyboardUtils() {
    }

    /** 隐藏输入框对应的软键盘 */
    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With a null EditText nothing happens, because there is no window token to hide against.
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** 隐藏当前获得焦点的 View 的软键盘 */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the hide request
        // can be made.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard open if the user opened it explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** 进入页面时不自动弹出软键盘 */
    public static void hideSoftKeyboard2(Activity activity) {
        // The mode is set first so that the window keeps the keyboard hidden from now on. The hide
        // call then closes any keyboard already on screen.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideSoftKeyboard(activity);
    }

    /** 弹出软键盘 */
    public static void showSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (view != null) {
            // With a focused view, an implicit show request is made for that view.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view there is nothing to target, so the keyboard is toggled into a
            // forced-shown state instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
