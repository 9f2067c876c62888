// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not served by any registry (no ad network here): only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads ads. There is no ad network here: every splash request is kept in {@link #requests} and
 * answered with onError(ERROR_CODE_NO_AD, ...) on the main thread, so the app moves on.
 */
public class TTAdNative {
    public static final int ERROR_CODE_NO_AD = 20001;
    public static final List<AdSlot> requests = new CopyOnWriteArrayList<>();

    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        requests.add(adSlot);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_CODE_NO_AD, "no ad network");
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
