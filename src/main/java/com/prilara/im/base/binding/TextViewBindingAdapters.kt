/*
 * Data binding adapters for TextView that set bold style, a formatted size, a masked number, a
 * color by enabled state, a fallback text, keyword highlights and length-capped text with
 * visibility. Each adapter works alone on the view it is given.
 */
package com.prilara.im.base.binding

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.databinding.BindingAdapter
import com.prilara.im.base.R
import com.prilara.im.base.ktx.setTextColorRes
import com.prilara.im.base.util.SizeFormatter

@BindingAdapter("bindIsBold")
fun TextView.setBoldText(isBold: Boolean?) {
    typeface = if (isBold == true) {
        Typeface.defaultFromStyle(Typeface.BOLD)
    } else {
        Typeface.defaultFromStyle(Typeface.NORMAL)
    }
}

@BindingAdapter("bindMemoryText")
fun TextView.setMemoryText(length: Long) {
    text = SizeFormatter.formatSize(length, 1)
}

// Replaces the four characters after the first three with "****"
@BindingAdapter("bindMiddleTxt")
fun TextView.setMiddleMaskedText(str: String?) {
    // Both null and empty end as empty text. An empty string also passes the let below and is set
    // again unchanged.
    if (str.isNullOrEmpty()) {
        text = ""
    }
    str?.let { text ->
        val maskedText = when {
            // Eleven digits keep the first 3 and the last 4, so 13812345678 becomes 138****5678.
            // Eleven characters that are not all digits don't match and stay as they are.
            text.length == 11 -> text.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
            text.length > 7 -> {
                // String.replace swaps every occurrence of these four characters, not only the one
                // at index 3, so 12345678 becomes 123****8.
                val middle = text.substring(3, 7)
                text.replace(middle, "****")
            }

            else -> text
        }
        this.text = maskedText
    }
}

@BindingAdapter("bindNextTextColor")
fun TextView.setNextTextColor(enabled: Boolean) {
    if (enabled) {
        setTextColorRes(R.color.next_text_enabled)
    } else {
        setTextColorRes(R.color.next_text_disabled)
    }
}

@BindingAdapter("bindingShowText", "bindingDefaultText", "bindingShowStatus", requireAll = false)
fun TextView.setShowOrDefaultText(showText: String?, defaultText: String?, customOption: Boolean?) {
    // When both are null, the old text stays.
    if (showText == null && defaultText == null) return
    if (customOption == null) {
        // A null showText turns into "null" through toString, and that case is caught here, so
        // defaultText is shown instead; a null defaultText shows as empty.
        text = if (TextUtils.isEmpty(showText.toString())
            || TextUtils.equals("null", showText.toString())
        ) defaultText.orEmpty() else showText.toString()
    } else {
        if (customOption) {
            // A null or literal "null" value leaves the current text as it is instead of clearing
            // it.
            if (showText == null || TextUtils.equals("null", showText)) return
            text = showText
        } else {
            if (defaultText == null || TextUtils.equals("null", defaultText)) return
            text = defaultText
        }
    }
}

@BindingAdapter(
    value = ["bindSpanContent", "bindSpanKeyword", "bindSpanColor"],
    requireAll = false
)
fun TextView.setHighlightText(content: String?, highlightText: String?, @ColorInt color: Int) {
    // Empty content leaves the previous text in place.
    if (content.isNullOrEmpty()) return
    if (highlightText.isNullOrEmpty()) {
        text = content
    } else {
        val ranges = mutableListOf<IntArray>()
        var index = content.indexOf(highlightText)
        // The search resumes after each match, so matches never overlap: keyword aa in aaaa gives
        // ranges 0..2 and 2..4.
        while (index != -1) {
            ranges.add(intArrayOf(index, index + highlightText.length))
            index = content.indexOf(highlightText, index + highlightText.length)
        }

        val spanContent = SpannableString(content)
        ranges.forEach {
            spanContent.setSpan(ForegroundColorSpan(color), it[0], it[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        text = spanContent
    }
}

@BindingAdapter("bindText", "bindMaxLength", requireAll = false)
fun TextView.setTextWithMaxLength(text: Any?, maxLength: Int = -1) {
    if (text == null) {
        visibility = View.GONE
        return
    }
    // Empty text hides the view without clearing what it showed before.
    visibility = if (TextUtils.isEmpty(text.toString())) {
        View.GONE
    } else {
        // Text longer than maxLength is cut and gets three dots, so HelloWorld with 5 shows
        // Hello.... A maxLength of 0 or below, or none bound, keeps the full text.
        this.text = if (maxLength > 0 && text.toString().length > maxLength) {
            text.toString().subSequence(0, maxLength).toString() + "..."
        } else {
            text.toString()
        }
        View.VISIBLE
    }
}

@BindingAdapter("bindTextPlace", "bindMaxLength", requireAll = false)
fun TextView.setTextPlaceWithMaxLength(text: Any?, maxLength: Int = -1) {
    if (text == null) {
        // Unlike the adapter above, missing or empty text makes the view INVISIBLE, so it still
        // holds its space.
        visibility = View.INVISIBLE
        return
    }
    visibility = if (TextUtils.isEmpty(text.toString())) {
        View.INVISIBLE
    } else {
        this.text = if (maxLength > 0 && text.toString().length > maxLength) {
            text.toString().subSequence(0, maxLength).toString() + "..."
        } else {
            text.toString()
        }
        View.VISIBLE
    }
}
