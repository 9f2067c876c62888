// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members the app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/** Async result callback; every method except convertResponse runs on the main thread. */
public interface Callback<T> {
    /** Runs on the network thread: turns the HTTP response into T. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void downloadProgress(Progress progress);
}
