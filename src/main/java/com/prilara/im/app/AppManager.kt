package com.prilara.im.app

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.MutableLiveData
import com.solnorio.android.common.SpUtils

/**
 * The app-wide language and night mode.
 */
object AppManager {
    /** Posted with true when the language changed, for screens that show text to reload. */
    val languageChanged = MutableLiveData<Boolean>()

    var language: String = ""
        private set

    fun setLanguage(code: String) {
        language = code
    }

    /** Stores the mode (0 follows the system, 1 dark, 2 light) and applies it at once. */
    fun setNightMode(context: Context, mode: Int) {
        SpUtils.putInt("night_mode", mode)
        AppCompatDelegate.setDefaultNightMode(
            when (mode) {
                1 -> AppCompatDelegate.MODE_NIGHT_YES
                2 -> AppCompatDelegate.MODE_NIGHT_NO
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
