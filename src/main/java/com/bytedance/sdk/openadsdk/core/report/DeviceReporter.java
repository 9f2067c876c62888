/*
 * Sends a device and SDK status report to a server, throttled to once per ten minutes, and hands
 * the parsed reply to a settings callback. reportIfDue checks the app id and the shared
 * lastReportTime, stamps the time and schedules run on a thread executor. run builds the payload,
 * encrypts it if enabled and posts it. On a usable reply it decrypts the body when flagged, checks
 * the signed status headers, applies the JSON and runs pending tasks; on failure it reloads and
 * requests a retry. In multi-process mode the singleton registers a receiver, so processes share
 * report times and trigger each other's reloads by broadcast.
 */
package com.bytedance.sdk.openadsdk.core.report;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bykv.vk.component.ttvideo.mediakit.downloader.AVMDLRequest;
import com.bykv.vk.component.ttvideo.mediakit.medialoader.AVMDLDataLoaderConfigure;
import com.bykv.vk.openvk.preload.strings.HeaderStrings;
import com.bytedance.JProtect;
import com.bytedance.sdk.component.codec.strings.FileStrings;
import com.bytedance.sdk.component.codec.strings.HttpStrings;
import com.bytedance.sdk.component.codec.strings.PayloadStrings;
import com.bytedance.sdk.component.codec.strings.ReceiverStrings;
import com.bytedance.sdk.component.codec.strings.ReportStrings;
import com.bytedance.sdk.component.net.NetResponse;
import com.bytedance.sdk.component.utils.FileUtils;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.component.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.core.AppConfig;
import com.bytedance.sdk.openadsdk.core.GlobalInfo;
import com.bytedance.sdk.openadsdk.core.HandlerProvider;
import com.bytedance.sdk.openadsdk.core.InternalContainer;
import com.bytedance.sdk.openadsdk.core.SdkInfo;
import com.bytedance.sdk.openadsdk.core.process.ProcessUtils;
import com.bytedance.sdk.openadsdk.core.util.DeviceUtils;
import com.bytedance.sdk.openadsdk.core.util.MachineInfo;
import com.bytedance.sdk.openadsdk.core.util.ToolUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备上报
 */
public class DeviceReporter extends com.bytedance.sdk.component.thread.NamedRunnable {

    /**
     * Lazily created singleton, built by getInstance with double-checked locking; volatile so
     * other threads see it fully constructed.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DeviceReporter instance;
    /**
     * Falls back to InternalContainer's settings callback when null is passed; run and the
     * receiver use it to reload or apply settings.
     */
    private final SettingsCallback callback;
    private final Context context;

    //上一次上报的系统时间戳,单位毫秒
    private static final AtomicLong lastReportTime = new AtomicLong(0L);
    //数据加密开关, true表示开启加密
    private static boolean encryptEnabled = true;

    /**
     * Set once the first reply has been applied without throwing, so onFirstReport fires at most
     * once per process; exposed through isReported.
     */
    private static volatile boolean reported = false;

    /**
     * The receiver is registered only in multi-process mode, and a failed registration is ignored,
     * so this process then never hears peer timestamps or refresh requests.
     */
    private DeviceReporter(SettingsCallback callback) {
        super(ReceiverStrings.decode(""));
        this.callback = callback == null ? InternalContainer.getSettingsCallback() : callback;
        this.context = InternalContainer.getContext();

        if (ProcessUtils.isMultiProcess()) {
            try {
                IntentFilter intentFilter = new IntentFilter(ReceiverStrings.decode(""));
                // Delivery runs on HandlerProvider's handler, and only senders holding the
                // broadcast permission reach this receiver.
                context.registerReceiver(new ActionReceiver(), intentFilter, ToolUtils.getBroadcastPermission(), HandlerProvider.getHandler());
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Handles two message types from other processes of the same package: 1 carries a peer's
     * report time, 2 asks for a settings reload.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Logger.info(AVMDLRequest.decode(""), ReportStrings.decode(""));
            // A missing type yields -1, which matches no case and is ignored.
            int type = intent.getIntExtra(ReportStrings.decode(""), -1);
            switch (type) {
                case 1:
                    long tmp = intent.getLongExtra(ReportStrings.decode(""), -1);
                    // Only positive times are taken; the value overwrites the local stamp even if
                    // it is older.
                    if (tmp > 0) {
                        lastReportTime.set(tmp);
                    }
                    break;
                case 2:
                    try {
                        if (callback != null) {
                            callback.reload();
                        }
                    } catch (Throwable ignored) {
                    }
                    break;
            }
        }
    }

    /**
     * The callback argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static DeviceReporter getInstance(SettingsCallback callback) {
        if (instance == null) {
            synchronized (DeviceReporter.class) {
                if (instance == null) {
                    instance = new DeviceReporter(callback);
                }
            }
        }
        return instance;
    }

    /**
     * 根据配置调整数据加解密
     *
     * @param originalData 原始数据
     */
    private JSONObject encodeIfNeeded(JSONObject originalData) {

        // With encryption on, EncryptUtils' encrypted form is sent; otherwise the same object is
        // returned unchanged.
        return encryptEnabled ? com.bytedance.sdk.component.utils.EncryptUtils.encrypt(originalData) : originalData;

    }

    /**
     * Tells the other processes of this package when the latest report started, so their
     * ten-minute windows line up. Type 1 matches the receiver's timestamp case, and non-positive
     * times are never sent.
     */
    public static void sendTimestampBroadcast(long timestamp) {
        if (timestamp <= 0) {
            return;
        }

        if (InternalContainer.getContext() != null) {
            try {
                Intent intent = new Intent();
                intent.setPackage(ToolUtils.getPackageName());
                intent.setAction(ReportStrings.decode(""));
                intent.putExtra(ReportStrings.decode(""), 1);
                intent.putExtra(ReportStrings.decode(""), timestamp);
                InternalContainer.getContext().sendBroadcast(intent, ToolUtils.getBroadcastPermission());
            } catch (Throwable ignored) {
            }
        }
    }

    //上报返回值
    private void applyResponseStatus(String decryptString, Map<String, String> headers) {
        // The status stays 1 unless the signed header check below passes.
        int responseV = 1;
        try {
            if (!TextUtils.isEmpty(decryptString) && headers != null) {
                // A missing or non-numeric header throws here; the catch then leaves the status at
                // 1.
                int responseMsg = Integer.valueOf(headers.get(HeaderStrings.decode("")));
                long reportTime = Long.valueOf(headers.get(HeaderStrings.decode("")));
                String verificationStr = headers.get(HeaderStrings.decode(""));
                // The signed text is the decrypted body, the status and the time joined as
                // strings; body "{}", status 2 and time 100 give "{}2100".
                String compareSource = decryptString + responseMsg + reportTime;
                String myVerificationStr = com.bytedance.sdk.openadsdk.core.security.sign.SignUtils.sign(compareSource);
                // The compare ignores case, and a missing signature header never matches.
                if (myVerificationStr != null && myVerificationStr.equalsIgnoreCase(verificationStr)) {
                    responseV = responseMsg;
                }
            }
        } catch (Throwable ignored) {
        }
        ReportState.setStatus(responseV);
    }

    /**
     * 删除标记文件对应的 SharedPreferences
     */
    public static void clearLegacyData() {
        // Any failure, including a null context, is swallowed, so this never throws.
        try {
            Context context = InternalContainer.getContext();
            File dimDir;
            // From API 24 the app data directory comes directly from getDataDir; before that it is
            // the database file's grandparent, since databases live one level below it.
            if (Build.VERSION.SDK_INT >= 24) {
                dimDir = new File(context.getDataDir(), FileStrings.decode(""));
            } else {
                File baseDir = context.getDatabasePath(FileStrings.decode("")).getParentFile().getParentFile();
                dimDir = new File(baseDir, FileStrings.decode(""));
            }
            File tomDirFlag = new File(dimDir, FileStrings.decode(""));
            // Work happens only when the flag exists as a regular file.
            if (tomDirFlag.exists() && tomDirFlag.isFile()) {
                String tomName = tomDirFlag.getName();
                // The preferences name is the flag file's name with a decoded suffix removed.
                String fineName = tomName.replace(FileStrings.decode(""), "");
                if (Build.VERSION.SDK_INT >= 24) {
                    // On API 24 and above the preferences file is deleted outright and the method
                    // returns, leaving the flag file in place.
                    context.deleteSharedPreferences(fineName);
                    return;
                }
                // Older systems cannot delete a preferences file, so its contents are cleared and
                // then the flag file is removed.
                SharedPreferences sharedPreferences = context.getSharedPreferences(fineName, Context.MODE_PRIVATE);
                sharedPreferences.edit().clear().apply();
                FileUtils.delete(tomDirFlag);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sent after new settings are applied so other processes reload them; the value 2 corresponds
     * to the receiver's reload case, and the permission is the package name plus a decoded suffix.
     */
    public static void sendRefreshBroadcast() {
        if (InternalContainer.getContext() != null) {
            try {
                Intent intent = new Intent();
                intent.setPackage(ToolUtils.getPackageName());
                intent.setAction(AVMDLDataLoaderConfigure.decode(""));
                intent.putExtra(AVMDLDataLoaderConfigure.decode(""), 2);
                InternalContainer.getContext().sendBroadcast(intent, ToolUtils.getPackageName() + AVMDLDataLoaderConfigure.decode(""));
            } catch (Throwable ignored) {
            }
        }
    }

    public static boolean isReported() {
        return reported;
    }

    /**
     * Both scheduling and run stop when no app id is configured.
     */
    private boolean isIdEmpty() {
        return TextUtils.isEmpty(AppConfig.getInstance().getAppId());
    }

    @JProtect
    @Keep
    @NonNull
    private JSONObject buildReportPayload() {
        // Each field goes under a decoded key; an exception stops filling, so a partial object is
        // returned, never null.
        JSONObject statInfo = new JSONObject();
        try {
            statInfo.put(ReportStrings.decode(""), DeviceUtils.getDeviceId(true));
            statInfo.put(ReportStrings.decode(""), MachineInfo.get());
            statInfo.put(ReportStrings.decode(""), Build.MODEL);
            statInfo.put(ReportStrings.decode(""), NetworkUtils.getNetworkType(context));
            statInfo.put(ReportStrings.decode(""), 1);
            statInfo.put(ReportStrings.decode(""), 0);
            statInfo.put(ReportStrings.decode(""), Build.VERSION.SDK_INT);
            statInfo.put(ReportStrings.decode(""), String.valueOf(Build.VERSION.RELEASE));
            statInfo.put(ReportStrings.decode(""), SdkInfo.version);
            statInfo.put(ReportStrings.decode(""), ReportStrings.decode(""));
            statInfo.put(ReportStrings.decode(""), SdkInfo.getBuildNumber());
            statInfo.put(ReportStrings.decode(""), com.bytedance.sdk.openadsdk.core.env.EnvInfo.get());
            statInfo.put(ReportStrings.decode(""), ToolUtils.getPackageName());
            boolean connected = ToolUtils.isConnected();
            // Connectivity is encoded as 1 for connected and 2 otherwise.
            statInfo.put(ReportStrings.decode(""), connected ? 1 : 2);
            statInfo.put(ReportStrings.decode(""), ToolUtils.getRomName());
            statInfo.put(ReportStrings.decode(""), Build.MANUFACTURER);
            statInfo.put(ReportStrings.decode(""), AppConfig.getInstance().getAppId());
            // Seconds, not milliseconds: 1234567 ms gives 1234.
            long actionTime = (System.currentTimeMillis()) / 1000;
            statInfo.put(ReportStrings.decode(""), actionTime);

            // The hashed id is app id, seconds and SDK version joined, e.g. "5001", 1234 and "3.0"
            // give "500112343.0"; with a null app id an empty string is hashed.
            String idStr = AppConfig.getInstance().getAppId() == null ? "" : AppConfig.getInstance().getAppId().concat(String.valueOf(actionTime)).concat(SdkInfo.version);
            statInfo.put(PayloadStrings.Decoder.decode(""), com.bytedance.sdk.component.utils.HashUtils.hash(idStr));
            Logger.info(PayloadStrings.Decoder.decode(""), PayloadStrings.Decoder.decode("") + ToolUtils.getRomName() + PayloadStrings.Decoder.decode("") + Build.MANUFACTURER);
            statInfo.put(PayloadStrings.Decoder.decode(""), DeviceUtils.getExtraInfo());
            statInfo.put(PayloadStrings.Decoder.decode(""), PayloadStrings.Decoder.decode(""));
            statInfo.put(PayloadStrings.Decoder.decode(""), GlobalInfo.getInstance().getInfo());
            // Both helpers add further fields to the same object in place.
            com.bytedance.sdk.openadsdk.monitor.ReportExtras.appendBase(context, statInfo);
            com.bytedance.sdk.openadsdk.monitor.ReportExtras.appendExtra(context, statInfo);
        } catch (Exception ignored) {
        }
        return statInfo;
    }

    public void reportIfDue() {
        try {
            if (isIdEmpty()) {
                return;
            }

            long systemTime = System.currentTimeMillis();
            long delta = systemTime - lastReportTime.get();
            // 10 分钟内不重复上报
            if (delta < 600000L) {
                return;
            }
            // The stamp is set before any network work, so a failed request still blocks new
            // reports until the window ends; retries come through retryLater.
            lastReportTime.set(systemTime);

            if (ProcessUtils.isMultiProcess()) {
                sendTimestampBroadcast(systemTime);
            }

            // Hands this object to the thread executor, so run works off the caller's thread.
            com.bytedance.sdk.component.thread.ThreadExecutor.execute(this, 10);
        } catch (Throwable th) {
            Logger.error(AVMDLRequest.decode(""), AVMDLRequest.decode(""), th);
        }
    }

    @Override
    public void run() {
        // When offline, the callback reloads and nothing is sent; the stamp set in reportIfDue
        // still holds.
        if (!NetworkUtils.isConnected(context)) {
            try {
                callback.reload();
            } catch (Throwable ignored) {
            }
            return;
        }

        // Checked again because the app id may have changed between scheduling and running.
        if (isIdEmpty()) {
            return;
        }


        JSONObject data = buildReportPayload();

        com.bytedance.sdk.component.net.request.PostRequest request = com.bytedance.sdk.openadsdk.core.network.NetClientProvider.getInstance().getClient().newPostRequest();
        request.setUrl(ToolUtils.buildUrl(HttpStrings.decode("")));
        request.addHeader(HttpStrings.decode(""), ToolUtils.getUserAgent());
        // Encryption, when on, wraps the payload before it is serialized as the request body.
        request.setJson(encodeIfNeeded(data).toString());

        request.enqueue(new com.bytedance.sdk.component.net.callback.NetCallback() {
            @Override
            public void onResponse(com.bytedance.sdk.component.net.request.NetCall call, NetResponse response) {
                // Any unusable reply reloads this callback and asks the global settings callback
                // to retry later.
                if (response == null || !response.isSuccess() || TextUtils.isEmpty(response.getBody())) {
                    try {
                        callback.reload();
                        InternalContainer.getSettingsCallback().retryLater();
                    } catch (Throwable ignored) {
                    }
                    return;
                }
                String retString = response.getBody();
                String jsonString = null;
                JSONObject json = null;

                try {
                    // A parse failure leaves json null, which leads to the reload-and-retry branch
                    // below.
                    json = new JSONObject(retString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (json != null) {
                    int v = json.optInt(ReportStrings.decode(""), -1);
                    // Value 3 marks an encrypted body: the decrypted text replaces json and is
                    // kept for the signature check. If it fails to parse, the outer object is
                    // still applied.
                    if (v == 3) {
                        String tmpString = json.optString(ReportStrings.decode(""));
                        String decrypt = com.bytedance.sdk.component.utils.EncryptUtils.decrypt(tmpString);
                        if (!TextUtils.isEmpty(decrypt)) {
                            jsonString = decrypt;
                            try {
                                json = new JSONObject(decrypt);
                            } catch (Throwable e) {
                                Logger.error(ReportStrings.decode(""), ReportStrings.decode(""), e);
                            }
                        }
                    }
                    try {
                        Map<String, String> headers = response.getHeaders();
                        // For an unencrypted reply jsonString is null, so the status becomes 1.
                        applyResponseStatus(jsonString, headers);
                    } catch (Throwable ignored) {
                    }
                    try {
                        // If apply throws, reported stays false and the next good reply tries
                        // again; pending tasks still run either way.
                        callback.apply(json);
                        if (!reported) {
                            reported = true;
                            com.bytedance.sdk.openadsdk.monitor.ReportExtras.onFirstReport();
                        }
                    } catch (Throwable ignored) {
                    }

                    // Runs after every reply that parsed as JSON, whether or not applying it
                    // succeeded.
                    com.bytedance.sdk.openadsdk.core.tasks.PendingTaskManager.getInstance().runPending();
                    if (ProcessUtils.isMultiProcess()) {
                        sendRefreshBroadcast();
                    }

                } else {
                    try {
                        callback.reload();
                        InternalContainer.getSettingsCallback().retryLater();
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onFailure(com.bytedance.sdk.component.net.request.NetCall call, IOException e) {
                try {
                    callback.reload();
                    InternalContainer.getSettingsCallback().retryLater();
                } catch (Throwable ignored) {
                }
            }
        });
    }

}
