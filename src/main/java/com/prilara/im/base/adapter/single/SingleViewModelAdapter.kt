package com.prilara.im.base.adapter.single

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prilara.im.base.viewmodel.BaseVMViewModel

/**
 * Binds the shared view model under viewModelVariableId on every row, beside the row's item.
 */
abstract class SingleViewModelAdapter<T>(
    val viewModel: BaseVMViewModel,
    data: MutableList<T>,
    layoutId: Int,
    private val viewModelVariableId: Int,
    variableId: Int
) : SingleBindingAdapter<T>(data, layoutId, variableId) {

    override fun convert(holder: BaseViewHolder, item: T) {
        DataBindingUtil.getBinding<ViewDataBinding>(holder.itemView)?.setVariable(viewModelVariableId, viewModel)
    }
}
