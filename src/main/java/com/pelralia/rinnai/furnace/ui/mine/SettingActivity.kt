/*
 * Shows the settings screen: it wires navigation rows, a push-notification switch and a logout
 * button, and fetches the server's app version once on creation. The version reply hides the
 * progress view on success or failure, and its parts are compared with the installed version
 * string. The push switch follows two conditions, the system notification permission and the JPush
 * stopped state, and can open the system settings through a dialog. Logout wipes stored
 * preferences and the database but keeps a few values, disconnects MQTT and restarts at login in a
 * fresh task.
 */
package com.pelralia.rinnai.furnace.ui.mine

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.service.user
import com.pelralia.rinnai.furnace.ui.LogoutActivity
import com.pelralia.rinnai.furnace.ui.login.LoginActivity
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.v2.SimpleActivity
import com.pelralia.rinnai.v2.WifiConfigLogFragment
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivityV2() {

    override fun getLayoutId(): Int = R.layout.activity_setting

    override val myToolbarTitle: String? = "设置"

    companion object {
        /**
         * Builds an explicit intent only; the caller starts it.
         */
        fun parseIntent(a: Context) = Intent(a, SettingActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        observer()
    }

    @SuppressLint("CheckResult")
    private fun observer() {
        // The version request runs on an io thread and its callbacks run on the main thread,
        // because both touch the progress view. The returned Disposable is not kept, hence the
        // suppression.
        com.pelralia.rinnai.furnace.service.user.appVersion().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                progress.visibility = View.GONE
                if (it.success) {
                    it.data?.let { version ->
                        val versionName = version.code ?: "0.0.0"
                        val lowCaseVersionName = versionName.lowercase()
                        // Only the lowercased copy is checked, so both "v" and "V" are stripped;
                        // substring(1) drops the first character of the original, e.g. "V3.10.1"
                        // becomes "3.10.1".
                        val cutVersionName = if (lowCaseVersionName.startsWith("v")) {
                            versionName.substring(1)
                        } else {
                            versionName
                        }
                        // compare the server version with the installed one, part by part
                        val m = cutVersionName.split(".")
                        // Same literal that is shown in version_name as the installed version.
                        val n = "3.10.1".split(".")
                        // zip stops at the shorter list, so "3.10" against "3.10.1" compares only
                        // two parts.
                        val mn = m.zip(n)
                        // Parts are compared as strings: a longer server part exits the callback
                        // at once, otherwise compareTo orders them character by character, and a
                        // smaller part moves on to the next index. For example, "3.11.0" gives "3"
                        // = "3", then "11" against "10" (same length, greater), which returns from
                        // the callback.
                        mn.forEachIndexed { i, pair ->
                            if(pair.first.length > pair.second.length) return@subscribe
                            if(pair.first.compareTo(pair.second) > 0) return@subscribe
                            if(pair.first.compareTo(pair.second) < 0) return@forEachIndexed
                            if (i == mn.lastIndex) return@subscribe
                        }
                    }
                }
            }, {
                progress.visibility = View.GONE
            })
    }

    fun isSystemNotificationEnabled(context: Context): Boolean {
        // getSystemService(Class) needs API 23. The result reflects the app's notification
        // permission in system settings, not the JPush state.
        val manager = context.getSystemService(NotificationManager::class.java)
        return manager.areNotificationsEnabled()
    }

    fun openSystemNotificationSettings(context: Context): Unit {
        // Either button dismisses the dialog; only the positive one opens this package's
        // notification settings page.
        showV2AlertDialog(
            this,
            "消息通知设置",
            "去设置",
            "取消",
            "你需要先开启系统通知，才能接收最新消息哦",
            10
        ) { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                // NEW_TASK is required because the caller passes the application context, which is
                // not an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            dialog.dismiss()
        }
    }

    private fun initView() {
        password_editor.setOnClickListener {
            startActivity(PasswordEditorActivity.parseIntent(this))
        }

        about.setOnClickListener {
            startActivity(AboutActivity.parseIntent(this))
        }

        config_log.setOnClickListener {
            Intent(this, SimpleActivity::class.java).run {
                putExtra("fragment", WifiConfigLogFragment::class.java.name)
                startActivity(this)
            }
        }

        version_name.text = "3.10.1"
        // The switch starts checked only when system notifications are allowed and JPush has not
        // been stopped.
        push_switch.isChecked =
            isSystemNotificationEnabled(applicationContext) && !JPushInterface.isPushStopped(
                applicationContext
            )
        push_switch.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                if (!isSystemNotificationEnabled(applicationContext)) {
                    openSystemNotificationSettings(applicationContext)
                    // Unchecking the switch here re-enters this listener with b false, so stopPush
                    // also runs.
                    push_switch.isChecked = false
                } else {
                    JPushInterface.resumePush(applicationContext)
                }
            } else {
                JPushInterface.stopPush(applicationContext)
            }
        }

        logout_number.setOnClickListener {
            startActivity(Intent(this, LogoutActivity::class.java))
        }

        logout.setOnClickListener {
            showV2AlertDialog(this, null, "退出", "取消", "确定要退出登录吗？") { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // These three values are copied before both clears and written back
                    // afterwards, so the phone number, server type and show_service_policy flag
                    // (true when absent) survive logout, while IDENTITY is blanked.
                    val phoneNumber = KEY_REPOSITORY.PHONE_NUMBER
                    val appServerType = KEY_REPOSITORY.APP_SERVER_TYPE
                    val showServicePolicy = Preference.prefs.getBoolean("show_service_policy", true)

                    Preference.clear()
                    RinnaiDatabase.clear()

                    KEY_REPOSITORY.PHONE_NUMBER = phoneNumber
                    KEY_REPOSITORY.APP_SERVER_TYPE = appServerType
                    KEY_REPOSITORY.IDENTITY = ""
                    Preference.prefs.edit().putBoolean("show_service_policy", showServicePolicy).apply()
                    // The safe call skips the disconnect when no MQTT instance exists.
                    MQTTHelper.instance?.disconnect()
                    LoginActivity.parseIntent(this).apply {
                        // CLEAR_TASK with NEW_TASK removes every activity in the task, so pressing
                        // back from login cannot return to signed-in screens.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }.also {
                        startActivity(it)
                    }
                }
                dialog.dismiss()
            }
        }
    }
}
