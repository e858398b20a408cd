/*
 * Base fragment that inflates a data-binding layout in onCreateView. In onViewCreated it gets the
 * view model named by its first type argument, binds it, calls its onInit and then the subclass
 * initData. Here onInit runs before initData, the reverse of BaseActivity. Loading is shown
 * through a LoadingDialog that dismissLoading closes and drops.
 */
package com.prilara.im.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.prilara.im.base.util.typeArgumentOf
import com.xiasuhuei321.loadingdialog.view.LoadingDialog

abstract class BaseFragment<VM : BaseViewModel2, T : ViewDataBinding>(val layoutId: Int) :
    Fragment() {

    lateinit var mViewModel: VM
    var loadingDialog: LoadingDialog? = null
    lateinit var mBinding: T

    private fun resolveViewModelClass(): Class<VM> = typeArgumentOf(javaClass, BaseFragment::class.java, 0)

    // data binding variable id the view model is bound to
    abstract val variableId: Int
    abstract fun initData()


    private fun initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activity)
            // Built lazily from the host activity; the null check lets repeated showLoading calls
            // reuse one dialog.
            loadingDialog!!.setLoadStyle(1).closeSuccessAnim()
                .closeFailedAnim()
        }
    }

    private fun initViewModel() {
        mViewModel = ViewModelProviders.of(this)[resolveViewModelClass()]
        mBinding.setVariable(variableId, mViewModel)
        mViewModel.onInit()
    }

    fun dismissLoading() {
        // Creates a dialog even if none exists so close always has an instance; nulling it
        // afterwards makes the next showLoading build a new one.
        initLoadingDialog()
        loadingDialog?.close()
        loadingDialog = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding.unbind()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initData()
    }

    fun showLoading() {
        initLoadingDialog()
        loadingDialog?.show()
    }
}
