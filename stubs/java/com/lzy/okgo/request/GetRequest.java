// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members the app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/** GET of the url (used with FileCallback for downloads). */
public class GetRequest<T> extends Request<T> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).get();
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }
}
