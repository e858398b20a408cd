/*
 * Holds the fetched demo list and an observable selected entry that data binding layouts can
 * observe.
 */
package com.prilara.im.base.demo

import androidx.databinding.ObservableField
import com.prilara.im.base.BaseViewModel2

class DemoViewModel : BaseViewModel2() {
    var items: List<DemoInfo> = arrayListOf()
    var selectedItem = ObservableField<DemoInfo?>()

    override fun onInit() {
    }

}
