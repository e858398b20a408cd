/*
 * Colours each case-insensitive match of a keyword in a text with a ForegroundColorSpan and sets
 * the result on a text view.
 */
package com.prilara.im.base.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt

object HighlightUtils {
    /** Shows the text with each place of the keyword, ignoring case, in the colour. */
    @JvmStatic
    fun setHighlightText(textView: TextView, text: String, keyword: String, @ColorInt color: Int) {
        val span = SpannableString(text)
        // An empty keyword is skipped, since it would match at the same place forever.
        if (keyword.isNotEmpty()) {
            var start = text.indexOf(keyword, ignoreCase = true)
            while (start >= 0) {
                span.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after the match, so overlapping matches are not coloured.
                start = text.indexOf(keyword, start + keyword.length, ignoreCase = true)
            }
        }
        textView.text = span
    }
}
