/*
 * Shows a non-cancelable dialog from the dialog_status layout and keeps its six display fields.
 * setStatus stores them and redraws at once if the view exists. Otherwise initView draws them when
 * the view is first made. isShowing turns true in show and false on dismiss, so a caller can check
 * it to reuse a showing dialog.
 */
package com.prilara.im.base.dialog

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.prilara.im.base.R

/**
 * The status HUD: 0 loading (with a spinner when progress is set), 1 success, 2 warning, 3 error,
 * 4 tips (text only). The image is a drawable, or an integer resource holding the colour of the
 * default icon. A showing dialog takes a new status in place.
 */
class StatusDialog : BaseDialogFragment() {
    private var type = 0
    /**
     * These defaults are resource ids. color is a colour resource, textSize is an integer resource
     * holding sp, and image is a drawable or integer resource.
     */
    private var image = R.drawable.default_icon
    private var color = R.color.default_color
    private var text = ""
    private var textSize = R.integer.default_value
    private var progress = true

    var isShowing = false
        private set

    init {
        // BaseDialogFragment inflates the layout named here under layoutId.
        arguments = Bundle().apply { putInt("layoutId", R.layout.dialog_status) }
        // Back presses and outside taps cannot close the dialog.
        isCancelable = false
    }

    fun setStatus(type: Int, image: Int, color: Int, text: String, textSize: Int, progress: Boolean) {
        this.type = type
        this.image = image
        this.color = color
        this.text = text
        this.textSize = textSize
        this.progress = progress
        if (getDialogView() != null) applyStatus()
    }

    override fun initView() {
        applyStatus()
    }

    private fun applyStatus() {
        val view = getDialogView() ?: return
        val res = view.resources
        view.requireViewById<ProgressBar>(R.id.status_progress).visibility =
            if (type == 0 && progress) View.VISIBLE else View.GONE
        val icon = view.requireViewById<ImageView>(R.id.status_icon)
        icon.visibility = if (type in 1..3) View.VISIBLE else View.GONE
        // getResourceTypeName throws for an id that names no resource, so image must be a real
        // resource id.
        if (res.getResourceTypeName(image) == "integer") {
            icon.setImageResource(R.drawable.default_icon)
            icon.imageTintList = ColorStateList.valueOf(res.getInteger(image))
        } else {
            icon.setImageResource(image)
            icon.imageTintList = null
        }
        view.requireViewById<TextView>(R.id.status_text).apply {
            text = this@StatusDialog.text
            setTextColor(ContextCompat.getColor(context, color))
            // Example: an integer resource of 14 gives 14sp text.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getInteger(this@StatusDialog.textSize).toFloat())
        }
    }

    fun show(activity: FragmentActivity) {
        // This is set before showDialog, while the view may not exist yet. A setStatus in that gap
        // only stores values, and initView applies them.
        isShowing = true
        showDialog(activity)
    }

    override fun dismiss() {
        isShowing = false
        // dismissAllowingStateLoss lets the dialog close after the activity has saved its state
        // without throwing.
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        isShowing = false
        super.onDismiss(dialog)
    }
}
