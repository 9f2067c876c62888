/*
 * Reports whether the user currently allows this app to post notifications.
 */
package com.welrilix.jingdaka.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限
 */
public final class NotificationsUtils {

    private NotificationsUtils() {
    }

    /** 应用的通知是否打开 */
    public static boolean isNotificationEnabled(Context context) {
        // NotificationManagerCompat applies the app-wide setting, the same one the system
        // notification settings screen toggles.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
