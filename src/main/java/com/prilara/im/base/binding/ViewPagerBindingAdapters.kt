/*
 * Sets a ViewPager's adapter and offscreen page limit. A null adapter, or a null, zero or negative
 * limit, leaves the current value unchanged.
 */
package com.prilara.im.base.binding

import androidx.databinding.BindingAdapter
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

@BindingAdapter("bindAdapter", "bindingOffscreenPageLimit", requireAll = false)
fun ViewPager.setAdapterAndOffscreenLimit(adapter: FragmentPagerAdapter?, limit: Int?) {
    if (adapter != null) {
        this.adapter = adapter
    }
    if (limit != null && limit > 0) {
        offscreenPageLimit = limit
    }
}
