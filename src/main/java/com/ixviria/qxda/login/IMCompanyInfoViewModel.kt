/*
 * Resolves a list of common servers, then fetches app config and company info from them, and hands
 * each result to the UI through its own LiveData. getCommonServer fills commonServerLiveData from
 * a saved company address, the remote common-server URL, a cached JSON copy or a bundled asset. It
 * sets the SdkManager server host only on the first two paths. getAppConfigItem and getCompanyInfo
 * take such a list, try its servers in turn on the IO dispatcher, cache the first usable answer in
 * IMDataCache and then set their LiveData in viewModelScope.
 */
package com.ixviria.qxda.login

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import assets.AssetUtils
import com.solnorio.android.common.SpUtils
import com.prilara.im.app.AppSettings
import com.prilara.im.base.BaseViewModel2
import com.prilara.im.base.bean.AppConfigInfo
import com.prilara.im.base.utilExt.ParamUtils
import com.ixviria.qxda.api.impl.ServerApi
import com.ixviria.qxda.im.IMDataCache
import com.ixviria.qxda.model.AppCommonServerInfo
import com.ixviria.qxda.model.CommonResult
import com.ixviria.qxda.model.CompanyServerInfo
import com.ixviria.qxda.sdk.SdkManager
import config.ServerConfig
import json.JsonUtils

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.apache.commons.lang3.StringUtils

import urls.ApiUrls

/**
 * Each call launches independent work in viewModelScope, so overlapping calls each set their
 * LiveData when they finish, and the last to finish wins.
 */
class IMCompanyInfoViewModel : BaseViewModel2() {

    /** A config answer worth using and keeping: successful, with a non-empty list. */
    private fun isUsableConfig(result: CommonResult<List<AppConfigInfo>>?) =
        result?.isSuccess == true && result.model?.size ?: 0 > 0

    /** A company answer worth using and keeping: successful, with a valid company. */
    private fun isUsableCompany(result: CommonResult<CompanyServerInfo>?) =
        result?.isSuccess == true && result.model?.isValid() == true

    /**
     * Set by getCommonServer, either at once for a saved company address or after the IO lookup;
     * its value type is the argument that getAppConfigItem and getCompanyInfo take.
     */
    val commonServerLiveData: MutableLiveData<AppCommonServerInfo> = MutableLiveData()
    /**
     * Set after each getAppConfigItem run that passes the URL check, with whatever
     * SdkManager.getAppConfigInfo returns at that moment.
     */
    val appConfigLiveData: MutableLiveData<AppConfigInfo> = MutableLiveData()

    fun getAppConfigItem(appCommonServerInfo: AppCommonServerInfo) {
        // Without a common-server URL the call does nothing and appConfigLiveData keeps its
        // previous value; getCompanyInfo has no such check.
        if (StringUtils.isEmpty(ServerConfig.getCommonServerUrl())) {
            return
        }
        viewModelScope.launch {
            val info: AppConfigInfo = withContext(Dispatchers.IO) {
                var commonResult: CommonResult<List<AppConfigInfo>>? = null
                when {
                    // Servers are tried in list order, each request waiting for the previous one;
                    // e.g. with three servers where only the second returns a non-empty list, the
                    // third is never asked.
                    appCommonServerInfo.commonServer != null && appCommonServerInfo.commonServer.size > 0 -> {
                        // the first server that returns a non-empty config list is used
                        for (server in appCommonServerInfo.commonServer) {
                            val tempResult = ServerApi.fetchAppConfig(ApiUrls.appConfigUrl(server))
                            if (isUsableConfig(tempResult)) {
                                commonResult = tempResult
                                break
                            }
                        }
                    }
                    else -> commonResult = ServerApi.fetchAppConfig(ApiUrls.appConfigUrl(SdkManager.getServerHost()))
                }
                // Only a successful non-empty list is saved, from the loop or the single host.
                if (isUsableConfig(commonResult)) {
                    IMDataCache.saveAppConfigList(commonResult?.model)
                }
                // The value set is read back from SdkManager, so it is set even when every
                // server failed and nothing was saved.
                SdkManager.getAppConfigInfo()
            }
            appConfigLiveData.value = info
        }
    }

    fun getCommonServer(context: Context) {
        // A saved company address overrides every other source: it becomes a one-entry list and
        // the server host, and the LiveData is set at once with no network call.
        val companyLocalAddress = SpUtils.getString(
            "active_company_address_host",
            ""
        )
        if (StringUtils.isNotEmpty(companyLocalAddress)) {
            val info = AppCommonServerInfo()
            info.commonServer = listOf(companyLocalAddress)
            SdkManager.setServerHost(info.commonServer[0])
            commonServerLiveData.value = info
        } else if (StringUtils.isEmpty(ServerConfig.getCommonServerUrl())) {
            // With no saved address and no common-server URL, commonServerLiveData is left unset.
            return
        } else {
            viewModelScope.launch {
                val info = withContext(Dispatchers.IO) {
                    var commonServerInfo: AppCommonServerInfo? = null
                    val fetchedInfo: AppCommonServerInfo? = ServerApi.fetchCommonServer(
                        ServerConfig.getCommonServerUrl()
                    )
                    // Only a non-empty remote list replaces the cached copy under
                    // common_server_list_key and moves the server host to its first entry; a
                    // failed or empty fetch leaves both unchanged.
                    if (fetchedInfo?.commonServer != null && fetchedInfo.commonServer.size > 0) {
                        SpUtils.putString(
                            "common_server_list_key",
                            JsonUtils.toJson(fetchedInfo)
                        )
                        SdkManager.setServerHost(fetchedInfo.commonServer[0])
                        commonServerInfo = fetchedInfo
                    } else {
                        // The fallback reads first the JSON saved by the last good fetch and then
                        // the bundled asset, and in neither case is the server host changed.
                        var json =
                            SpUtils.getString(
                                "common_server_list_key",
                                ""
                            )
                        if (StringUtils.isNotEmpty(json)) {
                            commonServerInfo = JsonUtils.fromJson(
                                json,
                                AppCommonServerInfo::class.java
                            )
                        }
                        // Also taken when the cached JSON parses to a list that is null or empty.
                        if (commonServerInfo?.commonServer == null || commonServerInfo.commonServer.size == 0) {
                            // fall back to the server list bundled with the app
                            json = AssetUtils.readText(
                                context,
                                "com_svr.json"
                            )
                            commonServerInfo = JsonUtils.fromJson(
                                json,
                                AppCommonServerInfo::class.java
                            )
                        }
                    }
                    commonServerInfo
                }
                commonServerLiveData.value = info
            }
        }
    }

    val companyServerLiveData: MutableLiveData<CompanyServerInfo> = MutableLiveData<CompanyServerInfo>()
    fun getCompanyInfo(appCommonServerInfo: AppCommonServerInfo, companyCode: String) {
        viewModelScope.launch {
            val info = withContext(Dispatchers.IO) {
                // The same map is signed again for each server tried, so every request carries
                // companyCode and a signature computed from it.
                val paramMap = ParamUtils.createParamMap()
                paramMap["companyCode"] = companyCode
                var result: CommonResult<CompanyServerInfo>? = null

                when {
                    appCommonServerInfo.commonServer != null && appCommonServerInfo.commonServer.size > 0 -> {
                        // the first server that returns valid company info is used
                        for (server in appCommonServerInfo.commonServer) {
                            val tempResult = ServerApi.fetchCompanyInfo(
                                ApiUrls.companyInfoUrl(server),
                                AppSettings.signParams(paramMap),
                                paramMap
                            )
                            if (isUsableCompany(tempResult)) {
                                result = tempResult
                                break
                            }
                        }
                    }

                    else -> {
                        result = ServerApi.fetchCompanyInfo(
                            ApiUrls.companyInfoUrl(SdkManager.getServerHost()),
                            AppSettings.signParams(paramMap),
                            paramMap
                        )
                    }
                }

                // As with app config, only a successful, valid result is saved.
                if (isUsableCompany(result)) {
                    IMDataCache.saveCompanyServerInfo(result?.model)
                }
                // In the loop branch result stays null unless a server gave a usable answer; in
                // the single-host branch the model is returned even when isUsableCompany rejected
                // it and nothing was cached.
                result?.model
            }
            // Null is set when no server returned a result.
            companyServerLiveData.value = info
        }
    }
}
