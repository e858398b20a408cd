/*
 * Data binding adapters that set up a RecyclerView from layout attributes: they pick a layout
 * manager and attach the bound adapter, add spacing decorations, a scroll callback and a larger
 * recycled-view pool, and set visibility. Each layout adapter returns early on a null adapter, so
 * the layout manager is only ever replaced together with an adapter. The linear variants also
 * install a DefaultItemAnimator and turn off overscroll, while the flexbox and grid variants do
 * neither.
 */
package com.prilara.im.base.binding

import android.view.View
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import decoration.GridItemDecoration
import decoration.LinearItemDecoration

@BindingAdapter("bindVerticalLayout")
fun RecyclerView.applyVerticalLayout(adapter: RecyclerView.Adapter<*>?) {
    // A null adapter leaves whatever layout manager and adapter the view already has.
    if (adapter == null) {
        return
    } else {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        itemAnimator = DefaultItemAnimator()
        setAdapter(adapter)
        overScrollMode = View.OVER_SCROLL_NEVER
    }
}

@BindingAdapter("bindHorizontalLayout")
fun RecyclerView.applyHorizontalLayout(adapter: RecyclerView.Adapter<*>?) {
    if (adapter == null) {
        return
    } else {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        itemAnimator = DefaultItemAnimator()
        setAdapter(adapter)
        overScrollMode = View.OVER_SCROLL_NEVER
    }
}

@BindingAdapter("bindHorizontalLayoutNoScroll")
fun RecyclerView.applyHorizontalLayoutNoScroll(adapter: RecyclerView.Adapter<*>?) {
    if (adapter == null) {
        return
    } else {
        // Overriding canScrollHorizontally to false keeps the items in one horizontal row but
        // stops the list from scrolling horizontally.
        layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
            override fun canScrollHorizontally() = false
        }

        itemAnimator = DefaultItemAnimator()
        setAdapter(adapter)
        overScrollMode = View.OVER_SCROLL_NEVER
    }
}

@BindingAdapter("divLinearItemDecoration", "leftSpan", "rightSpan", "divHeight", "divColor")
fun RecyclerView.addDividerItemDecoration(
        topBottomSpan: Int,
        leftSpan: Int,
        rightSpan: Int,
        divHeight: Int,
        divColor: Int
) {
    // topBottomSpan is used for both the top and the bottom span.
    val divider = LinearItemDecoration().topSpan(topBottomSpan).leftSpan(leftSpan).rightSpan(rightSpan).bottomSpan(topBottomSpan).dividerHeight(divHeight).dividerColor(divColor)
    addItemDecoration(divider)
}

@BindingAdapter("gridItemDecoration")
fun RecyclerView.addGridItemDecoration(spanDp: Float) {
    // Converts dp to pixels and truncates the result, e.g. 8dp at density 2.75 gives 22 px.
    val space = (spanDp * context.resources.displayMetrics.density).toInt()
    addItemDecoration(GridItemDecoration(space, 0, false, 1))
}

fun RecyclerView.addSimpleItemDecoration(divSpan: Int) {
    // Sets only a right gap of divSpan pixels, with no divider height or color; this function has
    // no binding attribute and is called from code.
    val divider = LinearItemDecoration().topSpan(0).leftSpan(0).rightSpan(divSpan).bottomSpan(0)
    addItemDecoration(divider)
}

@BindingAdapter("bindText")
fun RecyclerView.applyVisibility(visibility: Int) {
    this.visibility = visibility
}

@BindingAdapter("bindVerticallyLayoutNoScroll")
fun RecyclerView.applyVerticalLayoutNoScroll(adapter: RecyclerView.Adapter<*>?) {
    if (adapter == null) {
        return
    } else {
        // With vertical scrolling disabled, the list lays out its rows but does not scroll them
        // itself.
        layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
            override fun canScrollVertically() = false
        }
        itemAnimator = DefaultItemAnimator()
        setAdapter(adapter)
        overScrollMode = View.OVER_SCROLL_NEVER
    }
}

@BindingAdapter(value = ["bindFlexboxLayout"], requireAll = false)
fun RecyclerView.applyFlexboxLayout(adapter: RecyclerView.Adapter<*>?) {
    if (adapter == null) {
        return
    } else {
        // Items flow left to right and wrap onto new lines, and each item stretches to the height
        // of its line.
        val manager = FlexboxLayoutManager(context)
        manager.flexDirection = FlexDirection.ROW
        manager.flexWrap = FlexWrap.WRAP
        manager.alignItems = AlignItems.STRETCH

        layoutManager = manager
        setAdapter(adapter)
    }
}

@BindingAdapter(value = ["bindGridLayout", "bindCount"], requireAll = false)
fun RecyclerView.applyGridLayout(adapter: RecyclerView.Adapter<*>?, count: Int) {
    if (adapter == null) {
        return
    }

    // count is the number of spans, which are columns in the default vertical orientation.
    layoutManager = GridLayoutManager(context, count)
    setAdapter(adapter)
}

@BindingAdapter("bindRecyclerViewScroll")
fun RecyclerView.addScrollListener(block: ((View) -> Unit)?) {
    if (null != block) {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only scrolling right or down (positive dx or dy) runs the block; scrolling left
                // or up and zero-delta calls do not.
                if (dx > 0 || dy > 0) {
                    block(recyclerView)
                }
            }
        })
    }
}

@BindingAdapter("bindRecyclerViewLargeCache")
fun RecyclerView.applyLargeCache(maxCache: Int) {
    // A new pool replaces any shared one; only view type 0 gets the maxCache limit, and other
    // types keep the pool's default.
    val pool = RecyclerView.RecycledViewPool()
    pool.setMaxRecycledViews(0, maxCache)
    setRecycledViewPool(pool)
}

@BindingAdapter("bindVerticalScroll")
fun RecyclerView.applyVerticalScroll(x: Int? = 0) {
    // Any non-zero x, positive or negative, nudges the list down by one pixel; null or 0 does
    // nothing.
    if (Math.abs(x ?: 0) > 0) {
        scrollBy(0, 1)
    }
}
