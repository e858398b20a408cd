package com.prilara.im.base.holder

import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A row holder that keeps the row's binding. */
open class BaseBindHolder(val binding: ViewDataBinding) : BaseViewHolder(binding.root)
