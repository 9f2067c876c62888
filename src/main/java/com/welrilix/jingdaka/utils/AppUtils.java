/*
 * Starts the system installer for an APK already on disk, using a FileProvider content URI on
 * Android N and newer and a plain file URI before that.
 */
package com.welrilix.jingdaka.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的 APK
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** FileProvider 的 authority：包名 + ".fileprovider" */
    public static void installApk(Context context, String apkPath) {
        File apk = new File(apkPath);
        // A missing file only shows a toast; no installer is launched.
        if (!apk.exists()) {
            JDKUtils.showShort(context, "安装包不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
