package com.prilara.im.base.mvvm

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.prilara.im.base.R
import com.prilara.im.base.dialog.StatusDialog

/**
 * Base activity with the status dialog: showLoading shows its loading state; the hooks run in the
 * subclass's onCreate.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var statusDialog: StatusDialog? = null

    abstract fun getLayoutId(): Int

    open fun initListeners() {}

    open fun initData() {}

    /** Whether the action bar shows the up arrow. */
    open fun isBackEnabled(): Boolean = false

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(isBackEnabled())
    }

    fun getStatusDialog(): StatusDialog? = statusDialog

    fun setStatusDialog(dialog: StatusDialog?) {
        statusDialog = dialog
    }

    fun showLoading() {
        val dialog = statusDialog?.takeIf { it.isShowing } ?: StatusDialog().also {
            statusDialog = it
            it.show(this)
        }
        dialog.setStatus(0, R.drawable.default_icon, R.color.default_color,
            getString(R.string.default_message), R.integer.default_value, true)
    }
}
