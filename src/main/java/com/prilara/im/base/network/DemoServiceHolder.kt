/*
 * Builds the DemoApi proxy from the shared Retrofit client on the first call, under a lock, and
 * returns that same object on every later call.
 */
package com.prilara.im.base.network

import com.prilara.im.base.demo.DemoApi

object DemoServiceHolder {
    private val demoServiceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.retrofit.create(DemoApi::class.java)
    }

    @JvmStatic
    fun getDemoService(): DemoApi {
        return demoServiceLazy.value
    }
}
