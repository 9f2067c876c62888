// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members the app calls.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Entry point: real HTTP through OkHttp. Hosts listed in the system property {@code stubs.hostMap}
 * ("host=127.0.0.1:port,other=127.0.0.1:port") are rewritten to http://that-address with the same path and query.
 */
public class OkGo {

    /** Requests started but not finished (async ones count until their callback has run on the main thread). */
    public static volatile int pendingCount;

    private static OkGo instance;
    private static Handler mainHandler;

    private Application context;
    private final OkHttpClient okHttpClient;

    private OkGo() {
        // The 60-second timeouts match OkGo's defaults, but HostMapInterceptor is added only by
        // this stub.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new HostMapInterceptor())
                .build();
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public OkGo init(Application app) {
        this.context = app;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void requestStarted() {
        synchronized (OkGo.class) {
            pendingCount++;
        }
    }

    public static void requestFinished() {
        synchronized (OkGo.class) {
            pendingCount--;
        }
    }

    /** Rewrites hosts named in stubs.hostMap to a local address. */
    static class HostMapInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String map = System.getProperty("stubs.hostMap");
            if (map != null && map.trim().length() > 0) {
                HttpUrl url = request.url();
                for (String entry : map.split(",")) {
                    int eq = entry.indexOf('=');
                    if (eq <= 0) {
                        continue;
                    }
                    String host = entry.substring(0, eq).trim();
                    String address = entry.substring(eq + 1).trim();
                    // If a host matches, the URL is forced to http with the mapped host and port,
                    // and the path and query are kept. If no port is given, port 80 is used. OkGo
                    // itself never reads stubs.stubs.hostMap.
                    if (!host.equalsIgnoreCase(url.host())) {
                        continue;
                    }
                    String targetHost = address;
                    int port = 80;
                    int colon = address.lastIndexOf(':');
                    if (colon > 0) {
                        targetHost = address.substring(0, colon);
                        port = Integer.parseInt(address.substring(colon + 1));
                    }
                    HttpUrl newUrl = url.newBuilder().scheme("http").host(targetHost).port(port).build();
                    request = request.newBuilder().url(newUrl).build();
                    break;
                }
            }
            return chain.proceed(request);
        }
    }
}
