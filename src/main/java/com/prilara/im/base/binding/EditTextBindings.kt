/*
 * Data binding adapters for EditText covering text-change callbacks, password visibility, an IME
 * action handler and input filters that reject characters outside an allowed set. Each callback
 * adapter does nothing when the bound lambda is null and otherwise adds a new TextWatcher or
 * editor-action listener. The three filter adapters work the same way: a regex character class of
 * disallowed characters is searched in each inserted chunk, and the whole chunk is dropped if any
 * character matches.
 */
package com.prilara.im.base.binding

import android.content.Context
import android.text.Spanned
import android.text.InputFilter
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.BindingAdapter
import java.util.regex.Pattern

@BindingAdapter("afterTextChanged")
fun EditText.bindAfterTextChanged(block: ((String) -> Unit)?) {
    if (null == block) {
        return
    }
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {

        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            block.invoke(p0.toString())
        }

    })
}

@BindingAdapter("afterTextChanged")
fun EditText.bindAfterTextChangedWithContext(block: ((Context, String) -> Unit)?) {
    if (null == block) {
        return
    }
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {

        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            block.invoke(this@bindAfterTextChangedWithContext.context, p0.toString())
        }
    })
}

@BindingAdapter("afterTextChangedNoSpace")
fun EditText.bindAfterTextChangedNoSpace(block: ((String) -> Unit)?) {
    if (null == block) {
        return
    }
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            // Removes every space and writes the result back. setText fires this watcher again,
            // and because the new text has no spaces, that second pass takes the else branch. The
            // cursor goes to start, where the edit began: typing a space at index 3 of "abc"
            // restores "abc" with the cursor at 3.
            val content = charSequence.toString()
            if (content.contains(" ")) {
                val chars = charSequence.toString().split(" ")
                var value = ""
                for (char in chars) {
                    value += char
                }
                setText(value)
                setSelection(start)
                block.invoke(value)
            } else {
                block.invoke(charSequence.toString())
            }
        }

        override fun afterTextChanged(editable: Editable?) {

        }
    })
}

@BindingAdapter("isShowPasswordText")
fun EditText.bindShowPasswordText(isShow: Boolean) {
    // HideReturnsTransformationMethod shows the text in plain form, while
    // PasswordTransformationMethod masks it.
    transformationMethod = if (isShow) {
        HideReturnsTransformationMethod.getInstance()
    } else {
        PasswordTransformationMethod.getInstance()
    }
}

@BindingAdapter(value = ["bindBlock", "bindAction"], requireAll = true)
fun EditText.bindEditorAction(block: ((View) -> Unit)?, action: Int) {
    if (null == block) {
        return
    }

    // Returning true consumes the matching action; any other action id returns false, so the
    // default handling still runs.
    setOnEditorActionListener { textView: TextView, i: Int, _: KeyEvent? ->
        if (i == action) {
            block.invoke(textView)
            true
        } else {
            false
        }
    }
}

@BindingAdapter("bindCanInputEmoji")
fun EditText.bindCanInputEmoji(isCanInput: Boolean? = true) {
    // Only true skips the filter; false or null install it.
    if (isCanInput == true) {
        return
    }

    val filter = object : InputFilter {
        var pattern =
            Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_\\{\\}\\[\\]\\|,：.\"!@#$%^&*()_+=\\-「」（）！？¥:;'。，；/【】、｜…<《》>]")

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
            val matcher = pattern.matcher(source)
            // One disallowed character rejects the whole inserted chunk, so pasting "hi😀" inserts
            // nothing. Assigning filters replaces the whole filter array with this single filter.
            return if (matcher.find()) "" else source
        }
    }
    filters = arrayOf(filter)
}

@BindingAdapter("bindCanInputEmojiAndSpace")
fun EditText.bindCanInputEmojiAndSpace(isCanInput: Boolean? = true) {
    if (isCanInput == true) {
        return
    }

    val filter = object : InputFilter {
        // Allows the same set as bindCanInputEmoji, plus tab and space.
        var pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_\\{\\}\\[\\]\\|,：.\\\t \"!@#$%^&*()_+=\\-「」（）！？¥:;'。，；/【】、｜…<《》>]")

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
            val matcher = pattern.matcher(source)
            return if (matcher.find()) "" else source
        }
    }
    filters = arrayOf(filter)
}

@BindingAdapter("bindCanInputEmojiAndSymbol")
fun EditText.bindCanInputEmojiAndSymbol(isCanInput: Boolean? = true) {
    if (isCanInput == true) {
        return
    }

    val filter = object : InputFilter {
        var pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]")

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
            val matcher = pattern.matcher(source)
            return if (matcher.find()) "" else source
        }
    }
    filters = arrayOf(filter)
}
