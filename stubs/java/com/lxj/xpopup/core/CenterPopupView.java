// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;

/** Popup centred on screen; width limited to 86% of the screen unless maxWidth is set. */
public class CenterPopupView extends BasePopupView {

    /** Layout bound from outside (XPopup's bindLayoutId); 0 when unset. Subclasses fall back to their own layout. */
    protected int g;

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return g;
    }

    @Override
    protected int getMaxWidth() {
        return popupInfo.maxWidth == 0
                ? (int) (getResources().getDisplayMetrics().widthPixels * 0.86f) : popupInfo.maxWidth;
    }
}
