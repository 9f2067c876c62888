/*
 * Returns the running Application from MyApplication.getInstance(), and falls back to the utilcode
 * library's Utils.getApp() when that returns null.
 */
package com.welrilix.jingdaka.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.welrilix.jingdaka.activity.MyApplication;

/**
 * 全局取 Application
 */
public final class AppGlobals {

    private AppGlobals() {
    }

    public static Application getsApplication() {
        Application app = MyApplication.getInstance();
        if (app != null) {
            return app;
        }
        return Utils.getApp();
    }
}
