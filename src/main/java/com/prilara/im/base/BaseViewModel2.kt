/*
 * Base view model that publishes loading and status requests as LoadingEvent values on
 * loadingEvent, which BaseActivity observes and turns into dialog calls. Each show method packs a
 * LoadingType and a message resource, and all except showTips add a second resource;
 * dismissLoading sends only the type.
 */
package com.prilara.im.base

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prilara.im.base.model.LoadingEvent
import com.prilara.im.base.model.LoadingType

abstract class BaseViewModel2 : ViewModel() {

    /**
     * Setting value must happen on the main thread. Each call replaces the previous event, so an
     * inactive observer sees only the last one.
     */
    var loadingEvent: MutableLiveData<LoadingEvent> = MutableLiveData()

    fun showLoading(@StringRes messageResId: Int = R.string.default_message,@DrawableRes drawableId:Int = R.drawable.default_icon) {
        loadingEvent.value = LoadingEvent(LoadingType.LOADING_TYPE_DEFAULT, messageResId,drawableId)
    }

    fun dismissLoading() {

        loadingEvent.value = LoadingEvent(LoadingType.LOADING_TYPE_DISMISS)
    }

    fun showTips(@StringRes messageResId: Int = R.string.tips_default) {
        loadingEvent.value = LoadingEvent(LoadingType.LOADING_TYPE_TIPS, messageResId)
    }

    fun showWarring(
        @StringRes messageResId: Int = R.string.warning_default, @DrawableRes colorResId: Int =R.integer.warning_color) {
        loadingEvent.value = LoadingEvent(LoadingType.LOADING_TYPE_WARRING, messageResId,colorResId)
    }

    fun showSuccess(@StringRes messageResId: Int = R.string.success_default, @DrawableRes colorResId: Int = R.integer.success_color) {
        loadingEvent.value = LoadingEvent(LoadingType.LOADING_TYPE_SUCCESS, messageResId,colorResId)
    }

    /**
     * Hook called from BaseActivity.onCreate and BaseFragment.onViewCreated; it does nothing by
     * default.
     */
    open fun onInit() {
    }

    fun showError(@StringRes messageResId: Int = R.string.error_default, @DrawableRes colorResId: Int =R.integer.error_color) {
        loadingEvent.value = LoadingEvent(LoadingType.LOADING_TYPE_ERROR, messageResId,colorResId)
    }


}
