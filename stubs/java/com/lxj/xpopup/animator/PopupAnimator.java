// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members the app calls.
package com.lxj.xpopup.animator;

/** Type returned by BasePopupView.getPopupAnimator(); the stand-in shows popups without animation. */
public abstract class PopupAnimator {
}
