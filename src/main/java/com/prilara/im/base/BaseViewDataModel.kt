/*
 * Both helpers launch a request in the receiver scope and route its outcome to callbacks: start
 * runs first, then result or fail, and end runs in a finally block.
 */
package com.prilara.im.base

import com.prilara.im.base.network.ApiResponse
import com.prilara.im.base.network.ResultCode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 统一ViewModel api加载
 */
fun <T> CoroutineScope.loadRequest(
    start: () -> Unit = {},
    request: suspend CoroutineScope.() -> ApiResponse<T>,
    result: (T) -> Unit,
    fail: (String?) -> Unit = {},
    end: () -> Unit = {}
) {
    launch {
        try {
            start()
            request().let {
                // Only a code equal to ResultCode.SUCCESS.value reaches result; any other code
                // sends the response message to fail, and an exception thrown by result itself is
                // caught and reported to fail.
                if (it.code == ResultCode.SUCCESS.value) result(it.data) else fail(it.message)
            }
        } catch (e: Exception) {
            // A cancelled scope is passed on, not reported to fail; a null message is passed as "".
            if (e is CancellationException) throw e
            fail.invoke(e.message ?: "")
        } finally {
            // Runs after success, failure or a rethrown cancellation.
            end()
        }
    }
}

/**
 * Same flow without a code check: whatever request returns goes to result, and only thrown
 * exceptions reach fail.
 */
fun <T> CoroutineScope.loadRequestOriginal(
    start: () -> Unit = {},
    request: suspend CoroutineScope.() -> T,
    result: (T) -> Unit,
    fail: (String?) -> Unit = {},
    end: () -> Unit = {}
) {
    launch {
        try {
            start()
            request().let {
                result(it)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            fail.invoke(e.message ?: "")
        } finally {
            end()
        }
    }
}
