// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

/** Popup attached to popupInfo.atView: below it, or above it with PopupPosition.Top. */
public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams getContentLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        placeAtView(lp);
        return lp;
    }

    protected void placeAtView(FrameLayout.LayoutParams lp) {
        View atView = popupInfo.atView;
        if (atView == null || !(getParent() instanceof View)) {
            lp.gravity = Gravity.CENTER;
            return;
        }
        View parent = (View) getParent();
        int[] at = new int[2];
        int[] base = new int[2];
        atView.getLocationInWindow(at);
        parent.getLocationInWindow(base);
        lp.leftMargin = Math.max(0, at[0] - base[0]);
        // Only PopupPosition.Top puts the popup above atView, and any other value puts it below;
        // XPopup instead flips the popup when there is too little room.
        if (popupInfo.popupPosition == PopupPosition.Top) {
            lp.gravity = Gravity.BOTTOM | Gravity.START;
            lp.bottomMargin = Math.max(0, parent.getHeight() - (at[1] - base[1]));
        } else {
            lp.topMargin = Math.max(0, at[1] - base[1] + atView.getHeight());
        }
    }
}
