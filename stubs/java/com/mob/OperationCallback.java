// Stand-in for MobTech MobSDK/MobPush/MobLink (com.mob), not served by any registry (service not rebuilt): only the members the app calls.
package com.mob;

public abstract class OperationCallback<T> {
    public void onComplete(T data) {
    }

    public void onFailure(Throwable t) {
    }
}
