/*
 * A dialog fragment that keeps its inflated view for getDialogView and subclasses. A full-screen
 * flag stretches the window to the parent size in onStart.
 */
package com.prilara.im.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * A dialog fragment showing the layout given in its arguments under "layoutId"; initView runs
 * once that layout exists.
 */
open class BaseDialogFragment : DialogFragment() {
    private var dialogView: View? = null
    private var fullScreen = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requireArguments throws if no arguments were set, and a missing layoutId reads as 0,
        // which no layout has, so the inflate fails.
        dialogView = inflater.inflate(requireArguments().getInt("layoutId"), container, false)
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    open fun initView() {}

    fun getDialogView(): View? = dialogView

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    override fun onStart() {
        super.onStart()
        // The flag is read only here, so setFullScreen must be called before the dialog starts to
        // take effect.
        if (fullScreen) {
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    fun showDialog(activity: FragmentActivity) {
        // The class's simple name becomes the fragment tag, so each subclass gets its own tag.
        show(activity.supportFragmentManager, javaClass.simpleName)
    }
}
