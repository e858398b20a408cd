/*
 * Builds one SpannableString with a clickable, coloured, non-underlined span over each found
 * occurrence of each given word. It then installs the text with LinkMovementMethod so the spans
 * receive clicks.
 */
package com.prilara.im.base.utilExt

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

object TextSpanUtils {
    /** Shows the text with each of the words in the colour and clickable; a click passes the word. */
    @JvmStatic
    fun setClickableWords(textView: TextView, color: Int, text: String, words: Array<String>, onClick: (String) -> Unit) {
        val span = SpannableString(text)
        for (word in words) {
            var start = text.indexOf(word)
            // An empty word is skipped, since indexOf of an empty string would return a position
            // forever.
            while (word.isNotEmpty() && start >= 0) {
                span.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = onClick(word)
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = color
                        ds.isUnderlineText = false
                    }
                }, start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after the match, so overlaps are not marked: in "aaa", "aa"
                // is marked only at 0.
                start = text.indexOf(word, start + word.length)
            }
        }
        textView.text = span
        // Without this movement method, the text view does not pass taps to a ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
