// Stand-in for Umeng share (com.umeng.socialize), not served by any registry (share service not rebuilt): only the members the app calls.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    public static int releaseCount;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void release() {
        releaseCount++;
    }
}
