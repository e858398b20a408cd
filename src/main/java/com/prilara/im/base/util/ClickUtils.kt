package com.prilara.im.base.util

import android.os.SystemClock
import android.view.View

/** A click listener that ignores clicks coming within interval milliseconds of the last one. */
fun View.throttleClick(interval: Long = 500L, block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= interval) {
            last = now
            block(it)
        }
    }
}
