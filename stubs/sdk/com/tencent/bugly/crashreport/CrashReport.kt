// Stand-in for Tencent Bugly's crash-report SDK. The registry's crashreport AAR uploads to Bugly's cloud as soon as it
// is initialised, which no run here may reach, so this one reports nowhere.
package com.tencent.bugly.crashreport

import android.content.Context

object CrashReport {
    @JvmStatic
    fun initCrashReport(context: Context, appId: String, isDebug: Boolean) {
    }

    @JvmStatic
    fun postCatchedException(e: Throwable) {
    }
}
