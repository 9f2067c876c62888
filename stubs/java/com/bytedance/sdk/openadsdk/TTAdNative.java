// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not served by any registry (no ad network here): only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads ads. There is no ad network here: every splash request is kept in {@link #requests} and
 * answered with onError(ERROR_CODE_NO_AD, ...) on the main thread, so the app moves on; when a test
 * has put an ad in {@link #fill}, that ad is delivered through onSplashAdLoad instead.
 */
public class TTAdNative {
    public static final int ERROR_CODE_NO_AD = 20001;
    public static final List<AdSlot> requests = new CopyOnWriteArrayList<>();
    /** The splash ad the network would answer with; null: no fill. */
    public static volatile TTSplashAd fill;

    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        requests.add(adSlot);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TTSplashAd ad = fill;
                if (ad != null) {
                    listener.onSplashAdLoad(ad);
                } else {
                    listener.onError(ERROR_CODE_NO_AD, "no ad network");
                }
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
