// Stand-in for MobTech MobSDK/MobPush/MobLink (com.mob), not served by any registry (service not rebuilt): only the members the app calls.
package com.mob.pushsdk;

import com.mob.MobSDK;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No push service here: keeps the subscribed tags, the receivers and the settings the app hands
 * over, in public statics a test can read. Tag changes are confirmed to the receivers.
 */
public class MobPush {
    /** Operations reported to onTagsCallback. */
    public static final int TAG_OPERATION_ADD = 1;
    public static final int TAG_OPERATION_DELETE = 2;

    public static final Set<String> tags = new LinkedHashSet<>();
    public static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();
    public static String registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
    public static boolean showBadge = true;
    public static boolean clickNotificationToLaunchMainActivity;
    public static int restartCount;

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void addTags(String[] newTags) {
        if (newTags == null) {
            return;
        }
        synchronized (tags) {
            tags.addAll(Arrays.asList(newTags));
        }
        for (MobPushReceiver receiver : receivers) {
            receiver.onTagsCallback(MobSDK.getContext(), newTags, TAG_OPERATION_ADD, 0);
        }
    }

    public static void deleteTags(String[] oldTags) {
        if (oldTags == null) {
            return;
        }
        synchronized (tags) {
            tags.removeAll(Arrays.asList(oldTags));
        }
        for (MobPushReceiver receiver : receivers) {
            receiver.onTagsCallback(MobSDK.getContext(), oldTags, TAG_OPERATION_DELETE, 0);
        }
    }

    public static void getRegistrationId(MobPushCallback<String> callback) {
        if (callback != null) {
            callback.onCallback(registrationId);
        }
    }

    public static void restartPush() {
        restartCount++;
    }

    public static void setClickNotificationToLaunchMainActivity(boolean launch) {
        clickNotificationToLaunchMainActivity = launch;
    }

    public static void setShowBadge(boolean show) {
        showBadge = show;
    }
}
