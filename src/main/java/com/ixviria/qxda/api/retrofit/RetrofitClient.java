/*
 * Builds one shared Retrofit client whose base URL names a placeholder host. An interceptor moves
 * each request for that host onto the SDK's current server and adds a sign header to each body
 * that parses as JSON. The server host is read on every request, so a service created before the
 * host is known still reaches the right server later.
 */
package com.ixviria.qxda.api.retrofit;

import com.ixviria.qxda.sdk.SdkManager;
import com.prilara.im.app.AppSettings;

import java.io.IOException;
import java.util.Map;

import json.JsonUtils;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit client for the back end. A call gives its full URL or a path on the server
 * the SDK talks to; a JSON body is signed (AppSettings.signParams) in the sign header.
 */
public final class RetrofitClient {
    /**
     * Marks a request as relative to the SDK's server; a request that names any other host keeps
     * its URL.
     */
    private static final String RELATIVE_HOST = "server.relative";
    private static RetrofitClient instance;

    private final Retrofit retrofit;

    private RetrofitClient() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new SignInterceptor()).build();
        retrofit = new Retrofit.Builder()
                .baseUrl("http://" + RELATIVE_HOST + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized, so concurrent first calls still create only one client.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    private static class SignInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The trailing slash makes resolve treat the server's path as a directory, so a server
            // that has a path keeps it.
            HttpUrl server = HttpUrl.parse(SdkManager.getServerHost() + "/");
            if (RELATIVE_HOST.equals(request.url().host()) && server != null) {
                // The leading slash is cut so the path resolves under the server's path, not from
                // its root. For example, the path /user/status on a server h/api gives
                // h/api/user/status.
                request = request.newBuilder().url(server.resolve(request.url().encodedPath().substring(1))).build();
            }
            if (request.body() == null) {
                return chain.proceed(request);
            }
            // The body is copied into a buffer only to read its JSON. When that parse gives null,
            // the request goes on without a sign header.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            @SuppressWarnings("unchecked")
            Map<String, Object> params = JsonUtils.fromJson(buffer.readUtf8(), Map.class);
            return params == null ? chain.proceed(request)
                    : chain.proceed(request.newBuilder().header("sign", AppSettings.signParams(params)).build());
        }
    }
}
