/*
 * Data binding adapters for custom views: one opens a DragLayout when a flag is true, and the
 * other shows a playback position as a whole percentage on a ProgressBarView.
 */
package com.prilara.im.base.binding

import androidx.databinding.BindingAdapter
import com.prilara.im.base.model.PlayProgressModel
import com.prilara.im.base.view.DragLayout
import com.prilara.im.base.view.progressbar.ProgressBarView

@BindingAdapter("bindDragOpen")
fun DragLayout.bindDragOpen(isDragOpen: Boolean) {
    if (isDragOpen) {
        open()
    }
}

@BindingAdapter("bindPlayProgress")
fun ProgressBarView.bindPlayProgress(model: PlayProgressModel) {
    // A zero duration is checked first to avoid dividing by zero; otherwise position 30000 of
    // 120000 gives 25, truncated by Long division.
    if (model.duration == 0L) {
        setProgress(0)
    } else {
        setProgress((model.position * 100 / model.duration).toInt())
    }
}
