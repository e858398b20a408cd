package com.prilara.im.base.network

/** The server's response envelope. */
data class ApiResponse<T>(val code: Int, val message: String?, val data: T)

enum class ResultCode(val value: Int) {
    SUCCESS(200)
}
