/*
 * Holds one LiveData per kind of page event (UI state, top margin, toast, loading, starting an
 * activity, finishing and setting a result) for the page to observe.
 */
package com.prilara.im.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prilara.im.base.model.FinishEvent
import com.prilara.im.base.model.SetResultEvent
import com.prilara.im.base.model.StartActivityEvent
import com.prilara.im.base.model.ToastEvent
import com.prilara.im.base.model.TopMarginEvent
import com.prilara.im.base.model.UiState

/**
 * The view model of a BaseVMActivity page: its events are shown by the page.
 */
open class BaseVMViewModel : ViewModel() {
    val uiStateEvent = MutableLiveData<UiState>()
    val topMarginEvent = MutableLiveData<TopMarginEvent>()
    val toastEvent = MutableLiveData<ToastEvent>()
    val loadingEvent = MutableLiveData<Boolean>()
    val startActivityEvent = MutableLiveData<StartActivityEvent>()
    val finishEvent = MutableLiveData<FinishEvent>()
    val setResultEvent = MutableLiveData<SetResultEvent>()

    fun showLoading() {
        // setValue is used, so this must be called on the main thread.
        loadingEvent.value = true
    }
}
