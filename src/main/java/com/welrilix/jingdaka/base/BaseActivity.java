/*
 * Gives each screen one start-up order and one shared loading popup. onCreate sets the layout from
 * getLayout() before initView() and initData() run, so initView can look up views and initData can
 * fill them. The popup is built on first use and kept in a field. showLoading and hideLoading both
 * check whether it is showing, so repeated calls neither show it twice nor dismiss one that is not
 * up.
 */
package com.welrilix.jingdaka.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lxj.xpopup.XPopup;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

/**
 * 页面基类：onCreate 里 setContentView(getLayout())，再 initView()、initData()；
 * 提供统一的加载中弹窗。
 */
public abstract class BaseActivity extends AppCompatActivity {

    private MyLoadingPopupView baseLoadingPopupView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initView();
        initData();
    }

    public abstract int getLayout();

    public abstract void initView();

    public abstract void initData();

    /** 页面共用的加载中弹窗 */
    public MyLoadingPopupView getLoadingPopupView() {
        if (baseLoadingPopupView == null) {
            baseLoadingPopupView = new MyLoadingPopupView(this);
            // Built only once; the back key does not close it, so it stays up until hideLoading is
            // called.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .asCustom(baseLoadingPopupView);
        }
        return baseLoadingPopupView;
    }

    public void showLoading() {
        // A finishing activity gets no popup, because its window is going away.
        if (isFinishing()) {
            return;
        }
        MyLoadingPopupView popupView = getLoadingPopupView();
        if (!popupView.isShow()) {
            popupView.show();
        }
    }

    public void hideLoading() {
        if (baseLoadingPopupView != null && baseLoadingPopupView.isShow()) {
            baseLoadingPopupView.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a popup that is still showing before the activity is torn down.
        hideLoading();
        super.onDestroy();
    }
}
