/*
 * Chained setters each return the decoration and set one spacing value. getItemOffsets then pads
 * every row with left, top, right and bottom, and adds dividerHeight under every row except the
 * last. onDraw paints the divider in that extra gap, just below each row's bottom padding.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing around each row of a vertical list, with an optional divider line of dividerHeight in
 * dividerColor under every row but the last.
 */
class LinearItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Padding in pixels on each side of every row. All four start at 0.
     */
    private var top = 0
    private var left = 0
    private var right = 0
    private var bottom = 0
    private var dividerHeight = 0
    /**
     * Only the paint's colour is set through dividerColor; its other settings stay at Paint's
     * defaults.
     */
    private val paint = Paint()

    fun topSpan(span: Int) = apply { top = span }
    fun leftSpan(span: Int) = apply { left = span }
    fun rightSpan(span: Int) = apply { right = span }
    fun bottomSpan(span: Int) = apply { bottom = span }
    fun dividerHeight(height: Int) = apply { dividerHeight = height }
    fun dividerColor(color: Int) = apply { paint.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        // For example, bottom 8 and dividerHeight 1 give a 9-pixel bottom offset, while the last
        // row gets just 8.
        outRect.set(left, top, right, bottom + if (last) 0 else dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With no positive height there is no divider to paint.
        if (dividerHeight <= 0) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
            // The line starts below the row's bottom padding, so it fills the dividerHeight pixels
            // that getItemOffsets added.
            val y = child.bottom + bottom
            c.drawRect(child.left.toFloat(), y.toFloat(), child.right.toFloat(), (y + dividerHeight).toFloat(), paint)
        }
    }
}
