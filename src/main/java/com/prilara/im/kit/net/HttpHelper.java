/*
 * Sends a map as a JSON POST on a new background thread and delivers either the reply text or a
 * failure code and message to the callback on the main thread.
 */
package com.prilara.im.kit.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import json.JsonUtils;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON through the kit's client; the reply's text, or the failure, comes on the main thread.
 */
public final class HttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpHelper() {
    }

    public static void post(String url, Map<String, ?> params, HttpCallback<String> callback) {
        // Each call gets its own thread because execute() blocks until the reply arrives.
        new Thread(() -> {
            try (Response response = ApiClient.getClient().newCall(new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, JsonUtils.toJson(params))).build()).execute()) {
                // The body is read here, on the worker thread, before try-with-resources closes
                // the response. A missing body becomes an empty string.
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                // Only the callback is posted to the main thread, so the callback can touch views
                // directly.
                MAIN.post(() -> {
                    if (response.isSuccessful()) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailure(code, response.message());
                    }
                });
            } catch (IOException | IllegalArgumentException e) {
                // Network errors and malformed URLs, which OkHttp's request builder rejects with
                // IllegalArgumentException, are both reported as code -1 with the exception's
                // message.
                MAIN.post(() -> callback.onFailure(-1, e.getMessage()));
            }
        }).start();
    }
}
