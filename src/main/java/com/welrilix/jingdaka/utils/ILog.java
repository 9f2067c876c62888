/*
 * Thin wrapper over android.util.Log with one fixed tag; String.valueOf turns a null message into
 * "null".
 */
package com.welrilix.jingdaka.utils;

import android.util.Log;

/**
 * 日志输出
 */
public final class ILog {

    private static final String TAG = "jdk";

    private ILog() {
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
