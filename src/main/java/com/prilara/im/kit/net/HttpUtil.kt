/*
 * Turns any object into a JSON map and posts it through HttpHelper. The reply is parsed as a
 * StatusResult and passed on as a success only when its code marks success.
 */
package com.prilara.im.kit.net

import com.prilara.im.kit.net.base.StatusResult
import json.JsonUtils

/** Posts an object as JSON and reads the back end's status reply. */
object HttpUtil {
    fun post(url: String, params: Any, callback: ResultCallback<StatusResult>) {
        @Suppress("UNCHECKED_CAST")
        val map = JsonUtils.fromJson(JsonUtils.toJson(params), Map::class.java) as Map<String, *>
        HttpHelper.post(url, map, object : HttpCallback<String> {
            override fun onSuccess(body: String) {
                val result = JsonUtils.fromJson(body, StatusResult::class.java)
                // A body that doesn't parse gives null, which is reported as code -1 with no
                // message. A reply that parses but is not a success keeps the server's code and
                // message.
                if (result != null && result.isSuccess) callback.onSuccess(result)
                else callback.onFailure(result?.code ?: -1, result?.message)
            }

            override fun onFailure(code: Int, message: String?) = callback.onFailure(code, message)
        })
    }
}
