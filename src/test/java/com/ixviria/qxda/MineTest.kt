/*
 * Checks the Mine tab of MainActivity: the user and company it shows, the screens its rows open,
 * its reaction to a rename, the night-mode, notify, web-address, buy-server and upgrade rows,
 * loading when the tab's view is recreated, and logout. Before each test the company is saved and
 * the client is connected as u1000. The same id and token are written to the config preferences,
 * so MainActivity opens as a logged-in session. Each click that opens a screen is read back from
 * the shadow's queue of started intents.
 */
package com.ixviria.qxda

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.wildfirechat.model.UserInfo
import cn.wildfirechat.remote.ChatManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ixviria.qixunda.im.R
import com.ixviria.qxda.app.CompanyInfoAct
import com.ixviria.qxda.im.IMDataCache
import com.ixviria.qxda.im.ui.main.MainActivity
import com.ixviria.qxda.im.ui.main.MineFragment
import com.ixviria.qxda.im.ui.setting.AccountActivity
import com.ixviria.qxda.im.ui.setting.SelectThemeAct
import com.ixviria.qxda.im.ui.setting.SettingActivity
import com.ixviria.qxda.login.SelectCompanyAct
import com.prilara.im.base.bean.AppConfigInfo
import com.prilara.im.base.waitUntil
import com.prilara.im.kit.ChatKit
import com.prilara.im.kit.qrcode.QRCodeActivity
import com.prilara.im.kit.settings.MessageNotifySettingActivity
import com.prilara.im.kit.user.UserInfoActivity
import com.solnorio.android.common.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
class MineTest {

    @Before
    fun loggedIn() {
        saveCompany()
        val token = server().im().issueToken("u1000")
        ChatKit.connect("u1000", token)
        // Writes the same config keys that a password login fills, id and token.
        app().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("id", "u1000").putString("token", token).commit()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Each call builds a new MainActivity, so its rows reflect whatever has been stored since the
     * previous one. The idle lets posted loads finish.
     */
    private fun openMe(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        ShadowLooper.idleMainLooper()
    }

    private fun text(screen: Activity, id: Int) = screen.requireViewById<TextView>(id).text.toString()

    /**
     * Reads the option_desc text inside a given option row.
     */
    private fun desc(screen: Activity, row: Int) =
        screen.requireViewById<View>(row).requireViewById<TextView>(R.id.option_desc).text.toString()

    /**
     * Returns the intent the click started. nextStartedActivity is null when nothing started,
     * which the callers' !! turns into a failure.
     */
    private fun clickFor(screen: Activity, id: Int): Intent {
        screen.requireViewById<View>(id).performClick()
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun showsTheUserAndCompanyAndOpensEachScreen() {
        val screen = openMe()
        assertEquals("张三", text(screen, R.id.nameTextView))
        assertEquals("账号：张三", text(screen, R.id.accountTextView))
        assertEquals("公司代码：1000", text(screen, R.id.companyCodeView))
        assertEquals("公司：示例科技", text(screen, R.id.companyNameView))
        assertNotNull(screen.requireViewById<ImageView>(R.id.avatarImageView).drawable)

        // Renaming the user on the server updates the shown name once the looper runs, without
        // reopening the screen.
        val renamed = server().im().user("u1000").apply { displayName = "张三丰" }
        server().im().updateUser(renamed)
        ShadowLooper.idleMainLooper()
        assertEquals("张三丰", text(screen, R.id.nameTextView))

        // The company row starts its screen for a result with request code 6688.
        screen.requireViewById<View>(R.id.companyInfoItem).performClick()
        val company = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CompanyInfoAct::class.java.name, company.intent.component!!.className)
        assertEquals(6688, company.requestCode)
        // The profile receives the user and the company code and name as extras.
        val profile = clickFor(screen, R.id.userInfoLayout)
        assertEquals(UserInfoActivity::class.java.name, profile.component!!.className)
        assertEquals("u1000", profile.getParcelableExtra<UserInfo>("userInfo")!!.uid)
        assertEquals("1000", profile.getStringExtra("company_code"))
        assertEquals("示例科技", profile.getStringExtra("company_name"))
        assertEquals(AccountActivity::class.java.name, clickFor(screen, R.id.account_item).component!!.className)
        assertEquals(SelectThemeAct::class.java.name, clickFor(screen, R.id.nightModeItem).component!!.className)
        assertEquals(SettingActivity::class.java.name, clickFor(screen, R.id.settingItem).component!!.className)
        assertEquals(MessageNotifySettingActivity::class.java.name, clickFor(screen, R.id.notifySettingItem).component!!.className)

        val qr = clickFor(screen, R.id.qrCodeItem)
        assertEquals("qxda://user/u1000", qr.getStringExtra("content"))
        // The QR intent is replayed into a real QRCodeActivity to check that it renders a title
        // and an image.
        val qrScreen = Robolectric.buildActivity(QRCodeActivity::class.java, qr).setup().get()
        assertEquals("二维码", text(qrScreen, R.id.qr_title))
        assertNotNull(qrScreen.requireViewById<ImageView>(R.id.qr_image).drawable)
    }

    @Test
    fun withoutACompanyTheTabShowsAndOpensTheProfile() {
        forgetCompany()
        val screen = openMe()
        // With no company, the code label keeps its prefix with nothing after it, the name view is
        // hidden and the profile gets an empty company code.
        assertEquals("公司代码：", text(screen, R.id.companyCodeView))
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.companyNameView).visibility)
        val profile = clickFor(screen, R.id.userInfoLayout)
        assertEquals(UserInfoActivity::class.java.name, profile.component!!.className)
        assertEquals("", profile.getStringExtra("company_code"))
    }

    @Test
    fun theTabMadeVisibleWithoutItsViewLoadsTheUserWhenTheViewReturns() {
        val screen = openMe() as FragmentActivity
        val tab = screen.supportFragmentManager.fragments.single() as MineFragment
        // Detaching destroys the tab's view. Marking the tab visible in that state must not fail,
        // and the user is loaded once attach recreates the view.
        screen.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        tab.setUserVisibleHint(true)
        screen.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        ShadowLooper.idleMainLooper()
        assertEquals(server().im().user("u1000").displayName, text(screen, R.id.nameTextView))
    }

    @Test
    fun rowsShowTheStoredStateAndWebAddressIsCopied() {
        // A stored night_mode of 1 is expected to read as the on state.
        SpUtils.putInt("night_mode", 1)
        var screen = openMe()
        assertEquals(screen.getString(R.string.night_mode_on), desc(screen, R.id.nightModeItem))
        assertEquals(screen.getString(R.string.notify_enabled), desc(screen, R.id.notifySettingItem))
        // With no buy-server url configured, the row is hidden.
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.buyServerItem).visibility)

        // The web-version dialog ends with the company web address, baseUrl/web/1000. Its positive
        // button copies that address to the clipboard.
        screen.requireViewById<View>(R.id.webVersionItem).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.contentView!!.text.toString().endsWith(server().baseUrl() + "/web/1000"))
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(server().baseUrl() + "/web/1000", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Once a buy url is cached, a newly opened tab shows the row, and clicking it opens the
        // url as intent data.
        IMDataCache.saveAppConfigList(listOf(AppConfigInfo().apply {
            config_key = "qxda"
            client_buy_new_server = "https://example.org/buy"
        }))
        screen = openMe()
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.buyServerItem).visibility)
        assertEquals("https://example.org/buy", clickFor(screen, R.id.buyServerItem).dataString)
    }

    @Test
    fun upgradeRowInBothStates() {
        var screen = openMe()
        // The row shows the current version name.
        assertEquals("当前1.0.0", desc(screen, R.id.upgradeItem))
        screen.requireViewById<View>(R.id.upgradeItem).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.already_latest_version) }

        // A newer version in the server's config makes the click fetch it and open the download
        // url. A freshly opened tab then shows the new version name and a red dot.
        server().setAppConfig("android_new_version",
            "{\"url\":\"https://example.org/v2.apk\",\"version_name\":\"2.0.0\",\"red_dot\":true,\"need_upgrade\":true}")
        screen.requireViewById<View>(R.id.upgradeItem).performClick()
        var opened: Intent? = null
        waitUntil { shadowOf(screen).nextStartedActivity?.also { opened = it } != null }
        assertEquals("https://example.org/v2.apk", opened!!.dataString)

        screen = openMe()
        assertEquals("有新版 2.0.0", desc(screen, R.id.upgradeItem))
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.upgradeItem).requireViewById<View>(R.id.option_red_dot).visibility)
        // Clears the config so later tests see no pending upgrade.
        server().setAppConfig("android_new_version", "")
    }

    @Test
    fun logoutLandsOnCompanySelectionWithTheLoginGone() {
        val screen = openMe()
        // Logout asks in a custom dialog. Confirming clears the IM user and the stored token and
        // opens company selection.
        screen.requireViewById<View>(R.id.logoutItem).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.requireViewById<View>(R.id.tv_dialog_confirm).performClick()
        assertNull(ChatManager.Instance().userId)
        assertNull(app().getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null))
        assertEquals(SelectCompanyAct::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
