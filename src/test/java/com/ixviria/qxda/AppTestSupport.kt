package com.ixviria.qxda

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.ixviria.qxda.im.BaseApplication
import com.ixviria.qxda.model.CompanyServerInfo
import com.ixviria.qxda.sdk.SdkManager
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The stand-in server, started once for the test run. */
fun server(): StubServer = StubServer.start()

/** Saves a company the stand-in serves, as choosing it would. */
fun saveCompany(code: String = "1000", name: String = "示例科技"): CompanyServerInfo {
    val served = server().addCompany(code, name)
    val company = CompanyServerInfo().apply {
        companyCode = code
        companyName = name
        imServerHost = served.get("imServerHost").asString
        appServerHost = served.get("appServerHost").asString
        webHost = served.get("webHost").asString
    }
    SdkManager.setServerHost(server().baseUrl())
    BaseApplication.getInstance().saveCompanyServerInfo(company)
    return company
}

/** Leaves the app with no company server info, as before one is first stored. */
fun forgetCompany() {
    BaseApplication::class.java.getDeclaredField("companyServerInfo").apply { isAccessible = true }
        .set(BaseApplication.getInstance(), null)
}

fun app(): Application = ApplicationProvider.getApplicationContext()

/** The next activity started from anywhere in the app, or null. */
fun nextStarted(activity: Activity? = null): Intent? =
    if (activity != null) shadowOf(activity).nextStartedActivity else shadowOf(app()).nextStartedActivity
