// Stand-in for Tencent Bugly's crash-report SDK. The registry's crashreport AAR uploads to Bugly's cloud as soon as it
// is initialised, which no run here may reach, so this keeps what the app hands it in memory instead.
package com.tencent.bugly.crashreport

import android.content.Context

object CrashReport {
    /** The app id given at init, or null before init. */
    var appId: String? = null
        private set

    /** The exceptions the app reported, oldest first. */
    val caught = mutableListOf<Throwable>()

    @JvmStatic
    fun initCrashReport(context: Context, appId: String, isDebug: Boolean) {
        this.appId = appId
    }

    @JvmStatic
    fun postCatchedException(e: Throwable) {
        caught += e
    }
}
