package com.prilara.im.base

import androidx.fragment.app.Fragment
import com.xiasuhuei321.loadingdialog.view.LoadingDialog

abstract class LoadingFragment : Fragment() {

    private var loadingDialog: LoadingDialog? = null


    /**
     * Created on first use after each dismissLoading, which closes the dialog and drops it.
     * dismissLoading also creates it, so close always has an instance.
     */
    private fun initDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activity)
            loadingDialog!!.setLoadStyle(0).closeSuccessAnim().closeFailedAnim()
        }
    }

    fun showLoading() {
        initDialog()
        loadingDialog?.show()
    }

    fun dismissLoading() {
        initDialog()
        loadingDialog?.close()
        loadingDialog = null
    }
}
