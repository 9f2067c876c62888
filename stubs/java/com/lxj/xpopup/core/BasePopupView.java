// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members the app calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

/**
 * A popup is a full-size FrameLayout laid over the activity's content (android.R.id.content): a shadow background
 * that dismisses on touch, holding the popup content container (getPopupContentView()).
 * On first show the layout getImplLayoutId() is inflated into the container, then m() and n() are called.
 */
public abstract class BasePopupView extends FrameLayout {

    /** The popup most recently shown (for tests). */
    public static BasePopupView lastShown;

    public PopupInfo popupInfo = new PopupInfo();

    private final FrameLayout popupContentView;
    private boolean inited;
    private boolean showing;
    private Handler handler;

    public BasePopupView(Context context) {
        super(context);
        popupContentView = new LimitFrameLayout(context);
        popupContentView.setClickable(true);
        addView(popupContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        setFocusableInTouchMode(true);
    }

    /** Layout inflated into the popup content on first show; 0 = none. */
    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    /** Called once after the impl layout is inflated (XPopup's initPopupContent). */
    protected void m() {
    }

    /** Called once after m() (XPopup's onCreate). */
    protected void n() {
    }

    /** Where the content container sits inside the full-size popup view. */
    protected FrameLayout.LayoutParams getContentLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.CENTER;
        return lp;
    }

    public View getPopupContentView() {
        return popupContentView;
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * The popup appears at once over the activity's content, with no shadow or content animation
     * and any getPopupAnimator() result unused, unlike XPopup, which animates popups in.
     */
    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            showing = true;
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return this;
        }
        Activity activity = findActivity(getContext());
        ViewGroup parent = null;
        if (activity != null && activity.getWindow() != null) {
            View content = activity.findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                parent = (ViewGroup) content;
            } else {
                parent = (ViewGroup) activity.getWindow().getDecorView();
            }
        }
        if (parent == null) {
            Log.w("XPopup", "no activity to show the popup in: " + getContext());
            return this;
        }
        if (getParent() != parent) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setBackgroundColor(popupInfo.hasShadowBg ? Color.parseColor("#6F000000") : Color.TRANSPARENT);
        popupContentView.setLayoutParams(getContentLayoutParams());
        showing = true;
        lastShown = this;
        bringToFront();
        requestFocus();
        if (!inited) {
            inited = true;
            int layoutId = getImplLayoutId();
            if (layoutId > 0) {
                LayoutInflater.from(getContext()).inflate(layoutId, popupContentView, true);
            }
            m();
            n();
        }
        return this;
    }

    /**
     * The view is removed at once, unlike XPopup, which runs the dismiss animation before taking
     * the popup away.
     */
    public void dismiss() {
        showing = false;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private Handler mainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Content container that honours popupWidth/popupHeight and getMaxWidth()/getMaxHeight(). */
    private class LimitFrameLayout extends FrameLayout {
        LimitFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(limit(widthMeasureSpec, popupInfo.popupWidth, getMaxWidth()),
                    limit(heightMeasureSpec, popupInfo.popupHeight, getMaxHeight()));
        }

        private int limit(int spec, int fixed, int max) {
            if (fixed > 0) {
                return MeasureSpec.makeMeasureSpec(fixed, MeasureSpec.EXACTLY);
            }
            if (max <= 0) {
                return spec;
            }
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            }
            return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
        }
    }
}
