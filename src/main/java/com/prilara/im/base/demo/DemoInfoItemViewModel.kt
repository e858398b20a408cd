/*
 * Wraps one DemoInfo and names layout_demo_item as the layout of its row.
 */
package com.prilara.im.base.demo

import com.lorrivex.sunflower.uniqueadapter.library.ItemModel
import com.prilara.im.base.R

/** A demo photo's row. */
class DemoInfoItemViewModel(val info: DemoInfo) : ItemModel {
    override fun getItemLayout(): Int = R.layout.layout_demo_item
}
