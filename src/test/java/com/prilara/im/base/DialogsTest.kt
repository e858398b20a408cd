/*
 * Checks two dialogs hosted by a Robolectric activity: MessageDialog, whose texts and listeners
 * are set by chained calls, and TipsFragmentDialog, whose texts and listener are set as properties
 * before it is shown. Each test reads the texts back from views by id, checks which views an empty
 * or unset text hides, and clicks a button to see its listener run.
 */
package com.prilara.im.base

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.prilara.im.base.dialog.MessageDialog
import com.prilara.im.base.dialog.TipsFragmentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun messageDialogShowsItsTextsAndRunsTheChosenButton() {
        val clicks = mutableListOf<String>()
        // The cancel text is empty, so the cancel button is expected to be gone.
        val dialog = MessageDialog(activity, "标题", "内容", "好的", "")
            .setConfirmListener { clicks.add("confirm") }
        dialog.show()
        assertEquals("标题", dialog.requireViewById<TextView>(R.id.tv_dialog_title).text)
        assertEquals("内容", dialog.requireViewById<TextView>(R.id.tv_dialog_content).text)
        assertEquals("好的", dialog.requireViewById<TextView>(R.id.tv_dialog_confirm).text)
        assertEquals(View.GONE, dialog.requireViewById<TextView>(R.id.tv_dialog_cancel).visibility)
        dialog.requireViewById<TextView>(R.id.tv_dialog_confirm).performClick()
        assertEquals(listOf("confirm"), clicks)
        // Clicking confirm is expected both to run the listener and to close the dialog.
        assertFalse(dialog.isShowing)

        // The list still holds the earlier click, so after cancel it must hold both entries in
        // order; here the content is empty and its view is expected to be gone.
        val withCancel = MessageDialog(activity, "标题", "", "", "算了").setCancelListener { clicks.add("cancel") }
        withCancel.show()
        assertEquals(View.GONE, withCancel.requireViewById<TextView>(R.id.tv_dialog_content).visibility)
        withCancel.requireViewById<TextView>(R.id.tv_dialog_cancel).performClick()
        assertEquals(listOf("confirm", "cancel"), clicks)
    }

    @Test
    fun tipsDialogShowsTitleContentAndButtons() {
        var confirmed = false
        val tips = TipsFragmentDialog().apply {
            titleText = "提示"
            contentText = "确定删除吗"
            confirmText = "删除"
            confirmListener = { confirmed = true }
        }
        tips.show(activity)
        // The main looper is run so the work queued by show has finished before the dialog's view
        // is read.
        ShadowLooper.idleMainLooper()
        val view = tips.getDialogView()!!
        assertEquals("提示", view.requireViewById<TextView>(R.id.tv_tips_title).text)
        assertEquals("确定删除吗", view.requireViewById<TextView>(R.id.tv_tips_content).text)
        // No cancel text was set, so the cancel button and the divider are both expected to be
        // hidden.
        assertEquals(View.GONE, view.requireViewById<TextView>(R.id.tv_tips_cancel).visibility)
        assertEquals(View.GONE, view.requireViewById<View>(R.id.tips_divider).visibility)
        view.requireViewById<TextView>(R.id.tv_tips_confirm).performClick()
        assertTrue(confirmed)
    }
}
