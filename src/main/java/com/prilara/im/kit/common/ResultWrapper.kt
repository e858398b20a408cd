package com.prilara.im.kit.common

/** A result and its error code (0 for success) and message. */
class ResultWrapper<T>(val result: T? = null, val code: Int = 0, val message: String? = null) {
    val isSuccess: Boolean get() = code == 0
}
