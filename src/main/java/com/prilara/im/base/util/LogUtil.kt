/*
 * Wraps android.util.Log at debug, info, warn and error levels, all gated by the logEnabled flag,
 * and offers stack-trace helpers that report the file, line or method of the current or calling
 * code. The plain variants prefix the caller location read from a fresh Exception's stack trace,
 * while the WithMethod variants use a method name passed in and skip that trace.
 */
package com.prilara.im.base.util

import android.annotation.SuppressLint
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate")
object LogUtil {
    /**
     * While this constant stays false, every logging method returns without calling Log or
     * building a stack trace.
     */
    private val logEnabled = false

    // Frame 2 skips this getter and the logging method to reach the actual caller.
    private val callerLocation: String
        get() {
            val ste = Exception().stackTrace[2]
            return StringBuffer("[").append(ste.fileName).append(" | ").append(ste.lineNumber)
                .append(" | ").append(ste.methodName).append("]").toString()
        }

    fun debug(tag: String, msg: String) {
        if (logEnabled) {
            Log.d(tag, "[" + callerLocation + "]" + msg)
        }
    }

    fun debugWithMethod(tag: String, method: String, msg: String) {
        if (logEnabled) {
            Log.d(tag, "[$method]$msg")
        }
    }

    fun error(tag: String, msg: String) {
        if (logEnabled) {
            Log.e(tag, "[" + callerLocation + "]" + msg)
        }
    }

    fun errorWithMethod(tag: String, method: String, msg: String) {
        if (logEnabled) {
            Log.e(tag, "[$method]$msg")
        }
    }

    /**
     * Frame 0 is this getter and frame 1 the code reading it, so index 2 names the file of that
     * code's caller.
     */
    val callerFileName: String
        get() = Exception().stackTrace[2].fileName

    val currentMethodName: String
        get() {
            // Index 1 is the code reading this property, not the getter itself.
            val ste = Exception().stackTrace[1]
            return ste.methodName
        }

    val callerLineAndMethod: String
        get() {
            val ste = Exception().stackTrace[2]
            return StringBuffer("[").append(ste.lineNumber).append(" | ").append(ste.methodName)
                .append("]").toString()
        }

    val currentLineNumber: Int
        get() {
            val ste = Exception().stackTrace[1]
            return ste.lineNumber
        }

    @get:SuppressLint("SimpleDateFormat")
    val currentTimestamp: String
        get() {
            val date = Date()
            // A formatter is built on each read, so no instance is shared between threads.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            return dateFormat.format(date)
        }

    fun info(tag: String, msg: String) {
        if (logEnabled) {
            Log.i(tag, "[" + callerLocation + "]" + msg)
        }
    }

    fun infoWithMethod(tag: String, method: String, msg: String) {
        if (logEnabled) {
            Log.i(tag, "[$method]$msg")
        }
    }

    fun warn(tag: String, msg: String) {
        if (logEnabled) {
            Log.w(tag, "[" + callerLocation + "]" + msg)
        }
    }

    fun warnWithMethod(tag: String, method: String, msg: String) {
        if (logEnabled) {
            Log.w(tag, "[$method]$msg")
        }
    }
}
