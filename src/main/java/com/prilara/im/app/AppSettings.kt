package com.prilara.im.app

import android.app.Activity
import com.ixviria.qxda.im.BaseApplication
import buildinfo.BuildInfo
import com.solnorio.android.common.SpUtils
import java.security.MessageDigest

/**
 * The app's settings and the checks around login.
 */
object AppSettings {
    /** The user whose account status the login screen checks, and the notices it shows once. */
    @JvmField
    var statusCheckUserId: String = ""
    @JvmField
    var showAccountRemovedTip: Boolean = false
    @JvmField
    var checkUserStatusOnLogin: Boolean = false
    @JvmField
    var pendingLoginFlag: Boolean = false

    @JvmStatic
    fun getDefaultTelZone(): String = "+86"

    /** The zone of the last login, else the default one. */
    @JvmStatic
    fun getTelZoneCode(): String = SpUtils.getString("last_login_tel_zone_key", "").ifEmpty { getDefaultTelZone() }

    @JvmStatic
    fun isActivityValid(activity: Activity?): Boolean = AppConfig.isActivityValid(activity)

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean = AppConfig.isActivityValid(activity)

    /** Whether the Me tab offers the theme picker (the theme_select_enabled setting). */
    @JvmStatic
    fun isThemeSelectEnabled(): Boolean =
        BaseApplication.getInstance().resources.getBoolean(com.ixviria.qixunda.im.R.bool.theme_select_enabled)

    /** The ids of the groups the signed-in user is in. */
    @JvmStatic
    fun getGroupIds(): List<String> = cn.wildfirechat.remote.ChatManager.Instance().myGroups.map { it.target }

    @JvmStatic
    fun containsGroup(groupIds: List<String>, groupId: String?): Boolean = groupId in groupIds

    fun openCompanyInfo() = AppConfig.getHost().openCompanyInfo()

    fun getCompanyName(): String = AppConfig.getHost().companyName

    fun getCompanyCode(): String = AppConfig.getHost().companyCode

    fun getVersionName(): String = BaseApplication.getInstance().versionName

    /**
     * The signature of request parameters: MD5 of the parameters sorted by name, "k=v" joined with
     * "&", then the app secret.
     */
    @JvmStatic
    fun signParams(params: Map<String, Any?>): String {
        val text = params.toSortedMap().entries.joinToString("") { "${it.key}=${it.value ?: ""}&" } +
            BuildInfo.getAppSecret()
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
