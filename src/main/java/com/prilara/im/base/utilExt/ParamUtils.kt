package com.prilara.im.base.utilExt

object ParamUtils {
    /** The parameters every signed request carries: the time of the request, in seconds. */
    @JvmStatic
    fun createParamMap(): MutableMap<String, Any?> =
        mutableMapOf("timestamp" to (System.currentTimeMillis() / 1000).toString())
}
