package com.prilara.im.kit

/** The kit's view of the company's servers. */
object AppConfig {
    /** The company's app server. */
    @JvmStatic
    val BASE_URL: String get() = KitConfig.appServerHost ?: ""
}
