package com.prilara.im.base.utils

import android.util.Log

/**
 * The app's log: debug lines are written only at level DEBUG.
 */
object LogHelper {
    enum class Level { DEBUG, NONE }

    private var tag = "LogHelper"
    private var level = Level.NONE

    @JvmStatic
    fun init(tag: String, level: Level) {
        if (tag.isNotEmpty()) this.tag = tag
        this.level = level
    }

    @JvmStatic
    fun d(msg: String) {
        if (level == Level.DEBUG) Log.d(tag, msg)
    }
}
