/*
 * Loads the company whose code the application holds, once, when the view model is created, and
 * exposes it as LiveData. The request runs on the IO dispatcher inside viewModelScope, and the
 * value is set back on the main dispatcher.
 */
package com.ixviria.qxda.my.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixviria.qxda.api.impl.ServerApi
import com.ixviria.qxda.im.BaseApplication
import com.ixviria.qxda.model.CompanyServerInfo
import com.ixviria.qxda.sdk.SdkManager
import com.prilara.im.app.AppSettings
import com.prilara.im.base.utilExt.ParamUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import urls.ApiUrls

/** The saved company as the server now gives it. */
class CompanyViewModel : ViewModel() {
    private val companyServerLiveData = MutableLiveData<CompanyServerInfo>()

    init {
        val code = BaseApplication.getInstance().companyCode
        // With no stored code no request is made, and the LiveData never gets a value.
        if (code.isNotEmpty()) {
            viewModelScope.launch {
                // Set to null when the reply is missing or not a success.
                companyServerLiveData.value = withContext(Dispatchers.IO) {
                    val params = ParamUtils.createParamMap()
                    params["companyCode"] = code
                    ServerApi.fetchCompanyInfo(ApiUrls.companyInfoUrl(SdkManager.getServerHost()),
                        AppSettings.signParams(params), params)?.takeIf { it.isSuccess }?.model
                }
            }
        }
    }

    fun getCompanyServerLiveData(): LiveData<CompanyServerInfo> = companyServerLiveData
}
