/*
 * A tips dialog fragment whose layout id travels in its arguments. Callers fill the public text,
 * color and listener properties and then call show(activity), and initView binds them into the
 * layout. An empty button text hides that button together with the shared divider. Button taps
 * only invoke the listeners; nothing in this class dismisses on a tap. Once shown, a content area
 * taller than half the screen is capped.
 */
package com.prilara.im.base.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.prilara.im.base.R
import com.prilara.im.base.binding.setShowOrDefaultText
import com.prilara.im.base.util.LogUtil

class TipsFragmentDialog : BaseDialogFragment() {

    /**
     * Setting the arguments in init means each instance carries its layout id from construction.
     */
    init {
        val bundle = Bundle()
        bundle.putInt("layoutId", R.layout.dialog_tips)
        arguments = bundle
    }

    /**
     * The texts and colors are read once in initView, so they must be set before the view is
     * built.
     */
    var contentText = ""
    var titleText = ""
    var confirmText: String = ""
    var cancelText: String = ""
    /**
     * A value of 0 keeps the color from the layout; any other value is resolved as a color
     * resource.
     */
    @ColorRes
    var confirmColor = 0
    @ColorRes
    var cancelColor = 0
    /**
     * Both listeners default to no-ops, so an unset button does nothing when tapped.
     */
    var confirmListener: (View) -> Unit = {}
    var cancelListener: (View) -> Unit = {}

    override fun initView() {
        super.initView()
        setFullScreen(true)

        getDialogView()?.findViewById<TextView>(R.id.tv_tips_title)?.let {
            it.setShowOrDefaultText(titleText, "", null)
        }

        getDialogView()?.findViewById<TextView>(R.id.tv_tips_content)?.let {
            it.setShowOrDefaultText(contentText, "", null)
        }

        getDialogView()?.findViewById<TextView>(R.id.tv_tips_confirm)?.let {
            // The divider is hidden if either button is hidden. For example, with confirmText "OK"
            // and an empty cancelText, confirm shows alone with no divider.
            if (TextUtils.isEmpty(confirmText)) {
                it.visibility = View.GONE
                it.rootView?.findViewById<View>(R.id.tips_divider)?.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = confirmText
            }
            if (confirmColor != 0) {
                it.setTextColor(ContextCompat.getColor(it.context, confirmColor))
            }
            // The property is read at click time, so replacing confirmListener after initView
            // still takes effect.
            it.setOnClickListener {
                confirmListener(it)
            }
        }

        getDialogView()?.findViewById<TextView>(R.id.tv_tips_cancel)?.let {
            if (TextUtils.isEmpty(cancelText)) {
                it.visibility = View.GONE
                it.rootView?.findViewById<View>(R.id.tips_divider)?.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = cancelText
            }
            if (cancelColor != 0) {
                it.setTextColor(ContextCompat.getColor(it.context, cancelColor))
            }
            it.setOnClickListener {
                cancelListener(it)
            }
        }

        // Caps the content area at 400dp once it grows past half the screen height
        dialog?.setOnShowListener {
            // Runs after the dialog is shown and measured. Example: on a 2000px screen, a 1100px
            // content area exceeds 1000px and keeps 1100px, as 400dp is 1200px at density 3.
            getDialogView()?.findViewById<View>(R.id.tips_content_layout)?.let {
                val height = it.measuredHeight
                val screenHeight = it.context.resources.displayMetrics.heightPixels
                if (height > screenHeight / 2) {
                    val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                    // Because of minOf, the height can only shrink. At density 2 the cap is 800px,
                    // so 1500px of content on a 2000px screen becomes 800px.
                    layoutParams.height = minOf(height, (400 * it.context.resources.displayMetrics.density).toInt())
                    it.layoutParams = layoutParams
                }
                LogUtil.info("=========>", "=====setOnShowListener${height}   $screenHeight")
            }
        }
    }

    /**
     * Shows the dialog through showDialog, using the given activity.
     */
    fun show(activity: FragmentActivity) {
        showDialog(activity)
    }


}
