// Stand-in for PDD Jinbao (com.xunmeng.duoduojinbao), a local AAR not served by any registry (service not rebuilt): only the members the app calls.
package com.xunmeng.duoduojinbao;

import android.app.Application;

/** Init succeeds; no Jinbao service here. */
public class JinbaoUtil {
    public static volatile boolean initialized;

    public static void init(Application application, IOnInitCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onInitEnd(true);
        }
    }

    public interface IOnInitCallback {
        void onInitEnd(boolean result);
    }
}
