/*
 * Small view and intent helpers: hiding a view, colouring text from a colour resource, and putting
 * an untyped value into an intent extra chosen by its runtime type.
 */
package com.prilara.im.base.ktx

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.io.Serializable

fun View.hide() {
    visibility = View.GONE
}

fun TextView.setTextColorRes(@ColorRes res: Int) {
    setTextColor(ContextCompat.getColor(context, res))
}

/** Puts the value with the putExtra overload of its type; other values go as their text. */
fun Intent.putExtraValue(key: String, value: Any?) {
    // Bundle is tested before Parcelable, and Parcelable before Serializable, so a value that is
    // both goes as Parcelable.
    when (value) {
        // A null still sets the key, with a null String value.
        null -> putExtra(key, null as String?)
        is String -> putExtra(key, value)
        is Int -> putExtra(key, value)
        is Long -> putExtra(key, value)
        is Boolean -> putExtra(key, value)
        is Double -> putExtra(key, value)
        is Float -> putExtra(key, value)
        is Bundle -> putExtra(key, value)
        is Parcelable -> putExtra(key, value)
        is Serializable -> putExtra(key, value)
        else -> putExtra(key, value.toString())
    }
}
