/*
 * Covers the password and SMS login screens: input gating, the agreement check, server rejections,
 * the forced-upgrade prompt, the SMS countdown, new-user registration and the company-status
 * dialog. Each test saves the company and clears LoginActivity's static mobile and
 * agreementChecked fields, which outlive any one screen and would otherwise carry over between
 * tests. A successful login is judged by what it leaves behind. That means the started
 * MainActivity, the id and token in the config preferences, the connected ChatManager user and the
 * remembered mobile.
 */
package com.ixviria.qxda

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.wildfirechat.remote.ChatManager
import com.ixviria.qixunda.im.R
import com.ixviria.qxda.im.IMDataCache
import com.ixviria.qxda.im.ui.main.MainActivity
import com.ixviria.qxda.im.ui.setting.ResetPasswordActivity
import com.ixviria.qxda.im.widget.CountDownTextView
import com.ixviria.qxda.login.ConfirmDialog
import com.ixviria.qxda.login.LoginActivity
import com.ixviria.qxda.login.SMSLoginActivity
import com.prilara.im.base.bean.AppConfigInfo
import com.prilara.im.base.waitUntil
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun company() {
        saveCompany()
        LoginActivity.mobile = ""
        LoginActivity.agreementChecked = false
    }

    private fun type(screen: android.app.Activity, id: Int, text: String) =
        screen.requireViewById<EditText>(id).setText(text)

    private fun click(screen: android.app.Activity, id: Int) = screen.requireViewById<View>(id).performClick()

    @Test
    fun passwordLoginConnectsStoresTheLoginAndOpensTheMainScreen() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The code shows at once from the saved company. The name is filled in asynchronously,
        // hence the wait.
        assertEquals("1000", screen.requireViewById<TextView>(R.id.company_code).text.toString())
        waitUntil { screen.requireViewById<TextView>(R.id.company_name).text.toString() == "公司：示例科技" }
        val login = screen.requireViewById<Button>(R.id.login_button)
        type(screen, R.id.mobile_edit, "13800000000")
        // The login button stays disabled until both the mobile and the code field have text.
        assertFalse(login.isEnabled)
        type(screen, R.id.code_edit, "123456")
        assertTrue(login.isEnabled)
        // Ticks the agreement, without which the login is refused with a toast.
        click(screen, R.id.agreement_layout)
        login.performClick()

        var next: Intent? = null
        waitUntil { nextStarted(screen)?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The main screen starts in a new task that clears the old one, so the login screen is not
        // left beneath it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next!!.flags)
        val config = app().getSharedPreferences("config", Context.MODE_PRIVATE)
        assertEquals("u1000", config.getString("id", null))
        // The stored token must be one the server accepts for u1000. The IM user id is set only
        // once the looper has run.
        assertTrue(server().im().isTokenValid("u1000", config.getString("token", null)))
        ShadowLooper.idleMainLooper()
        assertEquals("u1000", ChatManager.Instance().userId)
        assertEquals("13800000000", SpUtils.getString("last_login_mobile_key", ""))

        // A fresh screen prefills the mobile saved under last_login_mobile_key.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("13800000000", again.requireViewById<EditText>(R.id.mobile_edit).text.toString())
    }

    @Test
    fun loginRefusesBeforeAskingTheServer() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A ten-digit mobile shows the order of the local checks. The agreement check fires first,
        // and the format check fires only after the agreement is ticked. Neither sends a request.
        type(screen, R.id.mobile_edit, "1380000000")
        type(screen, R.id.code_edit, "123456")
        click(screen, R.id.login_button)
        assertEquals(screen.getString(R.string.agreement_not_checked_tip), ShadowToast.getTextOfLatestToast())
        click(screen, R.id.agreement_layout)
        click(screen, R.id.login_button)
        assertEquals(screen.getString(R.string.invalid_mobile_tip), ShadowToast.getTextOfLatestToast())

        type(screen, R.id.mobile_edit, "13800000000")
        // A wrong password does reach the server, whose error text is shown, and nothing is
        // started.
        type(screen, R.id.code_edit, "wrong")
        click(screen, R.id.login_button)
        waitUntil { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        assertNull(nextStarted(screen))

        // With a forced-upgrade config cached, the next login click starts a VIEW intent for the
        // download.
        IMDataCache.saveAppConfigList(listOf(AppConfigInfo().apply {
            config_key = "qxda"
            android_new_version = "{\"url\":\"https://example.org/app.apk\",\"need_upgrade\":true}"
        }))
        click(screen, R.id.login_button)
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)
    }

    @Test
    fun smsLoginSendsACodeCountsDownAndRegistersANewUser() {
        val screen = Robolectric.buildActivity(SMSLoginActivity::class.java).setup().get()
        val sendCode = screen.requireViewById<CountDownTextView>(R.id.send_code)
        // Ten digits again: send_code rejects the number with the invalid-mobile toast.
        type(screen, R.id.mobile_edit, "1390000000")
        click(screen, R.id.send_code)
        assertEquals(screen.getString(R.string.invalid_mobile), ShadowToast.getTextOfLatestToast())

        type(screen, R.id.mobile_edit, "13900000001")
        sendCode.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.code_sent) }
        // Once the code is sent, the button is disabled and counts down. Two seconds of looper
        // time leave a label in the fifties, for example 58 s, and sixty seconds restore the
        // get-code label.
        assertFalse(sendCode.isEnabled)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(sendCode.text.toString().matches(Regex("5\\d s")))

        click(screen, R.id.agreement_layout)
        // The server helper keeps the last code it sent. A surely wrong code is built by picking
        // whichever of 000000 and 111111 differs from it.
        val code = server().lastSmsCode("13900000001")!!
        type(screen, R.id.code_edit, if (code == "000000") "111111" else "000000")
        click(screen, R.id.login_button)
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // After a rejected code the button is enabled again, so the user can retry.
        assertTrue(screen.requireViewById<Button>(R.id.login_button).isEnabled)

        type(screen, R.id.code_edit, code)
        click(screen, R.id.login_button)
        val started = mutableListOf<Intent>()
        // Two screens start in no fixed order. Each poll drains every queued intent until at least
        // two have been collected.
        waitUntil { generateSequence { nextStarted(screen) }.forEach { started.add(it) }; started.size >= 2 }
        assertEquals(setOf(MainActivity::class.java.name, ResetPasswordActivity::class.java.name),
            started.map { it.component!!.className }.toSet())
        val reset = started.first { it.component!!.className == ResetPasswordActivity::class.java.name }
        // A new user is sent to password reset with their mobile and a non-empty reset code, and
        // may skip it. The IM user id is u followed by the mobile.
        assertEquals("13900000001", reset.getStringExtra("mobileNumber"))
        assertTrue(reset.getBooleanExtra("isCanSkip", false))
        assertTrue(reset.getStringExtra("resetCode")!!.isNotEmpty())
        assertEquals("u13900000001", ChatManager.Instance().userId)

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertEquals(screen.getString(R.string.get_code), sendCode.text.toString())
        assertTrue(sendCode.isEnabled)
    }

    @Test
    fun aDisabledOrExpiredCompanyAnswersTheCodeRequestWithTheCompanyDialog() {
        // Company 3001 is saved here, and the server switches its status on each pass of the loop.
        saveCompany("3001", "停用公司")
        val screen = Robolectric.buildActivity(SMSLoginActivity::class.java).setup().get()
        type(screen, R.id.mobile_edit, "13800003001")
        val tip = screen.getString(R.string.company_error_tip, "3001", "停用公司")
        for (status in listOf(StubServer.CompanyStatus.DISABLED, StubServer.CompanyStatus.EXPIRED)) {
            // Clearing the dialog record makes the wait see only the dialog shown on this pass.
            ShadowDialog.reset()
            server().setCompanyStatus("3001", status)
            click(screen, R.id.send_code)
            waitUntil { (ShadowDialog.getLatestDialog() as? ConfirmDialog)?.isShowing == true }
            // The dialog text is company_error_tip formatted with the company code and name.
            assertEquals(tip, ShadowDialog.getLatestDialog().requireViewById<TextView>(R.id.tv_content).text.toString())
        }
        // Neither status lets an SMS code be issued.
        assertNull(server().lastSmsCode("13800003001"))
    }
}
