/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library, not served): a data row's click.
 */
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
