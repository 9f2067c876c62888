// Stand-in for MobTech MobSDK/MobPush/MobLink (com.mob), not served by any registry (service not rebuilt): only the members the app calls.
package com.mob.moblink;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * No MobLink service here: keeps the scene listener and the last Intent handed over. An Intent whose
 * data Uri has query parameters is restored as a scene: the listener's willRestoreScene, the activity's
 * onReturnSceneData (when it is SceneRestorable), then completeRestore. As the SDK does, the Intent that
 * launched the app (the first activity's, once the listener is set) is restored too.
 */
public class MobLink {
    public static RestoreSceneListener restoreSceneListener;
    public static Intent lastIntent;
    public static Scene lastScene;

    public static void setRestoreSceneListener(RestoreSceneListener listener) {
        restoreSceneListener = listener;
        if (MobSDK.getContext() instanceof Application) {
            ((Application) MobSDK.getContext()).registerActivityLifecycleCallbacks(new LaunchScene());
        }
    }

    /** Restores the scene of the launching activity's Intent. */
    private static class LaunchScene implements Application.ActivityLifecycleCallbacks {
        private boolean launched;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!launched) {
                launched = true;
                updateNewIntent(activity.getIntent(), activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static void updateNewIntent(Intent intent, Activity activity) {
        lastIntent = intent;
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        Scene scene = new Scene(uri.getPath(), params);
        lastScene = scene;
        if (restoreSceneListener != null) {
            restoreSceneListener.willRestoreScene(scene);
        }
        if (activity instanceof SceneRestorable) {
            ((SceneRestorable) activity).onReturnSceneData(scene);
        }
        if (restoreSceneListener != null) {
            restoreSceneListener.completeRestore(scene);
        }
    }
}
