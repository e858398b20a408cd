/*
 * Tests profile screens as seen by a signed-in group owner: the owner's own profile in
 * UserInfoActivity, and a member's profile in UserProfileFragment opened for the group. Before
 * each test an owner, a member and a group with nanoTime-suffixed ids are put in, and the owner is
 * signed in. Assertions read both the views and the users and members stored through
 * server().im(), so each action is checked where it is stored as well as on screen.
 */
package com.prilara.im.kit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.wildfirechat.avenginekit.CallEngine
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.model.GroupMember
import cn.wildfirechat.model.UserInfo
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.ixviria.qxda.app
import com.ixviria.qxda.saveCompany
import com.ixviria.qxda.server
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.prilara.im.base.waitUntil
import com.prilara.im.kit.conversation.ConversationActivity
import com.prilara.im.kit.user.UserInfoActivity
import com.prilara.im.kit.user.UserProfileFragment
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

@RunWith(RobolectricTestRunner::class)
class UserProfileTest {
    private val id = System.nanoTime().toString()
    private val owner = "o$id"
    private val member = "m$id"
    private val group = "g$id"

    @Before
    fun signedInOwner() {
        saveCompany()
        val im = server().im()
        im.addUser(owner, "群主", "13500000001")
        im.addUser(member, "成员", "13500000002")
        im.putGroup(group, "项目群", 0)
        im.putGroupMember(group, owner, GroupMember.GroupMemberType.Owner)
        im.putGroupMember(group, member, GroupMember.GroupMemberType.Normal)
        ChatKit.connect(owner, im.issueToken(owner))
        ShadowLooper.idleMainLooper()
    }

    private fun visible(view: View, id: Int) = view.requireViewById<View>(id).visibility == View.VISIBLE

    /**
     * Finds the option row by its id, then the option_desc text inside it.
     */
    private fun desc(view: View, row: Int) = view.requireViewById<View>(row).requireViewById<TextView>(R.id.option_desc).text.toString()

    @Test
    fun ownProfileChangesGenderAndUploadsAnAvatar() {
        // The profile gets the user record, company name and company code as extras; the code and
        // name are expected in their option rows.
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java, Intent(app(), UserInfoActivity::class.java)
            .putExtra("userInfo", server().im().user(owner)).putExtra("company_name", "示例科技").putExtra("company_code", "1000"))
            .setup().get()
        ShadowLooper.idleMainLooper()
        val root = screen.window.decorView
        assertEquals("群主", root.requireViewById<TextView>(R.id.displayNameTextView).text.toString())
        assertEquals("1000", desc(root, R.id.companyCodeOptionItemView))
        assertEquals("示例科技", desc(root, R.id.companyNameOptionItemView))
        assertTrue(visible(root, R.id.selfActionsLayout))
        // On one's own profile the self actions show while the chat and invite buttons stay
        // hidden.
        assertTrue(!visible(root, R.id.chatButton) && !visible(root, R.id.inviteButton))

        root.requireViewById<View>(R.id.genderOptionItemView).performClick()
        val genders = ShadowDialog.getLatestDialog() as MaterialDialog
        // The dialog's list is measured and laid out by hand so its rows exist as children; row 1
        // is expected to store gender 1 and show gender_female.
        genders.recyclerView.measure(0, 0)
        genders.recyclerView.layout(0, 0, 400, 400)
        genders.recyclerView.getChildAt(1).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "修改成功" }
        assertEquals(1, server().im().user(owner).gender)
        assertEquals(screen.getString(R.string.gender_female), desc(root, R.id.genderOptionItemView))

        // The image permission is granted up front so the portrait click can open the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Sets the private static lastClickTime of DoubleUtils by reflection to Long.MIN_VALUE /
        // 2, far below any clock time yet leaving room so that subtracting it from the current
        // time cannot overflow.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
        root.requireViewById<View>(R.id.portraitImageView).performClick()
        val picture = File(screen.cacheDir, "me.png")
        picture.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picker's result callback is called directly with that file, and the selector
        // providers are destroyed afterwards so their config does not carry into later tests.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { path = picture.absolutePath }))
        SelectorProviders.getInstance().destroy()
        waitUntil { ShadowToast.getTextOfLatestToast() == "更新头像成功" }
        assertTrue(server().im().user(owner).portrait.startsWith(server().baseUrl() + "/files/"))
    }

    private fun memberProfile(uid: String): Pair<FragmentActivity, View> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = UserProfileFragment.newInstance(server().im().user(uid), group, "示例科技", "1000", true)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return activity to fragment.requireView()
    }

    @Test
    fun anOwnerMutesAndRemovesAMember() {
        val (activity, root) = memberProfile(member)
        assertTrue(visible(root, R.id.muteOptionLayout))
        assertTrue(visible(root, R.id.inviteButton))
        // One click on the mute row is expected to turn the switch on and store the member as
        // Muted.
        root.requireViewById<View>(R.id.muteLayout).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(root.requireViewById<SwitchMaterial>(R.id.muteSwitch).isChecked)
        assertEquals(GroupMember.GroupMemberType.Muted, server().im().groupMember(group, member).type)

        // Removal asks for confirmation; its positive button removes the member, finishes the
        // activity with RESULT_OK and returns the removed id in memberIds.
        root.requireViewById<View>(R.id.removeMemberOptionItemView).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(GroupMember.GroupMemberType.Removed, server().im().groupMember(group, member).type)
        assertEquals(activity.getString(R.string.remove_member_success), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf(member), shadowOf(activity).resultIntent.getStringArrayListExtra("memberIds"))
    }

    @Test
    fun aFriendsProfileLeavesOutTheRowsThatChangeOnesOwn() {
        server().im().addFriends(owner, member)
        val (_, friend) = memberProfile(member)
        // isShown is false when the view or any ancestor is hidden, so once they are friends the
        // gender and QR code rows are expected off screen while the display name row still shows.
        assertFalse(friend.requireViewById<View>(R.id.genderOptionItemView).isShown)
        assertFalse(friend.requireViewById<View>(R.id.qrCodeOptionItemView).isShown)
        assertTrue(friend.requireViewById<View>(R.id.displayNameOptionItemView).isShown)
    }

    @Test
    fun aRefusedMuteIsToastedAndAFriendIsCalledAndChattedWith() {
        val (_, root) = memberProfile(member)
        // Demoting the owner to Normal after the screen opened makes the mute fail with 403, so
        // the switch stays off and the member stays Normal.
        server().im().putGroupMember(group, owner, GroupMember.GroupMemberType.Normal)
        root.requireViewById<View>(R.id.muteLayout).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("设置禁言错误 403", ShadowToast.getTextOfLatestToast())
        assertTrue(!root.requireViewById<SwitchMaterial>(R.id.muteSwitch).isChecked)
        assertEquals(GroupMember.GroupMemberType.Normal, server().im().groupMember(group, member).type)

        server().im().addFriends(owner, member)
        // A second profile is opened after the friendship is added, so it shows the chat button in
        // place of invite.
        val (activity, friend) = memberProfile(member)
        assertTrue(visible(friend, R.id.chatButton) && !visible(friend, R.id.inviteButton))
        friend.requireViewById<View>(R.id.moreButton).performClick()
        val actions = ShadowDialog.getLatestDialog() as MaterialDialog
        actions.recyclerView.measure(0, 0)
        actions.recyclerView.layout(0, 0, 400, 400)
        // Row 0 of the more-actions dialog is expected to start an audio-only call to the member
        // through CallEngine.
        actions.recyclerView.getChildAt(0).performClick()
        assertEquals(member, CallEngine.getInstance().currentSession.targetId)
        assertTrue(CallEngine.getInstance().currentSession.audioOnly)
        friend.requireViewById<View>(R.id.chatButton).performClick()
        // Chat is expected to start ConversationActivity with a single conversation with the
        // member.
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, chat.component!!.className)
        assertEquals(Conversation(Conversation.ConversationType.Single, member, 0), chat.getParcelableExtra<Conversation>("conversation"))
    }
}
