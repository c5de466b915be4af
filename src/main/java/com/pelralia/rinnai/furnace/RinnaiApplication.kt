/*
 * Sets up the whole process. onCreate starts location, preferences, the HTTP client, MQTT and the
 * database, and turns on crash reporting and push only when a stored preference allows it. The
 * companion keeps the application and its context in static fields, so showMessage can show a
 * toast without being passed a Context.
 */
package com.pelralia.rinnai.furnace

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.widget.Toast

import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface

import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.login.LoginActivity
import com.pelralia.rinnai.furnace.util.Constant
import com.pelralia.rinnai.furnace.util.KitInterceptor
import com.pelralia.rinnai.furnace.util.LocationManager
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.xingxing.uikit.util.RetrofitKit
import com.tencent.bugly.crashreport.CrashReport

class RinnaiApplication: Application() {
    companion object {
        lateinit var instance: RinnaiApplication

        @SuppressLint("StaticFieldLeak")
        private var context: Context? = null

        /**
         * The current user's role. It starts as "0", the same value as USER_TYPE_USER.
         */
        var thisRole = "0"

        val USER_TYPE_USER = "0"
        val USER_TYPE_WORKER = "1"
        val USER_TYPE_MANAGER = "200"

        val REMIND_BATHMODE = 0

        /**
         * Relies on the context stored in onCreate, so call it only after the application has been
         * created.
         */
        fun showMessage(text: String) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }

        fun initSdk(context: Context) {
            //Bugly初始化
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false)
            //极光推送初始化
            JPushInterface.setDebugMode(false)
            // The builder sets the status-bar icon for push notifications and is registered as the
            // default before init runs.
            val builder = BasicPushNotificationBuilder(context)
            builder.statusBarDrawable = R.drawable.ic_notification_logo
            JPushInterface.setDefaultPushNotificationBuilder(builder)
            JPushInterface.init(context)
        }

        val NOTIFICATION_REMIND = "remind"
    }

    override fun onCreate() {
        super.onCreate()
        LocationManager.init(this)
        context = this
        instance = this
        // uikit's stack starts this class on reLogin.
        com.pelralia.xingxing.uikit.activityStack.setLoginClass(LoginActivity::class.java)
        // This must come before the read of Preference.prefs below.
        Preference.init(this)
        //服务协议弹窗不再显示时才初始化第三方SDK
        if (!Preference.prefs.getBoolean("show_service_policy", true)) {
            initSdk(applicationContext)
        }
        RetrofitKit.init(this, Constant.BASE_URL, KitInterceptor())
        MQTTHelper.init(applicationContext)
        // Called only for its side effect; the returned database is discarded.
        RinnaiDatabase.get(this)
    }
}
