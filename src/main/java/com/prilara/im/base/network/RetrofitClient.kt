/*
 * Holds one lazily built OkHttpClient and one Retrofit instance built on top of it. The first read
 * of retrofit also builds the OkHttp client, and each is created at most once under a lock.
 */
package com.prilara.im.base.network

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val TAG = "RetrofitClient"
    /**
     * A JVM system property, when set, replaces the default host; it is read once, when the object
     * first initializes.
     */
    private val BASE_URL = System.getProperty("demo.base_url") ?: "https://jsonplaceholder.typicode.com"

    private val okHttpClientLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val logging = HttpLoggingInterceptor { message ->
            Log.d(TAG, "OkHttp:$message")
        }.apply {
            // Headers and full bodies go to Logcat only where debug logging is switched on for TAG.
            level = if (Log.isLoggable(TAG, Log.DEBUG)) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
        OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
    }

    /**
     * Gson converts request and response bodies, and the client passed in carries the logging
     * interceptor, so every DemoApi call is logged the same way.
     */
    private val retrofitLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    @JvmStatic
    val okHttpClient: OkHttpClient
        get() = okHttpClientLazy.value

    @JvmStatic
    val retrofit: Retrofit
        get() = retrofitLazy.value
}
