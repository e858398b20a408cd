/*
 * Merges server config items into the stored config list. The SDK's current config becomes a JSON
 * object, each item adds its name and value as a property, and the result replaces the list's
 * entries for the current config key.
 */
package com.ixviria.qxda.im

import com.google.gson.JsonObject
import com.ixviria.qxda.model.ConfigItemInfo
import com.ixviria.qxda.sdk.SdkManager
import com.prilara.im.base.bean.AppConfigInfo
import json.JsonUtils

/**
 * Keeps config items the server gives: each sets that field of the app's stored config.
 */
object AppConfigStore {
    @JvmStatic
    fun saveConfigItems(items: List<ConfigItemInfo>?) {
        val config = JsonUtils.fromJson(JsonUtils.toJson(SdkManager.getAppConfig()), JsonObject::class.java) ?: JsonObject()
        items?.forEach { config.addProperty(it.name, it.value) }
        // The key is set after the items, so an item named config_key can't move the entry to
        // another key.
        config.addProperty("config_key", SdkManager.getConfigKey())
        val others = IMDataCache.getAppConfigList().filter { it.config_key != SdkManager.getConfigKey() }
        IMDataCache.saveAppConfigList(others + JsonUtils.fromJson(config.toString(), AppConfigInfo::class.java))
    }
}
