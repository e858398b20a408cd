/*
 * Gives a concrete MultiBindingAdapter with no view model: each row binds only its item under
 * variableId, the list is loaded with setList at construction, and convert adds nothing.
 */
package com.prilara.im.base.adapter.multi

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MultiListAdapter<T : MultiItemEntity>(dataList: List<T>, variableId: Int) :
    MultiBindingAdapter<T>(variableId) {

    /**
     * Reassigning dataList does not call setList again.
     */
    var dataList: List<T> = dataList

    init {
        setList(dataList)
    }

    override fun convert(holder: BaseViewHolder, item: T) {
    }
}
