package com.ixviria.qxda.api.impl

import com.google.gson.reflect.TypeToken
import com.ixviria.qxda.model.AppCommonServerInfo
import com.ixviria.qxda.model.CommonResult
import com.ixviria.qxda.model.CompanyServerInfo
import com.prilara.im.base.bean.AppConfigInfo
import json.JsonUtils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.lang.reflect.Type

/**
 * Blocking calls to the common servers; run them off the main thread. A failed call, or a URL that
 * can't be used, gives null.
 */
object ServerApi {
    private val client = OkHttpClient()
    private val JSON = MediaType.parse("application/json; charset=utf-8")

    fun fetchAppConfig(url: String): CommonResult<List<AppConfigInfo>>? =
        call(object : TypeToken<CommonResult<List<AppConfigInfo>>>() {}.type) { Request.Builder().url(url).build() }

    fun fetchCommonServer(url: String): AppCommonServerInfo? =
        call(AppCommonServerInfo::class.java) { Request.Builder().url(url).build() }

    /** Posts the parameters with their signature in the sign header. */
    fun fetchCompanyInfo(url: String, sign: String, params: Map<String, Any?>): CommonResult<CompanyServerInfo>? =
        call(object : TypeToken<CommonResult<CompanyServerInfo>>() {}.type) {
            Request.Builder().url(url).header("sign", sign).post(RequestBody.create(JSON, JsonUtils.toJson(params))).build()
        }

    private fun <T> call(type: Type, request: () -> Request): T? = try {
        client.newCall(request()).execute().use { response ->
            if (response.isSuccessful) JsonUtils.fromJson<T>(response.body()?.string(), type) else null
        }
    } catch (e: IOException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    }
}
