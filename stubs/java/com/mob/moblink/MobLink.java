// Stand-in for MobTech MobSDK/MobPush/MobLink (com.mob), not served by any registry (service not rebuilt): only the members the app calls.
package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

/**
 * No MobLink service here: keeps the scene listener and the last Intent handed over. An Intent whose
 * data Uri has query parameters is restored as a scene: the listener's willRestoreScene, the activity's
 * onReturnSceneData (when it is SceneRestorable), then completeRestore.
 */
public class MobLink {
    public static RestoreSceneListener restoreSceneListener;
    public static Intent lastIntent;
    public static Scene lastScene;

    public static void setRestoreSceneListener(RestoreSceneListener listener) {
        restoreSceneListener = listener;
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
