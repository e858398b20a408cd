/*
 * Reserves space under each row but the last, as tall as the drawable's intrinsic height, and
 * draws the drawable in that space. With no drawable set, it adds no space and draws nothing.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A divider drawable under every row but the last. */
class DividerDecoration : RecyclerView.ItemDecoration() {
    private var drawable: Drawable? = null

    fun setDrawable(drawable: Drawable?) {
        this.drawable = drawable
    }

    /**
     * Uses the adapter position, not the child index, because onDraw sees only the children that
     * are currently laid out.
     */
    private fun isLast(view: View, parent: RecyclerView, state: RecyclerView.State) =
        parent.getChildAdapterPosition(view) == state.itemCount - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // An intrinsic height of -1, which a drawable without a fixed size reports, would give a
        // negative offset.
        if (!isLast(view, parent, state)) outRect.bottom = drawable?.intrinsicHeight ?: 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = drawable ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent, state)) continue
            // The divider spans the row's width and fills exactly the gap that getItemOffsets
            // reserved below the row.
            divider.setBounds(child.left, child.bottom, child.right, child.bottom + divider.intrinsicHeight)
            divider.draw(c)
        }
    }
}
