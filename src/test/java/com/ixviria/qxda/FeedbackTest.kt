/*
 * Drives the complaint screen end to end: the type spinner, the description counter, the image
 * grid, preview, deletion and submission to the server. Each test connects as u1000 with the saved
 * company and opens the screen against a complained id unique to that test instance. Server-side
 * checks filter by that id, so records from other tests never match. Images are handed to the
 * picture selector's result callback instead of coming from a real picker. The grid is read
 * through its RecyclerView rows, where the add tile is the last row while fewer than six images
 * are held.
 */
package com.ixviria.qxda

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ixviria.qixunda.im.R
import com.ixviria.qxda.im.ui.common.FeedbackAct
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.prilara.im.base.rowsOf
import com.prilara.im.base.waitUntil
import com.prilara.im.kit.ChatKit
import com.prilara.im.kit.mm.MMPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private lateinit var screen: FeedbackAct

    /**
     * nanoTime makes the complained id distinct per test instance, keeping complaints stored by
     * earlier tests out of the none and any checks.
     */
    private val complained = "u" + System.nanoTime()

    @Before
    fun open() {
        saveCompany()
        ChatKit.connect("u1000", server().im().issueToken("u1000"))
        ShadowLooper.idleMainLooper()
        // The three extras name the target, its type and its display name. A successful submit
        // stores them as complainedId, complainedIdType and nickname.
        screen = Robolectric.buildActivity(FeedbackAct::class.java, Intent(app(), FeedbackAct::class.java)
            .putExtra("complaint_id_key", complained).putExtra("complaint_type_key", "user")
            .putExtra("complaint_name_key", "被投诉人")).setup().get()
    }

    private fun tiles(): List<View> {
        val list = screen.requireViewById<RecyclerView>(R.id.rv_images)
        // With no item animator, the rows read right after a change are the final ones, without
        // views still animating out.
        list.itemAnimator = null
        return rowsOf(list)
    }

    /**
     * The add tile is told apart from image tiles by whether its tv_add view is visible.
     */
    private fun isAddTile(tile: View) = tile.requireViewById<View>(R.id.tv_add).visibility == View.VISIBLE

    private fun image(name: String): LocalMedia {
        // Each file holds its own name as bytes, so an uploaded image can later be matched to its
        // file by reading its content.
        val file = File(screen.cacheDir, name).apply { writeBytes(name.toByteArray()) }
        return LocalMedia().apply { path = file.absolutePath }
    }

    /**
     * Simulates a pick. It clicks the last tile, which is the add tile while the grid is not full,
     * feeds the files straight to the selector's result listener, and then destroys the selector
     * providers.
     */
    private fun pick(vararg names: String) {
        // the selector ignores a second open within 600 ms of the clock, which stands still here
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
        tiles().last().performClick()
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(ArrayList(names.map(::image)))
        SelectorProviders.getInstance().destroy()
    }

    private fun submit() = screen.requireViewById<View>(R.id.btn_submit).performClick()

    @Test
    fun opensWithTypesCounterAndTheAddTileAndRefusesIncompleteComplaints() {
        assertEquals(screen.getString(R.string.complaint_title), screen.title)
        val types = screen.requireViewById<Spinner>(R.id.sp_report_type)
        // Five entries: the prompt at position 0 plus four complaint types.
        assertEquals(5, types.adapter.count)
        assertEquals("请选择投诉类型", types.adapter.getItem(0).toString())
        screen.requireViewById<EditText>(R.id.et_desc).setText("骚扰")
        // The counter shows typed characters over the 200 limit, so two characters give 2/200.
        assertEquals("2/200", screen.requireViewById<TextView>(R.id.tv_desc_count).text.toString())
        // An empty grid holds only the add tile.
        assertEquals(listOf(true), tiles().map(::isAddTile))

        // With the prompt still selected, submit stops at the type check. After a type is chosen
        // it stops at the image check. Neither attempt reaches the server.
        submit()
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast())
        types.setSelection(3)
        ShadowLooper.idleMainLooper()
        submit()
        assertEquals(screen.getString(R.string.complaint_image_required), ShadowToast.getTextOfLatestToast())
        assertTrue(server().complaints().none { it.get("complainedId").asString == complained })
    }

    @Test
    fun picksAreMergedCappedRemovedAndPreviewed() {
        pick("a.png", "b.png")
        // Two picks give two image tiles plus the add tile, and the caption counts 2 of 6.
        assertEquals(listOf(false, false, true), tiles().map(::isAddTile))
        assertEquals("图片（2/6）", screen.requireViewById<TextView>(R.id.tv_image_count).text.toString())
        // Six more names, one of them already picked, meet a cap of six. The grid ends with six
        // image tiles and no add tile.
        pick("b.png", "c.png", "d.png", "e.png", "f.png", "g.png")
        assertEquals(List(6) { false }, tiles().map(::isAddTile))

        // Clicking an image tile opens the preview at that tile's index, here 1.
        tiles()[1].performClick()
        val preview = shadowOf(screen).nextStartedActivity
        assertEquals(MMPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(1, preview.getIntExtra("current", -1))

        // A long click asks for confirmation. Confirming removes the first image, and after the
        // looper runs the add tile is back and the count reads 5/6.
        assertTrue(tiles()[0].performLongClick())
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(false, false, false, false, false, true), tiles().map(::isAddTile))
        assertEquals("图片（5/6）", screen.requireViewById<TextView>(R.id.tv_image_count).text.toString())
    }

    @Test
    fun withoutTheCompanyTheSubmitStopsAndClosesItsLoading() {
        // Type and image are valid, so submit gets past the local checks. Only the company is
        // missing.
        screen.requireViewById<Spinner>(R.id.sp_report_type).setSelection(2)
        pick("proof.png")
        forgetCompany()
        submit()
        // The error arrives asynchronously, hence the wait. By then the loading dialog must be
        // closed.
        waitUntil { ShadowToast.getTextOfLatestToast() == "公司信息为空" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(server().complaints().none { it.get("complainedId").asString == complained })
    }

    @Test
    fun aFullComplaintUploadsItsImagesAndIsStored() {
        // Spinner position 2 is the type stored as reportType below.
        screen.requireViewById<Spinner>(R.id.sp_report_type).setSelection(2)
        screen.requireViewById<EditText>(R.id.et_desc).setText("他骗钱")
        pick("proof1.png", "proof2.png")
        submit()
        // Submission finishes off the test thread, so the test polls the server until the
        // complaint for this id appears.
        waitUntil { server().complaints().any { it.get("complainedId").asString == complained } }
        val complaint = server().complaints().last { it.get("complainedId").asString == complained }
        // Company code and reporter mobile are not entered on this screen. They come from the
        // saved company and the connected user.
        assertEquals("1000", complaint.get("companyCode").asString)
        assertEquals("13800000000", complaint.get("reporterMobile").asString)
        assertEquals("欺诈骗钱", complaint.get("reportType").asString)
        assertEquals("被投诉人", complaint.get("nickname").asString)
        assertEquals("user", complaint.get("complainedIdType").asString)
        assertEquals("他骗钱", complaint.get("desc").asString)
        val images = complaint.getAsJsonArray("images").map { it.asString }
        // Each stored image is a URL. Reading one back yields its file name, which shows both
        // files were uploaded in pick order.
        assertEquals(listOf("proof1.png", "proof2.png"), images.map { String(URL(it).readBytes()) })

        var done: MaterialDialog? = null
        // The success dialog is picked out by its content text. Confirming it finishes the screen.
        waitUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.contentView?.text.toString() == "投诉已提交" }?.also { done = it } != null }
        done!!.getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(screen.isFinishing)
    }
}
