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
 * Blocking calls to the common servers; run them off the main thread. A failed call gives null.
 */
object ServerApi {
    private val client = OkHttpClient()
    private val JSON = MediaType.parse("application/json; charset=utf-8")

    fun fetchAppConfig(url: String): CommonResult<List<AppConfigInfo>>? =
        call(Request.Builder().url(url).build(), object : TypeToken<CommonResult<List<AppConfigInfo>>>() {}.type)

    fun fetchCommonServer(url: String): AppCommonServerInfo? =
        call(Request.Builder().url(url).build(), AppCommonServerInfo::class.java)

    /** Posts the parameters with their signature in the sign header. */
    fun fetchCompanyInfo(url: String, sign: String, params: Map<String, Any?>): CommonResult<CompanyServerInfo>? =
        call(Request.Builder().url(url).header("sign", sign)
            .post(RequestBody.create(JSON, JsonUtils.toJson(params))).build(),
            object : TypeToken<CommonResult<CompanyServerInfo>>() {}.type)

    private fun <T> call(request: Request, type: Type): T? = try {
        client.newCall(request).execute().use { response ->
            if (response.isSuccessful) JsonUtils.fromJson<T>(response.body()?.string(), type) else null
        }
    } catch (e: IOException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    }
}
