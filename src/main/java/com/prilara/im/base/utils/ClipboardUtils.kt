/*
 * Copies plain text to the system clipboard with a null label.
 */
package com.prilara.im.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class ClipboardUtils {
    companion object {
        /** Puts the text on the clipboard. */
        fun copyText(context: Context?, text: String?) {
            // A null context, or a service that is not a ClipboardManager, returns without
            // copying.
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        }
    }
}
