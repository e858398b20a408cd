/*
 * Tests contact filtering and picking in ContactPickFragment and a group update through
 * GroupInfoManageViewModel. Users, friends and groups are put in through server().im(), and
 * ChatKit.connect signs a user in before screens read them. The pick test's steps build on each
 * other: picks made under one filter still count toward the limit under the next.
 */
package com.prilara.im.kit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ixviria.qxda.saveCompany
import com.ixviria.qxda.server
import com.prilara.im.base.rowsOf
import com.prilara.im.base.waitUntil
import com.prilara.im.kit.contact.pick.MaxCountDialog
import com.prilara.im.kit.contact.pick.PickUserViewModel
import com.prilara.im.kit.group.ContactPickFragment
import com.prilara.im.kit.group.GroupInfoManageViewModel
import com.prilara.im.kit.group.GroupViewModel
import com.prilara.im.kit.model.SimpleGroupInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ContactPickTest {

    /**
     * HIDE_SEARCH_DESC_VIEW_KEY goes into the arguments before the fragment is added, so it is in
     * place when the fragment builds its view.
     */
    private fun pickIn(activity: FragmentActivity, hideDesc: Boolean = false): ContactPickFragment {
        val fragment = ContactPickFragment().apply {
            arguments = Bundle().apply { putBoolean(ContactPickFragment.HIDE_SEARCH_DESC_VIEW_KEY, hideDesc) }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun picked(row: View) = row.requireViewById<View>(R.id.pick_check).visibility == View.VISIBLE

    @Test
    fun contactsAreFilteredAndPickedUpToTheHostsLimit() {
        saveCompany()
        val im = server().im()
        im.addUser("p0", "我", "13600000000")
        listOf("p1" to "小明", "p2" to "小红", "p3" to "老王").forEach { (uid, name) ->
            im.addUser(uid, name, "1360000000" + uid.last())
            im.addFriends("p0", uid)
        }
        ChatKit.connect("p0", im.issueToken("p0"))
        ShadowLooper.idleMainLooper()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The limit lives in the activity-scoped view model, which the fragment is expected to
        // share, so it must be set before pickIn adds the fragment.
        ViewModelProvider(activity)[PickUserViewModel::class.java].maxCount = 2
        val fragment = pickIn(activity)
        val list = fragment.getContactList()!!

        // The keyword matches two of the three friend names, so two rows show and the first starts
        // below a header of header_height.
        fragment.filterContacts("小")
        var rows = rowsOf(list)
        assertEquals(2, rows.size)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, fragment.getSearchDescLayout()!!.visibility)
        assertEquals(fragment.resources.getDimensionPixelOffset(R.dimen.header_height), rows[0].top)

        rows[0].performClick()
        rows[1].performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(true, true), rowsOf(list).map(::picked))

        fragment.filterContacts("老")
        rows = rowsOf(list)
        // Two picks already reached the limit of 2, so a third shows MaxCountDialog and the row
        // stays unpicked.
        rows[0].performClick()
        assertTrue(ShadowDialog.getLatestDialog() is MaxCountDialog)
        assertEquals(listOf(false), rowsOf(list).map(::picked))

        // A keyword matching no one shows the empty view in place of the list; an empty keyword
        // clears the list and brings back the search description.
        fragment.filterContacts("没有这个人")
        assertEquals(View.VISIBLE, fragment.getEmptyView()!!.visibility)
        assertEquals(View.GONE, list.visibility)
        fragment.filterContacts("")
        assertEquals(View.VISIBLE, fragment.getSearchDescLayout()!!.visibility)
        assertEquals(View.GONE, fragment.getEmptyView()!!.visibility)
        assertEquals(0, list.adapter!!.itemCount)

        val hidden = pickIn(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), hideDesc = true)
        assertEquals(View.GONE, hidden.getSearchDescLayout()!!.visibility)
    }

    @Test
    fun groupInfoUpdateIsStoredByTheBackEnd() {
        saveCompany()
        server().im().putGroup("grp-info", "旧群名", 0)
        val viewModel = GroupInfoManageViewModel()
        viewModel.updateGroupInfo(SimpleGroupInfo("grp-info", name = "新群名"))
        // The update finishes on another thread, so waitUntil runs the looper until updateResult
        // gets a value.
        waitUntil { viewModel.updateResult.value != null }
        assertTrue(viewModel.updateResult.value!!.isSuccess)
        ChatKit.connect("u1000", server().im().issueToken("u1000"))
        assertEquals("新群名", GroupViewModel().getGroupInfo("grp-info")!!.name)

        // A group id that was never put in is expected to fail, with the back end's message
        // delivered through updateResult.
        viewModel.updateGroupInfo(SimpleGroupInfo("grp-none"))
        waitUntil { viewModel.updateResult.value?.isSuccess == false }
        assertEquals("群组不存在", viewModel.updateResult.value!!.message)
    }
}
