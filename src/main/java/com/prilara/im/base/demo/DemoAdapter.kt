/*
 * Extends BaseRvAdapter over ItemModel lists and adds a view holder for the demo row layout.
 * onCreateViewHolder inflates layout_demo_item when the view type equals that layout id and
 * otherwise lets the base class create the holder. onBindViewHolder lets the base class bind
 * first, then passes demo holders to bindDemoItem.
 */
package com.prilara.im.base.demo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prilara.im.base.R
import com.prilara.im.base.databinding.LayoutDemoItemBinding
import com.prilara.im.base.itembase.BaseItemViewHolder
import com.lorrivex.sunflower.uniqueadapter.library.ItemModel
import com.lorrivex.sunflower.view.BaseRvAdapter

class DemoAdapter : BaseRvAdapter<ItemModel>() {

    class DemoViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        var itemBinding: LayoutDemoItemBinding? = null

        init {
            // Throws ClassCastException if the base holder's binding was made from any layout
            // other than the demo row.
            itemBinding = binding as LayoutDemoItemBinding
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is DemoViewHolder) {
            bindDemoItem(holder, position)
        }
    }

    private fun bindDemoItem(holder: DemoViewHolder, position: Int) {
        val item = items[position] as DemoInfoItemViewModel
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == R.layout.layout_demo_item) {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_demo_item, parent, false)
            return DemoViewHolder(itemView)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
