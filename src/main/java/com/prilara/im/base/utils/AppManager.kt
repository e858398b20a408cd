/*
 * A process-wide singleton that, once init registers lifecycle callbacks on the application, adds
 * each activity when it is created and removes it when it is destroyed. The list's last entry is
 * therefore the most recently created activity still alive, not necessarily the one in front.
 */
package com.prilara.im.base.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the app's open activities, newest last.
 */
class AppManager private constructor() {
    /**
     * Holds each activity until its onDestroy.
     */
    private val activities = mutableListOf<Activity>()

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance(): AppManager = instance
    }

    /**
     * Each call registers another callback, so calling init twice adds each activity twice.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /** The newest open activity, or null. */
    fun currentActivity(): Activity? = activities.lastOrNull()
}
