package com.solnorio.android.retrofit;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request bodies for Retrofit calls.
 */
public final class RequestBodyUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private RequestBodyUtils() {
    }

    /**
     * The map as a JSON request body. It is copied first, as Gson writes an anonymous map
     * subclass as null.
     */
    public static RequestBody createBody(Map<String, ?> params) {
        return RequestBody.create(JSON, new Gson().toJson(new HashMap<>(params)));
    }
}
