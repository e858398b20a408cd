package com.prilara.im.kit.net.base

/** A reply that only says whether it worked: code 200 is success. */
data class StatusResult(val code: Int = 0, val message: String? = null) {
    val isSuccess: Boolean get() = code == 200
}
