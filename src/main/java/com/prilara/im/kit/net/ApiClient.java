/*
 * Keeps the headers in a static map that init rebuilds and clear trims, and lazily builds one
 * OkHttpClient whose interceptor adds the headers to every request. Both init and clear drop the
 * client, so the next getClient builds a new one from the headers at that moment.
 */
package com.prilara.im.kit.net;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The kit's HTTP client: every request carries the app version, the device's ROM and, once the
 * privacy policy is agreed, the device id. clear() forgets the session.
 */
public final class ApiClient {
    private static final Map<String, String> headers = new LinkedHashMap<>();
    private static OkHttpClient client;

    private ApiClient() {
    }

    public static synchronized void init(Context context, boolean debug, String versionName, boolean privacyAgreed,
                                         String rom, String deviceId) {
        headers.clear();
        headers.put("version", versionName);
        headers.put("rom", rom);
        if (privacyAgreed) {
            headers.put("device-id", deviceId);
        }
        client = null;
    }

    public static synchronized void clear() {
        headers.remove("device-id");
        client = null;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // A snapshot: later header changes reach requests only after the client is rebuilt.
            Map<String, String> current = new LinkedHashMap<>(headers);
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                for (Map.Entry<String, String> header : current.entrySet()) {
                    // header replaces any existing value of the same name; a null value is sent as
                    // an empty string.
                    request.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
                }
                return chain.proceed(request.build());
            }).build();
        }
        return client;
    }
}
