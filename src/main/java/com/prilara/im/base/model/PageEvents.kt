package com.prilara.im.base.model

/** Gives the page's content a top margin below the top layout, or takes it away. */
data class TopMarginEvent(val resetMargin: Boolean = false)

data class ToastEvent(val message: String?)

data class StartActivityEvent(
    val target: Class<*>,
    val extras: Map<String, Any?>? = null,
    val requestCode: Int = -1
)

data class FinishEvent(
    val finish: Boolean = true,
    val resultCode: Int = 0,
    val extras: Map<String, Any?>? = null
)

data class SetResultEvent(val resultCode: Int, val extras: Map<String, Any?>? = null)
