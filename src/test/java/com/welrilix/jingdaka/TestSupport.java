/*
 * Static helpers shared by the Robolectric tests. startServer starts BackendServer, points the
 * app's Config URLs at it and resets SP and other static state; stopServer closes it. loginAs and
 * legacyLoginAs read the running server, so they must be called after startServer. The other
 * helpers stand in for what a device would do: installed packages, toasts, media-store writes,
 * list and pager layout, and driving the main looper until the app's background requests settle.
 */
package com.welrilix.jingdaka;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.welrilix.jingdaka.utils.Config;

import com.google.gson.JsonObject;

import backend.BackendServer;

/** Starts stubs' backend server on a free localhost port, points the app's settings at it, and waits for the app's requests. */
public final class TestSupport {
    /**
     * Set by startServer and reset to null by stopServer; it is null whenever no server runs.
     */
    public static BackendServer server;

    private TestSupport() {
    }

    public static BackendServer startServer() {
        // Port 0 lets the server pick a free port; port() returns the one it actually got, so
        // parallel or repeated runs do not collide.
        server = BackendServer.start(0);
        String base = "http://127.0.0.1:" + server.port();
        // The API, web and file hosts all point at the same local server, each under its own path.
        Config.UserUrl = base + "/api";
        Config.WebHost = base + "/h5";
        System.setProperty("jingdaka.qiniuHost", base + "/qiniu");
        // utilcode on this test's application, as on a device's start (ActivityUtils then starts from this test's activities)
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication());
        // Clears every key in the default SP, such as consent flags, tokens and stored
        // configuration, so no test sees what an earlier one saved.
        SPUtils.getInstance().clear();
        // the stand-ins' and Config's statics outlive a test: start each one afresh
        System.clearProperty("stubs.hostMap");
        com.lxj.xpopup.core.BasePopupView.lastShown = null;
        cn.addapp.pickers.picker.DateTimePicker.lastShown = null;
        com.mob.pushsdk.MobPush.tags.clear();
        cn.sharesdk.framework.ShareSDK.shared.clear();
        com.umeng.socialize.ShareAction.shared.clear();
        com.kepler.jd.login.KeplerApiManager.lastOpenUrl = null;
        // Config.filePath and IS_COPY are reset to their start-up values, since a test may have
        // changed them.
        Config.filePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        Config.IS_COPY = false;
        return server;
    }

    public static void stopServer() {
        // The null check lets stopServer run in a tear-down even when startServer failed, and run
        // twice without error.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** A fresh start has no MainActivity (one left over by an earlier test would stay in its static). */
    public static void noMainActivity() throws ReflectiveOperationException {
        // The field is private and static, so reflection sets it to null.
        java.lang.reflect.Field instance = com.welrilix.jingdaka.activity.MainActivity.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Signs in as a seed user the way the app keeps a login: SP token, uid, mobile and AppUserInfo (getAppUserInfo's answer). */
    public static void loginAs(String uid) {
        JsonObject user = server.store().userByUid(uid);
        JsonObject req = new JsonObject();
        // The request has the same shape as the app's getAppUserInfo call, but server.dispatch
        // answers it in-process, with no HTTP involved.
        req.addProperty("remote", "getAppUserInfo");
        req.addProperty("uid", uid);
        req.addProperty("token", user.get("token").getAsString());
        SPUtils.getInstance().put("token", user.get("token").getAsString());
        SPUtils.getInstance().put("uid", uid);
        SPUtils.getInstance().put("mobile", user.get("mobile").getAsString());
        // The whole answer is stored as its JSON text, the form in which the app keeps
        // AppUserInfo.
        SPUtils.getInstance().put("AppUserInfo", server.dispatch(req).toString());
    }

    /**
     * Signs in for the screens of the older app versions: loginAs, plus what their login kept, the token in
     * Config.AppToken and the WeChat-login answer in SP "WXJson" ({data:{token, lm_id, tg_id}}).
     */
    public static void legacyLoginAs(String uid) {
        loginAs(uid);
        // Reads back the token loginAs has just stored, so Config.AppToken and WXJson carry the
        // same value as SP.
        String token = SPUtils.getInstance().getString("token");
        Config.AppToken = token;
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        // Derived from the uid: uid "10002" gives lm_id "lm10002" and tg_id "tg10002".
        data.addProperty("lm_id", "lm" + uid);
        data.addProperty("tg_id", "tg" + uid);
        JsonObject wx = new JsonObject();
        wx.add("data", data);
        SPUtils.getInstance().put("WXJson", wx.toString());
    }

    /** Makes an app (say com.taobao.taobao) installed on the device. */
    public static void installApp(String packageName) {
        // Registers both the package and a launcher activity with a MAIN/LAUNCHER filter, so that
        // package lookups and launch-intent queries both find the app; for "a.b" the activity is
        // "a.b.Launcher".
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        android.content.ComponentName launcher = new android.content.ComponentName(packageName, packageName + ".Launcher");
        pm.addActivityIfNotPresent(launcher);
        android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
        filter.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /** The text of the latest toast, also when shown by utilcode's ToastUtils (its own view, text in android:id/message). */
    public static String toastText() {
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The shadow gives no text for a toast built with a custom view, so the text is then read
        // from that view's android.R.id.message, if that view is a TextView.
        if (text == null && toast != null && toast.getView() != null) {
            android.view.View message = toast.getView().findViewById(android.R.id.message);
            if (message instanceof android.widget.TextView) {
                text = ((android.widget.TextView) message).getText().toString();
            }
        }
        return text;
    }

    /**
     * Lets MediaStore.Images.Media.insertImage save pictures: the media store's first 20 inserts write into memory
     * (without it the save fails: Robolectric's file descriptors need java.io opened to it on Java 17).
     */
    public static void acceptMediaImages() {
        org.robolectric.shadows.ShadowContentResolver resolver =
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver());
        // One in-memory stream is registered for each of ids 1 to 20; a 21st insert has no stream
        // registered and is not caught here.
        for (int id = 1; id <= 20; id++) {
            resolver.registerOutputStream(android.net.Uri.parse(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id),
                    new java.io.ByteArrayOutputStream());
        }
    }

    /** Lays out the list (phone-sized) and gives the view of the row at position. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Two passes of measure, layout and scrollToPosition: the scroll is applied on the next
        // layout, so the second pass lays out the rows around the requested position. The width is
        // exactly 1080 px and the height is at most 20000 px. A position that is still not laid
        // out gives null and a NullPointerException.
        for (int i = 0; i < 2; i++) {
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            list.scrollToPosition(position);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at position, as a finger would. */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        // performClick calls the click listener directly: unlike a touch, it does not check that
        // the row is shown or on screen.
        row(list, position).performClick();
    }

    /** The non-empty texts of view textId in the list's rows, in order (footer rows without that text are left out). */
    public static java.util.List<String> rowTexts(androidx.recyclerview.widget.RecyclerView list, int textId) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // A list without an adapter counts as empty and gives an empty list.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            // Each position is scrolled into layout in turn, so rows beyond the first screen are
            // read too.
            android.view.View v = row(list, i).findViewById(textId);
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
                out.add(((android.widget.TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The phone's gallery for the next picture the activity saves (MediaStore insertImage): gets the picture's bytes. */
    public static java.io.ByteArrayOutputStream galleryFor(android.app.Activity activity) {
        java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
        org.robolectric.shadows.ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The insert counter is reset so that the next inserted picture gets the id registered
        // below, /1, and its bytes land in the returned stream.
        resolver.setNextDatabaseIdForInserts(0);
        resolver.registerOutputStream(android.net.Uri.parse(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), picture);
        return picture;
    }

    /** Runs the main looper until the condition holds (for work the app does on its own threads; 10 s at most). */
    public static void waitUntil(java.util.function.BooleanSupplier condition) {
        // There is a 10 s deadline; on timeout the method returns without failing, so the caller's
        // own assert must check the condition afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The 20 ms pause gives the app's own threads time to progress before the looper
                // runs again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The page a pager shows once its scroll has settled (the frames a device draws drive it: computeScroll, layout). */
    public static android.view.View currentPage(androidx.viewpager.widget.ViewPager pager) {
        // Advancing the clock by 1 s runs the pager's posted animation frames. computeScroll then
        // finishes the scroll, and a fresh measure and layout puts the pages where that scroll
        // leaves them.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        for (int i = 0; i < 3; i++) {
            pager.computeScroll();
        }
        pager.measure(android.view.View.MeasureSpec.makeMeasureSpec(pager.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(pager.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so with a width of 1080 and scrollX 1080, the child whose
            // left edge is 1080 is the one shown.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** Runs the main looper until no request is in flight and nothing is left to run (10 s at most). */
    public static void waitIdle() {
        long end = System.currentTimeMillis() + 10000;
        // Counts consecutive rounds with no OkGo request pending and nothing queued on the main
        // looper. It must reach 3 in a row, so a callback that posts work or starts another
        // request after a quiet round resets the count.
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            if (OkGo.pendingCount == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
