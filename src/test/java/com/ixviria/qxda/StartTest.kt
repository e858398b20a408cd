/*
 * Tests the app's start paths. The splash screen picks company selection, login or the main
 * screen; the company-code form saves a known code and refuses others. The tests also check what
 * survives a restart of the Application in the same process: the login session and the chosen
 * language. startAgain simulates that restart by disconnecting ChatManager, calling the
 * Application's onCreate again and draining the main looper.
 */
package com.ixviria.qxda

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.wildfirechat.remote.ChatManager
import com.ixviria.qixunda.im.R
import com.ixviria.qxda.im.BaseApplication
import com.ixviria.qxda.im.SplashActivity
import com.ixviria.qxda.im.ui.main.MainActivity
import com.ixviria.qxda.im.ui.setting.SelectLanguageAct
import com.ixviria.qxda.login.LoginActivity
import com.ixviria.qxda.login.SelectCompanyAct
import com.ixviria.qxda.sdk.SdkManager
import com.prilara.im.base.rowsOf
import com.prilara.im.base.utils.LocaleUtil
import com.prilara.im.base.waitUntil
import com.solnorio.android.common.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * The wait holds until SdkManager has taken this server's URL as host and loaded the config
     * keyed "qxda"; submitting a code before that would race the setup.
     */
    private fun openCompanyScreen(): SelectCompanyAct {
        server()
        val screen = Robolectric.buildActivity(SelectCompanyAct::class.java).setup().get()
        waitUntil { SdkManager.getServerHost() == server().baseUrl() && SdkManager.getAppConfig().config_key == "qxda" }
        return screen
    }

    /**
     * Fills the code field and presses confirm; the outcome shows up as a toast or as a started
     * activity.
     */
    private fun submit(screen: SelectCompanyAct, code: String) {
        screen.requireViewById<EditText>(R.id.company_code_edit).setText(code)
        screen.requireViewById<View>(R.id.company_confirm).performClick()
    }

    @Test
    fun freshInstallOpensCompanySelection() {
        // With no company saved, the splash forwards straight to SelectCompanyAct.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(SelectCompanyAct::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun aKnownCompanyIsSavedAndLoginOpens() {
        server().addCompany("2001", "测试公司")
        val screen = openCompanyScreen()
        // The flag is set by hand so that the destroy at the end can show that a SelectCompanyAct
        // clears it.
        BaseApplication.getInstance().setSelectCompanyShowing(true)
        submit(screen, "2001")
        var next: android.content.Intent? = null
        // The intent is kept from inside the wait so that the same one can be asserted on
        // afterwards.
        waitUntil { nextStarted(screen)?.also { next = it } != null }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        assertEquals("2001", BaseApplication.getInstance().companyCode)
        assertEquals("测试公司", BaseApplication.getInstance().companyName)
        assertTrue(SpUtils.getString("company_service_info", "").contains("2001"))
        assertTrue(screen.isFinishing)
        Robolectric.buildActivity(SelectCompanyAct::class.java).setup().destroy()
        assertFalse(BaseApplication.getInstance().selectCompanyShowing.get())
    }

    @Test
    fun anUnknownCodeOrAnEmptyFieldTellsTheUserAndStays() {
        val screen = openCompanyScreen()
        // An empty field is refused at once, so its toast is read without waiting; the unknown
        // code needs the server's reply and a wait.
        submit(screen, "")
        assertEquals(screen.getString(R.string.company_code_empty), ShadowToast.getTextOfLatestToast())
        submit(screen, "9999")
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.company_not_found) }
        assertNull(nextStarted(screen))
        assertFalse(screen.isFinishing)
        // A refused code saves nothing, so companyCode is still unset.
        assertEquals("", BaseApplication.getInstance().companyCode)
    }

    @Test
    fun anUnreachableServerListLeavesATypedCodeNotFound() {
        // The server-list URL is a system property. It is saved, then pointed at port 1 on
        // localhost, where no connection succeeds, and restored in finally so later tests reach
        // the real list.
        val listUrl = System.getProperty(StubServer.COMMON_SERVER_URL, server().baseUrl() + "/servers")
        System.setProperty(StubServer.COMMON_SERVER_URL, "http://127.0.0.1:1/servers")
        try {
            val screen = Robolectric.buildActivity(SelectCompanyAct::class.java).setup().get()
            // When the list can't be fetched, any typed code ends as not found, and the screen
            // stays open.
            submit(screen, "1000")
            waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.company_not_found) }
            assertFalse(screen.isFinishing)
        } finally {
            System.setProperty(StubServer.COMMON_SERVER_URL, listUrl)
        }
    }

    @Test
    fun laterStartsOpenLoginOrTheMainScreen() {
        // Two starts from one install. With a company but no session the splash opens login. After
        // the config prefs get an id and a token the server issued for that id, the splash opens
        // MainActivity; commit() writes them before the second splash reads them.
        saveCompany()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        app().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
            .putString("id", "u1000").putString("token", server().im().issueToken("u1000")).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, nextStarted(splash)!!.component!!.className)
    }

    /** The app started anew in the same install: a new session, then the Application's own start. */
    private fun startAgain() {
        // Disconnecting first ends the live session, so the restart has to reconnect from what was
        // stored; idling the main looper lets the start-up work posted by onCreate run.
        ChatManager.Instance().disconnect(false, false)
        app().onCreate()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aLaterStartRestoresTheLoginGivenWithTheAgreement() {
        saveCompany()
        // agreementChecked is static, so it is cleared here; the click on agreement_layout below
        // is then what ticks it before login.
        LoginActivity.agreementChecked = false
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.requireViewById<EditText>(R.id.mobile_edit).setText("13800000000")
        login.requireViewById<EditText>(R.id.code_edit).setText("123456")
        login.requireViewById<View>(R.id.agreement_layout).performClick()
        login.requireViewById<View>(R.id.login_button).performClick()
        waitUntil { nextStarted(login) != null }

        startAgain()
        // After the restart the connection is expected to be up again for the same user, and the
        // main screen shows that user's name.
        assertEquals(ChatManager.STATUS_CONNECTED, ChatManager.Instance().connectionStatus)
        assertEquals("u1000", ChatManager.Instance().userId)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("张三", main.requireViewById<TextView>(R.id.nameTextView).text.toString())
    }

    @Test
    fun aLaterStartAppliesTheChosenLanguage() {
        val picker = Robolectric.buildActivity(SelectLanguageAct::class.java).setup().get()
        // Picks the first row ("zh") and stores it by leaving. It then forces the live locale to
        // "en", so only the restart can bring "zh" back, both in the app's resources and in
        // Locale's default.
        rowsOf(picker.requireViewById(R.id.recyclerView))[0].performClick()
        picker.onBackPressed()
        LocaleUtil.changeLanguage(app(), "en")

        startAgain()
        assertEquals("zh", app().resources.configuration.locales[0].language)
        assertEquals("zh", Locale.getDefault().language)
    }
}
