/*
 * Shows a full-screen confirmation dialog with a title, an optional message and one or two
 * buttons, built from the dialog_confirm layout. The constructor strings are applied to views in
 * onCreate, and listeners set through the chained setters are called from the button clicks, each
 * of which then dismisses the dialog.
 */
package com.ixviria.qxda.login

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.prilara.im.base.ktx.hide
import com.prilara.im.base.utils.ScreenUtils
import com.ixviria.qixunda.im.R

class ConfirmDialog(
    context: Context,
    private val title: String,
    private val content: String = "",
    private val confirmText: String = "",
    private val cancelText: String = ""
): AppCompatDialog(context) {

    private var contentContainer: FrameLayout? = null
    private var outsideContainer: FrameLayout? = null
    private var confirmButton: TextView? = null
    private var cancelButton: TextView? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null

    private var confirmListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)

        // The window is stretched to the whole screen so fl_outside can catch taps around the
        // content, which applyGravity then positions.
        window?.attributes?.apply {
            width = ScreenUtils.getScreenWidth(context)
            height = ScreenUtils.getScreenHeight(context)
        }

        // Re-apply the modified attributes so the window picks up the new size
        window?.attributes = window?.attributes

        window?.decorView?.setPadding(0, 0, 0, 0)

        window?.setBackgroundDrawableResource(R.drawable.dialog_window_background)

        contentContainer = findViewById(R.id.fl_content)
        outsideContainer = findViewById(R.id.fl_outside)
        titleView = findViewById(R.id.tv_title)
        contentView = findViewById(R.id.tv_content)
        confirmButton = findViewById(R.id.tv_confirm)
        cancelButton = findViewById(R.id.tv_cancel)

        titleView?.text = title
        contentView?.text = content
        contentView?.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        // An empty confirmText keeps the layout's own button label, while an empty cancelText
        // hides the cancel button and leaves a single-button dialog.
        if (confirmText.isNotEmpty()) {
            confirmButton?.text = confirmText
        }
        if (cancelText.isNotEmpty()) {
            cancelButton?.text = cancelText
        } else {
            cancelButton?.hide()
        }

        // The listener runs first, and dismiss follows even when no listener was set.
        confirmButton?.setOnClickListener {
            confirmListener?.onClick(it)
            dismiss()
        }
        cancelButton?.setOnClickListener {
            cancelListener?.onClick(it)
            dismiss()
        }
        applyGravity(Gravity.CENTER)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        // outsideContainer is only assigned in onCreate, so outside taps dismiss the dialog only
        // when this is called after the dialog has been created.
        outsideContainer?.setOnClickListener {
            if (cancel) {
                dismiss()
            }
        }
    }

    /**
     * Returns this so setters can be chained; the listener is read at click time, so it may also
     * be set after show.
     */
    fun setCancelListener(listener: View.OnClickListener) : ConfirmDialog {
        cancelListener = listener
        return this
    }

    fun setConfirmListener(listener: View.OnClickListener) : ConfirmDialog {
        confirmListener = listener
        return this
    }

    fun applyGravity(gravity: Int) {
        // The cast needs contentContainer, which is found in onCreate, so this must run after
        // that; reassigning the params makes the view lay out again.
        val layoutParams = contentContainer?.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = gravity
        contentContainer?.layoutParams = layoutParams
    }
}
