/*
 * A full-screen dialog with a title, optional message and up to two buttons; the texts given at
 * construction are bound in onCreate, where the views are also looked up. The chained setters only
 * store listeners, which are read when a button is tapped, so they may be set before or after the
 * dialog is shown. Each button runs its listener, if any, and then dismisses. The window fills the
 * screen, so a root frame catches outside taps, and setGravity positions the inner container
 * within it.
 */
package com.prilara.im.base.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.prilara.im.base.R
import com.prilara.im.base.ktx.hide
import com.prilara.im.base.utils.ScreenUtils

open class MessageDialog(
    context: Context,
    private val title: String,
    private val content: String = "",
    private val confirmStr: String = "",
    private val cancelStr: String = ""
) : AppCompatDialog(context) {

    /**
     * Every view field is null until onCreate has run, so the methods that use them act only after
     * the dialog has been created.
     */
    private var container: FrameLayout? = null
    private var confirmListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null
    private var touchOutsideView: FrameLayout? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var confirmButton: TextView? = null
    private var cancelButton: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_message)
        val params = window?.attributes
        // Sizing the window to the whole screen lets the root frame receive taps outside the
        // container.
        params?.width = ScreenUtils.getScreenWidth(context)
        params?.height = ScreenUtils.getScreenHeight(context)
        window?.attributes = params
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setBackgroundDrawableResource(R.color.dialog_background)
        container = findViewById<FrameLayout>(R.id.fl_dialog_container)
        touchOutsideView = findViewById<FrameLayout>(R.id.fl_dialog_root)
        titleView = findViewById(R.id.tv_dialog_title)
        contentView = findViewById(R.id.tv_dialog_content)
        confirmButton = findViewById(R.id.tv_dialog_confirm)
        cancelButton = findViewById(R.id.tv_dialog_cancel)
        titleView?.text = title
        contentView?.text = content
        contentView?.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        // An empty confirm text keeps the layout's default label, while an empty cancel text hides
        // the cancel button entirely.
        if (confirmStr.isNotEmpty()) confirmButton?.text = confirmStr
        if (cancelStr.isNotEmpty()) cancelButton?.text = cancelStr else cancelButton?.hide()
        // The listener runs before dismiss, so it still sees the dialog open; with no listener
        // set, the tap only dismisses.
        confirmButton?.setOnClickListener {
            confirmListener?.onClick(it)
            dismiss()
        }
        cancelButton?.setOnClickListener {
            cancelListener?.onClick(it)
            dismiss()
        }
        setGravity(Gravity.CENTER)
    }

    /**
     * The root frame's click listener performs the dismissal here. It is attached only if onCreate
     * has already found the root frame, so an earlier call adds no listener.
     */
    override fun setCanceledOnTouchOutside(cancelable: Boolean) {
        super.setCanceledOnTouchOutside(cancelable)
        touchOutsideView?.setOnClickListener {
            if (cancelable) dismiss()
        }
    }

    /**
     * Returns this so the setters can be chained, as in
     * setCancelListener(a).setConfirmListener(b).
     */
    fun setCancelListener(listener: View.OnClickListener): MessageDialog {
        cancelListener = listener
        return this
    }

    fun setConfirmListener(listener: View.OnClickListener): MessageDialog {
        confirmListener = listener
        return this
    }

    /**
     * 布局的位置
     *
     * @param gravity
     */
    fun setGravity(gravity: Int) {
        // Call only after onCreate, because container is looked up there and this cast needs its
        // params.
        val params = container?.layoutParams as FrameLayout.LayoutParams
        params.gravity = gravity
        container?.layoutParams = params
    }
}
