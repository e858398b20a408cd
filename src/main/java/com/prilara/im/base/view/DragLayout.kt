package com.prilara.im.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds a menu (first child) under the content (last child); opening slides the content aside by
 * the menu's width, so the menu shows.
 */
class DragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun open() {
        if (childCount < 2) return
        val menu = getChildAt(0)
        getChildAt(childCount - 1).translationX = -menu.width.toFloat()
    }
}
