// Stand-in for ProgressManager (me.jessyan.progressmanager), not served by any registry: only the members the app calls.
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressResponseBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Download progress by URL: {@link #with(OkHttpClient.Builder)} adds an interceptor that wraps each
 * response body whose request URL (as asked, or after redirects) has listeners ({@link #addResponseListener});
 * the listeners get the progress on the main thread.
 */
public final class ProgressManager {
    public static final int DEFAULT_REFRESH_TIME = 150;
    private static volatile ProgressManager instance;

    private final Map<String, List<ProgressListener>> responseListeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String requested = chain.request().url().toString();
            Response response = chain.proceed(chain.request());
            return wrapResponseBody(requested, response);
        }
    };
    private int refreshTime = DEFAULT_REFRESH_TIME;

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) {
                    instance = new ProgressManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void addResponseListener(String url, ProgressListener listener) {
        // A null url or listener is silently ignored in this stub, unlike the library, which
        // rejects it with an exception.
        if (url == null || listener == null) {
            return;
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed != null) {
            url = parsed.toString();
        }
        synchronized (responseListeners) {
            List<ProgressListener> list = responseListeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                responseListeners.put(url, list);
            }
            list.add(listener);
        }
    }

    /** Wraps the body when listeners are registered for the response's request URL. */
    public Response wrapResponseBody(Response response) {
        return response == null ? null : wrapResponseBody(response.request().url().toString(), response);
    }

    private Response wrapResponseBody(String requestedUrl, Response response) {
        if (response == null || response.body() == null) {
            return response;
        }
        List<ProgressListener> listeners;
        synchronized (responseListeners) {
            listeners = responseListeners.get(requestedUrl);
            if (listeners == null) {
                listeners = responseListeners.get(response.request().url().toString());
            }
            listeners = listeners == null ? null : new ArrayList<>(listeners);
        }
        if (listeners == null || listeners.isEmpty()) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(handler, response.body(), listeners, refreshTime))
                .build();
    }
}
