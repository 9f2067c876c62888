// Stand-in for JD Kepler (com.kepler.jd), a local AAR not served by any registry (service not rebuilt): only the members the app calls.
package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No Kepler service here: init succeeds; openAppWebViewPage keeps the URL ({@link #lastOpenUrl}, {@link #openedUrls}),
 * opens it in the JD app when that is installed (an ACTION_VIEW intent to {@link #JD_PACKAGE}) and reports status 0,
 * else status 3 (JD app absent, open the url in-app), to the OpenAppAction on the main thread.
 */
public class KeplerApiManager {
    private static final String JD_PACKAGE = "com.jingdong.app.mall";
    private static final int STATUS_APP_OPENED = 0;
    public static final int STATUS_APP_NOT_INSTALLED = 3;
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    public static volatile boolean initialized;
    public static volatile String lastOpenUrl;
    public static final List<String> openedUrls = new CopyOnWriteArrayList<>();

    /**
     * appKey and appSecret are ignored, and onSuccess runs on the calling thread before this
     * returns, never onFailure; the Kepler SDK reports its init result asynchronously.
     */
    public static void asyncInitSdk(Application application, String appKey, String appSecret, AsyncInitListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public void openAppWebViewPage(Context context, final String url, KeplerAttachParameter parameter, final OpenAppAction action) {
        lastOpenUrl = url;
        openedUrls.add(url);
        final int status = jdInstalled(context) ? STATUS_APP_OPENED : STATUS_APP_NOT_INSTALLED;
        if (status == STATUS_APP_OPENED) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(JD_PACKAGE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        if (action == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.onStatus(status, url);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    action.onStatus(status, url);
                }
            });
        }
    }

    private static boolean jdInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(JD_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
