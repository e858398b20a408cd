package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal spacing between the cells of a grid of spanCount columns (a GridLayoutManager's own span
 * count wins); rows before startPosition get none; includeEdge also spaces the outer edges.
 */
class GridItemDecoration(
    private val spacing: Int,
    private val startPosition: Int,
    private val includeEdge: Boolean,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) - startPosition
        if (position < 0) return
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: spanCount
        val column = position % spans
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spans
            outRect.right = (column + 1) * spacing / spans
            if (position < spans) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spans
            outRect.right = spacing - (column + 1) * spacing / spans
            if (position >= spans) outRect.top = spacing
        }
    }
}
