package com.prilara.im.base.binding

import androidx.appcompat.widget.Toolbar
import androidx.databinding.BindingAdapter

/**
 * Title and icon are resource ids. The listener calls action on every navigation tap.
 */
@BindingAdapter(value = ["title", "icon", "navigationClick"], requireAll = false)
fun Toolbar.setToolbarConfig(title: Int, icon: Int, action: () -> Unit) {
    setTitle(title)
    setNavigationIcon(icon)
    setNavigationOnClickListener {
        action.invoke()
    }
}
