/*
 * Shows short toasts from a string, a string resource, the network-error string or the loading
 * tip. The loading tip needs no context: it takes the application from ActivityThread by
 * reflection.
 */
package com.prilara.im.base.util

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import com.prilara.im.base.R

object ToastUtils {

    fun showToast(context: Context, message: String?) {
        // A null or empty message shows nothing.
        if (!message.isNullOrEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun show(context: Context, @StringRes messageRes: Int) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
    }

    fun showNetErrorToast(context: Context) {
        Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show()
    }

    /** Shows the loading tip on the application's context. */
    fun showLoading() {
        Toast.makeText(application(), R.string.loading_tip, Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("PrivateApi")
    private fun application(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}
