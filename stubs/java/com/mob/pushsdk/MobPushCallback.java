// Stand-in for MobTech MobSDK/MobPush/MobLink (com.mob), not served by any registry (service not rebuilt): only the members the app calls.
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
