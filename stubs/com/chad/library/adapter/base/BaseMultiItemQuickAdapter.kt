/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library, not served): a data row's view
 * type is its entity's itemType.
 */
package com.chad.library.adapter.base

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder>(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, VH>(0, data) {

    override fun getDefItemViewType(position: Int): Int = data[position].itemType
}
