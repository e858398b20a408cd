/*
 * Drives BaseVMActivity through its view model's event fields and checks each reaction on screen.
 * Page states switch between the content, empty and error views, and a loading state opens the
 * status dialog. Toast, start-activity, set-result and finish events reach the activity. post()
 * sets a field on the view model and then drains the main looper so the activity has reacted
 * before the assertions run.
 */
package com.prilara.im.base

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.lorrivex.sunflower.uniqueadapter.library.databinding.BaseItemDataBinding
import com.prilara.im.base.model.FinishEvent
import com.prilara.im.base.model.SetResultEvent
import com.prilara.im.base.model.StartActivityEvent
import com.prilara.im.base.model.ToastEvent
import com.prilara.im.base.model.UiState
import com.prilara.im.base.model.UiStateType
import com.prilara.im.base.mvvm.BaseVMActivity
import com.prilara.im.base.viewmodel.BaseVMViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaseVMActivityTest {

    /**
     * A minimal page over base_item_data that names BaseVMViewModel as its view-model type;
     * ChildPageActivity only inherits that choice.
     */
    open class PageActivity : BaseVMActivity<BaseItemDataBinding, BaseVMViewModel>() {
        override fun getLayoutId() = R.layout.base_item_data
        override fun getVariableId() = BR.viewModel
        override fun initViews() {}
    }

    class ChildPageActivity : PageActivity()

    private fun post(block: BaseVMViewModel.() -> Unit, activity: PageActivity) {
        activity.mViewModel.block()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun pageStatesAndEventsReachTheScreen() {
        val activity = Robolectric.buildActivity(PageActivity::class.java).setup().get()
        // cl_base_container holds the base views alongside the page's own layout; the page layout
        // is the child whose binding is a BaseItemDataBinding.
        val content = activity.requireViewById<View>(R.id.cl_base_container).let { (it as android.view.ViewGroup) }
        val contentView = (0 until content.childCount).map { content.getChildAt(it) }
            .first { DataBindingUtil.getBinding<ViewDataBinding>(it) is BaseItemDataBinding }

        // An empty state with a message shows that message in tv_empty_text and hides the page
        // content; the content state below reverses both.
        post({ uiStateEvent.value = UiState(UiStateType.BASE_SHOW_DATA_EMPTY, "没有数据") }, activity)
        val empty = activity.requireViewById<TextView>(R.id.tv_empty_text)
        assertEquals("没有数据", empty.text)
        assertEquals(View.GONE, contentView.visibility)

        post({ uiStateEvent.value = UiState(UiStateType.BASE_SHOW_CONTENT) }, activity)
        assertEquals(View.VISIBLE, contentView.visibility)
        assertEquals(View.GONE, empty.visibility)

        post({ uiStateEvent.value = UiState(UiStateType.BASE_SHOW_DATA_EMPTY) }, activity)
        assertEquals(View.VISIBLE, empty.visibility)
        // A network error hides the empty view, shows tv_error_text and also toasts the net_error
        // string.
        post({ uiStateEvent.value = UiState(UiStateType.BASE_SHOW_NET_ERROR) }, activity)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.tv_error_text).visibility)
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast())

        post({ uiStateEvent.value = UiState(UiStateType.BASE_SHOW_LOADING) }, activity)
        assertTrue(activity.getStatusDialog()!!.isShowing)
        post({ toastEvent.value = ToastEvent("已保存") }, activity)
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        assertTrue(content.childCount > 0)

        // The map becomes intent extras and 3 the request code, so the activity is started for a
        // result.
        post({ startActivityEvent.value = StartActivityEvent(PageActivity::class.java, mapOf("id" to 7), 3) }, activity)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(3, started.requestCode)
        assertEquals(7, started.intent.getIntExtra("id", 0))

        post({ setResultEvent.value = SetResultEvent(Activity.RESULT_FIRST_USER, mapOf("name" to "x")) }, activity)
        assertEquals("x", shadowOf(activity).resultIntent.getStringExtra("name"))
        // FinishEvent(true, RESULT_OK) sets that result code, replacing the RESULT_FIRST_USER set
        // just before, and then finishes the activity.
        post({ finishEvent.value = FinishEvent(true, Activity.RESULT_OK) }, activity)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)

        // a screen built on a concrete one gets the view model its parent names
        val child = Robolectric.buildActivity(ChildPageActivity::class.java).setup().get()
        assertEquals(BaseVMViewModel::class.java, child.mViewModel.javaClass)
    }
}
