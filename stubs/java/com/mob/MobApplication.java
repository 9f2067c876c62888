// Stand-in for MobTech MobSDK/MobPush/MobLink (com.mob), not served by any registry (service not rebuilt): only the members the app calls.
package com.mob;

import android.app.Application;

/** Application base of the Mob SDK: hands the context to MobSDK. */
public class MobApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.context = getApplicationContext();
    }
}
