/*
 * Binds a settings row's switch to the shared bath_mode_notify preference, and to whether the app
 * may post notifications. On bind, the switch is on unless notifications are blocked or the stored
 * value is 0. Toggling writes 1 or 0. Switching on while notifications are blocked shows a dialog
 * that can open the app's notification settings, then stores 0 and unchecks the switch.
 */
package com.pelralia.rinnai.v2.setting

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.v2.util.showV2AlertDialog

internal object BathModeSwitchBinderR66G :
        Function3<DeviceEntity, View, DeviceSettingActivityV2, Unit> {

    override fun invoke(entity: DeviceEntity, thisView: View, v: DeviceSettingActivityV2) {
        val compat = thisView.findViewById<SwitchCompat>(R.id.switch_compat)

        // A missing value reads as -1, which counts as enabled. Given allowed notifications, a
        // stored 1 gives on, 0 gives off and -1 gives on.
        val intNotify = Preference.prefs.getInt("bath_mode_notify", -1)
        val manager = NotificationManagerCompat.from(thisView.context)

        compat.isChecked = manager.areNotificationsEnabled() && intNotify != 0

        compat.setOnCheckedChangeListener { _, b ->
            if (b) {
                if (!manager.areNotificationsEnabled()) {
                    val context = thisView.context
                    showV2AlertDialog(
                            context, "浴缸注水提醒",
                            "允许", "取消",
                            "注水提醒需要通知权限。是否允许开启应用通知？") { di, i ->
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            val intent = Intent()
                            intent.action =
                                    "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra(
                                    "android.provider.extra.APP_PACKAGE",
                                    context.packageName
                            )
                            context.startActivity(intent)
                        }
                        di.dismiss()
                    }

                    // This runs right after the dialog is shown, not after the user answers.
                    // Unchecking the switch re-enters the listener with b false, which again
                    // stores 0.
                    Preference.prefs.edit().putInt("bath_mode_notify", 0).apply()

                    compat.isChecked = false
                } else {
                    Preference.prefs.edit().putInt("bath_mode_notify", if (b) 1 else 0).apply()
                }
            } else {
                Preference.prefs.edit().putInt("bath_mode_notify", 0).apply()
            }
        }
    }
}
