package com.prilara.im.base.adapter.multi

import com.chad.library.adapter.base.entity.u2bc_2
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MultiListAdapter<T : u2bc_2>(dataList: List<T>, variableId: Int) :
    MultiBindingAdapter<T>(variableId) {

    /**
     * Reassigning dataList does not call ʾˈ again.
     */
    var dataList: List<T> = dataList

    init {
        ʾˈ(dataList)
    }

    override fun convert(holder: BaseViewHolder, item: T) {
    }
}
