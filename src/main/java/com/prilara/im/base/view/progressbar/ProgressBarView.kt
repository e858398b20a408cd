/*
 * Draws a light grey track over the whole view, then a blue bar over it whose width is the
 * progress share of the view's width; setProgress clamps the value and redraws.
 */
package com.prilara.im.base.view.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A flat horizontal progress bar, 0 to 100. */
class ProgressBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x1E, 0x88, 0xE5) }

    var progress = 0
        private set

    fun setProgress(progress: Int) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), trackPaint)
        // The bar's width scales with progress: a 300 px wide view at 40 draws 120 px.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), progressPaint)
    }
}
