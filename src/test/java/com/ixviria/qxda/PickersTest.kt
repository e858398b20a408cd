/*
 * Robolectric tests for three settings pickers: theme, language and the chat limit of one group.
 * Each test builds the picker activity and reads which check mark or row is visible. It then
 * clicks a choice and checks what SpUtils stored and what the app applied, such as night mode or
 * locale. For the chat limit it also checks what the server recorded and what result the screen
 * returned. The theme and language tests change process-wide state: the default night mode, the
 * stored language and AppManager.languageChanged.
 */
package com.ixviria.qxda

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.ixviria.qixunda.im.R
import com.ixviria.qxda.im.BaseApplication
import com.ixviria.qxda.im.ui.setting.SelectChatLimitAct
import com.ixviria.qxda.im.ui.setting.SelectLanguageAct
import com.ixviria.qxda.im.ui.setting.SelectThemeAct
import com.prilara.im.app.AppManager
import com.prilara.im.base.rowsOf
import com.prilara.im.base.waitUntil
import com.solnorio.android.common.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PickersTest {

    /**
     * AppCompatDelegate keeps the default night mode statically, so it outlives a test; it is put
     * back to day here so a dark or system mode set by one test cannot leak into the next.
     */
    @After
    fun dayMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

    /**
     * A row counts as chosen only when its item_check view is VISIBLE; INVISIBLE and GONE both
     * read as not chosen.
     */
    private fun checked(row: View) = row.requireViewById<View>(R.id.item_check).visibility == View.VISIBLE

    private fun visible(screen: Activity, id: Int) = screen.requireViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun themeShowsTheStoredModeAndAppliesAPick() {
        // A stored 1 is expected to show as dark, with the dark check visible and the light check
        // hidden.
        SpUtils.putInt("night_mode", 1)
        val screen = Robolectric.buildActivity(SelectThemeAct::class.java).setup().get()
        assertEquals(screen.getString(R.string.title_theme), screen.requireViewById<TextView>(R.id.title).text)
        assertTrue(visible(screen, R.id.dark_check))
        assertFalse(visible(screen, R.id.light_check))

        screen.requireViewById<View>(R.id.light_container).performClick()
        assertTrue(visible(screen, R.id.light_check))
        assertFalse(visible(screen, R.id.dark_check))
        // The stored codes, as this test reads them: light stores 2 and turns night mode off,
        // system stores 0 and follows the system, and 1, shown as dark above, maps to
        // MODE_NIGHT_YES.
        assertEquals(2, SpUtils.getInt("night_mode", 0))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        screen.requireViewById<View>(R.id.system_container).performClick()
        assertEquals(0, SpUtils.getInt("night_mode", -1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())

        // A configuration change makes BaseApplication re-read the stored mode, so writing 1 and
        // firing one switches the default to night.
        SpUtils.putInt("night_mode", 1)
        BaseApplication.getInstance().onConfigurationChanged(Configuration())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun languageIsStoredAndAppliedOnlyWhenChanged() {
        // The flag is cleared first so that the later wait on it can only pass because of this
        // test's own change.
        AppManager.languageChanged.value = false
        val unchanged = Robolectric.buildActivity(SelectLanguageAct::class.java).setup().get()
        // Leaving without a pick must leave app_language unset and the flag false.
        unchanged.onBackPressed()
        assertEquals("", SpUtils.getString("app_language", ""))
        assertEquals(false, AppManager.languageChanged.value)

        val screen = Robolectric.buildActivity(SelectLanguageAct::class.java).setup().get()
        val list = screen.requireViewById<RecyclerView>(R.id.recyclerView)
        var rows = rowsOf(list)
        // There are two rows and the second starts checked; clicking the first moves the check and
        // retitles the screen with title_language_zh before anything is stored.
        assertEquals(listOf(false, true), rows.map(::checked))
        rows[0].performClick()
        rows = rowsOf(list)
        assertEquals(listOf(true, false), rows.map(::checked))
        assertEquals(screen.getString(R.string.title_language_zh), screen.requireViewById<TextView>(R.id.title).text)
        // Leaving the screen stores "zh" and applies it to the activity's resources;
        // languageChanged turns true only afterwards, hence the wait.
        screen.onBackPressed()
        assertEquals("zh", SpUtils.getString("app_language", ""))
        assertEquals("zh", screen.resources.configuration.locales[0].language)
        waitUntil { AppManager.languageChanged.value == true }
        assertTrue(screen.isFinishing)
    }

    /**
     * Opens the chat-limit picker for one group, passing 10 as the current limit; the tests expect
     * 10 to be the second of four rows.
     */
    private fun openChatLimit(groupId: String): SelectChatLimitAct = Robolectric.buildActivity(SelectChatLimitAct::class.java,
        Intent(app(), SelectChatLimitAct::class.java).putExtra("group_id", groupId).putExtra("chat_limit", 10)).setup().get()

    @Test
    fun chatLimitIsSavedForTheGroupAndReturned() {
        // The group is created on the server because the save only succeeds for a known group; the
        // next test leaves it out to get a refusal.
        saveCompany()
        server().im().putGroup("grp-limit", "限速群", 0)
        val screen = openChatLimit("grp-limit")
        val save = screen.requireViewById<TextView>(R.id.tv_right)
        val rows = rowsOf(screen.requireViewById(R.id.recyclerView))
        assertEquals(listOf(false, true, false, false), rows.map(::checked))
        // Save stays disabled until a different row is picked; picking the third row, which saves
        // as 30 here, enables it.
        assertFalse(save.isEnabled)
        rows[2].performClick()
        assertTrue(save.isEnabled)
        // The screen finishes only after the server accepts the save; it then returns RESULT_OK
        // with 30 as chat_limit, and the server's group holds the same frequencyLimit.
        save.performClick()
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(30, shadowOf(screen).resultIntent.getIntExtra("chat_limit", 0))
        assertEquals(30, server().im().group("grp-limit")!!.frequencyLimit)
    }

    @Test
    fun aRefusedChatLimitShowsTheServersMessageAndStays() {
        saveCompany()
        val screen = openChatLimit("grp-unknown")
        // The fourth row is picked so that Save is enabled; the server has no such group, so its
        // message appears as a toast, the screen stays open and no group is created.
        rowsOf(screen.requireViewById(R.id.recyclerView))[3].performClick()
        screen.requireViewById<View>(R.id.tv_right).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "群组不存在" }
        assertFalse(screen.isFinishing)
        assertNull(server().im().group("grp-unknown"))
    }
}
