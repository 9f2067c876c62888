/*
 * Downloads a URL to saveDir/fileName with one shared OkHttp client that ProgressManager wraps.
 * download stores the listener of the latest call for each URL in a map, registers one
 * ProgressManager listener per URL that reads that map, then enqueues the request; the body is
 * streamed to disk on OkHttp's callback thread. Success and the enqueue-time failures are posted
 * to the main thread, while progress is passed straight on as ProgressManager delivers it.
 */
package com.welrilix.jingdaka.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用 OkHttp 下载文件（APK 升级包），通过 ProgressManager 回调下载进度
 */
public class DownloadUtils {

    /**
     * Lazy singleton; getInstance is synchronized, so concurrent first calls create one instance.
     */
    private static DownloadUtils instance;

    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by URL; entries are overwritten by later downloads of the same URL, never removed.
     */
    private final Map<String, OnDownloadListener> currentListeners = new HashMap<>();

    private DownloadUtils() {
        // with() adds ProgressManager's interceptor, so responses for URLs registered through
        // addResponseListener report progress.
        okHttpClient = ProgressManager.getInstance().with(new OkHttpClient.Builder()).build();
    }

    public static synchronized DownloadUtils getInstance() {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    /**
     * @param url      下载地址
     * @param saveDir  保存目录
     * @param fileName 保存的文件名
     */
    public void download(final String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        boolean registered;
        synchronized (currentListeners) {
            // Check and put share one lock, so two concurrent calls for the same URL register only
            // one progress listener, and both get progress through whichever listener is stored
            // last.
            registered = currentListeners.containsKey(url);
            currentListeners.put(url, listener);
        }
        if (!registered) {
            // ProgressManager 按地址保留监听器：每个地址只注册一次，进度交给该地址最近一次下载的监听器
            ProgressManager.getInstance().addResponseListener(url, new ProgressListener() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    OnDownloadListener current;
                    synchronized (currentListeners) {
                        current = currentListeners.get(url);
                    }
                    // Null only if the map entry was cleared, which this class does not do.
                    if (current != null) {
                        current.onDownloading(progressInfo);
                    }
                }

                @Override
                public void onError(long id, Exception e) {
                    // Only logged; the listener learns of failures through the OkHttp callbacks
                    // below.
                    ILog.e("DownloadUtils onError: " + e);
                }
            });
        }

        Request request;
        try {
            // An unparseable URL makes Request.Builder.url throw IllegalArgumentException; this
            // failure is reported at once on the caller's thread, not posted, and the progress
            // listener stays registered.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed();
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ILog.e("DownloadUtils 下载失败: " + e);
                postFailed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body counts as failure; closing the response
                // releases the connection.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    postFailed(listener);
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the directory is still missing,
                    // FileOutputStream throws FileNotFoundException and the catch below reports
                    // failure.
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = body.byteStream();
                    os = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                    os.flush();
                } catch (IOException e) {
                    ILog.e("DownloadUtils 写文件失败: " + e);
                    // Removes the partial file so a failed download leaves no truncated file
                    // behind.
                    file.delete();
                    postFailed(listener);
                    // The finally block still runs before this return, closing both streams and
                    // the response.
                    return;
                } finally {
                    closeQuietly(is);
                    closeQuietly(os);
                    response.close();
                }
                // Success is posted only after the finally block has closed the file stream, so
                // the file is complete when the listener runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadSuccess();
                    }
                });
            }
        });
    }

    private void postFailed(final OnDownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }

    /**
     * Swallows close errors so one failing close does not skip the closes after it.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface OnDownloadListener {
        /** 下载成功 */
        void onDownloadSuccess();

        /** 下载进度 */
        void onDownloading(ProgressInfo progress);

        /** 下载失败 */
        void onDownloadFailed();
    }
}
