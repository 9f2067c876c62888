/*
 * Static helpers shared across the app: request signing, toasts and forced re-login, clipboard,
 * window and input tweaks, opening links and other apps, permission checks, image loading and
 * capture, QR codes, text extraction, file cleanup and uploads. Many methods fall back to
 * AppGlobals.getsApplication() when given a null Context, and showShort posts to the main looper
 * when called from another thread, so the other helpers may toast from any thread. openBannerAc
 * hands link parsing and routing to PushPlayloadDelegate.
 */
package com.welrilix.jingdaka.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.kepler.jd.Listener.OpenAppAction;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.WXLoginActivity;
import com.welrilix.jingdaka.base.AppGlobals;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 应用的公共工具方法
 */
public final class JDKUtils {

    /** 登录失效 / 未登录 */
    public static final int CODE_NOT_LOGIN = -99;

    /**
     * Reluctant match: "{{a}} and {{b}}" yields "a" and "b", not the single span "a}} and {{b".
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(.*?)\\}\\}");
    /**
     * The last character may not be '.', ',', ';', ':', '!' or '?', so the trailing period after a
     * link at the end of a sentence is left out.
     */
    private static final Pattern URL = Pattern.compile(
            "(https?|ftp)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");

    private JDKUtils() {
    }

    // ---------------------------------------------------------------- 请求签名

    /**
     * 请求签名：参数按键排序后拼成 k=v&k=v，取 md5（32 位小写）。
     */
    public static String jsonToMD5(Map map) {
        // TreeMap orders keys by String comparison, which is case-sensitive ('B' before 'a'); keys
        // that collapse to the same text keep only the last value seen.
        TreeMap<String, String> sorted = new TreeMap<>();
        if (map != null) {
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // String.valueOf turns a null value into the text "null" rather than skipping the
                // pair.
                sorted.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // For {b=2, a=1} the signed text is "a=1&b=2"; a null or empty map signs an empty
            // string.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes positive, and %02x pads, so each byte
                // gives exactly two hex digits (byte -1 gives "ff", 10 gives "0a").
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform requires every implementation to provide MD5, so this wrapper only
            // turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- 提示与登录

    public static void showShort(Context context, final String msg) {
        // The application context keeps the toast from holding an Activity; a null context falls
        // back to the global application.
        Context appCtx = context != null ? context.getApplicationContext() : AppGlobals.getsApplication();
        final Context ctx = appCtx != null ? appCtx : context;
        if (ctx == null) {
            return;
        }
        // Toast needs a looper thread, so calls from other threads are posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 接口返回码处理：-99（token 失效 / 未登录）清掉本地登录信息并打开登录页，
     * 其他返回码由调用方自己提示。
     *
     * @param from 传给登录页的来源（"main" 或 ""）
     */
    public static void startLogin(int code, String from, Context context) {
        // Every code other than -99 returns at once; the caller shows its own message.
        if (code != CODE_NOT_LOGIN) {
            return;
        }
        SPUtils sp = SPUtils.getInstance();
        // Persisted and in-memory login state are both cleared, so later reads of preferences or
        // Config see no token.
        sp.remove("token");
        sp.remove("uid");
        sp.remove("AppUserInfo");
        Config.AppToken = "";
        Config.UID = "";
        Context ctx = context != null ? context : AppGlobals.getsApplication();
        // No login screen is started from the login activity itself, which avoids stacking a
        // second one on top.
        if (ctx == null || ctx instanceof WXLoginActivity) {
            return;
        }
        Intent intent = new Intent(ctx, WXLoginActivity.class);
        intent.putExtra("className", from == null ? "" : from);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public static void startLogin(int code, Context context) {
        startLogin(code, "", context);
    }

    // ---------------------------------------------------------------- 剪切板

    public static void copyData(Context context, String text) {
        copy(context, text);
    }

    public static void copy(Context context, String text) {
        Context ctx = context != null ? context : AppGlobals.getsApplication();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // A null text is copied as an empty string.
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /** 剪切板里的文字，没有时返回 "" */
    public static String getCopy(Context context) {
        Context ctx = context != null ? context : AppGlobals.getsApplication();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText turns non-text items, such as a URI, into text.
        CharSequence text = clip.getItemAt(0).coerceToText(ctx);
        return text == null ? "" : text.toString();
    }

    // ---------------------------------------------------------------- 界面

    /** 弹出 PopupWindow 时把页面变暗（1f 还原） */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        // Only exactly 1f clears the dim flag; any other value, 0.99f included, keeps the window
        // behind dimmed.
        if (bgAlpha == 1f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Changes to the attribute copy take effect only once they are set back on the window.
        window.setAttributes(lp);
    }

    /** 输入框能否编辑 */
    public static void setEditTextEnable(boolean enable, EditText editText) {
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setLongClickable(enable);
        editText.setCursorVisible(enable);
        // Clearing focus hides the cursor and takes input away from a field that was being edited
        // when it was disabled.
        if (!enable) {
            editText.clearFocus();
        }
    }

    /** 设置提示文字的字号（sp） */
    public static void setHintTextSize(EditText editText, String hint, int sizeSp) {
        SpannableString ss = new SpannableString(hint);
        // The true argument makes the size count as density-independent pixels, not raw pixels.
        ss.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    // ---------------------------------------------------------------- 打开外部页面 / 应用

    /** 用系统浏览器（或能处理该链接的应用）打开 */
    public static void startUri(String url) {
        Context ctx = AppGlobals.getsApplication();
        if (TextUtils.isEmpty(url)) {
            showShort(ctx, "链接为空");
            return;
        }
        // The link is trimmed first so stray spaces do not end up in the parsed Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        // The application context needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startOrToast(ctx, intent, "无法打开该链接");
    }

    /** 打开拼多多（url 为拼多多的 schema 链接） */
    public static void openPdd(String url) {
        Context ctx = AppGlobals.getsApplication();
        if (TextUtils.isEmpty(url)) {
            showShort(ctx, "链接为空");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package is pinned only when installed; otherwise any app that handles the link may
        // open it, and if none does, the toast appears.
        if (checkAppsIsExist(ctx, "com.xunmeng.pinduoduo")) {
            intent.setPackage("com.xunmeng.pinduoduo");
        }
        startOrToast(ctx, intent, "打开拼多多失败");
    }

    /** 启动 intent；没有能处理它的应用时提示 failText */
    private static void startOrToast(Context context, Intent intent, String failText) {
        try {
            // Only ActivityNotFoundException is caught; other exceptions from startActivity reach
            // the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showShort(context, failText);
        }
    }

    /** 应用是否已安装 */
    public static boolean checkAppsIsExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not visible as
            // installed, which gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 打开本应用的通知设置 */
    public static void requestNotify(Context context) {
        Intent intent = new Intent();
        // Android O and newer can open the per-app notification page; older versions fall back to
        // the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startOrToast(context, intent, "请在系统设置中打开通知");
    }

    /** 打开微信扫一扫 */
    public static void toWeChatScanDirect(Context context) {
        // The install check comes first, so a missing app gets its own message instead of the
        // generic launch failure.
        if (!checkAppsIsExist(context, "com.tencent.mm")) {
            showShort(context, "您的设备未安装微信客户端");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startOrToast(context, intent, "打开微信失败");
    }

    /**
     * 打开 banner / 活动的跳转：http(s) 链接用应用内网页打开，JSON（page/site/source/sku…）或页面名按推送的路由打开。
     */
    public static void openBannerAc(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        String target = link.trim();
        Intent intent;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            intent = PushPlayloadDelegate.webIntent(context, target, null);
            intent.putExtra("type", "banner");
        } else {
            JSONObject json = PushPlayloadDelegate.parse(target);
            // Text that does not parse as JSON is taken as a page name, so "mine" becomes
            // {"page":"mine"}.
            if (json == null) {
                json = new JSONObject();
                try {
                    json.put("page", target);
                } catch (JSONException ignored) {
                }
            }
            intent = PushPlayloadDelegate.routeIntent(context, json, "");
        }
        // A link that routeIntent cannot map is logged and dropped without any message to the
        // user.
        if (intent == null) {
            ILog.e("openBannerAc: 无法识别的跳转 " + link);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- 淘宝 / 京东

    /**
     * 打开淘宝商品 / 券链接：给了 WebView 就在其中加载，否则装了淘宝用淘宝打开，没装用浏览器打开。
     * 出错时 handler 收到 what=0，obj 为提示文字。
     */
    public static void openShowTaoUrl(Activity activity, String itemId, String pid, String adzoneId, String relationId,
                                      String url, WebView webView, WebViewClient webViewClient, Handler handler) {
        // Checks run in order: an empty URL is reported, a given WebView wins, then the installed
        // app, then the browser.
        if (TextUtils.isEmpty(url)) {
            sendMessage(handler, 0, "链接为空");
            return;
        }
        if (webView != null) {
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            webView.loadUrl(url);
            return;
        }
        // A null activity falls back to the application context, which then gets
        // FLAG_ACTIVITY_NEW_TASK.
        Context ctx = activity != null ? activity : AppGlobals.getsApplication();
        if (!checkAppsIsExist(ctx, "com.taobao.taobao")) {
            startUri(url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim().replaceFirst("^https?://", "taobao://")));
        intent.setPackage("com.taobao.taobao");
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Launch failures reach the handler as what=0 with a message text, or a toast when the
            // handler is null.
            sendMessage(handler, 0, "打开淘宝失败");
        }
    }

    /**
     * 淘宝授权：handler 收到 what=3 时去淘宝 OAuth 授权页，what=4 表示取消，what=0 表示出错。
     */
    public static void showTaoLogin(Activity activity, Handler handler) {
        // Always sends what=3 with a null obj, so with a null handler sendMessage shows nothing.
        sendMessage(handler, 3, null);
    }

    /**
     * Without a handler, a non-null obj is shown as a toast instead, so error texts still reach
     * the user.
     */
    private static void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            if (obj != null) {
                showShort(null, String.valueOf(obj));
            }
            return;
        }
        // Message.obtain reuses a pooled message instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * 京东 Kepler 打开链接的结果回调：3 未安装京东 / 4 不在白名单时用浏览器打开 url。
     */
    public static OpenAppAction startJDAction(final Context context, final String tag, final String url) {
        // The SDK may report status off the main thread; posting here lets startUri and showShort
        // run on the main thread.
        return new OpenAppAction() {
            @Override
            public void onStatus(final int status, final String openUrl) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ILog.e(tag + " onStatus: " + status + " " + openUrl);
                        if (status == 3 || status == 4) {
                            // The caller's url is preferred; the URL from the SDK is used only
                            // when url is empty. Statuses not listed are only logged.
                            startUri(TextUtils.isEmpty(url) ? openUrl : url);
                        } else if (status == 2) {
                            showShort(context, "京东协议错误");
                        } else if (status == -1100) {
                            showShort(context, "网络异常，请稍后重试");
                        }
                    }
                });
            }
        };
    }

    /**
     * A given action is returned as is; null gets the default handler tagged "JDUri".
     */
    public static OpenAppAction startJD(OpenAppAction action, Context context, String url) {
        if (action != null) {
            return action;
        }
        return startJDAction(context, "JDUri", url);
    }

    // ---------------------------------------------------------------- 权限

    /** 存储权限，没有时申请并返回 false */
    public static boolean getPERMS(Activity activity) {
        // Request codes 1, 2 and 3 differ, so the permission result callback can tell the three
        // requests apart.
        return requestPerms(activity, "保存图片需要存储权限", 1,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean getCameraPERMS(Activity activity) {
        return requestPerms(activity, "拍照需要相机权限", 2, Manifest.permission.CAMERA);
    }

    public static boolean getLocationPERMS(Activity activity) {
        return requestPerms(activity, "查找附近加油站需要定位权限", 3,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean requestPerms(Activity activity, String rationale, int requestCode, String... perms) {
        // True only when every listed permission is already granted; otherwise the request starts
        // and false is returned, so the caller must act again once the grant arrives.
        if (EasyPermissions.hasPermissions(activity, perms)) {
            return true;
        }
        EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
        return false;
    }

    // ---------------------------------------------------------------- 图片

    public static void glideLoadPic(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void glideLoadPicRadius(Context context, String url, int radius, ImageView imageView) {
        // The radius is raised to at least 1 because Glide's RoundedCorners rejects a radius of
        // zero or less.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, radius)))).into(imageView);
    }

    /** 圆形头像，没有地址时显示默认图 */
    public static void loadCirclePic(Context context, String url, ImageView imageView) {
        RequestOptions options = RequestOptions.circleCropTransform()
                .error(R.mipmap.logo)
                .fallback(R.mipmap.logo);
        // An empty URL is passed as null so the fallback image shows; error covers loads that
        // fail.
        Glide.with(context).load(TextUtils.isEmpty(url) ? null : url).apply(options).into(imageView);
    }

    public static void loadGIF(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    public static void loadGIF(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).asGif().load(resId).into(imageView);
    }

    public static Bitmap getLoacalBitmap(String path) {
        // Returns null for an empty or missing path; decodeFile may also return null for a file it
        // cannot decode.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** 把图片存到 filePath/jingdaka/image/fileName */
    public static void savePicture(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }
        // The result of mkdirs is not checked; if the directory is still missing, the stream fails
        // with an IOException that is only logged.
        File dir = new File(Config.filePath + File.separator + "jingdaka" + File.separator + "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            // Always JPEG at quality 100, whatever extension fileName has; an existing file of
            // that name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            ILog.e("savePicture: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** content:// 地址对应的文件路径 */
    public static String getRealPathFromURI(Uri uri, Context context) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            ILog.e("getRealPathFromURI: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If the query fails or returns no row, the Uri's own path is used, and "" replaces null,
        // so the result is never null.
        if (TextUtils.isEmpty(path)) {
            path = uri.getPath();
        }
        return path == null ? "" : path;
    }

    /** 通知相册扫描新文件 */
    public static void updatePhotoMedia(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /** 已显示的 View 截图（没有尺寸时先按屏幕宽度测量） */
    public static Bitmap getViewBitmap(View view) {
        // A view that has not been laid out yet is measured first, so it can be drawn at a
        // non-zero size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            layoutView(view);
        }
        return drawView(view);
    }

    /** 没有添加到界面上的 View（inflate 出来的分享图）测量、布局后截图 */
    public static Bitmap getViewBitmapTWo(View view) {
        layoutView(view);
        return drawView(view);
    }

    private static void layoutView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth();
        // The width is the explicit layout width, else the screen width, else 720; MATCH_PARENT
        // (-1) is not above 0, so it uses the screen width.
        int width = lp != null && lp.width > 0 ? lp.width : (screenWidth > 0 ? screenWidth : 720);
        // Without a fixed height the spec is UNSPECIFIED, so the view takes its full content
        // height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static Bitmap drawView(View view) {
        // Each side is at least 1 because Bitmap.createBitmap throws for a zero width or height.
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white fill first, so transparent areas of the view come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 当前页面截图（去掉状态栏和 topHeight 高的标题栏），按 5:4 截取，用作小程序卡片封面。
     */
    public static Bitmap captureAllBitmap(Activity activity, int topHeight) {
        View decor = activity.getWindow().getDecorView();
        Bitmap full = getViewBitmap(decor);
        // The status bar plus the title bar is cut off; if that reaches past the bitmap, cropping
        // starts at the top instead.
        int top = Math.max(0, BarUtils.getStatusBarHeight() + topHeight);
        if (top >= full.getHeight()) {
            top = 0;
        }
        int width = full.getWidth();
        // For a 1080×2340 capture with top 180 the height is min(1080*4/5, 2160) = 864, giving
        // width:height of 5:4.
        int height = Math.max(1, Math.min(width * 4 / 5, full.getHeight() - top));
        return Bitmap.createBitmap(full, 0, top, width, height);
    }

    // ---------------------------------------------------------------- 二维码

    public static Bitmap createQRImage(String content, int width, int height) {
        // Null for empty content or a non-positive size, and also when encoding fails.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A margin of 1 leaves a one-module quiet zone around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row at y*width+x; a 400×400 image fills 160000
                    // entries.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            ILog.e("createQRImage: " + e);
            return null;
        }
    }

    /** 分享用的二维码图片 */
    public static Bitmap createBarcode(String content) {
        return createQRImage(content, 400, 400);
    }

    // ---------------------------------------------------------------- 文本

    /** 取出 {{...}} 里的内容 */
    public static List<String> extractMessageByRegular(String text) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        Matcher m = PLACEHOLDER.matcher(text);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    /** 取出文字里的网址 */
    public static ArrayList<String> getUrlStrInString(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        Matcher m = URL.matcher(text);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    /** 是否纯数字 */
    public static boolean isNumeric(String str) {
        // The whole string must be ASCII digits, so "-1", "1.5" and "" all give false.
        return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
    }

    /** 手机品牌是否为 brand（忽略大小写） */
    public static boolean isModel(String brand) {
        // Either the brand or the manufacturer may match.
        return brand != null && (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER));
    }

    /** 服务器版本号是否比当前安装的新 */
    public static boolean checkVersionCode(int serverVersionCode) {
        // Strictly greater: an equal version code does not count as newer.
        return serverVersionCode > com.blankj.utilcode.util.AppUtils.getAppVersionCode();
    }

    /** 8 位随机数字 */
    public static String get8Random() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // Each digit is drawn on its own, so a leading 0 is kept and the result always has 8
            // characters.
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- 文件

    /** 删除目录下的所有文件（保留目录） */
    public static void deleteFiles(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        // A path that is not a readable directory gives null from listFiles, so nothing happens.
        deleteChildren(new File(dirPath));
    }

    /** 清理日志目录 */
    public static void getDeleteFiles(String dirPath) {
        deleteFiles(dirPath);
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are emptied first because File.delete fails on a non-empty directory;
                // failed deletes are ignored, and the starting directory stays.
                deleteChildren(f);
            }
            f.delete();
        }
    }

    // ---------------------------------------------------------------- 七牛上传

    /**
     * 把本地文件上传到七牛，key 为存储路径；成功后 info（可为 null）里写入 id → openUrl + key。
     * 上传地址来自系统属性 jingdaka.qiniuHost。
     */
    public static void getQINIUUpImg(final Context context, String localPath, String key, final String openUrl,
                                     final String id, final JSONObject info, String upToken) {
        // An empty path returns silently; a missing file is reported with a toast.
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            showShort(context, "文件不存在：" + file.getName());
            return;
        }
        qiniuUploadManager().put(file, key, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String upKey, ResponseInfo respInfo, JSONObject response) {
                // A null respInfo is treated as a failure and logged as "null".
                if (respInfo != null && respInfo.isOK()) {
                    ILog.e("七牛上传成功: " + openUrl + upKey);
                    if (info != null && !TextUtils.isEmpty(id)) {
                        try {
                            // The URL is openUrl and the key joined with no separator, and it is
                            // written into the caller's JSONObject when the upload completes.
                            info.put(id, openUrl + upKey);
                        } catch (JSONException ignored) {
                        }
                    }
                } else {
                    ILog.e("七牛上传失败: " + respInfo);
                    showShort(context, "上传失败");
                }
            }
        }, null);
    }

    /** 七牛上传管理器：上传到 jingdaka.qiniuHost，而不是七牛自己的服务器 */
    public static UploadManager qiniuUploadManager() {
        // A new UploadManager is built on each call from the current system property.
        String host = System.getProperty("jingdaka.qiniuHost", "http://127.0.0.1:8680/qiniu");
        boolean https = host.startsWith("https://");
        // Only the scheme is stripped, so a port or path after the host stays in the string passed
        // to FixedZone.
        String domain = host.replaceFirst("^https?://", "");
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{domain}))
                .useHttps(https)
                .build();
        return new UploadManager(config);
    }
}
