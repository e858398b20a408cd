/*
 * Binds each normal row of a single-layout list to its item through data binding and leaves the
 * base adapter's special rows to the base adapter. onCreateViewHolder inflates layoutId into a
 * binding and wraps its root view. onBindViewHolder then finds that binding again from the item
 * view, sets the item, calls convert and flushes the bindings, so subclasses override convert only
 * for extra per-row work.
 */
package com.prilara.im.base.adapter.single

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@SuppressLint("NotifyDataSetChanged")
abstract class SingleBindingAdapter<T>(
    data: MutableList<T>,
    var layoutId: Int,
    private var variableId: Int
) : BaseQuickAdapter<T, BaseViewHolder>(layoutId, data) {

    /**
     * Normal rows bind the item under variableId, then call convert with the same index, position
     * minus getHeaderLayoutCount().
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
                // With one header, position 3 reads data[2]; a view that has no binding skips
                // setVariable but still reaches convert.
                val binding = DataBindingUtil.getBinding<ViewDataBinding>(holder.itemView)
                binding?.setVariable(variableId, data[position - getHeaderLayoutCount()])
                convert(holder, data[position - getHeaderLayoutCount()])
                // Applies the new variables now rather than at the next frame, so a recycled row
                // does not show the previous item's values.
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
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(parent.context),
                    layoutId,
                    parent,
                    false
                )
                BaseViewHolder(binding.root).also { bindViewClickListener(it, viewType) }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: T) {
    }

}
