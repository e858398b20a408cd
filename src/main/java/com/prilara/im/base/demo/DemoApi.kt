/*
 * Retrofit calls to GET /photos, which decode either a bare list or an ApiResponse-wrapped list.
 */
package com.prilara.im.base.demo

import com.prilara.im.base.network.ApiResponse
import retrofit2.http.GET

interface DemoApi {

    @GET("/photos")
    suspend fun fetchDemoInfos(): List<DemoInfo>

    @GET("/photos")
    suspend fun fetchDemoInfoResult(): ApiResponse<List<DemoInfo>>
}
