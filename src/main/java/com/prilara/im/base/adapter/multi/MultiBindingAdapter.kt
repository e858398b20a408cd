package com.prilara.im.base.adapter.multi

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prilara.im.base.holder.BaseBindHolder

/**
 * Desc: ItemViewType 不是一对一，而是 viewType -》 R.layout
 *
 */
abstract class MultiBindingAdapter<T : MultiItemEntity>(private var variableId: Int) :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>() {

    /**
     * Normal rows bind the item under variableId, then call convert with the same item.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        //noinspection ConstantConditions
        when (getItemViewType(position)) {
            // special view types handled by the base adapter
            268435729, 268436002, 268436275, 268436821 -> super.onBindViewHolder(
                holder,
                position
            )
            else -> {
                // The item index is position minus getHeaderLayoutCount(). If the view has no binding, setVariable
                // is skipped but convert still runs.
                val binding = DataBindingUtil.getBinding<ViewDataBinding>(holder.itemView)
                binding?.setVariable(variableId, data[position - getHeaderLayoutCount()])
                convert(holder, data[position - getHeaderLayoutCount()])
                // Keep this after convert so it follows any setVariable made there.
                DataBindingUtil.getBinding<ViewDataBinding>(holder.itemView)?.executePendingBindings()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            // special view types handled by the base adapter
            268435729, 268436002, 268436275, 268436821 -> super.onCreateViewHolder(
                parent,
                viewType
            )
            else -> {
                // viewType is the layout resource id itself. The !! throws if inflate returns
                // null.
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(parent.context),
                    viewType,
                    parent,
                    false
                )!!
                // BaseBindHolder keeps the binding, and onBindViewHolder finds it again from
                // itemView.
                BaseBindHolder(binding).also { bindViewClickListener(it, viewType) }
            }
        }
    }

}
