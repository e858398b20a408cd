package com.prilara.im.base.adapter.multi

import com.chad.library.adapter.base.entity.u2bc_2
import com.prilara.im.base.mvvm.BaseViewModel

open class CommonMultiAdapter(
    commonModel: BaseViewModel,
    list: List<u2bc_2>,
    variableId2: Int,
    variableId: Int
) : MultiViewModelAdapter<u2bc_2>(commonModel, variableId2, variableId) {

    /**
     * Reassigning items does not call ʾˈ again.
     */
    var items: List<u2bc_2> = list

    init {
        // This adapter and CollectionMultiAdapter differ only in this call.
        ʾˈ(list)
    }
}
