/*
 * Tests ForwardActivity, which is expected to send a link message and an articles message to a
 * chosen conversation and record it as a recent target. Before each test a fresh user signs in
 * with a friend, a group holding both, and a group where the user is muted; the nanoTime suffix
 * keeps each run's ids apart from any other. The helpers lay the window out at a fixed size and
 * idle the looper before reading rows, and assertForwarded waits for the screen to finish before
 * checking stored messages and recents.
 */
package com.prilara.im.kit

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.wildfirechat.message.ArticlesMessageContent
import cn.wildfirechat.message.LinkMessageContent
import cn.wildfirechat.message.Message
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.model.GroupMember
import com.google.gson.Gson
import com.ixviria.qxda.app
import com.ixviria.qxda.saveCompany
import com.ixviria.qxda.server
import com.prilara.im.base.waitUntil
import com.prilara.im.kit.conversation.forward.ConversationSearchFragment
import com.prilara.im.kit.conversation.forward.ForwardActivity
import com.prilara.im.kit.conversation.forward.ForwardViewModel
import com.prilara.im.kit.conversation.forward.GroupPickerFragment
import com.prilara.im.kit.group.ContactPickFragment
import com.solnorio.android.common.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForwardTest {
    private val id = System.nanoTime().toString()
    private val me = "fw$id"
    private val friend = "ff$id"
    private val group = "fg$id"
    private val mutedGroup = "fm$id"

    @Before
    fun signedIn() {
        saveCompany()
        val im = server().im()
        im.addUser(me, "转发人", "13400000001")
        im.addUser(friend, "好友乙", "13400000002")
        im.addFriends(me, friend)
        im.putGroup(group, "周末球队", 0)
        im.putGroupMember(group, me, GroupMember.GroupMemberType.Normal)
        im.putGroupMember(group, friend, GroupMember.GroupMemberType.Normal)
        im.putGroup(mutedGroup, "公告群", 0)
        im.putGroupMember(mutedGroup, me, GroupMember.GroupMemberType.Muted)
        ChatKit.connect(me, im.issueToken(me))
        ShadowLooper.idleMainLooper()
    }

    private fun open(): ForwardActivity {
        // One link plus an articles message holding two links are sent, and the stored contents
        // are expected to come out as three link messages in that order.
        val link = Message().apply { content = LinkMessageContent("分享", "https://example.org/0") }
        val articles = Message().apply {
            content = ArticlesMessageContent().apply {
                articles.add(LinkMessageContent("第一篇", "https://example.org/1"))
                articles.add(LinkMessageContent("第二篇", "https://example.org/2"))
            }
        }
        // The messages travel in the intent as a parcelable list under messages, and the window is
        // laid out at once so lists have rows to read.
        return Robolectric.buildActivity(ForwardActivity::class.java, Intent(app(), ForwardActivity::class.java)
            .putParcelableArrayListExtra("messages", arrayListOf(link, articles))).setup().get().also { layout(it.window.decorView) }
    }

    /**
     * RecyclerView creates its rows only during layout, so an exact 480 by 1600 measure and layout
     * is forced, then the looper runs posted work.
     */
    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 1600)
        ShadowLooper.idleMainLooper()
    }

    private fun rows(list: RecyclerView): List<View> {
        layout(list.rootView)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Picks the first attached fragment of the given type; first() throws when none is attached.
     */
    private inline fun <reified F : Fragment> fragment(screen: ForwardActivity): F =
        screen.supportFragmentManager.fragments.filterIsInstance<F>().first()

    private fun contentsIn(conversation: Conversation) = server().im().messages()
        .filter { it.sender == me && it.conversation == conversation }.map { it.content }

    private fun assertForwarded(screen: ForwardActivity, to: Conversation) {
        waitUntil { screen.isFinishing }
        assertEquals(listOf("分享", "第一篇", "第二篇"), contentsIn(to).map { (it as LinkMessageContent).title })
        // The recent targets are read from RECENT_FORWARD_KEY as a JSON array of conversations,
        // and the target just used is expected first.
        val recent = Gson().fromJson(SpUtils.getString(ForwardViewModel.RECENT_FORWARD_KEY, ""), Array<Conversation>::class.java)
        assertEquals(to, recent.first())
    }

    @Test
    fun opensWithRecentTargetsAndForwardsToAContact() {
        // Seeds four recent targets, two naming a user or group that was never put in; only the
        // friend and the group are expected to be listed.
        SpUtils.putString(ForwardViewModel.RECENT_FORWARD_KEY, Gson().toJson(listOf(
            Conversation(Conversation.ConversationType.Single, friend, 0),
            Conversation(Conversation.ConversationType.Single, "stranger$id", 0),
            Conversation(Conversation.ConversationType.Group, group, 0),
            Conversation(Conversation.ConversationType.Group, "gone$id", 0))))
        val screen = open()
        assertEquals(screen.getString(R.string.selectConversation), screen.requireViewById<TextView>(R.id.tvTitle).text)
        assertEquals(listOf("好友乙", "周末球队"),
            rows(screen.requireViewById(R.id.rvRecent)).map { (it as TextView).text.toString() })

        // Page 1 is selected without animation and the window laid out again so the contact
        // picker's rows exist.
        screen.requireViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        layout(screen.window.decorView)
        val contacts = fragment<ContactPickFragment>(screen)
        rows(contacts.getContactList()!!)[0].performClick()
        assertForwarded(screen, Conversation(Conversation.ConversationType.Single, friend, 0))
    }

    @Test
    fun forwardsToAGroupFromTheGroupPicker() {
        val screen = open()
        openGroupPicker(screen)
        assertEquals(screen.getString(R.string.groupTitle), screen.requireViewById<TextView>(R.id.tvTitle).text)
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.ivBack).visibility)
        val groups = rows(fragment<GroupPickerFragment>(screen).requireView() as RecyclerView)
        assertEquals(listOf("周末球队", "公告群"), groups.map { (it as TextView).text.toString() })
        groups[0].performClick()
        assertForwarded(screen, Conversation(Conversation.ConversationType.Group, group, 0))
    }

    private fun openGroupPicker(screen: ForwardActivity) {
        screen.requireViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        layout(screen.window.decorView)
        // The groups entry in the contact picker opens the group picker, which is expected to
        // change the title and show the back button.
        fragment<ContactPickFragment>(screen).requireView().requireViewById<View>(R.id.groups_entry).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun search(screen: ForwardActivity, keyword: String): List<View> {
        // The search box gets focus before the text is set, and the looper runs after each step,
        // so the search fragment is attached by the time its rows are read.
        val edit = screen.requireViewById<EditText>(R.id.editText)
        edit.requestFocus()
        ShadowLooper.idleMainLooper()
        edit.setText(keyword)
        ShadowLooper.idleMainLooper()
        return rows(fragment<ConversationSearchFragment>(screen).requireView() as RecyclerView)
    }

    @Test
    fun searchFindsUsersAndGroupsAndBackLeavesItOnce() {
        val screen = open()
        var results = search(screen, "好友")
        // The keyword matches the friend by name and the shared group through its member, so two
        // rows show, the second naming that member.
        assertEquals(2, results.size)
        assertEquals("好友乙", results[0].requireViewById<TextView>(R.id.nameTextView).text.toString())
        assertEquals("群成员含: 好友乙", results[1].requireViewById<TextView>(R.id.memberTextView).text.toString())
        screen.requireViewById<View>(R.id.tvCancel).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.supportFragmentManager.findFragmentByTag("search") == null)

        openGroupPicker(screen)
        // From the group picker one result is expected; the first back press closes only the
        // search and leaves the fragment tagged group in place.
        assertEquals(1, search(screen, "好友").size)
        screen.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.supportFragmentManager.findFragmentByTag("search") == null)
        assertTrue(screen.supportFragmentManager.findFragmentByTag("group") != null)
        screen.onBackPressed()
        ShadowLooper.idleMainLooper()

        results = search(screen, "好友乙")
        results[0].performClick()
        assertForwarded(screen, Conversation(Conversation.ConversationType.Single, friend, 0))
    }

    @Test
    fun aRefusedSendIsToldByItsCode() {
        val screen = open()
        openGroupPicker(screen)
        rows(fragment<GroupPickerFragment>(screen).requireView() as RecyclerView)[1].performClick()
        // The send to the muted group is refused, the toast is expected to show forward_failed
        // with code 403, and nothing is stored in that group.
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.forward_failed, 403) }
        assertTrue(contentsIn(Conversation(Conversation.ConversationType.Group, mutedGroup, 0)).isEmpty())
    }
}
