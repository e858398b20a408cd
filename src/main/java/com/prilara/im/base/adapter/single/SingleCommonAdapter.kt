/*
 * Offers an open, concrete SingleViewModelAdapter that passes the view model, list, layout id and
 * both variable ids through unchanged and adds no members of its own.
 */
package com.prilara.im.base.adapter.single

import android.annotation.SuppressLint

import com.prilara.im.base.viewmodel.BaseVMViewModel

@SuppressLint("NotifyDataSetChanged")
open class SingleCommonAdapter<T>(
    viewModel: BaseVMViewModel,
    commonData: MutableList<T>,
    layoutId: Int,
    viewModelVariableId: Int,
    variableId: Int
) : SingleViewModelAdapter<T>(viewModel, commonData, layoutId, viewModelVariableId, variableId)
