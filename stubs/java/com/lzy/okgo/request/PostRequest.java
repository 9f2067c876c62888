// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members the app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST: a JSON body when upJson was called, otherwise form-urlencoded params (or an empty body).
 * The chain methods return the raw type, so results can be assigned to PostRequest&lt;String&gt; as the app does.
 */
public class PostRequest<T> extends Request<T> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest upJson(JSONObject jsonObject) {
        this.json = jsonObject == null ? null : jsonObject.toString();
        return this;
    }

    public PostRequest params(String key, String value, boolean... isReplace) {
        putParam(key, value, isReplace);
        return this;
    }

    @Override
    protected okhttp3.Request buildRequest() {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(json, JSON);
        } else if (!params.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        } else {
            body = RequestBody.create(new byte[0], null);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).post(body);
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }
}
