// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members the app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/** Base callback: onError and downloadProgress do nothing unless overridden. */
public abstract class AbsCallback<T> implements Callback<T> {

    /**
     * Does nothing here; OkGo's AbsCallback prints the error's stack trace.
     */
    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
