// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members the app calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;

/** Common part of GET/POST requests: url, tag, form params, sync and async execution. */
public abstract class Request<T> {
    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    protected abstract okhttp3.Request buildRequest();

    /**
     * isReplace is ignored, so a repeated key always overwrites the earlier value. In OkGo,
     * passing false keeps both values.
     */
    protected void putParam(String key, String value, boolean... isReplace) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
    }

    /** Synchronous call on the caller's thread. */
    public okhttp3.Response execute() throws IOException {
        OkGo.requestStarted();
        try {
            return OkGo.getInstance().getOkHttpClient().newCall(buildRequest()).execute();
        } finally {
            OkGo.requestFinished();
        }
    }

    /** Async call on an OkHttp thread; callback methods are delivered on the main thread. */
    public void execute(final Callback<T> callback) {
        // Only onSuccess or onError ever reach the callback here; OkGo also calls onStart before
        // the request and onFinish after it.
        OkGo.requestStarted();
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (final RuntimeException e) {
            deliver(callback, null, 0, e);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, 0, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                try {
                    if (code == 404 || code >= 500) {
                        deliver(callback, null, code, new IOException("HTTP " + code));
                        return;
                    }
                    T body = callback == null ? null : callback.convertResponse(response);
                    deliverSuccess(callback, body, code);
                } catch (Throwable t) {
                    deliver(callback, null, code, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverSuccess(final Callback<T> callback, final T body, final int code) {
        OkGo.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {
                        callback.onSuccess(new Response<T>(body, code, null));
                    }
                } finally {
                    OkGo.requestFinished();
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final T body, final int code, final Throwable error) {
        OkGo.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {
                        callback.onError(new Response<T>(body, code, error));
                    }
                } finally {
                    OkGo.requestFinished();
                }
            }
        });
    }
}
