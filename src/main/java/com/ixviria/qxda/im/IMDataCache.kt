package com.ixviria.qxda.im

import com.google.gson.reflect.TypeToken
import com.ixviria.qxda.model.CompanyServerInfo
import com.prilara.im.base.bean.AppConfigInfo
import com.solnorio.android.common.SpUtils
import json.JsonUtils

/**
 * What the servers last told the app: the config list (kept in the preferences) and the company
 * looked up, which the application stores.
 */
object IMDataCache {
    private const val APP_CONFIG_LIST = "app_config_list"

    @JvmStatic
    fun saveAppConfigList(list: List<AppConfigInfo>?) {
        if (list != null) SpUtils.putString(APP_CONFIG_LIST, JsonUtils.toJson(list))
    }

    @JvmStatic
    fun getAppConfigList(): List<AppConfigInfo> =
        JsonUtils.fromJson<List<AppConfigInfo>>(SpUtils.getString(APP_CONFIG_LIST, "[]"),
            object : TypeToken<List<AppConfigInfo>>() {}.type) ?: emptyList()

    @JvmStatic
    fun saveCompanyServerInfo(info: CompanyServerInfo?) {
        BaseApplication.getInstance().saveCompanyServerInfo(info)
    }
}
