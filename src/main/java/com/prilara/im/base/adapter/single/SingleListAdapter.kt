/*
 * Offers an open, concrete SingleBindingAdapter that passes its list, layout id and variable id
 * straight through.
 */
package com.prilara.im.base.adapter.single

import android.annotation.SuppressLint

@SuppressLint("NotifyDataSetChanged")
open class SingleListAdapter<T>(
    commonData: MutableList<T>,
    layoutId: Int,
    variableId: Int
) : SingleBindingAdapter<T>(commonData, layoutId, variableId)
