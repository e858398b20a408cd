/*
 * Data binding adapters for any View that set the background, a click, a throttled click, a long
 * click and two visibility modes.
 */
package com.prilara.im.base.binding

import android.view.View
import androidx.databinding.BindingAdapter
import com.prilara.im.base.util.throttleClick

@BindingAdapter("bindBackground")
fun View.setBackgroundRes(res: Int?) {
    // Null or non-positive ids keep the current background.
    if (res != null && res > 0) {
        setBackgroundResource(res)
    }
}

@BindingAdapter("bindClick")
fun View.setClick(action: (() -> Unit)?) {
    // A null action leaves any earlier listener in place.
    action?.let { action ->
        setOnClickListener { action() }
    }
}

@BindingAdapter("bindGlobalPlayClick")
fun View.setGlobalPlayClick(action: (() -> Unit)?) {
    action?.let { action ->
        throttleClick { action() }
    }
}

@BindingAdapter("bindLongClick")
fun View.setLongClick(action: (() -> Unit)?) {
    action?.let { action ->
        setOnLongClickListener {
            action()
            // Returning true consumes the long press.
            true
        }
    }
}

@BindingAdapter("isVisible")
fun View.setVisible(isVisible: Boolean?) {
    // Null counts as hidden.
    isVisible ?: run {
        visibility = View.GONE
        return
    }
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

@BindingAdapter("isVisiblePlace")
fun View.setVisiblePlace(isVisible: Boolean) {
    // INVISIBLE keeps the view's space in the layout, unlike GONE.
    visibility = if (isVisible) {
        View.VISIBLE
    } else {
        View.INVISIBLE
    }
}
