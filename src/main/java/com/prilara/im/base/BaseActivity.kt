/*
 * Base activity that inflates a data-binding layout, gets the view model named by its first type
 * argument, binds it to the layout and turns the view model's loading events into one status
 * dialog. onCreate sets the order: status bar, content binding, title view lookup, view model
 * creation and binding, subclass initData, observation of loadingEvent, then the view model's
 * onInit. Every show method ends in showStatusDialog, which updates a dialog that is still visible
 * instead of opening another. dismissStatusDialog closes the dialog and clears the reference, so
 * the next show call builds a new one.
 */
package com.prilara.im.base

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import com.prilara.im.base.dialog.StatusDialog
import com.prilara.im.base.model.LoadingEvent
import com.prilara.im.base.model.LoadingType
import com.prilara.im.base.util.typeArgumentOf
import com.prilara.im.base.utils.StatusBarUtils

abstract class BaseActivity<VM : BaseViewModel2, T : ViewDataBinding>(val layoutId: Int) :
    AppCompatActivity() {


    /**
     * Null when no dialog is in use; showStatusDialog checks for null to decide whether it must
     * create a dialog.
     */
    private var statusDialog: StatusDialog? = null
    open val simpleName = this::class.java.simpleName

    /**
     * Looked up by R.id.title in the inflated layout; stays null if the layout has no such view,
     * and then the title setters only clear the action bar title.
     */
    var titleView: TextView? = null

    /**
     * Both lateinit fields are assigned in onCreate; reading either one earlier throws.
     */
    lateinit var mViewModel: VM

    lateinit var mBinding: T

    // data binding variable id the view model is bound to
    abstract val variableId: Int

    /**
     * Reads the first type argument of the nearest generic superclass, so VM must be a concrete
     * class named there.
     */
    private fun resolveViewModelClass(): Class<VM> = typeArgumentOf(javaClass, BaseActivity::class.java, 0)

    abstract fun initData(savedInstanceState: Bundle?)

    private fun initViewModel() {
        // ViewModelProviders scopes the instance to this activity, so the same view model comes
        // back after a configuration change.
        mViewModel = ViewModelProviders.of(this)[resolveViewModelClass()]
        mBinding.setLifecycleOwner(this)
        mBinding.setVariable(variableId, mViewModel)
    }

    /**
     * The show methods differ only in the type code (3, 0, 1, 2, 4) and the default resources they
     * hand to showStatusDialog; the code is passed unchanged to StatusDialog.setStatus.
     */
    fun showError(
        @StringRes messageResId: Int = R.string.error_default,
        @DrawableRes colorId: Int = R.integer.error_color
    ) {
        showStatusDialog(
            3,
            message = getString(messageResId),
            image = colorId
        )
    }

    fun showLoading(
        @StringRes messageResId: Int = R.string.default_message,
        @DrawableRes colorId: Int = R.drawable.default_icon
    ) {
        showStatusDialog(
            0,
            message = getString(messageResId),
            image = colorId
        )
    }

    fun showDefaultLoading() {
        showLoading(R.string.loading_tip)
    }


    fun showSuccess(
        @StringRes messageResId: Int = R.string.success_default,
        @DrawableRes colorId: Int = R.integer.success_color
    ) {
        showStatusDialog(
            1,
            message = getString(messageResId),
            image = colorId
        )
    }

    fun showTips(
        @StringRes messageResId: Int = R.string.tips_default
    ) {
        // No image is given, so showStatusDialog's default icon is used.
        showStatusDialog(
            4,
            message = getString(messageResId)
        )
    }

    fun showWarring(
        @StringRes messageResId: Int = R.string.warning_default,
        @DrawableRes colorId: Int = R.integer.warning_color
    ) {
        showStatusDialog(
            2,
            message = getString(messageResId),
            image = colorId
        )
    }

    private fun showStatusDialog(
        type: Int = 0,
        @DrawableRes image: Int = R.drawable.default_icon,
        @ColorRes color: Int = R.color.default_color,
        message: String = getString(R.string.default_message),
        @DrawableRes textSize: Int = R.integer.default_value,
        progress: Boolean = true
    ) {
        // A dialog that exists but no longer shows is replaced, not updated. Example: calling
        // showSuccess while a loading dialog is visible changes that one dialog in place instead
        // of stacking two.
        if (statusDialog == null || statusDialog?.isShowing == false) {
            statusDialog = StatusDialog().apply {
                setStatus(type, image, color, message, textSize, progress)
            }
            statusDialog?.show(this)
        } else {
            statusDialog?.setStatus(type, image, color, message, textSize, progress)
        }
    }


    private fun observeLoading() {
        // LiveData delivers to this observer only while the activity is at least started and
        // removes the observer on destroy. It keeps only the latest value, so two events set
        // before delivery collapse to the last one.
        mViewModel.loadingEvent.observe(this) {
            handleLoadingEvent(this, it)
        }
    }

    /**
     * Maps each LoadingType to the matching show method and passes the event's resources through;
     * any other type is ignored.
     */
    private fun handleLoadingEvent(activity: BaseActivity<*, *>, event: LoadingEvent) {
        when (event.type) {
            LoadingType.LOADING_TYPE_DEFAULT -> {
                activity.showLoading(event.messageRes, event.colorRes)
            }
            LoadingType.LOADING_TYPE_SUCCESS -> {
                activity.showSuccess(
                    event.messageRes, event.colorRes
                )
            }

            LoadingType.LOADING_TYPE_ERROR -> {
                activity.showError(
                    event.messageRes,
                    event.colorRes
                )
            }
            LoadingType.LOADING_TYPE_WARRING -> {
                activity.showWarring(
                    event.messageRes,
                    event.colorRes
                )
            }
            LoadingType.LOADING_TYPE_TIPS -> {
                activity.showTips(
                    event.messageRes
                )
            }
            LoadingType.LOADING_TYPE_DISMISS -> {
                activity.dismissStatusDialog()
            }
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBar(this)
        // The binding must exist before initViewModel, which calls mBinding.setVariable.
        mBinding = DataBindingUtil.setContentView(this, layoutId)
        mBinding.setLifecycleOwner(this)
        titleView = findViewById(R.id.title)
        initViewModel()
        initData(savedInstanceState)
        observeLoading()
        // Runs after initData and observeLoading, so an event that onInit sets reaches
        // handleLoadingEvent.
        mViewModel.onInit()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding.unbind()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The toolbar's up arrow acts as the back button and consumes the click.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun dismissStatusDialog() {
        // Does nothing when there is no dialog; clearing the field makes the next show call create
        // a new dialog.
        statusDialog?.dismiss()
        statusDialog = null
    }

    fun setTitleRes(@StringRes resId: Int) {
        // Clears the action bar title so text appears only in the layout's own title view.
        supportActionBar?.title = ""
        titleView?.setText(resId)
    }

    fun setTitleText(title: String?) {
        supportActionBar?.title = ""
        titleView?.text = title
    }
}
