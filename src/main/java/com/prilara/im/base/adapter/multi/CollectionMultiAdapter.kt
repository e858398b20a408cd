package com.prilara.im.base.adapter.multi

import com.chad.library.adapter.base.entity.u2bc_2
import com.prilara.im.base.mvvm.BaseViewModel

open class CollectionMultiAdapter(
    commonModel: BaseViewModel,
    list: List<u2bc_2>,
    variableId2: Int,
    variableId: Int
) : MultiViewModelAdapter<u2bc_2>(commonModel, variableId2, variableId) {

    /**
     * Reassigning items does not call ʾʼ again.
     */
    var items: List<u2bc_2> = list

    init {
        ʾʼ(list)
    }
}
