package com.ixviria.qxda.api.retrofit;

import com.prilara.im.app.AppSettings;

import java.io.IOException;
import java.util.Map;

import json.JsonUtils;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit client for the back end. Calls give their full URL; a JSON body is signed
 * (AppSettings.signParams) in the sign header.
 */
public final class RetrofitClient {
    private static RetrofitClient instance;

    private final Retrofit retrofit;

    private RetrofitClient() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new SignInterceptor()).build();
        retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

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
            if (request.body() == null) {
                return chain.proceed(request);
            }
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            @SuppressWarnings("unchecked")
            Map<String, Object> params = JsonUtils.fromJson(buffer.readUtf8(), Map.class);
            return params == null ? chain.proceed(request)
                    : chain.proceed(request.newBuilder().header("sign", AppSettings.signParams(params)).build());
        }
    }
}
