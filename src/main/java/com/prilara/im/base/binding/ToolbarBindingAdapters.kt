package com.prilara.im.base.binding

import androidx.appcompat.widget.Toolbar
import androidx.databinding.BindingAdapter

/**
 * Title and icon are resource ids; one that is left out (0) is not set. The listener calls action,
 * where one is given, on every navigation tap.
 */
@BindingAdapter(value = ["title", "icon", "navigationClick"], requireAll = false)
fun Toolbar.setToolbarConfig(title: Int, icon: Int, action: (() -> Unit)?) {
    if (title != 0) setTitle(title)
    if (icon != 0) setNavigationIcon(icon)
    setNavigationOnClickListener {
        action?.invoke()
    }
}
