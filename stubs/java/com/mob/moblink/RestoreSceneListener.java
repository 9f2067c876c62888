// Stand-in for MobTech MobSDK/MobPush/MobLink (com.mob), not served by any registry (service not rebuilt): only the members the app calls.
package com.mob.moblink;

import android.app.Activity;

public interface RestoreSceneListener {
    Class<? extends Activity> willRestoreScene(Scene scene);

    void completeRestore(Scene scene);

    void notFoundScene(Scene scene);
}
