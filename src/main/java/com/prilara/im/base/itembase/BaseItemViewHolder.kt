package com.prilara.im.base.itembase

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/** A row holder over a binding layout's view; the binding is made from the view. */
open class BaseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: ViewDataBinding? = DataBindingUtil.bind(itemView)
}
