/*
 * Posts group settings to the app server at AppConfig.BASE_URL and adapts the HTTP result to the
 * caller's callback; one instance is shared through getInstance.
 */
package com.prilara.im.kit.net

import com.prilara.im.kit.AppConfig
import com.prilara.im.kit.net.base.StatusResult

/** The back end's group settings. */
class GroupApi private constructor() {
    companion object {
        private val instance = GroupApi()

        @JvmStatic
        fun getInstance() = instance
    }

    /** Sets how often a member may send in the group. */
    fun updateFrequencyLimit(groupId: String?, frequencyLimit: Int, callback: ResultCallback<StatusResult?>) {
        // The body holds groupId, which may be null, and frequencyLimit.
        HttpUtil.post(AppConfig.BASE_URL + "/group/frequency",
            mapOf("groupId" to groupId, "frequencyLimit" to frequencyLimit),
            object : ResultCallback<StatusResult> {
                override fun onSuccess(result: StatusResult?) = callback.onSuccess(result)
                // A null message reaches the caller as an empty string.
                override fun onFailure(code: Int, msg: String?) = callback.onFailure(code, msg ?: "")
            })
    }
}
