/*
 * Drives the BaseApplication singleton under Robolectric and checks each of its services: login
 * and logout, the IM proxy, the stored company, group, friend and block queries, screen
 * navigation, upgrade and debug texts, the persistent service, call teardown on a ringing phone,
 * and refresh-layout defaults. Each test calls the application object directly. It then reads the
 * effects where they land: ChatManager state, the shared preferences files, the intents the
 * shadowed activity or application queued, the latest toast and the server helper's records. setUp
 * supplies the singleton and a bare resumed Activity, so calls that need an Activity context have
 * one.
 */
package com.ixviria.qxda

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import cn.wildfirechat.avenginekit.CallEngine
import cn.wildfirechat.avenginekit.CallReceiver
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.model.GroupMember
import cn.wildfirechat.remote.ChatManager
import com.ixviria.qixunda.im.R
import com.ixviria.qxda.app.CompanyInfoAct
import com.ixviria.qxda.im.BaseApplication
import com.ixviria.qxda.im.IMDataCache
import com.ixviria.qxda.im.ui.main.MainActivity
import com.ixviria.qxda.login.SelectCompanyAct
import com.ixviria.qxda.services.PersistentService
import com.ixviria.qxda.sticker.StickerManageAct
import com.prilara.im.base.bean.AppConfigInfo
import com.prilara.im.kit.ChatKit
import com.prilara.im.kit.KitConfig
import com.prilara.im.kit.conversation.ConversationActivity
import com.prilara.im.kit.conversation.ConversationInfoActivity
import com.prilara.im.kit.qrcode.QRCodeActivity
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solnorio.android.common.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ApplicationServicesTest {
    private lateinit var app: BaseApplication
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        app = BaseApplication.getInstance()
        // setup() takes the activity through create, start and resume, so it can start other
        // activities and its shadow records each intent.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Connects with a token the server helper issues for uid. It then drains the main looper so
     * that work the connect call posted there has run before the caller asserts.
     */
    private fun connect(uid: String) {
        ChatKit.connect(uid, server().im().issueToken(uid))
        ShadowLooper.idleMainLooper()
    }

    /**
     * Prefers the intent started from the test activity and falls back to the no-argument
     * nextStarted(). The !! fails the test when neither queued an intent.
     */
    private fun next(): Intent = nextStarted(activity) ?: nextStarted()!!

    @Test
    fun sessionLoginAndLogout() {
        saveCompany()
        server().addUser("s1", "李四", "13700000001", "pw")
        // The session is connected and then dropped, so app.login below starts from a disconnected
        // client and has to connect it itself.
        connect("s1")
        ChatManager.Instance().disconnect(true, false)
        // Three effects of login are checked: the ChatManager user, the id saved in the config
        // preferences and a started MainActivity.
        app.login(null, "s1", server().im().issueToken("s1"))
        assertEquals("s1", ChatManager.Instance().userId)
        val config = app.getSharedPreferences("config", Context.MODE_PRIVATE)
        assertEquals("s1", config.getString("id", null))
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)

        // A key is planted in the moment preferences so the logout can be shown to clear that file
        // as well as the token.
        app.getSharedPreferences("moment", Context.MODE_PRIVATE).edit().putString("k", "v").commit()
        app.logout(activity)
        assertNull(ChatManager.Instance().userId)
        assertNull(config.getString("token", null))
        assertFalse(app.getSharedPreferences("moment", Context.MODE_PRIVATE).contains("k"))
        assertEquals(SelectCompanyAct::class.java.name, next().component!!.className)
        // With the session already gone, the second logout is expected to start no activity.
        app.logout(activity)
        assertNull(nextStarted(activity))
    }

    @Test
    fun proxyFromTheCompanySettings() {
        // The host carries the port after a colon, so proxyInfo reports 1080. KitConfig is shared
        // static state and is reset at the end of this test.
        KitConfig.proxyServerHost = "proxy.stub:1080"
        KitConfig.proxyServerAccount = "user"
        KitConfig.proxyServerPass = "pass"
        assertEquals(1080, app.proxyInfo.port)
        // applyImProxy copies the proxy into ChatManager and clearImProxy zeroes it. A connection
        // status of -1 is then expected to reapply it, which is why the port reads 1080 again.
        app.applyImProxy()
        assertEquals("proxy.stub", ChatManager.Instance().proxyInfo.ip)
        app.clearImProxy()
        assertEquals(0, ChatManager.Instance().proxyInfo.port)
        app.onConnectionStatusChanged(-1)
        assertEquals(1080, ChatManager.Instance().proxyInfo.port)
        // Without a colon no port can be parsed, and proxyInfo reports 0.
        KitConfig.proxyServerHost = "proxy.stub"
        assertEquals(0, app.proxyInfo.port)
        KitConfig.proxyServerHost = ""
    }

    @Test
    fun companyIsStoredAndNamed() {
        // Before any company is saved, both values are empty strings rather than null.
        assertEquals("", app.companyCode)
        assertEquals("", app.companyName)
        saveCompany("3001", "三号公司")
        assertEquals("3001", app.companyCode)
        assertEquals("三号公司", app.companyName)
        // Saving a company also sets the IM server host. The raw company_service_info preference
        // holds the whole record, including its name.
        assertEquals("127.0.0.1", KitConfig.imServerHost)
        assertTrue(SpUtils.getString("company_service_info", "").contains("三号公司"))
    }

    @Test
    fun groupMembershipMuteFriendsAndBlocksComeFromTheImServer() {
        saveCompany()
        val im = server().im()
        server().addUser("g1", "王五", "13700000002", "pw")
        // The member types decide the answers below. Normal is active and unmuted, Muted is muted,
        // Removed is inactive, and the unknown g9 counts as inactive and muted.
        im.putGroupMember("grp1", "g2", GroupMember.GroupMemberType.Normal)
        im.putGroupMember("grp1", "g3", GroupMember.GroupMemberType.Muted)
        im.putGroupMember("grp1", "g4", GroupMember.GroupMemberType.Removed)
        connect("g1")
        assertTrue(app.isGroupMemberActive("g2", "grp1"))
        assertFalse(app.isGroupMemberActive("g4", "grp1"))
        assertFalse(app.isGroupMemberActive("g9", "grp1"))
        assertTrue(app.isGroupMuted("g3", "grp1"))
        assertTrue(app.isGroupMuted("g9", "grp1"))
        assertFalse(app.isGroupMuted("g2", "grp1"))

        // Friend and blacklist entries are added after connecting, and the queries still reflect
        // them.
        im.addFriends("g1", "g2")
        im.addToBlacklist("g1", "g3")
        assertTrue(app.isUserFriend("g2"))
        assertFalse(app.isUserBlocked("g2"))
        assertTrue(app.isUserBlocked("g3"))
        assertFalse(app.isUserFriend("g3"))
    }

    @Test
    fun navigationOpensEachScreenWithWhatItIsHanded() {
        // With a user id, a single chat with that user opens and the group id plays no part.
        app.openSingleOrGroupChat(activity, "u1", "grp")
        assertEquals(Conversation(Conversation.ConversationType.Single, "u1"),
            next().getParcelableExtra<Conversation>("conversation"))
        // An empty user id falls back to the group conversation. With both ids empty, nothing is
        // started.
        app.openSingleOrGroupChat(activity, "", "grp")
        val group = next()
        assertEquals(ConversationActivity::class.java.name, group.component!!.className)
        assertEquals("grp", group.getParcelableExtra<Conversation>("conversation")!!.target)
        app.openSingleOrGroupChat(activity, "", "")
        assertNull(nextStarted(activity))

        // openChat opens the conversation info screen, not the chat, and passes both ids as string
        // extras.
        app.openChat(activity, "u1", "grp")
        val info = next()
        assertEquals(ConversationInfoActivity::class.java.name, info.component!!.className)
        assertEquals("u1", info.getStringExtra("user_id"))
        assertEquals("grp", info.getStringExtra("group_id"))
        // The application-context variant opens the same screen. next() finds it through its
        // fallback.
        app.openChatFromContext(app, "u2", "grp2")
        assertEquals("u2", next().getStringExtra("user_id"))

        BaseApplication.showQrCode(activity, cn.wildfirechat.model.UserInfo("u1"))
        val qr = next()
        assertEquals(QRCodeActivity::class.java.name, qr.component!!.className)
        assertEquals("qxda://user/u1", qr.getStringExtra("content"))
        app.openStickerManage(activity)
        assertEquals(StickerManageAct::class.java.name, next().component!!.className)
        app.openCompanyInfo()
        assertEquals(CompanyInfoAct::class.java.name, next().component!!.className)
    }

    @Test
    fun upgradeCheckDebugAndPushTexts() {
        // With no app config cached there is no newer version, so the already-latest toast shows.
        app.checkUpgrade()
        assertEquals(app.getString(R.string.already_latest_version), ShadowToast.getTextOfLatestToast())
        // A config entry under the qxda key whose android_new_version JSON sets need_upgrade makes
        // checkUpgrade open its url, seen as the started intent's data.
        IMDataCache.saveAppConfigList(listOf(AppConfigInfo().apply {
            config_key = "qxda"
            android_new_version = "{\"url\":\"https://example.org/new.apk\",\"need_upgrade\":true}"
        }))
        app.checkUpgrade()
        assertEquals("https://example.org/new.apk", next().dataString)

        saveCompany()
        // The first three lines are version name, version code and client id. The company's IM
        // host and its companies URL appear further down as whole lines.
        val debug = app.buildDebugInfo().lines()
        assertEquals(listOf("1.0.0", "100", ChatManager.Instance().clientId), debug.take(3))
        assertTrue(debug.contains("127.0.0.1"))
        assertTrue(debug.contains(server().baseUrl() + "/companies/1000"))
        // Both push fields are expected to read Unknown here, and each line ends with a newline.
        assertEquals("Push SDK:Unknown\nPush Device:Unknown\n", app.buildPushInfo())
    }

    @Test
    fun persistentServiceAndPhoneCalls() {
        // Enabling starts PersistentService and disabling stops it. The shadow application records
        // both requests.
        app.setPersistentServiceEnabled(true)
        assertEquals(PersistentService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        app.setPersistentServiceEnabled(false)
        assertEquals(PersistentService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

        // An outgoing call session is opened, then a RINGING phone-state broadcast is fed to
        // CallReceiver. The call must end and the engine must drop its current session.
        val session = CallEngine.getInstance().startCall("u2", true)
        CallReceiver().onReceive(app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING))
        assertTrue(session.isEnded)
        assertNull(CallEngine.getInstance().currentSession)
    }

    @Test
    fun refreshLayoutsGetTheClassicHeaderAndFooter() {
        // The layout is created with no header or footer of its own. Once it is attached and the
        // looper has run, it is expected to carry ClassicsHeader and ClassicsFooter.
        val layout = SmartRefreshLayout(activity)
        activity.setContentView(layout)
        ShadowLooper.idleMainLooper()
        assertTrue(layout.refreshHeader is ClassicsHeader)
        assertTrue(layout.refreshFooter is ClassicsFooter)
    }
}
