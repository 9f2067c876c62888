/*
 * Initializes the ad SDK once and returns its manager: get calls init on first use, and init
 * returns early once the static flag is set.
 */
package com.welrilix.jingdaka.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告 SDK：初始化一次，之后取 TTAdManager
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get(Context context) {
        if (!sInit) {
            init(context);
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context, buildConfig());
        // Set only after TTAdSdk.init returns, so an exception there leaves the flag false and the
        // next call tries again.
        sInit = true;
    }

    private static TTAdConfig buildConfig() {
        // The app id comes from system property jingdaka.ttAppId, else the built-in default
        // string.
        return new TTAdConfig.Builder()
                .appId(System.getProperty("jingdaka.ttAppId", "YOUR_TT_APP_ID"))
                .appName("京大咖")
                .build();
    }
}
