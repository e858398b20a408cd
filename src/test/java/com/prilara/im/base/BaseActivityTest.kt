/*
 * Checks base-activity behaviour through DemoActivity. The view model's status calls drive one
 * StatusDialog fragment, found by its "StatusDialog" tag. The demo button fetches photos from a
 * StubServer into a list capped at twelve rows, while the view model keeps all of them. Every
 * status call is followed by draining the main looper, since the dialog only reflects it after
 * that.
 */
package com.prilara.im.base

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.prilara.im.base.demo.DemoActivity
import com.prilara.im.base.dialog.StatusDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /**
     * Returns null when no dialog is attached; statusText assumes one is and reads status_text
     * from its view.
     */
    private fun statusDialog(activity: DemoActivity) =
        activity.supportFragmentManager.findFragmentByTag("StatusDialog") as StatusDialog?

    private fun statusText(activity: DemoActivity) =
        statusDialog(activity)!!.getDialogView()!!.requireViewById<TextView>(R.id.status_text).text.toString()

    @Test
    fun viewModelEventsShowUpdateAndDismissTheStatusDialog() {
        val activity = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        // The layout binding must hold the very view model instance the activity created.
        assertSame(activity.mViewModel, activity.mBinding.viewModel)

        activity.mViewModel.showLoading()
        ShadowLooper.idleMainLooper()
        val dialog = statusDialog(activity)!!
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.default_message), statusText(activity))
        val view = dialog.getDialogView()!!
        assertEquals(View.VISIBLE, view.requireViewById<ProgressBar>(R.id.status_progress).visibility)

        // The same dialog instance is updated in place: success hides the progress bar and shows
        // the icon, and tips later hides the icon again.
        activity.mViewModel.showSuccess()
        ShadowLooper.idleMainLooper()
        assertSame(dialog, statusDialog(activity))
        assertEquals(activity.getString(R.string.success_default), statusText(activity))
        assertEquals(View.GONE, view.requireViewById<ProgressBar>(R.id.status_progress).visibility)
        assertEquals(View.VISIBLE, view.requireViewById<ImageView>(R.id.status_icon).visibility)

        activity.mViewModel.showWarring()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.warning_default), statusText(activity))
        activity.mViewModel.showError()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.error_default), statusText(activity))
        activity.mViewModel.showTips()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.tips_default), statusText(activity))
        assertEquals(View.GONE, view.requireViewById<ImageView>(R.id.status_icon).visibility)

        // Dismissing removes the fragment rather than hiding it, so the tag lookup returns null.
        activity.mViewModel.dismissLoading()
        ShadowLooper.idleMainLooper()
        assertNull(statusDialog(activity))

        activity.setTitleRes(R.string.tips_default)
        assertEquals(activity.getString(R.string.tips_default), activity.requireViewById<TextView>(R.id.title).text)
        activity.setTitleText("演示")
        assertEquals("演示", activity.titleView!!.text)
    }

    @Test
    fun demoButtonLoadsAtMostTwelvePhotosOrShowsTheError() {
        // Twenty photos are served so that the twelve-row cap shows; clearPhotos first drops any
        // photos already on the server.
        val server = StubServer.start()
        server.clearPhotos()
        for (i in 1..20) server.addPhoto("photo $i", "${server.baseUrl()}/p/$i.png")
        val activity = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        val list = activity.mBinding.recyclerView
        activity.mBinding.button.performClick()
        waitUntil { list.adapter!!.itemCount > 0 }
        assertEquals(12, list.adapter!!.itemCount)
        // The view model keeps all 20 loaded items; only the adapter is limited to 12.
        assertEquals(20, activity.mViewModel.items.size)
        // no request or reply is written to the log where debug logging is off
        assertTrue(ShadowLog.getLogsForTag("RetrofitClient").isEmpty())
        // A manual measure and layout creates the first row so its text can be read; rows follow
        // the server's order.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        assertEquals("photo 1", (list.getChildAt(0) as TextView).text.toString())
        assertNull(statusDialog(activity))

        // While the photo endpoint fails, the same click shows the dialog with the default error
        // text; finally turns the failure off again so later requests get photos.
        server.setPhotosFailing(true)
        try {
            activity.mBinding.button.performClick()
            waitUntil { statusDialog(activity)?.getDialogView() != null }
            assertEquals(activity.getString(R.string.error_default), statusText(activity))
        } finally {
            server.setPhotosFailing(false)
        }
    }
}
