/*
 * Drives the loadRequest and loadRequestOriginal coroutine helpers with requests that succeed,
 * return a failure code or throw. Every callback is recorded in one shared list, so the order of
 * start, result or fail, and end can be checked across all the calls.
 */
package com.prilara.im.base

import com.prilara.im.base.network.ApiResponse
import com.prilara.im.base.network.ResultCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test

class LoadRequestTest {
    /**
     * Unconfined runs launched work on the calling thread up to its first suspension; these
     * requests never suspend, so calls is filled before load returns.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private val calls = mutableListOf<String>()

    private fun load(request: suspend CoroutineScope.() -> ApiResponse<String>) {
        scope.loadRequest({ calls.add("start") }, request, { calls.add("result $it") },
            { calls.add("fail $it") }, { calls.add("end") })
    }

    @Test
    fun successCodeFailureCodeAndExceptionEachEndOnce() {
        load { ApiResponse(ResultCode.SUCCESS.value, "ok", "data") }
        load { ApiResponse(500, "server down", "") }
        load { throw IllegalStateException("no network") }
        assertEquals(listOf("start", "result data", "end", "start", "fail server down", "end",
            "start", "fail no network", "end"), calls)

        scope.loadRequestOriginal(request = { listOf(1, 2) }, result = { calls.add("original $it") },
            end = { calls.add("end") })
        scope.loadRequestOriginal<Int>(request = { throw RuntimeException() }, result = {},
            fail = { calls.add("fail '$it'") })
        assertEquals(listOf("original [1, 2]", "end", "fail ''"), calls.drop(9))
    }
}
