package com.prilara.im.base.adapter.multi

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prilara.im.base.viewmodel.BaseVMViewModel as BaseViewModel

/**
 * Desc: 同时把 viewModel 绑定到每个 item 的布局
 */
abstract class MultiViewModelAdapter<T : MultiItemEntity>(
    val viewModel: BaseViewModel,
    private val viewModelVariableId: Int,
    variableId: Int
) : MultiBindingAdapter<T>(variableId) {

    /**
     * Binds the shared viewModel under viewModelVariableId on every row. The item itself is bound by the
     * base adapter. Overrides must call super to keep this.
     */
    override fun convert(holder: BaseViewHolder, item: T) {
        DataBindingUtil.getBinding<ViewDataBinding>(holder.itemView)?.setVariable(viewModelVariableId, viewModel)
    }
}
