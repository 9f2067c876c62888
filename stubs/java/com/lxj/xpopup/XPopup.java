// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members the app calls.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

/**
 * Both APIs the app uses: the 1.x style XPopup.get(ctx).asLoading()...show() / XPopup.get(ctx).dismiss()
 * (one popup at a time), and the Builder.
 */
public class XPopup {
    /** The popup shown through the old get(ctx)...show() API; get(ctx).dismiss() closes it. */
    private static BasePopupView current;

    private final Context context;
    private BasePopupView popupView;
    private Boolean dismissOnTouchOutside;

    private XPopup(Context context) {
        this.context = context;
    }

    public static XPopup get(Context context) {
        return new XPopup(context);
    }

    public XPopup asLoading() {
        return asLoading(null);
    }

    public XPopup asLoading(String title) {
        popupView = new LoadingPopupView(context).setTitle(title);
        return this;
    }

    public XPopup asCustom(BasePopupView popupView) {
        this.popupView = popupView;
        return this;
    }

    public XPopup dismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        return this;
    }

    public void show() {
        if (popupView == null) {
            return;
        }
        if (dismissOnTouchOutside != null) {
            popupView.popupInfo.dismissOnTouchOutside = dismissOnTouchOutside;
        }
        BasePopupView old = current;
        if (old != null && old != popupView && old.isShow()) {
            old.dismiss();
        }
        current = popupView;
        popupView.show();
    }

    public void dismiss() {
        BasePopupView old = current;
        current = null;
        if (old != null) {
            old.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View view) {
            popupInfo.atView = view;
            return this;
        }

        public Builder dismissOnBackPressed(Boolean value) {
            popupInfo.dismissOnBackPressed = value == null || value;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean value) {
            popupInfo.dismissOnTouchOutside = value == null || value;
            return this;
        }

        public Builder hasShadowBg(Boolean value) {
            popupInfo.hasShadowBg = value == null || value;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            popupInfo.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            popupInfo.maxHeight = maxHeight;
            return this;
        }

        public Builder popupWidth(int width) {
            popupInfo.popupWidth = width;
            return this;
        }

        public Builder popupHeight(int height) {
            popupInfo.popupHeight = height;
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            popupInfo.popupPosition = position;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo.copy();
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
            return asConfirm(title, content, confirmListener, null);
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener) {
            ConfirmPopupView popupView = new ConfirmPopupView(context);
            popupView.setTitleContent(title, content);
            popupView.setListener(confirmListener, cancelListener);
            popupView.popupInfo = popupInfo.copy();
            return popupView;
        }

        public BottomListPopupView asBottomList(CharSequence title, String[] data, OnSelectListener selectListener) {
            BottomListPopupView popupView = new BottomListPopupView(context, title, data, selectListener);
            popupView.popupInfo = popupInfo.copy();
            return popupView;
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener) {
            AttachListPopupView popupView = new AttachListPopupView(context, data, iconIds, selectListener);
            popupView.popupInfo = popupInfo.copy();
            return popupView;
        }

        public ImageViewerPopupView asImageViewer(ImageView srcView, Object url, XPopupImageLoader imageLoader) {
            ImageViewerPopupView popupView = new ImageViewerPopupView(context, srcView, url, imageLoader);
            popupView.popupInfo = popupInfo.copy();
            return popupView;
        }
    }
}
