package com.prilara.im.base.utils

import android.content.Context
import java.util.Locale

object LocaleUtil {
    /** Switches the context's resources, and the default locale, to the language. */
    @JvmStatic
    fun changeLanguage(context: Context, code: String) {
        val locale = Locale.forLanguageTag(code)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /** The language of the context's resources, such as "zh" or "en". */
    @JvmStatic
    fun getActiveLocaleName(context: Context): String =
        context.resources.configuration.locales[0].language
}
