/*
 * Styles the activity window's status bar by setting its color and adding a system UI flag.
 */
package com.prilara.im.base.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtils {
    /** A white status bar with dark icons. */
    fun setStatusBar(activity: Activity) {
        activity.window.statusBarColor = Color.WHITE
        // The OR keeps every system UI flag already set on the decor view.
        activity.window.decorView.systemUiVisibility =
            activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
