package com.prilara.im.kit.common

/** An outcome: its error code (0 for success), message and result. */
class ResultWrapper<T>(val code: Int = 0, val message: String? = null, val result: T? = null) {
    val isSuccess: Boolean get() = code == 0
}
