// Stand-in for Alibaba Baichuan (com.alibaba.baichuan), not served by any registry (service not rebuilt): only the members the app calls.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

/** Init succeeds; no Baichuan service here. */
public class AlibcTradeSDK {
    public static volatile boolean initialized;

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
