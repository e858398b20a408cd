/*
 * Builds a concrete multi-type adapter over MultiItemEntity rows, passing the shared view model
 * and both binding variable ids to MultiViewModelAdapter and loading the given list with setList
 * at construction.
 */
package com.prilara.im.base.adapter.multi

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.prilara.im.base.viewmodel.BaseVMViewModel as BaseViewModel

open class CommonMultiAdapter(
    commonModel: BaseViewModel,
    list: List<MultiItemEntity>,
    viewModelVariableId: Int,
    variableId: Int
) : MultiViewModelAdapter<MultiItemEntity>(commonModel, viewModelVariableId, variableId) {

    /**
     * Reassigning items does not call setList again.
     */
    var items: List<MultiItemEntity> = list

    init {
        setList(list)
    }
}
