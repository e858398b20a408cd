/*
 * Tests the base library's list adapters, binding extensions, Glide helpers and LogUtil. Adapter
 * rows are laid out in a throwaway vertical RecyclerView, and each row's item is read back through
 * BaseItemDataBinding. The other checks call the extension functions directly on new views in one
 * Robolectric activity.
 */
package com.prilara.im.base

import android.app.Activity
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorrivex.sunflower.uniqueadapter.library.ItemModel
import com.lorrivex.sunflower.uniqueadapter.library.databinding.BaseItemDataBinding
import com.prilara.im.base.adapter.multi.MultiListAdapter
import com.prilara.im.base.adapter.single.SingleListAdapter
import com.prilara.im.base.binding.applyVerticalLayoutNoScroll
import com.prilara.im.base.binding.bindCanInputEmoji
import com.prilara.im.base.binding.setMemoryText
import com.prilara.im.base.binding.setMiddleMaskedText
import com.prilara.im.base.binding.setShowOrDefaultText
import com.prilara.im.base.binding.setToolbarConfig
import com.prilara.im.base.thridlib.glide.RoundedCornersTransformation
import com.prilara.im.base.thridlib.glide.loadWithErrorResource
import com.prilara.im.base.util.LogUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * JUnit creates a new test instance per test method, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Serves as both a multi-type entity and an ItemModel, with base_item_data as both its type
     * and its layout, so both adapters can bind it.
     */
    class Entry : MultiItemEntity, ItemModel {
        override val itemType: Int get() = R.layout.base_item_data
        override fun getItemLayout(): Int = R.layout.base_item_data
    }

    /**
     * Puts the adapter into a vertical list and hands that list to the rowsOf that takes a
     * RecyclerView.
     */
    private fun rowsOf(adapter: RecyclerView.Adapter<*>): List<View> {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        return rowsOf(list)
    }

    private fun itemOf(row: View) = DataBindingUtil.getBinding<BaseItemDataBinding>(row)!!.itemData

    @Test
    fun singleAndMultiAdaptersBindEachRowToItsItem() {
        val entries = listOf(Entry(), Entry())
        val single = SingleListAdapter(entries.toMutableList(), R.layout.base_item_data, BR.itemData)
        val clicked = mutableListOf<Int>()
        // The listener receives the row position, so clicking the second row records 1.
        single.setOnItemClickListener { _, _, position -> clicked.add(position) }
        val rows = rowsOf(single)
        assertEquals(entries, rows.map(::itemOf))
        rows[1].performClick()
        assertEquals(listOf(1), clicked)

        val multi = MultiListAdapter(entries, BR.itemData)
        assertEquals(entries, rowsOf(multi).map(::itemOf))
    }

    @Test
    fun bindingAdaptersGlideHelpersAndLogUtil() {
        val text = TextView(activity)
        // Two worked cases: "xyz1234ab1234" becomes "xyz****ab****", and "13812345678" keeps its
        // first 3 and last 4 digits.
        text.setMiddleMaskedText("xyz1234ab1234")
        assertEquals("xyz****ab****", text.text.toString())
        text.setMiddleMaskedText("13812345678")
        assertEquals("138****5678", text.text.toString())
        // An empty value falls back to the default text, and 1536 bytes shows as 1.5KB (1536 /
        // 1024).
        text.setShowOrDefaultText("", "默认", null)
        assertEquals("默认", text.text.toString())
        text.setMemoryText(1536)
        assertEquals("1.5KB", text.text.toString())

        // a layout may leave out the toolbar's title, icon and click: nothing is set for them
        val toolbar = Toolbar(activity)
        toolbar.setToolbarConfig(R.string.tips_default, 0, null)
        // The call with 0 leaves the title from the first call in place.
        toolbar.setToolbarConfig(0, 0, null)
        assertEquals(activity.getString(R.string.tips_default), toolbar.title)
        assertNull(toolbar.navigationIcon)

        val list = RecyclerView(activity)
        // Sets a vertical manager with vertical scrolling turned off, so the list relies on its
        // parent to scroll.
        list.applyVerticalLayoutNoScroll(SingleListAdapter(mutableListOf<Entry>(), R.layout.base_item_data, BR.itemData))
        val manager = list.layoutManager as LinearLayoutManager
        assertEquals(RecyclerView.VERTICAL, manager.orientation)
        assertFalse(manager.canScrollVertically())

        val edit = EditText(activity)
        // With emoji turned off, the first input filter reduces an emoji to nothing and passes
        // plain text such as "a-b" unchanged.
        edit.bindCanInputEmoji(false)
        val filter = edit.filters[0]
        assertEquals("", filter.filter("✅", 0, 1, SpannableStringBuilder(), 0, 0).toString())
        assertEquals("a-b", filter.filter("a-b", 0, 3, SpannableStringBuilder(), 0, 0).toString())

        val image = ImageView(activity)
        // A null source still leaves a drawable set on the image.
        loadWithErrorResource(image, null)
        assertNotNull(image.drawable)

        // Hashes what a transformation writes into its Glide disk-cache key. Equal radii give
        // equal objects, while different radii must give different keys so cached results are not
        // mixed up.
        fun key(t: RoundedCornersTransformation) =
            MessageDigest.getInstance("SHA-256").apply { t.updateDiskCacheKey(this) }.digest().toList()
        assertEquals(RoundedCornersTransformation(1f, 2f, 3f, 4f), RoundedCornersTransformation(1f, 2f, 3f, 4f))
        assertNotEquals(key(RoundedCornersTransformation(1f, 2f, 3f, 4f)), key(RoundedCornersTransformation(8f, 8f, 8f, 8f)))

        // The timestamp is year-month-day, then hours:minutes:seconds with three digits of
        // milliseconds.
        assertTrue(LogUtil.currentTimestamp.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}")))
    }
}
