// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members the app calls.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

/** Settings a popup is shown with (filled by XPopup.Builder). */
public class PopupInfo {
    public View atView;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public int maxWidth;
    public int maxHeight;
    public int popupWidth;
    public int popupHeight;
    public PopupPosition popupPosition;

    public PopupInfo copy() {
        PopupInfo info = new PopupInfo();
        info.atView = atView;
        info.dismissOnBackPressed = dismissOnBackPressed;
        info.dismissOnTouchOutside = dismissOnTouchOutside;
        info.hasShadowBg = hasShadowBg;
        info.maxWidth = maxWidth;
        info.maxHeight = maxHeight;
        info.popupWidth = popupWidth;
        info.popupHeight = popupHeight;
        info.popupPosition = popupPosition;
        return info;
    }
}
