package com.ixviria.qxda.sdk

import android.app.Application
import android.content.Context
import android.util.Log
import com.ixviria.qixunda.im.R
import com.ixviria.qxda.im.IMDataCache
import com.ixviria.qxda.model.AppUpgradeInfo
import com.prilara.im.base.bean.AppConfigInfo
import com.solnorio.android.common.SpUtils
import json.JsonUtils

/**
 * The app's SDK: its config from the common servers, the server it talks to, and its events.
 */
object SdkManager {
    private const val TAG = "SdkManager"
    private lateinit var app: Application

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    @JvmStatic
    fun start(application: Application) {
        onAppEvent(application, "sdkStart")
    }

    /** This app's key among the configs the server lists. */
    @JvmStatic
    fun getConfigKey(): String = app.getString(R.string.config_key)

    /** The stored config of this app; an empty one before any was fetched. */
    @JvmStatic
    fun getAppConfig(): AppConfigInfo {
        val list = IMDataCache.getAppConfigList()
        return list.firstOrNull { it.config_key == getConfigKey() } ?: list.firstOrNull() ?: AppConfigInfo()
    }

    @JvmStatic
    fun getAppConfigInfo(): AppConfigInfo = getAppConfig()

    @JvmStatic
    fun getConfig(): AppConfigInfo = getAppConfig()

    /** The announced version, or null. */
    @JvmStatic
    fun getUpgradeInfo(): AppUpgradeInfo? =
        getAppConfig().android_new_version?.let { JsonUtils.fromJson(it, AppUpgradeInfo::class.java) }

    @JvmStatic
    fun getServerHost(): String = SpUtils.getString("sdk_server_host", "")

    @JvmStatic
    fun setServerHost(host: String) {
        SpUtils.putString("sdk_server_host", host)
    }

    fun onAppEvent(context: Context, event: String) {
        Log.d(TAG, "app event: $event")
    }

    fun reportEvent(context: Context, event: String) {
        Log.d(TAG, "event: $event")
    }

    fun reportEvent(event: String, result: String, detail: String?, args: HashMap<String, Any>) {
        Log.d(TAG, "event: $event $result $detail $args")
    }

    /** Tells the server of this device's push state; no push service runs here. */
    fun refreshPushState() {
        Log.d(TAG, "push state: none")
    }
}
